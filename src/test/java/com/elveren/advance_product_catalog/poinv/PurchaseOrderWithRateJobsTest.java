package com.elveren.advance_product_catalog.poinv;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.elveren.advance_product_catalog.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Purchase order with rates (jobs.md §2.7, O2, and O3 from this form), vendor, broker and products made on their forms. */
public class PurchaseOrderWithRateJobsTest extends PoInvTest {

    private static final int LIST = R.id.purchase_rate_recycler_view;

    private static void rate(Fragment form, String product, String rate) {
        ((EditText) rowWith(form, LIST, product).findViewById(R.id.purchase_rate)).setText(rate);
        idle();
    }

    /** The toolbar's search box given this text, until the list (filtered on a worker thread) shows this many rows. */
    private static void search(Fragment form, EditText box, String text, int rows) throws Exception {
        box.setText(text);
        for (int i = 0; i < 20 && (i == 0 || rows(form, LIST).size() != rows); i++) filtered();
    }

    /** O2: the toolbar's search for "Tea" shows the Tea row only; one for "Sugar" shows no row and the "no product" text;
     *  its cancel button shows both rows again. A row shows no Edit button (it had no action). */
    @Test
    public void searchProducts() throws Exception {
        seed();
        Fragment form = tile("Purchase", "Purchase with rate");
        tap(main.findViewById(R.id.search));
        EditText box = main.getSupportActionBar().getCustomView().findViewById(R.id.edtSearch);
        tap(box);
        search(form, box, "Tea", 1);
        assertEquals(1, rows(form, LIST).size());
        assertTrue(rows(form, LIST).toString(), rows(form, LIST).get(0).contains("Tea"));
        assertFalse("no Edit button that does nothing", rowWith(form, LIST, "Tea").findViewById(R.id.edit).isShown());
        search(form, box, "Sugar", 0);
        assertEquals(0, rows(form, LIST).size());
        android.widget.TextView note = view(form, R.id.no_product_available);
        assertEquals(main.getString(R.string.no_matching_product), note.isShown() ? note.getText().toString() : "(not shown)");
        tap(main.getSupportActionBar().getCustomView().findViewById(R.id.cancelbtn));
        for (int i = 0; i < 20 && rows(form, LIST).size() != 2; i++) filtered();
        assertEquals(2, rows(form, LIST).size());
    }

    /** O2/O3/O10: Tea 2 at 12.5 (first typed as 1.25), Rice 1 at 40, vendor, broker, 14 and 15 January; "No" at the first
     *  confirmation, "Print & save" refused to an unpaid user, then saved and shared as PDF: the PDF lists both lines
     *  with rate and amount, the total 65 and it in words; the PO's detail shows the dates, the amount and both lines with their
     *  rates; its goods inward adds the 2 Tea to the stock. */
    @Test
    public void saveWithRateAndSharePdf() throws Exception {
        seed();
        Fragment form = tile("Purchase", "Purchase with rate");
        pick(view(form, R.id.spinner_vendor), "Shah Textiles");
        pick(view(form, R.id.spinner_broker), "Kumar Agencies");
        poDates(form);
        rate(form, "Tea", "1.25");
        press(form, LIST, "Tea", R.id.plus, 2);
        rate(form, "Tea", "12.5");
        rate(form, "Rice", "40");
        press(form, LIST, "Rice", R.id.plus, 1);
        tap(form, R.id.fab_1);
        tap(form, R.id.ll_fab_save);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.save_share_pdf));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        tap(form, R.id.ll_fab_save);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.print_save_order));
        printRefused();
        tap(form, R.id.ll_fab_save);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.save_share_pdf));
        yes();
        String pdf = fileText(shared());
        assertTrue(pdf, pdf.contains("Shah Textiles") && pdf.contains("2 12.50 Kg 25.00\nTea") && pdf.contains("1 40.00 Packet 40.00\nRice") && pdf.contains("65.00") && pdf.contains(") : Sixty Five\nTotal quantity 3"));
        Fragment detail = openPo(tile("Purchase", "Purchase order list"), 0);
        String d = seen(detail.requireView());
        assertTrue(d, d.contains("Shah Textiles") && d.contains("Kumar Agencies") && d.contains("65.00") && d.contains("14/01/" + NEXT_YEAR) && d.contains("15/01/" + NEXT_YEAR));
        String lines = rows(detail, R.id.purchase_order_item_view).toString();
        assertTrue(lines, lines.contains("Tea") && lines.contains("12.50") && lines.contains("Rice") && lines.contains("40.00"));
        assertTrue(fileText(shareFromDetail(detail, R.id.purchase_share_as_pdf)).contains("Surat\n9876543210")); // the stored vendor's number
        Fragment inward = menu(R.id.order_dispatch); // O10: goods received against this PO count once
        assertEquals("2", ((android.widget.TextView) rowWith(inward, R.id.goods_recycler_view, "Tea").findViewById(R.id.qty_goods)).getText().toString());
        tap(inward, R.id.buttonSave);
        yes();
        assertEquals("52", stockShown("Tea"));
    }

    /** O3/O8: Tea 2 at 25.7, Rice typed 24 at 40 (1,011.40), saved and shared from the form as PDF, again as Excel,
     *  then from the detail as both, and both POs as the list's PDF: each file reads the total in words with its paise, and nothing crashes. */
    @Test
    public void shareThousandsWithPaise() throws Exception {
        seed();
        java.util.List<String> files = new java.util.ArrayList<>();
        for (int option : new int[]{R.id.save_share_pdf, R.id.save_share_excel}) {
            Fragment form = tile("Purchase", "Purchase with rate");
            pick(view(form, R.id.spinner_vendor), "Shah Textiles");
            rate(form, "Tea", "25.7");
            press(form, LIST, "Tea", R.id.plus, 2);
            rate(form, "Rice", "40");
            ((EditText) rowWith(form, LIST, "Rice").findViewById(R.id.qty)).setText("24");
            tap(form, R.id.fab_1);
            tap(form, R.id.ll_fab_save);
            tap(ShadowDialog.getLatestDialog().findViewById(option));
            yes();
            files.add(fileText(shared()));
        }
        Fragment detail = openPo(tile("Purchase", "Purchase order list"), 0);
        files.add(fileText(shareFromDetail(detail, R.id.purchase_share_as_pdf)));
        tap(detail, R.id.fab);
        files.add(fileText(shareFromDetail(detail, R.id.purchase_share_as_excel)));
        Fragment list = tile("Purchase", "Purchase order list"); // O6: the list's PDF of the selected POs
        row(list, R.id.purchase_order_list, 0).findViewById(R.id.rl_delete_layout).performLongClick();
        ((android.widget.CheckBox) view(list, R.id.checkbox_selectAll_purchase)).setChecked(true);
        tap(list, R.id.pdf_order);
        files.add(fileText(shared()));
        for (String f : files) assertTrue(f, f.replaceAll("\\s+", " ").matches(".*One Thousand\\b.*\\band Eleven point Forty\\b.*")); // the PDF's cell wraps
    }

    /** O9: Tea 4 at 13.20 and Rice 2 at 55.75 (neither has a weight) saved, edited from the detail to 3 Rice and updated:
     *  the detail shows 3 Rice and no total weight (not each line's new quantity times its old one, "22 Kg"). */
    @Test
    public void editKeepsNoWeight() {
        seed();
        Fragment form = tile("Purchase", "Purchase with rate");
        pick(view(form, R.id.spinner_vendor), "Shah Textiles");
        rate(form, "Tea", "13.20");
        press(form, LIST, "Tea", R.id.plus, 4);
        rate(form, "Rice", "55.75");
        press(form, LIST, "Rice", R.id.plus, 2);
        tap(form, R.id.ll_fab_save_only);
        yes();
        tap(openPo(tile("Purchase", "Purchase order list"), 0), R.id.ll_fab_edit);
        press(shown(), LIST, "Rice", R.id.plus, 1);
        tap(shown(), R.id.ll_fab_save_only);
        yes();
        String d = seen(openPo(tile("Purchase", "Purchase order list"), 0).requireView());
        assertTrue(d, d.contains("3 | Packet | Rice") && d.contains("220.05") && !d.matches("(?s).*\\d Kg.*"));
    }

    /** O3: paid, with the firm saved with every field and the print configuration set, "Print & save" on the form with
     *  rates (Tea 2 at 12.5, Roasted Masala Cashew Nuts 1 at 50) with the 2-inch receipt's small, medium and large text
     *  and the 3-inch receipt, then on the form without (Tea 2, the cashews 1) with the 2-inch receipt's small, medium
     *  and large text, the paired printer picked and the save confirmed: each receipt shows the firm's GST number with
     *  its label and, above it, the firm's contact number and e-mail; the small and medium ones the firm's address, the id
     *  and "Date: " with the date, and the lines with their quantities, the cashews' name of 26 characters whole: its
     *  first 25 characters on one line and "s" on the next; the form without on the 3-inch receipt with large text: the
     *  cashews' first 20 characters on one line, the rest with the quantity on the next, then the totals and the thanks.
     *  Each prints the firm's address at normal size again after the firm's wide name. */
    @Test
    public void printFromForms() throws Exception {
        seed();
        product("Roasted Masala Cashew Nuts", "P3", "50", "Kg", "10", "1");
        firmWithEveryField();
        printConfiguration();
        paid("printSubscription");
        String gst = "GSTIN No\\. : 27ABCDE1234F1Z5\n";
        String[] firm = {"9876543210\n", "office@acme\\.test\n"}; // the firm block's contact number and e-mail, above its GST line
        for (int size : new int[]{R.id.small_print, R.id.medium_print, R.id.large_print, R.id.three_inch_print}) {
            if (size != R.id.small_print) { tap(settings(), R.id.ll_print_config_settings); tap(shown(), size); }
            Fragment form = tile("Purchase", "Purchase with rate");
            pick(view(form, R.id.spinner_vendor), "Shah Textiles");
            rate(form, "Tea", "12.5");
            press(form, LIST, "Tea", R.id.plus, 2);
            rate(form, "Roasted Masala Cashew Nuts", "50");
            press(form, LIST, "Roasted Masala Cashew Nuts", R.id.plus, 1);
            tap(form, R.id.fab_1);
            tap(form, R.id.ll_fab_save);
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.print_save_order));
            String receipt = printed(() -> app.catalog.dialog.PurchaseOrderWithRateFragment.bluetoothSocket, () -> { pickPrinter(); yes(); });
            assertNormalSize(receipt, "4 Park Street");
            assertPrinted(receipt, gst);
            assertPrinted(receipt.split(gst)[0], firm);
            if (size == R.id.small_print) assertPrinted(receipt, "Acme Ltd\n", "4 Park Street, Pune, Maharashtra, 411001\n",
                    "ID:#1 +" + main.getString(R.string.date_label) + today(), "Tea +2 Kg 12.50 += 25.00", "Roasted Masala Cashew Nut\ns +\n1 Kg 50.00 += 50.00");
        }
        for (int id = 5; id <= 8; id++) { // the 2-inch receipt again: its small, medium and large text; then the 3-inch, large
            tap(settings(), R.id.ll_print_config_settings);
            if (id == 5) tap(shown(), R.id.two_inch_print);
            tap(shown(), new int[]{R.id.small_print, R.id.medium_print, R.id.large_print, R.id.three_inch_print}[id - 5]);
            Fragment form = tile("Purchase", "Purchase order");
            pick(view(form, R.id.vendor_spinner), "Shah Textiles");
            press(form, R.id.purchase_recycler_view, "Tea", R.id.plus_purchase, 2);
            press(form, R.id.purchase_recycler_view, "Roasted Masala Cashew Nuts", R.id.plus_purchase, 1);
            tap(form, R.id.ll_fab_save);
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.print_save_order));
            String receipt = printed(() -> app.catalog.dialog.PurchaseOrderWithoutRateFragment.bluetoothSocket, () -> { pickPrinter(); yes(); });
            assertNormalSize(receipt, "4 Park Street");
            if (id < 7) assertPrinted(receipt, "4 Park Street, Pune, Maharashtra, 411001\n", "ID:#" + id + " +" + main.getString(R.string.date_label) + today(),
                    "Tea += 2 Kg", "Roasted Masala Cashew Nut\ns += 1 Kg");
            if (id > 5) assertPrinted(receipt, gst); // the small text's layout printed it already
            if (id > 5) assertPrinted(receipt.split(gst)[0], firm);
            if (id == 8) assertPrinted(receipt, "Roasted Masala Cashe\nw Nuts += 1 Kg", main.getString(R.string.total_qty_no_space) + " +3", main.getString(R.string.thank));
        }
    }

    private String vendorName = "Shah Textiles";

    /** Tea 2 (at 12.5 on the form with rates) for the vendor on the form with or without rates, saved with this
     *  option of its save dialog and confirmed; returns the share. */
    private Intent saveAndShare(boolean withRate, int option) {
        Fragment form = tile("Purchase", withRate ? "Purchase with rate" : "Purchase order");
        pick(view(form, withRate ? R.id.spinner_vendor : R.id.vendor_spinner), vendorName);
        if (withRate) rate(form, "Tea", "12.5");
        press(form, withRate ? LIST : R.id.purchase_recycler_view, "Tea", withRate ? R.id.plus : R.id.plus_purchase, 2);
        if (withRate) tap(form, R.id.fab_1);
        tap(form, R.id.ll_fab_save);
        tap(ShadowDialog.getLatestDialog().findViewById(option));
        yes();
        return shared();
    }

    /** O3: a firm saved with every field and its "show firm name" switch on; Tea 2 saved and shared from the form with
     *  rates as text, Excel and PDF, then from the form without as Excel, text and PDF: each share opens with the firm's
     *  lines (the Excels and PDFs with its GST number), the texts with the saved PO's id, the PDF with rates with the
     *  firm's street and GST number once, the one without with its name, GST number, contact, e-mail and street once above the vendor.
     *  The form without is for a vendor with every address part: its Excel and PDF give each part once, the Excel its zip code
     *  too; with the firm's zip code then cleared, its text ends the firm's address with the line break before the id. */
    @Test
    public void sharesWithFirm() throws Exception {
        seed();
        firmWithEveryField();
        String id = main.getString(R.string.purchase_id) + "#";
        String firm = "(?s).*\nAcme Ltd\t[^\n]*\n9876543210\t[^\n]*\n%s\n.*";
        String text = saveAndShare(true, R.id.save_share_text).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Acme Ltd\n") && text.contains("9876543210\n") && text.contains("411001\n\n" + id + "1\n"));
        String xls = fileText(saveAndShare(true, R.id.save_share_excel));
        assertTrue(xls, xls.matches(String.format(firm, "27ABCDE1234F1Z5\t[^\n]*\noffice@acme.test\n4 Park Street, Pune, Maharashtra, 411001")));
        String pdf = fileText(saveAndShare(true, R.id.save_share_pdf));
        assertEquals(pdf, 1, pdf.split("4 Park Street").length - 1);
        assertEquals(pdf, 1, pdf.split("27ABCDE1234F1Z5").length - 1);
        vendor("Mehta Mills", "MM1", "Gadchiroli", "9876543210", "Shed 12 Industrial Estate", "Maharashtra", "442605", "India");
        vendorName = "Mehta Mills";
        xls = fileText(saveAndShare(false, R.id.save_share_excel));
        assertTrue(xls, xls.matches(String.format(firm, "27ABCDE1234F1Z5\t[^\n]*\noffice@acme.test\n4 Park Street, Pune, Maharashtra, 411001")));
        assertTrue(xls, xls.contains("\nShed 12 Industrial Estate\t\nGadchiroli\t\nMaharashtra\t\n442605\t\nIndia\t\n"));
        text = saveAndShare(false, R.id.save_share_text).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Acme Ltd\n") && text.contains("4 Park Street, Pune, Maharashtra, India, 411001\n" + id + "5\n"));
        pdf = fileText(saveAndShare(false, R.id.save_share_pdf));
        assertTrue(pdf, pdf.replace("\n", " ").contains("Shed 12 Industrial Estate, Gadchiroli, Maharashtra, 442605")); // the cell wraps
        pdf = pdf.split("Vendor detail")[0]; // the vendor has the same number
        for (String line : new String[]{"Acme Ltd", "27ABCDE1234F1Z5", "9876543210", "office@acme.test", "4 Park Street"})
            assertEquals(line + " in " + pdf, 1, pdf.split(line).length - 1);
        editFirm(R.id.et_dialog_firm_zipCode, "");
        text = saveAndShare(false, R.id.save_share_text).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Maharashtra, India\n" + id + "7\n"));
    }

    /** O3: paid, the form without rates with 14 January as the order date and 15 January as the delivery date, printed
     *  on the 2-inch receipt with medium text and then with large text: each prints "Date: " with the order date. */
    @Test
    public void printOrderDateWithDelivery() throws Exception {
        seed();
        printSettings();
        paid("printSubscription");
        for (int size : new int[]{R.id.medium_print, R.id.large_print}) {
            tap(settings(), R.id.ll_print_config_settings);
            tap(shown(), size);
            Fragment form = tile("Purchase", "Purchase order");
            pick(view(form, R.id.vendor_spinner), "Shah Textiles");
            poDates(form);
            press(form, R.id.purchase_recycler_view, "Tea", R.id.plus_purchase, 2);
            tap(form, R.id.ll_fab_save);
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.print_save_order));
            assertPrinted(printed(() -> app.catalog.dialog.PurchaseOrderWithoutRateFragment.bluetoothSocket, () -> { pickPrinter(); yes(); }),
                    main.getString(R.string.date_label) + "14/01/" + NEXT_YEAR, "Tea += 2 Kg");
        }
    }

    /** O8: Tea 2 at 12.5, Salt (0.5 Kg, 3 Ltr each) 4 at 5 and Roasted Masala Cashew Nuts 1 at 50 saved; from the
     *  detail, print is refused to an unpaid user; paid, with the firm and the print configuration set and the paired
     *  printer picked, the printer gets the PO: the firm, its address and e-mail, the id and "Date: " with the date, the
     *  vendor's name, city and number, the lines with rate and amount (the cashews' name of 26 characters whole, on the
     *  2-inch receipt its first 25 characters on one line and "s" on the next), and the totals (weight 2, volume 12);
     *  the firm's address at normal size again after the firm's wide name; the same again on the 3-inch receipt, with a
     *  printer slow to connect: the detail answers the printer's tap at once. */
    @Test
    public void printFromDetail() throws Exception {
        seed();
        vendor("Mehta Mills", "MM1", "Surat", "9876543210", "12 Ring Road", "Gujarat", "395002", "India");
        Fragment salt = tile("Products", "Add product");
        type(salt, R.id.shortName, "Salt"); type(salt, R.id.product_Code, "P3");
        type(salt, R.id.weight_product, "0.5"); type(salt, R.id.volume_product, "3");
        tap(salt, R.id.add_product_name);
        product("Roasted Masala Cashew Nuts", "P4", "50", "Kg", "10", "1");
        printSettings();
        Fragment form = tile("Purchase", "Purchase with rate");
        pick(view(form, R.id.spinner_vendor), "Mehta Mills");
        rate(form, "Tea", "12.5");
        press(form, LIST, "Tea", R.id.plus, 2);
        rate(form, "Salt", "5");
        press(form, LIST, "Salt", R.id.plus, 4);
        rate(form, "Roasted Masala Cashew Nuts", "50");
        press(form, LIST, "Roasted Masala Cashew Nuts", R.id.plus, 1);
        tap(form, R.id.ll_fab_save_only);
        yes();
        Fragment detail = openPo(tile("Purchase", "Purchase order list"), 0);
        tap(detail, R.id.ll_fab_share);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.purchase_share_print));
        printRefused();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ib_cross));
        paid("printSubscription");
        tap(detail, R.id.fab);
        tap(detail, R.id.ll_fab_share);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.purchase_share_print));
        assertNull("no connection to the printer before it is picked", app.catalog.dialog.PurchaseOrderDetailFragment.bluetoothSocket);
        String[] receipt = {"Acme Ltd\n", "4 Park Street, Pune, Maharashtra\n[^\n]*office@acme.test\n", "ID:#1 +" + main.getString(R.string.date_label) + today(),
                "Mehta Mills\n[^\n]*Surat\n[^\n]*9876543210\n", "Address:\n[^\n]*12 Ring Road,Surat,(395002,Gujarat|Gujarat,395002)\n", "Tea +2 Kg 12.50 += 25.00", "Salt +4 Kg 5.00 += 20.00",
                "Roasted Masala Cashew Nut\n?s +\n? = 1 Kg 50.00 += 50.00", "Total amount +95.00", "Total weight +2.00", "Total volume +12.00"};
        String got = printed(() -> app.catalog.dialog.PurchaseOrderDetailFragment.bluetoothSocket, PoInvTest::pickPrinter);
        assertPrinted(got, receipt);
        assertNormalSize(got, "4 Park Street");
        tap(settings(), R.id.ll_print_config_settings);
        tap(shown(), R.id.three_inch_print);
        detail = openPo(tile("Purchase", "Purchase order list"), 0);
        tap(detail, R.id.ll_fab_share);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.purchase_share_print));
        assertPrinted(printedSlowly(() -> app.catalog.dialog.PurchaseOrderDetailFragment.bluetoothSocket), receipt);
    }

    /** O3 paid, a printer slow to connect: the forms with and without rates (Tea 2) answer the printer's tap at once,
     *  and the PO prints once the printer has connected and the save is confirmed. */
    @Test
    public void slowPrinterLeavesTheFormsAnswering() throws Exception {
        seed();
        printSettings();
        paid("printSubscription");
        Fragment form = tile("Purchase", "Purchase with rate");
        pick(view(form, R.id.spinner_vendor), "Shah Textiles");
        rate(form, "Tea", "12.5");
        press(form, LIST, "Tea", R.id.plus, 2);
        tap(form, R.id.fab_1);
        tap(form, R.id.ll_fab_save);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.print_save_order));
        assertPrinted(printedSlowly(() -> app.catalog.dialog.PurchaseOrderWithRateFragment.bluetoothSocket, PoInvTest::yes), "Tea +2 Kg 12.50 += 25.00");
        form = tile("Purchase", "Purchase order");
        pick(view(form, R.id.vendor_spinner), "Shah Textiles");
        press(form, R.id.purchase_recycler_view, "Tea", R.id.plus_purchase, 2);
        tap(form, R.id.ll_fab_save);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.print_save_order));
        assertPrinted(printedSlowly(() -> app.catalog.dialog.PurchaseOrderWithoutRateFragment.bluetoothSocket, PoInvTest::yes), "Tea += 2 Kg");
    }

    /** O2: Tea's quantity begun as a lone "." and then its name tapped: the rate dialog opens with a total of 0.00. */
    @Test
    public void rateDialogAfterLoneDecimalPoint() {
        seed();
        Fragment form = tile("Purchase", "Purchase with rate");
        ((EditText) rowWith(form, LIST, "Tea").findViewById(R.id.qty)).setText(".");
        idle();
        tap(rowWith(form, LIST, "Tea").findViewById(R.id.purchase_tv_name));
        String total = ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.adapter_invoiceDate_value)).getText().toString();
        assertTrue(total, total.endsWith("0.00"));
    }
}
