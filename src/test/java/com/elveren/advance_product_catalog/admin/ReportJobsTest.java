package com.elveren.advance_product_catalog.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.R;

import org.junit.Test;

/** Report jobs: low-inventory report R5, whose printing is gated by printSubscription. */
public class ReportJobsTest extends AdminTest {

    /** A product made in the product form with its stock and low-stock level. */
    private void addProduct(String name, String code, String stock, String lowStock) {
        Fragment form = tapTile(main.getString(R.string.add_product));
        type(form, R.id.shortName, name);
        type(form, R.id.product_Code, code);
        type(form, R.id.rate_default, "10");
        type(form, R.id.low_stock_qty, stock);
        type(form, R.id.lowStockAlter, lowStock);
        tap(view(form, R.id.add_product_name));
        while (!"Sub Order Form".equals(shown().getTag())) main.getSupportFragmentManager().popBackStackImmediate();
    }

    // R5: the low-inventory report lists the product under its low-stock level; printing is refused while unpaid; the
    // row's arrow opens the product, whose stock raised there leaves nothing low, which the report then says.
    @Test
    public void r5_lowStockReport_listsShortItemsAndPrintNeedsSubscription() {
        openModule("Products");
        addProduct("Pen", "P1", "1", "5");
        addProduct("Ink", "P2", "9", "5");
        Fragment screen = lowStockReport();
        RecyclerView list = view(screen, R.id.low_stock_list_view);
        assertEquals(1, list.getAdapter().getItemCount());
        tap(view(screen, R.id.print_icon_image));
        Dialog d = dialog();
        assertTrue(d.isShowing());
        assertTrue(((TextView) d.findViewById(R.id.tv_text)).getText().toString().startsWith(main.getString(R.string.no_print_subscirption)));
        d.dismiss();
        // the row's arrow opens the product's form filled in; the stock typed there is saved by Update
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.arrow_right_adapter));
        Fragment form = shown();
        assertEquals("Pen|P1|10.00|1.0", text(form, R.id.shortName) + "|" + text(form, R.id.product_Code) + "|" + text(form, R.id.rate_default) + "|" + text(form, R.id.low_stock_qty));
        type(form, R.id.low_stock_qty, "8");
        tap(view(form, R.id.update_product_name));
        assertEquals("8", one("SELECT qty FROM osc_inventory WHERE product_code=?", "P1"));
        // with nothing low any more, the report says so
        TextView none = view(lowStockReport(), R.id.no_low_stock_available);
        assertTrue(none.isShown());
        assertEquals(main.getString(R.string.no_low_stock_product_available), none.getText().toString());
    }

    // R5 paid: printed to the paired printer, the low-inventory report is titled so and has the product under its level,
    // with that level and its stock; the other product is left out.
    @Test
    public void r5_paidPrintSendsTheLowStockReport() throws Exception {
        openModule("Products");
        addProduct("Pen", "P1", "1", "5");
        addProduct("Ink", "P2", "9", "5");
        paid("printSubscription");
        pairedPrinter();
        tap(view(lowStockReport(), R.id.print_icon_image));
        String receipt = printed(() -> com.elveren.advance_product_catalog.Core.Report.View.Fragment.LowStockReportFragment.bluetoothSocket);
        assertTrue(receipt, receipt.matches("(?s)" + main.getString(R.string.lowStockReport) + "\n.*\nPen +5.00 +1.00\n[^I]*"));
    }

    // R5 paid: the low-inventory receipt's title prints wide, its column labels and rows at normal size again.
    @Test
    public void r5_paidPrintSetsTheRowsBackToNormalSize() throws Exception {
        openModule("Products");
        addProduct("Pen", "P1", "1", "5");
        paid("printSubscription");
        pairedPrinter();
        tap(view(lowStockReport(), R.id.print_icon_image));
        String receipt = printed(() -> com.elveren.advance_product_catalog.Core.Report.View.Fragment.LowStockReportFragment.bluetoothSocket, com.elveren.advance_product_catalog.AppTest::pickPrinter);
        assertNormalSize(receipt, main.getString(R.string.product_name_head));
        assertNormalSize(receipt, "Pen");
    }

    // R5 paid, a printer slow to connect: the screen answers the printer's tap at once, and the report prints once
    // the printer has connected.
    @Test
    public void r5_slowPrinterLeavesTheScreenAnswering() throws Exception {
        openModule("Products");
        addProduct("Pen", "P1", "1", "5");
        paid("printSubscription");
        pairedPrinter();
        tap(view(lowStockReport(), R.id.print_icon_image));
        String receipt = printedSlowly(() -> com.elveren.advance_product_catalog.Core.Report.View.Fragment.LowStockReportFragment.bluetoothSocket);
        assertTrue(receipt, receipt.matches("(?s)" + main.getString(R.string.lowStockReport) + "\n.*\nPen +5.00 +1.00\n.*"));
    }

    /** Dashboard › Reports tile › inventory reports › low inventory report. */
    private Fragment lowStockReport() {
        while (!"DashBoard".equals(shown().getTag())) main.getSupportFragmentManager().popBackStackImmediate();
        tapTile("Reports");
        tap(((LinearLayout) view(shown(), R.id.menu_container)).getChildAt(2)); // inventory reports
        tap(((LinearLayout) view(shown(), R.id.menu_container)).getChildAt(0));
        assertEquals("Low Inventory Report", shown().getTag());
        return shown();
    }

    private static String text(Fragment screen, int id) {
        return ((TextView) view(screen, id)).getText().toString();
    }
}
