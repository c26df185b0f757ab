package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics (an outside service that is not rebuilt here): only the members the
 * app calls; it records and sends nothing.
 */
public class GoogleAnalytics {

	public static GoogleAnalytics getInstance(Context context) {
		return new GoogleAnalytics();
	}

	public void setLocalDispatchPeriod(int seconds) {
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker();
	}
}
