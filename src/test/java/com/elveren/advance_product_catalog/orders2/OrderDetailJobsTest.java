package com.elveren.advance_product_catalog.orders2;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.AppTest;
import com.elveren.advance_product_catalog.Core.Util.LocalDataStore;
import com.elveren.advance_product_catalog.R;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Saved sales order jobs (jobs.md §2.6 S11-S16) driven through the order list and the order detail screen. */
public class OrderDetailJobsTest extends AppTest {

    private SQLiteDatabase db() {
        return new LocalDataStore(main).getWritableDatabase();
    }

    /** A customer, a stocked product and order SO7 (2 Kg Tea at 10), rows as the order form stores them. */
    private void seedOrder() {
        ContentValues c = new ContentValues();
        c.put("party_name", "Asha Traders"); c.put("code", "C1"); c.put("city", "Pune"); c.put("contact", "5550101");
        db().insert("partyName", null, c);
        ContentValues p = new ContentValues();
        p.put("short_name", "Tea"); p.put("code", "P1"); p.put("default_rate", 10.0); p.put("status", 1);
        p.put("category_name", "Drinks"); p.put("default_uom", "Kg"); p.put("weight", 1.0); p.put("volume", 1.0);
        db().insert("productList", null, p);
        ContentValues o = new ContentValues();
        o.put("date", "2026/12/18 10:00:00"); o.put("order_party_name", "Asha Traders"); o.put("code", "C1");
        o.put("total_amount", 20.0); o.put("total_qty", 2.0); o.put("orderId_series", "SO"); o.put("orderId_no", 7);
        o.put("order_status", "Open"); o.put("currency_symbol", "Rs"); o.put("note", "call first");
        o.put("redirect_key", "sales_order"); o.put("grand_total_amount", "0"); o.put("order_created_by", "manual");
        db().insert("orders", null, o);
        ContentValues a = new ContentValues();
        a.put("order_id", 7); a.put("order_id_address_series", "SO"); a.put("code", "C1"); a.put("address", "12 Main Road");
        a.put("city", "Pune"); a.put("state", "MH"); a.put("zip_code", "411001"); a.put("country", "India"); a.put("type", "billingShippingSame");
        db().insert("osc_order_address_details", null, a);
        ContentValues i = new ContentValues();
        i.put("order_id", 7); i.put("order_id_series", "SO"); i.put("item", "Tea"); i.put("code", "P1");
        i.put("qty", 2.0); i.put("rate", 10.0); i.put("amount", 20.0); i.put("uom", "Kg"); i.put("weight", 1.0); i.put("volume", 1.0);
        db().insert("order_item", null, i);
    }

    /** Opens order SO7 from the sales order list, as a user taps its row. */
    private Fragment openOrder() {
        seedOrder();
        Fragment list = open("Sales Order List", null);
        RecyclerView rv = view(list, R.id.sales_order_list);
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_order_detail_view).performClick();
        idle();
        return main.getSupportFragmentManager().findFragmentByTag("Sales Order Detail");
    }

    /** S11: the order detail shows the order's customer and its line. */
    @Test
    public void viewSalesOrder() {
        Fragment detail = openOrder();
        assertEquals("Asha Traders", ((TextView) view(detail, R.id.customer_name_text)).getText().toString());
        assertEquals("#SO7", ((TextView) view(detail, R.id.order_id_text)).getText().toString());
        RecyclerView lines = view(detail, R.id.order_item_view);
        lines.measure(0, 0); lines.layout(0, 0, 1000, 2000);
        assertEquals(1, lines.getChildCount());
    }

    /** S12: share as text hands the order's text (customer, product) to the share chooser. */
    @Test
    public void shareSavedOrderAsText() {
        Fragment detail = openOrder();
        view(detail, R.id.ll_fab_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_as_text).performClick();
        idle();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = (send != null ? send : chooser).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Asha Traders") && text.contains("Tea"));
    }

    /** S13: printing a saved order is refused without the printSubscription purchase. */
    @Test
    public void printNeedsSubscription() {
        Fragment detail = openOrder();
        view(detail, R.id.ll_fab_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.PrintOrder).performClick();
        idle();
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_text)).getText().toString()
                .startsWith(main.getString(R.string.no_print_subscirption)));
    }

    /** S14: copying an order is refused without the copyOrderSubscription purchase (no form opens);
     *  with the purchase stored, copy opens the order in the form it was made with. */
    @Test
    public void copyNeedsSubscription() {
        Fragment detail = openOrder();
        view(detail, R.id.ll_fab_copy).performClick();
        idle();
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_text)).getText().toString()
                .startsWith(main.getString(R.string.copy_order_subscirption)));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("Inventory Order Form"));
        ContentValues paid = new ContentValues();
        paid.put("subscriptionType", "copyOrderSubscription"); paid.put("autorenewing", 1);
        db().insert("inAppOrder", null, paid);
        view(detail, R.id.ll_fab_copy).performClick();
        idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("Inventory Order Form"));
    }

    /** S15: edit opens the order in the form it was made with; delete removes the order and its lines. */
    @Test
    public void editAndDeleteOrder() {
        Fragment detail = openOrder();
        view(detail, R.id.ll_fab_edit).performClick();
        idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("Inventory Order Form"));
        detail = open("Sales Order Detail", orderArgs());
        view(detail, R.id.ll_fab_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, count("SELECT count(*) FROM orders"));
        assertEquals(0, count("SELECT count(*) FROM order_item"));
    }

    /** S16: "Record delivery" marks the order dispatched; "Create delivery memo" opens the delivery memo for it. */
    @Test
    public void dispatchToDeliveryMemo() {
        Fragment detail = openOrder();
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.order_dispatch));
        idle();
        assertEquals(1, count("SELECT count(*) FROM orders WHERE order_status='Dispatch'"));
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.order_dispatch_po));
        idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("delivery_memo"));
    }

    private Bundle orderArgs() {
        Bundle b = new Bundle();
        b.putString("order_id_series", "SO"); b.putInt("order_id_no", 7);
        return b;
    }

    private int count(String sql) {
        Cursor c = db().rawQuery(sql, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }
}
