/*
 * Lets the user pick a customer through a shared search dialog instead of the spinner's own
 * dropdown. The two-argument constructor reads the hint attribute and calls initialize().
 * initialize() loads customers through the sync manager, puts a hint entry and an all-customers
 * entry in front of them and installs a CustomerNameAdapter. A touch release rebuilds that
 * adapter, restores the current choice by name and opens the dialog. The dialog reports the picked
 * row back through onItemSelected, which selects it in the spinner.
 */
package com.elveren.advance_product_catalog.Core.Report.View.Fragment;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import app.catalog.adapter2.CustomerNameAdapter;
import app.catalog.model.Product;
import app.customer.sync.CustomerSyncManager;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.R;

import app.catalog.common.SearchableSpinnerAttrs;

import java.util.ArrayList;

public class CustomerSpinner extends Spinner implements View.OnTouchListener, PartyNameDialog.ItemSelectListener {
    public String placeholder;
    public Context context;
    private CustomerNameAdapter adapter;
    /**
     * When customers load, index 0 holds the hint and index 1 the all-customers entry, so the
     * first real customer sits at index 2.
     */
    ArrayList<Product> items;
    private CustomerSyncManager customerSyncManager;
    /**
     * This dialog is static, so every instance shares it. Each initialize() replaces it, and the
     * spinner that last opens it becomes its selection listener.
     */
    public static PartyNameDialog dialog;

    public CustomerSpinner(Context context) {
        super(context);
        this.context = context;
    }

    public CustomerSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Only this constructor creates the sync manager and calls initialize().
        this.customerSyncManager = new CustomerSyncManager(this.context);
        TypedArray a = context.obtainStyledAttributes(attrs, SearchableSpinnerAttrs.SearchableSpinner);
        // getIndexCount counts only the attributes set in the layout, so with no hint attribute
        // placeholder stays null.
        final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            switch (attr) {
                // first attribute of the styleable: the hint text
                case 0:
                    placeholder = a.getString(attr);
                    break;
            }
        }
        a.recycle();
        initialize();
    }

    public CustomerSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void initialize() {
        try {
            dialog = PartyNameDialog.newInstance();

            Log.d("searchableListDialog",""+dialog);
            dialog.setItemSelectListener(this);
            this.setOnTouchListener(this);
            // The one-entry placeholder adapter shows the hint straight away; a non-empty customer
            // list replaces it below, so it stays only when nothing loads.
            if (!TextUtils.isEmpty(placeholder)) {
                ArrayAdapter<String> simple_adapter = new ArrayAdapter<>(context, R.layout.adapter_customer_name,
                        new String[]{placeholder});
                super.setAdapter(simple_adapter);
            }
            ArrayList<Product> itemArrayList = new ArrayList<>();
            this.items = new ArrayList<>();
            this.items = this.customerSyncManager.loadCustomerItems();
            if (items.size() > 0) {
                Product item = new Product();
                Product item1 = new Product();
                item.setName(context.getString(R.string.hint_customer_spinner));
                item1.setName(context.getString(R.string.all_customers));
                // Inserting at 0 and then at 1 keeps the hint first and the all-customers entry
                // second; for example, three loaded customers become a five-entry list.
                items.add(0, item);
                items.add(1, item1);
                adapter = new CustomerNameAdapter(context, R.layout.adapter_customer_name, items);
                super.setAdapter(adapter);

            } else {
                // With no customers the placeholder adapter set above stays in place, and the
                // toast is raised on MainActivity.instance rather than on this view's context.
                Toast.makeText(MainActivity.instance, MainActivity.instance.getResources().getString(R.string.note_party_name), Toast.LENGTH_LONG).show();

            }


        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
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
        // This reacts on release only. Returning true consumes every touch, so the built-in
        // dropdown never opens.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (MainActivity.instance.getCurrentFocus() != null) MainActivity.instance.getCurrentFocus().clearFocus();
            if (items.size() > 0) {
                Product pos = new Product();
                // The selection is read before setAdapter, because setting an adapter moves a
                // spinner back to its first row; selectItem then restores the entry by name.
                if (getItemAtPosition(getSelectedItemPosition()) instanceof Product) {
                    pos = (Product) getItemAtPosition(getSelectedItemPosition());
                }
                adapter = new CustomerNameAdapter(context, R.layout.adapter_customer_name, items);
                Log.d("arrayAdapter1", "" + "");
                super.setAdapter(adapter);
                Log.d("arrayAdapter1", "" + "setadapter");
                if (pos != null) selectItem(pos);
                // A dialog already attached to a fragment manager is showing, so a repeated tap
                // does not show it again.
                if (dialog.getFragmentManager() == null) {
                    dialog.setItemSelectListener(this);
                    // The context must be a MainActivity for this cast, and its string form serves
                    // as the fragment tag.
                    dialog.show(((MainActivity)context).getFragmentManager(), String.valueOf(context));
                }
            } else {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getResources().getString(R.string.note_party_name), Toast.LENGTH_LONG).show();

            }
        }
        return true;
    }

    public void setOnSearchTextChangedListener(PartyNameDialog.QueryListener queryListener) {
        // Both setters act on the static dialog, so a later initialize() on any customer spinner
        // replaces it and drops what was set here.
        this.dialog.setQueryListener(queryListener);
    }

    public void setTitle(String setTitle) { this.dialog.setTitle(setTitle); }

    @Override
    public void onItemSelected(Object o, int position, ListView listView) {
        Log.d("","onSearchableItemClicked: " );
        adapter = new CustomerNameAdapter(context, R.layout.adapter_customer_name, items);
        super.setAdapter(adapter);
        // The adapter is rebuilt over items, and the dialog's row is shifted by one: dialog row 0
        // selects spinner index 1.
        setSelection(position + 1);
        setSelected(true);
    }

    /**
     * Selects the first entry in the adapter's customers list whose name equals the given name,
     * and falls back to index 0, the hint, when nothing matches or no customers exist. A listed
     * entry with a null name throws inside the loop, and the catch then skips setSelection.
     */
    public void selectItem(Product item) {
        try {
            int pos = 0;
            if (items.size() > 0) {
                adapter = new CustomerNameAdapter(MainActivity.instance, R.layout.adapter_customer_name, items);

                for (int i = 0; i < adapter.customers.size(); i++) {
                    if (adapter.customers.get(i).getName().equals(item.getName())) {
                        pos = i;
                        break;
                    }
                }

            }
            setSelection(pos);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
