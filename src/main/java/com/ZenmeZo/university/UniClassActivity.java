/*
 * Shows one university class passed in as a serialized "class" extra and lets the user join it.
 * setheader binds the views and fills them from that object. The join button then starts
 * JoinClass, which sends the stored user ID, the class ID and the term and year IDs and reports
 * the reply. The review links open the class-review or instructor screen with the same class
 * object. GetInstructors parses an instructor list from a fixed URL into itemsList and builds a
 * spinner adapter from it. The activity fields value, loading and context are shared between the
 * UI code and the tasks.
 */
package com.ZenmeZo.university;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ZenmeZo.Model.Classes_class;
import com.ZenmeZo.Model.Instructors_class;
import com.ZenmeZo.classes.ClassReviewsActivity;
import com.ZenmeZo.preferences.Preference;
import com.ZenmeZo.uni.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.lorbefen.jo.ServiceHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UniClassActivity extends Activity {
	Spinner spinInst;
	ArrayAdapter<String> InstructorAdapter; 
	ArrayList<Instructors_class> itemsList;
	Instructors_class rl =null;
	Context context;
	TextView lbl_className;
	TextView btnReviews;
	TextView btnReviewsInst;
	ImageView loading;
	TextView lbl_InstructorName;
	/**
	 * The class shown on this screen. setheader, JoinClass and both review buttons read it.
	 */
	Classes_class value;
	RatingBar ratingBar1;
	RatingBar ratingBarInst;
    /**
     * Despite its name, this button starts JoinClass.
     */
    TextView btn_class_leave;
    TextView txtclasstime;
    TextView txtclassdays;
    TextView txtclasslocation;
    TextView txtclassattend;
    public static GoogleAnalytics analytics;
    public static Tracker tracker;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        analytics = GoogleAnalytics.getInstance(this);
        // Hits are batched locally and sent every 1800 seconds.
        analytics.setLocalDispatchPeriod(1800);

        tracker = analytics.newTracker("UA-XXXXXXXX-X"); // Replace with actual tracker/property Id
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);

        tracker.enableAutoActivityTracking(true);

		// Must come before setContentView, or the feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Change status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusbar_dark));
        }
		setContentView(R.layout.activity_uni_class);

		// Header label class name
		context = this;
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle!=null){
			// The class arrives serialized under the "class" key. Without extras only a toast is
			// shown and value is not set.
			value = (Classes_class) bundle.getSerializable("class");
		}else{
			Toast.makeText(getBaseContext(), "bundle null", 1000).show();
		}
        // Must run before the listeners below, because it assigns btnReviews and loading, which
        // those listeners and JoinClass use.
        setheader();

        // Join Class
        btn_class_leave = (TextView)findViewById(R.id.btn_class_leave);
        btn_class_leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loading.setVisibility(View.VISIBLE);
                new JoinClass().execute();
            }
        });

		// Passes the same class object on under the same "class" key.
		btnReviews.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent reviewsIntent = new Intent(UniClassActivity.this,  ClassReviewsActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("class", value);
				reviewsIntent.putExtras(b);
				startActivity(reviewsIntent);
			}
		});
	
	}
	private void setheader(){
        // Loading
        loading = (ImageView)findViewById(R.id.loading);
		// name
		lbl_className = (TextView)findViewById(R.id.uni_name);
		lbl_InstructorName = (TextView)findViewById(R.id.lbl_InstructorName);
        txtclasstime = (TextView)findViewById(R.id.txtclasstime);
        txtclassdays = (TextView)findViewById(R.id.txtclassdays);
        txtclasslocation = (TextView)findViewById(R.id.txtclasslocation);
        txtclassattend = (TextView)findViewById(R.id.txtclassattend);
		btnReviewsInst = (TextView) findViewById(R.id.btnReviewsInst);
		ratingBar1 = (RatingBar) findViewById(R.id.ratingBar1);
		ratingBarInst = (RatingBar) findViewById(R.id.ratingBarInst);
		btnReviews = (TextView) findViewById(R.id.btnReviews);

		// The ranks arrive as strings. "3.5" shows three and a half stars, and a non-numeric value
		// throws NumberFormatException.
		ratingBar1.setRating(Float.parseFloat(value.getClass_rank()));
		ratingBarInst.setRating(Float.parseFloat(value.getInst_rank()));

		lbl_className.setText(value.getClass_name());
		// "no", in any letter case, marks a class without an instructor. In that case the
		// instructor link and rating bar are hidden.
		if(value.getInst_name().equalsIgnoreCase("no")){
			lbl_InstructorName.setText("No Instructor has been assigned for this Class");
			btnReviewsInst.setText("Join the class to assign an instructor");
			btnReviewsInst.setVisibility(View.GONE);
			ratingBarInst.setVisibility(View.GONE);
			btnReviewsInst.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Dialog dialog = new Dialog(UniClassActivity.this);
					dialog.setContentView(R.layout.popup_addnew_instructor);
					dialog.setTitle("Assign instructor for this class");

					Button dialogButton = (Button) dialog.findViewById(R.id.btn_register);
					// if button is clicked, close the custom dialog
					dialogButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

					dialog.show();
				}

			});
		}else{
			lbl_InstructorName.setText(value.getInst_name());
			// With an instructor assigned, the link opens the instructor screen, passing the class
			// object.
			btnReviewsInst.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent reviewsIntent = new Intent(UniClassActivity.this,  com.ZenmeZo.instructor.InstructorActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("class", value);
					reviewsIntent.putExtras(b);
					startActivity(reviewsIntent);
				}
			});
		}

        // The class time, days, location and attendance are shown as received, with no formatting.
        txtclasstime.setText(value.getClass_time());
        txtclassdays.setText(value.getClass_days());
        txtclasslocation.setText(value.getClass_location());
        txtclassattend.setText(value.getClass_attend());
	}

	/**
	 * Fetches instructors for a fixed ID and fills itemsList, which onPostExecute turns into
	 * spinner entries.
	 */
	private class GetInstructors extends AsyncTask<Void, Void, Void>{
		ProgressBar PB;
		int i;
		String url = "http://backend.example/mobapps/sb/getUniversityInstructor.php?id=8118";
		Typeface font;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				// A new list is created on every run, so results from an earlier run are dropped.
				itemsList = new ArrayList<Instructors_class>();
				ServiceHandler sh = new ServiceHandler();
				Log.i("URL RESULT", "URL RESULT = " +url);
				String jsonStr = "";
				try {
					jsonStr = sh.makeServiceCall(url, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.i("SJON first Value", "First Value = " +jsonStr );
				// A null reply skips parsing and leaves itemsList empty, so onPostExecute builds
				// nothing.
				if(jsonStr != null){
					JSONObject jsonObj = new JSONObject(jsonStr);
					JSONArray jsonArrEmp = jsonObj.getJSONArray("Table");
					for (int i = 0; i < jsonArrEmp.length(); i++) {
						rl = new Instructors_class();
						JSONObject c = jsonArrEmp.getJSONObject(i);
						rl.setId(c.getString("ID"));
						rl.setName(c.getString("Name"));
						rl.setRank("Rank");

						itemsList.add(rl);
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
			// An empty list leaves the adapter unbuilt.
			if(itemsList.size()>0){
				List<String> listInstructor = new ArrayList<String>();
				Log.i("itemslist", String.valueOf(itemsList.size()));

				for (int i = 0; i < itemsList.size(); i++) {
					if(i==0){
						listInstructor.add("Select an Instructor");
					}else{
						listInstructor.add(itemsList.get(i).getName());
					}
				}
				InstructorAdapter = new ArrayAdapter<String>(UniClassActivity.this, android.R.layout.simple_spinner_item, listInstructor) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						View v = super.getView(position, convertView, parent);
						// The a.ttf asset is loaded again on every getView call.
						Typeface externalFont=Typeface.createFromAsset(getAssets(), "a.ttf");
						((TextView) v).setTypeface(externalFont);
						return v;
					}

					@Override
					public View getDropDownView(int position,  View convertView, ViewGroup parent) {
						View v =super.getDropDownView(position, convertView,parent);
						return v;
					}
				};
				InstructorAdapter.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);

			}
		}


	}

	/**
	 * Sends the join request for the current class and shows the server's reply as a toast.
	 */
	private class JoinClass extends AsyncTask<Void, Void, Void>{
		ArrayAdapter<String> CountryAdapter;
		ProgressBar PB;
        ImageView addButton;
		int i;

		String url = "http://backend.example/mobapps/sb/setStudentClass.php?";
		Typeface font;
		/**
		 * Field initializers run when the task is constructed, so this drawable is loaded on the
		 * UI thread inside the click handler.
		 */
		Drawable drawable = context.getResources().getDrawable(R.drawable.deleterow);
		Classes_class rl = null;
		TextView txtName;
		TextView txtTime;
        TextView txtDays;
        TextView txtInst;
        TextView lbl_className;

		String re;

		String uniId;
		String uniName;
		String uniRank;
		String uniUrl;
		RatingBar ratingbar;

		String query = null;
		boolean error;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading.setVisibility(View.VISIBLE);
			try {
				// Built on the UI thread from the ID that SignupActivity stored and the term and
				// year IDs in Preference. Only the year ID is trimmed before encoding.
				query = "userID="+URLEncoder.encode(getUserID(), "UTF-8")+"&classID="+URLEncoder.encode(value.getClass_id(), "UTF-8")+"&termID="+URLEncoder.encode(Preference.getTermID(UniClassActivity.this), "UTF-8")+"&yearID="+URLEncoder.encode(Preference.getYearID(UniClassActivity.this.context).trim(), "UTF-8");

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				ServiceHandler sh = new ServiceHandler();
				Log.i("URL RESULT", "URL RESULT = " +url+query);
				String jsonStr = "";
				try {
					// Runs off the UI thread. An exception leaves re as "" and sets error.
					jsonStr = sh.makeServiceCall(url+query, 2);
				} catch (Exception e) {
					e.printStackTrace();
					error = true;
				}
				Log.i("SJON first Value", "First Value = " +jsonStr );
				re = jsonStr;
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			loading.setVisibility(View.GONE);
			// Returning early means re is only read when the call did not throw.
			if (error) {
				Toast.makeText(UniClassActivity.this, "Something went wrong please try again", 1000).show();
				return;
			}
			// A "no" reply, in any case, means the user is already in the class. Any other reply
			// counts as success and closes the screen.
			if (re.equalsIgnoreCase("no")){
                Toast.makeText(context, "You already Joined this Class", 1000).show();
            }else{
                Toast.makeText(context, "Class has been added Successfully to your Classes", 1000).show();
                finish();
            }


		}


	}

	/**
	 * Reads the user ID that SignupActivity stored under "userID" in the "shared" preferences.
	 * Returns null if it was never saved.
	 */
	private String getUserID(){
		SharedPreferences prefs = getSharedPreferences("shared", Context.MODE_PRIVATE);
		String restoredText = prefs.getString("userID", null);
		if (restoredText != null) {
			// The key is known to exist at this point, so the "0" default is not reached.
			return prefs.getString("userID", "0");
		}else{
			return null;
		}
	}
}
