/*
 * Shows the user's private reminders fetched from a server and lets them add new ones through a
 * popup. onCreate builds the screen, then runs GetReminders when a connection is detected;
 * otherwise it shows a layout that recreates the activity when tapped. The popup's date and time
 * views are kept in activity fields, which StartDatePicker, the time picker, the calendar button
 * and AddReminder all read or write, so those fields stay null until a popup has been opened.
 * AddReminder sends the entered values as a query string and recreates the activity on success,
 * which runs GetReminders again to refresh the list.
 */
package com.ZenmeZo.menu;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ZenmeZo.Model.Notes_class;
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

public class MyRemindersActivity extends Activity {
	public static GoogleAnalytics analytics;
	public static Tracker tracker;
	/**
	 * Seeds the picker date with today; StartDatePicker overwrites these three fields, so the
	 * picker reopens on the last chosen day. startMonth is zero-based like Calendar.MONTH.
	 */
	Calendar c = Calendar.getInstance();
	int startYear = c.get(Calendar.YEAR);
	int startMonth = c.get(Calendar.MONTH);
	int startDay = c.get(Calendar.DAY_OF_MONTH);
	/**
	 * stitle and sbody are copied from the popup by the save button just before AddReminder
	 * starts, because AddReminder reads them in onPreExecute.
	 */
	String ptime,pdate,stitle,sbody,td;
	 ImageView loading;
	/**
	 * date and time are reassigned each time a popup opens, so they always point at the views of
	 * the most recent popup.
	 */
	TextView  date,btnAdd,time;
	/**
	 * Called from the popup's date view; the fragment reports the chosen day back through
	 * onDateSet.
	 */
	public void showStartDateDialog(View v) {
	    DialogFragment dialogFragment = new StartDatePicker();
	    dialogFragment.show(getFragmentManager(), "start_date_picker");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		analytics = GoogleAnalytics
                .getInstance(MyRemindersActivity.this);
        // Dispatch period is in seconds, so hits are batched for up to half an hour.
        analytics.setLocalDispatchPeriod(1800);

        tracker = analytics
                .newTracker("UA-XXXXXXXX-X"); // Replace
        // with
        // actual
        // tracker/property
        // Id
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);
		// Must run before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		    Window window = this.getWindow();

		    // clear FLAG_TRANSLUCENT_STATUS flag:
		    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		    // finally change the color
		    window.setStatusBarColor(ContextCompat.getColor(this,R.color.statusbar_light));
		  }
		// set content view
		setContentView(R.layout.activity_notes_reminders);
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		TextView warningItems = (TextView) findViewById(R.id.warningItems);
		warningItems.setText("You dont have any personal reminders \nNote that all the reminders here will NOT be shared with others");
		TextView top = (TextView) findViewById(R.id.uni_name);
		top.setText("My private reminders");
		 loading =(ImageView) findViewById(R.id.loading);
		 // Loads the bundled loading drawable through an android.resource URI so Ion treats it
		 // like any other image source.
		 Ion.with(loading).fitXY().load("android.resource://" + getPackageName() + "/" + R.drawable.loading);
		btnAdd = (TextView) findViewById(R.id.btnAdd);
		btnAdd.setText("Add new private reminder");
		btnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A fresh dialog and fresh listeners are built on every tap, so no state is
				// carried over from an earlier popup.
				final Dialog dialog = new Dialog(MyRemindersActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
				dialog.setContentView(R.layout.popup_reminder);

				final EditText txtnote = (EditText) dialog.findViewById(R.id.txtnote);
				final EditText title =(EditText) dialog.findViewById(R.id.title);
				Button cal =(Button) dialog.findViewById(R.id.cal);
				cal.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
							// Expects the formats written by onDateSet (day/month/year) and by the
							// time picker (HH:mm). A field that has not been picked usually yields
							// fewer parts, which the length check catches.
							String[] mStartDate=date.getText().toString().split("/");
							String[] mStartTime=time.getText().toString().split(":");
							if (mStartDate.length < 3 || mStartTime.length < 2) {
								Toast.makeText(MyRemindersActivity.this, "Please choose the date and time first", 1000).show();
								return;
							}
							Calendar beginTime = Calendar.getInstance();
							// Month is reduced by one because Calendar months are zero-based; for
							// example "09:30" becomes hour 9, minute 30, seconds 0.
							beginTime.set(Integer.valueOf(mStartDate[2]), Integer.valueOf(mStartDate[1])-1, Integer.valueOf(mStartDate[0]), Integer.valueOf(mStartTime[0]), Integer.valueOf(mStartTime[1]), 0);
							long startMillis = beginTime.getTimeInMillis();
							Calendar endTime = Calendar.getInstance();
							endTime.getTimeInMillis();

							// Opens the device calendar's insert screen prefilled with the title,
							// note and start time, as a timed event rather than an all-day one.
							Intent intent = new Intent(Intent.ACTION_INSERT);
							intent.setType("vnd.android.cursor.item/event");
							intent.putExtra(Events.TITLE, title.getText().toString());
							intent.putExtra(Events.DESCRIPTION, txtnote.getText().toString());
							

							intent.putExtra(Events.ALL_DAY, false);

							intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME,
									startMillis);
							startActivity(intent);
					}
				});
				 time = (TextView)dialog.findViewById(R.id.time);
				time.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						Calendar mcurrentTime = Calendar.getInstance();
						int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
						int minute = mcurrentTime.get(Calendar.MINUTE);
						TimePickerDialog mTimePicker;
						mTimePicker = new TimePickerDialog(MyRemindersActivity.this, new TimePickerDialog.OnTimeSetListener() {
						    @Override
						    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
						    	// Zero-padding turns 9 and 5 into "09:05", the form the calendar
						    	// button splits on ":".
						    	String output = String.format("%02d:%02d", selectedHour, selectedMinute);
						        time.setText(output);
						    }
						}, hour, minute, true);//Yes 24 hour time
						mTimePicker.setTitle("Select Time");
						mTimePicker.show();
					}
				});
				 date=(TextView) dialog.findViewById(R.id.date);
					date.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							showStartDateDialog(v);
							
						}
					});
				Button save = (Button) dialog.findViewById(R.id.save);
				Button cancel = (Button) dialog.findViewById(R.id.cancel);
				cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
				// Saving closes the popup at once; success or failure is reported later by
				// AddReminder.
				save.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						stitle = title.getText().toString();
						sbody = txtnote.getText().toString();
						new AddReminder().execute();
						dialog.dismiss();
					}
				});

				dialog.setTitle("Add new Reminder:");

				dialog.show();

			}
		});
		ConnectionDetector cd = new ConnectionDetector(this);
		// Only the offline branch offers a retry, and it works by recreating the whole activity.
		if(cd.isConnectingToInternet()){
		new GetReminders().execute();
		}else{
			RelativeLayout NoNetLayout =(RelativeLayout) findViewById(R.id.NoNetLayout);
			NoNetLayout.setVisibility(View.VISIBLE);
			NoNetLayout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					MyRemindersActivity.this.recreate();
				}	
			});
		}
	}
	/**
	 * Returns the "userID" stored in the "shared" preferences, or "0" when none was stored.
	 */
	private String getUserID() {
		// Restore preferences
		SharedPreferences prefs = MyRemindersActivity.this.getSharedPreferences(
				"shared", Context.MODE_PRIVATE);
		String restoredText = prefs.getString("userID", "0");
		if (restoredText != null) {
			restoredText = prefs.getString("userID", "0");
		}
		return restoredText;
	}

	/**
	 * Sends one new reminder to the server. onPreExecute runs on the UI thread, so it can read the
	 * popup views and fields safely. doInBackground performs the request, and onPostExecute either
	 * shows a toast or recreates the screen.
	 */
	private class AddReminder extends AsyncTask<Void, Void, Void> {
		String url = "https://server.example/mobapps/sb/menu/reminders/setUserReminder.php?";
		String query = null;
		boolean error;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				query = ("title=" + URLEncoder.encode(stitle,"UTF-8"));
				query += ("&body=" + URLEncoder.encode(sbody, "UTF-8"));
				// classID is always sent as "1"; userID comes from getUserID, while GetReminders
				// uses Preference.getID.
				query += ("&classID=" + URLEncoder.encode("1","UTF-8"));
				query += ("&userID=" + URLEncoder.encode(getUserID(),"UTF-8"));
				query += ("&time=" + URLEncoder.encode(time.getText().toString(),"UTF-8"));
				query += ("&date=" + URLEncoder.encode(date.getText().toString(),"UTF-8"));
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
				// error is set only when this call throws; the response body is logged but not
				// inspected.
				jsonStr = sh.makeServiceCall(url, 1);
			} catch (Exception e) {

				e.printStackTrace();
				error = true;
			}
			Log.i("SJON first Value", "First Value = " + jsonStr);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (error) {
				Toast.makeText(MyRemindersActivity.this, "Something went wrong please try again", 1000).show();
				return;
			}
			// Recreating reruns onCreate, which fetches the list again so the new reminder
			// appears.
			MyRemindersActivity.this.recreate();
		}

	}
	/**
	 * Fetches the user's reminders, parses the "Table" array into Notes_class objects off the UI
	 * thread, and then rebuilds the list layout on the UI thread.
	 */
	private class GetReminders extends AsyncTask<Void, Void, Void> {
		Notes_class rl = null;
		ArrayList<Notes_class> classList;
		String url = "https://server.example/mobapps/sb/menu/reminders/getUserReminder.php?";
		String query;
		boolean error;
		ImageLoader loader;
		int i;
		int intcount=0;
		TextView txtName, txtTime, txtInst;
		ProgressBar PB;
		ImageView img;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading.setVisibility(View.VISIBLE);
			loader = new ImageLoader(MyRemindersActivity.this);
			// The URL already ends in "?", so the query starts with "&" and the server sees an
			// empty first parameter.
			query="&userID="+Preference.getID(MyRemindersActivity.this);
			url +=query;
			
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {

				// Created before any request, so onPostExecute always has a list, empty when the
				// response was null.
				classList = new ArrayList<Notes_class>();

				// Creating service handler class instance
				ServiceHandler sh = new ServiceHandler();
				// Making a request to url and getting response
				Log.i("URL RESULT", "URL RESULT = " + url);
				String jsonStr = "";
				try {
					jsonStr = sh.makeServiceCall(url, 1);
				} catch (Exception e) {

					e.printStackTrace();
					error = true;
				}

				Log.i("SJON first Value", "First Value = " + jsonStr);
				// A null response skips parsing and leaves the list empty, so the no-items layout
				// is shown instead of an error.
				if (jsonStr != null) {
					JSONObject jsonObjEmp = new JSONObject(jsonStr);
					JSONArray jsonArrEmp = jsonObjEmp.getJSONArray("Table");
					JSONObject c;
					intcount = jsonArrEmp.length();

					for (i = 0; i < jsonArrEmp.length(); i++) {
						
						rl = new Notes_class();
						c = jsonArrEmp.getJSONObject(i);

						rl.setId(c.getString("id"));
						rl.setTitle(c.getString("title"));
						rl.setBody(c.getString("body"));
						// The server's "date" is stored through setImg and later shown as the
						// row's second line via getImg; "created_at" goes into setDone.
						rl.setImg(c.getString("date"));
						rl.setTime(c.getString("time"));
						rl.setDone(c.getString("created_at"));
						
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
		protected void onPostExecute(Void result)
		{
			loading.setVisibility(View.GONE);
			if (error) {
				Toast.makeText(MyRemindersActivity.this, "Something went wrong please try again", 1000).show();
				return;
			}
			View v;
			LinearLayout L = (LinearLayout) findViewById(R.id.Linear);
			// Clears earlier rows so repeated runs do not append duplicates.
			L.removeAllViews();
			if (classList.size()>0) {
			for (i = 0; i < classList.size(); i++) {

				if ((i % 2 == 0)) {
					v = getLayoutInflater().inflate(R.layout.row_note,
							null);
				} else {
					v = getLayoutInflater().inflate(R.layout.row_note,
							null);
				}
				txtName = (TextView) v.findViewById(R.id.txtName);
				txtInst = (TextView) v.findViewById(R.id.txtInst);

				txtName.setText(classList.get(i).getTitle());
				txtInst.setText(classList.get(i).getImg());
				// Each row gets its own handler bound to its Notes_class, so a tap acts on that
				// reminder.
				RemindersUpdateClickHandler resultHandler = new RemindersUpdateClickHandler(
						MyRemindersActivity.this, classList.get(i));
				v.setOnClickListener(resultHandler);
				L.addView(v);

			}
			}else{
				// Only made visible here; the layout is never hidden again, because a refresh
				// recreates the activity.
				RelativeLayout NoItemsLayout = (RelativeLayout) findViewById(R.id.NoItemsLayout);
				NoItemsLayout.setVisibility(View.VISIBLE);
			}

		}

	}
	/**
	 * Static so the system can rebuild the fragment after a configuration change; it reaches the
	 * activity's fields through getActivity.
	 */
	public static class StartDatePicker extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	    @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
	        MyRemindersActivity a = (MyRemindersActivity) getActivity();
	        // Opens on the last chosen day, or on today when nothing has been picked yet.
	        DatePickerDialog d= new DatePickerDialog(a, this, a.startYear, a.startMonth, a.startDay);
	        return d;

	    }
	    @Override
	    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	        MyRemindersActivity a = (MyRemindersActivity) getActivity();
	        a.startYear = year;
	        // keep the month zero-based for the picker, show it one-based
	        a.startMonth = monthOfYear;
	        a.startDay = dayOfMonth;
	        if (a.date != null) // after a rotation the system re-creates the picker, but not the popup
	            a.date.setText(String.valueOf(dayOfMonth)+"/"+(monthOfYear+1)+"/"+a.startYear);

	    }
	}

}
