package com.elveren.advance_product_catalog.orders2;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.AppTest;
import com.elveren.advance_product_catalog.R;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Before;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * A new user's sales work: the first dashboard's sample data loaded through its dialog (products P001 Ball Pen Blue at 10,
 * P002 A4 Notebook at 60, P003 LED Bulb 9W at 120; customers Sharma Traders, Patel Stores), then the Sales
 * sub-dashboard's tiles, the forms' rows and buttons, and results read on screen or in the files shared.
 */
public abstract class SalesFlow extends AppTest {

    @Before
    public void loadSamples() {
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        idle();
    }

    /** Home (the drawer's Home row opens the dashboard route), the Sales module's tile, then the tiles named in turn;
     *  returns the screen then shown. */
    protected <T extends Fragment> T sales(String... tiles) {
        open("DashBoard", null);
        openModule("Sales");
        for (String tile : tiles) tapTile(tile);
        return shown();
    }

    /** The edit form of this sample customer (one of the two the sample data adds), opened from the Customers
     *  module's list by the row's edit button. */
    protected Fragment editCustomer(String name) {
        open("DashBoard", null);
        openModule("Customers");
        Fragment customers = tapTile("All Customers");
        tap(row(customers, R.id.party_name_list, text(row(customers, R.id.party_name_list, 0), R.id.partyName).equals(name) ? 0 : 1), R.id.edit_party_name);
        return shown();
    }

    protected static View row(Fragment f, int list, int pos) {
        RecyclerView rv = view(f, list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 6000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    protected static int rows(Fragment f, int list) {
        RecyclerView rv = view(f, list);
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static String text(Fragment f, int id) {
        return text(f.requireView(), id);
    }

    protected static void type(View v, int id, String s) {
        ((EditText) v.findViewById(id)).setText(s);
        idle();
    }

    protected static void tap(View v, int id) {
        tap(v.findViewById(id));
    }

    protected static void tap(Fragment f, int id) {
        tap(f.requireView(), id);
    }

    /** Chooses the spinner entry shown as this name. */
    protected static void pick(Spinner spinner, String name) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(name) || spinner.getItemAtPosition(i) instanceof app.catalog.model.Product
                    && name.equals(((app.catalog.model.Product) spinner.getItemAtPosition(i)).getName())
                    || spinner.getItemAtPosition(i) instanceof app.order.shipping.AccountProfile
                    && name.equals(((app.order.shipping.AccountProfile) spinner.getItemAtPosition(i)).getLabel())) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        fail("no " + name + " in spinner");
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The order detail's delivery date as it shows under its label ("" when it doesn't show). */
    protected static String deliveryDate(Fragment detail) {
        return view(detail, R.id.dd_date_lable).isShown() && view(detail, R.id.dd_date_text).isShown() ? text(detail, R.id.dd_date_text) : "";
    }

    /** Taps an alert's positive button. */
    protected static void yes() {
        Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE)).performClick();
        idle();
    }

    /** The intent the app started last, unwrapped from a chooser. */
    protected Intent started() {
        Intent i = Shadows.shadowOf(main).getNextStartedActivity();
        assertNotNull("nothing started", i);
        return Intent.ACTION_CHOOSER.equals(i.getAction()) ? (Intent) i.getParcelableExtra(Intent.EXTRA_INTENT) : i;
    }

    /** The file the last started intent carries (shared, or opened for view), under the FileProvider root "external_files". */
    protected File sharedFile() {
        Intent i = started();
        Uri uri = i.getParcelableExtra(Intent.EXTRA_STREAM) != null ? (Uri) i.getParcelableExtra(Intent.EXTRA_STREAM) : i.getData();
        return new File(Environment.getExternalStorageDirectory(), uri.getPath().substring("/external_files".length()));
    }

    protected static String pdf(File f) throws Exception {
        com.itextpdf.text.pdf.PdfReader reader = new com.itextpdf.text.pdf.PdfReader(f.getPath());
        StringBuilder s = new StringBuilder();
        for (int p = 1; p <= reader.getNumberOfPages(); p++)
            s.append(com.itextpdf.text.pdf.parser.PdfTextExtractor.getTextFromPage(reader, p)).append('\n');
        return s.toString();
    }

    protected static String xls(File f) throws Exception {
        try (org.apache.poi.hssf.usermodel.HSSFWorkbook book = new org.apache.poi.hssf.usermodel.HSSFWorkbook(new FileInputStream(f))) {
            return new org.apache.poi.hssf.extractor.ExcelExtractor(book).getText();
        }
    }

    /** The standard or tax form (tile name): Ball Pen Blue plus three times and minus once (2), A4 Notebook plus once at a
     *  typed rate of 55; checkout, and in the cart Patel Stores picked, then Sharma Traders. Returns the cart (2 lines, 75). */
    protected Fragment cart(String formTile) {
        return cart(formTile, "55");
    }

    /** cart(formTile) with the A4 Notebook's rate typed as given (total 20 + rate). */
    protected Fragment cart(String formTile, String bookRate) {
        Fragment form = sales("Sales order form", formTile);
        View pen = row(form, R.id.rv_order_form_products, 0);
        tap(pen, R.id.plus); tap(pen, R.id.plus); tap(pen, R.id.plus); tap(pen, R.id.minus);
        View book = row(form, R.id.rv_order_form_products, 1);
        tap(book, R.id.plus);
        type(book, R.id.rate, bookRate);
        tap(form, R.id.btn_order_form_checkout);
        Fragment cart = shown();
        pick(view(cart, R.id.nameSpinner), "Patel Stores");
        pick(view(cart, R.id.nameSpinner), "Sharma Traders");
        return cart;
    }

    /** The inventory form: Sharma Traders picked, then Patel Stores; Ball Pen Blue plus twice (2), LED Bulb 9W typed 3,
     *  corrected to 1 (2 x 10 + 1 x 120 = 140). */
    protected Fragment inventoryForm() {
        Fragment form = sales("Sales order form", "Inventory order form");
        pick(view(form, R.id.nameSpinner_sales), "Sharma Traders");
        pick(view(form, R.id.nameSpinner_sales), "Patel Stores");
        View pen = line(form, "Ball Pen Blue");
        tap(pen, R.id.sales_plus); tap(pen, R.id.sales_plus);
        type(line(form, "LED Bulb 9W"), R.id.sales_qty, "3");
        type(line(form, "LED Bulb 9W"), R.id.sales_qty, "1");
        return form;
    }

    /** The inventory form's row of this product. */
    protected static View line(Fragment form, String product) {
        for (int i = 0; i < rows(form, R.id.sales_card_recycler_view); i++)
            if (text(row(form, R.id.sales_card_recycler_view, i), R.id.sales_tv_name).equals(product))
                return row(form, R.id.sales_card_recycler_view, i);
        throw new AssertionError("no row " + product);
    }

    /** The order list's row at pos, tapped: the order detail. */
    protected Fragment openOrder(int pos) {
        Fragment list = sales("Order list");
        tap(row(list, R.id.sales_order_list, pos), R.id.rl_order_detail_view);
        return shown();
    }

    /** The standard order of cart() with 15 January of next year picked as its delivery date, saved and opened from
     *  the order list. */
    protected Fragment savedOrder() {
        Fragment cart = cart("Standard order form");
        tap(cart, R.id.calender_cart);
        pickDate(NEXT_YEAR, 1, 15);
        tap(cart, R.id.ll_fab_save);
        yes();
        return openOrder(0);
    }

    /** A new order's standard form: the quantities its first two lines show ("" for none). */
    protected String newOrderLines() {
        Fragment form = sales("Sales order form", "Standard order form");
        return text(row(form, R.id.rv_order_form_products, 0), R.id.qty) + text(row(form, R.id.rv_order_form_products, 1), R.id.qty);
    }

    /** Print set up as a new user does (S5, S13; AppTest.printSettings); returns what the printer's socket of its
     *  service record receives. */
    protected java.io.ByteArrayOutputStream printer() throws Exception {
        android.bluetooth.BluetoothDevice printer = printSettings();
        java.io.ByteArrayOutputStream got = new java.io.ByteArrayOutputStream();
        Shadows.shadowOf(printer.createRfcommSocketToServiceRecord(null)).setOutputStream(new java.io.PipedOutputStream() {
            @Override public void write(int b) { got.write(b); }
            @Override public void write(byte[] b, int off, int len) { got.write(b, off, len); }
        });
        return got;
    }

    /** Print set up as AppTest.printSettings does it (the 2-inch receipt, its small size, the printer paired), for the
     *  firm saved with every field (AppTest.firmWithEveryField) instead. */
    protected void printerForFirmWithEveryField() {
        firmWithEveryField();
        open("DashBoard", null);
        tap(view(tapTile(main.getString(R.string.Settings)), R.id.ll_print_config_settings));
        for (int id : new int[]{R.id.two_inch_print, R.id.small_print}) tap(view(shown(), id));
        pairedPrinter();
    }

    protected int count(String sql, String... args) {
        try (android.database.Cursor c = new com.elveren.advance_product_catalog.Core.Util.LocalDataStore(main).getReadableDatabase().rawQuery(sql, args)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** A tap on one option of the share dialog the detail's share button opens (the detail's menu button first, where
     *  a share before closed the menu); returns the file shared. */
    protected File share(Fragment detail, int option) {
        if (!view(detail, R.id.ll_fab_share).isShown())
            tap(detail, detail.requireView().findViewById(R.id.fab_quote) != null ? R.id.fab_quote : R.id.fab_1);
        tap(detail, R.id.ll_fab_share);
        tap(dialog().getWindow().getDecorView(), option);
        return sharedFile();
    }
}
