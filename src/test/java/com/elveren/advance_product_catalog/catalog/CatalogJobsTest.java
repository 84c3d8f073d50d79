package com.elveren.advance_product_catalog.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Spinner;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.AppTest;
import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.Util.LocalDataStore;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home, catalog, products, categories, attributes, languages and wishlists as a user does them. */
public class CatalogJobsTest extends AppTest {

    /** No network here: the app's reachability check must not reach out. */
    @org.junit.Before
    public void offline() {
        shadowOf((android.net.ConnectivityManager) main.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private int rows(String sql, String... args) {
        try (Cursor c = new LocalDataStore(main).getReadableDatabase().rawQuery(sql, args)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** P5: adding a product through the form stores it in productList. */
    @Test
    public void addProductStoresIt() {
        androidx.fragment.app.Fragment form = open("Add New Product", null);
        ((EditText) view(form, R.id.shortName)).setText("Blue Mug");
        ((EditText) view(form, R.id.product_Code)).setText("MUG-9");
        ((EditText) view(form, R.id.rate_default)).setText("12.5");
        view(form, R.id.add_product_name).performClick();
        idle();
        assertEquals(1, rows("SELECT count(*) FROM productList WHERE code=? AND short_name=?", "MUG-9", "Blue Mug"));
    }

    /** P12: a new attribute in a new group goes into the master attribute list. */
    @Test
    public void addProductAttribute() {
        androidx.fragment.app.Fragment form = open("Add New Product Attribute", null);
        ((Spinner) view(form, R.id.spinner_group)).setSelection(1);
        idle();
        ((EditText) view(form, R.id.group)).setText("Finish");
        ((EditText) view(form, R.id.attribute_name)).setText("Glaze");
        view(form, R.id.add_new_attribute).performClick();
        idle();
        assertEquals(1, rows("SELECT count(*) FROM osc_product_master_attributes WHERE key=? AND key_group=?", "Glaze", "Finish"));
        assertEquals(main.getString(R.string.attribute_added), ShadowToast.getTextOfLatestToast());
    }

    /** P16: a category added through the menu's add button is stored. */
    @Test
    public void addCategory() {
        androidx.fragment.app.Fragment list = open("category_list", null);
        list.onOptionsItemSelected(new RoboMenuItem(R.id.add_payment));
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_category)).setText("Kitchen");
        d.findViewById(R.id.submit_tax).performClick();
        idle();
        assertEquals(1, rows("SELECT count(*) FROM osc_category WHERE category=?", "Kitchen"));
    }

    private static void tap(RecyclerView tiles, int position) {
        tiles.measure(0, 0);
        tiles.layout(0, 0, 1080, 6000);
        tiles.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.sub_cardView_category).performClick();
        idle();
    }

    private long product(String category, String name, String code) {
        android.content.ContentValues v = new android.content.ContentValues();
        v.put("category_name", category);
        v.put("short_name", name);
        v.put("code", code);
        v.put("default_rate", 10.0);
        v.put("sort_order", 1);
        return new LocalDataStore(main).getWritableDatabase().insert("productList", null, v);
    }

    /** P8 + P6: the detail screen shows the product; deleting it there (confirmed) removes it. */
    @Test
    public void productDetailShowsAndDeletes() {
        long id = product("Kitchen", "Tea Cup", "CUP-1");
        android.os.Bundle args = new android.os.Bundle();
        args.putInt("id", (int) id);
        androidx.fragment.app.Fragment detail = open("Product Detail", args);
        assertEquals("Tea Cup", ((android.widget.TextView) view(detail, R.id.tv_Name)).getText().toString());
        view(detail, R.id.btn_delete).performClick();
        idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, rows("SELECT count(*) FROM productList WHERE code=?", "CUP-1"));
    }

    /** P14: a new wishlist with one marked product is saved; without a name it is refused. */
    @Test
    public void createWishlist() {
        product("Kitchen", "Tea Cup", "CUP-1");
        product("Kitchen", "Plate", "PL-2");
        androidx.fragment.app.Fragment form = open("fragment_new_wish_list", null);
        RecyclerView products = view(form, R.id.rv_wishlist_products);
        products.measure(0, 0);
        products.layout(0, 0, 1080, 4000);
        assertEquals(2, products.getAdapter().getItemCount());
        products.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ib_favorite_wishlist).performClick();
        view(form, R.id.btn_submit).performClick();
        assertEquals(main.getString(R.string.enter_list_name), ShadowToast.getTextOfLatestToast());
        ((EditText) view(form, R.id.et_wishlist_new_name)).setText("Gifts");
        view(form, R.id.btn_submit).performClick();
        idle();
        assertEquals(1, rows("SELECT count(*) FROM wishlist WHERE wishlist_name=?", "Gifts"));
    }

    /** P15: the wishlist screen lists the saved wishlists. */
    @Test
    public void wishlistsAreListed() {
        android.content.ContentValues v = new android.content.ContentValues();
        v.put("wishlist_name", "Gifts");
        v.put("wishlist_product_name", "Plate");
        v.put("wishlist_product_code", "PL-2");
        new LocalDataStore(main).getWritableDatabase().insert("wishlist", null, v);
        RecyclerView lists = view(open("fragment_wish_list", null), R.id.rv_wishlist_namelist);
        assertEquals(1, lists.getAdapter().getItemCount());
    }

    /** The catalog shows products that have an image. */
    private void image(String code) {
        android.content.ContentValues image = new android.content.ContentValues();
        image.put("code", code);
        image.put("key", "Image");
        image.put("value", "/sdcard/" + code + ".jpg");
        new LocalDataStore(main).getWritableDatabase().insert("osc_product_additional_attributes", null, image);
    }

    /** P1 + P2: the catalog lists "All Product" and each category; a category opens its products only. */
    @Test
    public void catalogOpensCategoryProducts() {
        android.content.ContentValues v = new android.content.ContentValues();
        v.put("category", "Kitchen");
        new LocalDataStore(main).getWritableDatabase().insert("osc_category", null, v);
        product("Kitchen", "Tea Cup", "CUP-1");
        product("Garden", "Spade", "SP-1");
        image("CUP-1");
        image("SP-1");
        RecyclerView categories = view(open("FragemntAllCategory", null), R.id.rv_category_list);
        assertEquals(2, categories.getAdapter().getItemCount());
        categories.measure(0, 0);
        categories.layout(0, 0, 1080, 4000);
        categories.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.categoryImage).performClick();
        idle();
        androidx.fragment.app.Fragment products = main.getSupportFragmentManager().findFragmentByTag("fragment_category_product_list");
        assertEquals(1, ((RecyclerView) view(products, R.id.rv_list_grid)).getAdapter().getItemCount());
    }

    /** H4: on the first dashboard the sample-data offer appears; Yes loads the sample products with the XML's values. */
    @Test
    public void sampleDataLoadsOnFirstRun() {
        android.app.Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.yes).performClick();
        idle();
        assertTrue(rows("SELECT count(*) FROM productList") > 0);
        assertTrue(rows("SELECT count(*) FROM osc_category") > 0);
        // res/raw/product_sample.xml gives P002 other_uom Dozen, special_price 55 and Sort_order 2
        assertEquals(1, rows("SELECT count(*) FROM productList WHERE code='P002' AND other_uom='Dozen' AND special_price=55 AND sort_order=2"));
    }

    /** P17: renaming a category through its edit icon updates the stored name. */
    @Test
    public void renameCategory() {
        android.content.ContentValues v = new android.content.ContentValues();
        v.put("category", "Kitchen");
        new LocalDataStore(main).getWritableDatabase().insert("osc_category", null, v);
        RecyclerView categories = view(open("category_list", null), R.id.category_name_list);
        categories.measure(0, 0);
        categories.layout(0, 0, 1080, 4000);
        categories.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.edit_category_name).performClick();
        idle();
        androidx.fragment.app.Fragment edit = main.getSupportFragmentManager().findFragmentByTag("category_edit");
        ((EditText) view(edit, R.id.edit_Category)).setText("Cookware");
        view(edit, R.id.btn_submit_category).performClick();
        idle();
        assertEquals(1, rows("SELECT count(*) FROM osc_category WHERE category=?", "Cookware"));
        assertEquals(0, rows("SELECT count(*) FROM osc_category WHERE category=?", "Kitchen"));
    }

    /** P7: the product list shows every product; searching narrows it. */
    @Test
    public void productListShowsAndSearches() throws InterruptedException {
        product("Kitchen", "Tea Cup", "CUP-1");
        product("Garden", "Spade", "SP-1");
        androidx.fragment.app.Fragment list = open("Products List", null);
        RecyclerView products = view(list, R.id.product_name_list);
        assertEquals(4, products.getAdapter().getItemCount()); // a heading row per category, then its products
        ((androidx.appcompat.widget.SearchView) view(list, R.id.search_product)).setQuery("spa", false);
        for (int wait = 0; wait < 100 && products.getAdapter().getItemCount() != 1; wait++) { // the search filters on a worker thread
            Thread.sleep(20);
            idle();
        }
        assertEquals(1, products.getAdapter().getItemCount());
    }

    /** P3: a category's name in the category list opens its product cards. */
    @Test
    public void categoryOpensProductCards() {
        android.content.ContentValues v = new android.content.ContentValues();
        v.put("category", "Kitchen");
        new LocalDataStore(main).getWritableDatabase().insert("osc_category", null, v);
        product("Kitchen", "Tea Cup", "CUP-1");
        image("CUP-1");
        RecyclerView categories = view(open("category_list", null), R.id.category_name_list);
        categories.measure(0, 0);
        categories.layout(0, 0, 1080, 4000);
        categories.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.categoryName_adapter).performClick();
        idle();
        androidx.fragment.app.Fragment cards = main.getSupportFragmentManager().findFragmentByTag("FragmentCategoryDetail");
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) view(cards, R.id.vp_prod_detail)).getAdapter().getCount());
    }

    /** P11: a tier price must be below the rate; an accepted one is saved with the product. */
    @Test
    public void tierPriceSavedWithProduct() {
        androidx.fragment.app.Fragment form = open("Add New Product", null);
        ((EditText) view(form, R.id.shortName)).setText("Blue Mug");
        ((EditText) view(form, R.id.product_Code)).setText("MUG-9");
        ((EditText) view(form, R.id.rate_default)).setText("10");
        view(form, R.id.btn_customer_grp_price).performClick();
        idle();
        androidx.fragment.app.Fragment tiers = main.getSupportFragmentManager().findFragmentByTag("Customer Grp Price Fragment");
        ((Spinner) view(tiers, R.id.customer_group_spinner)).setSelection(2);
        idle();
        ((EditText) view(tiers, R.id.et_tier_qty)).setText("5");
        ((EditText) view(tiers, R.id.et_tier_price)).setText("12");
        view(tiers, R.id.btn_add_tier_price).performClick();
        assertEquals(main.getString(R.string.tier_price_greater), ShadowToast.getTextOfLatestToast());
        ((EditText) view(tiers, R.id.et_tier_price)).setText("8");
        view(tiers, R.id.btn_add_tier_price).performClick();
        view(tiers, R.id.btn_ok_tier).performClick();
        idle();
        view(form, R.id.add_product_name).performClick();
        idle();
        assertEquals(1, rows("SELECT count(*) FROM osc_customer_group_price WHERE code=? AND customer_group_price=8", "MUG-9"));
    }

    /** Q3: the More sub-dashboard's help-video tile lists the demo video; its row plays it full screen. */
    @Test
    public void helpVideoPlays() {
        android.os.Bundle key = new android.os.Bundle();
        key.putString("key", "More");
        tap(view(open("Sub Order Form", key), R.id.images_id), 1);
        android.widget.LinearLayout rows = view(main.getSupportFragmentManager().findFragmentByTag("help_video"), R.id.menu_container);
        assertEquals(main.getString(R.string.web_connector_demo_video), ((android.widget.TextView) rows.getChildAt(0)).getText().toString());
        rows.getChildAt(0).performClick();
        assertEquals(com.elveren.advance_product_catalog.Core.Connector.View.Fragment.FullScreenVideoActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
