package com.google.android.gms.analytics;

/**
 * Stand-in for Google Analytics' Tracker (an outside service that is not rebuilt here): only the
 * members the app calls; it tracks nothing.
 */
public class Tracker {

	public void enableExceptionReporting(boolean enable) {
	}

	public void enableAdvertisingIdCollection(boolean enable) {
	}

	public void enableAutoActivityTracking(boolean enable) {
	}
}
