/*
 * Shows the classes a web service returns for the current user, term and year, with the
 * university's name and rating above them. onCreate builds the screen and wires the search,
 * add-class and reviews buttons, then starts GetClasses if a connection is found; otherwise it
 * shows a tap-to-retry panel. GetClasses and SearchClasses follow one path: onPreExecute builds
 * the query URL on the UI thread, doInBackground fetches the JSON and parses it into Classes_class
 * rows, and onPostExecute rebuilds the row list. Both tasks write the activity fields userID,
 * uniName, uniRank and uniID, which the buttons read when tapped. onCreate tags its intent so that
 * onResume can tell a fresh start from a return, and relaunches the screen on a return.
 */
package com.ZenmeZo.university;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZenmeZo.Model.Classes_class;
import com.ZenmeZo.classes.addClassActivity;
import com.ZenmeZo.handlers.AddClassHandler;
import com.ZenmeZo.handlers.UniClassListClickHandler;
import com.ZenmeZo.preferences.Preference;
import com.ZenmeZo.uni.ConnectionDetector;
import com.ZenmeZo.uni.R;
import com.ZenmeZo.user.UserDashboardActivity;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.koushikdutta.ion.Ion;
import com.lorbefen.jo.ServiceHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UniversityClassesListActivity extends Activity {

    /**
     * txtNoClasses shows how many rows the last load returned, as text.
     */
    TextView txtYear, txtSemester, txtNoClasses, btn_addclass, btnUniReviews;
    ImageView loading;
    /**
     * uniID starts as the "id" extra and is replaced by the first response row's uni_id. It is
     * read when the add-class or reviews button is tapped. txtSearch holds the query text that
     * SearchClasses sends.
     */
    String uniID, uniId, uniUrl, uniName, uniRank, userID, txtSearch;
    RelativeLayout rateLayout;
    RatingBar ratingUni;

    /**
     * Static, so every onCreate replaces the instance and tracker that earlier screens set.
     */
    public static GoogleAnalytics        analytics;
    public static Tracker                tracker;

    /**
     * Back always opens the dashboard and finishes this screen, so it never returns to whatever
     * launched this activity.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(UniversityClassesListActivity.this,
                UserDashboardActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        analytics = GoogleAnalytics.getInstance(this);
        // 30 * 60 gives 1800 seconds between local dispatches of queued hits.
        analytics.setLocalDispatchPeriod(30 * 60);

        tracker = analytics.newTracker("UA-XXXXXXXX-X");
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);

        // Must run before setContentView, because window features can't be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // setStatusBarColor exists only from Lollipop on, so older devices keep the default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            // draw the status bar background and clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.statusbar_dark));
        }
        setContentView(R.layout.activity_classes_list);

        RelativeLayout searchLayout = (RelativeLayout) findViewById(R.id.searchLayout);

        searchLayout.setVisibility(View.VISIBLE);

        // Extras may be absent. In that case uniID stays null until a response row supplies
        // uni_id.
        final Bundle b = getIntent().getExtras();

        if (b != null) {
            uniID = b.getString("id");
        }


        loading = (ImageView) findViewById(R.id.loading);
        Ion.with(loading).fitXY()
                .load("android.resource://" + getPackageName() + "/" + R.drawable.loading);

        Log.v("Example", "onCreate");
        // Marker that onResume checks to tell the first resume after creation from a later one.
        getIntent().setAction("Already created");
        setHeader();
        btn_addclass = (TextView) findViewById(R.id.btn_addclass);
        btn_addclass.setText("Can't find your class?\nclick here to add a new class");
        // The first load runs only when a connection is detected. Otherwise tapping the no-network
        // panel calls recreate, which reruns onCreate and this check.
        ConnectionDetector cd = new ConnectionDetector(UniversityClassesListActivity.this);

        if (cd.isConnectingToInternet()) {

            new GetClasses().execute();
        } else {
            RelativeLayout NoNetLayout = (RelativeLayout) findViewById(R.id.NoNetLayout);
            NoNetLayout.setVisibility(View.VISIBLE);
            NoNetLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recreate();
                }
            });
        }


        final EditText search = (EditText) findViewById(R.id.search);

        final ImageView btnSearch = (ImageView) findViewById(R.id.btnsearch);

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-empty text runs SearchClasses, and an empty box reloads the full list
                // through GetClasses, so clearing the box and tapping restores the list. The text
                // is not trimmed, so a lone space counts as a query.
                if(search.getText().toString().length()>0) {
                    txtSearch = search.getText().toString();
                    ConnectionDetector cd = new ConnectionDetector(UniversityClassesListActivity.this);

                    if (cd.isConnectingToInternet()) {

                        new SearchClasses().execute();
                    } else {
                        RelativeLayout NoNetLayout = (RelativeLayout) findViewById(R.id.NoNetLayout);
                        NoNetLayout.setVisibility(View.VISIBLE);
                        NoNetLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                recreate();
                            }
                        });
                    }
                }else{
                    ConnectionDetector cd = new ConnectionDetector(UniversityClassesListActivity.this);

                    if (cd.isConnectingToInternet()) {

                        new GetClasses().execute();
                    } else {
                        RelativeLayout NoNetLayout = (RelativeLayout) findViewById(R.id.NoNetLayout);
                        NoNetLayout.setVisibility(View.VISIBLE);
                        NoNetLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                recreate();
                            }
                        });
                    }
                }
            }
        });


        btn_addclass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // uniID is read at tap time, so once a load has returned rows it is the response's
                // uni_id rather than the launch extra.
                Intent addClassIntent = new Intent(UniversityClassesListActivity.this, addClassActivity.class);
                addClassIntent.putExtra("uni_id", uniID );
                startActivity(addClassIntent);
            }
        });

        UserDashboardActivity.recreateFlag = 1;

        btnUniReviews = (TextView) findViewById(R.id.btnUniReviews);
        btnUniReviews.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // uniName and uniRank stay null until a load has returned at least one row, and
                // the reviews screen receives whatever they hold.
                Intent uniReview = new Intent(UniversityClassesListActivity.this, UniversityReviewsActivity.class);
                uniReview.putExtra("uniId", uniID);
                uniReview.putExtra("uniName", uniName);
                uniReview.putExtra("uniRank", uniRank);

                startActivity(uniReview);
            }
        });
    }

    private void setHeader() {

        txtYear = (TextView) findViewById(R.id.txtYear);
        txtSemester = (TextView) findViewById(R.id.txtSemester);
        txtSemester.setText("Summer");
        txtYear.setText("2015/2016");
    }

    /**
     * Returns null when no "userID" is stored. When one exists, the second read returns that same
     * stored value, so its "0" default is never used.
     */
    private String getUserID() {
        SharedPreferences prefs = getSharedPreferences("shared", MODE_PRIVATE);

        String restoredText = prefs.getString("userID", null);
        if (restoredText != null) {
            return prefs.getString("userID", "0");
        }
        return null;
    }

    @Override
    protected void onResume() {
        Log.v("Example", "onResume");


        String action = getIntent().getAction();
        // The first resume after onCreate finds the marker and clears it to null. Any later
        // resume, such as a return from the add-class or reviews screen, finds null, starts a
        // fresh instance and finishes this one, so the list is fetched again. The fresh intent
        // carries no extras.
        if (action == null || !action.equals("Already created")) {
            Log.v("Example", "Force restart");
            Intent intent = new Intent(this, UniversityClassesListActivity.class);
            startActivity(intent);
            finish();
        } else {
            getIntent().setAction(null);
        }
        // Called in both branches, after the marker check.
        super.onResume();
    }
    /**
     * Loads the full class list. An AsyncTask instance runs only once, so every load creates a new
     * one, and url is appended in onPreExecute starting from its base value each time.
     */
    private class GetClasses extends AsyncTask<Void, Void, Void> {
        String url = "http://server.example/mobapps/sb/getClassUniversity.php?id=";

        ArrayAdapter<String> CountryAdapter;
        ProgressBar PB;
        Typeface font;
        /**
         * Field rather than local because onPostExecute reuses it as its row index.
         */
        int i;

        RatingBar ratingbar;
        TextView lbl_className, txtName, txtInst, txtDays, txtTime;
        ImageView addButton;
        Classes_class rl = null;
        ArrayList<Classes_class> classList;
        /**
         * Set only when the network call throws. A JSON parse failure leaves it false.
         */
        boolean error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loading.setVisibility(View.VISIBLE);
            // Stored in the activity field, which each row's AddClassHandler receives later.
            userID = Preference.getID(UniversityClassesListActivity.this);
            // With userID "12", term "3" and year "5", the query ends up as
            // id=12&termID=3&yearID=5.
            url += userID.trim();
            url += "&termID="
                    + Preference.getTermID(UniversityClassesListActivity.this)
                    + "&yearID="
                    + Preference.getYearID(UniversityClassesListActivity.this);

            // Header views are looked up here on the UI thread and filled in onPostExecute once
            // rows exist.
            rateLayout = (RelativeLayout) findViewById(R.id.rateLayout);
            rateLayout.setVisibility(View.VISIBLE);
            lbl_className = (TextView) findViewById(R.id.uni_name);
            ratingUni = (RatingBar) findViewById(R.id.ratingUni);


        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                // Created before the request so that onPostExecute always has a list, even when
                // the request or the parse fails.
                classList = new ArrayList<Classes_class>();

                ServiceHandler sh = new ServiceHandler();

                Log.i("URL RESULT", "URL RESULT = " + url);

                String jsonStr = "";
                // Making a request to url and getting response
                try {

                    // If this throws, jsonStr stays "" and error is set. Parsing "" then throws a
                    // JSONException, which the outer catch absorbs.
                    jsonStr = sh.makeServiceCall(url, 1);

                } catch (Exception e) {
                    e.printStackTrace();
                    error = true;
                }

                Log.i("SJON first Value", "First Value = " + jsonStr);

                // A null response skips parsing and leaves the list empty, so onPostExecute shows
                // the no-items panel.
                if (jsonStr != null) {

                    JSONObject jsonObjEmp = new JSONObject(jsonStr);

                    // Throws when the "Table" key is missing. If a later row fails, the rows
                    // already added stay in classList and are shown.
                    JSONArray jsonArrEmp = jsonObjEmp.getJSONArray("Table");

                    for (int i = 0; i < jsonArrEmp.length(); i++) {

                        rl = new Classes_class();
                        String generatedDays = "";

                        JSONObject c = jsonArrEmp.getJSONObject(i);

                        // For example, "0100100" has non-'0' characters at positions 1 and 4, so
                        // generatedDays becomes "M.T.".
                        String newdays = c.getString("class_days");

                        // each non-'0' position of class_days is a weekday starting on Sunday
                        for(int j=0;j<newdays.length();j++){
                            // Any character other than '0' marks a day. A position past 6 adds a
                            // '.' with no letter.
                            if(newdays.charAt(j)!='0'){
                                switch(j){
                                    // Positions 0 and 6 both give 'S', and positions 2 and 4 both
                                    // give 'T', so the letters alone don't tell those days apart.
                                    case 0: generatedDays+='S';break;
                                    case 1: generatedDays+='M';break;
                                    case 2: generatedDays+='T';break;
                                    case 3: generatedDays+='W';break;
                                    case 4: generatedDays+='T';break;
                                    case 5: generatedDays+='F';break;
                                    case 6: generatedDays+='S';break;
                                }
                                generatedDays+='.';

                            }

                        }

                        rl.setClass_id(c.getString("class_id"));
                        rl.setInstr_id(c.getString("instr_id"));
                        rl.setClass_name(c.getString("class_name"));
                        rl.setClass_attend(c.getString("class_attend"));
                        rl.setClass_days(generatedDays);
                        rl.setClass_location(c.getString("class_location"));
                        rl.setClass_rank(c.getString("class_rank"));
                        rl.setClass_semester(c.getString("class_semester"));
                        rl.setClass_time(c.getString("class_time"));
                        rl.setClass_uni_id(c.getString("class_uni_id"));
                        rl.setClass_year(c.getString("class_year"));
                        rl.setInst_name(c.getString("inst_name"));
                        rl.setInst_rank(c.getString("inst_rank"));
                        // The university details come from the first row only. Later rows'
                        // uni_name, uni_rank and uni_id are not read.
                        if(i==0) {
                            uniName = c.getString("uni_name");


                            uniRank = c.getString("uni_rank");


                            uniID = c.getString("uni_id");
                            Log.i("uni", uniID);
                        }
                        classList.add(rl);

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Runs on the UI thread after doInBackground returns.
         */
        protected void onPostExecute(Void result) {
            loading.setVisibility(View.GONE);
            // Returns before the list is cleared, so rows from an earlier load stay on screen.
            if (error) {
                Toast.makeText(UniversityClassesListActivity.this, "Something went wrong please try again", 1000).show();
                return;
            }

            LinearLayout L = (LinearLayout) findViewById(R.id.ClassesLinearLayout);
            // Cleared first so that repeated loads and searches replace rows rather than stacking
            // them.
            L.removeAllViews();
            txtNoClasses = (TextView) findViewById(R.id.txtNoClasses);
            txtNoClasses.setText("" + classList.size());
            String[] class_id, instr_id, class_name, class_attend, class_days, class_location, class_rank, class_semester, class_time, class_uni_id, class_year, inst_name, inst_rank;

            // Each array mirrors one Classes_class field, indexed like classList.
            class_id = new String[classList.size()];
            instr_id = new String[classList.size()];
            class_name = new String[classList.size()];
            class_attend = new String[classList.size()];
            class_days = new String[classList.size()];
            class_location = new String[classList.size()];
            class_rank = new String[classList.size()];
            class_semester = new String[classList.size()];
            class_time = new String[classList.size()];
            class_uni_id = new String[classList.size()];
            class_year = new String[classList.size()];
            inst_name = new String[classList.size()];
            inst_rank = new String[classList.size()];
            // An empty list shows the no-items panel and leaves the header name and rating
            // untouched.
            if(classList.size()>0){
                // uniRank comes from the first row. Float.parseFloat throws if the value is not
                // numeric.
                ratingUni.setRating(Float.parseFloat(uniRank));
                lbl_className.setText(uniName);
                for (i = 0; i < classList.size(); i++) {
                    class_id[i] = classList.get(i).getClass_id();
                    instr_id[i] = classList.get(i).getInstr_id();
                    class_name[i] = classList.get(i).getClass_name();
                    class_attend[i] = classList.get(i).getClass_attend();
                    class_days[i] = classList.get(i).getClass_days();
                    class_location[i] = classList.get(i).getClass_location();
                    class_rank[i] = classList.get(i).getClass_rank();
                    class_semester[i] = classList.get(i).getClass_semester();
                    class_time[i] = classList.get(i).getClass_time();
                    class_uni_id[i] = classList.get(i).getClass_uni_id();
                    class_year[i] = classList.get(i).getClass_year();
                    // An instructor name of "no", in any letter case, is shown as a fixed message.
                    if(classList.get(i).getInst_name().equalsIgnoreCase("no"))
                        inst_name[i] = "No instructor assigned!";
                    else
                        inst_name[i] = classList.get(i).getInst_name();

                    inst_rank[i] = classList.get(i).getInst_rank();

                    // Inflated without a parent. L.addView attaches it at the end of the loop.
                    View v = getLayoutInflater().inflate(
                            R.layout.row_uni_classes, null);

                    addButton = (ImageView) v.findViewById(R.id.addBtn);
                    txtName = (TextView) v.findViewById(R.id.txtName);
                    txtInst = (TextView) v.findViewById(R.id.txtInst);
                    txtDays = (TextView) v.findViewById(R.id.txtDays);
                    txtTime = (TextView) v.findViewById(R.id.txtTime);
                    ratingbar = (RatingBar) v.findViewById(R.id.ratingBar1);


                    ratingbar.setRating(Float.parseFloat(class_rank[i]));
                    txtName.setText(class_name[i]);
                    txtInst.setText(inst_name[i]);
                    txtDays.setText(class_days[i]);
                    txtTime.setText(class_time[i]);

                    // The add button of each row gets its own handler, bound to that row's class
                    // id and the userID read in onPreExecute.
                    AddClassHandler addClassHandler = new AddClassHandler(
                            UniversityClassesListActivity.this, class_id[i],userID,addButton);
                    addButton.setOnClickListener(addClassHandler);
                    // Tapping the row itself passes the whole Classes_class object on.
                    UniClassListClickHandler resultHandler = new UniClassListClickHandler(UniversityClassesListActivity.this, classList.get(i));
                    v.setOnClickListener(resultHandler);
                    L.addView(v);
                }
            }else{
                RelativeLayout noitems = (RelativeLayout) findViewById(R.id.NoItemsLayout);
                noitems.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Same flow as GetClasses. It differs in taking the user id from getUserID and in adding the
     * typed query as a search parameter.
     */
    private class SearchClasses extends AsyncTask<Void, Void, Void> {
        String url = "http://server.example/mobapps/sb/getClassUniversity.php?id=";

        ArrayAdapter<String> CountryAdapter;
        ProgressBar PB;
        Typeface font;
        int i;

        RatingBar ratingbar;
        TextView lbl_className, txtName, txtInst, txtDays, txtTime;
        ImageView addButton;
        Classes_class rl = null;
        ArrayList<Classes_class> classList;
        boolean error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loading.setVisibility(View.VISIBLE);
            // Read from shared preferences "userID" through getUserID, unlike GetClasses, which
            // uses Preference.getID. getUserID returns null when nothing is stored.
            userID = getUserID();
            try {
            // URLEncoder escapes the query, so "data structures" is sent as data+structures. Java
            // always supports UTF-8, so the catch is not reached in practice.
            url += userID.trim()+"&search="+ URLEncoder.encode(txtSearch,"UTF-8");
                    url += "&termID="
                            + Preference.getTermID(UniversityClassesListActivity.this)
                            + "&yearID="
                            + Preference.getYearID(UniversityClassesListActivity.this);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Looked up here so onPostExecute can set the university name and rating from the
            // search result's first row.
            rateLayout = (RelativeLayout) findViewById(R.id.rateLayout);
            rateLayout.setVisibility(View.VISIBLE);
            lbl_className = (TextView) findViewById(R.id.uni_name);
            ratingUni = (RatingBar) findViewById(R.id.ratingUni);


        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                // Created up front so onPostExecute always has a list to count, even when nothing
                // is parsed.
                classList = new ArrayList<Classes_class>();

                ServiceHandler sh = new ServiceHandler();

                Log.i("URL RESULT", "URL RESULT = " + url);

                String jsonStr = "";
                // Making a request to url and getting response
                try {

                    // On an exception jsonStr stays "" and error is set, so onPostExecute shows
                    // the toast and keeps the current rows.
                    jsonStr = sh.makeServiceCall(url, 1);

                } catch (Exception e) {
                    e.printStackTrace();
                    error = true;
                }

                Log.i("SJON first Value", "First Value = " + jsonStr);

                // A null response leaves classList empty, and the no-items panel appears.
                if (jsonStr != null) {

                    JSONObject jsonObjEmp = new JSONObject(jsonStr);

                    // A missing "Table" key throws, and any rows parsed up to that point are kept.
                    JSONArray jsonArrEmp = jsonObjEmp.getJSONArray("Table");

                    for (int i = 0; i < jsonArrEmp.length(); i++) {

                        rl = new Classes_class();
                        String generatedDays = "";

                        JSONObject c = jsonArrEmp.getJSONObject(i);

                        // The same day decoding as in GetClasses: "1000001" gives "S.S." for
                        // Sunday and Saturday.
                        String newdays = c.getString("class_days");

                        // each non-'0' position of class_days is a weekday starting on Sunday
                        for(int j=0;j<newdays.length();j++){
                            // Only '0' means no class. A position past 6 adds a bare '.'.
                            if(newdays.charAt(j)!='0'){
                                switch(j){
                                    case 0: generatedDays+='S';break;
                                    case 1: generatedDays+='M';break;
                                    case 2: generatedDays+='T';break;
                                    case 3: generatedDays+='W';break;
                                    case 4: generatedDays+='T';break;
                                    case 5: generatedDays+='F';break;
                                    case 6: generatedDays+='S';break;
                                }
                                generatedDays+='.';

                            }

                        }

                        rl.setClass_id(c.getString("class_id"));
                        rl.setInstr_id(c.getString("instr_id"));
                        rl.setClass_name(c.getString("class_name"));
                        rl.setClass_attend(c.getString("class_attend"));
                        rl.setClass_days(generatedDays);
                        rl.setClass_location(c.getString("class_location"));
                        rl.setClass_rank(c.getString("class_rank"));
                        rl.setClass_semester(c.getString("class_semester"));
                        rl.setClass_time(c.getString("class_time"));
                        rl.setClass_uni_id(c.getString("class_uni_id"));
                        rl.setClass_year(c.getString("class_year"));
                        rl.setInst_name(c.getString("inst_name"));
                        rl.setInst_rank(c.getString("inst_rank"));
                        // Only the first matching row sets the university fields, and they
                        // overwrite the values from the previous load.
                        if(i==0) {
                            uniName = c.getString("uni_name");


                            uniRank = c.getString("uni_rank");


                            uniID = c.getString("uni_id");
                            Log.i("uni", uniID);
                        }
                        classList.add(rl);


                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * UI-thread step that replaces the list with the search results.
         */
        protected void onPostExecute(Void result) {
            loading.setVisibility(View.GONE);
            // A failed request leaves the previous list, count and header unchanged.
            if (error) {
                Toast.makeText(UniversityClassesListActivity.this, "Something went wrong please try again", 1000).show();
                return;
            }

            LinearLayout L = (LinearLayout) findViewById(R.id.ClassesLinearLayout);
            // Clears the old rows so that only the search results remain.
            L.removeAllViews();
            txtNoClasses = (TextView) findViewById(R.id.txtNoClasses);
            // The count shows how many classes matched, "0" included.
            txtNoClasses.setText("" + classList.size());
            String[] class_id, instr_id, class_name, class_attend, class_days, class_location, class_rank, class_semester, class_time, class_uni_id, class_year, inst_name, inst_rank;

            class_id = new String[classList.size()];
            instr_id = new String[classList.size()];
            class_name = new String[classList.size()];
            class_attend = new String[classList.size()];
            class_days = new String[classList.size()];
            class_location = new String[classList.size()];
            class_rank = new String[classList.size()];
            class_semester = new String[classList.size()];
            class_time = new String[classList.size()];
            class_uni_id = new String[classList.size()];
            class_year = new String[classList.size()];
            inst_name = new String[classList.size()];
            inst_rank = new String[classList.size()];
            // No matches show the no-items panel. The header keeps its earlier name and rating.
            if(classList.size()>0){
                // uni_rank must be numeric here, or parseFloat throws on the UI thread.
                ratingUni.setRating(Float.parseFloat(uniRank));
                lbl_className.setText(uniName);
                for (i = 0; i < classList.size(); i++) {
                    class_id[i] = classList.get(i).getClass_id();
                    instr_id[i] = classList.get(i).getInstr_id();
                    class_name[i] = classList.get(i).getClass_name();
                    class_attend[i] = classList.get(i).getClass_attend();
                    class_days[i] = classList.get(i).getClass_days();
                    class_location[i] = classList.get(i).getClass_location();
                    class_rank[i] = classList.get(i).getClass_rank();
                    class_semester[i] = classList.get(i).getClass_semester();
                    class_time[i] = classList.get(i).getClass_time();
                    class_uni_id[i] = classList.get(i).getClass_uni_id();
                    class_year[i] = classList.get(i).getClass_year();
                    // Same substitution as the full list: "No", "NO" and "no" all become the fixed
                    // message.
                    if(classList.get(i).getInst_name().equalsIgnoreCase("no"))
                        inst_name[i] = "No instructor assigned!";
                    else
                        inst_name[i] = classList.get(i).getInst_name();

                    inst_rank[i] = classList.get(i).getInst_rank();

                    View v = getLayoutInflater().inflate(
                            R.layout.row_uni_classes, null);

                    addButton = (ImageView) v.findViewById(R.id.addBtn);
                    txtName = (TextView) v.findViewById(R.id.txtName);
                    txtInst = (TextView) v.findViewById(R.id.txtInst);
                    txtDays = (TextView) v.findViewById(R.id.txtDays);
                    txtTime = (TextView) v.findViewById(R.id.txtTime);
                    ratingbar = (RatingBar) v.findViewById(R.id.ratingBar1);


                    // class_rank is parsed as a float for the row's rating bar, so a non-numeric
                    // value throws here.
                    ratingbar.setRating(Float.parseFloat(class_rank[i]));
                    txtName.setText(class_name[i]);
                    txtInst.setText(inst_name[i]);
                    txtDays.setText(class_days[i]);
                    txtTime.setText(class_time[i]);

                    // Binds the add action to this row's class id and the userID read from shared
                    // preferences.
                    AddClassHandler addClassHandler = new AddClassHandler(
                            UniversityClassesListActivity.this, class_id[i],userID,addButton);
                    addButton.setOnClickListener(addClassHandler);
                    UniClassListClickHandler resultHandler = new UniClassListClickHandler(UniversityClassesListActivity.this, classList.get(i));
                    v.setOnClickListener(resultHandler);
                    // Rows are added in response order, so the list keeps the server's ordering.
                    L.addView(v);
                }
            }else{
                RelativeLayout noitems = (RelativeLayout) findViewById(R.id.NoItemsLayout);
                noitems.setVisibility(View.VISIBLE);
            }

        }
    }
}
