/*
 * Lets the user pick a product by consuming touches on the spinner and opening a shared search
 * dialog instead of the built-in dropdown. initialize(), called by the two-argument constructor,
 * reads products from the catalog database and prepends a search hint. It also prepends an
 * all-products entry unless a stock or history screen is added, then installs a ProductNameAdapter
 * over that list. The dialog reports a picked row to onSearchableItemClicked. Callers can choose a
 * row by label or by suffix; when initialize() never ran, those methods build the list themselves
 * first.
 */
package com.elveren.advance_product_catalog.Core.Report.View.Fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;

import app.telvilin.StockInFragment;
import app.telvilin.StockMovementFragment;
import app.telvilin.StockOutFragment;
import app.order.shipping.AccountProfile;
import app.product.adapter.ProductNameAdapter;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.ProductHistoryFragment;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;

import app.catalog.common.SearchableSpinnerAttrs;

import java.util.ArrayList;

public class ProductSpinner extends AppCompatSpinner implements View.OnTouchListener, ProductSearchDialogFragment.ProductSelectListener {
    private String placeholder;
    public ProductNameAdapter adapter;
    private CatalogDatabaseHelper productRepository;
    private Context context;
    /**
     * Index 0 is the search-hint entry and, when present, index 1 is the all-products entry; both
     * are AccountProfile objects with only a label set.
     */
    ArrayList<AccountProfile> items;
    /**
     * Static, so every product spinner shares one dialog, and each initialize() replaces it.
     */
    public static ProductSearchDialogFragment dialog;


    /**
     * Needs productRepository set beforehand, and only the two-argument constructor sets it before
     * calling this.
     */
    public void initialize() {
        dialog = ProductSearchDialogFragment.newInstance();
        dialog.setItemSelectListener(this);
        this.setOnTouchListener(this);
        // The placeholder adapter stays only when no products load, because a non-empty list
        // replaces it below.
        if (!TextUtils.isEmpty(this.placeholder)) {
            ArrayAdapter<String> simple_adapter = new ArrayAdapter(this.context, android.R.layout.simple_list_item_1, new String[]{this.placeholder});
            super.setAdapter(simple_adapter);
        }

        items = new ArrayList<>();
        items = this.productRepository.getProducts();
        Fragment stockInFragment,stockOutFragment,productStockPrice,StockMovementFragment;
        if (items.size() > 0) {
            AccountProfile item = new AccountProfile();
            AccountProfile item1 = new AccountProfile();
            item.setLabel(this.context.getString(R.string.search_product));
            item1.setLabel(this.context.getString(R.string.all_products));
            // Because the hint goes in at 0 first, the all-products entry lands at 1. Real
            // products therefore start at index 1 or 2, depending on the check below.
            items.add(0, item);
             stockInFragment = (StockInFragment) MainActivity.instance.getSupportFragmentManager().findFragmentByTag("stock_in");
            stockOutFragment = (StockOutFragment) MainActivity.instance.getSupportFragmentManager().findFragmentByTag("stock_out");
            productStockPrice = (ProductHistoryFragment) MainActivity.instance.getSupportFragmentManager().findFragmentByTag("Sales Order Product History");
            StockMovementFragment = (StockMovementFragment) MainActivity.instance.getSupportFragmentManager().findFragmentByTag("Inventory Movement");

            // the "all products" entry is only offered when none of the stock or history screens is added
            if(!(stockInFragment!=null&&stockInFragment.isAdded())&&!(productStockPrice!=null&&productStockPrice.isAdded())&&!(StockMovementFragment!=null&&StockMovementFragment.isAdded())&&!(stockOutFragment!=null&&stockOutFragment.isAdded())){
                items.add(1, item1);
            }
            // An empty database skips this, leaving the placeholder adapter if a hint was given,
            // or no adapter at all.
            adapter = new ProductNameAdapter(this.context, R.layout.adapter_product_name, this.items);
            super.setAdapter(adapter);
        }
    }

    public ProductSpinner(Context context) {
        super(context);
        this.context = context;
    }

    public ProductSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Only this constructor creates productRepository and runs initialize(). The other two
        // constructors leave items null, and both setSelected methods then load the list
        // themselves.
        productRepository = new CatalogDatabaseHelper(this.context);
        TypedArray a = context.obtainStyledAttributes(attrs, SearchableSpinnerAttrs.SearchableSpinner);
        // getIndexCount counts only attributes set in the layout, so with no hint attribute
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

    public ProductSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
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
        // Acts on release and returns true, so every touch is consumed and the built-in dropdown
        // never opens. The current selection is not saved before setAdapter, so the spinner
        // returns to its first row before the dialog appears.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (MainActivity.instance.getCurrentFocus() != null) MainActivity.instance.getCurrentFocus().clearFocus();
            if (items.size() > 0) {
                adapter = new ProductNameAdapter(this.context, R.layout.adapter_product_name, this.items);
                super.setAdapter(adapter);
                // A dialog already attached to a fragment manager is showing, so a repeated tap
                // does not show it twice; the context must be a MainActivity for the cast below.
                if (dialog.getFragmentManager()==null) {
                    dialog.setItemSelectListener(this);
                    dialog.show(((MainActivity)this.context).getFragmentManager(), String.valueOf(this.context));
                }
            }
        }
        return true;
    }

    public void setOnSearchTextChangedListener(ProductSearchDialogFragment.SearchQueryListener queryListener) {
        // Acts on the static dialog, so a later initialize() on any product spinner replaces it
        // and drops this listener.
        dialog.setQueryListener(queryListener);
    }

    @Override
    public void onSearchableItemClicked(Object o, int position, ListView listView) {
        adapter = new ProductNameAdapter(this.context, R.layout.adapter_product_name, items);
        super.setAdapter(adapter);
        // Dialog row n selects spinner index n + 1; for example, row 0 selects index 1, which is
        // the all-products entry whenever that entry was added.
        setSelection(position + 1);
        setSelected(true);
    }

    /**
     * The text is passed to the dialog's onSearchQuerySet.
     */
    public void setTitle(String setTitle) { this.dialog.onSearchQuerySet(setTitle); }

    /**
     * Selects the first entry whose label equals label, and falls back to index 0, the search
     * hint, when nothing matches. The adapter built in either branch is used only for the search
     * and is never installed, so pos is applied to whatever adapter the spinner already holds.
     */
    public void setSelectedPosition(String label) {
        try {
            if (items != null) {
                int pos = 0;
                if (items.size() > 0) {
                    adapter = new ProductNameAdapter(MainActivity.instance, R.layout.adapter_customer_name, items);

                }
                if (adapter != null) {
                    // A listed entry with a null label throws in equals; the catch below prints
                    // the trace and no selection is made.
                    if (adapter.allItems != null && adapter.allItems.size() > 0) {
                        for (int i = 0; i < adapter.allItems.size(); i++) {
                            if (adapter.allItems.get(i).getLabel().equals(label)) {
                                pos = i;
                                break;
                            }
                        }
                    }

                }
                this.setSelection(pos);
            } else {
                int pos = 0;
                // The loaded list stays in items, so later calls take the first branch instead of
                // reloading.
                items = this.productRepository.getProducts();
                Fragment stockInFragment,stockOutFragment,StockMovementFragment;

                if (items.size() > 0) {
                    AccountProfile item = new AccountProfile();
                    AccountProfile item1 = new AccountProfile();
                    item.setLabel(this.context.getString(R.string.search_product));
                    item1.setLabel(this.context.getString(R.string.all_products));
                    items.add(0, item);
                     stockInFragment = (StockInFragment) MainActivity.instance.getSupportFragmentManager().findFragmentByTag("stock_in");
                    stockOutFragment = (StockOutFragment) MainActivity.instance.getSupportFragmentManager().findFragmentByTag("stock_out");
                    StockMovementFragment = (StockMovementFragment) MainActivity.instance.getSupportFragmentManager().findFragmentByTag("Inventory Movement");
                    // Here the all-products entry is skipped only when a stock-in, stock-out or
                    // movement screen is visible, whereas initialize() tests isAdded and also
                    // checks the history screen.
                    if ((stockInFragment==null||!(stockInFragment.isVisible()))&&(StockMovementFragment==null||!StockMovementFragment.isVisible())&&(stockOutFragment==null||!stockOutFragment.isVisible()))
                        items.add(1, item1);
                }
                adapter = new ProductNameAdapter(MainActivity.instance, R.layout.adapter_customer_name, items);

                if (adapter != null) {
                    if (adapter.allItems != null && adapter.allItems.size() > 0) {
                        for (int i = 0; i < adapter.allItems.size(); i++) {
                            if (adapter.allItems.get(i).getLabel().equals(label)) {
                                pos = i;
                                break;
                            }
                        }
                    }

                }
                this.setSelection(pos);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like setSelectedPosition but matches on suffix, skipping entries whose suffix is null
     * and falling back to index 0 when nothing matches. When items already exists the comparison
     * ignores case; after a fresh load it is exact, so "ab" matches "AB" only in the first branch.
     */
    public void setSelectedPositionByCode(String suffix) {
        try {
            if (items != null) {
                int pos = 0;
                if (items.size() > 0) {
                    adapter = new ProductNameAdapter(MainActivity.instance, R.layout.adapter_customer_name, items);

                }
                if (adapter != null) {
                    if (adapter.allItems != null && adapter.allItems.size() > 0) {
                        for (int i = 0; i < adapter.allItems.size(); i++) {
                            if (adapter.allItems.get(i).getSuffix() != null && adapter.allItems.get(i).getSuffix().equalsIgnoreCase(suffix)) {
                                pos = i;
                                break;
                            }
                        }
                    }


                }
                this.setSelection(pos);
            } else {
                int pos=0;
                // On this path the list is loaded and prefixed exactly as in setSelectedPosition,
                // with the same visibility test for the all-products entry.
                items = this.productRepository.getProducts();

                Fragment stockInFragment,stockOutFragment,StockMovementFragment;

                if (items.size() > 0) {
                    AccountProfile item = new AccountProfile();
                    AccountProfile item1 = new AccountProfile();
                    item.setLabel(this.context.getString(R.string.search_product));
                    item1.setLabel(this.context.getString(R.string.all_products));
                    items.add(0, item);
                    stockInFragment = (StockInFragment) MainActivity.instance.getSupportFragmentManager().findFragmentByTag("stock_in");
                    stockOutFragment = (StockOutFragment) MainActivity.instance.getSupportFragmentManager().findFragmentByTag("stock_out");
                    StockMovementFragment = (StockMovementFragment) MainActivity.instance.getSupportFragmentManager().findFragmentByTag("Inventory Movement");
                    if ((stockInFragment==null||!(stockInFragment.isVisible()))&&(StockMovementFragment==null||!StockMovementFragment.isVisible())&&(stockOutFragment==null||!stockOutFragment.isVisible()))
                        items.add(1, item1);
                }
                adapter = new ProductNameAdapter(MainActivity.instance, R.layout.adapter_customer_name, items);

                if (adapter != null) {
                    if (adapter.allItems != null && adapter.allItems.size() > 0) {
                        for (int i = 0; i < adapter.allItems.size(); i++) {
                            if (adapter.allItems.get(i).getSuffix()!=null&&adapter.allItems.get(i).getSuffix().equals(suffix)) {
                                pos = i;
                                break;
                            }
                        }
                    }


                }
                this.setSelection(pos);
            }
        } catch (Exception e) {
            // Any exception is logged by message and trace and swallowed; when it happens before
            // setSelection, the current selection is left unchanged.
            Log.d("message", "" + e.getMessage());
            e.printStackTrace();
        }
    }
}
