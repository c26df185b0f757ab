/*
 * Joins the current user to a class when a view is clicked. Each click starts a background task
 * that sends the user, class, term and year ids to a remote service and then reports the result in
 * a toast. The query is built in onPreExecute, the request runs in doInBackground, and the raw
 * reply is stored in the outer field re for onPostExecute. A reply of "no" (any case) means the
 * user had already joined; any other reply hides the button given to the constructor.
 */
package com.ZenmeZo.handlers;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ZenmeZo.Model.Classes_class;
import com.ZenmeZo.preferences.Preference;
import com.ZenmeZo.uni.R;
import com.lorbefen.jo.ServiceHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AddClassHandler implements OnClickListener{
	private ImageView imageView;
	private Activity context;
	private String ClassId=null;
	private String UserID=null;
	/**
	 * Raw reply of the latest request, written by the background task and read on the UI thread
	 * once the task ends.
	 */
	String re;

	public AddClassHandler(Activity context,String ClassId,String UserID,ImageView addButton){
		this.context=context;
		this.ClassId=ClassId;
		this.UserID=UserID;
		this.imageView =addButton;
	}
	@Override
	public void onClick(View v) {
		// A new task is made per click because an AsyncTask instance can be executed only once.
		new JoinClass().execute();
	}

	private class JoinClass extends AsyncTask<Void, Void, Void>  {
		Classes_class rl = null;
		ArrayAdapter<String> CountryAdapter;
		ImageView addButton;
		TextView lbl_className,txtName,txtInst,txtTime,txtDays;
		RatingBar ratingbar;
		String uniId,uniName,uniUrl,uniRank;
		int i;
		Drawable drawable;
		Typeface font;
		ProgressBar PB;
		String url = "http://api.studyhost.example/mobapps/sb/setStudentClass.php?";
		String query;
		boolean error;
		public JoinClass() {
			drawable =context.getResources().getDrawable(R.drawable.deleterow);
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();


			try {

				// Every value is URL-encoded so reserved characters cannot split the query; term
				// and year come from stored preferences and are trimmed first, e.g. user 7 and
				// class 12 give userID=7&classID=12&termID=…&yearID=….
				query = "userID=" + URLEncoder.encode(UserID, "UTF-8") + 
						"&classID=" + URLEncoder.encode(ClassId, "UTF-8") + 
						"&termID=" + URLEncoder.encode(Preference.getTermID(context).trim(), "UTF-8") + 

						"&yearID=" + URLEncoder.encode(Preference.getYearID(context).trim(), "UTF-8");

			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				ServiceHandler sh = new ServiceHandler();
				Log.i("URL RESULT", "URL RESULT = " +url + query);
				String jsonStr = "";            
				try {                
					// The base address already ends in '?', so appending the query gives the full
					// request URL.
					jsonStr = sh.makeServiceCall(url+query, 2);
				} catch (Exception e) {
					e.printStackTrace();
					// Marks the failure so onPostExecute shows a retry message and returns before
					// reading the reply.
					error = true;
				}

				Log.i("SJON first Value", "First Value = " + jsonStr);
				re=jsonStr;  

			} catch (Exception e) {
				e.printStackTrace();

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (error) {
				Toast.makeText(context, "Something went wrong please try again", 1000).show();
				return;
			}
			if (re.equalsIgnoreCase("no")) {
				Toast.makeText(context, "You already Joined this Class",1000).show();
			}else{
				imageView.setVisibility(View.GONE);
				Toast.makeText(context, "Class has been added Successfully to your Classes",1000).show();
			}

		}

	}
}
