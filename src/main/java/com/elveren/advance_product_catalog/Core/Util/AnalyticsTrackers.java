/*
 * Holds the process-wide Google Analytics trackers. initialize2 must be called exactly once before
 * getInstance2, and each throws IllegalStateException when that order is broken. getTracker builds
 * a tracker for a target from the app_tracker XML configuration on first request and caches it in
 * a map. All three entry points are synchronized.
 */
package com.elveren.advance_product_catalog.Core.Util;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.elveren.advance_product_catalog.R;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsTrackers
{

	public static enum TrackerTarget
	{
		APP
	}

	private static AnalyticsTrackers instance;

	public static synchronized void initialize2(Context context)
	{

		if (instance != null)
		{
			throw new IllegalStateException(
					"Extra call to initialize analytics trackers");
		}

		instance = new AnalyticsTrackers(context);

	}

	public static synchronized AnalyticsTrackers getInstance2()
	{
		if (instance == null)
		{
			throw new IllegalStateException(
					"Call initialize() before getInstance()");
		}

		return instance;
	}

	private final Map<TrackerTarget, Tracker> trackers = new HashMap<>();

	private final Context context;

	private AnalyticsTrackers(Context context)
	{
		// Keeps only the application context, so the holder does not retain whatever Activity or
		// other context was passed in.
		this.context = context.getApplicationContext();
	}

	public synchronized Tracker getTracker(TrackerTarget target)
	{
		// A target is built at most once. Later calls return the cached tracker from the map.
		if (!trackers.containsKey(target))
		{
			Tracker tracker = null;
			switch (target)
			{

			case APP:
				tracker = GoogleAnalytics.getInstance(context).newTracker(
						R.xml.app_tracker);
				trackers.put(target, tracker);

				break;
			// Throws for any target that has no case above.
			default:
				throw new IllegalArgumentException(
						"Unhandled analytics target " + target);
			}
		}
		return trackers.get(target);
	}
}
