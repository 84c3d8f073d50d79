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

/** O9 edit of a saved PO (jobs.md §2.7): the form shows the PO's quantities and saves the changed ones. */
public class PurchaseOrderEditJobsTest extends AppTest {

    private SQLiteDatabase db() {
        return new LocalDataStore(main).getWritableDatabase();
    }

    private int count(String sql, String... args) {
        try (Cursor c = db().rawQuery(sql, args)) {
            c.moveToFirst();
            return c.getInt(0);
        }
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

    private Fragment top() {
        java.util.List<Fragment> all = main.getSupportFragmentManager().getFragments();
        return all.get(all.size() - 1);
    }

    /** O9: a PO of 2 x Tea, opened from its details for edit: the row shows 2; + makes it 3; update stores 3. */
    @Test
    public void editPoChangesQty() {
        ContentValues v = new ContentValues();
        v.put("vendor_name", "Shah Textiles"); v.put("vendor_code", "ST1"); v.put("vendor_city", "Surat");
        db().insert("vendor", null, v);
        ContentValues p = new ContentValues();
        p.put("short_name", "Tea"); p.put("code", "P1"); p.put("default_rate", 10.0); p.put("status", 1);
        p.put("category_name", "Drinks"); p.put("default_uom", "Kg"); p.put("weight", 1.0); p.put("volume", 1.0);
        db().insert("productList", null, p);
        Fragment form = open("Purchase Order (Without Rate)", null);
        Spinner vendors = view(form, R.id.vendor_spinner);
        for (int i = 0; i < vendors.getCount(); i++) {
            if ("Shah Textiles".equals(((app.data.cache.model.Listing) vendors.getItemAtPosition(i)).getCode())) vendors.setSelection(i);
        }
        idle();
        row(form, R.id.purchase_recycler_view, 0).findViewById(R.id.plus_purchase).performClick();
        row(form, R.id.purchase_recycler_view, 0).findViewById(R.id.plus_purchase).performClick();
        view(form, R.id.ll_fab_save_only).performClick();
        idle();
        yes();
        Fragment list = main.getSupportFragmentManager().findFragmentByTag("Purchase Order List");
        row(list, R.id.purchase_order_list, 0).findViewById(R.id.rl_order_detail_view).performClick();
        idle();
        view(main.getSupportFragmentManager().findFragmentByTag("Purchase Order Details"), R.id.ll_fab_edit).performClick();
        idle();
        form = top();
        View r = row(form, R.id.purchase_recycler_view, 0);
        assertEquals("2", ((EditText) r.findViewById(R.id.qty_purchase)).getText().toString());
        r.findViewById(R.id.plus_purchase).performClick();
        view(form, R.id.ll_fab_save_only).performClick();
        idle();
        yes();
        assertEquals(1, count("SELECT count(*) FROM purchase_order"));
        assertEquals(1, count("SELECT count(*) FROM purchase_order_item WHERE purchase_product_code=? AND purchase_qty=3", "P1"));
    }
}
