/*
 * Shows a profile form prefilled from the launching intent's extras or from stored preferences,
 * and loads the university list in the background into a spinner. On save it checks the fields,
 * sends the profile as one GET query, stores the reply through LoginActivity.storeUser and then
 * calls profileSaved, which UserProfileUpdateActivity overrides. The university ids come from the
 * first request and are read by the second by spinner position, so saving is refused until the
 * list has filled the spinner. The loading image is shown while either request runs.
 */
package com.ZenmeZo.user;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.ZenmeZo.preferences.Preference;
import com.ZenmeZo.uni.R;
import com.koushikdutta.ion.Ion;
import com.lorbefen.jo.ServiceHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileSetActivity extends Activity {
	EditText fname, lname;
	RadioGroup radioGender;
	Spinner spinUni;
	ImageView loading;
	/**
	 * Parallel to uniNames: entry i of each list is the same university and matches spinner
	 * position i.
	 */
	ArrayList<String> uniIds = new ArrayList<String>();
	ArrayList<String> uniNames = new ArrayList<String>();
	/**
	 * Used only to preselect the radio button; the value sent on save is read from the radio
	 * group.
	 */
	String gender;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_profile_set);
		fname = (EditText) findViewById(R.id.et_fname);
		lname = (EditText) findViewById(R.id.et_lname);
		radioGender = (RadioGroup) findViewById(R.id.radioGender);
		spinUni = (Spinner) findViewById(R.id.spinUni);
		loading = (ImageView) findViewById(R.id.loading);
		Ion.with(loading).fitXY().load("android.resource://" + getPackageName() + "/" + R.drawable.loading);

		// Sign-up's extras (fname, lname, gender ...), else what is stored for the signed-in user
		Bundle extras = getIntent().getExtras();
		gender = Preference.getGender(this);
		if (extras != null) {
			fname.setText(extras.getString("fname"));
			lname.setText(extras.getString("lname"));
			if (extras.getString("gender") != null)
				gender = extras.getString("gender");
		}
		// A gender other than male or female, ignoring case, leaves no button checked, so save
		// asks for one.
		if (gender.equalsIgnoreCase("male"))
			radioGender.check(R.id.rMale);
		else if (gender.equalsIgnoreCase("female"))
			radioGender.check(R.id.rFemale);

		Button save = (Button) findViewById(R.id.btn_save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order and the first failure stops the save; names are trimmed, so
				// whitespace alone counts as empty.
				if (fname.getText().toString().trim().length() == 0)
					fname.setError("Enter your first name");
				else if (lname.getText().toString().trim().length() == 0)
					lname.setError("Enter your last name");
				else if (radioGender.getCheckedRadioButtonId() == -1)
					Toast.makeText(UserProfileSetActivity.this, "Please choose your gender", Toast.LENGTH_SHORT).show();
				else if (spinUni.getSelectedItemPosition() < 0)
					Toast.makeText(UserProfileSetActivity.this, "Please choose your university", Toast.LENGTH_SHORT).show();
				else {
					loading.setVisibility(View.VISIBLE);
					new SetProfileTask().execute();
				}
			}
		});
		// The loading image stays up until GetUniversities has filled the spinner.
		loading.setVisibility(View.VISIBLE);
		new GetUniversities().execute();
	}

	/** Where the screen goes once the profile is saved: the dashboard. */
	protected void profileSaved() {
		Intent i = new Intent(this, UserDashboardActivity.class);
		// Together these flags start the dashboard in a new task with the old one cleared, so Back
		// cannot return to this form.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		finish();
	}

	private class GetUniversities extends AsyncTask<Void, Void, Void> {
		// An empty uniID lists every university
		String url = "http://server.example/mobapps/sb/menu/university/getUniInfo.php?uniID=";

		@Override
		protected Void doInBackground(Void... params) {
			try {
				ServiceHandler sh = new ServiceHandler();
				Log.i("URL RESULT", "URL RESULT = " + url);
				String jsonStr = "";
				try {
					// Method 1 is GET. If the call throws, jsonStr stays empty, the JSONObject
					// constructor below throws JSONException, and both lists stay empty.
					jsonStr = sh.makeServiceCall(url, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.i("SJON first Value", "First Value = " + jsonStr);
				JSONArray jsonArrEmp = new JSONObject(jsonStr).getJSONArray("Table");
				for (int index = 0; index < jsonArrEmp.length(); index++) {
					JSONObject c = jsonArrEmp.getJSONObject(index);
					// The id is read before either list grows, so a row missing either key throws
					// first and the two lists keep the same length.
					String id = c.getString("id");
					uniNames.add(c.getString("name"));
					uniIds.add(id);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			loading.setVisibility(View.GONE);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(UserProfileSetActivity.this, android.R.layout.simple_spinner_item, uniNames);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinUni.setAdapter(adapter);
			// Preselects the stored university; indexOf gives -1 when it is not in the list, and
			// the spinner keeps its first item.
			int pos = uniIds.indexOf(Preference.getUNIID(UserProfileSetActivity.this));
			if (pos >= 0)
				spinUni.setSelection(pos);
		}
	}

	private class SetProfileTask extends AsyncTask<Void, Void, Void> {
		String url = "http://server.example/mobapps/sb/setProfile.php?";
		String result = "";
		boolean stored;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Any checked button other than rFemale sends male; the click handler has already made
			// sure that one is checked.
			String g = radioGender.getCheckedRadioButtonId() == R.id.rFemale ? "female" : "male";
			try {
				// Built here on the UI thread because it reads views. Each value is trimmed and
				// then URL-encoded, so " Ana Lu " is sent as Ana+Lu.
				url += "userID=" + URLEncoder.encode(Preference.getID(UserProfileSetActivity.this), "UTF-8")
						+ "&fname=" + URLEncoder.encode(fname.getText().toString().trim(), "UTF-8")
						+ "&lname=" + URLEncoder.encode(lname.getText().toString().trim(), "UTF-8")
						+ "&gender=" + URLEncoder.encode(g, "UTF-8")
						+ "&uniID=" + URLEncoder.encode(uniIds.get(spinUni.getSelectedItemPosition()), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			ServiceHandler sh = new ServiceHandler();
			Log.i("URL RESULT", "URL RESULT = " + url);
			try {
				result = sh.makeServiceCall(url, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i("SJON first Value", "First Value = " + result);
			// Runs on the background thread; the reply is empty if the call failed, and the
			// boolean returned chooses between moving on and the error toast.
			stored = LoginActivity.storeUser(UserProfileSetActivity.this, result);
			return null;
		}

		@Override
		protected void onPostExecute(Void r) {
			loading.setVisibility(View.GONE);
			if (stored)
				profileSaved();
			else
				Toast.makeText(UserProfileSetActivity.this, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
		}
	}
}
