package com.ZenmeZo.user;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.ZenmeZo.Model.Profile_class;
import com.ZenmeZo.handlers.ProfileClickHandler;
import com.ZenmeZo.handlers.SBActivity;
import com.ZenmeZo.menu.FeedbackActivity;
import com.ZenmeZo.menu.MyBadgesActivity;
import com.ZenmeZo.menu.MyHelpZoneQuestions;
import com.ZenmeZo.menu.MyNotesActivity;
import com.ZenmeZo.menu.MyRemindersActivity;
import com.ZenmeZo.menu.PreClassesActivity;
import com.ZenmeZo.preferences.Preference;
import com.ZenmeZo.settings.SettingsActivity;
import com.ZenmeZo.student.StudentClassesListActivity;
import com.ZenmeZo.timeline.TimelineActivity;
import com.ZenmeZo.uni.R;
import com.ZenmeZo.university.UniversityProfileActivity;
import com.lorbefen.jo.ServiceHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDashboardActivity extends SBActivity {

	// Set to 1 by screens that change the user's classes; the dashboard then reloads on resume
	public static int recreateFlag = 0;

	@Override
	protected void onResume() {
		super.onResume();
		if (recreateFlag == 1) {
			recreateFlag = 0;
			recreate();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_dashboard);
		open(R.id.dash_classes, StudentClassesListActivity.class);
		open(R.id.dash_preclasses, PreClassesActivity.class);
		open(R.id.dash_timeline, TimelineActivity.class);
		open(R.id.dash_messages, UserMessagesActivity.class);
		open(R.id.dash_university, UniversityProfileActivity.class);
		open(R.id.dash_notes, MyNotesActivity.class);
		open(R.id.dash_reminders, MyRemindersActivity.class);
		open(R.id.dash_badges, MyBadgesActivity.class);
		open(R.id.dash_helpzone, MyHelpZoneQuestions.class);
		open(R.id.dash_feedback, FeedbackActivity.class);
		open(R.id.dash_settings, SettingsActivity.class);
		findViewById(R.id.dash_profile).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new getMyProfile().execute();
			}
		});
		new getCurrentTerm().execute();
	}

	private void open(int id, final Class<?> screen) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserDashboardActivity.this, screen));
			}
		});
	}

	/**
	 * Loads the user's current term and year (the last row wins) and stores them; a plain "1" or an
	 * empty Table means no term, and nothing is stored.
	 */
	private class getCurrentTerm extends AsyncTask<Void, Void, Void> {
		String ttTermId, ttTermName, ttTermStart, ttTermEnd, ttYearId, ttYearStart, ttYearEnd;
		String url = "http://server.example/mobapps/sb/terms/getUserTerm.php?userID=";

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				ServiceHandler sh = new ServiceHandler();
				Log.i("link", "link with userId= " + url + Preference.getID(UserDashboardActivity.this));
				String jsonStr = "";
				try {
					jsonStr = sh.makeServiceCall(url + Preference.getID(UserDashboardActivity.this), 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.i("SJON first Value", "First Value = " + jsonStr);
				JSONArray jsonArrEmp = new JSONObject(jsonStr).getJSONArray("Table");
				for (int index = 0; index < jsonArrEmp.length(); index++) {
					JSONObject c = jsonArrEmp.getJSONObject(index);
					ttTermId = c.getString("id");
					ttTermName = c.getString("title");
					ttTermStart = c.getString("term_sdate");
					ttTermEnd = c.getString("term_edate");
					ttYearId = c.getString("year_id");
					ttYearStart = c.getString("year_sdate");
					ttYearEnd = c.getString("year_edate");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (ttYearEnd != null) {
				Preference.setTermID(UserDashboardActivity.this, ttTermId);
				Preference.setTerm(UserDashboardActivity.this, ttTermName);
				Preference.setTermStart(UserDashboardActivity.this, ttTermStart);
				Preference.setTermEnd(UserDashboardActivity.this, ttTermEnd);
				Preference.setYearID(UserDashboardActivity.this, ttYearId);
				Preference.setYearStart(UserDashboardActivity.this, ttYearStart);
				Preference.setYearEnd(UserDashboardActivity.this, ttYearEnd);
			}
		}
	}

	/**
	 * Finds the user's own row among the university's students (the students grid's request) and opens it as
	 * the grid opens a student's profile.
	 */
	private class getMyProfile extends AsyncTask<Void, Void, Profile_class> {
		String url = "http://server.reviews-host.example/mobapps/sb/menu/university/getUniStudents.php?uniID=";

		@Override
		protected Profile_class doInBackground(Void... arg0) {
			try {
				String jsonStr = new ServiceHandler().makeServiceCall(url + Preference.getUNIID(UserDashboardActivity.this), 1);
				JSONArray jsonArrEmp = new JSONObject(jsonStr).getJSONArray("Table");
				for (int index = 0; index < jsonArrEmp.length(); index++) {
					JSONObject c = jsonArrEmp.getJSONObject(index);
					if (c.getString("userId").equalsIgnoreCase(Preference.getID(UserDashboardActivity.this))) {
						Profile_class rl = new Profile_class();
						rl.setUserId(c.getString("userId"));
						rl.setFName(c.getString("fname"));
						rl.setLName(c.getString("lname"));
						rl.setImg(c.getString("img"));
						rl.setLast_lodin(c.getString("last_lodin"));
						rl.setLast_lodin_time(c.getString("last_lodin_time"));
						rl.setStatus(c.getString("status"));
						rl.setRank(c.getString("rank"));
						rl.setReviews(c.getString("reviews"));
						return rl;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Profile_class me) {
			if (me != null) {
				new ProfileClickHandler(UserDashboardActivity.this, me).onClick(null);
			}
		}
	}
}
