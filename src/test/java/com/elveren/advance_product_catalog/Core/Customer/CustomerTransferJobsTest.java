package com.elveren.advance_product_catalog.Core.Customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.elveren.advance_product_catalog.PartiesTest;
import com.elveren.advance_product_catalog.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Customers out to device CSV files (plain and store-import form), sample data removal. */
public class CustomerTransferJobsTest extends PartiesTest {

    @org.junit.Before
    public void offline() {
        shadowOf((android.net.ConnectivityManager) main.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** A customer made in the module's add form, with a billing address in the form's billing section. */
    private void addCustomer(String name, String city, String phone) {
        Fragment form = tile("Customers", "Add new customer");
        type(form, R.id.party_name, name);
        type(form, R.id.city, city);
        type(form, R.id.contactNo, phone);
        tap(form, R.id.generate_customer_code);
        tap(form, R.id.add_billing_address);
        type(form, R.id.billing_address, "12 MG Road");
        type(form, R.id.billing_city, city);
        tap(form, R.id.add_party);
    }

    /** Lines of the newest CSV under the shared storage whose name starts with prefix. */
    public static List<String> csv(String prefix) throws Exception {
        File newest = null;
        for (File f : (Iterable<File>) Files.walk(Environment.getExternalStorageDirectory().toPath()).map(java.nio.file.Path::toFile)::iterator)
            if (f.getName().startsWith(prefix) && f.getName().endsWith(".csv") && (newest == null || f.lastModified() >= newest.lastModified())) newest = f;
        assertNotNull("no " + prefix + "*.csv", newest);
        return Files.readAllLines(newest.toPath());
    }

    /** X4: the customer list's export, "to mobile", writes every customer into a CSV file. */
    @Test
    public void exportCustomersToDeviceCsv() throws Exception {
        addCustomer("Ramesh Traders", "Pune", "9876543210");
        Fragment list = tile("Customers", "All Customers");
        tap(list, R.id.export_party);
        ((CompoundButton) ShadowDialog.getLatestDialog().findViewById(R.id.export_to_mobile)).setChecked(true);
        idle();
        List<String> lines = csv("Customers2");
        assertEquals(2, lines.size());
        assertTrue(lines.get(1), lines.get(1).startsWith("\"Ramesh Traders\",\"Pune\",\"9876543210\",\"Ram1\",")
                && lines.get(1).contains(",\"12 MG Road\",\"Pune\",\"\",\"\",\"\",\"1\",\"0\",")); // billing address, billing yes / shipping no
    }

    /** W6: the menu's export for the web store writes the store's customer-import CSV. */
    @Test
    public void exportCustomersForWebStore() throws Exception {
        addCustomer("Ramesh Traders", "Pune", "9876543210");
        tile("Customers", "All Customers");
        menu(R.id.export_to_web);
        confirm();
        List<String> lines = csv("Customers_web");
        assertEquals(2, lines.size());
        assertEquals("\"\",\"\",\"Ramesh Traders\",\"9876543210\",\"12 MG Road\",\"Pune\",\"\",\"\",\"\"", lines.get(1));
    }

    /** G8: with the sample data loaded, removing the sample products keeps the user's own product. */
    @Test
    public void removeSampleProducts() {
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.yes)); // the first-run sample-data offer
        assertTrue(rows("SELECT id FROM productList").size() > 0);
        Fragment form = tile("Products", "Add product");
        type(form, R.id.shortName, "Blue Mug");
        type(form, R.id.product_Code, "MUG-9");
        type(form, R.id.rate_default, "12.5");
        tap(form, R.id.add_product_name);
        tap(drawerRow(R.string.Settings), R.id.ll_sample_data_setting);
        tap(shown(), R.id.delete_product_sample_data);
        confirm();
        assertEquals("[Blue Mug]", rows("SELECT short_name FROM productList").toString());
    }
}
