package app.catalog.dialog;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.broker.model.BrokerRecord;
import app.cart.storage.CartPreferences;
import app.catalog.database.LanguagePreferences;
import app.catalog.model3.SectionGroup;
import app.catalog.repository2.CatalogRepository;
import app.data.DataGateway;
import app.data.cache.model.Listing;
import app.data.product.SettingEntry;
import shared.modules.catalog.app.vendor.repository.VendorRepository;
import app.facade.DataFacade;
import app.order.shipping.AccountProfile;
import app.purchase.adapter.PurchaseProductAdapter;
import app.sheets.sync2.SheetSyncManager;
import app.stock.manager.model.InvoiceItem;
import app.storage.manager.StorageManager;
import app.store.records.model.ConfigRecord;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.ItemClickListener;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CommonUtils;
import com.elveren.advance_product_catalog.Core.Util.DialogUtils;
import com.elveren.advance_product_catalog.Core.Util.ImageDialogHelper;
import com.elveren.advance_product_catalog.Core.Util.PrinterCommands;
import com.elveren.advance_product_catalog.Core.Vendor.View.Fragment.VendorSearchableSpinner;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;
import androidx.core.content.FileProvider;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.view.inputmethod.InputMethodManager;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.pdf.PdfWriter;
import com.elveren.advance_product_catalog.Core.Util.DateFormats;
import java.io.FileNotFoundException;
import java.util.Calendar;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import androidx.appcompat.app.AlertDialog;
import app.catalog.model.PurchaseOrder;
import app.purchase.adapter.ProductAdapter;
import java.text.ParseException;
import org.json.JSONArray;
import org.json.JSONObject;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.elveren.advance_product_catalog.Core.Util.CartSyncManager;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.DateRangeHelper;
import com.elveren.advance_product_catalog.Core.Vendor.View.Fragment.AddVendorFragment;
import app.catalog.model3.MediaItem;
import java.util.Arrays;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.animation.AnimationUtils;
import androidx.fragment.app.FragmentManager;
import app.broker.data2.BrokerRepository;
import org.json.JSONException;
import androidx.recyclerview.widget.LinearLayoutManager;
import app.broker.ui2.NewBrokerFragment;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import app.catalog.model3.CatalogNode;
import app.stock.manager.model.InvoiceHeader;
import app.data.cache.model.Profile;
import androidx.appcompat.widget.AppCompatRadioButton;
import app.catalog.model3.BannerText;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import com.itextpdf.text.Element;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfPTable;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.util.IOUtils;
import java.io.FileInputStream;
import java.util.Set;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.pdf.CMYKColor;
import app.store.records.RecordStore;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import android.os.AsyncTask;
import app.catalog.adapter3.BluetoothListAdapter;
import app.catalog.attribute.model.ProductAttribute;
import java.util.UUID;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.util.CellRangeAddress;
import androidx.core.util.Pair;
import androidx.appcompat.app.ActionBar;

public class PurchaseOrderWithoutRateFragment extends Fragment implements View.OnClickListener, SearchView.OnQueryTextListener, SearchView.OnCloseListener,
        CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

    class DateClickListener implements View.OnClickListener {
        final PurchaseOrderWithoutRateFragment fragment;
        final TextView dateView;
        final ImageView indicatorView;

        DateClickListener(PurchaseOrderWithoutRateFragment fragment, TextView dateView, ImageView indicatorView) {
            this.fragment = fragment;
            this.dateView = dateView;
            this.indicatorView = indicatorView;
        }

        public void onClick(View v) {
            // Opens the picker at the last chosen date. month uses DatePickerDialog's 0-based
            // numbering.
            new DatePickerDialog(fragment.getContext(), new DateSetListener(this),
                    fragment.orderYear, fragment.orderMonth, fragment.orderDay).show();
        }

        class DateSetListener implements DatePickerDialog.OnDateSetListener {
            final DateClickListener clickListener;

            DateSetListener(DateClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // Both branches build day/month/year, the order showDeliveryDate reads. For 5 March
                // 2024, month arrives as 2, giving "5/3/2024", with no zero padding.
                if (clickListener.fragment.firmSettings.getDateFormat().equals("dd/mm/yyyy")) {
                    String search_date =
                            dayOfMonth + "/" + (month + 1) + "/" + year;
                    clickListener.fragment.showDeliveryDate(search_date, clickListener.dateView);

                } else {
                    String search_date = dayOfMonth + "/" + (month + 1) + "/" + year;
                    clickListener.fragment.showDeliveryDate(search_date, clickListener.dateView);
                }
                // The indicator is shown only after a date has been set. Cancelling the picker
                // leaves it as it was.
                clickListener.indicatorView.setVisibility(View.VISIBLE);
                // These fields are stored so the next picker opens on this date.
                fragment.orderYear = year;
                fragment.orderMonth = month;
                fragment.orderDay = dayOfMonth;
            }
        }
    }

    /*
     * Formats a purchase order as receipt text and sends it to a Bluetooth printer through the stream
     * fields. printReceipt reads the paper-size and text-size flags of printOptions and hands off to
     * one of several layout methods, each of which returns early unless both streams are set. The
     * detailed and compact layouts read the same sources in the same order: the company header from
     * cartItemStore, the order id and date, the vendor selected in vendorSpinner, one row per cart
     * item, and the totals from cartStore. Both layouts flush at the end, then close the streams and
     * the shared static socket and leave bluetoothSocket null.
     */
    // Purchase order fragment; the methods here print the order to a Bluetooth printer.

    /**
     * Static, so these connection views and the socket below are shared by every instance of this
     * fragment rather than owned by one.
     */
    /**
     * Static, so the status view is shared by every instance of this fragment and outlives any
     * single one.
     */
    public static TextView deviceStatusText;
    public static TextView deviceNameText;
    public static TextView deviceAddressText;
    /**
     * Set to null by the detailed and compact layouts once they have closed it after printing, so
     * a later print needs a new socket.
     */
    /**
     * Static, so one printer connection is shared by every instance of the fragment; each
     * writeOrderText method closes it and sets it to null once it finishes.
     */
    /**
     * Static, so every instance of this fragment shares one connection; ConnectTask replaces it on
     * each attempt and derives the stream fields from it.
     */
    public static BluetoothSocket bluetoothSocket;
  /**
   * Static, so one value is shared by every instance of this fragment and survives when a new
   * instance replaces an old one.
   */
    /**
     * Static, so every instance of this fragment and any other class share the same value.
     */
    /**
     * Static, so these hold the views from the most recent initViews call and are shared by every
     * instance of the fragment and reachable without a reference to it.
     */
    /**
     * Static like deviceStatusText, so the chosen device is shared across instances rather than
     * held per order.
     */
    /**
     * Static, so the chosen printer device is shared by every instance of this fragment.
     */
    /**
     * Static, so one value is shared by every instance of this fragment.
     */
    public static BluetoothDevice bluetoothDevice;
    /**
     * A boxed Boolean that starts as false rather than null.
     */
    /**
     * Static one-shot flag. loadFromArguments sets it to true after reading a bundle with createPo
     * or flag. The next onCreateView sees true, resets it to false, and takes the order-series
     * path instead of rereading arguments.
     */
    public static Boolean isConnected = false;

    private CatalogRepository orderPrinter;

    private RelativeLayout containerLayout;
    private View rootView2, rootView, footerView;
    private CoordinatorLayout coordinatorLayout;

    private DataFacade orderRepository;

    private SearchView searchView;

    private TextView orderDateText;

    private ArrayAdapter<String> spinnerAdapter;
    /**
     * Must not be null when a layout prints, since each layout calls equals on it; an empty value
     * is printed as it is.
     */
    private String orderDateText2 = "";

    private VendorRepository vendorRepository;

    private Listing selectedItem;
    /**
     * shareOrder casts the selected item to Listing, so this spinner's items must be Listing
     * objects or the share fails inside its catch.
     */
    private VendorSearchableSpinner vendorSpinner;

    public TextView emptyMessage;

  /**
   * Compared with "update" in updateOrderNumber and onCreateOptionsMenu. The empty default sends
   * both down their non-update paths.
   */
    /**
     * "update" when the bundle flag asks to edit a saved order; empty for a fresh form.
     */
    /**
     * Compared against "update" to pick the update branches in loadOrderData and the preselection
     * in loadCategories.
     */
    /**
     * A mode of "update" makes setupBrokerSpinner preselect brokerName and, together with
     * isNewOrder being false, sends the share through updateOrder.
     */
    /**
     * When this equals "update", every category selection first calls loadOrderData before the
     * list is shown.
     */
    /**
     * The value "stock_added" turns on the saved-order comparison in loadOrderItems; any other
     * value just adds the cart quantity.
     */
    private String mode = "", operationType;
    private String pendingMessage;
    private String commentLabel = null;

    private ArrayList<AccountProfile> cartItems;
    /* Adapter to display list of selected item */
    private PurchaseProductAdapter orderModel;

    private RecyclerView itemList;

    private FloatingActionButton fab;
    private FloatingActionButton fabShare, fabPdf, fabExcel, fabPrint, fabSave, saveFab;
    private TextView saveFabText, titleView, subtitleView, printSaveFabText, summaryText;
    /**
     * Expand and collapse play on the main button; open and close play on the six child buttons in
     * toggleFabMenu.
     */
    private Animation fabOpenAnimation, fabCloseAnimation, fabExpandAnimation, fabCollapseAnimation;
    private SwitchCompat companySwitch, addressSwitch, phoneSwitch, taxSwitch, vendorSwitch, dateSwitch,
            commentSwitch, totalSwitch;
    /**
     * The language entry whose locale matches the stored second language, filled by loadLanguages.
     */
    private SettingEntry coordinates;
    private DataGateway cartItemStore;
    /**
     * Supplies the purchase cart JSON to loadOrderItems and the quantity total to writeTotalRow.
     */
    private CartPreferences cartStore;
    private SheetSyncManager documentWriter;
    private ArrayList<SettingEntry> languageList;
    private LanguagePreferences languageHelper;
    private String primaryLanguageName, secondaryLanguageName;
  /**
   * Names and menu ids differ: exportMenuItem holds only_primary, onlyPrimaryItem holds
   * only_secondary and exportMenuItem2 holds primary_alias, so match by the findItem calls and not
   * by the field names.
   */
    private MenuItem primaryAliasItem, secondaryAliasItem, onlyPrimaryItem, exportMenuItem, exportMenuItem2;
    private StorageManager dbHelper;

    /**
     * pendingText holds the vendor_city argument; orderDateText2 holds the order_date argument
     * after navigator.reformatToDisplay.
     */
    private String pendingText;
    /**
     * Put between "#" and the last stored order id in the shared text.
     */
    /**
     * orderPrefix and orderNumber together identify the order: both go to loadOrder and are joined
     * into the order id text.
     */
    /**
     * orderPrefix and orderNumber together select the saved order lines that loadOrderItems reads
     * when it reloads an order.
     */
    private String orderPrefix;
    /**
     * Joined after orderPrefix in the printed order id and used in the export file name, so it
     * must be set before either runs; a null here prints as the text "null".
     */
  /**
   * May be null, in which case the non-update title falls back to number 1.
   */
    /**
     * Holds the vendor_id argument and becomes the row id of the vendor Listing passed to
     * saveOrderNumber.
     */
    /**
     * Both start null, and orderNumber is only filled by checkOrderSeries when isNewOrder is true.
     */
    /**
     * Set only by the broker spinner listener, from the first BrokerRecord whose name matches the
     * selected text; it keeps its last value when nothing matches.
     */
    /**
     * orderNumber and orderPrefix go into the order's position and extra fields; the sort field
     * gets the selected vendor's row id.
     */
    private Integer orderNumber, vendorId, brokerId;
    private EditText commentField;
    private LinearLayout actionLayout1, actionLayout2, actionLayout3, actionLayout4, actionLayout5, actionLayout6,
            headerLayout, footerLayout, deliveryDateLayout, dateLayout, commentLayout, detailsLayout;
    private RelativeLayout bottomLayout;
    private Button shareButton, printButton, previewButton;
    private ImageButton clearButton;

    private Spinner categorySpinner;
    /**
     * brokerIds and brokerNames are handed to addDefinedProductsToCart only when createPo and
     * isNewOrder are both true.
     */
    public ArrayList<Integer> brokerIds;
    /**
     * Filled from the bundle's "seriesList" entry on the createPo path, alongside brokerIds from
     * "idList".
     */
    public ArrayList<String> brokerNames;
    private Spinner brokerSpinner;

    /**
     * Despite its name, loadFromArguments stores the vendor_name argument here and uses it as the
     * vendor code.
     */
    private String bluetoothAddress = null;
    /**
     * Holds the paper and text flags that printReceipt reads, and the comment option used by the
     * compact layout; it stays null until assigned.
     */
    /**
     * Starts as null and must be assigned before any writeOrderText method reads the comment
     * option, or that check throws.
     */
    /**
     * Loaded by restoreSwitchStates; stays null until that method runs.
     */
    /**
     * Starts as null and must be assigned before shareOrder or the order date picker runs.
     * shareOrder reads isPurchaseIdShown and isUnitOfMeasurementShown from it, and the picker
     * reads getDateFormat.
     */
    /**
     * Stays null until checkOrderSeries reads the current session, and is replaced on every call.
     */
    /**
     * Starts as null and is dereferenced without a check in selection, save, update and
     * firm-detail code, so it must be set before any of those run.
     */
    /**
     * Null until assigned; writeOrderSheet reads its flags with no null check, so it must be set
     * before a sheet is built.
     */
    /**
     * Stays null until assigned, and the header and item writers read its unit, product code and
     * barcode flags, so it must be set before any grid is written.
     */
    /**
     * Left null until assigned elsewhere; buildDocument, addInfoSection, addDateSection,
     * addLogoCell, addVendorDetails and addCommentSection all read its flags.
     */
    /**
     * Starts null; addItemRows, getShortDescription, bindSummaryRow and buildSalesOrder all read
     * it, so it must be loaded before any of them runs.
     */
    ConfigRecord printOptions = null;

    /**
     * When mode is "update", the reset dialog keeps the saved comment and reopens the screen with
     * the current arguments.
     */
    private String defaultLabel = "";
    /**
     * When this is "yes" and the firm's e-mail is not written there, fillOrderRow leaves the cell
     * empty instead of writing the address.
     */
    private String contactUsed = "";

  /**
   * Holds one of the five option names matched in the menu switch. It stays empty until
   * onCreateOptionsMenu assigns it.
   */
    /**
     * Item layout mode, one of only_primary, primary_secondary, only_secondary, secondary_alias or
     * primary_alias. It comes from the template argument, defaults to only_primary, and the
     * options menu can change it.
     */
    /**
     * shareOrderText recognises "only_secondary", "secondary_alias" and "primary_secondary"; any
     * other value, including the empty default, lists short names only.
     */
    /**
     * Copied unchanged into the order's stamp; starts empty.
     */
    private String displayMode = "";
    /**
     * Replaced wholesale by loadBrokers, so its order matches spinner rows from position 2 onward.
     */
    private ArrayList<BrokerRecord> brokerList = new ArrayList<>();
    // true while the floating action menu is expanded
  /**
   * Both flags start false. The comment and preview FAB actions set dialogDismissed to true just
   * before they close the FAB menu.
   */
    /**
     * Starts true. It is overwritten from the isNewOrder argument, and false switches the buttons
     * and confirmation text to their update wording.
     */
    /**
     * Defaults to true, so loadOrderData assigns the next order number unless this is switched to
     * false first.
     */
    /**
     * When true, loadOrderData takes the broker-aware branch instead of the grouped-products
     * branches.
     */
    /**
     * Set to true only by the shadow-view tap, just before the floating menu is toggled.
     */
    /**
     * When false, a selected vendor or a found broker locks its spinner so an existing order keeps
     * its parties.
     */
    private Boolean isNewOrder = true, createPo = false, dialogDismissed = false;
    /**
     * Products that cart entries are matched against by note and product name; the discount of a
     * matched item is the base quantity that cart amounts are added to or subtracted from.
     */
    private ArrayList<InvoiceItem> productItems;
    /**
     * Checked in savePdfAndView: the PDF MIME type is attached to the view intent only when this
     * value contains ".pdf".
     */
    private String fileName = "";
    /**
     * Stays empty unless other code sets it; the export step only sets a MIME type on its view
     * intent when this contains ".excel".
     */
    private String excelPath = "";
    int orderDay, rowCount, columnCount;
    Date orderDate, deliveryDateParsed = null;
    /**
     * Parses both orderDateString and deliveryDate when the date dialog's Done is pressed, so it
     * must match the text the pickers write.
     */
    SimpleDateFormat dateFormat;
    private ImageDialogHelper dialogHelper;
    private AppUtils appUtils;
    private DialogUtils dialogUtils;
    private CommonUtils commonUtils;
    /**
     * Every print path writes to this stream, and each guarded layout checks it together with
     * inputStream before writing.
     */
    /**
     * The printer streams every print helper writes to; each writeOrderText method flushes them
     * and closes them when a socket is open.
     */
    /**
     * Both streams stay null until a printer connection assigns them; saveOrder and updateOrder
     * print only when both are non-null, and the print helpers write here without a null check.
     */
    /**
     * Shared sink for every printer helper and null until assigned; writes go out in call order,
     * so an alignment command applies to the text written after it.
     */
    /**
     * printRow42 writes raw bytes here directly, so it must be open before a long 42-column row is
     * printed.
     */
    /**
     * printLine writes here without a null check, so it must be opened first; a null stream throws
     * NullPointerException, which its IOException handler does not catch.
     */
    /**
     * Null until ConnectTask connects; printPairLine and the write helpers send bytes through it.
     */
    private OutputStream outputStream = null;
    private InputStream inputStream = null;


    // Picks the receipt layout from the paper and text size print options
    private void printReceipt() {
        // Returns without printing unless both streams exist. Every later dereference of
        // printOptions relies on this method being reached only after those streams are set.
        if (outputStream == null || inputStream == null) {
            return;
        }
        // The text checks are separate ifs rather than else-ifs, so when more than one text flag
        // is true, more than one receipt is printed in sequence.
        if (printOptions.isSmallPaper()) {
            if (printOptions.getSmallText().equals(true)) {
                printDetailedReceiptSection();
            }
            if (printOptions.getNormalText().equals(true)) {
                printDetailedReceipt();
            }
            if (printOptions.getLargeText().equals(true)) {
                printCompactReceipt();
            }
        }
        // On large paper, the small and normal text flags both lead to printDetailedReceiptAlt;
        // only large text picks a different layout.
        if (printOptions.isLargePaper()) {
            if (printOptions.getSmallText().equals(true)) {
                printDetailedReceiptAlt();
            }
            if (printOptions.getNormalText().equals(true)) {
                printDetailedReceiptAlt();
            }
            if (printOptions.getLargeText().equals(true)) {
                printSecondaryReceipt();
            }
        }
    }

    /**
     * Guarded wrapper that leads to the compact line layout; it is chosen for small paper with
     * large text.
     */
    private void printCompactReceipt() {
        if (outputStream == null || inputStream == null) {
            return;
        }

        printCompactReceiptLines();
    }

    /**
     * Guarded wrapper used for large paper with large text; it hands the work to
     * writeOrderTextNarrow.
     */
    private void printSecondaryReceipt() {
        if (outputStream == null || inputStream == null) {
            return;
        }

        writeOrderTextNarrow();
    }

    /**
     * Sends one line feed command. An IOException is only logged, so a failed feed does not stop
     * the rest of the receipt from being sent.
     */
    private void feedPaper() {
        try {
            outputStream.write(PrinterCommands.lineFeed);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Guarded wrapper used for small paper with small text; the work happens in
     * writeOrderTextMedium.
     */
    private void printDetailedReceiptSection() {
        if (outputStream == null || inputStream == null) {
            return;
        }

        writeOrderTextMedium();
    }

    /**
     * Guarded wrapper shared by the small and normal text flags on large paper; it hands the work
     * to writeOrderTextWide.
     */
    private void printDetailedReceiptAlt() {
        if (outputStream == null || inputStream == null) {
            return;
        }

        writeOrderTextWide();
    }

    /**
     * Detailed layout, reached for small paper with normal text. Unlike the wrappers above, it has
     * no stream check of its own and depends on printReceipt's guard.
     */
    private void printDetailedReceipt() {
        // A raw list; each element is cast to SectionGroup when the item rows are built.
        ArrayList cartItems2 = getCartItems();

            // The company header is printed only when a current record exists. Each of its fields
            // is then skipped on its own when it is null or empty.
            if (cartItemStore.getCurrentUom() != null) {

                if (cartItemStore.getCurrentUom().getCompanyName() != null && !cartItemStore.getCurrentUom().getCompanyName().equals("")) {
                    printLine(cartItemStore.getCurrentUom().getCompanyName(), 2,1);
                }
                String address = formatAddress(cartItemStore);
                if (address != null && !address.equals("")) {

                    printLine(address, 0,1);

                }
                if (cartItemStore.getCurrentUom().getEmail() != null && !cartItemStore.getCurrentUom().getEmail().equals("")) {
                    printLine(cartItemStore.getCurrentUom().getEmail(),0,1);
                }
                if (cartItemStore.getCurrentUom().getPhone() != null && !cartItemStore.getCurrentUom().getPhone().equals("")) {

                    printLine(cartItemStore.getCurrentUom().getPhone(), 0,1);

                }
                // The label and value line appears only when the value is non-empty; for example,
                // label "GST" with value "123" prints "GST : 123".
                if (cartItemStore.getCurrentUom().getTaxNumber() != null && !cartItemStore.getCurrentUom().getTaxNumber().equals("")) {
                    printLine(cartItemStore.getCurrentUom().getTaxLabel() + " : " + cartItemStore.getCurrentUom().getTaxNumber(),0,1);

                }
                printLine("________________________________", 0,1);

            }

        printLine(getActivity().getString(R.string.order_header), 2,1);

        printLine("", 0,0);
        // The id label followed by ":#" and the prefix and number joined with no separator; for
        // example, prefix "PO" with number 12 gives the label plus ":#PO12".
        String orderIdTxt = getActivity().getString(R.string.id) + ":#" + orderPrefix + orderNumber;
        if (!deliveryDate.equals("")) {

            printItemLineSmall(orderIdTxt, getActivity().getString(R.string.date_label) + orderDateText2);

        } else {
            printItemLineSmall(orderIdTxt, getActivity().getString(R.string.date_label) + orderDateText2);

        }

        // The vendor is whichever entry the spinner currently has selected. Its code and name are
        // always printed, while its price and address are printed only when non-empty.
        Listing item = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
        printLine(item.getCode(), 0,0);
        printLine(item.getName(), 0,0);
        if (!item.getPrice().equals("")) {
            printLine(item.getPrice(), 0, 0);
        }
        // formatAddress is called twice here, once for the empty check and once to build the
        // printed text.
        if (!formatAddress(item).equals("")) {
            printLine(getActivity().getString(R.string.firm_address) + " "+ formatAddress(item), 0,0);
        }

        feedPaper();

        // Column heading row: the product name heading on the left, and the quantity hint followed
        // by the unit word on the right.
        String firstHalf = getActivity().getString(R.string.product_name_head);
        String secondHalf = getActivity().getString(R.string.qty_hint) + " ";
        printItemLineSmall(firstHalf, secondHalf + getString(R.string.unit));
        feedPaper();
        printLine("________________________________", 0,1);

        // With an empty cart, no item rows are printed, but the header, rules and totals still
        // are.
        if (cartItems2.size() > 0) {
            for (int i = 0; i < cartItems2.size(); i++) {

                feedPaper();
                // Left column is the item prefix with its surrounding whitespace trimmed. Right
                // column is " = " + footer + " " + unit; for example, footer "5" with unit "kg"
                // gives " = 5 kg".
                String firstHalfLine = ((SectionGroup) cartItems2.get(i)).getPrefix().trim();
                String secondHalfLine = " = " + ((SectionGroup) cartItems2.get(i)).getFooter() + " " + ((SectionGroup) cartItems2.get(i)).getUnit();
                Log.d("firstHalfLine", firstHalfLine + "");
                // Names shorter than 20 characters use the narrow two-column line. For example,
                // "Sugar 1kg" (9 characters) goes there, while a 25-character name goes to
                // printLeftRightWide.
                if (firstHalfLine.length() < 20) {
                    int allocate = 12;
                    String pattern = new String(new char[allocate]).replace("\0", " ");
                    String rowLine = ((SectionGroup) cartItems2.get(i)).getFooter() + " " + ((SectionGroup) cartItems2.get(i)).getUnit();
                    printItemLineSmall(firstHalfLine, secondHalfLine);
                    feedPaper();

                } else {
                    String rowLine = ((SectionGroup) cartItems2.get(i)).getFooter() + " " + ((SectionGroup) cartItems2.get(i)).getUnit();
                    printLeftRightWide(firstHalfLine, secondHalfLine);
                    feedPaper();
                }
            }


        }

        printLine("_______________________________", 0,1);
        // Each total is printed only when it is non-null, non-empty and not the exact text "0".
        // The comparison is on strings, so only that exact text is skipped.
        if (cartStore.getPurchaseQtyTotal() != null && !cartStore.getPurchaseQtyTotal().equals("")
                && !cartStore.getPurchaseQtyTotal().equals("0")) {
            String secondHalfLine = cartStore.getPurchaseQtyTotal();
            printItemLineSmall(getActivity().getString(R.string.total_qty_no_space), secondHalfLine);
        }
        if (cartStore.getPurchaseWeightTotal() != null && !cartStore.getPurchaseWeightTotal().equals("") && !cartStore.getPurchaseWeightTotal().equals("0")) {
            // Weight and volume go through appUtils.formatPrice before printing, while the
            // quantity total is printed as stored.
            String secondHalfLine = appUtils.formatPrice(cartStore.getPurchaseWeightTotal());
            printItemLineSmall(getActivity().getString(R.string.total_weight_no_space), secondHalfLine);
        }
        if (cartStore.getPurchaseVolumeTotal() != null && !cartStore.getPurchaseVolumeTotal().equals("") && !cartStore.getPurchaseVolumeTotal().equals("0")) {
            String secondHalfLine = appUtils.formatPrice(cartStore.getPurchaseVolumeTotal());
            printItemLineSmall(getActivity().getString(R.string.total_volume_no_space), secondHalfLine);
        }
        printLine("_______________________________", 0,1);
        // Closes the receipt with the same (2,1) arguments used for the company name and order
        // heading, followed by two line feeds.
        printLine(getActivity().getString(R.string.thank), 2,1);
        feedPaper();
        feedPaper();
        // The flush is attempted first. Whether or not it fails, the finally block still releases
        // the streams and the socket.
        try {
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The streams and the socket are closed only when the static socket is non-null, and
            // the socket is then cleared so that other code sees no open connection.
            if (bluetoothSocket != null) {
                try {
                    outputStream.close();
                    inputStream.close();
                    bluetoothSocket.close();
                    bluetoothSocket = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Compact layout, reached for small paper with large text. It prints the same content as
     * printDetailedReceipt, using writeEscLine and shorter rules, with the order id and date on
     * separate lines, plus an optional comment line.
     */
    private void printCompactReceiptLines() {

        ArrayList cartItems2 = getCartItems();

            // Same rules as the detailed header: the whole block needs a current record, and each
            // field is dropped when it is null or empty.
            if (cartItemStore.getCurrentUom() != null) {

                if (cartItemStore.getCurrentUom().getCompanyName() != null && !cartItemStore.getCurrentUom().getCompanyName().equals("")) {
                    writeEscLine(cartItemStore.getCurrentUom().getCompanyName(), 2, 1);
                }
                String address = formatAddress(cartItemStore);
                if (address != null && !address.equals("")) {

                    writeEscLine(address, 0, 1);
                }
                if (cartItemStore.getCurrentUom().getEmail() != null && !cartItemStore.getCurrentUom().getEmail().equals("")) {
                    writeEscLine(cartItemStore.getCurrentUom().getEmail(), 0, 1);
                }
                if (cartItemStore.getCurrentUom().getPhone() != null && !cartItemStore.getCurrentUom().getPhone().equals("")) {

                    writeEscLine(cartItemStore.getCurrentUom().getPhone(), 0, 1);
                }
                if (cartItemStore.getCurrentUom().getTaxNumber() != null && !cartItemStore.getCurrentUom().getTaxNumber().equals("")) {
                    writeEscLine(cartItemStore.getCurrentUom().getTaxLabel() + " : " + cartItemStore.getCurrentUom().getTaxNumber(), 0, 1);

                }
                writeEscLine("________________", 0,1);

            }
        writeEscLine(getActivity().getString(R.string.order_header), 2,1);

        writeEscLine("", 0, 0);
        // Built the same way as in the detailed layout, but printed on its own line instead of
        // sharing a line with the date.
        String orderIdTxt = getActivity().getString(R.string.id) + ":#" + orderPrefix + orderNumber;
        writeEscLine(orderIdTxt, 0, 0);
        if (!deliveryDate.equals("")) {

            writeEscLine(getActivity().getString(R.string.date_label) + orderDateText2, 0,0);
        } else {
            writeEscLine(getActivity().getString(R.string.date_label) + orderDateText2, 0,0);
        }

        // Reads the current spinner selection, so the receipt shows whichever vendor is selected
        // at print time.
        Listing item = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
        writeEscLine(item.getCode(), 0,0);
        writeEscLine(item.getName(), 0,0);
        if(!item.getPrice().equals("")) {
            writeEscLine(item.getPrice(), 0,0);
        }
        if (!formatAddress(item).equals("")) {
            writeEscLine(getActivity().getString(R.string.firm_address) + " "+ formatAddress(item), 0,0);
        }

        feedPaper();

        String firstHalf = getActivity().getString(R.string.product_name_head);
        String secondHalf = getActivity().getString(R.string.qty_hint) + " ";
        printPaddedLine(firstHalf, secondHalf + getString(R.string.unit));
        feedPaper();
        writeEscLine("________________", 0, 1);

        if (cartItems2.size() > 0) {
            for (int i = 0; i < cartItems2.size(); i++) {
                feedPaper();
                // Left column is the trimmed prefix; right column is " = " + footer + " " + unit,
                // the same as in the detailed layout.
                String firstHalfLine = ((SectionGroup) cartItems2.get(i)).getPrefix().trim();
                String secondHalfLine = " = " + ((SectionGroup) cartItems2.get(i)).getFooter() + " " + ((SectionGroup) cartItems2.get(i)).getUnit();
                Log.d("firstHalfLine", firstHalfLine + "");
                // The compact cut-off is 8 characters instead of 20. For example, "Rice" (4
                // characters) goes to printPaddedLine, while "Basmati Rice" (12 characters) goes
                // to printPairLine.
                if (firstHalfLine.length() < 8) {
                    int allocate = 0;
                    String pattern = new String(new char[allocate]).replace("\0", " ");
                    String rowLine = ((SectionGroup) cartItems2.get(i)).getFooter() + " " + ((SectionGroup) cartItems2.get(i)).getUnit();
                    printPaddedLine(firstHalfLine, secondHalfLine);
                    feedPaper();

                } else {
                    String rowLine = ((SectionGroup) cartItems2.get(i)).getFooter() + " " + ((SectionGroup) cartItems2.get(i)).getUnit();
                    printPairLine(firstHalfLine, secondHalfLine);
                    feedPaper();
                }
            }


        }

        writeEscLine("________________", 0, 1);
        // Totals follow the same rule as the detailed layout: they are printed only when non-null,
        // non-empty and not exactly "0".
        if (cartStore.getPurchaseQtyTotal() != null && !cartStore.getPurchaseQtyTotal().equals("")
                && !cartStore.getPurchaseQtyTotal().equals("0")) {
            String secondHalfLine = cartStore.getPurchaseQtyTotal();
            printPaddedLine(getActivity().getString(R.string.total_qty_no_space), secondHalfLine);
        }
        if (cartStore.getPurchaseWeightTotal() != null && !cartStore.getPurchaseWeightTotal().equals("") && !cartStore.getPurchaseWeightTotal().equals("0")) {
            String secondHalfLine = appUtils.formatPrice(cartStore.getPurchaseWeightTotal());
            printPaddedLine(getActivity().getString(R.string.total_weight_no_space), secondHalfLine);
        }
        if (cartStore.getPurchaseVolumeTotal() != null && !cartStore.getPurchaseVolumeTotal().equals("") && !cartStore.getPurchaseVolumeTotal().equals("0")) {
            String secondHalfLine = appUtils.formatPrice(cartStore.getPurchaseVolumeTotal());
            printPaddedLine(getActivity().getString(R.string.total_volume_no_space), secondHalfLine);
        }
        // The comment line appears only in this layout. It needs the print-comment option on in
        // printOptions and non-empty text in the comment field, and that text is trimmed before
        // printing.
        if (printOptions.isPrintComment()
                && !commentField.getText().toString().equals("")) {
            String commentText = commentField.getText().toString().trim();
            printPaddedLine(getActivity().getString(R.string.comment), commentText);
        }
        feedPaper();
        writeEscLine("________________", 0, 1);
        writeEscLine(getActivity().getString(R.string.thank), 2,1);
        feedPaper();
        feedPaper();
        // As in the detailed layout, a failed flush is only logged, and the finally block still
        // closes the streams and the socket and clears the shared socket reference.
        try {
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bluetoothSocket != null) {
                try {
                    outputStream.close();
                    inputStream.close();
                    bluetoothSocket.close();
                    bluetoothSocket = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /*
     * Formats a purchase order as plain text for a Bluetooth receipt printer in three widths, clears
     * the order form, and saves the order as an .xls file that it then opens in an outside app. The
     * three writeOrderText methods run the same sequence: firm header, order id and date, the selected
     * vendor, a column heading, one row per cart item, the non-zero totals, an optional comment and a
     * closing line. They all write through the shared outputStream and then flush it. When a socket is
     * open they close both streams and the static socket, so every print job needs a fresh connection.
     * The export step builds a unique file name, has writeOrderSheet fill the file and hands it out
     * through a FileProvider URI.
     */
    /*
     * This file is one excerpt of a larger class. It holds the printing and
     * file-export code for a purchase order form, such as the text layouts
     * and the Excel save-and-share step. Members used here but declared in
     * other parts of the class:
     *   private void feedPaper()
     *   private ArrayList<SectionGroup> getCartItems()
     *   private void printItemLine(String text, String value)
     *   private void writePrinterLine(String text, int style, int align)
     *   private void printStyledLine(String text, int style, int align)
     *   private String formatAddress(Listing listing)
     *   private String formatAddress(DataGateway gateway)
     *   private void printStyledLineAlt(String text, int style, int align)
     *   private void printLeftRightNarrow(String left, String right)
     *   private void writeOrderSheet(String fileName, FileOutputStream stream) throws IOException
     *   private void printRow24(String left, String right)
     *   private void printRow42(String left, String right)
     */
    private AppUtils navigator;
    private CatalogDatabaseHelper catalogHelper;


    /**
     * Narrowest layout: every line goes through printStyledLineAlt or printRow24, and the
     * 24-underscore rules match that width. Unlike the other two layouts, it uses the comment
     * option directly as a boolean condition.
     */
    private void writeOrderTextNarrow() {
        String line;
        ArrayList<SectionGroup> listOfItemsInCart = getCartItems();
        // firm header

        if (cartItemStore.getCurrentUom() != null) {
            // Each firm field prints only when it is neither null nor empty, so a firm with only a
            // name prints a single header line. The header block is skipped completely when
            // getCurrentUom returns null.
            if (cartItemStore.getCurrentUom().getFirmName() != null && !cartItemStore.getCurrentUom().getFirmName().equals(""))
                printStyledLineAlt(cartItemStore.getCurrentUom().getFirmName(), 2, 1);

            // formatAddress builds one string from the gateway, so the address takes one
            // styled line and may wrap on the printer.
            String address = formatAddress(cartItemStore);
            if (address != null && !address.equals(""))
                printStyledLineAlt(address, 0, 1);

            if (cartItemStore.getCurrentUom().getPhone() != null && !cartItemStore.getCurrentUom().getPhone().equals(""))
                printStyledLineAlt(cartItemStore.getCurrentUom().getPhone(), 0, 1);
            if (cartItemStore.getCurrentUom().getEmail() != null && !cartItemStore.getCurrentUom().getEmail().equals(""))
                printStyledLineAlt(cartItemStore.getCurrentUom().getEmail(), 0, 1);
            if (cartItemStore.getCurrentUom().getTaxValue() != null && !cartItemStore.getCurrentUom().getTaxValue().equals(""))
                printStyledLineAlt(cartItemStore.getCurrentUom().getTaxLabel() + " : " + cartItemStore.getCurrentUom().getTaxValue(), 0, 1);


            // This rule sits inside the null check, so it is printed only when a firm header was
            // printed.
            printStyledLineAlt("________________________", 0, 1);
        }

        // The order heading uses style 2, the same as the firm name and the closing line; other
        // text uses 0.
        printStyledLineAlt(getActivity().getString(R.string.order_header), 2, 1);

        printStyledLineAlt("", 0, 0);

        // The id is the id label, then ":#", the prefix and the number, for example prefix "PO"
        // with number 15 ends in ":#PO15". Both date branches print the same row, so the date part
        // is the "Date: " label followed by the date.
        String order = getActivity().getString(R.string.id) + ":#" + orderPrefix + orderNumber;
        if (!orderDateText2.equals("")) {
            line = order;
            printRow24(line, getActivity().getString(R.string.date_label) + orderDateText2);
        } else {
            line = order;
            printRow24(line, getActivity().getString(R.string.date_label) + orderDateText2);
        }

        // The selected spinner item is cast to Listing, so every spinner entry must be a Listing;
        // an empty spinner makes vendor null and the next line throws.
        int vendorposition = vendorSpinner.getSelectedItemPosition();
        Listing vendor = (Listing) vendorSpinner.getItemAtPosition(vendorposition);
        printStyledLineAlt(vendor.getCode(), 0, 0);
        printStyledLineAlt(vendor.getName(), 0, 0);
        // getPrice and formatAddress are compared with equals without a null check, so both must
        // return non-null values. formatAddress is called twice: once for the test and once for
        // the text.
        if (!vendor.getPrice().equals(""))
            printStyledLineAlt(vendor.getPrice(), 0, 0);
        if (!formatAddress(vendor).equals(""))
            printStyledLineAlt(getActivity().getString(R.string.firm_address) + " " + formatAddress(vendor), 0, 0);


        // The feeds inserted between blocks give blank space between header, column heading and
        // item rows.
        feedPaper();

        line = getActivity().getString(R.string.product_name_head);
        String line1 = getActivity().getString(R.string.qty_hint) + " " + getString(R.string.unit);

        printRow24(line, line1);
        feedPaper();

        printStyledLineAlt("________________________", 0, 1);
        // With an empty cart the loop is skipped, and the two rules are printed one after the
        // other with nothing between them.
        if (listOfItemsInCart.size() > 0) {

            for (int i = 0; i < listOfItemsInCart.size(); i++) {
                feedPaper();

                // The item name is the trimmed prefix, and the right column is " = " followed by
                // the quantity (footer) and unit. For example, prefix "  Sugar ", quantity "10" and
                // unit "kg" give "Sugar" and " = 10 kg".
                String innerFirstHalfLine = listOfItemsInCart.get(i).getPrefix().trim();
                String firstLine = innerFirstHalfLine;
                // getFooter and getUnit are joined with string concatenation, so a null value prints
                // as "null" and does not throw.
                String innerFirstHalfLine2 = " = " + listOfItemsInCart.get(i).getFooter() + " " + listOfItemsInCart.get(i).getUnit();
                String innerSecondHalfLine = innerFirstHalfLine2;
                Log.d("firstHalfLine", "" + innerFirstHalfLine);
                // The 20-character test uses the trimmed name. In this layout both branches print
                // the same printRow24 row followed by a paper feed.
                if (firstLine.length() < 20) {
                    new String(new char[12]).replace("\0", " ");
                    String innerThirdHalfLine = listOfItemsInCart.get(i).getZone() + " " + listOfItemsInCart.get(i).getUnit();
                    printRow24(firstLine, innerSecondHalfLine);
                    feedPaper();
                } else {
                    String innerThirdHalfLine2 = listOfItemsInCart.get(i).getZone() + " " + listOfItemsInCart.get(i).getUnit();
                    printRow24(firstLine, innerSecondHalfLine);
                    feedPaper();
                }

            }
        }

        printStyledLineAlt("________________________", 0, 1);

        // Each total is skipped when it is null, empty or exactly "0". The comparison is on
        // strings, so a value such as "0.0" still prints. Quantity is printed as stored, while
        // weight and volume pass through formatPrice first.
        if (cartStore.getPurchaseQtyTotal() != null && !cartStore.getPurchaseQtyTotal().equals("") && !cartStore.getPurchaseQtyTotal().equals("0")) {
            line = cartStore.getPurchaseQtyTotal();
            printRow24(getActivity().getString(R.string.total_qty_no_space), line);
        }
        if (cartStore.getPurchaseWeightTotal() != null && !cartStore.getPurchaseWeightTotal().equals("") && !cartStore.getPurchaseWeightTotal().equals("0")) {
            line = navigator.formatPrice(cartStore.getPurchaseWeightTotal());
            printRow24(getActivity().getString(R.string.total_weight_no_space), line);
        }
        if (cartStore.getPurchaseVolumeTotal() != null && !cartStore.getPurchaseVolumeTotal().equals("") && !cartStore.getPurchaseVolumeTotal().equals("0")) {
            line = navigator.formatPrice(cartStore.getPurchaseVolumeTotal());
            printRow24(getActivity().getString(R.string.total_volume_no_space), line);
        }
        // The comment row needs the comment option to be true and a non-empty comment field. The
        // test is on the untrimmed text, but the text printed is trimmed.
        if (printOptions.getCommentEnabled() && !commentField.getText().toString().equals("")) {
            line = commentField.getText().toString().trim();
            printRow24(getActivity().getString(R.string.comment), line);
        }
        feedPaper();

        printStyledLineAlt("________________________", 0, 1);

        printStyledLineAlt(getActivity().getString(R.string.thank), 2, 1);


        //feed paper
        feedPaper();
        feedPaper();

        // The flush pushes buffered receipt bytes to the printer before cleanup. A failed flush is
        // only logged, and cleanup still runs in finally.
        try {
            outputStream.flush();

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            // release the printer connection
            if (bluetoothSocket != null) {
                // Output stream, input stream and socket are closed in that order in one try. If
                // an earlier close throws, the later ones are skipped and bluetoothSocket keeps
                // its old value.
                try {

                    outputStream.close();
                    inputStream.close();
                    bluetoothSocket.close();
                    // Clearing the static field means the next print must open a new socket. The
                    // null check above means no stream is closed when no socket was set.
                    bluetoothSocket = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Medium layout: same sequence as the narrow one, but with printStyledLine, printRow42 and
     * 42-underscore rules. Item names of 20 characters or more switch to printLeftRightNarrow.
     */
    private void writeOrderTextMedium() {
        String line;
        ArrayList<SectionGroup> listOfItemsInCart = getCartItems();
        // firm header

        if (cartItemStore.getCurrentUom() != null) {
            if (cartItemStore.getCurrentUom().getFirmName() != null && !cartItemStore.getCurrentUom().getFirmName().equals(""))
                printStyledLine(cartItemStore.getCurrentUom().getFirmName(), 2, 1);

            String address = formatAddress(cartItemStore);
            if (address != null && !address.equals(""))
                printStyledLine(address, 0, 1);

            if (cartItemStore.getCurrentUom().getPhone() != null && !cartItemStore.getCurrentUom().getPhone().equals(""))
                printStyledLine(cartItemStore.getCurrentUom().getPhone(), 0, 1);
            if (cartItemStore.getCurrentUom().getEmail() != null && !cartItemStore.getCurrentUom().getEmail().equals(""))
                printStyledLine(cartItemStore.getCurrentUom().getEmail(), 0, 1);
            if (cartItemStore.getCurrentUom().getTaxValue() != null && !cartItemStore.getCurrentUom().getTaxValue().equals(""))
                printStyledLine(cartItemStore.getCurrentUom().getTaxLabel() + " : " + cartItemStore.getCurrentUom().getTaxValue(), 0, 1);


            // The rule length matches the 42 in printRow42, so the separator fills a medium row.
            printStyledLine("__________________________________________", 0, 1);
        }

        printStyledLine(getActivity().getString(R.string.order_header), 2, 1);

        printStyledLine("", 0, 0);

        // Same id format as the narrow layout, and both date branches print the same printRow42
        // row.
        String ord = getActivity().getString(R.string.id) + ":#" + orderPrefix + orderNumber;
        if (!orderDateText2.equals("")) {
            line = ord;
            printRow42(line, getActivity().getString(R.string.date_label) + orderDateText2);
        } else {
            line = ord;
            printRow42(line, getActivity().getString(R.string.date_label) + orderDateText2);
        }

        // As in the narrow layout, the selected item must be a Listing and its price and formatted
        // address must be non-null.
        int venPosition = vendorSpinner.getSelectedItemPosition();
        Listing vendor = (Listing) vendorSpinner.getItemAtPosition(venPosition);
        printStyledLine(vendor.getCode(), 0, 0);
        printStyledLine(vendor.getName(), 0, 0);
        if (!vendor.getPrice().equals(""))
            printStyledLine(vendor.getPrice(), 0, 0);
        if (!formatAddress(vendor).equals(""))
            printStyledLine(getActivity().getString(R.string.firm_address) + " " + formatAddress(vendor), 0, 0);


        feedPaper();

        line = getActivity().getString(R.string.product_name_head);
        String line1 = getActivity().getString(R.string.qty_hint) + " " + getString(R.string.unit);

        printRow42(line, line1);
        feedPaper();

        printStyledLine("__________________________________________", 0, 1);
        if (listOfItemsInCart.size() > 0) {

            for (int i = 0; i < listOfItemsInCart.size(); i++) {

                feedPaper();

                String innerFirstHalfLine = listOfItemsInCart.get(i).getPrefix().trim();
                String firstLine = innerFirstHalfLine;
                String innerFirstHalfLine2 = " = " + listOfItemsInCart.get(i).getFooter() + " " + listOfItemsInCart.get(i).getUnit();
                String innerSecondHalfLine = innerFirstHalfLine2;
                Log.d("firstHalfLine", "" + innerFirstHalfLine);
                // Names under 20 characters share one printRow42 row with the quantity, followed
                // by a paper feed.
                if (firstLine.length() < 20) {
                    new String(new char[22]).replace("\0", " ");
                    String innerThirdHalfLine = listOfItemsInCart.get(i).getZone() + " " + listOfItemsInCart.get(i).getUnit();
                    printRow42(firstLine, innerSecondHalfLine);

                    feedPaper();
                } else {
                    // long product names use the narrow left/right layout
                    String innerThirdHalfLine2 = listOfItemsInCart.get(i).getZone() + " " + listOfItemsInCart.get(i).getUnit();
                    // A name of 20 or more characters, for example "Basmati Rice 25kg Bag" at 21,
                    // is handed with its quantity to printLeftRightNarrow, and no paper feed
                    // follows it in this branch.
                    printLeftRightNarrow(firstLine, innerSecondHalfLine);
                }

            }
        }

        printStyledLine("__________________________________________", 0, 1);

        // Totals follow the same rule as the narrow layout: skipped when null, empty or the
        // literal "0", and only weight and volume go through formatPrice.
        if (cartStore.getPurchaseQtyTotal() != null && !cartStore.getPurchaseQtyTotal().equals("") && !cartStore.getPurchaseQtyTotal().equals("0")) {
            line = cartStore.getPurchaseQtyTotal();
            printRow42(getActivity().getString(R.string.total_qty_no_space), line);
        }
        if (cartStore.getPurchaseWeightTotal() != null && !cartStore.getPurchaseWeightTotal().equals("") && !cartStore.getPurchaseWeightTotal().equals("0")) {
            line = navigator.formatPrice(cartStore.getPurchaseWeightTotal());
            printRow42(getActivity().getString(R.string.total_weight_no_space), line);
        }
        if (cartStore.getPurchaseVolumeTotal() != null && !cartStore.getPurchaseVolumeTotal().equals("") && !cartStore.getPurchaseVolumeTotal().equals("0")) {
            line = navigator.formatPrice(cartStore.getPurchaseVolumeTotal());
            printRow42(getActivity().getString(R.string.total_volume_no_space), line);
        }
        // Here the option value is checked for null and compared with the empty string before the
        // comment field is tested. The printed comment is trimmed.
        if (printOptions.getCommentEnabled() != null && !printOptions.getCommentEnabled().equals("") && !commentField.getText().toString().equals("")) {
            line = commentField.getText().toString().trim();
            printRow42(getActivity().getString(R.string.comment), line);
        }
        feedPaper();

        printStyledLine("__________________________________________", 0, 1);

        printStyledLine(getActivity().getString(R.string.thank), 2, 1);


        //feed paper
        feedPaper();
        feedPaper();

        // Same flush-then-release sequence as the narrow layout; the static socket is cleared only
        // when every close succeeds.
        try {
            outputStream.flush();

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            // release the printer connection
            if (bluetoothSocket != null) {
                try {

                    outputStream.close();
                    inputStream.close();
                    bluetoothSocket.close();
                    bluetoothSocket = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Widest layout: writePrinterLine for single lines and printItemLine for two-column rows,
     * including the id/date row, headings, items and totals. Both item-length branches print the
     * same row with a feed.
     */
    private void writeOrderTextWide() {
        String line;
        ArrayList<SectionGroup> listOfItemsInCart = getCartItems();
        // firm header

        if (cartItemStore.getCurrentUom() != null) {
            if (cartItemStore.getCurrentUom().getFirmName() != null && !cartItemStore.getCurrentUom().getFirmName().equals(""))
                writePrinterLine(cartItemStore.getCurrentUom().getFirmName(), 2, 1);

            String address = formatAddress(cartItemStore);
            if (address != null && !address.equals(""))
                writePrinterLine(address, 0, 1);

            if (cartItemStore.getCurrentUom().getPhone() != null && !cartItemStore.getCurrentUom().getPhone().equals(""))
                writePrinterLine(cartItemStore.getCurrentUom().getPhone(), 0, 1);
            if (cartItemStore.getCurrentUom().getEmail() != null && !cartItemStore.getCurrentUom().getEmail().equals(""))
                writePrinterLine(cartItemStore.getCurrentUom().getEmail(), 0, 1);
            if (cartItemStore.getCurrentUom().getTaxValue() != null && !cartItemStore.getCurrentUom().getTaxValue().equals(""))
                writePrinterLine(cartItemStore.getCurrentUom().getTaxLabel() + " : " + cartItemStore.getCurrentUom().getTaxValue(), 0, 1);


            // The longest rule, used with writePrinterLine to span the wide paper width.
            writePrinterLine("________________________________________________________________", 0, 1);
        }

        writePrinterLine(getActivity().getString(R.string.order_header), 2, 1);

        writePrinterLine("", 0, 0);

        // Same id and date text as the other layouts, but printed through printItemLine.
        String ord = getActivity().getString(R.string.id) + ":#" + orderPrefix + orderNumber;
        if (!orderDateText2.equals("")) {
            line = ord;
            printItemLine(line, getActivity().getString(R.string.date_label) + orderDateText2);
        } else {
            line = ord;
            printItemLine(line, getActivity().getString(R.string.date_label) + orderDateText2);
        }

        int venPosition = vendorSpinner.getSelectedItemPosition();
        Listing vendor = (Listing) vendorSpinner.getItemAtPosition(venPosition);
        writePrinterLine(vendor.getCode(), 0, 0);
        writePrinterLine(vendor.getName(), 0, 0);
        if (!vendor.getPrice().equals(""))
            writePrinterLine(vendor.getPrice(), 0, 0);
        if (!formatAddress(vendor).equals(""))
            writePrinterLine(getActivity().getString(R.string.firm_address) + " " + formatAddress(vendor), 0, 0);


        feedPaper();

        line = getActivity().getString(R.string.product_name_head);
        String line1 = getActivity().getString(R.string.qty_hint) + " " + getString(R.string.unit);
        // The column heading pairs the product-name label with the quantity hint and unit label,
        // joined by one space.
        printItemLine(line, line1);

        feedPaper();

        writePrinterLine("________________________________________________________________", 0, 1);
        if (listOfItemsInCart.size() > 0) {

            for (int i = 0; i < listOfItemsInCart.size(); i++) {

                feedPaper();

                String innerFirstHalfLine = listOfItemsInCart.get(i).getPrefix().trim();
                String firstLine = innerFirstHalfLine;
                String innerFirstHalfLine2 = " = " + listOfItemsInCart.get(i).getFooter() + " " + listOfItemsInCart.get(i).getUnit();
                String innerSecondHalfLine = innerFirstHalfLine2;
                Log.d("firstHalfLine", "" + innerFirstHalfLine);
                // The 20-character split has no effect here, because both branches call
                // printItemLine and then feedPaper.
                if (firstLine.length() < 20) {
                    new String(new char[12]).replace("\0", " ");
                    String innerThirdHalfLine = listOfItemsInCart.get(i).getZone() + " " + listOfItemsInCart.get(i).getUnit();
                    printItemLine(firstLine, innerSecondHalfLine);
                    feedPaper();
                } else {
                    String innerThirdHalfLine2 = listOfItemsInCart.get(i).getZone() + " " + listOfItemsInCart.get(i).getUnit();
                    printItemLine(firstLine, innerSecondHalfLine);
                    feedPaper();
                }

            }
        }

        writePrinterLine("________________________________________________________________", 0, 1);

        // Same total rules as the other layouts, printed through printItemLine.
        if (cartStore.getPurchaseQtyTotal() != null && !cartStore.getPurchaseQtyTotal().equals("") && !cartStore.getPurchaseQtyTotal().equals("0")) {
            line = cartStore.getPurchaseQtyTotal();
            printItemLine(getActivity().getString(R.string.total_qty_no_space), line);
        }
        if (cartStore.getPurchaseWeightTotal() != null && !cartStore.getPurchaseWeightTotal().equals("") && !cartStore.getPurchaseWeightTotal().equals("0")) {
            line = navigator.formatPrice(cartStore.getPurchaseWeightTotal());
            printItemLine(getActivity().getString(R.string.total_weight_no_space), line);
        }
        if (cartStore.getPurchaseVolumeTotal() != null && !cartStore.getPurchaseVolumeTotal().equals("") && !cartStore.getPurchaseVolumeTotal().equals("0")) {
            line = navigator.formatPrice(cartStore.getPurchaseVolumeTotal());
            printItemLine(getActivity().getString(R.string.total_volume_no_space), line);
        }
        // The comment row uses the same option and empty-field checks as the medium layout.
        if (printOptions.getCommentEnabled() != null && !printOptions.getCommentEnabled().equals("") && !commentField.getText().toString().equals("")) {
            line = commentField.getText().toString().trim();
            printItemLine(getActivity().getString(R.string.comment), line);
        }
        feedPaper();

        writePrinterLine("________________________________________________________________", 0, 1);

        writePrinterLine(getActivity().getString(R.string.thank), 2, 1);


        //feed paper
        feedPaper();
        feedPaper();

        // Same cleanup sequence: flush, then close the streams and socket only when a socket is
        // set.
        try {
            outputStream.flush();

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            // release the printer connection
            if (bluetoothSocket != null) {
                try {

                    outputStream.close();
                    inputStream.close();
                    bluetoothSocket.close();
                    bluetoothSocket = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Clears the purchase cart, resets the form controls and removes the stored purchase-form keys
     * in that order.
     */
    private void clearForm() {
        cartStore.clearPurchaseCartItems();

        brokerSpinner.setSelection(0);
        vendorSpinner.setSelection(0);
        // Unlike broker and vendor, which reset to position 0, the category spinner resets to
        // position 1, so it needs at least two entries.
        categorySpinner.setSelection(1);
        commentField.setText("");

        // Removes the stored pur_order_form_ values for vendor, broker, order date, comment and
        // delivery date.
        cartStore.removeKey("pur_order_form_vendor_name");
        cartStore.removeKey("pur_order_form_broker_name");
        cartStore.removeKey("pur_order_form_order_date");
        cartStore.removeKey("pur_order_form_comment");
        cartStore.removeKey("pur_order_form_delivery_date");
        deliveryDate = "";
    }


    /**
     * Returns only the file name, not its path. If an IOException occurs, the return value is
     * whatever name had been set so far, or "" when the failure happens before the name is built.
     */
    private String saveAndShareOrderExcel() {
        File excelFile = null;
        String fileToRead = "";
        try {
            // File to store data
            final File extDir = Environment.getExternalStorageDirectory();
            String appFolder = catalogHelper.createAppFolder();
            final File appDir = new File(extDir, appFolder);
            String folder = catalogHelper.getPurchaseOrderFolder();
            File docsFolder1 = new File(appDir, folder);
            AppUtils navigator = new AppUtils(MainActivity.instance);
            String dateTime = navigator.currentDateTimeFormatted();

            // The base name is "PurchaseOrder", the formatted date-time, "#" and the order number,
            // with ".xls" added below. For example, date-time D and order 7 give
            // "PurchaseOrderD#7.xls".
            String filepath = "PurchaseOrder" + dateTime + "#" + orderNumber;
            String excel = filepath;
            String ext = ".xls";
            excel = excel + ext;
            excelFile = new File(docsFolder1, excel);
            fileToRead = excel;

            excelFile.setReadable(true);
            excelFile.setExecutable(true);
            excelFile.setWritable(true);
            // pick a numbered name while the file already exists
            int i = 1;
            // While the name is taken, the counter is added in brackets, and the retry names place
            // a space after "PurchaseOrder". With the example above, the next tries are
            // "PurchaseOrder D#7(1).xls", then "(2)" and so on, and i only increases.
            while (excelFile.exists() == true) {
                excel = "PurchaseOrder".concat(" " + dateTime + "#" + orderNumber)
                        + "(" + i + ")" + ext;
                excelFile = new File(docsFolder1, excel);
                fileToRead = excel;

                i++;
            }
            FileWriter excelWriter = new FileWriter(excelFile);
            // The media scan is requested right after the FileWriter creates the file and before
            // the sheet is written.
            MediaScannerConnection.scanFile(MainActivity.instance, new String[]{excelFile.toString()}, null, null);
            BufferedWriter bufferedWriter = new BufferedWriter(excelWriter);
            Log.d("Check1", "Check");
            // A second stream on the same file; writeOrderSheet receives this stream and the
            // chosen name and writes the sheet content through it.
            FileOutputStream fos = new FileOutputStream(excelFile);
            Log.d("Check2", "Check");
            // An IOException from writeOrderSheet skips the viewing step and goes to the outer
            // catch, which only logs it.
            writeOrderSheet(excel, fos);
            Intent share = new Intent(Intent.ACTION_SEND);
            // The file is exposed as a content URI through FileProvider, and the read-permission
            // flag added below lets the receiving app open it.
            Uri photoURI = FileProvider.getUriForFile(MainActivity.instance, "com.elveren.advance_product_catalog", excelFile);
            Intent newintent = new Intent(Intent.ACTION_VIEW, photoURI);
            newintent.putExtra(Intent.EXTRA_STREAM, photoURI);
            newintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // A MIME type is set only when the excelPath field contains ".excel"; otherwise the
            // view intent carries only the URI.
            if (excelPath.contains(".excel"))
                newintent.setDataAndType(photoURI, "application/excel");
            // set flag to give temporary permission to external app to use your FileProvider
            newintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // When no installed app handles the view intent, the user sees a toast instead of a
            // crash, and the saved file remains.
            try {
                startActivity(newintent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), getString(R.string.noApplicationFound) + " excel", Toast.LENGTH_LONG).show();
            }

        } catch (IOException e) {
            // The IOException is written to the debug log and the stack trace, and is not reported
            // to the user.
            Log.d("file is created", "" + e);
            e.printStackTrace();
        }
        // Callers get the final, possibly numbered, file name that the loop above chose.
        return fileToRead;
    }

    /*
     * A purchase-order screen built as a fragment: it restores a saved order form, shows a floating
     * action menu, and exports the current order as a PDF or a spreadsheet file under the app's folder
     * on external storage. Both PDF paths pick a free file name, create the shared fonts, open an
     * iText document, hand it to buildDocument, close it, and then pass a FileProvider content URI to
     * another app. One path opens a viewer and the other a share chooser. The supplier prefix and
     * pending order number feed every file name. The form fields, the switches and the menu's expanded
     * flag are plain fields shared between these methods.
     */
    /**
     * Acts as the listener for its own clicks, search queries, search closing, switch toggles and
     * spinner selections, so each of those callbacks receives events from several views and must tell
     * them apart by the view passed in.
     */
    private ImageButton backButton;
    private FloatingActionButton commentFab;
    private EditText commentView;
    private LinearLayout sectionLayout;
    /**
     * Static, so every instance of this fragment writes to the same two views; setCurrentDate and
     * restoreFormFields both write orderDateView.
     */
    /**
     * Static, so the value is shared by every instance of this fragment. Clearing the delivery
     * date in the date dialog also blanks this view.
     */
    /**
     * Static, so the order and delivery date views are shared by every instance of the fragment,
     * and the last onCreateView to run owns them.
     */
    /**
     * Static, so every instance of this fragment shares it; showDeliveryDate copies the formatted
     * delivery date into it.
     */
    /**
     * Static, so the date text set here is seen by every instance and outlives this fragment's
     * view; setOrderDate keeps it in step with orderDateText.
     */
    public static TextView orderDateView, deliveryDateText;
    private DataGateway cartItemDatabase;
    /**
     * Both values become part of the export names; if either is still null, Java string
     * concatenation writes the text "null" into the file name. deliveryDate starts empty and is
     * set only from the saved form.
     */
    /**
     * An empty string means no delivery date. Every check in this class compares against "" rather
     * than null.
     */
    /**
     * An empty string means buildOrderText leaves out the delivery date line in every header
     * variant.
     */
    /**
     * When empty, the delivery-date line is left out of the shared text.
     */
    /**
     * Whether deliveryDate is empty picks 6 or 7 for the sheet header; mode "update" together with
     * isNewOrder false switches the dialog to update labels.
     */
    /**
     * A non-empty value makes fillOrderRow advance the row even when it wrote no e-mail or
     * address text.
     */
    /**
     * An empty value means no delivery-date row in addDateSection, and it also switches
     * addLabeledRow from 34 to 80 points of left padding.
     */
    /**
     * An empty value means no delivery date: buildSalesOrder then stores "" instead of
     * reformatting it.
     */
    private String supplierPrefix, deliveryDate = "";
    /**
     * The PDF names take orderPrefix and orderNumber, the spreadsheet names orderNumber alone.
     */
    private Integer supplierNumber, orderId, pendingOrderNumber;
    /**
     * Filled by setCurrentDate from Calendar, so orderMonth is zero-based: January is 0 and
     * December is 11.
     */
    /**
     * Start values for the order date picker. orderMonth is zero-based, as DatePicker reports it.
     */
    int orderYear, orderMonth;
    private SwitchCompat containsSwitch1, containsSwitch2, containsSwitch3, containsSwitch4,
            containsSwitch5, containsSwitch6, containsSwitch7, containsSwitch8;

    /**
     * Writes the order PDF and asks another app to display it. Returns the chosen file name even
     * if a later step fails after the name was picked.
     */
    private String savePdfAndView() {
        String orderPdfFileName = "";
        Document document; PdfWriter writer;
        try {
            document = new Document();
            File sdCard = Environment.getExternalStorageDirectory();
            String pref_foldername = catalogHelper.createAppFolder();
            File folderName = new File(sdCard, pref_foldername);
            // The PDF paths get their subfolder from createOrderDirectory, while exportExcel asks
            // catalogHelper.getPurchaseOrderFolder directly.
            String orderFolderName = createOrderDirectory();
            File dir = new File(folderName, orderFolderName);
            AppUtils dt=new AppUtils(MainActivity.instance);
            String string_date = dt.currentDateTimeFormatted();
            // With prefix "PO" and pending number 7, the first candidate is "PurchaseOrder" +
            // timestamp + "#PO7.pdf".
            orderPdfFileName = "PurchaseOrder" + string_date + "#" +
                     orderPrefix + orderNumber + ".pdf";
            File file = createReadableFile(dir, orderPdfFileName);
            int iteration = 1;
            // Each pass tries a new name with the counter in parentheses before ".pdf", starting
            // at (1) and then (2), and stops at the first name that does not exist, so an earlier
            // export is never overwritten.
            while (file.exists()) { //if file already downloaded once
                orderPdfFileName = "PurchaseOrder " + string_date + "#" +
                         orderPrefix + orderNumber + "(" + iteration + ")" + ".pdf";
                file = new File(dir, orderPdfFileName);
                iteration += 1;
            }
            String orderPdfFileName1 = getPdfFontAsset();
            // "Identity-H" with embedding set to true makes iText embed the font and encode text
            // as Unicode glyph ids, so characters outside Latin-1 still print. Every font except
            // the Playfair ones and the Times one uses the path from getPdfFontAsset.
            Font vendorName = FontFactory.getFont(orderPdfFileName1, "Identity-H", true, 13f, Font.NORMAL, BaseColor.DARK_GRAY);
            Font label = FontFactory.getFont(orderPdfFileName1, "Identity-H", true, 13f, Font.BOLD, BaseColor.DARK_GRAY);
            Font company = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf", "Identity-H", true, 13f, Font.BOLD, BaseColor.DARK_GRAY);
            Font subtitle = FontFactory.getFont(orderPdfFileName1, "Identity-H", true, 14f, Font.NORMAL, BaseColor.DARK_GRAY);
            Font orderInfo = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf", "Identity-H", true, 13f, Font.NORMAL, BaseColor.DARK_GRAY);
            Font value2 = FontFactory.getFont(orderPdfFileName1, "Identity-H", true, 14f, Font.BOLD, BaseColor.DARK_GRAY);
            Font value = FontFactory.getFont(orderPdfFileName1, "Identity-H", true, 12f, Font.NORMAL, BaseColor.DARK_GRAY);
            Font columnHeading = FontFactory.getFont(orderPdfFileName1, "Identity-H", true, 10f, Font.NORMAL, BaseColor.DARK_GRAY);
            Font normal = new Font(Font.FontFamily.TIMES_ROMAN, 13f, Font.BOLD, BaseColor.BLACK);
            // The writer must be attached before document.open(), because iText sends content to
            // the stream only once a writer exists. The FileOutputStream creates the file, and its
            // FileNotFoundException is caught below.
            writer = PdfWriter.getInstance(document, new FileOutputStream(file));
            document.open();
            // An IOException while building the content is caught here so that document.close()
            // still runs and flushes whatever was written.
            try {
                buildDocument(document, orderPdfFileName1, vendorName, label, company, subtitle, orderInfo, value2, value, columnHeading, normal);
            }catch (IOException e) {
                e.printStackTrace();
            }
            // Closing finishes the PDF structure and releases the file; a viewer needs this before
            // it can read the file.
            document.close();
            String toastMessage = orderPdfFileName + " " + getString(R.string.pdfGenerated);
            Toast.makeText(getActivity().getApplicationContext(), toastMessage, Toast.LENGTH_LONG).show();
            Log.d("document", "document");
            Intent share = new Intent(Intent.ACTION_SEND);
            // FileProvider turns the file into a content URI for the given authority, so the
            // viewer needs no storage access. It throws IllegalArgumentException if the file lies
            // outside the provider's configured paths.
            Uri contentUri = FileProvider.getUriForFile(MainActivity.instance, "com.elveren.advance_product_catalog", file);
            Intent pdfIntent = new Intent(Intent.ACTION_VIEW,contentUri);
            pdfIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            pdfIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Without this branch, the intent carries only the URI from its constructor and no
            // MIME type, so the system must resolve the type from the provider.
            if (fileName.contains(".pdf")){
                pdfIntent.setDataAndType(contentUri, "application/pdf");
            }
            // The read grant lets the receiving app open the content URI for as long as its
            // activity runs.
            pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(pdfIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), getString(R.string.noApplicationFound)+ " Pdf", Toast.LENGTH_SHORT).show();
            }

        }catch (DocumentException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return orderPdfFileName;
    }

    /**
     * Creates the spreadsheet file, lets writeOrderSheet fill it through an output stream, and
     * then offers it through a share chooser. The returned name is the one chosen for the file.
     */
    private String exportExcel() {
        String filename="";
        File sdCard, folderName, file, dir;
        FileWriter filewriter;
        FileOutputStream f;
        BufferedWriter out_stream;
        try {
            sdCard = Environment.getExternalStorageDirectory();
            String pref_foldername = catalogHelper.createAppFolder();
            folderName = new File(sdCard, pref_foldername);
            String orderFolderName = catalogHelper.getPurchaseOrderFolder();
            dir = new File(folderName, orderFolderName);

            AppUtils dt = new AppUtils(MainActivity.instance);
            String date_inv = dt.currentDateTimeFormatted();
            // Unlike the PDF names, this one has no supplier prefix: for pending number 7 it is
            // "PurchaseOrder" + timestamp + "#7.xls".
            filename = "PurchaseOrder" + date_inv + "#" + orderNumber + ".xls";
            file = new File(dir, filename);
            file.setReadable(true);
            file.setExecutable(true);
            file.setWritable(true);

            int iteration = 1;
            // Same free-name search as the PDF paths: it appends "(1)", "(2)" and so on until no
            // file with that name exists.
            while (file.exists()) { //if file already downloaded once

                filename = "PurchaseOrder " + date_inv + "#" + orderNumber + "(" + iteration + ")" + ".xls";
                file = new File(dir, filename);
                iteration += 1;
            }
            filewriter = new FileWriter(file);
            // Asks the media scanner to index the path, so other apps that browse media storage
            // can find the file.
            MediaScannerConnection.scanFile(MainActivity.instance, new String[]{file.toString()}, null, null);
            out_stream = new BufferedWriter(filewriter);
            Log.d("Check1", "Check");
            f = new FileOutputStream(file);
            Log.d("Check2", "Check");
            // writeOrderSheet receives the final name and the stream opened on the chosen file.
            writeOrderSheet(filename, f);
            Uri path = FileProvider.getUriForFile(MainActivity.instance, "com.elveren.advance_product_catalog", file);
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            // The MIME type comes from a string resource, which decides which apps appear in the
            // chooser.
            emailIntent.setType(getString(R.string.application_excel));
            emailIntent.putExtra(Intent.EXTRA_STREAM, path);
            startActivity(Intent.createChooser(emailIntent, getString(R.string.shareExcelusing_excel)));
        } catch (IOException e) {

            Log.d("file is created", "" + e);
            e.printStackTrace();
        }
        return filename;
    }

    /**
     * Builds the same PDF as savePdfAndView, with the same naming, fonts and buildDocument call,
     * but offers the file through a share chooser instead of a viewer.
     */
    private String sharePdf() {
        String filename = "";
        try {
            Document document = new Document();
            File sdCard = Environment.getExternalStorageDirectory();
            String pref_foldername = catalogHelper.createAppFolder();
            File folderName = new File(sdCard, pref_foldername);
            String orderFolderName = createOrderDirectory();
            File dir = new File(folderName, orderFolderName);
            AppUtils dt = new AppUtils(MainActivity.instance);
            String date_inv = dt.currentDateTimeFormatted();
            filename = "PurchaseOrder" + date_inv + "#" + orderPrefix + orderNumber + ".pdf";
            File file = createReadableFile(dir, filename);
            int iteration = 1;
            while (file.exists()) { //if file already downloaded once
                filename = "PurchaseOrder " + date_inv + "#" + orderPrefix + orderNumber + "(" + iteration + ")" + ".pdf";
                file = new File(dir, filename);
                iteration += 1;
            }
            String orderPdfFileName = getPdfFontAsset();
            // These fonts match the ones in savePdfAndView under other names; buildDocument takes
            // them by position, so their order in the call below must stay the same.
            Font FONT_CELL = FontFactory.getFont(orderPdfFileName, "Identity-H", true, 13f, Font.NORMAL, BaseColor.DARK_GRAY);
            Font FONT_CELL_BOLD = FontFactory.getFont(orderPdfFileName, "Identity-H", true, 13f, Font.BOLD, BaseColor.DARK_GRAY);
            Font FONT_CELL_BOLD_NEW = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf", "Identity-H", true, 13f, Font.BOLD, BaseColor.DARK_GRAY);
            Font FONT_HEADER = FontFactory.getFont(orderPdfFileName, "Identity-H", true, 14f, Font.NORMAL, BaseColor.DARK_GRAY);
            Font FON_HEADER_NEW = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf", "Identity-H", true, 13f, Font.NORMAL, BaseColor.DARK_GRAY);
            Font FONT_HEADER_2 = FontFactory.getFont(orderPdfFileName, "Identity-H", true, 14f, Font.BOLD, BaseColor.DARK_GRAY);
            Font FONT_CELL_NEW = FontFactory.getFont(orderPdfFileName, "Identity-H", true, 12f, Font.NORMAL, BaseColor.DARK_GRAY);
            Font FONT_CELL_FOOTER = FontFactory.getFont(orderPdfFileName, "Identity-H", true, 10f, Font.NORMAL, BaseColor.DARK_GRAY);
            Font FONT_UNDERLINE = new Font(Font.FontFamily.TIMES_ROMAN, 13f, Font.BOLD, BaseColor.BLACK);
            // The writer has to be registered with the document before open(); its return value is
            // not kept because the document holds the writer.
            PdfWriter.getInstance(document, new FileOutputStream(file));

            document.open();
            try {
                buildDocument(document,orderPdfFileName, FONT_CELL, FONT_CELL_BOLD, FONT_CELL_BOLD_NEW, FONT_HEADER, FON_HEADER_NEW, FONT_HEADER_2, FONT_CELL_NEW, FONT_CELL_FOOTER, FONT_UNDERLINE);
            } catch (IOException e) {
                e.printStackTrace();
            }
            document.close();
            String toastMessage = filename + " " + getString(R.string.pdfGenerated);
            Toast.makeText(getActivity().getApplicationContext(), toastMessage, Toast.LENGTH_LONG).show();
            Log.d("document", "document");
            Intent share = new Intent(Intent.ACTION_SEND);
            Uri path = FileProvider.getUriForFile(MainActivity.instance,"com.elveren.advance_product_catalog", file);
            // ACTION_SEND with EXTRA_STREAM and a chooser lets the user pick the target app. The
            // MIME type comes from a resource string.
            share.setType(getString(R.string.application_pdf));
            share.putExtra(Intent.EXTRA_STREAM, path);
            startActivity(Intent.createChooser(share, getString(R.string.sharePdfusing_pdf)));
        } catch (DocumentException e) {
            e.printStackTrace();

            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return filename;
    }

    /**
     * Routes every listed view to this fragment's single onClick, so all of these views must
     * already be bound, or the first null one throws NullPointerException. The container layouts
     * are registered too, so taps outside the buttons also reach onClick.
     */
    private void bindClickListeners() {
        printButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        fab.setOnClickListener(this);
        actionLayout4.setOnClickListener(this);
        actionLayout1.setOnClickListener(this);
        actionLayout2.setOnClickListener(this);
        actionLayout3.setOnClickListener(this);
        actionLayout5.setOnClickListener(this);
        actionLayout6.setOnClickListener(this);
        coordinatorLayout.setOnClickListener(this);
        itemList.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        sectionLayout.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
    }

    @SuppressLint("SimpleDateFormat")
    private void setCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Moving the hour to 11 does not change the year, month or day read below, and the
        // displayed text comes from a separate new Date.
        calendar.set(Calendar.HOUR_OF_DAY, 11);
        orderYear = calendar.get(Calendar.YEAR);
        orderMonth = calendar.get(Calendar.MONTH);
        orderDay = calendar.get(Calendar.DAY_OF_MONTH);
        Date date = new Date();
        dateFormat = new SimpleDateFormat(DateFormats.datePattern);
        orderDateString = orderDateText2 = dateFormat.format(date);
        orderDateView.setText(orderDateText2);
    }

    /**
     * Refills the form from values saved in CartPreferences. Each key is read with equals on the
     * result, so getPrefString must never return null for these keys. An empty stored string means
     * nothing was saved.
     */
    private void restoreFormFields() {
        if (!cartStore.getPrefString("pur_order_form_vendor_name").equals("")) {
            Listing item = new Listing();
            // A saved vendor code is wrapped in a Listing and passed to saveOrderNumber, which
            // takes a Listing.
            item.setCode(cartStore.getPrefString("pur_order_form_vendor_name"));
            setVendor(item);
        }
        if (!cartStore.getPrefString("pur_order_form_comment").equals("")) {
            commentView.setText(cartStore.getPrefString("pur_order_form_comment"));
        } else {
            commentView.setText("");
        }
        if (!cartStore.getPrefString("pur_order_form_order_date").equals("")) {
            orderDateString = orderDateText2 = cartStore.getPrefString("pur_order_form_order_date");
            orderDateView.setText(orderDateText2);
        }
        // With no saved date the form keeps the dates it shows: today's, or an edited order's own.
        if (!cartStore.getPrefString("pur_order_form_delivery_date").equals("")) {
            deliveryDate = cartStore.getPrefString("pur_order_form_delivery_date");
            deliveryDateText.setText(deliveryDate);
            // The delivery-date row is made visible only when a date was saved.
            deliveryDateLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches the floating menu between expanded and collapsed on each call, using
     * dialogDismissed as the current state. Visibility is set on the row layouts and the backdrop
     * view, while the animations play on the buttons inside them.
     */
    private void toggleFabMenu() {
        if (dialogDismissed) {
            fab.startAnimation(fabCollapseAnimation);
            actionLayout1.setVisibility(View.GONE);
            actionLayout2.setVisibility(View.GONE);
            actionLayout3.setVisibility(View.GONE);
            actionLayout5.setVisibility(View.GONE);
            actionLayout6.setVisibility(View.GONE);
            // rootView2 is hidden and shown together with the rows, acting as the backdrop behind
            // the open menu.
            rootView2.setVisibility(View.GONE);
            actionLayout4.setVisibility(View.GONE);
            fabPdf.startAnimation(fabCloseAnimation);
            fabExcel.startAnimation(fabCloseAnimation);
            fabPrint.startAnimation(fabCloseAnimation);
            fabSave.startAnimation(fabCloseAnimation);
            fabShare.startAnimation(fabCloseAnimation);
            commentFab.startAnimation(fabCloseAnimation);
            dialogDismissed = false;
        } else {
            fab.startAnimation(fabExpandAnimation);
            actionLayout1.setVisibility(View.VISIBLE);
            actionLayout2.setVisibility(View.VISIBLE);
            actionLayout3.setVisibility(View.VISIBLE);
            actionLayout5.setVisibility(View.VISIBLE);
            actionLayout4.setVisibility(View.VISIBLE);
            actionLayout6.setVisibility(View.VISIBLE);
            rootView2.setVisibility(View.VISIBLE);
            fabPdf.startAnimation(fabOpenAnimation);
            fabExcel.startAnimation(fabOpenAnimation);
            fabPrint.startAnimation(fabOpenAnimation);
            fabSave.startAnimation(fabOpenAnimation);
            fabShare.startAnimation(fabOpenAnimation);
            commentFab.startAnimation(fabOpenAnimation);
            dialogDismissed = true;
        }
    }

    /**
     * Loads the configuration record and copies its flags onto the switches: total quantity to
     * containsSwitch1 (quantitySwitch), volume to containsSwitch2 (totalVolumeSwitch), unit of
     * measurement to containsSwitch3 (unitOfMeasurementSwitch), order id to containsSwitch4
     * (orderIdSwitch), sort order to containsSwitch5 (sortOrderSwitch), row amount to containsSwitch6
     * (rowAmountSwitch), total amount to containsSwitch7 (totalAmountSwitch) and total weight to
     * containsSwitch8 (totalWeightSwitch).
     */
    private void restoreSwitchStates() {
        printOptions = orderRepository.getConfigRecord();
        // Any exception, including a null record from the facade, stops the copying at that point:
        // switches already set keep their new state and the rest keep their old one.
        try {
            if (printOptions.getPurchaseTotalQtyShown()) {
                containsSwitch1.setChecked(true);
            } else {
                containsSwitch1.setChecked(false);
            }
            if (printOptions.getPurchaseVolumeShown()) {
                containsSwitch2.setChecked(true);
            } else {
                containsSwitch2.setChecked(false);
            }
            if (printOptions.getOrderIdEnabled()) {
                containsSwitch4.setChecked(true);
            } else {
                containsSwitch4.setChecked(false);
            }
            if (printOptions.getFlagD()) {
                containsSwitch5.setChecked(true);
            } else {
                containsSwitch5.setChecked(false);
            }
            if (printOptions.getPurchaseUnitOfMeasurementShown()) {
                containsSwitch3.setChecked(true);
            } else {
                containsSwitch3.setChecked(false);
            }
            if (printOptions.getPurchaseRowAmount()) {
                containsSwitch6.setChecked(true);
            } else {
                containsSwitch6.setChecked(false);
            }
            if (printOptions.isPurchaseTotalAmountVisible()) {
                containsSwitch7.setChecked(true);
            } else {
                containsSwitch7.setChecked(false);
            }
            if (printOptions.getPurchaseTotalWeightShown()) {
                containsSwitch8.setChecked(true);
            } else {
                containsSwitch8.setChecked(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("RestrictedApi")
    private void setupSearchView() {
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // getIdentifier returns 0 when the platform has no view with this id; findViewById then
        // returns null, and the null check skips the background change.
        int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlate = searchView.findViewById(searchPlateId);
        if (searchPlate != null) {
            searchPlate.setBackgroundColor(Color.TRANSPARENT);
        }
        // The searchable configuration comes from the hosting activity's component, so search
        // behaviour follows that activity's settings.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        // With iconified-by-default off, the query field is always shown instead of collapsing to
        // an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        // Removing focus first means the keyboard request below has no focused field to reopen
        // for.
        searchView.setFocusable(false);
        searchView.clearFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
    }

    /*
     * Builds a purchase order without rates for a chosen vendor and turns it into plain text for
     * sharing or preview. shareOrder reads the vendor and broker spinners, the firm details, the last
     * stored purchase order and the cart JSON held by cartStore, then sends the text through an
     * ACTION_SEND intent started on MainActivity.instance. The date dialog writes orderDateString and
     * deliveryDate, which shareOrder and the preview read later. printOptions decides which lines
     * appear and which date order the picker writes, and the settings dialog reloads it from
     * orderRepository. The preview, reset and settings dialogs cannot be cancelled, and closing them
     * sets dialogDismissed and calls toggleFabMenu.
     */
    private DataGateway firmDetailsStore;
    private String comment;
    /**
     * displayMode picks how product names are printed: only_primary, only_secondary,
     * primary_secondary, secondary_alias or primary_alias. Any other value, including the empty
     * default, prints the short name.
     */
    /**
     * Inserted as-is after the order-date label in every header variant.
     */
    private String orderDateString;

    private LinearLayout orderSectionLayout;
    Date parsedDeliveryDate = null;

    private SwitchCompat quantitySwitch;
    private SwitchCompat totalVolumeSwitch;
    private SwitchCompat unitOfMeasurementSwitch;
    private SwitchCompat orderIdSwitch;
    private SwitchCompat sortOrderSwitch;
    private SwitchCompat rowAmountSwitch;
    private SwitchCompat totalAmountSwitch;
    private SwitchCompat totalWeightSwitch;
    private TextView secondaryChooseView;

    // Builds the purchase order as plain text and hands it to a share intent.
    private void shareOrder() {

        try {
            Integer orderId;
            Listing listing = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
            String firmName = firmDetailsStore.getFirmDetails().getFirmName();
            // The last stored purchase order supplies the id. If it has one, the line reads "#" +
            // orderPrefix + id, so a prefix of "A" with id 7 gives "#A7". Without an id, the line
            // is "#1" with no prefix.
            MediaItem maxOrdervalue = catalogHelper.getLastPurchaseOrder();
            String exportData = "";
            // The firm details are added only when the firm name is non-empty. Otherwise the text
            // starts directly with the purchase id or date lines.
            if (!firmName.equals("")) {
                exportData = appendFirmDetails("");
            }

            if (maxOrdervalue.getSize() != null) {
                orderId = maxOrdervalue.getSize();
                if (printOptions.isPurchaseIdShown()) {
                    exportData = exportData + getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId + "\n";
                }
            } else {
                if (printOptions.isPurchaseIdShown()) {
                    exportData = exportData + getActivity().getString(R.string.purchase_id) + "#" + 1 + "\n";
                }
            }
            // The delivery date line is added only when a delivery date has been set. Both
            // branches show the order date as the form holds it.
            if (!deliveryDate.equals("")) {
                exportData =exportData + getActivity().getString(R.string.order_date_export_collon) + " " + orderDateString  + "\n" + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + " \n" + getActivity().getString(R.string.vendor_lable) + listing.getCode();
            } else {
                exportData = exportData + getActivity().getString(R.string.order_date_export_collon) + " " + orderDateString  + "\n" + getActivity().getString(R.string.vendor_lable) + listing.getCode();
            }
            // The address line is skipped when formatAddress returns an empty string.
            if (!formatAddress(listing).equals("")) {
                exportData = exportData + "\n" + getActivity().getString(R.string.address_label) + formatAddress(listing);
            }
            // The broker line is added only when a real broker is selected. The placeholder
            // "please select broker" entry is compared by its string resource and left out.
            if (brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()) != null && !brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()).equals(getActivity().getString(R.string.please_select_broker_name))) {
                exportData = exportData + "\n" + getActivity().getString(R.string.broker_lable) + brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()).toString();
            }
            exportData = exportData + "\n" + getActivity().getString(R.string.product_selected_header);
            // Each cart entry must hold product_qty, product_ShortName and defined.
            // unit_of_measurement is read only when units are shown. A missing key throws inside
            // the per-item try, so only that product is left out and the loop continues.
            JSONArray cartItems = cartStore.getPurchaseCartItems();
            for (int j = 0; j < cartItems.length(); j++) {

                try {
                    String qty;
                    String shortName;
                    String details, label;

                    JSONObject object = cartItems.getJSONObject(j);

                    qty = object.getString("product_qty");
                    shortName = object.getString("product_ShortName");
                    details = object.getString("defined");
                    if (printOptions.isUnitOfMeasurementShown()) {
                        label = object.getString("unit_of_measurement");
                    } else {
                        label = "";
                    }

                    // This local int mode hides the String field mode only inside the loop. The
                    // field is still the one tested after the intent is sent.
                    int mode = -1;
                    switch (displayMode) {
                        case "only_primary":
                            mode = 0;
                            break;
                        case "only_secondary":
                            mode = 1;
                            break;
                        case "primary_secondary":
                            mode = 2;
                            break;
                        case "secondary_alias":
                            mode = 3;
                            break;
                        case "primary_alias":
                            mode = 4;
                            break;
                    }

                    // Only modes 1, 2 and 3 use the defined text, and each falls back to the short
                    // name when it is empty. Modes 0, 4 and unknown print the short name. Example
                    // with mode 2, shortName "Rice", defined "Long", qty "5" and label "kg": the
                    // line is "Rice(Long) - 5 kg". With units hidden, the line ends with a
                    // trailing space.
                    switch (mode) {
                        case 0:
                            exportData = exportData + "\n" + shortName + " - " + qty + " " + label;
                            break;
                        case 1:
                            if (details != null && !details.equals("")) {
                                exportData = exportData + "\n" + details + " - " + qty + " " + label;
                            } else {
                                exportData = exportData + "\n" + shortName + " - " + qty + " " + label;
                            }
                            break;

                        case 2:
                            if (details != null && !details.equals("")) {
                                exportData = exportData + "\n" + shortName + "(" + details + ") - " + qty + " " + label;
                            } else {
                                exportData = exportData + "\n" + shortName + " - " + qty + " " + label;
                            }

                            break;
                        case 3:

                            if (details != null && !details.equals("")) {
                                exportData = exportData + "\n" + details + " - " + qty + " " + label;
                            } else {
                                exportData = exportData + "\n" + shortName + " - " + qty + " " + label;
                            }
                            break;
                        case 4:
                            exportData = exportData + "\n" + shortName + " - " + qty + " " + label;
                            break;
                        default:
                            exportData = exportData + "\n" + shortName + " - " + qty + " " + label;
                            break;

                    }

                } catch (Exception e) {
                    Log.d("JSONException", "" + e);
                }
            }

            // The quantity total comes from cartStore as text and is skipped when null or empty.
            String total = cartStore.getPurchaseQtyTotal();

            if (total != null && !total.equals("")) {
                total = getActivity().getString(R.string.total_qty) + " " + total;

                exportData = exportData + "\n" + total;
            }
            String volume = cartStore.getPurchaseVolumeTotal();
            // The volume is skipped when null, empty or exactly "0", and otherwise gets "Ltr"
            // appended. So "12" becomes the total volume label + " 12Ltr".
            if (volume != null && !volume.equals("") && !volume.equals("0")) {
                volume = getActivity().getString(R.string.total_volume) + " " + volume + "Ltr";
                exportData = exportData + "\n" + volume;
            }
            // The emptiness test uses the untrimmed text, while the appended comment is trimmed. A
            // comment made only of spaces therefore adds the label with nothing after it.
            if (!commentField.getText().toString().equals("")) {
                String comment = commentField.getText().toString().trim();
                comment = getActivity().getString(R.string.comment) + " " + comment;
                exportData = exportData + "\n" + comment;
            }

            Intent sendAct = new Intent(Intent.ACTION_SEND);
            sendAct.setType("text/plain");

            sendAct.putExtra(Intent.EXTRA_TEXT, exportData);

            // The share chooser is started through the static MainActivity.instance with request
            // code 0, not through this fragment.
            MainActivity.instance.startActivityForResult(sendAct, 0);

            if (mode.equals("update")) {
                if (isNewOrder) {
                }
            }
        } catch (Exception e) {
            // Any failure while building the text, such as a null printOptions or no selected
            // vendor, ends here, and no share intent is sent.
            e.printStackTrace();

        }

    }

    // Lets the user pick the order date and the optional delivery date.
    private void showDateDialog() {
        // The dialog cannot be cancelled by back or an outside touch. Only the close icon and Done
        // dismiss it.
        final Dialog nameDialog = new Dialog(getActivity());
        nameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        nameDialog.setContentView(R.layout.dialog_select_date);
        nameDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        nameDialog.setCanceledOnTouchOutside(false);
        nameDialog.setCancelable(false);

        ImageView imgDate = nameDialog.findViewById(R.id.img_calender);
        ImageView deliveryImage = nameDialog.findViewById(R.id.delivery_img_calender);
        ImageView deleteDeliveryDate = nameDialog.findViewById(R.id.ib_delete_delivery_date);
        ImageView dialogClose = nameDialog.findViewById(R.id.cross_dialog);
        Button done = nameDialog.findViewById(R.id.ok);
        // orderDateText is rebound to this dialog's view every time the dialog opens.
        orderDateText = nameDialog.findViewById(R.id.date_value);

        final TextView deliveryDate1 = nameDialog.findViewById(R.id.delivery_date_value);

        orderDateText.setText(orderDateString);


        imgDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Both branches build day/month/year, the order setOrderDate reads. The
                        // month gets 1 added because the picker is zero-based: day 5 with
                        // monthOfYear 2 gives "5/3/" plus the year.
                        if (printOptions.getDateFormat().equals(getActivity().getString(R.string.datetime_1))) {
                            String myFormat = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                            setOrderDate(myFormat);
                        } else {
                            String myFormat = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                            setOrderDate(myFormat);
                        }

                        // The picked values are stored so the next picker opens on the last chosen
                        // day.
                        orderYear = year;
                        orderMonth = monthOfYear;
                        orderDay = dayOfMonth;

                    }


                }, orderYear, orderMonth, orderDay);
                datePickerDialog.show();
            }
        });

        // An existing delivery date is shown with its delete icon. Without one, the icon is
        // hidden.
        if (!deliveryDate.equals("")) {
            deliveryDate1.setText(deliveryDate);
            deleteDeliveryDate.setVisibility(View.VISIBLE);
        } else {
            deleteDeliveryDate.setVisibility(View.GONE);
        }

        // Picking the delivery date is handled by DateClickListener, which receives this fragment,
        // the dialog's delivery text and the delete icon.
        deliveryImage.setOnClickListener(new  DateClickListener(this, deliveryDate1, deleteDeliveryDate));

        deleteDeliveryDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing the date blanks the field, the dialog text and the shared static
                // deliveryDateText, and hides the delivery row on the main layout.
                deliveryDate = "";
                deliveryDate1.setText(deliveryDate);
                deliveryDateText.setText(deliveryDate);
                deliveryDateLayout.setVisibility(View.GONE);
                deleteDeliveryDate.setVisibility(View.GONE);
            }
        });

        dialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameDialog.dismiss();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // On a ParseException the stack trace is printed and the earlier orderDate and
                    // parsedDeliveryDate stay in place.
                    orderDate = dateFormat.parse(orderDateString);
                    if (!deliveryDate.equals("")) {
                        parsedDeliveryDate = dateFormat.parse(deliveryDate);
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // A delivery date before the order date is rejected and cleared.
                if (!deliveryDate.equals("") && !deliveryDate.equals("")) {
                    // The dates are compared in milliseconds, so a delivery date equal to the
                    // order date is kept. After a rejection the delivery row is shown empty and a
                    // toast explains why.
                    if (orderDate.getTime() > parsedDeliveryDate.getTime()) {
                        deliveryDate = "";
                        deliveryDateText.setText(deliveryDate);
                        deliveryDateLayout.setVisibility(View.VISIBLE);
                        Toast.makeText(getActivity(), R.string.delivery_date_msg, Toast.LENGTH_LONG).show();
                    } else {
                        nameDialog.dismiss();
                    }
                }
                // This runs on every path, so the dialog also closes after a rejected delivery
                // date.
                nameDialog.dismiss();
            }
        });


        nameDialog.show();
    }

    /**
     * Builds the preview from buildOrderText and getCartItems. The product rows are inflated into
     * a plain LinearLayout rather than a scrolling list adapter.
     */
    private void showPreviewDialog() {
        String exportData = buildOrderText();
        final ArrayList<SectionGroup> cartItems = getCartItems();

        final Dialog exportDialog = new Dialog(getActivity());
        exportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exportDialog.setContentView(R.layout.dialog_preview_layout);
        exportDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);


        TextView previewTxt = exportDialog.findViewById(R.id.preview_text_data);
        LinearLayout previewList = exportDialog.findViewById(R.id.product_listview);
        TextView orderQty = exportDialog.findViewById(R.id.total_qty_value);
        TextView orderWeight = exportDialog.findViewById(R.id.total_weight_value);
        TextView orderComment = exportDialog.findViewById(R.id.order_comment_value);
        TextView orderCommentTxt = exportDialog.findViewById(R.id.text3);
        TextView qtyTxt = exportDialog.findViewById(R.id.text1);
        TextView weightTxt = exportDialog.findViewById(R.id.text2);
        TextView orderVolume = exportDialog.findViewById(R.id.total_volume_value);
        TextView volumeTxt = exportDialog.findViewById(R.id.text4);

        View divderComment = exportDialog.findViewById(R.id.horz_line3);
        View divder = exportDialog.findViewById(R.id.line1_divider);

        LinearLayout qtyLayout = exportDialog.findViewById(R.id.Qty_layout);
        LinearLayout weightLayout = exportDialog.findViewById(R.id.total_weight);
        LinearLayout volumeLayout = exportDialog.findViewById(R.id.total_volume);
        RelativeLayout commentLayout = exportDialog.findViewById(R.id.order_Comment_layout);
        Button cancelBtn = exportDialog.findViewById(R.id.btn_close);

        ImageView closeBtn = exportDialog.findViewById(R.id.btnClose_std);

        // The close icon and the cancel button do the same thing: dismiss, mark dialogDismissed
        // and toggle the FAB menu.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportDialog.dismiss();
                dialogDismissed = true;
                toggleFabMenu();
            }
        });

        // With an empty cart, both the product list and its divider are hidden and no product
        // header is added to the text.
        if (cartItems.size() == 0) {
            divder.setVisibility(View.GONE);
            previewList.setVisibility(View.GONE);
        } else {
            previewList.setVisibility(View.VISIBLE);
            divder.setVisibility(View.VISIBLE);
            exportData = exportData + "\n\n" + getActivity().getString(R.string.product_selected_header);
            ProductAdapter productAdapter = new ProductAdapter(getActivity(), R.layout.dialog_adapter_product, cartItems, displayMode);
            // Each row is created with a null convertView, so every product gets a new view, added
            // in cart order.
            for (int i = 0; i < productAdapter.getCount(); i++) {
                previewList.addView(productAdapter.getView(i, null, previewList));
            }
        }
        previewTxt.setText(exportData);
        // The comment, quantity and volume summary rows are filled by bindSearchRow, bindSummaryRow and
        // updateLitreViews. The quantity and volume rows share the same divider view.
        bindSearchRow(orderComment, orderCommentTxt, commentLayout, divderComment);
        bindSummaryRow(orderQty, qtyTxt, qtyLayout, divder);
        updateLitreViews(orderVolume, volumeTxt, volumeLayout, divder);


        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportDialog.dismiss();
                dialogDismissed = true;
                toggleFabMenu();
            }
        });

        // The preview can only be closed through its two buttons.
        exportDialog.setCancelable(false);
        exportDialog.setCanceledOnTouchOutside(false);
        exportDialog.show();

    }

    /**
     * Returns the dialog without showing it. The caller is responsible for calling show.
     */
    private AlertDialog createResetDialog() {
        AlertDialog resetDialog = new AlertDialog.Builder(getActivity())
                .setMessage(getActivity().getResources().getString(R.string.reset_products))
                .setPositiveButton(getActivity().getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int j) {

                        dialogDismissed = true;
                        toggleFabMenu();
                        // Outside update mode, the reset clears the comment and the form and
                        // reopens the screen with no arguments. In update mode it restores the
                        // saved comment and reopens with the fragment's current arguments.
                        if (!mode.equals("update")) {
                            commentField.setText("");
                            clearForm();
                            navigator.openScreen("Purchase Order (Without Rate)", (Bundle) null);
                        } else {
                            commentField.setText(comment);
                            navigator.openScreen("Purchase Order (Without Rate)", getArguments());
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getActivity().getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
                    // Cancelling leaves the cart and the form untouched and only restores the FAB
                    // menu.
                    public void onClick(DialogInterface dialog, int j) {
                        dialog.dismiss();
                        dialogDismissed = true;
                        toggleFabMenu();
                    }
                })
                .create();

        resetDialog.setCancelable(false);
        resetDialog.setCanceledOnTouchOutside(false);
        return resetDialog;
    }

    private void showSettingsDialog() {
        final Dialog settings_dialog = new Dialog(getActivity());
        settings_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        settings_dialog.setContentView(R.layout.dialog_purchase_order_setting);
        settings_dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        Button done = settings_dialog.findViewById(R.id.btn_done);
        // The switch fields are rebound to this dialog's views each time it opens, so they refer
        // to the newest dialog only.
        orderIdSwitch = containsSwitch4 = settings_dialog.findViewById(R.id.Switch_order_id);
        sortOrderSwitch = containsSwitch5 = settings_dialog.findViewById(R.id.switch_sort_order_for_purchase);
        quantitySwitch = containsSwitch1 = settings_dialog.findViewById(R.id.Switch_purchase_quantity);
        unitOfMeasurementSwitch = containsSwitch3 = settings_dialog.findViewById(R.id.Switch_purchase_unit_of_measurement);
        totalVolumeSwitch = containsSwitch2 = settings_dialog.findViewById(R.id.Switch_purchase_total_volume);
        rowAmountSwitch = containsSwitch6 = settings_dialog.findViewById(R.id.Switch_purchase_row_amount);
        totalWeightSwitch = containsSwitch8 = settings_dialog.findViewById(R.id.Switch_purchase_total_weight);
        totalAmountSwitch = containsSwitch7 = settings_dialog.findViewById(R.id.Switch_purchase_total_amount);
        secondaryChooseView = settings_dialog.findViewById(R.id.secondary_choose);

        // The saved states are restored before the listeners are set up, so loading them does not
        // go through the change handling.
        restoreSwitchStates();
        setSwitchListeners();

        secondaryChooseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing a secondary language opens its own screen and closes these settings.
                navigator.openScreen("Choose Secondary Language", (Bundle) null);
                settings_dialog.dismiss();
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done reloads printOptions from the current session, so switch changes apply to
                // the next share, preview or date pick.
                printOptions = orderRepository.getCurrentSession();
                settings_dialog.dismiss();
            }
        });

        settings_dialog.setCancelable(false);
        settings_dialog.setCanceledOnTouchOutside(false);
        settings_dialog.show();
    }

    /*
     * Drives a purchase-order screen that records quantities without rates. Barcode scan results raise
     * the quantity of the matching product in the adapter, and switches write display flags either to
     * app config through catalogHelper or through a DataFacade. Clicks from the layout and the
     * floating action menu go to touch handling, the date dialog, reset, preview, comment, save and
     * print actions, each guarded by a vendor check and a cart check. The overflow menu is built from
     * product and language counts, and one language display item is marked from mode, the arguments or
     * the cart template. Every handler dereferences the helper fields, so they must be set before any
     * callback fires.
     */
    /**
     * SearchView.OnQueryTextListener and SearchView.OnCloseListener are taken as they stand; only the click, checked-change and
     * item-selected callbacks have bodies here.
     */
  private CartSyncManager cartDatabase;

  /**
   * Builds the title as "#" plus prefix plus number. For example, prefix "PO" and number 7 give
   * "#PO7", and with a null number outside update mode the result is "#PO1". Any exception, such
   * as from a title view not yet bound, is printed and leaves the title unchanged.
   */
  private void updateOrderNumber(){
    try {
      if (mode.equals("update") && !isNewOrder) {
        titleView.setText("#"+orderPrefix +orderNumber);
      }
      else
      {
        if(orderNumber!=null)
          titleView.setText("#"+orderPrefix +orderNumber);
        else
          titleView.setText("#"+orderPrefix +"1");

      }
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // The ZXing helper returns null when the request was not its scan, so results from other
    // activities are ignored entirely.
    IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
    SheetSyncManager sbHelper = new SheetSyncManager(getActivity());
    if (scanningResult != null) {
      // Null contents mean the scan was cancelled. Only pendingMessage changes, and no toast is
      // shown on this path.
      if (scanningResult.getContents() == null) {
        this.pendingMessage = "Cancelled from fragment";
      } else {
        this.pendingMessage = (" " + scanningResult.getContents());
        // The scanned text is looked up as a product code, and an empty result is treated as not
        // found.
        String pcode = sbHelper.getProductCodeFor(scanningResult.getContents());
        Log.d("productCode", "" + pcode);
        if (pcode.equals("")) {
          Toast.makeText(getActivity(), R.string.product_code_not_exist_barcode_scanner, Toast.LENGTH_LONG).show();
        } else {
          // The quantity is raised by code in the adapter first. The toast then runs after
          // pendingMessage was set above to the scanned text.
          orderModel.updateQtyByCode(pcode);
          showPendingToast();
        }
      }
    }
  }

  /**
   * Three switches write named flags through catalogHelper.updateAppConfig. Row amount, order id,
   * total amount and total weight instead pass the setting name to setUsername and the flag to
   * setPassword, then call saveLogin. In both cases booleanToFlag converts the checked state.
   */
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    switch (buttonView.getId()) {
      case R.id.Switch_purchase_quantity:
        if (isChecked)
          catalogHelper.updateAppConfig("is_purchase_total_qty_visible", navigator.booleanToFlag(true));
        else {
          catalogHelper.updateAppConfig("is_purchase_total_qty_visible", navigator.booleanToFlag(false));
        }
        break;
      case R.id.Switch_purchase_unit_of_measurement:
        if (isChecked)
          catalogHelper.updateAppConfig("is_purchase_unit_of_measurement", navigator.booleanToFlag(true));
        else {
          catalogHelper.updateAppConfig("is_purchase_unit_of_measurement", navigator.booleanToFlag(false));
        }
        break;
      case R.id.Switch_purchase_total_volume:


        if (isChecked)
          catalogHelper.updateAppConfig("is_purchase_volume_visible", navigator.booleanToFlag(true));
        else {
          catalogHelper.updateAppConfig("is_purchase_volume_visible", navigator.booleanToFlag(false));
        }
        break;
      case R.id.Switch_purchase_row_amount:
        // Declared inside this case, but a switch body is one scope, so the later cases reuse the
        // variable after assigning a fresh DataFacade.
        DataFacade mSession = new DataFacade(getActivity());
        mSession.setUsername("isPurchaseRowAmount");
        if (isChecked) {
          mSession.setPassword(navigator.booleanToFlag(true));
        } else {
          mSession.setPassword(navigator.booleanToFlag(false));
        }
        mSession.saveLogin();
        break;

      case R.id.Switch_order_id:

        DataFacade order = new DataFacade(getActivity());
        order.setUsername("is_order_id");
        if (isChecked)
          order.setPassword(navigator.booleanToFlag(true));
        else
          order.setPassword(navigator.booleanToFlag(false));
        order.saveLogin();
        break;
      // Both branches clear the quote cart before writing the sort flag, then reopen the same
      // screen with the current arguments. They differ only in the flag value.
      case R.id.switch_sort_order_for_purchase:
        if(isChecked) {
          cartDatabase.clearQuoteCart();
          catalogHelper.updateAppConfig("show_product_by_sort_order_for_purchase", navigator.booleanToFlag(true));
          navigator.openScreen("Purchase Order (Without Rate)", getArguments());

        }
        else
        {
          cartDatabase.clearQuoteCart();
          catalogHelper.updateAppConfig("show_product_by_sort_order_for_purchase", navigator.booleanToFlag(false));
          navigator.openScreen("Purchase Order (Without Rate)", getArguments());
        }
        break;
      case R.id.Switch_purchase_total_amount:
        mSession = new DataFacade(getActivity());
        mSession.setUsername("isPurchaseTotalAmount");
        if (isChecked) {
          mSession.setPassword(navigator.booleanToFlag(true));
        } else {
          mSession.setPassword(navigator.booleanToFlag(false));
        }
        mSession.saveLogin();
        break;

      case R.id.Switch_purchase_total_weight:
        mSession = new DataFacade(getActivity());
        mSession.setUsername("isPurchaseTotalWeight");
        if (isChecked) {
          mSession.setPassword(navigator.booleanToFlag(true));
        } else {
          mSession.setPassword(navigator.booleanToFlag(false));
        }
        mSession.saveLogin();
        break;

    }
  }

  @Override
  public void onClick(View view) {
    // Taps on the background, header and recycler views all go to updateFabVisibility. Both
    // date_layout and img_edit open the date dialog.
    switch (view.getId()) {
      case R.id.rl_touch_layout:
        updateFabVisibility();
        break;
        case R.id.date_layout:
      case R.id.img_edit:
        showDateDialog();
        break;
      case R.id.ll_purchase_recycler_view:
        updateFabVisibility();
        break;
      case R.id.product_header:
        updateFabVisibility();
        break;
      case R.id.cl_purchase_main_view:
        updateFabVisibility();
        break;
      case R.id.purchase_recycler_view:
        updateFabVisibility();
        break;
      case R.id.fab_1:
        toggleFabMenu();
        break;
      case R.id.purchase_order_reset:
        createResetDialog().show();

        break;
      case R.id.purchase_order_submit:
        validateVendor();
        break;
      case R.id.purchase_order_preview:
        showPreviewDialog();
        break;
        // Shows or hides the comment field. When it becomes visible it is also marked pressed and
        // activated.
        case R.id.ll_fab_comment:
          if (commentField.getVisibility() == View.GONE) {
            commentField.setVisibility(View.VISIBLE);
            this.commentField.setPressed(true);
            this.commentField.setActivated(true);
          }
          else
            commentField.setVisibility(View.GONE);

          // Set before closing the FAB menu, the same order the preview FAB uses below.
          dialogDismissed= true;
          toggleFabMenu();
        break;
      case R.id.ll_fab_preview:
        showPreviewDialog();
        dialogDismissed= true;
        toggleFabMenu();
        break;
      case R.id.ll_fab_save:
        validateVendor();
        break;
      case R.id.ll_fab_reset:
        createResetDialog().show();
        break;
      case R.id.ll_fab_save_only:
        // The selected spinner item is cast to Listing. A code equal to the localized
        // please-select-vendor text counts as no vendor chosen, as does a null code.
        Listing vendorNamePurhase = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
        if (vendorNamePurhase.getCode() != null && !vendorNamePurhase.getCode().equals(getActivity().getString(R.string.please_select_vendor))) {
          // An empty purchase cart blocks saving. That toast is shown through
          // MainActivity.instance and not through getActivity().
          if (cartStore.getPurchaseCartItems().length() == 0)
            Toast.makeText(MainActivity.instance, getString(R.string.please_add_product), Toast.LENGTH_LONG).show();
          else
          confirmAndSave("save");
        }else {
          Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_vendor), Toast.LENGTH_LONG).show();
        }

        break;
      case R.id.ll_fab_print_save:
        // Runs the same vendor and cart checks as save-only, but calls submitOrder instead of
        // confirmAndSave("save").
        Listing vendorName = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
        if (vendorName.getCode() != null && !vendorName.getCode().equals(getActivity().getString(R.string.please_select_vendor))) {

          if (cartStore.getPurchaseCartItems().length() == 0)
            Toast.makeText(MainActivity.instance, getString(R.string.please_add_product), Toast.LENGTH_LONG).show();
          else
          submitOrder();
        }
        else
        Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_vendor), Toast.LENGTH_LONG).show();
      // Reached by falling through from the print-save case as well as by unknown ids, and it only
      // breaks.
      default:
        break;
    }
  }


  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);

      // The overflow item is made visible here and then hidden again below when the catalog has no
      // products.
      MenuItem settingsItem = menu.findItem(R.id.menu_overflow).setVisible(true);
      onlyPrimaryItem = menu.findItem(R.id.only_secondary);
      exportMenuItem = menu.findItem(R.id.only_primary);
      primaryAliasItem = menu.findItem(R.id.primary_secondary);
      secondaryAliasItem = menu.findItem(R.id.secondary_alias);
      exportMenuItem2 = menu.findItem(R.id.primary_alias);
      menu.findItem(R.id.setting_overflow).setVisible(true);
      menu.findItem(R.id.ov_barcode);
      menu.findItem(R.id.ov_setting);
      menu.findItem(R.id.help_guide).setVisible(true);


      if (catalogHelper.countProducts() == 0) {
        settingsItem.setVisible(false);
      } else {
        settingsItem.setVisible(true);

        // The secondary-language items are shown only when products carry language data and a
        // non-empty second language is set. Otherwise all three are hidden.
        if (catalogHelper.getProductLanguageCount() > 0) {
          if (languageHelper.getSecondLanguage() != null&&!languageHelper.getSecondLanguage().equals("")){
            onlyPrimaryItem.setVisible(true);
            secondaryAliasItem.setVisible(true);
            primaryAliasItem.setVisible(true);


          }
          else{
            onlyPrimaryItem.setVisible(false);
            secondaryAliasItem.setVisible(false);
            primaryAliasItem.setVisible(false);

          }
        }
        else{
          onlyPrimaryItem.setVisible(false);
          secondaryAliasItem.setVisible(false);
          primaryAliasItem.setVisible(false);

        }

      }
      // Titles are rebuilt on every menu creation by joining localized words with the language
      // names. The primary language is always the literal "English".
      onlyPrimaryItem.setTitle(getActivity().getString(R.string.only) + secondaryLanguageName);
      exportMenuItem.setTitle(getActivity().getString(R.string.only) + "English");
      primaryAliasItem.setTitle(getActivity().getString(R.string.both) + "English" + getActivity().getString(R.string.and) + secondaryLanguageName);
      secondaryAliasItem.setTitle(secondaryLanguageName + getActivity().getString(R.string.and) + getActivity().getString(R.string.alias));
      exportMenuItem2.setTitle("English" + getActivity().getString(R.string.and) + getActivity().getString(R.string.alias));

      // In update mode the selection comes from the "template" argument, and a missing key or null
      // value falls back to only_primary. With no arguments at all, displayMode keeps its current
      // value, which is empty at first, and that reaches the default branch.
      if (mode.equals("update")) {
        if (getArguments() != null) {
          if (getArguments().containsKey("template")) {

            if (getArguments().getString("template") != null) {
              displayMode = getArguments().getString("template");
            } else {
              displayMode = "only_primary";
            }
          } else {
            displayMode = "only_primary";
          }


        }

        // Each case gives the select icon to exactly one item and the unselect icon to the other
        // four. The default case marks only_primary, the same as the "only_primary" case.
        switch (displayMode) {
          case "only_primary":
            exportMenuItem.setIcon(getActivity().getResources().getDrawable(R.drawable.select_radio_button));

            onlyPrimaryItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
            primaryAliasItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
            secondaryAliasItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
            exportMenuItem2.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
            break;
          case "only_secondary":
            onlyPrimaryItem.setIcon(getActivity().getResources().getDrawable(R.drawable.select_radio_button));
            exportMenuItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
            primaryAliasItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
            secondaryAliasItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
            exportMenuItem2.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
            break;
          case "primary_secondary":
            primaryAliasItem.setIcon(getActivity().getResources().getDrawable(R.drawable.select_radio_button));
            onlyPrimaryItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
            exportMenuItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
            secondaryAliasItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
            exportMenuItem2.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
            break;
          case "secondary_alias":
            secondaryAliasItem.setIcon(getActivity().getResources().getDrawable(R.drawable.select_radio_button));
            onlyPrimaryItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
            exportMenuItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
            primaryAliasItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
            exportMenuItem2.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
            break;
          case "primary_alias":
            exportMenuItem2.setIcon(getActivity().getResources().getDrawable(R.drawable.select_radio_button));
            secondaryAliasItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
            onlyPrimaryItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
            exportMenuItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
            primaryAliasItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
            break;
          default:
            exportMenuItem.setIcon(getActivity().getResources().getDrawable(R.drawable.select_radio_button));
            onlyPrimaryItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
            primaryAliasItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
            secondaryAliasItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
            exportMenuItem2.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
            break;
        }

      } else {
        // Outside update mode displayMode is reset only when the cart has no template. The icons
        // below always mark the only_primary item, whatever the saved template is.
        if (cartStore.getPurchaseTemplate() == null || cartStore.getPurchaseTemplate().equals("")) {
          displayMode = "only_primary";

        }
        exportMenuItem.setIcon(getActivity().getResources().getDrawable(R.drawable.select_radio_button));

        onlyPrimaryItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
        primaryAliasItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
        secondaryAliasItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
        exportMenuItem2.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
      }

      // Once the toolbar is laid out, suppress the long-press handling of its menu buttons
      final Handler handler = new Handler();
      handler.post(new Runnable() {
        @Override
        public void run() {
          // Views are looked up on the activity through the static MainActivity.instance. Each
          // lookup is null-checked, so a toolbar without that item is skipped.
          View v = MainActivity.instance.findViewById(R.id.menu_overflow);
          if (v != null) {
            // The listener returns false, so the long press is reported as not consumed by this
            // callback.
            v.setOnLongClickListener(new View.OnLongClickListener() {
              @Override
              public boolean onLongClick(View v) {
                return false;
              }
            });
          }

          View help = MainActivity.instance.findViewById(R.id.help_guide);
          if (help != null) {
            help.setOnLongClickListener(new View.OnLongClickListener() {
              @Override
              public boolean onLongClick(View v) {
                return false;
              }
            });
          }

        }
      });


    }

    /*
     * Backs a purchase-order form, without rates, that creates a new order or reopens a saved one for
     * editing. onCreateView builds the views and helpers, then fills the form from fragment arguments
     * or from the order series. It then loads orders, categories and brokers and attaches listeners.
     * The static isConnected flag decides which of those two setup paths runs; loadFromArguments sets
     * it when it reads arguments, and the next creation clears it. The vendor spinner, the options
     * menu and the floating button then drive saving, layout modes and navigation. The chosen vendor
     * is kept in cart preferences across visits.
     */
    /**
     * Fragment for the purchase order form without rates.
     */
    private VendorRepository lineItemStore;
    private TextView totalView;
    private LinearLayout summaryLayout;
    private TextView saveOnlyFabText;
    private String brokerName = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The steps below run in order: initViews must run before any field is read, and
        // loadFromArguments writes into views such as commentField and orderDateView.
        rootView = inflater.inflate(R.layout.fragment_purchase_order_form, container, false);
        languageHelper = new LanguagePreferences(getActivity());
        lineItemStore = new VendorRepository(getActivity());
        orderRepository = new DataFacade(getActivity());
        setHasOptionsMenu(true);
        getActivity().getResources().getStringArray(R.array.STRINGS_ONE);
        getActivity().getResources().getStringArray(R.array.STRINGS_TWO);
        getActivity().getResources().getStringArray(R.array.STRINGS_THREE);
        getActivity().getResources().getStringArray(R.array.STRINGS_FOUR);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initViews();
        setupHelpers();
        // Seeds a single "Kg" unit of measurement when no unit names exist yet, so the form never
        // starts with an empty unit list.
        if (catalogHelper.getUnitNames("name").size() == 0) {
            catalogHelper.insertUnitOfMeasurement("Kg", 1);
        }
        setCurrentDate();
        // First creation with arguments reads them; a recreation right after that resets the flag
        // and starts from the order series instead.
        if (isConnected == false) {
            loadFromArguments();
        } else {
            isConnected = false;
            checkOrderSeries();
        }
        bindClickListeners();
        loadOrders();
        loadCategories();
        loadBrokers();
        // Selects index 1 of the category spinner, so loadCategories must have supplied at least
        // two entries.
        categorySpinner.setSelection(1);
        updateOrderNumber();
        setShadowClickListener();
        attachScrollListener();
        restoreFormFields();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long rowId) {
        // Runs whenever the vendor spinner selection changes. The localized "add new vendor" and
        // "please select vendor" rows are compared against the code of the selected Listing. Any
        // other code is a real vendor and is stored under pur_order_form_vendor_name so the form
        // can restore it. Picking the placeholder removes the stored key.
        if (vendorSpinner != null && vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition()) instanceof Listing) {
            final Listing vendor = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
            if (vendor.getCode().equals(getActivity().getString(R.string.add_new_vendor))) {
                handleVendorResult();
            } else if (!vendor.getCode().equals(getActivity().getString(R.string.please_select_vendor))) {
                cartStore.saveValue(vendor.getCode(), "pur_order_form_vendor_name");
            } else {
                cartStore.removeKey("pur_order_form_vendor_name");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem selectedMenuItem) {
        // Always returns true, so every item, including unmatched ones, counts as handled here. In
        // update mode only the three secondary-language modes rebuild the cart items before the
        // mode switches; primary_alias and only_primary switch directly.
        switch (selectedMenuItem.getItemId()) {
            case R.id.only_secondary:
                if (mode.equals("update")) {
                    buildCartItems();
                }
                displayMode = "only_secondary";
                selectDisplayMode("only_secondary", selectedMenuItem);
                break;
            case R.id.primary_secondary:
                if (mode.equals("update")) {
                    buildCartItems();
                }
                displayMode = "primary_secondary";
                selectDisplayMode("primary_secondary", selectedMenuItem);
                break;
            case R.id.secondary_alias:
                if (mode.equals("update")) {
                    buildCartItems();
                }
                displayMode = "secondary_alias";
                selectDisplayMode("secondary_alias", selectedMenuItem);
                break;
            case R.id.primary_alias:
                displayMode = "primary_alias";
                selectDisplayMode("primary_alias", selectedMenuItem);
                break;
            case R.id.only_primary:
                displayMode = "only_primary";
                selectDisplayMode("only_primary", selectedMenuItem);
                break;
            // Goes through the same confirmation checks as the save buttons before anything is
            // written.
            case R.id.save_print:
                confirmAndSave("save_print");
                break;

            case R.id.ov_setting:
                showSettingsDialog();
                break;
            case R.id.ov_barcode:
                startBarcodeScan();
                break;
            case R.id.help_guide:
                Bundle bundle = new Bundle();
                // The "flag" extra tells the help screen which guide to show.
                bundle.putString("flag", "purchase_order_guide");
                navigator.openScreen("Help Document", bundle);
                break;

            case R.id.menu_overflow:
                Log.d("", "menu_purcahse");
                break;
        }
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Purchase Order (Without Rate)");
    }

    private void handleVendorResult() {
        // Reads the result that AddVendorFragment leaves in its static savedVendorName. A real
        // name is selected in the spinner. "back" means the user left without saving, so the
        // placeholder row is selected again. Anything else opens the Add New Vendor screen with a
        // fromView marker and clears the quote cart first. Every branch resets the static to "" so
        // the same result is not applied twice.
        if (AddVendorFragment.savedVendorName != null && !AddVendorFragment.savedVendorName.equals("") &&
                !AddVendorFragment.savedVendorName.equals("back")) {
            Listing newVendor = new Listing();
            newVendor.setCode(AddVendorFragment.savedVendorName);
            vendorSpinner.selectVendor(newVendor);
            AddVendorFragment.savedVendorName = "";
        } else if (AddVendorFragment.savedVendorName.equals("back")) {
            Listing newVendor = new Listing();
            newVendor.setCode(getActivity().getString(R.string.please_select_vendor));
            vendorSpinner.selectVendor(newVendor);
            AddVendorFragment.savedVendorName = "";
        } else {
            final Bundle bundle = new Bundle();
            bundle.putString("fromView", "fromPurOrderForm");
            cartDatabase.clearQuoteCart();
            AddVendorFragment.savedVendorName = "";
            navigator.openScreen("Add New Vendor", bundle);
        }
    }

    /**
     * Pairs each language name with the same index in the locale_array and language_array
     * resources. For example, if index 4 ("English") has a locale equal to fullLanguageList, that
     * entry is copied into coordinates and secondaryLanguageName becomes "English". Both arrays
     * need at least 19 entries in the same order as the hard-coded list. Only a missing resource
     * is caught here.
     */
    private void loadLanguages(String fullLanguageList) {
        try {
            int i = 0;
            ArrayList<String> languageArr = new ArrayList<>();
            languageArr.addAll(Arrays.asList("Arabic", "Bengali", "Chinese", "Dutch", "English",
                    "French", "Greek", "Gujarati", "Hindi", "Indonesian", "Italian",
                    "Korean", "Marathi", "Portuguese", "Russian", "Spanish", "Tamil",
                    "Turkish", "Urdu"));

            // The loop variable is unused; i supplies the index into all three lists, so the name
            // list and both resource arrays must stay aligned.
            for (String ignored : languageArr) {
                String languageResults = getActivity().getResources().getStringArray(R.array.locale_array)[i];
                SettingEntry languageData = new SettingEntry();
                languageData.setKey(languageArr.get(i));
                languageData.setValue(getActivity().getResources().getStringArray(R.array.language_array)[i]);
                languageData.setLabel(getActivity().getResources().getStringArray(R.array.locale_array)[i]);
                // Entries are appended, so callers reset languageList before each load to avoid
                // duplicates.
                languageList.add(languageData);
                if (languageResults.equals(fullLanguageList)) {
                    coordinates.setKey(languageArr.get(i));
                    coordinates.setValue(getActivity().getResources().getStringArray(R.array.language_array)[i]);
                    coordinates.setLabel(getActivity().getResources().getStringArray(R.array.locale_array)[i]);
                    secondaryLanguageName = languageArr.get(i);
                }
                i = i + 1;
            }
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Saving needs at least one item in the purchase cart and a real vendor selected; otherwise a
     * toast names what is missing. The dialog cannot be cancelled by back or an outside touch, so
     * the user must choose yes, which calls shareOrder with the same type, or no.
     */
    private void confirmAndSave(final String type) {
        String confirmationMessage = getActivity().getString(R.string.Confirmation_msg);
        // An existing order opened in update mode gets the update wording; every other case uses
        // the generic confirmation.
        if (mode.equals("update") && !isNewOrder) {
            confirmationMessage = getActivity().getString(R.string.Confirmation_order_update);
        }
        if (cartStore.getPurchaseCartCount() > 0) {
            Listing vendor = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
            if (vendor.getCode() != null
                    && !vendor.getCode().equals(getActivity().getString(R.string.please_select_vendor))) {
                Dialog OptionDialog = new AlertDialog.Builder(getActivity()).setTitle(getActivity().getString(R.string.Confirmation)).setMessage(confirmationMessage)
                        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                shareOrderText(type);
                                dialog.dismiss();
                            }
                        }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                OptionDialog.setCancelable(false);
                OptionDialog.setCanceledOnTouchOutside(false);
                OptionDialog.show();
            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_vendor), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.please_add_product), Toast.LENGTH_LONG).show();
        }
    }

    private void showPendingToast() {
        // Shows a queued message at most once, and only while the fragment is attached to an
        // activity.
        if (getActivity() != null && pendingMessage != null) {
            Toast.makeText(getActivity(),
                    pendingMessage, Toast.LENGTH_LONG).show();
            pendingMessage = null; // clear it
        }
    }

    private void attachScrollListener() {
        itemList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int leftToRight, int topToDown) {
                super.onScrolled(recyclerView, leftToRight, topToDown);
                // A positive vertical delta means the list moved down, so the button hides. A
                // negative delta brings it back, and the visibility checks avoid repeated hide or
                // show calls.
                if (topToDown > 0 && fab.getVisibility() == View.VISIBLE) {
                    fab.hide();
                } else if (topToDown < 0 && fab.getVisibility() != View.VISIBLE) {
                    fab.show();
                }
            }
        });
    }

    private void updateFabVisibility() {
        // Works as a toggle. A visible button is hidden. A hidden one is shown only when the
        // line-item store, after its status is set to 1, counts at least one item and productItems
        // is non-empty. For example, 3 stored items with an empty productItems still keeps the
        // button hidden.
        if (fab.getVisibility() == View.VISIBLE) {
            fab.hide();
        } else {
            lineItemStore.setStatus(Integer.valueOf(1));
            final int itemCount = lineItemStore.countItems();
            if (itemCount == 0 || productItems.size() == 0) {
                fab.hide();
            } else {
                fab.show();
            }
        }
    }

    private void loadFromArguments() {
        try {
            new MediaItem();
            // coordinates and languageList are recreated before loadLanguages, which fills them.
            coordinates = new SettingEntry();
            languageList = new ArrayList<>();
            languageHelper = new LanguagePreferences(getActivity());
            loadLanguages(languageHelper.getSecondLanguage());
            if (getArguments() != null) {
                Bundle bundle = getArguments();
                // A bundle with createPo starts orders from lists of series and ids. A bundle with
                // only flag reopens one saved order and fills every field from it. Without either
                // key, or without arguments at all, numbering falls back to checkOrderSeries.
                if (bundle.containsKey("createPo")) {
                    isNewOrder = bundle.getBoolean("isNewOrder");
                    mode = bundle.getString("flag");
                    brokerIds = bundle.getIntegerArrayList("idList");
                    brokerNames = bundle.getStringArrayList("seriesList");
                    createPo = bundle.getBoolean("createPo");
                    Log.d("selectOrderId" + brokerIds, "" + brokerNames);
                    isConnected = true;
                } else if (bundle.containsKey("flag")) {
                    isConnected = true;
                    isNewOrder = bundle.getBoolean("isNewOrder");
                    mode = bundle.getString("flag");
                    orderNumber = bundle.getInt("order_id");
                    orderPrefix = bundle.getString("purchase_order_id_series");
                    comment = bundle.getString("note");
                    commentField.setText(comment);
                    // The comment field is revealed only when it is hidden, now holds saved text,
                    // and rootView2 is also hidden.
                    if (commentField.getVisibility() == View.GONE && !commentField.getText().toString().equals("") && rootView2.getVisibility() == View.GONE) {
                        commentField.setVisibility(View.VISIBLE);
                        commentField.setPressed(true);
                        commentField.setActivated(true);
                    }
                    bundle.getString("currency_symbol");
                    bluetoothAddress = bundle.getString("vendor_name");
                    vendorId = bundle.getInt("vendor_id");
                    pendingText = bundle.getString("vendor_city");
                    bundle.getLong("vendor_contact");
                    operationType = bundle.getString("order_stock_status");
                    brokerName = bundle.getString("broker_name");
                    brokerId = bundle.getInt("broker_id");
                    // Orders saved without a template open in only_primary mode.
                    if (bundle.getString("template") != null) {
                        displayMode = bundle.getString("template");
                    } else {
                        displayMode = "only_primary";
                    }
                    orderDateText2 = bundle.getString("order_date");
                    orderDateString = orderDateText2 = navigator.reformatToDisplay(orderDateText2);
                    orderDateView.setText(orderDateText2);
                    // Rebuilds the saved vendor as a Listing (name as code, vendor_id as row id)
                    // so saveOrderNumber can use it.
                    Listing vendor = new Listing();
                    vendor.setCode(bluetoothAddress);
                    vendor.setRowId(vendorId);
                    setVendor(vendor);
                    // Editing a saved order relabels the buttons and floating labels to update
                    // wording. The delivery date row appears only when a non-empty date was saved.
                    // A new order gets today's date instead.
                    if (!(isNewOrder)) {
                        shareButton.setText(getActivity().getString(R.string.update));
                        saveOnlyFabText.setText(getActivity().getString(R.string.Update));
                        saveFabText.setText(getActivity().getString(R.string.update_more));
                        printSaveFabText.setText(getActivity().getString(R.string.print_and_update));
                        deliveryDate = bundle.getString("delivery_date");
                        if (deliveryDate != null && !deliveryDate.equals("")) {
                            deliveryDate = navigator.reformatToDisplay(deliveryDate);
                            deliveryDateText.setText(deliveryDate);
                            deliveryDateLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        setCurrentDate();
                    }
                } else {
                    checkOrderSeries();
                }
            } else {
                checkOrderSeries();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*
     * Prepares a purchase order screen that carries no rates, and builds the text header for that
     * order. setupHelpers creates the helper objects, moves any temporary cart rows into the purchase
     * cart and loads the current firm settings. buildOrderText then combines those settings with
     * several other inputs: the last stored purchase order position, the selected vendor and broker
     * spinner items, the unit-of-measure name, and the order and delivery dates. getCartItems reads
     * the purchase cart back as SectionGroup rows. Two font helpers map the chosen language to a
     * bundled font path. buildOrderText and getCartItems depend on fields that setupHelpers fills, so
     * setupHelpers has to run first.
     */
    /**
     * Fragment that is its own click, check-change and item-selection listener, so one instance
     * receives all of those events.
     */
    /**
     * Starts null and is replaced in setupHelpers by the loaded firm settings. Their firm-details
     * and purchase-id flags choose which header lines buildOrderText writes.
     */
    ConfigRecord firmSettings = null;
    Date pdDate;
    private RelativeLayout Container;
    private View rootView3;
    /**
     * Only the value "update" changes behavior. With it, and with isNewOrderNumber false,
     * buildOrderText keeps the current newOrderNumber instead of deriving a new one.
     */
    private String Mode = "";
    private DataGateway dataGateWay;
    private CartPreferences cartPreferences;
    private VendorSearchableSpinner dListFirm;
    private Listing searchSpinnerSelecterData;
    private ArrayList<InvoiceItem> itemSpinnerList;
    private ArrayAdapter<String> itemSpinnerAdapter;
    private CatalogDatabaseHelper catalogDatabaseHelper;
    private SheetSyncManager excelManager;
    private CatalogRepository orderTemplateRepository;
    private ImageDialogHelper imageDialogHelper;
    private Spinner broker;
    public ArrayList<String> brokerArrayList;
    public ArrayList<Integer> brokerIdArrayList;
    /**
     * Joined directly after "#" and before newOrderNumber. For example, a prefix of PO and a
     * number of 42 give #PO42.
     */
    private String orderPrifix;
    /**
     * Set in buildOrderText to the last stored purchase order position plus one. If no position is
     * stored, it keeps whatever value it already had.
     */
    private Integer newOrderNumber;
    /**
     * Defaults to true, so the number is recomputed whenever a last position exists, unless
     * something sets this to false while Mode is "update".
     */
    private Boolean isNewOrderNumber = true;

    /**
     * Must run before buildOrderText and getCartItems, which use the preferences, database helpers
     * and firm settings created here.
     */
    private void setupHelpers() {
        // Starts empty and is filled elsewhere.
        itemSpinnerList = new ArrayList<>();


        // Both broker lists start empty and are public, so other code can read or fill them
        // directly.
        brokerArrayList = new ArrayList<>();
        brokerIdArrayList = new ArrayList<>();

        cartDatabase = new CartSyncManager(getActivity());
        navigator = appUtils = new AppUtils(getActivity());
        dataGateWay = cartItemStore = firmDetailsStore = dataGateway = new DataGateway(getActivity());
        cartPreferences = cartStore = new CartPreferences(getActivity());
        orderTemplateRepository = orderPrinter = new CatalogRepository(getActivity());

        // Placed after cartPreferences is created, because syncCartToDatabase reads and clears the
        // temporary cart through that object.
        syncCartToDatabase();

        catalogDatabaseHelper = catalogHelper = new CatalogDatabaseHelper(getActivity());
        navigator.onStateChangeStart(getActivity());
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

        actionBar.setTitle(getString(R.string.Purchase_order));

        MainActivity.instance.getSupportActionBar().setTitle(getActivity().getString(R.string.Purchase_order));
        firmSettings = new ConfigRecord();


        // Overwrites the empty ConfigRecord made just above. From here on, buildOrderText reads
        // its isFirmDetailsEnabled and isPurchaseIdEnabled flags.
        printOptions = firmSettings = navigator.loadCurrentFirmSettings();
        excelManager = documentWriter = new SheetSyncManager(getActivity());
        imageDialogHelper = dialogHelper = new ImageDialogHelper();

    }

    // Builds the order header text: firm details, order id, dates, vendor, address and broker.
    private String buildOrderText() {


        // Starts as an empty string. The branches that use += therefore begin with their first
        // label, and the branches that assign with = replace this empty value.
        String outOfStockSymbol = "";

        // Most recent stored purchase order. When its position is non-null, the next order number
        // is derived from it. When the position is null, the previous newOrderNumber is used
        // unchanged.
        MediaItem lastPurchaseOrderNo2 = catalogDatabaseHelper.getLastPurchaseOrder();

        // Name of the current unit of measure. Firm details are written only when this name is
        // non-empty, even if firm details are enabled in the settings.
        String categoryName2 = dataGateWay.getCurrentUom().getName();
        Log.d("aa_ordefgfhgfrId_series", "aa_orderId_No" + orderPrifix + newOrderNumber);

        // The selected vendor entry is used only if it is a Listing. Any other entry becomes an
        // empty Listing, whose code is null, so control goes to the no-vendor branch further down.
        if (dListFirm.getItemAtPosition(dListFirm.getSelectedItemPosition()) instanceof Listing) {
            searchSpinnerSelecterData = (Listing) dListFirm.getItemAtPosition(dListFirm.getSelectedItemPosition());
        } else {
            searchSpinnerSelecterData = new Listing();
        }

        // A vendor counts as chosen only when its code is non-null and differs from the
        // please-select-vendor placeholder text. Only this branch writes the vendor line.
        if (searchSpinnerSelecterData.getCode() != null && !searchSpinnerSelecterData.getCode().equals(getActivity().getString(R.string.please_select_vendor))) {
            Log.d("orderId", "" + lastPurchaseOrderNo2.getOrderId());

            if (lastPurchaseOrderNo2.getPosition() != null) {

                // Example: if the last stored position is 41, newOrderNumber becomes 42. This
                // happens outside update mode, or in update mode while isNewOrderNumber is still
                // true.
                if (!Mode.equals("update") || isNewOrderNumber) {
                    newOrderNumber = lastPurchaseOrderNo2.getPosition() + 1;
                }
                // Four layouts follow. Firm details with a purchase id, and firm details without
                // one, both need a non-empty unit name. Without firm details, the choice is a
                // purchase id line or just the order date. Each layout adds the delivery date only
                // when it is non-empty, then the vendor code.
                if (firmSettings.isFirmDetailsEnabled()) {

                    if (!categoryName2.equals("")) {
                        if (firmSettings.isPurchaseIdEnabled()) {
                            outOfStockSymbol = appendFirmDetails(outOfStockSymbol) + "\n";
                            // The purchase id line is followed directly by the order date on the
                            // next line. The vendor label is then joined to the vendor code with
                            // no separator, so the label string must carry its own spacing.
                            outOfStockSymbol += getActivity().getString(R.string.purchase_id) + "#" + orderPrifix + newOrderNumber + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDateString + "\n";
                            if (!deliveryDate.equals("")) {
                                outOfStockSymbol += getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                            }
                            outOfStockSymbol += getActivity().getString(R.string.vendor_lable) + searchSpinnerSelecterData.getCode();
                        } else {
                            outOfStockSymbol = appendFirmDetails(outOfStockSymbol) + "\n";
                            outOfStockSymbol += "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDateString + "\n";
                            if (!deliveryDate.equals("")) {
                                outOfStockSymbol += getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                            }
                            outOfStockSymbol += getActivity().getString(R.string.vendor_lable) + searchSpinnerSelecterData.getCode();
                        }
                    } else {
                        if (firmSettings.isPurchaseIdEnabled()) {
                            outOfStockSymbol += getActivity().getString(R.string.purchase_id) + "#" + orderPrifix + newOrderNumber + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDateString + "\n";
                            if (!deliveryDate.equals("")) {
                                outOfStockSymbol += getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                            }
                            outOfStockSymbol += getActivity().getString(R.string.vendor_lable) + searchSpinnerSelecterData.getCode();
                        } else {
                            // The accumulator is still empty here, so assigning gives the same
                            // text that appending would.
                            outOfStockSymbol = "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDateString + "\n";
                            if (!deliveryDate.equals("")) {
                                outOfStockSymbol += getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                            }
                            outOfStockSymbol += getActivity().getString(R.string.vendor_lable) + searchSpinnerSelecterData.getCode();
                        }
                    }
                } else {
                    if (firmSettings.isPurchaseIdEnabled()) {
                        outOfStockSymbol += getActivity().getString(R.string.purchase_id) + "#" + orderPrifix + newOrderNumber + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDateString + "\n";
                        if (!deliveryDate.equals("")) {
                            outOfStockSymbol += getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                        }
                        outOfStockSymbol += getActivity().getString(R.string.vendor_lable) + searchSpinnerSelecterData.getCode();
                    } else {
                        outOfStockSymbol = "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDateString + "\n";
                        if (!deliveryDate.equals("")) {
                            outOfStockSymbol += getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                        }
                        outOfStockSymbol += getActivity().getString(R.string.vendor_lable) + searchSpinnerSelecterData.getCode();
                    }
                }
            } else {
                // Used when no previous purchase order position exists. newOrderNumber keeps its
                // earlier value, and after the header this branch also adds the address and broker
                // lines.
                if (firmSettings.isFirmDetailsEnabled()) {
                    if (!categoryName2.equals("")) {

                        if (firmSettings.isPurchaseIdEnabled()) {
                            outOfStockSymbol = appendFirmDetails(outOfStockSymbol) + "\n";
                            outOfStockSymbol += getActivity().getString(R.string.purchase_id) + "#" + orderPrifix + newOrderNumber + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDateString + "\n";
                            if (!deliveryDate.equals("")) {
                                outOfStockSymbol += getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                            }
                            outOfStockSymbol += getActivity().getString(R.string.vendor_lable) + searchSpinnerSelecterData.getCode();
                        } else {
                            outOfStockSymbol = appendFirmDetails(outOfStockSymbol) + "\n";
                            outOfStockSymbol += "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDateString + "\n";
                            if (!deliveryDate.equals("")) {
                                outOfStockSymbol += getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                            }
                            outOfStockSymbol += getActivity().getString(R.string.vendor_lable) + searchSpinnerSelecterData.getCode();
                        }
                    } else {


                        if (firmSettings.isPurchaseIdEnabled()) {
                            outOfStockSymbol += getActivity().getString(R.string.purchase_id) + "#" + orderPrifix + newOrderNumber + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDateString + "\n";
                            if (!deliveryDate.equals("")) {
                                outOfStockSymbol += getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                            }
                            outOfStockSymbol += getActivity().getString(R.string.vendor_lable) + searchSpinnerSelecterData.getCode();
                        } else {
                            outOfStockSymbol += getActivity().getString(R.string.order_date_export_collon) + " " + orderDateString + "\n";
                            if (!deliveryDate.equals("")) {
                                outOfStockSymbol += getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                            }
                            outOfStockSymbol += getActivity().getString(R.string.vendor_lable) + searchSpinnerSelecterData.getCode();
                        }

                    }
                } else {

                    if (firmSettings.isPurchaseIdEnabled()) {
                        outOfStockSymbol += getActivity().getString(R.string.purchase_id) + "#" + orderPrifix + newOrderNumber + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDateString + "\n";
                        if (!deliveryDate.equals("")) {
                            outOfStockSymbol += getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                        }
                        outOfStockSymbol += getActivity().getString(R.string.vendor_lable) + searchSpinnerSelecterData.getCode();
                    } else {
                        outOfStockSymbol += getActivity().getString(R.string.order_date_export_collon) + " " + orderDateString + "\n";
                        if (!deliveryDate.equals("")) {
                            outOfStockSymbol += getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                        }
                        outOfStockSymbol += getActivity().getString(R.string.vendor_lable) + searchSpinnerSelecterData.getCode();
                    }
                }

                // formatAddress runs twice: once to test for an empty address and once to append
                // it. The address line appears only when the formatted text is non-empty.
                if (!formatAddress(searchSpinnerSelecterData).equals("")) {
                    outOfStockSymbol += "\n" + getActivity().getString(R.string.address_label) + formatAddress(searchSpinnerSelecterData);
                }
                // If the selected broker equals the please-select-broker placeholder, the header
                // is returned without a broker line. Any other selected broker is appended after
                // the broker label.
                if (broker.getItemAtPosition(broker.getSelectedItemPosition()) != null &&
                        broker.getItemAtPosition(broker.getSelectedItemPosition()).equals(getActivity().getString(R.string.please_select_broker_name))) {
                    return outOfStockSymbol;
                }
                outOfStockSymbol += "\n" +
                        getActivity().getString(R.string.broker_lable) +
                        broker.getItemAtPosition(broker.getSelectedItemPosition()).toString();
            }
        } else {
            // No vendor is selected here. The header carries no vendor or address line, but the
            // order id, the dates and, after these branches, the broker line are still written.
            if (lastPurchaseOrderNo2.getPosition() != null) {

                if (!Mode.equals("update") || isNewOrderNumber) {
                    newOrderNumber = lastPurchaseOrderNo2.getPosition() + 1;
                }

                // Unlike the vendor branch, the delivery date check sits after the id-or-date
                // choice. This gives the same delivery rule with less duplication.
                if (firmSettings.isFirmDetailsEnabled()) {
                    if (!categoryName2.equals("")) {
                        if (firmSettings.isPurchaseIdEnabled()) {
                            outOfStockSymbol = appendFirmDetails(outOfStockSymbol);
                            outOfStockSymbol += getActivity().getString(R.string.purchase_id) + "#" + orderPrifix + newOrderNumber + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDateString + "\n";
                        } else {
                            outOfStockSymbol = appendFirmDetails(outOfStockSymbol);
                            outOfStockSymbol += getActivity().getString(R.string.order_date_export_collon) + " " + orderDateString;
                        }
                        if (!deliveryDate.equals("")) {
                            outOfStockSymbol += getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                        }
                    } else {
                        if (firmSettings.isPurchaseIdEnabled()) {
                            outOfStockSymbol += getActivity().getString(R.string.purchase_id) + "#" + orderPrifix + newOrderNumber + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDateString + "\n";
                        } else {
                            outOfStockSymbol = "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDateString + "\n";
                        }
                        if (!deliveryDate.equals("")) {
                            outOfStockSymbol += getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                        }
                    }
                } else {
                    if (firmSettings.isPurchaseIdEnabled()) {
                        outOfStockSymbol += getActivity().getString(R.string.purchase_id) + "#" + orderPrifix + newOrderNumber + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDateString + "\n";
                    } else {
                        // With no firm details and no purchase id, the header starts directly with
                        // the order date label, without a leading newline.
                        outOfStockSymbol = getActivity().getString(R.string.order_date_export_collon) + " " + orderDateString + "\n";
                    }
                    if (!deliveryDate.equals("")) {
                        outOfStockSymbol += getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                    }
                }
            } else {

                // Still no vendor and no stored position, so newOrderNumber is used as it stood
                // before this call.
                if (firmSettings.isFirmDetailsEnabled()) {
                    if (!categoryName2.equals("")) {
                        if (firmSettings.isPurchaseIdEnabled()) {
                            outOfStockSymbol = appendFirmDetails(outOfStockSymbol) + "\n";
                            outOfStockSymbol += getActivity().getString(R.string.purchase_id) + "#" + orderPrifix + newOrderNumber + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDateString + "\n";
                        } else {
                            outOfStockSymbol = appendFirmDetails(outOfStockSymbol) + "\n";
                            outOfStockSymbol += getActivity().getString(R.string.order_date_export_collon) + " " + orderDateString + "\n";
                        }
                        if (!deliveryDate.equals("")) {
                            outOfStockSymbol += getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                        }
                    } else {
                        if (firmSettings.isPurchaseIdEnabled()) {
                            outOfStockSymbol += getActivity().getString(R.string.purchase_id) + "#" + orderPrifix + newOrderNumber + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDateString + "\n";
                        } else {
                            outOfStockSymbol = "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDateString + "\n";
                        }
                        if (!deliveryDate.equals("")) {
                            outOfStockSymbol += getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                        }
                    }
                } else {
                    if (firmSettings.isPurchaseIdEnabled()) {
                        outOfStockSymbol += getActivity().getString(R.string.purchase_id) + "#" + orderPrifix + newOrderNumber + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDateString + "\n";
                    } else {
                        outOfStockSymbol = "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDateString + "\n";
                    }
                    if (!deliveryDate.equals("")) {
                        outOfStockSymbol += getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                    }
                }
            }

            // Same placeholder test as the vendor branch. It runs for every no-vendor layout, so
            // the broker line is the last thing added to the header.
            if (broker.getItemAtPosition(broker.getSelectedItemPosition()) != null &&
                    broker.getItemAtPosition(broker.getSelectedItemPosition()).equals(getActivity().getString(R.string.please_select_broker_name))) {
                return outOfStockSymbol;
            }
            outOfStockSymbol += "\n" +
                    getActivity().getString(R.string.broker_lable) +
                    broker.getItemAtPosition(broker.getSelectedItemPosition()).toString();
        }

        // Reached from the vendor branch that has a stored position, or after a broker line has
        // been appended.
        return outOfStockSymbol;
    }

    /**
     * Reads the language code from languageHelper. The codes bn and hi map to the FreeSans font,
     * ko maps to the Noto Sans CJK SC font, and every other code falls back to the Arial asset
     * path.
     */
    private String getPdfFontAsset() {
        String selectedLanguage2 = languageHelper.getLanguage();
        Log.d("selected", "" + selectedLanguage2);
        if (selectedLanguage2.equals("bn") || selectedLanguage2.equals("hi")) {
            return "assets/FreeSans.ttf";
        } else if (selectedLanguage2.equals("ko")) {
            return "assets/NotoSansCJKsc-Regular.otf";
        }
        return "assets/arial.ttf";
    }

    /**
     * Rebuilds the purchase cart as SectionGroup rows, one per stored JSON object and in stored
     * order. An empty stored array gives an empty list.
     */
    private ArrayList<SectionGroup> getCartItems() {
        ArrayList<SectionGroup> cartList3 = new ArrayList<>();
        // The purchase cart is the same store that syncCartToDatabase fills from the temporary
        // cart.
        JSONArray JSonCartList = cartPreferences.getPurchaseCartItems();
        if (JSonCartList.length() > 0) {
            for (int i = 0; i < JSonCartList.length(); i++) {
                try {
                    JSONObject object = JSonCartList.getJSONObject(i);
                    SectionGroup obj = new SectionGroup();
                    // getString throws if a key is missing. A row that lacks any of the five keys
                    // is therefore skipped in full, and no half-filled SectionGroup is added.
                    String product_Shorts = object.getString("product_ShortName");
                    String product_qty = object.getString("product_qty");
                    String defined = object.getString("defined");
                    String product_uom = object.getString("unit_of_measurement");
                    // Field mapping: the short name goes to prefix, the quantity to footer, the
                    // product code to model, the defined value to stamp, and the unit of
                    // measurement to unit.
                    obj.setPrefix(product_Shorts);
                    obj.setFooter(product_qty);
                    obj.setModel(object.getString("product_code"));
                    obj.setStamp(defined);
                    obj.setUnit(product_uom);
                    cartList3.add(obj);

                } catch (Exception ex) {
                    Log.d("JSONException123", "" + ex);
                }
            }
        }
        return cartList3;
    }

    // Moves each temporary cart row into the purchase cart, then clears the temporary cart.
    private void syncCartToDatabase() {
        // Reads every row currently held in the temporary cart. An empty array skips the loop and
        // still reaches the clear call below.
        JSONArray listdata = cartPreferences.getTempCartItems();

        if (listdata.length() > 0) {
            for (int i = 0; i < listdata.length(); i++) {
                try {
                    // Each row is wrapped in its own one-element JSON array and saved with a
                    // separate saveCartItem call under the purchase_cart_item key. Three temporary
                    // rows lead to three saves.
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(listdata.getJSONObject(i));
                    String cartItem = jsonArray.toString();
                    Log.d("cartItem1234242", "" + cartItem);
                    cartPreferences.saveCartItem(cartItem, "purchase_cart_item");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        // Runs after the loop whether or not each row was saved. Once this method returns, the
        // temporary cart is empty.
        cartPreferences.clearTempCartItems();

    }

    /**
     * Applies the same language-to-font mapping as getPdfFontAsset, but through separate code, so
     * a change to one mapping does not reach the other.
     */
    private String getReportFontAsset() {
        String selectedLanguage2 = languageHelper.getLanguage();
        Log.d("selected", "" + selectedLanguage2);
        if (selectedLanguage2.equals("bn") || selectedLanguage2.equals("hi")) {
            return "assets/FreeSans.ttf";
        } else if (selectedLanguage2.equals("ko")) {
            return "assets/NotoSansCJKsc-Regular.otf";
        }
        return "assets/arial.ttf";
    }

    /*
     * Builds the purchase-order screen that has no rate column, and prepares its data from a cart held
     * as JSON in cartStore. buildCartItems and attachProductQuantities read that cart fresh on each
     * call: the first turns entries into list rows, the second copies quantities and units onto
     * product profiles whose label matches. loadBrokers and loadCategories fill spinners whose first
     * two rows are fixed entries placed ahead of the stored names. loadOrderData hands cartItems to
     * cartDatabase along one of several branches chosen by createPo, mode and isNewOrder, and for new
     * orders runs checkOrderSeries to work out the prefix and next number. initViews must run on an
     * inflated rootView before any method that touches views, and cartStore, catalogHelper,
     * coordinates, orderRepository, orderPrinter and cartDatabase must be assigned before the loaders
     * run.
     */
    /**
     * The fragment itself is the listener for clicks, search events, switch changes and spinner
     * selection, so setSwitchListeners and initViews pass this rather than separate listener objects.
     */
    private LinearLayout productHeaderLayout;
    private DataGateway dataGateway;
    private MenuItem menuItem;
    int itemCount;
    private String savedText;

    /**
     * Turns each purchase-cart JSON entry into a SectionGroup whose stamp is the defined-language
     * text, prefix is the short name and footer is the quantity string. It returns an empty list
     * when the cart is empty.
     */
    private ArrayList<SectionGroup> buildCartItems() {
        ArrayList<SectionGroup> productList = new ArrayList<>();
        JSONArray cartArray = cartStore.getPurchaseCartItems();
        if (cartArray.length() > 0) {
            for (int k = 0; k < cartArray.length(); k++) {

                // Each entry has its own try, so one bad entry is logged and skipped while the
                // rest are still added; for example, three entries where the second lacks
                // "product_qty" give a list of two.
                try {
                    String productDefined, productName, quantity;
                    JSONObject object;
                    object = cartArray.getJSONObject(k);
                    SectionGroup cartProductAdapterBean = new SectionGroup();
                    Log.d("CartObject", "" + object);
                    productName = object.getString("product_ShortName");
                    quantity = object.getString("product_qty");
                    // An empty "defined" value is looked up through catalogHelper using the value
                    // and key of coordinates, then written back with markItemDefined so later
                    // calls take the else branch without a lookup.
                    if (object.getString("defined").equals("")) {
                        productDefined = catalogHelper.getProductDefinedLanguage(productName, coordinates.getValue(), coordinates.getKey());
                        cartStore.markItemDefined(productName, productDefined);
                        cartProductAdapterBean.setStamp(productDefined);
                    } else {
                        cartProductAdapterBean.setStamp(object.getString("defined"));
                    }
                    cartProductAdapterBean.setPrefix(productName);
                    cartProductAdapterBean.setFooter(quantity);
                    productList.add(cartProductAdapterBean);
                } catch (Exception e) {
                    Log.d("JSONException123", "" + e);
                }

            }
        }
        return productList;
    }

    /**
     * Updates the passed profiles in place and returns the same list. For each profile it scans
     * every cart entry, and on a short-name match sets offset to the parsed quantity (for example
     * "2.5" becomes 2.5f) and title to the unit of measurement; if two entries share a name, the
     * later one wins.
     */
    private ArrayList<AccountProfile> attachProductQuantities(ArrayList<AccountProfile> source) {
        // A single try wraps the whole loop, so a JSONException stops the remaining profiles while
        // earlier ones keep their values. A NumberFormatException from parseFloat is not caught
        // here and propagates to the caller.
        try {
            JSONObject object;
            for (int i = 0; i < source.size(); i++) {
                AccountProfile purchaseProductAdapterBean = source.get(i);
                String name = purchaseProductAdapterBean.getLabel();
                // The cart JSON is read again for every profile, so the work grows with profiles
                // times cart entries.
                JSONArray cartArray = cartStore.getPurchaseCartItems();
                for (int k = 0; k < cartArray.length(); k++) {
                    object = cartArray.getJSONObject(k);
                    String n = object.getString("product_ShortName");
                    if (n.equals(name)) {
                        String productQuantity = object.getString("product_qty");
                        float q = Float.parseFloat(productQuantity);
                        purchaseProductAdapterBean.setOffset(q);
                        purchaseProductAdapterBean.setTitle(object.getString("unit_of_measurement"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return source;
    }

    /**
     * Needs all eight switches assigned first. Every switch reports to this fragment's single
     * onCheckedChanged.
     */
    private void setSwitchListeners() {
        containsSwitch4.setOnCheckedChangeListener(this);
        containsSwitch5.setOnCheckedChangeListener(this);
        containsSwitch1.setOnCheckedChangeListener(this);
        containsSwitch3.setOnCheckedChangeListener(this);
        containsSwitch2.setOnCheckedChangeListener(this);
        containsSwitch6.setOnCheckedChangeListener(this);
        containsSwitch8.setOnCheckedChangeListener(this);
        containsSwitch7.setOnCheckedChangeListener(this);
    }

    /**
     * forSupportFragment ties the scan to this fragment, so the ZXing result comes back through
     * the fragment's activity-result callback rather than the activity's.
     */
    private void startBarcodeScan() {
        final IntentIntegrator integrator = IntentIntegrator.forSupportFragment(this);
        integrator.initiateScan();
    }

    /**
     * Builds the broker spinner rows: a prompt at position 0, the add-new entry at 1, then stored
     * broker names. A broker at spinner position p is therefore brokerList.get(p - 2); three
     * stored brokers give five rows.
     */
    private void loadBrokers() {
        try {
            String broker;
            ArrayList<String> arrayList = new ArrayList<>();
            BrokerRepository brokerDBHandler = new BrokerRepository(getActivity());
            brokerList = brokerDBHandler.getBrokers();
            broker = getActivity().getString(R.string.please_select_broker_name);
            arrayList.add(0, broker);
            broker = getActivity().getString(R.string.add_new_broker);
            arrayList.add(1, broker);
            if (brokerList.size() > 0) {
                for (int i = 0; i < brokerList.size(); i++) {
                    arrayList.add(brokerList.get(i).getName());
                }
            }
            setupBrokerSpinner(arrayList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds category rows as a prompt at 0, the all-categories entry at 1, then the names from
     * catalogHelper. The spinner is shown and enabled only when cartItems has entries, and in
     * "update" mode it is pointed at position 1, the all-categories row.
     */
    private void loadCategories() {
        try {
            ArrayList<String> categoryModelArrayList = new ArrayList<>();
            categoryModelArrayList = catalogHelper.getCategoryNames();
            if (cartItems.size() > 0) {
                categorySpinner.setVisibility(View.VISIBLE);
                categorySpinner.setEnabled(true);
                if (mode.equals("update")) {
                    categorySpinner.setSelection(1);
                }
            }
            String text = getActivity().getString(R.string.select_category);
            categoryModelArrayList.add(0, text);
            text = getString(R.string.all_category);
            categoryModelArrayList.add(1, text);
            setupCategorySpinner(categoryModelArrayList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tapping the shadow view behind the open floating menu closes the menu. The flag is set
     * first, so it is already true while toggleFabMenu runs.
     */
    private void setShadowClickListener() {
        rootView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDismissed = true;
                toggleFabMenu();
            }
        });
    }

    /**
     * A vendor counts as chosen only when the selected Listing has a non-null code that differs
     * from the localized prompt text. Only then is the cart checked, and an empty cart gives a
     * toast instead of the print dialog.
     */
    private void validateVendor() {
        int index = vendorSpinner.getSelectedItemPosition();
        Listing vendorModel = (Listing) vendorSpinner.getItemAtPosition(index);
        if ((vendorModel.getCode()) != null && (!vendorModel.getCode().equals(getActivity().getString(R.string.please_select_vendor)))) {
            if (cartStore.getPurchaseCartItems().length() == 0) {
                Toast.makeText(MainActivity.instance, getString(R.string.please_add_product), Toast.LENGTH_LONG).show();
            } else {
                showPrintDialog();
            }
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_vendor), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Binds every view from rootView and loads the four floating-menu animations from the
     * MainActivity.instance context. It must run after rootView is inflated and before loaders
     * that touch spinners, the title or the comment field.
     */
    private void initViews() {
        emptyMessage = rootView.findViewById(R.id.no_product);
        headerLayout = rootView.findViewById(R.id.front_linear_layout);
        footerLayout = rootView.findViewById(R.id.ll_comment);
        titleView = rootView.findViewById(R.id.tv_order_no);
        commentField = commentView = rootView.findViewById(R.id.purchase_comment);
        categorySpinner = rootView.findViewById(R.id.category_spinner);
        vendorSpinner = dListFirm = rootView.findViewById(R.id.vendor_spinner);
        // Only the vendor spinner gets the item-selected listener here, so vendor changes arrive
        // at this fragment.
        vendorSpinner.setOnItemSelectedListener(this);
        brokerSpinner = rootView.findViewById(R.id.broker_spinner);
        subtitleView = rootView.findViewById(R.id.import_note_purchase);
        containerLayout = rootView.findViewById(R.id.import_note_layout_purchase);
        totalView = rootView.findViewById(R.id.note_text_purchase);
        previewButton = rootView.findViewById(R.id.purchase_order_preview);
        printButton = rootView.findViewById(R.id.purchase_order_reset);
        shareButton = rootView.findViewById(R.id.purchase_order_submit);
        rootView3 = rootView.findViewById(R.id.horz_line_divider);
        RelativeLayout resetLayout = rootView.findViewById(R.id.layout_reset);
        searchView = rootView.findViewById(R.id.search_product);
        deviceStatusText = rootView.findViewById(R.id.noProduct_available);
        orderDateView = rootView.findViewById(R.id.tv_od);
        deliveryDateText = rootView.findViewById(R.id.tv_dd);
        backButton = rootView.findViewById(R.id.img_edit);
        deliveryDateLayout = rootView.findViewById(R.id.ll_delivery_date_view);
        fab = rootView.findViewById(R.id.fab_1);
        fabPdf = rootView.findViewById(R.id.fab_po_order_submit);
        fabExcel = rootView.findViewById(R.id.std_po_order_submit_only);
        fabPrint = rootView.findViewById(R.id.fab_print_save);
        fabShare = rootView.findViewById(R.id.fab_po_order_Reset);
        fabSave = rootView.findViewById(R.id.fab_po_order_preview);
        commentFab = rootView.findViewById(R.id.fab_po_order_comment);
        actionLayout4 = rootView.findViewById(R.id.ll_fab_reset);
        actionLayout1 = rootView.findViewById(R.id.ll_fab_save);
        actionLayout2 = rootView.findViewById(R.id.ll_fab_save_only);
        actionLayout3 = rootView.findViewById(R.id.ll_fab_print_save);
        actionLayout5 = rootView.findViewById(R.id.ll_fab_preview);
        actionLayout6 = rootView.findViewById(R.id.ll_fab_comment);
        saveFabText = rootView.findViewById(R.id.tv_fab_save);
        saveOnlyFabText = rootView.findViewById(R.id.tv_fab_save_only);
        printSaveFabText = rootView.findViewById(R.id.tv_fab_print_save);
        rootView2 = rootView.findViewById(R.id.shadowView);
        fabOpenAnimation = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.fab_open_anim);
        fabCloseAnimation = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.fab_close_anim);
        fabExpandAnimation = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.rotate_forward_anim);
        fabCollapseAnimation = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.rotate_backward_anim);
        setupSearchView();
        itemList = rootView.findViewById(R.id.purchase_recycler_view);
        productHeaderLayout = sectionLayout = detailLayout = rootView.findViewById(R.id.ll_product_header);
        coordinatorLayout = rootView.findViewById(R.id.cl_purchase_main_view);
        bottomLayout = rootView.findViewById(R.id.rl_touch_layout);
        dateLayout = rootView.findViewById(R.id.date_layout);
        commentLayout = rootView.findViewById(R.id.ll_purchase_recycler_view);
        CoordinatorLayout detailLayout = rootView.findViewById(R.id.cl_Purchase_order_detail_view);
        commentField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The comment is saved under "pur_order_form_comment" on every change. That
                // includes the programmatic setText in loadOrderData and checkOrderSeries, so
                // loading a null comment also overwrites the stored value.
                cartStore.saveValue(editable.toString(), "pur_order_form_comment");
            }
        });
    }

    /**
     * Passes cartItems to cartDatabase according to the flags. With createPo, only a new order
     * pushes defined products with the broker lists. Without it, "update" mode uses the arguments'
     * series and id for a new order and the fields for an existing one, and any other mode uses
     * the fields.
     */
    private void loadOrderData() {
        if (createPo) {
            if (isNewOrder) {
                cartDatabase.addDefinedProductsToCart(cartItems, brokerNames, brokerIds, isNewOrder);
            }
        } else {
            if (mode.equals("update")) {
                if (isNewOrder) {
                    // getArguments must be non-null here, and a missing "order_id" reads as 0
                    // through the Bundle default.
                    cartDatabase.addGroupedProductsToCart(cartItems, getArguments().getString("purchase_order_id_series"), getArguments().getInt("order_id"), isNewOrder);
                } else if (!isNewOrder) {
                    cartDatabase.addGroupedProductsToCart(cartItems, orderPrefix, orderNumber, isNewOrder);
                }
            } else {
                cartDatabase.addGroupedProductsToCart(cartItems, orderPrefix, orderNumber, isNewOrder);
            }
        }
        // Runs before checkOrderSeries so the field holds the comment even when no order number is
        // assigned.
        commentField.setText(comment);
        // Only new orders get a computed prefix and number; existing orders keep the orderPrefix
        // and orderNumber already set on the fields.
        if (isNewOrder) {
            checkOrderSeries();
            updateOrderNumber();
        }
    }

    /**
     * Prefix comes from the session's trimmed getPurchaseOrderSeries(), or "" when it is absent. The number comes
     * from getPurchaseOrderNumber() when present; otherwise it is the stored order's position plus one, its size plus
     * one, or 1. For example, prefix "PO" and position 41 give 42 and the title "#PO42".
     */
    private void checkOrderSeries() {
        printOptions = orderRepository.getCurrentSession();
        if ((printOptions.getPurchaseOrderSeries() != null) && (!printOptions.getPurchaseOrderSeries().equals(""))) {
            orderPrefix = printOptions.getPurchaseOrderSeries().trim();
        } else {
            orderPrefix = "";
        }
        if ((printOptions.getPurchaseOrderNumber() != null) && (!printOptions.getPurchaseOrderNumber().equals(""))) {
            // Integer.valueOf parses the session text, so "007" gives 7 and non-numeric text
            // throws NumberFormatException out of this method. The title is not set on this
            // branch.
            orderNumber = Integer.valueOf(printOptions.getPurchaseOrderNumber());
        } else {
            MediaItem orderMedia = orderPrinter.getCurrentOrder();
            if (orderMedia.getPosition() != null && !orderMedia.getPosition().equals("")) {
                orderNumber = orderMedia.getPosition() + 1;
                String openedOrderNumber = "#" + orderPrefix + (orderNumber);
                titleView.setText(openedOrderNumber);
                // Restores the comment text after the title is written, which also passes through
                // the comment watcher and saves the value again.
                commentField.setText(comment);
            } else {
                if (orderMedia.getSize() != null && !orderMedia.getSize().equals("")) {
                    orderNumber = orderMedia.getSize() + 1;
                } else {
                    orderNumber = 1;
                }
                String openedOrderNumber = "#" + orderPrefix + (orderNumber);
                titleView.setText(openedOrderNumber);
            }
        }
        Log.d("FSO", "aa_nxt_orderIdSeries " + orderPrefix);
        Log.d("FSO", "aa_nxt_orderIdNoo " + orderNumber);
        // Warn when the next order number is already taken
        Boolean orderIdStatus = orderPrinter.checkOrderStatus(orderPrefix, orderNumber);
        // The dialog is skipped only when mode equals "Update" exactly; the comparison is
        // case-sensitive.
        if (orderIdStatus && !mode.equals("Update")) {
            final Dialog dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_purchase_series);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView noteView = (TextView) dialog.findViewById(R.id.tv_text);
            ImageButton cancelButton = (ImageButton) dialog.findViewById(R.id.ib_cross);
            Button actionButton = (Button) dialog.findViewById(R.id.btn_goto);
            // Shows the clashing number in the same "#" plus prefix plus number form used for the
            // title, followed by text pointing to the purchase number series setting.
            noteView.setText(getString(R.string.order_id_no) + " #" + orderPrefix + (orderNumber) + " " + getString(R.string.is_already_exist) + "\n" + getString(R.string.goto_setting_change) + " " + getString(R.string.purchase_order_number_series));
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cross button calls popBackStack() on the activity's support fragment manager and
                    // then closes the dialog.
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    fm.popBackStack();
                    dialog.dismiss();
                }
            });
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the "Setting" screen through navigator with no arguments, then closes
                    // the dialog.
                    navigator.openScreen("Setting", (Bundle) null);
                    dialog.dismiss();
                }
            });
            // Back presses and outside taps are ignored, so the dialog closes only through its two
            // buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /*
     * Builds and shares a purchase order that lists products and quantities without rates. The vendor
     * and broker come from two spinners, the cart items from CartPreferences and the print toggles
     * from the ConfigRecord printOptions. shareOrderText assembles a plain-text body and hands a SEND
     * intent to saveOrder or updateOrder. submitOrder checks for cart items and a chosen
     * vendor before printOrder checks the print subscription and printer setup. The broker spinner
     * listener keeps brokerId and a stored broker name in step with the selection, and displayMode
     * shapes product names in both the shared text and the list adapter.
     */
    /**
     * Acts as its own click, search, check-change and item-selection listener, while the broker
     * spinner gets a separate anonymous listener in setupBrokerSpinner.
     */
    Date date;

    /**
     * Only clicks on the product-name view react, by calling updateFabVisibility; clicks on any
     * other view of a row are ignored.
     */
    /**
     * Reacts only to clicks on the product-name view; clicks on any other view id are ignored.
     */
    ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (view.getId() == R.id.ll_product_name_view) {
                updateFabVisibility();
            }
        }


    };

    /**
     * Appends sections in a fixed order: header, optional order id, dates, vendor, address,
     * broker, products, totals, comment. Any exception escaping the body is printed and nothing is
     * shared.
     */
    private void shareOrderText(String type) {
        Log.d("aa_ordefgfhgfrId_series", "aa_orhgjhgderId_No" + orderPrefix + orderNumber);
        try {
            Listing selectedVendor = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
            String companyName = cartItemStore.getDetails().getTitle();
            MediaItem mediaItem = catalogHelper.getLastPurchaseOrder();
            String header;
            // The header is built only when it is enabled and the company title is non-empty,
            // otherwise the text starts with no header.
            if (printOptions.isHeaderEnabled() && !companyName.equals("")) {
                header = appendFirmDetails("");
            } else {
                header = "";
            }
            String shareText;
            if (mediaItem.getPath() != null) {
                // With prefix "PO" and number 12 the id line reads "#PO12"; with ids disabled only
                // a newline follows the header.
                if (printOptions.isOrderIdEnabled()) {
                    shareText = header + "#" + orderPrefix + orderNumber + "\n";
                } else {
                    shareText = header + "\n";
                }
            } else if (printOptions.isOrderIdEnabled()) {
                shareText = header + "#" + orderPrefix + orderNumber + "\n";
            } else {
                shareText = header + "\n";
            }
            // The delivery-date line sits between the order date and the vendor code, and is
            // present only when deliveryDate is non-empty.
            if (!deliveryDate.equals("")) {
                shareText = shareText + getActivity().getString(R.string.order_date_export_collon) + " " + orderDateString + "\n"
                        + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + " \n"
                        + getActivity().getString(R.string.vendor_lable) + selectedVendor.getCode();
            } else {
                shareText = shareText + getActivity().getString(R.string.order_date_export_collon) + " " + orderDateString + "\n"
                        + getActivity().getString(R.string.vendor_lable) + selectedVendor.getCode();
            }
            // getVendorAddress is called twice, once to test for an empty address and once to
            // append it after the address label.
            if (!formatAddress(selectedVendor).equals("")) {
                shareText = shareText + "\n" + getActivity().getString(R.string.address_label) + formatAddress(selectedVendor);
            }
            // The broker line is added whenever the selected entry is not the "please select
            // broker" placeholder.
            if (brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()) == null
                    || !brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()).equals(getActivity().getString(R.string.please_select_broker_name))) {
                shareText = shareText + "\n" + getActivity().getString(R.string.broker_lable) + brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()).toString();
            }
            shareText = shareText + "\n\n" + getActivity().getString(R.string.product_selected_header);

            JSONArray cartItems = cartStore.getPurchaseCartItems();
            // Each cart entry is parsed on its own, so a JSON error in one item is logged and that
            // item is skipped while the rest are still listed.
            for (int i = 0; i < cartItems.length(); i++) {
                try {
                    JSONObject jsonObject = cartItems.getJSONObject(i);
                    String qty = jsonObject.getString("product_qty");
                    String shortName = jsonObject.getString("product_ShortName");
                    String definedName = jsonObject.getString("defined");
                    String unit;
                    if (printOptions.isUnitEnabled()) {
                        unit = jsonObject.getString("unit_of_measurement");
                    } else {
                        unit = "";
                    }
                    // The display mode decides whether the defined name replaces or follows the short name
                    String productLine = shortName + " - " + qty + " " + unit;
                    switch (displayMode) {
                        case "only_secondary":
                        case "secondary_alias":
                            if (definedName != null && !definedName.equals("")) {
                                productLine = definedName + " - " + qty + " " + unit;
                            }
                            break;
                        case "primary_secondary":
                            if (definedName != null && !definedName.equals("")) {
                                productLine = shortName + "(" + definedName + ") - " + qty + " " + unit;
                            }
                            break;
                        default:
                            break;
                    }
                    shareText = shareText + "\n" + productLine;
                } catch (Exception e) {
                    Log.d("JSONException", "" + e);
                }
            }

            // The total quantity line appears only when its toggle is on and the stored total is
            // non-null and non-empty.
            if (printOptions.isTotalQtyEnabled()) {
                String totalQty = cartStore.getPurchaseQtyTotal();
                if (totalQty != null && !totalQty.equals("")) {
                    shareText = shareText + "\n\n" + getActivity().getString(R.string.total_qty) + " " + totalQty;
                }
            }
            if (printOptions.isTotalVolumeEnabled()) {
                String totalVolume = cartStore.getPurchaseVolumeTotal();
                // A volume of exactly "0" is treated like no volume; otherwise "Ltr" is joined to
                // the number with no space.
                if (totalVolume != null && !totalVolume.equals("") && !totalVolume.equals("0")) {
                    shareText = shareText + "\n" + getActivity().getString(R.string.total_volume) + " " + totalVolume + "Ltr";
                }
            }
            // The emptiness test uses the untrimmed text, while the appended comment is trimmed.
            if (!commentField.getText().toString().equals("")) {
                String comment = commentField.getText().toString().trim();
                shareText = shareText + "\n\n" + getActivity().getString(R.string.comment) + " " + comment;
            }
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.TEXT", shareText);
            // Only an update of an existing order goes through updateOrder; new orders and
            // every other mode use saveOrder.
            if (mode.equals("update") && !isNewOrder) {
                updateOrder(intent, type);
                return;
            }
            saveOrder(intent, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects the vendor, then locks the spinner only when a real vendor is chosen and the order
     * is not new. A null code or the placeholder re-enables it, while a real vendor on a new order
     * leaves the enabled state as it was.
     */
    private void setVendor(Listing vendor) {
        vendorSpinner.selectVendor(vendor);
        Listing selectedVendor = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
        if (selectedVendor.getCode() != null &&  !selectedVendor.getCode().equals(getActivity().getString(R.string.please_select_vendor))) {
            if (!isNewOrder) {
                vendorSpinner.setEnabled(false);
            }
        } else {
            vendorSpinner.setEnabled(true);
        }
    }

    /**
     * Localises the items first, since applyPricing changes the same list in place, then binds a
     * fresh adapter that carries displayMode and itemClickListener. On any exception the stack
     * trace is printed and the previous adapter stays in place.
     */
    private void showProducts(ArrayList<AccountProfile> itemCartModels) {
        try {
            //To set Aliase same as localized to show
            applyPricing(itemCartModels);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
                @Override
                public boolean canScrollVertically() {
                    return true;
                }
            };
            layoutManager.setAutoMeasureEnabled(true);
            itemList.setHasFixedSize(true);
            itemList.setLayoutManager(layoutManager);
            orderModel = new PurchaseProductAdapter(getActivity(), itemCartModels, displayMode, itemClickListener);
            itemList.setAdapter(orderModel);

        } catch (Exception Ex) {
            Ex.printStackTrace();
        }
    }

    /**
     * When the catalog has at least one product language, each item with a non-empty suffix gets
     * its summary replaced by text looked up from its label, its suffix and the value and key of
     * coordinates. It returns the same list it was given.
     */
    private ArrayList<AccountProfile> applyPricing(ArrayList<AccountProfile> cartItems) {
        if (catalogHelper.getProductLanguageCount() > 0) {
            for (int i = 0; i < cartItems.size(); i++) {
                AccountProfile item = new AccountProfile();
                item = cartItems.get(i);
                if (item.getSuffix() != null && !item.getSuffix().equals("")) {
                    String localized = catalogHelper.getDefinedLanguageText(item.getLabel(), item.getSuffix(), coordinates.getValue(), coordinates.getKey());
                    cartItems.get(i).setSummary(localized);
                }
            }
        }
        return cartItems;
    }

    /**
     * Resets all five display-mode menu icons to unselected before marking the chosen item, so
     * exactly one shows as selected. It then passes the mode to the adapter and redraws the list,
     * which needs all five items and orderModel to be set.
     */
    private void selectDisplayMode(String mode, MenuItem item) {
        onlyPrimaryItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
        exportMenuItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
        primaryAliasItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
        secondaryAliasItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
        exportMenuItem2.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));

        item.setIcon(getActivity().getResources().getDrawable(R.drawable.select_radio_button));
        orderModel.setDisplayMode(mode);
        orderModel.notifyDataSetChanged();
    }

    /**
     * Printing needs a "printSubscription" record with a non-null value that is also active. With
     * a configured printer it starts findPrinterAndPrint("connect_print"); otherwise it opens the
     * print settings dialog, and without the subscription it shows the subscription dialog. A new
     * StorageManager is built from MainActivity.instance on every call.
     */
    public void printOrder() {
        dbHelper = new StorageManager(MainActivity.instance);
        if (dbHelper.findRecordByKey("printSubscription").getValue() != null && dbHelper.findRecordByKey("printSubscription").isActive()) {
            if (printOptions.isPrinterConfigured()) {
                findPrinterAndPrint("connect_print");
            } else {
                dialogHelper.showPrintSettingsDialog(getActivity());
            }
        } else {

            dialogHelper.showSubscriptionDialog(getActivity().getString(R.string.no_print_subscirption), getActivity().getString(R.string.print_subscription), getActivity());
        }
    }

    /**
     * The listener is attached before the adapter, so the selection made when the spinner is first
     * laid out also goes through it.
     */
    private void setupBrokerSpinner(ArrayList<String> brokerItem) {
        brokerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = parent.getItemAtPosition(position).toString();

                for (int i = 0; i < brokerList.size(); i++) {
                    if (brokerList.get(i).getName().equals(selectedItem)) {
                        brokerId = brokerList.get(i).getId();
                        break;
                    }
                }
                // Picking "add new broker" has three cases. A name saved by NewBrokerFragment
                // selects that broker, "back" returns to position 0, and otherwise the quote cart
                // is cleared and the add-broker screen opens. Each case resets selectedBrokerName
                // to "", so a later pick of this entry opens the screen again.
                if (selectedItem.equals(getActivity().getString(R.string.add_new_broker))) {
                    if (NewBrokerFragment.selectedBrokerName != null && !NewBrokerFragment.selectedBrokerName.equals("") && !NewBrokerFragment.selectedBrokerName.equals("back")) {
                        int broker = spinnerAdapter.getPosition(NewBrokerFragment.selectedBrokerName);
                        brokerSpinner.setSelection(broker);
                        NewBrokerFragment.selectedBrokerName = "";
                    } else if (NewBrokerFragment.selectedBrokerName.equals("back")) {
                        brokerSpinner.setSelection(0);
                        NewBrokerFragment.selectedBrokerName = "";

                    } else {
                        Bundle args = new Bundle();
                        args.putString("fromView", "fromPurOrderForm");
                        cartDatabase.clearQuoteCart();

                        NewBrokerFragment.selectedBrokerName = "";
                        navigator.openScreen("Add New Broker", args);
                    }
                } else {
                    // A real broker name is saved under "pur_order_form_broker_name" so the form
                    // can restore it later; choosing the placeholder removes that key.
                    if (!selectedItem.equals(getActivity().getString(R.string.please_select_broker_name))) {
                        cartStore.saveValue(selectedItem, "pur_order_form_broker_name");
                    } else {
                        cartStore.removeKey("pur_order_form_broker_name");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnerAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, brokerItem);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        brokerSpinner.setAdapter(spinnerAdapter);
        // In update mode with a known broker name, ArrayAdapter.getPosition returns -1 when the
        // name is not in the list, and the spinner is locked only when the name was found and the
        // order is not new. The early return keeps the stored form name from overriding the
        // order's broker.
        if (mode.equals("update")) {
            if (brokerName != null && !brokerName.equals("")) {
                int broker = spinnerAdapter.getPosition(brokerName);
                brokerSpinner.setSelection(broker);
                // The broker of an existing order cannot be changed once it is found in the list
                if (!isNewOrder&&broker!=-1) {
                    brokerSpinner.setEnabled(false);
                } else {
                    brokerSpinner.setEnabled(true);
                }
                return;
            }
        }
        // Outside that case, a broker name saved by the listener is restored and the spinner is
        // always left enabled.
        if (!cartStore.getPrefString("pur_order_form_broker_name").equals("")) {
            int broker = spinnerAdapter.getPosition(cartStore.getPrefString("pur_order_form_broker_name"));
            brokerSpinner.setSelection(broker);
        }
        brokerSpinner.setEnabled(true);
    }

    /**
     * Configures the style returned by workbook.createCellStyle() with right alignment, hair
     * borders on all four sides and the given font, then returns that same style.
     */
    private HSSFCellStyle createOrderRecord(HSSFWorkbook workbook, HSSFFont font) {
        HSSFCellStyle cellStyle = workbook.createCellStyle();
        cellStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
        cellStyle.setBorderBottom(HSSFCellStyle.BORDER_HAIR);
        cellStyle.setBorderLeft(HSSFCellStyle.BORDER_HAIR);
        cellStyle.setBorderRight(HSSFCellStyle.BORDER_HAIR);
        cellStyle.setBorderTop(HSSFCellStyle.BORDER_HAIR);
        cellStyle.setFont(font);
        return cellStyle;
    }


    /**
     * Checks in order: an empty cart reports missing products even when no vendor is chosen, then
     * a missing vendor is reported, and only with both present does printOrder run. Every path
     * sets dialogDismissed and calls toggleFabMenu.
     */
    public void submitOrder() {
        if (cartStore.getPurchaseCartItems().length() > 0) {
            Listing selectVendor = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
            if (selectVendor.getCode() != null &&  !selectVendor.getCode().equals(getActivity().getString(R.string.please_select_vendor))) {
                printOrder();
                dialogDismissed = true;
                toggleFabMenu();
            } else {
                dialogDismissed = true;
                toggleFabMenu();
                Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_vendor), Toast.LENGTH_LONG).show();
            }
        } else {
            dialogDismissed = true;
            toggleFabMenu();

            Toast.makeText(getActivity(), getActivity().getString(R.string.please_add_product), Toast.LENGTH_LONG).show();
        }
    }

    /*
     * A purchase-order form without rates: the user filters products by category, and the order is
     * saved or updated and then printed, shared or exported as text, PDF or Excel. A category
     * selection decides which product list is shown. When the cart already holds items, the list first
     * goes through applyPricing. saveOrder and updateOrder build the order rows, hand them to
     * orderPrinter, and on an empty result dispatch on a calledType string to the output step.
     * Bluetooth printing writes ESC/POS-style bytes to outputStream, padding each label and value to a
     * fixed column width. printOptions, mode, cartItems, orderPrefix/orderNumber and the two streams
     * are shared state, and printOptions must be assigned before any selection or save runs.
     */
    private LinearLayout detailLayout;



    /**
     * The listener is attached before the adapter, so the selection the spinner reports for its
     * first item also goes through the same branch logic.
     */
    private void setupCategorySpinner(ArrayList<String> list) {
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String category = parent.getItemAtPosition(position).toString();
                ArrayList<AccountProfile> filteredProducts;

                // Three cases: the "all" entry shows the cart list, the "select" prompt hides the
                // list, and any other entry is treated as a category name.
                if (category.equals(getActivity().getString(R.string.all_category))) {
                    rootView3.setVisibility(View.VISIBLE);
                    detailLayout.setVisibility(View.VISIBLE);
                    emptyMessage.setVisibility(View.GONE);
                    itemList.setVisibility(View.VISIBLE);
                    Boolean isStockForBilling = true;
                    if (mode.equals("update"))
                        loadOrderData();

                    // An empty purchase cart shows cartItems as they are; otherwise the cart's
                    // quantities are put on them first.
                    if (cartStore.getPurchaseCartItems().length() == 0){
                        showProducts(cartItems);
                    }else{
                        // This is the same list object as cartItems, so attachProductQuantities
                        // changes cartItems in place and the assignment back leaves the reference
                        // unchanged.
                        ArrayList<AccountProfile> filteredProducts1 = cartItems;
                        attachProductQuantities(filteredProducts1);
                        cartItems = filteredProducts1;
                        showProducts(cartItems);
                    }
                } else if (category.equals(getActivity().getString(R.string.select_category))) {
                    // The list is hidden only when cartItems is non-empty; with an empty cart list
                    // the previous visibility stays as it was.
                    if (cartItems.size() > 0) {
                        emptyMessage.setVisibility(View.VISIBLE);
                        rootView3.setVisibility(View.GONE);
                        detailLayout.setVisibility(View.GONE);
                        itemList.setVisibility(View.GONE);
                    }

                } else {
                    rootView3.setVisibility(View.VISIBLE);
                    emptyMessage.setVisibility(View.GONE);
                    itemList.setVisibility(View.VISIBLE);
                    detailLayout.setVisibility(View.VISIBLE);
                    if (mode.equals("update"))
                        loadOrderData();

                    // This branch tests getPurchaseCartCount, while the "all" branch tests the
                    // length of getPurchaseCartItems.
                    if ( cartStore.getPurchaseCartCount() == 0){
                        // getFlagC returns a boxed Boolean compared with equals, so it must not be
                        // null; its value is passed through as the second argument of
                        // getProductsByCategory.
                        if (printOptions.getFlagC().equals(true)){
                                filteredProducts = catalogHelper.getProductsByCategory(category, true);
                                // With an empty cart, an empty category result skips showProducts,
                                // so whatever list was shown before stays on screen.
                                if (filteredProducts.size() > 0)
                                    showProducts(filteredProducts);
                        }else{
                                filteredProducts = catalogHelper.getProductsByCategory(category, false);
                                if (filteredProducts.size() > 0)
                                    showProducts(filteredProducts);
                        }

                    }else{
                        if (printOptions.getFlagC().equals(true)){
                            filteredProducts = catalogHelper.getProductsByCategory(category, true);
                            // With items in the cart, the result gets the cart's quantities and is
                            // shown even when it is empty, which clears the list.
                            attachProductQuantities(filteredProducts);
                            showProducts(filteredProducts);

                        }else{
                            filteredProducts = catalogHelper.getProductsByCategory(category, false);
                            attachProductQuantities(filteredProducts);
                            showProducts(filteredProducts);

                        }

                    }


                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Items come from the given list in order, so the strings compared above must be present
        // in it for the "all" and "select" branches to be reachable.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, list);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        categorySpinner.setAdapter(adapter);
    }





    /**
     * Returns the input unchanged unless firm details are enabled in printOptions; otherwise each
     * firm field is appended only when it is non-null and non-empty.
     */
    private String appendFirmDetails(String shareText) {
        if (printOptions.isFirmDetailsEnabled()){

            // A fresh DataGateway is created on every call, and getCurrentUom is queried again for
            // each field rather than once.
            DataGateway cartDataStore = new DataGateway(getActivity());



            // Firm name, tax number, contact number and email each end with a newline. The tax
            // line uses the stored tax label rather than a string resource.
            if (cartDataStore.getCurrentUom().getFirmName() != null && !cartDataStore.getCurrentUom().getFirmName().equals("")) {
                String firmName = cartDataStore.getCurrentUom().getFirmName();
                shareText += getActivity().getString(R.string.firm_name_share_text) +" "+ firmName + "\n";
            }

            if(cartDataStore.getCurrentUom().getTaxNumber() != null && !cartDataStore.getCurrentUom().getTaxNumber().equals("")){
                String gstNo = cartDataStore.getCurrentUom().getTaxNumber();
                shareText += cartDataStore.getCurrentUom().getTaxLabel() + " : " + gstNo + "\n";
            }
            if (cartDataStore.getCurrentUom().getContactNumber() != null && !cartDataStore.getCurrentUom().getContactNumber().equals("")) {
                String phoneNo = cartDataStore.getCurrentUom().getContactNumber();
                shareText += getActivity().getString(R.string.contact_no) + " " + phoneNo + "\n";
            }
            if (cartDataStore.getCurrentUom().getEmailAddress() != null && !cartDataStore.getCurrentUom().getEmailAddress().equals("")) {
                String email = cartDataStore.getCurrentUom().getEmailAddress();
                shareText += getActivity().getString(R.string.firm_email) + " " + email + "\n";
            }
            // Address, city, state and country are each followed by ", ", and the postal code
            // adds the newline. With city "C" and postal code "P" only, the text gains "C, P\n".
            // Without a postal code the last part's ", " gives way to the newline.
            if (cartDataStore.getCurrentUom().getAddress() != null && !cartDataStore.getCurrentUom().getAddress().equals("")) {
                String address = cartDataStore.getCurrentUom().getAddress();
                shareText += getActivity().getString(R.string.firm_address) + " " + address + ", ";
            }
            if (cartDataStore.getCurrentUom().getCity() != null && !cartDataStore.getCurrentUom().getCity().equals("")) {
                String district = cartDataStore.getCurrentUom().getCity();
                shareText += district + ", ";
            }
            if (cartDataStore.getCurrentUom().getState() != null && !cartDataStore.getCurrentUom().getState().equals("")) {
                String state = cartDataStore.getCurrentUom().getState();
                shareText += state + ", ";
            }
            if (cartDataStore.getCurrentUom().getCountry() != null && !cartDataStore.getCurrentUom().getCountry().equals("")) {
                String country = cartDataStore.getCurrentUom().getCountry();
                shareText += country + ", ";
            }
            if (cartDataStore.getCurrentUom().getZipCode() != null && !cartDataStore.getCurrentUom().getZipCode().equals("")) {
                String pinCode = cartDataStore.getCurrentUom().getZipCode();
                shareText +=  pinCode + "\n";
            }
            if (shareText.endsWith(", ")) // no zip code: the line break still ends the address
                shareText = shareText.substring(0, shareText.length() - 2) + "\n";


        }

        return shareText;
    }

    // Prints the label (wrapped after 36 characters) and puts the value at the end of a 64-column line.
    private void printItemLine(String label, String value) {
        Log.d("StrVlaue" + label, "strLength" + label.length());
        Log.d("Str2Vlaue" + value, "strLength" + value.length());
        // The label is split once at 36: the first 36 characters are written, then feedPaper, then
        // the whole remainder with no further wrapping.
        if (label.length() > 36) {

            String firstPart = label.substring(0, 36);
            Log.d("string1", "" + firstPart);
            writeText(firstPart);
            feedPaper();
            String remainder = label.substring(36);
            Log.d("string2", "" + remainder);
            writeText(remainder);

            int max = 64;

            int spaces = 0;

            int len = remainder.length();

            // Spaces pad the remainder so that remainder + spaces + value equals 64. With a
            // 4-character remainder and value "12.50", 64 - 4 = 60 > 5, so spaces = 55. If the
            // remainder and value already reach 64, spaces stays 0 and the value follows directly.
            if (max - len > value.length()) {

                spaces = max - len;

                spaces = spaces - value.length();

            } else {
                if (value.isEmpty()) {

                }
            }
            // A new char array holds '\0' characters, and the replace turns them into spaces, so
            // this builds a run of exactly spaces blanks.
            char[] temp = new char[spaces];

            String charSpace = new String(temp);

            charSpace = charSpace.replace("\0", " ");

            charSpace = charSpace + value;
            charSpace.trim();
            writeText(charSpace);
        } else {
            writeText(label);
            // Short labels: spaces = 64 - label length - value length; "Qty" and "10" give 59. The
            // label and value together must fit in 64 columns, or the array size goes negative and
            // Java throws NegativeArraySizeException.
            int max = 64;

            int spaces = 0;

            int len = label.length();

            spaces = max - len;

            spaces = spaces - value.length();

            char[] temp = new char[spaces];

            String charSpace = new String(temp);

            charSpace = charSpace.replace("\0", " ");

            charSpace = charSpace + value;

            writeText(charSpace);
        }


    }

    private void saveOrder(Intent calledIntent, String calledType) {



        // This local orderModel hides the adapter field of the same name for the rest of the
        // method.
        app.catalog.model3.MediaItem orderModel = buildSalesOrder(true);
        VendorSearchableSpinner vendorSpinner = this.vendorSpinner;
        Listing vendor = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
        // insertFaqAnswer returns a row id, and -1L counts as failure, so nothing is built or
        // output unless the insert succeeds.
        boolean saveFlag = catalogHelper.insertFaqAnswer(orderModel) != -1L;
        if (saveFlag) {
            // Rows are built for the current orderPrefix and orderNumber with the flag false,
            // while the order model above was built with true.
            ArrayList<CatalogNode> rowData = parseOrderItems(orderPrefix, orderNumber,false);
            String printData = "";
            // Item rows and stock-change rows are included only when both isManageInventory() and isAddStockOnPurchaseOrder()
            // are true; otherwise nulls are passed for them.
            if(printOptions.isManageInventory() && printOptions.isAddStockOnPurchaseOrder()){
                ArrayList<InvoiceItem>  itemRowData = loadOrderItems(false);
                ArrayList<InvoiceHeader> billSummaryRowData = buildStockChanges(false);
                printData = orderPrinter.buildReport(rowData, itemRowData, billSummaryRowData, vendor, orderPrefix, orderNumber);
            }
            else {
                printData = orderPrinter.buildReport(rowData, null, null, vendor, orderPrefix, orderNumber);
            }
            // An empty string from buildReport is treated as success; any other text leads
            // to the failure toast.
            boolean transactionSuccessful = printData.equals("");
            if (transactionSuccessful) {
                // Each calledType value is checked separately, but the values differ, so at most
                // one output step runs. A missing Bluetooth adapter or unconnected streams only
                // shows a toast, and the saved order still goes through clearing and navigation.
                if (calledType.equals("connect_print")) {
                    if (bluetoothAdapter == null) {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.no_bluetooth_ava), Toast.LENGTH_LONG).show();
                    } else {
                        if (outputStream == null || inputStream == null) {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.print_device), Toast.LENGTH_LONG).show();
                        } else {
                            printReceipt();
                        }
                    }
                }
                if (calledType.equals("save_share")) {
                    fileName = sharePdf();
                }
                if (calledType.equals("share_text")) {
                    shareOrder();
                }

                if (calledType.equals("open_pdf")) {
                    fileName = savePdfAndView();
                }
                if (calledType.equals("share_excel")) {
                    excelPath = exportExcel();
                }
                if (calledType.equals("saveOpen_excel")) {
                    excelPath = saveAndShareOrderExcel();
                }
                // Every output step runs before clearForm, so the form is reset only after print
                // or share has been attempted.
                clearForm();
                saveOrderNumber(orderModel);
                Toast.makeText(getActivity(), getActivity().getString(R.string.order_saved), Toast.LENGTH_LONG).show();
                // Only "save" goes to the order list; every other calledType reopens this form for
                // a new order.
                if (calledType.equals("save")) {
                    navigator.navigateTo("Purchase Order List", (Bundle) null);
                } else {
                    navigator.navigateTo("Purchase Order (Without Rate)", (Bundle) null);
                }


            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * documentWriter supplies the products and order items for the "from other pages" source,
     * filtered by getFlagD. Any exception is printed and the current views are left as they are.
     */
    private void loadOrders() {
        try {
            new Pair<>(cartItems, productItems);
            Pair<ArrayList<AccountProfile>, ArrayList<InvoiceItem>> storedCart = documentWriter.prepareImport("from other pages", "", "Purchase Order (Without Rate)", null, null, printOptions.getFlagD());
            cartItems = storedCart.first;
            productItems = storedCart.second;


            // Existing items hide containerLayout and show the date, detail and footer sections.
            // With no items, containerLayout stays visible and totalView shows the note string.
            if (productItems != null && productItems.size() > 0) {

                rootView3.setVisibility(View.VISIBLE);

                containerLayout.setVisibility(View.GONE);
                dateLayout.setVisibility(View.VISIBLE);
                detailLayout.setVisibility(View.VISIBLE);
                footerLayout.setVisibility(View.VISIBLE);
                fab.setSystemUiVisibility(View.VISIBLE);

            } else {
                rootView3.setVisibility(View.VISIBLE);
                dateLayout.setVisibility(View.VISIBLE);
                detailLayout.setVisibility(View.VISIBLE);
                footerLayout.setVisibility(View.VISIBLE);
                containerLayout.setVisibility(View.VISIBLE);
                totalView.setVisibility(View.VISIBLE);
                subtitleView.setVisibility(View.VISIBLE);
                totalView.setText(getActivity().getString(R.string.note));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * The display date is read back from the TextView after setText, so deliveryDate holds the
     * converted text trimmed.
     */
    private void showDeliveryDate(String deliveryDateString, TextView deliveryDateTextView) {
        deliveryDateTextView.setText(navigator.convertToDisplayDate(deliveryDateString));
        deliveryDate = deliveryDateTextView.getText().toString().trim();
        // The untrimmed display text is stored under "pur_order_form_delivery_date", while the
        // field keeps the trimmed copy.
        cartStore.saveValue(deliveryDateTextView.getText().toString(), "pur_order_form_delivery_date");
        deliveryDateText.setText(deliveryDate);
        deliveryDateLayout.setVisibility(View.VISIBLE);
    }



    // Writes the text to the printer after an ESC ! font command and an alignment command.
    private void printStyledLine(String text, int style, int mode) {
        byte[] normfont = {0x1b, 0x21, 0x08};
        byte[] largefont = {0x1b, 0x21, 0x20};
        byte[] doublefont = {0x1b, 0x21, 0x10};
        byte[] smallfont = {0x1b, 0x21, 0x00};

        // OR-ing 1 into the third byte makes the style-0 command {0x1b, 0x21, 0x01} when it is
        // written.
        smallfont[2] |= 0x1;
        try {
            // A style outside 0–3 or a mode outside 0–2 writes no font or alignment command, so
            // the printer keeps its previous setting.
            switch (style) {
                case 0:
                    outputStream.write(smallfont);
                    break;
                case 1:
                    outputStream.write(normfont);
                    break;
                case 2:
                    outputStream.write(largefont);
                    break;
                case 3:
                    outputStream.write(doublefont);
                    break;
            }

            switch (mode){
                case 0:
                    outputStream.write(PrinterCommands.alignLeft);
                    break;
                case 1:
                    outputStream.write(PrinterCommands.alignCenter);
                    break;
                case 2:
                    outputStream.write(PrinterCommands.alignRight);
                    break;
            }

            // getBytes uses the platform default charset, and write('\n') sends the single low
            // byte 0x0A. An IOException is printed and the rest of the sequence is skipped, so a
            // line can be partly sent.
            outputStream.write(text.getBytes());
            outputStream.write('\n');
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Prints the label (wrapped after 20 characters) and puts the value at the end of a 32-column line.
    private void printItemLineSmall(String label, String value) {
        Log.d("StrVlaue" + label, "strLength" + label.length());
        Log.d("Str2Vlaue" + value, "strLength" + value.length());
        // Same layout as printItemLine, but with a 20-character split and a 32-column line.
        if (label.length() > 20) {
            int Pos = 20;
            int len = label.length();
            String firstPart = label.substring(0, Pos);
            Log.d("string1", "" + firstPart);
            writeText(firstPart);
            feedPaper();
            String remainder = label.substring(Pos);
            Log.d("string2", "" + remainder);
            writeText(remainder);

            int max = 32;

            int spaces = 0;

            int len1 = remainder.length();

            // A 25-character label leaves a 5-character remainder. With value "5", 32 - 5 = 27 >
            // 1, so spaces = 26.
            if (max - len1 > value.length()) {

                spaces = max - len1;

                spaces = spaces - value.length();

            } else {
                if (value.isEmpty()) {

                }
            }
            char[] temp = new char[spaces];

            String charSpace = new String(temp);

            charSpace = charSpace.replace("\0", " ");

            charSpace = charSpace + value;
            writeText(charSpace);
        } else {
            writeText(label);
            int max = 32;

            int spaces = 0;

            int len = label.length();

            // A short label and value must fit in 32 columns together; otherwise the char array
            // size is negative and Java throws NegativeArraySizeException.
            spaces = max - len;

            spaces = spaces - value.length();

            char[] temp = new char[spaces];

            String charSpace = new String(temp);

            charSpace = charSpace.replace("\0", " ");

            charSpace = charSpace + value;

            writeText(charSpace);
        }


    }


    /**
     * Builds external storage / createAppFolder result / purchaseOrder string and returns only the
     * subfolder name, not a full path.
     */
    private String createOrderDirectory() {
        File baseStorageDir = Environment.getExternalStorageDirectory();

        String parentDirName = catalogHelper.createAppFolder();
        File appStorageDir = new File(baseStorageDir, parentDirName);
        String subDirName = getString(R.string.purchaseOrder);
        File orderDir = new File(appStorageDir, subDirName);
        try {
            // mkdir creates only the last level. It returns false when the folder exists or its
            // parent is missing, and the name is returned either way.
            if (orderDir.mkdir()) {
                Log.d("Created", " " + appStorageDir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subDirName;
    }

    /**
     * Joins the party's details with commas and no spaces, skipping null or blank parts. First
     * name and name also skip the literal text "null".
     */
    private String formatAddress(Listing order) {
        Profile profile = order.getProfile();
        String addressText = "";
        if (profile != null) {
            // With a profile present, the brand must be non-empty; otherwise the result stays "".
            // First name "A", name "B", no phone, email "E" gives "A,B,E".
            if (order.getProfile() != null && order.getBrand() != null && !order.getBrand().equals("")) {
                String partyInfo = "";
                if (order.getProfile().getFirstName() != null &&
                        !order.getProfile().getFirstName().equals("null") && !order.getProfile().getFirstName().trim().equals("")) {
                    String partyName = order.getProfile().getFirstName().trim();
                    partyInfo = partyName;
                }
                if (order.getName() != null &&
                        !order.getName().equals("null") && !order.getName().trim().equals("")) {
                    String brandName = order.getName().trim();

                    if (partyInfo.trim().equals("")) {
                        partyInfo = brandName;
                    } else {
                        partyInfo += "," + brandName;
                    }

                }
                if (order.getProfile().getPhone() != null && !order.getProfile().getPhone().trim().equals("")) {
                    String phoneNo = order.getProfile().getPhone().trim();
                    if (partyInfo.trim().equals("")) {
                        partyInfo = phoneNo;
                    } else {
                        partyInfo += "," + phoneNo;
                    }
                }
                if (order.getProfile().getEmail() != null && !order.getProfile().getEmail().trim().equals("")) {
                    String emailId = order.getProfile().getEmail().trim();
                    if (partyInfo.trim().equals("")) {
                        partyInfo = emailId;
                    } else {
                        partyInfo += "," + emailId;
                    }
                }

                if (order.getProfile().getAddress() != null && !order.getProfile().getAddress().trim().equals("")) {
                    String address = order.getProfile().getAddress().trim();
                    if (partyInfo.trim().equals("")) {
                        partyInfo = address;
                    } else {
                        partyInfo += "," + address;
                    }
                }
                addressText = partyInfo;

            }
        } else if (order.getName() != null &&
                !order.getName().equals("null") && !order.getName().trim().equals("")) {
            // With no profile, only the trimmed name is used; partyInfo is always empty here, so
            // the result is just that name.
            String brandName = order.getName().trim();
            String partyInfo = "";
            if (partyInfo.trim().equals("")) {
                partyInfo = brandName;
            } else {
                partyInfo += "," + brandName;
            }
            addressText = partyInfo;
        }

        return addressText;

    }


    /**
     * Builds the order, its rows, and optional item and stock rows, all with the flag true. Unlike
     * saveOrder, no insert check or vendor lookup runs before buildOrderMessage.
     */
    private void updateOrder(Intent calledIntent, String calledType) {
        Boolean isStockForBilling = true;
        app.catalog.model3.MediaItem orderModel = buildSalesOrder(isStockForBilling);
        ArrayList<CatalogNode> rowData = parseOrderItems(orderPrefix, orderNumber, isStockForBilling);

        String printData = "";
        if(printOptions.isManageInventory() && printOptions.isAddStockOnPurchaseOrder()){
            ArrayList<InvoiceItem>  itemRowData = loadOrderItems(isStockForBilling);
            ArrayList<InvoiceHeader> billSummaryRowData = buildStockChanges(isStockForBilling);
            printData= orderPrinter.buildOrderMessage(orderModel, rowData, itemRowData, billSummaryRowData);
        }else {
            printData= orderPrinter.buildOrderMessage(orderModel, rowData, null, null);
        }
        // As in saveOrder, an empty payload string means success and selects one output step by
        // calledType.
        boolean transactionSuccessful = printData.equals("");
        if(transactionSuccessful){
            if (calledType.equals("connect_print")) {
                if (bluetoothAdapter == null) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.no_bluetooth_ava), Toast.LENGTH_LONG).show();
                } else {
                    if (outputStream == null || inputStream == null) {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.print_device), Toast.LENGTH_LONG).show();
                    } else {
                        printReceipt();
                    }
                }
            }
            if (calledType.equals("save_share")) {
                fileName = sharePdf();
            }
            if (calledType.equals("share_text")) {
                shareOrder();
            }


            if (calledType.equals("open_pdf")) {
                fileName = savePdfAndView();
            }
            if (calledType.equals("share_excel")) {
                excelPath = exportExcel();
            }
            if (calledType.equals("saveOpen_excel")) {
                excelPath = saveAndShareOrderExcel();
            }
            // After a successful update, the form and orderDateText2 are cleared, and an "Update"
            // analytics event with value 1 is recorded before leaving through the fragment
            // manager.
            clearForm();
            orderDateString = orderDateText2 = "";

            Analytics.getInstance().trackEvent("Purchase Order", "Update", "Purchase Order (Without Rate)", 1L);
            Toast.makeText(getActivity(), getActivity().getString(R.string.order_updated), Toast.LENGTH_LONG).show();
            getActivity().getSupportFragmentManager().popBackStack();

        }else{
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Gets a new style from the workbook, sets hair borders on all four sides and the given font,
     * and returns it.
     */
    private HSSFCellStyle createBorderedCellStyle(HSSFWorkbook workbook, HSSFFont font) {
        HSSFCellStyle style = workbook.createCellStyle();
        style.setBorderBottom(HSSFCellStyle.BORDER_HAIR);
        style.setBorderLeft(HSSFCellStyle.BORDER_HAIR);
        style.setBorderRight(HSSFCellStyle.BORDER_HAIR);
        style.setBorderTop(HSSFCellStyle.BORDER_HAIR);
        style.setFont(font);
        return style;
    }


    /**
     * Identical to printStyledLine, so style 0 writes {0x1b, 0x21, 0x01}.
     */
    private void printStyledLineAlt(String text, int style, int mode) {
        byte[] normfont = {0x1b, 0x21, 0x08};
        byte[] largefont = {0x1b, 0x21, 0x20};
        byte[] doublefont = {0x1b, 0x21, 0x10};
        byte[] smallfont = {0x1b, 0x21, 0x00};

        smallfont[2] |= 0x1;
        try {
            switch (style) {
                case 0:
                    outputStream.write(smallfont);
                    break;
                case 1:
                    outputStream.write(normfont);
                    break;
                case 2:
                    outputStream.write(largefont);
                    break;
                case 3:
                    outputStream.write(doublefont);
                    break;

            }

            switch (mode){
                case 0:
                    outputStream.write(PrinterCommands.alignLeft);
                    break;
                case 1:
                    outputStream.write(PrinterCommands.alignCenter);
                    break;
                case 2:
                    outputStream.write(PrinterCommands.alignRight);
                    break;
            }

            outputStream.write(text.getBytes());
            outputStream.write('\n');
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*
     * Builds a purchase order that has no rate column and sends it to one of two outputs: text lines
     * written to a printer stream, or a spreadsheet built row by row. The printer helpers all write to
     * the shared outputStream field, which must be assigned before any of them run; each IOException
     * is printed and skipped. The sheet path starts in writeOrderSheet, which creates every style once
     * and then passes a row index through the header, label, table, product, total, comment and footer
     * builders, each starting from the index the previous one returned. showPrintDialog is the entry
     * point from the screen and routes each chosen option to a handler tagged with an action string.
     * Flags in printOptions and firm data from cartItemStore decide which optional rows, columns and
     * images appear.
     */
    /**
     * The fragment registers itself as the listener for clicks, search view callbacks, check changes
     * and spinner selections, so all of those callbacks land on this one object and share its fields.
     */

    private LinearLayout actionContainer;


    // Prints a left text and a right-aligned text; left text longer than 25 characters is split over two lines.
    private void printLeftRightWide(String left, String right) {
        // These two logs only record lengths and do not change the output.
        Log.d("StrVlaue" + left, "strLength" + left.length());
        Log.d("Str2Vlaue" + right, "strLength" + right.length());
        // Example for the long branch: a left text of 30 characters with right "12" gives a
        // pending tail of 5 characters, count = 60 - 5 = 55, so 53 spaces come before "12".
        if (left.length() > 25) {
            // pending is everything from index 25 on; hello is the first 25 characters, and it
            // is written left-aligned before feedPaper.
            String pending = left.substring(25, left.length());
            String hello = left.substring(0, 25);
            try {
                outputStream.write(PrinterCommands.alignLeft);
                outputStream.write(hello.getBytes());

            } catch (IOException ex) {
                ex.printStackTrace();
            }

            feedPaper();
            writeText(pending);
            String space = "";
            int i;
            String tempRightString;
            int count = 60 - left.substring(25).length();
            // When right is as long as count or longer, no padding is added and right follows
            // pending directly.
            if (count > right.length()) {
                i = count - right.length();
            } else {
                if (right.isEmpty()) {
                    i = 0;
                } else {
                    i = 0;
                }

            }
            // A new char array of length i holds only '\0', so replacing each one yields exactly i
            // spaces.
            space = new String(new char[i]).replace("\0", " ");
            tempRightString = space + right;
            tempRightString.trim();
            writeText(tempRightString);

            feedPaper();

        } else {
            writeText(left);

            // The short branch pads to a 32-column line: a left text of 10 characters and a right
            // text of 5 give 17 spaces; Math.max keeps the array size at zero when the two texts
            // together are longer than 32.
            int count = 32 - left.length() - right.length();
            String space = new String(new char[Math.max(0, count)]).replace("\0", " ");
            String tempRightString = space + right;
            writeText(tempRightString);
        }
    }

    /**
     * The date goes one way: converted for display by navigator into orderDateText, copied to the static
     * orderDateView, cached trimmed in orderDateText2 and saved in cartStore under
     * "pur_order_form_order_date".
     */
    private void setOrderDate(String strOrderDate) {
        orderDateText.setText(navigator.convertToDisplayDate(strOrderDate));

        orderDateView.setText(orderDateText.getText().toString());
        orderDateString = orderDateText2 = orderDateText.getText().toString().trim();
        cartStore.saveValue(orderDateText.getText().toString(), "pur_order_form_order_date");
    }

    /**
     * Creates a new style from the workbook, sets center alignment and hair borders on all four
     * sides, and attaches the given font; writeOrderSheet passes the result as the last table header
     * style.
     */
    private HSSFCellStyle createCellStyle2(HSSFWorkbook workbook, HSSFFont font) {
        HSSFCellStyle style = workbook.createCellStyle();
        style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
        style.setBorderBottom(HSSFCellStyle.BORDER_HAIR);
        style.setBorderLeft(HSSFCellStyle.BORDER_HAIR);
        style.setBorderRight(HSSFCellStyle.BORDER_HAIR);
        style.setBorderTop(HSSFCellStyle.BORDER_HAIR);
        style.setFont(font);
        return style;
    }


    // Same as printLeftRightWide, for a 42 character line.
    private void printLeftRightNarrow(String left, String right) {
        Log.d("StrVlaue" + left, "strLength" + left.length());
        Log.d("Str2Vlaue" + right, "strLength" + right.length());
        // Example for this width: a left text of 30 characters with right "12" gives count = 42 -
        // 5 = 37, so 35 spaces come before "12".
        if (left.length() > 25) {
            String pending = left.substring(25, left.length());
            String hello = left.substring(0, 25);

            try {
                outputStream.write(PrinterCommands.alignLeft);
                outputStream.write(hello.getBytes());

            } catch (IOException ex) {
                ex.printStackTrace();
            }

            feedPaper();
            writeText(pending);
            String space = "";
            int i;
            String tempRightString;
            int count = 42 - left.substring(25).length();
            if (count > right.length()) {
                i = count - right.length();
            } else {
                if (right.isEmpty()) {
                    i = 0;
                } else {
                    i = 0;
                }

            }
            space = new String(new char[i]).replace("\0", " ");
            tempRightString = space + right;
            tempRightString.trim();
            writeText(tempRightString);

            feedPaper();

        } else {
            writeText(left);

            // Example: a left text of 10 characters and a right text of 5 give 27 spaces, so right
            // ends at column 42.
            int count = 42 - left.length() - right.length();
            String space = new String(new char[Math.max(0, count)]).replace("\0", " ");
            String tempRightString = space + right;
            writeText(tempRightString);
        }
    }

    private void writeOrderSheet(String filePath, FileOutputStream output) throws IOException {
        // The workbook is built in memory and written once by writeOrderToFile at the end; the
        // "CheckN" logs only trace progress.
        HSSFWorkbook workbook = new HSSFWorkbook();
        Log.d("Check3", "Check");

        // This single sheet, named "new Sheet", is the v1 that every row builder below receives.
        HSSFSheet sheet = workbook.createSheet("new Sheet");

        Log.d("Check4", "Check");

        // One font is shared by every style that takes a font; all styles are created up front
        // because the row builders only apply them.
        HSSFFont font = createHeaderFont(workbook);

        Log.d("Check5", "Check");


        HSSFCellStyle xssfCellStyle = newColoredCell(workbook, font);

        Log.d("Check6", "Check");


        HSSFCellStyle i_rightAbove = createBorderedStyle(workbook, font);

        Log.d("Check7", "Check");


        HSSFCellStyle i_rightAbove2 = createCellStyle2(workbook, font);

        Log.d("Check8", "Check");


        HSSFCellStyle i_alignRight = createDefaultStyle(workbook);

        Log.d("Check9", "Check");


        HSSFCellStyle i_rightAbove1 = createBorderedCellStyle(workbook, font);

        Log.d("Check12", "Check");


        HSSFCellStyle i_leftBottom = createOrderRecord(workbook, font);

        Log.d("Check11", "Check");


        HSSFCellStyle i_bottomline = createCellStyle(workbook, font);

        Log.d("Check10", "Check");


        HSSFCellStyle i_rightCore = newBorderedCell(workbook);

        Log.d("Check123", "Check");


        HSSFCellStyle i_bottomRightCore = newStyledCell(workbook, HSSFCellStyle.ALIGN_RIGHT);

        Log.d("Check45", "Check");


        int i_rl = 0, index = 0;

        HSSFRow i_row;


        HSSFCell i_cell = null;

        // Row 0 holds the title at height 400; the region (0, 0, 0, 8) spreads it over columns
        // 0–8, in the row, row, first column, last column order used throughout.
        i_row = sheet.createRow(i_rl);
        i_row.setHeight((short) 400);
        i_cell = i_row.createCell(index);
        i_cell.setCellValue(getString(R.string.Purchase_order));
        i_cell.setCellStyle(xssfCellStyle);

        CellRangeAddress i_order = new CellRangeAddress(0, 0, 0, 8);
        sheet.addMergedRegion(i_order);


        // delivery is 6 when a delivery date is set and 7 otherwise, and is handed to whichever
        // header row builder runs.
        int delivery = 0;
        if (deliveryDate != null && !deliveryDate.equals("")) {
            delivery = 6;
        } else {
            delivery = 7;
        }
        int rl = 0;


        // The firm header row is used only when it is enabled and the firm name is non-empty;
        // otherwise the plain header is used. Both return the row index the labels start from.
        if (printOptions.isShowFirmHeader()) {
            if (!cartItemStore.getCurrentUom().getFirmName().equals("")) {
                rl = fillDetailSection(sheet, i_rightAbove, i_rightCore, 1, delivery);


            } else {
                rl = fillOrderIdRow(sheet, 1, delivery);

            }
        } else {
            rl = fillOrderIdRow(sheet, 1, delivery);

        }

        Log.d("aa_setFirmName", "" + rl);
        // fillHeaderBlock returns its own index in labelRow while rl keeps the header's value, so the
        // log after it still prints the header index.
        int labelRow = fillHeaderBlock(sheet, xssfCellStyle, i_rightAbove, i_rightCore, i_bottomline, rl);
        Log.d("aa_setLable", "" + rl);

        // The rate and amount flags pick the table header builder; both start from labelRow and
        // return the header row index that writeItemRows continues from.
        if (printOptions.isProductCodeEnabled() || printOptions.isBarcodeEnabled()) {
            rl = writeTableHeader(sheet, i_rightAbove1, i_rightCore, i_leftBottom, i_rightAbove2, labelRow);
        } else {
            rl = addTableHeader(sheet, i_rightAbove1, i_rightCore, i_leftBottom, i_rightAbove2, labelRow);
        }
        rl = writeItemRows(sheet, i_alignRight, i_rightCore, i_bottomRightCore, rl);
        // One extra index after the products leaves a blank row before the totals.
        rl++;

        if (printOptions.isPurchaseTotalQtyVisible()) {
            rl = writeTotalRow(sheet, i_rightCore, i_bottomRightCore, rl, i_rightAbove);
        }
        // When the condition picks addCommentAndSignature, it runs before addThankYouLine and its
        // returned row becomes the footer's starting row; otherwise rl is passed unchanged.
        addThankYouLine(sheet, xssfCellStyle,
                commentField.getText().toString().trim() != null || !commentField.getText().toString().trim().equals("")
                        || printOptions.isShowSignature() || cartItemStore.getCurrentUom().getSignaturePath() != null
                        || !cartItemStore.getCurrentUom().getSignaturePath().equals("")
                        ? addCommentAndSignature(sheet, i_rightCore, i_rightAbove1, rl, workbook) : rl);
        // The logo is anchored from column 3, row 1 to column 6, row 4, beside the header rows,
        // only when the firm header is on and the logo path is non-empty.
        if (printOptions.isShowFirmHeader()) {
            if (cartItemStore.getCurrentUom().getLogoPath() != null && !cartItemStore.getCurrentUom().getLogoPath().equals("")) {

                int col1 = 3;
                int row1 = 1, col2 = 6, row2 = 4;
                addImageToSheet(workbook, sheet, cartItemStore.getCurrentUom().getLogoPath(), col1, row1, col2, row2);
            }
        }


        // The file is written only here, after every row and image has been added.
        writeOrderToFile(workbook, output, filePath);

    }

    /**
     * Each block below adds one to tableIndex before writing, puts a single styled cell in column
     * 0 and spans it over columns 0–2, so the return value is the last row written. Example:
     * starting at 5 with no optional data, the vendor name goes to row 6 and the phone to row 7,
     * returning 7.
     */
    private int addItemRows(HSSFSheet sheet, HSSFCellStyle cellStyle, int tableIndex) {

        VendorSearchableSpinner vendorItem = vendorSpinner;


        // Reads the selected spinner entry and casts it to Listing, so a vendor must be selected
        // first.
        Listing vendorModelItem = (Listing) vendorItem.getItemAtPosition(vendorItem.getSelectedItemPosition());


        // The new BannerText is replaced at once by the order loaded for orderPrefix and
        // orderNumber; its address, state, postal code and country fill the rows around the vendor's
        // city.
        BannerText o_header = new BannerText();
        o_header = orderPrinter.loadOrder(orderPrefix, orderNumber);

        String temp = "";


        tableIndex = tableIndex + 1;
        HSSFRow dataRow = sheet.createRow(tableIndex);
        HSSFCell dataCell = dataRow.createCell(0);
        dataCell.setCellValue(vendorModelItem.getVendorName());
        styleCellBorders(cellStyle, dataRow, dataCell);
        sheet.addMergedRegion(new CellRangeAddress(tableIndex, tableIndex, 0, 2));
        if (o_header.getAddress() != null && !o_header.getAddress().trim().equals("")) {

            tableIndex = tableIndex + 1;
            dataRow = sheet.createRow(tableIndex);
            dataCell = dataRow.createCell(0);
            temp = o_header.getAddress().trim();
            dataCell.setCellValue(temp);
            styleCellBorders(cellStyle, dataRow, dataCell);
            sheet.addMergedRegion(new CellRangeAddress(tableIndex, tableIndex, 0, 2));
        }

        if (vendorModelItem.getVendorAddress() != null && !vendorModelItem.getVendorAddress().equals("")) {
            tableIndex = tableIndex + 1;
            dataRow = sheet.createRow(tableIndex);
            dataCell = dataRow.createCell(0);
            dataCell.setCellValue(vendorModelItem.getVendorAddress());
            styleCellBorders(cellStyle, dataRow, dataCell);
            sheet.addMergedRegion(new CellRangeAddress(tableIndex, tableIndex, 0, 2));
        }


        if (o_header.getAddress() != null && !o_header.getState().trim().equals("")) {
            tableIndex = tableIndex + 1;
            dataRow = sheet.createRow(tableIndex);
            dataCell = dataRow.createCell(0);
            temp = o_header.getState().trim();
            dataCell.setCellValue(temp);
            styleCellBorders(cellStyle, dataRow, dataCell);
            sheet.addMergedRegion(new CellRangeAddress(tableIndex, tableIndex, 0, 2));

        }

        if (o_header.getAddress() != null && !o_header.getPostalCode().trim().equals("")) {
            tableIndex = tableIndex + 1;
            dataRow = sheet.createRow(tableIndex);
            dataCell = dataRow.createCell(0);
            dataCell.setCellValue(o_header.getPostalCode().trim());
            styleCellBorders(cellStyle, dataRow, dataCell);
            sheet.addMergedRegion(new CellRangeAddress(tableIndex, tableIndex, 0, 2));
        }


        if (o_header.getAddress() != null && !o_header.getCountry().trim().equals("")) {
            tableIndex = tableIndex + 1;
            dataRow = sheet.createRow(tableIndex);
            dataCell = dataRow.createCell(0);
            if (temp.trim().equals("")) {
                dataCell.setCellValue(o_header.getCountry().trim());
            } else {
                dataCell.setCellValue(o_header.getCountry().trim());
            }

            styleCellBorders(cellStyle, dataRow, dataCell);
            sheet.addMergedRegion(new CellRangeAddress(tableIndex, tableIndex, 0, 2));

        }

        // A phone row is always written: a non-null empty phone gives a single space, and any
        // other value goes through String.valueOf.
        if (vendorModelItem.getVendorPhone() != null && vendorModelItem.getVendorPhone().equals("")) {
            tableIndex = tableIndex + 1;
            dataRow = sheet.createRow(tableIndex);
            dataCell = dataRow.createCell(0);
            dataCell.setCellValue(" ");
        } else {
            String p = String.valueOf(vendorModelItem.getVendorPhone());


            tableIndex = tableIndex + 1;
            dataRow = sheet.createRow(tableIndex);
            dataCell = dataRow.createCell(0);
            dataCell.setCellValue(p);
        }

        // The phone cell gets cellStyle directly and again through styleCellBorders, like the rows
        // above it.
        dataCell.setCellStyle(cellStyle);
        styleCellBorders(cellStyle, dataRow, dataCell);

        sheet.addMergedRegion(new CellRangeAddress(tableIndex, tableIndex, 0, 2));
        return tableIndex;
    }

    //Print Type Dialog
    public void showPrintDialog() {
        // navigator's ConnectTask is started before the dialog appears, so it runs while the user
        // picks an option.
        new ConnectTask().execute();
        // The dialog is built on MainActivity.instance rather than this fragment's context, so
        // that static must be set.
        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_for_print_save);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

// Print Save Dialog
        AppCompatRadioButton save_order = (AppCompatRadioButton) dialog.findViewById(R.id.save_order);
        // The plain save option is hidden; its listener below stays attached but cannot be tapped
        // while the button is gone.
        save_order.setVisibility(View.GONE);
        AppCompatRadioButton print_save_order = (AppCompatRadioButton) dialog.findViewById(R.id.print_save_order);
        AppCompatRadioButton save_continue = (AppCompatRadioButton) dialog.findViewById(R.id.save_continue_order);
        AppCompatRadioButton share_text = (AppCompatRadioButton) dialog.findViewById(R.id.save_share_text);
        AppCompatRadioButton share_pdf = (AppCompatRadioButton) dialog.findViewById(R.id.save_share_pdf);
        AppCompatRadioButton share_excel = (AppCompatRadioButton) dialog.findViewById(R.id.save_share_excel);
        AppCompatRadioButton open_excel = (AppCompatRadioButton) dialog.findViewById(R.id.save_open_excel);
        AppCompatRadioButton open_pdf = (AppCompatRadioButton) dialog.findViewById(R.id.save_open_pdf);


        // Update labels are used only when mode is "update" and isNewOrder is false; a new order
        // keeps the layout's text.
        if (mode.equals("update") && !isNewOrder) {
            save_order.setText(getActivity().getString(R.string.update_));
            print_save_order.setText(getActivity().getString(R.string.print_and_update));
            save_continue.setText(getActivity().getString(R.string.update_continue));
            share_text.setText(getActivity().getString(R.string.update_share_text));
            share_pdf.setText(getActivity().getString(R.string.update_share_pdf));
            share_excel.setText(getActivity().getString(R.string.update_share_excel));
            open_excel.setText(getActivity().getString(R.string.update_open_excel));
            open_pdf.setText(getActivity().getString(R.string.update_open_pdf));

        }

        ImageView btnclose = (ImageView) dialog.findViewById(R.id.btnClose_print);
        // Every option follows the same pattern: call one handler with a fixed action tag, then
        // dismiss the dialog.
        save_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAndSave("save");
                dialog.dismiss();
            }
        });

        print_save_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                printOrder();
                dialog.dismiss();
            }
        });

        save_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAndSave("save_continue");
                dialog.dismiss();
            }
        });

        share_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAndSave("share_text");
                dialog.dismiss();
            }
        });

        share_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAndSave("save_share");
                dialog.dismiss();
            }
        });


        open_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAndSave("open_pdf");
                dialog.dismiss();
            }
        });

        share_excel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAndSave("share_excel");
                dialog.dismiss();
            }
        });

        open_excel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAndSave("saveOpen_excel");
                dialog.dismiss();
            }
        });


        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Back presses and outside taps are ignored, so the close icon or one of the options is
        // the only way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Styles arrive by position, so the names here differ from the caller's: writeOrderSheet's
     * i_rightAbove1, i_rightCore, i_leftBottom and i_rightAbove2 arrive as cellStyle,
     * i_alignRight, i_rightCore and i_bottomline.
     */
    private int addTableHeader(HSSFSheet sheet, HSSFCellStyle cellStyle, HSSFCellStyle i_alignRight, HSSFCellStyle i_rightCore, HSSFCellStyle i_bottomline, int tableIndex) {
        // The header goes two rows below the previous index, leaving one empty row.
        int headerRowId = tableIndex + 2;
        HSSFRow headerRow;
        HSSFCell headerCell = null;

        headerRow = sheet.createRow(headerRowId);
        headerRow.setHeight((short) 400);

        headerCell = headerRow.createCell(0);
        headerCell.setCellValue("#");
        headerCell.setCellStyle(i_bottomline);

        headerCell = headerRow.createCell(1);
        headerCell.setCellValue(getString(R.string.product_name_head));
        headerCell.setCellStyle(cellStyle);

        headerCell = headerRow.createCell(5);
        headerCell.setCellValue(getString(R.string.qty_hint));


        headerCell.setCellStyle(i_rightCore);

        // With units, the product spans columns 1–4, quantity 5–6 and unit 7–8; without them,
        // quantity spans 5–8 and column 7 only gets a style.
        if (printOptions.isShowUnit()) {
            headerCell = headerRow.createCell(7);
            headerCell.setCellValue(getString(R.string.unit));
            headerCell.setCellStyle(cellStyle);

            addRows(sheet, new CellRangeAddress(headerRowId, headerRowId, 1, 4), new CellRangeAddress(headerRowId, headerRowId, 5, 6), new CellRangeAddress(headerRowId, headerRowId, 7, 8));

        } else {
            headerRow.createCell(7).setCellStyle(i_alignRight);
            sheet.addMergedRegion(new CellRangeAddress(headerRowId, headerRowId, 1, 4));
            sheet.addMergedRegion(new CellRangeAddress(headerRowId, headerRowId, 5, 8));
        }

        // Columns 2–4, 6 and 8 lie inside regions but hold no text; they are still created and
        // given i_alignRight.
        headerRow.createCell(2).setCellStyle(i_alignRight);
        headerRow.createCell(3).setCellStyle(i_alignRight);
        headerRow.createCell(4).setCellStyle(i_alignRight);
        headerRow.createCell(6).setCellStyle(i_alignRight);
        headerRow.createCell(8).setCellStyle(i_alignRight);

        // writeItemRows continues from this header row index.
        return headerRowId;
    }

    private void writeText(String fifth) {
        try {
            // getBytes uses the platform default charset; an IOException is printed and dropped,
            // so a failed write does not stop later lines.
            outputStream.write(fifth.getBytes());

        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes the firm name in column 0 spanning 0–2 and the order id at last_index spanning to
     * column 8, then returns the next row. Example: prefix "PO" and number 12 give the order id
     * label followed by " #PO12"; an empty prefix gives " #12".
     */
    private int addOrderIdRow(HSSFSheet sheet, HSSFCellStyle cellStyle, DataGateway gateway, int orderIdRowIndex, int last_index) {
        HSSFCell orderIdCell = null;

        HSSFRow orderIdRow = sheet.createRow(orderIdRowIndex);
        orderIdCell = orderIdRow.createCell(0);
        // cellStyle is applied only when a firm name exists; the empty placeholder stays unstyled.
        if (gateway.getCurrentUom().getFirmName() != null && !gateway.getCurrentUom().getFirmName().equals("")) {
            orderIdCell.setCellValue(gateway.getCurrentUom().getFirmName());
            orderIdCell.setCellStyle(cellStyle);
        } else {
            orderIdCell.setCellValue("");
        }

        orderIdCell = orderIdRow.createCell(last_index);
        String f = "";
        if (printOptions.isShowOrderId()) {
            if (orderPrefix != null && !orderPrefix.equals("")) {
                f = getString(R.string.order_id) + " #" + orderPrefix + orderNumber;
            } else {
                f = getString(R.string.order_id) + " #" + orderNumber;
            }
            orderIdCell.setCellValue(f);

        } else {
            orderIdCell.setCellValue("");
        }

        sheet.addMergedRegion(new CellRangeAddress(orderIdRowIndex, orderIdRowIndex, 0, 2));
        sheet.addMergedRegion(new CellRangeAddress(orderIdRowIndex, orderIdRowIndex, last_index, 8));
        orderIdRowIndex = orderIdRowIndex + 1;

        return orderIdRowIndex;
    }


    // Writes one line to the printer stream with the given print mode and alignment.
    private void writeEscLine(String text, int fontOption, int alignmentOption) {
        // Four fixed byte prefixes; fontOption 0–3 picks the one written before the text, and any
        // other value writes none.
        byte[] header = {0x1b, 0x21, 0x08};
        byte[] body = {0x1b, 0x21, 0x20};
        byte[] title = {0x1b, 0x21, 0x10};
        byte[] subtitle = {0x1b, 0x21, 0x00};

        // Sets the low bit of subtitle's last byte before it can be written.
        subtitle[2] |= 1;

        try {
            switch (fontOption) {
                case 0:
                    outputStream.write(subtitle);
                    break;
                case 1:
                    outputStream.write(header);
                    break;
                case 2:
                    outputStream.write(body);
                    break;
                case 3:
                    outputStream.write(title);
                    break;
            }

            // alignmentOption 0, 1 and 2 write the left, center and right commands, and any other
            // value writes none; the text and a newline follow.
            switch (alignmentOption) {
                case 0:
                    outputStream.write(PrinterCommands.alignLeft);
                    break;
                case 1:
                    outputStream.write(PrinterCommands.alignCenter);
                    break;
                case 2:
                    outputStream.write(PrinterCommands.alignRight);
                    break;
            }
            outputStream.write(text.getBytes());
            outputStream.write('\n');
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses row orderIdRowIndex + 2, leaving one blank row; the comment and signature share that
     * row.
     */
    private int addCommentAndSignature(HSSFSheet sheet, HSSFCellStyle cellHeader, HSSFCellStyle cellStyle, int orderIdRowIndex, HSSFWorkbook workbook) throws IOException {

        int i = orderIdRowIndex + 2;
        HSSFRow dataRow = sheet.createRow(i);

        HSSFCell dataCell = null;

        // The comment is skipped when it is empty or is the literal text "null".
        if (!commentField.getText().toString().trim().equals("") && !commentField.getText().toString().trim().equals("null")) {
            dataCell = dataRow.createCell(0);
            dataCell.setCellStyle(cellStyle);
            dataCell.setCellValue(getString(R.string.comment));


            // The comment text goes in column 1 and spans 1–4; columns 2–4 are given the same
            // style so the whole span carries it.
            dataCell = dataRow.createCell(1);

            dataCell.setCellStyle(cellHeader);
            dataCell.setCellValue(commentField.getText().toString());
            dataRow.createCell(3).setCellStyle(cellHeader);
            dataRow.createCell(4).setCellStyle(cellHeader);
            dataRow.createCell(2).setCellStyle(cellHeader);

            sheet.addMergedRegion(new CellRangeAddress(i, i, 1, 4));

        }

        // The signature label goes in column 6; the image is anchored from column 7, row i to
        // column 9, row i + 1, only when a signature path is set.
        if (printOptions.isShowSignature()) {
            dataRow.createCell(6).setCellValue(getString(R.string.signature));


            if (cartItemStore.getCurrentUom().getSignaturePath() != null && !cartItemStore.getCurrentUom().getSignaturePath().equals("")) {

                int row = i;
                int col1 = 7, rows1 = row, col2 = 9, row2 = row + 1;

                addImageToSheet(workbook, sheet, cartItemStore.getCurrentUom().getSignaturePath(), col1, rows1, col2, row2);

            }
        }
        // Returns the row it used even when neither part was written; writeOrderSheet passes it on
        // as the footer's starting row.
        return i;
    }


    /**
     * Builds its style exactly as createBorderedCellStyle does, so i_rightAbove and i_rightAbove1 in
     * writeOrderSheet have the same settings.
     */
    private HSSFCellStyle createBorderedStyle(HSSFWorkbook workbook, HSSFFont font) {
        return createBorderedCellStyle(workbook, font);
    }

    /*
     * Builds a purchase order three ways: a cell grid filled through the HSSF types, a PDF signature
     * block built with iText, and fixed-width text lines sent to a Bluetooth printer. loadOrderItems
     * merges the purchase cart JSON with productItems, matching on product code and short name; when
     * an order is reloaded, it also compares the cart against the saved order lines. The grid writers
     * each take a row index and return the last row they used, so a caller chains header, item and
     * total rows by passing each result to the next writer. They read the flags in printOptions and
     * the cart in cartStore, so both must be set before the writers run. The 42- and 24-column
     * printing helpers share outputStream and pad each line so the value lands at the right edge.
     */

    /**
     * Takes a fresh font from the workbook's createFont() and applies size 10, color index 8 and
     * the name "IMPACT" to it.
     */
    private HSSFFont createHeaderFont(HSSFWorkbook workbook) {
        HSSFFont font = workbook.createFont();
        font.setFontHeightInPoints((short) 10);
        font.setFontName("IMPACT");
        font.setColor((short) 8);
        return font;
    }

    /**
     * Prints a label and a value on a 42-character line, with the value pushed to the right. For
     * "Apples" and "10" the padding is 42 - 6 - 2 = 34 spaces, so writeText gets "Apples" and then
     * 34 spaces followed by "10". Labels longer than 25 characters are split, and the second part
     * is written on its own before the padded value.
     */
    private void printRow42(String  strVlaue, String strRate) {
        Log.d("StrVlaue" + strVlaue, "strLength" + strVlaue.length());
        Log.d("Str2Vlaue" + strRate, "strLength" + strRate.length());
        if (strVlaue.length() > 25) {
            //condition to check if string breaks into second line or not
            String strRemaining = strVlaue.substring(25, strVlaue.length());
            // The first part is the first 25 characters of the label.
            String strPending = strVlaue.substring(0, 25);
            try {
                // The first 25 characters go straight to outputStream, left aligned; an
                // IOException is only logged, and the tail and value are still sent through
                // writeText.
                outputStream.write(PrinterCommands.alignLeft);
                outputStream.write(strPending.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
            feedPaper();
            writeText(strRemaining);
            int printSpaces = 0;
            int stringLength = strVlaue.length();
            // The padding is worked out from the full label length, not the tail. For a
            // 30-character label and the value "5", printSpaces is 12, so 11 spaces are written
            // before "5".
            printSpaces = 42 - stringLength;
            int count42 = 0;
            // When the value is at least as long as the free space, count42 stays 0 and the value
            // is written with no padding.
            if (printSpaces > strRate.length()) {
                count42 = (printSpaces - strRate.length());
            } else if (strRate.isEmpty()) {
            }
            // A new char array is filled with NUL characters, so replacing each NUL with a space
            // gives a string of exactly count42 spaces.
            String strr = new String(new char[count42]).replace("\0", " ") + strRate;
            strr.trim();
            writeText(strr);
            feedPaper();
        } else {
            writeText(strVlaue);
            // Short labels fit on one line, so the padding is just the space left after the label
            // and the value.
            int spaces = 42 - strVlaue.length() - strRate.length();
            writeText(new String(new char[spaces]).replace("\0", " ") + strRate);
        }
    }

    /**
     * Returns one InvoiceItem for each product that matches a cart entry, with its discount set to
     * the new quantity. Without a reload, or for any operation other than "stock_added", that
     * quantity is the base plus the cart amount. With a reload and "stock_added", only the change
     * from the saved order is applied. For a base of 10 and a saved 4, a cart of 6 gives 12, a
     * cart of 3 gives 9, and a cart of 4 leaves the product out. Any exception is only logged, and
     * the items gathered so far are returned.
     */
    private ArrayList<InvoiceItem> loadOrderItems(Boolean isLoadUpdatedData) {
        ArrayList<InvoiceItem> priceItems = new ArrayList<>();
        ArrayList<CatalogNode> priceItemsList = new ArrayList<CatalogNode>();
        try {
            if (isLoadUpdatedData) {
                // The saved lines are read only on a reload; otherwise priceItemsList stays empty
                // and is never searched.
                priceItemsList = catalogHelper.getPurchaseOrderItems(orderPrefix, orderNumber);
            }
            JSONArray invoiceCartItems = cartStore.getPurchaseCartItems();
            for (int i = 0; i < invoiceCartItems.length(); i++) {
                InvoiceItem allCartModel = new InvoiceItem();
                JSONObject jsonobject1 = invoiceCartItems.getJSONObject(i);
                String cartProductCode = jsonobject1.getString("product_code");
                String cartProductName = jsonobject1.getString("product_ShortName");
                String cartProductQuantity = jsonobject1.getString("product_qty");
                // Thousands separators are removed before parsing, so "1,250" becomes 1250.0.
                if (cartProductQuantity.contains(",")) {
                    cartProductQuantity = cartProductQuantity.replace(",", "");
                }
                Double newQuantity = Double.parseDouble(cartProductQuantity);
                // Every product with the same code and short name gets an entry, so duplicates in
                // productItems give duplicate lines.
                for (int j = 0; j < productItems.size(); j++) {
                    InvoiceItem item1 = productItems.get(j);
                    if (item1.getNote().equals(cartProductCode) && item1.getProductName().equals(cartProductName)) {
                        double initialQuantity = item1.getDiscount();
                        allCartModel.setNote(item1.getNote());
                        allCartModel.setProductName(item1.getProductName());
                        if (isLoadUpdatedData) {
                            if (operationType.equals("stock_added")) {
                                for (int k = 0; k < priceItemsList.size(); k++) {
                                    CatalogNode catalogModel = priceItemsList.get(k);
                                    Double oldQuantity = catalogModel.getScale();
                                    if (item1.getNote().equals(catalogModel.getAlias()) && item1.getProductName().equals(catalogModel.getLabel())) {

                                        // When the cart quantity equals the saved quantity,
                                        // nothing has changed, so the product is skipped.
                                        if (newQuantity.equals(oldQuantity)) {
                                            Log.d("newQuantity", "" + newQuantity);
                                            Log.d("oldQuantity", "" + oldQuantity);

                                            // dont add this product
                                            break;
                                        } else if (newQuantity > oldQuantity) {
                                            // Only the increase since the saved order is added to
                                            // the base quantity.
                                            Double qty = newQuantity - oldQuantity;
                                            allCartModel.setNote(item1.getNote());
                                            allCartModel.setProductName(item1.getProductName());
                                            allCartModel.setDiscount(initialQuantity + qty);
                                            allCartModel.setTotal(item1.getTotal());
                                            priceItems.add(allCartModel);
                                            break;
                                        } else if (oldQuantity > newQuantity) {
                                            // Only the decrease since the saved order is taken off
                                            // the base quantity.
                                            Double qty = oldQuantity - newQuantity;
                                            allCartModel.setNote(item1.getNote());
                                            allCartModel.setProductName(item1.getProductName());
                                            allCartModel.setDiscount(initialQuantity - qty);
                                            allCartModel.setTotal(item1.getTotal());
                                            priceItems.add(allCartModel);
                                            break;
                                        }
                                    } else {

                                        // A saved line for some other product does not settle the
                                        // question, so the whole saved list is searched. A product
                                        // that is in no saved line is treated as new and gets its
                                        // base plus the cart quantity.
                                        boolean contains = containsItem(priceItemsList, item1.getNote(), item1.getProductName());
                                        // add the product only if it is not part of the saved order items
                                        if (!contains) {
                                            allCartModel.setNote(item1.getNote());
                                            allCartModel.setProductName(item1.getProductName());
                                            allCartModel.setDiscount(newQuantity + initialQuantity);
                                            allCartModel.setTotal(item1.getTotal());
                                            priceItems.add(allCartModel);
                                        }

                                    }
                                }
                            } else {
                                allCartModel.setNote(item1.getNote());
                                allCartModel.setProductName(item1.getProductName());
                                allCartModel.setDiscount(initialQuantity + newQuantity);
                                allCartModel.setTotal(item1.getTotal());
                                priceItems.add(allCartModel);
                            }
                        } else {

                            allCartModel.setNote(item1.getNote());
                            allCartModel.setProductName(item1.getProductName());
                            allCartModel.setDiscount(initialQuantity + newQuantity);
                            allCartModel.setTotal(item1.getTotal());
                            priceItems.add(allCartModel);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return priceItems;
    }

    /**
     * Writes either the firm's e-mail or the joined address into cell 0 of row rowIndex and merges
     * it across indices 0 to 2. It returns rowIndex + 1 when something was written or a delivery
     * date is set; otherwise it returns rowIndex unchanged, so the next block reuses the same row.
     */
    private int fillOrderRow(HSSFSheet table, HSSFCellStyle textStyle, DataGateway gateway, int rowIndex, int top) {
        String isAdded = "";
        HSSFCell orderCell = table.createRow(rowIndex).createCell(0);
        Log.d("eeekkkkkkkkk", "" + gateway.getCurrentUom().getCustomerName());
        // The e-mail is used only when the firm's contact number is neither "" nor "0" and both the
        // GST number and the e-mail are non-empty.
        if (!gateway.getCurrentUom().getContactNumber().equals("") && !gateway.getCurrentUom().getContactNumber().equals("0") && gateway.getCurrentUom().getGstNo() != null && !gateway.getCurrentUom().getGstNo().equals("") && gateway.getCurrentUom().getEmail() != null && !gateway.getCurrentUom().getEmail().equals("")) {
            orderCell.setCellValue(gateway.getCurrentUom().getEmail());
            table.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, 0, 2));
            isAdded = "yes";
        } else {
            if (!contactUsed.equals("yes")) {
                // A single non-empty address part is enough to write the address. All five parts
                // are joined with commas, so an address "Main" and a state "Goa" with nothing else
                // give "Main,,Goa,,".
                if (gateway.getCurrentUom().getAddress() != null && !gateway.getCurrentUom().getAddress().equals("") || gateway.getCurrentUom().getCity() != null && !gateway.getCurrentUom().getCity().equals("") || gateway.getCurrentUom().getState() != null && !gateway.getCurrentUom().getState().equals("") || gateway.getCurrentUom().getCountry() != null && !gateway.getCurrentUom().getCountry().equals("") || gateway.getCurrentUom().getZipCode() != null && !gateway.getCurrentUom().getZipCode().equals("")) {
                    String contactDetails = gateway.getCurrentUom().getAddress() + "," + gateway.getCurrentUom().getCity() + "," + gateway.getCurrentUom().getState() + "," + gateway.getCurrentUom().getCountry() + "," + gateway.getCurrentUom().getZipCode();
                    orderCell.setCellValue(contactDetails);
                    table.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, 0, 2));
                    isAdded = "yes";
                }
            } else {
                orderCell.setCellValue("");
            }
        }
        Log.d("eeegjkhj", "" + gateway.getCurrentUom().getArea());
        if (isAdded.equals("yes") || !deliveryDate.equals("")) {
            rowIndex++;
        }
        return rowIndex;
    }

    /**
     * Reads the image file at logoUrl and places it using the four bounds given. The int returned
     * when the bytes are handed over links the later placement call to them. A missing file throws
     * IOException to the caller.
     */
    private void addImageToSheet(HSSFWorkbook workbook, HSSFSheet sheet, String logoUrl, int logoLeft, int logoTop, int logoRight, int logoBottom) throws IOException {

        InputStream inputStream = null;
        inputStream = new FileInputStream(logoUrl);

        int logoIndex = workbook.addPicture(IOUtils.toByteArray(inputStream), HSSFWorkbook.PICTURE_TYPE_PNG);
        // The stream is closed once the bytes are handed over, before the placement is set up.
        inputStream.close();


        CreationHelper imageSettings = workbook.getCreationHelper();
        Drawing imageWriter = sheet.createDrawingPatriarch();
        ClientAnchor imageParams = imageSettings.createClientAnchor();

        imageParams.setCol1(logoLeft);
        imageParams.setRow1(logoTop);
        imageParams.setCol2(logoRight);
        imageParams.setRow2(logoBottom);
        imageWriter.createPicture(imageParams, logoIndex);
    }

    /**
     * Writes the column header two rows below rowNum, leaving one empty row in between, and
     * returns that header row. For example, rowNum 5 puts the header at row 7. The index groups
     * merged here (1 to 3, 4 to 5, and 7 to 8 or 6 to 8) match those used by writeItemRowWithCode.
     */
    private int writeTableHeader(HSSFSheet sheet, HSSFCellStyle productNameHeaderStyle, HSSFCellStyle bdcHeaderStyle, HSSFCellStyle rateHeaderStyle, HSSFCellStyle valueHeaderStyle, int rowNum) {

        rowNum = rowNum + 2;
        /*table header*/
        HSSFRow headerRow = sheet.createRow(rowNum);
        // Sets a fixed short value of 400 on the header row.
        headerRow.setHeight((short) 400);

        HSSFCell snoCell = headerRow.createCell(0);
        snoCell.setCellValue("#");
        snoCell.setCellStyle(valueHeaderStyle);

        HSSFCell productNameCell = headerRow.createCell(1);
        productNameCell.setCellValue(getString(R.string.product_name_head));
        productNameCell.setCellStyle(productNameHeaderStyle);

        HSSFCell codeCell = headerRow.createCell(4);
        codeCell.setCellValue(getString(R.string.code) + "/" + getString(R.string.product_barcode));
        codeCell.setCellStyle(rateHeaderStyle);

        HSSFCell qtyCell = headerRow.createCell(6);
        qtyCell.setCellValue(getString(R.string.qty_hint));
        qtyCell.setCellStyle(rateHeaderStyle);

        // The unit label takes index 7 only when units are enabled; otherwise the quantity group
        // widens to 6 to 8.
        if (printOptions.isUnitEnabled()) {

            HSSFCell unitCell = headerRow.createCell(7);
            unitCell.setCellValue(getString(R.string.unit));
            unitCell.setCellStyle(productNameHeaderStyle);

            addRows(sheet, new CellRangeAddress(rowNum, rowNum, 1, 3),
                    new CellRangeAddress(rowNum, rowNum, 4, 5), new CellRangeAddress(rowNum, rowNum, 7, 8));

        } else {

            // Without units, index 7 falls inside the merged quantity group and only needs the
            // style.
            headerRow.createCell(7).setCellStyle(bdcHeaderStyle);

            addRows(sheet, new CellRangeAddress(rowNum, rowNum, 1, 3),
                    new CellRangeAddress(rowNum, rowNum, 4, 5), new CellRangeAddress(rowNum, rowNum, 6, 8));

        }

        /*end table header*/
        headerRow.createCell(2).setCellStyle(bdcHeaderStyle);
        // Indices inside the merged groups that hold no text still get the header style, so the
        // whole merged area looks the same.
        headerRow.createCell(3).setCellStyle(bdcHeaderStyle);
        headerRow.createCell(5).setCellStyle(bdcHeaderStyle);
        headerRow.createCell(8).setCellStyle(bdcHeaderStyle);

        return rowNum;
    }

    /**
     * Writes the total-quantity row on the row after rowNum: the label at index 6, merged with 7,
     * and the cart total at 8. It returns that row.
     */
    private int writeTotalRow(HSSFSheet sheet, HSSFCellStyle bdcStyle, HSSFCellStyle valueHeaderStyler, int rowNum, HSSFCellStyle bdcHeaderStyle1) {
        rowNum = rowNum + 1;
        HSSFRow totalRow = sheet.createRow(rowNum);

        HSSFCell totalLabel = totalRow.createCell(6);
        totalLabel.setCellStyle(bdcHeaderStyle1);
        totalLabel.setCellValue(getString(R.string.total_quantity));

        totalRow.createCell(7).setCellStyle(bdcStyle);

        HSSFCell totalValue = totalRow.createCell(8);
        totalValue.setCellStyle(valueHeaderStyler);
        totalValue.setCellValue(cartStore.getPurchaseQtyTotal());

        sheet.addMergedRegion(new CellRangeAddress(rowNum, rowNum, 6, 7));

        return rowNum;
    }

    /**
     * Writes one row for each cart entry, starting on the row after rowNum, and returns the last
     * row written. If the cart is empty, rowNum comes back unchanged. The layout without codes is
     * used only when both the product code and the barcode options are off.
     */
    private int writeItemRows(HSSFSheet sheet, HSSFCellStyle productNameRowStyle, HSSFCellStyle bdcRowStyle, HSSFCellStyle valueRowStyle, int rowNum) {
        ArrayList<HSSFRow> rows = new ArrayList<>();
        ArrayList<SectionGroup> cartItems = getCartItems();
        HSSFRow row;
        for (int i = 0; i < cartItems.size(); i++) {
            Log.d("setOrdervvvvvvProduct", "" + rowNum);
            rowNum = rowNum + 1;
            row = sheet.createRow(rowNum);


            // The short description is shown on a second line under the product name when it is
            // non-empty.
            String productBDC = getShortDescription(cartItems.get(i).getModel(), i, "");
            String productCode = documentWriter.getDescriptionOf(cartItems.get(i).getModel());


            if (!printOptions.isProductCodeEnabled() && !printOptions.isBarcodeEnabled()) {
                writeItemRow(sheet, productNameRowStyle, bdcRowStyle, valueRowStyle, rowNum, cartItems, i, row,
                        productBDC);
            } else {
                writeItemRowWithCode(sheet, productNameRowStyle, bdcRowStyle, valueRowStyle, rowNum, cartItems, i,
                        row, productBDC, productCode);
            }
        }
        return rowNum;
    }

    /**
     * Fills an item row that has no code column. It writes the serial number i + 1 at index 0 and
     * the name, plus the description on a new line, at 1, merged through 4. The quantity goes at
     * index 5, merged to 6 when units are enabled and to 8 when they are not; the unit then goes
     * at 7, merged with 8.
     */
    private void writeItemRow(HSSFSheet sheet, HSSFCellStyle productNameRowStyle, HSSFCellStyle bdcRowStyle,
                              HSSFCellStyle valueRowStyle, int rowNum, ArrayList<SectionGroup> cartItems,
                              int i, HSSFRow row, String productBDC) {

        HSSFCell snoCell = row.createCell(0);
        snoCell.setCellValue(String.valueOf((i + 1)));
        snoCell.setCellStyle(productNameRowStyle);

        HSSFCell productNameCell = row.createCell(1);
        String _mainNote = cartItems.get(i).getPrefix();
        if ((productBDC != null && !productBDC.equals(""))) {
            productNameCell.setCellValue(_mainNote + "\n" + productBDC);
        } else {
            productNameCell.setCellValue(cartItems.get(i).getPrefix());
        }

        productNameCell.setCellStyle(bdcRowStyle);

        HSSFCell qtyCell = row.createCell(5);
        qtyCell.setCellValue(cartItems.get(i).getFooter());
        qtyCell.setCellStyle(valueRowStyle);

        row.createCell(6).setCellStyle(bdcRowStyle);

        if (printOptions.isUnitEnabled()) {

            HSSFCell unitValueCell = row.createCell(7);
            unitValueCell.setCellValue(cartItems.get(i).getUnit());
            unitValueCell.setCellStyle(bdcRowStyle);

            addRows(sheet, new CellRangeAddress(rowNum, rowNum, 1, 4),
                    new CellRangeAddress(rowNum, rowNum, 5, 6), new CellRangeAddress(rowNum, rowNum, 7, 8));

        } else {

            row.createCell(7).setCellStyle(bdcRowStyle);

            sheet.addMergedRegion(new CellRangeAddress(rowNum, rowNum, 1, 4));
            sheet.addMergedRegion(new CellRangeAddress(rowNum, rowNum, 5, 8));
        }

        // Indices that are covered by merges but hold no text still get the row style.
        row.createCell(2).setCellStyle(bdcRowStyle);
        row.createCell(3).setCellStyle(bdcRowStyle);
        row.createCell(4).setCellStyle(bdcRowStyle);
        row.createCell(8).setCellStyle(bdcRowStyle);
    }

    /**
     * Starts from newStyledCell with center alignment, then sets the same hair borders again on
     * all four sides.
     */
    private HSSFCellStyle createDefaultStyle(HSSFWorkbook workbook) {

        HSSFCellStyle invoice_footer_card = newStyledCell(workbook, HSSFCellStyle.ALIGN_CENTER);

        invoice_footer_card.setBorderBottom(HSSFCellStyle.BORDER_HAIR);
        invoice_footer_card.setBorderLeft(HSSFCellStyle.BORDER_HAIR);
        invoice_footer_card.setBorderRight(HSSFCellStyle.BORDER_HAIR);
        invoice_footer_card.setBorderTop(HSSFCellStyle.BORDER_HAIR);

        return invoice_footer_card;
    }

    private HSSFCellStyle createCellStyle(HSSFWorkbook workbook, HSSFFont headerFont) {
        HSSFCellStyle customerCardStyle = workbook.createCellStyle();
        customerCardStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
        return customerCardStyle;
    }


    /**
     * Builds a right-aligned iText table with two columns in the ratio 2:5 at 40% of the page
     * width. It holds the signature label and either the customer's signature image or an empty
     * cell. The table is then added to orderTable as a single nested cell, and orderTable is
     * returned.
     */
    private com.itextpdf.text.pdf.PdfPTable addSignatureTable(com.itextpdf.text.pdf.PdfPTable orderTable, DataGateway cartItemStore1, Font smallBold) throws DocumentException, IOException {
        PdfPTable signatureTable = new PdfPTable(2);
        signatureTable.setWidthPercentage(40);
        signatureTable.setWidths(new int[]{2, 5});
        signatureTable.setHorizontalAlignment(Element.ALIGN_RIGHT);

        signatureTable.addCell(createTextCell(getString(R.string.signature),
                Element.ALIGN_LEFT, 2, 0, smallBold, 0));

        if (cartItemStore1.getCurrentUom().getSignaturePath() != null && !cartItemStore1.getCurrentUom().getSignaturePath().equals("")) {
            Image customerSignature = Image.getInstance(cartItemStore1.getCurrentUom().getSignaturePath());
            // The image is scaled to its width times its horizontal DPI, halved, and its height
            // times its vertical DPI, halved.
            customerSignature.scaleAbsolute(new Float(customerSignature.getWidth() * customerSignature.getDpiX() / 2).floatValue(), new Float(customerSignature.getHeight() * customerSignature.getDpiY() / 2).floatValue());
            signatureTable.addCell(createImageCell(customerSignature, 3, Element.ALIGN_LEFT, 2, 0));
        } else {
            signatureTable.addCell(createTextCell("", Element.ALIGN_LEFT, 2, 0,
                    smallBold, 0));
            signatureTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        }
        // Setting the default border of orderTable to zero means the nested table is added without
        // an outer border.
        orderTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        orderTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        orderTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        orderTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        orderTable.addCell(signatureTable);
        return orderTable;
    }


    /**
     * Collects the bonded Bluetooth devices and passes them, with the text to print, to
     * showDeviceDialog. If the device has no adapter, a toast is shown and nothing else happens.
     * If Bluetooth is off, a request to enable it is started with request code 0, but the method
     * does not wait for it and still reads the bonded devices, which can give an empty list.
     * Exceptions are only logged.
     */
    private void findPrinterAndPrint(final String text) {
        try {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                Toast.makeText(
                        getActivity(),
                        getActivity()
                                .getString(R.string.blu_Adp_not_ava),
                        Toast.LENGTH_LONG).show();
            } else {

                if (!bluetoothAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(
                            BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, 0);
                }
            }

            if (bluetoothAdapter != null) {
                Set<BluetoothDevice> pairedDevices = bluetoothAdapter
                        .getBondedDevices();
                ArrayList<BluetoothDevice> pairedDeviceArrayList = new ArrayList<BluetoothDevice>();

                if (pairedDevices.size() > 0) {
                    for (BluetoothDevice pairedDevice : pairedDevices) {
                        pairedDeviceArrayList.add(pairedDevice);
                    }
                }

                showDeviceDialog(pairedDeviceArrayList, text);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills an item row in the layout with a code column, matching writeTableHeader: the serial
     * number at 0, the name at 1 (merged through 3), the code at 4 (merged with 5) and the
     * quantity at 6. When units are enabled, the unit goes at 7 merged with 8; otherwise the
     * quantity group spans 6 to 8.
     */
    private void writeItemRowWithCode(HSSFSheet sheet, HSSFCellStyle productNameRowStyle, HSSFCellStyle bdcRowStyle,
                                      HSSFCellStyle valueRowStyle, int rowNum, ArrayList<SectionGroup> cartItems,
                                      int i, HSSFRow row, String productBDC, String productCode) {

        HSSFCell snoCell = row.createCell(0);
        snoCell.setCellValue(String.valueOf((i + 1)));
        snoCell.setCellStyle(productNameRowStyle);

        HSSFCell productNameCell = row.createCell(1);
        String _mainNote = cartItems.get(i).getPrefix();

        if ((productBDC != null && !productBDC.equals(""))) {
            productNameCell.setCellValue(_mainNote + "\n" + productBDC);
        } else {
            productNameCell.setCellValue(cartItems.get(i).getPrefix());
        }

        productNameCell.setCellStyle(bdcRowStyle);

        HSSFCell productRateCell = row.createCell(4);
        String modelString = cartItems.get(i).getModel();
        // The code cell shows the model and the code on two lines, such as "M1" then "/C9", when
        // both are present. Otherwise it shows whichever one is non-empty, or an empty string when
        // neither is.
        if (productCode != null && !productCode.equals("") && cartItems.get(i).getModel() != null && !cartItems.get(i).getModel().equals("")) {
            productRateCell.setCellValue(modelString + "\n/" + productCode);
        } else if (productCode.equals("") && !cartItems.get(i).getModel().equals("")) {
            productRateCell.setCellValue(cartItems.get(i).getModel());
        } else if (!productCode.equals("")) {
            productRateCell.setCellValue(productCode);
        } else {
            productRateCell.setCellValue("");
        }

        productRateCell.setCellStyle(valueRowStyle);

        HSSFCell productQuantityCell = row.createCell(6);
        productQuantityCell.setCellValue(cartItems.get(i).getFooter());
        productQuantityCell.setCellStyle(valueRowStyle);

        productQuantityCell.setCellStyle(valueRowStyle);

        if (printOptions.isUnitEnabled()) {

            HSSFCell totalTaxAmountCell = row.createCell(7);
            totalTaxAmountCell.setCellValue(cartItems.get(i).getUnit());
            totalTaxAmountCell.setCellStyle(bdcRowStyle);

            addRows(sheet, new CellRangeAddress(rowNum, rowNum, 1, 3),
                    new CellRangeAddress(rowNum, rowNum, 4, 5), new CellRangeAddress(rowNum, rowNum, 7, 8));

        } else {

            HSSFCell totalTaxAmountCell = row.createCell(7);
            totalTaxAmountCell.setCellStyle(bdcRowStyle);

            addRows(sheet, new CellRangeAddress(rowNum, rowNum, 1, 3),
                    new CellRangeAddress(rowNum, rowNum, 4, 5), new CellRangeAddress(rowNum, rowNum, 6, 8));
        }

        // Index 8 only gets the value style, because it always sits inside a merged group.
        HSSFCell totalAmountCell = row.createCell(8);
        totalAmountCell.setCellStyle(valueRowStyle);

        row.createCell(2).setCellStyle(bdcRowStyle);
        row.createCell(3).setCellStyle(bdcRowStyle);
        row.createCell(5).setCellStyle(bdcRowStyle);

    }


    /**
     * Prints a label and a value on a 24-character line, with the value pushed to the right. For
     * "Tea" and "5", 24 - 3 - 1 = 20 spaces come before "5". Labels longer than 20 characters are
     * split after the 20th character.
     */
    private void printRow24(String label, String strRate) {
        Log.d("StrVlaue" + label, "strLength" + label.length());
        Log.d("Str2Vlaue" + strRate, "strLength" + strRate.length());
        if (label.length() > 20) {
            //condition to check if string breaks into second line or not
            int count42 = 0;
            String string1 = label.substring(0, 20);
            Log.d("string1", "" + string1);
            writeText(string1);
            feedPaper();
            String string2 = label.substring(20);
            Log.d("string2", "" + string2);
            writeText(string2);
            int printSpaces = 0;
            // Here the padding is measured from the tail only. For a 26-character label and the
            // value "3", the tail is 6 characters, so 24 - 6 = 18 and 17 spaces are written before
            // "3".
            printSpaces = 24 - string2.length();
            if (printSpaces > strRate.length()) {
                count42 = (printSpaces - strRate.length());
            } else if (strRate.isEmpty()) {
            }
            String strr = new String(new char[count42]).replace("\0", " ") + strRate;
            strr.trim();
            writeText(strr);
        } else {
            writeText(label);
            // Short labels fit on one line, so the padding is just what is left after the label
            // and the value.
            int spaces = Math.max(0, 24 - label.length() - strRate.length());
            writeText(new String(new char[spaces])
                    .replace("\0", " ") + strRate);
        }
    }
    private PdfPTable createItemsTable(final Font headingFont, final Font cellFont, Boolean rateFlag) {
        final PdfPTable table = rateFlag ? new PdfPTable(4) : new PdfPTable(3);
        try {
            table.setWidthPercentage(100);
            if (rateFlag) {
                table.setWidths(new int[]{1, 5, 3, 2});
            } else {
                table.setWidths(new int[]{1, 5, 3});
            }
            table.addCell(createColoredHeaderCell("#", 1, 6f, 0, new CMYKColor(0, 13, 87, 3), 0.0f, 1.0f, 0.0f, 5.0f));
            table.addCell(createColoredHeaderCell(getString(R.string.product_name_head), 1, 6f, 0, new CMYKColor(0, 13, 87, 3), 0.0f, 1.0f, 0.0f, 0.0f));
            table.addCell(createColoredHeaderCell(getString(R.string.qty_hint), 1, 6f, 2, new CMYKColor(0, 13, 87, 3), 0.0f, 1.0f, 0.0f, 0.0f));
            if (rateFlag) {
                table.addCell(createColoredHeaderCell(getString(R.string.unit), 1, 6f, 2, new CMYKColor(0, 13, 87, 3), 0.0f, 1.0f, 0.0f, 0.0f));
            }
            addItemRows(table, headingFont, cellFont, rateFlag);
            if (rateFlag) {
                table.addCell(createColoredHeaderCell(" ", 4, 0, 1, BaseColor.WHITE, 0.0f, 1.0f, 0.0f, 0.0f));
            } else {
                table.addCell(createColoredHeaderCell(" ", 3, 0, 1, BaseColor.WHITE, 0.0f, 1.0f, 0.0f, 0.0f));
            }
        } catch (final DocumentException ex) {

        }
        return table;
    }

    private void addLogoCell2(final PdfPTable payTo, final DataGateway db) throws BadElementException, IOException {
        final PdfPTable inner = new PdfPTable(1);
        if (db.getCurrentUom().getLogoPath() != null && !db.getCurrentUom().getLogoPath().equals("")) {
            inner.setWidthPercentage(20);
            inner.setHorizontalAlignment(Element.ALIGN_CENTER);
            final Image image = Image.getInstance(db.getCurrentUom().getLogoPath());
            image.scaleAbsolute(new Float(image.getWidth() * image.getDpiX() / 2.0f), new Float(image.getHeight() * image.getDpiY() / 2.0f));
            inner.addCell(this.createImageCell(image, 0, 3, 3, 3));
            payTo.addCell(inner);
        } else {
            payTo.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            payTo.addCell("");
        }
    }

    private void writePrinterLine(final String line, final int style, final int align) {
        final byte[] format = {27, 33, 8};
        final byte[] boldf = {27, 33, 32};
        final byte[] underf = {27, 33, 16};
        final byte[] norm = {27, 33, 0};

        norm[2] |= 0x1;

        try {
            switch (style) {
                case 0: {
                    this.outputStream.write(norm);
                    break;
                }
                case 1: {
                    this.outputStream.write(format);
                    break;
                }
                case 2: {
                    this.outputStream.write(boldf);
                    break;
                }
                case 3: {
                    this.outputStream.write(underf);
                    break;
                }
            }
            switch (align) {
                case 0: {
                    this.outputStream.write(PrinterCommands.alignLeft);
                    break;
                }
                case 1: {
                    this.outputStream.write(PrinterCommands.alignCenter);
                    break;
                }
                case 2: {
                    this.outputStream.write(PrinterCommands.alignRight);
                    break;
                }
            }
            this.outputStream.write(line.getBytes());
            this.outputStream.write(10);
        } catch (final IOException ex) {
            ex.printStackTrace();
        }
    }

    private void saveOrderNumber(final MediaItem category) {
        if (category.getPosition() != 0) {
            final int orderNo = category.getPosition() + 1;
            final ArrayList<ConfigRecord> entries = new ArrayList<>();
            final ConfigRecord rec = new ConfigRecord();
            rec.setKey("purchase_order_number");
            rec.setValue(String.valueOf(orderNo));
            entries.add(rec);
            final RecordStore sp = new RecordStore(this.getActivity());
            final boolean flag = sp.containsKey("purchase_order_number");
            if (!flag) {
                sp.setEntries(entries);
                sp.saveEntries();
                Log.d("FS", "aa_so_seriefhghghs_add: " + sp.readRecord().getOrderSeries());
            } else {
                sp.setKey("purchase_order_number");
                sp.setLabel(String.valueOf(orderNo));
                sp.saveRecord();
                Log.d("FS", "aa_so_serkjhies_update: " + sp.readRecord().getOrderSeries());
            }
        }
    }

    private int fillHeaderBlock(final HSSFSheet out, final HSSFCellStyle emphasize, final HSSFCellStyle labelFont, final HSSFCellStyle rowFont, final HSSFCellStyle starStyle, final int cursorY) {
        int next;
        next = fillVendorBlock(out, labelFont, rowFont, cursorY);
        next = addItemRows(out, rowFont, next);
        return next;
    }

    private void styleCellBorders(final HSSFCellStyle borderStyle, final HSSFRow line, final HSSFCell anchor) {
        anchor.setCellStyle(borderStyle);
        final HSSFCell mid = line.createCell(1);
        mid.setCellStyle(borderStyle);
        final HSSFCell tail = line.createCell(2);
        tail.setCellStyle(borderStyle);
    }

    private ArrayList<InvoiceHeader> buildStockChanges(final Boolean isRate) {
        final ArrayList<InvoiceHeader> result = new ArrayList<>();
        ArrayList<CatalogNode> stocks = new ArrayList<>();
        try {
            final JSONArray raw = this.cartStore.getPurchaseCartItems();
            for (int t = 0; t < raw.length(); ++t) {
                final InvoiceHeader delta = new InvoiceHeader();
                final JSONObject payload = raw.getJSONObject(t);
                final String sc = payload.getString("product_code");
                final String sn = payload.getString("product_ShortName");
                final String sq = payload.getString("product_qty");
                String cleaned = sq;
                if (cleaned.contains(",")) {
                    cleaned = cleaned.replace(",", "");
                }
                final Double newQty = Double.parseDouble(cleaned);
                if (isRate) {
                    stocks = this.catalogHelper.getPurchaseOrderItems(this.orderPrefix, this.orderNumber);
                }
                for (int k = 0; k < this.productItems.size(); ++k) {
                    final InvoiceItem existingLine = this.productItems.get(k);
                    if (existingLine.getNote().equals(sc) && existingLine.getProductName().equals(sn)) {
                        if (isRate) {
                            if (this.operationType.equals("stock_added")) {
                                int j = 0;
                                while (j < stocks.size()) {
                                    final Double oldQty = stocks.get(j).getScale();
                                    if (existingLine.getNote().equals(stocks.get(j).getAlias()) && existingLine.getProductName().equals(stocks.get(j).getLabel())) {
                                        if (newQty > oldQty) {
                                            final Double variance = newQty - oldQty;
                                            delta.setWarehouse(this.orderPrefix + this.orderNumber);
                                            delta.setType(existingLine.getNote());
                                            delta.setReference(existingLine.getProductName());
                                            delta.setInvoiceNumber(this.navigator.getCurrentDateTime());
                                            delta.setStatus("Product Purchased");
                                            delta.setRemarks(String.valueOf(existingLine.getDiscount() + variance));
                                            delta.setCustomerName("+" + variance);
                                            delta.setPaymentMode("Stock In");
                                            result.add(delta);
                                        } else if (newQty.equals(oldQty)) {
                                            break;
                                        }
                                        else{
                                            final Double variance = oldQty- newQty;
                                            delta.setType(existingLine.getNote());
                                            delta.setReference(existingLine.getProductName());
                                            delta.setInvoiceNumber(this.navigator.getCurrentDateTime());
                                            delta.setStatus("Product Purchased");
                                            delta.setRemarks(String.valueOf(existingLine.getDiscount() - variance));
                                            delta.setCustomerName("-" + variance);
                                            delta.setPaymentMode("Stock out");
                                            result.add(delta);
                                        }
                                        break;
                                    } else {
                                        if (!this.containsItem(stocks, existingLine.getNote(), existingLine.getProductName())) {
                                            final Double updatedQty = existingLine.getDiscount() + newQty;
                                            delta.setWarehouse(this.orderPrefix + this.orderNumber);
                                            delta.setType(existingLine.getNote());
                                            delta.setReference(existingLine.getProductName());
                                            delta.setInvoiceNumber(this.navigator.getCurrentDateTime());
                                            delta.setStatus("Product Ordered");
                                            delta.setRemarks(String.valueOf(updatedQty));
                                            delta.setCustomerName("+" + newQty);
                                            delta.setPaymentMode("Stock In");
                                            result.add(delta);
                                            break;
                                        }
                                    }
                                    ++j;
                                }
                            }
                            else {
                                delta.setWarehouse(this.orderPrefix + this.orderNumber);
                                delta.setType(existingLine.getNote());
                                delta.setReference(existingLine.getProductName());
                                delta.setInvoiceNumber(this.navigator.getCurrentDateTime());
                                delta.setStatus("Product Purchased");
                                delta.setRemarks(String.valueOf(existingLine.getDiscount() + newQty));
                                delta.setCustomerName("+" + newQty);
                                delta.setPaymentMode("Stock In");
                                result.add(delta);
                            }
                        } else {
                            delta.setWarehouse(this.orderPrefix + this.orderNumber);
                            delta.setType(existingLine.getNote());
                            delta.setReference(existingLine.getProductName());
                            delta.setInvoiceNumber(this.navigator.getCurrentDateTime());
                            delta.setStatus("Product Purchased");
                            delta.setRemarks(String.valueOf(existingLine.getDiscount() + newQty));
                            delta.setCustomerName("+" + newQty);
                            delta.setPaymentMode("Stock In");
                            result.add(delta);
                        }
                    }
                }
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    private int fillVendorBlock(final HSSFSheet out, final HSSFCellStyle headerStyle, final HSSFCellStyle textStyle, final int cursorY) {
        int next = cursorY+2;

        final HSSFRow row = out.createRow(next);
        row.setHeight((short) 400);
        final HSSFCell labelCell = row.createCell(0);
        labelCell.setCellValue(getString(R.string.vendor_detail));
        labelCell.setCellStyle(headerStyle);
        final HSSFCell valueCell1 = row.createCell(1);
        valueCell1.setCellStyle(textStyle);
        final HSSFCell valueCell2 = row.createCell(2);
        valueCell2.setCellStyle(textStyle);
        out.addMergedRegion(new CellRangeAddress(next, next, 0, 2));
        return next;
    }

    private int fillDetailSection(final HSSFSheet out, final HSSFCellStyle headerStyle, final HSSFCellStyle rowStyle, final int cursorY, final int columnCount) {
        int next = cursorY;
        final DataGateway db = new DataGateway(this.getActivity());

        if (db.getCurrentUom().getFirmName() != null && !db.getCurrentUom().getFirmName().equals("")) {
            next = addOrderIdRow(out, headerStyle, db, next, columnCount);
        }
        next = fillContactRow(out, rowStyle, next, db, columnCount);
        next = fillDeliveryRow(out, rowStyle, db, next, columnCount);
        next = fillOrderRow(out, rowStyle, db, next, columnCount);
        if (!this.contactUsed.equals("yes") && !db.getCurrentUom().getContactNumber().equals("") && !db.getCurrentUom().getContactNumber().equals("0") && db.getCurrentUom().getGstNo() != null && !db.getCurrentUom().getGstNo().equals("") && db.getCurrentUom().getEmail() != null && !db.getCurrentUom().getEmail().equals("") && db.getCurrentUom().getAddress() != null && !db.getCurrentUom().getAddress().equals("")) {
          next = fillAddressRow(out, rowStyle, db, next);
        }
        return next;
    }

    private int fillContactRow(final HSSFSheet out, final HSSFCellStyle bodyStyle, final int cursorY, final DataGateway db, final int columnCount) {
        int next = cursorY;
        final HSSFRow row = out.createRow(next);
        final HSSFCell cell = row.createCell(0);
        Boolean flag = false;
        Log.d("eeeeee", "" + db.getCurrentUom().getCompanyName());
        if (!db.getCurrentUom().getContactNumber().equals("") && !db.getCurrentUom().getContactNumber().equals("0")) {
            cell.setCellValue(db.getCurrentUom().getContactNumber());
            flag = true;
            out.addMergedRegion(new CellRangeAddress(next, next, 0, 2));
        } else if (db.getCurrentUom().getGstNo() != null && !db.getCurrentUom().getGstNo().equals("")) {
            cell.setCellValue(db.getCurrentUom().getGstNo());
            flag = true;
            out.addMergedRegion(new CellRangeAddress(next, next, 0, 2));
        }
        else if(!flag && db.getCurrentUom().getEmail()!=null &&!db.getCurrentUom().getEmail().equals("")){
            cell.setCellValue(db.getCurrentUom().getEmail());
            defaultLabel = "yes";
            out.addMergedRegion(new CellRangeAddress(next, next, 0, 2));
        }
        else if ((db.getCurrentUom().getAddress() != null && !db.getCurrentUom().getAddress().equals("")) || (db.getCurrentUom().getCity() != null && !db.getCurrentUom().getCity().equals("")) || (db.getCurrentUom().getState() != null && !db.getCurrentUom().getState().equals("")) || (db.getCurrentUom().getCountry() != null && !db.getCurrentUom().getCountry().equals("")) || (db.getCurrentUom().getZipCode() != null && !db.getCurrentUom().getZipCode().equals(""))) {
            cell.setCellValue(db.getCurrentUom().getAddress() + "," + db.getCurrentUom().getCity() + "," + db.getCurrentUom().getState() + "," + db.getCurrentUom().getCountry() + "," + db.getCurrentUom().getZipCode());
            contactUsed = "yes";
            out.addMergedRegion(new CellRangeAddress(next, next, 0, 2));
        } else {
            cell.setCellValue("");
        }
        final HSSFCell deliveryCell = row.createCell(columnCount);
        deliveryCell.setCellValue(this.getString(R.string.date) + " " + this.orderDateString);
        out.addMergedRegion(new CellRangeAddress(next, next, columnCount, 8));
        ++next;
        return next;
    }

    private int fillDeliveryRow(final HSSFSheet out, final HSSFCellStyle bodyStyle, final DataGateway db, final int cursorY, final int columnCount) {
        int next = cursorY;
        final HSSFRow row = out.createRow(next);
        final HSSFCell cell = row.createCell(0);
        Log.d("eeeeggfgfee", "" + db.getCurrentUom().getContactName());
        if (!db.getCurrentUom().getContactNumber().equals("") && !db.getCurrentUom().getContactNumber().equals("0") && db.getCurrentUom().getGstNo() != null && !db.getCurrentUom().getGstNo().equals("")) {
            cell.setCellValue(String.valueOf(db.getCurrentUom().getGstNo()));
            out.addMergedRegion(new CellRangeAddress(next, next, 0, 2));
        } else {
            if (!this.defaultLabel.equals("yes") && db.getCurrentUom().getEmail() != null && !db.getCurrentUom().getEmail().equals("")) {
                cell.setCellValue(db.getCurrentUom().getEmail());
                out.addMergedRegion(new CellRangeAddress(next, next, 0, 2));
            }
            else if (!this.contactUsed.equals("yes")) {

                if ((db.getCurrentUom().getAddress() != null && !db.getCurrentUom().getAddress().equals("")) || (db.getCurrentUom().getCity() != null && !db.getCurrentUom().getCity().equals("")) || (db.getCurrentUom().getState() != null && !db.getCurrentUom().getState().equals("")) || (db.getCurrentUom().getCountry() != null && !db.getCurrentUom().getCountry().equals("")) || (db.getCurrentUom().getZipCode() != null && !db.getCurrentUom().getZipCode().equals(""))) {
                    cell.setCellValue(db.getCurrentUom().getAddress() + "," + db.getCurrentUom().getCity() + "," + db.getCurrentUom().getState() + "," + db.getCurrentUom().getCountry() + "," + db.getCurrentUom().getZipCode());
                    this.contactUsed = "yes";
                    out.addMergedRegion(new CellRangeAddress(next, next, 0, 2));
                }
            } else {
                cell.setCellValue("");
            }
        }
        final HSSFCell cell2 = row.createCell(columnCount);
        if (this.deliveryDate != null && !this.deliveryDate.equals("")) {
            cell2.setCellValue(this.getString(R.string.delivery_date_collon) + " " + this.deliveryDate);
        }
        out.addMergedRegion(new CellRangeAddress(next, next, columnCount, 8));
        ++next;
        return next;
    }

    private int fillAddressRow(final HSSFSheet out, final HSSFCellStyle bodyStyle, final DataGateway db, final int cursorY) {
        int next = cursorY;
        final HSSFRow row = out.createRow(next);
        final HSSFCell cell = row.createCell(0);
        Log.d("eeekkkddkkkkkk", "" + db.getCurrentUom().getAddressLine1());
        if ((db.getCurrentUom().getAddress() != null && !db.getCurrentUom().getAddress().equals("")) || (db.getCurrentUom().getCity() != null && !db.getCurrentUom().getCity().equals("")) || (db.getCurrentUom().getState() != null && !db.getCurrentUom().getState().equals("")) || (db.getCurrentUom().getCountry() != null && !db.getCurrentUom().getCountry().equals("")) || (db.getCurrentUom().getZipCode() != null && !db.getCurrentUom().getZipCode().equals(""))) {
            cell.setCellValue(this.formatAddress(db));
            out.addMergedRegion(new CellRangeAddress(next, next, 0, 2));
            ++next;
        } else {
            cell.setCellValue("");
        }
        return next;
    }

    private void updateLitreViews(final TextView rlitre, final TextView litre, final LinearLayout ltlayout, final View spilter) {
        if (this.printOptions.isLitreTotalShown()) {
            final String rprice = this.cartStore.getPurchaseVolumeTotal();
            if (rprice != null && !rprice.equals("") && !rprice.equals("0")) {
                rlitre.setVisibility(View.VISIBLE);
                rlitre.setText(rprice + "Ltr");
                litre.setVisibility(View.VISIBLE);
                ltlayout.setVisibility(View.VISIBLE);
                spilter.setVisibility(View.VISIBLE);
            }
        } else {
            rlitre.setVisibility(View.GONE);
            ltlayout.setVisibility(View.GONE);
            litre.setVisibility(View.GONE);
            spilter.setVisibility(View.GONE);
        }
        if (this.printOptions.isQtyTotalShown() || this.printOptions.isLitreTotalShown() || this.printOptions.isItemCountShown()) {
            spilter.setVisibility(View.VISIBLE);
        } else {
            spilter.setVisibility(View.GONE);
        }
    }
    private int fillOrderIdRow(final HSSFSheet out, final int cursorY, final int columnCount) {
        int next = cursorY;
        final HSSFRow row = out.createRow(next);
        final HSSFCell idCell = row.createCell(columnCount);
        if (this.printOptions.isOrderIdShown()) {
            if (this.orderPrefix != null && !this.orderPrefix.equals("")) {
                idCell.setCellValue(this.getString(R.string.order_id) + " #" + this.orderPrefix + this.orderNumber);
            } else {
                idCell.setCellValue(this.getString(R.string.order_id) + " #" + this.orderNumber);
            }
        } else {
            idCell.setCellValue("");
        }
        ++next;
        final HSSFRow row2 = out.createRow(next);
        final HSSFCell dateCell = row2.createCell(columnCount);
        dateCell.setCellValue(this.getString(R.string.date) + " " + this.orderDateString);
        ++next;
        final HSSFRow row3 = out.createRow(next);
        final HSSFCell deliveryCell2 = row3.createCell(columnCount);
        if (this.deliveryDate != null && !this.deliveryDate.equals("")) {
            deliveryCell2.setCellValue(this.getString(R.string.delivery_date_collon) + " " + this.deliveryDate);
        } else {
            deliveryCell2.setCellValue("");
        }
        final CellRangeAddress range = new CellRangeAddress(cursorY, cursorY, columnCount, 8);
        final CellRangeAddress range2 = new CellRangeAddress(next - 1, next - 1, columnCount, 8);
        final CellRangeAddress range3 = new CellRangeAddress(next, next, columnCount, 8);
        this.addRows(out, range, range2, range3);
        return next;
    }

    @Override
    public boolean onQueryTextSubmit(final String text) {
        this.searchView.clearFocus();
        return false;
    }

    private void printPaddedLine(final String value, final String suffix) {
        int positionToIncrement = 0;
        Log.d("StrVlaue" + value, "strLength" + value.length());
        Log.d("Str2Vlaue" + suffix, "strLength" + suffix.length());
        final StringBuilder builder;
        int i;
        final String strFinal;
        if (value.length() > 20) {
            final String string1 = value.substring(0, 20);
            Log.d("string1", "" + string1);
            this.writeText(string1);
            this.feedPaper();
            final String string2 = value.substring(20);
            Log.d("string2", "" + string2);
            this.writeText(string2);
            final int lengthAvailable = 32 - string2.length();
            if (lengthAvailable > suffix.length()) {

                positionToIncrement = lengthAvailable - suffix.length();
            } else {

                suffix.isEmpty();
            }
            builder = new StringBuilder();
            i = 0;
            while (i != positionToIncrement) {
                builder.append("\u0000");

                ++i;
            }
            strFinal = builder.toString().replace("\u0000", " ") + suffix;
            strFinal.trim();
            try {
                this.outputStream.write(PrinterCommands.alignRight);
                this.outputStream.write(strFinal.getBytes());
            } catch (final IOException e) {
                e.printStackTrace();
            }
        } else {
            this.writeText(value);
            // Pads the line to 32 columns; no padding when the text is already wider
            int lengthAvailable = Math.max(0, 32 - value.length() - suffix.length());
            final StringBuilder sb = new StringBuilder();
            int i2 = 0;
            while (i2 != lengthAvailable) {
                sb.append("\u0000");
                ++i2;
            }
            final String strFinal2 = sb.toString().replace("\u0000", " ") + suffix;
            this.writeText(strFinal2);
        }
    }

    private HSSFCellStyle newStyledCell(final HSSFWorkbook workbook, final short alignment) {
        final HSSFCellStyle cell = workbook.createCellStyle();
        cell.setBorderBottom(HSSFCellStyle.BORDER_HAIR);
        cell.setBorderLeft(HSSFCellStyle.BORDER_HAIR);
        cell.setBorderRight(HSSFCellStyle.BORDER_HAIR);
        cell.setBorderTop(HSSFCellStyle.BORDER_HAIR);
        cell.setAlignment(alignment);
        return cell;
    }

    private HSSFCellStyle newBorderedCell(final HSSFWorkbook workbook) {
        final HSSFCellStyle cell = workbook.createCellStyle();
        cell.setBorderBottom(HSSFCellStyle.BORDER_HAIR);
        cell.setBorderLeft(HSSFCellStyle.BORDER_HAIR);
        cell.setBorderRight(HSSFCellStyle.BORDER_HAIR);
        cell.setBorderTop(HSSFCellStyle.BORDER_HAIR);
        return cell;
    }

    private HSSFCellStyle newColoredCell(final HSSFWorkbook workbook, final HSSFFont font) {
        final HSSFCellStyle cell = workbook.createCellStyle();
        cell.setAlignment(HSSFCellStyle.ALIGN_CENTER);
        cell.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
        cell.setFont(font);
        return cell;
    }

    /*
     * Builds a purchase-order PDF with iText, adding in page order a bordered title, a three-column
     * info row (company details, logo, purchase id and dates), a vendor block, an item table, an
     * optional total-quantity box, a comment/signature row and a centred thank-you line. The fields
     * printOptions, orderPrefix, orderNumber, orderDateText2, deliveryDate, commentField, cartStore
     * and the vendorSpinner selection drive what appears, so they must be set before buildDocument
     * runs; printOptions starts null and is dereferenced throughout. Small cell factories share one
     * CMYK border colour and the getReportFontAsset font. Separate helpers write styled text lines to
     * outputStream, pass values to the v and y types, and report a written file with a toast.
     */
    private String newOrderFlag;

    private void writeOrderToFile(HSSFWorkbook workbook, FileOutputStream fos, String name) throws IOException {
        Log.d("writeToFile", "writeToFile");
        // Writing the data into the stream
        workbook.write(fos);
        fos.flush();
        Log.d("Check", "Check");
        fos.close();
        String text = name + " " +
                getString(R.string.excelGenerated);

        // getActivity() is null once the fragment is detached, so this must run while it is
        // attached.
        Toast toast = Toast.makeText(getActivity().getApplicationContext(),
                text, Toast.LENGTH_LONG);

        toast.show();
    }

    // Writes one line to the printer stream using the given text style and alignment
    private void printLine(String text, int type, int align) {

        // type picks one of these three-byte sequences to send before alignment; a type outside 0
        // to 3 sends no style bytes, and an align outside 0 to 2 sends no alignment bytes.
        byte[] normal = new byte[]{0x1B, 0x21, 0x08};
        byte[] bold = new byte[]{0x1B, 0x21, 0x20};
        byte[] extraLarge = new byte[]{0x1B, 0x21, 0x10};
        byte[] value = new byte[]{0x1B, 0x21, 0x00};
        // Runs before any write, so case 0 always sends the sequence with its last byte changed
        // from 0 to 1.
        value[2] |= 1;
        try {
            switch (type) {
                case 1:
                    outputStream.write(normal);
                    break;
                case 0:
                    outputStream.write(value);
                    break;
                case 2:
                    outputStream.write(bold);
                    break;
                case 3:
                    outputStream.write(extraLarge);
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
            // getBytes() uses the platform default charset, so characters outside it reach the
            // printer as replacement bytes.
            outputStream.write(text.getBytes());
            // Each call ends with a single 0x0A byte, so every call produces exactly one printed
            // line.
            outputStream.write(0x0A);
        } catch (IOException e) {
            // A failed write is only logged, so the style, alignment or text of this line may be
            // partly sent.
            e.printStackTrace();
        }
    }

    /**
     * Calls table.a once per range, in argument order.
     */
    private void addRows(HSSFSheet table, CellRangeAddress range1, CellRangeAddress range2, CellRangeAddress range3) {
        table.addMergedRegion(range1);
        table.addMergedRegion(range2);
        table.addMergedRegion(range3);
    }

    /**
     * Puts the thank-you text four rows below currentRow in column 2 and returns that row index;
     * for currentRow 10 it writes row 14, builds the range (14, 14, 2, 6) and returns 14.
     */
    private int addThankYouLine(HSSFSheet table, HSSFCellStyle defaultCellStyle, int currentRow) {
        String thankYouMessage = getString(R.string.thank_you);

        int lineOneRowIndex = currentRow + 4;
        HSSFCell cell = table.createRow(lineOneRowIndex).createCell(2);
        cell.setCellValue(thankYouMessage);
        cell.setCellStyle(defaultCellStyle);
        table.addMergedRegion(new CellRangeAddress(lineOneRowIndex, lineOneRowIndex, 2, 6));
        return lineOneRowIndex;
    }

    /**
     * Builds a full-width three-column vendor block with widths 3:2:2 (about 43%, 29%, 29%): a
     * coloured header row, the vendor name, one combined address line and the contact number, each
     * followed by blank cells to fill the row.
     */
    private PdfPTable createVendorTable(Font f, Font f1) {
        BannerText orderRecord = new BannerText();
        // The loaded order record replaces the fresh BannerText and supplies the address,
        // state and postal parts.
        orderRecord = orderPrinter.loadOrder(orderPrefix, orderNumber);
        float[] columnWidths = {3, 2, 2};
        PdfPTable table2 = new PdfPTable(3);
        try {

            table2.setWidthPercentage(100f);
            table2.setWidths(columnWidths);
            // Header arguments map to bottom padding 6, no top border, a 1-point bottom border,
            // right padding 0 and left padding 5 (0 on the two blank cells).
            table2.addCell(createColoredHeaderCell(getString(R.string.vendor_detail),
                    1, 6, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), 0f, 1f, 0f, 5f));
            table2.addCell(createColoredHeaderCell(" ",
                    1, 6, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), 0f, 1f, 0f, 0f));
            table2.addCell(createColoredHeaderCell(" ",
                    1, 6, Element.ALIGN_CENTER, new CMYKColor(0, 13, 87, 3), 0f, 1f, 0f, 0f));
            // Requires a selected vendor; with no selection the position is -1, the item is null
            // and vendor.getCode() throws.
            Listing vendor =
                    (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
            table2.addCell(createTextCell(vendor.getCode(), Element.ALIGN_LEFT, 0, 0, f, 0));
            table2.addCell(createTextCell("", Element.ALIGN_LEFT, 0, 0, f, 0));
            table2.addCell(createTextCell("", Element.ALIGN_LEFT, 0, 0, f, 0));
            String lineItem1 = "";
            // The address parts are joined with ", " in a fixed order: order address, then the
            // vendor's city (or newOrderFlag when the vendor has none), state and postal code; with
            // parts A, none, B and C the line is "A, B, C".
            if (!(orderRecord.getAddress() == null) && !(orderRecord.getAddress().equals(""))) {
                String st = orderRecord.getAddress().trim();
                lineItem1 = st;
            }
            if (!(vendor.getName() == null) && !(vendor.getName().equals(""))) {
                String st = vendor.getName().trim();
                if (lineItem1.trim().equals("")) {
                    lineItem1 = st;
                } else {
                    lineItem1 = lineItem1 + ", " + st;
                }
            } else if (!(newOrderFlag == null) && !(newOrderFlag.equals(""))) {
                String st = newOrderFlag;
                if (lineItem1.trim().equals("")) {
                    lineItem1 = st;
                } else {
                    lineItem1 = lineItem1 + ", " + st;
                }
            }
            if (!(orderRecord.getState() == null) && !(orderRecord.getState().equals(""))) {
                String st = orderRecord.getState().trim();
                if (lineItem1.trim().equals("")) {
                    lineItem1 = st;
                } else {
                    lineItem1 = lineItem1 + ", " + st;
                }
            }
            if (!(orderRecord.getPostalCode() == null) && !(orderRecord.getPostalCode().equals(""))) {
                String st = orderRecord.getPostalCode().trim();
                if (lineItem1.trim().equals("")) {
                    lineItem1 = st;
                } else {
                    lineItem1 = lineItem1 + ", " + st;
                }
            }
            String lineItem2 = "";
            String lineItem3 = "";
            // lineItem2 and lineItem3 stay empty, so the address sits in the first column and the
            // other two get empty left-aligned cells.
            addCellsRow(table2, lineItem1, lineItem2, lineItem3);
            table2.addCell(createTextCell(String.valueOf(vendor.getPrice()), Element.ALIGN_LEFT, 0, 0, f1, 0));
            table2.addCell(createTextCell("", Element.ALIGN_LEFT, 0, 0, f1, 0));
            table2.addCell(createTextCell("", Element.ALIGN_LEFT, 0, 0, f1, 0));
        } catch (DocumentException de) {

        }


        return table2;

    }

    private void buildDocument(final Document document, String orderDate, final Font fontSmallBold, final Font fontPlain,
                               final Font fontHeading, final Font fontInfo, Font fontParticular, Font fontSmallItalic,
                               Font fontTitle, Font fontHeading2, Font fontHeading3) throws DocumentException, IOException {
        // A new DataGateway is created for each build and shared by the info and comment sections.
        final DataGateway dataGateway = new DataGateway(getActivity());
        PdfPTable table = new PdfPTable(1);
        table.setWidthPercentage(100);
        PdfPCell cell1 = createTitleCell(getString(R.string.Purchase_order),
                1, Element.ALIGN_CENTER);
        table.addCell(cell1);
        // The title table is added first so it heads the page; each later document.add appends
        // below it.
        document.add(table);

        addInfoSection(document, dataGateway, fontSmallItalic, fontInfo, fontPlain, fontSmallBold);
        PdfPTable table3 = new PdfPTable(3);
        PdfPTable table4 = createVendorTable(fontPlain, fontTitle);
        table4.setSpacingAfter(10f);
        document.add(table4);
        PdfPTable itemsTable;

        // Either flag chooses buildItemTable, otherwise createItemsTable; both receive the same
        // fonts and column settings.
        if (printOptions.isItemImageEnabled() || printOptions.isItemDescriptionEnabled()){
            itemsTable = buildItemTable(fontPlain,
                    fontHeading2, printOptions.getColumnSettings());
        }else {
            itemsTable = createItemsTable(fontPlain,
                    fontHeading2, printOptions.getColumnSettings());
        }
        itemsTable.setSpacingAfter(2f);
        document.add(itemsTable);

        // The box is 38% wide with two equal columns, right-aligned under the items, and is
        // skipped entirely when the flag is off.
        if (printOptions.isTotalQuantityEnabled()) {
            PdfPTable table5 = new PdfPTable(2);
            table5.setWidthPercentage(38);
            table5.setHorizontalAlignment(Element.ALIGN_RIGHT);
            float itemmain5[] = {3, 3};
            table5.setWidths(itemmain5);

            table5.addCell(createTextCell(getString(R.string.total_quantity),
                    Element.ALIGN_LEFT, 0, 0, fontPlain, 4));
            table5.addCell(createTextCell(cartStore.getPurchaseQtyTotal(),
                    Element.ALIGN_RIGHT, 0, 0, fontSmallBold, 4));
            // In this call colspan is 2, alignment 1 is centred and the 1f lands on the top border
            // width, giving a white spacer row with a rule above it under the quantity row.
            table5.addCell(createColoredHeaderCell(" ",
                    2, 0f, 1, BaseColor.WHITE, 1f, 0f, 0f, 0f));
            document.add(table5);
        }
        addCommentSection(document, orderDate, dataGateway, fontPlain, fontSmallBold);
        // Always added, whatever printOptions holds, as the last element of the document.
        Paragraph paragraph1 = new Paragraph(getString(R.string.thank_you), fontHeading3);
        paragraph1.setAlignment(Element.ALIGN_CENTER);
        document.add(paragraph1);
    }


    private void addCommentSection(Document document, String orderDate, DataGateway dataGateway, Font fontSmallBold, Font fontPlain) throws DocumentException, IOException {
        Paragraph paragraph = new Paragraph();
        paragraph.setSpacingAfter(5f);
        float[] columnWidths2 = {2, 2};
        PdfPTable table = new PdfPTable(2);
        table.setWidthPercentage(100);
        table.setWidths(columnWidths2);
        // A blank comment with signature off still adds the empty two-column table, so the spacing
        // after the paragraph is kept.
        if (commentField.getText().toString() != null &&
                commentField.getText().toString().trim().equals("") && !printOptions.isSignatureEnabled()) {
            table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            paragraph.add(table);
            document.add(paragraph);
        } else {
            // A comment reading "null" is treated the same as an empty one.
            if (!(commentField.getText().toString().trim().equals("")) && !(commentField.getText().toString().trim().equals("null"))) {
                Phrase phrase = new Phrase();
                phrase.add(new Chunk(getString(R.string.comment), fontSmallBold));
                phrase.add(
                        new Chunk(" " + commentField.getText().toString().trim(), fontPlain));
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                table.addCell(phrase);

            } else {
                // Blank text still fills the first column so that the signature or blank cell
                // lands in the second.
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                table.addCell("");
            }
            if (printOptions.isSignatureEnabled()) {
                addSignatureTable(table, dataGateway, fontSmallBold);
            } else {
                // The empty cell completes the two-cell row; iText drops a last row that has too
                // few cells.
                table.addCell("");
            }
            paragraph.add(table);
            document.add(paragraph);
        }
    }


    private PdfPCell createTitleCell(String value, int colspan, int align) {
        // 14-point bold black, Identity-H encoding and embedded, so characters from the report
        // font asset render.
        Font mono = FontFactory.getFont(getReportFontAsset(), BaseFont.IDENTITY_H, true, 14, Font.BOLD, BaseColor.BLACK);
        PdfPCell cell = new PdfPCell(new Phrase(value, mono));
        cell.setColspan(colspan);
        cell.setHorizontalAlignment(align);
        cell.setPaddingBottom(6);
        // NO_BORDER clears all sides, then the 1-point top and bottom widths turn only those two
        // sides back on in the shared CMYK colour.
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setUseVariableBorders(true);
        cell.setBorderWidthBottom(1f);
        cell.setBorderWidthTop(1f);
        cell.setBorderColor(new CMYKColor(0, 13, 87, 3));
        return cell;
    }

    /**
     * Fills one three-column row: with company info on, company details, the second logo cell and
     * dates at widths 3:2:3; with it off, the logo cell, details and dates at 2:3:3.
     */
    private void addInfoSection(Document document, DataGateway dataGateway,
                                Font fontInfo, Font fontSmallBold, Font fontHeading,
                                Font fontPlain) throws DocumentException, IOException {
        Paragraph detailsParagraph = new Paragraph();
        PdfPTable table = new PdfPTable(3);
        table.setWidthPercentage(100);
        table.setSpacingBefore(4);
        table.setSpacingAfter(2f);
        if (printOptions.isCompanyInfoEnabled() && printOptions.isCompanyInfoEnabled() != null) {
            table.setWidths(new float[]{3, 2, 3});
        } else {
            table.setWidths(new float[]{2, 3, 3});
        }
        // When company info is off, addVendorDetails still runs but only adds a blank cell, so all
        // three columns are filled.
        if (printOptions.isCompanyInfoEnabled() && printOptions.isCompanyInfoEnabled() != null) addVendorDetails(table, dataGateway, fontHeading);
        else addLogoCell(table, dataGateway);
        if (printOptions.isCompanyInfoEnabled() && printOptions.isCompanyInfoEnabled() != null) addLogoCell2(table, dataGateway);
        else addVendorDetails(table, dataGateway, fontHeading);
        addDateSection(table, fontHeading, fontPlain);
        detailsParagraph.add(table);
        document.add(detailsParagraph);
    }

    /**
     * Builds a right-aligned inner table at 50% of its cell holding the purchase id, the date and
     * an optional delivery date, then adds it as the third column.
     */
    private void addDateSection(PdfPTable table, Font fontInfo, Font fontSmallBold) {
        PdfPTable innerTable = new PdfPTable(1);
        innerTable.setWidthPercentage(50);
        innerTable.setHorizontalAlignment(Element.ALIGN_RIGHT);
        if(printOptions.isPurchaseIdEnabled()){
            // With prefix "PO" and number 42 the id reads "#PO42"; with no prefix it reads "#42".
            if (orderPrefix != null && !orderPrefix.equals(""))
                addLabeledRow(innerTable, getString(R.string.purchase_id),
                        "#" + orderPrefix+orderNumber, fontInfo, fontSmallBold);
            else
                addLabeledRow(innerTable, getString(R.string.purchase_id),
                        "#" + orderNumber, fontInfo, fontSmallBold);
        }

        // orderDateText2 is shown as the form holds it; both branches below add the date row
        // whether or not it is empty.
        String orderDate = orderDateText2;
        if (!(orderDate == null) && !(orderDate.equals(""))) {
            addLabeledRow(innerTable, getString(R.string.date), orderDate, fontInfo, fontSmallBold);
        } else {
            addLabeledRow(innerTable, getString(R.string.date), orderDate, fontInfo, fontSmallBold);
        }
        if (!(deliveryDate == null) && !(deliveryDate.equals(""))) {
            addLabeledRow(innerTable, getString(R.string.delivery_date_collon), deliveryDate, fontInfo, fontSmallBold);
        }
        // addCell(PdfPTable) wraps the inner table in a copy of the default cell, so the border
        // must be cleared first to avoid a frame.
        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        table.addCell(innerTable);
    }

    private void addLogoCell(PdfPTable table, DataGateway dataGateway) throws BadElementException, IOException {
        PdfPTable table2 = new PdfPTable(1);
        table2.setWidthPercentage(20);
        table2.setHorizontalAlignment(Element.ALIGN_LEFT);
        // Both the disabled case and a missing image location add a blank cell, keeping the outer
        // three-column row complete.
        if (printOptions.isCompanyInfoEnabled()) {

            if (!(dataGateway.getCurrentUom().getRowId() == null) && !(dataGateway.getCurrentUom().getRowId().equals(""))) {
                // The image is loaded from the location returned by getRowId().
                Image imd = Image.getInstance(dataGateway.getCurrentUom().getRowId());
                // The target size is pixel size times DPI over two, e.g. 100 pixels at dpiX 72
                // gives 3600 points; the cell below is built to fit the image, which then scales
                // it to the column.
                imd.scaleAbsolute(new Float(imd.getWidth() * imd.getDpiX() / 2).floatValue(),
                        new Float(imd.getHeight() * imd.getDpiY() / 2).floatValue());
                PdfPCell cell = createImageCell(imd, 0, 3, 3, 3);
                table2.addCell(cell);

                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                table.addCell(table2);
            } else {
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                table.addCell("");
            }
        } else {
            {
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                table.addCell("");
            }
        }

    }

    private PdfPCell createImageCell(Image img, int top, int bottom, int left, int right) {
        // The true flag fits the image to the cell width; with the call above the padding is top 0
        // and bottom, left and right 3.
        PdfPCell cell = new PdfPCell(img, true);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingBottom(bottom);
        cell.setPaddingLeft(left);
        cell.setPaddingTop(top);
        cell.setPaddingRight(right);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        return cell;
    }

    /**
     * Puts title and value in one left-padded-zero cell, with the value on a new line under the
     * title.
     */
    private void addTitledCell(PdfPTable table, String title, String value, Font titleFont, Font valueFont, int horizontalAlignment) {
        Phrase phrase = new Phrase();
        phrase.add(new Chunk(title, titleFont));
        phrase.add(new Chunk("\n" + value, valueFont));
        PdfPCell cell = createPhraseCell(phrase, horizontalAlignment, 0, 0);
        table.addCell(cell);
    }

    private void addLabeledRow(PdfPTable table, String label, String value, Font labelFont, Font valueFont) {
        Phrase phrase = new Phrase();
        phrase.add(new Chunk(label, labelFont));
        phrase.add(new Chunk(" " + value, valueFont));
        // The padding depends on the deliveryDate field, not on this row's label, so every row in
        // the inner table shifts together when a delivery date exists.
        if (!(deliveryDate == null) && !(deliveryDate.equals(""))) {
            PdfPCell cell = createPhraseCell(phrase, Element.ALIGN_LEFT, 0, 34);
            table.addCell(cell);
        } else {
            PdfPCell cell = createPhraseCell(phrase, Element.ALIGN_LEFT, 0, 80);
            table.addCell(cell);
        }

    }

    /**
     * The last argument is bottom padding, not top; the total-quantity cells pass 4 there.
     */
    private PdfPCell createTextCell(String string, int horizontalAlignment, int paddingLeft, int paddingRight, Font font, int paddingBottom) {
        PdfPCell cell = new PdfPCell(new Phrase(string, font));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingLeft(paddingLeft);
        cell.setPaddingRight(paddingRight);
        cell.setPaddingBottom(paddingBottom);
        cell.setHorizontalAlignment(horizontalAlignment);
        return cell;
    }

    /**
     * Adds one nested cell of company lines taken from dataGateway.getCurrentUom(): the firm's name
     * in fontInfo first, then its GST number, e-mail and contact number when present, then formatAddress;
     * a missing name gives a single blank cell.
     */
    private void addVendorDetails(PdfPTable table, DataGateway dataGateway, Font fontInfo) {
        PdfPTable table2 = new PdfPTable(1);
        if (printOptions.isCompanyInfoEnabled() && printOptions.isCompanyInfoEnabled() != null) {
            if (!(dataGateway.getCurrentUom().getCompanyName() == null) && !(dataGateway.getCurrentUom().getCompanyName().equals(""))) {
                // Width and alignment are set only in the filled branch; the blank-cell branches
                // keep the table defaults.
                table2.setWidthPercentage(50);
                table2.setHorizontalAlignment(Element.ALIGN_LEFT);
                PdfPCell c1 = createTextCell(dataGateway.getCurrentUom().getCompanyName().trim(),
                        Element.ALIGN_LEFT, 0, 0, fontInfo, 0);
                table2.addCell(c1);
                if (!(dataGateway.getCurrentUom().getGstNo() == null) && !(dataGateway.getCurrentUom().getGstNo().equals(""))) {
                    table2.addCell(createSmallCell(dataGateway.getCurrentUom().getGstNo().trim(), Element.ALIGN_LEFT));
                }
                if (!(dataGateway.getCurrentUom().getEmail().equals(""))) {
                    table2.addCell(createSmallCell(String.valueOf(dataGateway.getCurrentUom().getEmail()), Element.ALIGN_LEFT));
                }
                if (!(dataGateway.getCurrentUom().getPrice() == null) && !(dataGateway.getCurrentUom().getPrice().equals(""))) {
                    table2.addCell(createSmallCell(dataGateway.getCurrentUom().getPrice().trim(), Element.ALIGN_LEFT));
                }
                table2.addCell(createSmallCell(formatAddress(dataGateway), Element.ALIGN_LEFT));
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                table.addCell(table2);
            } else {
                table2.addCell(createSmallCell("", Element.ALIGN_LEFT));
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                table.addCell(table2);
            }
        } else {
            table2.addCell(createSmallCell("", Element.ALIGN_LEFT));
            table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            table.addCell(table2);
        }
    }

    private PdfPCell createSmallCell(String string, int horizontalAlignment) {
        // 12-point normal dark grey in the embedded report font, used for the company lines.
        Font font = FontFactory.getFont(getReportFontAsset(), BaseFont.IDENTITY_H, true, 12, Font.NORMAL, BaseColor.DARK_GRAY);
        PdfPCell cell = new PdfPCell(new Phrase(string, font));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(horizontalAlignment);
        return cell;
    }

    /**
     * Only builds the File object; the permission flags take effect only if the file already
     * exists, and their boolean results are ignored.
     */
    private File createReadableFile(File reportFolder, String fileName) {
        File file = new File(reportFolder, fileName);
        file.setReadable(true);
        file.setExecutable(true);
        file.setWritable(true);
        return file;
    }

    /**
     * paddingBottom is a float, while paddingLeft is an int taken from addLabeledRow's 34 or 80.
     */
    private PdfPCell createPhraseCell(Phrase phrase, int horizontalAlignment, float paddingBottom, int paddingLeft) {
        PdfPCell cell = new PdfPCell(phrase);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingBottom(paddingBottom);
        cell.setPaddingLeft(paddingLeft);
        cell.setHorizontalAlignment(horizontalAlignment);
        return cell;
    }

    private PdfPCell createPlainCell(String string, int horizontalAlignment, float bottom, float right) {
        // Uses built-in 14-point Times Roman instead of the report font asset, so these cells
        // differ from the others.
        Font font = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.NORMAL, BaseColor.DARK_GRAY);
        PdfPCell cell = new PdfPCell(new Phrase(string, font));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingBottom(bottom);
        cell.setPaddingRight(right);
        cell.setHorizontalAlignment(horizontalAlignment);
        return cell;
    }

    /**
     * paddingTop and paddingBottom2 set the top and bottom border widths, not padding; only
     * paddingBottom, paddingLeft and paddingRight are real padding.
     */
    private PdfPCell createColoredHeaderCell(String title, int colspan, float paddingBottom, int horizontalAlignment, BaseColor color, float paddingTop, float paddingBottom2, float paddingRight, float paddingLeft) {
        Font font = FontFactory.getFont(getReportFontAsset(), BaseFont.IDENTITY_H, true, 13, Font.BOLD, BaseColor.BLACK);
        PdfPCell cell = new PdfPCell(new Phrase(title, font));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setColspan(colspan);
        cell.setHorizontalAlignment(horizontalAlignment);
        cell.setPaddingBottom(paddingBottom);
        cell.setPaddingLeft(paddingLeft);
        cell.setPaddingRight(paddingRight);
        // Variable borders let the top and bottom widths differ, with both drawn in the shared
        // CMYK colour.
        cell.setUseVariableBorders(true);
        cell.setBorderWidthTop(paddingTop);
        cell.setBorderWidthBottom(paddingBottom2);
        cell.setBorderColor(new CMYKColor(0, 13, 87, 3));
        cell.setBackgroundColor(color);
        return cell;
    }

    private void addCellsRow(PdfPTable table, String lineItem1, String lineItem2, String lineItem3) {

        // Null or the literal text "null" gives a single-space cell, so each of the three columns
        // always receives one cell.
        if ((lineItem1 == null || lineItem1.equals("null"))) {
            table.addCell(createPlainCell(" ", Element.ALIGN_LEFT, 0, 0));
        } else {
            table.addCell(createPlainCell(lineItem1, Element.ALIGN_LEFT, 0, 0));
        }
        // Blank placeholders in the second and third columns are centred, while real text there is
        // left-aligned.
        if ((lineItem2 == null) || (lineItem2.equals("null"))) {
            table.addCell(createPlainCell(" ", Element.ALIGN_CENTER, 0, 0));
        } else {
            table.addCell(createPlainCell(lineItem2, Element.ALIGN_LEFT, 0, 0));
        }
        if ((lineItem3 == null) || (lineItem3.equals("null"))) {
            table.addCell(createPlainCell(" ", Element.ALIGN_CENTER, 0, 0));
        } else {
            table.addCell(createPlainCell(lineItem3, Element.ALIGN_LEFT, 0, 0));
        }
    }

    /*
     * Builds a purchase order without rate columns from the purchase cart. Cart lines from
     * CartPreferences are laid out as an iText PDF table whose columns follow the ConfigRecord print
     * options, and an order record (MediaItem) is assembled from the form fields, the vendor and
     * broker spinners and the cart totals. A Bluetooth device can be picked from a dialog, connected
     * over RFCOMM on a background task, and sent text lines through the socket's output stream.
     * printOptions, cartStore, dbHelper and the form views are shared fields that the builders
     * dereference directly, so they must be set before any table, summary or order is built.
     */

    @Override
    public boolean onQueryTextChange(String query) {
        if (this.orderModel != null) {
            this.orderModel.filterItems(query);
        }
        return false;
    }

    /**
     * Appends one row per cart item after the header cells: a running number, the name with its
     * short description, a code cell when code or barcode printing is on, the quantity, and the
     * unit when includeUnit is true. includeUnit must be the same value used to size the table in
     * buildItemTable.
     */
    private void addItemRows(PdfPTable table, Font font, Font font1, Boolean includeUnit) {
        ArrayList<SectionGroup> partList = getCartItems();
        for (int index = 0; index < partList.size(); index++) {
            String code = partList.get(index).getProductCode();
            String productName = excelManager.getBarcode(partList.get(index).getProductCode());
            String shortDesc = getShortDescription(code, index, "");
            // Row numbers are 1-based, so index 0 prints "1".
            int self = index + 1;
            table.addCell(createTextCell(String.valueOf(self), 0, 5, 0, font1, 0));
            // The literal text "null" is treated like a missing name and prints a blank cell.
            if (partList.get(index).getProductName() == null || partList.get(index).getProductName().equals("null")) {
                table.addCell(createSmallCell("  ", 1));
            } else {
                addTitledCell(table, partList.get(index).getProductName(), shortDesc, font, font1, 0);
            }
            // All three branches add the same cell, so the code column is filled whenever either
            // option is on.
            if (this.printOptions.isProductCodeEnabled() && this.printOptions.isBarcodeEnabled()) {
                addTitledCell(table, code, productName, font1, font1, 2);
            } else if (this.printOptions.isProductCodeEnabled()) {
                addTitledCell(table, code, productName, font1, font1, 2);
            } else if (this.printOptions.isBarcodeEnabled()) {
                addTitledCell(table, code, productName, font1, font1, 2);
            }
            // The quantity is printed as stored text, with no number formatting; missing or "null"
            // gives a blank cell.
            if (partList.get(index).getQuantity() != null && !partList.get(index).getQuantity().equals("null")) {
                table.addCell(createTextCell(partList.get(index).getQuantity(), 2, 0, 0, font1, 0));
            } else {
                table.addCell(createTextCell("  ", 1, 0, 0, font1, 0));
            }
            if (includeUnit) {
                if (partList.get(index).getUnit() == null || partList.get(index).getUnit().equals("null")) {
                    table.addCell(createTextCell(" ", 2, 0, 0, font1, 0));
                } else {
                    table.addCell(createTextCell(partList.get(index).getUnit(), 2, 0, 0, font1, 0));
                }
            }
        }
    }

    /**
     * Scans the product's attributes for one named "Short Description" and returns its value in
     * parentheses, e.g. "500 g" becomes "(500 g)"; a null or empty value gives "". If several
     * attributes match, the last one wins. When the option is off or nothing matches, the
     * shortDesc argument comes back unchanged.
     */
    private String getShortDescription(String code, int index, String shortDesc) {
        new ArrayList<>();
        if (printOptions.isShortDescriptionEnabled()) {
            ArrayList productAttributeShortName = excelManager.getAttributesFor(code);
            for (int j = 0; j < productAttributeShortName.size(); j++) {
                if (((ProductAttribute) productAttributeShortName.get(j)).getAttributeName().equals("Short Description")) {
                    if (((ProductAttribute) productAttributeShortName.get(j)).getAttributeValue() == null || ((ProductAttribute) productAttributeShortName.get(j)).getAttributeValue().equals("")) {
                        shortDesc = "";
                    } else {
                        shortDesc = "(" + ((ProductAttribute) productAttributeShortName.get(j)).getAttributeValue() + ")";
                    }
                }
            }
        }
        return shortDesc;
    }

    /**
     * Builds a 5-column table with a unit column or a 4-column one without it, using relative
     * widths 1:5:3:2:2 or 1:5:3:2. With the unit column the widths sum to 13, so the name column
     * gets 5/13 of the page width, about 38%. The header row is added first, then the item rows,
     * then one closing white cell. A DocumentException from setWidths is swallowed, and the table
     * is returned as built so far.
     */
    private PdfPTable buildItemTable(Font font, Font font1, Boolean includeUnit) {
        PdfPTable t = includeUnit ? new PdfPTable(5) : new PdfPTable(4);
        try {
            int[] widths;
            t.setWidthPercentage(100f);
            if (includeUnit) {
                widths = new int[]{1, 5, 3, 2, 2};
                t.setWidths(widths);
            } else {
                widths = new int[]{1, 5, 3, 2};
                t.setWidths(widths);
            }
            // Every header cell uses the same CMYK fill; only the "#" cell passes a nonzero last
            // argument.
            t.addCell(createColoredHeaderCell("#", 1, 6, 0, new CMYKColor(0, 13, 87, 3), 0f, 1f, 0f, 5f));
            t.addCell(createColoredHeaderCell(getString(R.string.product_name_head), 1, 6, 0, new CMYKColor(0, 13, 87, 3), 0f, 1f, 0f, 0f));
            t.addCell(createColoredHeaderCell(getString(R.string.code) + "/" + getString(R.string.product_barcode), 1, 6, 2, new CMYKColor(0, 13, 87, 3), 0f, 1f, 0f, 0f));
            t.addCell(createColoredHeaderCell(getString(R.string.qty_hint), 1, 6, 2, new CMYKColor(0, 13, 87, 3), 0f, 1f, 0f, 0f));
            if (includeUnit) {
                t.addCell(createColoredHeaderCell(getString(R.string.unit), 1, 6, 2, new CMYKColor(0, 13, 87, 3), 0f, 1f, 0f, 0f));
            }
            addItemRows(t, font, font1, includeUnit);
            // The closing cell receives the column count, 5 or 4, so it follows the same
            // includeUnit choice as the header.
            if (includeUnit) {
                t.addCell(createColoredHeaderCell(" ", 5, 0, 1, BaseColor.WHITE, 0f, 1f, 0f, 0f));
            } else {
                t.addCell(createColoredHeaderCell(" ", 4, 0, 1, BaseColor.WHITE, 0f, 1f, 0f, 0f));
            }
        } catch (DocumentException e) {
        }
        return t;
    }

    /**
     * Returns true when any node has both the given alias and the given label; the scan keeps
     * going after a match, and an empty list gives false.
     */
    private Boolean containsItem(ArrayList<CatalogNode> items, String alias, String label) {
        int i = 0;
        Boolean b = false;
        for (; i < items.size(); i++) {
            CatalogNode item = items.get(i);
            if (item.getAlias().equals(alias)) {
                if (item.getLabel().equals(label)) {
                    b = true;
                }
            }
        }
        return b;
    }

    /**
     * Fills a MediaItem from the form. Comment text goes to host, reformatted order and delivery
     * dates to slug and key, vendor price, name and code to url, remark and source, the current
     * profile id to subtitle, and the cart weight, volume and quantity totals to region, heading
     * and tag. Draft and final orders differ only in hash: a draft gets "", a final order gets the
     * current date in slashed form.
     */
    private MediaItem buildSalesOrder(Boolean isDraft) {
        VendorSearchableSpinner vendorPicker = this.vendorSpinner;
        // The vendor spinner's items are cast to Listing, so its adapter must hold Listing
        // entries.
        Listing selectedVendor = (Listing) vendorPicker.getItemAtPosition(vendorPicker.getSelectedItemPosition());
        MediaItem salesOrder = new MediaItem();
        salesOrder.setHost(this.commentField.getText().toString().trim());
        if (isDraft) {
            salesOrder.setSlug(this.navigator.reformatToDefault(this.orderDateText2.trim()));
            if (this.deliveryDate.equals("")) {
                salesOrder.setKey("");
            } else {
                salesOrder.setKey(this.navigator.reformatToDefault(this.deliveryDate));
            }
        } else {
            salesOrder.setSlug(this.navigator.reformatToDefault(this.orderDateText2.trim()));
            if (this.deliveryDate.equals("")) {
                salesOrder.setKey("");
            } else {
                salesOrder.setKey(this.navigator.reformatToDefault(this.deliveryDate));
            }
        }
        salesOrder.setUrl(selectedVendor.getPrice());
        salesOrder.setRemark(selectedVendor.getName());
        salesOrder.setSubtitle(this.cartItemStore.getCurrentProfile().getId());
        salesOrder.setRegion(this.cartStore.getPurchaseWeightTotal());
        salesOrder.setHeading(this.cartStore.getPurchaseVolumeTotal());
        salesOrder.setTag(this.cartStore.getPurchaseQtyTotal());
        salesOrder.setStamp(this.displayMode);
        salesOrder.setExtra(this.orderPrefix);
        salesOrder.setPosition(this.orderNumber);
        salesOrder.setReason("");
        // Both stock branches give "stock_added" whenever the save adds stock (manage inventory and
        // add stock on purchase order), draft or not; otherwise the order gets "stock_not_added".
        if (isDraft && this.printOptions.isManageInventory() && this.printOptions.isAddStockOnPurchaseOrder()) {
            salesOrder.setAuthor("stock_added");
        } else if (this.printOptions.isManageInventory() && this.printOptions.isAddStockOnPurchaseOrder()) {
            salesOrder.setAuthor("stock_added");
        } else {
            salesOrder.setAuthor("stock_not_added");
        }
        if (isDraft) {
            salesOrder.setHash("");
        } else {
            salesOrder.setHash(this.navigator.getCurrentDateTime());
        }
        salesOrder.setSource(selectedVendor.getCode());
        salesOrder.setSort(selectedVendor.getRowId());
        // The selected broker's text becomes the file path unless it is the "please select broker"
        // prompt, in which case the path is "".
        if (this.brokerSpinner.getItemAtPosition(this.brokerSpinner.getSelectedItemPosition()) == null || !this.brokerSpinner.getItemAtPosition(this.brokerSpinner.getSelectedItemPosition()).toString().equals(getActivity().getString(R.string.please_select_broker_name))) {
            salesOrder.setFilePath(this.brokerSpinner.getItemAtPosition(this.brokerSpinner.getSelectedItemPosition()).toString());
        } else {
            salesOrder.setFilePath("");
        }
        salesOrder.setWeight(this.brokerId);
        return salesOrder;
    }

    /**
     * Converts the purchase cart's JSON array into one CatalogNode per entry and tags each with
     * orderText and level. Quantity, weight and volume are parsed with Double.parseDouble, e.g.
     * product_qty "2.5" gives scale 2.5. A missing key or an unparsable number ends the loop
     * through the catch, so the items parsed before it are still returned. A null or empty array
     * returns an empty list.
     */
    private ArrayList<CatalogNode> parseOrderItems(String orderText, Integer level, Boolean isDefined) {
        ArrayList<CatalogNode> items = new ArrayList();
        JSONArray cartItems = this.cartStore.getPurchaseCartItems();
        if (cartItems != null && cartItems.length() > 0) {
            int i = 0;
            try {
                for (; i < cartItems.length(); i++) {
                    CatalogNode item = new CatalogNode();
                    JSONObject cartItem = cartItems.getJSONObject(i);
                    String labelText = cartItem.getString("product_ShortName");
                    String codeText = cartItem.getString("product_code");
                    String definedText = cartItem.getString("defined");
                    Double quantity = Double.parseDouble(cartItem.getString("product_qty"));
                    Double weight = Double.parseDouble(cartItem.getString("total_weight"));
                    Double volume = Double.parseDouble(cartItem.getString("total_volume"));
                    // Field mapping: volume goes to height, weight to width, quantity to scale,
                    // product code to alias, short name to label, and the "defined" flag to hint.
                    item.setHeight(volume);
                    item.setName(cartItem.getString("unit_of_measurement"));
                    item.setLabel(labelText);
                    item.setScale(quantity);
                    item.setWidth(weight);
                    item.setAlias(codeText);
                    item.setExtra(orderText);
                    item.setLevel(level);
                    item.setHint(definedText);
                    items.add(item);
                }
            } catch (Exception e) {
                Log.d("JSONException", "" + e);
            }
        }
        return items;
    }

    /**
     * Shows the total-quantity row when that option is on and the total is non-empty, with commas
     * stripped, e.g. "1,250" shows as "1250". When the option is on but the total is empty, no
     * visibility is changed.
     */
    private void bindSummaryRow(TextView labelView, TextView valueView, LinearLayout divider1, View divider2) {
        if (this.printOptions.isTotalQtyEnabled()) {
            String qtyTotal = this.cartStore.getPurchaseQtyTotal();
            if (qtyTotal == null || qtyTotal.equals("")) {
            } else {
                if (qtyTotal.contains(",")) {
                    qtyTotal = qtyTotal.replace(",", "");
                }
                divider1.setVisibility(View.VISIBLE);
                labelView.setVisibility(View.VISIBLE);
                labelView.setText(qtyTotal);
                valueView.setVisibility(View.VISIBLE);
                divider2.setVisibility(View.VISIBLE);
            }
        } else {
            labelView.setVisibility(View.GONE);
            divider1.setVisibility(View.GONE);
            valueView.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
        }
        // Runs last, so this decides divider2 in every case: it is visible if any of the quantity,
        // weight, volume or item-count totals is enabled, overriding what the block above set.
        if (this.printOptions.isTotalQtyEnabled() || this.printOptions.isTotalWeightEnabled() || this.printOptions.isTotalVolumeEnabled() || this.printOptions.isTotalItemsEnabled()) {
            divider2.setVisibility(View.VISIBLE);
        } else {
            divider2.setVisibility(View.GONE);
        }
    }

    private void bindSearchRow(TextView labelView, TextView valueView, RelativeLayout divider1, View divider2) {
        // The emptiness check uses the untrimmed text, so a comment of only spaces still shows the
        // row, with an empty label.
        if (!this.commentField.getText().toString().equals("")) {
            String searchText = this.commentField.getText().toString().trim();
            divider2.setVisibility(View.VISIBLE);
            divider1.setVisibility(View.VISIBLE);
            labelView.setVisibility(View.VISIBLE);
            labelView.setText(searchText);
            valueView.setVisibility(View.VISIBLE);
        } else {
            labelView.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
            divider1.setVisibility(View.GONE);
            valueView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onClose() {
        return false;
    }

    @Override
    public void onNothingSelected(AdapterView<?> view) {
    }


    /**
     * Connects the static bluetoothDevice on a background thread, storing the socket and both
     * streams in the enclosing fragment. Returns true once connect and the stream lookups finish,
     * and false on any exception.
     */
    public class ConnectTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean status = false;
            try {
                // Standard serial port profile UUID
                UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

                bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(uuid);
                // Reflectively calls createRfcommSocket(int) with 1; this socket replaces the one
                // created on the line above.
                bluetoothSocket = (BluetoothSocket) bluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{Integer.TYPE}).invoke(bluetoothDevice, new Object[]{1});

                // Discovery is stopped before connecting, since an active scan slows or disrupts
                // RFCOMM connection attempts.
                bluetoothAdapter.cancelDiscovery();

                Log.d("mmSocket", "" + bluetoothSocket);
                // Both branches connect and open the streams; they differ only in when status is
                // set and in logging.
                if (bluetoothSocket.isConnected()) {
                    status = true;
                    bluetoothSocket.connect();
                    inputStream = bluetoothSocket.getInputStream();
                    outputStream = bluetoothSocket.getOutputStream();

                    Log.d("aa_mmSocket", "connected" + "= " + bluetoothSocket.isConnected());
                } else {
                    bluetoothSocket.connect();
                    inputStream = bluetoothSocket.getInputStream();
                    outputStream = bluetoothSocket.getOutputStream();
                    status = true;
                }
                Log.d("aa_OutputStream", "" + outputStream);
                Log.d("aa_InputStream", "" + inputStream);
            } catch (Exception e) {
                e.printStackTrace();
                status = false;
                Log.d("aa_ExceptionValue", "" + e.getMessage());
            }
            return status;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }


        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Log.d("result", "" + result);
        }

    }


    /**
     * Read by ConnectTask to cancel discovery before connecting.
     */
    private BluetoothAdapter bluetoothAdapter = null;

    /**
     * Shows a dialog listing the given devices that can't be cancelled by back or outside taps;
     * only the close icon or a device choice dismisses it. Choosing a row stores that device in
     * the static field and starts ConnectTask in the background; once the attempt ends, its
     * onPostExecute calls confirmAndSave with tETag on the UI thread. An empty list gets no adapter, so only
     * the close icon does anything.
     */
    private void showDeviceDialog(ArrayList<BluetoothDevice> bluetoothDeviceList, String tETag) {
        // MainActivity.instance supplies the dialog's context, so it must be set before this is
        // called.
        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_bluetooth_list);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.bluetooth_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        if (bluetoothDeviceList.size() > 0) {
            ItemClickListener itemClickListener = new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (view.getId() == R.id.ll_blueTooth) {
                        bluetoothDevice = bluetoothDeviceList.get(position);
                        new ConnectTask() {
                            @Override
                            protected void onPostExecute(Boolean result) {
                                super.onPostExecute(result);
                                // Runs whatever the connection result was; result is never read.
                                confirmAndSave(tETag);
                            }
                        }.execute();
                        dialog.dismiss();
                    }
                }
            };

            BluetoothListAdapter adapter = new BluetoothListAdapter(getActivity(), bluetoothDeviceList, itemClickListener);
            recyclerView.setAdapter(adapter);
        }
        ImageView closeDialog = (ImageView) dialog.findViewById(R.id.btn_close);
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    // Prints two values on one 24-character line; a first value longer than 16 characters wraps
    private void printPairLine(String strPrint1, String strPrint2) {

        int leftField = 16;
        int length1 = strPrint1.length();
        Log.d("StrVlaue" + strPrint1, "strLength" + strPrint1.length());

        int length2 = strPrint2.length();
        Log.d("Str2Vlaue" + strPrint2, "strLength" + strPrint2.length());
        int formatLength = 24;
        // A first value longer than 16 characters is split: its first 16 characters are printed
        // left-aligned and the paper is fed, then the remainder is printed, padded so the second
        // value ends at column 24 on that line. Example: a 20-character first value with second
        // value "5" leaves a 4-character remainder, so spaceCount = 24 - 4 = 20, which is more
        // than 1 and becomes 19 spaces before "5".
        if (length1 > leftField) {
            int lengthValue = strPrint1.length();

            String resetValue = strPrint1.substring(16, lengthValue);

            // The first-line part is the first 16 characters of the value.
            String firstStr = strPrint1.substring(0, 16);

            try {
                outputStream.write(PrinterCommands.alignLeft);
                outputStream.write(firstStr.getBytes());

            } catch (IOException e) {

                e.printStackTrace();
            }

            feedPaper();

            writeText(resetValue);

            int secStrLenth = strPrint1.substring(16).length();
            int spaceCount = formatLength - secStrLenth;
            // If the second value doesn't fit beside the remainder, no padding is added and it
            // follows directly.
            if (spaceCount > length2) {
                spaceCount = spaceCount - length2;
            } else {
                if (strPrint2.isEmpty()) {
                }
                spaceCount = 0;
            }
            // A new char array holds only '\0', so replacing '\0' with ' ' yields exactly
            // spaceCount spaces.
            char[] paddedName = new char[spaceCount];
            String padSpace = new String(paddedName);
            String sndStrValue = padSpace.replace("\0", " ");
            String trailling = sndStrValue + strPrint2;
            trailling.trim();
            writeText(trailling);

            feedPaper();
        } else {
            writeText(strPrint1);

            int secStrLenth = strPrint1.length();
            // Pads so the second value ends at column 24, e.g. "Rice" (4) and "10" (2) give 24 - 4
            // - 2 = 18 spaces. Math.max stops a negative count when the two values together exceed
            // 24.
            int spaceCount = Math.max(0, formatLength - secStrLenth - length2);


            char[] paddedName = new char[spaceCount];
            String padSpace = new String(paddedName);
            String sndStrValue = padSpace.replace("\0", " ");
            String trailling = sndStrValue + strPrint2;
            writeText(trailling);
        }

    }




    /**
     * Joins the firm's address, second line, city, state and zip code from getCurrentUom with
     * ", ", skipping empty (or null) ones. Each step carries the running string forward when the
     * current line is empty, and starts fresh without a comma when the running string is blank. Example: "A", "", "C", "", "" gives "A, C".
     */
    private String formatAddress(DataGateway cartDb) {
        String address1 = cartDb.getCurrentUom().getAddress1();
        String address2 = cartDb.getCurrentUom().getAddress2();
        String address3 = cartDb.getCurrentUom().getCity();
        String address4 = cartDb.getCurrentUom().getState();
        String address5 = cartDb.getCurrentUom().getZipCode();




        if (address1 == null || address1.equals("")) {
            address1 = "";
        }

        if (address2 == null || address2.equals("")) {
            address2 = address1;
        } else {
            // A blank running string means the current line begins the address with no leading
            // comma, e.g. "" then "B" gives "B".
            if (address1.trim().equals("")) {
                address2 = address2;
            } else {
                address2 = address1 + ", " + address2;
            }
        }
        if (address3 == null || address3.equals("")) {
            address3 = address2;
        } else {
            if (address2.trim().equals("")) {
                address3 = address3;
            } else {
                address3 = address2 + ", " + address3;
            }
        }

        if (address4 == null || address4.equals("")) {
            address4 = address3;
        } else {
            if (address3.trim().equals("")) {
                address4 = address4;
            } else {
                address4 = address3 + ", " + address4;
            }
        }

        if (address5 == null || address5.equals("")) {
            address5 = address4;
        } else {
            if (address4.trim().equals("")) {
                address5 = address5;
            } else {
                address5 = address4 + ", " + address5;
            }
        }
        return address5;
    }
}
