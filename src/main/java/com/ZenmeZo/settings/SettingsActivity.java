/*
 * Settings screen that wires each row to an action: going back, opening the profile update screen,
 * logging out, and choosing privacy or notification options in a popup. Both popups write the
 * chosen option code into xxPrivacy and set xxClicked to 1; the Change button refuses to proceed
 * until then, and otherwise starts a background task that sends the user ID and that code to the
 * server. Each task builds its request on the UI thread, makes the call in the background, and
 * resets xxClicked when done. onCreate also configures a Google Analytics tracker kept in static
 * fields.
 */
package com.ZenmeZo.settings;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ZenmeZo.Model.country_class;
import com.ZenmeZo.preferences.Preference;
import com.ZenmeZo.uni.R;
import com.ZenmeZo.user.LoginActivity;
import com.ZenmeZo.user.UserProfileUpdateActivity;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.lorbefen.jo.ServiceHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SettingsActivity extends Activity {
	public static GoogleAnalytics analytics;
	public static Tracker tracker;
	/**
	 * xxPrivacy is the option code sent as the pri parameter, shared by both popups; xxClicked is
	 * 0 until a radio button is chosen and goes back to 0 after a task finishes.
	 */
	String xxPrivacy="0";
	int xxClicked=0;
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView adds content, otherwise Android
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		analytics = GoogleAnalytics.getInstance(this);
		// The period is in seconds, so queued hits are dispatched every 1800 s, that is 30
		// minutes.
		analytics.setLocalDispatchPeriod(1800);
		
		
		tracker = analytics.newTracker("UA-00000000-0");
		tracker.enableExceptionReporting(true);
		tracker.enableAdvertisingIdCollection(true);
		tracker.enableAutoActivityTracking(true);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// setStatusBarColor exists only from Lollipop on, so older devices keep the default status
		// bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();

			// draw system bar backgrounds and clear FLAG_TRANSLUCENT_STATUS flag:
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			// finally change the color
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusbar_light));
		}
		
		
		
		setContentView(R.layout.activity_settings);
		
		ImageView back = (ImageView) findViewById(R.id.back);back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.setting_update_profile).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			
					Intent i = new Intent(SettingsActivity.this, UserProfileUpdateActivity.class);
					startActivity(i);
			}
		});
		
		// This row opens the same profile update screen as the row above.
		findViewById(R.id.setting_update_term).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			
					Intent i = new Intent(SettingsActivity.this, UserProfileUpdateActivity.class);
					startActivity(i);
			}
		});
		
		findViewById(R.id.settings_logout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Wipes every stored value, so the ID logged next reads "0".
				Preference.clearAll( SettingsActivity.this);
				
				Log.i("Pref clear",Preference.getID(  SettingsActivity.this));
				Intent i1 = new Intent(SettingsActivity.this,
						LoginActivity.class);
				// CLEAR_TASK together with NEW_TASK empties the existing back stack, so Back from
				// the login screen cannot return here.
				i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				finish();
				 startActivity(i1);
			}
		});
		findViewById(R.id.settings_privacy).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A fresh dialog is built on each tap; its listeners write into the activity's
				// fields, not the dialog's.
				final Dialog dialog = new Dialog( SettingsActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.popup_privacy_setting);
				
				RadioGroup radioPrivacy = (RadioGroup) dialog.findViewById(R.id.radioPrivacy);
				final  Button change = (Button) dialog.findViewById(R.id.change);
				change.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Blocks sending until a radio button has set xxClicked, so the task is
						// not started before any choice is made.
						if (xxClicked==0){
							Toast.makeText( SettingsActivity.this, "Please Choose a value first", 1000).show();
						}else{
							new UpdatePrivacyTask().execute();
							dialog.dismiss();
						}
						
					}
				});
				radioPrivacy.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup radioGroup, int i) {
						// Maps the choice to the code sent as pri: global 0, class 2, no one 3.
						if(i == R.id.rGlobal) {
							xxPrivacy = "0";
							xxClicked = 1;
						}
						else if(i == R.id.rClass) {
							xxPrivacy = "2";
							xxClicked = 1;
						}else if(i == R.id.rNoone) {
							xxPrivacy = "3";
							xxClicked = 1;
						}
					}
				});
				dialog.show();
			}
		});
		findViewById(R.id.settings_notifications).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
				final Dialog dialog = new Dialog( SettingsActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.popup_notification_setting);
				RadioGroup radioPrivacy = (RadioGroup) dialog.findViewById(R.id.radioPrivacy);
				final  Button change = (Button) dialog.findViewById(R.id.change);
				change.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						if (xxClicked==0){
							Toast.makeText( SettingsActivity.this, "Please Choose a value first", 1000).show();
						}else{
							new UpdateNotificationTask().execute();
							dialog.dismiss();
						}
						
					}
				});
				radioPrivacy.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup radioGroup, int i) {
						// Notification choice codes: enabled 0, disabled 1, sent through the same
						// pri parameter.
						if(i == R.id.rnenable) {
							xxPrivacy = "0";
							xxClicked = 1;
						}else if(i == R.id.rndisable) {
							xxPrivacy = "1";
							xxClicked = 1;
						}
					}
				});
				dialog.show();
				
				
			}
		});
	}
	
	/**
	 * Sends the privacy choice to the privacy endpoint. The response is logged and kept in result;
	 * onPostExecute does not read it.
	 */
	private class UpdatePrivacyTask extends AsyncTask<Void, Void, Void> {

		ArrayAdapter<String> DatesAdapter;
		ProgressBar PB;
		String date;
		String time;
		Typeface font;
		country_class rl = null;
		String result;

		String url = "http://server.example/mobapps/sb/privacy/updatePrivacy.php?";
		String query = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			try {
				// Runs on the UI thread, so xxPrivacy is read when execute() is called; for an ID
				// of 42 and choice 2 the query is userID=42&pri=2.
				query = "userID=" + URLEncoder.encode(Preference.getID( SettingsActivity.this), "UTF-8")+"&pri="+URLEncoder.encode(xxPrivacy, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			// url is a per-instance field, so each new task starts from the bare endpoint before
			// the query is appended.
			url += query;

		}

		@Override
		protected Void doInBackground(Void... params) {

			ServiceHandler sh = new ServiceHandler();

			Log.i("URL RESULT", "URL RESULT = " + url);
			String jsonStr = "";
			try {
				// Any exception is printed and jsonStr stays empty, so a failed call still reaches
				// onPostExecute.
				jsonStr = sh.makeServiceCall(url, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}

			

			Log.i("SJON first Value", "First Value = " + jsonStr);

			result = jsonStr;

			return null;
		}

		@Override
		protected void onPostExecute(Void resulto) {

			// Runs on the UI thread after the call, so the next popup needs a fresh choice before
			// Change works.
			xxClicked=0;
		}

	};
	/**
	 * Same flow as UpdatePrivacyTask against the notification endpoint, with the on/off code in
	 * pri.
	 */
	private class UpdateNotificationTask extends AsyncTask<Void, Void, Void> {

		ArrayAdapter<String> DatesAdapter;
		ProgressBar PB;
		String date;
		String time;
		Typeface font;
		country_class rl = null;
		String result;

		String url = "http://server.example/mobapps/sb/privacy/updateNotification.php?";
		String query = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			try {
				// For an ID of 42 with notifications disabled, the query is userID=42&pri=1.
				query = "userID=" + URLEncoder.encode(Preference.getID( SettingsActivity.this), "UTF-8")+"&pri="+URLEncoder.encode(xxPrivacy, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			url += query;

		}

		@Override
		protected Void doInBackground(Void... params) {

			ServiceHandler sh = new ServiceHandler();

			Log.i("URL RESULT", "URL RESULT = " + url);
			String jsonStr = "";
			try {
				jsonStr = sh.makeServiceCall(url, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}

		
			
			

			Log.i("SJON first Value", "First Value = " + jsonStr);

			result = jsonStr;

			return null;
		}

		@Override
		protected void onPostExecute(Void resulto) {

			// Resets the flag so the next popup again requires a choice.
			xxClicked=0;
		}

	};
}
