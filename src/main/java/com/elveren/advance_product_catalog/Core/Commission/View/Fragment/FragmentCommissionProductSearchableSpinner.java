/*
 * A Spinner that opens a searchable product dialog instead of its own dropdown. The constructor
 * that takes attributes reads a hint, loads all products and builds filteredItems: a "search
 * product" placeholder followed by every product, or only products without a commission, depending
 * on CommissionManualFragment.showAll. Each touch release rebuilds that list and opens the dialog.
 * When the dialog reports a choice, onItemSelected selects the matching row and writes the
 * product's code into AddCommissionFragment's static views. The dialog lives in a static field, so
 * each new spinner replaces it and becomes its listener.
 */
package com.elveren.advance_product_catalog.Core.Commission.View.Fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.Toast;

import app.commission.adapter.ProductNameAdapter;
import app.order.shipping.AccountProfile;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;
import app.catalog.common.SearchableSpinnerAttrs;

import java.util.ArrayList;
import java.util.List;

public class FragmentCommissionProductSearchableSpinner extends Spinner implements View.OnTouchListener, ProductSearchDialog.ItemSelectedListener {
    ArrayList<AccountProfile> products;
    CatalogDatabaseHelper dataHelper;
    public Context context;
    public String hint;
    public ProductNameAdapter adapter;
    /**
     * Shared by every instance; initialize replaces it and registers the current spinner as its
     * selection listener.
     */
    public static ProductSearchDialog searchDialog;
    /**
     * The list the adapter is built from, with the placeholder at index 0; AddCommissionFragment
     * reads the adapter's own filteredItems field instead.
     */
    private ArrayList<AccountProfile> filteredItems;


    /**
     * This constructor and the one-argument constructor only store the context. The helper, the
     * list and the dialog are set up only by the two-argument constructor.
     */
    public FragmentCommissionProductSearchableSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public FragmentCommissionProductSearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        dataHelper = new CatalogDatabaseHelper(this.context);
        filteredItems = new ArrayList<>();
        TypedArray ta = context.obtainStyledAttributes(attrs, SearchableSpinnerAttrs.SearchableSpinner);
        int n = ta.getIndexCount();
        for (int i = 0; i < n; ++i) {
            int attr = ta.getIndex(i);
            // The hint is read from styleable index 0; any other attribute is ignored.
            if (attr == 0) {
                hint = ta.getString(attr);
            }
        }
        ta.recycle();
        initialize();
    }

    public FragmentCommissionProductSearchableSpinner(Context context) {
        super(context);
        this.context = context;
    }

    public void initialize() {
        this.searchDialog = ProductSearchDialog.newInstance();
        Log.d("aa_searchableListDialog", ""+this.searchDialog);
        this.searchDialog.setSelectionListener(this);
        this.setOnTouchListener(this);
        // The hint adapter is set first and is replaced by the product adapter whenever products
        // exist.
        if (!TextUtils.isEmpty(this.hint)) {
            super.setAdapter((SpinnerAdapter)new ArrayAdapter(this.context, android.R.layout.simple_list_item_1, new String[]{this.hint}));
        }

        List<AccountProfile> items = new ArrayList();
        products = new ArrayList<>();
        products = dataHelper.getAllProducts();
        filteredItems = new ArrayList<>();

        // The placeholder is added at i == 0, so it appears only when there is at least one
        // product. For example, with three products of which one has a commission and showAll
        // false, the list holds the placeholder plus two products.
        if(products.size() > 0) {
            for (int i = 0; i < products.size(); ++i) {
                // the first entry is the "search product" placeholder
                if (i == 0) {
                    AccountProfile label = new AccountProfile();
                    label.setLabel(context.getString(R.string.search_product));
                    filteredItems.add(0,label);
                }
                if (CommissionManualFragment.showAll) {
                    filteredItems.add((AccountProfile) this.products.get(i));
                } else {
                    if (!dataHelper.commissionCodeExists(products.get(i).getSuffix())) {
                        filteredItems.add((AccountProfile) this.products.get(i));
                    }
                }
            }
            Log.d("aa_size", "" + this.filteredItems.size());
            this.adapter = new ProductNameAdapter(this.context, R.layout.adapter_product_name, this.filteredItems);
            super.setAdapter((SpinnerAdapter) this.adapter);
        }
        else{
            // With no products, only a toast is shown, and the spinner keeps the hint adapter or
            // none at all.
            Toast.makeText(MainActivity.instance, MainActivity.instance.getResources().getString(R.string.note_product), Toast.LENGTH_LONG).show();
        }

    }

    public Object getItemAtPosition(int position) {
        return super.getItemAtPosition(position);
    }

    public boolean onTouch(final View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Clears focus from whatever view holds it, such as the value field, before the dialog
            // opens.
            if (MainActivity.instance.getCurrentFocus() != null) {
                MainActivity.instance.getCurrentFocus().clearFocus();
            }
            List<AccountProfile> items = new ArrayList();
            if(products.size() > 0) {
                // Rebuilt on every touch, so products that gained a commission since the last
                // build drop out when showAll is false.
                filteredItems = new ArrayList<>();
                for (int i = 0; i < products.size(); ++i) {
                    if (i == 0) {
                        AccountProfile label = new AccountProfile();
                        label.setLabel(context.getString(R.string.search_product));
                        filteredItems.add(0, label);
                    }

                    if (CommissionManualFragment.showAll) {
                        filteredItems.add(this.products.get(i));
                    } else {
                        if (!dataHelper.commissionCodeExists(products.get(i).getSuffix())) {
                            filteredItems.add(this.products.get(i));
                        }
                    }
                }

                this.adapter = new ProductNameAdapter(this.context, R.layout.adapter_product_name, this.filteredItems);
                super.setAdapter((SpinnerAdapter) this.adapter);
                Boolean flag = false;
                // Looks for any entry other than the placeholder. The placeholder label is matched
                // by content.
                for (int i = 0; i < filteredItems.size(); i++) {
                    if (!context.getString(R.string.search_product).equals(filteredItems.get(i).getLabel())) {
                        flag = true;
                        break;
                    }

                }
                if(flag){
                    // A null fragment manager means the dialog is not currently added, so repeated
                    // touches do not show it twice.
                    if (this.searchDialog.getFragmentManager() == null) {
                        // Requires the spinner's context to be a MainActivity.
                        this.searchDialog.show(((MainActivity) this.context).getFragmentManager(), String.valueOf(this.context));
                    }
                }
                else {
                    Toast.makeText(MainActivity.instance, MainActivity.instance.getResources().getString(R.string.undefined_product_not_available), Toast.LENGTH_LONG).show();
                }
            }
            else {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getResources().getString(R.string.note_product), Toast.LENGTH_LONG).show();
            }
        }
        // Consuming every touch event keeps the normal spinner popup from opening.
        return true;
    }

    public int getSelectedItemPosition() {
        return super.getSelectedItemPosition();
    }

    public Object getSelectedItem() {
        return super.getSelectedItem();
    }

    @Override
    public void onItemSelected(Object item, int position, ListView listView) {
        // Rebuilt from filteredItems so the adapter matches the list that was shown when the
        // dialog opened.
        this.adapter = new ProductNameAdapter(this.context, R.layout.adapter_product_name, this.filteredItems);
        super.setAdapter((SpinnerAdapter) this.adapter);
        // the list below the placeholder entry is shifted by one
        this.setSelection(position + 1);
        this.setSelected(true);
        // Only acts while an AddCommissionFragment view has published its code views.
        if (AddCommissionFragment.codeLayout != null) {
            AccountProfile data = (AccountProfile) getItemAtPosition(getSelectedItemPosition());
            // The placeholder has no product code, so choosing it hides the code row and empties
            // the code text, which validateAndSave treats as no product.
            if (data.getLabel() != null && !data.getSuffix().trim().equals(context.getString(R.string.search_product))) {
                AddCommissionFragment.codeLayout.setVisibility(View.VISIBLE);
                // The code is read from the adapter's filteredItems at the newly selected
                // position.
                AddCommissionFragment.productCodeView.setText(adapter.filteredItems.get(getSelectedItemPosition()).getSuffix().trim());
            } else {
                AddCommissionFragment.codeLayout.setVisibility(View.GONE);
                AddCommissionFragment.productCodeView.setText("");
            }
        }
    }

    /**
     * Forwards the text to the dialog's search, which uses the static dialog of the most recently
     * initialised spinner.
     */
    public void setTitle(String strPurpose) {
        this.searchDialog.onSearchTextChanged(strPurpose);
    }

    public void setOnSearchTextChangedListener(ProductSearchDialog.QueryListener mQueryListener) {
        this.searchDialog.setQueryListener(mQueryListener);
    }

    /**
     * Selects the first entry whose label equals the product's label, and falls back to index 0,
     * the placeholder, when none matches. For example, with [placeholder, "Pen", "Ink"], selecting
     * "Ink" gives position 2. The placeholder is inserted again only if it is missing.
     */
    public void selectProduct(AccountProfile product) {
        try {
            if (filteredItems.size() > 0) {
                AccountProfile label = new AccountProfile();
                label.setLabel(context.getString(R.string.search_product));
                // Compares the first entry's label with the placeholder text, so a placeholder is
                // inserted only when it is not already there.
                if (!context.getString(R.string.search_product).equals(filteredItems.get(0).getLabel())) {
                    filteredItems.add(0, label);
                }
                this.adapter = new ProductNameAdapter(MainActivity.instance, R.layout.adapter_product_name, this.filteredItems);
            }
            boolean isSelected = false;


            int selected = 0;
            // Reads the adapter's filteredItems, so each entry there needs a non-null label for
            // the comparison.
            for (int i = 0; i < this.adapter.filteredItems.size(); i++) {
                if (this.adapter.filteredItems.get(i).getLabel().equals(product.getLabel())) {
                    isSelected = true;
                    selected = i;
                    break;
                }
                if (!isSelected) {
                    Log.d("aa_comm_spinner_name", "" + product.getLabel());
                }
            }

           this.setSelection(selected);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
