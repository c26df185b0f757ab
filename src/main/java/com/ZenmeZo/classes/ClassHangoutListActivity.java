/*
 * Lists the hangouts of one class fetched from a server and lets the user add a new one through a
 * popup form. onCreate reads the selected Classes_class from the intent and wires up the add
 * dialog. If the device is online, it runs GetHangouts, which downloads and parses JSON in the
 * background and then inflates one clickable row per hangout. The form's Save button copies the
 * inputs into the xx fields, which AddHangout turns into an encoded query; after a successful call
 * it starts a PrizeTask and recreates the activity to reload the list. StartDatePicker is a
 * DialogFragment that writes the chosen date back into the activity's start fields and its shared
 * date TextView.
 */
package com.ZenmeZo.classes;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ZenmeZo.Model.Classes_class;
import com.ZenmeZo.Model.Hangouts_class;
import com.ZenmeZo.Model.PrizeTask;
import com.ZenmeZo.handlers.HangoutClickHandler;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassHangoutListActivity extends Activity {

    /**
     * The class whose hangouts are shown, taken only from the "class" extra; its id feeds the
     * GetHangouts URL, the AddHangout query and every row's click handler.
     */
    Classes_class value;
    TextView lbl_className, btnAdd, date;
    ImageView loading;
    Calendar c = Calendar.getInstance();
    /**
     * The start fields hold today's date from the moment the activity instance is built;
     * StartDatePicker opens at them and overwrites them, so reopening the picker starts at the
     * last chosen date. startMonth is zero-based like Calendar.MONTH.
     */
    int startYear = c.get(Calendar.YEAR);
    int startMonth = c.get(Calendar.MONTH);
    int startDay = c.get(Calendar.DAY_OF_MONTH);
    CheckBox checkPrivate;
    /**
     * A snapshot of the add form taken by Save and read later by AddHangout.onPreExecute;
     * xxprivate is always "1" or "0".
     */
    String xxprivate, xxtitle, xxdesc, xxtime, xxdate, xxlocation;

    public static GoogleAnalytics analytics;
    public static Tracker tracker;
    String stitle, sbody;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        analytics = GoogleAnalytics.getInstance(this);
        // The dispatch period is in seconds, so queued analytics hits are sent in batches every 30
        // minutes.
        analytics.setLocalDispatchPeriod(1800);

        tracker = analytics.newTracker("UA-XXXXXXXX-X"); // Replace with actual tracker/property Id
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);

        // Window features must be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setStatusBarColor exists only from Lollipop on, and it takes effect only when system bar
        // backgrounds are drawn and the translucent status flag is cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusbar_light));
        }

        setContentView(R.layout.activity_class_hangoutlist);

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            value = (Classes_class) bundle.getSerializable("class");
        } else {
            Toast.makeText(getBaseContext(), "bundle null", 1000).show();
        }

        lbl_className = (TextView) findViewById(R.id.uni_name);
        lbl_className.setText(value.getClass_name() + "'s Hangouts");

        loading = (ImageView) findViewById(R.id.loading);
        // The loading drawable is loaded through an android.resource URI so that Ion handles it;
        // it stays visible only while GetHangouts is running.
        Ion.with(loading).fitXY().load("android.resource://" + getPackageName() + "/" + R.drawable.loading);

        btnAdd = (TextView) findViewById(R.id.btnAdd);

        btnAdd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                // Each tap builds a fresh dialog. date is kept in a field rather than a final
                // local because StartDatePicker writes to it from outside this listener.
                final Dialog dialog = new Dialog(ClassHangoutListActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow()
                        .setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                dialog.setContentView(R.layout.popup_hangout_new);

                final EditText desc = (EditText) dialog.findViewById(R.id.desc);
                final EditText title = (EditText) dialog.findViewById(R.id.title);
                final TextView time = (TextView) dialog.findViewById(R.id.time);
                date = (TextView) dialog.findViewById(R.id.date);
                checkPrivate = (CheckBox) dialog.findViewById(R.id.checkPrivate);
                final EditText location = (EditText) dialog.findViewById(R.id.location);
                Button cal = (Button) dialog.findViewById(R.id.cal);

                cal.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {

                        // The pickers write "/" and ":" into these fields, so a date or time that
                        // has not been picked is rejected before the parsing below can fail.
                        if (!date.getText().toString().contains("/") || !time.getText().toString().contains(":")) {
                            Toast.makeText(ClassHangoutListActivity.this, "Please choose the date and time first", 1000).show();
                            return;
                        }
                        String mStartDate = date.getText().toString();
                        // The date text has the form day/month/year as written by StartDatePicker;
                        // month 3 becomes index 2 here because Calendar months are zero-based.
                        String[] mSDSplit = mStartDate.split("/");
                        int mStartDay = Integer.valueOf(mSDSplit[0]);
                        int mStartMonth = Integer.valueOf(mSDSplit[1]) - 1;
                        int mStartYear = Integer.valueOf(mSDSplit[2]);

                        String mStartTime = time.getText().toString();
                        String[] mSTSplit = mStartTime.split(":");
                        // The time text is 24-hour "HH:mm" from the time picker, so "09:05" gives
                        // hour 9 and minute 5.
                        int mStartHour = Integer.valueOf(mSTSplit[0]);
                        int mStartMinute = Integer.valueOf(mSTSplit[1]);

                        final Calendar beginTime = Calendar.getInstance();
                        beginTime.set(mStartYear, mStartMonth, mStartDay, mStartHour, mStartMinute, 0);
                        long startMillis = beginTime.getTimeInMillis();
                        Calendar endTime = Calendar.getInstance();
                        long endMillis = endTime.getTimeInMillis();

                        // ACTION_INSERT with the event item MIME type opens a calendar app's
                        // new-event editor, prefilled with the form's title, description and
                        // location; only the start time is passed.
                        Intent calIntent = new Intent(Intent.ACTION_INSERT);
                        calIntent.setType("vnd.android.cursor.item/event");
                        calIntent.putExtra("title", title.getText().toString());
                        calIntent.putExtra("description", desc.getText().toString());
                        calIntent.putExtra("eventLocation", location.getText().toString());
                        calIntent.putExtra("allDay", false);
                        calIntent.putExtra("beginTime", startMillis);
                        startActivity(calIntent);

                    }
                });

                time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker opens at the current wall-clock time, not at any previously
                        // chosen time.
                        Calendar mcurrentTime = Calendar.getInstance();
                        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                        int minute = mcurrentTime.get(Calendar.MINUTE);
                        TimePickerDialog mTimePicker;
                        mTimePicker = new TimePickerDialog(ClassHangoutListActivity.this, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                                // Zero padding turns hour 9 and minute 5 into "09:05", keeping the
                                // ":" that the calendar button checks for.
                                String output = String.format("%02d:%02d", selectedHour, selectedMinute);
                                time.setText(output);
                            }
                        }, hour, minute, true);
                        mTimePicker.setTitle("Select Time");
                        mTimePicker.show();
                    }
                });

                date.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        showStartDateDialog(arg0);
                    }
                });

                Button save = (Button) dialog.findViewById(R.id.save);
                Button cancel = (Button) dialog.findViewById(R.id.cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {

                        dialog.dismiss();

                    }
                });

                save.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {

                        // The private flag is sent to the server as the string "1" or "0".
                        if (checkPrivate.isChecked()) {
                            xxprivate = "1";
                        } else {
                            xxprivate = "0";
                        }

                        xxtitle = title.getText().toString();
                        xxdesc = desc.getText().toString();
                        xxtime = (String) time.getText();
                        xxdate = (String) date.getText();
                        xxlocation = location.getText().toString();

                        // execute() runs AddHangout.onPreExecute synchronously on this thread, so
                        // the xx snapshot is read into the query before the dialog is dismissed.
                        new AddHangout().execute();

                        dialog.dismiss();

                    }
                });

                dialog.show();

            }
        });

        // Connectivity is checked only once; when offline, tapping the no-network layout recreates
        // the activity, which repeats all of onCreate as a retry.
        ConnectionDetector cd = new ConnectionDetector(this);

        if (cd.isConnectingToInternet()) {
            new GetHangouts().execute();
        } else {
            RelativeLayout NoNetLayout = (RelativeLayout) findViewById(R.id.NoNetLayout);
            NoNetLayout.setVisibility(View.VISIBLE);
            NoNetLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recreate();
                }
            });
        }

    }

    /**
     * Returns null when no "userID" is stored; otherwise the second read returns the same stored
     * string, so the "0" default is never used.
     */
    private String getUserID() {
        String restoredText = null;
        SharedPreferences prefs = getSharedPreferences("shared", MODE_PRIVATE);
        restoredText = prefs.getString("userID", null);
        if (restoredText != null) {
            restoredText = prefs.getString("userID", "0");
        }
        return restoredText;
    }

    /**
     * Fetches the hangout list for value off the UI thread and rebuilds the row container on
     * completion; each run appends the class id to its own url, so a new instance is needed per
     * load.
     */
    private class GetHangouts extends AsyncTask<Void, Void, Void> {

        int i;
        ArrayList<Hangouts_class> classList;
        String url = "http://server.example/mobapps/sb/classes/hangout/gethangouts.php?id=";
        Hangouts_class rl = null;
        TextView txtName;
        TextView txtInst;
        ImageView img;
        RatingBar ratingbar;
        ProgressBar PB;
        ArrayAdapter<String> CountryAdapter;
        String query;
        Typeface font;
        ImageLoader loader;
        /**
         * Set to the number of entries in the response's "Table" array.
         */
        int intcount = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading.setVisibility(View.VISIBLE);
            loader = new ImageLoader(ClassHangoutListActivity.this);
            query = "userID=" + getUserID();
            // The class id is appended after "?id=", so id "42" yields a URL ending in
            // gethangouts.php?id=42.
            url = url + value.getClass_id();

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                classList = new ArrayList<Hangouts_class>();
                ServiceHandler sh = new ServiceHandler();
                Log.i("URL RESULT", "URL RESULT = " + url);
                String jsonStr = "";
                try {
                    // If the call throws, jsonStr stays empty, and JSONObject rejects "" with a
                    // JSONException that is caught below; classList stays empty and the no-items
                    // view appears.
                    jsonStr = sh.makeServiceCall(url, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i("SJON first Value", "First Value = " + jsonStr);

                if (jsonStr != null) {

                    // Expects an object with a "Table" array of objects holding string fields. A
                    // missing key throws a JSONException that stops the loop, but rows already
                    // added are kept.
                    JSONObject jsonObjEmp = new JSONObject(jsonStr);
                    JSONArray jsonArrEmp = jsonObjEmp.getJSONArray("Table");
                    intcount = jsonArrEmp.length();

                    for (int index = 0; index < jsonArrEmp.length(); index++) {

                        rl = new Hangouts_class();
                        JSONObject c = jsonArrEmp.getJSONObject(index);

                        rl.setId(c.getString("id"));
                        rl.setTitle(c.getString("title"));
                        rl.setDesc(c.getString("desc"));
                        rl.setImg(c.getString("img"));
                        rl.setTime(c.getString("time"));
                        rl.setDate(c.getString("date"));
                        rl.setLocation(c.getString("location"));
                        rl.setMembers(c.getString("members"));
                        rl.setFname(c.getString("fname"));
                        rl.setLname(c.getString("lname"));
                        rl.setImg(c.getString("img"));
                        rl.setPri(c.getString("private"));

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
            // onPostExecute runs on the UI thread. Old rows are removed first so that a reload
            // does not duplicate them.
            loading.setVisibility(View.GONE);
            LinearLayout L = (LinearLayout) findViewById(R.id.Linear);
            L.removeAllViews();
            if (classList.size() > 0) {
                for (i = 0; i < classList.size(); i++) {
                    View v = getLayoutInflater().inflate(R.layout.row_note, null);
                    txtName = (TextView) v.findViewById(R.id.txtName);
                    txtInst = (TextView) v.findViewById(R.id.txtInst);
                    txtName.setText(classList.get(i).getTitle());
                    txtInst.setText(classList.get(i).getTime() + " " + classList.get(i).getDate());

                    // Each row gets its own handler bound to its Hangouts_class and the class id,
                    // so taps do not depend on the shared loop counter i.
                    HangoutClickHandler resultHandler = new HangoutClickHandler(ClassHangoutListActivity.this, classList.get(i), value.getClass_id());
                    v.setOnClickListener(resultHandler);

                    L.addView(v);
                }
            } else {
                // The empty layout is shown both for a class with no hangouts and for a failed or
                // unparsable response.
                RelativeLayout NoItemsLayout = (RelativeLayout) findViewById(R.id.NoItemsLayout);
                NoItemsLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private class AddHangout extends AsyncTask<Void, Void, Void> {

        /**
         * Sends the new hangout as URL-encoded query parameters; error records whether the request
         * threw.
         */
        String url = "https://server.example/mobapps/sb/classes/hangout/addhangout.php?";
        String query = null;
        boolean error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Time today = new Time(Time.getCurrentTimezone());
            today.setToNow();
            String date = String.valueOf(today.year) + "/" + (today.month + 1) + "/"
                    + today.monthDay;
            String time = today.format("%k:%M");
            String timestamp = date + "-" + time;

            try {
                // Each value is URL-encoded as UTF-8 so that spaces, "&" or "=" in the title,
                // description or location cannot split or corrupt the query string.
                query = "userID=" + URLEncoder.encode(getUserID(), "UTF-8") + "&location=" + URLEncoder.encode(xxlocation, "UTF-8") + "&time=" + URLEncoder.encode(xxtime, "UTF-8") + "&date=" + URLEncoder.encode(xxdate, "UTF-8") + "&pri=" + URLEncoder.encode(xxprivate, "UTF-8") + "&title=" + URLEncoder.encode(xxtitle, "UTF-8") + "&desc=" + URLEncoder.encode(xxdesc, "UTF-8") + "&classID=" + URLEncoder.encode(value.getClass_id(), "UTF-8") + "&classname=" + URLEncoder.encode(value.getClass_name(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Runs before doInBackground, so the full URL is fixed before the background request
            // starts.
            url = url + query;
        }

        @Override
        protected Void doInBackground(Void... params) {
            ServiceHandler sh = new ServiceHandler();
            Log.i("URL RESULT", "URL RESULT = " + url);
            String jsonStr = "";
            try {
                jsonStr = sh.makeServiceCall(url, 1);
            } catch (Exception e) {
                e.printStackTrace();
                // error is set only when the service call throws; the response body is logged but
                // not inspected.
                error = true;
            }
            Log.i("SJON first Value", "First Value = " + jsonStr);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (error) {
                Toast.makeText(ClassHangoutListActivity.this, "Something went wrong please try again", 1000).show();
                return;
            }
            // On success, country and gender are read from Preference for the prize request.
            String countryID = Preference.getCountryID(ClassHangoutListActivity.this);
            String xtypeID = "6";
            String xgender = Preference.getGender(ClassHangoutListActivity.this);
            new PrizeTask.SendPrizeTask(ClassHangoutListActivity.this, countryID, xtypeID, xgender).execute();
            // Recreating the activity runs onCreate again, so GetHangouts reloads the list with
            // the new hangout included.
            recreate();
        }
    }

    /**
     * The picker is shown through the fragment manager with a tag, so the system manages it as a
     * dialog fragment rather than a bare dialog.
     */
    public void showStartDateDialog(View v) {
        DialogFragment dialogFragment = new StartDatePicker();
        dialogFragment.show(getFragmentManager(), "start_date_picker");
    }

    /**
     * A static nested fragment has no hidden reference to the activity; it reaches the current
     * instance through getActivity() and casts it, so it only works when hosted by this activity.
     */
    public static class StartDatePicker extends DialogFragment implements
            DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            ClassHangoutListActivity a = (ClassHangoutListActivity) getActivity();

            // Opens at the activity's stored start date, which begins as today.
            DatePickerDialog dialog = new DatePickerDialog(a, this,
                    a.startYear, a.startMonth, a.startDay);
            return dialog;
        }

        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            ClassHangoutListActivity a = (ClassHangoutListActivity) getActivity();
            a.startYear = year;
            // startMonth stays zero-based for the picker; shown one-based
            a.startMonth = monthOfYear;
            a.startDay = dayOfMonth;

            // date is set only after the add dialog has been built, so the null check avoids
            // writing to a view that does not exist yet. Month index 2 is displayed as 3.
            if (a.date != null)
                a.date.setText(a.startDay + "/" + (a.startMonth + 1) + "/" + a.startYear);
        }

    }


}
