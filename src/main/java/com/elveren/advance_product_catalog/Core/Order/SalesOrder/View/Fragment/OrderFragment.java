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

import export.sheet.SheetsRequest;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Declared as a View.OnClickListener, so views can register the fragment itself as their click
 * handler instead of separate listener objects.
 */
public class OrderFragment extends Fragment implements View.OnClickListener {
    /**
     * Root of the inflated layout. bindViews searches only inside it, so it must be assigned
     * before bindViews runs or every lookup fails.
     */
    private View rootView;
    private View shadowView;

    ArrayList<Attachment> additionalDetails;
    ArrayList<Attachment> adjustmentItems;
    private ArrayList<CatalogNode> orderItems2 = new ArrayList<CatalogNode>();
    private ArrayList<ProductAttribute> attributeList = new ArrayList<ProductAttribute>();
    private ArrayList<DisplayStyle> orderItems;
    private ArrayList<MediaMetadata> attributeRows;
    private ArrayList<MediaMetadata> productList;
    /**
     * Boxed flag, initialised to false rather than left null.
     */
    Boolean hasLabelColumn = false;

    /**
     * Receipt configuration read by printByConfig. It starts as null and must hold a record before
     * any print is attempted.
     */
    private ConfigRecord salesOrderModel = null;
    String firstLabel;
    private LanguagePreferences languageHelper;
    private CollectionDbHandler collectionDbHandler;
    private CollectionRecord collectionRecord;
    private SheetSyncManager sheetSyncManager;
    private OrderSheetManager orderRepository2;
    private ProductSyncManager productSyncManager;
    private StorageManager storageManager;
    private AppUtils preferenceHelper;
    private CatalogDatabaseHelper dbHelper;
    private CartPreferences cartPreferences;
    private CatalogDatabaseHelper sessionHelper;
    private ImageDialogHelper copyDialogHelper;
    private DataGateway customerInfo;
    private SheetsRequest sheetsRequest;

    /**
     * Order header and customer text for the displayed order. These start as null, unlike the next
     * group, which starts with explicit initial values.
     */
    private String invoiceNumber, orderDate, orderNote, totalAmount, customerEmail,
            customerNote, orderType, customerAddress, customerId,
            customerName, stockStatus, fontName, companyName, currencySymbol, currencyCode, deliveryDate;
    /**
     * pdfContent does two jobs: it is the text shown in the saved-file snackbar and the file name
     * used to rebuild the PDF's path when that snackbar's View action is tapped.
     */
    private String billingNote = "", customerContactNo = "", infoMessage = "", orderPdfName = "",
            pdfContent = "", excelContent = "";
    private String adjustmentText, adjustmentPrice, discountsData,
            pricingTotal, itemTaxData, headerTotalData, footerTotalData;
    private String saveFolderName, productBasedTax;
    private TextView labelView;
    private JSONArray rowsArray;
    private int columnCount;
    private JSONArray columnsArray;
    private int endIndex;
    private String[] headerLabels;
    private String[] footerLabels;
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
    private Boolean printerReady = false;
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
    private OutputStream outputStream = null;
    private InputStream inputStream = null;

    private BannerText billingAddress3;
    private BannerText shippingAddress3;

    private MediaItem salesOrder;
    private int columnNumber;

    /**
     * Click handler for order rows. Each listed view id (product name, product row, tax row or
     * total row) refreshes the floating buttons through updateFabVisibility, and any other id
     * falls through the switch with no effect.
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
    public static GoogleAccountCredential credential;

    private BluetoothAdapter bluetoothAdapter;

    /**
     * Static connection state. The socket, the chosen device and the progress dialog belong to the
     * class rather than an instance, so a recreated fragment sees the same values.
     */
    public static BluetoothSocket bluetoothSocket;

    public static BluetoothDevice bluetoothDevice;
    public static ProgressDialog progressDialog;
    /**
     * The static order number and prefix are likewise shared by every instance of the fragment.
     */
    public static int orderNumber;

    public static String orderPrefix;

    /**
     * Must run after rootView is inflated and while the fragment is attached, because the sheet
     * manager is built from getActivity(). A view id missing from the layout leaves its field
     * null, and later use of that field would fail.
     */
    private void bindViews() {
        orderRepository2 = new OrderSheetManager(getActivity());

        dateLabel = (TextView) rootView.findViewById(R.id.dd_date_lable);
        dateText = (TextView) rootView.findViewById(R.id.dd_date_text);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.cl_sales_order_detail_view);

        customerCityText = (TextView) rootView.findViewById(R.id.sales_customer_city);
        customerCityLayout = (LinearLayout) rootView.findViewById(R.id.ll_sales_customer_city);

        llFabDelete = (LinearLayout) rootView.findViewById(R.id.sale_order_comment);
        callButton = (ImageButton) rootView.findViewById(R.id.btn_Call);
        dateText2 = (TextView) rootView.findViewById(R.id.order_Status_value);
        buttonLayout2 = (RelativeLayout) rootView.findViewById(R.id.qty_layout);
        customerNameText = (TextView) rootView.findViewById(R.id.customer_name_text);
        titleView = (TextView) rootView.findViewById(R.id.order_id_text);
        totalView = (TextView) rootView.findViewById(R.id.order_date_text);
        itemsList = (RecyclerView) rootView.findViewById(R.id.order_item_view);
        orderItemQty = (TextView) rootView.findViewById(R.id.order_item_qty);
        labelView = (TextView) rootView.findViewById(R.id.order_item_rate);
        commentOrderText = (TextView) rootView.findViewById(R.id.comment_order);
        grandTotalLabel = (TextView) rootView.findViewById(R.id.note);
        // Views held in local variables here are looked up but not stored in fields, so they can
        // be reached only inside this method.
        Button deleteButton = (Button) rootView.findViewById(R.id.delete_orders);
        Button shareButton = (Button) rootView.findViewById(R.id.share_orders);
        totalText = (TextView) rootView.findViewById(R.id.total);
        contentLayout =  (LinearLayout) rootView.findViewById(R.id.grand_total_layout);
        discountLayout =  (LinearLayout) rootView.findViewById(R.id.total_wt);
        orderTotalRows = (TextView) rootView.findViewById(R.id.grand_total_text);
        weightText = (TextView) rootView.findViewById(R.id.wt_text);
        itemsLayout = (LinearLayout) rootView.findViewById(R.id.total_volume);
        volumeText = (TextView) rootView.findViewById(R.id.volume_text);
        billingAddressLabel = (TextView) rootView.findViewById(R.id.billingAddressText);
        status_text = (TextView) rootView.findViewById(R.id.shippingAddressText);
        partyNameText = (TextView) rootView.findViewById(R.id.phone_number_text);
        billingAddress2 = (TextView) rootView.findViewById(R.id.billing_address);
        shippingAddress = (TextView) rootView.findViewById(R.id.shipping_address);
        detailsLayout = (LinearLayout) rootView.findViewById(R.id.ll_phoneNumberlayout);
        detailsCard = (CardView) rootView.findViewById(R.id.cv_order_bill_adress_details);
        shippingAddressCard = (CardView) rootView.findViewById(R.id.cv_order_ship_adress_details);
        cardProducts = (CardView) rootView.findViewById(R.id.cv_order_total);
        totalDetailLayout = (LinearLayout) rootView.findViewById(R.id.ll_order_total_detail);
        discountLayout2 = (LinearLayout) rootView.findViewById(R.id.ll_order_total_discount);
        attachmentLayout = (LinearLayout) rootView.findViewById(R.id.ll_order_total_shipping);
        taxList2 = (RecyclerView) rootView.findViewById(R.id.ll_order_total_tax);
        discountKeyText = (TextView) rootView.findViewById(R.id.order_total_DiscountKey);
        discountValue = (TextView) rootView.findViewById(R.id.order_total_Discountvalue);
        attachmentLayout = (LinearLayout) rootView.findViewById(R.id.ll_order_total_shipping);
        shippingKeyText = (TextView) rootView.findViewById(R.id.order_total_Shipping_key);
        amountText = (TextView) rootView.findViewById(R.id.order_total_Shipping_value);
        taxList2 = (RecyclerView) rootView.findViewById(R.id.ll_order_total_tax);
        itemsRecycler = (RecyclerView) rootView.findViewById(R.id.rv_order_total);
        cardSummary = (CardView) rootView.findViewById(R.id.cv_order_attribute);
        llTaxHeader = (LinearLayout) rootView.findViewById(R.id.ll_order_attribute_detail);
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
        shadowView = rootView.findViewById(R.id.shadowView);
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

        orderAmountsCard = (CardView) rootView.findViewById(R.id.cv_order_amounts);
        summaryCard = (CardView) rootView.findViewById(R.id.cv_order_comment);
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
     * Entry point for printing. A null bluetoothAdapter is treated as the device having no
     * Bluetooth: a toast is shown and nothing is printed.
     */
    private void printIfBluetoothAvailable() {

        if (bluetoothAdapter == null) {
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


}
