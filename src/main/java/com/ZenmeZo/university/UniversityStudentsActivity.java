/*
 * Lists the students of one university in a grid and opens a student's profile on tap when the
 * student's privacy flag allows it. onCreate titles the screen with the intent's uniName or a
 * fixed fallback, then starts GetStudents when a connection is available; otherwise it shows a
 * layout that recreates the activity when tapped. GetStudents fetches a JSON "Table" array for the
 * university id stored in preferences, builds Profile_class entries, leaves out the signed-in
 * user, and onPostExecute copies the entries into parallel arrays for UniStudentAdapter. The grid
 * click handler looks up classList by position, which relies on the adapter arrays keeping the
 * list's order.
 */
package com.ZenmeZo.university;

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

public class UniversityStudentsActivity extends Activity {
    GridView gridView;
    String title;
    ImageView loading;

    ImageLoader loader;

    /**
     * Filled by GetStudents and read by the grid click handler; the adapter arrays are built from
     * it index by index, so grid position i matches classList.get(i).
     */
    ArrayList<Profile_class> classList;
    ///google analytics
    public static GoogleAnalytics analytics;
    /**
     * Static, so every instance shares them and each onCreate replaces them.
     */
    public static Tracker tracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ////////google analytics
        analytics = GoogleAnalytics.getInstance(this);
        // Stored hits are dispatched every 1800 seconds, that is, 30 minutes.
        analytics.setLocalDispatchPeriod(1800);

        tracker = analytics.newTracker("UA-XXXXXXXX-X"); // Replace with actual tracker/property Id
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);

        /////google analytics
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The status bar color only applies from API 21 on, and needs the window to draw system
        // bar backgrounds with a status bar that is not translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusbar_light));
        }
        setContentView(R.layout.activity_uni_students);

        Intent i = getIntent();
        Bundle b = i.getExtras();
        if (b != null) {
            title = b.getString("uniName");
        } else {
            title = "University Students";
        }

        TextView UniName = (TextView) findViewById(R.id.UniName);
        UniName.setText(title);

        loader = new ImageLoader(this);

        loading = (ImageView) findViewById(R.id.loading);
        Ion.with(loading)

                .fitXY()
                .load("android.resource://" + getPackageName() + "/" + R.drawable.loading);

        gridView = (GridView) findViewById(R.id.gridView1);


        ConnectionDetector cd = new ConnectionDetector(this);
        // When offline, tapping the no-network layout recreates the activity, which repeats this
        // check.
        if (cd.isConnectingToInternet()) {
            new GetStudents().execute();
        } else {
            final RelativeLayout NoNetLayout = (RelativeLayout) findViewById(R.id.NoNetLayout);
            NoNetLayout.setVisibility(View.VISIBLE);
            NoNetLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recreate();
                }
            });
        }
        // Registered even when offline, where no adapter is set and so no item can be clicked.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                ProfileClickHandler resultHandler = new ProfileClickHandler(UniversityStudentsActivity.this, classList.get(position));
                // Only a "pri" value of "0" opens the profile; any other value shows the refusal
                // toast.
                if (classList.get(position).getPrivacy_flag().equalsIgnoreCase("0")) {
                    resultHandler.onClick(v);
                } else {
                    Toast.makeText(UniversityStudentsActivity.this, "You are not allowed to see this profile", 1000).show();

                }
            }
        });
    }

    private class GetStudents extends AsyncTask<Void, Void, Void> {
        ProgressBar PB;
        Typeface font;
        Profile_class rl = null;
        ArrayAdapter<String> CountryAdapter;
        String url = "https://server.reviews-host.example/mobapps/sb/menu/university/getUniStudents.php?uniID=";

        int i;
        RatingBar ratingbar;
        TextView txtName, txtInst, txtDays, txtTime;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading.setVisibility(View.VISIBLE);
            // The university id comes from preferences, not from the intent extras.
            url = url + Preference.getUNIID(UniversityStudentsActivity.this);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Assigned before any call that can throw, so onPostExecute and the click handler
                // never see a null list.
                classList = new ArrayList<Profile_class>();

                ServiceHandler sh = new ServiceHandler();
                // Making a request to url and getting response
                Log.i("URL RESULT", "URL RESULT = " + url);
                String jsonStr = "";
                try {
                    // If the call throws, jsonStr stays "", the JSONObject constructor then throws
                    // JSONException, and the list stays empty.
                    jsonStr = sh.makeServiceCall(url, 1);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                Log.i("SJON first Value", "First Value = " + jsonStr);
                if (jsonStr != null) {

                    JSONObject jsonObjEmp = new JSONObject(jsonStr);
                    JSONArray jsonArrEmp = jsonObjEmp.getJSONArray("Table");
                    // A missing key in element k throws and ends the loop, but elements 0 to k-1
                    // stay in the list.
                    for (int i = 0; i < jsonArrEmp.length(); i++) {
                        rl = new Profile_class();
                        JSONObject c = jsonArrEmp.getJSONObject(i);

                        // Storing each json item in variable
                        rl.setUserId(c.getString("userId"));
                        rl.setFName(c.getString("fname"));
                        rl.setLName(c.getString("lname"));
                        rl.setImg(c.getString("img"));
                        rl.setUni(c.getString("uni_id"));
                        rl.setClassof(c.getString("classof"));
                        rl.setLast_lodin(c.getString("last_lodin"));
                        rl.setLast_lodin_time(c.getString("last_lodin_time"));
                        rl.setStatus(c.getString("status"));
                        rl.setEmail(c.getString("email"));
                        rl.setGender(c.getString("gender"));
                        rl.setRank(c.getString("rank"));
                        rl.setReviews(c.getString("reviews"));
                        rl.setPrivacy_flag(c.getString("pri"));

                        // Skip the current user
                        if (!rl.getUserId().equalsIgnoreCase(Preference.getID(UniversityStudentsActivity.this))) {
                            classList.add(rl);
                        }
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void result) {

            loading.setVisibility(View.GONE);
            // The arrays are sized to the list, so an empty list gives empty arrays and no adapter
            // is set, leaving the grid blank.
            String id[] = new String[classList.size()];
            String fname[] = new String[classList.size()];
            String lname[] = new String[classList.size()];
            String img[] = new String[classList.size()];

            String reputation[] = new String[classList.size()];

            if (classList.size() > 0) {

                for (i = 0; i < classList.size(); i++) {

                    id[i] = classList.get(i).getUserId();
                    fname[i] = classList.get(i).getFName();
                    lname[i] = classList.get(i).getLName();
                    img[i] = classList.get(i).getImg();

                    reputation[i] = classList.get(i).getReviews();

                }
                // The adapter receives first names, last names, review counts as reputation, and
                // image URLs, in the same order as classList.
                gridView.setAdapter(new UniStudentAdapter(UniversityStudentsActivity.this, fname, lname, reputation, img));

            }


        }

    }
}
