/*
 * Drives the Import/Export hub's device imports. Each test writes a CSV into the app's cache
 * directory and taps the hub row whose tag names the import kind. It then answers the started
 * ACTION_GET_CONTENT picker with that file's Uri, as if the user had chosen it. Results are read
 * from the database, from the failed-rows list on the "Import entries" fragment, or from the
 * screen that lists the imported items. One test instead loads the first-run sample customers and
 * removes them from Settings.
 */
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

/** Import entries: products, stock and customers from a device CSV (X2), sample customers loaded and removed (H4, G8). X5 to a CSV: sheets/SheetsJobsTest. */
public class ImportEntriesJobsTest extends PartiesTest {

    /**
     * Header of the product CSV, 18 columns. In the rows below, Default Rate is the 6th field,
     * Product Code the 8th, Tax Status and Tax Class the 15th and 16th, and Barcode/QR-Code the
     * 17th.
     */
    private static final String HEADER = "Category Name,Product Name,Weight,sort Order,Status,Default Rate,Product Alias,Product Code,Volume,"
            + "Default_UOM,Other_UOM,Cost_Price,Special Price,Product Type,Tax Status,Tax Class,Barcode/QR-Code,Image Url";

    /** X2: the hub's "mobile:product" row, the picked CSV file → its rows in productList; a bad rate row is listed as failed, with its field and row. */
    @Test
    public void importProductsFromDeviceCsv() throws Exception {
        File csv = new File(main.getCacheDir(), "products.csv");
        // Row numbers in failure messages count the header as row 1. So Blue Mug is row 2, and Red
        // Mug, with the rate "abc", is row 3.
        Files.write(csv.toPath(), (HEADER + "\nMugs,Blue Mug,0.5,1,1,12.5,Mug,MUG-9,0,Kg,,8,11,simple,,,,\n"
                + "Mugs,Red Mug,0.5,1,1,abc,,MUG-8,0,Kg,,8,11,simple,,,,\n").getBytes());
        Fragment hub = openModule("Import/Export");
        android.view.ViewGroup menu = view(hub, R.id.menu_container);
        // Hub rows are found by tag, not by their text. Every child tagged "mobile:product" is
        // tapped.
        for (int i = 0; i < menu.getChildCount(); i++) if ("mobile:product".equals(menu.getChildAt(i).getTag())) tap(menu.getChildAt(i));
        idle();
        // The tap starts the file picker. Handing back RESULT_OK with the CSV's Uri is what drives
        // the import.
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(csv)));
        idle();
        // Only Blue Mug is stored. Its alias "Mug" lands in the product_alise column, and the Red
        // Mug row with the bad rate adds nothing.
        assertEquals("[Blue Mug|MUG-9|Mugs|12.5|Mug]",
                rows("SELECT short_name || '|' || code || '|' || category_name || '|' || default_rate || '|' || product_alise FROM productList").toString());
        // Each failed row is a child view of llduplicate on the fragment tagged "Import entries".
        // It holds the field name and a message ending in the row number.
        android.view.ViewGroup failed = view(main.getSupportFragmentManager().findFragmentByTag("Import entries"), R.id.llduplicate);
        assertEquals(1, failed.getChildCount());
        assertEquals("Default Rate|" + main.getString(R.string.rate_valid) + " " + main.getString(R.string.in_row) + " 3",
                text(failed.getChildAt(0), R.id.product_name_failed) + "|" + text(failed.getChildAt(0), R.id.failed_entry));
    }

    /** X2: the hub's "mobile:inventory_product" row, a stock CSV with a non-numeric stock → the good rows' stock once, as in the file; the bad row listed as failed. */
    @Test
    public void importInventoryFromDeviceCsv() throws Exception {
        // These flags are static, so a value left by an earlier test in the same JVM would carry
        // over to the stock list opened below.
        app.telvilin.StockFragment.sortApplied = app.telvilin.StockFragment.filterApplied = false; // the stock screen's state in a new process
        // Adds Tea (P1) and Rice (P2) at rate 10, the products the stock CSV names.
        for (String[] p : new String[][]{{"Tea", "P1"}, {"Rice", "P2"}}) {
            Fragment form = tile("Products", "Add product");
            type(form, R.id.shortName, p[0]);
            type(form, R.id.product_Code, p[1]);
            type(form, R.id.rate_default, "10");
            tap(form, R.id.add_product_name);
        }
        File csv = new File(main.getCacheDir(), "stock.csv");
        // Tea's row 2 gives 7. Rice's row 3 has "abc" and fails, while its row 4 gives 12. So Rice
        // should show 12, not a sum or the failed value.
        Files.write(csv.toPath(), "Product Name,Product Code,Stock,Low Stock\nTea,P1,7,2\nRice,P2,abc,3\nRice,P2,12,3\n".getBytes());
        android.view.ViewGroup menu = view(module("Import/Export"), R.id.menu_container);
        for (int i = 0; i < menu.getChildCount(); i++) if ("mobile:inventory_product".equals(menu.getChildAt(i).getTag())) tap(menu.getChildAt(i));
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(csv)));
        idle();
        android.view.ViewGroup failed = view(main.getSupportFragmentManager().findFragmentByTag("Import entries"), R.id.llduplicate);
        assertEquals(1, failed.getChildCount());
        // The failure names the field "Qty" even though the column header is "Stock".
        assertEquals("Qty|" + main.getString(R.string.stock_valid) + " " + main.getString(R.string.in_row) + " 3",
                text(failed.getChildAt(0), R.id.product_name_failed) + "|" + text(failed.getChildAt(0), R.id.failed_entry));
        // Finds each product's row by the name shown in product_name_stock, then reads its
        // stock_qty.
        androidx.recyclerview.widget.RecyclerView stock = view(tile("Inventory", "Stock status"), R.id.stock_list_view);
        assertEquals("7", text(row(stock, R.id.product_name_stock, "Tea"), R.id.stock_qty));
        assertEquals("12", text(row(stock, R.id.product_name_stock, "Rice"), R.id.stock_qty));
    }

    /** X2 after U3's sort: the hub's "mobile:party" row, a customer CSV → its customers in the list opened from the tile. */
    @Test
    public void importCustomersFromDeviceCsvAfterSort() throws Exception {
        // One customer is added by hand and All Customers is sorted descending before the import,
        // so the import runs after a sort has been applied.
        Fragment form = tile("Customers", "Add new customer");
        type(form, R.id.party_name, "Mohan Stores");
        type(form, R.id.city, "Nashik");
        tap(form, R.id.generate_customer_code);
        tap(form, R.id.add_party);
        tap(tile("Customers", "All Customers"), R.id.ll_sortBy);
        tap(dialogWith(R.id.tv_descending).findViewById(R.id.tv_descending));
        File csv = new File(main.getCacheDir(), "customers.csv");
        // The customer CSV has 21 columns. Its rows fill only name, city, contact number and
        // customer code.
        Files.write(csv.toPath(), ("Customer Name,City,Contact No,Customer Code,Contact Name,Email id,Alternative Contact No,Job Title,Zip Code,Description,"
                + "Billing/Shipping Address,Billing/Shipping City,Billing/Shipping State,Billing/Shipping ZipCode,Billing/Shipping Country,"
                + "Is Billing Address,Is Shipping Address,Locality,Customer Group,Address,State\n"
                + "Asha Stores,Nagpur,9123456780,ASH-1,,,,,,,,,,,,,,,,,\nRamesh Traders,Pune,9876543210,RAM-1,,,,,,,,,,,,,,,,,\n").getBytes());
        android.view.ViewGroup menu = view(module("Import/Export"), R.id.menu_container);
        for (int i = 0; i < menu.getChildCount(); i++) if ("mobile:party".equals(menu.getChildAt(i).getTag())) tap(menu.getChildAt(i));
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(csv)));
        idle();
        androidx.recyclerview.widget.RecyclerView list = view(tile("Customers", "All Customers"), R.id.party_name_list);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < count(list); i++) names.append(text(row(list, i), R.id.partyName)).append(';');
        // The list reopened from its tile gives the three names A to Z, with the hand-made Mohan
        // Stores between the two imported ones.
        assertEquals("Asha Stores;Mohan Stores;Ramesh Traders;", names.toString());
    }

    /** H4 + G8: the first-run sample data brings in the sample customers; removing the customer samples takes them out. */
    @Test
    public void sampleCustomersLoadAndAreRemoved() {
        // Saying yes to the offer loads sample data, which holds the customers C001 Sharma Traders
        // and C002 Patel Stores.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.yes)); // the first-run sample-data offer
        assertEquals("[C001|Sharma Traders, C002|Patel Stores]", rows("SELECT code || '|' || party_name FROM partyName ORDER BY code").toString());
        // The path is Settings, then the sample data setting, then deleting the customer samples,
        // then confirming. After it, partyName has no rows at all.
        tap(tapTile(main.getString(R.string.Settings)), R.id.ll_sample_data_setting);
        tap(shown(), R.id.delete_customer_sample_data);
        confirm();
        assertEquals(0, rows("SELECT party_name FROM partyName").size());
    }

    /** X2: a product CSV whose row names a tax class not stored yet → that class on the tax classes list (Utilities › Manage tax). */
    @Test
    public void importProductWithNewTaxClass_listsTheClass() throws Exception {
        File csv = new File(main.getCacheDir(), "products.csv");
        // The row sets Tax Status to "taxable" and Tax Class to "Excise", a class not stored
        // before the import.
        Files.write(csv.toPath(), (HEADER + "\nMugs,Blue Mug,0.5,1,1,12.5,Mug,MUG-9,0,Kg,,8,11,simple,taxable,Excise,,\n").getBytes());
        android.view.ViewGroup menu = view(module("Import/Export"), R.id.menu_container);
        for (int i = 0; i < menu.getChildCount(); i++) if ("mobile:product".equals(menu.getChildAt(i).getTag())) tap(menu.getChildAt(i));
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(csv)));
        idle();
        Fragment tax = tile("Utilities", main.getString(R.string.manage_tax));
        tap(((com.google.android.material.tabs.TabLayout) view(tax, R.id.tab_layout)).getTabAt(1).view); // the classes tab
        androidx.viewpager.widget.ViewPager pager = view(tax, R.id.pager);
        // Twenty rounds of 50 ms give the slide about a second of looper time. computeScroll moves
        // the pager one step each round.
        for (int i = 0; i < 20; i++) { // the pager's slide runs on the frames a device draws
            org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            pager.computeScroll();
        }
        androidx.recyclerview.widget.RecyclerView classes = view(shown(), R.id.rv_tax_class_name);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < count(classes); i++) names.append(text(row(classes, i), R.id.tv_class_name_value)).append(';');
        // GST was already listed, and the imported Excise class follows it.
        assertEquals("GST;Excise;", names.toString());
    }

    /** A customer CSV whose second row has no code: the code made for it is not the one the first row brought. */
    @Test
    public void importedCustomerGetsAFreeCode() throws Exception {
        File csv = new File(main.getCacheDir(), "customers.csv");
        // The first row brings the code Ash2 and the second row leaves the code empty. The code
        // made for Ashok Traders must differ from Ash2; here it is Ash3.
        Files.write(csv.toPath(), ("Customer Name,City,Contact No,Customer Code,Contact Name,Email id,Alternative Contact No,Job Title,Zip Code,Description,"
                + "Billing/Shipping Address,Billing/Shipping City,Billing/Shipping State,Billing/Shipping ZipCode,Billing/Shipping Country,"
                + "Is Billing Address,Is Shipping Address,Locality,Customer Group,Address,State\n"
                + "Asha Stores,Nagpur,9123456780,Ash2,,,,,,,,,,,,,,,,,\nAshok Traders,Pune,9876543210,,,,,,,,,,,,,,,,,,\n").getBytes());
        android.view.ViewGroup menu = view(module("Import/Export"), R.id.menu_container);
        for (int i = 0; i < menu.getChildCount(); i++) if ("mobile:party".equals(menu.getChildAt(i).getTag())) tap(menu.getChildAt(i));
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(csv)));
        idle();
        String codes = "";
        // For each name, All Customers is reopened and that customer's row is tapped. The tv_code
        // shown on the opened screen is then appended.
        for (String name : new String[]{"Asha Stores", "Ashok Traders"}) {
            androidx.recyclerview.widget.RecyclerView list = view(tile("Customers", "All Customers"), R.id.party_name_list);
            tap(row(list, R.id.partyName, name).findViewById(R.id.partyName));
            codes += shown(shown(), R.id.tv_code) + ";";
        }
        assertEquals("Ash2;Ash3;", codes);
    }

    /** X2: the hub's "mobile:product" row, a CSV whose product has a barcode with letters in it (one an E) → the product is in productList. */
    @Test
    public void importProductWithLetteredBarcode() throws Exception {
        File csv = new File(main.getCacheDir(), "products.csv");
        // Puts BLUE-MUG-9, which has letters including an E, in the Barcode/QR-Code column.
        Files.write(csv.toPath(), (HEADER + "\nMugs,Blue Mug,0.5,1,1,12.5,Mug,MUG-9,0,Kg,,8,11,simple,,,BLUE-MUG-9,\n").getBytes());
        android.view.ViewGroup menu = view(openModule("Import/Export"), R.id.menu_container);
        for (int i = 0; i < menu.getChildCount(); i++) if ("mobile:product".equals(menu.getChildAt(i).getTag())) tap(menu.getChildAt(i));
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(csv)));
        idle();
        // Holding exactly one row shows the lettered barcode did not keep the product out.
        assertEquals("[Blue Mug|MUG-9]", rows("SELECT short_name || '|' || code FROM productList").toString());
    }

    /** X2: the hub's "mobile:commission" row, a commission CSV with a decimal quantity → that row listed as failed, with its field and row. */
    @Test
    public void importCommissionWithDecimalQuantity() throws Exception {
        File csv = new File(main.getCacheDir(), "commission.csv");
        // A single data row, row 2, has Product Qty 1.5, so the failure names "Product Qty" and
        // row 2.
        Files.write(csv.toPath(), "Product Code,Product Name,Commission Value,Commission Type,Product Qty\nP1,Tea,2,Percent,1.5\n".getBytes());
        android.view.ViewGroup menu = view(openModule("Import/Export"), R.id.menu_container);
        for (int i = 0; i < menu.getChildCount(); i++) if ("mobile:commission".equals(menu.getChildAt(i).getTag())) tap(menu.getChildAt(i));
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(csv)));
        idle();
        android.view.ViewGroup failed = view(main.getSupportFragmentManager().findFragmentByTag("Import entries"), R.id.llduplicate);
        assertEquals(1, failed.getChildCount());
        assertEquals("Product Qty|" + main.getString(R.string.product_qty_valid) + " " + main.getString(R.string.in_row) + " 2",
                text(failed.getChildAt(0), R.id.product_name_failed) + "|" + text(failed.getChildAt(0), R.id.failed_entry));
    }
}
