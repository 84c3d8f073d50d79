package com.elveren.advance_product_catalog.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elveren.advance_product_catalog.PartiesTest;
import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.Util.LocalDataStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

/** Product images full screen, sharing products, product-name translations, secondary language. */
public class CatalogShareJobsTest extends PartiesTest {

    private long product(String name, String code) {
        ContentValues v = new ContentValues();
        v.put("category_name", "Kitchen");
        v.put("short_name", name);
        v.put("code", code);
        v.put("default_rate", 10.0);
        v.put("sort_order", 1);
        return new LocalDataStore(main).getWritableDatabase().insert("productList", null, v);
    }

    /** A product image on the device, as the product form stores it. */
    private String image(String code) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), code + ".jpg");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) { out.write(new byte[]{1, 2, 3}); }
        ContentValues v = new ContentValues();
        v.put("code", code);
        v.put("key", "Image");
        v.put("value", f.getPath());
        new LocalDataStore(main).getWritableDatabase().insert("osc_product_additional_attributes", null, v);
        return f.getPath();
    }

    private Fragment detail(long id) {
        Bundle args = new Bundle();
        args.putInt("id", (int) id);
        return open("Product Detail", args);
    }

    /** P10: the detail screen's share button sends the product's text and its image file. */
    @Test
    public void shareOneProductFromDetail() throws Exception {
        long id = product("Tea Cup", "CUP-1");
        image("CUP-1");
        tap(detail(id), R.id.btn_Share);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains(": Tea Cup\n"));
        ArrayList<Uri> files = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, files.size());
        assertTrue(files.get(0).toString(), files.get(0).toString().endsWith("CUP-1.jpg"));
    }

    /** P9: tapping the detail's image opens it full screen with the product's images. */
    @Test
    public void productImageFullScreen() throws Exception {
        long id = product("Tea Cup", "CUP-1");
        image("CUP-1");
        ViewPager pager = view(detail(id), R.id.vp_prod_image);
        pager.measure(0, 0);
        pager.layout(0, 0, 1080, 1000);
        pager.getChildAt(0).findViewById(R.id.imageView).performClick();
        idle();
        Fragment full = main.getSupportFragmentManager().findFragmentByTag("Product Image");
        assertEquals(1, ((ViewPager) view(full, R.id.vp_zoomed_image)).getAdapter().getCount());
        assertEquals("Tea Cup", main.getSupportActionBar().getTitle().toString());
    }

    /** G12: the chosen secondary language is saved as the second language. */
    @Test
    public void chooseSecondaryLanguage() {
        Fragment screen = open("Choose Secondary Language", null);
        ListView languages = view(screen, R.id.language_view);
        languages.performItemClick(null, 8, 8); // Hindi
        tap(screen, R.id.submit_language);
        assertEquals(main.getResources().getStringArray(R.array.locale_array)[8], new app.catalog.database.LanguagePreferences(main).getSecondLanguage());
    }

    /** P13: from the Products tile "language", a translation added for a product is stored and listed. */
    @Test
    public void addProductTranslation() {
        product("Tea Cup", "CUP-1");
        Bundle key = new Bundle();
        key.putString("key", "Products");
        androidx.recyclerview.widget.RecyclerView tiles = view(open("Sub Order Form", key), R.id.images_id);
        row(tiles, 4).findViewById(R.id.sub_cardView_category).performClick();
        idle();
        Fragment list = main.getSupportFragmentManager().findFragmentByTag("Product Language List");
        list.onOptionsItemSelected(new RoboMenuItem(R.id.add_payment));
        idle();
        Fragment form = main.getSupportFragmentManager().findFragmentByTag("Add Product Language");
        com.elveren.advance_product_catalog.Core.Catalog.Product.BaseProduct.View.Fragment.ProductNameSearchableSpinner spinner = view(form, R.id.productSpinner);
        spinner.onItemSelected(null, 0, null); // the product picked in the search dialog
        type(form, R.id.product_defined, "Chai Cup");
        tap(form, R.id.add_language_product);
        assertEquals("[Tea Cup|CUP-1|" + main.getResources().getStringArray(R.array.language_array)[8] + "]", rows("SELECT product_name||'|'||product_code||'|'||language FROM osc_product_language WHERE defined=?", "Chai Cup").toString());
        list = main.getSupportFragmentManager().findFragmentByTag("Product Language List");
        assertEquals(1, count((androidx.recyclerview.widget.RecyclerView) view(list, R.id.language_product_recycler)));
    }

    /** P4: a product card's share, "image", sends the product's image files. */
    @Test
    public void shareProductImagesFromCatalogCard() throws Exception {
        ContentValues v = new ContentValues();
        v.put("category", "Kitchen");
        new LocalDataStore(main).getWritableDatabase().insert("osc_category", null, v);
        product("Tea Cup", "CUP-1");
        image("CUP-1");
        androidx.recyclerview.widget.RecyclerView categories = view(open("category_list", null), R.id.category_name_list);
        row(categories, 0).findViewById(R.id.categoryName_adapter).performClick();
        idle();
        ViewPager cards = view(main.getSupportFragmentManager().findFragmentByTag("FragmentCategoryDetail"), R.id.vp_prod_detail);
        cards.measure(0, 0);
        cards.layout(0, 0, 1080, 1920);
        cards.getChildAt(0).findViewById(R.id.share_product_by_category).performClick();
        idle();
        dialogWith(R.id.share_as_text).findViewById(R.id.share_as_text).performClick();
        idle();
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> files = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, files.size());
        assertTrue(files.get(0).toString(), files.get(0).toString().endsWith("CUP-1.jpg"));
    }
}
