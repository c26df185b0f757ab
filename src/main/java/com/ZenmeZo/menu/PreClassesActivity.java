/*
 * Lists classes fetched from a remote history service for the ID and term ID kept in Preference,
 * with one inflated row per class. onCreate prepares analytics, the status bar, the back button
 * and a loading image. It then starts GetClasses when ConnectionDetector reports a connection, or
 * otherwise shows a no-network panel. GetClasses builds the query on the UI thread, fetches and
 * parses the JSON off it, and fills the Linear container back on the UI thread. A failure sets the
 * task's error flag, which onPostExecute turns into a toast instead of rows.
 */
package com.ZenmeZo.menu;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZenmeZo.Model.Classes_class;
import com.ZenmeZo.handlers.ClassListClickHandler;
import com.ZenmeZo.preferences.Preference;
import com.ZenmeZo.uni.ConnectionDetector;
import com.ZenmeZo.uni.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.koushikdutta.ion.Ion;
import com.lorbefen.jo.ServiceHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreClassesActivity extends Activity {
	TextView btnAdd;
	TextView lbl_className;
	ImageView loading;
	String sbody;
	String stitle;
	/**
	 * Static, so all instances of this activity share one tracker, and each onCreate replaces it
	 * with a new one.
	 */
	public static Tracker tracker;
	public static GoogleAnalytics analytics;
	@Override
	protected void onCreate(Bundle savedInstanceState) {


		analytics = GoogleAnalytics.getInstance(this);
		// The period is in seconds, so queued hits are sent in batches every 30 minutes (1800 /
		// 60).
		analytics.setLocalDispatchPeriod(1800);
		tracker = analytics.newTracker("UA-XXXXXXXX-X");
		tracker.enableExceptionReporting(true);
		tracker.enableAdvertisingIdCollection(true);
		tracker.enableAutoActivityTracking(true);
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature after content has
		// been added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// setStatusBarColor exists only from Lollipop, and it takes effect only with
		// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and FLAG_TRANSLUCENT_STATUS cleared, which is why
		// the two flag changes come first.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusbar_light));
        }
		setContentView(R.layout.activity_pre_classes);
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loading = (ImageView) findViewById(R.id.loading);
		// Ion loads the drawable through an android.resource URI built from the package name and
		// resource ID, and fitXY stretches it to fill the view.
		Ion.with(loading).fitXY()
				.load("android.resource://" + getPackageName() + "/" + R.drawable.loading);
		ConnectionDetector cd = new ConnectionDetector(this);
		// With no connection the task is never started, and the no-network panel is shown instead.
		if (cd.isConnectingToInternet()) {
			new GetClasses().execute();
		} else {
			RelativeLayout NoNetLayout = (RelativeLayout) findViewById(R.id.NoNetLayout);
			NoNetLayout.setVisibility(View.VISIBLE);
			NoNetLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// recreate rebuilds the activity, so onCreate runs again and repeats the
					// connection check, starting the fetch if the network is now up.
					recreate();
				}
			});
		}

	}

	/**
	 * The task's fields hold the parsed list and the row views being filled, and error carries any
	 * failure from the background step to the UI step.
	 */
	private class GetClasses extends AsyncTask<Void, Void, Void> {
		ProgressBar PB;
		Classes_class rl = null;
		ArrayList<Classes_class> classList;
		ArrayAdapter<String> CountryAdapter;

		String url = "http://server.example/mobapps/sb/history/gethistory.php?";
		String query;
		int i;
		Typeface font;
		TextView txtName, txtInst, txtDays, txtTime;
		RatingBar ratingbar;
		boolean error;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading.setVisibility(View.VISIBLE);
			// Runs on the UI thread before doInBackground. For example, ID 12 and term 3 append
			// id=12&termid=3 to the base url.
			query = "id=" + Preference.getID(PreClassesActivity.this)
					+ "&termid=" + Preference.getTermID(PreClassesActivity.this);
			url += query;

		}

		@Override
		protected Void doInBackground(Void... arg0) {

			try {
				// Because the list is created before any network or parse step, onPostExecute gets
				// an empty list rather than null when nothing is parsed.
				classList = new ArrayList<Classes_class>();
				ServiceHandler sh = new ServiceHandler();
				String jsonStr = "";
				Log.i("URL RESULT", "URL RESULT = " + url);
				try {
					// If the call throws, error is set and jsonStr keeps its initial value, so
					// parsing is still attempted, but the flag already routes onPostExecute to the
					// toast.
					jsonStr = sh.makeServiceCall(url, 1);
				} catch (Exception e) {
					e.printStackTrace();
					error = true;
				}
				Log.i("SJON first Value", "First Value = " + jsonStr);
				// A null response skips parsing without setting error, so it ends in the no-items
				// panel rather than the toast.
				if (jsonStr != null) {

					JSONObject jsonObjEmp = new JSONObject(jsonStr);
					JSONArray jsonArrEmp = jsonObjEmp.getJSONArray("Table");
					for (int index = 0; index < jsonArrEmp.length(); index++) {
						rl = new Classes_class();
						JSONObject c = jsonArrEmp.getJSONObject(index);
						String newdays = c.getString("class_days");
						String generatedDays = "";

						// each non-'0' position marks a weekday, starting with Sunday
						for (int j = 0; j < newdays.length(); j++) {
							// For example "0101010" has non-'0' at positions 1, 3 and 5 and
							// becomes "M.W.F.". Tuesday and Thursday both give 'T', Sunday and
							// Saturday both give 'S', and a position past 6 adds only a '.'.
							if (newdays.charAt(j) != '0') {
								switch (j) {
								case 0:
									generatedDays += 'S';
									break;
								case 1:
									generatedDays += 'M';
									break;
								case 2:
									generatedDays += 'T';
									break;
								case 3:
									generatedDays += 'W';
									break;
								case 4:
									generatedDays += 'T';
									break;
								case 5:
									generatedDays += 'F';
									break;
								case 6:
									generatedDays += 'S';
									break;
								}
								generatedDays += '.';
							}
						}

						rl.setClass_id(c.getString("class_id"));
						rl.setInstr_id(c.getString("instr_id"));
						rl.setClass_name(c.getString("class_name"));
						rl.setClass_attend(c.getString("class_attend"));
						// Rows show the letter string built above, not the raw class_days value.
						rl.setClass_days(generatedDays);
						rl.setClass_location(c.getString("class_location"));
						rl.setClass_rank(c.getString("class_rank"));
						rl.setClass_semester(c.getString("class_semester"));
						rl.setClass_time(c.getString("class_time"));
						rl.setClass_uni_id(c.getString("class_uni_id"));
						rl.setClass_year(c.getString("class_year"));
						rl.setInst_name(c.getString("inst_name"));
						rl.setInst_rank(c.getString("inst_rank"));
						classList.add(rl);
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
				Toast.makeText(PreClassesActivity.this, "Something went wrong please try again", 1000).show();
				return;
			}
			LinearLayout L = (LinearLayout) findViewById(R.id.Linear);
			// Clears the container so it holds only rows from this fetch.
			L.removeAllViews();
			// j picks each row's accent drawable and cycles 0 to 4. Rows one to five get box_a,
			// box_b, box_c, box_d and box_c, and the sixth row starts again at box_a.
			int j = 0;
			String[] class_id = new String[classList.size()];
			String[] instr_id = new String[classList.size()];
			String[] class_name = new String[classList.size()];
			String[] class_attend = new String[classList.size()];
			String[] class_days = new String[classList.size()];
			String[] class_location = new String[classList.size()];
			String[] class_rank = new String[classList.size()];
			String[] class_semester = new String[classList.size()];
			String[] class_time = new String[classList.size()];
			String[] class_uni_id = new String[classList.size()];
			String[] class_year = new String[classList.size()];
			String[] inst_name = new String[classList.size()];
			String[] inst_rank = new String[classList.size()];
			if (classList.size() > 0) {
				for (i = 0; i < classList.size(); i++) {
					class_id[i] = classList.get(i).getClass_id();
					instr_id[i] = classList.get(i).getInstr_id();
					class_name[i] = classList.get(i).getClass_name();
					class_attend[i] = classList.get(i).getClass_attend();
					class_days[i] = classList.get(i).getClass_days();
					class_location[i] = classList.get(i).getClass_location();
					class_rank[i] = classList.get(i).getClass_rank();
					class_semester[i] = classList.get(i).getClass_semester();
					class_time[i] = classList.get(i).getClass_time();
					class_uni_id[i] = classList.get(i).getClass_uni_id();
					class_year[i] = classList.get(i).getClass_year();
					inst_name[i] = classList.get(i).getInst_name();
					inst_rank[i] = classList.get(i).getInst_rank();

					View v = getLayoutInflater().inflate(R.layout.row_classes,
							null);
					ImageView line = (ImageView) v.findViewById(R.id.line);
					ImageView lineb = (ImageView) v
							.findViewById(R.id.linebuttom);
					switch (j) {
					case 0:
						line.setBackgroundResource(R.drawable.box_a);
						lineb.setBackgroundResource(R.drawable.box_a);
						break;
					case 1:
						line.setBackgroundResource(R.drawable.box_b);
						lineb.setBackgroundResource(R.drawable.box_b);
						break;
					case 2:
						line.setBackgroundResource(R.drawable.box_c);
						lineb.setBackgroundResource(R.drawable.box_c);
						break;
					case 3:
						line.setBackgroundResource(R.drawable.box_d);
						lineb.setBackgroundResource(R.drawable.box_d);
						break;
					case 4:
						line.setBackgroundResource(R.drawable.box_c);
						lineb.setBackgroundResource(R.drawable.box_c);
						break;
					default:
						line.setBackgroundResource(R.drawable.box_b);
						lineb.setBackgroundResource(R.drawable.box_b);
						break;
					}
					j++;
					if (j == 5)
						j = 0;
					txtName = (TextView) v.findViewById(R.id.txtName);
					txtInst = (TextView) v.findViewById(R.id.txtInst);
					txtDays = (TextView) v.findViewById(R.id.txtDays);
					txtTime = (TextView) v.findViewById(R.id.txtTime);
					ratingbar = (RatingBar) v.findViewById(R.id.ratingBar1);
					// class_rank is parsed as a float for the star rating, so "3.5" sets a rating
					// of 3.5.
					ratingbar.setRating(Float.parseFloat(class_rank[i]));
					txtName.setText(class_name[i]);
					txtInst.setText(inst_name[i]);
					txtDays.setText(class_days[i]);
					txtTime.setText(class_time[i]);
					// Each row gets its own handler bound to its Classes_class, so a tap acts on
					// that class.
					ClassListClickHandler resultHandler = new ClassListClickHandler(
							PreClassesActivity.this, classList.get(i));
					v.setOnClickListener(resultHandler);
					L.addView(v);
				}
			} else {
				// Reached when the response was null or its Table array was empty.
				RelativeLayout NoItemsLayout = (RelativeLayout) findViewById(R.id.NoItemsLayout);
				NoItemsLayout.setVisibility(View.VISIBLE);
			}
		}

	}

}
