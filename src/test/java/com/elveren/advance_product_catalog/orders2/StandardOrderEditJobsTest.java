package com.elveren.advance_product_catalog.orders2;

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

/** S15 for the standard order form: a saved standard order edited from its detail screen. */
public class StandardOrderEditJobsTest extends AppTest {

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

    /** S15: standard order #7 (2 x Tea) opened from the list, edit: the standard form opens; 3 x Tea checked out, the
     *  cart shows the order's customer; update: the same order row (no second one) and one replaced line of qty 3. */
    @Test
    public void editSavedStandardOrder() {
        ContentValues c = new ContentValues();
        c.put("party_name", "Asha Traders"); c.put("code", "C1"); c.put("city", "Pune");
        long customer = db().insert("partyName", null, c);
        ContentValues p = new ContentValues();
        p.put("short_name", "Tea"); p.put("code", "P1"); p.put("default_rate", 10.0); p.put("status", 1);
        p.put("category_name", "Drinks"); p.put("default_uom", "Kg"); p.put("weight", 1.0); p.put("volume", 1.0);
        db().insert("productList", null, p);
        ContentValues o = new ContentValues();
        o.put("date", "2026/12/18 10:00:00"); o.put("order_party_name", "Asha Traders"); o.put("code", "C1"); o.put("customer_id", customer);
        o.put("total_amount", 20.0); o.put("total_qty", 2.0); o.put("orderId_series", ""); o.put("orderId_no", 7);
        o.put("order_status", "Open"); o.put("currency_symbol", "Rs"); o.put("redirect_key", ""); o.put("grand_total_amount", "0"); o.put("order_created_by", "manual");
        db().insert("orders", null, o);
        ContentValues i = new ContentValues();
        i.put("order_id", 7); i.put("order_id_series", ""); i.put("item", "Tea"); i.put("code", "P1");
        i.put("qty", 2.0); i.put("rate", 10.0); i.put("amount", 20.0); i.put("uom", "Kg");
        db().insert("order_item", null, i);
        Fragment list = open("Sales Order List", null);
        row(list, R.id.sales_order_list, 0).findViewById(R.id.rl_order_detail_view).performClick();
        idle();
        view(main.getSupportFragmentManager().findFragmentByTag("Sales Order Detail"), R.id.ll_fab_edit).performClick();
        idle();
        Fragment form = main.getSupportFragmentManager().findFragmentByTag("Standard Order Form");
        View r = row(form, R.id.rv_order_form_products, 0);
        for (int k = 0; k < 3; k++) r.findViewById(R.id.plus).performClick();
        idle();
        view(form, R.id.btn_order_form_checkout).performClick();
        idle();
        Fragment cart = main.getSupportFragmentManager().findFragmentByTag("Sales Cart Order Form");
        Spinner names = view(cart, R.id.nameSpinner);
        assertEquals("Asha Traders", ((app.catalog.model.Product) names.getSelectedItem()).getName());
        view(cart, R.id.ll_fab_save).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, count("SELECT count(*) FROM orders"));
        assertEquals(1, count("SELECT count(*) FROM orders WHERE orderId_no=7 AND order_party_name=? AND date LIKE '2026/12/18%' AND total_qty=3 AND total_amount=30", "Asha Traders"));
        assertEquals(1, count("SELECT count(*) FROM order_item"));
        assertEquals(1, count("SELECT count(*) FROM order_item WHERE order_id=7 AND code=? AND qty=3", "P1"));
    }
}
