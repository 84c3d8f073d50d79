package com.elveren.advance_product_catalog.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.elveren.advance_product_catalog.PartiesTest;
import com.elveren.advance_product_catalog.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Import entries: products from a device CSV (X2), sample customers loaded and removed (H4, G8); orders with chosen columns to a CSV (X5). */
public class ImportEntriesJobsTest extends PartiesTest {

    private static final String HEADER = "Category Name,Product Name,Weight,sort Order,Status,Default Rate,Product Alias,Product Code,Volume,"
            + "Default_UOM,Other_UOM,Cost_Price,Special Price,Product Type,Tax Status,Tax Class,Barcode/QR-Code,Image Url";

    /** X2: the hub's "mobile:product" row, the picked CSV file → its rows in productList; a bad rate row is listed as failed. */
    @Test
    public void importProductsFromDeviceCsv() throws Exception {
        File csv = new File(main.getCacheDir(), "products.csv");
        Files.write(csv.toPath(), (HEADER + "\nMugs,Blue Mug,0.5,1,1,12.5,Mug,MUG-9,0,Kg,,8,11,simple,,,,\n"
                + "Mugs,Red Mug,0.5,1,1,abc,,MUG-8,0,Kg,,8,11,simple,,,,\n").getBytes());
        Fragment hub = open("Import/Export", null);
        android.view.ViewGroup menu = view(hub, R.id.menu_container);
        for (int i = 0; i < menu.getChildCount(); i++) if ("mobile:product".equals(menu.getChildAt(i).getTag())) menu.getChildAt(i).performClick();
        idle();
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(csv)));
        idle();
        assertEquals("[Blue Mug|MUG-9|Mugs|12.5|Mug]",
                rows("SELECT short_name || '|' || code || '|' || category_name || '|' || default_rate || '|' || product_alise FROM productList").toString());
        android.view.ViewGroup failed = view(main.getSupportFragmentManager().findFragmentByTag("Import entries"), R.id.llduplicate);
        assertEquals(1, failed.getChildCount());
    }

    /** H4 + G8: the first-run sample data brings in the sample customers; removing the customer samples takes them out. */
    @Test
    public void sampleCustomersLoadAndAreRemoved() {
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick(); // the first-run sample-data offer
        idle();
        assertEquals("[C001|Sharma Traders, C002|Patel Stores]", rows("SELECT code || '|' || party_name FROM partyName ORDER BY code").toString());
        Bundle mode = new Bundle();
        mode.putString("sample_data_config", "sample_data");
        tap(open("spreadsheet_sampledata_setting", mode), R.id.delete_customer_sample_data);
        confirm();
        assertEquals(0, rows("SELECT party_name FROM partyName").size());
    }

    /** X5: orders with the chosen columns (order id, customer name) out to a device CSV file, from the hub's row. */
    @Test
    public void exportOrdersWithChosenColumnsToDeviceCsv() throws Exception {
        android.content.ContentValues o = new android.content.ContentValues();
        o.put("date", new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date()));
        o.put("order_party_name", "Asha Traders"); o.put("code", "C1"); o.put("total_amount", 20.0); o.put("total_qty", 2.0);
        o.put("orderId_series", "SO"); o.put("orderId_no", 1); o.put("order_status", "Open"); o.put("currency_symbol", "Rs");
        android.content.ContentValues line = new android.content.ContentValues();
        line.put("order_id_series", "SO"); line.put("order_id", 1); line.put("item", "Tea"); line.put("qty", 2.0); line.put("amount", 20.0); line.put("rate", 10.0); line.put("code", "P1");
        android.database.sqlite.SQLiteDatabase db = new com.elveren.advance_product_catalog.Core.Util.LocalDataStore(main).getWritableDatabase();
        db.insert("orders", null, o);
        db.insert("order_item", null, line);
        Fragment hub = open("Import/Export", null);
        android.view.ViewGroup menu = view(hub, R.id.menu_container);
        for (int i = 0; i < menu.getChildCount(); i++) if ("screen:export_user_defined_order".equals(menu.getChildAt(i).getTag())) menu.getChildAt(i).performClick();
        idle();
        Fragment screen = main.getSupportFragmentManager().findFragmentByTag("export_user_defined_order");
        ((android.widget.CheckBox) view(screen, R.id.cbOrderIdNo)).setChecked(true);
        ((android.widget.CheckBox) view(screen, R.id.cbCustomerName)).setChecked(true);
        tap(screen, R.id.export_order);
        dialogWith(R.id.exportOrder_to_mobile).findViewById(R.id.exportOrder_to_mobile).performClick();
        idle();
        java.util.List<String> lines = com.elveren.advance_product_catalog.Core.Customer.CustomerTransferJobsTest.csv("Orders");
        assertEquals("[Order Id No,Customers, \"1\",\"Asha Traders\"]", lines.toString());
    }
}
