/*
 * Shows one hangout passed in through the launching intent, with its comment thread from the
 * server, a reply box, an invite dialog and an add-to-calendar button. onCreate reads the
 * Hangouts_class extra into value, fills the header from it, and starts GetComments when a
 * connection exists. Fields set on the UI thread feed the background tasks: value.getId() builds
 * the comment, reply and invite URLs, ClassID builds the student URL, ReplyTxt carries the reply
 * text and toUser the invitee. Inviting depends on order: GetFriends must fill map before a picked
 * name can set toUser, and Invite runs only once toUser is non-null.
 */
package com.ZenmeZo.classes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.support.v4.content.ContextCompat;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZenmeZo.Model.Hangouts_class;
import com.ZenmeZo.Model.Profile_class;
import com.ZenmeZo.Model.country_class;
import com.ZenmeZo.preferences.Preference;
import com.ZenmeZo.uni.ConnectionDetector;
import com.ZenmeZo.uni.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.koushikdutta.ion.Ion;
import com.lorbefen.controller.ImageLoader;
import com.lorbefen.jo.ServiceHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HangoutActivity extends Activity {
	EditText answer;
	/**
	 * time is the activity's header view; GetComments has its own time field for its rows, so
	 * filling rows never touches this one.
	 */
	TextView time, user, location, btnAdd, lbl_className;
	ArrayList<Profile_class> studentsList;
	Hangouts_class value;
	ImageView loading;
	String ClassID, ReplyTxt, pri, toUser;
	/**
	 * Maps each student's "first last" display name to that student's user id. GetFriends rebuilds
	 * it, and the name picker reads it. Two students with the same full name share one key, so the
	 * later one in the response wins.
	 */
	HashMap<String, String> map;
	ImageView addFriend;
	AutoCompleteTextView list;
	public static GoogleAnalytics analytics;

	public static Tracker tracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hits are batched and sent every 1800 seconds, with exception and activity tracking on,
		// before any other setup runs.
		analytics = GoogleAnalytics.getInstance(this);
		analytics.setLocalDispatchPeriod(1800);
		tracker = analytics.newTracker("UA-XXXXXXXX-X");
		tracker.enableExceptionReporting(true);
		tracker.enableAdvertisingIdCollection(true);
		tracker.enableAutoActivityTracking(true);
	
		// hide title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
				
				// setStatusBarColor and the system-bar flags exist only from API 21, so older
				// devices keep the default status bar.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					 Window window = this.getWindow();
					 window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
					 window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);	 
					 window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusbar_light));
					}
		// set content view
		setContentView(R.layout.activity_hangout);
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		addFriend = (ImageView) findViewById(R.id.addFriend);
		Intent intent = this.getIntent();

		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// The extras carry the Hangouts_class under "class", a class id under "id" and a
			// privacy word under "accept". A "public" hangout (any letter case) hides the invite
			// button, and any other value keeps it and shows the private-hangout notice.
			value = (Hangouts_class) bundle.getSerializable("class");
			ClassID = intent.getExtras().getString("id");
			pri = intent.getExtras().getString("accept");
			if (pri.equalsIgnoreCase("public"))
				addFriend.setVisibility(View.GONE);
			else
				Toast.makeText(this,
						"Only invited members will access this private hangout",
						1000).show();

		} else {
			Toast.makeText(getBaseContext(), "bundle null", 1000).show();

		}
		loading = (ImageView) findViewById(R.id.loading);
		// Ion loads the bundled loading drawable through an android.resource URI into the shared
		// loading view. Each task shows this view while it works and hides it in onPostExecute.
		Ion.with(loading).fitXY().load("android.resource://"+getPackageName()+"/"+R.drawable.loading2);
		answer = (EditText) findViewById(R.id.answer);
		lbl_className = (TextView) findViewById(R.id.uni_name);
		time = (TextView) findViewById(R.id.time);
		location = (TextView) findViewById(R.id.location);
		user = (TextView) findViewById(R.id.user);
		// value is read with no null check, so the screen expects the "class" extra to be present.
		lbl_className.setText(value.getTitle());
		time.setText(value.getDate() + "-" + value.getTime());	
		location.setText(value.getLocation());		
		user.setText(value.getFname() + " " + value.getLname());
		btnAdd = (TextView) findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a non-empty reply is copied into ReplyTxt, which Reply reads later in
				// onPreExecute.
				if (answer.getText().toString().length() > 0) {
					ReplyTxt = answer.getText().toString();
					new Reply().execute();
				} else
					Toast.makeText(HangoutActivity.this,
							"Cant send empty replies", 1000).show();
			}
		});
		ConnectionDetector cd = new ConnectionDetector(HangoutActivity.this);
		Boolean isInternetPresent = cd.isConnectingToInternet();
		// Comments load only when ConnectionDetector reports a connection. Otherwise the
		// no-network layout is shown, and tapping it calls recreate() to run onCreate and this
		// check again.
		if (isInternetPresent)

			new GetComments().execute();
		else {
			RelativeLayout NoNetLayout = (RelativeLayout) findViewById(R.id.NoNetLayout);
			NoNetLayout.setVisibility(View.VISIBLE);
			NoNetLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					recreate();
				}
			});
		}
		addFriend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(HangoutActivity.this);
				dialog.setContentView(R.layout.popup_choose_friend);
				list = (AutoCompleteTextView) dialog.findViewById(R.id.list);
				// The friend list loads each time the dialog opens. The AutoCompleteTextView gets
				// its adapter only when GetFriends finishes, so suggestions appear after that.
				new GetFriends().execute();

				list.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// toUser comes from looking up the chosen text in map, not from the
						// position. The position refers to the filtered suggestion list, so the
						// second log line can name a different student once filtering has narrowed
						// the list.
						toUser = map.get(list.getText().toString());
						Log.i("selected name", "position " + toUser);
						Log.i("selected name",
								"selected name "
										+ studentsList.get(position)
												.getUserId());
					}
				});
				Button btnChoose = (Button) dialog.findViewById(R.id.btnChoose);
				btnChoose.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// toUser keeps its value from earlier picks, so a second dialog can invite
						// the last chosen student without a new pick.
						if (toUser != null) {

							new Invite().execute();
							dialog.dismiss();

						} else
							Toast.makeText(HangoutActivity.this,
									"No Student has been Selected", 1000)
									.show();
					}
				});

				dialog.show();

			}
		});
		Button cal = (Button) findViewById(R.id.cal);
		cal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The hangout needs a '/'-separated date and a ':'-separated time, or the split
				// below would have no parts to read.
				if (!value.getDate().contains("/") || !value.getTime().contains(":")) {
					Toast.makeText(HangoutActivity.this, "This hangout has no date and time", 1000).show();
					return;
				}
				String[] mStartDate = value.getDate().split("/");
				String[] mStartTime = value.getTime().split(":");
				Calendar beginTime = Calendar.getInstance();
				// The date is read as day/month/year: the third part is the year, the second the
				// month and the first the day. The month has one subtracted because Calendar
				// months start at zero, so a month part of 12 becomes 11. The time parts give hour
				// and minute, and seconds are set to 0.
				beginTime.set(Integer.valueOf(mStartDate[2]),
						Integer.valueOf(mStartDate[1]) - 1,
						Integer.valueOf(mStartDate[0]),
						Integer.valueOf(mStartTime[0]),
						Integer.valueOf(mStartTime[1]),
						0);
				long startMillis = beginTime.getTimeInMillis();
				Calendar endTime = Calendar.getInstance();

				endTime.getTimeInMillis();
				// The intent hands the event to a calendar app's insert screen, so the user
				// confirms it there. Only a begin time is supplied, together with title,
				// description with creator name, location and a not-all-day flag.
				Intent calIntent = new Intent(Intent.ACTION_INSERT);
				calIntent.setType("vnd.android.cursor.item/event");
				calIntent.putExtra(Events.TITLE, value.getTitle());
				calIntent.putExtra(Events.DESCRIPTION,
						value.getDesc() + "\ncreated by :" + value.getFname()
								+ " " + value.getLname());
				calIntent.putExtra(Events.EVENT_LOCATION, value.getLocation());
				calIntent.putExtra(Events.ALL_DAY, false);
				calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME,
						startMillis);

				startActivity(calIntent);
			}
		});

	}
/**
 * Fetches the hangout's comments as a JSON object with a "Table" array and adds one row view per
 * comment into ClassesLinearLayout.
 */
private class GetComments extends AsyncTask<Void, Void, Void> {
		Profile_class rl = null;
		String url = "http://server.example/mobapps/sb/classes/hangout/getcomments.php?id=";
		int intcount = 0;
		ArrayList<Profile_class> classList;
		int i;
		TextView txtName, txtMajor, time;
		Typeface font;
		RatingBar ratingbar;
		ArrayAdapter<String> CountryAdapter;
		ProgressBar PB;
		ImageView img;
		ImageLoader loader;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading.setVisibility(View.VISIBLE);
			loader = new ImageLoader(HangoutActivity.this);
			// The id is appended when the task starts, so each new task instance builds its URL
			// from the current value.
			url = url + value.getId();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				classList = new ArrayList<Profile_class>();
				ServiceHandler sh = new ServiceHandler();
				Log.i("URL RESULT", "URL RESULT = " + url);
				// Making a request to url and getting response
				String jsonStr = "";
				try {
					// If the call throws, jsonStr stays "", and parsing it throws a JSONException
					// that is caught below. classList then stays empty and the no-items layout is
					// shown.
					jsonStr = sh.makeServiceCall(url, 1);

				} catch (Exception e) {

					e.printStackTrace();
				}

				Log.i("SJON first Value", "First Value = " + jsonStr);
				if (jsonStr != null) {
					JSONObject jsonObjEmp = new JSONObject(jsonStr);
					JSONArray jsonArrEmp = jsonObjEmp.getJSONArray("Table");
					intcount = jsonArrEmp.length();

					for (int i = 0; i < jsonArrEmp.length(); i++) {
						rl = new Profile_class();
						JSONObject c = jsonArrEmp.getJSONObject(i);
						rl.setUserId(c.getString("id"));
						rl.setFName(c.getString("fname"));
						rl.setLName(c.getString("lname"));
						rl.setImg(c.getString("img"));
						// The comment text is kept in the rank slot of Profile_class and read back
						// with getRank when the rows are built.
						rl.setRank(c.getString("comment"));
						rl.setTime(c.getString("time"));

						classList.add(rl);

					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			loading.setVisibility(View.GONE);
			LinearLayout L = (LinearLayout) findViewById(R.id.ClassesLinearLayout);
			// Old rows are cleared first so a rerun does not append duplicates. Each comment row
			// shows the full name, the comment text and its time.
			L.removeAllViews();

			if (classList.size() > 0) {
				for (i = 0; i < classList.size(); i++) {
					View v = getLayoutInflater().inflate(
							R.layout.row_forum_answer, null);
					txtName = (TextView) v.findViewById(R.id.name);
					txtMajor = (TextView) v.findViewById(R.id.title);
					time = (TextView) v.findViewById(R.id.time);

					txtName.setText(classList.get(i).getFName() + " "
							+ classList.get(i).getLName());
					txtMajor.setText(classList.get(i).getRank());
					time.setText(classList.get(i).getTime());

					L.addView(v);
				}

			} else {
				RelativeLayout NoItemsLayout = (RelativeLayout) findViewById(R.id.NoItemsLayout);
				NoItemsLayout.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Loads the students of ClassID and turns them into name suggestions for the invite dialog,
	 * keeping studentsList and map on the activity for the item-click handler.
	 */
	private class GetFriends extends AsyncTask<Void, Void, Void> {
		Profile_class rl = null;
		String url = "http://server.example/mobapps/sb/getAllClassStudent.php?id=";
		int intcount = 0;
		int i;
		TextView title, count;
		Typeface font;
		RatingBar ratingbar;

		ArrayAdapter<String> FriendAdapter;
		ProgressBar PB;
		ImageView img;
		ImageLoader loader;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading.setVisibility(View.VISIBLE);
			loader = new ImageLoader(HangoutActivity.this);
			url = url + ClassID;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				studentsList = new ArrayList<Profile_class>();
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
				if (jsonStr != null) {
					JSONObject jsonObjEmp = new JSONObject(jsonStr);
					JSONArray jsonArrEmp = jsonObjEmp.getJSONArray("Table");
					intcount = jsonArrEmp.length();

					for (int i = 0; i < jsonArrEmp.length(); i++) {
						rl = new Profile_class();
						JSONObject c = jsonArrEmp.getJSONObject(i);
						// This endpoint uses the keys userId, FName and LName, not the
						// id/fname/lname keys of the comments response.
						rl.setUserId(c.getString("userId"));
						rl.setFName(c.getString("FName"));
						rl.setLName(c.getString("LName"));
						rl.setClassof(c.getString("classof"));
						rl.setImg(c.getString("img"));
						studentsList.add(rl);

					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			loading.setVisibility(View.GONE);
			if (studentsList.size() > 0) {
				List<String> listFriend = new ArrayList<String>();
				// map is rebuilt from scratch on each load, and its keys are the exact strings
				// shown in the suggestion list, so a picked suggestion always finds its id.
				map = new HashMap<String, String>();
				Log.i("itemslist", String.valueOf(studentsList.size()));
				for (int i = 0; i < studentsList.size(); i++) {
					listFriend.add(studentsList.get(i).getFName() + " "
							+ studentsList.get(i).getLName());
					map.put(studentsList.get(i).getFName() + " "
							+ studentsList.get(i).getLName(), studentsList
							.get(i).getUserId());
				}
				// getView loads the "a.ttf" asset for every row it builds, while dropdown rows
				// keep the default font from the superclass.
				FriendAdapter = new ArrayAdapter<String>(
						HangoutActivity.this,
						android.R.layout.simple_spinner_item, listFriend) {
					@Override
					public View getView(int position, View convertView,
							ViewGroup parent) {
						View v = super.getView(position, convertView, parent);

						Typeface externalFont = Typeface.createFromAsset(
								getAssets(), "a.ttf");
						((TextView) v).setTypeface(externalFont);
						return v;
					}

					@Override
					public View getDropDownView(int position, View convertView,
							ViewGroup parent) {
						View v = super.getDropDownView(position, convertView,
								parent);

						return v;
					}
				};
				FriendAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				list.setAdapter(FriendAdapter);
			} else {
				// With no students, the notice shows on the activity's own layout, not inside the
				// dialog.
				RelativeLayout NoItemsLayout = (RelativeLayout) findViewById(R.id.NoItemsLayout);
				NoItemsLayout.setVisibility(View.VISIBLE);
			}

		}

	}

	/**
	 * Sends the chosen toUser and the hangout id to the invite endpoint. The response is logged
	 * and kept in result, but nothing is shown to the user.
	 */
	private class Invite extends AsyncTask<Void, Void, Void> {
		country_class rl = null;
		String url = "http://server.example/mobapps/sb/classes/hangout/invite.php?";
		String query = null;

		String result;
		ArrayAdapter<String> DatesAdapter;
		ProgressBar PB;
		Typeface font;
		String date, time;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			Time today = new Time(Time.getCurrentTimezone());
			today.setToNow();

			String date = String.valueOf(today.year)
					+ "/" + (today.month + 1) + "/" + today.monthDay;

			String time = today.format("%k:%M");
			date = date + "-" + time;

			try {
				// Both values are URL-encoded as UTF-8 so spaces or '&' in an id cannot break the
				// query string.
				query = "userID="+URLEncoder.encode(toUser, "UTF-8")+"&chID="+URLEncoder.encode(value.getId(), "UTF-8");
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
			result = jsonStr;

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
		}
	}

	/**
	 * Posts ReplyTxt as a comment from the stored user, then reloads the screen to show it.
	 */
	private class Reply extends AsyncTask<Void, Void, Void> {
		country_class rl = null;
		String url = "http://server.example/mobapps/sb/classes/hangout/addcomment.php?";
		String query = null;
		boolean error;

		String result;
		ArrayAdapter<String> DatesAdapter;
		ProgressBar PB;
		Typeface font;
		String date, time;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			Time today = new Time(Time.getCurrentTimezone());
			today.setToNow();

			String date = String.valueOf(today.year)
					+ "/" + (today.month + 1) + "/" + today.monthDay;

			String time = today.format("%k:%M");
			date = date + "-" + time;

			try {
				// The user id and the time sent come from Preference, and the comment is the
				// ReplyTxt captured when the button was pressed.
				query = "userID="+URLEncoder.encode(Preference.getID(HangoutActivity.this), "UTF-8")
						+"&chid="+URLEncoder.encode(value.getId(), "UTF-8")+
						"&comment="+URLEncoder.encode(ReplyTxt, "UTF-8")+"&time="+URLEncoder.encode(Preference.getTime(HangoutActivity.this), "UTF-8");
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
				// Only an exception from the call sets error. A response that arrives but reports
				// failure still counts as success.
				error = true;
			}

			Log.i("SJON first Value", "First Value = " + jsonStr);
			result = jsonStr;
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (error) {
				Toast.makeText(HangoutActivity.this, "Something went wrong please try again", 1000).show();
				return;
			}
			answer.setText("");
			// recreate() rebuilds the activity, which runs GetComments again so the new comment
			// appears.
			recreate();
		}
	}

}
