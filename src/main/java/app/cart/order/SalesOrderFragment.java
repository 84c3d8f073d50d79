package app.cart.order;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.model3.MediaItem;
import app.catalog.model3.SectionGroup;
import app.catalog.adapter3.ProductAdapter;
import sales.order.sheets.OrderSheetManager;
import app.store.records.model.ConfigRecord;
import app.catalog.core.feature.customer.model.entity.CustomerAddress;
import app.catalog.model.ProductInfo;
import app.order.shipping.AccountProfile;
import app.stock.manager.model.InvoiceItem;
import com.elveren.advance_product_catalog.Core.Util.CartSyncManager;
import app.data.DataGateway;
import app.sheets.sync2.SheetSyncManager;
import app.storage.manager.StorageManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.pdf.PdfWriter;
import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.Customer.View.Fragment.CustomerSearchableSpinner;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.OrderState;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.ItemClickListener;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import app.catalog.database.LanguagePreferences;
import com.elveren.advance_product_catalog.Core.Util.PrinterCommands;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import app.cart.storage.CartPreferences;
import app.catalog.model.Product;
import app.catalog.model3.BannerText;
import app.data.product.TaxClass;
import app.facade.DataFacade;
import com.itextpdf.text.pdf.BaseFont;
import com.elveren.advance_product_catalog.Core.Util.DateFormats;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import org.json.JSONArray;
import org.json.JSONObject;
import android.app.Dialog;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import app.catalog.adapter3.ProductListAdapter;
import com.elveren.advance_product_catalog.Core.Customer.View.Fragment.AddCustomerFragment;
import java.text.ParseException;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import androidx.appcompat.app.ActionBar;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRadioButton;
import app.catalog.model3.ProductItem;
import app.catalog.base.modules.customers.data.model.entity.record.Customer;
import app.customer.sync.CustomerSyncManager;
import app.order.model.OrderLineItem;
import catalog.app.core.module.salesorder.main.model.entity.SalesOrder;
import app.subscription.SubscriptionManager;
import com.elveren.advance_product_catalog.Core.Util.ImageDialogHelper;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import app.catalog.model3.CatalogNode;
import app.order.shipping.ContactCard;
import app.stock.manager.model.InvoiceHeader;
import androidx.core.util.Pair;
import com.itextpdf.text.Element;
import com.itextpdf.text.pdf.CMYKColor;
import com.itextpdf.text.pdf.PdfPTable;
import com.elveren.advance_product_catalog.Core.Util.DateRangeHelper;
import org.apache.poi.ss.util.CellRangeAddress;
import java.util.Set;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import app.company.details.CompanyDetails;
import app.stock.manager.entry.StockEntry;
import app.store.records.RecordStore;
import app.catalog.attribute.model.ProductAttribute;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import app.catalog.adapter3.BluetoothListAdapter;
import android.bluetooth.BluetoothSocket;
import android.os.AsyncTask;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.util.IOUtils;
import java.io.FileInputStream;
import java.util.UUID;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.ss.usermodel.Drawing;

public class SalesOrderFragment extends Fragment implements View.OnClickListener, Serializable, AdapterView.OnItemSelectedListener {
    private Bundle arguments;
    private View rootView, rootView2;
    private SheetSyncManager formatter;
    private app.customer.sync.CustomerSyncManager addressRepository;
    private OrderSheetManager orderRepository;
    private CartSyncManager alertHelper;
    private String orderDate;
    private String stockMode;
    private ArrayList<InvoiceItem> cartItems;
    private String commType;
    // A quote opened for edit from its detail ("quote_id"); 0 for an order.
    private int quoteId;
    private String customerType;
    private Boolean isNewOrder = true;
    private Integer customerIdValue;
    private String orderPrefix, orderPrefix2;
    private MediaItem addressBook;
    private Integer orderId, draftId;
    private String billingAddress, shippingAddress;
    public CustomerSearchableSpinner customerSpinner;
    private String customerEmail, alternateContactNo;
    private String city;
    private String comment = "";
    private String currencySymbol;
    int cartIndex;
    RecyclerView recyclerView;
    private DataGateway settings;
    private ArrayList<AccountProfile> selectedProducts;
    ProductAdapter cartAdapter;
    app.cart.storage.CartPreferences orderStore;
    int rowCount;

    private String billingAddress2;
    EditText searchInput;
    String[] onesWords, stringsTwo, stringsThree, stringsFour;

    private LanguagePreferences languageManager;
    TextView deliveryDateText;
    FloatingActionButton fabButton;

    private String remarkText = "";

    int deliveryMonth;

    private String orderNumber = "";
    private ConfigRecord settings2 = null;
    private LinearLayout fabSaveLayout, fabSaveMoreLayout, addressLayout, detailsLayout, customerLayout;

    private String action = "";

    public static LinearLayout printLayout;

    public OutputStream outputStream = null;
    public InputStream inputStream = null;
    public static Boolean orderSaved = false;

    ImageButton actionButton, actionButton2;
    Button printButton;
    Button saveButton, shareButton;
    ArrayList<AccountProfile> productItems;
    private BluetoothDevice bluetoothDevice;
    //Bluetooth
    private BluetoothAdapter bluetoothAdapter;

    private String addressBook1 = "";

    private String pdfPath = "";
    private String excelPath = "";

    Animation openAnim, closeAnim, fabOpenAnim, fabCloseAnim;

    AppUtils formatter2;
    CatalogDatabaseHelper appSettings;

    FloatingActionButton addProductFab, editFab, deleteFab, cartSubmitFab, saveFab;

    private String orderDate1 = "";

    /**
     * The main view, the name and the category row all trigger the same FAB visibility update.
     * Other view ids are ignored.
     */
    ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            switch (view.getId()) {
                case R.id.main_view:
                    toggleFab();
                    break;
                case R.id.tv_name:
                    toggleFab();
                    break;
                case R.id.category_view:
                    toggleFab();
                    break;
                default:
                    break;
            }
        }
    };

    LinearLayout additionalFieldsLayout;
    Button listButton;


    NestedScrollView scrollView;
    static TextView headerText;

    public RelativeLayout qtyAmountLayout;

    public RelativeLayout productListLayout;

    public RelativeLayout cartLayout;


    static TextView cartFabLabel;

    Spinner statusSpinner;

    private int cartCount;

    static TextView billingLabel, printLabel;
    static TextView amountText, amountLabelText;


    Boolean expanded = false;
    private LinearLayout cartDropdownView;
    private LinearLayout nestedTouchView;
    private LinearLayout cartCustomerView;

    /**
     * Sends a printer newline command. An IOException is logged and swallowed, so callers never
     * learn the line was lost.
     */
    private void writeLine() {
        try {
            outputStream.write(PrinterCommands.lineFeed);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    // Writes the order receipt to the printer output stream, then closes the streams.
    private void writeOrderContent() {

        // Items come from buildProductList before any output is written. When the list is empty,
        // only the header, the rules and the totals are printed.
        ArrayList<SectionGroup> products = getProductList();
        // The firm header block, including its closing rule, is printed only when settings has a
        // current entry. Each field inside it is skipped when it is null or empty.
        if (settings.getCurrentUom() != null) {
            if (settings.getCurrentUom().getFirmName() != null && !settings.getCurrentUom().getFirmName().equals("")) {
                printLine(settings.getCurrentUom().getFirmName(), 2, 1);
            }
            String addressText = formatAddress(settings);
            if (addressText != null && !addressText.equals("")) {
                printLine(addressText, 0, 1);
            }
            if (settings.getCurrentUom().getFirmPhone() != null && !settings.getCurrentUom().getFirmPhone().equals("")) {
                printLine(settings.getCurrentUom().getFirmPhone(), 0, 1);
            }
            if (settings.getCurrentUom().getFirmEmail() != null && !settings.getCurrentUom().getFirmEmail().equals("")) {
                printLine(settings.getCurrentUom().getFirmEmail(), 0, 1);
            }
            if (settings.getCurrentUom().getGstNo() != null && !settings.getCurrentUom().getGstNo().equals("")) {
                printLine(settings.getCurrentUom().getGstLabel() + " : " + settings.getCurrentUom().getGstNo(), 0, 1);
            }

            printLine("________________________________", 0, 1);
        }

        printLine(getActivity().getString(R.string.order_header), 2, 1);

        printLine("", 0, 0);

        // The id is printed as "#" followed by orderPrefix and orderId. A null prefix or id
        // appears as the text "null".
        printLeftRight(getActivity().getString(R.string.id) + ":#" + orderPrefix + orderId, getActivity().getString(R.string.date_label) + orderDate);


        printLine(selectedCustomer.getName(), 0, 0);

        printLine(selectedCustomer.getCode(),0,0);
        // Discount is compared with "" before printing, so a null discount would throw here,
        // unlike the null-checked fields above.
        if(!selectedCustomer.getDiscount().equals("")) {
            printLine(selectedCustomer.getDiscount(),0,0);
        }

        if (billingAddress != null && !billingAddress.equals("")) {
            printLine(getActivity().getString(R.string.address) + ":", 0, 0);
            printLine(billingAddress, 0, 0);
        }

        writeLine();
        printLeftRight(getActivity().getString(R.string.product_name_head), getActivity().getString(R.string.amount));
        writeToPrinter(getActivity().getString(R.string.qty_hint) + " " + getString(R.string.unit) + " " + getString(R.string.price));
        writeLine();
        printLine("________________________________", 0, 1);

        int productCount = products.size();
        // Width of the blank right column on the product-name line; the amount goes on the
        // following quantity line instead.
        int productSpace = 12;

        if (productCount > 0) {
            for (int productInfo = 0; productInfo < products.size(); productInfo++) {
                writeLine();
                String productName = products.get(productInfo).getProductName().trim();
                String productAmount = " = " + products.get(productInfo).getAmount();

                // Builds a string of twelve spaces: new char[12] holds twelve '\0' characters and
                // replace turns each one into a space. This puts the product name on its own line
                // with an empty right column.
                printLeftRight(productName, new String(new char[productSpace]).replace("\0", " "));
                String ss = products.get(productInfo).getQuantity() + " " + products.get(productInfo).getUnit() + " " + products.get(productInfo).getPrice();
                printLeftRight(ss, productAmount);
                writeLine();
            }
        }
        printLine("_______________________________", 0, 1);

        // Amount and quantity totals print whenever they are non-empty, including "0".
        if (orderStore.getCartAmountTotal() != null && !orderStore.getCartAmountTotal().equals("")) {
            printLeftRight(getActivity().getString(R.string.total_amount), orderStore.getCartAmountTotal());
        }

        if (orderStore.getCartQtyTotal() != null && !orderStore.getCartQtyTotal().equals("")) {
            printLeftRight(getActivity().getString(R.string.total_qty), orderStore.getCartQtyTotal());
        }

        // Weight is skipped when it is null, empty or exactly "0". A value such as "0.0" still
        // prints.
        if (orderStore.getCartWeightTotal() != null && !orderStore.getCartWeightTotal().equals("") && !orderStore.getCartWeightTotal().equals("0")) {
            printLeftRight(getActivity().getString(R.string.total_weight), orderStore.getCartWeightTotal());
        }

        // Volume uses the same rule as weight: a literal "0" is treated as no volume.
        if (orderStore.getCartVolumeTotal() != null && !orderStore.getCartVolumeTotal().equals("") && !orderStore.getCartVolumeTotal().equals("0")) {
            printLeftRight(getActivity().getString(R.string.total_volume), orderStore.getCartVolumeTotal());
        }

        printLine("_______________________________", 0, 1);
        printLine(getActivity().getString(R.string.thank_you), 2, 1);

        // Two blank lines after the footer feed the paper past the last printed text.
        writeLine();
        writeLine();

        // Flush before closing so the bytes buffered for the last lines reach the printer.
        try {
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Streams are closed and the shared print stream cleared only when
            // OrderState.printStream is set, so a second call without a new connection leaves the
            // output streams as they are.
            try {
                if (OrderState.printStream != null) {
                    outputStream.close();
                    inputStream.close();
                    OrderState.printStream.close();
                    OrderState.printStream = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Removes only the four std_ keys for customer name, date, comment and delivery date. Other
     * cart data in orderStore stays.
     */
    private void clearOrderFields() {
        orderStore.removeKey("std_customer_name");
        orderStore.removeKey("std_order_date");
        orderStore.removeKey("std_order_comment");
        orderStore.removeKey("std_order_delivery_date");

    }

    private String createExcelFile() {
        String file_name = "";
        try {
            File sdCard = Environment.getExternalStorageDirectory();

            String app_folder = appSettings.createAppFolder();
            File fileDir = new File(sdCard, app_folder);

            String excel_folder = appSettings.createSalesOrderExcelDir();
            File dir = new File(fileDir, excel_folder);

            String timestamp = new AppUtils(MainActivity.instance).currentDateTimeFormatted();
            file_name = "SalesOrder" + timestamp + "#" + orderPrefix + orderId + ".xls";

            File excel_file = new File(dir, file_name);
            excel_file.setReadable(true);
            excel_file.setExecutable(true);
            excel_file.setWritable(true);

            // Appends "(1)", "(2)", … until the name is unused. Retry names also get a space after
            // "SalesOrder", so with prefix "SO" and id 7 the sequence is "SalesOrder<ts>#SO7.xls",
            // then "SalesOrder <ts>#SO7(1).xls".
            int i = 1;
            // The loop only stops on a free name. Files created between this check and the write
            // below are not guarded against.
            while (excel_file.exists()) {
                file_name = "SalesOrder " + timestamp + "#" + orderPrefix + orderId + "(" + i + ")" + ".xls";
                excel_file = new File(dir, file_name);
                i++;
            }
            // Opening the FileWriter creates the empty file on disk. exportExcel then writes
            // through a second FileOutputStream opened on the same path.
            FileWriter fw = new FileWriter(excel_file);
            // Media scanning is requested right after the file is created, before its content is
            // written.
            MediaScannerConnection.scanFile(MainActivity.instance, new String[]{excel_file.toString()}, null, null);
            BufferedWriter bufferedWriter = new BufferedWriter(fw);
            exportExcel(file_name, new FileOutputStream(excel_file));

            Intent excelIntent = new Intent(Intent.ACTION_SEND);
            // getUriForFile needs this authority to match a FileProvider declared for the app, and
            // the file must lie under one of its configured paths. Otherwise it throws
            // IllegalArgumentException, which is not caught here.
            Uri uri = FileProvider.getUriForFile(MainActivity.instance, "com.elveren.advance_product_catalog", excel_file);
            Intent share = new Intent(android.content.Intent.ACTION_VIEW, uri);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Sets the "application/excel" type only when excelPath contains ".excel". Otherwise
            // the view intent carries the URI without an explicit type.
            if (excelPath.toString().contains(".excel")) {
                share.setDataAndType(uri, "application/excel");
            }
            // Grants the receiving app read access to the content URI. Without it, the viewer
            // cannot open the file.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {

                startActivity(share);

            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), getString(R.string.noApplicationFound) + " " + "excel", Toast.LENGTH_SHORT).show();
            }

        } catch (IOException e) {
            Log.d("file is created", "" + e);
            e.printStackTrace();
        }

        // Returns "" if an IOException occurs before the name is built. Otherwise it returns the
        // last name tried, even if the write failed afterwards.
        return file_name;
    }

    /**
     * Same file naming and export as createExcelFile, but it offers the file through a share
     * chooser instead of opening a viewer.
     */
    private String shareExcelFile() {
        String file_name = "";
        try {
            File sdCard = Environment.getExternalStorageDirectory();
            String app_folder = appSettings.createAppFolder();
            File fileDir = new File(sdCard, app_folder);

            String excel_folder = appSettings.createSalesOrderExcelDir();
            File dir = new File(fileDir, excel_folder);

            String timestamp = new AppUtils(MainActivity.instance).currentDateTimeFormatted();
            file_name = "SalesOrder" + timestamp + "#" + orderPrefix + orderId + ".xls";

            File excel_file = new File(dir, file_name);
            excel_file.setReadable(true);
            excel_file.setExecutable(true);
            excel_file.setWritable(true);

            int i = 1;
            while (excel_file.exists()) {
                file_name = "SalesOrder " + timestamp + "#" + orderPrefix + orderId + "(" + i + ")" + ".xls";
                excel_file = new File(dir, file_name);
                i++;
            }
            FileWriter fw = new FileWriter(excel_file);
            MediaScannerConnection.scanFile(MainActivity.instance, new String[]{excel_file.toString()}, null, null);
            BufferedWriter bufferedWriter = new BufferedWriter(fw);
            exportExcel(file_name, new FileOutputStream(excel_file));

            Uri uri = FileProvider.getUriForFile(MainActivity.instance, "com.elveren.advance_product_catalog", excel_file);
            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            share.setType(getString(R.string.application_excel));
            share.putExtra(Intent.EXTRA_STREAM, uri);
            // The chooser lets the user pick any app that accepts the type. Unlike the view path,
            // there is no ActivityNotFoundException handling here.
            startActivity(Intent.createChooser(share, getString(R.string.shareExcelusing_excel)));

        } catch (IOException e) {
            Log.d("file is created", "" + e);
            e.printStackTrace();
        }

        return file_name;
    }

    /**
     * Builds the order PDF in the sales-order PDF folder and opens it in a viewer. Returns the
     * chosen file name, or "" when a failure happens before naming.
     */
    private String createPdfFile() {
        String file_name = "";
        try {

            Document document = new Document();

            File sdCard = Environment.getExternalStorageDirectory();

            String fontPath = getFontAssetPath();

            // "Identity-H" with embedding set to true embeds the font with Unicode glyph mapping.
            // That lets non-Latin text from getFontAssetPath render in the PDF.
            Font fontRegular = com.itextpdf.text.FontFactory
                    .getFont(fontPath, "Identity-H", true, 13, Font.NORMAL, BaseColor.DARK_GRAY);
            // The "Alt" fonts always use the bundled Playfair asset, whatever getFontAssetPath
            // returns.
            Font fontRegularAlt = com.itextpdf.text.FontFactory
                    .getFont("assets/PlayfairDisplay-Regular.ttf", "Identity-H", true, 13, Font.NORMAL, BaseColor.DARK_GRAY);
            Font fontBold = com.itextpdf.text.FontFactory
                    .getFont(fontPath, "Identity-H", true, 13, Font.BOLD, BaseColor.DARK_GRAY);
            Font fontBoldAlt = com.itextpdf.text.FontFactory
                    .getFont("assets/PlayfairDisplay-Regular.ttf", "Identity-H", true, 13, Font.BOLD, BaseColor.DARK_GRAY);
            Font fontDocTitle = com.itextpdf.text.FontFactory
                    .getFont(fontPath, "Identity-H", true, 14, Font.NORMAL, BaseColor.DARK_GRAY);
            Font fontDocTitleAlt = com.itextpdf.text.FontFactory
                    .getFont("assets/PlayfairDisplay-Regular.ttf", "Identity-H", true, 14, Font.NORMAL, BaseColor.DARK_GRAY);
            Font fontDocTitleBold = com.itextpdf.text.FontFactory
                    .getFont(fontPath, "Identity-H", true, 14, Font.BOLD, BaseColor.DARK_GRAY);
            Font fontSubTitle = com.itextpdf.text.FontFactory
                    .getFont(fontPath, "Identity-H", true, 12, Font.NORMAL, BaseColor.DARK_GRAY);
            Font fontSubTitleAlt = com.itextpdf.text.FontFactory
                    .getFont("assets/PlayfairDisplay-Regular.ttf", "Identity-H", true, 12, Font.NORMAL, BaseColor.DARK_GRAY);
            Font fontFooterText = com.itextpdf.text.FontFactory
                    .getFont(fontPath, "Identity-H", true, 10, Font.NORMAL, BaseColor.DARK_GRAY);
            Font fontSubTitleBold = com.itextpdf.text.FontFactory
                    .getFont(fontPath, "Identity-H", true, 12, Font.BOLD, BaseColor.DARK_GRAY);
            Font fontSubTitleBoldAlt = com.itextpdf.text.FontFactory
                    .getFont("assets/PlayfairDisplay-Regular.ttf", "Identity-H", true, 12, Font.BOLD, BaseColor.DARK_GRAY);

            //Folders
            String app_folder = appSettings.createAppFolder();
            File appFolder = new File(sdCard, app_folder);

            String sales_order_folder = appSettings.createSalesOrderPdfDir();
            File dir = new File(appFolder, sales_order_folder);

            String timestamp = new AppUtils(MainActivity.instance).currentDateTimeFormatted();
            file_name = "SalesOrder" + timestamp + "#" + orderPrefix + orderId + ".pdf";

            File pdf_file = new File(dir, file_name);

            int i = 1;

            // Same collision rule as the Excel export: retry names gain a space after "SalesOrder"
            // and a "(n)" suffix.
            while (pdf_file.exists()) {
                file_name = "SalesOrder " + timestamp + "#" + orderPrefix + orderId + "(" + i + ")" + ".pdf";
                pdf_file = new File(dir, file_name);
                i++;
            }

            Font fontStyle = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD, BaseColor.BLACK);

            // The writer must be attached before document.open(), or iText has nowhere to send the
            // page content.
            PdfWriter.getInstance(document, new FileOutputStream(pdf_file));

            //Open the document
            document.open();

            writeOrderDocument(document, fontPath,
                    fontRegular, fontRegularAlt, fontBold, fontBoldAlt,
                    fontDocTitle, fontDocTitleAlt, fontDocTitleBold,
                    fontSubTitle, fontSubTitleAlt, fontFooterText,
                    fontSubTitleBold, fontSubTitleBoldAlt);

            //Close the document
            document.close();

            String docCreate = file_name + " " + getString(R.string.pdfGenerated);
            Toast.makeText(getActivity().getApplicationContext(), docCreate, Toast.LENGTH_LONG).show();
            Log.d("document", "document");
            Intent pdfIntent = new Intent(Intent.ACTION_SEND);
            Uri uri = FileProvider.getUriForFile(MainActivity.instance, "com.elveren.advance_product_catalog", pdf_file);
            Intent share = new Intent(Intent.ACTION_VIEW, uri);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The explicit PDF type is set only when pdfPath contains ".pdf". Otherwise the intent
            // relies on the URI alone.
            if (pdfPath.toString().contains(".pdf")) {
                share.setDataAndType(uri, "application/pdf");
            }
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {

                startActivity(share);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), getString(R.string.noApplicationFound) + " " + "Pdf", Toast.LENGTH_SHORT).show();
            }

        } catch (DocumentException de) {
            de.printStackTrace();
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return file_name;
    }

    /**
     * The fragment listens to its own buttons and the customer spinner through setClickListeners.
     * Every view used there must be bound before that method runs.
     */
    CartPreferences cartPreferences;
    private String customerName, customerCode, orderBillingAddress;
    private ProductInfo shippingAddress2;
    private int customerId;
private  Product selectedCustomer;

    /**
     * Holds the last non-blank shipping address written by addAddressRow.
     */
    /**
     * Holds the last non-blank billing address written by addAddressRow.
     */
    // "yes" once the contact name or the address has been written in an earlier row
    private String billingNote = "", shippingText,addressPrinted="", billingNotes="",billAddressText="";
    EditText editText;
    public static LinearLayout addressLayout2;

    private String createPdf() {
        String orderPdfName = "";
        try {

            Document document = new Document();
            File rootPath = Environment.getExternalStorageDirectory();
            String fontPath = getFontAssetPath();
            Font hindiFontBlack8Normal = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, true, 13, Font.NORMAL, BaseColor.DARK_GRAY);
            Font hindiFontBlack8NormalPlayfair = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf", BaseFont.IDENTITY_H, true, 13, Font.NORMAL, BaseColor.DARK_GRAY);
            Font hindiFontBlack8Bold = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, true, 13, Font.BOLD, BaseColor.DARK_GRAY);
            Font hindiFontBlack8BoldPlayfair = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf", BaseFont.IDENTITY_H, true, 13, Font.BOLD, BaseColor.DARK_GRAY);
            Font hindiFontBlack10Normal = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, true, 14, Font.NORMAL, BaseColor.DARK_GRAY);
            Font hindiFontBlack10NormalPlayfair = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf", BaseFont.IDENTITY_H, true, 14, Font.NORMAL, BaseColor.DARK_GRAY);
            Font hindiFontBlack10Bold = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, true, 14, Font.BOLD, BaseColor.DARK_GRAY);
            Font hindiFontNormalBlack12Normal = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, true, 12, Font.NORMAL, BaseColor.DARK_GRAY);
            Font hindiFontNormalBlack12NormalPlayfair = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf", BaseFont.IDENTITY_H, true, 12, Font.NORMAL, BaseColor.DARK_GRAY);
            Font hindiFontNormalBlack10Normal = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, true, 10, Font.NORMAL, BaseColor.DARK_GRAY);
            Font hindiFontBlack12Bold = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, true, 12, Font.BOLD, BaseColor.DARK_GRAY);
            Font hindiFontBlack12BoldPlayfair = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf", BaseFont.IDENTITY_H, true, 12, Font.BOLD, BaseColor.DARK_GRAY);


            // create a File object for the  directory
            File outputDir = new File(rootPath, appSettings.createAppFolder());
            // The PDF goes in a folder under external storage, nested in the app folder as
            // root/appFolder/salesOrderDir.
            File filePath = new File(outputDir, appSettings.createSalesOrderPdfDir());

            AppUtils appUtils = new AppUtils(MainActivity.instance);
            String dateTime = appUtils.currentDateTimeFormatted();

            /*******************Names files where pdf will save***********/
            String pdfName = "SalesOrder" + dateTime + "#" + orderPrefix + orderId + ".pdf";
            // The name is recorded before anything is written. If writing fails after this point,
            // the caller still receives this name, not an empty string.
            orderPdfName = pdfName;
            File outputFile = new File(filePath, pdfName);
            int pdf_file_number = 1;

            // number the name until it no longer clashes with an existing file
            while (outputFile.exists()) {


                pdfName = "SalesOrder " + dateTime + "#" + orderPrefix + orderId + "(" + pdf_file_number + ").pdf";
                orderPdfName = pdfName;
                outputFile = new File(filePath, pdfName);
                pdf_file_number = pdf_file_number + 1;
            }

            final Font field = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD, BaseColor.BLACK);

            // Location to save
            PdfWriter.getInstance(document, new FileOutputStream(outputFile));

            // Open to write
            document.open();



            // Content can be added only after the writer is attached to an output stream and the
            // document is opened. Otherwise iText has nowhere to send it.
            writeOrderDocument(document, fontPath, hindiFontBlack8Normal, hindiFontBlack8NormalPlayfair, hindiFontBlack8Bold, hindiFontBlack8BoldPlayfair, hindiFontBlack10Normal, hindiFontBlack10NormalPlayfair, hindiFontBlack10Bold, hindiFontNormalBlack12Normal, hindiFontNormalBlack12NormalPlayfair, hindiFontNormalBlack10Normal, hindiFontBlack12Bold, hindiFontBlack12BoldPlayfair);


            // Closing flushes and finishes the file. It must come before the share intent so the
            // receiving app gets a complete PDF.
            document.close();
            String generated= orderPdfName + " " + getString(R.string.pdfGenerated);
            Toast.makeText(getActivity().getApplicationContext(), generated, Toast.LENGTH_LONG).show();


            Log.d("document", "document");

            // The authority string must match the FileProvider declared for this package. If it
            // does not, getUriForFile throws and no share sheet appears.
            Uri email_uri = FileProvider.getUriForFile(MainActivity.instance, "com.elveren.advance_product_catalog", outputFile);

            /* Create the Intent */
            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

            /* Fill it with Data */
            emailIntent.setType(getString(R.string.application_pdf));

            /* Send it off to the Activity-Chooser */
            emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, email_uri);


            // A chooser is always shown, so the user can pick any app that accepts the MIME type
            // set above.
            startActivity(Intent.createChooser(emailIntent, getString(R.string.sharePdfusing_pdf)));


        } catch (DocumentException e) {
            e.printStackTrace();
            // Only a DocumentException shows the failure toast. The file errors below are logged
            // and nothing is shown to the user.
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // Returns an empty string only when an exception is thrown before the file name is chosen.
        return orderPdfName;
    }



    /**
     * Joins the non-blank fields of each address object with newlines, in a fixed order: brand,
     * category, thumb URL, image URL, price. Blank or null fields are skipped, so no empty lines
     * appear. For example, brand "A", a blank category and thumb "B" give "A\nB". This overwrites
     * the billingAddress and shippingText fields. billingAddress3 and shippingAddress2 must be
     * non-null before it is called.
     */
    private Pair<String, String> buildAddressLines() {
        billingAddress = "";
        shippingText = "";
        if (billingAddress3.getBrand() != null && !billingAddress3.getBrand().trim().equals("")) {
            billingAddress = billingAddress3.getBrand();
        }
        if (billingAddress3.getCategory() != null && !billingAddress3.getCategory().trim().equals("")) {
            // The separator is added only after the first non-blank part, so the text never starts
            // with a newline.
            if (billingAddress.trim().equals("")) {
                billingAddress = billingAddress3.getCategory();
            } else {
                billingAddress = billingAddress + "\n" + billingAddress3.getCategory();
            }
        }
        if (billingAddress3.getThumbUrl() != null && !billingAddress3.getThumbUrl().trim().equals("")) {
            if (billingAddress.trim().equals("")) {
                billingAddress = billingAddress3.getThumbUrl();
            } else {
                billingAddress = billingAddress + "\n" + billingAddress3.getThumbUrl();
            }
        }
        if (billingAddress3.getImageUrl() != null && !billingAddress3.getImageUrl().trim().equals("")) {
            if (billingAddress.trim().equals("")) {
                billingAddress = billingAddress3.getImageUrl();
            } else {
                billingAddress = billingAddress + "\n" + billingAddress3.getImageUrl();
            }
        }
        if (billingAddress3.getPrice() != null && !billingAddress3.getPrice().trim().equals("")) {
            if (billingAddress.trim().equals("")) {
                billingAddress = billingAddress3.getPrice();
            } else {
                billingAddress = billingAddress + "\n" + billingAddress3.getPrice();
            }
        }


        if (shippingAddress2.getBrand() != null && !shippingAddress2.getBrand().trim().equals("")) {
            shippingText = shippingAddress2.getBrand();
        }
        if (shippingAddress2.getCategory() != null && !shippingAddress2.getCategory().trim().equals("")) {
            if (shippingText.trim().equals("")) {
                shippingText = shippingAddress2.getCategory();
            } else {
                shippingText = shippingText + "\n" + shippingAddress2.getCategory();
            }
        }
        if (shippingAddress2.getThumbUrl() != null && !shippingAddress2.getThumbUrl().trim().equals("")) {
            if (shippingText.trim().equals("")) {
                shippingText = shippingAddress2.getThumbUrl();
            } else {
                shippingText = shippingText + "\n" + shippingAddress2.getThumbUrl();
            }
        }
        if (shippingAddress2.getImageUrl() != null && !shippingAddress2.getImageUrl().trim().equals("")) {
            if (shippingText.trim().equals("")) {
                shippingText = shippingAddress2.getImageUrl();
            } else {
                shippingText = shippingText + "\n" + shippingAddress2.getImageUrl();
            }
        }
        if (shippingAddress2.getPrice() != null && !shippingAddress2.getPrice().trim().equals("")) {
            if (shippingText.trim().equals("")) {
                shippingText = shippingAddress2.getPrice();
            } else {
                shippingText = shippingText + "\n" + shippingAddress2.getPrice();
            }
        }

        return new Pair<>(billingAddress, shippingText);
    }

    private ProductInfo billingAddress3;
    private void loadAddresses() {


        try {
            addressBook = new MediaItem();
            orderBillingAddress = "";
            shippingAddress = "";
            BannerText bill = new BannerText();
            BannerText ship = new BannerText();


            // Rows are looked up by order prefix plus order id. When nothing is found, addressBook
            // keeps no pages and the address strings stay empty.
            if (orderRepository.getRowsByKey(orderPrefix, orderId) != null) {
                addressBook.setPages(orderRepository.getRowsByKey(orderPrefix, orderId));
            }

            if (addressBook.getPages() != null && addressBook.getPages().size() > 0) {

                for (int i = 0; i < addressBook.getPages().size(); i++) {
                    // Later rows overwrite earlier ones, so if several rows share a badge, the
                    // last one wins. Badges other than these three are ignored. A null badge
                    // throws here, and the catch below swallows it.
                    switch (addressBook.getPages().get(i).getBadge()) {
                        case "billing":
                            bill = addressBook.getPages().get(i);
                            break;
                        case "shipping":
                            ship = addressBook.getPages().get(i);
                            break;
                        // One row marked as the same for billing and shipping fills both sides.
                        case "billingShippingSame":
                            bill = addressBook.getPages().get(i);
                            ship = addressBook.getPages().get(i);
                            break;
                    }
                }



                // Runs only when at least one row exists. Otherwise bill and ship stay as the
                // blank objects created above.
                buildContactLines(bill, ship);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void setClickListeners() {
        saveButton.setOnClickListener(this);
        listButton.setOnClickListener(this);
        printButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        actionButton2.setOnClickListener(this);
        fabButton.setOnClickListener(this);
        customerLayout.setOnClickListener(this);
        fabSaveLayout.setOnClickListener(this);
        detailsLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        cartLayout.setOnClickListener(this);

        productListLayout.setOnClickListener(this);
        qtyAmountLayout.setOnClickListener(this);
        cartDropdownView.setOnClickListener(this);
        nestedTouchView.setOnClickListener(this);
        cartCustomerView.setOnClickListener(this);

        customerSpinner.setOnItemSelectedListener(this);

        fabSaveMoreLayout.setOnClickListener(this);
    }


    /**
     * Fills the year, month and day fields from the current date. Setting the hour to 11 leaves
     * those three values unchanged.
     */
    private void initDate() {

        try {

            Calendar cal = Calendar.getInstance();
            Date date = new Date();
            cal.setTime(date);

            cal.set(Calendar.HOUR_OF_DAY, 11);

            cartIndex = cal.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so January is stored as 0 and December as 11.
            deliveryMonth = cal.get(Calendar.MONTH) ;
            rowCount = cal.get(Calendar.DAY_OF_MONTH);

            Date newDate = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat(DateFormats.datePattern);

            String todayAsString = dateFormat.format(newDate);
            orderDate = todayAsString;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    private void loadSettings() {
        configRecord = settings2 = new DataFacade(getActivity()).getCurrentSession();
        // A new order takes the series and number from the settings, else the number after the last order's.
        orderPrefix = settings2.getOrderPrefix() != null ? settings2.getOrderPrefix().trim() : "";
        MediaItem lastOrder = orderRepository.getLastOrder();
        orderId = settings2.getSalesOrderNumber() != null && !settings2.getSalesOrderNumber().equals("") ? Integer.valueOf(settings2.getSalesOrderNumber().trim()) : lastOrder.getIndex() != null ? lastOrder.getIndex() + 1 : 1;
    }


    /**
     * For each product, adds it to selectedProducts once for every cart entry whose short name and
     * code match, ignoring case.
     */
    private void attachProducts() {

        for (int i = 0; i < productItems.size(); i++) {

            String short_Name = productItems.get(i).getLabel();
            String product_Code = productItems.get(i).getSuffix();
            // The cart is read again for every product, so its size sets the cost of the inner
            // loop.
            JSONArray jsonArray = cartPreferences.getCartItems();

            if (jsonArray.length() > 0) {
                for (int j = 0; j < jsonArray.length(); j++) {
                    try {
                        AccountProfile product;
                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                        String short_NameArray = jsonObject.getString("product_ShortName");
                        String product_CodeArray = jsonObject.getString("product_code");
                        if (short_Name.equalsIgnoreCase(short_NameArray) && product_CodeArray.equalsIgnoreCase(product_Code)) {

                            Float qty = Float.valueOf(jsonObject.getString("product_qty"));

                            product = new AccountProfile();

                            // This replaces the newly created object with the list entry itself.
                            // The quantity and rate below therefore change the product inside
                            // productItems too, and a duplicate cart match adds the same object
                            // twice.
                            product = productItems.get(i);

                            product.setQuantity(qty);
                            Float rate = 0.00f;
                            // An empty rate or exactly "0" leaves the product's existing rate
                            // unchanged. Other values are parsed as a float.
                            if (jsonObject.getString("product_rate") != null && !jsonObject.getString("product_rate").equals("") && !jsonObject.getString("product_rate").equals("0"))
                            {
                                rate = Float.valueOf(jsonObject.getString("product_rate"));
                                product.setRate(rate.doubleValue());
                            }


                            selectedProducts.add(product);// here we setting values into list
                        }

                    } catch (Exception e) {
                        // A malformed or non-numeric cart entry skips only that entry. The rest of
                        // the cart is still matched.
                        Log.d("JSONException", "" + e);
                    }

                }


            }

        }

    }


    /**
     * Flips between the open and closed menu states. The expanded flag must change together with
     * the visibility, or the next tap animates in the wrong direction.
     */
    private void toggleMenu() {
        if (expanded) {
            fabButton.startAnimation(closeAnim);
            fabSaveLayout.setVisibility(View.GONE);
            fabSaveMoreLayout.setVisibility(View.GONE);
            detailsLayout.setVisibility(View.GONE);
            customerLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.GONE);
            rootView2.setVisibility(View.GONE);

            addProductFab.startAnimation(fabCloseAnim);
            cartSubmitFab.startAnimation(fabCloseAnim);
            editFab.startAnimation(fabCloseAnim);
            saveFab.startAnimation(fabCloseAnim);
            deleteFab.startAnimation(fabCloseAnim);
            expanded = false;
        } else {
            fabButton.startAnimation(openAnim);
            fabSaveLayout.setVisibility(View.VISIBLE);
            fabSaveMoreLayout.setVisibility(View.VISIBLE);
            detailsLayout.setVisibility(View.VISIBLE);
            customerLayout.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.VISIBLE);
            rootView2.setVisibility(View.VISIBLE);

            addProductFab.startAnimation(fabOpenAnim);
            cartSubmitFab.startAnimation(fabOpenAnim);
            editFab.startAnimation(fabOpenAnim);
            saveFab.startAnimation(fabOpenAnim);
            deleteFab.startAnimation(fabOpenAnim);
            expanded = true;
        }
    }

    /**
     * Assumes a customer is selected in the spinner. The selected item must be a Product, or the
     * cast fails.
     */
    private void readSelectedCustomer() {

        selectedCustomer = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
        customerName = selectedCustomer.getName();
        // The customer id comes from the stock field of the selected Product.
        customerId = selectedCustomer.getStock();
        customerCode = selectedCustomer.getBrand();
        city = selectedCustomer.getCode();
        customerEmail = selectedCustomer.getColor();
        orderNumber = selectedCustomer.getDiscount();
        alternateContactNo = selectedCustomer.getImageUrl();
    }


    /**
     * This method is static, so it works only through the static views below. These must have been
     * assigned by a created view first. Any failure, including a null view, is caught and the bar
     * is left unchanged.
     */
    public static void showAmount() {
        try {
            CartPreferences cartPreferences = new CartPreferences(MainActivity.instance);
            AppUtils appUtils = new AppUtils(MainActivity.instance);
            JSONArray jsonArray = cartPreferences.getCartItems();
            TaxClass taxClass = new CatalogDatabaseHelper(MainActivity.instance).getActiveCurrencies();

            if (jsonArray.length() > 0) {


                String amountValue = cartPreferences.getCartAmountTotal();
                Log.d("aa_AmountValue", "" + amountValue);

                // hide the totals bar when there is no amount
                if (amountValue.equals("") || amountValue.equals("0")) {
                    addressLayout2.setVisibility(View.GONE);
                } else {
                    // The amount is prefixed with the code of the active currency, for example
                    // "INR 1,250.00".
                    amountLabelText.setText(taxClass.getCode() + " " + appUtils.formatPrice(amountValue));
                    String qty = cartPreferences.getCartQtyTotal();
                    // Grouping commas are removed before display, so "1,250" becomes "1250".
                    if (qty.contains(","))
                    {
                        qty = qty.replace(",","");
                    }
                    amountText.setText(qty.trim());
                    addressLayout2.setVisibility(View.VISIBLE);
                }

            } else {
                addressLayout2.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cart and order-form screen: binds the cart views, handles the floating-button menu and checks
     * that a real customer is picked before save, print or the save-options dialog. Several labels and
     * printLayout are static, so they point at the views of the most recently bound instance.
     */
    private String selectedDate;

    private void bindViews() {
        customerSpinner = rootView.findViewById(R.id.nameSpinner);
        recyclerView = rootView.findViewById(R.id.card_recycler_view);
        CoordinatorLayout mainCartView = rootView.findViewById(R.id.cl_main_cart_view);
        RelativeLayout additionalContainer = rootView.findViewById(R.id.rl_additional_layout);
        LinearLayout buttonLayout = rootView.findViewById(R.id.btnLayout);

        additionalFieldsLayout = rootView.findViewById(R.id.ll_additional_edittexts);

        saveButton = rootView.findViewById(R.id.submit);
        listButton = rootView.findViewById(R.id.list);
        printButton = rootView.findViewById(R.id.preview);
        shareButton = rootView.findViewById(R.id.btn_additional);

        TextView qtyLabel = rootView.findViewById(R.id.tv_qty);
        TextView amountLabel = rootView.findViewById(R.id.tv_amount);
        amountText = rootView.findViewById(R.id.tv_qty_value);
        amountLabelText = rootView.findViewById(R.id.tv_amount_value);

        deliveryDateText = rootView.findViewById(R.id.delivery_date);
        searchInput = rootView.findViewById(R.id.comment);

        actionButton = rootView.findViewById(R.id.calender_cart);
        actionButton2 = rootView.findViewById(R.id.ib_delete_delivery_date);
        statusSpinner = rootView.findViewById(R.id.payment_method_spinner);
        scrollView = rootView.findViewById(R.id.scrollView_cart);

        fabButton = rootView.findViewById(R.id.fab_1);
        addProductFab = rootView.findViewById(R.id.std_order_submit);
        editFab = rootView.findViewById(R.id.fab_print_save);
        deleteFab = rootView.findViewById(R.id.std_order_cart);
        saveFab = rootView.findViewById(R.id.std_order_preview);
        fabSaveLayout = rootView.findViewById(R.id.ll_fab_save);

        detailsLayout = rootView.findViewById(R.id.ll_fab_print_save);
        customerLayout = rootView.findViewById(R.id.ll_fab_cart);
        addressLayout = rootView.findViewById(R.id.ll_fab_preview);
        fabPrintLayout = detailsLayout;
        fabOptionsLayout = customerLayout;
        fabShareLayout = addressLayout;

        cartFabLabel = rootView.findViewById(R.id.tv_fab_cart);
        cartFabLabel.setText("List");
        billingLabel = rootView.findViewById(R.id.tv_fab_save);
        printLabel = rootView.findViewById(R.id.tv_fab_print_save);

        rootView2 = (rootView).findViewById(R.id.shadowView);
        fabBackgroundView = rootView2;
        fabOpenAnim = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.fab_open_anim);
        fabCloseAnim = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.fab_close_anim);

        openAnim = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.rotate_forward_anim);
        closeAnim = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.rotate_backward_anim);

        cartLayout = rootView.findViewById(R.id.rl_touch_layout);
        productListLayout = rootView.findViewById(R.id.rl_product_list_view);
        qtyAmountLayout = rootView.findViewById(R.id.cart_qty_amount_layout);
        cartDropdownView = rootView.findViewById(R.id.ll_cart_dd_view);
        nestedTouchView = rootView.findViewById(R.id.ll_nested_touch_view);
        cartCustomerView = rootView.findViewById(R.id.ll_cart_cust_view);
        fabSaveMoreLayout = rootView.findViewById(R.id.ll_fab_save_more);
        cartSubmitFab = rootView.findViewById(R.id.cart_submit);
        headerText = rootView.findViewById(R.id.tv_fab_save_more);
        addressLayout2 = printLayout = rootView.findViewById(R.id.sales_amount_layout);
    }

    private void initData() {
        settings = new DataGateway(getActivity());
        currencySymbol = settings.getSettings().getCurrencySymbol();

        productItems = new ArrayList<>();
        cartItems = new ArrayList<>();
        new DataFacade(getActivity());
    }

    private void setupProductList() {
        // The list itself never scrolls; the surrounding scroll view does.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the selectedProducts list itself along with the currency, customer type
        // and id that are current at this point. Values assigned later are not seen here unless
        // the adapter is rebuilt.
        cartAdapter = new ProductAdapter(getContext(), selectedProducts, false, currencySymbol, "cart", customerType, customerIdValue, itemClickListener);
        recyclerView.setAdapter(cartAdapter);
    }

    private void handleCustomerSelection() {
        String pendingCustomerName = AddCustomerFragment.selectedGroupName;
        // Three cases for a pending customer name: a real name is selected in the spinner, "back"
        // resets the spinner to the hint text, and anything else, including null or empty, clears
        // the cart and opens the add-customer screen. A null name falls through to the "back"
        // check, so it must be non-null by the time this runs.
        if (pendingCustomerName != null && !pendingCustomerName.equals("") && !AddCustomerFragment.selectedGroupName.equals("back")) {
            Product customer = new Product();
            customer.setName(AddCustomerFragment.selectedGroupName);
            customer.setStock(AddCustomerFragment.selectedGroupId);
            customerSpinner.selectCustomer(customer);
            // The pending name is reset to "" on every path so that the next call does not reuse
            // it.
            AddCustomerFragment.selectedGroupName = "";
        } else if (AddCustomerFragment.selectedGroupName.equals("back")) {
            Product customer = new Product();
            customer.setName(getActivity().getString(R.string.hint_customer_spinner));
            customerSpinner.selectCustomer(customer);
            AddCustomerFragment.selectedGroupName = "";
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("fromView", "fromStdOrderForm");
            // The cart items are deleted before navigating to the add-customer screen, so the user
            // starts an empty cart once the new customer is created.
            alertHelper.deleteCartItems();
            AddCustomerFragment.selectedGroupName = "";
            formatter2.openScreen("Add New Customer", bundle);
        }
    }

    /**
     * The order matters. initData must create the gateway and lists before any code reads them,
     * bindViews must run before listeners or adapters touch views, and attachProducts must fill
     * selectedProducts before setupProductList hands it to the adapter.
     */
    private void initComponents() {
        initData();
        bindViews();
        initServices();
        initDate();
        loadSettings();
        setClickListeners();
        loadArguments();
        attachProducts();
        setupProductList();
        loadPaymentMethods();
        setupSubmitButton();
        setupScrollListener();

    }

    private void returnToCartForm() {
        hideFabMenu();
        if (getActivity() != null) {
            // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the "Sales Cart Order Form"
            // entry itself is popped along with everything above it.
            getActivity().getSupportFragmentManager().popBackStack("Sales Cart Order Form", 1);
        }
    }

    private void showPreviewDialog() {
        String receiptText = buildReceiptText();
        ArrayList<SectionGroup> productSections = getProductList();

        FragmentActivity activity = getActivity();
        Dialog dialog = new Dialog(activity);
        // Feature 1 is Window.FEATURE_NO_TITLE. It must be requested before setContentView, or the
        // framework throws.
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.dialog_preview_layout);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. The layout can only be set
        // after setContentView has created the window content.
        dialog.getWindow().setLayout(-1, -2);

        TextView previewText = dialog.findViewById(R.id.preview_text_data);
        LinearLayout productListView = dialog.findViewById(R.id.product_listview);
        TextView productHeader = dialog.findViewById(R.id.product_header);
        TextView totalAmountValue = dialog.findViewById(R.id.total_amount_value);
        TextView totalQtyValue = dialog.findViewById(R.id.total_qty_value);
        TextView totalWeightValue = dialog.findViewById(R.id.total_weight_value);
        TextView orderCommentValue = dialog.findViewById(R.id.order_comment_value);
        TextView labelText3 = dialog.findViewById(R.id.text3);
        TextView labelText = dialog.findViewById(R.id.text);
        TextView labelText1 = dialog.findViewById(R.id.text1);
        TextView labelText2 = dialog.findViewById(R.id.text2);
        LinearLayout discountLayout = dialog.findViewById(R.id.discount_layout);
        // Discount, shipping, tax and grand total are always hidden in this preview. Only the
        // quantity, amount, weight, volume and comment rows can show.
        discountLayout.setVisibility(View.GONE);
        LinearLayout shippingLayout = dialog.findViewById(R.id.shipping_layout);
        shippingLayout.setVisibility(View.GONE);
        LinearLayout taxLayout = dialog.findViewById(R.id.tax_layout);
        taxLayout.setVisibility(View.GONE);
        LinearLayout grandTotalLayout = dialog.findViewById(R.id.tax_grandTotal_amount);
        grandTotalLayout.setVisibility(View.GONE);
        View horzLine3 = dialog.findViewById(R.id.horz_line3);
        View line1Divider = dialog.findViewById(R.id.line1_divider);
        TextView totalVolumeValue = dialog.findViewById(R.id.total_volume_value);
        TextView labelText4 = dialog.findViewById(R.id.text4);
        LinearLayout totalVolumeLayout = dialog.findViewById(R.id.total_volume);
        LinearLayout amountLayout = dialog.findViewById(R.id.amount_layout);
        LinearLayout qtyLayout = dialog.findViewById(R.id.Qty_layout);
        LinearLayout totalWeightLayout = dialog.findViewById(R.id.total_weight);
        RelativeLayout orderCommentLayout = dialog.findViewById(R.id.order_Comment_layout);
        Button closeButton = dialog.findViewById(R.id.btn_close);

        ImageView closeImage = dialog.findViewById(R.id.btnClose_std);
        closeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
                hideFabMenu();
            }
        });


        // With no product sections, the header, divider and list are hidden. The divider may still
        // be changed later by the visibility helpers that receive line1Divider.
        if (productSections.size() == 0) {
            productHeader.setVisibility(View.GONE);
            line1Divider.setVisibility(View.GONE);
            productListView.setVisibility(View.GONE);
        } else {
            productHeader.setVisibility(View.VISIBLE);
            productListView.setVisibility(View.VISIBLE);
            line1Divider.setVisibility(View.VISIBLE);
            ProductListAdapter adapter = new ProductListAdapter(getActivity(), R.layout.adapter_product_dialog, productSections, false, currencySymbol);

            // Rows are inflated once through the adapter and added to a plain LinearLayout rather
            // than a ListView, so the dialog's own scrolling can show every row. Each call to this
            // method builds a new dialog, so rows never pile up twice.
            for (int i = 0; i < adapter.getCount(); i++) {
                View item = adapter.getView(i, null, productListView);
                productListView.addView(item);
            }
        }

        previewText.setText(receiptText);

        updateFilterViews(orderCommentValue, labelText3, orderCommentLayout, horzLine3);
        // line1Divider is passed to several helpers in turn, so whichever runs last decides its
        // final visibility.
        showTotalQuantity(totalQtyValue, labelText1, qtyLayout, line1Divider);
        updateWeightVisibility(totalWeightValue, labelText2, totalWeightLayout, line1Divider);
        updateSummaryViews(totalAmountValue, labelText, amountLayout, line1Divider);
        updateLiquidVisibility(totalVolumeValue, labelText4, totalVolumeLayout, line1Divider);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                hideFabMenu();
            }
        });

        // Closing by back press or by tapping outside is blocked, so the dialog can only be
        // dismissed with the close button or image. That guarantees hideFabMenu runs on every
        // close.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
    }

    /**
     * The order content is written only when both streams are open. Otherwise nothing happens.
     */
    private void flushStreamsIfReady() {
        if (outputStream != null && inputStream != null) {
            writeOrderContent();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_additional:
                if (additionalFieldsLayout.getVisibility() == View.VISIBLE) {
                    collapseSection(shareButton, additionalFieldsLayout);
                } else {
                    expandSection(shareButton, additionalFieldsLayout);
                }
                break;

            case R.id.list:
                resaveCartItems();
                returnToCartForm();
                break;

            case R.id.preview:
                showPreviewDialog();
                break;

            case R.id.submit:
                // selectedCustomer must be non-null here. A null name or the spinner hint text
                // both count as no customer picked.
                if (selectedCustomer.getName() != null && !selectedCustomer.getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {
                    showPrintSaveDialog();
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_customer_toast), Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.fab_1:
                toggleMenu();
                break;

            case R.id.ll_fab_save:
                if (selectedCustomer.getName() != null && !selectedCustomer.getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {
                    confirmSave2("save");
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_customer_toast), Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.ll_fab_preview:
                showPreviewDialog();
                // Setting expanded to true first makes toggleMenu treat the menu as open, so the
                // menu closes after the preview is shown.
                expanded = true;
                toggleMenu();
                break;

            case R.id.calender_cart:
                try {
                    showDeliveryDatePicker();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.ll_fab_save_more:
                // This reads the spinner's current item directly rather than selectedCustomer, so
                // it reflects the latest selection even if selectedCustomer has not been updated
                // yet.
                Product productData = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
                if (productData.getName() != null && !productData.getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {
                    showSaveOptionsDialog();
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_customer_toast), Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.ll_fab_print_save:
                if (selectedCustomer.getName() != null && !selectedCustomer.getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {
                    checkPrintSubscription();
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_customer_toast), Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.ib_delete_delivery_date:
                // The shared delivery date is cleared to "" rather than null, so later reads can
                // compare strings without a null check. The clear button hides itself until a date
                // is picked again.
                OrderState.deliveryDate = "";
                deliveryDateText.setText(OrderState.deliveryDate);
                actionButton2.setVisibility(View.GONE);
                break;
            // This does the same as the List button: products are synced before the cart form is
            // popped, so the cart keeps the current changes.
            case R.id.ll_fab_cart:
                resaveCartItems();
                returnToCartForm();
                break;

            // Taps on any background area refresh the floating-button state. These cases respond
            // only if the views were given this fragment as their click listener.
            case R.id.cl_main_cart_view:
                toggleFab();
                break;
            case R.id.ll_nested_touch_view:
                toggleFab();
                break;
            case R.id.rl_touch_layout:
                toggleFab();
                break;
            case R.id.rl_product_list_view:
                toggleFab();
                break;
            case R.id.ll_cart_dd_view:
                toggleFab();
                break;
            case R.id.ll_cart_cust_view:
                toggleFab();
                break;
            case R.id.cart_qty_amount_layout:
                toggleFab();
                break;
        }
    }
    private String bluetoothDeviceAddress;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =
                inflater.inflate(R.layout.fragment_cart_order_form, container, false);

        // The word arrays are loaded before initComponents so they are ready when the components
        // that use them are set up. getActivity() is assumed non-null here because the view is
        // being created for an attached fragment.
        onesWords = getActivity().getResources().getStringArray(R.array.STRINGS_ONE);
        stringsTwo = getActivity().getResources().getStringArray(R.array.STRINGS_TWO);
        stringsThree = getActivity().getResources().getStringArray(R.array.STRINGS_THREE);
        stringsFour = getActivity().getResources().getStringArray(R.array.STRINGS_FOUR);
        // ADJUST_PAN pans the window instead of resizing it when the keyboard opens, so the form
        // layout keeps its size.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        ActionBar bar = MainActivity.instance.getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(false);
        bar.setDisplayShowHomeEnabled(true);
        bar.setDisplayShowTitleEnabled(true);
        bar.setTitle(getString(R.string.cart));
        // initComponents needs rootView already inflated, so it must stay after the inflate call.
        initComponents();
        return rootView;
    }

    private void loadPaymentMethods() {
        try {
            ArrayList<String> lables = new ArrayList<String>();
            // The list is built by index: position 0 is the prompt, followed by cash, credit and
            // cheque. The order matters to whatever reads the selected position.
            lables.add(0, getActivity().getString(R.string.please_select_payment_method));
            lables.add(1, getActivity().getString(R.string.cash));
            lables.add(2, getActivity().getString(R.string.credit));
            lables.add(3, getActivity().getString(R.string.cheque));
            setSpinnerItems(lables);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        try {

            // disconnect bluetooth printer
            if (outputStream != null) {
                try {
                    // Each close has its own catch so that a failure on one stream does not skip
                    // closing the others.
                    outputStream.close();


                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // OrderState.R1 is static, so closing it here affects every user of that field, not
            // just this fragment.
            if (OrderState.R1 != null) {

                try {
                    OrderState.R1.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }


                // The device reference is cleared only when R1 was open, and always together with
                // it.
                bluetoothDevice = null;

                // Setting R1 to null after closing it means the finally block skips a second close
                // of it.
                OrderState.R1 = null;

            }

        } finally {
            // The finally block repeats the same closes so they still run if the try throws an
            // unchecked exception. outputStream and inputStream are never set to null, so on a
            // normal exit they are closed a second time here.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (OrderState.R1 != null) {
                try {
                    OrderState.R1.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                bluetoothDevice = null;
                OrderState.R1 = null;
            }
        }
    }



    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        if (customerSpinner != null) {

            // The item is read from the spinner's current selection, not from the position
            // argument. Entries that are not Product are ignored.
            if (customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition()) instanceof Product) {
                selectedCustomer = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());

                if (selectedCustomer.getName() != null) {
                    // The hint entry is a placeholder and never triggers a customer read.
                    if (!selectedCustomer.getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {
                        readSelectedCustomer();
                    }
                }
                // Add customer option
                if (getActivity().getString(R.string.add_new_customer).equals(selectedCustomer.getName())) {

                    // For the add-new entry, handleCustomerSelection runs before the read. That
                    // entry's name also differs from the hint, so readSelectedCustomer is called
                    // twice on this path.
                    handleCustomerSelection();

                    readSelectedCustomer();

                }
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d("FC", "aa_onResume ");

        // The screen is tracked on every resume, not just on first creation.
        Analytics.getInstance().trackScreen("Sales Cart Order Form");
    }


    private void setupSubmitButton() {
        rootView2.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {

                // expanded is set to true before toggleMenu runs, so the toggle always starts from
                // the expanded state.
                expanded = true;

                toggleMenu();

            }
        });
    }

    private void setupScrollListener() {
        scrollView.setOnScrollChangeListener(
                new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                        // Scrolling down hides the button and any other scroll, including no
                        // vertical change, shows it again.
                        if (scrollY > oldScrollY) {
                            fabButton.hide();

                        } else {
                            fabButton.show();
                        }

                    }

                });
    }


    private void printText(String printText) {
        // Printing goes through the save confirmation first and does not send the text directly.
        confirmSave2(printText);
    }

    // Builds the receipt header: firm info, purchase id, order and delivery dates and the customer.
    private String buildReceiptText() {
        final String uom = settings.getCurrentUom().getValue();

        String receiptText = "";

        // There are three top-level cases. If a real customer is chosen (not the spinner hint),
        // the header ends with a customer line. If there is no customer but orderId is set, the
        // header has no customer line. If there is neither, only the firm info, purchase id and
        // order date are shown.
        if (selectedCustomer.getName() != null && !selectedCustomer.getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {
            Log.d("FSO", "aa_orderIdSeries " + orderPrefix);
            Log.d("FSO", "aa_orderId " + orderId);
            if (orderId != null) {

                if (settings2.isBusinessInfoEnabled()) {
                    // An empty current UOM value suppresses the firm info block even when business
                    // info is enabled. The same uom check gates appendFirmInfo in every branch
                    // below.
                    if (!uom.equals("")) {
                        if (settings2.isPurchaseIdEnabled()) {

                            if (!OrderState.P1.equals("")) {

                                receiptText = appendFirmInfo("");
                                receiptText += "\n";
                                // The purchase id is the prefix followed directly by the id. For
                                // example, prefix "SO" and id 12 print as "#SO12".
                                receiptText += getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n" + getActivity().getString(R.string.delivery_date_collon) + " " + OrderState.P1 + "\n" + getActivity().getString(R.string.customer_field) + " " + selectedCustomer.getName();
                            } else {
                                receiptText = appendFirmInfo("");
                                receiptText += "\n";
                                receiptText += getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n" + getActivity().getString(R.string.customer_field) + " " + selectedCustomer.getName();
                            }
                        } else {
                            if (!OrderState.P1.equals("")) {
                                receiptText = appendFirmInfo("");
                                receiptText += "\n";
                                receiptText += getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n" + getActivity().getString(R.string.delivery_date_collon) + " " + OrderState.P1 + "\n" + getActivity().getString(R.string.customer_field) + " " + selectedCustomer.getName();
                            } else {
                                receiptText = appendFirmInfo("");
                                receiptText += "\n";
                                receiptText += getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n" + getActivity().getString(R.string.customer_field) + " " + selectedCustomer.getName();
                            }
                        }
                    } else {

                        receiptText = (settings2.isPurchaseIdEnabled())
                                ? (!OrderState.P1.equals("")
                                ? getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n" + getActivity().getString(R.string.delivery_date_collon) + " " + OrderState.P1 + "\n" + getActivity().getString(R.string.customer_field) + " " + selectedCustomer.getName()
                                : getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n" + getActivity().getString(R.string.customer_field) + " " + selectedCustomer.getName())
                                : (!OrderState.P1.equals("")
                                ? "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n" + getActivity().getString(R.string.delivery_date_collon) + " " + OrderState.P1 + "\n" + getActivity().getString(R.string.customer_field) + " " + selectedCustomer.getName()
                                : "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n" + getActivity().getString(R.string.customer_field) + " " + selectedCustomer.getName());


                    }
                } else {
                    receiptText = (settings2.isPurchaseIdEnabled())
                            ? (!OrderState.P1.equals("")
                            ? getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n" + getActivity().getString(R.string.delivery_date_collon) + " " + OrderState.P1 + "\n" + getActivity().getString(R.string.customer_field) + " " + selectedCustomer.getName()
                            : getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n" + getActivity().getString(R.string.customer_field) + " " + selectedCustomer.getName())
                            : (!OrderState.P1.equals("")
                            ? "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n" + getActivity().getString(R.string.delivery_date_collon) + " " + OrderState.P1 + "\n" + getActivity().getString(R.string.customer_field) + " " + selectedCustomer.getName()
                            : "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n" + getActivity().getString(R.string.customer_field) + " " + selectedCustomer.getName());
                }

                // resolveDisplayValue runs on the header only in the customer branches. The two
                // branches with no customer return the text without it.
                receiptText = resolveDisplayValue(receiptText, selectedCustomer);

            } else {

                // This branch is reached with orderId null. Java string concatenation turns a null
                // Integer or a null prefix into the text "null", so any purchase-id line built
                // here contains it.
                if (settings2.isBusinessInfoEnabled()) {
                    if (!uom.equals("")) {
                        if (settings2.isPurchaseIdEnabled()) {
                            if (!OrderState.P1.equals("")) {

                                receiptText = appendFirmInfo("");
                                receiptText += "\n";
                                receiptText += getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n" + getActivity().getString(R.string.delivery_date_collon) + " " + OrderState.P1 + "\n" + getActivity().getString(R.string.customer_field) + " " + selectedCustomer.getName();
                            } else {

                                receiptText = appendFirmInfo("");
                                receiptText += "\n";
                                receiptText += getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId + "\n";
                                receiptText += "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n" + getActivity().getString(R.string.customer_field) + " " + selectedCustomer.getName();
                            }
                        } else {
                            if (!OrderState.P1.equals("")) {
                                receiptText = appendFirmInfo("");
                                receiptText += "\n";
                                receiptText += "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n" + getActivity().getString(R.string.delivery_date_collon) + " " + OrderState.P1 + "\n" + getActivity().getString(R.string.customer_field) + " " + selectedCustomer.getName();
                            } else {

                                receiptText = appendFirmInfo("");
                                receiptText += "\n";
                                receiptText += "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n" + getActivity().getString(R.string.customer_field) + " " + selectedCustomer.getName() + "\n";
                            }
                        }
                    } else {
                        receiptText = (settings2.isPurchaseIdEnabled())
                                ? (!OrderState.P1.equals("")
                                ? getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n" + getActivity().getString(R.string.delivery_date_collon) + " " + OrderState.P1 + "\n" + getActivity().getString(R.string.customer_field) + " " + selectedCustomer.getName()
                                : getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n" + getActivity().getString(R.string.customer_field) + " " + selectedCustomer.getName())
                                : (!OrderState.P1.equals("")

                                ? appendFirmInfo("") + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n" + getActivity().getString(R.string.delivery_date_collon) + " " + OrderState.P1 + "\n" + getActivity().getString(R.string.customer_field) + " " + selectedCustomer.getName() + "\n"
                                : appendFirmInfo("") + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n" + getActivity().getString(R.string.customer_field) + " " + selectedCustomer.getName() + "\n");
                    }
                }

                receiptText = resolveDisplayValue(receiptText, selectedCustomer);
            }
        } else if (orderId != null) {

            if (settings2.isBusinessInfoEnabled()) {
                if (!uom.equals("")) {

                    receiptText = appendFirmInfo("");

                } else {
                    // Clears any earlier text, so the purchase-id and date lines appended below
                    // start on an empty string.
                    receiptText = "";
                }

            }


            // With an empty or null prefix, only the id follows "#". For example, id 12 prints as
            // "#12".
            if (orderPrefix != null && !orderPrefix.equals("")) {

                if (settings2.isPurchaseIdEnabled()) {

                    receiptText += getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                } else {
                    receiptText += "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                }
            } else {

                if (settings2.isPurchaseIdEnabled()) {
                    receiptText += getActivity().getString(R.string.purchase_id) + "#" + orderId + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                } else {

                    receiptText += "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                }

            }
            // The delivery-date line is appended only when OrderState.P1 is non-empty. It is
            // placed after the order-date line.
            if (!OrderState.P1.equals("")) {
                receiptText += getActivity().getString(R.string.delivery_date_collon) + " " + OrderState.P1 + "\n";
            }
        } else {

            if (settings2.isBusinessInfoEnabled()) {
                if (!uom.equals("")) {

                    if (settings2.isPurchaseIdEnabled()) {
                        receiptText = appendFirmInfo("");
                        receiptText += "\n";
                        receiptText += getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate;
                    } else {

                        receiptText = appendFirmInfo("");
                        receiptText += "\n";
                        receiptText += getActivity().getString(R.string.order_date_export_collon) + " " + orderDate;

                    }
                } else {
                    if (settings2.isPurchaseIdEnabled()) {
                        receiptText = getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId + "\n";
                        receiptText += "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate;
                    } else {

                        // receiptText is still "" at this point, so += yields just the order-date
                        // line.
                        receiptText += "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";

                    }
                }

            }
            // This branch adds the delivery-date line after the other lines, the same way as the
            // orderId-only case.
            if (!OrderState.P1.equals("")) {
                receiptText += getActivity().getString(R.string.delivery_date_collon) + " " + OrderState.P1 + "\n";
            }
        }

        return receiptText;
    }
    static TextView titleTextView;
    private LinearLayout fabShareLayout;
    private LinearLayout fabPrintLayout;
    private String deliveryDate;
    private String customerMobile;
    private SubscriptionManager subscriptionManager;
    private View fabBackgroundView;
    LinearLayout orderLayout;
    EditText remarksInput;
    private SheetSyncManager syncManager;
    private LinearLayout fabOptionsLayout;
    Boolean isFabOpen = false;

    /**
     * Builds a manual, open, unsynced order from the current fragment fields and cart store
     * totals. settings2 must be loaded before this runs, since it is read without a null check.
     */
    private SalesOrder buildSalesOrder() {
        SalesOrder order = new SalesOrder();
        order.setRemarks(remarksInput.getText().toString());
        order.setOrderId(orderId);
        order.setOrderNumber(orderNumber);
        order.setCustomerEmail(customerEmail);
        order.setCustomerMobile(customerMobile);
        // String.valueOf turns a null customer code into the text "null" rather than null.
        order.setCustomerCode(String.valueOf(customerCode));
        order.setCustomerName(customerName);
        order.setOrderType("manual");
        order.setOrderDate(formatter2.formatDate(orderDate));
        order.setCreatedDate(formatter2.getCurrentDate());
        order.setSyncStatus(Integer.valueOf(0));
        order.setDeliveryDate(deliveryDate);
        order.setTotalAmount(orderStore.getTotalAmount());
        order.setTotalQuantity(orderStore.getTotalQuantity());
        order.setNotes("");
        order.setStatus("Open");
        // As with the customer code, a null alternate contact is stored as the text "null".
        order.setAlternateContact(String.valueOf(alternateContactNo));
        // OrderState.dueDate is shared static state; an empty string means no due date and is
        // stored as empty rather than passed to formatDate.
        if (OrderState.dueDate.equals("")) {
            order.setDueDate("");
        } else {
            order.setDueDate(formatter2.formatDate(OrderState.dueDate));
        }
        // Stock is marked as deducted only when both the stock feature and deduct-on-save are on;
        // either flag off leaves the order as stock_not_deduct.
        if (settings2.isStockDeductOnSave() && settings2.isStockEnabled()) {
            order.setStockStatus("stock_deduct");
        } else {
            order.setStockStatus("stock_not_deduct");
        }
        // An empty tax total from the cart store is stored as "0" so the order never carries an
        // empty numeric field.
        boolean equals = orderStore.getTaxTotal().equals("");
        String zero = "0";
        order.setTaxTotal(equals ? "0" : orderStore.getTaxTotal());
        order.setTaxDetails(orderStore.getTaxDetails());
        order.setOrderPrefix(orderPrefix);
        // Charges, payments, round-off and adjustment below all start at "0" for a freshly built
        // order; only cart totals, tax and discount come from the store.
        order.setCustomerId(Integer.valueOf(customerId));
        order.setPaidAmount("0");
        order.setBalanceAmount("0");
        order.setShippingCharge("0");
        order.setPackingCharge("0");
        order.setOtherCharge("0");
        order.setRoundOff("0");
        order.setAdjustment("0");
        // With discounts disabled the discount total is forced to "0" even if the cart holds a
        // discount value; with discounts enabled an empty value also becomes "0".
        if (settings2.isDiscountEnabled()) {
            order.setDiscountTotal(String.valueOf(!orderStore.getDiscountTotal().equals("") ? orderStore.getDiscountTotal() : zero));
        } else {
            order.setDiscountTotal("0");
        }
        return order;
    }

    private void setSpinnerItems(ArrayList<String> list) {
        try {
            statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    parent.getItemAtPosition(position).toString();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {}
            });
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                    com.elveren.advance_product_catalog.R.layout.spinner_item, list);
            adapter.setDropDownViewResource(com.elveren.advance_product_catalog.R.layout.spinner_dropdown_item);
            statusSpinner.setAdapter(adapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns false when the given date lies before the order date.
     */
    private Boolean isValidDeliveryDate(String date) {
        try {
            // The picked date is day/month/year, the order date as the form shows it, so a delivery
            // date on the same day as the order date is accepted; only a strictly earlier day returns false.
            if (new SimpleDateFormat("dd/MM/yyyy").parse(date).before(new SimpleDateFormat(DateFormats.datePattern).parse(orderDate))) {
                return false;
            }
            return true;
        } catch (ParseException ex) {
            ex.printStackTrace();
            return true;
        }
    }

    private void writeToPrinter(String text) {
        try {
            // Text is encoded with the platform default charset; write errors are printed and not
            // raised, so the caller is never told of a failed print.
            outputStream.write(text.getBytes());
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    private void confirmAndSave(String saveAction) {
        String string = getActivity().getString(com.elveren.advance_product_catalog.R.string.Confirmation_msg);
        // The update wording is used only when the action is "update" and the order is not new;
        // every other case keeps the plain confirmation message.
        if (action.equals("update") && !isNewOrder) {
            string = getActivity()
                    .getString(com.elveren.advance_product_catalog.R.string.Confirmation_order_update);
        }
        // Checks run in order: the cart must hold at least one item, then a real customer must be
        // selected, and only then is the confirmation dialog shown.
        if (orderStore.getCartItemCount().intValue() > 0) {
            CustomerSearchableSpinner spinner = customerSpinner;
            Product itemAtPosition = (Product) spinner.getItemAtPosition(spinner.getSelectedItemPosition());
            // The spinner's hint entry counts as no selection, so its display text is compared
            // against the hint string as well as checked for null.
            if (itemAtPosition.getName() != null && !itemAtPosition.getName()
                    .equals(getActivity()
                    .getString(com.elveren.advance_product_catalog.R.string.hint_customer_spinner))) {
                Dialog dialog = new AlertDialog.Builder(getActivity())
                        .setTitle(getActivity()
                        .getString(com.elveren.advance_product_catalog.R.string.Confirmation))
                        .setMessage(string)
                        .setPositiveButton(getString(com.elveren.advance_product_catalog.R.string.yes),
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        // Saving happens only from the positive button, with the action passed
                        // through unchanged.
                        SalesOrderFragment.this.shareOrderText(saveAction);
                        di.dismiss();
                    }
                }).setNegativeButton(com.elveren.advance_product_catalog.R.string.no,
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        di.dismiss();
                    }
                }).create();
                // The dialog cannot be dismissed by back or an outside tap, so the user must
                // answer yes or no.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else {
                Toast.makeText(getActivity(),
                        getActivity()
                        .getString(com.elveren.advance_product_catalog.R.string.please_select_customer_toast),
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getActivity(),
                    getActivity().getString(com.elveren.advance_product_catalog.R.string.please_add_product),
                    Toast.LENGTH_LONG).show();
        }
    }

    private void toggleFab() {
        // Acts as a toggle: a visible button is always hidden, and a hidden one is shown only if
        // the conditions below hold.
        if (fabButton.getVisibility() == View.VISIBLE) {
            fabButton.hide();
        } else {
            // The selected id is set to 1 before refreshCount is read, so the count reflects that
            // selection.
            addressRepository.setSelectedId(Integer.valueOf(1));
            // The button is shown only when the count is non-zero and at least one product is
            // selected; otherwise it stays hidden.
            if (addressRepository.refreshCount() != 0 && selectedProducts.size() != 0) {
                fabButton.show();
            } else {
                fabButton.hide();
            }
        }
    }

    public void checkPrintSubscription() {
        subscriptionManager = new SubscriptionManager(MainActivity.instance);
        // Printing needs both a purchase token and an active state on the print subscription;
        // failing either shows the upgrade dialog instead.
        if (subscriptionManager.getSubscription("printSubscription").getPurchaseToken() != null
                && subscriptionManager.getSubscription("printSubscription").isActive()) {
            findBluetoothDevices("connect_print");
        } else {
            new ImageDialogHelper().purchaseUpgradeDialog(getActivity()
                    .getString(com.elveren.advance_product_catalog.R.string.no_print_subscirption),
                    getActivity().getString(com.elveren.advance_product_catalog.R.string.print_subscription),
                    getActivity());
        }
    }

    public void showPrintSaveDialog() {
        // The load task runs before the dialog is built and is not awaited.
        formatter2.new LoadTask().execute(new Void[0]);
        Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(com.elveren.advance_product_catalog.R.layout.dialog_for_print_save);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RadioButton saveOption = (AppCompatRadioButton) dialog.findViewById(com.elveren.advance_product_catalog.R.id.save_order);
        RadioButton printSaveOption = (AppCompatRadioButton) dialog.findViewById(com.elveren.advance_product_catalog.R.id.print_save_order);
        ImageView closeButton = (ImageView) dialog.findViewById(com.elveren.advance_product_catalog.R.id.btnClose_print);
        // Labels change only for an existing order being updated; rate mode picks the rate wording
        // over the update wording.
        if (action.equals("update") && !isNewOrder) {
            if (OrderState.isRateMode) {
                saveOption.setText(getActivity().getString(com.elveren.advance_product_catalog.R.string.save_rate));
                printSaveOption.setText(getActivity()
                        .getString(com.elveren.advance_product_catalog.R.string.print_and_save));
            } else {
                saveOption.setText(getActivity().getString(com.elveren.advance_product_catalog.R.string.update_));
                printSaveOption.setText(getActivity()
                        .getString(com.elveren.advance_product_catalog.R.string.update_print));
            }
        }
        saveOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same customer check as the save confirmation: a null name or the spinner hint
                // blocks the action and shows a toast.
                if (SalesOrderFragment.this.selectedCustomer.getName() != null && !SalesOrderFragment.this.selectedCustomer.getName()
                        .equals(SalesOrderFragment.this.getActivity()
                        .getString(com.elveren.advance_product_catalog.R.string.hint_customer_spinner))) {
                    SalesOrderFragment.this.confirmAndSave("save");
                } else {
                    Toast.makeText(SalesOrderFragment.this.getActivity(),
                            SalesOrderFragment.this.getActivity()
                            .getString(com.elveren.advance_product_catalog.R.string.please_select_customer_toast),
                            Toast.LENGTH_LONG).show();
                }
                // The dialog closes whether or not the customer check passed.
                dialog.dismiss();
            }
        });
        printSaveOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SalesOrderFragment.this.selectedCustomer.getName() != null && !SalesOrderFragment.this.selectedCustomer.getName()
                        .equals(SalesOrderFragment.this.getActivity()
                        .getString(com.elveren.advance_product_catalog.R.string.hint_customer_spinner))) {
                    SalesOrderFragment.this.checkPrintSubscription();
                } else {
                    Toast.makeText(SalesOrderFragment.this.getActivity(),
                            SalesOrderFragment.this.getActivity()
                            .getString(com.elveren.advance_product_catalog.R.string.please_select_customer_toast),
                            Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void showSaveOptionsDialog() {
        formatter2.new LoadTask().execute(new Void[0]);
        Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(com.elveren.advance_product_catalog.R.layout.dialog_for_print_save);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RadioButton saveOption = (AppCompatRadioButton) dialog.findViewById(com.elveren.advance_product_catalog.R.id.save_order);
        // The plain save option is hidden in this dialog, though its label and listener are still
        // set below.
        saveOption.setVisibility(View.GONE);
        RadioButton printSaveOption = (AppCompatRadioButton) dialog.findViewById(com.elveren.advance_product_catalog.R.id.print_save_order);
        RadioButton saveContinueOption = (AppCompatRadioButton) dialog.findViewById(com.elveren.advance_product_catalog.R.id.save_continue_order);
        RadioButton shareTextOption = (AppCompatRadioButton) dialog.findViewById(com.elveren.advance_product_catalog.R.id.save_share_text);
        RadioButton sharePdfOption = (AppCompatRadioButton) dialog.findViewById(com.elveren.advance_product_catalog.R.id.save_share_pdf);
        RadioButton shareExcelOption = (AppCompatRadioButton) dialog.findViewById(com.elveren.advance_product_catalog.R.id.save_share_excel);
        RadioButton openExcelOption = (AppCompatRadioButton) dialog.findViewById(com.elveren.advance_product_catalog.R.id.save_open_excel);
        RadioButton openPdfOption = (AppCompatRadioButton) dialog.findViewById(com.elveren.advance_product_catalog.R.id.save_open_pdf);
        // Update wording for every option applies only to an existing order in update mode.
        if (action.equals("update") && !isNewOrder) {
            saveOption.setText(getActivity().getString(com.elveren.advance_product_catalog.R.string.update_));
            printSaveOption.setText(getActivity()
                    .getString(com.elveren.advance_product_catalog.R.string.print_and_update));
            saveContinueOption.setText(getActivity()
                    .getString(com.elveren.advance_product_catalog.R.string.update_continue));
            shareTextOption.setText(getActivity()
                    .getString(com.elveren.advance_product_catalog.R.string.update_share_text));
            sharePdfOption.setText(getActivity()
                    .getString(com.elveren.advance_product_catalog.R.string.update_share_pdf));
            shareExcelOption.setText(getActivity()
                    .getString(com.elveren.advance_product_catalog.R.string.update_share_excel));
            openExcelOption.setText(getActivity()
                    .getString(com.elveren.advance_product_catalog.R.string.update_open_excel));
            openPdfOption.setText(getActivity()
                    .getString(com.elveren.advance_product_catalog.R.string.update_open_pdf));
        }
        ImageView closeButton = (ImageView) dialog.findViewById(com.elveren.advance_product_catalog.R.id.btnClose_print);
        saveOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SalesOrderFragment.this.confirmAndSave("save");
                dialog.dismiss();
            }
        });
        printSaveOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SalesOrderFragment.this.checkPrintSubscription();
                dialog.dismiss();
            }
        });
        saveContinueOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SalesOrderFragment.this.confirmAndSave("save_continue");
                dialog.dismiss();
            }
        });
        shareTextOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SalesOrderFragment.this.shareOrderText("share_text");
                dialog.dismiss();
            }
        });
        sharePdfOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SalesOrderFragment.this.confirmAndSave("save_share");
                dialog.dismiss();
            }
        });
        openPdfOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SalesOrderFragment.this.confirmAndSave("open_pdf");
                dialog.dismiss();
            }
        });
        shareExcelOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SalesOrderFragment.this.confirmAndSave("share_excel");
                dialog.dismiss();
            }
        });
        openExcelOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SalesOrderFragment.this.confirmAndSave("saveOpen_excel");
                dialog.dismiss();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void setSpinnerCustomer(String code, int id, String name) {
        Product customer = new Product();
        customer.setName(name);
        customer.setId(id);
        customer.setCode(code);
        customerSpinner.selectCustomer(customer);
    }

    /**
     * Appends the billing and shipping addresses of the current customer to the given text.
     */
    private String appendAddresses(String text) {
        // Loading must come first because billingAddress and shippingAddress are read straight
        // after it.
        loadAddresses(customerName);
        if (!billingAddress.trim().equals("")) {
            text = text + "\n" + getActivity()
                    .getString(com.elveren.advance_product_catalog.R.string.billing_address_order_detail) + " "
                    + billingAddress;
        }
        // Each address line is added only when non-blank after trimming; both addresses are read
        // from fields filled by loadAddresses just before.
        return !shippingAddress.trim().equals("")
                ? text + "\n" + getActivity()
                .getString(com.elveren.advance_product_catalog.R.string.shipping_address_order_detail) + " "
                + shippingAddress : text;
    }

    /**
     * Returns one line item per readable cart entry; an empty cart gives an empty list.
     */
    private ArrayList<OrderLineItem> getOrderLineItems() {
        ArrayList<OrderLineItem> list = new ArrayList<>();
        JSONArray array = orderStore.getCartItems();
        if (array.length() > 0) {
            for (int index = 0; index < array.length(); index++) {
                try {
                    JSONObject jsonObject = array.getJSONObject(index);
                    OrderLineItem item = new OrderLineItem();
                    String shortName = jsonObject.getString("product_ShortName");
                    String quantity = jsonObject.getString("product_qty");
                    item.setName(shortName);
                    item.setQuantity(quantity);
                    // An empty rate gives rate and amount "0"; otherwise both are shown with two
                    // decimals, e.g. 12.5 becomes "12.50".
                    if (jsonObject.getString("product_rate").equals("")) {
                        item.setRate("0");
                        item.setAmount("0");
                    } else {
                        Double rate = Double.parseDouble(jsonObject.getString("product_rate"));
                        item.setRate(new DecimalFormat("0.00").format(rate));
                        Double amount = Double.parseDouble(jsonObject.getString("product_amount"));
                        item.setAmount(new DecimalFormat("0.00").format(amount));
                    }
                    item.setUnit(jsonObject.getString("unit_of_measurement"));
                    list.add(item);
                } catch (Exception ex) {
                    Log.d("JSONException", "" + ex);
                }
            }
        }
        return list;
    }

    public void hideFabMenu() {
        fabSaveLayout.setVisibility(View.GONE);
        fabSaveMoreLayout.setVisibility(View.GONE);
        fabOptionsLayout.setVisibility(View.GONE);
        fabShareLayout.setVisibility(View.GONE);
        fabPrintLayout.setVisibility(View.GONE);
        // Hides every menu layout and the backdrop, and resets the open flag so the next toggle
        // opens the menu.
        fabBackgroundView.setVisibility(View.GONE);
        isFabOpen = false;
    }

    private void collapseSection(Button button, LinearLayout layout) {
        layout.setVisibility(View.GONE);
        button.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                com.elveren.advance_product_catalog.R.drawable.downarrow_20x11, 0);
        button.setTextColor(getResources().getColor(com.elveren.advance_product_catalog.R.color.c_black));
    }

    private void expandSection(Button button, LinearLayout layout) {
        layout.setVisibility(View.VISIBLE);
        button.setTextColor(getResources().getColor(com.elveren.advance_product_catalog.R.color.c_black));
        button.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                com.elveren.advance_product_catalog.R.drawable.uparrow_20x11, 0);
    }

    /**
     * Writes the customer name into the next sheet row as three merged blocks and returns that row's index.
     */
    private int writeCustomerRow(HSSFSheet sheet, HSSFCellStyle style, int rowIndex) {
        // The customer row is always the row after rowIndex, and its index is returned so the
        // caller can continue below it.
        int nextRow = rowIndex + 1;
        HSSFRow row = sheet.createRow(nextRow);
        // The name goes in columns 0, 3 and 6, the first cell of each merged block; columns 1 to 8
        // all get the style so the merged borders look continuous.
        HSSFCell firstCell = row.createCell(0);
        firstCell.setCellValue(selectedCustomer.getName());
        firstCell.setCellStyle(style);
        HSSFCell middleCell = row.createCell(3);
        middleCell.setCellValue(selectedCustomer.getName());
        middleCell.setCellStyle(style);
        HSSFCell lastCell = row.createCell(6);
        lastCell.setCellValue(selectedCustomer.getName());
        lastCell.setCellStyle(style);
        row.createCell(1).setCellStyle(style);
        row.createCell(2).setCellStyle(style);
        row.createCell(4).setCellStyle(style);
        row.createCell(5).setCellStyle(style);
        row.createCell(7).setCellStyle(style);
        row.createCell(8).setCellStyle(style);
        // Three merged ranges on the same row: columns 0 to 2, 3 to 5 and 6 to 8.
        addMergedRegions(sheet, new CellRangeAddress(nextRow, nextRow, 0, 2), new CellRangeAddress(nextRow, nextRow, 3, 5),
                new CellRangeAddress(nextRow, nextRow, 6, 8));
        return nextRow;
    }

    /**
     * Stores every cart item again, one item per entry.
     */
    public void resaveCartItems() {
        try {
            // Temporary storage is cleared first so entries from an earlier pass are not kept
            // alongside the new ones.
            orderStore.clearAllDataWithTempStorage();
            JSONArray array = orderStore.getCartItems();
            if (array.length() > 0) {
                for (int index = 0; index < array.length(); index++) {
                    try {
                        // Each item is wrapped in its own one-element JSON array before being
                        // saved, e.g. an item becomes "[{...}]".
                        JSONArray singleItem = new JSONArray();
                        singleItem.put(array.getJSONObject(index));
                        String itemJson = singleItem.toString();
                        orderStore.saveTempCartItems(itemJson);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void shareWithValidation(Intent intent, String shareAction) {
        try {
            // With stock tracking on, sharing needs valid stock or permission for negative stock;
            // otherwise a toast is shown and nothing is shared. With tracking off, sharing always
            // goes ahead.
            if (settings2.isStockEnabled()) {
                if (checkStockAvailability(Boolean.valueOf(true))) {
                    saveOrder(intent, shareAction);
                } else if (settings2.isNegativeStockAllowed()) {
                    saveOrder(intent, shareAction);
                } else {
                    Toast.makeText(getActivity(),
                            getString(com.elveren.advance_product_catalog.R.string.order_valid_toast), Toast.LENGTH_LONG)
                            .show();
                }
            } else {
                saveOrder(intent, shareAction);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    static TextView billingText;
    static TextView shippingTextView;
    private String deliveryDateValue;
    private String text;



    /**
     * Saves a new order. It inserts the order header, writes its items (and stock movements when
     * enabled), then runs the requested follow-up action and resets the form. If any step throws,
     * the exception is only printed and the form is left as it was.
     */
    private void saveOrder(Intent shareIntent, String actionType) {

        try {
            MediaItem contactRequest = buildOrderRequest();
            // The orders insert reads the note, taxes, delivery date, number and code under these names.
            contactRequest.setComment(contactRequest.getHost());
            contactRequest.setTaxAmount("0");
            contactRequest.setAdjustment("0");
            contactRequest.setHash(contactRequest.getKey());
            contactRequest.setOrderNumber(orderId);
            contactRequest.setCode(customerCode);

            // A value of -1 means the header insert failed. In that case nothing else runs and the
            // failure toast is shown.
            long id = orderRepository.insertOrder(contactRequest);

            if (id != -1) {

                // The id of the row just inserted is read back here, and every item row is keyed
                // to it. This assumes no other order was inserted in between.
                MediaItem savedOrder = orderRepository.getLastOrder();

                int savedId = savedOrder.getIndex();

                ArrayList<CatalogNode> productList = buildProductList(savedOrder.getContent(), savedId, false);

                ArrayList<ContactCard> stockEntries = buildStockEntries(savedOrder.getContent(), savedId);

                String result;

                // Stock item and movement lists are passed only when both stock tracking and stock
                // updates are on. In every other case those arguments are null.
                if (settings2.isStockEnabled()) {
                    if (settings2.isStockUpdateEnabled()) {
                        ArrayList<InvoiceItem> stockItemList = buildStockUpdates(false);

                        ArrayList<InvoiceHeader> stockHeaderList = buildStockMovements(false);

                        result = orderRepository.buildReportFromItems(productList, selectedCustomer, orderPrefix, savedId, stockEntries,
                                stockItemList, stockHeaderList, null, null, null);
                    } else {
                        result = orderRepository.buildReportFromItems(productList, selectedCustomer, orderPrefix, savedId, stockEntries,
                                null, null, null, null, null);
                    }
                } else {
                    result = orderRepository.buildReportFromItems(productList, selectedCustomer, orderPrefix, savedId, stockEntries,
                            null, null, null, null, null);
                }

                // An empty string means success. Any other result rolls back the header row keyed
                // by savedId and stops, so the cart is kept for a retry.
                if (!result.equals("")) {
                    orderRepository.deleteOrdersById(savedId);
                    Toast.makeText(getActivity(),
                            getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
                    return;
                }


                // For "connect_print", streams are flushed only when the adapter exists and both
                // streams are open. Otherwise a toast explains why nothing was printed.
                if (actionType.equals("connect_print")) {
                    if (bluetoothAdapter == null) {
                        Toast.makeText(getActivity(),
                                getActivity().getString(R.string.no_bluetooth_ava), Toast.LENGTH_SHORT).show();
                    } else if (outputStream != null && inputStream != null) {
                        flushStreamsIfReady();
                    } else {
                        Toast.makeText(getActivity(),
                                getActivity().getString(R.string.print_device), Toast.LENGTH_SHORT).show();
                    }
                }

                saveSalesOrderSeries(contactRequest);


                // Once the order is saved, the draft it came from is removed. This happens only
                // for orders opened as drafts.
                if (OrderState.isDraftOrder) {

                    OrderSheetManager orderDB = new OrderSheetManager(getActivity());

                    orderDB.deleteDraftOrderItems(draftId);

                    orderDB.deleteDraftOrder(draftId);
                }


                // Each export action writes its file before the cart is cleared below. Moving the
                // clear earlier would export an empty order.
                if (actionType.equals("save_share")) {

                    pdfPath = createPdf();

                }
                if (actionType.equals("share_text")) {

                    shareOrder();

                }
                if (actionType.equals("open_pdf")) {

                    pdfPath = createPdfFile();

                }
                if (actionType.equals("share_excel")) {

                    excelPath = shareExcelFile();

                }
                if (actionType.equals("saveOpen_excel")) {

                    excelPath = createExcelFile();

                }

                // Both the cart and the temporary cart are cleared so the next order starts empty.
                orderStore.clearCartItems();
                orderStore.clearTempCartItems();

                deliveryDateText.setText("");
                searchInput.setText("");
                // Delivery dates live in shared static state and would carry over into the next
                // order, so they are reset here.
                OrderState.deliveryDate = "";
                OrderState.deliveryDateRaw = "";
                customerSpinner.setSelection(0);
                clearOrderFields();

                // Track the order save event
                Analytics.getInstance().trackEvent("Sales Order", "Save", "Sales Cart Order Form", 1L);


                Toast.makeText(getActivity(),
                        getActivity().getString(R.string.order_saved), Toast.LENGTH_SHORT).show();

                // This pops the back stack once. A plain "save" pops a second time. Every other
                // action instead opens the order list.
                getActivity().getSupportFragmentManager().popBackStack();

                if (actionType.equals("save")) {
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    formatter2.openScreen("Sales Order List", null);
                }

            } else {
                Toast.makeText(getActivity(),
                        getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Builds the plain-text summary of the order for sharing, then routes it. Updates to non-draft
     * orders are checked against stock first, and everything else goes through
     * shareWithValidation.
     */
    private void shareOrderText(String actionType) {
        String content = "";

        String companyInfo =settings.getCurrentUom().getFirmName();


        // Order number and firm info are controlled by separate settings. An empty firm name
        // behaves as if firm info were hidden.
        if(settings2.isOrderNumberShown()){

            if(settings2.isFirmInfoShown()){

                if(!companyInfo.equals("")){

                    // appendFirmInfo receives the current content and its result is appended to
                    // it. Since content is still empty at this point, nothing is duplicated.
                    content+= appendFirmInfo(content);

                    content+="\n";

                    content+="#"+orderPrefix+orderId+"\n";



                }
                else {

                    content+="#"+orderPrefix+orderId+"\n";

                }

            }
            else {

                content+="#"+orderPrefix+orderId+"\n";

            }
        }
        else {
            if(settings2.isFirmInfoShown()){
                if(!companyInfo.equals("")) {


                    content+="\n";

                    content+= appendFirmInfo("");

                    content+="\n";

                }
            }
        }

        // The delivery date line is included only when a date has been picked. The order date and
        // customer lines are always present.
        if(!OrderState.deliveryDate.equals("")){

            content+= getActivity().getString(R.string.order_date_export_collon)+" "+orderDate+"\n"+getActivity().getString(R.string.delivery_date_collon)+" "+OrderState.deliveryDate+"\n" +getActivity().getString(R.string.customer_field)+" "+selectedCustomer.getName()+"\n";
        }
        else {

            content+= getActivity().getString(R.string.order_date_export_collon)+" "+orderDate+"\n" +getActivity().getString(R.string.customer_field)+" "+selectedCustomer.getName()+"\n";
        }

        content= resolveDisplayValue(content,selectedCustomer);

        JSONArray cartRecords = orderStore.getCartItems();

        if(cartRecords.length()>0){

            content+="\n"+getActivity().getString(R.string.order_products);

            for (int i = 0; i < cartRecords.length(); i++) {
                // Each cart row is parsed independently. A malformed row is logged and skipped, so
                // the rest of the list is still shared.
                JSONObject jsonObject = null;
                try {
                    jsonObject = cartRecords.getJSONObject(i);

                    String product_qty=jsonObject.getString("product_qty");
                    String product_shortName=jsonObject.getString("product_ShortName");

                    String unit_of_measurement="";

                    if(settings2.isUnitShown()){

                         unit_of_measurement=jsonObject.getString("unit_of_measurement");

                    }


                    // An empty rate means the item has no price, and only name, quantity and unit
                    // are written. For example, rate "12.5" prints as "@12.50".
                    if(jsonObject.getString("product_rate").equals("")) {

                        content +="\n"+ product_shortName + "-" + product_qty+unit_of_measurement;
                    }
                    else {

                        String rate= jsonObject.getString("product_rate");
                        String amount= jsonObject.getString("product_amount");


                        Double price=Double.parseDouble(rate);

                        String printPrice=new java.text.DecimalFormat("0.00").format(price);

                        if(settings2.isAmountShown()){

                            content +="\n"+ product_shortName + "-" + product_qty+unit_of_measurement+"@" + printPrice + "="+currencySymbol+" "+amount+"\n";

                        }
                        else {
                            content +="\n"+ product_shortName + "-" + product_qty+unit_of_measurement+"@" + printPrice + "\n";

                        }


                    }
                } catch (Exception e) {
                    Log.d("JSONException",""+e);
                }
            }

        }

        if(settings2.isTotalAmountShown()){

            String totalAmount=orderStore.getCartAmountTotal();

            // A total of "0" or an empty total is omitted, as are the weight and volume totals
            // below. A quantity total of "0" is still printed.
            if(totalAmount!=null && !totalAmount.equals("") && !totalAmount.equals("0")) {

                content += "\n"+getActivity().getString(R.string.total_amount);
                content += " "+currencySymbol+" "+ formatter2.formatPrice(totalAmount);
            }

        }

        if(settings2.isTotalQtyShown()){

            String totalQty=orderStore.getCartQtyTotal();

            if(totalQty!=null && !totalQty.equals("")) {

                content += "\n"+getActivity().getString(R.string.total_qty);
                content += " "+totalQty;
            }

        }

    if(settings2.isTotalWeightShown()){

        String totalWeight=orderStore.getCartWeightTotal();

        if(totalWeight!=null && !totalWeight.equals("") && !totalWeight.equals("0")) {

            content += "\n"+getActivity().getString(R.string.total_weight);
            content += " "+totalWeight+"Kg";
        }

    }
    else {
        Log.d("TotalWeight",""+settings2.isTotalWeightShown());
    }

        if(settings2.isTotalVolumeShown()){

            String totalVolume=orderStore.getCartVolumeTotal();

            if(totalVolume!=null && !totalVolume.equals("") && !totalVolume.equals("0")) {

                content += "\n"+getActivity().getString(R.string.total_volume);
                content += " "+totalVolume+"Ltr";
            }

        }

        // The comment line is shown when either the stored comment or the search field has text.
        // Only the trimmed field text is printed.
        if(!comment.equals("") || !searchInput.getText().toString().trim().equals("")){

            content += "\n"+getActivity().getString(R.string.comment);
            content += " "+searchInput.getText().toString().trim();
        }


        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

        shareIntent.setType("text/plain");



        shareIntent.putExtra(Intent.EXTRA_TEXT, content);




        // Only an update to an existing, non-draft order goes through the stock check in
        // shareIfValid. New orders and drafts are handled by shareWithValidation.
        if (action.equals("update") && !isNewOrder) {

            if (OrderState.isDraftOrder) {


                shareWithValidation(shareIntent, actionType);


            } else {

                shareIfValid(shareIntent, actionType);


            }


        }
        else
        {

            shareWithValidation(shareIntent, actionType);

        }

    }

 /**
  * Builds a six-column PDF item table. Only five header labels follow the "#" cell, so the header
  * row is exactly six cells wide. The widths array must keep six entries, because iText rejects a
  * widths array whose length differs from the column count.
  */
 private PdfPTable createSixColumnTable(Font tableHeaderFont, Font tableRowFont, String currencySymbol) {
     PdfPTable pdfPTable = new PdfPTable(6);
     try {
         String[] columnHeaders = {
                 getString(R.string.product_name_head),
                 getString(R.string.code_barcode),
                 getString(R.string.qty_hint),
                 getString(R.string.price),
                 getString(R.string.amount)
         };
         pdfPTable.setWidthPercentage(100.0f);
         int[] columnWidths = new int[]{1, 5, 3, 1, 2, 2};
         pdfPTable.setWidths(columnWidths);
         BaseColor headerBackgroundColor = new CMYKColor(0, 13, 87, 3);
         // The "#" header cell is added before the loop. Adding it afterwards would shift every
         // label one column to the right.
         pdfPTable.addCell(createColoredCell("#", 1, 6.0f, 0, 0, headerBackgroundColor, Element.ALIGN_MIDDLE));
         // This array is indexed by the loop over columnHeaders, so it must have at least as many
         // entries as there are headers.
         int[] columnAlignments = new int[]{Element.ALIGN_LEFT, Element.ALIGN_RIGHT, Element.ALIGN_RIGHT, Element.ALIGN_RIGHT, Element.ALIGN_RIGHT};
         for (int i = 0; i < columnHeaders.length; i++) {
             pdfPTable.addCell(createColoredCell(columnHeaders[i], 1, 6.0f, 0, columnAlignments[i], headerBackgroundColor, Element.ALIGN_LEFT));
         }
         addOrderItems(pdfPTable, tableHeaderFont, tableRowFont, currencySymbol);
         // A blank row spanning all six columns closes the table. If the colspan differs from the
         // column count, the last row is left partly filled.
         pdfPTable.addCell(createColoredCell(" ", 6, 0, 0, 1, BaseColor.WHITE, Element.ALIGN_LEFT));
     } catch (DocumentException e) {

     }
     return pdfPTable;
 }

    /**
     * This is the seven-column variant, which adds a unit header. It follows the same rule: "#"
     * plus six labels makes seven cells, and the widths array must have seven entries.
     */
    private PdfPTable createSevenColumnTable(Font tableHeaderFont, Font tableRowFont, String currencySymbol) {
        PdfPTable pdfPTable = new PdfPTable(7);
        try {
            String[] columnHeaders = {
                    getString(R.string.product_name_head),
                    getString(R.string.code_barcode),
                    getString(R.string.qty_hint),
                    getString(R.string.price),
                    getString(R.string.unit),
                    getString(R.string.amount)
            };
            pdfPTable.setWidthPercentage(100.0f);
            int[] columnWidths = new int[]{1, 5, 3, 1, 2, 1, 2};
            pdfPTable.setWidths(columnWidths);
            BaseColor headerBackgroundColor = new CMYKColor(0, 13, 87, 3);
            pdfPTable.addCell(createColoredCell("#", 1, 6.0f, 0, 0, headerBackgroundColor, Element.ALIGN_MIDDLE));
            // This array has six entries, one for each header label. The "#" cell takes its
            // alignment from its own call instead.
            int[] columnAlignments = new int[]{
                    Element.ALIGN_LEFT,
                    Element.ALIGN_RIGHT,
                    Element.ALIGN_RIGHT,
                    Element.ALIGN_RIGHT,
                    Element.ALIGN_RIGHT,
                    Element.ALIGN_RIGHT};
            for (int i = 0; i < columnHeaders.length; i++) {
                pdfPTable.addCell(createColoredCell(columnHeaders[i], 1, 6.0f, 0, columnAlignments[i], headerBackgroundColor, Element.ALIGN_LEFT));
            }
            addOrderItems(pdfPTable, tableHeaderFont, tableRowFont, currencySymbol);
            // This closing row spans seven columns, matching the column count of this table.
            pdfPTable.addCell(createColoredCell(" ", 7, 0, 0, 1, BaseColor.WHITE, Element.ALIGN_LEFT));
        } catch (DocumentException e) {

        }
        return pdfPTable;
    }

    /**
     * Puts prefix in front of the current text. If text is null, the result ends in "null".
     */
    public void prependText(String prefix) {
        String oldString = text;
        text = prefix;
        text = text + oldString;
    }


    /**
     * Turns on Bluetooth if it is off and lists the devices already paired. Enabling is
     * asynchronous, so the list may be empty until the user agrees.
     */
    private void findBluetoothDevices(String actionType)
    {
        try{
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if(bluetoothAdapter==null){Toast.makeText(getActivity(),getActivity().getString(R.string.blu_Adp_not_ava), Toast.LENGTH_SHORT).show();}
            else{
                if(!bluetoothAdapter.isEnabled()){
                    Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBT, 0);
                }
            }

            if(bluetoothAdapter!=null) {
                Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
                ArrayList<BluetoothDevice> pairedDeviceArrayList = new ArrayList<BluetoothDevice>();

                // Only bonded devices are offered. An empty list is still passed on, so the picker
                // can show that nothing is paired.
                if (pairedDevices.size() > 0) {
                    for (BluetoothDevice pairedDevice : pairedDevices) {
                        pairedDeviceArrayList.add(pairedDevice);
                    }
                }

                showDeviceList(pairedDeviceArrayList, actionType);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    // Picks the billing and shipping addresses out of the customer's address list
    private void assignAddresses(Product customer) {

        billingAddress3 = new ProductInfo();
        shippingAddress2 = new ProductInfo();

        if (customer.getAddresses() != null && customer.getAddresses().size() > 0) {

            for (int i = 0; i < customer.getAddresses().size(); i++) {

                String addressTypeKey = customer.getAddresses().get(i).getAddressType();

                switch (addressTypeKey) {

                    case "billing":

                        billingAddress3 = customer.getAddresses().get(i);

                        break;

                    case "shipping":

                        shippingAddress2 = customer.getAddresses().get(i);

                        break;

                    case "billingShippingSame":

                        billingAddress3 = customer.getAddresses().get(i);

                        shippingAddress2 = customer.getAddresses().get(i);

                        break;
                }
            }

        }
    }



    /**
     * Returns a one-element list with commission and amount totals. Empty totals become "0" so
     * that later numeric parsing does not fail.
     */
    private ArrayList<ContactCard> buildSummaryList() {

        String commTotal = orderStore.getCartCommissionTotal().equals("") ? "0" : orderStore.getCartCommissionTotal();
        String amtTotal  = orderStore.getCartAmountTotal().equals("")     ? "0" : orderStore.getCartAmountTotal();

        ContactCard summary = new ContactCard();
        summary.setTag(commTotal);
        summary.setUrl(amtTotal);

        ArrayList<ContactCard> summaryList = new ArrayList<>();
        summaryList.add(summary);

        return summaryList;
    }


    /**
     * Adds the three merged regions to the sheet in the order given.
     */
    private void addMergedRegions(HSSFSheet sheet, CellRangeAddress first, CellRangeAddress second, CellRangeAddress third) {
        sheet.addMergedRegion(first);
        sheet.addMergedRegion(second);
        sheet.addMergedRegion(third);
    }

    /**
     * Updates an existing order only if stock allows it. Stock is checked only when stock tracking
     * is on, and a shortage blocks the update unless ordering without stock is allowed.
     */
    private void shareIfValid(Intent shareIntent, String indicator) {


        try {

            Boolean isAvailable= checkStockAvailability(false);

            if(settings2.isStockEnabled()) {

                if (isAvailable) {

                    updateExistingOrder(shareIntent, indicator);

                } else {

                    if (settings2.isOrderWithoutStockAllowed()) {

                        updateExistingOrder(shareIntent, indicator);

                    } else {
                        Toast.makeText(getActivity(),
                                getString(R.string.order_valid_toast), Toast.LENGTH_LONG).show();

                    }

                }
            }
            else {

                updateExistingOrder(shareIntent, indicator);

            }

        } catch (Exception e) {

            e.printStackTrace();

        }


    }

    /**
     * Updates an existing order, keyed by orderPrefix and orderId, and runs the same follow-up
     * actions as saving a new one. A non-empty result shows the failure toast and keeps the cart.
     */
    private void updateExistingOrder(Intent shareIntent, String actionType) {

        try {

            MediaItem orderRequest = buildOrderRequest();
            ArrayList<CatalogNode> productList = buildProductList(orderPrefix,orderId,true);
            Pair<ArrayList<ContactCard>, String> customerEntries = quoteId != 0 ? null : buildStockEntryUpdate(orderPrefix,orderId);
            String orderResult;
            // A quote is written back to its own tables (OrderSheetManager.updateQuote), not as an order.
            if (quoteId != 0) {
                orderRequest.setOrder(quoteId);
                orderResult = orderRepository.updateQuote(orderRequest, productList, selectedCustomer) > 0 ? "" : "failed";
            } else if (settings2.isStockEnabled()) {
                if (settings2.isStockUpdateEnabled()) {
                    ArrayList<InvoiceItem> stockOrdersList = buildStockUpdates(true);
                    ArrayList<InvoiceHeader> stockUpdatesList = buildStockMovements(true);
                    orderResult = orderRepository.buildInvoiceReport(orderRequest,productList,customerEntries,stockOrdersList,stockUpdatesList, null, null, null);
                } else {
                    orderResult = orderRepository.buildInvoiceReport(orderRequest,productList,customerEntries, null, null, null, null, null);
                }
            } else {
                orderResult = orderRepository.buildInvoiceReport(orderRequest,productList,customerEntries, null, null, null, null, null);
            }
            if (orderResult.equals("")) {
                if (actionType.equals("connect_print")) {
                    if (bluetoothAdapter == null) {
                        Toast.makeText(getActivity(),
                                getActivity().getString(R.string.no_bluetooth_ava), Toast.LENGTH_SHORT).show();
                    } else if (outputStream != null && inputStream != null) {
                        flushStreamsIfReady();
                    } else {
                        Toast.makeText(getActivity(),
                                getActivity().getString(R.string.print_device), Toast.LENGTH_SHORT).show();
                    }
                }

                if (actionType.equals("save_share")) {
                    pdfPath = createPdf();

                }
                if (actionType.equals("share_text")) {
                    shareOrder();

                }
                if (actionType.equals("open_pdf")) {
                    pdfPath = createPdfFile();

                }
                if (actionType.equals("share_excel")) {
                    excelPath = shareExcelFile();

                }
                if (actionType.equals("saveOpen_excel")) {
                    excelPath = createExcelFile();

                }

                orderStore.clearCartItems();
                orderStore.clearTempCartItems();

                deliveryDateText.setText("");
                searchInput.setText("");
                OrderState.deliveryDate = "";
                OrderState.deliveryDateRaw = "";
                customerSpinner.setSelection(0);
                clearOrderFields();


                // Track the order update event
                Analytics.getInstance().trackEvent("Sales Order", "Update", "Sales Cart Order Form", 1L);

                Toast.makeText(getActivity(), getActivity().getString(R.string.order_updated), Toast.LENGTH_SHORT).show();

                if (actionType.equals("save")) {
                    // The orderSaved flag is set only on a plain save of an update. It is static,
                    // so it stays set after this fragment is gone.
                    orderSaved = true;
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    // Non-save update actions go back to the order form, while saving a new order
                    // opens the order list.
                    formatter2.openScreen("Standard Order Form", null);
                }
            } else {
                Toast.makeText(getActivity(),
                        getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Builds sales order documents, sheet rows and printer output.
    CatalogDatabaseHelper catalogDatabaseHelper;
    AppUtils appUtils;
    private SheetSyncManager sheetSyncManager;
    private String savedValue;
    private String stringValue;
    private ConfigRecord configRecord = null;

    /**
     * Returns a three-column table: a header row, then the customer name repeated once per column,
     * then one detail cell per column and a blank spacer row. A DocumentException is only printed,
     * so the caller may receive a table with fewer cells than that.
     */
    private PdfPTable buildOrderTable(Font fontBold, Font font) {
        PdfPTable table = new PdfPTable(3);
        try {

            table.setWidthPercentage(100);
            int[] columnWidths = {2, 2, 2};
            table.setWidths(columnWidths);
            //add order master table header
            PdfPCell cell = createColoredCell(getString(R.string.customerDetails_table_pdf), 1, 6f, 0f, 0, new CMYKColor(0, 13, 87, 3), 0);
            table.addCell(cell);
            cell = createColoredCell(getString(R.string.billingDetails_table_pdf), 1, 6f, 0f, 0, new CMYKColor(0, 13, 87, 3), 0);
            table.addCell(cell);
            cell = createColoredCell(getString(R.string.shippingDetails_table_pdf), 1, 6f, 0f, 0, new CMYKColor(0, 13, 87, 3), 0);
            table.addCell(cell);
            // Assumes the spinner holds Product items and has a selection. The result is kept in
            // the field because addNotesRow reads it later.
            selectedCustomer = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
            table.addCell(createCell(selectedCustomer.getName(), Element.ALIGN_LEFT, 0, 0, font));
            table.addCell(createCell(selectedCustomer.getName(), Element.ALIGN_LEFT, 0, 0, font));
            table.addCell(createCell(selectedCustomer.getName(), Element.ALIGN_LEFT, 0, 0, font));


            // When a discount is present it starts the text and code and color follow on new
            // lines. Without one, code starts the text and color follows on a new line, so an
            // empty code leaves a leading newline before the color.
            String customer = "";
            if (selectedCustomer.getDiscount() != null && !selectedCustomer.getDiscount().equals("")) {
                customer = String.valueOf(selectedCustomer.getDiscount());
                if (selectedCustomer.getCode() != null && !selectedCustomer.getCode().equals("")) {
                    customer = customer + "\n" + selectedCustomer.getCode();
                }
                if (selectedCustomer.getColor() != null && !selectedCustomer.getColor().equals("")) {
                    customer = customer + "\n" + selectedCustomer.getColor();
                }
            } else {
                if (selectedCustomer.getCode() != null && !selectedCustomer.getCode().equals("")) {
                    customer = customer + selectedCustomer.getCode();
                }
                if (selectedCustomer.getColor() != null && !selectedCustomer.getColor().equals("")) {
                    customer = customer + "\n" + selectedCustomer.getColor();
                }
            }

            // The address fields must be assigned before buildAddressLines runs, because it reads
            // them.
            assignAddresses(selectedCustomer);
            addressBook = new MediaItem();
            // buildAddressLines is called twice, so its work runs twice. The first value goes to
            // the billing column and the second to the shipping column.
            String thirdString = buildAddressLines().first;
            String fourthString = buildAddressLines().second;
            if (orderRepository.getRowsByKey(orderPrefix, orderId) != null) {
                addressBook.setPages(orderRepository.getRowsByKey(orderPrefix, orderId));
            }
            // Both branches add the same cells, so the order lookup does not change the table
            // layout. It only fills addressBook, and addFieldRow later reads its source.
            if (addressBook.getPages().size() > 0) {
                addAddressCells(table, customer, thirdString, fourthString);

                table.addCell(createColoredCell(" ", 3, 0f, 0f, 1, BaseColor.WHITE, 0));
            } else {
                addAddressCells(table, customer, thirdString, fourthString);
                table.addCell(createColoredCell(" ", 3, 0f, 0f, 1, BaseColor.WHITE, 0));
            }
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        return table;

    }


    /**
     * Writes the notes row one below the given row and returns that row index. The row is split
     * into three merged bands, columns 0 to 2, 3 to 5 and 6 to 8, holding the customer color,
     * billing zip code and shipping zip code.
     */
    private int addNotesRow(HSSFSheet table, HSSFCellStyle style2, int row) {
        String billingNotes2 = "";
        if (selectedCustomer.getColor() != null && !selectedCustomer.getColor().equals("")) {
            billingNotes2 = selectedCustomer.getColor();
        }
        int notesRow = row + 1;
        // Each cell is styled even when it gets no text, so borders are drawn across the whole
        // band.
        HSSFRow rowTwo = table.createRow(notesRow);
        HSSFCell cellTwo = rowTwo.createCell(0);
        cellTwo.setCellValue(billingNotes2);
        cellTwo.setCellStyle(style2);
        applyCellStyle(style2, rowTwo);
        HSSFCell cellThree = rowTwo.createCell(6);
        if (shippingAddress2 != null) {
            if (shippingAddress2.getThumbUrl() != null && !shippingAddress2.getThumbUrl().trim().equals("") ) {
                billAddressText = shippingAddress2.getThumbUrl();
                cellThree.setCellValue(shippingAddress2.getThumbUrl());
            } else {
                // When the shipping zip code is blank, billAddressText is appended with a newline
                // and that blank zip code instead of being replaced.
                billAddressText = billAddressText + '\n' + shippingAddress2.getThumbUrl();
            }
        }
        cellThree.setCellStyle(style2);
        cellThree = rowTwo.createCell(3);
        if (billingAddress3 != null) {
            if (billingAddress3.getThumbUrl() != null && !billingAddress3.getThumbUrl().trim().equals("") ) {
                billingNotes = billingAddress3.getThumbUrl();
                cellThree.setCellValue(billingAddress3.getThumbUrl());
            } else {
                billingNotes = billingNotes + '\n' + billingAddress3.getThumbUrl();
            }
        }
        cellThree.setCellStyle(style2);
        addMergedRegions(table, new CellRangeAddress(notesRow, notesRow, 0, 2),
                new CellRangeAddress(notesRow, notesRow, 3, 5),
                new CellRangeAddress(notesRow, notesRow, 6, 8));
        return notesRow;
    }


    /**
     * Shows the liquid total only when the feature is on and the total is not empty or "0". When
     * the feature is on but the total is empty or zero, the views keep their current visibility.
     */
    private void updateLiquidVisibility(TextView tvSalesOrdertLabelLtr, TextView tvLiquidtLabel, LinearLayout tvTotalLiquid, View divider) {
        if (configRecord.isLiquidEnabled()) {
            String totalQty = "";
            totalQty = cartPreferences.getTotalLiquid();
            if (totalQty != null && !totalQty.equals("") && !totalQty.equals("0")) {
                tvSalesOrdertLabelLtr.setVisibility(View.VISIBLE);
                tvSalesOrdertLabelLtr.setText(totalQty + " Ltr");
                tvLiquidtLabel.setVisibility(View.VISIBLE);
                tvTotalLiquid.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            }
        } else {
            tvSalesOrdertLabelLtr.setVisibility(View.GONE);
            tvTotalLiquid.setVisibility(View.GONE);
            tvLiquidtLabel.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        // The divider is decided again from all four totals, which overrides whatever the liquid
        // branch set for divider.
        if (configRecord.isTotalQuantityEnabled() || configRecord.isLiquidEnabled() || configRecord.isWeightEnabled() || configRecord.isTotalAmountEnabled()) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
    }


    /**
     * Each present firm field is appended to the share text. Name, tax number, contact and email
     * each end with a newline. Address, area, city and state end with ", ", and the pin code
     * closes the line. For example, with only city "X" and pin "1", the added text is "X, 1\n".
     */
    private String appendFirmInfo(String shareText) {
        if (configRecord.isFirmInfoEnabled()) {
            // A new DataGateway is created on every call, and getCurrentUom() is called again for
            // every check and read.
            DataGateway db = new DataGateway(getActivity());
            if (db.getCurrentUom().getFirmName() != null && !db.getCurrentUom().getFirmName().equals("")) {
                String firmName = db.getCurrentUom().getFirmName();
                shareText = shareText + getActivity().getString(R.string.firm_name_share_text) + " " + firmName + "\n";
            }
            if (db.getCurrentUom().getGstNumber() != null && !db.getCurrentUom().getGstNumber().equals("")) {
                String firmGst = db.getCurrentUom().getGstNumber();
                shareText = shareText + db.getCurrentUom().getGstLabel() + " " + firmGst + "\n";
            }
            if (db.getCurrentUom().getContactNumber() != null && !db.getCurrentUom().getContactNumber().equals("")) {
                String firmContact = db.getCurrentUom().getContactNumber();
                shareText = shareText + getActivity().getString(R.string.contact_no) + " " + firmContact + "\n";
            }
            if (db.getCurrentUom().getEmail() != null && !db.getCurrentUom().getEmail().equals("")) {
                String firmEmail = db.getCurrentUom().getEmail();
                shareText = shareText + getActivity().getString(R.string.firm_email) + " " + firmEmail + "\n";
            }
            if (db.getCurrentUom().getAddress() != null && !db.getCurrentUom().getAddress().equals("")) {
                String firmAddress = db.getCurrentUom().getAddress();
                shareText = shareText + getActivity().getString(R.string.firm_address) + " " + firmAddress + ", ";
            }
            if (db.getCurrentUom().getArea() != null && !db.getCurrentUom().getArea().equals("")) {
                String firmArea = db.getCurrentUom().getArea();
                shareText = shareText + firmArea + ", ";
            }
            if (db.getCurrentUom().getCity() != null && !db.getCurrentUom().getCity().equals("")) {
                String firmCity = db.getCurrentUom().getCity();
                shareText = shareText + firmCity + ", ";
            }
            if (db.getCurrentUom().getState() != null && !db.getCurrentUom().getState().equals("")) {
                String firmState = db.getCurrentUom().getState();
                shareText = shareText + firmState + ", ";
            }
            if (db.getCurrentUom().getPinCode() != null && !db.getCurrentUom().getPinCode().equals("")) {
                String firmPin = db.getCurrentUom().getPinCode();
                shareText = shareText + firmPin + "\n";
            }
            if (shareText.endsWith(", ")) // no zip code: the line break still ends the address
                shareText = shareText.substring(0, shareText.length() - 2) + "\n";

        }
        return shareText;
    }


    /**
     * The addresses are read in list order, so a later entry of the same type replaces an earlier
     * one. A "billingShippingSame" entry sets both addresses. Any type that is missing stays an
     * empty ProductInfo.
     */
    private void loadAddresses(String customerName) {
        // Loads the customer's addresses and picks out the billing and shipping ones.
        try {
            ProductInfo address;
            ProductInfo billingAddress = new ProductInfo();
            ProductInfo shippingAddress = new ProductInfo();
            // These fields are cleared before the lookup, so an empty customer name or an empty
            // result leaves them blank and buildAddressLines is not called.
            this.shippingAddress = "";
            this.billingAddress = "";
            ArrayList<ProductInfo> addressList = new ArrayList<ProductInfo>();
            if (customerName != null && !customerName.equals("")) {
                addressList = addressRepository.loadAddresses(customerName);
            }
            if (addressList != null && addressList.size() > 0) {
                for (int i = 0; i < addressList.size(); i++) {
                    address = addressList.get(i);
                    switch (address.getType()) {
                        case "billingShippingSame":
                            billingAddress = addressList.get(i);
                            shippingAddress = addressList.get(i);
                            break;

                        case "shipping":
                            shippingAddress = addressList.get(i);
                            break;

                        case "billing":
                            billingAddress = addressList.get(i);
                            break;
                    }
                }
                buildAddressLines(billingAddress, shippingAddress);


            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The dialog opens only when the cart has items and a real customer is chosen, meaning the
     * spinner text is not the hint entry. Otherwise a toast explains what is missing. The share
     * runs only after "yes".
     */
    private void confirmSave2(final String shareText) {
        String msg = getActivity().getString(R.string.Confirmation_msg);
        // The update wording is used only when the action is "update" and the order is not new.
        if (action.equals("update") && !isNewOrder) {
            msg = getActivity().getString(R.string.Confirmation_order_update);
        }
        if (cartPreferences.getItemCount() > 0) {
            Product selectedCustomer = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
            if (selectedCustomer.getName() != null && !selectedCustomer.getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {
                AlertDialog myQuittingDialogBox = new AlertDialog.Builder(getActivity())
                        .setTitle(getActivity().getString(R.string.Confirmation))
                        .setMessage(msg)
                        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                shareOrderText(shareText);
                                dialog.dismiss();

                            }

                        })
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                myQuittingDialogBox.setCancelable(false);
                myQuittingDialogBox.setCanceledOnTouchOutside(false);
                myQuittingDialogBox.show();

            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_customer_toast), Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.please_add_product), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Writes a style command, then an alignment command, then the text and a line feed to
     * outputStream. A style or align value outside the listed cases sends no command, so the
     * printer keeps its previous setting. Write errors are printed and the rest of the line is
     * dropped.
     */
    private void printLine(String text, int style, int align) {

        byte[] normal = {0x1B, 0x21, 0x08};  // 0- normal size text
        byte[] normals = {0x1B, 0x21, 0x20};
        byte[] smalls = {0x1B, 0x21, 0x10};
        byte[] boldm = {0x1B, 0x21, 0x00};
        // Turns the last byte of the bold command from 0 to 1 before it is sent.
        boldm[2] |= 1;
        try {
            switch (style) {
                case 0:
                    outputStream.write(boldm);
                    break;
                case 1:
                    outputStream.write(normal);
                    break;
                case 2:
                    outputStream.write(normals);
                    break;
                case 3:
                    outputStream.write(smalls);
                    break;
            }
            switch (align) {
                case 0:
                    //left align
                    outputStream.write(PrinterCommands.alignLeft);
                    break;
                case 1:
                    //center align
                    outputStream.write(PrinterCommands.alignCenter);
                    break;
                case 2:
                    //right align
                    outputStream.write(PrinterCommands.alignRight);
                    break;
            }
            // getBytes() uses the platform default charset, so what the printer receives depends
            // on the device encoding.
            outputStream.write(text.getBytes());
            outputStream.write(0x0A);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns a new style from the workbook with hair borders on all four sides and with the given
     * font. createHighlightedStyle makes the same style and also aligns it right.
     */
    private HSSFCellStyle createBorderedFontStyle(HSSFWorkbook workbook, HSSFFont fontStyle) {
        HSSFCellStyle style = workbook.createCellStyle();
        style.setBorderBottom(HSSFCellStyle.BORDER_HAIR);
        style.setBorderLeft(HSSFCellStyle.BORDER_HAIR);
        style.setBorderRight(HSSFCellStyle.BORDER_HAIR);
        style.setBorderTop(HSSFCellStyle.BORDER_HAIR);
        style.setFont(fontStyle);
        return style;
    }

    /**
     * The header cell has only top and bottom rules, each 1pt wide. They share the same CMYK color
     * used for the order table headers.
     */
    private PdfPCell createHeaderCell(String text, int col, int order) {
        Font font1 = FontFactory.getFont(getFontAssetPath(), BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 14f, Font.BOLD, BaseColor.BLACK);
        PdfPCell cell = new PdfPCell(new Phrase(text, font1));
        cell.setColspan(col);
        cell.setHorizontalAlignment(order);
        cell.setPaddingBottom(6);
        cell.setBorder(0);
        cell.setUseVariableBorders(true);
        cell.setBorderWidthBottom(1f);
        cell.setBorderWidthTop(1f);
        cell.setBorderColor(new CMYKColor(0, 13, 87, 3));
        return cell;
    }


    /**
     * The strings "null" and null are both treated as missing and replaced with a blank cell, so
     * each call always adds exactly three cells and fills one table row. For blanks the first
     * column passes 0 and the other two pass 1 to createHeaderCell.
     */
    private void addAddressCells(PdfPTable bTable, String customer, String thirdString, String fourthString) {
        if (customer != null && !customer.equals("null")) {
            bTable.addCell(createHeaderCell(customer, 0));
        } else {
            bTable.addCell(createHeaderCell(" ", 0));
        }
        if (thirdString != null && !thirdString.equals("null"))
            bTable.addCell(createHeaderCell(thirdString, 0));
        else bTable.addCell(createHeaderCell(" ", 1));
        if (fourthString != null && !fourthString.equals("null"))
            bTable.addCell(createHeaderCell(fourthString, 0));
        else bTable.addCell(createHeaderCell(" ", 1));
    }

    /**
     * Unlike the other row helpers, this one writes into the given row and returns it unchanged.
     * The text cell is merged across columns 2 to 6.
     */
    private int addThankYouRow(HSSFSheet table, HSSFCellStyle style, int row) {
        HSSFRow row2 = table.createRow(row);
        HSSFCell cell2 = row2.createCell(2);
        cell2.setCellValue(getString(R.string.thank_you));
        cell2.setCellStyle(style);
        table.addMergedRegion(new CellRangeAddress(row, row, 2, 6));
        return row;
    }

    /**
     * Follows the same three-band layout as addNotesRow but uses the state. A blank
     * state appends to the text fields instead of replacing them.
     */
    private int addShippingRow(HSSFSheet table1, HSSFCellStyle style1, int row) {
        int shippingRow = row + 1;
        HSSFRow row2 = table1.createRow(shippingRow);
        HSSFCell cell22 = row2.createCell(0);
        cell22.setCellStyle(style1);
        applyCellStyle(style1, row2);
        HSSFCell cell2 = row2.createCell(6);
        if (shippingAddress2 != null) {
            if (shippingAddress2.getImageUrl() != null && !shippingAddress2.getImageUrl().trim().equals("")) {
                billAddressText = shippingAddress2.getImageUrl();
                cell2.setCellValue(shippingAddress2.getImageUrl());
            } else {
                billAddressText = billAddressText + '\n' + shippingAddress2.getImageUrl();
            }
        }
        cell2.setCellStyle(style1);
        cell2 = row2.createCell(3);
        if (billingAddress3 != null) {
            if (billingAddress3.getImageUrl() != null && !billingAddress3.getImageUrl().trim().equals("")) {
                billingNotes = billingAddress3.getImageUrl();
                cell2.setCellValue(billingAddress3.getImageUrl());
            } else {
                billingNotes = billingNotes + '\n' + billingAddress3.getImageUrl();
            }
        }
        cell2.setCellStyle(style1);
        addMergedRegions(table1, new CellRangeAddress(shippingRow, shippingRow, 0, 2),
                new CellRangeAddress(shippingRow, shippingRow, 3, 5),
                new CellRangeAddress(shippingRow, shippingRow, 6, 8));
        return shippingRow;
    }


    private void updateWeightVisibility(TextView tvSalesOrdertLabelKg, TextView tvWeightLabel, LinearLayout tvTotalWeight, View divider) {
        if (configRecord.isWeightEnabled()) {
            String totalQty = "";
            totalQty = cartPreferences.getTotalWeight();
            if (totalQty != null && !totalQty.equals("") && !totalQty.equals("0")) {
                tvSalesOrdertLabelKg.setVisibility(View.VISIBLE);
                tvSalesOrdertLabelKg.setText(totalQty + " Kg");
                tvWeightLabel.setVisibility(View.VISIBLE);
                tvTotalWeight.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            }
        } else {
            tvSalesOrdertLabelKg.setVisibility(View.GONE);
            tvTotalWeight.setVisibility(View.GONE);
            tvWeightLabel.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        if (configRecord.isTotalQuantityEnabled() || configRecord.isWeightEnabled() || configRecord.isLiquidEnabled() || configRecord.isTotalAmountEnabled()) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
    }

    private HSSFCellStyle createHighlightedStyle(HSSFWorkbook workbook, HSSFFont fontStyle) {
        HSSFCellStyle style = workbook.createCellStyle();
        style.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
        style.setBorderBottom(HSSFCellStyle.BORDER_HAIR);
        style.setBorderLeft(HSSFCellStyle.BORDER_HAIR);
        style.setBorderRight(HSSFCellStyle.BORDER_HAIR);
        style.setBorderTop(HSSFCellStyle.BORDER_HAIR);
        style.setFont(fontStyle);
        return style;
    }

    /**
     * The PDF parts are added in a fixed order: heading, invoice section, order table, items
     * table, amount-in-words and summary, footer, then the thank-you line.
     */
    private void writeOrderDocument(Document document, String pdfPath,
                                    Font fontHeading, Font fontBoldSmall, Font fontLabel, Font fontBoldLarge,
                                    Font fontNormalSmall, Font fontItalic, Font fontNormalDefault, Font fontBoldDefault,
                                    Font fontNormalBold, Font fontLabelBold, Font fontBold, Font fontAmountSmall)
            throws DocumentException, IOException {
        PdfPTable headingTable = new PdfPTable(1);
        headingTable.setWidthPercentage(100);
        PdfPCell headingCell = createHeaderCell(getString(R.string.Sales_order), 1, 1);
        headingTable.addCell(headingCell);
        document.add(headingTable);

        DataGateway db = new DataGateway(getActivity());
        addHeaderSection(document, toCompanyDetails(db), fontNormalDefault, fontNormalSmall, fontLabel, fontHeading);

        // Order table
        PdfPTable orderTable = new PdfPTable(3);
        // The table created just above is discarded and replaced by the one buildOrderTable
        // returns.
        orderTable = buildOrderTable(fontNormalDefault, fontLabel);
        document.add(orderTable);
        // Items table
        orderTable = new PdfPTable(3);
        // Every table builder receives "isNoTax", whatever the tax settings are. The tax flags
        // only choose which builder is used.
        if (configRecord.isDetailedItemTable()) {
            if (!configRecord.isTaxEnabled() && !configRecord.isSecondTaxEnabled()) {
                orderTable = createItemsTable(fontBoldLarge, fontLabelBold, "isNoTax");
            } else {
                orderTable = createSevenColumnTable(fontBoldLarge, fontLabelBold, "isNoTax");
            }
        } else {
            if (!configRecord.isTaxEnabled() && !configRecord.isSecondTaxEnabled()) {
                orderTable = createItemTable(fontBoldLarge, fontLabelBold, "isNoTax");
            } else {
                orderTable = createSixColumnTable(fontBoldLarge, fontLabelBold, "isNoTax");
            }
        }
        orderTable.setSpacingAfter(2);

        document.add(orderTable);
        Paragraph paraBottom = new Paragraph();
        paraBottom.setSpacingAfter(2);

        PdfPTable bottomTable = new PdfPTable(2);
        bottomTable.setWidthPercentage(100);
        addAmountInWords(bottomTable, fontLabel, fontBoldLarge, fontHeading);
        PdfPTable summaryTable = new PdfPTable(2);

        summaryTable = createTotalsTable(fontHeading, fontBoldSmall, fontNormalSmall, fontItalic, fontBoldDefault, fontNormalBold, fontBold, fontAmountSmall);

        bottomTable.getDefaultCell().setBorder(0);
        bottomTable.addCell(summaryTable);
        paraBottom.add(bottomTable);
        document.add(paraBottom);

        addFooter(document, pdfPath, db, fontLabel, fontHeading);
        // pdfPath is passed to FontFactory as the font location here, unlike createHeaderCell,
        // which uses getFontAssetPath().
        Font newfont = FontFactory.getFont(pdfPath, BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 13f, Font.BOLD, BaseColor.BLACK);
        Paragraph paraFootet = new Paragraph(getString(R.string.thank_you), newfont);
        paraFootet.setAlignment(Element.ALIGN_CENTER);
        document.add(paraFootet);

    }

    /**
     * The label comes from addressBook, so buildOrderTable must run first. Otherwise addressBook
     * may be null.
     */
    private void addFieldRow(PdfPTable table, Font font, Font fontLabel, String rawValue) {
        // Adds a label followed by a formatted price value.
        Phrase phrase = new Phrase(addressBook.getSource(), fontLabel);
        Chunk chunk = new Chunk(formatter2.formatPrice(rawValue), font);
        phrase.add(chunk);
        addTotalCell(table, phrase, 0, 1f);
    }

    private void addLogoCell2(PdfPTable headerTable, DataGateway db) throws BadElementException, IOException {
        PdfPTable logoTable = new PdfPTable(1);
        if (db.getCurrentUom().getLogoPath() != null && !db.getCurrentUom().getLogoPath().equals("")) {
            logoTable.setWidthPercentage(20);
            logoTable.setHorizontalAlignment(Element.ALIGN_CENTER);
            Image logo = Image.getInstance(db.getCurrentUom().getLogoPath());
            // Scales the image to its pixel size times its DPI, halved. For example, 100 px at 72
            // DPI gives 3600 units. A missing DPI value of 0 would give a width of 0.
            logo.scaleAbsolute(new Float(logo.getWidth() * logo.getDpiX() / 2).floatValue(), new Float(logo.getHeight() * logo.getDpiY() / 2).floatValue());
            logo.setAbsolutePosition(200, 200);
            PdfPCell logoCell = createImageCell(logo, 0, 3, 3, 3);
            logoTable.addCell(logoCell);
            headerTable.addCell(logoTable);

        } else {
            // When there is no logo, an empty borderless cell still fills the slot, so the header
            // table keeps its column count.
            headerTable.getDefaultCell().setBorder(0);
            headerTable.addCell("");
        }
    }

    /**
     * The font is set to "IMPACT", 10 points high, with color index 8.
     */
    private HSSFFont createHeaderFont(HSSFWorkbook workbook) {
        HSSFFont fontStyle = workbook.createFont();
        fontStyle.setFontHeightInPoints((short) 10);
        fontStyle.setFontName("IMPACT");
        fontStyle.setColor((short) 8);
        return fontStyle;
    }

    /**
     * Sales order generation screen.
     */
    /**
     * These two fields are static, so every instance of this fragment shares the same views.
     */
    static TextView summaryLabel;
    public static LinearLayout outputLayout;
    CatalogDatabaseHelper cartProductAdapter;

    private View footerView;

    /**
     * Writes the address row directly below rowIndex. Billing goes in column 3, shipping in column
     * 6, as in the other rows, and each group of three columns (0-2, 3-5, 6-8) is merged. Returns the row written so the
     * caller continues below it.
     */
    private int addAddressRowShipFirst(HSSFSheet sheet, HSSFCellStyle style, int rowIndex) {
        int nextRow = rowIndex + 1;
        HSSFRow row = sheet.createRow(nextRow);
        row.createCell(0).setCellStyle(style);
        applyCellStyle(style, row);
        HSSFCell rightCell = row.createCell(6);
        if (shippingAddress2 != null) {
            if (shippingAddress2.getPrice() != null && !shippingAddress2.getPrice().trim().equals("")) {
                billAddressText = shippingAddress2.getPrice();
                rightCell.setCellValue(shippingAddress2.getPrice());
            } else {
                // A blank shipping country leaves cell 6 empty and only extends the stored text.
                billAddressText = billAddressText + "\n" + shippingAddress2.getPrice();
            }
        }
        rightCell.setCellStyle(style);
        HSSFCell middleCell = row.createCell(3);
        if (billingAddress3 != null) {
            if (billingAddress3.getPrice() != null && !billingAddress3.getPrice().trim().equals("")) {
                billingNotes = billingAddress3.getPrice();
                middleCell.setCellValue(billingAddress3.getPrice());
            } else {
                billingNotes = billingNotes + "\n" + billingAddress3.getPrice();
            }
        }
        middleCell.setCellStyle(style);
        addMergedRegions(sheet, new CellRangeAddress(nextRow, nextRow, 0, 2), new CellRangeAddress(nextRow, nextRow, 3, 5),
                new CellRangeAddress(nextRow, nextRow, 6, 8));
        return nextRow;
    }

    /**
     * Six columns with widths 1:2:2:2:2:2, so the "#" column gets 1/11 of the width. Exactly six
     * header cells must be added before the item rows so the rows stay aligned.
     */
    private PdfPTable createItemsTable(Font labelFont, Font valueFont, String detail) {
        PdfPTable table = new PdfPTable(6);
        try {
            table.setWidthPercentage(100.0F);
            table.setWidths(new int[]{1, 2, 2, 2, 2, 2});
            table.addCell(createColoredCell("#", 1, 6.0F, 0.0F, 0, new CMYKColor(0, 13, 87, 3), 5));
            table.addCell(createColoredCell(getString(R.string.product_name_head), 1, 6.0F,
                    0.0F, 0, new CMYKColor(0, 13, 87, 3), 0));
            table.addCell(createColoredCell(getString(R.string.qty_hint), 1, 6.0F, 0.0F, 2,
                    new CMYKColor(0, 13, 87, 3), 0));
            table.addCell(createColoredCell(getString(R.string.price), 1, 6.0F, 0.0F, 2,
                    new CMYKColor(0, 13, 87, 3), 0));
            table.addCell(createColoredCell(getString(R.string.unit), 1, 6.0F, 0.0F, 2,
                    new CMYKColor(0, 13, 87, 3), 0));
            table.addCell(createColoredCell(getString(R.string.amount), 1, 6.0F, 0.0F, 2,
                    new CMYKColor(0, 13, 87, 3), 0));
            addOrderItems(table, labelFont, valueFont, detail);
            // A blank cell spanning all six columns closes the table.
            table.addCell(createColoredCell(" ", 6, 0.0F, 0.0F, 1, BaseColor.WHITE, 0));
        } catch (DocumentException e) {}
        return table;
    }

    /**
     * Merges columns 0-2 for the name and orderIdColumn-8 for the order id. orderIdColumn must lie
     * between 3 and 8 so the two merged ranges do not overlap. Returns the next free row.
     */
    private int addCompanyRow(HSSFSheet sheet, HSSFCellStyle style, CompanyDetails company, int rowIndex, int orderIdColumn) {
        HSSFRow row = sheet.createRow(rowIndex);
        HSSFCell nameCell = row.createCell(0);
        if (company.getProfile().getName() != null && !company.getProfile().getName().equals("")) {
            nameCell.setCellValue(company.getProfile().getName());
            nameCell.setCellStyle(style);
        } else {
            nameCell.setCellValue("");
        }
        HSSFCell orderCell = row.createCell(orderIdColumn);
        if (settings2.isOrderIdEnabled()) {
            orderCell.setCellValue(getString(R.string.order_id) + " #" + orderPrefix + orderId);
        } else {
            orderCell.setCellValue("");
        }
        sheet.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, 0, 2));
        sheet.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, orderIdColumn, 8));
        return rowIndex + 1;
    }

    private HSSFCellStyle createBorderedStyle(HSSFWorkbook workbook, HSSFFont font) {
        HSSFCellStyle style = workbook.createCellStyle();
        style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
        style.setBorderBottom(HSSFCellStyle.BORDER_HAIR);
        style.setBorderLeft(HSSFCellStyle.BORDER_HAIR);
        style.setBorderRight(HSSFCellStyle.BORDER_HAIR);
        style.setBorderTop(HSSFCellStyle.BORDER_HAIR);
        style.setFont(font);
        return style;
    }

    private PdfPTable createTotalsTable(Font labelFont, Font valueFont, Font headingFont, Font subHeadingFont,
                                        Font bodyFont, Font boldFont, Font smallFont, Font footerFont) {
        String cartTotal = cartPreferences.getCartTotal();
        PdfPTable table = new PdfPTable(2);
        try {
            // The totals block takes 43% of the page width and is right-aligned (alignment 2).
            // Label and value columns split 5:4.
            table.setWidthPercentage(43.0F);
            table.setHorizontalAlignment(2);
            table.setWidths(new int[]{5, 4});
            // Each enabled total adds a full two-cell row, so the two columns stay paired.
            if (settings2.isTotalQuantityEnabled()) {
                table.addCell(makeLabelCell(getString(R.string.total_quantity), 0, 0));
                table.addCell(makeLabelCell(cartPreferences.getCartQtyTotal(), 2, 0));
            }
            if (settings2.isTotalAmountEnabled()) {
                table.addCell(makeHeaderCell(getString(R.string.total_amount), 0.0F, 1.0F));
                addFieldRow(table, labelFont, valueFont, cartTotal);
            }
        } catch (DocumentException e) {}
        return table;
    }

    /**
     * Stores the next order number as index + 1, so index 7 saves "8". An index of 0 saves
     * nothing, and any error is only printed.
     */
    private void saveSalesOrderSeries(MediaItem orderDetail) {

        try {
            if (orderDetail.getIndex() != 0) {
                int value = orderDetail.getIndex() + 1;

                //List contains configurations
                ArrayList<ConfigRecord> configList = new ArrayList<>();

                ConfigRecord entry = new ConfigRecord();

                entry.setTextA("sales_order_number");
                entry.setTextB(String.valueOf(value));
                configList.add(entry);

                RecordStore recordStore = new RecordStore(getActivity());

                // The first save creates the "sales_order_number" entry. Later saves update that
                // entry's value in place.
                if (!recordStore.containsKey("sales_order_number")) {
                    // add new configurations
                    recordStore.setEntries(configList);
                    recordStore.saveEntries();
                    ConfigRecord savedKey = recordStore.readRecord();
                    Log.d("FS", "aa_so_series_add: " + savedKey.getSalesOrderNumber());
                } else {
                    //update configurations with new key-value
                    recordStore.setKey("sales_order_number");
                    recordStore.setLabel(String.valueOf(value));
                    recordStore.saveRecord();
                    ConfigRecord seriesNumber = recordStore.readRecord();
                    Log.d("FS", "aa_so_series_update: " + seriesNumber.getSalesOrderNumber());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The top and bottom border widths come from the caller, so a 0 width draws no rule. The color
     * matches the item header shading.
     */
    private void addTotalCell(PdfPTable table, Phrase phrase, float topBorder, float bottomBorder) {
        PdfPCell cell = new PdfPCell(phrase);
        cell.setBorder(0);
        cell.setHorizontalAlignment(2);
        cell.setPaddingBottom(6.0F);
        cell.setUseVariableBorders(true);
        cell.setBorderWidthTop(topBorder);
        cell.setBorderWidthBottom(bottomBorder);
        cell.setBorderColor(new CMYKColor(0, 13, 87, 3));
        table.addCell(cell);
    }

    /**
     * Builds one stock adjustment per matched cart line. Each entry carries the product code, the
     * name, the resulting stock quantity and the stock row's low-stock level.
     */
    private ArrayList<InvoiceItem> buildStockUpdates(boolean stockLookup) {

        ArrayList<InvoiceItem> adjustments = new ArrayList<>();
         ArrayList<CatalogNode> memberList = new ArrayList<>();
        try {
            if (stockLookup) {
                // The lines already saved under this prefix and id give the old quantities that
                // edits are measured against.
                memberList = cartProductAdapter.getOrderItemsBySeries(orderPrefix, orderId);
            }

            JSONArray cartEntries = cartPreferences.getCartItems();

            for (int i = 0; i < cartEntries.length(); i++) {

                InvoiceItem members = new InvoiceItem();
                 JSONObject jsonObject = cartEntries.getJSONObject(i);
                String code = jsonObject.getString("product_code");
                String name = jsonObject.getString("product_ShortName");
                String lineItemQuantity = jsonObject.getString("product_qty");
                // Grouping commas are stripped before parsing, so "1,200" becomes 1200.0. Any
                // other non-numeric text throws, and the catch below ends the whole loop.
                if(lineItemQuantity.contains(",")){
                    lineItemQuantity = lineItemQuantity.replace(",","");
                }
                Double orderQty = Double.parseDouble(lineItemQuantity);

                for (int m = 0; m < cartItems.size(); m++) {
                     InvoiceItem invoiceItem = cartItems.get(m);
                    // A cart entry matches a stock item only when both code and short name are
                    // equal. A product with the same code but a different name gets no adjustment.
                    if (invoiceItem.getProductCode().equals(code) &&
                            invoiceItem.getProductName().equals(name)) {
                         double currentStockQuantity = invoiceItem.getStockQuantity();
                        members.setTotal(invoiceItem.getTotal());

                        if (stockLookup) {

                            if (stockMode.equals("stock_deduct")) {

                                for (int k = 0; k < memberList.size(); k++) {
                                     CatalogNode catalogNode = memberList.get(k);
                                     Double oldQuantity = catalogNode.getQuantity();

                                    if (invoiceItem.getProductCode().equals(catalogNode.getProductCode()) &&
                                            invoiceItem.getProductName().equals(catalogNode.getProductName())) {
                                        // An unchanged quantity adds no adjustment for this
                                        // product, so its stock stays as it is.
                                        if (orderQty.equals(oldQuantity)) {
                                            Log.d("newQuantity", "" + orderQty);
                                            Log.d("oldQuantity", "" + oldQuantity);
                                            break;
                                        } else if (orderQty > oldQuantity) {
                                            // The saved order already took oldQuantity out of
                                            // stock, so only the increase is deducted now.
                                            // Example: stock 50, saved quantity 3, new quantity 5
                                            // gives 50 - (5 - 3) = 48.
                                            double updatedQty = currentStockQuantity - (orderQty - oldQuantity);
                                            members.setProductCode(invoiceItem.getProductCode());
                                            members.setProductName(invoiceItem.getProductName());
                                            members.setStockQuantity(updatedQty);
                                            adjustments.add(members);
                                            break;
                                        } else if (oldQuantity > orderQty) {
                                            // A lowered quantity returns the difference to stock.
                                            // Example: stock 50, saved quantity 5, new quantity 3
                                            // gives 50 + (5 - 3) = 52.
                                            double updatedQty = currentStockQuantity + (oldQuantity - orderQty);
                                            members.setProductCode(invoiceItem.getProductCode());
                                            members.setProductName(invoiceItem.getProductName());
                                            members.setStockQuantity(updatedQty);
                                            adjustments.add(members);
                                            break;
                                        }
                                    } else {
                                        // A product that is not in the saved order at all is
                                        // treated as new, so its whole ordered quantity is
                                        // deducted. Example: stock 50, quantity 5 gives 45.
                                        boolean isItemExists = containsProduct(memberList, invoiceItem.getProductCode(), invoiceItem.getProductName());
                                        if (!isItemExists) {
                                            double updatedQty = currentStockQuantity - orderQty;
                                            members.setProductCode(invoiceItem.getProductCode());
                                            members.setProductName(invoiceItem.getProductName());
                                            members.setStockQuantity(updatedQty);
                                            adjustments.add(members);
                                        }
                                    }
                                }
                            } else {
                                // Outside the "stock_deduct" mode, each matching cart line deducts
                                // its full quantity and ignores the saved order.
                                double updatedQty = currentStockQuantity - orderQty;
                                members.setProductCode(invoiceItem.getProductCode());
                                members.setProductName(invoiceItem.getProductName());
                                members.setStockQuantity(updatedQty);
                                adjustments.add(members);
                            }
                        } else {
                            // Without a lookup, every cart line is treated as new and deducts its
                            // full quantity.
                            double updatedQty = currentStockQuantity - orderQty;
                            members.setProductCode(invoiceItem.getProductCode());
                            members.setProductName(invoiceItem.getProductName());
                            members.setStockQuantity(updatedQty);
                            adjustments.add(members);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("UpdatedStockList", "" + adjustments.size());
        return adjustments;
    }

    /**
     * Words are prepended, so they are pushed in reverse: ones word, then a space, then tens word,
     * which reads "tens ones". Example: 42 prepends onesWords[2], " ", then stringsFour[42 / 10 -
     * 2] = stringsFour[2]. Input must be 0 to 99, because a negative value or one of 100 or more
     * indexes outside the arrays.
     */
    public void appendNumberWords(int input)
    {
        if (input < 10)
        {
            this.prependText(onesWords[input]);
        }

        if (input > 9 && input < 20)
        {
            this.prependText(stringsThree[input - 10]);
        }

        if (input > 19)
        {
            if (input % 10 == 0)
            {
                // Tens arrays start at twenty, so 20 maps to index 0 and 90 maps to index 7.
                this.prependText(stringsFour[(input / 10) - 2]);
            }
            else
            {
                this.prependText(onesWords[input % 10]);
                this.prependText(" ");
                this.prependText(stringsFour[(input / 10) - 2]);
            }
        }
    }

    private PdfPCell makeHeaderCell(String text, float topBorder, float bottomBorder) {
        // The Identity-H encoding with embedding lets the font render non-Latin text. Style 1 is
        // bold at 14 pt.
        Font headerFont = FontFactory.getFont(getFontAssetPath(), "Identity-H", true, 14.0F, 1, BaseColor.DARK_GRAY);
        PdfPCell headerCell = new PdfPCell(new Phrase(text, headerFont));
        headerCell.setBorder(0);
        headerCell.setPaddingBottom(6);
        headerCell.setUseVariableBorders(true);
        headerCell.setBorderWidthTop(topBorder);
        headerCell.setBorderWidthBottom(bottomBorder);
        headerCell.setBorderColor(new CMYKColor(0,13,87,3));
        return headerCell;
    }

    private PdfPCell makeLabelCell(String text, int alignment, int paddingBottom) {
        // Same font as the header cell, but at 13 pt. The padding and alignment come from the
        // caller.
        Font font = FontFactory.getFont(getFontAssetPath(), "Identity-H", true, 13.0F, 1, BaseColor.DARK_GRAY);
        PdfPCell cell = new PdfPCell(new Phrase(text, font));
        cell.setPaddingBottom(paddingBottom);
        cell.setBorder(0);
        cell.setHorizontalAlignment(alignment);
        return cell;
    }

    private void addHeaderSection(Document document, CompanyDetails company, Font headerFont, Font titleFont,
                                  Font labelFont, Font valueFont) throws DocumentException, IOException {
        Paragraph paragraph = new Paragraph();
        PdfPTable table = new PdfPTable(3);
        table.setWidthPercentage(100.0F);
        table.setSpacingBefore(4.0F);
        table.setSpacingAfter(2.0F);
        // company details go first when enabled, otherwise the logo leads
        if (settings2.getShowCompanyDetails() != null && settings2.getShowCompanyDetails()) {
            table.setWidths(new float[]{3.0F, 2.0F, 3.0F});
        } else {
            table.setWidths(new float[]{2.0F, 3.0F, 3.0F});
        }
        // Each branch adds exactly one cell per column, and the order-info cell always fills the
        // third.
        if (settings2.getShowCompanyDetails() != null && settings2.getShowCompanyDetails()) {
            addCompanyDetailsCell(table, company, headerFont, labelFont);
        } else {
            addLogoCell(table, company);
        }
        if (settings2.getShowCompanyDetails() != null && settings2.getShowCompanyDetails()) {
            addLogoCell(table, company);
        } else {
            addCompanyDetailsCell(table, company, headerFont, labelFont);
        }
        addOrderInfoCell(table, labelFont, valueFont);
        paragraph.add(table);
        document.add(paragraph);
    }

    private void addOrderInfoCell(PdfPTable table, Font labelFont, Font valueFont) {
        PdfPTable infoTable = new PdfPTable(1);
        infoTable.setWidthPercentage(50.0F);
        infoTable.setHorizontalAlignment(2);
        // The printed id is the form's own order (loadSettings or the edited order's arguments);
        // only a form without one takes the series from settings and the last stored order's index.
        if (orderId == null) {
            if (settings2.getOrderPrefix() != null && !settings2.getOrderPrefix().equals("")) {
                orderPrefix = settings2.getOrderPrefix().trim();
            } else {
                orderPrefix = "";
            }
            if (settings2.getSalesOrderNumber() != null && !settings2.getSalesOrderNumber().equals("")) {
                orderId = Integer.valueOf(settings2.getSalesOrderNumber().trim());
            } else {
                orderId = 0;
            }
            // The last stored order's index replaces the value parsed from settings just above. A
            // non-numeric settings value still throws in Integer.valueOf first.
            orderId = orderRepository.getLastOrder().getIndex();
        }
        if (settings2.isOrderIdEnabled()) {
            addLabeledValue(infoTable, getString(R.string.purchase_id),
                    "#" + String.valueOf(orderPrefix + orderId), labelFont, valueFont);
        }
        String date = orderDate;
        if (date != null && !date.equals("")) {
            addLabeledValue(infoTable, getString(R.string.date), date, labelFont, valueFont);
        } else {
            addLabeledValue(infoTable, getString(R.string.date), date, labelFont, valueFont);
        }
        // The delivery date line appears only when OrderState holds a non-empty date.
        String deliveryDate = OrderState.deliveryDate;
        if (deliveryDate != null && !deliveryDate.equals("")) {
            addLabeledValue(infoTable, getString(R.string.delivery_date_collon),
                    OrderState.deliveryDate, labelFont, valueFont);
        }
        table.getDefaultCell().setBorder(0);
        table.addCell(infoTable);
    }

    private void addLabeledValue(PdfPTable table, String label, String value, Font labelFont, Font valueFont) {
        Phrase phrase = new Phrase();
        phrase.add(new Chunk(label, labelFont));
        phrase.add(new Chunk(" " + value, valueFont));
        // The left padding depends on whether a delivery date line exists, so every line in the
        // info block shares the same indent: 34 with a delivery date, 80 without.
        String deliveryDate = OrderState.deliveryDate;
        // less indent when a delivery date line is shown as well
        if (deliveryDate != null && !deliveryDate.equals("")) {
            table.addCell(makePhraseCell(phrase, 0, 34));
        } else {
            table.addCell(makePhraseCell(phrase, 0, 80));
        }
    }

    /**
     * "Manual" returns an empty list and an empty action. An empty commType builds new entries
     * with action "add". Any other value rebuilds existing entries with action "update". commType
     * must not be null.
     */
    private Pair<ArrayList<ContactCard>, String> buildStockEntryUpdate(String prefix, Integer number) {
        ArrayList entries = new ArrayList<>();
        boolean isManual = commType.equals("Manual");
        String action = "";
        if (!isManual) {
            if (commType.equals("")) {
                entries = buildStockEntries(prefix, number);
                action = "add";
            } else {
                entries = buildSummaryList();
                action = "update";
            }
        }
        return new Pair<>(entries, action);
    }

    private PdfPCell makePhraseCell(Phrase phrase, int alignment, int paddingLeft) {
        PdfPCell cell = new PdfPCell(phrase);
        cell.setBorder(0);
        cell.setPaddingLeft(paddingLeft);
        cell.setHorizontalAlignment(alignment);
        return cell;
    }

    private void showTotalQuantity(TextView quantityView, TextView labelView, LinearLayout layout, View divider) {
        if (settings2.isTotalQuantityEnabled()) {
            String totalQty = cartPreferences.getCartQtyTotal();
            if (totalQty != null && !totalQty.equals("")) {
                // Grouping commas are removed for display, so "1,200" shows as "1200".
                String quantity = totalQty.contains(",") ? totalQty.replace(",", "") : totalQty;
                layout.setVisibility(View.VISIBLE);
                quantityView.setVisibility(View.VISIBLE);
                quantityView.setText(quantity);
                labelView.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            }
        } else {
            quantityView.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
            labelView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        // This overrides the divider visibility set above. The divider shows whenever any of
        // quantity, discount, tax or amount totals is enabled.
        if (!settings2.isTotalQuantityEnabled() && !settings2.isDiscountEnabled() && !settings2.isTaxEnabled()
                && !settings2.isTotalAmountEnabled()) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
    }

    private void addLogoCell(PdfPTable table, CompanyDetails company) throws BadElementException, IOException {
        PdfPTable logoTable = new PdfPTable(1);
        if (company.getProfile().getLogoPath() != null && !company.getProfile().getLogoPath().equals("")) {
            logoTable.setWidthPercentage(20.0F);
            logoTable.setHorizontalAlignment(0);
            Image logo = Image.getInstance(company.getProfile().getLogoPath());
            // Each side is scaled to pixel size times dpi halved. Example: 100 px at 72 dpi gives
            // 100 * 72 / 2 = 3600 points.
            logo.scaleAbsolute(new Float(logo.getWidth() * logo.getDpiX() / 2.0F).floatValue(),
                    new Float(logo.getHeight() * logo.getDpiY() / 2.0F).floatValue());
            logoTable.addCell(createImageCell(logo, 0, 3, 3, 3));
            table.getDefaultCell().setBorder(0);
            table.getDefaultCell().setBorder(0);
            table.getDefaultCell().setBorder(0);
            table.getDefaultCell().setBorder(0);
            table.addCell(logoTable);
        } else {
            table.getDefaultCell().setBorder(0);
            // An empty cell still fills the slot, so the three-column row stays complete without a
            // logo.
            table.addCell("");
        }
    }

    private int addItemHeaderRow(HSSFSheet sheet, HSSFCellStyle nameStyle, HSSFCellStyle emptyStyle,
                                 HSSFCellStyle valueStyle, HSSFCellStyle indexStyle, int rowIndex, Boolean showUnit) {
        // Skips one row after rowIndex, so the header sits below a blank row.
        int headerRow = rowIndex + 2;
        HSSFRow row = sheet.createRow(headerRow);
        row.setHeight((short) 400);
        HSSFCell indexCell = row.createCell(0);
        indexCell.setCellValue("#");
        indexCell.setCellStyle(indexStyle);
        HSSFCell nameCell = row.createCell(1);
        nameCell.setCellValue(getString(R.string.product_name_head));
        nameCell.setCellStyle(nameStyle);
        HSSFCell qtyCell = row.createCell(4);
        qtyCell.setCellValue(getString(R.string.qty_hint));
        qtyCell.setCellStyle(valueStyle);
        HSSFCell priceCell = row.createCell(5);
        priceCell.setCellValue(getString(R.string.price));
        priceCell.setCellStyle(valueStyle);
        // With a unit column, amount spans columns 7-8. Without it, amount spans columns 6-8 and
        // column 7 is styled empty so the merged range is styled throughout.
        if (showUnit) {
            HSSFCell unitCell = row.createCell(6);
            unitCell.setCellValue(getString(R.string.unit));
            unitCell.setCellStyle(valueStyle);
            HSSFCell amountCell = row.createCell(7);
            amountCell.setCellValue(getString(R.string.amount));
            amountCell.setCellStyle(valueStyle);
            sheet.addMergedRegion(new CellRangeAddress(headerRow, headerRow, 7, 8));
        } else {
            HSSFCell amountCell = row.createCell(6);
            amountCell.setCellValue(getString(R.string.amount));
            amountCell.setCellStyle(valueStyle);
            row.createCell(7).setCellStyle(emptyStyle);
            sheet.addMergedRegion(new CellRangeAddress(headerRow, headerRow, 6, 8));
        }
        // Columns 2, 3 and 8 lie inside merged ranges, so they get the empty style instead of
        // text.
        row.createCell(2).setCellStyle(emptyStyle);
        row.createCell(3).setCellStyle(emptyStyle);
        row.createCell(8).setCellStyle(emptyStyle);
        sheet.addMergedRegion(new CellRangeAddress(headerRow, headerRow, 1, 3));
        return headerRow;
    }

    private void addCompanyDetailsCell(PdfPTable table, CompanyDetails company, Font font, Font nameFont) {
        PdfPTable detailsTable = new PdfPTable(1);
        if (settings2.getShowCompanyDetails() != null && settings2.getShowCompanyDetails()) {
            if (company.getProfile().getName() != null && !company.getProfile().getName().equals("")) {
                detailsTable.setWidthPercentage(50.0F);
                detailsTable.setHorizontalAlignment(0);
                detailsTable.addCell(createCell(company.getProfile().getName().trim(), 0, 0, 0, nameFont));
                if (company.getProfile().getAddress() != null && !company.getProfile().getAddress().equals("")) {
                    detailsTable.addCell(createHeaderCell(company.getProfile().getAddress().trim(), 0));
                }
                // The phone is compared without a null check, so getPhone must not return null
                // here.
                if (!company.getProfile().getPhone().equals("")) {
                    detailsTable.addCell(createHeaderCell(String.valueOf(company.getProfile().getPhone()), 0));
                }
                if (company.getProfile().getEmail() != null && !company.getProfile().getEmail().equals("")) {
                    detailsTable.addCell(createHeaderCell(company.getProfile().getEmail().trim(), 0));
                }
                // The contact line is always appended, even when address, phone and email are
                // empty.
                detailsTable.addCell(createHeaderCell(buildContactLine(company), 0));
                table.getDefaultCell().setBorder(0);
                table.addCell(detailsTable);
            } else {
                // A blank detail cell keeps the column occupied when there is no name or details
                // are hidden.
                detailsTable.addCell(createHeaderCell("", 0));
                table.getDefaultCell().setBorder(0);
                table.addCell(detailsTable);
            }
        } else {
            detailsTable.addCell(createHeaderCell("", 0));
            table.getDefaultCell().setBorder(0);
            table.addCell(detailsTable);
        }
    }

    String[] additionalCharges;
    ImageButton action_cart;


    private PdfPCell createHeaderCell(String headerText, int alignment) {
        Font fontCell = FontFactory.getFont(getFontAssetPath(), BaseFont.IDENTITY_H, true, 14, 0, BaseColor.DARK_GRAY);
        PdfPCell cell = new PdfPCell(new Phrase(headerText, fontCell));
        cell.setBorder(0);
        cell.setHorizontalAlignment(alignment);
        return cell;
    }

    private PdfPCell createCell(String cellConstant, int alignment, int paddingLeft, int paddingRight, Font font) {
        PdfPCell cell = new PdfPCell(new Phrase(cellConstant, font));
        cell.setBorder(0);
        cell.setPaddingLeft(paddingLeft);
        cell.setPaddingRight(paddingRight);
        cell.setHorizontalAlignment(alignment);
        return cell;
    }

    /**
     * Fills the next row (rowIndex + 1) with the customer code in column 0, the billing text in
     * column 3 and the shipping text in column 6, and returns that row's index. The style is still
     * applied when a value is missing.
     */
    private int fillOrderRow(final HSSFSheet table, final HSSFCellStyle rowStyle, int rowIndex) {
        final String gstNumber;
        int i = rowIndex;
        // A null or empty code becomes an empty cell, never null.
        if (selectedCustomer.getCode() != null && !selectedCustomer.getCode().equals("")) {
            gstNumber = selectedCustomer.getCode();
        } else {
            gstNumber = "";
        }

        i++;
        final HSSFRow row = table.createRow(i);
        final HSSFCell cell3 = row.createCell(0);
        cell3.setCellValue(gstNumber);
        cell3.setCellStyle(rowStyle);
        applyCellStyle(rowStyle, row);


        final HSSFCell cell5 = row.createCell(6);
        // Writing the shipping and billing text also updates the shippingAddress and
        // billingAddress fields, so those fields hold the last non-blank values used.
        if (shippingAddress2 != null) {
            if (shippingAddress2.getCategory() != null && !shippingAddress2.getCategory().trim().equals("")) {
                shippingAddress = shippingAddress2.getCategory();
                cell5.setCellValue(shippingAddress2.getCategory());
            }
        }
        cell5.setCellStyle(rowStyle);
        final HSSFCell cell6 = row.createCell(3);
        if (billingAddress3 != null) {
            if (billingAddress3.getCategory() != null && !billingAddress3.getCategory().trim().equals("")) {
                billingAddress = billingAddress3.getCategory();
                cell6.setCellValue(billingAddress3.getCategory());
            }
        }
        cell6.setCellStyle(rowStyle);
        CellRangeAddress line = null;
        CellRangeAddress line2 = null;
        CellRangeAddress line3 = null;
        // The three objects cover columns 0-2, 3-5 and 6-8 of row i, one per column 0, 3 and 6
        // written above. applyCellStyle styles the remaining columns.
        line = new CellRangeAddress(i, i, 0, 2);
        line2 = new CellRangeAddress(i, i, 3, 5);
        line3 = new CellRangeAddress(i, i, 6, 8);
        addMergedRegions(table, line, line2, line3);
        return i;
    }

    private PdfPCell createColoredCell(String content, int columnSpan, float paddingBottom, float paddingRight, int horizontalAlignment, final BaseColor cmykColor, int paddingLeft) {
        Font font = FontFactory.getFont(getFontAssetPath(), BaseFont.IDENTITY_H, true, 13, Font.BOLD,
                BaseColor.BLACK);
        PdfPCell cell = new PdfPCell(new Phrase(content, font));
        cell.setBorder(0);
        cell.setColspan(columnSpan);

        cell.setHorizontalAlignment(horizontalAlignment);
        cell.setPaddingBottom(paddingBottom);
        cell.setPaddingRight(paddingRight);
        cell.setPaddingLeft(paddingLeft);
        cell.setUseVariableBorders(true);
        cell.setBorderWidthBottom(1);
        cell.setBorderColor(new CMYKColor(0, 13, 87, 3));
        cell.setBackgroundColor(cmykColor);
        return cell;
    }

    /**
     * Writes the firm address or e-mail into column 0 of row rowIndex and returns the next row
     * index. The index moves forward only when something was written here or the order note is
     * non-empty, so an empty block takes no row.
     */
    private int fillItemRow(final HSSFSheet table, final HSSFCellStyle rowStyle, final DataGateway storeSettings, int rowIndex, final int orderIndex) {
        int i = rowIndex;
        final HSSFRow row = table.createRow(i);
        HSSFCell cell6 = row.createCell(0);

        String taxLable = "";
        Log.d("eeekkkkkkkkk", "" + storeSettings.getCurrentUom().getPhone());
        // The e-mail goes into the cell only when the tax number is neither empty nor "0" and both
        // contact number and e-mail are present. Otherwise the address lines are used.
        if (storeSettings.getCurrentUom().getTaxNumber().equals("") || storeSettings.getCurrentUom().getTaxNumber().equals("0")
                || storeSettings.getCurrentUom().getContactNo() == null || storeSettings.getCurrentUom().getContactNo().equals("")
                || storeSettings.getCurrentUom().getEmail() == null || storeSettings.getCurrentUom().getEmail().equals("")) {
            // When addressPrinted is "yes", the address was already placed elsewhere, so this cell
            // is left blank and the row index does not move forward unless there is an order note.
            if (addressPrinted.equals("yes")) {
                cell6.setCellValue("");
            } else if (!(storeSettings.getCurrentUom().getAddress1() == null || storeSettings.getCurrentUom().getAddress1().equals(""))) {
                cell6.setCellValue(storeSettings.getCurrentUom().getAddress1() + "," + storeSettings.getCurrentUom().getCity() + "," + storeSettings.getCurrentUom().getState() + "," + storeSettings.getCurrentUom().getZipCode() + "," + storeSettings.getCurrentUom().getCountry());
                taxLable = "yes";
                // Each branch that writes text also passes the (i, i, 0, 2) object to the table,
                // covering columns 0 to 2 of this row. Blank branches pass nothing.
                final CellRangeAddress line = new CellRangeAddress(i, i, 0, 2);
                table.addMergedRegion(line);
            } else if (!(storeSettings.getCurrentUom().getCity() == null || storeSettings.getCurrentUom().getCity().equals(""))) {
                cell6.setCellValue(storeSettings.getCurrentUom().getAddress1() + "," + storeSettings.getCurrentUom().getCity() + "," + storeSettings.getCurrentUom().getState() + "," + storeSettings.getCurrentUom().getZipCode() + "," + storeSettings.getCurrentUom().getCountry());
                taxLable = "yes";
                final CellRangeAddress line = new CellRangeAddress(i, i, 0, 2);
                table.addMergedRegion(line);
            } else if (!(storeSettings.getCurrentUom().getState() == null || storeSettings.getCurrentUom().getState().equals(""))) {
                cell6.setCellValue(storeSettings.getCurrentUom().getAddress1() + "," + storeSettings.getCurrentUom().getCity() + "," + storeSettings.getCurrentUom().getState() + "," + storeSettings.getCurrentUom().getZipCode() + "," + storeSettings.getCurrentUom().getCountry());
                taxLable = "yes";
                final CellRangeAddress line = new CellRangeAddress(i, i, 0, 2);
                table.addMergedRegion(line);
            } else if (!(storeSettings.getCurrentUom().getZipCode() == null || storeSettings.getCurrentUom().getZipCode().equals(""))) {
                cell6.setCellValue(storeSettings.getCurrentUom().getAddress1() + "," + storeSettings.getCurrentUom().getCity() + "," + storeSettings.getCurrentUom().getState() + "," + storeSettings.getCurrentUom().getZipCode() + "," + storeSettings.getCurrentUom().getCountry());
                taxLable = "yes";
                final CellRangeAddress line = new CellRangeAddress(i, i, 0, 2);
                table.addMergedRegion(line);
            } else if (!(storeSettings.getCurrentUom().getCountry() == null || storeSettings.getCurrentUom().getCountry().equals(""))) {
                cell6.setCellValue(storeSettings.getCurrentUom().getAddress1() + "," + storeSettings.getCurrentUom().getCity() + "," + storeSettings.getCurrentUom().getState() + "," + storeSettings.getCurrentUom().getZipCode() + "," + storeSettings.getCurrentUom().getCountry());
                taxLable = "yes";
                final CellRangeAddress line = new CellRangeAddress(i, i, 0, 2);
                table.addMergedRegion(line);
            }

        } else {
            cell6.setCellValue(storeSettings.getCurrentUom().getEmail());
            taxLable = "yes";
            final CellRangeAddress line = new CellRangeAddress(i, i, 0, 2);
            table.addMergedRegion(line);
        }

        // orderNote is compared with equals, so it must not be null at this point.
        if (taxLable.equals("yes") || !OrderState.orderNote.equals("")) {
            i++;
        }

        return i;
    }

    private HSSFCellStyle createHeaderStyle(final HSSFWorkbook workbook) {
        // The base style comes from newAlignedStyle, centered. Hair borders are then set again on
        // all four sides.
        final HSSFCellStyle headStyle = newAlignedStyle(workbook, HSSFCellStyle.ALIGN_CENTER);
        headStyle.setBorderBottom(HSSFCellStyle.BORDER_HAIR);
        headStyle.setBorderLeft(HSSFCellStyle.BORDER_HAIR);
        headStyle.setBorderRight(HSSFCellStyle.BORDER_HAIR);
        headStyle.setBorderTop(HSSFCellStyle.BORDER_HAIR);
        return headStyle;
    }

    /**
     * Five columns with relative widths 1:2:2:2:2, so the "#" column takes one-ninth of the page
     * width.
     */
    private PdfPTable createItemTable(final Font fontHeader, final Font fontBodyProduct, final String currency) {

        PdfPTable table = new PdfPTable(5);
        try {

            final int[] headers = {
                    1, 2, 2, 2, 2
            };
            table.setWidthPercentage(100f);
            table.setWidths(headers);
            PdfPCell serialNumber = createColoredCell("#", 1, 6.0f, 0.0f, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), 5);
            table.addCell(serialNumber);
            PdfPCell itemCode = createColoredCell(getString(R.string.product_name_head), 1, 6.0f, 0.0f, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), 0);
            table.addCell(itemCode);

            PdfPCell quantity = createColoredCell(getString(R.string.qty_hint), 1, 6.0f, 0.0f, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), 0);
            table.addCell(quantity);
            PdfPCell unitRate = createColoredCell(getString(R.string.price), 1, 6.0f, 0.0f, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), 0);
            table.addCell(unitRate);

            PdfPCell totalAmout = createColoredCell(getString(R.string.amount), 1, 6.0f, 0.0f, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), 0);

            table.addCell(totalAmout);
            // The item rows must add exactly five cells per product, or the following rows shift
            // columns. The final span-5 white cell closes the table with one full-width row.
            addOrderItems(table, fontHeader, fontBodyProduct, currency);
            table.addCell(createColoredCell(" ", 5, 0.0f, 0.0f, Element.ALIGN_CENTER, BaseColor.WHITE, 0));

        } catch (DocumentException e) {
        }
        return table;
    }

    private void addOrderItems(final PdfPTable t, final Font fontHeader, final Font fontBodyProduct, final String currency) {
        ArrayList<SectionGroup> orderDetailList = null;
        String itemTitle;
        orderDetailList = getProductList();
        for (int i = 0; i < orderDetailList.size(); i++) {
            String modelName = "";
            itemTitle = getItemDescription(orderDetailList, i, modelName);

            t.addCell(createCell(String.valueOf(i + 1), Element.ALIGN_LEFT, 5, 0, fontBodyProduct));

            // These fields may hold the literal text "null", which is treated the same as a
            // missing value and shown as a blank cell.
            if (orderDetailList.get(i).getPrefix() != null && !orderDetailList.get(i).getPrefix().equals("null")) {

                addTwoLineCell(t, orderDetailList.get(i).getPrefix(), itemTitle, fontHeader, fontBodyProduct, Element.ALIGN_LEFT);
            } else {
                t.addCell(createHeaderCell("  ", Element.ALIGN_CENTER));
            }
            // With neither flag set, no cell is added for this column.
            if (settings2.getShowBarcode() && settings2.getShowProductCode()) {
                addTwoLineCell(t, orderDetailList.get(i).getModel(), formatter.getDescriptionOf(orderDetailList.get(i).getModel()), fontBodyProduct, fontBodyProduct, Element.ALIGN_RIGHT);
            } else if (settings2.getShowBarcode()) {
                addTwoLineCell(t, orderDetailList.get(i).getModel(), "", fontBodyProduct, fontBodyProduct, Element.ALIGN_RIGHT);
            } else if (settings2.getShowProductCode()) {
                addTwoLineCell(t, "", formatter.getDescriptionOf(orderDetailList.get(i).getModel()), fontBodyProduct, fontBodyProduct, Element.ALIGN_RIGHT);
            }


            /*Quantity*/
            if (orderDetailList.get(i).getFooter() != null && !orderDetailList.get(i).getFooter().equals("null")) {


                t.addCell(createCell(orderDetailList.get(i).getFooter(), Element.ALIGN_RIGHT, 0, 0, fontBodyProduct));
            } else {
                t.addCell(createCell("  ", Element.ALIGN_CENTER, 0, 0, fontBodyProduct));
            }

           /*Unit Rate*/

            Double unitRate;
            if (orderDetailList.get(i).getZone() != null && !orderDetailList.get(i).getZone().equals("null")) {

                // The unit rate is parsed with Double.valueOf, so any non-numeric text other than
                // "null" throws here.
                unitRate = Double.valueOf(orderDetailList.get(i).getZone());
                Log.d("unitRate", "" + orderDetailList.get(i).getZone());
                t.addCell(createCell(formatter2.formatPrice(String.valueOf(unitRate)), Element.ALIGN_RIGHT, 0, 0, fontBodyProduct));

            } else {
                t.addCell(createCell("  ", Element.ALIGN_CENTER, 0, 0, fontBodyProduct));
            }

            //Unit of measurement
            if(settings2.getShowUnitOfMeasurement()) {
                if (orderDetailList.get(i).getUnit() != null && !orderDetailList.get(i).getUnit().equals("null")) {


                    t.addCell(createCell(orderDetailList.get(i).getUnit(), Element.ALIGN_RIGHT, 0, 0, fontBodyProduct));
                } else {
                    t.addCell(createCell(" ", Element.ALIGN_RIGHT, 0, 0, fontBodyProduct));
                }
            }
/*Total Amount*/

            if((orderDetailList.get(i).getHeader() != null && !orderDetailList.get(i).getHeader().equals("null"))){

               String totalqty =  orderDetailList.get(i).getHeader();
                t.addCell(createCell(formatter2.formatPrice(totalqty), Element.ALIGN_RIGHT, 0, 3, fontBodyProduct));
            }else{

                t.addCell(createCell("  ", Element.ALIGN_CENTER, 0, 0, fontBodyProduct));
            }
        }
    }

    /**
     * Writes the label in column 6 and the cart quantity total in column 8 of row rowIndex, and
     * returns the same index without moving it forward. The (i, i, 6, 7) object pairs the label
     * with column 7.
     */
    private int fillTotalRow(final HSSFSheet table, final HSSFCellStyle headerStyle, final HSSFCellStyle styleQuantity, int rowIndex, final String itemAmount, final HSSFCellStyle styleTotalQuantity) {
        int i = rowIndex;
        final HSSFRow row2 = table.createRow(i);
        final HSSFCell cell8 = row2.createCell(6);
        cell8.setCellStyle(styleTotalQuantity);
        cell8.setCellValue(getString(R.string.total_qty));
        final HSSFCell cell9 = row2.createCell(7);
        cell9.setCellStyle(headerStyle);
        final HSSFCell cell10 = row2.createCell(8);
        cell10.setCellStyle(styleQuantity);
        cell10.setCellValue(orderStore.getCartQtyTotal());
        table.addMergedRegion(new CellRangeAddress(i, i, 6, 7));

        return i;
    }

    private int fillOrderRows(final HSSFSheet table, final HSSFCellStyle headerStyle, final HSSFCellStyle styleQuantity, int rowIndex) {

        int i = rowIndex;
        i = addCustomerHeaders(table, headerStyle, styleQuantity, i);
        i = writeCustomerRow(table, styleQuantity, i);
        return i;
    }

    private void addTwoLineCell(final PdfPTable table, final String firstLine, final String secondLine,
                                final Font fontHeader, final Font fontBodyProduct, final int alignment) {
        final Phrase phrase = new Phrase();
        phrase.add(new Chunk(firstLine, fontHeader));

        // The second line starts after a line break even when it is empty, so every two-line cell
        // keeps the same height.
        phrase.add(new Chunk("\n" + secondLine, fontBodyProduct));
        table.addCell(makePhraseCell(phrase, alignment, 0));
    }

    private void applyCellStyle(final HSSFCellStyle style, final HSSFRow row) {
        HSSFCell cell2 = row.createCell(1);
        cell2.setCellStyle(style);
        cell2 = row.createCell(2);
        cell2.setCellStyle(style);
        cell2 = row.createCell(4);
        cell2.setCellStyle(style);
        cell2 = row.createCell(5);
        cell2.setCellStyle(style);
        cell2 = row.createCell(7);
        cell2.setCellStyle(style);
        cell2 = row.createCell(8);
        cell2.setCellStyle(style);
    }

    private HSSFCellStyle newCellStyle(final HSSFWorkbook workbook, final HSSFFont font) {
        // The font argument is not used. Only left alignment is set on the style from createCellStyle().
        final HSSFCellStyle style = workbook.createCellStyle();
        style.setAlignment(HSSFCellStyle.ALIGN_LEFT);
        return style;
    }

    // Returns "(short description)" of the item when that attribute is shown, else the given default
    private String getItemDescription(final ArrayList<SectionGroup> orderDetailList, final int position, String description) {
        if (settings2.isShortDescriptionShown()) {
            ArrayList<ProductAttribute> attributes = formatter.getAttributesFor(orderDetailList.get(position).getModel());
            for (int j = 0; j < attributes.size(); j++) {
                if (attributes.get(j).getLabel().equals("Short Description")) {
                    if (attributes.get(j).getValue() != null && !attributes.get(j).getValue().equals("")) {
                        description = "(" + attributes.get(j).getValue() + ")";
                    } else {
                        description = "";
                    }
                }
            }
        }
        return description;
    }

    private void addAmountInWords(final PdfPTable table, final Font fontHeader, final Font fontCompanyName, final Font fontCompanyAddress) {
        Phrase headCell = new Phrase();
        String amount = orderStore.getCartAmountTotal();
        // Thousands separators are removed first so that "1,234.50" reaches buildAmountPhrase as
        // "1234.50".
        if (amount.contains(",")) {
            amount = amount.replace(",", "");
        }
        headCell = buildAmountPhrase(amount, headCell, fontHeader, fontCompanyName, fontCompanyAddress);
        table.getDefaultCell().setBorder(0);
        table.addCell(headCell);
    }

    /**
     * The amount must be a plain decimal string here, with any commas already removed, because
     * Integer.parseInt rejects separators.
     */
    private Phrase buildAmountPhrase(String amount, Phrase headCell, final Font fontHeader, final Font fontCompanyName, final Font fontCompanyAddress) {
        final String currency = settings.getSettings().getCurrencyCode();
        amount = amount.replaceAll("(?<=\\.\\d)$", "0"); // "12.5" is 12.50

        if (amount.contains(".")) {

            int beforeFloat = 0;
            int afterFloat = 0;
            // Each side of the dot is parsed as its own integer, so "12.50" becomes 12 and 50, and
            // "12.05" becomes 12 and 5. The fraction is spoken as a whole number, not as digits.
            String[] ll = amount.split("\\.");

            beforeFloat = Integer.parseInt(ll[0]);
            afterFloat = Integer.parseInt(ll[1]);

            // convert only if after dot has values > 0
            if (afterFloat == 0) {
                final String finalNumValue = numberToWords(beforeFloat);
                headCell = buildWordsPhrase(headCell, fontHeader, fontCompanyName, fontCompanyAddress, currency, finalNumValue);
            } else {

                final String finalNumValue = numberToWords(Integer.parseInt(ll[0])) + " point " + numberToWords(Integer.parseInt(ll[1]));
                headCell = buildWordsPhrase(headCell, fontHeader, fontCompanyName, fontCompanyAddress, currency, finalNumValue);
            }
        } else {
            // With no dot, the whole string must parse as an int. Both parts go through int
            // parsing, so each must fit in an int.
            int amt = Integer.valueOf(amount);
            final String finalNumValue = numberToWords(amt);
            headCell = buildWordsPhrase(headCell, fontHeader, fontCompanyName, fontCompanyAddress, currency, finalNumValue);
        }

        return headCell;
    }

    /**
     * Builds the amount in words by peeling digit groups off the right: the last two digits first,
     * then one digit, then pairs, and each non-zero group after the first is followed by the
     * matching stringsTwo place word. For 12345 the steps are 45 (num becomes 123), then 3 (num
     * becomes 12), then 12 (num becomes 0). A zero input never enters the loop and returns an
     * empty string.
     */
    public String numberToWords(int num) {
        //set litiral variables which are usefull for showing output.
        text = "";
        int figureNum = 1;
        int temp = 0;
        int hundreds = 100;
        int tens = 10;

        //set the loop for converting integer value into word.
        while (num != 0) {
            switch (figureNum) {

                case 1:

                    temp = num % hundreds;
                    // This check is strictly greater than 100, so an input of exactly 100 takes
                    // the plain branch and gets no "and".
                    if (num > 100) {
                        appendNumberWords(temp);
                        // The "and" is added only when the last two digits are non-zero, so 1200
                        // gets no "and" but 1205 does.
                        if (temp != 0) {
                            prependText(getString(R.string.and_));
                        }
                    } else {
                        appendNumberWords(temp);
                    }
                    num /= hundreds;
                    break;

                // The second group is a single digit (num % 10), unlike every other group, which
                // takes two digits.
                case 2:
                    temp = num % tens;
                    // A zero group adds no words and no stringsTwo label, so 100005 writes
                    // no words for its zero groups.
                    if (temp != 0) {
                        prependText(" ");
                        prependText(stringsTwo[0]);
                        prependText(" ");
                        appendNumberWords(temp);
                    }
                    num /= tens;
                    break;

                case 3:
                    temp = num % hundreds;

                    if (temp != 0) {
                        prependText(" ");
                        prependText(stringsTwo[1]);
                        prependText(" ");
                        appendNumberWords(temp);
                    }
                    num /= hundreds;
                    break;
                case 4:
                    temp = num % hundreds;

                    if (temp != 0) {
                        prependText(" ");
                        prependText(stringsTwo[2]);
                        prependText(" ");
                        appendNumberWords(temp);
                    }
                    num /= hundreds;
                    break;
                case 5:
                    temp = num % hundreds;
                    if (temp != 0) {
                        prependText(" ");
                        prependText(stringsTwo[3]);
                        prependText(" ");
                        appendNumberWords(temp);
                    }
                    num /= hundreds;
                    break;
            }
            // figureNum chooses which stringsTwo label the next group uses, so it must
            // advance once per pass, even when that group was zero.
            figureNum++;
        }
        return text;
    }


    /**
     * The incoming headCell is ignored and a new Phrase is returned, so callers must use the
     * return value. The output is the label, then "(currency) :", then the words.
     */
    private Phrase buildWordsPhrase(Phrase headCell, final Font fontHeader, final
    Font fontCompanyName, final Font fontCompanyAddress, final String currency, final String finalNumValue) {
        headCell = new Phrase();
        final Chunk chunk = new Chunk(getString(R.string.amount_in_words), fontHeader);
        headCell.add(chunk);
        headCell.add(new Chunk("(" + currency + ")" + " :", fontCompanyName));
        final Chunk amountInWord = new Chunk(" " + finalNumValue, fontCompanyAddress);
        headCell.add(amountInWord);
        return headCell;
    }

    private void addFooter(final Document document, final String storeName, final DataGateway settings, final Font fontHeader, final Font fontCompanyName) throws DocumentException, IOException {
        final Paragraph footerParagraph = new Paragraph();
        footerParagraph.setSpacingAfter(5);
        final PdfPTable footerTable = new PdfPTable(2);
        footerTable.setWidthPercentage(100);
        final int[] headers = {
                2, 2
        };
        footerTable.setWidths(headers);

        if ((searchInput.getText().toString() != null && searchInput.getText().toString().trim().equals("") && !settings2.getShowFirmSignature())) {
            footerTable.getDefaultCell().setBorder(0);
            footerParagraph.add(footerTable);
            document.add(footerParagraph);
        } else {
            // Comment text that is blank or the literal "null" gives an empty left cell, so the
            // signature still lands in the right column.
            if (!searchInput.getText().toString().trim().equals("") && !searchInput.getText().toString().trim().equals("null")) {
                final Phrase footerNote = new Phrase();
                footerNote.add(new Chunk(getString(R.string.comment), fontHeader));
                footerNote.add(new Chunk(" " + searchInput.getText().toString().trim(), fontCompanyName));
                footerTable.getDefaultCell().setBorder(0);
                footerTable.addCell(footerNote);
            } else {
                footerTable.getDefaultCell().setBorder(0);
                footerTable.addCell("");
            }
            if (settings2.getShowFirmSignature()) {
                addSignatureTable(footerTable, settings, fontCompanyName);
            } else {
                // The empty cell completes the two-column row when no signature is shown.
                footerTable.addCell("");
            }

            footerParagraph.add(footerTable);
            document.add(footerParagraph);
        }
    }

    private PdfPTable addSignatureTable(final PdfPTable signature, final DataGateway storeSettings, final Font fontCompanyName) throws DocumentException, IOException {
        final PdfPTable sign_table = new PdfPTable(2);
        sign_table.setWidthPercentage(40);
        final int[] space = {
                2, 5
        };
        sign_table.setWidths(space);
        sign_table.setHorizontalAlignment(Element.ALIGN_RIGHT);
        sign_table.addCell(createCell(getString(R.string.signature), Element.ALIGN_LEFT, 2, 0, fontCompanyName));


        if (storeSettings.getCurrentUom().getSignaturePath() != null && !storeSettings.getCurrentUom().getSignaturePath().equals("")) {
            final Image signature_image = Image.getInstance(storeSettings.getCurrentUom().getSignaturePath());
            // The image is drawn at half its pixel size multiplied by its DPI. For example, 100 px
            // at 72 DPI gives 100 * 72 / 2 = 3600 units before the cell fits it.
            signature_image.scaleAbsolute(new Float(signature_image.getWidth() * signature_image.getDpiX() / 2).floatValue(), new Float(signature_image.getHeight() * signature_image.getDpiY() / 2).floatValue());
            sign_table.addCell(createImageCell(signature_image, 3, 0, 2, 0));
        } else {
            // Without a signature path, an empty cell keeps the two-column row complete.
            sign_table.addCell(createCell("", Element.ALIGN_LEFT, 2, 0, fontCompanyName));
            sign_table.getDefaultCell().setBorder(0);
        }

        signature.getDefaultCell().setBorder(0);
        signature.getDefaultCell().setBorder(0);
        signature.getDefaultCell().setBorder(0);
        signature.getDefaultCell().setBorder(0);
        signature.addCell(sign_table);

        return signature;
    }

    private PdfPCell createImageCell(final Image image, final int paddingTop, final int paddingBottom, final int paddingLeft, final int paddingRight) {
        // The true argument makes the image scale to fit the cell, which limits the size set by
        // scaleAbsolute.
        final PdfPCell cell = new PdfPCell(image, true);
        cell.setBorder(0);
        cell.setPaddingBottom(paddingBottom);
        cell.setPaddingLeft(paddingLeft);
        cell.setPaddingTop(paddingTop);
        cell.setPaddingRight(paddingRight);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        return cell;
    }

    // This file shows part of the SalesOrderFragment class: its stock movement and stock
    // availability logic, plus the billing and shipping line builders and view toggles.
    // The other parts declare the members listed below, which this part uses:
    //   private String appendAddresses(String value)
    //   private String appendAddresses2(String value)
    //   private void loadAddresses(String value)
    private OrderSheetManager documentHelper;
    Spinner spinner;


    private String billingAddressExtra;

    static TextView textView;

    private ArrayList<InvoiceHeader> buildStockMovements(boolean checkExisting){

        ArrayList<InvoiceHeader> stockMovementList=new ArrayList<>();
        ArrayList<CatalogNode> itemsList=new ArrayList<>();

        try{

            if (checkExisting){
                // get existing order items list
                itemsList=appSettings.getOrderItemsBySeries(orderPrefix,orderId);
            }
            //get new updated order items..

            JSONArray jsonArray = cartPreferences.getCartItems();
            // Each cart entry is matched against cartItems by product code (getNote) and short
            // name (getProductName); both must match. An entry with no match in cartItems produces
            // no stock movement.
            for (int j = 0; j < jsonArray.length(); j++) {


                // One InvoiceHeader is created per cart entry and added at most once. The inner
                // branches break after filling it, so a single cart entry never yields two
                // movements.
                InvoiceHeader stockMovement=new InvoiceHeader();
                JSONObject jo = jsonArray.getJSONObject(j);

                String productCode = jo.getString("product_code");
                String productShortName = jo.getString("product_ShortName");
                String product_qty = jo.getString("product_qty");
                // Quantities can be stored with thousands separators. "1,250" becomes "1250"
                // before parsing, because Double.parseDouble rejects the comma.
                if (product_qty.contains(",")){
                    product_qty = product_qty.replace(",", "");
                }
                // A quantity that is still not numeric throws here. The outer catch then ends the
                // whole loop, so only the movements built so far are returned.
                Double newQuantity = Double.parseDouble(product_qty);

                for (int i = 0; i < cartItems.size(); i++) {


                    InvoiceItem invoiceItem = cartItems.get(i);
                    if (invoiceItem.getNote().equals(productCode) && invoiceItem.getProductName().equals(productShortName)) {


                        if (checkExisting){


                            // stock is deducted: compare with the quantities already saved for this order
                            if (stockMode.equals("stock_deduct")) {


                                for (int k = 0; k < itemsList.size(); k++) {

                                    // getScale on a saved order item holds the quantity that was
                                    // saved for that order. Saved items are matched by getAlias
                                    // (code) and getNote (name).
                                    Double oldQuantity = itemsList.get(k).getScale();

                                    if (invoiceItem.getNote().equals(itemsList.get(k).getAlias()) && invoiceItem.getProductName().equals(itemsList.get(k).getNote())) {

                                        // Only the difference from the saved quantity moves stock.
                                        // For example, saved 3 and new 5 gives a movement of "-2",
                                        // and remaining stock becomes getTotal() minus 2.
                                        if (newQuantity > oldQuantity) {

                                            Double quantity = newQuantity - oldQuantity;
                                            // getTotal on an InvoiceItem holds the current stock.
                                            // The remaining stock after this movement is written
                                            // to remarks as text.
                                            Double total = invoiceItem.getTotal() - quantity;
                                            stockMovement.setType(invoiceItem.getNote());
                                            stockMovement.setWarehouse(orderPrefix + orderId);
                                            stockMovement.setReference(invoiceItem.getProductName());
                                            stockMovement.setInvoiceNumber(formatter2.getCurrentDateTime());
                                            stockMovement.setStatus("Product Ordered");
                                            stockMovement.setRemarks(String.valueOf(total));
                                            // The signed quantity is stored in the customer-name
                                            // field: "-" means stock leaves, "+" means it returns.
                                            stockMovement.setCustomerName("-" + quantity);
                                            stockMovementList.add(stockMovement);
                                            break;
                                        } else if (newQuantity.equals(oldQuantity)) {

                                            // An unchanged quantity needs no movement, so nothing
                                            // is added for this product.
                                            break;
                                        } else {

                                            // A lowered quantity gives stock back. For example,
                                            // saved 5 and new 2 gives "+3", and remaining stock
                                            // becomes getTotal() plus 3.
                                            Double quantity = oldQuantity - newQuantity;
                                            Double total = invoiceItem.getTotal() + quantity;
                                            stockMovement.setType(invoiceItem.getNote());
                                            stockMovement.setReference(invoiceItem.getProductName());
                                            stockMovement.setWarehouse(orderPrefix + orderId);
                                            stockMovement.setInvoiceNumber(formatter2.getCurrentDateTime());
                                            stockMovement.setStatus("Product Ordered");
                                            stockMovement.setRemarks(String.valueOf(total));
                                            stockMovement.setCustomerName("+" + quantity);
                                            stockMovementList.add(stockMovement);
                                            break;

                                        }
                                    } else {

                                        // product that was not in the existing order
                                        boolean flag = containsProduct(itemsList, invoiceItem.getNote(), invoiceItem.getProductName());

                                        if (flag) {

                                            //do nothing...

                                        } else {

                                            Double total = invoiceItem.getTotal() - newQuantity;
                                            stockMovement.setType(invoiceItem.getNote());
                                            stockMovement.setReference(invoiceItem.getProductName());
                                            stockMovement.setWarehouse(orderPrefix + orderId);
                                            stockMovement.setInvoiceNumber(formatter2.getCurrentDateTime());
                                            stockMovement.setStatus("Product Ordered");
                                            stockMovement.setRemarks(String.valueOf(total));
                                            stockMovement.setCustomerName("-" + newQuantity);
                                            stockMovementList.add(stockMovement);
                                            // Breaking after the first non-matching saved item
                                            // means the full deduction is recorded once. If
                                            // itemsList is empty, the k loop never runs and no
                                            // movement is produced for an update.
                                            break;

                                        }

                                    }


                                }

                            }else {

                                //stock not deduct.....

                                Double total = invoiceItem.getTotal() - newQuantity;
                                stockMovement.setType(invoiceItem.getNote());
                                stockMovement.setWarehouse(orderPrefix + orderId);
                                stockMovement.setReference(invoiceItem.getProductName());
                                stockMovement.setInvoiceNumber(formatter2.getCurrentDateTime());
                                stockMovement.setStatus("Product Ordered");
                                stockMovement.setRemarks(String.valueOf(total));
                                stockMovement.setCustomerName("-" + newQuantity);
                                stockMovementList.add(stockMovement);

                            }


                        }else {

                            //order, not order update ...

                            Double total = invoiceItem.getTotal() - newQuantity;
                            stockMovement.setType(invoiceItem.getNote());
                            stockMovement.setReference(invoiceItem.getProductName());
                            stockMovement.setWarehouse(orderPrefix + orderId);
                            stockMovement.setInvoiceNumber(formatter2.getCurrentDateTime());
                            stockMovement.setStatus("Product Ordered");
                            stockMovement.setRemarks(String.valueOf(total));
                            stockMovement.setCustomerName("-" + newQuantity);
                            stockMovementList.add(stockMovement);


                        }


                    }



                }
            }






        }catch (Exception e){
            e.printStackTrace();
        }

        Log.d("stockMovementListSizeSS",""+stockMovementList.size());

        return stockMovementList;
    }



    /**
     * Builds a single-entry list describing the order as a whole. The items and count arguments
     * are the order series and number.
     */
    private ArrayList<ContactCard> buildStockEntries(String items, Integer count) {


        // Empty cart totals are stored as "0" so the ledger never holds an empty amount. A null
        // total would throw here.
        String commissionAmount= (cartPreferences.getCartCommissionTotal()).equals("")?"0":cartPreferences.getCartCommissionTotal();
        String orderAmount= (!cartPreferences.getCartAmountTotal().equals(""))?cartPreferences.getCartAmountTotal():"0";

        String dateString=formatter2.reformatToDefault(orderDate);
        ArrayList<ContactCard> ledgerList=new ArrayList<>();
        ContactCard ledger=new ContactCard();
        ledger.setTotalAmount(commissionAmount);
        ledger.setOrderSheetId(items);
        ledger.setOrderId(count);
        ledger.setDate(dateString);
        ledger.setCustomerName(customerName);
        ledger.setOrderAmount(orderAmount);
        ledger.setCalcType("Auto");
        ledger.setCurrency(settings.getSettings().getSignature());
        ledgerList.add(ledger);
        return ledgerList;

    }


    /**
     * Turns every cart entry into an order-item record carrying quantity, rate, weight, volume and
     * unit. applyStockDeduction sets the signed stock text on each record.
     */
    private ArrayList<CatalogNode> buildProductList(String items, Integer count, Boolean checkExisting){

        ArrayList<CatalogNode> productList=new ArrayList<>();
        ArrayList<CatalogNode> existingProducts=new ArrayList<>();


        JSONArray jsonArray = cartPreferences.getCartItems();

        // Existing items are needed only when an order is being updated, so the stock text can
        // reflect the change from the saved quantities.
        if (checkExisting){
            // get existing order items list
            existingProducts =orderRepository.getItemsByName(items,count);
        }

        if (jsonArray != null) {
            if (jsonArray.length() > 0) {
                try {

                    Double finalStock=0.0;
                    for (int j = 0; j < jsonArray.length(); j++) {

                        CatalogNode product = new CatalogNode();

                        JSONObject jo = jsonArray.getJSONObject(j);

                        String productShortName = jo.getString("product_ShortName");
                        String productCode = jo.getString("product_code");
                        String product_amount = jo.getString("product_amount");
                        // As in buildStockMovements, grouping commas are stripped, so "1,250"
                        // is stored as 1250.0.
                        Double product_qty = Double.parseDouble(jo.getString("product_qty").replace(",", ""));
                        Double product_comm = Double.parseDouble(jo.getString("product_comm"));
                        // An empty rate is treated as 0.0. Commission, weight and volume have no
                        // such default, so an empty value there fails the parse.
                        Double product_rate = (jo.getString("product_rate").equals("")) ? 0.0 : Double.parseDouble(jo.getString("product_rate"));
                        Double product_totalWeight = Double.parseDouble(jo.getString("total_weight"));
                        Double product_totalVolume = Double.parseDouble(jo.getString("total_volume"));
                        String unitOfMeasurement = jo.getString("unit_of_measurement");

                        applyStockDeduction(checkExisting, existingProducts, product, productShortName, productCode, product_qty);

                        product.setKeyword(product_amount);
                        product.setTag(items);
                        product.setRank(count);
                        product.setLabel(productShortName);
                        product.setRatio(product_rate);
                        product.setAlias(productCode);
                        product.setScale(product_qty);
                        product.setWidth(product_totalWeight);
                        product.setHeight(product_totalVolume);
                        product.setName(unitOfMeasurement);

                        // When commission is disabled, a price of 0.0 is stored, so no commission
                        // is saved for the item.
                        if (settings2.isCommissionEnabled()) {
                            product.setPrice(product_comm);
                        }else {
                            product.setPrice(0.0);
                        }
                        productList.add(product);
                    }
                } catch (Exception e) {
                    // A failure on any entry ends the loop. Items already added are still
                    // returned.
                    Log.d("JSONException", "" + e);
                }
            }
        }
        return productList;
    }


    /**
     * Sets the signed quantity text on categoryItem. A leading "-" means stock is taken and "+"
     * means it is returned. The same object is returned. If no cart item matches the code and
     * name, the text is left unset.
     */
    private CatalogNode applyStockDeduction(Boolean checkExisting, ArrayList<CatalogNode> existingProducts, CatalogNode categoryItem, String productShortName, String productCode, Double product_qty) {

        for (int i = 0; i < cartItems.size(); i++) {

            String code=cartItems.get(i).getNote();
            String name=cartItems.get(i).getProductName();
            Double stock=cartItems.get(i).getTotal();

            if (code.equals(productCode) && name.equals(productShortName)){
                if (checkExisting){

                    for (int k=0; k<existingProducts.size(); k++){

                        Double quantity=existingProducts.get(k).getScale();
                        if (code.equals(existingProducts.get(k).getAlias()) && name.equals(existingProducts.get(k).getNote())){

                            // The tag is taken from the saved item. This overwrites the series tag
                            // that buildProductList sets later only if that call happens before
                            // it, so the order of the two calls matters.
                            categoryItem.setTag(existingProducts.get(k).getTag());

                            // If stock was not deducted when the order was saved, the full new
                            // quantity is recorded now unless deduction is disabled.
                            if (stockMode.equals("stock_not_deduct")){

                                if (settings2.isStockDeductionDisabled()) {
                                    categoryItem.setText("+0");
                                }else {
                                    categoryItem.setText("-" + product_qty);
                                }

                            }else {

                                // For an unchanged quantity, the full quantity is recorded as "-"
                                // again. The availability check later reads this value from the
                                // saved item's size field.
                                if (product_qty.equals(quantity)) {

                                    if (settings2.isStockDeductionDisabled()) {
                                        categoryItem.setText("-0");
                                    }else {
                                        categoryItem.setText("-" + product_qty);
                                    }
                                    break;

                                } else if (product_qty > quantity) {

                                    // Only the increase is taken. For example, saved 3 and new 5
                                    // gives "-2.0". finalStock is computed here but not stored.
                                    Double quantity2 = product_qty - quantity;
                                    Double finalStock = stock - quantity2;

                                    categoryItem.setText("-" + quantity2);

                                    break;

                                } else if (quantity > product_qty) {

                                    // Only the decrease is returned. For example, saved 5 and new
                                    // 2 gives "+3.0".
                                    Double quantity2 = quantity - product_qty;
                                    Double finalStock = stock + quantity2;
                                    categoryItem.setText("+" + quantity2);

                                    break;
                                }

                            }

                        }else {

                            // A non-matching saved item triggers a full deduction only when the
                            // product is absent from the whole saved list. There is no break here,
                            // so this may repeat for each non-matching entry; every repeat writes
                            // the same text.
                            boolean flag=containsProduct(existingProducts,code,name);

                            if (flag){
                                //do nothing...
                            }else {
                                if (settings2.isStockDeductionDisabled()) {
                                    categoryItem.setText("+0");
                                }else {
                                    categoryItem.setText("-" + product_qty);
                                }
                            }

                        }

                    }
                    // Stop after the first matching cart item. If existingProducts is empty, no
                    // text is set for an update.
                    break;

                }else {

                    //order, not update ...
                    if (settings2.isStockDeductionDisabled()) {
                        categoryItem.setText("+0");
                    }else {
                        categoryItem.setText("-" + product_qty);
                    }
                    break;
                }
            }
        }


        return categoryItem;
    }


    /**
     * Returns false if any cart quantity would take more than the current stock. Note that the
     * saved-order branch runs when checkExisting is false, the opposite of the two builders above.
     * Any exception leaves the result at whatever was decided before the failure.
     */
    private Boolean checkStockAvailability(Boolean checkExisting){

        Double stock=0.0;
        String productCode, productShortName, product_qty;
        Boolean flag=true;
        ArrayList<CatalogNode> existingProducts=new ArrayList<>();

        try {

            if (!checkExisting){
                // get existing order items list
                existingProducts =appSettings.getOrderItemsBySeries(orderPrefix, orderId);
            }
            //get new ordered items..

            JSONArray jsonArray = cartPreferences.getCartItems();
            for (int j = 0; j < jsonArray.length(); j++) {

                JSONObject jo = jsonArray.getJSONObject(j);

                productCode = jo.getString("product_code");
                productShortName = jo.getString("product_ShortName");
                product_qty = jo.getString("product_qty");
                // Commas are stripped, as in buildStockMovements, so "1,250" is checked as 1250.
                if (product_qty.contains(",")){
                    product_qty = product_qty.replace(",", "");
                }

                Double product_qty2 = Double.parseDouble(product_qty);

                for (int i = 0; i < cartItems.size(); i++) {

                    InvoiceItem invoiceItem=cartItems.get(i);
                    if (invoiceItem.getNote().equals(productCode)){
                        if (invoiceItem.getProductName().equals(productShortName)){

                            stock=invoiceItem.getTotal();

                            if (!checkExisting){

                                Log.d("isOrderUpdate",""+checkExisting);
                                Double finalStock=0.0;

                                for (int k=0; k<existingProducts.size(); k++){

                                    String productCode_old=existingProducts.get(k).getAlias();
                                    String productName_old=existingProducts.get(k).getNote();

                                    if (productCode_old.equals(productCode) && productName_old.equals(productShortName)){

                                        Double old_quantity=existingProducts.get(k).getScale();
                                        // getSize holds the signed quantity text saved for the
                                        // item, such as "-3.0" or "+2.0". Its first character is
                                        // the sign.
                                        String stockDeductQty=(existingProducts.get(k).getSize());

                                        Log.d("Oldquantity",""+old_quantity);
                                        Log.d("Newquantity",""+product_qty2);
                                        if (product_qty2.equals(old_quantity)){

                                            // This drops the sign character. An empty size string
                                            // throws here, and the outer catch ends the check with
                                            // the current flag.
                                            Double quantity=Double.valueOf(stockDeductQty.substring(1, stockDeductQty.length()));

                                            if (stockMode.equals("stock_not_deduct")){

                                                if (quantity.equals(product_qty2)){

                                                    stockDeductQty="-"+product_qty2;
                                                }

                                            }else {
                                                // In deduct mode an unchanged quantity needs no new
                                                // stock, so the requirement is "-0".
                                                stockDeductQty="-0";
                                            }

                                        }else {
                                            if (!product_qty2.equals(old_quantity) && product_qty2> old_quantity){
                                                // Only the increase must be in stock. For example,
                                                // saved 3, new 5 and stock 1 gives "-2.0", which is
                                                // more than 1, so the check fails.
                                                stockDeductQty="-"+(product_qty2-old_quantity);
                                            }else if (!product_qty2.equals(old_quantity) && old_quantity> product_qty2){
                                                stockDeductQty="+"+(old_quantity-product_qty2);
                                            }


                                        }


                                        Log.d("stockDeductQty",""+stockDeductQty);

                                        Double stockDeductAmount=0.0;
                                        // A "+" result gives stock back and can never fail the
                                        // check.
                                        if (!stockDeductQty.equals("") && stockDeductQty.contains("+")){
                                            stockDeductAmount = Double.valueOf(stockDeductQty.substring(1, stockDeductQty.length()));
                                            Log.d("deductAmount",""+stockDeductAmount);

                                        } else if (!stockDeductQty.equals("") && stockDeductQty.contains("-")){

                                            stockDeductAmount = Double.valueOf(stockDeductQty.substring(1, stockDeductQty.length()));
                                            Log.d("deductAmount",""+stockDeductAmount);

                                            if (stockDeductAmount>stock){
                                                flag = false;
                                                // This break only leaves the k loop. The j loop
                                                // continues, but flag cannot be set back to true.
                                                break;
                                            }
                                        }



                                    }else {

                                        // As in the builders, a product found elsewhere in the
                                        // saved list is skipped here. Only a product that is new
                                        // to the order is checked against the full stock.
                                        boolean productFound = containsProduct(existingProducts, productCode, productShortName);

                                        if (productFound){
                                            //do nothing...
                                        }else {
                                            if (product_qty2> stock){
                                                flag = false;
                                                break;
                                            }
                                        }

                                    }

                                }

                            }else {

                                //order, not order update ...

                                if (product_qty2> stock){
                                    flag = false;
                                    break;
                                }

                            }

                        }

                    }


                }

            }


        }catch (Exception e){
            e.printStackTrace();
        }

        return flag;
    }





    /**
     * True if any item matches both code (getAlias) and name (getNote). An empty list gives false.
     * A null alias or note on an item throws.
     */
    private Boolean containsProduct(ArrayList<CatalogNode> existingList, String code, String name) {

        Boolean productFlag=false;

        for (int i=0; i<existingList.size(); i++){

            CatalogNode product= existingList.get(i);
            if (product.getAlias().equals(code)){
                if (product.getNote().equals(name)){
                    productFlag = true;
                }
            }
        }
        return productFlag;
    }


    /**
     * For an update of an existing order where the customer is unchanged, the saved addresses are
     * used. Otherwise the customer's addresses are reloaded first.
     */
    private String resolveDisplayValue(String productLabel, Product product) {
        String data;
        if(action.equals("update") && !isNewOrder) {
            if(!OrderState.customerChanged){
                data = appendAddresses2(productLabel);
            }else{
                loadAddresses(customerCode);
                data = appendAddresses(productLabel);
            }
        }else{
            data = appendAddresses(productLabel);
        }
        return data;
    }


    /**
     * Joins the non-blank address parts with " , " in the fixed order: address, area, city, postal
     * code, state. For example, "12 Main" and "Pune" give "12 Main , Pune". Blank parts are
     * skipped.
     */
    private void buildAddressLines(ProductInfo businessData, ProductInfo customerData){
        try {
            if (businessData != null){
                if (businessData.getAddress() != null && !businessData.getAddress().trim().equals("")){
                    billingAddress = businessData.getAddress();
                }
                if (businessData.getArea() != null && !businessData.getArea().trim().equals("")){
                    // billingAddress must be non-null before this point when the address field is
                    // blank. Otherwise trim throws, the catch stops the remaining parts, and the
                    // remaining parts are dropped.
                    if(billingAddress.trim().equals("")){ billingAddress = businessData.getArea(); }else { billingAddress +=" , "+businessData.getArea(); }
                }
                if (businessData.getCity() != null && !businessData.getCity().trim().equals("")){
                    if(billingAddress.trim().equals("")){ billingAddress = businessData.getCity(); }else { billingAddress +=" , "+businessData.getCity(); }
                }
                if (businessData.getPostalCode() != null && !businessData.getPostalCode().trim().equals("")){
                    if(billingAddress.trim().equals("")){ billingAddress = businessData.getPostalCode(); }else { billingAddress +=" , "+businessData.getPostalCode(); }
                }
                if (businessData.getState() != null && !businessData.getState().trim().equals("")){
                    if(billingAddress.trim().equals("")){ billingAddress = businessData.getState(); }else { billingAddress +=" , "+businessData.getState(); }
                }
            }
            // The customer parts go into billingAddressExtra with the same order and separator.
            if(customerData != null) {
                if (customerData.getAddress() != null && !customerData.getAddress().trim().equals(""))
                    billingAddressExtra = customerData.getAddress();
                if (customerData.getArea() != null && !customerData.getArea().trim().equals("")) {
                    if (billingAddressExtra.trim().equals(""))
                        billingAddressExtra = customerData.getArea();
                    else
                        billingAddressExtra += " , " + customerData.getArea();
                }
                if (customerData.getCity() != null && !customerData.getCity().trim().equals("")) {
                    if (billingAddressExtra.trim().equals(""))
                        billingAddressExtra = customerData.getCity();
                    else
                        billingAddressExtra += " , " + customerData.getCity();
                }
                if (customerData.getPostalCode() != null && !customerData.getPostalCode().trim().equals("")) {
                    if (billingAddressExtra.trim().equals(""))
                        billingAddressExtra = customerData.getPostalCode();
                    else
                        billingAddressExtra += " , " + customerData.getPostalCode();
                }
                if (customerData.getState() != null && !customerData.getState().trim().equals("")) {
                    if (billingAddressExtra.trim().equals(""))
                        billingAddressExtra = customerData.getState();
                    else
                        billingAddressExtra += " , " + customerData.getState();
                }
            }
        }
        catch(Exception e){e.printStackTrace();}

    }


    /**
     * Builds billingAddress2 and shippingAddress from the two accounts, using the same join rule
     * as buildAddressLines.
     */
    private void buildContactLines(BannerText accountInfo, BannerText yourAccount){
        try {
            if (accountInfo != null) {


                if (accountInfo.getAddress() != null && !accountInfo.getAddress().trim().equals("")) {
                    billingAddress2 = accountInfo.getAddress();
                }
                if (accountInfo.getArea() != null && !accountInfo.getArea().trim().equals("")) {
                    if (billingAddress2.trim().equals("")) {
                        billingAddress2 = accountInfo.getArea();
                    } else {
                        billingAddress2 += " , " + accountInfo.getArea();
                    }
                }
                if (accountInfo.getCity() != null && !accountInfo.getCity().trim().equals("")) {
                    if (billingAddress2.trim().equals("")) {
                        billingAddress2 = accountInfo.getCity();
                    } else {
                        billingAddress2 += " , " + accountInfo.getCity();
                    }
                }
                if (accountInfo.getPostalCode() != null && !accountInfo.getPostalCode().trim().equals("")) {
                    if (billingAddress2.trim().equals("")) {
                        billingAddress2 = accountInfo.getPostalCode();
                    } else {
                        billingAddress2 += " , " + accountInfo.getPostalCode();
                    }
                }
                if (accountInfo.getState() != null && !accountInfo.getState().trim().equals("")) {
                    if (billingAddress2.trim().equals("")) {
                        billingAddress2 = accountInfo.getState();
                    } else {
                        billingAddress2 += " , " + accountInfo.getState();
                    }
                }

            }
            if (yourAccount != null) {
                if (yourAccount.getAddress() != null && !yourAccount.getAddress().trim().equals("")) {
                    shippingAddress = yourAccount.getAddress();;
                }
                if (yourAccount.getArea() != null && !yourAccount.getArea().trim().equals("")) {
                    if (shippingAddress.trim().equals("")) {
                        shippingAddress = yourAccount.getArea();
                    } else {
                        shippingAddress += " , " + yourAccount.getArea();
                    }
                }
                if (yourAccount.getCity() != null && !yourAccount.getCity().trim().equals("")) {
                    if (shippingAddress.trim().equals("")) {
                        shippingAddress = yourAccount.getCity();
                    } else {
                        shippingAddress += " , " + yourAccount.getCity();
                    }
                }
                if (yourAccount.getPostalCode() != null && !yourAccount.getPostalCode().trim().equals("")) {
                    if (shippingAddress.trim().equals("")) {
                        shippingAddress = yourAccount.getPostalCode();
                    } else {
                        shippingAddress += " , " + yourAccount.getPostalCode();
                    }
                }
                if (yourAccount.getState() != null && !yourAccount.getState().trim().equals("")) {
                    if (shippingAddress.trim().equals("")) {
                        shippingAddress = yourAccount.getState();
                    } else {
                        shippingAddress += " , " + yourAccount.getState();
                    }
                }
            }
        }
        catch(Exception e){e.printStackTrace();}
    }




    /**
     * The parameter names do not match their roles: the first view shows the formatted order
     * total, and the fourth is the totals panel.
     */
    private void updateSummaryViews(TextView billingAddress, TextView shippingAddress, LinearLayout totalMRP, View collectionLayout) {
        if (settings2.isTotalAmountEnabled()) {
            String orderAmount = cartPreferences.getCartAmountTotal();
            // An empty total or a total of "0" hides the amount views rather than showing a zero
            // price.
            if (orderAmount == null || orderAmount.equals("") || orderAmount.equals("0")) {
                billingAddress.setVisibility(View.GONE);
                totalMRP.setVisibility(View.GONE);

                shippingAddress.setVisibility(View.GONE);
                collectionLayout.setVisibility(View.GONE);

            } else {
                billingAddress.setVisibility(View.VISIBLE);
                billingAddress.setText(currencySymbol + " " + formatter2.formatPrice(orderAmount));
                totalMRP.setVisibility(View.VISIBLE);

                shippingAddress.setVisibility(View.VISIBLE);
                collectionLayout.setVisibility(View.VISIBLE);
            }
        } else {
            billingAddress.setVisibility(View.GONE);
            totalMRP.setVisibility(View.GONE);
            shippingAddress.setVisibility(View.GONE);
            collectionLayout.setVisibility(View.GONE);
        }

        // The totals panel stays visible whenever any total is enabled. This overrides the
        // visibility set above.
        if (settings2.isTotalWeightEnabled() || settings2.isTotalVolumeEnabled() || settings2.isTotalQuantityEnabled() || settings2.isTotalAmountEnabled()) {
            collectionLayout.setVisibility(View.VISIBLE);

        } else {
            collectionLayout.setVisibility(View.GONE);

        }
    }



    private void updateFilterViews(TextView billingAddress2, TextView billingAddress, RelativeLayout billingAddress3, View shippingAddress) {
        // The views are hidden only when both the comment and the trimmed search text are empty.
        // Otherwise the search text is shown in the second parameter's view.
        if (comment.equals("") && searchInput.getText().toString().trim().equals("")) {
            billingAddress3.setVisibility(View.GONE);
            shippingAddress.setVisibility(View.GONE);

            billingAddress.setVisibility(View.GONE);
            billingAddress2.setVisibility(View.GONE);
        } else {
            billingAddress.setVisibility(View.VISIBLE);
            billingAddress2.setVisibility(View.VISIBLE);
            billingAddress3.setVisibility(View.VISIBLE);
            billingAddress2.setText(searchInput.getText().toString().trim());
            shippingAddress.setVisibility(View.VISIBLE);
        }
    }
    private String stringsOne;

    private void showDeviceList(ArrayList<BluetoothDevice> devices, final String txtItem) {
        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_bluetooth_list);
        dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView recyclerView2 = dialog.findViewById(R.id.bluetooth_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView2.setLayoutManager(linearLayoutManager);
        // With no devices no adapter is set, and the dialog shows only its close button.
        if (devices.size() > 0) {
            ItemClickListener onItemClickListener = new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (view.getId() == R.id.ll_blueTooth) {
                        bluetoothDevice = devices.get(position);
                        // The connect runs off the UI thread; once it finishes, its onPostExecute
                        // shows the save confirmation on the UI thread. Failures are only logged,
                        // so it is shown whether or not the connection succeeded.
                        new BluetoothConnectTask() {
                            @Override
                            protected void onPostExecute(Boolean isConnect) {
                                super.onPostExecute(isConnect);
                                confirmSave2(txtItem);
                            }
                        }.execute();
                        dialog.dismiss();
                    }
                }
            };
            recyclerView2.setAdapter(new BluetoothListAdapter(getActivity(), devices, onItemClickListener));
        }
        ((ImageView) dialog.findViewById(R.id.btn_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The dialog can only be closed by the close button or by picking a device.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    // Prints the left text and the right-aligned right text on a 32-column receipt line
    private void printLeftRight(String leftText, String rightText) {
        Log.d("StrVlaue" + leftText, "strLength" + leftText.length());
        Log.d("Str2Vlaue" + rightText, "strLength" + rightText.length());

        // Left text longer than 20 characters is split. The first 20 go on their own line and the
        // rest is padded against the right text. With 25 characters and a 6-character right text,
        // the second line is 5 + 21 spaces + 6 = 32.
        if (leftText.length() > 20) {

            int maxStringLengthLeftText = leftText.length();
            String firstPart = leftText.substring(0, 20);

            Log.d("string1", "" + firstPart);
            writeToPrinter(firstPart);
            writeLine();
            String remainder = leftText.substring(20, maxStringLengthLeftText);
            Log.d("string2", "" + remainder);
            writeToPrinter(remainder);
            int oneBillLength = 32;

            int stringOneLength = remainder.length();
            int stringTwoLength = rightText.length();
            // Math.max keeps the padding at zero when both texts together exceed 32 columns. No
            // padding is added then, and the line runs past the receipt width.
            int totalLength = Math.max(0, oneBillLength - stringOneLength - stringTwoLength);

            // new char[n] is filled with '\0', so replacing it yields n spaces of padding. For
            // left "Tea" (3) and right "12.00" (5) this gives 24 spaces, making the line exactly
            // 32 columns.
            String string = new String(new char[totalLength]).replace("\0", " ");

            writeToPrinter(string + rightText);

        } else {
            writeToPrinter(leftText);

            int oneBillLength = 32;

            int stringOneLength = leftText.length();
            int stringTwoLength = rightText.length();
            // Same padding rule as the wrapped branch, but applied to the whole left text. For a
            // 10-character left text and an 8-character right text, 14 spaces are inserted.
            int totalLength = Math.max(0, oneBillLength - stringOneLength - stringTwoLength);

            String string = new String(new char[totalLength]).replace("\0", " ");
            writeToPrinter(string + rightText);
        }


    }

    private String formatAddress(DataGateway settings) {
        String addressLine1 = settings.getCurrentUom().getAddress1();
        String addressLine2 = settings.getCurrentUom().getAddressLine2();
        String city = settings.getCurrentUom().getCity();
        String state = settings.getCurrentUom().getState();
        String country = settings.getCurrentUom().getCountry();

        // Each part is joined onto the text accumulated so far with ", ". An empty part just
        // carries the accumulated text forward, so no doubled or leading separators appear. For
        // line1 "12 Main", line2 "", city "Pune", state "", country "IN" the result is "12 Main,
        // Pune, IN". If every part is empty, the result is "".
        if (addressLine1 == null || addressLine1.equals("")) addressLine1 = "";
        if (addressLine2 == null || addressLine2.equals("")) {
            addressLine2 = addressLine1;
        } else if (!addressLine1.trim().equals("")) {
            addressLine2 = addressLine1 + ", " + addressLine2;
        }
        if (city == null || city.equals("")) {
            city = addressLine2;
        } else if (!addressLine2.trim().equals("")) {
            city = addressLine2 + ", " + city;
        }
        if (state == null || state.equals("")) {
            state = city;
        } else if (!city.trim().equals("")) {
            state = city + ", " + state;
        }
        if (country == null || country.equals("")) {
            country = state;
        } else if (!state.trim().equals("")) {
            country = state + ", " + country;
        }

        return country;
    }

    private void exportExcel(String excelSheetName, FileOutputStream outputStream) throws IOException {

        HSSFWorkbook workbook = new HSSFWorkbook();
        HSSFSheet exportSheet = workbook.createSheet("new Sheet");

        HSSFFont fontStyle2 = createHeaderFont(workbook);

        HSSFCellStyle cellStyle5 = newFontStyle(workbook, fontStyle2);

        HSSFCellStyle style11 = createBorderedFontStyle(workbook, fontStyle2);

        HSSFCellStyle amountInWordsStyle = createHeaderStyle(workbook);

        HSSFCellStyle border11 = createBorderedStyle(workbook, fontStyle2);

        HSSFCellStyle borderStyle21 = createBorderedFontStyle(workbook, fontStyle2);

        HSSFCellStyle amountStyle = createHighlightedStyle(workbook, fontStyle2);

        HSSFCellStyle cellStyle = newCellStyle(workbook, fontStyle2);

        HSSFCellStyle boldTopBorderCellStyle1 = newPlainStyle(workbook);

        HSSFCellStyle norightBorderCellStyle = newAlignedStyle(workbook, HSSFCellStyle.ALIGN_RIGHT);

        HSSFRow row1 = exportSheet.createRow(0);
        row1.setHeight((short) 400);

        HSSFCell cellA1 = row1.createCell(0);
        cellA1.setCellValue(getString(R.string.Sales_order));
        cellA1.setCellStyle(cellStyle5);
        // The title spans columns 0–8, the same nine columns every table row below uses.
        exportSheet.addMergedRegion(new CellRangeAddress(0, 0, 0, 8));

        // The right-hand header cells start one column earlier when an order number is present.
        // This column is passed to the header builders below.
        String orderNumber = OrderState.orderNumber;
        int rightColumn;
        if (orderNumber != null && !orderNumber.equals("")) {
            rightColumn = 6;
        } else {
            rightColumn = 7;
        }

        int headerEndRow;
        if (settings2.isShowCompanyDetails() && !settings.getCurrentUom().getName().equals("")) {
            headerEndRow = addCustomerSection(exportSheet, cellStyle, boldTopBorderCellStyle1, 1, rightColumn);
        } else {
            headerEndRow = addOrderHeader(exportSheet, 1, rightColumn);
        }

        // Each builder returns the last row it wrote, and that row is the start for the next
        // builder. The rows therefore come out in this order: order info, address, customer,
        // contact, extra, order details. Reordering the nesting reorders the sheet.
        int detailsEndRow = addAddressRowShipFirst(exportSheet, boldTopBorderCellStyle1,
                addShippingRow(exportSheet, boldTopBorderCellStyle1,
                        addNotesRow(exportSheet, boldTopBorderCellStyle1,
                                fillOrderRow(exportSheet, boldTopBorderCellStyle1,
                                        addAddressRow(exportSheet, boldTopBorderCellStyle1,
                                                fillOrderRows(exportSheet, style11, boldTopBorderCellStyle1, headerEndRow))))));

        int tableHeaderRow;
        if (!settings2.isShowProductCode() && !settings2.isShowBarcode()) {
            tableHeaderRow = addItemHeaderRow(exportSheet, borderStyle21, boldTopBorderCellStyle1, amountStyle, border11, detailsEndRow, settings2.isShowUnit());
        } else {
            tableHeaderRow = addTableHeaderRowWithCode(exportSheet, borderStyle21, boldTopBorderCellStyle1, amountStyle, border11, detailsEndRow, settings2.isShowUnit());
        }

        int lastProductRow = addProductRows(exportSheet, amountInWordsStyle, boldTopBorderCellStyle1, norightBorderCellStyle, tableHeaderRow);
        String totalAmount = orderStore.getTotalAmount();
        // The +3 leaves rows between the totals and the amount-in-words row.
        int totalRow = addTotalRows(exportSheet, style11, boldTopBorderCellStyle1, norightBorderCellStyle, lastProductRow, totalAmount, amountStyle, false, borderStyle21) + 3;
        addAmountInWordsRow(exportSheet, borderStyle21, boldTopBorderCellStyle1, norightBorderCellStyle, totalAmount, totalRow);

        // Row offsets for remarks, signature and footer are all counted from the amount-in-words
        // row.
        int rowCount1 = totalRow + 2;

        if (searchInput.getText().toString().trim().equals("") && searchInput.getText().toString().trim().equals("null") && settings2.isNoteEnabled()) {
            rowCount1 = rowCount1 + 2;
        } else {
            rowCount1 = rowCount1 + 1;
            addCommentAndSignature(exportSheet, boldTopBorderCellStyle1, borderStyle21, norightBorderCellStyle, rowCount1, workbook, cellStyle);
        }

        // The signature is placed at fixed cell coordinates, independent of how many rows the
        // order produced.
        if (settings2.isShowCompanyDetails() && settings.getCurrentUom().getSignatureImage() != null && !settings.getCurrentUom().getSignatureImage().equals(""))
            addSignatureImage(workbook, exportSheet, settings.getCurrentUom().getSignatureImage(), 3, 1, 6, 4);

        rowCount1 = rowCount1 + 2;

        addThankYouRow(exportSheet, cellStyle5, rowCount1);

        saveWorkbook(workbook, outputStream, excelSheetName);

    }

    private int addAmountInWordsRow(HSSFSheet exportSheet, HSSFCellStyle headingStyle, HSSFCellStyle boldTopBorderCellStyle1, HSSFCellStyle columnHeaderStyle, String totalB, int rowCount) {
        HSSFRow row5a = exportSheet.createRow(rowCount);

        HSSFCell cellA5g = row5a.createCell(0);
        String currencySymbol = settings.getSettings().getCurrencySymbol();
        cellA5g.setCellValue(getString(R.string.amount_in_words) + "(" + currencySymbol + ") : ");
        cellA5g.setCellStyle(headingStyle);


        row5a.createCell(1).setCellStyle(columnHeaderStyle);

        HSSFCell cellC5g = row5a.createCell(2);
        cellC5g.setCellStyle(boldTopBorderCellStyle1);


        applyRowStyle(boldTopBorderCellStyle1, row5a);
        String amount = totalB;

        // Thousands separators are removed before parsing, so "1,250.50" becomes "1250.50".
        if (totalB.contains(",")) {
            amount = totalB.replace(",", "");
        }

        setAmountInWords(cellC5g, amount);

        exportSheet.addMergedRegion(new CellRangeAddress(rowCount, rowCount, 2, 8));

        return rowCount;
    }

    /**
     * Columns 0 and 2 are left out here; the caller styles them separately.
     */
    private void applyRowStyle(HSSFCellStyle style, HSSFRow row) {
        HSSFCell rowB5h = row.createCell(1);
        rowB5h.setCellStyle(style);

        HSSFCell rowD5h = row.createCell(3);
        rowD5h.setCellStyle(style);

        HSSFCell rowE5h = row.createCell(4);
        rowE5h.setCellStyle(style);

        HSSFCell rowF5h = row.createCell(5);
        rowF5h.setCellStyle(style);

        HSSFCell rowG5h = row.createCell(6);
        rowG5h.setCellStyle(style);

        HSSFCell rowH5h = row.createCell(7);
        rowH5h.setCellStyle(style);


        HSSFCell rowI5h = row.createCell(8);
        rowI5h.setCellStyle(style);
    }

    private void setAmountInWords(HSSFCell cellC11, String amount) {
        amount = amount.replaceAll("(?<=\\.\\d)$", "0"); // "12.5" is 12.50
        if (amount.contains(".")) {
            // Split the string by dot (.)
            String[] amountArray = amount.split("\\.");
            // The fraction is worded as a whole number, so "1250.50" reads as the words for 1250,
            // then "point", then the words for 50. "1250.05" words the fraction as 5. A zero
            // fraction such as "12.00" drops the point part. Integer.parseInt throws
            // NumberFormatException for non-digits or values above 2147483647.
            if (Integer.parseInt(amountArray[1]) == 0) {
                cellC11.setCellValue(numberToWords(Integer.parseInt(amountArray[0])));
            } else {
                cellC11.setCellValue(numberToWords(Integer.parseInt(amountArray[0])) + " point " + numberToWords(Integer.parseInt(amountArray[1])));
            }

        } else {
            // With no dot, the whole text must be an integer; otherwise Integer.valueOf throws.
            cellC11.setCellValue(numberToWords(Integer.valueOf(amount)));
        }
    }

    private void saveWorkbook(HSSFWorkbook excelSheetWorkBook, FileOutputStream outputStream, String excelSheetName) throws IOException {
        // The stream is flushed and closed here, so the caller must not write to it afterwards.
        excelSheetWorkBook.write(outputStream);
        outputStream.flush();
        outputStream.close();
        excelSheetName = excelSheetName + " " + getString(R.string.excelGenerated);
        Toast.makeText(getActivity().getApplicationContext(), excelSheetName, Toast.LENGTH_LONG).show();
    }



    private int addTableHeaderRowWithCode(HSSFSheet exportSheet, HSSFCellStyle boldTopBorderCellStyle, HSSFCellStyle plainStyle1, HSSFCellStyle amountStyle, HSSFCellStyle tableHeaderStyle, int rowCount, Boolean showUnit) {
        // Adding two leaves one blank row between the details block and the table header.
        rowCount = rowCount + 1 + 1;
        HSSFRow orderNoRow = exportSheet.createRow(rowCount);
        orderNoRow.setHeight((short) 400);

        HSSFCell cellA5b = orderNoRow.createCell(0);
        cellA5b.setCellValue("#");
        cellA5b.setCellStyle(tableHeaderStyle);

        HSSFCell rowB5b = orderNoRow.createCell(1);
        rowB5b.setCellValue(getString(R.string.product_name_head));
        rowB5b.setCellStyle(boldTopBorderCellStyle);

        HSSFCell cellE5b = orderNoRow.createCell(4);
        cellE5b.setCellValue(getString(R.string.code) + "/" + (getString(R.string.product_barcode)));
        cellE5b.setCellStyle(amountStyle);


        HSSFCell cellF5b = orderNoRow.createCell(5);
        cellF5b.setCellValue(getString(R.string.qty_hint));
        cellF5b.setCellStyle(amountStyle);


        HSSFCell cellG5b = orderNoRow.createCell(6);
        cellG5b.setCellValue(getString(R.string.price));
        cellG5b.setCellStyle(amountStyle);


        if (showUnit) {
            HSSFCell cellH5b = orderNoRow.createCell(7);
            cellH5b.setCellValue(getString(R.string.unit));
            cellH5b.setCellStyle(amountStyle);
            HSSFCell cellI5b = orderNoRow.createCell(8);
            cellI5b.setCellValue(getString(R.string.amount));
            cellI5b.setCellStyle(amountStyle);
        } else {
            HSSFCell cellH5b = orderNoRow.createCell(7);
            cellH5b.setCellValue(getString(R.string.amount));
            cellH5b.setCellStyle(amountStyle);

            HSSFCell cellH5c = orderNoRow.createCell(8);
            cellH5c.setCellStyle(plainStyle1);

            // Without a unit column, "amount" spans columns 7–8 so the header still fills all nine
            // columns.
            exportSheet.addMergedRegion(new CellRangeAddress(rowCount, rowCount, 7, 8));
        }

        HSSFCell rowC5b = orderNoRow.createCell(2);
        rowC5b.setCellStyle(plainStyle1);

        HSSFCell cellD5b = orderNoRow.createCell(3);
        cellD5b.setCellStyle(plainStyle1);

        // The product name header spans columns 1–3, matching the merged name cells of each
        // product row.
        exportSheet.addMergedRegion(new CellRangeAddress(rowCount, rowCount, 1, 3));
        return rowCount;
    }

    /**
     * rowIndex is incremented before each row, so the
     * first product lands directly under the header row. The last written row is returned. With an
     * empty list the header row is returned unchanged.
     */
    private int addProductRows(HSSFSheet exportSheet, HSSFCellStyle cellStyle5, HSSFCellStyle plainBorderCellStyle1, HSSFCellStyle amountInWordsStyle, int rowIndex) {
        ArrayList<SectionGroup> productArrayList = getProductList();

        for (int position = 0; position < productArrayList.size(); position++) {
            Log.d("setOrdervvvvvvProduct", "" + rowIndex);
            rowIndex++;

            HSSFRow rowA5 = exportSheet.createRow(rowIndex);

            String description = getItemDescription(productArrayList, position, "");

            String uom1 = formatter.getDescriptionOf(productArrayList.get(position).getModel());
            if (!settings2.isShowProductCode() && !settings2.isShowBarcode()) {
                // This choice must match the header variant picked in exportExcel, which checks
                // the same two flags, or columns would misalign.
                addProductRow(exportSheet, cellStyle5, plainBorderCellStyle1, amountInWordsStyle, rowIndex, productArrayList, position, rowA5, description);
            } else {
                addProductRowWithCode(exportSheet, cellStyle5, plainBorderCellStyle1, amountInWordsStyle, rowIndex, productArrayList, position, rowA5, description, uom1);
            }


        }// end for
        return rowIndex;
    }

    // Writes one product row of the table without the code/barcode column
    private void addProductRow(HSSFSheet exportSheet, HSSFCellStyle cellStyle5, HSSFCellStyle plainBorderCellStyle1, HSSFCellStyle amountInWordsStyle, int rowIndex, ArrayList<SectionGroup> rowModelArray, int position, HSSFRow rowA5, String description) {
        HSSFCell cellA5 = rowA5.createCell(0);
        cellA5.setCellValue(String.valueOf(position + 1));
        cellA5.setCellStyle(cellStyle5);


        HSSFCell cellB5 = rowA5.createCell(1);
        String unit = rowModelArray.get(position).getPrefix();

        if (description != null && !description.equals("")) {
            cellB5.setCellValue(unit + "\n" + description);
        } else {
            cellB5.setCellValue(rowModelArray.get(position).getPrefix());
        }
        cellB5.setCellStyle(plainBorderCellStyle1);


        HSSFCell cellE5 = rowA5.createCell(4);
        cellE5.setCellValue(rowModelArray.get(position).getFooter());
        cellE5.setCellStyle(amountInWordsStyle);


        HSSFCell cellF5 = rowA5.createCell(5);
        cellF5.setCellValue(formatter2.formatPrice(String.valueOf(rowModelArray.get(position).getZone())));
        cellF5.setCellStyle(amountInWordsStyle);


        if (settings2.isShowUnit()) {
            HSSFCell cellG5 = rowA5.createCell(6);
            cellG5.setCellValue(rowModelArray.get(position).getUnit());
            cellG5.setCellStyle(amountInWordsStyle);


            HSSFCell cellH5 = rowA5.createCell(7);
            String quantity = rowModelArray.get(position).getHeader();
            cellH5.setCellValue(formatter2.formatPrice(quantity));
            cellH5.setCellStyle(amountInWordsStyle);

            // With units shown, the price cell at column 7 is merged across 7–8.
            exportSheet.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, 7, 8));
        } else {
            HSSFCell cellG5 = rowA5.createCell(6);
            String quantity = rowModelArray.get(position).getHeader();
            cellG5.setCellValue(formatter2.formatPrice(quantity));
            cellG5.setCellStyle(amountInWordsStyle);

            rowA5.createCell(7).setCellStyle(plainBorderCellStyle1);

            // Without units, the price spans columns 6–8, so column 7 only gets a border style.
            exportSheet.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, 6, 8));
        }


        rowA5.createCell(2).setCellStyle(plainBorderCellStyle1);
        rowA5.createCell(3).setCellStyle(plainBorderCellStyle1);
        rowA5.createCell(8).setCellStyle(plainBorderCellStyle1);

        exportSheet.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, 1, 3));


    }

    // Writes one product row of the table including the code/barcode column
    private void addProductRowWithCode(HSSFSheet exportSheet, HSSFCellStyle cellStyle5, HSSFCellStyle plainBorderCellStyle1, HSSFCellStyle amountInWordsStyle, int rowIndex, ArrayList<SectionGroup> rowModelArray, int position, HSSFRow rowA5, String description, String uom1) {
        HSSFCell cellA5 = rowA5.createCell(0);
        cellA5.setCellValue(String.valueOf(position + 1));
        cellA5.setCellStyle(cellStyle5);


        HSSFCell cellB = rowA5.createCell(1);
        // The joined text is built even when description is empty, but it is only written when description has
        // content.
        String unit = rowModelArray.get(position).getPrefix() + "\n" + description;

        if (description != null && !description.equals("")) {
            cellB.setCellValue(unit);
        } else {
            cellB.setCellValue(rowModelArray.get(position).getPrefix());
        }
        cellB.setCellStyle(plainBorderCellStyle1);


        HSSFCell cellE = rowA5.createCell(4);
        String code = rowModelArray.get(position).getModel();

        // The code and the formatted value are stacked in one cell when both exist. Otherwise
        // whichever one is non-empty is written, or an empty string.
        if (uom1 != null && !uom1.equals("") && rowModelArray.get(position).getModel() != null && !rowModelArray.get(position).getModel().equals("")) {
            cellE.setCellValue(code + "\n" + "/" + uom1);
        } else if (uom1.equals("") && !rowModelArray.get(position).getModel().equals("")) {
            cellE.setCellValue(rowModelArray.get(position).getModel());
        } else if (!uom1.equals(""))
            cellE.setCellValue(uom1);
        else
            cellE.setCellValue("");

        cellE.setCellStyle(amountInWordsStyle);


        HSSFCell cellF = rowA5.createCell(5);
        cellF.setCellValue(rowModelArray.get(position).getFooter());
        cellF.setCellStyle(amountInWordsStyle);


        HSSFCell cellG = rowA5.createCell(6);
        cellG.setCellValue(formatter2.formatPrice(String.valueOf(rowModelArray.get(position).getZone())));
        cellG.setCellStyle(amountInWordsStyle);

        if (settings2.isShowUnit()) {
            HSSFCell cellH = rowA5.createCell(7);
            cellH.setCellValue(rowModelArray.get(position).getUnit());
            cellH.setCellStyle(amountInWordsStyle);


            HSSFCell cellI = rowA5.createCell(8);
            String quantity = rowModelArray.get(position).getHeader();

            cellI.setCellValue(formatter2.formatPrice(quantity));
            cellI.setCellStyle(amountInWordsStyle);
        } else {
            HSSFCell cellH = rowA5.createCell(7);
            String quantity = rowModelArray.get(position).getHeader();

            cellH.setCellValue(formatter2.formatPrice(quantity));
            cellH.setCellStyle(amountInWordsStyle);

            HSSFCell cellG7 = rowA5.createCell(8);
            cellG7.setCellStyle(plainBorderCellStyle1);

            // In the code layout without units, the price at column 7 spans 7–8.
            exportSheet.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, 7, 8));
        }


        rowA5.createCell(2).setCellStyle(plainBorderCellStyle1);
        rowA5.createCell(3).setCellStyle(plainBorderCellStyle1);

        exportSheet.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, 1, 3));


    }

    private int addTotalRows(HSSFSheet exportSheet, HSSFCellStyle cellStyle1, HSSFCellStyle borderCellStyle1, HSSFCellStyle boldTopBorderCellStyle1, int rowCount, String totalB, HSSFCellStyle plainStyle1, Boolean taxEnabled, HSSFCellStyle totalAmountStyle) {
        // Adding two leaves one blank row after the last product before the summary.
        rowCount = rowCount + 1 + 1;
        Log.d("totalCounter", "" + rowCount);
        exportSheet.createRow(rowCount);

        if (settings2.isShowSummary()) {
            fillTotalRow(exportSheet, borderCellStyle1, boldTopBorderCellStyle1, rowCount, totalB, cellStyle1);
        }

        // The summary row does not advance the count. The returned row is the total-amount row
        // when it is shown, else the same row the summary used.
        return settings2.isShowTotalAmount() ? addTotalAmountRow(exportSheet, borderCellStyle1, boldTopBorderCellStyle1, rowCount, totalB, cellStyle1) : rowCount;
    }

    private int addTotalAmountRow(HSSFSheet exportSheet, HSSFCellStyle cellStyle1, HSSFCellStyle borderCellStyle1, int rowCount, String totalB, HSSFCellStyle cellStyle5) {
        rowCount = rowCount + 1;
        HSSFRow rowC11 = exportSheet.createRow(rowCount);


        HSSFCell cellG11 = rowC11.createCell(6);
        cellG11.setCellValue(getString(R.string.total_amount));

        cellG11.setCellStyle(cellStyle5);


        rowC11.createCell(7).setCellStyle(cellStyle1);
        HSSFCell cellI11 = rowC11.createCell(8);
        cellI11.setCellStyle(borderCellStyle1);

        cellI11.setCellValue(settings.getSettings().getCurrencySymbol() + " " + formatter2.formatPrice(totalB));

        // The label spans columns 6–7, and the currency-prefixed total sits alone in column 8.
        exportSheet.addMergedRegion(new CellRangeAddress(rowCount, rowCount, 6, 7));
        return rowCount;
    }


    // Row with the selected customer and both addresses of the order
    private int addAddressRow(HSSFSheet exportSheet, HSSFCellStyle borderCellStyle2, int rowCount) {

        CustomerSearchableSpinner spinner = customerSpinner;
        // The customer is read from the current spinner selection each time and stored in
        // selectedCustomer. assignAddresses runs before the address fields below are read.
        selectedCustomer = (Product) spinner.getItemAtPosition(spinner.getSelectedItemPosition());

        assignAddresses(selectedCustomer);

        // The first column shows an empty string when the customer's discount value is null or
        // empty.
        String billed_to = selectedCustomer.getDiscount() != null && !selectedCustomer.getDiscount().equals("") ? selectedCustomer.getDiscount() : "";

        rowCount = rowCount + 1;

        HSSFRow row11 = exportSheet.createRow(rowCount);


        HSSFCell a11 = row11.createCell(0);
        a11.setCellValue(billed_to);
        a11.setCellStyle(borderCellStyle2);
        applyCellStyle(borderCellStyle2, row11);

        HSSFCell g11 = row11.createCell(6);
        // billAddressText and billingNotes are only overwritten when the address is non-blank.
        // Otherwise they keep whatever value they held before.
        if (shippingAddress2 != null && shippingAddress2.getAddress() != null && !shippingAddress2.getAddress().trim().equals("")) {
            billAddressText = shippingAddress2.getAddress();

            g11.setCellValue(shippingAddress2.getAddress());

        }
        g11.setCellStyle(borderCellStyle2);

        HSSFCell d11 = row11.createCell(3);
        if (billingAddress3 != null && billingAddress3.getAddress() != null && !billingAddress3.getAddress().trim().equals("")) {
            billingNotes = billingAddress3.getAddress();
            d11.setCellValue(billingAddress3.getAddress());
        }
        d11.setCellStyle(borderCellStyle2);


        // Three merged blocks, columns 0–2, 3–5 and 6–8, hold the name and the two addresses side
        // by side.
        addMergedRegions(exportSheet, new CellRangeAddress(rowCount, rowCount, 0, 2), new CellRangeAddress(rowCount, rowCount, 3, 5), new CellRangeAddress(rowCount, rowCount, 6, 8));

        return rowCount;
    }

    // Bordered cell style with the given alignment
    private HSSFCellStyle newAlignedStyle(HSSFWorkbook excelSheetWorkBook, short alignment) {
        // Hair borders are set on all four sides, with alignment applied last.
        HSSFCellStyle styleHeading = excelSheetWorkBook.createCellStyle();
        styleHeading.setBorderBottom(HSSFCellStyle.BORDER_HAIR);
        styleHeading.setBorderLeft(HSSFCellStyle.BORDER_HAIR);
        styleHeading.setBorderRight(HSSFCellStyle.BORDER_HAIR);
        styleHeading.setBorderTop(HSSFCellStyle.BORDER_HAIR);
        styleHeading.setAlignment(alignment);
        return styleHeading;
    }


    // Bordered cell style
    private HSSFCellStyle newPlainStyle(HSSFWorkbook excelSheetWorkBook) {
        HSSFCellStyle styleData = excelSheetWorkBook.createCellStyle();
        styleData.setBorderBottom(HSSFCellStyle.BORDER_HAIR);
        styleData.setBorderLeft(HSSFCellStyle.BORDER_HAIR);
        styleData.setBorderRight(HSSFCellStyle.BORDER_HAIR);
        styleData.setBorderTop(HSSFCellStyle.BORDER_HAIR);


        return styleData;
    }

    // Aligned cell style using the given font
    private HSSFCellStyle newFontStyle(HSSFWorkbook excelSheetWorkBook, HSSFFont font) {
        // The font is applied after the two alignments. The same font object is shared with
        // the other styles built in exportExcel.
        HSSFCellStyle style11 = excelSheetWorkBook.createCellStyle();
        style11.setAlignment(HSSFCellStyle.ALIGN_CENTER);
        style11.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
        style11.setFont(font);

        return style11;
    }


    static TextView deliveryDateLayout;

    /**
     * Fills the order id, date and delivery date cells in three consecutive rows at column
     * rightColumn and merges each up to column 8. Returns the third row, not the row after it.
     */
    private int addOrderHeader(HSSFSheet sheet, int startingRow, int rightColumn) {
        HSSFCell currentOrderIDCell = sheet.createRow(startingRow).createCell(rightColumn);
        if (settings2.showOrderId()) {
            currentOrderIDCell.setCellValue(getString(R.string.order_id) + " #" + orderPrefix + orderId);
        } else {
            currentOrderIDCell.setCellValue("");
        }
        int row2 = startingRow + 1;
        HSSFCell currentOrderDateCell = sheet.createRow(row2).createCell(rightColumn);
        currentOrderDateCell.setCellValue(getString(R.string.date) + " " + orderDate);

        int row3 = startingRow + 2;
        HSSFCell currentOrderDelDateCell = sheet.createRow(row3).createCell(rightColumn);

        if (OrderState.deliveryDate != null && !OrderState.deliveryDate.equals("")) {
            currentOrderDelDateCell.setCellValue(getString(R.string.delivery_date_collon) + " " + OrderState.deliveryDate);
            int row4 = startingRow + 3;
            // Merges columns 6 to 8 of the row below the header block only when a delivery date
            // exists.
            sheet.addMergedRegion(new CellRangeAddress(row4, row4, 6, 8));
        }
        addMergedRegions(sheet,
                new CellRangeAddress(startingRow, startingRow, rightColumn, 8),
                new CellRangeAddress(row2, row2, rightColumn, 8),
                new CellRangeAddress(row3, row3, rightColumn, 8));
        return row3;
    }

    private int addCustomerHeaders(HSSFSheet sheet, HSSFCellStyle textCellStyleLeft, HSSFCellStyle textcellstyleleft3, int startingRow) {
        // Three header sections, each spanning three columns
        final int Column1 = 0;
        final int Column2 = 3;
        final int Column3 = 6;

        // The header row sits two rows below startingRow, leaving the rows between untouched.
        final int Row5 = startingRow + 2;

        HSSFRow r3 = sheet.createRow(Row5);
        // Sets the row height; the value is in the library's own units.
        r3.setHeight((short) 400);


            HSSFCell customerCell = r3.createCell(Column1);
            customerCell.setCellValue(getString(R.string.customerDetails_table_pdf));
            customerCell.setCellStyle(textCellStyleLeft);
            // Neighbouring cells get the second style so the merged span has a uniform look.
            r3.createCell(Column1 + 1).setCellStyle(textcellstyleleft3);
            r3.createCell(Column1 + 2).setCellStyle(textcellstyleleft3);


            HSSFCell billingCell = r3.createCell(Column2);
            billingCell.setCellValue(getString(R.string.billingDetails_table_pdf));
            billingCell.setCellStyle(textCellStyleLeft);
            r3.createCell(Column2 + 1).setCellStyle(textcellstyleleft3);
            r3.createCell(Column2 + 2).setCellStyle(textcellstyleleft3);

            HSSFCell shippingCell = r3.createCell(Column3);
            shippingCell.setCellValue(getString(R.string.shippingDetails_table_pdf));
            shippingCell.setCellStyle(textCellStyleLeft);
            r3.createCell(Column3 + 1).setCellStyle(textcellstyleleft3);
            r3.createCell(Column3 + 2).setCellStyle(textcellstyleleft3);

       addMergedRegions(sheet,
                new CellRangeAddress(Row5, Row5, Column1, Column2 - 1),
                new CellRangeAddress(Row5, Row5, Column2, Column3 - 1),
                new CellRangeAddress(Row5, Row5, Column3, Column3 + 2));
        return Row5;
    }

    /**
     * Writes the left-hand customer block and the right-hand order details row by row and returns
     * the next free row. The billingNote and addressPrinted flags are set during this call and
     * read later in it, so the call order of the row helpers matters.
     */
    private int addCustomerSection(HSSFSheet table, HSSFCellStyle customerCellStyle, HSSFCellStyle textCellStyleleft, int row, int rightColumn) {
        DataGateway settings = new DataGateway(getActivity());
        int row3 = row;

        // The firm name row is optional; when it is skipped the date row starts at the given row.
        if (settings.getCurrentUom().getName() != null && !settings.getCurrentUom().getName().equals(""))
            row3 = addCompanyRow(table, customerCellStyle, toCompanyDetails(settings), row, rightColumn);
        int Row5 = addDateRow(table, textCellStyleleft, row3, settings, rightColumn);
        int row6 = addDeliveryRow(table, textCellStyleleft, settings, Row5, rightColumn);
        int row7 = fillItemRow(table, textCellStyleleft, settings, row6, rightColumn);
        // The address gets its own trailing row only when GST number, contact number, e-mail and
        // street are all present, because addDateRow, addDeliveryRow and fillItemRow then used their
        // left cells for GST number, contact number and e-mail.
        if (!addressPrinted.equals("yes") && !settings.getCurrentUom().getGstNo().equals("") && !settings.getCurrentUom().getGstNo().equals("0") && settings.getCurrentUom().getContactNo() != null && !settings.getCurrentUom().getContactNo().equals("")
                && settings.getCurrentUom().getEmail() != null && !settings.getCurrentUom().getEmail().equals("") && settings.getCurrentUom().getAddress1() != null && !settings.getCurrentUom().getAddress1().equals(""))
            return addAddressRow(table, textCellStyleleft, settings, row7);
        return row7;
    }

    private int addAddressRow(HSSFSheet table, HSSFCellStyle textCellStyleleft4, DataGateway settings, int row) {
        HSSFRow r4 = table.createRow(row);
        int Row6 = row + 1;
        HSSFCell addr = r4.createCell(0);
        Log.d("eeekkkddkkkkkk", "" + settings.getCurrentUom().getAddressLine1());

        if (settings.getCurrentUom().getAddress1() != null && !settings.getCurrentUom().getAddress1().equals("") || settings.getCurrentUom().getCity() != null && !settings.getCurrentUom().getCity().equals("")
                || settings.getCurrentUom().getState() != null && !settings.getCurrentUom().getState().equals("") || settings.getCurrentUom().getZipCode() != null && !settings.getCurrentUom().getZipCode().equals("") || settings.getCurrentUom().getCountry() != null && !settings.getCurrentUom().getCountry().equals("")) {
            // Joins street, city, state, zip code and country with commas, so empty parts still
            // leave their separators.
            addr.setCellValue(settings.getCurrentUom().getAddress1() + "," + settings.getCurrentUom().getCity() + "," + settings.getCurrentUom().getState() + "," + settings.getCurrentUom().getZipCode() + "," + settings.getCurrentUom().getCountry());
        } else {
            addr.setCellValue("");
        }
        return Row6;

    }

    private int addDeliveryRow(HSSFSheet table, HSSFCellStyle textCellStyleleft, DataGateway settings, int row, int rightColumn) {
        HSSFRow r3 = table.createRow(row);
        HSSFCell nameCell = r3.createCell(0);
        Log.d("eeeeggfgfee", "" + settings.getCurrentUom().getBusinessName());

        // Shows the contact number only when a real GST number exists, since in that case
        // addDateRow used the row above for the GST number. Otherwise the next unused field moves
        // up one row.
        if (!settings.getCurrentUom().getGstNo().equals("") && !settings.getCurrentUom().getGstNo().equals("0") && settings.getCurrentUom().getContactNo() != null && !settings.getCurrentUom().getContactNo().equals("")) {
            nameCell.setCellValue(String.valueOf(settings.getCurrentUom().getContactNo()));
            table.addMergedRegion(new CellRangeAddress(row, row, 0, 2));
        } else if (!billingNote.equals("yes") && settings.getCurrentUom().getEmail() != null && !settings.getCurrentUom().getEmail().equals("")) {
            nameCell.setCellValue(settings.getCurrentUom().getEmail());
            table.addMergedRegion(new CellRangeAddress(row, row, 0, 2));
        } else if (!addressPrinted.equals("yes")) {
            if (settings.getCurrentUom().getAddress1() != null && !settings.getCurrentUom().getAddress1().equals("") || settings.getCurrentUom().getCity() != null && !settings.getCurrentUom().getCity().equals("")
                    || settings.getCurrentUom().getState() != null && !settings.getCurrentUom().getState().equals("") || settings.getCurrentUom().getZipCode() != null && !settings.getCurrentUom().getZipCode().equals("") || settings.getCurrentUom().getCountry() != null && !settings.getCurrentUom().getCountry().equals("")) {
                nameCell.setCellValue(settings.getCurrentUom().getAddress1() + "," + settings.getCurrentUom().getCity() + "," + settings.getCurrentUom().getState() + "," + settings.getCurrentUom().getZipCode() + "," + settings.getCurrentUom().getCountry());
                addressPrinted = "yes";
                table.addMergedRegion(new CellRangeAddress(row, row, 0, 2));
            }
        } else {
            nameCell.setCellValue("");
        }

        HSSFCell currentOrderDateCell = r3.createCell(rightColumn);
        String deliveryDate = OrderState.deliveryDate;
        if (deliveryDate != null && !deliveryDate.equals("")) {
            currentOrderDateCell.setCellValue(getString(R.string.delivery_date_collon) + " " + OrderState.deliveryDate);
        }
        // The right cell from rightColumn to column 8 is merged even when no delivery date is
        // written, keeping the row layout the same.
        table.addMergedRegion(new CellRangeAddress(row, row, rightColumn, 8));
        return row + 1;
    }

    private int addDateRow(HSSFSheet table, HSSFCellStyle textCellStyleleft1, int row, DataGateway settings, int rightColumn) {
        HSSFRow r2 = table.createRow(row);
        Boolean flag = false;
        HSSFCell currentOrderDelDateCell = r2.createCell(0);

        Log.d("eeeeee", "" + settings.getCurrentUom().getBusinessId());


        // The first row's left cell takes the first non-empty of GST number, contact number,
        // e-mail, address; a GST number of "0" counts as absent.
        if (!settings.getCurrentUom().getGstNo().equals("") && !settings.getCurrentUom().getGstNo().equals("0")) {
            currentOrderDelDateCell.setCellValue(settings.getCurrentUom().getGstNo());
            flag = true;
            table.addMergedRegion(new CellRangeAddress(row, row, 0, 2));
        } else if (settings.getCurrentUom().getContactNo() != null && !settings.getCurrentUom().getContactNo().equals("")) {
            currentOrderDelDateCell.setCellValue(settings.getCurrentUom().getContactNo());
            flag = true;
            table.addMergedRegion(new CellRangeAddress(row, row, 0, 2));
        } else if (flag == false && (settings.getCurrentUom().getEmail() != null && !settings.getCurrentUom().getEmail().equals(""))) {
            currentOrderDelDateCell.setCellValue(settings.getCurrentUom().getEmail());
            // Marks that the e-mail has been written, so addDeliveryRow skips it in the next
            // row instead of repeating it.
            billingNote = "yes";
            table.addMergedRegion(new CellRangeAddress(row, row, 0, 2));
        } else if (settings.getCurrentUom().getAddress1() != null && !settings.getCurrentUom().getAddress1().equals("") || settings.getCurrentUom().getCity() != null && !settings.getCurrentUom().getCity().equals("")
                || settings.getCurrentUom().getState() != null && !settings.getCurrentUom().getState().equals("") || settings.getCurrentUom().getZipCode() != null && !settings.getCurrentUom().getZipCode().equals("") || settings.getCurrentUom().getCountry() != null && !settings.getCurrentUom().getCountry().equals("")) {
            currentOrderDelDateCell.setCellValue(settings.getCurrentUom().getAddress1() + "," + settings.getCurrentUom().getCity() + "," + settings.getCurrentUom().getState() + "," + settings.getCurrentUom().getZipCode() + "," + settings.getCurrentUom().getCountry());
            // Recording that the address went out here stops addDeliveryRow and addCustomerSection
            // from printing it a second time.
            addressPrinted = "yes";
            table.addMergedRegion(new CellRangeAddress(row, row, 0, 2));
        } else
            currentOrderDelDateCell.setCellValue("");

        HSSFCell currentOrderDateCell = r2.createCell(rightColumn);
        currentOrderDateCell.setCellValue(getString(R.string.date) + " " + orderDate);
        table.addMergedRegion(new CellRangeAddress(row, row, rightColumn, 8));
        return ++row;
    }

    private int addCommentAndSignature(HSSFSheet sheet, HSSFCellStyle textCellStyleLeft2, HSSFCellStyle textcellstyleleft3, HSSFCellStyle textcellstyleleft4, int startingRow, HSSFWorkbook workbook, HSSFCellStyle footerCellStyle3) throws IOException {
        HSSFRow finalRow = sheet.createRow(startingRow);
        // A comment equal to "null" after trimming is treated as empty, as is whitespace only.
        if (!searchInput.getText().toString().trim().equals("") && !searchInput.getText().toString().trim().equals("null")) {
            HSSFCell codeCellAsterisk = finalRow.createCell(0);
            codeCellAsterisk.setCellStyle(textcellstyleleft3);
            codeCellAsterisk.setCellValue(getString(R.string.comment));

            HSSFCell notes = finalRow.createCell(1);
            notes.setCellStyle(textCellStyleLeft2);
            notes.setCellValue(searchInput.getText().toString());
            finalRow.createCell(2).setCellStyle(textCellStyleLeft2);
            finalRow.createCell(3).setCellStyle(textCellStyleLeft2);
            finalRow.createCell(4).setCellStyle(textCellStyleLeft2);
            finalRow.createCell(2).setCellStyle(textCellStyleLeft2);
            // Merges the comment text across columns 1 to 4; column 0 holds the label.
            sheet.addMergedRegion(new CellRangeAddress(startingRow, startingRow, 1, 4));

        }

        if (settings2.showSignature()) {
            HSSFCell currentPODCell = finalRow.createCell(6);
            currentPODCell.setCellStyle(footerCellStyle3);
            currentPODCell.setCellValue(getString(R.string.signature));

            if (!(settings.getCurrentUom().getSignaturePath() == null) && !settings.getCurrentUom().getSignaturePath().equals("")) {
                // Anchors the signature image from column 7 at startingRow to column 9 at the next
                // row, beside the label in column 6.
                addSignatureImage(workbook, sheet, settings.getCurrentUom().getSignaturePath(), 7, startingRow, 9, startingRow + 1);
            }
        }
        return startingRow;
    }

    // Places the image file as a picture anchored between the given columns and rows
    private void addSignatureImage(HSSFWorkbook workbook, HSSFSheet sheet, String signaturePath, int columnFrom, int startingRow, int columnTo, int row2) throws IOException {
        // Any missing file makes this throw IOException, which propagates out of
        // addCommentAndSignature.
        FileInputStream inputStream = new FileInputStream(signaturePath);
        // The stream is closed only after a successful read; if reading throws, it is left open.
        int pdfImageId = workbook.addPicture(IOUtils.toByteArray(inputStream), HSSFWorkbook.PICTURE_TYPE_PNG);
        inputStream.close();

        CreationHelper imageSettings = workbook.getCreationHelper();
        Drawing simpleGraphic = sheet.createDrawingPatriarch();
        ClientAnchor settings = imageSettings.createClientAnchor();
        settings.setCol1(columnFrom);
        settings.setRow1(startingRow);
        settings.setCol2(columnTo);
        settings.setRow2(row2);
        simpleGraphic.createPicture(settings, pdfImageId);
    }



    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * Opens an RFCOMM connection to bluetoothDevice in the background and publishes the socket in
     * OrderState.bluetoothSocket and its streams in the fragment fields. bluetoothDevice and
     * bluetoothAdapter must be set before execute(), or the null dereference is caught and the
     * result is false.
     */
    public class BluetoothConnectTask extends AsyncTask<Void, Void, Boolean> {


        protected void onPreExecute() {
            super.onPreExecute();

        }

        protected Boolean doInBackground(Void... params) {
            Boolean success = false;
            try {
                // Serial Port Profile UUID, the standard RFCOMM service class identifier for
                // serial devices.
                UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");//Standard SerialPortService ID
                OrderState.bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(uuid);
                // Replaces the socket created just above with one opened reflectively on RFCOMM
                // channel 1, so the service-record socket is discarded unconnected. Any failure in
                // the lookup or invoke is caught below and reported as false.
                OrderState.bluetoothSocket = (BluetoothSocket) bluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(bluetoothDevice, 1);
                // Discovery is cancelled before connect() because an ongoing scan slows or
                // disrupts RFCOMM connection setup on Android.
                bluetoothAdapter.cancelDiscovery();
                Log.d("mmSocket", "" + OrderState.bluetoothSocket);
                // Both branches set success to true before connect(), so the true result only
                // stands if connect() and both stream getters return without throwing.
                if (OrderState.bluetoothSocket.isConnected()) {
                    success = true;
                    // connect() blocks until the link is up or fails; this runs off the main
                    // thread inside doInBackground for that reason.
                    OrderState.bluetoothSocket.connect();
                    // The streams are stored on the enclosing fragment, not the task, so later
                    // sends read them from there; they stay null if the connection throws.
                    inputStream = OrderState.bluetoothSocket.getInputStream();
                    outputStream = OrderState.bluetoothSocket.getOutputStream();

                } else {
                    success = true;
                    OrderState.bluetoothSocket.connect();
                    inputStream = OrderState.bluetoothSocket.getInputStream();
                    outputStream = OrderState.bluetoothSocket.getOutputStream();
                    Log.d("OutputStream", "" + outputStream);
                    Log.d("InputStream", "" + inputStream);


                }


            } catch (Exception e) {
                // Any exception, including a reflective failure or a refused connection, ends as
                // false; OrderState.bluetoothSocket may still hold the unconnected socket.
                success = false;
                e.printStackTrace();
                Log.d("ExceptionVAlue", "" + e.getMessage());
            }
            return success;
        }

        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Log.d("result", "" + result);
        }

    }

    // Opens the delivery date picker; a picked date is kept only when it is not before the order date.
    private void showDeliveryDatePicker() throws ParseException {
        // The initial year, month and day come from the fields cartIndex, deliveryMonth and
        // rowCount; until a date has been picked they are still zero.
        android.app.DatePickerDialog datePickerDialog = new android.app.DatePickerDialog(getContext(), new android.app.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(android.widget.DatePicker datePicker, int cartIndex, int monthOfYear, int row) {
                // Both date formats build day/month/year, the order convertToDisplayDate and
                // isValidDeliveryDate read.
                if (settings2.getDateFormat().equals(getActivity().getString(R.string.datetime_1))) {
                    String date = row + "/" + (monthOfYear + 1) + "/" + cartIndex;
                    if (isValidDeliveryDate(date)) {
                        actionButton2.setVisibility(View.VISIBLE);
                        deliveryDateText.setText(formatter2.convertToDisplayDate(date));
                        orderStore.saveValue(deliveryDateText.getText().toString(), "std_order_delivery_date");
                        OrderState.deliveryDate = deliveryDateText.getText().toString();
                    } else {
                        actionButton2.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), R.string.delivery_date_msg, Toast.LENGTH_LONG).show();
                    }
                } else {
                    String date = row + "/" + (monthOfYear + 1) + "/" + cartIndex;
                    if (isValidDeliveryDate(date)) {
                        actionButton2.setVisibility(View.VISIBLE);
                        deliveryDateText.setText(formatter2.convertToDisplayDate(date));
                        orderStore.saveValue(deliveryDateText.getText().toString(), "std_order_delivery_date");
                        OrderState.deliveryDate = deliveryDateText.getText().toString();
                    } else {
                        actionButton2.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), R.string.delivery_date_msg, Toast.LENGTH_LONG).show();
                    }
                }
                actionButton2.setVisibility(View.VISIBLE);
                // The picked date is where the dialog opens next time.
                SalesOrderFragment.this.cartIndex = cartIndex;
                deliveryMonth = monthOfYear;
                rowCount = row;
            }
        }, cartIndex, deliveryMonth, rowCount);
        datePickerDialog.show();
    }

    /**
     * Reads the order passed in the arguments and fills the form; every failure inside is caught
     * and only printed, so a partly loaded form is possible.
     */
    private void loadArguments() {
        try {
            if (getArguments() != null) {
                arguments = getArguments();
                if (arguments.containsKey("flag")) {
                    action = arguments.getString("flag");
                    isNewOrder = arguments.getBoolean("isNewOrder");
                    // A copy (isNewOrder) keeps the series and number loadSettings gave the new order, and today's date.
                    if (!isNewOrder) {
                        orderId = arguments.getInt("order_id_no");
                        orderPrefix = arguments.getString("order_id_series");
                        orderDate = formatter2.reformatToDisplay(arguments.getString("order_date"));
                    }
                    if (arguments.containsKey("draft_id")) {
                        draftId = arguments.getInt("draft_id");
                    }
                    customerName = arguments.getString("order_party_name");
                    customerCode = arguments.getString("customerCode");
                    customerId = arguments.getInt("customer_id");
                    // The customer row is loaded by the numeric id, the addresses by the code.
                    selectedCustomer = addressRepository.getCustomer(customerId);
                    customerType = selectedCustomer.getNote();
                    customerIdValue = selectedCustomer.getId();
                    ArrayList<ProductInfo> addresses = addressRepository.loadAddresses(customerCode);
                    selectedCustomer.setAttributes(addresses);
                    comment = arguments.getString("note");
                    currencySymbol = arguments.getString("currency_symbol");
                    city = arguments.getString("city");
                    orderNumber = arguments.getString("contact_no");
                    customerEmail = arguments.getString("email_id");
                    stockMode = arguments.getString("order_stock_status");
                    commType = arguments.getString("comm_type");
                    quoteId = arguments.getInt("quote_id");
                    alternateContactNo = arguments.getString("alternate_contact_no");
                }
                productItems = (ArrayList<AccountProfile>) arguments.getSerializable("product_list");
                cartItems = (ArrayList<InvoiceItem>) arguments.getSerializable("stock_list");

                showAmount();

                if (customerName != null && !customerName.equals("")) {
                    setSpinnerCustomer(customerCode, customerId, customerName);
                }
                if (comment != null && !comment.equals("")) {
                    searchInput.setText(comment);
                }
                if (!OrderState.deliveryDate.equals("")) {
                    deliveryDateText.setText(OrderState.deliveryDate);
                }

                // An existing order, or any flag other than "update", gets the update wording
                // unless saveAsNew is set.
                if (!action.equals("") && !action.equals("update") || !isNewOrder) {
                    if (OrderState.saveAsNew) {
                        saveButton.setText(getActivity().getString(R.string.save_rate));
                        billingLabel.setText(getActivity().getString(R.string.save_rate));
                        printLabel.setText(getActivity().getString(R.string.print_and_save));
                    } else {
                        saveButton.setText(getActivity().getString(R.string.update));
                        billingLabel.setText(getActivity().getString(R.string.Update));
                        headerText.setText(getActivity().getString(R.string.update_more));
                        printLabel.setText(getActivity().getString(R.string.print_and_update));
                    }
                } else {
                    saveButton.setText(getActivity().getString(R.string.save_rate));
                    billingLabel.setText(getActivity().getString(R.string.save_rate));
                    printLabel.setText(getActivity().getString(R.string.print_and_save));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks a font able to render the selected language for generated documents; Bengali and Hindi
     * share one font, Korean uses a CJK font, everything else falls back to Arial.
     */
    private String getFontAssetPath() {
        String fontAssetPath;
        String selectedBase = languageManager.getLanguage();
        Log.d("selected", "" + selectedBase);
        if (selectedBase.equals("bn") || (selectedBase.equals("hi"))) {
            fontAssetPath = "assets/FreeSans.ttf";
        } else if (selectedBase.equals("ko")) {
            fontAssetPath = "assets/NotoSansCJKsc-Regular.otf";
        } else {
            fontAssetPath = "assets/arial.ttf";
        }
        return fontAssetPath;
    }

    /**
     * Maps the current form and cart totals onto the generic MediaItem setters; the setter names
     * do not match the meaning of the values, so the mapping here defines which field holds what.
     */
    private MediaItem buildOrderRequest() {
        MediaItem cartItem = new MediaItem();
        cartItem.setRef(String.valueOf(orderNumber));
        cartItem.setFormat(String.valueOf(alternateContactNo));
        cartItem.setHost(searchInput.getText().toString());
        cartItem.setData(customerEmail);
        cartItem.setCategory(city);
        cartItem.setSlug(formatter2.reformatToDefault(orderDate));
        cartItem.setHash(formatter2.getCurrentDateTime());
        cartItem.setSubtitle(currencySymbol);
        cartItem.setRegion(orderStore.getCartWeightTotal());
        cartItem.setHeading(orderStore.getCartVolumeTotal());
        cartItem.setSummary("manual");
        cartItem.setContent(orderPrefix);
        cartItem.setIndex(orderId);
        if (OrderState.deliveryDate.equals("")) {
            cartItem.setKey("");
        } else {
            cartItem.setKey(formatter2.reformatToDefault(OrderState.deliveryDate));
        }
        cartItem.setReason("");
        // Stock is deducted only when stock tracking and deduct-on-order are both on.
        if (settings2.isStockEnabled() && settings2.isDeductStockOnOrderCreate()) {
            cartItem.setAuthor("stock_deduct");
        } else {
            cartItem.setAuthor("stock_not_deduct");
        }
        cartItem.setToken((orderStore.getCartAmountTotal().equals("")) ? "0" : orderStore.getCartAmountTotal());
        cartItem.setKind("Open");
        cartItem.setTag(orderStore.getCartQtyTotal());
        cartItem.setSource(customerName);
        cartItem.setSort(customerId);
        cartItem.setComment("0");
        cartItem.setNote("0");
        cartItem.setPrefix("0");
        cartItem.setName(customerCode);
        cartItem.setCover("0");
        cartItem.setThumbnail("0");
        cartItem.setLabel("0");
        cartItem.setGenre("0");
        if (settings2.isCommissionEnabled()) {
            cartItem.setAlias(String.valueOf((orderStore.getCartCommissionTotal().equals("")) ? "0" : orderStore.getCartCommissionTotal()));
        } else {
            cartItem.setAlias("0");
        }
        return cartItem;
    }

    // Appends the stored order's billing and shipping address lines, skipping blank ones.
    private String appendAddresses2(String orderInfo) {
        loadAddresses();
        if (!orderBillingAddress.trim().equals("")) {
            orderInfo = orderInfo + "\n" + getActivity().getString(R.string.billing_address_order_detail) + " " + orderBillingAddress;
        }
        if (!shippingAddress.trim().equals("")) {
            orderInfo = orderInfo + "\n" + getActivity().getString(R.string.shipping_address_order_detail) + " " + shippingAddress;
        }
        return orderInfo;
    }

    private void initServices() {
        selectedProducts = new ArrayList<AccountProfile>();
        orderStore = cartPreferences = new CartPreferences(getActivity());
        cartProductAdapter = appSettings = new CatalogDatabaseHelper(getActivity());
        settings2 = new ConfigRecord();
        formatter2 = new AppUtils(getActivity());
        new OrderState();
        selectedCustomer = new Product();
        addressRepository = new CustomerSyncManager(getActivity());
        addressBook = new MediaItem();
        orderRepository = new OrderSheetManager(getActivity());
        alertHelper = new CartSyncManager(getActivity());
        formatter = new SheetSyncManager(getActivity());
        languageManager = new LanguagePreferences(getActivity());
    }

    /**
     * Builds the plain-text order summary in a fixed order (purchase id and firm, dates and
     * customer, items, totals, comment) and hands it to a share chooser.
     */
    private void shareOrder() {
        String printText;
        String settingValue = settings.getCurrentUom().getFirmName();
        selectedCustomer = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
        if (settings2.isOrderNumberShown()) {
            if (settings2.isShowFirmDetails() && !settingValue.equals("")) {
                printText = appendFirmInfo("");
                printText = printText + getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId + "\n";
            } else {
                printText = getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId + "\n";
            }
        } else {
            if (settings2.isShowFirmDetails() && !settingValue.equals("")) {
                printText = "\n" + appendFirmInfo("");
            } else {
                printText = "";
            }
        }
        if (!OrderState.deliveryDate.equals("")) {
            printText = printText + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n"
                    + getActivity().getString(R.string.delivery_date_collon) + " " + OrderState.deliveryDate + "\n"
                    + getActivity().getString(R.string.customer_field) + " " + selectedCustomer.getName();
        } else {
            printText = printText + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n"
                    + getActivity().getString(R.string.customer_field) + " " + selectedCustomer.getName();
        }
        printText = resolveDisplayValue(printText, selectedCustomer);

        JSONArray order_items_arr = orderStore.getCartItems();
        if (order_items_arr.length() > 0) {
            printText = printText + "\n" + getActivity().getString(R.string.order_products);
            for (int i = 0; i < order_items_arr.length(); i++) {
                try {
                    JSONObject cartItem = order_items_arr.getJSONObject(i);
                    String productQty = cartItem.getString("product_qty");
                    String productName = cartItem.getString("product_ShortName");
                    String unit = "";
                    if (settings2.isShowUnit()) {
                        unit = cartItem.getString("unit_of_measurement");
                    }
                    if (cartItem.getString("product_rate").equals("")) {
                        printText = printText + "\n" + productName + "-" + productQty + unit;
                    } else {
                        String price = new DecimalFormat("0.00").format(Double.parseDouble(cartItem.getString("product_rate")));
                        if (settings2.isAmountShown()) {
                            printText = printText + "\n" + productName + "-" + productQty + unit + "@" + price
                                    + "=" + currencySymbol + " " + cartItem.getString("product_amount");
                        } else {
                            printText = printText + "\n" + productName + "-" + productQty + unit + "@" + price;
                        }
                    }
                } catch (Exception e) {
                    Log.d("JSONException", "" + e);
                }
            }
        }
        if (settings2.isShowTotalAmount()) {
            String totalAmount = orderStore.getCartAmountTotal();
            if (totalAmount != null && !totalAmount.equals("") && !totalAmount.equals("0")) {
                printText = printText + "\n" + getActivity().getString(R.string.total_amount) + " " + currencySymbol + " " + formatter2.formatPrice(totalAmount);
            }
        }
        if (settings2.isShowTotalQty()) {
            String totalQty = orderStore.getCartQtyTotal();
            if (totalQty != null && !totalQty.equals("")) {
                printText = printText + "\n" + getActivity().getString(R.string.total_qty) + " " + totalQty;
            }
        }
        if (settings2.isShowTotalWeight()) {
            String totalWeight = orderStore.getCartWeightTotal();
            if (totalWeight != null && !totalWeight.equals("") && !totalWeight.equals("0")) {
                printText = printText + "\n" + getActivity().getString(R.string.total_weight) + " " + totalWeight + "Kg";
            }
        }
        if (settings2.isShowTotalVolume()) {
            String totalVolume = orderStore.getCartVolumeTotal();
            if (totalVolume != null && !totalVolume.equals("") && !totalVolume.equals("0")) {
                printText = printText + "\n" + getActivity().getString(R.string.total_volume) + " " + totalVolume + "Ltr";
            }
        }
        if (!searchInput.getText().toString().equals("")) {
            printText = printText + "\n" + getActivity().getString(R.string.comment) + " " + searchInput.getText().toString().trim();
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, printText);
        MainActivity.instance.startActivityForResult(intent, 1);
    }

    // One SectionGroup per cart row: name, quantity, unit, code, and rate and amount with two decimals.
    private ArrayList<SectionGroup> getProductList() {
        ArrayList<SectionGroup> productsList = new ArrayList<>();
        JSONArray jsonArray = orderStore.getCartItems();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                SectionGroup product = new SectionGroup();
                product.setPrefix(jsonObj.getString("product_ShortName"));
                product.setFooter(jsonObj.getString("product_qty"));
                product.setUnit(jsonObj.getString("unit_of_measurement"));
                product.setModel(jsonObj.getString("product_code"));
                // An empty rate gives "0" for both rate and amount.
                if (jsonObj.getString("product_rate").equals("")) {
                    product.setZone("0");
                    product.setHeader("0");
                } else {
                    product.setZone(new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(Double.parseDouble(jsonObj.getString("product_rate"))));
                    product.setHeader(new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(Double.parseDouble(jsonObj.getString("product_amount"))));
                }
                productsList.add(product);
            } catch (Exception e) {
                Log.d("JSONException", "" + e);
            }
        }
        return productsList;
    }

    // The firm from the company settings, in the form the PDF and sheet header helpers read.
    private CompanyDetails toCompanyDetails(DataGateway db) {
        catalog.app.core.base.company.model.CompanyProfile profile = new catalog.app.core.base.company.model.CompanyProfile();
        profile.setName(db.getCurrentUom().getFirmName());
        profile.setAddress(formatAddress(db));
        profile.setPhone(db.getCurrentUom().getFirmPhone());
        profile.setEmail(db.getCurrentUom().getFirmEmail());
        profile.setLogoPath(db.getCurrentUom().getLogoPath());
        CompanyDetails company = new CompanyDetails();
        company.setProfile(profile);
        return company;
    }

    // The firm's GST line (its tax label and number) printed under the firm details, or "" when not set.
    private String buildContactLine(CompanyDetails company) {
        if (settings.getCurrentUom().getGstNo() != null && !settings.getCurrentUom().getGstNo().equals("")) {
            return settings.getCurrentUom().getGstLabel() + " : " + settings.getCurrentUom().getGstNo();
        }
        return "";
    }
}
