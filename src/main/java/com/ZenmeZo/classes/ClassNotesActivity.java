/*
 * Lists the notes posted for one class and lets the user add new ones. onCreate reads the class
 * from the "class" extra and wires an Add button that opens a popup dialog. When online it runs
 * GetNotes, which fetches the notes and inflates one row per note into a LinearLayout. Saving the
 * dialog copies title and body into stitle and sbody, then runs AddNote to send them with the
 * class and user ids. On success AddNote starts a PrizeTask and recreates the activity, so
 * GetNotes runs again and shows the new note.
 */
package com.ZenmeZo.classes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZenmeZo.Model.Classes_class;
import com.ZenmeZo.Model.Notes_class;
import com.ZenmeZo.Model.PrizeTask;
import com.ZenmeZo.handlers.NotesClickHandlers;
import com.ZenmeZo.handlers.NotesUpdateClickHandler;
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

public class ClassNotesActivity extends Activity {
	/**
	 * The dialog's save handler writes these just before starting AddNote, and AddNote's
	 * onPreExecute reads them, so they always hold the latest dialog text.
	 */
	String stitle, sbody;
	Classes_class value;
	ImageView loading;
	TextView btnAdd, lbl_className;
	
	public static  GoogleAnalytics analytics;
	public static   Tracker tracker;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		analytics = GoogleAnalytics.getInstance(this);
		// Queued analytics hits are dispatched every 1800 seconds; the static fields are
		// overwritten by each new instance.
		analytics.setLocalDispatchPeriod(1800);
		
		tracker = analytics.newTracker("UA-XXXXXXXX-X");
		                   tracker.enableExceptionReporting(true); 
		                   tracker.enableAdvertisingIdCollection(true);
		                   tracker.enableAutoActivityTracking(true);
		
		// Has to come before setContentView; window features cannot be requested after content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// The status bar colour API exists only from API 21, so older versions skip this block.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					 Window window = this.getWindow();
					 
					 		// clear FLAG_TRANSLUCENT_STATUS flag:
					 					window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
					 					
					 					// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
					 					window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

					// finally change the color
					 					window.setStatusBarColor(ContextCompat.getColor(this,R.color.statusbar_light));
	        }
		setContentView(R.layout.activity_notes_reminders);
		ImageView back=(ImageView)findViewById(R.id.back);
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();				
			}
		});

		Intent i = getIntent();
		Bundle b = i.getExtras();
		if (b != null) {
			// value feeds the screen title and both request URLs, so the launching intent is
			// expected to carry a Classes_class under "class".
			value = (Classes_class) b.getSerializable("class");
		} else
			Toast.makeText(getBaseContext(), "bundle null", 1000).show();
		
		lbl_className=(TextView) findViewById(R.id.uni_name);
		lbl_className.setText(value.getClass_name()+"'s Notes"); 
		
		loading = (ImageView) findViewById(R.id.loading);
		Ion.with(loading).fitXY().load(
				"android.resource://" + this.getPackageName() + "/" + R.drawable.loader);
		

		btnAdd = (TextView) findViewById(R.id.btnAdd);
		
		btnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// custom dialog
				final Dialog dialog = new Dialog(ClassNotesActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				// A transparent window background removes the default dialog frame, so only the
				// popup_note layout's own drawing shows.
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog.setContentView(R.layout.popup_note);
				final EditText txtnote = (EditText) dialog
						.findViewById(R.id.txtnote);
				final EditText title = (EditText) dialog.findViewById(R.id.title);

				Button save = (Button) dialog.findViewById(R.id.save);
				Button delete = (Button) dialog.findViewById(R.id.delete);
				// The popup is used here only for adding, so the delete button is hidden and save
				// is relabelled "Add".
				delete.setVisibility(View.GONE);
				save.setText("Add");

				Button cancel = (Button) dialog.findViewById(R.id.cancel);
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				save.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						stitle = title.getText().toString();
						sbody = txtnote.getText().toString();
						// The fields are set before execute because AddNote's onPreExecute runs
						// synchronously inside execute on this thread and builds the query from
						// them.
						new AddNote().execute();
						dialog.dismiss();
					}
				});

				dialog.show();
			}
		});
		ConnectionDetector cd = new ConnectionDetector(this);
		
		if (cd.isConnectingToInternet()) {
		new GetNotes().execute();
		}
		else{
			RelativeLayout NoNetLayout=(RelativeLayout) findViewById(R.id.NoNetLayout);
			NoNetLayout.setVisibility(View.VISIBLE);
			NoNetLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					recreate();				
				}
			});
		}

	}

	/**
	 * Sends a new note as query parameters. error becomes true only when makeServiceCall throws;
	 * the response body is logged but not inspected.
	 */
	private class AddNote extends AsyncTask<Void, Void, Void> {
		String url = "http://backend.example/mobapps/sb/classes/notes/setClassNote.php?";
		String query = null;
		boolean error;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			Time today = new Time(Time.getCurrentTimezone());
			today.setToNow();

			String today_date = String.valueOf(today.year) + "/"
					+ String.valueOf(today.month + 1) + "/"
					+ String.valueOf(today.monthDay);
			
			
			String todayTime=	today.format("%k:%M");
					
			
					
			String time=today_date+"-"+todayTime;

			try {
				// Every value is URL-encoded, so a title such as "A&B" is sent as "A%26B" and
				// cannot split the query. The base URL already ends in "?", so the query is
				// appended directly.
				query = "title=" + URLEncoder.encode(stitle, "UTF-8") + "&body="
						+ URLEncoder.encode(sbody, "UTF-8")
						+ "&classID="
						+ URLEncoder.encode(value.getClass_id(), "UTF-8")
						+ "&userID="
						+ URLEncoder.encode(getUserID(), "UTF-8") 
						+ "&classname="
						+ URLEncoder.encode(value.getClass_name(), "UTF-8")
						+ "&time="
						+ URLEncoder.encode(Preference.getTime(ClassNotesActivity.this), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			url = url + query;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			
			ServiceHandler sh = new ServiceHandler();
			Log.i("URL RESULT", "URL RESULT = " + url);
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
		protected void onPostExecute(Void result) {
			if (error) {
				Toast.makeText(ClassNotesActivity.this, "Something went wrong please try again", 1000).show();
				return;
			}
			// After a successful send, a PrizeTask is started with the user's country and gender
			// and type "13", and recreate reloads the activity so GetNotes lists the new note.
			String countryID=Preference.getCountryID(ClassNotesActivity.this);
			String typeID="13";
			String gender=Preference.getGender(ClassNotesActivity.this);
			PrizeTask.SendPrizeTask add=new PrizeTask.SendPrizeTask(ClassNotesActivity.this,countryID,typeID,gender);
			add.execute();
			recreate();
		}
	}

	/**
	 * Returns the value stored under "userID" in the "shared" preferences, or null when that key
	 * is absent. The "0" default in the second read is never reached, because the key was just
	 * found.
	 */
	private String getUserID() {

		SharedPreferences prefs = getSharedPreferences("shared", MODE_PRIVATE);
		String ID = null;

		String restoredText = prefs.getString("userID", null);
		if (restoredText != null) {
			ID = prefs.getString("userID", "0");

		}
		return ID;
	}

	/**
	 * Fetches this class's notes for the current user and rebuilds the note list from them.
	 */
	private class GetNotes extends AsyncTask<Void, Void, Void> {
		ArrayAdapter<String> CountryAdapter;
		ProgressBar PB;
		Notes_class rl = null;
		ArrayList<Notes_class> classList;
		String url = "http://backend.example/mobapps/sb/classes/notes/getClassNotes.php?";
		String query;
		Typeface font;
		ImageLoader loader;

		TextView txtName;
		TextView txtInst;
		TextView txtTime;
		RatingBar ratingbar;
		ImageView img;
		int intcount = 0;
		int i;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			loading.setVisibility(View.VISIBLE);
			loader = new ImageLoader(ClassNotesActivity.this);

			// Example: user 7 and class 42 give "...getClassNotes.php?userID=7&classID=42".
			query = "userID=" + getUserID() + "&classID="
					+ value.getClass_id();

			url = url + query;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// A fresh list is made on each run. A failed call or invalid JSON leaves it empty,
				// or holding only the rows parsed before the error.
				classList = new ArrayList<Notes_class>();
				ServiceHandler sh = new ServiceHandler();
				Log.i("URL RESULT", "URL RESULT = " + url);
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
					for (int i = 0; i < jsonArrEmp.length(); i++) {
						rl = new Notes_class();
						JSONObject c = jsonArrEmp.getJSONObject(i);

						rl.setId(c.getString("id"));
						rl.setTitle(c.getString("title"));
						rl.setBody(c.getString("body"));
						rl.setImg(c.getString("img"));
						rl.setTime(c.getString("time"));
						rl.setType(c.getString("type"));
						rl.setFname(c.getString("fname"));
						rl.setLname(c.getString("lname"));
						rl.setImg(c.getString("img"));
						rl.setUserID(c.getString("userID"));
						classList.add(rl);
					}
				}
			}

			catch (JSONException e) {
				e.printStackTrace();

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			loading.setVisibility(View.GONE);
			LinearLayout L = (LinearLayout) findViewById(R.id.Linear);
			// Clearing first makes the layout hold exactly one row per fetched note.
			L.removeAllViews();
			if (classList.size() > 0) {

				for (i = 0; i < classList.size(); i++) {
					View v = getLayoutInflater().inflate(R.layout.row_note,
							null);
					txtName = (TextView) v.findViewById(R.id.txtName);
					txtInst = (TextView) v.findViewById(R.id.txtInst);

					txtName.setText(classList.get(i).getTitle());
					txtInst.setText(classList.get(i).getFname() + " "
							+ classList.get(i).getLname());
					// the author of a note may edit it, others only view it
					if(Preference.getID(ClassNotesActivity.this).equalsIgnoreCase(classList.get(i).getUserID()))
					{
						NotesUpdateClickHandler resultHandler = new NotesUpdateClickHandler(
								ClassNotesActivity.this, classList.get(i));

						// Each handler is given its own note object, so the click does not depend
						// on the loop's shared counter after the loop ends.
						v.setOnClickListener(resultHandler);
					}
						else
						{
					NotesClickHandlers resultHandler = new NotesClickHandlers(
							ClassNotesActivity.this, classList.get(i));

					v.setOnClickListener(resultHandler);
						}
					L.addView(v);

				}
			}
			else{
				// This empty state appears when the server returned no notes, and also when the
				// call or the JSON parsing failed.
				RelativeLayout NoItemsLayout=(RelativeLayout) findViewById(R.id.NoItemsLayout);
				NoItemsLayout.setVisibility(View.VISIBLE);
			}
		}
	}
}
