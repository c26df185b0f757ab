/*
 * Shows the replies to one help-zone question and lets the user post a new reply. onCreate reads
 * the question item passed in the launching intent under "class" and shows its text. If a
 * connection is detected, it starts GetAnswers, which downloads the replies on a background thread
 * and adds one row per reply to ClassesLinearLayout. The reply dialog copies the typed text into
 * the shared answer field and then starts AddAnswer, which builds its query from that field and
 * the passed item. After a successful post, the dialog closes, a prize task is sent and the
 * activity is recreated so the list reloads.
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

import com.ZenmeZo.Model.PrizeTask;
import com.ZenmeZo.Model.Profile_class;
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

public class ClassHelpZoneAnswersActivity extends Activity {
	TextView lbl_answers, add;
	EditText txtnote;
	Dialog dialog;
	/**
	 * Item passed in by the caller. Its user id field carries the question id sent to both
	 * services, and its rank field holds the question text.
	 */
	Profile_class value;
	/**
	 * The dialog's Reply button writes answer, and AddAnswer.onPreExecute reads it, so it must be
	 * set before that task is executed.
	 */
	String answer, time;

	ImageView loading;
	/**
	 * These are static, so each onCreate replaces the tracker and analytics instance shared by
	 * every instance of this activity.
	 */
	public static Tracker tracker;
	public static GoogleAnalytics analytics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		analytics = GoogleAnalytics.getInstance(this);
		// Locally queued hits are dispatched every 1800 seconds.
		analytics.setLocalDispatchPeriod(1800);

		tracker = analytics.newTracker("UA-00000000-0");
		tracker.enableExceptionReporting(true);
		tracker.enableAdvertisingIdCollection(true);
		tracker.enableAutoActivityTracking(true);

		// This must run before setContentView, because requesting a window feature after the
		// content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Status bar colouring needs API 21. Translucent status is cleared so that the colour set
		// below is drawn behind the bar.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusbar_light));
		}
		setContentView(R.layout.activity_hz_answers);

		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		loading = (ImageView) findViewById(R.id.loading);
		// Ion loads the loading drawable through an android.resource URI and stretches it to the
		// view's bounds.
		Ion.with(loading).fitXY().load("android.resource://" + this.getPackageName() + "/" + R.drawable.loading);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// The item is read only from the "class" key; everything below that uses value depends
			// on it being present.
			value = (Profile_class) bundle.getSerializable("class");
		}

		lbl_answers = (TextView) findViewById(R.id.lbl_answers);
		// The header shows the question text, which the passed item holds in its rank field.
		lbl_answers.setText(value.getRank());

		ConnectionDetector cd = new ConnectionDetector(this);
		// Without a connection nothing is fetched. Tapping the offline layout recreates the
		// activity, which runs this check and the fetch again.
		if (cd.isConnectingToInternet()) {
			new GetAnswers().execute();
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
		add.setText("Reply to this thread....");
		add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is built on each tap and kept in the field so AddAnswer can dismiss
				// it once the post succeeds.
				dialog = new Dialog(ClassHelpZoneAnswersActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog.setContentView(R.layout.popup_quoestion);

				txtnote = (EditText) dialog.findViewById(R.id.txtnote);
				txtnote.setHint("Write your Reply here ...");

				final Button save = (Button) dialog.findViewById(R.id.save);
				Button cancel = (Button) dialog.findViewById(R.id.cancel);
				cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});

				save.setText("Reply");
				save.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// The dialog stays open while AddAnswer runs and is closed only on
						// success, so a failed post leaves the typed reply in place for another
						// try.
						answer = txtnote.getText().toString();
						time = Preference.getTime(ClassHelpZoneAnswersActivity.this);
						new AddAnswer().execute();
					}
				});
				dialog.show();
			}
		});
	}

	/**
	 * Fetches the replies for the question id and rebuilds the list. classList is filled on the
	 * worker thread and read only in onPostExecute, after the background step has finished.
	 */
	private class GetAnswers extends AsyncTask<Void, Void, Void> {
		Profile_class rl = null;
		ArrayList<Profile_class> classList;
		String url = "http://server.example/mobapps/sb/helpzone/getHZAnswers.php?qID=";
		boolean error;
		ProgressBar PB;
		ImageLoader loader;
		Typeface font;
		ImageView img;
		int i, intcount;
		RatingBar ratingbar;
		TextView txtName, txtMajor, time;
		ArrayAdapter<String> CountryAdapter;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			intcount = 0;
			loading.setVisibility(View.VISIBLE);
			loader = new ImageLoader(ClassHelpZoneAnswersActivity.this);
			// Appends the question id to the query; for example, an id of 42 gives
			// getHZAnswers.php?qID=42.
			url += value.getUserId();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// The list is created before any call that can throw, so onPostExecute sees a list
				// rather than null. A parse error midway leaves the rows parsed so far in it.
				classList = new ArrayList<Profile_class>();
				ServiceHandler sh = new ServiceHandler();// calling service
				Log.i("URL RESULT", "URL RESULT = " + url);
				String jsonStr = "";
				try {
					// A thrown exception sets error and leaves jsonStr empty. The empty string
					// then fails to parse, and that failure is caught below.
					jsonStr = sh.makeServiceCall(url, 1);
				} catch (Exception e) {
					e.printStackTrace();
					error = true;
				}
				Log.i("SJON first Value", "First Value = " + jsonStr);
				// A null response skips parsing and leads to the empty-state layout.
				if (jsonStr != null) {
					JSONObject jsonObjEmp = new JSONObject(jsonStr);
					// Rows are read from the "Table" array. Each row's id goes into the user id
					// field and its answer text into the rank field.
					JSONArray jsonArrEmp = jsonObjEmp.getJSONArray("Table");
					intcount = jsonArrEmp.length();
					for (int index = 0; index < jsonArrEmp.length(); index++) {
						rl = new Profile_class();
						JSONObject c = jsonArrEmp.getJSONObject(index);
						rl.setUserId(c.getString("id"));
						rl.setFName(c.getString("fname"));
						rl.setLName(c.getString("lname"));
						rl.setRank(c.getString("answer"));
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
			// Only a failed service call sets error. Parse failures fall through to the list or
			// the empty-state branch.
			if (error) {
				Toast.makeText(ClassHelpZoneAnswersActivity.this, "Something went wrong please try again", 1000).show();
				return;
			}
			LinearLayout L = (LinearLayout) findViewById(R.id.ClassesLinearLayout);
			// The container is cleared first so it holds only the rows from this fetch.
			L.removeAllViews();
			if (classList.size() > 0) {
				for (i = 0; i < classList.size(); i++) {
					View v = getLayoutInflater().inflate(R.layout.row_forum_answer, null);
					txtName = (TextView) v.findViewById(R.id.name);
					txtMajor = (TextView) v.findViewById(R.id.title);
					time = (TextView) v.findViewById(R.id.time);

					txtName.setText(classList.get(i).getFName() + " " + classList.get(i).getLName());
					txtMajor.setText(classList.get(i).getRank());
					time.setText(classList.get(i).getTime());
					L.addView(v);
				}
			} else {
				RelativeLayout NoItemsLayout = (RelativeLayout) findViewById(R.id.NoItemsLayout);
				NoItemsLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Posts the reply as URL query parameters, each URL-encoded as UTF-8. onPreExecute builds the
	 * URL on the main thread from the answer field and the passed item.
	 */
	private class AddAnswer extends AsyncTask<Void, Void, Void> {
		String url = "http://server.example/mobapps/sb/helpzone/addAnswer.php?";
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
				// For example, user id 7, question id 42 and answer "a b" give
				// userID=7&qID=42&answer=a+b&time=…, because URLEncoder turns spaces into plus
				// signs. The time parameter comes from the stored preference value.
				query = "userID=" + URLEncoder.encode(Preference.getID(ClassHelpZoneAnswersActivity.this), "UTF-8") + "&qID="
						+ URLEncoder.encode(value.getUserId(), "UTF-8") + "&answer="
						+ URLEncoder.encode(answer, "UTF-8") + "&time="
						+ URLEncoder.encode(Preference.getTime(ClassHelpZoneAnswersActivity.this), "UTF-8");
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
				Toast.makeText(ClassHelpZoneAnswersActivity.this, "Something went wrong please try again", 1000).show();
				return;
			}
			// The dialog is dismissed only on success.
			dialog.dismiss();

            String countryID = Preference.getCountryID(ClassHelpZoneAnswersActivity.this);
            // Type "2" is sent for a reply; the questions screen sends "7" for a new question.
            String typeID    = "2";
            String gender    = Preference.getGender(ClassHelpZoneAnswersActivity.this);
            new PrizeTask.SendPrizeTask(ClassHelpZoneAnswersActivity.this, countryID, typeID, gender).execute();

			// Recreating reruns onCreate, which fetches the list again so the new reply appears.
			recreate();
		}
	}
}
