/*
 * Lists the topics of one forum and lets the user create a new one. A Forum_class from the
 * intent's "class" extra supplies the forum id and header title. GetTopics fetches that forum's
 * topics and inflates one row per topic, showing its title, count and author, with each row's
 * clicks handled by an FTopicsClickHandler holding that topic. "Create New Topic..." opens a
 * dialog whose save button copies title and description into fields and runs addTopic. On a
 * successful reply addTopic sends a PrizeTask and recreates the activity, which runs onCreate
 * again and so reloads the list.
 */
package com.ZenmeZo.university;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ZenmeZo.Model.Forum_class;
import com.ZenmeZo.Model.PrizeTask;
import com.ZenmeZo.Model.country_class;
import com.ZenmeZo.handlers.FTopicsClickHandler;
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

public class UniversityFTopicsActivity extends Activity {

    TextView headerTxt;
    ImageView loading;
    TextView btnAdd;
    /**
     * Filled from the dialog on the UI thread and read by addTopic.onPreExecute when it builds its
     * query.
     */
    String stitle, sdesc;
    /**
     * Forum handed in by the caller; its id keys both requests.
     */
    Forum_class value;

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
        setContentView(R.layout.activity_uni_forums);

        loading = (ImageView) findViewById(R.id.loading);

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            value = (Forum_class) bundle.getSerializable("class");
        } else {
            Toast.makeText(getBaseContext(), "bundle null", 1000).show();
        }

        headerTxt = (TextView) findViewById(R.id.headerTxt);
        headerTxt.setText(value.getTitle());

        new GetTopics().execute();

        btnAdd = (TextView) findViewById(R.id.btnAdd);
        btnAdd.setText("Create New Topic...");
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each tap, so its fields start empty every time.
                final Dialog dialog = new Dialog(UniversityFTopicsActivity.this);
                dialog.setContentView(R.layout.popup_addforum);
                final EditText title = (EditText) dialog.findViewById(R.id.title);
                final EditText desc = (EditText) dialog.findViewById(R.id.desc);
                Button save = (Button) dialog.findViewById(R.id.save);
                save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Read here because the background thread must not touch views.
                        stitle = title.getText().toString();
                        sdesc = desc.getText().toString();
                        new addTopic().execute();
                        // execute() runs onPreExecute synchronously, so the title and description
                        // are already encoded into the URL before the dialog closes.
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    // get all topics of the forum
    private class GetTopics extends AsyncTask<Void, Void, Void> {
        ArrayList<Forum_class> classList;
        /**
         * Base URL; onPreExecute appends the forum id once, giving for example
         * "...gettopics.php?id=7".
         */
        String url = "http://server.example/mobapps/sb/uforum/topics/gettopics.php?id=";
        int i, intcount = 0;
        Forum_class rl = null;
        Typeface font;

        ImageLoader loader;
        ImageView img;
        TextView  title, count, name;
        RatingBar ratingbar;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading.setVisibility(View.VISIBLE);
            loader = new ImageLoader(UniversityFTopicsActivity.this);
            url = url + value.getForum_id();
        }


        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                // Created first so that a failed request or parse leaves an empty list, never
                // null, for onPostExecute, which then shows the toast.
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
                    // Expects {"Table":[{...}]} with id, fname, lname, title, desc, time, count
                    // and img per entry. A missing key throws and ends the loop, keeping the rows
                    // parsed so far.
                    JSONArray jsonArrEmp = jsonObjEmp.getJSONArray("Table");
                    intcount = jsonArrEmp.length();
                    for (int index = 0; index < jsonArrEmp.length(); index++) {
                        rl = new Forum_class();
                        JSONObject obj = jsonArrEmp.getJSONObject(index);
                        rl.setForum_id(obj.getString("id"));
                        rl.setFname(obj.getString("fname"));
                        rl.setLname(obj.getString("lname"));
                        rl.setTitle(obj.getString("title"));
                        rl.setDesc(obj.getString("desc"));
                        rl.setTime(obj.getString("time"));
                        rl.setCount(obj.getString("count"));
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
            // Clears old rows so the list is replaced, not appended to.
            L.removeAllViews();
            View v = null;

            if (classList.size() > 0) {
                for (i = 0; i < classList.size(); i++) {
                    v = getLayoutInflater().inflate(R.layout.row_forum, null);
                    title = (TextView) v.findViewById(R.id.title);
                    count = (TextView) v.findViewById(R.id.count);
                    name = (TextView) v.findViewById(R.id.name);
                    img = (ImageView) v.findViewById(R.id.img);

                    title.setText(classList.get(i).getTitle());
                    // The count is shown exactly as the server's string.
                    count.setText(classList.get(i).getCount());
                    name.setText(classList.get(i).getFname() + " " + classList.get(i).getLname());

                    // Each row gets its own handler holding that row's Forum_class, so a tap acts
                    // on the right topic rather than on the loop's last one.
                    FTopicsClickHandler resultHandler = new FTopicsClickHandler(UniversityFTopicsActivity.this, classList.get(i));
                    v.setOnClickListener(resultHandler);
                    L.addView(v);
                }
            } else {
                Toast.makeText(getApplicationContext(), "No Classes found create one ", Toast.LENGTH_LONG).show();
            }
        }
    }

    private class addTopic extends AsyncTask<Void, Void, Void> {
        ProgressBar PB;
        ArrayAdapter<String> DatesAdapter;
        String url = "http://server.example/mobapps/sb/uforum/topics/addtopic.php?";
        country_class rl = null;
        String query = null;
        Typeface font;
        String result;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Parameters are URL-encoded as UTF-8 so spaces or '&' in the title or description
                // stay inside their own value.
                query = "userID=" + URLEncoder.encode(Preference.getID(UniversityFTopicsActivity.this), "UTF-8")
                        + "&forumID=" + URLEncoder.encode(value.getForum_id(), "UTF-8")
                        + "&title=" + URLEncoder.encode(stitle, "UTF-8")
                        + "&desc=" + URLEncoder.encode(sdesc, "UTF-8")
                        + "&time=" + URLEncoder.encode(Preference.getTime(UniversityFTopicsActivity.this), "UTF-8");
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
            // Kept in a field because onPostExecute's parameter shadows the name; it is read back
            // as this.result.
            result = jsonStr;

            return null;
        }

        protected void onPostExecute(Void result) {
            // Any reply containing "no" counts as failure; then nothing further happens and the
            // dialog's text is gone.
            if (!this.result.contains("no")) {
                // Country id and gender come from stored preferences; typeID is the fixed "8"
                // passed to the prize task.
                String countryID = Preference.getCountryID(UniversityFTopicsActivity.this),
                        typeID = "8", gender = Preference.getGender(UniversityFTopicsActivity.this);
                PrizeTask.SendPrizeTask sendPrizeTask = new PrizeTask.SendPrizeTask
                        (UniversityFTopicsActivity.this, countryID, typeID, gender);
                sendPrizeTask.execute();
                // Rebuilds the activity from the same intent, so onCreate starts a fresh GetTopics
                // and the new topic appears.
                recreate();
            }
        }
    }


}
