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

    /** As printed(socket), but the printer answers the connect only a second after the tap, as a slow or far printer
     *  does: the screen must have answered the tap before then. */
    protected static String printedSlowly(java.util.function.Supplier<android.bluetooth.BluetoothSocket> socket) throws Exception {
        java.util.concurrent.CountDownLatch answers = new java.util.concurrent.CountDownLatch(1);
        java.io.ByteArrayOutputStream got = new java.io.ByteArrayOutputStream();
        Thread[] connect = {null, null};
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(task -> {
            connect[0] = new Thread(() -> {
                try { answers.await(); } catch (InterruptedException e) { }
                task.run();
                android.bluetooth.BluetoothSocket printer = socket.get();
                connect[1] = new Thread(() -> {
                    try { org.robolectric.Shadows.shadowOf(printer).getOutputStreamSink().transferTo(got); } catch (java.io.IOException e) { }
                });
                connect[1].start();
            });
            connect[0].start();
        });
        new Thread(() -> {
            try { Thread.sleep(1000); } catch (InterruptedException e) { }
            answers.countDown();
        }).start();
        try { pickPrinter(); } finally { org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(null); }
        org.junit.Assert.assertEquals("the screen answered the printer's tap only once the printer had connected", 1, answers.getCount());
        answers.countDown();
        connect[0].join();
        idle();
        connect[1].join(2000);
        return got.toString("UTF-8").replaceAll("\033[\\s\\S]{2}", "");
    }

    /** The print mode (ESC !) last chosen before this text of a raw receipt is the normal size: neither double
     *  width nor double height. */
    protected static void assertNormalSize(String receipt, String text) {
        int mode = receipt.lastIndexOf("\033!", receipt.indexOf(text));
        org.junit.Assert.assertTrue(text + " follows a print mode in " + receipt, mode >= 0 && receipt.indexOf(text) > 0);
        org.junit.Assert.assertEquals(text + " prints at normal size in " + receipt, 0, receipt.charAt(mode + 2) & 0x30);
    }
}
