/*
 * Drives a sales-order entry screen. It creates helper objects tied to the host activity, looks up
 * the views of an already inflated header layout and wires their listeners. It then brings back
 * the customer and comment kept in CartPreferences from an unfinished order. initHelpers must run
 * before setupView, because the comment watcher, the restore step and handleCustomerSelection all
 * use orderTotals, formatter and productSortHelper. Many view fields and flags are static, so
 * every instance shares them and they outlive a single view. handleCustomerSelection reads and
 * clears a static value left by AddCustomerFragment to choose the spinner's customer or open the
 * add-customer screen.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.commission.controller.CommissionManager;
import app.catalog.model.Product;
import app.customer.sync.CustomerSyncManager;
import app.data.DataGateway;
import app.catalog.database.LanguagePreferences;
import app.importexport.ProductImportFragment;
import app.order.shipping.AccountProfile;
import app.stock.manager.model.InvoiceItem;
import app.sheets.sync2.SheetSyncManager;
import catalog.app.core.module.salesorder.main.model.entity.SalesOrder;
import sales.order.sheets.OrderSheetManager;
import app.catalog.adapter3.SalesOrderAdapter;
import app.cart.storage.CartPreferences;
import app.storage.manager.StorageManager;
import app.facade.DataFacade;
import app.store.records.model.ConfigRecord;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elveren.advance_product_catalog.Core.Customer.View.Fragment.AddCustomerFragment;
import com.elveren.advance_product_catalog.Core.Customer.View.Fragment.CustomerSearchableSpinner;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CartSyncManager;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.ImageDialogHelper;
import com.elveren.advance_product_catalog.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import android.app.Dialog;
import android.util.Log;
import android.view.Window;
import androidx.fragment.app.FragmentActivity;
import app.catalog.model.ProductInfo;
import app.catalog.adapter3.ProductListAdapter;
import app.catalog.model3.SectionGroup;
import com.elveren.advance_product_catalog.Core.Util.PrinterCommands;
import java.io.IOException;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;
import androidx.core.content.FileProvider;
import app.catalog.base.modules.customers.data.model.entity.record.Customer;
import app.catalog.base.modules.inventory.manager.InventoryManager;
import catalog.app.main.feature.product.data.stock.model.entity.StockItem;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.MediaItem;
import com.google.android.material.snackbar.Snackbar;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfWriter;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import org.json.JSONArray;
import org.json.JSONObject;
import android.app.SearchManager;
import android.content.Context;
import androidx.core.util.Pair;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import app.data.product.TaxClass;
import catalog.app.core.module.config.repository.ConfigRepository;
import catalog.app.core.module.order.data.local.OrderCartStore;
import catalog.app.core.module.salesorder.main.model.entity.OrderAddress;
import catalog.app.core.module.salesorder.main.repository.SalesOrderRepository;
import catalog.app.core.module.settings.model.entity.DisplaySettings;
import com.elveren.advance_product_catalog.Core.Util.AnimationUtil;
import com.elveren.advance_product_catalog.Core.Util.CurrencyManager;
import com.elveren.advance_product_catalog.Core.Util.DateFormats;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Locale;
import android.content.DialogInterface;
import android.view.WindowManager;
import androidx.appcompat.app.AlertDialog;
import app.order.shipping.ContactCard;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import java.text.ParseException;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View.OnClickListener;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import catalog.app.core.base.cart.data.local.CartStore;
import catalog.app.core.base.company.model.CompanyProfile;
import catalog.app.core.base.customer.model.entity.BillingAddress;
import catalog.app.core.base.customer.model.entity.CustomerRecord;
import app.order.shipping.ScoreRecord;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import androidx.appcompat.widget.AppCompatRadioButton;
import com.elveren.advance_product_catalog.Core.Catalog.Product.BaseProduct.View.Fragment.ProductDetailFragment;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import com.itextpdf.text.pdf.CMYKColor;
import com.itextpdf.text.pdf.PdfPTable;
import app.stock.manager.model.InvoiceHeader;
import catalog.app.main.feature.addressbook.data.model.AddressBookEntry;
import catalog.app.main.feature.addressbook.dto.AddressBookMasterDto;
import catalog.app.main.feature.customer.data.model.AddressDetails;
import catalog.app.main.feature.order.data.model.entity.OrderLine;
import com.elveren.advance_product_catalog.Core.Util.AppHelper;
import java.util.Set;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Element;
import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import app.store.records.RecordStore;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import com.itextpdf.text.Paragraph;
import java.io.FileInputStream;
import app.catalog.attribute.model.ProductAttribute;
import android.os.AsyncTask;
import app.catalog.model3.BannerText;
import app.catalog.adapter3.BluetoothListAdapter;
import java.util.UUID;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.util.IOUtils;
import androidx.appcompat.app.ActionBar;

  /**
   * The fragment implements several listener interfaces so it can register itself as a listener.
   * bindViews does this for the customer spinner, so spinner selections reach this class's
   * onItemSelected.
   */
  public class SalesOrderFragment extends Fragment implements SearchView.OnQueryTextListener, SearchView.OnCloseListener, View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {
    /**
     * These layouts and the text views below are static, so they hold views from the most recently
     * bound instance and can be reached without a fragment reference.
     */
    /**
     * These views and pending values are static, so every instance of this fragment shares them
     * and other classes can reach them without a reference to the fragment.
     */
    /**
     * Static, so other classes can show or hide the delivery date row without holding this
     * fragment.
     */
    public static LinearLayout detailsLayout, detailsLayout2, salesButtonLayout, deliveryDateLayout;
    public RelativeLayout productLayout;
    /**
     * Static so the static updateOrderSummary can write the totals; they are shared by every
     * instance and must be assigned before that method runs, since it dereferences them directly.
     */
    /**
     * Static, like deliveryDateLayout, so the date texts are shared across instances.
     */
    public static TextView deliveryDateText, noProductText, totalQtyText, totalAmountText, orderDateText;
    public static View summaryView;
    /**
     * Static, so every instance of this fragment shares one connection; a receipt layout closes it
     * and sets it to null once printing ends.
     */
    /**
     * Static, so one connection is shared by all instances; each builder closes it and sets it to
     * null after printing.
     */
    /**
     * Static, so every instance shares one socket and one selected device; the dialog click sets
     * the device and the connect task then sets the socket.
     */
    public static BluetoothSocket bluetoothSocket;
    public static BluetoothDevice bluetoothDevice;
    /**
     * Static scan and quantity state shared by all instances; lastProductQty and pendingProductSku
     * start as empty strings, while scannedProductCode starts as null.
     */
    /**
     * Static code compared with product codes in selectProductByCode; its value survives between
     * fragment instances until something overwrites it.
     */
    /**
     * Set in onActivityResult from the scanned barcode's lookup, and passed to showProductPopup
     * again when loadProductList finds pending product data.
     */
    /**
     * Static, so its value is shared across instances and outlives this fragment;
     * setUpdateClickListener matches product codes against it.
     */
    /**
     * Static; fillRateFromProduct overwrites it with the product's margin text on every call, even
     * when another value ends up in the field.
     */
    /**
     * Holds String.valueOf of the float offset, so a zero offset is stored as "0.0".
     * showProductQuantity compares against exactly that text.
     */
    public static String scannedProductCode,lastProductQty="",pendingProductSku="";
    /**
     * Static flag that initHelpers sets back to false every time it runs, so a new setup always
     * starts outside edit mode.
     */
    /**
     * Static, so every instance of this fragment sees the same value; saveDraftOrder uses it to
     * choose between the edit-order counting calls and the new-order counting calls.
     */
    /**
     * Static flag set by readArguments; when a bundle has no "flag" key it keeps whatever value it
     * last held.
     */
    /**
     * Static, so the flag is shared by every instance of the fragment for the life of the process.
     * When true, collectOrderData and getOrderItems use defaultCustomerId as the order index and
     * item level instead of a fresh order count.
     */
	/**
	 * Static, so the value is shared by every instance of this fragment and outlives any single
	 * one; buildItemName reads it to choose between the two appendAddresses overloads.
	 */
    public static Boolean isEditMode = false;
    /**
     * onCreateView fills these from the STRINGS_ONE to STRINGS_FOUR array resources.
     */
	/**
	 * Word table indexed by the units digit in printNumberInWords, so it needs entries for indexes
	 * 0 through 9.
	 */
    String[] printLines;
	/**
	 * Indexed by amount / 10 - 2 in printNumberInWords, so index 0 is used for amounts 20 to 29.
	 */
	/**
	 * Indexed by amount - 10 in printNumberInWords, for amounts 10 to 19.
	 */
    /**
     * numberToWords reads it at index i - 2 for cases 2 to 5, so it needs at least four entries.
     * Entry 0 goes with the single digit above the last two, and entries 1 to 3 go with each
     * following two-digit group.
     */
    String[] scaleNames, teenWords, tensWords;
    /**
     * initDateField stores the current year in itemCount, the zero-based Calendar month in
     * dateMonth and the day of month in dateDay, so 5 March gives dateMonth 2 and dateDay 5.
     */
    int dateDay, dateMonth, itemCount;
    public View rootView;
   
    /**
     * Holds the inflated order form; onCreateView returns it as the fragment's view.
     */
    private View headerView, footerView;
    /**
     * Formats the order date and the amount, weight and volume totals; the quantity total is
     * printed unformatted.
     */
    /**
     * Converts the form's dates with reformatToDefault for the stored record; the shared text
     * takes them as the form holds them.
     */
    AppUtils formatter;
    public ImageView logoImage, backImage;
    private ImageView productImageView;
    CoordinatorLayout coordinatorLayout;
    RelativeLayout commentContainer, headerLayout;
    TextView orderNumberView, saveMoreLabel, printAndSaveLabel, headerTitleView, totalText, customerNameText;
    LinearLayout bottomLayout;
    /**
     * Bound to fresh views each time the standard order settings dialog is built, and handled by
     * id in onCheckedChanged.
     */
    SwitchCompat salesOrderIdSwitch, showWeightSwitch, showUnitOfMeasureSwitch, showAmountSwitch, individualAmountSwitch, autoPriceSwitch, showQtySwitch, categorySwitch, showProductsSwitch;
    FloatingActionButton addProductButton, editProductButton, removeProductButton, clearProductsButton, shareOrderButton, printOrderButton, saveOrderButton, cancelOrderButton;
    /**
     * Static strings shared by all instances; resetProductFilter sets all three back to empty.
     */
    /**
     * These three strings start as "" and count as pending data when they are neither empty nor
     * the literal "null". Only billingAddressText is also checked for null before use.
     */
    /**
     * This static is written by showProductName from the product label. That method shows it in
     * the dialog when ProductDetailFragment has no product name.
     */
    public static String billingAddressText = "";
    /**
     * saveOrder and updateOrder treat null as no adapter and show a toast instead of printing.
     */
    private BluetoothAdapter bluetoothAdapter;
    private CustomerSearchableSpinner customerSpinner;
    RelativeLayout totalRow;
    /**
     * Both streams start as null and the code here never assigns them, so anything that reads them
     * must check for null first.
     */
    public OutputStream outputStream = null;
    /**
     * Not read by the receipt builders; they only close it together with the socket.
     */
    public InputStream inputStream = null;
    EditText commentField, quantityInput, notesEdit;
   

    /**
     * A new adapter replaces this on every customer selection, and each new adapter is given a
     * reference to customerSpinner.
     */
    SalesOrderAdapter productAdapter;
    private Button saveButton, cancelButton, clearButton, printButton, printButton2, minusButton, plusButton, closeDialogButton;
    /**
     * Overwritten by fillAddressTable with crossed names: billingText takes the shipping address
     * text and address takes the billing address text when those are non-blank.
     */
    /**
     * Compared against "stock_deduct"; only that exact value makes order edits adjust stock by the
     * difference against the saved lines.
     */
    private String billingText, customerShippingAddress,stockDeductMode,dispatchNote;
    private LinearLayout customerLayout, dateLayout, deliveryDateLayout2, addressLayout, remarksLayout, amountLayout, amountLayout2, contentLayout, customerInfoLayout;
    /**
     * When getCompanyInfo() returns null, the whole header and its separator are skipped, and the
     * receipt starts at the order heading.
     */
    /**
     * buildShareText uses this only to test whether a firm name exists, while appendFirmDetails
     * reads the printed values from its own new DataGateway.
     */
    private DataGateway companyProfile;
    private TextView dateTextView;
    private String scanResultText;
    private ImageButton backButton;
    private SearchView searchView;

    Animation showAnimation, hideAnimation, rotateOpenAnimation, rotateCloseAnimation;

    /**
     * wordBuffer starts as null, while deliveryDate starts as an empty string.
     */
    /**
     * Starts empty; shareOrderText adds a delivery date line only when this is non-empty.
     */
    /**
     * Both dates are cleared to "" when the order is reset in resetOrderOnDismiss.
     */
    /**
     * An empty string means there is no delivery date, and the delivery line is left out of the
     * shared text.
     */
    /**
     * An empty string means no delivery date; collectOrderData then stores an empty key instead of
     * passing "" to reformatToDefault.
     */
    /**
     * Built back to front by prependWord. It has no initial value, so the first prepend onto a
     * null buffer appends the text "null".
     */
    /**
     * Empty means no delivery date; a non-empty value makes printCustomerDetails reserve a row
     * even when no address was written.
     */
    /**
     * An empty or null value means no delivery date, and addOrderHeaderRows then leaves the third
     * header row blank.
     */
    /**
     * numberToWords empties it at the start of every call and returns its final content.
     */
    /**
     * An empty string means no delivery date. This value decides whether a delivery row is printed
     * and also the left padding of every label/value row in the purchase block.
     */
    String wordBuffer, deliveryDate = "";
    /**
     * A fresh instance starts with isNew true and isDraftEdited false.
     */
    private Boolean isNew = true;
    private Boolean isDraftEdited = false;
    private Bundle args;
    /**
     * The product rows shown in the list. onItemSelected edits their quantity (offset) and rate
     * (margin) in place, then hands the same list to a new adapter.
     */
    private ArrayList<AccountProfile> productItems;
    /**
     * fillItemPrices sets store id 1 on this before counting or querying any records.
     */
    private CommissionManager cartRepository;
    private SheetSyncManager itemService;
    private CartSyncManager productSortHelper;
    /**
     * stockDeductMode is compared with "stock_not_deduct", commType selects the loadOrderItems
     * branch, and address, billingText, currencyCode and customerShippingAddress are filled by the
     * address helpers by appending, so they must be non-null before those helpers run.
     */
    private String commType;
	/**
	 * Both are compared with "yes" in fillPriceRow and fillItemRows, so they must be non-null.
	 * fillPriceRow sets blankLineMode to "yes" once it has printed the company address.
	 */
    /**
     * Set to "yes" by addCustomerRows only when the website is the detail chosen for the customer
     * cell.
     */
    private String paymentNoteFlag="";
    /**
     * Compared with "yes" in printCustomerDetails; it must be non-null before that method runs.
     */
    /**
     * Set to "yes" by addCustomerRows only when the address is the detail chosen for the customer
     * cell.
     */
    private String blankLineMode="";
    /**
     * Starts null; the footer click listener sets it to true.
     */
    Boolean isDirty=false;
    private CatalogDatabaseHelper settingsHelper;
    /**
     * Supplies the amount, quantity, weight and volume total strings; a receipt omits a total that
     * is null, empty or exactly "0".
     */
    /**
     * Holds the cart as a JSON array together with its quantity, amount, commission, weight and
     * volume totals, plus the stored standard order and delivery dates.
     */
    /**
     * Cart store: getCartItems supplies the JSON rows merged into productItems, and the chosen
     * customer's name is saved here under std_customer_name.
     */
    /**
     * Supplies the cart totals as strings; an empty amount or commission total is stored as "0".
     */
    /**
     * Cart store shared by the order methods. collectOrderData reads its total and getOrderItems
     * reads its JSON item array. saveOrder and updateOrder call prepareCart before persisting, and
     * clear items and total after a successful save.
     */
    /**
     * Supplies the cart as a JSONArray with getCartItems(); each entry carries string fields such
     * as product_code, product_ShortName and product_qty.
     */
    CartPreferences orderTotals;
    /**
     * Overwritten from the spinner's current selection each time a receipt layout runs, so it
     * always reflects the customer chosen at print time.
     */
    /**
     * Overwritten from the spinner's current selection each time a receipt is built.
     */
    /**
     * Assigned in buildShareText from the spinner selection, or given a new empty Product when the
     * selection is not a Product.
     */
    /**
     * The customer passed to buildReportFromItems. collectOrderData declares a local with the same name,
     * so reading the spinner there never updates this field.
     */
    /**
     * Overwritten each time buildAddressTable reads the spinner's current selection.
     */
    private Product selectedCustomer;
    private DataFacade settingsStore;
    /**
     * getItemsByName(id, seq) returns the previously saved CatalogNode items for an order, which
     * both stock methods compare against.
     */
    private OrderSheetManager orderRepository;
    private RecyclerView recyclerView;
    private StorageManager subscriptionClient;
    /**
     * These are boxed Integers left as null by default, so unboxing one before it is set throws a
     * NullPointerException.
     */
    /**
     * Printed after orderPrefix to form the receipt id: the id string, then ":#", then prefix and
     * number, so prefix "SO" and number 15 give "…:#SO15".
     */
    /**
     * Appended right after orderPrefix in the id row, so prefix "SO" and number 15 give "#SO15"; a
     * null number prints as "null".
     */
    /**
     * Appended right after orderPrefix in file names; a null Integer also concatenates as "null".
     */
    /**
     * Together with orderPrefix, forms the key for the stored order lookup and the shared order
     * id, written as prefix then number, so prefix SO and number 12 give SO12.
     */
    /**
     * orderNumber becomes the order index and, unless bluetoothShareEnabled is set, the
     * repository's customer id.
     */
    /**
     * A boxed Integer, so it can be null, and buildShareText chooses its layout branch on exactly
     * that.
     */
    /**
     * Together with orderPrefix this forms the visible order reference: prefix "SO-" and number 15
     * give "#SO-15" in the PDF header cell. Both values are also passed to buildReportFromItems,
     * buildOrderItems and buildLedgerEntries.
     */
    /**
     * In edit mode this value becomes both the order index in collectOrderData and every item's
     * level in getOrderItems.
     */
	/**
	 * Appended to orderPrefix to form the order number string on every stock entry; for example, a
	 * prefix "SO-" and number 12 give "SO-12".
	 */
    /**
     * Concatenated directly after orderPrefix with no separator in the order-id text; for example,
     * prefix "SO-" and 15 give "#SO-15".
     */
    /**
     * Together with orderPrefix this keys the saved-items lookup in checkStockAvailability.
     */
    private Integer customerId, orderNumber, defaultCustomerId;
    private CoordinatorLayout coordinatorLayoutCopy;
    /**
     * Parsed Date forms of the two date strings, kept only so the OK button can compare them by
     * epoch milliseconds.
     */
    private Date orderDateValue;
    /**
     * Starts as null, unlike orderDateValue, which gets no starting value at all.
     */
    private Date deliveryDateValue = null;
    private ImageDialogHelper subscriptionAlertHelper;
    /**
     * Null until assigned; printOrder dereferences it straight away, so it must be set before any
     * print is started.
     */
    /**
     * Stays null until applyDisplaySettings loads the current session; applyPurchaseIdSetting and
     * shareOrderText read it without reloading.
     */
    /**
     * Stays null until assigned, so loadProductList and buildSalesOrderRequest2 need it loaded
     * before they read its flags. The settings dialog's Done button reloads it from the current
     * session.
     */
    /**
     * Starts null. assignOrderId reads its text fields without a null check, so it must be loaded
     * before that method runs.
     */
    /**
     * Stays null until it is assigned; bindWeightRow reads its show flags directly, so it must be
     * set first.
     */
    /**
     * Starts as null, but every builder and visibility method calls its flags. It must therefore
     * be assigned before any of them runs.
     */
    /**
     * Starts null. fillOrderItemsTable, saveOrShare, saveOrder and updateOrder dereference it
     * without a check, so it must be loaded before any save or export.
     */
	/**
	 * Null until assigned; writeDocument dereferences it on its first checks, so it must be set
	 * before any export.
	 */
    /**
     * Starts null, and every builder calls its flag getters without a check, so it must be set
     * before any document is generated.
     */
    /**
     * Starts as null and is dereferenced by almost every PDF builder, so it must be assigned
     * before a PDF is generated.
     */
    /**
     * getFlagP() decides whether cart commission is copied into items, and getManageInventory() switches
     * new-order stock entries to "+0" or "-0" instead of the real quantity.
     */
    ConfigRecord configRecord = null;
    private LanguagePreferences localeSettings;
    private CustomerSyncManager addressRepository;
    /**
     * Printed under the address label instead of address, but only when orderMode is "update" and
     * isNewOrder is false.
     */
    /**
     * Name of the last spreadsheet, used by showExcelSavedSnackbar in the same way that
     * pdfFileName is used for PDFs.
     */
    private String currencyCode, currencySymbol, excelFileName;
    /**
     * The shared text renders orderPrefix and orderNumber as one id, "#" + prefix + number; prefix
     * "SO" and number 12 give "#SO12".
     */
    /**
     * orderPrefix and orderNumber are joined after "#" to form the purchase id. For example,
     * prefix "SO-" and number 12 give "#SO-12".
     */
    /**
     * Together with orderNumber, picks the saved order whose lines are loaded when
     * getUpdatedStockqty is called with check set.
     */
    /**
     * Concatenated with orderNumber to form the printed purchase id, and used with it as the key
     * for orderRepository lookups.
     */
    private String orderPrefix = "";
    private SimpleDateFormat dateFormat;
    private String scannedCode = "";
    private String itemName, customerNote, shareText;
    private String outputStreamHolder = "";

    // Reacts to clicks on the main sales view of a list item
    ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Only clicks whose view id is sales_main_view are handled, and they pass on to
            // toggleScrollFab; a click on any other child view of the item is ignored.
            if (view.getId() == R.id.sales_main_view) {
                SalesOrderFragment.this.toggleScrollFab();
            }
        }
    };

    /**
     * Android re-creates fragments through a public no-argument constructor, so this must stay,
     * and setup has to happen in the lifecycle methods instead.
     */
    public SalesOrderFragment() {
    }

    /**
     * Replaced with a new empty list each time initHelpers runs, which drops any items collected
     * before.
     */
    private ArrayList<InvoiceItem> proList;

    /**
     * Starts as an empty string rather than null, so the orderMode.equals("update") checks in the
     * receipt layouts cannot throw.
     */
    /**
     * Compared with "update" and combined with isNewOrder to choose whether currencyCode or
     * address is printed under the address label; the default "" always selects address.
     */
    /**
     * The value "update" selects the branch in loadProductList that fills the comment, summary and
     * order-specific adapter. Any other value restores the dates from preferences instead. An
     * edited draft resets it to "".
     */
    /**
     * assignOrderId compares this with "Update". While it keeps its empty default, a taken order
     * number always raises the warning dialog.
     */
    /**
     * showPrintSaveDialog relabels its buttons only when this is "update" and isNewOrder is false;
     * the default "" keeps the save wording.
     */
    /**
     * When this is "update" and isNewOrder is false, the order is treated as an edit. That changes
     * the confirmation message and the route the share intent takes.
     */
	/**
	 * Compared with "update" in buildItemName. The empty default counts as not update mode.
	 */
    private String orderMode = "";
    private String customerGroupId;



    /**
     * Every helper is built from getActivity(), so this must run while the fragment is attached to
     * an activity; otherwise each constructor gets null.
     */
    private void initHelpers() {
        isEditMode = false;
        bluetoothShareEnabled = false;
        // Clears the invoice items left from an earlier setup before the helpers are built again.
        proList = new ArrayList<>();
        orderRepository = new OrderSheetManager(getActivity());
        orderTotals = new CartPreferences(getActivity());
        new ProductImportFragment();
        formatter = new AppUtils(getActivity());
        // Binds the formatter to the current activity; later calls such as openScreen and
        // loadCurrentFirmSettings go through this formatter.
        formatter.onStateChangeStart(getActivity());
        settingsHelper = new CatalogDatabaseHelper(getActivity());
        companyProfile = new DataGateway(getActivity());
        productSortHelper = new CartSyncManager(getActivity());
        draftManager = new SalesOrderRepository(getActivity());

        itemService = new SheetSyncManager(getActivity());
        cartRepository = new CommissionManager(getActivity());
        settingsStore = new DataFacade(getActivity());
        configRecord = new ConfigRecord();
        // configRecord holds the firm settings as loadCurrentFirmSettings returns them now; later
        // changes to those settings are not seen until initHelpers runs again.
        configRecord = formatter.loadCurrentFirmSettings();
        localeSettings = new LanguagePreferences(getActivity());
        productItems = new ArrayList<>();

        subscriptionAlertHelper = new ImageDialogHelper();

    }

    /**
     * Every lookup goes through headerView, so it must already be inflated, or the first
     * findViewById throws a NullPointerException. A view whose type does not match its cast throws
     * a ClassCastException.
     */
    private void bindViews(){

        bottomLayout = (LinearLayout) headerView.findViewById(R.id.form);
        deliveryDateLayout = (LinearLayout) headerView.findViewById(R.id.ll_delivery_date_view);
        detailsLayout = (LinearLayout) headerView.findViewById(R.id.ll_date_layout);
        searchView = (SearchView) headerView.findViewById(R.id.sales_search_product);
        recyclerView = (RecyclerView) headerView.findViewById(R.id.sales_card_recycler_view);
        saveButton = (Button) headerView.findViewById(R.id.sales_submit);
        salesButtonLayout = (LinearLayout) headerView.findViewById(R.id.sales_btnLayout);
        customerSpinner = (CustomerSearchableSpinner) headerView.findViewById(R.id.nameSpinner_sales);
        cancelButton = (Button) headerView.findViewById(R.id.sales_preview);
        commentField = (EditText) headerView.findViewById(R.id.et_inventory_comment);
        commentContainer = (RelativeLayout) headerView.findViewById(R.id.sales_import_note_layout);
        totalText = (TextView) headerView.findViewById(R.id.sales_import_note);
        customerNameText = (TextView) headerView.findViewById(R.id.sales_note_text);
        clearButton = (Button) headerView.findViewById(R.id.sales_reset);
        printButton = (Button) headerView.findViewById(R.id.sales_detail_amount);
        detailsLayout2 = (LinearLayout) headerView.findViewById(R.id.sales_amount_layout);
        totalAmountText = (TextView) headerView.findViewById(R.id.sales_amount_text_value);
        totalQtyText = (TextView) headerView.findViewById(R.id.sales_qty_text_value);
        summaryView = (View) headerView.findViewById(R.id.sales_line2);
        rootView = (View) headerView.findViewById(R.id.line);
        totalRow = (RelativeLayout) headerView.findViewById(R.id.sales_layout_btn);
        contentLayout = (LinearLayout) headerView.findViewById(R.id.ll_comment);
        orderNumberView = (TextView) headerView.findViewById(R.id.order_no);
        headerTitleView = (TextView) headerView.findViewById(R.id.tv_fab_save_only);
        noProductText = (TextView) headerView.findViewById(R.id.no_product_available);
        orderDateText = (TextView) headerView.findViewById(R.id.tv_od);
        deliveryDateText = (TextView) headerView.findViewById(R.id.tv_dd);
        backButton = headerView.findViewById(R.id.img_calender);
        addProductButton = (FloatingActionButton) headerView.findViewById(R.id.fab_1);
        editProductButton = (FloatingActionButton) headerView.findViewById(R.id.std_order_submit);
        removeProductButton = (FloatingActionButton) headerView.findViewById(R.id.std_order_submit_only);
        clearProductsButton = (FloatingActionButton) headerView.findViewById(R.id.fab_print_save);
        printOrderButton = (FloatingActionButton) headerView.findViewById(R.id.invtry_order_reset);
        saveOrderButton = (FloatingActionButton) headerView.findViewById(R.id.std_order_preview);
        cancelOrderButton = (FloatingActionButton) headerView.findViewById(R.id.std_order_comment);
        shareOrderButton = (FloatingActionButton) headerView.findViewById(R.id.std_order_draft);
        addressLayout = (LinearLayout) headerView.findViewById(R.id.ll_fab_draft);
        customerLayout = (LinearLayout) headerView.findViewById(R.id.ll_fab_save);
        dateLayout = (LinearLayout) headerView.findViewById(R.id.ll_fab_save_only);
        deliveryDateLayout2 = (LinearLayout) headerView.findViewById(R.id.ll_fab_print_save);
        remarksLayout = (LinearLayout) headerView.findViewById(R.id.ll_fab_reset);
        amountLayout = (LinearLayout) headerView.findViewById(R.id.ll_fab_preview);
        amountLayout2 = (LinearLayout) headerView.findViewById(R.id.ll_fab_comment);
        saveMoreLabel = (TextView) headerView.findViewById(R.id.tv_fab_save);
        printAndSaveLabel = (TextView) headerView.findViewById(R.id.tv_fab_print_save);

        footerView = (View) headerView.findViewById(R.id.shadowView);

        // The four animations are loaded with the static MainActivity.instance as context, so that
        // activity must exist before this runs.
        showAnimation = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.fab_open_anim);
        hideAnimation = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.fab_close_anim);
        rotateOpenAnimation = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.rotate_forward_anim);
        rotateCloseAnimation = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.rotate_backward_anim);
        // Runs only after searchView has been assigned above, so the search view it sets up is
        // already bound.
        configureSearchView();

        // The spinner is bound before this line, so from here on its selections are sent to this
        // fragment.
        customerSpinner.setOnItemSelectedListener(this);
        coordinatorLayout = (CoordinatorLayout) headerView.findViewById(R.id.cl_main_incventry_view);
        headerLayout = (RelativeLayout) headerView.findViewById(R.id.rl_product_list_view);
        productLayout = (RelativeLayout) headerView.findViewById(R.id.rl_touch_layout);
        customerInfoLayout = (LinearLayout) headerView.findViewById(R.id.ll_cust_id_name);
        logoImage = (ImageView) headerView.findViewById(R.id.customer_detail);
        backImage = (ImageView) headerView.findViewById(R.id.iv_order_history);

        // Looks up the same view id as coordinatorLayout, so both fields point to one view.
        coordinatorLayoutCopy = (CoordinatorLayout) headerView.findViewById(R.id.cl_main_incventry_view);


        // Saves the comment after every change, so an order left unfinished keeps its comment;
        // setupView reads it back from the same key.
        commentField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // The whole current text overwrites the "std_order_comment" value each time. When
                // setupView restores the text with setText, this watcher fires too and saves the
                // same value again.
                orderTotals.saveValue(editable.toString(), "std_order_comment");
            }
        });
    }

    /**
     * Order matters: bindViews fills the view fields that the listeners, the date field, the
     * RecyclerView setup and showOrderLayout all use. The restore step then runs last, once the
     * spinner and comment field exist.
     */
    private void setupView() {
        bindViews();
        setClickListeners();

        initDateField();

        // Gives the product list a vertical linear layout with smooth scrollbars, and lets the
        // list size itself to its content.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        showOrderLayout();

        // Restore the customer and comment saved for an unfinished order
        if (!orderTotals.getPrefString("std_customer_name").equals("")) {
            // Reached only when a customer name was saved. The restore step then acts only if the
            // spinner still shows the hint entry, checked below by a case-insensitive name match.
            Product customer = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
            if (customer.getName().equalsIgnoreCase(getActivity().getString(R.string.hint_customer_spinner))) {
                Product selectedCustomer = new Product();
                selectedCustomer.setName(orderTotals.getPrefString("std_customer_name"));
                customerSpinner.selectCustomer(selectedCustomer);
                customer = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
                // Reads the selection again after selectCustomer. If it has no name or is still
                // the hint entry, the spinner is left enabled so the user can pick a customer.
                if ((customer.getName() == null) || (customer.getName().equals(getActivity().getString(R.string.hint_customer_spinner)))) {
                    customerSpinner.setEnabled(true);
                }
            }
        }

        // The comment is restored only when a non-empty value was saved, so an empty saved comment
        // leaves the field as it is.
        if (!orderTotals.getPrefString("std_order_comment").equals("")) {
            commentField.setText(orderTotals.getPrefString("std_order_comment"));
        }

    }
    /**
     * Handles three cases set by AddCustomerFragment.selectedGroupName. A real name such as
     * "Retail" with group id 5 selects a Product named "Retail" with stock 5. The value "back"
     * selects the hint entry. An empty value clears the cart items and opens the add-customer
     * screen. Every branch resets the value to "", so each one acts only once.
     */
    private void handleCustomerSelection() {
        if ((AddCustomerFragment.selectedGroupName != null) && (!AddCustomerFragment.selectedGroupName.equals("")) && (!AddCustomerFragment.selectedGroupName.equals(
                "back"))) {
            Product selectedCustomer = new Product();
            selectedCustomer.setName(AddCustomerFragment.selectedGroupName);
            // The group id is carried in the Product's stock field, so the spinner's item holds
            // both the name and the id.
            selectedCustomer.setStock(AddCustomerFragment.selectedGroupId);
            customerSpinner.selectCustomer(selectedCustomer);
            AddCustomerFragment.selectedGroupName = "";
        } else {
            // Reached when the name is empty or equals "back"; "back" puts the spinner back on its
            // hint entry instead of opening a screen.
            if (AddCustomerFragment.selectedGroupName.equals("back")) {
                Product customer = new Product();
                customer.setName(getActivity().getString(R.string.hint_customer_spinner));
                customerSpinner.selectCustomer(customer);
                AddCustomerFragment.selectedGroupName = "";
            } else {
                Bundle args = new Bundle();
                // The "fromView" argument tells the add-customer screen it was opened from this
                // order form.
                args.putString("fromView", "fromInventoryOrderForm");
                // Cart items are deleted before the app leaves for the add-customer screen, so the
                // cart is empty when the user comes back.
                productSortHelper.deleteCartItems();
                AddCustomerFragment.selectedGroupName = "";
                formatter.openScreen("Add New Customer", args);
            }
        }
    }

    /*
     * Shows an on-screen preview of the current sales order and prints it as a text receipt over a
     * Bluetooth socket. The preview dialog and every receipt layout read the same line items from
     * parseProductsFromJson and the same totals from orderTotals, so screen and paper show the same
     * data. printOrder picks layouts from the flags in configRecord. Each layout writes the company
     * header, order id and date, customer and address, one block per line item, totals and a closing
     * line to printStream. Each layout ends by flushing and then closing both streams and the static
     * socket, so a new connection is needed before the next print.
     */
    /**
     * The fragment itself is registered as the listener for search-query, search-close, click,
     * spinner-selection and check-change events.
     */
    /**
     * Printed as the customer address unless orderMode is "update" and isNewOrder is false.
     */
    private String address;
    /**
     * Reset to new empty instances by assignAddresses on every call, so they only reflect the
     * customer last passed to it.
     */
    private ProductInfo billingAddress;
    private String customerName;
    /**
     * Kept as text that dateFormat can parse, since the OK button parses it and
     * buildSalesOrderRequest2 reformats it.
     */
    /**
     * Only deliveryDate is initialised to an empty string, and orderDate starts as null. Every
     * branch below calls deliveryDate.equals(""), so deliveryDate must never be set to null; an
     * empty value means the order has no delivery date.
     */
    /**
     * Held in the pattern chosen in General Settings, and shown so in the shared text.
     */
    String orderDate;
    /**
     * Unboxed by !isNewOrder in the address choice, so it must never be set to null.
     */
    /**
     * Defaults to a new order; only a bundle containing "flag" changes it.
     */
    private Boolean isNewOrder = true;
    private String note;
    /**
     * Stays null until the preview dialog is closed, when either close control sets it to true.
     */
    /**
     * Set to true by resetForm before toggleOptionMenu runs.
     */
    /**
     * Tracks whether the options menu is expanded; toggleOptionMenu branches on it and flips it at
     * the end, so it must be non-null before the first toggle because the boxed Boolean is unboxed
     * in that test.
     */
    /**
     * Set to true only when the reset confirmation is declined.
     */
   
    /**
     * The comment, preview and draft actions set this to true just before they call
     * toggleOptionMenu.
     */
    /**
     * onPrintClicked sets this to true on every path, just before it calls toggleOptionMenu. It
     * starts true: the form opens with the option menu shown, so the first tap on fab_1 closes it.
     */
    Boolean cancelRequested = true;
    /**
     * printOrder and the ...IfConnected helpers print only when this and inputStream are both
     * non-null.
     */
    //in order to communicate the bluetooth device and this android application
    /**
     * printPaddedLine writes its first split chunk straight to this stream, so the stream must be
     * connected before printing starts.
     */
    /**
     * The print helpers write to this stream without a null check, so they must only run once it
     * is set. saveOrder and updateOrder check both streams before calling printOrder.
     */
    /**
     * Target of every print helper; writes go straight to it, and IOExceptions are only logged.
     */
	/**
	 * Destination for printTextLine. It must be open before any line is printed, because every
	 * write goes straight to it.
	 */
    public OutputStream printStream;

    /**
     * Builds a modal preview. buildShareText fills the text block, parseProductsFromJson supplies
     * the product rows, and one helper per totals row receives that row's value, header, container
     * and a divider view.
     */
    private void showPreviewDialog() {
        String previewData = buildShareText();
        final ArrayList<SectionGroup> sections = parseProductsFromJson();
        FragmentActivity activity = getActivity();
        final Dialog dialog = new Dialog(activity);
        // Android requires window features to be requested before setContentView; a later call
        // throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_preview_layout);
        // Called after setContentView so the dialog spans the screen width and is only as tall as
        // its content.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView textView = dialog.findViewById(R.id.preview_text_data);
        LinearLayout productList = dialog.findViewById(R.id.product_listview);
        TextView productHeader = dialog.findViewById(R.id.product_header);
        TextView totalAmount = dialog.findViewById(R.id.total_amount_value);
        TextView quantityTotal = dialog.findViewById(R.id.total_qty_value);
        TextView weightTotal = dialog.findViewById(R.id.total_weight_value);
        TextView orderCommentView = dialog.findViewById(R.id.order_comment_value);
        TextView volumeTotal = dialog.findViewById(R.id.total_volume_value);
        TextView amountHeader = dialog.findViewById(R.id.text);
        TextView quantityHeader = dialog.findViewById(R.id.text1);
        TextView weightHeader = dialog.findViewById(R.id.text2);
        TextView volumeHeader = dialog.findViewById(R.id.text4);
        TextView commentHeader = dialog.findViewById(R.id.text3);
        View quantityDivider = dialog.findViewById(R.id.horz_line3);
        View topDivider = dialog.findViewById(R.id.line1_divider);
        LinearLayout totalAmountLayout = dialog.findViewById(R.id.amount_layout);
        LinearLayout quantityLayout = dialog.findViewById(R.id.Qty_layout);
        LinearLayout weightLayout = dialog.findViewById(R.id.total_weight);
        RelativeLayout commentLayout = dialog.findViewById(R.id.order_Comment_layout);
        LinearLayout volumeLayout = dialog.findViewById(R.id.total_volume);

        Button closeButton = dialog.findViewById(R.id.btn_close);
        ImageView closeImage = dialog.findViewById(R.id.btnClose_std);

        // The image and the button both do the same three things, so closing by either one marks
        // cancelRequested and toggles the option menu.
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                cancelRequested = true;
                toggleOptionMenu();
            }
        });

        // An empty item list hides the product header, top divider and list container, so no empty
        // section is shown.
        if (sections.size() == 0) {
            productHeader.setVisibility(View.GONE);
            topDivider.setVisibility(View.GONE);
            productList.setVisibility(View.GONE);
        } else {
            productHeader.setVisibility(View.VISIBLE);
            productList.setVisibility(View.VISIBLE);
            topDivider.setVisibility(View.VISIBLE);
            ProductListAdapter adapter1 = new ProductListAdapter(getActivity(),
                    R.layout.dialog_adapter_product, sections, false, currencySymbol);
            // Rows go straight into a LinearLayout rather than a recycling list. Each getView call
            // passes a null convertView, so every row is built at once for the whole order.
            for (int i = 0; i < adapter1.getCount(); i++) {
                productList.addView(adapter1.getView(i, null, productList));
            }
        }

        textView.setText(previewData);

        // The comment row gets quantityDivider and the four totals helpers all get topDivider,
        // whose visibility was set by the product-list check above. Anything these helpers do to
        // it happens after that choice.
        updateCommentRow(orderCommentView, commentHeader, commentLayout, quantityDivider);
        updateQuantityRow(quantityTotal, quantityHeader, quantityLayout, topDivider);
        bindWeightRow(weightTotal, weightHeader, weightLayout, topDivider);
        updateVolumeRow(volumeTotal, volumeHeader, volumeLayout, topDivider);
        updateTotalAmountRow(totalAmount, amountHeader, totalAmountLayout, topDivider);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                cancelRequested = true;
                toggleOptionMenu();
            }
        });

        // With cancel and outside-touch disabled, only the two close controls can dismiss the
        // dialog, so cancelRequested and toggleOptionMenu always run on close.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Prints nothing unless both streams are set. The printer-type checks are independent and
     * several receipt flags can be true at once, so one call may run more than one layout. For a
     * standard printer, the medium flag runs printReceiptMedium and the wide flag runs
     * printWideReceipt. For a large printer, the medium and wide flags both run printReceiptLarge
     * and the compact flag runs printReceiptSmall.
     */
    private void printOrder() {
        if ((printStream != null) && (inputStream != null)) {
            if (configRecord.isStandardPrinter()) {
                // The receipt flags are compared with equals(true) on the returned value, so each
                // getter must return a non-null value or this throws.
                if (configRecord.getMediumReceipt().equals(true)) {
                    printWideReceiptIfConnected();
                }
                if (configRecord.getWideReceipt().equals(true)) {
                    printWideReceipt();
                }
                if (configRecord.getCompactReceipt().equals(true)) {
                    printCompactReceiptIfConnected();
                }
            }
            if (configRecord.isLargePrinter()) {
                if (configRecord.getMediumReceipt().equals(true)) {
                    printLargeReceiptIfConnected();
                }
                if (configRecord.getWideReceipt().equals(true)) {
                    printLargeReceiptIfConnected();
                }
                if (configRecord.getCompactReceipt().equals(true)) {
                    printNarrowReceiptIfConnected();
                }
            }
        }
    }

    /**
     * Guards printCompactReceipt with the same two-stream check used by printOrder.
     */
    private void printCompactReceiptIfConnected() {
        if ((printStream != null) && (inputStream != null)) {
            printCompactReceipt();
        }
    }

    private void printNarrowReceiptIfConnected() {
        if ((printStream != null) && (inputStream != null)) {
            printReceiptSmall();
        }
    }

    /**
     * Writes the PrinterCommands.lineFeed bytes. An IOException is only logged, so the rest of the
     * receipt keeps printing after a failed write.
     */
    private void printNewLine() {
        try {
            printStream.write(PrinterCommands.lineFeed);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void printWideReceiptIfConnected() {
        if ((printStream != null) && (inputStream != null)) {
            printReceiptMedium();
        }
    }

    private void printLargeReceiptIfConnected() {
        if ((printStream != null) && (inputStream != null)) {
            printReceiptLarge();
        }
    }

    /**
     * Wide layout: writes through printTextLine, printJustifiedLine and printWrapped32, and uses
     * underscore rows as separators.
     */
    private void printWideReceipt() {
        final ArrayList<SectionGroup> sections = parseProductsFromJson();
        // The company block appears only when getCurrentUom is non-null. Each line in it is
        // skipped when null or empty, and formatFullAddress output comes between the firm's name
        // and its phone.
        if (companyProfile.getCurrentUom() != null) {
            if ((companyProfile.getCurrentUom().getName() != null) && !companyProfile.getCurrentUom().getName().equals("")) {
                printTextLine(companyProfile.getCurrentUom().getName(), 2, 1);
            }
            String addressText = formatFullAddress(companyProfile);
            if ((addressText != null) && !addressText.equals("")) {
                printTextLine(addressText, 0, 1);
            }
            if ((companyProfile.getCurrentUom().getPhone() != null) && !companyProfile.getCurrentUom().getPhone().equals("")) {
                printTextLine(companyProfile.getCurrentUom().getPhone(), 0, 1);
            }
            if ((companyProfile.getCurrentUom().getEmail() != null) && !companyProfile.getCurrentUom().getEmail().equals("")) {
                printTextLine(companyProfile.getCurrentUom().getEmail(), 0, 1);
            }
            // Only the GST number is checked, so a null tax label still prints as "null : number".
            if ((companyProfile.getCurrentUom().getGstNo() != null) && !companyProfile.getCurrentUom().getGstNo().equals("")) {
                String companyInfo = companyProfile.getCurrentUom().getGstLabel() + " : " + companyProfile.getCurrentUom().getGstNo();
                printTextLine(companyInfo, 0, 1);
            }
            // A 32-underscore separator closes the company block; the separators later in this
            // layout use 31.
            printTextLine("________________________________", 0, 1);
        }
        printTextLine(getActivity().getString(R.string.order_header), 2, 1);
        printTextLine("", 0, 0);
        String orderIdLine1 = getActivity().getString(R.string.id) + ":#" + orderPrefix + orderNumber;
        // orderDate must be non-null because equals is called on it. In both branches the date
        // is printed as the form holds it beside the order id.
        if (!orderDate.equals("")) {
            printJustifiedLine(orderIdLine1, getActivity().getString(R.string.date_label) + (orderDate));
        } else {
            printJustifiedLine(orderIdLine1, getActivity().getString(R.string.date_label) + (orderDate));
        }
        // getDiscount is compared with equals, so a customer whose discount is null would throw
        // here.
        selectedCustomer = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
        printTextLine(selectedCustomer.getName(), 0, 0);
        printTextLine(selectedCustomer.getCode(), 0, 0);
        if (!selectedCustomer.getDiscount().equals("")) {
            printTextLine(selectedCustomer.getDiscount(), 0, 0);
        }
        if (orderMode.equals("update") && !isNewOrder) {
            if ((currencyCode != null) && !currencyCode.equals("")) {
                printTextLine(getActivity().getString(R.string.address) + ":", 0, 0);
                printTextLine(currencyCode, 0, 0);
            }
        } else {
            if ((address != null) && !address.equals("")) {
                printTextLine(getActivity().getString(R.string.address) + ":", 0, 0);
                printTextLine(address, 0, 0);
            }
        }
        printNewLine();
        // The column header takes two rows: product name against amount, then quantity, unit and
        // price on one row.
        String qtyUnitHeader = getActivity().getString(R.string.product_name_head);
        String amountHeader = getActivity().getString(R.string.amount);
        printJustifiedLine(qtyUnitHeader, amountHeader);
        String headerLine2 = getActivity().getString(R.string.qty_hint) + " " + getString(R.string.unit) + " " + getString(R.string.price);
        printText(headerLine2);
        printNewLine();
        printTextLine("________________________________", 0, 1);
        if (sections.size() > 0) {
            for (int i = 0; i < sections.size(); i++) {
                printNewLine();
                // Each item prints its trimmed prefix first, then a row with quantity, unit and zone
                // on the left and " = " plus the header on the right. The zone is added only when
                // it is non-null and not "0".
                String firstHalfLine = sections.get(i).getPrefix().trim();
                String secondHalfLine = " = " + sections.get(i).getHeader();
                String secondPartOfFirstHalfLine = " ";
                Log.d("firstHalfLine", firstHalfLine + "");
                // A prefix of 19 characters or fewer goes through printJustifiedLine with a
                // 12-space right column. For example, "Green Tea" (9 characters) goes that way,
                // while a 24-character name goes through printWrapped32 instead.
                if (firstHalfLine.length() < 20) {
                    // A char array of length 12 holds 12 NUL characters, and replace turns them
                    // into 12 spaces.
                    String spaces = new String(new char[12]).replace("\0", " ");
                    printJustifiedLine(firstHalfLine, spaces);
                    if ((sections.get(i).getZone() != null) && !sections.get(i).getZone().equals("0")) {
                        printJustifiedLine(sections.get(i).getQuantity() + " " + sections.get(i).getUnit() + " " + sections.get(i).getZone().trim(), secondHalfLine);
                    } else {
                        printJustifiedLine(sections.get(i).getQuantity() + " " + sections.get(i).getUnit() + secondPartOfFirstHalfLine, secondHalfLine);
                    }
                    printNewLine();
                } else {
                    // Length 0 gives an empty string, so printWrapped32 receives no second part.
                    String spaces = new String(new char[0]).replace("\0", " ");
                    printWrapped32(firstHalfLine, spaces);
                    if ((sections.get(i).getZone() != null) && !sections.get(i).getZone().equals("0")) {
                        printJustifiedLine(sections.get(i).getQuantity() + " " + sections.get(i).getUnit() + " " + sections.get(i).getZone().trim(), secondHalfLine);
                    } else {
                        printJustifiedLine(sections.get(i).getQuantity() + " " + sections.get(i).getUnit() + secondPartOfFirstHalfLine, secondHalfLine);
                    }
                    printNewLine();
                }
            }
        }
        printTextLine("_______________________________", 0, 1);
        // The amount, weight and volume totals pass through formatPrice, while quantity prints as
        // stored. Only the exact text "0" is suppressed, so "0.0" would still print.
        if ((orderTotals.getCartAmountTotal() != null) && !orderTotals.getCartAmountTotal().equals("") && !orderTotals.getCartAmountTotal().equals("0")) {
            String totalAmountValue = (formatter.formatPrice(orderTotals.getCartAmountTotal()));
            String totalAmountText = (getActivity().getString(R.string.total_amount_no_space));
            printJustifiedLine(totalAmountText, totalAmountValue);
        }
        if ((orderTotals.getCartQtyTotal() != null) && !orderTotals.getCartQtyTotal().equals("") && !orderTotals.getCartQtyTotal().equals("0")) {
            String totalQtyValue = (orderTotals.getCartQtyTotal());
            String totalQtyText = (getActivity().getString(R.string.total_qty_no_space));
            printJustifiedLine(totalQtyText, totalQtyValue);
        }
        if ((orderTotals.getCartWeightTotal() != null) && !orderTotals.getCartWeightTotal().equals("") && !orderTotals.getCartWeightTotal().equals("0")) {
            String totalWeightValue = (formatter.formatPrice(orderTotals.getCartWeightTotal()));
            String totalWeightText = (getActivity().getString(R.string.total_weight_no_space));
            printJustifiedLine(totalWeightText, totalWeightValue);
        }
        if ((orderTotals.getCartVolumeTotal() != null) && !orderTotals.getCartVolumeTotal().equals("") && !orderTotals.getCartVolumeTotal().equals("0")) {
            String totalWeightValue = (formatter.formatPrice(orderTotals.getCartVolumeTotal()));
            String totalWeightText = (getActivity().getString(R.string.total_volume_no_space));
            printJustifiedLine(totalWeightText, totalWeightValue);
        }
        //Line for get Order Comment on receipt.
        if (configRecord.isOrderCommentPrinted()) {
            // In this layout the comment prints only when the config flag is on and the field is
            // non-empty, and it is trimmed before printing.
            if (!commentField.getText().toString().equals("")) {
                String totalWeightValue = (commentField.getText().toString().trim());
                String totalWeightText = (getActivity().getString(R.string.comment));
                printJustifiedLine(totalWeightText, totalWeightValue);
            }
        }
        printNewLine();
        printTextLine("_______________________________", 0, 1);
        printTextLine(getActivity().getString(R.string.thank), 2, 1);
        printNewLine();
        printNewLine();
        // The streams and socket are closed in finally, so the connection ends even when flush
        // fails. This happens only when the static socket is non-null, and the socket is then
        // nulled so the next print needs a fresh connection.
        try {
            printStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bluetoothSocket != null) {
                try {
                    printStream.close();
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
     * Compact layout: the same sections in the same order as printWideReceipt, written through
     * printLargeLine and printTwoColumnLine with 16-underscore separators.
     */
    private void printCompactReceipt() {
        final ArrayList<SectionGroup> sections = parseProductsFromJson();
        if (companyProfile.getCurrentUom() != null) {
            if ((companyProfile.getCurrentUom().getName() != null) && !companyProfile.getCurrentUom().getName().equals("")) {
                printLargeLine(companyProfile.getCurrentUom().getName(), 2, 1);
            }
            String addressText = formatFullAddress(companyProfile);
            if ((addressText != null) && !addressText.equals("")) {
                printLargeLine(addressText, 0, 1);
            }
            if ((companyProfile.getCurrentUom().getPhone() != null) && !companyProfile.getCurrentUom().getPhone().equals("")) {
                printLargeLine(companyProfile.getCurrentUom().getPhone(), 0, 1);
            }
            if ((companyProfile.getCurrentUom().getEmail() != null) && !companyProfile.getCurrentUom().getEmail().equals("")) {
                printLargeLine(companyProfile.getCurrentUom().getEmail(), 0, 1);
            }
            if ((companyProfile.getCurrentUom().getGstNo() != null) && !companyProfile.getCurrentUom().getGstNo().equals("")) {
                String companyInfo = companyProfile.getCurrentUom().getGstLabel() + " : " + companyProfile.getCurrentUom().getGstNo();
                printLargeLine(companyInfo, 0, 1);
            }
            printLargeLine("________________", 0, 1);
        }
        // An empty printLargeLine after the title leaves a blank row before the order id.
        printLargeLine(getActivity().getString(R.string.order_header), 2, 1);
        printLargeLine("", 0, 0);
        String orderIdLine1 = getActivity().getString(R.string.id) + ":#" + orderPrefix + orderNumber;
        if (!orderDate.equals("")) {
            printTwoColumnLine(orderIdLine1, getActivity().getString(R.string.date_label) + (orderDate));
        } else {
            printTwoColumnLine(orderIdLine1, getActivity().getString(R.string.date_label) + (orderDate));
        }
        selectedCustomer = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
        printLargeLine(selectedCustomer.getName(), 0, 0);
        printLargeLine(selectedCustomer.getCode(), 0, 0);
        if (!selectedCustomer.getDiscount().equals("")) {
            printLargeLine(selectedCustomer.getDiscount(), 0, 0);
        }
        if (orderMode.equals("update") && !isNewOrder) {
            if ((currencyCode != null) && !currencyCode.equals("")) {
                printLargeLine(getActivity().getString(R.string.address) + ":", 0, 0);
                printLargeLine(currencyCode, 0, 0);
            }
        } else {
            if ((address != null) && !address.equals("")) {
                printLargeLine(getActivity().getString(R.string.address) + ":", 0, 0);
                printLargeLine(address, 0, 0);
            }
        }
        printNewLine();
        String qtyUnitHeader = getActivity().getString(R.string.product_name_head);
        String amountHeader = getActivity().getString(R.string.amount);
        printTwoColumnLine(qtyUnitHeader, amountHeader);
        String headerLine2 = getActivity().getString(R.string.qty_hint) + " " + getString(R.string.unit) + " " + getString(R.string.price);
        printText(headerLine2);
        printNewLine();
        printLargeLine("________________", 0, 1);
        if (sections.size() > 0) {
            for (int i = 0; i < sections.size(); i++) {
                printNewLine();
                String firstHalfLine = sections.get(i).getPrefix().trim();
                String secondHalfLine = " = " + sections.get(i).getHeader();
                String secondPartOfFirstHalfLine = " ";
                Log.d("firstHalfLine", firstHalfLine + "");
                // The threshold and padding are narrower here. A prefix under 8 characters gets 6
                // spaces and a longer one gets 2; both go through printTwoColumnLine with no
                // wrapping. For example, "Rice" gets 6 spaces and "Basmati Rice" gets 2.
                if (firstHalfLine.length() < 8) {
                    String spaces = new String(new char[6]).replace("\0", " ");
                    printTwoColumnLine(firstHalfLine, spaces);
                    if ((sections.get(i).getZone() != null) && !sections.get(i).getZone().equals("0")) {
                        printTwoColumnLine(sections.get(i).getQuantity() + " " + sections.get(i).getUnit() + " " + sections.get(i).getZone().trim(), secondHalfLine);
                    } else {
                        printTwoColumnLine(sections.get(i).getQuantity() + " " + sections.get(i).getUnit() + secondPartOfFirstHalfLine, secondHalfLine);
                    }
                    printNewLine();
                } else {
                    String spaces = new String(new char[2]).replace("\0", " ");
                    printTwoColumnLine(firstHalfLine, spaces);
                    if ((sections.get(i).getZone() != null) && !sections.get(i).getZone().equals("0")) {
                        printTwoColumnLine(sections.get(i).getQuantity() + " " + sections.get(i).getUnit() + " " + sections.get(i).getZone().trim(), secondHalfLine);
                    } else {
                        printTwoColumnLine(sections.get(i).getQuantity() + " " + sections.get(i).getUnit() + secondPartOfFirstHalfLine, secondHalfLine);
                    }
                    printNewLine();
                }
            }
        }
        printLargeLine("________________", 0, 1);
        // The same totals rule as the wide layout applies: each total is skipped when null, empty
        // or exactly "0", and only quantity is printed without formatPrice.
        if ((orderTotals.getCartAmountTotal() != null) && !orderTotals.getCartAmountTotal().equals("") && !orderTotals.getCartAmountTotal().equals("0")) {
            String totalAmountValue = (formatter.formatPrice(orderTotals.getCartAmountTotal()));
            String totalAmountText = (getActivity().getString(R.string.total_amount_no_space));
            printTwoColumnLine(totalAmountText, totalAmountValue);
        }
        if ((orderTotals.getCartQtyTotal() != null) && !orderTotals.getCartQtyTotal().equals("") && !orderTotals.getCartQtyTotal().equals("0")) {
            String totalQtyValue = (orderTotals.getCartQtyTotal());
            String totalQtyText = (getActivity().getString(R.string.total_qty_no_space));
            printTwoColumnLine(totalQtyText, totalQtyValue);
        }
        if ((orderTotals.getCartWeightTotal() != null) && !orderTotals.getCartWeightTotal().equals("") && !orderTotals.getCartWeightTotal().equals("0")) {
            String totalWeightValue = (formatter.formatPrice(orderTotals.getCartWeightTotal()));
            String totalWeightText = (getActivity().getString(R.string.total_weight_no_space));
            printTwoColumnLine(totalWeightText, totalWeightValue);
        }
        if ((orderTotals.getCartVolumeTotal() != null) && !orderTotals.getCartVolumeTotal().equals("") && !orderTotals.getCartVolumeTotal().equals("0")) {
            String totalWeightValue = (formatter.formatPrice(orderTotals.getCartVolumeTotal()));
            String totalWeightText = (getActivity().getString(R.string.total_volume_no_space));
            printTwoColumnLine(totalWeightText, totalWeightValue);
        }
        // Unlike the wide layout, this one does not check isOrderCommentPrinted; any non-empty
        // comment is printed, trimmed.
        if (!commentField.getText().toString().equals("")) {
            String totalWeightValue = (commentField.getText().toString().trim());
            String totalWeightText = (getActivity().getString(R.string.comment));
            printTwoColumnLine(totalWeightText, totalWeightValue);
        }
        printLargeLine("________________", 0, 1);
        printLargeLine(getActivity().getString(R.string.thank), 2, 1);
        printNewLine();
        printNewLine();
        // Flush and close follow the same pattern as the wide layout, leaving bluetoothSocket null
        // once the receipt is done.
        try {
            printStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bluetoothSocket != null) {
                try {
                    printStream.close();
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
     * Builds a customer's sales-order receipt as text lines and sends it to a Bluetooth printer at one
     * of three line widths. Each builder runs the same sequence: optional company header, order id and
     * date, customer block, column headings, one block per product, non-zero totals, an optional
     * comment, and a thank-you footer. The line helpers write to printStream. After the footer each
     * builder flushes printStream, then closes both streams and the shared static bluetoothSocket. The
     * three builders differ only in which line helpers they call and in their name-length thresholds
     * and padding.
     */
    /**
     * Implements two SearchView listener interfaces plus click, spinner-selection and checked-change
     * listeners; the receipt builders read the order, customer and comment state held in the fields
     * below.
     */
    /**
     * Supplies the four order totals as strings; a total that is null, empty or exactly "0" leaves
     * its receipt row out.
     */
    /**
     * Cart store shared by the clear, reset and draft methods; every method that reads it assumes
     * it was set before use.
     */
    CartPreferences AppState;
    String[] entries;

    // Receipt laid out for a 24-character line
    private void printReceiptSmall() {

        // Every builder starts from this parsed product list; each SectionGroup becomes one
        // receipt block, in list order.
        ArrayList<SectionGroup> processed = parseProductsFromJson();

        // Each header field prints only when it is non-null and non-empty; the GST number prints
        // with its tax label as "label : number".
        if (companyProfile.getCompanyInfo() != null) {
            if (companyProfile.getCompanyInfo().getName()!= null && !companyProfile.getCompanyInfo().getName().equals("") ) {
                printFormattedLine(companyProfile.getCompanyInfo().getName(), 2, 1);
            }
            String formattedAddress = formatFullAddress(companyProfile);
            if (formattedAddress != null && !formattedAddress.equals("")) {
                printFormattedLine(formattedAddress, 0, 1);
            }
            if (companyProfile.getCompanyInfo().getPhone()!= null && !companyProfile.getCompanyInfo().getPhone().equals("") ) {
                printFormattedLine(companyProfile.getCompanyInfo().getPhone(), 0, 1);
            }
            if (companyProfile.getCompanyInfo().getEmail()!= null && !companyProfile.getCompanyInfo().getEmail().equals("") ) {
                printFormattedLine(companyProfile.getCompanyInfo().getEmail(), 0, 1);
            }
            if (companyProfile.getCompanyInfo().getGstNo() != null && !companyProfile.getCompanyInfo().getGstNo().equals("") ) {
                printFormattedLine(companyProfile.getCompanyInfo().getGstLabel()+" : "+companyProfile.getCompanyInfo().getGstNo(), 0, 1);
            }
            printFormattedLine("________________________", 0, 1);
        }

        printFormattedLine(this.getActivity().getString(R.string.order_header), 2, 1);
        printFormattedLine("", 0, 0);
        // The id row reads the id label, then ":#", then orderPrefix and orderNumber.
        String leftCol1 = this.getActivity().getString(R.string.id)+":#"+orderPrefix+orderNumber;

        // Both branches print the same id-and-date row, so the row appears whether or not
        // orderDate is empty; orderDate must be non-null because equals is called on it.
        if (!orderDate.equals("")) {
            addPaddedLine(leftCol1,this.getActivity().getString(R.string.date_label)+orderDate);

        } else {
            addPaddedLine(leftCol1,this.getActivity().getString(R.string.date_label)+orderDate);
        }

        // Reads the item at the spinner's selected position and casts it to Product; name and
        // phone always print, and getEmail() must be non-null because equals is called on it.
        selectedCustomer = (Product)customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
        printFormattedLine(selectedCustomer.getName(), 0, 0);
        printFormattedLine(selectedCustomer.getPhone(), 0, 0);
        if (!selectedCustomer.getEmail().equals("")) {
            printFormattedLine(selectedCustomer.getEmail(), 0, 0);
        }
        // An existing order in update mode prints the text held in currencyCode under the address
        // label; every other case prints address, and an empty value drops both the label and the
        // line.
        if (orderMode.equals("update") && !isNewOrder) {
            if(currencyCode != null && !currencyCode.equals("") ) {
                printFormattedLine(getActivity().getString(R.string.address) + ":", 0, 0);
                printFormattedLine(currencyCode, 0, 0);
            }
        }else{
            if(address != null && !address.equals("")) {
                printFormattedLine( getActivity().getString(R.string.address)+":", 0, 0);
                printFormattedLine(address, 0, 0);
            }
        }

        printNewLine();
        addPaddedLine(this.getActivity().getString(R.string.product_name_head),this.getActivity().getString(R.string.amount));

        printText(this.getActivity().getString(R.string.qty_hint)+" "+this.getString(R.string.unit)+" "+this.getString(R.string.price));

        printNewLine();
        printFormattedLine("________________________", 0, 1);

        // Each product block is a blank line, a name row, a quantity-unit-price row with " =
        // amount" on the right, and a closing blank line.
        if (processed.size() > 0) {
            for (int i = 0; i < processed.size(); i++) {
                printNewLine();
                String firstLine = processed.get(i).getProductName().trim();
                String res = " = "+processed.get(i).getAmount();
                Log.d("firstHalfLine",""+firstLine);
                // A trimmed name under 20 characters gets a five-space right column; longer names
                // get two spaces, so a 19-character name pairs with "     " and a 20-character
                // name with "  ".
                if(firstLine.length() < 20){
                    // new char[5] holds five '\0' characters, and replace turns them into five
                    // spaces; the same idiom builds the 2-, 28- and 5-space columns below.
                    addPaddedLine(firstLine,new String(new char[5]).replace("\0", " "));

                    // The trimmed price is appended only when it is non-null and not exactly "0";
                    // a price of "0.00" passes this test and prints.
                    if (processed.get(i).getPrice() != null && !processed.get(i).getPrice().equals("0")) {
                        addPaddedLine(processed.get(i).getQuantity() + " " + processed.get(i).getUnit()+" "+processed.get(i).getPrice().trim(), res);
                    }else{
                        addPaddedLine(processed.get(i).getQuantity() + " " + processed.get(i).getUnit()+" ", res);
                    }
                    printNewLine();
                }else{
                    addPaddedLine(firstLine,new String(new char[2]).replace("\0", " "));

                    if (processed.get(i).getPrice() != null && !processed.get(i).getPrice().equals("0")) {
                        addPaddedLine(processed.get(i).getQuantity() + " " + processed.get(i).getUnit()+" "+processed.get(i).getPrice().trim(), res);
                    }else{
                        addPaddedLine(processed.get(i).getQuantity() + " " + processed.get(i).getUnit()+" ", res);
                    }
                    printNewLine();
                }
            }
        }

        printFormattedLine("________________________", 0, 1);

        // The totals rows print in the order amount, quantity, weight, volume, and each is skipped
        // independently.
        if (orderTotals.getTotalAmount() != null && !orderTotals.getTotalAmount().equals("") && !orderTotals.getTotalAmount().equals("0")) {

            String centerString = formatter.formatNumber(
                    orderTotals.getTotalAmount());
            addPaddedLine(this.getActivity().getString(R.string.total_amount_no_space),centerString);
        }

        if (orderTotals.getTotalQty() != null && !orderTotals.getTotalQty().equals("") && !orderTotals.getTotalQty().equals("0")) {
            String centerString = orderTotals.getTotalQty();
            addPaddedLine(this.getActivity().getString(R.string.total_qty_no_space),centerString);
        }

        if (orderTotals.getTotalWeight() != null && !orderTotals.getTotalWeight().equals("") && !orderTotals.getTotalWeight().equals("0")) {

            String centerString = formatter.formatNumber(
                    orderTotals.getTotalWeight());
            addPaddedLine(this.getActivity().getString(R.string.total_weight_no_space),centerString);
        }
        if (orderTotals.getTotalVolume() != null && !orderTotals.getTotalVolume().equals("") && !orderTotals.getTotalVolume().equals("0")) {

            String centerString = formatter.formatNumber(
                    orderTotals.getTotalVolume());
            addPaddedLine(this.getActivity().getString(R.string.total_volume_no_space),centerString);
        }
        // A comment of only spaces passes this check, then prints as an empty value once trimmed.
        if (!commentField.getText().toString().equals("")) {

            String centerString = commentField.getText().toString().trim();
            addPaddedLine(this.getActivity().getString(R.string.comment),centerString);
        }

        printFormattedLine("________________________", 0, 1);
        printFormattedLine(this.getActivity().getString(R.string.thank), 2, 1);
        printNewLine();
        printNewLine();

        // A flush failure is only logged; the finally block still closes the connection.
        try {
            printStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The close steps are skipped when no socket is held. If a close throws, the remaining
            // closes are skipped and bluetoothSocket stays non-null.
            if (bluetoothSocket != null) {
                try {
                    printStream.close();
                    inputStream.close();
                    bluetoothSocket.close();
                    bluetoothSocket = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
    // Receipt laid out for a 42-character line
    private void printReceiptMedium() {

        ArrayList<SectionGroup> processed = parseProductsFromJson();

        // Same header rules as the 24-character layout, with printBoldLine in place of
        // printFormattedLine and a 42-underscore separator.
        if (companyProfile.getCompanyInfo() != null) {
            if (companyProfile.getCompanyInfo().getName()!= null && !companyProfile.getCompanyInfo().getName().equals("") ) {
                printBoldLine(companyProfile.getCompanyInfo().getName(), 2, 1);
            }
            String formattedAddress = formatFullAddress(companyProfile);
            if (formattedAddress != null && !formattedAddress.equals("")) {
                printBoldLine(formattedAddress, 0, 1);
            }
            if (companyProfile.getCompanyInfo().getPhone()!= null && !companyProfile.getCompanyInfo().getPhone().equals("") ) {
                printBoldLine(companyProfile.getCompanyInfo().getPhone(), 0, 1);
            }
            if (companyProfile.getCompanyInfo().getEmail()!= null && !companyProfile.getCompanyInfo().getEmail().equals("") ) {
                printBoldLine(companyProfile.getCompanyInfo().getEmail(), 0, 1);
            }
            if (companyProfile.getCompanyInfo().getGstNo() != null && !companyProfile.getCompanyInfo().getGstNo().equals("") ) {
                printBoldLine(companyProfile.getCompanyInfo().getGstLabel()+" : "+companyProfile.getCompanyInfo().getGstNo(), 0, 1);
            }
            printBoldLine("__________________________________________", 0, 1);
        }

        printBoldLine(this.getActivity().getString(R.string.order_header), 2, 1);
        printBoldLine("", 0, 0);
        String leftCol1 = this.getActivity().getString(R.string.id)+":#"+orderPrefix+orderNumber;

        // Same id row as the small layout, with printWrapped42 pairing the id on the left and the
        // date on the right.
        if (!orderDate.equals("")) {
            printWrapped42(leftCol1, this.getActivity().getString(R.string.date_label)+orderDate);

        } else {
            printWrapped42(leftCol1, this.getActivity().getString(R.string.date_label)+orderDate);
        }

        selectedCustomer = (Product)customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
        printBoldLine(selectedCustomer.getName(), 0, 0);
        printBoldLine(selectedCustomer.getPhone(), 0, 0);
        if (!selectedCustomer.getEmail().equals("")) {
            printBoldLine(selectedCustomer.getEmail(), 0, 0);
        }
        if (orderMode.equals("update") && !isNewOrder) {
            if(currencyCode != null && !currencyCode.equals("") ) {

                printBoldLine(getActivity().getString(R.string.address) + ":", 0, 0);
                printBoldLine(currencyCode, 0, 0);
            }
        }else{
            if(address != null && !address.equals("")) {
                printBoldLine( getActivity().getString(R.string.address)+":", 0, 0);

                printBoldLine(address, 0, 0);
            }
        }

        printNewLine();
        printWrapped42(this.getActivity().getString(R.string.product_name_head),this.getActivity().getString(R.string.amount));
        printText(this.getActivity().getString(R.string.qty_hint)+" "+this.getString(R.string.unit)+" "+this.getString(R.string.price));
        printNewLine();
        printBoldLine("__________________________________________", 0, 1);

        if (processed.size() > 0) {
            for (int i = 0; i < processed.size(); i++) {
                printNewLine();
                String firstLine = processed.get(i).getProductName().trim();
                String res = " = "+processed.get(i).getAmount();
                Log.d("firstHalfLine",""+firstLine);

                // The 42-character layout raises the name threshold to 36; a shorter name is
                // paired with 28 spaces through printWrapped42.
                if(firstLine.length() < 36){
                    printWrapped42(firstLine,new String(new char[28]).replace("\0", " "));

                    if (processed.get(i).getPrice() != null && !processed.get(i).getPrice().equals("0")) {
                        printWrapped42(processed.get(i).getQuantity() + " " + processed.get(i).getUnit()+" "+processed.get(i).getPrice().trim(), res);
                    }else{
                        printWrapped42(processed.get(i).getQuantity() + " " + processed.get(i).getUnit()+" ", res);
                    }

                    printNewLine();
                }else{
                    // Names of 36 characters or more go through printPaddedLine with five spaces;
                    // the quantity row still uses printWrapped42.
                    printPaddedLine(firstLine,new String(new char[5]).replace("\0", " "));

                    if (processed.get(i).getPrice() != null && !processed.get(i).getPrice().equals("0")) {
                        printWrapped42(processed.get(i).getQuantity() + " " + processed.get(i).getUnit()+" "+processed.get(i).getPrice().trim(), res);
                    }else{
                        printWrapped42(processed.get(i).getQuantity() + " " + processed.get(i).getUnit()+" ", res);
                    }
                    printNewLine();
                }
            }
        }

        printBoldLine("__________________________________________", 0, 1);

        if (orderTotals.getTotalAmount() != null && !orderTotals.getTotalAmount().equals("") && !orderTotals.getTotalAmount().equals("0")) {

            String centerString = formatter.formatNumber(
                    orderTotals.getTotalAmount());
            printWrapped42(this.getActivity().getString(R.string.total_amount_no_space),centerString);
        }

        if (orderTotals.getTotalQty() != null && !orderTotals.getTotalQty().equals("") && !orderTotals.getTotalQty().equals("0")) {

            String centerString = orderTotals.getTotalQty();
            printWrapped42(this.getActivity().getString(R.string.total_qty_no_space),centerString);
        }

        if (orderTotals.getTotalWeight() != null && !orderTotals.getTotalWeight().equals("") && !orderTotals.getTotalWeight().equals("0")) {

            String centerString = formatter.formatNumber(
                    orderTotals.getTotalWeight());
            printWrapped42(this.getActivity().getString(R.string.total_weight_no_space),centerString);
        }
        if (orderTotals.getTotalVolume() != null && !orderTotals.getTotalVolume().equals("") && !orderTotals.getTotalVolume().equals("0")) {

            String centerString = formatter.formatNumber(
                    orderTotals.getTotalVolume());
            printWrapped42(this.getActivity().getString(R.string.total_volume_no_space),centerString);
        }
        if (!commentField.getText().toString().equals("")) {

            String centerString = commentField.getText().toString().trim();
            printWrapped42(this.getActivity().getString(R.string.comment),centerString);
        }
        // Unlike the small layout, an extra blank line comes before the closing separator.
        printNewLine();
        printBoldLine("__________________________________________", 0, 1);
        printBoldLine(this.getActivity().getString(R.string.thank), 2, 1);
        printNewLine();
        printNewLine();

        try {
            printStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bluetoothSocket != null) {
                try {
                    printStream.close();
                    inputStream.close();
                    bluetoothSocket.close();
                    bluetoothSocket = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    // Receipt laid out for a 64-character line
    private void printReceiptLarge() {

        ArrayList<SectionGroup> processed = parseProductsFromJson();

        // Same header rules again, through printStyledText with a 64-underscore separator.
        if (companyProfile.getCompanyInfo() != null) {
            if (companyProfile.getCompanyInfo().getName()!= null && !companyProfile.getCompanyInfo().getName().equals("") ) {
                printStyledText(companyProfile.getCompanyInfo().getName(), 2, 1);
            }
            String formattedAddress = formatFullAddress(companyProfile);
            if (formattedAddress != null && !formattedAddress.equals("")) {
                printStyledText(formattedAddress, 0, 1);
            }
            if (companyProfile.getCompanyInfo().getPhone()!= null && !companyProfile.getCompanyInfo().getPhone().equals("") ) {
                printStyledText(companyProfile.getCompanyInfo().getPhone(), 0, 1);
            }
            if (companyProfile.getCompanyInfo().getEmail()!= null && !companyProfile.getCompanyInfo().getEmail().equals("") ) {
                printStyledText(companyProfile.getCompanyInfo().getEmail(), 0, 1);
            }
            if (companyProfile.getCompanyInfo().getGstNo() != null && !companyProfile.getCompanyInfo().getGstNo().equals("") ) {
                printStyledText(companyProfile.getCompanyInfo().getGstLabel()+" : "+companyProfile.getCompanyInfo().getGstNo(), 0, 1);
            }
            printStyledText("________________________________________________________________", 0, 1);
        }
        printStyledText(this.getActivity().getString(R.string.order_header), 2, 1);
        printStyledText("", 0, 0);
        String leftCol1 = this.getActivity().getString(R.string.id)+":#"+orderPrefix+orderNumber;
        if (!orderDate.equals("")) {
            printItemRow(leftCol1, this.getActivity().getString(R.string.date_label)+orderDate);

        } else {
            printItemRow(leftCol1, this.getActivity().getString(R.string.date_label)+orderDate);
        }

        selectedCustomer = (Product)customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
        printStyledText(selectedCustomer.getName(), 0, 0);
        printStyledText(selectedCustomer.getPhone(), 0, 0);
        if (!selectedCustomer.getEmail().equals("")) {
            printStyledText(selectedCustomer.getEmail(), 0, 0);
        }
        if (orderMode.equals("update") && !isNewOrder) {
            if(currencyCode != null && !currencyCode.equals("") ) {

                printStyledText(getActivity().getString(R.string.address) + ":", 0, 0);
                printStyledText(currencyCode, 0, 0);
            }
        }else{
            if(address != null && !address.equals("")) {
                printStyledText( getActivity().getString(R.string.address)+":", 0, 0);

                printStyledText(address, 0, 0);
            }
        }

        printNewLine();
        printItemRow(this.getActivity().getString(R.string.product_name_head),this.getActivity().getString(R.string.amount));
        printText(this.getActivity().getString(R.string.qty_hint)+" "+this.getString(R.string.unit)+" "+this.getString(R.string.price));
        printNewLine();
        printStyledText("________________________________________________________________", 0, 1);

        if (processed.size() > 0) {
            for (int i = 0; i < processed.size(); i++) {
                printNewLine();
                String firstLine = processed.get(i).getProductName().trim();
                String res = " = "+processed.get(i).getAmount();
                Log.d("firstHalfLine",""+firstLine);
                // Uses the same 36-character threshold and 28-space column as the 42-character
                // layout, with printItemRow as the two-column helper.
                if(firstLine.length() < 36){
                    printItemRow(firstLine,new String(new char[28]).replace("\0", " "));

                    if (processed.get(i).getPrice() != null && !processed.get(i).getPrice().equals("0")) {
                        printItemRow(processed.get(i).getQuantity() + " " + processed.get(i).getUnit()+" "+processed.get(i).getPrice().trim(), res);
                    }else{
                        printItemRow(processed.get(i).getQuantity() + " " + processed.get(i).getUnit()+" ", res);
                    }

                    printNewLine();
                }else{
                    // Long names reuse printPaddedLine with five spaces, as in the 42-character
                    // layout.
                    printPaddedLine(firstLine,new String(new char[5]).replace("\0", " "));

                    if (processed.get(i).getPrice() != null && !processed.get(i).getPrice().equals("0")) {
                        printItemRow(processed.get(i).getQuantity() + " " + processed.get(i).getUnit()+" "+processed.get(i).getPrice().trim(), res);
                    }else{
                        printItemRow(processed.get(i).getQuantity() + " " + processed.get(i).getUnit()+" ", res);
                    }

                    printNewLine();
                }
            }
        }

        printStyledText("________________________________________________________________", 0, 1);

        if (orderTotals.getTotalAmount() != null && !orderTotals.getTotalAmount().equals("") && !orderTotals.getTotalAmount().equals("0")) {

            String centerString = formatter.formatNumber(
                    orderTotals.getTotalAmount());
            printItemRow(this.getActivity().getString(R.string.total_amount_no_space),centerString);
        }

        if (orderTotals.getTotalQty() != null && !orderTotals.getTotalQty().equals("") && !orderTotals.getTotalQty().equals("0")) {

            String centerString = orderTotals.getTotalQty();
            printItemRow(this.getActivity().getString(R.string.total_qty_no_space),centerString);
        }

        if (orderTotals.getTotalWeight() != null && !orderTotals.getTotalWeight().equals("") && !orderTotals.getTotalWeight().equals("0")) {

            String centerString = formatter.formatNumber(
                    orderTotals.getTotalWeight());
            printItemRow(this.getActivity().getString(R.string.total_weight_no_space),centerString);
        }
        if (orderTotals.getTotalVolume() != null && !orderTotals.getTotalVolume().equals("") && !orderTotals.getTotalVolume().equals("0")) {

            String centerString = formatter.formatNumber(
                    orderTotals.getTotalVolume());
            printItemRow(this.getActivity().getString(R.string.total_volume_no_space),centerString);
        }
        // The comment row goes through addPaddedLine, the helper the 24-character layout uses,
        // rather than printItemRow.
        if (!commentField.getText().toString().equals("")) {
            String centerString = commentField.getText().toString().trim();
            addPaddedLine(this.getActivity().getString(R.string.comment),centerString);
        }
        printStyledText("________________________________________________________________", 0, 1);
        printStyledText(this.getActivity().getString(R.string.thank), 2, 1);
        printNewLine();
        printNewLine();

        // Ends with the same flush-then-close sequence as the other two layouts.
        try {
            printStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bluetoothSocket != null) {
                try {
                    printStream.close();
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
     * Builds and exports a sales order from the cart held in the CartPreferences store (AppState) and
     * the SalesOrderAdapter list. It clears the cart, resets rates, resets the form, or saves the
     * order as a draft through OrderSheetManager. It also writes the order to an .xls or .pdf file
     * under the app folder on external storage, then opens or shares that file through a FileProvider
     * content URI. The orderPrefix and orderNumber fields feed every generated file name. The
     * saved-file snackbars read the pdfFileName and excelFileName fields, so those fields must hold a
     * generated name before a snackbar is shown.
     */
    /**
     * A simple {@link Fragment} subclass.
     */

    AppUtils analytics;
    /**
     * Never assigned or read: the search callback filters productAdapter, the adapter the list shows.
     */
    SalesOrderAdapter adapter;

    private String customerKey;

    private Bundle savedState;

    private Integer fabSubmit;

    private ArrayList<Customer> customersList;

    private OrderSheetManager orderSheetManager;
    private InventoryManager inventoryManager;
    private MediaItem salesOrder;
    private InvoiceItem invoiceItem;
    private View formView;

    int selectedIndex;

    public ImageView previewImage;

    private Button submitButton;


    private StockItem stockItem;

    RelativeLayout relativeLayout;

    private Boolean fabPreview = true;
    private Boolean fabCartSubmit;

    /**
     * Name of the last PDF, used by showPdfSavedSnackbar to rebuild the file path.
     */
    /**
     * Hold the names returned by the last PDF or Excel generate or share call in saveOrder or
     * updateOrder.
     */
    private String pdfFileName;


    /**
     * Empties the cart only when there is both an adapter and at least one cart entry; otherwise
     * it just logs, so calling it on an empty cart is harmless.
     */
    private void clearOrderItems() {
        int count = orderTotals.getCartCount();
        if (productAdapter != null && count >0) {

                // Clears the zero-quantity entries, the main cart and the temporary cart together,
                // so no stored copy of the quantities survives.
                orderTotals.clearCartItemZero();
                orderTotals.clearCartItems();
                orderTotals.clearTempCartItems();

            // Resets the adapter's quantities after the store is cleared, then redraws the list so
            // the screen matches the emptied cart.
            productAdapter.initQty();


            productAdapter.notifyDataSetChanged();

        }else{
            Log.d("FIO", "aa_all_empty_qty= ");

        }

        }



    /**
     * Same guard as clearOrderItems: it acts only with an adapter and a non-empty cart, and
     * otherwise it only logs.
     */
    private void resetRates() {
        int count = orderTotals.getCartCount();
        if (productAdapter != null && count >0) {

            JSONArray array = orderTotals.getCartItems();
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    // Each item is updated inside its own try, so one malformed entry is logged
                    // and skipped without stopping the rest of the loop.
                    try {
                        JSONObject obj = array.getJSONObject(i);
                        obj.put("", "product_rate");
                        obj.put("product_amount", "0");
                    } catch (Exception e) {
                        Log.d("JSONException", "" + e);
                    }
                }
            }

            // After the JSON entries are edited, the adapter's rate state is reset and the list is
            // redrawn.
            productAdapter.initRate();


            productAdapter.notifyDataSetChanged();

        }else{
            Log.d("FIO", "aa_all_empty_rate= ");
        }
    }


    /**
     * Removes the four saved form keys (customer name, order date, comment, delivery date) so a
     * later form does not prefill them.
     */
    private void clearSavedFormData(){
        orderTotals.removeKey("std_customer_name");
        orderTotals.removeKey("std_order_date");
        orderTotals.removeKey("std_order_comment");
        orderTotals.removeKey("std_order_delivery_date");
    }
    
    /**
     * Clears the main and temporary cart but not the zero-quantity entries, and does not refresh
     * the adapter. commentField and customerSpinner must already be bound to views, or the calls
     * below fail.
     */
    private void resetForm() {
        orderLinesImported = true;
        orderTotals.clearCartItems();
        orderTotals.clearTempCartItems();
        // Set before toggleOptionMenu is called, so that call sees the cancelled state.
        cancelRequested = true;
        toggleOptionMenu();
        commentField.setText("");
        // Index 0 selects the first spinner entry; it is not an order position.
        customerSpinner.setSelection(0);


        formatter.openScreen("Inventory Order Form",null);

    }

    

    /**
     * Collects the order header and item list and hands both to a new OrderSheetManager. The
     * counting calls that follow depend on isEditMode.
     */
    private void saveDraftOrder(){
        MediaItem draftOrderData = new MediaItem();

        ArrayList<MediaItem> draftOrderMediaItems = new ArrayList<MediaItem>();

        // get Draft Order data collection
            draftOrderData = collectOrderData();


        Log.d("ab_draft_order_list", "selected= " + draftOrderMediaItems.size());

        //order to be saved
        OrderSheetManager orderManager = new OrderSheetManager(MainActivity.instance);
        // The header must be set before the calls below, which run against this manager's
        // state.
        orderManager.setSalesOrder(draftOrderData);

        // Edit mode calls updateDraftOrder; a new order is inserted as a draft order.
        if(isEditMode) {
            orderManager.updateDraftOrder();
        }else{
            orderManager.insertDraftOrder();
        }

        // Draft = List<CatalogNode>
        ArrayList<CatalogNode> draft = getOrderItems();
        // The item list is attached before deleteDraftOrder and insertDraftOrderItems, which run after
        // it.
        orderManager.setOrderItemList(draft);
        if(isEditMode) {
            // In edit mode the first draft item's level is passed on. An empty item list makes
            // get(0) throw IndexOutOfBoundsException, so edit mode needs at least one item.
            orderManager.deleteDraftOrder(draft.get(0).getLevel());
            orderManager.insertDraftOrderItems();
        }else{
            orderManager.insertDraftOrderItems();
        }

        Log.d("FIO", "ab_Draft= " + draft);

    }



    /**
     * Writes the order to a new .xls file under <external storage>/<app folder>/<excel folder> and
     * asks another app to open it. It returns the chosen file name, or an empty string if an
     * IOException occurs before a name is built.
     */
    private String exportExcelAndView() {

        String filename = "";
        try {


            File root = Environment.getExternalStorageDirectory();
            String foldername = settingsHelper.createAppFolder();
            File dir = new File(root, foldername);
            String excelfolder = settingsHelper.createSalesOrderExcelDir();
            File outDir = new File(dir, excelfolder);

            AppUtils appUtils = new AppUtils(MainActivity.instance);
            String currentTime = appUtils.currentDateTimeFormatted();
            // Base name example with currentTime T, orderPrefix "B" and orderNumber 7:
            // "SalesOrderT#B7.xls".
            filename = "SalesOrder" + currentTime + "#"+ orderPrefix + orderNumber + ".xls";
            File file = new File(outDir, filename);
            int i = 1;
            file.setReadable(true);
            file.setExecutable(true);
            file.setWritable(true);
            // Keeps probing until a free name is found. The retries add a space after "SalesOrder"
            // and a counter, so the same example gives "SalesOrder T#B7(1).xls", then "SalesOrder
            // T#B7(2).xls", and so on.
            while (file.exists()) {
                filename = "SalesOrder " + currentTime + "#"+ orderPrefix + orderNumber + "(" + i + ")" + ".xls";
                file = new File(outDir, filename);
                i++;
            }

            FileWriter fw = new FileWriter(file);
            MediaScannerConnection.scanFile(MainActivity.instance,new String[]{file.toString()},null,null);

            BufferedWriter bfWriter = new BufferedWriter(fw);

            // The sheet content is written through this stream by writeDocument.
            FileOutputStream os = new FileOutputStream(file);
            writeDocument(filename, os);


            Intent share = new Intent(Intent.ACTION_SEND);
            // getUriForFile turns the file into a content URI that another app can read. The
            // authority must match a FileProvider declared for the app, and the file must lie
            // under one of its configured paths, or the call throws IllegalArgumentException.
            Uri fileUri =  FileProvider.getUriForFile(MainActivity.instance, "com.elveren.advance_product_catalog", file);

            Intent intent = new Intent(Intent.ACTION_VIEW, fileUri);
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The explicit MIME type is set only when the file name contains ".xls". Otherwise
            // the intent carries just the URI from its constructor.
            if (filename.contains(".xls")) {
                intent.setDataAndType(fileUri, "application/vnd.ms-excel");
            }

            // Without this grant the receiving app could not read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Shown when no installed app handles the view intent; the file stays written.
                Toast.makeText(getActivity(), getString(R.string.noApplicationFound) + " excel", Toast.LENGTH_SHORT).show();
            }

        } catch (IOException e) {

            Log.d("file is created", "" + e);
            e.printStackTrace();
        }


        // Returned even when the intent failed, so callers can store it (for example, in
        // excelFileName) for the saved-file snackbar.
        return filename;


    }

    /**
     * Shows an indefinite black snackbar naming excelFileName, whose "View" action rebuilds the
     * file path and opens the file in another app.
     */
    private void showExcelSavedSnackbar(){
        Snackbar snackbar = Snackbar
                .make(coordinatorLayoutCopy, excelFileName + " is Saved", Snackbar.LENGTH_INDEFINITE)
                .setAction("View", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Rebuilds the same folder path as the export methods, so excelFileName
                        // must name a file inside the Excel folder.
                        File root = Environment.getExternalStorageDirectory();
                        String foldername = settingsHelper.createAppFolder();
                        File dir = new File(root, foldername);
                        String excelfolder = settingsHelper.createSalesOrderExcelDir();
                        File outDir = new File(dir, excelfolder);
                        File file = new File(outDir, excelFileName);

                        Uri fileUri = FileProvider.getUriForFile(MainActivity.instance, "com.elveren.advance_product_catalog", file);
                        Intent intent = new Intent(Intent.ACTION_VIEW);

                        // The MIME type is set only for names containing ".xls". A name without it
                        // leaves the intent with no data URI, because this intent is built without
                        // one.
                        if (excelFileName.contains(".xls")) {
                            intent.setDataAndType(fileUri, "application/vnd.ms-excel");
                        }

                        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                        // NEW_TASK starts the viewer in its own task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getActivity(),
                                    getString(R.string.noApplicationFound), Toast.LENGTH_LONG).show();
                        }
                    }
                });
        // Changing snackbar background color
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(Color.BLACK);
        snackbar.show();
    }


    /**
     * To generate pdf and show preview from files folder
     */

    private String generatePdfAndView() {
        // Writes the order to a new PDF under <external storage>/<app folder>/<pdf folder> and
        // opens it in a viewer app. It returns the chosen name, which can still be empty if an
        // exception occurs before the name is built.
        Document document;
        String filename = "";
        try {

            document = new Document();
            File root = Environment.getExternalStorageDirectory();
            String fontpath = getFontPath();
            // IDENTITY_H with embedding set to true makes iText embed the font and use Unicode
            // glyph encoding, so the PDF renders without that font installed. The fontpath fonts
            // and the "Alt" asset fonts are built at sizes 10 to 14 for writeSalesOrderPdf to
            // choose from.
            Font baseFont_10 = FontFactory.getFont(fontpath, BaseFont.IDENTITY_H, true, 10f, Font.NORMAL, BaseColor.DARK_GRAY);

            Font baseFont_12 = FontFactory.getFont(fontpath, BaseFont.IDENTITY_H, true, 12f, Font.NORMAL, BaseColor.DARK_GRAY);
            Font baseFont_12Alt = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf",
                    BaseFont.IDENTITY_H, true, 12f, Font.NORMAL, BaseColor.DARK_GRAY);

            Font baseFont_12Bold = FontFactory.getFont(fontpath, BaseFont.IDENTITY_H, true, 12f, Font.BOLD, BaseColor.DARK_GRAY);
            Font baseFont_12BoldAlt = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf",
                    BaseFont.IDENTITY_H, true, 12f, Font.BOLD, BaseColor.DARK_GRAY);


            Font baseFont_13 = FontFactory.getFont(fontpath, BaseFont.IDENTITY_H, true, 13f, Font.NORMAL, BaseColor.DARK_GRAY);
            Font baseFont_13Alt = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf",
                    BaseFont.IDENTITY_H, true, 13f, Font.NORMAL, BaseColor.DARK_GRAY);

            Font baseFont_13Bold = FontFactory.getFont(fontpath, BaseFont.IDENTITY_H, true, 13f, Font.BOLD, BaseColor.DARK_GRAY);
            Font baseFont_13BoldAlt = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf",
                    BaseFont.IDENTITY_H, true, 13f, Font.BOLD, BaseColor.DARK_GRAY);

            Font baseFont_14 = FontFactory.getFont(fontpath, BaseFont.IDENTITY_H, true, 14f, Font.NORMAL, BaseColor.DARK_GRAY);
            Font baseFont_14Alt = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf",
                    BaseFont.IDENTITY_H, true, 14f, Font.NORMAL, BaseColor.DARK_GRAY);

            Font baseFont_14Bold = FontFactory.getFont(fontpath, BaseFont.IDENTITY_H, true, 14f, Font.BOLD, BaseColor.DARK_GRAY);

            // The PDF folder sits next to the Excel folder under the same app folder.
            File dir = new File(root, settingsHelper.createAppFolder());
            File folder = new File(dir, settingsHelper.createSalesOrderPdfDir());


            AppUtils appUtils = new AppUtils(MainActivity.instance);
            String currentTime = appUtils.currentDateTimeFormatted();
            // Same naming scheme as the spreadsheet with a ".pdf" ending. After a collision it
            // becomes, for example, "SalesOrder T#B7(1).pdf".
            filename = "SalesOrder" + currentTime + "#"+ orderPrefix + orderNumber + ".pdf";
            File file = new File(folder, filename);
            int i = 1;
            // File.exists is checked before the stream is opened, so an existing PDF with the base
            // name is never overwritten.
            while (file.exists()) {
                filename = "SalesOrder " + currentTime + "#"+ orderPrefix + orderNumber + "(" + i + ")" + ".pdf";
                file = new File(folder, filename);
                i++;
            }



            Font mediumFont = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD, BaseColor.BLACK);
        

            // Get instance of writer
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));
            // iText needs the writer attached by PdfWriter.getInstance before open; content added
            // earlier would not reach the file.
            document.open();



            // All page content is written here, with the fonts prepared above.
            writeSalesOrderPdf(document, fontpath,baseFont_13,baseFont_13Alt,baseFont_13Bold,baseFont_13BoldAlt,baseFont_14,baseFont_14Alt,baseFont_14Bold,baseFont_12,baseFont_12Alt,baseFont_10,baseFont_12Bold,baseFont_12BoldAlt);

            // Closing finishes and flushes the PDF. The viewer below must not run before this, or
            // it would read an incomplete file.
            document.close();


           String stringFormatPdfGeneratedToFiles = getString(R.string.pdfGenerated);
            String toastText2 = filename + " " + stringFormatPdfGeneratedToFiles;


            Toast.makeText(getActivity().getApplicationContext(), toastText2, Toast.LENGTH_LONG).show();

            Log.d("document", "document");

            Intent share = new Intent(Intent.ACTION_SEND);
            Uri fileUri =  FileProvider.getUriForFile(MainActivity.instance, "com.elveren.advance_product_catalog", file);

            Intent intent = new Intent(Intent.ACTION_VIEW, fileUri);
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (filename.contains(".pdf")) {
                intent.setDataAndType(fileUri, "application/pdf");
            }

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), getString(R.string.noApplicationFound) + " Pdf", Toast.LENGTH_SHORT).show();
            }



        } catch (DocumentException e) {
            // Only a DocumentException shows the failure toast; file and IO errors below are only
            // printed.
            e.printStackTrace();
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returned whether or not the viewer opened, so the caller can keep it for
        // showPdfSavedSnackbar.
        return filename;
    }

    /**
     * Shows an indefinite black snackbar naming pdfFileName, whose "View" action reopens that PDF
     * from the PDF folder.
     */
    private void showPdfSavedSnackbar(){
        Snackbar snackbar = Snackbar
                .make(coordinatorLayoutCopy, pdfFileName + " is Saved", Snackbar.LENGTH_INDEFINITE)
                .setAction("View", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The path must match the one generatePdfAndView used, or the rebuilt file
                        // will not exist.
                        File root = Environment.getExternalStorageDirectory();
                        String foldername = settingsHelper.createAppFolder();
                        File dir = new File(root, foldername);
                        String pdffolder = settingsHelper.createSalesOrderPdfDir();
                        File outDir = new File(dir, pdffolder);
                        File file = new File(outDir, pdfFileName);

                        Uri fileUri = FileProvider.getUriForFile(MainActivity.instance, "com.elveren.advance_product_catalog", file);
                        Intent intent = new Intent(Intent.ACTION_VIEW, fileUri);
                        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // pdfFileName decides both the file opened and whether the PDF MIME type
                        // is set.
                        if (pdfFileName.toString().contains(".pdf")) {
                            intent.setDataAndType(fileUri, "application/pdf");
                        }

                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getActivity(),
                                    getString(R.string.noApplicationFound), Toast.LENGTH_LONG).show();
                        }
                    }
                });

        // Changing snackbar background color
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(Color.BLACK);
        snackbar.show();
    }



    /**
     * Writes a new .xls file in the same way as exportExcelAndView, but offers it through a share
     * chooser instead of opening it. It returns the file name, or an empty string on an early
     * IOException.
     */
    private String shareExcel() {
        String filename = "";
        try {
            File root = Environment.getExternalStorageDirectory();
            String foldername = settingsHelper.createAppFolder();
            File dir = new File(root, foldername);
            String excelfolder = settingsHelper.createSalesOrderExcelDir();
            File outDir = new File(dir, excelfolder);

            AppUtils appUtils = new AppUtils(MainActivity.instance);
            String currentTime = appUtils.currentDateTimeFormatted();
            // Same base name and collision scheme as exportExcelAndView, so both methods never
            // overwrite each other's files.
            filename = "SalesOrder" + currentTime + "#"+ orderPrefix + orderNumber + ".xls";
            File file = new File(outDir, filename);
            file.setReadable(true);
            file.setExecutable(true);
            file.setWritable(true);
            int i = 1;
            while (file.exists()) {
                filename = "SalesOrder " + currentTime + "#"+ orderPrefix + orderNumber + "(" + i + ")" + ".xls";
                file = new File(outDir, filename);
                i++;
            }

            FileWriter fw = new FileWriter(file);
            MediaScannerConnection.scanFile(MainActivity.instance,new String[]{file.toString()},null,null);

            BufferedWriter bfWriter = new BufferedWriter(fw);

            FileOutputStream os = new FileOutputStream(file);
            writeDocument(filename, os);

            // The receiving app reads the file through this content URI and the EXTRA_STREAM
            // extra.
            Uri fileUri = FileProvider.getUriForFile(MainActivity.instance, "com.elveren.advance_product_catalog", file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The MIME type comes from a string resource, so changing that resource changes which
            // apps appear in the chooser.
            intent.setType(getString(R.string.application_excel));
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
            // The chooser lets the user pick the target app each time instead of using a saved
            // default.
            startActivity(Intent.createChooser(intent, getString(R.string.shareExcelusing_excel)));
        } catch (IOException e) {

            Log.d("file is created", "" + e);
            e.printStackTrace();
        }

        return filename;
    }

    /**
     * Writes the PDF exactly as generatePdfAndView does, then offers it through a share chooser
     * with a PDF MIME type instead of opening a viewer.
     */
    private String generatePdfAndShare() {
        Document document;
        String filename = "";
        try {
            document = new Document();
            File root = Environment.getExternalStorageDirectory();
            String fontpath = getFontPath();
            Font baseFont_10 = FontFactory.getFont(fontpath, BaseFont.IDENTITY_H, true, 10f, Font.NORMAL, BaseColor.DARK_GRAY);

            Font baseFont_12 = FontFactory.getFont(fontpath, BaseFont.IDENTITY_H, true, 12f, Font.NORMAL, BaseColor.DARK_GRAY);
            Font baseFont_12Alt = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf",
                    BaseFont.IDENTITY_H, true, 12f, Font.NORMAL, BaseColor.DARK_GRAY);

            Font baseFont_12Bold = FontFactory.getFont(fontpath, BaseFont.IDENTITY_H, true, 12f, Font.BOLD, BaseColor.DARK_GRAY);
            Font baseFont_12BoldAlt = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf",
                    BaseFont.IDENTITY_H, true, 12f, Font.BOLD, BaseColor.DARK_GRAY);


            Font baseFont_13 = FontFactory.getFont(fontpath, BaseFont.IDENTITY_H, true, 13f, Font.NORMAL, BaseColor.DARK_GRAY);
            Font baseFont_13Alt = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf",
                    BaseFont.IDENTITY_H, true, 13f, Font.NORMAL, BaseColor.DARK_GRAY);

            Font baseFont_13Bold = FontFactory.getFont(fontpath, BaseFont.IDENTITY_H, true, 13f, Font.BOLD, BaseColor.DARK_GRAY);
            Font baseFont_13BoldAlt = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf",
                    BaseFont.IDENTITY_H, true, 13f, Font.BOLD, BaseColor.DARK_GRAY);

            Font baseFont_14 = FontFactory.getFont(fontpath, BaseFont.IDENTITY_H, true, 14f, Font.NORMAL, BaseColor.DARK_GRAY);
            Font baseFont_14Alt = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf",
                    BaseFont.IDENTITY_H, true, 14f, Font.NORMAL, BaseColor.DARK_GRAY);

            Font baseFont_14Bold = FontFactory.getFont(fontpath, BaseFont.IDENTITY_H, true, 14f, Font.BOLD, BaseColor.DARK_GRAY);

            File dir = new File(root, settingsHelper.createAppFolder());
            File folder = new File(dir, settingsHelper.createSalesOrderPdfDir());
            AppUtils appUtils = new AppUtils(MainActivity.instance);
            String currentTime = appUtils.currentDateTimeFormatted();
            filename = "SalesOrder" + currentTime + "#"+ orderPrefix + orderNumber + ".pdf";
            File file = new File(folder, filename);
            int i = 1;
            while (file.exists()) {
                filename = "SalesOrder " + currentTime + "#"+ orderPrefix + orderNumber + "(" + i + ")" + ".pdf";
                file = new File(folder, filename);
                i++;
            }


            Font mediumFont = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD, BaseColor.BLACK);


            // Get instance of writer
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));
            // As in generatePdfAndView, the writer must be attached before the document is opened.
            document.open();

            writeSalesOrderPdf(document, fontpath,baseFont_13,baseFont_13Alt,baseFont_13Bold,baseFont_13BoldAlt,baseFont_14,baseFont_14Alt,baseFont_14Bold,baseFont_12,baseFont_12Alt,baseFont_10,baseFont_12Bold,baseFont_12BoldAlt);

            // The file is complete only after close, which must come before the share intent hands
            // it to another app.
            document.close();


            String stringFormatPdfGeneratedToFiles = getString(R.string.pdfGenerated);
            String toastText2 = filename + " " + stringFormatPdfGeneratedToFiles;


            Toast.makeText(getActivity().getApplicationContext(), toastText2, Toast.LENGTH_LONG).show();

            Log.d("document", "document");

            Uri fileUri = FileProvider.getUriForFile(MainActivity.instance, "com.elveren.advance_product_catalog", file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(getString(R.string.application_pdf));
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
            // No explicit read grant flag is added to this intent; the file travels only as the
            // EXTRA_STREAM content URI.
            startActivity(Intent.createChooser(intent, getString(R.string.sharePdfusing_pdf)));


        } catch (DocumentException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returned so the caller can keep the name, for example in pdfFileName.
        return filename;
    }

    /*
     * Drives a sales order form screen: it renders the stored order's addresses, shows today as the
     * order date, sets a group of switches from saved display settings, expands and collapses an
     * animated options menu, and turns the cart into a plain-text order for sharing. Order lines and
     * totals come from an OrderCartStore, stored orders from SalesOrderRepository keyed by orderPrefix
     * plus orderNumber, and display flags from the DisplaySettings record held in configRecord.
     * Several views and strings are static so that updateOrderSummary can refresh the totals without a
     * fragment instance, reaching the activity through MainActivity.instance. applyDisplaySettings
     * must run before applyPurchaseIdSetting and shareOrderText, because only it assigns configRecord.
     */
    /**
     * Implements the listener interfaces itself; setClickListeners and configureSearchView pass this
     * fragment as the listener, so one handler per interface serves many views and must tell them
     * apart by source.
     */
    RelativeLayout customerNameLayout;
    TextView customerDetailText;
    private String paymentText;
    private String paymentPrefix;
    private String productQtyText;
    private SalesOrder salesOrderEntity;
    private CurrencyManager currencyManager;
    private SalesOrderRepository draftManager;
    private LinearLayout printLayout;

    /**
     * Updates the action bar title and back navigation for this screen.
     */
    private void setupActionBar() {
        // Depends on the static MainActivity.instance being set; the returned bar object receives
        // four calls in this order, the last one getting the localized form title.
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.sales_order_form));
    }

    /**
     * Builds the billing and shipping address strings from component fields.
     */
    private Pair<String, String> buildAddressPair() {
        // Both fields are reset first, so a repeated call never carries lines over from an earlier
        // address.
        address = "";
        billingText = "";

        // A part is kept only if non-null and not blank after trimming; the first kept part starts
        // the string and each later one follows a newline, so an empty first address line with
        // city Pune and country India gives Pune and India on two lines.
        if (billingAddress.getAddress() != null && !billingAddress.getAddress().trim().equals("")) {
            address = billingAddress.getAddress();
        }
        if (billingAddress.getCity() != null && !billingAddress.getCity().trim().equals("")) {
            if (address.trim().equals(""))
                address = billingAddress.getCity();
            else
                address = address + "\n" + billingAddress.getCity();
        }
        if (billingAddress.getZipCode() != null && !billingAddress.getZipCode().trim().equals("")) {
            if (address.trim().equals(""))
                address = billingAddress.getZipCode();
            else
                address = address + "\n" + billingAddress.getZipCode();
        }
        if (billingAddress.getState() != null && !billingAddress.getState().trim().equals("")) {
            if (address.trim().equals(""))
                address = billingAddress.getState();
            else
                address = address + "\n" + billingAddress.getState();
        }
        if (billingAddress.getCountry() != null && !billingAddress.getCountry().trim().equals("")) {
            if (address.trim().equals(""))
                address = billingAddress.getCountry();
            else
                address = address + "\n" + billingAddress.getCountry();
        }


        // The second string is built the same way but from shippingAddress and kept in
        // billingText; the returned pair holds the billingAddress text first and the
        // shippingAddress text second.
        if (shippingAddress.getAddress() != null && !shippingAddress.getAddress().trim().equals("")) {
            billingText = shippingAddress.getAddress();
        }
        if (shippingAddress.getCity() != null && !shippingAddress.getCity().trim().equals("")) {
            if (billingText.trim().equals(""))
                billingText = shippingAddress.getCity();
            else
                billingText = billingText + "\n" + shippingAddress.getCity();
        }
        if (shippingAddress.getZipCode() != null && !shippingAddress.getZipCode().trim().equals("")) {
            if (billingText.trim().equals(""))
                billingText = shippingAddress.getZipCode();
            else
                billingText = billingText + "\n" + shippingAddress.getZipCode();
        }
        if (shippingAddress.getState() != null && !shippingAddress.getState().trim().equals("")) {
            if (billingText.trim().equals(""))
                billingText = shippingAddress.getState();
            else
                billingText = billingText + "\n" + shippingAddress.getState();
        }
        if (shippingAddress.getCountry() != null && !shippingAddress.getCountry().trim().equals("")) {
            if (billingText.trim().equals(""))
                billingText = shippingAddress.getCountry();
            else
                billingText = billingText + "\n" + shippingAddress.getCountry();
        }
        return new Pair<>(address, billingText);
    }

    /**
     * Loads the stored order's billing and shipping addresses and renders them.
     */
    private void loadOrderAddresses() {
        // A fresh SalesOrder and empty currencyCode and customerShippingAddress are set on every
        // call, so nothing from a previously loaded order remains.
        salesOrderEntity = new SalesOrder();
        currencyCode = "";
        customerShippingAddress = "";
        // These empty defaults reach setCustomerAddressLines whenever the stored order has no entry of a
        // given type.
        OrderAddress addressBilling = new OrderAddress();
        OrderAddress addressShipping = new OrderAddress();
        // When nothing is stored under this prefix and number, salesOrderEntity stays new and the check
        // below decides whether any addresses render.
        if (draftManager.getOrderDetails(orderPrefix, orderNumber) != null)
            salesOrderEntity.setOrderDetails(draftManager.getOrderDetails(orderPrefix, orderNumber));

        // setCustomerAddressLines runs only when at least one address exists; with a null or empty list the
        // address views are left as they were.
        if (salesOrderEntity.getAddresses() != null && salesOrderEntity.getAddresses().size() > 0) {
            for (int i = 0; i < salesOrderEntity.getAddresses().size(); i++) {
                // Entries are matched on their type string; a later entry of the same type
                // replaces an earlier one, a billingShippingSame entry fills both sides, and any
                // other type is skipped.
                switch (((OrderAddress) salesOrderEntity.getAddresses().get(i)).getAddressType()) {
                    case "billing":
                        addressBilling = (OrderAddress) salesOrderEntity.getAddresses().get(i);
                        break;
                    case "shipping":
                        addressShipping = (OrderAddress) salesOrderEntity.getAddresses().get(i);
                        break;
                    case "billingShippingSame":
                        addressBilling = (OrderAddress) salesOrderEntity.getAddresses().get(i);
                        addressShipping = (OrderAddress) salesOrderEntity.getAddresses().get(i);
                        break;
                }
            }
            setCustomerAddressLines(addressBilling, addressShipping);
        }
    }

    /**
     * Attaches click listeners to the active views.
     */
    private void setClickListeners() {

        // Every view here sends clicks to this fragment, so each field must already be bound to a
        // view; an unbound one throws NullPointerException at its line and stops the remaining
        // registrations.
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        printButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
        addProductButton.setOnClickListener(this);
        customerLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        remarksLayout.setOnClickListener(this);
        amountLayout.setOnClickListener(this);
        amountLayout2.setOnClickListener(this);
        deliveryDateLayout2.setOnClickListener(this);
        coordinatorLayout.setOnClickListener(this);
        customerInfoLayout.setOnClickListener(this);
        detailsLayout.setOnClickListener(this);
        productLayout.setOnClickListener(this);
        headerLayout.setOnClickListener(this);
        logoImage.setOnClickListener(this);
        backImage.setOnClickListener(this);
    }

    /**
     * Initializes the order date field with the current day.
     */
    private void initDateField() {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        // Only year, month and day are read from this calendar, so the hour set to 11 does not
        // change the three stored values.
        c.set(Calendar.HOUR_OF_DAY, 11);
        itemCount = c.get(Calendar.YEAR);
        dateMonth = c.get(Calendar.MONTH);
        dateDay = c.get(Calendar.DAY_OF_MONTH);
        Date date = new Date();
        // The shown date is formatted from a new Date in the pattern chosen in General Settings
        // rather than from the calendar; dispatchNote and orderDate then hold the same string.
        dateFormat = new SimpleDateFormat(DateFormats.datePattern);
        dispatchNote = dateFormat.format(date);
        orderDate = dispatchNote;
        orderDateText.setText(orderDate);
    }

    /**
     * Clears the three shared text values, then calls showPendingToast().
     */
    private void resetProductFilter() {
        // The three static strings are cleared before showPendingToast runs, so that call sees
        // them empty.
        billingAddressText = "";
        lastProductQty = "";
        pendingProductSku = "";
        showPendingToast();
    }

    /**
     * Shows the comment input field.
     */
    private void showSearchField() {
        commentField.setVisibility(View.VISIBLE);
        // Pressed and activated states are set together with visibility, so the field is drawn in
        // its active state as soon as it appears.
        commentField.setPressed(true);
        commentField.setActivated(true);
    }

    /**
     * Shows the customer spinner, hiding the static name text.
     */
    private void showCustomerSpinner() {
        // Hides the name layout and both name texts, so only the spinner stays visible for
        // choosing a customer.
        commentContainer.setVisibility(View.GONE);
        customerSpinner.setVisibility(View.VISIBLE);
        customerNameText.setVisibility(View.GONE);
        totalText.setVisibility(View.GONE);
    }

    /**
     * Toggles the expanded options menu.
     */
    private void toggleOptionMenu() {
        // When expanded, this branch collapses the menu: it rotates the add button back, hides the
        // option layouts and footer, and plays the hide animation on the seven action buttons; the
        // else branch does the reverse, and each branch flips the flag only at its end.
        if (cancelRequested) {

            addProductButton.startAnimation(rotateCloseAnimation);
            customerLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.GONE);
            remarksLayout.setVisibility(View.GONE);
            amountLayout.setVisibility(View.GONE);
            dateLayout.setVisibility(View.GONE);
            amountLayout2.setVisibility(View.GONE);
            deliveryDateLayout2.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
            editProductButton.startAnimation(hideAnimation);
            removeProductButton.startAnimation(hideAnimation);
            clearProductsButton.startAnimation(hideAnimation);
            printOrderButton.startAnimation(hideAnimation);
            shareOrderButton.startAnimation(hideAnimation);
            saveOrderButton.startAnimation(hideAnimation);
            cancelOrderButton.startAnimation(hideAnimation);
            cancelRequested = false;
        } else {

            addProductButton.startAnimation(rotateOpenAnimation);
            customerLayout.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.VISIBLE);
            remarksLayout.setVisibility(View.VISIBLE);
            amountLayout.setVisibility(View.VISIBLE);
            dateLayout.setVisibility(View.VISIBLE);
            amountLayout2.setVisibility(View.VISIBLE);
            deliveryDateLayout2.setVisibility(View.VISIBLE);
            footerView.setVisibility(View.VISIBLE);
            editProductButton.startAnimation(showAnimation);
            removeProductButton.startAnimation(showAnimation);
            clearProductsButton.startAnimation(showAnimation);
            printOrderButton.startAnimation(showAnimation);
            shareOrderButton.startAnimation(showAnimation);
            saveOrderButton.startAnimation(showAnimation);
            cancelOrderButton.startAnimation(showAnimation);
            cancelRequested = true;
        }
    }

    /**
     * Applies the stored display settings to the switches.
     */
    private void applyDisplaySettings() {
        // Reloads the record on every call; if it comes back null, the first dereference throws
        // and the catch leaves every switch in its previous state.
        configRecord = settingsStore.getCurrentSession();
        try {
            // Each switch mirrors one flag; going by the code, autoPriceSwitch follows
            // isShowTotalWeight and showWeightSwitch follows isShowTotalVolume.
            if (configRecord.isShowProductAmount()) {
                showProductsSwitch.setChecked(true);
            } else {
                showProductsSwitch.setChecked(false);
            }
            if (configRecord.isShowTotalQty()) {
                showQtySwitch.setChecked(true);
            } else {
                showQtySwitch.setChecked(false);
            }
            if (configRecord.isShowTotalAmount()) {
                showAmountSwitch.setChecked(true);
            } else {
                showAmountSwitch.setChecked(false);
            }
            if (configRecord.isShowTotalWeight()) {
                autoPriceSwitch.setChecked(true);
            } else {
                autoPriceSwitch.setChecked(false);
            }
            if (configRecord.isShowUnitOfMeasurement()) {
                showUnitOfMeasureSwitch.setChecked(true);
            } else {
                showUnitOfMeasureSwitch.setChecked(false);
            }
            if (configRecord.isShowTotalVolume()) {
                showWeightSwitch.setChecked(true);
            } else {
                showWeightSwitch.setChecked(false);
            }
            if (configRecord.isShowIndividualAmount()) {
                individualAmountSwitch.setChecked(true);
            } else {
                individualAmountSwitch.setChecked(false);
            }
            if (configRecord.isShowCategory()) {
                categorySwitch.setChecked(true);
            } else {
                categorySwitch.setChecked(false);
            }
        }catch (Exception e){
            // All eight switches share one try block, so a failure partway leaves the later
            // switches unchanged.
            e.printStackTrace();
        }
    }

    /**
     * Applies the sales order ID setting to the toggle.
     */
    private void applyPurchaseIdSetting() {
        try {
            // Reads configRecord without reloading it, so applyDisplaySettings must have run
            // first; otherwise the null dereference is caught and the switch keeps its state.
            if (configRecord.isShowSalesOrderId()) {
                salesOrderIdSwitch.setChecked(true);
            } else {
                salesOrderIdSwitch.setChecked(false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Configures the inline search view.
     */
    private void configureSearchView() {
        // The SearchManager supplies the searchable configuration of the hosting activity, so
        // getActivity must be non-null, meaning the fragment is attached.
        SearchManager searchManager = (SearchManager) this.getActivity().getSystemService(Context.SEARCH_SERVICE);
        // The plate is looked up by its platform resource name; when it is not found the
        // background is left unchanged.
        int plateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View plate = searchView.findViewById(plateId);
        if (plate != null)
            plate.setBackgroundColor(Color.TRANSPARENT);

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        // Focus is dropped and the keyboard hidden, so the screen opens without the soft keyboard
        // appearing for the search box.
        searchView.setFocusable(false);
        searchView.clearFocus();
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchView.getWindowToken(), 0);
    }

    /**
     * Builds its own cart store, utils and config repository on MainActivity.instance, so it can
     * be called without a fragment instance once the static views are assigned. An empty cart
     * hides the summary view and the second details layout; otherwise the amount is shown after
     * the currency symbol and a space, the quantity is shown, and both views become visible.
     */
    public static void updateOrderSummary() {
        OrderCartStore cartStore = new OrderCartStore(MainActivity.instance);
        AppUtils utils = new AppUtils(MainActivity.instance);
        JSONArray jsonArray = cartStore.getProducts();

        ConfigRepository configRepository = new ConfigRepository(MainActivity.instance);
        TaxClass currency = configRepository.getSettings();
        if (jsonArray.length() > 0) {
            String totalAmount = cartStore.getTotalAmount();
            if (totalAmount.equals("") && totalAmount.equals("0")) {
                AnimationUtil.hideProgress(MainActivity.instance);
                detailsLayout2.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
            } else {
                totalAmountText.setText(currency.getSymbol() + " " + utils.formatPrice(totalAmount));

                String quantity = cartStore.getTotalQty();
                // Commas are removed and the quantity trimmed, so a stored total of 1,250 is shown
                // as 1250.
                if (quantity.contains(",")) {
                    quantity = quantity.replace(",", "");
                }
                totalQtyText.setText(quantity.trim());
                summaryView.setVisibility(View.VISIBLE);
                AnimationUtil.showProgress(MainActivity.instance);
                detailsLayout2.setVisibility(View.VISIBLE);
            }
        } else {
            AnimationUtil.hideProgress(MainActivity.instance);
            detailsLayout2.setVisibility(View.GONE);
            summaryView.setVisibility(View.GONE);
        }
    }

    /**
     * Scans the adapter's filtered list in order, stops at the first product whose code equals
     * scannedProductCode and fills name, rate and quantity from it; with no match nothing is
     * filled. If the second filtered product has code A12 and scannedProductCode is A12, the loop
     * ends with i at 1 after the three fill calls.
     */
    private void selectProductByCode() {
        int i = 0;
        // The index moves only on a mismatch; the break is what ends the loop on a match.
        while (i < productAdapter.adapterProductList.size()) {
            Log.d("adapter.filtered", "" + productAdapter.adapterProductList.size());
            AccountProfile product = productAdapter.adapterProductList.get(i);

            if (product.getSuffix().equals(scannedProductCode)) {

                Log.d("getProductCode", "" + product.getSuffix());
                Log.d("productCode", "" + scannedProductCode);

                showProductName(product);
                fillRateFromProduct(product);
                showProductQuantity(product);
                break;
            } else {
                i++;
            }
        }
    }

    /**
     * Builds the message as header, the buildItemName text, one line per cart product, the flagged
     * totals and the comment, then hands it to an ACTION_SEND intent as plain text.
     */
    private void shareOrderText() {
        // An empty firm name skips the firm details under both the order id flag and the firm
        // details flag.
        String firmCode = companyProfile.getCurrentUom().getFirmName();

        CustomerSearchableSpinner spinner = customerSpinner;
        // The customer selected in the spinner is read here and used for the name line and for
        // buildItemName.
        selectedCustomer = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());

        String title = getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderNumber;

        // With the id flag on, the firm details flag on and a firm name, the title is the firm
        // details, a blank line and the id line; otherwise it is just the id line; with the id flag
        // off it starts as a single newline.
        if (configRecord.isShowSalesOrderId()) {
            if (configRecord.isShowFirmDetails() && !firmCode.equals("")) {
                title = appendFirmDetails("");
                title = title + "\n";
                title = title + "\n" + getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderNumber + "\n";
            } else {
                title = getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderNumber + "\n";
            }

        } else {
            title = "\n";
        }
        // With the id flag off, the firm details follow that newline.
        if (configRecord.isShowFirmDetails() && !configRecord.isShowSalesOrderId()) {
            if (!firmCode.equals("")) {
                title = appendFirmDetails(title);
            }
        }
        // Both dates are inserted as the form holds them; the customer name ends the header with
        // no trailing newline.
        if (!deliveryDate.equals("")) {
            title = title + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
            title = title + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + " \n";
            title = title + getActivity().getString(R.string.customer_field) + " " + selectedCustomer.getName();
        } else {
            title = title + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
            title = title + getActivity().getString(R.string.customer_field) + " " + selectedCustomer.getName();
        }
        String share_message = buildItemName(title, selectedCustomer);
        JSONArray jsonArray = orderTotals.getProducts();
        if (jsonArray.length() > 0) {
            share_message += "\n" + getActivity().getString(R.string.order_products);
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject productJson = jsonArray.getJSONObject(i);
                    // Each cart entry needs product_qty, product_ShortName and product_rate keys;
                    // a missing key or unparseable rate throws, the catch logs it, and that
                    // product's line is left out while the loop continues, since the message is
                    // appended only after all reads.
                    String qty = productJson.getString("product_qty");
                    String shortName = productJson.getString("product_ShortName");
                    String unit = "";
                    if (configRecord.isShowUnitOfMeasurement()) {
                        unit = productJson.getString("unit_of_measurement");
                    }

                    // A non-empty rate is shown with two decimals, so qty 2, unit kg and rate 12.5
                    // give Soap - 2 kg - @12.50, followed by an equals sign, the symbol and the
                    // amount when product amounts are shown; an empty rate ends the line with a
                    // dash.
                    if (!productJson.getString("product_rate").equals("")) {
                        String rate = productJson.getString("product_rate");
                        String amount = productJson.getString("product_amount");
                        String formattedRate = new DecimalFormat("0.00").format(Double.parseDouble(rate)).toString();

                        if (configRecord.isShowProductAmount()) {
                            share_message += "\n" + shortName + " - " + qty + " " + unit + " - @" + formattedRate + "=" + currencySymbol + " " + amount;
                        } else {
                            share_message += "\n" + shortName + " - " + qty + " " + unit + " - @" + formattedRate;
                        }

                    } else {
                        share_message += "\n" + shortName + " - " + qty + " " + unit + " - ";
                    }
                } catch (Exception e) {
                    Log.d("aa_JSONException", "" + e);
                }

            }
        }

        // Each total is appended only when its flag is set and its value is non-null and
        // non-empty; amount, weight and volume are also skipped when exactly 0, while quantity is
        // not, and weight and volume get the Kg and Ltr suffixes.
        if (configRecord.isShowTotalAmount()) {
            String totalAmount = orderTotals.getTotalAmount();
            if (totalAmount != null && !totalAmount.equals("") && !totalAmount.equals("0")) {
                share_message += "\n" + getActivity().getString(R.string.total_amount);
                share_message = share_message + " " + currencySymbol + " " + formatter.formatPrice(totalAmount);
            }
        }
        if (configRecord.isShowTotalQty()) {
            String quantity = orderTotals.getTotalQty();
            if (quantity != null && !quantity.equals("")) {
                share_message += "\n" + getActivity().getString(R.string.total_qty);
                share_message = share_message + " " + quantity;

            }

        }
        if (configRecord.isShowTotalWeight()) {
            String totalWeight = orderTotals.getTotalWeight();
            if (totalWeight != null && !totalWeight.equals("") && !totalWeight.equals("0")) {
                share_message += "\n" + getActivity().getString(R.string.total_weight);
                share_message = share_message + " " + totalWeight + "Kg";
            }
        } else {
            Log.d("aa_TotalWeight", "" + configRecord.isShowTotalWeight());
        }
        if (configRecord.isShowTotalVolume()) {
            String totalVolume = orderTotals.getTotalVolume();
            if (totalVolume != null && !totalVolume.equals("") && !totalVolume.equals("0")) {
                share_message += "\n" + getActivity().getString(R.string.total_volume);
                share_message = share_message + " " + totalVolume + "Ltr";
            }
        }


        // The comment comes last, trimmed, after its label.
        if (!commentField.getText().toString().equals("")) {
            String comment = commentField.getText().toString().trim();

            share_message += "\n" + getActivity().getString(R.string.comment);
            share_message = share_message + " " + comment;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, share_message);
        // Started through MainActivity.instance with request code 1, so any result is delivered to
        // that activity rather than to this fragment.
        MainActivity.instance.startActivityForResult(intent, 1);
    }

    /**
     * Opens a modal dialog with the subtotal, a tax line fixed at the symbol and 0.00, and a grand
     * total equal to the parsed subtotal; since it is neither cancelable nor closed by outside
     * touch, only the cross image dismisses it.
     */
    private void showAmountDetailDialog() {
        Double total = 0.0;
        TaxClass currencly = companyProfile.getSettings();
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.amount_detail_layout);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        ImageView cross_dialog = (ImageView) dialog.findViewById(R.id.cross_dialog);
        TextView tax_value = (TextView) dialog.findViewById(R.id.tax_value);
        TextView sub_total_value = (TextView) dialog.findViewById(R.id.sub_total_value);
        TextView grand_total_amount_value = (TextView) dialog.findViewById(R.id.grand_total_amount_value);
        tax_value.setText("" + currencly.getSymbol() + " 0.00");

        // The subtotal shows the stored string through formatPrice, while the grand total parses
        // it after removing commas, so 1,200.50 becomes 1200.5 and is formatted again; an
        // unparseable amount is caught and the grand total shows 0.
        String totalAmount = orderTotals.getTotalAmount();
        sub_total_value.setText(currencly.getSymbol() + " " + formatter.formatPrice(totalAmount));
        try {
            if (totalAmount.contains(",")) {
                totalAmount = totalAmount.replace(",", "");
            }
            total = total + Double.parseDouble(totalAmount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        grand_total_amount_value.setText(currencly.getSymbol() + " " + formatter.formatPrice(String.valueOf(total)) + "");
        cross_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /*
     * Runs an inventory order form screen. loadProductList sets up the sheet repository with the
     * order's tier, customer id, prefix and flags, then builds product rows paired with cart items and
     * binds them to a SalesOrderAdapter. Order and delivery dates are chosen in a dialog and checked
     * against each other. Display switches write flags to the app config table, and a barcode scan
     * opens a product popup for the code it finds. Cart totals and items come from CartPreferences and
     * are turned into summary and request objects. Static fields carry views and pending product data
     * that other code sets before the list loads.
     */
    /**
     * Chooses which id goes to the repository in loadProductList: defaultCustomerId when true,
     * orderNumber when false. It is also passed on as the saved flag. In update mode for an
     * existing order, it causes a new order id to be assigned.
     */
    /**
     * This flag is static, so its value is shared by every instance. It only matters when an
     * existing order is being updated: true sends the share intent to saveOrShare, and false sends
     * it to sendToPrinterIfStock.
     */
    public static Boolean bluetoothShareEnabled = false;
    /**
     * Current stock per product, matched by product code and short name; its getStockQuantity is
     * the base every adjustment is computed from.
     */
    /**
     * Inventory list matched by product code and name: getProductCode() is compared with
     * product_code, getProductShortName() with product_ShortName, and getStockQuantity() is read as
     * the available quantity.
     */
    private ArrayList<InvoiceItem> cartItems;
    private CatalogDatabaseHelper configTable;
    private SheetSyncManager sheetSync;
    private CommissionManager commissionManager;
    private String customerGroupName;
    private CustomerSearchableSpinner spinner;
    TextView summaryText;
    ItemClickListener productClickListener;

    /**
     * Shows a modal dialog with the order date and an optional delivery date. A calendar listener
     * for each date receives this fragment and the label to update. The dialog can only close
     * through its cross or OK button.
     */
    private void showDeliveryDateDialog() {
        final Dialog deliverDateDialog = new Dialog(getActivity());
        deliverDateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deliverDateDialog.setContentView(R.layout.dialog_select_date);
        deliverDateDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        deliverDateDialog.setCanceledOnTouchOutside(false);
        deliverDateDialog.setCancelable(false);
        ImageView imgCalender = deliverDateDialog.findViewById(R.id.img_calender);
        ImageView deliveryImgCalender = deliverDateDialog.findViewById(R.id.delivery_img_calender);
        final ImageView deleteDeliveryButton = deliverDateDialog.findViewById(R.id.ib_delete_delivery_date);
        ImageView closeDialog = deliverDateDialog.findViewById(R.id.cross_dialog);
        Button okButton = deliverDateDialog.findViewById(R.id.ok);
        final TextView dateValue = deliverDateDialog.findViewById(R.id.date_value);
        final TextView deliveryDateView = deliverDateDialog.findViewById(R.id.delivery_date_value);
        // Both dates are shown as the form holds them. The delete button is visible only when a
        // delivery date exists.
        dateValue.setText(orderDate);
        Log.d("FSO", "aa_orderDate" + orderDate);
        imgCalender.setOnClickListener(new OrderDateClickListener(this, dateValue));
        if (!deliveryDate.equals("")) {
            deliveryDateView.setText(deliveryDate);
            deleteDeliveryButton.setVisibility(View.VISIBLE);
        } else {
            deleteDeliveryButton.setVisibility(View.GONE);
        }

        deliveryImgCalender.setOnClickListener(new DeliveryDateClickListener(this, deliveryDateView, deleteDeliveryButton));

        deleteDeliveryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing resets the field, the dialog label and the form label, and hides the
                // form's delivery row, so no stale date survives on either screen.
                deliveryDate = "";
                deliveryDateView.setText(deliveryDate);
                deliveryDateText.setText(deliveryDate);
                deliveryDateLayout.setVisibility(View.GONE);
                deleteDeliveryButton.setVisibility(View.GONE);
            }
        });

        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                deliverDateDialog.dismiss();
            }
        });

        // Parses both dates so they can be compared as times. Whichever branch runs, the final
        // dismiss closes the dialog.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    orderDateValue = dateFormat.parse(orderDate);
                    if (!deliveryDate.equals("")) {
                        deliveryDateValue = dateFormat.parse(deliveryDate);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (!deliveryDate.equals("")) {
                    if (!deliveryDate.equals("")) {
                        // A delivery date before the order date is cleared
                        if (orderDateValue.getTime() > deliveryDateValue.getTime()) {
                            deliveryDate = "";
                            deliveryDateView.setText(deliveryDate);
                            deliveryDateText.setText("");
                            // Here the form's delivery row stays visible, but its label is now
                            // empty.
                            deliveryDateLayout.setVisibility(View.VISIBLE);
                            Toast.makeText(getActivity(), R.string.delivery_date_msg, Toast.LENGTH_LONG).show();
                        } else {
                            deliverDateDialog.dismiss();
                        }
                    }
                }
                deliverDateDialog.dismiss();
            }
        });
        deliverDateDialog.show();
    }

    /**
     * Builds the reset confirmation but does not show it. Context and strings come from
     * MainActivity.instance. Yes runs resetForm. Cancel marks cancelRequested and calls
     * toggleOptionMenu.
     */
    private AlertDialog buildResetConfirmDialog() {
        AlertDialog resetAlert = new AlertDialog.Builder(MainActivity.instance)
                .setMessage(MainActivity.instance.getString(R.string.reset_products))
                .setPositiveButton(MainActivity.instance.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        resetForm();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(MainActivity.instance.getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                        cancelRequested = true;
                        toggleOptionMenu();
                    }

                }).create();
        // Back and outside touches are disabled, so only the two buttons can close it.
        resetAlert.setCancelable(false);
        resetAlert.setCanceledOnTouchOutside(false);
        return resetAlert;
    }

    /**
     * Builds the settings dialog, binds each switch field to its views, and then hands the rest to
     * the display, listener and purchase id helpers. Done refreshes configRecord and the order id
     * before it closes.
     */
    private void showStandardOrderSettings() {
        final Dialog standardOrderSettingsDialog = new Dialog(getActivity());
        standardOrderSettingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        standardOrderSettingsDialog.setContentView(R.layout.dialog_standerd_order_setting);
        standardOrderSettingsDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        Button doneButton = standardOrderSettingsDialog.findViewById(R.id.btn_done);
        salesOrderIdSwitch = standardOrderSettingsDialog.findViewById(R.id.Switch_sales_order_id);
        autoPriceSwitch = standardOrderSettingsDialog.findViewById(R.id.Switch_total_weight);
        showAmountSwitch = standardOrderSettingsDialog.findViewById(R.id.Switch_total_amount);
        individualAmountSwitch = standardOrderSettingsDialog.findViewById(R.id.Switch_indivisual_amount);
        showUnitOfMeasureSwitch = standardOrderSettingsDialog.findViewById(R.id.Switch_Unit_of_measurement);
        showWeightSwitch = standardOrderSettingsDialog.findViewById(R.id.Switch_total_volume);
        showQtySwitch = standardOrderSettingsDialog.findViewById(R.id.Switch_total_Qty);
        showProductsSwitch = standardOrderSettingsDialog.findViewById(R.id.switch_sort_order);
        categorySwitch = standardOrderSettingsDialog.findViewById(R.id.Switch_category);
        TextView tvStandardOrderSettings = standardOrderSettingsDialog.findViewById(R.id.tv_so_setting);
        tvStandardOrderSettings.setText(R.string.inventory_order_setting);
        // These calls run only after every switch field has been assigned from this dialog's
        // layout.
        applyDisplaySettings();
        attachSwitchListeners();
        applyPurchaseIdSetting();
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sales order id switch saves through a separate DataFacade. Reloading the
                // session here means assignOrderId and later flag reads see that change.
                configRecord = settingsStore.getCurrentSession();
                assignOrderId();
                standardOrderSettingsDialog.dismiss();
            }
        });
        standardOrderSettingsDialog.setCancelable(false);
        standardOrderSettingsDialog.setCanceledOnTouchOutside(false);
        standardOrderSettingsDialog.show();
    }

    private void setCustomerSpinnerTitle() {
        customerSpinner.setTitle(getActivity().getString(R.string.customer_names));
    }

    private boolean orderLinesImported;

    /**
     * Restores or resets the order state, then asks the repository for product rows and cart
     * items. Depending on orderMode, it fills either the update view or a fresh form. With no
     * products, it shows the "product" note instead.
     */
    private void loadProductList() {
        // A form that is not an edited draft takes its state from the arguments. An edited draft
        // clears both cart stores, the dates and the mode, selects the first customer and gets a
        // new order id.
        if (!isDraftEdited) {
            readArguments();
        } else {
            orderTotals.clearCartItems();
            orderTotals.clearTempCartItems();
            deliveryDate = "";
            orderDate = "";
            orderMode = "";
            isNewOrder = true;
            customerSpinner.setSelection(0);
            assignOrderId();
        }
        // Any pending billing text, SKU or quantity re-opens the product popup for the last
        // scanned code before the list is rebuilt. A form whose list was never built (a new form,
        // or this one restored after the phone turned) has no popup to re-open, so the scan state
        // another popup left is cleared first.
        if (productAdapter == null) {
            resetProductFilter();
        }
        if ((billingAddressText != null && !billingAddressText.equals("null") && !billingAddressText.equals("")) ||
                (!pendingProductSku.equals("null") && !pendingProductSku.equals("")) ||
                (!lastProductQty.equals("null") && !lastProductQty.equals(""))) {
            showProductPopup(scannedProductCode);
        }
        productItems = new ArrayList<>();
        // The repository returns the product list paired with the cart items
        Pair<ArrayList<AccountProfile>, ArrayList<InvoiceItem>> sheetRows = new Pair<>(productItems, cartItems);
        // These setters run before prepareImport so that the build gets this order's tier,
        // customer id, prefix, new-order flag and saved flag. The copied or edited order's lines
        // go into the cart each time the form's view is built, until a save or cancel
        // (resetForm) has emptied the cart.
        itemService.setTierCode(orderLinesImported ? "" : orderMode);
        if (bluetoothShareEnabled) {
            itemService.setTaxId(defaultCustomerId);
        } else {
            itemService.setTaxId(orderNumber);
        }
        itemService.setDefaultLanguage(orderPrefix);
        itemService.setDataFromWeb(isNewOrder);
        itemService.setSavedFlag(bluetoothShareEnabled);
        // Reads flag C from configRecord, so configRecord must already be loaded. The returned
        // pair replaces both lists.
        sheetRows = itemService.prepareImport("from sales order forms", "", "Inventory Order Form", null, null, configRecord.getFlagC());
        productItems = (ArrayList<AccountProfile>) sheetRows.first;
        cartItems = (ArrayList<InvoiceItem>) sheetRows.second;

        if (productItems.size() > 0) {
            searchView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
            coordinatorLayout.setVisibility(View.VISIBLE);
            showCustomerSpinner();
            // The selected spinner item may not be a Product. In that case an empty Product is
            // used, so getNote still has an object to read.
            if (customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition()) instanceof Product) {
                selectedCustomer = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
            } else {
                selectedCustomer = new Product();
            }
            customerGroupName = selectedCustomer.getNote();
            Log.d("customerGroup", "showProductList: " + customerGroupName);
            if (orderMode.equals("update")) {
                // A new order always gets a fresh id. An existing order gets one only when
                // bluetoothShareEnabled is set, and otherwise keeps its current number.
                if (isNewOrder) {
                    assignOrderId();
                }
                if (!isNewOrder && bluetoothShareEnabled) {
                    assignOrderId();
                }
                commentField.setText(note);
                updateOrderSummary();
                detailsLayout2.setVisibility(View.VISIBLE);
                recyclerView.setHasFixedSize(true);
                // With flag P set, prices are filled into the rows before the adapter receives
                // them.
                if (configRecord.getFlagP()) {
                    fillItemPrices(productItems);
                }

                // A new order passes null as the stock deduct mode. An existing order passes its
                // stored stockDeductMode.
                if (isNewOrder) {
                    productAdapter = new SalesOrderAdapter(getContext(), productItems, false, currencySymbol, null, itemClickListener);
                    productAdapter.customerSearchSpinner = customerSpinner;
                } else {
                    productAdapter = new SalesOrderAdapter(getContext(), productItems, false, currencySymbol, stockDeductMode, itemClickListener);
                    productAdapter.customerSearchSpinner = customerSpinner;
                }
                recyclerView.setAdapter(productAdapter);
            } else {
                // The order date starts from dispatchNote, but a stored "std_order_date" overrides
                // it. With neither stored, initDateField sets it.
                currencySymbol = companyProfile.getSettings().getCurrencySymbol();
                orderDate = dispatchNote;
                if (!orderTotals.getPrefString("std_order_date").equals("")) {
                    orderDate = orderTotals.getPrefString("std_order_date");
                    orderDateText.setText(orderDate);
                } else {
                    initDateField();
                }
                // A stored delivery date is shown and its row made visible. With none stored, the
                // current deliveryDate and row are left as they are.
                if (!orderTotals.getPrefString("std_order_delivery_date").equals("")) {
                    deliveryDate = orderTotals.getPrefString("std_order_delivery_date");
                    deliveryDateText.setText(deliveryDate);
                    deliveryDateLayout.setVisibility(View.VISIBLE);
                }
                recyclerView.setHasFixedSize(true);
                // The temporary cart is emptied before the adapter is built, so this form starts
                // without leftover temporary items.
                orderTotals.clearTempCartItems();
                if (configRecord.getFlagP()) {
                    productSortHelper.fillFromStoredCart(productItems);
                }

                productAdapter = new SalesOrderAdapter(getContext(), productItems, false, currencySymbol, null, itemClickListener);
                productAdapter.customerSearchSpinner = customerSpinner;
                recyclerView.setAdapter(productAdapter);
            }
        } else {
            showNoteForType("product");
        }

    }

    /**
     * Turns each stored cart entry into a SectionGroup. Name goes to prefix, quantity to footer,
     * code to model, rate to zone and amount to header. Returns an empty list when the cart array
     * is empty.
     */
    private ArrayList<SectionGroup> parseProductsFromJson() {
        ArrayList<SectionGroup> productsList = new ArrayList<>();
        JSONArray jsonArray = orderTotals.getCartItems();
        if (jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    SectionGroup product = new SectionGroup();
                    String productName = jsonObj.getString("product_ShortName");
                    String productQty = jsonObj.getString("product_qty");
                    product.setPrefix(productName);
                    product.setFooter(productQty);
                    product.setUnit(jsonObj.getString("unit_of_measurement"));
                    product.setModel(jsonObj.getString("product_code"));
                    // An empty rate sets both rate and amount to "0" without reading
                    // product_amount. Otherwise both are formatted to two decimals. Example: rate
                    // "12.5" and amount "25" become "12.50" and "25.00".
                    if (jsonObj.getString("product_rate").equals("")) {
                        product.setZone("0");
                        product.setHeader("0");
                    } else {
                        Double rate = Double.parseDouble(jsonObj.getString("product_rate"));
                        product.setZone(new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(rate));
                        Double amount = Double.parseDouble(jsonObj.getString("product_amount"));
                        product.setHeader(new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(amount));
                    }
                    productsList.add(product);
                } catch (Exception e) {
                    Log.d("aa_JSONException", "" + e);
                }

            }

        }
        return productsList;

    }

    /**
     * Returns a single-element list holding the commission total as the tag and the amount total
     * as the url. An empty total becomes "0". Example: commission "" and amount "150" give tag "0"
     * and url "150".
     */
    private ArrayList<ContactCard> buildAmountSummaries() {
        String commissionVal = "";
        if (orderTotals.getCartCommissionTotal().equals("")) {
            commissionVal = "0";
        } else {
            commissionVal = orderTotals.getCartCommissionTotal();
        }
        String amountValue = "";
        if (orderTotals.getCartAmountTotal().equals("")) {
            amountValue = "0";
        } else {
            amountValue = orderTotals.getCartAmountTotal();
        }

        ArrayList<ContactCard> amountList = new ArrayList<>();
        ContactCard amounts = new ContactCard();
        amounts.setTag(commissionVal);
        amounts.setUrl(amountValue);
        amountList.add(amounts);
        return amountList;
    }


    /**
     * Gathers the comment, dates, currency, cart totals, prefix, order number and customer into an
     * open, manually created sales order.
     */
    private MediaItem buildSalesOrderRequest2() {
        MediaItem salesOrderOnline2 = new MediaItem();
        salesOrderOnline2.setHost(commentField.getText().toString().trim());
        salesOrderOnline2.setSlug(formatter.reformatToDefault(orderDate));
        salesOrderOnline2.setHash(formatter.getCurrentDateTime());
        salesOrderOnline2.setLevel(0);
        salesOrderOnline2.setSubtitle(currencySymbol);
        salesOrderOnline2.setRegion(orderTotals.getCartWeightTotal());
        salesOrderOnline2.setHeading(orderTotals.getCartVolumeTotal());
        salesOrderOnline2.setContent(orderPrefix);
        salesOrderOnline2.setIndex(orderNumber);
        salesOrderOnline2.setReason("sales_order");
        salesOrderOnline2.setSummary("manual");
        salesOrderOnline2.setName(selectedCustomer.getBrand());
        // The author is "stock_deduct" only when both getManageInventory() and getDeductStockOrderCreate() are set. Any other
        // combination gives "stock_not_deduct".
        if (configRecord.getManageInventory()) {
            if (configRecord.getDeductStockOrderCreate()) {
                salesOrderOnline2.setAuthor("stock_deduct");
            } else {
                salesOrderOnline2.setAuthor("stock_not_deduct");
            }
        } else {
            salesOrderOnline2.setAuthor("stock_not_deduct");
        }
        // The key is set only when a delivery date exists. Otherwise it keeps whatever default
        // MediaItem has.
        if (!deliveryDate.equals("")) {
            salesOrderOnline2.setKey(formatter.reformatToDefault(deliveryDate));
        }
        String cartTotalAmount = "";
        if (orderTotals.getCartAmountTotal().equals("")) {
            cartTotalAmount = "0";
        } else {
            cartTotalAmount = orderTotals.getCartAmountTotal();
        }
        // This local replaces the field for the lines below, so name and stock come from the
        // current spinner item, while setName above used the field set in loadProductList. Unlike
        // loadProductList, there is no fallback, so the selected item must be a Product.
        Product selectedCustomer = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
        salesOrderOnline2.setToken(cartTotalAmount);
        salesOrderOnline2.setKind("Open");
        salesOrderOnline2.setTag(orderTotals.getCartQtyTotal());
        salesOrderOnline2.setSource(selectedCustomer.getName());
        salesOrderOnline2.setSort(selectedCustomer.getStock());
        // These amount-like fields are all sent as the fixed text "0".
        salesOrderOnline2.setComment("0");
        salesOrderOnline2.setNote("0");
        salesOrderOnline2.setPrefix("0");
        salesOrderOnline2.setCover("0");
        salesOrderOnline2.setThumbnail("0");
        salesOrderOnline2.setTitle("0");
        salesOrderOnline2.setGenre("0");
        // The alias carries the commission total, with "0" for an empty total, only when flag P is
        // set. Otherwise it is "0".
        if (configRecord.getFlagP()) {
            String totalComm = (orderTotals.getCartCommissionTotal().equals("") ? "0" : orderTotals.getCartCommissionTotal());
            salesOrderOnline2.setAlias(String.valueOf(totalComm));
        } else {
            salesOrderOnline2.setAlias("0");
        }

        return salesOrderOnline2;
    }

    /**
     * Handles the ZXing scan result. A null IntentResult means the result was not a scan, and
     * nothing happens. Null contents mean the scan was cancelled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        parseProductsFromJson();
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        SheetSyncManager itemService = new SheetSyncManager(getActivity());
        if (scanningResult != null) {
            if (scanningResult.getContents() == null) {
                scanResultText = "Cancelled from fragment";
            } else {
                scanResultText = " " + scanningResult.getContents();
                scannedCode = scanningResult.getContents();
                // The barcode is mapped to a product code through a new SheetSyncManager. An empty
                // code shows a not-found toast, and any other code opens the product popup.
                scannedProductCode = itemService.lookupProductCode(scannedCode);
                Log.d("productCode", "" + scannedProductCode);
                if (scannedProductCode.equals("")) {
                    Toast.makeText(getActivity(), R.string.product_code_not_exist_barcode_scanner, Toast.LENGTH_LONG).show();
                } else {
                    showProductPopup(scannedProductCode);
                }
            }
        }
    }

    /**
     * Saves each display switch to its config key as booleanToFlag(isChecked). The sort order and
     * category switches also empty the cart and reopen the "Inventory Order Form" screen with the
     * same arguments, so the list is rebuilt under the new setting.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.Switch_Unit_of_measurement:
                if (isChecked) {
                    settingsHelper.updateAppConfig("is_unit_of_measurement", formatter.booleanToFlag(true));
                } else {
                    settingsHelper.updateAppConfig("is_unit_of_measurement", formatter.booleanToFlag(false));
                }
                break;
            case R.id.Switch_total_amount:
                if (isChecked) {
                    settingsHelper.updateAppConfig("is_total_amount_visible", formatter.booleanToFlag(true));
                } else {
                    settingsHelper.updateAppConfig("is_total_amount_visible", formatter.booleanToFlag(false));
                }
                break;
            case R.id.Switch_total_Qty:
                if (isChecked) {
                    settingsHelper.updateAppConfig("is_total_qty_visible", formatter.booleanToFlag(true));
                } else {
                    settingsHelper.updateAppConfig("is_total_qty_visible", formatter.booleanToFlag(false));
                }
                break;
            case R.id.Switch_total_volume:
                if (isChecked) {
                    settingsHelper.updateAppConfig("is_volume_visible", formatter.booleanToFlag(true));
                } else {
                    settingsHelper.updateAppConfig("is_volume_visible", formatter.booleanToFlag(false));
                }
                break;
            case R.id.Switch_indivisual_amount:
                if (isChecked) {
                    settingsHelper.updateAppConfig("is_row_amount_visible", formatter.booleanToFlag(true));
                } else {
                    settingsHelper.updateAppConfig("is_row_amount_visible", formatter.booleanToFlag(false));
                }
                break;
            case R.id.Switch_total_weight:
                if (isChecked) {
                    settingsHelper.updateAppConfig("is_total_weight_visible", formatter.booleanToFlag(true));
                } else {
                    settingsHelper.updateAppConfig("is_total_weight_visible", formatter.booleanToFlag(false));
                }
                break;
            case R.id.switch_sort_order:
                if (isChecked) {
                    // The cart is deleted before the screen reopens, because the rebuilt list
                    // would otherwise be paired with items from the earlier layout.
                    productSortHelper.deleteCartItems();
                    settingsHelper.updateAppConfig("show_product_by_sort_order", formatter.booleanToFlag(true));
                    formatter.openScreen("Inventory Order Form", getArguments());
                } else {
                    productSortHelper.deleteCartItems();
                    settingsHelper.updateAppConfig("show_product_by_sort_order", formatter.booleanToFlag(false));
                    formatter.openScreen("Inventory Order Form", getArguments());
                }
                break;

            case R.id.Switch_category:
                if (isChecked) {
                    productSortHelper.deleteCartItems();
                    settingsHelper.updateAppConfig("is_category_visible", formatter.booleanToFlag(true));
                    formatter.openScreen("Inventory Order Form", getArguments());
                } else {
                    productSortHelper.deleteCartItems();
                    settingsHelper.updateAppConfig("is_category_visible", formatter.booleanToFlag(false));
                    formatter.openScreen("Inventory Order Form", getArguments());
                }
                break;
            case R.id.Switch_sales_order_id:
                // This flag is not written to the config table. It is stored through a DataFacade
                // login record, with the key as the username and the flag as the password, and
                // saveLogin persists it.
                DataFacade data = new DataFacade(getActivity());
                data.setUsername("is_sales_orde_id");
                if (isChecked) {
                    data.setPassword(formatter.booleanToFlag(true));
                } else {
                    data.setPassword(formatter.booleanToFlag(false));
                }
                data.saveLogin();
                break;
            default:
                break;
        }
    }

    /*
     * Drives a sales order entry screen. It inflates the order form, reacts to taps on its buttons and
     * floating action items, and fills the product list from the stored cart when a customer is picked
     * in the searchable spinner. Picking a customer walks productItems against the cart JSON held in
     * orderTotals. It sets each matched row's quantity and rate, using itemService's rate lookup when
     * the customer has a note, then rebuilds the RecyclerView adapter. Most actions first check that
     * the spinner holds a real customer rather than the hint entry. assignOrderId derives the shown
     * order number from configRecord and the last saved order, and warns when that number is already
     * taken.
     */
    /**
     * The fragment is registered as its own click, spinner-selection and checkbox listener, so one
     * instance dispatches all of these events, by view id or by spinner item.
     */


    @Override
    public void onClick(View view) {
        // Dispatches on view id, and several ids share one handler; for example both sales_submit
        // and ll_fab_save go to saveOrder.
        switch (view.getId()) {

            // Taps on the background layouts all just toggle the scroll fab.
            case R.id.rl_touch_layout:
                toggleScrollFab();
                break;

            case R.id.cl_main_incventry_view:
                toggleScrollFab();
                break;

            case R.id.rl_product_list_view:
                toggleScrollFab();
                break;

            case R.id.ll_cust_id_name:
                toggleScrollFab();
                break;

            case R.id.sales_detail_amount:
                showAmountDetailDialog();
                break;

            case R.id.sales_preview:
                showPreviewDialog();
                break;

            case R.id.customer_detail:
                // Runs only when the selected spinner entry is not a String, so the cast to
                // Product below holds.
                if (!(customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition()) instanceof String)) {
                    selectedCustomer = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
                    // The hint entry counts as no selection. With a real customer the cart is
                    // cleared, then Customer Detail opens with the values from getStock, getBrand
                    // and getName as id, code and name.
                    if (selectedCustomer.getName() != null && !selectedCustomer
                            .getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {
                        productSortHelper.deleteCartItems();
                        Bundle customerArgs = new Bundle();
                        customerArgs.putInt("id", selectedCustomer.getStock());
                        customerArgs.putString("code", selectedCustomer.getBrand());
                        customerArgs.putString("name", selectedCustomer.getName());
                        new AppUtils(getActivity()).openScreen("Customer Detail", customerArgs);
                    } else {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_customer_toast), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.iv_order_history:
                // After the same hint check, the cart is cleared and the customer's order history
                // opens, keyed by party name.
                Product product = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
                if (product.getName() != null && !product.getName()
                        .equals(getActivity().getString(R.string.hint_customer_spinner))) {
                    productSortHelper.deleteCartItems();
                    Bundle orderArgs = new Bundle();
                    orderArgs.putString("party_name", product.getName());
                    formatter.openScreen("Sales Order customer History", orderArgs);
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_customer_toast), Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.sales_submit:
                saveOrder();
                break;

            case R.id.ll_fab_save:
                saveOrder();
                break;

            case R.id.sales_reset:
                // Reset is not immediate: both reset ids only show the confirmation dialog.
                buildResetConfirmDialog().show();

                break;

            case R.id.ll_fab_reset:

                buildResetConfirmDialog().show();

                break;

            case R.id.fab_1:
                toggleOptionMenu();
                break;

            case R.id.ll_fab_print_save:
                // Print-and-save needs a real customer; with the hint entry selected only a toast
                // is shown.
                final Product customerName = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
                if (customerName.getName() != null && !customerName
                        .getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {
                    onPrintClicked();
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_customer_toast), Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.ll_fab_save_only:
                // Save-only goes through the share confirmation in "save" mode, after the same
                // customer check.
                final Product customerData = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
                if (customerData.getName() != null && !customerData
                        .getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {
                    showShareConfirmation("save");
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_customer_toast), Toast.LENGTH_LONG).show();
                }
                break;


            case R.id.ll_fab_comment:
                // Toggles the comment field: showSearchField shows it when it is hidden, otherwise
                // it is hidden. The option menu is then closed.
                if (commentField.getVisibility() == View.GONE) {
                    showSearchField();
                } else
                    commentField.setVisibility(View.GONE);
                cancelRequested = true;
                toggleOptionMenu();
                break;


            case R.id.ll_fab_preview:
                showPreviewDialog();
                cancelRequested = true;
                toggleOptionMenu();
                break;

            case R.id.ll_fab_draft:
                confirmDraftSave();
                cancelRequested = true;
                toggleOptionMenu();
                break;

            // Both the calendar icon and the date row open the delivery date dialog.
            case R.id.img_calender:
                showDeliveryDateDialog();
                break;

            case R.id.ll_date_layout:
                showDeliveryDateDialog();
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Id 1 is selected before counting, so refreshCount reflects that selection. A count of 0
        // hides the scanner item; any other value shows it.
        addressRepository.setSelectedId(1);
        int id = addressRepository.refreshCount();
        if (id == 0) {
            menu.findItem(R.id.scanner).setVisible(false);
        } else {
            menu.findItem(R.id.scanner).setVisible(true);
        }
        menu.findItem(R.id.help_guide).setVisible(true);
        menu.findItem(R.id.setting).setVisible(true);
        menu.findItem(R.id.save_print).setVisible(true);

        // Posting defers the lookups until the current message is done, when the menu item views
        // can be found through MainActivity.instance; a null view is skipped.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                View scannerView = MainActivity.instance.findViewById(R.id.scanner);
                if (scannerView != null) {
                    // Each listener returns false, so the long press is not consumed and default
                    // long-click handling still runs.
                    scannerView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                             return false;
                        }
                    });
                }
                View helpView = MainActivity.instance.findViewById(R.id.help_guide);
                if (helpView != null) {
                    helpView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                               return false;
                        }
                    });
                }

                View printView = MainActivity.instance.findViewById(R.id.save_print);
                if (printView != null) {
                    printView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                              return false;
                        }
                    });
                }

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        headerView = inflater.inflate(R.layout.fragment_inventory_order_form, container, false);


        // Get String Arrays from the arrays.xml resource file
        printLines = getActivity().getResources().getStringArray(R.array.STRINGS_ONE);
        scaleNames = getActivity().getResources().getStringArray(R.array.STRINGS_TWO);
        teenWords = getActivity().getResources().getStringArray(R.array.STRINGS_THREE);
        tensWords = getActivity().getResources().getStringArray(R.array.STRINGS_FOUR);

        // Adjust-pan keeps the window size fixed and pans the content, so the focused field stays
        // visible above the keyboard.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true);

        setupActionBar();

        // initHelpers runs before ensureProductsLoaded, which dereferences orderTotals.
        initHelpers();

        ensureProductsLoaded();


        new ArrayList<>();
        ArrayList<AccountProfile> basheelNaivedanList = new ArrayList<>();

        // addressRepository is assigned here, and onCreateOptionsMenu calls setSelectedId and
        // refreshCount on it.
        addressRepository = new CustomerSyncManager(getActivity());

        setupView();
        setConfirmClickListener();
        attachScrollListener();


        return headerView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only Product entries are handled; any other item type, or a null spinner, leaves the
        // list unchanged.
        if (customerSpinner != null && customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition()) instanceof Product) {
            Product selectedSuggestion = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
            // The add-new-customer entry starts the customer creation flow instead of repricing
            // the list.
            if (selectedSuggestion.getName().equals(getActivity().getString(R.string.add_new_customer))) {
                handleCustomerSelection();
            } else {
                String priceList;
                // Customer-specific pricing applies only to a real customer with a non-empty note;
                // otherwise the cart's own rates are copied in the else branch.
                if (selectedSuggestion.getName() != null && !selectedSuggestion
                        .getName().equals(getString(R.string.hint_customer_spinner)) && selectedSuggestion.getNote() != null && !selectedSuggestion.getNote().equals("")) {
                    // For each product row the cart is re-read and scanned for an entry whose
                    // product_ShortName matches the row's label and whose product_code matches its
                    // suffix, both ignoring case. The first match ends the inner loop.
                    for (int i = 0; i < productItems.size(); i++) {
                        String productId = productItems.get(i).getLabel();
                        String buyIn = productItems.get(i).getSuffix();
                        JSONArray cartProducts = orderTotals.getCartItems();
                        for (int j = 0; j < cartProducts.length(); j++) {
                            try {
                                //getting the json object of the particular index inside the array
                                JSONObject object = cartProducts.getJSONObject(j);
                                String productShortName = object.getString("product_ShortName");
                                String productQty = object.getString("product_qty");
                                // Despite its name this variable holds product_code, the value
                                // compared with the row's suffix.
                                String productRate = object.getString("product_code");

                                if (productId.equalsIgnoreCase(productShortName)) {
                                    if (buyIn.equalsIgnoreCase(productRate)) {

                                        String defaultRate = String.valueOf(productItems.get(i).getFee());
                                        Float defaultQty = productItems.get(i).getWeight();
                                        // The lookup is keyed by the customer's note and id, with
                                        // the row's fee and weight passed as defaults.
                                        priceList = itemService.findRateForGroup(selectedSuggestion.getNote(), productQty, productRate, defaultRate, selectedSuggestion.getId(), defaultQty);

                                        // A quantity of "" or "0" leaves the row's offset
                                        // unchanged; "3", for example, sets offset to 3.0.
                                        if (productQty != null && !productQty.equals("") && !productQty.equals("0")) {
                                            productItems.get(i).setOffset(Float.parseFloat(productQty));
                                        }

                                        // Margin falls back in order: the looked-up rate, then a
                                        // nonzero weight, then baseFee. Example: lookup returns
                                        // null and weight is 0 with baseFee 8.0, giving margin
                                        // 8.0.
                                        if (priceList != null) {
                                            productItems.get(i).setMargin(Float.valueOf(priceList));
                                        } else {
                                            Float standardRate = productItems.get(i).getWeight();
                                            Float baseFee = productItems.get(i).getBaseFee();
                                            if (standardRate != null && !standardRate.equals("") && standardRate.floatValue() != 0.0) {
                                                productItems.get(i).setMargin(standardRate.floatValue());
                                            } else {
                                                productItems.get(i).setMargin(baseFee.floatValue());
                                            }
                                        }
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                // A bad cart entry, such as a missing key or a non-numeric
                                // quantity, is logged, and only that entry is skipped.
                                e.printStackTrace();
                            }
                        }
                    }

                    // A new layout manager and adapter are built over the same productItems list,
                    // so the edited values are shown.
                    final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                    layoutManager.setSmoothScrollbarEnabled(true);
                    layoutManager.setAutoMeasureEnabled(true);
                    recyclerView.setLayoutManager(layoutManager);
                    productAdapter = new SalesOrderAdapter(getContext(), productItems, false, currencySymbol, null, itemClickListener);
                    productAdapter.customerSearchSpinner = customerSpinner;
                    recyclerView.setAdapter(productAdapter);


                } else {
                    // Without customer pricing, each matched row takes quantity and product_rate
                    // straight from the cart. Example: an entry with ShortName "ABC", qty "3",
                    // code "kg" and rate "12.5" matches a row with label "abc" and suffix "KG",
                    // giving offset 3.0 and margin 12.5.
                    for (int i = 0; i < productItems.size(); i++) {
                        String productId = productItems.get(i).getLabel();
                        String buyIn = productItems.get(i).getSuffix();
                        JSONArray cartProducts = orderTotals.getCartItems();
                        for (int j = 0; j < cartProducts.length(); j++) {
                            try {
                                JSONObject object = cartProducts.getJSONObject(j);
                                String productShortName = object.getString("product_ShortName");
                                String productQty = object.getString("product_qty");
                                String productCode = object.getString("product_code");
                                String productRate = String.valueOf(object.getString("product_rate"));
                                productItems.get(i).getWeight();

                                String defaultRate = String.valueOf(productItems.get(i).getFee());
                                Log.d("aa_productRate", "tier" + productRate);
                                Log.d("aa_defaultRate", ":" + defaultRate);
                                if (productId.equalsIgnoreCase(productShortName)) {
                                    if (buyIn.equalsIgnoreCase(productCode)) {
                                        if (productQty != null && !productQty.equals("") && !productQty.equals("0")) {
                                            productItems.get(i).setOffset(Float.parseFloat(productQty));
                                        }

                                        // An empty product_rate leaves the row's margin as it was.
                                        if (productRate != null && !productRate.equals("")) {
                                            productItems.get(i).setMargin(Float.valueOf(productRate));
                                        }

                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                    layoutManager.setSmoothScrollbarEnabled(true);
                    layoutManager.setAutoMeasureEnabled(true);
                    recyclerView.setLayoutManager(layoutManager);
                    productAdapter = new SalesOrderAdapter(getContext(), productItems, false, currencySymbol, null, itemClickListener);
                    productAdapter.customerSearchSpinner = customerSpinner;
                    recyclerView.setAdapter(productAdapter);
                }
                // Runs for every Product selection other than add-new, including the hint entry,
                // and stores its name under std_customer_name.
                orderTotals.saveValue(selectedSuggestion.getName(), "std_customer_name");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, matched or not, so the menu event is always marked handled.
        switch (item.getItemId()) {
            case R.id.scanner:
                startBarcodeScan();
                break;
            case R.id.help_guide:
                // The cart is cleared before leaving for the help screen, as in the other
                // navigations away from the form.
                productSortHelper.deleteCartItems();
                Bundle orderArgs = new Bundle();
                orderArgs.putString("flag", "inventory_order_guide");
                formatter.openScreen("Help Document", orderArgs);
                break;
            case R.id.setting:
                showStandardOrderSettings();
                break;
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("FIO", "aa_onResume ");
        Analytics.getInstance().trackScreen("Inventory Order Form");
    }

    private void saveOrder() {
        // Shared by both submit ids: a real customer leads to the print/save dialog, the hint
        // entry to a toast.
        Product customerData = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
        if (customerData.getName() != null && !customerData
                .getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {
            showPrintSaveDialog();
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_customer_toast), Toast.LENGTH_LONG).show();
        }
    }

    private void assignOrderId() {
        // The prefix comes from getSalesOrderSeries(), trimmed; null or empty gives no prefix.
        if (configRecord.getSalesOrderSeries() != null && !configRecord.getSalesOrderSeries().equals("")) {
            orderPrefix = configRecord.getSalesOrderSeries().trim();
        } else
            orderPrefix = "";

        // The number comes from getSalesOrderNumber() when it is set, and Integer.valueOf throws
        // NumberFormatException if it is not numeric. Otherwise it continues from the last saved
        // order: index plus one, else size plus one, else 1. Example: series " SO ", no number and
        // last index 41 show "#SO42".
        if (configRecord.getSalesOrderNumber() != null && !configRecord.getSalesOrderNumber().equals("")) {
            orderNumber = Integer.valueOf(configRecord.getSalesOrderNumber());
        } else {
            MediaItem lastOrder = orderRepository.getLastOrder();
            if (null != lastOrder.getIndex() && !lastOrder.getIndex().equals("")) {
                orderNumber = lastOrder.getIndex() + 1;
            } else if (null != lastOrder.getSize() && !lastOrder.getSize().equals("")) {
                orderNumber = lastOrder.getSize() + 1;
            } else {
                orderNumber = 1;
            }
        }
        
        orderNumberView.setText("#" + orderPrefix + orderNumber);

        Log.d("FSO", "aa_nxt_orderIdSeries " + orderPrefix);
        Log.d("FSO", "aa_nxt_orderIdNo " + orderNumber);

        // When an order with this prefix and number is stored, the dialog below says the id already
        // exists, except in Update mode.
        if (orderRepository.hasKeyAndId(orderPrefix, orderNumber)) {
            if (!orderMode.equals("Update")) {
                final Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_order_series);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                TextView message = dialog.findViewById(R.id.tv_text);
                message.setText(getString(R.string.order_id_no) + " #" + orderPrefix + orderNumber + " " +
                        getString(R.string.is_already_exist) + "\n" + getString(R.string.goto_setting_change) + " " + getString(R.string.sales_order_number));
                ImageButton close = dialog.findViewById(R.id.ib_cross);
                Button done = dialog.findViewById(R.id.btn_goto);
                // The close button first calls popBackStack() on the activity's support fragment manager,
                // then dismisses the dialog.
                close.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().getSupportFragmentManager().popBackStack();
                        dialog.dismiss();
                    }
                });

                done.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The settings button opens the Setting screen with no arguments, where
                        // the order number can be changed.
                        formatter.openScreen("Setting", (Bundle) null);
                        dialog.dismiss();
                    }
                });

                // Back presses and outside taps can't dismiss the dialog; only the close or
                // settings button closes it.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }
        }
    }

    /**
     * Called once from onCreateView. It only asks orderTotals for the temporary cart items and
     * their count.
     */
    private void ensureProductsLoaded() {
        orderTotals.getTempCartItems().length();
    }

    /*
     * Drives a sales order form: the user picks a customer in a searchable spinner, adds products
     * through a popup dialog, and saves the cart as a draft or order. readArguments fills the form
     * from the argument bundle when an existing order or draft is opened, switching button labels and
     * the spinner's enabled state; with no bundle it assigns a fresh order id. It writes to views and
     * to formatter, so those must be set up before it runs. confirmDraftSave checks that the cart has
     * items, asks for confirmation, saves, clears the cart through orderTotals and leaves the form.
     * Static views and isEditMode are shared by every instance of the fragment.
     */
    /**
     * The fragment itself handles clicks, spinner selection, checkbox changes and the search view
     * callbacks, so these events all come back to this one object.
     */
    private String brokerName;
    /**
     * Saves the cart as a draft after the user confirms in a dialog; the dialog and toasts use
     * MainActivity.instance as their context.
     */
    private void confirmDraftSave() {

        // Both an item count above zero and a non-null collectOrderData() are needed; otherwise
        // the toast below asks the user to add a product first.
        if (new CartStore(MainActivity.instance).getCartCount().intValue() > 0 && collectOrderData() != null) {
            final Dialog printDialog = new Dialog(MainActivity.instance);
            printDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            printDialog.setContentView(R.layout.dialog_draft_confirm);
            printDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            TextView previewTextView = printDialog.findViewById(R.id.preview_text_data);
            // The same dialog serves both cases, and only its prompt differs between updating an
            // existing draft and saving a new one.
            if (isEditMode) {
                previewTextView.setText(getString(R.string.update_draft_dialog_confirm));
            } else {
                previewTextView.setText(getString(R.string.draft_dialog_confirm));
            }
            Button print = printDialog.findViewById(R.id.btn_yes);
            print.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveDraftOrder();
                    // The cart is cleared only after saveDraftOrder returns, so the saved draft is
                    // recorded before the items go.
                    orderTotals.clearCartItems();
                    if (isEditMode) {
                        Toast.makeText(MainActivity.instance, getString(R.string.draft_order_updated), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(MainActivity.instance, getString(R.string.toast_order_saved), Toast.LENGTH_LONG).show();
                    }
                    printDialog.dismiss();
                    // Runs after the dialog is dismissed, passing the form's back-stack name with
                    // the inclusive pop flag.
                    getActivity().getSupportFragmentManager().popBackStack("Inventory Order Form", android.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            });

            Button backClick = printDialog.findViewById(R.id.btn_no);
            backClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    printDialog.dismiss();
                }
            });

            ImageView closeDraft = printDialog.findViewById(R.id.btn_close_draft);
            closeDraft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    printDialog.dismiss();
                }
            });
            // With cancel and outside-touch dismissal off, the dialog closes only through its yes,
            // no or close controls.
            printDialog.setCancelable(false);
            printDialog.setCanceledOnTouchOutside(false);
            printDialog.show();
        } else {
            Toast.makeText(MainActivity.instance, R.string.please_add_product_to_draft, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The barcode argument is only logged here; selectProductByCode takes no arguments.
     */
    private void showProductPopup(String productBarCode) {
        Log.d("productBarCode", "" + productBarCode);
        final Dialog productDialog = new Dialog(getActivity());
        productDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        productDialog.setContentView(R.layout.dialog_product_popup);
        productDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // The dialog's views are bound before selection and the listener setup calls run.
        bindDialogViews(productDialog);
        selectProductByCode();
        setDecrementClickListener();
        setIncrementClickListener();
        setUpdateClickListener(productDialog);
        setBarcodeScanListener(productDialog);
        resetOrderOnDismiss(productDialog);

        // Show product dialog
        productDialog.setCancelable(false);
        productDialog.setCanceledOnTouchOutside(false);
        productDialog.show();
    }


    /**
     * Hide or show floating action add button in scroll down and scroll up
     */
    private void attachScrollListener() {
        // Positive dy hides the button and negative dy shows it; for example dy = 12 while visible
        // hides it, dy = -5 while hidden shows it, and dy = 0 changes nothing. The visibility
        // checks keep hide and show from being called on every scroll frame.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0 && addProductButton.getVisibility() == View.VISIBLE) {
                    addProductButton.hide();
                } else if (dy < 0 && addProductButton.getVisibility() != View.VISIBLE) {
                    addProductButton.show();
                }
            }
        });
    }

    /**
     * Flips the add button between shown and hidden, whatever its current state.
     */
    private void toggleScrollFab() {
        if (addProductButton.getVisibility() == View.VISIBLE) {
            addProductButton.hide();
        } else {
            addProductButton.show();
        }
    }

    /**
     * A null bundle leads to assignOrderId. A bundle without "flag" leaves the form as it is and
     * assigns no id.
     */
    private void readArguments() {
        if (getArguments() != null) {
            //Gets earlier order details from bundle
            args = this.getArguments();
            if (args.containsKey("flag")) {
                stockDeductMode = args.getString("order_stock_status");
                commType = args.getString("comm_type");
                orderMode = args.getString("flag");
                orderPrefix = args.getString("order_id_series");
                // getInt gives 0 when the key is absent, so orderNumber and customerId are never
                // null after this block.
                orderNumber = args.getInt("order_id_no");
                if (args.containsKey("draft_order_id_no")) {
                    // The draft number from the bundle is stored in defaultCustomerId.
                    defaultCustomerId = args.getInt("draft_order_id_no");
                }
                note = args.getString("note");
                commentField.setText(note);
                // The search field is shown only when the comment is hidden, the footer is gone
                // and the restored note is non-empty.
                if (commentField.getVisibility() == View.GONE && !(commentField.getText().toString().equals("")) && footerView.getVisibility() == View.GONE) {
                    showSearchField();
                }
                currencySymbol = args.getString("currency_symbol");
                customerName = args.getString("order_party_name");
                customerId = args.getInt("customer_id");
                isNewOrder = args.getBoolean("isNewOrder");
                isEditMode = args.getBoolean("isDraft");
                bluetoothShareEnabled = isEditMode;
                // isDraftEdited is only ever set to true here, never reset.
                if (isEditMode) {
                    isDraftEdited = true;
                }
                if (!isNewOrder) {
                    // Editing a draft keeps the customer changeable. Updating a saved order
                    // relabels the buttons and header to "update" and locks the spinner.
                    if (isEditMode) {
                        saveButton.setText(getActivity().getString(R.string.save_rate));
                        saveMoreLabel.setText(getActivity().getString(R.string.save_more));
                        printAndSaveLabel.setText(getActivity().getString(R.string.print_and_save));
                        customerSpinner.setEnabled(true);
                    } else {
                        saveButton.setText(getActivity().getString(R.string.update));
                        headerTitleView.setText(getActivity().getString(R.string.Update));
                        saveMoreLabel.setText(getActivity().getString(R.string.update_more));
                        printAndSaveLabel.setText(getActivity().getString(R.string.print_and_update));
                        customerSpinner.setEnabled(false);
                    }
                }
                //Sets the customer name in spinner
                Product customerRecord = new Product();
                customerRecord.setName(customerName);
                customerRecord.setStock(customerId.intValue());
                // Dates are reformatted and shown only for an update of an existing order; a copy
                // keeps the form's date. The delivery row appears only when a non-empty delivery
                // date was passed.
                if (orderMode.equals("update") && !isNewOrder) {
                    orderDate = formatter.reformatToDisplay(args.getString("order_date"));
                    orderDateText.setText(orderDate);
                    deliveryDate = args.getString("order_delivery_date");
                    if (deliveryDate != null && !deliveryDate.equals("")) {
                        deliveryDate = formatter.reformatToDisplay(deliveryDate);
                        deliveryDateText.setText(deliveryDate);
                        deliveryDateLayout.setVisibility(View.VISIBLE);
                    }
                }
                customerSpinner.selectCustomer(customerRecord);
                //Customer spinner disable and enable setup
                Product customerModel = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
                // If the selection left the spinner on its hint or an unnamed entry, the spinner
                // is re-enabled even for a locked update, so a customer can still be chosen.
                if (customerModel.getName() == null || customerModel.getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {
                    customerSpinner.setEnabled(true);
                }
                // The label joins a hash, the prefix and the number: prefix "SO" with number 15
                // gives "#SO15".
                String orderID = "#" + orderPrefix + orderNumber;
                orderNumberView.setText(orderID);
            }
        } else {
            //New order
            assignOrderId();
        }
    }

    /*
     * Builds a sales order from the selected customer, the cart totals and the firm profile.
     * buildShareText assembles a plain-text header from the firm details, the order id, the dates and
     * the customer name, and buildSalesOrderRequest turns the form fields into the record that is
     * stored. The helpers fill item data from commission records, look up a scanned barcode, choose a
     * PDF font by language and show the order layout. These methods share orderPrefix, orderNumber,
     * orderDate, deliveryDate, config and the customer spinner's selection. Among the methods shown,
     * only buildShareText assigns selectedCustomer, so buildSalesOrderRequest reads whatever
     * buildShareText last stored there.
     */
    /**
     * scannedCode is read by the barcode listener when its button is pressed, and pickerYear is
     * copied unchanged into the order record.
     */
    private String pickerYear;
    /**
     * Null until assigned, and every builder below dereferences it, so it must be set before any
     * of them run.
     */
    ConfigRecord config = null;

    /**
     * Builds the order header text. It first decides whether a real customer is selected, then
     * whether orderNumber is set. Inside those, three flags pick one of eight layouts: show firm
     * details with a non-empty firm name, show order id, and a non-empty delivery date. The firm
     * block is added only in layouts that call appendFirmDetails. When a customer is selected,
     * buildItemName then receives the text and the customer, and its result replaces the text.
     */
    private String buildShareText() {

        String orderId = "";
        String firmName = "";
        // Read here only to gate the firm block. An empty name skips appendFirmDetails even when
        // the firm-details flag is on.
        firmName = companyProfile.getCurrentUom().getFirmName();

        Log.d("aa_orderId_series","aa_orderId_No" + orderPrefix + orderNumber);

        // Falls back to a new empty Product when the selection is not a Product, so the name check
        // below picks the branch instead of a cast failing.
        if (customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition()) instanceof Product) {
            selectedCustomer = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
        } else {
            selectedCustomer = new Product();
        }

        Log.d("FSO", "aa_sharetext "+orderId);
        // A customer counts as chosen only when its name is non-null and differs from the
        // spinner's hint string. Anything else takes the shorter no-customer layout at the outer
        // else.
        if (selectedCustomer.getName() != null && !selectedCustomer.getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {

            Log.d("FSO", "aa_orderIdSeries "+orderPrefix);
            Log.d("FSO", "aa_orderId "+orderNumber);
            // Numbered order with a customer. The layouts run in this order: firm block, id line,
            // order date, optional delivery date, then customer name.
            if(orderNumber != null){
                // Firm-details flag on: the firm block is prepended, but only if the profile's
                // firm name is non-empty.
                if (configRecord.isShowFirmDetails()) {
                    if (!firmName.equals("")) {
                        // When order ids are hidden, the purchase id line is left out and the text
                        // starts with the order date.
                        if (configRecord.isShowOrderId()) {
                            // An empty deliveryDate drops the delivery date line, and the customer
                            // line follows the order date directly.
                            if (!deliveryDate.equals("")) {
                                orderId = appendFirmDetails(orderId);
                                orderId += "\n";
                                orderId += getActivity().getString(R.string.purchase_id);
                                orderId += "#" + orderPrefix + orderNumber + "\n";
                                orderId += getActivity().getString(R.string.order_date_export_collon);
                                orderId += " " + orderDate + "\n";
                                orderId += getActivity().getString(R.string.delivery_date_collon);
                                orderId += " " + deliveryDate + "\n";
                                orderId += getActivity().getString(R.string.customer_field);
                                orderId += " " + selectedCustomer.getName();
                            } else {
                                orderId = appendFirmDetails(orderId);
                                orderId += "\n";
                                orderId += getActivity().getString(R.string.purchase_id);
                                orderId += "#" + orderPrefix + orderNumber + "\n";
                                orderId += getActivity().getString(R.string.order_date_export_collon);
                                orderId += " " + orderDate + "\n";
                                orderId += getActivity().getString(R.string.customer_field);
                                orderId += " " + selectedCustomer.getName();
                            }
                        } else {
                            if (!deliveryDate.equals("")) {
                                orderId = appendFirmDetails(orderId);
                                orderId += "\n";
                                orderId += getActivity().getString(R.string.order_date_export_collon);
                                orderId += " " + orderDate + "\n";
                                orderId += getActivity().getString(R.string.delivery_date_collon);
                                orderId += " " + deliveryDate + "\n";
                                orderId += getActivity().getString(R.string.customer_field);
                                orderId += " " + selectedCustomer.getName();
                            } else {
                                orderId = appendFirmDetails(orderId);
                                orderId += "\n";
                                orderId += getActivity().getString(R.string.order_date_export_collon);
                                orderId += " " + orderDate + "\n";
                                orderId += getActivity().getString(R.string.customer_field);
                                orderId += " " + selectedCustomer.getName();
                            }
                        }
                    } else {
                        // Firm name empty although the flag is on: the same four layouts, each
                        // starting with a newline instead of the firm block.
                        if (configRecord.isShowOrderId()) {
                            if (!deliveryDate.equals("")) {
                                orderId += "\n";
                                orderId += getActivity().getString(R.string.purchase_id);
                                orderId += "#" + orderPrefix + orderNumber + "\n";
                                orderId += getActivity().getString(R.string.order_date_export_collon);
                                orderId += " " + orderDate + "\n";
                                orderId += getActivity().getString(R.string.delivery_date_collon);
                                orderId += " " + deliveryDate + "\n";
                                orderId += getActivity().getString(R.string.customer_field);
                                orderId += " " + selectedCustomer.getName();

                            } else {
                                orderId += "\n";
                                orderId += getActivity().getString(R.string.purchase_id);
                                orderId += "#" + orderPrefix + orderNumber + "\n";
                                orderId += getActivity().getString(R.string.order_date_export_collon);
                                orderId += " " + orderDate + "\n";
                                orderId += getActivity().getString(R.string.customer_field);
                                orderId += " " + selectedCustomer.getName();
                            }
                        } else {
                            if (!deliveryDate.equals("")) {
                                orderId += "\n";
                                orderId += getActivity().getString(R.string.order_date_export_collon);
                                orderId += " " + orderDate + "\n";
                                orderId += getActivity().getString(R.string.delivery_date_collon);
                                orderId += " " + deliveryDate + "\n";
                                orderId += getActivity().getString(R.string.customer_field);
                                orderId += " " + selectedCustomer.getName();
                            } else {
                                orderId += "\n";
                                orderId += getActivity().getString(R.string.order_date_export_collon);
                                orderId += " " + orderDate + "\n";
                                orderId += getActivity().getString(R.string.customer_field);
                                orderId += " " + selectedCustomer.getName();
                            }
                        }
                    }
                } else {
                    // Firm details turned off: the text starts straight with the id or the date,
                    // with no firm block.
                    if (configRecord.isShowOrderId()) {
                        if (!deliveryDate.equals("")) {

                            orderId += getActivity().getString(R.string.purchase_id);
                            orderId += "#" + orderPrefix + orderNumber + "\n";
                            orderId += getActivity().getString(R.string.order_date_export_collon);
                            orderId += " " + orderDate + "\n";
                            orderId += getActivity().getString(R.string.delivery_date_collon);
                            orderId += " " + deliveryDate + "\n";
                            orderId += getActivity().getString(R.string.customer_field);
                            orderId += " " + selectedCustomer.getName();

                        } else {
                            orderId += getActivity().getString(R.string.purchase_id);
                            orderId += "#" + orderPrefix + orderNumber + "\n";
                            orderId += getActivity().getString(R.string.order_date_export_collon);
                            orderId += " " + orderDate + "\n";
                            orderId += getActivity().getString(R.string.customer_field);
                            orderId += " " + selectedCustomer.getName();
                        }
                    } else {
                        if (!deliveryDate.equals("")) {
                            orderId += "\n";
                            orderId += getActivity().getString(R.string.order_date_export_collon);
                            orderId += " " + orderDate + "\n";
                            orderId += getActivity().getString(R.string.delivery_date_collon);
                            orderId += " " + deliveryDate + "\n";
                            orderId += getActivity().getString(R.string.customer_field);
                            orderId += " " + selectedCustomer.getName();
                        } else {
                            orderId += "\n";
                            orderId += getActivity().getString(R.string.order_date_export_collon);
                            orderId += " " + orderDate + "\n";
                            orderId += getActivity().getString(R.string.customer_field);
                            orderId += " " + selectedCustomer.getName();
                        }
                    }
                }
                // Runs once for all eight layouts above, after the header is complete, so
                // buildItemName always receives the finished header.
                orderId = buildItemName(orderId, selectedCustomer);

            }else {
                // orderNumber is null with a customer selected. The flag checks repeat the ones
                // above, and the same prefix+number expression is still used in the id line.
                if (configRecord.isShowFirmDetails()) {
                    if (!firmName.equals("")) {

                        if (configRecord.isShowOrderId()) {
                            if (!deliveryDate.equals("")) {
                                orderId = appendFirmDetails(orderId);
                                orderId += "\n";
                                orderId += getActivity().getString(R.string.purchase_id);
                                orderId += "#" + orderPrefix + orderNumber + "\n";
                                orderId += getActivity().getString(R.string.order_date_export_collon);
                                orderId += " " + orderDate+"\n";
                                orderId += getActivity().getString(R.string.delivery_date_collon);
                                orderId += " " + deliveryDate + "\n";
                                orderId += getActivity().getString(R.string.customer_field);
                                orderId += " " + selectedCustomer.getName();
                            } else {
                                orderId = appendFirmDetails(orderId);
                                orderId += "\n";
                                orderId += getActivity().getString(R.string.purchase_id);
                                orderId += "#" + orderPrefix + orderNumber + "\n";
                                orderId += getActivity().getString(R.string.order_date_export_collon);
                                orderId += " " + orderDate + "\n";
                                orderId += getActivity().getString(R.string.customer_field);
                                orderId += " " + selectedCustomer.getName();
                            }
                        } else {
                            if (!deliveryDate.equals("")) {
                                orderId = appendFirmDetails(orderId);
                                orderId += "\n";
                                orderId += getActivity().getString(R.string.order_date_export_collon);
                                orderId += " " + orderDate + "\n";
                                orderId += getActivity().getString(R.string.delivery_date_collon);
                                orderId += " " + deliveryDate + "\n";
                                orderId += getActivity().getString(R.string.customer_field);
                                orderId += " " + selectedCustomer.getName();
                            } else {
                                orderId = appendFirmDetails(orderId);
                                orderId += "\n";
                                orderId += getActivity().getString(R.string.order_date_export_collon);
                                orderId += " " + orderDate+"\n";
                                orderId += getActivity().getString(R.string.customer_field);
                                orderId += " " + selectedCustomer.getName()+"\n";
                            }
                        }
                    } else {
                        // Without a firm name, the id-showing layouts here add no leading newline
                        // before the purchase id.
                        if (configRecord.isShowOrderId()) {
                            if (!deliveryDate.equals("")) {
                                orderId += getActivity().getString(R.string.purchase_id);
                                orderId += "#" + orderPrefix + orderNumber + "\n";
                                orderId += getActivity().getString(R.string.order_date_export_collon);
                                orderId += " " + orderDate + "\n";
                                orderId += getActivity().getString(R.string.delivery_date_collon);
                                orderId += " " + deliveryDate + "\n";
                                orderId += getActivity().getString(R.string.customer_field);
                                orderId += " " + selectedCustomer.getName();
                            } else {
                                orderId += getActivity().getString(R.string.purchase_id);
                                orderId += "#" + orderPrefix + orderNumber + "\n";
                                orderId += getActivity().getString(R.string.order_date_export_collon);
                                orderId += " " + orderDate + "\n";
                                orderId += getActivity().getString(R.string.customer_field);
                                orderId += " " + selectedCustomer.getName();
                            }
                        } else {
                            // this branch reads the delivery date kept by this fragment
                            if (!deliveryDate.equals("")) {
                                orderId = appendFirmDetails(orderId);
                                orderId += "\n";
                                orderId += getActivity().getString(R.string.order_date_export_collon);
                                orderId += " " + orderDate + "\n";
                                orderId += getActivity().getString(R.string.delivery_date_collon);
                                orderId += " " + deliveryDate + "\n";
                                orderId += getActivity().getString(R.string.customer_field);
                                orderId += " " + selectedCustomer.getName() + "\n";
                            } else {
                                orderId = appendFirmDetails(orderId);
                                orderId += "\n";
                                orderId += getActivity().getString(R.string.order_date_export_collon);
                                orderId += " " + orderDate + "\n";
                                orderId += getActivity().getString(R.string.customer_field);
                                orderId += " " + selectedCustomer.getName() + "\n";
                            }
                        }
                    }
                }
                // Same final step as the numbered branch: the customer and the header go to
                // buildItemName.
                orderId = buildItemName(orderId, selectedCustomer);

            }



        } else {
            // No customer selected. The text has the firm block, then an id line or only the order
            // date, then an optional delivery date, and no customer line.
            if(orderNumber !=null){
                if (configRecord.isShowFirmDetails()) {
                    if (!firmName.equals("")) {
                        // The firm block is added only when the flag is on and the firm name is
                        // non-empty; it is checked once here instead of in every layout.
                        orderId = appendFirmDetails(orderId);
                    }
                }
                // A prefix that is null or empty is dropped from the id, so number 12 with no
                // prefix gives "#12" rather than "#null12".
                if (orderPrefix != null && !orderPrefix.equals("")) {
                    if (configRecord.isShowOrderId()) {

                        orderId += getActivity().getString(R.string.purchase_id);
                        orderId += "#" + orderPrefix + orderNumber + "\n";
                        orderId += getActivity().getString(R.string.order_date_export_collon);
                        orderId += " " + orderDate + "\n";
                    } else {

                        orderId += getActivity().getString(R.string.order_date_export_collon);
                        orderId += " " + orderDate + "\n";
                    }
                } else {
                    if (configRecord.isShowOrderId()) {
                        orderId += getActivity().getString(R.string.purchase_id);
                        orderId += "#" + orderNumber + "\n";
                        orderId += getActivity().getString(R.string.order_date_export_collon);
                        orderId += " " + orderDate + "\n";
                    } else {

                        orderId += getActivity().getString(R.string.order_date_export_collon);
                        orderId += " " + orderDate + "\n";

                    }
                }

                // The delivery line comes after the order date here, and it is the last line
                // because no customer line follows.
                if(!deliveryDate.equals("")){

                    orderId += getActivity().getString(R.string.delivery_date_collon);
                    orderId += " "+deliveryDate+"\n";
                }

            }else{
                // No customer and no order number. These layouts end the order date without a
                // newline, except the one with no firm name and no order id.
                if (configRecord.isShowFirmDetails()) {
                    if (!firmName.equals("")) {
                        if (configRecord.isShowOrderId()) {

                            orderId = appendFirmDetails(orderId);
                            orderId += "\n";
                            orderId += getActivity().getString(R.string.purchase_id);
                            orderId += "#" + orderPrefix + orderNumber + "\n";
                            orderId += getActivity().getString(R.string.order_date_export_collon);
                            orderId += " " + orderDate;
                        } else {

                            orderId = appendFirmDetails(orderId);
                            orderId += getActivity().getString(R.string.order_date_export_collon);
                            orderId += " " + orderDate;
                        }
                    } else {
                        if (configRecord.isShowOrderId()) {
                            orderId += getActivity().getString(R.string.purchase_id);
                            orderId += "#" + orderPrefix + orderNumber + "\n";
                            orderId += getActivity().getString(R.string.order_date_export_collon);
                            orderId += " " + orderDate;
                        } else {

                            orderId += getActivity().getString(R.string.order_date_export_collon);
                            orderId += " " + orderDate + "\n";
                        }
                    }
                }
                // The delivery date is appended whichever flag layout ran above, so it always
                // comes last.
                if(!deliveryDate.equals("")){

                    orderId += getActivity().getString(R.string.delivery_date_collon);
                    orderId += " "+deliveryDate+"\n";
                }




            }
        }



        // May return an empty string when no branch adds text, for example when the firm-details
        // flag is off and no customer is selected.
        return orderId;
    }

    /**
     * Maps the stored language code to a bundled font path. "bn" and "hi" get FreeSans, "ko" gets
     * the CJK Noto font, and every other code gets arial. The code calls equals on the language,
     * so a null language throws.
     */
    private String getFontPath() {
        String locale = localeSettings.getLanguage();
        Log.d("selected", "" + locale);
        if (locale.equals("bn") || locale.equals("hi")) {
            return "assets/FreeSans.ttf";
        } else {
            if(locale.equals("ko")){
                return   "assets/NotoSansCJKsc-Regular.otf";
            }else {

                return "assets/arial.ttf";
            }
        }
    }

    // Builds the sales order record from the form fields and cart totals
    private MediaItem buildSalesOrderRequest() {
        MediaItem transactionRequest = new MediaItem();
        transactionRequest.setComment(commentField.getText().toString().trim());
        // These fields come from selectedCustomer, which buildShareText set, not from the spinner
        // lookup further down.
        transactionRequest.setRef(selectedCustomer.getDiscount());
        transactionRequest.setFormat(selectedCustomer.getImageUrl());
        transactionRequest.setData(selectedCustomer.getColor());
        transactionRequest.setCategory(selectedCustomer.getCode());
        // Stored dates are converted back to the default format; the delivery date is set only
        // when present and stays unset otherwise.
        transactionRequest.setSlug(formatter.reformatToDefault(orderDate));
        transactionRequest.setFlag(0);
        transactionRequest.setPickerYear(currencySymbol);
        transactionRequest.setWeightTotal(orderTotals.getCartWeightTotal());
        transactionRequest.setVolumeTotal(orderTotals.getCartVolumeTotal());
        transactionRequest.setEntryMode("manual");
        transactionRequest.setOrderPrefix(orderPrefix);
        transactionRequest.setOrderNumber(orderNumber);
        transactionRequest.setOrderType("sales_order");
        // trim() is called directly on the brand, so the selected customer must have a non-null
        // brand.
        transactionRequest.setCode(selectedCustomer.getBrand().trim());
        if (!deliveryDate.equals("")) {
            transactionRequest.setHash(formatter.reformatToDefault(deliveryDate));
        }
        // "stock_deduct" is used only when inventory and stock deduction are both enabled; any
        // other combination stores "stock_not_deduct".
        if (configRecord.isInventoryEnabled() && configRecord.isDeductStock()) {
            transactionRequest.setStockMode("stock_deduct");
        } else {
            transactionRequest.setStockMode("stock_not_deduct");
        }
        // An empty cart amount is stored as "0", so "" becomes "0" and "250.00" passes through
        // unchanged.
        String orderTotal = orderTotals.getCartAmountTotal().equals("") ? "0" : orderTotals.getCartAmountTotal();
        // The cast requires the spinner's current item to be a Product; this method has no
        // instanceof fallback like the one in buildShareText.
        Product customer = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
        transactionRequest.setAmountTotal(orderTotal);
        transactionRequest.setKind("Open");
        transactionRequest.setQtyTotal(orderTotals.getCartQtyTotal());
        transactionRequest.setCustomerName(customer.getName().toString());
        transactionRequest.setStock(customer.getStock());
        // A new order starts with every charge, payment, balance, tax and discount amount at "0"
        // and the status "Open".
        transactionRequest.setShippingCharge("0");
        transactionRequest.setAdjustment("0");
        transactionRequest.setPaidAmount("0");
        transactionRequest.setReturnAmount("0");
        transactionRequest.setBalanceAmount("0");
        transactionRequest.setTaxAmount("0");
        transactionRequest.setDiscountAmount("0");
        // The commission total is copied only when commission is enabled, and an empty total
        // becomes "0". String.valueOf on a String returns the same text.
        if(configRecord.isCommissionEnabled()){
            transactionRequest.setCommissionTotal(
                    String.valueOf(!orderTotals.getCartCommissionTotal().equals("") ?
                            orderTotals.getCartCommissionTotal() : "0"));
        }else{
            transactionRequest.setCommissionTotal("0");
        }

        return transactionRequest;
    }

    /**
     * Fills item data in place from commission records and returns the same list. Nothing changes
     * when store 1 has no records. For each item with a non-empty suffix, the first match on label
     * and suffix supplies weight2, the count and the code. Items without a suffix or without a
     * match keep their values.
     */
    private ArrayList<AccountProfile> fillItemPrices(ArrayList<AccountProfile> mlist) {
        cartRepository.setStoreId(1);
        int flush = cartRepository.loadRecordCount();
        if (flush > 0) {
            for (int i = 0; i < mlist.size(); i++) {
                AccountProfile catalogObject = new AccountProfile();
                catalogObject = mlist.get(i);
                if (catalogObject.getSuffix() != null && !catalogObject.getSuffix().equals("")) {
                    // Only the first result is used; any further matches for the same label and
                    // suffix are ignored.
                    ArrayList<ScoreRecord> result = cartRepository.queryCommissions(catalogObject.getLabel(), catalogObject.getSuffix());
                    if (result.size() > 0) {
                        mlist.get(i).setWeight2(result.get(0).getWeight());
                        // The count passes through validateCount instead of a plain setter, and
                        // the matched record's label becomes the item's code.
                        mlist.get(i).validateCount(result.get(0).getCount());
                        mlist.get(i).setCode(result.get(0).getLabel());
                    }
                }
            }
        }
        return mlist;
    }

    // barcode scanner to listen the accessory button
    private void setBarcodeScanListener(final Dialog alertDialog) {
        // Registers on printButton2 and replaces any listener set there before. The dialog passed
        // in is the one dismissed after each press.
        printButton2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new SheetSyncManager is created on each press, so no lookup state carries over
                // between scans.
                SheetSyncManager buildProductCode = new SheetSyncManager(getActivity());
                String productCode = "";

                // The lookup runs only when something was scanned. With no scan, productCode stays
                // empty and the not-found toast is shown.
                if (scannedCode != null && !scannedCode.equals("")) {
                    productCode = buildProductCode.getProductCodeFor(scannedCode);

                }

                Log.d("productCode", "" + productCode);
                // When a code is found, the rate update is applied first and the product filter is
                // reset afterwards.
                if (!productCode.equals("")) {
                    applyRateUpdate(productCode);
                    resetProductFilter();
                } else
                    Toast.makeText(getActivity(), R.string.product_code_not_exist_barcode_scanner, Toast.LENGTH_LONG).show();


                // The dialog is dismissed whether or not a product code was found.
                alertDialog.dismiss();

            }
        });
    }




    /**
     * Appends firm profile lines to the given text, but only when the firm-details flag is on.
     * Each field is written only when it is non-null and non-empty. Name, GST number, contact
     * number and email each take their own line. Address, city, state and postcode are joined with
     * ", ", and the country ends that line. Address "12 Main St", city "Pune" and country "India"
     * with no state or postcode give "<address label> 12 Main St, Pune, India\n". When the country
     * is missing, the last part given ends that line.
     */
    private String appendFirmDetails(String orderId) {

        if (configRecord.isShowFirmDetails()) {
            // A new DataGateway is created on each call and getCurrentUom() is called again for
            // every field, so the values come from the profile as it stands at the time of the
            // call.
            DataGateway profileInfo = new DataGateway(getActivity());
            if (profileInfo.getCurrentUom().getFirmName() != null && !profileInfo.getCurrentUom().getFirmName().equals("")) {
                String companyName = profileInfo.getCurrentUom().getFirmName();
                orderId += getActivity().getString(R.string.firm_name_share_text)+" "+companyName+"\n";
            }
            if (profileInfo.getCurrentUom().getGstNo() != null && !profileInfo.getCurrentUom().getGstNo().equals("")) {
                String phoneValue = profileInfo.getCurrentUom().getGstNo();
                // The GST number prints the firm's stored tax label, followed by " : " and the
                // number, instead of a string resource.
                orderId += profileInfo.getCurrentUom().getGstLabel() + " : " + phoneValue + "\n";
            }

            if (profileInfo.getCurrentUom().getContactNo() != null && !profileInfo.getCurrentUom().getContactNo().equals("")) {
                String contactValue = profileInfo.getCurrentUom().getContactNo();
                orderId += getActivity().getString(R.string.contact_no) + " " + contactValue + "\n";
            }

            if (profileInfo.getCurrentUom().getEmail() != null && !profileInfo.getCurrentUom().getEmail().equals("")) {
                String emailvalue = profileInfo.getCurrentUom().getEmail();
                orderId += getActivity().getString(R.string.firm_email) + " " + emailvalue + "\n";
            }



            if (profileInfo.getCurrentUom().getAddress() != null && !profileInfo.getCurrentUom().getAddress().equals("")) {
                String addressValue = profileInfo.getCurrentUom().getAddress();
                orderId += getActivity().getString(R.string.firm_address) + " " + addressValue + ", ";
            }
            if (profileInfo.getCurrentUom().getCity() != null && !profileInfo.getCurrentUom().getCity().equals("")) {
                String cityValue = profileInfo.getCurrentUom().getCity();
                orderId += cityValue + ", ";
            }
            if (profileInfo.getCurrentUom().getState() != null && !profileInfo.getCurrentUom().getState().equals("")) {
                String stateValue = profileInfo.getCurrentUom().getState();
                orderId += stateValue + ", ";
            }

            if (profileInfo.getCurrentUom().getPostcode() != null && !profileInfo.getCurrentUom().getPostcode().equals("")) {
                String postCodeValue = profileInfo.getCurrentUom().getPostcode();
                orderId += postCodeValue + ", ";
            }
            if (profileInfo.getCurrentUom().getCountry() != null && !profileInfo.getCurrentUom().getCountry().equals("")) {
                String CountryValue = profileInfo.getCurrentUom().getCountry();
                orderId += CountryValue + "\n";
            }
            if (orderId.endsWith(", "))
                orderId = orderId.substring(0, orderId.length() - 2) + "\n";

        }


        return orderId;
    }



    /**
     * Calls createCellStyle() on workbook, aligns the style right, sets hair borders on all four
     * sides, attaches font, and returns the style it got from createCellStyle().
     */
    private HSSFCellStyle createOrderLine(HSSFWorkbook workbook, HSSFFont font) {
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
     * Shows the customer spinner and makes both layouts visible first, then sets the spinner
     * title, and loads the product list last.
     */
    private void showOrderLayout() {


        showCustomerSpinner();
        coordinatorLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        setCustomerSpinnerTitle();
        loadProductList();


    }

    /*
     * Drives a sales-order entry screen: steps a quantity field up or down, pushes typed rates into
     * the adapter's displayed items, loads a customer's billing and shipping addresses, and shows a
     * save/print/share dialog that hands each choice to a handler as a command string. It also builds
     * rows for a printed table from the selected customer's name. The methods share configRecord,
     * orderTotals, productAdapter, selectedCustomer and the bound views, and dereference them without
     * null checks. So the views and these objects must be assigned before any of these methods or
     * listeners run.
     */
    /**
     * The fragment is its own listener for search, clicks, spinner selection and switch toggles, so
     * every one of those callbacks comes back to this one instance.
     */


    private Button previewButton;

    /**
     * Registers this fragment on each switch, so every toggle goes to the single onCheckedChanged
     * callback, which must tell the switches apart by the button it receives.
     */
    private void attachSwitchListeners() {
        salesOrderIdSwitch
                .setOnCheckedChangeListener(this);
        showQtySwitch.setOnCheckedChangeListener(this);
        individualAmountSwitch.setOnCheckedChangeListener(this);
        showQtySwitch.setOnCheckedChangeListener(this);
        showAmountSwitch.setOnCheckedChangeListener(this);
        autoPriceSwitch.setOnCheckedChangeListener(this);
        showUnitOfMeasureSwitch.setOnCheckedChangeListener(this);
        showWeightSwitch.setOnCheckedChangeListener(this);
        showProductsSwitch.setOnCheckedChangeListener(this);
        categorySwitch.setOnCheckedChangeListener(this);
    }

    /**
     * The analytics event is logged before the scan starts. forSupportFragment makes ZXing deliver
     * the scan result to this fragment rather than to the activity.
     */
    private void startBarcodeScan() {
        Analytics.getInstance().trackEvent("Sales Order", "Barcode Scan", "Inventory Order Form", 1);
        IntentIntegrator.forSupportFragment(this).initiateScan();
    }






    /**
     * The minus button steps notesEdit, the same field applyRateUpdate later reads as the rate.
     */
    private void setDecrementClickListener() {
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decrementQty(notesEdit);
            }
        });
    }

    /**
     * The plus button steps notesEdit as well, so both buttons act on one field.
     */
    private void setIncrementClickListener() {
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                incrementQty(notesEdit);
            }
        });
    }


    /**
     * isDirty is set before toggleOptionMenu runs, so the flag is already true when the menu
     * changes.
     */
    private void setConfirmClickListener() {
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDirty = true;
                toggleOptionMenu();
            }
        });
    }







    /**
     * Shows the order-entry views and hides totalRow. The label depends on com: "product" gives
     * R.string.note and any other value gives note_party_name. A null com throws from equals.
     */
    private void showNoteForType(String com) {
        bottomLayout.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        commentContainer.setVisibility(View.VISIBLE);
        customerSpinner.setVisibility(View.VISIBLE);
        salesButtonLayout.setVisibility(View.VISIBLE);
        totalRow.setVisibility(View.GONE);
        customerNameText.setVisibility(View.VISIBLE);
        totalText.setVisibility(View.VISIBLE);

        rootView.setVisibility(View.VISIBLE);
        if (com.equals("product")) {
            customerNameText.setText(getResources().getString(R.string.note));
        } else {
            customerNameText.setText(getResources().getString(R.string.note_party_name));
        }
    }

    /**
     * With showWeight on, the weight views appear only for a non-empty total other than "0". For
     * example "2.5" shows "2.5 Kg", while "0" leaves the views as they were. The last check then
     * decides the separator alone: it is hidden only when total qty, weight, volume and total
     * amount are all off.
     */
    private void bindWeightRow(TextView weightView, TextView weightLabelView, LinearLayout weightLayout, View separatorView) {
        if (configRecord.isShowWeight()) {
            String weight = orderTotals.getCartWeightTotal();
            if (weight != null && !weight.equals("") && !weight.equals("0")) {
                weightView.setVisibility(View.VISIBLE);
                weightView.setText(weight + " Kg");
                weightLabelView.setVisibility(View.VISIBLE);
                weightLayout.setVisibility(View.VISIBLE);
                separatorView.setVisibility(View.VISIBLE);
            }
        } else {
            weightView.setVisibility(View.GONE);
            weightLayout.setVisibility(View.GONE);
            weightLabelView.setVisibility(View.GONE);
            separatorView.setVisibility(View.GONE);
        }
        if (!configRecord.isShowTotalQty() && !configRecord.isShowWeight() && !configRecord.isShowVolume() && !configRecord.isShowTotalAmount()) {
            separatorView.setVisibility(View.GONE);
        } else {
            separatorView.setVisibility(View.VISIBLE);
        }
    }




    /**
     * Both address strings are cleared first, and the repository is queried only for a non-empty
     * customer code. Each entry's unit picks its slot: "billing", "shipping", or
     * "billingShippingSame" for both. A later entry of the same kind overwrites an earlier one,
     * other units are skipped, and a null unit throws from the string switch. setAddressLines runs
     * only when at least one entry came back, possibly with the empty ProductInfo defaults.
     */
    private void loadAddresses(String customerCode) {
        ProductInfo billing = new ProductInfo();
        ProductInfo shipping = new ProductInfo();
        address = "";
        billingText = "";
        ArrayList<ProductInfo> addresses = new ArrayList<>();
        if (customerCode != null && !customerCode.equals("")) {
            addresses = addressRepository.loadAddresses(customerCode);
        }
        if (addresses != null && addresses.size() > 0) {
            for (int index = 0; index < addresses.size(); index++) {
                switch (addresses.get(index).getUnit()) {
                    case "billing":
                        billing = addresses.get(index);
                        break;

                    case "shipping":
                        shipping = addresses.get(index);
                        break;

                    case "billingShippingSame":
                        billing = addresses.get(index);
                        shipping = addresses.get(index);
                        break;
                }
            }

            setAddressLines(billing, shipping);
        }

    }


    /**
     * Reparses products first, then returns on empty text. Commas are stripped before parsing, so
     * "1,250" becomes 1250 and is written back as 1249. Text that is not a number throws
     * NumberFormatException, which the outer catch logs, leaving the field unchanged.
     */
    private void decrementQty(EditText qtyEdit) {
        parseProductsFromJson();
        try {
            if (qtyEdit.getText().toString().equals("")) {
                return;
            } else {
                String qty;
                if (qtyEdit.getText().toString().contains(",")) {
                    qty = qtyEdit.getText().toString().replace(",", "");
                } else {
                    qty = qtyEdit.getText().toString();
                }
                Log.d("aa_verifyQty", "" + qty);
                Double quantity = Double.parseDouble(qty);
                // Only a positive value is decremented, so "0" stays "0".
                if (quantity > 0) {
                    try {
                        Double s = quantity - 1;
                        DecimalFormat numberFormat = new DecimalFormat();
                        numberFormat.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                        numberFormat.setDecimalSeparatorAlwaysShown(false);
                        // DecimalFormat may insert grouping commas, for example "1,249", so they
                        // are removed before the text goes back into the field.
                        if (String.valueOf(numberFormat.format(s)).contains(",")) {
                            qtyEdit.setText(String.valueOf(numberFormat.format(s)).replace(",", ""));
                        } else {
                            qtyEdit.setText(String.valueOf(numberFormat.format(s)));
                        }

                    } catch (Exception d) {
                        // Fallback when formatting fails: the raw Double text is written, for
                        // example "1249.0".
                        try {
                            Log.d("aa_Exception", "" + d);
                            Double s = quantity - 1d;
                            qtyEdit.setText(String.valueOf(s));
                        } catch (Exception e) {
                            Log.d("aa_Exception", "" + e);
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every displayed item whose code matches receives the trimmed notesEdit text as the rate and
     * the trimmed quantityInput text as the quantity. updateCartItem is called only when the rate
     * text is non-empty.
     */
    private void applyRateUpdate(String productCode) {
        for (int i = 0; i < productAdapter.adapterProductList.size(); i++) {
            if (productCode.equals(productAdapter.adapterProductList.get(i).getSuffix())) {
                String rate = notesEdit.getText().toString().trim();
                String qty = quantityInput.getText().toString().trim();
                if (rate.equals(0) || !rate.equals("")) {
                    productAdapter.updateCartItem(productCode, rate, qty);
                }

            }
        }
    }


    /**
     * The captured dialog is closed first. Then the spinner returns to its first entry, and items,
     * form, filter, both dates and both stored carts (regular and temp) are cleared, so the next
     * order starts empty.
     */
    private void resetOrderOnDismiss(Dialog popupDialog) {
        closeDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View popup) {
                popupDialog.dismiss();
                customerSpinner.setSelection(0);
                clearOrderItems();
                resetForm();
                resetProductFilter();
                deliveryDate = "";
                orderDate = "";
                orderTotals.clearCartItems();
                orderTotals.clearTempCartItems();
            }
        });

    }

    // Increases the quantity in the given field by one
    private void incrementQty(EditText qtyEdit) {
        // Reparses products first, as decrementQty does. Only the exact text "999999" is refused
        // with a toast, and that check runs on the raw text before commas are removed. Empty text
        // becomes 1, and "1,249" becomes 1250.
        parseProductsFromJson();
        try {
            Double i = 0.0;
            if (qtyEdit.getText().toString().equals("999999")) {
                Toast.makeText(getContext(), getActivity().getString(R.string.qty_toast), Toast.LENGTH_LONG).show();
            } else {
                if (qtyEdit.getText().toString().equals("")) {
                    Double d = 0d;
                    i = d + 1;
                } else {
                    String qty;
                    if (qtyEdit.getText().toString().contains(",")) {
                        qty = qtyEdit.getText().toString().replace(",", "");
                    } else {
                        qty = qtyEdit.getText().toString();
                    }
                    i = Double.valueOf(qty);
                    i += 1;
                }
                try {
                    DecimalFormat numberFormat = new DecimalFormat();
                    numberFormat.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                    numberFormat.setDecimalSeparatorAlwaysShown(false);
                    if (String.valueOf(numberFormat.format(i)).contains(",")) {
                        qtyEdit.setText(String.valueOf(numberFormat.format(i)).replace(",", ""));
                    } else {
                        qtyEdit.setText(String.valueOf(numberFormat.format(i)));
                    }
                } catch (Exception e) {
                    // Fallback when formatting fails writes the Double text, for example "1250.0".
                    Log.d("aa_Exception", "" + e.getMessage());
                    qtyEdit.setText(String.valueOf(i));
                }
            }
        } catch (Exception e) {
           e.printStackTrace();
        }

    }


    /**
     * Advances row before using it and returns the new index, so the caller continues from it.
     * Cells 0, 3 and 6 receive the selected customer's name and tableBody, while cells 1, 2, 4, 5,
     * 7 and 8 receive only tableBody. The row then goes to addRegions with (row,row,0,2),
     * (row,row,3,5) and (row,row,6,8). selectedCustomer must be non-null.
     */
    private int addItemTableSection(HSSFSheet table, HSSFCellStyle tableBody, int row) {
        row++;
        HSSFRow itemRow = table.createRow(row);

        HSSFCell firstCell = itemRow.createCell(0);
        firstCell.setCellValue(selectedCustomer.getName());
        firstCell.setCellStyle(tableBody);

        HSSFCell secondCell = itemRow.createCell(3);
        secondCell.setCellValue(selectedCustomer.getName());
        secondCell.setCellStyle(tableBody);

        HSSFCell thirdCell = itemRow.createCell(6);
        thirdCell.setCellValue(selectedCustomer.getName());
        thirdCell.setCellStyle(tableBody);

        itemRow.createCell(1).setCellStyle(tableBody);
        itemRow.createCell(2).setCellStyle(tableBody);
        itemRow.createCell(4).setCellStyle(tableBody);
        itemRow.createCell(5).setCellStyle(tableBody);
        itemRow.createCell(7).setCellStyle(tableBody);
        itemRow.createCell(8).setCellStyle(tableBody);
        addRegions(table,
                new CellRangeAddress(row, row, 0, 2),
                new CellRangeAddress(row, row, 3, 5),
                new CellRangeAddress(row, row, 6, 8));
        return row;
    }

    /**
     * loadOrderAddresses runs first so currencyCode and customerShippingAddress are current. Each
     * line is appended only when its trimmed value is non-empty. For example, with an empty
     * shipping value, "Order" gains only a newline, the billing label and currencyCode.
     */
    private String appendAddresses(String builder) {
        loadOrderAddresses();
        if (!currencyCode.trim().equals("")) {
            builder = builder + "\n" + getActivity().getString(R.string.billing_address_order_detail) + " " + currencyCode;
        }
        if (!customerShippingAddress.trim().equals("")) {
            builder = builder + "\n" + getActivity().getString(R.string.shipping_address_order_detail) + " " + customerShippingAddress;
        }

        return builder;
    }

    /**
     * Unlike addItemTableSection, this uses row as given and returns it unchanged, so the caller
     * must pass the next free index. Cell 2 receives the thank_you string, and table.addMergedRegion gets
     * (row,row,2,6).
     */
    private int addThankYouRow(HSSFSheet table, HSSFCellStyle tableBody, int row) {
        HSSFRow footerRow = table.createRow(row);
        HSSFCell thankYouCell = footerRow.createCell(2);
        thankYouCell.setCellValue(getString(R.string.thank_you));
        thankYouCell.setCellStyle(tableBody);
        table.addMergedRegion(new CellRangeAddress(row, row, 2, 6));
        return row;
    }



    /**
     * On tap, every displayed item whose code equals scannedProductCode opens the Product Detail
     * screen with flag "update", its list position, its stored fields and a barcode looked up
     * through SheetSyncManager. Bundle keys such as "alise" must match what the detail screen
     * reads. The dialog closes afterwards whether or not any item matched.
     */
    private void setUpdateClickListener(Dialog popupDialog) {
        productImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle updateProduct = new Bundle();
                updateProduct.putString("usermanagement_config", "userManagement");
                for (int i = 0; i < productAdapter.adapterProductList.size(); i++) {
                    if (productAdapter.adapterProductList.get(i).getSuffix().equals(scannedProductCode)) {
                        Bundle args = new Bundle();
                        args.putString("flag", "update");
                        args.putInt("position", i);
                        args.putInt("id", productAdapter.adapterProductList.get(i).getVersion());
                        args.putString("short_name", productAdapter.adapterProductList.get(i).getLabel());
                        args.putString("category_name", productAdapter.adapterProductList.get(i).getName());
                        args.putFloat("weight", productAdapter.adapterProductList.get(i).getRating());
                        args.putInt("sort_order", productAdapter.adapterProductList.get(i).getCount());
                        args.putFloat("default_rate", productAdapter.adapterProductList.get(i).getMargin());
                        args.putString("alise", productAdapter.adapterProductList.get(i).getFooter());
                        args.putString("code", productAdapter.adapterProductList.get(i).getSuffix());
                        args.putFloat("volume", productAdapter.adapterProductList.get(i).getScale());
                        args.putString("unitOfMeasurement", productAdapter.adapterProductList.get(i).getTitle());
                        args.putString("other_unitMeasurement", productAdapter.adapterProductList.get(i).getAlias2());
                        args.putFloat("special_price", productAdapter.adapterProductList.get(i).getWeight());
                        args.putString("product_type", productAdapter.adapterProductList.get(i).getDescription());
                        SheetSyncManager sheetSyncManager = new SheetSyncManager(MainActivity.instance);
                        String barcode = sheetSyncManager.getBarcode(productAdapter.adapterProductList.get(i).getSuffix());
                        Log.d("Barcode", "" + barcode);
                        args.putString("barcode", barcode);
                        formatter.openScreen("Product Detail", args);
                    }
                }

                popupDialog.dismiss();
            }
        });
    }


    /**
     * Starts formatter's BackgroundTask before building the dialog. The plain save option is
     * hidden, and every option is relabelled in update mode. Each remaining option passes its
     * command string to a handler and then dismisses the dialog. Printing goes through
     * startPrinting() (the print subscription check) and opening a PDF through showShareConfirmation("open_pdf").
     */
    public void showPrintSaveDialog() {
        formatter.new BackgroundTask().execute();
        final Dialog popupDialog = new Dialog(MainActivity.instance);
        popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popupDialog.setContentView(R.layout.dialog_for_print_save);
        popupDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        AppCompatRadioButton saveButton = (AppCompatRadioButton) popupDialog.findViewById(R.id.save_order);
        saveButton.setVisibility(View.GONE);
        AppCompatRadioButton saveAndPrintButton = (AppCompatRadioButton) popupDialog.findViewById(R.id.print_save_order);
        AppCompatRadioButton saveAndContinueButton = (AppCompatRadioButton) popupDialog.findViewById(R.id.save_continue_order);
        AppCompatRadioButton shareAsTextButton = (AppCompatRadioButton) popupDialog.findViewById(R.id.save_share_text);
        AppCompatRadioButton shareAsPdfButton = (AppCompatRadioButton) popupDialog.findViewById(R.id.save_share_pdf);
        AppCompatRadioButton shareAsExcelButton = (AppCompatRadioButton) popupDialog.findViewById(R.id.save_share_excel);
        AppCompatRadioButton openAsExcelButton = (AppCompatRadioButton) popupDialog.findViewById(R.id.save_open_excel);
        AppCompatRadioButton openAsPdfButton = (AppCompatRadioButton) popupDialog.findViewById(R.id.save_open_pdf);
        if (orderMode.equals("update") && !isNewOrder) {
            saveButton.setText(getActivity().getString(R.string.update_));
            saveAndPrintButton.setText(getActivity().getString(R.string.print_and_update));
            saveAndContinueButton.setText(getActivity().getString(R.string.update_continue));
            shareAsTextButton.setText(getActivity().getString(R.string.update_share_text));
            shareAsPdfButton.setText(getActivity().getString(R.string.update_share_pdf));
            shareAsExcelButton.setText(getActivity().getString(R.string.update_share_excel));
            openAsExcelButton.setText(getActivity().getString(R.string.update_open_excel));
            openAsPdfButton.setText(getActivity().getString(R.string.update_open_pdf));
        }
        ImageView closeIcon = (ImageView) popupDialog.findViewById(R.id.btnClose_print);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareConfirmation("save");
                popupDialog.dismiss();

            }
        });

        saveAndPrintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPrinting();
                popupDialog.dismiss();
            }
        });
        saveAndContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareConfirmation("save_continue");
                popupDialog.dismiss();
            }
        });
        shareAsTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareConfirmation("share_text");
                popupDialog.dismiss();
            }
        });

        shareAsPdfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareConfirmation("save_share");
                popupDialog.dismiss();
            }
        });

        openAsPdfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareConfirmation("open_pdf");
                popupDialog.dismiss();
            }
        });

        shareAsExcelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareConfirmation("share_excel");
                popupDialog.dismiss();
            }
        });

        openAsExcelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareConfirmation("saveOpen_excel");
                popupDialog.dismiss();
            }
        });
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialog.dismiss();
            }
        });
        // With both cancel paths disabled, neither the back key nor an outside tap closes the
        // dialog; only the close icon or an option does.
        popupDialog.setCancelable(false);
        popupDialog.setCanceledOnTouchOutside(false);
        popupDialog.show();
    }

    /**
     * The field is filled by priority: ProductDetailFragment.specialPrice when it is non-empty and
     * not "0.0", otherwise pendingName when it is non-empty, otherwise the product's margin text.
     * For example, with specialPrice "0.0", pendingName "" and a margin of 12.5, the field gets
     * "12.5".
     */
    private void fillRateFromProduct(AccountProfile product) {

        String.valueOf(product.getWeight());
        pendingProductSku = String.valueOf(product.getMargin());
        Log.d("rate", "" + product.getMargin());
        if ((ProductDetailFragment.specialPrice != null) && (!ProductDetailFragment.specialPrice.equals("")) && (!ProductDetailFragment.specialPrice.equals("0.0"))) {
            quantityInput.setText(ProductDetailFragment.specialPrice);
        } else if ((ProductDetailFragment.pendingName != null) && (!ProductDetailFragment.pendingName.equals(""))) {
            quantityInput.setText(ProductDetailFragment.pendingName);
        } else {
            quantityInput.setText(pendingProductSku);
        }
    }


    /**
     * The pending scan text is shown once and then nulled, so repeated calls do not show it again.
     * While the fragment has no activity, the text is kept for a later call.
     */
    private void showPendingToast() {
        if (getActivity() != null) {
            if (scanResultText != null) {
                Toast.makeText(getActivity(), scanResultText, Toast.LENGTH_LONG).show();
                scanResultText = null;
            }
        }
    }

    /**
     * Takes a style from workbook.createCellStyle(), centres it, sets hair borders on all four
     * sides and the given font, and returns it. The result is what addItemTableSection and
     * addThankYouRow receive as tableBody.
     */
    private HSSFCellStyle createSalesTable(HSSFWorkbook workbook, HSSFFont font) {
        HSSFCellStyle tableBody = workbook.createCellStyle();
        tableBody.setAlignment(HSSFCellStyle.ALIGN_CENTER);
        tableBody.setBorderBottom(HSSFCellStyle.BORDER_HAIR);
        tableBody.setBorderLeft(HSSFCellStyle.BORDER_HAIR);
        tableBody.setBorderRight(HSSFCellStyle.BORDER_HAIR);
        tableBody.setBorderTop(HSSFCellStyle.BORDER_HAIR);
        tableBody.setFont(font);
        return tableBody;
    }

    /*
     * Turns the current cart and order settings into several outputs: a plain-text summary that is
     * shared through an ACTION_SEND intent, lines padded for a 64-column receipt printer, a six-column
     * iText PDF table, spreadsheet rows built from billing and shipping values, and show/hide rules
     * for the on-screen totals and comment rows. Every builder reads the same shared state:
     * configRecord decides which sections appear, orderTotals supplies the cart rows and totals, and
     * customerSpinner supplies the customer. Printing and sharing check two things first: the cart
     * must hold at least one item and a real customer must be chosen instead of the spinner hint.
     * Printed output goes to printStream, which must already be open.
     */
    /**
     * The fragment registers itself as the listener for search, clicks, spinner selection and checked
     * changes, so all those callbacks read and change the instance fields below.
     */
    private CatalogDatabaseHelper catalogDatabaseHelper;
    private DataGateway syncManager;
    private ProductInfo shippingAddress;
    TextView summaryTextView;
    private String orderId;

    /**
     * Builds the share text in a fixed order: header, dates and customer, item lines, enabled
     * totals, then the comment. It wraps the text in a plain-text intent and passes it on together
     * with salesOrderText.
     */
    private void shareOrder(String salesOrderText) {

        // An empty company name turns off the firm-details block even when the setting for it is
        // on.
        String companyName = companyProfile.getCurrentUom().getFirmName();

        // The customer is read from the spinner again at share time, so the text always names the
        // current selection.
        selectedCustomer = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());

        String text = "";
        // When order ids are on, the purchase-id line always appears; firm details come before it
        // only if they are enabled and the company name is not empty. When order ids are off, only
        // the firm-details block can appear.
        if (configRecord.isOrderIdEnabled()) {
            if (configRecord.isFirmDetailsEnabled()) {
                if (!companyName.equals("")) {
                    text = appendFirmDetails(text);
                    text += "\n";
                    text += "\n"+getActivity().getString(R.string.purchase_id)+"#"+orderPrefix+orderNumber + "\n";
                }else {
                    text += "\n"+getActivity().getString(R.string.purchase_id)+"#"+orderPrefix+orderNumber + "\n";
                }
            } else {
                text += "\n"+getActivity().getString(R.string.purchase_id)+"#"+orderPrefix+orderNumber + "\n";
            }
        } else {
            if (configRecord.isFirmDetailsEnabled()) {
                if (!companyName.equals("")) {
                    text = appendFirmDetails(text);
                    text += "\n";
                }
            }

        }

        // The customer name always ends this block with no newline after it. buildItemName then
        // continues the text from that point.
        if (!deliveryDate.equals("")) {

            text += getActivity().getString(R.string.order_date_export_collon)
                    +" "+orderDate+ "\n" +

                    getActivity().getString(R.string.delivery_date_collon)+ " "+deliveryDate+ " \n"

                    +getActivity().getString(R.string.customer_field)
                    +" "+ selectedCustomer.getName();
        }
        else {
            text += getActivity().getString(R.string.order_date_export_collon)
                    +" "+orderDate+ "\n" +
                    getActivity().getString(R.string.customer_field)
                    +" "+ selectedCustomer.getName();

        }

        // buildItemName gets both the text so far and the chosen customer, and its return value
        // replaces the whole text.
        text = buildItemName(text, selectedCustomer);

        // If the cart array is empty, both the "order products" heading and the item loop are
        // skipped.
        JSONArray allRows = orderTotals.getCartItems();

        if (allRows.length() > 0) {
            text += "\n" +getActivity().getString(R.string.order_products);

            for (int i = 0; i < allRows.length(); i++) {
                // Each row is parsed inside its own try block. A row with a missing key or
                // unreadable value is only logged and dropped, and the remaining rows are still
                // added.
                try {
                    JSONObject row = allRows.getJSONObject(i);

                    String productQty = row.getString("product_qty");
                    String productName = row.getString("product_ShortName");

                    String unitOfMeasurement = "";

                    // When the unit setting is off, the unit stays an empty string. The line then
                    // has two spaces between the quantity and the dash.
                    if (configRecord.isUomEnabled()) {
                        unitOfMeasurement = row.getString("unit_of_measurement");
                    }

                    // A row with an empty rate is written as name and quantity ending in " - ",
                    // with no price and no line total.
                    if (row.getString("product_rate").equals("")) {
                        text += "\n" + productName + " - " + productQty + " " + unitOfMeasurement + " - ";

                    } else {
                        String productAmount = row.getString("product_rate");
                        String productTotalAmount = row.getString("product_amount");


                        // The rate is parsed and written again with two decimals, so "12.5"
                        // becomes "12.50". product_amount is used exactly as stored. A rate that
                        // is not a number throws, and the catch below drops that row.
                        double temp = Double.parseDouble(productAmount);

                        DecimalFormat formatter = new DecimalFormat("0.00");
                        String productamount = formatter.format(temp);


                        productAmount = productamount;

                        // When product amounts are on, the currency and line total are added. For
                        // example: "Tea - 2 kg - @12.50=Rs 25.00".
                        if (configRecord.isProductAmountEnabled()) {
                            text += "\n" + productName + " - " + productQty + " " + unitOfMeasurement + " - @" + productAmount + "=" + currencySymbol+" " + productTotalAmount + "\n";
                        } else {
                            text += "\n" + productName + " - " + productQty + " " + unitOfMeasurement + " - @" + productAmount + "\n";
                        }

                    }
                } catch (Exception e) {
                    Log.d("aa_JSONException", e + "");
                }

            }
        }
            // Each total is added only if its setting is on and the value is not null or empty.
            // Amount, weight and volume are also skipped when the value is "0"; quantity is not.
            if (configRecord.isTotalAmountEnabled()) {
                String amount = orderTotals.getCartAmountTotal();

                if (amount != null) {
                    if (!amount.equals("") && !amount.equals("0")) {

                        text += "\n" + getActivity().getString(R.string.total_amount);

                        text += " " + currencySymbol +" " + formatter.formatPrice(amount);
                    }
                }

            }

            if (configRecord.isTotalQtyEnabled()) {
                String productQty = orderTotals.getCartQtyTotal();

                if (productQty != null) {
                    if (!productQty.equals("")) {
                        text += "\n" + getActivity().getString(R.string.total_qty);
                        text += " " + productQty;
                    }
                }

            }

            if (configRecord.isTotalWeightEnabled()) {
                String totalWeight = orderTotals.getCartWeightTotal();

                if (totalWeight != null) {
                    if (!totalWeight.equals("") && !totalWeight.equals("0")) {
                        text += "\n" + getActivity().getString(R.string.total_weight);
                        // Weight and volume values are used as stored and only get "Kg" or "Ltr"
                        // added after them; no conversion is done.
                        text += " " + totalWeight + "Kg";
                    }
                }

            } else {
                Log.d("aa_TotalWeight", configRecord.isTotalWeightEnabled() + "");
            }

            if (configRecord.isTotalVolumeEnabled()) {
                String totalVol = orderTotals.getCartVolumeTotal();

                if (totalVol != null) {
                    if (!totalVol.equals("") && !totalVol.equals("0")) {
                        text += "\n" + getActivity().getString(R.string.total_volume);
                        text += " " + totalVol + "Ltr";
                    }
                }

            }

            // The empty check uses the untrimmed text, but the trimmed text is what gets added. A
            // comment made only of spaces therefore still adds the label with nothing after it.
            if (!commentField.getText().toString().equals("")) {
                String comment = commentField.getText().toString().trim();

                text += "\n"+getActivity().getString(R.string.comment);
                text += " " + comment;


            }

            Intent smsIntent = new Intent(Intent.ACTION_SEND);
            smsIntent.setType("text/plain");
            smsIntent.putExtra(Intent.EXTRA_TEXT, text);

            // Only an update of an existing order looks at bluetoothShareEnabled. New orders
            // always go through saveOrShare.
            if (orderMode.equals("update") && !isNewOrder) {
                if (bluetoothShareEnabled) {
                    saveOrShare(smsIntent, salesOrderText);

                } else {
                    sendToPrinterIfStock(smsIntent, salesOrderText);
                }
            } else {
                saveOrShare(smsIntent, salesOrderText);
            }

    }

    /**
     * Fills the quantity field with one more than the offset in the AccountProfile. For example,
     * an offset of 4 shows "5".
     */
    private void showProductQuantity(AccountProfile billingAddressText2) {
        float qty = billingAddressText2.getOffset();
        // Without grouping, a whole float such as 4.0 is formatted as "4" and 1000.0 as "1000", so
        // the text reads back as a number; 1 is added and a fraction keeps its decimals, 2.5
        // showing "3.5".
        DecimalFormat formatter = new DecimalFormat();
        formatter.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
        formatter.setDecimalSeparatorAlwaysShown(false);
        formatter.setGroupingUsed(false);
        String temp = formatter.format(qty);

        Log.d("quantity",qty+"");

        String i = formatter.format(Double.parseDouble(temp) + 1);
        Log.d("jdkl",i+"");
        notesEdit.setText(String.valueOf(i));

        // The offset is turned back into text. "0.0" is the zero case and writes "1", the same
        // value that i gives.
        lastProductQty = String.valueOf(billingAddressText2.getOffset());
        if(lastProductQty.equals("0.0")){
            notesEdit.setText("1");
        } else{
            notesEdit.setText(String.valueOf(i));
        }


    }

    /**
     * Adds rowNum before using it and returns the new value, so callers can chain row builders by
     * passing along the index each call returns.
     */
    private int addNotesRow(HSSFSheet table, HSSFCellStyle style, int rowNum) {
        rowNum++;

        HSSFRow row = table.createRow(rowNum);
        row.createCell(0).setCellStyle(style);
        applyRowFont(style, row);
        HSSFCell cell = row.createCell(6);
        // A shipping image URL that is not blank replaces billingText and fills the cell from
        // row.createCell(6). A blank or null value leaves that cell without text. Billing does the
        // same with address and row.createCell(3).
        if (shippingAddress != null) {
            if (shippingAddress.getImageUrl()!=null && !shippingAddress.getImageUrl().trim().equals("")) {
                billingText = shippingAddress.getImageUrl();
                cell.setCellValue(shippingAddress.getImageUrl());
            } else {
                billingText += "\n" + shippingAddress.getImageUrl();
            }

        }
        cell.setCellStyle(style);

        HSSFCell cell2 = row.createCell(3);
        if (billingAddress != null) {
            if (billingAddress.getImageUrl()!=null && !billingAddress.getImageUrl().trim().equals("")) {
                address = billingAddress.getImageUrl();
                cell2.setCellValue(billingAddress.getImageUrl());
            } else {

                address += "\n" + billingAddress.getImageUrl();

            }
        }

        cell2.setCellStyle(style);

        // Three index pairs on the same row, 0-2, 3-5 and 6-8, are passed to addRegions. They
        // start at the same positions, 0, 3 and 6, where this row's cells are filled.
        addRegions(table, new CellRangeAddress(rowNum, rowNum, 0, 2),
                new CellRangeAddress(rowNum, rowNum, 3, 5), new CellRangeAddress(rowNum, rowNum, 6, 8));
        return rowNum;
    }
    /**
     * Starts printing only when the cart is not empty and the chosen spinner entry is not the hint
     * text. Every path sets cancelRequested and refreshes the option menu, whether or not printing
     * starts.
     */
    public void onPrintClicked() {

        if (orderTotals.getCartCount() > 0) {
            selectedCustomer = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
            if (selectedCustomer.getName() != null && !selectedCustomer.getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {

                startPrinting();
                cancelRequested = true;
                toggleOptionMenu();
            } else {
                cancelRequested = true;
                toggleOptionMenu();
                Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_customer_toast), Toast.LENGTH_SHORT).show();

            }
        } else {
            cancelRequested = true;
            toggleOptionMenu();
            Toast.makeText(getActivity(), getActivity().getString(R.string.please_add_product), Toast.LENGTH_LONG).show();

        }


    }

    /**
     * The static ProductDetailFragment.productName takes priority when it is not empty.
     * billingAddressText is updated from the label in every case, so it stays available as the
     * fallback.
     */
    private void showProductName(AccountProfile billProduct) {

        billingAddressText = billProduct.getLabel();
        Log.d("name",billProduct.getLabel()+"");
        if (ProductDetailFragment.productName != null && !ProductDetailFragment.productName.equals("")) {
            dateTextView.setText(ProductDetailFragment.productName);
        } else {
            dateTextView.setText(billingAddressText);
        }

    }


    // Prints a label and a right-aligned value on a 64-column line; labels longer than 36 characters wrap.
    private void printPaddedLine(String strValue, String strValue2) {

            // A label longer than 36 characters prints its first 36 characters on one line. The
            // rest goes on the next line, followed by the value padded out to column 64.
            Log.d("StrVlaue" + strValue, "strLength" + strValue.length());
            Log.d("Str2Vlaue" + strValue2, "strLength" + strValue2.length());

            // Example for a long label: with a 40-character label, the 4 leftover characters leave
            // 60 columns, and a 6-character value gets 54 spaces in front of it. If the value does
            // not fit in the remaining columns, paddingLength stays 0.
            if (strValue.length() > 36) {

                int paddingLength = 0;
                String string1 = strValue.substring(0, 36);
                Log.d("string1", "" + string1);
                try {
                    // The left-align command is sent right before the first chunk. An IOException
                    // is only printed, and the method goes on writing the rest.
                    printStream.write(PrinterCommands.alignLeft);
                    printStream.write(string1.getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                }

                printNewLine();
                String string2 = strValue.substring(36, strValue.length());
                Log.d("string2", "" + string2);
                printText(string2);
                int remaining = 64 - string2.length();
                if (remaining > strValue2.length()) {
                    paddingLength = remaining - strValue2.length();
                } else {
                    strValue2.isEmpty();
                }
                // new char[n] is filled with '\0' characters, and replacing them builds a string
                // of n spaces.
                String paddedValue = new String(new char[paddingLength]).replace("\0", " ") + strValue2;
                paddedValue.trim();

                printText(paddedValue);

            } else {

                printText(strValue);
                // Short labels print on one line with the value ending at column 64. For example,
                // a 10-character label and a 6-character value get 48 spaces between them.
                String padding = new String(new char[64 - (strValue.length() + strValue2.length())]).replace("\0", " ");
                printText(padding + strValue2);
            }

    }

    /**
     * Shows the amount row, with the currency and formatted price, only when the setting is on and
     * the total is neither empty nor "0". In every other case all four views are hidden.
     */
    private void updateTotalAmountRow(TextView amountValue, TextView amountLabel, LinearLayout layoutAmount, View space) {
        if (configRecord.isTotalAmountEnabled()) {
            String amount = orderTotals.getCartAmountTotal();

            if (amount != null) {
                if (!amount.equals("") && !amount.equals("0")) {

                    amountValue.setVisibility(View.VISIBLE);
                    amountValue.setText(currencySymbol +" " + formatter.formatPrice(amount));
                    layoutAmount.setVisibility(View.VISIBLE);
                    amountLabel.setVisibility(View.VISIBLE);
                    space.setVisibility(View.VISIBLE);

                } else {
                    amountValue.setVisibility(View.GONE);
                    layoutAmount.setVisibility(View.GONE);
                    amountLabel.setVisibility(View.GONE);
                    space.setVisibility(View.GONE);
                }
            } else {
                amountValue.setVisibility(View.GONE);
                layoutAmount.setVisibility(View.GONE);
                amountLabel.setVisibility(View.GONE);
                space.setVisibility(View.GONE);
            }

        } else {
            amountValue.setVisibility(View.GONE);
            layoutAmount.setVisibility(View.GONE);
            amountLabel.setVisibility(View.GONE);
            space.setVisibility(View.GONE);

        }

        // This closing check overrides the spacer value set above. The spacer stays visible
        // whenever any of the four total settings is on. The volume and quantity helpers end with
        // the same check.
        if ((configRecord.isTotalQtyEnabled() || configRecord.isTotalWeightEnabled() || configRecord.isTotalVolumeEnabled() || configRecord.isTotalAmountEnabled())) {
            space.setVisibility(View.VISIBLE);
        }else{
            space.setVisibility(View.GONE);
        }
    }

    /**
     * Gets a new style from workbook.createCellStyle(), sets hair borders on all four sides, and
     * applies the given font. Both row builders use the style this returns.
     */
    private HSSFCellStyle createCellStyle(HSSFWorkbook workbook, HSSFFont font) {
        HSSFCellStyle cellStyle = workbook.createCellStyle();
        cellStyle.setBorderBottom(HSSFCellStyle.BORDER_HAIR);
        cellStyle.setBorderLeft(HSSFCellStyle.BORDER_HAIR);
        cellStyle.setBorderRight(HSSFCellStyle.BORDER_HAIR);
        cellStyle.setBorderTop(HSSFCellStyle.BORDER_HAIR);
        cellStyle.setFont(font);
        return cellStyle;
    }

    /**
     * Asks for confirmation before sharing. The message changes when an existing order is being
     * updated. It checks the cart before the customer, so an empty cart shows its own message even
     * when no customer is chosen.
     */
    private void showShareConfirmation(String salesOrderText) {
        String msgText = getActivity().getString(R.string.Confirmation_msg);

        if (orderMode.equals("update") && !isNewOrder) {
            msgText = getActivity().getString(R.string.Confirmation_order_update);
        }

        // A null name, or a name equal to the spinner hint string, counts as no customer being
        // chosen.
        Product product = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());

        if (orderTotals.getCartCount() > 0) {
            if (product.getName() != null && !product.getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {
                Dialog aD = new AlertDialog.Builder(getActivity())
                        .setTitle(getActivity().getString(R.string.Confirmation))
                        .setMessage(msgText)

                        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // shareOrder runs first and showPdfSavedSnackbar second, and the
                                // dialog is dismissed only after both. The snackbar shows only when
                                // this save made a new PDF; an action that made none, or a save
                                // refused for stock, leaves pdfFileName as it was.
                                String lastPdfFileName = pdfFileName;
                                shareOrder(salesOrderText);
                                if (pdfFileName != null && !pdfFileName.equals(lastPdfFileName)) {
                                    showPdfSavedSnackbar();
                                }
                                dialog.dismiss();

                            }
                        })

                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })

                        .create();
                // Turning off both back-button cancel and outside-touch cancel means the dialog
                // closes only through Yes or No.
                aD.setCancelable(false);
                aD.setCanceledOnTouchOutside(false);
                aD.show();
            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_customer_toast), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.please_add_product), Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Must be called after the dialog has its content and before showProductName or
     * showProductQuantity, because those write to dateTextView and notesEdit. notesEdit is bound
     * to R.id.qty and quantityInput to R.id.rate.
     */
    private void bindDialogViews(Dialog dialog) {
        dateTextView = (TextView) dialog.findViewById(R.id.product_data);
        productImageView = (ImageView) dialog.findViewById(R.id.btn_menu);

        quantityInput = (EditText) dialog.findViewById(R.id.rate);
        minusButton = (Button) dialog.findViewById(R.id.minus);
        notesEdit = (EditText) dialog.findViewById(R.id.qty);
        plusButton = (Button) dialog.findViewById(R.id.plus);
        printButton2 = (Button) dialog.findViewById(R.id.btn_close);
        closeDialogButton = (Button) dialog.findViewById(R.id.btn_Close_dialog);
    }

    /**
     * Only a disabled setting hides the volume views. When the setting is on but the total is
     * empty or "0", the views keep whatever visibility they already had. Shown volumes get " Ltr"
     * added.
     */
    private void updateVolumeRow(TextView volumeValue, TextView volumeLabel,  LinearLayout volumeBox, View space) {
        if (configRecord.isTotalVolumeEnabled()) {
            String volume = orderTotals.getCartVolumeTotal();

            if (volume != null) {
                if (!volume.equals("") && !volume.equals("0")) {

                    volumeValue.setVisibility(View.VISIBLE);
                    volumeValue.setText(volume+ " Ltr");
                    volumeLabel.setVisibility(View.VISIBLE);
                    volumeBox.setVisibility(View.VISIBLE);
                    space.setVisibility(View.VISIBLE);

                }
            }

        } else {
            volumeValue.setVisibility(View.GONE);
            volumeLabel.setVisibility(View.GONE);
            volumeBox.setVisibility(View.GONE);
            space.setVisibility(View.GONE);
        }

        if ((configRecord.isTotalQtyEnabled() || configRecord.isTotalWeightEnabled() || configRecord.isTotalVolumeEnabled() || configRecord.isTotalAmountEnabled())) {
            space.setVisibility(View.VISIBLE);
        }else{
            space.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a row the same way as addNotesRow, but reads getThumbUrl instead of getImageUrl. It
     * updates the same billingText and address fields.
     */
    private int addFooterRow(HSSFSheet table, HSSFCellStyle style, int rowNum) {
        rowNum++;

        HSSFRow row = table.createRow(rowNum);
        row.createCell(0).setCellStyle(style);
        applyRowFont(style, row);
        HSSFCell cell = row.createCell(6);
        if (shippingAddress != null) {
            if (shippingAddress.getThumbUrl()!=null && !shippingAddress.getThumbUrl().trim().equals("")) {
                billingText = shippingAddress.getThumbUrl();
                cell.setCellValue(shippingAddress.getThumbUrl());
            } else {
                billingText += "\n" + shippingAddress.getThumbUrl();
            }

        }
        cell.setCellStyle(style);

        HSSFCell cell2 = row.createCell(3);
        if (billingAddress != null) {
            if (billingAddress.getThumbUrl()!=null && !billingAddress.getThumbUrl().trim().equals("")) {
                address = billingAddress.getThumbUrl();
                cell2.setCellValue(billingAddress.getThumbUrl());
            } else {

                address += "\n" + billingAddress.getThumbUrl();

            }
        }

        cell2.setCellStyle(style);

        addRegions(table, new CellRangeAddress(rowNum, rowNum, 0, 2),
                new CellRangeAddress(rowNum, rowNum, 3, 5), new CellRangeAddress(rowNum, rowNum, 6, 8));
        return rowNum;
    }

    /**
     * Reads the "printSubscription" record; if it has a null value, the subscription counts as
     * inactive. An active subscription with the printer enabled opens the paired-device list. An
     * active subscription with the printer off opens print settings. Any other case shows the
     * subscription prompt.
     */
    public void startPrinting(){

        subscriptionClient = new StorageManager(MainActivity.instance);
        boolean flag;

        if(subscriptionClient.findRecordByKey("printSubscription").getValue()!= null) {
            flag = subscriptionClient.findRecordByKey("printSubscription").isActive();
        }else{
            flag = false;
        }

        if(flag == true){
            if (configRecord.isPrinterEnabled()) {
                showPairedDevices("connect_print");
            } else {
                subscriptionAlertHelper.showPrintSettingsDialog( getActivity());
            }
        }else{
            subscriptionAlertHelper.showSubscriptionDialog(
                    getActivity().getString(R.string.no_print_subscirption),
                    getActivity().getString(R.string.print_subscription), getActivity());

        }

    }

    /**
     * Builds a six-column table across the full width, with relative widths 1:5:3:1:2:2. For
     * example, the product-name column gets 5/14 of the width. It adds six header cells, then the
     * item rows from addItemRows, then one blank white cell at the end.
     */
    private PdfPTable buildPdfTable(Font subTitleFont, Font normalFont, String salesOrderText) {
        PdfPTable table = new PdfPTable(6);
        try {
            table.setWidthPercentage(100.0F);
            int[] columnWidths = {1, 5, 3, 1, 2, 2 };
            table.setWidths(columnWidths);


            table.addCell(createHeaderCell("#", 1, 6.0F, 0f,
                    0, new CMYKColor(0, 13, 87, 3), 5
            ));

            table.addCell(createHeaderCell(getString(R.string.product_name_head), 1, 6.0F, 0f,
                    0, new CMYKColor(0, 13, 87, 3), 0
            ));

            table.addCell(createHeaderCell(getString(R.string.code_barcode), 1, 6.0F, 0f,
                    2, new CMYKColor(0, 13, 87, 3), 0
            ));

            table.addCell(createHeaderCell(getString(R.string.qty_hint), 1, 6.0F, 0f,
                    2, new CMYKColor(0, 13, 87, 3), 0
            ));

            table.addCell(createHeaderCell(getString(R.string.price), 1, 6.0F, 0f,
                    2, new CMYKColor(0, 13, 87, 3), 0
            ));

            table.addCell(createHeaderCell(getString(R.string.amount), 1, 6.0F, 0f,
                    2, new CMYKColor(0, 13, 87, 3), 0
            ));

            addItemRows(table, subTitleFont, normalFont, salesOrderText);


            table.addCell(createHeaderCell(" ", 6, 0.0F, 0f,
                    1, BaseColor.WHITE, 0));

        } catch ( DocumentException e ) {
        }
        return table;
    }

    /**
     * Thousands commas are removed before display, so "1,250" shows as "1250". When the setting is
     * on but the total is empty, the views keep their current visibility.
     */
    private void updateQuantityRow(TextView quantityValue, TextView quantityLabel, LinearLayout quantityBox, View space) {
        if (configRecord.isTotalQtyEnabled()) {
            String productQty = orderTotals.getCartQtyTotal();

            if (productQty != null) {
                if (!productQty.equals("")) {
                    if(productQty.contains(","))
                    {
                        productQty = productQty.replace(",","");
                    }
                    quantityBox.setVisibility(View.VISIBLE);
                    quantityValue.setVisibility(View.VISIBLE);
                    quantityValue.setText(productQty);
                    quantityLabel.setVisibility(View.VISIBLE);
                    space.setVisibility(View.VISIBLE);

                }
            }

        } else {
            quantityValue.setVisibility(View.GONE);
            quantityLabel.setVisibility(View.GONE);
            quantityBox.setVisibility(View.GONE);
            space.setVisibility(View.GONE);
        }

        if ((configRecord.isTotalQtyEnabled() || configRecord.isTotalWeightEnabled() || configRecord.isTotalVolumeEnabled() || configRecord.isTotalAmountEnabled())) {
            space.setVisibility(View.VISIBLE);
        }else{
            space.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same check as the shared text, untrimmed for empty and trimmed for display. An
     * empty comment hides the label, the value, its box and the spacer.
     */
    private void updateCommentRow(TextView commentValue, TextView commentLabel, RelativeLayout commentBox, View space) {
        if (!commentField.getText().toString().equals("")) {
            String comment = commentField.getText().toString().trim();

            space.setVisibility(View.VISIBLE);
            commentBox.setVisibility(View.VISIBLE);
            commentValue.setVisibility(View.VISIBLE);
            commentValue.setText(comment);
            commentLabel.setVisibility(View.VISIBLE);

        }
        else{
            commentValue.setVisibility(View.GONE);
            space.setVisibility(View.GONE);
            commentBox.setVisibility(View.GONE);
            commentLabel.setVisibility(View.GONE);

        }

    }


    /*
     * Drives the sales order entry screen. It reads the cart from CartPreferences and the customer
     * from a searchable spinner, stores the order through OrderSheetManager, then produces the output
     * the user chose. A new order runs saveOrShare, an optional stock check, then saveOrder, which
     * inserts the header, persists items and ledger entries, runs the print, text, PDF or Excel action
     * named by saveButtonTitle, clears the cart and navigates. updateOrder follows the same path for
     * an existing order. The fill and create helpers lay out rows for the exported documents, and the
     * print helpers write line-formatted text to printStream. configRecord, orderPrefix, orderNumber,
     * the printer streams and the static isEditMode flag must be set before these paths run.
     */
    /**
     * Acts as its own click, item-selection and checked-change listener, so a single instance handles
     * events from every view wired to it.
     */

    AppUtils appUtils;
    // region ESC/POS print helpers
    private void printText(String text) {
        // Writes the string in the platform default charset with no line end. An IOException is
        // only logged, so a broken connection drops the text silently and later writes still try.
        try {
            printStream.write(text.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void printItemRow(String leftText, String rightText) {

        Log.d("StrVlaue" + leftText, "strLength" + leftText.length());
        Log.d("Str2Vlaue" + rightText, "strLength" + rightText.length());

        if (leftText.length() > 36) {
            String string1 = leftText.substring(0, 36);
            Log.d("string1", "" + string1);
            printText(string1);
            printNewLine();

            String string2 = leftText.substring(36, leftText.length());
            Log.d("string2", "" + string2);
            printText(string2);

            // Pads the remainder line to column 64. A 40-character name leaves a 4-character
            // remainder, so spaceDiff is 60; with rightText "120.00" that becomes 54 spaces, and 4
            // + 54 + 6 = 64.
            int spaceDiff = 64 - string2.length();
            if (spaceDiff > rightText.length()) {
                spaceDiff = spaceDiff - rightText.length();
            } else {
                rightText.isEmpty();
                // When the right text would not fit after the remainder, no padding is added and
                // the right text follows the remainder directly.
                spaceDiff = 0;
            }
            // new char[n] is filled with '\0', so replacing each one with a space yields exactly n
            // spaces.
            String spaces = new String(new char[spaceDiff]).replace("\0", " ");
            rightText = spaces + rightText;
            rightText.trim();
            printText(rightText);

        } else {
            printText(leftText);
            // Left "Tea" and right "10.00" give 64 - 3 - 5 = 56 spaces between them.
            int spaceDiff = 64 - leftText.length() - rightText.length();
            String spaces = new String(new char[spaceDiff]).replace("\0", " ");
            rightText = spaces + rightText;
            printText(rightText);
        }
    }

    /**
     * Sends a size byte sequence, then an alignment command, then the text and a '\n', in that
     * order, so the settings apply to this line. fontSize must be 0 to 3, and alignment must be 0
     * (left), 1 (center) or 2 (right). Any other value writes nothing for that step, so the
     * printer keeps whatever mode the previous line left.
     */
    private void printBoldLine(String text, int fontSize, int alignment) {
        byte[] font = {27, 33, 8};                      // emphasized text
        byte[] font2 = {27, 33, 32};                    // double width text
        byte[] font3 = {27, 33, 16};                    // double height text
        byte[] font4 = {27, 33, 0};

        // Sets the low bit of the last byte, so font4 is sent as {27, 33, 1} rather than {27, 33,
        // 0}.
        font4[2] |= 1;

        try {
            switch (fontSize) {
                case 0:
                    printStream.write(font4);
                    break;

                case 1:
                    printStream.write(font);
                    break;

                case 2:
                    printStream.write(font2);
                    break;

                case 3:
                    printStream.write(font3);
                    break;
            }

            // Apply alignment
            switch (alignment) {
                case 0:
                    printStream.write(PrinterCommands.alignLeft);
                    break;

                case 1:
                    printStream.write(PrinterCommands.alignCenter);
                    break;

                case 2:
                    printStream.write(PrinterCommands.alignRight);
                    break;
            }

            // Print the line
            printStream.write(text.getBytes());
            printStream.write('\n');

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same write order, value ranges and bytes as printBoldLine; the last byte for size 0 is
     * raised to 1 before sending.
     */
    private void printLargeLine(String text, int fontSize, int alignMode) {
        byte[] sizeSmall      = new byte[]{27, 33, 8};    // emphasized text
        byte[] sizeMedium     = new byte[]{27, 33, 32};   // double width text
        byte[] sizeLarge      = new byte[]{27, 33, 16};   // double height text
        byte[] sizeRotated    = new byte[]{27, 33, 0};

        sizeRotated[2] |= 1;

        try {
            switch (fontSize) {
                case 0:
                    printStream.write(sizeRotated);
                    break;

                case 1:
                    printStream.write(sizeSmall);
                    break;

                case 2:
                    printStream.write(sizeMedium);
                    break;

                case 3:
                    printStream.write(sizeLarge);
                    break;
            }

            switch (alignMode) {
                case 0:
                    printStream.write(PrinterCommands.alignLeft);
                    break;

                case 1:
                    printStream.write(PrinterCommands.alignCenter);
                    break;

                case 2:
                    printStream.write(PrinterCommands.alignRight);
                    break;
            }

            printStream.write(text.getBytes());
            printStream.write('\n');

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A third variant of the same layout. Its size-0 bytes' final byte becomes 1 before use;
     * all sizes and alignments match the other two helpers.
     */
    private void printFormattedLine(String text, int size, int alignment) {
        byte[] font = new byte[]{27, 33, 8};                            // emphasized text
        byte[] font2 = new byte[]{27, 33, 32};        // double width text
        byte[] font3 = new byte[]{27, 33, 16};           // double height text
        byte[] font4 = new byte[]{27, 33, 0};
        font4[2] |= 1;

        // Select font size
        try {
            switch (size) {
                case 0:
                    printStream.write(font4);
                    break;
                case 1:
                    printStream.write(font);
                    break;
                case 2:
                    printStream.write(font2);
                    break;
                case 3:
                    printStream.write(font3);
                    break;
            }

            // Apply alignment
            switch (alignment) {
                case 0:
                    printStream.write(PrinterCommands.alignLeft);
                    break;
                case 1:
                    printStream.write(PrinterCommands.alignCenter);
                    break;
                case 2:
                    printStream.write(PrinterCommands.alignRight);
                    break;
            }

            // Print text
            printStream.write(text.getBytes());
            printStream.write('\n');

        } catch (IOException e) {
            e.printStackTrace();

        }
    }
    //endregion

    public MediaItem collectOrderData() {
        // Builds the order header from the screen state without saving it. In edit mode the index
        // is preset to defaultCustomerId; for a new order the index is left unset.
        MediaItem order = new MediaItem();
        if (isEditMode == true) {
            order.setIndex(defaultCustomerId);
        }


        CustomerSearchableSpinner spinner = customerSpinner;
        Product selectedCustomer = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
        // The hint entry counts as no customer: source becomes "" and sort stays unset. Only a
        // real selection copies the customer's stock value and name.
        if (selectedCustomer.getName() != null && !selectedCustomer.getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {
        order.setSort(selectedCustomer.getStock());
        order.setSource(selectedCustomer.getName());
        }else {
            order.setSource("");
        }
        Log.d("ab_custName", selectedCustomer.getName() + "");

        // A null or empty cart total is stored as "", so the token is never null.
        if (orderTotals.getCartAmountTotal() != null && !orderTotals.getCartAmountTotal().equals("")) {

            order.setToken(orderTotals.getCartAmountTotal());
            Log.d("ab_amt", "else." + order.getToken());
        } else {
            order.setToken("");
            Log.d("ab_amt", "if." + order.getToken());
        }


        // Order date and delivery date both pass through appUtils.reformatToDefault before
        // storage. The comment is trimmed, so whitespace-only input becomes an empty host.
        order.setSlug(formatter.reformatToDefault(orderDate));
        order.setHost(commentField.getText().toString().trim());
        order.setSubtitle(currencySymbol);
        order.setLabel("sales_order");
        if (!deliveryDate.equals("")) { order.setKey(formatter.reformatToDefault(deliveryDate));
        }else {order.setKey("");}

        order.setLabel("sales_order");
        return order;
    }

    /**
     * Turns each entry of the cart's JSON array into a CatalogNode, in cart order. Any missing key
     * or unparsable number throws into the catch below, which logs it and returns the items built
     * so far, so a bad entry truncates the list instead of failing the call. A null or empty cart
     * yields an empty list.
     */
    public ArrayList<CatalogNode> getOrderItems() {
        ArrayList<CatalogNode> arrayList = new ArrayList<>();
        try {
            OrderSheetManager databaseHandler = new OrderSheetManager(getActivity());
            // Read once before the loop; for a new order every item's level is this count.
            int orderCount = databaseHandler.getOrderCount();
            Log.d("ab_orderId", orderCount + "");
            Double totalAmount = 0.00D;
            JSONArray cartItems = orderTotals.getCartItems();
            if (cartItems != null && cartItems.length() > 0) {
                CatalogNode orderItem;
                for (int i = 0; i < cartItems.length(); i++) {
                    orderItem = new CatalogNode();

                    JSONObject jsonObject = cartItems.getJSONObject(i);
                    String shortName = jsonObject.getString("product_ShortName");
                    String productCode = jsonObject.getString("product_code");
                    // The product_amount value is kept as a string and stored unparsed with
                    // setKeyword.
                    String productName = jsonObject.getString("product_amount");
                    Double quantity = Double.parseDouble(jsonObject.getString("product_qty"));
                    // Only the rate maps an empty string to 0.0. An empty qty, weight or volume
                    // throws NumberFormatException and ends the loop.
                    Double price = jsonObject.getString("product_rate").equals("") ? 0.00D : Double.parseDouble(jsonObject.getString("product_rate"));
                    Double weight = Double.parseDouble(jsonObject.getString("total_weight"));
                    Double volume = Double.parseDouble(jsonObject.getString("total_volume"));
                    String uom = jsonObject.getString("unit_of_measurement");

                    if (isEditMode == true) {
                        orderItem.setLevel(defaultCustomerId);
                    } else {
                        orderItem.setLevel(orderCount);
                    }
                    orderItem.setLabel(shortName);
                    orderItem.setAlias(productCode);
                    orderItem.setRatio(price);

                    orderItem.setKeyword(productName);
                    orderItem.setScale(quantity);
                    orderItem.setWidth(weight);
                    orderItem.setHeight(volume);
                    orderItem.setName(uom);

                    arrayList.add(orderItem);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    // Prepends the given text to the word buffer.
    public void prependWord(String word) {
        // Buffer "world" and word "hello " give "hello world".
        String previous = wordBuffer;
        wordBuffer = word;
        wordBuffer = wordBuffer + previous;
    }

    /**
     * Writes the header row at rowIndex. Cell 0 gets the firm name and cellStyle only when the
     * name is non-empty. Cell cellIndex gets the order reference only when the config shows
     * order ids. Otherwise both cells get "". Returns rowIndex + 1 so the caller continues on the
     * next row. configRecord and companyDetails.getCurrentUom() must be non-null.
     */
    private int fillOrderItemsTable(HSSFSheet table, HSSFCellStyle cellStyle, DataGateway companyDetails, int rowIndex, int cellIndex) {
        HSSFRow orderItemsTableRow1 = table.createRow(rowIndex);
        HSSFCell logoCell = orderItemsTableRow1.createCell(0);
        String firmName = companyDetails.getCurrentUom().getName();
        if (firmName != null && !(firmName.equals("") || firmName.equals(""))) {
            logoCell.setCellValue(companyDetails.getCurrentUom().getName());
            logoCell.setCellStyle(cellStyle);
        } else {
            logoCell.setCellValue("");
        }

        HSSFCell orderReferenceCell = orderItemsTableRow1.createCell(cellIndex);
        if (configRecord.isOrderIdShown() == true) {
            // Prefix "SO-" and number 15 give the order id label followed by " #SO-15".
            orderReferenceCell.setCellValue(getString(R.string.order_id) + " #" + orderPrefix + orderNumber);
        } else {
            orderReferenceCell.setCellValue("");
        }
        // merge the logo and order id cells
        table.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, 0, 2));
        // The second span runs from cellIndex to column 8, the same last column the customer and
        // address rows use.
        table.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, cellIndex, 8));
        rowIndex++;
        return rowIndex;
    }
    /**
     * Fills the amount-in-words row at rowIndex: the label with the currency name goes in cell 0,
     * the words go in cell 2, and cell 1 is styled only. Unlike the other fill methods it returns
     * rowIndex unchanged, so the caller must advance the row itself.
     */
    private int fillAmountTable(HSSFSheet table, HSSFCellStyle cellStyle, HSSFCellStyle cellStyle1, HSSFCellStyle cellStyle2, String amount, int rowIndex) {
        HSSFRow amountRow = table.createRow(rowIndex);
        HSSFCell amountWordsCell = amountRow.createCell(0);
        String currencyName = companyProfile.getSettings().getCurrencyName();

        String orderAmountLabel = getString(R.string.amount_in_words) + "(" + currencyName + ") : ";

        amountWordsCell.setCellValue(orderAmountLabel);
        amountWordsCell.setCellStyle(cellStyle);
        HSSFCell amountWordsCell1 = amountRow.createCell(1);
        amountWordsCell1.setCellStyle(cellStyle2);
        HSSFCell amountWordsCell2 = amountRow.createCell(2);
        amountWordsCell2.setCellStyle(cellStyle1);
        applyStyleToRow(cellStyle1, amountRow);
        // Grouping commas are removed before conversion, so "1,250.00" reaches writeAmountInWords
        // as "1250.00".
        if (amount.contains(",")) {
            amount = amount.replace(",", "");
        } else {
            amount = amount;
        }
        writeAmountInWords(amountWordsCell2, amount);
        // Spans this row from the words cell at column 2 to column 8.
        table.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, 2, 8));
        return rowIndex;
    }


    /**
     * Builds the PDF line-item table. It starts with a header row of seven cells, then addItemRows
     * appends the item rows using font, boldFont and currency. It ends with a blank closing cell
     * created with 7 as its second argument, where the header cells pass 1.
     */
    private PdfPTable createItemsTable2(Font font, Font boldFont, String currency) {
        PdfPTable pdfPTable = new PdfPTable(7);
        try {
            pdfPTable.setWidthPercentage(100.0f);
            // Relative widths 1:5:3:1:2:1:2 sum to 15. At 100% width the product name column gets
            // 5/15, one third of the table, and the # column gets 1/15. setWidths needs exactly 7
            // entries to match the column count.
            int[] iArr = new int[7];
            iArr[0] = 1;
            iArr[1] = 5;
            iArr[2] = 3;
            iArr[3] = 1;
            iArr[4] = 2;
            iArr[5] = 1;
            iArr[6] = 2;
            pdfPTable.setWidths(iArr);
            BaseColor headerColor = new CMYKColor(0, 13, 87, 3);
            pdfPTable.addCell(createHeaderCell("#", 1, 6.0f, 0.0f, 0, headerColor, 5));
            pdfPTable.addCell(createHeaderCell(getString(R.string.product_name_head), 1, 6.0f, 0.0f, 0, headerColor, 0));
            pdfPTable.addCell(createHeaderCell(getString(R.string.code_barcode), 1, 6.0f, 0.0f, 2, headerColor, 0));
            pdfPTable.addCell(createHeaderCell(getString(R.string.qty_hint), 1, 6.0f, 0.0f, 2, headerColor, 0));
            pdfPTable.addCell(createHeaderCell(getString(R.string.price), 1, 6.0f, 0.0f, 2, headerColor, 0));
            pdfPTable.addCell(createHeaderCell(getString(R.string.unit), 1, 6.0f, 0.0f, 2, headerColor, 0));
            pdfPTable.addCell(createHeaderCell(getString(R.string.amount), 1, 6.0f, 0.0f, 2, headerColor, 0));
            addItemRows(pdfPTable, font, boldFont, currency);
            pdfPTable.addCell(createHeaderCell(" ", 7, 0.0f, 0.0f, 1, BaseColor.WHITE, 0));
        } catch (DocumentException e) {
        }
        return pdfPTable;
    }

    /**
     * Fills the address row at rowIndex + 1 and returns that index. Three column bands, 0-2, 3-5
     * and 6-8, hold the customer contact, billing and shipping text. Cell 0 is only styled here.
     */
    private int fillAddressTable(HSSFSheet table, HSSFCellStyle headerCellStyle, int rowIndex) {
        int rowCounter = rowIndex + 1;
        HSSFRow infoRow = table.createRow(rowCounter);
        HSSFCell customerContactCell = infoRow.createCell(0);
        customerContactCell.setCellStyle(headerCellStyle);
        applyRowFont(headerCellStyle, infoRow);

        HSSFCell shippingDetailsCell = infoRow.createCell(6);
        if (shippingAddress != null) {
            // A non-blank shipping address is written to cell 6 and also replaces billingText.
            if(shippingAddress.getPrice() == null || shippingAddress.getPrice().trim().equals("")){
                billingText = billingText + "\n" + shippingAddress.getPrice();
            }else{billingText = shippingAddress.getPrice();
                shippingDetailsCell.setCellValue(shippingAddress.getPrice());}
        }
        shippingDetailsCell.setCellStyle(headerCellStyle);
        HSSFCell billingDetailsCell = infoRow.createCell(3);
        if (billingAddress != null) {
            if(billingAddress.getPrice() == null || billingAddress.getPrice().trim().equals("")){
                address = address + "\n" + billingAddress.getPrice();
            }else{address = billingAddress.getPrice(); billingDetailsCell.setCellValue(billingAddress.getPrice());}
        }
        billingDetailsCell.setCellStyle(headerCellStyle);
        // Same column bands as fillCustomerTable, so labels and addresses line up by column.
        CellRangeAddress customerRange = new CellRangeAddress(rowCounter, rowCounter, 0, 2);
        CellRangeAddress billingRange = new CellRangeAddress(rowCounter, rowCounter, 3, 5);
        CellRangeAddress shippingRange = new CellRangeAddress(rowCounter, rowCounter, 6, 8);
        addRegions(table, customerRange, billingRange, shippingRange);
        return rowCounter;
    }

    /**
     * Writes the label row at rowIndex + 2 and returns that index; rowIndex 3 fills and returns
     * row 5. Labels go in columns 0, 3 and 6. The two columns after each label get only cellStyle,
     * so every band is styled across its full width.
     */
    private int fillCustomerTable(HSSFSheet table, HSSFCellStyle headerCellStyle, HSSFCellStyle cellStyle, int rowIndex) {
        int rowCounter = rowIndex + 2;
        HSSFRow infoRow = table.createRow(rowCounter);
        infoRow.setHeight((short) 400);
        HSSFCell customerLabelCell = infoRow.createCell(0);
        customerLabelCell.setCellValue(getString(R.string.customerDetails_table_pdf));
        customerLabelCell.setCellStyle(headerCellStyle);

        HSSFCell spacerCell1 = infoRow.createCell(1);
        spacerCell1.setCellStyle(cellStyle);

        HSSFCell spacerCell2 = infoRow.createCell(2);
        spacerCell2.setCellStyle(cellStyle);

        HSSFCell billingAddressLabelCell = infoRow.createCell(3);
        billingAddressLabelCell.setCellValue(getString(R.string.billingDetails_table_pdf));
        billingAddressLabelCell.setCellStyle(headerCellStyle);

        HSSFCell spacerCell3 = infoRow.createCell(4);
        spacerCell3.setCellStyle(cellStyle);

        HSSFCell spacerCell4 = infoRow.createCell(5);
        spacerCell4.setCellStyle(cellStyle);

        HSSFCell shippingAddressLabelCell = infoRow.createCell(6);
        shippingAddressLabelCell.setCellValue(getString(R.string.shippingDetails_table_pdf));
        shippingAddressLabelCell.setCellStyle(headerCellStyle);

        HSSFCell spacerCell5 = infoRow.createCell(7);
        spacerCell5.setCellStyle(cellStyle);

        HSSFCell spacerCell6 = infoRow.createCell(8);
        spacerCell6.setCellStyle(cellStyle);

        CellRangeAddress customerRange = new CellRangeAddress(rowCounter, rowCounter, 0, 2);
        CellRangeAddress billingRange = new CellRangeAddress(rowCounter, rowCounter, 3, 5);
        CellRangeAddress shippingRange = new CellRangeAddress(rowCounter, rowCounter, 6, 8);
        addRegions(table, customerRange, billingRange, shippingRange);
        return rowCounter;
    }

    // Saves the order, checking stock first when stock checking is enabled.
    private void saveOrShare(final Intent intent, final String saveButtonTitle) {
        // Three outcomes: stock passes, and the order is saved; stock fails but negative stock is
        // allowed, and the order is saved; otherwise only a toast is shown and nothing is stored.
        if (configRecord.isStockCheckEnabled()) {
            if (checkStockAvailability(true)) {
                saveOrder(intent, saveButtonTitle);
            } else if (configRecord.isNegativeStockAllowed()) {
                saveOrder(intent, saveButtonTitle);
            } else {
                Toast.makeText(getActivity(), getString(R.string.order_valid_toast), Toast.LENGTH_LONG).show();
            }
        } else {
            saveOrder(intent, saveButtonTitle);
        }
    }

    /**
     * Inserts the header first, and builds and persists items only if insertOrder returns an id
     * other than -1. A buildReportFromItems result of "" means success; any other text is a failure, after
     * which deleteOrdersById(orderNumber) runs and a failure toast is shown. saveSalesOrderNumber runs at the
     * end on every path, success or failure.
     */
    private void saveOrder(final Intent intent, final String saveButtonTitle) {
        MediaItem salesOrder = buildSalesOrderRequest();
        long insertOrderId = orderRepository.insertOrder(salesOrder);

        if (insertOrderId != -1) {
            // false marks these as items of a new order; updateOrder passes true.
            ArrayList<CatalogNode> orderItems = buildOrderItems(orderPrefix, orderNumber, false);
            ArrayList<ContactCard> ledgerEntries = buildLedgerEntries(orderPrefix, orderNumber);

            String resultOrderLedger = "";

            // Stock updates and movements are built only when stock checking and stock updating
            // are both on; otherwise buildReportFromItems gets null for them. prepareCart runs before
            // persisting in either branch.
            if (configRecord.isStockCheckEnabled() && configRecord.isStockUpdateEnabled()) {

                ArrayList<InvoiceItem> cartStockUpdates = getUpdatedStockqty(false);
                ArrayList<InvoiceHeader> warehouseEntries = buildStockMovements(false);
                orderTotals.prepareCart();

                resultOrderLedger = orderRepository.buildReportFromItems(
                        orderItems,
                        selectedCustomer,
                        orderPrefix,
                        orderNumber,
                        ledgerEntries,
                        cartStockUpdates,
                        warehouseEntries,
                        null,
                        null,
                        null
                );
            } else {
                orderTotals.prepareCart();
                resultOrderLedger = orderRepository.buildReportFromItems(
                        orderItems,
                        selectedCustomer,
                        orderPrefix,
                        orderNumber,
                        ledgerEntries,
                        null,
                        null,
                        null,
                        null,
                        null
                );
            }
            // saveButtonTitle selects at most one output action below, since each branch compares
            // against a distinct string. Plain "save" matches none of them.
            if (resultOrderLedger.equals("")) {
                if (saveButtonTitle.equals("connect_print")) {
                    if (bluetoothAdapter == null) {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.no_bluetooth_ava), Toast.LENGTH_LONG).show();
                    } else {
                        // Both streams must be non-null before printOrder runs, because the print
                        // helpers write to printStream unchecked.
                        if (printStream != null && inputStream != null) {
                            printOrder();
                        } else {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.print_device), Toast.LENGTH_LONG).show();
                        }
                    }

                }
                if (saveButtonTitle.equals("share_text")) {
                    shareOrderText();
                }
                if (saveButtonTitle.equals("save_share")) {
                    pdfFileName = generatePdfAndShare();

                }
                if (saveButtonTitle.equals("open_pdf")) {
                    pdfFileName = generatePdfAndView();
                    showPdfSavedSnackbar();
                }
                if (saveButtonTitle.equals("share_excel")) {
                    excelFileName = shareExcel();
                }
                if (saveButtonTitle.equals("saveOpen_excel")) {
                    excelFileName = exportExcelAndView();
                    showExcelSavedSnackbar();

                }
                // Cart items and total are cleared only after the chosen output step has run.
                orderTotals.clearCartItems();
                orderTotals.clearTempCartItems();

                // The draft id comes from the fragment arguments under "draft_order_id_no", so the
                // arguments must be non-null whenever isEditMode is true. A missing key reads as
                // 0.
                if (isEditMode == true) {
                    OrderSheetManager sqLite = new OrderSheetManager(getActivity());

                    sqLite.deleteDraftOrderItems(getArguments().getInt("draft_order_id_no"));
                    sqLite.deleteDraftOrder(getArguments().getInt("draft_order_id_no"));

                }
                resetForm();
                clearSavedFormData();
                Analytics.getInstance().trackEvent("Sales Order", "Save", "Inventory Order Form", 1L);
                Log.d("FIO", "aa_Track_save ");
                Toast.makeText(getActivity(), getActivity().getString(R.string.order_saved), Toast.LENGTH_SHORT).show();

                // "save" opens the sales order list; every other action reopens a blank order
                // form. resetForm and clearSavedFormData already ran above, so the calls here
                // repeat them.
                if (saveButtonTitle.equals("save")) {
                    resetForm();
                    formatter.openScreen("Sales Order List", (Bundle) null);
                } else {
                    clearSavedFormData();
                    formatter.openScreen("Inventory Order Form", (Bundle) null);
                }
            } else {
                orderRepository.deleteOrdersById(orderNumber);
                Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
        }
        saveSalesOrderNumber(salesOrder);
    }

    /**
     * Edit-mode counterpart of saveOrder. There is no separate header insert: the header, the
     * items (built with true) and the ledger data go to buildInvoiceReport together, and an empty
     * result again means success. Unlike saveOrder it does not call resetForm, saveSalesOrderNumber or
     * the draft cleanup (it empties the cart and marks the order's lines taken, as resetForm
     * does), and on failure it only shows a toast.
     */
    private void updateOrder(final Intent intent, final String saveButtonTitle) {
        MediaItem salesOrder = buildSalesOrderRequest2();
        ArrayList<CatalogNode> orderItems = buildOrderItems(orderPrefix, orderNumber, true);
        Pair<ArrayList<ContactCard>, String> ledgerEntries = loadOrderItems(orderPrefix, orderNumber);

        String resultOrderLedger;

        if (configRecord.isStockCheckEnabled() && configRecord.isStockUpdateEnabled()) {
            ArrayList<InvoiceItem> cartStockUpdates = getUpdatedStockqty(true);
            ArrayList<InvoiceHeader> warehouseEntries = buildStockMovements(true);
            orderTotals.prepareCart();
            resultOrderLedger = orderRepository.buildInvoiceReport(
                    salesOrder,
                    orderItems,
                    ledgerEntries,
                    cartStockUpdates,
                    warehouseEntries,
                    null,
                    null,
                    null
            );
        } else {
            orderTotals.prepareCart();
            resultOrderLedger = orderRepository.buildInvoiceReport(
                    salesOrder,
                    orderItems,
                    ledgerEntries,
                    null,
                    null,
                    null,
                    null,
                    null
            );
        }
        if (resultOrderLedger.equals("")) {
            if (saveButtonTitle.equals("connect_print")) {
                if (bluetoothAdapter == null) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.no_bluetooth_ava), Toast.LENGTH_LONG).show();
                } else {
                    if (printStream != null && inputStream != null) {
                        printOrder();
                    } else {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.print_device), Toast.LENGTH_LONG).show();
                    }
                }
            }
            if (saveButtonTitle.equals("share_text")) {
                shareOrderText();
            }
            if (saveButtonTitle.equals("save_share")) {
                pdfFileName = generatePdfAndShare();
            }
            if (saveButtonTitle.equals("open_pdf")) {
                pdfFileName = generatePdfAndView();
                showPdfSavedSnackbar();
            }
            if (saveButtonTitle.equals("share_excel")) {
                excelFileName = shareExcel();
            }
            if (saveButtonTitle.equals("saveOpen_excel")) {
                excelFileName = exportExcelAndView();
                showExcelSavedSnackbar();
            }
            orderLinesImported = true;
            orderTotals.clearCartItems();
            orderTotals.clearTempCartItems();
            Analytics.getInstance().trackEvent("Sales Order", "Update", "Inventory Order Form", 1L);
            Log.d("FIO", "aa_Track_update ");
            Toast.makeText(getActivity(), getActivity().getString(R.string.order_updated), Toast.LENGTH_SHORT).show();
            clearSavedFormData();

            // "save" calls popBackStack() on the activity's fragment manager instead of opening the order
            // list; other actions pop it too, then open a blank order form.
            if (saveButtonTitle.equals("save")) {
                getActivity().getSupportFragmentManager().popBackStack();
            } else {
                clearSavedFormData();
                getActivity().getSupportFragmentManager().popBackStack();
                formatter.openScreen("Inventory Order Form", (Bundle) null);
            }
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the font from workbook.createFont() after setting its height to 10 points, its name
     * to "IMPACT" and its colour index to 8, in that order.
     */
    private HSSFFont createImpactFont(HSSFWorkbook workbook) {
        HSSFFont font = workbook.createFont();
        font.setFontHeightInPoints((short) 10);
        font.setFontName("IMPACT");
        font.setColor((short) 8);
        return font;
    }

    /*
     * Turns the current cart into stock adjustments and into order output for myTable and for a
     * Bluetooth printer stream. getUpdatedStockqty reads the cart JSON from CartPreferences and
     * matches it against cartItems. When an existing order is being edited, it also uses that order's
     * saved lines from OrderRepository, so only the difference in quantity moves stock. The methods
     * that fill myTable each take the current index a and return the index they used, so they must be
     * chained in order, and they share the configRecord flags to pick a column layout.
     * showPairedDevices lists bonded devices for the device dialog, and the print helpers write
     * straight to printStream. sendToPrinterIfStock only calls updateOrder when the stock settings in
     * configRecord allow it.
     */
    /**
     * Holds the cart, order and address state that both the stock calculation and the output methods
     * read. configRecord starts null and printStream is opened only by BluetoothConnectTask, so both
     * must be set before any printing or row-building method runs.
     */
    private View contentView;
    private AppHelper appHelper;
    /**
     * Source of the cart JSON; each entry is read with the keys product_code, product_ShortName
     * and product_qty.
     */
    CartPreferences order;
    private AddressBookEntry addressBookEntry;
    LinearLayout linearLayout;
    TextView textView;

    // Builds the stock adjustments for the products in the cart; when check is set, the
    // quantities of the order being edited are taken into account.
    private ArrayList<InvoiceItem> getUpdatedStockqty(Boolean check) {
        ArrayList<InvoiceItem> updateStockList = new ArrayList<>();
        ArrayList<CatalogNode> oldCartData = new ArrayList<>();
        try {


            // Saved lines are loaded only for an edit; otherwise oldCartData stays empty and every
            // product takes the plain deduction branch.
            if (check) {
                oldCartData = orderRepository.getItemsByName(orderPrefix, orderNumber);
            }

            JSONArray pdData = orderTotals.getCartProducts();
            for (int i = 0; i < pdData.length(); i++) {
                InvoiceItem stockModel = new InvoiceItem();
                JSONObject jsonData = pdData.getJSONObject(i);

                String product_code = jsonData.getString("product_code");
                String product_shortname = jsonData.getString("product_ShortName");
                String product_qty = jsonData.getString("product_qty");
                // Strips thousands separators so parseDouble accepts the value, for example
                // "1,250" becomes 1250.0.
                if (product_qty.contains(",")) {
                    product_qty = product_qty.replace(",", "");
                }

                Double newQuantity = Double.parseDouble(product_qty);

                // Each cart product is matched against every stock item with the same code and
                // short name; a product with no stock item produces no adjustment.
                for (int j = 0; j < cartItems.size(); j++) {

                    InvoiceItem item = cartItems.get(j);
                    if (item.getProductCode().equals(product_code) &&
                            item.getProductShortName().equals(product_shortname)) {

                        double oldQuantity = (item.getStockQuantity());
                        stockModel.setTotal(item.getTotal());
                        if (check) {

                            // In deduct mode, an edited line moves stock only by the change in
                            // quantity. Example: stock 50, saved quantity 3, new quantity 5 gives
                            // 50 - 2 = 48; a new quantity of 1 gives 50 + 2 = 52; equal quantities
                            // add nothing.
                            if (stockDeductMode != null && stockDeductMode.equals("stock_deduct")) {
                                for (int k = 0; k < oldCartData.size(); k++) {
                                    CatalogNode order = oldCartData.get(k);
                                    Double oldq = order.getQuantity();

                                    if (item.getProductCode().equals(order.getProductCode()) &&
                                            item.getProductShortName().equals(order.getProductName())) {

                                        if (newQuantity.equals(oldq)) {
                                            Log.d("newQuantity", "" + newQuantity);
                                            Log.d("oldQuantity", "" + oldq);

                                            break;
                                        } else if (newQuantity > oldq) {
                                            Double qtty = newQuantity - oldq;

                                            stockModel.setProductCode(item.getProductCode());
                                            stockModel.setProductShortName(item.getProductShortName());
                                            stockModel.setStockQuantity(oldQuantity - qtty);
                                            stockModel.setProductId(item.getProductId());

                                            updateStockList.add(stockModel);
                                            break;
                                        } else if (oldq > newQuantity) {

                                            Double qtty = oldq - newQuantity;
                                            stockModel.setProductCode(item.getProductCode());
                                            stockModel.setProductShortName(item.getProductShortName());
                                            stockModel.setStockQuantity(oldQuantity + qtty);
                                            stockModel.setProductId(item.getProductId());

                                            updateStockList.add(stockModel);
                                            break;
                                        }

                                    } else {
                                        // Handles a product that is in the cart but on no saved
                                        // line: the whole new quantity is deducted, e.g. stock 50
                                        // and quantity 4 give 46. The check runs for each saved
                                        // line that does not match this product.
                                        if (!containsEntry(oldCartData, item.getProductCode(), item.getProductShortName())) {
                                            stockModel.setProductCode(item.getProductCode());
                                            stockModel.setProductShortName(item.getProductShortName());
                                            stockModel.setStockQuantity(oldQuantity - newQuantity);
                                            stockModel.setProductId(item.getProductId());
                                            updateStockList.add(stockModel);
                                        }
                                    }

                                }

                            } else {
                                stockModel.setProductCode(item.getProductCode());
                                stockModel.setProductShortName(item.getProductShortName());
                                stockModel.setStockQuantity(oldQuantity - newQuantity);
                                stockModel.setProductId(item.getProductId());
                                updateStockList.add(stockModel);
                            }
                        } else {
                            // For a new order, stock becomes current stock minus the cart
                            // quantity, e.g. 50 - 5 = 45.
                            stockModel.setProductCode(item.getProductCode());
                            stockModel.setProductShortName(item.getProductShortName());
                            stockModel.setStockQuantity(oldQuantity - newQuantity);
                            stockModel.setProductId(item.getProductId());
                            updateStockList.add(stockModel);
                        }
                    }

                }
            }

            // Entries from getNewCartProducts add their quantity to the current stock rather than
            // subtracting it, e.g. stock 50 and quantity 4 give 54. Here product_qty is read with
            // getDouble, so no separator stripping happens.
            JSONArray newpdData = orderTotals.getNewCartProducts();
            if (newpdData.length() > 0) {
                for (int j = 0; j < cartItems.size(); j++) {
                    for (int k = 0; k < newpdData.length(); k++) {

                        InvoiceItem stockModel = new InvoiceItem();
                        JSONObject jsonData = newpdData.getJSONObject(k);
                        String product_code = jsonData.getString("product_code");
                        String product_shortname = jsonData.getString("product_ShortName");
                        Double newQuantity = jsonData.getDouble("product_qty");

                        if (cartItems.get(j).getProductCode().equals(product_code) &&
                                cartItems.get(j).getProductShortName().equals(product_shortname)) {

                            double oldQuantity = (cartItems.get(j).getStockQuantity());
                            stockModel.setTotal(cartItems.get(j).getTotal());
                            stockModel.setProductCode(cartItems.get(j).getProductCode());
                            stockModel.setProductShortName(cartItems.get(j).getProductShortName());
                            stockModel.setStockQuantity(oldQuantity + newQuantity);
                            stockModel.setProductId(cartItems.get(j).getProductId());
                            updateStockList.add(stockModel);
                        }

                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("UpdatedStockList", "" + updateStockList.size());
        return updateStockList;
    }

    // Prints a left/right justified line on a 32 column printer, wrapping the left text after 20 characters.
    private void printJustifiedLine(String strLeft, String strRight) {
        Log.d("StrVlaue" + strLeft, "strLength" + strLeft.length());
        Log.d("Str2Vlaue" + strRight, "strLength" + strRight.length());
        // Example: a 26-character left text prints its first 20 characters, then the other 6. With
        // "12.50" on the right, spaceNeeded is 32 - 6 = 26, so 21 blanks come before the amount.
        if (strLeft.length() > 20) {

            String string1 = strLeft.substring(0, 20);
            Log.d("string1", "" + string1);

            printText(string1);
            printNewLine();

            String string2 = strLeft.substring(20, strLeft.length());
            Log.d("string2", "" + string2);
            printText(string2);
            int spaceNeeded = 32 - string2.length();
            int spaces;
            if (spaceNeeded > strRight.length()) {
                spaces = spaceNeeded - strRight.length();
            } else {
                spaces = 0;
            }
            // A new char array is all '\0', so replacing '\0' with a space builds exactly spaces
            // blanks.
            String blanks = new String(new char[spaces]).replace("\0", " ");
            String sfsf = blanks + strRight.toString();
            printText(sfsf);


        } else {
            printText(strLeft);
            // Short case: a 10-character left text and a 5-character right text get 32 - 10 - 5 =
            // 17 blanks; Math.max keeps the count at zero when the two together exceed 32.
            int spaceNeeded = Math.max(0, 32 - strLeft.length() - strRight.length());
            String blanks = new String(new char[spaceNeeded]).replace("\0", " ");
            printText(blanks + strRight.toString());

        }
    }

    /**
     * Adds one entry to myTable per parsed order item, starting just after index rowIndex, and returns
     * the last index used so the next section can continue from there.
     */
    private int printItemRows(HSSFSheet myTable, HSSFCellStyle cellstyle, HSSFCellStyle cellstyle3, HSSFCellStyle cellstyle2, int rowIndex) {
        ArrayList<SectionGroup> sectionGroups = parseProductsFromJson();
        for (int i = 0; i < sectionGroups.size(); i++) {
            Log.d("setOrdervvvvvvProduct", "" + rowIndex);
            rowIndex = rowIndex + 1;
            HSSFRow headerRow = myTable.createRow(rowIndex);
            String sDesc = getShortDescription(sectionGroups, i, "");
            // Serial numbers are fetched for every item by item code, even when the plain layout
            // that ignores them is chosen.
            String strSNO = itemService.getDescriptionOf(sectionGroups.get(i).getItemCode());

            // The layout with item code and serial numbers is used when either serial setting is
            // on; only when both are off does the plain layout run.
            if (!configRecord.isSerialNumberEnabled() && !configRecord.isSerialTrackingEnabled()) {
                printItemRow(myTable, cellstyle, cellstyle3, cellstyle2, rowIndex, sectionGroups, i, headerRow, sDesc);
            } else {
                printItemRowWithNotes(myTable, cellstyle, cellstyle3, cellstyle2, rowIndex, sectionGroups, i, headerRow, sDesc, strSNO);
            }
        }
        return rowIndex;
    }

    /**
     * Plain layout: index 0 holds the running number i + 1, 1 the name with the description on a
     * second line when there is one, 4 the quantity and 5 the formatted price. The unit and amount
     * fill the remaining indices. These positions match the ones printTableHeader labels.
     */
    private void printItemRow(HSSFSheet myTable, HSSFCellStyle cellstyle, HSSFCellStyle cellstyle3, HSSFCellStyle cellstyle2, int rowIndex,
            ArrayList<SectionGroup> sectionGroups, int i, HSSFRow headerRow, String sDesc) {
        HSSFCell cell0 = headerRow.createCell(0);
        cell0.setCellValue(String.valueOf(i + 1));
        cell0.setCellStyle(cellstyle);

        HSSFCell item = headerRow.createCell(1);
        String abc = sectionGroups.get(i).getProductName();
        if (sDesc != null && !sDesc.equals("")) {
            item.setCellValue(abc + "\n" + sDesc);
        } else {
            item.setCellValue(sectionGroups.get(i).getProductName());
        }
        item.setCellStyle(cellstyle3);

        HSSFCell qty = headerRow.createCell(4);
        qty.setCellValue(sectionGroups.get(i).getQuantity());
        qty.setCellStyle(cellstyle2);

        HSSFCell rte = headerRow.createCell(5);
        rte.setCellValue(formatter.format(String.valueOf(sectionGroups.get(i).getPrice())));
        rte.setCellStyle(cellstyle2);

        // With the unit column, the unit goes at 6 and the amount at 7, with a range over 7 to 8.
        // Without it, the amount moves to 6 and the range covers 6 to 8, so the row keeps the same
        // span either way.
        if (configRecord.isUnitColumnEnabled()) {
            HSSFCell unit = headerRow.createCell(6);
            unit.setCellValue(sectionGroups.get(i).getUnit());
            unit.setCellStyle(cellstyle2);

            HSSFCell amount = headerRow.createCell(7);
            String amt = sectionGroups.get(i).getAmount();
            amount.setCellValue(formatter.format(amt));
            amount.setCellStyle(cellstyle2);
            myTable.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, 7, 8));
        } else {
            HSSFCell amount = headerRow.createCell(6);
            String amt = sectionGroups.get(i).getAmount();
            amount.setCellValue(formatter.format(amt));
            amount.setCellStyle(cellstyle2);

            headerRow.createCell(7).setCellStyle(cellstyle3);
            myTable.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, 6, 8));
        }

        // Indices 2, 3 and 8 get only a style, no value, so every position inside the spans passed
        // to myTable.addMergedRegion carries the same style.
        headerRow.createCell(2).setCellStyle(cellstyle3);
        headerRow.createCell(3).setCellStyle(cellstyle3);
        headerRow.createCell(8).setCellStyle(cellstyle3);

        myTable.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, 1, 3));
    }

    /**
     * The index returned by fillCustomerTable is handed straight to addItemTableSection, so both
     * write in sequence from rowIndex.
     */
    private int printItemRowsBlock(HSSFSheet myTable, HSSFCellStyle cellstyle, HSSFCellStyle cellstyle2, int rowIndex) {
        return addItemTableSection(myTable, cellstyle2, fillCustomerTable(myTable, cellstyle, cellstyle2, rowIndex));
    }

    // The firm's address parts from the company profile, in the address-book form that
    // printCustomerDetails reads. The GST number, contact number and e-mail take the id, type and
    // full-address slots, so that row holds the e-mail when all three are set, else the joined parts.
    private AddressBookMasterDto firmAddressEntry(DataGateway companyProfile) {
        AddressDetails details = new AddressDetails();
        details.setAddressId(companyProfile.getCurrentUom().getGstNo());
        details.setAddressType(companyProfile.getCurrentUom().getContactNo());
        details.setFullAddress(companyProfile.getCurrentUom().getEmail());
        details.setAddressLine1(companyProfile.getCurrentUom().getAddress1());
        details.setAddressLine2(companyProfile.getCurrentUom().getZipCode());
        details.setCity(companyProfile.getCurrentUom().getCity());
        details.setState(companyProfile.getCurrentUom().getState());
        details.setCountry(companyProfile.getCurrentUom().getCountry());
        AddressBookMasterDto entry = new AddressBookMasterDto();
        entry.setAddressDetails(details);
        return entry;
    }

    // Writes the customer address row; returns the next free row index.
    private int printCustomerDetails(HSSFSheet myTable, HSSFCellStyle cellStyle, AddressBookMasterDto addressBookMasterDto, int rowIndex, int customer_address) {


        HSSFCell cell = myTable.createRow(rowIndex).createCell(0);
        String custAddress = null;
        Log.d("eeekkkkkkkkk", "" + addressBookMasterDto.getAddressDetails().getFullAddress());

        // getAddressId, and blankLineMode below, have equals called on them directly, so both must
        // be non-null here.
        String custAddress1 = addressBookMasterDto.getAddressDetails().getAddressId();
        String custAddress2 = addressBookMasterDto.getAddressDetails().getAddressType();
        String custAddress3 = addressBookMasterDto.getAddressDetails().getAddressLine1();
        String custAddress4 = addressBookMasterDto.getAddressDetails().getAddressLine2();
        String custAddress5 = addressBookMasterDto.getAddressDetails().getCity();
        String custAddress6 = addressBookMasterDto.getAddressDetails().getState();
        String custAddress7 = addressBookMasterDto.getAddressDetails().getCountry();
        String custAddress8 = addressBookMasterDto.getAddressDetails().getFullAddress();

        String str_to_compare_2_int = "";

        // The saved full address is used only when the address id is neither empty nor "0" and
        // both the type and the full address are non-empty. Otherwise the address is rebuilt from
        // its parts.
        if (custAddress1.equals("") || custAddress1.equals("0") || custAddress2 == null || custAddress2.equals("") || custAddress8 == null || custAddress8.equals("")) {
            if (!blankLineMode.equals("yes")) {
                // The parts are joined with commas only if at least one of them is non-empty; with
                // blankLineMode "yes" an empty value is written instead, and the row counts as
                // unused.
                if ((custAddress3 != null && !custAddress3.equals("")) || (custAddress4 != null && !custAddress4.equals("")) || (custAddress5 != null && !custAddress5.equals(""))
                        || (custAddress6 != null && !custAddress6.equals("")) || (custAddress7 != null && !custAddress7.equals(""))) {
                    custAddress = custAddress3 + "," + custAddress4 + "," + custAddress5 + "," + custAddress6 + "," + custAddress7;
                    cell.setCellValue(custAddress);
                    myTable.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, 0, 2));
                    str_to_compare_2_int = "yes";
                }
            } else {
                cell.setCellValue("");
            }
        } else {
            cell.setCellValue(custAddress8);
            myTable.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, 0, 2));
            str_to_compare_2_int = "yes";
        }

        // The returned index is rowIndex + 1 when an address was written or a delivery date exists,
        // and rowIndex otherwise; the incoming customer_address value is replaced in both cases.
        if (str_to_compare_2_int.equals("yes") || !deliveryDate.equals("")) {
            customer_address = rowIndex + 1;
        } else {
            customer_address = rowIndex;
        }

        return customer_address;
    }

    /**
     * With no adapter, only a toast is shown. With a disabled adapter, the enable request is
     * started with request code 0, but the code does not wait for it and goes on to list bonded
     * devices at once.
     */
    private void showPairedDevices(String strr) {
        try {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                Toast.makeText(this.getActivity(), getActivity().getString(com.elveren.advance_product_catalog.R.string.blu_Adp_not_ava), Toast.LENGTH_LONG).show();
            } else {
                if (!bluetoothAdapter.isEnabled()) {
                    Intent enableBlueTooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBlueTooth, 0);
                }
            }
            if (bluetoothAdapter != null) {
                Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
                ArrayList<BluetoothDevice> list = new ArrayList<>();
                // Bonded devices are copied into a list; an empty set still opens
                // showBluetoothDialog with an empty list, and strr is passed along unchanged.
                if (pairedDevices.size() > 0) {
                    for (BluetoothDevice device : pairedDevices) {
                        list.add(device);
                    }
                }
                showBluetoothDialog(list, strr);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Sends ESC/POS print mode (style 0-3) and alignment (0 left, 1 center, 2 right) before the text.
    private void printStyledText(String msg, int style, int align) {
        byte[] typeBold = {0x1B, 0x21, 0x08};
        byte[] typeDoubleWidth = {0x1B, 0x21, 0x20};
        byte[] typeDoubleHeight = {0x1B, 0x21, 0x10};
        byte[] typeNormal = {0x1B, 0x21, 0x00};
        // Sets the low bit of the third byte, so the normal mode sequence sent for style 0 ends in
        // 0x01 rather than 0x00.
        typeNormal[2] |= 0x1;

        try {
            // A style outside 0 to 3 sends no mode bytes, and an alignment outside 0 to 2 sends no
            // alignment, so whatever mode was set before stays in effect.
            switch (style) {
                case 0:
                    printStream.write(typeNormal);
                    break;
                case 1:
                    printStream.write(typeBold);
                    break;
                case 2:
                    printStream.write(typeDoubleWidth);
                    break;
                case 3:
                    printStream.write(typeDoubleHeight);
                    break;

            }

            switch (align) {
                case 0:
                    printStream.write(PrinterCommands.alignLeft);
                    break;
                case 1:
                    printStream.write(PrinterCommands.alignCenter);
                    break;
                case 2:
                    printStream.write(PrinterCommands.alignRight);
                    break;
            }

            // The message is encoded with the platform default charset, and a single byte 10 is
            // written after every message.
            printStream.write(msg.getBytes());
            printStream.write(10);
        } catch (IOException e) {

            e.printStackTrace();
        }

    }

    private HSSFCellStyle createDefaultRow(HSSFWorkbook workbook, HSSFFont font) {
        HSSFCellStyle resultCellstyle = workbook.createCellStyle();
        resultCellstyle.setAlignment(HSSFCellStyle.ALIGN_LEFT);
        return resultCellstyle;
    }


    /**
     * Starts from createStyle with ALIGN_CENTER, then sets hair borders on all four sides of it
     * again.
     */
    private HSSFCellStyle createColumnRow(HSSFWorkbook workbook) {
        HSSFCellStyle resultCellstyle = createStyle(workbook, HSSFCellStyle.ALIGN_CENTER);
        resultCellstyle.setBorderBottom(HSSFCellStyle.BORDER_HAIR);
        resultCellstyle.setBorderLeft(HSSFCellStyle.BORDER_HAIR);
        resultCellstyle.setBorderRight(HSSFCellStyle.BORDER_HAIR);
        resultCellstyle.setBorderTop(HSSFCellStyle.BORDER_HAIR);

        return resultCellstyle;
    }

    /**
     * Styles indices 1, 2, 4, 5, 7 and 8 only; printHeaderBlock styles 0, 3 and 6 itself when it
     * fills them.
     */
    private void applyRowFont(HSSFCellStyle rowStyle, HSSFRow contentRow) {
        contentRow.createCell(1).setCellStyle(rowStyle);
        contentRow.createCell(2).setCellStyle(rowStyle);
        contentRow.createCell(4).setCellStyle(rowStyle);
        contentRow.createCell(5).setCellStyle(rowStyle);
        contentRow.createCell(7).setCellStyle(rowStyle);
        contentRow.createCell(8).setCellStyle(rowStyle);
    }

    // Prints a left/right justified line on a 32 column printer, wrapping the left text after 25 characters.
    private void printWrapped32(String strLeft, String strRight) {
        Log.d("StrVlaue" + strLeft, "strLength" + strLeft.length());
        Log.d("Str2Vlaue" + strRight, "strLength" + strRight.length());

        int maxCh = 25;

        // For text longer than 25 characters, string1 is everything from index 25 on and string2
        // the first 25 characters. Example: a 28-character text gives a 3-character string1.
        if (strLeft.length() > 25) {
            int length = strLeft.length();
            String string1 = strLeft.substring(maxCh, length);
            String string2 = strLeft.substring(0, maxCh);

            try {
                // The first part is written straight to printStream after a left-align command,
                // not through printText, and an IOException there is only logged.
                printStream.write(PrinterCommands.alignLeft);
                printStream.write(string2.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
            printNewLine();
            printText(string1);
            int len = strLeft.length();
            // The gap is measured against the full left text, not the wrapped tail: a 28-character
            // left text leaves 32 - 28 = 4, so a 4-character right text gets no blanks.
            int spaceNeeded = 32 - strLeft.substring(0, len).length();
            int spaces;
            if (spaceNeeded > strRight.length()) {
                spaces = spaceNeeded - strRight.length();
            } else {
                spaces = 0;
            }
            String blanks = new String(new char[spaces]).replace("\0", " ");
            String sfsf2 = blanks + strRight.toString().concat("");
            sfsf2.trim();
            printText(sfsf2);
            // Only the wrapped branch ends with printNewLine; the short branch leaves the line
            // open for the caller.
            printNewLine();

        } else {
            printText(strLeft);
            int spaceNeeded1 = Math.max(0, 32 - strLeft.length() - strRight.length());
            String blanks1 = new String(new char[spaceNeeded1]).replace("\0", " ");
            printText(blanks1 + strRight.toString());

        }
    }

    /**
     * Layout used when serial numbers are enabled: index 4 holds the item code and serial numbers.
     * That pushes the quantity to 5, the price to 6, and the unit and amount to 7 and 8.
     */
    private void printItemRowWithNotes(HSSFSheet myTable, HSSFCellStyle cellstyle, HSSFCellStyle cellstyle3, HSSFCellStyle cellstyle2, int rowIndex,
            ArrayList<SectionGroup> sectionGroups, int i, HSSFRow headerRow, String sDesc, String strSNO) {
        HSSFCell cell0 = headerRow.createCell(0);
        cell0.setCellValue(String.valueOf(i + 1));
        cell0.setCellStyle(cellstyle);

        HSSFCell item = headerRow.createCell(1);
        String productText = sectionGroups.get(i).getProductName() + "\n" + sDesc;
        if (sDesc != null && !sDesc.equals("")) {
            item.setCellValue(productText);
        } else {
            item.setCellValue(sectionGroups.get(i).getProductName());
        }
        item.setCellStyle(cellstyle3);

        HSSFCell qty = headerRow.createCell(4);
        String unit_strSNO = sectionGroups.get(i).getItemCode();
        // With both a code and serials, the cell shows the code, then "/" and the serials on a
        // second line. Otherwise it shows whichever one is non-empty, or an empty value. The later
        // branches call equals on strSNO, so it must be non-null by then.
        if (strSNO != null && !strSNO.equals("") && sectionGroups.get(i).getItemCode() != null && !sectionGroups.get(i).getItemCode().equals(""))
            qty.setCellValue(unit_strSNO + "\n" + "/" + strSNO);
        else if (strSNO.equals("") && !sectionGroups.get(i).getItemCode().equals("")) {
            qty.setCellValue(sectionGroups.get(i).getItemCode());

        } else if (!strSNO.equals("")) {
            qty.setCellValue(strSNO);
        } else {
            qty.setCellValue("");
        }
        qty.setCellStyle(cellstyle2);

        HSSFCell unit = headerRow.createCell(5);
        unit.setCellValue(sectionGroups.get(i).getQuantity());
        unit.setCellStyle(cellstyle2);

        HSSFCell rte = headerRow.createCell(6);
        rte.setCellValue(formatter.format(String.valueOf(sectionGroups.get(i).getPrice())));
        rte.setCellStyle(cellstyle2);

        // With the unit column, the unit goes at 7 and the amount at 8, and no range is added.
        // Without it, the amount sits at 7 and a range over 7 to 8 is added.
        if (configRecord.isUnitColumnEnabled()) {
            HSSFCell pack_unit = headerRow.createCell(7);
            pack_unit.setCellValue(sectionGroups.get(i).getUnit());
            pack_unit.setCellStyle(cellstyle2);
            HSSFCell amount = headerRow.createCell(8);
            String amt = sectionGroups.get(i).getAmount();
            amount.setCellValue(formatter.format(amt));
            amount.setCellStyle(cellstyle2);
        } else {
            HSSFCell amount = headerRow.createCell(7);
            String amt = sectionGroups.get(i).getAmount();
            amount.setCellValue(formatter.format(amt));
            amount.setCellStyle(cellstyle2);

            HSSFCell cd = headerRow.createCell(8);
            cd.setCellStyle(cellstyle3);
            myTable.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, 7, 8));
        }


        HSSFCell empcode = headerRow.createCell(2);
        empcode.setCellStyle(cellstyle3);

        HSSFCell pdct_code = headerRow.createCell(3);
        pdct_code.setCellStyle(cellstyle3);

        myTable.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, 1, 3));
    }

    // Writes the customer, billing and shipping address row; returns its index.
    private int printHeaderBlock(HSSFSheet myTable, HSSFCellStyle cellstyle, int rowIndex) {
        String tvADD = "";
        if (selectedCustomer.getAddress() != null && !(selectedCustomer.getAddress().equals("")))
            tvADD = selectedCustomer.getAddress();
        rowIndex = rowIndex + 1;

        HSSFRow headerRowDouble = myTable.createRow(rowIndex);
        HSSFCell cellMasterName4 = headerRowDouble.createCell(0);
        cellMasterName4.setCellValue(tvADD);
        cellMasterName4.setCellStyle(cellstyle);

        applyRowFont(cellstyle, headerRowDouble);

        HSSFCell custAdd = headerRowDouble.createCell(6);
        // A blank or whitespace-only city leaves the value unset but still applies the style.
        // As a side effect, the shipping city is also kept in the billingText field.
        if (shippingAddress != null && shippingAddress.getCity() != null && !shippingAddress.getCity().trim().equals("")) {
            billingText = shippingAddress.getCity();
            custAdd.setCellValue(shippingAddress.getCity());
        }
        custAdd.setCellStyle(cellstyle);

        HSSFCell custBadd = headerRowDouble.createCell(3);
        // The billing city is also kept in the address field, and only when it is non-blank
        // after trimming.
        if (billingAddress != null && billingAddress.getCity() != null && !billingAddress.getCity().trim().equals("")) {
            address = billingAddress.getCity();
            custBadd.setCellValue(billingAddress.getCity());
        }
        custBadd.setCellStyle(cellstyle);

        CellRangeAddress cellRange0 = new CellRangeAddress(rowIndex, rowIndex, 0, 2);
        CellRangeAddress cellRange3 = new CellRangeAddress(rowIndex, rowIndex, 3, 5);
        CellRangeAddress cellRange6 = new CellRangeAddress(rowIndex, rowIndex, 6, 8);

        addRegions(myTable, cellRange0, cellRange3, cellRange6);

        return rowIndex;
    }

    /**
     * Moves rowIndex forward by two, so one index is left unwritten between the previous section and the
     * column labels.
     */
    private int printTableHeader(HSSFSheet myTable, HSSFCellStyle cellstyle, HSSFCellStyle cellstyle3, HSSFCellStyle cellstyle2,
            HSSFCellStyle cellstyle5, int rowIndex, Boolean showUnit) {
        rowIndex = rowIndex + 2;

        HSSFRow headerRow = myTable.createRow(rowIndex);
        headerRow.setHeight((short) 400);

        HSSFCell cell0 = headerRow.createCell(0);
        cell0.setCellValue("#");
        cell0.setCellStyle(cellstyle5);

        HSSFCell cell1 = headerRow.createCell(1);
        cell1.setCellValue(getString(com.elveren.advance_product_catalog.R.string.product_name_head));
        cell1.setCellStyle(cellstyle);

        HSSFCell cell4 = headerRow.createCell(4);
        cell4.setCellValue(getString(com.elveren.advance_product_catalog.R.string.qty_hint));
        cell4.setCellStyle(cellstyle2);

        HSSFCell cell5 = headerRow.createCell(5);
        cell5.setCellValue(getString(com.elveren.advance_product_catalog.R.string.price));
        cell5.setCellStyle(cellstyle2);

        // showUnit should match configRecord.isUnitColumnEnabled, because printItemRow places the
        // unit and amount at the same indices used here (6 and 7, or the amount at 6 spanning to
        // 8).
        if (showUnit) {
            HSSFCell cell6 = headerRow.createCell(6);
            cell6.setCellValue(getString(com.elveren.advance_product_catalog.R.string.unit));
            cell6.setCellStyle(cellstyle2);

            HSSFCell cell7 = headerRow.createCell(7);
            cell7.setCellValue(getString(com.elveren.advance_product_catalog.R.string.amount));
            cell7.setCellStyle(cellstyle2);

            CellRangeAddress cellRange7 = new CellRangeAddress(rowIndex, rowIndex, 7, 8);
            myTable.addMergedRegion(cellRange7);
        } else {
            HSSFCell cell6 = headerRow.createCell(6);
            cell6.setCellValue(getString(com.elveren.advance_product_catalog.R.string.amount));
            cell6.setCellStyle(cellstyle2);

            HSSFCell cell7 = headerRow.createCell(7);
            cell7.setCellStyle(cellstyle3);

            CellRangeAddress cellRange6 = new CellRangeAddress(rowIndex, rowIndex, 6, 8);

            myTable.addMergedRegion(cellRange6);
        }

        // Indices 2, 3 and 8 are styled without text so the header spans over 1 to 3 and the
        // amount columns look uniform.
        HSSFCell cell2 = headerRow.createCell(2);
        cell2.setCellStyle(cellstyle3);

        HSSFCell cell3 = headerRow.createCell(3);
        cell3.setCellStyle(cellstyle3);

        HSSFCell cell9 = headerRow.createCell(8);
        cell9.setCellStyle(cellstyle3);

        CellRangeAddress cellRange1 = new CellRangeAddress(rowIndex, rowIndex, 1, 3);
        myTable.addMergedRegion(cellRange1);

        return rowIndex;
    }

    /**
     * Stock is checked on every call, but the result is used only when stock checking is enabled.
     * With the check off, or with low stock and ordering on low stock allowed, updateOrder runs;
     * otherwise only a toast is shown and nothing is updated.
     */
    private void sendToPrinterIfStock(Intent intent, String transactionId) {
        Boolean isStock = checkStockAvailability(false);
        if (configRecord.isStockCheckEnabled()) {
            if (isStock) {
                updateOrder(intent, transactionId);
            } else {
                if (configRecord.isOrderOnLowStockAllowed()) {
                    updateOrder(intent, transactionId);
                } else {
                    Toast.makeText(getActivity(), "your order can not be created as " + " Stock is low. If you want create order Please On your  setting Config", Toast.LENGTH_LONG).show();
                }
            }

        } else {
            updateOrder(intent, transactionId);
        }
    }

    // Prints a left/right justified line on a 42 column printer, wrapping the left text after 25 characters.
    private void printWrapped42(String strLeft, String strRight) {
        Log.d("StrVlaue" + strLeft, "strLength" + strLeft.length());
        Log.d("Str2Vlaue" + strRight, "strLength" + strRight.length());

        int maxCh = 25;

        // Same split as the 32-column version: string1 is the text from index 25 on, and string2
        // the first 25 characters; only the line width differs.
        if (strLeft.length() > 25) {
            int length = strLeft.length();
            String string1 = strLeft.substring(maxCh, length);
            String string2 = strLeft.substring(0, maxCh);

            try {
                printStream.write(PrinterCommands.alignLeft);
                printStream.write(string2.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
            printNewLine();
            printText(string1);
            int len = strLeft.length();
            // The gap again uses the full left length: a 30-character left text leaves 42 - 30 =
            // 12, so a 5-character right text gets 7 blanks.
            int spaceNeeded = 42 - strLeft.substring(0, len).length();
            int spaces;
            if (spaceNeeded > strRight.length()) {
                spaces = spaceNeeded - strRight.length();
            } else {
                spaces = 0;
            }
            String blanks = new String(new char[spaces]).replace("\0", " ");
            String sfsf2 = blanks + strRight.toString().concat("");
            sfsf2.trim();
            printText(sfsf2);
            printNewLine();

        } else {
            printText(strLeft);
            // Example: a 10-character left text and a 6-character right text get 42 - 10 - 6 = 26
            // blanks, which puts the right text against column 42.
            int spaceNeeded = Math.max(0, 42 - strLeft.length() - strRight.length());
            String blanks = new String(new char[spaceNeeded]).replace("\0", " ");
            printText(blanks + strRight.toString());

        }
    }

    /*
     * Builds the outputs of a sales order: a sheet written row by row in writeDocument, iText PDF
     * tables and cells, text lines sent to printStream, and a list of stock movement entries. The
     * sheet helpers share one convention: each takes the current row index and returns the index the
     * next helper should use, so their call order fixes the layout. The methods read shared fragment
     * state (configRecord, companyProfile, orderTotals, cartItems, the customer spinner, and flags
     * such as blankLineMode), which must be set before any export runs. fillPriceRow writes to
     * blankLineMode, and fillItemRows reads it afterwards, so one row can skip what another already
     * printed.
     */
    /**
     * Fragment that listens for search-view events, clicks, spinner selections and check changes, and
     * holds the order state that the export and stock methods read.
     */
	/**
	 * Never assigned or read: buildStockMovements, like getUpdatedStockqty, compares the order's
	 * stockDeductMode against "stock_deduct".
	 */
	private String chargeKey;

	/**
	 * Each helper returns the next row index, and that value feeds the following helper.
	 * Reordering these calls moves sections, and a helper that returns its own row instead of the
	 * next one will share that row with the next section.
	 */
	private void writeDocument(String fileName, FileOutputStream outputStream) throws IOException {
		HSSFWorkbook workbook = new HSSFWorkbook();
		HSSFSheet sheet = workbook.createSheet("new Sheet");

		// One font is shared by all the styles of the sheet.
		HSSFFont textFont = createImpactFont(workbook);
		HSSFCellStyle headerTitleStyle = createStyleWithKind(workbook, textFont);
		HSSFCellStyle titleStyle = createCellStyle(workbook, textFont);
		HSSFCellStyle listTitleStyle = createColumnRow(workbook);
		HSSFCellStyle tableHeaderStyle = createSalesTable(workbook, textFont);
		HSSFCellStyle summaryStyle = createCellStyle(workbook, textFont);
		HSSFCellStyle totalStyle = createOrderLine(workbook, textFont);
		HSSFCellStyle footerStyle = createDefaultRow(workbook, textFont);
		HSSFCellStyle thanksStyle = createDefaultStyle(workbook);
		HSSFCellStyle cellStyle = createStyle(workbook, HSSFCellStyle.ALIGN_RIGHT);

		// Row 0 holds the title; the span passed below runs from column 0 to column 8, the same
		// width the customer row divides into three groups of three.
		HSSFRow headerRow = sheet.createRow(0);
		headerRow.setHeight((short) 400);
		HSSFCell headerTitleCell = headerRow.createCell(0);
		headerTitleCell.setCellValue(getString(com.elveren.advance_product_catalog.R.string.Sales_order));
		headerTitleCell.setCellStyle(headerTitleStyle);
		sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, 8));

		// The column where the delivery date cell starts in fillPriceRow. When a date is present
		// it starts at column 6 to leave room for the longer text; otherwise it starts at column
		// 7, and either way it ends at column 8.
		int colMerge;
		if (deliveryDate != null && !deliveryDate.equals("")) {
			colMerge = 6;
		} else {
			colMerge = 7;
		}

		// Company rows go through fillItemRows only when company details are on and the GSTIN is
		// non-empty. A null GSTIN fails here, so the profile must supply at least an empty string.
		int rowIndex;
		if (configRecord.isCompanyDetailsEnabled() && !companyProfile.getCurrentUom().getGstin().equals("")) {
			rowIndex = fillItemRows(sheet, footerStyle, thanksStyle, 1, colMerge);
		} else {
			rowIndex = addOrderHeaderRows(sheet, 1, colMerge);
		}

		rowIndex = printItemRowsBlock(sheet, titleStyle, thanksStyle, rowIndex);
		rowIndex = fillCustomerRow(sheet, thanksStyle, rowIndex);
		rowIndex = printHeaderBlock(sheet, thanksStyle, rowIndex);
		rowIndex = addFooterRow(sheet, thanksStyle, rowIndex);
		rowIndex = addNotesRow(sheet, thanksStyle, rowIndex);
		rowIndex = fillAddressTable(sheet, thanksStyle, rowIndex);

		// A simpler table header is used only when both item tax and item discount are off. Either
		// option switches to addTableHeader, which receives the same styles and price display
		// mode.
		if (!configRecord.isItemTaxEnabled() && !configRecord.isItemDiscountEnabled()) {
			rowIndex = printTableHeader(sheet, summaryStyle, thanksStyle, totalStyle, tableHeaderStyle, rowIndex, configRecord.getPriceDisplayMode());
		} else {
			rowIndex = addTableHeader(sheet, summaryStyle, thanksStyle, totalStyle, tableHeaderStyle, rowIndex, configRecord.getPriceDisplayMode());
		}

		rowIndex = printItemRows(sheet, listTitleStyle, thanksStyle, cellStyle, rowIndex);
		String orderTotal = orderTotals.getOrderTotal();

		// Three rows are skipped after the totals. For example, if addTotalsSection returns 20,
		// the comment and signature rows start at 23.
		rowIndex = addTotalsSection(sheet, titleStyle, thanksStyle, cellStyle, rowIndex, orderTotal, totalStyle, false, summaryStyle) + 3;
		fillAmountTable(sheet, summaryStyle, thanksStyle, cellStyle, orderTotal, rowIndex);

		// Continuing that example, rowIndex becomes 25 here; the notes row then goes to 26, or the
		// index jumps to 27 when notes are hidden.
		rowIndex = rowIndex + 2;

		String comment = commentField.getText().toString().trim();
		// The literal text "null" counts as empty, so a comment that was stored from a null value
		// is still treated as blank. Blank notes are skipped only when the hide option is on, and
		// the skip still advances the index by two so the rows below stay in the same place.
		if ((comment.equals("") || comment.equals("null")) && configRecord.isHideEmptyNotes()) {
			rowIndex += 2;
		} else {
			rowIndex++;
			addCommentAndSignatureRows(sheet, thanksStyle, summaryStyle, cellStyle, rowIndex, workbook, footerStyle);
		}

		// The logo is added only when company details are on and the stored path is non-null and
		// non-empty; otherwise the sheet has no image.
		if (configRecord.isCompanyDetailsEnabled()) {
			if (companyProfile.getCurrentUom().getLogoPath() != null && !companyProfile.getCurrentUom().getLogoPath().equals("")) {
				addSignatureImage(workbook, sheet, companyProfile.getCurrentUom().getLogoPath(), 3, 1, 6, 4);
			}
		}

		// Two more rows of gap: in the example, the thank-you row lands on 28 when notes are shown
		// and on 29 when they are hidden.
		rowIndex = rowIndex + 2;

		// Print Thank You Row
		addThankYouRow(sheet, headerTitleStyle, rowIndex);

		// Saving happens last, after every row and the optional image have been added to workbook.
		saveExcelFile(workbook, outputStream, fileName);
	}

	/**
	 * Writes the total quantity line: the label at column 6 in the header style, a styled blank
	 * cell at column 7, and the quantity at column 8, with columns 6 and 7 joined. It returns the
	 * same rowIndex, so the caller has to advance past this row itself.
	 */
	private int fillTotalsRow(HSSFSheet workbookSheet, HSSFCellStyle labelStyle, HSSFCellStyle cellStyle, int rowIndex, String pdfTotalValue, HSSFCellStyle tableHeaderStyle) {
		HSSFRow pdfRow = workbookSheet.createRow(rowIndex);
		HSSFCell pdfCell1 = pdfRow.createCell(6);
		pdfCell1.setCellStyle(tableHeaderStyle);
		pdfCell1.setCellValue(getString(com.elveren.advance_product_catalog.R.string.total_qty));
		HSSFCell pdfCell2 = pdfRow.createCell(7);
		pdfCell2.setCellStyle(labelStyle);
		HSSFCell pdfCell3 = pdfRow.createCell(8);
		pdfCell3.setCellStyle(cellStyle);
		pdfCell3.setCellValue(orderTotals.getTotalQuantity());
		workbookSheet.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, 6, 7));
		return rowIndex;
	}

	/**
	 * Writes three things in order: the font command picked by fontType, then the alignment
	 * command picked by alignType, then the text and one 0x0A byte. A fontType or alignType
	 * outside 0 to 3 or 0 to 2 writes no command, so the printer keeps the previous setting.
	 */
	private void printTextLine(String value, int fontType, int alignType) {
		byte[] typeNormal = {27, 33, 0x08};
		byte[] typeMedium = {27, 33, 32};
		byte[] typeBig = {27, 33, 0x10};
		byte[] typeBigBold = {27, 33, 0};
		// Sets the low bit of the third byte, changing it from 0 to 1 before the array is first
		// written.
		typeBigBold[2] |= 0x01;

		try {
			switch (fontType) {
				case 0:
					printStream.write(typeBigBold);
					break;
				case 1:
					printStream.write(typeNormal);
					break;
				case 2:
					printStream.write(typeMedium);
					break;
				case 3:
					printStream.write(typeBig);
					break;
			}

			switch (alignType) {
				case 0:
					printStream.write(PrinterCommands.alignLeft);
					break;
				case 1:
					printStream.write(PrinterCommands.alignCenter);
					break;
				case 2:
					printStream.write(PrinterCommands.alignRight);
					break;
			}

			// String.getBytes() uses the platform default charset, so characters outside it may
			// not print as typed.
			printStream.write(value.getBytes());
			printStream.write(0x0A);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prepends the words for amount through prependWord. Below 10 it uses printLines directly, from
	 * 10 to 19 it uses teenWords, and from 20 up it splits the value into tens and units. For 25
	 * it prepends printLines[5], a space, then tensWords[0]; for 40 it prepends only tensWords[2]. A
	 * negative amount fails on the printLines index. The largest supported value depends on the
	 * length of tensWords.
	 */
	public void printNumberInWords(int amount) {
		if (amount < 10) {
			prependWord(printLines[amount]);
		}
		if ((amount > 9) && (amount < 20)) {
			prependWord(teenWords[amount - 10]);
		}
		if (amount > 19) {
			// Multiples of ten take only the tens word, so no units word and no space are
			// appended.
			if (amount % 10 == 0) {
				prependWord(tensWords[amount / 10 - 2]);
			} else {
				prependWord(printLines[amount % 10]);
				prependWord(" ");
				prependWord(tensWords[amount / 10 - 2]);
			}
		}
	}


	/**
	 * Six columns with relative widths 1:2:2:2:2:2, so the "#" column gets 1/11 of the width and
	 * each of the others gets 2/11. All header cells share the same CMYK color, and the rows added
	 * by addItemRows go between the header and the trailing spacer cell.
	 */
	private PdfPTable createItemsTable(Font amountfont, Font boldfont, String b) {
		// Table initialize
		PdfPTable pdfTable = new PdfPTable(6);

		try {
			pdfTable.setWidthPercentage(100);
			pdfTable.setWidths(new int[]{1, 2, 2, 2, 2, 2});

			pdfTable.addCell(createHeaderCell("#", 1, 6, 0f, 0, new CMYKColor(0, 13, 87, 3), Element.ALIGN_MIDDLE));
			pdfTable.addCell(createHeaderCell(getString(com.elveren.advance_product_catalog.R.string.product_name_head), 1, 6, 0f, 0, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT));
			pdfTable.addCell(createHeaderCell(getString(com.elveren.advance_product_catalog.R.string.qty_hint), 1, 6, 0f, PdfPCell.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT));
			pdfTable.addCell(createHeaderCell(getString(com.elveren.advance_product_catalog.R.string.price), 1, 6, 0f, PdfPCell.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT));
			pdfTable.addCell(createHeaderCell(getString(com.elveren.advance_product_catalog.R.string.unit), 1, 6, 0f, PdfPCell.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT));
			pdfTable.addCell(createHeaderCell(getString(com.elveren.advance_product_catalog.R.string.amount), 1, 6, 0f, PdfPCell.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT));

			// Table values
			addItemRows(pdfTable, amountfont, boldfont, b);

			pdfTable.addCell(createHeaderCell(" ", 6, 0f, 0f, 1, BaseColor.WHITE, Element.ALIGN_LEFT));
		} catch (DocumentException pdfException) {

		}
		return pdfTable;
	}

	/**
	 * Adds either a one-column inner table holding the logo or a single empty borderless cell.
	 * Either way pdfTable gets exactly one cell, so its column count stays aligned.
	 */
	private void addCompanyLogo(PdfPTable pdfTable, DataGateway companyProfile) throws BadElementException, IOException {
		PdfPTable imTable = new PdfPTable(1);
		if (companyProfile.getCurrentUom().getLogoPath() != null && !companyProfile.getCurrentUom().getLogoPath().equals("")) {
			imTable.setWidthPercentage(20);
			imTable.setHorizontalAlignment(Element.ALIGN_CENTER);


			Image pdfImg = Image.getInstance(companyProfile.getCurrentUom().getLogoPath());
			Float width = pdfImg.getWidth();
			// Size is pixels times DPI, halved. For example, a 100 by 50 image at 72 DPI is scaled
			// to 3600 by 1800 before the cell is built.
			Float pdfWidth = width * pdfImg.getDpiX();
			Float widthPdf = pdfWidth/2;
			Float height = pdfImg.getHeight();
			Float pdfHeight = height * pdfImg.getDpiY();
			Float heightPdf = pdfHeight/2;

			pdfImg.scaleAbsolute(new Float(widthPdf), new Float(heightPdf));
			pdfImg.setAbsolutePosition(200, 200);

			PdfPCell cell = createImageCell(pdfImg, 0, 3, 3, 3);
			imTable.addCell(cell);
			pdfTable.addCell(imTable);
		} else {
			// Turns off the default border before adding the empty string, so the placeholder cell
			// draws nothing.
			pdfTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
			pdfTable.addCell("");
		}

	}

	/**
	 * Fills one row just below rowIndex and returns that row's index. Column 0 gets the value of
	 * the selected customer's getDiscount(), column 3 the billing address, and column 6 the
	 * shipping address, with spans 0–2, 3–5 and 6–8. The spinner must have a selected item,
	 * because the cast result is dereferenced right away.
	 */
	private int fillCustomerRow(HSSFSheet workbookSheet, HSSFCellStyle pdfLabelStyle, int rowIndex) {
		HSSFRow pdfRow;
		HSSFCell pdfCell1;

		// Also kept in the selectedCustomer field, so other methods see the customer that was used
		// for this export.
		selectedCustomer = ((Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition()));

		assignAddresses(selectedCustomer);
		String customerName = "";
		if (selectedCustomer.getDiscount() != null && !selectedCustomer.getDiscount().equals("")) {
			customerName = selectedCustomer.getDiscount();
		}

		rowIndex = rowIndex + 1;
		pdfRow = workbookSheet.createRow(rowIndex);

		pdfCell1 = pdfRow.createCell(0);
		pdfCell1.setCellValue(customerName);
		pdfCell1.setCellStyle(pdfLabelStyle);
		applyRowFont(pdfLabelStyle, pdfRow);


		pdfCell1 = pdfRow.createCell(6);

		if (shippingAddress != null && shippingAddress.getAddress() != null && !shippingAddress.getAddress().trim().equals("")) {
			customerName = shippingAddress.getAddress();

			pdfCell1.setCellValue(shippingAddress.getAddress());
		}
		// The style is applied even when no shipping address was written, so the cell is styled
		// but blank.
		pdfCell1.setCellStyle(pdfLabelStyle);

		pdfCell1 = pdfRow.createCell(3);
		if (billingAddress != null && billingAddress.getAddress() != null && !billingAddress.getAddress().trim().equals("")) {
			customerName = billingAddress.getAddress();

			pdfCell1.setCellValue(billingAddress.getAddress());
		}

		pdfCell1.setCellStyle(pdfLabelStyle);


		addRegions(workbookSheet, new CellRangeAddress(rowIndex, rowIndex, 0, 2), new CellRangeAddress(rowIndex, rowIndex, 3, 5),
				new CellRangeAddress(rowIndex, rowIndex, 6, 8));

		return rowIndex;
	}

	/**
	 * Puts the currency in the bold font and the formatted amount in amountFont into one phrase,
	 * so both end up in the same cell.
	 */
	private void addAmountRow(PdfPTable pdfTable, Font amountFont, Font boldFont, String amount) {
		Phrase phrase = new Phrase(salesOrder.getCurrency(), boldFont);
		phrase.add(new Chunk(formatter.formatAmount(amount), amountFont));
		addBorderedCell(pdfTable, phrase, 0f, 1f);
	}

	/**
	 * Bold 14-point black text with the Identity-H encoding and embedding turned on. Every border
	 * is cleared first, and then variable borders draw only the top and bottom lines, 1 point
	 * wide, in the same CMYK color as the item table headers.
	 */
	private PdfPCell createHeaderCell(String headerText, int colspan, int alignment) {
		Font font = FontFactory.getFont(getFontPath(), "Identity-H", true, 14, Font.BOLD, BaseColor.BLACK);
		PdfPCell cell = new PdfPCell(new Phrase(headerText, font));
		cell.setColspan(colspan);
		cell.setHorizontalAlignment(alignment);
		cell.setPaddingBottom(6f);
		cell.setBorder(Rectangle.NO_BORDER);
		cell.setUseVariableBorders(true);
		cell.setBorderWidthBottom(1f);
		cell.setBorderWidthTop(1f);
		cell.setBorderColor(new CMYKColor(0, 13, 87, 3));
		return cell;
	}

	/**
	 * The borderless 14-point dark-gray counterpart of createHeaderCell. It uses the same font
	 * source and encoding.
	 */
	private PdfPCell createCell(String cellText, int horizontalAlignment) {
		Font font = FontFactory.getFont(getFontPath(), "Identity-H", true, 14, Font.NORMAL, BaseColor.DARK_GRAY);

		PdfPCell cell = new PdfPCell(new Phrase(cellText, font));
		cell.setBorder(Rectangle.NO_BORDER);
		cell.setHorizontalAlignment(horizontalAlignment);
		return cell;
	}

	/**
	 * Uses a fresh DataGateway built from the activity rather than the companyProfile field. The
	 * firm name and order id row is added only when the GSTIN is non-null and non-empty; the
	 * customer, price and detail rows are always added, in that order.
	 */
	private int fillItemRows(HSSFSheet workbookSheet, HSSFCellStyle pdfLabelStyle, HSSFCellStyle cellStyle, int rowIndex, int colMerge) {
		DataGateway companyProfile = new DataGateway(getActivity());

		if (companyProfile.getCurrentUom().getGstin() != null && !companyProfile.getCurrentUom().getGstin().equals("")) {
			rowIndex = fillOrderItemsTable(workbookSheet, pdfLabelStyle, companyProfile, rowIndex, colMerge);
		}

		rowIndex = addCustomerRows(workbookSheet, cellStyle, rowIndex, companyProfile, colMerge);
		rowIndex = fillPriceRow(workbookSheet, cellStyle, companyProfile, rowIndex, colMerge);
		rowIndex = printCustomerDetails(workbookSheet, cellStyle, firmAddressEntry(companyProfile), rowIndex, colMerge);

		// The address gets its own row only when the price row did not already print it.
		if (!blankLineMode.equals("yes") && !companyProfile.getCurrentUom().getTaxId().equals("") && !companyProfile.getCurrentUom().getTaxId().equals("0")
				&& companyProfile.getCurrentUom().getContactNo() != null && !companyProfile.getCurrentUom().getContactNo().equals("")
				&& companyProfile.getCurrentUom().getEmail() != null && !companyProfile.getCurrentUom().getEmail().equals("")
				&& companyProfile.getCurrentUom().getAddress1() != null && !companyProfile.getCurrentUom().getAddress1().equals("")) {
			rowIndex = fillAddressRow(workbookSheet, cellStyle, companyProfile, rowIndex);
		}
		return rowIndex;
	}

	private int fillAddressRow(HSSFSheet workbookSheet, HSSFCellStyle pdfLabelStyle, DataGateway companyProfile, int rowIndex) {
		HSSFRow pdfRow = workbookSheet.createRow(rowIndex);

		rowIndex = rowIndex + 1;

		HSSFCell pdfCell1 = pdfRow.createCell(0);
		Log.d("eeekkkddkkkkkk", "" + companyProfile.getCurrentUom().getAddressLine1());
		if ((companyProfile.getCurrentUom().getAddress1() != null && !companyProfile.getCurrentUom().getAddress1().equals(""))
				|| (companyProfile.getCurrentUom().getZipCode() != null && !companyProfile.getCurrentUom().getZipCode().equals(""))
				|| (companyProfile.getCurrentUom().getState() != null && !companyProfile.getCurrentUom().getState().equals(""))
				|| (companyProfile.getCurrentUom().getCity() != null && !companyProfile.getCurrentUom().getCity().equals(""))
				|| (companyProfile.getCurrentUom().getCountry() != null && !companyProfile.getCurrentUom().getCountry().equals(""))) {
			pdfCell1.setCellValue(companyProfile.getCurrentUom().getAddress1() + "," + companyProfile.getCurrentUom().getZipCode() + "," + companyProfile.getCurrentUom().getState() + "," + companyProfile.getCurrentUom().getCity() + "," + companyProfile.getCurrentUom().getCountry());
		} else {

			pdfCell1.setCellValue("");
		}
		return rowIndex;
	}

	/**
	 * Uses appendAddresses(value) only for an existing order in update mode that is not in edit mode. New
	 * orders, other modes and edit mode all use appendAddresses(value, product).
	 */
	private String buildItemName(String value, Product product) {
		if (orderMode.equals("update") && !isNewOrder) {
			if (isEditMode) {
				return appendAddresses(value, product);
			} else {
				return appendAddresses(value);
			}
		} else {
			return appendAddresses(value, product);
		}
	}

	/**
	 * Column 0 shows the first available value, in priority order: the contact number when the tax
	 * id is neither "" nor "0"; otherwise the e-mail unless paymentNoteFlag is "yes"; otherwise the
	 * joined address unless blankLineMode is already "yes". The tax id must be non-null, since it
	 * is compared before any null check.
	 */
	private int fillPriceRow(HSSFSheet workbookSheet, HSSFCellStyle cellStyle, DataGateway companyProfile, int rowIndex, int colMerge) {
		HSSFRow pdfRow = workbookSheet.createRow(rowIndex);
		HSSFCell pdfCell1 = pdfRow.createCell(0);
		Log.d("eeeeggfgfee", "" + companyProfile.getCurrentUom().getCode());
		if (!companyProfile.getCurrentUom().getTaxId().equals("") && !companyProfile.getCurrentUom().getTaxId().equals("0") && companyProfile.getCurrentUom().getPhone() != null
				&& !companyProfile.getCurrentUom().getPhone().equals("")) {
			pdfCell1.setCellValue(companyProfile.getCurrentUom().getPhone() + "");
			workbookSheet.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, 0, 2));
		} else if (!paymentNoteFlag.equals("yes") && companyProfile.getCurrentUom().getEmail() != null && !companyProfile.getCurrentUom().getEmail().equals("")) {
			pdfCell1.setCellValue(companyProfile.getCurrentUom().getEmail());
			workbookSheet.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, 0, 2));
		} else if (!blankLineMode.equals("yes")) {
			if ((companyProfile.getCurrentUom().getAddress1() != null && !companyProfile.getCurrentUom().getAddress1().equals(""))
					|| (companyProfile.getCurrentUom().getZipCode() != null && !companyProfile.getCurrentUom().getZipCode().equals(""))
					|| (companyProfile.getCurrentUom().getState() != null && !companyProfile.getCurrentUom().getState().equals(""))
					|| (companyProfile.getCurrentUom().getCity() != null && !companyProfile.getCurrentUom().getCity().equals(""))
					|| (companyProfile.getCurrentUom().getCountry() != null && !companyProfile.getCurrentUom().getCountry().equals(""))) {
				pdfCell1.setCellValue(companyProfile.getCurrentUom().getAddress1() + "," + companyProfile.getCurrentUom().getZipCode() + "," + companyProfile.getCurrentUom().getState() + "," + companyProfile.getCurrentUom().getCity() + "," + companyProfile.getCurrentUom().getCountry());
				// Records that the address has been printed, so fillItemRows does not add a
				// separate address row.
				blankLineMode = "yes";
				workbookSheet.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, 0, 2));
			}
		} else {

			pdfCell1.setCellValue("");
		}

		// The delivery date cell starts at colMerge and always reaches column 8. That span is
		// registered even when there is no date, so the cell stays empty but joined.
		HSSFCell pdfCell2 = pdfRow.createCell(colMerge);
		if (deliveryDate != null && !deliveryDate.equals("")) {
			pdfCell2.setCellValue(getString(com.elveren.advance_product_catalog.R.string.delivery_date_collon) + " "
					+ deliveryDate);
		}
		workbookSheet.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, colMerge, 8));
		rowIndex = rowIndex + 1;
		return rowIndex;
	}

	/**
	 * Stores the next order number, so an order numbered 41 writes "42" under
	 * "sales_order_number". An order number of 0 stores nothing. The setting is inserted when the
	 * key is absent and updated in place when it exists.
	 */
	private void saveSalesOrderNumber(MediaItem viewedOrder) {
		if (viewedOrder.getOrderNumber() != 0) {
			int newOrderNumber = viewedOrder.getOrderNumber() + 1;
			ArrayList<ConfigRecord> updateRecords = new ArrayList<>();

			ConfigRecord orderConfig = new ConfigRecord();
			orderConfig.setKey("sales_order_number");
			orderConfig.setValue(String.valueOf(newOrderNumber));
			updateRecords.add(orderConfig);

			RecordStore store = new RecordStore(getActivity());
			if (!store.containsKey("sales_order_number")) {
				store.insertRecords(updateRecords);
				store.saveRecords();
				Log.d("FS", "aa_so_series_add: " + store.getSettings().getSalesOrderNumber());
			} else {
				store.setKey("sales_order_number");
				store.setValue(String.valueOf(newOrderNumber));
				store.updateRecord();
				Log.d("FS", "aa_so_series_update: " + store.getSettings().getSalesOrderNumber());
			}
		}
	}

	/**
	 * Builds stock entries for the current order. For each ordered product it matches cart items
	 * by both product code and short name, then decides between a deduction and a correction.
	 * Removed products are turned into "Stock In" entries. With trackStock false no stored records
	 * are loaded, so only the plain deduction path runs and removed products produce nothing.
	 */
	private ArrayList<InvoiceHeader> buildStockMovements(Boolean trackStock) {
		ArrayList<InvoiceHeader> stockEvents = new ArrayList<>();
		ArrayList<CatalogNode> inventoryRecords = new ArrayList<>();
		try {
			if (trackStock) {
				// Records already stored for this order, keyed by prefix and number. The
				// comparison path uses them to work out the change since the last save.
				inventoryRecords = orderRepository.getItemsByName(orderPrefix, orderNumber);
			}

			JSONArray selectedItems = orderTotals.getOrderedProducts();
			for (int a = 0; a < selectedItems.length(); a++) {
				InvoiceHeader orderEntry = new InvoiceHeader();
				JSONObject currentProduct = selectedItems.getJSONObject(a);

				String productCode = currentProduct.getString("product_code");
				String productName = currentProduct.getString("product_ShortName");
				String productQuantity = currentProduct.getString("product_qty");
				// Thousands separators are removed before parsing, so "1,200" becomes 1200.0; any
				// other non-numeric text throws and ends the method through the catch below.
				if (productQuantity.contains(",")) {
					productQuantity = productQuantity.replace(",", "");
				}

				Double orderedUnits = Double.parseDouble(productQuantity);

				for (int b = 0; b < cartItems.size(); b++) {
					InvoiceItem cartItem = cartItems.get(b);
					if (cartItem.getProductCode().equals(productCode) && cartItem.getShortName().equals(productName)) {

						if (trackStock) {
							// Compares the ordered quantity against the quantity stored for the
							// same item in inventoryRecords. When inventoryRecords is empty, this
							// loop does not run and no entry is made for the item.
							if (stockDeductMode != null && stockDeductMode.equals("stock_deduct")) {

								for (int c = 0; c < inventoryRecords.size(); c++) {
									Double availableUnits = inventoryRecords.get(c).getQuantity();

									if (cartItem.getProductCode().equals(inventoryRecords.get(c).getProductCode()) && cartItem.getShortName().equals(inventoryRecords.get(c).getProductName())) {
										// The order grew. For example, stored 5 and ordered 8
										// gives a shortfall of 3; the balance becomes stock minus
										// 3, and the change is recorded as "-3.0" because Double
										// text keeps the decimal.
										if (orderedUnits > availableUnits) {
											Double shortfall = orderedUnits - availableUnits;
											Double balance = cartItem.getStock() - shortfall;

											orderEntry.setOrderNumber(orderPrefix + orderNumber);
											orderEntry.setProductCode(cartItem.getProductCode());
											orderEntry.setShortName(cartItem.getShortName());
											orderEntry.setDate(formatter.getCurrentDateTime());
											orderEntry.setDescription("Product Ordered");
											orderEntry.setStockBalance(String.valueOf(balance));
											orderEntry.setQuantityChange("-" + shortfall);
											orderEntry.setMovementType("Stock Out");
											stockEvents.add(orderEntry);
											break;
										}

										// Unchanged quantity: no entry is added, and the loop
										// stops for this item.
										if (orderedUnits.equals(availableUnits)) {
											break;
										}

										// The order shrank. For example, stored 8 and ordered 5
										// gives a surplus of 3; the balance becomes stock plus 3,
										// and the change is recorded as "+3.0".
										Double surplus = availableUnits - orderedUnits;
										Double balance = cartItem.getStock() + surplus;

										orderEntry.setOrderNumber(orderPrefix + orderNumber);
										orderEntry.setProductCode(cartItem.getProductCode());
										orderEntry.setShortName(cartItem.getShortName());
										orderEntry.setDate(formatter.getCurrentDateTime());
										orderEntry.setDescription("Product Ordered");
										orderEntry.setStockBalance(String.valueOf(balance));
										orderEntry.setQuantityChange("+" + surplus);
										orderEntry.setMovementType("Stock In");
										stockEvents.add(orderEntry);
										break;
									}

									// Runs only when record c did not match. If no record matches
									// the item at all, the full ordered quantity is deducted on
									// the first pass and the loop stops.
									Boolean existsInInventory = containsEntry(inventoryRecords, cartItem.getProductCode(), cartItem.getShortName());
									if (!existsInInventory) {
										Double balance = cartItem.getStock() - orderedUnits;

										orderEntry.setOrderNumber(orderPrefix + orderNumber);
										orderEntry.setProductCode(cartItem.getProductCode());
										orderEntry.setShortName(cartItem.getShortName());
										orderEntry.setDate(formatter.getCurrentDateTime());
										orderEntry.setDescription("Product Ordered");
										orderEntry.setStockBalance(String.valueOf(balance));
										orderEntry.setQuantityChange("-" + orderedUnits);
										orderEntry.setMovementType("Stock Out");
										stockEvents.add(orderEntry);
										break;
									}
								}
							} else {
								// Without "stock_deduct", the full ordered quantity is always
								// deducted and stored records are ignored.
								Double balance = cartItem.getStock() - orderedUnits;

								orderEntry.setOrderNumber(orderPrefix + orderNumber);
								orderEntry.setProductCode(cartItem.getProductCode());
								orderEntry.setShortName(cartItem.getShortName());
								orderEntry.setDate(formatter.getCurrentDateTime());
								orderEntry.setDescription("Product Ordered");
								orderEntry.setStockBalance(String.valueOf(balance));
								orderEntry.setQuantityChange("-" + orderedUnits);
								orderEntry.setMovementType("Stock Out");
								stockEvents.add(orderEntry);
							}
						} else {
							Double balance = cartItem.getStock() - orderedUnits;

							orderEntry.setOrderNumber(orderPrefix + orderNumber);
							orderEntry.setProductCode(cartItem.getProductCode());
							orderEntry.setShortName(cartItem.getShortName());
							orderEntry.setDate(formatter.getCurrentDateTime());
							orderEntry.setDescription("Product Ordered");
							orderEntry.setStockBalance(String.valueOf(balance));
							orderEntry.setQuantityChange("-" + orderedUnits);
							orderEntry.setMovementType("Stock Out");
							stockEvents.add(orderEntry);
						}
					}
				}
			}

			// Products taken off the order. Each one that matches both a cart item and a stored
			// record gives an entry whose balance is stock plus the removed quantity, and whose
			// change is the stored quantity minus the removed quantity.
			JSONArray extraItems = orderTotals.getRemovedProducts();
			if (extraItems.length() > 0) {
				for (int a = 0; a < extraItems.length(); a++) {
					InvoiceHeader orderEntry = new InvoiceHeader();
					JSONObject currentProduct = extraItems.getJSONObject(a);

					String productCode = currentProduct.getString("product_code");
					String productName = currentProduct.getString("product_ShortName");
					String productQuantity = currentProduct.getString("product_qty");
					if (productQuantity.contains(",")) {
						productQuantity = productQuantity.replace(",", "");
					}

					Double deductedStock = Double.parseDouble(productQuantity);

					for (int b = 0; b < cartItems.size(); b++) {
						InvoiceItem cartItem = cartItems.get(b);
						if (!cartItem.getProductCode().equals(productCode) || !cartItem.getShortName().equals(productName))
							continue;


						for (int c = 0; c < inventoryRecords.size(); c++) {
							Double stockBalance = inventoryRecords.get(c).getQuantity();

							if (!cartItem.getProductCode().equals(inventoryRecords.get(c).getProductCode()) || !cartItem.getShortName().equals(inventoryRecords.get(c).getProductName()))
								continue;

							Double increaseStock = stockBalance - deductedStock;
							Double stockRemaining = cartItem.getStock() + deductedStock;

							orderEntry.setOrderNumber(orderPrefix + orderNumber);
							orderEntry.setProductCode(cartItem.getProductCode());
							orderEntry.setShortName(cartItem.getShortName());
							orderEntry.setDate(formatter.getCurrentDateTime());
							orderEntry.setDescription("Product Ordered");
							orderEntry.setStockBalance(String.valueOf(stockRemaining));
							orderEntry.setQuantityChange("+" + increaseStock);
							orderEntry.setMovementType("Stock In");
							stockEvents.add(orderEntry);
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		Log.d("stockMovementListSizeSS", "" + stockEvents.size());
		return stockEvents;
	}

    /*
     * Builds sales-order documents from the stored company profile, cart totals, configuration flags
     * and the fragment's own order fields. One group of helpers fills a row-and-cell grid through the
     * Apache POI HSSF types, which saveExcelFile writes out. These helpers thread an int row counter through,
     * each taking the current row and returning the row it ended on. A second group composes an iText
     * PDF from nested PdfPTables, driven by writeSalesOrderPdf. Both read shared fields (configRecord,
     * orderDate, deliveryDate, orderPrefix, orderNumber, commentField, formatter, companyProfile), so
     * those must be assigned before either builder runs.
     */
    /**
     * The fragment implements the search, close, click, item-selection and checked-change listener
     * interfaces, so it can register itself as the handler for its own views.
     */




    /**
     * Fills one row with the most useful customer detail at column 0 and the order date at
     * colCounter, then returns the next free row. The detail is the first non-empty value of
     * GST number, email, website and joined address; if none is set, the cell gets an empty
     * string.
     */
    private int addCustomerRows(HSSFSheet pdfTable, HSSFCellStyle dataStyle, int rowCounter, DataGateway itemdb, int colCounter) {
        HSSFRow row;
        row = pdfTable.createRow(rowCounter);
        HSSFCell cell0 = row.createCell(0);
        Log.d("eeeeee",""+itemdb.getCurrentUom().getPrimaryContact());
        Boolean flagTrue = false;
        // The GST number is compared without a null check, so it must be non-null. Both ""
        // and "0" count as absent.
        if (!itemdb.getCurrentUom().getGstNo().equals("") && !itemdb.getCurrentUom().getGstNo().equals("0")) {
            cell0.setCellValue(itemdb.getCurrentUom().getGstNo());
            flagTrue = true;
            // Each non-empty branch registers a range built from this row twice and columns 0 and
            // 2, so every chosen detail gets the same layout.
            pdfTable.addMergedRegion(new CellRangeAddress(rowCounter, rowCounter, 0, 2));

        } else if (itemdb.getCurrentUom().getEmail() != null && !itemdb.getCurrentUom().getEmail().equals("")) {
            cell0.setCellValue(itemdb.getCurrentUom().getEmail());
            flagTrue=true;
            pdfTable.addMergedRegion(new CellRangeAddress(rowCounter, rowCounter, 0, 2));
        } else if (!flagTrue && (itemdb.getCurrentUom().getWebsite()!= null && !itemdb.getCurrentUom().getWebsite().equals(""))) {
            cell0.setCellValue(itemdb.getCurrentUom().getWebsite());
            paymentNoteFlag = "yes";
            pdfTable.addMergedRegion(new CellRangeAddress(rowCounter, rowCounter, 0, 2));
        } else if ((itemdb.getCurrentUom().getStreet() != null && !itemdb.getCurrentUom().getStreet().equals("")) || (itemdb.getCurrentUom().getCity() != null && !itemdb.getCurrentUom().getCity().equals("")) ||
                (itemdb.getCurrentUom().getState() != null && !itemdb.getCurrentUom().getState().equals("")) || (itemdb.getCurrentUom().getPostalCode() != null && !itemdb.getCurrentUom().getPostalCode().equals("")) ||
                (itemdb.getCurrentUom().getCountry() != null && !itemdb.getCurrentUom().getCountry().equals(""))) {
            // The parts are joined with commas even when some are empty. For example, street "Main
            // St", country "IN" and the rest empty give "Main St,,,,IN".
            String addressText = itemdb.getCurrentUom().getStreet() + "," + itemdb.getCurrentUom().getCity() + "," + itemdb.getCurrentUom().getState() + "," +
                    itemdb.getCurrentUom().getPostalCode() + "," + itemdb.getCurrentUom().getCountry();
            cell0.setCellValue(addressText);

            blankLineMode = "yes";
            pdfTable.addMergedRegion(new CellRangeAddress(rowCounter, rowCounter, 0, 2));
        } else {
            cell0.setCellValue("");
        }
        HSSFCell cell8 = row.createCell(colCounter);
        cell8.setCellValue(getString(R.string.date) + " " + orderDate);
        // The date cell's range runs from colCounter to column 8. The caller's colCounter must
        // therefore be at most 8.
        pdfTable.addMergedRegion(new CellRangeAddress(rowCounter, rowCounter, colCounter, 8));
        // The return value is one past the row just written, so the caller can write the next
        // section straight at it.
        rowCounter++;
        return rowCounter;
    }

    /**
     * Writes three consecutive rows at colCounter: the order id, the order date and the optional
     * delivery date. The range for each row is built as it is written, but all three are
     * registered together at the end through addRegions. The return value is the index of the
     * third row itself, not the row after it.
     */
    private int addOrderHeaderRows(HSSFSheet pdfTable, int rowCounter, int colCounter) {
        HSSFCell cell8;
        HSSFRow row;
        row = pdfTable.createRow(rowCounter);
        cell8 = row.createCell(colCounter);
        // The order-id row is always consumed. When getSalesOrderIdEnabled() is off, it holds an empty string so the
        // date and delivery rows keep their positions.
        if (configRecord.getSalesOrderIdEnabled()) {
            cell8.setCellValue(getString(R.string.order_id) + " #" + orderPrefix + orderNumber);
        } else {
            cell8.setCellValue("");
        }
        CellRangeAddress headerCelrange = new CellRangeAddress(rowCounter, rowCounter, colCounter, 8);
        rowCounter++;
        row = pdfTable.createRow(rowCounter);
        cell8 = row.createCell(colCounter);
        cell8.setCellValue(getString(R.string.date) + " " + orderDate);
        CellRangeAddress celrange = new CellRangeAddress(rowCounter, rowCounter, colCounter, 8);
        rowCounter++;
        row = pdfTable.createRow(rowCounter);
        cell8 = row.createCell(colCounter);
        if (deliveryDate != null && !deliveryDate.equals("")) {
            cell8.setCellValue(getString(R.string.delivery_date_collon) + " " + deliveryDate);
            pdfTable.addMergedRegion(new CellRangeAddress(rowCounter + 1, rowCounter + 1, 6, 8));
        }
        // The three ranges are registered in the same order as the rows: header, date, then
        // delivery.
        addRegions(pdfTable, headerCelrange, celrange, new CellRangeAddress(rowCounter, rowCounter, colCounter, 8));
        return rowCounter;
    }

    /**
     * Uses a single row for an optional comment block on the left and an optional signature on the
     * right, and returns rowCounter unchanged. The IOException comes from reading the signature
     * file.
     */
    private int addCommentAndSignatureRows(HSSFSheet pdfTable, HSSFCellStyle oddDataStyle, HSSFCellStyle clearStyle, HSSFCellStyle dataStyle,
                                           int rowCounter, HSSFWorkbook workbook, HSSFCellStyle commentStyle) throws IOException {
        HSSFRow row;
        HSSFCell cell;
        row = pdfTable.createRow(rowCounter);

        // Text that trims to "" or to the literal "null" is treated as no comment, so the comment
        // cells are never written for either.
        if (!commentField.getText().toString().trim().equals("") && !commentField.getText().toString().trim().equals("null")) {
            cell = row.createCell(0);
            cell.setCellStyle(clearStyle);
            cell.setCellValue(getString(R.string.comment));

            cell = row.createCell(1);
            cell.setCellStyle(oddDataStyle);
            cell.setCellValue(commentField.getText().toString());

            // Columns 2 to 4 get the same style as the comment text, so the whole 1–4 range
            // registered below looks uniform.
            row.createCell(2).setCellStyle(oddDataStyle);
            row.createCell(3).setCellStyle(oddDataStyle);
            row.createCell(4).setCellStyle(oddDataStyle);
            row.createCell(2).setCellStyle(oddDataStyle);
            pdfTable.addMergedRegion(new CellRangeAddress(rowCounter, rowCounter, 1, 4));
        }
        if (configRecord.getShowFirmSignature()) {
            cell = row.createCell(6);
            cell.setCellStyle(commentStyle);
            cell.setCellValue(getString(R.string.signature));
            if(companyProfile.getCurrentUom().getSignaturePath() !=null && !companyProfile.getCurrentUom().getSignaturePath().equals("")){
                // The image is placed from column 7 on this row to 9 on the next row. These four
                // numbers arrive in addSignatureImage as col1, row1, col2 and row2.
                addSignatureImage(workbook, pdfTable, companyProfile.getCurrentUom().getSignaturePath(), 7, rowCounter, 9, rowCounter + 1);
            }

        }
        return rowCounter;
    }

    /**
     * Reads the image file once, hands its contents to workbook.addPicture as a PNG to get an int
     * index, and closes the stream before any placement work. The four cell positions are then set
     * on anchor, and drawing.createPicture receives it together with that index.
     */
    private void addSignatureImage(HSSFWorkbook workbook, HSSFSheet pdfTable, String path, int col1, int row1, int col2, int row2) throws IOException {
        InputStream inputStream = new FileInputStream(path);
        int index = workbook.addPicture(IOUtils.toByteArray(inputStream), HSSFWorkbook.PICTURE_TYPE_PNG);
        inputStream.close();
        CreationHelper creationHelper = workbook.getCreationHelper();
        Drawing drawing = pdfTable.createDrawingPatriarch();
        ClientAnchor anchor = creationHelper.createClientAnchor();
        anchor.setCol1(col1);
        anchor.setRow1(row1);
        anchor.setCol2(col2);
        anchor.setRow2(row2);
        drawing.createPicture(anchor, index);
    }

    /**
     * Spells the amount by splitting on the first dot and spelling each side as a whole number.
     * For example, "250.00" has fraction 0 and gives numberToWords(250), "12.50" gives words for
     * 12, " point ", then words for 50, and "3.05" gives 3 and 5. The input must be plain digits
     * with at most one dot and no grouping commas, and it must fit in an int, or parseInt throws
     * NumberFormatException.
     */
    private void writeAmountInWords(HSSFCell cell,String amount) {
        amount = amount.replaceAll("(?<=\\.\\d)$", "0"); // "12.5" is 12.50
        if (amount.contains(".")) {
            String[] splitnumber = amount.split("\\.");
            int intValue = Integer.parseInt(splitnumber[0]);
            int decimalPart = Integer.parseInt(splitnumber[1]);
            if (decimalPart == 0) {
                cell.setCellValue(numberToWords(intValue));
            } else {
                int intValue2 = Integer.parseInt(splitnumber[0]);
                int decimalPart2 = Integer.parseInt(splitnumber[1]);
                cell.setCellValue(numberToWords(intValue2)
                        + " point " + numberToWords(decimalPart2));
            }
        }
        else{
            int amountWithoutdecimal = Integer.valueOf(amount);
            cell.setCellValue(numberToWords(amountWithoutdecimal));
        }
    }

    /**
     * Drops focus from the search field on submit. Returning false leaves the SearchView to carry
     * out its default submit behaviour.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        searchView.clearFocus();
        return false;

    }


    /**
     * Lays out a label and a value on a 24-character line. Labels up to 20 characters stay on one
     * line, and the gap is padded so the value ends at column 24. For example, "Tax" (3) and
     * "5.00" (4) get 24 - 3 - 4 = 17 spaces. Longer labels print their first 20 characters, break
     * the line, and pad after the remainder.
     */
    private void addPaddedLine(String strValue ,String str2Value ) {
        String strPadding;
        String string1 ="";
        String string2 ="";
        int _lengthValue = strValue.length();
        int _length2Value = str2Value.length();
        Log.d("StrVlaue"+strValue, "strLength"+strValue.length());
        Log.d("Str2Vlaue"+str2Value, "strLength"+str2Value.length());

        if (_lengthValue> 20){
            string1 =strValue.substring(0, 20);
            Log.d("string1", "" + string1);
            printText(string1);
            printNewLine();

            string2 =strValue.substring(20, strValue.length());
            Log.d("string2", "" + string2);
            printText(string2);
            // With a 26-character label, the remainder is 6 characters, so paddingPositon is 18. A
            // 4-character value then gets 14 spaces. If the value is as long as paddingPositon or
            // longer, the padding stays 0.
            int paddingPositon =  24 - string2.length();
            int paddingLength=0;
            if(paddingPositon>str2Value.length()) {
                paddingLength =paddingPositon - str2Value.length();
            }else if(str2Value.isEmpty()){
                paddingLength = paddingLength;

            }
            // An array of n default chars holds n '\0' characters, so replacing them gives exactly
            // n spaces.
            strPadding = new String(new char[paddingLength]).replace("\0", " ");

            strPadding = strPadding+str2Value;
            strPadding.trim();

            printText(strPadding);

        }else{
            printText(strValue);
            // Math.max keeps the array size at 0 or more when the label and value together exceed
            // 24 characters.
            int paddingLength = Math.max(0, 24 - _lengthValue-_length2Value);
            strPadding =new String(new char[paddingLength]).replace("\0", " ") ;
            printText(strPadding+str2Value);
        }

    }


    /**
     * Applies the same four borders as createDefaultStyle and adds setAlignment(alignment), so the
     * two produce matching styles apart from alignment.
     */
    private HSSFCellStyle createStyle(HSSFWorkbook workbook,short alignment){
        HSSFCellStyle style = workbook.createCellStyle();
        style.setBorderBottom(HSSFCellStyle.BORDER_HAIR);
        style.setBorderLeft(HSSFCellStyle.BORDER_HAIR);
        style.setBorderRight(HSSFCellStyle.BORDER_HAIR);
        style.setBorderTop(HSSFCellStyle.BORDER_HAIR);
        style.setAlignment(alignment);
        return style;
    }

    private HSSFCellStyle createDefaultStyle(HSSFWorkbook workbook){
        HSSFCellStyle style = workbook.createCellStyle();
        style.setBorderBottom(HSSFCellStyle.BORDER_HAIR);
        style.setBorderLeft(HSSFCellStyle.BORDER_HAIR);
        style.setBorderRight(HSSFCellStyle.BORDER_HAIR);
        style.setBorderTop(HSSFCellStyle.BORDER_HAIR);

        return style;
    }

    private HSSFCellStyle createStyleWithKind(HSSFWorkbook workbook,HSSFFont font){
        HSSFCellStyle style = workbook.createCellStyle();
        style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
        style.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
        style.setFont(font);
        return style;
    }

    /**
     * Writes workbook to the stream, then flushes and closes it, so the caller must not
     * reuse foutStream. The toast needs getActivity(), so the fragment must still be attached.
     */
    private void saveExcelFile(HSSFWorkbook workbook, FileOutputStream foutStream,String fileName) throws IOException {
        workbook.write(foutStream);
        foutStream.flush();
        foutStream.close();
        String text = fileName + " " + getString(R.string.excelGenerated);
        Toast.makeText(getActivity().getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }
    /**
     * Registers the three ranges on pdfTable in argument order. addOrderHeaderRows uses this to
     * add its header, date and delivery ranges together.
     */
    private void addRegions(HSSFSheet pdfTable , CellRangeAddress headerCelrange,CellRangeAddress celrange,CellRangeAddress celrange2) {
        pdfTable.addMergedRegion(headerCelrange);
        pdfTable.addMergedRegion(celrange);
        pdfTable.addMergedRegion(celrange2);
    }

    /**
     * Leaves one empty row before the header (rowCounter += 2) and returns the header row's index.
     * Column 0 holds "#", the name spans columns 1 to 3, and columns 4 to 6 hold code/barcode,
     * quantity and price. flagX decides between separate unit and amount columns at 7 and 8, or a
     * single amount spanning 7 to 8.
     */
    private int addTableHeader(HSSFSheet pdfTable, HSSFCellStyle evenDataStyle, HSSFCellStyle oddDataStyle,
                               HSSFCellStyle evenDataAlignStyle, HSSFCellStyle headerStyle, int rowCounter, Boolean flagX) {
        rowCounter += 2;
        HSSFRow row = pdfTable.createRow(rowCounter);
        row.setHeight((short) 400);
        HSSFCell cell = row.createCell(0);
        cell.setCellValue(String.valueOf("#"));
        cell.setCellStyle(headerStyle);
        HSSFCell cell1 = row.createCell(1);
        cell1.setCellValue(getString(R.string.product_name_head));
        cell1.setCellStyle(evenDataStyle);
        HSSFCell cell4 = row.createCell(4);
        cell4.setCellValue(getString(R.string.code)+"/"+getString(R.string.product_barcode));
        cell4.setCellStyle(evenDataAlignStyle);
        HSSFCell cell5 = row.createCell(5);
        cell5.setCellValue(getString(R.string.qty_hint));
        cell5.setCellStyle(evenDataAlignStyle);
        HSSFCell cell6 = row.createCell(6);
        cell6.setCellValue(getString(R.string.price));
        cell6.setCellStyle(evenDataAlignStyle);
        if(flagX) {
            HSSFCell cell7 = row.createCell(7);
            cell7.setCellValue(getString(R.string.unit));
            cell7.setCellStyle(evenDataAlignStyle);
            HSSFCell cell8 = row.createCell(8);
            cell8.setCellValue(getString(R.string.amount));
            cell8.setCellStyle(evenDataAlignStyle);
        }else{
            HSSFCell cell7 = row.createCell(7);
            cell7.setCellValue(getString(R.string.amount));
            cell7.setCellStyle(evenDataAlignStyle);
            HSSFCell cell8 = row.createCell(8);
            cell8.setCellStyle(oddDataStyle);
            pdfTable.addMergedRegion(new CellRangeAddress(rowCounter, rowCounter, 7,8));
        }
        // Columns 2 and 3 are styled even though they stay empty, so the 1–3 name range looks the
        // same as its first cell.
        row.createCell(2).setCellStyle(oddDataStyle);
        row.createCell(3).setCellStyle(oddDataStyle);
        CellRangeAddress celrange3 = new CellRangeAddress(rowCounter, rowCounter, 1, 3);
        pdfTable.addMergedRegion(celrange3);
        return rowCounter;

    }

    /**
     * Also leaves one empty row before the totals. Only the total-amount row moves the counter:
     * the return value from fillTotalsRow is not assigned, so it never affects the row
     * returned here.
     */
    private int addTotalsSection(HSSFSheet pdfTable, HSSFCellStyle evenDataStyle, HSSFCellStyle oddDataStyle,
                                 HSSFCellStyle oddDataAlignStyle, int rowCounter,String totalAmount,HSSFCellStyle defaultDataStyle,Boolean isNoTax,HSSFCellStyle noteUiStyle) {
        rowCounter += 2;
        Log.d("totalCounter", ""+rowCounter);
        HSSFRow row = pdfTable.createRow(rowCounter);

        if (configRecord.getTotalQtyVisible()) {

            fillTotalsRow(pdfTable, oddDataStyle, oddDataAlignStyle, rowCounter,totalAmount, evenDataStyle);

        }
        if (configRecord.getTotalAmountVisible()){
            rowCounter = addTotalAmountRow(pdfTable, oddDataStyle, oddDataAlignStyle, rowCounter,totalAmount, evenDataStyle);
        }

        return rowCounter;
    }



    /**
     * Writes on the row after rowCounter and returns that row. The label sits in column 6 over a
     * 6–7 range, and column 8 holds the currency code, a space and the formatted total, for
     * example "INR 1,250.00" when formatPrice returns "1,250.00".
     */
    private int addTotalAmountRow(HSSFSheet pdfTable, HSSFCellStyle evenDataStyle, HSSFCellStyle oddDataStyle, int rowCounter,String totalAmount,HSSFCellStyle defaultDataStyle) {
        rowCounter++;
        HSSFRow row;
        row = pdfTable.createRow(rowCounter);
        HSSFCell cell6 = row.createCell(6);
        cell6.setCellValue(getString(R.string.total_amount));
        cell6.setCellStyle(defaultDataStyle);
        HSSFCell cell = row.createCell(7);
        cell.setCellStyle(evenDataStyle);
        HSSFCell cell8 = row.createCell(8);
        cell8.setCellStyle(oddDataStyle);
        cell8.setCellValue(companyProfile.getSettings().getCurrencyCode() + " "
                + formatter.formatPrice(totalAmount));
        CellRangeAddress celrange2 = new CellRangeAddress(rowCounter, rowCounter, 6, 7);
        pdfTable.addMergedRegion(celrange2);
        return rowCounter;
    }

    /**
     * Columns 0 and 2 are left untouched; every other column from 1 to 8 gets defaultDataStyle.
     */
    private void applyStyleToRow(HSSFCellStyle defaultDataStyle, HSSFRow row) {
        row.createCell(1).setCellStyle(defaultDataStyle);
        row.createCell(3).setCellStyle(defaultDataStyle);
        row.createCell(4).setCellStyle(defaultDataStyle);
        row.createCell(5).setCellStyle(defaultDataStyle);
        row.createCell(6).setCellStyle(defaultDataStyle);
        row.createCell(7).setCellStyle(defaultDataStyle);
        row.createCell(8).setCellStyle(defaultDataStyle);
    }
    /**
     * Splits n into digit groups from the right: the last two digits, then one digit, then two
     * digits for each of cases 3 to 5. Each non-zero higher group is preceded by its scaleNames
     * entry. For example, 123456 is handled as 56 (with "and", because n > 100), then 4, then 23,
     * then 1, and the loop ends when n reaches 0. An input of 0 never enters the loop and returns
     * "".
     */
    public String numberToWords(int n) { // n -> number to be converted to words
        wordBuffer = "";
        for (int i = 1; n != 0;) {
            switch (i) {
                case 1: {
                    int number = n % 100;
                    printNumberInWords(number);
                    // The n > 100 test runs only in case 1, against the original value. So 100
                    // gets no "and" (the last two digits are 0), while 101 does.
                    if (n > 100 && number != 0)
                        prependWord(getString(R.string.and_)); // append "and" to numbers greater than 100
                    n /= 100; // so that next number can be processed
                    break;
                }
                case 2:
                    if (n % 10 != 0) {
                        int number = n % 10; // number is 0 to 9
                        prependWord(" ");
                        prependWord(scaleNames[i - 2]);
                        prependWord(" ");
                        printNumberInWords(number);
                    }
                    n /= 10;
                    break;
                case 3:
                    if (n % 100 != 0) {
                        int number = n % 100;
                        prependWord(" ");
                        prependWord(scaleNames[i - 2]);
                        prependWord(" ");
                        printNumberInWords(number);

                    }
                    n /= 100;
                    break;
                case 4:
                    if (n % 100 != 0) {
                        int number = n % 100;
                        prependWord(" ");
                        prependWord(scaleNames[i - 2]);
                        prependWord(" ");
                        printNumberInWords(number);

                    }
                    n /= 100;
                    break;
                case 5:
                    if (n % 100 != 0) {
                        int number = n % 100;
                        prependWord(" ");
                        prependWord(scaleNames[i - 2]);
                        prependWord(" ");
                        printNumberInWords(number);
                    }
                    n /= 100;
                    break;
            }
            i++;
        }
        return wordBuffer;
    }

    /**
     * Builds a bold, 14-point, dark-grey text cell from the font at getFontPath() with Identity-H
     * encoding, embedded. f and ff set the top and bottom border widths, and NO_BORDER keeps the
     * left and right sides off.
     */
    private PdfPCell createBorderedCell(String text,float f,float ff){
        Font grey = FontFactory.getFont(getFontPath(),BaseFont.IDENTITY_H,true,14, Font.BOLD,BaseColor.DARK_GRAY);
        PdfPCell cell = new PdfPCell(new Phrase(text,grey));
        cell.setBorder(PdfPCell.NO_BORDER);
        cell.setPaddingBottom(6);
        cell.setUseVariableBorders(true);
        cell.setBorderWidthTop(f);
        cell.setBorderWidthBottom(ff);
        cell.setBorderColor(new CMYKColor(0,13,87,3));
        return cell;
    }

    /**
     * Adds the PDF sections in reading order: a title, the content from buildPdfContent, the
     * address table, the item table, the amount in words beside the totals, the comment and
     * signature row, and a centred thank-you line. path is used as the font file for the thank-you
     * line.
     */
    private void writeSalesOrderPdf(Document document, String path, Font catFont, Font catFont0, Font catFont1, Font redFont,
                         Font subFont, Font smallBold,Font catFont2,Font blackFont,Font blackFont1,Font grayFont,Font statusFont,Font statusFont1) throws DocumentException, IOException {
        // Header

        PdfPTable table0 = new PdfPTable(1);
        table0.setWidthPercentage(100);
        PdfPCell cell4 ;
        cell4 = createHeaderCell(getString(R.string.Sales_order),1,1);
        table0.addCell(cell4);
        document.add(table0);


        // Constructing the gateway needs getActivity(), so this must run while the fragment is
        // attached.
        DataGateway itemdb = new DataGateway(getActivity());

        buildPdfContent(document, itemdb, catFont2, subFont, catFont1, catFont);

        PdfPTable tableAddressDetail = new PdfPTable(3);
        PdfPTable tableAddress = buildAddressTable(catFont2, catFont1);
        document.add(tableAddress);

        // ========== Add Items in document ==========
        PdfPTable table = new PdfPTable(3);
        PdfPTable tableItems;

        // getShowUnitOfMeasurement() picks between two families of item tables, and getShowProductCode() or getShowBarcode() picks the detailed
        // variant within each, giving four possible layouts.
        if (configRecord.getShowUnitOfMeasurement()) {
            if (configRecord.getShowProductCode() || configRecord.getShowBarcode()) {
                tableItems = buildPdfTable(redFont, grayFont, "isNoTax");
            } else {
                tableItems = createItemsTable(redFont, grayFont, "isNoTax");
            }
        } else {
            if (configRecord.getShowProductCode() || configRecord.getShowBarcode()) {
                tableItems = createItemsTable2(redFont, grayFont,"isNoTax");
            } else {
                tableItems = createProductTable(redFont, grayFont,"isNoTax");
            }
        }
        tableItems.setSpacingAfter(2f);
        document.add(tableItems);


        // ========== Add total in words and totals in document ==========
        Paragraph paragraph = new Paragraph();
        paragraph.setSpacingAfter(2f);
        // A PdfPTable only renders complete rows, so this two-column table must receive both
        // cells: the amount in words from addTotalInWords and then the nested totals table.
        PdfPTable table1 = new PdfPTable(2);
        table1.setWidthPercentage(100);
        addTotalInWords(table1, catFont1, redFont, catFont);
        PdfPTable mainTableTitle = new PdfPTable(2);
        PdfPTable pdfPTableTotal = buildTotalsTable(catFont, catFont0, subFont, smallBold, blackFont, blackFont1, statusFont, statusFont1);

        table1.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
        table1.addCell(pdfPTableTotal);

        paragraph.add(table1);
        document.add(paragraph);

        // ========== Comment and signature as table ==========
        addCommentRow(document, path, itemdb, catFont1, catFont);

        Font font_risize_top = FontFactory.getFont(path, BaseFont.IDENTITY_H, true, 13, Font.BOLD, BaseColor.BLACK);
        Paragraph prg_facebook = new Paragraph(getString(R.string.thank_you), font_risize_top);
        prg_facebook.setAlignment(Element.ALIGN_CENTER);

        document.add(prg_facebook);

    }

    /**
     * Builds a five-column item table with relative widths 1:2:2:2:2, one header cell per column,
     * then the item rows from addItemRows, then a blank spacer spanning all five columns. A
     * DocumentException is caught, and the table is returned with whatever was added before it.
     */
    private PdfPTable createProductTable(Font catFont, Font catFont1,String isNoTax) {
        PdfPTable details = new PdfPTable(5);
        try {
            details.setWidthPercentage(100);
            details.setWidths(new int[]{1, 2, 2, 2, 2});
            PdfPCell detailsCell1;
            detailsCell1 = createHeaderCell("#", 1, 6f, 0f, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), 5);
            details.addCell(detailsCell1);
            detailsCell1 = createHeaderCell(getString(R.string.product_name_head), 1, 6f, 0f, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT);
            details.addCell(detailsCell1);
            detailsCell1 = createHeaderCell(getString(R.string.qty_hint), 1, 6f, 0f, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT);
            details.addCell(detailsCell1);
            detailsCell1 = createHeaderCell(getString(R.string.price), 1, 6f, 0f, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT);
            details.addCell(detailsCell1);
            detailsCell1 = createHeaderCell(getString(R.string.amount), 1, 6f, 0f, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT);
            details.addCell(detailsCell1);

            addItemRows(details, catFont, catFont1,isNoTax);
            //Add an empty row
            details.addCell(createHeaderCell(" ", 5, 0f, 0f, 1, BaseColor.WHITE, Element.ALIGN_LEFT));

        } catch (DocumentException e) {

        }
        return details;
    }



       /**
        * Builds a full-width table with two equal columns: the comment on the left and the
        * signature block on the right. When there is neither a comment nor getShowFirmSignature(), an empty table
        * is added so the paragraph's 5-point spacing still appears.
        */
       private void addCommentRow(Document document, String path, DataGateway db, Font redFont, Font catFont1) throws DocumentException, IOException {
        Paragraph preface12 = new Paragraph();
        preface12.setSpacingAfter(5f);
        PdfPTable lastCommentRow = new PdfPTable(2);
        lastCommentRow.setWidthPercentage(100);
        lastCommentRow.setWidths(new int[]{2, 2});

        if (commentField.getText().toString() != null && !commentField.getText().toString().trim().equals("")|| configRecord.getShowFirmSignature()) {
            // This inner check also rejects the literal "null", which the outer condition lets
            // through. In that case the left cell is blank.
            if (commentField.getText().toString() != null && !commentField.getText().toString().trim().equals("") && !commentField.getText().toString().trim().equals("null")) {
                Phrase caption = new Phrase();
                caption.add(new Chunk(getString(R.string.comment), redFont));
                caption.add(new Chunk(" "+commentField.getText().toString().trim(), catFont1));

                lastCommentRow.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
                lastCommentRow.addCell(caption);
            } else {
                lastCommentRow.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
                lastCommentRow.addCell("");

            }
            if (configRecord.getShowFirmSignature()) {
                addSignatureCell(lastCommentRow, db, redFont);

            } else {
                // An empty cell fills the right column when there is no signature, which completes
                // the two-cell row so it renders.
                lastCommentRow.addCell("");
            }

            preface12.add(lastCommentRow);
            document.add(preface12);

        } else {
            lastCommentRow.getDefaultCell().setBorder(PdfPCell.NO_BORDER);

            preface12.add(lastCommentRow);
            document.add(preface12);

        }



    }
    /**
     * Adds one cell to pdfPTable holding a nested two-column table with widths 2:5. That table
     * takes 40% of the cell width, is right-aligned, and holds the "signature" label next to the
     * image or a blank. The same table that was passed in is returned.
     */
    private PdfPTable addSignatureCell(PdfPTable pdfPTable,DataGateway db,Font redFont) throws DocumentException, IOException{
        PdfPTable signTable = new PdfPTable(2);
        signTable.setWidthPercentage(40);
        signTable.setWidths(new int[]{2, 5});
        signTable.setHorizontalAlignment(Element.ALIGN_RIGHT);
        PdfPCell cell1 = createTextCell(getString(R.string.signature), 0, 2, 0, redFont);
        signTable.addCell(cell1);
        if (db.getCurrentUom().getSignaturePath() != null && !db.getCurrentUom().getSignaturePath().equals("")) {
            Image signImg = Image.getInstance(db.getCurrentUom().getSignaturePath());
            // The image is scaled to its pixel size times its DPI divided by 2; for example, 200
            // px at 72 dpi becomes 7200 points wide. createImageCell then builds the cell with fit
            // set to true, so the final size follows the column width.
            signImg.scaleAbsolute(new Float(signImg.getWidth()
                            * signImg.getDpiX() / 2).floatValue(), new Float(
                            signImg.getHeight() * signImg.getDpiY() / 2)
                            .floatValue());
            PdfPCell signaCell = createImageCell(signImg, 3, 0, 2, 0);
            signTable.addCell(signaCell);
        } else {
            cell1 = createTextCell("", 0, 2, 0, redFont);
            signTable.addCell(cell1);
            signTable.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
        }
        pdfPTable.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
        pdfPTable.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
        pdfPTable.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
        pdfPTable.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
        pdfPTable.addCell(signTable);
        return pdfPTable;
    }
    /**
     * Passing true to PdfPCell makes the image scale to fit the cell. The padding parameters are
     * ordered top, bottom, left, right, so the call (3, 0, 2, 0) means top 3 and left 2.
     */
    private PdfPCell createImageCell(Image img, int paddingTop, int paddingBottom,
                                     int paddingleft, int paddingRight) {
        PdfPCell cell = new PdfPCell(img, true);
        cell.setBorder(PdfPCell.NO_BORDER);
        cell.setPaddingBottom(paddingBottom);
        cell.setPaddingLeft(paddingleft);
        cell.setPaddingTop(paddingTop);
        cell.setPaddingRight(paddingRight);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        return cell;
    }

    /**
     * aligen goes straight to setHorizontalAlignment; the callers pass 0, which is
     * Element.ALIGN_LEFT in iText.
     */
    private PdfPCell createTextCell(String text, int aligen, int paddingLeft,
                                    int paddingRight, Font font) {
        PdfPCell cell = new PdfPCell(new Phrase(text, font));
        cell.setBorder(PdfPCell.NO_BORDER);
        cell.setPaddingLeft(paddingLeft);
        cell.setPaddingRight(paddingRight);
        cell.setHorizontalAlignment(aligen);
        return cell;
    }
    /**
     * Strips grouping commas from the cart total before spelling it, so "1,250.50" becomes
     * "1250.50". The resulting phrase is then added as a borderless default cell, the first of the
     * caller's two cells.
     */
    private void addTotalInWords(PdfPTable pdfPTable, Font catFont0, Font catFont, Font redFont) {
        Phrase phrase = new Phrase();
        String totalNumber = orderTotals.getCartAmountTotal();
        Phrase amountPhrase = buildAmountInWords(totalNumber.contains(",") ? totalNumber.replace(",", "") : totalNumber,
                phrase, catFont0, catFont, redFont);
        pdfPTable.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
        pdfPTable.addCell(amountPhrase);
    }

    /*
     * Generates the printable PDF for one sales order with iText and assembles a ledger record for it.
     * The layout is built from several parts: a three-cell header with the company block, logo and
     * purchase details, then a customer, billing and shipping table, then one row per ordered item,
     * then a right-aligned totals block and an amount in words. Nearly every builder reads the shared
     * configRecord flags to decide which rows and columns to add, so configRecord, formatter,
     * companyProfile, itemService, orderRepository and orderTotals must all be set before any builder
     * runs. The order prefix, order number and dates come from fields on this fragment, not from
     * parameters.
     */
    /**
     * Fragment that holds the order state gathered from its views (customer spinner, dates, order
     * number) and the services the PDF builders query; it registers itself as the listener for search,
     * clicks, spinner selection and checkbox changes.
     */
    /**
     * Writes the header as one three-column table. When the company-details flag is set, the cells
     * are address, logo, purchase details, with relative widths 3:2:3 (37.5%, 25%, 37.5% of the
     * page). Otherwise the cells are logo placeholder, address, purchase details, with widths
     * 2:3:3. mediumFont becomes the company-name font in addCompanyAddress and the label font in
     * addPurchaseDetails. regularFont is used for the purchase-detail values.
     */
    private void buildPdfContent(Document document, DataGateway companyProfile,
                                 Font accentFont, Font normalFont, Font mediumFont,
                                 Font regularFont) throws DocumentException, IOException {

        Paragraph docParagraph = new Paragraph();
        PdfPTable headerTable = new PdfPTable(3);
        headerTable.setWidthPercentage(100);
        headerTable.setSpacingBefore(4f);
        headerTable.setSpacingAfter(2f);

        // The column widths must be chosen with the same flag test as the cell order below, so
        // that the wider columns line up with the address and detail blocks.
        if(configRecord.isShowCompanyDetails() && configRecord.isShowCompanyDetails() !=null){
            headerTable.setWidths(new float[]{3.0f, 2.0f, 3.0f});
        }else {
            headerTable.setWidths(new float[]{2.0f, 3.0f, 3.0f});
        }
        // Each branch below adds exactly one cell, so together with addPurchaseDetails the
        // three-column row is complete and gets rendered.
        if(configRecord.isShowCompanyDetails() && configRecord.isShowCompanyDetails() !=null){
            addCompanyAddress(headerTable, companyProfile, accentFont, mediumFont);
        }else {
            addLogoCell(headerTable, companyProfile);
        }
        if(configRecord.isShowCompanyDetails() && configRecord.isShowCompanyDetails() !=null){
            addCompanyLogo(headerTable, companyProfile);
        }else {
            addCompanyAddress(headerTable, companyProfile, accentFont, mediumFont);
        }
        addPurchaseDetails(headerTable, mediumFont, regularFont);
        // The table is wrapped in a Paragraph and then added to the document. Nothing is added
        // until this final step.
        docParagraph.add(headerTable);
        document.add(docParagraph);
    }

    /**
     * Builds a one-column nested table, 50% of its cell's width and right-aligned, and adds it to
     * the header as a single cell. It holds an optional purchase-id row, a date row that is always
     * present and a delivery-date row only when deliveryDate is non-empty.
     */
    private void addPurchaseDetails(PdfPTable table, Font accentFont, Font headerFont) {

        PdfPTable nested = new PdfPTable(1);
        nested.setWidthPercentage(50);
        nested.setHorizontalAlignment(Element.ALIGN_RIGHT);

        if(configRecord.isShowPurchaseId()){
            addLabelValueRow(nested,
                    getString(R.string.purchase_id),
                    "#"+String.valueOf(orderPrefix+orderNumber),
                    accentFont, headerFont);
        }

        String orderDateStr = orderDate;
        // Both branches add the same date row. An empty formatted date therefore prints the label
        // with no value after it.
        if(orderDateStr!=null && !orderDateStr.equals("")){
            addLabelValueRow(nested,
                    getString(R.string.date),
                    orderDateStr,
                    accentFont, headerFont);
        }else {
            addLabelValueRow(nested, getString(R.string.date),
                    orderDateStr,
                    accentFont, headerFont);
        }
        if(deliveryDate != null && !deliveryDate.equals("")){
            addLabelValueRow(nested,
                    getString(R.string.delivery_date_collon),
                    deliveryDate,
                    accentFont, headerFont);
        }
        // When a nested PdfPTable is added, iText wraps it using the table's default cell, so the
        // border is cleared first to keep the block frameless.
        table.getDefaultCell().setBorder(0);
        table.addCell(nested);
    }

    /**
     * Puts the label and value into one phrase, with the value separated by a leading space and
     * set in its own font. The cell's left padding depends on the shared deliveryDate field, not
     * on this row. Every row uses 34 when a delivery date exists and 80 otherwise, which shifts
     * the whole block as one unit.
     */
    private void addLabelValueRow(PdfPTable table, String label, String value,
                                  Font accentFont, Font headerFont) {

        Phrase phrase = new Phrase();
        phrase.add(new Chunk(label, accentFont));
        phrase.add(new Chunk(" " + value, headerFont));
        if(deliveryDate != null && !deliveryDate.equals("")){
            table.addCell(createPhraseCell(phrase, 0, 34));
        }else{
            table.addCell(createPhraseCell(phrase, 0, 80));
        }
    }

    /**
     * Adds exactly one cell to the given table. That cell is a logo table at 20% width when the
     * company-details flag is set and a logo path is present; otherwise it is an empty-string cell
     * that keeps the column count intact. Image loading errors propagate to the caller as
     * IOException or BadElementException.
     */
    private void addLogoCell(PdfPTable companyAddresstable, DataGateway companyProfile) throws BadElementException, IOException {
        PdfPTable logoTable = new PdfPTable(1);
        if(configRecord.isShowCompanyDetails()){
            if(companyProfile.getCompanyInfo().getLogoPath()!=null && !companyProfile.getCompanyInfo().getLogoPath().equals("")){
                logoTable.setWidthPercentage(20);
                logoTable.setHorizontalAlignment(Element.ALIGN_LEFT);

                Image image = Image.getInstance(companyProfile.getCompanyInfo().getLogoPath());

                // The image is scaled to its width times its horizontal DPI divided by 2, and the
                // same for height. For example, a width of 40 at 72 DPI gives 40 × 72 / 2 = 1440.
                float scaleSize =(float)2;
                image.scaleAbsolute(new Float(image.getWidth()*image.getDpiX()/scaleSize), new Float(image.getHeight()*image.getDpiY()/scaleSize));


                logoTable.addCell(createImageCell(image, 0, 3, 3, 3));
                companyAddresstable.getDefaultCell().setBorder(0);
                companyAddresstable.getDefaultCell().setBorder(0);
                companyAddresstable.getDefaultCell().setBorder(0);
                companyAddresstable.getDefaultCell().setBorder(0);
                companyAddresstable.addCell(logoTable);
            }else {
                companyAddresstable.getDefaultCell().setBorder(0);
                companyAddresstable.addCell("");
            }
        }else {
            companyAddresstable.getDefaultCell().setBorder(0);
            companyAddresstable.addCell("");
        }
    }

    /**
     * Adds exactly one nested one-column table to the header. When the flag is set and a company
     * name exists, it stacks the trimmed name in accentFont, then the tax number, contact number
     * and email when present, and always the formatted full address last. Otherwise it adds a
     * single blank cell, so the header row still gets its cell.
     */
    private void addCompanyAddress(PdfPTable table,
                                   DataGateway companyProfile,
                                   Font regularFont,
                                   Font accentFont) {

        PdfPTable addressTable = new PdfPTable(1);

        if(configRecord.isShowCompanyDetails() && configRecord.isShowCompanyDetails() !=null){
            // The company name acts as the gate for the whole block: without it, no tax number,
            // contact or address is printed either.
            if(companyProfile.getCompanyInfo().getCompanyName()!=null && !companyProfile.getCompanyInfo().getCompanyName().equals("")){
                addressTable.setWidthPercentage(50);
                addressTable.setHorizontalAlignment(Element.ALIGN_LEFT);
                PdfPCell companyNameCell = createTextCell(companyProfile.getCompanyInfo().getCompanyName().trim(), 0, 0, 0, accentFont);
                addressTable.addCell(companyNameCell);
                if(companyProfile.getCompanyInfo().getTaxNumber()!=null && !companyProfile.getCompanyInfo().getTaxNumber().equals("")){
                    addressTable.addCell(createCell(companyProfile.getCompanyInfo().getTaxNumber().trim(), 0));
                }
                if(!companyProfile.getCompanyInfo().getContactNumber().equals("")){
                    addressTable.addCell(createCell(String.valueOf(companyProfile.getCompanyInfo().getContactNumber()), 0));
                }
                if(companyProfile.getCompanyInfo().getEmail()!=null && !companyProfile.getCompanyInfo().getEmail().equals("")){
                    addressTable.addCell(createCell(companyProfile.getCompanyInfo().getEmail().trim(), 0));
                }
                addressTable.addCell(createCell(formatFullAddress(companyProfile), 0));
                table.getDefaultCell().setBorder(0);
                table.addCell(addressTable);
            }else {
                addressTable.addCell(createCell("", 0));
                table.getDefaultCell().setBorder(0);
                table.addCell(addressTable);
            }
        }else {
            addressTable.addCell(createCell("", 0));
            table.getDefaultCell().setBorder(0);
            table.addCell(addressTable);
        }
    }

    /**
     * Looks up the attributes for the product's model through itemService and scans all of them
     * for the one named "Short Description". A non-empty value is wrapped in parentheses, so
     * "Cotton" becomes "(Cotton)". A later match overrides an earlier one. If the flag is off or
     * no attribute matches, the value passed in is returned unchanged, and callers pass "".
     */
    private String getShortDescription(ArrayList<SectionGroup> productList, int i, String shortDescription) {
        ArrayList<ProductAttribute> speclist = new ArrayList<>();
        if(configRecord.isShowShortDescription()){
            speclist = itemService.getAttributesFor(productList.get(i).getModel());
            for(int j=0; j<speclist.size(); j++) {
                if (speclist.get(j).getName().equals("Short Description")) {
                    if (speclist.get(j).getValue() != null && !speclist.get(j).getValue().equals("")) {
                        shortDescription = "(" + speclist.get(j).getValue() + ")";
                    } else {
                        shortDescription = "";
                    }
                }
            }

        }
        return shortDescription;
    }

    /**
     * Emits one table row per parsed product: the 1-based serial number, the name with its short
     * description, an optional model/detail cell, quantity, formatted unit rate, an optional
     * additional value and the formatted amount. The number of cells per row changes with the
     * show-model, show-product-detail and show-additional-column flags. The items table's column
     * count must follow the same flags, or cells will spill into the next row.
     */
    private void addItemRows(PdfPTable itemsTable, Font headerFont, Font regularFont, String shortDescription) {
        ArrayList<SectionGroup> productList = parseProductsFromJson();
        for (int i = 0; i < productList.size(); i++) {
            shortDescription = getShortDescription(productList, i, "");
            int rowNumber = i + 1;
            PdfPCell serialCell = createTextCell(String.valueOf(rowNumber), 0, 5, 0, regularFont);
            itemsTable.addCell(serialCell);

            // Fields may hold the literal text "null", so that text is treated the same as a
            // missing value and gets a blank, centered placeholder cell.
            if (productList.get(i).getName() != null && !productList.get(i).getName().equals("null")) {
                addItemCell(itemsTable, productList.get(i).getName(), shortDescription, headerFont, regularFont, 0);
            } else {
                PdfPCell emptyCell = createCell("  ", 1);
                itemsTable.addCell(emptyCell);
            }

            // A single cell carries the model on the first line and the product detail on the
            // second. When neither flag is set, no cell is added, which is why the column count
            // depends on these flags.
            if(configRecord.isShowModel() && configRecord.isShowProductDetail() ){
                addItemCell(itemsTable, productList.get(i).getModel(), itemService.getDescriptionOf(productList.get(i).getModel()), regularFont, regularFont, 2);
            }else if(configRecord.isShowModel()){
                addItemCell(itemsTable, productList.get(i).getModel(), "", regularFont, regularFont, 2);
            }else if(configRecord.isShowProductDetail()){
                addItemCell(itemsTable, "", itemService.getDescriptionOf(productList.get(i).getModel()), regularFont, regularFont, 2);
            }

            if (productList.get(i).getQuantity() != null && !productList.get(i).getQuantity().equals("null")) {
                itemsTable.addCell(createTextCell(productList.get(i).getQuantity(), 2,0,0, regularFont));
            } else {
                PdfPCell emptyAmountCell = createTextCell("  ", 1,0,0, regularFont);
                itemsTable.addCell(emptyAmountCell);
            }

            if (productList.get(i).getUnitRate() != null && !productList.get(i).getUnitRate().equals("null")) {
                // The rate is parsed and then turned back into text before formatting. For
                // example, "12" becomes 12.0, which is passed to formatPrice as "12.0".
                // Non-numeric text throws NumberFormatException and stops the PDF build.
                double unitRate = Double.valueOf(productList.get(i).getUnitRate());
                Log.d("unitRate", productList.get(i).getUnitRate() + "");
                itemsTable.addCell(createTextCell(formatter.formatPrice(String.valueOf(unitRate)), 2,0,0, regularFont));
            } else {
                PdfPCell emptyAmountCell = createTextCell("  ", 1,0,0, regularFont);
                itemsTable.addCell(emptyAmountCell);
            }

            if(configRecord.isShowAdditionalColumn()){
                if (productList.get(i).getAdditionalValue() != null && !productList.get(i).getAdditionalValue().equals("null")) {
                    PdfPCell qtyAmountCell = createTextCell(productList.get(i).getAdditionalValue(), 2,0,0, regularFont);
                    itemsTable.addCell(qtyAmountCell);
                } else {
                    PdfPCell emptyAmountCell = createTextCell(" ", 2,0,0, regularFont);
                    itemsTable.addCell(emptyAmountCell);
                }
            }

            if (productList.get(i).getAmount() != null && !productList.get(i).getAmount().equals("null")) {
                String priceString = productList.get(i).getAmount();
                PdfPCell qtyAmountCell = createTextCell(formatter.formatPrice(priceString), 2,0,3, regularFont);
                itemsTable.addCell(qtyAmountCell);
            } else {
                PdfPCell emptyAmountCell = createTextCell("  ", 1,0,0, regularFont);
                itemsTable.addCell(emptyAmountCell);
            }


        }
    }

    /**
     * The second line is prefixed with a newline so it wraps under the first line inside the same
     * cell, with each line in its own font.
     */
    private void addItemCell(PdfPTable itemsTable, String line1, String line2,
                             Font headerFont, Font regularFont, int align) {

        Phrase itemPhrase = new Phrase();
        itemPhrase.add(new Chunk(line1, headerFont));
        itemPhrase.add(new Chunk("\n" + line2, regularFont));
        itemsTable.addCell(createPhraseCell(itemPhrase, align,0));
    }

    /**
     * Builds a two-column table at 43% of the page width, right-aligned, with relative widths 5:4.
     * The label column therefore gets about 23.9% of the page and the value column about 19.1%.
     * The total-quantity row and the total-amount row are each added only when their flag is set.
     * A DocumentException from setWidths is caught, and the table is returned in any case.
     */
    private PdfPTable buildTotalsTable(Font sectionFont,
                                       Font detailFont,
                                       Font labelFont,
                                       Font valueFont,
                                       Font highlightFont,
                                       Font tableHeaderFont,
                                       Font bodyFont,
                                       Font balanceFont) {

        // The total amount is read from orderTotals before the table is built. It is used only in
        // the total-amount row.
        String amountString = orderTotals.getTotalAmount();

        PdfPTable totalsTable = new PdfPTable(2);
        try{
            totalsTable.setWidthPercentage(43);
            totalsTable.setHorizontalAlignment(Element.ALIGN_RIGHT);
            totalsTable.setWidths(new int[]{5, 4});

            if(configRecord.isShowTotalQuantity()){
                totalsTable.addCell(createTextCell(getString(R.string.total_quantity), 0, 0));
                totalsTable.addCell(createTextCell(orderTotals.getTotalQuantity(), 2, 0));
            }

            if(configRecord.isShowTotalAmount()){
                totalsTable.addCell(createBorderedCell(getString(R.string.total_amount), 0.0f, 1.0f));
                addAmountRow(totalsTable, sectionFont, detailFont, amountString);
            }
        }catch (com.itextpdf.text.DocumentException e){

        }

        return totalsTable;
    }

    /**
     * Converts a decimal amount string to words. The text is split at the decimal point and each
     * part is parsed as an int. A zero fractional part prints only the whole number, so "120.00"
     * becomes the words for 120. Otherwise the result is "<whole> point <fraction>", so "120.50"
     * becomes the words for 120, then "point", then the words for 50. Text with grouping commas,
     * or values beyond int range, throws NumberFormatException.
     */
    private Phrase buildAmountInWords(String amountString, Phrase amountInWords,
                                      Font labelFont, Font parenFont,
                                      Font valueFont) {

        String currencyName = companyProfile.getSettings().getCurrencyName();
        amountString = amountString.replaceAll("(?<=\\.\\d)$", "0"); // "12.5" is 12.50
        if (amountString.contains(".")) {
            // The backslash escape is required because split takes a regex, where an unescaped dot
            // matches any character.
            String[] parts = amountString.split("\\.");
            int wholeNumber = Integer.parseInt(parts[0]);
            int decimalNumber = Integer.parseInt(parts[1]);
            if(decimalNumber ==0){
                String words = numberToWords(wholeNumber);
                return buildAmountPhrase(amountInWords, labelFont, parenFont, valueFont, currencyName, words);
            }else {
                String words = numberToWords(Integer.parseInt(parts[0])) + " point " + numberToWords(Integer.parseInt(parts[1]));
                return buildAmountPhrase(amountInWords, labelFont, parenFont, valueFont, currencyName, words);
            }
        } else {
            int wholeNumber = Integer.parseInt(amountString);
            String words = numberToWords(wholeNumber);
            return buildAmountPhrase(amountInWords, labelFont, parenFont, valueFont, currencyName, words);
        }
    }

    /**
     * Always builds a new phrase of three chunks: the localized label, the currency name in
     * parentheses followed by a colon, and the words preceded by a space. For example, with
     * currency "USD" the middle chunk reads "(USD) :".
     */
    private Phrase buildAmountPhrase(Phrase amountInWords,
                                     Font labelFont,
                                     Font parenFont,
                                     Font valueFont,
                                     String currencyName,
                                     String words) {

        Phrase phrase = new Phrase();
        phrase.add(new Chunk(getString(R.string.amount_in_words), labelFont));
        phrase.add(new Chunk("("+currencyName+") :", parenFont));
        phrase.add(new Chunk(" " + words, valueFont));
        return phrase;
    }

    /**
     * Creates a borderless cell in which align is the iText horizontal alignment (0 left, 1
     * center, 2 right) and the padding is applied only on the left.
     */
    private PdfPCell createPhraseCell(Phrase text, int align, int paddingLeftPx) {
        PdfPCell cell = new PdfPCell(text);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingLeft(paddingLeftPx);
        cell.setHorizontalAlignment(align);
        return cell;
    }

    /**
     * Builds a three-column table with equal widths. It has a header row, a row repeating the
     * customer name in each column, and then a row of contact, billing and shipping text followed
     * by a full-width blank spacer. The contact text joins the company name, phone and email with
     * newlines. For example, no company, phone "555" and email "a@b" gives "555\na@b". The
     * customer is read from the spinner, and assignAddresses must run before the bill and ship
     * strings are built.
     */
    private PdfPTable buildAddressTable(Font regularFont, Font accentFont) {

        PdfPTable addressTable = new PdfPTable(3);
        try {

            addressTable.setWidthPercentage(100);
            addressTable.setWidths(new int[]{2,2,2});
            PdfPCell customerDetailsHeader = createHeaderCell(getString(R.string.customerDetails_table_pdf), 1, 6f, 0f, 0, new CMYKColor(0, 13, 87, 3), 0);
            PdfPCell billingDetailsHeader = createHeaderCell(getString(R.string.billingDetails_table_pdf), 1, 6f, 0f, 0, new CMYKColor(0, 13, 87, 3), 0);
            PdfPCell shippingDetailsHeader = createHeaderCell(getString(R.string.shippingDetails_table_pdf), 1, 6f, 0f, 0, new CMYKColor(0, 13, 87, 3), 0);
            addressTable.addCell(customerDetailsHeader);
            addressTable.addCell(billingDetailsHeader);
            addressTable.addCell(shippingDetailsHeader);

            // The spinner's selected item is cast to Product, so the selection must be valid and
            // must hold a Product instance.
            selectedCustomer = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());

            PdfPCell nameCell = createTextCell(selectedCustomer.getName(), 0, 0, 0, accentFont);
            PdfPCell billingNameCell = createTextCell(selectedCustomer.getName(), 0, 0, 0, accentFont);
            PdfPCell shippingNameCell = createTextCell(selectedCustomer.getName(), 0, 0, 0, accentFont);
            addressTable.addCell(nameCell);
            addressTable.addCell(billingNameCell);
            addressTable.addCell(shippingNameCell);

            String shippingDetails = "";
            if(selectedCustomer.getUnit()!=null && !selectedCustomer.getUnit().equals("")){
                shippingDetails = String.valueOf(selectedCustomer.getUnit());
                if(selectedCustomer.getContactNo()!=null && !selectedCustomer.getContactNo().equals("")){
                    shippingDetails = shippingDetails+"\n"+selectedCustomer.getContactNo();
                }
                if(selectedCustomer.getEmail()!=null && !selectedCustomer.getEmail().equals("")){
                    shippingDetails = shippingDetails+"\n"+selectedCustomer.getEmail();
                }
            }else {
                if(selectedCustomer.getContactNo()!=null && !selectedCustomer.getContactNo().equals("")){
                    shippingDetails = ""+selectedCustomer.getContactNo();
                }
                if(selectedCustomer.getEmail()!=null && !selectedCustomer.getEmail().equals("")){
                    shippingDetails = shippingDetails+"\n"+selectedCustomer.getEmail();
                }
            }

            assignAddresses(selectedCustomer);

            String billDetails = "";
            salesOrder = new MediaItem();
            billDetails = buildAddressPair().first;
            String shipDetails = buildAddressPair().second;

            // orderNumber is unboxed here, so it must be non-null. The repository rows found for
            // this prefix and number are attached to a freshly created salesOrder.
            if(orderRepository.getRowsByKey(orderPrefix, orderNumber.intValue()) != null){
                salesOrder.setPages(orderRepository.getRowsByKey(orderPrefix, orderNumber.intValue()));
            }

            // Whether or not rows were found, the same address row and a three-column blank spacer
            // are appended, so the table always ends in the same way.
            if(salesOrder.getPages().size()>0){
                addAddressRow(addressTable, shippingDetails, billDetails, shipDetails);
                addressTable.addCell(createHeaderCell(" ", 3, 0f,0f, 1, BaseColor.WHITE,0));
            }else {
                addAddressRow(addressTable, shippingDetails, billDetails, shipDetails);
                addressTable.addCell(createHeaderCell(" ", 3, 0f,0f, 1, BaseColor.WHITE,0));
            }
        } catch (com.itextpdf.text.DocumentException e) {
            e.printStackTrace();
        }
        return addressTable;
    }

    /**
     * Scans the customer's addresses and picks out the billing and shipping entries. If two
     * entries have the same type, the later one wins. "billingShippingSame" fills both fields.
     * Other types are ignored. Switching on a String throws NullPointerException when a type is
     * null, so every address needs a type. With no addresses, both fields stay as empty instances.
     */
    private void assignAddresses(Product selectedCustomer) {
        billingAddress = new ProductInfo();
        shippingAddress = new ProductInfo();
        if(selectedCustomer.getAddresses() != null && selectedCustomer.getAddresses().size() > 0){
            for (int i=0; i<selectedCustomer.getAddresses().size(); i++){
                switch (selectedCustomer.getAddresses().get(i).getAddressType()){
                    case "shipping":
                        shippingAddress = selectedCustomer.getAddresses().get(i);
                        break;
                    case "billing":
                        billingAddress = selectedCustomer.getAddresses().get(i);
                        break;
                    case "billingShippingSame":
                        billingAddress = selectedCustomer.getAddresses().get(i);
                        shippingAddress = selectedCustomer.getAddresses().get(i);
                        break;
                }
            }
        }
    }

    /**
     * Builds a cell with a 13pt bold black font loaded from getFontPath, with Identity-H encoding
     * and the font embedded. Calling setUseVariableBorders before setBorderWidthBottom lets the
     * 1pt bottom width switch that side back on after NO_BORDER, so only an accent-colored
     * underline shows. The background is taken from bg, which is white for the spacer row.
     */
    private PdfPCell createHeaderCell(String text, int colspan,
                                      float padBottom, float padRight,
                                      int align, BaseColor bg, int paddingLeft) {

        Font headerFont = FontFactory.getFont(getFontPath(), BaseFont.IDENTITY_H, true, 13, Font.BOLD, BaseColor.BLACK);
        PdfPCell cell = new PdfPCell(new Phrase(text, headerFont));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setColspan(colspan);
        cell.setHorizontalAlignment(align);
        cell.setPaddingBottom(padBottom);
        cell.setPaddingRight(padRight);
        cell.setPaddingLeft(paddingLeft);

        cell.setUseVariableBorders(true);
        cell.setBorderWidthBottom(1f);
        cell.setBorderColor(new CMYKColor(0, 13, 87, 3));
        cell.setBackgroundColor(bg);
        return cell;
    }

    /**
     * Works like the header cell but right-aligned. The top and bottom rule widths are chosen by
     * the caller, and a width of 0 leaves that side off. For example, topW 0 with bottomW 1 draws
     * only an underline.
     */
    private void addBorderedCell(PdfPTable table, Phrase phrase,
                                 float topW, float bottomW) {

        PdfPCell cell = new PdfPCell(phrase);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell.setPaddingBottom(6f);
        cell.setUseVariableBorders(true);
        cell.setBorderWidthTop(topW);
        cell.setBorderWidthBottom(bottomW);
        cell.setBorderColor(new CMYKColor(0, 13, 87, 3));
        table.addCell(cell);
    }


    /**
     * Overload used by the totals rows. It always uses a 13pt bold dark-gray font, sets only the
     * bottom padding and draws no border.
     */
    private PdfPCell createTextCell(String text, int align, int paddingBottomPx) {
        Font headerFaceFont = FontFactory.getFont(getFontPath(), BaseFont.IDENTITY_H, true, 13, Font.BOLD, BaseColor.DARK_GRAY);

        PdfPCell cell = new PdfPCell(new Phrase(text, headerFaceFont));
        cell.setPaddingBottom(paddingBottomPx);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(align);
        return cell;
    }

    /**
     * Always adds exactly three cells, for contact, billing and shipping in that order, so it
     * fills one full row of the address table. Null values and the literal text "null" become a
     * single-space placeholder. The first placeholder is left-aligned and the other two are
     * centered.
     */
    private void addAddressRow(PdfPTable table,
                               String shippingDetails,
                               String billDetails,
                               String shipDetails) {

        if(shippingDetails!=null && !shippingDetails.equals("null")){
            PdfPCell cell = createCell(shippingDetails, 0);
            table.addCell(cell);
        }else {
            PdfPCell cell = createCell(" ", 0);
            table.addCell(cell);
        }
        if(billDetails!=null && !billDetails.equals("null")){
            PdfPCell cell = createCell(billDetails, 0);
            table.addCell(cell);
        }else {
            PdfPCell cell = createCell(" ", 1);
            table.addCell(cell);
        }
        if(shipDetails!=null && !shipDetails.equals("null")){
            PdfPCell cell = createCell(shipDetails, 0);
            table.addCell(cell);
        }else {
            PdfPCell cell = createCell(" ", 1);
            table.addCell(cell);
        }
    }


    /**
     * Builds a list that holds exactly one automatic ("Auto") commission entry for the order: the
     * cart's commission total and the order amount, an empty one stored as "0". The date is
     * reformatted to the default format, the customer name is the selected customer's name, and
     * the currency name comes from the company settings.
     */
    private ArrayList<ContactCard> buildLedgerEntries(String orderSheetId, Integer orderId) {
        String balance = orderTotals.getCartCommissionTotal().equals("") ? "0" : orderTotals.getCartCommissionTotal();
        String totalAmount = orderTotals.getTotalAmount().equals("") ? "0" : orderTotals.getTotalAmount();

        ArrayList<ContactCard> ledgers = new ArrayList<>();
        ContactCard newLedger = new ContactCard();
        newLedger.setTotalAmount(balance);
        newLedger.setOrderSheetId(orderSheetId);
        newLedger.setOrderId(orderId);
        newLedger.setDate(formatter.reformatToDefault(orderDate));
        newLedger.setCustomerName(((Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition())).getName());
        newLedger.setOrderAmount(totalAmount);
        newLedger.setCalcType("Auto");
        newLedger.setCurrency(companyProfile.getSettings().getCurrencyName());

        ledgers.add(newLedger);
        return ledgers;
    }

    /**
     * Reports whether any entry matches both the item name and the barcode, stopping at the first
     * match. An empty list returns false. Each entry's name and barcode must be non-null, because
     * equals is called on them.
     */
    private Boolean containsEntry(ArrayList<CatalogNode> list, String itemName, String barcode) {
        Boolean isAlreadyAdded = false;
        for (int i = 0; i < list.size(); i++) {
            CatalogNode data = list.get(i);
            if (data.getAlias().equals(itemName) && data.getLabel().equals(barcode)) {
                isAlreadyAdded = true;
                break;
            }
        }
        return isAlreadyAdded;
    }

    /*
     * Turns a JSON shopping cart into order item records with signed stock-change entries, checks
     * requested quantities against an inventory list, builds comma-joined address strings, and
     * connects to a chosen Bluetooth device for output. Cart rows come from orderTotals as a
     * JSONArray, and buildOrderItems turns each row into a CatalogNode, asking applyStockDeduction for
     * its stock entry. That entry comes from matching against cartItems and, when an order is edited,
     * the items orderRepository already holds. checkStockAvailability walks the same cart and
     * inventory lists to decide whether quantities fit. The Bluetooth dialog stores the picked device
     * in a static field, and BluetoothConnectTask opens the static socket and the stream fields from
     * it.
     */
    /**
     * Most helpers read shared fields that must already be set: configRecord starts as null but is
     * dereferenced for every cart row, and cartItems, stockDeductMode and orderRepository are used
     * without null checks.
     */
    String labelText;
    private ProductInfo reportBuilder;
    public ImageView firstImageView;
    public ImageView secondImageView;
    private Button firstButton;
    private Button secondButton;

    /**
     * Builds one CatalogNode per cart row, or an empty list when the cart is null or empty. All
     * parsing sits in one try block, so a bad row, for example product_qty "abc" in the second of
     * three rows, ends the loop and returns only the rows built before it. When isModification is
     * true the saved items are loaded first so the stock entry can reflect the change in quantity.
     */
    private ArrayList<CatalogNode> buildOrderItems(String ledgerId, Integer orderSeq, Boolean isModification) {
        ArrayList<CatalogNode> items = new ArrayList<CatalogNode>();
        ArrayList<CatalogNode> oldItems = new ArrayList<CatalogNode>();

        JSONArray cartItemsJson = orderTotals.getCartItems();
        if (isModification){
            oldItems = orderRepository.getItemsByName(ledgerId,orderSeq);
        }

        if (cartItemsJson != null && cartItemsJson.length() > 0) {
            try {
                Double productAmount = 0.0;
                for (int i = 0; i < cartItemsJson.length(); i++) {
                    CatalogNode item = new CatalogNode();
                    JSONObject jsonObject = cartItemsJson.getJSONObject(i);

                    String productName = jsonObject.getString("product_ShortName");
                    String productCode = jsonObject.getString("product_code");
                    String productAmt = jsonObject.getString("product_amount");
                    // Parsed as given, with no comma stripping, so a value Double.parseDouble
                    // rejects lands in the catch below.
                    Double productQty = Double.parseDouble(jsonObject.getString("product_qty"));
                    Double productCommission = Double.parseDouble(jsonObject.getString("product_comm"));
                    // An empty product_rate becomes 0.0 instead of throwing.
                    Double productRate = ((jsonObject.getString("product_rate").equals("")) ? 0.0 : Double.parseDouble(jsonObject.getString("product_rate")));

                    // Runs before the setters below and may return the same item with only its
                    // stock entry set; the remaining fields are then filled in on that object.
                    item = applyStockDeduction(isModification, oldItems, item, productName, productCode, productQty);

                    Double totalWeight = Double.parseDouble(jsonObject.getString("total_weight"));
                    Double totalVolume = Double.parseDouble(jsonObject.getString("total_volume"));
                    String unitofmeasure = jsonObject.getString("unit_of_measurement");

                    item.setKeyword(productAmt);
                    item.setRank(orderSeq);
                    item.setTag(ledgerId);
                    item.setLabel(productName);
                    item.setRatio(productRate);
                    item.setAlias(productCode);
                    item.setScale(productQty);
                    item.setWidth(totalWeight);
                    item.setHeight(totalVolume);
                    item.setName(unitofmeasure);
                    // Commission is stored only when the config flag allows it; otherwise 0.0 is
                    // written so the item never keeps a stale value.
                    if(configRecord.getFlagP()){
                        item.setPrice( productCommission);
                    }else{
                        item.setPrice(0.0);
                    }
                    items.add(item);
                }
            } catch (Exception e) {
                Log.d("JSONException", e + "");
            }
        }
        return items;
    }

    // Sets the stock change entry of an order item
    private CatalogNode applyStockDeduction(Boolean isModification, ArrayList<CatalogNode> oldItems, CatalogNode item, String productName, String productCode, Double productQty) {


        // Only the first inventory entry whose code and name both match is used, because of the
        // break below. If no entry matches, the item is returned with no stock entry. Entries are
        // a sign followed by a Double as text, so editing 3 to 5 gives "-2.0" and editing 5 to 3
        // gives "+2.0".
        for (int i = 0; i < cartItems.size(); i++) {
            String productCodeInventory = cartItems.get(i).getNote();
            String productNameInventory = cartItems.get(i).getProductName();
            Double productQtyInventory = cartItems.get(i).getStockQuantity();

            if (productCodeInventory.equals(productCode) && productNameInventory.equals(productName)) {

                if (isModification) {
                    //if modification, if we have purchase quantity then we make entry like +4 (4 is deducted amount , '+' shows we return stock to inventory)
                    //or -4 (4 is deducted amount , '-' shows we remove some stock items from inventory)
                    for (int k = 0; k < oldItems.size(); k++) {
                        CatalogNode mCNode = oldItems.get(k);
                        Double oldQuantity = mCNode.getScale();
                        // A saved line for the same product exists, so its stored value from getTag()
                        // is carried over before the sign is worked out.
                        if (productCodeInventory.equals(mCNode.getAlias()) && productNameInventory.equals(mCNode.getNote())) {
                            item.setTag(mCNode.getTag());
                            // In the no-deduct mode the entry depends only on the flag and the new
                            // quantity, and the loop keeps going over the other saved items
                            // instead of returning.
                            if (stockDeductMode.equals("stock_not_deduct")) {
                                if (configRecord.getManageInventory()) {
                                    item.setText("+0");
                                } else {
                                    item.setText("-" + productQty);
                                }

                            } else {
                                // Unchanged quantity, for example 4 before and 4 now: "-0" under
                                // the flag, otherwise "-4.0".
                                if (productQty.equals(oldQuantity)) {
                                    if (configRecord.getManageInventory()) {
                                        item.setText("-0");
                                    } else {
                                        item.setText("-" + productQty);
                                    }
                                    return item;
                                } else if (!(productQty.equals(oldQuantity)) && (productQty > (oldQuantity))) {
                                    // Quantity went up, for example 3 to 5, so only the difference
                                    // 2.0 is recorded as removed from stock.
                                    Double orignalQty = productQty - oldQuantity;
                                    Double updateProductQty = productQtyInventory - orignalQty;
                                    productQtyInventory = updateProductQty;
                                    item.setText("-" + orignalQty);
                                    return item;
                                } else if (!(productQty.equals(oldQuantity)) && (oldQuantity > productQty)) {
                                    // Quantity went down, for example 5 to 3, so the difference
                                    // 2.0 is recorded with "+" as returned to stock.
                                    Double addToInventory = oldQuantity - productQty;
                                    Double updateProductQuantity = (productQtyInventory + addToInventory);
                                    productQtyInventory = updateProductQuantity;
                                    item.setText("+" + addToInventory);
                                    return item;
                                }
                            }
                        } else {
                            // The current saved item is a different product; if the product
                            // appears nowhere among the saved items it is a line added during the
                            // edit, and it gets the same entry a new order would. If the saved
                            // list is empty this loop never runs and no entry is set.
                            if(!containsEntry(oldItems,productCodeInventory,productNameInventory)){
                                if (configRecord.getManageInventory()) {
                                    item.setText("+0");
                                } else {
                                    item.setText("-" + productQty);
                                }
                            }

                        }
                    }

                } else {
                    // New order: for example, a quantity of 4 gives "-4.0", or "+0" when the flag
                    // is on.
                    if (configRecord.getManageInventory()) {
                        item.setText("+0");
                    } else {
                        item.setText("-" + productQty);
                    }
                }
                break;
            }
        }
        return item;
    }

    // Adds the billing and shipping address lines of an order to the text
    private String appendAddresses(String displayText, Product orders) {
        // loadAddresses is expected to leave address and billingText non-null for orders.getBrand(); each
        // one is added on its own line after a localized label only when it is not blank, which
        // needs the fragment to be attached for getActivity().
        loadAddresses(orders.getBrand());
        if (!this.address.trim().equals("")) {
            displayText = displayText + "\n" + getActivity().getString(R.string.billing_address_order_detail) + " " + this.address;
        }
        if (!this.billingText.trim().equals("")) {
            displayText = displayText + "\n" + getActivity().getString(R.string.shipping_address_order_detail) + " " + this.billingText;
        }
        return displayText;
    }

    /**
     * Joins the non-blank parts getBrand, getCategory, getThumbUrl, getImageUrl and getPrice of each
     * address, in that order, with plain commas. A non-blank getBrand() replaces the field; each
     * later part is appended after a comma unless the field is still blank. For example, brand
     * "12 Road", category blank, thumb URL "Pune" gives "12 Road,Pune". If getBrand() is blank the
     * field keeps its old text and later parts are appended to it. Null or blank parts
     * are skipped, but the field itself must be non-null.
     */
    private void setAddressLines(ProductInfo sellerAddr, ProductInfo shippingAddr) {

        if (sellerAddr != null) {
            if (sellerAddr.getBrand() != null && !sellerAddr.getBrand().trim().equals("")) {
                this.address = sellerAddr.getBrand();
            }
            if (sellerAddr.getCategory() != null && !sellerAddr.getCategory().trim().equals("")) {
                if (this.address.trim().equals("")) {
                    this.address = sellerAddr.getCategory();
                } else {
                    this.address = this.address + "," + sellerAddr.getCategory();
                }
            }
            if (sellerAddr.getThumbUrl() != null && !sellerAddr.getThumbUrl().trim().equals("")) {
                if (this.address.trim().equals("")) {
                    this.address = sellerAddr.getThumbUrl();
                } else {
                    this.address = this.address + "," + sellerAddr.getThumbUrl();
                }
            }
            if (sellerAddr.getImageUrl() != null && !sellerAddr.getImageUrl().trim().equals("")) {
                if (this.address.trim().equals("")) {
                    this.address = sellerAddr.getImageUrl();
                } else {
                    this.address = this.address + "," + sellerAddr.getImageUrl();
                }
            }
            if (sellerAddr.getPrice() != null && !sellerAddr.getPrice().trim().equals("")) {
                if (this.address.trim().equals("")) {
                    this.address = sellerAddr.getPrice();
                } else {
                    this.address = this.address + "," + sellerAddr.getPrice();
                }
            }
        }


        // Shipping parts go through the same scheme, but into billingText.
        if (shippingAddr != null) {
            if (shippingAddr.getBrand() != null && !shippingAddr.getBrand().trim().equals("")) {
                this.billingText = shippingAddr.getBrand();
            }
            if (shippingAddr.getCategory() != null && !shippingAddr.getCategory().trim().equals("")) {
                if (this.billingText.trim().equals("")) {
                    this.billingText = shippingAddr.getCategory();
                } else {
                    this.billingText = this.billingText + "," + shippingAddr.getCategory();
                }
            }
            if (shippingAddr.getThumbUrl() != null && !shippingAddr.getThumbUrl().trim().equals("")) {
                if (this.billingText.trim().equals("")) {
                    this.billingText = shippingAddr.getThumbUrl();
                } else {
                    this.billingText = this.billingText + "," + shippingAddr.getThumbUrl();
                }
            }
            if (shippingAddr.getImageUrl() != null && !shippingAddr.getImageUrl().trim().equals("")) {
                if (this.billingText.trim().equals("")) {
                    this.billingText = shippingAddr.getImageUrl();
                } else {
                    this.billingText = this.billingText + "," + shippingAddr.getImageUrl();
                }
            }
            if (shippingAddr.getPrice() != null && !shippingAddr.getPrice().trim().equals("")) {
                if (this.billingText.trim().equals("")) {
                    this.billingText = shippingAddr.getPrice();
                } else {
                    this.billingText = this.billingText + "," + shippingAddr.getPrice();
                }
            }
        }


    }

    // Set customer Address
    private void setCustomerAddressLines(OrderAddress customerAddr, OrderAddress customerShipping) {
        // Uses the same join as setAddressLines, with the part order a, b, h, f, c: customer parts
        // go into currencyCode, and customer shipping parts go into customerShippingAddress.
        if (customerAddr != null) {
            if (customerAddr.getAddress() != null && !customerAddr.getAddress().trim().equals("")) {
                this.currencyCode = customerAddr.getAddress();
            }
            if (customerAddr.getCity() != null && !customerAddr.getCity().trim().equals("")) {
                if (this.currencyCode.trim().equals("")) {
                    this.currencyCode = customerAddr.getCity();
                } else {
                    this.currencyCode = this.currencyCode + "," + customerAddr.getCity();
                }
            }
            if (customerAddr.getZipCode() != null && !customerAddr.getZipCode().trim().equals("")) {
                if (this.currencyCode.trim().equals("")) {
                    this.currencyCode = customerAddr.getZipCode();
                } else {
                    this.currencyCode = this.currencyCode + "," + customerAddr.getZipCode();
                }
            }
            if (customerAddr.getState() != null && !customerAddr.getState().trim().equals("")) {
                if (this.currencyCode.trim().equals("")) {
                    this.currencyCode = customerAddr.getState();
                } else {
                    this.currencyCode = this.currencyCode + "," + customerAddr.getState();
                }
            }
            if (customerAddr.getCountry() != null && !customerAddr.getCountry().trim().equals("")) {
                if (this.currencyCode.trim().equals("")) {
                    this.currencyCode = customerAddr.getCountry();
                } else {
                    this.currencyCode = this.currencyCode + "," + customerAddr.getCountry();
                }
            }
        }
        if (customerShipping != null) {
            if (customerShipping.getAddress() != null && !customerShipping.getAddress().trim().equals("")) {
                this.customerShippingAddress = customerShipping.getAddress();
            }
            if (customerShipping.getCity() != null && !customerShipping.getCity().trim().equals("")) {
                if (this.customerShippingAddress.trim().equals("")) {
                    this.customerShippingAddress = customerShipping.getCity();
                } else {
                    this.customerShippingAddress = this.customerShippingAddress + "," + customerShipping.getCity();
                }
            }
            if (customerShipping.getZipCode() != null && !customerShipping.getZipCode().trim().equals("")) {
                if (this.customerShippingAddress.trim().equals("")) {
                    this.customerShippingAddress = customerShipping.getZipCode();
                } else {
                    this.customerShippingAddress = this.customerShippingAddress + "," + customerShipping.getZipCode();
                }
            }
            if (customerShipping.getState() != null && !customerShipping.getState().trim().equals("")) {
                if (this.customerShippingAddress.trim().equals("")) {
                    this.customerShippingAddress = customerShipping.getState();
                } else {
                    this.customerShippingAddress = this.customerShippingAddress + "," + customerShipping.getState();
                }
            }
            if (customerShipping.getCountry() != null && !customerShipping.getCountry().trim().equals("")) {
                if (this.customerShippingAddress.trim().equals("")) {
                    this.customerShippingAddress = customerShipping.getCountry();
                } else {
                    this.customerShippingAddress = this.customerShippingAddress + "," + customerShipping.getCountry();
                }
            }
        }
    }

    /**
     * Returns false as soon as any checked quantity exceeds the matched inventory quantity, and
     * true otherwise. boo is never reset, so once a break leaves an inner loop the false result
     * holds even though the outer loops keep running. Any exception, such as a bad number, is
     * printed and the value reached so far is returned. When isModification is false, saved items
     * for orderPrefix and orderNumber are compared; when it is true, each full cart quantity is
     * compared directly.
     */
    private Boolean checkStockAvailability(Boolean isModification) {
        Boolean boo = true;
        ArrayList<CatalogNode> items = new ArrayList<CatalogNode>();
        try {

            if (!isModification) {
                items = orderRepository.getItemsByName(orderPrefix, orderNumber);
            }

            JSONArray cartItemsJson = orderTotals.getCartItems();
            for (int i = 0; i < cartItemsJson.length(); i++) {

                JSONObject jsonObject = cartItemsJson.getJSONObject(i);
                String productCodeCart = jsonObject.getString("product_code");
                String productNameCart = jsonObject.getString("product_ShortName");
                String strProductQty = jsonObject.getString("product_qty");
                // Thousands separators are removed before parsing, so "1,250" becomes 1250.0.
                if (strProductQty.contains(",")) {
                    strProductQty = strProductQty.replace(",", "");
                }
                Double productQtyCart = Double.parseDouble(strProductQty);

                for (int j = 0; j < cartItems.size(); j++) {
                    InvoiceItem itemInventory = cartItems.get(j);
                    String productCodeInventory = itemInventory.getNote();

                    // The code is compared first and the name only after it, so both must match
                    // before any quantity is checked.
                    if (productCodeInventory.equals(productCodeCart)) {

                        String productNameInventory = itemInventory.getProductName();
                        if (productNameInventory.equals(productNameCart)) {

                            Double productQtyCatalog = itemInventory.getStockQuantity();

                            if (!isModification) {
                                Log.d("isOrderUpdate", "" + isModification);

                                Double stockDeductQty = 0.0;
                                // An empty saved list means nothing is compared on this path.
                                for (int k = 0; k < items.size(); k++) {

                                    String productCodeOrder = items.get(k).getAlias();
                                    String productNameOrder = items.get(k).getNote();


                                    if (productCodeOrder.equals(productCodeCart) && productNameOrder.equals(productNameCart)) {
                                        Double oldQuantity = items.get(k).getScale();
                                        String stockDeductOldValue = items.get(k).getSize();
                                        Log.d("Oldquantity", "" + oldQuantity);
                                        Log.d("Newquantity", "" + productQtyCart);
                                        // Starts from the saved entry, so an unchanged quantity in
                                        // no-deduct mode keeps the old sign unless the condition
                                        // below rewrites it.
                                        String stockDeductQtyCart = stockDeductOldValue;
                                        // Equal quantities: in no-deduct mode a saved entry such
                                        // as "+4.0" with quantity 4 becomes "-4.0" and is checked
                                        // against stock; in deduct mode it becomes "-0" and always
                                        // passes.
                                        if (productQtyCart.equals(oldQuantity)) {

                                            // substring(1) drops the sign, so the saved entry must
                                            // be a sign followed by a number; anything else throws
                                            // and ends the check in the catch.
                                            Double qtyAddedFromOrder = Double.valueOf(stockDeductOldValue.substring(1, stockDeductOldValue.length()));
                                            if (stockDeductMode.equals("stock_not_deduct")) {
                                                if (qtyAddedFromOrder.equals(productQtyCart)) {
                                                    stockDeductQtyCart = "-" + productQtyCart;
                                                }

                                            } else {
                                                stockDeductQtyCart = "-0";
                                            }

                                        } else if (!(productQtyCart.equals(oldQuantity)) && (productQtyCart > (oldQuantity))) {
                                            // An increase from 3 to 5 needs only 2.0 more from
                                            // stock.
                                            stockDeductQtyCart = "-" + (productQtyCart - oldQuantity);
                                        } else if (!(productQtyCart.equals(oldQuantity)) && (oldQuantity > productQtyCart)) {
                                            stockDeductQtyCart = "+" + (oldQuantity - productQtyCart);
                                        }
                                        Log.d("stockDeductQty", "" + stockDeductQtyCart);
                                        Double stockQty = 0.0;
                                        // "+" entries hand stock back and can never fail; "-"
                                        // entries fail when the amount exceeds inventory, for
                                        // example "-2.0" against 1.5 in stock.
                                        if (!(stockDeductQtyCart.equals("")) && (stockDeductQtyCart.contains("+"))) {
                                            stockQty = Double.valueOf(stockDeductQtyCart.substring(1, stockDeductQtyCart.length()));
                                            Log.d("deductAmount", "" + stockQty);
                                        } else if (!(stockDeductQtyCart.equals("")) && (stockDeductQtyCart.contains("-"))) {
                                            Double deductAmount = Double.valueOf(stockDeductQtyCart.substring(1, stockDeductQtyCart.length()));
                                            Log.d("deductAmount", "" + deductAmount);
                                            if (deductAmount > productQtyCatalog) {
                                                boo = false;
                                                break;
                                            }
                                        }
                                    } else {
                                        // The product is not among the saved items, so the whole
                                        // cart quantity must fit in stock.
                                        if (!containsEntry(items, productCodeCart, productNameCart)) {
                                            if (productQtyCart > productQtyCatalog) {
                                                boo = false;
                                                break;
                                            }
                                        }
                                    }
                                }
                            } else {
                                // The full cart quantity is checked against the inventory
                                // quantity, ignoring any saved items.
                                if (productQtyCart > productQtyCatalog) {
                                    boo = false;
                                    break;
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return boo;
    }

    // Loads the order items and tells whether they are added or updated
    public Pair<ArrayList<ContactCard>,String> loadOrderItems(String ledgerId, int orderSeq) {
        ArrayList<ContactCard> items = new ArrayList<ContactCard>();
        String hasLegId = "";
        // "Manual" returns an empty list with an empty tag, an empty commType returns ledger
        // entries tagged "add", and any other value returns amount summaries tagged "update".
        // commType must be non-null.
        if(commType.equals("Manual")){
            // Manual orders load no items
        }else if(commType.equals("")){
            hasLegId = "add";
            items = buildLedgerEntries(ledgerId, Integer.valueOf(orderSeq));
        }else{
            hasLegId = "update";
            items = buildAmountSummaries();

        }
        return  new Pair<ArrayList<ContactCard>, String>(items,hasLegId);
    }

    /**
     * Opens the connection off the main thread. bluetoothDevice and bluetoothAdapter must be set
     * before execute(). The result is true only when connecting and getting both streams finish
     * without an exception.
     */
    public class BluetoothConnectTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {

            /*** CREATING AND INITIALIZE BLUETOOTH IN SOCKET ***/
            Boolean application = false;
            try {
                final UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
                bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(uuid);
                // This replaces the socket from createRfcommSocketToServiceRecord with one from a
                // reflective createRfcommSocket call with argument 1; only this second socket is
                // connected.
                bluetoothSocket = (BluetoothSocket) bluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{Integer.TYPE}).invoke(bluetoothDevice, new Object[]{Integer.valueOf(1)});
                // Discovery is stopped before the blocking connect() call.
                bluetoothAdapter.cancelDiscovery();
                Log.d("aa_mmSocket", "" + bluetoothSocket);
                // Both branches connect and open the same streams; the result is set to true first
                // and only the catch below turns it back to false.
                if (bluetoothSocket.isConnected()) {
                    application =  true;
                    bluetoothSocket.connect();
                    inputStream = bluetoothSocket.getInputStream();
                    printStream = bluetoothSocket.getOutputStream();
                    Log.d("aa_mmSocket", "connected= " + bluetoothSocket.isConnected());
                } else {
                    application = true;
                    bluetoothSocket.connect();
                    inputStream = bluetoothSocket.getInputStream();
                    printStream = bluetoothSocket.getOutputStream();
                }
                Log.d("aa_OutputStream", "" + printStream);
                Log.d("aa_InputStream", "" + inputStream);
            } catch (Exception e) {
                application =  false;
                e.printStackTrace();
                Log.d("aa_ExceptionValue", "" + e.getMessage());
            }
            return application;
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
     * Shows a dialog that cannot be dismissed by a back press or an outside touch, listing the
     * given devices, with MainActivity.instance as its context. Picking a device connects to it
     * and then moves on to sharing fileName.
     */
    private void showBluetoothDialog(final ArrayList<BluetoothDevice> devices, final String fileName) {
        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.dialog_bluetooth_list);
        dialog.getWindow().setLayout(-1, -2);

        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.bluetooth_recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setSmoothScrollbarEnabled(true);
        mLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(mLayoutManager);
        // With no devices no adapter is set, so only the close button is usable.
        if (devices.size() > 0) {
            ItemClickListener clickListener = new ItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {

                    if (v.getId() == R.id.ll_blueTooth) {
                        Log.d("aa_ll_bluetoooth", "clicked= " + R.id.ll_blueTooth);
                        bluetoothDevice = (BluetoothDevice) devices.get(position);
                        // The connect runs off the UI thread; its onPostExecute runs the share
                        // step on the UI thread once the attempt ends; the result is not checked.
                        new BluetoothConnectTask() {
                            @Override
                            protected void onPostExecute(Boolean success) {
                                super.onPostExecute(success);
                                // Runs whether or not the connection succeeded.
                                showShareConfirmation(fileName);
                            }
                        }.execute(new Void[0]);
                        dialog.dismiss();
                    }
                }
            };
            recyclerView.setAdapter(new BluetoothListAdapter(getActivity(), devices, clickListener));
        }
        ((ImageView) dialog.findViewById(R.id.btn_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public boolean onClose() {
        return false;
    }

    // Search filter
    @Override
    public boolean onQueryTextChange(String query) {
        // Filters only when an adapter exists, and always returns false.
        SalesOrderAdapter searchAdapter = productAdapter;
        if (searchAdapter != null) {
            searchAdapter.filterProducts(query);
        }
        return false;
    }

    // Prints two values on a 32-character line, the second one right-aligned
    private void printTwoColumnLine(String strVlaue, String str2Vlaue) {

        Log.d("StrVlaue" + strVlaue, "strLength" + strVlaue.length());
        Log.d("Str2Vlaue" + str2Vlaue, "strLength" + str2Vlaue.length());
        int intSpaceCount = 0;
        int intLengthVal = 0;
        // A first value over 20 characters is split: 20 characters, a new line, then the rest, and
        // the second value is padded against that rest. For example, 25 characters and "10.00"
        // print 20 characters, then 5 characters followed by 22 spaces and "10.00".
        if (strVlaue.length() > 20) {
            String string1 = strVlaue.substring(0, 20);
            Log.d("string1", "" + string1);
            printText(string1);
            printNewLine();
            String string1Remaining = strVlaue.substring(20, strVlaue.length());
            Log.d("string2", "" + string1Remaining);
            printText(string1Remaining);

            intLengthVal = 32 - string1Remaining.length();
            // When the second value does not fit beside the remainder, no padding is added.
            if (intLengthVal > str2Vlaue.length()) {
                intSpaceCount = intLengthVal - str2Vlaue.length();
            } else if (str2Vlaue.isEmpty()) {

            }
            // Creates intSpaceCount NUL characters and turns each into a space, giving the
            // padding.
            String strBlank = new String(new char[intSpaceCount]).replace("\0", " ");
            String string2 = strBlank + str2Vlaue;
            string2.trim();
            printText(string2);

        } else {
            printText(strVlaue);
            // For example, "Total" (5) and "250.00" (6) leave 21 spaces; Math.max keeps the count
            // at zero when the two together exceed 32.
            intLengthVal = Math.max(0, 32 - strVlaue.length() - str2Vlaue.length());
            String strBlank = new String(new char[intLengthVal]).replace("\0", " ");
            printText(strBlank + str2Vlaue);

        }


    }

    // Joins the address parts with commas
    private String formatFullAddress(DataGateway sellerAddressDetails) {

        String fullAddress="";

        // Parts are read from getCurrentUom() in the order address 1, address line 2, city, state,
        // country. Null or blank parts are skipped and
        // the rest are joined with ", ". For example, "", "MG Road", "Pune", "", "India" gives
        // "MG Road, Pune, India".
        String strFirstLine = sellerAddressDetails.getCurrentUom().getAddress1();
        String strSecondLine = sellerAddressDetails.getCurrentUom().getAddressLine2();
        String strCity = sellerAddressDetails.getCurrentUom().getCity();
        String strState = sellerAddressDetails.getCurrentUom().getState();
        String strCountry = sellerAddressDetails.getCurrentUom().getCountry();

        if ((strFirstLine != null) && !(strFirstLine.trim().equals(""))) {
            fullAddress = strFirstLine;
        }
        if ((strSecondLine != null) && !(strSecondLine.trim().equals(""))) {
            if( ! (fullAddress.trim().equals("")) ){
                fullAddress = fullAddress + ", "+ strSecondLine;
            }else{
                fullAddress = strSecondLine;
            }

        }
        if ((strCity != null) && !(strCity.trim().equals(""))) {
            if( ! (fullAddress.trim().equals("")) ){
                fullAddress = fullAddress + ", "+ strCity;
            }else{
                fullAddress = strCity;
            }

        }
        if ((strState != null) && !(strState.trim().equals(""))) {
            if( ! (fullAddress.trim().equals("")) ){
                fullAddress = fullAddress + ", "+ strState;
            }else{
                fullAddress = strState;
            }

        }
        if ((strCountry != null) && !(strCountry.trim().equals(""))) {
            if( ! (fullAddress.trim().equals("")) ){
                fullAddress = fullAddress + ", "+ strCountry;
            }else{
                fullAddress = strCountry;
            }

        }
        // Returns an empty string when every part is blank.
        return fullAddress;
    }
}
