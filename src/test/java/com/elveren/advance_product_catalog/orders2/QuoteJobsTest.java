package com.elveren.advance_product_catalog.orders2;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

import app.catalog.model.Product;
import app.catalog.model.ProductInfo;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.MediaItem;
import org.junit.Test;
import sales.order.sheets.OrderSheetManager;

/**
 * Quotes (jobs.md §2.6 S17) from the Sales sub-dashboard's quote list. No form of the app saves a quote (the forms'
 * save dialogs and the quote list's add button make orders), so the quote is stored through the app's own quote store.
 */
public class QuoteJobsTest extends SalesFlow {

    private static CatalogNode line(String name, String code, double qty, double rate, String uom) {
        CatalogNode line = new CatalogNode();
        line.setLabel(name); line.setAlias(code); line.setScale(qty); line.setRatio(rate); line.setKeyword(String.valueOf(qty * rate));
        line.setWidth(0.01); line.setHeight(0.01); line.setName(uom);
        return line;
    }

    /** A quote for Sharma Traders (Delhi) dated 2026/06/17, to be delivered 2026/06/20, with the comment "Deliver by
     *  noon": 2 x Ball Pen Blue at 10 and 1 x A4 Notebook at 60 (total 80). */
    private Fragment quote() {
        MediaItem q = new MediaItem();
        q.setSlug("2026/06/17 10:00:00"); q.setSource("Sharma Traders"); q.setHost("Deliver by noon"); q.setRegion("0.3");
        q.setToken("80"); q.setTag("3"); q.setSubtitle("Rs"); q.setHeading("0.4"); q.setName("C001"); q.setKey("2026/06/20 00:00:00");
        q.setData("ravi@example.com"); q.setRef("9810000001"); q.setCategory("Delhi");
        ArrayList<CatalogNode> lines = new ArrayList<>();
        lines.add(line("Ball Pen Blue", "P001", 2, 10, "Nos"));
        lines.add(line("A4 Notebook", "P002", 1, 60, "Nos"));
        ProductInfo a = new ProductInfo();
        a.setBrand("12 Market Road"); a.setCategory("Delhi"); a.setImageUrl("Delhi"); a.setThumbUrl("110005");
        a.setPrice("India"); a.setUnit("billingShippingSame");
        ArrayList<ProductInfo> addresses = new ArrayList<>(); addresses.add(a);
        Product customer = new Product(); customer.setBrand("C001"); customer.setAttributes(addresses);
        assertTrue(new OrderSheetManager(main).insertWithItems(q, lines, customer) > 0);
        Fragment list = sales("Quote list");
        assertEquals(1, rows(list, R.id.quote_list));
        tap(row(list, R.id.quote_list, 0), R.id.rl_order_detail_view);
        return shown();
    }

    /** S17: the quote's row opens its detail: customer and city, date as dd/MM/yyyy, both lines; its call button calls
     *  the customer's number; delete empties the list. */
    @Test
    public void viewAndDeleteQuote() {
        Fragment detail = quote();
        assertEquals("Sharma Traders", text(detail, R.id.customer_name_text));
        assertEquals("Delhi", text(detail, R.id.sales_customer_city));
        assertEquals("17/06/2026", text(detail, R.id.order_date_text));
        assertEquals(2, rows(detail, R.id.order_item_view));
        assertEquals("A4 Notebook", text(row(detail, R.id.order_item_view, 1), R.id.item_name));
        org.robolectric.Shadows.shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        tap(detail, R.id.btn_Call2);
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9810000001", call.getDataString());
        tap(detail, R.id.ll_fab_2_delete);
        yes();
        assertEquals(0, rows(sales("Quote list"), R.id.quote_list));
    }

    /** S17: shared as text, PDF and Excel (each headed by the quote's number #1), the quote carries its customer and
     *  lines with their rates; the text its delivery date as dd/MM/yyyy. */
    @Test
    public void shareQuote() throws Exception {
        Fragment detail = quote();
        tap(detail, R.id.ll_fab_share);
        tap(dialog().getWindow().getDecorView(), R.id.share_as_text);
        String text = started().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("#1") && !text.contains("null") && text.contains("A4 Notebook")
                && text.contains(main.getString(R.string.grand_amount_share) + "Rs 80")
                && text.contains(main.getString(R.string.delivery_date_collon) + " 20/06/2026"));
        tap(detail, R.id.fab_quote); // the share closed the floating menu; its button opens it again
        for (int option : new int[]{R.id.share_as_pdf, R.id.share_as_excel}) {
            java.io.File f = share(detail, option);
            text = (option == R.id.share_as_excel ? xls(f) : pdf(f)).replaceAll("\\s+", " ");
            for (String shown : new String[]{"#1", "Sharma Traders", "Ball Pen Blue", "2 10.00 Nos 20.00", "A4 Notebook", "1 60.00 Nos 60.00", "80.00"})
                assertTrue(shown + " in " + text, text.contains(shown));
            assertFalse(text, text.contains("null"));
        }
    }

    /** S17: edit opens the standard form with the quote's two lines in the cart and its delivery date; in the cart the
     *  pen plus twice and minus once (3), Update, Yes: the list shows the one quote at Rs 90.00, its detail the total,
     *  3 pens, the customer, its city and the comment, its shared text the delivery date. */
    @Test
    public void editQuote() {
        tap(quote(), R.id.ll_fab_2_edit);
        assertEquals("Standard Order Form", shown().getTag());
        tap(shown(), R.id.btn_order_form_checkout);
        Fragment cart = shown();
        assertEquals(2, rows(cart, R.id.card_recycler_view));
        assertEquals("20/06/2026", text(cart, R.id.delivery_date));
        View pen = row(cart, R.id.card_recycler_view, 0);
        tap(pen, R.id.plus); tap(pen, R.id.plus); tap(pen, R.id.minus);
        tap(cart, R.id.ll_fab_save);
        yes();
        Fragment list = sales("Quote list");
        assertEquals(1, rows(list, R.id.quote_list));
        assertEquals("Rs 90.00", text(row(list, R.id.quote_list, 0), R.id.quote_tot_amt));
        tap(row(list, R.id.quote_list, 0), R.id.rl_order_detail_view);
        Fragment detail = shown();
        assertEquals("Rs 90.00", text(detail, R.id.order_item_rate));
        assertEquals("3", text(row(detail, R.id.order_item_view, 0), R.id.qty));
        assertEquals("Sharma Traders", text(detail, R.id.customer_name_text));
        assertEquals("Delhi", text(detail, R.id.sales_customer_city));
        assertEquals("Deliver by noon", text(detail, R.id.comment_order));
        tap(detail, R.id.ll_fab_share);
        tap(dialog().getWindow().getDecorView(), R.id.share_as_text);
        assertTrue(started().getStringExtra(Intent.EXTRA_TEXT).contains(main.getString(R.string.delivery_date_collon) + " 20/06/2026"));
    }
}
