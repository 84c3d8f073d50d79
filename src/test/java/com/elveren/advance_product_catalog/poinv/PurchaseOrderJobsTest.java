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

/** Purchase-order jobs (jobs.md §2.7) driven through the PO screens. */
public class PurchaseOrderJobsTest extends AppTest {

    private SQLiteDatabase db() {
        return new LocalDataStore(main).getWritableDatabase();
    }

    /** A vendor and a product, as the vendor and product forms store them. */
    private void seed() {
        ContentValues v = new ContentValues();
        v.put("vendor_name", "Shah Textiles"); v.put("vendor_code", "ST1"); v.put("vendor_city", "Surat");
        db().insert("vendor", null, v);
        ContentValues p = new ContentValues();
        p.put("short_name", "Tea"); p.put("code", "P1"); p.put("default_rate", 10.0); p.put("status", 1);
        p.put("category_name", "Drinks"); p.put("default_uom", "Kg"); p.put("weight", 1.0); p.put("volume", 1.0);
        db().insert("productList", null, p);
    }

    private int count(String sql, String... args) {
        try (Cursor c = db().rawQuery(sql, args)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private static void pick(Spinner spinner, String name) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (String.valueOf(spinner.getItemAtPosition(i)).contains(name)
                    || (spinner.getItemAtPosition(i) instanceof app.data.cache.model.Listing && (name.equals(((app.data.cache.model.Listing) spinner.getItemAtPosition(i)).getName()) || name.equals(((app.data.cache.model.Listing) spinner.getItemAtPosition(i)).getCode())))) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        StringBuilder b = new StringBuilder(); for (int i = 0; i < spinner.getCount(); i++) b.append(spinner.getItemAtPosition(i)).append(";"); fail("no " + name + " in spinner " + b);
    }

    private static View row(Fragment f, int list, int pos) {
        RecyclerView rv = view(f, list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** O1: vendor + product qty on the form without rates, save: the PO and its line (qty 2) are stored, the list opens. */
    @Test
    public void savePurchaseOrderWithoutRate() {
        seed();
        Fragment form = open("Purchase Order (Without Rate)", null);
        pick(view(form, R.id.vendor_spinner), "Shah Textiles");
        View r = row(form, R.id.purchase_recycler_view, 0);
        r.findViewById(R.id.plus_purchase).performClick();
        r.findViewById(R.id.plus_purchase).performClick();
        idle();
        view(form, R.id.ll_fab_save_only).performClick();
        idle();
        yes();
        assertEquals(1, count("SELECT count(*) FROM purchase_order"));
        assertEquals(1, count("SELECT count(*) FROM purchase_order_item WHERE purchase_product_code=? AND purchase_qty=2", "P1"));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("Purchase Order List"));
    }

}
