// Stand-in for Google Analytics (play-services-analytics), which is not served: sends nothing; its trackers
// keep their hits in memory and write them to the log.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** The configuration resource is not read. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }

    /** There is nowhere to dispatch to: hits stay in their tracker. */
    public void dispatchLocalHits() {
        Log.d("GoogleAnalytics", "dispatchLocalHits: nothing is sent");
    }
}
