package com.elveren.advance_product_catalog.orders2;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elveren.advance_product_catalog.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Standard / tax order forms and their sales cart (jobs.md §2.6 S1, S2, S6, S7, S9), from the Sales sub-dashboard. */
public class StandardOrderFormJobsTest extends SalesFlow {

    /** The order list's first row: customer and amount as shown. */
    private String listed() {
        View r = row(sales("Order list"), R.id.sales_order_list, 0);
        return text(r, R.id.party_name_) + " " + text(r, R.id.tot_amt);
    }

    /** S1 + S9: the standard form's lines reach the cart (2 lines, qty 2 and the typed rate 55); saved, the order list
     *  shows it for Sharma Traders at 75.00. */
    @Test
    public void standardOrder() {
        Fragment cart = cart("Standard order form");
        assertEquals(2, rows(cart, R.id.card_recycler_view));
        assertEquals("2", text(row(cart, R.id.card_recycler_view, 0), R.id.qty));
        assertEquals("55.00", text(row(cart, R.id.card_recycler_view, 1), R.id.rate));
        tap(cart, R.id.ll_fab_save);
        yes();
        assertTrue(listed(), listed().matches("Sharma Traders .*75\\.00"));
    }

    /** S9: 15 January of next year picked as the cart's delivery date shows as 15/01/(year) there and, saved, on the
     *  order's detail. */
    @Test
    public void cartDeliveryDate() {
        Fragment cart = cart("Standard order form");
        tap(cart, R.id.calender_cart);
        pickDate(NEXT_YEAR, 1, 15);
        assertEquals("15/01/" + NEXT_YEAR, text(cart, R.id.delivery_date));
        tap(cart, R.id.ll_fab_save);
        yes();
        assertEquals("15/01/" + NEXT_YEAR, deliveryDate(openOrder(0)));
    }

    /** S2: the tax form takes products the same way; its order is saved and listed. */
    @Test
    public void taxOrder() {
        tap(cart("Tax order form"), R.id.ll_fab_save);
        yes();
        assertTrue(listed(), listed().matches("Sharma Traders .*75\\.00"));
    }

    /** S6 from the cart's save options: share PDF, share Excel and open PDF each store the order and hand on a file
     *  holding its lines and the amount in words. */
    @Test
    public void cartSharesFiles() throws Exception {
        int n = 0;
        for (int option : new int[]{R.id.save_share_pdf, R.id.save_share_excel, R.id.save_open_pdf}) {
            tap(cart("Standard order form"), R.id.ll_fab_save_more);
            tap(dialog().getWindow().getDecorView(), option);
            yes();
            java.io.File f = sharedFile();
            String text = (option == R.id.save_share_excel ? xls(f) : pdf(f)).replaceAll("\\s+", " ");
            for (String shown : new String[]{"Sharma Traders", "Seventy Five", "Ball Pen Blue", "2 10.00 Nos 20.00", "A4 Notebook", "1 55.00 Nos 55.00"})
                assertTrue(shown + " in " + text, text.contains(shown));
            assertEquals(++n, count("SELECT count(*) FROM orders"));
        }
    }

    /** S6 with the firm saved with every field and its "show firm name" on (AppTest.firmWithEveryField): the cart's
     *  "save & share PDF" shows the firm's GST number under its e-mail; its "save & share Excel" heads the sheet with the
     *  firm's name and order id, then its GST number, contact number, e-mail and address, each once. */
    @Test
    public void cartSharesFirmDetails() throws Exception {
        firmWithEveryField();
        tap(cart("Standard order form"), R.id.ll_fab_save_more);
        tap(dialog().getWindow().getDecorView(), R.id.save_share_pdf);
        yes();
        String pdf = pdf(sharedFile()).replaceAll("\\s+", " ");
        assertTrue(pdf, pdf.contains("office@acme.test " + main.getString(R.string.gstin_No) + " : 27ABCDE1234F1Z5"));
        tap(cart("Standard order form"), R.id.ll_fab_save_more);
        tap(dialog().getWindow().getDecorView(), R.id.save_share_excel);
        yes();
        String sheet = xls(sharedFile());
        assertTrue(sheet, sheet.contains("Acme Ltd\tOrder ID #2\n27ABCDE1234F1Z5\tDate " + new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date())
                + "\n9876543210\t\noffice@acme.test\n4 Park Street,Pune,Maharashtra,411001,India\n"));
    }

    /** A firm added in Settings without a GST number (Acme Ltd, 9876543210, 4 Park Street, Maharashtra, Pune,
     *  office@acme.test; no country or zip code either), then its "show firm name" switch turned on (AppTest.firm). */
    private void firmWithoutGst() {
        firm(new int[]{R.id.et_dialog_firm_name, R.id.et_dialog_firm_co_no, R.id.et_dialog_firm_address, R.id.et_dialog_firm_state, R.id.et_dialog_firm_city, R.id.et_dialog_firm_email},
                "Acme Ltd", "9876543210", "4 Park Street", "Maharashtra", "Pune", "office@acme.test");
    }

    /** S6 with the firm saved without a GST number and its "show firm name" on (firmWithoutGst): the cart's "save & share
     *  Excel" heads the sheet with the firm's name and order id, then its contact number, e-mail and address, each once;
     *  the contact number then cleared in the firm's edit form, its e-mail and address; a GST number then typed there,
     *  its GST number, e-mail and address. */
    @Test
    public void cartSharesFirmWithoutGst() throws Exception {
        firmWithoutGst();
        String today = new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date());
        int[] fields = {0, R.id.et_dialog_firm_co_no, R.id.firm_gst_tax};
        String[] typed = {"", "", "27ABCDE1234F1Z5"};
        String[] heads = {"9876543210\tDate " + today + "\noffice@acme.test\t\n4 Park Street,Pune,Maharashtra,,\n",
                "office@acme.test\tDate " + today + "\n4 Park Street,Pune,Maharashtra,,\t\n",
                "27ABCDE1234F1Z5\tDate " + today + "\noffice@acme.test\t\n4 Park Street,Pune,Maharashtra,,\n"};
        for (int i = 0; i < heads.length; i++) {
            if (fields[i] != 0) editFirm(fields[i], typed[i]); // the firm's edit form, this field typed anew
            tap(cart("Standard order form"), R.id.ll_fab_save_more);
            tap(dialog().getWindow().getDecorView(), R.id.save_share_excel);
            yes();
            String sheet = xls(sharedFile());
            assertTrue(sheet, sheet.contains("Acme Ltd\tOrder ID #" + (i + 1) + "\n" + heads[i]));
        }
    }

    /** S6 with the firm saved without a zip code (firmWithoutGst): the cart's and the inventory form's "save & share as
     *  text" end the firm's address line after its state, the order id on the next line. */
    @Test
    public void textSharesFirmWithoutZip() {
        firmWithoutGst();
        tap(cart("Standard order form"), R.id.ll_fab_save_more);
        tap(dialog().getWindow().getDecorView(), R.id.save_share_text);
        String text = started().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(main.getString(R.string.firm_address) + " 4 Park Street, Pune, Maharashtra\n" + main.getString(R.string.purchase_id) + "#1\n"));
        tap(inventoryForm(), R.id.ll_fab_save);
        tap(dialog().getWindow().getDecorView(), R.id.save_share_text);
        yes();
        text = started().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(main.getString(R.string.firm_address) + " 4 Park Street, Pune, Maharashtra\n\n\n" + main.getString(R.string.purchase_id) + "#2\n"));
    }

    /** S6: Sharma Traders' shipping address given its own country on the customer's edit form (the "same address" box
     *  unticked, Nepal typed): the cart's "save & share Excel" shows under Billing Details the sample's street, city,
     *  zip code, state and country, one a row, and Nepal under Shipping Details on the country's row. */
    @Test
    public void cartSharesCustomerAddresses() throws Exception {
        Fragment form = editCustomer("Sharma Traders");
        tap(form, R.id.cb_same_address);
        type(form.requireView(), R.id.shipping_country, "Nepal");
        tap(form, R.id.add_party);
        tap(cart("Standard order form"), R.id.ll_fab_save_more);
        tap(dialog().getWindow().getDecorView(), R.id.save_share_excel);
        yes();
        String sheet = xls(sharedFile()); // the extract leaves out empty cells
        assertTrue(sheet, sheet.contains("Sharma Traders\tSharma Traders\tSharma Traders\t\n9810000001\t12 Market Road\t\nDelhi\tDelhi\t\n"
                + "ravi@example.com\t110005\t\nDelhi\t\nIndia\tNepal\t\n"));
    }

    /** S6 (text) + S9: "save & share as text" stores the order, shares its text, empties the cart, opens the order list. */
    @Test
    public void cartSharesText() {
        tap(cart("Standard order form"), R.id.ll_fab_save_more);
        tap(dialog().getWindow().getDecorView(), R.id.save_share_text);
        Intent share = started();
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Sharma Traders") && text.contains("Ball Pen Blue") && text.contains("A4 Notebook"));
        assertEquals(0, new app.cart.storage.CartPreferences(main).getCartCount().intValue());
        assertEquals(1, rows(shown(), R.id.sales_order_list));
    }

    /** S5: the cart's "Print and save" option is refused while the print subscription is unpaid: the subscription
     *  notice, nothing stored. */
    @Test
    public void cartPrintAndSaveNeedsSubscription() {
        tap(cart("Standard order form"), R.id.ll_fab_save_more);
        tap(dialog().getWindow().getDecorView(), R.id.print_save_order);
        assertTrue(((TextView) dialog().findViewById(R.id.tv_text)).getText().toString()
                .startsWith(main.getString(R.string.no_print_subscirption)));
        assertEquals(0, count("SELECT count(*) FROM orders"));
    }

    /** S5 (paid): print set up for the firm saved with every field (SalesFlow.printerForFirmWithEveryField), the cart's
     *  "Print and save" and the paired printer picked: the order is stored and the printer gets its receipt: the firm,
     *  its address, phone, e-mail and GST number after its tax label ("GSTIN No. : "), "Date: " before the order's
     *  date, both lines and the total; the address at normal size again after the firm's wide name. A second order with
     *  a printer slow to connect: the cart answers the printer's tap at once, and the order prints as #2. */
    @Test
    public void cartPrintAndSave() throws Exception {
        printerForFirmWithEveryField();
        paid("printSubscription");
        tap(cart("Standard order form"), R.id.ll_fab_save_more);
        tap(dialog().getWindow().getDecorView(), R.id.print_save_order);
        String receipt = printed(() -> com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.OrderState.bluetoothSocket, () -> { pickPrinter(); yes(); });
        assertNormalSize(receipt, "4 Park Street");
        assertPrinted(receipt,
                "Acme Ltd\n", "4 Park Street, Pune, Maharashtra, India\n", "9876543210\n", "office@acme.test\n",
                main.getString(R.string.gstin_No) + " : 27ABCDE1234F1Z5\n", "ID:#1 +" + main.getString(R.string.date_label) + "\\d\\d/\\d\\d/\\d{4}",
                "Ball Pen Blue +2 Nos 10.00 += 20.00", "A4 Notebook +1 Nos 55.00 += 55.00", "Total amount +75");
        assertEquals(1, count("SELECT count(*) FROM orders"));
        tap(cart("Standard order form"), R.id.ll_fab_save_more);
        tap(dialog().getWindow().getDecorView(), R.id.print_save_order);
        assertPrinted(printedSlowly(() -> com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.OrderState.bluetoothSocket, SalesFlow::yes), "ID:#2 ", "A4 Notebook +1 Nos 55.00 += 55.00");
    }

    /** S14 (paid): a saved order of an earlier day copied by its order list row's copy button shows its delivery date
     *  15/01/(year) in the cart; saved, it is a new order #2 of today, listed above #1, which keeps its date and its
     *  75.00. */
    @Test
    public void paidCopy() {
        paid("copyOrderSubscription");
        savedOrder();
        // stands for time passing: the order is moved back to an earlier day (no form sets an order's date)
        new com.elveren.advance_product_catalog.Core.Util.LocalDataStore(main).getWritableDatabase().execSQL("UPDATE orders SET date='2020/01/05 10:00:00'");
        tap(row(sales("Order list"), R.id.sales_order_list, 0), R.id.sales_order_copy);
        tap(shown(), R.id.btn_order_form_checkout);
        assertEquals("15/01/" + NEXT_YEAR, text(shown(), R.id.delivery_date));
        tap(shown(), R.id.ll_fab_save);
        yes();
        Fragment list = sales("Order list");
        assertEquals(2, rows(list, R.id.sales_order_list));
        assertEquals("#2 " + new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date()),
                text(row(list, R.id.sales_order_list, 0), R.id.order_id) + " " + text(row(list, R.id.sales_order_list, 0), R.id.date));
        View first = row(list, R.id.sales_order_list, 1);
        assertEquals("#1 05/01/2020", text(first, R.id.order_id) + " " + text(first, R.id.date));
        assertTrue(text(first, R.id.tot_amt), text(first, R.id.tot_amt).endsWith("75.00"));
    }

    /** The Commission module's Manage commission list for Today, first row: order number and amount, then the type its
     *  details show. */
    private String commission() {
        open("DashBoard", null);
        openModule("Commission");
        Fragment commissions = tapTile("Manage commission");
        pick(view(commissions, R.id.btn_selectdate), "Today");
        View r = row(commissions, R.id.rv_commission_list, 0);
        String listed = text(r, R.id.tv_order_id) + " " + text(r, R.id.tv_order_amt);
        tap(r, R.id.iv_comm_details);
        return listed + " " + text(shown(), R.id.comm_type) + " " + text(shown(), R.id.all_comm_total);
    }

    /** S15 + M3/M4: a saved order opened for edit shows its lines on the standard form (pen 2 at 10.00, notebook 1 at
     *  55.00); one + on the pen makes 3, and the updated order is listed at 85.00. With the commission module on (the
     *  sample data turns it on) the cart's order has its "Auto" commission under Manage commission, before and after
     *  the edit: the sample products' commissions, 0.40 + 1.50 = 1.90, and 2.10 with the third pen. */
    @Test
    public void editShowsOrderLines() {
        tap(cart("Standard order form"), R.id.ll_fab_save);
        yes();
        assertEquals("#1 \u20b975.00 Auto \u20b9 1.90", commission());
        tap(openOrder(0), R.id.ll_fab_edit);
        Fragment form = shown();
        View pen = row(form, R.id.rv_order_form_products, 0);
        View book = row(form, R.id.rv_order_form_products, 1);
        assertEquals("2 10.00 1 55.00", text(pen, R.id.qty) + " " + text(pen, R.id.rate) + " " + text(book, R.id.qty) + " " + text(book, R.id.rate));
        tap(pen, R.id.plus);
        assertEquals("3", text(pen, R.id.qty));
        tap(form, R.id.btn_order_form_checkout);
        tap(shown(), R.id.ll_fab_save);
        yes();
        assertEquals(1, rows(sales("Order list"), R.id.sales_order_list));
        assertTrue(listed(), listed().matches("Sharma Traders .*85\\.00"));
        assertEquals("#1 \u20b985.00 Auto \u20b9 2.10", commission());
    }

    /** S15 + S6: of two saved orders, the older (#1) opened for edit and its cart's "save & share PDF" taken: the PDF
     *  heads it as order #1, not #2. */
    @Test
    public void editedOlderOrderSharesItsId() throws Exception {
        for (int i = 0; i < 2; i++) {
            tap(cart("Standard order form"), R.id.ll_fab_save);
            yes();
        }
        tap(openOrder(1), R.id.ll_fab_edit);
        tap(shown(), R.id.btn_order_form_checkout);
        tap(shown(), R.id.ll_fab_save_more);
        tap(dialog().getWindow().getDecorView(), R.id.save_share_pdf);
        yes();
        String pdf = pdf(sharedFile()).replaceAll("\\s+", " ");
        assertTrue(pdf, pdf.contains(main.getString(R.string.purchase_id) + " #1 "));
    }

    /** The standard form's search box given this text; once its filter has run, the list shows this many rows. */
    private static void search(Fragment form, String text, int rows) throws Exception {
        type(form.requireView(), R.id.et_order_form_search, text);
        filtered();
        assertEquals(rows, rows(form, R.id.rv_order_form_products));
    }

    /** S1: a search on the standard form shows the lines of the cart: two pens at a typed rate of 12 and a notebook, a
     *  search for "pen" shows the pen at 2 and 12.00, + makes 3; the pen taken back to 0, the full list shows it empty
     *  and the notebook at 1, and the cart holds the notebook only. */
    @Test
    public void searchShowsCartLines() throws Exception {
        Fragment form = sales("Sales order form", "Standard order form");
        View pen = row(form, R.id.rv_order_form_products, 0);
        tap(pen, R.id.plus); tap(pen, R.id.plus);
        type(pen, R.id.rate, "12");
        tap(row(form, R.id.rv_order_form_products, 1), R.id.plus);
        search(form, "pen", 1);
        pen = row(form, R.id.rv_order_form_products, 0);
        assertEquals("2 12.00", text(pen, R.id.qty) + " " + text(pen, R.id.rate));
        tap(pen, R.id.plus);
        assertEquals("3", text(pen, R.id.qty));
        tap(pen, R.id.minus); tap(pen, R.id.minus); tap(pen, R.id.minus);
        search(form, "", 3);
        assertEquals(" 1", text(row(form, R.id.rv_order_form_products, 0), R.id.qty) + " " + text(row(form, R.id.rv_order_form_products, 1), R.id.qty));
        tap(form, R.id.btn_order_form_checkout);
        assertEquals(1, rows(shown(), R.id.card_recycler_view));
    }

    /** S7: the cart's preview shows the customer, both lines and the total; nothing is stored. */
    @Test
    public void cartPreview() {
        tap(cart("Standard order form"), R.id.ll_fab_preview);
        assertEquals(2, ((android.widget.LinearLayout) dialog().findViewById(R.id.product_listview)).getChildCount());
        assertTrue(((TextView) dialog().findViewById(R.id.preview_text_data)).getText().toString().contains("Sharma Traders"));
        assertTrue(((TextView) dialog().findViewById(R.id.total_amount_value)).getText().toString().contains("75"));
        assertEquals(0, count("SELECT count(*) FROM orders"));
    }

    /** S9: the cart's preview closed by its close button leaves the cart with its menu folded; the cart's List button
     *  goes back to the standard form with both lines still in the cart. */
    @Test
    public void cartPreviewCloseAndList() {
        Fragment cart = cart("Standard order form");
        tap(cart, R.id.preview);
        tap(dialog().findViewById(R.id.btn_close));
        assertFalse(dialog().isShowing());
        assertFalse(view(cart, R.id.ll_fab_save).isShown());
        tap(cart, R.id.list);
        assertEquals("Standard Order Form", shown().getTag());
        assertEquals(2, new app.cart.storage.CartPreferences(main).getCartCount().intValue());
    }

    /** S9 + U1: the cart's "Add new customer" entry opens the customer form; saved there, the cart comes back with its
     *  lines and the new customer chosen, and the order is listed for that customer. */
    @Test
    public void cartAddsNewCustomer() {
        pick(view(cart("Standard order form"), R.id.nameSpinner), main.getString(R.string.add_new_customer));
        Fragment form = shown();
        type(form.requireView(), R.id.party_name, "Gupta Mart");
        type(form.requireView(), R.id.city, "Pune");
        tap(form, R.id.generate_customer_code);
        tap(form, R.id.add_party);
        assertEquals(2, rows(shown(), R.id.card_recycler_view));
        tap(shown(), R.id.ll_fab_save);
        yes();
        assertTrue(listed(), listed().matches("Gupta Mart .*75\\.00"));
    }

    /** Backing out of the customer form opened from the cart returns to the cart on "Select Customer" (the entry is not
     *  kept as a name, the form does not reopen); its save then asks for a customer. */
    @Test
    public void cartBackFromNewCustomer() {
        pick(view(cart("Standard order form"), R.id.nameSpinner), main.getString(R.string.add_new_customer));
        main.onBackPressed();
        idle();
        assertEquals("Sales Cart Order Form", shown().getTag());
        tap(shown(), R.id.ll_fab_save);
        assertEquals(main.getString(R.string.please_select_customer_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("SELECT count(*) FROM orders"));
    }

    /** The cart refuses to save while no customer is picked: the "select customer" notice, nothing stored, the cart kept. */
    @Test
    public void cartNeedsCustomer() {
        Fragment form = sales("Sales order form", "Standard order form");
        tap(row(form, R.id.rv_order_form_products, 0), R.id.plus);
        tap(form, R.id.btn_order_form_checkout);
        tap(shown(), R.id.ll_fab_save);
        assertEquals(main.getString(R.string.please_select_customer_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("SELECT count(*) FROM orders"));
        assertEquals(1, new app.cart.storage.CartPreferences(main).getCartCount().intValue());
    }
}
