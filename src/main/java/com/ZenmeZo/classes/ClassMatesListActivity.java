/*
 * Shows a grid of the other students in one class, fetched from the backend for the current term
 * and year. onCreate reads the class from the launching intent's "class" extra and titles the
 * screen. If online it starts GetClassMates; if offline it shows a tap-to-retry layout that
 * recreates the activity. The task fills the shared classList on a worker thread, then builds the
 * grid adapter from it on the UI thread. The grid's click listener indexes that same list, so grid
 * positions and list indices must stay in step.
 */
package com.ZenmeZo.classes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZenmeZo.Model.Classes_class;
import com.ZenmeZo.Model.Profile_class;
import com.ZenmeZo.adapters.UniStudentAdapter;
import com.ZenmeZo.handlers.ProfileClickHandler;
import com.ZenmeZo.preferences.Preference;
import com.ZenmeZo.uni.ConnectionDetector;
import com.ZenmeZo.uni.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.koushikdutta.ion.Ion;
import com.lorbefen.controller.ImageLoader;
import com.lorbefen.jo.ServiceHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassMatesListActivity extends Activity {
	GridView gridView;
	Classes_class value;
	ImageLoader loader;
	ImageView loading;
	/**
	 * Filled by GetClassMates and read by the grid click listener; grid position n is element n
	 * here because the adapter arrays are copied from this list in order.
	 */
	ArrayList<Profile_class> classList;
	
	public static  GoogleAnalytics analytics;
	public static   Tracker tracker;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		analytics = GoogleAnalytics.getInstance(this);
		// Dispatch period is in seconds, so queued hits are sent every 1800 s (30 minutes); the
		// static fields are replaced each time an instance is created.
		analytics.setLocalDispatchPeriod(1800);
		
		tracker = analytics.newTracker("UA-XXXXXXXX-X");
		                   tracker.enableExceptionReporting(true); 
		                   tracker.enableAdvertisingIdCollection(true);
		                   tracker.enableAutoActivityTracking(true);
		
		// Must run before setContentView, because window features cannot be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// setStatusBarColor exists only from API 21, so older devices keep their default status
		// bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					 Window window = this.getWindow();
					 
					 		// clear FLAG_TRANSLUCENT_STATUS flag:
					 					window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
					 					
					 					// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
					 					window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

					// finally change the color
					 					window.setStatusBarColor(ContextCompat.getColor(this,R.color.statusbar_light));
	        }
	
		
		
		setContentView(R.layout.activity_class_mates_list);
		loader = new ImageLoader(this);

		Intent i = getIntent();
		Bundle b = i.getExtras();
		if (b != null) {
			// Later steps dereference value for the title and the request URL, so the caller is
			// expected to put a Classes_class under "class".
			value = (Classes_class) b.getSerializable("class");
		} else
			Toast.makeText(getBaseContext(), "bundle null", 1000).show();
		TextView UniName = (TextView) findViewById(R.id.UniName);
		UniName.setText(value.getClass_name()+"'s Mates");
		
		
		loading = (ImageView) findViewById(R.id.loading);
		// The animated loader drawable is loaded from the app's own resources and stays visible
		// until the task's onPostExecute hides it.
		Ion.with(loading).fitXY().load(
				"android.resource://" + this.getPackageName() + "/" + R.drawable.loader);

		gridView = (GridView) findViewById(R.id.gridView1);
		ConnectionDetector cd = new ConnectionDetector(this);
		
		if (cd.isConnectingToInternet()) {
		new GetClassMates().execute();
		}
		else{
			RelativeLayout NoNetLayout=(RelativeLayout) findViewById(R.id.NoNetLayout);
			NoNetLayout.setVisibility(View.VISIBLE);
			NoNetLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// recreate re-runs onCreate, which repeats the connectivity check and, if now
					// online, the fetch.
					recreate();				
				}
			});
		}
		ImageView back=(ImageView)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();				
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {
				ProfileClickHandler resultHandler = new ProfileClickHandler(
						ClassMatesListActivity.this,classList.get(pos));
				
				// A profile whose privacy flag is "2" (case-insensitive) only shows a refusal
				// toast; any other value hands the tap to ProfileClickHandler.
				if(!classList.get(pos).getPrivacy_flag().equalsIgnoreCase("2")){
				resultHandler.onClick(v);}
				else
				
				Toast.makeText(ClassMatesListActivity.this, "You are not allowed to see this profile",1000).show();
		

			}
		});
	}

	/**
	 * Downloads the class roster and binds it to the grid; url is extended in onPreExecute, so
	 * each instance is meant for a single execute.
	 */
	private class GetClassMates extends AsyncTask<Void, Void, Void> {
		ArrayAdapter<String> CountryAdapter;
		ProgressBar PB;
		Profile_class rl = null;
		String url = "http://backend.example/mobapps/sb/getClassMates.php?id=";
		Typeface font;

		TextView txtName;
		TextView txtInst;
		TextView txtTime;
		RatingBar ratingbar;
		TextView txtDays;
		int i;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			loading.setVisibility(View.VISIBLE);

			// Example: class id 42, term 3 and year 7 give
			// "...getClassMates.php?id=42&termID=3&yearID=7".
			url = url + value.getClass_id();
			String query = "&termID="+Preference.getTermID(ClassMatesListActivity.this)+
					"&yearID="+Preference.getYearID(ClassMatesListActivity.this);
			url = url + query;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// The list is replaced on every run. A failed call or bad JSON leaves it empty,
				// and a parse error partway through keeps only the rows read before it.
				classList = new ArrayList<Profile_class>();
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
					for (int i = 0; i < jsonArrEmp.length(); i++) {
						rl = new Profile_class();
						JSONObject c = jsonArrEmp.getJSONObject(i);
						
						rl.setUserId(c.getString("userId"));
						rl.setFName(c.getString("FName"));
						rl.setLName(c.getString("LName"));
						rl.setClassof(c.getString("classof"));
						rl.setEmail(c.getString("email"));
						rl.setGender(c.getString("gender"));
						rl.setImg(c.getString("img"));
						rl.setLast_lodin(c.getString("last_lodin"));
						rl.setLast_lodin_time(c.getString("last_lodin_time"));
						rl.setPhone(c.getString("phone"));
						rl.setRank(c.getString("rank"));
						rl.setReviews(c.getString("reviews"));
						rl.setStatus(c.getString("status"));
						rl.setUni(c.getString("uni"));
						rl.setPrivacy_flag(c.getString("privacy_flag"));
						rl.setLogin_major(c.getString("login_major"));
						// Leaves out the signed-in user. For example, three rows where one carries
						// the user's own id yield a two-element list and grid positions 0 and 1.
						if(!rl.getUserId().equalsIgnoreCase(Preference.getID(ClassMatesListActivity.this)))
						{
							classList.add(rl);
						}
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
			String[] id = new String[classList.size()];
			String[] fname = new String[classList.size()];
			String[] lname = new String[classList.size()];
			String[] img = new String[classList.size()];
			String[] reviews = new String[classList.size()];
			
			// With no mates the adapter is never set, so the grid stays blank and no empty-state
			// message appears.
			if (classList.size() > 0) {
			
				for (i = 0; i < classList.size(); i++) {
					id[i] = classList.get(i).getUserId();
					fname[i] = classList.get(i).getFName();
					lname[i] = classList.get(i).getLName();
					img[i] = classList.get(i).getImg();
					reviews[i] =classList.get(i).getReviews();
					}
				gridView.setAdapter(new UniStudentAdapter(ClassMatesListActivity.this, fname, lname, reviews,img));
			}

		}
	}
}
