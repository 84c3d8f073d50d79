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

/** Standard / tax order forms and the sales cart checkout (jobs.md §2.6 S1, S2, S9). */
public class StandardOrderFormJobsTest extends AppTest {

    private SQLiteDatabase db() {
        return new LocalDataStore(main).getWritableDatabase();
    }

    private void seed() {
        ContentValues c = new ContentValues();
        c.put("party_name", "Asha Traders"); c.put("code", "C1"); c.put("city", "Pune"); c.put("contact", "5550101");
        db().insert("partyName", null, c);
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

    private static View row(Fragment f, int list, int pos) {
        RecyclerView rv = view(f, list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static void pick(Spinner spinner, String name) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i) instanceof app.catalog.model.Product && name.equals(((app.catalog.model.Product) spinner.getItemAtPosition(i)).getName())) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        fail("no " + name + " in spinner");
    }

    /** The form's product step: 2 x Tea by the row's plus button (at the given rate, else the product's), then
     *  checkout; returns the cart screen. */
    private Fragment checkout(String route, String rate) {
        Fragment form = open(route, null);
        View r = row(form, R.id.rv_order_form_products, 0);
        r.findViewById(R.id.plus).performClick();
        r.findViewById(R.id.plus).performClick();
        if (rate != null) ((android.widget.EditText) r.findViewById(R.id.rate)).setText(rate);
        idle();
        view(form, R.id.btn_order_form_checkout).performClick();
        idle();
        Fragment cart = main.getSupportFragmentManager().findFragmentByTag("Sales Cart Order Form");
        assertNotNull(cart);
        return cart;
    }

    private void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** S1: standard form, 2 x Tea at a typed rate of 12, checkout shows the line (qty, rate) in the cart; customer
     *  picked and saved: the order (number 1, customer, total) and its line are stored. */
    @Test
    public void standardOrderCheckout() {
        seed();
        Fragment cart = checkout("Standard Order Form", "12");
        assertEquals(1, ((RecyclerView) view(cart, R.id.card_recycler_view)).getAdapter().getItemCount());
        View line = row(cart, R.id.card_recycler_view, 0);
        assertEquals("2", ((android.widget.EditText) line.findViewById(R.id.qty)).getText().toString());
        assertEquals("12.00", ((android.widget.EditText) line.findViewById(R.id.rate)).getText().toString());
        pick(view(cart, R.id.nameSpinner), "Asha Traders");
        view(cart, R.id.ll_fab_save).performClick();
        idle();
        yes();
        assertEquals(1, count("SELECT count(*) FROM orders WHERE order_party_name=? AND code=? AND city=? AND orderId_no=1 AND total_amount=24", "Asha Traders", "C1", "Pune"));
        assertEquals(1, count("SELECT count(*) FROM order_item WHERE code=? AND qty=2 AND rate=12", "P1"));
    }

    /** S2: the tax order form takes products the same way and its checkout saves the order with its line. */
    @Test
    public void taxOrderCheckout() {
        seed();
        Fragment cart = checkout("Tax Order Form", null);
        pick(view(cart, R.id.nameSpinner), "Asha Traders");
        view(cart, R.id.ll_fab_save).performClick();
        idle();
        yes();
        assertEquals(1, count("SELECT count(*) FROM orders WHERE order_party_name=? AND total_qty=2 AND total_amount=20", "Asha Traders"));
        assertEquals(1, count("SELECT count(*) FROM order_item WHERE code=? AND qty=2", "P1"));
    }

    /** S9: the cart's save options, "save & share as text": the order is stored, its text (with the line) goes to a
     *  share intent, the cart is emptied and the order list opens. */
    @Test
    public void cartSaveAndShareText() {
        seed();
        Fragment cart = checkout("Standard Order Form", null);
        pick(view(cart, R.id.nameSpinner), "Asha Traders");
        view(cart, R.id.ll_fab_save_more).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.save_share_text).performClick();
        idle();
        assertEquals(1, count("SELECT count(*) FROM orders WHERE order_party_name=?", "Asha Traders"));
        android.content.Intent share = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(android.content.Intent.EXTRA_TEXT).contains("Tea"));
        assertEquals(0, new app.cart.storage.CartPreferences(main).getCartCount().intValue());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("Sales Order List"));
    }

    /** The cart refuses to save while no customer is picked: the "select customer" notice, nothing stored, the cart kept. */
    @Test
    public void cartNeedsCustomer() {
        seed();
        Fragment cart = checkout("Standard Order Form", null);
        view(cart, R.id.ll_fab_save).performClick();
        idle();
        assertEquals(main.getString(R.string.please_select_customer_toast), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("SELECT count(*) FROM orders"));
        assertEquals(1, new app.cart.storage.CartPreferences(main).getCartCount().intValue());
    }
}
