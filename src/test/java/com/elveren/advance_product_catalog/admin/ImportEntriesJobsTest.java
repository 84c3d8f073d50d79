package com.elveren.advance_product_catalog.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.elveren.advance_product_catalog.PartiesTest;
import com.elveren.advance_product_catalog.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Import entries: products from a device CSV (X2), sample customers loaded and removed (H4, G8). X5 to a CSV: sheets/SheetsJobsTest. */
public class ImportEntriesJobsTest extends PartiesTest {

    private static final String HEADER = "Category Name,Product Name,Weight,sort Order,Status,Default Rate,Product Alias,Product Code,Volume,"
            + "Default_UOM,Other_UOM,Cost_Price,Special Price,Product Type,Tax Status,Tax Class,Barcode/QR-Code,Image Url";

    /** X2: the hub's "mobile:product" row, the picked CSV file → its rows in productList; a bad rate row is listed as failed, with its field and row. */
    @Test
    public void importProductsFromDeviceCsv() throws Exception {
        File csv = new File(main.getCacheDir(), "products.csv");
        Files.write(csv.toPath(), (HEADER + "\nMugs,Blue Mug,0.5,1,1,12.5,Mug,MUG-9,0,Kg,,8,11,simple,,,,\n"
                + "Mugs,Red Mug,0.5,1,1,abc,,MUG-8,0,Kg,,8,11,simple,,,,\n").getBytes());
        Fragment hub = openModule("Import/Export");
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
        assertEquals("Default Rate|" + main.getString(R.string.rate_valid) + " " + main.getString(R.string.in_row) + " 3",
                text(failed.getChildAt(0), R.id.product_name_failed) + "|" + text(failed.getChildAt(0), R.id.failed_entry));
    }

    /** H4 + G8: the first-run sample data brings in the sample customers; removing the customer samples takes them out. */
    @Test
    public void sampleCustomersLoadAndAreRemoved() {
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick(); // the first-run sample-data offer
        idle();
        assertEquals("[C001|Sharma Traders, C002|Patel Stores]", rows("SELECT code || '|' || party_name FROM partyName ORDER BY code").toString());
        tap(tapTile(main.getString(R.string.Settings)), R.id.ll_sample_data_setting);
        tap(shown(), R.id.delete_customer_sample_data);
        confirm();
        assertEquals(0, rows("SELECT party_name FROM partyName").size());
    }
}
