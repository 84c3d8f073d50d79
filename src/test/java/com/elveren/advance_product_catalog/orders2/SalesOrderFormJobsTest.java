package com.elveren.advance_product_catalog.orders2;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elveren.advance_product_catalog.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The inventory order form (jobs.md §2.6 S3-S8) from the Sales sub-dashboard, through its buttons and save dialog. */
public class SalesOrderFormJobsTest extends SalesFlow {

    private static String listed(Fragment list) {
        View r = row(list, R.id.sales_order_list, 0);
        return text(r, R.id.party_name_) + " " + text(r, R.id.tot_amt);
    }

    /** The form's save dialog (its save button), one option, confirmed. */
    private static void saveWith(Fragment form, int option) {
        tap(form, R.id.ll_fab_save);
        tap(dialog().getWindow().getDecorView(), option);
        yes();
    }

    /** S3: customer and two lines; the menu button closes the open menu and opens it again; saved: the order list opens
     *  showing Patel Stores at 140.00. */
    @Test
    public void inventoryOrder() {
        Fragment form = inventoryForm();
        tap(form, R.id.fab_1);
        assertFalse(view(form, R.id.ll_fab_save_only).isShown());
        tap(form, R.id.fab_1);
        tap(form, R.id.ll_fab_save_only);
        yes();
        assertTrue(listed(shown()), listed(shown()).matches("Patel Stores .*140\\.00"));
    }

    /** S3: 14 and 15 January of next year picked as the order and delivery dates in the form's date dialog show as
     *  14/01/(year) and 15/01/(year) there and, saved, on the order's detail. */
    @Test
    public void orderAndDeliveryDates() {
        Fragment form = inventoryForm();
        tap(form, R.id.img_calender);
        View dates = dialog().getWindow().getDecorView();
        tap(dates, R.id.img_calender);
        pickDate(NEXT_YEAR, 1, 14);
        tap(dates, R.id.delivery_img_calender);
        pickDate(NEXT_YEAR, 1, 15);
        assertEquals("14/01/" + NEXT_YEAR + " 15/01/" + NEXT_YEAR, text(dates, R.id.date_value) + " " + text(dates, R.id.delivery_date_value));
        tap(dates, R.id.ok);
        tap(form, R.id.ll_fab_save_only);
        yes();
        Fragment detail = openOrder(0);
        assertEquals("14/01/" + NEXT_YEAR + " 15/01/" + NEXT_YEAR, text(detail, R.id.order_date_text) + " " + deliveryDate(detail));
    }

    /** S4: "save & continue" stores the order and opens a fresh form with the next number. */
    @Test
    public void saveAndContinue() {
        Fragment form = inventoryForm();
        saveWith(form, R.id.save_continue_order);
        assertEquals(1, count("SELECT count(*) FROM orders WHERE orderId_no=1"));
        assertNotSame(form, shown());
        assertEquals("#2", text(shown(), R.id.order_no));
    }

    /** S4 (update) + S15: the saved order (the pen, not its last line, at a typed 9.50) opened from the list, edit: the
     *  form holds its two lines, the pen at 9.50; one more pen and update: still one order, listed at 148.50; with the
     *  commission module on (the sample data turns it on) the commission list shows it at 148.50 with its new
     *  commission, 4.17 (the sample rates: 2 % on the pen, 3 % on the bulb). */
    @Test
    public void updateSavedOrder() {
        Fragment form = inventoryForm();
        type(line(form, "Ball Pen Blue"), R.id.sales_rate, "9.50");
        tap(form, R.id.ll_fab_save_only);
        yes();
        tap(openOrder(0), R.id.ll_fab_edit);
        form = shown();
        assertEquals(2, new app.cart.storage.CartPreferences(main).getCartCount().intValue());
        assertEquals("9.50", text(line(form, "Ball Pen Blue"), R.id.sales_rate));
        tap(line(form, "Ball Pen Blue"), R.id.sales_plus);
        tap(form, R.id.ll_fab_save_only);
        yes();
        assertEquals(1, count("SELECT count(*) FROM orders"));
        assertTrue(listed(sales("Order list")), listed(sales("Order list")).matches("Patel Stores .*148\\.50"));
        open("DashBoard", null);
        openModule("Commission");
        Fragment commissions = tapTile("Manage commission");
        pick(view(commissions, R.id.btn_selectdate), "Today");
        View r = row(commissions, R.id.rv_commission_list, 0);
        assertEquals("#1 \u20b9148.50 \u20b94.17", text(r, R.id.tv_order_id) + " " + text(r, R.id.tv_order_amt) + " " + text(r, R.id.tv_comm_amnt));
    }

    /** S15: the saved order edited and updated through "Update and share as text": shared; Back from the fresh form
     *  that follows shows the order's detail (not its edit form), then a new inventory order starts with an empty cart
     *  and no lines; one pen saved there is a new order #2 at 10.00, and #1 keeps its two lines. */
    @Test
    public void updateAndShareTextLeavesNoLines() {
        tap(inventoryForm(), R.id.ll_fab_save_only);
        yes();
        tap(openOrder(0), R.id.ll_fab_edit);
        saveWith(shown(), R.id.save_share_text);
        assertTrue(started().getStringExtra(Intent.EXTRA_TEXT).contains("LED Bulb 9W"));
        main.onBackPressed();
        idle();
        assertEquals("Sales Order Detail", shown().getTag());
        Fragment form = sales("Sales order form", "Inventory order form");
        assertEquals(0, new app.cart.storage.CartPreferences(main).getCartCount().intValue());
        assertEquals("", text(line(form, "Ball Pen Blue"), R.id.sales_qty) + text(line(form, "LED Bulb 9W"), R.id.sales_qty));
        pick(view(form, R.id.nameSpinner_sales), "Patel Stores");
        tap(line(form, "Ball Pen Blue"), R.id.sales_plus);
        tap(form, R.id.ll_fab_save_only);
        yes();
        Fragment list = sales("Order list");
        assertEquals("#2 #1", text(row(list, R.id.sales_order_list, 0), R.id.order_id) + " " + text(row(list, R.id.sales_order_list, 1), R.id.order_id));
        assertTrue(text(row(list, R.id.sales_order_list, 0), R.id.tot_amt).endsWith("10.00"));
        assertEquals(2, rows(openOrder(1), R.id.order_item_view));
    }

    /** S5: print & save, by the save dialog's "Print and save" option and by its button, is refused while the print
     *  subscription is unpaid: the subscription notice each time, nothing stored. */
    @Test
    public void printAndSaveNeedsSubscription() {
        Fragment form = inventoryForm();
        tap(form, R.id.ll_fab_save);
        tap(dialog().getWindow().getDecorView(), R.id.print_save_order);
        assertTrue(((TextView) dialog().findViewById(R.id.tv_text)).getText().toString()
                .startsWith(main.getString(R.string.no_print_subscirption)));
        tap(dialog().getWindow().getDecorView(), R.id.ib_cross);
        tap(form, R.id.ll_fab_print_save);
        assertTrue(dialog().isShowing() && ((TextView) dialog().findViewById(R.id.tv_text)).getText().toString()
                .startsWith(main.getString(R.string.no_print_subscirption)));
        assertEquals(0, count("SELECT count(*) FROM orders"));
    }

    /** S5 (paid): with print set up for the firm saved with every field (SalesFlow.printerForFirmWithEveryField), the
     *  save dialog's "Print and save" and the paired printer picked: the order is stored and the printer gets its
     *  receipt: the firm, its address and its GST number after its tax label ("GSTIN No. : "), "Date: " before the
     *  order's date, its lines and the total; Roasted Masala Cashew Nuts (26 characters, made in the Add product form,
     *  1 typed on the form) prints whole, its first 25 characters on one line and "s" on the next; with a printer slow
     *  to connect, the form answers the printer's tap at once. */
    @Test
    public void printAndSave() throws Exception {
        printerForFirmWithEveryField();
        paid("printSubscription");
        product("Roasted Masala Cashew Nuts", "P004", "50", "4");
        Fragment form = inventoryForm();
        type(line(form, "Roasted Masala Cashew Nuts"), R.id.sales_qty, "1");
        tap(form, R.id.ll_fab_save);
        tap(dialog().getWindow().getDecorView(), R.id.print_save_order);
        assertPrinted(printedSlowly(() -> com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.SalesOrderFragment.bluetoothSocket, SalesFlow::yes),
                "Acme Ltd\n", "4 Park Street, Pune, Maharashtra, India\n", main.getString(R.string.gstin_No) + " : 27ABCDE1234F1Z5\n", "ID:#1 +" + main.getString(R.string.date_label) + "\\d\\d/\\d\\d/\\d{4}",
                "Ball Pen Blue +2 Nos 10.00 += 20.00", "LED Bulb 9W +1 Pcs 120.00 += 120.00", "Roasted Masala Cashew Nut\ns +\n1 Kg 50.00 += 50.00", "Total amount +190.00");
        assertEquals(1, count("SELECT count(*) FROM orders"));
    }

    /** S5 (paid): the ID series "SATARA-WEST-" (ids of 17 characters) and print set up for the firm saved with every
     *  field (SalesFlow.printerForFirmWithEveryField); the 2-inch receipt's large size, then its medium size, then the
     *  3-inch receipt's large, then medium size chosen in the print configuration before each order's "Print and save":
     *  each receipt prints the firm's name, phone, e-mail and GST number after its tax label ("GSTIN No. : "), its
     *  order's id, and its lines with their quantities, Roasted Masala Cashew Nuts (made in the Add product form, 1
     *  typed on the form) whole, the phone at normal size again after the firm's wide name; each order takes the next number. */
    @Test
    public void printLargeAndMediumReceipts() throws Exception {
        series("SATARA-WEST-");
        printerForFirmWithEveryField();
        paid("printSubscription");
        product("Roasted Masala Cashew Nuts", "P004", "50", "4");
        int n = 0;
        for (int[] sizes : new int[][]{{R.id.large_print}, {R.id.medium_print}, {R.id.three_inch_print, R.id.large_print}, {R.id.medium_print}}) {
            Fragment config = settings(R.id.ll_print_config_settings);
            for (int size : sizes) tap(config, size);
            Fragment form = inventoryForm();
            type(line(form, "Roasted Masala Cashew Nuts"), R.id.sales_qty, "1");
            tap(form, R.id.ll_fab_save);
            tap(dialog().getWindow().getDecorView(), R.id.print_save_order);
            String receipt = printed(() -> com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.SalesOrderFragment.bluetoothSocket, () -> { pickPrinter(); yes(); });
            assertNormalSize(receipt, "9876543210");
            assertPrinted(receipt, "Acme Ltd\n", "9876543210\n", "office@acme.test\n", main.getString(R.string.gstin_No) + " : 27ABCDE1234F1Z5\n", "ID:#SATARA-WEST-" + ++n,
                    "Ball Pen Blue\\s+2 Nos 10\\.00 += 20\\.00", "LED Bulb 9W\\s+1 Pcs 120\\.00 += 120\\.00", "Roasted Masala Cashe\n?w Nut\n?s\\s+1 Kg 50\\.00 += 50\\.00");
        }
        assertEquals("#SATARA-WEST-4", text(row(sales("Order list"), R.id.sales_order_list, 0), R.id.order_id));
    }

    /** S6: save & share as text, as PDF and as Excel each store the order and share its customer and lines. */
    @Test
    public void saveAndShare() throws Exception {
        saveWith(inventoryForm(), R.id.save_share_text);
        String text = started().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Patel Stores") && text.contains("Ball Pen Blue") && text.contains("LED Bulb 9W"));
        for (int option : new int[]{R.id.save_share_pdf, R.id.save_share_excel}) {
            saveWith(inventoryForm(), option);
            java.io.File f = sharedFile();
            text = (option == R.id.save_share_excel ? xls(f) : pdf(f)).replaceAll("\\s+", " ");
            for (String shown : new String[]{"Patel Stores", "Ball Pen Blue", "LED Bulb 9W", "120.00"})
                assertTrue(shown + " in " + text, text.contains(shown));
        }
        assertEquals(3, count("SELECT count(*) FROM orders"));
    }

    /** S6 with the firm saved with every field and its "show firm name" on (AppTest.firmWithEveryField): "save & share
     *  as text" starts with the firm's name, GST number, contact number, e-mail and address, once, then the order id;
     *  "save & share as Excel" heads the sheet with the firm's name and order id, its GST number, contact number, e-mail
     *  and address. */
    @Test
    public void saveAndShareFirmDetails() throws Exception {
        firmWithEveryField();
        saveWith(inventoryForm(), R.id.save_share_text);
        String text = started().getStringExtra(Intent.EXTRA_TEXT);
        String firm = main.getString(R.string.firm_name_share_text) + " Acme Ltd\n" + main.getString(R.string.gstin_No) + " : 27ABCDE1234F1Z5\n"
                + main.getString(R.string.contact_no) + " 9876543210\n" + main.getString(R.string.firm_email) + " office@acme.test\n"
                + main.getString(R.string.firm_address) + " 4 Park Street, Pune, Maharashtra, 411001, India\n\n\n";
        assertTrue(text, text.startsWith(firm + main.getString(R.string.purchase_id) + "#1\n" + main.getString(R.string.order_date_export_collon)));
        saveWith(inventoryForm(), R.id.save_share_excel);
        String sheet = xls(sharedFile());
        assertTrue(sheet, sheet.contains("Acme Ltd\tOrder ID #2\n27ABCDE1234F1Z5\tDate " + new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date())
                + "\n9876543210\t\noffice@acme.test\n4 Park Street,411001,Maharashtra,Pune,India\n") && !sheet.contains("null"));
    }

    /** S6 with the firm's contact number cleared in its edit form (GST number kept): "save & share as Excel" heads the
     *  sheet with the firm's name, then its GST number, e-mail and address, each once. */
    @Test
    public void saveAndShareFirmWithoutContactNo() throws Exception {
        firmWithEveryField();
        editFirm(R.id.et_dialog_firm_co_no, "");
        saveWith(inventoryForm(), R.id.save_share_excel);
        String sheet = xls(sharedFile());
        assertTrue(sheet, sheet.contains("Acme Ltd\tOrder ID #1\n27ABCDE1234F1Z5\tDate " + new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date())
                + "\noffice@acme.test\t\n4 Park Street,411001,Pune,Maharashtra,India\n") && !sheet.contains("null"));
    }

    /** S6: Patel Stores' billing street and a different shipping address typed on its edit form (same address
     *  unticked), and the company name "Menon Fabrics Pvt Ltd": "save & share as Excel" lists under Billing and Shipping
     *  Details the street, city, zip code, state and country, one a row, as the PDF does; the PDF lists under Customer
     *  Details the company name, then the contact number, then the e-mail. */
    @Test
    public void saveAndShareCustomerAddresses() throws Exception {
        Fragment form = editCustomer("Patel Stores");
        type(form.requireView(), R.id.company_name, "Menon Fabrics Pvt Ltd");
        tap(form, R.id.cb_same_address);
        type(form.requireView(), R.id.billing_address, "7 Ring Road");
        int[] ids = {R.id.shiping_address, R.id.shipping_city, R.id.shipping_zip_code, R.id.shipping_state, R.id.shipping_country};
        String[] shipping = {"9 Dock Lane", "Kathmandu", "44600", "Bagmati", "Nepal"};
        for (int i = 0; i < ids.length; i++) type(form.requireView(), ids[i], shipping[i]);
        tap(form, R.id.add_party);
        saveWith(inventoryForm(), R.id.save_share_excel);
        String sheet = xls(sharedFile()); // the extract leaves out empty cells
        assertTrue(sheet, sheet.contains("Patel Stores\tPatel Stores\tPatel Stores\t\n9820000002\t7 Ring Road\t9 Dock Lane\t\n"
                + "4 Station Road\tAhmedabad\tKathmandu\t\n380009\t44600\t\nGujarat\tBagmati\t\nIndia\tNepal\t\n"));
        saveWith(inventoryForm(), R.id.save_share_pdf);
        String pdf = pdf(sharedFile());
        assertTrue(pdf, pdf.contains("Patel Stores Patel Stores Patel Stores\nMenon Fabrics Pvt Ltd 7 Ring Road 9 Dock Lane\n"
                + "9820000002 Ahmedabad Kathmandu\namit@example.com 380009 44600\n"));
    }

    /** S6: "save & open PDF", then "save & open Excel" on the next order: each opens a readable file of its order, and
     *  the second order starts empty (listed as #2 at 140.00, not with the first order's lines). */
    @Test
    public void saveAndOpen() throws Exception {
        for (int option : new int[]{R.id.save_open_pdf, R.id.save_open_excel}) {
            saveWith(inventoryForm(), option);
            java.io.File f = sharedFile();
            String text = (option == R.id.save_open_excel ? xls(f) : pdf(f)).replaceAll("\\s+", " ");
            assertTrue(text, text.contains("Patel Stores") && text.contains("Ball Pen Blue") && text.contains("LED Bulb 9W"));
        }
        View r = row(sales("Order list"), R.id.sales_order_list, 0);
        assertEquals("#2", text(r, R.id.order_id));
        assertTrue(text(r, R.id.tot_amt), text(r, R.id.tot_amt).endsWith("140.00"));
    }

    /** S14 (paid): an inventory order copied from its detail, one more pen, saved: a new order #2 dated today; back
     *  from the order list the save opened, through the forms, to the detail: a new inventory order starts with no lines. */
    @Test
    public void paidCopy() {
        paid("copyOrderSubscription");
        tap(inventoryForm(), R.id.ll_fab_save_only);
        yes();
        tap(openOrder(0), R.id.ll_fab_copy);
        Fragment form = shown();
        tap(line(form, "Ball Pen Blue"), R.id.sales_plus);
        tap(form, R.id.ll_fab_save_only);
        yes();
        for (int i = 0; i < 9 && !"Sales Order Detail".equals(shown().getTag()); i++) {
            main.onBackPressed();
            idle();
        }
        form = sales("Sales order form", "Inventory order form");
        assertEquals("", text(line(form, "Ball Pen Blue"), R.id.sales_qty) + text(line(form, "LED Bulb 9W"), R.id.sales_qty));
        View r = row(sales("Order list"), R.id.sales_order_list, 0);
        assertEquals("#2", text(r, R.id.order_id));
        assertEquals(new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date()), text(r, R.id.date));
        assertTrue(text(r, R.id.tot_amt), text(r, R.id.tot_amt).endsWith("150.00"));
    }

    /** S3: Patel Stores picked on the inventory form, the form left unsaved for the dashboard and opened again: the
     *  form shows Patel Stores again. */
    @Test
    public void unfinishedOrderKeepsCustomer() {
        Fragment form = sales("Sales order form", "Inventory order form");
        pick(view(form, R.id.nameSpinner_sales), "Patel Stores");
        form = sales("Sales order form", "Inventory order form");
        assertEquals("Patel Stores", ((app.catalog.model.Product) ((android.widget.Spinner) view(form, R.id.nameSpinner_sales)).getSelectedItem()).getName());
    }

    /** S3 by scan: Rice saved with barcode 8901; on the inventory form (Patel Stores, 2 pens) the scanner reads 8901 and
     *  the popup's quantity is set to 3; its action button puts 3 Rice on the form, which keeps its customer and pens. */
    @Test
    public void scannedProductPopupSetsQuantity() {
        riceWithBarcode8901();
        Fragment form = sales("Sales order form", "Inventory order form");
        pick(view(form, R.id.nameSpinner_sales), "Patel Stores");
        type(line(form, "Ball Pen Blue"), R.id.sales_qty, "2");
        View popup = scan("8901");
        type(popup, R.id.qty, "3");
        tap(popup, R.id.btn_close);
        form = shown();
        assertEquals("3 2", text(line(form, "Rice"), R.id.sales_qty) + " " + text(line(form, "Ball Pen Blue"), R.id.sales_qty));
        assertEquals("Patel Stores", ((app.catalog.model.Product) ((android.widget.Spinner) view(form, R.id.nameSpinner_sales)).getSelectedItem()).getName());
    }

    /** S3 by scan: the phone turned while the popup of Rice (barcode 8901) is open: the form comes back with its
     *  lines (the popup is gone), and a new inventory order form opens with its lines too. */
    @Test
    public void scannedPopupOpenWhilePhoneTurned() {
        riceWithBarcode8901();
        sales("Sales order form", "Inventory order form");
        scan("8901");
        main.recreate();
        idle();
        main = com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity.instance;
        assertEquals("", text(line(shown(), "Rice"), R.id.sales_qty));
        assertEquals("", text(line(sales("Sales order form", "Inventory order form"), "Rice"), R.id.sales_qty));
    }

    /** Rice (code P9, rate 40) saved through the product form with barcode 8901. */
    private void riceWithBarcode8901() {
        Fragment product = productForm("Rice", "P9", "40");
        type(product.requireView(), R.id.barcode_Code, "8901");
        tap(product, R.id.add_product_name);
    }

    /** The toolbar's scanner, reading this code; returns the product popup it opens. */
    private View scan(String code) {
        menu(R.id.scanner);
        Intent scan = org.robolectric.Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        org.robolectric.Shadows.shadowOf(main).receiveResult(scan, android.app.Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        idle();
        return dialog().getWindow().getDecorView();
    }

    /** S3 by scan: Rice saved with barcode 8901 and typed 2.5 on the inventory form: the popup the scan of 8901 opens
     *  offers one more, 3.5, and its action button puts that on the form; typed 1000 there, the next scan offers 1001. */
    @Test
    public void scannedPopupOffersOneMoreOfFractionOrThousand() {
        riceWithBarcode8901();
        Fragment form = sales("Sales order form", "Inventory order form");
        pick(view(form, R.id.nameSpinner_sales), "Patel Stores");
        type(line(form, "Rice"), R.id.sales_qty, "2.5");
        View popup = scan("8901");
        assertEquals("3.5", text(popup, R.id.qty));
        tap(popup, R.id.btn_close);
        assertEquals("3.5", text(line(form, "Rice"), R.id.sales_qty));
        type(line(form, "Rice"), R.id.sales_qty, "1000");
        popup = scan("8901");
        assertEquals("1001", text(popup, R.id.qty));
        tap(popup, R.id.btn_close);
    }

    /** S3: "LED" typed in the inventory form's product search leaves only LED Bulb 9W listed. */
    @Test
    public void searchFiltersProducts() throws Exception {
        Fragment form = sales("Sales order form", "Inventory order form");
        ((androidx.appcompat.widget.SearchView) view(form, R.id.sales_search_product)).setQuery("LED", false);
        filtered();
        assertEquals(1, rows(form, R.id.sales_card_recycler_view));
        assertEquals("LED Bulb 9W", text(row(form, R.id.sales_card_recycler_view, 0), R.id.sales_tv_name));
    }

    /** S7: preview shows both lines and the customer before saving; nothing is stored. */
    @Test
    public void previewOrder() {
        tap(inventoryForm(), R.id.ll_fab_preview);
        assertEquals(2, ((android.widget.LinearLayout) dialog().findViewById(R.id.product_listview)).getChildCount());
        assertTrue(((TextView) dialog().findViewById(R.id.preview_text_data)).getText().toString().contains("Patel Stores"));
        assertEquals(0, count("SELECT count(*) FROM orders"));
    }

    /** S8: a draft of two lines (the pen, not its last line, at a typed 9.50): the draft list shows it with today's
     *  date; reopening fills the form's cart, the pen at 9.50; deleting says so and empties the list. */
    @Test
    public void draftSaveReopenDelete() {
        Fragment form = inventoryForm();
        type(line(form, "Ball Pen Blue"), R.id.sales_rate, "9.50");
        tap(form, R.id.ll_fab_draft);
        tap(dialog().getWindow().getDecorView(), R.id.btn_yes);
        View r = row(sales("Manage draft"), R.id.rv_draft_sales_order_list, 0);
        assertEquals(new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date()), text(r, R.id.tv_draft_order_date));
        assertEquals("Patel Stores", text(r, R.id.tv_draft_customer_name));
        tap(r, R.id.iv_draft_detail);
        assertEquals("Inventory Order Form", shown().getTag());
        assertEquals(2, new app.cart.storage.CartPreferences(main).getCartCount().intValue());
        assertEquals("9.50", text(line(shown(), "Ball Pen Blue"), R.id.sales_rate));
        tap(row(sales("Manage draft"), R.id.rv_draft_sales_order_list, 0), R.id.iv_draft_delete);
        yes();
        assertEquals(main.getString(R.string.draft_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(shown(), R.id.rv_draft_sales_order_list));
    }

    /** G9 with S8: MM/dd/yyyy chosen in General settings, a draft dated 15 January of next year: its Manage draft row
     *  shows 01/15/(year), as the order list beside it does. */
    @Test
    public void draftDateMonthFirst() {
        tap(settings(R.id.ll_general_config), R.id.datetime_config);
        tap(dialog().findViewById(R.id.datetime_2));
        Fragment form = inventoryForm();
        tap(form, R.id.img_calender);
        View dates = dialog().getWindow().getDecorView();
        tap(dates, R.id.img_calender);
        pickDate(NEXT_YEAR, 1, 15);
        tap(dates, R.id.ok);
        tap(form, R.id.ll_fab_draft);
        tap(dialog().getWindow().getDecorView(), R.id.btn_yes);
        assertEquals("01/15/" + NEXT_YEAR, text(row(sales("Manage draft"), R.id.rv_draft_sales_order_list, 0), R.id.tv_draft_order_date));
    }

    /** The dashboard's Settings tile, then this card or link; returns the screen then shown. */
    private Fragment settings(int link) {
        open("DashBoard", null);
        tap(tapTile(main.getString(R.string.Settings)), link);
        return shown();
    }

    /** S3 stock rule (G6, I2): "manage inventory" on and pre-order off in the inventory settings, 5 LED Bulb 9W added by
     *  Stock in: 86 is refused ("order valid" notice, the form stays), 5 is saved and listed at 600.00. */
    @Test
    public void stockCheckRefusesShortStock() {
        Fragment rules = settings(R.id.ll_inventory_share_config);
        ((CompoundButton) view(rules, R.id.sliding_toggle_manage_inventory)).setChecked(true);
        ((CompoundButton) view(rules, R.id.sliding_toggle_allow_preOrder)).setChecked(false);
        open("DashBoard", null);
        openModule("Inventory");
        Fragment in = tapTile("Stock in");
        pick(view(in, R.id.productSpinner_inventory), "LED Bulb 9W");
        type(in.requireView(), R.id.qty, "5");
        tap(in, R.id.buttonSave);
        Fragment form = sales("Sales order form", "Inventory order form");
        pick(view(form, R.id.nameSpinner_sales), "Patel Stores");
        type(line(form, "LED Bulb 9W"), R.id.sales_qty, "86");
        tap(form, R.id.ll_fab_save_only);
        yes();
        assertEquals(main.getString(R.string.order_valid_toast), ShadowToast.getTextOfLatestToast());
        assertSame(form, shown());
        assertNull("no file saved, no saved-file notice", main.findViewById(com.google.android.material.R.id.snackbar_text));
        type(line(form, "LED Bulb 9W"), R.id.sales_qty, "5");
        tap(form, R.id.ll_fab_save_only);
        yes();
        assertTrue(listed(shown()), listed(shown()).matches("Patel Stores .*600\\.00"));
    }

    /** S15 with I4: "manage inventory" and "deduct stock on order create" on in the inventory settings, the saved
     *  order (2 pens) edited to 3 pens and updated: the stock movement report of Ball Pen Blue for today lists the
     *  order's stock out of 2 (498 left of 500) and the update's further stock out of 1 (497 left); a new form shows
     *  the pen's stock at 497. */
    @Test
    public void updateListsStockMovement() {
        Fragment rules = settings(R.id.ll_inventory_share_config);
        for (int toggle : new int[]{R.id.sliding_toggle_manage_inventory, R.id.sliding_toggle_stock_deduct}) {
            ((CompoundButton) view(rules, toggle)).setChecked(false);
            ((CompoundButton) view(rules, toggle)).setChecked(true);
        }
        tap(inventoryForm(), R.id.ll_fab_save_only);
        yes();
        tap(openOrder(0), R.id.ll_fab_edit);
        tap(line(shown(), "Ball Pen Blue"), R.id.sales_plus);
        tap(shown(), R.id.ll_fab_save_only);
        yes();
        open("DashBoard", null);
        openModule("Inventory");
        Fragment report = tapTile("Stock movement");
        pick(view(report, R.id.productSpinner_report), "Ball Pen Blue");
        pick(view(report, R.id.spinner_report_productStock), "Today");
        tap(report, R.id.buttonShowStock);
        StringBuilder moves = new StringBuilder();
        for (int i = 0; i < rows(report, R.id.fs_recyclerView); i++) {
            View r = row(report, R.id.fs_recyclerView, i);
            moves.append(text(r, R.id.qty_stock)).append(" ").append(text(r, R.id.tvMovement)).append(";");
        }
        assertTrue(moves.toString(), moves.toString().contains("497 -1;") && moves.toString().contains("498 -2;"));
        assertEquals("497", text(line(sales("Sales order form", "Inventory order form"), "Ball Pen Blue"), R.id.product_stock));
    }

    /** The ID series settings: this series typed and made active; returns the settings screen. */
    private Fragment series(String prefix) {
        Fragment series = settings(R.id.tv_id_series_config);
        tap(series, R.id.tv_choose_series);
        type(dialog().getWindow().getDecorView(), R.id.et_sales_order_series, prefix);
        ((CompoundButton) dialog().findViewById(R.id.switch_active_series)).setChecked(true);
        tap(dialog().getWindow().getDecorView(), R.id.btn_ok);
        return series;
    }

    /** S4 numbering (G4): series "SO" made active and next number 7 set in the ID series settings: the next saved order
     *  is listed as #SO7. */
    @Test
    public void orderTakesSeriesAndNumberFromSettings() {
        Fragment series = series("SO");
        tap(series, R.id.tv_sales_order_id_number);
        type(dialog().getWindow().getDecorView(), R.id.et_sales_order_id_number, "7");
        tap(dialog().getWindow().getDecorView(), R.id.btn_ok);
        tap(inventoryForm(), R.id.ll_fab_save_only);
        yes();
        assertEquals("#SO7", text(row(shown(), R.id.sales_order_list, 0), R.id.order_id));
    }

    /** A saved order's row in the order list long-pressed as a finger does it (pressed, held, let go) turns on
     *  selection, the select-all bar showing on the list; the release also opened the order's detail. */
    @Test
    public void longPressOnOrderListSelects() {
        tap(inventoryForm(), R.id.ll_fab_save_only);
        yes();
        Fragment list = sales("Order list");
        View r = row(list, R.id.sales_order_list, 0).findViewById(R.id.rl_order_detail_view);
        long down = android.os.SystemClock.uptimeMillis();
        r.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(android.view.ViewConfiguration.getLongPressTimeout() * 2L, java.util.concurrent.TimeUnit.MILLISECONDS);
        r.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
        assertSame(list, shown());
        assertTrue(view(list, R.id.ll_select_all_sales_order).isShown());
    }

    /** On a phone set to German (a decimal comma), Ball Pen Blue's quantity typed 2.5 on the inventory form
     *  and its minus tapped shows 1.5; it showed 15. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "+de-rDE")
    public void minusKeepsFractionWithDecimalComma() {
        Fragment form = sales("Sales order form", "Inventory order form");
        pick(view(form, R.id.nameSpinner_sales), "Patel Stores");
        type(line(form, "Ball Pen Blue"), R.id.sales_qty, "2.5");
        tap(line(form, "Ball Pen Blue"), R.id.sales_minus);
        assertEquals("1.5", text(line(form, "Ball Pen Blue"), R.id.sales_qty));
    }
}
