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
import app.customer.model.CustomerAddress;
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
import com.elveren.advance_product_catalog.Core.Util.LanguagePreferences;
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

public class SalesOrderFragment extends Fragment implements View.OnClickListener, Serializable, AdapterView.OnItemSelectedListener {
    private Bundle arguments;
    private View rootView, rootView2;

    private StorageManager subscriptionManager;
    private SheetSyncManager formatter;
    private app.customer.sync.CustomerSyncManager addressRepository;
    private OrderSheetManager orderRepository;
    private CartSyncManager alertHelper;
    private String orderDate;
    private String stockMode;
    private ArrayList<InvoiceItem> cartItems;
    private CustomerAddress billingAddress3;
    private CustomerAddress shippingAddress2;
    private String commType;
    private String customerType;
    private Boolean isNewOrder = true;
    private Integer customerIdValue;
    private String orderPrefix, orderPrefix2;
    private MediaItem addressBook;
    private Integer orderId, draftId;
    private String billAddressText;
    private String billingAddress, shippingAddress;
    public CustomerSearchableSpinner customerSpinner;
    private String customerEmail, alternateContactNo;
    private String city;
    private String comment;
    private String currencySymbol;
    int cartIndex;
    private String billingNote, addressPrinted, billingNotes;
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
                    updateFabVisibility();
                    break;
                case R.id.tv_name:
                    updateFabVisibility();
                    break;
                case R.id.category_view:
                    updateFabVisibility();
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
            outputStream.write(PrinterCommands.newLine);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    // Writes the order receipt to the printer output stream, then closes the streams.
    private void writeOrderContent() {

        // Items come from buildProductList before any output is written. When the list is empty,
        // only the header, the rules and the totals are printed.
        ArrayList<SectionGroup> products = buildProductList();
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
            if (settings.getCurrentUom().getLine1() != null && !settings.getCurrentUom().getLine1().equals("")) {
                printLine(settings.getCurrentUom().getLine1(), 0, 1);
            }
            if (settings.getCurrentUom().getLine2() != null && !settings.getCurrentUom().getLine2().equals("")) {
                printLine(settings.getCurrentUom().getLine2(), 0, 1);
            }
            if (settings.getCurrentUom().getValue() != null && !settings.getCurrentUom().getValue().equals("")) {
                printLine(settings.getCurrentUom().getTitle() + " : " + settings.getCurrentUom().getValue(), 0, 1);
            }

            printLine("________________________________", 0, 1);
        }

        printLine(getActivity().getString(R.string.order_header), 2, 1);

        printLine("", 0, 0);

        // The id is printed as "#" followed by orderPrefix and orderId. A null prefix or id
        // appears as the text "null".
        printLeftRight(getActivity().getString(R.string.id) + ":#" + orderPrefix + orderId, getActivity().getString(R.string.date) + formatter2.convertToDisplayDate(orderDate));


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
        writeOutput(getActivity().getString(R.string.qty_hint) + " " + getString(R.string.unit) + " " + getString(R.string.price));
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
                String productAmount = " = " + products.get(productInfo).getProductAmount();

                // Builds a string of twelve spaces: new char[12] holds twelve '\0' characters and
                // replace turns each one into a space. This puts the product name on its own line
                // with an empty right column.
                printLeftRight(productName, new String(new char[productSpace]).replace("\0", " "));
                String ss = products.get(productInfo).getProductQty() + " " + products.get(productInfo).getProductUnit() + " " + products.get(productInfo).getProductPrice();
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

    private ProductInfo selectedCustomer;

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

}
