/*
 * Shows the profile of the user's stored university and links to its students, reviews and forums
 * screens. onCreate sets up analytics and the window, then starts GetUniInfo, which fetches the
 * university record off the UI thread, copies its fields into id, title, url, rank and country,
 * and shows the name and website when done. The tile click handlers read those fields only when
 * tapped, so a tap before the task finishes passes null extras. The forums screen receives no
 * extras and reads the university id from Preference itself.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ZenmeZo.preferences.Preference;
import com.ZenmeZo.uni.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.koushikdutta.ion.Ion;
import com.lorbefen.jo.ServiceHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UniversityProfileActivity extends Activity {

  ImageView loading;

  TextView uniName, uniWebsite;

  ImageView uniImgStudents;

  /**
   * url holds the university website from the response, not the request address; GetUniInfo has
   * its own url field for that.
   */
  String id, title, url, rank, country;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    //Initiate Analytics service
    analytics = GoogleAnalytics.getInstance(this);
    analytics.setLocalDispatchPeriod(1800);
    tracker = analytics.newTracker("UA-XXXXXXXX-X");
    tracker.enableExceptionReporting(true);
    tracker.enableAdvertisingIdCollection(true);
    tracker.enableAutoActivityTracking(true);

    requestWindowFeature(Window.FEATURE_NO_TITLE);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = this.getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusbar_light));
    }
    setContentView(R.layout.activity_university_profile);

    loading = (ImageView) findViewById(R.id.loading);

    Ion.with(loading).fitXY().load("android.resource://" + this.getPackageName() + "/" + R.drawable.loading);

    uniName = (TextView) findViewById(R.id.uniName);
    uniWebsite = (TextView) findViewById(R.id.uniWebsite);

    ImageView back = (ImageView) findViewById(R.id.back);

    back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });

    // The views used by onPostExecute (loading, uniName, uniWebsite) are all found above this
    // line, so the task can finish before the remaining lookups without touching null views.
    new GetUniInfo().execute();

    uniImgStudents = (ImageView) findViewById(R.id.uniImgStudents);

    uniImgStudents.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent i = new Intent(UniversityProfileActivity.this, UniversityStudentsActivity.class);
        i.putExtra("uniName", title);
        startActivity(i);
      }
    });

    View uniImgReviews = findViewById(R.id.uniImgReviews);

    uniImgReviews.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent i = new Intent(UniversityProfileActivity.this, UniversityReviewsActivity.class);
        i.putExtra("uniName", title);
        // The reviews screen receives id, name and rank, while the students screen receives only
        // the name.
        i.putExtra("uniId", id);
        i.putExtra("uniRank", rank);
        startActivity(i);
      }
    });

    View uniImgForums = findViewById(R.id.uniImgForums);

    uniImgForums.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent i = new Intent(UniversityProfileActivity.this, UniversityForumsActivity.class);
        startActivity(i);
      }
    });
  }

  private class GetUniInfo extends AsyncTask<Void, Void, Void> {
    ProgressBar PB;
    Typeface font;
    int i;
    /**
     * The university id is appended in onPreExecute, once per task instance.
     */
    String url = "http://api.campus-hub.example/mobapps/sb/menu/university/getUniInfo.php?uniID=";

    @Override
    protected void onPreExecute() {
      super.onPreExecute();

      loading.setVisibility(View.VISIBLE);

      url += Preference.getUNIID(UniversityProfileActivity.this);
    }

    @Override
    protected Void doInBackground(Void... arg0) {
      try {
        // Creating service handler class instance
        ServiceHandler sh = new ServiceHandler();
        Log.i("URL RESULT", "URL RESULT = " + url);
        // Making a request to url and getting response

        String jsonStr = "";
        try {
          // If the call throws, jsonStr stays empty, JSONObject throws, and the fields keep their
          // previous values.
          jsonStr = sh.makeServiceCall(url, 1);
        } catch (Exception e) {
          e.printStackTrace();
        }
        Log.i("SJON first Value", "First Value = " + jsonStr);

        if (jsonStr != null) {
          JSONObject jsonObjEmp = new JSONObject(jsonStr);
          JSONArray jsonArrEmp = jsonObjEmp.getJSONArray("Table");
          // Each row overwrites the same fields, so with several rows the last one wins and with
          // none they stay null.
          for (i = 0; i < jsonArrEmp.length(); i++) {
            JSONObject c = jsonArrEmp.getJSONObject(i);

            id = c.getString("id");
            title = c.getString("name");
            // Qualified so the website goes to the activity field rather than the task's request
            // url.
            UniversityProfileActivity.this.url = c.getString("url");
            rank = c.getString("rank");
            country = c.getString("country");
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

      // Runs on the UI thread after parsing, so the fields written in doInBackground are visible
      // here.
      uniWebsite.setText(UniversityProfileActivity.this.url);
      uniName.setText(title);
    }
  }

  public static GoogleAnalytics analytics;
  public static Tracker tracker;
}
