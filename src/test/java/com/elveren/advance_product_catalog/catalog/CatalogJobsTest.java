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

    /** Q9: the subscription dialog lists the subscriptions and, unpaid, a purchase answers "try later". */
    @Test
    public void subscriptionDialogAnswersUnpaid() {
        main.showSubscriptionDialog();
        idle();
        androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = d.getListView();
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
        assertEquals(main.getString(R.string.try_after), ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows("SELECT count(*) FROM inAppOrder"));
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

    /** Q1: the support form builds a mail to support carrying the versions and the description. */
    @Test
    public void helpSupportMailsTheDescription() {
        androidx.fragment.app.Fragment form = open("help support", null);
        ((EditText) view(form, R.id.et_version_before_update)).setText("2.1");
        ((EditText) view(form, R.id.etDescription)).setText("Totals wrong");
        view(form, R.id.btnSubmit).performClick();
        idle();
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Previous Version: 2.1\n"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("Description: Totals wrong"));
    }

    /** Q4: a feature request is mailed with every field; a bad e-mail address stops it. */
    @Test
    public void requestFeatureMailsTheForm() {
        androidx.fragment.app.Fragment form = open("Request New Feature", null);
        ((EditText) view(form, R.id.etName)).setText("Ann");
        ((EditText) view(form, R.id.etEmail)).setText("ann-at-shop");
        ((EditText) view(form, R.id.etSubject)).setText("Export");
        ((EditText) view(form, R.id.etCountry)).setText("India");
        ((EditText) view(form, R.id.etDescription)).setText("Export to PDF");
        view(form, R.id.btnSubmit).performClick();
        idle();
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        ((EditText) view(form, R.id.etEmail)).setText("ann@shop.example");
        view(form, R.id.btnSubmit).performClick();
        idle();
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Name: Ann\nEmail: ann@shop.example\nSubject: Export\nCountry: India\nDescription: Export to PDF",
                mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Q5: About App's website link opens the vendor's site. */
    @Test
    public void aboutAppOpensWebsite() {
        androidx.fragment.app.Fragment about = open("About App", null);
        view(about, R.id.websitelink).performClick();
        idle();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse("http://www.examplevendor.example/"), web.getData());
    }

    private static void tap(RecyclerView tiles, int position) {
        tiles.measure(0, 0);
        tiles.layout(0, 0, 1080, 6000);
        tiles.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.sub_cardView_category).performClick();
        idle();
    }

    /** Q8: the More sub-dashboard's share tile shares the app's store link. */
    @Test
    public void shareAppTileSharesStoreLink() {
        android.os.Bundle key = new android.os.Bundle();
        key.putString("key", "More");
        tap(view(open("Sub Order Form", key), R.id.images_id), 3);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nhttps://play.google.com/store/apps/details?id=com.example.shopapp"));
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

    /** Q2: a screen's help menu opens the help document at that screen's section. */
    @Test
    public void helpGuideOpensTheScreensSection() {
        com.elveren.advance_product_catalog.Core.Util.AppUtils.isReachable = true;
        open("Add New Product", null).onOptionsItemSelected(new RoboMenuItem(R.id.help_guide));
        idle();
        androidx.fragment.app.Fragment help = main.getSupportFragmentManager().findFragmentByTag("Help Document");
        String url = shadowOf((android.webkit.WebView) view(help, R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://www.docs.example/mobile-application/sales-assist/help-guide/?importid="));
    }

    /** Q6: the terms dialog shows and its OK button closes it. */
    @Test
    public void termsDialogShowsAndCloses() {
        open("Terms And Condition", null);
        android.app.Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        terms.findViewById(R.id.btn_ok).performClick();
        assertTrue(!terms.isShowing());
    }

    /** Q7: the login drawer's user-guide entry opens the guide PDF in a viewer. */
    @Test
    public void userGuideOpensThePdf() {
        com.elveren.advance_product_catalog.Core.UserManagement.View.Activity.LoginActivty login =
                org.robolectric.Robolectric.buildActivity(com.elveren.advance_product_catalog.Core.UserManagement.View.Activity.LoginActivty.class).setup().get();
        login.onNavigationItemSelected(new RoboMenuItem(R.id.user_guide_login));
        Intent guide = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, guide.getAction());
        assertTrue(guide.getDataString().endsWith("Sales-Assist_User-Guide_1.pdf&hl"));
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
