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
        com.elveren.advance_product_catalog.Core.Catalog.Category.View.Fragment.CategoryProductListFragment.hasFilterApplied = false;
        com.elveren.advance_product_catalog.Core.Catalog.Category.View.Fragment.CategoryFilterFragment.appliedFilters = null;
        com.elveren.advance_product_catalog.Core.Catalog.Category.View.Fragment.CategoryFilterFragment.defaultRateMin = "";
        com.elveren.advance_product_catalog.Core.Catalog.Category.View.Fragment.CategoryFilterFragment.defaultRateMax = "";
    }

    /** Goes back to the dashboard and taps the tile with this title. */
    protected <T extends Fragment> T fromDashboard(String tile) {
        main.getSupportFragmentManager().popBackStack("DashBoard", 0);
        idle();
        return tapTile(tile);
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
        Fragment form = fromDashboard(main.getString(R.string.add_product));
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

    /** Types a value into the form's attribute row of this name. */
    protected static void attribute(Fragment form, String name, String value) {
        if (((android.view.ViewGroup) view(form, R.id.additional_attributes)).getChildCount() == 0) tap(form, R.id.attributes);
        android.view.ViewGroup rows = view(form, R.id.additional_attributes);
        for (int i = 0; i < rows.getChildCount(); i++)
            if (name.contentEquals(((android.widget.TextView) rows.getChildAt(i).findViewById(R.id.attributeID)).getText()))
                ((android.widget.EditText) rows.getChildAt(i).findViewById(R.id.attributeValue)).setText(value);
    }


    /** What a row shows to read or tap: the text (or else the hint) of each text view, button and field shown in it. */
    protected static String shownTexts(android.view.View v) {
        if (!v.isShown()) return "";
        if (v instanceof android.widget.TextView) return "[" + (((android.widget.TextView) v).length() > 0 ? ((android.widget.TextView) v).getText() : ((android.widget.TextView) v).getHint()) + "]";
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) b.append(shownTexts(((android.view.ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** Which of these controls of the screen show (1) or not (0). */
    protected static String showing(Fragment screen, int... ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) b.append(view(screen, id).isShown() ? 1 : 0);
        return b.toString();
    }

    /** The text of a view in the list row at pos. */
    protected static String rowText(RecyclerView list, int pos, int id) {
        return ((android.widget.TextView) row(list, pos).findViewById(id)).getText().toString();
    }

    /** Picks a picture for the form's Image attribute from the gallery, as the user does; the gallery hands back a file. */
    protected void pickImage(Fragment form, String fileName) throws java.io.IOException {
        java.io.File picture = new java.io.File(android.os.Environment.getExternalStorageDirectory(), fileName);
        picture.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) { out.write(new byte[]{1, 2, 3}); }
        if (((android.view.ViewGroup) view(form, R.id.additional_attributes)).getChildCount() == 0) tap(form, R.id.attributes);
        android.view.ViewGroup rows = view(form, R.id.additional_attributes);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if ("Image".contentEquals(((android.widget.TextView) rows.getChildAt(i).findViewById(R.id.attributeID)).getText())) {
                tap(rows.getChildAt(i).findViewById(R.id.btnBrowse));
            }
        }
        tap(dialogWith(R.id.tv_select_from_gallery).findViewById(R.id.tv_select_from_gallery));
        android.content.Intent chooser = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        org.robolectric.Shadows.shadowOf(main).receiveResult(chooser, android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(picture)));
        idle();
    }

    /** The bytes of a file shared through the app's FileProvider, whose root "external_files" is external storage. */
    protected static byte[] shared(android.net.Uri uri) throws java.io.IOException {
        return java.nio.file.Files.readAllBytes(new java.io.File(android.os.Environment.getExternalStorageDirectory(), uri.getPath().substring("/external_files".length())).toPath());
    }
}
