package app.cart.order;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.cart.storage.CartPreferences;
import app.catalog.product.model.ProductItem;
import app.customer.model.Customer;
import app.customer.sync.CustomerSyncManager;
import app.order.model.OrderLineItem;
import app.order.model.SalesOrder;
import app.sheets.sync2.SheetSyncManager;
import app.store.records.model.ConfigRecord;
import app.subscription.SubscriptionManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elveren.advance_product_catalog.Core.Customer.View.Fragment.CustomerSearchableSpinner;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.OrderState;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.ImageDialogHelper;

import h.a.b.f.c.v;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SalesOrderFragment extends Fragment implements View.OnClickListener, Serializable,
        AdapterView.OnItemSelectedListener {
    static TextView titleTextView;
    public static LinearLayout printLayout;
    private LinearLayout fabShareLayout;
    private String orderDate;
    private LinearLayout fabPrintLayout;
    private String deliveryDate;
    private LinearLayout fabSaveMoreLayout;
    private String customerMobile;
    private String customerEmail;
    private SubscriptionManager subscriptionManager;
    public CustomerSearchableSpinner customerSpinner;
    private String customerCode;
    private String alternateContactNo;
    private String billingAddress;
    private String shippingAddress;
    private CustomerSyncManager addressRepository;
    private Customer selectedCustomer;
    private int customerId;
    private View fabBackgroundView;
    RecyclerView recyclerView;
    LinearLayout orderLayout;
    private ArrayList<ProductItem> selectedProducts;
    Button saveButton;
    private String orderNumber;
    private Integer orderId;
    Button shareButton;
    Button printButton;
    EditText remarksInput;
    FloatingActionButton fabButton;
    ImageButton actionButton;
    ImageButton actionButton2;
    Spinner statusSpinner;
    NestedScrollView scrollView;
    CartPreferences orderStore;
    private SheetSyncManager syncManager;
    CatalogDatabaseHelper appSettings;
    AppUtils formatter2;
    private String orderPrefix;
    private LinearLayout fabSaveLayout;
    private String customerName;
    private LinearLayout fabOptionsLayout;
    private ConfigRecord settings2 = null;
    private String action = "";
    private Boolean isNewOrder = true;
    Boolean isFabOpen = false;
    public OutputStream outputStream = null;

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
            // Both dates are parsed as dd/MM/yyyy, so a delivery date on the same day as the order
            // date is accepted; only a strictly earlier day returns false.
            if (new SimpleDateFormat("dd/MM/yyyy").parse(date).before(new SimpleDateFormat("dd/MM/yyyy").parse(orderDate))) {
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
            Customer itemAtPosition = (Customer) spinner.getItemAtPosition(spinner.getSelectedItemPosition());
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
                        SalesOrderFragment.this.saveOrder(saveAction);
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
                    SalesOrderFragment.this.startSaveTask("save");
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
                SalesOrderFragment.this.startSaveTask("save");
                dialog.dismiss();
            }
        });
        printSaveOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SalesOrderFragment.this.findBluetoothDevices("connect_print");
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
                SalesOrderFragment.this.saveAndSharePdf("save_share");
                dialog.dismiss();
            }
        });
        openPdfOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SalesOrderFragment.this.saveAndOpenPdf("open_pdf");
                dialog.dismiss();
            }
        });
        shareExcelOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SalesOrderFragment.this.shareExcel("share_excel");
                dialog.dismiss();
            }
        });
        openExcelOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SalesOrderFragment.this.openExcel("saveOpen_excel");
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
        Customer customer = new Customer();
        customer.setName(name);
        customer.setId(id);
        customer.setCode(code);
        customerSpinner.setSelectedCustomer(customer);
    }

    /**
     * Appends the billing and shipping addresses of the current customer to the given text.
     */
    private String appendAddresses(String text) {
        // Loading must come first because billingAddress and shippingAddress are read straight
        // after it.
        loadCustomerAddresses(customerName);
        if (!billingAddress.trim().equals("")) {
            text = text + "\n" + getActivity()
                    .getString(com.elveren.advance_product_catalog.R.string.billing_address_order_detail) + " "
                    + billingAddress;
        }
        // Each address line is added only when non-blank after trimming; both addresses are read
        // from fields filled by loadCustomerAddresses just before.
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

    private void saveAndOpenPdf(String saveAction) {
        startSaveTask(saveAction);
    }

    /**
     * Writes the customer name into the next sheet row as three merged blocks and returns that row's index.
     */
    private int writeCustomerRow(v sheet, h.a.b.f.c.c_2 style, int rowIndex) {
        // The customer row is always the row after rowIndex, and its index is returned so the
        // caller can continue below it.
        int nextRow = rowIndex + 1;
        h.a.b.f.c.q row = sheet.a(nextRow);
        // The name goes in columns 0, 3 and 6, the first cell of each merged block; columns 1 to 8
        // all get the style so the merged borders look continuous.
        h.a.b.f.c.b_2 firstCell = row.a(0);
        firstCell.a(selectedCustomer.getName());
        firstCell.a(style);
        h.a.b.f.c.b_2 middleCell = row.a(3);
        middleCell.a(selectedCustomer.getName());
        middleCell.a(style);
        h.a.b.f.c.b_2 lastCell = row.a(6);
        lastCell.a(selectedCustomer.getName());
        lastCell.a(style);
        row.a(1).a(style);
        row.a(2).a(style);
        row.a(4).a(style);
        row.a(5).a(style);
        row.a(7).a(style);
        row.a(8).a(style);
        // Three merged ranges on the same row: columns 0 to 2, 3 to 5 and 6 to 8.
        mergeRegions(sheet, new h.a.b.h.d.b_2(nextRow, nextRow, 0, 2), new h.a.b.h.d.b_2(nextRow, nextRow, 3, 5),
                new h.a.b.h.d.b_2(nextRow, nextRow, 6, 8));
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
                if (hasValidStock(Boolean.valueOf(true))) {
                    shareIntent(intent, shareAction);
                } else if (settings2.isNegativeStockAllowed()) {
                    shareIntent(intent, shareAction);
                } else {
                    Toast.makeText(getActivity(),
                            getString(com.elveren.advance_product_catalog.R.string.order_valid_toast), Toast.LENGTH_LONG)
                            .show();
                }
            } else {
                shareIntent(intent, shareAction);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
