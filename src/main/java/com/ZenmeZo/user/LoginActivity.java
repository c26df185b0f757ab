package com.ZenmeZo.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ZenmeZo.preferences.Preference;
import com.ZenmeZo.uni.R;
import com.ZenmeZo.uni.SignupActivity;
import com.koushikdutta.ion.Ion;
import com.lorbefen.jo.ServiceHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
	EditText email, password;
	ImageView loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		email = (EditText) findViewById(R.id.et_email);
		password = (EditText) findViewById(R.id.et_password);
		loading = (ImageView) findViewById(R.id.loading);
		Ion.with(loading).fitXY().load("android.resource://" + getPackageName() + "/" + R.drawable.loading);

		Button login = (Button) findViewById(R.id.btn_login);
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading.setVisibility(View.VISIBLE);
				new LoginTask().execute();
			}
		});
		TextView signup = (TextView) findViewById(R.id.btn_signup);
		signup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, SignupActivity.class));
			}
		});
	}

	/**
	 * Stores the user's record {"Table":[{"userId","uni_id","country","gender","inv"}]} (the reply of
	 * login.php and setProfile.php); false when the reply holds no record.
	 */
	public static boolean storeUser(Context con, String jsonStr) {
		try {
			JSONArray jsonArrEmp = new JSONObject(jsonStr).getJSONArray("Table");
			if (jsonArrEmp.length() == 0)
				return false;
			JSONObject c = jsonArrEmp.getJSONObject(0);
			String userId = c.getString("userId");
			String uniId = c.getString("uni_id");
			String country = c.getString("country");
			String gender = c.getString("gender");
			String inv = c.getString("inv");
			Preference.setID(con, userId);
			SharedPreferences.Editor spe = con.getSharedPreferences("shared", Context.MODE_PRIVATE).edit();
			spe.putString("userID", userId);
			spe.commit();
			Preference.setUNIID(con, uniId);
			Preference.setCountryID(con, country);
			Preference.setGender(con, gender);
			Preference.setInvitationCode(con, inv);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	private class LoginTask extends AsyncTask<Void, Void, Void> {
		String url = "http://server.example/mobapps/sb/login.php?";
		String result = "";
		boolean stored;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				url += "email=" + URLEncoder.encode(email.getText().toString(), "UTF-8") + "&password=" + URLEncoder.encode(password.getText().toString(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			ServiceHandler sh = new ServiceHandler();
			// Log only the endpoint; the query carries the password
			Log.i("URL RESULT", "URL RESULT = " + url.substring(0, url.indexOf('?') + 1));
			try {
				result = sh.makeServiceCall(url, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!result.trim().equalsIgnoreCase("no"))
				stored = storeUser(LoginActivity.this, result);
			return null;
		}

		@Override
		protected void onPostExecute(Void r) {
			loading.setVisibility(View.GONE);
			if (result.trim().equalsIgnoreCase("no")) {
				Toast.makeText(LoginActivity.this, "Wrong email or password", Toast.LENGTH_SHORT).show();
			} else if (stored) {
				startActivity(new Intent(LoginActivity.this, UserDashboardActivity.class));
				finish();
			} else {
				Toast.makeText(LoginActivity.this, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
