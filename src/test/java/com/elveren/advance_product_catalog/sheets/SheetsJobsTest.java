package com.elveren.advance_product_catalog.sheets;

import static org.junit.Assert.assertEquals;

import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.elveren.advance_product_catalog.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** X3-X6, G7: exports to and imports from Google Sheets, through the app's own Sheets code and the stand-in. */
public class SheetsJobsTest extends SheetsTest {

    private void addProduct(String name, String code, String rate) {
        Fragment form = open("Add New Product", null);
        type(form, R.id.shortName, name);
        type(form, R.id.product_Code, code);
        type(form, R.id.rate_default, rate);
        tap(form, R.id.add_product_name);
    }

    private void addCustomer(String name, String city, String phone) {
        Fragment form = open("Add New Customer", null);
        type(form, R.id.party_name, name);
        type(form, R.id.city, city);
        type(form, R.id.contactNo, phone);
        CompoundButton auto = view(form, R.id.generate_customer_code);
        auto.setChecked(false);
        auto.setChecked(true);
        tap(form, R.id.add_party);
    }

    /** X4: the customer list's export, "to Drive", after the account choice writes the customers into a new spreadsheet. */
    @Test
    public void x4_exportCustomersToSheets() throws Exception {
        addCustomer("Ramesh Traders", "Pune", "9876543210");
        addCustomer("Asha Stores", "Nagpur", "9123456780");
        Fragment list = open("Customers List", null);
        tap(list, R.id.export_party);
        settleProbe();
        ((CompoundButton) ShadowDialog.getLatestDialog().findViewById(R.id.export_to_drive)).setChecked(true);
        idle();
        chooseAccount();
        assertEquals("[Customer Name|City|Contact No|Customer Code, Asha Stores|Nagpur|9123456780|Ash2, Ramesh Traders|Pune|9876543210|Ram1]",
                columns(exported("salesAssistCustomer"), 0, 1, 2, 3).toString());
    }

    /** X3: the product list's export, "to Drive", after the account choice writes the products into a new spreadsheet. */
    @Test
    public void x3_exportProductsToSheets() {
        addProduct("Blue Mug", "MUG-9", "12.5");
        addProduct("Red Cup", "CUP-2", "4");
        Fragment list = open("Products List", null);
        tap(list, R.id.export_product);
        ((CompoundButton) ShadowDialog.getLatestDialog().findViewById(R.id.export_to_drive)).setChecked(true);
        idle();
        chooseAccount();
        assertEquals("[Product Name|Product Code, Blue Mug|MUG-9, Red Cup|CUP-2]", columns(exported("salesAssistProduct"), 1, 7).toString());
    }
}
