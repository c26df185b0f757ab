/*
 * Collects sign-up details, checks them on the device, and registers the user with the backend off
 * the UI thread. onCreate sets up analytics and the window, reads the GCM registration ID and
 * wires the views. The register button validates the fields and starts SignupTask. Its
 * onPreExecute builds the encoded query, doInBackground makes the call, and onPostExecute stores
 * the returned user ID and opens the profile screen. Profile data received as extras is kept in
 * extras and forwarded on success. A receiver for display-message broadcasts is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.ZenmeZo.uni;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ZenmeZo.Model.country_class;
import com.ZenmeZo.preferences.Preference;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.koushikdutta.ion.Ion;
import com.lorbefen.jo.ServiceHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SignupActivity extends Activity {
	Button Register;
	EditText username;
	EditText password;
	EditText phone;
	EditText email;
    CheckBox check;
    /**
     * GCM registration ID read in onCreate and sent as the reg parameter of the sign-up query.
     */
    String regId;
    ImageView loading;
    /**
     * Keeps its last value across clicks: it starts at "0" and is only overwritten when the user
     * name field holds three or more characters.
     */
    String xxinvitationCod = "0";
    // ALL needed variables
    String _fname, _lname, _gender, _email, _image, _birthday;
    /**
     * Extras from the launching intent, kept so they can be passed on to the profile screen after
     * a successful sign-up.
     */
    Bundle extras;
    /**
     * Static, so every new instance of this screen replaces the analytics and tracker objects
     * shared with other code.
     */
    public static GoogleAnalytics analytics;
    public static Tracker tracker;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        analytics = GoogleAnalytics.getInstance(this);
        // Hits are batched locally and sent every 1800 seconds, which is 30 minutes.
        analytics.setLocalDispatchPeriod(1800);

        tracker = analytics.newTracker("UA-XXXXXXXX-X"); // Replace with actual tracker/property Id
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);

        tracker.enableAutoActivityTracking(true);

		// Must run before setContentView, because window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Change status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor only takes effect when the window draws system bar backgrounds and
            // the status bar is not translucent, hence these two flag changes.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusbar_dark));
        }
        setContentView(R.layout.activity_signup);
        // Agreement link

        TextView txtagreement = (TextView) findViewById(R.id.txtagreement);
        // ORs in the underline bit so the existing paint flags are kept.
        txtagreement.setPaintFlags(txtagreement.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        txtagreement.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap builds a new dialog that shows the policy page in a WebView.
                final Dialog dialog = new Dialog(SignupActivity.this);
                dialog.setContentView(R.layout.popup_agreement);
                WebView web_view = (WebView) dialog.findViewById(R.id.webView);
                // This local spinner belongs to the dialog and shadows the activity's loading
                // field, so hiding it does not touch the main screen's spinner.
                final ImageView loading = (ImageView)dialog.findViewById(R.id.loading);
                Ion.with(loading)
                        .fitXY()
                        .load("android.resource://" + getPackageName() + "/" + R.drawable.loading);
                loading.setVisibility(View.VISIBLE);
                web_view.getSettings().setJavaScriptEnabled(true);
                String link = "http://policy.example/privacy-policy/";
                web_view.loadUrl(link);
                // Hides the dialog's spinner once the page finishes loading.
                web_view.setWebViewClient(new WebViewClient(){
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        loading.setVisibility(View.GONE);
                    }
                });
                dialog.setTitle("ZenmeZo Privacy Policy");
                dialog.show();
            }
        });
        check = (CheckBox)findViewById(R.id.agreement);
        loading = (ImageView)findViewById(R.id.loading);
        // Read before Views() so the ID is ready before any sign-up task can build its query.
        regId = GCMRegistrar.getRegistrationId(this);
        Log.i("reg", regId);
        Ion.with(loading)
                .fitXY()
                .load("android.resource://" + getPackageName() + "/" + R.drawable.loading);
		Views();
		// Paired with the unregister call in onDestroy, so the receiver is only live while this
		// activity exists.
		registerReceiver(mHandleMessageReceiver, new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mHandleMessageReceiver);
		super.onDestroy();
	}

    private void Views(){
        // Declaration
        username = (EditText)findViewById(R.id.et_username);
        password = (EditText)findViewById(R.id.et_password);
        phone = (EditText)findViewById(R.id.et_phone);
        // The watcher inserts separators as the user types, so later length checks count those
        // characters too.
        phone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        email = (EditText)findViewById(R.id.et_email);


        // Get values passed from the previous screen
        extras = getIntent().getExtras();
        // Without extras the email field stays empty and the underscore fields stay null.
        if(extras!= null){
            _fname = extras.getString("fname");
            _lname = extras.getString("lname");
            _email = extras.getString("email");
            _image = extras.getString("image");
            _gender = extras.getString("gender");
            _birthday = extras.getString("birthday");
            email.setText(_email);
        }
        Register = (Button)findViewById(R.id.btn_register);
        Register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                Log.i("phone", phone.getText().toString());
                // Nothing is validated or sent until the agreement box is checked.
                boolean agree = check.isChecked();
                if(agree){
                    // A user name longer than two characters is sent as the invitation code
                    if(username.getText().toString().length()>2)
                        xxinvitationCod = username.getText().toString();
                    // Checks run in order and stop at the first failure, so only one field shows
                    // an error at a time. A six-character password passes this check.
                    if(password.getText().length() < 6)
                        password.setError("Invalid password\nyour password should have more that 6 characters");
                    else if (!isValidEmail(email.getText()))
                        email.setError("Wrong email");
                    else if(phone.getText().length()<9){
                        // Fewer than 9 characters, separators included, is rejected.
                        phone.setError("Wrong phone number");
                    }else{
                        loading.setVisibility(View.VISIBLE);
                        // The connection check runs before the task starts. On failure the spinner
                        // is hidden again and no request is made.
                        ConnectionDetector cd = new ConnectionDetector(SignupActivity.this);
                        if (cd.isConnectingToInternet()) {
                            loading.setVisibility(View.VISIBLE);
                            new SignupTask().execute();
                        }else{
                            loading.setVisibility(View.GONE);
                            Toast.makeText(SignupActivity.this, "Make sure you are connected!", 1000).show();
                        }
                    }
                }
                else
                    Toast.makeText(SignupActivity.this, "You have to agree on the provacy policy to use this application", 1000).show();
			}
		});
	}

	public final static boolean isValidEmail(CharSequence target) {
		if (TextUtils.isEmpty(target)) {
			return false;
		} else {
			return android.util.Patterns.EMAIL_ADDRESS.matcher(target)
					.matches();
		}
	}

	/**
	 * Sends the sign-up request and turns the reply into a stored user ID or an error toast.
	 */
	private class SignupTask extends AsyncTask<Void, Void, Void>{
		ProgressBar PB;

		ArrayAdapter<String> DatesAdapter;
		String result ;
		country_class rl = null;
		/**
		 * Ends in "?" so the query built in onPreExecute can be appended directly.
		 */
		String url = "https://backend.example/mobapps/sb/register.php?";
		Typeface font;

		String query = null;
        /**
         * Set only when the service call throws. onPostExecute uses it to choose between the
         * success and failure branches.
         */
        boolean error;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			try {
				// Built on the UI thread because it reads the EditText views. Each value is
				// URL-encoded so characters such as "&" or "+" in a password cannot break the
				// query.
				query = "username="+URLEncoder.encode(xxinvitationCod, "UTF-8")+"&password="+URLEncoder.encode(password.getText().toString(), "UTF-8")+"&email="+URLEncoder.encode(email.getText().toString(), "UTF-8")+"&phone="+URLEncoder.encode(phone.getText().toString(), "UTF-8")+"&reg="+URLEncoder.encode(regId, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// If encoding had failed, query would still be null and the literal text "null" would
			// be appended.
			url = url + query;
		}

		@Override
		protected Void doInBackground(Void... params) {
			ServiceHandler sh = new ServiceHandler();
			// Log only the endpoint; the query carries the password
			Log.i("URL RESULT", "URL RESULT = " +url.substring(0, url.indexOf('?') + 1));
			String jsonStr = "";
			try {
			// Runs on a background thread. Any exception leaves jsonStr as "" and sets error.
			jsonStr = sh.makeServiceCall(url, 1);
			} catch (Exception e) {
				e.printStackTrace();
                error = true;
			}
			Log.i("SJON first Value", "First Value =" +jsonStr );

			// Copied to the field because the Void result passed to onPostExecute carries nothing.
			result = jsonStr;

			return null;
		}


		@Override
		protected void onPostExecute(Void result) {

			// Loading
			loading.setVisibility(View.GONE);
            // Checked before error, so any reply containing "no" anywhere is shown as an
            // already-registered email.
            if(this.result.contains("no")){
                Toast.makeText(getBaseContext(), "Email already registered", 1000).show();
            }else if(!error){
                Toast.makeText(getBaseContext(), this.result, 1000).show();
                // Store user ID
                Preference.setID(SignupActivity.this, this.result.trim());
                // The trimmed reply is also stored under "userID" in the "shared" preferences,
                // which is where other screens such as the class screen read it. commit writes it
                // synchronously.
                SharedPreferences.Editor spe = getSharedPreferences("shared", Context.MODE_PRIVATE).edit();
                spe.putString("userID", this.result.trim());
                spe.commit();
                // Redirect into profile
                Intent MainIntent = new Intent(SignupActivity.this, com.ZenmeZo.user.UserProfileSetActivity.class);
                // Forwards the profile data received from the previous screen.
                if (extras != null)
                    MainIntent.putExtras(extras);
                startActivity(MainIntent);
                // Closes sign-up so Back from the profile screen does not return here.
                finish();
            }else{
                Toast.makeText(SignupActivity.this, "Something went wrong please try again", 1000).show();
            }
		}

	}

	/**
	 * Shows each display-message broadcast as a toast while this screen is alive.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Takes the message text from EXTRA_MESSAGE and a title from the "title" extra of the
			// same intent.
			String newMessage = intent.getExtras().getString(CommonUtilities.EXTRA_MESSAGE);
			String title = intent.getExtras().getString("title");
			Log.i("title", title);
			// Waking up mobile if it is sleeping
			WakeLocker.acquire(getApplicationContext());
			
			// Showing received message
			Toast.makeText(getApplicationContext(), "New Message: " + newMessage, Toast.LENGTH_LONG).show();
			
			// Releasing wake lock
			WakeLocker.release();
		}
	};
}
