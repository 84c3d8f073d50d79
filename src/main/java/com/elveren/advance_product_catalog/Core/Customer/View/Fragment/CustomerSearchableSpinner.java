/*
 * Turns a Spinner into a customer picker that opens a searchable dialog instead of its own
 * drop-down, then shows the dialog's pick as its own selection. The two-argument constructor reads
 * the placeholder attribute, creates the CustomerSyncManager and calls initialize(). initialize()
 * links the shared PartyNameDialogFragment to this spinner and builds the customers list from the
 * loaded customers. A hint row is put at index 0 and, unless the payment follow-up or order
 * history fragment is added, an add-new-customer row at index 1. onTouch reopens the dialog, and
 * onItemSelected selects the picked row shifted by one. The other two constructors only
 * store the context.
 */
package com.elveren.advance_product_catalog.Core.Customer.View.Fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;

import app.catalog.common.SearchableSpinnerAttrs;
import app.customer.sync.CustomerSyncManager;
import app.catalog.model.Product;
import app.catalog.adapter2.CustomerNameAdapter;
import app.payments.ui.PaymentFollowupFragment;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.SalesOrderHistoryFragment;
import com.elveren.advance_product_catalog.Core.Util.PartyNameDialogFragment;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class CustomerSearchableSpinner extends AppCompatSpinner implements View.OnTouchListener, PartyNameDialogFragment.ItemSelectListener {
    public Context context;
    /**
     * Static, so each initialize() replaces it: all spinners share the dialog made last, and its
     * item listener is the spinner that last opened it.
     */
    public static PartyNameDialogFragment searchableListDialog;
    private CustomerSyncManager database;
    public String placeholder;
    /**
     * The hint row comes first, then the optional add-new row, then the loaded customers. Every
     * CustomerNameAdapter built in this class is given this same list.
     */
    ArrayList<Product> customers;
    private CustomerNameAdapter adapter;

    public CustomerSearchableSpinner(Context context) {
        super(context);
        this.context = context;
    }

    public CustomerSearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        database = new CustomerSyncManager(this.context);
        // Only attribute index 0 (the placeholder) is read. Any other styled attribute falls
        // through the switch and is ignored.
        TypedArray a = context.obtainStyledAttributes(attrs, SearchableSpinnerAttrs.SearchableSpinner);
        int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            switch (attr) {
                // Placeholder
                case 0:
                    placeholder = a.getString(attr);
                    break;
            }
        }
        // recycle() comes after the loop because the TypedArray must not be read once it is
        // released.
        a.recycle();
        // This must come after the database assignment, since initialize() calls
        // database.loadCustomerItems().
        initialize();
    }

    public CustomerSearchableSpinner(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
    }

    @Override
    public void onItemSelected(Object item, int position, ListView listView) {
        Log.d("", "onSearchableItemClicked: ");
        // The adapter is rebuilt over the same customers list before selecting. The selection is
        // position + 1, so dialog position 0 selects spinner row 1.
        adapter = new CustomerNameAdapter(this.context, R.layout.adapter_customer_name, customers);
        super.setAdapter(adapter);
        setSelection(position + 1);
        setSelected(true);

    }

    public void initialize() {
        searchableListDialog = PartyNameDialogFragment.newInstance();
        Log.d("searchableListDialog", "" + searchableListDialog);
        searchableListDialog.setItemSelectListener(this);
        searchableListDialog.setSource("Standard Order Form");
        setOnTouchListener(this);
        // This placeholder adapter is always replaced before initialize() returns, because both
        // branches below call setAdapter with a CustomerNameAdapter.
        if (!TextUtils.isEmpty(placeholder)) {
            ArrayAdapter adapter1 = new ArrayAdapter(context, R.layout.adapter_customer_name, new String[]{placeholder});
            super.setAdapter(adapter1);
        }
        customers = new ArrayList<>();
        // The list returned by loadCustomerItems replaces the empty one, and the hint and add-new rows
        // are inserted straight into it.
        customers = database.loadCustomerItems();
        if (customers.size() > 0) {
            Product product = new Product();
            product.setName(context.getString(R.string.hint_customer_spinner));
            customers.add(0, product);
            Product product1 = new Product();
            product1.setName(context.getString(R.string.add_new_customer));
            // The "add new customer" entry is left out while payment follow-up or order history is shown
            Fragment fragment = (PaymentFollowupFragment) MainActivity.instance.getSupportFragmentManager().findFragmentByTag("Payment Followup");
            Fragment fragment1 = (SalesOrderHistoryFragment) MainActivity.instance.getSupportFragmentManager().findFragmentByTag("Order History");
            if ((fragment == null || !fragment.isAdded()) && (fragment1 == null || !fragment1.isAdded())) {
                if (!customers.contains(product1))
                    customers.add(1, product1);
            }
            adapter = new CustomerNameAdapter(this.context, R.layout.adapter_customer_name, customers);
            super.setAdapter(adapter);
        } else {
            // With no customers loaded, the list becomes just the hint row, plus the add-new row
            // unless payment follow-up or order history is shown.
            Product product = new Product();
            product.setName(context.getString(R.string.hint_customer_spinner));
            customers.add(0, product);
            Product product1 = new Product();
            product1.setName(context.getString(R.string.add_new_customer));
            Fragment fragment = (PaymentFollowupFragment) MainActivity.instance.getSupportFragmentManager().findFragmentByTag("Payment Followup");
            Fragment fragment1 = (SalesOrderHistoryFragment) MainActivity.instance.getSupportFragmentManager().findFragmentByTag("Order History");
            if ((fragment == null || !fragment.isAdded()) && (fragment1 == null || !fragment1.isAdded())) {
                if (!customers.contains(product1))
                    customers.add(1, product1);
            }
            adapter = new CustomerNameAdapter(this.context, R.layout.adapter_customer_name, customers);
            super.setAdapter(adapter);
        }

    }

    @Override
    public Object getItemAtPosition(int position) {
        return super.getItemAtPosition(position);
    }

    @Override
    public Object getSelectedItem() {
        return super.getSelectedItem();
    }

    @Override
    public int getSelectedItemPosition() {
        return super.getSelectedItemPosition();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP does any work. Returning true below consumes every touch event, so the
        // Spinner's own drop-down never opens.
        if (event.getAction() == MotionEvent.ACTION_UP) {

            // This drops focus from the focused view, such as an open text field, before the
            // dialog takes over.
            if (MainActivity.instance.getCurrentFocus() != null) {
                MainActivity.instance.getCurrentFocus().clearFocus();
            }

            if (customers.size() > 0) {
                Log.d("listswsw", "" + customers);
                Product product = new Product();
                // The current row is captured before setAdapter, because a new adapter resets the
                // spinner's selection. selectCustomer then restores it by name.
                if (getItemAtPosition(getSelectedItemPosition()) instanceof Product) {
                    product = ((Product) getItemAtPosition(getSelectedItemPosition()));
                }
                adapter = new CustomerNameAdapter(this.context, R.layout.adapter_customer_name, customers);
                Log.d("arrayAdapter1", "");
                super.setAdapter(adapter);
                Log.d("arrayAdapter1", "setadapter");
                if (product != null) {
                    selectCustomer(product);
                }
                // The dialog is shown only while it has no fragment manager, which means it is not
                // already added. This keeps repeated taps from showing it twice.
                // String.valueOf(context) is used as the tag.
                if (searchableListDialog.getFragmentManager() == null) {
                    searchableListDialog.setItemSelectListener(this);
                    searchableListDialog.show(((MainActivity) context).getFragmentManager(), String.valueOf(context));
                }
                Log.d("searchableListDia.show", "");
            } else
                Toast.makeText(MainActivity.instance,
                        MainActivity.instance.getResources().getString(R.string.note_party_name), Toast.LENGTH_LONG).show();
        }
        return true;
    }


    /**
     * This and the two setters below act on the static dialog, so they reach whichever dialog the
     * last initialize() created.
     */
    public void setOnSearchTextChangedListener(PartyNameDialogFragment.QueryListener queryTextChangeListener) {
        searchableListDialog.setQueryListener(queryTextChangeListener);
    }


    public void setSpinner(String source) {
        searchableListDialog.setSource(source);

    }

    public void setTitle(String title) {
        searchableListDialog.onQueryReset(title);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (searchableListDialog != null && searchableListDialog.itemSelectListener == this) {
            searchableListDialog.setItemSelectListener(null);
        }
    }

    /**
     * Finds the first row whose brand equals the product's brand and selects it. If nothing
     * matches, or the list is empty, row 0 (the hint) is selected. If an exception occurs, it is
     * printed and setSelection is skipped, so the selection stays as it was.
     */
    public void setSelectedCustomer(Product product) {
        try {
            int position = 0;
            if (customers.size() > 0) {
                // The new adapter is only used for the search. It replaces the field but is never
                // set on the spinner.
                adapter = new CustomerNameAdapter(MainActivity.instance, R.layout.adapter_customer_name, customers);
                for (int i = 0; i < adapter.customers.size(); i++) {
                    if (adapter.customers.get(i).getBrand().equals(product.getBrand())) {
                        position = i;
                        break;
                    }
                }
            }
            setSelection(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like setSelectedCustomer but matches on getName(). For example, a product named like
     * the hint row selects row 0.
     */
    public void selectCustomer(Product product) {
        try {

            int position = 0;
            if (customers.size() > 0) {
                adapter = new CustomerNameAdapter(MainActivity.instance, R.layout.adapter_customer_name, customers);
                for (int i = 0; i < adapter.customers.size(); i++) {
                    if (adapter.customers.get(i).getName().equals(product.getName())) {
                        position = i;
                        break;
                    }
                }
            }
            setSelection(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
