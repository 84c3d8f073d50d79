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

/** Sales-order form jobs (jobs.md §2.6 S1-S8) driven through the order forms and their save dialog. */
public class SalesOrderFormJobsTest extends AppTest {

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
        ContentValues s = new ContentValues();
        s.put("product_code", "P1"); s.put("product_name", "Tea"); s.put("qty", 50.0); s.put("low_stock_qty", 1.0);
        db().insert("osc_inventory", null, s);
    }

    private int count(String sql, String... args) {
        try (Cursor c = db().rawQuery(sql, args)) {
            c.moveToFirst();
            return c.getInt(0);
        }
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

    /** The inventory form with a customer chosen and a line of 2 x Tea added by its plus button. */
    private Fragment inventoryForm() {
        Fragment form = open("Inventory Order Form", null);
        pick(view(form, R.id.nameSpinner_sales), "Asha Traders");
        View r = row(form, R.id.sales_card_recycler_view, 0);
        r.findViewById(R.id.sales_plus).performClick();
        r.findViewById(R.id.sales_plus).performClick();
        idle();
        return form;
    }

    private static android.app.Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** S3: inventory form: customer, a product line, save: the order, its line and customer are stored, the order list opens showing it. */
    @Test
    public void saveInventoryOrder() {
        seed();
        Fragment form = inventoryForm();
        view(form, R.id.ll_fab_save_only).performClick();
        idle();
        yes();
        assertEquals(1, count("SELECT count(*) FROM orders WHERE order_party_name=? AND code=? AND city=? AND total_amount=20 AND order_status=?", "Asha Traders", "C1", "Pune", "Open"));
        assertEquals(1, count("SELECT count(*) FROM order_item WHERE code=? AND qty=2 AND rate=10", "P1"));
        Fragment list = main.getSupportFragmentManager().findFragmentByTag("Sales Order List");
        assertEquals(1, ((RecyclerView) view(list, R.id.sales_order_list)).getAdapter().getItemCount());
    }

    /** S4: the form's save dialog, "save & continue": the order is stored and a fresh form opens with the next number. */
    @Test
    public void saveAndContinueFromDialog() {
        seed();
        Fragment form = inventoryForm();
        view(form, R.id.ll_fab_save).performClick();
        idle();
        dialog().findViewById(R.id.save_continue_order).performClick();
        idle();
        yes();
        assertEquals(1, count("SELECT count(*) FROM orders WHERE orderId_no=1"));
        Fragment next = main.getSupportFragmentManager().findFragmentByTag("Inventory Order Form");
        assertNotSame(form, next);
        assertEquals("#2", ((android.widget.TextView) view(next, R.id.order_no)).getText().toString());
    }

    /** S4 (update): a saved order opened again in the form (as the order detail's edit does) and saved with a new
     *  quantity: the same order row and line are updated, no second order is added. */
    @Test
    public void updateSavedOrder() {
        seed();
        Fragment form = inventoryForm();
        view(form, R.id.ll_fab_save_only).performClick();
        idle();
        yes();
        android.os.Bundle b = new android.os.Bundle();
        b.putString("flag", "update"); b.putBoolean("isNewOrder", false);
        b.putString("order_id_series", ""); b.putInt("order_id_no", 1);
        b.putString("order_party_name", "Asha Traders"); b.putInt("customer_id", 1);
        b.putString("order_date", "2026/12/18 00:00:00"); b.putString("note", "");
        b.putString("currency_symbol", "Rs"); b.putString("order_stock_status", "stock_not_deduct");
        b.putString("order_delivery_date", ""); b.putString("comm_type", "");
        Fragment edit = open("Inventory Order Form", b);
        assertEquals(1, new app.cart.storage.CartPreferences(main).getCartCount().intValue());
        row(edit, R.id.sales_card_recycler_view, 0).findViewById(R.id.sales_plus).performClick();
        idle();
        view(edit, R.id.ll_fab_save_only).performClick();
        idle();
        yes();
        assertEquals(1, count("SELECT count(*) FROM orders"));
        assertEquals(1, count("SELECT count(*) FROM orders WHERE orderId_no=1 AND total_qty=3 AND total_amount=30"));
        assertEquals(1, count("SELECT count(*) FROM order_item WHERE code=? AND qty=3", "P1"));
    }

    /** S5: print & save is refused while the print subscription is unpaid: the subscription notice shows, nothing is stored. */
    @Test
    public void printAndSaveNeedsSubscription() {
        seed();
        Fragment form = inventoryForm();
        view(form, R.id.ll_fab_print_save).performClick();
        idle();
        assertNotNull(dialog().findViewById(R.id.ib_cross));
        assertEquals(0, count("SELECT count(*) FROM orders"));
    }

    /** S6 (app side): "save & share as text" from the save dialog stores the order and hands its text to a share intent. */
    @Test
    public void saveAndShareText() {
        seed();
        Fragment form = inventoryForm();
        view(form, R.id.ll_fab_save).performClick();
        idle();
        dialog().findViewById(R.id.save_share_text).performClick();
        idle();
        yes();
        assertEquals(1, count("SELECT count(*) FROM orders"));
        android.content.Intent share = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(android.content.Intent.EXTRA_TEXT).contains("Tea"));
    }

    /** S7: preview shows the order's line and total before saving; nothing is stored. */
    @Test
    public void previewOrder() {
        seed();
        Fragment form = inventoryForm();
        view(form, R.id.ll_fab_preview).performClick();
        idle();
        android.widget.LinearLayout lines = dialog().findViewById(R.id.product_listview);
        assertEquals(1, lines.getChildCount());
        assertTrue(((android.widget.TextView) dialog().findViewById(R.id.preview_text_data)).getText().toString().contains("Asha Traders"));
        assertEquals(0, count("SELECT count(*) FROM orders"));
    }

    /** S8: save as draft, the draft list shows it, reopening fills the form's cart, deleting removes it. */
    @Test
    public void draftSaveReopenDelete() {
        seed();
        Fragment form = inventoryForm();
        view(form, R.id.ll_fab_draft).performClick();
        idle();
        dialog().findViewById(R.id.btn_yes).performClick();
        idle();
        assertEquals(1, count("SELECT count(*) FROM osc_draft_order WHERE customer_name=?", "Asha Traders"));
        assertEquals(1, count("SELECT count(*) FROM osc_draft_order_item WHERE draft_id=1 AND code=? AND qty=2", "P1"));
        Fragment drafts = open("Sales Order Draft", null);
        assertEquals(1, ((RecyclerView) view(drafts, R.id.rv_draft_sales_order_list)).getAdapter().getItemCount());
        row(drafts, R.id.rv_draft_sales_order_list, 0).findViewById(R.id.iv_draft_detail).performClick();
        idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("Inventory Order Form"));
        assertEquals(1, new app.cart.storage.CartPreferences(main).getCartCount().intValue());
        drafts = open("Sales Order Draft", null);
        row(drafts, R.id.rv_draft_sales_order_list, 0).findViewById(R.id.iv_draft_delete).performClick();
        idle();
        yes();
        assertEquals(0, count("SELECT count(*) FROM osc_draft_order"));
    }

    private void setting(String name, String value) {
        db().execSQL("INSERT OR REPLACE INTO app_config_data(config_name, config_value) VALUES(?, ?)", new Object[]{name, value});
    }

    /** Stock rules of the inventory form: with stock managed and deducted on order, a line above the stock is refused
     *  (nothing stored, "order valid" notice) and a line within it is saved, marked for stock deduction. */
    @Test
    public void stockCheckRefusesShortStock() {
        seed();
        setting("manage_inventory", "1"); setting("catalog_inventory", "1"); setting("deduct_stock_order_create", "1"); setting("allow_pre_order", "0");
        Fragment form = inventoryForm();
        ((android.widget.EditText) row(form, R.id.sales_card_recycler_view, 0).findViewById(R.id.sales_qty)).setText("60");
        idle();
        view(form, R.id.ll_fab_save_only).performClick();
        idle();
        yes();
        assertEquals(0, count("SELECT count(*) FROM orders"));
        assertEquals(main.getString(R.string.order_valid_toast), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) row(form, R.id.sales_card_recycler_view, 0).findViewById(R.id.sales_qty)).setText("2");
        idle();
        view(form, R.id.ll_fab_save_only).performClick();
        idle();
        yes();
        assertEquals(1, count("SELECT count(*) FROM orders WHERE is_stock_deduct=?", "stock_deduct"));
    }

    /** Order numbers: a new form takes the series and number from the settings; a number already used is reported
     *  ("already exists" notice) instead of being reused. */
    @Test
    public void seriesAndTakenNumber() {
        seed();
        setting("sales_order_series", "SO"); setting("sales_order_number", "7");
        Fragment form = inventoryForm();
        assertEquals("#SO7", ((android.widget.TextView) view(form, R.id.order_no)).getText().toString());
        view(form, R.id.ll_fab_save_only).performClick();
        idle();
        yes();
        assertEquals(1, count("SELECT count(*) FROM orders WHERE orderId_series=? AND orderId_no=7", "SO"));
        setting("sales_order_number", "7");
        Fragment again = open("Inventory Order Form", null);
        assertEquals("#SO7", ((android.widget.TextView) view(again, R.id.order_no)).getText().toString());
        assertNotNull(dialog().findViewById(R.id.btn_goto));
    }
}
