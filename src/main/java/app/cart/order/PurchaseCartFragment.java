/*
 * Runs the purchase order cart form. It matches cart entries, stored as JSON in CartPreferences,
 * against catalog products, lists them, and collects vendor, broker, dates and a comment.
 * onCreateView calls initViews, which sets up stores, views, helpers, the series number, config
 * and the cart list in a fixed order before spinners and saved field values. Form fields are
 * written to "pur_order_form_*" preference keys as they change, and restoreSavedFields reads them
 * back. Preview shows a text header and item rows in a dialog. Saving runs confirmAndSave, then
 * shareOrder, then performOrderSave, which stores the order, its items and any stock changes,
 * clears the form and stores the next series number.
 */
package app.cart.order;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.util.Pair;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cart.storage.CartPreferences;
import app.catalog.adapter3.ProductListAdapter;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.MediaItem;
import app.catalog.model3.SectionGroup;
import app.catalog.repository2.CatalogRepository;
import app.data.DataGateway;
import app.data.cache.model.Listing;
import app.data.local.LocalStore;
import app.data.product.TaxClass;
import shared.modules.catalog.app.vendor.repository.VendorRepository;
import app.facade.DataFacade;
import app.broker.data2.BrokerRepository;
import app.broker.model.BrokerRecord;
import app.broker.ui2.NewBrokerFragment;
import app.order.shipping.AccountProfile;
import app.purchase.adapter.ProductAdapter;
import app.purchase.adapter.PurchaseAdapter;
import app.purchase.adapter.PurchaseProductAdapter;
import app.sheets.sync2.SheetSyncManager;
import app.stock.manager.model.InvoiceHeader;
import app.stock.manager.model.InvoiceItem;
import app.store.records.RecordStore;
import app.store.records.model.ConfigRecord;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.ItemClickListener;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.OrderState;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CartSyncManager;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.DateFormats;
import com.elveren.advance_product_catalog.Core.Vendor.View.Fragment.AddVendorFragment;
import com.elveren.advance_product_catalog.Core.Vendor.View.Fragment.VendorSearchableSpinner;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Purchase order cart form.
 * - Lists the purchase cart items in a recycler view.
 * - Lets the user pick vendor, broker, order date, delivery date and comment.
 * - The order can be saved, previewed or saved and shared as text.
 */

public class PurchaseCartFragment extends Fragment implements View.OnClickListener, Serializable, AdapterView.OnItemSelectedListener{

    /**
     * Database helper for purchase orders. It gives the last purchase order for ID text, inserts
     * the order header in performOrderSave, and returns saved order items by prefix and series for
     * the stock builders' edit paths.
     */
    CatalogDatabaseHelper purchaseOrderStore;
    /**
     * Catalog products that matched a cart entry. Each carries the cart quantity through setOffset
     * and any non-zero rate through setMargin. The list goes to whichever recycler adapter
     * setupRecycler picks, and its size decides whether the main FAB may show.
     */
    private ArrayList<AccountProfile> cartItems;
    /**
     * Catalog product list; matchCartProducts replaces it with the first list prepareImport
     * returns before matching.
     */
    ArrayList<AccountProfile> catalogProducts;
    /**
     * Current stock rows from prepareImport. The stock builders find a cart product here by
     * getNote equal to the product code and getProductName equal to the short name, and take
     * getStockQuantity as the balance before this order.
     */
    private ArrayList<InvoiceItem> stockItems;
    /**
     * Vendor picker. Wherever the vendor is read, the selected item is cast to Listing, and this
     * fragment receives its selections through onItemSelected.
     */
    private VendorSearchableSpinner vendorSpinner;
    PurchaseAdapter purchaseAdapter;
    PurchaseProductAdapter cartProductAdapter;
    RecyclerView recyclerView;
    Button previewButton,listButton,submitButton;
    AppUtils appUtils;
    /**
     * fabMain opens and closes the action panel. fabSubmit, fabCartSubmit and fabPreview only
     * animate with it; clicks are taken on the surrounding panel layouts.
     */
    FloatingActionButton fabMain,fabSubmit,fabPreview,fabCartSubmit;
    Animation fabOpenAnim,fabCloseAnim,rotateForwardAnim,rotateBackwardAnim;
    /**
     * The first three are the FAB panel rows (save, save-and-share, preview); the others are tap
     * targets that toggle the main FAB.
     */
    private LinearLayout fabSaveLayout,fabPreviewLayout,customerLayout,fabSaveMoreLayout,deliveryDateLayout;
    /**
     * Public tap targets; a tap on any of them toggles the main FAB through onClick.
     */
    public RelativeLayout touchLayout,productListView,qtyAmountLayout;
    private View shadowView,rootView;
    /**
     * Settings snapshot from which every share, show and inventory flag is read. It is null until
     * initHelpers, then replaced by the current session in checkSeriesConflict and again in
     * loadConfig.
     */
    private ConfigRecord configRecord = null;
    /**
     * seriesNumber is the number part of the order ID, which is shown and saved together with
     * orderPrefix. brokerId is filled by the broker spinner listener and saved with the order.
     */
    private Integer seriesNumber,vendorId,brokerId;
    /**
     * Vendor that buildOrderMessage reads from the spinner; it becomes an empty Listing when the
     * selected item is not a Listing.
     */
    private Listing selectedVendorItem;
    /**
     * orderDate and deliveryDate hold the display strings shown in the form; a deliveryDate of ""
     * means no delivery date. orderMode is compared with "update". stockMode is compared with
     * "stock_deduct" or "stock_added" on the stock builders' edit paths. brokerNameFilter is read
     * only in update mode, to preselect a broker.
     */
    private String brokerNameFilter = null,stockMode,currencySymbol,orderDate,orderMode = "",deliveryDate="",orderPrefix;
    /**
     * With orderMode "update", false marks editing an existing order. The series number is then
     * kept, and the vendor and broker spinners lock once a value is found.
     */
    private Boolean isNewOrder = true;
    /**
     * Panel state that toggleFab reads and flips. Callers set it to true first to force the next
     * toggle to collapse the panel.
     */
    Boolean  fabExpanded = false;
    /**
     * Date shown when either picker opens. Both pickers write the chosen date back here, so they
     * share one starting date.
     */
    int pickerYear,pickerMonth,pickerDay;
    /**
     * Static so the static refreshPurchaseSummary can reach them. bindViews assigns them from the
     * most recently inflated form.
     */
    public static TextView amountValueView,qtyValueView;
    Spinner paymentMethodSpinner;
    private Spinner brokerSpinner;
    private ArrayAdapter<String> brokerAdapter;
    private DataGateway dataGateway;
    /**
     * Vendor key passed to ProductAdapter in the preview and stored as the order's stamp; this
     * class leaves it at "".
     */
    private String vendorKey="";
    // Bluetooth streams
    public OutputStream bluetoothOutput = null;
    /**
     * onDestroy closes both streams when they are set; nothing in this class opens them.
     */
    public InputStream bluetoothInput = null;
    /**
     * Cart storage: the purchase cart JSON array, its totals as strings, the temporary cart, and
     * the saved form field values.
     */
    CartPreferences cartStore;
    /**
     * Today's date formatted with DateFormats.datePattern; it is the default order date.
     */
    private String todayDate;
    /**
     * Order repository. It finds the current order and checks whether an order ID already exists
     * for the series check. Its buildReport saves order items and stock changes and returns "" on
     * success.
     */
    private CatalogRepository orderHelper;
    /**
     * Static for the same reason as the total views; refreshPurchaseSummary hides it when there is
     * no rated total.
     */
    public static LinearLayout purchaseAmountLayout;
    private DataFacade dataFacade;
    /**
     * Used only to clear the quote cart before leaving for the add vendor or add broker screen.
     */
    private CartSyncManager cartSyncManager;
    /**
     * Supplies both the catalog list and the stock list through prepareImport.
     */
    private SheetSyncManager sheetSyncManager;

    /**
     * Brokers loaded from BrokerRepository; the broker listener maps a selected name to its ID
     * through this list.
     */
    private ArrayList<BrokerRecord> brokerList = new ArrayList<>();
    /**
     * setCartMode(1) is called before getCartCount each time the main FAB is toggled from hidden.
     */
    private VendorRepository cartFabHelper;
    EditText commentEdit;
    NestedScrollView scrollView;
    LinearLayout additionalLayout;
    Button additionalButton;
    TextView orderDateView, deliveryDateView;
    ImageButton orderDateButton, deliveryDateButton, deleteDeliveryDateButton;
    /**
     * Created empty in initHelpers; the submit button checks its code.
     */
    private Listing vendorItem;
    /**
     * Another tap target that toggles the main FAB.
     */
    private LinearLayout nestedTouchLayout;

    /**
     * Method is use to initialize picker date.
     */
    private void setDefaultPickerDate() {
        // Resets the picker fields to today. Setting the hour does not change year, month or day.
        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so March gives 2.
        Calendar calendar = Calendar.getInstance();
        Date now = new Date();
        calendar.setTime(now);
        calendar.set(Calendar.HOUR_OF_DAY,11);

        // Current Year
        pickerYear = calendar.get(Calendar.YEAR);
        // Month and day are read from the same Calendar, so the three fields always describe one
        // date.
        pickerMonth = calendar.get(Calendar.MONTH);
        pickerDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * PURPOSE : This method is use to get cart item from Shared Preference.
     * 1. retrieve json array from shared preference.
     * 2. set product quantity into respective products.
     */
    private void matchCartProducts() {
        //get product list from catalog
        Pair<ArrayList<AccountProfile>, ArrayList<InvoiceItem>> values = new Pair<>(catalogProducts, stockItems);
        // These three strings and the sort flag below are the arguments prepareImport takes for
        // this screen; both lists come back from it as a Pair.
        String activitySource = "from other pages";
        String actionType = "";
        String orderType = "Purchase Order (Without Rate)";

        boolean showPurchaseProductBySortOrder;
        // getFlagD is passed as the showPurchaseProductBySortOrder argument.
        showPurchaseProductBySortOrder = configRecord.getFlagD();
        values = sheetSyncManager.prepareImport(activitySource, actionType, orderType, null, null, showPurchaseProductBySortOrder);
        // The Pair built above is replaced by prepareImport's result, so the earlier list contents
        // do not carry over.
        catalogProducts = values.first;
        stockItems = values.second;
        // For each catalog product, the whole cart is read again and scanned, so the work grows
        // with products times cart entries. Matches are added to cartItems in catalog order, not
        // cart order.
        for (int i = 0; i < catalogProducts.size(); i++) {

            String productName = catalogProducts.get(i).getProductName();
            String productCode = catalogProducts.get(i).getProductCode();

            //get order cart item
            JSONArray cartItem = cartStore.getPurchaseCartItems();
            if (cartItem.length() > 0) {
                for (int j = 0; j < cartItem.length(); j++) {
                    try {
                        JSONObject jsonObject = cartItem.getJSONObject(j);
                        String jsonProductName = jsonObject.getString("product_ShortName");
                        String jsonProductCode = jsonObject.getString("product_code");
                        // Name and code must both match, ignoring case: a cart entry "rice"/"r01"
                        // matches a catalog product "Rice"/"R01".
                        if (productName.equalsIgnoreCase(jsonProductName) && jsonProductCode.equalsIgnoreCase(productCode)) {
                            Float qty = Float.valueOf(jsonObject.getString("product_qty"));
                            // The new AccountProfile is replaced at once by the catalog object, so
                            // quantity and rate are set on the catalog entry itself. Two cart
                            // entries for one product add that same object twice, and both show
                            // the later quantity.
                            AccountProfile product = new AccountProfile();
                            product = catalogProducts.get(i);
                            product.setOffset(qty);
                            // A rate of "", "0" or null keeps the product's existing margin. Any
                            // other text is parsed, so "0.0" is applied as 0.
                            if (jsonObject.getString("product_rate") != null && !jsonObject.getString("product_rate").equals("") && !jsonObject.getString("product_rate").equals("0")) {
                                Float rate = Float.valueOf(jsonObject.getString("product_rate"));
                                product.setMargin(rate);
                            }
                            cartItems.add(product);
                        }
                    } catch (Exception e) {
                        // A missing key or an unparsable number skips only this cart entry; later
                        // entries are still matched.
                        Log.d("JSONException", "" + e);
                    }
                }
            }
        }
    }

    /**
     * PURPOSE : This method is use to expand or collapse the FAB action panel.
     */
    private void toggleFab() {

        // Collapsing hides the three panel rows and the shadow, rotates fabMain back and plays the
        // close animation on the small buttons.
        if (fabExpanded) {
            fabMain.startAnimation(rotateBackwardAnim);
            fabSaveLayout.setVisibility(View.GONE);
            fabSaveMoreLayout.setVisibility(View.GONE);
            fabPreviewLayout.setVisibility(View.GONE);
            shadowView.setVisibility(View.GONE);
            fabSubmit.startAnimation(fabCloseAnim);
            fabCartSubmit.startAnimation(fabCloseAnim);
            fabPreview.startAnimation(fabCloseAnim);
            fabExpanded = false;
        } else {
            // Expanding reverses each step: the rows and shadow appear and the open animations
            // run.
            fabMain.startAnimation(rotateForwardAnim);
            fabSaveLayout.setVisibility(View.VISIBLE);
            fabSaveMoreLayout.setVisibility(View.VISIBLE);
            fabPreviewLayout.setVisibility(View.VISIBLE);
            shadowView.setVisibility(View.VISIBLE);
            fabSubmit.startAnimation(fabOpenAnim);
            fabCartSubmit.startAnimation(fabOpenAnim);
            fabPreview.startAnimation(fabOpenAnim);
            fabExpanded = true;
        }
    }

    /**
     * purpose of this method is use to refresh total amount and quantity  on every cart transition.
     */
    public static void refreshPurchaseSummary() {
        // Static so other cart screens can call it after a change. It builds its own
        // CartPreferences and AppUtils from MainActivity.instance. Any exception, including the
        // static views not yet being bound, is printed, and the bar keeps its last state.
        try {
            CartPreferences cartStore = new CartPreferences(MainActivity.instance);
            AppUtils appUtils = new AppUtils(MainActivity.instance);
            JSONArray cartItem = cartStore.getPurchaseCartItems();
            // The symbol here comes from the active currency; the form's other amounts use
            // currencySymbol from settings.
            TaxClass currencyItem = new CatalogDatabaseHelper(MainActivity.instance).getActiveCurrencies();
            if (cartItem.length() > 0) {
                String amount = cartStore.getPurchaseAmountTotal();
                Log.d("aa_AmountValue", "" + amount);
                // A total of "" or "0" hides the bar even when the cart has items, so a cart of
                // unrated items shows no totals bar.
                if (amount.equals("") || amount.equals("0")) {
                    purchaseAmountLayout.setVisibility(View.GONE);
                } else {
                    // appUtils.formatAmount formats the stored total string before the currency
                    // symbol is put in front of it.
                    amountValueView.setText(currencyItem.getSymbol() + " " + appUtils.formatAmount(amount));
                    String quantity = cartStore.getPurchaseQtyTotal();
                    // Thousands separators are dropped: "1,250" shows as "1250".
                    if (quantity.contains(",")) {
                        quantity = quantity.replace(",", "");
                    }
                    qtyValueView.setText(quantity.trim());
                    purchaseAmountLayout.setVisibility(View.VISIBLE);
                }
            } else {
                purchaseAmountLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Builds the order as text and opens the share chooser:
     * firm details, order ID, order date, delivery date, vendor, address,
     * the products with their quantities and rates, and the configured totals and comment.
     */
    private void shareOrderAsText() {
        // Runs after a successful save for the share_text action, before clearOrderForm empties
        // the cart and comment that it reads. The vendor is cast straight from the spinner; if
        // that cast throws, the catch drops the whole share.
        try {
            Listing account = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
            Log.d("date", "" + orderDate);
            DataGateway myProfile = dataGateway;
            // Holds the firm name, not a phone number; an empty name leaves out the company
            // header.
            String phoneNumber = myProfile.getCurrentUom().getFirmName();
            MediaItem order = purchaseOrderStore.getLastPurchaseOrder();
            String billing = "";
            // The header needs both the share-firm flag and a firm name; buildCompanyHeader checks
            // the flag again.
            if (configRecord.isShareFirmDetails() && !phoneNumber.equals("")) {
                billing = buildCompanyHeader(billing);
            }
            // The order number is getSize of the last purchase order, which is read after the
            // insert. With no size, the ID is "#1" without the prefix. Without the share-ID flag,
            // a blank line takes its place.
            if (order.getSize() != null) {
                Integer count = order.getSize();
                if (configRecord.isShareOrderId()) {
                    billing = billing + getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + count + "\n";
                }
                else {
                    billing = billing + "\n";
                }
            }
            else {
                if (configRecord.isShareOrderId()) {
                    billing = billing + getActivity().getString(R.string.purchase_id) + "#" + 1 + "\n";
                }
                else {
                    billing = billing + "\n";

                }
            }
            // With a delivery date the block reads order date, delivery date, vendor; otherwise
            // order date, then vendor.
            if (!deliveryDate.equals("")) {
                billing = billing + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n"
                        + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + " " + "\n"
                        + getActivity().getString(R.string.vendor_lable) + account.getCode();
            }
            else {
                billing = billing + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n"
                        + getActivity().getString(R.string.vendor_lable) + account.getCode();
            }

            // The address line appears only when formatVendorAddress returns text; the address is
            // computed twice.
            if(!formatVendorAddress(account).equals("")) {
                billing = billing + "\n"+getActivity().getString(R.string.address_label) + formatVendorAddress(account);
            }

            billing = billing + "\n"+getActivity().getString(R.string.product_selected_header);
            // The cart is read again from preferences, so the text lists the stored cart rather
            // than the matched cartItems.
            JSONArray cartItem = cartStore.getPurchaseCartItems();

            String get_itemCount = "";
            String quantity_junit = "", product_name, itemRate, itemAmount;

            for (int j = 0; j < cartItem.length(); j++) {
                try {
                    JSONObject jsonObject = cartItem.getJSONObject(j);
                    quantity_junit = jsonObject.getString("product_qty");
                    product_name = jsonObject.getString("product_ShortName");
                    if (configRecord.isShareUnit()) {
                        get_itemCount = jsonObject.getString("unit_of_measurement");
                    }
                    // An empty rate marks an unrated item; such items show only name, quantity and
                    // unit.
                    if (jsonObject.getString("product_rate").equals("")) {
                        billing = billing + "\n" + product_name + "-" + quantity_junit + get_itemCount;
                    } else {
                        itemRate = jsonObject.getString("product_rate");
                        itemAmount = jsonObject.getString("product_amount");
                        Double rateValue = Double.parseDouble(itemRate);
                        // No locale is set here, so the default locale's decimal sign is used;
                        // buildPreviewRows fixes Locale.US instead.
                        DecimalFormat df = new DecimalFormat("0.00");
                        String formattedRate = df.format(rateValue);
                        if (configRecord.isShareItemAmount()) {
                            billing = billing + "\n" + product_name + "-" + quantity_junit + get_itemCount + "@" + formattedRate + "=" + currencySymbol + " " + itemAmount;
                        } else {
                            billing = billing + "\n" + product_name + "-" + quantity_junit + get_itemCount + "@" + formattedRate;
                        }
                    }
                } catch (Exception e) {
                    // A bad entry is skipped, and later items still print.
                    e.printStackTrace();
                }
            }
            // Totals and the comment are added only when the cart has items. They come in the
            // order quantity, amount, weight, volume, each gated by its share flag. Amount, weight
            // and volume are skipped when "" or "0"; quantity is skipped only when empty.
            if (cartItem.length() > 0) {
                if (configRecord.isShareTotalQty()) {
                    String totalQty = cartStore.getPurchaseQtyTotal();
                    if (totalQty != null && !totalQty.equals("")) {
                        billing = billing + "\n" + getActivity().getString(R.string.total_qty);
                        billing = billing + " " + totalQty;
                    }
                }
                // The amount goes through formatAmount; quantity, weight and volume are printed as
                // stored.
                if (configRecord.isShareTotalAmount()) {
                    String  totalAmount = cartStore.getPurchaseAmountTotal();
                    if (totalAmount != null && !totalAmount.equals("") && !totalAmount.equals("0")) {
                        billing = billing + "\n" + getActivity().getString(R.string.total_amount);
                        billing = billing + " " + currencySymbol + " " + appUtils.formatAmount(totalAmount);
                    }
                }
                // Weight gets "Kg" and volume gets "Ltr", appended directly to the stored string.
                if (configRecord.isShareTotalWeight()) {
                    String totalWeight = cartStore.getPurchaseWeightTotal();
                    if (totalWeight != null && !totalWeight.equals("") && !totalWeight.equals("0")) {
                        billing = billing + "\n" + getActivity().getString(R.string.total_weight) + " " + totalWeight + "Kg";
                    }
                } else {
                    Log.d("TotalWeight", "" + configRecord.isShareTotalWeight());
                }
                if (configRecord.isShareTotalVolume()) {
                    String totalVolume = cartStore.getPurchaseVolumeTotal();
                    if (totalVolume != null && !totalVolume.equals("") && !totalVolume.equals("0")) {
                        billing = billing + "\n" + getActivity().getString(R.string.total_volume) + " " + totalVolume + "Ltr";
                    }

                }
                // The emptiness check uses the untrimmed text, so a comment of only spaces adds an
                // empty comment line.
                if (!commentEdit.getText().toString().equals("")) {
                    String comment = commentEdit.getText().toString().trim();
                    billing = billing + "\n" + getActivity().getString(R.string.comment);
                    billing = billing + " " + comment;
                }
            }
            // Sends plain text through ACTION_SEND, started from MainActivity.instance with
            // request code 0.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, billing);
            MainActivity.instance.startActivityForResult(shareIntent, 0);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /*
     PURPOSE:
     This method is use to open delivery date picker.
     1. open date picker.
     2. set selected date to view.
     */
    private void showDeliveryDatePicker() throws ParseException {
        // The listener builds an unpadded day/month/year string, with the zero-based month raised
        // by one: day 5 with monthOfYear 2 gives "5/3/" plus the year. setDeliveryDate then
        // converts it to display form. Whatever the configured format, the string is built the
        // same way.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Display Selected date in text box
                if (configRecord.getDateFormat().equals("dd/mm/yyyy")) {
                    String date1 = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                    setDeliveryDate(date1, deliveryDateView);
                }
                else {
                    String date1 = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                    setDeliveryDate(date1, deliveryDateView);

                }
                // Writing the picked date back makes the next picker, whichever it is, open on
                // this date.
                pickerYear = year;
                pickerMonth = monthOfYear;
                pickerDay = dayOfMonth;

            }
        }, pickerYear, pickerMonth, pickerDay);
        datePickerDialog.show();

    }

    /*
    1. Open date picker
    2. Set selected date in the order date view
    */
    private void showOrderDatePicker() throws ParseException {
        // Same flow as the delivery picker, but the result goes through setOrderDate, and the
        // format check compares with the datetime_1 string resource.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // Display Selected date in text box
                if (configRecord.getDateFormat().equals(getActivity().getString(R.string.datetime_1))) {
                    String date1 = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                    setOrderDate(date1, orderDateView);
                }
                else {
                    String date1 = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                    setOrderDate(date1, orderDateView);

                }
                pickerYear = year;
                pickerMonth = monthOfYear;
                pickerDay = dayOfMonth;

            }
        }, pickerYear, pickerMonth, pickerDay);
        datePickerDialog.show();
    }

    /*
    Below Method is use to check whether the product has a rate or not.
     1. fetch cart item from the shared preferences.
     2. Check out in the JSONArray whether the product's rate is present or not.
     3. If the rate is found, return true; otherwise, return false.
     */
    private Boolean hasProductRates() {
        // Returns true as soon as one cart entry has a rate other than "" or "0": rates "", "0",
        // "12.5" give true at the third entry. An exception before any match, such as a missing
        // product_rate key, leaves false. setupRecycler and showPreviewDialog pick their rated or
        // unrated layout from this result.
        Boolean check = false;
        try {
            JSONArray cartItems = cartStore.getPurchaseCartItems();
            if (cartItems.length() > 0) {
                for (int j = 0; j < cartItems.length(); j++) {
                    JSONObject jsonObject = cartItems.getJSONObject(j);
                    String amount = jsonObject.getString("product_rate");
                    // "0" counts as no rate, so a cart priced only at zero uses the unrated
                    // adapter and preview.
                    if(amount != null && !amount.equalsIgnoreCase("") &&! amount.equalsIgnoreCase("0")){
                        check=true;
                        break;
                    }
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return check;
    }
    /**
     * Set a scroll listener on the NestedScrollView
     */
    private void setupScrollListener() {
        // Scrolling down hides fabMain; scrolling up, or a scroll with no vertical change, shows
        // it.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > oldScrollY) {
                    // Scrolling down
                    fabMain.hide();
                } else {
                    // Scrolling up
                    fabMain.show();
                }
            }
        });
    }

    /**
     * Toggle the visibility of the main FAB.
     * - If FAB is visible -> hide it
     * - If FAB is hidden:
     *     - Set cart mode
     *     - If cart is empty or cartItems is empty -> keep FAB hidden
     *     - Otherwise -> show FAB
     */
    private void toggleCartPanel() {
        // Despite its name, this toggles fabMain visibility. From hidden, fabMain shows only when
        // getCartCount (after setCartMode(1)) and cartItems are both non-zero.
        if (fabMain.getVisibility() == View.VISIBLE) {
            // If visible -> just hide
            fabMain.hide();
        } else {
            // If hidden -> set cart mode first
            cartFabHelper.setCartMode(1);

            // Either count being zero keeps the FAB hidden, so an empty cart never exposes the
            // save or preview panel through this path.
            if (cartFabHelper.getCartCount() == 0 || cartItems.size() == 0) {
                // Don't show if no cart items
                fabMain.hide();
            } else {
                // Show only if cart is not empty
                fabMain.show();
            }
        }
    }

    /**
     * Builds the order message string for the preview.
     * - Includes order ID, date, delivery date, vendor details, address, and broker info.
     */
    private String buildOrderMessage() {
        // Get the last purchase order and store info
        MediaItem order = purchaseOrderStore.getLastPurchaseOrder();
        // The firm name serves as phoneNumber below; an empty name leaves out the company header
        // even when isShareFirmDetails is on.
        DataGateway profileData = dataGateway;
        String phoneNumber = profileData.getCurrentUom().getFirmName();
        String billing = "";

        // Log for debugging
        Log.d("aa_orderId_series", "aa_orderId_No" + orderPrefix + seriesNumber);

        // Get currently selected vendor spinner
        VendorSearchableSpinner spinner = this.vendorSpinner;

        // A non-Listing selection becomes an empty Listing. Its null code sends the method down
        // the no-vendor branch.
        if (spinner.getItemAtPosition(spinner.getSelectedItemPosition()) instanceof Listing) {
            // Selected vendor from spinner
            VendorSearchableSpinner vendorSearchableSpinner = this.vendorSpinner;
            selectedVendorItem = (Listing) vendorSearchableSpinner.getItemAtPosition(vendorSearchableSpinner.getSelectedItemPosition());
        } else {
            // If not a Listing object, reset vendor item
            selectedVendorItem = new Listing();
        }

        // ----------------- Vendor selected -----------------
        if (selectedVendorItem.getCode() != null && !selectedVendorItem.getCode().equals(getActivity().getString(R.string.please_select_vendor))) {

            Log.d("orderId", "" + order.getSize());

            // A last order with a position means earlier orders exist. The nested branches differ
            // only in layout: optional firm header, optional order ID line, order date, optional
            // delivery date, then the vendor line.
            if (order.getPosition() != null) {

                // For a new order, or any mode other than "update", the ID becomes the last
                // position plus one: a last position of 41 gives 42. This writes the field itself,
                // so opening the preview can change the number that performOrderSave later saves.
                if (!orderMode.equals("update") || isNewOrder) {
                    seriesNumber = order.getPosition() + 1;
                }

                // Header with company info
                if (configRecord.isShareFirmDetails()) {
                    if (!phoneNumber.equals("")) {
                        if (configRecord.isShareOrderId()) {
                            // Header, a blank line, then the purchase ID label with "#", prefix
                            // and series, for example "#PO42".
                            billing = buildCompanyHeader(billing) + "\n";
                            billing = billing + "\n" + getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + seriesNumber + "\n";
                            // Add order date
                            billing = billing + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            // Add delivery date if exists
                            if (!deliveryDate.equals("")) {
                                billing = billing + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                            }
                            // Add vendor info
                            billing = billing + getActivity().getString(R.string.vendor_lable) + selectedVendorItem.getCode();
                        }
                        else {
                            billing = buildCompanyHeader(billing) + "\n";
                            // Add order date
                            billing = billing + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            // Add delivery date if exists
                            if (!deliveryDate.equals("")) {
                                billing = billing + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                            }
                            // Add vendor info
                            billing = billing + getActivity().getString(R.string.vendor_lable) + selectedVendorItem.getCode();
                        }
                    } else {
                        // Share-firm flag on but no firm name: the text starts with a newline and
                        // the ID, and no header.
                        if (configRecord.isShareOrderId()) {
                            // Order ID
                            billing = "\n" + getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + seriesNumber + "\n";
                            // Add order date
                            billing = billing + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            // Add delivery date if exists
                            if (!deliveryDate.equals("")) {
                                billing = billing + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                            }
                            // Add vendor info
                            billing = billing + getActivity().getString(R.string.vendor_lable) + selectedVendorItem.getCode();
                        }
                        else {
                            // Add order date
                            billing = "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            // Add delivery date if exists
                            if (!deliveryDate.equals("")) {
                                billing = billing + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                            }
                            // Add vendor info
                            billing = billing + getActivity().getString(R.string.vendor_lable) + selectedVendorItem.getCode();
                        }

                    }
                } else {
                    // Firm details off: the text starts directly with the ID label, or with a
                    // newline and the order date when IDs are not shared.
                    if (configRecord.isShareOrderId()) {
                        billing = getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + seriesNumber + "\n";
                        // Add order date
                        billing = billing + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                        // Add delivery date if exists
                        if (!deliveryDate.equals("")) {
                            billing = billing + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                        }
                        // Add vendor info
                        billing = billing + getActivity().getString(R.string.vendor_lable) + selectedVendorItem.getCode();
                    }
                    else {
                        // Add order date
                        billing = "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                        // Add delivery date if exists
                        if (!deliveryDate.equals("")) {
                            billing = billing + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                        }
                        // Add vendor info
                        billing = billing + getActivity().getString(R.string.vendor_lable) + selectedVendorItem.getCode();
                    }

                }

            } else {
                // ----------------- No previous order -----------------
                if (configRecord.isShareFirmDetails()) {
                    // No earlier order: seriesNumber keeps the value from checkSeriesConflict, and
                    // the same layout choices follow.
                    if (!phoneNumber.equals("")) {
                        if (configRecord.isShareOrderId()) {
                            billing = buildCompanyHeader(billing) + "\n";
                            billing = billing + "\n" + getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + seriesNumber + "\n";
                            // Add order date
                            billing = billing + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            // Add delivery date if exists
                            if (!deliveryDate.equals("")) {
                                billing = billing + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                            }
                            // Add vendor info
                            billing = billing + getActivity().getString(R.string.vendor_lable) + selectedVendorItem.getCode();
                        }
                        else {
                            billing = buildCompanyHeader(billing) + "\n";
                            // Add order date
                            billing = billing + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            // Add delivery date if exists
                            if (!deliveryDate.equals("")) {
                                billing = billing + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                            }
                            // Add vendor info
                            billing = billing + getActivity().getString(R.string.vendor_lable) + selectedVendorItem.getCode();
                        }

                    } else {
                        // Here the no-ID variant starts without a leading newline; elsewhere it
                        // starts with one.
                        if (configRecord.isShareOrderId()) {
                            // Order ID
                            billing = "\n" + getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + seriesNumber + "\n";
                            // Add order date
                            billing = billing + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            // Add delivery date if exists
                            if (!deliveryDate.equals("")) {
                                billing = billing + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                            }
                            // Add vendor info
                            billing = billing + getActivity().getString(R.string.vendor_lable) + selectedVendorItem.getCode();
                        }
                        else {
                            // Add order date
                            billing = getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            // Add delivery date if exists
                            if (!deliveryDate.equals("")) {
                                billing = billing + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                            }
                            // Add vendor info
                            billing = billing + getActivity().getString(R.string.vendor_lable) + selectedVendorItem.getCode();
                        }

                    }
                } else {
                    if (configRecord.isShareOrderId()) {
                        billing = getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + seriesNumber + "\n";
                        // Add order date
                        billing = billing + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                        // Add delivery date if exists
                        if (!deliveryDate.equals("")) {
                            billing = billing + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                        }
                        // Add vendor info
                        billing = billing + getActivity().getString(R.string.vendor_lable) + selectedVendorItem.getCode();
                    }
                    else {
                        // Add order date
                        billing = getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                        // Add delivery date if exists
                        if (!deliveryDate.equals("")) {
                            billing = billing + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                        }
                        // Add vendor info
                        billing = billing + getActivity().getString(R.string.vendor_lable) + selectedVendorItem.getCode();
                    }

                }

                // ----------------- Vendor address if available -----------------
                if(!formatVendorAddress(selectedVendorItem).equals("")) {
                    // Address and broker lines are added only inside this no-earlier-order branch.
                    // When an earlier order exists, the vendor-selected text ends at the vendor
                    // line.
                    billing = billing + "\n"+getActivity().getString(R.string.address_label) + formatVendorAddress(selectedVendorItem);
                }

                // ----------------- Selected broker -----------------
                Spinner spinner1 = this.brokerSpinner;
                // A placeholder broker returns the text without a broker line; any other selection
                // is appended after the broker label.
                if (spinner1.getItemAtPosition(spinner1.getSelectedItemPosition()) != null) {
                    Spinner spinner2 = this.brokerSpinner;
                    if (spinner2.getItemAtPosition(spinner2.getSelectedItemPosition()).equals(getActivity().getString(R.string.please_select_broker_name))) {
                        return billing;
                    }
                }
                String brokerName = getActivity().getString(R.string.broker_lable);
                Spinner brokerSpinner = this.brokerSpinner;
                billing = billing + "\n" + brokerName + brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()).toString();
            }
        } else { // ----------------- Case when vendor not selected -----------------

            // No vendor chosen: the same header and date choices apply, but no vendor or address
            // line is written. Only the broker line may follow.
            if (order.getPosition() != null) {

                if (!orderMode.equals("update") || isNewOrder) {
                    seriesNumber = order.getPosition() + 1;
                }

                // Header with company info
                if (configRecord.isShareFirmDetails()) {
                    if (!phoneNumber.equals("")) {
                        if (configRecord.isShareOrderId()) {
                            // The ID follows the header directly here, with one newline and no
                            // blank line.
                            billing = buildCompanyHeader(billing) + "\n" + getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + seriesNumber + "\n";
                            // Add order date
                            billing = billing + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            // Add delivery date if exists
                            if (!deliveryDate.equals("")) {
                                billing = billing + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                            }
                        }
                        else {
                            // Without the ID, the order date follows the header with no newline
                            // after the date.
                            billing = buildCompanyHeader(billing) + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate;
                            // Add delivery date if exists
                            if (!deliveryDate.equals("")) {
                                billing = billing + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                            }

                        }
                    } else {
                        if (configRecord.isShareOrderId()) {
                            // Order ID
                            billing = "\n" + getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + seriesNumber + "\n";
                            // Add order date
                            billing = billing + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                        }
                        else {
                            // Add order date
                            billing = "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                        }
                        // Add delivery date if exists
                        if (!deliveryDate.equals("")) {
                            billing = billing + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                        }
                    }
                } else {
                    if (configRecord.isShareOrderId()) {
                        // Order ID
                        billing = getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + seriesNumber + "\n";
                        // Add order date
                        billing = billing + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                    }
                    else {
                        // Add order date
                        billing = getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                    }
                    // Add delivery date if exists
                    if (!deliveryDate.equals("")) {
                        billing = billing + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                    }
                }
            } else { // ----------------- No previous order, no vendor -----------------
                // No earlier order and no vendor: layout as above, with two newlines between
                // header and ID.
                if (configRecord.isShareFirmDetails()) {
                    if (!phoneNumber.equals("")) {
                        if (configRecord.isShareOrderId()) {
                            billing = buildCompanyHeader(billing) + "\n" + "\n" + getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + seriesNumber + "\n";
                            // Add order date
                            billing = billing + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            // Add delivery date if exists
                            if (!deliveryDate.equals("")) {
                                billing = billing + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                            }
                        }
                        else {
                            billing = buildCompanyHeader(billing) + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            // Add delivery date if exists
                            if (!deliveryDate.equals("")) {
                                billing = billing + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                            }
                        }
                    } else {
                        if (configRecord.isShareOrderId()) {
                            billing = "\n" + getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + seriesNumber + "\n";
                            // Add order date
                            billing = billing + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                        }
                        else {
                            // Add order date
                            billing = "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                        }
                        // Add delivery date if exists
                        if (!deliveryDate.equals("")) {
                            billing = billing + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                        }
                    }
                } else {
                    if (configRecord.isShareOrderId()) {
                        billing = getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + seriesNumber + "\n";
                        // Add order date
                        billing = billing + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                    }
                    else {
                        // Add order date
                        billing = "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                    }
                    // Add delivery date if exists
                    if (!deliveryDate.equals("")) {
                        billing = billing + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                    }
                }
            }

            // ----------------- Selected broker -----------------
            Spinner spinner1 = this.brokerSpinner;
            // Same broker rule as the vendor branch: placeholder returns early, anything else is
            // appended.
            if (spinner1.getItemAtPosition(spinner1.getSelectedItemPosition()) != null) {
                Spinner spinner2 = this.brokerSpinner;
                if (spinner2.getItemAtPosition(spinner2.getSelectedItemPosition()).equals(getActivity().getString(R.string.please_select_broker_name))) {
                    return billing;
                }
            }
            String brokerName = getActivity().getString(R.string.broker_lable);
            Spinner brokerSpinner = this.brokerSpinner;
            billing = billing + "\n" + brokerName + brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()).toString();
        }

        return billing;
    }


    /**
     * PURPOSE OF THIS METHOD:
     * - Fetch all cart items stored in the shared preferences.
     * - Retrieve detailed information about each cart item including:
     *   - product name
     *   - product quantity
     *   - product rate
     *   - total amount
     *   - unit of measurement
     * - Build a list of SectionGroup objects to be displayed in the total amount preview dialog.
     */
    private ArrayList<SectionGroup> buildPreviewRows() {
        // Builds preview rows, one per cart entry in stored order. Unrated entries get rate and
        // amount "0". Rated ones get two decimals with Locale.US, so rate "12.5" and amount "62.5"
        // become "12.50" and "62.50". An entry that fails parsing is left out, so the list can be
        // shorter than the cart.
        ArrayList<SectionGroup> itemList = new ArrayList<SectionGroup>();
        // Get cartItem stored in shared preference
        JSONArray cartItem = cartStore.getPurchaseCartItems();
        // Check for cart item count to avoid JSON exception
        if (cartItem.length() > 0) {
            for (int j = 0; j < cartItem.length(); j++) {
                try {
                    JSONObject jsonObject = cartItem.getJSONObject(j);
                    SectionGroup items = new SectionGroup();
                    String product_name = jsonObject.getString("product_ShortName");
                    String quantity_with_junit = jsonObject.getString("product_qty");
                    items.setProductName(product_name);
                    items.setQuantity(quantity_with_junit);
                    if (jsonObject.getString("product_rate").equals("")) {
                        items.setRate("0");
                        items.setAmount("0");

                    } else {
                        // Locale.US keeps a dot as the decimal sign whatever the device locale.
                        String rate = jsonObject.getString("product_rate");
                        Double rateValue = Double.parseDouble(rate);
                        DecimalFormat df = new DecimalFormat("0.00");
                        df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                        String formattedRate = df.format(rateValue);
                        items.setRate(formattedRate);
                        String Amount = jsonObject.getString("product_amount");
                        Double doubleValue3 = Double.parseDouble(Amount);
                        String formate3value = df.format(doubleValue3);
                        items.setAmount(formate3value);
                    }
                    // The unit is set for rated and unrated rows alike; a missing
                    // unit_of_measurement drops the row.
                    String unit_of_measurement = jsonObject.getString("unit_of_measurement");
                    items.setUnit(unit_of_measurement);
                    itemList.add(items);

                } catch (Exception e) {
                    Log.d("JSONException", "" + e);
                }
            }
        }
        return itemList;
    }

    private void initHelpers() {
        // Requires initStores to have run, because the currency fallback at the end reads
        // dataGateway.
        cartItems = new ArrayList<AccountProfile>();
        cartStore = new CartPreferences(getActivity());
        purchaseOrderStore = new CatalogDatabaseHelper(getActivity());
        // Placeholder config; checkSeriesConflict replaces it with the current session right
        // after.
        configRecord = new ConfigRecord();
        appUtils = new AppUtils(getActivity());
        vendorItem = new Listing();
        cartFabHelper = new VendorRepository(getActivity());
        new MediaItem();
        orderHelper = new CatalogRepository(getActivity());
        cartSyncManager = new CartSyncManager(getActivity());
        new SheetSyncManager(getActivity());
        new LocalStore(getActivity());
        sheetSyncManager = new SheetSyncManager(getActivity());

        // Use the stored currency symbol when none is set
        if (currencySymbol == null || currencySymbol.equals("")) {
            // currencySymbol is filled from settings only when empty. It then prefixes amounts in
            // the shared texts, the preview and the rated adapter.
            currencySymbol = dataGateway.getSettings().getCurrencySymbol();
        }
    }

    @SuppressLint("WrongViewCast")
    private void bindViews() {
        // rootView must already be inflated; onCreateView assigns it before initViews calls this.
        vendorSpinner = (VendorSearchableSpinner) rootView.findViewById(R.id.vendor_spinner);
        brokerSpinner = (Spinner) rootView.findViewById(R.id.broker_spinner);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.card_recycler_view);
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.cl_main_cart_view);
        RelativeLayout additional_layout = (RelativeLayout) rootView.findViewById(R.id.rl_additional_layout);
        LinearLayout btnLayout = (LinearLayout) rootView.findViewById(R.id.btnLayout);
        additionalLayout = (LinearLayout) rootView.findViewById(R.id.ll_additional_edittexts);
        submitButton = (Button) rootView.findViewById(R.id.submit);
        listButton = (Button) rootView.findViewById(R.id.list);
        previewButton = (Button) rootView.findViewById(R.id.preview);
        additionalButton = (Button) rootView.findViewById(R.id.btn_additional);
        TextView in_top_qty_text = (TextView) rootView.findViewById(R.id.tv_qty);
        TextView in_top_amount_text = (TextView) rootView.findViewById(R.id.tv_amount);
        // refreshPurchaseSummary writes to the static views assigned here.
        qtyValueView = (TextView) rootView.findViewById(R.id.tv_qty_value);
        amountValueView = (TextView) rootView.findViewById(R.id.tv_amount_value);
        deliveryDateView = (TextView) rootView.findViewById(R.id.delivery_date);
        orderDateView = (TextView) rootView.findViewById(R.id.order_date);
        commentEdit = (EditText) rootView.findViewById(R.id.comment);
        orderDateButton = (ImageButton) rootView.findViewById(R.id.OD_cart);
        deliveryDateButton = (ImageButton) rootView.findViewById(R.id.DD_cart);
        deleteDeliveryDateButton = (ImageButton) rootView.findViewById(R.id.ib_delete_delivery_date);
        paymentMethodSpinner = (Spinner) rootView.findViewById(R.id.payment_method_spinner);
        scrollView = (NestedScrollView) rootView.findViewById(R.id.scrollView_cart);



        fabMain = (FloatingActionButton) rootView.findViewById(R.id.fab_1);
        fabSubmit = (FloatingActionButton) rootView.findViewById(R.id.std_order_submit);
        fabPreview = (FloatingActionButton) rootView.findViewById(R.id.std_order_preview);
        fabSaveLayout = (LinearLayout) rootView.findViewById(R.id.ll_fab_save);
        fabPreviewLayout = (LinearLayout) rootView.findViewById(R.id.ll_fab_preview);
        TextView text1 = (TextView) rootView.findViewById(R.id.tv_fab_save);
        shadowView = rootView.findViewById(R.id.shadowView);

        // Animations are loaded with MainActivity.instance as context and reused by every toggle.
        fabOpenAnim = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.fab_open_anim);
        fabCloseAnim = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.fab_close_anim);
        rotateForwardAnim = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.rotate_forward_anim);
        rotateBackwardAnim = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.rotate_backward_anim);

        touchLayout = (RelativeLayout) rootView.findViewById(R.id.rl_touch_layout);
        productListView = (RelativeLayout) rootView.findViewById(R.id.rl_product_list_view);
        qtyAmountLayout = (RelativeLayout) rootView.findViewById(R.id.cart_qty_amount_layout);
        deliveryDateLayout = (LinearLayout) rootView.findViewById(R.id.ll_cart_dd_view);
        nestedTouchLayout = (LinearLayout) rootView.findViewById(R.id.ll_nested_touch_view);
        customerLayout = (LinearLayout) rootView.findViewById(R.id.ll_cart_cust_view);
        fabSaveMoreLayout = (LinearLayout) rootView.findViewById(R.id.ll_fab_save_more);
        fabCartSubmit = (FloatingActionButton) rootView.findViewById(R.id.cart_submit);
        TextView text3 = (TextView) rootView.findViewById(R.id.tv_fab_save_more);
        purchaseAmountLayout = (LinearLayout) rootView.findViewById(R.id.purchase_amount_layout);
    }

    private void initStores() {
        // initStores runs first in initViews because initHelpers reads dataGateway.
        dataGateway = new DataGateway(getActivity());
        catalogProducts = new ArrayList<AccountProfile>();
        stockItems = new ArrayList<>();
        dataFacade = new DataFacade(getActivity());
    }

    private void setupRecycler() {
        // Vertical scrolling is turned off so the list is laid out in full and scrolls with the
        // outer NestedScrollView.
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(linearLayoutManager2);
        // A cart with any rate uses PurchaseAdapter in "purchase_with_rate_cart" mode with the
        // currency symbol; otherwise PurchaseProductAdapter in "only_primary" mode. Only one of
        // the two adapter fields is set.
        if (hasProductRates()) {
            purchaseAdapter = new  PurchaseAdapter(getContext(), cartItems, true,currencySymbol,"purchase_with_rate_cart",itemClickListener);
            recyclerView.setAdapter(purchaseAdapter);
        }else{
            cartProductAdapter = new PurchaseProductAdapter(getActivity(), cartItems, "only_primary", itemClickListener);
            recyclerView.setAdapter(cartProductAdapter);
        }

    }

    private void handleVendorResult() {
        // AddVendorFragment.savedVendorName carries the result back. A name selects that vendor,
        // "back" selects the placeholder, and anything else opens the add vendor screen. Each case
        // resets the static value to "", so a result is handled once. A null value makes the
        // "back" comparison throw; the catch logs it and nothing opens.
        try {
            if(AddVendorFragment.savedVendorName != null && !AddVendorFragment.savedVendorName.equals("") && !AddVendorFragment.savedVendorName.equals("back")) {
                Listing vendor = new Listing();
                vendor.setCode(AddVendorFragment.savedVendorName);
                vendorSpinner.selectVendor(vendor);
                AddVendorFragment.savedVendorName = "";
            }
            else if(AddVendorFragment.savedVendorName.equals("back")){
                Listing vendor = new Listing();
                vendor.setCode(getActivity().getString(R.string.please_select_vendor));
                vendorSpinner.selectVendor(vendor);
                AddVendorFragment.savedVendorName = "";
            }else{
                // Open the add vendor screen
                Bundle bundle = new Bundle();
                // fromView tells the add vendor screen which form opened it.
                bundle.putString("fromView","fromPurRateOrderForm");
                cartSyncManager.clearQuoteCart();
                AddVendorFragment.savedVendorName = "";
                appUtils.openScreen("Add New Vendor", bundle);
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Order matters. initStores comes before initHelpers (dataGateway), and bindViews before
     * anything that touches views. checkSeriesConflict sets configRecord before matchCartProducts
     * reads it. matchCartProducts fills cartItems before setupRecycler. restoreSavedFields runs
     * after initDates and before setupBrokers.
     */
    private void initViews() {
        initStores();
        bindViews();
        initHelpers();
        checkSeriesConflict();
        initDates();
        loadConfig();
        setClickListeners();
        matchCartProducts();
        refreshPurchaseSummary();
        setDefaultPickerDate();
        setupRecycler();
        setupPaymentMethods();
        setupOverlayClick();
        setupScrollListener();
        restoreSavedFields();
        setupBrokers();
    }

    /**
     * popBackStack with flag 1, POP_BACK_STACK_INCLUSIVE, removes the named entry and everything
     * above it. It is skipped when the fragment is detached.
     */
    private void returnToCartList() {
        hideCartPanel();
        if (getActivity() != null) {
            // Pop the back stack up to and including this form
            getActivity().getSupportFragmentManager().popBackStack("Sales Cart purchase Order Form", 1);
        }
    }

    /**
     * The header text is built first because buildOrderMessage can update seriesNumber. Each
     * adapter's rows come from getView and are added to a LinearLayout rather than a list view.
     */
    private void showPreviewDialog() {
        // Build the order/summary message text
        String billing = buildOrderMessage();

        // Build list of items to be displayed in "Selected Products"
        ArrayList<SectionGroup> itemList = buildPreviewRows();
        Dialog purchase = new Dialog(getActivity());                                    // Create a new dialog object
        purchase.requestWindowFeature(Window.FEATURE_NO_TITLE);                         // Remove default title
        purchase.setContentView(R.layout.dialog_preview_layout);                        // Attach custom layout
        // Full width, with height fitted to the content.
        purchase.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,             // Set dialog width
                ViewGroup.LayoutParams.WRAP_CONTENT);                                   // Set dialog height

        // Initialize all UI elements from dialog layout
        TextView totalAmountValue, totalQtyValue, preview_text_data, totalWeight, totalVolume, orderCommentValue, text3, text4, text, text1, text2;
        Button btnClose;
        ImageView btnClose_std;
        LinearLayout amountLayout, QtyLayout, weightLayout, listview_product, volumeLayout;
        RelativeLayout commentLayout;
        TextView product_header;
        View product_line, commentLine;

        // Initialize TextViews for amounts, totals, metrics, etc.
        preview_text_data = (TextView) purchase.findViewById(R.id.preview_text_data);
        listview_product = (LinearLayout) purchase.findViewById(R.id.product_listview);
        product_header = (TextView) purchase.findViewById(R.id.product_header);
        totalAmountValue = (TextView) purchase.findViewById(R.id.total_amount_value);
        totalQtyValue = (TextView) purchase.findViewById(R.id.total_qty_value);
        totalWeight = (TextView) purchase.findViewById(R.id.total_weight_value);
        orderCommentValue = (TextView) purchase.findViewById(R.id.order_comment_value);
        text3 = (TextView) purchase.findViewById(R.id.text3);
        text = (TextView) purchase.findViewById(R.id.text);
        text1 = (TextView) purchase.findViewById(R.id.text1);
        text2 = (TextView) purchase.findViewById(R.id.text2);
        // Discount, shipping and tax rows are not shown for purchase orders
        ((LinearLayout) purchase.findViewById(R.id.discount_layout)).setVisibility(View.GONE);
        ((LinearLayout) purchase.findViewById(R.id.shipping_layout)).setVisibility(View.GONE);
        ((LinearLayout) purchase.findViewById(R.id.tax_layout)).setVisibility(View.GONE);
        ((LinearLayout) purchase.findViewById(R.id.tax_grandTotal_amount)).setVisibility(View.GONE);
        commentLine = (View) purchase.findViewById(R.id.horz_line3);
        product_line = (View) purchase.findViewById(R.id.line1_divider);
        totalVolume = (TextView) purchase.findViewById(R.id.total_volume_value);
        text4 = (TextView) purchase.findViewById(R.id.text4);
        volumeLayout = (LinearLayout) purchase.findViewById(R.id.total_volume);
        amountLayout = (LinearLayout) purchase.findViewById(R.id.amount_layout);
        QtyLayout = (LinearLayout) purchase.findViewById(R.id.Qty_layout);
        weightLayout = (LinearLayout) purchase.findViewById(R.id.total_weight);
        commentLayout = (RelativeLayout) purchase.findViewById(R.id.order_Comment_layout);
        btnClose = (Button) purchase.findViewById(R.id.btn_close);

        // Handle close button for small popup preview
        btnClose_std = (ImageView) purchase.findViewById(R.id.btnClose_std);
        // Both close controls dismiss the dialog and collapse the FAB panel.
        btnClose_std.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                purchase.dismiss();
                hideCartPanel();
            }
        });

        /**
         * Case: cart items have rates
         */
        if (hasProductRates()) {
            // Rated cart: ProductListAdapter rows under the product header view. An empty row list
            // hides the header, divider and list.
            if (itemList.size() == 0) {
                product_header.setVisibility(View.GONE);
                product_line.setVisibility(View.GONE);
                listview_product.setVisibility(View.GONE);
            } else {
                product_header.setVisibility(View.VISIBLE);
                listview_product.setVisibility(View.VISIBLE);
                product_line.setVisibility(View.VISIBLE);
                ProductListAdapter pBenifitAdapter = new ProductListAdapter(getActivity(), R.layout.dialog_adapter_product, itemList, false, currencySymbol);
                for (int i = 0; i < pBenifitAdapter.getCount(); i++) {
                    View listItem3 = pBenifitAdapter.getView(i, null, listview_product);
                    listview_product.addView(listItem3);
                }
            }
        }  else { /**  case: cart items without rates */
            // Unrated cart: the product header view is left as the layout sets it.
            if (itemList.size() == 0) {
                product_line.setVisibility(View.GONE);
                listview_product.setVisibility(View.GONE);
            } else {
                listview_product.setVisibility(View.VISIBLE);
                product_line.setVisibility(View.VISIBLE);
                // The "selected products" heading is appended to the text instead, and the rows
                // come from ProductAdapter with vendorKey.
                billing = billing + "\n" + "\n" + getActivity().getString(R.string.product_selected_header);
                ProductAdapter pCatalogAdapter = new ProductAdapter(getActivity(), R.layout.dialog_adapter_product, itemList, vendorKey);
                for (int i = 0; i < pCatalogAdapter.getCount(); i++) {
                    View listItem4 = pCatalogAdapter.getView(i, null, listview_product);
                    listview_product.addView(listItem4);
                }
            }
        }
        // Show preview text data
        preview_text_data.setText(billing);

        // Update rows dynamically based on flags
        updateCommentRow(orderCommentValue, text3, commentLayout, commentLine);
        // All four rows share product_line as divider. Each call ends with the same rule, so the
        // divider shows when any total flag is on.
        updateQtyRow(totalQtyValue, text1, QtyLayout, product_line);
        updateKgRow(totalWeight, text2, weightLayout, product_line);
        updateAmountRow(totalAmountValue, text, amountLayout, product_line);
        updateLtrRow(totalVolume, text4, volumeLayout, product_line);


        // Handle main close button of preview dialog
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                purchase.dismiss();
                hideCartPanel();
            }
        });

        // Configure dialog cancellation behavior
        purchase.setCancelable(false);
        // With cancelable false, back presses and outside taps do nothing; only the close controls
        // dismiss.
        purchase.setCanceledOnTouchOutside(false);
        purchase.show();
    }

    /**
     * Clears all order form data and resets UI components.
     * - Clears cart items
     * - Resets broker/vendor spinners
     * - Clears comment field
     * - Removes saved preferences for the order form
     */
    private void clearOrderForm() {
        // Clear all purchase cart items
        cartStore.clearPurchaseCartItems();
        // Reset temporal cart items
        cartStore.clearTempCartItems();
        // Reset spinners to default position
        brokerSpinner.setSelection(0);
        vendorSpinner.setSelection(0);
        // Clear comments
        commentEdit.setText("");
        //Clear Saved Preference
        cartStore.removeKey("pur_order_form_vendor_name");
        // These keys must match those written by the listeners and date setters and read in
        // restoreSavedFields; a new saved field needs removing here too. With the order date
        // removed, the next form opens on today.
        cartStore.removeKey("pur_order_form_broker_name");
        cartStore.removeKey("pur_order_form_order_date");
        cartStore.removeKey("pur_order_form_comment");
        cartStore.removeKey("pur_order_form_delivery_date");
    }

    private void setupActionBar() {
        // Uses MainActivity.instance's support action bar and expects it to exist.
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.purchase_cart));
    }

    private void setClickListeners() {
        // Every control routes to onClick, which dispatches by view ID; the vendor spinner reports
        // to onItemSelected instead.
        submitButton.setOnClickListener(this);
        listButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        additionalButton.setOnClickListener(this);
        orderDateButton.setOnClickListener(this);
        deliveryDateButton.setOnClickListener(this);
        deleteDeliveryDateButton.setOnClickListener(this);
        fabMain.setOnClickListener(this);
        fabSaveLayout.setOnClickListener(this);
        fabPreviewLayout.setOnClickListener(this);
        touchLayout.setOnClickListener(this);
        productListView.setOnClickListener(this);
        qtyAmountLayout.setOnClickListener(this);
        deliveryDateLayout.setOnClickListener(this);
        nestedTouchLayout.setOnClickListener(this);
        customerLayout.setOnClickListener(this);
        vendorSpinner.setOnItemSelectedListener(this);
        fabSaveMoreLayout.setOnClickListener(this);
    }

    /**
     * Initializes default picker date (current date) and todayDate string.
     */
    private void initDates() {
        // Sets the picker fields and todayDate together. SimpleDateFormat uses the default locale.
        // An exception is printed and leaves todayDate unchanged.
        try {
            Calendar calendar = Calendar.getInstance();
            Date now = new Date();
            calendar.setTime(now);
            calendar.set(Calendar.HOUR_OF_DAY, 11);

            // Set default picker values to today's date
            pickerYear = calendar.get(Calendar.YEAR);
            pickerMonth = calendar.get(Calendar.MONTH);
            pickerDay = calendar.get(Calendar.DAY_OF_MONTH);

            // Format today's date as string
            Date currentDate1 = new Date();
            // todayDate is in the pattern chosen in General Settings, as the pickers show dates.
            SimpleDateFormat sdf1 = new SimpleDateFormat(DateFormats.datePattern);
            todayDate = sdf1.format(currentDate1);

        }

        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Load configuration settings from DataFacade.
     */
    private void loadConfig() {
        // Reads the current session into configRecord again, from a new DataFacade, after
        // checkSeriesConflict.
        configRecord = new DataFacade(getActivity()).getCurrentSession();
    }

    /**
     * Restores saved order form fields (vendor, comment, order date, delivery date).
     * If saved values exist, they are applied; otherwise, defaults are used.
     */
    private void restoreSavedFields() {
        // Restore vendor name if saved
        if (!cartStore.getPrefString("pur_order_form_vendor_name").equals("")) {
            // getPrefString is compared with "", so a missing key is expected to read as "". A
            // saved vendor code goes through applyVendorSelection, which may lock the spinner when
            // editing.
            Listing vendor = new Listing();
            vendor.setCode(cartStore.getPrefString("pur_order_form_vendor_name"));
            applyVendorSelection(vendor);
        }

        // Restore comment text if saved
        if (!cartStore.getPrefString("pur_order_form_comment").equals("")) {
            // A comment saved earlier is restored; nothing in this class writes
            // pur_order_form_comment.
            commentEdit.setText(cartStore.getPrefString("pur_order_form_comment"));
        }

        // Restore order date if saved, else set default (today's date)
        if (!cartStore.getPrefString("pur_order_form_order_date").equals("")) {
            // Saved dates are display strings and are shown as stored, without conversion.
            orderDate = cartStore.getPrefString("pur_order_form_order_date");
            orderDateView.setText(orderDate);
        } else {
            // No saved order date: reset the pickers and default to today.
            initDates();     // Load today's date as default
            setDefaultPickerDate(); // Reset picker to today's date
            orderDate = todayDate;
            orderDateView.setText(orderDate);
        }
        // Restore delivery date if saved, else reset the picker dates
        if (!cartStore.getPrefString("pur_order_form_delivery_date").equals("")) {
            // A saved delivery date is restored the same way, and the share and save texts then
            // include it.
            deliveryDate = cartStore.getPrefString("pur_order_form_delivery_date");
            deliveryDateView.setText(deliveryDate);
        } else {
            // No saved delivery date: deliveryDate stays "" and the pickers go back to today.
            initDates();
        }
    }

    @Override
    public void onClick(View v) {
        // All click events meet here and are dispatched by view ID.
        int id = v.getId();
        if (id == R.id.preview) {
            showPreviewDialog();
        } else if (id == R.id.OD_cart) {
            try {
                showOrderDatePicker();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.list) {
            // Copies the purchase cart into the temporary cart, then pops back to the list.
            resetCartItems();
            returnToCartList();
        } else if (id == R.id.btn_additional) {
            if (additionalLayout.getVisibility() == View.VISIBLE) {
                collapseSection(additionalButton, additionalLayout);
            } else {
                expandSection(additionalButton, additionalLayout);
            }
        } else if (id == R.id.fab_1) {
            toggleFab();
        } else if (id == R.id.ll_fab_preview) {
            showPreviewDialog();
            // Setting the flag to true first makes toggleFab collapse the panel after the preview
            // opens.
            fabExpanded = true;
            toggleFab();
        } else if (id == R.id.rl_touch_layout) {
            toggleCartPanel();
        } else if (id == R.id.rl_product_list_view) {
            toggleCartPanel();
        } else if (id == R.id.cart_qty_amount_layout) {
            toggleCartPanel();
        } else if (id == R.id.cl_main_cart_view) {
            toggleCartPanel();
        } else if (id == R.id.DD_cart) {
            try {
                showDeliveryDatePicker();
            } catch (ParseException e3) {
                e3.printStackTrace();
            }
        } else if (id == R.id.ll_nested_touch_view) {
            toggleCartPanel();
        } else if (id == R.id.ll_cart_cust_view) {
            toggleCartPanel();
        } else if (id == R.id.ll_cart_dd_view) {
            toggleCartPanel();
        } else if (id == R.id.submit) {
            // Shows a toast only when vendorItem has no code or holds the hint text.
            if (this.vendorItem.getCode() == null || this.vendorItem.getCode().equals(getActivity().getString(R.string.hint_vendor_spinner))) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_vendor_name), Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.ll_fab_save_more) {
            // Save-and-share path; confirmAndSave checks the cart and the vendor itself.
            confirmAndSave("share_text");
        } else if (id == R.id.ll_fab_save) {
            VendorSearchableSpinner vendorSearchableSpinner = this.vendorSpinner;
            // The vendor is checked here before the confirmation, and confirmAndSave checks it
            // again.
            Listing selectedAccount = (Listing) vendorSearchableSpinner.getItemAtPosition(vendorSearchableSpinner.getSelectedItemPosition());
            if (selectedAccount.getCode() == null || selectedAccount.getCode().equals(getActivity().getString(R.string.please_select_vendor))) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_vendor), Toast.LENGTH_LONG).show();
            }
            else {
                confirmAndSave("save");
            }
        }


    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is assigned first because bindViews reads it.
        this.rootView = inflater.inflate(R.layout.fragment_cart_purchase_order_form, container, false);
        getActivity().getResources().getStringArray(R.array.STRINGS_ONE);
        getActivity().getResources().getStringArray(R.array.STRINGS_TWO);
        getActivity().getResources().getStringArray(R.array.STRINGS_THREE);
        getActivity().getResources().getStringArray(R.array.STRINGS_FOUR);
        // Pans the window instead of resizing it when the keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setupActionBar();
        initViews();
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The streams and OrderState.bluetoothSocket are closed in the try and again in finally.
        // Each close has its own catch, so one IOException does not skip the rest. The socket is
        // static, so this also closes one stored there by another screen; setting it to null marks
        // it gone.
        try {
            if (this.bluetoothOutput != null) {

                try {
                    this.bluetoothOutput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (this.bluetoothInput != null) {

                try {
                    this.bluetoothInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (OrderState.bluetoothSocket != null) {
                try {
                    OrderState.bluetoothSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                OrderState.bluetoothSocket = null;
            }

        } finally {
            if (this.bluetoothOutput != null) {
                try {
                    this.bluetoothOutput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (this.bluetoothInput != null) {

                try {
                    this.bluetoothInput.close();
                } catch (IOException e) {
                    e.printStackTrace();

                }
            }

            if (OrderState.bluetoothSocket != null) {
                try {
                    OrderState.bluetoothSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                OrderState.bluetoothSocket = null;
            }

        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Reads the selection from the spinner, not from position. "Add new vendor" runs
        // handleVendorResult. A real vendor's code is saved under pur_order_form_vendor_name. The
        // placeholder saves nothing, so the last saved vendor stays.
        if (this.vendorSpinner != null) {
            VendorSearchableSpinner vendorSpinner = this.vendorSpinner;
            if (vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition()) instanceof Listing) {
                VendorSearchableSpinner vendorSpinner2 = this.vendorSpinner;
                Listing vendor = (Listing) vendorSpinner2.getItemAtPosition(vendorSpinner2.getSelectedItemPosition());
                if (vendor.getCode().equals(getActivity().getString(R.string.add_new_vendor))) {
                    handleVendorResult();
                } else if (!vendor.getCode().equals(getActivity().getString(R.string.please_select_vendor))) {
                    cartStore.saveValue(vendor.getCode(), "pur_order_form_vendor_name");
                }
            }
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("FC", "aa_onResume ");
        Analytics.getInstance().trackScreen("Sales Cart Order Form");
    }
    /**
     * Shared by both cart adapters; only taps on a product name view toggle the main FAB.
     */
    ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (view.getId() == R.id.ll_product_name_view) {
                toggleCartPanel();
            }

        }
    };
    /**
     * Sets up the broker spinner with the given list of brokers.
     * Handles selection logic, add-new option, and default selection for updates.
     */
    private void setupBrokerSpinner(ArrayList<String> brokerSpinnerList) {
        // Set selection listener for broker spinner
        brokerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The list passed in has the placeholder at 0, "add new broker" at 1, then broker
            // names. A selection whose name is in brokerList sets brokerId; the placeholder leaves
            // the earlier brokerId.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Get the selected item text
                String selectedItem = parent.getItemAtPosition(position).toString();
                // Find the selected broker's ID from the broker list based on its name
                for (int i = 0; i < brokerList.size(); i++) {
                    if (brokerList.get(i).getName().equals(selectedItem)) {
                        brokerId = brokerList.get(i).getId();
                        break;
                    }
                }
                // Handle 'Add New Broker' option selection
                if (selectedItem.equals(getActivity().getString(R.string.add_new_broker))) {
                    // If a new broker was previously added and selected
                    if (NewBrokerFragment.selectedBrokerName != null && !NewBrokerFragment.selectedBrokerName.equals("") && !NewBrokerFragment.selectedBrokerName.equals("back")) {
                        // NewBrokerFragment.selectedBrokerName carries the new broker back. A name
                        // is selected by adapter position, "back" returns to the placeholder, and
                        // anything else opens the add broker screen. Each case resets the static
                        // value to "".
                        int index = brokerAdapter.getPosition(NewBrokerFragment.selectedBrokerName);
                        brokerSpinner.setSelection(index);
                        NewBrokerFragment.selectedBrokerName = ""; // Reset after processing
                    } else if (NewBrokerFragment.selectedBrokerName.equals("back")) {
                        // If user pressed back without selecting a broker
                        brokerSpinner.setSelection(0);
                        NewBrokerFragment.selectedBrokerName = "";
                    } else {
                        // Otherwise, open the "Add New Broker" screen
                        Bundle bundle = new Bundle();
                        bundle.putString("fromView", "fromPurOrderForm");
                        // Clears the quote cart before opening the add broker screen, as the
                        // vendor path does.
                        cartSyncManager.clearQuoteCart();
                        NewBrokerFragment.selectedBrokerName = "";
                        appUtils.openScreen("Add New Broker", bundle);
                    }
                } else if (!selectedItem.equals(getActivity().getString(R.string.please_select_broker_name))) {
                    // Save the selected broker name into preferences if it's valid
                    cartStore.saveValue(selectedItem, "pur_order_form_broker_name");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // No action needed when nothing is selected
            }
        });
        // Set up the adapter for the broker spinner using the provided list
        brokerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, brokerSpinnerList);
        // The listener is attached before the adapter, so the initial selection the spinner
        // reports also passes through it. Position 0 is the placeholder and saves nothing.
        brokerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        brokerSpinner.setAdapter(brokerAdapter);
        // If the order is in "update" mode and a broker is pre-selected, apply it
        if (orderMode.equals("update") && brokerNameFilter != null && !brokerNameFilter.equals("")) {
            // In update mode, a broker name is preselected. For an existing order the spinner
            // locks when the name is found, and stays enabled when getPosition gives -1.
            int spinnerPosition = brokerAdapter.getPosition(brokerNameFilter);
            brokerSpinner.setSelection(spinnerPosition);
            // If not a new order, disable spinner to prevent changes
            if (!isNewOrder) {
                if (spinnerPosition != -1) {
                    brokerSpinner.setEnabled(false);
                }
                else {
                    brokerSpinner.setEnabled(true);
                }

            }
            else {
                brokerSpinner.setEnabled(true);
            }
        }
        else {
            // Restore the saved broker, else show "Please Select Broker" as default
            if (!cartStore.getPrefString("pur_order_form_broker_name").equals("")) {
                // Otherwise the broker saved in preferences is selected again, or the placeholder
                // when none is saved.
                int spinnerPosition = brokerAdapter.getPosition(cartStore.getPrefString("pur_order_form_broker_name"));
                brokerSpinner.setSelection(spinnerPosition);
            }
            else {
                brokerSpinner.setSelection(0);
            }

            brokerSpinner.setEnabled(true);

        }

    }

    /*
     * This method is use to fill the payment method spinner with the given list.
     * */
    private void setupPaymentSpinner(ArrayList<String> paymentList) {
        try {
            // Fills the payment spinner; any error is printed and the spinner stays empty.
            paymentMethodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Get the selected item text
                    String selectedItem = parent.getItemAtPosition(position).toString();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // No action needed when nothing is selected
                }
            });
            // Set up the adapter for the payment spinner using the provided list
            ArrayAdapter<String> paymentAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, paymentList);
            paymentAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            paymentMethodSpinner.setAdapter(paymentAdapter);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupPaymentMethods() {
        try {
            ArrayList<String> paymentList = new ArrayList<>();
            // Fixed list: placeholder at 0, then cash, credit and cheque.
            paymentList.add(0, getActivity().getString(R.string.please_select_payment_method));
            paymentList.add(1,getActivity().getString(R.string.cash));
            paymentList.add(2, getActivity().getString(R.string.credit));
            paymentList.add(3, getActivity().getString(R.string.cheque));
            setupPaymentSpinner(paymentList);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Sets up a click listener on the overlay (shadow view) to allow the user
     * to collapse the FAB panel by tapping outside of it.
     */
    private void setupOverlayClick() {
        // Tapping the shadow collapses the panel the same way the main FAB does.
        shadowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fabExpanded = true makes the toggle collapse the panel
                fabExpanded = true;
                toggleFab();
            }
        });
    }

    /**
     * Checks whether the generated order ID is already present.
     * - Fetches the current series number and prefix from configuration or database.
     * - If orderId exists in the database and the mode is not "Update",
     *   displays a dialog informing the user to change the number series.
     */
    private void checkSeriesConflict() {
        // Works out the prefix and number of the next order ID, then warns when that ID already
        // exists.
        configRecord = dataFacade.getCurrentSession();
        // If prefix is available, use it; otherwise, set empty string
        if (configRecord.getPurchaseOrderPrefix() != null && !configRecord.getPurchaseOrderPrefix().equals("")) {
            // The prefix is trimmed: " PO " becomes "PO".
            orderPrefix = configRecord.getPurchaseOrderPrefix().trim();
        } else {
            orderPrefix = "";
        }
        // If numeric series value is available in config, use it; otherwise fetch from DB
        if (configRecord.getPurchaseOrderNumber() != null && !configRecord.getPurchaseOrderNumber().equals("")) {
            // A configured number takes precedence: prefix "PO" and number "15" give "PO15".
            seriesNumber = Integer.valueOf(configRecord.getPurchaseOrderNumber());
        } else {
            // Get last order from database
            MediaItem order = orderHelper.getCurrentOrder();
            // Determine next sequence number based on last order
            if (order.getPosition() != null && !order.getPosition().equals("")) {
                // Otherwise the next number follows the current order: its position plus one, else
                // its size plus one. A position of 41 gives 42; with neither value it is 1.
                seriesNumber = order.getPosition() + 1;
            } else if (order.getSize() != null && !order.getSize().equals("")) {
                seriesNumber = order.getSize() + 1;
            } else {
                seriesNumber = 1; // default to 1 if no previous order exists
            }
        }
        // Check if order with this orderId already exists in DB and mode is not "Update"
        if (orderHelper.checkOrderStatus(orderPrefix, seriesNumber) && !orderMode.equals("Update")) {
            // Create a dialog to notify the user about duplicate order ID
            Dialog series = new Dialog(getContext());

            // The dialog cannot be dismissed by back or outside taps. Close pops this form off the
            // back stack; the other button opens settings.
            series.requestWindowFeature(Window.FEATURE_NO_TITLE);
            series.setContentView(R.layout.dialog_purchase_series);
            series.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Set dialog message with the duplicate order ID
            TextView tv_text = (TextView)series.findViewById(R.id.tv_text);
            tv_text.setText(getString(R.string.order_id_no) + " #" + orderPrefix + seriesNumber + " " + getString(R.string.is_already_exist) + "\n" + getString(R.string.goto_setting_change) + " " + getString(R.string.purchase_order_number_series));

            ImageButton closeButton = (ImageButton)series.findViewById(R.id.ib_cross);
            Button btn_goTO = (Button)series.findViewById(R.id.btn_goto);

            // Cancel button: close dialog and go back from current fragment
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().getSupportFragmentManager().popBackStack(); // Pop current fragment
                    series.dismiss();                                 // Dismiss dialog
                }
            });

            // Go to button: open settings and dismiss dialog
            btn_goTO.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appUtils.openScreen("Setting", null);
                    series.dismiss();

                }
            });
            series.setCanceledOnTouchOutside(false);
            series.setCancelable(false);
            series.show();
        }

    }

    /*
    this method is use to set order date in the order form.
     */
    private void setOrderDate(String date1, TextView orderDate1) {
        String text_orderDate = appUtils.convertToDisplayDate(date1);
        orderDate1.setText(text_orderDate);
        // The display string is read back from the view and saved under pur_order_form_order_date,
        // so restoreSavedFields can show it again.
        orderDate = orderDate1.getText().toString().trim();
        cartStore.saveValue(orderDate, "pur_order_form_order_date");
    }

    /*
    This method builds the order text and passes it on to save the order
     */
    private void shareOrder(String Action) {
        // Builds the save text with the isShow* flags, while shareOrderAsText uses the isShare*
        // flags, and passes it with the action to performOrderSave. The ID line is "#" plus prefix
        // and series, without the label: "#PO15".
        VendorSearchableSpinner vendorSpinner = this.vendorSpinner;
        Listing selectedAccount = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
        String message = "";
        String phoneNumber = dataGateway.getCurrentUom().getFirmName();
        MediaItem order = purchaseOrderStore.getLastPurchaseOrder();
        if (configRecord.isShareFirmDetails() && !phoneNumber.equals("")) {
            message = buildCompanyHeader(message);
        }
        String message1;
        if (order.getSize() != null) {
            Integer count = order.getSize() + 1;
            if (configRecord.isShareOrderId()) {
                message = message + "#" + orderPrefix + seriesNumber + "\n";
                message1 = message;
            }
            else {
                message1 = message + "\n";
            }
        }
        else {
            if (configRecord.isShareOrderId()) {
                message = message + "#" + orderPrefix + seriesNumber + "\n";
                message1 = message;
            }
            else {
                message1 = message + "\n";
            }
        }
        if (!deliveryDate.equals("")) {
            message1 = message1 + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n"
                    + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + " " + "\n"
                    + getActivity().getString(R.string.vendor_lable) + selectedAccount.getCode();
        }
        else {
            message1 = message1 + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n"
                    + getActivity().getString(R.string.vendor_lable) + selectedAccount.getCode();
        }

        if(!formatVendorAddress(selectedAccount).equals("")) {
            message1 = message1 + "\n"+getActivity().getString(R.string.address_label)+ formatVendorAddress(selectedAccount);
        }

        Spinner spinner1 = this.brokerSpinner;
        Spinner spinner2;
        // The broker line is added when the spinner item is null or is not the placeholder.
        if (spinner1.getItemAtPosition(spinner1.getSelectedItemPosition()) == null || !(spinner2 = this.brokerSpinner).getItemAtPosition(spinner2.getSelectedItemPosition()).equals(getActivity().getString(R.string.please_select_broker_name))) {
            message1 = message1 + "\n" + getActivity().getString(R.string.broker_lable);
            Spinner spinner3 = this.brokerSpinner;
            message1 = message1 + spinner3.getItemAtPosition(spinner3.getSelectedItemPosition()).toString();
        }
        // The selected-products heading follows two newlines; the order_products label is added
        // only when the cart has items.
        String message2 = message1 + "\n" + "\n" + getActivity().getString(R.string.product_selected_header);
        JSONArray cartItem = this.cartStore.getPurchaseCartItems();
        String  final_string ;
        if (cartItem.length() > 0) {
            final_string = message2 + "\n" + getActivity().getString(R.string.order_products);
        } else {
            final_string = message2;
        }
        String product_name,quantity_junit, get_itemCount,itemRate, itemAmount;
        for (int j = 0; j < cartItem.length(); j++) {
            //get order cart item
            try {
                JSONObject jsonObject = cartItem.getJSONObject(j);
                quantity_junit = jsonObject.getString("product_qty");
                product_name = jsonObject.getString("product_ShortName");
                // The unit is shown only with isShowUnit; otherwise it is reset to "" for each
                // item.
                if (configRecord.isShowUnit()) {
                    get_itemCount = jsonObject.getString("unit_of_measurement");
                }else{
                    get_itemCount = "";
                }
                if (jsonObject.getString("product_rate").equals("")) {
                    final_string = final_string + "\n" + product_name + "-" + quantity_junit + get_itemCount;
                }
                else {
                    itemRate = jsonObject.getString("product_rate");
                    itemAmount = jsonObject.getString("product_amount");
                    Double rateValue = Double.parseDouble(itemRate);
                    DecimalFormat df = new DecimalFormat("0.00");
                    String formattedRate = df.format(rateValue);
                    // Rated lines end with a newline, so rated items are separated by a blank
                    // line.
                    if(configRecord.isShowItemAmount()) {
                        final_string = final_string + "\n" + product_name + "-" + quantity_junit + get_itemCount + "@" + formattedRate + "=" + currencySymbol + " " + itemAmount +"\n";
                    }
                    else{
                        final_string = final_string + "\n" ;
                        final_string = final_string + product_name + "-" + quantity_junit + get_itemCount + "@" + formattedRate + "\n";
                    }
                }
            } catch (Exception e) {
                Log.d("JSONException", "" + e);
            }
        }
        // Totals follow in the order amount, quantity, weight, volume, each gated by its show
        // flag.
        if (configRecord.isShowTotalAmount()) {
            String  totalAmount = this.cartStore.getPurchaseAmountTotal();
            if (totalAmount != null && !totalAmount.equals("") && !totalAmount.equals("0")) {
                final_string = final_string + "\n" + getActivity().getString(R.string.total_amount);
                final_string = final_string + " " + currencySymbol + " " + appUtils.formatAmount(totalAmount);
            }
        }
        if (configRecord.isShowTotalQty()) {
            String totalQty = this.cartStore.getPurchaseQtyTotal();
            if (totalQty != null && !totalQty.equals("")) {
                final_string = final_string + "\n" + getActivity().getString(R.string.total_qty);
                final_string = final_string + " " + totalQty;
            }
        }
        if (configRecord.isShowTotalWeight()) {
            String totalWeight = this.cartStore.getPurchaseWeightTotal();
            if (totalWeight != null && !totalWeight.equals("") && !totalWeight.equals("0")) {
                final_string = final_string + "\n" + getActivity().getString(R.string.total_weight);
                final_string = final_string + " " + totalWeight + "Kg";
            }
        } else {
            Log.d("TotalWeight", "" + configRecord.isShowTotalWeight());
        }
        if (configRecord.isShowTotalVolume()) {
            String totalVolume = this.cartStore.getPurchaseVolumeTotal();
            if (totalVolume != null && !totalVolume.equals("") && !totalVolume.equals("0")) {
                final_string = final_string + "\n" + getActivity().getString(R.string.total_volume);
                final_string = final_string + " " + totalVolume + "Ltr";
            }

        }
        if (!this.commentEdit.getText().toString().trim().equals("")) {
            final_string = final_string + "\n" + getActivity().getString(R.string.comment);
            final_string = final_string + " " + this.commentEdit.getText().toString().trim();
        }
        // The literal strings equal Intent.ACTION_SEND and Intent.EXTRA_TEXT.
        Intent share = new Intent("android.intent.action.SEND");
        share.setType("text/plain");
        share.putExtra("android.intent.extra.TEXT", final_string);

        performOrderSave(share,Action);

    }

    private void setDeliveryDate(String date1, TextView deliveryDate1) {
        // Same as setOrderDate, but for the delivery date and its preference key.
        String text_DeliveryDate = appUtils.convertToDisplayDate(date1);
        deliveryDate1.setText(text_DeliveryDate);
        deliveryDate = deliveryDate1.getText().toString().trim();
        cartStore.saveValue(deliveryDate,"pur_order_form_delivery_date");
    }

    private void applyVendorSelection(Listing code) {
        // selectVendor gets a Listing holding only the code, and the actual selection is read
        // back. A real vendor on an existing order locks the spinner; the placeholder leaves it
        // enabled.
        vendorSpinner.selectVendor(code);
        VendorSearchableSpinner vendorSpinner = this.vendorSpinner;
        Listing selectedAccount = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
        if (selectedAccount.getCode() != null && !selectedAccount.getCode().equals(getActivity().getString(R.string.please_select_vendor))) {
            if (!isNewOrder) {
                // Disable vendor editing in update mode to prevent changes
                vendorSpinner.setEnabled(false);
            }
        }
        else {
            vendorSpinner.setEnabled(true);
        }

    }

    private void setupBrokers() {
        try {
            // Order of entries: placeholder, the add-new entry, then names in getBrokers order.
            // setSelection(0) elsewhere relies on the placeholder being first.
            ArrayList<String> brokerSpinnerList = new ArrayList<>();
            BrokerRepository brokerStore = new BrokerRepository(getActivity());
            brokerList = brokerStore.getBrokers();
            brokerSpinnerList.add(0, getActivity().getString(R.string.please_select_broker_name));
            brokerSpinnerList.add(1, getActivity().getString(R.string.add_new_broker));
            if (brokerList.size() > 0) {
                for (int i = 0; i < brokerList.size(); i++) {
                    brokerSpinnerList.add(brokerList.get(i).getName());
                }
            }
            // Setup Broker Spinner.
            setupBrokerSpinner(brokerSpinnerList);

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /*
   Collapse Selected Section
    */
    private void collapseSection(Button btn, LinearLayout llv) {
        // Hides the section and shows the down arrow; expandSection does the reverse.
        llv.setVisibility(View.GONE);
        // Set down arrow
        btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.downarrow_20x11, 0);
        // Update color to black
        btn.setTextColor(getResources().getColor(R.color.c_black));
    }

    private void confirmAndSave(String action) {
        // The update wording is used only for an existing order in update mode.
        String message = getActivity().getString(R.string.Confirmation_msg);
        if (orderMode.equals("update") && !isNewOrder) {
            message = getActivity().getString(R.string.Confirmation_order_update);
        }
        // An empty cart or a placeholder vendor shows a toast. Otherwise, Yes runs shareOrder with
        // the action and No only dismisses.
        if (cartStore.getPurchaseCartCount() > 0) {
            VendorSearchableSpinner vendorSpinner = this.vendorSpinner;
            Listing selectedAccount = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
            if (selectedAccount.getCode() != null && !selectedAccount.getCode().equals(getActivity().getString(R.string.please_select_vendor))) {
                Dialog builder = new AlertDialog.Builder(getActivity())
                        .setTitle(getActivity().getString(R.string.Confirmation))
                        .setMessage(message)
                        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                shareOrder(action);
                                dialog.dismiss();
                            }
                        })

                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                // The confirmation cannot be cancelled by back or outside taps; the user must
                // choose Yes or No.
                builder.setCancelable(false);
                builder.setCanceledOnTouchOutside(false);
                builder.show();

            }
            else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_vendor), Toast.LENGTH_LONG).show();
            }
        }
        else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.please_add_product), Toast.LENGTH_LONG).show();
        }

    }

    /*
    This method is use to format vendor address.
     */
    private String formatVendorAddress(Listing selectedAccount) {
        // Vendor text for the address line. With a profile and a non-empty brand, first name,
        // name, email, phone and address are joined by commas, skipping blanks and, for the first
        // two, the text "null": name "X", phone "Y", address "Z" give "X,Y,Z". With a profile but
        // no brand the result is "". With no profile it is the trimmed name.
        String address = "";
        if(selectedAccount.getProfile()!=null) {
            if (selectedAccount.getProfile() != null && selectedAccount.getBrand() != null && !selectedAccount.getBrand().equals("")) {
                String concat_ = "";
                if (selectedAccount.getProfile().getFirstName() != null && !selectedAccount.getProfile().getFirstName().equals("null") && !selectedAccount.getProfile().getFirstName().trim().equals("")) {
                    concat_ = concat_ + selectedAccount.getProfile().getFirstName().trim();
                }
                if (selectedAccount.getName() != null && !selectedAccount.getName().equals("null") && !selectedAccount.getName().trim().equals("")) {
                    if (concat_.trim().equals(""))
                        concat_ = selectedAccount.getName().trim();
                    else
                        concat_ = concat_ + "," + selectedAccount.getName().trim();
                }
                if (selectedAccount.getProfile().getEmail() != null && !selectedAccount.getProfile().getEmail().trim().equals("")) {
                    if (concat_.trim().equals(""))
                        concat_ = selectedAccount.getProfile().getEmail().trim();
                    else
                        concat_ = concat_ + "," + selectedAccount.getProfile().getEmail().trim();
                }
                if (selectedAccount.getProfile().getPhone() != null && !selectedAccount.getProfile().getPhone().trim().equals("")) {
                    if (concat_.trim().equals(""))
                        concat_ = selectedAccount.getProfile().getPhone().trim();
                    else
                        concat_ = concat_ + "," + selectedAccount.getProfile().getPhone().trim();
                }
                if (selectedAccount.getProfile().getAddress() != null && !selectedAccount.getProfile().getAddress().trim().equals("")) {
                    if (concat_.trim().equals(""))
                        concat_ = selectedAccount.getProfile().getAddress().trim();
                    else
                        concat_ = concat_ + "," + selectedAccount.getProfile().getAddress().trim();
                }
                address = concat_;
            }
        }
        else{
            if (selectedAccount.getName() != null && !selectedAccount.getName().equals("null") && !selectedAccount.getName().trim().equals("")) {
                if (address.trim().equals(""))
                    address = selectedAccount.getName().trim();
                else
                    address = address + "," + selectedAccount.getName().trim();
            }
        }
        return address;
    }

    /*
    This method is use to hide the FAB action panel.
    */
    public void hideCartPanel() {
        // Collapses the panel without animation and clears the flag. The preview close controls
        // and returnToCartList use it.
        fabSaveLayout.setVisibility(View.GONE);
        fabSaveMoreLayout.setVisibility(View.GONE);
        fabPreviewLayout.setVisibility(View.GONE);
        shadowView.setVisibility(View.GONE);
        fabExpanded = false;
    }

    /*
    This method is use to expand selected section
     */
    private void expandSection(Button btn, LinearLayout llv) {
        llv.setVisibility(View.VISIBLE);
        // Update color to black
        btn.setTextColor(getResources().getColor(R.color.c_black));
        // Set up arrow
        btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.uparrow_20x11, 0);
    }

    /*
    This method copies the purchase cart items into the temporary cart.
    */
    public void resetCartItems(){
        try {
            // Rebuilds the temporary cart from the purchase cart. After clearing, each entry is
            // wrapped in its own one-element JSON array and saved with a separate
            // saveTempCartItems call. An entry that fails is skipped.
            cartStore.clearTempCartItems();
            JSONArray originalCart = cartStore.getPurchaseCartItems();
            if (originalCart.length() > 0) {
                for (int j = 0; j < originalCart.length(); j++) {
                    try {
                        JSONArray cart = new JSONArray();
                        cart.put(originalCart.getJSONObject(j));
                        String filteredCart = cart.toString();
                        //save in shared preference
                        cartStore.saveTempCartItems(filteredCart);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateKgRow(TextView tv, TextView txt, LinearLayout layout, View divider) {
        // Flag on with a weight: the value shows with " Kg". Flag on with "" or "0": the views
        // keep their layout visibility. Flag off: they are hidden. The divider is then set by
        // whether any of the four total flags is on.
        if (configRecord.isShowTotalWeight()) {
            String totalWeight1 = cartStore.getPurchaseWeightTotal();
            if (totalWeight1 != null && !totalWeight1.equals("") && !totalWeight1.equals("0")) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(totalWeight1+" "+"Kg");
                txt.setVisibility(View.VISIBLE);
                layout.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            }
        }
        else{
            tv.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
            txt.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        if (configRecord.isShowTotalQty() || configRecord.isShowTotalWeight() || configRecord.isShowTotalVolume() || configRecord.isShowTotalAmount()) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }

    }

    /*
   Saves the purchase order:
   1) Inserts the order record.
   2) Saves the order items, and the stock updates and movements when inventory is enabled.
   3) On success optionally shares the order as text, clears the form, saves the series counter
      and navigates back or to the purchase order list.
   */
    private void performOrderSave(Intent getShareIntent,String action) {
        // isParcel is true for the header, so its hash is "", then false for the items and stock
        // lists.
        Boolean isParcel = true;
        MediaItem orderItem = buildOrderRecord(isParcel);
        VendorSearchableSpinner vendorSpinner = this.vendorSpinner;
        Listing selectedAccount = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
        // -1 is treated as a failed insert; items are built only after the header is stored.
        long orderId = purchaseOrderStore.insertPurchaseOrder(orderItem);
        if (orderId != -1) {
            isParcel = false;
            ArrayList<CatalogNode> orderItems = buildOrderItems(orderPrefix, seriesNumber, isParcel);
            String saveStatus;
            // Stock changes are saved only when inventory and stock-on-purchase are both on. With
            // isParcel false, the stock builders take their non-edit branches and add the full
            // cart quantity: stock 20 plus 5 bought gives 25.
            if (configRecord.isInventoryEnabled() && configRecord.isAddStockOnPurchase()) {
                isParcel = false;
                ArrayList<InvoiceItem> stockList = buildStockUpdates(isParcel);
                ArrayList<InvoiceHeader> warehouseList = buildStockMovements(isParcel);
                saveStatus = orderHelper.buildReport(orderItems, stockList, warehouseList, selectedAccount, orderPrefix, seriesNumber);
            }
            else {
                saveStatus = orderHelper.buildReport(orderItems, null, null, selectedAccount, orderPrefix, seriesNumber);
            }
            // buildReport returns "" on success; any other text shows the failure toast.
            if (saveStatus.equals("")) {
                if (action.equals("share_text")) {
                    // Sharing runs before clearOrderForm, which empties the cart and comment that
                    // it reads.
                    shareOrderAsText();
                }

                clearOrderForm();
                // The counter is saved from the order record's position, which holds seriesNumber.
                saveSeriesCounter(orderItem);
                Toast.makeText(getActivity(), getActivity().getString(R.string.order_saved), Toast.LENGTH_LONG).show();
                // "save" returns to the previous screen; "share_text" opens the purchase order
                // list.
                if (action.equals("save")) {
                    vendorSpinner.setSelection(0);
                    brokerSpinner.setSelection(0);
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                else {
                    appUtils.openScreen("Purchase Order List", null);
                }


            }
            else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
            }

        }
        else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();

        }
    }

    private void updateLtrRow(TextView totalVolume, TextView text4, LinearLayout ltrLayout, View divider) {
        // Same rules as updateKgRow, with " Ltr" and the volume flag.
        if (configRecord.isShowTotalVolume()) {
            String totalVolume1 = cartStore.getPurchaseVolumeTotal();
            if (totalVolume1 != null && !totalVolume1.equals("") && !totalVolume1.equals("0")) {
                totalVolume.setVisibility(View.VISIBLE);
                totalVolume.setText(totalVolume1+" "+"Ltr");
                text4.setVisibility(View.VISIBLE);
                ltrLayout.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            }
        }
        else{
            totalVolume.setVisibility(View.GONE);
            ltrLayout.setVisibility(View.GONE);
            text4.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        if (configRecord.isShowTotalQty() || configRecord.isShowTotalVolume() || configRecord.isShowTotalWeight() || configRecord.isShowTotalAmount()) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
    }

    /*
     * Builds the updated stock of each cart product.
     * When updating, only the quantity difference to the saved order items is applied.
     * */
    private ArrayList<InvoiceItem> buildStockUpdates(boolean isUpdate) {
        // Makes one record per matching stock row, with the new balance in setDiscount and
        // getTotal copied. For a new order the balance is stock plus quantity. Editing in
        // "stock_deduct" mode compares with the old line: quantity 8 over old 5 gives stock minus
        // 3, 3 under 5 gives stock plus 2, equal adds nothing, and products not in the old order
        // get stock minus quantity. Other modes add the quantity. An exception ends the whole loop
        // and returns what was built.
        ArrayList<InvoiceItem> stockList = new ArrayList<>();
        ArrayList<CatalogNode> oldOrderItems = new ArrayList<>();
        InvoiceItem stockItem;
        try {
            if (isUpdate) {
                // Old lines are loaded once, by the current prefix and series, and only when
                // updating.
                oldOrderItems = purchaseOrderStore.getOrderItemsBySeries(orderPrefix,seriesNumber);
            }
            JSONArray cartItems = cartStore.getPurchaseCartItems();
            for (int i = 0; i < cartItems.length(); i++) {
                stockItem = new InvoiceItem();
                JSONObject cartObj = cartItems.getJSONObject(i);
                String code = cartObj.getString("product_code");
                String product_name = cartObj.getString("product_ShortName");
                String quantity = cartObj.getString("product_qty");
                // Commas are stripped before parsing: "1,500" becomes 1500.
                if (quantity.contains(",")) {
                    quantity = quantity.replace(",", "");
                }
                Double qty = Double.parseDouble(quantity);
                for (int j = 0; j < stockItems.size(); j++) {
                    InvoiceItem item = stockItems.get(j);
                    // A cart product must match a stock row on both code and name, with exact,
                    // case-sensitive comparison.
                    if (item.getNote().equals(code) && item.getProductName().equals(product_name)) {
                        double itemQty = item.getStockQuantity();
                        stockItem.setTotal(item.getTotal());
                        if (isUpdate) {
                            if (stockMode.equals("stock_deduct")) {
                                for (int m = 0; m < oldOrderItems.size(); m++) {
                                    CatalogNode oldItem = oldOrderItems.get(m);
                                    Double oldQty = oldItem.getScale();
                                    if (item.getNote().equals(oldItem.getAlias()) && item.getProductName().equals(oldItem.getLabel())) {
                                        if (qty.equals(oldQty)) {
                                            Log.d("newQuantity", "" + qty);
                                            Log.d("oldQuantity", "" + oldQty);
                                            break;
                                        }
                                        else if (qty > oldQty) {
                                            Double newOldQty = qty - oldQty;
                                            stockItem.setNote(item.getNote());
                                            stockItem.setProductName(item.getProductName());
                                            stockItem.setDiscount(itemQty - newOldQty);
                                            stockList.add(stockItem);
                                            break;
                                        }
                                        else if (oldQty > qty) {
                                            Double newOldQty = oldQty - qty;
                                            stockItem.setNote(item.getNote());
                                            stockItem.setProductName(item.getProductName());
                                            stockItem.setDiscount(itemQty + newOldQty);
                                            stockList.add(stockItem);
                                            break;
                                        }
                                    }
                                    else {
                                        Boolean exists = containsProduct(oldOrderItems, item.getNote(), item.getProductName());
                                        if (!exists) {
                                            stockItem.setNote(item.getNote());
                                            stockItem.setProductName(item.getProductName());
                                            stockItem.setDiscount(itemQty - qty);
                                            stockList.add(stockItem);
                                        }
                                    }

                                }
                            }
                            else {
                                stockItem.setNote(item.getNote());
                                stockItem.setProductName(item.getProductName());
                                stockItem.setDiscount(itemQty + qty);
                                stockList.add(stockItem);

                            }
                        }
                        else {
                            stockItem.setNote(item.getNote());
                            stockItem.setProductName(item.getProductName());
                            stockItem.setDiscount(itemQty + qty);
                            stockList.add(stockItem);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("UpdatedStockList", "" + stockList.size());
        return stockList;
    }

    // Save series number counter
    private void saveSeriesCounter(MediaItem orderItem) {
        // Stores the next number, position plus one, under purchase_order_number: series 15 stores
        // "16". The key is added if missing and updated otherwise. A position of 0 stores nothing.
        if (orderItem.getPosition() != 0) {
            int value = orderItem.getPosition() + 1;
            ArrayList<ConfigRecord> seriesList = new ArrayList<>();
            ConfigRecord series = new ConfigRecord();
            series.setSettingKey("purchase_order_number");
            series.setSettingValue(String.valueOf(value));
            seriesList.add(series);
            RecordStore seriesRecord = new RecordStore(getActivity());
            // Add the series counter if it is not stored yet, otherwise update it.
            if (!seriesRecord.containsKey("purchase_order_number")) {
                seriesRecord.setEntries(seriesList);
                seriesRecord.saveEntries();
                Log.d("FS", "aa_so_seriefhghghs_add: " + seriesRecord.readRecord().getPurchaseOrderNumber());
            }
            else {
                seriesRecord.setKey("purchase_order_number");
                seriesRecord.setLabel(String.valueOf(value));
                seriesRecord.saveRecord();
                Log.d("FS", "aa_so_serkjhies_update: " + seriesRecord.readRecord().getPurchaseOrderNumber());
            }

        }

    }

    // Build header with company information if flag is enabled
    private String buildCompanyHeader(String message) {
        // Adds firm name, owner label and name, contact and email lines when present. Address,
        // city, state and zip then follow, each ending with ", ", and the country ends the line:
        // address "A", city "C", country "K" give "A, C, K". Without a country, the line ends with
        // ", " and no newline. A new DataGateway is created on each call.
        if (configRecord.isShareFirmDetails()) {
            DataGateway myProfile = new DataGateway(getActivity());
            if (myProfile.getCurrentUom().getFirmName() != null && !myProfile.getCurrentUom().getFirmName().equals("")) {
                String companyName = myProfile.getCurrentUom().getFirmName();
                message = message + getActivity().getString(R.string.firm_name_share_text) + " " + companyName + "\n";
            }
            if (myProfile.getCurrentUom().getOwnerName() != null && !myProfile.getCurrentUom().getOwnerName().equals("")) {
                String ownerName = myProfile.getCurrentUom().getOwnerName();
                String ownerLabel = myProfile.getCurrentUom().getOwnerLabel();
                message = message + ownerLabel + " " + ownerName + "\n";
            }
            if (myProfile.getCurrentUom().getContactNo() != null && !myProfile.getCurrentUom().getContactNo().equals("")) {
                String phoneNumber = myProfile.getCurrentUom().getContactNo();
                message = message + getActivity().getString(R.string.contact_no) + " " + phoneNumber + "\n";
            }
            if (myProfile.getCurrentUom().getFirmEmail() != null && !myProfile.getCurrentUom().getFirmEmail().equals("")) {
                String firmEmail = myProfile.getCurrentUom().getFirmEmail();
                message = message + getActivity().getString(R.string.firm_email) + " " + firmEmail + "\n";
            }
            if (myProfile.getCurrentUom().getFirmAddress() != null && !myProfile.getCurrentUom().getFirmAddress().equals("")) {
                String firmAddress = myProfile.getCurrentUom().getFirmAddress();
                message = message + getActivity().getString(R.string.firm_address) + " " + firmAddress + ", ";
            }
            if (myProfile.getCurrentUom().getFirmCity() != null && !myProfile.getCurrentUom().getFirmCity().equals("")) {
                String firmCity = myProfile.getCurrentUom().getFirmCity();
                message = message + firmCity + ", ";
            }
            if (myProfile.getCurrentUom().getFirmState() != null && !myProfile.getCurrentUom().getFirmState().equals("")) {
                String firmState = myProfile.getCurrentUom().getFirmState();
                message = message + firmState + ", ";
            }
            if (myProfile.getCurrentUom().getFirmZip() != null && !myProfile.getCurrentUom().getFirmZip().equals("")) {
                String firmZip = myProfile.getCurrentUom().getFirmZip();
                message = message + firmZip + ", ";
            }
            if (myProfile.getCurrentUom().getFirmCountry() != null && !myProfile.getCurrentUom().getFirmCountry().equals("")) {
                String firmCountry = myProfile.getCurrentUom().getFirmCountry();
                message = message + firmCountry + "\n";
            }
        }
        return message;
    }
    /**
     * Builds a list of stock movement records (InvoiceHeader) for the cart items.
     * @param isEdit indicates if this movement is for an edited order.
     */
    private ArrayList<InvoiceHeader> buildStockMovements(Boolean isEdit) {
        // One movement per matching stock row. For a new order: warehouse holds the order ID, type
        // the code, reference the name, invoice number the current date-time, remarks the new
        // balance, and customer name the signed change. Stock 20 plus 5 gives remarks "25.0" and
        // "+5.0", with payment mode "Stock In".
        ArrayList<InvoiceHeader> movementList = new ArrayList<>();   // List to store stock movement records
        ArrayList<CatalogNode> oldItems = new ArrayList<>();         // Holds old order items for edit case
        InvoiceHeader movement;                                      // Movement record to be created
        try {
            // Get current cart items
            JSONArray cartItem = cartStore.getPurchaseCartItems();
            for (int i = 0; i < cartItem.length(); i++) {
                // Create a new movement record for each item
                movement = new InvoiceHeader();
                JSONObject jsonObject = cartItem.getJSONObject(i);
                String code = jsonObject.getString("product_code");
                String name = jsonObject.getString("product_ShortName");
                String quantity = jsonObject.getString("product_qty");
                // Clean up quantity string (remove commas if present)
                if (quantity.contains(",")) {
                    quantity = quantity.replace(",", "");
                }
                // Convert quantity to numeric value
                Double purchaseQuantity = Double.parseDouble(quantity);
                // If editing, fetch old items for comparison
                if (isEdit) {
                    // When editing, the old order items are read again for each cart entry.
                    oldItems = purchaseOrderStore.getPurchaseOrderItems(orderPrefix,seriesNumber);
                }
                // Loop through stockItems to find matching product
                for (int y = 0; y < stockItems.size(); y++) {
                    InvoiceItem stockItem = stockItems.get(y);
                    // If product code & name match with current stock item
                    if (stockItem.getNote().equals(code) && stockItem.getProductName().equals(name)) {
                        if (isEdit) {
                            // Compare with old items only if stockMode is 'stock_added'
                            if (stockMode.equals("stock_added")) {
                                // Editing where stock was already added records only the change.
                                // Quantity 8 over old 5 gives "+3.0" and "Stock In"; equal
                                // quantities add nothing. 3 under 5 gives "-2.0" and "Stock out",
                                // with the balance lowered. Products missing from the old order
                                // add the full quantity with status "Product Ordered".
                                for (int a = 0; a < oldItems.size(); a++) {
                                    Double oldQty = oldItems.get(a).getScale();  // Quantity from old order
                                    if (stockItem.getNote().equals(oldItems.get(a).getAlias()) && stockItem.getProductName().equals(oldItems.get(a).getLabel())) {
                                        // Case: Quantity increased in edit mode
                                        if (purchaseQuantity > oldQty) {
                                            Double qtyUpdates = purchaseQuantity  - oldQty;                 // Increase difference
                                            movement.setWarehouse(orderPrefix + seriesNumber);
                                            movement.setType(stockItem.getNote());                  // Product code
                                            movement.setReference(stockItem.getProductName());      // Product name
                                            movement.setInvoiceNumber(appUtils.getCurrentDateTime()); // Date
                                            movement.setStatus("Product Purchased");           // Status
                                            movement.setRemarks(String.valueOf(Double.valueOf(stockItem.getStockQuantity() + qtyUpdates))); // New balance
                                            movement.setCustomerName("+" + qtyUpdates);                    // +diff
                                            movement.setPaymentMode("Stock In");              // Movement in
                                            movementList.add(movement);
                                            break;
                                        }
                                        // Case: Quantity unchanged in edit mode
                                        else if (purchaseQuantity.equals(oldQty)) {
                                            break; // No movement needed
                                        }
                                        // Case: Quantity decreased in edit mode
                                        else {
                                            Double qty_newUpdates = oldQty - purchaseQuantity;              // Decrease difference
                                            movement.setType(stockItem.getNote());
                                            movement.setReference(stockItem.getProductName());
                                            movement.setInvoiceNumber(appUtils.getCurrentDateTime());
                                            movement.setStatus("Product Purchased");
                                            movement.setRemarks(String.valueOf(Double.valueOf(stockItem.getStockQuantity() - qty_newUpdates))); // New balance
                                            movement.setCustomerName("-" + qty_newUpdates);                         // -diff
                                            movement.setPaymentMode("Stock out");                   // Movement out
                                            movementList.add(movement);
                                            break;
                                        }
                                    } else {
                                        // Case: New item added in edit mode (not in old order)
                                        boolean isOld = containsProduct(oldItems, stockItem.getNote(), stockItem.getProductName());
                                        if (!isOld) {
                                            Double newBalance = stockItem.getStockQuantity() + purchaseQuantity; // Add full quantity
                                            movement.setWarehouse(orderPrefix + seriesNumber);
                                            movement.setType(stockItem.getNote());
                                            movement.setReference(stockItem.getProductName());
                                            movement.setInvoiceNumber(appUtils.getCurrentDateTime());
                                            movement.setStatus("Product Ordered");
                                            movement.setRemarks(String.valueOf(newBalance));
                                            movement.setCustomerName("+" + purchaseQuantity);
                                            movement.setPaymentMode("Stock In");
                                            movementList.add(movement);
                                            break;
                                        }
                                    }
                                }
                            } else {
                                // Stock was not added before: add the full quantity
                                movement.setWarehouse(orderPrefix + seriesNumber);
                                // Editing an order whose stock was not added before records the
                                // full quantity as a new purchase.
                                movement.setType(stockItem.getNote());
                                movement.setReference(stockItem.getProductName());
                                movement.setInvoiceNumber(appUtils.getCurrentDateTime());
                                movement.setStatus("Product Purchased");
                                movement.setRemarks(String.valueOf(Double.valueOf(stockItem.getStockQuantity() + purchaseQuantity))); // New stock balance
                                movement.setCustomerName("+" + purchaseQuantity);   // Stock added
                                movement.setPaymentMode("Stock In");
                                movementList.add(movement);
                            }
                        } else {
                            // Case: new order (not edit mode)
                            movement.setWarehouse(orderPrefix + seriesNumber);
                            movement.setType(stockItem.getNote());
                            movement.setReference(stockItem.getProductName());
                            movement.setInvoiceNumber(appUtils.getCurrentDateTime());
                            movement.setStatus("Product Purchased");
                            movement.setRemarks(String.valueOf(Double.valueOf(stockItem.getStockQuantity() + purchaseQuantity))); // New stock balance
                            movement.setCustomerName("+" + purchaseQuantity);   // Stock added
                            movement.setPaymentMode("Stock In");
                            movementList.add(movement);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Handle unexpected errors (like JSON issues or parsing errors)
            e.printStackTrace();
        }
        // Return the final list of stock movement records
        return movementList;
    }

    /**
     * Builds the order item list from the cart items.
     */
    private ArrayList<CatalogNode> buildOrderItems(String prefix, Integer series,Boolean isUpdate) {
        // One CatalogNode per cart entry: label is the name, alias the code, scale the quantity,
        // width the weight, height the volume, rating the rate (0.0 for ""). Keyword holds the
        // amount text, name the unit, extra the prefix, level the series, and hint is
        // "only_primary". An empty or null cart gives an empty list.
        CatalogNode orderItem;
        ArrayList<CatalogNode> orderItemList = new ArrayList<>();
        Log.d("getOrderItemList", "" + orderItemList);
        // Get cart items from preferences
        JSONArray cartItem = cartStore.getPurchaseCartItems();
        if (cartItem == null || cartItem.length() <= 0) {
            return orderItemList; // Empty
        }
        try {
            Double sellingRate = 0.0;  // Default value
            JSONObject jsonObject;
            // Loop through each cart item
            for (int j = 0; j < cartItem.length(); j++) {
                orderItem = new CatalogNode();
                jsonObject = cartItem.getJSONObject(j);
                // Product details from cart
                String product_name = jsonObject.getString("product_ShortName");
                String product_code = jsonObject.getString("product_code");
                String product_amount = jsonObject.getString("product_amount");
                String quantity = jsonObject.getString("product_qty");
                String weight_ = jsonObject.getString("total_weight");
                // Parse quantity and weight
                Double junit = Double.parseDouble(quantity);
                // Quantity is parsed without stripping commas, unlike the stock builders. The try
                // surrounds the loop, so one bad entry ends it and the items built so far are
                // returned.
                Double netWeight = Double.parseDouble(weight_);
                // Rate check
                if (jsonObject.getString("product_rate").equals("")) {
                    sellingRate = 0.0;  // no rate available
                }
                else {
                    String productRate = jsonObject.getString("product_rate");
                    sellingRate = Double.parseDouble(productRate);
                    Log.d("rate", "" + sellingRate);
                }

                // Parse volume
                Double netVolume = Double.parseDouble(jsonObject.getString("total_volume"));

                // Set values into order row
                orderItem.setHeight(netVolume);
                orderItem.setName(jsonObject.getString("unit_of_measurement"));
                orderItem.setKeyword(product_amount);
                orderItem.setLabel(product_name);
                orderItem.setScale(junit);
                orderItem.setWidth(netWeight);
                orderItem.setAlias(product_code);
                orderItem.setRating(sellingRate);
                orderItem.setExtra(prefix);
                orderItem.setLevel(series);
                orderItem.setHint("only_primary");
                // Add row to order item list
                orderItemList.add(orderItem);
            }

        } catch (Exception e) {
            Log.d("JSONException", "" + e);
        }
        return orderItemList;
    }

    /**
     * Builds the purchase order object which will be saved into storage.
     * Contains amount, dates, vendor, broker and order details.
     */
    private MediaItem buildOrderRecord(Boolean isParcel) {
        // Header record: token holds the amount total, comment the trimmed comment, url the vendor
        // price, remark the vendor name, subtitle the settings currency, and region, heading and
        // tag the weight, volume and quantity totals. Extra and position hold the order ID parts,
        // and source and sort the vendor code and row ID.
        MediaItem orderItem;
        VendorSearchableSpinner vendorSpinner = this.vendorSpinner;
        Listing selectedAccount = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
        orderItem = new MediaItem();
        String amount = cartStore.getPurchaseAmountTotal();
        Log.d("amount", "" + amount);
        if (!amount.equals("") || !amount.equals("0")) {
            orderItem.setToken(amount);
        }
        orderItem.setComment(commentEdit.getText().toString().trim());
        if (isParcel) {
            orderItem.setSlug(appUtils.reformatToDefault(orderDate.trim()));
            // Both dates go through reformatToDefault; the key is "" when there is no delivery
            // date. Either isParcel value stores them the same way.
            if (deliveryDate.equals("")) {
                orderItem.setKey("");
            }
            else {
                orderItem.setKey(appUtils.reformatToDefault(deliveryDate));
            }
        }
        else {
            orderItem.setSlug(appUtils.reformatToDefault(orderDate.trim()));
            if (deliveryDate.equals("")) {
                orderItem.setKey("");
            }
            else {
                orderItem.setKey(appUtils.reformatToDefault(deliveryDate));
            }
        }
        orderItem.setUrl(selectedAccount.getPrice());
        orderItem.setRemark(selectedAccount.getName());
        orderItem.setSubtitle(dataGateway.getSettings().getCurrencySymbol());
        orderItem.setRegion(cartStore.getPurchaseWeightTotal());
        orderItem.setHeading(cartStore.getPurchaseVolumeTotal());
        orderItem.setTag(cartStore.getPurchaseQtyTotal());
        orderItem.setStamp(vendorKey);
        orderItem.setExtra(orderPrefix);
        orderItem.setPosition(seriesNumber);
        orderItem.setReason("");
        // Author is "stock_added" whenever stock-on-purchase is on, whatever isParcel is;
        // otherwise it is "stock_not_added".
        if (isParcel && configRecord.isAddStockOnPurchase()) {
            orderItem.setAuthor("stock_added");//stock is added
        }
        else if (configRecord.isAddStockOnPurchase()) {
            orderItem.setAuthor("stock_added");
        }
        else {
            orderItem.setAuthor("stock_not_added");
        }
        if (isParcel) {
            // With isParcel true the hash stays empty; with false it holds the current date-time.
            orderItem.setHash("");
        }
        else {
            orderItem.setHash(appUtils.getCurrentDateTime());
        }
        orderItem.setSource(selectedAccount.getCode());
        orderItem.setSort(selectedAccount.getRowId());
        Spinner spinner1 = this.brokerSpinner;
        Spinner spinner2;
        // A placeholder broker saves "" as file path; any other selection saves its text. brokerId
        // is saved as weight, and stays null if no broker was matched.
        if (spinner1.getItemAtPosition(spinner1.getSelectedItemPosition()) != null && (spinner2 = this.brokerSpinner).getItemAtPosition(spinner2.getSelectedItemPosition()).toString().equals(getActivity().getString(R.string.please_select_broker_name))) {
            orderItem.setFilePath("");
        }
        else {
            Spinner spinner3 = this.brokerSpinner;
            orderItem.setFilePath(spinner3.getItemAtPosition(spinner3.getSelectedItemPosition()).toString());
        }
        orderItem.setWeight(brokerId);
        return orderItem;
    }
    /**
     * Updates the UI row showing total quantity in cart.
     * Handles visibility of qty row based on config.
     */
    private void updateQtyRow(TextView tv, TextView txt, LinearLayout layout, View doubleDivider) {
        if (configRecord.isShowTotalQty()) {
            // Flag on with a quantity: it shows without separators, "1,250" as "1250". Flag on but
            // empty: the views keep their layout state. The divider follows the four flags.
            String totalQty1 = cartStore.getPurchaseQtyTotal();
            if (totalQty1 != null && !totalQty1.equals("")) {
                if (totalQty1.contains(",")) {
                    totalQty1 = totalQty1.replace(",", "");
                }
                layout.setVisibility(View.VISIBLE);
                tv.setVisibility(View.VISIBLE);
                tv.setText(totalQty1);
                txt.setVisibility(View.VISIBLE);
                doubleDivider.setVisibility(View.VISIBLE);
            }
        }
        else{
            tv.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
            txt.setVisibility(View.GONE);
            doubleDivider.setVisibility(View.GONE);
        }
        if (configRecord.isShowTotalQty() || configRecord.isShowTotalWeight() || configRecord.isShowTotalVolume() || configRecord.isShowTotalAmount()) {
            doubleDivider.setVisibility(View.VISIBLE);
        } else {
            doubleDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Checks if the given code and name already exist in the oldItems list.
     */
    private Boolean containsProduct(ArrayList<CatalogNode> oldItems, String note, String productName) {
        // Scans the whole list with no early exit. Matching is exact and case-sensitive, unlike
        // the case-insensitive cart matching.
        Boolean check = false;
        for (int i = 0; i < oldItems.size(); i++) {
            CatalogNode oldItem = oldItems.get(i);
            if (oldItem.getAlias().equals(note) && oldItem.getLabel().equals(productName)) {
                check = true;
            }
        }
        return check;
    }

    private void updateAmountRow(TextView totalAmount, TextView text1, LinearLayout amountLayout, View doubleDivider) {
        // Unlike the weight, volume and quantity rows, this row is hidden when the flag is on but
        // the total is "" or "0".
        if (configRecord.isShowTotalAmount()) {
            String totalAmount1 = cartStore.getPurchaseAmountTotal();
            if (totalAmount1 != null && !totalAmount1.equals("") && !totalAmount1.equals("0")) {
                totalAmount.setVisibility(View.VISIBLE);
                totalAmount.setText(currencySymbol + " " + appUtils.formatAmount(totalAmount1));
                amountLayout.setVisibility(View.VISIBLE);
                text1.setVisibility(View.VISIBLE);
                doubleDivider.setVisibility(View.VISIBLE);
            }else{
                totalAmount.setVisibility(View.GONE);
                amountLayout.setVisibility(View.GONE);
                text1.setVisibility(View.GONE);
                doubleDivider.setVisibility(View.GONE);
            }
        } else {
            totalAmount.setVisibility(View.GONE);
            amountLayout.setVisibility(View.GONE);
            text1.setVisibility(View.GONE);
            doubleDivider.setVisibility(View.GONE);
        }
        if (configRecord.isShowTotalQty() || configRecord.isShowTotalWeight() || configRecord.isShowTotalVolume() || configRecord.isShowTotalAmount()) {
            doubleDivider.setVisibility(View.VISIBLE);
        } else {
            doubleDivider.setVisibility(View.GONE);
        }

    }

    private void updateCommentRow(TextView commentValue, TextView text3, RelativeLayout commentLayout, View commentLine) {

        // A comment of only spaces counts as empty and hides the row; otherwise the trimmed text
        // is shown.
        if (this.commentEdit.getText().toString().trim().equals("")) {
            commentValue.setVisibility(View.GONE);
            commentLine.setVisibility(View.GONE);
            commentLayout.setVisibility(View.GONE);
            text3.setVisibility(View.GONE);
        }
        else {
            commentLine.setVisibility(View.VISIBLE);
            commentLayout.setVisibility(View.VISIBLE);
            commentValue.setVisibility(View.VISIBLE);
            commentValue.setText(this.commentEdit.getText().toString().trim());
            text3.setVisibility(View.VISIBLE);
        }
    }

}
