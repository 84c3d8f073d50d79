/*
 * Runs an inventory order form screen. loadProductList sets up the sheet repository with the
 * order's tier, customer id, prefix and flags, then builds product rows paired with cart items and
 * binds them to a SalesOrderAdapter. Order and delivery dates are chosen in a dialog and checked
 * against each other. Display switches write flags to the app config table, and a barcode scan
 * opens a product popup for the code it finds. Cart totals and items come from CartPreferences and
 * are turned into summary and request objects. Static fields carry views and pending product data
 * that other code sets before the list loads.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.cart.storage.CartPreferences;
import app.commission.controller.CommissionManager;
import app.data.DataGateway;
import app.catalog.model.Product;
import app.order.shipping.AccountProfile;
import app.order.shipping.ContactCard;
import app.stock.manager.model.InvoiceItem;
import app.sheets.sync2.SheetSyncManager;
import app.catalog.adapter3.SalesOrderAdapter;
import app.catalog.model3.MediaItem;
import app.catalog.model3.SectionGroup;
import app.facade.DataFacade;
import app.store.records.model.ConfigRecord;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.elveren.advance_product_catalog.Core.Customer.View.Fragment.CustomerSearchableSpinner;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CartSyncManager;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;

import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class SalesOrderFragment extends Fragment implements SearchView.OnQueryTextListener, SearchView.OnCloseListener, View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {
    /**
     * These views and pending values are static, so every instance of this fragment shares them
     * and other classes can reach them without a reference to the fragment.
     */
    public static LinearLayout deliveryDateLayout;
    public static TextView orderDateText;
    public static TextView deliveryDateText;
    public static LinearLayout detailsLayout2;
    /**
     * Set in onActivityResult from the scanned barcode's lookup, and passed to showProductPopup
     * again when loadProductList finds pending product data.
     */
    public static String scannedProductCode;
    /**
     * Chooses which id goes to the repository in loadProductList: defaultCustomerId when true,
     * orderNumber when false. It is also passed on as the saved flag. In update mode for an
     * existing order, it causes a new order id to be assigned.
     */
    public static Boolean bluetoothShareEnabled = false;
    /**
     * These three strings start as "" and count as pending data when they are neither empty nor
     * the literal "null". Only billingAddressText is also checked for null before use.
     */
    public static String billingAddressText = "";
    public static String lastProductQty = "";
    public static String pendingProductSku = "";
    /**
     * Bound to fresh views each time the standard order settings dialog is built, and handled by
     * id in onCheckedChanged.
     */
    SwitchCompat salesOrderIdSwitch, autoPriceSwitch,
            showAmountSwitch, individualAmountSwitch, showUnitOfMeasureSwitch, showWeightSwitch,
            showQtySwitch, showProductsSwitch, categorySwitch;
    AppUtils formatter;
    SalesOrderAdapter productAdapter;
    CoordinatorLayout coordinatorLayout;
    private CartSyncManager productSortHelper;
    /**
     * Kept as text that dateFormat can parse, since the OK button parses it and
     * buildSalesOrderRequest2 reformats it.
     */
    String orderDate;
    private String note;
    private String currencySymbol;
    private String stockDeductMode;
    private SearchView searchView;
    private LinearLayout contentLayout;
    private ArrayList<InvoiceItem> cartItems;
    private Product selectedCustomer;
    private View headerView, footerView;
    private BluetoothAdapter bluetoothAdapter;
    private CatalogDatabaseHelper configTable;
    private String scanResultText;
    private DataGateway companyProfile;
    private TextView totalText;
    private RecyclerView recyclerView;
    int dateMonth, dateDay;
    public ImageView logoImage;
    private Button printButton, printButton2;
    private SheetSyncManager cartRepository;
    private CommissionManager commissionManager;
    private DataFacade settingsStore;
    /**
     * Holds the cart as a JSON array together with its quantity, amount, commission, weight and
     * volume totals, plus the stored standard order and delivery dates.
     */
    CartPreferences orderTotals;
    private String orderPrefix, customerGroupName;
    private CustomerSearchableSpinner spinner;
    /**
     * orderNumber becomes the order index and, unless bluetoothShareEnabled is set, the
     * repository's customer id.
     */
    private Integer orderNumber, defaultCustomerId;
    EditText commentField;
    EditText notesEdit;
    private ArrayList<AccountProfile> productItems;
    /**
     * Parsed Date forms of the two date strings, kept only so the OK button can compare them by
     * epoch milliseconds.
     */
    private Date orderDateValue;
    private SimpleDateFormat dateFormat;
    LinearLayout bottomLayout;
    TextView customerNameText;
    private String scannedCode;
    TextView summaryText;
    /**
     * The value "update" selects the branch in loadProductList that fills the comment, summary and
     * order-specific adapter. Any other value restores the dates from preferences instead. An
     * edited draft resets it to "".
     */
    private String orderMode = "";
    String deliveryDate = "";
    /**
     * Stays null until assigned, so loadProductList and buildSalesOrderRequest2 need it loaded
     * before they read its flags. The settings dialog's Done button reloads it from the current
     * session.
     */
    ConfigRecord configRecord = null;
    private Boolean isNewOrder = true;
    private Boolean isDraftEdited;
    private String dispatchNote;
    private String paymentNoteFlag;
    /**
     * Set to true only when the reset confirmation is declined.
     */
    Boolean cancelRequested;
    public OutputStream outputStream;
    private Date deliveryDateValue;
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
        // The order date is shown as stored, while the delivery date goes through
        // convertToDisplayDate. The delete button is visible only when a delivery date exists.
        dateValue.setText(orderDate);
        Log.d("FSO", "aa_orderDate" + orderDate);
        imgCalender.setOnClickListener(new OrderDateClickListener(this, dateValue));
        if (!deliveryDate.equals("")) {
            deliveryDateView.setText(formatter.convertToDisplayDate(deliveryDate));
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
        spinner.setTitle(getActivity().getString(R.string.customer_names));
    }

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
            spinner.setSelection(0);
            assignOrderId();
        }
        // Any pending billing text, SKU or quantity re-opens the product popup for the last
        // scanned code before the list is built.
        if ((billingAddressText != null && !billingAddressText.equals("null") && !billingAddressText.equals("")) ||
                (!pendingProductSku.equals("null") && !pendingProductSku.equals("")) ||
                (!lastProductQty.equals("null") && !lastProductQty.equals(""))) {
            showProductPopup(scannedProductCode);
        }
        productItems = new ArrayList<>();
        // The repository returns the product list paired with the cart items
        Pair<ArrayList<AccountProfile>, ArrayList<InvoiceItem>> sheetRows = new Pair<>(productItems, cartItems);
        // These setters run before buildSheetRows so that the build gets this order's tier,
        // customer id, prefix, new-order flag and saved flag.
        cartRepository.setTierCode(orderMode);
        if (bluetoothShareEnabled) {
            cartRepository.setCustomerId(defaultCustomerId);
        } else {
            cartRepository.setCustomerId(orderNumber);
        }
        cartRepository.setDefaultLanguage(orderPrefix);
        cartRepository.setDataFromWeb(isNewOrder);
        cartRepository.setSavedFlag(bluetoothShareEnabled);
        // Reads flag C from configRecord, so configRecord must already be loaded. The returned
        // pair replaces both lists.
        sheetRows = cartRepository.buildSheetRows("from sales order forms", "", "Inventory Order Form", null, null, configRecord.getFlagC());
        productItems = (ArrayList<AccountProfile>) sheetRows.first;
        cartItems = (ArrayList<InvoiceItem>) sheetRows.second;

        if (productItems.size() > 0) {
            searchView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
            coordinatorLayout.setVisibility(View.VISIBLE);
            showCustomerSpinner();
            // The selected spinner item may not be a Product. In that case an empty Product is
            // used, so getNote still has an object to read.
            if (spinner.getItemAtPosition(spinner.getSelectedItemPosition()) instanceof Product) {
                selectedCustomer = (Product) spinner.getItemAtPosition(spinner.getSelectedItemPosition());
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
                    productAdapter = new SalesOrderAdapter(getContext(), productItems, false, currencySymbol, null, productClickListener);
                    productAdapter.customerSpinner = spinner;
                } else {
                    productAdapter = new SalesOrderAdapter(getContext(), productItems, false, currencySymbol, stockDeductMode, productClickListener);
                    productAdapter.customerSpinner = spinner;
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

                productAdapter = new SalesOrderAdapter(getContext(), productItems, false, currencySymbol, null, productClickListener);
                productAdapter.customerSpinner = spinner;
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
                        product.setZone(new DecimalFormat("0.00").format(rate));
                        Double amount = Double.parseDouble(jsonObj.getString("product_amount"));
                        product.setHeader(new DecimalFormat("0.00").format(amount));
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
        salesOrderOnline2.setHash(formatter.currentDateSlashed());
        salesOrderOnline2.setLevel(0);
        salesOrderOnline2.setSubtitle(currencySymbol);
        salesOrderOnline2.setRegion(orderTotals.getCartWeightTotal());
        salesOrderOnline2.setHeading(orderTotals.getCartVolumeTotal());
        salesOrderOnline2.setContent(orderPrefix);
        salesOrderOnline2.setIndex(orderNumber);
        salesOrderOnline2.setReason("sales_order");
        salesOrderOnline2.setSummary("manual");
        salesOrderOnline2.setName(selectedCustomer.getLabel());
        // The author is "stock_deduct" only when both flag T0 and flag S0 are set. Any other
        // combination gives "stock_not_deduct".
        if (configRecord.getFlagT0()) {
            if (configRecord.getFlagS0()) {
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
        Product selectedCustomer = (Product) spinner.getItemAtPosition(spinner.getSelectedItemPosition());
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
                    configTable.updateAppConfig("is_unit_of_measurement", formatter.booleanToFlag(true));
                } else {
                    configTable.updateAppConfig("is_unit_of_measurement", formatter.booleanToFlag(false));
                }
                break;
            case R.id.Switch_total_amount:
                if (isChecked) {
                    configTable.updateAppConfig("is_total_amount_visible", formatter.booleanToFlag(true));
                } else {
                    configTable.updateAppConfig("is_total_amount_visible", formatter.booleanToFlag(false));
                }
                break;
            case R.id.Switch_total_Qty:
                if (isChecked) {
                    configTable.updateAppConfig("is_total_qty_visible", formatter.booleanToFlag(true));
                } else {
                    configTable.updateAppConfig("is_total_qty_visible", formatter.booleanToFlag(false));
                }
                break;
            case R.id.Switch_total_volume:
                if (isChecked) {
                    configTable.updateAppConfig("is_volume_visible", formatter.booleanToFlag(true));
                } else {
                    configTable.updateAppConfig("is_volume_visible", formatter.booleanToFlag(false));
                }
                break;
            case R.id.Switch_indivisual_amount:
                if (isChecked) {
                    configTable.updateAppConfig("is_row_amount_visible", formatter.booleanToFlag(true));
                } else {
                    configTable.updateAppConfig("is_row_amount_visible", formatter.booleanToFlag(false));
                }
                break;
            case R.id.Switch_total_weight:
                if (isChecked) {
                    configTable.updateAppConfig("is_total_weight_visible", formatter.booleanToFlag(true));
                } else {
                    configTable.updateAppConfig("is_total_weight_visible", formatter.booleanToFlag(false));
                }
                break;
            case R.id.switch_sort_order:
                if (isChecked) {
                    // The cart is deleted before the screen reopens, because the rebuilt list
                    // would otherwise be paired with items from the earlier layout.
                    productSortHelper.deleteCartItems();
                    configTable.updateAppConfig("show_product_by_sort_order", formatter.booleanToFlag(true));
                    formatter.openScreen("Inventory Order Form", getArguments());
                } else {
                    productSortHelper.deleteCartItems();
                    configTable.updateAppConfig("show_product_by_sort_order", formatter.booleanToFlag(false));
                    formatter.openScreen("Inventory Order Form", getArguments());
                }
                break;

            case R.id.Switch_category:
                if (isChecked) {
                    productSortHelper.deleteCartItems();
                    configTable.updateAppConfig("is_category_visible", formatter.booleanToFlag(true));
                    formatter.openScreen("Inventory Order Form", getArguments());
                } else {
                    productSortHelper.deleteCartItems();
                    configTable.updateAppConfig("is_category_visible", formatter.booleanToFlag(false));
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
}
