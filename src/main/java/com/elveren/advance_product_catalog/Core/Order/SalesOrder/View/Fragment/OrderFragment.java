/*
 * Shows one sales order on screen and acts on it. bindViews looks up every card, list, label and
 * floating action button inside the inflated rootView and loads the open, close and rotate
 * animations; a click on any row of the order lists refreshes the floating buttons. A snackbar can
 * open a saved order PDF through a FileProvider content URI. Receipt printing runs
 * printIfBluetoothAvailable, then connectAndPrint, then printByConfig, which prints normal and
 * wide receipts once for each copy enabled in salesOrderModel. The printer streams,
 * salesOrderModel and the static Bluetooth, credential and order-number fields are the shared
 * state these steps read.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterViewFlipper;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.cart.storage.CartPreferences;
import app.catalog.core.feature.collection.data.model.CollectionRecord;
import app.catalog.csv.CollectionDbHandler;
import app.store.records.model.ConfigRecord;
import app.catalog.database.LanguagePreferences;
import app.catalog.adapter3.OrderTotalAdapter;
import app.catalog.adapter3.OrderTotalAdapter2;
import app.catalog.model3.Attachment;
import app.catalog.model3.BannerText;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.DisplayStyle;
import app.catalog.model3.MediaItem;
import app.catalog.model3.MediaMetadata;
import sales.order.sheets.OrderSheetManager;
import app.catalog.attribute.model.ProductAttribute;
import app.data.DataGateway;
import app.catalog.core.feature.product.data.sync.ProductSyncManager;
import app.storage.manager.StorageManager;
import app.sheets.sync2.SheetSyncManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.ImageDialogHelper;
import com.elveren.advance_product_catalog.Core.Util.PrinterCommands;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import android.util.Log;
import androidx.appcompat.app.ActionBar;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import catalog.engine.app.base.order.sales.view.adapter.OrderItemsAdapter;
import app.catalog.adapter3.OrderTotalAdapter4;
import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;
import app.customer.sync.CustomerSyncManager;
import app.catalog.core.feature.order.sales.data.model.AddressDetail;
import app.catalog.adapter3.OrderItemAdapter;
import app.catalog.adapter3.OrderSummaryAdapter;
import app.stock.manager.model.InvoiceItem;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.ViewGroup;
import androidx.core.content.ContextCompat;
import app.account.repository.UserRepository;
import app.catalog.adapter3.GalleryAdapter;
import app.model.failed.FailedEntry;
import com.google.api.client.util.ExponentialBackOff;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import java.util.Arrays;
import android.media.MediaScannerConnection;
import catalog.common.app.core.settings.data.model.SalesOrderSettings;
import catalog.common.app.core.subscription.data.SubscriptionRepository;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.CMYKColor;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.util.CellRangeAddress;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import pub.devrel.easypermissions.AfterPermissionGranted;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import android.widget.RadioButton;
import androidx.appcompat.widget.AppCompatRadioButton;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import java.util.Set;
import org.json.JSONException;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import app.session.model.Session2;
import app.catalog.adapter3.OrderUploadFailedAdapter;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Image;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import androidx.core.app.ActivityCompat;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Phrase;
import android.accounts.AccountManager;
import android.content.SharedPreferences;
import com.itextpdf.text.Rectangle;
import app.catalog.adapter3.FormatUtils;
import android.os.AsyncTask;
import app.catalog.adapter3.BluetoothListAdapter;
import java.io.FileInputStream;
import java.util.UUID;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.util.IOUtils;
import rx.subscriptions.CompositeSubscription;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Declared as a View.OnClickListener, so views can register the fragment itself as their click
 * handler instead of separate listener objects.
 */
public class OrderFragment extends Fragment implements View.OnClickListener {
    /**
     * Root of the inflated layout. bindViews searches only inside it, so it must be assigned
     * before bindViews runs or every lookup fails.
     */
    //views
    /**
     * Written to by numberToWords.
     */
    private View rootView;
    private View shadowView;

    /**
     * Line items whose path does not contain "Image"; loadOrderArguments sorts each item into this
     * list or into adjustmentItems.
     */
    ArrayList<Attachment> additionalDetails;
    /**
     * Line items whose path contains "Image".
     */
    //models
    ArrayList<Attachment> adjustmentItems;
    /**
     * Starts empty and is replaced by the item list that validateOrderItems loads.
     */
    /**
     * Replaced with a fresh list from `dbHelper` on every `addItemRows` call, so it holds the
     * items of the last table built.
     */
    private ArrayList<CatalogNode> orderItems2 = new ArrayList<CatalogNode>();
    /**
     * Replaced wholesale by every getShortDescription call that runs the lookup, so it holds only
     * the attributes of the last SKU queried.
     */
    private ArrayList<ProductAttribute> attributeList = new ArrayList<ProductAttribute>();
    /**
     * Tax rows from findItemsByKey; appendTaxLines reads only the entries whose kind contains "TAX".
     */
    private ArrayList<DisplayStyle> orderItems;
    private ArrayList<MediaMetadata> attributeRows;
    private ArrayList<MediaMetadata> productList;
    /**
     * Boxed flag, initialised to false rather than left null.
     */
    /**
     * Set to true by parseSheetResponse as soon as one column has a non-empty label, and never set
     * back to false in this code, so a label row seen once keeps adding one to later row counts.
     */
    Boolean hasLabelColumn = false;

    /**
     * Receipt configuration read by printByConfig. It starts as null and must hold a record before
     * any print is attempted.
     */
    /**
     * Holds the share toggles (firm details, unit, price, totals, quantity, weight, volume) read
     * by buildShareText. It starts null, so it must be assigned before any share text is built.
     */
    /**
     * Starts as null. populateOrderDetails and dispatchOrder call its weight, volume, quantity and
     * stock flags directly, so it must be assigned before either runs.
     */
    /**
     * Export settings read by both file builders: seller details, item layout and notes
     * visibility. It starts as null and must be assigned before createExcelFile or createPdfFile
     * runs.
     */
    /**
     * buildExportText reads the login switch on this record to decide whether the export includes
     * the first stored user's username.
     */
    /**
     * Starts null. `addItemRows` calls `showProductCode()` on it, so it must be assigned before an
     * items table is built.
     */
    /**
     * Starts as null and must be assigned before getShortDescription runs, since getShowProductDescription is
     * called on it without a check; that flag decides whether short descriptions are looked up at
     * all.
     */
    /**
     * Starts null; addCommentSection calls getShowFirmSignature on it, so it must be assigned before that
     * method runs.
     */
    private ConfigRecord salesOrderModel = null;
    String firstLabel;
    private LanguagePreferences languageHelper;
    private CollectionDbHandler collectionDbHandler;
    private CollectionRecord collectionRecord;
    private SheetSyncManager sheetSyncManager;
    /**
     * Supplies the order totals list and the additional label/value details that follow the
     * quantity, weight and volume lines.
     */
    /**
     * Used by buildOrderJson and buildAdditionalInfoJson without being created there.
     * onOrderResponse replaces it with a new OrderSheetManager after a 200 or 201 reply.
     */
    /**
     * Source of per-item tax rows, order receipt rows, order tax rows and the computed tax total,
     * all keyed by `orderPrefix`/`orderNumber`.
     */
    private OrderSheetManager orderRepository2;
    private ProductSyncManager productSyncManager;
    private StorageManager storageManager;
    /**
     * Formats the creation date and every price, weight and volume before printing.
     */
    //utils
    private AppUtils preferenceHelper;
    /**
     * Supplies the order's item lines, looked up by the static prefix and number.
     */
    private CatalogDatabaseHelper dbHelper;
    private CartPreferences cartPreferences;
    private CatalogDatabaseHelper sessionHelper;
    private ImageDialogHelper copyDialogHelper;
    /**
     * getCurrentUom() on this object holds the contact block printed first. When it returns null,
     * the whole block and the rule under it are left out.
     */
    /**
     * Read only for the signature path in addCommentSection; the address helpers open their own
     * DataGateway instead of using this one.
     */
    private DataGateway customerInfo;
    private CompositeSubscription sheetsRequest;

    /**
     * Order header and customer text for the displayed order. These start as null, unlike the next
     * group, which starts with explicit initial values.
     */
    /**
     * Must be non-null when printing because equals is called on it. Both branches of that check
     * print the same id and date line.
     */
    /**
     * Order status. A null or empty value is displayed as "Open". Only "Open" and "Dispatch" are
     * matched when dispatching; any other value, including null, goes to handleDispatchFallback.
     */
    /**
     * Compared against "stock_not_deduct" and "stock_deduct". It chooses both the dispatch branch
     * and how applyStockChanges computes new stock values.
     */
    /**
     * deliveryNote selects the copy path ("manual", "auto" or null), and an orderType of
     * "Dispatch" selects which views are hidden after an export.
     */
    /**
     * Raw order date, passed through preferenceHelper.reformatDate before it is printed.
     */
    /**
     * Reformatted through preferenceHelper.reformatDate and written beside the contact cell in
     * addContactInfoRow.
     */
    private String invoiceNumber, orderDate, orderNote, totalAmount, customerEmail,
            customerNote, orderType, customerAddress, customerId,
            customerName, stockStatus, fontName, companyName, currencySymbol, currencyCode, deliveryDate;
    /**
     * pdfContent does two jobs: it is the text shown in the saved-file snackbar and the file name
     * used to rebuild the PDF's path when that snackbar's View action is tapped.
     */
    /**
     * These strings start empty rather than null so the trim checks in buildShareText can run even
     * when no address text was stored.
     */
    /**
     * File name of the saved spreadsheet; it is shown in the snackbar text and resolved under the
     * app's sales-order Excel folder when the user taps View.
     */
    /**
     * Hold the results of createPdfFile and createExcelFile, which the share dialog stores just
     * before calling showSavedFileSnackbar or showSavedSnackbar.
     */
    /**
     * Compared with "yes" in fillItemRow; any other value, including this empty start value, lets
     * the contact's address be written.
     */
    /**
     * Works like addressLine but for shippingAddress2's subhead, and is also set only in
     * addAddressRow.
     */
    /**
     * Set to "yes" once the comma-joined address has been written; addDeliveryOrStatusRow and
     * addAddressSection check it so the address is not written a second time.
     */
    private String billingNote = "", customerContactNo = "", infoMessage = "", orderPdfName = "",
            pdfContent = "", excelContent = "";
    private String adjustmentText, adjustmentPrice, discountsData,
            pricingTotal, itemTaxData, headerTotalData, footerTotalData;
    /**
     * Compared with "1" in buildShareText to choose product-based tax lines over charge-based
     * ones, so it must be non-null by the time totals are shared.
     */
    /**
     * In `appendTaxLines`, tax lines are only added while this is non-null and not "0".
     */
    private String saveFolderName, productBasedTax;
    private TextView labelView;
    /**
     * Rows of the most recently parsed sheet response; parseSheetResponse counts them to find
     * where the next write must start.
     */
    private JSONArray rowsArray;
    /**
     * Number of occupied sheet rows found by parseSheetResponse (the data rows, plus one for a
     * label row), which becomes the counts argument of uploadSheetRows.
     */
    private int columnCount;
    private JSONArray columnsArray;
    private int endIndex;
    /**
     * Filled from four string-array resources in onCreateView, so they are empty of data until the
     * view has been created.
     */
    private String[] headerLabels;
    private String[] footerLabels;
    /**
     * numberToWords reads entries 0 to 3 as the words placed after each higher place, so this
     * array needs at least four entries before any amount is converted.
     */
    private String[] bluetoothDeviceNames;
    private String[] pairedDeviceNames;

    // Declare views here
    private TextView titleView, totalView, totalText, grandTotalLabel, commentOrderText, dateText, weightText, partyNameText, status_text, billingAddress2, shippingAddress,
            billingAddressLabel, dateText2, discountKeyText, discountValue, shippingKeyText, amountText, volumeText, dateLabel, orderItemQty, customerNameText, orderTotalRows, customerCityText;
    private RecyclerView itemsList, taxList2, itemsRecycler, extraList;
    private LinearLayout buttonLayout, discountLayout, detailsLayout, fabDeleteLayout, contentLayout,
            customerCityLayout, discountLayout2, attachmentLayout, llTaxTotal, itemsLayout,
            actionsLayout, fab2ShareLayout, fab2CopyLayout, fabUploadLayout, llTaxHeader;
    private ImageButton callButton;
    private RelativeLayout buttonLayout2, detailRelativeLayout;
    private NestedScrollView scrollView;
    private LinearLayout actionRow, detailRow, totalDetailLayout, detailLayout;
    private LinearLayout llFabDelete;
    private AdapterViewFlipper itemFlipper;
    private CoordinatorLayout coordinatorLayout;
    private CardView detailsCard, shippingAddressCard, summaryCard, cardProducts, cardSummary, productListCard,
            orderAmountsCard;
    private TextView taxTotalText;
    private FloatingActionButton dispatchButton, fabEdit, fabShare, fabCopy, fabDelete,
            deliveryFab, fab, fab2Share, fab2Delete;
    private Animation fabOpenAnimation, fabCloseAnimation, rotateForwardAnimation, rotateBackwardAnimation;
    /**
     * Open-state flag for the dispatchButton menu: true while its rows are visible. As a boxed
     * Boolean it must be set before toggleActionFabs runs, since unboxing null throws
     * NullPointerException.
     */
    /**
     * Boxed values that stay null until the footer view is clicked, which sets both to true.
     */
    /**
     * Both flags are cleared by hideDetailViews and hideSecondaryViews respectively.
     */
    private Boolean printerReady = false;
    /**
     * Open-state flag for the deliveryFab menu, flipped by toggleBottomFabs. It must be non-null
     * before the first toggle, for the same unboxing reason.
     */
    private Boolean pendingPrint = false;
    private MenuItem deleteMenuItem;
    private MenuItem shareMenuItem;
    private JSONObject orderJson;
    private OrderTotalAdapter2 orderTotalAdapter2;
    private OrderTotalAdapter orderTotalAdapter;
    /**
     * Printer streams. connectAndPrint treats both being non-null as an open printer connection
     * and prints at once; if either is null it asks for a device first.
     */
    /**
     * Holds the socket's output stream after BluetoothConnectTask connects; printTwoColumnLine
     * writes the left-aligned label part directly to it.
     */
    private OutputStream outputStream = null;
    private InputStream inputStream = null;

    /**
     * Billing address printed under the Address label. It is used only when its street is non-null
     * and not blank after trimming; city, state and postal code are then appended without any
     * checks of their own.
     */
    /**
     * buildOrderJson resets both to new BannerText objects on each call and then overwrites them
     * from matching rows. fillAddressCells reads whatever the last call left here.
     */
    /**
     * Its subhead fills the middle address block (columns 3-5), and addAddressRow copies it into
     * addressLine.
     */
    private BannerText billingAddress3;
    private BannerText shippingAddress3;

    /**
     * Order header that feeds the receipt. getSlug is the creation date, getSource and
     * getReference are printed as plain lines, and getPrefix both gates the totals block and
     * supplies the grand amount. getToken is the sub-total or total, and getTag, getRegion and
     * getHeading give quantity, weight and volume.
     */
    /**
     * The loaded order. Its pages hold the addresses, and buildShareText reads dates, customer,
     * currency symbol, totals and comment from its getters.
     */
    /**
     * Order header record: its key picks the starting row offset in the workbook, its token is
     * passed to the totals and amount-in-words rows, and its host value takes part in the
     * comment-section decision.
     */
    /**
     * Header record of the loaded order; most of the String fields below are copied from its
     * getters, and the bundle builders read it directly.
     */
    /**
     * Only formatRowCells reads this, putting getSource() into columns 0, 3 and 6, so it must be
     * set before that method runs.
     */
    /**
     * Order header read by nearly every builder; its getters (key, kind, host, subtitle and
     * others) decide which rows and cells appear.
     */
    /**
     * Supplies customer name, contacts, address list, currency, subtotal, grand total, include-tax
     * flag, delivery date and status; every table builder dereferences it directly.
     */
    private MediaItem salesOrder;
    private int columnNumber;

    /**
     * Click handler for order rows. Each listed view id (product name, product row, tax row or
     * total row) refreshes the floating buttons through updateFabVisibility, and any other id
     * falls through the switch with no effect.
     */
    /**
     * Handed to OrderTotalAdapter4 when the tax list is built.
     */
    /**
     * Handed to OrderItemAdapter so that taps on item rows reach this listener.
     */
    ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View v, int pos) {
            switch (v.getId()) {
                case R.id.item_name:
                    updateFabVisibility();
                    break;

                case R.id.ll_order_detail_product_view:
                    updateFabVisibility();
                    break;

                case R.id.rl_order_detail_product_view:
                    updateFabVisibility();
                    break;

                case R.id.rl_product_tax_view:
                    updateFabVisibility();
                    break;

                case R.id.rl_order_product_tax_view:
                    updateFabVisibility();
                    break;

                case R.id.ll_order_product_tax_view:
                    updateFabVisibility();
                    break;

                case R.id.ll_order_total_view:
                    updateFabVisibility();
                    break;

                case R.id.ll_total_detail_view:
                    updateFabVisibility();
                    break;

            }
        }
    };

    /**
     * Google Sheets OAuth scope for read and write access. It is public, static and not final, so
     * every instance shares one array that any caller could replace.
     */
    public static String[] scopes = { "https://www.googleapis.com/auth/spreadsheets" };
    /**
     * Static, so a single credential is shared by all instances of the fragment and outlives any
     * one of them.
     */
    /**
     * Built in initCredential with the SCOPES above; syncOrderData reads its selected account
     * name, so initCredential must run first.
     */
    /**
     * Static, so one credential is shared by every instance of this fragment; pickGoogleAccount
     * builds its account chooser intent from it, so it must be assigned before that method runs.
     */
    /**
     * Static Google account credential; buildExportText puts its selected account name into the
     * export, or an empty string when no account is selected.
     */
    /**
     * Static, so it is shared by every instance; the share dialog's sync option checks its
     * selected account name to choose between syncing and loading the order count.
     */
    /**
     * Static, so the account chosen in handleActivityResult is shared by every instance of this
     * fragment.
     */
    public static GoogleAccountCredential credential;

    private BluetoothAdapter bluetoothAdapter;

    /**
     * Static connection state. The socket, the chosen device and the progress dialog belong to the
     * class rather than an instance, so a recreated fragment sees the same values.
     */
    /**
     * Static and shared. Each print closes it and sets it back to null, and the streams are closed
     * only while it is non-null, so a print with no socket flushes the stream but leaves it open.
     */
    /**
     * Static, so the connection is shared by every instance of this fragment; BluetoothConnectTask
     * replaces it with a new socket on every run.
     */
    public static BluetoothSocket bluetoothSocket;

    /**
     * Static printer connection shared across instances; onDestroy closes the socket and sets both
     * these fields back to null.
     */
    /**
     * Set by the device dialog just before BluetoothConnectTask runs; the task reads it to create
     * the socket.
     */
    public static BluetoothDevice bluetoothDevice;
    /**
     * Static and shared by every instance; each onCreateView replaces it with a new dialog bound
     * to the current activity.
     */
    /**
     * Static, so one dialog is shared by every instance. onOrderResponse dismisses it only if it
     * is showing.
     */
    public static ProgressDialog progressDialog;
    /**
     * The static order number and prefix are likewise shared by every instance of the fragment.
     */
    /**
     * Static companion to orderPrefix; together they form the lookup key passed to
     * OrderSheetManager and CatalogDatabaseHelper.
     */
    //----------------------Declaration------------------------------------------------------------//
    public static int orderNumber;

    /**
     * Static, so every instance shares one order key. The receipt id is the id label, then ":#",
     * then prefix and number joined directly; for example, prefix "SO" and number 12 give
     * "...:#SO12".
     */
    /**
     * Static, so every instance shares them. Together they key the item, receipt, tax and
     * attachment lookups, so they must hold the current order's values before setupTaxList or
     * buildShareText runs.
     */
    /**
     * Static, so the prefix is shared by every instance and by other code. With orderNumber it is
     * passed to every order, item and tax lookup below, and it forms the title when the order
     * version is 0.
     */
    /**
     * Together with orderNumber, identifies the current order in every database lookup and in the
     * generated file names; both are static, so all instances of this fragment share them.
     */
    /**
     * Static, so it is shared by every instance and holds the series of whichever order was loaded
     * last.
     */
    /**
     * Static prefix and number together identify the order passed to the receipt-row and line-item
     * lookups.
     */
    /**
     * Static, so it is shared by every instance. Together with `orderNumber` it keys every order
     * lookup. With prefix "SO" and number 12, the order id line reads "... #SO12".
     */
    /**
     * Static, so every instance shares it; together with orderNumber it selects the order that
     * every OrderSheetManager query in this class reads, so both must be set before any
     * sheet-building method runs.
     */
    public static String orderPrefix;

    /**
     * Must run after rootView is inflated and while the fragment is attached, because the sheet
     * manager is built from getActivity(). A view id missing from the layout leaves its field
     * null, and later use of that field would fail.
     */
    private void bindViews() {
        orderRepository2 = new OrderSheetManager(getActivity());

        dateLabel = deliveryDateLabel = (TextView) rootView.findViewById(R.id.dd_date_lable);
        dateText = deliveryDateText = (TextView) rootView.findViewById(R.id.dd_date_text);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.cl_sales_order_detail_view);

        customerCityText = (TextView) rootView.findViewById(R.id.sales_customer_city);
        customerCityLayout = (LinearLayout) rootView.findViewById(R.id.ll_sales_customer_city);

        llFabDelete = noteLayout = (LinearLayout) rootView.findViewById(R.id.sale_order_comment);
        callButton = (ImageButton) rootView.findViewById(R.id.btn_Call);
        dateText2 = orderStatusText = (TextView) rootView.findViewById(R.id.order_Status_value);
        buttonLayout2 = quantityLayout = (RelativeLayout) rootView.findViewById(R.id.qty_layout);
        customerNameText = (TextView) rootView.findViewById(R.id.customer_name_text);
        titleView = (TextView) rootView.findViewById(R.id.order_id_text);
        totalView = orderDateText = (TextView) rootView.findViewById(R.id.order_date_text);
        itemsList = (RecyclerView) rootView.findViewById(R.id.order_item_view);
        orderItemQty = quantityText = (TextView) rootView.findViewById(R.id.order_item_qty);
        labelView = (TextView) rootView.findViewById(R.id.order_item_rate);
        commentOrderText = noteText = (TextView) rootView.findViewById(R.id.comment_order);
        grandTotalLabel = noteLabel = (TextView) rootView.findViewById(R.id.note);
        // Views held in local variables here are looked up but not stored in fields, so they can
        // be reached only inside this method.
        Button deleteButton = (Button) rootView.findViewById(R.id.delete_orders);
        Button shareButton = (Button) rootView.findViewById(R.id.share_orders);
        totalText = totalLabel = (TextView) rootView.findViewById(R.id.total);
        contentLayout = additionalAmountLayout = (LinearLayout) rootView.findViewById(R.id.grand_total_layout);
        discountLayout = weightLayout = (LinearLayout) rootView.findViewById(R.id.total_wt);
        orderTotalRows = additionalAmountText = (TextView) rootView.findViewById(R.id.grand_total_text);
        weightText = (TextView) rootView.findViewById(R.id.wt_text);
        itemsLayout = volumeLayout = (LinearLayout) rootView.findViewById(R.id.total_volume);
        volumeText = (TextView) rootView.findViewById(R.id.volume_text);
        billingAddressLabel = billingNameText = (TextView) rootView.findViewById(R.id.billingAddressText);
        status_text = shippingNameText = (TextView) rootView.findViewById(R.id.shippingAddressText);
        partyNameText = (TextView) rootView.findViewById(R.id.phone_number_text);
        billingAddress2 = billingAddressText = (TextView) rootView.findViewById(R.id.billing_address);
        shippingAddress = shippingAddressText = (TextView) rootView.findViewById(R.id.shipping_address);
        detailsLayout = partyLayout = (LinearLayout) rootView.findViewById(R.id.ll_phoneNumberlayout);
        detailsCard = billingAddressCard = (CardView) rootView.findViewById(R.id.cv_order_bill_adress_details);
        shippingAddressCard = (CardView) rootView.findViewById(R.id.cv_order_ship_adress_details);
        cardProducts = (CardView) rootView.findViewById(R.id.cv_order_total);
        totalDetailLayout = taxSection = (LinearLayout) rootView.findViewById(R.id.ll_order_total_detail);
        discountLayout2 = (LinearLayout) rootView.findViewById(R.id.ll_order_total_discount);
        attachmentLayout = (LinearLayout) rootView.findViewById(R.id.ll_order_total_shipping);
        taxList2 = (RecyclerView) rootView.findViewById(R.id.ll_order_total_tax);
        discountKeyText = (TextView) rootView.findViewById(R.id.order_total_DiscountKey);
        discountValue = (TextView) rootView.findViewById(R.id.order_total_Discountvalue);
        attachmentLayout = (LinearLayout) rootView.findViewById(R.id.ll_order_total_shipping);
        shippingKeyText = (TextView) rootView.findViewById(R.id.order_total_Shipping_key);
        amountText = (TextView) rootView.findViewById(R.id.order_total_Shipping_value);
        taxList = taxList2 = (RecyclerView) rootView.findViewById(R.id.ll_order_total_tax);
        itemsRecycler = (RecyclerView) rootView.findViewById(R.id.rv_order_total);
        cardSummary = additionalCard = (CardView) rootView.findViewById(R.id.cv_order_attribute);
        llTaxHeader = additionalListLayout = (LinearLayout) rootView.findViewById(R.id.ll_order_attribute_detail);
        extraList = (RecyclerView) rootView.findViewById(R.id.rv_order_attribute);
        itemFlipper = (AdapterViewFlipper) rootView.findViewById(R.id.simpleAdapterViewFlipper);
        dispatchButton =(FloatingActionButton) rootView.findViewById(R.id.fab_1);
        fabEdit =(FloatingActionButton) rootView.findViewById(R.id.fab_edit);
        fabShare =(FloatingActionButton) rootView.findViewById(R.id.fab_share);
        FloatingActionButton fabUpload =(FloatingActionButton) rootView.findViewById(R.id.fab_upload);
        fabCopy =(FloatingActionButton) rootView.findViewById(R.id.fab_copy);
        fabDelete =(FloatingActionButton) rootView.findViewById(R.id.fab_delete);
        actionRow = (LinearLayout) rootView.findViewById(R.id.ll_fab_edit);
        buttonLayout = (LinearLayout) rootView.findViewById(R.id.ll_fab_share);
        fabUploadLayout = (LinearLayout) rootView.findViewById(R.id.ll_fab_upload);
        detailRow = (LinearLayout) rootView.findViewById(R.id.ll_fab_copy);
        fabDeleteLayout = (LinearLayout) rootView.findViewById(R.id.ll_fab_delete);
        TextView fabTextView1 = (TextView) rootView.findViewById(R.id.tv_fab_cart);
        TextView fabTextView2 = (TextView) rootView.findViewById(R.id.tv_fab_save);
        TextView fabTextView3 = (TextView) rootView.findViewById(R.id.tv_fab_upload);
        footerView = shadowView = rootView.findViewById(R.id.shadowView);
        RelativeLayout rlTouchLayout = (RelativeLayout) rootView.findViewById(R.id.rl_touch_layout);
        deliveryFab =(FloatingActionButton) rootView.findViewById(R.id.fab_2);
        fab =(FloatingActionButton) rootView.findViewById(R.id.fab_2_copy);
        fab2Share =(FloatingActionButton) rootView.findViewById(R.id.fab_2_share);
        fab2Delete =(FloatingActionButton) rootView.findViewById(R.id.fab_2_delete);
        fab2CopyLayout = (LinearLayout) rootView.findViewById(R.id.ll_fab_2_copy);
        fab2ShareLayout = (LinearLayout) rootView.findViewById(R.id.ll_fab_2_share);
        actionsLayout = (LinearLayout) rootView.findViewById(R.id.ll_fab_2_delete);

        // The animations are loaded with MainActivity.instance as their context, not the
        // fragment's own activity, so that static reference must already be set when this runs.
        fabOpenAnimation  = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.fab_open_anim);
        fabCloseAnimation  = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.fab_close_anim);
        rotateForwardAnimation = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.rotate_forward_anim);
        rotateBackwardAnimation = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.rotate_backward_anim);

        orderAmountsCard = measurementCard = (CardView) rootView.findViewById(R.id.cv_order_amounts);
        summaryCard = noteCard = (CardView) rootView.findViewById(R.id.cv_order_comment);
        scrollView = (NestedScrollView) rootView.findViewById(R.id.nv_sales_order_detail);
        detailLayout = (LinearLayout) rootView.findViewById(R.id.ll_sales_order_detail_view);
        detailRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_sales_order_detail_view);
        productListCard  = (CardView) rootView.findViewById(R.id.cv_sales_order_product_list);
        llTaxTotal = (LinearLayout) rootView.findViewById(R.id.ll_total_tax);
        taxTotalText = (TextView) rootView.findViewById(R.id.tv_total_tax_header);

    }

    /**
     * Returns true only when the status equals SUCCESS. Any other result, such as missing,
     * outdated or disabled services, yields false. The fragment must be attached, because the
     * application context comes from getActivity().
     */
    private boolean isPlayServicesAvailable() {
        final int connectionStatusCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getActivity().getApplicationContext());
        return ConnectionResult.SUCCESS == connectionStatusCode;
    }


    /**
     * Shows an indefinite black snackbar announcing pdfContent as saved. It stays until it is
     * dismissed or its View action rebuilds the file location and opens the file.
     */
    private void showSavedFileSnackbar() {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, pdfContent + " is Saved", Snackbar.LENGTH_INDEFINITE).setAction("View", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // find the path of pdf file
                File sdCard = Environment.getExternalStorageDirectory();
                // The path is built as external storage root, then the app folder, then the sales
                // order PDF folder, then pdfContent. For example, a name of order.pdf gives
                // storage/appFolder/pdfFolder/order.pdf. The folder names come from dbHelper, so
                // dbHelper must be set before the action is tapped.
                String folderName = dbHelper.createAppFolder();
                File folderPath = new File(sdCard, folderName);
                String pdfFolderName = dbHelper.createSalesOrderPdfDir();
                File pdfPath = new File(folderPath, pdfFolderName);
                final File filePath = new File(pdfPath, pdfContent);
                // A FileProvider content URI is used because a raw file URI passed to another app
                // is rejected on current Android. The authority string must match the provider the
                // app declares in its manifest.
                final Uri pdfPath2 = FileProvider.getUriForFile(MainActivity.instance, "com.elveren.advance_product_catalog", filePath);
                Intent pdfIntent = new Intent(Intent.ACTION_VIEW, pdfPath2);
                pdfIntent.putExtra(Intent.EXTRA_STREAM, pdfPath2);
                pdfIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Only names containing .pdf get the application/pdf type. Other files keep just
                // the URI with no explicit type, and the system decides which viewer can open
                // them.
                if (pdfContent.toString().contains(".pdf")) {
                    // PDF file
                    pdfIntent.setDataAndType(pdfPath2, "application/pdf");
                }
                // Lets the receiving viewer read the content URI without holding any storage
                // permission of its own.
                pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    // The fragment's startActivity requires it to still be attached when the
                    // action is tapped.
                    startActivity(pdfIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), getString(R.string.noApplicationFound) + " Pdf", Toast.LENGTH_LONG).show();
                }
            }
        });
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.BLACK);
        snackbar.show();
    }
    /**
     * Prints immediately when both printer streams are open. Otherwise it calls
     * showBluetoothDevices with the connect_print tag and checks the streams again, so printing
     * happens here only if that call leaves both set; if it does not, this method prints nothing.
     */
    private void connectAndPrint() {

        if (outputStream != null && inputStream != null) {
            printByConfig();
        } else {
            showBluetoothDevices("connect_print");

            if (outputStream != null && inputStream != null) {
                printByConfig();
            }
        }
    }

    /**
     * Entry point for printing. A null bAdapter (set by showBluetoothDevices) is treated as the
     * device having no Bluetooth: a toast is shown and nothing is printed.
     */
    private void printIfBluetoothAvailable() {

        if (bAdapter == null) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.no_bluetooth_ava), Toast.LENGTH_LONG).show();
        } else {
            connectAndPrint();
        }
    }

    /**
     * Sends the PrinterCommands.lineFeed bytes to the printer, so outputStream must already be
     * open. An IOException is logged with its stack trace and swallowed, so callers carry on
     * without knowing the write failed.
     */
    private void writeLineFeed() {

        try {
            outputStream.write(PrinterCommands.lineFeed);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints one receipt for each enabled copy flag, first the normal layout and then the wide
     * one. For example, with normal printing on, wide printing off and the first and third copies
     * enabled, two normal receipts print; with both layouts on, the same flags give four prints.
     */
    private void printByConfig() {

        // The layout flag is read as a primitive boolean. The copy flags are compared with
        // equals(true), so a copy prints only when its flag is exactly true.
        boolean printerFlag = salesOrderModel.isReceiptPrintEnabled();

        if (printerFlag == true) {
            if (salesOrderModel.isFirstCopyEnabled().equals(true))
                printOrderReceipt();
            if (salesOrderModel.isSecondCopyEnabled().equals(true))
                printOrderReceipt();
            if (salesOrderModel.isThirdCopyEnabled().equals(true))
                printOrderReceipt();
        }

        // The wide layout reuses the same three copy flags, so one copy count governs both receipt
        // layouts.
        boolean pendingFlag = salesOrderModel.isWideReceiptPrintEnabled();

        if (pendingFlag == true) {
            if (salesOrderModel.isFirstCopyEnabled().equals(true))
                printWideOrderReceipt();
            if (salesOrderModel.isSecondCopyEnabled().equals(true))
                printWideOrderReceipt();
            if (salesOrderModel.isThirdCopyEnabled().equals(true))
                printWideOrderReceipt();

        }
    }

    /*
     * Prints a saved sales order as text on a Bluetooth receipt printer, in a narrow layout and a wide
     * layout, and sets up the action bar for the order detail screen. Both print methods read the
     * order lines from the database helper using the static order prefix and number. They take the
     * header fields from salesOrder and billingAddress3 and the opening contact block from
     * customerInfo, then pass each line to the shared line-printing helpers. The narrow layout adds a
     * totals block with sub-total, discount, shipping, tax and other totals; the wide layout prints
     * only a rule in that place. Each print ends by flushing the output stream and, when the static
     * socket is set, closing both streams and the socket and setting it to null, so a new connection
     * and new streams are needed before the next print.
     */
    /**
     * Fragment that also listens for clicks. Both print methods expect dbHelper, customerInfo,
     * salesOrder, orderDate, preferenceHelper, orderRepository2 and the two streams to be set before
     * they run, because each is dereferenced without a null check.
     */
    /**
     * Overwritten by each print with the joined billing address. It keeps its earlier value when
     * the street check fails.
     */
    private String fullAddress = "";
    private String statusValue;
    private String remarkText;
    /**
     * Optional line printed under the customer name. It is skipped when null or empty.
     */
    private String deliveryNote;
    private LinearLayout headerLayout;
    private View footerView;
    private OrderTotalAdapter excelExporter;
    private CartPreferences apiService;

    // Prints the order as a narrow receipt on the Bluetooth printer, then closes the printer connection.
    private void printOrderReceipt() {
        String totalQty, grand_amount, total_discount_amount, weight, volume;
        String shipping_handling, shipping_handling_value;
        // Starts empty so the two totals loops print nothing unless the totals block replaces it
        // with loaded entries.
        ArrayList<MediaMetadata> getOrderTotals = new ArrayList<>();
        String sub_total, sub_total1;
        // Loaded before anything prints. An empty list still prints the column headings and both
        // rules, with no item rows between them.
        ArrayList<CatalogNode> list = dbHelper.getOrderItems(orderPrefix, orderNumber);
        // getCurrentUom() is called again for each field. Each of name, address, phone, email and
        // GST line prints only when non-null and non-empty.
        if (customerInfo.getCurrentUom() != null) {
            if (customerInfo.getCurrentUom().getName() != null && !customerInfo.getCurrentUom().getName().equals("")) {
                printEmphasizedLine(customerInfo.getCurrentUom().getName(), 2, 1);
            }
            String customerFullAddress = joinAddressParts(customerInfo);
            if (customerFullAddress != null && !customerFullAddress.equals("")) {
                printEmphasizedLine(customerFullAddress, 0, 1);
            }
            if (customerInfo.getCurrentUom().getPhone() != null && !customerInfo.getCurrentUom().getPhone().equals("")) {
                printEmphasizedLine(customerInfo.getCurrentUom().getPhone(), 0, 1);
            }
            if (customerInfo.getCurrentUom().getEmail() != null && !customerInfo.getCurrentUom().getEmail().equals("")) {
                printEmphasizedLine(customerInfo.getCurrentUom().getEmail(), 0, 1);
            }
            if (customerInfo.getCurrentUom().getGstNo() != null && !customerInfo.getCurrentUom().getGstNo().equals("")) {
                String gstLine = getActivity().getString(R.string.gst_no_) + " : " + customerInfo.getCurrentUom().getGstNo();
                printEmphasizedLine(gstLine, 0, 1);
            }
            printEmphasizedLine("________________________________", 0, 1);
        }
        printEmphasizedLine(getActivity().getString(R.string.order_header), 2, 1);
        printEmphasizedLine("", 0, 0);
        // For example, prefix "SO" and number 12 give the id label followed by ":#SO12", printed
        // on the left with the date label and reformatted slug date on the right.
        String idText = getActivity().getString(R.string.id) + ":#" + orderPrefix + orderNumber;
        String createdAtValue = salesOrder.getSlug();
        String toUse = "";
        // Either branch formats the creation date from getSlug, so an empty orderDate only picks
        // the branch and never changes the output.
        if (!orderDate.equals("")) {
            toUse = getActivity().getString(R.string.date_label) + preferenceHelper.reformatDate(createdAtValue);
            printPaddedLine(idText, toUse);
        } else {
            toUse = getActivity().getString(R.string.date_label) + preferenceHelper.reformatDate(createdAtValue);
            printPaddedLine(idText, toUse);
        }
        String docDateValue = salesOrder.getSource();
        printEmphasizedLine(docDateValue, 0, 0);
        String customerNameValue = salesOrder.getReference();
        String customerText = customerNameValue;
        printEmphasizedLine(customerText, 0, 0);
        if (deliveryNote != null && !deliveryNote.equals("")) {
            String noteLine = deliveryNote;
            printEmphasizedLine(noteLine, 0, 0);
        }
        printEmphasizedLine(getActivity().getString(R.string.address) + ":", 0, 0);
        if (billingAddress3 != null && billingAddress3.getStreet() != null && !billingAddress3.getStreet().trim().equals("")) {
            fullAddress = billingAddress3.getStreet() + " , " + billingAddress3.getCity() + " ," + billingAddress3.getState() + " , " + billingAddress3.getPostalCode();
            printEmphasizedLine(fullAddress, 0, 0);
        }
        writeLineFeed();
        // A padded heading pair for name and amount, then a plain line written straight to the
        // stream that names quantity, unit and price in the order the item rows use.
        String col1 = getActivity().getString(R.string.product_name_head), col2 = getActivity().getString(R.string.amount);
        printPaddedLine(col1, col2);
        String line2 = getActivity().getString(R.string.qty_hint) + " " + getString(R.string.unit) + " " + getString(R.string.price);
        writeToStream(line2);
        writeLineFeed();
        printEmphasizedLine("________________________________", 0, 1);
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // A new formatter is built for each line. Under the default locale pattern, whole
                // quantities drop the decimal part, so 3.0 prints as 3 and 2.5 stays 2.5.
                DecimalFormat formatter = new DecimalFormat();
                formatter.setDecimalSeparatorAlwaysShown(false);
                String productQty = formatter.format(list.get(i).getQuantity());
                String productQtyValue = productQty + " ";
                writeLineFeed();
                // When a unit rate is present, the second row carries quantity, unit and the
                // formatted rate. Otherwise it carries only quantity and unit. In both cases the
                // right side is " = " followed by the formatted line amount.
                if (list.get(i).getUnitRate() != null && !list.get(i).getUnitRate().equals("") && !list.get(i).getUnitRate().equals("0") && !list.get(i).getUnitRate().equals("0.0")) {
                    Double rateValue = list.get(i).getUnitRate();
                    Log.d("unitRate", "" + list.get(i).getUnitRate());
                    String ratePrice = preferenceHelper.formatPrice(String.valueOf(rateValue));
                    String firstHalfLine = list.get(i).getProductName().trim();
                    String midHalf = " = " + preferenceHelper.formatPrice(list.get(i).getAmount());
                    Log.d("firstHalfLine", "" + firstHalfLine);
                    // Names under 20 characters get their own padded row with twelve spaces as the
                    // right column; "Rice" (4 characters) takes this path. A 25-character name
                    // goes to the two-column and short-line helpers instead and gets one extra
                    // blank line.
                    if (firstHalfLine.length() < 20) {
                        printPaddedLine(firstHalfLine, new String(new char[12]).replace("\0", " "));
                        printPaddedLine(productQtyValue + "" + list.get(i).getUnit() + "" + " " + ratePrice, midHalf);
                        writeLineFeed();
                    } else {
                        // new char[0] yields an empty string, so the long name has no right column
                        // here.
                        printTwoColumnLine(firstHalfLine, new String(new char[0]).replace("\0", " "));
                        printShortLine(productQtyValue + "" + list.get(i).getUnit() + "" + " " + ratePrice, midHalf);
                        writeLineFeed();
                        writeLineFeed();
                    }

                } else {
                    String firstHalfLine = list.get(i).getProductName().trim();
                    String midHalf = " = " + preferenceHelper.formatPrice(list.get(i).getAmount());
                    Log.d("firstHalfLine", "" + firstHalfLine);
                    if (firstHalfLine.length() < 20) {
                        printPaddedLine(firstHalfLine, new String(new char[12]).replace("\0", " "));
                        printPaddedLine(productQtyValue + "" + list.get(i).getUnit() + "" + " ", midHalf);
                        writeLineFeed();
                    } else {
                        printTwoColumnLine(firstHalfLine, new String(new char[0]).replace("\0", " "));
                        printShortLine(productQtyValue + "" + list.get(i).getUnit() + "" + " ", midHalf);
                        writeLineFeed();
                        writeLineFeed();
                    }
                }
            }
        }

        printEmphasizedLine("_______________________________", 0, 1);
        // The totals block runs only when getPrefix holds a grand amount that is not empty or "0".
        // Otherwise the else branch prints a single total from getToken.
        if (salesOrder.getPrefix() != null && !salesOrder.getPrefix().equals("") && !salesOrder.getPrefix().equals("0")) {
            // Loaded once here and walked by both loops below. Outside this block the list stays
            // empty.
            getOrderTotals = orderRepository2.getReceiptRows(orderPrefix, orderNumber);
            if (salesOrder.getToken() != null && !salesOrder.getToken().equals("") && !salesOrder.getToken().equals("0")) {
                sub_total = salesOrder.getToken();
                sub_total1 = preferenceHelper.formatPrice(sub_total);
                String subTotal = getActivity().getString(R.string.sub_total);
                printPaddedLine(subTotal, sub_total1);
            }
            // Discount prints from the receipt row titled "Discount", only when both its percent
            // (getValue) and its amount are set and non-zero. The percent is shown in brackets
            // after the discount label.
            for (int i = 0; i < getOrderTotals.size(); i++) {
                if (getOrderTotals.get(i).getTitle().contains("Discount") && getOrderTotals.get(i).getValue() != null && !getOrderTotals.get(i).getValue().equals("") && !getOrderTotals.get(i).getValue().equals("0")
                        && getOrderTotals.get(i).getAmount() != null && !getOrderTotals.get(i).getAmount().equals("") && !getOrderTotals.get(i).getAmount().equals("0")) {
                    total_discount_amount = getOrderTotals.get(i).getAmount();
                    total_discount_amount = preferenceHelper.formatPrice(total_discount_amount);
                    String discountLabel = getActivity().getString(R.string.hint_discount) + "(" + getOrderTotals.get(i).getValue() +
                            ")";
                    printPaddedLine(discountLabel, total_discount_amount);
                }
            }

            // Shipping uses getThumbnail as its own label and getCover as its amount. Both must be
            // set and non-zero, or the line is skipped.
            if (salesOrder.getThumbnail() != null && !salesOrder.getThumbnail().equals("") &&
                    !salesOrder.getThumbnail().equals("0") && !salesOrder.getThumbnail().equals("0.0")) {
                shipping_handling = salesOrder.getThumbnail();
                if (salesOrder.getCover() != null && !salesOrder.getCover().equals("") &&
                        !salesOrder.getCover().equals("0") && !salesOrder.getCover().equals("0.0")) {
                    shipping_handling_value = salesOrder.getCover();
                    shipping_handling_value = preferenceHelper.formatPrice(shipping_handling_value);
                    printPaddedLine(shipping_handling, shipping_handling_value);
                }
            }
            Double totalGstamount = 0.0;
            if (getOrderTotals.size() != 0) {
                for (int i = 0; i < getOrderTotals.size(); i++) {
                    String finalKey = getOrderTotals.get(i).getTitle();
                    // The label is the text after the first colon. With no colon, indexOf gives
                    // -1, so the whole title is kept; for example, "TAX:CGST" prints as "CGST".
                    // Only titles containing TAX are printed in this pass.
                    finalKey = finalKey.substring(getOrderTotals.get(i).getTitle().indexOf(":") + 1, finalKey.length());
                    Log.d("finalKey", "::" + finalKey);
                    if (getOrderTotals.get(i).getTitle().contains("TAX")) {
                        // The value of each tax entry must parse as a number, or Double.valueOf
                        // throws NumberFormatException and the rest of the receipt is not printed.
                        totalGstamount = totalGstamount + Double.valueOf(getOrderTotals.get(i).getValue());
                        printPaddedLine(finalKey, preferenceHelper.formatPrice(getOrderTotals.get(i).getAmount()));
                    }
                }
            }
            Double gstAmount = 0.0;
            if (getOrderTotals.size() != 0) {
                for (int i = 0; i < getOrderTotals.size(); i++) {
                    if (getOrderTotals.get(i).getTitle().contains("TAX")) {
                        gstAmount = gstAmount + Double.valueOf(getOrderTotals.get(i).getValue());
                    }
                    // Second pass: every entry whose title contains none of TAX, SHIPPING AND
                    // HANDLING or Discount prints under its full title. Tax values are parsed
                    // again here, so the same numeric rule applies.
                    if (!getOrderTotals.get(i).getTitle().contains("TAX") && !getOrderTotals.get(i).getTitle().contains("SHIPPING AND HANDLING") && !getOrderTotals.get(i).getTitle().contains("Discount")) {
                        printPaddedLine(getOrderTotals.get(i).getTitle(), preferenceHelper.formatPrice(getOrderTotals.get(i).getValue()));
                    }
                }
            }
            // Repeats the outer check, so inside this block the grand amount always prints last,
            // after all other totals.
            if (salesOrder.getPrefix() != null && !salesOrder.getPrefix().equals("") && !salesOrder.getPrefix().equals("0")) {
                grand_amount = salesOrder.getPrefix();
                grand_amount = preferenceHelper.formatPrice(grand_amount);
                String grandAmountLabel = getActivity().getString(R.string.grand_amount);
                printPaddedLine(grandAmountLabel, grand_amount);
            }

            printEmphasizedLine("_______________________________", 0, 1);
        } else {
            // The total is formatted first and checked afterwards, so the empty, "0" and "0.0"
            // tests see the output of formatPrice, not the raw getToken value.
            String totalAmount = salesOrder.getToken();
            totalAmount = preferenceHelper.formatPrice(totalAmount);
            if (totalAmount != null && !totalAmount.equals("") && !totalAmount.equals("0") && !totalAmount.equals
                    ("0.0")) {
                String totalAmountLabel = getActivity().getString(R.string.total_amount_no_space);
                printPaddedLine(totalAmountLabel, totalAmount);
            }
        }


        // Quantity prints exactly as stored, while weight and volume go through formatPrice first.
        // Each line is skipped when empty, "0" or "0.0".
        totalQty = salesOrder.getTag();
        if (totalQty != null && !totalQty.equals("") && !totalQty.equals("0") && !totalQty.equals("0.0")) {
            String totalQtyLabel = getActivity().getString(R.string.total_qty_no_space);
            printPaddedLine(totalQtyLabel, totalQty);
        }
        weight = salesOrder.getRegion();
        weight = preferenceHelper.formatPrice(weight);
        if (weight != null && !weight.equals("") && !weight.equals("0") && !weight.equals("0.0")) {
            String weightstr = getActivity().getString(R.string.total_weight_no_space);
            printPaddedLine(weightstr, weight);
        }
        volume = salesOrder.getHeading();
        volume = preferenceHelper.formatPrice(volume);
        if (volume != null && !volume.equals("") && !volume.equals("0") && !volume.equals("0.0")) {
            String volumestr = getActivity().getString(R.string.total_volume_no_space);
            printPaddedLine(volumestr, volume);
        }

        // Additional details print only for orders with a grand amount. orderNumber is boxed with
        // Integer.valueOf and passed with the prefix and the mode string "update".
        if (salesOrder.getPrefix() != null && !salesOrder.getPrefix().equals("") && !salesOrder.getPrefix().equals("0")) {

            ArrayList<Attachment> getAttachment = orderRepository2.getLineItems(Integer.valueOf(orderNumber),
                    orderPrefix, "update");
            if (getAttachment.size() > 0) {

                for (int i = 0; i < getAttachment.size(); i++) {
                    // Entries whose trimmed label contains "Image" are skipped. Labels must be
                    // non-null because trim runs before the later null check; a null value only
                    // skips that row.
                    if (!getAttachment.get(i).getLabel().trim().contains("Image")) {
                        String label = getAttachment.get(i).getLabel();
                        String value = getAttachment.get(i).getValue();
                        if (label != null && value != null) {
                            printPaddedLine(label, value);
                        }
                    }
                }
            }
        }

        printEmphasizedLine("_______________________________", 0, 1);

        printEmphasizedLine(getActivity().getString(R.string.thank), 2, 1);
        writeLineFeed();
        writeLineFeed();
        // flush runs even when the socket is null, so outputStream must be set. The close steps
        // sit in finally, so the connection is closed even after a failed flush, and the static
        // socket is then null for the next print.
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


    // Prints the order as a wide receipt on the Bluetooth printer, then closes the printer connection.
    private void printWideOrderReceipt() {
        String totalQty, weight, volume;
        // Follows the narrow receipt step by step but uses the wide line helpers and longer rules.
        // The item rows and the totals section differ, as noted below.
        ArrayList<CatalogNode> list = dbHelper.getOrderItems(orderPrefix, orderNumber);
        if (customerInfo.getCurrentUom() != null) {
            if (customerInfo.getCurrentUom().getName() != null && !customerInfo.getCurrentUom().getName().equals("")) {
                printLine(customerInfo.getCurrentUom().getName(), 2, 1);
            }
            String customerFullAddress = joinAddressParts(customerInfo);
            if (customerFullAddress != null && !customerFullAddress.equals("")) {
                printLine(customerFullAddress, 0, 1);
            }
            if (customerInfo.getCurrentUom().getPhone() != null && !customerInfo.getCurrentUom().getPhone().equals("")) {
                printLine(customerInfo.getCurrentUom().getPhone(), 0, 1);
            }
            if (customerInfo.getCurrentUom().getEmail() != null && !customerInfo.getCurrentUom().getEmail().equals("")) {
                printLine(customerInfo.getCurrentUom().getEmail(), 0, 1);
            }
            if (customerInfo.getCurrentUom().getGstNo() != null && !customerInfo.getCurrentUom().getGstNo().equals("")) {
                String gstLine = getActivity().getString(R.string.gst_no_) + " : " + customerInfo.getCurrentUom().getGstNo();
                printLine(gstLine, 0, 1);
            }
            printLine("________________________________________________________________", 0, 1);
        }
        printLine(getActivity().getString(R.string.order_header), 2, 1);
        printLine("", 0, 0);
        String idText = getActivity().getString(R.string.id) + ":#" + orderPrefix + orderNumber;
        String createdAtValue = salesOrder.getSlug();
        String toUse = "";
        // As in the narrow receipt, both branches print the same id and date line, and orderDate
        // must be non-null.
        if (!orderDate.equals("")) {
            toUse = getActivity().getString(R.string.date_label) + preferenceHelper.reformatDate(createdAtValue);
            printWideLine(idText, toUse);
        } else {
            toUse = getActivity().getString(R.string.date_label) + preferenceHelper.reformatDate(createdAtValue);
            printWideLine(idText, toUse);
        }
        String docDateValue = salesOrder.getSource();
        printLine(docDateValue, 0, 0);
        String customerNameValue = salesOrder.getReference();
        String customerText = customerNameValue;
        printLine(customerText, 0, 0);
        if (deliveryNote != null && !deliveryNote.equals("")) {
            String noteLine = deliveryNote;
            printLine(noteLine, 0, 0);
        }
        printLine(getActivity().getString(R.string.address) + ":", 0, 0);
        if (billingAddress3 != null && billingAddress3.getStreet() != null && !billingAddress3.getStreet().trim().equals("")) {
            fullAddress = billingAddress3.getStreet() + " , " + billingAddress3.getCity() + " ," + billingAddress3.getState() + " , " + billingAddress3.getPostalCode();
            printLine(fullAddress, 0, 0);
        }
        writeLineFeed();
        String col1 = getActivity().getString(R.string.product_name_head), col2 = getActivity().getString(R.string.amount);
        printWideLine(col1, col2);
        String line2 = getActivity().getString(R.string.qty_hint) + " " + getString(R.string.unit) + " " + getString(R.string.price);
        writeToStream(line2);
        writeLineFeed();
        // Wide rule under the column headings. The same rule closes the item list and the receipt.
        printLine("________________________________________________________________", 0, 1);
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                DecimalFormat formatter = new DecimalFormat();
                formatter.setDecimalSeparatorAlwaysShown(false);
                String productQty = formatter.format(list.get(i).getQuantity());
                String productQtyValue = productQty + " ";
                writeLineFeed();
                if (list.get(i).getUnitRate() != null && !list.get(i).getUnitRate().equals("") && !list.get(i).getUnitRate().equals("0") && !list.get(i).getUnitRate().equals("0.0")) {
                    Double rateValue = list.get(i).getUnitRate();
                    Log.d("unitRate", "" + list.get(i).getUnitRate());
                    String ratePrice = preferenceHelper.formatPrice(String.valueOf(rateValue));
                    String firstHalfLine = list.get(i).getProductName().trim();
                    String midHalf = " = " + preferenceHelper.formatPrice(list.get(i).getAmount());
                    Log.d("firstHalfLine", "" + firstHalfLine);
                    // Names under 20 characters get twelve spaces as the right column. Longer
                    // names also go through printWideLine, but with an empty right column
                    // and an extra blank line, instead of the two-column and short-line helpers
                    // the narrow layout uses.
                    if (firstHalfLine.length() < 20) {
                        printWideLine(firstHalfLine, new String(new char[12]).replace("\0", " "));
                        printWideLine(productQtyValue + "" + list.get(i).getUnit() + "" + " " + ratePrice, midHalf);
                        writeLineFeed();
                    } else {
                        printWideLine(firstHalfLine, new String(new char[0]).replace("\0", " "));
                        printWideLine(productQtyValue + "" + list.get(i).getUnit() + "" + " " + ratePrice, midHalf);
                        writeLineFeed();
                        writeLineFeed();
                    }

                } else {
                    String firstHalfLine = list.get(i).getProductName().trim();
                    String midHalf = " = " + preferenceHelper.formatPrice(list.get(i).getAmount());
                    Log.d("firstHalfLine", "" + firstHalfLine);
                    if (firstHalfLine.length() < 20) {
                        printWideLine(firstHalfLine, new String(new char[12]).replace("\0", " "));
                        printWideLine(productQtyValue + "" + list.get(i).getUnit() + "" + " ", midHalf);
                        writeLineFeed();
                    } else {
                        printWideLine(firstHalfLine, new String(new char[0]).replace("\0", " "));
                        printWideLine(productQtyValue + "" + list.get(i).getUnit() + "" + " ", midHalf);
                        writeLineFeed();
                        writeLineFeed();
                    }
                }
            }
        }

        printLine("________________________________________________________________", 0, 1);
        // When a grand amount is set, only a second rule prints here, so sub-total, discount,
        // shipping, taxes and the grand amount appear only on the narrow receipt. Without it, the
        // getToken total prints as in the narrow layout.
        if (salesOrder.getPrefix() != null && !salesOrder.getPrefix().equals("") && !salesOrder.getPrefix().equals("0")) {
            printLine("________________________________________________________________", 0, 1);
        } else {
            String totalAmount = salesOrder.getToken();
            totalAmount = preferenceHelper.formatPrice(totalAmount);
            if (totalAmount != null && !totalAmount.equals("") && !totalAmount.equals("0") && !totalAmount.equals
                    ("0.0")) {
                String totalAmountLabel = getActivity().getString(R.string.total_amount_no_space);
                printWideLine(totalAmountLabel, totalAmount);
            }
        }

        // Quantity is printed raw; weight and volume are formatted before the empty and zero
        // checks, the same as in the narrow layout.
        totalQty = salesOrder.getTag();
        if (totalQty != null && !totalQty.equals("") && !totalQty.equals("0") && !totalQty.equals("0.0")) {
            String totalQtyLabel = getActivity().getString(R.string.total_qty_no_space);
            printWideLine(totalQtyLabel, totalQty);
        }
        weight = salesOrder.getRegion();
        weight = preferenceHelper.formatPrice(weight);
        if (weight != null && !weight.equals("") && !weight.equals("0") && !weight.equals("0.0")) {
            String weightstr = getActivity().getString(R.string.total_weight_no_space);
            printWideLine(weightstr, weight);
        }
        volume = salesOrder.getHeading();
        volume = preferenceHelper.formatPrice(volume);
        if (volume != null && !volume.equals("") && !volume.equals("0") && !volume.equals("0.0")) {
            String volumestr = getActivity().getString(R.string.total_volume_no_space);
            printWideLine(volumestr, volume);
        }

        if (salesOrder.getPrefix() != null && !salesOrder.getPrefix().equals("") && !salesOrder.getPrefix().equals("0")) {

            // Same additional-detail lookup as the narrow receipt. It is gated by getPrefix, and
            // labels containing "Image" are skipped.
            ArrayList<Attachment> getAttachment = orderRepository2.getLineItems(Integer.valueOf(orderNumber),
                    orderPrefix, "update");
            if (getAttachment.size() > 0) {

                for (int i = 0; i < getAttachment.size(); i++) {
                    if (!getAttachment.get(i).getLabel().trim().contains("Image")) {
                        String label = getAttachment.get(i).getLabel();
                        String value = getAttachment.get(i).getValue();
                        if (label != null && value != null) {
                            printWideLine(label, value);
                        }
                    }
                }
            }
        }

        printLine("________________________________________________________________", 0, 1);

        printLine(getActivity().getString(R.string.thank), 2, 1);

        writeLineFeed();
        writeLineFeed();

        // Same closing sequence as the narrow receipt: flush, then close both streams and the
        // socket only if the socket is set, and clear the static field.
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

    /**
     * Reaches the activity through the static MainActivity.instance, so that instance and its
     * support action bar must both be non-null or this throws NullPointerException.
     */
    private void configureToolbar() {
        ActionBar actionBar;
        actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.order_detail));
    }

    /*
     * Builds a sales-order detail view and its plain-text share summary. loadAddresses picks the
     * billing and shipping entries out of the order's pages, and getAddressPair turns each into
     * newline-joined text. setClickListeners routes every click to this fragment, and two toggle
     * methods open and close the two floating-button menus through the flags pendingPrint and
     * printerReady. setupTaxList fills the tax list and tax-total row. buildShareText writes firm
     * details, order data, items, totals, quantities, attachments and comment in a fixed order, using
     * the static orderPrefix and orderNumber as the key for every repository lookup.
     */
    /**
     * Implements View.OnClickListener so a single handler gets every click wired in setClickListeners.
     * The loaded order, its addresses and the share settings live in fields that the methods below
     * read in turn.
     */
    private String dateValue;
    private String formatedDate;
    private String customerPhoneNo;
    private CatalogDatabaseHelper databaseHelper;
    private LinearLayout summaryLayout;
    // Words built up by numberToWords
    private String pendingText;
    private LinearLayout deliverLayout;
    private String[] optionLabels;
    private LinearLayout customerDetailLayout;
    private String[] optionValues;
    private String[] menuLabels;
    /**
     * Rows for the tax list adapter. When empty, the list is hidden; buildShareText also passes
     * them on when tax is product based.
     */
    private ArrayList<DisplayStyle> productLists;
    private LinearLayout materialChargesLayout;
    private CardView detailCard;
    private RecyclerView taxList;
    private TextView customerNameView;
    private String orderSlug;
    private OrderItemsAdapter orderItemsAdapter;
    /**
     * Its subhead fills the right address block (columns 6-8), and addAddressRow copies it into
     * billingNote.
     */
    private BannerText shippingAddress2;
    /**
     * Both accumulate in fillAddressCells: a non-blank footer replaces the text, and a blank one
     * appends a newline and the footer to the existing text.
     */
    /**
     * Stays empty unless addAddressRow finds a non-blank billingAddress3 subhead. It then keeps
     * that text, and a later blank subhead leaves the old value in place.
     */
    private String addressLine = "";
    private String dispatchBy = "";
    private String customerGst = "";

    /**
     * Scans every page of salesOrder and keeps the last matching entry for each role, so a later
     * page overrides an earlier one. Pages whose badge matches no case are ignored. salesOrder
     * must be loaded first, and a page with a null badge would make the string switch throw
     * NullPointerException.
     */
    private void loadAddresses() {
        // Start from empty addresses so later lookups never see null
        billingAddress3 = new BannerText();
        shippingAddress2 = new BannerText();

        if (salesOrder.getPages() != null && salesOrder.getPages().size() > 0) {
            for (int i = 0; i < salesOrder.getPages().size(); i++) {
                // Example: pages [billing A, shipping B, billingShippingSame C] end with both
                // addresses set to C, because C comes last and sets both roles.
                switch (salesOrder.getPages().get(i).getBadge()) {
                    case "billing":
                        billingAddress3 = salesOrder.getPages().get(i);
                        break;

                    case "shipping":
                        shippingAddress2 = salesOrder.getPages().get(i);
                        break;

                    // One page serves as both addresses, so billing and shipping text will come
                    // out identical.
                    case "billingShippingSame":
                        billingAddress3 = salesOrder.getPages().get(i);
                        shippingAddress2 = salesOrder.getPages().get(i);
                        break;
                }
            }
        }
        // The detail's address cards show these.
        billingAddressDetail = toAddressDetail(billingAddress3);
        shippingAddressDetail = toAddressDetail(shippingAddress2);
    }

    /** The street, city, state and postal code of an order's address page, as the address cards join them. */
    private AddressDetail toAddressDetail(BannerText page) {
        AddressDetail address = new AddressDetail();
        address.setAddressLine1(page.getStreet());
        address.setCity(page.getCity());
        address.setState(page.getState());
        address.setPincode(page.getPostalCode());
        return address;
    }

    /**
     * Joins the non-blank parts of each address in a fixed order (subhead, caption, trailer,
     * footer, banner) with newlines. Null or whitespace-only parts are skipped. Example: subhead
     * "12 Road", caption null, trailer "  ", footer "Pune" gives "12 Road\nPune".
     */
    private Pair<String, String> getAddressPair() {
        // Build billing address from billing object
        String billing = "";
        // The null guard keeps the method usable even if loadAddresses has not run; the result
        // then stays empty.
        if (billingAddress3 != null) {
            if (billingAddress3.getSubhead() != null && !billingAddress3.getSubhead().trim().equals("")) {
                billing = billingAddress3.getSubhead();
            }
            if (billingAddress3.getCaption() != null && !billingAddress3.getCaption().trim().equals("")) {
                // Assigning instead of appending while the text is still blank keeps a leading
                // newline off the first part that appears.
                if (billing.trim().equals("")) {
                    billing = billingAddress3.getCaption();
                } else {
                    billing = billing + "\n" + billingAddress3.getCaption();
                }
            }
            if (billingAddress3.getTrailer() != null && !billingAddress3.getTrailer().trim().equals("")) {
                if (billing.trim().equals("")) {
                    billing = billingAddress3.getTrailer();
                } else {
                    billing = billing + "\n" + billingAddress3.getTrailer();
                }
            }
            if (billingAddress3.getFooter() != null && !billingAddress3.getFooter().trim().equals("")) {
                if (billing.trim().equals("")) {
                    billing = billingAddress3.getFooter();
                } else {
                    billing = billing + "\n" + billingAddress3.getFooter();
                }
            }
            if (billingAddress3.getBanner() != null && !billingAddress3.getBanner().trim().equals("")) {
                if (billing.trim().equals("")) {
                    billing = billingAddress3.getBanner();
                } else {
                    billing = billing + "\n" + billingAddress3.getBanner();
                }
            }
        }

        // Build shipping address from shipping object
        String shipping = "";
        // Same joining rule as billing, applied to the shipping address.
        if (shippingAddress2 != null) {
            if (shippingAddress2.getSubhead() != null && !shippingAddress2.getSubhead().trim().equals("")) {
                shipping = shippingAddress2.getSubhead();
            }
            if (shippingAddress2.getCaption() != null && !shippingAddress2.getCaption().trim().equals("")) {
                if (shipping.trim().equals("")) {
                    shipping = shippingAddress2.getCaption();
                } else {
                    shipping = shipping + "\n" + shippingAddress2.getCaption();
                }
            }
            if (shippingAddress2.getTrailer() != null && !shippingAddress2.getTrailer().trim().equals("")) {
                if (shipping.trim().equals("")) {
                    shipping = shippingAddress2.getTrailer();
                } else {
                    shipping = shipping + "\n" + shippingAddress2.getTrailer();
                }
            }
            if (shippingAddress2.getFooter() != null && !shippingAddress2.getFooter().trim().equals("")) {
                if (shipping.trim().equals("")) {
                    shipping = shippingAddress2.getFooter();
                } else {
                    shipping = shipping + "\n" + shippingAddress2.getFooter();
                }
            }
            if (shippingAddress2.getBanner() != null && !shippingAddress2.getBanner().trim().equals("")) {
                if (shipping.trim().equals("")) {
                    shipping = shippingAddress2.getBanner();
                } else {
                    shipping = shipping + "\n" + shippingAddress2.getBanner();
                }
            }
        }

        // first holds the billing text and second the shipping text; either may be "" when no part
        // had content.
        return new Pair<>(billing, shipping);
    }


    /**
     * Every listed view must already be bound, since a null view here throws. All of them share
     * this fragment as listener, so click handling must tell views apart by identity.
     */
    private void setClickListeners() {
        fab2CopyLayout.setOnClickListener(this);
        actionsLayout.setOnClickListener(this);
        fab2ShareLayout.setOnClickListener(this);
        buttonLayout.setOnClickListener(this);
        fabUploadLayout.setOnClickListener(this);
        actionRow.setOnClickListener(this);
        fabDeleteLayout.setOnClickListener(this);
        detailRow.setOnClickListener(this);
        deliveryFab.setOnClickListener(this);
        dispatchButton.setOnClickListener(this);
        scrollView.setOnClickListener(this);
        detailLayout.setOnClickListener(this);
        detailRelativeLayout.setOnClickListener(this);
        productListCard.setOnClickListener(this);
        itemsList.setOnClickListener(this);
        coordinatorLayout.setOnClickListener(this);
        callButton.setOnClickListener(this);
    }


    // Opens or closes the fab menu behind deliveryFab
    private void toggleBottomFabs() {
        // pendingPrint true means the menu is open, so this branch closes it: the button rotates
        // back, the rows and footer are hidden, and the three buttons play the close animation.
        if (pendingPrint) {
            deliveryFab.startAnimation(rotateBackwardAnimation);
            fab2ShareLayout.setVisibility(View.GONE);
            fab2CopyLayout.setVisibility(View.GONE);
            actionsLayout.setVisibility(View.GONE);
            // footerView is also shown and hidden by toggleActionFabs. Closing either menu hides
            // it even if the other menu is still open.
            footerView.setVisibility(View.GONE);


            fab2Delete.startAnimation(fabCloseAnimation);
            fab.startAnimation(fabCloseAnimation);
            fab2Share.startAnimation(fabCloseAnimation);

            // Flipping the flag last makes the next call take the opposite branch, so the calls
            // alternate open and close.
            pendingPrint = false;
        } else {
            deliveryFab.startAnimation(rotateForwardAnimation);
            fab2ShareLayout.setVisibility(View.VISIBLE);
            fab2CopyLayout.setVisibility(View.VISIBLE);
            actionsLayout.setVisibility(View.VISIBLE);
            footerView.setVisibility(View.VISIBLE);


            fab2Delete.startAnimation(fabOpenAnimation);
            fab.startAnimation(fabOpenAnimation);
            fab2Share.startAnimation(fabOpenAnimation);


            pendingPrint = true;
        }
    }

    // Opens or closes the fab menu behind dispatchButton
    private void toggleActionFabs(){
        // Same pattern as toggleBottomFabs, driven by printerReady and covering five rows and four
        // buttons. Each flag tracks only its own menu.
        if (printerReady) {
            dispatchButton.startAnimation(rotateBackwardAnimation);
            buttonLayout.setVisibility(View.GONE);
            fabUploadLayout.setVisibility(View.GONE);
            detailRow.setVisibility(View.GONE);
            fabDeleteLayout.setVisibility(View.GONE);
            actionRow.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);


            fabEdit.startAnimation(fabCloseAnimation);
            fabDelete.startAnimation(fabCloseAnimation);
            fabCopy.startAnimation(fabCloseAnimation);
            fabShare.startAnimation(fabCloseAnimation);

            // The flag is flipped after the animations start so the next toggle reverses this one.
            printerReady = false;
        } else {
            dispatchButton.startAnimation(rotateForwardAnimation);
            buttonLayout.setVisibility(View.VISIBLE);
            fabUploadLayout.setVisibility(View.VISIBLE);
            detailRow.setVisibility(View.VISIBLE);
            fabDeleteLayout.setVisibility(View.VISIBLE);
            actionRow.setVisibility(View.VISIBLE);
            footerView.setVisibility(View.VISIBLE);


            fabEdit.startAnimation(fabOpenAnimation);
            fabDelete.startAnimation(fabOpenAnimation);
            fabCopy.startAnimation(fabOpenAnimation);
            fabShare.startAnimation(fabOpenAnimation);

            printerReady = true;
        }
    }

    // Closes whichever fab menu is open
    private void collapseFabMenus() {
        if (printerReady) {
            toggleActionFabs();
        }
        if (pendingPrint) {
            toggleBottomFabs();
        }
    }


    /**
     * Shows the tax list only when productLists has rows; productLists must be non-null. The
     * adapter is rebuilt on every call, so calling it again replaces the previous one.
     */
    private void setupTaxList() {
        if (productLists.size() > 0) {
            taxList.setVisibility(View.VISIBLE);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setAutoMeasureEnabled(true);
            taxList.setLayoutManager(layoutManager);
            taxList.setHasFixedSize(true);
            OrderTotalAdapter4 adapter = new OrderTotalAdapter4(getActivity(), productLists, currencySymbol, itemClickListener);
            taxList.setAdapter(adapter);

            // The taxable total comes from orderRepository2 using the static prefix and number, so
            // those must identify the shown order.
            Double taxableAmount = orderRepository2.computeAmount(orderPrefix, orderNumber);

            // The Double is unboxed for the comparison, so a null result would throw. Example:
            // 18.0 with symbol "$" shows the tax_total label followed by "($" +
            // formatPrice("18.0") + ")"; 0.0 hides the row.
            if (taxableAmount != 0) {
                llTaxTotal.setVisibility(View.VISIBLE);
                taxTotalText.setText(getActivity().getString(R.string.tax_total) + "(" + currencySymbol + preferenceHelper.formatPrice(String.valueOf(taxableAmount)) + ")");
            } else {
                llTaxTotal.setVisibility(View.GONE);
            }
        } else {
            taxList.setVisibility(View.GONE);
        }
    }

    /**
     * Appends sections in a fixed order: firm block, order number, dates, customer, addresses,
     * items, totals, quantity, weight, volume, attachments and comment. The finished text goes to
     * shareText. salesOrderModel, salesOrder, preferenceHelper and databaseHelper must all
     * be set before this runs.
     */
    private void buildShareText() {
        String shareText;
        if (salesOrderModel.isShareFirmDetails()) {
            // Each firm field is appended only when non-null and non-empty, one "label value" line
            // per field.
            DataGateway dataRepository = new DataGateway(getActivity());
            if (dataRepository.getCurrentUom().getCompanyName() != null && !dataRepository.getCurrentUom().getCompanyName().equals("")) {
                String storeName = dataRepository.getCurrentUom().getCompanyName();
                shareText = getActivity().getString(R.string.firm_name_share_text) + " " + storeName + "\n";
            } else {
                shareText = "";
            }

            if (dataRepository.getCurrentUom().getGstNumber() != null && !dataRepository.getCurrentUom().getGstNumber().equals("")) {
                String gstNo = dataRepository.getCurrentUom().getGstNumber();
                shareText = shareText + getActivity().getString(R.string.firm_gst) + " " + gstNo + "\n";
            }

            if (dataRepository.getCurrentUom().getContactNo() != null && !dataRepository.getCurrentUom().getContactNo().equals("")) {
                String contactNum = dataRepository.getCurrentUom().getContactNo();
                shareText = shareText + getActivity().getString(R.string.contact_no) + " " + contactNum + "\n";
            }

            if (dataRepository.getCurrentUom().getEmail() != null && !dataRepository.getCurrentUom().getEmail().equals("")) {
                String email = dataRepository.getCurrentUom().getEmail();
                shareText = shareText + getActivity().getString(R.string.firm_email) + " " + email + "\n";
            }

            if (dataRepository.getCurrentUom().getAddress() != null && !dataRepository.getCurrentUom().getAddress().equals("")) {
                String address = dataRepository.getCurrentUom().getAddress();
                shareText = shareText + getActivity().getString(R.string.firm_address) + " " + address + "\n";
            }

            // City, state and country each end with ", ", and the pincode closes the block with a
            // blank line (without a pincode, the last part does). Example: city "Pune", state "MH",
            // pincode "411001" gives "Pune, MH, 411001\n\n".
            if (dataRepository.getCurrentUom().getCity() != null && !dataRepository.getCurrentUom().getCity().equals("")) {
                shareText = shareText + dataRepository.getCurrentUom().getCity() + ", ";
            }

            if (dataRepository.getCurrentUom().getState() != null && !dataRepository.getCurrentUom().getState().equals("")) {
                shareText = shareText + dataRepository.getCurrentUom().getState() + ", ";
            }

            if (dataRepository.getCurrentUom().getCountry() != null && !dataRepository.getCurrentUom().getCountry().equals("")) {
                shareText = shareText + dataRepository.getCurrentUom().getCountry() + ", ";
            }

            if (dataRepository.getCurrentUom().getPincode() != null && !dataRepository.getCurrentUom().getPincode().equals("")) {
                shareText = shareText + dataRepository.getCurrentUom().getPincode() + "\n\n";
            }
            if (shareText.endsWith(", "))
                shareText = shareText.substring(0, shareText.length() - 2) + "\n\n";
        } else {
            shareText = "";
        }

        // Overwrites the shared static orderNumber from the order's index before any lookup below.
        // The item, receipt and attachment queries all depend on this step running first.
        orderNumber = salesOrder.getIndex();

        // Both branches append the same text, so only isOrderNumberShown decides the line.
        // Example: prefix "SO" and number 42 append "#SO42".
        if (preferenceHelper.loadCurrentFirmSettings().isOrderNumberShown()) {
            if (salesOrder.getIndex() != null && !salesOrder.getIndex().equals("")) {
                shareText = shareText + "#" + orderPrefix + orderNumber;
            } else {
                shareText = shareText + "#" + orderPrefix + orderNumber;
            }
        }

        Log.d("", "" + salesOrder.getSubtitle());

        // The slug holds the order date and the key holds the delivery date; both pass through
        // reformatDate. The delivery line appears only when the key is non-empty.
        String orderDate = salesOrder.getSlug();
        shareText = shareText + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + preferenceHelper.reformatDate(orderDate);

        if (salesOrder.getKey() != null && !salesOrder.getKey().equals("")) {
            shareText = shareText + "\n" + getActivity().getString(R.string.delivery_date_collon) + " " + preferenceHelper.reformatDate(salesOrder.getKey()) + "\n";
        }

        String customer = salesOrder.getSource();
        shareText = shareText + "\n" + getActivity().getString(R.string.customer_field) + " " + customer + "\n";

        // The phone line is written only when the order's contact number holds text.
        if (salesOrder.getRef() != null && !salesOrder.getRef().equals("")) {
            String phoneNo = String.valueOf(salesOrder.getRef());
            shareText = shareText + getActivity().getString(R.string.contact_no) + " " + phoneNo + "\n";
        }

        // The address lines are the order's addresses as getAddressPair joins them for the PDF,
        // and are skipped when blank.
        Pair<String, String> addresses = getAddressPair();
        if (!addresses.first.trim().equals("")) {
            shareText = shareText + getActivity().getString(R.string.billing_address_order_detail) + " " + addresses.first + "\n";
        }

        if (!addresses.second.trim().equals("")) {
            shareText = shareText + getActivity().getString(R.string.shipping_address_order_detail) + " " + addresses.second + "\n";
        }

        ArrayList<CatalogNode> orderItemsList = new ArrayList<>();
        // Items come from databaseHelper keyed by the static prefix and number. An empty result
        // leaves out the products section and its heading.
        orderItemsList = databaseHelper.getOrderItemsBySeries(orderPrefix, orderNumber);
        if (orderItemsList.size() > 0) {
            shareText = shareText + "\n" + getString(R.string.order_products) + "\n";


            shareText += "\n";
            for (int i = 0; i < orderItemsList.size(); i++) {
                String productName = orderItemsList.get(i).getLabel();
                Double qty = orderItemsList.get(i).getScale();
                Double price = orderItemsList.get(i).getRatio();

                // A stored amount string wins. Only when it is null is the amount computed as qty
                // * price, e.g. 3 × 12.5 = "37.5".
                String itemAmount = orderItemsList.get(i).getKeyword();
                String unitSymbol;
                if (salesOrderModel.isShareUnit()) {
                    unitSymbol = orderItemsList.get(i).getUnit();
                } else {
                    unitSymbol = "";
                }

                // A default DecimalFormat drops a trailing ".0" and keeps up to three fraction
                // digits, e.g. 2.0 gives "2" and 2.5 gives "2.5". It also groups thousands, which
                // is why commas are stripped below.
                DecimalFormat df = new DecimalFormat();
                df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                df.setDecimalSeparatorAlwaysShown(false);
                if (itemAmount == null) {
                    itemAmount = df.format(qty * price);
                }

                String quantity = df.format(qty);
                String itemPrice = df.format(price);

                // Example: 1500.0 formats as "1,500" and becomes "1500" here, so the shared number
                // carries no grouping.
                if (quantity.contains(",")) {
                    quantity = quantity.replace(",", "");
                }

                if (itemPrice.contains(",")) {
                    itemPrice = itemPrice.replace(",", "");
                }

                // Items priced "0" list only name, quantity and unit. Priced items add "@price",
                // plus "=amount" and currency when isSharePrice is on.
                if (!itemPrice.equals("0")) {
                    if (salesOrderModel.isSharePrice()) {
                        // The order's subtitle is the currency symbol. This local shadows the
                        // field of the same name, and the R.string.Rs text is used when the
                        // subtitle is empty.
                        String currencySymbol = salesOrder.getSubtitle();

                        if (currencySymbol != null && !currencySymbol.equals("")) {
                            shareText = shareText + productName + "-" + quantity + " " + unitSymbol + "@"
                                    + currencySymbol + " " + preferenceHelper.formatPrice(itemPrice)
                                    + "=" + currencySymbol + " " + preferenceHelper.formatPrice(itemAmount) + "\n";
                        } else {
                            shareText = shareText + productName + "-" + quantity + " " + unitSymbol + "@"
                                    + getActivity().getString(R.string.Rs) + " " + preferenceHelper.formatPrice(itemPrice)
                                    + "=" + getActivity().getString(R.string.Rs) + " " + preferenceHelper.formatPrice(itemAmount) + "\n";
                        }
                    } else {
                        shareText = shareText + productName + "-" + quantity + " " + unitSymbol + "@"
                                + itemPrice + "\n";
                    }

                } else {
                    shareText = shareText + productName + "-" + quantity + " " + unitSymbol + "\n";

                }
            }

        }

        // The totals block runs only when isShareTotals is set and the token amount is not "0".
        String grandAmount = salesOrder.getToken();
        if (grandAmount == null || grandAmount.equals("")) {
            databaseHelper.getOrderItemsBySeries(orderPrefix, orderNumber);
        }
        if (salesOrderModel.isShareTotals()) {
            shareText = shareText + "\n";
            if (!grandAmount.equals("0")) {
                String preDiscountPrice = salesOrder.getPrefix();
                ArrayList<MediaMetadata> orderReceiptItems = orderRepository2.getReceiptRows(orderPrefix, orderNumber);
                int receiptItemsSize = orderReceiptItems.size();
                String discountedValue = "";
                String taxName = "";
                String taxValue = "";
                if (receiptItemsSize > 0) {
                    // Receipt rows are sorted by description substring in this order: "Discount",
                    // then "SHIPPING AND HANDLING", then "TAX". A later matching row overwrites an
                    // earlier value, so only the last discount and the last shipping row are kept.
                    for (int i = 0; i < orderReceiptItems.size(); i++) {

                        if (orderReceiptItems.get(i).getDescription().contains("Discount")) {
                            discountedValue = orderReceiptItems.get(i).getRegion();

                        } else if (orderReceiptItems.get(i).getDescription().contains("SHIPPING AND HANDLING")) {
                            // For shipping rows the label comes from stripPrefix and the amount
                            // from getRegion.
                            taxName = stripPrefix(orderReceiptItems.get(i).getDescription());
                            taxValue = orderReceiptItems.get(i).getRegion();

                        } else if (orderReceiptItems.get(i).getDescription().contains("TAX")) {

                            for (int index = 0; index < orderReceiptItems.size(); index++) {

                            }
                        }
                    }
                }

                // With a currency symbol on the order, the sub total, discount, shipping, tax
                // lines and other charges print before the grand amount. Without one, a single
                // total line uses the R.string.Rs text.
                if (salesOrder.getSubtitle() != null && !salesOrder.getSubtitle().equals("")) {
                    if (preDiscountPrice != null && !preDiscountPrice.equals("") && !preDiscountPrice.equals("0")) {

                        if (grandAmount != null && !grandAmount.equals("0")) {
                            shareText = shareText + getActivity().getString(R.string.sub_total_share) + salesOrder.getSubtitle() + " " + preferenceHelper.formatPrice(grandAmount) + "\n";

                        }
                        if (discountedValue != null && !discountedValue.equals("") && !discountedValue.equals("0")) {
                            shareText = shareText + getActivity().getString(R.string.discount_share) + ": " + salesOrder.getSubtitle() + " " + preferenceHelper.formatPrice(discountedValue) + "\n";
                        }

                        if (taxValue != null && !taxValue.equals("")) {
                            shareText = shareText + taxName + ":" + salesOrder.getSubtitle() + " " + preferenceHelper.formatPrice(taxValue) + "\n";
                        }

                        // A value of "1" appends lines built from productLists; any other value
                        // appends lines built from the receipt rows.
                        if (productBasedTax.equals("1")) {
                            if (productLists.size() > 0) {
                                shareText = appendTaxLines(shareText);
                            }
                        } else if (orderReceiptItems.size() > 0) {
                            shareText = appendTaxLines(shareText, orderReceiptItems);
                        }

                        // Rows that are not tax, shipping or discount print as extra charges.
                        // Their amount is read from getCategory, while the discount and shipping
                        // amounts come from getRegion.
                        if (orderReceiptItems.size() > 0) {
                            for (int i = 0; i < orderReceiptItems.size(); i++) {
                                if (!orderReceiptItems.get(i).getDescription().contains("TAX") &&
                                        !orderReceiptItems.get(i).getDescription().contains("SHIPPING AND HANDLING") &&
                                        !orderReceiptItems.get(i).getDescription().contains("Discount")) {
                                    String chargeName = orderReceiptItems.get(i).getDescription();
                                    String chargeAmt = orderReceiptItems.get(i).getCategory();
                                    shareText = shareText + chargeName + ":" + salesOrder.getSubtitle() + " " + preferenceHelper.formatPrice(chargeAmt) + "\n";

                                }

                            }
                        }


                        // The grand amount is the order's prefix value, appended as stored without
                        // formatPrice.
                        shareText = shareText + getActivity().getString(R.string.grand_amount_share) + salesOrder.getSubtitle() + " " + salesOrder.getPrefix() + "\n";
                    } else {

                        if (discountedValue != null && !discountedValue.equals("") && !discountedValue.equals("0")) {
                            shareText = shareText + getActivity().getString(R.string.discount_share) + ": " + salesOrder.getSubtitle() + " " + preferenceHelper.formatPrice(discountedValue) + "\n";
                        }
                        if (taxValue != null && !taxValue.equals("")) {
                            shareText = shareText + taxName + ":" + salesOrder.getSubtitle() + " " + preferenceHelper.formatPrice(taxValue) + "\n";
                        }
                        // Shows the prefix value as the grand amount unless it is null or "0", in
                        // which case the token amount is printed as the total amount.
                        if (salesOrder.getPrefix() != null && !salesOrder.getPrefix().equals("0")) {
                            shareText = shareText + getActivity().getString(R.string.grand_amount_share) + salesOrder.getSubtitle() + " " + preferenceHelper.formatPrice(salesOrder.getPrefix()) + "\n";
                        } else {
                            shareText = shareText + getActivity().getString(R.string.total_amount) + " " + salesOrder.getSubtitle() + " " + preferenceHelper.formatPrice(grandAmount) + "\n";
                        }
                    }


                } else {
                    shareText = shareText + getActivity().getString(R.string.total_amount) + " " + getActivity().getString(R.string.Rs) + " " + preferenceHelper.formatPrice(grandAmount) + "\n";

                }
            }
        }


        // The total quantity comes from the tag with commas removed, e.g. "1,200" gives "1200". It
        // is appended straight after the previous text, with no leading newline.
        String qty = salesOrder.getTag();
        if (qty != null && !qty.equals("")) {

            if (qty.contains(",")) {
                qty = qty.replace(",", "");
            }

        } else {
            databaseHelper.getOrderItemsBySeries(orderPrefix, orderNumber);
        }

        if (salesOrderModel.isShareTotalQty()) {
            shareText = shareText + getActivity().getString(R.string.total_qty) + " " + qty;
        }
        // Weight comes from the region and volume from the heading, with commas stripped. Each is
        // shared only when its toggle is on and the value is neither empty nor "0", with "Kg" or
        // "Ltr" appended.
        String weight = salesOrder.getRegion();

        if (weight != null && weight.contains(",")) {
            weight = weight.replace(",", "");
        }

        if ((salesOrderModel.isShareTotalWeight()) && (weight != null && !weight.equals("") && !weight.equals("0"))) {

            shareText = shareText + "\n" + getActivity().getString(R.string.total_weight) + " " + weight + "Kg";

        }

        String volume = salesOrder.getHeading();

        if (volume != null && volume.contains(",")) {
            volume = volume.replace(",", "");
        }

        if (salesOrderModel.isShareTotalVolume() && (volume != null && !volume.equals("") && !volume.equals("0"))) {

            shareText = shareText + "\n" + getActivity().getString(R.string.total_volume) + " " + volume + "Ltr";

        }

        // Attachment rows are fetched with the "update" argument. Rows whose trimmed path contains
        // "Image" are skipped; the rest add "path:label" lines.
        ArrayList<Attachment> attachmentArrayList = orderRepository2.getLineItems(orderNumber, orderPrefix, "update");
        if (attachmentArrayList.size() > 0) {
            for (int i = 0; i < attachmentArrayList.size(); i++) {
                if (!attachmentArrayList.get(i).getPath().trim().contains("Image")) {
                    shareText = shareText + "\n" + attachmentArrayList.get(i).getPath() + ":" + attachmentArrayList.get(i).getLabel() + "\n";
                }
            }
        }


        // The order comment is added only when its trimmed value is neither empty nor the literal
        // text "null"; otherwise a single newline ends the text. getHost must not return null
        // here.
        if (!salesOrder.getHost().trim().equals("") && !salesOrder.getHost().trim().equals("null")) {
            shareText = shareText + "\n" + getActivity().getString(R.string.order_comment) + salesOrder.getHost().trim() + "\n\n";
        } else {

            shareText = shareText + "\n";

        }

        // The finished summary is handed to shareText; nothing else in this method uses it.
        shareText(shareText);

    }

    /*
     * Shows one sales order on screen and dispatches it. It fills text rows, cards and lists from
     * order fields and database lookups, and its dispatch flow can also recompute and save product
     * stock. The order is identified by the static orderPrefix and orderNumber, which every instance
     * shares and which key every database call here. The fields orderType, stockStatus,
     * additionalAmount, orderAmount and salesOrderModel drive both what is displayed and which
     * dispatch branch runs, so they must be set before populateOrderDetails or dispatchOrder is
     * called. A successful dispatch writes the new status and then opens the "Sales Order Detail"
     * screen.
     */
    /**
     * Kept as a string and compared with "0". A value of "0" switches the summary to quantity-only
     * mode. It is also passed to OrderItemAdapter.
     */
    private String orderAmount;
    /**
     * A null value or "0" means there is no extra charge. Any other value changes the total label
     * to sub total and shows the extra amount row.
     */
    private String additionalAmount;
    private String partyKey;
    private TextView deliveryDateText;
    private String partyName;
    private TextView deliveryDateLabel;
    private CollectionDbHandler stockDbHandler;
    private LinearLayout additionalAmountLayout;
    private String detailText;
    private LinearLayout weightLayout;
    private LinearLayout volumeLayout;
    private LinearLayout partyLayout;
    private LinearLayout noteLayout;
    private LinearLayout additionalListLayout;
    private CustomerSyncManager partyRepository;
    private LinearLayout gstLayout;
    private LinearLayout shareLayout;
    private LinearLayout deleteLayout;
    private LinearLayout uploadLayout;
    private LinearLayout taxHeaderLayout;
    private TextView additionalAmountText;
    private TextView orderStatusText;
    private TextView orderDateText;
    private TextView billingNameText;
    private CardView additionalCard;
    private TextView shippingNameText;
    private CardView measurementCard;
    private TextView quantityText;
    private CardView noteCard;
    private TextView billingAddressText;
    private TextView totalLabel;
    private TextView shippingAddressText;
    private TextView noteText;
    private TextView noteLabel;
    private CardView billingAddressCard;
    private RelativeLayout quantityLayout;
    private OrderSummaryAdapter summaryAdapter;
    private AddressDetail billingAddressDetail;
    private AddressDetail shippingAddressDetail;
    private String totalWeight;
    private String totalQuantity;
    private String totalVolume;
    /**
     * Rebuilt from the billing address on every populateOrderDetails call, and reset to empty
     * first.
     */
    private String billingAddressLine = "";
    private String shippingAddressLine = "";

    /**
     * Builds a full-width dialog that cannot be dismissed and offers exactly two exits. The cross
     * button calls popBackStack() on the activity's fragment manager before dismissing. The goto button opens
     * the "Order Detail" screen.
     */
    private void showQuantityDialog() {

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_for_edit_text_quantity);

        // The window size is set after setContentView so the dialog fills the screen width but
        // only takes the height its content needs.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView text = dialog.findViewById(R.id.tv_text);
        text.setText(getString(R.string.check_quantity_PO));
        ImageButton backgroundDialog = dialog.findViewById(R.id.ib_cross);
        Button gotoButton = dialog.findViewById(R.id.btn_goto);

        backgroundDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
                dialog.dismiss();
            }
        });

        gotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferenceHelper.openScreen("Order Detail", null);
                dialog.dismiss();
            }

        });

        // Touching outside and pressing back are both disabled, so the dialog closes only through
        // one of its two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Fills every summary view from the fields and from database lookups, then builds the item,
     * additional and adjustment lists. Each visibility decision is made again on every call, so a
     * repeat call also hides views that no longer apply.
     */
    private void populateOrderDetails() {
        // A null or empty status is displayed as "Open". Any other value is displayed exactly as
        // stored.
        if (orderType != null && orderType.equals("")) {
            orderStatusText.setText("Open");
        } else if (orderType == null) {
            orderStatusText.setText("Open");
        } else {
            orderStatusText.setText(orderType);
        }

        if (salesOrder.getCategory() != null && !salesOrder.getCategory().equals("")) {
            customerCityText.setText(salesOrder.getCategory());
            customerCityLayout.setVisibility(View.VISIBLE);
        } else {
            customerCityLayout.setVisibility(View.GONE);
        }
        // If reformatDate returns null or empty for the delivery date, the raw stored string is
        // shown in its place, so a date it cannot parse is still displayed.
        if (salesOrder.getKey() != null && !salesOrder.getKey().equals("")) {
            deliveryDateLabel.setVisibility(View.VISIBLE);
            String dateStr = preferenceHelper.reformatToDisplay(salesOrder.getKey());
            if (dateStr != null && !dateStr.equals("")) {
                deliveryDateText.setVisibility(View.VISIBLE);
                deliveryDateText.setText(dateStr);
            } else {
                deliveryDateText.setVisibility(View.VISIBLE);
                deliveryDateText.setText(salesOrder.getKey());
            }

        } else {
            deliveryDateText.setVisibility(View.GONE);
            deliveryDateLabel.setVisibility(View.GONE);
        }

        // The import type is set to "party" before the id lookup by partyKey. Only the first
        // matching id is used to fetch the name. If there is no match, the name becomes empty.
        partyRepository.setImportType("party");

        ArrayList<Integer> ids = partyRepository.findFilteredIds(partyKey);
        if (ids != null && ids.size() > 0) {
            partyName = partyRepository.getCustomer(ids.get(0)).getName();
        } else {
            partyName = "";
        }

        // A name of "0" is treated like an empty name, and the party row is hidden.
        if (partyName != null && !partyName.equals("0") && !partyName.equals("")) {
            partyNameText.setText(partyName);
            partyLayout.setVisibility(View.VISIBLE);
        } else {
            partyLayout.setVisibility(View.GONE);
        }

        if (partyName != null && !partyName.equals("")) {
            partyNameText.setText(partyName);
        }

        // When the status is "Dispatch", View.VISIBLE is passed to deliveryFab and View.GONE to
        // dispatchButton. For every other status, including null, the two are swapped.
        if (orderType != null && orderType.equals("Dispatch")) {
            deliveryFab.setSystemUiVisibility(View.VISIBLE);
            dispatchButton.setSystemUiVisibility(View.GONE);

        } else {
            dispatchButton.setSystemUiVisibility(View.VISIBLE);
            deliveryFab.setSystemUiVisibility(View.GONE);

        }

        // Both lines are cleared here so that a second call does not append to the text built by
        // the first.
        billingAddressLine = "";
        shippingAddressLine = "";
        if (billingAddressDetail != null) {

            if (billingAddressDetail.getAddressLine1() != null && !billingAddressDetail.getAddressLine1().trim().equals("")) {
                billingAddressLine = billingAddressDetail.getAddressLine1();
            }

            if (billingAddressDetail.getAddressLine2() != null && !billingAddressDetail.getAddressLine2().trim().equals("")) {

                if (billingAddressLine.trim().equals("")) {
                    billingAddressLine = billingAddressDetail.getAddressLine2();
                } else {
                    billingAddressLine = billingAddressLine + " , " + billingAddressDetail.getAddressLine2();
                }
            }

            if (billingAddressDetail.getCity() != null && !billingAddressDetail.getCity().trim().equals("")) {

                if (billingAddressLine.trim().equals("")) {
                    billingAddressLine = billingAddressDetail.getCity();
                } else {
                    billingAddressLine = billingAddressLine + " , " + billingAddressDetail.getCity();
                }
            }

            if (billingAddressDetail.getState() != null && !billingAddressDetail.getState().trim().equals("")) {

                if (billingAddressLine.trim().equals("")) {
                    billingAddressLine = billingAddressDetail.getState();
                } else {
                    billingAddressLine = billingAddressLine + " , " + billingAddressDetail.getState();
                }
            }

            if (billingAddressDetail.getPincode() != null && !billingAddressDetail.getPincode().trim().equals("")) {

                if (billingAddressLine.trim().equals("")) {
                    billingAddressLine = billingAddressDetail.getPincode();
                } else {
                    billingAddressLine = billingAddressLine + " , " + billingAddressDetail.getPincode();
                }
            }

            // The name on the address card comes from salesOrder.getSource(), not from
            // customerName.
            billingNameText.setText(salesOrder.getSource());
            // If every part was blank, the card is hidden even though an address object exists.
            if (billingAddressLine.trim().equals("")) {
                billingAddressCard.setVisibility(View.GONE);
            } else {
                billingAddressCard.setVisibility(View.VISIBLE);
                billingAddressText.setText(billingAddressLine);
            }

        } else {
            billingAddressCard.setVisibility(View.GONE);
        }

        // Uses the same joining rules as the billing address, written into shippingAddressLine.
        if (shippingAddressDetail != null) {

            if (shippingAddressDetail.getAddressLine1() != null && !shippingAddressDetail.getAddressLine1().trim().equals("")) {
                shippingAddressLine = shippingAddressDetail.getAddressLine1();
            }

            if (shippingAddressDetail.getAddressLine2() != null && !shippingAddressDetail.getAddressLine2().trim().equals("")) {

                if (shippingAddressLine.trim().equals("")) {
                    shippingAddressLine = shippingAddressDetail.getAddressLine2();
                } else {
                    shippingAddressLine = shippingAddressLine + " , " + shippingAddressDetail.getAddressLine2();
                }
            }

            if (shippingAddressDetail.getCity() != null && !shippingAddressDetail.getCity().trim().equals("")) {

                if (shippingAddressLine.trim().equals("")) {
                    shippingAddressLine = shippingAddressDetail.getCity();
                } else {
                    shippingAddressLine = shippingAddressLine + " , " + shippingAddressDetail.getCity();
                }
            }

            if (shippingAddressDetail.getState() != null && !shippingAddressDetail.getState().trim().equals("")) {

                if (shippingAddressLine.trim().equals("")) {
                    shippingAddressLine = shippingAddressDetail.getState();
                } else {
                    shippingAddressLine = shippingAddressLine + " , " + shippingAddressDetail.getState();
                }
            }

            if (shippingAddressDetail.getPincode() != null && !shippingAddressDetail.getPincode().trim().equals("")) {

                if (shippingAddressLine.trim().equals("")) {
                    shippingAddressLine = shippingAddressDetail.getPincode();
                } else {
                    shippingAddressLine = shippingAddressLine + " , " + shippingAddressDetail.getPincode();
                }
            }

            shippingNameText.setText(salesOrder.getSource());
            if (shippingAddressLine.trim().equals("")) {
                shippingAddressCard.setVisibility(View.GONE);

            } else {
                shippingAddressCard.setVisibility(View.VISIBLE);
                shippingAddressText.setText(shippingAddressLine);

            }

        } else {
            shippingAddressCard.setVisibility(View.GONE);

        }

        // Any value other than null or "0" counts as an extra charge. For example, "0.00" is not
        // equal to "0", so it still selects the sub total label and shows the extra row.
        if (additionalAmount != null && !additionalAmount.equals("0")) {
            totalLabel.setText(getActivity().getString(R.string.sub_total));
        } else {
            totalLabel.setText(getActivity().getString(R.string.total));
        }
        if (additionalAmount != null && !additionalAmount.equals("0")) {
            additionalAmountLayout.setVisibility(View.VISIBLE);
            // The extra row shows the currency symbol, a space, and then the amount as returned by
            // formatPrice.
            additionalAmountText.setText(currencySymbol + " " + preferenceHelper.formatPrice(additionalAmount));
        } else {
            additionalAmountLayout.setVisibility(View.GONE);
        }

        // The weight row needs the weight setting to be on and a non-null value other than "0".
        // For example, "2.5" is shown as "2.5  kg", with two spaces.
        if (salesOrderModel.isWeightEnabled() && totalWeight != null && !totalWeight.equals("0")) {
            weightLayout.setVisibility(View.VISIBLE);
            weightText.setText(totalWeight + "  kg");
        } else {
            weightLayout.setVisibility(View.GONE);
        }

        // The volume row needs the volume setting to be on and a value that is neither "0" nor
        // empty. For example, "1.2" is shown as "1.2 Ltr". totalVolume is dereferenced here, so it
        // must be non-null.
        if (salesOrderModel.isVolumeEnabled() && !totalVolume.equals(null) && !totalVolume.equals("0") && !totalVolume.equals("")) {
            volumeLayout.setVisibility(View.VISIBLE);
            volumeText.setText(totalVolume + " Ltr");
        } else {
            volumeLayout.setVisibility(View.GONE);
        }

        // The measurement card is shown when the volume row or the weight row is shown. It is also
        // shown when the volume is non-empty and an extra charge exists, even if both rows are
        // hidden.
        if (salesOrderModel.isVolumeEnabled() && !totalVolume.equals(null) && !totalVolume.equals("0") && !totalVolume.equals("")) {
            measurementCard.setVisibility(View.VISIBLE);
        } else if (salesOrderModel.isWeightEnabled() && totalWeight != null && !totalWeight.equals("0")) {
            measurementCard.setVisibility(View.VISIBLE);
        } else if (!totalVolume.equals("") && additionalAmount != null && !additionalAmount.equals("0")) {
            measurementCard.setVisibility(View.VISIBLE);
        } else {
            measurementCard.setVisibility(View.GONE);
        }

        // If the amount is "0", the amount view is reused for the quantity, such as the qty string
        // followed by " 5", and the total label and quantity row are made invisible. If the amount
        // is null, both texts are cleared.
        if (orderAmount != null) {

            if (!orderAmount.equals("0")) {
                totalLabel.setVisibility(View.VISIBLE);
                amountText.setText(currencySymbol + " " + preferenceHelper.formatPrice(orderAmount));
            } else {
                quantityLayout.setVisibility(View.INVISIBLE);
                totalLabel.setVisibility(View.INVISIBLE);
                amountText.setText(getActivity().getString(R.string.qty) + " " + totalQuantity);
            }

        } else {
            totalLabel.setText("");
            amountText.setText("");
        }
        // The separate quantity row appears only when the amount is non-zero and the quantity
        // setting is on. orderAmount is dereferenced here without a null check.
        if (!orderAmount.equals("0")) {
            if (salesOrderModel.isQuantityEnabled()) {
                quantityLayout.setVisibility(View.VISIBLE);
                quantityText.setText(totalQuantity);
            } else {
                quantityLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            quantityLayout.setVisibility(View.INVISIBLE);
        }

        customerNameText.setText(customerName);
        // A version of 0 builds the title from the static prefix and number. For example, prefix
        // "SO" and number 12 give "#SO12". Any other version is shown as "#" followed by the
        // version.
        if (salesOrder.getVersion() == 0) {
            titleView.setText("#" + orderPrefix + String.valueOf(orderNumber));
        } else {
            titleView.setText("#" + salesOrder.getVersion());
        }
        // If reformatting fails or returns empty, the raw order date string is shown.
        String convertedDate = preferenceHelper.reformatToDisplay(orderDate);
        if (convertedDate != null && !convertedDate.equals("")) {
            orderDateText.setText(convertedDate);
        } else {
            orderDateText.setText(orderDate);
        }


        // orderNote must be non-null here. An empty note hides the label, the layout and the card
        // together.
        if (!orderNote.equals("")) {
            noteLabel.setVisibility(View.VISIBLE);
            noteText.setText(orderNote);
            noteLayout.setVisibility(View.VISIBLE);
            noteCard.setVisibility(View.VISIBLE);
        } else {
            noteLabel.setVisibility(View.GONE);
            noteLayout.setVisibility(View.GONE);
            noteCard.setVisibility(View.GONE);

        }


        // This code is used for update tax details list

        ArrayList<DisplayStyle> taxList = new ArrayList<>();
        // For each order item, the tax rows are fetched by prefix, number and item alias. They are
        // attached to the item only when at least one row exists, so items without tax rows keep
        // their existing details.
        ArrayList<CatalogNode> order_products = dbHelper.getOrderItems(orderPrefix, orderNumber);


        for (int i = 0; i < order_products.size(); i++) {
            taxList = orderRepository2.getTaxRowsByKey(orderPrefix, orderNumber, order_products.get(i).getAlias());

            if (taxList.size() > 0) {
                order_products.get(i).setDetails(taxList);
            }
        }


        if (order_products.size() > 0) {

            // Vertical scrolling is switched off in this layout manager, so the item list itself
            // never scrolls vertically.
            LinearLayoutManager llm = new LinearLayoutManager(getActivity()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            itemsList.setLayoutManager(llm);
            itemsList.setHasFixedSize(true);
            // The adapter is only created when there is at least one item. With no items, the list
            // keeps whatever adapter it already had.
            OrderItemAdapter adapter = new OrderItemAdapter(getActivity(), order_products, currencySymbol, orderAmount, itemClickListener);
            itemsList.setAdapter(adapter);

        }
        /*Calling a function for showing additional list and adjustment list*/

        showOrderTotals(productList);

        // Additional details go to the summary list. When there are none, both the card and its
        // layout are hidden. Both lists must be non-null because size() is called on them
        // directly.
        if (additionalDetails.size() > 0) {
            showSummaryList(additionalDetails);
        } else {
            additionalCard.setVisibility(View.GONE);
            additionalListLayout.setVisibility(View.GONE);
        }


        // Adjustment items are passed to showBanners. When there are none, the flipper is hidden.
        if (adjustmentItems.size() > 0) {
            showBanners(adjustmentItems);
        } else {
            itemFlipper.setVisibility(View.GONE);
        }


    }

    /**
     * Acts only when hasMatchingStock finds an item whose remaining quantity equals its ordered
     * quantity. In that case it passes a new MediaItem, with author "stock_deduct", to
     * updateOrderStockDeduct for this order, then opens "Order Detail". Otherwise it does nothing.
     */
    private void markStockDeducted() {
        if (hasMatchingStock()) {
            MediaItem updateOrderModel = new MediaItem();
            updateOrderModel.setAuthor("stock_deduct");
            orderRepository2.updateOrderStockDeduct(updateOrderModel, orderPrefix, orderNumber);
            preferenceHelper.openScreen("Order Detail", null);
        }
    }

    private void showCopySubscriptionDialog() {
        // The dialog title and message both come from string resources, and the helper is given
        // the current activity.
        copyDialogHelper.showSubscriptionDialog(getActivity().getString(R.string.copy_order_subscirption), getActivity().getString(R.string.copy_subscription), getActivity());
    }


    /**
     * Chooses a dispatch path from three things: the stock management setting, the negative stock
     * setting, and stockStatus. An "Open" order is marked dispatched, but stock is checked and
     * recomputed first only when stock management is on, negative stock is off and stock is not
     * yet deducted. A "Dispatch" order only shows a toast, and every other status goes to
     * handleDispatchFallback. Every successful path writes kind "Dispatch" and author
     * "stock_deduct", shows a toast and opens "Sales Order Detail".
     */
    private void dispatchOrder() {

        MediaItem updateOrderModel;

        try {
            if (salesOrderModel.isStockManagementEnabled()) {
                if (!salesOrderModel.isNegativeStockAllowed()) {
                    Log.d("orderStockStatus", "" + stockStatus);

                    // Stock has not yet been deducted for this order. An "Open" order must pass
                    // checkStockAvailable. If it fails, only a toast is shown and nothing is
                    // written.
                    if (stockStatus != null && stockStatus.equals("stock_not_deduct")) {
                        Log.d("orderStatus", "" + orderType);

                        if (orderType != null && orderType.equals("Open")) {

                            if (checkStockAvailable()) {
                                // The stock values are saved before the status row is updated.
                                // Both the stock update and the status update run only after the
                                // availability check passes.
                                applyStockChanges();

                                updateOrderModel = new MediaItem();
                                updateOrderModel.setKind("Dispatch");
                                updateOrderModel.setAuthor("stock_deduct");
                                // The order number comes before the prefix in this call, which is
                                // the reverse of the order used by the read calls.
                                dbHelper.updateOrderStatus(updateOrderModel, orderNumber, OrderFragment.orderPrefix);

                                Toast.makeText(getActivity(), R.string.order_status_change, Toast.LENGTH_LONG).show();
                                preferenceHelper.openScreen("Sales Order Detail", null);


                            } else {
                                Toast.makeText(getActivity(), getString(R.string.order_status_toast), Toast.LENGTH_LONG).show();

                            }

                        } else if (orderType != null && orderType.equals("Dispatch")) {

                            Toast.makeText(getActivity(), R.string.order_already_dispatch, Toast.LENGTH_LONG).show();

                        } else {
                            Log.d("aa_updatePreviousOrdr", "");
                            handleDispatchFallback();

                        }

                    } else if (stockStatus != null && stockStatus.equals("stock_deduct")) {

                        // Stock is already marked as deducted, so the status changes without any
                        // stock check or stock write.
                        if (orderType != null && orderType.equals("Open")) {

                            updateOrderModel = new MediaItem();
                            updateOrderModel.setKind("Dispatch");
                            updateOrderModel.setAuthor("stock_deduct");
                            dbHelper.updateOrderStatus(updateOrderModel, orderNumber, OrderFragment.orderPrefix);

                            Toast.makeText(getActivity(), getString(R.string.order_status_change), Toast.LENGTH_LONG).show();
                            preferenceHelper.openScreen("Sales Order Detail", null);


                        } else if (orderType != null && orderType.equals("Dispatch")) {
                            Toast.makeText(getActivity(), R.string.order_already_dispatch, Toast.LENGTH_LONG).show();

                        } else {
                            handleDispatchFallback();

                        }

                    } else {
                        // Any other stockStatus, including null, goes to the fallback. The
                        // fallback acts only when orderType and stockStatus are both null.
                        handleDispatchFallback();
                    }

                } else {
                    // Negative stock is allowed, so an "Open" order is dispatched with no
                    // availability check and no stock change.
                    if (orderType != null && orderType.equals("Open")) {

                        updateOrderModel = new MediaItem();
                        updateOrderModel.setKind("Dispatch");
                        updateOrderModel.setAuthor("stock_deduct");
                        dbHelper.updateOrderStatus(updateOrderModel, orderNumber, OrderFragment.orderPrefix);

                        Toast.makeText(getActivity(), R.string.order_status_change, Toast.LENGTH_SHORT).show();
                        preferenceHelper.openScreen("Sales Order Detail", null);


                    } else if (orderType != null && orderType.equals("Dispatch")) {

                        Toast.makeText(getActivity(), R.string.order_already_dispatch, Toast.LENGTH_SHORT).show();

                    } else {
                        handleDispatchFallback();

                    }

                }

            } else {

                // Stock management is off, so the flow is the same as with negative stock allowed:
                // a plain status change for "Open", and no stock is touched.
                if (orderType != null && orderType.equals("Open")) {

                    updateOrderModel = new MediaItem();
                    updateOrderModel.setKind("Dispatch");
                    updateOrderModel.setAuthor("stock_deduct");
                    dbHelper.updateOrderStatus(updateOrderModel, orderNumber, OrderFragment.orderPrefix);


                    Toast.makeText(getActivity(), R.string.order_status_change, Toast.LENGTH_LONG).show();
                    preferenceHelper.openScreen("Sales Order Detail", null);


                } else if (orderType != null && orderType.equals("Dispatch")) {

                    Toast.makeText(getActivity(), R.string.order_already_dispatch, Toast.LENGTH_LONG).show();

                } else {


                    handleDispatchFallback();
                }

            }


        } catch (Exception e) {
            // Any exception, including one thrown by a database helper, is only printed. No toast
            // is shown, and no further steps run after the call that threw.
            e.printStackTrace();
        }

    }

    /**
     * Handles orders with no status and no stock status, and only when stock management is on. In
     * every other case it returns without a message. When negative stock is allowed it writes the
     * status directly. Otherwise it first requires checkStockAvailable, then saves the new stock
     * values before writing the status.
     */
    private void handleDispatchFallback() {
        Boolean isExist;

        Log.d("isExist", "isexist");

        if (orderType == null && stockStatus == null && salesOrderModel.isStockManagementEnabled()) {
            MediaItem updateOrderModel;
            if (salesOrderModel.isNegativeStockAllowed()) {
                Log.d("View", "" + salesOrderModel.isNegativeStockAllowed());
                updateOrderModel = new MediaItem();
                updateOrderModel.setKind("Dispatch");
                updateOrderModel.setAuthor("stock_deduct");
                dbHelper.updateOrderStatus(updateOrderModel, orderNumber, OrderFragment.orderPrefix);

                Toast.makeText(getActivity(), R.string.order_status_change, Toast.LENGTH_LONG).show();
                preferenceHelper.openScreen("Sales Order Detail", null);


            } else {
                isExist = checkStockAvailable();
                Log.d("isExist", "" + isExist);
                if (isExist) {
                    applyStockChanges();

                    updateOrderModel = new MediaItem();
                    updateOrderModel.setKind("Dispatch");
                    updateOrderModel.setAuthor("stock_deduct");
                    dbHelper.updateOrderStatus(updateOrderModel, orderNumber, OrderFragment.orderPrefix);

                    Toast.makeText(getActivity(), R.string.order_status_change, Toast.LENGTH_LONG).show();
                    preferenceHelper.openScreen("Sales Order Detail", null);

                } else {

                    Toast.makeText(getActivity(), getString(R.string.order_status_toast), Toast.LENGTH_LONG).show();

                }
            }
        }
    }


    // Recomputes the stock of every product in the order and saves it
    private void applyStockChanges() {
        // Items are read again from the database rather than taken from the list built in
        // populateOrderDetails, so the stock values are computed from the current stored items.
        ArrayList<CatalogNode> order_products = dbHelper.getOrderItems(orderPrefix, orderNumber);
        ArrayList<InvoiceItem> stockUpdateList = new ArrayList<>();

        // Stock is not yet deducted, so each item's quantity change string is applied to its
        // current stock. The sign must be the first character because substring(1) drops it. For
        // example, current 10 with "+3" gives 13, and with "-2" gives 8. "+" is tested before "-".
        // An empty or unsigned change leaves updatedValue at 0.00, and 0.00 is the value saved.
        if (stockStatus != null && stockStatus.equals("stock_not_deduct")) {
            for (int i = 0; i < order_products.size(); i++) {
                CatalogNode item = order_products.get(i);
                Double orderId = item.getQuantity();
                String productName = item.getProductName();
                String name = item.getAlias();
                String catalogId = String.valueOf(item.getCatalogId());
                Log.d("orderID", "dispatch" + catalogId);
                Double currentValue;
                currentValue = dbHelper.getInventoryQuantity(name, productName);

                String incValue = item.getQuantityChange();
                Double updatedValue = 0.00;

                if (!incValue.equals("") && incValue.contains("+")) {
                    String newIncrement = incValue.substring(1, incValue.length());
                    Double value = Double.valueOf(newIncrement);
                    updatedValue = currentValue + value;
                    Log.d("updatedStockValueIf", "" + updatedValue);

                } else if (!incValue.equals("") && incValue.contains("-")) {
                    String newIncrement = incValue.substring(1, incValue.length());
                    Double value = Double.valueOf(newIncrement);
                    updatedValue = currentValue - value;
                    Log.d("updatedStockValueElseIF", "" + updatedValue);
                }
                InvoiceItem subStockModel = new InvoiceItem();
                // The stock row is built in InvoiceItem fields: unit holds the catalog id, note
                // holds the alias, product name holds the name, and discount holds the new stock
                // value.
                subStockModel.setUnit(catalogId);
                subStockModel.setNote(name);
                subStockModel.setProductName(productName);
                subStockModel.setDiscount(Double.valueOf(updatedValue));
                stockUpdateList.add(subStockModel);

            }

        } else {
            // For every other stockStatus, the ordered quantity is subtracted from the current
            // stock. For example, 10 in stock with 3 ordered gives 7. The result can go below
            // zero.
            for (int i = 0; i < order_products.size(); i++) {
                CatalogNode item = order_products.get(i);
                Double orderId = item.getQuantity();
                String productName = item.getProductName();
                String name = item.getAlias();
                String catalogId = String.valueOf(item.getCatalogId());
                Double currentValue = dbHelper.getInventoryQuantity(name, productName);
                Double updatedValue = currentValue - orderId;

                InvoiceItem subStockModel = new InvoiceItem();
                subStockModel.setUnit(catalogId);
                subStockModel.setNote(name);
                subStockModel.setProductName(productName);
                subStockModel.setDiscount(Double.valueOf(updatedValue));
                stockUpdateList.add(subStockModel);
            }
        }
        // All new values are written in one call after the loop. This call also runs when the
        // order has no items.
        dbHelper.updateStock(stockUpdateList);
    }


    /**
     * Returns true at the first item whose remaining quantity, as reported by stockDbHandler,
     * exactly equals its ordered quantity. Double.equals compares exact values, so 2.0 matches 2.0
     * but not 1.9999. An order with no items gives false.
     */
    private Boolean hasMatchingStock() {

        Boolean isExist = false;
        Double remainingQty = 0.00;

        ArrayList<CatalogNode> orderModelList = orderRepository2.getItemsByName(orderPrefix, orderNumber);

        for (int i = 0; i < orderModelList.size(); i++) {
            remainingQty = stockDbHandler.getPurchaseOrderMovement(orderPrefix, orderNumber, orderModelList.get(i).getLabel(), orderModelList.get(i).getAlias());

            if (remainingQty.equals(orderModelList.get(i).getScale())) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }


    /**
     * Returns true at the first item whose ordered quantity is less than or equal to its remaining
     * quantity. For example, ordered 3 with remaining 5 gives true, and ordered 6 with remaining 5
     * does not match. An order with no items gives false.
     */
    private Boolean hasInsufficientStock() {

        Boolean isExist = false;
        Double remainingQty = 0.00;

        ArrayList<CatalogNode> orderModelList = orderRepository2.getItemsByName(orderPrefix, orderNumber);

        for (int i = 0; i < orderModelList.size(); i++) {
            remainingQty = stockDbHandler.getPurchaseOrderMovement(orderPrefix, orderNumber, orderModelList.get(i).getLabel(), orderModelList.get(i).getAlias());

            // The ordered quantity (getScale) is unboxed for the < comparison, so a null quantity on
            // an item throws here.
            if (orderModelList.get(i).getScale().equals(remainingQty) || orderModelList.get(i).getScale() < remainingQty) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The super call runs first. The order count is reloaded only when handleActivityResult
        // reports that it handled this request and result.
        if (handleActivityResult(requestCode, resultCode, data)) {
            loadOrderCount();
        }
    }

    /*
     * Shows one sales order's detail screen and handles the actions a user can take on it.
     * onCreateView builds the helpers, the Google Sheets credential and the views in a fixed order,
     * then reads the order arguments. onClick and onOptionsItemSelected route taps to calling the
     * customer, copying, deleting, sharing, editing, uploading, dispatching or creating a delivery
     * memo. The show methods fill the summary, tax, banner and order-total lists from row lists. The
     * progress dialog, credential and Bluetooth printer socket live in static fields shared by every
     * instance, and onDestroy closes the printer socket and its streams.
     */
    /**
     * This is a fragment class used for Sales Order.
     */
    /**
     * Used here to look up a product description by product code for the item rows.
     */
    private SheetSyncManager orderRepository;
    private CollectionDbHandler orderTaxRepository;
    private UserRepository accountStore;
    /**
     * Replaced in initManagers by the firm settings that preferenceHelper loads, so the empty
     * record made first is never the one kept.
     */
    private ConfigRecord configRecord = null;

    private String outletName, orderId, accountId, startDate;
    private String statusFlag;
    private String custCallNo;

    private CompositeSubscription countStore;
    private OrderTotalAdapter2 orderResponse;

    // OAuth scopes requested for the Google Sheets credential
    public static String[] SCOPES = { "https://www.googleapis.com/auth/spreadsheets" };
    private LinearLayout taxSection;
    private TextView dateText3, statusText;
    private MenuItem dispatchPoMenuItem;

    @Override
    public void onClick(View view) {
        // Several background containers only collapse the open FAB menus, so a tap outside a menu
        // closes it; copy, delete and share each have a button in both FAB menus that runs the
        // same method.
        switch (view.getId()) {
            case R.id.order_item_view:
                collapseFabMenus();
                break;
            case R.id.btn_Call:
                // Call the contact number of the order's customer, looked up by its code
                ArrayList<Integer> customerIds = partyRepository.findFilteredIds(partyKey);
                if (customerIds != null && customerIds.size() > 0) {
                    custCallNo = partyRepository.getCustomer(customerIds.get(0).intValue()).getContactNo();
                    // An empty number does nothing, and the stored value "0" means no contact
                    // number, so the user gets a toast instead of a call.
                    if (custCallNo.length() > 0) {
                        if (custCallNo.equals("0")) {
                            Toast.makeText(MainActivity.instance,
                                    MainActivity.instance.getString(R.string.contact_no_not_available),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                Intent callIntent = new Intent(Intent.ACTION_CALL);
                                callIntent.setData(Uri.parse("tel:" + custCallNo));
                                // ACTION_CALL needs the CALL_PHONE permission; without it the
                                // method returns early with a toast, which also skips the rest of
                                // the switch.
                                if (ContextCompat.checkSelfPermission(MainActivity.instance, "android.permission.CALL_PHONE")
                                        != PackageManager.PERMISSION_GRANTED) {
                                    Toast.makeText(MainActivity.instance,
                                            MainActivity.instance.getString(R.string.permission_call),
                                            Toast.LENGTH_LONG).show();
                                    return;
                                }
                                MainActivity.instance.startActivity(callIntent);
                            } catch (Exception e) {
                                Toast.makeText(MainActivity.instance,
                                        MainActivity.instance.getString(R.string.failed_calling_toast),
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
                break;
            case R.id.cl_sales_order_detail_view:
                collapseFabMenus();
                break;
            case R.id.cv_sales_order_product_list:
                collapseFabMenus();
                break;
            case R.id.fab_1:
                toggleActionFabs();
                break;
            case R.id.fab_2:
                toggleBottomFabs();
                break;
            case R.id.ll_fab_2_copy:
                checkOrderSubscription();
                break;
            case R.id.ll_fab_2_delete:
                showOrderDialog();
                break;
            case R.id.ll_fab_2_share:
                showShareDialog();
                break;
            case R.id.ll_fab_copy:
                checkOrderSubscription();
                break;
            case R.id.ll_fab_delete:
                showOrderDialog();
                break;
            case R.id.ll_fab_edit:
                // Temporary cart items have to be reset before editing
                if (apiService.getTempCartItemCount().intValue() > 0) {
                    buildResetEditDialog().show();
                    break;
                }
                exportSalesOrderNoUpload();
                break;
            case R.id.ll_fab_share:
                showShareDialog();
                break;
            case R.id.ll_fab_upload:
                // Passes an empty failure list as the starting point for the upload.
                prepareOrderForUpload(new ArrayList<FailedEntry>());
                break;
            case R.id.ll_sales_order_detail_view:
                collapseFabMenus();
                break;
            case R.id.rl_sales_order_detail_view:
                collapseFabMenus();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.menu_overflow_order).setVisible(true);

        // This field holds the order_dispatch item, which is retitled as the record-delivery
        // action.
        deleteMenuItem = menu.findItem(R.id.order_dispatch);
        deleteMenuItem.setVisible(true);
        deleteMenuItem.setTitle(R.string.record_order_delivery);
        dispatchPoMenuItem = menu.findItem(R.id.order_dispatch_po);
        dispatchPoMenuItem.setVisible(true);
        dispatchPoMenuItem.setTitle(R.string.Create_Deliver_Memo);
        menu.findItem(R.id.help_guide).setVisible(true);

        // Long clicks on the toolbar items are left unhandled
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Returning false lets each long click fall through to the default handling.
                View view = MainActivity.instance.findViewById(R.id.menu_overflow_order);
                if (view != null) {
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            return false;
                        }
                    });
                }
                View helpIcon = MainActivity.instance.findViewById(R.id.help_guide);
                if (helpIcon != null) {
                    helpIcon.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            return false;
                        }
                    });
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sales_order_detail, container, false);
        setHasOptionsMenu(true);

        // Created before the other setup steps so any later step can show it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getActivity().getString(R.string.please_wait));

        headerLabels = getActivity().getResources().getStringArray(R.array.STRINGS_ONE);
        bluetoothDeviceNames = getActivity().getResources().getStringArray(R.array.STRINGS_TWO);
        pairedDeviceNames = getActivity().getResources().getStringArray(R.array.STRINGS_THREE);
        footerLabels = getActivity().getResources().getStringArray(R.array.STRINGS_FOUR);

        // The order matters: helpers and the credential are built before the views, and the views
        // exist before the order arguments are loaded into them and listeners are bound.
        configureToolbar();
        initManagers();
        initCredential();
        bindViews();
        setClickListeners();
        loadOrderArguments();
        bindRefreshButton();
        setScrollListener();

        return rootView;
    }

    /**
     * Method to destroy the printer object
     */
    @Override
    public void onDestroy() {
        // The streams are closed before the socket, and the static device and socket fields are
        // cleared only when a socket was open.
        super.onDestroy();
        try {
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
            if (bluetoothSocket != null) {
                try {
                    bluetoothSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                bluetoothDevice = null;
                bluetoothSocket = null;
            }
        } finally {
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
            if (bluetoothSocket != null) {
                try {
                    bluetoothSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                bluetoothDevice = null;
                bluetoothSocket = null;
            }
        }
    }

    /**
     * This hook is called whenever an item in your options menu is selected.
     *
     * @param item the selected menu item
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_overflow_order:
                Log.d("", "menu_purcahse");
                break;

            case R.id.order_dispatch:
                // "manual" dispatches at once, "auto" dispatches only after validateOrderItems
                // passes, null dispatches at once, and any other value does nothing.
                if (deliveryNote != null) {
                    if (deliveryNote.equals("manual")) {
                        dispatchOrder();
                    }
                    if (deliveryNote.equals("auto")) {
                        if (validateOrderItems()) {
                            dispatchOrder();
                        }
                    }
                } else {
                    dispatchOrder();
                }
                break;
            case R.id.order_dispatch_po:
                // With short stock the quantity dialog is shown; otherwise stock is marked as
                // deducted before the delivery memo is sent.
                if (hasInsufficientStock()) {
                    showQuantityDialog();
                } else {
                    markStockDeducted();
                    sendDeliveryMemo(true);
                }
                break;
            case R.id.help_guide:
                Bundle bundle = new Bundle();
                bundle.putString("flag", "order_detail_guide");
                preferenceHelper.openScreen("Help Document", bundle);
                break;

        }
        // Returns true for every item, so even unmatched items count as handled here.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity.instance.onSetupComplete();
        Analytics.getInstance().trackScreen("Sales Order Detail");
    }

    private void initCredential() {
        // The exponential back-off makes the Google client retry failed requests with growing
        // delays.
        credential = GoogleAccountCredential.usingOAuth2(getContext(), Arrays.asList(SCOPES)).setBackOff(new ExponentialBackOff());
    }

    private void initManagers() {
        dbHelper = databaseHelper = new CatalogDatabaseHelper(getActivity());
        // One AppUtils instance is used only to run initialize; a separate one is kept as
        // preferenceHelper.
        new AppUtils(getActivity()).onStateChangeStart(getActivity());
        apiService = new CartPreferences(getActivity());
        preferenceHelper = new AppUtils(getActivity());
        orderRepository = new SheetSyncManager(getActivity());
        orderTaxRepository = stockDbHandler = new CollectionDbHandler(getActivity());
        configRecord = new ConfigRecord();
        // Built here without a callback; loadOrderCount replaces it with a manager that has one.
        orderRepository2 = new OrderSheetManager(getActivity());
        partyRepository = new CustomerSyncManager(getActivity());
        configRecord = salesOrderModel = configModel = brokerList = preferenceHelper.loadCurrentFirmSettings();
        languageHelper = new LanguagePreferences(getActivity());
        customerInfo = new DataGateway(getActivity());
        accountStore = new UserRepository(getActivity());
        // The row lists start empty so the show methods can check their size without a null check.
        productList = new ArrayList<MediaMetadata>();
        attributeRows = new ArrayList<MediaMetadata>();
        additionalDetails = new ArrayList<Attachment>();
        adjustmentItems = new ArrayList<Attachment>();
        orderItems = productLists = new ArrayList<DisplayStyle>();
        copyDialogHelper = new ImageDialogHelper();
    }

    private void showSummaryList(ArrayList<Attachment> list) {
        // An empty list hides both the summary card and the tax header; otherwise the adapter is
        // kept in excelExporter.
        if (list.size() > 0) {
            cardSummary.setVisibility(View.VISIBLE);
            llTaxHeader.setVisibility(View.VISIBLE);
            RecyclerView.LayoutManager summaryLayoutManager = new LinearLayoutManager(getActivity());
            summaryLayoutManager.setAutoMeasureEnabled(true);
            extraList.setLayoutManager(summaryLayoutManager);
            extraList.setHasFixedSize(true);
            excelExporter = new OrderTotalAdapter(getActivity(), list, itemClickListener);
            extraList.setAdapter(excelExporter);
        } else {
            cardSummary.setVisibility(View.GONE);
            llTaxHeader.setVisibility(View.GONE);
        }
    }

    /**
     * Method to show the tax rows and the tax total
     *
     * @param menuproducts gives list of tax rows
     */
    private void showTaxList(ArrayList<MediaMetadata> menuproducts) {
        if (menuproducts.size() > 0) {
            taxList.setVisibility(View.VISIBLE);
            RecyclerView.LayoutManager orderLayoutManager2 = new LinearLayoutManager(getActivity());
            orderLayoutManager2.setAutoMeasureEnabled(true);
            taxList.setLayoutManager(orderLayoutManager2);
            taxList.setHasFixedSize(true);
            // Each tax row is shown with the currency symbol the fragment holds.
            OrderTotalAdapter4 adapter4 = new OrderTotalAdapter4(getActivity(), menuproducts, currencySymbol, itemClickListener);
            taxList.setAdapter(adapter4);
            // The tax total adds up the tax rows' numeric amounts; an empty first amount hides the
            // total row.
            String taxValue = menuproducts.get(0).getAmount();
            if (!taxValue.equals("")) {
                Double taxAmount = 0.0;
                for (int i = 0; i < menuproducts.size(); i++) {
                    if (menuproducts.get(i).getAmount().trim().matches("[0-9]+(\\.[0-9]+?)?"))
                        taxAmount = taxAmount + Double.valueOf(menuproducts.get(i).getAmount());
                }
                llTaxTotal.setVisibility(View.VISIBLE);
                taxTotalText.setText(getActivity().getString(R.string.tax_total) + "(" + currencySymbol + preferenceHelper.formatPrice(String.valueOf(taxAmount)) + ")");
            } else {
                llTaxTotal.setVisibility(View.GONE);
            }
        } else {
            taxList.setVisibility(View.GONE);
        }
    }

    /**
     * Method to show the items in an auto flipping view
     *
     * @param menuproducts gives list of items
     */
    private void showBanners(ArrayList<Attachment> menuproducts) {
        // An empty list hides the flipper.
        if (menuproducts.size() > 0) {
            itemFlipper.setVisibility(View.VISIBLE);
            GalleryAdapter adapter2 = new GalleryAdapter(getActivity(), menuproducts);
            itemFlipper.setAdapter(adapter2);
            // The flipper moves to the next item every 3000 ms and starts flipping by itself.
            itemFlipper.setFlipInterval(3000);
            itemFlipper.setAutoStart(true);
        } else {
            itemFlipper.setVisibility(View.GONE);
        }
    }

    /**
     * Method used to show the discount, shipping, tax and other order totals
     *
     * @param menuproducts gives list of order totals
     */
    private void showOrderTotals(ArrayList<MediaMetadata> menuproducts) {
        // Titles are matched case-sensitively and in order: "Discount", then "SHIPPING AND
        // HANDLING", then "TAX", so a title with both "Discount" and "TAX" counts only as a
        // discount. Rows that match none of them are left out of this split but still appear in
        // the full list further down.
        if (menuproducts.size() > 0) {
            ArrayList<MediaMetadata> taxProducts = new ArrayList<MediaMetadata>();
            for (int i = 0; i < menuproducts.size(); i++) {
                if (menuproducts.get(i).getTitle().contains("Discount")) {
                    // When there are several discount rows, each overwrites the same views, so the
                    // last one is what stays on screen.
                    discountLayout2.setVisibility(View.VISIBLE);
                    discountKeyText.setVisibility(View.VISIBLE);
                    discountValue.setVisibility(View.VISIBLE);
                    String discountString = menuproducts.get(i).getTitle();
                    String discountPercentage = menuproducts.get(i).getValue();
                    if (discountString.contains("Discount")) {
                        // Shows the title followed by the row's percent in brackets, for example
                        // "Discount (10)".
                        discountKeyText.setText(discountString + " (" + discountPercentage + ")");
                    } else {
                        discountKeyText.setText(menuproducts.get(i).getTitle());
                    }
                    discountValue.setText(currencySymbol + " " + preferenceHelper.formatPrice(menuproducts.get(i).getAmount()));
                } else if (menuproducts.get(i).getTitle().contains("SHIPPING AND HANDLING")) {
                    attachmentLayout.setVisibility(View.VISIBLE);
                    shippingKeyText.setVisibility(View.VISIBLE);
                    amountText.setVisibility(View.VISIBLE);
                    String shippingString = menuproducts.get(i).getTitle();
                    // Keeps the text after the first colon, so "SHIPPING AND HANDLING:Flat Rate"
                    // shows "Flat Rate"; with no colon indexOf gives -1, the start becomes 0 and
                    // the whole title is kept.
                    String shippingAndHandling = shippingString.substring(menuproducts.get(i).getTitle().indexOf(":") + 1, shippingString.length());
                    shippingKeyText.setText(shippingAndHandling);
                    amountText.setText(currencySymbol + " " + preferenceHelper.formatPrice(menuproducts.get(i).getValue()));
                } else if (menuproducts.get(i).getTitle().contains("TAX")) {
                    taxProducts.add(menuproducts.get(i));
                }
            }
            // productBasedTax must be set before this runs; "1" shows the per-product tax list in
            // place of the collected tax rows.
            if(productBasedTax.equals("1")){
                setupTaxList();
            }else{
                showTaxList(taxProducts);
            }
            if (menuproducts.size() > 0) {
                cardProducts.setVisibility(View.VISIBLE);
                taxSection.setVisibility(View.VISIBLE);
                RecyclerView.LayoutManager orderLayoutManager = new LinearLayoutManager(getActivity());
                orderLayoutManager.setAutoMeasureEnabled(true);
                itemsRecycler.setLayoutManager(orderLayoutManager);
                itemsRecycler.setHasFixedSize(true);
                // The full, unfiltered list of totals goes to this adapter, including the discount
                // and shipping rows shown above.
                orderResponse = new OrderTotalAdapter2(getActivity(), menuproducts, itemClickListener);
                itemsRecycler.setAdapter(orderResponse);
            } else {
                cardProducts.setVisibility(View.GONE);
                taxSection.setVisibility(View.GONE);
            }

        } else {
            // With no totals, every total section is hidden, including the discount and shipping
            // rows.
            cardProducts.setVisibility(View.GONE);
            taxList.setVisibility(View.GONE);
            discountLayout2.setVisibility(View.GONE);
            attachmentLayout.setVisibility(View.GONE);
            taxSection.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the dialog that resets the temporary cart items before exporting the order
     *
     * @return the dialog builder
     */
    private AlertDialog.Builder buildResetProductsDialog() {
        AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
        builder2.setMessage(getActivity().getResources().getString(R.string.reset_temp_products));
        builder2.setPositiveButton(getActivity().getResources().getString(R.string.ok_heading),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The temporary items, the cart and the zero-quantity items are cleared
                        // before exporting, so the export starts from an empty cart.
                        apiService.clearTempCartItems();
                        apiService.clearCartItems();
                        apiService.clearCartItemZero();
                        exportSalesOrder();
                        dialog.dismiss();
                    }
                });
        builder2.setNegativeButton(
                getActivity().getResources().getString(R.string.dialog_cancel_text),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        // Not cancelable, so the user must pick OK or Cancel; the caller shows the returned
        // builder.
        builder2.setCancelable(false);
        return builder2;
    }

    /**
     * Builds the same dialog as buildResetProductsDialog, except that OK continues with
     * exportSalesOrderNoUpload instead of exportSalesOrder.
     */
    private AlertDialog.Builder buildResetEditDialog() {
        AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
        builder2.setMessage(getActivity().getResources().getString(R.string.reset_temp_products));
        builder2.setPositiveButton(getActivity().getResources().getString(R.string.ok_heading),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        apiService.clearTempCartItems();
                        apiService.clearCartItems();
                        apiService.clearCartItemZero();
                        exportSalesOrderNoUpload();
                        dialog.dismiss();
                    }
                });
        builder2.setNegativeButton(
                getActivity().getResources().getString(R.string.dialog_cancel_text),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        builder2.setCancelable(false);
        return builder2;
    }

    private void bindRefreshButton() {
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the two FAB menus are toggled.
                printerReady = true;
                pendingPrint = true;
                toggleActionFabs();
                toggleBottomFabs();
            }
        });
    }

    private void loadOrderCount() {
        // A fresh count store and manager are built on each call, and the callback and action are
        // set before execute so the request knows what to fetch and whom to report to.
        countStore = new CompositeSubscription();
        orderRepository2 = new OrderSheetManager(MainActivity.instance, countStore);
        orderRepository2.setOrderFragment(this);
        orderRepository2.setReportName("order_total_count");
        orderRepository2.writeSheetTitle();
    }

    private void syncOrderData() {
        // The checks run in order and stop at the first one that fails: Play services, then a
        // chosen Google account, then network; when all pass, this method does nothing more.
        if (!isPlayServicesAvailable()) {
            checkPlayServices();
        } else if (credential.getSelectedAccountName() == null) {
            pickGoogleAccount();
        } else if (!isNetworkConnected()) {
            Toast.makeText(MainActivity.instance, "No network connection available.", Toast.LENGTH_LONG).show();
        }
    }

    /*
     * Exports the single sales order identified by the shared static orderPrefix and orderNumber,
     * either as an XLS workbook built with Apache POI or as a PDF built with iText, then offers the
     * saved file through a share chooser. Before a copy it checks stock against inventory and requires
     * an active copy-order subscription record. The XLS builder lays out sections top to bottom, and
     * each helper returns the next free row index that the following helper consumes. The two export
     * entry points differ only in the flag they pass to the copy-order form, and both hide views
     * afterwards according to the order type.
     */
    private String deliveryDate2;
    private TextView manualQuantityInput;

    private TextView totalQuantityView;
    private TextView subtotalView;

    /**
     * Shows a full-width dialog with no title bar, saying the spreadsheet id is empty and pointing
     * to Settings. The cross dismisses it, and the go button opens settings and then
     * dismisses it; back presses and touches outside also cancel it.
     */
    private void showSpreadsheetIdDialog() {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_purchase_series);
        // Applied to the dialog window after the content is set, so the dialog spans the screen
        // width while its height follows the content.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView message = dialog.findViewById(R.id.tv_text);
        message.setText(getString(R.string.spreadSheet_id)+ " "+getString(R.string.is_empty_) + "\n" +
                getString(R.string.goto_setting_set));
        final ImageButton cancel = (ImageButton) dialog.findViewById(R.id.ib_cross);
        final Button button = (Button) dialog.findViewById(R.id.btn_goto);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the screen named "Setting" with no arguments, so the user lands where the
                // missing value is configured.
                preferenceHelper.openScreen("Setting", (Bundle) null);
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }



    /**
     * Returns false at the first order line whose deduction is larger than the inventory held for
     * its alias and label; '+' lines and lines with no sign never fail. For example, text "-5"
     * with stock 3.0 gives false, while "-2" with stock 3.0 passes. Any exception, such as text
     * that does not parse as a number, is logged and leaves the result true.
     */
    private Boolean checkStockAvailable(){
        Boolean dataExists = true;

        try {
            String stockUOM;
            final ArrayList<CatalogNode> updateProduct = dbHelper.getOrderItems(orderPrefix,orderNumber);
            for (int i = 0; i < updateProduct.size(); i++) {
                CatalogNode item = updateProduct.get(i);
                stockUOM = item.getUnit();
                String productlabel = item.getLabel();
                String superParent= item.getAlias();
                double stockValue= dbHelper.getInventoryQuantity(superParent,productlabel);

                String deductStock= item.getText();
                Double stockAmount2= 0.0;


                // Drops the first character as the sign and parses the rest. An addition cannot
                // exceed stock, so the parsed value is not compared.
                if(!deductStock.equals("") && deductStock.contains("+")){
                    String stockAmount3 =deductStock.substring(1,deductStock.length());
                    Log.d("aa_stockAmount", "if_plus= "+stockAmount3) ;
                    stockAmount2 =Double.valueOf(stockAmount3);
                    Log.d("aa_deductAmountif", "if_plus= "+stockAmount2) ;
                }else if(deductStock.contains("-")) {
                    stockAmount2 =Double.valueOf(deductStock.substring(1,deductStock.length()));
                    Log.d("aa_deductAmountElseif", "if_minus- " + stockAmount2);

                    // The break ends the loop at the first shortfall, so later lines are not
                    // examined once the result is false.
                    if(stockAmount2>stockValue){
                        dataExists = false;
                        Log.d("aa_deductAmt > stockVal", "if_greater> " + stockAmount2);
                        break;
                    }
                }
            }
        }catch(Exception Ex){
            Log.d("aa_exception", "isExist= " + Ex);
            Ex.printStackTrace();
        }
        Log.d("aa_checkStockData",""+dataExists);
        return dataExists;
    }


    /**
     * Copying an order is allowed only when the "copyOrderSubscription" record holds that same
     * string as its value and is marked active; otherwise the subscription prompt is shown. With
     * the subscription in place, a cart with items first shows the reset-products dialog, and an
     * empty cart goes straight to exportSalesOrder.
     */
    private void checkOrderSubscription() {

        preferences= new SubscriptionRepository(MainActivity.instance);
        // The null check on the value comes first, so equals is never called on a missing value.
        if(preferences.findRecordByKey("copyOrderSubscription").getValue()!= null
                && preferences.findRecordByKey("copyOrderSubscription").getValue().equals("copyOrderSubscription")
                && preferences.findRecordByKey("copyOrderSubscription").isActive()) {
            int cartCount;
            cartCount = apiService.getCartCount();
            if(cartCount>0){
                buildResetProductsDialog().show();
            }else {
                exportSalesOrder();
            }
        }
        else{
           showCopySubscriptionDialog();
        }
    }
    /**
     * EasyPermissions calls this method again once request code 1003 is granted. When
     * ensureAccountPermission(true) returns false, the account chooser starts under request code
     * 1000 and its result comes back through the activity-result callback; otherwise the order
     * count is loaded directly.
     */
    @AfterPermissionGranted(1003)
    private void pickGoogleAccount() {
        if (!ensureAccountPermission(true)) {
            startActivityForResult(credential.newChooseAccountIntent(), 1000);
        }else
            loadOrderCount();
    }
    /**
     * Opens the copy-order form with the flag true. A "manual" note opens it at once, an "auto"
     * note only when validateOrderItems passes, and a null note opens it unconditionally. Views
     * are hidden afterwards whether or not the form opened.
     */
    private void exportSalesOrder() {
        Boolean state = true;
        if(deliveryNote != null){
            // The two checks are independent ifs, but the values differ, so at most one of them
            // matches; any other note value opens nothing.
            if (deliveryNote.equals("manual")) {
                state = true;
                openCopyOrderForm(state);
            }
            if (deliveryNote.equals("auto")) {
                Boolean isVal = validateOrderItems();
                if (isVal) {
                    state = true;
                    openCopyOrderForm(state);
                }
            }
        }else{
            openCopyOrderForm(state);
        }
        // orderType may be unset, so it is null-checked before the comparison; only "Dispatch"
        // hides the secondary views, and every other value, including null, hides the detail
        // views.
        if(orderType != null && orderType.equals("Dispatch")) {
            hideSecondaryViews();
        }
        else {
            hideDetailViews();
        }
    }

	/**
	 * Writes the order as an .xls workbook in the app folder's sales-order Excel directory, then
	 * launches a share chooser for it. It returns the file name used, or an empty string if an
	 * IOException occurs before the name is built.
	 */
	private String createExcelFile() {
        File excelFile;
        String excelFileName = "";
        FileOutputStream stream;
        try {
            File root = Environment.getExternalStorageDirectory();
            String mainFolder= dbHelper.createAppFolder();
            File mainDir = new File(root, mainFolder);
            String salesOrderFolder= dbHelper.createSalesOrderExcelDir();
            File soFolder = new File(mainDir, salesOrderFolder);
            com.elveren.advance_product_catalog.Core.Util.PreferenceHelper preferenceHelper =
                    new com.elveren.advance_product_catalog.Core.Util.PreferenceHelper(MainActivity.instance);
            String dateVal = preferenceHelper.currentDateTimeFormatted();
            // The name joins the formatted current date-time with the prefix and the number; for
            // example, prefix "SO" and number 12 give "SalesOrder", then the date, then
            // "#SO12.xls".
            excelFileName = "SalesOrder" + dateVal + "#" + orderPrefix + "" + orderNumber + ".xls";
            excelFile = new File(soFolder, excelFileName);
            excelFile.setReadable(true);
            excelFile.setExecutable(true);
            excelFile.setWritable(true);
            int i = 1;
            // If the name is taken, the loop tries "(1)", "(2)" and so on until a free name is
            // found. These fallback names have a space after "SalesOrder".
            while (excelFile.exists()) {
                String excelFileName2 = "SalesOrder " + dateVal + "#" + orderPrefix + "" + orderNumber + "(" + i + ").xls";
                excelFileName = excelFileName2;
                excelFile = new File(soFolder, excelFileName2);
                i++;
            }
            FileWriter fileWriter = new FileWriter(excelFile);
            // Asks the media scanner to index the new path so that other apps can see the file.
            MediaScannerConnection.scanFile(MainActivity.instance, new String[] { excelFile.toString() }, null, null);

            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            stream = new FileOutputStream(excelFile);
            final HSSFWorkbook workbook = new HSSFWorkbook();
            final HSSFSheet sheet = workbook.createSheet("new Sheet");
            // The single font built here is passed into most of the cell styles created below.
            final HSSFFont smallFontStyle = this.createImpactFont(workbook);

            final HSSFCellStyle orderHeaderStyle = this.createShadedCell(workbook,smallFontStyle);
            final HSSFCellStyle widthStyle = this.createBasicStyle(workbook, smallFontStyle);
            final HSSFCellStyle wrapTextStyle = this.createTableStyle(workbook);
            final HSSFCellStyle homeAddressInstance = this.createCenteredCellStyle(workbook, smallFontStyle);
            final HSSFCellStyle labelInstance = this.createBasicStyle(workbook, smallFontStyle);
            final HSSFCellStyle sellerNameStyle = this.createCellStyle(workbook, smallFontStyle);
            final HSSFCellStyle customerNoCellStyle = this.createDefaultStyle(workbook, smallFontStyle);
            final HSSFCellStyle customerAddressCellStyle = this.createPlainCell(workbook);
            final HSSFCellStyle sellerNameCellStyle = this.createAlignedCell(workbook, HSSFCellStyle.ALIGN_RIGHT);
            // Row 0 holds the title, merged across columns 0 to 8, with a height of 400 twips,
            // which is 20 points.
            int rowIndex= 0;
            HSSFRow row = sheet.createRow(rowIndex);
            row.setHeight((short) 400);
            HSSFCell cell = row.createCell(0);
            cell.setCellValue(getString(R.string.Sales_order));
            cell.setCellStyle(orderHeaderStyle);
            final CellRangeAddress titleCellRange=new CellRangeAddress(0,0,0,8);
            sheet.addMergedRegion(titleCellRange);

            int rowIndex2;
            // Starting row for the section after the header block: 6 when the order key is present
            // and non-empty, otherwise 7. The chosen helper also receives row 1, the row after the
            // title.
            if (salesOrder.getKey() !=null && !salesOrder.getKey().equals("")) {
                rowIndex2 = 6;
            }else{
                rowIndex2 = 7;
            }
            // The seller-details block is used only when it is enabled and the current name is
            // non-empty. From here on, every helper returns the next row index, so the calls must
            // stay in this order because each section starts where the previous one ended.
            if (salesOrderModel.isSellerDetailsEnabled() && !customerInfo.getCurrentUom().getName().equals("")) {
                 rowIndex2 = addAddressSection(sheet,customerNoCellStyle,customerAddressCellStyle,rowIndex+1,rowIndex2);
            }
            else{
                 rowIndex2 = fillOrderInfoRows(sheet,rowIndex+1,rowIndex2);
            }
            int rowIndex3 = this.fillSummaryRows(sheet, widthStyle, customerAddressCellStyle, rowIndex2);
            rowIndex3 = this.addAddressRow(sheet, customerAddressCellStyle, rowIndex3);
            rowIndex3 = this.fillHeaderRow(sheet, customerAddressCellStyle, rowIndex3);
            rowIndex3 = this.fillOrderRow(sheet, customerAddressCellStyle, rowIndex3);
            rowIndex3 = this.fillAddressCells(sheet, customerAddressCellStyle, rowIndex3);
            rowIndex3 = this.fillNotesRow(sheet, customerAddressCellStyle, rowIndex3);
            // The detailed or extended layout helper is used when either layout flag is on;
            // otherwise the default item-row helper writes the lines.
            if (salesOrderModel.isItemLayoutDetailed() || salesOrderModel.isItemLayoutExtended())
                rowIndex3 = this.addHeaderRow(sheet, labelInstance, customerAddressCellStyle, sellerNameStyle, homeAddressInstance, rowIndex3);
            else
                rowIndex3 = this.fillItemHeaderRow(sheet, labelInstance, customerAddressCellStyle, sellerNameStyle, homeAddressInstance, rowIndex3);

            rowIndex3 = fillProductRows(sheet,wrapTextStyle,customerAddressCellStyle,sellerNameCellStyle,rowIndex3);
            String mediaItem_currency=salesOrder.getToken();

            // The +2 leaves two blank rows after the totals. The amount-in-words row is written at
            // that index without advancing it, and the footer starts two rows further on.
            rowIndex3 = this.addTotalsSection(sheet,widthStyle,customerAddressCellStyle,sellerNameCellStyle,rowIndex3,mediaItem_currency,sellerNameStyle,false,labelInstance) + 2;

            this.addAmountInWordsRow(sheet, labelInstance, customerAddressCellStyle, sellerNameCellStyle, mediaItem_currency, rowIndex3);

            rowIndex3 = this.addProductRows(sheet, customerAddressCellStyle, labelInstance, sellerNameCellStyle, rowIndex3+2);

            if(salesOrder.getHost().trim().equals("")&&salesOrder.getHost().trim().equals("null") && salesOrderModel.isNotesHidden())
                rowIndex3+=2;
            else{
                // Moves one row below the footer so that the comment section does not overwrite
                // the footer's last row.
                rowIndex3++;
                this.addCommentSection(sheet, customerAddressCellStyle, labelInstance, sellerNameCellStyle, rowIndex3, workbook, customerNoCellStyle);
            }
            if (salesOrderModel.isSellerDetailsEnabled()) {
                // The signature image is placed only when seller details are enabled and a symbol
                // value is set. Its numeric placement arguments are fixed and do not follow
                // rowIndex3.
                if (customerInfo.getCurrentUom().getSymbol() != null && !customerInfo.getCurrentUom().getSymbol().equals("")) {
                    this.insertSignatureImage(workbook,sheet,customerInfo.getCurrentUom().getSymbol(),3, 1, 6, 4);
                }
            }
            // Two rows of spacing separate the thank-you row, styled like the title, from the
            // content above it.
            rowIndex3 += 2;
           this.addThankYouRow(sheet, orderHeaderStyle, rowIndex3);
            // Saving must come after every sheet write, because the workbook is serialized into
            // the stream opened earlier.
            this.saveWorkbook(workbook, stream, excelFileName);

            // The authority must match the FileProvider declared for the app; otherwise
            // getUriForFile throws IllegalArgumentException and no share takes place.
            Uri URI = FileProvider.getUriForFile(MainActivity.instance, "com.elveren.advance_product_catalog", excelFile);

            Intent intentShareFile = new Intent(Intent.ACTION_SEND);
            intentShareFile.setType(getString(R.string.application_excel));

            intentShareFile.putExtra(Intent.EXTRA_STREAM, URI);
            startActivity(Intent.createChooser(intentShareFile, getString(R.string.shareExcelusing_excel)));
        } catch (IOException e) {
            Log.d("file is created",""+e);
            e.printStackTrace();
        }
        return excelFileName;
    }

    /**
     * Builds the PDF in the sales-order PDF directory in this order: title, address block, address
     * table, item table, totals, optional additional information, notes and thank-you line. It
     * then shows a toast and opens a share chooser. A DocumentException shows a failure toast,
     * while file and I/O errors only print a stack trace. It returns the chosen file name, or an
     * empty string if a failure occurs before the name is built.
     */
    private String createPdfFile() {
        File pdfFile;
        String pdfFileName = "";
        Document document;
        Font catFont ;
        PdfWriter writer = null;
        PdfPTable headerTable, table,tb2;
        try {
            document = new Document();
            File root = Environment.getExternalStorageDirectory();
            Paragraph para;
            String path = getFontPath();
            // Fonts are loaded from the path returned by getFontPath with Identity-H encoding and
            // embedding, so glyphs outside Latin-1 can render. Each paired font uses the bundled
            // Playfair Display asset at the same size and weight.
            catFont = FontFactory.getFont(path, BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 13, Font.NORMAL,BaseColor.DARK_GRAY);
            Font catFont2 = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 13, Font.NORMAL,BaseColor.DARK_GRAY);
            Font catFont3 = FontFactory.getFont(path, BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 13, Font.BOLD,BaseColor.DARK_GRAY);
            Font catFont222 = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 13, Font.BOLD,BaseColor.DARK_GRAY);
            Font catFont5 = FontFactory.getFont(path, BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 14, Font.NORMAL,BaseColor.DARK_GRAY);
            Font catFont52 = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 14, Font.NORMAL,BaseColor.DARK_GRAY);
            Font catFont52B = FontFactory.getFont(path, BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 14, Font.BOLD,BaseColor.DARK_GRAY);

            Font catFont6 = FontFactory.getFont(path, BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 12, Font.NORMAL,BaseColor.DARK_GRAY);
            Font catFont62 = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 12, Font.NORMAL,BaseColor.DARK_GRAY);
            Font smallFont = FontFactory.getFont(path, BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 10, Font.NORMAL,BaseColor.DARK_GRAY);

            Font regularFont = FontFactory.getFont(path, BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 12, Font.BOLD,BaseColor.DARK_GRAY);
            Font regularFont2 = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 12, Font.BOLD,BaseColor.DARK_GRAY);

            String mainFolder= dbHelper.createAppFolder();
            File mainDir = new File(root, mainFolder);
            String salesOrderFolder= dbHelper.createSalesOrderPdfDir();
            File soFolder = new File(mainDir, salesOrderFolder);
            com.elveren.advance_product_catalog.Core.Util.PreferenceHelper preferenceHelper =
                    new com.elveren.advance_product_catalog.Core.Util.PreferenceHelper(MainActivity.instance);
            String dateVal = preferenceHelper.currentDateTimeFormatted();
            pdfFileName = "SalesOrder" + dateVal + "#" + orderPrefix + "" + orderNumber + ".pdf";
            pdfFile = new File(soFolder, pdfFileName);
            int i=1;
            // Uses the same collision scheme as the Excel export, appending "(1)", "(2)" and so on
            // until the name is free.
            while (pdfFile.exists()){
                pdfFileName="SalesOrder "+dateVal+"#"+orderPrefix+""+orderNumber+"("+i+").pdf";
                pdfFile = new File(soFolder,pdfFileName);
                i++;
            }

            new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD,
                    BaseColor.BLACK);
            // The writer must be bound to the document before document.open(), and all content
            // must be added between open and close.
            writer = PdfWriter.getInstance(document, new FileOutputStream(pdfFile));

            document.open();

            //title
            headerTable = new PdfPTable(1);
            headerTable.setWidthPercentage(100);

            PdfPCell titleCell = createHeaderCell(getString(R.string.Sales_order), 1, 1);
            headerTable.addCell(titleCell);

            document.add(headerTable);

            DataGateway dataGateway = new DataGateway(getActivity());
            this.addAddressSection(document,dataGateway,catFont52B, catFont5, catFont3, catFont);
            table = new PdfPTable(3);
            table = this.buildAddressTable(catFont52B, catFont3);
            document.add(table);
            tb2 = new PdfPTable(3);
            // Item table choice: with the detailed or extended layout, a taxed order uses
            // createDetailedItemTable and an untaxed one createCompactItemTable; with the default
            // layout, a taxed order uses createWideItemTable and an untaxed one buildItemsTable.
            Boolean isGst = orderRepository2.isProductFound(orderNumber,orderPrefix);
            if (salesOrderModel.isItemLayoutDetailed() || salesOrderModel.isItemLayoutExtended()){
                if (isGst){
                    tb2 = this.createDetailedItemTable(catFont222, smallFont,"isTax");
                }else{
                    tb2 = this.createCompactItemTable(catFont222, smallFont,"isNoTax");
                }
            }
            else if (isGst){
                tb2 = this.createWideItemTable(catFont222, smallFont,"isTax");
            } else {
                tb2 = this.buildItemsTable(catFont222, smallFont,"isNoTax");
            }

            tb2.setSpacingAfter(2f);
            document.add(tb2);



            //paragraph
            para = new Paragraph();
            para.setSpacingAfter(2f);

            // A two-column outer table: addTotalAmountCell fills its first cells, and the nested
            // table from buildTotalsTable is added afterwards as a cell without a border.
            PdfPTable fullTable = new PdfPTable(2);
            fullTable.setWidthPercentage(100);

            addTotalAmountCell(fullTable,catFont3,catFont222,catFont);


            PdfPTable halfTable2 = new PdfPTable(2);
            halfTable2 = this.buildTotalsTable(catFont,catFont2,catFont5,catFont52,catFont6,catFont62,regularFont,regularFont2);
            // Clearing the default border here affects only cells added after this line, so the
            // nested totals table is drawn without an outer border.
            fullTable.getDefaultCell().setBorder(0);
            fullTable.addCell(halfTable2);

            para.add(fullTable);
            document.add(para);

            //additional information table
            int itemSize = orderRepository2.getLineItems(orderNumber, orderPrefix, "update").size();

            // The additional-information block appears only when the "update" query returns line
            // items. Widths 3:8 give the label column about 27% of the width, since 3/11 ≈ 0.27.
            if (itemSize > 0){
                PdfPTable itemAttributeFlagTable = new PdfPTable(2);
                itemAttributeFlagTable.setWidthPercentage(100);
                itemAttributeFlagTable.setHorizontalAlignment(Element.ALIGN_LEFT);
                itemAttributeFlagTable.setWidths(new float[] { 3, 8 });

                PdfPCell cellRow = this.combinedHeaderRow(this.getString(R.string.additional_information_colon),2,6f, 0, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3),0);
                itemAttributeFlagTable.addCell(cellRow);
                this.addItemAttributeRows(itemAttributeFlagTable);
                itemAttributeFlagTable.setSpacingAfter(10f);
                document.add(itemAttributeFlagTable);
            }

            this.addNotesSection(document,path,dataGateway, catFont3, catFont);

            //thanks message
            Font fontNew = FontFactory.getFont(path, BaseFont.IDENTITY_H, BaseFont.EMBEDDED,13, Font.BOLD,BaseColor.BLACK);
            Paragraph mParagraph = new Paragraph(getString(R.string.thank_you), fontNew);
            mParagraph.setAlignment(Element.ALIGN_CENTER);
            document.add(mParagraph);

            // Closing finishes the file; the share intent comes after it so that the receiving app
            // gets a complete PDF.
            document.close();
            String generatetext=pdfFileName+" "+ getString(R.string.pdfGenerated);
            Toast.makeText(getActivity().getApplicationContext(),generatetext, Toast.LENGTH_LONG).show();
            Log.d("document", "document");


            Uri URI = FileProvider.getUriForFile(MainActivity.instance, "com.elveren.advance_product_catalog", pdfFile);
            Intent intentShareFile = new Intent(Intent.ACTION_SEND);

            intentShareFile.setType(getString(R.string.application_pdf));
            intentShareFile.putExtra(Intent.EXTRA_STREAM, URI);
            startActivity(Intent.createChooser(intentShareFile, getString(R.string.sharePdfusing_pdf)));
        } catch (DocumentException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return pdfFileName;
    }

    /**
     * Builds the delete confirmation dialog for the current prefix and number and shows it at
     * once.
     */
    private void showOrderDialog() {
        createDeleteOrderDialog(orderPrefix,orderNumber).show();
    }
    /**
     * Follows the same path as exportSalesOrder but passes false to openCopyOrderForm; the view
     * hiding after it is the same.
     */
    private void exportSalesOrderNoUpload() {
        Boolean state = false;
        if(deliveryNote != null){
            if (deliveryNote.equals("manual")) {
                state = false;
                openCopyOrderForm(state);
            }
            if (deliveryNote.equals("auto")) {
                Boolean isVal = validateOrderItems();
                if (isVal) {
                    state = false;
                    openCopyOrderForm(state);
                }
            }
        }else{
            openCopyOrderForm(state);
        }
        if(orderType != null && orderType.equals("Dispatch")) {
            hideSecondaryViews();
        }
        else {
            hideDetailViews();
        }
    }

    /*
     * Shows one saved sales order and turns it into other outputs: a copy or delivery-memo form, an
     * upload request, and rows of export text. loadOrderArguments reads the order series and number
     * from the fragment arguments, loads the header, receipt rows, tax rows and line items through
     * OrderSheetManager, and then fills the layouts. The static orderPrefix and orderNumber it sets
     * are the key that every later method uses to read the order again, so it has to run before
     * copying, exporting or uploading. The floating buttons switch on orderType, where "Dispatch"
     * orders offer deliveryFab and all other orders offer dispatchButton.
     */
    /**
     * Screen for one order, keyed by the static series and number; it also builds the bundles and
     * strings that other screens and uploads consume.
     */
    private String customerName2;
    private String deliveryNote2;
    private LinearLayout taxLayout;
    private LinearLayout deliveryDiscLayout;
    private String customerEmail2, billingAddress;

    /**
     * The snackbar is indefinite, so it stays until dismissed or replaced; its View action opens
     * the saved file in an external app.
     */
    private void showSavedSnackbar() {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, excelContent + " is Saved", Snackbar.LENGTH_INDEFINITE)
                .setAction("View", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Builds the path external storage / app folder / sales-order Excel folder
                        // / excelContent from the same helper folder names, so it points at the
                        // place where the saved file is expected.
                        File fileDir = Environment.getExternalStorageDirectory();
                        String FOLDER_NAME = dbHelper.createAppFolder();
                        fileDir = new File(fileDir, FOLDER_NAME);
                        String folder_path = dbHelper.createSalesOrderExcelDir();
                        File file = new File(fileDir, folder_path);
                        File file1 = new File(file, excelContent);
                        // FileProvider.getUriForFile needs an authority registered for a
                        // FileProvider and a file inside one of its configured paths; otherwise it
                        // throws IllegalArgumentException.
                        Uri apkURI = FileProvider.getUriForFile(MainActivity.instance, "com.elveren.advance_product_catalog", file1);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The MIME type is set only for names containing ".xls"; for any other
                        // name no data is set, and the intent carries the file only through
                        // EXTRA_STREAM.
                        if (excelContent.toString().contains(".xls")) {
                            intent.setDataAndType(apkURI, "application/vnd.ms-excel");
                        }
                        intent.putExtra(Intent.EXTRA_STREAM, apkURI);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // grant READ permission to the file
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // If no installed app handles the intent, the user gets a toast instead of
                        // a crash.
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {

                            Toast.makeText(getActivity(), getString(com.elveren.advance_product_catalog.R.string.noApplicationFound) + " ExcelSheet", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        // Black background keeps the default light snackbar text readable.
        snackbar.getView().setBackgroundColor(Color.BLACK);
        snackbar.show();
    }

    // Add scroll listener to hide/show FABs based on scroll direction
    private void setScrollListener() {
        // Compares the new vertical offset with the old one: for scrollY 120 and oldScrollY 80 the
        // view moved down and both buttons hide. Equal offsets fall into the else branch and show
        // a button. Relies on orderType having been set by loadOrderArguments.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > oldScrollY) {
                    // Scrolling down - hide FABs
                    dispatchButton.hide();
                    deliveryFab.hide();
                } else {
                    // Scrolling up - show appropriate FAB
                    if (orderType.equals("Dispatch")) {
                        dispatchButton.hide();
                        deliveryFab.show();
                    } else {
                        dispatchButton.show();
                        deliveryFab.hide();
                    }
                }
            }
        });
    }

    // Toggle FAB visibility
    private void updateFabVisibility() {
        // Check if any FAB is already visible, if not show the appropriate one
        if (dispatchButton.getVisibility() == View.VISIBLE ||
                deliveryFab.getVisibility() == View.VISIBLE) {
            // Some FAB is visible, hide both
            dispatchButton.hide();
            // Hiding both at once makes this a toggle: one call hides whichever button is showing,
            // and the next call brings the right one back.
            deliveryFab.hide();
        } else {
            // No FAB is visible, show the appropriate one
            if (orderType.equals("Dispatch")) {
                // Same choice as the scroll listener: Dispatch orders get deliveryFab, every other
                // order gets dispatchButton.
                dispatchButton.hide();
                deliveryFab.show();
            } else {
                dispatchButton.show();
                deliveryFab.hide();
            }
        }
    }

    /**
     * Does nothing unless the arguments contain "order_id_no"; the series comes from
     * "order_id_series" in the same bundle and is passed together with the number to every
     * repository lookup.
     */
    private void loadOrderArguments() {
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            if(bundle.containsKey("order_id_no")) {
                salesOrder = new MediaItem();
                salesOrder = orderHelper = orderRepository2.getOrderAt(bundle.getString("order_id_series"), bundle.getInt("order_id_no"));
                productList = orderRepository2.getReceiptRows(bundle.getString("order_id_series"), bundle.getInt("order_id_no"));
                orderItems = productLists = orderRepository2.findItemsByKey(bundle.getString("order_id_series"), bundle.getInt("order_id_no"));
                // Unlike the other lookups, this one takes the number before the series and an
                // extra "update" mode string.
                ArrayList<Attachment> additionalItems = orderRepository2.getLineItems(bundle.getInt("order_id_no"), bundle.getString("order_id_series"), "update");
                // Splits line items by path: a path containing "Image" goes to adjustmentItems,
                // any other path goes to additionalDetails, so every item lands in exactly one
                // list.
                for (int j = 0; j < additionalItems.size(); j++) {
                    if (!additionalItems.get(j).getPath().contains("Image")) {
                        additionalDetails.add(additionalItems.get(j));
                    } else {
                        adjustmentItems.add(additionalItems.get(j));
                    }
                }
                // Overwrites the static key with the loaded record's own series and number, which
                // later methods use.
                orderPrefix = salesOrder.getContent();
                orderNumber = salesOrder.getIndex();
                Log.d("FOD", "aa_orderSeries:" + orderPrefix);
                Log.d("FOD", "aa_orderNo:" + orderNumber);
                orderDate = salesOrder.getSlug();
                customerName2 = salesOrder.getSource();
                // The customer code (orders.code), by which the customer is looked up below.
                invoiceNumber = partyKey = salesOrder.getName();
                customerAddress = totalWeight = salesOrder.getRegion();
                orderNote = salesOrder.getHost();
                currencySymbol = salesOrder.getSubtitle();
                deliveryDate2 = salesOrder.getSource();
                companyName = totalQuantity = salesOrder.getTag();
                totalAmount = orderAmount = salesOrder.getToken();
                saveFolderName = salesOrder.getNote();
                salesOrder.getComment();
                customerEmail = additionalAmount = salesOrder.getPrefix();
                salesOrder.getCover();
                salesOrder.getThumbnail();
                salesOrder.getGenre();
                salesOrder.getTitle();
                fontName = totalVolume = salesOrder.getHeading();
                salesOrder.getCode();
                orderType = salesOrder.getKind();
                stockStatus = salesOrder.getAuthor();
                deliveryNote2 = deliveryNote = salesOrder.getSummary();
                productBasedTax = salesOrder.getStatus();
                // Address pages are attached only when the repository returns a list;
                // buildExportText later casts each page to BannerText.
                if(orderRepository2.getRowsByKey(orderPrefix, orderNumber)!=null) {
                    salesOrder.setPages(orderRepository2.getRowsByKey(orderPrefix, orderNumber));
                }
                // The import type is set to "party" before the lookup below.
                partyRepository.setImportType("party");
                // invoiceNumber, taken from the header's getFilePath, is the lookup key. Only the
                // first matching customer id is used; a null or empty result leaves customerName
                // unchanged.
                ArrayList<Integer> customerIds = partyRepository.findFilteredIds(invoiceNumber);
                if(customerIds!=null ) {
                    if (customerIds.size() > 0) {
                        customerName = partyRepository.getCustomer(customerIds.get(0)).getName();
                        partyRepository.getCustomer(customerIds.get(0)).getState();
                    }
                }
                // Both layout fills run after every field above is assigned, so they read this
                // order's values.
                loadAddresses();
                populateOrderDetails();
            }
        }
    }

    // Font that covers the script of the selected language
    private String getFontPath() {
        // Examples: "hi" returns FreeSans, "ko" returns the Noto CJK font, and any other code such
        // as "ta" returns arial. The comparison is exact, so the lookup is case-sensitive.
        String language = languageHelper.getLanguageCode();
        Log.d("selected", "" + language);
        if (language.equals("bn") || language.equals("hi") || language.equals("guj")) {
            return "assets/FreeSans.ttf";
        }
        return language.equals("ko") ? "assets/NotoSansCJKsc-Regular.otf" : "assets/arial.ttf";
    }

    /**
     * Passes the name straight to credential.setSelectedAccountName.
     */
    private void submitName(String name) {
        credential.setSelectedAccountName(name);
    }

    /**
     * Returns true only when the order's party exists and every order item's label and alias pair
     * is found as a product. Each failure shows its own OK dialog and returns false. With 3 items
     * and 2 matches, count 2 ≠ 3 gives the no_product dialog. An empty item list gives 0 == 0,
     * which returns true.
     */
    public boolean validateOrderItems() {
        if (!dbHelper.partyNameExistsForOrder(customerName2, invoiceNumber)) {
            AlertDialog.Builder diaBox = new AlertDialog.Builder(getActivity());
            diaBox.setMessage(com.elveren.advance_product_catalog.R.string.no_customer);
            diaBox.setPositiveButton("OK", null);
            diaBox.show();
        } else {
            // Reloads the items by the static key, so the check always uses the stored items
            // rather than the lists loaded for display.
            orderItems2 = dbHelper.getOrderItems(orderPrefix, orderNumber);
            int count = 0;
            for (int i = 0; i < orderItems2.size(); i++) {
                String SKUCode = orderItems2.get(i).getLabel();
                String variationName = orderItems2.get(i).getAlias();
                if (dbHelper.productExistsForOrder(SKUCode, variationName)) {
                    count += 1;
                }
            }
            if(orderItems2.size()==count) {
                return true;
            } else {
                AlertDialog.Builder diaBox = new AlertDialog.Builder(getActivity());
                diaBox.setMessage(com.elveren.advance_product_catalog.R.string.no_product);
                diaBox.setPositiveButton("OK", null);
                diaBox.show();
            }
        }
        return false;
    }

    /**
     * Builds the form bundle with flag "update" and the caller's isNewOrder value, then picks the
     * target form. Reason "sales_order" opens Inventory; otherwise a prefix other than "0" opens
     * Tax; otherwise Standard. Each choice logs a matching analytics event.
     */
    private void openCopyOrderForm(Boolean IsNewOrder) {
        Bundle bundle = new Bundle();
        String type = dbHelper.getCommissionType(orderPrefix, orderNumber);
        attributeRows = orderRepository2.getReceiptRows(orderPrefix, orderNumber);
        bundle.putString("comm_type", type);
        bundle.putString("order_date", salesOrder.getSlug());
        bundle.putString("order_party_name", salesOrder.getSource());
        bundle.putString("note", salesOrder.getHost());
        bundle.putInt("order_id_no", orderNumber);
        bundle.putString("order_id_series", orderPrefix);
        bundle.putString("total_weight", salesOrder.getRegion());
        bundle.putString("total_amt", salesOrder.getToken());
        bundle.putString("total_qty", salesOrder.getTag());
        bundle.putString("currency_symbol", salesOrder.getSubtitle());
        bundle.putString("txt_amt", salesOrder.getAmountText());
        bundle.putString("txt_value", salesOrder.getComment());
        bundle.putString("grand_total_weight", salesOrder.getPrefix());
        bundle.putString("isProductBasedTax", salesOrder.getStatus());
        // Scans the receipt rows. A description of exactly "Discount" fills the three discount
        // keys, and a description containing "SHIPPING AND HANDLING" fills the two shipping keys.
        // A later matching row overwrites an earlier one.
        if (attributeRows.size() > 0) {
            for (int i = 0; i < attributeRows.size(); i++) {
                if (attributeRows.get(i).getDescription().equals("Discount")) {
                    bundle.putString("txt_discount_amt", attributeRows.get(i).getRegion());
                    bundle.putString("txt_discount_value", attributeRows.get(i).getCategory());
                    bundle.putString("discount_type", attributeRows.get(i).getFormat());
                } else if (attributeRows.get(i).getDescription().contains("SHIPPING AND HANDLING")) {
                    bundle.putString("txt_shipping_amt", attributeRows.get(i).getCategory());
                    bundle.putString("txt_shipping_value", attributeRows.get(i).getDescription());
                }
            }
        }
        bundle.putString("total_volume", salesOrder.getHeading());
        bundle.putInt("customer_id", salesOrder.getSort());
        bundle.putString("order_stock_status", salesOrder.getAuthor());
        bundle.putString("flag", "update");
        // The inventory form reformats the stored date itself; the standard and tax forms' cart takes it as shown.
        bundle.putString("order_delivery_date", "sales_order".equals(salesOrder.getReason()) ? salesOrder.getKey() : preferenceHelper.reformatToDisplay(salesOrder.getKey()));
        bundle.putBoolean("isNewOrder", IsNewOrder);

        // The null check comes first so that a header without a reason falls through to the prefix
        // test.
        if (salesOrder.getReason() != null && salesOrder.getReason().equals("sales_order")) {
            Analytics.getInstance().trackEvent("Sales Order", "Copy From Detail", "Inventory Order Form", 1L);
            preferenceHelper.openScreen("Inventory Order Form", bundle);
        } else if (!salesOrder.getPrefix().equals("0")) {
            Analytics.getInstance().trackEvent("Sales Order", "Copy From Detail", "Tax Order Form", 1L);
            preferenceHelper.openScreen("Tax Order Form", bundle);
        } else {
            Analytics.getInstance().trackEvent("Sales Order", "Copy From Detail", "Standard Order Form", 1L);
            preferenceHelper.openScreen("Standard Order Form", bundle);
        }
    }

    /**
     * Opens the "delivery_memo" screen with the header-based bundle from putOrderDetails, together
     * with the commission type for the current key.
     */
    public void sendDeliveryMemo(Boolean IsNewOrder) {
        Bundle bundle = new Bundle();
        String type = dbHelper.getCommissionType(orderPrefix, orderNumber);
        putOrderDetails(bundle, type);
        preferenceHelper.openScreen("delivery_memo", bundle);
    }

    /**
     * Collects upload data for the current key and sends it, or appends a FailedEntry to the
     * caller's list when isValidKeyId matches. The fields are reset first, so values from a
     * previous order never leak in; customerId defaults to "0".
     */
    private void prepareOrderForUpload(ArrayList<FailedEntry> failedEntries) {
        billingAddress = "";
        customerEmail2 = "";
        currencyCode = "";
        customerId = "0";
        deliveryDate = "";
        // Replaces the shared repository field, so later methods also use this new instance.
        orderRepository2 = new OrderSheetManager(MainActivity.instance);
        MediaItem order = orderRepository2.getOrderAt(orderPrefix, orderNumber);
        final int id = order.getIndex();
        final String series = order.getContent();
        ArrayList<CatalogNode> items = orderRepository2.getItemsByIndexAndName(id, series);
        if (!orderRepository2.isValidKeyId(orderPrefix, orderNumber)) {
            // Each optional field is copied only when it is non-null and not blank, so missing
            // values keep the defaults set above.
            if (order.getSource() != null && !order.getSource().equals("")) {
                billingAddress = order.getSource();
            }
            if (order.getData() != null && !order.getData().equals("")) {
                customerEmail2 = order.getData();
            }
            if (!order.getRef().equals("0")) {
                currencyCode = String.valueOf(order.getRef());
            }
            if (order.getFilePath() != null && !order.getFilePath().equals("")) {
                customerId = String.valueOf(order.getFilePath());
            }
            // This local orderType hides the field of the same name. It becomes "StandardOrder"
            // only when the amount text is the literal string "null"; otherwise it stays empty.
            String orderType = "";
            if (order.getAmountText() != null && order.getAmountText().equals("null")) {
                orderType = "StandardOrder";
            }

            // The stored delivery date is reformatted by AppUtils before sending.
            if (order.getKey() != null && !order.getKey().equals("")) {
                deliveryDate = order.getKey();
                preferenceHelper = new AppUtils(MainActivity.instance);
                deliveryDate = preferenceHelper.reformatDate(deliveryDate);
            }

            if (order.getHost() != null && !order.getHost().equalsIgnoreCase("")) {
                customerNote = order.getHost();
            }
            // Version 0 means the order was never uploaded and is sent as "new" with a null
            // version; any other value is sent as "update" with that version.
            int version = order.getVersion();
            if (version == 0) {
                sendOrderIfReady(id, series, items, orderType, "new", null, failedEntries);
            } else {
                sendOrderIfReady(id, series, items, orderType, "update", version, failedEntries);
            }
        } else {
            // Example message: series "SO" and id 12 give "Tax Order(#SO12) can not uploaded.",
            // with an empty product name.
            FailedEntry failedEntry = new FailedEntry();
            failedEntry.setProductName("");
            failedEntry.setFailedEntry("Tax Order(#" + series + id + ") can not uploaded.");
            failedEntries.add(failedEntry);
        }
    }

    /**
     * Adds one line per tax row whose kind contains "TAX", then a total line. For kind "TAX:GST"
     * the label is "GST", the text after the first colon; a kind without a colon yields the whole
     * string, since indexOf returns -1. An empty tax list returns the message unchanged.
     */
    private String appendTaxLines(String toastMessage) {
        if (orderItems.size() > 0) {
            for (int i = 0; i < orderItems.size(); i++) {
                if (orderItems.get(i).getKind().contains("TAX")) {
                    String TaxNo = orderItems.get(i).getKind();
                    String finalKey = TaxNo.substring(orderItems.get(i).getKind().indexOf(":") + 1, TaxNo.length());
                    Log.d("finalKey", "::" + finalKey);
                    // Tax lines are added only when saveFolderName is present and not "0".
                    if (saveFolderName != null && !saveFolderName.equals("0")) {
                        saveFolderName += Double.valueOf(orderItems.get(i).getImage());
                        toastMessage += finalKey + " :" + salesOrder.getSubtitle() + " " + preferenceHelper.formatPrice(orderItems.get(i).getImage()) + "\n";
                    }
                }
            }
            // The total line is left out when computeAmount returns zero.
            Double totalTax = orderRepository2.computeAmount(orderPrefix, orderNumber);
            if (totalTax != 0) {
                toastMessage += getActivity().getString(com.elveren.advance_product_catalog.R.string.tax_total) + " :" + salesOrder.getSubtitle() + " " + preferenceHelper.formatPrice(String.valueOf(totalTax)) + "\n";
            }
        }
        return toastMessage;
    }

    /**
     * Hides the detail rows and action panels and marks the printer as not ready.
     */
    public void hideDetailViews() {
        detailRow.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);
        fabUploadLayout.setVisibility(View.GONE);
        fabDeleteLayout.setVisibility(View.GONE);
        actionRow.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
        printerReady = false;
    }

    /**
     * Fills the same core keys as openCopyOrderForm, but takes shipping and discount values from
     * header getters instead of scanning receipt rows. It also adds discount_type from getCode and
     * a fixed isProductAvailable marker.
     */
    private void putOrderDetails(Bundle bundle, String type) {
        bundle.putString("comm_type", type);
        bundle.putString("order_date", salesOrder.getSlug());
        bundle.putString("order_party_name", salesOrder.getSource());
        bundle.putString("note", salesOrder.getHost());
        bundle.putInt("order_id_no", salesOrder.getIndex());
        bundle.putString("order_id_series", salesOrder.getContent());
        bundle.putString("total_weight", salesOrder.getRegion());
        bundle.putString("total_amt", salesOrder.getToken());
        bundle.putString("total_qty", salesOrder.getTag());
        bundle.putString("currency_symbol", salesOrder.getSubtitle());
        bundle.putString("txt_amt", salesOrder.getAmountText());
        bundle.putString("txt_value", salesOrder.getComment());
        bundle.putString("grand_total_weight", salesOrder.getPrefix());
        bundle.putString("txt_shipping_amt", salesOrder.getCover());
        bundle.putString("txt_shipping_value", salesOrder.getThumbnail());
        bundle.putString("txt_discount_amt", salesOrder.getGenre());
        bundle.putString("txt_discount_value", salesOrder.getTitle());
        bundle.putString("total_volume", salesOrder.getHeading());
        bundle.putInt("customer_id", salesOrder.getSort());
        bundle.putString("order_stock_status", salesOrder.getAuthor());
        bundle.putString("order_delivery_date", salesOrder.getKey());
        bundle.putString("discount_type", salesOrder.getCode());
        bundle.putString("isProductAvailable", "productData");
    }

    /**
     * Hides the copy and share panels and clears the pending print flag.
     */
    public void hideSecondaryViews() {
        fab2CopyLayout.setVisibility(View.GONE);
        fab2ShareLayout.setVisibility(View.GONE);
        actionsLayout.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
        pendingPrint = false;
    }

    // Writes the thank-you text into column 2 of the given row and merges columns 2 to 6
    private int addThankYouRow(HSSFSheet sheet, HSSFCellStyle thankYouStyle, int rowIndex) {
        HSSFCell cell = sheet.createRow(rowIndex).createCell(2);
        cell.setCellValue(getString(com.elveren.advance_product_catalog.R.string.thank_you));
        cell.setCellStyle(thankYouStyle);
        sheet.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, 2, 6));
        // Returns the index it was given, so the caller still advances its own row counter.
        return rowIndex;
    }

    /**
     * Uses getActivity(), so call it only while the fragment is attached; no active network counts
     * as offline.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            return false;
        } else
            return ni.isConnected();
    }

    /**
     * Returns rows written as comma-joined bracketed arrays of quoted cells. Flag 0 puts a header
     * row of column names first; any other flag starts with the data row. Both end with the item
     * heading, product rows, tax rows, additional info and a closing row of seven dotted cells.
     * The order is loaded again from the repository, so the text reflects stored data.
     */
    private String buildExportText(int flag) {
        String accountName = "";
        if (credential.getSelectedAccountName() != null) {
            accountName = credential.getSelectedAccountName();
        } else {
            accountName = "";
        }

        String accountEmail = "";
        // When login is enabled, the username of the first stored user goes into the export.
        if (salesOrderModel.isLoginEnable() == true) {
            accountEmail = accountStore.getAllUsers().get(0).getUsername();
        }
        orderRepository2 = new OrderSheetManager(MainActivity.instance);
        salesOrder = orderRepository2.getOrderAt(orderPrefix, orderNumber);
        // The totals rows read the order's currency and tax switch through orderHelper.
        orderHelper = salesOrder;
        preferenceHelper = new AppUtils(MainActivity.instance);
        String orderDate = preferenceHelper.reformatDate(salesOrder.getSlug());
        String productItems = buildItemsJson(salesOrder.getContent(), salesOrder.getIndex());
        // Total and prefix amounts are formatted with formatPrice before they become part of the
        // tax rows.
        String taxItems = buildTotalsJson(salesOrder.getContent(), salesOrder.getIndex(), preferenceHelper.formatPrice(salesOrder.getToken()), preferenceHelper.formatPrice(salesOrder.getPrefix()));
        String additionalInfo = buildAdditionalInfoJson(salesOrder.getContent(), salesOrder.getIndex());
        productList = orderRepository2.getReceiptRows(salesOrder.getContent(), salesOrder.getIndex());

        String deliveryDate = "";
        if (salesOrder.getKey() != null && !salesOrder.getKey().equals("")) {
            deliveryDate = preferenceHelper.reformatDate(salesOrder.getKey());
        }

        String toTime = new AppUtils(MainActivity.instance).getCurrentDateTime();
        // Attaches the address pages again, because the order was just loaded fresh without them.
        if(orderRepository2.getRowsByKey(orderPrefix, orderNumber)!=null) {
          salesOrder.setPages(orderRepository2.getRowsByKey(orderPrefix, orderNumber));
        }
        String billingAddress = "", shippingAddress = "";

        // Each address joins five page parts with single spaces. "billingShippingSame" fills both
        // addresses, "billing" and "shipping" fill one each, and any other badge is ignored; a
        // later page overwrites an earlier one.
        if (salesOrder.getPages() != null && salesOrder.getPages().size() > 0) {
            for (int i = 0; i < salesOrder.getPages().size(); i++) {
                BannerText pb = new BannerText();
                pb = (BannerText) salesOrder.getPages().get(i);
                switch (pb.getBadge()) {
                    case "billingShippingSame":
                        billingAddress = pb.getSubhead() + " " + pb.getCaption() + " " + pb.getNotes() + " " + pb.getFooter() + " " + pb.getBanner();
                        shippingAddress = pb.getSubhead() + " " + pb.getCaption() + " " + pb.getNotes() + " " + pb.getFooter() + " " + pb.getBanner();
                        break;
                    case "billing":
                        billingAddress = pb.getSubhead() + " " + pb.getCaption() + " " + pb.getNotes() + " " + pb.getFooter() + " " + pb.getBanner();
                        break;
                    case "shipping":
                        shippingAddress = pb.getSubhead() + " " + pb.getCaption() + " " + pb.getNotes() + " " + pb.getFooter() + " " + pb.getBanner();
                        break;
                }
            }
        }
        String finalString = "";
        // Only the flag chooses whether the header row is included; the data and item rows are
        // identical in both branches.
        if (flag == 0) {
            finalString = "[\"ID\",\"Order Date\",\"Delivery Date\",\"Customer Name\",\"Phone Number\",\"Customer EmailId\",\"Billing Address\",\"Shipping Address\",\"Total Weight\",\"Total Volume\",\"Total Quantity\",\"Tax%\",\"Comment\",\"Account Name\",\"Account Holder EmailId\",\"Order Uploaded Date\"]," +
                    "[\"#" + orderPrefix + String.valueOf(orderNumber) + "\",\"" + orderDate + "\",\"" + deliveryDate + "\",\"" + salesOrder.getSource() + "\",\"" + salesOrder.getRef() + "\",\"" + salesOrder.getData() + "\",\"" + billingAddress + "\",\"" + shippingAddress + "\",\"" + salesOrder.getRegion() + "kg\",\"" + salesOrder.getHeading() + "ltr\",\"" + salesOrder.getTag() + "\",\"" + salesOrder.getComment() + "\",\"" + salesOrder.getHost() + "\",\"" + accountEmail + "\",\"" + accountName + "\",\"" + toTime + "\"]," +
                    "[\"Sr.No\",\"ProductName\",\"Qty\",\"Price\",\"Unit\",\"Amount\",\"ProductCode\"]," + productItems + taxItems +
                    additionalInfo + "[\" .................. \",\" .................. \",\" .................. \",\" .................. \",\" .................. \",\" .................. \",\" .................. \"]";
        } else {
            finalString = "[\"#" + orderPrefix + String.valueOf(orderNumber) + "\",\"" + orderDate + "\",\"" + deliveryDate + "\",\"" + salesOrder.getSource() + "\",\"" + salesOrder.getRef() + "\",\"" + salesOrder.getData() + "\",\"" + billingAddress + "\",\"" + shippingAddress + "\",\"" + salesOrder.getRegion() + "kg\",\"" + salesOrder.getHeading() + "ltr\",\"" + salesOrder.getTag() + "\",\"" + salesOrder.getComment() + "\",\"" + salesOrder.getHost() + "\",\"" + accountEmail + "\",\"" + accountName + "\",\"" + toTime + "\"]," +
                    "[\"Sr.No\",\"ProductName\",\"Qty\",\"Price\",\"Unit\",\"Amount\",\"ProductCode\"]," + productItems + taxItems +
                    additionalInfo + "[\" .................. \",\" .................. \",\" .................. \",\" .................. \",\" .................. \",\" .................. \",\" .................. \"]";
        }
        // The toast uses MainActivity.instance rather than this fragment's activity.
        Activity activity = MainActivity.instance;
        Toast toast = Toast.makeText(activity, activity.getString(com.elveren.advance_product_catalog.R.string.export_order_toast), Toast.LENGTH_LONG);
        toast.show();
        Log.d("FOD", "aa_ValueAmount " + finalString);
        return finalString;
    }

    /*
     * Builds, exports, shares, prints and deletes one sales order from a fragment. Send requests are
     * JSON bodies assembled by hand from catalog line items and handed to a fresh OrderSheetManager.
     * Spreadsheet sync parses a query response to count the rows already filled, then writes the next
     * block of rows. Workbook rows are filled with styled cells and merged regions. Methods share
     * state through fields rather than parameters: each upload or send replaces request1 and
     * orderRepository2, and the delete dialog uses whichever manager was created last. Most dialog
     * actions finish by hiding views, choosing the secondary set when orderType is "Dispatch" and the
     * detail set otherwise.
     */
    /**
     * addressLine and billingNote start empty because fillOrderRow appends to them after a newline
     * when a banner trailer is blank, rather than replacing them.
     */
    private String paymentMode, reference;
    private LinearLayout rowLayout;
    private StorageManager preferences;
    /**
     * Added to the last row of every write range built by uploadSheetRows.
     */
    private int rowOffset;
    private BannerText topBanner, bottomBanner;
    private CompositeSubscription request1;
    /**
     * Stays null until assigned; the share dialog reads the spreadsheet id and the print flag from
     * it.
     */
    private ConfigRecord configModel = null;
    private OutputStream os;
    private BluetoothAdapter bAdapter;
    private CatalogDatabaseHelper databaseHandler1;
    private CardView cardView;

    /**
     * Writes exported rows just below the rows already filled: counts is the number of occupied
     * rows, so writing starts at row counts + 1.
     */
    private void uploadSheetRows(int counts) {
        String values = buildExportText(counts);
        String range, jsonData;
        int startRow = counts + 1;
        // With an empty sheet the range is row 1 to rowOffset + 10. Otherwise the end row is
        // startRow * 4 + rowOffset; for example, counts 5 and rowOffset 0 give "Sheet1!A6:S24".
        if (counts == 0) {
            range = "Sheet1!A" + startRow + ":S" + (rowOffset + 10);
        } else {
            range = "Sheet1!A" + startRow + ":S" + ((startRow * 4) + rowOffset);
        }
        Log.d("writeRange", "" + range);
        // The text from buildExportText goes into the values array unchanged, so it must already
        // be JSON row arrays separated by commas.
        jsonData = "{\"range\":\"" + range + "\",\"majorDimension\":\"ROWS\",\"values\":[" + values + "]}";
        request1 = new CompositeSubscription();
        orderRepository2 = new OrderSheetManager(MainActivity.instance, request1);
        orderRepository2.setListener(this);
        // The range is passed through setEndDate and the JSON body through setStartDate;
        // fetchOrdersByDate then starts the request with page count 2.
        orderRepository2.setEndDate(range);
        orderRepository2.setStartDate(jsonData);
        orderRepository2.setPageCount(2);
        orderRepository2.fetchOrdersByDate();
    }

    /**
     * Returns a fragment, not a whole object. The last item closes both the line_items array and
     * the object opened in buildRequestJson with "]}".
     */
    private String buildLineItemsJson(ArrayList<CatalogNode> items) {
        String productsJson;
        if (items.size() > 0) {
            productsJson = "\"line_items\":[";
            for (int i = 0; i < items.size(); i++) {
                try {
                    // The fields map as follows: scale is the quantity, ratio is the price, alias
                    // is the SKU, name is the unit of measure, price is the line's commission
                    // amount (comm_amount) and note is the discount kind.
                    Double quantity = items.get(i).getScale();
                    Double price = items.get(i).getRatio();
                    String sku = items.get(i).getAlias();
                    String uom = items.get(i).getName();
                    Double discountValue = items.get(i).getPrice();
                    String discountKind = items.get(i).getNote();
                    String percent = "";
                    // Only the exact text "Percent" selects the "percentage" key. A null or any
                    // other kind selects "fixed"; for example, a note of "Percent" with an amount
                    // of 10 writes "percentage":10.0.
                    if (discountKind != null && discountKind.equals("Percent")) {
                        percent = "percentage";
                    } else {
                        percent = "fixed";
                    }

                    if (!percent.equals("")) {
                        // Whether this is the last item decides between closing with "]}" and
                        // adding a comma for the next item.
                        if (i == items.size() - 1) {
                            // JSONObject.quote escapes and quotes the SKU and the unit, while the
                            // Double values are written through string concatenation, so 2 appears
                            // as 2.0.
                            productsJson = productsJson + "{\"sku\":" + JSONObject.quote(sku) + ",\"quantity\":" +
                                    quantity +
                                    ",\"" + percent + "\":" + discountValue + ",\"price\":" + price +
                                    ",\"meta_data\":[{\"key\":\"UOM\",\"value\":" + JSONObject.quote(uom) + " }]} ]}";
                        } else {
                            productsJson = productsJson + "{\"sku\":" + JSONObject.quote(sku) + ",\"quantity\":" +
                                    quantity +
                                    ",\"" + percent + "\":" + discountValue + ",\"price\":" + price +
                                    ",\"meta_data\":[{\"key\":\"UOM\",\"value\":" + JSONObject.quote(uom) + " }]},";
                        }
                    } else {
                        if (i == items.size() - 1) {
                            productsJson = productsJson + "{\"sku\":\"\"" + sku + "\"" + ",\"price\":" +
                                    price + "" + ",\"quantity\":" + quantity +
                                    ",\"meta_data\":[{\"key\":\"UOM\",\"value\":\"" + uom + "\" }]}]}";
                        } else {
                            productsJson = productsJson + "{\"sku\":\"\"" + sku + "\"" + ",\"price\":" + price + "" + ",\"quantity\":" + quantity +
                                    ",\"meta_data\":[{\"key\":\"UOM\",\"value\":\"" + uom + "\" }]},";
                        }
                    }
                } catch (Exception js) {
                    Log.d("JSONException", "" + js);
                }
            }
        } else {
            // With no items the array is written empty.
            productsJson = "\"line_items\":[" + "]";
        }
        return productsJson;
    }


    /**
     * Makes a new cell style from the workbook through createCellStyle(), aligns it right, sets
     * hair borders on all four sides, then applies the given font. It differs from
     * createBasicStyle only by the setAlignment call.
     */
    private HSSFCellStyle createCellStyle(HSSFWorkbook workbook, HSSFFont font) {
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
     * With no adapter, only a toast is shown. With a disabled adapter, it asks the system to
     * enable Bluetooth (request code 0), yet the bonded device list is built and shown right away
     * without waiting for that result.
     */
    private void showBluetoothDevices(String type) {
        try {
            bAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bAdapter == null) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.blu_Adp_not_ava), Toast.LENGTH_LONG).show();
            } else if (!bAdapter.isEnabled()) {
                Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBTIntent, 0);
            }
            if (bAdapter != null) {
                Set<BluetoothDevice> devices = bAdapter.getBondedDevices();
                ArrayList<BluetoothDevice> arrayList = new ArrayList<BluetoothDevice>();
                // Bonded devices are copied into a list so showBluetoothDeviceDialog gets an
                // indexable collection; an empty set still opens the dialog, with no entries.
                if (devices.size() > 0) {
                    for (BluetoothDevice device : devices) {
                        arrayList.add(device);
                    }
                }
                showBluetoothDeviceDialog(arrayList, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts txt in front of the current text; for example, text "B" and txt "A" give "AB".
     */
    public void prependPendingText(String txt) {
        String oldMsg = pendingText;
        pendingText = txt;
        pendingText = pendingText + oldMsg;
    }

    /**
     * Confirms and then deletes an order by key and id: local rows first through dbHelper, then
     * the matching remote records through orderRepository2.
     */
    private AlertDialog createDeleteOrderDialog(final String orderKey, final Integer orderId) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(getActivity().getResources().getString(R.string.delete_order))
                .setIcon(getActivity().getResources().getDrawable(R.drawable.delete_1))
                .setPositiveButton(getActivity().getResources().getString(R.string.dialog_delete_header), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Only the result of the local order delete decides the toast; the item
                        // rows and the remote deletions run whatever that result is.
                        int deleted = dbHelper.deleteOrder(orderKey, orderId);
                        dbHelper.deleteOrderItems(orderKey, orderId);
                        orderRepository2.deleteOrderAddresses(orderKey, orderId);
                        orderRepository2.deleteOrderLines(String.valueOf(orderId), orderKey);
                        orderRepository2.deleteOrderRecords(String.valueOf(orderId), orderKey);
                        orderRepository2.deleteOrderLines(String.valueOf(orderId), orderKey);
                        orderRepository2.deleteOrderAttributeDetailsByOrder(orderId, orderKey);
                        // Exactly one deleted order row counts as success and pops the fragment
                        // back stack; zero or more shows the failure toast instead.
                        if (deleted == 1) {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.order_deleted), Toast.LENGTH_SHORT).show();
                            getActivity().getSupportFragmentManager().popBackStack();
                        } else {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
                        }
                        dialogInterface.dismiss();
                        if (orderType != null && orderType.equals("Dispatch")) {
                            hideSecondaryViews();
                        } else {
                            hideDetailViews();
                        }
                    }
                })
                .setNegativeButton(getActivity().getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        if (orderType != null && orderType.equals("Dispatch")) {
                            hideSecondaryViews();
                        } else {
                            hideDetailViews();
                        }
                    }
                }).create();
        // Neither the back key nor a touch outside closes the dialog, so the user must choose one
        // of the two buttons, and both paths hide the views.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Writes one order row on the next row after counts and returns that new index, so callers can
     * continue writing below it. For example, counts 4 writes row 5 and returns 5.
     */
    private int fillOrderRow(HSSFSheet sheet, HSSFCellStyle style, int counts) {
        String date = "";

        // A null or empty order date leaves the first cell as an empty string.
        if (salesOrder.getData() != null && !salesOrder.getData().equals("")) {
            date = salesOrder.getData();
        }
        counts = counts + 1;
        HSSFRow orderRow = sheet.createRow(counts);
        HSSFCell dueDate = orderRow.createCell(0);
        dueDate.setCellValue(date);
        dueDate.setCellStyle(style);

        applyColumnStyles(style, orderRow);
        HSSFCell partyName = orderRow.createCell(6);


        // A non-blank shipping zip code (trailer) is written to column 6 and replaces billingNote. A
        // blank trailer is not written to the cell; it is appended to billingNote after a newline
        // instead.
        if (shippingAddress2 != null) {
            if (shippingAddress2.getTrailer() != null && !shippingAddress2.getTrailer().trim().equals("")) {
                billingNote = shippingAddress2.getTrailer();
                partyName.setCellValue(shippingAddress2.getTrailer());
            } else {
                billingNote = billingNote + "\n" + shippingAddress2.getTrailer();
            }
        }
        partyName.setCellStyle(style);
        HSSFCell address = orderRow.createCell(3);
        // Same rule for the billing zip code, with column 3 and addressLine.
        if (billingAddress3 != null) {
            if (billingAddress3.getTrailer() != null && !billingAddress3.getTrailer().trim().equals("")) {
                addressLine = billingAddress3.getTrailer();
                address.setCellValue(billingAddress3.getTrailer());
            } else {
                addressLine = addressLine + "\n" + billingAddress3.getTrailer();
            }
        }
        address.setCellStyle(style);
        // The three regions pair this row index with the column groups 0–2, 3–5 and 6–8, which
        // start at the date, address and party-name cells written above.
        CellRangeAddress orderNumberRange = new CellRangeAddress(counts, counts, 0, 2);
        CellRangeAddress billRange = new CellRangeAddress(counts, counts, 3, 5);
        CellRangeAddress dueDateRange = new CellRangeAddress(counts, counts, 6, 8);
        addMergeRegions(sheet, orderNumberRange, billRange, dueDateRange);

        return counts;
    }

    /**
     * Shows the Play services resolution dialog for the given status, using request code 1002 for
     * its result.
     */
    public void showPlayServicesError(int connectionStatusCode) {

        GoogleApiAvailability apiAvailability =
                GoogleApiAvailability.getInstance();
        Dialog dialog = apiAvailability.getErrorDialog(getActivity(),
                connectionStatusCode, 1002);
        dialog.show();
    }

    /**
     * Reads a wrapped query response to count the sheet rows already filled, then calls
     * uploadSheetRows with that count.
     */
    public void parseSheetResponse(String resp) {
        // A null or empty response, or the literal download-failure text, only shows a toast;
        // nothing is uploaded.
        if (resp != null && !resp.equals("") && !resp.equals("Unable to download the requested page.")) {
            JSONArray colomnSize = new JSONArray();
            try {
                Log.d("response", "" + resp);
                JSONObject jsonObject = new JSONObject();
                // Takes the text from the second "{" up to the last "}", leaving out that final
                // brace. For a response shaped like x({"v":1,"table":{...}}); this yields the
                // inner table object with its own closing brace kept.
                Integer startResponse = resp.indexOf("{", resp.indexOf("{") + 1);
                Log.d("startResponse", "" + startResponse);
                endIndex = resp.lastIndexOf("}");
                Log.d("end", "" + endIndex);
                String s = resp.substring(startResponse, endIndex);
                try {
                    jsonObject = new JSONObject(s);
                    Log.d("jsonObject", "" + jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("JSONException12", "" + e);
                }
                // If the parse failed, jsonObject is still empty, so it has neither cols nor rows,
                // the count becomes 0, and the upload starts at row 1.
                if (jsonObject.has("cols")) {

                    colomnSize = jsonObject.getJSONArray("cols");
                    Log.d("colomnSize", "" + colomnSize);
                }
                // Find the first column that has a non-empty label
                for (int n = 0; n < colomnSize.length(); n++) {
                    JSONObject object = new JSONObject();
                    try {
                        object = colomnSize.getJSONObject(n);
                        Log.d("jsonObject2", "" + object);
                        firstLabel = object.getString("label");
                        if (!firstLabel.equals("")) {
                            hasLabelColumn = true;
                            break;
                        }
                        Log.d("label", "" + firstLabel);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (jsonObject.has("rows")) {
                    rowsArray = jsonObject.getJSONArray("rows");
                    Log.d("cols", "" + rowsArray.length());
                    if (rowsArray.length() > 0) {

                        JSONObject jsonObject1 = new JSONObject();
                        if (s != null && s != "" && !s.equals("Unable to download the requested page.")) {
                            Integer startIndex = s.indexOf("{", resp.indexOf("{") + 1);
                            String lastTwoChars = s.substring(startIndex, s.lastIndexOf("}"));
                            Log.d("FOD", "aa_second_response " + lastTwoChars);
                            try {
                                jsonObject1 = new JSONObject(lastTwoChars);
                                Log.d("FOD", "aa_JsonObj " + jsonObject1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.d("FOD", "aa_JSON_Exc_12 " + e);
                            }
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.please_check_id), Toast.LENGTH_LONG).show();
                        }
                        // After the loop, columnsArray holds the cells of the last row only.
                        for (int i = 0; i < rowsArray.length(); i++) {
                            JSONObject row;
                            try {
                                row = rowsArray.getJSONObject(i);
                                Log.d("row", "" + row);

                                columnsArray = row.getJSONArray("c");
                                Log.d("FOD", "aa_columns_jsonArray " + columnsArray);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            columnCount = rowsArray.length();

                            // A label row is counted as one extra occupied row; for example, 3
                            // data rows with labels give 4, so uploadSheetRows writes from row 5.
                            if (hasLabelColumn) {
                                columnCount = rowsArray.length() + 1;
                            } else {
                                columnCount = rowsArray.length();
                            }

                        }
                    } else {
                        columnCount = 0;
                    }
                } else {
                    columnCount = 0;
                }

                // This runs even when the count is 0, so an empty or unreadable table still leads
                // to a write starting at row 1.
                uploadSheetRows(columnCount);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(getActivity(), getString(R.string.please_check_id), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends one order through a new OrderSheetManager. The request body goes in through
     * setAccountName and the order id through setQuantity. It relies on databaseHandler1 already
     * being set, because buildRequestJson reads the active store from it.
     */
    public void sendOrderRequest(
            int orderId,
            String key,
            ArrayList<CatalogNode> items,
            String mode,
            String tag,
            Integer rowCount,
            ArrayList<FailedEntry> failureLines
    ) {

        String request = buildRequestJson(orderId, key, items, mode, tag);

        Log.d("initViewModelForOrders", "request" + request);

        request1 = new CompositeSubscription();
        orderRepository2 = new OrderSheetManager(MainActivity.instance, request1);
        orderRepository2.setListener(this);

        orderRepository2.setAccountName(request);
        orderRepository2.setQuantity(orderId);
        orderRepository2.setOrderKey(key);

        orderRepository2.setFragmentTag(
                "fragment_order_detail"
        );

        // Mode, tab name and sheet title are passed empty; rowCount and failureLines are handed on
        // unchanged before exportOrders(1) starts the send.
        orderRepository2.setMode("");
        orderRepository2.setTabName("");
        orderRepository2.setSheetTitle("");
        orderRepository2.setRowCount(rowCount);
        orderRepository2.setProductList(failureLines);

        orderRepository2.exportOrders(1);
    }

    private void writeToStream(String content) {
        try {
            // Encodes with the platform default charset. An IOException is printed and swallowed,
            // so the caller cannot tell that the write failed.
            outputStream.write(content.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the order only when every check passes: at least one store, an active store with a
     * non-empty URL, and the online flag set. Each failed check shows its own toast and sends
     * nothing.
     */
    private void sendOrderIfReady(
            int orderId,
            String key,
            ArrayList<CatalogNode> items,
            String mode,
            String tag,
            Integer rowCount,
            ArrayList<FailedEntry> failureLines
    ) {

        // Made here on every call, so sendOrderRequest and buildRequestJson read the stores as
        // they are at this moment.
        databaseHandler1 = new CatalogDatabaseHelper(MainActivity.instance);

        if (databaseHandler1.getAllStores().size() > 0) {

            String storeUrl = databaseHandler1.getActiveStore().getStoreUrl();

            if (storeUrl != null && !storeUrl.equals("")) {

                if (AppUtils.isReachable) {
                    sendOrderRequest(
                            orderId, key, items, mode, tag, rowCount, failureLines
                    );
                } else {
                    Toast.makeText(getActivity(), "Please connect to internet.", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(getActivity(), "Something went wrong.", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(getActivity(), R.string.store_config_toast, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts UploadTask before building the dialog, then wires each option. Every option dismisses
     * the dialog; all except printing also hide the views.
     */
    public void showShareDialog() {
        preferenceHelper.new InternetCheckTask().execute();
        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_share);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RadioButton shareAsTextBtn = (AppCompatRadioButton) dialog.findViewById(R.id.share_as_text);
        RadioButton sharePdfBtn = (AppCompatRadioButton) dialog.findViewById(R.id.share_as_pdf);
        RadioButton shareExcelBtn = (AppCompatRadioButton) dialog.findViewById(R.id.share_as_excel);
        RadioButton syncSpreadsheet = (AppCompatRadioButton) dialog.findViewById(R.id.upload_spreadsheet);
        RadioButton printOrderText = (AppCompatRadioButton) dialog.findViewById(R.id.PrintOrder);
        Button cancel = (Button) dialog.findViewById(R.id.close_share);

        shareAsTextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buildShareText();
                dialog.dismiss();
                if (orderType != null && orderType.equals("Dispatch")) {
                    hideSecondaryViews();
                } else {
                    hideDetailViews();
                }
            }
        });

        sharePdfBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pdfContent = createPdfFile();
                showSavedFileSnackbar();
                dialog.dismiss();
                if (orderType != null && orderType.equals("Dispatch")) {
                    hideSecondaryViews();
                } else {
                    hideDetailViews();
                }
            }
        });

        shareExcelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                excelContent = createExcelFile();
                showSavedSnackbar();
                dialog.dismiss();
                if (orderType != null && orderType.equals("Dispatch")) {
                    hideSecondaryViews();
                } else {
                    hideDetailViews();
                }
            }
        });

        syncSpreadsheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Syncing needs the order sheet id set in the settings (the one the upload reads), the
                // online flag and at least one saved order. With an account selected it reads the
                // sheet's row count and uploads; without one the account checks pick one first.
                if (configModel.getOrderImportSheetId() != null && !configModel.getOrderImportSheetId().equals("")) {
                    if (AppUtils.isReachable) {
                        // With no saved orders the tap does nothing, and the dialog stays open.
                        if (dbHelper.getAllOrders(false).size() > 0) {
                            if (credential.getSelectedAccountName() != null) {
                                dialog.dismiss();
                                loadOrderCount();
                            } else {
                                dialog.dismiss();
                                syncOrderData();

                            }
                            dialog.dismiss();
                            if (orderType != null && orderType.equals("Dispatch")) {
                                hideSecondaryViews();
                            } else {
                                hideDetailViews();
                            }
                        }
                    }else{
                        Toast.makeText(MainActivity.instance, getString(R.string.please_connect_mobile), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Without a spreadsheet id, the user is asked for one instead.
                    showSpreadsheetIdDialog();
                    dialog.dismiss();
                    if (orderType != null && orderType.equals("Dispatch")) {
                        hideSecondaryViews();
                    } else {
                        hideDetailViews();
                    }
                }
            }
        });

        printOrderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferences = new StorageManager(MainActivity.instance);
                // Printing needs an active printSubscription record with a value. With print
                // enabled in the config, it opens the Bluetooth device picker with type
                // "connect_print"; otherwise it opens the print settings dialog.
                if (preferences.findRecordByKey("printSubscription").getValue() != null && preferences.findRecordByKey("printSubscription").isActive()) {
                    if (configModel.isPrintEnabled()) {
                        showBluetoothDevices("connect_print");
                    } else {
                        copyDialogHelper.showPrintSettingsDialog(getActivity());
                    }
                } else {
                    copyDialogHelper.showSubscriptionDialog(getActivity().getString(R.string.no_print_subscirption), getActivity().getString(R.string.print_subscription), getActivity());
                }
                dialog.dismiss();
            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (orderType != null && orderType.equals("Dispatch")) {
                    hideSecondaryViews();
                } else {
                    hideDetailViews();
                }
            }
        });

        // The share dialog can only be closed through one of its buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
    }

    /**
     * Shows a dialog only for errors the user can resolve. When services are available, or the
     * error cannot be resolved, nothing is shown.
     */
    public void checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int connectionStatusCode = apiAvailability.isGooglePlayServicesAvailable(getActivity().getApplicationContext());
        if (apiAvailability.isUserResolvableError(connectionStatusCode)) {
            showPlayServicesError(connectionStatusCode);
        }
    }

    /**
     * Same as createCellStyle without the setAlignment call: hair borders are set on all four
     * sides and the given font is applied.
     */
    private HSSFCellStyle createBasicStyle(HSSFWorkbook workbook, HSSFFont font) {
        HSSFCellStyle cellStyle = workbook.createCellStyle();
        cellStyle.setBorderBottom(HSSFCellStyle.BORDER_HAIR);
        cellStyle.setBorderLeft(HSSFCellStyle.BORDER_HAIR);
        cellStyle.setBorderRight(HSSFCellStyle.BORDER_HAIR);
        cellStyle.setBorderTop(HSSFCellStyle.BORDER_HAIR);

        cellStyle.setFont(font);
        return cellStyle;
    }

    /**
     * Opens the request object and sets status to pending, adds the order fields from
     * buildOrderJson, then appends the line items, whose last entry closes the object.
     */
    private String buildRequestJson(
            int orderId,
            String key,
            ArrayList<CatalogNode> items,
            String mode,
            String tag
    ) {

        String request = "";
        boolean isStandard;

        if (databaseHandler1.getActiveStore().getStoreUrl().equalsIgnoreCase("http://shop.example")) {
            isStandard = mode.equals("StandardOrder");
        } else {
            isStandard = mode.equals("StandardOrder");
        }

        // The standard_order flag is added only when mode is exactly "StandardOrder".
        if (isStandard) {
            request = "{\"status\":\"pending\",\"standard_order\":\"1\",";
        } else {
            request = "{\"status\":\"pending\",";
        }

        request += buildOrderJson(orderId, key) +
                buildLineItemsJson(items);

        return request;
    }

    /*
     * Builds the pieces of an order upload and handles the server's reply. Item, address and
     * additional-info rows are read from CatalogDatabaseHelper and OrderSheetManager and joined into
     * hand-built JSON fragments. Item tables and a logo cell are laid out with iText PDF, and rows of
     * an HSSFSheet are filled through the Apache POI HSSF types. The builders share fields:
     * buildOrderJson sets the two address fields that fillAddressCells later reads, and
     * orderRepository2 must be assigned before the JSON builders run. onOrderResponse saves the
     * returned id or collects failures, closes the static progress dialog, then shows a failure dialog
     * or a success toast.
     */
    /**
     * Every Android call here goes through the static MainActivity.activity rather than the fragment's
     * own context, except getString and getActivity in the PDF and additional-info builders, which
     * need the fragment to be attached.
     */
    /**
     * Parsed from the last response body. It keeps its old value when a later body is null or
     * fails to parse.
     */
    private JSONObject responseJson;

    //database
    private CatalogDatabaseHelper cartFabHelper;
    private TextView priceView, skuView;

    //any
    private int itemCount;
    /**
     * In onOrderResponse, orderPdfName becomes the second line of a failure entry. It is only
     * reassigned when the error message mentions a customer or a product, so otherwise it carries
     * its earlier value.
     */
    private String orderNumberText;

    /**
     * Sends the text through an ACTION_SEND chooser with MIME type text/plain. It uses request
     * code 1 on the shared activity, so any result comes back to MainActivity, not to this
     * fragment.
     */
    public void shareText(String sAux) {
        Intent theIntent = new Intent(Intent.ACTION_SEND);
        theIntent.setType("text/plain");

        theIntent.putExtra(Intent.EXTRA_TEXT, sAux);
        MainActivity.activity.startActivityForResult(theIntent, 1);

    }

    //Adds the words for the given number (below 100) to the pending text
    public void speakNumberWords(int inputNumber) {

        // Intended for 0 to 99. Single digits index headerLabels directly, so 7 uses
        // headerLabels[7].
        if (inputNumber < 10) {
            prependPendingText(headerLabels[inputNumber]);
        }
        // Teens index pairedDeviceNames by their offset from ten; for example, 13 gives lastDigit
        // 3 and pairedDeviceNames[3].
        if (inputNumber > 9 && inputNumber < 20) {
            int lastDigit = inputNumber - 10;
            prependPendingText(pairedDeviceNames[lastDigit]);
        }
        // Tens words sit in footerLabels starting at twenty, hence firstDigit - 2. For 47,
        // lastDigit is 7 and firstDigit is 4, so the calls pass headerLabels[7], then a space,
        // then footerLabels[2]. Each piece is prepended, which is why the unit word goes first. A
        // round 40 uses only footerLabels[2].
        if (inputNumber > 19) {
            int lastDigit = inputNumber % 10;
            if (lastDigit == 0) {
                int firstDigit = inputNumber / 10;
                prependPendingText(footerLabels[firstDigit - 2]);
            } else {
                int firstDigit = inputNumber / 10;
                prependPendingText(headerLabels[lastDigit]);
                prependPendingText(" ");
                prependPendingText(footerLabels[firstDigit - 2]);
            }
        }

    }

    /**
     * Turns each stored item for the reference and channel into a seven-string JSON array. A new
     * CatalogDatabaseHelper is created on every call and kept in cartFabHelper.
     */
    private String buildItemsJson(String referenceId, int salesChannel) {
        StringBuilder responseBuilder = new StringBuilder();
        cartFabHelper = new CatalogDatabaseHelper(MainActivity.activity);

        ArrayList<CatalogNode> items = new ArrayList<>();
        items = cartFabHelper.getOrderItems(referenceId, salesChannel);
        // Never reset here, so repeated calls add up the item counts of every order built so far.
        itemCount += items.size();

        //This section is used to build the json array
        for(int i=0; i<items.size(); i++){
            int index = i+1;
            // Row layout is a 1-based position, then label, scale, ratio, name, keyword and alias.
            // Only ratio and keyword go through formatPrice; the other values are appended as they
            // are. For example, the first item starts with "1".
            responseBuilder.append("[\"").append(index).append("\",\"").append(items.get(i).getLabel())
                    .append("\",\"").append(items.get(i).getScale())
                    .append("\",\"").append(preferenceHelper.formatPrice(String.valueOf(items.get(i).getRatio())))
                    .append("\",\"").append(items.get(i).getName()).append("\",\"")
                    .append(preferenceHelper.formatPrice(items.get(i).getKeyword()))
                    .append("\",\"").append(items.get(i).getAlias()).append("\"],");
        }

        // Each row ends with a comma, including the last, so the caller has to wrap the result in
        // brackets and deal with the trailing comma. No items gives an empty string.
        return responseBuilder.toString();
    }

    /**
     * Returns the order's top-level JSON members as text without enclosing braces, ending with a
     * comma after the shipping object. It also stores the chosen address rows in billingAddress3
     * and shippingAddress2.
     */
    private String buildOrderJson(int uploadStatus, String refId) {

        billingAddress3 = new BannerText();
        shippingAddress2 = new BannerText();
        String username = "";

        UserRepository usersRepositoryDatabase = new UserRepository(MainActivity.activity);
        ArrayList<Session2> userList = usersRepositoryDatabase.getAllUsers();
        // The first stored user names the creator; with no users, order_created_by stays an empty
        // string.
        if (userList != null && userList.size() > 0) {
            username = userList.get(0).getUsername();
        }

        // getRowsByKey is queried again for every check and access. Rows are handled in order, so
        // a later row with the same badge replaces an earlier one. Badges other than the three
        // listed are ignored.
        if (orderRepository2.getRowsByKey(refId, uploadStatus) != null && orderRepository2.getRowsByKey(refId, uploadStatus).size() > 0) {

            for (int i = 0; i < orderRepository2.getRowsByKey(refId, uploadStatus).size(); i++) {
                switch (orderRepository2.getRowsByKey(refId, uploadStatus).get(i).getBadge()) {
                    case "billing":
                        billingAddress3 = orderRepository2.getRowsByKey(refId, uploadStatus).get(i);
                        break;

                    case "shipping":
                        shippingAddress2 = orderRepository2.getRowsByKey(refId, uploadStatus).get(i);
                        break;

                    // A billingShippingSame row fills both addresses with the same object.
                    case "billingShippingSame":
                        billingAddress3 = orderRepository2.getRowsByKey(refId, uploadStatus).get(i);
                        shippingAddress2 = orderRepository2.getRowsByKey(refId, uploadStatus).get(i);
                        break;
                }

            }
        }
        String billingJson;
        // Both first_name fields use the billingAddress string field, and phone uses currencyCode,
        // as written. With no matching row, the fresh BannerText from the top of the method
        // supplies the values.
        if (billingAddress3 != null)
            billingJson = "\"billing\":{\"first_name\":\"" + billingAddress + "\",\"address_1\":\"" + billingAddress3.getSubhead() + "\",\"city\":\"" + billingAddress3.getCaption() + "\",\"state\":\"" + billingAddress3.getFooter() + "\",\"postcode\":\"" + billingAddress3.getTrailer() + "\",\"country\":\"" + billingAddress3.getBanner() + "\",\"email\":\"" + customerEmail2 + "\",\"phone\":\"" + currencyCode + "\"},";
        else
            billingJson = "\"billing\":{\"first_name\":\"\",\"address_1\":\"\",\"city\":\"\",\"state\":\"\",\"postcode\":\"\",\"country\":\"\",\"email\":\"\",\"phone\":\"\"},";

        String shippingJson;
        if (shippingAddress2 != null)
            shippingJson = "\"shipping\":{\"first_name\":\"" + billingAddress + "\",\"address_1\":\"" + shippingAddress2.getSubhead() + "\",\"city\":\"" + shippingAddress2.getCaption() + "\",\"state\":\"" + shippingAddress2.getFooter() + "\",\"postcode\":\"" + shippingAddress2.getTrailer() + "\",\"country\":\"" + shippingAddress2.getBanner() + "\"},";
        else
            shippingJson = "\"shipping\":{\"first_name\":\"\",\"address_1\":\"\",\"city\":\"\",\"state\":\"\",\"postcode\":\"\",\"country\":\"\"},";

        // Only getUsername and the stored address getters are read from storage here.
        // deliveryDate, customerNote, customerId and customerEmail2 come from fields that this
        // class never assigns.
        return "\"order_created_by\":\"" + username + "\"," +
                "\"delivery_date\":\"" + deliveryDate + "\"," +
                "\"customer_note\":\"" + customerNote + "\"," +
                "\"customer_id\":\"" + customerId + "\"," +
                billingJson +
                shippingJson;

    }

    /**
     * Builds two-string rows of path and label from the stored line items with status "update", in
     * the same trailing-comma form as buildItemsJson.
     */
    private String buildAdditionalInfoJson(String refId, Integer salesChannel) {

        ArrayList<Attachment> items = orderRepository2.getLineItems(salesChannel, refId, "update");
        StringBuilder responseBuilder = new StringBuilder();
        String additionalInfo = "";

        //This section is used to build the json array
        if (items.size() > 0) {
            //These two empty array's are used to split the layout
            responseBuilder.append("[\" \",\" \"],[\"").append(getActivity().getString(R.string.additional_information)).append("\",\" \"],");
            for (int i = 0; i < items.size(); i++) {
                // Paths containing "Image" after trimming are skipped, so image entries never
                // become rows.
                if (!items.get(i).getPath().trim().contains("Image")) {
                    responseBuilder.append("[\"").append(items.get(i).getPath()).append("\",\"").append(items.get(i).getLabel()).append("\"],");
                }
            }
        }
        // With no items, neither the spacer row nor the heading row is added, and the result is an
        // empty string.
        additionalInfo = responseBuilder.toString();
        return additionalInfo;
    }

    /**
     * Eight-column item table whose relative widths add up to 18, so the wide name column gets
     * 5/18 of the page width. Every header cell uses the same CMYK fill.
     */
    private PdfPTable createDetailedItemTable(Font normalFont, Font boldFont, String refId) {
        PdfPTable productTable = new PdfPTable(8);
        try {

            //set table width a percentage of the page width
            productTable.setWidthPercentage(100f);
            //set the relative column widths
            productTable.setWidths(new int[]{1, 5, 3, 3, 1, 2, 1, 2});
            //products
            productTable.addCell(combinedHeaderRow("#", 1, 6f, 0f, PdfPCell.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_MIDDLE));
            productTable.addCell(combinedHeaderRow(getString(R.string.product_name_head), 1, 6f, 0f, PdfPCell.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT));
            productTable.addCell(combinedHeaderRow(getString(R.string.tax), 1, 6f, 0f, PdfPCell.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT));
            productTable.addCell(combinedHeaderRow(getString(R.string.code_barcode), 1, 6f, 0f, PdfPCell.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT));
            productTable.addCell(combinedHeaderRow(getString(R.string.qty_hint), 1, 6f, 0f, PdfPCell.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT));
            productTable.addCell(combinedHeaderRow(getString(R.string.price), 1, 6f, 0f, PdfPCell.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT));
            productTable.addCell(combinedHeaderRow(getString(R.string.unit), 1, 6f, 0f, PdfPCell.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT));
            productTable.addCell(combinedHeaderRow(getString(R.string.amount), 1, 6f, 0f, PdfPCell.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT));

            // Item rows go between the header and the spacer, so addItemRows must add whole rows
            // of eight cells for the spacer to start on its own line.
            addItemRows(productTable, normalFont, boldFont, refId);

            //Add an empty row
            productTable.addCell(combinedHeaderRow(" ", 8, 0f, 0f, PdfPCell.ALIGN_CENTER, BaseColor.WHITE, Element.ALIGN_LEFT));

        } catch (DocumentException ignored) {
        }
        // If setWidths or addCell throws a DocumentException, it is ignored, and the table is
        // returned in whatever state it reached.
        return productTable;
    }

    /**
     * Same as the detailed table without the tax column: seven columns with widths 1, 5, 3, 1, 2,
     * 1, 2. The spacer is given 7 to match.
     */
    private PdfPTable createCompactItemTable(Font normalFont, Font boldFont, String refId) {

        PdfPTable productTable = new PdfPTable(7);

        try {

            //set table width a percentage of the page width
            productTable.setWidthPercentage(100f);
            //set the relative column widths
            productTable.setWidths(new int[]{1, 5, 3, 1, 2, 1, 2});
            //products
            productTable.addCell(combinedHeaderRow("#", 1, 6f, 0f, PdfPCell.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_MIDDLE));
            productTable.addCell(combinedHeaderRow(getString(R.string.product_name_head), 1, 6f, 0f, PdfPCell.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT));
            productTable.addCell(combinedHeaderRow(getString(R.string.code_barcode), 1, 6f, 0f, PdfPCell.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT));
            productTable.addCell(combinedHeaderRow(getString(R.string.qty_hint), 1, 6f, 0f, PdfPCell.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT));
            productTable.addCell(combinedHeaderRow(getString(R.string.price), 1, 6f, 0f, PdfPCell.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT));
            productTable.addCell(combinedHeaderRow(getString(R.string.unit), 1, 6f, 0f, PdfPCell.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT));
            productTable.addCell(combinedHeaderRow(getString(R.string.amount), 1, 6f, 0f, PdfPCell.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT));
            addItemRows(productTable, normalFont, boldFont, refId);
            //Add an empty row
            productTable.addCell(combinedHeaderRow(" ", 7, 0f, 0f, PdfPCell.ALIGN_CENTER, BaseColor.WHITE, Element.ALIGN_LEFT));

        } catch (DocumentException ignored) {
        }
        return productTable;
    }

    /**
     * Seven columns like the compact table, but it keeps tax in place of code/barcode and spreads
     * the widths more evenly (1, 2, 3, 2, 2, 2, 2).
     */
    private PdfPTable createWideItemTable(Font normalFont, Font boldFont, String refId) {
        PdfPTable productTable = new PdfPTable(7);
        try {

            //set table width a percentage of the page width
            productTable.setWidthPercentage(100f);
            //set the relative column widths
            productTable.setWidths(new int[]{1, 2, 3, 2, 2, 2, 2});
            //products
            productTable.addCell(combinedHeaderRow("#", 1, 6f, 0f, PdfPCell.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_MIDDLE));
            productTable.addCell(combinedHeaderRow(getString(R.string.product_name_head), 1, 6f, 0f, PdfPCell.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT));
            productTable.addCell(combinedHeaderRow(getString(R.string.tax), 1, 6f, 0f, PdfPCell.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT));
            productTable.addCell(combinedHeaderRow(getString(R.string.qty_hint), 1, 6f, 0f, PdfPCell.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT));
            productTable.addCell(combinedHeaderRow(getString(R.string.price), 1, 6f, 0f, PdfPCell.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT));
            productTable.addCell(combinedHeaderRow(getString(R.string.unit), 1, 6f, 0f, PdfPCell.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT));
            productTable.addCell(combinedHeaderRow(getString(R.string.amount), 1, 6f, 0f, PdfPCell.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT));

            addItemRows(productTable, normalFont, boldFont, refId);

            //Add an empty row
            productTable.addCell(combinedHeaderRow(" ", 7, 0f, 0f, PdfPCell.ALIGN_CENTER, BaseColor.WHITE, Element.ALIGN_LEFT));

        } catch (DocumentException ignored) {
        }
        return productTable;
    }

    /**
     * Gets a new cell style from workbook.createCellStyle(), centres it, sets hair borders on all
     * four sides, then applies the given font. The configured style is what formatRowCells and
     * fillAddressCells receive as titleCS.
     */
    private HSSFCellStyle createCenteredCellStyle(HSSFWorkbook workbook, HSSFFont font) {

        HSSFCellStyle titleCS = workbook.createCellStyle();
        titleCS.setAlignment(HSSFCellStyle.ALIGN_CENTER);
        titleCS.setBorderBottom(HSSFCellStyle.BORDER_HAIR);
        titleCS.setBorderLeft(HSSFCellStyle.BORDER_HAIR);
        titleCS.setBorderRight(HSSFCellStyle.BORDER_HAIR);
        titleCS.setBorderTop(HSSFCellStyle.BORDER_HAIR);
        titleCS.setFont(font);

        return titleCS;
    }

    /**
     * Keeps everything after the first colon, so "Name: Bob" becomes " Bob" with its leading
     * space. Text without a colon gives indexOf -1, which becomes 0, and the whole string is
     * returned.
     */
    private String stripPrefix(String text) {
        //Used to get the substring of the given text from the : to end
        return text.substring(text.indexOf(":") + 1, text.length());
    }

    /**
     * Moves r forward before using it, so the caller passes the last used index and gets back the
     * index just filled. Columns 0, 3 and 6 get salesOrder.getSource(); columns 0 to 8 all get
     * titleCS.
     */
    private int formatRowCells(HSSFSheet sheet, HSSFCellStyle titleCS, int r) {
        r++;
        HSSFRow row = sheet.createRow(r);

        HSSFCell cell = row.createCell(0);
        cell.setCellValue(salesOrder.getSource());
        cell.setCellStyle(titleCS);

        cell = row.createCell(3);
        cell.setCellValue(salesOrder.getSource());
        cell.setCellStyle(titleCS);

        cell = row.createCell(6);
        cell.setCellValue(salesOrder.getSource());
        cell.setCellStyle(titleCS);

        cell = row.createCell(1);
        cell.setCellStyle(titleCS);

        cell = row.createCell(2);
        cell.setCellStyle(titleCS);

        cell = row.createCell(4);
        cell.setCellStyle(titleCS);

        cell = row.createCell(5);
        cell.setCellStyle(titleCS);

        cell = row.createCell(7);
        cell.setCellStyle(titleCS);

        cell = row.createCell(8);
        cell.setCellStyle(titleCS);

        // The three CellRangeAddress objects cover columns 0 to 2, 3 to 5 and 6 to 8 on the same row, which is
        // why only the first column of each group gets text.
        addMergeRegions(sheet, new CellRangeAddress(r, r, 0, 2), new CellRangeAddress(r, r, 3, 5), new CellRangeAddress(r, r, 6, 8));

        return r;
    }

    /**
     * Same row-advance rule as formatRowCells. Column 6 takes the shipping footer and column 3 the
     * billing footer; applyColumnStyles handles the rest of the row after column 0.
     */
    private int fillAddressCells(HSSFSheet sheet, HSSFCellStyle titleCS, int r) {

        r++;
        HSSFRow row = sheet.createRow(r);

        HSSFCell cell = row.createCell(0);
        cell.setCellStyle(titleCS);
        applyColumnStyles(titleCS, row);
        cell = row.createCell(6);
        // When the footer is blank, no text is set on the cell, and billingNote gets a newline and
        // the footer appended. A non-blank footer replaces billingNote entirely.
        if (shippingAddress2 != null) {
            if (shippingAddress2.getFooter() != null && !shippingAddress2.getFooter().trim().equals("")) {
                billingNote = shippingAddress2.getFooter();
                cell.setCellValue(shippingAddress2.getFooter());
            } else {
                billingNote = billingNote + "\n" + shippingAddress2.getFooter();
            }
        }
        cell.setCellStyle(titleCS);

        cell = row.createCell(3);
        if (billingAddress3 != null) {
            if (billingAddress3.getFooter() != null && !billingAddress3.getFooter().trim().equals("")) {
                addressLine = billingAddress3.getFooter();
                cell.setCellValue(billingAddress3.getFooter());
            } else {
                addressLine = addressLine + "\n" + billingAddress3.getFooter();
            }
        }
        cell.setCellStyle(titleCS);

        addMergeRegions(sheet, new CellRangeAddress(r, r, 0, 2), new CellRangeAddress(r, r, 3, 5), new CellRangeAddress(r, r, 6, 8));

        return r;
    }

    /**
     * Handles the reply to an order upload. response.first is the body and response.second the
     * HTTP status. failedEntriesList may already hold entries from the caller and decides which
     * dialog follows.
     */
    public void onOrderResponse(Pair<String, Integer> response, Integer salesChannel, String refId2, ArrayList<FailedEntry> failedEntriesList) {
        try {
            // A null body skips parsing, and a JSONException is only printed, so the status
            // branches below read the previous responseJson.
            if (response.first != null) {
                String yourJsonStringAgain = response.first;
                Log.d("Response", "" + yourJsonStringAgain);
                responseJson = new JSONObject(yourJsonStringAgain);
                Log.d("firstObj", "" + responseJson);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A 201 is handled in its own if, apart from the 200/failure chain below. It records the
        // returned id, the channel and the reference through updateOrderStatus. A body without an id
        // stores a null version.
        if (response.second != null && (response.second).toString().equals("201")) {

            try {
                MediaItem salesVersion = new MediaItem();
                Integer orderAssociationId2 = null;
                if (responseJson.has("id")) {
                    orderAssociationId2 = responseJson.getInt("id");
                }
                Log.d("orderAssociationId123", "" + orderAssociationId2);
                salesVersion.setVersion(orderAssociationId2);
                salesVersion.setPosition(salesChannel);
                salesVersion.setContent(refId2);

                orderRepository2 = new OrderSheetManager(MainActivity.activity);
                orderRepository2.updateOrderStatus(salesVersion);

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }


        // A 200 reply is handled the same way as 201. Any other status (400, or 401 for a refused
        // key) produces a failure entry.
        if (response.second != null && (response.second).toString().equals("200")) {

            try {
                MediaItem salesVersion = new MediaItem();
                Integer orderAssociationId2 = null;
                if (responseJson.has("id")) {
                    orderAssociationId2 = responseJson.getInt("id");
                }
                Log.d("orderAssociationId123", "" + orderAssociationId2);
                salesVersion.setVersion(orderAssociationId2);
                salesVersion.setPosition(salesChannel);
                salesVersion.setContent(refId2);

                orderRepository2 = new OrderSheetManager(MainActivity.activity);
                orderRepository2.updateOrderStatus(salesVersion);

            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else if (response.second != null && !(response.second).toString().equals("201")) {


            // A failed reply turns the server message into one FailedEntry with an empty product
            // name. Any exception while doing so is printed and the entry is dropped.
            try {

                String errorMessage = "";

                if (responseJson.has("message")) {
                    errorMessage = responseJson.getString("message");
                    Log.i("FOD", "errorMessage: " + errorMessage);
                    // The checks are plain substring tests in order, so a message mentioning both
                    // customer and product is treated as a customer error.
                    if (errorMessage.contains("customer")) {
                        errorMessage = MainActivity.activity.getString(R.string.web_error_cust);
                        orderPdfName = MainActivity.activity.getString(R.string.web_error_cust1);
                    } else if (errorMessage.contains("product")) {
                        errorMessage = MainActivity.activity.getString(R.string.web_error_prod);
                        orderPdfName = MainActivity.activity.getString(R.string.web_error_prod1);
                    }
                }
                FailedEntry failedEntries = new FailedEntry();
                failedEntries.setProductName("");

                // The reference and channel are joined as strings with no separator; for example,
                // refId2 "A12" and channel 3 give "Order(#A123)".
                failedEntries.setFailedEntry(errorMessage + " for Order(#" + refId2 + salesChannel + ")\n" + orderPdfName);
                failedEntriesList.add(failedEntries);

            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        // The dialog is closed before any result UI is shown, so the failure dialog or toast never
        // appears under it.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Any entry, including ones the caller added before this call, shows the failure dialog
        // instead of opening the order detail screen.
        if (failedEntriesList != null && failedEntriesList.size() > 0) {
            final Dialog prodInfoDialog = new Dialog(MainActivity.activity);
            prodInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            prodInfoDialog.setContentView(R.layout.dialog_order_upload_failed_entries);

            LinearLayout failedEntryList = (LinearLayout) prodInfoDialog.findViewById(R.id.failed_entry_list);
            ImageView crossBtn = (ImageView) prodInfoDialog.findViewById(R.id.btn_cross);
            prodInfoDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            OrderUploadFailedAdapter productInfoAdapter = new OrderUploadFailedAdapter(MainActivity.activity, R.layout.order_upload_failed_entiries, failedEntriesList);

            // The adapter is only used to build row views, which are added one by one to a
            // LinearLayout instead of being attached to a list view.
            for (int i = 0; i < productInfoAdapter.getCount(); i++) {
                View view = productInfoAdapter.getView(i, null, failedEntryList);
                failedEntryList.addView(view);
            }

            crossBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    prodInfoDialog.dismiss();
                }
            });
            // Back presses and touches outside are turned off, so the cross button is the only way
            // to close the dialog.
            prodInfoDialog.setCancelable(false);
            prodInfoDialog.setCanceledOnTouchOutside(false);
            prodInfoDialog.show();
        } else {
            // The success toast and the switch to the "Order Detail" screen happen only when no
            // failures were collected.
            Toast.makeText(MainActivity.activity, MainActivity.activity.getString(R.string.order_uploaded_Success), Toast.LENGTH_SHORT).show();
            AppUtils obm = new AppUtils(MainActivity.activity);
            obm.openScreen("Order Detail", null);

        }

    }

    /**
     * Adds exactly one cell to parentTable either way, so its column count stays aligned whether
     * or not a logo path is set.
     */
    private void addLogoCell2(PdfPTable parentTable, DataGateway dataGateway) throws BadElementException, IOException {
        PdfPTable table = new PdfPTable(1);

        if (dataGateway.getCurrentUom().getLogoPath() != null && !(dataGateway.getCurrentUom().getLogoPath().equals(""))){

            table.setWidthPercentage(20f);
            table.setHorizontalAlignment(Element.ALIGN_CENTER);

            Image image = Image.getInstance(dataGateway.getCurrentUom().getLogoPath());
            // Each side is its pixel size times its DPI, halved; for example, 100 px at 72 dpi
            // becomes 100 × 72 / 2 = 3600 units.
            image.scaleAbsolute(new Float(image.getWidth() * image.getDpiX() / 2f).floatValue(), new Float(image.getHeight() * image.getDpiY() / 2f).floatValue());
            image.setAbsolutePosition(200f, 200f);
            table.addCell(createImageCell(image, 0, 3, 3, 3));

            parentTable.addCell(table);
        } else {
            // With no logo, the parent's default cell border is set to 0 before an empty cell is
            // added. That change also applies to later default cells in the parent table.
            parentTable.getDefaultCell().setBorder(0);
            parentTable.addCell("");
        }
    }
    private OrderTotalAdapter reportBuilder;
    /**
     * Supplies the display settings that addTotalsSection branches on. Its getSubtitle text is put
     * in front of tax amounts and the tax total. A getPrefix of null or "0" selects the short
     * totals layout. A getStatus of "1" makes tax lines come from the separate tax rows.
     */
    /**
     * Source of the order values written into the document: getSubtitle prefixes every money cell,
     * getPrefix is the grand amount, getKey the delivery date, getKind the status and getHost the
     * comment.
     */
    private MediaItem orderHelper;
    private BannerText brokerId, vendorId;
    private OrderSheetManager seriesNumber;
    /**
     * Starts as null and is read without a null check by the notes, address, billing and logo
     * builders, so it must be loaded before they run.
     */
    private ConfigRecord brokerList = null;

    //----------------------Method-----------------------------------------------------------------//
    private void printLine(String text, int text_size, int align) {
        byte[] bArr = {27, 33, 8};
        byte[] bArr2 = {27, 33, 32};
        byte[] bArr3 = {27, 33, 16};
        byte[] bArr4 = {27, 33, 0};
        bArr4[2] |= 1;

        try {
            switch (text_size) {
                case 0:
                    outputStream.write(bArr4);
                    break;
                case 1:
                    outputStream.write(bArr);
                    break;

                case 2:
                    outputStream.write(bArr2);
                    break;
                case 3:
                    outputStream.write(bArr3);
                    break;
                default:
                    break;
            }
            switch (align) {
                case 0:
                    this.outputStream.write(PrinterCommands.alignLeft);
                    break;

                case 1:
                    this.outputStream.write(PrinterCommands.alignCenter);
                    break;
                case 2:
                    this.outputStream.write(PrinterCommands.alignRight);
                    break;
                default:
                    break;
            }
            outputStream.write(text.getBytes());
            outputStream.write(10);

        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    private HSSFFont createImpactFont(HSSFWorkbook workbook) {
        HSSFFont font = workbook.createFont();
        font.setFontHeightInPoints((short) 10);
        font.setFontName("IMPACT");
        font.setColor((short) 8);
        return font;
    }

    private void addTitleRow(PdfPTable pdfPTable, Font font, Font font2) {
        Phrase phrase = new Phrase(this.orderHelper.getSubtitle(), font2);
        phrase.add(new Chunk(this.orderHelper.getPrefix(), font));
        addBorderedCell(pdfPTable, phrase, 1.0f, 1.0f);
    }

    private int fillNotesRow(HSSFSheet sheet, HSSFCellStyle cellStyle, int row) {
        int rowIndex = row + 1;
        HSSFRow pdfRow = sheet.createRow(rowIndex);
        HSSFCell pdfCell = pdfRow.createCell(0);
        pdfCell.setCellStyle(cellStyle);
        applyColumnStyles(cellStyle, pdfRow);
        HSSFCell pdfCell2 = pdfRow.createCell(6);
        if (shippingAddress2 != null) {
            if (shippingAddress2.getBanner() != null && !shippingAddress2.getBanner().trim().equals("")) {
                billingNote = shippingAddress2.getBanner();
                pdfCell2.setCellValue(shippingAddress2.getBanner());
            } else {
                billingNote = billingNote + "\n" + shippingAddress2.getBanner();
            }
        }
        pdfCell2.setCellStyle(cellStyle);
        HSSFCell pdfCell4 = pdfRow.createCell(3);
        if (billingAddress3 != null) {
            if (billingAddress3.getBanner() != null && !billingAddress3.getBanner().trim().equals("")) {
                addressLine = billingAddress3.getBanner();
                pdfCell4.setCellValue(billingAddress3.getBanner());
            } else {
                addressLine = addressLine + "\n" + billingAddress3.getBanner();
            }
        }
        pdfCell4.setCellStyle(cellStyle);
        addMergeRegions(sheet, new CellRangeAddress(rowIndex, rowIndex, 0, 2), new CellRangeAddress(rowIndex, rowIndex, 3, 5), new CellRangeAddress(rowIndex, rowIndex, 6, 8));
        return rowIndex;
    }

    private void addValueRow(PdfPTable pdfPTable, Font font, Font font2, String amount) {
        Phrase phrase = new Phrase(this.orderHelper.getSubtitle(), font2);
        phrase.add(new Chunk(this.preferenceHelper.formatPrice(amount), font));
        addBorderedCell(pdfPTable, phrase, 0.0f, 1.0f);
    }

    private PdfPCell addLabeledCell(PdfPTable pdfPTable, String label, String value, Font font, Font font2) {
        Phrase phrase = new Phrase(label, font);
        phrase.add(new Chunk(this.orderHelper.getSubtitle(), font2));
        phrase.add(new Chunk(value, font));
        PdfPCell pdfPCell = new PdfPCell(phrase);
        pdfPCell.setBorder(0);
        pdfPTable.addCell(pdfPCell);
        return pdfPCell;
    }

    private void printShortLine(String label, String value) {
        int padding;
        Log.d("StrVlaue" + label, "strLength" + label.length());
        Log.d("Str2Vlaue" + value, "strLength" + value.length());
        if (label.length() > 16) {
            padding = 0;
            String substring = label.substring(0, 16);
            Log.d("string1", substring + "");
            writeToStream(substring);
            writeLineFeed();
            String substring2 = label.substring(16, label.length());
            Log.d("string2", substring2 + "");
            writeToStream(substring2);
            int length = 20 - substring2.length();
            if (length > value.length()) {
                padding = length - value.length();
            } else if (!value.isEmpty()) {
            }
            writeToStream(new String(new char[padding]).replace("\u0000", " ") + value);
            return;
        } else {
            writeToStream(label);
            int length2 = 32 - label.length() - value.length();
            writeToStream(new String(new char[length2]).replace("\u0000", " ") + value);

        }
    }

    private PdfPCell createHeaderCell(String text, int colspan, int alignment) {
        Font font = FontFactory.getFont(getFontPath(), "Identity-H", true, 14.0f, 1, BaseColor.BLACK);
        PdfPCell pdfPCell = new PdfPCell(new Phrase(text, font));
        pdfPCell.setColspan(colspan);
        pdfPCell.setHorizontalAlignment(alignment);
        pdfPCell.setPaddingBottom(6.0f);
        pdfPCell.setBorder(0);
        pdfPCell.setUseVariableBorders(true);
        pdfPCell.setBorderWidthBottom(1.0f);
        pdfPCell.setBorderWidthTop(1.0f);
        pdfPCell.setBorderColor(new CMYKColor(0, 13, 87, 3));
        return pdfPCell;
    }

    private int fillOrderIdRow(HSSFSheet sheet, HSSFCellStyle cellStyle, DataGateway dataGateway, int row, int orderIdColumn) {
        HSSFRow pdfRow = sheet.createRow(row);
        HSSFCell pdfCell = pdfRow.createCell(0);
        if (dataGateway.getDetails().getName() != null && !dataGateway.getDetails().getName().equals("")) {
            pdfCell.setCellValue(dataGateway.getDetails().getName());
            pdfCell.setCellStyle(cellStyle);
        } else {
            pdfCell.setCellValue("");
        }
        pdfRow.createCell(orderIdColumn).setCellValue(getString(R.string.order_id) + " #" + orderPrefix + orderNumber);
        sheet.addMergedRegion(new CellRangeAddress(row, row, 0, 2));
        sheet.addMergedRegion(new CellRangeAddress(row, row, orderIdColumn, 8));
        return row + 1;
    }

    private int fillItemHeaderRow(HSSFSheet sheet, HSSFCellStyle cellStyle, HSSFCellStyle cellStyle2, HSSFCellStyle cellStyle3, HSSFCellStyle cellStyle4, int row) {
        int rowIndex = row + 2;
        HSSFRow pdfRow = sheet.createRow(rowIndex);
        pdfRow.setHeight((short) 400);
        HSSFCell pdfCell = pdfRow.createCell(0);
        pdfCell.setCellValue("#");
        pdfCell.setCellStyle(cellStyle4);
        HSSFCell pdfCell2 = pdfRow.createCell(1);
        pdfCell2.setCellValue(getString(R.string.product_name_head));
        pdfCell2.setCellStyle(cellStyle);
        HSSFCell pdfCell4 = pdfRow.createCell(4);
        pdfCell4.setCellValue(getString(R.string.qty_hint));
        pdfCell4.setCellStyle(cellStyle3);
        HSSFCell pdfCell5 = pdfRow.createCell(5);
        pdfCell5.setCellValue(getString(R.string.price));
        pdfCell5.setCellStyle(cellStyle3);
        HSSFCell pdfCell6 = pdfRow.createCell(6);
        pdfCell6.setCellValue(getString(R.string.unit));
        pdfCell6.setCellStyle(cellStyle3);
        HSSFCell pdfCell7 = pdfRow.createCell(7);
        pdfCell7.setCellValue(getString(R.string.amount));
        pdfCell7.setCellStyle(cellStyle3);
        pdfRow.createCell(2).setCellStyle(cellStyle2);
        pdfRow.createCell(3).setCellStyle(cellStyle2);
        pdfRow.createCell(8).setCellStyle(cellStyle2);
        sheet.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, 1, 3));
        sheet.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, 7, 8));
        return rowIndex;
    }

    private int fillTotalRow2(HSSFSheet sheet, HSSFCellStyle cellStyle, HSSFCellStyle cellStyle2, int row, String totalAmount, HSSFCellStyle cellStyle3) {
        int rowIndex = row + 1;
        HSSFRow pdfRow = sheet.createRow(rowIndex);
        HSSFCell pdfCell = pdfRow.createCell(6);
        pdfCell.setCellStyle(cellStyle3);
        pdfCell.setCellValue(getString(R.string.total_amount));
        HSSFCell pdfCell2 = pdfRow.createCell(7);
        pdfCell2.setCellStyle(cellStyle);
        HSSFCell pdfCell3 = pdfRow.createCell(8);
        pdfCell3.setCellStyle(cellStyle2);
        pdfCell3.setCellValue(this.orderHelper.getSubtitle() + " " + this.preferenceHelper.formatPrice(totalAmount));
        sheet.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, 6, 7));
        return rowIndex;
    }

    @AfterPermissionGranted(1003)
    public boolean ensureAccountPermission(boolean getSavedPref) {
        if (EasyPermissions.hasPermissions(getContext(), "android.permission.GET_ACCOUNTS")) {
            if (getSavedPref) {
                String accountName = MainActivity.instance.getPreferences(Context.MODE_PRIVATE)
                        .getString("sheetAccountName", null);
                if (accountName != null) {
                    credential.setSelectedAccountName(accountName);
                    return true;
                }
                return false;
            } else return true;
        } else {
            // Do not have permissions, request them now
            try {
                EasyPermissions.requestPermissions(this, "This app needs to access your Google account (via Contacts).", 1003,
                        "android.permission.GET_ACCOUNTS");

            } catch (Exception e) {
                e.printStackTrace();
                try {
                    ActivityCompat.requestPermissions(MainActivity.instance, new String[]{"android.permission.GET_ACCOUNTS"},
                            1);
                    String accountName = MainActivity.instance.getPreferences(Context.MODE_PRIVATE)
                            .getString("sheetAccountName", null);
                    if (accountName != null) {
                        credential.setSelectedAccountName(accountName);
                        return true;
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        return false;
    }

    private void printWideLine(String label, String value) {
        int padding;
        Log.d("StrVlaue" + label, "strLength" + label.length());
        Log.d("Str2Vlaue" + value, "strLength" + value.length());
        if (label.length() > 36) {
            String substring = label.substring(0, 36);
            Log.d("string1", substring + "");
            writeToStream(substring);
            writeLineFeed();
            String substring2 = label.substring(36, label.length());
            Log.d("string2", substring2 + "");
            writeToStream(substring2);
            int length = 64 - substring2.length();
            padding = length > value.length() ? length - value.length() : !value.isEmpty() ? 0 : 0;
            String paddedValue = new String(new char[padding]).replace("\u0000", " ") + value;
            paddedValue.trim();
            writeToStream(paddedValue);
        } else {
            writeToStream(label);
            int length2 = 64 - label.length() - value.length();
            writeToStream(new String(new char[length2]).replace("\u0000", " ") + value);

        }
    }

    private String buildTotalsJson(String str, int i2, String str2, String str3) {
        ArrayList<MediaMetadata> revCategoryMetaDetail;
        ArrayList<DisplayStyle> images;
        String taxRows;
        String string;
        String substring;
        Double.valueOf(0.0);
        Boolean flag = false;
        revCategoryMetaDetail = orderRepository2.getReceiptRows(str, i2);
        images = orderRepository2.findItemsByKey(str, i2);
        if (orderHelper.getStatus().equals("1")) {
            if (images.size() > 0) {
                taxRows = "";
                for (int i4 = 0; i4 < images.size(); i4++) {
                    if (images.get(i4).getKind().contains("TAX")) {
                        String data = images.get(i4).getKind();
                        int indexOf = images.get(i4).getKind().indexOf(":");
                        taxRows = taxRows + "[\"" + data.substring(indexOf + 1, data.length()) + "\",\"" + orderHelper.getSubtitle() + " " + preferenceHelper.formatPrice(images.get(i4).getImage()) + "\"],";
                        flag = true;
                    }
                }
                Double val = orderRepository2.computeAmount(str, Integer.valueOf(i2));
                if (val.doubleValue() != 0.0) {
                    String taxTotal = getActivity().getString(R.string.tax_total) + " (" + orderHelper.getSubtitle() + " " +
                            preferenceHelper.formatPrice(String.valueOf(val)) + ")";
                    taxRows = taxRows + "[\"" + taxTotal + "\",\"\"],";
                }
            } else {
                taxRows = "";
            }
        } else if (revCategoryMetaDetail.size() > 0) {
            taxRows = "";
            for (int i4 = 0; i4 < revCategoryMetaDetail.size(); i4++) {
                if (revCategoryMetaDetail.get(i4).getDescription().contains("TAX")) {
                    String data2 = revCategoryMetaDetail.get(i4).getDescription();
                    int indexOf2 = revCategoryMetaDetail.get(i4).getDescription().indexOf(":");
                    taxRows = taxRows + "[\"" + data2.substring(indexOf2 + 1, data2.length()) + "\",\"" + orderHelper.getSubtitle() + " " + preferenceHelper.formatPrice(revCategoryMetaDetail.get(i4).getRegion()) + "\"],";
                    flag = true;
                }
            }
        } else {
            taxRows = "";
        }

        if (revCategoryMetaDetail.size() > 0) {
            String discount = "";
            String shipping = "";
            for (int i5 = 0; i5 < revCategoryMetaDetail.size(); i5++) {
                if (!revCategoryMetaDetail.get(i5).getDescription().contains("TAX")) {
                    if (revCategoryMetaDetail.get(i5).getDescription().contains("Discount")) {
                        discount = preferenceHelper.formatPrice(revCategoryMetaDetail.get(i5).getRegion());
                    } else if (revCategoryMetaDetail.get(i5).getDescription().contains("SHIPPING AND HANDLING")) {
                        stripPrefix(revCategoryMetaDetail.get(i5).getDescription());
                        shipping = preferenceHelper.formatPrice(revCategoryMetaDetail.get(i5).getRegion());
                        flag = true;
                    }
                }
            }

            if (shipping.equals("") && discount.equals("")) {
                string = "[\" \",\" \"]," + taxRows;
            } else if (shipping.equals("") && !discount.equals("")) {
                string = "[\" \",\" \"]," + "[\"Discount\",\"" + discount + "\"]," + taxRows;
            } else if (!shipping.equals("") && discount.equals("")) {
                string = "[\" \",\" \"]," + "[\"Shipping Amount\",\"" + shipping + "\"]," + taxRows;
            } else {
                string = "[\" \",\" \"]," + "[\"Discount\",\"" + discount + "\"]," + "[\"Shipping Amount\",\"" + shipping + "\"]," + taxRows;
            }
        } else {
            string = "";
        }

        for (int i6 = 0; i6 < revCategoryMetaDetail.size(); i6++) {
            if (!revCategoryMetaDetail.get(i6).getDescription().contains("TAX") &&
                    !revCategoryMetaDetail.get(i6).getDescription().contains("SHIPPING AND HANDLING") &&
                    !revCategoryMetaDetail.get(i6).getDescription().contains("Discount") &&
                    revCategoryMetaDetail.get(i6).getDescription() != null &&
                    !revCategoryMetaDetail.get(i6).getDescription().equals("")) {
                if (revCategoryMetaDetail.get(i6).getCategory() != null && !revCategoryMetaDetail.get(i6).getCategory().equals("")) {
                    String obj = preferenceHelper.formatPrice(revCategoryMetaDetail.get(i6).getCategory());
                    string = string + "[\"" + revCategoryMetaDetail.get(i6).getDescription() + "\",\"" + obj + "\"],";
                }
            }
        }
        if (flag) {
            substring = string + "[\"Total Amount\",\"" + str3 + "\"],";
        } else {
            substring = string + "[\"Total Amount\",\"" + str2 + "\"],";
        }
        return substring;
    }

    private void applyColumnStyles(HSSFCellStyle cellStyle, HSSFRow pdfRow) {
        pdfRow.createCell(1).setCellStyle(cellStyle);
        pdfRow.createCell(2).setCellStyle(cellStyle);
        pdfRow.createCell(4).setCellStyle(cellStyle);
        pdfRow.createCell(5).setCellStyle(cellStyle);
        pdfRow.createCell(7).setCellStyle(cellStyle);
        pdfRow.createCell(8).setCellStyle(cellStyle);
    }

    private int fillHeaderRow(HSSFSheet pdfTable, HSSFCellStyle cellStyle, int row) {
        String date;
        if (salesOrder.getCategory() != null && !salesOrder.getCategory().equals("")) {
            date = salesOrder.getCategory();
        } else {
            date = "";
        }
        int rowIndex = row + 1;
        HSSFRow pdfRow = pdfTable.createRow(rowIndex);
        HSSFCell pdfCell = pdfRow.createCell(0);
        pdfCell.setCellValue(date);
        pdfCell.setCellStyle(cellStyle);
        applyColumnStyles(cellStyle, pdfRow);
        HSSFCell pdfCell2 = pdfRow.createCell(6);
        if (shippingAddress2 != null) {
            if (shippingAddress2.getCaption() != null && !shippingAddress2.getCaption().trim().equals("")) {
                billingNote = shippingAddress2.getCaption();
                pdfCell2.setCellValue(shippingAddress2.getCaption());
            }
        }
        pdfCell2.setCellStyle(cellStyle);
        HSSFCell pdfCell4 = pdfRow.createCell(3);
        if (billingAddress3 != null) {
            if (billingAddress3.getCaption() != null && !billingAddress3.getCaption().trim().equals("")) {
                addressLine = billingAddress3.getCaption();
                pdfCell4.setCellValue(billingAddress3.getCaption());
            }
        }
        pdfCell4.setCellStyle(cellStyle);
        addMergeRegions(pdfTable, new CellRangeAddress(rowIndex, rowIndex, 0, 2), new CellRangeAddress(rowIndex, rowIndex, 3, 5), new CellRangeAddress(rowIndex, rowIndex, 6, 8));
        return rowIndex;
    }

    private void printEmphasizedLine(String text, int textSize, int align) {
        byte[] bArr = {27, 33, 8};
        byte[] bArr2 = {27, 33, 32};
        byte[] bArr3 = {27, 33, 16};
        byte[] bArr4 = {27, 33, 0};
        bArr4[2] |= 1;

        try {
            switch (textSize) {
                case 0:
                    this.outputStream.write(bArr4);
                    break;
                case 1:
                    this.outputStream.write(bArr);
                    break;

                case 2:
                    this.outputStream.write(bArr2);
                    break;
                case 3:
                    this.outputStream.write(bArr3);
                    break;
                default:
                    break;
            }
            switch (align) {
                case 0:
                    this.outputStream.write(PrinterCommands.alignLeft);
                    break;
                case 1:
                    this.outputStream.write(PrinterCommands.alignCenter);
                    break;
                case 2:
                    this.outputStream.write(PrinterCommands.alignRight);
                    break;
                default:
                    break;
            }
            outputStream.write(text.getBytes());
            outputStream.write(10);
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    private int fillProductRows(HSSFSheet sheet, HSSFCellStyle cellStyle, HSSFCellStyle cellStyle2, HSSFCellStyle cellStyle3, int row) {
        ArrayList<CatalogNode> arrayList = new ArrayList<>();
        arrayList = dbHelper.getOrderItems(orderPrefix, Integer.valueOf(orderNumber));
        for (int i4 = 0; i4 < arrayList.size(); i4++) {
            Log.d("setOrdervvvvvvProduct", row + "");
            row++;
            HSSFRow pdfRow = sheet.createRow(row);
            String description = getShortDescription(arrayList, i4, "");
            String aliasName = orderRepository.getBarcode(arrayList.get(i4).getAlias());
            if (brokerList.getShowProductCode() || brokerList.getShowBarcode()) {
                fillItemRow(sheet, cellStyle, cellStyle2, cellStyle3, row, arrayList, i4, pdfRow, description, aliasName);
            } else {
                fillSimpleItemRow(sheet, cellStyle, cellStyle2, cellStyle3, row, arrayList, i4, pdfRow, description);
            }
        }
        return row;
    }

    private int fillSummaryRows(HSSFSheet sheet, HSSFCellStyle cellStyle, HSSFCellStyle cellStyle2, int row) {
        return formatRowCells(sheet, cellStyle2, addPartyDetailsTable(sheet, cellStyle, cellStyle2, row));
    }

    /*
     * Builds the pieces of a sales order's printed forms from one stored order and its contact: iText
     * PDF sections, rows of a spreadsheet-style table, fixed-width text lines, and an amount written
     * out in words. Most builders read the shared salesOrder and brokerList fields, and the receipt
     * and line-item lookups use the static orderPrefix and orderNumber, so all of these must be set
     * before any section is built. The PDF builders nest small one- or two-column tables inside outer
     * tables, and each adds exactly one cell to its outer table so the columns stay aligned. It also
     * handles activity results, including storing the account picked for the static credential.
     */
    /**
     * Fragment that also listens for view clicks; its builders depend on field state rather than on
     * arguments alone.
     */

    // Fills the contact row of the sheet and returns the index of the next free row
    private int fillItemRow(HSSFSheet table, HSSFCellStyle bodyStyle, DataGateway contact, int rowIndex,
                            int cellIndex) {
        // Set to "yes" once something has been written into column 0, which is what decides
        // whether the row index advances.
        String iem = "";
        HSSFRow row = table.createRow(rowIndex);
        HSSFCell addressPlaceholder = row.createCell(0);

        Log.d("eeekkkkkkkkk", "" + contact.getCurrentUom().getRemark());

        // The e-mail is written only when the GST number, contact number and e-mail are all filled
        // in and the GST number is not "0"; if any of them is missing, the code falls back to the
        // joined address.
        if (contact.getCurrentUom().getGstNo().equals("") || contact.getCurrentUom().getGstNo().equals("0")
                || contact.getCurrentUom().getMobile() == null || contact.getCurrentUom().getMobile().equals("") ||
                contact.getCurrentUom().getEmail() == null || contact.getCurrentUom().getEmail().equals("")) {
            if (!infoMessage.equals("yes")) {
                // The address is written if at least one of its five parts is non-empty; parts are
                // joined raw with commas, so empty parts still leave their comma.
                if (contact.getCurrentUom().getAddress1() != null && !contact.getCurrentUom().getAddress1().equals("") ||
                        contact.getCurrentUom().getZipCode() != null && !contact.getCurrentUom().getZipCode().equals("") || contact.getCurrentUom().getState() != null &&
                        !contact.getCurrentUom().getState().equals("") || contact.getCurrentUom().getCity() != null &&
                        !contact.getCurrentUom().getCity().equals("") || contact.getCurrentUom().getCountry() != null &&
                        !contact.getCurrentUom().getCountry().equals("")) {
                    String address = contact.getCurrentUom().getAddress1() + "," + contact.getCurrentUom().getZipCode() + "," +
                            contact.getCurrentUom().getState() + "," + contact.getCurrentUom().getCity() + "," + contact.getCurrentUom().getCountry();
                    addressPlaceholder.setCellValue(address);
                    // The range covers only this row and columns 0 to 2, and it is handed to
                    // table.addMergedRegion together with the text written into column 0.
                    CellRangeAddress addressRange = new CellRangeAddress(rowIndex, rowIndex, 0, 2);
                    table.addMergedRegion(addressRange);

                    iem = "yes";
                }
            } else {
                // With infoMessage already "yes", column 0 is cleared, and iem stays empty, so
                // this row is not counted.
                addressPlaceholder.setCellValue("");
            }
        } else {
            addressPlaceholder.setCellValue(contact.getCurrentUom().getEmail());
            CellRangeAddress addressRange = new CellRangeAddress(rowIndex, rowIndex, 0, 2);
            table.addMergedRegion(addressRange);
            iem = "yes";
        }
        Log.d("eeegjkhj", "" + contact.getCurrentUom().getAddress2());

        // A delivery key on the order adds a status cell at cellIndex, ranged from cellIndex to
        // column 8 of the same row.
        if (salesOrder.getKey() != null && !salesOrder.getKey()
                .equals("")) {
            HSSFCell cellPlaceholder = row.createCell(cellIndex);
            cellPlaceholder.setCellValue(getString(R.string.status) + " " + salesOrder.getKind());
            CellRangeAddress addressRange = new CellRangeAddress(rowIndex, rowIndex, cellIndex, 8);
            table.addMergedRegion(addressRange);

        }

        // The row index moves on only when this row received an address, an e-mail or a status;
        // otherwise the next writer reuses the same row.
        if (iem.equals("yes") || salesOrder.getKey() != null && !salesOrder.getKey().equals("")) {
            rowIndex = rowIndex + 1;
        }


        return rowIndex;
    }

    /**
     * Returns true only for request 1000 with RESULT_OK and non-null extras; every other request
     * code or result returns false, even after it has been acted on.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        switch (requestCode) {
            case 1002:
                if (resultCode != Activity.RESULT_OK) {
                    // Any result other than RESULT_OK for request 1002 shows the install_gps
                    // message.
                    Toast.makeText(getActivity(), getResources().getString(R.string.install_gps), Toast.LENGTH_LONG).show();
                } else Log.d("resultCode", "" + resultCode);
                break;
            case 1000:
                // Receiving a result from the account selector activity, set the selected account
                if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                    String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    if (accountName != null) {
                        // The name is saved in MainActivity.instance's private preferences under
                        // "sheetAccountName" before it is applied to the shared credential, so the
                        // choice is kept across runs; a null name skips both steps but still
                        // counts as handled.
                        SharedPreferences.Editor editor = MainActivity.instance.getPreferences(Context.MODE_PRIVATE).edit();
                        editor.putString("sheetAccountName", accountName);
                        editor.apply();
                        credential.setSelectedAccountName(accountName);
                    }
                    handled = true;
                }
                break;
            case 1001:
                if (resultCode == Activity.RESULT_OK) {
                    // Request 1001 reloads the order count only on RESULT_OK.
                    loadOrderCount();
                }
                break;
        }
        return handled;
    }

    /**
     * Converts a non-negative int by peeling off places from the lowest up: the last two digits,
     * then one digit, then two digits at a time, adding bluetoothDeviceNames[0..3] before each
     * higher group. For 12345: power 1 speaks 45 and adds "and" (12345 > 100), leaving 123; power
     * 2 speaks 3 with entry 0, leaving 12; power 3 speaks 12 with entry 1, leaving 0. Zero returns
     * the empty string.
     */
    public String numberToWords(int number) {

        // Reset on each call, because the helpers build the result in this shared field.
        pendingText = "";
        int power = 1;

        // Walk the places of the number from the lowest up
        while (number != 0) {

            switch (power) {

                // Check first place
                case 1:
                    speakNumberWords(number % 100);
                    // "and" is added only when higher digits exist and the last two digits are not
                    // 00, so 100 gives no "and" but 105 does.
                    if (number > 100 && number % 100 != 0)
                        prependPendingText(getString(R.string.and_));
                    number /= 100;
                    break;

                // Check second place
                case 2:
                    // A zero digit or group skips both its words and its place word; for example,
                    // the 0 in 1005 at power 2 adds nothing.
                    if (number % 10 != 0) {
                        prependPendingText(" ");
                        prependPendingText(bluetoothDeviceNames[0]);
                        prependPendingText(" ");
                        speakNumberWords(number % 10);
                    }
                    number /= 10;
                    break;

                // Check Third place
                case 3:
                    if (number % 100 != 0) {
                        prependPendingText(" ");
                        prependPendingText(bluetoothDeviceNames[1]);
                        prependPendingText(" ");
                        speakNumberWords(number % 100);
                    }
                    number /= 100;
                    break;

                // Check fourth place
                case 4:
                    if (number % 100 != 0) {
                        prependPendingText(" ");
                        prependPendingText(bluetoothDeviceNames[2]);
                        prependPendingText(" ");
                        speakNumberWords(number % 100);
                    }
                    number /= 100;
                    break;

                // Check fifth place
                case 5:
                    if (number % 100 != 0) {
                        prependPendingText(" ");
                        prependPendingText(bluetoothDeviceNames[3]);
                        prependPendingText(" ");
                        speakNumberWords(number % 100);
                    }
                    number /= 100;
                    break;
            }
            power = power + 1;
        }

        return pendingText;

    }

    private HSSFCellStyle createTableStyle(HSSFWorkbook workbook) {
        // Starts from createAlignedCell with ALIGN_CENTER, then sets hair borders on all four
        // sides of the result again.
        HSSFCellStyle cellStyle = createAlignedCell(workbook, HSSFCellStyle.ALIGN_CENTER);
        cellStyle.setBorderBottom(HSSFCellStyle.BORDER_HAIR);
        cellStyle.setBorderLeft(HSSFCellStyle.BORDER_HAIR);
        cellStyle.setBorderRight(HSSFCellStyle.BORDER_HAIR);
        cellStyle.setBorderTop(HSSFCellStyle.BORDER_HAIR);
        return cellStyle;
    }

    private HSSFCellStyle createDefaultStyle(HSSFWorkbook workbook, HSSFFont font) {
        // Takes a fresh style from workbook.createCellStyle() and aligns it left; the font is unused.
        HSSFCellStyle cellStyle = workbook.createCellStyle();
        cellStyle.setAlignment(HSSFCellStyle.ALIGN_LEFT);
        return cellStyle;
    }

    /**
     * Fills columns 6 to 8 of one row: the total_amount label styled with header, an empty column
     * 7 styled alignRight, then the currency and the formatted total in column 8, with columns 6
     * to 7 passed as one range. The index is returned unchanged, so the caller must advance it.
     */
    private int fillTotalRow(HSSFSheet table, HSSFCellStyle alignRight, HSSFCellStyle bodyStyle, int rowIndex, String totalAmount, HSSFCellStyle header) {
        HSSFRow row = table.createRow(rowIndex);


        HSSFCell cellPlaceholder = row.createCell(6);
        cellPlaceholder.setCellValue(getString(R.string.total_amount));
        cellPlaceholder.setCellStyle(header);
        row.createCell(7).setCellStyle(alignRight);
        cellPlaceholder = row.createCell(8);
        cellPlaceholder.setCellStyle(bodyStyle);
        cellPlaceholder.setCellValue(salesOrder.getSubtitle() + " " + preferenceHelper.formatPrice(totalAmount));
        CellRangeAddress addressRange = new CellRangeAddress(rowIndex, rowIndex, 6, 7);
        table.addMergedRegion(addressRange);

        return rowIndex;
    }

    /**
     * Lays out a label and a value on lines of 32 characters, with the value pushed to the right
     * end of the line.
     */
    private void printPaddedLine(String label, String value) {
        int maxCharactersPerLine = 32;

        Log.d("StrVlaue" + label, "strLength" + label.length());
        Log.d("Str2Vlaue" + value, "strLength" + value.length());

        // A label over 20 characters is split at 20: the first part gets its own line, and the
        // value is padded after the rest. For a 28-character label and "150.00", the rest is 8
        // characters, which leaves 24, and 24 - 6 = 18 spaces are written before the value.
        if (label.length() > 20) {

            String addstrnew = label;
            int strLength = addstrnew.length();

            String string1 = addstrnew.substring(0, 20);
            Log.d("string1", "" + string1);

            writeToStream(string1);
            writeLineFeed();

            String string2 = addstrnew.substring(20, addstrnew.length());
            Log.d("string2", "" + string2);

            writeToStream(string2);
            int strLength1 = string2.length();
            int remainingCharacters = maxCharactersPerLine - strLength1;
            int val = 0;
            // If the value does not fit in the space left after the carried-over text, val stays 0
            // and the value follows it with no spaces.
            if (remainingCharacters > value.length()) {
                val = remainingCharacters - value.length();
            } else if (value.isEmpty()) {
                val = 0;
            }
            // A char array of length n starts as n NUL characters, and replacing "\0" turns it
            // into n spaces.
            writeToStream(new String(new char[val]).replace("\0", " ") + value);

        } else {
            writeToStream(label);
            // For a short label, the padding is 32 minus both lengths, so "Tax" and "18.00" get 32
            // - 3 - 5 = 24 spaces between them.
            int remainingCharacters = maxCharactersPerLine - label.length() - value.length();
            writeToStream(new String(new char[remainingCharacters]).replace("\0", " ") + value);

        }


    }

    // Adds the order comment and, when enabled, the signature
    private void addNotesSection(Document document, String title, DataGateway gateway, Font header, Font font)
            throws DocumentException, IOException {
        Paragraph heading = new Paragraph();
        heading.setSpacingAfter(5);
        // Two equal columns: the comment goes on the left and the signature on the right.
        PdfPTable table = new PdfPTable(2);
        table.setWidthPercentage(100);
        table.setWidths(new int[]{2, 2});


        if (salesOrder.getHost() != null && salesOrder.getHost().trim()
                .equals("") && brokerList.getShowFirmSignature() == false) {
            table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            heading.add(table);
            document.add(heading);
        } else {
            if (salesOrder.getHost() != null && !salesOrder.getHost().trim()
                    .equals("") && !salesOrder.getHost().trim().equals("null")) {
                Phrase listPhrase = new Phrase();
                listPhrase.add(new Chunk(getString(R.string.comment), header));
                listPhrase.add(new Chunk(" " + salesOrder.getHost().trim(), font));
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                table.addCell(listPhrase);
            } else {
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                table.addCell("");
            }
            // Both branches add one cell here, so each row of the two-column table is complete.
            if (brokerList.getShowFirmSignature() == true) {
                addSignatureCell(table, gateway, header);
            } else {
                table.addCell("");
            }
            heading.add(table);
            document.add(heading);
        }


    }

    // Add Address Broker Logo and Company Details
    private void addAddressSection(Document document, DataGateway gateway, Font header, Font font, Font rowTotal, Font addressHeader)
            throws DocumentException, IOException {
        // Three columns whose order depends on getShowFirmName(): true gives billing address, logo (from
        // addLogoCell2), order info; false gives logo, billing address, order info.
        Paragraph heading = new Paragraph();
        PdfPTable table = new PdfPTable(3);
        table.setWidthPercentage(100);
        table.setSpacingBefore(4);
        table.setSpacingAfter(2);

        if (brokerList.getShowFirmName() && brokerList.getShowFirmName() != null) {

            // With getShowFirmName() set, the widths are 3:2:3 so the billing column is wide; otherwise they are
            // 2:3:3 so the logo column is narrower.
            table.setWidths(new float[]{3f, 2f, 3f});
        } else {
            table.setWidths(new float[]{2f, 3f, 3f});

        }

        if (brokerList.getShowFirmName() && brokerList.getShowFirmName() != null) {
            addBillingAddressCell(table, gateway, header, rowTotal);


        } else {
            addLogoCell(table, gateway);

        }
        if (brokerList.getShowFirmName() && brokerList.getShowFirmName() != null) {
            addLogoCell2(table, gateway);
        } else {
            addBillingAddressCell(table, gateway, header, rowTotal);
        }

        addOrderInfoCell(table, rowTotal, addressHeader);

        heading.add(table);
        document.add(heading);
    }

    /**
     * Adds exactly one cell to table: a one-column inner table holding the firm's name, GST number,
     * contact number, e-mail and joined address. It adds an empty inner cell when getShowFirmName() is off or the
     * name is empty, so the outer column count stays the same.
     */
    private void addBillingAddressCell(PdfPTable table, DataGateway gateway, Font smallFont, Font adHeader) {
        PdfPTable innerAdTable;
        innerAdTable = new PdfPTable(1);
        if (brokerList.getShowFirmName() && brokerList.getShowFirmName() != null) {

            if (gateway.getCurrentUom().getName() != null && !gateway.getCurrentUom().getName().equals("")) {

                innerAdTable.setWidthPercentage(50);
                innerAdTable.setHorizontalAlignment(Element.ALIGN_LEFT);
                // The name is the only line styled with adHeader and given 0 padding; the lines
                // after it use the two-argument createTextCell.
                innerAdTable.addCell(createTextCell(gateway.getCurrentUom().getName().trim(), Element.ALIGN_LEFT, 0, 0, adHeader));

                if (gateway.getCurrentUom().getGstNo() != null && !gateway.getCurrentUom().getGstNo().equals("")) {
                    innerAdTable.addCell(normalCell(gateway.getCurrentUom().getGstNo().trim(), Element.ALIGN_LEFT));
                }
                if (!gateway.getCurrentUom().getMobile().equals("")) {
                    innerAdTable.addCell(normalCell(String.valueOf(gateway.getCurrentUom().getMobile()), Element.ALIGN_LEFT));
                }

                if (gateway.getCurrentUom().getEmail() != null && !gateway.getCurrentUom().getEmail().equals("")) {
                    innerAdTable.addCell(normalCell(gateway.getCurrentUom().getEmail().trim(), Element.ALIGN_LEFT));
                }

                // Added even when every address part is empty, in which case joinAddressParts
                // returns "".
                innerAdTable.addCell(normalCell(joinAddressParts(gateway), Element.ALIGN_LEFT));
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                table.addCell(innerAdTable);
            } else {
                innerAdTable.addCell(normalCell("", Element.ALIGN_LEFT));

                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                table.addCell(innerAdTable);
            }

        } else {
            innerAdTable.addCell(normalCell("", Element.ALIGN_LEFT));

            table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            table.addCell(innerAdTable);

        }
    }

    // Joins the contact's address parts with commas
    private String joinAddressParts(DataGateway contact) {
        String streetString = contact.getCurrentUom().getAddress1();
        String add2 = contact.getCurrentUom().getAddress2();
        String country = contact.getCurrentUom().getCountry();
        String state = contact.getCurrentUom().getState();
        String city = contact.getCurrentUom().getCity();
        if (streetString == null || streetString.trim().equals("")) streetString = "";
        if (add2 == null || add2.trim().equals("")) {
            add2 = streetString;
        } else {
            if (!streetString.trim().equals("")) {
                add2 = streetString + ", " + add2;
            }
        }
        if (country == null || country.equals("")) {
            country = add2;
        } else {
            if (!add2.trim().equals("")) {
                country = add2 + ", " + country;
            }
        }
        if (state == null || state.equals("")) {
            state = country;
        } else {
            if (!country.trim().equals("")) {
                state = country + ", " + state;
            }
        }
        if (city == null || city.equals("")) {
            city = state;
        } else {
            if (!state.trim().equals("")) {
                city = state + ", " + city;
            }
        }
        return city;
    }

    /**
     * Adds one cell to table: a right-aligned inner table at 40% width with a 2:5 split, holding
     * the signature label and the stored signature image or an empty cell. The same outer table is
     * returned.
     */
    private PdfPTable addSignatureCell(PdfPTable table, DataGateway gateway, Font adHeader) throws DocumentException, IOException {
        PdfPTable signatureTable = new PdfPTable(2);
        signatureTable.setWidthPercentage(40);
        signatureTable.setWidths(new int[]{2, 5});
        signatureTable.setHorizontalAlignment(Element.ALIGN_RIGHT);


        signatureTable.addCell(createTextCell(getString(R.string.signature), Element.ALIGN_LEFT, 2, 0, adHeader));

        if (gateway.getCurrentUom().getSignaturePath() != null && !gateway.getCurrentUom().getSignaturePath().equals("")) {
            Image img = Image.getInstance(gateway.getCurrentUom().getSignaturePath());
            // Scales the image to its pixel size times its DPI, halved on each axis;
            // createImageCell then builds the cell with fit set to true.
            img.scaleAbsolute(new Float(img.getWidth() * img.getDpiX() / 2).floatValue(), new Float(img.getHeight() * img.getDpiY() / 2).floatValue());
            signatureTable.addCell(createImageCell(img, 3, 0, 2, 0));
        } else {
            signatureTable.addCell(createTextCell("", Element.ALIGN_LEFT, 2, 0, adHeader));

            signatureTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        }
        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        table.addCell(signatureTable);
        return table;
    }

    /**
     * Adds one cell to table: a right-aligned one-column table with the purchase id, the date, and
     * the delivery date and status when present.
     */
    private void addOrderInfoCell(PdfPTable table, Font rowFont, Font adHeader) {
        PdfPTable innerOrderTable = new PdfPTable(1);
        innerOrderTable.setWidthPercentage(50);
        innerOrderTable.setHorizontalAlignment(Element.ALIGN_RIGHT);

        // The id is "#" followed by salesOrder.getContent() + salesOrder.getIndex().
        addLabeledRow(innerOrderTable, getString(R.string.purchase_id), "#" + String.valueOf(salesOrder.getContent() + salesOrder.getIndex() ), rowFont, adHeader);
        String FinalDate = preferenceHelper.reformatDate(orderDate);
        // The date row is added whatever reformatDate returns, including null or empty.
        if (FinalDate != null && !FinalDate.equals("")) {
            addLabeledRow(innerOrderTable, getString(R.string.date), FinalDate, rowFont, adHeader);
        } else {
            addLabeledRow(innerOrderTable, getString(R.string.date), FinalDate, rowFont, adHeader);
        }

        // The delivery date shows only when the order has a non-empty key, and it is reformatted
        // the same way as the order date.
        if (salesOrder.getKey() != null && !salesOrder.getKey().equals("")) {
            String dDate = preferenceHelper.reformatDate(salesOrder.getKey());
            addLabeledRow(innerOrderTable, getString(R.string.delivery_date_collon), dDate, rowFont, adHeader);
            Log.d("FOD", "DeliveryDate" + salesOrder.getKey());
        }
        if (salesOrder.getKind() != null && !salesOrder.getKind().equals("")) {
            addLabeledRow(innerOrderTable, getString(R.string.status), salesOrder.getKind(), rowFont, adHeader);
        }
        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        table.addCell(innerOrderTable);
    }

    /**
     * Borderless text cell with the given left and right padding, alignment and font.
     */
    private PdfPCell createTextCell(String text, int align, int padLeft, int padRight, Font font) {

        PdfPCell cell = new PdfPCell(new Phrase(text, font));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingLeft(padLeft);
        cell.setPaddingRight(padRight);
        cell.setHorizontalAlignment(align);
        return cell;
    }

    // Adds the contact's logo cell
    private void addLogoCell(PdfPTable table, DataGateway gateway) throws BadElementException, IOException {

        PdfPTable logoCell = new PdfPTable(1);
        if (gateway.getCurrentUom().getLogoPath() != null && !gateway.getCurrentUom().getLogoPath().equals("")) {
            if (brokerList.getShowFirmName() && brokerList.getShowFirmName() != null) {
                logoCell.setWidthPercentage(20);
                logoCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                Image img = Image.getInstance(gateway.getCurrentUom().getLogoPath());

                // The same half-DPI scaling as the signature image before the image is wrapped in
                // a fitted cell.
                img.scaleAbsolute(new Float(img.getWidth() * img.getDpiX() / 2).floatValue(), new Float(img.getHeight() * img.getDpiY() / 2).floatValue());
                PdfPCell logoPdfCell = createImageCell(img, 0, 3, 3, 3);
                logoCell.addCell(logoPdfCell);
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                table.addCell(logoCell);
            } else {
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                table.addCell("");

            }

        } else {
            table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            table.addCell("");

        }
    }


    private PdfPCell createImageCell(Image img, int paddingTop, int paddingBottom, int paddingLeft, int paddingRight) {
        // Passing true to PdfPCell scales the image to fit the cell instead of drawing it at its
        // own size; the cell is borderless and centered.
        PdfPCell cell = new PdfPCell(img, true);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingBottom(paddingBottom);
        cell.setPaddingLeft(paddingLeft);
        cell.setPaddingTop(paddingTop);
        cell.setPaddingRight(paddingRight);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        return cell;
    }


    /**
     * Adds one cell with the amount in words for the order. It takes the amount from the subtotal
     * (prefix) when that is not "0", and otherwise from the token with commas removed.
     */
    private void addTotalAmountCell(PdfPTable table, Font smallFont, Font rowFont, Font rowTotal) {
        // Receipt rows are looked up by the static prefix and number and checked in order; the
        // first matching description wins for each row. The checks are case-sensitive: "TAX",
        // "SHIPPING AND HANDLING", "Discount".
        ArrayList<MediaMetadata> values = orderRepository2.getReceiptRows(orderPrefix, orderNumber);
        Phrase finalPhrase = new Phrase();
        String amount = salesOrder.getToken();
        String subTotal = salesOrder.getPrefix();
        String tax = salesOrder.getNote();
        Double TAX;
        Log.d("order.getCurrenc", "" + salesOrder.getSubtitle());

        String dis = salesOrder.getGenre();
        String shipping = salesOrder.getCover();

        if (values.size() > 0) {
            for (int i = 0; i < values.size(); i++) {
                if (values.get(i).getDescription().
                        contains("TAX")) {
                    TAX = Double.valueOf(values.get(i).getRegion());

                    tax = tax + TAX;
                } else if (values.get(i).getDescription().
                        contains("SHIPPING AND HANDLING")) {
                    stripPrefix(values.get(i).getDescription());
                    // The last matching shipping row's region replaces the order's cover value,
                    // and the same holds for discount rows and genre below.
                    shipping = values.get(i).getRegion();
                } else if (values.get(i).getDescription().contains("Discount")) {
                    dis = values.get(i).getRegion();
                }
            }
        }
        if (!(subTotal.equals("0"))) {
            // With a non-"0" tax, the phrase is built only when the subtotal contains "."; without
            // tax it is always built, whatever the charges (discount, shipping or another charge).
            // When no phrase is built, an empty cell is still added.
            if (!(tax.equals("0"))) {
                if (subTotal.contains(".")) {

                    String amount2 = subTotal;
                    finalPhrase = buildAmountPhrase(amount2, finalPhrase, smallFont, rowFont, rowTotal);


                }
            } else {

                String amount2 = subTotal;
                finalPhrase = buildAmountPhrase(amount2, finalPhrase, smallFont, rowFont, rowTotal);
            }

        } else {
            // The comma removal here happens only for the token path; the subtotal path passes its
            // text straight to buildAmountPhrase.
            if (amount.contains(",")) {
                amount = amount.replace(",", "");
            }
            finalPhrase = buildAmountPhrase(amount, finalPhrase, smallFont, rowFont, rowTotal);
        }

        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        table.addCell(finalPhrase);
    }

    /**
     * Looks up the order's line items with mode "update" and adds two cells for each item whose
     * path does not contain "Image": its path, then its label (the value).
     */
    private void addItemAttributeRows(PdfPTable innerTable) {
        ArrayList<Attachment> values = orderRepository2.getLineItems(Integer.valueOf(orderNumber), orderPrefix, "update");
        if (values.size() > 0) {
            for (int i = 0; i < values.size(); i++) {
                String name = values.get(i).getPath().trim();
                if (!(name.contains("Image"))) {
                    String value = values.get(i).getPath();
                    String finalValue = values.get(i).getLabel();
                    // A null or literal "null" value becomes a centered two-space cell, so the
                    // cell count per item stays at two.
                    if ((value != null && !value.equals("" + null))) {
                        PdfPCell cellPlaceholder = normalCell(value, Element.ALIGN_LEFT);
                        innerTable.addCell(cellPlaceholder);
                    } else {
                        PdfPCell cellPlaceholder = normalCell("  ", Element.ALIGN_CENTER);
                        innerTable.addCell(cellPlaceholder);
                    }

                    if (finalValue != null && !finalValue.equals("" + null)) {
                        PdfPCell cellPlaceholder = normalCell(finalValue, Element.ALIGN_LEFT);
                        innerTable.addCell(cellPlaceholder);
                    } else {
                        PdfPCell cellPlaceholder = normalCell("  ", Element.ALIGN_CENTER);
                        innerTable.addCell(cellPlaceholder);
                    }
                }
            }
        }
    }


    /**
     * Splits the amount at "." and converts each side with numberToWords. "1250.50" gives words
     * for 1250, then " point ", then words for 50; "1250.00" drops the fraction because it parses
     * to 0. The fraction is parsed as an int, so "1250.05" reads the fraction as 5. Amounts come
     * grouped, with one digit for tens of paise ("1,253.7").
     */
    private Phrase buildAmountPhrase(String amount, Phrase finalPhrase, Font smallFont, Font rowFont, Font rowTotal) {
        int[] r = {0, 0};
        String displayCurrency = salesOrder.getSubtitle();
        amount = amount.replace(",", "").replaceAll("(?<=\\.\\d)$", "0");

        if (amount.contains(".")) {
            String amount2 = amount;
            String[] s = amount2.split("\\.");
            r[0] = Integer.parseInt(s[0]);
            int whole = r[0];
            r[1] = Integer.parseInt(s[1]);
            if (r[1] == 0) {
                String rupees = numberToWords(whole);
                finalPhrase = buildAmountInWordsPhrase(finalPhrase, smallFont, rowFont, rowTotal, displayCurrency, rupees);
            } else {
                r[0] = Integer.parseInt(s[0]);
                int whole2 = r[0];
                r[1] = Integer.parseInt(s[1]);
                int fraction = r[1];
                String rupeesAndPaise = numberToWords(whole2) + " point " + numberToWords(fraction);
                finalPhrase = buildAmountInWordsPhrase(finalPhrase, smallFont, rowFont, rowTotal, displayCurrency, rupeesAndPaise);
            }
        } else {
            String rupees2 = numberToWords(Integer.valueOf(amount).intValue());
            finalPhrase = buildAmountInWordsPhrase(finalPhrase, smallFont, rowFont, rowTotal, displayCurrency, rupees2);
        }
        return finalPhrase;
    }

    /**
     * The incoming finalPhrase is replaced, not added to: the result is the amount_in_words label
     * in smallFont, "(currency) :" in rowFont, then the words in rowTotal.
     */
    private Phrase buildAmountInWordsPhrase(Phrase finalPhrase, Font smallFont, Font rowFont, Font rowTotal, String displayCurrency, String rupeesAndPaise) {
        Phrase layout = new Phrase();
        layout.add(new Chunk(getString(R.string.amount_in_words), smallFont));
        layout.add(new Chunk("(" + displayCurrency + ") :", rowFont));
        layout.add(new Chunk(" " + rupeesAndPaise, rowTotal));
        finalPhrase = layout;
        return finalPhrase;
    }

    /**
     * Puts the title and the value on separate lines in one cell with the given alignment, passing
     * 0 as phraseCell's third argument.
     */
    private void addLabeledRowAligned(PdfPTable innerOrderTable, String title, String value, Font titleFont, Font valueFont, int align) {
        Phrase layout = new Phrase();
        layout.add(new Chunk(title, titleFont));
        layout.add(new Chunk("\n" + value, valueFont));
        innerOrderTable.addCell(phraseCell(layout, align, 0));

    }

    /**
     * Title and value on one line, left-aligned. The third argument to phraseCell is 34 when
     * the order has a delivery key and 80 otherwise, so every row in one info block uses the same
     * value.
     */
    private void addLabeledRow(PdfPTable innerOrderTable, String title, String value, Font titleFont, Font valueFont) {
        Phrase layout = new Phrase();
        layout.add(new Chunk(title, titleFont));
        layout.add(new Chunk(" " + value, valueFont));

        if (salesOrder.getKey() != null && !salesOrder
                .getKey().equals("")) {
            innerOrderTable.addCell(phraseCell(layout, Element.ALIGN_LEFT, 34));
        } else {
            innerOrderTable.addCell(phraseCell(layout, Element.ALIGN_LEFT, 80));

        }

    }

    /*
     * Builds the iText tables that make up a sales-order PDF, and writes order header lines into a
     * row-and-column structure. All the data comes from one order: the address block reads the
     * customer and contact fields on `salesOrder`. The item rows and totals are looked up through
     * `dbHelper` and `orderRepository2`, keyed by the static `orderPrefix` and `orderNumber`. Every
     * cell goes through small helper methods that load the font from `getFontPath()` with
     * Identity-H encoding, so the PDF can show any script that font covers. `salesOrder`,
     * `salesOrderModel`, both repositories and the order key must be set before any builder runs,
     * because none of these methods checks for null.
     */
    /**
     * Holds the state of one order for export. The address, item and totals builders each return a
     * separate `PdfPTable` for the caller to add to a document.
     */

    private LinearLayout optionsLayout;

    /**
     * Three equal columns (2:2:2, one third each). The table is filled in order: a coloured header
     * row, a row repeating the customer name in all three columns, a contact/address row, then a
     * blank spacer. If `setWidths` throws, the trace is printed and the table is returned as it
     * stands.
     */
    private PdfPTable buildAddressTable(Font headerFont, Font cellFont) {
        PdfPTable addressTable = new PdfPTable(3);
        try {
            addressTable.setWidthPercentage(100f);
            addressTable.setWidths(new int[]{2, 2, 2});

            // Each header cell gets a 1pt bottom rule, a CMYK background and 6pt bottom padding.
            // These three cells complete the first row of the table.
            addressTable.addCell(combinedHeaderRow(getString(R.string.customerDetails_table_pdf), 1, 6f, 0f, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), 0));
            addressTable.addCell(combinedHeaderRow(getString(R.string.billingDetails_table_pdf), 1, 6f, 0f, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), 0));
            addressTable.addCell(combinedHeaderRow(getString(R.string.shippingDetails_table_pdf), 1, 6f, 0f, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), 0));

            // All three columns receive the same customer name, so the name heads the customer,
            // billing and shipping columns alike.
            PdfPCell nameCell1 = createTextCell(salesOrder.getCustomerName(), Element.ALIGN_LEFT, 0, 0, cellFont);
            PdfPCell nameCell2 = createTextCell(salesOrder.getCustomerName(), Element.ALIGN_LEFT, 0, 0, cellFont);
            PdfPCell billingCell = createTextCell(salesOrder.getCustomerName(), Element.ALIGN_LEFT, 0, 0, cellFont);

            addressTable.addCell(nameCell1);
            addressTable.addCell(nameCell2);
            addressTable.addCell(billingCell);

            String billCompany;

            // Joins the name and any non-empty contacts with newlines. Name "Acme", primary
            // contact "P", empty secondary gives "Acme\nP". An empty name with only a secondary
            // contact "S" gives "" + "\n" + "S", which starts with a newline.
            if (customerName != null && !customerName.equals("")) {
                billCompany = customerName + "";
                if (salesOrder.getRef() != null && !salesOrder.getRef().equals("")) {
                    billCompany = billCompany + "\n" + salesOrder.getRef();
                }
                if (salesOrder.getFormat() != null && !salesOrder.getFormat().equals("")) {
                    billCompany = billCompany + "\n" + salesOrder.getFormat();
                }
            } else {
                if (salesOrder.getRef() != null && !salesOrder.getRef().equals("")) {
                    billCompany = "" + salesOrder.getRef();
                } else {
                    billCompany = "";
                }
                if (salesOrder.getFormat() != null && !salesOrder.getFormat().equals("")) {
                    billCompany = billCompany + "\n" + salesOrder.getFormat();
                }
            }
            // The first element of the pair fills the billing column and the second fills the
            // shipping column.
            String billAddress2 = getAddressPair().first;
            String billAddress3 = getAddressPair().second;

            // The order's address pages (set in loadOrderArguments). Either branch emits the same
            // address row, followed by a blank cell spanning all three columns.
            if (salesOrder.getPages().size() > 0) {
                addAddressCells(addressTable, billCompany, billAddress2, billAddress3);
                addressTable.addCell(combinedHeaderRow(" ", 3, 0f, 0f, Element.ALIGN_CENTER, BaseColor.WHITE, 0));
            } else {
                addAddressCells(addressTable, billCompany, billAddress2, billAddress3);
                addressTable.addCell(combinedHeaderRow(" ", 3, 0f, 0f, Element.ALIGN_CENTER, BaseColor.WHITE, 0));
            }
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        return addressTable;
    }

    // Adds the customer, billing and shipping cells of one address row.
    private void addAddressCells(PdfPTable addressTable, String billCompany, String billAddress2, String billAddress3) {
        // A null reference and the literal text "null" both count as absent. Each absent value
        // still adds a one-space cell, so the row always gets exactly three cells and the table
        // stays aligned.
        if (billCompany != null && !billCompany.equals("null")) {
            addressTable.addCell(normalCell(billCompany, Element.ALIGN_LEFT));
        } else {
            addressTable.addCell(normalCell(" ", Element.ALIGN_LEFT));
        }
        if (billAddress2 != null && !billAddress2.equals("null")) {
            addressTable.addCell(normalCell(billAddress2, Element.ALIGN_LEFT));
        } else {
            addressTable.addCell(normalCell(" ", Element.ALIGN_CENTER));
        }
        if (billAddress3 != null && !billAddress3.equals("null")) {
            addressTable.addCell(normalCell(billAddress3, Element.ALIGN_LEFT));
        } else {
            addressTable.addCell(normalCell(" ", Element.ALIGN_CENTER));
        }
    }

    /**
     * Six columns weighted 1:2:2:2:2:2, so the "#" column takes 1/11 of the width and each other
     * column takes 2/11. `PdfPTable` places cells left to right and wraps after every sixth, so
     * the number of cells each item adds decides which column the following cells land in.
     */
    private PdfPTable buildItemsTable(Font headerFont, Font cellFont, String exportMode) {
        PdfPTable itemsTable = new PdfPTable(6);
        try {
            itemsTable.setWidthPercentage(100f);
            itemsTable.setWidths(new int[]{1, 2, 2, 2, 2, 2});

            // The "#" header gets 5pt left padding to match the 5pt left padding of the index
            // cells below it.
            itemsTable.addCell(combinedHeaderRow("#", 1, 6f, 0f, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), 5));
            itemsTable.addCell(combinedHeaderRow(getString(R.string.product_name_head), 1, 6f, 0f, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), 0));
            itemsTable.addCell(combinedHeaderRow(getString(R.string.qty_hint), 1, 6f, 0f, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), 0));
            itemsTable.addCell(combinedHeaderRow(getString(R.string.price), 1, 6f, 0f, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), 0));
            itemsTable.addCell(combinedHeaderRow(getString(R.string.unit), 1, 6f, 0f, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), 0));
            itemsTable.addCell(combinedHeaderRow(getString(R.string.amount), 1, 6f, 0f, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), 0));

            addItemRows(itemsTable, headerFont, cellFont, exportMode);
            // A blank cell spanning all six columns closes the table. A `DocumentException` from
            // `setWidths` is swallowed, and the table is still returned.
            itemsTable.addCell(combinedHeaderRow(" ", 6, 0f, 0f, Element.ALIGN_CENTER, BaseColor.WHITE, 0));
        } catch (DocumentException e) {
        }
        return itemsTable;
    }

    /**
     * Re-reads the order's items from the database on each call, then appends cells for every
     * item. The base cells are index, name, quantity, price, unit and amount. A tax cell is added
     * in "isTax" mode, and a code/description entry is added when either product flag is set.
     */
    private void addItemRows(PdfPTable itemsTable, Font headerFont, Font cellFont, String exportMode) {

        orderItems2 = dbHelper.getOrderItems(orderPrefix, orderNumber);

        for (int i = 0; i < orderItems2.size(); i++) {

            String fullDescription = getShortDescription(orderItems2, i, "");
            // Row numbers shown in the PDF are 1-based, while the list index starts at 0.
            int rowIndex = i + 1;

            PdfPCell indexCell = createTextCell(String.valueOf(rowIndex), Element.ALIGN_LEFT, 5, 0, cellFont);
            itemsTable.addCell(indexCell);

            if (orderItems2.get(i).getProductName() != null && !orderItems2.get(i).getProductName().equals("null")) {
                addLabeledRowAligned(itemsTable, orderItems2.get(i).getProductName(), fullDescription, headerFont, cellFont, 0);
            } else {
                PdfPCell descCell = normalCell("  ", Element.ALIGN_CENTER);
                itemsTable.addCell(descCell);
            }

            // `exportMode` must be non-null, and it is compared by exact string, so only "isTax"
            // enables the tax cell. That mode adds one more cell to the item's run of cells.
            if (exportMode.equals("isTax")) {
                ArrayList<DisplayStyle> taxDetailList = orderRepository2.getTaxRowsByKey(orderPrefix, orderNumber, orderItems2.get(i).getProductCode());
                if (taxDetailList != null && taxDetailList.size() != 0) {
                    String taxLine = "";
                    for (int j = 0; j < taxDetailList.size(); j++) {
                        String taxLabel = taxDetailList.get(j).getLabel();
                        // Keeps the text after the first ':'. A label without ':' has `indexOf`
                        // -1, so the start becomes 0 and the whole label is kept. Label "TAX:GST"
                        // with rate "18" and amount "9.00" yields "@GST(18%) : 9.00". Further rows
                        // are joined with newlines.
                        String key = taxLabel.substring(taxLabel.indexOf(":") + 1, taxLabel.length());
                        String percent = taxDetailList.get(j).getRate();
                        if (taxLine.equals("")) {
                            taxLine = "@" + key + "(" + percent + "%) : " + taxDetailList.get(j).getAmount();
                        } else {
                            taxLine = taxLine + "\n" + "@" + key + "(" + percent + "%) : " + taxDetailList.get(j).getAmount();
                        }
                    }
                    PdfPCell taxCell = createTextCell(taxLine, Element.ALIGN_LEFT, 0, 0, cellFont);
                    itemsTable.addCell(taxCell);
                } else {
                    // Without tax rows the cell still exists, holding two spaces, so rows that
                    // have and lack tax data add the same number of cells.
                    PdfPCell emptyTaxCell = normalCell("  ", Element.ALIGN_CENTER);
                    itemsTable.addCell(emptyTaxCell);
                }
            }

            // Code and description together, code only, or description only. With both flags off,
            // nothing is added for this item. The description is fetched from `orderRepository` by
            // product code each time.
            if (salesOrderModel.showProductCode() && salesOrderModel.showProductDescription()) {
                addLabeledRowAligned(itemsTable, orderItems2.get(i).getProductCode(), orderRepository.getDescriptionOf(orderItems2.get(i).getProductCode()), cellFont, cellFont, 2);
            } else if (salesOrderModel.showProductCode()) {
                addLabeledRowAligned(itemsTable, orderItems2.get(i).getProductCode(), "", cellFont, cellFont, 2);
            } else if (salesOrderModel.showProductDescription()) {
                addLabeledRowAligned(itemsTable, "", orderRepository.getDescriptionOf(orderItems2.get(i).getProductCode()), cellFont, cellFont, 2);
            }


            if (orderItems2.get(i).getQuantity() != null && !orderItems2.get(i).getQuantity().equals("null")) {
                // A default-pattern `DecimalFormat` groups thousands and drops a zero fraction. In
                // an English locale, 1500.0 prints as "1,500" and 1.23456 as "1.235".
                DecimalFormat decimalForamt = new DecimalFormat();
                decimalForamt.setDecimalSeparatorAlwaysShown(false);
                PdfPCell qtyCell = createTextCell(decimalForamt.format(orderItems2.get(i).getQuantity()), Element.ALIGN_RIGHT, 0, 0, cellFont);
                itemsTable.addCell(qtyCell);
            } else {
                PdfPCell qtyCell = createTextCell("  ", Element.ALIGN_CENTER, 0, 0, cellFont);
                itemsTable.addCell(qtyCell);
            }


            if (orderItems2.get(i).getUnitRate() != null && !orderItems2.get(i).getUnitRate().equals("null")) {
                // The `Double` rate is turned into its `String.valueOf` text before formatting, so
                // `FormatUtils.formatAmount` always receives a string. The raw rate is also logged
                // under the "unitRate" tag.
                Double unitRate = orderItems2.get(i).getUnitRate();
                Log.d("unitRate", orderItems2.get(i).getUnitRate() + "");
                PdfPCell priceCell = createTextCell(FormatUtils.formatAmount(String.valueOf(unitRate)), Element.ALIGN_RIGHT, 0, 0, cellFont);
                itemsTable.addCell(priceCell);
            } else {
                PdfPCell priceCell = createTextCell("  ", Element.ALIGN_CENTER, 0, 0, cellFont);
                itemsTable.addCell(priceCell);
            }


            if (orderItems2.get(i).getUnit() != null && !orderItems2.get(i).getUnit().equals("null")) {
                PdfPCell unitCell = createTextCell(orderItems2.get(i).getUnit(), Element.ALIGN_RIGHT, 0, 0, cellFont);
                itemsTable.addCell(unitCell);
            } else {
                PdfPCell unitCell = createTextCell(" ", Element.ALIGN_RIGHT, 0, 0, cellFont);
                itemsTable.addCell(unitCell);
            }

            if (orderItems2.get(i).getAmount() != null && !orderItems2.get(i).getAmount().equals("null")) {
                // The amount is already a string and goes to `FormatUtils.formatAmount` as is. The
                // cell gets right padding of 3 so it sits off the table edge.
                String indianSubTotal = orderItems2.get(i).getAmount();
                PdfPCell discountCell = createTextCell(FormatUtils.formatAmount(indianSubTotal), Element.ALIGN_RIGHT, 0, 3, cellFont);

                itemsTable.addCell(discountCell);
            } else {
                PdfPCell discountCell = createTextCell("  ", Element.ALIGN_CENTER, 0, 0, cellFont);
                itemsTable.addCell(discountCell);
            }
        }
    }

    /**
     * A two-column block (5:4, so labels take 5/9) covering 43% of the page width and pushed to
     * the right margin. A subtotal of "0" returns it empty. `getSubTotal()` must be non-null
     * because `equals` is called on it.
     */
    private PdfPTable buildTotalsTable(Font headerFont, Font titleFont, Font cellFont, Font mediumFont, Font boldFont, Font blackFont, Font grayFont, Font darkFont) {
        PdfPTable amountTable = new PdfPTable(2);
        try {
            amountTable.setWidthPercentage(43f);
            amountTable.setHorizontalAlignment(Element.ALIGN_RIGHT);
            amountTable.setWidths(new int[]{5, 4});

            ArrayList<MediaMetadata> taxRecords = orderRepository2.getReceiptRows(orderPrefix, orderNumber);
            ArrayList<DisplayStyle> taxRecordsList = orderRepository2.findItemsByKey(orderPrefix, orderNumber);
            String subTotal = salesOrder.getSubTotal();
            if (!subTotal.equals("0")) {
                Double taxAmount = 0.0;
                String discountAmount = "";
                String shippingCharge = "";
                String shippingChargeLabel = "";
                // The first pass sorts receipt rows by label substring, and the checks run in
                // order: a label containing "TAX" is summed even if it also contains "Discount".
                // Rows "TAX:GST" 18 and "TAX:CESS" 2 give `taxAmount` 20.0. For shipping and
                // discount, a later row overwrites an earlier one.
                if (taxRecords.size() > 0) {
                    for (int i = 0; i < taxRecords.size(); i++) {
                        if (taxRecords.get(i).getLabel().contains("TAX")) {
                            taxAmount = taxAmount + Double.valueOf(taxRecords.get(i).getAmount());
                        } else if (taxRecords.get(i).getLabel().contains("SHIPPING AND HANDLING")) {
                            shippingChargeLabel = taxRecords.get(i).getLabel();
                            shippingChargeLabel = stripPrefix(shippingChargeLabel);
                            shippingCharge = taxRecords.get(i).getAmount();
                        } else if (taxRecords.get(i).getLabel().contains("Discount")) {
                            discountAmount = taxRecords.get(i).getAmount();
                        }
                    }
                }
                // Without a currency, only a "Total amount" label and the subtotal are written,
                // and the tax, discount and shipping rows are skipped.
                if (salesOrder.getSubtitle() != null && !salesOrder.getSubtitle().equals("")) {
                    // A non-zero tax sum selects the full breakdown: subtotal, discount, shipping,
                    // tax lines, other charges, then the grand total.
                    if (!taxAmount.equals(0.0)) {
                        if (subTotal != null && !subTotal.equals("0")) {
                            amountTable.addCell(normalHeader(getString(R.string.sub_total_share), Element.ALIGN_LEFT, 0));

                            createAmountCell(amountTable, subTotal, boldFont, blackFont);
                        }
                        if (discountAmount != null && !discountAmount.equals("") && !discountAmount.equals("0")) {
                            amountTable.addCell(normalHeader(getString(R.string.discount_share), Element.ALIGN_LEFT, 0));

                            createAmountCell(amountTable, discountAmount, boldFont, blackFont);
                        }
                        // In this branch a shipping charge of "0" is still printed, because only
                        // an empty string is skipped here. The no-tax branch below also skips "0".
                        if (shippingCharge != null && !shippingCharge.equals("")) {
                            amountTable.addCell(normalHeader(shippingChargeLabel, Element.ALIGN_LEFT, 0));

                            createAmountCell(amountTable, shippingCharge, boldFont, blackFont);
                        }
                        // The order's product-based-tax flag must be exactly "1". When it is, the
                        // per-tax lines come from the order's tax rows and are followed by a
                        // computed tax total in parentheses. Otherwise they come from the receipt
                        // rows gathered above.
                        if (salesOrder.getStatus().equals("1")) {
                            if (taxRecordsList.size() > 0) {
                                for (int i = 0; i < taxRecordsList.size(); i++) {
                                    if (taxRecordsList.get(i).getLabel().contains("TAX")) {
                                        String taxKey = taxRecordsList.get(i).getLabel();
                                        String key = taxKey.substring(taxRecordsList.get(i).getLabel().indexOf(":") + 1, taxKey.length());
                                        Log.d("finalKey", "::" + key);

                                        amountTable.addCell(normalHeader(key, Element.ALIGN_LEFT, 0));

                                        createAmountCell(amountTable, taxRecordsList.get(i).getAmount(), boldFont, blackFont);
                                    }
                                }
                                // A computed total of exactly 0.0 omits the tax-total line.
                                Double taxAmount1 = orderRepository2.computeAmount(orderPrefix, orderNumber);
                                if (taxAmount1 != 0.0) {
                                    addLabeledCell(amountTable, getActivity().getString(R.string.tax_total) + " (", FormatUtils.formatAmount(String.valueOf(taxAmount1)) + ")", grayFont, darkFont);
                                    amountTable.addCell(phraseCell(new Phrase(""), Element.ALIGN_LEFT, 0));
                                }
                            }
                        } else {
                            if (taxRecords.size() > 0) {
                                for (int i = 0; i < taxRecords.size(); i++) {
                                    if (taxRecords.get(i).getLabel().contains("TAX")) {
                                        String taxKey = taxRecords.get(i).getLabel();
                                        String key = taxKey.substring(taxRecords.get(i).getLabel().indexOf(":") + 1, taxKey.length());
                                        Log.d("finalKey", "::" + key);
                                        amountTable.addCell(normalHeader(key, Element.ALIGN_LEFT, 0));
                                        createAmountCell(amountTable, taxRecords.get(i).getAmount(), boldFont, blackFont);
                                    }

                                }
                            }
                        }
                        // Receipt rows that match none of the three labels are printed with
                        // `getValue()` rather than `getAmount()`, after the tax lines.
                        if (taxRecords.size() > 0) {
                            for (int i = 0; i < taxRecords.size(); i++) {
                                if (!taxRecords.get(i).getLabel().contains("TAX")
                                        && !taxRecords.get(i).getLabel().contains("SHIPPING AND HANDLING")
                                        && !taxRecords.get(i).getLabel().contains("Discount")) {
                                    String taxKey = taxRecords.get(i).getLabel();
                                    String taxPercent = taxRecords.get(i).getValue();
                                    amountTable.addCell(normalHeader(taxKey, Element.ALIGN_LEFT, 0));
                                    createAmountCell(amountTable, taxPercent, boldFont, blackFont);
                                }
                            }
                        }
                        // The grand total label is ruled at top and bottom (1pt each).
                        // `addTitleRow` supplies the value cell beside it.
                        PdfPCell grandTotalCell = totalLabelCell(getString(R.string.grand_amount_share), 1.0f, 1.0f);
                        amountTable.addCell(grandTotalCell);
                        addTitleRow(amountTable, headerFont, titleFont);
                    } else {
                        if (discountAmount != null && !discountAmount.equals("") && !discountAmount.equals("0")) {
                            amountTable.addCell(normalHeader(getString(R.string.discount_share), Element.ALIGN_LEFT, 0));
                            createAmountCell(amountTable, discountAmount, boldFont, blackFont);
                        }
                        if (shippingCharge != null && !shippingCharge.equals("") && !shippingCharge.equals("0")) {
                            amountTable.addCell(normalHeader(shippingChargeLabel, Element.ALIGN_LEFT, 0));
                            createAmountCell(amountTable, shippingCharge, boldFont, blackFont);
                        }
                        if (taxRecords.size() > 0) {
                            for (int i = 0; i < taxRecords.size(); i++) {
                                if (!taxRecords.get(i).getLabel().contains("TAX")
                                        && !taxRecords.get(i).getLabel().contains("SHIPPING AND HANDLING")
                                        && !taxRecords.get(i).getLabel().contains("Discount")) {
                                    String taxKey = taxRecords.get(i).getLabel();
                                    String taxPercent = taxRecords.get(i).getValue();
                                    amountTable.addCell(normalHeader(taxKey, Element.ALIGN_LEFT, 0));
                                    createAmountCell(amountTable, taxPercent, boldFont, blackFont);
                                }
                            }
                        }
                        // A grand total that is null or "0" falls back to a "Total amount" label
                        // with only a bottom rule. In that case `grandTotal` is given the subtotal
                        // to print.
                        if (salesOrder.getGrandTotal() != null && !salesOrder.getGrandTotal().equals("0")) {
                            PdfPCell grandTotalCell = totalLabelCell(getString(R.string.grand_amount_share), 1.0f, 1.0f);
                            amountTable.addCell(grandTotalCell);
                            addTitleRow(amountTable, headerFont, titleFont);
                        } else {
                            PdfPCell grandTotalCell = totalLabelCell(getString(R.string.total_amount), 0.0f, 1.0f);
                            amountTable.addCell(grandTotalCell);
                            addValueRow(amountTable, headerFont, titleFont, subTotal);
                        }
                    }
                } else {
                    PdfPCell grandTotalCell = totalLabelCell(getString(R.string.total_amount), 0.0f, 1.0f);
                    amountTable.addCell(grandTotalCell);
                    addValueRow(amountTable, headerFont, titleFont, subTotal);
                }

            }
        } catch (DocumentException e) {
        }
        return amountTable;
    }

    /**
     * Right-aligned cell whose top and bottom rule widths come from the caller. `setBorder(0)`
     * clears every side first. With variable borders on, iText enables a side once its width is
     * set above 0, so passing 0 leaves that side bare.
     */
    private void addBorderedCell(PdfPTable table, Phrase content, float topBorder, float bottomBorder) {
        PdfPCell cell = new PdfPCell(content);
        cell.setBorder(0);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell.setPaddingBottom(6f);
        cell.setUseVariableBorders(true);
        cell.setBorderWidthTop(topBorder);
        cell.setBorderWidthBottom(bottomBorder);
        cell.setBorderColor(new CMYKColor(0, 13, 87, 3));
        table.addCell(cell);
    }

    /**
     * The currency text uses the fourth argument's font and the formatted amount uses the third.
     * Callers pass bold then black, so the amount is bold and the currency is not. The cell is
     * already added to the table when it is returned, so adding the returned cell again would
     * place it twice.
     */
    private PdfPCell createAmountCell(PdfPTable amountTable, String amount, Font headerFont, Font titleFont) {
        Phrase phrase = new Phrase(salesOrder.getSubtitle(), titleFont);
        phrase.add(new Chunk(FormatUtils.formatAmount(amount), headerFont));
        PdfPCell orderCell = new PdfPCell(phrase);
        orderCell.setPaddingBottom(5f);
        orderCell.setBorder(0);
        orderCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        amountTable.addCell(orderCell);
        return orderCell;
    }

    /**
     * Loads a 13pt bold black embedded font on every call. The last argument becomes left padding.
     * A colspan equal to the table width (3 or 6 above) makes the cell fill a whole row. The
     * bottom rule is always 1pt in the accent colour.
     */
    private PdfPCell combinedHeaderRow(String labelText, int colspan, float paddingBottom, float paddingRight, int alignment, BaseColor bgColor, int padding) {
        Font headerFont = FontFactory.getFont(getFontPath(), BaseFont.IDENTITY_H, true, 13f, Font.BOLD, BaseColor.BLACK);
        Phrase labelPhrase = new Phrase(labelText, headerFont);
        PdfPCell cell = new PdfPCell(labelPhrase);
        cell.setBorder(0);
        cell.setColspan(colspan);
        cell.setHorizontalAlignment(alignment);
        cell.setPaddingBottom(paddingBottom);
        cell.setPaddingRight(paddingRight);
        cell.setPaddingLeft(padding);
        cell.setUseVariableBorders(true);
        cell.setBorderWidthBottom(1f);
        cell.setBorderColor(new CMYKColor(0, 13, 87, 3));
        cell.setBackgroundColor(bgColor);
        return cell;
    }

    /**
     * 12pt regular dark-grey text with no border and iText's default padding. Used for body cells
     * and for the blank placeholder cells.
     */
    private PdfPCell normalCell(String data, int alignment) {
        Font headerFont = FontFactory.getFont(getFontPath(), BaseFont.IDENTITY_H, true, 12f, Font.NORMAL, BaseColor.DARK_GRAY);
        Phrase phrase0 = new Phrase(data, headerFont);
        PdfPCell cell = new PdfPCell(phrase0);
        cell.setBorder(0);
        cell.setHorizontalAlignment(alignment);
        return cell;
    }

    /**
     * 13pt bold dark grey with no border. Used for the labels in the left column of the totals
     * table.
     */
    private PdfPCell normalHeader(String data, int alignment, int paddingBottom) {
        Font headerFont = FontFactory.getFont(getFontPath(), BaseFont.IDENTITY_H, true, 13f, Font.BOLD, BaseColor.DARK_GRAY);
        Phrase phrase0 = new Phrase(data, headerFont);
        PdfPCell cell = new PdfPCell(phrase0);
        cell.setPaddingBottom(paddingBottom);
        cell.setBorder(0);
        cell.setHorizontalAlignment(alignment);
        return cell;
    }

    /**
     * Keeps whatever fonts the given phrase already carries, and sets only border, left padding
     * and alignment.
     */
    private PdfPCell phraseCell(Phrase phrase, int alignment, int paddingLeft) {
        PdfPCell cell = new PdfPCell(phrase);
        cell.setBorder(0);
        cell.setPaddingLeft(paddingLeft);
        cell.setHorizontalAlignment(alignment);
        return cell;
    }

    /**
     * 14pt bold label. A top or bottom width of 0 leaves that side unruled, and a positive width
     * draws it in the accent colour.
     */
    private PdfPCell totalLabelCell(String data, float topBorder, float bottomBorder) {
        Font headerFont = FontFactory.getFont(getFontPath(), BaseFont.IDENTITY_H, true, 14f, Font.BOLD, BaseColor.DARK_GRAY);
        PdfPCell cell = new PdfPCell(new Phrase(data, headerFont));
        cell.setBorder(0);
        cell.setPaddingBottom(6f);
        cell.setUseVariableBorders(true);
        cell.setBorderWidthTop(topBorder);
        cell.setBorderWidthBottom(bottomBorder);
        cell.setBorderColor(new CMYKColor(0, 13, 87, 3));
        return cell;
    }

    // Appends one line per tax entry, followed by the tax total line.
    private String appendTaxLines(String taxBuilder, ArrayList<MediaMetadata> receipts) {
        if (receipts.size() > 0) {
            Double taxAmount = 0.0;
            for (int i = 0; i < receipts.size(); i++) {
                // Tax lines use the label text after the first ':', so "TAX:VAT" with currency "$"
                // produces "VAT :$ " followed by the formatted amount and a newline.
                if (receipts.get(i).getLabel().contains("TAX")) {
                    taxAmount = taxAmount + Double.valueOf(receipts.get(i).getAmount());
                    String taxKey = receipts.get(i).getLabel();
                    String key = taxKey.substring(receipts.get(i).getLabel().indexOf(":") + 1, taxKey.length());
                    Log.d("finalKey", "::" + key);
                    if (saveFolderName != null && !saveFolderName.equals("0")) {
                        saveFolderName = saveFolderName + Double.valueOf(receipts.get(i).getAmount());
                        taxBuilder = taxBuilder + key + " :" + salesOrder.getSubtitle() + " " + FormatUtils.formatAmount(receipts.get(i).getAmount()) + "\n";
                    }
                }
            }

            // The tax-total line adds up the TAX rows' amounts; an order without tax rows gets none.
            if (!taxAmount.equals(0.0)) {
                taxBuilder = taxBuilder + getActivity().getString(R.string.tax_total) + " :" + salesOrder.getSubtitle() + " " + FormatUtils.formatAmount(String.valueOf(taxAmount)) + "\n";
            }
        }
        return taxBuilder;
    }

    /**
     * Writes the order id ("... #" + prefix + number) at `row`, the formatted order date at `row +
     * 1`, and either the delivery date or the status at `row + 2`. When a delivery date exists,
     * the status moves down to `row + 3`. Both branches return `row + 2`. With row 4, the lines go
     * to 4, 5, 6 and, with a delivery date, 7, and the method returns 6.
     */
    private int fillOrderInfoRows(HSSFSheet table, int row, int column) {

        table.createRow(row).createCell(column).setCellValue(getString(R.string.order_id) + " #" + orderPrefix + orderNumber);
        table.createRow(row + 1).createCell(column).setCellValue(getString(R.string.date) + " " + FormatUtils.formatDate(orderDate));
        HSSFCell dateCell = table.createRow(row + 2).createCell(column);
        // A null or empty delivery date sends the status to the third line instead of a fourth.
        if (salesOrder.getKey() != null && !salesOrder.getKey().equals("")) {
            dateCell.setCellValue(getString(R.string.delivery_date_collon) + " " + preferenceHelper.reformatDate(salesOrder.getKey()));
            table.createRow(row + 3).createCell(column).setCellValue(getString(R.string.status) + " " + salesOrder.getKind());
            table.addMergedRegion(new CellRangeAddress(row + 3, row + 3, 6, 8));
        } else {
            dateCell.setCellValue(getString(R.string.status) + " " + salesOrder.getKind());
        }

        addMergeRegions(table,
            new CellRangeAddress(row, row, column, 8),
            new CellRangeAddress(row + 1, row + 1, column, 8),
            new CellRangeAddress(row + 2, row + 2, column, 8)
        );

        return row + 2;
    }

    /*
     * Builds the body of an order export spreadsheet with Apache POI's HSSF (.xls) model, one helper
     * per block: column headings, item rows, the party and address row, the additional information
     * block, and the totals and tax rows. Most row writers take the current row index and return the
     * last index they used, so one counter can be passed through the helpers in turn and each block
     * lands below the one before. Order data comes from OrderSheetManager queries keyed by the static
     * orderPrefix and orderNumber, and product attributes come from SheetSyncManager. Amounts go
     * through AppUtils.formatPrice and are stored as text. saveWorkbook writes the finished workbook
     * to a stream and confirms it with a toast.
     */

    // Writes the "additional information" block: a title row followed by one row per non-image entry.
    private int addProductRows(HSSFSheet table,HSSFCellStyle headerLeft_valuecellStyle, HSSFCellStyle headerLeft_titlecellStyle,HSSFCellStyle headerRight_titlecellStyle,int counter) {

        // The "update" argument is passed to the query along with the order keys. An empty result
        // skips the whole block and returns counter unchanged, so no title row appears.
        ArrayList<Attachment> mediaList = orderRepository2.getLineItems(orderNumber,orderPrefix,"update");
        if(mediaList.size()>0) {
            // The title goes on row counter itself, not counter+1, so it reuses the row index the
            // caller passed in.
            HSSFRow row0 = table.createRow(counter);

            HSSFCell cell1   = row0.createCell(0);
            cell1.setCellValue(getActivity().getString(R.string.additional_information));
            cell1.setCellStyle(headerLeft_titlecellStyle);
            // Column 3 gets an empty styled cell and applyRowStyles styles 1, 2 and 4-8, so every
            // column under the 0-8 merge has a styled cell.
            HSSFCell cell2   = row0.createCell(3);
            cell2.setCellStyle(headerLeft_valuecellStyle);
            applyRowStyles(headerLeft_valuecellStyle, headerRight_titlecellStyle, row0);
            CellRangeAddress item = new CellRangeAddress(counter, counter, 0, 8);
            table.addMergedRegion(item);
            for (int i = 0; i < mediaList.size(); ++i) {
                // Entries whose title contains "Image" (case-sensitive) are skipped and use no
                // row. addDescriptionRow writes at counter+1 and its return value is ignored; the
                // counter++ below keeps pace instead. Trace: with the title on row 10, two kept
                // entries land on rows 11 and 12, and counter is 12 after the loop.
                if(!mediaList.get(i).getTitle().trim().contains("Image")) {
                    // A value that is not a number (formatPrice gives "") is written as its text.
                    String value = preferenceHelper.formatPrice(mediaList.get(i).getValue());
                    addDescriptionRow(table,headerLeft_valuecellStyle, headerLeft_titlecellStyle,headerRight_titlecellStyle,counter,mediaList.get(i).getTitle(),value.equals("") ? mediaList.get(i).getValue() : value);
                    counter++;
                }
            }
            // One more step after the loop, so in the trace above the method returns 13, the row
            // after the last entry.
            counter++;
        }

        return counter;
    }

    /**
     * Writes one description and value pair on the row after counter. The description is merged
     * over columns 0-2 and the value over 3-8, and the other columns are styled through
     * applyRowStyles. Returns the index of the row it wrote; counter 11 writes row 12 and returns
     * 12.
     */
    private Integer addDescriptionRow(HSSFSheet table,HSSFCellStyle headerLeft_valuecellStyle, HSSFCellStyle headerLeft_titlecellStyle,HSSFCellStyle headerRight_titlecellStyle,int counter,String desc,String price) {
        HSSFRow addressRow = table.createRow(++counter);
        CellRangeAddress item = new CellRangeAddress(counter, counter, 0, 2);
        table.addMergedRegion(item);
        CellRangeAddress item1 = new CellRangeAddress(counter, counter, 3, 8);
        table.addMergedRegion(item1);

        HSSFCell addressqty = addressRow.createCell(0);
        addressqty.setCellStyle(headerLeft_valuecellStyle);
        addressqty.setCellValue(desc);
        HSSFCell addressAmount = addressRow.createCell(3);
        addressAmount.setCellValue(price);
        addressAmount.setCellStyle(headerLeft_valuecellStyle);
        applyRowStyles(headerLeft_valuecellStyle, headerRight_titlecellStyle, addressRow);

        return counter;
    }

    /**
     * Styles the filler cells of a row without setting any values. Columns 1, 2, 6, 7 and 8 take
     * the second style argument, and 4 and 5 take the first. Columns 0 and 3 are left to the
     * caller. Both callers here pass headerRight_titlecellStyle as the second argument, whatever
     * the parameter name says.
     */
    private void applyRowStyles(HSSFCellStyle headerLeft_valuecellStyle, HSSFCellStyle headerLeft_titlecellStyle, HSSFRow addressRow) {
        HSSFCell addressLabel = addressRow.createCell(1);
        addressLabel.setCellStyle(headerLeft_titlecellStyle);
        addressLabel = addressRow.createCell(2);
        addressLabel.setCellStyle(headerLeft_titlecellStyle);
        HSSFCell addressDetail3 = addressRow.createCell(4);
        addressDetail3.setCellStyle(headerLeft_valuecellStyle);
        HSSFCell addressDetail = addressRow.createCell(5);
        addressDetail.setCellStyle(headerLeft_valuecellStyle);

        addressDetail = addressRow.createCell(6);
        addressDetail.setCellStyle(headerLeft_titlecellStyle);
        HSSFCell addressDetail1 = addressRow.createCell(8);
        addressDetail1.setCellStyle(headerLeft_titlecellStyle);
        addressDetail = addressRow.createCell(7);
        addressDetail.setCellStyle(headerLeft_titlecellStyle);
    }

    /**
     * Writes the party row on the line after counter as three merged blocks: the order's contact
     * number in 0-2, billingAddress3 subhead in 3-5 and shippingAddress2 subhead in 6-8. An empty
     * number gives an empty cell. An address that is null, or has a null or blank subhead,
     * leaves its block without a value but still styled. Returns the index of the row written.
     */
    private int addAddressRow(HSSFSheet table,HSSFCellStyle headerLeft_titlecellStyle, int counter) {
        String orderAddress = "";
        if(salesOrder.getRef()!=null && !salesOrder.getRef().equals(""))
            orderAddress = salesOrder.getRef();
        HSSFRow addressRow = table.createRow(++counter);
        HSSFCell addressCell = addressRow.createCell(0);
        addressCell.setCellValue(orderAddress);
        addressCell.setCellStyle(headerLeft_titlecellStyle);
        applyColumnStyles(headerLeft_titlecellStyle, addressRow);

        // Column 6 is taken after applyColumnStyles has run, and its style is set again below
        // whether or not a value is written.
        addressCell = addressRow.createCell(6);

        // trim() is used only for the blank test; the untrimmed subhead is what gets stored and
        // written.
        if(shippingAddress2!=null &&
                shippingAddress2.getSubhead()!=null &&
                !shippingAddress2.getSubhead().trim().equals("")) {
            billingNote = shippingAddress2.getSubhead();
            addressCell.setCellValue(shippingAddress2.getSubhead());
        }
        addressCell.setCellStyle(headerLeft_titlecellStyle);
        addressCell = addressRow.createCell(3);

        if(billingAddress3!=null &&
                billingAddress3.getSubhead()!=null &&
                !billingAddress3.getSubhead().trim().equals("")) {
            addressLine = billingAddress3.getSubhead();
            addressCell.setCellValue(billingAddress3.getSubhead());
        }
        addressCell.setCellStyle(headerLeft_titlecellStyle);
        CellRangeAddress item = new CellRangeAddress(counter, counter, 0, 2);
        CellRangeAddress item1 = new CellRangeAddress(counter, counter, 3, 5);
        CellRangeAddress item2 = new CellRangeAddress(counter, counter, 6, 8);
        addMergeRegions(table, item, item1, item2);
        return counter;
    }

    /**
     * Returns temp unchanged unless getShowProductDescription() is true. In that case it loads the SKU's attributes
     * into attributeList, and for each attribute named exactly "Short Description" it replaces
     * temp with the value in parentheses, or with "" when the value is null or empty. If several
     * attributes match, the last one wins; if none match, temp comes back as passed. For example,
     * the value "Red cotton" gives "(Red cotton)".
     */
    private String getShortDescription(ArrayList<CatalogNode> salesOrders, int i, String temp) {
        if(salesOrderModel.getShowProductDescription()) {
            attributeList = orderRepository.getAttributesFor(salesOrders.get(i).getSku());
            for (int p = 0; p < attributeList.size(); p++) {
                if (attributeList.get(p).getName().equals("Short Description")) {
                    if(attributeList.get(p).getValue()!=null && !attributeList.get(p).getValue().equals(""))
                        temp = "(" + attributeList.get(p).getValue() + ")";
                    else
                        temp = "";
                }
            }
        }
        return temp;
    }

    /**
     * Fills an item row whose columns line up with addHeaderRow: 0 holds the line number i+1, 1
     * the name (merged over 1-3), 4 the code, 5 the quantity, 6 the unit price, 7 the unit and 8
     * the row total. counter must be subrow's index, because the 1-3 merge is placed by that index
     * and not taken from subrow.
     */
    private void fillItemRow(HSSFSheet table,HSSFCellStyle headerRight_valuecellStyle, HSSFCellStyle headerLeft_titlecellStyle,
                             HSSFCellStyle headerRight_titlecellStyle, int counter, ArrayList<CatalogNode> salesOrders,
                             int i, HSSFRow subrow, String temp, String itemGroupCode) {
        HSSFCell subcell0 = subrow.createCell(0);
        subcell0.setCellValue(String.valueOf(i+1));
        subcell0.setCellStyle(headerRight_valuecellStyle);
        HSSFCell subcell1 = subrow.createCell(1);
        // A non-empty temp, such as the result of getShortDescription, goes on a second line under
        // the product name in the same cell.
        if(temp!=null && !temp.equals("")) {
            String productName = salesOrders.get(i).getLabel() + "\n" + temp;
            subcell1.setCellValue(productName);
        }
        else
            subcell1.setCellValue(salesOrders.get(i).getLabel());
        subcell1.setCellStyle(headerLeft_titlecellStyle);
        HSSFCell subcell2 = subrow.createCell(4);
        String skuTax = salesOrders.get(i).getSku();
        // The code cell combines the SKU and itemGroupCode. SKU "A12" with code "G7" gives
        // "A12\n/G7"; only the SKU gives "A12"; only the code gives "G7"; neither gives an empty
        // string. The later branches call equals on itemGroupCode and getSku() directly, so both
        // must be non-null whenever the first test fails.
        if(itemGroupCode!=null && !itemGroupCode.equals("") &&
                salesOrders.get(i).getSku()!=null && !salesOrders.get(i).getSku().equals("")) {
            skuTax = skuTax + "\n/" + itemGroupCode;
            subcell2.setCellValue(skuTax);
        }
        else if(itemGroupCode.equals("") && !salesOrders.get(i).getSku().equals("")){
            subcell2.setCellValue(salesOrders.get(i).getSku());
        }else if(!itemGroupCode.equals("")){
            subcell2.setCellValue(itemGroupCode);
        }
        else{
            subcell2.setCellValue("");
        }
        subcell2.setCellStyle(headerRight_titlecellStyle);
        HSSFCell subcell3 = subrow.createCell(5);

        // Quantity goes in as getQty returns it. Price and row total pass through formatPrice and
        // are stored as text.
        subcell3.setCellValue(salesOrders.get(i).getQty());

        subcell3.setCellStyle(headerRight_titlecellStyle);
        HSSFCell subcell4 = subrow.createCell(6);
        String tempPrice = preferenceHelper.formatPrice(String.valueOf(salesOrders.get(i).getRatio()));
        subcell4.setCellValue(tempPrice);
        subcell4.setCellStyle(headerRight_titlecellStyle);
        HSSFCell subcell5 = subrow.createCell(7);
        subcell5.setCellValue(salesOrders.get(i).getUnit());
        subcell5.setCellStyle(headerRight_titlecellStyle);
        HSSFCell subcell6 = subrow.createCell(8);
        String itemTotal = salesOrders.get(i).getRowTotal();
        subcell6.setCellValue(preferenceHelper.formatPrice(itemTotal));
        subcell6.setCellStyle(headerRight_titlecellStyle);

        // Columns 2 and 3 get empty styled cells so every column of the merged 1-3 name region has
        // a style.
        HSSFCell addressDetail = subrow.createCell(2);
        addressDetail.setCellStyle(headerLeft_titlecellStyle);

        addressDetail = subrow.createCell(3);
        addressDetail.setCellStyle(headerLeft_titlecellStyle);

        CellRangeAddress item5 = new CellRangeAddress(counter, counter, 1, 3);
        table.addMergedRegion(item5);
    }

    /**
     * Writes the same item row without a code column. Quantity moves to 4, price to 5, unit to 6,
     * and the row total to 7, merged across 7-8, with column 8 left as a styled blank. Compared
     * with fillItemRow, each value from quantity on sits one column further left. As in
     * fillItemRow, counter must equal subrow's index for the 1-3 and 7-8 merges to land on it.
     */
    private void fillSimpleItemRow(HSSFSheet table,HSSFCellStyle headerRight_valuecellStyle, HSSFCellStyle headerLeft_titlecellStyle,
                                   HSSFCellStyle headerRight_titlecellStyle, int counter, ArrayList<CatalogNode> salesOrders,
                                   int i, HSSFRow subrow, String temp) {
        HSSFCell subcell0 = subrow.createCell(0);
        subcell0.setCellValue(String.valueOf(i+1));
        subcell0.setCellStyle(headerRight_valuecellStyle);
        HSSFCell subcell1 = subrow.createCell(1);
        if(temp!=null && !temp.equals("")) {
            String productName = salesOrders.get(i).getLabel();
            productName = productName + "\n" + temp;
            subcell1.setCellValue(productName);
        }
        else
            subcell1.setCellValue(salesOrders.get(i).getLabel());
        subcell1.setCellStyle(headerLeft_titlecellStyle);

        HSSFCell subcell3 = subrow.createCell(4);

        subcell3.setCellValue(salesOrders.get(i).getQty());

        subcell3.setCellStyle(headerRight_titlecellStyle);
        HSSFCell subcell4 = subrow.createCell(5);
        String tempPrice = preferenceHelper.formatPrice(String.valueOf(salesOrders.get(i).getRatio()));
        subcell4.setCellValue(tempPrice);
        subcell4.setCellStyle(headerRight_titlecellStyle);
        HSSFCell subcell5 = subrow.createCell(6);
        subcell5.setCellValue(salesOrders.get(i).getUnit());
        subcell5.setCellStyle(headerRight_titlecellStyle);
        HSSFCell subcell6 = subrow.createCell(7);
        String itemTotal = salesOrders.get(i).getRowTotal();
        subcell6.setCellValue(preferenceHelper.formatPrice(itemTotal));
        subcell6.setCellStyle(headerRight_titlecellStyle);

        HSSFCell addressDetail = subrow.createCell(2);
        addressDetail.setCellStyle(headerLeft_titlecellStyle);

        addressDetail = subrow.createCell(3);
        addressDetail.setCellStyle(headerLeft_titlecellStyle);
        addressDetail = subrow.createCell(8);
        addressDetail.setCellStyle(headerLeft_titlecellStyle);

        CellRangeAddress item5 = new CellRangeAddress(counter, counter, 1, 3);
        table.addMergedRegion(item5);
        item5 = new CellRangeAddress(counter, counter, 7, 8);
        table.addMergedRegion(item5);
    }

    /**
     * Starts two rows below counter, which leaves one empty row between the previous block and the
     * headings, and returns the heading row's index; counter 5 puts the headings on row 7. Row
     * height is given in twentieths of a point, so 400 means 20 pt.
     */
    private int addHeaderRow(HSSFSheet table,HSSFCellStyle headerRight_valuecellStyle, HSSFCellStyle headerLeft_titlecellStyle,
                             HSSFCellStyle headerRight_titlecellStyle,HSSFCellStyle headerLeft_valuecellStyle, int counter) {
        counter = counter + 2;
        HSSFRow row01 = table.createRow(counter);
        row01.setHeight((short) 400);
        HSSFCell invoice = row01.createCell(0);
        invoice.setCellValue("#");
        invoice.setCellStyle(headerLeft_valuecellStyle);

        HSSFCell invoiceValue = row01.createCell(1);
        invoiceValue.setCellValue(getString(R.string.product_name_head));
        invoiceValue.setCellStyle(headerRight_valuecellStyle);
        HSSFCell invoiceValue2 = row01.createCell(4);
        // Column 4's heading joins two resource strings with a slash, in the same column where
        // fillItemRow writes the SKU and code pair.
        String tempString = getString(R.string.code) + "/" + getString(R.string.product_barcode);
        invoiceValue2.setCellValue(tempString);
        invoiceValue2.setCellStyle(headerRight_titlecellStyle);
        HSSFCell invoiceValue3 = row01.createCell(5);
        invoiceValue3.setCellValue(getString(R.string.qty_hint));
        invoiceValue3.setCellStyle(headerRight_titlecellStyle);

        HSSFCell invoiceValue4 = row01.createCell(6);
        invoiceValue4.setCellValue(getString(R.string.price));
        invoiceValue4.setCellStyle(headerRight_titlecellStyle);

        HSSFCell invoiceValue5 = row01.createCell(7);
        invoiceValue5.setCellValue(getString(R.string.unit));
        invoiceValue5.setCellStyle(headerRight_titlecellStyle);

        HSSFCell invoiceValue6 = row01.createCell(8);
        invoiceValue6.setCellValue(getString(R.string.amount));
        invoiceValue6.setCellStyle(headerRight_titlecellStyle);

        HSSFCell addressDetail = row01.createCell(2);
        addressDetail.setCellStyle(headerLeft_titlecellStyle);
        HSSFCell addressDetail3 = row01.createCell(3);
        addressDetail3.setCellStyle(headerLeft_titlecellStyle);
        // The 1-3 merge matches the name merge in the item rows, so product names sit under this
        // heading.
        CellRangeAddress item3 = new CellRangeAddress(counter, counter, 1, 3);
        table.addMergedRegion(item3);
        return counter;
    }


    /**
     * The stream is flushed and closed only after write returns. An IOException from write reaches
     * the caller before close and before the toast. The toast calls getActivity(), so the fragment
     * must still be attached when this runs.
     */
    private void saveWorkbook(HSSFWorkbook workbook, FileOutputStream fileOut, String fName) throws IOException {
        workbook.write(fileOut);
        fileOut.flush();
        fileOut.close();
        String nameString = fName +
                " "+
                getString(R.string.excelGenerated);
        Toast.makeText(getActivity().getApplicationContext(), nameString, Toast.LENGTH_LONG).show();

    }


    /**
     * Adds the three ranges as merged regions in the order given; addAddressRow uses it for its
     * three side-by-side blocks.
     */
    private void addMergeRegions(HSSFSheet table, CellRangeAddress cellRange, CellRangeAddress cellRange1, CellRangeAddress cellRange2) {
        table.addMergedRegion(cellRange);
        table.addMergedRegion(cellRange1);
        table.addMergedRegion(cellRange2);
    }


    // Writes the sub total, discount, shipping, tax, other charge and grand total rows below the items.
    private int addTotalsSection(HSSFSheet table,HSSFCellStyle headerRight_valuecellStyle, HSSFCellStyle headerLeft_titlecellStyle,
                                 HSSFCellStyle headerRight_titlecellStyle, int counter, String grandTotal,
                                 HSSFCellStyle headerLeft_valuecellStyle, Boolean itemFound, HSSFCellStyle valuecellStyle) {

        // Totals start two rows below counter. The row created here is the base index, and when
        // grandTotal is "0" it is the only row written and counter+2 is returned. grandTotal is
        // compared with equals before any null test, so it must be non-null.
        int totalCounter = counter + 2;
        Log.d("totalCounter",""+totalCounter);
        table.createRow(totalCounter);

        if(!grandTotal.equals("0")) {
            Double dGrantotal = 0.0;
            Integer totalRowCount=0;
            String shipping = "",shippingAmount="",discount="";

            // Receipt rows hold the discount, shipping, tax and other charge lines. Tax rows are a
            // second source of tax lines, used only when getStatus() is "1".
            ArrayList<MediaMetadata> mediaList = orderRepository2.getReceiptRows(orderPrefix,orderNumber);
            ArrayList<DisplayStyle> taxList = orderRepository2.findItemsByKey(orderPrefix,orderNumber);

            // Only non-TAX titles are checked here, by case-sensitive substring; if several match,
            // the last amount wins. shipping takes its label from stripPrefix and
            // shippingAmount takes the amount, and both stay "" when nothing matches.
            if(mediaList.size()>0) {
                for (int i = 0; i < mediaList.size(); ++i) {
                    if(!mediaList.get(i).getTitle().contains("TAX")) {
                        if (mediaList.get(i).getTitle().contains("Discount")) {
                            discount = mediaList.get(i).getAmount();
                        } else if (mediaList.get(i).getTitle().contains("SHIPPING AND HANDLING")) {
                            shipping = stripPrefix(mediaList.get(i).getTitle());
                            shippingAmount = mediaList.get(i).getAmount();
                        }
                    }
                }
            }

            // Three layouts. A null or empty subtitle leads to fillTotalRow, and a prefix of null
            // or "0" leads to fillTotalRow2. Otherwise the itemised layout below runs, split on
            // whether a discount line was found.
            if(orderHelper.getSubtitle()!=null && !orderHelper.getSubtitle().equals("") ) {
                if (orderHelper.getPrefix() != null && !orderHelper.getPrefix().equals("0")) {
                    // With no discount line, addSubTotalRow gets totalCounter but its return value
                    // is ignored, so totalCounter does not move and the next helper writes from
                    // the following row.
                    if(discount.equals("")) {
                        if (grandTotal != null && !grandTotal.equals("0")) {
                            addSubTotalRow(table, headerLeft_titlecellStyle, headerRight_valuecellStyle, headerRight_titlecellStyle, totalCounter, grandTotal);
                        }
                        if (shippingAmount != null && !shippingAmount.equals("")) {
                            totalCounter = addTaxShareRow(table, headerLeft_titlecellStyle, headerRight_valuecellStyle, headerRight_titlecellStyle, totalCounter, discount, shipping, shippingAmount, dGrantotal);
                        }
                        // With status "1", tax lines come from findItemsByKey and a tax total row
                        // follows them when that list is non-empty. Otherwise they come from the
                        // TAX receipt rows and no tax total row is added.
                        if (orderHelper.getStatus().equals("1")) {
                            if (taxList.size() > 0) {
                                for (int i = 0; i < taxList.size(); ++i) {
                                    if(taxList.get(i).getTitle().contains("TAX")){
                                        String finalKey = taxList.get(i).getTitle();
                                        // The label is the text after the first colon, so "TAX:GST
                                        // 5%" gives "GST 5%". With no colon, indexOf returns -1,
                                        // the start becomes 0 and the whole title is kept. The
                                        // amount cell is the subtitle, a space and the raw amount,
                                        // which is not passed through formatPrice.
                                        String finalKey2 = finalKey.substring(taxList.get(i).getTitle().indexOf(":")+1, finalKey.length());
                                        Log.d("finalKey","::"+finalKey2);
                                        totalCounter = addTaxRow(table, headerLeft_titlecellStyle, headerRight_valuecellStyle, headerRight_titlecellStyle, totalCounter, shippingAmount, shipping, discount, finalKey2, orderHelper.getSubtitle() + " " + taxList.get(i).getAmount());
                                    }
                                }
                                totalCounter = addTaxTotalRow(table, headerRight_valuecellStyle, headerLeft_titlecellStyle, headerRight_titlecellStyle, totalCounter);
                            }
                        } else {
                            if (mediaList.size() > 0) {
                                for (int i = 0; i < mediaList.size(); ++i) {
                                    if (mediaList.get(i).getTitle().contains("TAX")) {
                                        String finalKey = mediaList.get(i).getTitle();
                                        String finalKey2 = finalKey.substring(mediaList.get(i).getTitle().indexOf(":")+1, finalKey.length());
                                        Log.d("finalKey","::"+finalKey2);
                                        totalCounter = addTaxRow(table, headerLeft_titlecellStyle, headerRight_valuecellStyle, headerRight_titlecellStyle, totalCounter, shippingAmount, shipping, discount, finalKey2, orderHelper.getSubtitle() + " " + mediaList.get(i).getAmount());
                                    }
                                }
                            }
                        }
                        // Each receipt line that is not tax, shipping or discount gets its own row
                        // through addItemRow, in receipt order. Setting itemFound changes only
                        // this method's copy of the parameter; the value reaches addGrandAmountRow
                        // below, not the caller.
                        if (mediaList.size() > 0) {
                            for (int i = 0; i < mediaList.size(); ++i) {
                                if (!mediaList.get(i).getTitle().contains("TAX") && !mediaList.get(i).getTitle().contains("SHIPPING AND HANDLING") && !mediaList.get(i).getTitle().contains("Discount")) {
                                    totalCounter = addItemRow(table, headerLeft_titlecellStyle, headerRight_valuecellStyle, headerRight_titlecellStyle, totalCounter, shippingAmount, shipping, discount, dGrantotal, mediaList.get(i).getTitle(), mediaList.get(i).getValue());
                                    itemFound = true;
                                }
                            }

                        }
                    } else {
                        if (grandTotal != null && !grandTotal.equals("0")) {
                            addSubTotalRow(table, headerLeft_titlecellStyle, headerRight_valuecellStyle, headerRight_titlecellStyle, totalCounter, grandTotal);
                        }
                        // The discount row is skipped when the amount is exactly "0". Reaching
                        // this branch already means discount was non-empty.
                        if (discount != null && !discount.equals("") && !discount.equals("0")) {
                            totalCounter = addDiscountRow(table, headerLeft_titlecellStyle, headerRight_titlecellStyle, totalCounter, discount, headerRight_valuecellStyle);
                        }
                        // From here the steps match the no-discount branch: shipping, then tax
                        // lines from the source chosen by getStatus(), then other charges.
                        if (shippingAmount != null && !shippingAmount.equals("")) {
                            totalCounter = addTaxShareRow(table, headerLeft_titlecellStyle, headerRight_valuecellStyle, headerRight_titlecellStyle, totalCounter, discount, shipping, shippingAmount, dGrantotal);
                        }
                        if (orderHelper.getStatus().equals("1")) {
                            if (taxList.size() > 0) {
                                for (int i = 0; i < taxList.size(); ++i) {
                                    if(taxList.get(i).getTitle().contains("TAX")){
                                        String finalKey = taxList.get(i).getTitle();
                                        String finalKey2 = finalKey.substring(taxList.get(i).getTitle().indexOf(":")+1, finalKey.length());
                                        Log.d("finalKey","::"+finalKey2);
                                        totalCounter = addTaxRow(table, headerLeft_titlecellStyle, headerRight_valuecellStyle, headerRight_titlecellStyle, totalCounter, shippingAmount, shipping, discount, finalKey2, orderHelper.getSubtitle() + " " + taxList.get(i).getAmount());
                                    }
                                }
                                totalCounter = addTaxTotalRow(table, headerRight_valuecellStyle, headerLeft_titlecellStyle, headerRight_titlecellStyle, totalCounter);
                            }
                        } else {
                            if (mediaList.size() > 0) {
                                for (int i = 0; i < mediaList.size(); ++i) {
                                    if (mediaList.get(i).getTitle().contains("TAX")) {
                                        String finalKey = mediaList.get(i).getTitle();
                                        String finalKey2 = finalKey.substring(mediaList.get(i).getTitle().indexOf(":")+1, finalKey.length());
                                        Log.d("finalKey","::"+finalKey2);
                                        totalCounter = addTaxRow(table, headerLeft_titlecellStyle, headerRight_valuecellStyle, headerRight_titlecellStyle, totalCounter, shippingAmount, shipping, discount, finalKey2, orderHelper.getSubtitle() + " " + mediaList.get(i).getAmount());
                                    }
                                }
                            }
                        }
                        if (mediaList.size() > 0) {
                            for (int i = 0; i < mediaList.size(); ++i) {
                                if (!mediaList.get(i).getTitle().contains("TAX") && !mediaList.get(i).getTitle().contains("SHIPPING AND HANDLING") && !mediaList.get(i).getTitle().contains("Discount")) {
                                    totalCounter = addItemRow(table, headerLeft_titlecellStyle, headerRight_valuecellStyle, headerRight_titlecellStyle, totalCounter, shippingAmount, shipping, discount, dGrantotal, mediaList.get(i).getTitle(), mediaList.get(i).getValue());
                                    itemFound = true;
                                }
                            }

                        }
                    }
                    // totalRowCount is still 0 here and both arms make the same call, so in the
                    // itemised layout the grand amount row always follows the other rows.
                    // dGrantotal is passed as 0.0 on every path.
                    if(totalRowCount==0)
                        totalCounter = addGrandAmountRow(table, headerRight_valuecellStyle, headerLeft_titlecellStyle, headerRight_titlecellStyle, totalCounter,discount, dGrantotal, itemFound);
                    else
                        totalCounter = addGrandAmountRow(table, headerRight_valuecellStyle, headerLeft_titlecellStyle, headerRight_titlecellStyle, totalCounter,discount, dGrantotal, itemFound);
                }else{
                    // In the short layout, the index that fillTotalRow2 returns becomes the
                    // result.
                    totalCounter = fillTotalRow2(table, headerLeft_titlecellStyle, headerRight_titlecellStyle, totalCounter, grandTotal, headerRight_valuecellStyle);
                }
            }else{
                // fillTotalRow's return value is not kept, so this path returns counter+2 however
                // many rows it wrote.
                fillTotalRow(table, headerLeft_titlecellStyle, headerRight_titlecellStyle, totalCounter, grandTotal, headerRight_valuecellStyle);
            }

            Log.d("totalCounter",""+totalCounter);
        }

      return totalCounter;
    }

    /**
     * Gets the order's tax sum from computeAmount and writes one line. The label, merged over 5-7,
     * is the tax_total string followed by the subtitle and the formatted sum in parentheses, and
     * column 8 is a styled blank. counter moves forward even when the sum is exactly 0 and no row
     * is created, so a zero total leaves one empty row index; counter 20 returns 21 in both cases.
     */
    private int addTaxTotalRow(HSSFSheet table, HSSFCellStyle headerRight_valuecellStyle, HSSFCellStyle headerLeft_titlecellStyle, HSSFCellStyle headerRight_titlecellStyle, Integer counter) {
        Double dTotal = orderRepository2.computeAmount(orderPrefix,orderNumber);
        HSSFRow row7;
        counter++;
        if(dTotal!=0) {
            row7 = table.createRow(counter);
            CellRangeAddress item10 = new CellRangeAddress(counter, counter, 5, 7);
            table.addMergedRegion(item10);
            String totalText = getActivity().getString(R.string.tax_total) + " (" + orderHelper.getSubtitle() + " " + preferenceHelper.formatPrice(String.valueOf(dTotal)) + ")";
            HSSFCell totalqty = row7.createCell(5);
            totalqty.setCellStyle(headerRight_valuecellStyle);
            totalqty.setCellValue((totalText));
            totalqty = row7.createCell(6);
            totalqty.setCellStyle(headerLeft_titlecellStyle);
            totalqty = row7.createCell(7);
            totalqty.setCellStyle(headerLeft_titlecellStyle);
            totalqty = row7.createCell(8);
            totalqty.setCellStyle(headerRight_titlecellStyle);
            totalqty.setCellValue("");
        }
        return counter;
    }

    /**
     * Writes one tax line on the row after counter. The label is merged over columns 5-7, with 6
     * and 7 styled to fill the merge, and the amount text goes in column 8. Returns the new row
     * index, so counter 21 writes row 22 and returns 22.
     */
    private Integer addTaxRow(HSSFSheet table, HSSFCellStyle headerLeft_titlecellStyle, HSSFCellStyle headerRight_valuecellStyle, HSSFCellStyle headerRight_titlecellStyle, int counter, String shippingAmount, String shipping, String discount, String taxLabel, String taxAmount) {
        HSSFRow taxRow = table.createRow(++counter);
        CellRangeAddress item = new CellRangeAddress(counter, counter, 5, 7);
        table.addMergedRegion(item);
        HSSFCell taxCell = taxRow.createCell(5);
        taxCell.setCellStyle(headerRight_valuecellStyle);
        taxCell.setCellValue(taxLabel);
        taxCell = taxRow.createCell(6);
        taxCell.setCellStyle(headerLeft_titlecellStyle);
        taxCell = taxRow.createCell(7);
        taxCell.setCellStyle(headerLeft_titlecellStyle);
        taxCell = taxRow.createCell(8);
        taxCell.setCellStyle(headerRight_titlecellStyle);
        taxCell.setCellValue(taxAmount);
        return counter;
    }

    /*
     * Builds the rows of an order document in a table object and prints order lines to a Bluetooth
     * receipt printer. Each row helper takes a current row index, fills cells at fixed positions 0 to
     * 8, registers index ranges on the table, and returns the index the next helper should use, so
     * callers must chain them in order and pass each result on. The address helpers read the current
     * customer record through a new DataGateway and share two string flags, phoneAdded and
     * infoMessage, which stop the same phone number or joined address from being written twice.
     * Choosing a printer goes through a dialog that stores the chosen device in a static field and
     * runs BluetoothConnectTask, which fills the stream fields that the receipt writers use.
     */
    /**
     * Fragment that is also its own click listener; the document helpers below rely on orderHelper,
     * preferenceHelper, customerInfo, salesOrderModel and orderDate being set before they run.
     */
    private String stockMode;

    /**
     * Set to "yes" by addContactInfoRow when it writes the firm's e-mail in the contact cell;
     * addDeliveryOrStatusRow then skips that value. Any other content means the e-mail has not been
     * written yet.
     */
    private String phoneAdded = "";

    /**
     * Writes one summary row at i + 1: label at position 5, positions 6 and 7 styled
     * but empty, and the amount at 8, then registers range 5 to 7 on that row. Returns i + 1, so
     * with i = 10 the row written and the value returned are both 11.
     */
    private Integer addItemRow(HSSFSheet pdfTable, HSSFCellStyle cellStyle, HSSFCellStyle cellStyle2, HSSFCellStyle cellStyle3, int i, String str, String str2, String str3, Double d, String label, String amount) {
        HSSFRow row2 = pdfTable.createRow(i + 1);
        pdfTable.addMergedRegion(new CellRangeAddress(i + 1, i + 1, 5, 7));
        int nextRow = i + 1;
        HSSFCell cell = row2.createCell(5);
        cell.setCellStyle(cellStyle2);
        cell.setCellValue(label);
        row2.createCell(6).setCellStyle(cellStyle);
        row2.createCell(7).setCellStyle(cellStyle);
        HSSFCell cell4 = row2.createCell(8);
        cell4.setCellStyle(cellStyle3);
        // The amount text is the getSubtitle value, a space, then amount passed through formatPrice.
        cell4.setCellValue(orderHelper.getSubtitle() + " " + preferenceHelper.formatPrice(amount));
        return nextRow;
    }

    /**
     * Writes the customer, billing and shipping headings at positions 0, 3 and 6 of row i + 2,
     * leaving one index gap after i; each heading is followed by two cells styled with cellStyle2.
     * With i = 4 the headings go on row 6, which is also returned.
     */
    private int addPartyDetailsTable(HSSFSheet pdfTable, HSSFCellStyle cellStyle, HSSFCellStyle cellStyle2, int i) {
        int headingRow = i + 2;
        HSSFRow row5 = pdfTable.createRow(headingRow);
        row5.setHeight((short) 400);
        HSSFCell cell4 = row5.createCell(0);
        cell4.setCellValue(getString(R.string.customerDetails_table_pdf));
        cell4.setCellStyle(cellStyle);
        row5.createCell(1).setCellStyle(cellStyle2);
        row5.createCell(2).setCellStyle(cellStyle2);
        HSSFCell cell5 = row5.createCell(3);
        cell5.setCellValue(getString(R.string.billingDetails_table_pdf));
        cell5.setCellStyle(cellStyle);
        row5.createCell(4).setCellStyle(cellStyle2);
        row5.createCell(5).setCellStyle(cellStyle2);
        HSSFCell cell6 = row5.createCell(6);
        cell6.setCellValue(getString(R.string.shippingDetails_table_pdf));
        cell6.setCellStyle(cellStyle);
        row5.createCell(7).setCellStyle(cellStyle2);
        row5.createCell(8).setCellStyle(cellStyle2);
        // Three ranges of three positions each, 0 to 2, 3 to 5 and 6 to 8, one per heading, all on
        // row headingRow.
        CellRangeAddress cellRange2 = new CellRangeAddress(headingRow, headingRow, 0, 2);
        CellRangeAddress cellRange3 = new CellRangeAddress(headingRow, headingRow, 3, 5);
        CellRangeAddress cellRange4 = new CellRangeAddress(headingRow, headingRow, 6, 8);
        addMergeRegions(pdfTable, cellRange2, cellRange3, cellRange4);
        return headingRow;
    }


    /**
     * Chains the address rows and returns the next free index; dateColumn is the position where the
     * right-hand date and status text start on each row.
     */
    private int addAddressSection(HSSFSheet pdfTable, HSSFCellStyle cellStyle, HSSFCellStyle cellStyle2, int i, int dateColumn) {
        // Every getCurrentUom call below goes through this new gateway, not through the
        // customerInfo field.
        DataGateway customerDB = new DataGateway(getActivity());
        // When the firm's name is null or empty the contact row starts at i; otherwise
        // fillOrderIdRow writes first and its returned index is used. The delivery or status row
        // and fillItemRow then follow, each taking the index the previous step returned.
        int afterContactRow = addContactInfoRow(pdfTable, cellStyle2, customerDB.getCurrentUom().getName() == null || customerDB.getCurrentUom().getName().equals("") ? i : fillOrderIdRow(pdfTable, cellStyle, customerDB, i, dateColumn), customerDB, dateColumn);
        int afterStatusRow = addDeliveryOrStatusRow(pdfTable, cellStyle2, customerDB, afterContactRow, dateColumn);
        int afterItemRow = fillItemRow(pdfTable, cellStyle2, customerDB, afterStatusRow, dateColumn);
        // A last address line is added only when the joined address has not yet been written,
        // the GST number is neither empty nor "0", and the contact number, e-mail and street are
        // all non-empty, that is, when the earlier rows used their slots for the GST number, the
        // contact number and the e-mail.
        if (!this.infoMessage.equals("yes") && !customerDB.getCurrentUom().getGstNo().equals("") && !customerDB.getCurrentUom().getGstNo().equals("0") && customerDB.getCurrentUom().getContactNo() != null && !customerDB.getCurrentUom().getContactNo().equals("") && customerDB.getCurrentUom().getEmail() != null && !customerDB.getCurrentUom().getEmail().equals("") && customerDB.getCurrentUom().getAddress1() != null && !customerDB.getCurrentUom().getAddress1().equals("")) {
            return addAddressLine(pdfTable, cellStyle2, customerDB, afterItemRow);
        }
        return afterItemRow;
    }

    /**
     * Writes the joined address at position 0 of row i when any of the five address parts is
     * non-empty, registers range 0 to 2 and returns i + 1; if all five are null or empty the cell
     * gets an empty string and i is returned unchanged, so the next row reuses that index.
     */
    private int addAddressLine(HSSFSheet pdfTable, HSSFCellStyle cellStyle, DataGateway customerDB, int i) {
        HSSFCell addressCell = pdfTable.createRow(i).createCell(0);
        Log.d("eeekkkddkkkkkk", "" + customerDB.getCurrentUom().getFlagU0());
        if ((customerDB.getCurrentUom().getAddress1() != null && !customerDB.getCurrentUom().getAddress1().equals("")) || ((customerDB.getCurrentUom().getZipCode() != null && !customerDB.getCurrentUom().getZipCode().equals("")) || ((customerDB.getCurrentUom().getState() != null && !customerDB.getCurrentUom().getState().equals("")) || ((customerDB.getCurrentUom().getCity() != null && !customerDB.getCurrentUom().getCity().equals("")) || (customerDB.getCurrentUom().getCountry() != null && !customerDB.getCurrentUom().getCountry().equals("")))))) {
            addressCell.setCellValue(joinAddressParts(customerDB));
            pdfTable.addMergedRegion(new CellRangeAddress(i, i, 0, 2));
            i++;
        } else {
            addressCell.setCellValue("");
        }
        return i;
    }

    /**
     * Fills row i with the next contact value not yet shown on the left, and either the delivery
     * date or the order status from position dateColumn; always returns i + 1.
     */
    private int addDeliveryOrStatusRow(HSSFSheet pdfTable, HSSFCellStyle cellStyle, DataGateway customerDB, int i, int dateColumn) {
        HSSFRow row = pdfTable.createRow(i);
        HSSFCell billingCell = row.createCell(0);
        Log.d("eeeeggfgfee", "" + customerDB.getCurrentUom().getFlagN0());
        // Priority order: the contact number when the GST number is set (in that case
        // addContactInfoRow already wrote the GST number), then the e-mail unless phoneAdded says
        // it was written, then the joined address unless infoMessage says it was written.
        if (!customerDB.getCurrentUom().getGstNo().equals("") && !customerDB.getCurrentUom().getGstNo().equals("0") && customerDB.getCurrentUom().getContactNo() != null && !customerDB.getCurrentUom().getContactNo().equals("")) {
            billingCell.setCellValue(String.valueOf(customerDB.getCurrentUom().getContactNo()));
            pdfTable.addMergedRegion(new CellRangeAddress(i, i, 0, 2));
        } else if (!this.phoneAdded.equals("yes") && customerDB.getCurrentUom().getEmail() != null && !customerDB.getCurrentUom().getEmail().equals("")) {
            billingCell.setCellValue(customerDB.getCurrentUom().getEmail());
            pdfTable.addMergedRegion(new CellRangeAddress(i, i, 0, 2));
        } else if (!this.infoMessage.equals("yes")) {
            if ((customerDB.getCurrentUom().getAddress1() != null && !customerDB.getCurrentUom().getAddress1().equals("")) || ((customerDB.getCurrentUom().getZipCode() != null && !customerDB.getCurrentUom().getZipCode().equals("")) || ((customerDB.getCurrentUom().getState() != null && !customerDB.getCurrentUom().getState().equals("")) || ((customerDB.getCurrentUom().getCity() != null && !customerDB.getCurrentUom().getCity().equals("")) || (customerDB.getCurrentUom().getCountry() != null && !customerDB.getCurrentUom().getCountry().equals("")))))) {
                // Parts are joined with commas without skipping empties, so an empty part leaves
                // two adjacent commas and a null part appears as the text null.
                billingCell.setCellValue(customerDB.getCurrentUom().getAddress1() + "," + customerDB.getCurrentUom().getZipCode() + "," + customerDB.getCurrentUom().getState() + "," + customerDB.getCurrentUom().getCity() + "," + customerDB.getCurrentUom().getCountry());
                // Marks the joined address as written so addAddressSection does not add it again.
                this.infoMessage = "yes";
                pdfTable.addMergedRegion(new CellRangeAddress(i, i, 0, 2));
            }
        } else {
            billingCell.setCellValue("");
        }
        int nextRow = i + 1;
        HSSFCell paymentCell = row.createCell(dateColumn);
        // The delivery date wins whenever getKey is non-empty; otherwise the status from getKind
        // is shown.
        if (this.orderHelper.getKey() != null && !this.orderHelper.getKey().equals("")) {
            paymentCell.setCellValue(getString(R.string.delivery_date_collon) + " " + this.preferenceHelper.reformatDate(this.orderHelper.getKey()));
        } else {
            paymentCell.setCellValue(getString(R.string.status) + " " + this.orderHelper.getKind());
        }
        // Range from dateColumn to 8 on row i, so the right-hand text covers the remaining positions of
        // the row.
        pdfTable.addMergedRegion(new CellRangeAddress(i, i, dateColumn, 8));
        return nextRow;
    }

    /**
     * Writes row i: on the left the first available of the firm's GST number, contact number,
     * e-mail, or the comma-joined address; from dateColumn onward the reformatted order date. Returns i
     * + 1.
     */
    private int addContactInfoRow(HSSFSheet pdfTable, HSSFCellStyle cellStyle, int i, DataGateway customerDB, int dateColumn) {
        int nextRow = i + 1;
        HSSFRow currentRow = pdfTable.createRow(i);
        HSSFCell contactCell = currentRow.createCell(0);
        Log.d("eeeeee", "" + customerDB.getCurrentUom().getFlagA0());
        // Only the first two branches set this; the e-mail branch is reached only when neither of
        // them ran.
        Boolean contactWritten = false;
        // "0" counts as an empty GST number.
        if (!customerDB.getCurrentUom().getGstNo().equals("") && !customerDB.getCurrentUom().getGstNo().equals("0")) {
            contactCell.setCellValue(customerDB.getCurrentUom().getGstNo());
            contactWritten = true;
            pdfTable.addMergedRegion(new CellRangeAddress(i, i, 0, 2));
        } else if (customerDB.getCurrentUom().getContactNo() != null && !customerDB.getCurrentUom().getContactNo().equals("")) {
            contactCell.setCellValue(customerDB.getCurrentUom().getContactNo());
            contactWritten = true;
            pdfTable.addMergedRegion(new CellRangeAddress(i, i, 0, 2));
        } else if (!contactWritten && customerDB.getCurrentUom().getEmail() != null && !customerDB.getCurrentUom().getEmail().equals("")) {
            contactCell.setCellValue(customerDB.getCurrentUom().getEmail());
            // Records that the e-mail went into this row so addDeliveryOrStatusRow does not repeat
            // it.
            this.phoneAdded = "yes";
            pdfTable.addMergedRegion(new CellRangeAddress(i, i, 0, 2));
        } else if ((customerDB.getCurrentUom().getAddress1() == null || customerDB.getCurrentUom().getAddress1().equals("")) && ((customerDB.getCurrentUom().getZipCode() == null || customerDB.getCurrentUom().getZipCode().equals("")) && ((customerDB.getCurrentUom().getState() == null || customerDB.getCurrentUom().getState().equals("")) && ((customerDB.getCurrentUom().getCity() == null || customerDB.getCurrentUom().getCity().equals("")) && (customerDB.getCurrentUom().getCountry() == null || customerDB.getCurrentUom().getCountry().equals("")))))) {
            // All five address parts are null or empty: the cell is blank and no range is
            // registered.
            contactCell.setCellValue("");
        } else {
            contactCell.setCellValue(customerDB.getCurrentUom().getAddress1() + "," + customerDB.getCurrentUom().getZipCode() + "," + customerDB.getCurrentUom().getState() + "," + customerDB.getCurrentUom().getCity() + "," + customerDB.getCurrentUom().getCountry());
            // From here on the other address helpers treat the joined address as already written.
            this.infoMessage = "yes";
            pdfTable.addMergedRegion(new CellRangeAddress(i, i, 0, 2));
        }
        // With dateColumn = 6, for example, the date is written at 6 and its range covers 6 to 8.
        currentRow.createCell(dateColumn).setCellValue(getString(R.string.date) + " " + this.preferenceHelper.reformatDate(this.orderDate));
        pdfTable.addMergedRegion(new CellRangeAddress(i, i, dateColumn, 8));
        return nextRow;
    }

    /**
     * Gets a new style from workbook.createCellStyle(), sets hair borders on all four sides, then
     * applies the given alignment; it differs from createPlainCell only in that last call.
     */
    private HSSFCellStyle createAlignedCell(HSSFWorkbook workbook, short alignment) {
        HSSFCellStyle cellStyle = workbook.createCellStyle();
        cellStyle.setBorderBottom(HSSFCellStyle.BORDER_HAIR);
        cellStyle.setBorderLeft(HSSFCellStyle.BORDER_HAIR);
        cellStyle.setBorderRight(HSSFCellStyle.BORDER_HAIR);
        cellStyle.setBorderTop(HSSFCellStyle.BORDER_HAIR);
        cellStyle.setAlignment(alignment);
        return cellStyle;
    }

    /**
     * Same four hair borders as createAlignedCell, with no alignment call.
     */
    private HSSFCellStyle createPlainCell(HSSFWorkbook workbook) {
        HSSFCellStyle plainCell = workbook.createCellStyle();
        plainCell.setBorderBottom(HSSFCellStyle.BORDER_HAIR);
        plainCell.setBorderLeft(HSSFCellStyle.BORDER_HAIR);
        plainCell.setBorderRight(HSSFCellStyle.BORDER_HAIR);
        plainCell.setBorderTop(HSSFCellStyle.BORDER_HAIR);
        return plainCell;
    }

    /**
     * New style centred horizontally and vertically with the given font attached; it does not set
     * the four hair borders that the other two factories set.
     */
    private HSSFCellStyle createShadedCell(HSSFWorkbook workbook, HSSFFont font) {
        HSSFCellStyle shadedCell = workbook.createCellStyle();
        shadedCell.setAlignment(HSSFCellStyle.ALIGN_CENTER);
        shadedCell.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
        shadedCell.setFont(font);
        return shadedCell;
    }

    /**
     * Writes the grand amount row at i + 1 with the same layout as the other summary rows: label
     * at 5, empty styled cells at 6 and 7, value at 8, range 5 to 7. Returns i + 1.
     */
    private int addGrandAmountRow(HSSFSheet pdfTable, HSSFCellStyle cellStyle, HSSFCellStyle cellStyle2, HSSFCellStyle cellStyle3, int i, String str, Double d, Boolean bool) {
        int nextRow = i + 1;
        HSSFRow row = pdfTable.createRow(nextRow);
        pdfTable.addMergedRegion(new CellRangeAddress(nextRow, nextRow, 5, 7));
        HSSFCell cell = row.createCell(5);
        cell.setCellStyle(cellStyle);
        cell.setCellValue(getString(R.string.grand_amount_share));
        row.createCell(6).setCellStyle(cellStyle2);
        row.createCell(7).setCellStyle(cellStyle2);
        HSSFCell cell4 = row.createCell(8);
        cell4.setCellStyle(cellStyle3);
        // getPrefix is written as stored, without formatPrice, unlike the other amount cells.
        cell4.setCellValue(orderHelper.getSubtitle() + " " + orderHelper.getPrefix());
        return nextRow;
    }

    /**
     * Same layout at i + 1, but cellStyle3, the last parameter, styles the label and cellStyle2
     * styles the amount, so the argument order differs from addItemRow. The discount amount
     * goes through formatPrice.
     */
    private int addDiscountRow(HSSFSheet pdfTable, HSSFCellStyle cellStyle, HSSFCellStyle cellStyle2, int i, String discount, HSSFCellStyle cellStyle3) {
        int nextRow = i + 1;
        HSSFRow row = pdfTable.createRow(nextRow);
        HSSFCell cell = row.createCell(5);
        cell.setCellStyle(cellStyle3);
        cell.setCellValue(getString(R.string.discount_share));
        row.createCell(6).setCellStyle(cellStyle);
        row.createCell(7).setCellStyle(cellStyle);
        HSSFCell cell4 = row.createCell(8);
        cell4.setCellStyle(cellStyle2);
        cell4.setCellValue(orderHelper.getSubtitle() + " " + preferenceHelper.formatPrice(discount));
        pdfTable.addMergedRegion(new CellRangeAddress(nextRow, nextRow, 5, 7));
        return nextRow;
    }

    /**
     * Writes the row at i + 1 with label at 5 and amount, formatted, at 8;
     * registers range 5 to 7 and returns i + 1.
     */
    private int addTaxShareRow(HSSFSheet pdfTable, HSSFCellStyle cellStyle, HSSFCellStyle cellStyle2, HSSFCellStyle cellStyle3, int i, String str, String label, String amount, Double d) {
        int nextRow = i + 1;
        HSSFRow row = pdfTable.createRow(nextRow);
        pdfTable.addMergedRegion(new CellRangeAddress(nextRow, nextRow, 5, 7));
        HSSFCell cell = row.createCell(5);
        cell.setCellStyle(cellStyle2);
        cell.setCellValue(label);
        row.createCell(6).setCellStyle(cellStyle);
        row.createCell(7).setCellStyle(cellStyle);
        row.createCell(8).setCellStyle(cellStyle3);
        // The second pass restyles position 6 with cellStyle2 and also writes label into it, then
        // restyles 7; position 8 ends with the formatted amount.
        HSSFCell cell2 = row.createCell(6);
        cell2.setCellStyle(cellStyle2);
        cell2.setCellValue(label);
        row.createCell(7).setCellStyle(cellStyle);
        HSSFCell cell3 = row.createCell(8);
        cell3.setCellStyle(cellStyle3);
        cell3.setCellValue(orderHelper.getSubtitle() + " " + preferenceHelper.formatPrice(amount));
        return nextRow;
    }

    /**
     * Unlike the other summary helpers it writes row i itself rather than i + 1 and returns
     * nothing, so a following helper given the same i writes at i + 1, directly below.
     */
    private void addSubTotalRow(HSSFSheet pdfTable, HSSFCellStyle cellStyle, HSSFCellStyle cellStyle2, HSSFCellStyle cellStyle3, int i, String subTotal) {
        HSSFRow row = pdfTable.createRow(i);
        HSSFCell cell = row.createCell(5);
        cell.setCellStyle(cellStyle2);
        cell.setCellValue(getString(R.string.sub_total_share));
        row.createCell(6).setCellStyle(cellStyle);
        row.createCell(7).setCellStyle(cellStyle);
        HSSFCell cell4 = row.createCell(8);
        cell4.setCellStyle(cellStyle3);
        cell4.setCellValue(orderHelper.getSubtitle() + " " + preferenceHelper.formatPrice(subTotal));
        pdfTable.addMergedRegion(new CellRangeAddress(i, i, 5, 7));
    }

    /**
     * Writes the comment and, when enabled, the signature on row i, and returns i unchanged,
     * leaving the next index to the caller.
     */
    private int addCommentSection(HSSFSheet pdfTable, HSSFCellStyle cellStyle, HSSFCellStyle cellStyle2, HSSFCellStyle cellStyle3, int i, HSSFWorkbook workbook, HSSFCellStyle cellStyle5) throws IOException {
        HSSFRow row = pdfTable.createRow(i);
        // The comment is written only when getHost, trimmed, is neither empty nor the literal text
        // null; getHost must not return null.
        if (!orderHelper.getHost().trim().equals("") && !orderHelper.getHost().trim().equals("null")) {
            HSSFCell cell = row.createCell(0);
            cell.setCellStyle(cellStyle2);
            cell.setCellValue(getString(R.string.comment));
            HSSFCell cell2 = row.createCell(1);
            cell2.setCellStyle(cellStyle);
            cell2.setCellValue(orderHelper.getHost());
            row.createCell(2).setCellStyle(cellStyle);
            row.createCell(3).setCellStyle(cellStyle);
            row.createCell(4).setCellStyle(cellStyle);
            row.createCell(2).setCellStyle(cellStyle);
            pdfTable.addMergedRegion(new CellRangeAddress(i, i, 1, 4));
        }
        // getShowFirmSignature decides whether the signature label at position 6 appears, even when no
        // signature file is set.
        if (salesOrderModel.getShowFirmSignature()) {
            HSSFCell signatureCell = row.createCell(6);
            signatureCell.setCellStyle(cellStyle5);
            signatureCell.setCellValue(getString(R.string.signature));
            // A null or empty path leaves only the label, with no image.
            if (customerInfo.getCurrentUom().getSignaturePath() != null && !customerInfo.getCurrentUom().getSignaturePath().equals("")) {
                // The signature image spans columns 7 to 9 of this row
                insertSignatureImage(workbook, pdfTable, customerInfo.getCurrentUom().getSignaturePath(), 7, i, 9, i + 1);
            }
        }
        return i;
    }

    /**
     * Reads the image at path and anchors it on the table from (column1, row1) to (column2, row2).
     * An IOException from opening or reading the file propagates to the caller.
     */
    private void insertSignatureImage(HSSFWorkbook workbook, HSSFSheet table, String path, int column1, int row1, int column2, int row2) throws IOException {
        InputStream imageStream = new FileInputStream(path);
        // The stream goes to IOUtils.toByteArray and that result, as a PNG, to
        // workbook.addPicture; the int returned is the id used when anchoring below.
        int imageId = workbook.addPicture(IOUtils.toByteArray(imageStream), HSSFWorkbook.PICTURE_TYPE_PNG);
        imageStream.close();
        CreationHelper creationHelper = workbook.getCreationHelper();
        Drawing drawing = table.createDrawingPatriarch();
        ClientAnchor anchor = creationHelper.createClientAnchor();
        // setCol1 takes column1, setRow1 row1, setCol2 column2, setRow2 row2. With the caller's
        // values 7, i, 9 and i + 1 the anchor runs from row i to i + 1.
        anchor.setCol1(column1);
        anchor.setRow1(row1);
        anchor.setCol2(column2);
        anchor.setRow2(row2);
        drawing.createPicture(anchor, imageId);
    }

    /**
     * Applies style to positions 1 and 3 to 8; positions 0 and 2 are left to the caller.
     */
    private void applyCellStyleToColumns(HSSFCellStyle style, HSSFRow row) {
        row.createCell(1).setCellStyle(style);
        row.createCell(3).setCellStyle(style);
        row.createCell(4).setCellStyle(style);
        row.createCell(5).setCellStyle(style);
        row.createCell(6).setCellStyle(style);
        row.createCell(7).setCellStyle(style);
        row.createCell(8).setCellStyle(style);
    }

    /**
     * Writes the amount in words on rowIndex with the label at 0 and the words at 2, spanning to
     * 8, and returns rowIndex unchanged. Position 1 ends with cellStyle2, because
     * applyCellStyleToColumns restyles it after cellStyle3 is set.
     */
    private int addAmountInWordsRow(HSSFSheet pdfTable, HSSFCellStyle cellStyle, HSSFCellStyle cellStyle2, HSSFCellStyle cellStyle3, String amount, int rowIndex) {
        HSSFRow row = pdfTable.createRow(rowIndex);
        HSSFCell cell = row.createCell(0);
        cell.setCellValue(getString(R.string.amount_in_words) + "(" + getString(R.string.Rs) + ") : ");
        cell.setCellStyle(cellStyle);
        row.createCell(1).setCellStyle(cellStyle3);
        HSSFCell cell2 = row.createCell(2);
        cell2.setCellStyle(cellStyle2);
        applyCellStyleToColumns(cellStyle2, row);
        String prefix = orderHelper.getPrefix();
        Log.d("order.getCurrenc", "" + orderHelper.getSubtitle());
        // A non-"0" getPrefix, the same value shown as the grand amount, is spelled out; only a
        // value of "0" falls back to the amount parameter. getPrefix must be non-null.
        if (!prefix.equals("0")) {
            appendAmountInWords(cell2, prefix);
        } else {
            // Commas are removed first, so 1,250.50 is spelled from 1250.50.
            appendAmountInWords(cell2, amount.contains(",") ? amount.replace(",", "") : amount);
        }
        pdfTable.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, 2, 8));
        return rowIndex;
    }

    /**
     * Splits on dots and uses the first two pieces; both must be plain integers in int range, or
     * Integer.parseInt throws NumberFormatException.
     */
    private void appendAmountInWords(HSSFCell cell, String amountInWords) {
        amountInWords = amountInWords.replace(",", "").replaceAll("(?<=\\.\\d)$", "0"); // grouped, "1,253.7"
        if (amountInWords.contains(".")) {
            String[] splitAmount = amountInWords.split("\\.");
            // The fraction is read as a whole number: 1250.00 gives only the words for 1250, while
            // 1250.50 (stored 1250.5) gives the words for 1250, then point, then the words for 50.
            if (Integer.parseInt(splitAmount[1]) == 0) {
                cell.setCellValue(numberToWords(Integer.parseInt(splitAmount[0])));
            } else {
                cell.setCellValue(numberToWords(Integer.parseInt(splitAmount[0])) + " point " + numberToWords(Integer.parseInt(splitAmount[1])));
            }
        } else {
            // No dot: the whole string is parsed, so 1250 becomes the words for 1250.
            cell.setCellValue(numberToWords(Integer.valueOf(amountInWords).intValue()));
        }
    }

    /**
     * Shows the given devices in a dialog built on MainActivity.instance; the title parameter is
     * not placed in the dialog.
     */
    private void showBluetoothDeviceDialog(final ArrayList<BluetoothDevice> bluetoothDeviceList, String title) {
        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_bluetooth_list);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView cartList = (RecyclerView) dialog.findViewById(R.id.bluetooth_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        cartList.setLayoutManager(layoutManager);
        // An empty list gets no adapter, so the dialog shows only the close image.
        if (bluetoothDeviceList.size() > 0) {
            BluetoothListAdapter addressAdapter = new BluetoothListAdapter(getActivity(), bluetoothDeviceList, new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (view.getId() == R.id.ll_blueTooth) {
                        bluetoothDevice = (BluetoothDevice) bluetoothDeviceList.get(position);
                        // The connect runs off the UI thread; onPostExecute runs once the attempt
                        // is over, whether it succeeded or failed, and then printIfBluetoothAvailable
                        // runs on the UI thread.
                        new BluetoothConnectTask() {
                            @Override
                            protected void onPostExecute(Boolean aBoolean) {
                                super.onPostExecute(aBoolean);
                                OrderFragment.this.printIfBluetoothAvailable();
                            }
                        }.execute(new Void[0]);
                        dialog.dismiss();
                    }
                }
            });
            cartList.setAdapter(addressAdapter);
        }
        ((ImageView) dialog.findViewById(R.id.btn_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Back presses and outside taps cannot close it, so it closes only through the dismiss
        // calls in the two listeners.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    // Prints a label and a right-aligned value on a 32-character receipt line;
    // labels longer than 25 characters are wrapped onto the next line.
    private void printTwoColumnLine(String label, String value) {
        Log.d("StrVlaue" + label, "strLength" + label.length());
        Log.d("Str2Vlaue" + value, "strLength" + value.length());
        // Long label: the first part is written left-aligned, then a line feed, then the tail,
        // then padding plus value and a final line feed.
        if (label.length() > 25) {
            String tail = label.substring(25, label.length());
            // firstPart is the first 25 characters of the label.
            String firstPart = label.substring(0, 25);
            try {
                outputStream.write(PrinterCommands.alignLeft);
                outputStream.write(firstPart.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
            writeLineFeed();
            writeToStream(tail);
            // Free space is measured against the full label length, so a 30-character label leaves
            // 2, and value gets padding only if it is shorter than that.
            int strLngth1 = label.substring(0, label.length()).length();
            int paddingSize = 0;
            int freeSpace = 32 - strLngth1;
            int strLngth2 = value.length();
            // When value does not fit in the free space, paddingSize stays 0 and value is written
            // with no padding.
            if (freeSpace > strLngth2) {
                paddingSize = freeSpace - strLngth2;
            } else if (value.isEmpty()) {
            }
            // new char[n] holds n NUL characters, and replacing them gives n spaces.
            String padding = new String(new char[paddingSize])
                    .replace("\0", " ");
            String line = padding + value;
            line.trim();
            writeToStream(line);
            writeLineFeed();

        } else {
            writeToStream(label);
            // Short label: the padding makes label, padding and value total 32, so a 10-character
            // label and an 8-character value get 14 spaces. Past 32 it is clamped to 0 and the
            // text runs over. This branch writes no line feed itself.
            int paddingSize = 32 - label.length() - value.length();
            if (paddingSize < 0) {
                paddingSize = 0;
            }
            String padding = new String(new char[paddingSize])
                    .replace("\0", " ");
            String line = padding + value;
            writeToStream(line);
        }
    }

    /**
     * Creates an RFCOMM socket to the static bluetoothDevice for a fixed service UUID, connects it
     * when needed, and stores its streams in the enclosing fragment's fields; the result is true
     * once the streams are taken and false if anything throws.
     */
    public class BluetoothConnectTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean errorMsg = false;
            try {
                UUID applicationUUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
                // A new socket is created on every run and replaces the one held in the static
                // field.
                bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);

                // If the socket already reports connected, the streams are taken without calling
                // connect().
                if (bluetoothSocket.isConnected()) {
                    errorMsg = true;

                    inputStream = bluetoothSocket.getInputStream();
                    outputStream = bluetoothSocket.getOutputStream();
                } else {
                    errorMsg = true;
                    // connect() blocks until it succeeds or throws, which is why it runs in
                    // doInBackground; a failure goes to the catch, where the result is set back to
                    // false.
                    bluetoothSocket.connect();
                    inputStream = bluetoothSocket.getInputStream();
                    outputStream = bluetoothSocket.getOutputStream();

                    Log.d("OutputStream", "" + String.valueOf(outputStream));
                    Log.d("InputStream", "" + String.valueOf(inputStream));
                }
            } catch (Exception e) {
                // Any Exception, including one from a null bluetoothDevice, becomes a false result
                // instead of leaving the task.
                errorMsg = false;
                e.printStackTrace();
                Log.d("ExceptionVAlue", "" + e.getMessage());
            }
            return errorMsg;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Only logs the result; the device dialog's task prints from its own override.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Log.d("result", "" + result);
        }
    }
}
