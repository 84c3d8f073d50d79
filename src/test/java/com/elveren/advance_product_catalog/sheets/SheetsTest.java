package com.elveren.advance_product_catalog.sheets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.elveren.advance_product_catalog.PartiesTest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowActivity;

import standin.SheetsServer;

/**
 * The Sheets jobs against the Sheets stand-in: each test starts it and points the app at it (google.sheets.url),
 * the device has one Google account, and the account chooser's answer is the user's choice of it.
 * The sync code keeps its sheets and progress in statics that a new process starts without; they are cleared after each test.
 */
public abstract class SheetsTest extends PartiesTest {
    protected static final String ACCOUNT = "asha@example.com";
    protected SheetsServer standIn;

    @Before
    public void startSheets() throws Exception {
        standIn = new SheetsServer();
        System.setProperty("google.sheets.url", standIn.url());
        shadowOf(AccountManager.get(main)).addAccount(new Account(ACCOUNT, "com.google"));
    }

    @After
    public void stopSheets() {
        standIn.stop();
        System.clearProperty("google.sheets.url");
        com.elveren.advance_product_catalog.Core.Util.AppUtils.isReachable = false;
        app.sheets.sync.SheetsSyncManager.createdSpreadsheet = null;
        app.sheets.sync.SheetsSyncManager.progress = 0;
        sheets.sync.SheetsSyncManager.createdSpreadsheet = null;
        app.sheets.SheetSyncer.spreadSheetInstance = null;
        app.importexport.ImportExportFragment.pendingAction = null;
        app.importexport.ImportExportFragment.credentialPrimary = null;
    }

    /** Back on the dashboard (the router's home), the module's tile, then these tiles: the screen then shown. */
    protected <T extends androidx.fragment.app.Fragment> T fromDashboard(String module, String... tiles) {
        open("DashBoard", null);
        androidx.fragment.app.Fragment screen = openModule(module);
        for (String tile : tiles) screen = tapTile(tile);
        @SuppressWarnings("unchecked") T shown = (T) screen;
        return shown;
    }

    /** The settings' Google Sheets ids screen, from the dashboard's Settings tile (a new user's dashboard). */
    protected androidx.fragment.app.Fragment sheetSettings() {
        open("DashBoard", null);
        tap(tapTile(main.getString(com.elveren.advance_product_catalog.R.string.Settings)), com.elveren.advance_product_catalog.R.id.ll_spreadsheet_config);
        return shown();
    }

    /** The rows of the one spreadsheet with this title the stand-in holds. */
    protected java.util.List<String> exported(String title) {
        java.util.List<String> found = new java.util.ArrayList<>();
        for (String id : standIn.ids()) if (title.equals(standIn.title(id))) found.add(id);
        assertEquals("spreadsheets titled " + title, 1, found.size());
        return standIn.rows(found.get(0));
    }

    /** These columns of each row. */
    protected static java.util.List<String> columns(java.util.List<String> rows, int... columns) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (String row : rows) {
            String[] cells = row.split("\\|", -1);
            StringBuilder picked = new StringBuilder();
            for (int c : columns) picked.append(picked.length() == 0 ? "" : "|").append(c < cells.length ? cells[c] : "");
            out.add(picked.toString());
        }
        return out;
    }

    /** Lets the app's reachability probe (a background task) reach the stand-in and report back. */
    protected static void settleProbe() throws InterruptedException {
        for (int i = 0; i < 250 && !com.elveren.advance_product_catalog.Core.Util.AppUtils.isReachable; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /** Answers the device's account chooser, started for request 1000, with the device account. */
    protected void chooseAccount() {
        ShadowActivity.IntentForResult chooser;
        do chooser = shadowOf(main).getNextStartedActivityForResult(); while (chooser != null && chooser.requestCode == -1);
        assertEquals("android.accounts.ChooseTypeAndAccountActivity", chooser.intent.getComponent().getClassName());
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, ACCOUNT).putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google"));
        idle();
    }
}
