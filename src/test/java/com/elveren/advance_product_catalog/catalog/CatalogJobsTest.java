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

    /** H4: on the first dashboard the sample-data offer appears; Yes loads the sample products with the XML's values and
     *  the sample vendors under their names and cities. */
    @Test
    public void sampleDataLoadsOnFirstRun() {
        android.app.Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        tap(offer.findViewById(R.id.yes));
        assertTrue(rows("SELECT count(*) FROM productList") > 0);
        assertTrue(rows("SELECT count(*) FROM osc_category") > 0);
        // res/raw/product_sample.xml gives P002 other_uom Dozen, special_price 55 and Sort_order 2
        assertEquals(1, rows("SELECT count(*) FROM productList WHERE code='P002' AND other_uom='Dozen' AND special_price=55 AND sort_order=2"));
        // the sample vendors are listed by their names, each with its city
        openModule("Vendors");
        RecyclerView vendors = view(tapTile("Vendor list"), R.id.vendor_name_list);
        vendors.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), 0);
        vendors.layout(0, 0, 1080, 4000);
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < vendors.getAdapter().getItemCount(); i++) {
            android.view.View row = vendors.findViewHolderForAdapterPosition(i).itemView;
            seen.append(((android.widget.TextView) row.findViewById(R.id.vendorName)).getText()).append('|').append(((android.widget.TextView) row.findViewById(R.id.vendor_cityName)).getText()).append(';');
        }
        assertEquals("Nagpur Paramount|Nagpur;Mantri Traders|Mumbai;Ginni Agro Pvt Ltd|Chennai;Paramount Pulses|Raipur;Manoj Foods|Pune;", seen.toString());
    }

    /** Q3: the More sub-dashboard's help-video tile lists the demo video; its row plays it full screen. */
    @Test
    public void helpVideoPlays() {
        openModule("More");
        android.widget.LinearLayout rows = view(tapTile(main.getString(R.string.help_video)), R.id.menu_container);
        assertEquals(main.getString(R.string.web_connector_demo_video), ((android.widget.TextView) rows.getChildAt(0)).getText().toString());
        tap(rows.getChildAt(0));
        assertEquals(com.elveren.advance_product_catalog.Core.Connector.View.Fragment.FullScreenVideoActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
