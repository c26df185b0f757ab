/*
 * Lists the help-zone questions for one class and lets the user ask a new one. onCreate reads the
 * class item passed under "class" and, if a connection is detected, runs GetQuestions. That task
 * downloads the class's questions in the background and adds one clickable row per question to
 * ClassesLinearLayout, each row with an HZClickHandler holding that row's item. The ask dialog
 * stores the typed text in the question field and starts AddQuestion, which encodes it with the
 * class id and name. A successful post sends a prize task and recreates the activity so the list
 * reloads.
 */
package com.ZenmeZo.classes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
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
import com.ZenmeZo.Model.Profile_class;
import com.ZenmeZo.handlers.HZClickHandler;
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

public class ClassHelpZoneQuestionsActivity extends Activity {
	TextView add;
	EditText txtnote;
	/**
	 * Class item from the launching intent. Its id selects the questions to fetch, and its id and
	 * name are sent with a new question.
	 */
	Classes_class value;
	/**
	 * The dialog's save button sets question, and AddQuestion.onPreExecute reads it; that method
	 * runs inside execute() on the calling thread.
	 */
	String question, time;
	ImageView loading;

	public static Tracker tracker;
	public static GoogleAnalytics analytics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		analytics = GoogleAnalytics.getInstance(this);
		analytics.setLocalDispatchPeriod(1800);

		tracker = analytics.newTracker("UA-00000000-0");
		tracker.enableExceptionReporting(true);
		tracker.enableAdvertisingIdCollection(true);
		tracker.enableAutoActivityTracking(true);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusbar_light));
		}
		setContentView(R.layout.activity_hz_questions);

		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		loading = (ImageView) findViewById(R.id.loading);
		Ion.with(loading).fitXY().load("android.resource://" + this.getPackageName() + "/" + R.drawable.loading);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// Without extras a short toast is shown and value remains null.
			value = (Classes_class) bundle.getSerializable("class");
		} else
			Toast.makeText(getBaseContext(), "bundle null", 1000).show();

		ConnectionDetector cd = new ConnectionDetector(this);
		// Without a connection nothing is fetched. Tapping the offline layout recreates the
		// activity, which runs this check again.
		if (cd.isConnectingToInternet()) {
			new GetQuestions().execute();
		} else {
			RelativeLayout NoNetLayout = (RelativeLayout) findViewById(R.id.NoNetLayout);
			NoNetLayout.setVisibility(View.VISIBLE);
			NoNetLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					recreate();
				}
			});
		}
		add = (TextView) findViewById(R.id.add);
		add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is a local final here because only this click's listeners use it and
				// nothing dismisses it later.
				final Dialog dialog = new Dialog(ClassHelpZoneQuestionsActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog.setContentView(R.layout.popup_quoestion);

				txtnote = (EditText) dialog.findViewById(R.id.txtnote);

				final Button save = (Button) dialog.findViewById(R.id.save);
				Button cancel = (Button) dialog.findViewById(R.id.cancel);
				cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});

				save.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						question = txtnote.getText().toString();
						time = Preference.getTime(ClassHelpZoneQuestionsActivity.this);
						// The task is started before the dialog closes, and its onPreExecute has
						// already read question by then. The dialog closes whether or not the post
						// later succeeds.
						new AddQuestion().execute();
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
	}

	/**
	 * Fetches the questions for the class id and builds the rows. classList is created on the
	 * worker thread and read in onPostExecute after the background step finishes.
	 */
	private class GetQuestions extends AsyncTask<Void, Void, Void> {
		Profile_class rl = null;
		ArrayList<Profile_class> classList;
		String url = "http://server.example/mobapps/sb/helpzone/getClassHZList.php?classID=";
		ProgressBar PB;
		ImageLoader loader;
		Typeface font;
		ImageView img;
		int i, intcount;
		RatingBar ratingbar;
		TextView txtName, txtMajor, txtRank;
		ArrayAdapter<String> CountryAdapter;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			intcount = 0;
			loading.setVisibility(View.VISIBLE);
			loader = new ImageLoader(ClassHelpZoneQuestionsActivity.this);
			// For example, a class id of 12 gives getClassHZList.php?classID=12.
			url += value.getClass_id();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// Created before any call that can throw, so onPostExecute always finds a list. It
				// is empty if nothing parsed and partly filled if parsing failed midway.
				classList = new ArrayList<Profile_class>();
				ServiceHandler sh = new ServiceHandler();// calling service
				Log.i("URL RESULT", "URL RESULT = " + url);
				String jsonStr = "";
				try {
					// A thrown exception leaves jsonStr empty. Parsing it then throws a
					// JSONException, which is caught below, so the screen shows the empty-state
					// layout.
					jsonStr = sh.makeServiceCall(url, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.i("SJON first Value", "First Value = " + jsonStr);
				if (jsonStr != null) {
					JSONObject jsonObjEmp = new JSONObject(jsonStr);
					JSONArray jsonArrEmp = jsonObjEmp.getJSONArray("Table");
					intcount = jsonArrEmp.length();
					for (int index = 0; index < jsonArrEmp.length(); index++) {
						rl = new Profile_class();
						JSONObject c = jsonArrEmp.getJSONObject(index);
						rl.setUserId(c.getString("id"));
						rl.setFName(c.getString("fname"));
						rl.setLName(c.getString("lname"));
						// The question text goes into the rank field, which the row's title shows.
						rl.setRank(c.getString("question"));
						rl.setTime(c.getString("time"));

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
			if (classList.size() > 0) {
				for (i = 0; i < classList.size(); i++) {
					View v = getLayoutInflater().inflate(R.layout.row_helpzone, null);
					ImageView view = (ImageView) v.findViewById(R.id.maskImage);
					ImageView view1 = (ImageView) v.findViewById(R.id.linebuttom);

					txtName = (TextView) v.findViewById(R.id.name);
					txtMajor = (TextView) v.findViewById(R.id.title);
					img = (ImageView) v.findViewById(R.id.img);

					txtName.setText(classList.get(i).getFName() + " " + classList.get(i).getLName());
					txtMajor.setText(classList.get(i).getRank());
					// Image loading is delegated to the ImageLoader created in onPreExecute.
					loader.DisplayImage(classList.get(i).getImg(), img);
					// Each row gets its own handler holding that row's item, so a tap acts on the
					// question that was tapped.
					HZClickHandler resultHandler = new HZClickHandler(ClassHelpZoneQuestionsActivity.this,
							classList.get(i));
					v.setOnClickListener(resultHandler);

					L.addView(v);
				}
			} else {
				// An empty list, whether from no rows or a failed call, shows the empty-state
				// layout instead.
				RelativeLayout NoItemsLayout = (RelativeLayout) findViewById(R.id.NoItemsLayout);
				NoItemsLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Posts a new question for the class as UTF-8 URL-encoded query parameters, built in
	 * onPreExecute from the question field and the class item.
	 */
	private class AddQuestion extends AsyncTask<Void, Void, Void> {
		String url = "http://server.example/mobapps/sb/helpzone/addQuestion.php?";
		String query = null;
		boolean error;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Time today = new Time(Time.getCurrentTimezone());
			today.setToNow();

			String date = today.year + "/" + (today.month + 1) + "/" + today.monthDay;
			String time = today.format("%k:%M");
			String theTime = date + "-" + time;

			try {
				// For example, user 7, class 12, name "Math 101" and question "why?" give
				// userID=7&classID=12&classname=Math+101&question=why%3F&time=…, with the time
				// taken from the stored preference.
				query = "userID=" + URLEncoder.encode(Preference.getID(ClassHelpZoneQuestionsActivity.this), "UTF-8")
						+ "&classID=" + URLEncoder.encode(value.getClass_id(), "UTF-8") + "&classname="
						+ URLEncoder.encode(value.getClass_name(), "UTF-8") + "&question="
						+ URLEncoder.encode(question, "UTF-8") + "&time="
						+ URLEncoder.encode(Preference.getTime(ClassHelpZoneQuestionsActivity.this), "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			url += query;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			ServiceHandler sh = new ServiceHandler();// calling service
			Log.i("URL RESULT", "URL RESULT = " + url);
			String jsonStr = "";
			try {
				jsonStr = sh.makeServiceCall(url, 1);
			} catch (Exception e) {
				e.printStackTrace();
				// Only an exception marks failure. The response body is logged but not examined.
				error = true;
			}
			Log.i("SJON first Value", "First Value = " + jsonStr);
			return null;
		}

		@Override
		protected void onPostExecute(Void resultValue) {
            if (error) {
                Toast.makeText(ClassHelpZoneQuestionsActivity.this, "Something went wrong please try again", 1000).show();
                return;
            }
            String countryID = Preference.getCountryID(ClassHelpZoneQuestionsActivity.this);
            // Type "7" is sent for a question; the answers screen sends "2" for a reply.
            String typeID    = "7";
            String gender    = Preference.getGender(ClassHelpZoneQuestionsActivity.this);
            new PrizeTask.SendPrizeTask(ClassHelpZoneQuestionsActivity.this, countryID, typeID, gender).execute();

			// Recreating reruns onCreate, which fetches the list again so the new question
			// appears.
			recreate();
		}
	}
}
