package com.elveren.advance_product_catalog.admin;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.elveren.advance_product_catalog.AppTest;


import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the admin-area job tests: a plain read of the app's database, menu taps, dialog fields. */
public abstract class AdminTest extends AppTest {

    protected SQLiteDatabase db() {
        return SQLiteDatabase.openDatabase(main.getDatabasePath("AcmeTrading").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    /** First column of the first row of a query, as text (null when no row). */
    protected String one(String sql, String... args) {
        try (Cursor c = db().rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    protected int count(String table) {
        return Integer.parseInt(one("SELECT COUNT(*) FROM " + table));
    }

    /** Taps an item of the activity's toolbar while the screen is shown, as the user does. */
    protected void menu(Fragment screen, int itemId) {
        menu(itemId);
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static void type(Fragment screen, int id, String text) {
        ((EditText) view(screen, id)).setText(text);
    }

    protected static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    /** Test code only: the print subscription bought, as the billing store would record it; a Bluetooth printer paired. */
    protected void paidPrinter() {
        android.content.ContentValues v = new android.content.ContentValues();
        v.put("subscriptionType", "printSubscription"); v.put("autorenewing", 1);
        db().insert("inAppOrder", null, v);
        org.robolectric.Shadows.shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter())
                .setBondedDevices(java.util.Collections.singleton(org.robolectric.shadows.ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")));
    }

    /** The paired printer tapped in the device list the print opened; returns the text it gets, without its ESC/POS
     *  commands. Each connection has a new socket, as on a device (Robolectric's shadow keeps one for all). */
    protected static String printed() throws Exception {
        org.robolectric.shadows.ShadowBluetoothDevice.reset();
        java.io.ByteArrayOutputStream got = new java.io.ByteArrayOutputStream();
        org.robolectric.Shadows.shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter().getBondedDevices().iterator().next()
                .createRfcommSocketToServiceRecord(null)).setOutputStream(new java.io.PipedOutputStream() {
            @Override public void write(int b) { got.write(b); }
            @Override public void write(byte[] b, int off, int len) { got.write(b, off, len); }
        });
        tap(shownRow(dialog().findViewById(com.elveren.advance_product_catalog.R.id.bluetooth_recycler_view), 0)
                .findViewById(com.elveren.advance_product_catalog.R.id.ll_blueTooth));
        return got.toString("UTF-8").replaceAll("\033[\\s\\S]{2}", "");
    }
}
