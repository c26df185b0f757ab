/*
 * Opens a hangout when its view is clicked and checks membership first when the hangout is
 * private. If getPri() equals "1", a background request sends the stored user id and the hangout
 * id. A reply of "no" shows a toast; any other reply opens HangoutActivity with that reply as the
 * "accept" extra. Other hangouts open directly with "accept" set to "public". Both paths also pass
 * the hangout under "class" and the class id under "id".
 */
package com.ZenmeZo.handlers;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.ZenmeZo.Model.Hangouts_class;
import com.ZenmeZo.classes.HangoutActivity;
import com.ZenmeZo.preferences.Preference;
import com.lorbefen.jo.ServiceHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HangoutClickHandler implements OnClickListener {
	private Hangouts_class value;
	private Activity context;
	private String classID;
	/**
	 * Reply of the membership check, written in the background and read in onPostExecute; it
	 * starts empty, so it is not null even if the first request throws.
	 */
	String jsonStr="";
	
	
	public HangoutClickHandler(Activity context, Hangouts_class value, String cID) {
		this.context = context;
		this.value = value;
		this.classID=cID;
		
	}
	
	@Override
	public void onClick(View v) {
		// Only the value "1" sends the click through the membership check; every other value opens
		// the hangout at once.
		if (value.getPri().equalsIgnoreCase("1")) {
			new CheckMember().execute();
		}else{
			Bundle b = new Bundle();
			b.putSerializable("class", value);
			Intent router = new Intent();
			router.setClass(context, HangoutActivity.class);
			router.putExtras(b);
			router.putExtra("id",classID);
			router.putExtra("accept","public");    
			context.startActivity(router);
		}
	}

	
	private class CheckMember extends AsyncTask<Void, Void, Void>  {

		String url="http://api.studyhost.example/mobapps/sb/classes/hangout/checkmember.php?";
		String query=null;
		public CheckMember() {
			
		}


		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Time today = new Time(Time.getCurrentTimezone());
			today.setToNow();
			String pdate=today.year+"/"+(today.month + 1)+"/"+today.monthDay;
			String ptime=today.format("%k:%M");
			String td=pdate+"-"+ptime;
			
			try {

				// User id and hangout id are encoded, e.g. user 3 and hangout 9 give
				// userid=3&chid=9.
				query = "userid=" + URLEncoder.encode(Preference.getID(context), "UTF-8") + 
						"&chid=" + URLEncoder.encode(value.getId(), "UTF-8");

			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			// Query appended once, so url holds the full request address for doInBackground.
			url=url+query;
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			ServiceHandler sh = new ServiceHandler();
			Log.i("URL RESULT", "URL RESULT = " +url);
			try {                
				jsonStr = sh.makeServiceCall(url, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}

			Log.i("SJON first Value", "First Value = " + jsonStr);
			
			return null;
		}

		@Override
		protected void onPostExecute(Void resulto) {
			// An empty reply is not "no", so it also opens HangoutActivity, with an empty "accept"
			// value.
			if(jsonStr.equalsIgnoreCase("no")){
			Toast.makeText(context, "You are not invited to this private Hangout!",1000).show();
			}else{
			Bundle b = new Bundle();
			b.putSerializable("class", value);
			Intent router = new Intent();
			router.setClass(context, HangoutActivity.class);
			router.putExtras(b);
			router.putExtra("id",classID);
			router.putExtra("accept",jsonStr);    
			context.startActivity(router);
			}
			
		}

	}
}
