package com.elveren.advance_product_catalog.poinv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Purchase-order jobs O4-O10 (jobs.md §2.7): vendors, brokers and products made on their forms, POs on the form
 *  without rates as O1 makes them, each step by the tile, row, button or toolbar item the user taps. */
public class PurchaseOrderFlowJobsTest extends PoInvTest {

    /** The first PO of the list, opened from its row. */
    private Fragment detail() {
        return openPo(poWithoutRate("Shah Textiles", "Kumar Agencies"), 0);
    }

    private int listed() {
        return list(tile("Purchase", "Purchase order list"), R.id.purchase_order_list).getAdapter().getItemCount();
    }

    /** O4: 2 x Tea and 1 x Rice put in the cart on the PO form, tile "Purchase cart": a save without a vendor is refused;
     *  with vendor, broker and 14 and 15 January of next year picked as its dates the PO is saved, the tiles show again
     *  and the cart is empty; the PO's detail shows the vendor's number, the broker, the dates and both lines. */
    @Test
    public void checkOutPurchaseCart() throws Exception {
        seed();
        Fragment form = tile("Purchase", "Purchase order");
        press(form, R.id.purchase_recycler_view, "Tea", R.id.plus_purchase, 2);
        press(form, R.id.purchase_recycler_view, "Rice", R.id.plus_purchase, 1);
        Fragment cart = tile("Purchase", "Purchase cart");
        assertEquals("Sales Cart purchase Order Form", cart.getTag());
        tap(cart, R.id.ll_fab_save);
        assertEquals(main.getString(R.string.please_select_vendor), ShadowToast.getTextOfLatestToast());
        pick(view(cart, R.id.vendor_spinner), "Shah Textiles");
        pick(view(cart, R.id.broker_spinner), "Kumar Agencies");
        tap(cart, R.id.OD_cart);
        pickDate(NEXT_YEAR, 1, 14);
        tap(cart, R.id.DD_cart);
        pickDate(NEXT_YEAR, 1, 15);
        tap(cart, R.id.ll_fab_save);
        yes();
        assertEquals("Sub Order Form", shown().getTag());
        tapTile("Purchase cart");
        assertEquals(main.getString(R.string.product_validation), ShadowToast.getTextOfLatestToast());
        Fragment detail = openPo(tile("Purchase", "Purchase order list"), 0);
        String d = seen(detail.requireView());
        assertTrue(d, d.contains("Shah Textiles") && d.contains("9876543210") && d.contains("Kumar Agencies") && d.contains("Quantity 3")
                && d.contains("14/01/" + NEXT_YEAR) && d.contains("15/01/" + NEXT_YEAR));
        assertEquals(2, rows(detail, R.id.purchase_order_item_view).size());
        assertTrue(fileText(shareFromDetail(detail, R.id.purchase_share_as_pdf)).contains("Surat\n9876543210")); // the stored vendor's number
    }

    /** O5: a sales order of 3 x Tea for a customer (both made on their forms), selected in the sales list, "create PO",
     *  tile "Purchase order": the form without rates opens with that line; saved, the PO lists 3 x Tea. */
    @Test
    public void createPoFromSelectedSalesOrders() {
        seed();
        customer("Asha Traders", "Pune");
        module("Sales");
        tapTile("Sales order form");
        Fragment order = tapTile("Inventory order form");
        pick(view(order, R.id.nameSpinner_sales), "Asha Traders");
        press(order, R.id.sales_card_recycler_view, "Tea", R.id.sales_plus, 3);
        tap(order, R.id.ll_fab_save_only);
        yes();
        Fragment sales = tile("Sales", "Order list");
        row(sales, R.id.sales_order_list, 0).findViewById(R.id.rl_order_detail_view).performLongClick(); // shows the select-all bar
        idle();
        ((android.widget.CheckBox) view(sales, R.id.checkbox_select_all_sales_order)).setChecked(true);
        tap(sales, R.id.iv_create_po);
        Fragment form = tapTile("Purchase order");
        assertEquals("Purchase Order (Without Rate)", form.getTag());
        pick(view(form, R.id.vendor_spinner), "Shah Textiles");
        tap(form, R.id.ll_fab_save_only);
        yes();
        assertEquals("[Kg | Tea | 3 | ]", rows(openPo(shown(), 0), R.id.purchase_order_item_view).toString().replace("Quantity | ", ""));
    }

    /** The form's date row, in its dialog 15 January and 20 March of next year picked as the order and delivery dates. */
    private static void laterDates(Fragment form, int dateRow) {
        tap(form, dateRow);
        View dates = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(dates.findViewById(R.id.img_calender));
        pickDate(NEXT_YEAR, 1, 15);
        tap(dates.findViewById(R.id.delivery_img_calender));
        pickDate(NEXT_YEAR, 3, 20);
        tap(dates.findViewById(R.id.ok));
    }

    /** G9 with S3, O1 and O2: MM/dd/yyyy chosen in General settings; the inventory order form opens on today month first;
     *  an inventory order and a PO on each form dated 15 January of next year, delivery 20 March: the order's list row
     *  and detail and each PO's row and detail show 01/15/(year) and 03/20/(year), and so does the text the first PO
     *  form shares as it saves. */
    @Test
    public void monthFirstDatesSaved() {
        seed();
        customer("Asha Traders", "Pune");
        tap(settings(), R.id.ll_general_config);
        tap(shown(), R.id.datetime_config);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.datetime_2));
        module("Sales");
        tapTile("Sales order form");
        Fragment form = tapTile("Inventory order form");
        pick(view(form, R.id.nameSpinner_sales), "Asha Traders");
        press(form, R.id.sales_card_recycler_view, "Tea", R.id.sales_plus, 1);
        assertEquals(new java.text.SimpleDateFormat("MM/dd/yyyy", java.util.Locale.US).format(new java.util.Date()), text(form, R.id.tv_od));
        laterDates(form, R.id.img_calender);
        tap(form, R.id.ll_fab_save_only);
        yes();
        View order = row(tile("Sales", "Order list"), R.id.sales_order_list, 0);
        String seen = seen(order);
        tap(order.findViewById(R.id.rl_order_detail_view));
        seen += seen(shown().requireView());
        form = tile("Purchase", "Purchase order");
        pick(view(form, R.id.vendor_spinner), "Shah Textiles");
        press(form, R.id.purchase_recycler_view, "Tea", R.id.plus_purchase, 1);
        laterDates(form, R.id.date_layout);
        tap(form, R.id.ll_fab_save);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.save_share_text));
        yes();
        String text = shared().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(main.getString(R.string.order_date_export_collon) + " 01/15/" + NEXT_YEAR + "\n"));
        form = tile("Purchase", "Purchase with rate");
        pick(view(form, R.id.spinner_vendor), "Shah Textiles");
        press(form, R.id.purchase_rate_recycler_view, "Rice", R.id.plus, 1);
        laterDates(form, R.id.date_layout);
        tap(form, R.id.ll_fab_save_only);
        yes();
        for (int i = 0; i < 2; i++) {
            Fragment list = tile("Purchase", "Purchase order list");
            seen += seen(row(list, R.id.purchase_order_list, i)) + seen(openPo(list, i).requireView());
        }
        assertEquals(seen, 6, seen.split("01/15/" + NEXT_YEAR, -1).length - 1);
        assertEquals(seen, 6, seen.split("03/20/" + NEXT_YEAR, -1).length - 1);
    }

    /** O6: two POs; the toolbar search narrows the list to the vendor typed; a left swipe and "yes" delete that PO; the
     *  search bar left open doesn't follow to the next screens. */
    @Test
    public void searchAndSwipeDeletePo() throws Exception {
        seed();
        vendor("Mehta Traders", "MT1", "Pune", "");
        poWithoutRate("Shah Textiles", null);
        Fragment list = poWithoutRate("Mehta Traders", null);
        RecyclerView rv = view(list, R.id.purchase_order_list);
        assertEquals(2, rv.getAdapter().getItemCount());
        tap(main.findViewById(R.id.search));
        android.widget.EditText search = main.getSupportActionBar().getCustomView().findViewById(R.id.edtSearch);
        tap(search);
        search.setText("Mehta");
        for (int i = 0; i < 50 && rv.getAdapter().getItemCount() != 1; i++) { Thread.sleep(20); idle(); }
        assertTrue(seen(row(list, R.id.purchase_order_list, 0)).contains("Mehta Traders"));
        swipeLeft(rv, row(list, R.id.purchase_order_list, 0));
        yes();
        Fragment after = tile("Purchase", "Purchase order list");
        View bar = main.getSupportActionBar().getCustomView();
        assertTrue("the search bar left open goes with its screen", bar == null || !bar.isShown());
        assertEquals(1, rows(after, R.id.purchase_order_list).size());
        assertTrue(rows(after, R.id.purchase_order_list).get(0).contains("Shah Textiles"));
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

    /** O6: long-press a row, select all, PDF: one PDF holding both selected POs goes to a share chooser. */
    @Test
    public void exportSelectedPosToPdf() throws Exception {
        seed();
        vendor("Mehta Traders", "MT1", "Pune", "");
        poWithoutRate("Shah Textiles", null);
        Fragment list = poWithoutRate("Mehta Traders", null);
        row(list, R.id.purchase_order_list, 0).findViewById(R.id.rl_delete_layout).performLongClick();
        idle();
        ((android.widget.CheckBox) view(list, R.id.checkbox_selectAll_purchase)).setChecked(true);
        tap(list, R.id.pdf_order);
        String pdf = fileText(shared());
        assertTrue(pdf, pdf.contains("Shah Textiles") && pdf.contains("Mehta Traders") && pdf.contains("Tea"));
    }

    /** O6: the list columns dialog from the toolbar: the contact column switched off, done: the list the user then sees
     *  shows no vendor number. */
    @Test
    public void listColumnsDialogHidesContact() {
        seed();
        Fragment list = poWithoutRate("Shah Textiles", null);
        assertEquals(View.VISIBLE, row(list, R.id.purchase_order_list, 0).findViewById(R.id.purchase_party_contact).getVisibility());
        menu(R.id.setting);
        Fragment config = main.getSupportFragmentManager().findFragmentByTag("Order PurchaseOrder List Config");
        ((android.widget.CompoundButton) view(config, R.id.switch_contact_no)).setChecked(false);
        tap(config, R.id.btn_done);
        Fragment seenList = shown();
        assertEquals("Purchase Order List", seenList.getTag());
        assertEquals(View.GONE, row(seenList, R.id.purchase_order_list, 0).findViewById(R.id.purchase_party_contact).getVisibility());
    }

    /** O6 delete of selected POs: with none selected it is refused; long-press, select all, delete, "yes": the list is empty. */
    @Test
    public void deleteSelectedPosFromList() {
        seed();
        poWithoutRate("Shah Textiles", null);
        Fragment list = poWithoutRate("Shah Textiles", null);
        tap(list, R.id.deleteImage_purchase);
        assertEquals(main.getString(R.string.delete_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(2, listed());
        list = tile("Purchase", "Purchase order list");
        row(list, R.id.purchase_order_list, 0).findViewById(R.id.rl_delete_layout).performLongClick();
        idle();
        ((android.widget.CheckBox) view(list, R.id.checkbox_selectAll_purchase)).setChecked(true);
        tap(list, R.id.deleteImage_purchase);
        yes();
        assertEquals(View.VISIBLE, view(list, R.id.purchase_no_order).getVisibility());
    }

    /** O7: a PO's detail shows its vendor; call is refused without the call permission, with it the vendor is dialled. */
    @Test
    public void viewPoAndCallVendor() {
        seed();
        Fragment detail = detail();
        assertEquals("Shah Textiles", text(detail, R.id.purchase_vendor_Firm_name));
        tap(detail, R.id.btn_Call);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.permission_call), ShadowToast.getTextOfLatestToast());
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        tap(detail, R.id.btn_Call);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9876543210", call.getDataString());
    }

    /** O8: from the detail, share as text, PDF and Excel: each carries the date as saved, the vendor and both lines;
     *  print without the print subscription is refused with the subscription dialog. The firm, saved with every field
     *  and shown, heads the PDF with its name, GST number, contact number (once), e-mail and address, and the Excel
     *  with its name, contact number, GST number, e-mail and address ("null" nowhere). */
    @Test
    public void sharePoFromDetail() throws Exception {
        seed();
        firmWithEveryField();
        Fragment detail = detail();
        String text = shareFromDetail(detail, R.id.purchase_share_as_text).getStringExtra(Intent.EXTRA_TEXT);
        for (String s : new String[]{"Order ID#1\n" + today() + "\nShah Textiles\n", "\nTea-2.0 Kg\n", "\nRice-1.0 Packet\n", "Total quantity 3"})
            assertTrue(text, text.contains(s));
        tap(detail, R.id.fab); // each share closes the floating menu; its button opens it again
        String pdf = fileText(shareFromDetail(detail, R.id.purchase_share_as_pdf));
        assertTrue(pdf, pdf.contains("Date " + today()) && pdf.contains("1 2 Kg\nTea") && pdf.contains("2 1 Packet\nRice") && pdf.contains("Total quantity 3"));
        String firm = pdf.substring(0, pdf.indexOf("Vendor detail"));
        assertTrue(firm, firm.contains("Acme Ltd") && firm.contains("\n27ABCDE1234F1Z5\n") && firm.indexOf("9876543210") == firm.lastIndexOf("9876543210")
                && firm.contains("\noffice@acme.test\n4 Park Street, Pune,"));
        tap(detail, R.id.fab);
        String xls = fileText(shareFromDetail(detail, R.id.purchase_share_as_excel));
        assertTrue(xls, xls.contains("Shah Textiles\t\n9876543210") && xls.contains("Rice\t1\tPacket") && xls.contains("Tea\t2\tKg"));
        assertTrue(xls, xls.contains("Acme Ltd\t" + main.getString(R.string.purchase_id) + " #1\n9876543210\tDate " + today()
                + "\n27ABCDE1234F1Z5\t\noffice@acme.test\n4 Park Street, Pune, Maharashtra, 411001\n") && !xls.contains("null"));
        tap(detail, R.id.fab);
        tap(detail, R.id.ll_fab_share);
        android.app.Dialog share = ShadowDialog.getLatestDialog();
        tap(share.findViewById(R.id.purchase_share_print));
        assertNotSame(share, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** O9: copy without the copy subscription is refused; edit opens the form on this PO with its vendor; one more Tea
     *  and a comment, update: the same PO shows 3 x Tea, the comment, and (in its PDF) the vendor's number still. */
    @Test
    public void copyRefusedEditUpdatesPo() throws Exception {
        seed();
        Fragment detail = detail();
        tap(detail, R.id.ll_fab_copy);
        assertSame(detail, shown());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        tap(detail, R.id.ll_fab_edit);
        Fragment form = shown();
        assertEquals("Purchase Order (Without Rate)", form.getTag());
        assertEquals("Shah Textiles", ((app.data.cache.model.Listing) ((android.widget.Spinner) view(form, R.id.vendor_spinner)).getSelectedItem()).getCode());
        assertEquals("2", ((android.widget.EditText) rowWith(form, R.id.purchase_recycler_view, "Tea").findViewById(R.id.qty_purchase)).getText().toString());
        press(form, R.id.purchase_recycler_view, "Tea", R.id.plus_purchase, 1);
        type(form, R.id.purchase_comment, "Urgent");
        tap(form, R.id.ll_fab_save_only);
        yes();
        assertEquals(1, listed());
        Fragment again = openPo(tile("Purchase", "Purchase order list"), 0);
        assertTrue(seen(again.requireView()).contains("Urgent"));
        assertTrue(rows(again, R.id.purchase_order_item_view).toString().contains("Tea | 3"));
        assertTrue(fileText(shareFromDetail(again, R.id.purchase_share_as_pdf)).contains("Surat\n9876543210"));
    }

    /** O9: a PO of two lines dated 9 April of next year, delivery 12 May, edited from its detail: the form shows both
     *  dates; updated, the list and the detail show them still. */
    @Test
    public void editKeepsPoDates() {
        seed();
        Fragment form = tile("Purchase", "Purchase order");
        pick(view(form, R.id.vendor_spinner), "Shah Textiles");
        press(form, R.id.purchase_recycler_view, "Tea", R.id.plus_purchase, 2);
        press(form, R.id.purchase_recycler_view, "Rice", R.id.plus_purchase, 1);
        poDates(form, 4, 9, 5, 12);
        tap(form, R.id.ll_fab_save_only);
        yes();
        tap(openPo(shown(), 0), R.id.ll_fab_edit);
        String dates = "09/04/" + NEXT_YEAR + " | 12/05/" + NEXT_YEAR + " | ";
        assertEquals(dates, seen(view(shown(), R.id.date_layout)));
        tap(shown(), R.id.ll_fab_save_only);
        yes();
        Fragment list = tile("Purchase", "Purchase order list");
        assertTrue(seen(row(list, R.id.purchase_order_list, 0)), seen(row(list, R.id.purchase_order_list, 0)).contains(dates));
        assertTrue(seen(openPo(list, 0).requireView()).contains("09/04/" + NEXT_YEAR));
    }

    /** O9 with the copy subscription bought: copy opens the form as a new PO with this PO's lines; saving lists a second PO. */
    @Test
    public void copyWithSubscriptionMakesNewPo() {
        seed();
        android.content.ContentValues paid = new android.content.ContentValues();
        paid.put("subscriptionType", "copyOrderSubscription"); paid.put("autorenewing", 1);
        new com.elveren.advance_product_catalog.Core.Util.LocalDataStore(main).getWritableDatabase().insert("inAppOrder", null, paid);
        Fragment detail = detail();
        tap(detail, R.id.ll_fab_copy);
        Fragment form = shown();
        assertEquals("Purchase Order (Without Rate)", form.getTag());
        tap(form, R.id.ll_fab_save_only);
        yes();
        Fragment list = shown();
        assertEquals(2, rows(list, R.id.purchase_order_list).size());
        assertEquals(2, rows(openPo(list, 0), R.id.purchase_order_item_view).size());
    }

    /** O9: delete from the detail, "yes": the PO is no longer listed. */
    @Test
    public void deletePoFromDetail() {
        seed();
        tap(detail(), R.id.ll_fab_delete);
        yes();
        assertEquals(View.VISIBLE, view(tile("Purchase", "Purchase order list"), R.id.purchase_no_order).getVisibility());
    }

    /** O10/I5: "create goods inward" from a PO's toolbar, the first inward: goods inward shows the PO's two lines and
     *  ordered quantities, and no "no product" note; saved, the stock grows by them. */
    @Test
    public void receiveGoodsAgainstPo() {
        seed();
        detail();
        Fragment inward = menu(R.id.order_dispatch);
        assertEquals("goods_inward", inward.getTag());
        assertEquals(View.GONE, view(inward, R.id.tv_no_product).getVisibility());
        assertTrue("the PO's lines are shown", view(inward, R.id.goods_recycler_view).isShown());
        assertEquals("2", ((android.widget.TextView) rowWith(inward, R.id.goods_recycler_view, "Tea").findViewById(R.id.qty_goods)).getText().toString());
        assertEquals("1", ((android.widget.TextView) rowWith(inward, R.id.goods_recycler_view, "Rice").findViewById(R.id.qty_goods)).getText().toString());
        tap(inward, R.id.buttonSave);
        yes();
        assertEquals("52", stockShown("Tea"));
        assertEquals("21", stockShown("Rice"));
    }
}
