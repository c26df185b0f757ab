/*
 * Shows one student's profile, taken from the Profile_class that the launching intent carries
 * under the "class" extra, and then lists that student's classes. onCreate sets up analytics,
 * window styling and the header, then checks connectivity before starting any network work. The
 * two background tasks run in sequence: getCurrentTerm's onPostExecute starts GetClasses.
 * getCurrentTerm queries terms using the logged-in user id from shared preferences. GetClasses
 * queries classes using the viewed profile's id plus the term and year ids from Preference, and
 * inflates one row per class. With no connection, a tap-to-retry overlay recreates the activity.
 */
package com.ZenmeZo.student;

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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZenmeZo.Model.Classes_class;
import com.ZenmeZo.Model.Profile_class;
import com.ZenmeZo.handlers.ClassListClickHandler;
import com.ZenmeZo.preferences.Preference;
import com.ZenmeZo.timeline.UserTimelineActivity;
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

public class StudentProfileActivity extends Activity{

	
	/**
	 * Static, so the instance and tracker are shared by every instance of this activity and are
	 * replaced each time onCreate runs.
	 */
	public static GoogleAnalytics analytics;
	public static Tracker tracker;
	TextView btnReviews;
	RatingBar ratingBar1;
    ImageView headerimg , head_timeline;
	ImageLoader  loader;
    TextView txtName;
    TextView txtStatus;
    TextView txtRank;
    TextView txtActive;
    EditText revMsg;
    CheckBox check;
    RatingBar rateBar;
    ImageView loading;
    /**
     * Set by setHeader from the viewed profile, not from the logged-in user.
     */
    String userID ;
	/**
	 * The profile being viewed, read from the intent bundle. setHeader, the timeline click handler
	 * and GetClasses' query all read it.
	 */
	Profile_class value;
	String SrevValue,SrevMsg,SrevPrivacy;
	
	/**
	 * Shows the no-network overlay. A tap calls recreate(), which reruns onCreate and therefore
	 * the connectivity check and the task chain.
	 */
	private void noInternet(){	    	
    	RelativeLayout NoNetLayout = (RelativeLayout) findViewById(R.id.NoNetLayout);
    	NoNetLayout.setVisibility(View.VISIBLE);
    	
    	NoNetLayout.setOnClickListener(new View.OnClickListener() { 
    		@Override
    		public void onClick(View v) {
    			StudentProfileActivity.this.recreate();
    		}
    	});
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        
        
        analytics = GoogleAnalytics.getInstance(this);
        // The local dispatch period is in seconds, so queued hits are sent every 30 minutes.
        analytics.setLocalDispatchPeriod(1800);
        tracker = analytics.newTracker("UA-XXXXXXXX-X");
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);
        
        
        // Must come before setContentView; requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // setStatusBarColor exists only from Lollipop on, and it takes effect only while
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and the translucent status flag is cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusbar_dark) );
        }
        setContentView(R.layout.activity_student_profile);

       
        loading = (ImageView) findViewById(R.id.loading);
  	 	// Ion loads the bundled drawable through an android.resource URI into the loading view,
  	 	// which GetClasses shows and hides.
  	 	Ion.with(loading).fitXY().load("android.resource://" + getPackageName() + "/" + R.drawable.loading);

        
        ImageView backbtn = (ImageView) findViewById(R.id.backbtn);
 		backbtn.setOnClickListener(new View.OnClickListener() {  
 			@Override
 			public void onClick(View v) {
 				finish();
 			}
 		});
        
        
        Intent intent = getIntent();
    	Bundle bundle = intent.getExtras();
   	 	// Without extras there is no profile to show, so the activity finishes; the return keeps
   	 	// setHeader from dereferencing a null value.
   	 	if(bundle != null){
   	 		value = (Profile_class) bundle.getSerializable("class");
   	 	}else{
   	 		Toast.makeText(getBaseContext(), "bundle null", 1000).show();
   	 		finish();
   	 		return;
   	 	}
        // Fills the header synchronously from the bundled profile, so it shows even when the
        // network path fails.
        setHeader();
        
        ConnectionDetector cd = new ConnectionDetector(this);
    	// Only the first task is started here; it chains GetClasses itself when it finishes.
    	if (cd.isConnectingToInternet()) {
    		new getCurrentTerm().execute();
    	} else {
    		noInternet();
    	}
        
        
        head_timeline = (ImageView) findViewById(R.id.head_timeline);
        
        head_timeline.setOnClickListener(new View.OnClickListener() {  
 			@Override
 			public void onClick(View v) {
 				Intent i = new Intent(StudentProfileActivity.this , UserTimelineActivity.class);
 				// Opens the timeline of the viewed user, passing that user's id as "uid".
 				i.putExtra("uid", value.getUserId());
 				StudentProfileActivity.this.startActivity(i);
 			}
 		});
        
        
        RelativeLayout maskLayout = (RelativeLayout) findViewById(R.id.maskLayout);

        // An empty listener makes the mask clickable, so it consumes taps instead of letting them
        // fall through to the views beneath it.
        maskLayout.setOnClickListener(new View.OnClickListener() {  
 			@Override
 			public void onClick(View v) { }});
        
	}
	
	/**
	 * Copies the profile's fields into the header views and wires the reviews button. It must run
	 * after value is set.
	 */
	private void setHeader(){
		userID = value.getUserId();
        loader = new ImageLoader(StudentProfileActivity.this);
	
		txtActive = (TextView) findViewById(R.id.txtActive);
		txtName = (TextView) findViewById(R.id.txtName);
	    txtStatus = (TextView) findViewById(R.id.txtStatus);
		txtRank = (TextView) findViewById(R.id.txtRank);
		ratingBar1 = (RatingBar) findViewById(R.id.ratingBar1);
		
		headerimg = (ImageView) findViewById(R.id.headerImg);
		
		txtName.setText(value.getFName()+" "+value.getLName());
		txtStatus.setText(value.getStatus());
		txtRank.setText(value.getRank());
		// Last-login date and time are joined with a single space.
		txtActive.setText(value.getLast_lodin()+" "+value.getLast_lodin_time());
		// getReviews() must hold a numeric string such as "3.5"; any other text makes parseFloat
		// throw NumberFormatException.
		ratingBar1.setRating(Float.parseFloat(value.getReviews()));
		
		loader.DisplayImage(value.getImg(),headerimg);
		
		btnReviews=(TextView) findViewById(R.id.btnReviews);
		btnReviews.setOnClickListener(new View.OnClickListener() {  
 			@Override
 			public void onClick(View v) {
 				Intent revIntent = new Intent(StudentProfileActivity.this,StudentReviewsActivity.class);
 				    Bundle b = new Bundle();
 				    // Forwards the same profile under the same "class" key this activity reads, so
 				    // the reviews screen receives identical data.
 				    b.putSerializable("class", value);
 				    revIntent.putExtras(b);
 				StudentProfileActivity.this.startActivity(revIntent);
 			}
 		});
		
	}
	
	/**
	 * Reads the logged-in user's id from the "shared" preferences and returns null when no id is
	 * stored. When the key exists, the second lookup returns the stored value, so the "0" default
	 * is never returned.
	 */
	private String getUserID(){
		SharedPreferences prefs =getSharedPreferences("shared", MODE_PRIVATE);
	    String  restoredText = prefs.getString("userID", null);
	    if (restoredText != null) {
	        String userid = prefs.getString("userID", "0");
	      return userid;
	    }else
	    return null;
		
	}
	
	/**
	 * Fetches the logged-in user's current term and year. The tt* fields hold the parsed values
	 * and NoTerms becomes 1 when the server reports none.
	 */
	private class getCurrentTerm extends AsyncTask<Void, Void, Void> {
        
		String ttTermId,ttTermName,ttTermStart,ttTermEnd,ttYearId,ttYearStart,ttYearEnd;
		RatingBar ratingbar;
        Typeface font;
        TextView txtName;
        TextView txtStatus;
        int NoTerms = 0,i;
        String url = "http://server.example/mobapps/sb/terms/getUserTerm.php?userID="; 
 
        @Override
        protected void onPreExecute() {
           super.onPreExecute();
        }
 
        @Override
        protected Void doInBackground(Void... arg0) {
    		try {
    			
    			
    			ServiceHandler sh = new ServiceHandler();
    	        // The trimmed preference user id is appended directly after "userID=" in the
    	        // query.
    	        Log.i("link" , "link with userId= "+url+getUserID().trim());
                String  jsonStr="";
    			try {
    				
    				// Any exception from the call is only printed, and jsonStr stays "", so the
    				// parsing below gets an empty string.
    				jsonStr = sh.makeServiceCall(url+getUserID().trim(),1);
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
                
     		    Log.i("SJON first Value" , "First Value = "+jsonStr);
     		   // A bare "1" response flags no terms. Parsing then continues, and new
     		   // JSONObject("1") throws a JSONException, which the outer catch handles.
     		   if(jsonStr.equalsIgnoreCase("1")){
     			  NoTerms = 1; 
     		   }
     			   
     		  if (jsonStr != null) {
                   // An empty string or a body without a "Table" array also throws JSONException
                   // and ends parsing here.
                   JSONObject jsonObjEmp=new JSONObject(jsonStr);
                   JSONArray jsonArrEmp=jsonObjEmp.getJSONArray("Table");
                       
                       if(jsonArrEmp.length() > 0){
                       
	                   // Each row overwrites the same fields, so after the loop they hold the last
	                   // row's values; with two rows, the second row's values remain.
	                   for(int index=0;index<jsonArrEmp.length();index++){
	                         
	                           JSONObject c = jsonArrEmp.getJSONObject(index);
	                           
	                           ttTermId=c.getString("id");
	                           ttTermName=c.getString("title");
	                           ttTermStart=c.getString("term_sdate");
	                           ttTermEnd=c.getString("term_edate");
	                           
	                           ttYearId=c.getString("year_id");
	                           ttYearStart=c.getString("year_sdate");
	                           ttYearEnd=c.getString("year_edate");

	                   }
                       }else{
                    	   NoTerms = 1;
                       }
                   }
     		} catch (JSONException e) {
                e.printStackTrace();
            }
    		
            return null;
        }
    		
 
        @Override
        protected void onPostExecute(Void result) {
    	
    	// Runs regardless of the parse outcome, so the class list still loads after a failed or
    	// empty term lookup.
    	new GetClasses().execute();
    	
            
        }
 
    }

	
	
	
    /**
     * Downloads the viewed student's classes for the stored term and year, then replaces the
     * contents of ClassesLinearLayout with one inflated row per class.
     */
    private class GetClasses extends AsyncTask<Void, Void, Void> {
        
        ArrayList<Classes_class> classList; 
        ArrayAdapter<String> CountryAdapter;
        RatingBar ratingbar;
        Classes_class currentClass = null;
        ProgressBar progressBar ;
        int i;
     	String url = "http://server.example/mobapps/sb/getClassStudent.php?";
        String query ;
        TextView txtName;
        TextView txtInst;
        TextView txtDays;
        TextView txtTime;
        Typeface font;
       

        @Override
        protected void onPreExecute() {
           super.onPreExecute();
          
           
           loading.setVisibility(View.VISIBLE);
           
           // Built on the UI thread before the request. For example, id 42, term " 3 " and year 2
           // give "id=42&termid=3&yearid=2"; only the term id is trimmed.
           query = "id="+value.getUserId()+"&termid="+Preference.getTermID(StudentProfileActivity.this).trim()+"&yearid="+Preference.getYearID(StudentProfileActivity.this); 
           // url is a per-task field, so each new GetClasses instance starts from the bare base
           // address.
           url += query;
           
        }
 
        @Override
        protected Void doInBackground(Void... arg0) {
    		try {
    			
    			// Created first, so onPostExecute always gets a non-null list; a failed fetch or
    			// parse leaves it empty, or holding the rows added before the failure.
    			classList = new ArrayList<Classes_class>(); 
    			ServiceHandler sh = new ServiceHandler();
    	        Log.i("URL RESULT" , "URL RESULT = "+url);
                String  jsonStr="";
    			try {
    				jsonStr = sh.makeServiceCall(url,1);
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
                
     		    Log.i("SJON first Value" , "First Value = "+jsonStr);
     		  if (jsonStr != null) {
                   JSONObject jsonObjEmp=new JSONObject(jsonStr);
                   JSONArray jsonArrEmp=jsonObjEmp.getJSONArray("Table");
                       
                   for(int index=0;index<jsonArrEmp.length();index++){
                         currentClass = new Classes_class();
                           JSONObject c = jsonArrEmp.getJSONObject(index);
                           
                           // Each non-zero digit of class_days marks a weekday, starting with Sunday
                           String newdays= c.getString("class_days");
                           String generatedDays="";
                           // Any non-zero character counts as a day, and each day's letter is
                           // followed by a dot. For example, "0101010" gives "M.W.F." and
                           // "1000001" gives "S.S."; Tuesday and Thursday both map to 'T'. A
                           // non-zero character past index 6 matches no case but still appends a
                           // lone '.'.
                           for(int j=0;j<newdays.length();j++){
                        	   
                        	   if(newdays.charAt(j) != '0'){
                        		   switch(j){
                        		   case 0 :
                        			   generatedDays+='S';
                        		   break;
                        		   case 1:
                        		       generatedDays+='M';
                        		   break;
                        		   case 2:
                        		       generatedDays+='T';
                        		   break;
                        		   case 3:
                        		       generatedDays+='W';
                        		   break;
                        		   case 4:
                        		       generatedDays+='T';
                        		   break;
                        		   case 5:
                        		       generatedDays+='F';
                        		   break;
                        		   case 6:
                        		       generatedDays+='S';
                        		   break;
                        		   }
                        		   
                        		   generatedDays+='.';
                        	   }
                           }
                           
                           // getString throws JSONException when a key is missing. That aborts the
                           // loop, and the rows already added are kept.
                           currentClass.setClass_id(c.getString("class_id"));
                           currentClass.setInstr_id(c.getString("instr_id"));
                           currentClass.setClass_name(c.getString("class_name"));
                           currentClass.setClass_attend(c.getString("class_attend"));
                           currentClass.setClass_days(generatedDays);
                           currentClass.setClass_location(c.getString("class_location"));
                           currentClass.setClass_rank(c.getString("class_rank"));
                           currentClass.setClass_semester(c.getString("class_semester"));
                           currentClass.setClass_time(c.getString("class_time"));
                           currentClass.setClass_uni_id(c.getString("class_uni_id"));
                           currentClass.setClass_year(c.getString("class_year"));
                           currentClass.setInst_name(c.getString("inst_name"));
                           currentClass.setInst_rank(c.getString("inst_rank"));
                           
                        
                           classList.add(currentClass);

                   }
                   
                       
                   }
     		} catch (JSONException e) {
                e.printStackTrace();
            }
    		
          return null;
        }
 
        @Override
        protected void onPostExecute(Void result) {
    	   // Hides the spinner that onPreExecute showed, whether or not any classes were found.
    	   loading.setVisibility(View.GONE);
           LinearLayout L = (LinearLayout) findViewById(R.id.ClassesLinearLayout);
           // Clears earlier rows so that a repeated run does not append duplicates.
           L.removeAllViews(); 
          // Parallel arrays, one slot per class. They are filled from classList and then read back
          // for the same row.
          String class_id[] = new String[classList.size()];
          String instr_id[] = new String[classList.size()];
          String class_name[] = new String[classList.size()];
          String class_attend[] = new String[classList.size()];
          String class_days[] = new String[classList.size()];
          String class_location[] = new String[classList.size()];
          String class_rank[] = new String[classList.size()];
          String class_semester[] = new String[classList.size()];
          String class_time[] = new String[classList.size()];
          String class_uni_id[] = new String[classList.size()];
          String class_year[] = new String[classList.size()];
          String inst_name[] = new String[classList.size()];
          String inst_rank[] = new String[classList.size()];
          
           // Colour counter that runs independently of i.
           int j=0;
           if(classList.size() > 0){
           
           
           for(i=0;i<classList.size();i++){

        	   class_id[i]=classList.get(i).getClass_id();
        	   instr_id[i]=classList.get(i).getInstr_id();
        	   class_name[i]=classList.get(i).getClass_name();
        	   class_attend[i]=classList.get(i).getClass_attend();
        	   class_days[i]=classList.get(i).getClass_days();
        	   class_location[i]=classList.get(i).getClass_location();
        	   class_rank[i]=classList.get(i).getClass_rank();
        	   class_semester[i]=classList.get(i).getClass_semester();
        	   class_time[i]=classList.get(i).getClass_time();
        	   class_uni_id[i]=classList.get(i).getClass_uni_id();
        	   class_year[i]=classList.get(i).getClass_year();
        	   inst_name[i]=classList.get(i).getInst_name();
        	   inst_rank[i]=classList.get(i).getInst_rank();

           final View v = getLayoutInflater().inflate(R.layout.row_classes, null); 
          	 
           //set back ground
           final ImageView line = (ImageView) v.findViewById(R.id.line);
           final ImageView lineb = (ImageView) v.findViewById(R.id.linebuttom);
           
           // Colours cycle box_a, box_b, box_c, box_d, box_c, because j wraps to 0 after reaching
           // 5. Seven classes therefore get a, b, c, d, c, a, b.
           switch(j){
           case 0:
        	   line.setBackgroundResource(R.drawable.box_a);
        	   lineb.setBackgroundResource(R.drawable.box_a); 
        	   break;
           case 1:
        	   line.setBackgroundResource(R.drawable.box_b);
        	   lineb.setBackgroundResource(R.drawable.box_b); 
        	   break;
           case 2:
        	   line.setBackgroundResource(R.drawable.box_c);
        	   lineb.setBackgroundResource(R.drawable.box_c); 
        	   break;
           case 3:
        	   line.setBackgroundResource(R.drawable.box_d);
        	   lineb.setBackgroundResource(R.drawable.box_d); 
        	   break;
           case 4:
        	   line.setBackgroundResource(R.drawable.box_c);
        	   lineb.setBackgroundResource(R.drawable.box_c); 
        	   break;
           default:
        	   line.setBackgroundResource(R.drawable.box_b);
        	   lineb.setBackgroundResource(R.drawable.box_b); 
           }
           
           
           j++;
           if(j == 5){ j=0;}
           
          	 txtName = (TextView)v.findViewById(R.id.txtName);
           	 txtInst = (TextView)v.findViewById(R.id.txtInst);
           	 txtDays = (TextView)v.findViewById(R.id.txtDays);
           	 txtTime = (TextView)v.findViewById(R.id.txtTime);
           	 ratingbar = (RatingBar)v.findViewById(R.id.ratingBar1);
           	 
           	 // The class rank must be a numeric string, or parseFloat throws here.
           	 ratingbar.setRating(Float.parseFloat(class_rank[i]));
           	 txtName.setText(class_name[i]);
           	 txtInst.setText(inst_name[i]);
           	 txtDays.setText(class_days[i]);
           	 txtTime.setText(class_time[i]);
           	 
           	 // classList.get(i) is evaluated when the handler is built, so each row's handler
           	 // keeps its own class even though i is a shared field.
           	 v.setOnClickListener(new ClassListClickHandler(StudentProfileActivity.this,classList.get(i)));
           	L.addView(v);
           	}
           
           } 

        }
        
        
 
    }



}
