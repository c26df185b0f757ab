/*
 * Shows a book's details in a popup when a view is clicked. The dialog uses the popup_book_read
 * layout with no title bar and a transparent window background, and its title, price, edition and
 * description views are filled from the Book_class passed in. A background task is also defined
 * that sends an update with the stored id, the title and body fields and the stored time, then
 * recreates the activity.
 */
package com.ZenmeZo.handlers;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ZenmeZo.Model.Book_class;
import com.ZenmeZo.preferences.Preference;
import com.ZenmeZo.uni.R;
import com.lorbefen.jo.ServiceHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BookClickHandler implements OnClickListener {
	private Activity context;
	private Book_class value;
	/**
	 * The constructor sets stitle and sbody to a single space; the update task encodes both into
	 * its query.
	 */
	String stitle,sbody,pdate,td,ptime;

	public BookClickHandler(Activity context, Book_class value2) {
		this.stitle=" ";
		this.sbody=" ";
		this.context = context;
		this.value = value2;
	}
	
	@Override
	public void onClick(View v) {
		final Dialog dialog = new Dialog(context);
        // Window features must be requested before setContentView, so this call has to come first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent background lets the layout draw its own background instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.popup_book_read);
		TextView title=(TextView) dialog.findViewById(R.id.title);
		TextView edition=(TextView) dialog.findViewById(R.id.edition);
		TextView desc=(TextView) dialog.findViewById(R.id.desc);
		TextView price=(TextView) dialog.findViewById(R.id.price);
		
		Button cancel=(Button) dialog.findViewById(R.id.cancel);
		
		// Cancel only closes the dialog; nothing is sent or changed.
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});

		title.setText(value.getTitle());
		price.setText(value.getPrice());
		edition.setText(value.getEdition());
		desc.setText(value.getDesc());
		dialog.setTitle(value.getTitle());
		dialog.show();
		
	}
	
	private class UpdateNote extends AsyncTask<Void, Void, Void>  {

		String url="http://api.studyhost.example/mobapps/sb/classes/reminders/updateClassReminder.php?";
		String query=null;
		public UpdateNote() {

		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Time today = new Time(Time.getCurrentTimezone());
			today.setToNow();
			// Time.month counts from 0, so one is added: a month value of 0 is written as 1.
			String date=today.year+"/"+(today.month + 1)+"/"+today.monthDay;
			// %k gives the hour as 0 to 23, padded with a space, and %M gives the two-digit
			// minute.
			String time=today.format("%k:%M");
			String stamp=date+"-"+time;
			
			try {

				query = "id=" + URLEncoder.encode(value.getId(), "UTF-8") + 
						"&title=" + URLEncoder.encode(stitle, "UTF-8") + 
						"&body=" + URLEncoder.encode(sbody, "UTF-8") + 

						"&time=" + URLEncoder.encode(Preference.getTime(context), "UTF-8");

			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			// The encoded query is appended once here, so url holds the full request address when
			// doInBackground runs.
			url=url+query;
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			ServiceHandler sh = new ServiceHandler();
			Log.i("URL RESULT", "URL RESULT = " +url);
			String jsonStr = "";            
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
			// Exceptions from the request are caught, so the activity is recreated whether or not
			// the call succeeded.
			context.recreate();

		}

	}
}
