/*
 * When a view is clicked, sends a review's id with its pub and delete values to a remote service,
 * and recreates the activity unless the service replies "no". Each click runs a new background
 * task. onPreExecute builds the URL-encoded query, doInBackground makes the request and stores the
 * raw reply in the outer field re, and onPostExecute reads that field on the UI thread.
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

import com.ZenmeZo.Model.Classes_class;
import com.ZenmeZo.uni.R;
import com.lorbefen.jo.ServiceHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DeleteReviewClickHandler implements OnClickListener{

	private Activity context;
	private String pub;
	private String delete;
	private String reviewId=null;
	/**
	 * Reply from the latest request, shared between the background task and the UI-thread
	 * callback.
	 */
	String re;

	public DeleteReviewClickHandler(Activity context,String reviewId,String pub,String delete){
		this.context=context;
		this.reviewId=reviewId;
		this.pub=pub;
		this.delete=delete;

	}
	@Override
	public void onClick(View v) {
		new FlagReview().execute();
	}

	private class FlagReview extends AsyncTask<Void, Void, Void>  {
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
		String url = "http://api.studyhost.example/mobapps/sb/flags/deleteUserReview.php?";
		String query;
		public FlagReview() {
			drawable =context.getResources().getDrawable(R.drawable.deleterow);
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();


			try {

				// Each value is encoded so reserved characters cannot split the query, e.g. id 42,
				// pub 1, delete 1 give id=42&pub=1&delete=1.
				query = "id=" + URLEncoder.encode(reviewId, "UTF-8") + 
						"&pub=" + URLEncoder.encode(pub, "UTF-8") + 
						"&delete=" + URLEncoder.encode(delete, "UTF-8");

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
					// The base address already ends in '?', so concatenation yields the complete
					// request.
					jsonStr = sh.makeServiceCall(url+query, 2);
				} catch (Exception e) {
					e.printStackTrace();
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
			// Any reply other than "no", ignoring case, rebuilds the screen; a "no" reply leaves
			// it unchanged.
			if (!re.equalsIgnoreCase("no")) {
				
				context.recreate();
			}
			
			
		}

	}
}
