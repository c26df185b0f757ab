/*
 * Shows a student's profile header and the reviews written about them, and lets the viewer post a
 * new review. onCreate reads the Profile_class passed in the intent extras and fills the header.
 * It then compares that profile's user id with the id in the "shared" preferences to set the me
 * flag, and starts GetReviews. GetReviews fetches the review list in the background and inflates
 * one row per review into the Linear layout; me decides whether unpublished reviews and the
 * delete, accept and decline controls appear. The add-review dialog writes rating, message and
 * privacy into fields that AddReviewTask reads when it builds its request.
 */
package com.ZenmeZo.student;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.TextView;
import android.widget.Toast;

import com.ZenmeZo.Model.PrizeTask;
import com.ZenmeZo.Model.Profile_class;
import com.ZenmeZo.Model.Review_class;
import com.ZenmeZo.Model.country_class;
import com.ZenmeZo.handlers.DeleteReviewClickHandler;
import com.ZenmeZo.preferences.Preference;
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

public class StudentReviewsActivity extends Activity
{
	ImageView headerimg;
	/**
	 * Profile being viewed, taken from the intent extra "class"; setHeader and onCreate read it
	 * directly.
	 */
	Profile_class value;
	/**
	 * Id of the profile being viewed, copied in setHeader. It is sent as to_id and as GetReviews'
	 * id parameter, while the logged-in id always comes from getUserID().
	 */
	String userID;
	ImageView loading;

	ImageLoader loader;

	TextView txtName, txtStatus, txtRank, txtActive, addReview;
	EditText revMsg;
	RatingBar ratingBar1;
	RatingBar rateBar;
	CheckBox check;
	/**
	 * Set by the dialog button just before AddReviewTask starts, then read by its onPreExecute to
	 * build the query.
	 */
	String SrevValue, SrevMsg, SrevPrivacy;

	/**
	 * 1 when the viewed profile belongs to the logged-in user, else 0. GetReviews reads it both in
	 * the background filter and when building rows.
	 */
	int me = 0;
	
	public static GoogleAnalytics analytics;
	public static Tracker tracker;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		analytics = GoogleAnalytics.getInstance(this);
		// Local hits are batched and dispatched every 1800 seconds.
		analytics.setLocalDispatchPeriod(1800);

		tracker = analytics.newTracker("UA-XXXXXXXX-X");
		tracker.enableExceptionReporting(true);
		tracker.enableAdvertisingIdCollection(true);
		tracker.enableAutoActivityTracking(true);

		// Window features must be requested before setContentView, so this call has to stay above
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// setStatusBarColor exists only from Lollipop on and takes effect only with
		// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the translucent flag cleared.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			Window window = this.getWindow();
			// clear FLAG_TRANSLUCENT_STATUS flag:
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// finally change the color

			window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusbar_dark));
		}

		setContentView(R.layout.activity_student_reviews);

		loading = (ImageView) findViewById(R.id.loading);
		// Ion loads the loading drawable by an android.resource URI built from the package name
		// and resource id.
		Ion.with(loading).fitXY().load("android.resource://" + getPackageName() + "/" + R.drawable.loading);

		Intent myIntent = getIntent(); // gets the previously created intent
		Bundle bundle = myIntent.getExtras();
		if (bundle != null)
		{
			value = (Profile_class) bundle.getSerializable("class");
		}
		else
		{
			Toast.makeText(getBaseContext(), "bundle null", 1000).show();
		}

		setHeader();

		// equalsIgnoreCase returns false for a null argument, so when no userID is stored, me
		// stays 0.
		if (value.getUserId().equalsIgnoreCase(getUserID()))
		{
			me = 1;

		}

		// executing get reviews class
		new GetReviews().execute();

	}

	/**
	 * Binds the header views to the profile in value and wires the add-review link to a dialog; it
	 * also sets userID, which both tasks use later.
	 */
	private void setHeader()
	{
		userID = value.getUserId();

		loader = new ImageLoader(StudentReviewsActivity.this);

		txtActive = (TextView) findViewById(R.id.txtActive);
		txtName = (TextView) findViewById(R.id.txtName);
		txtStatus = (TextView) findViewById(R.id.txtStatus);
		txtRank = (TextView) findViewById(R.id.txtRank);
		ratingBar1 = (RatingBar) findViewById(R.id.ratingBar1);
		headerimg = (ImageView) findViewById(R.id.headerImg);

		txtName.setText(value.getFName() + " " + value.getLName());
		txtStatus.setText(value.getStatus());
		txtRank.setText(value.getRank());
		txtActive.setText(value.getLast_lodin() + " " + value.getLast_lodin_time());

		// reviews holds the average rating as text; Float.parseFloat throws NumberFormatException
		// on non-numeric text.
		ratingBar1.setRating(Float.parseFloat(value.getReviews()));

		loader.DisplayImage(value.getImg(), headerimg);

		addReview = (TextView) findViewById(R.id.addReview);

		addReview.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				final Dialog dialog = new Dialog(StudentReviewsActivity.this);
				dialog.setContentView(R.layout.popup_add_review);

				// Dialog views go into activity fields so the nested button listener can read them
				// when it is clicked.
				rateBar = (RatingBar) dialog.findViewById(R.id.rateBar);
				revMsg = (EditText) dialog.findViewById(R.id.revMsg);
				check = (CheckBox) dialog.findViewById(R.id.Checkprivacy);

				dialog.setTitle("Add Review");

				// if button is clicked usein g setOnClickListener is used
				Button dialogButton = (Button) dialog.findViewById(R.id.btn_register);
				dialogButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						SrevValue = String.valueOf(rateBar.getRating());
						SrevMsg = revMsg.getText().toString();

						// A checked privacy box sends flag "0", an unchecked one "1".
						if (check.isChecked())
						{
							SrevPrivacy = "0";
						}
						else
						{
							SrevPrivacy = "1";
						}

						// execute() runs onPreExecute on this thread before returning, so the
						// three values set above are already in place when the query is built.
						new AddReviewTask().execute();

						dialog.dismiss();

					}
				});

				dialog.show();

			}

		});

	}

	/**
	 * Returns the stored "userID", or null when the key was never saved; the second read returns
	 * the same stored value because the key exists.
	 */
	private String getUserID()
	{
		SharedPreferences prefs = getSharedPreferences("shared", Context.MODE_PRIVATE);
		String restoredText = prefs.getString("userID", null);
		if (restoredText != null)
		{
			return prefs.getString("userID", "0");
		}

		return null;
	}

	/**
	 * Posts a review from the logged-in user to the viewed profile with one request, then sends a
	 * prize request if no exception occurred.
	 */
	private class AddReviewTask extends AsyncTask<Void, Void, Void>
	{
		country_class rl = null;
		String url = "http://server.example/mobapps/sb/setUserReviews.php?";
		String query = null;
		boolean error;
		ArrayAdapter<String> DatesAdapter;
		String result;
		Typeface font;
		ProgressBar PB;
		String date, time;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			Time now = new Time(Time.getCurrentTimezone());
			now.setToNow();
			// Time.month is zero-based
			String date = now.year + "/" + (now.month + 1) + "/" + now.monthDay;
			// Month is shifted by one, so month index 2 prints as 3; %k is the space-padded
			// 24-hour hour and %M the two-digit minute, giving a time part such as " 9:05".
			String time = now.format("%k:%M");
			date = date + "-" + time;
			try
			{
				// Each value is URL-encoded as UTF-8, so a message "good & kind" is sent as
				// "good+%26+kind" and cannot split the query.
				query = "from_id=" + URLEncoder.encode(getUserID(), "UTF-8") + "&to_id=" + URLEncoder.encode(userID, "UTF-8") + "&time="
						+ URLEncoder.encode(date, "UTF-8") + "&msg=" + URLEncoder.encode(SrevMsg, "UTF-8") + "&flag="
						+ URLEncoder.encode(SrevPrivacy, "UTF-8") + "&rValue=" + URLEncoder.encode(SrevValue, "UTF-8");
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}

			// The base url already ends in "?", so the query is appended directly.
			url = url + query;
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			ServiceHandler sh = new ServiceHandler();

			Log.i("URL RESULT", "URL RESULT = " + url);

			String jsonStr = "";

			try
			{
				jsonStr = sh.makeServiceCall(url, 1);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// error is set only when makeServiceCall throws; an empty or null response is
				// still treated as success.
				error = true;
			}
			Log.i("SJON first Value", "First Value = " + jsonStr);
			result = jsonStr;

			return null;
		}

		@Override
		protected void onPostExecute(Void resulto)
		{
			if (error)
			{
				Toast.makeText(StudentReviewsActivity.this, "Something went wrong please try again", 1000).show();
				return;
			}
			// The prize request is built from the country and gender kept in Preference, with
			// fixed type "11".
			String countryID = Preference.getCountryID(StudentReviewsActivity.this);
			String typeID = "11";
			String gender = Preference.getGender(StudentReviewsActivity.this);
			// send a prize
			new PrizeTask.SendPrizeTask(StudentReviewsActivity.this, countryID, typeID, gender).execute();
			
			// The review is stored but hidden from other viewers until accepted, matching
			// GetReviews' filter on publish "0".
			Toast.makeText(StudentReviewsActivity.this, "Your Review will be published once " + value.getFName() + " accept it!", 1000).show();

		}
	}

	/**
	 * Loads all reviews of userID, keeps the ones this viewer may see, and renders them as rows in
	 * the Linear layout.
	 */
	private class GetReviews extends AsyncTask<Void, Void, Void>
	{
		Review_class rl = null;
		ArrayList<Review_class> classList;
		String url = "http://server.example/mobapps/sb/getUserReviews.php?id=";

		ArrayAdapter<String> CountryAdapter;
		String[] msg;
		String time[];
		int i;
		int intcount = 0;
		Typeface font;
		ProgressBar PB;
		TextView txtName, txtTime, txtMajor, txtLike, txtDislike, txtRank;
		ImageView img, delete, accept, decline;
		LinearLayout pendingLayout;
		RatingBar ratingbar;
		ImageLoader loader;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			loading.setVisibility(View.VISIBLE);

			loader = new ImageLoader(StudentReviewsActivity.this);

			// The id is appended in onPreExecute, after setHeader has set userID.
			url = url + userID;
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				// classList is created before the request, so onPostExecute never sees it null
				// even when the request or parsing fails.
				classList = new ArrayList<Review_class>();
				// Creating service handler class instance
				ServiceHandler sh = new ServiceHandler();

				Log.i("URL RESULT", "URL RESULT = " + url);

				// Making a request to url and getting response
				String jsonStr = "";

				try
				{

					jsonStr = sh.makeServiceCall(url, 1);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				Log.i("SJON first Value", "First Value = " + jsonStr);

				// A JSONException from a malformed body, a missing "Table" or a missing field
				// stops parsing, keeping only the reviews added before it; onPostExecute still
				// runs.
				if (jsonStr != null)
				{
					JSONObject jsonObjEmp = new JSONObject(jsonStr);
					JSONArray jsonArrEmp = jsonObjEmp.getJSONArray("Table");

					intcount = jsonArrEmp.length();
					msg = new String[intcount];
					time = new String[intcount];

					for (int i = 0; i < jsonArrEmp.length(); i++)
					{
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

						// showNameFlag "0" hides the reviewer: the name becomes "anonymous", the
						// image a default URL, and FName, LName and img are not read.
						if (rl.getShowNameFlag().equalsIgnoreCase("0"))
						{
							rl.setFName("anonymous");
							rl.setLName("");
							rl.setImg("http://server.example/mobapps/sb/default.jpg");
						}
						else
						{
							rl.setFName(c.getString("FName"));
							rl.setLName(c.getString("LName"));
							rl.setImg(c.getString("img"));
						}

						rl.setRev_like(c.getString("rev_like"));
						rl.setRev_dislike(c.getString("rev_dislike"));
						rl.setRev_time(c.getString("time"));
						rl.setRev_id(c.getString("rev_id"));
						rl.setPending(c.getString("pending"));
						
						//Show all the reviews if you show your self
						if (me == 1)
						{
							classList.add(rl);
						}
						//Otherwise show accepted reviews only
						else
						{
							if (!c.getString("publish").equalsIgnoreCase("0"))
							{
								classList.add(rl);
							}
						}

					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result)
		{
			loading.setVisibility(View.GONE);

			LinearLayout L = (LinearLayout) findViewById(R.id.Linear);
			// Clears earlier rows so a rerun of the task does not duplicate them.
			L.removeAllViews();

			if (classList.size() > 0)
			{
				for (int i = 0; i < classList.size(); i++)
				{
					View v = getLayoutInflater().inflate(R.layout.row_student_review, null);

					txtName = (TextView) v.findViewById(R.id.title);
					txtMajor = (TextView) v.findViewById(R.id.story);
					txtTime = (TextView) v.findViewById(R.id.time);
					txtLike = (TextView) v.findViewById(R.id.voteUpTxt);
					txtDislike = (TextView) v.findViewById(R.id.voteDownTxt);
					img = (ImageView) v.findViewById(R.id.img);
					delete = (ImageView) v.findViewById(R.id.delete);
					accept = (ImageView) v.findViewById(R.id.accept);
					decline = (ImageView) v.findViewById(R.id.decline);
					pendingLayout = (LinearLayout) v.findViewById(R.id.pendingLayout);
					ratingbar = (RatingBar) v.findViewById(R.id.ratingBar1);
					
					// rValue is parsed as a float here, so a non-numeric value throws before the
					// row is added.
					ratingbar.setRating(Float.parseFloat(classList.get(i).getrValue()));
					txtName.setText(classList.get(i).getFName() + " " + classList.get(i).getLName());
					txtMajor.setText(classList.get(i).getMsg());
					loader.DisplayImage(classList.get(i).getImg(), img);
					txtTime.setText(classList.get(i).getRev_time());
					txtLike.setText(classList.get(i).getRev_like());
					txtDislike.setText(classList.get(i).getRev_dislike());

					// Only the owner gets the delete icon, and only reviews whose pending value is
					// "2" show the accept and decline controls.
					if (me == 1)
					{
						delete.setVisibility(View.VISIBLE);
						
						if (classList.get(i).getPending().equalsIgnoreCase("2"))
						{
							pendingLayout.setVisibility(View.VISIBLE);
						}
					}

					// Delete and decline share one handler; accept uses the same review id with
					// the last two arguments swapped. The listeners are attached even when the
					// icons stay hidden.
					DeleteReviewClickHandler deleteHandler = new DeleteReviewClickHandler(StudentReviewsActivity.this, classList.get(i).getRev_id(), "0", "1");
					DeleteReviewClickHandler acceptHandler = new DeleteReviewClickHandler(StudentReviewsActivity.this, classList.get(i).getRev_id(), "1", "0");


					delete.setOnClickListener(deleteHandler);
					decline.setOnClickListener(deleteHandler);					
					accept.setOnClickListener(acceptHandler);
					
					// If any row's userId equals the logged-in id, the add-review link is hidden.
					if (classList.get(i).getUserId().equalsIgnoreCase(getUserID()))
					{
						addReview.setVisibility(View.GONE);
					}

					L.addView(v);

				}
			}
			// if count =0
			else
			{
				// Shown whenever classList is empty, which also happens after a failed request, a
				// parse error or when every review was filtered out.
				Toast.makeText(getApplicationContext(), "No reviews has been added ,be the first one to review! ", Toast.LENGTH_LONG).show();
			}

		}

	}

}
