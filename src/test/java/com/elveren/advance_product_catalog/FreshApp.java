package com.elveren.advance_product_catalog;

import com.elveren.advance_product_catalog.Core.Util.AnalyticsTrackers;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric starts the application anew for each test in one JVM, where a device starts it once per process;
 * the app's analytics trackers may be set up once only, so each test ends by clearing them, and the static order
 * keys the delivery memo keeps across screens, which a new process starts without.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FreshApp {

    @After
    public void endApp() throws Exception {
        Field trackers = AnalyticsTrackers.class.getDeclaredField("instance");
        trackers.setAccessible(true);
        trackers.set(null, null);
        app.telvilin.TelviLinFragment.orderSeries = null;
        app.telvilin.TelviLinFragment.orderIdNo = 0;
    }
}
