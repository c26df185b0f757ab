/*
 * Shows one instructor's reviews and lets the signed-in user add one. The instructor comes from
 * the "class" extra of the starting intent. When online, GetReviews fetches the review list in the
 * background, parses its JSON "Table" array and adds one row view per review under the header that
 * setheader fills. The add-review dialog stores rating, message and privacy choice in the Srev
 * fields, which AddReviewTask reads when it is executed. On success, AddReviewTask starts a prize
 * task and recreates the activity, which loads the list again.
 */
package com.ZenmeZo.instructor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZenmeZo.Model.Classes_class;
import com.ZenmeZo.Model.PrizeTask;
import com.ZenmeZo.Model.Review_class;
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

public class InstructorActivity extends Activity {

	/**
	 * Static, so each onCreate replaces the instance and tracker shared by every instance of this
	 * activity.
	 */
	public static GoogleAnalytics analytics;
	public static Tracker tracker;

	/**
	 * setheader and both tasks read the instructor id, name and rank from this object.
	 */
	Classes_class value;
	ImageView loading;
	TextView lbl_className, addReview;
	RatingBar ratingBar1;
	EditText revMsg;
	RatingBar rateBar;
	CheckBox check;

	/**
	 * Written by the dialog's submit button; AddReviewTask.onPreExecute runs inside execute() on
	 * the UI thread, so they must be assigned before execute is called.
	 */
	String SrevValue, SrevMsg, SrevPrivacy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		analytics = GoogleAnalytics.getInstance(this);
		// The library takes this period in seconds, so hits are sent every 30 minutes.
		analytics.setLocalDispatchPeriod(1800);

		tracker = analytics.newTracker("UA-00000000-0");
		tracker.enableExceptionReporting(true);
		tracker.enableAdvertisingIdCollection(true);
		tracker.enableAutoActivityTracking(true);

		// Window features must be requested before setContentView, which follows below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// setStatusBarColor exists only from Lollipop on, so older devices keep the default status
		// bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusbar_light));
		}
		setContentView(R.layout.activity_instructor);

		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		loading = (ImageView) findViewById(R.id.loading);
		// Loads the loading drawable through an android.resource URI so Ion can play it in the
		// spinner view.
		Ion.with(loading).fitXY().load("android.resource://" + this.getPackageName() + "/" + R.drawable.loading);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			value = (Classes_class) bundle.getSerializable("class");
		} else {
			Toast.makeText(getBaseContext(), "bundle null", 1000).show();
		}
		ConnectionDetector cd = new ConnectionDetector(InstructorActivity.this);
		// Reviews are fetched only when connected; otherwise the retry layout is shown and no task
		// runs.
		if (cd.isConnectingToInternet()) {
			new GetReviews().execute();
		} else {

			RelativeLayout NoNetLayout = (RelativeLayout) findViewById(R.id.NoNetLayout);
			NoNetLayout.setVisibility(View.VISIBLE);

			// Tapping the "no network" layout retries by recreating the activity
			NoNetLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					recreate();
				}
			});
		}
		// AsyncTask.onPostExecute is posted to the main thread, so it runs after onCreate returns
		// and addReview is already bound when it may hide it.
		setheader();
	}

	private void setheader() {
		lbl_className = (TextView) findViewById(R.id.uni_name);
		lbl_className.setText(value.getInst_name());

		ratingBar1 = (RatingBar) findViewById(R.id.ratingBar1);
		// inst_rank must parse as a float, e.g. "3.5" gives three and a half stars; any other text
		// throws NumberFormatException.
		ratingBar1.setRating(Float.parseFloat(value.getInst_rank()));
		addReview = (TextView) findViewById(R.id.addReview);
		addReview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A new dialog is built on each tap, and the rateBar, revMsg and check fields are
				// rebound to its views.
				final Dialog dialog = new Dialog(InstructorActivity.this);
				dialog.setContentView(R.layout.popup_add_review);
				rateBar = (RatingBar) dialog.findViewById(R.id.rateBar);
				revMsg = (EditText) dialog.findViewById(R.id.revMsg);
				check = (CheckBox) dialog.findViewById(R.id.Checkprivacy);
				dialog.setTitle("Add Review");

				Button dialogButton = (Button) dialog.findViewById(R.id.btn_register);
				dialogButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A four-star rating is sent as "4.0".
						SrevValue = String.valueOf(rateBar.getRating());
						SrevMsg = revMsg.getText().toString();

						// Checked privacy box sends flag "0", otherwise "1"
						if (check.isChecked()) {
							SrevPrivacy = "0";
						} else {
							SrevPrivacy = "1";
						}

						new AddReviewTask().execute();
						dialog.dismiss();
						recreate();
					}
				});

				dialog.show();
			}
		});
	}

	/**
	 * Returns the stored "userID", or null when none is stored; the second read with default "0"
	 * returns the same non-null value.
	 */
	private String getUserID() {
		SharedPreferences prefs = getSharedPreferences("shared", Context.MODE_PRIVATE);
		String restoredText = prefs.getString("userID", null);
		if (restoredText != null) {
			return prefs.getString("userID", "0");
		} else {
			return null;
		}
	}

	/**
	 * Downloads and renders the reviews; classList is filled off the UI thread and only read in
	 * onPostExecute.
	 */
	private class GetReviews extends AsyncTask<Void, Void, Void> {

		Review_class rl = null;

		ArrayList<Review_class> classList;
		ImageView img;
		RatingBar ratingbar;
		TextView txtName, txtMajor, txtTime, txtLike, txtDislike;
		ImageLoader loader;

		/**
		 * The instructor id is appended once in onPreExecute; each execute uses a new task object,
		 * so the URL starts fresh.
		 */
		String url = "http://api.example/mobapps/sb/getInstReviews.php?id=";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			loading.setVisibility(View.VISIBLE);
			loader = new ImageLoader(InstructorActivity.this);

			url += value.getInstr_id();
		}

		/**
		 * Loop counter for onPostExecute; doInBackground declares its own local i that hides this
		 * one.
		 */
		int i;

		@Override
		protected Void doInBackground(Void... params) {
			try {
				classList = new ArrayList<Review_class>();
				ServiceHandler sh = new ServiceHandler();
				Log.i("URL RESULT", "URL RESULT = " + url);
				String jsonStr = "";
				try {
					// If the call throws, jsonStr stays "", which JSONObject rejects with
					// JSONException, so classList stays empty and the no-items layout appears.
					jsonStr = sh.makeServiceCall(url, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.i("SJON first Value", "First Value = " + jsonStr);
				if (jsonStr != null) {
					// Expects {"Table":[{...},...]}; every key is read with getString, so a
					// missing key throws, ends the loop and keeps only the rows parsed before it.
					JSONObject jsonObjEmp = new JSONObject(jsonStr);
					JSONArray jsonArrEmp = jsonObjEmp.getJSONArray("Table");
					jsonArrEmp.length();
					for (int i = 0; i < jsonArrEmp.length(); i++) {
						rl = new Review_class();
						JSONObject c = jsonArrEmp.getJSONObject(i);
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
						rl.setPublish(c.getString("publish"));
						rl.setRev_like(c.getString("rev_like"));
						rl.setRev_dislike(c.getString("rev_dislike"));
						rl.setRev_time(c.getString("time"));

						// Reviewers who hide their name are shown as anonymous with a default picture
						if (rl.getShowNameFlag().equalsIgnoreCase("0")) {
							rl.setFName("anonymous");
							rl.setLName("");
							rl.setImg("http://api.example/mobapps/sb/default.jpg");
						} else {
							rl.setFName(c.getString("FName"));
							rl.setLName(c.getString("LName"));
							rl.setImg(c.getString("img"));
						}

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
			LinearLayout L = (LinearLayout) findViewById(R.id.Linear);
			// Clears rows from any earlier run before adding the new ones.
			L.removeAllViews();

			if (classList.size() > 0) {

				for (i = 0; i < classList.size(); i++) {

					View v;

					if (i % 2 == 0) {
						v = getLayoutInflater().inflate(R.layout.row_student_review, null);
					} else {
						v = getLayoutInflater().inflate(R.layout.row_student_review, null);
					}

					txtName = (TextView) v.findViewById(R.id.title);
					txtMajor = (TextView) v.findViewById(R.id.story);

					txtTime = (TextView) v.findViewById(R.id.time);

					txtLike = (TextView) v.findViewById(R.id.voteUpTxt);
					txtDislike = (TextView) v.findViewById(R.id.voteDownTxt);

					img = (ImageView) v.findViewById(R.id.img);

					ratingbar = (RatingBar) v.findViewById(R.id.ratingBar1);
					// rValue must be numeric text such as "4.0", or parseFloat throws.
					ratingbar.setRating(Float.parseFloat(classList.get(i).getrValue()));
					txtName.setText(classList.get(i).getFName() + " " + classList.get(i).getLName());
					txtMajor.setText(classList.get(i).getMsg());

					loader.DisplayImage(classList.get(i).getImg(), img);
					txtTime.setText(classList.get(i).getRev_time());

					txtLike.setText(classList.get(i).getRev_like());
					txtDislike.setText(classList.get(i).getRev_dislike());

					// The current user already reviewed this instructor
					if (classList.get(i).getUserId().equalsIgnoreCase(getUserID())) {
						addReview.setVisibility(View.GONE);
					}
					L.addView(v);

				}
			} else {
				RelativeLayout NoItemsLayout = (RelativeLayout) findViewById(R.id.NoItemsLayout);
				NoItemsLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Sends the review built from the dialog fields; it holds one query per instance and is
	 * executed once.
	 */
	private class AddReviewTask extends AsyncTask<Void, Void, Void> {

		String url = "http://api.example/mobapps/sb/setInstReview.php?";
		String query = null;
		boolean error;

		@Override
		protected void onPreExecute() {
			loading.setVisibility(View.VISIBLE);
			super.onPreExecute();
			// month is zero-based, hence +1; %k is a space-padded 24-hour hour, so 9:07 gives "
			// 9:07" after the dash.
			android.text.format.Time today = new android.text.format.Time(android.text.format.Time.getCurrentTimezone());
			today.setToNow();

			String nToday = today.year + "/" + (today.month + 1) + "/" + today.monthDay;
			String time = today.format("%k:%M");

			nToday += "-" + time;

			try {
				// Each value is UTF-8 URL-encoded, so a "&" in the message becomes "%26" and
				// spaces become "+", keeping the parameters apart.
				query = "from_id=" + URLEncoder.encode(getUserID(), "UTF-8") + "&to_id="
						+ URLEncoder.encode(value.getInstr_id(), "UTF-8") + "&time="
						+ URLEncoder.encode(nToday, "UTF-8") + "&msg="
						+ URLEncoder.encode(SrevMsg, "UTF-8") + "&flag="
						+ URLEncoder.encode(SrevPrivacy, "UTF-8") + "&rValue="
						+ URLEncoder.encode(SrevValue, "UTF-8");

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
				// Only an exception from the call marks failure; the response body is logged but
				// not checked.
				error = true;
			}
			Log.i("SJON first Value", "First Value = " + jsonStr);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// On failure the spinner hides, a toast appears and the screen stays as it is.
			if (error) {
				loading.setVisibility(View.GONE);
				Toast.makeText(InstructorActivity.this, "Something went wrong please try again", 1000).show();
				return;
			}
			String countryID = Preference.getCountryID(InstructorActivity.this);
			String gender = Preference.getGender(InstructorActivity.this);
			// Country, gender and this type id go to PrizeTask.SendPrizeTask as given.
			String typeID = "11";
			new PrizeTask.SendPrizeTask(InstructorActivity.this, countryID, typeID, gender).execute();

			loading.setVisibility(View.GONE);
			// Recreating the activity runs onCreate again, which fetches the list with the new
			// review.
			recreate();
		}
	}
}
