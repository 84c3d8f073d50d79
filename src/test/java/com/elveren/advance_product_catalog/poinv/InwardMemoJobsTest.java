package com.elveren.advance_product_catalog.poinv;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.elveren.advance_product_catalog.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Goods inward and delivery memo jobs I5-I8 (jobs.md §2.8): vendor, customer and products (Tea 50, Rice 20 in stock)
 *  made on their forms; each step by the module tile, row or button; stock read on the stock status screen. */
public class InwardMemoJobsTest extends PoInvTest {

    private static void qty(Fragment f, int list, String product, String qty) {
        EditText field = rowWith(f, list, product).findViewById(R.id.qty_goods);
        tap(field);
        field.setText(qty);
        idle();
    }

    /** A goods inward from Shah Textiles of 8 Tea and 3 Rice, dated 15 January of next year, saved with the given button. */
    private Fragment inward(int button) {
        Fragment f = tile("Inventory", "Create goods inward");
        pick(view(f, R.id.vendor_spinner), "Shah Textiles");
        tap(f, R.id.calender_goods);
        pickDate(NEXT_YEAR, 1, 15);
        qty(f, R.id.goods_recycler_view, "Tea", "8");
        qty(f, R.id.goods_recycler_view, "Rice", "3");
        tap(f, button);
        yes();
        return f;
    }

    private static String shareText(Fragment detail, int shareButton) {
        tap(detail, shareButton);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.share_as_text));
        return org.robolectric.Shadows.shadowOf(detail.requireActivity()).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
    }

    /** I5: the first inward's form shows its product rows (each quantity typed in its row); saving without a vendor is
     *  refused; 8 Tea and 3 Rice (found by the toolbar search, "ric") from Shah Textiles, saved with Share: the shared
     *  text names the vendor, the inward and both lines with their units; the stock grows by them. */
    @Test
    public void goodsInwardAddsStock() throws Exception {
        seed();
        Fragment f = tile("Inventory", "Create goods inward");
        qty(f, R.id.goods_recycler_view, "Tea", "8");
        tap(f, R.id.buttonSave);
        assertEquals(main.getString(R.string.please_select_vendor), ShadowToast.getTextOfLatestToast());
        pick(view(f, R.id.vendor_spinner), "Shah Textiles");
        tap(main.findViewById(R.id.search));
        ((EditText) main.getSupportActionBar().getCustomView().findViewById(R.id.edtSearch)).setText("ric");
        String found = "[Rice | Packet | Plus | Minus | ]";
        for (int i = 0; i < 50 && (i == 0 || !found.equals(rows(f, R.id.goods_recycler_view).toString())); i++) filtered();
        assertEquals(found, rows(f, R.id.goods_recycler_view).toString());
        qty(f, R.id.goods_recycler_view, "Rice", "3");
        tap(f, R.id.button_share);
        yes();
        String text = shared().getStringExtra(Intent.EXTRA_TEXT);
        for (String s : new String[]{"Shah Textiles", main.getString(R.string.purchase_id) + "#1\n", "Tea 8 Kg", "Rice 3 Packet"}) assertTrue(text, text.contains(s));
        assertEquals("58", stockShown("Tea"));
        assertEquals("23", stockShown("Rice"));
    }

    /** I6: the inward list shows the inward with its date; its detail shows the lines with their units and shares them as text; edit
     *  from the list shows 8; Tea's 8 cleared and typed back, Rice's 3 raised by + and lowered by -, saved: the detail
     *  shows 8 and 3, the stock 58 and 23; delete, "yes": the list is empty. */
    @Test
    public void goodsInwardListDetailEditDelete() {
        seed();
        inward(R.id.buttonSave);
        Fragment l = tile("Inventory", "Goods inward list");
        assertEquals("Shah Textiles 15/1/" + NEXT_YEAR, text(row(l, R.id.goods_inward_list, 0), R.id.vendor_name) + " " + text(row(l, R.id.goods_inward_list, 0), R.id.inward_date));
        tap(row(l, R.id.goods_inward_list, 0).findViewById(R.id.iv_inward_detail));
        Fragment d = shown();
        assertEquals("[Tea | Kg | 8 | , Rice | Packet | 3 | ]", rows(d, R.id.goods_received_recycler).toString());
        String shared = shareText(d, R.id.share_goods_inward);
        assertTrue(shared, shared.contains("Shah Textiles") && shared.contains("Tea 8 P1"));
        l = tile("Inventory", "Goods inward list");
        tap(row(l, R.id.goods_inward_list, 0).findViewById(R.id.edit_inward));
        Fragment f = shown();
        assertEquals("8", ((EditText) rowWith(f, R.id.goods_recycler_view, "Tea").findViewById(R.id.qty_goods)).getText().toString());
        qty(f, R.id.goods_recycler_view, "Tea", "");
        qty(f, R.id.goods_recycler_view, "Tea", "8");
        press(f, R.id.goods_recycler_view, "Rice", R.id.plus_goods, 1);
        press(f, R.id.goods_recycler_view, "Rice", R.id.minus_goods, 1);
        tap(f, R.id.buttonSave);
        yes();
        assertEquals("58", stockShown("Tea"));
        assertEquals("23", stockShown("Rice"));
        l = tile("Inventory", "Goods inward list");
        tap(row(l, R.id.goods_inward_list, 0).findViewById(R.id.iv_inward_detail));
        d = shown();
        assertEquals("[Tea | Kg | 8 | , Rice | Packet | 3 | ]", rows(d, R.id.goods_received_recycler).toString());
        tap(d, R.id.delete_inward);
        yes();
        assertEquals(View.VISIBLE, view(tile("Inventory", "Goods inward list"), R.id.tv_noInward).getVisibility());
    }

    /** I6 from the detail: the inward shared as text, then its edit: the form still has Shah Textiles as the vendor. */
    @Test
    public void goodsInwardEditAfterShareKeepsVendor() {
        seed();
        inward(R.id.buttonSave);
        tap(row(tile("Inventory", "Goods inward list"), R.id.goods_inward_list, 0).findViewById(R.id.iv_inward_detail));
        Fragment d = shown();
        shareText(d, R.id.share_goods_inward);
        tap(d, R.id.edit_inward);
        assertEquals("Shah Textiles | ", seen(view(shown(), R.id.vendor_spinner)));
    }

    /** I7: saving without a customer is refused; 5 Tea for Ravi Traders, saved with Share: the text names the customer
     *  and the line with its unit; the stock drops to 45. */
    @Test
    public void deliveryMemoTakesStock() {
        seed();
        customer("Ravi Traders", "Pune");
        Fragment f = tile("Inventory", "Delivery memo");
        qty(f, R.id.delivery_recycler_view, "Tea", "5");
        tap(f, R.id.btn_save_delivery);
        assertEquals(main.getString(R.string.please_select_customer_toast), ShadowToast.getTextOfLatestToast());
        pick(view(f, R.id.nameSpinner), "Ravi Traders");
        tap(f, R.id.btn_share_delivery);
        yes();
        String text = shared().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Ravi Traders") && text.contains("Tea 5 Kg"));
        assertEquals("45", stockShown("Tea"));
    }

    /** I7 by scan: Rice saved with barcode 8901; the memo's scanner reads 8901 before any line is filled: the scan
     *  dialog shows Rice in its own unit, Packet. */
    @Test
    public void deliveryMemoFirstScan() {
        Fragment form = productForm("Rice", "P2", "40");
        pick(view(form, R.id.spinner_UOM), "Packet");
        type(form, R.id.barcode_Code, "8901");
        tap(form, R.id.add_product_name);
        tile("Inventory", "Delivery memo");
        menu(R.id.scanner);
        Intent scan = org.robolectric.Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        org.robolectric.Shadows.shadowOf(main).receiveResult(scan, android.app.Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "8901"));
        idle();
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Rice Packet", text(d, R.id.dialog_tv_goods_name) + " " + ((android.widget.Spinner) d.findViewById(R.id.dialog_goods_unit_spinner)).getSelectedItem());
    }

    /** I7 from an order: a sales order of 3 Tea for Ravi Traders (made on the inventory order form), its detail's
     *  dispatch item: the delivery memo opens for the customer with the order's line; saved, the stock is 47 and the
     *  memo list shows it. */
    @Test
    public void deliveryMemoFromOrderDispatch() {
        seed();
        customer("Ravi Traders", "Pune");
        module("Sales");
        tapTile("Sales order form");
        Fragment order = tapTile("Inventory order form");
        pick(view(order, R.id.nameSpinner_sales), "Ravi Traders");
        press(order, R.id.sales_card_recycler_view, "Tea", R.id.sales_plus, 3);
        tap(order, R.id.ll_fab_save_only);
        yes();
        Fragment sales = tile("Sales", "Order list");
        tap(row(sales, R.id.sales_order_list, 0).findViewById(R.id.rl_order_detail_view));
        Fragment memo = menu(R.id.order_dispatch_po);
        assertEquals("delivery_memo", memo.getTag());
        assertEquals("3", ((EditText) rowWith(memo, R.id.delivery_recycler_view, "Tea").findViewById(R.id.qty_goods)).getText().toString());
        tap(memo, R.id.btn_save_delivery);
        yes();
        assertEquals("47", stockShown("Tea"));
        assertTrue(rows(tile("Inventory", "Delivery memo list"), R.id.delivery_memo_list).get(0).contains("Ravi Traders"));
    }

    /** I7 after an order's memo: a plain memo of 2 Rice for Ravi Traders made next is not tied to that order, so its
     *  row in the memo list shows no order reference. */
    @Test
    public void plainMemoAfterOrderMemoHasNoOrderReference() {
        seed();
        customer("Ravi Traders", "Pune");
        module("Sales");
        tapTile("Sales order form");
        Fragment order = tapTile("Inventory order form");
        pick(view(order, R.id.nameSpinner_sales), "Ravi Traders");
        press(order, R.id.sales_card_recycler_view, "Tea", R.id.sales_plus, 3);
        tap(order, R.id.ll_fab_save_only);
        yes();
        tap(row(tile("Sales", "Order list"), R.id.sales_order_list, 0).findViewById(R.id.rl_order_detail_view));
        tap(menu(R.id.order_dispatch_po), R.id.btn_save_delivery);
        yes();
        Fragment f = tile("Inventory", "Delivery memo");
        pick(view(f, R.id.nameSpinner), "Ravi Traders");
        qty(f, R.id.delivery_recycler_view, "Rice", "2");
        tap(f, R.id.btn_save_delivery);
        yes();
        assertEquals(today() + " | Ravi Traders | #2 | ", rows(tile("Inventory", "Delivery memo list"), R.id.delivery_memo_list).get(1));
    }

    /** I8: the memo of 5 Tea and 3 Rice dated 15 January of next year: the memo list shows it with its date; edit from the list, Tea 7 typed, Rice's 3
     *  raised by + and lowered by -, saved: the detail shows 7 and 3 and shares them, the stock 43 and 17; a second edit clearing Rice's
     *  quantity: the detail shows Rice 0 and its stock is 20 again; delete, "yes": the list is empty and the stock stays. */
    @Test
    public void deliveryMemoListDetailEditDelete() {
        seed();
        customer("Ravi Traders", "Pune");
        Fragment f = tile("Inventory", "Delivery memo");
        pick(view(f, R.id.nameSpinner), "Ravi Traders");
        qty(f, R.id.delivery_recycler_view, "Tea", "5");
        qty(f, R.id.delivery_recycler_view, "Rice", "3");
        tap(f, R.id.calender_delivery);
        pickDate(NEXT_YEAR, 1, 15);
        tap(f, R.id.btn_save_delivery);
        yes();
        Fragment l = tile("Inventory", "Delivery memo list");
        assertEquals("Ravi Traders 15/1/" + NEXT_YEAR, text(row(l, R.id.delivery_memo_list, 0), R.id.customer_name) + " " + text(row(l, R.id.delivery_memo_list, 0), R.id.delivery_memo_date));
        tap(row(l, R.id.delivery_memo_list, 0).findViewById(R.id.edit_delivery_memo));
        f = shown();
        assertEquals("5", ((EditText) rowWith(f, R.id.delivery_recycler_view, "Tea").findViewById(R.id.qty_goods)).getText().toString());
        qty(f, R.id.delivery_recycler_view, "Tea", "7");
        press(f, R.id.delivery_recycler_view, "Rice", R.id.plus_goods, 1);
        press(f, R.id.delivery_recycler_view, "Rice", R.id.minus_goods, 1);
        tap(f, R.id.btn_save_delivery);
        yes();
        assertEquals("43", stockShown("Tea"));
        assertEquals("17", stockShown("Rice"));
        l = tile("Inventory", "Delivery memo list");
        tap(row(l, R.id.delivery_memo_list, 0).findViewById(R.id.delivery_memo_detail));
        Fragment d = shown();
        assertEquals("[Tea | Kg | 7 | , Rice | Packet | 3 | ]", rows(d, R.id.goods_delivered_recycler).toString());
        assertTrue(shareText(d, R.id.share_delivery).contains("Tea 7 Kg"));
        tap(row(tile("Inventory", "Delivery memo list"), R.id.delivery_memo_list, 0).findViewById(R.id.edit_delivery_memo));
        qty(shown(), R.id.delivery_recycler_view, "Rice", ""); // Rice's line cleared on a second edit
        tap(shown(), R.id.btn_save_delivery);
        yes();
        assertEquals("20", stockShown("Rice"));
        tap(row(tile("Inventory", "Delivery memo list"), R.id.delivery_memo_list, 0).findViewById(R.id.delivery_memo_detail));
        d = shown();
        assertEquals("[Tea | Kg | 7 | , Rice | Packet | 0 | ]", rows(d, R.id.goods_delivered_recycler).toString());
        tap(d, R.id.delete_delivery);
        yes();
        assertEquals(View.VISIBLE, view(tile("Inventory", "Delivery memo list"), R.id.tv_noOutward).getVisibility());
        assertEquals("43", stockShown("Tea"));
    }
}
