package com.elveren.advance_product_catalog.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.AppTest;
import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.Util.LocalDataStore;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home, catalog, products, categories, attributes, languages and wishlists as a user does them. */
public class CatalogJobsTest extends AppTest {

    /** No network here: the app's reachability check must not reach out. */
    @org.junit.Before
    public void offline() {
        shadowOf((android.net.ConnectivityManager) main.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private int rows(String sql, String... args) {
        try (Cursor c = new LocalDataStore(main).getReadableDatabase().rawQuery(sql, args)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** Q9: the subscription dialog lists the subscriptions and, unpaid, a purchase answers "try later". */
    @Test
    public void subscriptionDialogAnswersUnpaid() {
        main.showSubscriptionDialog();
        idle();
        androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = d.getListView();
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
        assertEquals(main.getString(R.string.try_after), ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows("SELECT count(*) FROM inAppOrder"));
    }

    /** Q1: the support form builds a mail to support carrying the versions and the description. */
    @Test
    public void helpSupportMailsTheDescription() {
        androidx.fragment.app.Fragment form = open("help support", null);
        ((EditText) view(form, R.id.et_version_before_update)).setText("2.1");
        ((EditText) view(form, R.id.etDescription)).setText("Totals wrong");
        view(form, R.id.btnSubmit).performClick();
        idle();
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Previous Version: 2.1\n"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("Description: Totals wrong"));
    }

    /** Q4: a feature request is mailed with every field; a bad e-mail address stops it. */
    @Test
    public void requestFeatureMailsTheForm() {
        androidx.fragment.app.Fragment form = open("Request New Feature", null);
        ((EditText) view(form, R.id.etName)).setText("Ann");
        ((EditText) view(form, R.id.etEmail)).setText("ann-at-shop");
        ((EditText) view(form, R.id.etSubject)).setText("Export");
        ((EditText) view(form, R.id.etCountry)).setText("India");
        ((EditText) view(form, R.id.etDescription)).setText("Export to PDF");
        view(form, R.id.btnSubmit).performClick();
        idle();
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        ((EditText) view(form, R.id.etEmail)).setText("ann@shop.example");
        view(form, R.id.btnSubmit).performClick();
        idle();
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Name: Ann\nEmail: ann@shop.example\nSubject: Export\nCountry: India\nDescription: Export to PDF",
                mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Q5: About App's website link opens the vendor's site. */
    @Test
    public void aboutAppOpensWebsite() {
        androidx.fragment.app.Fragment about = open("About App", null);
        view(about, R.id.websitelink).performClick();
        idle();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse("http://www.examplevendor.example/"), web.getData());
    }

    private static void tap(RecyclerView tiles, int position) {
        tiles.measure(0, 0);
        tiles.layout(0, 0, 1080, 6000);
        tiles.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.sub_cardView_category).performClick();
        idle();
    }

    /** Q8: the More sub-dashboard's share tile shares the app's store link. */
    @Test
    public void shareAppTileSharesStoreLink() {
        android.os.Bundle key = new android.os.Bundle();
        key.putString("key", "More");
        tap(view(open("Sub Order Form", key), R.id.images_id), 3);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nhttps://play.google.com/store/apps/details?id=com.example.shopapp"));
    }

    /** H4: on the first dashboard the sample-data offer appears; Yes loads the sample products with the XML's values. */
    @Test
    public void sampleDataLoadsOnFirstRun() {
        android.app.Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.yes).performClick();
        idle();
        assertTrue(rows("SELECT count(*) FROM productList") > 0);
        assertTrue(rows("SELECT count(*) FROM osc_category") > 0);
        // res/raw/product_sample.xml gives P002 other_uom Dozen, special_price 55 and Sort_order 2
        assertEquals(1, rows("SELECT count(*) FROM productList WHERE code='P002' AND other_uom='Dozen' AND special_price=55 AND sort_order=2"));
    }

    /** Q2: a screen's help menu opens the help document at that screen's section. */
    @Test
    public void helpGuideOpensTheScreensSection() {
        com.elveren.advance_product_catalog.Core.Util.AppUtils.isReachable = true;
        open("Add New Product", null).onOptionsItemSelected(new RoboMenuItem(R.id.help_guide));
        idle();
        androidx.fragment.app.Fragment help = main.getSupportFragmentManager().findFragmentByTag("Help Document");
        String url = shadowOf((android.webkit.WebView) view(help, R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://www.docs.example/mobile-application/sales-assist/help-guide/?importid="));
    }

    /** Q6: the terms dialog shows and its OK button closes it. */
    @Test
    public void termsDialogShowsAndCloses() {
        open("Terms And Condition", null);
        android.app.Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        terms.findViewById(R.id.btn_ok).performClick();
        assertTrue(!terms.isShowing());
    }

    /** Q7: the login drawer's user-guide entry opens the guide PDF in a viewer. */
    @Test
    public void userGuideOpensThePdf() {
        com.elveren.advance_product_catalog.Core.UserManagement.View.Activity.LoginActivty login =
                org.robolectric.Robolectric.buildActivity(com.elveren.advance_product_catalog.Core.UserManagement.View.Activity.LoginActivty.class).setup().get();
        login.onNavigationItemSelected(new RoboMenuItem(R.id.user_guide_login));
        Intent guide = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, guide.getAction());
        assertTrue(guide.getDataString().endsWith("Sales-Assist_User-Guide_1.pdf&hl"));
    }

    /** Q3: the More sub-dashboard's help-video tile lists the demo video; its row plays it full screen. */
    @Test
    public void helpVideoPlays() {
        android.os.Bundle key = new android.os.Bundle();
        key.putString("key", "More");
        tap(view(open("Sub Order Form", key), R.id.images_id), 1);
        android.widget.LinearLayout rows = view(main.getSupportFragmentManager().findFragmentByTag("help_video"), R.id.menu_container);
        assertEquals(main.getString(R.string.web_connector_demo_video), ((android.widget.TextView) rows.getChildAt(0)).getText().toString());
        rows.getChildAt(0).performClick();
        assertEquals(com.elveren.advance_product_catalog.Core.Connector.View.Fragment.FullScreenVideoActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
