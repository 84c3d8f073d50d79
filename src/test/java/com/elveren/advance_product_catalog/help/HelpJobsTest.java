package com.elveren.advance_product_catalog.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.elveren.advance_product_catalog.AppTest;
import com.elveren.advance_product_catalog.Core.UserManagement.ConnectedPhone;
import com.elveren.advance_product_catalog.Core.Util.LocalDataStore;
import com.elveren.advance_product_catalog.R;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Help, support, feature requests, sharing and subscriptions (jobs.md §2.17) from the dashboard's tiles and menus. */
public class HelpJobsTest extends AppTest {

    @Rule
    public final ConnectedPhone online = new ConnectedPhone();

    private static void type(Fragment screen, int id, String text) {
        ((EditText) view(screen, id)).setText(text);
    }

    private static void tap(Fragment screen, int id) {
        tap(view(screen, id));
    }

    /** The mail the app handed to Android's chooser. */
    private Intent mailToChooser() {
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    // Q1: Dashboard › Help: the form shows the installed version; a file attached from the device goes with the mail
    // as the picked content URI; an empty description is refused; the mail carries the versions and the description.
    @Test
    public void helpSupportMailsTheDescriptionAndAttachment() {
        Fragment form = tapTile(main.getString(R.string.help));
        assertEquals("1.0", shown(form, R.id.tv_current_version));
        tap(form, R.id.btnBrouseCsv);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.import_from_mobile));
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Uri picked = Uri.parse("content://com.android.providers.downloads.documents/document/42");
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        type(form, R.id.et_version_before_update, "0.9");
        tap(form, R.id.btnSubmit);
        assertEquals(main.getString(R.string.plz_enter_des), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        type(form, R.id.etDescription, "Totals wrong");
        tap(form, R.id.btnSubmit);
        Intent mail = mailToChooser();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("Support request", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Previous Version: 0.9\nCurrent Version: 1.0\nDescription: Totals wrong", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(java.util.Collections.singletonList(picked), mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    private static String shown(Fragment screen, int id) {
        return ((android.widget.TextView) view(screen, id)).getText().toString();
    }

    // Q2: a screen's help menu (Products › Product List, toolbar Help guide) opens the help document at that screen's
    // section on a connected phone, the first time it is opened; the screen waits for its own reachability check.
    @Test
    public void helpGuideOpensTheScreensSection() throws InterruptedException {
        openModule("Products");
        tapTile(main.getString(R.string.ProductList));
        Fragment help = menu(R.id.help_guide);
        android.webkit.WebView page = view(help, R.id.webView);
        for (int i = 0; i < 250 && shadowOf(page).getLastLoadedUrl() == null && !view(help, R.id.noInternet).isShown(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertFalse(view(help, R.id.noInternet).isShown());
        assertEquals("https://www.docs.example/mobile-application/sales-assist/help-guide/?importid=collapse-2-22499", shadowOf(page).getLastLoadedUrl());
    }

    // Q4: More › Request feature: a bad e-mail address stops the mail; a good form is mailed with every field and the
    // app's version in the subject.
    @Test
    public void requestFeatureMailsTheForm() {
        openModule("More");
        Fragment form = tapTile(main.getString(R.string.request_feature));
        type(form, R.id.etName, "Ann");
        type(form, R.id.etEmail, "ann-at-shop");
        type(form, R.id.etSubject, "Export");
        type(form, R.id.etCountry, "India");
        type(form, R.id.etDescription, "Export to PDF");
        tap(form, R.id.btnSubmit);
        assertNull(shadowOf(main).getNextStartedActivity());
        type(form, R.id.etEmail, "ann@shop.example");
        tap(form, R.id.btnSubmit);
        Intent mail = mailToChooser();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Feature request for version 1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Name: Ann\nEmail: ann@shop.example\nSubject: Export\nCountry: India\nDescription: Export to PDF",
                mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    // Q6: the terms dialog (its route has no button in this build, so it opens through the router) shows and OK closes it.
    @Test
    public void termsDialogShowsAndCloses() {
        open("Terms And Condition", null);
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        tap(terms.findViewById(R.id.btn_ok));
        assertFalse(terms.isShowing());
    }

    // Q8: More › Share app shares the app's store link; Rate us opens the app's store page.
    @Test
    public void shareAndRateTiles() {
        openModule("More");
        tapTile(main.getString(R.string.share_app));
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nhttps://play.google.com/store/apps/details?id=" + main.getPackageName()));
        tapTile(main.getString(R.string.rate_us));
        assertEquals(Uri.parse("market://details?id=" + main.getPackageName()), shadowOf(main).getNextStartedActivity().getData());
    }

    // Q9: Dashboard › Subscription lists the three subscriptions; buying one, unpaid, answers "try later" and stores nothing.
    @Test
    public void subscriptionTileAnswersUnpaid() {
        tapTile(main.getString(R.string.subscription));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
        assertEquals(main.getString(R.string.try_after), ShadowToast.getTextOfLatestToast());
        try (android.database.Cursor c = new LocalDataStore(main).getReadableDatabase().rawQuery("SELECT count(*) FROM inAppOrder", null)) {
            c.moveToFirst();
            assertEquals(0, c.getInt(0));
        }
    }
}
