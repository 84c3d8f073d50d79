package com.elveren.advance_product_catalog.poinv;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.elveren.advance_product_catalog.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Inventory jobs I1-I3 (jobs.md §2.8): products with their stock and low-stock level made on the Add Product form;
 *  the stock read on the stock status screen, the level on the low inventory report. */
public class StockJobsTest extends PoInvTest {

    /** Picks the product and quantity on a stock in/out screen and taps Save. */
    private static void enter(Fragment f, String product, String qty) {
        pick(view(f, R.id.productSpinner_inventory), product);
        ((EditText) view(f, R.id.qty)).setText(qty);
        tap(f, R.id.buttonSave);
    }

    /** I2: Save without a product is refused; 15 January of next year picked shows day first; Tea (stock 1, level 5)
     *  plus 2 after a sort of the stock status screen: the stock shows 3 and the low inventory report lists Tea at level 5 (the stock in keeps the level the product form set). */
    @Test
    public void stockInAddsAndKeepsLevel() {
        product("Tea", "P1", "10", "Kg", "1", "5");
        product("Rice", "P2", "40", "Packet", "20", "2");
        tap(tile("Inventory", "Stock status"), R.id.ll_sortBy);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_Quantity_high_low));
        Fragment in = tile("Inventory", "Stock in");
        tap(in, R.id.buttonSave);
        assertEquals(main.getString(R.string.please_select_product), ShadowToast.getTextOfLatestToast());
        tap(in, R.id.calender_stock);
        pickDate(NEXT_YEAR, 1, 15);
        assertEquals("15/1/" + NEXT_YEAR, text(in, R.id.date));
        enter(in, "Tea", "2");
        assertEquals("3", stockShown("Tea"));
        assertEquals("[Tea | 5 | 3 | ]", lowStock().toString());
    }

    /** I3: 15 January of next year picked shows day first; Rice (20, level 2) minus 25 asks first and "no" keeps it; Tea (50, level 5) minus 47: the stock shows 3 and the
     *  low inventory report lists Tea at level 5. */
    @Test
    public void stockOutTakesAndKeepsLevel() {
        product("Tea", "P1", "10", "Kg", "50", "5");
        product("Rice", "P2", "40", "Packet", "20", "2");
        Fragment out = tile("Inventory", "Stock out");
        tap(out, R.id.calender_stock);
        pickDate(NEXT_YEAR, 1, 15);
        assertEquals("15/1/" + NEXT_YEAR, text(out, R.id.date));
        enter(out, "Rice", "25");
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        enter(out, "Tea", "47");
        assertEquals("3", stockShown("Tea"));
        assertEquals("20", stockShown("Rice"));
        assertEquals("[Tea | 5 | 3 | ]", lowStock().toString());
    }

    /** I2, I3, I4: Tea (stock 10) plus 3.5 on 3 December and minus 2 on 8 December of last year: the movement report
     *  for 1 to 10 December lists each on its day, the stock in as +3.5. */
    @Test
    public void pastStockInAndOutListedOnTheirDays() {
        product("Tea", "P1", "10", "Kg", "10", "5");
        int year = NEXT_YEAR - 2;
        Fragment in = tile("Inventory", "Stock in");
        tap(in, R.id.calender_stock);
        pickDate(year, 12, 3);
        enter(in, "Tea", "3.5");
        Fragment out = tile("Inventory", "Stock out");
        tap(out, R.id.calender_stock);
        pickDate(year, 12, 8);
        enter(out, "Tea", "2");
        Fragment report = tile("Inventory", "Stock movement");
        pick(view(report, R.id.productSpinner_report), "Tea");
        pick(view(report, R.id.spinner_report_productStock), "Custom Date");
        tap(view(report, R.id.product_from_dateStock));
        pickDate(year, 12, 1);
        tap(view(report, R.id.product_to_DateStock));
        pickDate(year, 12, 10);
        tap(report, R.id.buttonShowStock);
        assertEquals("[08/12/" + year + " | 11.5 | -2 | Stock Out | #3 | , 03/12/" + year + " | 13.5 | +3.5 | Stock In | #2 | ]",
                rows(report, R.id.fs_recyclerView).toString());
    }

    /** I3, I4: Tea (stock 10) minus 2, minus 1 and minus 3 on one visit of the stock out screen, 8 December of last year:
     *  the movement report for that day lists just those three stock outs, and the stock shows 4. */
    @Test
    public void stockOutsOfOneVisitListedOnce() {
        product("Tea", "P1", "10", "Kg", "10", "5");
        int year = NEXT_YEAR - 2;
        Fragment out = tile("Inventory", "Stock out");
        for (String qty : new String[]{"2", "1", "3"}) {
            tap(out, R.id.calender_stock);
            pickDate(year, 12, 8);
            enter(out, "Tea", qty);
        }
        Fragment report = tile("Inventory", "Stock movement");
        pick(view(report, R.id.productSpinner_report), "Tea");
        pick(view(report, R.id.spinner_report_productStock), "Custom Date");
        tap(view(report, R.id.product_from_dateStock));
        pickDate(year, 12, 1);
        tap(view(report, R.id.product_to_DateStock));
        pickDate(year, 12, 10);
        tap(report, R.id.buttonShowStock);
        assertEquals("[08/12/" + year + " | 8 | -2 | Stock Out | #2 | , 08/12/" + year + " | 7 | -1 | Stock Out | #3 | , 08/12/" + year + " | 4 | -3 | Stock Out | #4 | ]",
                rows(report, R.id.fs_recyclerView).toString());
        assertEquals("4", stockShown("Tea"));
    }

    /** H4 + I1: the first dashboard's sample data (its offer's yes) brings the sample inventory's stock to the stock
     *  status screen: Ball Pen Blue 500, A4 Notebook 120, LED Bulb 9W 80. */
    @Test
    public void sampleDataFillsStock() {
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.yes));
        assertEquals("500", stockShown("Ball Pen Blue"));
        assertEquals("120", stockShown("A4 Notebook"));
        assertEquals("80", stockShown("LED Bulb 9W"));
    }
}
