/*
 * Shows a message thread for the profile passed in the launching intent, and lets the user post a
 * new message to it. onCreate reads the serialized profile into value, then starts GetMessages.
 * GetMessages appends a userID parameter built from that profile to a request URL, fetches JSON
 * off the main thread and inflates one row per message into a LinearLayout. The send button copies
 * the edit text into txtmsg and starts sendMsg, which reads txtmsg and value in onPreExecute, so
 * both must be set before it runs. If the response does not contain "no", the field is cleared and
 * the activity is recreated, which reruns onCreate and fetches the thread again.
 */
package com.ZenmeZo.student;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ZenmeZo.Model.Messages_class;
import com.ZenmeZo.Model.Profile_class;
import com.ZenmeZo.Model.country_class;
import com.ZenmeZo.preferences.Preference;
import com.ZenmeZo.uni.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.lorbefen.controller.ImageLoader;
import com.lorbefen.jo.ServiceHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends Activity {
	/**
	 * Profile read from the "class" extra. Its getClassof() is sent as userID when fetching and as
	 * conv when sending, and getUserId() is sent as toID.
	 */
	Profile_class value;
	EditText sendET;
	ImageView loading;
	TextView btn_send;
/**
 * Holds the text captured at the moment of the send click, since sendMsg encodes it in
 * onPreExecute.
 */
String txtmsg;
	/**
	 * Static, so each onCreate replaces the one shared instance.
	 */
	public static GoogleAnalytics analytics;
	public static Tracker tracker;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
			analytics = GoogleAnalytics.getInstance(this);
			// The period is in seconds, so collected hits are dispatched in batches every 30
			// minutes.
			analytics.setLocalDispatchPeriod(1800);
			tracker = analytics.newTracker("UA-XXXXXXXX-X"); // Replace with actual tracker id
			tracker.enableExceptionReporting(true);
			tracker.enableAdvertisingIdCollection(true);
			tracker.enableAutoActivityTracking(true);
			super.onCreate(savedInstanceState);
			// Window features must be requested before setContentView, or the platform throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// setStatusBarColor exists only from Lollipop on, and the color takes effect only with
			// system bar backgrounds drawn and the translucent status flag cleared.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			  Window window = this.getWindow();
			  window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			  window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			  window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusbar_light));
			}
			setContentView(R.layout.activity_message);
			ImageView back=(ImageView) findViewById(R.id.back);
			back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		loading = (ImageView) findViewById(R.id.loading);
		

		Intent i = getIntent();
		Bundle b = i.getExtras();
		
		if (b != null) {
		
			
			// The extra is cast directly, so the launching activity must store a Profile_class
			// under this exact key.
			value = (Profile_class) b.getSerializable("class"); 
			
		} else {
			Toast.makeText(getBaseContext(), "bundle null", 1000)
					.show();
		
			
		}
		 // Starts All Messages
				new GetMessages().execute();
				 // GetMessages.onPreExecute runs synchronously inside execute(), so loading and
				 // value must already be set, as they are above. The send views are only used
				 // later, on click.
				 btn_send= (TextView) findViewById(R.id.btn_send);
				 sendET= (EditText) findViewById(R.id.sendET);
				 btn_send.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// If getText() were null, txtmsg would keep the text from the previous
							// click.
							if (sendET.getText()!=null) {
								txtmsg=sendET.getText().toString();
							}
						// A new task is created per click because an AsyncTask instance can run
						// only once.
						new sendMsg().execute();
						}
				 });
		
		
		}
		/**
		 * Fetches the thread in the background, then rebuilds the message rows on the main thread.
		 */
		private class GetMessages extends AsyncTask<Void, Void, Void> {
			Messages_class rl = null;
	
			ArrayAdapter<String> CountryAdapter;
			ArrayList<Messages_class> classList;
	
			ProgressBar PB;
			RatingBar ratingbar;
			TextView txtName, txtRank, txtMajor;
			ImageView img;
			Typeface font;
			ImageLoader loader;
			int i;
		
			/**
			 * Per-task field, so the query is appended exactly once for each new task.
			 */
			String url = "http://server.example/mobapps/sb/msgs/getuserMsg.php?";
		
			int intcount = 0;
		

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				loading.setVisibility(View.VISIBLE);

				loader= new ImageLoader(MessageActivity.this);
				// The value is appended without encoding; for example, 12 yields
				// "...getuserMsg.php?userID=12".
				String query = "userID="+value.getClassof();
					url += query;
			}

			@Override
			protected Void doInBackground(Void... arg0) {
				try {

					classList = new ArrayList<Messages_class>();
					ServiceHandler sh = new ServiceHandler();

					Log.i("URL RESULT", "URL RESULT = " + url);
					String jsonStr = "";
					try {
						// A failed call is only logged, leaving jsonStr empty. new JSONObject("")
						// then throws, which is caught below, classList stays empty, and the "No
						// Classes" toast appears.
						jsonStr = sh.makeServiceCall(url, 1);
					} catch (Exception e) {
						e.printStackTrace();
					}

					Log.i("SJON first Value", "First Value = " + jsonStr);

					if (jsonStr != null) {

						JSONObject jsonObjEmp = new JSONObject(jsonStr);

						// Expects a top-level object with a "Table" array. Every element must
						// carry all nine keys, because getString throws on a missing one, ending
						// the loop with only the earlier rows kept.
						JSONArray jsonArrEmp = jsonObjEmp.getJSONArray("Table");
						intcount = jsonArrEmp.length();
						for (int i = 0; i < jsonArrEmp.length(); i++) {
							

							rl = new Messages_class();

							JSONObject obj = jsonArrEmp.getJSONObject(i);
 
							rl.setUuserid(obj.getString("uuserid"));
							rl.setUfname(obj.getString("ufname"));
							rl.setUlname(obj.getString("ulname"));
							rl.setUimg(obj.getString("uimg"));
							rl.setMsg_img(obj.getString("msg_img"));
							rl.setMsg_id(obj.getString("msg_id"));
							rl.setMessage(obj.getString("message"));
							rl.setReadflag(obj.getString("readflag"));
							rl.setMsg_time(obj.getString("msg_time"));
							classList.add(rl);

						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;

			}

			@Override
			protected void onPostExecute(Void result) {
				loading.setVisibility(View.GONE);
					LinearLayout L = (LinearLayout) findViewById(R.id.ClassesLinearLayout);
				L.removeAllViews();

			
				
			// An empty list shows a toast and leaves the layout cleared.
			if (classList.size() > 0) {
			
					for ( i = 0; i < classList.size(); i++) {

							View v;
							// Senders whose id differs from the stored user id (ignoring case) get
							// row_message_me, and the user's own messages get row_message.
							if (!classList.get(i).getUuserid().equalsIgnoreCase(Preference.getID(MessageActivity.this))){
								 v = getLayoutInflater().inflate(
										R.layout.row_message_me, null);
							}
							else
							{
								
								  v = getLayoutInflater().inflate(
											R.layout.row_message, null);

							}
							txtName = (TextView) v.findViewById(R.id.txtName);
							txtMajor = (TextView) v.findViewById(R.id.txtMajor);
							img = (ImageView) v.findViewById(R.id.img);

							
					
							// The txtName view shows the timestamp and txtMajor shows the message
							// body.
							txtName.setText(classList.get(i).getMsg_time());
							txtMajor.setText(classList.get(i).getMessage());
							// Loads the sender's image URL into the row through the loader created
							// in onPreExecute.
							loader.DisplayImage(classList.get(i).getUimg(),img);
							L.addView(v);

						

					}

				} else
				{

					Toast.makeText(getApplicationContext(),
								"No Classes found create one ",
							Toast.LENGTH_LONG).show();

				}

				
					
				

			}

		}
		
		
		/**
		 * Posts txtmsg to the server and refreshes the screen unless the response signals failure.
		 */
		private class sendMsg extends AsyncTask<Void, Void, Void> {
			country_class rl = null;
	
			ArrayAdapter<String> DatesAdapter;
			String result;
	
			ProgressBar PB;
	
			Typeface font;
		
			String url = "https://server.example/mobapps/sb/msgs/setuserMsg.php?";
			String query = null;
			boolean error;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
	
				try {
					// Each value is UTF-8 form-encoded; for example, "hi there" becomes
					// "hi+there".
					query = "fromID=" + URLEncoder.encode(Preference.getID(MessageActivity.this), "UTF-8") + 
							"&msg=" + URLEncoder.encode(txtmsg, "UTF-8") + 
							"&toID=" + URLEncoder.encode(value.getUserId(), "UTF-8") + 
							"&conv=" + URLEncoder.encode(value.getClassof(), "UTF-8") + 
							"&time=" + URLEncoder.encode(Preference.getTime(MessageActivity.this), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
					url += query;
			}
	
			@Override
			protected Void doInBackground(Void... arg0) {
	

					ServiceHandler sh = new ServiceHandler();

					Log.i("URL RESULT", "URL RESULT = " + url);
					String jsonStr = "";
					try {
						jsonStr = sh.makeServiceCall(url, 1);
					} catch (Exception e) {
						e.printStackTrace();
						// Lets onPostExecute stop before reading result, which would be empty
						// here.
						error = true;
					}

					Log.i("SJON first Value", "First Value =" + jsonStr);

					result=jsonStr;
					return null;
					
					
			}
	
			@Override
			protected void onPostExecute(Void result) {
				if (error) {
					Toast.makeText(MessageActivity.this, "Something went wrong please try again", 1000).show();
					return;
				}

				// Any response text containing "no" counts as a failure and leaves the field and
				// screen unchanged, with no message shown.
				if (!this.result.contains("no")) {

					sendET.setText("");
					// recreate reruns onCreate, which starts a fresh GetMessages, so the new
					// message appears.
					recreate();
				} 
				
			}

		}
}
