package com.elveren.advance_product_catalog.poinv;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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

/** Stock rows written by order and PO saves keep the product's code and low-stock level. */
public class StockLevelJobsTest extends AppTest {

    private SQLiteDatabase db() {
        return new LocalDataStore(main).getWritableDatabase();
    }

    /** Tea (P1) with stock 50, low-stock level 5; the given settings on. */
    private void seed(String... settings) {
        ContentValues p = new ContentValues();
        p.put("short_name", "Tea"); p.put("code", "P1"); p.put("default_rate", 10.0); p.put("status", 1);
        p.put("category_name", "Drinks"); p.put("default_uom", "Kg"); p.put("weight", 1.0); p.put("volume", 1.0);
        db().insert("productList", null, p);
        ContentValues s = new ContentValues();
        s.put("product_code", "P1"); s.put("product_name", "Tea"); s.put("qty", 50.0); s.put("low_stock_qty", 5.0);
        db().insert("osc_inventory", null, s);
        for (String key : settings)
            db().execSQL("INSERT OR REPLACE INTO app_config_data(config_name, config_value) VALUES(?, '1')", new Object[]{key});
    }

    private double number(String sql, String... args) {
        try (Cursor c = db().rawQuery(sql, args)) {
            c.moveToFirst();
            return c.getDouble(0);
        }
    }

    private static void pick(Spinner spinner, String name) {
        for (int i = 0; i < spinner.getCount(); i++) {
            Object o = spinner.getItemAtPosition(i);
            if ((o instanceof app.data.cache.model.Listing && name.equals(((app.data.cache.model.Listing) o).getCode()))
                    || (o instanceof app.catalog.model.Product && name.equals(((app.catalog.model.Product) o).getName())))
                spinner.setSelection(i);
        }
        idle();
    }

    /** Plus twice on the first row of the list, then save only and confirm. */
    private static void saveTwo(Fragment form, int list, int plus) {
        RecyclerView rv = view(form, list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 4000);
        View r = rv.findViewHolderForAdapterPosition(0).itemView;
        r.findViewById(plus).performClick();
        r.findViewById(plus).performClick();
        idle();
        view(form, R.id.ll_fab_save_only).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Order save with stock deducted: 2 x Tea from 50 leaves 48 and the low-stock level stays 5. */
    @Test
    public void orderSaveKeepsLowStockLevel() {
        seed("manage_inventory", "catalog_inventory", "deduct_stock_order_create");
        ContentValues c = new ContentValues();
        c.put("party_name", "Asha Traders"); c.put("code", "C1"); c.put("city", "Pune"); c.put("contact", "5550101");
        db().insert("partyName", null, c);
        Fragment form = open("Inventory Order Form", null);
        pick(view(form, R.id.nameSpinner_sales), "Asha Traders");
        saveTwo(form, R.id.sales_card_recycler_view, R.id.sales_plus);
        assertEquals(48, number("SELECT qty FROM osc_inventory WHERE product_code=? AND product_name=?", "P1", "Tea"), 0);
        assertEquals(5, number("SELECT low_stock_qty FROM osc_inventory WHERE product_code=?", "P1"), 0);
    }

    /** PO save with "add stock on purchase order": 2 x Tea adds 2 to Tea's own stock row (found by code), level kept. */
    @Test
    public void purchaseOrderAddsStockToSameRow() {
        seed("manage_inventory", "add_stock_purchase_order");
        ContentValues v = new ContentValues();
        v.put("vendor_name", "Shah Textiles"); v.put("vendor_code", "ST1"); v.put("vendor_city", "Surat"); v.put("vendor_contact", "9876543210");
        db().insert("vendor", null, v);
        Fragment form = open("Purchase Order (Without Rate)", null);
        pick(view(form, R.id.vendor_spinner), "Shah Textiles");
        saveTwo(form, R.id.purchase_recycler_view, R.id.plus_purchase);
        assertEquals(1, number("SELECT count(*) FROM purchase_order"), 0);
        assertEquals(1, number("SELECT count(*) FROM osc_inventory"), 0);
        assertEquals(52, number("SELECT qty FROM osc_inventory WHERE product_code=? AND product_name=?", "P1", "Tea"), 0);
        assertEquals(5, number("SELECT low_stock_qty FROM osc_inventory WHERE product_code=?", "P1"), 0);
    }
}
