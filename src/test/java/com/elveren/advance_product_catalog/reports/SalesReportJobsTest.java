package com.elveren.advance_product_catalog.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.data.cache.model.Listing;

import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.Report.View.Fragment.CustomerSpinner;
import com.elveren.advance_product_catalog.Core.Report.View.Fragment.ProductSpinner;
import com.elveren.advance_product_catalog.Core.Vendor.View.Fragment.VendorSearchableSpinner;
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

/** Reports R1-R4 and R6 over orders stored as the order form stores them; printing is refused while unpaid. */
public class SalesReportJobsTest extends AdminTest {

    private static String daysAgo(int days) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() - days * 86400000L));
    }

    /** Customer C{no}, product P{no} and order SO{no}: qty of the product at 10.0, dated days ago. */
    private void order(int no, String customer, String item, double qty, int days) {
        ContentValues c = new ContentValues();
        c.put("party_name", customer); c.put("code", "C" + no); c.put("city", "Pune"); c.put("contact", "555010" + no);
        db().insert("partyName", null, c);
        ContentValues p = new ContentValues();
        p.put("short_name", item); p.put("code", "P" + no); p.put("default_rate", 10.0); p.put("status", 1);
        p.put("category_name", "Drinks"); p.put("default_uom", "Kg");
        db().insert("productList", null, p);
        ContentValues o = new ContentValues();
        o.put("date", daysAgo(days)); o.put("order_party_name", customer); o.put("code", "C" + no);
        o.put("total_amount", qty * 10); o.put("total_qty", qty); o.put("orderId_series", "SO"); o.put("orderId_no", no);
        o.put("order_status", "Open"); o.put("currency_symbol", "Rs");
        db().insert("orders", null, o);
        ContentValues i = new ContentValues();
        i.put("order_id_series", "SO"); i.put("order_id", no); i.put("item", item); i.put("qty", qty); i.put("amount", qty * 10);
        i.put("rate", 10.0); i.put("code", "P" + no);
        db().insert("order_item", null, i);
    }

    private static void pick(Spinner s, String text) {
        for (int i = 0; i < s.getCount(); i++) if (text.equals(String.valueOf(s.getItemAtPosition(i)))) { s.setSelection(i); idle(); return; }
        throw new AssertionError("no item " + text);
    }

    private static int rows(Fragment screen) {
        RecyclerView list = view(screen, R.id.rv_report_list);
        return list.getVisibility() == View.VISIBLE && list.getAdapter() != null ? list.getAdapter().getItemCount() : 0;
    }

    private static String total(Fragment screen) {
        return ((TextView) view(screen, R.id.tv_total_amt)).getText().toString();
    }

    /** Taps the print item and checks that the unpaid print subscription refuses it. */
    private void printIsRefused(Fragment screen) {
        menu(screen, R.id.print_icon);
        assertTrue(((TextView) dialog().findViewById(R.id.tv_text)).getText().toString().startsWith(main.getString(R.string.no_print_subscirption)));
    }

    private LinearLayout menuRows(String route) {
        return view(main.getSupportFragmentManager().findFragmentByTag(route), R.id.menu_container);
    }

    // R1: the reports menu lists its groups; the sales group lists its three reports and opens one.
    @Test
    public void r1_reportsMenuOpensAReportOfAGroup() {
        LinearLayout groups = view(open("Report", null), R.id.menu_container);
        assertEquals(3, groups.getChildCount());
        groups.getChildAt(1).performClick();
        idle();
        assertEquals(main.getString(R.string.purchase_order_report), ((TextView) menuRows("sub_report").getChildAt(0)).getText().toString());
        main.getSupportFragmentManager().popBackStackImmediate();
        menuRows("Report").getChildAt(0).performClick();
        idle();
        LinearLayout reports = menuRows("sub_report");
        assertEquals(3, reports.getChildCount());
        reports.getChildAt(1).performClick();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("Customer wise Report").isAdded());
    }

    // R2: one product's sales of today are listed with their total; printing is refused.
    @Test
    public void r2_productReportListsTodaysSalesOfAProduct() {
        order(1, "Asha Traders", "Tea", 2, 0);
        order(2, "Ravi Stores", "Coffee", 3, 0);
        Fragment screen = open("Product wise Report", null);
        pick((Spinner) view(screen, R.id.spinner_report_product), "Today");
        ((ProductSpinner) view(screen, R.id.productSpinner_report)).onSearchableItemClicked(null, 1, null); // Tea
        view(screen, R.id.buttonShow).performClick();
        idle();
        assertEquals(1, rows(screen));
        assertEquals("Rs20.00", total(screen));
        printIsRefused(screen);
    }

    // R3: one customer's orders of today with their total, exported to an Excel file; printing is refused.
    @Test
    public void r3_customerReportShowsAndExportsACustomersOrders() throws Exception {
        order(1, "Asha Traders", "Tea", 2, 0);
        order(2, "Ravi Stores", "Coffee", 3, 0);
        Fragment screen = open("Customer wise Report", null);
        pick((Spinner) view(screen, R.id.spinner_report), "Today");
        ((CustomerSpinner) view(screen, R.id.nameSpinner_sales_report)).onItemSelected(null, 1, null); // Asha Traders
        view(screen, R.id.buttonShow).performClick();
        idle();
        assertEquals(1, rows(screen));
        assertEquals("Rs20.00", total(screen));
        menu(screen, R.id.share_icon);
        File[] files = new File(Environment.getExternalStorageDirectory(), "AdvanceCatalog/SalesOrderReportExcel").listFiles();
        assertEquals(1, files.length);
        try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(files[0]))) {
            assertEquals(main.getString(R.string.customer_wise_report), book.getSheetAt(0).getRow(0).getCell(0).getStringCellValue());
            StringBuilder line = new StringBuilder(); // the order's row, under the column titles
            for (Cell cell : book.getSheetAt(0).getRow(5)) line.append(cell).append('|');
            assertEquals("Asha Traders||#SO1|Rs20.00|", line.toString());
        }
        printIsRefused(screen);
    }

    private void home() {
        while (!"DashBoard".equals(shown().getTag())) main.getSupportFragmentManager().popBackStackImmediate();
    }

    // R4: a vendor's purchase order made today in the with-rate form is listed with its total in the currency's symbol;
    // printing is refused.
    @Test
    public void r4_purchaseOrderReportListsAVendorsOrders() {
        dialog().findViewById(R.id.yes).performClick(); // the first dashboard's sample products
        idle();
        openModule("Vendors");
        Fragment vendor = tapTile(main.getString(R.string.add_new_vendor));
        type(vendor, R.id.vendor_name, "Mill Co");
        type(vendor, R.id.vendor_code, "V1");
        type(vendor, R.id.vendor_city, "Pune");
        type(vendor, R.id.vendor_contactNo, "5550100");
        view(vendor, R.id.add_vendor).performClick();
        idle();
        home();
        tapTile("Purchase");
        Fragment form = tapTile(main.getString(R.string.purchase_with_rate));
        Spinner vendors = view(form, R.id.spinner_vendor);
        for (int i = 0; i < vendors.getCount(); i++) if ("Mill Co".equals(((Listing) vendors.getItemAtPosition(i)).getCode())) vendors.setSelection(i);
        idle();
        RecyclerView lines = view(form, R.id.purchase_rate_recycler_view);
        lines.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        lines.layout(0, 0, 1080, 4000);
        View line = lines.findViewHolderForAdapterPosition(0).itemView;
        ((android.widget.EditText) line.findViewById(R.id.purchase_rate)).setText("12.5");
        line.findViewById(R.id.plus).performClick();
        line.findViewById(R.id.plus).performClick();
        idle();
        view(form, R.id.fab_1).performClick();
        view(form, R.id.ll_fab_save).performClick();
        idle();
        dialog().findViewById(R.id.save_continue_order).performClick();
        idle();
        ((androidx.appcompat.app.AlertDialog) dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        home();
        tapTile("Reports");
        menuRows("Report").getChildAt(1).performClick(); // purchase reports
        idle();
        menuRows("sub_report").getChildAt(0).performClick();
        idle();
        Fragment screen = shown();
        pick((Spinner) view(screen, R.id.spinner_report), "Today");
        VendorSearchableSpinner reportVendors = view(screen, R.id.nameSpinner_purchase_report);
        for (int i = 1; !"Mill Co".equals(((Listing) reportVendors.getSelectedItem()).getCode()); i++) reportVendors.onSearchableItemClicked(null, i, null);
        view(screen, R.id.buttonShow).performClick();
        idle();
        assertEquals(1, rows(screen));
        assertEquals("\u20B925.00", total(screen));
        printIsRefused(screen);
    }

    // R6: the sales chart, opened from the reports menu, has one bar per order day, as high as that day's orders.
    @Test
    public void r6_orderChartCountsOrdersPerDay() throws Exception {
        order(1, "Asha Traders", "Tea", 2, 0);
        order(2, "Ravi Stores", "Coffee", 3, 0);
        order(3, "Ravi Stores", "Coffee", 1, 2);
        Bundle sales = new Bundle();
        sales.putString("key", "sales");
        open("sub_report", sales);
        menuRows("sub_report").getChildAt(2).performClick();
        idle();
        Field data = main.getSupportFragmentManager().findFragmentByTag("graph_report").getClass().getDeclaredField("chartData");
        data.setAccessible(true);
        BarData chart = (BarData) data.get(main.getSupportFragmentManager().findFragmentByTag("graph_report"));
        List<String> bars = new ArrayList<>();
        for (BarEntry e : chart.getDataSet().getEntries()) bars.add((chart.getXValCount() - 1 - e.getXIndex()) + "d:" + e.getVal());
        assertEquals("[2d:1.0, 0d:2.0]", bars.toString());
    }

    private void show(Fragment screen, String period) {
        pick((Spinner) view(screen, R.id.spinner_report_product), period);
        view(screen, R.id.buttonShow).performClick();
        idle();
    }

    // Periods of the product report: each keeps only the order lines dated in it, and the total follows.
    @Test
    public void productReportPeriodsKeepOnlyTheirOrders() {
        order(1, "Asha Traders", "Tea", 2, 0);
        order(2, "Ravi Stores", "Coffee", 1, 3);
        order(3, "Mira Foods", "Tea", 5, 40);
        Fragment screen = open("Product wise Report", null);
        ((ProductSpinner) view(screen, R.id.productSpinner_report)).onSearchableItemClicked(null, 0, null); // All products
        show(screen, "Today");
        assertEquals(1, rows(screen));
        assertEquals("Rs20.00", total(screen));
        show(screen, "Last 7 Days");
        assertEquals(2, rows(screen));
        assertEquals("Rs30.00", total(screen));
        show(screen, "Last 30 Days");
        assertEquals(2, rows(screen));
        show(screen, "Yesterday");
        assertEquals(0, rows(screen));
        assertEquals(View.VISIBLE, view(screen, R.id.no_report).getVisibility());
    }

    // All customers: the customer report lists every customer's orders of the period and sums them.
    @Test
    public void customerReportForAllCustomersSumsTheirOrders() {
        order(1, "Asha Traders", "Tea", 2, 0);
        order(2, "Ravi Stores", "Coffee", 3, 1);
        Fragment screen = open("Customer wise Report", null);
        pick((Spinner) view(screen, R.id.spinner_report), "Last 7 Days");
        ((CustomerSpinner) view(screen, R.id.nameSpinner_sales_report)).onItemSelected(null, 0, null); // All customers
        view(screen, R.id.buttonShow).performClick();
        idle();
        assertEquals(2, rows(screen));
        assertEquals("Rs50.00", total(screen));
    }
}
