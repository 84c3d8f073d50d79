package com.elveren.advance_product_catalog.poinv;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.elveren.advance_product_catalog.AppTest;
import com.elveren.advance_product_catalog.Core.Util.LocalDataStore;
import com.elveren.advance_product_catalog.R;

import org.junit.Test;

/** Inventory jobs (jobs.md §2.8) driven through the stock screens. */
public class StockJobsTest extends AppTest {

    private SQLiteDatabase db() {
        return new LocalDataStore(main).getWritableDatabase();
    }

    /** A product with 50 in stock, as the product form and inventory store them. */
    private void seed() {
        ContentValues p = new ContentValues();
        p.put("short_name", "Tea"); p.put("code", "P1"); p.put("default_rate", 10.0); p.put("status", 1);
        p.put("category_name", "Drinks"); p.put("default_uom", "Kg"); p.put("weight", 1.0); p.put("volume", 1.0);
        db().insert("productList", null, p);
        ContentValues s = new ContentValues();
        s.put("product_code", "P1"); s.put("product_name", "Tea"); s.put("qty", 50.0); s.put("low_stock_qty", 1.0);
        db().insert("osc_inventory", null, s);
    }

    private double stock() {
        try (Cursor c = db().rawQuery("SELECT qty FROM osc_inventory WHERE product_code=?", new String[]{"P1"})) {
            assertTrue(c.moveToFirst());
            return c.getDouble(0);
        }
    }

    private int movements(String type) {
        try (Cursor c = db().rawQuery("SELECT count(*) FROM osc_stock_movement WHERE transaction_type=?", new String[]{type})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private static void pickProduct(Spinner spinner, String name) {
        for (int i = 0; i < spinner.getCount(); i++) {
            Object o = spinner.getItemAtPosition(i);
            if (o instanceof app.order.shipping.AccountProfile && name.equals(((app.order.shipping.AccountProfile) o).getLabel())) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        StringBuilder b = new StringBuilder(); for (int i = 0; i < spinner.getCount(); i++) b.append(spinner.getItemAtPosition(i)).append(";"); fail("no " + name + " in spinner " + spinner.getAdapter() + " " + b);
    }

    /** Fills product + qty on a stock screen and presses Save. */
    private void enter(String route, String qty) {
        Fragment f = open(route, null);
        assertNotNull(route, f);
        pickProduct(view(f, R.id.productSpinner_inventory), "Tea");
        ((EditText) view(f, R.id.qty)).setText(qty);
        view(f, R.id.buttonSave).performClick();
        idle();
    }

    /** I2: stock in adds the quantity and logs a "Stock In" movement. */
    @Test
    public void stockInAddsQuantity() {
        seed();
        enter("stock_in", "7");
        assertEquals(57.0, stock(), 0.001);
        assertEquals(1, movements("Stock In"));
    }

    /** I3: stock out takes the quantity off and logs a "Stock Out" movement. */
    @Test
    public void stockOutTakesQuantity() {
        seed();
        enter("stock_out", "20");
        assertEquals(30.0, stock(), 0.001);
        assertEquals(1, movements("Stock Out"));
    }

}
