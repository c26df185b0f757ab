/*
 * Shows the reviews for one class, which arrives as the "class" extra of the launching Intent, and
 * lets the user post a review of it. onCreate sets up analytics, the status bar and the loading
 * animation, reads the class and fills the header through setheader. If the device is online it
 * then starts GetReviews; otherwise it shows a layout that retries when tapped. GetReviews
 * downloads the reviews as JSON off the UI thread and adds one row per review to the Linear
 * layout. The add-review dialog copies its inputs into the SrevValue, SrevMsg and SrevPrivacy
 * fields, and AddReviewTask sends them to the server, then starts PrizeTask.SendPrizeTask unless
 * the request threw.
 */
package com.ZenmeZo.classes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZenmeZo.Model.Classes_class;
import com.ZenmeZo.Model.PrizeTask;
import com.ZenmeZo.Model.Review_class;
import com.ZenmeZo.Model.country_class;
import com.ZenmeZo.preferences.Preference;
import com.ZenmeZo.uni.ConnectionDetector;
import com.ZenmeZo.uni.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.koushikdutta.ion.Ion;
import com.lorbefen.controller.ImageLoader;
import com.lorbefen.jo.ServiceHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassReviewsActivity extends Activity {
	/**
	 * The class whose reviews are shown; setheader and both tasks read it, so it must be set from
	 * the extras before any of them runs.
	 */
	Classes_class value;
	TextView lbl_className;
	TextView addReview;
	RatingBar ratingBar1;
	public static Tracker tracker;
	public static GoogleAnalytics analytics;
	/**
	 * Review inputs copied from the dialog just before AddReviewTask runs; its onPreExecute reads
	 * them, so they must be assigned first.
	 */
	String SrevValue;
	String SrevMsg;
	String SrevPrivacy;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				analytics = GoogleAnalytics.getInstance(this);
			    // The local dispatch period of 1800 seconds batches hits before they are sent; the
			    // tracker lives in static fields and is replaced on every onCreate.
			    analytics.setLocalDispatchPeriod(1800);

			    tracker = analytics.newTracker("UA-XXXXXXXX-X"); // Replace with actual tracker/property Id
			    tracker.enableExceptionReporting(true);
			    tracker.enableAdvertisingIdCollection(true);
			    tracker.enableAutoActivityTracking(true);
		
		// The title feature has to be requested before setContentView, or the window rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// setStatusBarColor exists only from Lollipop (API 21) on, so older devices keep the
		// default status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusbar_light));
		}
		setContentView(R.layout.activity_class_reviews);
		
		ImageView back=(ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		
		//=========================loading start========================= 
	  	loading=(ImageView) findViewById(R.id.loading);   	
	  	// Ion loads the loading drawable through an android.resource URI built from the package
	  	// name and resource id, stretched to fit the view.
	  	Ion.with(loading)
	  	.fitXY()
	  	.load("android.resource://" + getPackageName() + "/" + R.drawable.loading);
	   //=========================loading end========================= 
			
		
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		if(b!=null){
			value = (Classes_class) b.getSerializable("class");
		}
		else{
			Toast.makeText(getBaseContext(), "bundle null", 1000)
			.show();		}
		//set header
		setheader();
		
		//check network connection
		ConnectionDetector cd = new ConnectionDetector(this);
		// Reviews are fetched only when a connection is detected; otherwise NoNetLayout is shown,
		// and tapping it calls recreate(), which runs onCreate and this check again.
		if(cd.isConnectingToInternet()){
			 //start get data
			  new GetReviews().execute();
			}
			else
			{
				RelativeLayout NoNetLayout = (RelativeLayout) findViewById(R.id.NoNetLayout);
				NoNetLayout.setVisibility(View.VISIBLE);
				NoNetLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						recreate();
					}
				});
			}
		
	}//=====================end OnCreate=====================
	
	private void setheader() {
		lbl_className = (TextView) findViewById(R.id.uni_name);
		lbl_className.setText(value.getClass_name());
		ratingBar1 = (RatingBar) findViewById(R.id.ratingBar1);
		// class_rank must be a numeric string for Float.parseFloat; for example "3.5" shows three
		// and a half stars.
		float rank =Float.parseFloat(value.getClass_rank());
		ratingBar1.setRating(rank);
		
		//add reviews
			addReview = (TextView) findViewById(R.id.addReview);
			addReview.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v){
					final Dialog dialog = new Dialog(ClassReviewsActivity.this);
					dialog.setContentView(R.layout.popup_add_review);
					// The dialog's views are kept in activity fields so the button listener can
					// read them; each tap builds a new dialog and overwrites these fields.
					rateBar =(RatingBar) dialog.findViewById(R.id.rateBar);
					revMsg = (EditText) dialog.findViewById(R.id.revMsg);
					check = (CheckBox) dialog.findViewById(R.id.Checkprivacy);
					dialog.setTitle("Add Review");
					Button dialogButton = (Button) dialog.findViewById(R.id.btn_register);
					dialogButton.setOnClickListener(new OnClickListener() {
					
						@Override
						public void onClick(View v) {
							// getRating returns a float, so a rating of 4 is sent as "4.0".
							SrevValue = String.valueOf(rateBar.getRating());
							SrevMsg = revMsg.getText().toString();
							// A checked privacy box sends flag "0", an unchecked one sends "1".
							if(check.isChecked())
								SrevPrivacy = "0";
							else
								SrevPrivacy="1";
							// execute runs onPreExecute on this thread at once, so the inputs are
							// already encoded into the URL before the dialog is dismissed.
							new AddReviewTask().execute();
							dialog.dismiss();
						}

				});
					dialog.show();
				}
			});
		}

	RatingBar rateBar;
	EditText revMsg;
	CheckBox check;
	/**
	 * Reads "userID" from the "shared" preferences and returns null when it was never stored; the
	 * "0" default is never used, because the key is known to exist at that point.
	 */
	private String getUserID() {
		String userID=null;
		
		SharedPreferences prefs = getSharedPreferences("shared", MODE_PRIVATE);
		String restoredText = prefs.getString("userID", null);
		if (restoredText != null) 
			userID = prefs.getString("userID", "0");
		return userID;
	}


	private class AddReviewTask extends AsyncTask<Void, Void , Void>{
		ProgressBar PB;
		Typeface font;
		String result;
		String date, time ;
		country_class rl = null;
		ArrayAdapter<String> DatesAdapter;
		String url = "http://server.zenmezo.example/mobapps/sb/setClassReviews.php?";
		String query = null;
		boolean error;
					//get data from link
				@Override
				protected void onPreExecute() {
					//build the review date
					super.onPreExecute();
					// Builds the review timestamp as year/month/day-hour:minute; Time counts
					// months from zero, hence the +1, and "%k:%M" gives a space-padded 24-hour
					// clock. This local date hides the field of the same name.
					Time today = new Time(Time.getCurrentTimezone());
				    today.setToNow(); 
				    String date = today.year + "/" + (today.month + 1) + "/" +today.monthDay;  
				    String time = today.format("%k:%M");
				    date =date + "-"+time;
				    
					// Each value is URL-encoded as UTF-8, so spaces or '&' in the message cannot
					// split the query string.
					try {
						String encodedUserId = URLEncoder.encode(getUserID(), "UTF-8");
						String  encodedClassId= URLEncoder.encode(value.getClass_id() , "UTF-8");
						String encodedTime = URLEncoder.encode(date , "UTF-8");
						String encodedMsg = URLEncoder.encode(SrevMsg , "UTF-8");
						String encodedPrivacy = URLEncoder.encode(SrevPrivacy , "UTF-8");
						String encodedValue = URLEncoder.encode(SrevValue , "UTF-8");
								query="from_id="
								+encodedUserId
								+"&to_id="
								+encodedClassId
								+"&time="
								+encodedTime
								+"&msg="
								+encodedMsg
								+"&flag="
								+encodedPrivacy
								+"&rValue="
								+encodedValue;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					//append the query to the url
					url += query;
				}
				@Override
				protected Void doInBackground(Void... params) {
				 
				ServiceHandler sh = new ServiceHandler();
				Log.i("URL RESULT", "URL RESULT = " + url);
				// Making a request to url and getting response
					String jsonStr = "";
					try {
						// Any exception from the call sets error, which onPostExecute checks on
						// the UI thread.
						jsonStr = sh.makeServiceCall(url, 1);
					} catch (Exception e) {
						e.printStackTrace();
						error = true;
					}
					Log.i("SJON first Value", "First Value = " + jsonStr);
				result=jsonStr;
				return null;
			}
			 @Override
			 protected void onPostExecute(Void result) {

					// A failed request only shows a toast; the prize task runs only when no
					// exception was raised.
					if (error) {
						Toast.makeText(ClassReviewsActivity.this, "Something went wrong please try again", 1000).show();
						return;
					}
					// The prize request carries the country id and gender stored in Preference,
					// plus the fixed AppType value.
					String countryId = Preference.getCountryID(ClassReviewsActivity.this);
					String AppType = "11";
					String gender = Preference.getGender(ClassReviewsActivity.this);
					
					new PrizeTask.SendPrizeTask(ClassReviewsActivity.this , countryId , AppType ,gender  ).execute();
			      };
	}
	//=====================get Review==========================================
	private class GetReviews extends AsyncTask<Void, Void , Void>{
		ArrayAdapter<String> CountryAdapter;
		ArrayList<Review_class> classList;
		int i;
		Review_class rl = null;
		ProgressBar PB;
		String url = "http://server.zenmezo.example/mobapps/sb/getClassReviews.php?id=";
		Typeface font;
		int intcount = 0;
		TextView txtName;
		TextView txtMajor;
		TextView txtLike;
		TextView txtDislike;
		TextView txtTime;
		TextView txtRank;
		RatingBar ratingbar;
		ImageView img;
		ImageLoader loader;
		String time[];
		String msg[];
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading.setVisibility(View.VISIBLE);
			 loader = new ImageLoader(ClassReviewsActivity.this);
			// The class id is appended after "id=" once, when the task starts.
			url+= value.getClass_id();	
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				classList = new ArrayList<Review_class>();
				ServiceHandler sh = new ServiceHandler();
				Log.i("URL RESULT", "URL RESULT = " + url);
				// Making a request to url and getting response
				String jsonStr = "";
				try {
					jsonStr = sh.makeServiceCall(url, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.i("SJON first Value", "First Value = " + jsonStr);
				// The response must be an object with a "Table" array. A missing key throws
				// JSONException, which is caught below, leaving classList with only the rows
				// parsed before the failure.
				if (jsonStr != null) {
					JSONObject jsonObjEmp = new JSONObject(jsonStr);
					JSONArray jsonArrEmp = jsonObjEmp.getJSONArray("Table");
					intcount = jsonArrEmp.length();
					String[] msg = new String[intcount];
					String[] like = new String[intcount];
					for (int index = 0; index < jsonArrEmp.length(); index++) {
						rl = new Review_class();
						JSONObject c = jsonArrEmp.getJSONObject(index);
						rl.setUserId(c.getString("userId"));
						rl.setClassof(c.getString("classof"));
						rl.setEmail(c.getString("email"));
						rl.setGender(c.getString("gender"));
						rl.setLast_lodin(c.getString("last_lodin"));
						rl.setLast_lodin_time(c.getString("last_lodin_time"));
						rl.setPhone(c.getString("phone"));
						rl.setRank(c.getString("rank"));
						rl.setReviews(c.getString("reviews"));
						rl.setStatus(c.getString("status"));
						rl.setPrivacy_flag(c.getString("privacy_flag"));
						rl.setLogin_major(c.getString("login_major"));
						rl.setMsg(c.getString("msg"));
						rl.setrValue(c.getString("rValue"));
						rl.setShowNameFlag(c.getString("showNameFlag"));
						// hidden reviewers are shown as anonymous with the default picture
						if(rl.getShowNameFlag().equalsIgnoreCase("0")){
							rl.setFName("anonymous"); 
							rl.setLName("");
							rl.setImg("http://server.zenmezo.example/mobapps/sb/default.jpg");
						}
						else{
							rl.setFName(c.getString("FName")); 
							rl.setLName(c.getString("LName"));
							rl.setImg(c.getString("img"));
						}
						
						rl.setPublish(c.getString("publish"));
						rl.setRev_like(c.getString("rev_like"));
						rl.setRev_dislike(c.getString("rev_dislike"));
					
						
						rl.setRev_time(c.getString("time"));
					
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
			// Existing rows are removed first, so a second run does not duplicate reviews.
			loading.setVisibility(View.GONE);
			View v;
			LinearLayout linear=(LinearLayout) findViewById(R.id.Linear);
			linear.removeAllViews();
			
			// classList is created before any parsing, so it is empty rather than null when the
			// request or the parsing fails, and that case shows NoItemsLayout.
			if (classList.size() > 0) {
				for (int i = 0; i < classList.size(); i++) {
					if (i % 2 == 0)
						v = getLayoutInflater().inflate(
								R.layout.row_student_review, null);
					else{
						v = getLayoutInflater().inflate(
								R.layout.row_student_review, null);
					}
								   
					txtName = (TextView) v.findViewById(R.id.title);
					txtMajor = (TextView) v.findViewById(R.id.story);
					txtTime = (TextView) v.findViewById(R.id.time);
					txtLike = (TextView) v.findViewById(R.id.voteUpTxt);
					txtDislike = (TextView) v.findViewById(R.id.voteDownTxt);
					img = (ImageView) v.findViewById(R.id.img);
					ratingbar = (RatingBar) v.findViewById(R.id.ratingBar1);
					
					// rValue must parse as a float; it sets this row's stars in the same way the
					// header rank does.
					float rank =Float.parseFloat(classList.get(i).getrValue());
					ratingbar.setRating(rank);
					txtName.setText(classList.get(i).getFName() +" "+classList.get(i).getLName());
					txtMajor.setText(classList.get(i).getMsg());	
					// The ImageLoader created in onPreExecute fetches the reviewer's picture URL
					// into the row's image view.
					loader.DisplayImage(classList.get(i).getImg(), img);
					txtTime.setText(classList.get(i).getRev_time());
					txtLike.setText(classList.get(i).getRev_like());
					txtDislike.setText(classList.get(i).getRev_dislike());
					// the user already reviewed this class
					if(classList.get(i).getUserId().equalsIgnoreCase(Preference.getID(ClassReviewsActivity.this))){
						addReview.setVisibility(View.GONE);
					}
					linear.addView(v);

				}
			} else {
				RelativeLayout NoItemsLayout = (RelativeLayout) findViewById(R.id.NoItemsLayout);
				NoItemsLayout.setVisibility(View.VISIBLE);
			}

		};
	}
	//===============loading 
		ImageView loading;
		
}
