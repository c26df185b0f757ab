/*
 * Lists the student's classes for the stored term and year as colored rows, and lets the user jump
 * to the university's class list to add one. onCreate starts GetClasses, which builds a query from
 * Preference ids and fetches JSON off the main thread. It turns each class_days digit mask into
 * day letters and fills classList. onPostExecute shows the count and inflates one row per class
 * with a rating bar and a ClassListClickHandler, cycling five background styles. uniID comes from
 * the first class returned and is set only when the fetch finishes, so the add button passes null
 * if pressed earlier or when no classes come back.
 */
package com.ZenmeZo.student;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.TextView;
import android.widget.Toast;

import com.ZenmeZo.Model.Classes_class;
import com.ZenmeZo.handlers.ClassListClickHandler;
import com.ZenmeZo.preferences.Preference;
import com.ZenmeZo.uni.R;
import com.ZenmeZo.university.UniversityClassesListActivity;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.koushikdutta.ion.Ion;
import com.lorbefen.jo.ServiceHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentClassesListActivity extends Activity {

	TextView btn_addclass, lbl_className;
	/**
	 * Replaced in doInBackground and read in onPostExecute, which runs after it on the main
	 * thread.
	 */
	ArrayList<Classes_class> classList;
	ImageView loading;
	TextView txtNoClasses;
	/**
	 * Number of entries in the "Table" array. It is set before parsing rows, so it can exceed
	 * classList's size if a row fails to parse.
	 */
	int intcount = 0;
	public static GoogleAnalytics analytics;
	public static Tracker tracker;
	String userID;
	/**
	 * University id of the first class returned, passed as the "id" extra when adding a class.
	 */
	String uniID;
	TextView txtYear, txtSemester;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		analytics = GoogleAnalytics.getInstance(this);
		analytics.setLocalDispatchPeriod(1800);
		tracker = analytics.newTracker("UA-XXXXXXXX-X"); // Replace with actual
															// tracker id
		tracker.enableExceptionReporting(true);
		tracker.enableAdvertisingIdCollection(true);
		tracker.enableAutoActivityTracking(true);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			  Window window = this.getWindow();
			  window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			  window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			  window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusbar_dark));
			}
		setContentView(R.layout.activity_classes_list);
		loading = (ImageView) findViewById(R.id.loading);
		// Loads the loading drawable into the indicator through an android.resource URI, stretched
		// to fill the view.
		Ion.with(loading).fitXY().load("android.resource://" + getPackageName() + "/" + R.drawable.loading);
		// onPreExecute touches only loading, already bound, and Preference values. onPostExecute
		// runs on the main thread after onCreate returns, so the views bound below are ready by
		// then.
		new GetClasses().execute();
		findViews();
		Listeners();
		setHeader();

	}

	private void setHeader() {
		txtYear = (TextView) findViewById(R.id.txtYear);
		txtSemester = (TextView) findViewById(R.id.txtSemester);
		// Fixed header text, not derived from the term and year ids sent in the query.
		txtSemester.setText("Summer");
		txtYear.setText("2015/2016");
	}

	private void Listeners() {
		btn_addclass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent UniclassesIntent = new Intent(StudentClassesListActivity.this, UniversityClassesListActivity.class);
				UniclassesIntent.putExtra("id", uniID);
				startActivity(UniclassesIntent);
				// Finishing removes this screen from the back stack, so leaving the university
				// list does not come back here.
				finish();

			}
		});

	}

	private void findViews() {
		btn_addclass = (TextView) findViewById(R.id.btn_addclass);
		lbl_className = (TextView) findViewById(R.id.uni_name);

	}

	/**
	 * Returns the stored "userID", or null when none is saved. The second read's "0" default is
	 * never used, because the key is known to exist.
	 */
	private String getUserID() {
		SharedPreferences prefs = getSharedPreferences("shared", MODE_PRIVATE);
		String restoredText = prefs.getString("userID", null);
		if (restoredText != null) {
			return prefs.getString("userID", "0");
		} else {

			return null;
		}

	}

	/**
	 * Fetches and parses the class list in the background, then builds the rows on the main
	 * thread.
	 */
	private class GetClasses extends AsyncTask<Void, Void, Void> {
		Classes_class rl = null;

		ArrayAdapter<String> CountryAdapter;
		String query;
		ProgressBar PB;
		RatingBar ratingbar;
		TextView txtName, txtInst, txtDays, txtTime;
		Typeface font;
		int i;
		
		String url = "https://server.example/mobapps/sb/getClassStudent.php?";
		boolean error;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading.setVisibility(View.VISIBLE);

			// Values are appended unencoded; for example, ids 5, 2 and 3 give
			// "id=5&termid=2&yearid=3".
			query = "id=" + Preference.getID(StudentClassesListActivity.this) + 
					"&termid=" + Preference.getTermID(StudentClassesListActivity.this) +
					"&yearid=" + Preference.getYearID(StudentClassesListActivity.this);
			userID = getUserID();

			url += query;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {

				classList = new ArrayList<Classes_class>();
				ServiceHandler sh = new ServiceHandler();

				Log.i("URL RESULT", "URL RESULT = " + url);
				String jsonStr = "";
				try {
					jsonStr = sh.makeServiceCall(url, 1);
				} catch (Exception e) {
					e.printStackTrace();
					// Any failed call or JSON error sets error, so onPostExecute shows a toast
					// instead of rows.
					error = true;
				}

				Log.i("SJON first Value", "First Value = " + jsonStr);

				if (jsonStr != null) {

					JSONObject jsonObjEmp = new JSONObject(jsonStr);

					JSONArray jsonArrEmp = jsonObjEmp.getJSONArray("Table");
					intcount = jsonArrEmp.length();

					for (int i = 0; i < jsonArrEmp.length(); i++) {

						rl = new Classes_class();

						JSONObject obj = jsonArrEmp.getJSONObject(i);

					
							// Each character position is a weekday starting at Sunday, and any
							// character other than '0' marks a class day followed by a dot. For
							// example, "0101000" gives "M.W.". Sunday and Saturday both map to
							// 'S', and Tuesday and Thursday both map to 'T'. A marked position
							// beyond 6 adds only a dot.
							String newdays = obj.getString("class_days");

							String gendays = "";

							// Each non-'0' position marks a class day, starting from Sunday
							for (int d = 0; d < newdays.length(); d++) {

								if (newdays.charAt(d) != '0') {

									switch (d) {
									case 0:
										gendays += 'S';
										break;
									case 1:
										gendays += 'M';
										break;
									case 2:
										gendays += 'T';
										break;
									case 3:
										gendays += 'W';
										break;
									case 4:
										gendays += 'T';
										break;
									case 5:
										gendays += 'F';
										break;
									case 6:
										gendays += 'S';
										break;
									default:
										break;
									}
									gendays += '.';
								}

							}
						
						rl.setClass_id(obj.getString("class_id"));
						rl.setInstr_id(obj.getString("instr_id"));
						rl.setClass_name(obj.getString("class_name"));
						rl.setClass_attend(obj.getString("class_attend"));
						rl.setClass_days(gendays);
						rl.setClass_location(obj.getString("class_location"));
						rl.setClass_rank(obj.getString("class_rank"));
						rl.setClass_semester(obj.getString("class_semester"));
						rl.setClass_time(obj.getString("class_time"));
						rl.setClass_uni_id(obj.getString("class_uni_id"));
						rl.setClass_year(obj.getString("class_year"));
						rl.setInst_name(obj.getString("inst_name"));
						rl.setInst_rank(obj.getString("inst_rank"));
						// Only the first class sets uniID, so the add button targets that class's
						// university.
						if (i == 0) {
							uniID = rl.getClass_uni_id();
						}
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
			// Returns before removeAllViews, so rows from an earlier load stay visible.
			if (error) {
				Toast.makeText(StudentClassesListActivity.this, "Something went wrong please try again", 1000).show();
				return;
			}
			LinearLayout L = (LinearLayout) findViewById(R.id.ClassesLinearLayout);
			L.removeAllViews();

			// Parallel arrays indexed like classList, each filled for row i just before that row
			// is built.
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

			txtNoClasses = (TextView) findViewById(R.id.txtNoClasses);
			// Shows intcount, the number of array entries returned, rather than the number of rows
			// built.
			txtNoClasses.setText(String.valueOf(intcount));

			// j cycles 0 to 4, giving rows the styles a, b, c, d, c and then repeating. For
			// example, the sixth row gets box_a. The default branch is never reached because j
			// resets at 5.
			int j = 0;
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

					View v = getLayoutInflater().inflate(R.layout.row_classes, null);
					ImageView line = (ImageView) v.findViewById(R.id.line); // pic
					ImageView lineb = (ImageView) v.findViewById(R.id.linebuttom); // pic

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
					if (j == 5) {
						j = 0;
					}
					txtName = (TextView) v.findViewById(R.id.txtName);
					txtInst = (TextView) v.findViewById(R.id.txtInst);
					txtDays = (TextView) v.findViewById(R.id.txtDays);
					txtTime = (TextView) v.findViewById(R.id.txtTime);
					ratingbar = (RatingBar) v.findViewById(R.id.ratingBar1);
					// class_rank must parse as a float; for example, "3.5" gives three and a half
					// stars. Non-numeric text makes parseFloat throw here.
					ratingbar.setRating(Float.parseFloat(class_rank[i]));

					txtName.setText(class_name[i]);
					txtInst.setText(inst_name[i]);
					txtDays.setText(class_days[i]);
					txtTime.setText(class_time[i]);

					// Each row gets its own handler bound to that row's Classes_class.
					ClassListClickHandler resultHandler = new ClassListClickHandler(StudentClassesListActivity.this, classList.get(i));
					v.setOnClickListener(resultHandler);

					L.addView(v);

				}

			} else

			{

				// Shown when the fetch succeeded but returned no classes.
				Toast.makeText(getApplicationContext(), "No Classes found create one ", Toast.LENGTH_LONG).show();

			}

		}

	}
}
