package com.elveren.advance_product_catalog.sheets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.R;
import com.google.android.gms.drive.DriveId;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** X2-X6, G7: exports to and imports from Google Sheets, through the app's own Sheets code and the stand-in (and X5 to a device CSV and X2 orders back from it, with the same form-made orders). */
public class SheetsJobsTest extends SheetsTest {

    private void addProduct(String name, String code, String rate) {
        addProduct(name, code, rate, "", "");
    }

    /** The product form with a weight (kg) and volume (ltr) a unit too. */
    private void addProduct(String name, String code, String rate, String weight, String volume) {
        Fragment form = open("Add New Product", null);
        type(form, R.id.shortName, name);
        type(form, R.id.product_Code, code);
        type(form, R.id.rate_default, rate);
        type(form, R.id.weight_product, weight);
        type(form, R.id.volume_product, volume);
        tap(form, R.id.add_product_name);
    }

    private void addCustomer(String name, String city, String phone) {
        Fragment form = open("Add New Customer", null);
        type(form, R.id.party_name, name);
        type(form, R.id.city, city);
        type(form, R.id.contactNo, phone);
        CompoundButton auto = view(form, R.id.generate_customer_code);
        auto.setChecked(false);
        auto.setChecked(true);
        tap(form, R.id.add_party);
    }

    /** X4: the customer list's export, "to Drive", after the account choice writes the customers into a new spreadsheet. */
    @Test
    public void x4_exportCustomersToSheets() throws Exception {
        addCustomer("Ramesh Traders", "Pune", "9876543210");
        addCustomer("Asha Stores", "Nagpur", "9123456780");
        Fragment list = fromDashboard("Customers", main.getString(R.string.all_customers));
        tap(list, R.id.export_party);
        settleProbe();
        ((CompoundButton) ShadowDialog.getLatestDialog().findViewById(R.id.export_to_drive)).setChecked(true);
        idle();
        chooseAccount();
        assertEquals("[Customer Name|City|Contact No|Customer Code, Asha Stores|Nagpur|9123456780|Ash2, Ramesh Traders|Pune|9876543210|Ram1]",
                columns(exported("salesAssistCustomer"), 0, 1, 2, 3).toString());
    }

    private void addOrder(String customer, int taps) {
        addOrder(customer, taps, null);
    }

    /** An order of Blue Mug, taps x plus, for this customer, with this comment (when given), saved through the inventory order form. */
    private void addOrder(String customer, int taps, String comment) {
        Fragment form = fromDashboard("Sales", "Sales order form", "Inventory order form");
        android.widget.Spinner names = view(form, R.id.nameSpinner_sales);
        for (int i = 0; i < names.getCount(); i++) {
            Object o = names.getItemAtPosition(i);
            if (o instanceof app.catalog.model.Product && customer.equals(((app.catalog.model.Product) o).getName())) names.setSelection(i);
        }
        idle();
        android.view.View line = row((RecyclerView) view(form, R.id.sales_card_recycler_view), 0);
        for (int i = 0; i < taps; i++) tap(line.findViewById(R.id.sales_plus));
        idle();
        if (comment != null) {
            tap(form, R.id.ll_fab_comment);
            type(form, R.id.et_inventory_comment, comment);
            tap(form, R.id.fab_1); // the comment closed the floating menu; its button opens it again
        }
        tap(form, R.id.ll_fab_save_only); // the floating menu's Save (the print and save dialog hides its plain save)
        confirm();
    }

    /** G7 + X6: the order sheet is picked through the settings' Drive picker; a saved order's share, "upload to spreadsheet", writes the order into that sheet. */
    @Test
    public void g7x6_uploadOrderToPickedSheet() throws Exception {
        String orders = standIn.put("Sales orders");
        Fragment settings = sheetSettings();
        tap(settings, R.id.tv_sales_order);
        settleProbe();
        android.app.Dialog ids = dialogWith(R.id.getId);
        tap(ids.findViewById(R.id.getId));
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.drive.action.PICK_FILE", picker.intent.getAction());
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("response_drive_id", new DriveId(orders)));
        idle();
        tap(ids.findViewById(R.id.btn_spreadSheet_ok));
        assertEquals(orders, shown(settings, R.id.tv_sheet_id));
        addCustomer("Asha Stores", "Nagpur", "9123456780");
        addProduct("Blue Mug", "MUG-9", "12.5");
        addOrder("Asha Stores", 2);
        Fragment list = fromDashboard("Sales", "Order list");
        tap(row((RecyclerView) view(list, R.id.sales_order_list), 0).findViewById(R.id.rl_order_detail_view));
        tap(shown(), R.id.ll_fab_share);
        settleProbe();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.upload_spreadsheet));
        chooseAccount();
        List<String> rows = standIn.rows(orders);
        assertEquals("[ID|Customer Name|Phone Number, #1|Asha Stores|9123456780]", columns(rows.subList(0, 2), 0, 3, 4).toString());
        assertEquals("1|Blue Mug|2.0|12.50|Kg|25.00|MUG-9", columns(rows, 0, 1, 2, 3, 4, 5, 6).get(3));
    }

    /** Types the product import sheet id in the settings, then imports products from Drive through the hub's row, offered that id. */
    private void importProductsFrom(String id) {
        Fragment settings = sheetSettings();
        tap(settings, R.id.tv_product_import);
        android.app.Dialog ids = dialogWith(R.id.et_spreadSheet_id);
        ((android.widget.EditText) ids.findViewById(R.id.et_spreadSheet_id)).setText(id);
        tap(ids.findViewById(R.id.btn_spreadSheet_ok));
        assertEquals(id, shown(settings, R.id.tv_product_sheet_id));
        Fragment hub = fromDashboard("Import/Export");
        android.view.ViewGroup menu = view(hub, R.id.menu_container);
        for (int i = 0; i < menu.getChildCount(); i++) if ("drive:importFromDrive".equals(menu.getChildAt(i).getTag())) tap(menu.getChildAt(i));
        idle();
        android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(id, ((android.widget.EditText) ((android.view.ViewGroup) ask.findViewById(android.R.id.custom)).getChildAt(0)).getText().toString());
        ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        chooseAccount();
    }

    /** Error path: a sheet id the server doesn't know answers 404; the import tells the user it failed and imports nothing. */
    @Test
    public void importFromUnknownSheetFails() throws Exception {
        importProductsFrom("1NoSuchSheet");
        idle();
        assertEquals(main.getString(R.string.failed_msg), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows("SELECT id FROM productList").size());
        assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("Import entries"));
    }

    /** G7 + X2: the product import sheet id typed in the settings; the hub's "import products from Drive" offers it and imports its rows, the bad one listed as failed. */
    @Test
    public void g7x2_importProductsFromTypedSheet() throws Exception {
        String header = "Category Name,Product Name,Weight,sort Order,Status,Default Rate,Product Alias,Product Code,Volume,"
                + "Default_UOM,Other_UOM,Cost_Price,Special Price,Product Type,Tax Status,Tax Class,Barcode/QR-Code,Image Url";
        String id = standIn.put("Products to import", header.split(","),
                "Mugs,Blue Mug,0.5,1,1,12.5,Mug,MUG-9,0,Kg,,8,11,simple,,,,".split(",", -1),
                "Mugs,Red Mug,0.5,1,1,abc,,MUG-8,0,Kg,,8,11,simple,,,,".split(",", -1),
                "Cups,Tea Cup,0.2,2,1,4,Cup,CUP-1,0,Kg,,3,0,simple,,,,".split(",", -1));
        importProductsFrom(id);
        assertEquals("[Blue Mug|MUG-9|12.5, Tea Cup|CUP-1|4.0]", rows("SELECT short_name || '|' || code || '|' || default_rate FROM productList ORDER BY code DESC").toString());
        android.view.ViewGroup failed = view(main.getSupportFragmentManager().findFragmentByTag("Import entries"), R.id.llduplicate);
        assertEquals(1, failed.getChildCount());
    }

    /** X2: the hub's "import customers from Drive", given the sheet's id, brings in its customers; the header row is no customer. */
    @Test
    public void x2_importCustomersFromSheetSkipsItsHeader() throws Exception {
        String header = "Customer Name,City,Contact No,Customer Code,Contact Name,Email id,Alternative Contact No,Job Title,Zip Code,Description,"
                + "Billing/Shipping Address,Billing/Shipping City,Billing/Shipping State,Billing/Shipping ZipCode,Billing/Shipping Country,"
                + "Is Billing Address,Is Shipping Address,Locality,Customer Group,Address,State";
        String id = standIn.put("Customers to import", header.split(","),
                "Asha Stores,Nagpur,9123456780,ASH-1,,,,,,,,,,,,,,,,,".split(",", -1),
                "Ramesh Traders,Pune,9876543210,RAM-1,,,,,,,,,,,,,,,,,".split(",", -1));
        Fragment hub = fromDashboard("Import/Export");
        android.view.ViewGroup menu = view(hub, R.id.menu_container);
        for (int i = 0; i < menu.getChildCount(); i++) if ("drive:customerImportFromDrive".equals(menu.getChildAt(i).getTag())) tap(menu.getChildAt(i));
        android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.EditText) ((android.view.ViewGroup) ask.findViewById(android.R.id.custom)).getChildAt(0)).setText(id);
        ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        chooseAccount();
        RecyclerView list = view(fromDashboard("Customers", main.getString(R.string.all_customers)), R.id.party_name_list);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < count(list); i++) names.append(text(row(list, i), R.id.partyName)).append(';');
        assertEquals("Asha Stores;Ramesh Traders;", names.toString());
    }

    /** From the hub's row, the order export screen: export with no column is refused; Select All ticked, its export to this target. */
    private void exportChosenColumns(int target) throws InterruptedException {
        Fragment hub = fromDashboard("Import/Export");
        android.view.ViewGroup menu = view(hub, R.id.menu_container);
        for (int i = 0; i < menu.getChildCount(); i++) if ("screen:export_user_defined_order".equals(menu.getChildAt(i).getTag())) tap(menu.getChildAt(i));
        idle();
        Fragment screen = shown();
        tap(screen, R.id.export_order);
        assertEquals(main.getString(R.string.select_column), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        tap(screen, R.id.cbSelectAll);
        tap(screen, R.id.export_order);
        settleProbe();
        tap(dialogWith(target).findViewById(target));
    }

    /** Each row's cells under these headers ("header=cell", joined by "|"); a row with more or fewer cells than the header fails. */
    private static List<String> under(List<String> rows, String separator, String... headers) {
        List<String> head = java.util.Arrays.asList(rows.get(0).split(separator, -1));
        List<String> out = new java.util.ArrayList<>();
        for (String row : rows.subList(1, rows.size())) {
            String[] cells = row.split(separator, -1);
            assertEquals(row, head.size(), cells.length);
            StringBuilder picked = new StringBuilder();
            for (String h : headers) picked.append(picked.length() == 0 ? "" : "|").append(h).append('=').append(cells[head.indexOf(h)].replace("\"", ""));
            out.add(picked.toString());
        }
        return out;
    }

    /** Asha Stores of Nagpur orders two Blue Mugs with a comment; the orders export with Select All, "to mobile": the CSV's lines. */
    private List<String> ashaOrderExportedToDevice() throws Exception {
        addCustomer("Asha Stores", "Nagpur", "9123456780");
        addProduct("Blue Mug", "MUG-9", "12.5", "0.5", "0.25");
        addOrder("Asha Stores", 2, "Leave at gate");
        exportChosenColumns(R.id.exportOrder_to_mobile);
        return com.elveren.advance_product_catalog.Core.Customer.CustomerTransferJobsTest.csv("Orders");
    }

    /** X5 (device): the same export with Select All, "to mobile", writes every column of the order into a CSV file, each cell under its header (the city the customer's). */
    @Test
    public void x5_exportOrdersWithChosenColumnsToDeviceCsv() throws Exception {
        List<String> lines = ashaOrderExportedToDevice();
        assertEquals("[Order Id No=1|Customers=Asha Stores|City=Nagpur|Product Name=Blue Mug|Total Weight=1kg|Total Volume=0.5ltr|Total Qty=2|Total Amount=25|Comment=Leave at gate|Order Status=Open]",
                under(lines, ",", "Order Id No", "Customers", "City", "Product Name", "Total Weight", "Total Volume", "Total Qty", "Total Amount", "Comment", "Order Status").toString());
    }

    /** X2 (orders, device): the X5 CSV of a form-made order (its delivery date, a Transportation charge of 75 with a Grand
     *  Total of 100, a Payment Type and a billing address filled in the file), the order deleted, imported through the hub's
     *  "mobile:order" row: the list row shows its number and both dates, the detail its comment, line, volume (0.5), charge
     *  and attribute, its text share the charge and grand total, its PDF and Excel shares the address, attribute with its value,
     *  the charge, grand total and its words, and a new export its
     *  customer's city and code, the address, charge and attribute. */
    @Test
    public void x2_importOrdersFromExportedDeviceCsv() throws Exception {
        List<String> lines = ashaOrderExportedToDevice();
        java.nio.file.Files.walk(android.os.Environment.getExternalStorageDirectory().toPath()).filter(f -> f.getFileName().toString().startsWith("Orders")).forEach(f -> f.toFile().delete());
        List<String> head = java.util.Arrays.asList(lines.get(0).split(","));
        String[] cells = lines.get(1).split(",", -1);
        cells[head.indexOf("Delivery Date")] = "\"15/01/2027\""; // filled in the file by the user
        cells[head.indexOf("Additional Charges")] = "\"Transportation:75\"";
        cells[head.indexOf("Grand Total Amount")] = "\"100\"";
        cells[head.indexOf("Additional Information")] = "\"Payment Type:Cash\"";
        cells[head.indexOf("Billing Address")] = "\"12 MG Road\"";
        deleteOrderAndImport(lines.get(0), cells);
        android.view.View r = row((RecyclerView) view(fromDashboard("Sales", "Order list"), R.id.sales_order_list), 0);
        assertEquals("#1|" + cells[head.indexOf("Order Date")].replace("\"", "") + "|15/01/2027",
                text(r, R.id.order_id) + "|" + text(r, R.id.date) + "|" + text(r, R.id.delivery_date_value));
        tap(r.findViewById(R.id.rl_order_detail_view));
        Fragment detail = shown();
        android.view.View total = row((RecyclerView) view(detail, R.id.rv_order_total), 0), info = row((RecyclerView) view(detail, R.id.rv_order_attribute), 0);
        assertEquals("Leave at gate|Blue Mug|0.5 Ltr|Transportation \u20b9 75.00|Payment Type Cash", shown(detail, R.id.comment_order) + "|"
                + text(row((RecyclerView) view(detail, R.id.order_item_view), 0), R.id.item_name) + "|" + shown(detail, R.id.volume_text) + "|"
                + text(total, R.id.order_total_key) + " " + text(total, R.id.order_total_value) + "|" + text(info, R.id.order_total_key) + " " + text(info, R.id.order_total_value));
        String shared = sharedText(detail, R.id.share_as_text); // the totals: sub total, the charge, the grand total of 100 as in the file; no tax
        assertEquals(shared, true, shared.contains("\n\n" + main.getString(R.string.sub_total_share) + "\u20b9 25.00\nTransportation:\u20b9 75.00\n"
                + main.getString(R.string.grand_amount_share) + "\u20b9 100\n"));
        for (int option : new int[]{R.id.share_as_pdf, R.id.share_as_excel}) {
            String text = sharedText(detail, option);
            assertEquals(text, true, text.contains("12 MG Road") && text.matches("(?s).*Payment Type\\s+Cash.*")
                    && text.matches("(?s).*(\u20b9\\s?75\\.00\\s+Transportation|Transportation\\s+\u20b9\\s?75\\.00).*")
                    && text.matches("(?s).*(\u20b9\\s?100\\s+Grand total:|Grand total:\\s+\u20b9\\s?100).*") && text.contains("One Hundred"));
        }
        android.view.ViewGroup hub = view(fromDashboard("Import/Export"), R.id.menu_container);
        for (int i = 0; i < hub.getChildCount(); i++) if ("screen:export_user_defined_order".equals(hub.getChildAt(i).getTag())) tap(hub.getChildAt(i));
        tap(shown(), R.id.export_order); // the columns chosen before
        settleProbe();
        tap(dialogWith(R.id.exportOrder_to_mobile).findViewById(R.id.exportOrder_to_mobile));
        assertEquals("[City=Nagpur|Customer Code=Ash1|Product Name=Blue Mug|Billing Address=12 MG Road|Additional Charges=Transportation:75|Additional Information=Payment Type:Cash]",
                under(com.elveren.advance_product_catalog.Core.Customer.CustomerTransferJobsTest.csv("Orders"), ",", "City", "Customer Code", "Product Name",
                        "Billing Address", "Additional Charges", "Additional Information").toString());
    }

    /** The order row's delete, then the hub's "mobile:order" import of the file (the header and one row of cells) as picked. */
    private void deleteOrderAndImport(String header, String[] cells) throws Exception {
        java.io.File csv = new java.io.File(main.getCacheDir(), "orders.csv");
        java.nio.file.Files.write(csv.toPath(), (header + "\n" + String.join(",", cells) + "\n").getBytes());
        tap(row((RecyclerView) view(fromDashboard("Sales", "Order list"), R.id.sales_order_list), 0).findViewById(R.id.rl_order_detail_view));
        tap(shown(), R.id.ll_fab_delete);
        confirm();
        android.view.ViewGroup menu = view(fromDashboard("Import/Export"), R.id.menu_container);
        for (int i = 0; i < menu.getChildCount(); i++) if ("mobile:order".equals(menu.getChildAt(i).getTag())) tap(menu.getChildAt(i));
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(csv)));
        idle();
    }

    /** The order detail's share as text, PDF or Excel: the text, or the text of the file shared. */
    private String sharedText(Fragment detail, int option) throws Exception {
        if (!view(detail, R.id.ll_fab_share).isShown()) tap(detail, R.id.fab_1);
        tap(detail, R.id.ll_fab_share);
        tap(ShadowDialog.getLatestDialog().findViewById(option));
        Intent share = shadowOf(main).getNextStartedActivity();
        if (Intent.ACTION_CHOOSER.equals(share.getAction())) share = share.getParcelableExtra(Intent.EXTRA_INTENT);
        if (option == R.id.share_as_text) return share.getStringExtra(Intent.EXTRA_TEXT);
        java.io.File f = new java.io.File(android.os.Environment.getExternalStorageDirectory(), ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().substring("/external_files".length()));
        if (option == R.id.share_as_excel) try (org.apache.poi.hssf.usermodel.HSSFWorkbook book = new org.apache.poi.hssf.usermodel.HSSFWorkbook(new java.io.FileInputStream(f))) {
            return new org.apache.poi.hssf.extractor.ExcelExtractor(book).getText();
        }
        return com.itextpdf.text.pdf.parser.PdfTextExtractor.getTextFromPage(new com.itextpdf.text.pdf.PdfReader(f.getPath()), 1);
    }

    /** X5: orders with Select All, from the hub's row, "to Drive", after the account choice, into a new spreadsheet, each cell under its header. */
    @Test
    public void x5_exportOrdersWithChosenColumnsToSheets() throws Exception {
        addCustomer("Asha Stores", "Nagpur", "9123456780");
        addCustomer("Ramesh Traders", "Pune", "9876543210");
        addProduct("Blue Mug", "MUG-9", "12.5", "0.5", "0.25");
        addOrder("Asha Stores", 2, "Leave at gate");
        addOrder("Ramesh Traders", 1);
        exportChosenColumns(R.id.exportOrder_to_drive);
        chooseAccount();
        assertEquals(1, standIn.ids().size());
        assertEquals("[Order Id No=2|Customer=Ramesh Traders|City=Pune|Total Weight=0.5kg|Comment=|Order Status=Open, Order Id No=1|Customer=Asha Stores|City=Nagpur|Total Weight=1kg|Comment=Leave at gate|Order Status=Open]",
                under(standIn.rows(standIn.ids().get(0)), "\\|", "Order Id No", "Customer", "City", "Total Weight", "Comment", "Order Status").toString());
    }

    /** X3: the product list's export, "to Drive", after the account choice writes the products into a new spreadsheet. */
    @Test
    public void x3_exportProductsToSheets() {
        addProduct("Blue Mug", "MUG-9", "12.5");
        addProduct("Red Cup", "CUP-2", "4");
        Fragment list = fromDashboard("Products", "Product List");
        tap(list, R.id.export_product);
        ((CompoundButton) ShadowDialog.getLatestDialog().findViewById(R.id.export_to_drive)).setChecked(true);
        idle();
        chooseAccount();
        assertEquals("[Product Name|Product Code, Blue Mug|MUG-9, Red Cup|CUP-2]", columns(exported("salesAssistProduct"), 1, 7).toString());
    }

    /** X3: after the hub's order export and the product list's export "to Drive", the hub's inventory export still writes a new stock spreadsheet. */
    @Test
    public void x3_exportInventoryToSheetsAfterOrdersAndProducts() throws Exception {
        addProduct("Blue Mug", "MUG-9", "12.5");
        exportFromHub("export:order");
        chooseAccount();
        tap(fromDashboard("Products", "Product List"), R.id.export_product);
        ((CompoundButton) ShadowDialog.getLatestDialog().findViewById(R.id.export_to_drive)).setChecked(true);
        idle();
        exportFromHub("export:inventory_product");
        assertEquals("[Product Name|Product Code|Qty|Low Stock]", columns(exported("salesAssistInventoryProduct"), 0, 1, 2, 3).toString());
    }

    private void exportFromHub(String action) {
        android.view.ViewGroup menu = view(fromDashboard("Import/Export"), R.id.menu_container);
        for (int i = 0; i < menu.getChildCount(); i++) if (action.equals(menu.getChildAt(i).getTag())) tap(menu.getChildAt(i));
        idle();
    }

    /** X2 (orders, device): the X5 CSV of a form-made order (25.00) with a CGST and an SGST of 2.25 at 9% each and a 10%
     *  discount of 2.50 (Grand Total 27) filled in the file, the order deleted and the file imported: the detail shows the tax
     *  total as the sum of both tax rows (4.50) and the discount as money (2.50, not the 10 percent) under a label with its
     *  percent (10); its text share the CGST and SGST lines and the tax total; its PDF share the discount, the CGST and SGST
     *  lines and the grand total (2.50, 2.25, 2.25, 27); and, paid and with the printer set up, its print the CGST and SGST
     *  lines as money (2.25) and the discount line with its percent and amount (Discount(10) 2.50). */
    @Test
    public void x2_importedOrderShowsItsTaxAndDiscountAmounts() throws Exception {
        android.bluetooth.BluetoothDevice printer = printSettings();
        java.io.ByteArrayOutputStream got = new java.io.ByteArrayOutputStream();
        shadowOf(printer.createRfcommSocketToServiceRecord(null)).setOutputStream(new java.io.PipedOutputStream() {
            @Override public void write(int b) { got.write(b); }
            @Override public void write(byte[] b, int off, int len) { got.write(b, off, len); }
        });
        List<String> lines = ashaOrderExportedToDevice();
        List<String> head = java.util.Arrays.asList(lines.get(0).split(","));
        String[] cells = lines.get(1).split(",", -1);
        cells[head.indexOf("Tax Amount")] = "\"CGST:2.25(9%),SGST:2.25(9%)\"";
        cells[head.indexOf("Discount Type")] = "\"Percent\"";
        cells[head.indexOf("Discount Value")] = "\"10%\"";
        cells[head.indexOf("Discount")] = "\"2.50\"";
        cells[head.indexOf("Grand Total Amount")] = "\"27\"";
        deleteOrderAndImport(lines.get(0), cells);
        tap(row((RecyclerView) view(fromDashboard("Sales", "Order list"), R.id.sales_order_list), 0).findViewById(R.id.rl_order_detail_view));
        Fragment detail = shown();
        android.view.View tax = row((RecyclerView) view(detail, R.id.ll_order_total_tax), 0);
        assertEquals("CGST \u20b9 2.25|" + main.getString(R.string.tax_total) + "(\u20b94.50)|Discount (10) \u20b9 2.50", text(tax, R.id.order_total_key) + " "
                + text(tax, R.id.order_total_value) + "|" + shown(detail, R.id.tv_total_tax_header) + "|" + shown(detail, R.id.order_total_DiscountKey)
                + " " + shown(detail, R.id.order_total_Discountvalue));
        String pdf = sharedText(detail, R.id.share_as_pdf); // the discount, the CGST and SGST lines and the grand total
        assertEquals(pdf, true, pdf.matches("(?s).*\u20b92\\.50\\s+Discount\\s+\u20b92\\.25\\s+CGST\\s+\u20b92\\.25\\s+SGST\\s+\u20b927\\s+Grand total:.*"));
        String shared = sharedText(detail, R.id.share_as_text);
        assertEquals(shared, true, shared.contains("CGST :\u20b9 2.25\nSGST :\u20b9 2.25\n" + main.getString(R.string.tax_total) + " :\u20b9 4.50\n"));
        paid("printSubscription");
        if (!view(detail, R.id.ll_fab_share).isShown()) tap(detail, R.id.fab_1);
        tap(detail, R.id.ll_fab_share);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.PrintOrder));
        printed(() -> com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.OrderFragment.bluetoothSocket, com.elveren.advance_product_catalog.AppTest::pickPrinter); // the receipt reaches got
        String receipt = got.toString("UTF-8");
        assertEquals(receipt, true, java.util.regex.Pattern.compile("CGST +2\\.25[\\s\\S]*SGST +2\\.25").matcher(receipt).find());
        assertEquals(receipt, true, java.util.regex.Pattern.compile(main.getString(R.string.hint_discount) + "\\(10\\) +2\\.50").matcher(receipt).find());
    }

    /** X2 (orders, device): the X5 CSV with two more orders, the first of them numbered "2A", the order deleted, imported
     *  through the hub's "mobile:order" row: the lettered number is listed as failed and no order is saved. */
    @Test
    public void x2_importOrdersWithALetteredOrderNumber() throws Exception {
        List<String> lines = ashaOrderExportedToDevice();
        java.nio.file.Files.walk(android.os.Environment.getExternalStorageDirectory().toPath()).filter(f -> f.getFileName().toString().startsWith("Orders")).forEach(f -> f.toFile().delete());
        List<String> head = java.util.Arrays.asList(lines.get(0).split(","));
        String[] second = lines.get(1).split(",", -1), third = lines.get(1).split(",", -1);
        second[head.indexOf("Order Id No")] = "\"2A\"";
        third[head.indexOf("Order Id No")] = "\"3\"";
        deleteOrderAndImport(lines.get(0), new String[]{lines.get(1) + "\n" + String.join(",", second) + "\n" + String.join(",", third)});
        assertEquals(main.getString(R.string.all_failed_entries), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        android.view.ViewGroup failed = view(main.getSupportFragmentManager().findFragmentByTag("Import entries"), R.id.llduplicate);
        assertEquals("Order No|" + main.getString(R.string.please_enter_valid_value), text(failed.getChildAt(0), R.id.product_name_failed) + "|" + text(failed.getChildAt(0), R.id.failed_entry));
        RecyclerView orders = view(fromDashboard("Sales", "Order list"), R.id.sales_order_list);
        assertEquals(0, orders.getAdapter() == null ? 0 : orders.getAdapter().getItemCount());
    }
}
