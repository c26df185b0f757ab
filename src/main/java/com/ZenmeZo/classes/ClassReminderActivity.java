/*
 * Shows a class's reminders fetched from a server, and lets the user post a new reminder or hand
 * one to the device calendar. onCreate reads the class from the launching intent, wires the header
 * and the add-reminder popup, then, when online, runs GetReminders, which downloads JSON in the
 * background and fills the R.id.Linear container with one row per reminder. The popup's date and
 * time labels are kept in activity fields that StartDatePicker, the calendar button and
 * AddReminder all read. When AddReminder succeeds it sends a prize task and recreates the
 * activity, which fetches the list again.
 */
package com.ZenmeZo.classes;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ZenmeZo.Model.Classes_class;
import com.ZenmeZo.Model.Notes_class;
import com.ZenmeZo.Model.PrizeTask;
import com.ZenmeZo.handlers.RemindersClickHandler;
import com.ZenmeZo.handlers.RemindersUpdateClickHandler;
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
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassReminderActivity extends Activity {
	/**
	 * date and time point at the views of the most recently opened popup and stay null until the
	 * add button is first tapped, which is why onDateSet checks date for null.
	 */
	TextView lbl_className,time, date,btnAdd;
	ImageView loading;
/**
 * Copied from the popup's fields when save is tapped, and read later by AddReminder.onPreExecute.
 */
String stitle,sbody;
	Classes_class value;
	/**
	 * c is read once, when the activity is constructed, so the picker first opens on that day;
	 * each later pick overwrites the start fields, so reopening the picker shows the last chosen
	 * date.
	 */
	Calendar c = Calendar.getInstance();
	int startYear = c.get(Calendar.YEAR);
	// zero-based month, as used by Calendar and DatePickerDialog
	int startMonth = c.get(Calendar.MONTH);
	int startDay = c.get(Calendar.DAY_OF_MONTH);
	/**
	 * These are static, so each onCreate replaces them for every instance of the activity.
	 */
	public static GoogleAnalytics analytics;
	public static Tracker tracker;
	public void showStartDateDialog(View v) {
		DialogFragment newFragment = new StartDatePicker();
		newFragment.show(getFragmentManager(), "start_date_picker");
	}

	/**
	 * Reaches the activity by casting getActivity(), so it only works when hosted by
	 * ClassReminderActivity; the chosen date is written back into the activity's fields rather
	 * than kept here.
	 */
	public static class StartDatePicker extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			ClassReminderActivity a = (ClassReminderActivity) getActivity();

			DatePickerDialog dialog = new DatePickerDialog(
					a, this, a.startYear, a.startMonth, a.startDay);

			return dialog;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			ClassReminderActivity a = (ClassReminderActivity) getActivity();

			a.startYear = year;
			a.startMonth = monthOfYear;
			a.startDay = dayOfMonth;

			// The label format is day/month/year with the month made 1-based: day 5 with
			// monthOfYear 2 shows "5/3/" followed by the year. The calendar button parses this
			// exact text back, and AddReminder sends it as is.
			if (a.date != null)
				a.date.setText(String.valueOf(dayOfMonth) + "/" + (a.startMonth + 1) + "/"
					+ a.startYear);

		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Status bar colouring needs API 21; the bar-background flag must be set and the
		// translucent flag cleared for setStatusBarColor to take effect.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			// clear FLAG_TRANSLUCENT_STATUS flag:
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(ContextCompat.getColor(this,R.color.statusbar_light));
		}
		setContentView(R.layout.activity_notes_reminders);
		analytics = GoogleAnalytics.getInstance(this);
		// The period is in seconds, so hits are batched and dispatched every 30 minutes.
		analytics.setLocalDispatchPeriod(1800);
		tracker = analytics.newTracker("UA-XXXXXXXX-X");
		tracker.enableExceptionReporting(true);
		tracker.enableAdvertisingIdCollection(true);
		tracker.enableAutoActivityTracking(true);
		((TextView)findViewById(R.id.warningItems)).setText("This Class doesn't seem to have any reminder.\nPost the first reminder in this class.");
		ImageView back = (ImageView)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 finish();
				
			}
		});
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The class comes from the serializable "class" extra; the header, the calendar event
		// location and both server requests all read this object.
		if (bundle != null) {
			 value = (Classes_class) bundle
					.getSerializable("class");

		} else
			Toast.makeText(getBaseContext(), "bundle null", 1000).show();

		loading= (ImageView)findViewById(R.id.loading) ;
		// Ion loads the bundled loading drawable through an android.resource URI; GetReminders
		// shows and hides this view around its fetch.
		Ion.with(loading)
		.fitXY()
		 .load("android.resource://" + getPackageName() + "/" + R.drawable.loading);
		btnAdd = (TextView) findViewById(R.id.btnAdd);
		lbl_className = (TextView) findViewById(R.id.uni_name);
		lbl_className.setText(value.getClass_name()+"'s Reminders");
		btnAdd.setText("Add new Reminder");
		// Each tap builds a fresh popup and rebinds the time and date fields to its views, so
		// earlier popups are no longer read.
		btnAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final Dialog dialog = new Dialog(ClassReminderActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog.setContentView(R.layout.popup_reminder);
				final EditText txtnote = (EditText) dialog
						.findViewById(R.id.txtnote);
				final EditText title = (EditText) dialog.findViewById(R.id.title);
				final Button cal = (Button) dialog
						.findViewById(R.id.cal);
				cal.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The check relies on the picker formats: only onDateSet writes a "/" and
						// only onTimeSet writes a ":".
						if (!date.getText().toString().contains("/") || !time.getText().toString().contains(":")) {
							Toast.makeText(ClassReminderActivity.this, "Please choose the date and time first", 1000).show();
							return;
						}
						String mStartDate = date.getText().toString();
						String[] parts = mStartDate.split("/");

						String day = parts[0]; 
						String month  = parts[1]; 
						String year  = parts[2];

						String mStartTime = time.getText().toString();
						String[] partsTime = mStartTime.split(":");
						String hour = partsTime[0]; 
						String minute  = partsTime[1]; 

						Calendar beginTime = Calendar.getInstance();
						// The month goes back to zero-based: "5/3/…" with "14:07" sets day 5,
						// month index 2, at 14:07:00 in the local time zone.
						beginTime.set(Integer.valueOf(year), Integer.valueOf(month)-1, Integer.valueOf(day), Integer.valueOf(hour),
								Integer.valueOf(minute), 0);
						long startMillis = beginTime.getTimeInMillis();
						Calendar endTime = Calendar.getInstance();

						long endMillis = endTime.getTimeInMillis();
						// An ACTION_INSERT intent with the event item type opens a calendar app's
						// event editor prefilled with these extras; nothing is stored until the
						// user saves there.
						Intent intent = new Intent(Intent.ACTION_INSERT);
						intent.setType("vnd.android.cursor.item/event");
						intent.putExtra(Events.TITLE, title.getText()
								.toString());
						intent.putExtra(Events.DESCRIPTION, txtnote.getText()
								.toString());
						intent.putExtra(Events.EVENT_LOCATION, value.getClass_name()+"'s Class");

						intent.putExtra(Events.ALL_DAY, false);

						intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMillis);
						startActivity(intent);
					}
				});

				time = (TextView) dialog.findViewById(R.id.time);

				time.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						Calendar mcurrentTime = Calendar.getInstance();
						int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
						int minute = mcurrentTime.get(Calendar.MINUTE);
						// Opens on the current time in 24-hour mode (the final true).
						TimePickerDialog mTimePicker = new TimePickerDialog(
								ClassReminderActivity.this,
								new TimePickerDialog.OnTimeSetListener() {
									@Override
									public void onTimeSet(TimePicker timePicker,
											int selectedHour, int selectedMinute) {

										// Zero-padding turns 9 and 5 into "09:05", so the label
										// always has the HH:mm shape that split(":") expects.
										String output = String.format(
												"%02d:%02d", selectedHour,
												selectedMinute);

										time.setText(output);

									}
								}, hour, minute, true);
						mTimePicker.setTitle("Select Time");
						mTimePicker.show();

					}
				});

				date = (TextView) dialog.findViewById(R.id.date);
				date.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						showStartDateDialog(v);

					}
				});
				final Button save = (Button) dialog.findViewById(R.id.save);
				final  Button cancel = (Button) dialog.findViewById(R.id.cancel);
				cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				// The text is copied into fields before the task starts, because onPreExecute
				// reads stitle and sbody. Dismissing the dialog leaves the time and date
				// references in place, so the task can still read them.
				save.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
				        stitle =title.getText().toString();
				        sbody =txtnote.getText().toString();
				        
				        new AddReminder().execute();
				            dialog.dismiss();

				    }
				});
				
				dialog.setTitle("Add new Reminder:");
				dialog.show();

			}
		});
		 // With no connection the no-network layout is shown, and tapping it recreates the
		 // activity, which runs onCreate and this check again.
		 ConnectionDetector cd = new ConnectionDetector(this);
			if (cd.isConnectingToInternet()) {
		new GetReminders().execute();
			}else {
				RelativeLayout NoNetLayout = (RelativeLayout) findViewById(R.id.NoNetLayout);
				NoNetLayout.setVisibility(View.VISIBLE);
				NoNetLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						recreate();
						
					}
				});}
	}
	
	/**
	 * Returns the "userID" value from the "shared" preferences, or null when that key is absent;
	 * in the non-null branch the key exists, so the "0" default is not returned.
	 */
	private String getUserID(){

		SharedPreferences prefs = getSharedPreferences("shared", MODE_PRIVATE);
		String restoredText = prefs.getString("userID", null);
		if (restoredText != null) {
		 return   prefs.getString("userID", "0");

		}
		return null;
		
	}
	
	/**
	 * Sends the popup's title, body, time and date with the class and user ids as a URL query. The
	 * response is only logged; failure is judged by whether the call throws.
	 */
	private class AddReminder extends AsyncTask<Void, Void, Void> {
		String query = null;

		String url = "http://server.example/mobapps/sb/classes/reminders/setClassReminder.php?";
		boolean error;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		  
			// Each value is URL-encoded as UTF-8 so spaces, "&" and the "/" in the date don't
			// break the query string; UTF-8 is always supported, so the catch is not expected to
			// run.
			try {
				query = "title=" + URLEncoder.encode(stitle, "UTF-8")
						+ "&body=" + URLEncoder.encode(sbody, "UTF-8")
						+ "&classID=" + URLEncoder.encode(value.getClass_id(), "UTF-8")
						+ "&userID=" + URLEncoder.encode(getUserID(), "UTF-8")
						
						+ "&time=" + URLEncoder.encode(time.getText().toString(), "UTF-8")
						+ "&date=" + URLEncoder.encode(date.getText().toString(), "UTF-8")
						+ "&classname=" + URLEncoder.encode(value.getClass_name(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			url += query;

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();

			Log.i("URL RESULT", "URL RESULT = " + url);
			// Making a request to url and getting response
			String jsonStr = "";
			try {
				jsonStr = sh.makeServiceCall(url, 1);
			} catch (Exception e) {
				e.printStackTrace();
				error = true;
			}

			Log.i("SJON first Value", "First Value = " + jsonStr);

	
			return null;
		}

		@Override
		protected void onPostExecute(Void resulto) {
				// On failure the user is told and the screen is left as is. Otherwise a prize task
				// is sent with the stored country and gender and type "4", and recreate reloads
				// the list so it includes the new reminder.
				if (error) {
					Toast.makeText(ClassReminderActivity.this, "Something went wrong please try again", 1000).show();
					return;
				}
				String countryID = Preference.getCountryID(ClassReminderActivity.this);
				String typeID = "4";
				String gender = Preference.getGender(ClassReminderActivity.this);
				new PrizeTask.SendPrizeTask(ClassReminderActivity.this, countryID, typeID, gender)
						.execute();
				recreate();

		}
	}
	/**
	 * Fetches the class's reminders for the current user, parses the "Table" array into
	 * Notes_class objects off the UI thread, then builds the rows on the UI thread.
	 */
	private class GetReminders extends AsyncTask<Void, Void, Void> {
		int i;
		ImageLoader loader;
		ArrayList<Notes_class> classList;
		Typeface font;
		Notes_class rl = null;
		int intcount = 0;
		ProgressBar PB;
		TextView txtName, txtInst,txtTime;
		ImageView img;
		RatingBar ratingbar;
		String query;   

		String url = "http://server.example/mobapps/sb/classes/reminders/getClassReminder.php?";
		ArrayAdapter<String> CountryAdapter;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading.setVisibility(View.VISIBLE);
			 loader = new ImageLoader(ClassReminderActivity.this);
			

			// The query is appended once in onPreExecute; an AsyncTask instance runs only once, so
			// the URL is never extended twice.
			query = "userID=" + getUserID()+"&classID=" + 
					value.getClass_id();  
					
				url += query;
				

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// The list is created before the request, so onPostExecute always has one. If the
				// call throws, jsonStr stays empty and parsing it throws a caught JSONException,
				// leaving an empty list; a failure mid-array keeps the rows already parsed.
				classList = new ArrayList<Notes_class>();
				// Creating service handler class instance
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
				if (jsonStr != null) {
					JSONObject jsonObjEmp = new JSONObject(jsonStr);
					JSONArray jsonArrEmp = jsonObjEmp.getJSONArray("Table");
					intcount = jsonArrEmp.length();
					for (int index = 0; index < jsonArrEmp.length(); index++) {
						rl = new Notes_class();// create a class in side
												// the loop
						JSONObject c = jsonArrEmp.getJSONObject(index);
						rl.setId(c.getString("id"));
						rl.setTitle(c.getString("title"));
				
						rl.setBody(c.getString("body"));
						// The reminder's date goes into the img field and created_at into done;
						// the row later shows getImg as the due date.
						rl.setImg(c.getString("date"));
					    rl.setTime(c.getString("time"));
						rl.setFname(c.getString("fname"));
						rl.setLname(c.getString("lname"));
						rl.setUserID(c.getString("userID"));
						rl.setDone(c.getString("created_at"));
						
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

			// Old rows are cleared first, so refilling the container never duplicates entries.
			L.removeAllViews();
			if (classList.size() > 0) {
				for (i = 0; i < classList.size(); i++) {
					View v;
					if (i % 2 == 0) {
						v = getLayoutInflater().inflate(R.layout.row_note,
								null);
					} else {
						v = getLayoutInflater().inflate(R.layout.row_note,
								null);
					}

					 txtName = (TextView) v.findViewById(R.id.txtName);
					 txtInst = (TextView) v.findViewById(R.id.txtInst);
					 txtTime = (TextView) v.findViewById(R.id.count);

					txtName.setText(classList.get(i).getTitle());
					txtInst.setText(classList.get(i).getFname()+" "+classList.get(i).getLname());
					// "Due Date" is followed directly by the stored date text, with no separator.
					txtTime.setText("Due Date"+classList.get(i).getImg());
					
					// Rows whose userID matches Preference.getID, ignoring case, get the update
					// handler; all other rows get the read-only handler. Each handler holds its
					// own row's Notes_class.
					if (classList.get(i).getUserID().equalsIgnoreCase(Preference.getID(ClassReminderActivity.this))){
					
					RemindersUpdateClickHandler resultHandler = new RemindersUpdateClickHandler(
							ClassReminderActivity.this, classList.get(i));
					v.setOnClickListener(resultHandler);
					} else{
						RemindersClickHandler resultHandler = new RemindersClickHandler(
								ClassReminderActivity.this, classList.get(i));
						v.setOnClickListener(resultHandler);
				}
					L.addView(v);
				}
				
			} else {
				// Shown whenever the list is empty, including after a failed fetch or parse.
				RelativeLayout NoItemsLayout = (RelativeLayout) findViewById(R.id.NoItemsLayout);
				NoItemsLayout.setVisibility(View.VISIBLE);
			}

		}

	}

}
