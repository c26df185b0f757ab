/*
 * Shows the answers posted under one forum topic and lets the user post a new one. onCreate reads
 * a serialized Forum_class from the launching intent's "class" extra into value, puts its title in
 * the header and starts GetAnswers. GetAnswers fetches the answer list for that topic's id and
 * inflates one row per answer into a linear layout. The add button copies the text box into
 * sanswer and runs addAnswer, which sends it with the stored user id and time as query parameters.
 * Both tasks read value, so it must be set before either runs.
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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ZenmeZo.Model.Forum_class;
import com.ZenmeZo.Model.country_class;
import com.ZenmeZo.preferences.Preference;
import com.ZenmeZo.uni.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.lorbefen.controller.ImageLoader;
import com.lorbefen.jo.ServiceHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UniversityFTAnswersActivity extends Activity {

    TextView headerTxt;
    ImageView loading;
    TextView btnAdd;
    EditText answer;
    /**
     * Snapshot of the answer box taken on the UI thread at click time, read later by addAnswer
     * when it builds its query.
     */
    String sanswer;
    /**
     * Topic handed in by the caller; its forum id keys both requests and its title fills the
     * header.
     */
    Forum_class value;

    /**
     * Static, so every new instance of this activity replaces the shared analytics instance and
     * tracker.
     */
    public static GoogleAnalytics analytics;
    public static Tracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = GoogleAnalytics.getInstance(this);
        analytics.setLocalDispatchPeriod(1800);
        tracker = analytics.newTracker("UA-XXXXXXXX-X");
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);
        // Must run before setContentView, or Android throws when the feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // change colour status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusbar_light));
        }
        setContentView(R.layout.activity_uni_forum_answers);

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        loading = (ImageView) findViewById(R.id.loading);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            value = (Forum_class) bundle.getSerializable("class");
        } else {
            Toast.makeText(getBaseContext(), "bundle null", 1000).show();
        }

        headerTxt = (TextView) findViewById(R.id.headerTxt);
        headerTxt.setText(value.getTitle());

        // Started after value is assigned, because the task's onPreExecute appends value's forum
        // id to its URL.
        new GetAnswers().execute();

        btnAdd = (TextView) findViewById(R.id.btnAdd);
        answer = (EditText) findViewById(R.id.answer);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sanswer = answer.getText().toString();
                new addAnswer().execute();
            }
        });
    }

    // get all answers of the topic
    private class GetAnswers extends AsyncTask<Void, Void, Void> {
        ProgressBar PB;
        ArrayList<Forum_class> classList;
        ArrayAdapter<String> CountryAdapter;
        /**
         * Base URL; onPreExecute appends the topic id, so id "42" gives "...getanswers.php?id=42".
         * An AsyncTask instance runs only once, so the id is appended only once.
         */
        String url = "http://server.example/mobapps/sb/uforum/answers/getanswers.php?id=";
        int i, intcount = 0;
        Forum_class rl = null;
        Typeface font;

        ImageLoader loader;
        ImageView img;
        TextView  title, time, name;
        RatingBar ratingbar;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading.setVisibility(View.VISIBLE);
            loader = new ImageLoader(UniversityFTAnswersActivity.this);
            url = url + value.getForum_id();
        }


        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                // Created before the request, so a failed call still leaves an empty list. If the
                // call throws, jsonStr stays "", new JSONObject("") throws JSONException, the
                // outer catch takes it, and onPostExecute shows the empty-list toast.
                classList = new ArrayList<>();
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
                    // Expects {"Table":[{...}]}. getString throws on a missing key, which ends the
                    // loop; rows parsed before that stay in the list.
                    JSONArray jsonArrEmp = jsonObjEmp.getJSONArray("Table");
                    intcount = jsonArrEmp.length();
                    for (int index = 0; index < jsonArrEmp.length(); index++) {
                        rl = new Forum_class();
                        JSONObject obj = jsonArrEmp.getJSONObject(index);
                        rl.setForum_id(obj.getString("id"));
                        rl.setFname(obj.getString("fname"));
                        rl.setLname(obj.getString("lname"));
                        rl.setTitle(obj.getString("title"));
                        rl.setTime(obj.getString("time"));
                        rl.setImg(obj.getString("img"));
                        classList.add(rl);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(Void result) {

            loading.setVisibility(View.GONE);

            // populate the list layout
            LinearLayout L = (LinearLayout) findViewById(R.id.ClassesLinearLayout);
            // Clears earlier rows so that running the task again replaces the list rather than
            // adding to it.
            L.removeAllViews();
            View v = null;

            if (classList.size() > 0) {
                for (i = 0; i < classList.size(); i++) {
                    v = getLayoutInflater().inflate(R.layout.row_forum_answer, null);
                    title = (TextView) v.findViewById(R.id.title);
                    time = (TextView) v.findViewById(R.id.time);
                    name = (TextView) v.findViewById(R.id.name);
                    img = (ImageView) v.findViewById(R.id.img);

                    title.setText(classList.get(i).getTitle());
                    time.setText(classList.get(i).getTime());
                    name.setText(classList.get(i).getFname() + " " + classList.get(i).getLname());

                    loader.DisplayImage(classList.get(i).getImg(), img);
                    L.addView(v);
                }
            } else {
                // Reached both when the topic has no answers and when the fetch or parse failed.
                Toast.makeText(getApplicationContext(), "No Classes found create one ", Toast.LENGTH_LONG).show();
            }
        }
    }

    private class addAnswer extends AsyncTask<Void, Void, Void> {
        ProgressBar PB;
        ArrayAdapter<String> DatesAdapter;
        String url = "http://server.example/mobapps/sb/uforum/answers/addanswer.php?";
        country_class rl = null;
        String query = null;
        Typeface font;
        String result;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Each value is URL-encoded as UTF-8 so that spaces or '&' in the answer cannot
                // split the query; "a & b" becomes "a+%26+b".
                query = "userID=" + URLEncoder.encode(Preference.getID(UniversityFTAnswersActivity.this), "UTF-8")
                        + "&forumID=" + URLEncoder.encode(value.getForum_id(), "UTF-8")
                        + "&answer=" + URLEncoder.encode(sanswer, "UTF-8")
                        + "&time=" + URLEncoder.encode(Preference.getTime(UniversityFTAnswersActivity.this), "UTF-8");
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
            }

            Log.i("SJON first Value", "First Value =" + jsonStr);
            // Kept in a field because doInBackground returns Void; onPostExecute's own parameter
            // is also named result, hence this.result there.
            result = jsonStr;

            return null;
        }

        protected void onPostExecute(Void result) {
            // A reply containing "no" anywhere counts as failure and keeps the typed text;
            // otherwise the box is cleared. The answer list is not fetched again here.
            if (!this.result.contains("no")) {
                answer.setText("");
            }
        }
    }
}
