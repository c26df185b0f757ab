/*
 * Edits one note in a popup dialog and sends the change to a web service. onClick fills the dialog
 * from the note's title and body and wires the delete, cancel, share and save buttons. Save copies
 * the edited text into the stitle and sbody fields and starts UpdateNote, whose onPreExecute reads
 * those fields to build the request. Delete starts DeleteNote, which sends only the note id. Each
 * task builds its URL on the UI thread, sends it in the background, then recreates the activity so
 * the list reloads.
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
import android.widget.EditText;
import android.widget.Toast;

import com.ZenmeZo.Model.Notes_class;
import com.ZenmeZo.preferences.Preference;
import com.ZenmeZo.uni.R;
import com.lorbefen.jo.ServiceHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class NotesUpdateClickHandler implements OnClickListener {

	private Notes_class value;
	/**
	 * Hosting activity: it shows the dialog, launches the share intent and is recreated once a
	 * request finishes.
	 */
	private Activity context;

	public NotesUpdateClickHandler(Activity context, Notes_class value) {
		this.context = context;
		this.value = value;
	}

	@Override
	public void onClick(View v) {
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.popup_note);

		// These views come from popup_note and are filled only at the end of onClick, after every
		// listener is wired.
		final EditText txtnote = (EditText) dialog.findViewById(R.id.txtnote);
		final EditText title = (EditText) dialog.findViewById(R.id.title);
		Button save = (Button) dialog.findViewById(R.id.save);
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		Button share = (Button) dialog.findViewById(R.id.share);
		Button delete = (Button) dialog.findViewById(R.id.delete);

		delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new DeleteNote().execute();
				// DeleteNote reads only the note id, never the dialog's views, so dismissing
				// straight after execute does not affect the request.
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
				// Shares the text as currently typed, whether saved or not, as the title and body
				// joined by a newline.
				sendIntent.putExtra(Intent.EXTRA_TEXT, title.getText()
						.toString() + "\n" + txtnote.getText().toString());
				sendIntent.setType("text/plain");
				context.startActivity(sendIntent);

			}
		});

		save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// These fields must be set before execute. UpdateNote.onPreExecute runs inside
				// execute and reads stitle and sbody, so setting them afterwards would send the
				// previous values.
				stitle = title.getText().toString();
				sbody = txtnote.getText().toString();
				new UpdateNote().execute();
				dialog.dismiss();

			}
		});
		title.setText(value.getTitle());
		txtnote.setText(value.getBody());

		dialog.setTitle(value.getTitle());
		dialog.show();
	}

	/**
	 * Hand-off fields between the save listener and UpdateNote; each holds a single space until
	 * the first save.
	 */
	String stitle = " ";
	String sbody = " ";

	private class DeleteNote extends AsyncTask<Void, Void, Void> {
		String url = "http://sb-server.example/mobapps/sb/classes/notes/deleteClassNote.php?";
		String query = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Time today = new Time(Time.getCurrentTimezone());
			today.setToNow();
			String pdate = (today.year) + "/" + (today.month + 1) + "/"
					+ today.monthDay;
			String ptime = today.format("%k:%M");
			String td = pdate + "-" + ptime;
			try {
				// The id is URL-encoded so spaces or ampersands cannot split the query. UTF-8 is
				// always supported, so the catch is not reached in practice.
				query = "id=" + URLEncoder.encode(value.getId(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			url = url + query;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			ServiceHandler sh = new ServiceHandler();
			Log.i("URL RESULT", "URL RESULT = " + url);
			// Making a request to url and getting response
			String jsonStr = "";
			try {
				// A failed call is only logged. DeleteNote keeps no error flag, so onPostExecute
				// recreates the activity either way.
				jsonStr = sh.makeServiceCall(url, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i("SJON first Value", "First Value = " + jsonStr);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			context.recreate();
		}

	}

	private class UpdateNote extends AsyncTask<Void, Void, Void> {
		String url = "https://sb-server.example/mobapps/sb/classes/notes/updateClassNote.php?";
		String query = null;
		/**
		 * Set on the background thread when the call throws, and read in onPostExecute, which
		 * AsyncTask runs after doInBackground returns.
		 */
		boolean error;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Time today = new Time(Time.getCurrentTimezone());
			today.setToNow();
			String pdate = (today.year) + "/" + (today.month + 1) + "/"
					+ today.monthDay;
			String ptime = today.format("%k:%M");
			String td = pdate + "-" + ptime;
			try {
				// The title and body come from the fields the save listener filled. The time is
				// the value stored in Preference for this context, not a clock reading.
				query = "id=" + URLEncoder.encode(value.getId(), "UTF-8")
						+ "&title="
						+ URLEncoder.encode(stitle, "UTF-8")
						+ "&body="
						+ URLEncoder.encode(sbody, "UTF-8")
						+ "&time="
						+ URLEncoder.encode(Preference.getTime(context), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			url = url + query;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			ServiceHandler sh = new ServiceHandler();
			Log.i("URL RESULT", "URL RESULT = " + url);
			// Making a request to url and getting response
			String jsonStr = "";
			try {
				jsonStr = sh.makeServiceCall(url, 1);
			} catch (Exception e) {
				e.printStackTrace();
				error = true;
			}
			Log.i("SJON first Value", "First Value = " + jsonStr);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// On failure only a toast appears and the activity keeps its current list; otherwise
			// recreate reloads it with the update.
			if (error) {
				Toast.makeText(context, "Something went wrong please try again", 1000).show();
				return;
			}
			context.recreate();
		}

	}

}
