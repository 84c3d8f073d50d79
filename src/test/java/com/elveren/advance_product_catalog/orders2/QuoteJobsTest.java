package com.elveren.advance_product_catalog.orders2;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.AppTest;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

import app.catalog.model.Product;
import app.catalog.model.ProductInfo;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.MediaItem;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import app.order.db.OrderDatabase;
import sales.order.sheets.OrderSheetManager;

/** Quote jobs (jobs.md §2.6 S17) driven through the quote list and quote detail screens. */
public class QuoteJobsTest extends AppTest {

    /** A quote for one customer with one line, stored through the app's own quote helper. */
    private void seedQuote() {
        MediaItem q = new MediaItem();
        q.setSlug("2026/12/18 10:00:00"); q.setSource("Asha Traders"); q.setHost("call first"); q.setRegion("2.0");
        q.setToken("20.0"); q.setTag("2.0"); q.setSubtitle("Rs"); q.setHeading("2.0"); q.setName("C1");
        q.setKey("2026/12/20"); q.setData("asha@example.com"); q.setRef("5550101");
        CatalogNode line = new CatalogNode();
        line.setLabel("Tea"); line.setRatio(10.0); line.setScale(2.0); line.setKeyword("20.0");
        line.setWidth(1.0); line.setAlias("P1"); line.setHeight(1.0); line.setName("Kg");
        ArrayList<CatalogNode> lines = new ArrayList<>(); lines.add(line);
        ProductInfo a = new ProductInfo();
        a.setBrand("12 Main Road"); a.setCategory("Pune"); a.setImageUrl("MH"); a.setThumbUrl("411001");
        a.setPrice("India"); a.setUnit("billingShippingSame");
        ArrayList<ProductInfo> addresses = new ArrayList<>(); addresses.add(a);
        Product customer = new Product(); customer.setBrand("C1"); customer.setAttributes(addresses);
        assertTrue(new OrderSheetManager(main).insertWithItems(q, lines, customer) > 0);
    }

    /** S17: the quote list shows a stored quote; its row opens the quote detail with its line; delete removes
     *  the quote and its lines. */
    @Test
    public void listAndViewQuote() {
        seedQuote();
        Fragment list = open("quote_list", null);
        RecyclerView rv = view(list, R.id.quote_list);
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000);
        assertEquals(1, rv.getAdapter().getItemCount());
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_order_detail_view).performClick();
        idle();
        Fragment detail = main.getSupportFragmentManager().findFragmentByTag("quote_detail");
        assertNotNull(detail);
        assertEquals("Asha Traders", ((TextView) view(detail, R.id.customer_name_text)).getText().toString());
        RecyclerView lines = view(detail, R.id.order_item_view);
        lines.measure(0, 0); lines.layout(0, 0, 1000, 2000);
        assertEquals(1, lines.getChildCount());
        assertEquals("Tea", ((TextView) lines.getChildAt(0).findViewById(R.id.item_name)).getText().toString());
        view(detail, R.id.ll_fab_2_delete).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, new OrderSheetManager(main).getSalesOrders().size());
        assertEquals(0, new OrderDatabase(main).getQuoteItems(1).size());
    }
}
