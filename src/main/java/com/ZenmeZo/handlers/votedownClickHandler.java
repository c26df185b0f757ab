/*
 * Sends a down-vote for one timeline item when clicked, then puts the caller's precomputed vote
 * text into the given TextView. It follows the same steps as the up-vote handler but calls the
 * down-vote endpoint. The query holds the item id and the user id from Preference, and the
 * response is only logged.
 */
package com.ZenmeZo.handlers;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ZenmeZo.preferences.Preference;
import com.lorbefen.jo.ServiceHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class votedownClickHandler implements View.OnClickListener{
	private Activity context;
	private String id;
	private String newVoteString;
	TextView voteDownTxt;
	public votedownClickHandler(Activity context,String id,TextView voteDownTxt,String newVoteString){
		this.context=context;
		this.id=id;
		this.voteDownTxt =voteDownTxt;
		this.newVoteString=newVoteString;
	}
	@Override
	public void onClick(View v) {
		new Vote().execute();
	}
	private class Vote extends AsyncTask<Void, Void, Void> {
		String url = "http://server.example/mobapps/sb/timeline/votedown.php?";
		String query = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			try {
				// Each value is URL-encoded; UTF-8 is always available, so the catch is not
				// reached in practice.
				query="id="+URLEncoder.encode(id, "UTF-8")+
						"&userID="+URLEncoder.encode(Preference.getID(context), "UTF-8");
						
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			url=url+query;
		}
		String jsonStr = "";
		@Override
		protected Void doInBackground(Void... params) {
			ServiceHandler sh = new ServiceHandler();
			Log.i("URL RESULT", "URL RESULT = " + url);
			// Making a request to url and getting response
			try {
				// An exception here is only logged, and jsonStr stays an empty string.
				jsonStr = sh.makeServiceCall(url,1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i("SJON first Value","First Value = " + jsonStr);
			
			return null;	

		}
		@Override
		protected void onPostExecute(Void resulto) {
					// The label changes after the request ends, even when it failed.
					voteDownTxt.setText(newVoteString);
		}
	}
}
