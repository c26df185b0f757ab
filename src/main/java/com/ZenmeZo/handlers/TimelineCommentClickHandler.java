/*
 * When a timeline post's comment control is clicked, opens a dialog that loads the post's existing
 * comments and lets the user send a new one. GetComments fetches the comments for the post id in
 * the background and adds one row per comment to the dialog's LinearLayout. The send button reads
 * the typed text into sbody, shows the comment count plus one, starts Addcomment to post the text
 * and closes the dialog. Both tasks work through the outer fields Linear, sbody, v, tname and
 * tcomment, so Linear must be set before either task reaches onPostExecute.
 */
package com.ZenmeZo.handlers;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ZenmeZo.Model.Profile_class;
import com.ZenmeZo.preferences.Preference;
import com.ZenmeZo.uni.R;
import com.lorbefen.controller.ImageLoader;
import com.lorbefen.jo.ServiceHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimelineCommentClickHandler implements View.OnClickListener{
	private Activity context;
	String commentcount;
	private String id;
	private String comment;
	TextView commentTxt;
	String pdate;
	String ptime;
	String td;
	/**
	 * id names the post for both the fetch and the send; commentcount must be a decimal integer
	 * string, because the send button parses it.
	 */
	public TimelineCommentClickHandler(Activity context,String id,String comment,TextView commentTxt,String commentcount){
		this.context=context;
		this.id=id;
		this.comment=comment;
		this.commentcount=commentcount;
		this.commentTxt=commentTxt;
		
	}
	View v=null;
	LinearLayout Linear;
	/**
	 * Replaced by the typed text on each send; Addcomment reads it both when building its query
	 * and when adding its row.
	 */
	String sbody=" ";
	@Override
	public void onClick(View v) {
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.popup_timeline_comments);

		// Kept in a field so that the onPostExecute of each task can add rows to this dialog's
		// list.
		this.Linear = (LinearLayout)dialog.findViewById(R.id.Linear);
		final EditText txtComment = (EditText)dialog.findViewById(R.id.txtComment);
		TextView btnComment = (TextView)dialog.findViewById(R.id.btnComment);
		// Starts the fetch before the dialog is shown; the rows appear when the background request
		// finishes.
		new GetComments().execute();
	    btnComment.setOnClickListener(new View.OnClickListener(){
	      @Override
	      public void onClick(View v) {
	    	
	        sbody=txtComment.getText().toString();
	        // Shows the count given to the constructor plus one, for example "4" becomes "5"; a
	        // non-numeric count makes parseInt throw NumberFormatException.
	        commentTxt.setText(""+(Integer.parseInt(commentcount)+1));
			// execute runs onPreExecute at once on the UI thread, so sbody is encoded into the URL
			// before the dialog is dismissed.
			new Addcomment().execute();
	        
	        dialog.dismiss();
	      }
	    });
	    
	 
	    dialog.show();
		
	}
	private class Addcomment extends AsyncTask<Void, Void, Void> {
		String url = "http://server.example/mobapps/sb/timeline/addComment.php?";
		String query = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			Time today = new Time(Time.getCurrentTimezone());
		    today.setToNow();
		    String date = today.year + "/" + (today.month + 1)+"/"+ today.monthDay;
		    String time = today.format("%k:%M");
		    String localtimeDate = date + "-" + time;
		    
			
			// UTF-8 is always supported, so the catch is not reached in practice.
			try {
				query="id="+URLEncoder.encode(id, "UTF-8")+
						"&userID="+URLEncoder.encode(Preference.getID(context), "UTF-8")+
						 "&comment="+URLEncoder.encode(sbody, "UTF-8")
						 +"&time="+URLEncoder.encode(Preference.getTime(context), "UTF-8")
						 ;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Each click creates a new task instance, so the query is appended to the base URL
			// only once.
			url=url+query;
		}
		String jsonStr = "";
		@Override
		protected Void doInBackground(Void... params) {
			ServiceHandler sh = new ServiceHandler();
			Log.i("URL RESULT", "URL RESULT = " + url);
			// Making a request to url and getting response
			try {
				// A failed request is only logged and leaves jsonStr as an empty string; the
				// response is not checked.
				jsonStr = sh.makeServiceCall(url,1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i("SJON first Value","First Value = " + jsonStr);
			
			return null;	

		}
		@Override
		protected void onPostExecute(Void resulto) {
			
					// Adds a row holding only the sent text; the name view keeps the layout's
					// default.
					v=context.getLayoutInflater().inflate(R.layout.row_timline_commet, null);
					 tname= (TextView)v.findViewById(R.id.tname);
					 tcomment= (TextView)v.findViewById(R.id.tcomment);
					 tcomment.setText(sbody);
					 Linear.addView(v);
		}
	}
	TextView tname;
	TextView tcomment;
	private class GetComments extends AsyncTask<Void, Void, Void> {

		String url = "http://server.example/mobapps/sb/timeline/getComments.php?id=";
		Profile_class profile = null;
		ArrayList<Profile_class> classList;
		RatingBar ratingbar;
		ArrayAdapter<String> CountryAdapter;
		int i ;
		ProgressBar PB;
		int intcount=0;
		ImageView img;
		ImageLoader loader;
		Typeface font;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			url=url+id;
		}

		@Override
		protected Void doInBackground(Void... params) {
			String jsonStr = "";
			try {
				 // The list is created before the request, so onPostExecute gets a list that is
				 // empty but not null when the request or parsing fails.
				 classList = new ArrayList<Profile_class>();
				ServiceHandler sh = new ServiceHandler();
				Log.i("URL RESULT", "URL RESULT = " + url);
				// Making a request to url and getting response
				try {
					jsonStr = sh.makeServiceCall(url,1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.i("SJON first Value","First Value = " + jsonStr);
				
				// The response must be an object whose "Table" array holds one object per comment;
				// an empty or malformed body throws JSONException, which is caught, and any rows
				// parsed before the failure are kept.
				if (jsonStr != null) {
					JSONObject jsonObjEmp = new JSONObject(jsonStr);
					final JSONArray jsonArrEmp = jsonObjEmp.getJSONArray("Table");
					intcount = jsonArrEmp.length();
					
					for (int index = 0; index < jsonArrEmp.length(); index++) {
						profile = new Profile_class();
						JSONObject c = jsonArrEmp.getJSONObject(index);
						// Reuses Profile_class setters: the comment id goes into the user id slot,
						// the comment text into Last_lodin and its time into Last_lodin_time.
						profile.setUserId(c.getString("comment_id"));
						profile.setFName(c.getString("FName"));
						profile.setLName(c.getString("LName"));
						profile.setImg(c.getString("img"));
						profile.setLast_lodin(c.getString("comment"));
						profile.setLast_lodin_time(c.getString("comment_time"));
						
						classList.add(profile);
					}
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			// Clears the list first so that rows are not added twice.
			Linear.removeAllViews();
			if(classList.size()>0){
				for(i = 0;i<classList.size();i++){
					v=context.getLayoutInflater().inflate(R.layout.row_timline_commet, null);
					 tname= (TextView)v.findViewById(R.id.tname);
					 tcomment= (TextView)v.findViewById(R.id.tcomment);
					// Shows first and last name joined by a space, for example "Ana" and "Li"
					// become "Ana Li".
					tname.setText(classList.get(i).getFName() +" "+classList.get(i).getLName());
					tcomment.setText(classList.get(i).getLast_lodin());
					
					Linear.addView(v);
					
					
				}
			}
		}


	}

}
