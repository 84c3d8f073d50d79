package com.elveren.advance_product_catalog.poinv;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Inventory jobs I1, I4 (jobs.md §2.8) driven through the stock list, filter and movement screens; products with
 *  their category, stock and a low-stock level of 5 made on the Add Product form. */
public class InventoryJobsTest extends PoInvTest {

    private void product(String code, String name, String category, int qty) {
        Fragment form = tile("Products", "Add product");
        type(form, R.id.shortName, name);
        type(form, R.id.product_Code, code);
        type(form, R.id.rate_default, "10");
        pick(view(form, R.id.categorySpinner), main.getString(R.string.add_new_category));
        type(form, R.id.categoryName, category);
        type(form, R.id.low_stock_qty, String.valueOf(qty));
        type(form, R.id.lowStockAlter, "5");
        tap(form, R.id.add_product_name);
    }

    /** The shown quantity field of the stock row at an adapter position. */
    private static EditText qtyField(Fragment f, int position) {
        return row(f, R.id.stock_list_view, position).findViewById(R.id.stock_qty);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) { Thread.sleep(50); idle(); }
    }

    private static void confirm() {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** I1: the stock list shows each product's quantity by category; Tea set to 60 and Coffee to 4, Update, "yes":
     *  the stock status shows them and the low inventory report lists Coffee at its level 5 (the update keeps it). */
    @Test
    public void stockLevelsShowAndUpdate() throws Exception {
        product("P1", "Tea", "Drinks", 50);
        product("P2", "Coffee", "Drinks", 5);
        Fragment f = tile("Inventory", "Stock status");
        assertEquals(3, list(f, R.id.stock_list_view).getAdapter().getItemCount()); // category header + 2 products
        assertEquals("5", qtyField(f, 1).getText().toString()); // Coffee, sorted by name
        qtyField(f, 2).setText("60");
        qtyField(f, 1).setText("4");
        tap(f, R.id.update_stock_button);
        confirm();
        waitFor(() -> "60".equals(stockShown("Tea")));
        assertEquals("60", stockShown("Tea"));
        assertEquals("4", stockShown("Coffee"));
        assertEquals("[Coffee | 5 | 4 | ]", lowStock().toString());
    }

    /** Stock in 7 Tea, then the movement report: the form's opening stock and the stock in are listed for today. */
    private Fragment movements(String period) {
        Fragment in = tile("Inventory", "Stock in");
        pick(view(in, R.id.productSpinner_inventory), "Tea");
        ((EditText) view(in, R.id.qty)).setText("7");
        tap(in, R.id.buttonSave);
        Fragment f = tile("Inventory", "Stock movement");
        pick(view(f, R.id.productSpinner_report), "Tea");
        pick(view(f, R.id.spinner_report_productStock), period);
        tap(f, R.id.buttonShowStock);
        return f;
    }

    /** I4: the movement report lists a product's movements for a period; deleting up to a date removes them and
     *  leaves the stock as it is. */
    @Test
    public void movementReportAndDelete() {
        product("P1", "Tea", "Drinks", 50);
        Fragment f = movements("Today");
        assertEquals(2, list(f, R.id.fs_recyclerView).getAdapter().getItemCount());
        tap(f, R.id.delete_inventory_movement);
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        pickDate(d.findViewById(R.id.calender_movement), java.util.Calendar.getInstance());
        assertEquals(today(), ((TextView) d.findViewById(R.id.tv_delete_date)).getText().toString());
        tap(d.findViewById(R.id.btn_delete));
        Fragment again = movements("Today");
        assertEquals(1, list(again, R.id.fs_recyclerView).getAdapter().getItemCount()); // only the new stock in
        assertEquals("64", stockShown("Tea"));
    }

    /** I1 rules: search narrows the list, quantity sort puts the largest stock first, a category filter keeps its products
     *  only, and Home still shows the modules chosen. */
    @Test
    public void stockSearchSortFilter() throws Exception {
        product("P1", "Tea", "Drinks", 50);
        product("P2", "Coffee", "Drinks", 5);
        product("P3", "Rice", "Grains", 20);
        Fragment f = tile("Inventory", "Stock status");
        assertEquals(5, list(f, R.id.stock_list_view).getAdapter().getItemCount()); // 2 category headers + 3 products

        ((androidx.appcompat.widget.SearchView) view(f, R.id.search_product)).setQuery("cof", false);
        waitFor(() -> list(f, R.id.stock_list_view).getAdapter().getItemCount() == 1);
        assertEquals(1, list(f, R.id.stock_list_view).getAdapter().getItemCount());
        ((androidx.appcompat.widget.SearchView) view(f, R.id.search_product)).setQuery("", false);
        waitFor(() -> list(f, R.id.stock_list_view).getAdapter().getItemCount() == 5);

        tap(f, R.id.ll_sortBy);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_Quantity_high_low));
        Fragment sorted = shown();
        assertEquals("50", qtyField(sorted, 1).getText().toString()); // Drinks: Tea 50 before Coffee 5
        assertEquals("5", qtyField(sorted, 2).getText().toString());

        tap(sorted, R.id.ll_filterBy);
        Fragment filter = shown();
        assertEquals("inventory filter by", filter.getTag());
        ((CheckBox) rowWith(filter, R.id.list, "Grains").findViewById(R.id.checkbox_select)).setChecked(true);
        tap(filter, R.id.btn_apply);
        Fragment filtered = shown();
        assertEquals(2, list(filtered, R.id.stock_list_view).getAdapter().getItemCount()); // Grains header + Rice
        assertEquals("20", qtyField(filtered, 1).getText().toString());
        assertEquals("Purchase Order (Without Rate)", tile("Purchase", "Purchase order").getTag()); // Home keeps the modules chosen
    }

    /** I1 rules: Reset drops unsaved edits so Update has nothing to write; the product-code switch (toolbar settings)
     *  shows codes on the list. */
    @Test
    public void stockResetAndCodeSwitch() {
        product("P1", "Tea", "Drinks", 50);
        Fragment f = tile("Inventory", "Stock status");
        qtyField(f, 1).setText("60");
        tap(f, R.id.reset_stock);
        confirm();
        tap(f, R.id.update_stock_button);
        assertEquals(main.getString(R.string.please_update_inventory), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("50", stockShown("Tea"));

        menu(R.id.setting);
        android.app.Dialog config = ShadowDialog.getLatestDialog();
        ((CompoundButton) config.findViewById(R.id.invent_product_code)).setChecked(true);
        tap(config.findViewById(R.id.btn_invent_done)); // reopens the stock screen
        TextView code = row(shown(), R.id.stock_list_view, 1).findViewById(R.id.product_code_stock);
        assertEquals(android.view.View.VISIBLE, code.getVisibility());
        assertEquals("P1", code.getText().toString());
    }

    private static void pickDate(android.view.View field, java.util.Calendar day) {
        tap(field);
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** I4 rules: a custom period needs both dates; yesterday..today then lists today's movements, 14..15 January of
     *  last year (shown day first) none. */
    @Test
    public void movementCustomPeriod() {
        product("P1", "Tea", "Drinks", 50);
        Fragment f = movements("Custom Date");
        assertEquals(main.getString(R.string.select_both_dates), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, -1);
        pickDate(view(f, R.id.product_from_dateStock), day);
        pickDate(view(f, R.id.product_to_DateStock), java.util.Calendar.getInstance());
        tap(view(f, R.id.buttonShowStock));
        assertEquals(2, ((RecyclerView) view(f, R.id.fs_recyclerView)).getAdapter().getItemCount());
        tap(view(f, R.id.product_from_dateStock));
        pickDate(NEXT_YEAR - 2, 1, 14);
        tap(view(f, R.id.product_to_DateStock));
        pickDate(NEXT_YEAR - 2, 1, 15);
        assertEquals("14/1/" + (NEXT_YEAR - 2) + " 15/1/" + (NEXT_YEAR - 2), text(f, R.id.product_from_dateStock) + " " + text(f, R.id.product_to_DateStock));
        tap(view(f, R.id.buttonShowStock));
        assertEquals(android.view.View.VISIBLE, ((TextView) view(f, R.id.not_stock_movement)).getVisibility());
    }

    /** I1: Tea typed 60 and then back to its 50, Coffee set to 4, Update, "yes": the stock status shows Tea 50, not the 60 typed first. */
    @Test
    public void stockTypedBackToItsQuantityIsUpdated() throws Exception {
        product("P1", "Tea", "Drinks", 50);
        product("P2", "Coffee", "Drinks", 5);
        Fragment f = tile("Inventory", "Stock status");
        qtyField(f, 2).setText("60");
        qtyField(f, 2).setText("50");
        qtyField(f, 1).setText("4");
        tap(f, R.id.update_stock_button);
        confirm();
        waitFor(() -> "4".equals(stockShown("Coffee")));
        assertEquals("4", stockShown("Coffee"));
        assertEquals("50", stockShown("Tea"));
    }
}
