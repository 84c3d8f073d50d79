package com.elveren.advance_product_catalog.poinv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowToast;

/** Purchase-order jobs O3-O10 (jobs.md §2.7): POs are made on the form without rates, as O1 does. */
public class PurchaseOrderFlowJobsTest extends AppTest {

    private SQLiteDatabase db() {
        return new LocalDataStore(main).getWritableDatabase();
    }

    private void seed() {
        ContentValues v = new ContentValues();
        v.put("vendor_name", "Shah Textiles"); v.put("vendor_code", "ST1"); v.put("vendor_city", "Surat"); v.put("vendor_contact", "9876543210");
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
            Object o = spinner.getItemAtPosition(i);
            if (String.valueOf(o).contains(name) || (o instanceof app.data.cache.model.Listing && (name.equals(((app.data.cache.model.Listing) o).getName()) || name.equals(((app.data.cache.model.Listing) o).getCode())))) {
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

    /** O1's path: the form without rates, vendor + 2 x Tea, save only, confirm; returns the PO list it opens. */
    private Fragment makePo(String vendor) {
        Fragment form = fillForm(vendor);
        view(form, R.id.ll_fab_save_only).performClick();
        idle();
        yes();
        return main.getSupportFragmentManager().findFragmentByTag("Purchase Order List");
    }

    /** Taps a tile of a sub-dashboard, as the user does. */
    private static void tapTile(Fragment tiles, int position) {
        RecyclerView rv = view(tiles, R.id.images_id);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 6000);
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.sub_cardView_category).performClick();
        idle();
    }

    private Fragment screen(String route) {
        return main.getSupportFragmentManager().findFragmentByTag(route);
    }

    /** The screen on top, the one the user sees. */
    private Fragment top() {
        java.util.List<Fragment> all = main.getSupportFragmentManager().getFragments();
        return all.get(all.size() - 1);
    }

    /** The saved PO opened from its list row, as a tap on the row does. */
    private Fragment openDetail() {
        Fragment list = makePo("Shah Textiles");
        row(list, R.id.purchase_order_list, 0).findViewById(R.id.rl_order_detail_view).performClick();
        idle();
        return screen("Purchase Order Details");
    }

    /** The form without rates with the vendor and 2 x Tea in the cart. */
    private Fragment fillForm(String vendor) {
        Fragment form = open("Purchase Order (Without Rate)", null);
        pick(view(form, R.id.vendor_spinner), vendor);
        View r = row(form, R.id.purchase_recycler_view, 0);
        r.findViewById(R.id.plus_purchase).performClick();
        r.findViewById(R.id.plus_purchase).performClick();
        idle();
        return form;
    }

    /** O3: save + share PDF from the form's save dialog: the PO is stored and a PDF share chooser starts. */
    @Test
    public void saveAndSharePdfFromForm() {
        seed();
        Fragment form = fillForm("Shah Textiles");
        view(form, R.id.ll_fab_save).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.save_share_pdf).performClick();
        idle();
        yes();
        assertEquals(1, count("SELECT count(*) FROM purchase_order"));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** O3: print from the form with no print subscription: the subscription dialog shows and nothing is saved. */
    @Test
    public void printFromFormRefusedWithoutSubscription() {
        seed();
        Fragment form = fillForm("Shah Textiles");
        view(form, R.id.ll_fab_print_save).performClick();
        idle();
        assertEquals(0, count("SELECT count(*) FROM purchase_order"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** O6: search the PO list by vendor name, then swipe a PO away and confirm: its rows go. */
    @Test
    public void searchAndSwipeDeletePo() throws Exception {
        seed();
        ContentValues v = new ContentValues();
        v.put("vendor_name", "Mehta Traders"); v.put("vendor_code", "MT1"); v.put("vendor_city", "Pune");
        db().insert("vendor", null, v);
        makePo("Shah Textiles");
        Fragment list = makePo("Mehta Traders");
        RecyclerView rv = view(list, R.id.purchase_order_list);
        assertEquals(2, rv.getAdapter().getItemCount());
        list.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.search));
        idle();
        android.widget.EditText search = main.getSupportActionBar().getCustomView().findViewById(R.id.edtSearch);
        search.setText("Mehta");
        for (int i = 0; i < 50 && rv.getAdapter().getItemCount() != 1; i++) { Thread.sleep(20); idle(); }
        assertEquals(1, rv.getAdapter().getItemCount());
        swipeLeft(rv, row(list, R.id.purchase_order_list, 0));
        yes();
        assertEquals(1, count("SELECT count(*) FROM purchase_order"));
        assertEquals(0, count("SELECT count(*) FROM purchase_order WHERE order_vendor_name=?", "Mehta Traders"));
        assertEquals(1, count("SELECT count(*) FROM purchase_order_item"));
    }

    /** A left swipe on a row, as ItemTouchHelper reports a finished one to its callback. */
    private static void swipeLeft(RecyclerView rv, View item) throws Exception {
        for (int i = 0; i < rv.getItemDecorationCount(); i++) {
            if (rv.getItemDecorationAt(i) instanceof androidx.recyclerview.widget.ItemTouchHelper) {
                java.lang.reflect.Field cb = androidx.recyclerview.widget.ItemTouchHelper.class.getDeclaredField("mCallback");
                cb.setAccessible(true);
                ((androidx.recyclerview.widget.ItemTouchHelper.Callback) cb.get(rv.getItemDecorationAt(i)))
                        .onSwiped(rv.getChildViewHolder(item), androidx.recyclerview.widget.ItemTouchHelper.LEFT);
                idle();
                return;
            }
        }
        fail("no swipe on the list");
    }

    /** O6: long-press a row, select all, PDF: one PDF of the selected POs goes to a share chooser. */
    @Test
    public void exportSelectedPosToPdf() {
        seed();
        Fragment list = makePo("Shah Textiles");
        row(list, R.id.purchase_order_list, 0).findViewById(R.id.rl_delete_layout).performLongClick();
        idle();
        ((android.widget.CheckBox) view(list, R.id.checkbox_selectAll_purchase)).setChecked(true);
        idle();
        view(list, R.id.pdf_order).performClick();
        idle();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertNotNull(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** O6: list columns dialog: switch the contact column off, done: the list, opened again, shows no vendor number. */
    @Test
    public void listColumnsDialogHidesContact() {
        seed();
        Fragment list = makePo("Shah Textiles");
        assertEquals(View.VISIBLE, row(list, R.id.purchase_order_list, 0).findViewById(R.id.purchase_party_contact).getVisibility());
        list.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.setting));
        idle();
        Fragment config = screen("Order PurchaseOrder List Config");
        ((android.widget.CompoundButton) view(config, R.id.switch_contact_no)).setChecked(false);
        view(config, R.id.btn_done).performClick();
        idle();
        main.getSupportFragmentManager().popBackStack();
        idle();
        list = open("Purchase Order List", null);
        assertEquals(View.GONE, row(list, R.id.purchase_order_list, 0).findViewById(R.id.purchase_party_contact).getVisibility());
    }

    /** O7: tap a PO in the list: its details open; call the vendor: refused without the call permission,
     *  with it a call to the vendor's number starts. */
    @Test
    public void viewPoAndCallVendor() {
        seed();
        Fragment detail = openDetail();
        assertNotNull(detail);
        assertTrue(((android.widget.TextView) view(detail, R.id.purchase_vendor_Firm_name)).getText().toString().contains("Shah Textiles"));
        view(detail, R.id.btn_Call).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.permission_call), ShadowToast.getTextOfLatestToast());
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        view(detail, R.id.btn_Call).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9876543210", call.getDataString());
    }

    /** O8: share a saved PO as PDF from its details: a PDF share chooser starts. */
    @Test
    public void sharePoPdfFromDetail() {
        seed();
        Fragment detail = openDetail();
        view(detail, R.id.ll_fab_share).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.purchase_share_as_pdf).performClick();
        idle();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertNotNull(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** O8: print from the details without a print subscription: refused with the subscription dialog. */
    @Test
    public void printPoFromDetailRefusedWithoutSubscription() {
        seed();
        Fragment detail = openDetail();
        view(detail, R.id.ll_fab_share).performClick();
        idle();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.purchase_share_print).performClick();
        idle();
        assertNotSame(share, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** O9: copy without the copy subscription is refused (no form opens); edit opens the form on this PO
     *  with its vendor; a comment added and saved updates that same PO, its 2 x Tea kept. */
    @Test
    public void copyRefusedEditOpensForm() {
        seed();
        Fragment detail = openDetail();
        view(detail, R.id.ll_fab_copy).performClick();
        idle();
        assertSame(detail, top());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        view(detail, R.id.ll_fab_edit).performClick();
        idle();
        Fragment form = top();
        assertEquals("Purchase Order (Without Rate)", form.getTag());
        assertEquals("Shah Textiles", ((app.data.cache.model.Listing) ((Spinner) view(form, R.id.vendor_spinner)).getSelectedItem()).getCode());
        ((android.widget.EditText) view(form, R.id.purchase_comment)).setText("Urgent");
        view(form, R.id.ll_fab_save_only).performClick();
        idle();
        yes();
        assertEquals(1, count("SELECT count(*) FROM purchase_order"));
        assertEquals(1, count("SELECT count(*) FROM purchase_order WHERE note=?", "Urgent"));
        assertEquals(1, count("SELECT count(*) FROM purchase_order_item WHERE purchase_product_code=? AND purchase_qty=2", "P1"));
    }

    /** O9: delete a PO from its details, confirm: the PO and its lines are gone. */
    @Test
    public void deletePoFromDetail() {
        seed();
        Fragment detail = openDetail();
        view(detail, R.id.ll_fab_delete).performClick();
        idle();
        yes();
        assertEquals(0, count("SELECT count(*) FROM purchase_order"));
        assertEquals(0, count("SELECT count(*) FROM purchase_order_item"));
    }

    /** O10: create goods inward from a PO's details: goods_inward opens with the PO's product and its 2 ordered. */
    @Test
    public void receiveGoodsAgainstPo() {
        seed();
        ContentValues stock = new ContentValues();
        stock.put("product_code", "P1"); stock.put("product_name", "Tea"); stock.put("qty", 5.0); stock.put("low_stock_qty", 1.0);
        db().insert("osc_inventory", null, stock);
        openDetail().onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.order_dispatch));
        idle();
        Fragment inward = top();
        assertEquals("goods_inward", inward.getTag());
        assertEquals(1, ((RecyclerView) view(inward, R.id.goods_recycler_view)).getAdapter().getItemCount());
        assertEquals("2", ((android.widget.TextView) row(inward, R.id.goods_recycler_view, 0).findViewById(R.id.qty_goods)).getText().toString());
    }

    /** O5: select sales order SO7 (3 x Tea) in the sales list, create PO, purchase sub-tile "Purchase Order":
     *  the form without rates opens with its line in the cart; saving stores a PO with 3 x Tea. */
    @Test
    public void createPoFromSelectedSalesOrders() {
        seed();
        ContentValues o = new ContentValues();
        o.put("date", "2026/12/18 10:00:00"); o.put("order_party_name", "Asha Traders"); o.put("code", "C1");
        o.put("total_amount", 30.0); o.put("total_qty", 3.0); o.put("orderId_series", "SO"); o.put("orderId_no", 7);
        o.put("order_status", "Open"); o.put("currency_symbol", "Rs");
        db().insert("orders", null, o);
        ContentValues item = new ContentValues();
        item.put("order_id", 7); item.put("item", "Tea"); item.put("qty", 3.0); item.put("rate", 10.0); item.put("amount", 30.0);
        item.put("code", "P1"); item.put("uom", "Kg"); item.put("order_id_series", "SO");
        db().insert("order_item", null, item);
        Fragment sales = open("Sales Order List", null);
        ((android.widget.CheckBox) view(sales, R.id.checkbox_select_all_sales_order)).setChecked(true);
        view(sales, R.id.iv_create_po).performClick();
        idle();
        tapTile(top(), 0);
        Fragment form = top();
        assertEquals("Purchase Order (Without Rate)", form.getTag());
        pick(view(form, R.id.vendor_spinner), "Shah Textiles");
        view(form, R.id.ll_fab_save_only).performClick();
        idle();
        yes();
        assertEquals(1, count("SELECT count(*) FROM purchase_order_item WHERE purchase_product_code=? AND purchase_qty=3", "P1"));
    }

    /** O4: products put in the purchase cart (2 x Tea on the PO form), purchase sub-tile "Purchase Cart":
     *  the cart checkout form opens; vendor, save, confirm: the PO with 2 x Tea is stored, the cart emptied, back to the tiles. */
    @Test
    public void checkOutPurchaseCart() {
        seed();
        fillForm("Shah Textiles");
        android.os.Bundle key = new android.os.Bundle();
        key.putString("key", "purchase form");
        tapTile(open("Sub Order Form", key), 3);
        Fragment cart = top();
        assertEquals("Sales Cart purchase Order Form", cart.getTag());
        pick(view(cart, R.id.vendor_spinner), "Shah Textiles");
        view(cart, R.id.ll_fab_save).performClick();
        idle();
        yes();
        assertEquals(1, count("SELECT count(*) FROM purchase_order_item WHERE purchase_product_code=? AND purchase_qty=2", "P1"));
        assertEquals(0, new app.cart.storage.CartPreferences(main).getPurchaseCartItems().length());
        assertEquals("Sub Order Form", top().getTag());
    }

    /** Save rules on the form: no vendor, or no product, or "No" at the confirmation: nothing is stored. */
    @Test
    public void formSaveNeedsVendorProductAndConfirmation() {
        seed();
        Fragment form = open("Purchase Order (Without Rate)", null);
        View r = row(form, R.id.purchase_recycler_view, 0);
        r.findViewById(R.id.plus_purchase).performClick();
        idle();
        view(form, R.id.ll_fab_save_only).performClick();
        idle();
        assertEquals(main.getString(R.string.please_select_vendor), ShadowToast.getTextOfLatestToast());
        r.findViewById(R.id.minus_purchase).performClick();
        pick(view(form, R.id.vendor_spinner), "Shah Textiles");
        view(form, R.id.ll_fab_save_only).performClick();
        idle();
        assertEquals(main.getString(R.string.please_add_product), ShadowToast.getTextOfLatestToast());
        r.findViewById(R.id.plus_purchase).performClick();
        view(form, R.id.ll_fab_save_only).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(0, count("SELECT count(*) FROM purchase_order"));
    }

    /** O9 with the copy subscription bought: copy opens the form as a new PO with this PO's line; saving adds a second PO. */
    @Test
    public void copyWithSubscriptionMakesNewPo() {
        seed();
        ContentValues paid = new ContentValues();
        paid.put("subscriptionType", "copyOrderSubscription"); paid.put("autorenewing", 1);
        db().insert("inAppOrder", null, paid);
        Fragment detail = openDetail();
        view(detail, R.id.ll_fab_copy).performClick();
        idle();
        Fragment form = top();
        assertEquals("Purchase Order (Without Rate)", form.getTag());
        view(form, R.id.ll_fab_save_only).performClick();
        idle();
        yes();
        assertEquals(2, count("SELECT count(*) FROM purchase_order"));
        assertEquals(2, count("SELECT count(*) FROM purchase_order_item WHERE purchase_product_code=? AND purchase_qty=2", "P1"));
    }

    /** O6 delete of selected POs: with none selected it is refused; long-press, select all, delete, confirm: all go. */
    @Test
    public void deleteSelectedPosFromList() {
        seed();
        makePo("Shah Textiles");
        Fragment list = makePo("Shah Textiles");
        view(list, R.id.deleteImage_purchase).performClick();
        idle();
        assertEquals(main.getString(R.string.delete_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(2, count("SELECT count(*) FROM purchase_order"));
        row(list, R.id.purchase_order_list, 0).findViewById(R.id.rl_delete_layout).performLongClick();
        idle();
        ((android.widget.CheckBox) view(list, R.id.checkbox_selectAll_purchase)).setChecked(true);
        view(list, R.id.deleteImage_purchase).performClick();
        idle();
        yes();
        assertEquals(0, count("SELECT count(*) FROM purchase_order"));
        assertEquals(0, count("SELECT count(*) FROM purchase_order_item"));
        assertEquals(View.VISIBLE, view(list, R.id.purchase_no_order).getVisibility());
    }
}
