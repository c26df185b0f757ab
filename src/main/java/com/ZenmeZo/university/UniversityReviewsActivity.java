/*
 * Shows the reviews posted for one university and lets the signed-in user add one. onCreate reads
 * the university name, id and rank from the launching intent, fills the header through setheader,
 * and starts GetReviews when a connection is available; otherwise it shows a layout that recreates
 * the activity when tapped. GetReviews fetches a JSON "Table" array in the background, turns each
 * element into a Review_class, and onPostExecute inflates one row per review. The add-review
 * dialog writes the rating, message and privacy choice into activity fields, which AddReviewTask
 * reads in onPreExecute to build its request query; after a request that does not throw, it starts
 * a PrizeTask.SendPrizeTask.
 */
package com.ZenmeZo.university;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZenmeZo.Model.PrizeTask;
import com.ZenmeZo.Model.Review_class;
import com.ZenmeZo.Model.country_class;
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

public class UniversityReviewsActivity extends Activity {
    RatingBar ratingBar1;
    TextView lbl_className, addReview;
    RatingBar rateBar;
    EditText revMsg;
    CheckBox Check;
    /**
     * Set by the dialog's submit button just before AddReviewTask is executed; AddReviewTask reads
     * them in onPreExecute, so they must be assigned before execute is called.
     */
    String SrevValue,SrevMsg,SrevPrivacy;
    /**
     * uniId becomes the to_id of a new review, and uniRank is parsed into the header rating; all
     * four stay null when the intent has no extras.
     */
    String uniName, uniId, uniRank, uniUrl;
    /**
     * Shown while either background task runs and hidden again in each task's onPostExecute.
     */
    ImageView loading;

    ///google analytics
    public static GoogleAnalytics analytics;
    /**
     * Static, so every instance shares them and each onCreate replaces them with a fresh tracker.
     */
    public static Tracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ////////google analytics
        analytics = GoogleAnalytics.getInstance(this);
        // The value is in seconds, so stored hits are dispatched every 30 minutes.
        analytics.setLocalDispatchPeriod(1800);

        tracker = analytics.newTracker("UA-XXXXXXXX-X"); // Replace with actual tracker/property Id
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);

        /////google analytics
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The status bar color can only be set from API 21 on, and it only takes effect when the
        // window draws system bar backgrounds and the status bar is not translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusbar_light));
        }
        setContentView(R.layout.activity_university_reviews);

        loading = (ImageView) findViewById(R.id.loading);
        // Ion loads the loading drawable through an android.resource URI built from the package
        // name and resource id, scaled to fill the view.
        Ion.with(loading)

                .fitXY()
                .load("android.resource://"+getPackageName()+"/"+R.drawable.loading);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            uniName = extras.getString("uniName");
            // When the intent carries no uniId, the id stored in preferences is used instead.
            uniId = extras.getString("uniId", Preference.getUNIID(this));
            uniRank = extras.getString("uniRank");

        } else {
            // Without extras, uniName, uniId and uniRank stay null, so the header shows no name
            // and a rating of 0.
            Toast.makeText(getBaseContext(), "bundle null", 1000).show();

        }



        ConnectionDetector cd = new ConnectionDetector(this);
        // When offline, no task runs; tapping the no-network layout calls recreate, which runs
        // onCreate and this check again.
        if (cd.isConnectingToInternet()) {
            new GetReviews().execute();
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
        // setheader runs after GetReviews is started, but onPostExecute is posted to the main
        // thread and cannot run until onCreate returns, so addReview is assigned before
        // onPostExecute may hide it.
        setheader();

    }

    private void setheader(){
        lbl_className =(TextView)findViewById(R.id.uni_name);
        lbl_className.setText(uniName);

        ratingBar1 = (RatingBar) findViewById(R.id.ratingBar1);
        // A null rank shows 0 stars and "3.5" shows three and a half; a rank that is not a number
        // makes parseFloat throw.
        ratingBar1.setRating(uniRank == null ? 0 : Float.parseFloat(uniRank));

        addReview = (TextView) findViewById(R.id.addReview);
        addReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap, so rateBar, revMsg and Check always refer to
                // the views of the latest dialog.
                final Dialog dialog = new Dialog(UniversityReviewsActivity.this);
                dialog.setContentView(R.layout.popup_add_review);

                rateBar = (RatingBar) dialog.findViewById(R.id.rateBar);
                revMsg = (EditText) dialog.findViewById(R.id.revMsg);
                Check = (CheckBox) dialog.findViewById(R.id.Checkprivacy);
                // Set dialog title
                dialog.setTitle("Add Review");
                Button dialogButton = (Button) dialog.findViewById(R.id.btn_register);
                // submit the review and close the dialog
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SrevValue=String.valueOf(rateBar.getRating());
                        SrevMsg=revMsg.getText().toString();
                        // A checked privacy box sends flag "0" and an unchecked one sends "1".
                        if(Check.isChecked()){
                            SrevPrivacy="0";
                        }
                        else{
                            SrevPrivacy="1";
                        }

                        new AddReviewTask().execute();
                        // Close dialog
                        dialog.dismiss();

                    }
                });

                dialog.show();


            }
        });

    }

    /**
     * Loads the reviews for the university id stored in preferences, not the uniId taken from the
     * intent, and leaves them in classList for onPostExecute.
     */
    private class GetReviews extends AsyncTask<Void, Void, Void> {
        ProgressBar PB;
        Typeface font;
        Review_class rl = null;
        ArrayAdapter<String> CountryAdapter;
        String url = "http://server.reviews-host.example/mobapps/sb/getUniversityReviews.php?id=";
        int intcount = 0;
        ArrayList<Review_class> classList;
        TextView txtName, txtMajor, txtTime, txtLike, txtDislike, txtRank;
        ImageView img;
        int i;
        String[] time, msg;
        RatingBar ratingbar;

        ImageLoader loader;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading.setVisibility(View.VISIBLE);

            loader = new ImageLoader(UniversityReviewsActivity.this);

            // The id is appended once per task instance; an AsyncTask can only be executed once,
            // so the url is never extended twice.
            url = url + Preference.getUNIID(UniversityReviewsActivity.this);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // classList is assigned before anything that can throw, so onPostExecute always
                // finds a non-null list.
                classList = new ArrayList<Review_class>();

                ServiceHandler sh = new ServiceHandler();
                // Making a request to url and getting response
                Log.i("URL RESULT", "URL RESULT = " + url);
                String jsonStr = "";
                try {
                    // If the call throws, jsonStr stays "", the JSONObject constructor then throws
                    // JSONException, and the list ends up empty.
                    jsonStr = sh.makeServiceCall(url, 1);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                Log.i("SJON first Value", "First Value = " + jsonStr);
                // A null response skips parsing and leaves the list empty.
                if (jsonStr != null) {

                    JSONObject jsonObjEmp = new JSONObject(jsonStr);
                    // A missing "Table" key, or any missing key in element k, throws and ends the
                    // loop; elements 0 to k-1 are already in classList and are still shown.
                    JSONArray jsonArrEmp = jsonObjEmp.getJSONArray("Table");
                    intcount = jsonArrEmp.length();
                    String[] id = new String[intcount];
                    String[] name = new String[intcount];
                    for (int i = 0; i < jsonArrEmp.length(); i++) {
                        rl = new Review_class();
                        JSONObject c = jsonArrEmp.getJSONObject(i);

                        // Storing each json item in variable
                        rl.setUserId(c.getString("userId"));
                        rl.setClassof(c.getString("classof"));
                        rl.setEmail(c.getString("email"));
                        rl.setGender(c.getString("gender"));
                        rl.setLast_lodin(c.getString("last_lodin"));
                        rl.setLast_lodin_time(c.getString("last_lodin_time"));
                        rl.setPhone(c.getString("phone"));
                        rl.setRank(c.getString("rank"));
                        rl.setReviews(c.getString("reviews"));
                        rl.setStatus(c.getString("status"));
                        rl.setPrivacy_flag(c.getString("privacy_flag"));
                        rl.setLogin_major(c.getString("login_major"));
                        rl.setMsg(c.getString("msg"));
                        rl.setrValue(c.getString("rValue"));
                        rl.setShowNameFlag(c.getString("showNameFlag"));
                        // A showNameFlag of "0" shows the reviewer as "anonymous" with the default
                        // image, and the FName, LName and img keys are not read for that element.
                        if(rl.getShowNameFlag().equalsIgnoreCase("0")) {
                            rl.setFName("anonymous");
                            rl.setLName("");
                            rl.setImg("http://server.reviews-host.example/mobapps/sb/default.jpg");
                        }else{
                            rl.setFName(c.getString("FName"));
                            rl.setLName(c.getString("LName"));
                            rl.setImg(c.getString("img"));

                        }
                        rl.setPublish(c.getString("publish"));
                        rl.setRev_like(c.getString("rev_like"));
                        rl.setRev_dislike(c.getString("rev_dislike"));
                        rl.setRev_time(c.getString("time"));

                        // Adding review to the list
                        classList.add(rl);
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void result) {

            loading.setVisibility(View.GONE);

            LinearLayout L = (LinearLayout) findViewById(R.id.Linear);
            // Clears any rows added earlier before the current list is rendered.
            L.removeAllViews();
            if (classList.size() > 0) {



                for (i = 0; i < classList.size(); i++) {
                    View v;
                    if (i % 2 == 0) {
                        v = getLayoutInflater().inflate(R.layout.row_student_review, null);
                    } else {
                        v = getLayoutInflater().inflate(R.layout.row_student_review, null);
                    }

                    // When any review belongs to the stored user, the add button is hidden. A
                    // missing user id gives null, and equalsIgnoreCase(null) returns false, so the
                    // button stays visible.
                    if(classList.get(i).getUserId().equalsIgnoreCase(getUserID())) {
                        addReview.setVisibility(View.GONE);
                    }
                    txtName = (TextView) v.findViewById(R.id.title);
                    txtMajor = (TextView) v.findViewById(R.id.story);
                    txtTime = (TextView) v.findViewById(R.id.time);
                    txtLike = (TextView) v.findViewById(R.id.voteUpTxt);
                    txtDislike = (TextView) v.findViewById(R.id.voteDownTxt);
                    img = (ImageView) v.findViewById(R.id.img);
                    ratingbar = (RatingBar) v.findViewById(R.id.ratingBar1);

                    // rValue is parsed as a float, so "4" shows four stars, and a value that is
                    // not a number throws here on the main thread.
                    ratingbar.setRating(Float.parseFloat(classList.get(i).getrValue()));
                    txtName.setText(classList.get(i).getFName()+" "+classList.get(i).getLName());
                    txtMajor.setText(classList.get(i).getMsg());

                    // Uses the ImageLoader created in onPreExecute.
                    loader.DisplayImage(classList.get(i).getImg(), img);

                    txtTime.setText(classList.get(i).getRev_time());
                    txtLike.setText(classList.get(i).getRev_like());
                    txtDislike.setText(classList.get(i).getRev_dislike());
                    L.addView(v);

                }
            } else{
                // An empty list, including one left by a failed request or a parse error on the
                // first element, shows the no-items layout.
                RelativeLayout NoItemsLayout = (RelativeLayout) findViewById(R.id.NoItemsLayout);
                NoItemsLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Returns the userID stored in the "shared" preferences, or null when none is stored; the
     * second read cannot return its "0" default, because the key has already been found.
     */
    private String getUserID() {
        SharedPreferences prefs = this.getSharedPreferences(
                "shared", MODE_PRIVATE);
        String restoredText = prefs.getString("userID", null);

        if (restoredText != null) {
            return prefs.getString("userID", "0");
        }

        return null;
    }

    private class AddReviewTask extends AsyncTask<Void, Void, Void> {
        ProgressBar PB;
        Typeface font;
        country_class rl = null;
        ArrayAdapter<String> DatesAdapter;
        String result;
        String url;
        String query = null;
        String date, time;
        /**
         * Set only when makeServiceCall throws; onPostExecute judges success by this flag alone,
         * and result is not inspected.
         */
        boolean error;

        public AddReviewTask() {
            url = "http://server.reviews-host.example/mobapps/sb/setUniversityReviews.php?";
        }

        @Override
        protected void onPreExecute() {
            loading.setVisibility(View.VISIBLE);
            super.onPreExecute();

            Time today = new Time(Time.getCurrentTimezone());
            today.setToNow();
            // Time.month is zero-based, so a month value of 2 prints as 3; %k is the hour from 0
            // to 23 and %M the minutes, giving a string such as year/3/5-14:07. These locals hide
            // the date and time fields.
            String date = today.year + "/" + (today.month + 1) + "/" + today.monthDay;
            String time = today.format("%k:%M"); //24 hour format

            date = date +"-"+time;

            try {
                // getUserID() and uniId must not be null here, because URLEncoder.encode throws
                // NullPointerException on a null string, and this runs on the main thread.
                query = "from_id=" + URLEncoder.encode(getUserID(), "UTF-8")
                        + "&to_id=" + URLEncoder.encode(uniId, "UTF-8")
                        + "&time=" + URLEncoder.encode(date, "UTF-8")
                        + "&msg=" + URLEncoder.encode(SrevMsg, "UTF-8")
                        + "&flag=" + URLEncoder.encode(SrevPrivacy, "UTF-8")
                        + "&rValue=" + URLEncoder.encode(SrevValue, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 support is required of every Java platform, so this catch is not reached
                // in practice.
                e.printStackTrace();
            }
            url = url + query;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();
            // Making a request to url and getting response
            Log.i("URL RESULT", "URL RESULT = " + url);
            String jsonStr = "";
            try {
                jsonStr = sh.makeServiceCall(url, 1);
            } catch (Exception ex) {
                ex.printStackTrace();
                error = true;
            }

            Log.i("SJON first Value", "First Value = " + jsonStr);

            this.result = jsonStr;
            return null;
        }

        protected void onPostExecute(Void result) {
            // On failure, the loader is hidden and a toast is shown, and no prize task is started.
            if (error) {
                loading.setVisibility(View.GONE);
                Toast.makeText(UniversityReviewsActivity.this, "Something went wrong please try again", 1000).show();
                return;
            }
            String countryID = Preference.getCountryID(UniversityReviewsActivity.this);
            String typeID = "11";
            String gender = Preference.getGender(UniversityReviewsActivity.this);
            // Passes the stored country id, the fixed type "11" and the stored gender to a new
            // PrizeTask.SendPrizeTask.
            new PrizeTask.SendPrizeTask(UniversityReviewsActivity.this,countryID,typeID,gender).execute();
            loading.setVisibility(View.GONE);

        }
    }

}
