package com.elveren.advance_product_catalog.poinv;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.AppTest;
import com.elveren.advance_product_catalog.Core.Util.LocalDataStore;
import com.elveren.advance_product_catalog.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** O4 with "add stock on purchase order": the purchase cart checkout adds its quantities to the stock. */
public class PurchaseCartStockJobsTest extends AppTest {

    private static View firstRow(Fragment f, int list) {
        RecyclerView rv = view(f, list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 6000);
        return rv.findViewHolderForAdapterPosition(0).itemView;
    }

    private static void pickVendor(Spinner spinner, String code) {
        for (int i = 0; i < spinner.getCount(); i++)
            if (spinner.getItemAtPosition(i) instanceof app.data.cache.model.Listing
                    && code.equals(((app.data.cache.model.Listing) spinner.getItemAtPosition(i)).getCode())) spinner.setSelection(i);
        idle();
    }

    /** Tea stock 50, low-stock level 5; 2 x Tea checked out from the purchase cart: stock 52, level still 5. */
    @Test
    public void cartCheckoutAddsStockKeepsLevel() {
        SQLiteDatabase db = new LocalDataStore(main).getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("vendor_name", "Shah Textiles"); v.put("vendor_code", "ST1"); v.put("vendor_city", "Surat");
        db.insert("vendor", null, v);
        ContentValues p = new ContentValues();
        p.put("short_name", "Tea"); p.put("code", "P1"); p.put("default_rate", 10.0); p.put("status", 1);
        p.put("category_name", "Drinks"); p.put("default_uom", "Kg"); p.put("weight", 1.0); p.put("volume", 1.0);
        db.insert("productList", null, p);
        ContentValues s = new ContentValues();
        s.put("product_code", "P1"); s.put("product_name", "Tea"); s.put("qty", 50.0); s.put("low_stock_qty", 5.0);
        db.insert("osc_inventory", null, s);
        for (String key : new String[]{"manage_inventory", "add_stock_purchase_order"})
            db.execSQL("INSERT OR REPLACE INTO app_config_data(config_name, config_value) VALUES(?, '1')", new Object[]{key});
        View r = firstRow(open("Purchase Order (Without Rate)", null), R.id.purchase_recycler_view);
        r.findViewById(R.id.plus_purchase).performClick();
        r.findViewById(R.id.plus_purchase).performClick();
        idle();
        Bundle key = new Bundle();
        key.putString("key", "purchase form");
        Fragment tiles = open("Sub Order Form", key);
        RecyclerView rv = view(tiles, R.id.images_id);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 6000);
        rv.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.sub_cardView_category).performClick();
        idle();
        Fragment cart = main.getSupportFragmentManager().findFragmentByTag("Sales Cart purchase Order Form");
        pickVendor(view(cart, R.id.vendor_spinner), "Shah Textiles");
        view(cart, R.id.ll_fab_save).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        try (Cursor c = db.rawQuery("SELECT qty, low_stock_qty FROM osc_inventory WHERE product_code=? AND product_name=?", new String[]{"P1", "Tea"})) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(52, c.getDouble(0), 0);
            assertEquals(5, c.getDouble(1), 0);
        }
    }
}
