package com.elveren.advance_product_catalog.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.Core.UserManagement.ConnectedPhone;
import com.elveren.advance_product_catalog.R;

import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Cleanup job Z1: delete all orders of a chosen month, as a user runs it. */
public class CleanOutJobsTest extends AdminTest {

    @Rule
    public final ConnectedPhone online = new ConnectedPhone();

    private static View row(RecyclerView list, int pos) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Sample data loaded from the first-run offer; Sales › Sales order form › Standard order form: 2 of the first
     *  product, checkout, the first sample customer picked, saved. */
    private void placeOrder() {
        tap(dialog().findViewById(R.id.yes));
        openModule("Sales");
        tapTile(main.getString(R.string.sales_order_form));
        Fragment form = tapTile(main.getString(R.string.standard_order_form));
        View line = row(view(form, R.id.rv_order_form_products), 0);
        tap(line.findViewById(R.id.plus));
        tap(line.findViewById(R.id.plus));
        tap(view(form, R.id.btn_order_form_checkout));
        Fragment cart = shown();
        Spinner customers = view(cart, R.id.nameSpinner);
        for (int i = 0; i < customers.getCount(); i++) {
            Object item = customers.getItemAtPosition(i);
            if (item instanceof app.catalog.model.Product && "Sharma Traders".equals(((app.catalog.model.Product) item).getName())) customers.setSelection(i);
        }
        idle();
        tap(view(cart, R.id.ll_fab_save));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Drawer › Home row: the dashboard. */
    private void home() {
        openDrawer();
        android.view.ViewGroup rows = main.findViewById(R.id.main_container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.category_name);
            if (name != null && main.getString(R.string.dashboard).contentEquals(name.getText())) {
                tap(rows.getChildAt(i).findViewById(R.id.main_layout));
                slideDrawer();  // the row's tap closes the drawer
            }
        }
    }

    // Z1: Utilities › Clean out lists the months of this year; this month's delete asks first (closing keeps the
    // orders) and then removes the month's orders with their lines and per-item charge rows.
    @Test
    public void cleanOutMonthDeletesItsOrders() {
        placeOrder();
        assertEquals(1, count("orders"));
        // The per-item charge rows an order import writes for the order; no screen of this build writes them.
        db().execSQL("INSERT INTO osc_order_total_item_detail(key, orderId_series, orderId_no) SELECT 'TAX:GST', orderId_series, orderId_no FROM orders");
        home();
        tapTile("Utilities");
        RecyclerView months = view(tapTile(main.getString(R.string.clean_out)), R.id.month_name_list);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        assertEquals(month + 1, months.getAdapter().getItemCount());
        tap(row(months, month).findViewById(R.id.delete_month_order));
        Dialog confirm = dialog();
        assertEquals(main.getString(R.string.delete_message_co) + " (1) " + main.getString(R.string.delete_oc_permenantly),
                ((TextView) confirm.findViewById(R.id.tv_main_message)).getText().toString());
        tap(confirm.findViewById(R.id.img_close_order));
        assertEquals(1, count("orders"));
        tap(row(months, month).findViewById(R.id.delete_month_order));
        tap(dialog().findViewById(R.id.btn_Delete));
        assertEquals(0, count("orders"));
        assertEquals(0, count("order_item"));
        assertEquals(0, count("osc_order_total_item_detail"));
        assertTrue(main.getString(R.string.orders_deleted_monthly).contentEquals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }
}
