/*
 * Adds one product through the Add New Product form, then exports the product list with the "to
 * mobile" option. It checks that the device CSV holds a header line and that product's row. Before
 * each test the phone reports no active network, so the export runs with the device offline.
 */
package com.elveren.advance_product_catalog.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.elveren.advance_product_catalog.PartiesTest;
import com.elveren.advance_product_catalog.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Products out to a device CSV file. */
public class DeviceCsvJobsTest extends PartiesTest {

    /**
     * Runs before each test. With the active network info set to null, code that asks the
     * ConnectivityManager finds no connection.
     */
    @org.junit.Before
    public void offline() {
        shadowOf((android.net.ConnectivityManager) main.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Types the name, code and rate into the Add New Product form and taps its add button, so each
     * call stores one product.
     */
    private void addProduct(String name, String code, String rate) {
        Fragment form = open("Add New Product", null);
        type(form, R.id.shortName, name);
        type(form, R.id.product_Code, code);
        type(form, R.id.rate_default, rate);
        tap(form, R.id.add_product_name);
    }

    /** X3: the product list's export, "to mobile", writes the products into a CSV file. */
    @Test
    public void exportProductsToDeviceCsv() throws Exception {
        addProduct("Blue Mug", "MUG-9", "12.5");
        openModule("Products");
        Fragment list = tapTile("Product List");
        tap(list, R.id.export_product);
        ((CompoundButton) ShadowDialog.getLatestDialog().findViewById(R.id.export_to_mobile)).setChecked(true);
        // The export starts when the option is checked, so its queued work must run before the
        // file is read.
        idle();
        List<String> lines = com.elveren.advance_product_catalog.Core.Customer.CustomerTransferJobsTest.csv("Products");
        // There are two lines: the header, then the single product added above, e.g. "Blue Mug",
        // "MUG-9" and "12.5" all on the second line.
        assertEquals(2, lines.size());
        assertTrue(lines.get(1), lines.get(1).contains("Blue Mug") && lines.get(1).contains("MUG-9") && lines.get(1).contains("12.5"));
    }
}
