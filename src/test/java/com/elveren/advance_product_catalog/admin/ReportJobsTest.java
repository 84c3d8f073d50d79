package com.elveren.advance_product_catalog.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.R;

import org.junit.Test;

/** Report jobs: low-inventory report R5, whose printing is gated by printSubscription. */
public class ReportJobsTest extends AdminTest {

    @Test
    public void r5_lowStockReport_listsShortItemsAndPrintNeedsSubscription() {
        db().execSQL("INSERT INTO osc_inventory(product_code, product_name, qty, low_stock_qty) VALUES(?,?,?,?)", new Object[]{"P1", "Pen", 1, 5});
        db().execSQL("INSERT INTO osc_inventory(product_code, product_name, qty, low_stock_qty) VALUES(?,?,?,?)", new Object[]{"P2", "Ink", 9, 5});
        Fragment screen = open("Low Inventory Report", null);
        assertEquals(1, ((RecyclerView) view(screen, R.id.low_stock_list_view)).getAdapter().getItemCount());
        view(screen, R.id.print_icon_image).performClick();
        idle();
        Dialog d = dialog();
        assertTrue(d.isShowing());
        assertTrue(((TextView) d.findViewById(R.id.tv_text)).getText().toString().startsWith(main.getString(R.string.no_print_subscirption)));
    }
}
