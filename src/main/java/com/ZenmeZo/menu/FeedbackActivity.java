/*
 * Collects a feedback type and description and sends them to a server as URL-encoded query
 * parameters on a background task. Clicking submit copies both text fields into xxType and xxDesc,
 * then starts a new sendFeedback task. That task's onPreExecute reads those fields to build the
 * request. A response without "no" starts a PrizeTask.SendPrizeTask and closes the screen, while a
 * failed call or a "no" response shows a toast and leaves the screen open.
 */
package com.ZenmeZo.menu;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ZenmeZo.Model.PrizeTask;
import com.ZenmeZo.preferences.Preference;
import com.ZenmeZo.uni.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.koushikdutta.ion.Ion;
import com.lorbefen.jo.ServiceHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FeedbackActivity extends Activity {
	ImageView loading;
	Button submit;
    EditText feedType, feeddesc;
    String xxType, xxDesc;

	  public static GoogleAnalytics analytics; 
	  public static Tracker tracker; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	       analytics = GoogleAnalytics.getInstance(this);
		     // The period is in seconds, so queued hits are dispatched every 30 minutes.
		     analytics.setLocalDispatchPeriod(1800);

		     tracker = analytics.newTracker("UA-XXXXXXXX-X");
		     tracker.enableExceptionReporting(true);
		     tracker.enableAdvertisingIdCollection(true);
		     tracker.enableAutoActivityTracking(true);
		// Window features must be requested before setContentView is called.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		int currentapiVersion = android.os.Build.VERSION.SDK_INT;  
		if (currentapiVersion >= android.os.Build.VERSION_CODES.LOLLIPOP){  
			Window window = getWindow();
			// clear FLAG_TRANSLUCENT_STATUS flag:
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// With system bar backgrounds drawn and translucency cleared, setStatusBarColor below
			// takes effect.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			// finally change the color
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusbar_light));
		} 
 
		setContentView(R.layout.activity_feedback);
 

		final ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(final View arg0) {
		FeedbackActivity.this.finish();	
			}
		  });
		
		loading = (ImageView)findViewById(R.id.loading);  
		Ion.with(loading) 
		.fitXY()
		.load("android.resource://" + getPackageName() + "/" + R.drawable.loading);
		
				feedType = (EditText) findViewById(R.id.feedType);

				feeddesc = (EditText) findViewById(R.id.feeddesc);
 
				submit = (Button) findViewById(R.id.submit);
		Ion.with(loading) 
		.fitXY()
		.load("android.resource://" + getPackageName() + "/" + R.drawable.loading);
 
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View arg0) {

				// The text is read here on the UI thread because sendFeedback.onPreExecute builds
				// its query from these two fields.
				xxDesc=feeddesc.getText().toString();
				xxType=feedType.getText().toString();
		        // Each click needs a new task because an AsyncTask instance can only be executed
		        // once.
		        new sendFeedback().execute();
				
			}
		});



	}

	
	/**
	 * Runs one feedback request: onPreExecute builds the URL, doInBackground calls the server and
	 * keeps the raw response in result, and onPostExecute reacts to it on the UI thread.
	 */
	private class sendFeedback extends AsyncTask<Void, Void, Void> {
		Typeface font;
		String result;

		String url= "http://server.example/mobapps/sb/feedback/newfeedback.php?";	
				String query = null;
		boolean error;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading.setVisibility(View.VISIBLE);
            try {
				// Each value is URL-encoded as UTF-8 so spaces or & in the user's text can't split
				// the query; for example, the type "bug & crash" becomes "bug+%26+crash".
				query="userID="+URLEncoder.encode(Preference.getID(FeedbackActivity.this), "UTF-8")
						+"&time="+URLEncoder.encode(Preference.getTime(FeedbackActivity.this), "UTF-8")
						+"&type="+URLEncoder.encode(xxType, "UTF-8")
						+"&desc="+URLEncoder.encode(xxDesc, "UTF-8");

			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			// The base URL already ends in ?, so the parameters follow it directly.
			url=url+query;
		}

		@Override
		protected Void doInBackground(
				Void... arg0) {

			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();
			Log.i("URL RESULT","URL RESULT = "+url);
			String jsonStr ="";
			// Making a request to url and getting response 
			try {
				jsonStr = sh.makeServiceCall(url, 1); 
			} catch (Exception e) { 
				e.printStackTrace();
				// This flag is the only failure signal onPostExecute checks before it reads
				// result.
				error = true;
			}
			Log.i("SJON first Value","First Value ="+jsonStr);
			result=jsonStr;
			return null;
		}

		@Override
		protected void onPostExecute(
				Void result) {
			loading.setVisibility(View.GONE);
			if (error) {
				Toast.makeText(FeedbackActivity.this, "Something went wrong please try again", 1000).show();
				return;
			}
			// Any occurrence of "no" anywhere in the response text counts as a rejection and keeps
			// the screen open.
			if(this.result.contains("no"))
			{
				Toast.makeText(getBaseContext(), "Email already registered",1000).show();

			}else{ 

				String countryID=Preference.getCountryID(FeedbackActivity.this);
				// Passed unchanged to SendPrizeTask along with the stored country ID and gender.
				String typeID="12";

				String gender = Preference.getGender(FeedbackActivity.this);
				new PrizeTask.SendPrizeTask(FeedbackActivity.this,countryID,typeID,gender).execute();
			Toast.makeText(FeedbackActivity.this, "Thank you for your feedback!",1000).show();
			FeedbackActivity.this.finish();
			}
		}
	
	}}
