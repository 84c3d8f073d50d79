package com.elveren.advance_product_catalog.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.catalog.model.Product;
import com.elveren.advance_product_catalog.Core.UserManagement.ConnectedPhone;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;

import woostore.WooStore;

/** Store connector jobs W1-W7: save a store, pick/delete stores; order, product and customer jobs against the store stand-in. */
public class ConnectorJobsTest extends AdminTest {

    /** Types a store into the Web Connector form shown and saves it. */
    private void saveStore(String url, String key, String secret) {
        Fragment screen = shown();
        type(screen, R.id.etStoreUrl, url);
        type(screen, R.id.et_ck, key);
        type(screen, R.id.et_cs, secret);
        tap(view(screen, R.id.save));
    }

    @Test
    public void w1_connectStore_savesItWithoutTrailingSlash() {
        openModule("Team Connect");
        saveStore("https://shop.test/", "ck_1", "cs_1");
        assertEquals("ck_1", one("SELECT consumer_key FROM osc_woocommerce_store_detail WHERE store_url=?", "https://shop.test"));
        assertEquals("DashBoard", shown().getTag());
    }

    @Test
    public void w2_pickActiveStoreThenDeleteAnother() {
        openModule("Team Connect");
        saveStore("https://a.test", "ka", "sa");
        tapTile("Team Connect");
        dialog().cancel(); // the list of saved stores opens over the form; a new one is typed below it
        idle();
        saveStore("https://b.test", "kb", "sb");
        RecyclerView stores = storeList();
        View a = shownRow(stores, "https://a.test").findViewById(R.id.store_item);
        a.setPressed(true); // the row acts only on a real tap, which presses the view
        tap(a);
        assertEquals("https://a.test", one("SELECT group_concat(store_url) FROM osc_woocommerce_store_detail WHERE store_status=1"));
        // the row's edit opens the store's form filled in; the secret typed there is saved by Update
        tap(shownRow(storeList(), "https://b.test").findViewById(R.id.editButton));
        Fragment form = shown();
        assertEquals("https://b.test|kb|sb", ((TextView) view(form, R.id.etStoreUrl)).getText() + "|" + ((TextView) view(form, R.id.et_ck)).getText()
                + "|" + ((TextView) view(form, R.id.et_cs)).getText());
        type(form, R.id.et_cs, "sb2");
        tap(view(form, R.id.save));
        assertEquals("kb|sb2", one("SELECT consumer_key || '|' || consumer_secret FROM osc_woocommerce_store_detail WHERE store_url=?", "https://b.test"));
        stores = storeList();
        tap(shownRow(stores, "https://b.test").findViewById(R.id.deleteButton));
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("https://a.test", one("SELECT group_concat(store_url) FROM osc_woocommerce_store_detail"));
    }

    /** With stores saved, the Team Connect tile shows their list. */
    private RecyclerView storeList() {
        while (!"DashBoard".equals(shown().getTag())) main.getSupportFragmentManager().popBackStackImmediate();
        tapTile("Team Connect");
        return (RecyclerView) ((ViewGroup) dialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The row of the store list as the dialog shows it. */
    private static View shownRow(RecyclerView list, String url) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (url.equals(((TextView) row.findViewById(R.id.store_item)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + url);
    }

    @Rule
    public final ConnectedPhone online = new ConnectedPhone();

    private WooStore store;

    @After
    public void closeStore() {
        if (store != null) store.stop();
    }

    /**
     * Answers the first dashboard's sample-data offer, starts the store stand-in with key ck_test, secret cs_test and
     * these customers, and connects it as the user does: the Team Connect tile opens the Web Connector, where the store
     * URL, key and secret are typed and saved, on a phone that is online (its reachability probe answered here).
     */
    private void connect(boolean sampleData, String typedSecret, String customers) throws Exception {
        tap(dialog().findViewById(sampleData ? R.id.yes : R.id.no));
        File file = File.createTempFile("customers", ".json");
        Files.write(file.toPath(), customers.getBytes("UTF-8"));
        store = new WooStore(0, "ck_test", "cs_test", file);
        openModule("Team Connect");
        saveStore("http://127.0.0.1:" + store.port(), "ck_test", typedSecret);
        AppUtils.isReachable = true;
    }

    private static View row(Fragment screen, int list, int position) {
        RecyclerView rows = view(screen, list);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, 4000);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A sales order for Sharma Traders made in the standard order form (two of the first product), uploaded from its detail screen. */
    private void uploadAnOrder() {
        tapTile("Sales");
        tapTile(main.getString(R.string.sales_order_form));
        Fragment form = tapTile(main.getString(R.string.standard_order_form));
        View line = row(form, R.id.rv_order_form_products, 0);
        tap(line.findViewById(R.id.plus));
        tap(line.findViewById(R.id.plus));
        tap(view(form, R.id.btn_order_form_checkout));
        Spinner customers = view(shown(), R.id.nameSpinner);
        for (int i = 0; i < customers.getCount(); i++)
            if (customers.getItemAtPosition(i) instanceof Product && "Sharma Traders".equals(((Product) customers.getItemAtPosition(i)).getName())) customers.setSelection(i);
        idle();
        tap(view(shown(), R.id.ll_fab_save));
        ((androidx.appcompat.app.AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        main.getSupportFragmentManager().popBackStackImmediate(); // back from the order forms to the Sales tiles
        tap(row(tapTile(main.getString(R.string.order_list)), R.id.sales_order_list, 0).findViewById(R.id.rl_order_detail_view));
        tap(view(shown(), R.id.ll_fab_upload));
    }

    /** W3: a sales order made in the standard order form goes to the store from its detail screen, then again as an update. */
    @Test
    public void w3_uploadAnOrderThenItsUpdate() throws Exception {
        connect(true, "cs_test", "[]");
        uploadAnOrder();
        assertEquals("[POST /wp-json/wc/v2/orders 201]", store.requests().toString());
        JsonObject order = store.orders().get(1);
        assertEquals("Sharma Traders", order.getAsJsonObject("billing").get("first_name").getAsString());
        assertEquals("{\"sku\":\"P001\",\"quantity\":2.0,\"fixed\":0.4,\"price\":10.0,\"meta_data\":[{\"key\":\"UOM\",\"value\":\"Nos\"}]}",
                order.getAsJsonArray("line_items").get(0).toString());
        assertEquals(main.getString(R.string.order_uploaded_Success), ShadowToast.getTextOfLatestToast());
        assertEquals("1", one("SELECT order_association_id FROM orders WHERE order_party_name=?", "Sharma Traders"));
        // the same order again goes as an update of the store's order 1
        tap(view(shown(), R.id.ll_fab_upload));
        assertEquals("PUT /wp-json/wc/v2/orders/1 200", store.requests().get(1));
        assertEquals(1, store.orders().size());
    }

    /** W4: a product's detail screen uploads it to the store from its toolbar item. */
    @Test
    public void w4_uploadAProductToTheStore() throws Exception {
        connect(true, "cs_test", "[]");
        tapTile("Products");
        Fragment list = tapTile(main.getString(R.string.ProductList));
        tap(row(list, R.id.product_name_list, 1).findViewById(R.id.ll_product_list_main));
        assertTrue(main.getTitleBar().getMenu().findItem(R.id.upload_icon).isVisible());
        menu(R.id.upload_icon);
        assertEquals("[POST /wp-json/wc/v3/products/ 201]", store.requests().toString());
        JsonObject product = store.products().get(1);
        assertEquals("LED Bulb 9W|P003|120.0|110.0|Electrical", product.get("name").getAsString() + "|" + product.get("sku").getAsString() + "|"
                + product.get("regular_price").getAsString() + "|" + product.get("sale_price").getAsString() + "|"
                + product.getAsJsonArray("categories").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(main.getString(R.string.product_uploaded_Success), ShadowToast.getTextOfLatestToast());
    }

    /** W4: a product whose name holds an inch mark, made in the Add product form, reaches the store under that name. */
    @Test
    public void w4_uploadAProductNamedWithAQuote() throws Exception {
        connect(false, "cs_test", "[]");
        product("Pipe 3/4\" PVC", "PV-34", "40");
        open("DashBoard", null);
        tapTile("Products");
        Fragment list = tapTile(main.getString(R.string.ProductList));
        tap(row(list, R.id.product_name_list, 1).findViewById(R.id.ll_product_list_main));
        menu(R.id.upload_icon);
        assertEquals("[POST /wp-json/wc/v3/products/ 201]", store.requests().toString());
        assertEquals("Pipe 3/4\" PVC", store.products().get(1).get("name").getAsString());
    }

    private static final String TWO_CUSTOMERS = "[{\"first_name\":\"Asha\",\"last_name\":\"Rao\",\"username\":\"asha\",\"email\":\"asha@shop.test\","
            + "\"billing\":{\"address_1\":\"1 Hill Road\",\"city\":\"Pune\",\"postcode\":\"411001\",\"country\":\"IN\",\"state\":\"MH\",\"phone\":\"5550101\"}},"
            + "{\"first_name\":\"Ravi\",\"last_name\":\"Kumar\",\"username\":\"ravi\",\"email\":\"ravi@shop.test\","
            + "\"billing\":{\"address_1\":\"2 Lake Road\",\"city\":\"Nashik\",\"postcode\":\"422001\",\"country\":\"IN\",\"state\":\"MH\",\"phone\":\"5550102\"}}]";

    /** W5: the customer list's import item (after a sort of the sample customers) fetches the store's customers, stores
     *  them and lists them; W6: the export for the web then writes each of them once, with the address. */
    @Test
    public void w5w6_importCustomersFromTheStoreThenExportThemForTheWeb() throws Exception {
        connect(true, "cs_test", TWO_CUSTOMERS);
        tapTile("Customers");
        tap(view(tapTile(main.getString(R.string.all_customers)), R.id.ll_sortBy));
        tap(dialog().findViewById(R.id.tv_descending));
        menu(R.id.import_products);
        assertEquals("[GET /wp-json/wc/v3/customers 200]", store.requests().toString());
        assertEquals(main.getString(R.string.customer_added), ShadowToast.getTextOfLatestToast());
        assertEquals("asha/Pune/5550101;ravi/Nashik/5550102", one("SELECT group_concat(party_name || '/' || city || '/' || contact, ';') FROM partyName WHERE email_id LIKE '%@shop.test'"));
        assertEquals(4, ((RecyclerView) view(shown(), R.id.party_name_list)).getAdapter().getItemCount());
        menu(R.id.export_to_web);
        ((androidx.appcompat.app.AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        java.util.List<String> storeLines = new java.util.ArrayList<>();
        for (String line : com.elveren.advance_product_catalog.Core.Customer.CustomerTransferJobsTest.csv("Customers_web"))
            if (line.contains("@shop.test")) storeLines.add(line);
        assertEquals("[\"Asha Rao\",\"asha@shop.test\",\"asha\",\"5550101\",\"1 Hill Road\",\"Pune\",\"411001\",\"MH\",\"India\", "
                + "\"Ravi Kumar\",\"ravi@shop.test\",\"ravi\",\"5550102\",\"2 Lake Road\",\"Nashik\",\"422001\",\"MH\",\"India\"]",
                storeLines.toString());
    }

    /** A secret the store doesn't know: the store refuses the order upload and the app lists the store's message as failed. */
    @Test
    public void wrongSecretIsRefusedAndSaid() throws Exception {
        connect(true, "cs_wrong", "[]");
        uploadAnOrder();
        assertEquals("[POST /wp-json/wc/v2/orders 401]", store.requests().toString());
        assertTrue(!main.getString(R.string.order_uploaded_Success).equals(ShadowToast.getTextOfLatestToast()));
        TextView failed = dialog().findViewById(R.id.order_upload_failed_msg);
        assertTrue(failed.getText().toString(), failed.getText().toString().startsWith("Invalid signature - provided signature does not match."));
        assertEquals(null, one("SELECT order_association_id FROM orders WHERE order_party_name=?", "Sharma Traders"));
    }

    /** W7: the Web Connector's toolbar help icon (its tap goes to the listener the screen sets on it) opens the store
     *  setup guide, whose plugin link downloads the plugin. */
    @Test
    public void w7_storeSetupGuideOpensPluginDownload() {
        openModule("Team Connect");
        tap(main.findViewById(R.id.help_guide));
        Fragment guide = shown();
        StringBuilder links = new StringBuilder();
        for (int link : new int[]{R.id.plugin_note_8, R.id.plugin_note_19, R.id.plugin_note_21, R.id.plugin_note_23})
            links.append(((TextView) view(guide, link)).getText()).append('|');
        assertEquals("Download WordPress|Download the order creation API plugin|Download the REST API handler plugin|"
                + "Download the User Role Editor plugin|", links.toString());
        tap(view(guide, R.id.plugin_note_19));
        android.content.Intent download = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://vendor.example/salesAssist/salesassist-order-creation-api.zip", download.getDataString());
    }

    /** W5: a store customer whose locality is not the last entry of its meta data keeps that locality when imported. */
    @Test
    public void w5_importedStoreCustomerKeepsItsLocality() throws Exception {
        connect(true, "cs_test", "[{\"first_name\":\"Asha\",\"last_name\":\"Rao\",\"username\":\"asha\",\"email\":\"asha@shop.test\","
                + "\"billing\":{\"address_1\":\"1 Hill Road\",\"city\":\"Pune\",\"postcode\":\"411001\",\"country\":\"IN\",\"state\":\"MH\",\"phone\":\"5550101\"},"
                + "\"meta_data\":[{\"id\":1,\"key\":\"customer_locality\",\"value\":\"Kothrud\"},{\"id\":2,\"key\":\"gstno\",\"value\":\"27ABCDE1234F1Z5\"}]}]");
        tapTile("Customers");
        tapTile(main.getString(R.string.all_customers));
        menu(R.id.import_products);
        assertEquals(main.getString(R.string.customer_added), ShadowToast.getTextOfLatestToast());
        assertEquals("Kothrud", one("SELECT locality_name FROM partyName WHERE party_name=?", "asha"));
    }
}
