/*
 * Shows the forum threads of the user's stored university and lets the user post a new one.
 * onCreate sets up analytics, the status bar, the back button, the loading image and the add
 * button. If a connection is detected it starts GetForums; otherwise it shows a layout that
 * recreates the activity when tapped. GetForums fetches and parses the forum list off the UI
 * thread, then inflates one clickable row per forum. The add dialog stores title and description
 * in stitle and sdesc, which addForum reads to build its request; on success it sends a prize task
 * and recreates the activity so the list reloads.
 */
package com.ZenmeZo.university;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZenmeZo.Model.Forum_class;
import com.ZenmeZo.Model.PrizeTask;
import com.ZenmeZo.Model.country_class;
import com.ZenmeZo.handlers.ForumClickHandler;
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

public class UniversityForumsActivity extends Activity {

  ImageView loading;
  TextView btnAdd;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    //Initiate Analytics service
    analytics = GoogleAnalytics.getInstance(this);
    // The dispatch period is in seconds, so hits are queued on the device and sent every 30
    // minutes.
    analytics.setLocalDispatchPeriod(1800);
    tracker = analytics.newTracker("UA-XXXXXXXX-X");
    tracker.enableExceptionReporting(true);
    tracker.enableAdvertisingIdCollection(true);
    tracker.enableAutoActivityTracking(true);

    // requestWindowFeature must run before setContentView below, or Android throws when the window
    // feature is requested.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // setStatusBarColor exists only from Lollipop; the translucent flag is cleared so the colour
    // is actually drawn.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = this.getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusbar_light));
    }

    setContentView(R.layout.activity_uni_forums);

    ImageView back = (ImageView) findViewById(R.id.back);

    back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });

    loading = (ImageView) findViewById(R.id.loading);

    // Ion loads the bundled loading drawable through an android.resource URI, stretched to fill
    // the view.
    Ion.with(loading).fitXY().load("android.resource://" + this.getPackageName() + "/" + R.drawable.loading);

    btnAdd = (TextView) findViewById(R.id.btnAdd);

    btnAdd.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        final Dialog dialog = new Dialog(UniversityForumsActivity.this);
        dialog.setContentView(R.layout.popup_addforum);

        final EditText title = (EditText) dialog.findViewById(R.id.title);
        final EditText desc = (EditText) dialog.findViewById(R.id.desc);

        Button save = (Button) dialog.findViewById(R.id.save);

        save.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // The fields are set before execute because addForum.onPreExecute reads stitle and
            // sdesc, and execute runs onPreExecute on this thread before returning.
            stitle = title.getText().toString();
            sdesc = desc.getText().toString();

            new addForum().execute();

            // The dialog closes at once; the outcome of the post is handled in
            // addForum.onPostExecute.
            dialog.dismiss();
          }
        });

        dialog.show();
      }
    });

    // check for Internet status
    ConnectionDetector cd = new ConnectionDetector(this);
    // Connectivity is checked only here, so the retry tap uses recreate to run onCreate and this
    // check again.
    Boolean isInternetPresent = cd.isConnectingToInternet();
    if (isInternetPresent) {
      new GetForums().execute();
    } else {
      RelativeLayout NoNetLayout = (RelativeLayout) findViewById(R.id.NoNetLayout);
      NoNetLayout.setVisibility(View.VISIBLE);
      NoNetLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          UniversityForumsActivity.this.recreate();
        }
      });
    }
  }

  /**
   * Loads the forums of the stored university and renders them as rows in ClassesLinearLayout, or
   * shows NoItemsLayout when none were parsed.
   */
  private class GetForums extends AsyncTask<Void, Void, Void> {
    ProgressBar PB;
    Typeface font;
    int i;
    TextView title, count, name;
    ImageView img;
    RatingBar ratingbar;
    ArrayAdapter<String> CountryAdapter;
    ArrayList<Forum_class> classList;
    Forum_class forum = null;
    /**
     * The university id is appended in onPreExecute; each task instance has its own url, so
     * repeated runs do not stack ids.
     */
    String url = "http://api.campus-hub.example/mobapps/sb/uforum/getforums.php?uniID=";
    int intcount = 0;
    ImageLoader loader;

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      loading.setVisibility(View.VISIBLE);
      loader = new ImageLoader(UniversityForumsActivity.this);
      url += Preference.getUNIID(UniversityForumsActivity.this);
    }

    @Override
    protected Void doInBackground(Void... arg0) {
      try {
        // The list is created first inside the try, so onPostExecute never sees null; if the call
        // fails, jsonStr stays empty, new JSONObject("") throws, and the empty list leads to the
        // no-items layout.
        classList = new ArrayList<Forum_class>();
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

        // Only a null response is skipped here; an empty or non-JSON string throws JSONException,
        // caught below.
        if (jsonStr != null) {
          JSONObject jsonObjEmp = new JSONObject(jsonStr);
          JSONArray jsonArrEmp = jsonObjEmp.getJSONArray("Table");
          intcount = jsonArrEmp.length();
          for (i = 0; i < jsonArrEmp.length(); i++) {
            forum = new Forum_class();

            JSONObject c = jsonArrEmp.getJSONObject(i);

            // Each key is required: a missing one makes getString throw, which ends parsing at
            // that row while earlier rows stay in classList.
            forum.setForum_id(c.getString("forum_id"));
            forum.setUni_id(c.getString("uni_id"));
            forum.setFname(c.getString("fname"));
            forum.setLname(c.getString("lname"));
            forum.setTitle(c.getString("title"));
            forum.setDesc(c.getString("desc"));
            forum.setTime(c.getString("time"));
            forum.setCount(c.getString("count"));
            forum.setImg(c.getString("img"));

            classList.add(forum);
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
      LinearLayout classesLayout = (LinearLayout) findViewById(R.id.ClassesLinearLayout);
      // Clearing first keeps rows from doubling if the list is filled again.
      classesLayout.removeAllViews();

      if (classList.size() > 0) {
        for (i = 0; i < classList.size(); i++) {
          View v = getLayoutInflater().inflate(R.layout.row_forum, null);

          title = (TextView) v.findViewById(R.id.title);
          count = (TextView) v.findViewById(R.id.count);
          name = (TextView) v.findViewById(R.id.name);
          img = (ImageView) v.findViewById(R.id.img);

          title.setText(classList.get(i).getTitle());
          count.setText(classList.get(i).getCount());
          name.setText(classList.get(i).getFname() + " " + classList.get(i).getLname());

          // Each row gets its own handler bound to its Forum_class, so a tap opens that row's
          // forum.
          ForumClickHandler resultHandler = new ForumClickHandler(UniversityForumsActivity.this, classList.get(i));

          v.setOnClickListener(resultHandler);
          classesLayout.addView(v);
        }
      } else {
        RelativeLayout NoItemsLayout = (RelativeLayout) findViewById(R.id.NoItemsLayout);
        NoItemsLayout.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Sends the new forum as URL query parameters built from preferences and the dialog text, then
   * rewards and reloads on success.
   */
  private class addForum extends AsyncTask<Void, Void, Void> {
    ProgressBar PB;
    Typeface font;
    ArrayAdapter<String> DatesAdapter;
    country_class country = null;
    String url = "http://api.campus-hub.example/mobapps/sb/uforum/addforum.php?";
    String query = null;
    String result;
    boolean error;

    @Override
    protected void onPreExecute() {
      super.onPreExecute();

      try {
        // Each value is URL-encoded as UTF-8 so characters such as spaces or '&' in a title do not
        // break the query, e.g. "Q&A" becomes "Q%26A".
        query = "userID=" + URLEncoder.encode(Preference.getID(UniversityForumsActivity.this), "UTF-8");
        query += "&uniID=" + URLEncoder.encode(Preference.getUNIID(UniversityForumsActivity.this), "UTF-8");
        query += "&title=" + URLEncoder.encode(stitle, "UTF-8");
        query += "&desc=" + URLEncoder.encode(sdesc, "UTF-8");
        query += "&time=" + URLEncoder.encode(Preference.getTime(UniversityForumsActivity.this), "UTF-8");
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }

      url += query;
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
        // error is set only when the call throws; a response that arrives still goes through the
        // content check in onPostExecute.
        error = true;
      }
      Log.i("SJON first Value", "First Value =" + jsonStr);

      this.result = jsonStr;

      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      if (error) {
        Toast.makeText(UniversityForumsActivity.this, "Something went wrong please try again", 1000).show();
        return;
      }
      // Any response containing "no" anywhere skips the reward and reload; every other response
      // counts as success and sends prize task "8" with the stored country and gender.
      if (!this.result.contains("no")) {
        String cntry_id = Preference.getCountryID(UniversityForumsActivity.this);
        String task_id = "8";
        String gnr = Preference.getGender(UniversityForumsActivity.this);
        new PrizeTask.SendPrizeTask(UniversityForumsActivity.this, cntry_id, task_id, gnr).execute();
        // recreate runs onCreate again, which refetches the list so the new forum appears.
        recreate();
      }
    }
  }

  public static GoogleAnalytics analytics;
  public static Tracker tracker;
  /**
   * Written by the save button handler and read by addForum.onPreExecute.
   */
  String stitle;
  String sdesc;
}
