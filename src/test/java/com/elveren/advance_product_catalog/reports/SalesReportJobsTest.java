package com.elveren.advance_product_catalog.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.model.Product;
import app.data.cache.model.Listing;

import com.elveren.advance_product_catalog.Core.Report.View.Fragment.CustomerWiseReportFragment;
import com.elveren.advance_product_catalog.Core.Report.View.Fragment.ProductReportFragment;
import com.elveren.advance_product_catalog.Core.Report.View.Fragment.PurchaseOrderReportFragment;
import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.admin.AdminTest;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Reports R1-R4 and R6, from the Reports tile, over orders made in the standard order form; printing is refused while unpaid. */
public class SalesReportJobsTest extends AdminTest {

    private static String daysAgo(int days) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() - days * 86400000L));
    }

    /** The first dashboard's sample data (customers Sharma Traders and Patel Stores, products Ball Pen Blue at 10 and
     *  A4 Notebook at 60 among them), loaded through its offer, and the dashboard's module choice saved. */
    private void sampleData() {
        tap(dialog().findViewById(R.id.yes));
        chooseModules();
    }

    /** From the dashboard, Sales › Sales order form › Standard order form: qty of the product by its row's plus button,
     *  checkout, the customer picked, saved; dated days ago; back to the dashboard. */
    private void order(String customer, String product, int qty, int days) {
        tapTile("Sales");
        tapTile(main.getString(R.string.sales_order_form));
        Fragment form = tapTile(main.getString(R.string.standard_order_form));
        RecyclerView products = view(form, R.id.rv_order_form_products);
        products.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        products.layout(0, 0, 1080, 4000);
        int line = -1;
        for (int i = 0; i < products.getAdapter().getItemCount(); i++)
            if (product.contentEquals(((TextView) products.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_name)).getText())) line = i;
        for (int n = 0; n < qty; n++) tap(shownRow(products, line).findViewById(R.id.plus)); // the list scrolled to the product
        tap(view(form, R.id.btn_order_form_checkout));
        Spinner customers = view(shown(), R.id.nameSpinner);
        for (int i = 0; i < customers.getCount(); i++)
            if (customers.getItemAtPosition(i) instanceof Product && customer.equals(((Product) customers.getItemAtPosition(i)).getName())) customers.setSelection(i);
        idle();
        tap(view(shown(), R.id.ll_fab_save));
        ((androidx.appcompat.app.AlertDialog) dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // stands for time passing: the order just saved is moved back by the given days (no form sets an order's date)
        if (days > 0) db().execSQL("UPDATE orders SET date=? WHERE order_id=(SELECT max(order_id) FROM orders)", new Object[]{daysAgo(days)});
        home();
    }

    /** Touches a searchable spinner and taps the entry with this name (text view nameId) in the search dialog it opens. */
    private static void search(View spinner, int nameId, String name) {
        long t = SystemClock.uptimeMillis();
        spinner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
        ListView list = dialog().findViewById(R.id.party_list);
        for (int i = 0; i < list.getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (((TextView) item.findViewById(nameId)).getText().toString().startsWith(name)) {
                list.performItemClick(item, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    /** Dashboard › Reports tile, the group's row, then the report's row; returns the report screen. */
    private Fragment report(int group, int row) {
        tapTile("Reports");
        tap(menuRows().getChildAt(group));
        tap(menuRows().getChildAt(row));
        return shown();
    }

    private static void pick(Spinner s, String text) {
        for (int i = 0; i < s.getCount(); i++) if (text.equals(String.valueOf(s.getItemAtPosition(i)))) { s.setSelection(i); idle(); return; }
        throw new AssertionError("no item " + text);
    }

    private static int rows(Fragment screen) {
        RecyclerView list = view(screen, R.id.rv_report_list);
        return list.getVisibility() == View.VISIBLE && list.getAdapter() != null ? list.getAdapter().getItemCount() : 0;
    }

    /** The report's rows as the list draws them at the window's width: date|number or quantity|amount, then the
     *  party or product when its column shows. */
    private static List<String> drawn(Fragment screen) {
        RecyclerView list = view(screen, R.id.rv_report_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            TextView name = row.findViewById(R.id.tv_product_name);
            rows.add(((TextView) row.findViewById(R.id.tvDate)).getText() + "|" + ((TextView) row.findViewById(R.id.tv_qty)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.tv_amt)).getText() + (name.getVisibility() == View.VISIBLE ? "|" + name.getText() : ""));
        }
        return rows;
    }

    private static final String TODAY = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());

    /** The report's total as it shows ("" when it doesn't show). */
    private static String total(Fragment screen) {
        TextView total = view(screen, R.id.tv_total_amt);
        return total.isShown() ? total.getText().toString() : "";
    }

    /** Custom Date in the period spinner, then the from and to fields (each saying which it is) tapped and today
     *  confirmed in each date picker. */
    private static void customDateToday(Fragment screen, int periods, int from, int to) {
        pick((Spinner) view(screen, periods), "Custom Date");
        for (int field : new int[]{from, to}) {
            assertTrue(String.valueOf(((TextView) view(screen, field)).getHint()).endsWith(" date"));
            tap(view(screen, field));
            ((android.app.DatePickerDialog) dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
    }

    /** Taps the print item and checks that the unpaid print subscription refuses it. */
    private void printIsRefused(Fragment screen) {
        menu(screen, R.id.print_icon);
        assertTrue(((TextView) dialog().findViewById(R.id.tv_text)).getText().toString().startsWith(main.getString(R.string.no_print_subscirption)));
    }

    /** The text of a view as it shows ("" when it doesn't show). */
    private static String shown(Fragment screen, int id) {
        TextView text = view(screen, id);
        return text.isShown() ? text.getText().toString() : "";
    }

    /** The text of the snackbar showing on the screen ("" when none shows). */
    private static String snackbar(Fragment screen) {
        View text = view(screen, R.id.snackbar_text);
        return text != null && text.isShown() ? ((TextView) text).getText().toString() : "";
    }

    private LinearLayout menuRows() {
        return view(shown(), R.id.menu_container);
    }

    // R1: the reports menu lists its groups; the sales group lists its three reports and opens one.
    @Test
    public void r1_reportsMenuOpensAReportOfAGroup() {
        LinearLayout groups = view(openModule("Reports"), R.id.menu_container);
        assertEquals(3, groups.getChildCount());
        tap(groups.getChildAt(1));
        assertEquals(main.getString(R.string.purchase_order_report), ((TextView) menuRows().getChildAt(0)).getText().toString());
        main.getSupportFragmentManager().popBackStackImmediate();
        tap(menuRows().getChildAt(0));
        LinearLayout reports = menuRows();
        assertEquals(3, reports.getChildCount());
        tap(reports.getChildAt(1));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("Customer wise Report").isAdded());
    }

    // R2: one product's sales of today are listed, the row drawn with its date, quantity and amount, with their total,
    // for the Custom Date of today (the other product's order beside left out) as for Today; printing is refused.
    @Test
    public void r2_productReportListsTodaysSalesOfAProduct() {
        sampleData();
        order("Sharma Traders", "Ball Pen Blue", 2, 0);
        order("Patel Stores", "A4 Notebook", 1, 0);
        Fragment screen = report(0, 0);
        search(view(screen, R.id.productSpinner_report), R.id.productName, "Ball Pen Blue");
        customDateToday(screen, R.id.spinner_report_product, R.id.product_from_date, R.id.product_to_Date);
        tap(view(screen, R.id.buttonShow));
        assertEquals("[" + TODAY + "|2|\u20B920.00]", drawn(screen).toString());
        assertEquals("\u20B920.00", total(screen));
        pick((Spinner) view(screen, R.id.spinner_report_product), "Today");
        tap(view(screen, R.id.buttonShow));
        assertEquals("[" + TODAY + "|2|\u20B920.00]", drawn(screen).toString());
        assertEquals("\u20B920.00", total(screen));
        printIsRefused(screen);
    }

    // R3: one customer's orders of today, the row drawn with its date, number and amount, with their total, exported to an
    // Excel file with its period day first (Today, then a Custom Date); printing is refused.
    @Test
    public void r3_customerReportShowsAndExportsACustomersOrders() throws Exception {
        sampleData();
        order("Sharma Traders", "Ball Pen Blue", 2, 0);
        order("Patel Stores", "A4 Notebook", 1, 0);
        Fragment screen = report(0, 1);
        pick((Spinner) view(screen, R.id.spinner_report), "Today");
        search(view(screen, R.id.nameSpinner_sales_report), R.id.customerName, "Sharma Traders");
        tap(view(screen, R.id.buttonShow));
        assertEquals("[" + TODAY + "|#1|\u20B920.00]", drawn(screen).toString());
        assertEquals("\u20B920.00", total(screen));
        File folder = new File(Environment.getExternalStorageDirectory(), "AdvanceCatalog/SalesOrderReportExcel");
        assertTrue(folder.getParentFile().mkdirs() && folder.createNewFile()); // a folder that can't be written to
        menu(screen, R.id.share_icon);
        assertEquals("", snackbar(screen)); // nothing was saved, so no "is Saved"
        assertTrue(folder.delete());
        menu(screen, R.id.share_icon);
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        assertEquals(files[0].getName() + " is Saved", snackbar(screen));
        try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(files[0]))) {
            assertEquals(main.getString(R.string.customer_wise_report), book.getSheetAt(0).getRow(0).getCell(0).getStringCellValue());
            StringBuilder line = new StringBuilder(); // the order's row, under the column titles
            for (Cell cell : book.getSheetAt(0).getRow(5)) line.append(cell).append('|');
            assertEquals("Sharma Traders||#1|\u20B920.00|", line.toString());
            assertEquals(TODAY, book.getSheetAt(0).getRow(2).getCell(1).getStringCellValue()); // the period, day first
        }
        // a Custom Date period exported: its from and to dates day first, as the rows (a new install's date setting)
        pick((Spinner) view(screen, R.id.spinner_report), "Custom Date");
        tap(view(screen, R.id.from_customer_date));
        pickDate(NEXT_YEAR - 2, 1, 13);
        tap(view(screen, R.id.to_customer_date));
        pickDate(NEXT_YEAR, 12, 31);
        tap(view(screen, R.id.buttonShow));
        menu(screen, R.id.share_icon);
        File custom = null;
        for (File f : files[0].getParentFile().listFiles()) if (!f.equals(files[0])) custom = f;
        try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(custom))) {
            StringBuilder period = new StringBuilder();
            for (Cell cell : book.getSheetAt(0).getRow(2)) period.append(cell).append('|');
            assertEquals(main.getString(R.string.from_date) + "|13/01/" + (NEXT_YEAR - 2) + "||" + main.getString(R.string.to_date) + "|31/12/" + NEXT_YEAR + "||", period.toString());
        }
        pick((Spinner) view(screen, R.id.sp_order_product_wise), "Product Wise"); // the customer's products and quantities
        tap(view(screen, R.id.buttonShow));
        assertEquals("[" + TODAY + "|Ball Pen Blue|2]", drawn(screen).toString());
        printIsRefused(screen);
    }

    private void home() {
        while (!"DashBoard".equals(shown().getTag())) main.getSupportFragmentManager().popBackStackImmediate();
    }

    // R4: with two vendors, Show with none chosen says so; the vendor tapped by name in the search dialog is chosen, and
    // its purchase order made today in the with-rate form is listed, the row drawn with its date, number and amount, with
    // its total in the currency's symbol; "All Vendor" lists it and the other vendor's order made without rates, each
    // row with its vendor's name, and so does the Custom Date of today, with their total; a period without orders says
    // so, without a total; printing is refused.
    @Test
    public void r4_purchaseOrderReportListsAVendorsOrders() {
        sampleData();
        vendorOrder("Mill Co");
        // the other vendor's order, made in the form without rates (no total)
        tapTile("Purchase");
        Fragment plain = tapTile("Purchase order");
        Spinner plainVendors = view(plain, R.id.vendor_spinner);
        for (int i = 0; i < plainVendors.getCount(); i++) if ("Zed Traders".equals(((Listing) plainVendors.getItemAtPosition(i)).getCode())) plainVendors.setSelection(i);
        idle();
        tap(((RecyclerView) view(plain, R.id.purchase_recycler_view)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.plus_purchase));
        tap(view(plain, R.id.ll_fab_save_only));
        ((androidx.appcompat.app.AlertDialog) dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        home();
        Fragment screen = report(1, 0); // purchase reports
        pick((Spinner) view(screen, R.id.spinner_report), "Today");
        tap(view(screen, R.id.buttonShow)); // no vendor chosen yet
        assertEquals(main.getString(R.string.hint_vendor_spinner), ShadowToast.getTextOfLatestToast());
        search(view(screen, R.id.nameSpinner_purchase_report), R.id.customerName, "Mill Co");
        assertEquals("Mill Co", ((TextView) ((Spinner) view(screen, R.id.nameSpinner_purchase_report)).getSelectedView()).getText().toString());
        tap(view(screen, R.id.buttonShow));
        assertEquals("[" + TODAY + "|1|\u20B925.00]", drawn(screen).toString());
        assertEquals("\u20B925.00", total(screen));
        search(view(screen, R.id.nameSpinner_purchase_report), R.id.customerName, main.getString(R.string.all_vendor));
        tap(view(screen, R.id.buttonShow));
        assertEquals("[" + TODAY + "|1|\u20B925.00|Mill Co, " + TODAY + "|2|----|Zed Traders]", drawn(screen).toString()); // each row names its vendor
        customDateToday(screen, R.id.spinner_report, R.id.from_po_date, R.id.to_po_date);
        tap(view(screen, R.id.buttonShow));
        assertEquals(2, rows(screen));
        assertEquals("\u20B925.00", total(screen)); // the purchase orders' total
        pick((Spinner) view(screen, R.id.spinner_report), "Yesterday");
        tap(view(screen, R.id.buttonShow));
        assertEquals(0, rows(screen));
        assertEquals(main.getString(R.string.no_orders_available) + "|", shown(screen, R.id.no_report_po) + "|" + total(screen));
        printIsRefused(screen);
    }

    /** Vendors of this name and Zed Traders added; the first one's purchase order of today made in the with-rate form
     *  (2 at 12.50); back to the dashboard. */
    private void vendorOrder(String name) {
        vendor(name, "V1", "Pune", "5550100");
        vendor("Zed Traders", "V2", "Nashik", "5550100");
        home();
        tapTile("Purchase");
        Fragment form = tapTile(main.getString(R.string.purchase_with_rate));
        Spinner vendors = view(form, R.id.spinner_vendor);
        for (int i = 0; i < vendors.getCount(); i++) if (name.equals(((Listing) vendors.getItemAtPosition(i)).getCode())) vendors.setSelection(i);
        idle();
        RecyclerView lines = view(form, R.id.purchase_rate_recycler_view);
        lines.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        lines.layout(0, 0, 1080, 4000);
        View line = lines.findViewHolderForAdapterPosition(0).itemView;
        ((android.widget.EditText) line.findViewById(R.id.purchase_rate)).setText("12.5");
        tap(line.findViewById(R.id.plus));
        tap(line.findViewById(R.id.plus));
        tap(view(form, R.id.fab_1));
        tap(view(form, R.id.ll_fab_save));
        tap(dialog().findViewById(R.id.save_continue_order));
        ((androidx.appcompat.app.AlertDialog) dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        home();
    }

    // R6: the sales chart, opened from the reports menu, has one bar per order day, as high as that day's orders.
    @Test
    public void r6_orderChartCountsOrdersPerDay() throws Exception {
        sampleData();
        order("Sharma Traders", "Ball Pen Blue", 2, 0);
        order("Patel Stores", "A4 Notebook", 3, 0);
        order("Patel Stores", "A4 Notebook", 1, 2);
        report(0, 2);
        Field data = main.getSupportFragmentManager().findFragmentByTag("graph_report").getClass().getDeclaredField("chartData");
        data.setAccessible(true);
        BarData chart = (BarData) data.get(main.getSupportFragmentManager().findFragmentByTag("graph_report"));
        List<String> bars = new ArrayList<>();
        for (BarEntry e : chart.getDataSet().getEntries()) bars.add((chart.getXValCount() - 1 - e.getXIndex()) + "d:" + e.getVal());
        assertEquals("[2d:1.0, 0d:2.0]", bars.toString());
    }

    private void show(Fragment screen, String period) {
        pick((Spinner) view(screen, R.id.spinner_report_product), period);
        tap(view(screen, R.id.buttonShow));
    }

    // Periods of the product report: each keeps only the order lines dated in it, and the total follows; a period
    // without orders says so, without a total.
    @Test
    public void productReportPeriodsKeepOnlyTheirOrders() {
        sampleData();
        order("Sharma Traders", "Ball Pen Blue", 2, 0);
        order("Patel Stores", "A4 Notebook", 1, 3);
        order("Patel Stores", "Ball Pen Blue", 5, 40);
        Fragment screen = report(0, 0);
        search(view(screen, R.id.productSpinner_report), R.id.productName, main.getString(R.string.all_products));
        show(screen, "Today");
        assertEquals(1, rows(screen));
        assertEquals("\u20B920.00", total(screen));
        show(screen, "Last 7 Days");
        assertEquals(2, rows(screen));
        assertEquals("\u20B980.00", total(screen));
        show(screen, "Last 30 Days");
        assertEquals(2, rows(screen));
        show(screen, "Yesterday");
        assertEquals(0, rows(screen));
        assertEquals(main.getString(R.string.no_orders_available) + "|", shown(screen, R.id.no_report) + "|" + total(screen));
    }

    // Last 30 Days keeps the orders of its first day: the product report lists and sums an order of 30 days ago, and the
    // customer report shows its product.
    @Test
    public void last30DaysKeepsTheOrdersOfItsFirstDay() {
        sampleData();
        order("Sharma Traders", "Ball Pen Blue", 2, 30);
        Fragment screen = report(0, 0);
        search(view(screen, R.id.productSpinner_report), R.id.productName, main.getString(R.string.all_products));
        show(screen, "Last 30 Days");
        assertEquals(1, rows(screen));
        assertEquals("\u20B920.00", total(screen));
        home();
        screen = report(0, 1);
        pick((Spinner) view(screen, R.id.spinner_report), "Last 30 Days");
        search(view(screen, R.id.nameSpinner_sales_report), R.id.customerName, "Sharma Traders");
        pick((Spinner) view(screen, R.id.sp_order_product_wise), "Product Wise");
        tap(view(screen, R.id.buttonShow));
        assertEquals(1, rows(screen));
    }

    // All customers: the customer report lists every customer's orders of the period, each row with its party, and sums
    // them; one customer's period without orders says so, without a total.
    @Test
    public void customerReportForAllCustomersSumsTheirOrders() {
        sampleData();
        order("Sharma Traders", "Ball Pen Blue", 2, 0);
        order("Patel Stores", "A4 Notebook", 1, 1);
        Fragment screen = report(0, 1);
        pick((Spinner) view(screen, R.id.spinner_report), "Last 7 Days");
        search(view(screen, R.id.nameSpinner_sales_report), R.id.customerName, main.getString(R.string.all_customers));
        tap(view(screen, R.id.buttonShow));
        String yesterday = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date(System.currentTimeMillis() - 86400000L));
        assertEquals("[" + TODAY + "|#1|\u20B920.00|Sharma Traders, " + yesterday + "|#2|\u20B960.00|Patel Stores]", drawn(screen).toString());
        assertEquals("\u20B980.00", total(screen));
        search(view(screen, R.id.nameSpinner_sales_report), R.id.customerName, "Sharma Traders");
        pick((Spinner) view(screen, R.id.spinner_report), "Yesterday");
        tap(view(screen, R.id.buttonShow));
        assertEquals(0, rows(screen));
        assertEquals(main.getString(R.string.no_orders_available) + "|", shown(screen, R.id.no_report_customer) + "|" + total(screen));
    }

    /** The print item tapped and the paired printer picked: the text reaching the socket the report keeps in this field. */
    private String print(Fragment screen, java.util.function.Supplier<android.bluetooth.BluetoothSocket> socket) throws Exception {
        menu(screen, R.id.print_icon);
        return printed(socket);
    }

    // R2-R4 paid, each report shown and printed to the paired printer: R2 the product's sale of yesterday (its name
    // wrapped whole, the date, quantity and amount); R3 each order of today once, and product-wise each product's name
    // whole; R4 the vendor's order of the Custom Date of today (its name wrapped whole).
    @Test
    public void paidReportsPrintTheirRows() throws Exception {
        sampleData();
        order("Sharma Traders", "Ball Pen Blue", 2, 0);
        order("Patel Stores", "A4 Notebook", 1, 0);
        product("Cashew Nuts", "C1", "30");
        home();
        order("Sharma Traders", "Cashew Nuts", 2, 1);
        vendorOrder("Assam Teas");
        paid("printSubscription");
        pairedPrinter();
        Fragment screen = report(0, 0);
        search(view(screen, R.id.productSpinner_report), R.id.productName, "Cashew Nuts");
        show(screen, "Yesterday");
        String receipt = print(screen, () -> ProductReportFragment.bluetoothSocket);
        String yesterday = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date(System.currentTimeMillis() - 86400000L));
        assertTrue(receipt, receipt.matches("(?s)Product Report\n.*\nCashew Nut\ns\n" + yesterday + " +2\\S* +60.00\n.*"));
        home();
        screen = report(0, 1);
        pick((Spinner) view(screen, R.id.spinner_report), "Today");
        search(view(screen, R.id.nameSpinner_sales_report), R.id.customerName, main.getString(R.string.all_customers));
        tap(view(screen, R.id.buttonShow));
        receipt = print(screen, () -> CustomerWiseReportFragment.mmSocket);
        assertTrue(receipt, receipt.matches("(?s)[^#]*\nSharma Tra\nders\n" + TODAY + " +#1 +20.00\n\nPatel Stor\nes\n" + TODAY + " +#2 +60.00\n[^#]*"));
        pick((Spinner) view(screen, R.id.sp_order_product_wise), "Product Wise");
        tap(view(screen, R.id.buttonShow));
        receipt = print(screen, () -> CustomerWiseReportFragment.mmSocket);
        assertTrue(receipt, receipt.contains(TODAY + "  Ball Pen Blu\ne    2\n") && receipt.contains(TODAY + "    A4 Notebook     1\n"));
        home();
        screen = report(1, 0);
        search(view(screen, R.id.nameSpinner_purchase_report), R.id.customerName, "Assam Teas");
        customDateToday(screen, R.id.spinner_report, R.id.from_po_date, R.id.to_po_date);
        tap(view(screen, R.id.buttonShow));
        receipt = print(screen, () -> PurchaseOrderReportFragment.bluetoothSocket);
        assertTrue(receipt, receipt.matches("(?s)Vendor Report\n.*\nAssam Tea\ns\n" + TODAY + " +1 +25.00\n.*"));
    }

    // R2-R4 paid: each receipt's title prints wide, the rows under it at normal size again.
    @Test
    public void paidReportsPrintTheirRowsAtNormalSize() throws Exception {
        sampleData();
        order("Sharma Traders", "Ball Pen Blue", 2, 0);
        vendorOrder("Assam Teas");
        paid("printSubscription");
        pairedPrinter();
        Fragment screen = report(0, 0);
        search(view(screen, R.id.productSpinner_report), R.id.productName, "Ball Pen Blue");
        show(screen, "Today");
        menu(screen, R.id.print_icon);
        assertNormalSize(printed(() -> ProductReportFragment.bluetoothSocket, com.elveren.advance_product_catalog.AppTest::pickPrinter), TODAY);
        home();
        screen = report(0, 1);
        pick((Spinner) view(screen, R.id.spinner_report), "Today");
        search(view(screen, R.id.nameSpinner_sales_report), R.id.customerName, "Sharma Traders");
        tap(view(screen, R.id.buttonShow));
        menu(screen, R.id.print_icon);
        assertNormalSize(printed(() -> CustomerWiseReportFragment.mmSocket, com.elveren.advance_product_catalog.AppTest::pickPrinter), TODAY);
        printVendorReport("Today");
        assertNormalSize(printed(() -> PurchaseOrderReportFragment.bluetoothSocket, com.elveren.advance_product_catalog.AppTest::pickPrinter), TODAY);
    }

    // R2-R4 paid, a printer slow to connect: the screen answers the printer's tap at once, and the report prints once
    // the printer has connected.
    @Test
    public void slowPrinterLeavesTheReportsAnswering() throws Exception {
        sampleData();
        order("Sharma Traders", "Ball Pen Blue", 2, 0);
        vendorOrder("Assam Teas");
        paid("printSubscription");
        pairedPrinter();
        Fragment screen = report(0, 0);
        search(view(screen, R.id.productSpinner_report), R.id.productName, "Ball Pen Blue");
        show(screen, "Today");
        menu(screen, R.id.print_icon);
        String receipt = printedSlowly(() -> ProductReportFragment.bluetoothSocket);
        assertTrue(receipt, receipt.matches("(?s)Product Report\n.*\n" + TODAY + " +2\\S* +20.00\n.*"));
        home();
        screen = report(0, 1);
        pick((Spinner) view(screen, R.id.spinner_report), "Today");
        search(view(screen, R.id.nameSpinner_sales_report), R.id.customerName, "Sharma Traders");
        tap(view(screen, R.id.buttonShow));
        menu(screen, R.id.print_icon);
        receipt = printedSlowly(() -> CustomerWiseReportFragment.mmSocket);
        assertTrue(receipt, receipt.matches("(?s).*\n" + TODAY + " +#1 +20.00\n.*"));
        printVendorReport("Today");
        receipt = printedSlowly(() -> PurchaseOrderReportFragment.bluetoothSocket);
        assertTrue(receipt, receipt.matches("(?s)Vendor Report\n.*\n" + TODAY + " +1 +25.00\n.*"));
    }

    // R2-R4 paid, a period without orders: the print says there is no report and lets the printer's connection go.
    @Test
    public void printOfAnEmptyPeriodLetsThePrinterGo() throws Exception {
        sampleData();
        order("Sharma Traders", "Ball Pen Blue", 2, 0);
        vendorOrder("Assam Teas");
        paid("printSubscription");
        pairedPrinter();
        Fragment screen = report(0, 0);
        search(view(screen, R.id.productSpinner_report), R.id.productName, "Ball Pen Blue");
        show(screen, "Yesterday");
        menu(screen, R.id.print_icon);
        assertEquals("product report", false, connectedAfterPick(() -> ProductReportFragment.bluetoothSocket));
        assertEquals(main.getString(R.string.no_report_tag), ShadowToast.getTextOfLatestToast());
        home();
        screen = report(0, 1);
        pick((Spinner) view(screen, R.id.spinner_report), "Yesterday");
        search(view(screen, R.id.nameSpinner_sales_report), R.id.customerName, "Sharma Traders");
        tap(view(screen, R.id.buttonShow));
        menu(screen, R.id.print_icon);
        assertEquals("customer report", false, connectedAfterPick(() -> CustomerWiseReportFragment.mmSocket));
        assertEquals(main.getString(R.string.no_report_tag), ShadowToast.getTextOfLatestToast());
        printVendorReport("Yesterday");
        assertEquals("vendor report", false, connectedAfterPick(() -> PurchaseOrderReportFragment.bluetoothSocket));
        assertEquals(main.getString(R.string.no_report_tag), ShadowToast.getTextOfLatestToast());
    }

    /** From the screen shown, R4 for Assam Teas (made by vendorOrder) and the period shown, and its print item tapped. */
    private void printVendorReport(String period) {
        home();
        Fragment screen = report(1, 0);
        search(view(screen, R.id.nameSpinner_purchase_report), R.id.customerName, "Assam Teas");
        pick((Spinner) view(screen, R.id.spinner_report), period);
        tap(view(screen, R.id.buttonShow));
        menu(screen, R.id.print_icon);
    }

    /** The paired printer picked in the device list the print opened: whether the printer stays connected after. */
    private static boolean connectedAfterPick(java.util.function.Supplier<android.bluetooth.BluetoothSocket> field) {
        android.bluetooth.BluetoothSocket[] socket = {null};
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(task -> {
            task.run();
            socket[0] = field.get();
        });
        try { pickPrinter(); } finally { org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(null); }
        return socket[0].isConnected();
    }
}
