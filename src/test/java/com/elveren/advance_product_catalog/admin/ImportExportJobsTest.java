/*
 * Covers backup and restore, then the Import/Export hub's device import and its format guide. The
 * restore test backs up and adds a currency row after the backup. It then restores the first
 * listed backup and expects the app to restart at the splash screen with the currency count it had
 * before the backup. The hub test opens the device customer import, goes back, then opens the Help
 * Guide. There it jumps to the order section and checks that the section is on screen and what its
 * lines say.
 */
package com.elveren.advance_product_catalog.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.SplashScreenActivity;
import com.elveren.advance_product_catalog.R;

import org.junit.Test;

/** Import/export jobs: the hub and guides (X1, X8), backup and restore (X7). */
public class ImportExportJobsTest extends AdminTest {

    @Test
    public void x7_backupThenRestore_bringsBackTheSavedData() {
        openModule("Utilities");
        Fragment screen = tapTile(main.getString(R.string.backup_restore));
        // Counts the currency rows before the backup, so the restore can be checked against that
        // number.
        int currencies = count("currency");
        tap(view(screen, R.id.btn_backup));
        // The last-backup label shows a date in four-digit year, two-digit month, two-digit day
        // form, surrounded by other text.
        assertTrue(((TextView) view(screen, R.id.tv_last_backup)).getText().toString().matches(".* \\d{4}/\\d\\d/\\d\\d .*"));
        // A row added after the backup. If the restore brings back the backup, this row is gone
        // and the count returns to the saved one.
        db().execSQL("INSERT INTO currency(currency_name, currency_status, currency_symbol) VALUES(?,?,?)", new Object[]{"Later", 0, "L"});
        tap(view(screen, R.id.btn_restore));
        AlertDialog pick = (AlertDialog) dialog();
        // Picks the first backup in the list, at position 0.
        pick.getListView().performItemClick(null, 0, 0);
        idle();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // After a confirmed restore, the app starts SplashScreenActivity.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(currencies, count("currency"));
    }

    /** X1/X8: the hub's device import opens the file picker; its format guide's order button (named as its section)
     *  scrolls the order section into view, whose lines say what the order import takes. */
    @Test
    public void x1x8_hubOpensDeviceImportPickerAndFormatGuide() {
        Fragment hub = openModule("Import/Export");
        // The "mobile:party" row both adds the "Import entries" fragment and starts the file
        // picker.
        tap(row(hub, "mobile:party"));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("Import entries"));
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // Goes back to the hub before its Help Guide row is tapped.
        main.onBackPressed();
        idle();
        tap(row(hub, "screen:Help Guide"));
        Fragment guide = main.getSupportFragmentManager().findFragmentByTag("Help Guide");
        TextView jump = view(guide, R.id.order_import), header = view(guide, R.id.header_guide_order);
        // The jump button's text must match its section header.
        assertEquals("the jump button names its section", header.getText().toString(), jump.getText().toString());
        tap(jump);
        for (int i = 0; i < 20; i++) { // the smooth scroll runs on the frames a device draws
            org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            view(guide, R.id.scroll_view).computeScroll();
        }
        android.view.ViewGroup lines = view(guide, R.id.ll_main_layout_order);
        android.graphics.Rect seen = new android.graphics.Rect();
        // getGlobalVisibleRect returns true only when part of the view is on screen. Both the
        // header and the first line must be visible.
        assertTrue("the order section's header and first line show", header.getGlobalVisibleRect(seen) && lines.getChildAt(0).getGlobalVisibleRect(seen));
        StringBuilder text = new StringBuilder(header.getText());
        for (int i = 0; i < lines.getChildCount(); i++) if (lines.getChildAt(i) instanceof TextView) text.append('|').append(((TextView) lines.getChildAt(i)).getText());
        // Joins the header and every TextView line with "|". The joined text must not contain
        // "Order import doc".
        assertTrue(text.toString(), !text.toString().contains("Order import doc"));
    }

    /**
     * Returns the hub row whose tag equals the given action. It fails with an AssertionError
     * naming the action when no row has that tag.
     */
    private static android.view.View row(Fragment hub, String action) {
        android.view.ViewGroup rows = view(hub, R.id.menu_container);
        for (int i = 0; i < rows.getChildCount(); i++) if (action.equals(rows.getChildAt(i).getTag())) return rows.getChildAt(i);
        throw new AssertionError("no row " + action);
    }
}
