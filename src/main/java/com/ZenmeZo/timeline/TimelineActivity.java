/*
 * Shows a scrollable feed of timeline stories for the user whose ID is stored in Preference. The
 * stories are fetched as JSON from a remote endpoint and rendered as inflated row views inside a
 * LinearLayout. onCreate sets up analytics, the window and the header buttons, then starts
 * GetTimeLine, which replaces the list contents with the first page. When the CustomScrollView
 * reports reaching the bottom, onScrollEnded starts GetMoreTimeLine, which requests rows after the
 * last seen ID and appends them. The two tasks share the loadingPage flag, which keeps
 * scroll-triggered loads from overlapping, the xxLastID cursor written during each parse, and the
 * loading indicator view.
 */
package com.ZenmeZo.timeline;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ZenmeZo.Model.Timeline_class;
import com.ZenmeZo.handlers.CustomScrollView;
import com.ZenmeZo.handlers.TimelineCommentClickHandler;
import com.ZenmeZo.handlers.VoteupClickHandler;
import com.ZenmeZo.handlers.votedownClickHandler;
import com.ZenmeZo.preferences.Preference;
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

public class TimelineActivity extends Activity implements CustomScrollView.ScrollViewListener {

    /**
     * Static, so the analytics instance and tracker created in onCreate are shared by every
     * instance of this activity and are replaced each time one is created.
     */
    public static GoogleAnalytics analytics;
    public static Tracker tracker;
    ImageView loading;
    /**
     * Paging cursor holding the ID of the last row parsed by either task; GetMoreTimeLine sends it
     * as the lastId query parameter.
     */
    String xxLastID;
    /**
     * Starts true so that scroll-end events arriving before the first page has loaded are ignored.
     * Each task's onPostExecute resets it to false, and onScrollEnded sets it back to true before
     * starting another page.
     */
    boolean loadingPage = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        analytics = GoogleAnalytics.getInstance(this);
        // Hits are batched locally and dispatched every 1800 seconds, that is every 30 minutes.
        analytics.setLocalDispatchPeriod(1800);

        tracker = analytics.newTracker("UA-XXXXXXXX-X");
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        // With auto activity tracking enabled, screen views are recorded as activities start,
        // without explicit send calls.
        tracker.enableAutoActivityTracking(true);

        // requestWindowFeature has to run before setContentView further down, because Android
        // throws if a window feature is requested after content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setStatusBarColor only takes effect when the window draws system bar backgrounds and the
        // status bar is not translucent, so both flags are adjusted first. The version check is
        // there because the API exists from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusbar_light));
        }
        setContentView(R.layout.activity_timeline);
        loading = (ImageView) findViewById(R.id.loading);
        // Ion loads the drawable through an android.resource URI built from the package name and
        // resource ID, scaled with fitXY into the indicator view.
        Ion.with(loading).fitXY().load("android.resource://" + getPackageName() + "/" + R.drawable.loading2);


        TextView myTimeline = (TextView) findViewById(R.id.myTimeline);
        myTimeline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens UserTimelineActivity with the current user's ID from Preference under the
                // "uid" extra.
                Intent i = new Intent(TimelineActivity.this, UserTimelineActivity.class);
                i.putExtra("uid", Preference.getID(TimelineActivity.this));
                startActivity(i);
            }
        });
        ImageView back = (ImageView) findViewById(R.id.back);
        CustomScrollView scroll = (CustomScrollView) findViewById(R.id.scroll);
        // Registers this activity so that CustomScrollView calls onScrollEnded when the user
        // scrolls to the end.
        scroll.setScrollViewListener(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loading = (ImageView) findViewById(R.id.loading);

        // This is the first page load. It runs while loadingPage is still true, so onScrollEnded
        // ignores scroll events until it finishes.
        new GetTimeLine().execute();


    }

    /**
     * Called by CustomScrollView at the bottom of the list; it ignores the scroll coordinates and
     * only decides whether to start the next page.
     */
    @Override
    public void onScrollEnded(CustomScrollView scrollView, int x, int y, int oldx, int oldy) {
        Log.i("buttom", "buttom");
        // The flag is set on the UI thread before execute, so a second end-of-scroll event
        // arriving while GetMoreTimeLine runs is dropped. onPostExecute clears the flag whether
        // the load succeeded or failed.
        if (loadingPage) return;
        loadingPage = true;
        new GetMoreTimeLine().execute();
    }

    /**
     * Loads the first page in three steps: onPreExecute shows the indicator and builds the URL,
     * doInBackground fetches and parses rows into classList off the UI thread, and onPostExecute
     * clears the list container and inflates one row per entry. The widget fields are reused for
     * each row. Every handler receives its own row's views as constructor arguments, so rebinding
     * the fields for later rows leaves earlier handlers unaffected.
     */
    private class GetTimeLine extends AsyncTask<Void, Void, Void> {
        ArrayList<Timeline_class> classList;
        Timeline_class rl = null;
        /**
         * Each execute uses a new task instance, so onPreExecute appends the user ID to this base
         * exactly once.
         */
        String url = "https://api.studyhub.example/mobapps/sb/timeline/gettimeline.php?id=";
        /**
         * Set only when makeServiceCall throws; JSON failures do not set it.
         */
        boolean error;
        int i, intcount = 0;
        TextView commentTxt;
        ImageView comment;
        ArrayAdapter<String> CountryAdapter;
        Typeface font;
        TextView voteUpTxt;
        TextView voteDownTxt;
        ProgressBar PB;
        TextView time;
        TextView story;
        RatingBar ratingbar;
        ImageView img;
        ImageView voteUp;
        ImageView voteDown;
        ImageLoader loader;
        TextView title;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading.setVisibility(View.VISIBLE);
            loader = new ImageLoader(TimelineActivity.this);
            url = url + Preference.getID(TimelineActivity.this);

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // The list is created before the network call, so onPostExecute finds a non-null
                // list even when the request or the parsing fails.
                classList = new ArrayList<Timeline_class>();
                ServiceHandler sh = new ServiceHandler();
                Log.i("URL RESULT", "URL RESULT = " + url);
                String jsonStr = "";
                try {
                    // If the call throws, jsonStr keeps its initial value and the parse below
                    // fails into the JSONException handler, leaving classList empty. The error
                    // flag then makes onPostExecute show the retry toast instead of rows.
                    jsonStr = sh.makeServiceCall(url, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    error = true;
                }
                Log.i("SJON first Value", "First Value = " + jsonStr);
                // A null response skips parsing and leaves classList empty. Since error is still
                // false, onPostExecute reports this with the "No Classes found" toast.
                if (jsonStr != null) {
                    JSONObject jsonObjEmp = new JSONObject(jsonStr);
                    // The response must be an object with a "Table" array. Each element must carry
                    // all thirteen keys read below, because getString throws JSONException on a
                    // missing key.
                    JSONArray jsonArrEmp = jsonObjEmp.getJSONArray("Table");
                    intcount = jsonArrEmp.length();

                    // A JSONException on one element stops the loop but keeps the rows parsed
                    // before it, and those rows are still shown because the catch does not set
                    // error. For example, if the third element lacks "img", two rows are
                    // displayed.
                    for (int i = 0; i < jsonArrEmp.length(); i++) {
                        rl = new Timeline_class();
                        JSONObject c = jsonArrEmp.getJSONObject(i);
                        rl.setId(c.getString("id"));
                        rl.setDesc(c.getString("desc"));
                        rl.setUserID(c.getString("userID"));
                        rl.setDestid(c.getString("destid"));
                        rl.setDestname(c.getString("destname"));
                        rl.setDesttype(c.getString("desttype"));
                        rl.setTime(c.getString("time"));
                        rl.setFname(c.getString("fname"));
                        rl.setLname(c.getString("lname"));
                        rl.setImg(c.getString("img"));
                        rl.setVoteup(c.getString("voteup"));
                        rl.setVotedown(c.getString("votedown"));
                        rl.setComment(c.getString("comment"));
                        // Overwritten on every row, so after the loop it holds the ID of the last
                        // element in server order. The next GetMoreTimeLine sends that ID as
                        // lastId. It is written here on the background thread.
                        xxLastID=c.getString("id");
                        classList.add(rl);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The indicator is hidden and loadingPage cleared before the error check, so a failed
            // request still lets the next scroll trigger a new load.
            loading.setVisibility(View.GONE);
            loadingPage = false;
            if (error) {
                Toast.makeText(TimelineActivity.this, "Something went wrong please try again", 1000).show();
                return;
            }
            LinearLayout L = (LinearLayout) findViewById(R.id.ClassesLinearLayout);
            // Removing the existing rows makes this task a full refresh; GetMoreTimeLine omits
            // this step so that it appends instead.
            L.removeAllViews();
            if (classList.size() > 0) {
                for (i = 0; i < classList.size(); i++) {
                    View v;
                    // desttype picks the row layout, ignoring case. "img" rows use
                    // row_timeline_img, which has an extra newimg view. Every other value uses
                    // row_timeline, including values matched by none of the branches below.
                    if (classList.get(i).getDesttype().equalsIgnoreCase("img")) {


                        v = getLayoutInflater().inflate(R.layout.row_timeline_img, null);
                        commentTxt = (TextView) v.findViewById(R.id.commentTxt);
                        time = (TextView) v.findViewById(R.id.time);
                        voteUpTxt = (TextView) v.findViewById(R.id.voteUpTxt);
                        voteDownTxt = (TextView) v.findViewById(R.id.voteDownTxt);
                        story = (TextView) v.findViewById(R.id.story);
                        img = (ImageView) v.findViewById(R.id.img);
                        voteUp = (ImageView) v.findViewById(R.id.voteUp);
                        voteDown = (ImageView) v.findViewById(R.id.voteDown);
                        comment = (ImageView) v.findViewById(R.id.comment);

                        story.setText(classList.get(i).getFname() + " "
                                + classList.get(i).getLname() + " "
                                + classList.get(i).getDesc());
                        ImageView newimg = (ImageView) v.findViewById(R.id.newimg);
                        // For image stories, destname is the value handed to ImageLoader for the
                        // newimg view, while the row's img field goes to the img view below.
                        loader.DisplayImage(classList.get(i).getDestname(), newimg);


                        time.setText(classList.get(i).getTime());
                        voteUpTxt.setText(classList.get(i).getVoteup());
                        voteDownTxt.setText(classList.get(i).getVotedown());
                        commentTxt.setText(classList.get(i).getComment());
                        loader.DisplayImage(classList.get(i).getImg(), img);

                        // s is read back from the TextView that was just set, so it equals
                        // getComment(). The comment handler therefore receives the comment text
                        // through two arguments, along with the row's commentTxt view.
                        String s = commentTxt.getText().toString();
                        // Click handlers for the comment and vote icons
                        TimelineCommentClickHandler commentCH = new TimelineCommentClickHandler(
                                TimelineActivity.this, classList.get(i).getId(), classList.get(i).getComment(), commentTxt, s);
                        comment.setOnClickListener(commentCH);

                        // Each vote handler is given the stored count plus one, computed here; a
                        // voteup of "4" hands it "5". voteup and votedown must be decimal integer
                        // strings, since Integer.parseInt throws NumberFormatException otherwise
                        // and nothing in onPostExecute catches it.
                        VoteupClickHandler voteup = new VoteupClickHandler(TimelineActivity.this, classList.get(i).getId(), voteUpTxt, String.valueOf(Integer.parseInt(classList.get(i).getVoteup()) + 1));
                        voteUp.setOnClickListener(voteup);
                        votedownClickHandler votedown = new votedownClickHandler(TimelineActivity.this, classList.get(i).getId(), voteDownTxt, String.valueOf(Integer.parseInt(classList.get(i).getVotedown()) + 1));
                        voteDown.setOnClickListener(votedown);

                        L.addView(v);
                    } else {
                        // row_timeline rows have a title view and a status view. The chain below
                        // fills title and story according to desttype.
                        v = getLayoutInflater().inflate(R.layout.row_timeline, null);
                        commentTxt = (TextView) v.findViewById(R.id.commentTxt);
                        title = (TextView) v.findViewById(R.id.title);
                        time = (TextView) v.findViewById(R.id.time);
                        voteUpTxt = (TextView) v.findViewById(R.id.voteUpTxt);
                        voteDownTxt = (TextView) v.findViewById(R.id.voteDownTxt);
                        story = (TextView) v.findViewById(R.id.story);
                        img = (ImageView) v.findViewById(R.id.img);
                        voteUp = (ImageView) v.findViewById(R.id.voteUp);
                        voteDown = (ImageView) v.findViewById(R.id.voteDown);
                        comment = (ImageView) v.findViewById(R.id.comment);
                        // The status view keeps its layout visibility unless the type is "status".
                        TextView status = (TextView) v.findViewById(R.id.status);
                        // For class, file, hangout, note, reminder, book and helpzone, story reads
                        // "fname lname desc destname class". For example, fname "first", lname
                        // "last", desc "joined" and destname "Math" give "first last joined Math
                        // class". A type matched by no branch sets neither title nor story,
                        // leaving the layout's defaults.
                        if (classList.get(i).getDesttype().equalsIgnoreCase("class")) {
                            title.setText("Joined Class");
                            story.setText(classList.get(i).getFname() + " "
                                    + classList.get(i).getLname() + " "
                                    + classList.get(i).getDesc() + " "
                                    + classList.get(i).getDestname() + " class");
                        } else if (classList.get(i).getDesttype().equalsIgnoreCase("file")) {
                            title.setText("New File");
                            story.setText(classList.get(i).getFname() + " "
                                    + classList.get(i).getLname() + " "
                                    + classList.get(i).getDesc() + " "
                                    + classList.get(i).getDestname() + " class");
                        } else if (classList.get(i).getDesttype().equalsIgnoreCase("hangout")) {
                            title.setText("New Hangout");
                            story.setText(classList.get(i).getFname() + " "
                                    + classList.get(i).getLname() + " "
                                    + classList.get(i).getDesc() + " "
                                    + classList.get(i).getDestname() + " class");
                        } else if (classList.get(i).getDesttype().equalsIgnoreCase("note")) {
                            title.setText("New Note");
                            story.setText(classList.get(i).getFname() + " "
                                    + classList.get(i).getLname() + " "
                                    + classList.get(i).getDesc() + " "
                                    + classList.get(i).getDestname() + " class");
                        } else if (classList.get(i).getDesttype().equalsIgnoreCase("status")) {
                            // Status rows show destname in the separate status view and leave it
                            // out of the story text.
                            status.setVisibility(View.VISIBLE);
                            status.setText(classList.get(i).getDestname());
                            title.setText("Changed status");
                            story.setText(classList.get(i).getFname() + " "
                                    + classList.get(i).getLname() + " "
                                    + classList.get(i).getDesc());
                        } else if (classList.get(i).getDesttype().equalsIgnoreCase("reminder")) {
                            title.setText("New Reminder");
                            story.setText(classList.get(i).getFname() + " "
                                    + classList.get(i).getLname() + " "
                                    + classList.get(i).getDesc() + " "
                                    + classList.get(i).getDestname() + " class");
                        } else if (classList.get(i).getDesttype().equalsIgnoreCase("book")) {
                            title.setText("New Book");
                            story.setText(classList.get(i).getFname() + " "
                                    + classList.get(i).getLname() + " "
                                    + classList.get(i).getDesc() + " "
                                    + classList.get(i).getDestname() + " class");
                        } else if (classList.get(i).getDesttype().equalsIgnoreCase("helpzone")) {
                            title.setText("New Question");
                            story.setText(classList.get(i).getFname() + " "
                                    + classList.get(i).getLname() + " "
                                    + classList.get(i).getDesc() + " "
                                    + classList.get(i).getDestname() + " class");
                        }

                        // These fields are set for every non-image row, whatever its type.
                        time.setText(classList.get(i).getTime());
                        voteUpTxt.setText(classList.get(i).getVoteup());
                        voteDownTxt.setText(classList.get(i).getVotedown());
                        commentTxt.setText(classList.get(i).getComment());
                        loader.DisplayImage(classList.get(i).getImg(), img);

                        String s = commentTxt.getText().toString();
                        // Click handlers for the comment and vote icons
                        TimelineCommentClickHandler commentCH = new TimelineCommentClickHandler(
                                TimelineActivity.this, classList.get(i).getId(), classList.get(i).getComment(), commentTxt, s);
                        comment.setOnClickListener(commentCH);

                        VoteupClickHandler voteup = new VoteupClickHandler(TimelineActivity.this, classList.get(i).getId(), voteUpTxt, String.valueOf(Integer.parseInt(classList.get(i).getVoteup()) + 1));
                        voteUp.setOnClickListener(voteup);
                        votedownClickHandler votedown = new votedownClickHandler(TimelineActivity.this, classList.get(i).getId(), voteDownTxt, String.valueOf(Integer.parseInt(classList.get(i).getVotedown()) + 1));
                        voteDown.setOnClickListener(votedown);

                        L.addView(v);
                    }

                }

            } else {
                // Reached when the response was null or when the first array element failed to
                // parse, since both leave classList empty without setting error.
                Toast.makeText(getApplicationContext(), "No Classes found create one ", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Performs the same fetch, parse and row building as GetTimeLine, but requests rows after
     * xxLastID and appends them to the existing list instead of clearing it. Only onScrollEnded
     * starts it.
     */
    private class GetMoreTimeLine extends AsyncTask<Void, Void, Void> {
        ArrayList<Timeline_class> classList;
        Timeline_class rl = null;
        String url = "https://api.studyhub.example/mobapps/sb/timeline/gettimeline.php?id=";
        boolean error;
        int i, intcount = 0;
        TextView commentTxt;
        ImageView comment;
        ArrayAdapter<String> CountryAdapter;
        Typeface font;
        TextView voteUpTxt;
        TextView voteDownTxt;
        ProgressBar PB;
        TextView time;
        TextView story;
        RatingBar ratingbar;
        ImageView img;
        ImageView voteUp;
        ImageView voteDown;
        ImageLoader loader;
        TextView title;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading.setVisibility(View.VISIBLE);
            loader = new ImageLoader(TimelineActivity.this);
            url = url + Preference.getID(TimelineActivity.this);
            // If no earlier load parsed a row, xxLastID is null, and string concatenation then
            // sends the text "null" as lastId.
            url=url+"&lastId="+xxLastID;

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // A new list per task, so only this page's rows are rendered in onPostExecute;
                // earlier rows stay in the layout untouched.
                classList = new ArrayList<Timeline_class>();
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
                if (jsonStr != null) {
                    JSONObject jsonObjEmp = new JSONObject(jsonStr);
                    JSONArray jsonArrEmp = jsonObjEmp.getJSONArray("Table");
                    intcount = jsonArrEmp.length();

                    for (int i = 0; i < jsonArrEmp.length(); i++) {
                        rl = new Timeline_class();
                        JSONObject c = jsonArrEmp.getJSONObject(i);
                        rl.setId(c.getString("id"));
                        rl.setDesc(c.getString("desc"));
                        rl.setUserID(c.getString("userID"));
                        rl.setDestid(c.getString("destid"));
                        rl.setDestname(c.getString("destname"));
                        rl.setDesttype(c.getString("desttype"));
                        rl.setTime(c.getString("time"));
                        rl.setFname(c.getString("fname"));
                        rl.setLname(c.getString("lname"));
                        rl.setImg(c.getString("img"));
                        rl.setVoteup(c.getString("voteup"));
                        rl.setVotedown(c.getString("votedown"));
                        rl.setComment(c.getString("comment"));
                        // Advances the cursor so that repeated scrolls page forward. If this page
                        // is empty, the cursor keeps its previous value and the next scroll sends
                        // the same request again.
                        xxLastID=c.getString("id");
                        classList.add(rl);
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
            // Clearing the flag before the error check lets the next end-of-scroll retry after a
            // failure.
            loadingPage = false;
            if (error) {
                Toast.makeText(TimelineActivity.this, "Something went wrong please try again", 1000).show();
                return;
            }
            // There is no removeAllViews here, so new rows follow the ones already shown.
            LinearLayout L = (LinearLayout) findViewById(R.id.ClassesLinearLayout);
            if (classList.size() > 0) {
                for (i = 0; i < classList.size(); i++) {
                    View v;
                    if (classList.get(i).getDesttype().equalsIgnoreCase("img")) {


                        v = getLayoutInflater().inflate(R.layout.row_timeline_img, null);
                        commentTxt = (TextView) v.findViewById(R.id.commentTxt);
                        time = (TextView) v.findViewById(R.id.time);
                        voteUpTxt = (TextView) v.findViewById(R.id.voteUpTxt);
                        voteDownTxt = (TextView) v.findViewById(R.id.voteDownTxt);
                        story = (TextView) v.findViewById(R.id.story);
                        img = (ImageView) v.findViewById(R.id.img);
                        voteUp = (ImageView) v.findViewById(R.id.voteUp);
                        voteDown = (ImageView) v.findViewById(R.id.voteDown);
                        comment = (ImageView) v.findViewById(R.id.comment);

                        story.setText(classList.get(i).getFname() + " "
                                + classList.get(i).getLname() + " "
                                + classList.get(i).getDesc());
                        ImageView newimg = (ImageView) v.findViewById(R.id.newimg);
                        // As in the first page, destname feeds newimg for image rows.
                        loader.DisplayImage(classList.get(i).getDestname(), newimg);


                        time.setText(classList.get(i).getTime());
                        voteUpTxt.setText(classList.get(i).getVoteup());
                        voteDownTxt.setText(classList.get(i).getVotedown());
                        commentTxt.setText(classList.get(i).getComment());
                        loader.DisplayImage(classList.get(i).getImg(), img);

                        String s = commentTxt.getText().toString();
                        // Click handlers for the comment and vote icons
                        TimelineCommentClickHandler commentCH = new TimelineCommentClickHandler(
                                TimelineActivity.this, classList.get(i).getId(), classList.get(i).getComment(), commentTxt, s);
                        comment.setOnClickListener(commentCH);

                        VoteupClickHandler voteup = new VoteupClickHandler(TimelineActivity.this, classList.get(i).getId(), voteUpTxt, String.valueOf(Integer.parseInt(classList.get(i).getVoteup()) + 1));
                        voteUp.setOnClickListener(voteup);
                        // The counts handed to both vote handlers are again the stored values plus
                        // one, so each must parse as an int.
                        votedownClickHandler votedown = new votedownClickHandler(TimelineActivity.this, classList.get(i).getId(), voteDownTxt, String.valueOf(Integer.parseInt(classList.get(i).getVotedown()) + 1));
                        voteDown.setOnClickListener(votedown);

                        L.addView(v);
                    } else {
                        v = getLayoutInflater().inflate(R.layout.row_timeline, null);
                        commentTxt = (TextView) v.findViewById(R.id.commentTxt);
                        title = (TextView) v.findViewById(R.id.title);
                        time = (TextView) v.findViewById(R.id.time);
                        voteUpTxt = (TextView) v.findViewById(R.id.voteUpTxt);
                        voteDownTxt = (TextView) v.findViewById(R.id.voteDownTxt);
                        story = (TextView) v.findViewById(R.id.story);
                        img = (ImageView) v.findViewById(R.id.img);
                        voteUp = (ImageView) v.findViewById(R.id.voteUp);
                        voteDown = (ImageView) v.findViewById(R.id.voteDown);
                        comment = (ImageView) v.findViewById(R.id.comment);
                        TextView status = (TextView) v.findViewById(R.id.status);
                        // The titles and story format match GetTimeLine, so a change to one chain
                        // needs the same change in the other to keep rows consistent across pages.
                        if (classList.get(i).getDesttype().equalsIgnoreCase("class")) {
                            title.setText("Joined Class");
                            story.setText(classList.get(i).getFname() + " "
                                    + classList.get(i).getLname() + " "
                                    + classList.get(i).getDesc() + " "
                                    + classList.get(i).getDestname() + " class");
                        } else if (classList.get(i).getDesttype().equalsIgnoreCase("file")) {
                            title.setText("New File");
                            story.setText(classList.get(i).getFname() + " "
                                    + classList.get(i).getLname() + " "
                                    + classList.get(i).getDesc() + " "
                                    + classList.get(i).getDestname() + " class");
                        } else if (classList.get(i).getDesttype().equalsIgnoreCase("hangout")) {
                            title.setText("New Hangout");
                            story.setText(classList.get(i).getFname() + " "
                                    + classList.get(i).getLname() + " "
                                    + classList.get(i).getDesc() + " "
                                    + classList.get(i).getDestname() + " class");
                        } else if (classList.get(i).getDesttype().equalsIgnoreCase("note")) {
                            title.setText("New Note");
                            story.setText(classList.get(i).getFname() + " "
                                    + classList.get(i).getLname() + " "
                                    + classList.get(i).getDesc() + " "
                                    + classList.get(i).getDestname() + " class");
                        } else if (classList.get(i).getDesttype().equalsIgnoreCase("status")) {
                            status.setVisibility(View.VISIBLE);
                            status.setText(classList.get(i).getDestname());
                            title.setText("Changed status");
                            story.setText(classList.get(i).getFname() + " "
                                    + classList.get(i).getLname() + " "
                                    + classList.get(i).getDesc());
                        } else if (classList.get(i).getDesttype().equalsIgnoreCase("reminder")) {
                            title.setText("New Reminder");
                            story.setText(classList.get(i).getFname() + " "
                                    + classList.get(i).getLname() + " "
                                    + classList.get(i).getDesc() + " "
                                    + classList.get(i).getDestname() + " class");
                        } else if (classList.get(i).getDesttype().equalsIgnoreCase("book")) {
                            title.setText("New Book");
                            story.setText(classList.get(i).getFname() + " "
                                    + classList.get(i).getLname() + " "
                                    + classList.get(i).getDesc() + " "
                                    + classList.get(i).getDestname() + " class");
                        } else if (classList.get(i).getDesttype().equalsIgnoreCase("helpzone")) {
                            title.setText("New Question");
                            story.setText(classList.get(i).getFname() + " "
                                    + classList.get(i).getLname() + " "
                                    + classList.get(i).getDesc() + " "
                                    + classList.get(i).getDestname() + " class");
                        }

                        time.setText(classList.get(i).getTime());
                        voteUpTxt.setText(classList.get(i).getVoteup());
                        voteDownTxt.setText(classList.get(i).getVotedown());
                        commentTxt.setText(classList.get(i).getComment());
                        loader.DisplayImage(classList.get(i).getImg(), img);

                        String s = commentTxt.getText().toString();
                        // Click handlers for the comment and vote icons
                        TimelineCommentClickHandler commentCH = new TimelineCommentClickHandler(
                                TimelineActivity.this, classList.get(i).getId(), classList.get(i).getComment(), commentTxt, s);
                        comment.setOnClickListener(commentCH);

                        VoteupClickHandler voteup = new VoteupClickHandler(TimelineActivity.this, classList.get(i).getId(), voteUpTxt, String.valueOf(Integer.parseInt(classList.get(i).getVoteup()) + 1));
                        voteUp.setOnClickListener(voteup);
                        votedownClickHandler votedown = new votedownClickHandler(TimelineActivity.this, classList.get(i).getId(), voteDownTxt, String.valueOf(Integer.parseInt(classList.get(i).getVotedown()) + 1));
                        voteDown.setOnClickListener(votedown);

                        L.addView(v);
                    }

                }

            } else {
                // Shown when the page came back empty or its first element failed to parse. In
                // that case the cursor stays where it was.
                Toast.makeText(getApplicationContext(), "No more stories are available at this moment ", Toast.LENGTH_LONG).show();
            }
        }
    }

}
