/*
 * Fires a single server request after a user action, sending the stored user id with the country,
 * type and gender given to the constructor. The URL is assembled on the UI thread in onPreExecute,
 * the call runs in doInBackground, and the response is discarded.
 */
package com.ZenmeZo.Model;

import android.content.Context;
import android.os.AsyncTask;

import com.ZenmeZo.preferences.Preference;
import com.lorbefen.jo.ServiceHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PrizeTask {
	
	public static class SendPrizeTask extends AsyncTask<String, Void, String>{
		
		String url;
		String query;
		String result;
		Context mContext;
		String typeID;
		String gender;
		String countryID;
		/**
		 * Values are captured at construction because onPreExecute encodes them later; each must
		 * be non-null, since URLEncoder.encode rejects null.
		 */
		public SendPrizeTask(Context context, String countryID, String typeID, String gender) {mContext = context; this.countryID = countryID;  this.typeID = typeID; this.gender = gender;}

	    @Override
	    protected void onPreExecute() {
	      super.onPreExecute();
	      url = "http://server.example/mobapps/sb/prizes/sendprize/countPrize.php?";
	      try {
	        // Each value is UTF-8 encoded so spaces and '&' cannot split the query string.
	        query = "userID=" + URLEncoder.encode(Preference.getID(mContext), "UTF-8")+
	        		"&typeID=" + URLEncoder.encode(typeID, "UTF-8")+
	        		"&gender=" + URLEncoder.encode(gender, "UTF-8")+
	        		"&countryID=" + URLEncoder.encode(countryID, "UTF-8");
	      } catch (UnsupportedEncodingException e) {
	        e.printStackTrace();
	      }
	      url += query;
	     
	    }

		@Override
		protected String doInBackground(String... params) {
			try {
				// Any exception is only printed, leaving result null; the arguments passed to
				// execute are never read.
				result = new ServiceHandler().makeServiceCall(url, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		
		@Override
	    protected void onPostExecute(String result) {
			
	    }
		
	}
}
