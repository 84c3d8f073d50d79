package app.cart.order;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.appcompat.app.ActionBar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import app.catalog.model.Product;
import app.data.DataGateway;
import app.store.records.model.ConfigRecord;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.Customer.View.Fragment.CustomerSearchableSpinner;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.OrderState;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class SalesOrderFragment extends Fragment implements View.OnClickListener, Serializable, AdapterView.OnItemSelectedListener {


    LinearLayout additionalFieldsLayout;
    public OutputStream outputStream = null;
    public InputStream inputStream = null;
    private Product selectedCustomer;
    private View rootView;
    private DataGateway settings;
    private String orderPrefix;
    private Integer orderId;
    private String orderDate;
    public CustomerSearchableSpinner customerSpinner;
    private BluetoothDevice bluetoothDevice;
    private View rootView2;
    AppUtils formatter2;
    private ConfigRecord settings2 = null;
    private String billAddressText = "";
    Boolean expanded = false;
    private String bluetoothDeviceAddress;
    public static LinearLayout addressLayout2;
    NestedScrollView scrollView;
    FloatingActionButton fabButton;
    String[] onesWords, stringsTwo,
            stringsThree, stringsFour;
    Button printButton;
    Button saveButton;
    Button shareButton;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =
                inflater.inflate(R.layout.fragment_cart_order_form, container, false);

        // The word arrays are loaded before initComponents so they are ready when the components
        // that use them are set up. getActivity() is assumed non-null here because the view is
        // being created for an attached fragment.
        onesWords = getActivity().getResources().getStringArray(R.array.STRINGS_ONE);
        stringsTwo = getActivity().getResources().getStringArray(R.array.STRINGS_TWO);
        stringsThree = getActivity().getResources().getStringArray(R.array.STRINGS_THREE);
        stringsFour = getActivity().getResources().getStringArray(R.array.STRINGS_FOUR);
        // ADJUST_PAN pans the window instead of resizing it when the keyboard opens, so the form
        // layout keeps its size.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        ActionBar bar = MainActivity.instance.d();
        bar.e(false);
        bar.d(true);
        bar.g(true);
        bar.a(getString(R.string.cart));
        // initComponents needs rootView already inflated, so it must stay after the inflate call.
        initComponents();
        return rootView;
    }

    private void loadPaymentMethods() {
        try {
            ArrayList<String> lables = new ArrayList<String>();
            // The list is built by index: position 0 is the prompt, followed by cash, credit and
            // cheque. The order matters to whatever reads the selected position.
            lables.add(0, getActivity().getString(R.string.please_select_payment_method));
            lables.add(1, getActivity().getString(R.string.cash));
            lables.add(2, getActivity().getString(R.string.credit));
            lables.add(3, getActivity().getString(R.string.cheque));
            setSpinnerItems(lables);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        try {

            // disconnect bluetooth printer
            if (outputStream != null) {
                try {
                    // Each close has its own catch so that a failure on one stream does not skip
                    // closing the others.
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

            // OrderState.R1 is static, so closing it here affects every user of that field, not
            // just this fragment.
            if (OrderState.R1 != null) {

                try {
                    OrderState.R1.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }


                // The device reference is cleared only when R1 was open, and always together with
                // it.
                bluetoothDevice = null;

                // Setting R1 to null after closing it means the finally block skips a second close
                // of it.
                OrderState.R1 = null;

            }

        } finally {
            // The finally block repeats the same closes so they still run if the try throws an
            // unchecked exception. outputStream and inputStream are never set to null, so on a
            // normal exit they are closed a second time here.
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
            if (OrderState.R1 != null) {
                try {
                    OrderState.R1.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                bluetoothDevice = null;
                OrderState.R1 = null;
            }
        }
    }



    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        if (customerSpinner != null) {

            // The item is read from the spinner's current selection, not from the position
            // argument. Entries that are not Product are ignored.
            if (customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition()) instanceof Product) {
                selectedCustomer = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());

                if (selectedCustomer.getName() != null) {
                    // The hint entry is a placeholder and never triggers a customer read.
                    if (!selectedCustomer.getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {
                        readSelectedCustomer();
                    }
                }
                // Add customer option
                if (getActivity().getString(R.string.add_new_customer).equals(selectedCustomer.getName())) {

                    // For the add-new entry, handleCustomerSelection runs before the read. That
                    // entry's name also differs from the hint, so readSelectedCustomer is called
                    // twice on this path.
                    handleCustomerSelection();

                    readSelectedCustomer();

                }
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d("FC", "aa_onResume ");

        // The screen is tracked on every resume, not just on first creation.
        Analytics.getInstance().trackScreen("Sales Cart Order Form");
    }


    private void setupSubmitButton() {
        rootView2.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {

                // expanded is set to true before toggleMenu runs, so the toggle always starts from
                // the expanded state.
                expanded = true;

                toggleMenu();

            }
        });
    }

    private void setupScrollListener() {
        scrollView.setOnScrollChangeListener(
                new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                        // Scrolling down hides the button and any other scroll, including no
                        // vertical change, shows it again.
                        if (scrollY > oldScrollY) {
                            fabButton.hide();

                        } else {
                            fabButton.show();
                        }

                    }

                });
    }


    private void printText(String printText) {
        // Printing goes through the save confirmation first and does not send the text directly.
        showSaveConfirmation(printText);
    }

    // Builds the receipt header: firm info, purchase id, order and delivery dates and the customer.
    private String buildReceiptText() {
        final String uom = settings.getCurrentUom().getValue();

        String receiptText = "";

        // There are three top-level cases. If a real customer is chosen (not the spinner hint),
        // the header ends with a customer line. If there is no customer but orderId is set, the
        // header has no customer line. If there is neither, only the firm info, purchase id and
        // order date are shown.
        if (selectedCustomer.getName() != null && !selectedCustomer.getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {
            Log.d("FSO", "aa_orderIdSeries " + orderPrefix);
            Log.d("FSO", "aa_orderId " + orderId);
            if (orderId != null) {

                if (settings2.isBusinessInfoEnabled()) {
                    // An empty current UOM value suppresses the firm info block even when business
                    // info is enabled. The same uom check gates appendFirmInfo in every branch
                    // below.
                    if (!uom.equals("")) {
                        if (settings2.isPurchaseIdEnabled()) {

                            if (!OrderState.P1.equals("")) {

                                receiptText = appendFirmInfo("");
                                receiptText += "\n";
                                // The purchase id is the prefix followed directly by the id. For
                                // example, prefix "SO" and id 12 print as "#SO12".
                                receiptText += getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + formatter2.convertToDisplayDate(orderDate) + "\n" + getActivity().getString(R.string.delivery_date_collon) + " " + OrderState.P1 + "\n" + getActivity().getString(R.string.customer_field) + " " + selectedCustomer.getName();
                            } else {
                                receiptText = appendFirmInfo("");
                                receiptText += "\n";
                                receiptText += getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + formatter2.convertToDisplayDate(orderDate) + "\n" + getActivity().getString(R.string.customer_field) + " " + selectedCustomer.getName();
                            }
                        } else {
                            if (!OrderState.P1.equals("")) {
                                receiptText = appendFirmInfo("");
                                receiptText += "\n";
                                receiptText += getActivity().getString(R.string.order_date_export_collon) + " " + formatter2.convertToDisplayDate(orderDate) + "\n" + getActivity().getString(R.string.delivery_date_collon) + " " + OrderState.P1 + "\n" + getActivity().getString(R.string.customer_field) + " " + selectedCustomer.getName();
                            } else {
                                receiptText = appendFirmInfo("");
                                receiptText += "\n";
                                receiptText += getActivity().getString(R.string.order_date_export_collon) + " " + formatter2.convertToDisplayDate(orderDate) + "\n" + getActivity().getString(R.string.customer_field) + " " + selectedCustomer.getName();
                            }
                        }
                    } else {

                        receiptText = (settings2.isPurchaseIdEnabled())
                                ? (!OrderState.P1.equals("")
                                ? getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + formatter2.convertToDisplayDate(orderDate) + "\n" + getActivity().getString(R.string.delivery_date_collon) + " " + OrderState.P1 + "\n" + getActivity().getString(R.string.customer_field) + " " + selectedCustomer.getName()
                                : getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + formatter2.convertToDisplayDate(orderDate) + "\n" + getActivity().getString(R.string.customer_field) + " " + selectedCustomer.getName())
                                : (!OrderState.P1.equals("")
                                ? "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + formatter2.convertToDisplayDate(orderDate) + "\n" + getActivity().getString(R.string.delivery_date_collon) + " " + OrderState.P1 + "\n" + getActivity().getString(R.string.customer_field) + " " + selectedCustomer.getName()
                                : "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + formatter2.convertToDisplayDate(orderDate) + "\n" + getActivity().getString(R.string.customer_field) + " " + selectedCustomer.getName());


                    }
                } else {
                    receiptText = (settings2.isPurchaseIdEnabled())
                            ? (!OrderState.P1.equals("")
                            ? getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + formatter2.convertToDisplayDate(orderDate) + "\n" + getActivity().getString(R.string.delivery_date_collon) + " " + OrderState.P1 + "\n" + getActivity().getString(R.string.customer_field) + " " + selectedCustomer.getName()
                            : getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + formatter2.convertToDisplayDate(orderDate) + "\n" + getActivity().getString(R.string.customer_field) + " " + selectedCustomer.getName())
                            : (!OrderState.P1.equals("")
                            ? "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + formatter2.convertToDisplayDate(orderDate) + "\n" + getActivity().getString(R.string.delivery_date_collon) + " " + OrderState.P1 + "\n" + getActivity().getString(R.string.customer_field) + " " + selectedCustomer.getName()
                            : "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + formatter2.convertToDisplayDate(orderDate) + "\n" + getActivity().getString(R.string.customer_field) + " " + selectedCustomer.getName());
                }

                // resolveDisplayValue runs on the header only in the customer branches. The two
                // branches with no customer return the text without it.
                receiptText = resolveDisplayValue(receiptText, selectedCustomer);

            } else {

                // This branch is reached with orderId null. Java string concatenation turns a null
                // Integer or a null prefix into the text "null", so any purchase-id line built
                // here contains it.
                if (settings2.isBusinessInfoEnabled()) {
                    if (!uom.equals("")) {
                        if (settings2.isPurchaseIdEnabled()) {
                            if (!OrderState.P1.equals("")) {

                                receiptText = appendFirmInfo("");
                                receiptText += "\n";
                                receiptText += getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + formatter2.convertToDisplayDate(orderDate) + "\n" + getActivity().getString(R.string.delivery_date_collon) + " " + OrderState.P1 + "\n" + getActivity().getString(R.string.customer_field) + " " + selectedCustomer.getName();
                            } else {

                                receiptText = appendFirmInfo("");
                                receiptText += "\n";
                                receiptText += getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId + "\n";
                                receiptText += "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + formatter2.convertToDisplayDate(orderDate) + "\n" + getActivity().getString(R.string.customer_field) + " " + selectedCustomer.getName();
                            }
                        } else {
                            if (!OrderState.P1.equals("")) {
                                receiptText = appendFirmInfo("");
                                receiptText += "\n";
                                receiptText += "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + formatter2.convertToDisplayDate(orderDate) + "\n" + getActivity().getString(R.string.delivery_date_collon) + OrderState.P1 + "\n" + getActivity().getString(R.string.customer_field) + " " + selectedCustomer.getName();
                            } else {

                                receiptText = appendFirmInfo("");
                                receiptText += "\n";
                                receiptText += "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + formatter2.convertToDisplayDate(orderDate) + "\n" + getActivity().getString(R.string.customer_field) + " " + selectedCustomer.getName() + "\n";
                            }
                        }
                    } else {
                        receiptText = (settings2.isPurchaseIdEnabled())
                                ? (!OrderState.P1.equals("")
                                ? getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + formatter2.convertToDisplayDate(orderDate) + "\n" + getActivity().getString(R.string.delivery_date_collon) + " " + OrderState.P1 + "\n" + getActivity().getString(R.string.customer_field) + " " + selectedCustomer.getName()
                                : getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + formatter2.convertToDisplayDate(orderDate) + "\n" + getActivity().getString(R.string.customer_field) + " " + selectedCustomer.getName())
                                : (!OrderState.P1.equals("")

                                ? appendFirmInfo("") + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + formatter2.convertToDisplayDate(orderDate) + "\n" + getActivity().getString(R.string.delivery_date_collon) + " " + OrderState.P1 + "\n" + getActivity().getString(R.string.customer_field) + " " + selectedCustomer.getName() + "\n"
                                : appendFirmInfo("") + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + formatter2.convertToDisplayDate(orderDate) + "\n" + getActivity().getString(R.string.customer_field) + " " + selectedCustomer.getName() + "\n");
                    }
                }

                receiptText = resolveDisplayValue(receiptText, selectedCustomer);
            }
        } else if (orderId != null) {

            if (settings2.isBusinessInfoEnabled()) {
                if (!uom.equals("")) {

                    receiptText = appendFirmInfo("");

                } else {
                    // Clears any earlier text, so the purchase-id and date lines appended below
                    // start on an empty string.
                    receiptText = "";
                }

            }


            // With an empty or null prefix, only the id follows "#". For example, id 12 prints as
            // "#12".
            if (orderPrefix != null && !orderPrefix.equals("")) {

                if (settings2.isPurchaseIdEnabled()) {

                    receiptText += getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + formatter2.convertToDisplayDate(orderDate) + "\n";
                } else {
                    receiptText += "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + formatter2.convertToDisplayDate(orderDate) + "\n";
                }
            } else {

                if (settings2.isPurchaseIdEnabled()) {
                    receiptText += getActivity().getString(R.string.purchase_id) + "#" + orderId + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + formatter2.convertToDisplayDate(orderDate) + "\n";
                } else {

                    receiptText += "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + formatter2.convertToDisplayDate(orderDate) + "\n";
                }

            }
            // The delivery-date line is appended only when OrderState.P1 is non-empty. It is
            // placed after the order-date line.
            if (!OrderState.P1.equals("")) {
                receiptText += getActivity().getString(R.string.delivery_date_collon) + " " + OrderState.P1 + "\n";
            }
        } else {

            if (settings2.isBusinessInfoEnabled()) {
                if (!uom.equals("")) {

                    if (settings2.isPurchaseIdEnabled()) {
                        receiptText = appendFirmInfo("");
                        receiptText += "\n";
                        receiptText += getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + formatter2.convertToDisplayDate(orderDate);
                    } else {

                        receiptText = appendFirmInfo("");
                        receiptText += "\n";
                        receiptText += getActivity().getString(R.string.order_date_export_collon) + " " + formatter2.convertToDisplayDate(orderDate);

                    }
                } else {
                    if (settings2.isPurchaseIdEnabled()) {
                        receiptText = getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId + "\n";
                        receiptText += "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + formatter2.convertToDisplayDate(orderDate);
                    } else {

                        // receiptText is still "" at this point, so += yields just the order-date
                        // line.
                        receiptText += "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + formatter2.convertToDisplayDate(orderDate) + "\n";

                    }
                }

            }
            // This branch adds the delivery-date line after the other lines, the same way as the
            // orderId-only case.
            if (!OrderState.P1.equals("")) {
                receiptText += getActivity().getString(R.string.delivery_date_collon) + " " + OrderState.P1 + "\n";
            }
        }

        return receiptText;
    }

}
