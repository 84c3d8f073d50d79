package com.elveren.advance_product_catalog.poinv;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.AppTest;
import com.elveren.advance_product_catalog.Core.Util.LocalDataStore;
import com.elveren.advance_product_catalog.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Purchase order with rates (jobs.md §2.7, O2) driven through the with-rate form. */
public class PurchaseOrderWithRateJobsTest extends AppTest {

    /** O2: vendor, qty 2 at rate 12.5, saved through the form's save dialog ("save and continue"): PO total 25 and its line stored. */
    @Test
    public void savePurchaseOrderWithRate() {
        SQLiteDatabase db = new LocalDataStore(main).getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("vendor_name", "Shah Textiles"); v.put("vendor_code", "ST1"); v.put("vendor_city", "Surat");
        db.insert("vendor", null, v);
        ContentValues p = new ContentValues();
        p.put("short_name", "Tea"); p.put("code", "P1"); p.put("default_rate", 10.0); p.put("status", 1);
        p.put("category_name", "Drinks"); p.put("default_uom", "Kg"); p.put("weight", 1.0); p.put("volume", 1.0);
        db.insert("productList", null, p);

        Fragment form = open("Purchase Order (With Rate)", null);
        Spinner vendors = view(form, R.id.spinner_vendor);
        for (int i = 0; i < vendors.getCount(); i++) {
            if ("Shah Textiles".equals(((app.data.cache.model.Listing) vendors.getItemAtPosition(i)).getCode())) vendors.setSelection(i);
        }
        idle();
        RecyclerView rv = view(form, R.id.purchase_rate_recycler_view);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 4000);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        ((EditText) row.findViewById(R.id.purchase_rate)).setText("12.5");
        row.findViewById(R.id.plus).performClick();
        row.findViewById(R.id.plus).performClick();
        idle();

        view(form, R.id.fab_1).performClick();
        view(form, R.id.ll_fab_save).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.save_continue_order).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        try (Cursor c = db.rawQuery("SELECT o.purchase_total_amount, i.purchase_qty, i.rate, i.amount FROM purchase_order o"
                + " JOIN purchase_order_item i ON i.purchase_order_id = o.purchase_order_id_no AND i.purchase_order_id_series = o.purchase_order_series"
                + " WHERE i.purchase_product_code = 'P1'", null)) {
            assertTrue(c.getCount() == 1 && c.moveToFirst());
            assertEquals("25.0 2.0 12.5 25.0", c.getDouble(0) + " " + c.getDouble(1) + " " + c.getDouble(2) + " " + c.getDouble(3));
        }
    }
}

