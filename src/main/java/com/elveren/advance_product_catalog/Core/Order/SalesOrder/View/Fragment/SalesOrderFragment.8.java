/*
 * Drives a sales order form: the user picks a customer in a searchable spinner, adds products
 * through a popup dialog, and saves the cart as a draft or order. readArguments fills the form
 * from the argument bundle when an existing order or draft is opened, switching button labels and
 * the spinner's enabled state; with no bundle it assigns a fresh order id. It writes to views and
 * to formatter, so those must be set up before it runs. confirmDraftSave checks that the cart has
 * items, asks for confirmation, saves, clears the cart through orderTotals and leaves the form.
 * Static views and isEditMode are shared by every instance of the fragment.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.Customer.View.Fragment.CustomerSearchableSpinner;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.DateFormatter;
import com.elveren.advance_product_catalog.Core.Util.SettingsHelper;

import catalog.app.core.base.cart.data.local.CartStore;
import catalog.app.core.base.company.model.CompanyProfile;
import app.store.records.model.ConfigRecord;
import catalog.app.core.base.customer.model.entity.BillingAddress;
import catalog.app.core.base.customer.model.entity.CustomerRecord;

/**
 * The fragment itself handles clicks, spinner selection, checkbox changes and the search view
 * callbacks, so these events all come back to this one object.
 */
public class SalesOrderFragment extends Fragment implements SearchView.l,SearchView.k, View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener{

    TextView orderNumberView,headerTitleView;
    /**
     * Static, so other classes can show or hide the delivery date row without holding this
     * fragment.
     */
    public static LinearLayout deliveryDateLayout;
    /**
     * Static flag set by readArguments; when a bundle has no "flag" key it keeps whatever value it
     * last held.
     */
    public static Boolean isEditMode = false;
    TextView saveMoreLabel;
    TextView printAndSaveLabel;
    private Bundle args;
    private String customerName;
    private String orderPrefix;
    private Integer customerId;
    private String currencySymbol, brokerName, commType, orderMode = "", stockDeductMode;
    /**
     * Defaults to a new order; only a bundle containing "flag" changes it.
     */
    private Boolean isNewOrder = true;
    private Boolean isDraftEdited;
    private android.view.View footerView,headerView;
    private RecyclerView recyclerView;
    private Integer defaultCustomerId;
    private Button saveButton, printButton,printButton2, clearButton;
    private CustomerSearchableSpinner customerSpinner;
    public ImageView logoImage;
    String orderDate,deliveryDate = "";
    CartStore orderTotals;
    private Integer orderNumber;
    int dateMonth;
    ConfigRecord configRecord = null;
    private BillingAddress billingAddress;

    private SettingsHelper settingsHelper;

    private CompanyProfile companyProfile;
    FloatingActionButton addProductButton;
    DateFormatter formatter;

    EditText quantityInput,commentField,notesEdit;
    private String note;
    /**
     * Saves the cart as a draft after the user confirms in a dialog; the dialog and toasts use
     * MainActivity.instance as their context.
     */
    private void confirmDraftSave() {

        // Both an item count above zero and a non-null getRequestCatalog() are needed; otherwise
        // the toast below asks the user to add a product first.
        if (new CartStore(MainActivity.instance).getCartCount().intValue() > 0 && getRequestCatalog() != null) {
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
                    getActivity().getSupportFragmentManager().a("Inventory Order Form", android.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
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
     * Static, like deliveryDateLayout, so the date texts are shared across instances.
     */
    public static TextView orderDateText;
    public static TextView deliveryDateText;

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
                orderDate = args.getString("order_date");
                isEditMode = args.getBoolean("isDraft");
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
                CustomerRecord customerRecord = new CustomerRecord();
                customerRecord.setName(customerName);
                customerRecord.setStock(customerId.intValue());
                // Dates are reformatted and shown only for an update of an existing order. The
                // delivery row appears only when a non-empty delivery date was passed.
                if (orderMode.equals("update") && !isNewOrder) {
                    orderDate = formatter.reformatDate(orderDate);
                    orderDateText.setText(orderDate);
                    deliveryDate = args.getString("order_delivery_date");
                    if (deliveryDate != null && !deliveryDate.equals("")) {
                        deliveryDate = formatter.reformatDate(deliveryDate);
                        deliveryDateText.setText(deliveryDate);
                        deliveryDateLayout.setVisibility(View.VISIBLE);
                    }
                }
                customerSpinner.selectCustomer(customerRecord);
                //Customer spinner disable and enable setup
                CustomerRecord customerModel = (CustomerRecord) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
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


}
