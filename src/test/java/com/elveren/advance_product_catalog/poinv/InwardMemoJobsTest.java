package com.elveren.advance_product_catalog.poinv;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.AppTest;
import com.elveren.advance_product_catalog.Core.Util.LocalDataStore;
import com.elveren.advance_product_catalog.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Goods inward and delivery memo jobs I5-I8 (jobs.md §2.8) driven through their screens. */
public class InwardMemoJobsTest extends AppTest {

    private SQLiteDatabase db() {
        return new LocalDataStore(main).getWritableDatabase();
    }

    /** A vendor, a customer and a product with 50 in stock, as their forms store them. */
    private void seed() {
        ContentValues v = new ContentValues();
        v.put("vendor_name", "Shah Textiles"); v.put("vendor_code", "ST1"); v.put("vendor_city", "Surat");
        db().insert("vendor", null, v);
        ContentValues p = new ContentValues();
        p.put("short_name", "Tea"); p.put("code", "P1"); p.put("default_rate", 10.0); p.put("status", 1);
        p.put("category_name", "Drinks"); p.put("default_uom", "Kg"); p.put("weight", 1.0); p.put("volume", 1.0);
        db().insert("productList", null, p);
        ContentValues s = new ContentValues();
        s.put("product_code", "P1"); s.put("product_name", "Tea"); s.put("qty", 50.0); s.put("low_stock_qty", 1.0);
        db().insert("osc_inventory", null, s);
    }

    private double stock() {
        try (Cursor c = db().rawQuery("SELECT qty FROM osc_inventory WHERE product_code='P1'", null)) {
            assertTrue(c.moveToFirst());
            return c.getDouble(0);
        }
    }

    private int count(String sql) {
        try (Cursor c = db().rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private static void pick(Spinner spinner, String name) {
        for (int i = 0; i < spinner.getCount(); i++) {
            Object o = spinner.getItemAtPosition(i);
            if (o instanceof app.data.cache.model.Listing && (name.equals(((app.data.cache.model.Listing) o).getName()) || name.equals(((app.data.cache.model.Listing) o).getCode()))
                    || name.equals(String.valueOf(o))) {
                spinner.setSelection(i); idle(); return;
            }
        }
        fail("no " + name + " in spinner");
    }

    private static RecyclerView list(Fragment f, int id) {
        RecyclerView r = view(f, id);
        r.measure(0, 0); r.layout(0, 0, 1000, 5000);
        return r;
    }

    private static void yes() {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Records an inward of qty Tea from the vendor through the goods inward screen. */
    private void inward(String qty) {
        inward(qty, R.id.buttonSave);
    }

    private void inward(String qty, int button) {
        Fragment f = open("goods_inward", null);
        pick(view(f, R.id.vendor_spinner), "Shah Textiles");
        RecyclerView r = list(f, R.id.goods_recycler_view);
        ((EditText) r.findViewHolderForAdapterPosition(r.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.qty_goods)).setText(qty);
        view(f, button).performClick();
        idle();
        yes();
    }

    /** I5: goods inward from a vendor, saved with Share, stores an Inward document with its line, adds to stock and shares the text. */
    @Test
    public void goodsInwardAddsStock() {
        seed();
        inward("8", R.id.button_share);
        String text = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getStringExtra(android.content.Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Shah Textiles") && text.contains("Tea 8"));
        assertEquals(1, count("SELECT count(*) FROM stock_transaction WHERE transaction_type='Inward'"));
        assertEquals(1, count("SELECT count(*) FROM stock_transaction_detail WHERE transaction_type='Inward'"));
        assertEquals(58.0, stock(), 0.001);
    }

    private static android.view.View row(Fragment f, int list, int position) {
        return list(f, list).findViewHolderForAdapterPosition(position).itemView;
    }

    /** I6: the inward list shows the document; its detail shows the line and shares it as text; delete removes it. */
    @Test
    public void goodsInwardListDetailShareDelete() {
        seed();
        inward("8");
        Fragment l = open("goods_inward_list", null);
        assertEquals(1, list(l, R.id.goods_inward_list).getAdapter().getItemCount());
        assertEquals("Shah Textiles", ((android.widget.TextView) row(l, R.id.goods_inward_list, 0).findViewById(R.id.vendor_name)).getText().toString());
        row(l, R.id.goods_inward_list, 0).findViewById(R.id.iv_inward_detail).performClick();
        idle();
        Fragment d = main.getSupportFragmentManager().findFragmentByTag("goods_inward_detail");
        assertNotNull(d);
        assertEquals(1, list(d, R.id.goods_received_recycler).getAdapter().getItemCount());
        view(d, R.id.share_goods_inward).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_as_text).performClick();
        android.content.Intent share = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(android.content.Intent.EXTRA_TEXT), share.getStringExtra(android.content.Intent.EXTRA_TEXT).contains("Tea 8"));
        view(d, R.id.delete_inward).performClick();
        idle();
        yes();
        assertEquals(0, count("SELECT count(*) FROM stock_transaction"));
        assertEquals(0, count("SELECT count(*) FROM stock_transaction_detail"));
    }

    /** I6: editing an inward from the list reopens the form in Update mode; saving replaces its line. */
    @Test
    public void goodsInwardEdit() {
        seed();
        inward("8");
        Fragment l = open("goods_inward_list", null);
        row(l, R.id.goods_inward_list, 0).findViewById(R.id.edit_inward).performClick();
        idle();
        Fragment f = main.getSupportFragmentManager().findFragmentByTag("goods_inward");
        RecyclerView r = list(f, R.id.goods_recycler_view);
        EditText qty = r.findViewHolderForAdapterPosition(r.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.qty_goods);
        assertEquals("8", qty.getText().toString());
        qty.setText("10");
        view(f, R.id.buttonSave).performClick();
        idle();
        yes();
        assertEquals(1, count("SELECT count(*) FROM stock_transaction WHERE transaction_type='Inward'"));
        assertEquals(1, count("SELECT count(*) FROM stock_transaction_detail"));
        assertEquals(1, count("SELECT count(*) FROM stock_transaction_detail WHERE stock_movement=10"));
        assertEquals(60.0, stock(), 0.001);
    }

    /** Records a delivery memo of qty Tea for the customer through the delivery memo screen. */
    private Fragment memo(String qty) {
        return memo(qty, R.id.btn_save_delivery);
    }

    private Fragment memo(String qty, int button) {
        db().execSQL("INSERT INTO partyName(party_name, city, contact, code) VALUES(?,?,?,?)", new Object[]{"Ravi Traders", "Pune", "9000000001", "C1"});
        Fragment f = open("delivery_memo", null);
        ((com.elveren.advance_product_catalog.Core.Customer.View.Fragment.CustomerSearchableSpinner) view(f, R.id.nameSpinner)).onItemSelected(null, 1, null); // the row after "add new customer"
        idle();
        RecyclerView r = list(f, R.id.delivery_recycler_view);
        ((EditText) r.findViewHolderForAdapterPosition(r.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.qty_goods)).setText(qty);
        view(f, button).performClick();
        idle();
        yes();
        return f;
    }

    /** I7: a delivery memo to a customer, saved with Share, stores an Outward document with its line, takes the quantity off stock and shares the text. */
    @Test
    public void deliveryMemoTakesStock() {
        seed();
        memo("5", R.id.btn_share_delivery);
        String text = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getStringExtra(android.content.Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Ravi Traders") && text.contains("Tea 5"));
        assertEquals(1, count("SELECT count(*) FROM stock_transaction WHERE transaction_type='Outward' AND transaction_to_name='Ravi Traders'"));
        assertEquals(1, count("SELECT count(*) FROM stock_transaction_detail WHERE transaction_type='Outward' AND code='P1' AND stock_movement=5"));
        assertEquals(45.0, stock(), 0.001);
    }

    /** I8: the memo list shows the memo; its detail shows the line and shares it as text; delete removes it. */
    @Test
    public void deliveryMemoListDetailShareDelete() {
        seed();
        memo("5");
        Fragment l = open("delivery_memo_list", null);
        assertEquals(1, list(l, R.id.delivery_memo_list).getAdapter().getItemCount());
        assertEquals("Ravi Traders", ((android.widget.TextView) row(l, R.id.delivery_memo_list, 0).findViewById(R.id.customer_name)).getText().toString());
        row(l, R.id.delivery_memo_list, 0).findViewById(R.id.delivery_memo_detail).performClick();
        idle();
        Fragment d = main.getSupportFragmentManager().findFragmentByTag("delivery_memo_detail");
        assertNotNull(d);
        assertEquals(1, list(d, R.id.goods_delivered_recycler).getAdapter().getItemCount());
        view(d, R.id.share_delivery).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_as_text).performClick();
        android.content.Intent share = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertTrue(share.getStringExtra(android.content.Intent.EXTRA_TEXT), share.getStringExtra(android.content.Intent.EXTRA_TEXT).contains("Tea 5"));
        view(d, R.id.delete_delivery).performClick();
        idle();
        yes();
        assertEquals(0, count("SELECT count(*) FROM stock_transaction"));
        assertEquals(0, count("SELECT count(*) FROM stock_transaction_detail"));
    }

    /** I8: editing a memo from the list reopens it in Update mode; saving replaces its line and stock follows the change. */
    @Test
    public void deliveryMemoEdit() {
        seed();
        memo("5");
        Fragment l = open("delivery_memo_list", null);
        row(l, R.id.delivery_memo_list, 0).findViewById(R.id.edit_delivery_memo).performClick();
        idle();
        Fragment f = main.getSupportFragmentManager().findFragmentByTag("delivery_memo");
        RecyclerView r = list(f, R.id.delivery_recycler_view);
        EditText qty = r.findViewHolderForAdapterPosition(r.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.qty_goods);
        assertEquals("5", qty.getText().toString());
        qty.setText("7");
        view(f, R.id.btn_save_delivery).performClick();
        idle();
        yes();
        assertEquals(1, count("SELECT count(*) FROM stock_transaction WHERE transaction_type='Outward'"));
        assertEquals(1, count("SELECT count(*) FROM stock_transaction_detail"));
        assertEquals(1, count("SELECT count(*) FROM stock_transaction_detail WHERE stock_movement=7"));
        assertEquals(43.0, stock(), 0.001);
    }

    /** I6/I8 rules: deleting from either list removes the document with its lines; stock stays as it is. */
    @Test
    public void listDeletesRemoveDocumentAndLines() {
        seed();
        inward("8");
        memo("5");
        Fragment l = open("goods_inward_list", null);
        row(l, R.id.goods_inward_list, 0).findViewById(R.id.delete_inward).performClick();
        idle();
        yes();
        assertEquals(0, count("SELECT count(*) FROM stock_transaction_detail WHERE transaction_type='Inward'"));
        assertEquals(0, count("SELECT count(*) FROM stock_transaction WHERE transaction_type='Inward'"));
        Fragment m = open("delivery_memo_list", null);
        row(m, R.id.delivery_memo_list, 0).findViewById(R.id.delete_delivery_memo).performClick();
        idle();
        yes();
        assertEquals(0, count("SELECT count(*) FROM stock_transaction_detail"));
        assertEquals(0, count("SELECT count(*) FROM stock_transaction"));
        assertEquals(53.0, stock(), 0.001);
    }

    /** I5/I7 rules: a form without vendor/customer or without any quantity is refused and nothing is stored. */
    @Test
    public void formsRefuseWithoutPartyOrProduct() {
        seed();
        Fragment f = open("goods_inward", null);
        view(f, R.id.buttonSave).performClick();
        idle();
        assertEquals(main.getString(R.string.please_select_vendor), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        pick(view(f, R.id.vendor_spinner), "Shah Textiles");
        view(f, R.id.buttonSave).performClick();
        idle();
        assertEquals(main.getString(R.string.please_add_product), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        Fragment d = open("delivery_memo", null);
        RecyclerView r = list(d, R.id.delivery_recycler_view);
        ((EditText) r.findViewHolderForAdapterPosition(r.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.qty_goods)).setText("5");
        view(d, R.id.btn_save_delivery).performClick();
        idle();
        assertEquals(main.getString(R.string.please_select_customer_toast), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("SELECT count(*) FROM stock_transaction"));
        assertEquals(50.0, stock(), 0.001);
    }
}
