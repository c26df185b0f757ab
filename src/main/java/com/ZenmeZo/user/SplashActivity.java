/*
 * Shows a full-screen splash layout for two seconds, then sends the user onward. It first sets up
 * the shared static Google Analytics tracker with exception, advertising-id and automatic activity
 * reporting. It then posts a delayed task that picks the next screen from the stored ID and
 * finishes itself, so pressing back never returns here.
 */
package com.ZenmeZo.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.ZenmeZo.preferences.Preference;
import com.ZenmeZo.uni.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class SplashActivity extends Activity {

	public static GoogleAnalytics analytics;
	public static Tracker tracker;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		analytics = GoogleAnalytics.getInstance(this);
		// Queued hits are sent in batches every 1800 seconds, which is thirty minutes.
		analytics.setLocalDispatchPeriod(1800);

		tracker = analytics.newTracker("UA-00000000-0");

		// Provide unhandled exceptions reports. Do that first after creating
		// the tracker
		tracker.enableExceptionReporting(true);

		// Enable Remarketing, Demographics & Interests reports
		tracker.enableAdvertisingIdCollection(true);

		// Enable automatic activity tracking for your app
		tracker.enableAutoActivityTracking(true);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash);
		onStart();

		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				Intent i;
				// An ID equal to "0", compared without regard to case, opens LoginActivity; any
				// other value opens UserDashboardActivity.
				if (Preference.getID(SplashActivity.this).equalsIgnoreCase("0")) {
					i = new Intent(SplashActivity.this, LoginActivity.class);
				}else{
					i = new Intent(SplashActivity.this, UserDashboardActivity.class);
				}
				
				startActivity(i);
				onStop();
				finish();
			}
		}, 2000);

	}

}
