package com.elveren.advance_product_catalog.orders2;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.AppTest;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.SalesOrderHistoryFragment;
import com.elveren.advance_product_catalog.Core.Util.LocalDataStore;
import com.elveren.advance_product_catalog.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Order history, sales history and daily report jobs (jobs.md §2.6 S18-S21). */
public class SalesHistoryJobsTest extends AppTest {

    private SQLiteDatabase db() {
        return new LocalDataStore(main).getWritableDatabase();
    }

    /** A customer, a product and one saved order of 2 Kg of Tea at 10 dated today, rows as the forms store them. */
    private void seedOrder() {
        ContentValues c = new ContentValues();
        c.put("party_name", "Asha Traders"); c.put("code", "C1"); c.put("city", "Pune"); c.put("contact", "5550101");
        db().insert("partyName", null, c);
        ContentValues p = new ContentValues();
        p.put("short_name", "Tea"); p.put("code", "P1"); p.put("default_rate", 10.0); p.put("status", 1);
        p.put("category_name", "Drinks"); p.put("default_uom", "Kg");
        db().insert("productList", null, p);
        String today = new java.text.SimpleDateFormat("yyyy/MM/dd").format(new java.util.Date());
        ContentValues o = new ContentValues();
        o.put("date", today + " 10:00:00"); o.put("order_party_name", "Asha Traders"); o.put("code", "C1");
        o.put("total_amount", 20.0); o.put("total_qty", 2.0); o.put("orderId_series", "SO"); o.put("orderId_no", 7);
        o.put("order_status", "Open"); o.put("currency_symbol", "Rs");
        db().insert("orders", null, o);
        ContentValues i = new ContentValues();
        i.put("order_id", 7); i.put("order_id_series", "SO"); i.put("item", "Tea"); i.put("code", "P1");
        i.put("qty", 2.0); i.put("rate", 10.0); i.put("amount", 20.0); i.put("uom", "Kg");
        db().insert("order_item", null, i);
    }

    /** S20: the inventory form's history button opens the customer's past sales (keyed by party name). */
    @Test
    public void customerSalesHistory() {
        seedOrder();
        Bundle b = new Bundle();
        b.putString("party_name", "Asha Traders");
        Fragment history = open("Sales Order customer History", b);
        RecyclerView rv = view(history, R.id.rv_customer_sales_history);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, view(history, R.id.tv_no_customer_history).getVisibility());
    }

    /** S21: one product's sales history for the chosen product. */
    @Test
    public void productSalesHistory() {
        seedOrder();
        Bundle b = new Bundle();
        b.putString("product_name", "Tea"); b.putString("party_name", "Asha Traders");
        Fragment history = open("Sales Order Product History", b);
        view(history, R.id.buttonShow).performClick();
        idle();
        RecyclerView rv = view(history, R.id.product_name_list);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, view(history, R.id.tv_no_history).getVisibility());
    }

    /** S18: order history for the customer, today, lists the order. */
    @Test
    public void orderHistoryByCustomerAndPeriod() {
        seedOrder();
        Fragment history = open("Order History", null);
        Spinner customers = view(history, R.id.spinner_customer_names);
        customers.setSelection(1);
        view(history, R.id.btn_search).performClick();
        idle();
        RecyclerView rv = SalesOrderHistoryFragment.customerOrderList.findViewById(R.id.orderlistView);
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    /** S19: the daily sales report export is refused without the DailySalesReport purchase. */
    @Test
    public void dailyReportExportNeedsSubscription() {
        seedOrder();
        Fragment history = open("Order History", null);
        ((Spinner) view(history, R.id.spinner_customer_names)).setSelection(1);
        view(history, R.id.btn_export_report).performClick();
        idle();
        android.app.Dialog refusal = ShadowDialog.getLatestDialog();
        assertTrue(refusal.isShowing());
        assertTrue(((android.widget.TextView) refusal.findViewById(R.id.tv_text)).getText().toString()
                .startsWith(main.getString(R.string.no_dsr_subscirption)));
    }

    private void addOrder(int no, String party, String item) {
        ContentValues o = new ContentValues();
        o.put("date", "2026/12/01 10:00:00"); o.put("order_party_name", party); o.put("total_amount", 5.0);
        o.put("total_qty", 1.0); o.put("orderId_series", "SO"); o.put("orderId_no", no); o.put("currency_symbol", "Rs");
        db().insert("orders", null, o);
        ContentValues i = new ContentValues();
        i.put("order_id", no); i.put("order_id_series", "SO"); i.put("item", item); i.put("qty", 1.0); i.put("rate", 5.0); i.put("uom", "Kg");
        db().insert("order_item", null, i);
    }

    /** Histories keep to their customer and product: one group per order of the customer, only the chosen product's lines. */
    @Test
    public void historiesFilterByCustomerAndProduct() {
        seedOrder();
        addOrder(8, "Asha Traders", "Coffee");
        addOrder(9, "Bina Stores", "Tea");
        Bundle b = new Bundle();
        b.putString("party_name", "Asha Traders");
        Fragment customer = open("Sales Order customer History", b);
        assertEquals(2, ((RecyclerView) view(customer, R.id.rv_customer_sales_history)).getAdapter().getItemCount());
        b.putString("product_name", "Tea");
        Fragment product = open("Sales Order Product History", b);
        view(product, R.id.buttonShow).performClick();
        assertEquals(1, ((RecyclerView) view(product, R.id.product_name_list)).getAdapter().getItemCount());
    }
}
