/*
 * Shows one merchant's details, fetched by the id passed in the starting Intent, and turns on the
 * link buttons the merchant has. onCreate sets up analytics and the status bar, finds the views,
 * reads the id into MerchantID and starts getMerchantInfo. The task parses the response off the UI
 * thread into the activity's string fields, then fills the text views, hands the image to
 * ImageLoader and wires the buttons. Link fields start as "0", meaning no link.
 */
package com.ZenmeZo.merchants;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ZenmeZo.uni.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.koushikdutta.ion.Ion;
import com.lorbefen.controller.ImageLoader;
import com.lorbefen.jo.ServiceHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantActivity extends Activity {

	/**
	 * onPostExecute activates the insta, facebook, twitter and website buttons only when their
	 * field is not "0", ignoring case.
	 */
	String id, name, desc, email = "0", facebook = "0", img, insta = "0",
			location, phone, twitter = "0", website = "0", username, MerchantID;

	ImageView imageView, loading;
	TextView tvname, tvdesc, tvlocation, tvphone;
	ImageLoader loader;
	/**
	 * The dis* views are looked up only when the matching link exists, and are then hidden.
	 */
	ImageView sfacebook, stwitter, semail, swebsite, sinsta, disfacebook, distwitter, diswebsite,
			disinsta;
	
	public static Tracker tracker;
	public static GoogleAnalytics analytics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		analytics = GoogleAnalytics.getInstance(this);
		analytics.setLocalDispatchPeriod(1800);
		tracker = analytics.newTracker("UA-XXXXXXXX-X");
		tracker.enableExceptionReporting(true);
		tracker.enableAdvertisingIdCollection(true);
		tracker.enableAutoActivityTracking(true);
		// Must come before setContentView, because requesting a window feature after content has
		// been added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusbar_light));
        }
		setContentView(R.layout.activity_merchant);
		loading = (ImageView) findViewById(R.id.loading);
		loader = new ImageLoader(this);
		Ion.with(loading).fitXY()
				.load("android.resource://" + getPackageName() + "/" + R.drawable.loading);
		// Must run after setContentView, since it looks the views up in that layout. The s*
		// buttons get their listeners only after the fetch.
		findViews();

		Intent intent = getIntent();
		if (intent != null) {
			// The merchant id arrives as the "id" extra and is later appended to the service url.
			MerchantID = intent.getExtras().getString("id");
		} else {
			Toast.makeText(getBaseContext(), "bundle null", 1000).show();
		}
		new getMerchantInfo().execute();
	}

	private void findViews() {
		tvname = (TextView) findViewById(R.id.name);
		tvdesc = (TextView) findViewById(R.id.desc);
		tvlocation = (TextView) findViewById(R.id.location);
		tvphone = (TextView) findViewById(R.id.phone);
		imageView = (ImageView) findViewById(R.id.img);
		sfacebook = (ImageView) findViewById(R.id.sfacebook);
		stwitter = (ImageView) findViewById(R.id.stwitter);
		semail = (ImageView) findViewById(R.id.semail);
		swebsite = (ImageView) findViewById(R.id.swebsite);
		sinsta = (ImageView) findViewById(R.id.sinsta);

	}

	/**
	 * Fetches one merchant record, and error carries a failure from the background step to
	 * onPostExecute.
	 */
	private class getMerchantInfo extends AsyncTask<Void, Void, Void> {
		String url = "http://server.example/mobapps/sb/menu/badges/getmerchantinfo.php?id=";
		Typeface font;
		boolean error;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			try {
				ServiceHandler sh = new ServiceHandler();
				String jsonStr = "";
				Log.i("link", "link with userId= " + url + MerchantID);

				try {
					// The url ends in "id=", so id 42 requests getmerchantinfo.php?id=42.
					jsonStr = sh.makeServiceCall(url + MerchantID, 1);
				} catch (Exception e) {
					e.printStackTrace();
					// jsonStr keeps its initial value and parsing is still attempted, but the flag
					// already routes onPostExecute to the toast.
					error = true;
				}
				Log.i("SJON first Value", "First Value = " + jsonStr);

				if (jsonStr != null) {

					JSONObject jsonObjEmp = new JSONObject(jsonStr);
					JSONArray jsonArrEmp = jsonObjEmp.getJSONArray("Table");

					// With several rows, each row overwrites the fields, so the last row's values
					// are shown. With none, every field keeps its default and the link buttons
					// stay inactive.
					if (jsonArrEmp.length() > 0) {
						for (int i = 0; i < jsonArrEmp.length(); i++) {
							JSONObject c = jsonArrEmp.getJSONObject(i);
							id = c.getString("id");
							name = c.getString("name");
							desc = c.getString("desc");
							email = c.getString("email");
							facebook = c.getString("facebook");
							img = c.getString("img");
							insta = c.getString("insta");
							location = c.getString("location");
							phone = c.getString("phone");
							twitter = c.getString("twitter");
							website = c.getString("website");
							username = c.getString("username");
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				error = true;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			loading.setVisibility(View.GONE);
			if (error) {
				Toast.makeText(MerchantActivity.this, "Something went wrong please try again", 1000).show();
				return;
			}
			tvname.setText(name);
			tvdesc.setText(desc);
			// ScrollingMovementMethod lets a long description scroll inside the TextView's bounds.
			tvdesc.setMovementMethod(new ScrollingMovementMethod());
			tvlocation.setText(location);
			tvphone.setText(phone);
			loader.DisplayImage(img, imageView);
			// A link other than "0" hides the dis view and attaches a tap that opens
			// WebViewActivity with the link as its "link" extra. The blocks below repeat this for
			// facebook, twitter and website.
			if (!insta.equalsIgnoreCase("0")) {
				disinsta = (ImageView) findViewById(R.id.disinsta);
				disinsta.setVisibility(View.GONE);
				sinsta.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The listener reads the activity's insta field at tap time, not when it
						// is attached.
						Intent i = new Intent(MerchantActivity.this,
								WebViewActivity.class);
						i.putExtra("link", insta);
						startActivity(i);
					}
				});
			}
			if (!facebook.equalsIgnoreCase("0")) {
				disfacebook = (ImageView) findViewById(R.id.disfacebook);
				disfacebook.setVisibility(View.GONE);
				sfacebook.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(MerchantActivity.this,
								WebViewActivity.class);
						i.putExtra("link", facebook);
						startActivity(i);
					}
				});

			}
			if (!twitter.equalsIgnoreCase("0")) {
				distwitter = (ImageView) findViewById(R.id.distwitter);
				distwitter.setVisibility(View.GONE);
				stwitter.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(MerchantActivity.this,
								WebViewActivity.class);
						i.putExtra("link", twitter);
						startActivity(i);
					}
				});

			}
			if (!website.equalsIgnoreCase("0")) {
				diswebsite = (ImageView) findViewById(R.id.diswebsite);
				diswebsite.setVisibility(View.GONE);
				swebsite.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(MerchantActivity.this,
								WebViewActivity.class);
						i.putExtra("link", website);
						startActivity(i);
					}
				});

			}

		}
	}
}
