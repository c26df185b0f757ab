/*
 * Shows one reminder read-only in an untitled dialog with a transparent background, plus cancel,
 * report, share and add-to-calendar buttons. The calendar button turns the reminder's date, kept
 * in getImg as day/month/year, and its time, kept as hour:minute, into epoch milliseconds. It then
 * opens the calendar app's insert screen. UpdateNote, when executed, sends the note id with
 * stitle, sbody and the stored preference time, then recreates the activity.
 */
package com.ZenmeZo.handlers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ZenmeZo.Model.Notes_class;
import com.ZenmeZo.preferences.Preference;
import com.ZenmeZo.uni.R;
import com.lorbefen.jo.ServiceHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;

public class RemindersClickHandler implements OnClickListener {

	private Notes_class value;
	private Activity context;

	public RemindersClickHandler(Activity context, Notes_class value) {
		this.context = context;
		this.value = value;
	}

	@Override
	public void onClick(View v) {
		Log.i("reminder",
				"read userID = " + value.getUserID() + " id = "
						+ Preference.getID(context));

		final Dialog dialog = new Dialog(context);
		// Window features must be requested before setContentView, or Android throws; the layout's
		// own title view takes the place of the system title.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background leaves only the layout's own background visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.popup_reminder_read);

		final TextView txtnote = (TextView) dialog.findViewById(R.id.txtnote);
		final TextView title = (TextView) dialog.findViewById(R.id.title);
		final TextView time = (TextView) dialog.findViewById(R.id.time);
		Button report = (Button) dialog.findViewById(R.id.report);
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
				// Unlike the edit dialogs, this takes the title from the stored reminder and the
				// body from the view, joined by a newline.
				sendIntent.putExtra(Intent.EXTRA_TEXT, value.getTitle() + "\n"
						+ txtnote.getText().toString());
				sendIntent.setType("text/plain");
				context.startActivity(sendIntent);

			}
		});
		report.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		txtnote.setText(value.getBody());
		dialog.setTitle(value.getTitle());
		title.setText(value.getTitle());
		// Shows the date from getImg, a space, then the time, in day/month/year and hour:minute
		// order.
		time.setText(value.getImg() + " " + value.getTime());

		Button cal = (Button) dialog.findViewById(R.id.cal);
		cal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The check only needs one slash and one colon. The parsing below still expects
				// three numeric date parts and two numeric time parts, and throws otherwise.
				if (!value.getImg().contains("/") || !value.getTime().contains(":")) {
					Toast.makeText(context, "This reminder has no date and time", 1000).show();
					return;
				}
				// the reminder date is kept as day/month/year in getImg()
				String[] mStartDate = value.getImg().split("/");
				String[] mStartTime = value.getTime().split(":");
				Calendar beginTime = Calendar.getInstance();
				// Calendar months are zero-based, so the middle date part is lowered by one. For
				// example, parts 5, 3 and a year with the time 14:30 give day 5, month index 2
				// (March), hour 14, minute 30 and second 0.
				beginTime.set(Integer.valueOf(mStartDate[2]),
						Integer.valueOf(mStartDate[1]) - 1,
						Integer.valueOf(mStartDate[0]),
						Integer.valueOf(mStartTime[0]),
						Integer.valueOf(mStartTime[1]),
						0);
				// Read in the device's default time zone, which Calendar.getInstance uses.
				long startMillis = beginTime.getTimeInMillis();
				Calendar endTime = Calendar.getInstance();
				long endMillis = endTime.getTimeInMillis();
				Intent calIntent = new Intent(Intent.ACTION_INSERT);
				// This item MIME type with ACTION_INSERT opens the calendar's new-event editor,
				// where the user confirms the event.
				calIntent.setType("vnd.android.cursor.item/event");
				calIntent.putExtra(Events.TITLE, title.getText().toString());
				calIntent.putExtra(Events.DESCRIPTION, txtnote.getText()
						.toString());
				// The event is not all-day, so it keeps the hour and minute set above.
				calIntent.putExtra(Events.ALL_DAY, false);
				calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME,
						startMillis);
				context.startActivity(calIntent);

			}
		});

		dialog.show();
	}

	/**
	 * stitle and sbody are fields of the outer handler, so the query carries whatever they hold
	 * when execute is called.
	 */
	@SuppressWarnings({ "unused", "deprecation" })
	private class UpdateNote extends AsyncTask<Void, Void, Void> {
		String url = "http://sb-server.example/mobapps/sb/classes/reminders/updateClassReminder.php?";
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
				// Each value is URL-encoded so that separators in the text cannot break the query.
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
			}
			Log.i("SJON first Value", "First Value = " + jsonStr);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Recreating the activity reloads its data on the UI thread.
			context.recreate();
		}

	}

	/**
	 * Each starts as a single space and is read by UpdateNote when it builds its query.
	 */
	String stitle = " ";
	String sbody = " ";
	String pdate;
	String ptime;
	String td;

}
