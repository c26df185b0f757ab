/*
 * Lists the current user's conversations and lets them start a new one with a student of the same
 * university. On creation it configures the static analytics tracker, tints the status bar on
 * Lollipop and later, and starts GetMessages, which fetches the conversation list and builds one
 * clickable row per entry. The add button opens a dialog whose autocomplete is filled by
 * GetFriends. Picking a name stores that student's id in toUser, and the choose button then runs
 * createConv, which gets a conversation id from the server and opens MessageActivity with it. The
 * tasks and click handlers share studentsList, list and toUser through the activity's fields.
 */
package com.ZenmeZo.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ZenmeZo.Model.Profile_class;
import com.ZenmeZo.Model.country_class;
import com.ZenmeZo.handlers.MessagesListClickHandler;
import com.ZenmeZo.preferences.Preference;
import com.ZenmeZo.student.MessageActivity;
import com.ZenmeZo.uni.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.lorbefen.controller.ImageLoader;
import com.lorbefen.jo.ServiceHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserMessagesActivity extends Activity {

	public static GoogleAnalytics analytics;
	public static Tracker tracker;

	ImageView loading;
	/**
	 * Filled by GetFriends in the background and read by the autocomplete click handler to map a
	 * chosen name back to a user id; each fetch replaces it with a new list.
	 */
	ArrayList<Profile_class> studentsList;
	/**
	 * Points to the autocomplete in the most recently opened dialog; GetFriends attaches its
	 * adapter to whatever this holds when it finishes.
	 */
	AutoCompleteTextView list;
	/**
	 * Recipient id chosen in the dialog, null until a name is picked; it is not cleared when the
	 * dialog closes, so a later dialog starts with the previous choice.
	 */
	String toUser;
	TextView btnAdd;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Each activity rebuilds its own static analytics pair, overwriting the fields set by any
		// earlier creation.
		analytics = GoogleAnalytics.getInstance(this);
		analytics.setLocalDispatchPeriod(1800);

		tracker = analytics.newTracker("UA-00000000-0");

		// Provide unhandled exceptions reports. Do that first after creating
		// the tracker
		tracker.enableExceptionReporting(true);

		// Enable Remarketing, Demographics & Interests reports
		tracker.enableAdvertisingIdCollection(true);

		// Enable automatic activity tracking for your app
		tracker.enableAutoActivityTracking(true);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// setStatusBarColor needs API 21, and it only takes effect with system bar backgrounds
		// drawn and translucent status cleared.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(ContextCompat.getColor(this,
					R.color.statusbar_light));
		}
		
		setContentView(R.layout.activity_user_messages);

		loading=(ImageView)findViewById(R.id.loading);
		
		ImageView back=(ImageView)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Started only after setContentView, since the task looks up the loading image and the row
		// container.
		new GetMessages().execute();

		btnAdd=(TextView)findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(UserMessagesActivity.this);
				dialog.setContentView(R.layout.popup_choose_friend);
				// Reassigned before GetFriends runs so the task's onPostExecute fills this
				// dialog's field.
				list = (AutoCompleteTextView) dialog.findViewById(R.id.list);
				new GetFriends().execute();
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Object name = parent.getItemAtPosition(position);
						// Autocomplete filtering shows only a subset, so the adapter position does
						// not match studentsList; instead each "FName LName" label is rebuilt in
						// order until it equals the clicked text. Example: clicking "Ana Li" with
						// [Bo Wu, Ana Li] stops at position 1. With two students of the same name,
						// the first one wins.
						for (position = 0; !name.equals(studentsList.get(position).getFName()+" "+studentsList.get(position).getLName()); position++);
						Log.i("selected name", "selected name "+studentsList.get(position).getUserId());
						toUser=studentsList.get(position).getUserId().trim();
					}
				});
				


				Button btnChoose = (Button) dialog.findViewById(R.id.btnChoose);
				btnChoose.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The dialog closes only once a recipient is set; a click with nothing
						// chosen leaves it open and shows a toast.
						if (toUser!=null) {
							new createConv().execute();
							dialog.dismiss();
						}
						else{
							Toast.makeText(UserMessagesActivity.this, "No Student has been Selected",1000).show();}
					}
				});

				
				dialog.show();
			}
		});
		
		
	}

	/**
	 * Fetches every student of the user's university and feeds their full names into the dialog's
	 * autocomplete.
	 */
	private class GetFriends extends AsyncTask<Void, Void, Void> {

		Typeface font;
		ImageLoader loader;
		ProgressBar PB;
		Profile_class rl = null;
		ArrayAdapter<String> FriendAdapter;
		String url = "http://server.example/mobapps/sb/getAllUniStudents.php?id=";
		int i=0,intcount=0;
		TextView title, count;
		ImageView img;
		RatingBar ratingbar;


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading.setVisibility(View.VISIBLE);
			loader = new ImageLoader(UserMessagesActivity.this);
			// Appends the stored university id as the value of the id parameter.
			url = url
					+ (Preference.getUNIID(UserMessagesActivity.this));
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {

				// Recreated before the request, so a failed or empty response leaves an empty list
				// rather than null, which onPostExecute relies on.
				studentsList = new ArrayList<Profile_class>();
				ServiceHandler sh = new ServiceHandler();
				Log.i("URL RESULT", "URL RESULT = " + url);
				String jsonStr = "";
				try {

					// A network failure is only logged; jsonStr then stays empty, and parsing it
					// throws a JSONException caught below.
					jsonStr = sh.makeServiceCall(url, 1);

				} catch (Exception e) {
					e.printStackTrace();
				}

				Log.i("SJON first Value", "First Value = " + jsonStr);

				if (jsonStr != null) {
					JSONObject jsonObjEmp = new JSONObject(jsonStr);
					// The response must be an object with a "Table" array. Each element needs
					// userId, FName, LName, classof and img; a missing key ends the loop, keeping
					// only the rows already added.
					JSONArray jsonArrEmp = jsonObjEmp.getJSONArray("Table");
					intcount=jsonArrEmp.length();
					for (int i = 0; i < jsonArrEmp.length(); i++) {
						rl = new Profile_class();
						JSONObject c = jsonArrEmp.getJSONObject(i);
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
				// Labels are built in the same order and format as studentsList, which the click
				// handler's name search depends on.
				List<String> listFriend = new ArrayList<>();
				Log.i("itemslist", String.valueOf(studentsList.size()));
				for (int i = 0; i < studentsList.size(); i++) {
					listFriend.add(studentsList.get(i).getFName()+" "+studentsList.get(i).getLName());
				}

				FriendAdapter = new ArrayAdapter<String>(
						UserMessagesActivity.this, android.R.layout.simple_spinner_item,
						listFriend) {
					@Override
					public View getView(int position, View convertView,
							ViewGroup parent) {
						// Only the closed view gets the asset font, loaded again on each call;
						// dropdown rows keep the default typeface.
						View v = super.getView(position, convertView, parent);

						Typeface externalFont = Typeface.createFromAsset(
								getAssets(), "a.ttf");
						((TextView) v).setTypeface(externalFont);

						return v;
					}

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
				Toast.makeText(getApplicationContext(),
						"No Classes found create one ", Toast.LENGTH_LONG)
						.show();
			}

		}

	}

	/**
	 * Fetches the current user's conversation list and rebuilds the rows inside
	 * ClassesLinearLayout.
	 */
	private class GetMessages extends AsyncTask<Void, Void, Void> {

		Typeface font;
		ImageLoader loader;
		ProgressBar PB;
		Profile_class rl = null;
		ArrayList<Profile_class> classList;
		ArrayAdapter<String> CountryAdapter;
		String url = "http://server.example/mobapps/sb/msgs/getuserMsgList.php?userID=";
		int i=0,intcount=0;
		TextView title, count;
		ImageView img;
		RatingBar ratingbar;


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading.setVisibility(View.VISIBLE);
			loader = new ImageLoader(UserMessagesActivity.this);
			// Uses the stored user id as the userID parameter.
			url = url
					+ (Preference.getID(UserMessagesActivity.this));
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {

				classList = new ArrayList<Profile_class>();
				ServiceHandler sh = new ServiceHandler();
				Log.i("URL RESULT", "URL RESULT = " + url);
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
					intcount=jsonArrEmp.length();
					for (int i = 0; i < jsonArrEmp.length(); i++) {
						rl = new Profile_class();
						JSONObject c = jsonArrEmp.getJSONObject(i);
						// Server fields map onto Profile_class: uid to user id, convID to classof,
						// and count to rank, which the row shows as its count text.
						rl.setUserId(c.getString("uid"));
						rl.setFName(c.getString("fname"));
						rl.setLName(c.getString("lname"));
						rl.setClassof(c.getString("convID"));
						rl.setImg(c.getString("img"));
						rl.setRank(c.getString("count"));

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
			// Clears earlier rows so each run replaces the list instead of adding to it.
			L.removeAllViews();

			if (classList.size() > 0) {
				for(i=0;i<classList.size();i++){
					View v= getLayoutInflater().inflate(R.layout.row_message_list, null);
					title=(TextView)v.findViewById(R.id.title);
					count=(TextView)v.findViewById(R.id.count);
					img=(ImageView)v.findViewById(R.id.img);
					title.setText(classList.get(i).getFName()+" "+classList.get(i).getLName());
					count.setText(classList.get(i).getRank());

					loader.DisplayImage(classList.get(i).getImg(), img);
					// Each row gets its own handler holding that row's entry, so a click acts on
					// that row's profile.
					MessagesListClickHandler resultHandler=new MessagesListClickHandler(UserMessagesActivity.this, classList.get(i));
					v.setOnClickListener(resultHandler );
					L.addView(v);
				}
			} else {
				Toast.makeText(getApplicationContext(),
						"No Classes found create one ", Toast.LENGTH_LONG)
						.show();
			}

		}

	}


	/**
	 * Asks the server to create a conversation between the current user and toUser, then opens
	 * MessageActivity for it.
	 */
	private class createConv extends AsyncTask<Void, Void, Void> {

		Typeface font;
		ProgressBar PB;
		country_class rl = null;
		ArrayAdapter<String> DatesAdapter;
		String url = "http://server.example/mobapps/sb/msgs/newconv.php?", query = null,result;
		boolean error;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading.setVisibility(View.VISIBLE);
			try {
				// Both ids are URL-encoded as UTF-8, so characters such as spaces or ampersands
				// cannot break the query.
				query = "fromID="
						+ URLEncoder
								.encode(Preference.getID(UserMessagesActivity.this), "UTF-8")
						+ "&toID=" + URLEncoder.encode(toUser
								, "UTF-8");

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			url = url + query;
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			ServiceHandler sh = new ServiceHandler();
			Log.i("URL RESULT", "URL RESULT = " + url);
			String jsonStr = "";
			try {

				jsonStr = sh.makeServiceCall(url, 1);

			} catch (Exception e) {
				e.printStackTrace();
				// Only an exception from the call marks failure; any text the server returns, even
				// an error message, is taken as the conversation id.
				error = true;
			}

			Log.i("SJON first Value", "First Value =" + jsonStr.trim());
			// The trimmed body is kept as the conversation id so surrounding whitespace does not
			// reach the next screen.
			result=jsonStr.trim();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			loading.setVisibility(View.GONE);
			if (error) {
				Toast.makeText(UserMessagesActivity.this, "Something went wrong please try again", 1000).show();
				return;
			}
			// Packs the conversation the same way GetMessages rows do: conversation id in classof
			// and the other user's id in userId, passed under the key "class".
			Profile_class v=new Profile_class();
			v.setClassof(this.result);
			v.setUserId(toUser);
			Intent i=new Intent(UserMessagesActivity.this, MessageActivity.class);
			Bundle b=new Bundle();
			b.putSerializable("class", v);
			i.putExtras(b);
			startActivity(i);
			// Finishing removes this list from the back stack, so back from the conversation skips
			// it.
			finish();

		}
	}

}
