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
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.app.Dialog;
import android.app.SearchManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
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

import catalog.app.core.module.cart.repository.CartRepository;
import catalog.app.core.module.config.model.entity.Currency;
import catalog.app.core.module.config.repository.ConfigRepository;
import catalog.app.core.module.customer.main.model.Customer;
import catalog.app.core.module.customer.main.model.CustomerAddress;
import catalog.app.core.module.order.data.local.OrderCartStore;
import app.catalog.model.Product;
import catalog.app.core.module.product.main.service.ProductService;
import catalog.app.core.module.salesorder.main.model.entity.OrderAddress;
import catalog.app.core.module.salesorder.main.model.entity.SalesOrder;
import catalog.app.core.module.salesorder.main.repository.SalesOrderRepository;
import app.catalog.adapter3.SalesOrderAdapter;
import catalog.app.core.module.settings.model.entity.DisplaySettings;
import catalog.app.core.module.settings.repository.SettingsRepository;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elveren.advance_product_catalog.Core.Customer.View.Fragment.CustomerSearchableSpinner;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AnimationUtil;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CurrencyManager;
import com.elveren.advance_product_catalog.Core.Util.DateFormats;
import com.elveren.advance_product_catalog.R;

import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the listener interfaces itself; setClickListeners and configureSearchView pass this
 * fragment as the listener, so one handler per interface serves many views and must tell them
 * apart by source.
 */
public class SalesOrderFragment extends Fragment implements SearchView.OnQueryTextListener, SearchView.OnCloseListener, View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Tracks whether the options menu is expanded; toggleOptionMenu branches on it and flips it at
     * the end, so it must be non-null before the first toggle because the boxed Boolean is unboxed
     * in that test.
     */
    Boolean cancelRequested;
    SwitchCompat showProductsSwitch, showQtySwitch, showAmountSwitch, autoPriceSwitch, categorySwitch, showUnitOfMeasureSwitch, individualAmountSwitch, showWeightSwitch, salesOrderIdSwitch;
    RelativeLayout headerLayout, customerNameLayout;
    EditText commentField;
    FloatingActionButton editProductButton;
    FloatingActionButton removeProductButton, clearProductsButton, saveOrderButton, cancelOrderButton, shareOrderButton, printOrderButton, addProductButton;
    Animation showAnimation, hideAnimation, rotateOpenAnimation, rotateCloseAnimation;
    public RelativeLayout productLayout;
    CoordinatorLayout coordinatorLayout;
    /**
     * initDateField stores the current year in itemCount, the zero-based Calendar month in
     * dateMonth and the day of month in dateDay, so 5 March gives dateMonth 2 and dateDay 5.
     */
    int itemCount, dateMonth, dateDay;
    String orderDate;
    /**
     * Starts empty; shareOrderText adds a delivery date line only when this is non-empty.
     */
    String deliveryDate = "";
    private String dispatchNote;
    SalesOrderAdapter productAdapter;
    private SimpleDateFormat dateFormat;
    AppUtils formatter;
    TextView customerDetailText, customerNameText;
    private TextView deliveryDateText;
    /**
     * Static so the static updateOrderSummary can write the totals; they are shared by every
     * instance and must be assigned before that method runs, since it dereferences them directly.
     */
    public static TextView orderDateText, totalQtyText, totalAmountText;
    public static LinearLayout detailsLayout, detailsLayout2;
    private CustomerSearchableSpinner customerSpinner;
    /**
     * Stays null until applyDisplaySettings loads the current session; applyPurchaseIdSetting and
     * shareOrderText read it without reloading.
     */
    DisplaySettings configRecord = null;
    private ConfigRepository companyProfile;
    /**
     * Together with orderPrefix, forms the key for the stored order lookup and the shared order
     * id, written as prefix then number, so prefix SO and number 12 give SO12.
     */
    private Integer orderNumber;
    private String address, billingText;
    private View headerView, footerView;
    private String currencySymbol;
    OrderCartStore orderTotals;
    private String paymentText;
    private String paymentPrefix;
    private String productQtyText;
    private SalesOrder salesOrder;
    private Customer selectedCustomer;
    private String currencyCode;
    private String customerShippingAddress;
    private String orderPrefix;
    private BluetoothAdapter bluetoothAdapter;
    public OutputStream printStream;
    private ImageButton backButton;
    private CurrencyManager currencyManager;
    public static View summaryView;
    private SalesOrderRepository draftManager;
    private CustomerAddress billingAddress, shippingAddress;
    private LinearLayout customerLayout, dateLayout, addressLayout, remarksLayout, amountLayout, amountLayout2, deliveryDateLayout2;
    private LinearLayout printLayout;
    private Button saveButton, cancelButton, clearButton, printButton;
    public ImageView backImage, logoImage;
    private SearchView searchView;
    private CartRepository cartRepository;
    private ProductService itemService;
    /**
     * Static strings shared by all instances; resetProductFilter sets all three back to empty.
     */
    public static String billingAddressText = "", lastProductQty = "", pendingProductSku = "";
    private SettingsRepository settingsStore;
    /**
     * Static code compared with product codes in selectProductByCode; its value survives between
     * fragment instances until something overwrites it.
     */
    public static String scannedProductCode;

    /**
     * Updates the action bar title and back navigation for this screen.
     */
    private void setupActionBar() {
        // Depends on the static MainActivity.instance being set; the returned bar object receives
        // four calls in this order, the last one getting the localized form title.
        androidx.appcompat.app.a_2 actionBar = MainActivity.instance.d();
        actionBar.e(false);
        actionBar.d(true);
        actionBar.g(true);
        actionBar.a(getString(R.string.sales_order_form));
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
        if (billingAddress.getAddressLine1() != null && !billingAddress.getAddressLine1().trim().equals("")) {
            address = billingAddress.getAddressLine1();
        }
        if (billingAddress.getAddressLine2() != null && !billingAddress.getAddressLine2().trim().equals("")) {
            if (address.trim().equals(""))
                address = billingAddress.getAddressLine2();
            else
                address = address + "\n" + billingAddress.getAddressLine2();
        }
        if (billingAddress.getCity() != null && !billingAddress.getCity().trim().equals("")) {
            if (address.trim().equals(""))
                address = billingAddress.getCity();
            else
                address = address + "\n" + billingAddress.getCity();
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
        if (shippingAddress.getAddressLine1() != null && !shippingAddress.getAddressLine1().trim().equals("")) {
            billingText = shippingAddress.getAddressLine1();
        }
        if (shippingAddress.getAddressLine2() != null && !shippingAddress.getAddressLine2().trim().equals("")) {
            if (billingText.trim().equals(""))
                billingText = shippingAddress.getAddressLine2();
            else
                billingText = billingText + "\n" + shippingAddress.getAddressLine2();
        }
        if (shippingAddress.getCity() != null && !shippingAddress.getCity().trim().equals("")) {
            if (billingText.trim().equals(""))
                billingText = shippingAddress.getCity();
            else
                billingText = billingText + "\n" + shippingAddress.getCity();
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
        salesOrder = new SalesOrder();
        currencyCode = "";
        customerShippingAddress = "";
        // These empty defaults reach showAddresses whenever the stored order has no entry of a
        // given type.
        OrderAddress addressBilling = new OrderAddress();
        OrderAddress addressShipping = new OrderAddress();
        // When nothing is stored under this prefix and number, salesOrder stays new and the check
        // below decides whether any addresses render.
        if (draftManager.getOrderDetails(orderPrefix, orderNumber) != null)
            salesOrder.setOrderDetails(draftManager.getOrderDetails(orderPrefix, orderNumber));

        // showAddresses runs only when at least one address exists; with a null or empty list the
        // address views are left as they were.
        if (salesOrder.getAddresses() != null && salesOrder.getAddresses().size() > 0) {
            for (int i = 0; i < salesOrder.getAddresses().size(); i++) {
                // Entries are matched on their type string; a later entry of the same type
                // replaces an earlier one, a billingShippingSame entry fills both sides, and any
                // other type is skipped.
                switch (((OrderAddress) salesOrder.getAddresses().get(i)).getAddressType()) {
                    case "billing":
                        addressBilling = (OrderAddress) salesOrder.getAddresses().get(i);
                        break;
                    case "shipping":
                        addressShipping = (OrderAddress) salesOrder.getAddresses().get(i);
                        break;
                    case "billingShippingSame":
                        addressBilling = (OrderAddress) salesOrder.getAddresses().get(i);
                        addressShipping = (OrderAddress) salesOrder.getAddresses().get(i);
                        break;
                }
            }
            showAddresses(addressBilling, addressShipping);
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
        printLayout.setOnClickListener(this);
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
        // The shown date is formatted from a new Date with DateFormats.DATE_FORMAT rather than
        // from the calendar; dispatchNote and orderDate then hold the same string.
        dateFormat = new SimpleDateFormat(DateFormats.DATE_FORMAT);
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
        customerNameLayout.setVisibility(View.GONE);
        customerSpinner.setVisibility(View.VISIBLE);
        customerNameText.setVisibility(View.GONE);
        customerDetailText.setVisibility(View.GONE);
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
        Currency currency = configRepository.getSettings();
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
        while (i < productAdapter.filteredProducts.size()) {
            Log.d("adapter.filtered", "" + productAdapter.filteredProducts.size());
            Product product = productAdapter.filteredProducts.get(i);

            if (product.getProductCode().equals(scannedProductCode)) {

                Log.d("getProductCode", "" + product.getProductCode());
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
        // An empty firm code skips the firm details under both the order id flag and the firm
        // details flag.
        String firmCode = companyProfile.getCurrentUom().getCode();

        CustomerSearchableSpinner spinner = customerSpinner;
        // The customer selected in the spinner is read here and used for the name line and for
        // buildItemName.
        selectedCustomer = (Customer) spinner.getItemAtPosition(spinner.getSelectedItemPosition());

        String title = getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderNumber;

        // With the id flag on and a firm code, the title goes through appendFirmDetails and then
        // gets a blank line and the id line; without a code it is just the id line; with the flag
        // off it starts as a single newline.
        if (configRecord.isShowSalesOrderId()) {
            if (!firmCode.equals("")) {
                title = appendFirmDetails(title);
                title = title + "\n";
                title = title + "\n" + getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderNumber + "\n";
            } else {
                title = getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderNumber + "\n";
            }

        } else {
            title = "\n";
        }
        // This check is separate from the id block, so with both flags on and a firm code,
        // appendFirmDetails runs a second time on the title.
        if (configRecord.isShowFirmDetails()) {
            if (!firmCode.equals("")) {
                title = appendFirmDetails(title);
            }
        }
        // The order date goes through convertToDisplayDate while deliveryDate is inserted as
        // stored; the customer name ends the header with no trailing newline.
        if (!deliveryDate.equals("")) {
            title = title + getActivity().getString(R.string.order_date_export_collon) + " " + formatter.convertToDisplayDate(orderDate) + "\n";
            title = title + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + " \n";
            title = title + getActivity().getString(R.string.customer_field) + " " + selectedCustomer.getName();
        } else {
            title = title + getActivity().getString(R.string.order_date_export_collon) + " " + formatter.convertToDisplayDate(orderDate) + "\n";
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
                share_message = share_message + currencySymbol + " " + formatter.formatPrice(totalAmount);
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
        Currency currencly = companyProfile.getSettings();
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
}
