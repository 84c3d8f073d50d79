package com.elveren.advance_product_catalog.poinv;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.AppTest;
import com.elveren.advance_product_catalog.R;

import org.robolectric.shadows.ShadowDialog;

/** AppTest plus the steps the purchase and inventory jobs repeat: vendors, brokers and products made on their forms,
 *  module tiles, spinner picks, list rows, confirmations and the text of a shared file. */
public abstract class PoInvTest extends AppTest {

    private boolean modulesChosen;

    /** Home (the drawer's row), then the module's tile (the modules are chosen on the first visit): its sub-dashboard. */
    protected Fragment module(String name) {
        drawer(R.string.dashboard);
        if (!modulesChosen) chooseModules();
        modulesChosen = true;
        return tapTile(name);
    }

    /** The module's sub-dashboard, then its tile with this title; returns the screen then shown. */
    protected Fragment tile(String module, String title) {
        module(module);
        return tapTile(title);
    }

    protected static void type(Fragment f, int id, String text) {
        ((EditText) view(f, id)).setText(text);
    }

    protected static void tap(Fragment f, int id) {
        tap(view(f, id));
    }

    protected static String text(Fragment f, int id) {
        return ((TextView) view(f, id)).getText().toString();
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The stock screen keeps its sort and filter in static fields, as the app does for one process. */
    @org.junit.Before
    public void freshStockScreen() {
        app.telvilin.StockFragment.sortApplied = false; app.telvilin.StockFragment.filterApplied = false; app.telvilin.StockFragment.sortOrder = "";
        app.telvilin.InventoryFilterByFragment.activeFilters = new java.util.ArrayList<>();
    }

    /** The customer form, with a generated code. */
    protected void customer(String name, String city) {
        Fragment form = tile("Customers", "Add new customer");
        type(form, R.id.party_name, name);
        type(form, R.id.city, city);
        android.widget.CompoundButton auto = view(form, R.id.generate_customer_code);
        auto.setChecked(false);
        auto.setChecked(true);
        tap(form, R.id.add_party);
    }

    /** The drawer's Settings row: the settings screen. */
    protected Fragment settings() {
        return drawer(R.string.Settings);
    }

    /** Taps the drawer's row with this label; returns the screen then shown. */
    private Fragment drawer(int label) {
        openDrawer();
        android.view.ViewGroup rows = main.findViewById(R.id.main_container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.category_name);
            if (name != null && main.getString(label).contentEquals(name.getText())) {
                tap(rows.getChildAt(i).findViewById(R.id.main_layout));
                slideDrawer();  // the row's tap closes the drawer
                return shown();
            }
        }
        throw new AssertionError("no row " + main.getString(label) + " in the drawer");
    }

    /** Settings, inventory: the given switches turned on. */
    protected void inventorySettings(int... switches) {
        tap(settings(), R.id.ll_inventory_share_config);
        for (int id : switches) {
            android.widget.CompoundButton b = view(shown(), id);
            b.setChecked(false);
            b.setChecked(true);
        }
        idle();
    }

    /** The rows of the low inventory report (Reports tile, inventory reports, its row): name, low-stock level and stock. */
    protected java.util.List<String> lowStock() {
        tap(((android.view.ViewGroup) view(module("Reports"), R.id.menu_container)).getChildAt(2));
        tap(((android.view.ViewGroup) view(shown(), R.id.menu_container)).getChildAt(0));
        Fragment report = shown();
        return list(report, R.id.low_stock_list_view).getAdapter() == null ? new java.util.ArrayList<>() : rows(report, R.id.low_stock_list_view);
    }

    /** The stock the stock status screen shows for the product. */
    protected String stockShown(String product) {
        Fragment stock = tile("Inventory", "Stock status");
        return ((EditText) rowWith(stock, R.id.stock_list_view, product).findViewById(R.id.stock_qty)).getText().toString();
    }

    protected void broker(String name, String city) {
        Fragment form = tile("Broker", "Add new broker");
        type(form, R.id.broker_name, name);
        type(form, R.id.broker_city, city);
        tap(form, R.id.add_broker);
    }

    /** The Add Product form (AppTest.productForm): name, code, rate, unit, opening stock and low-stock level. */
    protected void product(String name, String code, String rate, String unit, String stock, String level) {
        Fragment form = productForm(name, code, rate);
        pick(view(form, R.id.spinner_UOM), unit);
        type(form, R.id.low_stock_qty, stock);
        type(form, R.id.lowStockAlter, level);
        tap(form, R.id.add_product_name);
    }

    /** Vendor Shah Textiles, broker Kumar Agencies, Tea (P1, 10, Kg, stock 50, level 5) and Rice (P2, 40, Packet, stock 20, level 2). */
    protected void seed() {
        vendor("Shah Textiles", "ST1", "Surat", "9876543210");
        broker("Kumar Agencies", "Pune");
        product("Tea", "P1", "10", "Kg", "50", "5");
        product("Rice", "P2", "40", "Packet", "20", "2");
    }

    /** Selects the spinner entry shown with (or named, or coded) this text. */
    protected static void pick(Spinner spinner, String name) {
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < spinner.getCount(); i++) {
            Object o = spinner.getItemAtPosition(i);
            String label = o instanceof app.data.cache.model.Listing ? ((app.data.cache.model.Listing) o).getCode() + "|" + ((app.data.cache.model.Listing) o).getName()
                    : o instanceof app.order.shipping.AccountProfile ? ((app.order.shipping.AccountProfile) o).getLabel()
                    : o instanceof app.catalog.model.Product ? ((app.catalog.model.Product) o).getName() : String.valueOf(o);
            if (name.equals(label) || label.startsWith(name + "|") || label.endsWith("|" + name)) {
                spinner.setSelection(i);
                idle();
                return;
            }
            seen.append(label).append("; ");
        }
        fail("no " + name + " in spinner: " + seen);
    }

    protected static RecyclerView list(Fragment f, int id) {
        RecyclerView rv = view(f, id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 6000);
        return rv;
    }

    protected static View row(Fragment f, int list, int pos) {
        return list(f, list).findViewHolderForAdapterPosition(pos).itemView;
    }

    protected static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The share intent the last step started (inside its chooser if there is one). */
    protected Intent shared() {
        Intent share = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertNotNull("nothing shared", share);
        return Intent.ACTION_CHOOSER.equals(share.getAction()) ? share.getParcelableExtra(Intent.EXTRA_INTENT) : share;
    }

    /** The shared file (the app's FileProvider root "external_files" is external storage). */
    protected static java.io.File file(Intent share) {
        android.net.Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull("no file shared", uri);
        return new java.io.File(android.os.Environment.getExternalStorageDirectory(), uri.getPath().substring("/external_files".length()));
    }

    /** The text of a shared PDF (all pages) or Excel sheet, as a reader of the file sees it. */
    protected static String fileText(Intent share) throws Exception {
        java.io.File f = file(share);
        if (f.getName().endsWith(".xls")) {
            try (org.apache.poi.hssf.usermodel.HSSFWorkbook book = new org.apache.poi.hssf.usermodel.HSSFWorkbook(new java.io.FileInputStream(f))) {
                return new org.apache.poi.hssf.extractor.ExcelExtractor(book).getText();
            }
        }
        com.itextpdf.text.pdf.PdfReader pdf = new com.itextpdf.text.pdf.PdfReader(f.getPath());
        StringBuilder b = new StringBuilder();
        for (int p = 1; p <= pdf.getNumberOfPages(); p++) b.append(com.itextpdf.text.pdf.parser.PdfTextExtractor.getTextFromPage(pdf, p)).append('\n');
        return b.toString();
    }

    /** The visible texts of a view and its children, as the user reads them, joined by " | ". */
    protected static String seen(View v) {
        StringBuilder b = new StringBuilder();
        seen(v, b);
        return b.toString();
    }

    private static void seen(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && !(v instanceof EditText) && ((TextView) v).length() > 0) b.append(((TextView) v).getText()).append(" | ");
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) seen(((android.view.ViewGroup) v).getChildAt(i), b);
    }

    /** Each row of the list as seen(row). */
    protected static java.util.List<String> rows(Fragment f, int list) {
        RecyclerView rv = list(f, list);
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) out.add(seen(rv.findViewHolderForAdapterPosition(i).itemView));
        return out;
    }

    /** Today as the app shows dates. */
    protected static String today() {
        return new java.text.SimpleDateFormat("dd/MM/yyyy", java.util.Locale.US).format(new java.util.Date());
    }

    /** The row of the list that shows this text. */
    protected static View rowWith(Fragment f, int list, String shown) {
        RecyclerView rv = list(f, list);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View r = rv.findViewHolderForAdapterPosition(i).itemView;
            if (seen(r).contains(shown)) return r;
        }
        throw new AssertionError("no row with " + shown + " in " + rows(f, list));
    }

    /** Taps a button of the row showing the product, the given times. */
    protected static void press(Fragment form, int list, String product, int button, int times) {
        for (int i = 0; i < times; i++) tap(rowWith(form, list, product).findViewById(button));
        idle();
    }

    /** A PO made on the form without rates for the vendor (and broker when given): 2 x Tea, 1 x Rice, saved only;
     *  returns the PO list it opens. */
    protected Fragment poWithoutRate(String vendor, String broker) {
        Fragment form = tile("Purchase", "Purchase order");
        pick(view(form, R.id.vendor_spinner), vendor);
        if (broker != null) pick(view(form, R.id.broker_spinner), broker);
        press(form, R.id.purchase_recycler_view, "Tea", R.id.plus_purchase, 2);
        press(form, R.id.purchase_recycler_view, "Rice", R.id.plus_purchase, 1);
        tap(form, R.id.ll_fab_save_only);
        yes();
        return shown();
    }

    /** The PO form's date row, in its dialog 14 and 15 January of next year picked as the order and delivery dates
     *  (they show there), then its OK. */
    protected static void poDates(Fragment form) {
        poDates(form, 1, 14, 1, 15);
    }

    /** poDates with these months and days (of next year) as the order and delivery dates. */
    protected static void poDates(Fragment form, int month, int day, int deliveryMonth, int deliveryDay) {
        tap(form, R.id.date_layout);
        View dates = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(dates.findViewById(R.id.img_calender));
        pickDate(NEXT_YEAR, month, day);
        tap(dates.findViewById(R.id.delivery_img_calender));
        pickDate(NEXT_YEAR, deliveryMonth, deliveryDay);
        assertEquals(String.format("%02d/%02d/%d %02d/%02d/%d", day, month, NEXT_YEAR, deliveryDay, deliveryMonth, NEXT_YEAR),
                text(dates, R.id.date_value) + " " + text(dates, R.id.delivery_date_value));
        tap(dates.findViewById(R.id.ok));
    }

    /** The PO of the list row at pos, opened by a tap on the row. */
    protected Fragment openPo(Fragment list, int pos) {
        tap(row(list, R.id.purchase_order_list, pos).findViewById(R.id.rl_order_detail_view));
        return shown();
    }

    /** The dialog last shown offers the print subscription: printing is refused to an unpaid user. */
    protected void printRefused() {
        TextView offer = ShadowDialog.getLatestDialog().findViewById(R.id.tv_text);
        assertNotNull("no print subscription dialog", offer);
        assertTrue(offer.getText().toString(), offer.getText().toString().startsWith(main.getString(R.string.no_print_subscirption)));
    }

    /** The detail's share dialog, then the given option; returns the share intent. */
    protected Intent shareFromDetail(Fragment detail, int option) {
        tap(detail, R.id.ll_fab_share);
        tap(ShadowDialog.getLatestDialog().findViewById(option));
        return shared();
    }
}
