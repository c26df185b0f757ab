/*
 * Shows the signed-in user's help-zone questions and lets them post a new one. onCreate sets up
 * analytics, the status bar and the layout, then starts GetQuestions when a connection is
 * detected, or shows a retry panel that recreates the activity. GetQuestions adds the user id to
 * its URL on the UI thread, parses the JSON rows into Profile_class objects in the background, and
 * then inflates one clickable row per question. The add dialog stores the typed text in the
 * question field before AddQuestion starts, and AddQuestion recreates the activity when it
 * finishes, so the list is fetched again.
 */
package com.ZenmeZo.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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

import com.ZenmeZo.Model.Profile_class;
import com.ZenmeZo.handlers.HZClickHandler;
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

public class MyHelpZoneQuestions extends Activity
{
    TextView add;
	ImageView loading;
	 EditText txtnote;
    /**
     * Set by the dialog's save handler just before AddQuestion is executed, because
     * AddQuestion.onPreExecute reads question to build its query.
     */
    String question,time;
    /**
     * Static, so each new instance of this activity, including one made by recreate, replaces the
     * values every other reader of these fields sees.
     */
    public static Tracker tracker;
    public static GoogleAnalytics analytics;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	
    	super.onCreate(savedInstanceState);
    	analytics = GoogleAnalytics.getInstance(this);
        // The period is in seconds, so queued hits are sent in batches every 30 minutes.
        analytics.setLocalDispatchPeriod(1800);

        tracker = analytics.newTracker("UA-XXXXXXXX-X");
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);
    	// Must come before setContentView; Android throws if a window feature is requested after
    	// content is set.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
    	// setStatusBarColor exists only from API 21, and it takes effect only with
    	// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the translucent flag cleared.
    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) 
    	{
    	    Window window = getWindow();
    	    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    	    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

    	    window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusbar_light));
    	}
    	setContentView(R.layout.activity_hz_questions);
    	
    	ImageView back= (ImageView)findViewById(R.id.back);
    	back.setOnClickListener(new OnClickListener() 
        {
    		@Override
            public void onClick(View v) 
    		{
    			finish();
    		}
    	});
        
        loading=(ImageView)findViewById(R.id.loading);
        // Builds an android.resource URI from the package name and the drawable's integer id, so
        // Ion loads the bundled pencil image into the loading view.
        Ion.with(loading).fitXY().load("android.resource://"+ getPackageName() + "/"+ R.drawable.pencil);

        ConnectionDetector cd=new ConnectionDetector(this);
        // The list is requested only when online; otherwise the retry panel is the only way to try
        // again.
        if(cd.isConnectingToInternet())
        {
        	new GetQuestions().execute();
        }
        else
    	{
    		RelativeLayout NoNetLayout=(RelativeLayout)findViewById( R.id.NoNetLayout);
    		NoNetLayout.setVisibility(View.VISIBLE);
    		NoNetLayout.setOnClickListener(new OnClickListener() {

    			@SuppressLint("NewApi")
    			@Override
    			public void onClick(View v) {
    				// recreate runs onCreate again, which repeats the connectivity check and, if
    				// online, starts GetQuestions.
    				MyHelpZoneQuestions.this.recreate();
    			}
    		});
    	}

        add= (TextView)findViewById(R.id.add);
        // While GONE the view receives no clicks, so the dialog wired below opens only after the
        // view is made visible.
        add.setVisibility(View.GONE);
        add.setOnClickListener(new OnClickListener() 
        {
            @SuppressWarnings("unused")
			@Override
            public void onClick(View v) 
            {
                final Dialog dialog = new Dialog(MyHelpZoneQuestions.this);
                dialog.setContentView(R.layout.popup_quoestion);
                txtnote= (EditText)dialog.findViewById(R.id.txtnote);
                Button save= (Button)dialog.findViewById(R.id.save);
                Button cancel= (Button)dialog.findViewById(R.id.cancel);
                cancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                save.setOnClickListener(new OnClickListener() {
                    @SuppressLint("NewApi")
					@Override
                    public void onClick(View v) {
                        // Copies the text into the field before execute, since AddQuestion's
                        // onPreExecute runs at once on this thread and URL-encodes it; when the
                        // task ends, its recreate replaces the whole activity.
                        question=txtnote.getText().toString();
                        time= Preference.getTime(MyHelpZoneQuestions.this);
                        new AddQuestion().execute();
                    }
                });
                dialog.setTitle("Add new question:");
                dialog.show();
            }
        });
    }
    @SuppressWarnings("deprecation")
	private class GetQuestions extends AsyncTask <Void, Void, Void>
    {
    	int i;
		ImageLoader loader;
		int intcount=0;
		TextView txtName,txtMajor;
		ImageView img;
		RatingBar ratingbar;
		ArrayAdapter<String> CountryAdapter;
      Profile_class rl=null;
      ArrayList<Profile_class> classList;
		Typeface font;
		ProgressBar PB;
        /**
         * The user id is appended in onPreExecute; an AsyncTask runs only once, so the id is never
         * appended twice.
         */
        String   url="http://server.example/mobapps/sb/menu/helpzones/getUserHZList.php?userID=";

      @SuppressWarnings("unused")
    @Override
      protected void onPreExecute()
      {
        super.onPreExecute();
		loading.setVisibility(View.VISIBLE);
      	loader=new  ImageLoader(MyHelpZoneQuestions.this);
      
      	// Runs on the UI thread before doInBackground; for example an id of 42 gives a URL that
      	// ends in userID=42.
      	url=url+Preference.getID(MyHelpZoneQuestions.this);
      }

      @SuppressWarnings("unchecked")
  	@Override
      protected Void doInBackground(Void... params)
      {
      	try
      	{
      		// Created before any parsing, so onPostExecute sees an empty list, or the rows added
      		// before a JSONException, instead of null.
      		classList= new ArrayList<Profile_class>();
          ServiceHandler sh=new ServiceHandler();
          Log.i("URL RESULT", "URL RESULT = " + url);
          String jsonStr="";
          try {
            jsonStr=sh.makeServiceCall(url, 1);
          } catch (Exception e) {
            e.printStackTrace();
          }
      		Log.i("SJON first Value", "First Value = " + jsonStr);
      		// A null response skips parsing and leaves the list empty, which leads to the no-items
      		// panel.
      		if (jsonStr != null)
              {
                JSONObject jsonObjEmp = new JSONObject(jsonStr);
                // The response must be an object holding a "Table" array; a missing key or field
                // throws JSONException, which the outer catch logs.
                JSONArray jsonArrEmp = jsonObjEmp.getJSONArray("Table");
                intcount=jsonArrEmp.length();
                for (int index = 0; index < jsonArrEmp.length(); index++)
      		{

                	rl=new Profile_class();
                	JSONObject c = jsonArrEmp.getJSONObject(index);
			rl.setUserId(c.getString("id"));
			rl.setFName(c.getString("fname"));
			rl.setLName(c.getString("lname"));
			// The question text goes into the rank property and is read back with getRank when the
			// rows are drawn.
			rl.setRank(c.getString("question"));
			rl.setTime(c.getString("time"));
                    classList.add(rl);
      		}
      	}
      	} catch (JSONException e) {
          e.printStackTrace();
        }
      	return null;
      }

      @Override
      protected void onPostExecute(Void result)
      {
		  loading.setVisibility(View.GONE);
          LinearLayout L=(LinearLayout)findViewById(R.id.ClassesLinearLayout);
          // Clears earlier rows so the list is not duplicated when the task runs again.
          L.removeAllViews();
          if(classList.size()>0)
          {
		  for(i=0;i<classList.size();i++)
		  {			  
			  View v =getLayoutInflater().inflate(R.layout.row_helpzone, null);
			  txtName=(TextView)v.findViewById(R.id.name);
			  txtMajor=(TextView)v.findViewById(R.id.title);
			  // The name view shows the question's time, and the title view shows the question
			  // text.
			  txtName.setText(classList.get(i).getTime());
			  txtMajor.setText(classList.get(i).getRank());
              // Each row gets its own handler bound to that row's Profile_class, so a click acts
              // on the item that was tapped.
              HZClickHandler resultHandler = new HZClickHandler(MyHelpZoneQuestions.this,classList.get(i));
              v.setOnClickListener(resultHandler);
			  L.addView(v);
			}}
		  else
		  {
			  // Reached when nothing was parsed, whether the server returned no rows or the
			  // request or parsing failed.
			  RelativeLayout NoItemsLayout=(RelativeLayout)findViewById(R.id.NoItemsLayout);
			  NoItemsLayout.setVisibility(View.VISIBLE);
			  TextView warningItems=(TextView) findViewById(R.id.warningItems);
			  warningItems.setText("All of your asked question in the classes helpzones\n will be showen here!");
			  ImageView noItemArrow = (ImageView) findViewById(R.id.noItemArrow);
			  noItemArrow.setVisibility(View.GONE);
		  }
      }
    }
    private class AddQuestion extends AsyncTask<Void, Void, Void>
    {
        /**
         * The query is added in onPreExecute, once it can be built from the current question and
         * preferences.
         */
        String url = "http://server.example/mobapps/sb/helpzone/addQuestion.php?", query = null;

        protected void onPreExecute()
        {
            super.onPreExecute();

            Time today = new Time(Time.getCurrentTimezone());
            today.setToNow();
            // Time.month counts from 0, hence the +1.
            String date = "" + today.year + "/" + (today.month + 1) + "/" + today.monthDay;
            String td = today.format("%k:%M");
            String dt= (date + "-" +td);
            try
            {
                // Each value is URL-encoded so that spaces and ampersands in a question cannot
                // split the query; for example "a b&c" becomes "a+b%26c". classID is sent empty.
                query = "userID=" + URLEncoder.encode( Preference.getID(MyHelpZoneQuestions.this), "UTF-8") + "&classID=" + URLEncoder.encode("", "UTF-8") + "&question=" + URLEncoder.encode(question, "UTF-8") + "&time=" + URLEncoder.encode(Preference.getTime(MyHelpZoneQuestions.this), "UTF-8");
            }
            catch(UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            url += query;
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            ServiceHandler sh = new ServiceHandler();

            Log.i("URL RESULT", "URL RESULT = " + url);
            String jsonStr = "";
            try
            {
                // The response is only logged below, never parsed, so a server-side rejection is
                // not shown to the user.
                jsonStr = sh.makeServiceCall(url, 1);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

            Log.i("SJON first Value", "First Value = " + jsonStr);
            return null;
        }

        protected void onPostExecute(Void resulto)
        {

            // Restarting the activity runs onCreate again, which reloads the list and closes the
            // still-open dialog with the old window.
            recreate();
        }

    }


}
