package com.elveren.advance_product_catalog.orders2;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.SalesOrderHistoryFragment;
import com.elveren.advance_product_catalog.R;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

/** Order history, daily report, customer and product sales history (jobs.md §2.6 S18-S21), on an order made on the
 *  inventory form (Patel Stores: 2 x Ball Pen Blue, 1 x LED Bulb 9W, today). */
public class SalesHistoryJobsTest extends SalesFlow {

    private final String today = new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date());

    /** The saved order's history: History tile, Order history tile, Patel Stores (Sharma Traders first, by mistake). */
    private Fragment history() {
        tap(inventoryForm(), R.id.ll_fab_save_only);
        yes();
        Fragment history = sales("History", "Order history");
        pick(view(history, R.id.spinner_customer_names), "Sharma Traders");
        pick(view(history, R.id.spinner_customer_names), "Patel Stores");
        return history;
    }

    /** S18: the customer's orders of the period; the order ticked, preview lists it as Order ID#1 with its total (140.00,
     *  no tax) and share sends its lines and its grand amount. */
    @Test
    public void orderHistoryPreviewAndShare() {
        tap(history(), R.id.btn_search);
        RecyclerView orders = SalesOrderHistoryFragment.customerOrderList.findViewById(R.id.orderlistView);
        orders.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        orders.layout(0, 0, 1080, 4000);
        assertEquals(1, orders.getAdapter().getItemCount());
        tap(orders.findViewHolderForAdapterPosition(0).itemView, R.id.main_order_list_layout);
        tap(SalesOrderHistoryFragment.customerOrderList, R.id.preview_msg);
        RecyclerView preview = (RecyclerView) dialog().findViewById(R.id.preview_message_dialog);
        assertEquals(1, preview.getAdapter().getItemCount());
        preview.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        preview.layout(0, 0, 1080, 4000);
        View order = preview.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(main.getString(R.string.total_amount_no_space), text(order, R.id.amount_lable));
        assertEquals("\u20b9 140.00", text(order, R.id.total_amount_value));
        assertEquals("Order ID#1", text(order, R.id.order_id_no));
        tap(SalesOrderHistoryFragment.customerOrderList, R.id.create);
        String text = started().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Order ID#1") && text.contains("Ball Pen Blue") && text.contains("LED Bulb 9W")
                && text.contains(main.getString(R.string.grand_amount_share) + "\u20b9140.00"));
    }

    /** S19: the daily sales report is refused without the DailySalesReport purchase; bought (test code), the export
     *  writes a CSV with the customer's quantities per product and day. */
    @Test
    public void dailyReport() throws Exception {
        Fragment history = history();
        tap(history, R.id.btn_export_report);
        assertTrue(((android.widget.TextView) dialog().findViewById(R.id.tv_text)).getText().toString()
                .startsWith(main.getString(R.string.no_dsr_subscirption)));
        paid("DailySalesReport");
        tap(history, R.id.btn_export_report);
        Path csv;
        try (java.util.stream.Stream<Path> files = Files.walk(android.os.Environment.getExternalStorageDirectory().toPath())) {
            csv = files.filter(p -> p.getFileName().toString().startsWith("DailySalesReport")).findFirst().orElseThrow(AssertionError::new);
        }
        String text = new String(Files.readAllBytes(csv));
        assertTrue(text, text.contains("\"Ball Pen Blue\",\"2\"") && text.contains("\"LED Bulb 9W\",\"1\"") && text.contains("\"Total Qty\",\"3\""));
    }

    /** S20: the inventory form's history button shows the chosen customer's past order; its row tapped shows the
     *  order's two lines, tapped again hides them. */
    @Test
    public void customerSalesHistory() {
        tap(inventoryForm(), R.id.ll_fab_save_only);
        yes();
        Fragment form = sales("Sales order form", "Inventory order form");
        pick(view(form, R.id.nameSpinner_sales), "Patel Stores");
        tap(form, R.id.iv_order_history);
        assertEquals("Sales Order customer History", shown().getTag());
        assertEquals(1, rows(shown(), R.id.rv_customer_sales_history));
        View order = row(shown(), R.id.rv_customer_sales_history, 0);
        tap(order, R.id.ll_customer_sales_history);
        android.widget.LinearLayout lines = order.findViewById(R.id.ll_order_detail_history);
        assertTrue(lines.isShown());
        assertEquals(2, lines.getChildCount());
        assertEquals("Ball Pen Blue", text(lines.getChildAt(0), R.id.tv_product_value));
        tap(order, R.id.ll_customer_sales_history);
        assertFalse(lines.isShown());
    }

    /** S20 for a customer whose name has an apostrophe (Patel Stores renamed D'Souza Stores in its form): the history
     *  button shows the customer's order. */
    @Test
    public void customerSalesHistoryOfANameWithAnApostrophe() {
        Fragment customer = editCustomer("Patel Stores");
        type(customer.requireView(), R.id.party_name, "D'Souza Stores");
        tap(customer, R.id.add_party);
        Fragment form = sales("Sales order form", "Inventory order form");
        pick(view(form, R.id.nameSpinner_sales), "D'Souza Stores");
        tap(line(form, "Ball Pen Blue"), R.id.sales_plus);
        tap(form, R.id.ll_fab_save_only);
        yes();
        form = sales("Sales order form", "Inventory order form");
        pick(view(form, R.id.nameSpinner_sales), "D'Souza Stores");
        tap(form, R.id.iv_order_history);
        assertEquals(1, rows(shown(), R.id.rv_customer_sales_history));
    }

    /** S21 (no button opens it; reached by its route): one product's sales to the customer, dated as dd/MM/yyyy. */
    @Test
    public void productSalesHistory() {
        tap(inventoryForm(), R.id.ll_fab_save_only);
        yes();
        Bundle b = new Bundle();
        b.putString("product_name", "LED Bulb 9W"); b.putString("party_name", "Patel Stores");
        Fragment history = open("Sales Order Product History", b);
        tap(history, R.id.buttonShow);
        assertEquals(1, rows(history, R.id.product_name_list));
        assertEquals(today, text(row(history, R.id.product_name_list, 0), R.id.tv_value_date));
    }
}
