package com.elveren.advance_product_catalog.orders2;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.AppTest;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.SalesOrderHistoryFragment;
import com.elveren.advance_product_catalog.Core.Util.LocalDataStore;
import com.elveren.advance_product_catalog.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Sales-order share paths left open by the first job tests: Excel/PDF from the save dialog (S6), order-history share (S18), stock deduction on save. */
public class SalesOrderShareJobsTest extends AppTest {

    private SQLiteDatabase db() {
        return new LocalDataStore(main).getWritableDatabase();
    }

    private void seed() {
        ContentValues c = new ContentValues();
        c.put("party_name", "Asha Traders"); c.put("code", "C1"); c.put("city", "Pune"); c.put("contact", "5550101");
        db().insert("partyName", null, c);
        ContentValues p = new ContentValues();
        p.put("short_name", "Tea"); p.put("code", "P1"); p.put("default_rate", 10.0); p.put("status", 1);
        p.put("category_name", "Drinks"); p.put("default_uom", "Kg"); p.put("weight", 1.0); p.put("volume", 1.0);
        db().insert("productList", null, p);
        ContentValues s = new ContentValues();
        s.put("product_code", "P1"); s.put("product_name", "Tea"); s.put("qty", 50.0); s.put("low_stock_qty", 1.0);
        db().insert("osc_inventory", null, s);
    }

    private double number(String sql, String... args) {
        try (Cursor c = db().rawQuery(sql, args)) {
            c.moveToFirst();
            return c.getDouble(0);
        }
    }

    private static View row(Fragment f, int list, int pos) {
        RecyclerView rv = view(f, list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The inventory form with Asha Traders chosen and 2 x Tea added by the plus button. */
    private Fragment inventoryForm() {
        Fragment form = open("Inventory Order Form", null);
        Spinner names = view(form, R.id.nameSpinner_sales);
        for (int i = 0; i < names.getCount(); i++) {
            Object o = names.getItemAtPosition(i);
            if (o instanceof app.catalog.model.Product && "Asha Traders".equals(((app.catalog.model.Product) o).getName())) names.setSelection(i);
        }
        idle();
        View r = row(form, R.id.sales_card_recycler_view, 0);
        r.findViewById(R.id.sales_plus).performClick();
        r.findViewById(R.id.sales_plus).performClick();
        idle();
        return form;
    }

    /** Save dialog option -> confirm: the order is stored and the file shared is returned. */
    private java.io.File saveAndShare(int option) {
        Fragment form = inventoryForm();
        view(form, R.id.ll_fab_save).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        idle();
        yes();
        assertEquals(1, number("SELECT count(*) FROM orders WHERE order_party_name=?", "Asha Traders"), 0);
        Intent share = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertNotNull(share);
        if (Intent.ACTION_CHOOSER.equals(share.getAction())) share = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        android.net.Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The app's FileProvider root "external_files" is external storage.
        java.io.File f = new java.io.File(android.os.Environment.getExternalStorageDirectory(), uri.getPath().substring("/external_files".length()));
        assertTrue(f.getName(), f.getName().endsWith("#1" + (option == R.id.save_share_excel ? ".xls" : ".pdf")));
        return f;
    }

    /** S6 (Excel): save & share as Excel writes the sheet with the order's line and shares it. */
    @Test
    public void saveAndShareExcel() throws Exception {
        seed();
        java.io.File f = saveAndShare(R.id.save_share_excel);
        try (org.apache.poi.hssf.usermodel.HSSFWorkbook book = new org.apache.poi.hssf.usermodel.HSSFWorkbook(new java.io.FileInputStream(f))) {
            String text = new org.apache.poi.hssf.extractor.ExcelExtractor(book).getText();
            assertTrue(text, text.contains("Tea") && text.contains("Asha Traders"));
        }
    }

    /** S6 (PDF): save & share as PDF writes the document with the order's line and shares it. */
    @Test
    public void saveAndSharePdf() throws Exception {
        seed();
        java.io.File f = saveAndShare(R.id.save_share_pdf);
        String text = com.itextpdf.text.pdf.parser.PdfTextExtractor.getTextFromPage(new com.itextpdf.text.pdf.PdfReader(f.getPath()), 1);
        assertTrue(text, text.contains("Tea") && text.contains("Asha Traders") && text.contains("2 10.00 Kg 20.00"));
    }

    /** A saved order of 2 x Tea at 10 for Asha Traders dated today, rows as the forms store them. */
    private void seedOrder() {
        seed();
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

    /** S18: order history, one order ticked: preview lists it under the firm name; share sends text headed by the firm name with the order's line. */
    @Test
    public void orderHistoryPreviewAndShare() {
        seedOrder();
        db().execSQL("UPDATE app_config_data SET config_value=? WHERE config_name=?", new Object[]{"Elveren Foods", "firm_name"});
        Fragment history = open("Order History", null);
        ((Spinner) view(history, R.id.spinner_customer_names)).setSelection(1);
        view(history, R.id.btn_search).performClick();
        idle();
        RecyclerView orders = SalesOrderHistoryFragment.customerOrderList.findViewById(R.id.orderlistView);
        orders.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        orders.layout(0, 0, 1080, 4000);
        orders.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.main_order_list_layout).performClick();
        SalesOrderHistoryFragment.customerOrderList.findViewById(R.id.preview_msg).performClick();
        idle();
        RecyclerView preview = ShadowDialog.getLatestDialog().findViewById(R.id.preview_message_dialog);
        assertEquals(1, preview.getAdapter().getItemCount());
        SalesOrderHistoryFragment.customerOrderList.findViewById(R.id.create).performClick();
        idle();
        Intent share = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        if (Intent.ACTION_CHOOSER.equals(share.getAction())) share = share.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Elveren Foods\n") && text.contains("#SO7") && text.contains("Tea"));
    }

    /** Stock on order save: with stock managed and deducted on order, saving 2 x Tea from stock 50 leaves 48 and logs a "Stock Out" movement of -2. */
    @Test
    public void saveDeductsStock() {
        seed();
        for (String key : new String[]{"manage_inventory", "catalog_inventory", "deduct_stock_order_create"})
            db().execSQL("INSERT OR REPLACE INTO app_config_data(config_name, config_value) VALUES(?, '1')", new Object[]{key});
        Fragment form = inventoryForm();
        view(form, R.id.ll_fab_save_only).performClick();
        idle();
        yes();
        assertEquals(48, number("SELECT qty FROM osc_inventory WHERE product_code=? AND product_name=?", "P1", "Tea"), 0);
        assertEquals(1, number("SELECT count(*) FROM osc_inventory"), 0);
        assertEquals(1, number("SELECT count(*) FROM osc_stock_movement WHERE product_code=? AND product_name=? AND movement=? AND CAST(qty AS REAL)=48 AND transaction_type=?",
                "P1", "Tea", "-2.0", "Stock Out"), 0);
    }
}
