/*
 * Lists the user's private notes and lets them add a new one. onCreate does the analytics and
 * window setup, sets the empty-state and header texts, and wires the add dialog. It then starts
 * GetNotes when a connection is detected, or shows a retry panel that recreates the activity. Both
 * tasks read the user id through getUserID, from the "shared" preferences file, and AddNote also
 * reads the title and body that the save handler stores in stitle and sbody just before starting
 * it. Each task sets its error flag when its request fails, and GetNotes also sets it on a JSON
 * error; the flag makes a toast appear instead of a screen update, and a successful add recreates
 * the activity so the list reloads.
 */
package com.ZenmeZo.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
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
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZenmeZo.Model.Notes_class;
import com.ZenmeZo.handlers.NotesUpdateClickHandler;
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

public class MyNotesActivity extends Activity 
{
	TextView btnAdd;
	EditText txtnote,title;
	ImageView loading;
	/**
	 * Filled from the dialog inputs right before AddNote is executed; AddNote.onPreExecute encodes
	 * them into its query.
	 */
	String stitle,sbody;
	 /**
	  * Static, so creating another instance of this activity replaces the values for all readers.
	  */
	 public static Tracker tracker;
    public static GoogleAnalytics analytics;
	TextView lbl_className;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	analytics = GoogleAnalytics.getInstance(this);
        // The dispatch period is in seconds, so hits are sent every 30 minutes.
        analytics.setLocalDispatchPeriod(1800);

        tracker = analytics.newTracker("UA-XXXXXXXX-X");
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);
    	// Has to run before setContentView, or Android throws.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
    	// Status bar colouring needs API 21 plus the draw-backgrounds flag, with translucency
    	// cleared.
    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) 
    	{
    	    Window window = getWindow();
    	    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    	    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

    	    window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusbar_light));
    	}
    	
    	setContentView(R.layout.activity_notes_reminders);
    	
    	ImageView back= (ImageView)findViewById(R.id.back);
    	back.setOnClickListener(new OnClickListener() 
            {
    		@Override
            public void onClick(View v) 
    		{	finish();
    		}
    	});
        
        
		((TextView) findViewById(R.id.warningItems)).setText(
				 "You dont have any personal note \nNote that all the notes here will NOT be shared with others");
		 ((TextView) findViewById(R.id.uni_name)).setText(
				 "My private notes");
		 
      loading=(ImageView)findViewById(R.id.loading);
      // Loads the bundled pencil drawable through an android.resource URI made from the package
      // name and the resource id.
      Ion.with(loading).fitXY().load("android.resource://"+ getPackageName() + "/"+ R.drawable.pencil);
      btnAdd= (TextView)findViewById(R.id.btnAdd);
      btnAdd.setOnClickListener(new OnClickListener() 
     {
    @Override
    public void onClick(View v) 
    {
    final Dialog dialog = new Dialog(MyNotesActivity.this);
    dialog.setContentView(R.layout.popup_note);
     txtnote= (EditText)dialog.findViewById(R.id.txtnote);
     title= (EditText)dialog.findViewById(R.id.title);
     Button save= (Button)dialog.findViewById(R.id.save);
     Button delete= (Button)dialog.findViewById(R.id.delete);
     // In add mode the popup's delete button is hidden and save is relabelled "Add", because there
     // is no stored note to delete yet.
     delete.setVisibility(View.GONE);
     save.setText("Add");
     Button cancel= (Button)dialog.findViewById(R.id.cancel);
     cancel.setOnClickListener(new OnClickListener() 
    {

    @Override
    public void onClick(View v) 
    {
    dialog.dismiss();

    }
    });
     save.setOnClickListener(new OnClickListener() 
    {

 @SuppressLint("NewApi")
@Override
public void onClick(View v) 
{
   
     // Read before dismiss, since execute runs AddNote.onPreExecute on this thread at once and the
     // query is built before the dialog closes.
     stitle= title.getText().toString();
     sbody=txtnote.getText().toString(); 
     new AddNote().execute();

            dialog.dismiss();

        }
    });
     dialog.setTitle("Add new note:");
     
     dialog.show();
    		}
      });
		 
		        ConnectionDetector cd=new ConnectionDetector(this);
		        // Notes are fetched only when online; otherwise tapping the retry panel recreates
		        // the activity and repeats this check.
		        if(cd.isConnectingToInternet())
		        {
		        	new GetNotes().execute();
		        }
		        else
		    	{
		    		RelativeLayout NoNetLayout=(RelativeLayout)findViewById( R.id.NoNetLayout);
		    		NoNetLayout.setVisibility(View.VISIBLE);
		    		NoNetLayout.setOnClickListener(new OnClickListener() {

		    			@SuppressLint("NewApi")
		    			@Override
		    			public void onClick(View v) {
		    				MyNotesActivity.this.recreate();
		    			}
		    		});
		    	}
		        
		        
		        
    }
    /**
     * Returns the stored "userID" string, or "0" when the key is absent; for example a stored "17"
     * returns "17", and a fresh install returns "0".
     */
    private String getUserID()
    {
      SharedPreferences prefs = getSharedPreferences("shared", MODE_PRIVATE);
      String restoredText = prefs.getString("userID", null);
     
      // The first read uses null only to test whether the key exists; the second read then returns
      // the stored value.
      if (restoredText != null)
      {
        String userID = prefs.getString("userID", "0");
        return userID;
      }
	  return "0";
    }
    @SuppressWarnings("deprecation")
	private class GetNotes extends AsyncTask <Void, Void, Void>
    {
    	int i;
		ImageLoader loader;
		int intcount=0;
		TextView txtName,txtInst,txtTime;
		ImageView img;
		RatingBar ratingbar;
		ArrayAdapter<String> CountryAdapter;
      Notes_class rl=null;
      ArrayList<Notes_class> classList;
		Typeface font;
		  String query;
      /**
       * Starts false and is set in doInBackground when the network call or JSON parsing fails;
       * onPostExecute checks it before touching the list.
       */
      boolean error;

      String   url="https://server.example/mobapps/sb/menu/notes/getUserNotes.php?";
      @SuppressWarnings("unused")
      @Override
      protected void onPreExecute()
      {
        super.onPreExecute();
		loading.setVisibility(View.VISIBLE);
      	loader=new  ImageLoader(MyNotesActivity.this);
        // Built on the UI thread before the background work; with no stored id the URL ends in
        // userID=0.
        query = "userID=" + getUserID();

          url += query;
      }

      @SuppressWarnings("unchecked")
  	@Override
      protected Void doInBackground(Void... params)
      {
      	try
      	{
      		// Created first, so onPostExecute never meets a null list when parsing fails partway.
      		classList= new ArrayList<Notes_class>();
          ServiceHandler sh=new ServiceHandler();
          Log.i("URL RESULT", "URL RESULT = " + url);
          String jsonStr="";
          try {
            jsonStr=sh.makeServiceCall(url, 1);
          } catch (Exception e) {
            e.printStackTrace();
            // A failed call still lets the parse below run, but the flag stays set, so the toast
            // is shown whatever it parses.
            error = true;
          }
      		Log.i("SJON first Value", "First Value = " + jsonStr);
      		// A null response skips parsing and leaves the list empty, which shows the no-items
      		// panel unless the flag is set.
      		if (jsonStr != null)
              {
                JSONObject jsonObjEmp = new JSONObject(jsonStr);
                // Expects a JSON object with a "Table" array; a missing field throws
                // JSONException, which sets the error flag.
                JSONArray jsonArrEmp = jsonObjEmp.getJSONArray("Table");
                intcount=jsonArrEmp.length();
                for (int index = 0; index < jsonArrEmp.length(); index++)
      		{

                	rl=new Notes_class();
                	JSONObject c = jsonArrEmp.getJSONObject(index);
                	
                	rl.setId(c.getString("id"));
                	rl.setTitle(c.getString("title"));
                	rl.setBody(c.getString("body"));
                	rl.setImg(c.getString("img"));
                	rl.setTime(c.getString("time"));
                	rl.setType(c.getString("type"));
                	rl.setImg(c.getString("img"));
                	classList.add(rl);
                	
      		}
      	}
      	} catch (JSONException e) {
          e.printStackTrace();
          error = true;
        }
      	return null;
      }

        protected void onPostExecute(Void result)
      {
        loading.setVisibility(View.GONE);
          // On error the old rows stay on screen and the no-items panel is not shown, because the
          // method returns before clearing the container.
          if (error) {
              Toast.makeText(MyNotesActivity.this, "Something went wrong please try again", 1000).show();
              return;
          }
          LinearLayout L=(LinearLayout)findViewById(R.id.Linear);
          // Removes rows from a previous run so notes are not listed twice.
          L.removeAllViews();
          if(classList.size()>0)
          {
		  for(i=0;i<classList.size();i++)
		  {			  
			  View v =getLayoutInflater().inflate(R.layout.row_note, null);
			  txtName=(TextView)v.findViewById(R.id.txtName);
			  txtInst=(TextView)v.findViewById(R.id.txtInst);
			  // Each row shows the note's title above its time.
			  txtName.setText(classList.get(i).getTitle());
			  txtInst.setText(classList.get(i).getTime());
              // Each row's handler is bound to its own Notes_class, so a tap opens that note.
              NotesUpdateClickHandler resultHandler = new NotesUpdateClickHandler(MyNotesActivity.this,classList.get(i));
              v.setOnClickListener(resultHandler);
			  L.addView(v);
			}}
		  else
		  {
			  // Shows the empty-state panel whose text was set in onCreate.
			  RelativeLayout NoItemsLayout=(RelativeLayout)findViewById(R.id.NoItemsLayout);
			  NoItemsLayout.setVisibility(View.VISIBLE);
		  }
      }
    }

    private class AddNote extends AsyncTask<Void, Void, Void>
    {
        String url = "https://server.example/mobapps/sb/menu/notes/setUserNote.php?";
        String query = null;
        boolean error;

        protected void onPreExecute()
        {
            super.onPreExecute();

            Time today = new Time(Time.getCurrentTimezone());
            today.setToNow();
            // Time.month is zero-based, so 1 is added to get the calendar month.
            String date = "" + today.year + "/" + (today.month + 1) + "/" + today.monthDay;
            String td = today.format("%k:%M");
            String dt= (date + "-" +td);
            try
            {
                // All values are URL-encoded, so a title such as "a b&c" is sent as "a+b%26c";
                // classID is always "1", and the user id comes from getUserID, so it is "0" when
                // none is stored.
                query = "title=" + URLEncoder.encode(stitle, "UTF-8") + "&body=" + URLEncoder.encode(sbody, "UTF-8") + "&classID=" + URLEncoder.encode("1", "UTF-8") + "&userID=" + URLEncoder.encode(getUserID(), "UTF-8") + "&time=" + URLEncoder.encode(Preference.getTime(MyNotesActivity.this), "UTF-8");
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
                // The response is only logged; any failure the server reports in its response is
                // not detected here.
                jsonStr = sh.makeServiceCall(url, 1);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                // Set only when the call throws; onPostExecute then shows a toast and leaves the
                // activity as it is.
                error = true;
            }

            Log.i("SJON first Value", "First Value = " + jsonStr);
            return null;
        }

        protected void onPostExecute(Void resulto)
        {
            if (error) {
                Toast.makeText(MyNotesActivity.this, "Something went wrong please try again", 1000).show();
                return;
            }

            // Recreating the activity reruns onCreate, which fetches the notes again so the new
            // note appears.
            recreate();
        }

    }

}
