/*
 * Acts as the application class and is also the analytics entry point. In onCreate it records
 * itself as the static instance and initializes the shared AnalyticsTrackers. It then sends screen
 * views, events and exceptions through the single APP tracker. getInstance returns null until that
 * onCreate has run. The three alternate screen methods all delegate to trackScreen.
 */
package com.elveren.advance_product_catalog.Core.Util;

import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class Analytics extends androidx.multidex.MultiDexApplication
{

	public static final String TAG = Analytics.class.getSimpleName();
	private static Analytics instance;

	public static synchronized Analytics getInstance()
	{
		return instance;
	}

	/**
	 * AnalyticsTrackers creates the APP tracker once and caches it, so every call returns the same
	 * Tracker.
	 */
	public synchronized Tracker getTracker()
	{
		AnalyticsTrackers analyticsTrackers = AnalyticsTrackers.getInstance2();
		return analyticsTrackers
				.getTracker(AnalyticsTrackers.TrackerTarget.APP);

	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
		// initialize2 throws on a second call. It is placed here because Application.onCreate runs
		// once per process.
		AnalyticsTrackers.initialize2(this);
		AnalyticsTrackers analyticsTrackers = AnalyticsTrackers.getInstance2();
		// Requesting the tracker at startup makes AnalyticsTrackers create and cache it before the
		// first hit is sent.
		Tracker tracker = analyticsTrackers
				.getTracker(AnalyticsTrackers.TrackerTarget.APP);
	}

	public void trackScreen(String screenName)
	{

		Tracker tracker = getTracker();
		tracker.enableAdvertisingIdCollection(true);
		Log.d("aa_trackscreenView", "trackScreenView= " + tracker);
		tracker.setScreenName(screenName);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
		// Sends queued hits right away instead of waiting for the library's periodic dispatch.
		GoogleAnalytics.getInstance(this).dispatchLocalHits();
	}

	/**
	 * A null throwable is ignored. Otherwise every stack frame is logged, and the description is
	 * built from the top frame, so an empty stack trace makes index 0 throw. The hit is always
	 * marked non-fatal.
	 */
	public void trackException(Throwable e)
	{
		if (e != null)
		{
			for (int i = 0; i < e.getStackTrace().length; i++)
			{
				Log.d("aa_count", i + "");
				Log.d("aa_trackException", "trackException= "
						+ e.getStackTrace()[i]);
			}

			getTracker().send(
					new HitBuilders.ExceptionBuilder()
							.setDescription(
									new AnalyticsExceptionParser(
											this, null).getDescription(e,
											e.getStackTrace()[0], e.getMessage()))
							.setFatal(false).build());
		}
	}

	/**
	 * For example, the login exit dialog sends category "Close App", action "User Exit", label
	 * "App Exit" and value 1.
	 */
	public void trackEvent(String category, String action, String label,
			long value)
	{
		Tracker tracker = getTracker();
		Log.d("aa_analytics", "trackEvent= " + tracker);
		Log.d("aa_analytics", "trackEvent= " + tracker);
		tracker.send(new HitBuilders.EventBuilder().setCategory(category)
				.setAction(action).setLabel(label).setValue(value).build());
	}

	// Other names the screens use for trackScreen
	public void trackScreenView(String screenName)
	{
		trackScreen(screenName);
	}

	public void logScreen(String screenName)
	{
		trackScreen(screenName);
	}

	public void logScreenView(String screenName)
	{
		trackScreen(screenName);
	}
}
