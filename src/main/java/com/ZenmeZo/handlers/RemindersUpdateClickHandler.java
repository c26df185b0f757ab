/*
 * Edits one reminder in a popup dialog, including its date and time, and sends the change to a web
 * service. onClick fills the dialog from the reminder and stores the date and time views in
 * fields. Tapping the time opens a 24-hour TimePickerDialog, tapping the date opens
 * StartDatePicker, and each writes its pick back into those views. Save copies the title and body
 * into stitle and sbody and starts UpdateNote, which reads those fields and the current date and
 * time texts in onPreExecute. The pickers and UpdateNote rely on onClick having run first, since
 * only onClick sets the views.
 */
package com.ZenmeZo.handlers;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ZenmeZo.Model.Notes_class;
import com.ZenmeZo.uni.R;
import com.lorbefen.jo.ServiceHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;

public class RemindersUpdateClickHandler implements OnClickListener {

	private Notes_class value;
	private Activity context;

	public RemindersUpdateClickHandler(Activity context, Notes_class value) {
		this.context = context;
		this.value = value;
	}

	/**
	 * Set in onClick, written by the pickers and read by UpdateNote, so the views outlive the
	 * method that looks them up.
	 */
	TextView date, time;
	/**
	 * Captured when the handler is built. The start fields open the date picker on that day, then
	 * keep the last pick rather than the reminder's stored date.
	 */
	Calendar c = Calendar.getInstance();
	int startYear = c.get(Calendar.YEAR);
	int startMonth = c.get(Calendar.MONTH);
	int startDay = c.get(Calendar.DAY_OF_MONTH);

	public void showStartDateDialog(View v) {

		StartDatePicker newFragment = new StartDatePicker();
		// Must be set before show, since onCreateDialog reads the start fields through handler.
		newFragment.handler = this;
		newFragment.show(context.getFragmentManager(), "start_date_picker");
	}

	@Override
	public void onClick(View v) {
		Log.i("reminder", "update");

		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.popup_reminder);

		final EditText txtnote = (EditText) dialog.findViewById(R.id.txtnote);
		final EditText title = (EditText) dialog.findViewById(R.id.title);
		time = (TextView) dialog.findViewById(R.id.time);
		date = (TextView) dialog.findViewById(R.id.date);
		TextView ps = (TextView) dialog.findViewById(R.id.ps);
		ps.setVisibility(View.VISIBLE);
		Button save = (Button) dialog.findViewById(R.id.save);
		save.setText("Update");
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		Button share = (Button) dialog.findViewById(R.id.share);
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
				sendIntent.putExtra(Intent.EXTRA_TEXT, title.getText()
						.toString() + "\n" + txtnote.getText().toString());
				sendIntent.setType("text/plain");
				context.startActivity(sendIntent);

			}
		});

		save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Assigned before execute because UpdateNote.onPreExecute, which runs inside
				// execute, reads stitle and sbody.
				stitle = title.getText().toString();
				sbody = txtnote.getText().toString();
				new UpdateNote().execute();
				dialog.dismiss();

			}
		});
		time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Calendar mcurrentTime = Calendar.getInstance();
				// The time picker opens at the current clock time, not at the reminder's stored
				// time.
				int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
				int minute = mcurrentTime.get(Calendar.MINUTE);
				TimePickerDialog mTimePicker;
				// The final true argument selects 24-hour mode, which matches the format written
				// back.
				mTimePicker = new TimePickerDialog(context,
						new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker timePicker,
									int selectedHour, int selectedMinute) {
								// Zero-padded 24-hour text: hour 9 and minute 5 give 09:05, the
								// hour:minute form that RemindersClickHandler splits on the colon.
								String output = String.format("%02d:%02d",
										selectedHour, selectedMinute);
								time.setText(output);

							}
						}, hour, minute, true);
				mTimePicker.setTitle("Select Time");
				mTimePicker.show();

			}
		});
		date.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showStartDateDialog(v);

			}
		});
		title.setText(value.getTitle());
		txtnote.setText(value.getBody());
		dialog.setTitle(value.getTitle());
		// The date is shown as stored, and until a new date is picked this text is what UpdateNote
		// sends.
		date.setText(value.getImg());
		time.setText(value.getTime());
		dialog.show();
	}

	/**
	 * The class is static so the system can re-create the fragment through its no-argument
	 * constructor. Its handler field links it to the handler whose fields it reads and writes.
	 */
	public static class StartDatePicker extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {
		// when the system re-creates the picker after a rotation, its popup is gone: it opens on today and fills nothing
		RemindersUpdateClickHandler handler = new RemindersUpdateClickHandler(null, null);

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Opens on the handler's start fields, which hold either the last pick or the day the
			// handler was built.
			DatePickerDialog dialog = new DatePickerDialog(getActivity(), this,
					handler.startYear, handler.startMonth, handler.startDay);

			return dialog;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			handler.startYear = year;
			// startMonth stays zero-based for the picker; shown one-based
			handler.startMonth = monthOfYear;
			handler.startDay = dayOfMonth;
			// Writes the date with a one-based month: day 5, month index 2 and year Y give 5/3/Y.
			// This is the day/month/year order that RemindersClickHandler parses.
			if (handler.date != null)
				handler.date.setText("" + handler.startDay + "/" + (handler.startMonth + 1) + "/" + handler.startYear);
		}
	}

	String stitle = " ";
	String sbody = " ";
	String pdate;
	String ptime;
	String td;

	private class UpdateNote extends AsyncTask<Void, Void, Void> {
		String url = "https://sb-server.example/mobapps/sb/classes/reminders/updateClassReminder.php?";
		String query = null;
		/**
		 * Set on the background thread when the call throws; onPostExecute checks it after
		 * doInBackground returns.
		 */
		boolean error;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				// The time and date are read from the views at execute time, so picks made before
				// Update is pressed are sent. Each value is URL-encoded.
				query = "title=" + URLEncoder.encode(stitle, "UTF-8") + "&body="
						+ URLEncoder.encode(sbody, "UTF-8") + "&id="
						+ URLEncoder.encode(value.getId(), "UTF-8")
						+ "&time="
						+ URLEncoder.encode(time.getText().toString(), "UTF-8")
						+ "&date="
						+ URLEncoder.encode(date.getText().toString(), "UTF-8");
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
			// On failure only a toast shows and the activity is not recreated; on success recreate
			// reloads the updated reminder.
			if (error) {
				Toast.makeText(context, "Something went wrong please try again", 1000).show();
				return;
			}
			context.recreate();
		}

	}

}
