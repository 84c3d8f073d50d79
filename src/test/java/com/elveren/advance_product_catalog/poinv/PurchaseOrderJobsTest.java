package com.elveren.advance_product_catalog.poinv;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.elveren.advance_product_catalog.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Purchase orders without rates (jobs.md §2.7, O1 and O3), vendor, broker and products made on their forms. */
public class PurchaseOrderJobsTest extends PoInvTest {

    private static final int LIST = R.id.purchase_recycler_view;

    /** O1: 3 x Tea (one taken off again), 1 x Rice, a save tried before the vendor is picked, then vendor, broker and
     *  a comment, 14 and 15 January picked as its dates: the list shows the PO with them; its detail the vendor, broker, dates,
     *  comment, quantity and both lines; its PDF
     *  the vendor's number, found through the vendor the PO stores. */
    @Test
    public void saveWithoutRate() throws Exception {
        seed();
        Fragment form = tile("Purchase", "Purchase order");
        press(form, LIST, "Tea", R.id.plus_purchase, 3);
        press(form, LIST, "Tea", R.id.minus_purchase, 1);
        press(form, LIST, "Rice", R.id.plus_purchase, 1);
        tap(form, R.id.ll_fab_save_only);
        assertEquals(main.getString(R.string.please_select_vendor), ShadowToast.getTextOfLatestToast());
        pick(view(form, R.id.vendor_spinner), "Shah Textiles");
        pick(view(form, R.id.broker_spinner), "Kumar Agencies");
        poDates(form);
        tap(form, R.id.ll_fab_comment);
        type(form, R.id.purchase_comment, "Urgent");
        tap(form, R.id.fab_1); // the comment closed the floating menu; its button opens it again
        tap(form, R.id.ll_fab_save_only);
        yes();
        Fragment list = shown();
        assertEquals("Purchase Order List", list.getTag());
        assertEquals("#1 | Shah Textiles | 9876543210 | 14/01/" + NEXT_YEAR + " | 15/01/" + NEXT_YEAR + " | ", seen(row(list, R.id.purchase_order_list, 0)).replaceAll(".*(#1 \\|)", "$1"));
        Fragment detail = openPo(list, 0);
        String d = seen(detail.requireView());
        for (String s : new String[]{"Shah Textiles", "Kumar Agencies", "14/01/" + NEXT_YEAR, "15/01/" + NEXT_YEAR, "Urgent", "Quantity 3"}) assertTrue(d, d.contains(s));
        assertEquals("[Kg | Tea | 2 | , Packet | Rice | 1 | ]", rows(detail, R.id.purchase_order_item_view).toString().replace("Quantity | ", ""));
        assertTrue(fileText(shareFromDetail(detail, R.id.purchase_share_as_pdf)).contains("Shah Textiles\nSurat\n9876543210"));
    }

    /** A finger lifted on the control, as a searchable spinner opens its search. */
    private static void touch(android.view.View control) {
        long t = android.os.SystemClock.uptimeMillis();
        control.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    /** The form's search box given this text, until the list (filtered on a worker thread) shows this many rows. */
    private static void search(Fragment form, String text, int rows) throws Exception {
        ((androidx.appcompat.widget.SearchView) view(form, R.id.search_product)).setQuery(text, false);
        for (int i = 0; i < 20 && (i == 0 || rows(form, LIST).size() != rows); i++) filtered();
    }

    /** O1: with Tea at 2 Packet, the form's search for "Tea" shows the Tea row only, at 2, where + makes 3; one for
     *  "Sugar" shows no row and the "no product" text; the search cleared, the PO saved holds 3 Packet Tea. */
    @Test
    public void searchProducts() throws Exception {
        seed();
        Fragment form = tile("Purchase", "Purchase order");
        pick(view(form, R.id.vendor_spinner), "Shah Textiles");
        press(form, LIST, "Tea", R.id.plus_purchase, 2);
        pick(rowWith(form, LIST, "Tea").findViewById(R.id.spinner_purchase_unit), "Packet");
        search(form, "Tea", 1);
        assertEquals(1, rows(form, LIST).size());
        assertTrue(rows(form, LIST).toString(), rows(form, LIST).get(0).contains("Tea"));
        EditText qty = rowWith(form, LIST, "Tea").findViewById(R.id.qty_purchase);
        assertEquals("2", qty.getText().toString());
        press(form, LIST, "Tea", R.id.plus_purchase, 1);
        assertEquals("3", qty.getText().toString());
        search(form, "Sugar", 0);
        assertEquals(0, rows(form, LIST).size());
        assertEquals(android.view.View.VISIBLE, view(form, R.id.no_product).getVisibility());
        search(form, "", 2);
        tap(form, R.id.ll_fab_save_only);
        yes();
        assertEquals("[Packet | Tea | 3 | ]", rows(openPo(shown(), 0), R.id.purchase_order_item_view).toString().replace("Quantity | ", ""));
    }

    /** Taps the save dialog's option for the form's cart (2 x Tea, 1 x Rice), the vendor and broker. */
    private void saveOption(int option) {
        Fragment form = tile("Purchase", "Purchase order");
        pick(view(form, R.id.vendor_spinner), "Shah Textiles");
        pick(view(form, R.id.broker_spinner), "Kumar Agencies");
        press(form, LIST, "Tea", R.id.plus_purchase, 2);
        press(form, LIST, "Rice", R.id.plus_purchase, 1);
        tap(form, R.id.ll_fab_save);
        tap(ShadowDialog.getLatestDialog().findViewById(option));
    }

    /** Saves the form's cart through its save dialog's option; returns the share intent. */
    private Intent saveAndShare(int option) {
        saveOption(option);
        yes();
        return shared();
    }

    /** O3: save and share from the form as text, PDF and Excel: each names the PO, the vendor, the broker (text) and
     *  both lines with their units, the PDF the vendor's number; "Print & save" is refused to an unpaid user. */
    @Test
    public void saveAndShareFromForm() throws Exception {
        seed();
        String text = saveAndShare(R.id.save_share_text).getStringExtra(Intent.EXTRA_TEXT);
        for (String s : new String[]{"#1\n", main.getString(R.string.vendor_lable) + "Shah Textiles", main.getString(R.string.broker_lable) + "Kumar Agencies", "\nTea - 2 Kg", "\nRice - 1 Packet"})
            assertTrue(text, text.contains(s));
        Intent pdf = saveAndShare(R.id.save_share_pdf);
        assertTrue(file(pdf).getName(), file(pdf).getName().endsWith("#2.pdf"));
        String p = fileText(pdf);
        assertTrue(p, p.contains("Order ID #2\n") && p.contains("Shah Textiles\nSurat\n9876543210") && p.contains("2 Kg\nTea") && p.contains("1 Packet\nRice"));
        Intent xls = saveAndShare(R.id.save_share_excel);
        assertTrue(file(xls).getName(), file(xls).getName().endsWith("#3.xls"));
        String x = fileText(xls);
        assertTrue(x, x.contains("Shah Textiles\t\nSurat\t\n9876543210") && x.contains("Tea\t2\tKg") && x.contains("Rice\t1\tPacket"));
        saveOption(R.id.print_save_order);
        printRefused();
    }

    /** Save rules on the form: no product, or "No" at the confirmation: nothing is stored, and the PO list says it has none. */
    @Test
    public void formSaveNeedsProductAndConfirmation() {
        seed();
        Fragment form = tile("Purchase", "Purchase order");
        pick(view(form, R.id.vendor_spinner), "Shah Textiles");
        tap(form, R.id.ll_fab_save_only);
        assertEquals(main.getString(R.string.please_add_product), ShadowToast.getTextOfLatestToast());
        press(form, LIST, "Tea", R.id.plus_purchase, 1);
        tap(form, R.id.ll_fab_save_only);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        android.widget.TextView note = view(tile("Purchase", "Purchase order list"), R.id.purchase_no_order);
        assertEquals(main.getString(R.string.no_purchase_orders), note.isShown() ? note.getText().toString() : "(not shown)");
    }

    /** O1: the vendor picked in the vendor search; a tap on the vendor box opens the search again, closed without a
     *  pick: the box still shows the vendor, and the PO saves for it. */
    @Test
    public void vendorKeptWhenSearchClosed() {
        seed();
        Fragment form = tile("Purchase", "Purchase order");
        touch(view(form, R.id.vendor_spinner));
        android.widget.ListView found = ShadowDialog.getLatestDialog().findViewById(R.id.party_list);
        for (int i = 0; i < found.getCount(); i++) if ("Shah Textiles".equals(found.getItemAtPosition(i))) found.performItemClick(null, i, i);
        idle();
        press(form, LIST, "Tea", R.id.plus_purchase, 1);
        touch(view(form, R.id.vendor_spinner));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnClose_iv));
        assertEquals("Shah Textiles | ", seen(view(form, R.id.vendor_spinner)));
        tap(form, R.id.ll_fab_save_only);
        yes();
        assertTrue(seen(row(shown(), R.id.purchase_order_list, 0)).contains("#1 | Shah Textiles | "));
    }

    /** O1: "Add new vendor" on the form opens the vendor form; back from it shows the form on "Select vendor" (not the
     *  vendor form again); a vendor saved there comes back chosen on the form; back twice from the vendor form leaves
     *  the form. */
    @Test
    public void newVendorFromForm() throws Exception {
        seed();
        Fragment form = tile("Purchase", "Purchase order");
        pick(view(form, R.id.vendor_spinner), main.getString(R.string.add_new_vendor));
        assertEquals("Add New Vendor", shown().getTag());
        main.onBackPressed();
        idle();
        assertEquals("Purchase Order (Without Rate)", shown().getTag());
        assertEquals(main.getString(R.string.please_select_vendor), vendorShown());
        pick(view(shown(), R.id.vendor_spinner), main.getString(R.string.add_new_vendor));
        type(shown(), R.id.vendor_name, "Mehta Traders");
        type(shown(), R.id.vendor_code, "MT1");
        type(shown(), R.id.vendor_city, "Pune");
        tap(shown(), R.id.add_vendor);
        assertEquals("Purchase Order (Without Rate)", shown().getTag());
        assertEquals("Mehta Traders", vendorShown());
        pick(view(shown(), R.id.vendor_spinner), main.getString(R.string.add_new_vendor));
        main.onBackPressed(); // back on the form, which filters its products again on another thread,
        main.onBackPressed(); // and at once back out of it, before that filter ends
        for (int i = 0; i < 10; i++) { Thread.sleep(20); idle(); }
        assertEquals("Sub Order Form", shown().getTag());
    }

    private String vendorShown() {
        return ((app.data.cache.model.Listing) ((android.widget.Spinner) view(shown(), R.id.vendor_spinner)).getSelectedItem()).getCode();
    }
}
