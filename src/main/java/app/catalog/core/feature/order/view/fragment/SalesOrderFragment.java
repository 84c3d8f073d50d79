/*
 * Drives the sales order screen. It reads order and customer details from the fragment arguments,
 * lets the user pick a customer and a delivery date, and on submit asks for confirmation before
 * sending a plain-text order summary through a share intent. initServices has to run before
 * loadArguments, the date picker and the submit path, because they all use the helpers it creates.
 * The delivery date and the flags saveAsNew and customerChanged live in static OrderState fields,
 * and several views are static fields here, so they outlive a single fragment instance. On
 * confirmation, shareOrder builds the text from firm details, dates, customer addresses, cart
 * lines from CartPreferences, totals and the comment.
 */
package app.catalog.core.feature.order.view.fragment;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import app.catalog.base.modules.customers.data.model.entity.record.Customer;
import app.catalog.core.feature.customer.model.entity.CustomerAddress;
import app.catalog.core.feature.customer.repository.CustomerRepository;
import app.cart.storage.CartPreferences;
import app.catalog.core.feature.preference.data.store.SettingsManager;
import app.catalog.model3.ProductItem;
import app.catalog.core.feature.product.model.helper.FormatHelper;
import catalog.app.main.feature.product.data.stock.model.entity.StockItem;
import app.catalog.model.Product;
import app.catalog.model3.MediaItem;
import app.data.DataGateway;
import app.data.product.CatalogEntry;
import app.data.repository.OrderRepository;
import app.catalog.core.feature.settings.firm.FirmSettings;
import app.catalog.core.feature.settings.language.manager.LanguageManager;
import com.elveren.advance_product_catalog.Core.Customer.View.Fragment.CustomerSearchableSpinner;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.OrderState;
import com.elveren.advance_product_catalog.Core.Util.AppSettings;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.DialogHelper;
import com.elveren.advance_product_catalog.R;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class SalesOrderFragment extends Fragment implements View.OnClickListener, Serializable, AdapterView.OnItemSelectedListener {


    /**
     * Static, so it is shared across instances. hideLayouts hides it once the confirmation dialog
     * is answered.
     */
    public static LinearLayout printLayout;

    Spinner statusSpinner;

    /**
     * actionButton2 is the clear-delivery-date button. It is shown after a date is picked and
     * hidden when the date is cleared.
     */
    ImageButton actionButton, actionButton2;

    private Customer selectedCustomer;

    private CustomerRepository addressRepository;

    private SettingsManager settings2 = null;

    CartPreferences orderStore;

    private FormatHelper formatter;

    private DialogHelper alertHelper;

    AppUtils formatter2;

    EditText searchInput;

    /**
     * Holds the "flag" argument. "update" together with isNewOrder false marks editing an existing
     * order. It starts as an empty string so the equals checks in onClick and showSaveConfirmation
     * never meet null.
     */
    private String action = "";

    TextView deliveryDateText;

    /**
     * loadAddresses fills these two fields and appendAddresses2 reads them. Each is empty when the
     * customer has no address of that kind.
     */
    private String billingAddress2, shippingAddress;

    private String customerName, customerCode;

    /**
     * Set from the "customer_id" argument and overwritten by onItemSelected with the spinner row's
     * stock value. shareOrder reloads the customer by this id.
     */
    private int customerId;

    private String comment;

    private String commType;

    Button saveButton;

    private String pendingText, currencySymbol;

    NestedScrollView scrollView;

    private MediaItem addressBook;

    private Bundle arguments;

    /**
     * Static labels that loadArguments switches between save and update wording.
     */
    static TextView billingLabel, printLabel, headerText;

    /**
     * orderNumber actually holds the "contact_no" argument, and buildOrderRequest passes it to
     * setRef.
     */
    private String customerEmail, orderNumber, city;

    private String customerType;

    private ArrayList<ProductItem> selectedProducts;

    ArrayList<ProductItem> productItems;

    private ArrayList<StockItem> cartItems;

    private String stockMode;

    /**
     * Read as dd/MM/yyyy by isDateValid, so a picked delivery date is compared against it in that
     * format.
     */
    private String orderDate;

    private View rootView2;

    public CustomerSearchableSpinner customerSpinner;

    AppSettings appSettings;


    private String orderPrefix;



    private Integer orderId;

    /**
     * Stays true unless the "isNewOrder" argument says otherwise. It decides, together with
     * action, whether the screen saves or updates.
     */
    private Boolean isNewOrder = true;

    private Integer draftId;

    private Integer customerIdValue;

    private String alternateContactNo;

    private LanguageManager languageManager;

    private FirmSettings settings;

    private OrderRepository orderRepository;

    private String noteText;

    LinearLayout additionalFieldsLayout;
    /**
     * Year, zero-based month and day that the date picker opens on. A zero year means no date has
     * been picked yet, so showDeliveryDatePicker substitutes today.
     */
    int cartIndex, deliveryMonth, rowCount;

    // Calendar function
    private void showDeliveryDatePicker() {
        // The initial year, month and day come from the fields cartIndex, deliveryMonth and
        // rowCount; until a date has been picked they are set to today.
        if (cartIndex == 0) {
            Calendar calendar = Calendar.getInstance();
            cartIndex = calendar.get(Calendar.YEAR);
            deliveryMonth = calendar.get(Calendar.MONTH);
            rowCount = calendar.get(Calendar.DAY_OF_MONTH);
        }
        // The listener's parameters shadow the fields cartIndex and rowCount, which is why the
        // year is stored back through SalesOrderFragment.this.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int cartIndex, int monthOfYear, int row) {
                // Both date formats build day/month/year, the order isDateValid and
                // convertToDisplayDate read.
                if (settings2.getTextH().equals(getActivity().getString(R.string.datetime_1))) {
                    // The +1 turns the zero-based month into a calendar month: row 5 and
                    // monthOfYear 2 give "5/3/" followed by the year.
                    String date = row + "/" + (monthOfYear + 1) + "/" + cartIndex;
                    if (isDateValid(date)) {
                        actionButton2.setVisibility(View.VISIBLE);
                        deliveryDateText.setText(formatter2.convertToDisplayDate(date));
                        // The display text is kept both in cart preferences and in OrderState, so
                        // loadArguments and shareOrder can read it again after the dialog closes.
                        orderStore.saveValue(deliveryDateText.getText().toString(), "std_order_delivery_date");
                        OrderState.deliveryDate = deliveryDateText.getText().toString();
                    } else {
                        actionButton2.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), R.string.delivery_date_msg, Toast.LENGTH_LONG).show();
                    }
                } else {
                    String date = row + "/" + (monthOfYear + 1) + "/" + cartIndex;
                    if (isDateValid(date)) {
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
                // จำวันที่เลือกไว้ใช้เปิด dialog ครั้งถัดไป
                SalesOrderFragment.this.cartIndex = cartIndex;
                deliveryMonth = monthOfYear;
                rowCount = row;
            }
        }, cartIndex, deliveryMonth, rowCount);
        //displaying the dialog
        datePickerDialog.show();
    }

    private void loadArguments()
    {
        // Any failure here is only printed, for example a null customer from getCustomer, and the
        // remaining label and text setup is then skipped.
        try {
            if (getArguments() != null) {
                arguments = getArguments();
                // Order fields are read only when "flag" is present. Without it the fields keep
                // their defaults and only the label logic below runs.
                if (arguments.containsKey("flag")) {
                    action = arguments.getString("flag");
                    isNewOrder = arguments.getBoolean("isNewOrder");
                    // Bundle.getInt returns 0 for a missing key, so an order without "order_id_no"
                    // gets id 0.
                    orderId = arguments.getInt("order_id_no");
                    if(arguments.containsKey("draft_id")) {
                        draftId=arguments.getInt("draft_id");
                    }
                    orderPrefix = arguments.getString("order_id_series");
                    customerName = arguments.getString("customerName");
                    customerCode = arguments.getString("customerCode");
                    customerId = arguments.getInt("customer_id");
                    // Needs addressRepository from initServices. The customer's addresses are
                    // attached here so later address text is available without another lookup.
                    selectedCustomer = addressRepository.getCustomer(customerId);
                    customerType = selectedCustomer.getNote();
                    customerIdValue = selectedCustomer.getId();
                    ArrayList<CustomerAddress> addresses = addressRepository.loadAddresses(customerCode);
                    selectedCustomer.setAttributes(addresses);
                    comment = arguments.getString("comment");
                    currencySymbol = arguments.getString("currencySymbol");
                    orderDate = arguments.getString("orderDate");
                    city = arguments.getString("city");
                    orderNumber = arguments.getString("contact_no");
                    customerEmail = arguments.getString("email_id");
                    stockMode = arguments.getString("order_stock_status");
                    commType = arguments.getString("comm_type");
                    // These casts are unchecked: the bundle values are trusted to be lists of the
                    // stated element types.
                    cartItems = (ArrayList<StockItem>) arguments.getSerializable("stock_list");
                    productItems = (ArrayList<ProductItem>) arguments.getSerializable("product_list");
                    alternateContactNo = arguments.getString("alternate_contact_no");
                }

                OrderState.refreshTotals();

                // The spinner selection is restored only when a customer name came in, using the
                // code and id read above.
                if (customerName != null && !customerName.equals("")) {
                    selectCustomer(customerCode, customerId, customerName);
                }

                //หมายเหตุ
                if (comment != null && !comment.equals("")) {
                    searchInput.setText(comment);
                }

                //วันส่งสินค้า
                if (!OrderState.deliveryDate.equals("")) {
                    deliveryDateText.setText(OrderState.deliveryDate);
                }

                // && binds tighter than ||, so this reads as (action is non-empty and not
                // "update") or not a new order. For example, action "" with isNewOrder false takes
                // the update branch, while action "update" with isNewOrder true falls to the save
                // labels.
                if (!action.equals("") && !action.equals("update") || !isNewOrder)
                {
                    // When OrderState.saveAsNew is set, an existing order is shown with save
                    // wording instead of update wording.
                    if (OrderState.saveAsNew)
                    {
                        saveButton.setText(getActivity().getString(R.string.save_rate));
                        billingLabel.setText(getActivity().getString(R.string.save_rate));
                        printLabel.setText(getActivity().getString(R.string.print_and_save));
                    } else {

                        // Only the update branch changes headerText. The save branches leave it as
                        // it was.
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
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The argument is passed through to showSaveConfirmation, which does not read it. The dialog
     * alone decides what happens next.
     */
    private void confirmSaveOrder(final String orderInfo) {

        showSaveConfirmation(orderInfo);
    }

    /**
     * Chooses a font file by language code: "bn" and "hi" map to FreeSans, "ko" to NotoSansCJK,
     * and every other code falls back to arial.
     */
    private String getFontAssetPath() { String fontAssetPath;
        String selectedBase = languageManager.getLanguage();
        Log.d("selected",""+ selectedBase);

        // ฟอนต์สำหรับภาษาเบงกาลีและฮินดี
        if(selectedBase.equals("bn")||(selectedBase.equals("hi"))){
            fontAssetPath = "assets/FreeSans.ttf";}
        else if (selectedBase.equals("ko")){
            fontAssetPath = "assets/NotoSansCJKsc-Regular.otf";
        }
        else{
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
        // Order and delivery dates are converted from display format with reformatToDefault before
        // being stored.
        cartItem.setSlug(formatter2.reformatToDefault(orderDate));
        cartItem.setSubtitle(currencySymbol);
        cartItem.setRegion(orderStore.getCartWeightTotal());
        cartItem.setTitle(orderStore.getCartVolumeTotal());
        cartItem.setSummary("manual");
        cartItem.setContent(orderPrefix);
        cartItem.setIndex(orderId);
        // An empty delivery date is stored as an empty key rather than being passed to
        // reformatToDefault.
        if (OrderState.deliveryDate.equals("")) {
            cartItem.setKey("");
        } else {
            cartItem.setKey(formatter2.reformatToDefault(OrderState.deliveryDate));
        }
        cartItem.setReason("");
        // Stock is marked for deduction only when stock handling and deduct-on-order are both
        // enabled.
        if (settings2.isStockEnabled() && settings2.isDeductStockOnOrder()) {
            cartItem.setAuthor("stock_deduct");
        } else {
            cartItem.setAuthor("stock_not_deduct");
        }
        // An empty cart amount total becomes "0", so the amount field is never blank.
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

        // The commission total is used only when commission is enabled, and an empty total also
        // becomes "0".
        if (settings2.isCommissionEnabled()) {
            cartItem.setAlias(String.valueOf((orderStore.getCartCommissionTotal().equals("")) ? "0" : orderStore.getCartCommissionTotal()));
        } else {
            cartItem.setAlias("0");
        }
        return cartItem;
    }

    private String appendAddresses2( String orderInfo)
    {
        // Addresses are rebuilt from selectedCustomer on every call, so callers must set
        // selectedCustomer first, as resolveDisplayValue does.
        loadAddresses();
        // Blank addresses add nothing. With only a shipping address, just the shipping line is
        // appended, each line starting on a new line.
        if (!billingAddress2.trim().equals("")) {
            orderInfo = orderInfo + "\n" + getActivity().getString(R.string.billing_address_order_detail) + " " + billingAddress2;
        }

        if (!shippingAddress.trim().equals("")) {
            orderInfo = orderInfo + "\n" + getActivity().getString(R.string.shipping_address_order_detail) + " " + shippingAddress;
        }
        return orderInfo;
    }

    private void showSaveConfirmation(final String orderInfo) {

        String saveConfirmationText =  getActivity().getString(R.string.Confirmation_msg);

        // Only an update of an existing order gets the update wording. Every other case gets the
        // generic confirmation text.
        if(action.equals("update") && isNewOrder == false)
        {
            saveConfirmationText =  getActivity().getString(R.string.Confirmation_order_update);
        }

        // An empty cart shows a toast and no dialog, so nothing is shared.
        if (orderStore.getCartCount() > 0) {
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                    .setTitle(getActivity().getString(R.string.Confirmation))
                    .setMessage(saveConfirmationText)

                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Sharing comes before hiding the print layout. The "no" button hides
                            // it without sharing.
                            shareOrder();
                            dialog.dismiss();
                            hideLayouts();
                        }
                    })
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            hideLayouts();
                        }
                    })
                    .create();
            // With cancelling disabled, the dialog can only close through yes or no, so
            // hideLayouts always runs when it closes.
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.please_add_product), Toast.LENGTH_SHORT).show();
        }


    }

    private void confirmUpdateOrder(String orderInfo) {
        showSaveConfirmation(orderInfo);
    }

    private void initServices() {
        // Creates the helpers that later methods rely on. Each one gets the activity as its
        // context, so this must run while the fragment is attached.
        selectedProducts = new ArrayList<ProductItem>();
        orderStore = new CartPreferences(getActivity());
        appSettings = new AppSettings(getActivity());
        settings2 = new SettingsManager();
        formatter2 = new AppUtils(getActivity());
        new OrderState();
        selectedCustomer = new Customer();
        addressRepository = new CustomerRepository(getActivity());
        addressBook = new MediaItem();
        orderRepository = new OrderRepository(getActivity());
        alertHelper = new DialogHelper(getActivity());
        formatter = new FormatHelper(getActivity());
        languageManager = new LanguageManager(getActivity());
    }

    private void shareOrder() {
        String printText;
        // The firm name decides whether the firm block is included, even when the firm-details
        // setting is on.
        String settingValue = new DataGateway(getActivity()).getCurrentUom().getFirmName();

        // The customer is reloaded by id so the text reflects the latest spinner choice rather
        // than the one loaded from the arguments.
        selectedCustomer = addressRepository.getCustomer(customerId);

        // เลขที่ใบสั่งซื้อ และข้อมูลบริษัท
        if(settings2.isShowPurchaseId()) {
            if(settings2.isShowFirmDetails()) {
                if(!settingValue.equals("")){
                    printText = appendFirmInfo("");
                    printText = printText +
                            getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId + "\n";
                }else {
                    printText = getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId + "\n";
                }
            }else {
                printText = getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId + "\n";
            }
        }else {
            if (settings2.isShowFirmDetails()) {
                if (!settingValue.equals("")) {
                     printText = "\n" + appendFirmInfo("");

                } else {
                     printText = "";
                }
            } else {
                printText = "";
            }
        }

        // วันที่สั่ง วันส่งสินค้า (ถ้ามี) และชื่อลูกค้า
        if (!OrderState.deliveryDate.equals("")) {
            printText =
                    printText + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n" +
                            getActivity().getString(R.string.delivery_date_collon) + " " + OrderState.deliveryDate + "\n"
                            + getActivity().getString(R.string.customer_field) + " " + selectedCustomer.getName();
        } else {
            printText = printText + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n"
                    + getActivity().getString(R.string.customer_field) + " " + selectedCustomer.getName();
        }

        // Appends billing and shipping lines for the customer, reloading the addresses when the
        // order is new or the customer changed.
        printText = resolveDisplayValue(printText, selectedCustomer);

        // รายการสินค้าในตะกร้า
        JSONArray order_items_arr = orderStore.getCartItems();

        if (order_items_arr.length() > 0) {
            printText = printText + "\n" + getActivity().getString(R.string.order_products);
            // Each cart entry adds one line built from its product_ShortName, product_qty and,
            // when units are shown, unit_of_measurement.
            for (int i = 0; i < order_items_arr.length(); i++) {
                JSONObject orderItem = null;
                // A malformed entry or an unparsable rate is logged and skipped, and the remaining
                // items still appear.
                try {
                    orderItem = order_items_arr.getJSONObject(i);
                    String productQty = orderItem.getString("product_qty");
                    String productName = orderItem.getString("product_ShortName");
                    String unit = "";
                    if (settings2.isShowUnit()) {
                        unit = orderItem.getString("unit_of_measurement");
                    }
                    // An item with no rate prints as name-qtyunit, for example "Pen-3pcs", with no
                    // price part.
                    if (orderItem.getString("product_rate").equals("")) {
                        printText = printText + "\n" + productName + "-" + productQty + unit;
                    } else {
                        String price = orderItem.getString("product_rate");
                        String product_total_amount = orderItem.getString("product_amount");
                        // convert from String to Double.
                        double valueDouble = Double.parseDouble(price);
                        //2 decimal format
                        DecimalFormat df = new DecimalFormat("0.00");
                        //the format method takes double as an argument.(formatted to 2 decimal places)
                        price = df.format(valueDouble);
                        if (settings2.isShowLineAmount()) {
                            printText = printText + "\n" + productName + "-" + productQty + unit
                                    + "@" + price
                                    + "=" + currencySymbol + " " + product_total_amount;
                        } else {
                            printText = printText + "\n" + productName + "-" + productQty + unit
                                    + "@" + price;
                        }
                    }


                } catch (Exception e) {
                    Log.d("JSONException", "" + e);
                }
            }
        }

        // ยอดรวม
        if (settings2.isShowTotalAmount()) {
            String totalAmount = orderStore.getCartAmountTotal();
            // A missing, empty or "0" total is left out, as are weight and volume below. Quantity
            // is left out only when missing or empty.
            if (totalAmount != null && !totalAmount.equals("") && !totalAmount.equals("0")) {
                printText = printText + "\n" + getActivity().getString(R.string.total_amount) + " " + currencySymbol + " " + formatter2.formatPrice(totalAmount);
            }
        }

        // จำนวนรวม
        if (settings2.isShowTotalQty()) {
            String totalQty = orderStore.getCartQtyTotal();
            if (totalQty != null && !totalQty.equals("")) {
                printText = printText + "\n" + getActivity().getString(R.string.total_qty) + " " + totalQty;
            }
        }

        // รวมน้ำหนัก/ปริมาตร
        if (settings2.isShowTotalWeight()) {
            String totalWeight = orderStore.getCartWeightTotal();
            if (totalWeight != null && !totalWeight.equals("") && !totalWeight.equals("0")) {
                printText = printText + "\n" + getActivity().getString(R.string.total_weight) + " " + totalWeight + "Kg";
            }
        } else {
            Log.d("TotalWeight", "" + settings2.isShowTotalWeight());
        }

        if (settings2.isShowTotalVolume()) {
            String totalVolume = orderStore.getCartVolumeTotal();
            if (totalVolume != null && !totalVolume.equals("") && !totalVolume.equals("0")) {
                printText = printText + "\n" + getActivity().getString(R.string.total_volume) + " " + totalVolume + "Ltr";
            }
        }

        // สำหรับหมายเหตุ
        if (!searchInput.getText().toString().equals("")) {
            String comment = searchInput.getText().toString().trim();
            printText = printText + "\n" + getActivity().getString(R.string.comment) + " " + comment;
        }

        // Hands the finished text to any app that accepts plain text. The result arrives at
        // MainActivity under request code 1.
        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setType("text/plain");
        //add share text
        intent.putExtra(Intent.EXTRA_TEXT, printText);

        // Started through the static MainActivity.instance, so that activity must exist when the
        // user confirms.
        MainActivity.instance.startActivityForResult(intent, 1);
    }

    /**
     * Returns false when the picked delivery date lies before the order date; both are read as
     * dd/MM/yyyy, and an unreadable date is let through.
     */
    private Boolean isDateValid(String date) {
        try {
            // A date equal to the order date passes, because before() is false for equal dates.
            // "4/3/<year>" against an order date of "5/3/<year>" returns false.
            return !new SimpleDateFormat("dd/MM/yyyy").parse(date).before(new SimpleDateFormat("dd/MM/yyyy").parse(orderDate));
        } catch (ParseException ex) {
            ex.printStackTrace();
            return true;
        }
    }

    /** Selects the customer in the spinner; its rows carry the customer code in brand. */
    private void selectCustomer(String code, int id, String name) {
        // The spinner rows are Product objects, so the customer is wrapped in one to be selected.
        Product customer = new Product();
        customer.setName(name);
        customer.setId(id);
        customer.setBrand(code);
        customerSpinner.setSelectedCustomer(customer);
    }

    /**
     * Fills billingAddress2 and shippingAddress from the selected customer's addresses; a
     * "billingShippingSame" address fills both. Parts are joined with " , ", blank ones skipped.
     */
    private void loadAddresses() {
        billingAddress2 = "";
        shippingAddress = "";
        if (selectedCustomer == null || selectedCustomer.getAttributes() == null) {
            return;
        }
        // If several addresses share a type, the last one in the list wins.
        for (CustomerAddress address : selectedCustomer.getAttributes()) {
            String text = "";
            for (String part : new String[]{address.getAddressLine1(), address.getCity(), address.getAddressLine2(), address.getState(), address.getCountry()}) {
                if (part != null && !part.trim().equals("")) {
                    // Parts "A", a blank part and "B" give "A , B": the blank part is skipped and
                    // the separator appears only between kept parts.
                    text = text.equals("") ? part : text + " , " + part;
                }
            }
            if ("billing".equals(address.getType()) || "billingShippingSame".equals(address.getType())) {
                billingAddress2 = text;
            }
            if ("shipping".equals(address.getType()) || "billingShippingSame".equals(address.getType())) {
                shippingAddress = text;
            }
        }
    }

    /** Closes the print/save options once the confirmation dialog is answered. */
    private void hideLayouts() {
        printLayout.setVisibility(View.GONE);
    }

    /** Appends each firm detail that is set: name, tax number, contact, email, then the address. */
    private String appendFirmInfo(String shareText) {
        CatalogEntry firm = new DataGateway(getActivity()).getCurrentUom();
        if (firm.getFirmName() != null && !firm.getFirmName().equals("")) {
            shareText = shareText + getActivity().getString(R.string.firm_name_share_text) + " " + firm.getFirmName() + "\n";
        }
        if (firm.getGstNumber() != null && !firm.getGstNumber().equals("")) {
            // The tax number is labelled with the firm's own label text rather than a fixed string
            // resource.
            shareText = shareText + firm.getGstLabel() + " " + firm.getGstNumber() + "\n";
        }
        if (firm.getContactNumber() != null && !firm.getContactNumber().equals("")) {
            shareText = shareText + getActivity().getString(R.string.contact_no) + " " + firm.getContactNumber() + "\n";
        }
        if (firm.getEmail() != null && !firm.getEmail().equals("")) {
            shareText = shareText + getActivity().getString(R.string.firm_email) + " " + firm.getEmail() + "\n";
        }
        String address = "";
        // Firm address parts are joined with ", ", unlike the " , " used for customer addresses. A
        // null or empty part is skipped.
        for (String part : new String[]{firm.getAddress(), firm.getArea(), firm.getCity(), firm.getState(), firm.getPinCode()}) {
            if (part != null && !part.equals("")) {
                address = address.equals("") ? part : address + ", " + part;
            }
        }
        if (!address.equals("")) {
            shareText = shareText + getActivity().getString(R.string.firm_address) + " " + address + "\n";
        }
        return shareText;
    }

    /**
     * Appends the customer's addresses. A new order, or an update whose customer was changed,
     * reads the chosen customer's stored addresses first.
     */
    private String resolveDisplayValue(String text, Customer customer) {
        // An update of an existing order whose customer is unchanged keeps the addresses already
        // attached in loadArguments.
        if (!(action.equals("update") && !isNewOrder) || OrderState.customerChanged) {
            customer.setAttributes(addressRepository.loadAddresses(customer.getCode()));
        }
        // Assigned because appendAddresses2 reads selectedCustomer rather than taking the customer
        // as an argument.
        selectedCustomer = customer;
        return appendAddresses2(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.calender_cart:
                showDeliveryDatePicker();
                break;
            case R.id.ib_delete_delivery_date:
                // Clears the delivery date; the clear button hides until a date is picked again.
                OrderState.deliveryDate = "";
                deliveryDateText.setText(OrderState.deliveryDate);
                actionButton2.setVisibility(View.GONE);
                break;
            // Both branches end in showSaveConfirmation. Only the string passed along differs, and
            // the dialog does not read it.
            case R.id.submit:
                if (action.equals("update") && !isNewOrder) {
                    confirmUpdateOrder(action);
                } else {
                    confirmSaveOrder("save");
                }
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Spinner rows are Product: name, code in brand, customer id in stock. The hint row is skipped.
        Object item = customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
        // Reads the spinner's current selection instead of the position argument. Non-Product
        // items and the hint row leave the current customer unchanged.
        if (item instanceof Product && ((Product) item).getName() != null
                && !((Product) item).getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {
            customerName = ((Product) item).getName();
            customerCode = ((Product) item).getBrand();
            customerId = ((Product) item).getStock();
        }
    }

    /**
     * Nothing is cleared, so the last chosen customer stays in place.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
