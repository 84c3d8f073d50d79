package com.elveren.advance_product_catalog.orders2;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.AppTest;
import com.elveren.advance_product_catalog.Core.Util.LocalDataStore;
import com.elveren.advance_product_catalog.R;

import org.junit.Test;

/** Sales-order jobs (jobs.md §2.6) driven through the order screens. */
public class OrderJobsTest extends AppTest {

    private SQLiteDatabase db() {
        return new LocalDataStore(main).getWritableDatabase();
    }

    /** A customer and a stocked product, as the customer and product forms store them. */
    private void seed() {
        ContentValues c = new ContentValues();
        c.put("party_name", "Asha Traders"); c.put("code", "C1"); c.put("city", "Pune"); c.put("contact", "5550101");
        db().insert("partyName", null, c);
        ContentValues a = new ContentValues();
        a.put("code", "C1"); a.put("address", "12 Main Road"); a.put("city", "Pune"); a.put("state", "MH"); a.put("zip_code", "411001");
        a.put("country", "India"); a.put("type", "billingShippingSame"); a.put("default_address", 1);
        db().insert("osc_customer_address", null, a);
        ContentValues p = new ContentValues();
        p.put("short_name", "Tea"); p.put("code", "P1"); p.put("default_rate", 10.0); p.put("status", 1);
        p.put("category_name", "Drinks"); p.put("default_uom", "Kg"); p.put("weight", 1.0); p.put("volume", 1.0);
        db().insert("productList", null, p);
        ContentValues s = new ContentValues();
        s.put("product_code", "P1"); s.put("product_name", "Tea"); s.put("qty", 50.0); s.put("low_stock_qty", 1.0);
        db().insert("osc_inventory", null, s);
    }

    /** S10: the sales order list shows each stored order. */
    @Test
    public void listSalesOrders() {
        seed();
        ContentValues o = new ContentValues();
        o.put("date", "2026/12/18 10:00:00"); o.put("order_party_name", "Asha Traders"); o.put("code", "C1");
        o.put("total_amount", 20.0); o.put("total_qty", 2.0); o.put("orderId_series", "SO"); o.put("orderId_no", 7);
        o.put("order_status", "Open"); o.put("currency_symbol", "Rs");
        db().insert("orders", null, o);
        ContentValues a = new ContentValues();
        a.put("order_id", 7); a.put("order_id_address_series", "SO"); a.put("code", "C1"); a.put("address", "12 Main Road");
        a.put("city", "Pune"); a.put("state", "MH"); a.put("zip_code", "411001"); a.put("country", "India"); a.put("type", "billingShippingSame");
        db().insert("osc_order_address_details", null, a);
        Fragment list = open("Sales Order List", null);
        RecyclerView rv = view(list, R.id.sales_order_list);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, view(list, R.id.tv_no_sales_order).getVisibility());
    }
}
