package com.elveren.advance_product_catalog.orders2;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.elveren.advance_product_catalog.R;

import org.junit.Test;

/** Saved sales orders (jobs.md §2.6 S10-S16): the order list and the order detail, with an order made on the forms. */
public class OrderDetailJobsTest extends SalesFlow {

    private View listRow() {
        return row(sales("Order list"), R.id.sales_order_list, 0);
    }

    /** S10: the list's column choice (toolbar setting): Status switched off (Address off and on again by mistake),
     *  Done: the list shown anew hides the status and still shows the contact number. */
    @Test
    public void listColumns() {
        tap(cart("Standard order form"), R.id.ll_fab_save);
        yes();
        sales("Order list");
        menu(R.id.setting);
        View choice = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("Order SalesOrder List Config")).getDialog().getWindow().getDecorView();
        ((CompoundButton) choice.findViewById(R.id.switch_address)).setChecked(false);
        ((CompoundButton) choice.findViewById(R.id.switch_address)).setChecked(true);
        ((CompoundButton) choice.findViewById(R.id.switch_status)).setChecked(false);
        tap(choice, R.id.btn_done);
        View r = row(shown(), R.id.sales_order_list, 0);
        assertEquals(View.GONE, r.findViewById(R.id.order_status).getVisibility());
        assertEquals(View.VISIBLE, r.findViewById(R.id.ll_cust_ph_no).getVisibility());
        assertEquals("9810000001", text(r, R.id.tv_cust_ph_no));
    }

    /** S11: Sharma Traders' billing address (street and city) changed on the customer's edit form; the detail shows the order's customer and
     *  city, its billing address, number and both lines; its call button calls the customer's number. */
    @Test
    public void viewOrder() {
        Fragment form = editCustomer("Sharma Traders");
        tap(form, R.id.add_billing_address);
        type(form.requireView(), R.id.billing_address, "12 MG Road");
        type(form.requireView(), R.id.billing_city, "Delhi");
        tap(form, R.id.add_party);
        Fragment detail = savedOrder();
        assertEquals("Sharma Traders", text(detail, R.id.customer_name_text));
        assertTrue(view(detail, R.id.billing_address).isShown());
        assertEquals("12 MG Road , Delhi , Delhi , 110005", text(detail, R.id.billing_address)); // state and zip kept from the sample
        assertTrue(view(detail, R.id.sales_customer_city).isShown());
        assertEquals("Delhi", text(detail, R.id.sales_customer_city));
        assertEquals("#1", text(detail, R.id.order_id_text));
        assertEquals(2, rows(detail, R.id.order_item_view));
        assertEquals("A4 Notebook", text(row(detail, R.id.order_item_view, 1), R.id.item_name));
        org.robolectric.Shadows.shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        tap(detail, R.id.btn_Call);
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9810000001", call.getDataString());
    }

    /** H4, S11: an order for Sharma Traders as the sample data brought it in shows the sample's billing address. */
    @Test
    public void sampleCustomerOrderShowsAddress() {
        Fragment detail = savedOrder();
        assertTrue(view(detail, R.id.billing_address).isShown());
        assertEquals("12 Market Road , Delhi , Delhi , 110005", text(detail, R.id.billing_address));
    }

    /** S12: shared as text, PDF and Excel, the order carries its customer and lines (quantities with their unit, rates,
     *  amounts) and its total of 75.00 (no tax); the files also its amount in words, its status and the delivery date
     *  picked in the cart. */
    @Test
    public void shareOrder() throws Exception {
        Fragment detail = savedOrder();
        tap(detail, R.id.ll_fab_share);
        tap(dialog().getWindow().getDecorView(), R.id.share_as_text);
        String text = started().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Sharma Traders") && text.contains("Ball Pen Blue-2 Nos@") && text.contains("A4 Notebook-1 Nos@")
                && text.contains(main.getString(R.string.total_amount) + " \u20b9 75.00") && !text.contains("null"));
        for (int option : new int[]{R.id.share_as_pdf, R.id.share_as_excel}) {
            tap(detail, R.id.fab_1); // a share closes the floating menu; its button opens it again
            java.io.File f = share(detail, option);
            text = (option == R.id.share_as_excel ? xls(f) : pdf(f)).replaceAll("\\s+", " ");
            for (String shown : new String[]{"Sharma Traders", "Ball Pen Blue", "2 10.00 Nos 20.00", "A4 Notebook", "1 55.00 Nos 55.00", "75.00",
                    "Seventy Five", main.getString(R.string.status) + " Open", main.getString(R.string.delivery_date_collon) + " 15/01/" + NEXT_YEAR})
                assertTrue(shown + " in " + text, text.contains(shown));
        }
    }

    /** S12: with a firm saved with every field and its "show firm name" switch on, the order shared as PDF and Excel
     *  shows the firm's name, GST number, contact number (once), e-mail and street. */
    @Test
    public void shareWithFirmDetails() throws Exception {
        firmWithEveryField();
        Fragment detail = savedOrder();
        for (int option : new int[]{R.id.share_as_pdf, R.id.share_as_excel}) {
            String text = (option == R.id.share_as_excel ? xls(share(detail, option)) : pdf(share(detail, option))).replaceAll("\\s+", " ");
            for (String shown : new String[]{"Acme Ltd", "27ABCDE1234F1Z5", "office@acme.test", "4 Park Street"})
                assertTrue(shown + " in " + text, text.contains(shown));
            assertEquals(text, 1, text.split("9876543210", -1).length - 1);
        }
    }

    /** S12: with a firm saved without a zip code (Acme Ltd, 9876543210, 4 Park Street, Maharashtra, Pune,
     *  office@acme.test) and its "show firm name" switch on, the order shared as text ends the firm's address with its
     *  state and a blank line before the order id. */
    @Test
    public void shareTextFirmWithoutZip() {
        firm(new int[]{R.id.et_dialog_firm_name, R.id.et_dialog_firm_co_no, R.id.et_dialog_firm_address, R.id.et_dialog_firm_state, R.id.et_dialog_firm_city, R.id.et_dialog_firm_email},
                "Acme Ltd", "9876543210", "4 Park Street", "Maharashtra", "Pune", "office@acme.test");
        Fragment detail = savedOrder();
        tap(detail, R.id.ll_fab_share);
        tap(dialog().getWindow().getDecorView(), R.id.share_as_text);
        String text = started().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(main.getString(R.string.firm_address) + " 4 Park Street\nPune, Maharashtra\n\n#1\n"));
    }

    /** S12: Asha Traders made in the customer form (Pune, 9822000011, alternate 9822000022, billing 5 Hill Road, Pune,
     *  Maharashtra, 411001, India; shipping 9 Dock Lane, Kochi, Kerala, 682001, Nepal), picked in the cart after the
     *  sample customers: the saved order shared as text, before any other share, gives its number and both addresses;
     *  as Excel it shows under Customer Details its name, number and city, and each address one part a row; the PDF
     *  shows the number and the alternate number. */
    @Test
    public void shareCustomerAddresses() throws Exception {
        open("DashBoard", null);
        openModule("Customers");
        Fragment form = tapTile("Add new customer");
        tap(form, R.id.generate_customer_code);
        tap(form, R.id.add_billing_address);
        tap(form, R.id.add_shipping_address);
        int[] ids = {R.id.party_name, R.id.city, R.id.contactNo, R.id.alt_contact, R.id.billing_address, R.id.billing_city, R.id.billing_state, R.id.billing_zip_code,
                R.id.billing_country, R.id.shiping_address, R.id.shipping_city, R.id.shipping_state, R.id.shipping_zip_code, R.id.shipping_country};
        String[] typed = {"Asha Traders", "Pune", "9822000011", "9822000022", "5 Hill Road", "Pune", "Maharashtra", "411001", "India", "9 Dock Lane", "Kochi", "Kerala", "682001", "Nepal"};
        for (int i = 0; i < ids.length; i++) type(form.requireView(), ids[i], typed[i]);
        tap(form, R.id.add_party);
        Fragment cart = cart("Standard order form");
        pick(view(cart, R.id.nameSpinner), "Asha Traders");
        tap(cart, R.id.ll_fab_save);
        yes();
        Fragment detail = openOrder(0);
        tap(detail, R.id.ll_fab_share);
        tap(dialog().getWindow().getDecorView(), R.id.share_as_text);
        String text = started().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(main.getString(R.string.contact_no) + " 9822000011\n"
                + main.getString(R.string.billing_address_order_detail) + " 5 Hill Road\nPune\n411001\nMaharashtra\nIndia\n"
                + main.getString(R.string.shipping_address_order_detail) + " 9 Dock Lane\nKochi\n682001\nKerala\nNepal\n"));
        String sheet = xls(share(detail, R.id.share_as_excel)); // the extract leaves out empty cells
        assertTrue(sheet, sheet.contains("Asha Traders\tAsha Traders\tAsha Traders\t\n9822000011\t5 Hill Road\t9 Dock Lane\t\nPune\tPune\tKochi\t\n"
                + "\t411001\t682001\t\nMaharashtra\tKerala\t\nIndia\tNepal\t\n"));
        String pdf = pdf(share(detail, R.id.share_as_pdf));
        assertTrue(pdf, pdf.contains("9822000011") && pdf.contains("9822000022"));
    }

    /** S12: an order over a hundred (the inventory form's 140.00) shared as PDF and Excel reads its amount in words with
     *  spaces: One Hundred and Forty; the PDF shows the rupee sign. */
    @Test
    public void shareAmountInWords() throws Exception {
        tap(inventoryForm(), R.id.ll_fab_save_only);
        yes();
        Fragment detail = openOrder(0);
        for (int option : new int[]{R.id.share_as_pdf, R.id.share_as_excel}) {
            String text = (option == R.id.share_as_excel ? xls(share(detail, option)) : pdf(share(detail, option))).replaceAll("\\s+", " ");
            assertTrue(text, text.matches(".*One Hundred and\\b.*\\bForty\\b.*")); // the PDF's cell wraps, other cells between
            assertTrue(text, option == R.id.share_as_excel || text.contains("\u20b9")); // the PDF's fonts have the rupee sign
        }
    }

    /** S12: orders of 1,089.30 and 89.03 (the notebook's rate typed 1069.3, then 69.03) shared as PDF and Excel: the
     *  grouped total is spelled, and its paise read as two digits, Thirty and Three. */
    @Test
    public void shareWordsWithPaise() throws Exception {
        for (String[] order : new String[][]{{"1069.3", ".*One Thousand\\b.*\\bEighty Nine point\\b.*\\bThirty\\b.*"}, {"69.03", ".*\\bEighty Nine point\\b.*\\bThree\\b.*"}}) {
            tap(cart("Standard order form", order[0]), R.id.ll_fab_save);
            yes();
            Fragment detail = openOrder(0);
            for (int option : new int[]{R.id.share_as_pdf, R.id.share_as_excel}) {
                String text = (option == R.id.share_as_excel ? xls(share(detail, option)) : pdf(share(detail, option))).replaceAll("\\s+", " ");
                assertTrue(text, text.matches(order[1])); // the PDF's cell wraps, other cells between
            }
        }
    }

    /** S13: printing a saved order is refused without the printSubscription purchase. Paid, with the firm added (its
     *  country left empty), the 2-inch receipt and a first copy set in the print configuration and the paired printer
     *  picked, the printer gets the receipt: the firm and its address, the order's date after "Date: " and its lines;
     *  Roasted Masala Cashew Nuts (26 characters, made in the Add product form with sort order 4 and put in the order
     *  from its row) prints whole, its first 25 characters on one line and "s" on the next; the address at normal size
     *  again after the firm's wide name; with a printer slow to connect, the detail answers the printer's tap at once. */
    @Test
    public void printOrder() throws Exception {
        java.io.ByteArrayOutputStream got = printer();
        product("Roasted Masala Cashew Nuts", "P004", "50", "4");
        tap(shownRow(view(sales("Sales order form", "Standard order form"), R.id.rv_order_form_products), 3), R.id.plus);
        Fragment detail = savedOrder();
        tap(detail, R.id.ll_fab_share);
        tap(dialog().getWindow().getDecorView(), R.id.PrintOrder);
        assertTrue(((TextView) dialog().findViewById(R.id.tv_text)).getText().toString()
                .startsWith(main.getString(R.string.no_print_subscirption)));
        tap(dialog().findViewById(R.id.ib_cross));
        assertEquals(0, got.size());
        paid("printSubscription");
        tap(detail, R.id.fab_1);
        tap(detail, R.id.ll_fab_share);
        tap(dialog().getWindow().getDecorView(), R.id.PrintOrder);
        printedSlowly(() -> com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.OrderFragment.bluetoothSocket);
        assertPrinted(got.toString("UTF-8"), "Acme Ltd\n", "4 Park Street, Maharashtra, Pune\n", "ID:#1 +" + main.getString(R.string.date) + ": \\d\\d/\\d\\d/\\d{4}",
                "Ball Pen Blue +2 Nos 10.00 += 20.00", "A4 Notebook +1 Nos 55.00 += 55.00", "Roasted Masala Cashew Nut\ns +\n1 Kg 50.00 += 50.00");
        assertNormalSize(got.toString("UTF-8"), "4 Park Street");
    }

    /** S14: copy is refused without the copyOrderSubscription purchase; paid, it opens the standard form the order was
     *  made on, its two lines in the cart, whose delivery date shows 15/01/(year); saved, the copy's detail shows that
     *  date, and the next new order starts empty. */
    @Test
    public void copyOrder() {
        Fragment detail = savedOrder();
        tap(detail, R.id.ll_fab_copy);
        assertTrue(((TextView) dialog().findViewById(R.id.tv_text)).getText().toString()
                .startsWith(main.getString(R.string.copy_order_subscirption)));
        assertSame(detail, shown());
        paid("copyOrderSubscription");
        tap(detail, R.id.ll_fab_copy);
        assertEquals("Standard Order Form", shown().getTag());
        assertEquals(2, new app.cart.storage.CartPreferences(main).getCartCount().intValue());
        tap(shown(), R.id.btn_order_form_checkout);
        assertEquals("15/01/" + NEXT_YEAR, text(shown(), R.id.delivery_date));
        tap(shown(), R.id.ll_fab_save);
        yes();
        assertEquals("#2 15/01/" + NEXT_YEAR, text(openOrder(0), R.id.order_id_text) + " " + deliveryDate(shown()));
        assertEquals("", newOrderLines());
    }

    /** S15: edit opens the standard form with the order's lines, the cart with its delivery date 15/01/(year); one more
     *  pen in the cart and update: still one order, listed at 85.00, its detail showing that date, and the next new
     *  order starts empty; delete removes it from the list. */
    @Test
    public void editAndDeleteOrder() {
        tap(savedOrder(), R.id.ll_fab_edit);
        assertEquals("Standard Order Form", shown().getTag());
        tap(shown(), R.id.btn_order_form_checkout);
        Fragment cart = shown();
        assertEquals(2, rows(cart, R.id.card_recycler_view));
        assertEquals("15/01/" + NEXT_YEAR, text(cart, R.id.delivery_date));
        tap(row(cart, R.id.card_recycler_view, 0), R.id.plus);
        tap(cart, R.id.ll_fab_save);
        yes();
        assertEquals(1, rows(sales("Order list"), R.id.sales_order_list));
        assertTrue(text(listRow(), R.id.tot_amt), text(listRow(), R.id.tot_amt).endsWith("85.00"));
        assertEquals("15/01/" + NEXT_YEAR, deliveryDate(openOrder(0)));
        assertEquals("", newOrderLines());
        tap(openOrder(0), R.id.ll_fab_delete);
        yes();
        assertEquals(0, rows(sales("Order list"), R.id.sales_order_list));
    }

    /** S16: "Record delivery" (toolbar) marks the order dispatched in the list; "Create delivery memo" opens the memo. */
    @Test
    public void dispatchOrder() {
        tap(inventoryForm(), R.id.ll_fab_save_only);
        yes();
        openOrder(0);
        menu(R.id.order_dispatch);
        assertEquals("Dispatch", text(listRow(), R.id.order_status));
        openOrder(0);
        assertEquals("delivery_memo", menu(R.id.order_dispatch_po).getTag());
    }
}
