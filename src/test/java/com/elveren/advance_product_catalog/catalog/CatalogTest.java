package com.elveren.advance_product_catalog.catalog;

import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.PartiesTest;
import com.elveren.advance_product_catalog.R;

/** The catalog jobs' common steps: products made through the dashboard's Add product tile and form, list rows read. */
public abstract class CatalogTest extends PartiesTest {

    /** No network here: the app's reachability check must not reach out. */
    @org.junit.Before
    public void offline() {
        org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) main.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** A new process starts with the list screens' sort and filter statics unset; Robolectric keeps them between tests. */
    @org.junit.After
    public void forgetSortAndFilters() {
        com.elveren.advance_product_catalog.Core.Catalog.Product.BaseProduct.View.Fragment.ProductListFragment.isSorted = false;
        com.elveren.advance_product_catalog.Core.Catalog.Product.BaseProduct.View.Fragment.ProductListFragment.sortOrder = "";
        com.elveren.advance_product_catalog.Core.Catalog.Product.BaseProduct.View.Fragment.ProductListFragment.isFilterApplied = false;
        com.elveren.advance_product_catalog.Core.Catalog.Product.BaseProduct.View.Fragment.ProductFilterFragment.selectedFilters = null;
        com.elveren.advance_product_catalog.Core.Catalog.Product.BaseProduct.View.Fragment.ProductFilterFragment.defaultRateMin = "";
        com.elveren.advance_product_catalog.Core.Catalog.Product.BaseProduct.View.Fragment.ProductFilterFragment.defaultRateMax = "";
    }

    /** Picks the spinner entry shown as text. */
    protected static void pick(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equals(spinner.getItemAtPosition(i).toString())) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }

    /** Opens the Add product form from the dashboard and fills name, code, category (new or chosen) and rate. */
    protected Fragment productForm(String category, String name, String code, String rate) {
        main.getSupportFragmentManager().popBackStack("DashBoard", 0);
        idle();
        Fragment form = tapTile(main.getString(R.string.add_product));
        Spinner categories = view(form, R.id.categorySpinner);
        try {
            pick(categories, category);
        } catch (AssertionError isNew) {
            pick(categories, main.getString(R.string.add_new_category));
            type(form, R.id.categoryName, category);
        }
        type(form, R.id.shortName, name);
        type(form, R.id.product_Code, code);
        type(form, R.id.rate_default, rate);
        return form;
    }

    /** Adds a product through the form and saves it. */
    protected void addProduct(String category, String name, String code, String rate) {
        tap(productForm(category, name, code, rate), R.id.add_product_name);
    }

    /** The text of a view in the list row at pos. */
    protected static String rowText(RecyclerView list, int pos, int id) {
        return ((android.widget.TextView) row(list, pos).findViewById(id)).getText().toString();
    }
}
