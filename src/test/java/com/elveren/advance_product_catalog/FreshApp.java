package com.elveren.advance_product_catalog;

import com.elveren.advance_product_catalog.Core.Util.AnalyticsTrackers;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * Robolectric starts the application anew for each test in one JVM, where a device starts it once per process;
 * the app's analytics trackers may be set up once only, so each test ends by clearing them, and the static order
 * keys the delivery memo and the PO form's "opened with arguments" flag keep across screens, and the date patterns
 * General Settings sets, which a new process starts without. FileProvider keeps its folder roots in a static map too, while Robolectric gives each test new storage folders.
 * The app's imports run on RxJava's io scheduler; tests run it in line, so a step's result is there when the looper idles.
 * The window is a phone's: 1080x1920 px (360x640 dp at xxhdpi).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public abstract class FreshApp {

    @Before
    public void inLine() {
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
    }

    @After
    public void endApp() throws Exception {
        Field trackers = AnalyticsTrackers.class.getDeclaredField("instance");
        trackers.setAccessible(true);
        trackers.set(null, null);
        RxJavaHooks.reset();
        app.telvilin.DeliveryMemoFragment.orderSeries = null;
        app.telvilin.DeliveryMemoFragment.orderIdNo = 0;
        app.catalog.dialog.PurchaseOrderWithoutRateFragment.isConnected = false;
        com.elveren.advance_product_catalog.Core.Util.DateFormats.datePattern = "dd/MM/yyyy";  // General Settings' choice
        com.elveren.advance_product_catalog.Core.Util.DateFormats.dateTimePattern = "dd/MM/yyyy HH:mm";
        com.elveren.advance_product_catalog.Core.Util.DateFormats.shortDatePattern = "dd/MM/yyyy";
        com.elveren.advance_product_catalog.Core.Util.DateFormats.monthNameDatePattern = "ddMMMyyyy";
        Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }
}
