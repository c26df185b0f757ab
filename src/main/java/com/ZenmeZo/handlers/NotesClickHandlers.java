/*
 * Shows a note in a popup with cancel, share and report buttons when a view is clicked. The dialog
 * body and title come from the Notes_class passed in. Share sends the title and the shown body as
 * plain text to any app that handles ACTION_SEND. Report runs a background task that sends the
 * note id to a remote service, then shows a toast and recreates the activity, or shows a retry
 * message if the request threw.
 */
package com.ZenmeZo.handlers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ZenmeZo.Model.Notes_class;
import com.ZenmeZo.uni.R;
import com.lorbefen.jo.ServiceHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class NotesClickHandlers implements OnClickListener {
	private Activity context;
	private Notes_class value;
	String stitle,sbody;

	public NotesClickHandlers(Activity context, Notes_class value2) {
		this.stitle=" ";
		this.sbody=" ";
		this.context = context;
		this.value = value2;
	}
	
	@Override
	public void onClick(View v) {
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.popup_note_read);
		// Declared final so the share listener can read its text when share is pressed.
		final TextView txtnote=(TextView) dialog.findViewById(R.id.txtnote);
		Button cancel  =(Button) dialog.findViewById(R.id.cancel);
		Button share  =(Button) dialog.findViewById(R.id.share);
		Button report  =(Button) dialog.findViewById(R.id.report);
		report.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The task is started before the dialog closes; its callbacks use the activity,
				// not the dialog, so dismissing does not stop them.
				new ReportNote().execute();
				dialog.dismiss();
			} 
		});
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
		share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				// Title and body are joined with a newline, and the body is read back from the
				// text view, which holds value.getBody().
				sendIntent.putExtra(Intent.EXTRA_TEXT, value.getTitle()+"\n"+txtnote.getText().toString());
				sendIntent.setType("text/plain");
				context.startActivity(sendIntent);
				
			}
		});

		txtnote.setText(value.getBody());
		dialog.setTitle(value.getTitle());
		dialog.show();
		
	}
	
	private class ReportNote extends AsyncTask<Void, Void, Void>  {

		String url="http://api.studyhost.example/mobapps/sb/classes/notes/reportClassNote.php?";
		String query=null;
		boolean error;
		public ReportNote() {
			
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

				// Only the note id is sent, URL-encoded; e.g. id 15 gives id=15.
				query = "id=" + URLEncoder.encode(value.getId(), "UTF-8");

			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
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
				// Set only when makeServiceCall throws; the reply text is not checked, so any
				// reply counts as success.
				error = true;
			}

			Log.i("SJON first Value", "First Value = " + jsonStr);
			
			return null;
		}

		@Override
		protected void onPostExecute(Void resulto) {
			if (error) {
				Toast.makeText(context, "Something went wrong please try again", 1000).show();
				return;
			}
			
			Toast.makeText(context, "You have succefully reported this Note!",1000).show();
			// After a report that did not throw, the activity is recreated.
			context.recreate();
			
			
		}

	}
	
}
