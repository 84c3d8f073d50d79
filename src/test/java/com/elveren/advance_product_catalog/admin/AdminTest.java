package com.elveren.advance_product_catalog.admin;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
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

    /** The paired printer tapped in the device list the print opened; returns the text that reaches the socket the
     *  report opens and keeps in this field, without its ESC/POS commands. */
    protected static String printed(java.util.function.Supplier<android.bluetooth.BluetoothSocket> socket) throws Exception {
        return printed(socket, AppTest::pickPrinter).replaceAll("\033[\\s\\S]{2}", "");
    }
}
