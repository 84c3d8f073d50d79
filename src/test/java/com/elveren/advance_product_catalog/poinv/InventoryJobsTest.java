package com.elveren.advance_product_catalog.poinv;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.AppTest;
import com.elveren.advance_product_catalog.Core.Util.LocalDataStore;
import com.elveren.advance_product_catalog.R;

import app.telvilin.InventoryFilterByFragment;
import app.telvilin.StockFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Inventory jobs I1, I4 (jobs.md §2.8) driven through the stock list, filter and movement screens. */
public class InventoryJobsTest extends AppTest {

    @Before
    public void freshStockScreen() {
        // The stock screen keeps its sort and filter in static fields, as the app does for one process.
        StockFragment.sortApplied = false; StockFragment.filterApplied = false; StockFragment.sortOrder = "";
        InventoryFilterByFragment.activeFilters = new java.util.ArrayList<>();
    }

    private SQLiteDatabase db() {
        return new LocalDataStore(main).getWritableDatabase();
    }

    private void product(String code, String name, String category, double qty) {
        ContentValues p = new ContentValues();
        p.put("short_name", name); p.put("code", code); p.put("default_rate", 10.0); p.put("status", 1);
        p.put("category_name", category); p.put("default_uom", "Kg"); p.put("weight", 1.0); p.put("volume", 1.0);
        db().insert("productList", null, p);
        ContentValues s = new ContentValues();
        s.put("product_code", code); s.put("product_name", name); s.put("qty", qty); s.put("low_stock_qty", 1.0);
        db().insert("osc_inventory", null, s);
    }

    private double stock(String code) {
        try (Cursor c = db().rawQuery("SELECT qty FROM osc_inventory WHERE product_code=?", new String[]{code})) {
            assertTrue(c.moveToFirst());
            return c.getDouble(0);
        }
    }

    private static RecyclerView list(Fragment f) {
        RecyclerView r = view(f, R.id.stock_list_view);
        r.measure(0, 0); r.layout(0, 0, 1000, 5000);
        return r;
    }

    /** The shown quantity field of the stock row at an adapter position. */
    private static EditText qtyField(Fragment f, int position) {
        return list(f).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.stock_qty);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) { Thread.sleep(50); idle(); }
    }

    /** I1: the stock list shows each product's quantity; an edited quantity is written to the inventory on Update. */
    @Test
    public void stockLevelsShowAndUpdate() throws Exception {
        product("P1", "Tea", "Drinks", 50);
        product("P2", "Coffee", "Drinks", 5);
        Fragment f = open("Inventory Management", null);
        assertEquals(3, list(f).getAdapter().getItemCount()); // category header + 2 products
        assertEquals("5", qtyField(f, 1).getText().toString()); // Coffee, sorted by name
        assertEquals("50", qtyField(f, 2).getText().toString());
        qtyField(f, 2).setText("60");
        view(f, R.id.update_stock_button).performClick();
        idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> stock("P1") == 60.0);
        assertEquals(60.0, stock("P1"), 0.001);
        assertEquals(5.0, stock("P2"), 0.001);
        assertEquals(1, count("SELECT count(*) FROM osc_stock_movement WHERE transaction_type='Stock In' AND movement='+10.0'"));
    }

    private int count(String sql) {
        try (Cursor c = db().rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private static void pick(android.widget.Spinner spinner, String label) {
        for (int i = 0; i < spinner.getCount(); i++) {
            Object o = spinner.getItemAtPosition(i);
            String l = o instanceof app.order.shipping.AccountProfile ? ((app.order.shipping.AccountProfile) o).getLabel() : String.valueOf(o);
            if (label.equals(l)) { spinner.setSelection(i); idle(); return; }
        }
        fail("no " + label + " in spinner");
    }

    /** I4: the movement report lists a product's movements for a period; deleting up to a date removes them. */
    @Test
    public void movementReportAndDelete() {
        product("P1", "Tea", "Drinks", 50);
        Fragment in = open("stock_in", null);
        pick(view(in, R.id.productSpinner_inventory), "Tea");
        ((EditText) view(in, R.id.qty)).setText("7");
        view(in, R.id.buttonSave).performClick();
        idle();
        Fragment f = open("Inventory Movement", null);
        pick(view(f, R.id.productSpinner_report), "Tea");
        pick(view(f, R.id.spinner_report_productStock), "Today");
        view(f, R.id.buttonShowStock).performClick();
        idle();
        assertEquals(1, ((RecyclerView) view(f, R.id.fs_recyclerView)).getAdapter().getItemCount());

        view(f, R.id.delete_inventory_movement).performClick();
        idle();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.calender_movement).performClick();
        idle();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        java.util.Calendar today = java.util.Calendar.getInstance();
        picker.updateDate(today.get(java.util.Calendar.YEAR), today.get(java.util.Calendar.MONTH), today.get(java.util.Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        d.findViewById(R.id.btn_delete).performClick();
        idle();
        assertEquals(0, count("SELECT count(*) FROM osc_stock_movement"));
        assertEquals(57.0, stock("P1"), 0.001); // deleting the history leaves the stock as it is
    }

    /** I1 rules: search narrows the list, quantity sort puts the largest stock first, a category filter keeps its products only. */
    @Test
    public void stockSearchSortFilter() throws Exception {
        product("P1", "Tea", "Drinks", 50);
        product("P2", "Coffee", "Drinks", 5);
        product("P3", "Rice", "Grains", 20);
        for (String c : new String[]{"Drinks", "Grains"}) db().execSQL("INSERT INTO osc_category(category) VALUES(?)", new Object[]{c});
        Fragment f = open("Inventory Management", null);
        assertEquals(5, list(f).getAdapter().getItemCount()); // 2 category headers + 3 products

        ((androidx.appcompat.widget.SearchView) view(f, R.id.search_product)).setQuery("cof", false);
        waitFor(() -> list(f).getAdapter().getItemCount() == 1);
        assertEquals(1, list(f).getAdapter().getItemCount());

        view(f, R.id.ll_sortBy).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_Quantity_high_low).performClick();
        idle();
        assertEquals("50", qtyField(f, 1).getText().toString()); // Drinks: Tea 50 before Coffee 5
        assertEquals("5", qtyField(f, 2).getText().toString());

        view(f, R.id.ll_filterBy).performClick();
        idle();
        Fragment filter = main.getSupportFragmentManager().findFragmentByTag("inventory filter by");
        RecyclerView values = view(filter, R.id.list);
        values.measure(0, 0); values.layout(0, 0, 1000, 5000);
        for (int i = 0; i < values.getAdapter().getItemCount(); i++) {
            android.view.View row = values.findViewHolderForAdapterPosition(i).itemView;
            if ("Grains".equals(((TextView) row.findViewById(R.id.tv_filterData)).getText().toString()))
                ((CheckBox) row.findViewById(R.id.checkbox_select)).setChecked(true);
        }
        view(filter, R.id.btn_apply).performClick();
        idle();
        // the router adds screens on top, so the list under the filter screen is rebuilt only when opened again
        Fragment shown = open("Inventory Management", null);
        assertEquals(2, list(shown).getAdapter().getItemCount()); // Grains header + Rice
        assertEquals("20", qtyField(shown, 1).getText().toString());
    }

    /** I1 rules: Reset drops unsaved edits so Update has nothing to write; the product-code switch shows codes on the list. */
    @Test
    public void stockResetAndCodeSwitch() {
        product("P1", "Tea", "Drinks", 50);
        Fragment f = open("Inventory Management", null);
        qtyField(f, 1).setText("60");
        view(f, R.id.reset_stock).performClick();
        idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        view(f, R.id.update_stock_button).performClick();
        idle();
        assertEquals(main.getString(R.string.please_update_inventory), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(50.0, stock("P1"), 0.001);

        f.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.setting));
        idle();
        android.app.Dialog config = ShadowDialog.getLatestDialog();
        ((CompoundButton) config.findViewById(R.id.invent_product_code)).setChecked(true);
        config.findViewById(R.id.btn_invent_done).performClick(); // reopens the stock screen
        idle();
        android.view.View code = list(main.getSupportFragmentManager().findFragmentByTag("Inventory Management")).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.product_code_stock);
        assertEquals(android.view.View.VISIBLE, code.getVisibility());
        assertEquals("P1", ((TextView) code).getText().toString());
    }

    private static void pickDate(android.view.View field, java.util.Calendar day) {
        field.performClick();
        idle();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** I4 rules: a custom period needs both dates; yesterday..today then lists today's movement, a period in the past none. */
    @Test
    public void movementCustomPeriod() {
        product("P1", "Tea", "Drinks", 50);
        Fragment in = open("stock_in", null);
        pick(view(in, R.id.productSpinner_inventory), "Tea");
        ((EditText) view(in, R.id.qty)).setText("7");
        view(in, R.id.buttonSave).performClick();
        idle();
        Fragment f = open("Inventory Movement", null);
        pick(view(f, R.id.productSpinner_report), "Tea");
        pick(view(f, R.id.spinner_report_productStock), "Custom Date");
        view(f, R.id.buttonShowStock).performClick();
        idle();
        assertEquals(main.getString(R.string.select_both_dates), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, -1);
        pickDate(view(f, R.id.product_from_dateStock), day);
        pickDate(view(f, R.id.product_to_DateStock), java.util.Calendar.getInstance());
        view(f, R.id.buttonShowStock).performClick();
        idle();
        assertEquals(1, ((RecyclerView) view(f, R.id.fs_recyclerView)).getAdapter().getItemCount());
        day.add(java.util.Calendar.DAY_OF_MONTH, -5);
        pickDate(view(f, R.id.product_from_dateStock), day);
        day.add(java.util.Calendar.DAY_OF_MONTH, 2);
        pickDate(view(f, R.id.product_to_DateStock), day);
        view(f, R.id.buttonShowStock).performClick();
        idle();
        assertEquals(android.view.View.VISIBLE, ((TextView) view(f, R.id.not_stock_movement)).getVisibility());
    }
}
