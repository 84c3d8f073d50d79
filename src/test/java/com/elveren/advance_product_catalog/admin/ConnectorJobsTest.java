package com.elveren.advance_product_catalog.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.R;

import org.junit.Test;

/** Store connector jobs W1-W3: save a store, pick/delete stores, the signed order-upload request. */
public class ConnectorJobsTest extends AdminTest {

    @Test
    public void w1_connectStore_savesItWithoutTrailingSlash() {
        Fragment screen = open("Web Connector", null);
        type(screen, R.id.etStoreUrl, "https://shop.test/");
        type(screen, R.id.et_ck, "ck_1");
        type(screen, R.id.et_cs, "cs_1");
        view(screen, R.id.save).performClick();
        idle();
        assertEquals("ck_1", one("SELECT consumer_key FROM osc_woocommerce_store_detail WHERE store_url=?", "https://shop.test"));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("DashBoard"));
    }

    @Test
    public void w2_pickActiveStoreThenDeleteAnother() {
        db().execSQL("INSERT INTO osc_woocommerce_store_detail(store_url, consumer_key, consumer_secret, store_status) VALUES(?,?,?,?)", new Object[]{"https://a.test", "ka", "sa", 1});
        db().execSQL("INSERT INTO osc_woocommerce_store_detail(store_url, consumer_key, consumer_secret, store_status) VALUES(?,?,?,?)", new Object[]{"https://b.test", "kb", "sb", 0});
        RecyclerView stores = storeList();
        View b = row(stores, "https://b.test").findViewById(R.id.store_item);
        b.setPressed(true); // the row acts only on a real tap, which presses the view
        b.performClick();
        idle();
        assertEquals("https://b.test", one("SELECT group_concat(store_url) FROM osc_woocommerce_store_detail WHERE store_status=1"));
        stores = storeList();
        row(stores, "https://a.test").findViewById(R.id.deleteButton).performClick();
        idle();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("https://b.test", one("SELECT group_concat(store_url) FROM osc_woocommerce_store_detail"));
    }

    private RecyclerView storeList() {
        main.openStoreList();
        idle();
        return (RecyclerView) ((ViewGroup) dialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    private static View row(RecyclerView list, String url) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(h, i);
            if (url.equals(((TextView) h.itemView.findViewById(R.id.store_item)).getText().toString())) return h.itemView;
        }
        throw new AssertionError("no row " + url);
    }

    @Test
    public void w3_orderUploadSignature_isOAuth1HmacSha1OfTheBaseString() throws Exception {
        String base = "POST&" + java.net.URLEncoder.encode("https://shop.test/wp-json/wc/v2/orders", "UTF-8")
                + "&" + java.net.URLEncoder.encode("oauth_consumer_key=ck_1&oauth_nonce=", "UTF-8") + "abc"
                + java.net.URLEncoder.encode("&oauth_signature_method=HMAC-SHA1&oauth_timestamp=", "UTF-8") + "1700000000";
        javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
        mac.init(new javax.crypto.spec.SecretKeySpec("cs_1&".getBytes("UTF-8"), "HmacSHA1"));
        String expected = java.net.URLEncoder.encode(java.util.Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes("UTF-8"))), "UTF-8");
        assertEquals(expected, new app.sheets.SheetSyncer().computeOAuthSignature("cs_1", base));
    }

    @Test
    public void w7_storeSetupGuideOpensPluginDownload() {
        Fragment guide = open("Store_help_guide", null);
        view(guide, R.id.plugin_note_19).performClick();
        android.content.Intent download = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://vendor.example/salesAssist/salesassist-order-creation-api.zip", download.getDataString());
    }

}
