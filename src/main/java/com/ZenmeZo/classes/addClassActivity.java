/*
 * Screen for adding a class: the user types a name and location, toggles weekdays and picks start
 * and end times, then submits everything to a remote endpoint. The day toggles write "0" or "1"
 * into seven string fields. The two time pickers write "HH:mm" text into two views. The submit
 * click copies these into fields that addClassTask reads. The task builds the query string on the
 * UI thread in onPreExecute and calls ServiceHandler in the background. If the reply passes a
 * substring test, onPostExecute starts a prize task and closes the screen.
 */
package com.ZenmeZo.classes;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ZenmeZo.Model.PrizeTask;
import com.ZenmeZo.Model.country_class;
import com.ZenmeZo.preferences.Preference;
import com.ZenmeZo.preferences.cons;
import com.ZenmeZo.uni.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.lorbefen.jo.ServiceHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

public class addClassActivity extends Activity {
    TextView btn_login;
    EditText et_className, et_classLocation;
    String className, classLocation;
    /**
     * Each day flag is "0" or "1". Submit joins them in Sunday-to-Saturday order, so choosing
     * Monday and Wednesday gives "0101000".
     */
    String sun = "0", mon = "0", tue = "0", wed = "0", thu = "0", fri = "0", sat = "0";
    String days;
    /**
     * These are static, so every instance shares them, and each onCreate replaces them with a
     * fresh tracker.
     */
    public static GoogleAnalytics analytics;
    public static Tracker tracker;
    String time;
    ArrayList<String> TimeArrayList;
    TextView spinTimeFrom, spinTimeTo, day_sunday, day_monday, day_tuesday, day_wednesday, day_thursday, day_friday, day_saturday;
    String uniID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = GoogleAnalytics.getInstance(this);
        // The period is in seconds, so queued hits are sent in batches every 30 minutes.
        analytics.setLocalDispatchPeriod(1800);
        tracker = analytics.newTracker("UA-XXXXXXXX-X");
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);


        // Window features must be requested before setContentView below, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setStatusBarColor exists only from API 21. It also takes effect only when system bar
        // backgrounds are drawn and the translucent status flag is cleared.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusbar_dark));
        }
        setContentView(R.layout.activity_addclass);

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both helpers look up views from the inflated layout, so they must run after
        // setContentView.
        daysListener();
        timeListeners();
        Intent intent = getIntent();
        // uniID comes from preferences, not from intent extras. It is assigned only inside this
        // check; if it stays null, the query concatenation appends the text "null".
        if (intent != null) {
            uniID = Preference.getUNIID(addClassActivity.this);
            Log.d("uni id", "uni ID  = " + uniID);
        }

        et_className = (EditText) findViewById(R.id.et_className);
        et_classLocation = (EditText) findViewById(R.id.et_classLocation);

        btn_login = (TextView) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Values are copied into fields at click time because addClassTask reads them
                // later in onPreExecute. Each click starts a new task, because an AsyncTask
                // instance can run only once.
                className = et_className.getText().toString();
                classLocation = et_classLocation.getText().toString();
                days = sun + mon + tue + wed + thu + fri + sat;
                Log.d("days", "days = " + days);
                // If neither picker was used, this joins whatever text the layout gives the two
                // views. Choosing 09:00 and 10:30 gives "09:00-10:30".
                time = spinTimeFrom.getText().toString() + "-" + spinTimeTo.getText().toString();
                Log.d("time", "time = " + time);
                new addClassTask().execute();
            }
        });

    }

    /**
     * Wires the start and end time views to 24-hour TimePickerDialogs, then builds a string
     * adapter over a fixed list of half-hour slots.
     */
    private void timeListeners() {

        spinTimeFrom = (TextView) findViewById(R.id.spinTimeFrom);
        spinTimeTo = (TextView) findViewById(R.id.spinTimeTo);
        spinTimeFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens at the current clock time, not at the time chosen
                // before.
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(addClassActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // %02d zero-pads both parts, so 9 and 5 become "09:05".
                        String output = String.format("%02d:%02d", selectedHour, selectedMinute);
                        spinTimeFrom.setTypeface(cons.getTypeFace(addClassActivity.this));
                        spinTimeFrom.setText(output);
                    }
                }, hour, minute, true);//Yes 24 hour time
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }
        });
        spinTimeTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(addClassActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Same formatting as the start picker; the two views are set
                        // independently, with no check that the end is after the start.
                        String output = String.format("%02d:%02d", selectedHour, selectedMinute);
                        spinTimeTo.setTypeface(cons.getTypeFace(addClassActivity.this));
                        spinTimeTo.setText(output);
                    }
                }, hour, minute, true);//Yes 24 hour time
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }
        });


        TimeArrayList = new ArrayList<String>();
        fillArrayList();

        ArrayAdapter<String> Time2Adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, TimeArrayList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View v = super.getView(position, convertView, parent);
                // A typeface is loaded from the "a.ttf" asset on every getView call and applied to
                // the row's TextView.
                Typeface externalFont = Typeface.createFromAsset(addClassActivity.this.getAssets(), "a.ttf");
                ((TextView) v).setTypeface(externalFont);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                Typeface externalFont = Typeface.createFromAsset(addClassActivity.this.getAssets(), "a.ttf");
                ((TextView) v).setTypeface(externalFont);
                return v;
            }
        };
        Time2Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


    }

    /**
     * Adds 29 half-hour slots from 8:00 to 22:00 inclusive. Hours are not zero-padded here, unlike
     * the picker output.
     */
    private void fillArrayList() {

        TimeArrayList.add("8:00");
        TimeArrayList.add("8:30");
        TimeArrayList.add("9:00");
        TimeArrayList.add("9:30");
        TimeArrayList.add("10:00");
        TimeArrayList.add("10:30");
        TimeArrayList.add("11:00");
        TimeArrayList.add("11:30");
        TimeArrayList.add("12:00");
        TimeArrayList.add("12:30");
        TimeArrayList.add("13:00");
        TimeArrayList.add("13:30");
        TimeArrayList.add("14:00");
        TimeArrayList.add("14:30");
        TimeArrayList.add("15:00");
        TimeArrayList.add("15:30");
        TimeArrayList.add("16:00");
        TimeArrayList.add("16:30");
        TimeArrayList.add("17:00");
        TimeArrayList.add("17:30");
        TimeArrayList.add("18:00");
        TimeArrayList.add("18:30");
        TimeArrayList.add("19:00");
        TimeArrayList.add("19:30");
        TimeArrayList.add("20:00");
        TimeArrayList.add("20:30");
        TimeArrayList.add("21:00");
        TimeArrayList.add("21:30");
        TimeArrayList.add("22:00");
    }

    /**
     * Looks up the seven day views and gives each one a listener that toggles its background and
     * its matching flag field.
     */
    private void daysListener() {
        day_sunday = (TextView) findViewById(R.id.day_sunday);
        day_monday = (TextView) findViewById(R.id.day_monday);
        day_tuesday = (TextView) findViewById(R.id.day_tuesday);
        day_wednesday = (TextView) findViewById(R.id.day_wednesday);
        day_thursday = (TextView) findViewById(R.id.day_thursday);
        day_friday = (TextView) findViewById(R.id.day_friday);
        day_saturday = (TextView) findViewById(R.id.day_saturday);

        day_sunday.setOnClickListener(new View.OnClickListener() {
            // Each listener keeps its own toggle state. It starts false, so the first click turns
            // the day on, which matches the field's initial "0". The state is lost if the activity
            // is recreated.
            private boolean stateChanged;

            @Override
            public void onClick(View v) {
                if (!stateChanged) {
                    day_sunday.setBackgroundResource(R.drawable.daybgon);
                    sun = "1";
                } else {
                    day_sunday.setBackgroundResource(R.drawable.daybgoff);
                    sun = "0";
                }

                // The state is flipped after the field and background are updated, so clicks
                // alternate on, off, on.
                stateChanged = !stateChanged;
            }
        });
        day_monday.setOnClickListener(new View.OnClickListener() {
            private boolean stateChanged;

            @Override
            public void onClick(View v) {
                if (!stateChanged) {
                    day_monday.setBackgroundResource(R.drawable.daybgon);
                    mon = "1";
                } else {
                    day_monday.setBackgroundResource(R.drawable.daybgoff);
                    mon = "0";
                }

                stateChanged = !stateChanged;
            }
        });
        day_tuesday.setOnClickListener(new View.OnClickListener() {
            private boolean stateChanged;

            @Override
            public void onClick(View v) {
                if (!stateChanged) {
                    day_tuesday.setBackgroundResource(R.drawable.daybgon);
                    tue = "1";
                } else {
                    day_tuesday.setBackgroundResource(R.drawable.daybgoff);
                    tue = "0";
                }

                stateChanged = !stateChanged;
            }
        });
        day_wednesday.setOnClickListener(new View.OnClickListener() {
            private boolean stateChanged;

            @Override
            public void onClick(View v) {
                if (!stateChanged) {
                    wed = "1";
                    day_wednesday.setBackgroundResource(R.drawable.daybgon);
                } else {
                    day_wednesday.setBackgroundResource(R.drawable.daybgoff);
                    wed = "0";
                }
                stateChanged = !stateChanged;
            }
        });
        day_thursday.setOnClickListener(new View.OnClickListener() {
            private boolean stateChanged;

            @Override
            public void onClick(View v) {
                if (!stateChanged) {
                    thu = "1";
                    day_thursday.setBackgroundResource(R.drawable.daybgon);

                } else {
                    day_thursday.setBackgroundResource(R.drawable.daybgoff);
                    thu = "0";
                }
                stateChanged = !stateChanged;
            }
        });
        day_friday.setOnClickListener(new View.OnClickListener() {
            private boolean stateChanged;

            @Override
            public void onClick(View v) {
                if (!stateChanged) {
                    fri = "1";
                    day_friday.setBackgroundResource(R.drawable.daybgon);
                } else {
                    day_friday.setBackgroundResource(R.drawable.daybgoff);
                    fri = "0";
                }
                stateChanged = !stateChanged;
            }
        });
        day_saturday.setOnClickListener(new View.OnClickListener() {
            private boolean stateChanged;

            @Override
            public void onClick(View v) {
                if (!stateChanged) {
                    sat = "1";
                    day_saturday.setBackgroundResource(R.drawable.daybgon);
                } else {
                    day_saturday.setBackgroundResource(R.drawable.daybgoff);
                    sat = "0";
                }
                stateChanged = !stateChanged;
            }
        });
    }

    /**
     * Returns null when the "shared" preferences hold no "userID". Otherwise the second read
     * returns the same stored string, and its "0" default is never used.
     */
    private String getUserID() {
        String userid = null;
        SharedPreferences prefs = getSharedPreferences("shared", Context.MODE_PRIVATE);
        String restoredText = prefs.getString("userID", null);
        if (restoredText != null) {
            userid = prefs.getString("userID", "0");
        }

        return userid;
    }

    /**
     * Sends the collected class data to the server, then reports failure with a toast or, on
     * success, starts the prize task and closes the screen.
     */
    private class addClassTask extends AsyncTask<Void, Void, Void> {
        Typeface font;
        ArrayAdapter<String> DatesAdapter;
        country_class rl = null;
        String result;
        /**
         * The base address ends with "?", so the query string is appended directly in
         * onPreExecute.
         */
        String url = "http://api.example/mobapps/sb/setNewClass.php?";
        String query = null;
        ProgressBar PB;
        boolean error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // The user ID, name, time, days and location go through URLEncoder, so "Math 101"
                // becomes "Math+101" and ":" in the time becomes "%3A". Semester and year are only
                // trimmed, uniID is appended as is, and attend, rank and inst_id are fixed values.
                query = "userid="
                        + URLEncoder.encode(getUserID(), "UTF-8")
                        + "&name="
                        + URLEncoder.encode(className,
                        "UTF-8") + "&time=" + URLEncoder.encode(time, "UTF-8")
                        + "&days=" + URLEncoder.encode(days, "UTF-8")
                        + "&location="
                        + URLEncoder.encode(classLocation, "UTF-8")
                        + "&semester=" + Preference.getTermID(addClassActivity.this).trim() + "&year=" + Preference.getYearID(addClassActivity.this).trim() + "&uniid=" + uniID + "&attend=0&rank=0&inst_id=1";
            } catch (UnsupportedEncodingException e) {
                // If encoding throws, query stays null and the string concatenation below appends
                // "null" to the base address.
                e.printStackTrace();
            }
            // This runs on the UI thread before doInBackground, so url is complete before the
            // background call reads it.
            url = url + query;
        }

        @Override
        protected Void doInBackground(Void... params) {

            ServiceHandler sh = new ServiceHandler();
            Log.i("URL RESULT", "URL RESULT = " + url);
            String jsonStr = "";
            try {
                // Any exception from the call sets error, and jsonStr keeps its "" default.
                jsonStr = sh.makeServiceCall(url, 1);
            } catch (Exception e) {
                e.printStackTrace();
                error = true;
            }
            Log.i("SJON first Value", "First Value =" + jsonStr);
            // The reply is stored in a field because onPostExecute receives no result from
            // doInBackground.
            result = jsonStr;


            return null;
        }

        @Override
        protected void onPostExecute(Void result1) {
            // On a failed call, the screen stays open after the toast so the user can try again.
            if (error) {
                Toast.makeText(addClassActivity.this, "Something went wrong please try again", 1000).show();
                return;
            }
            // Success is judged by a substring test: a reply containing "no" anywhere, such as
            // "none", counts as failure and leaves the screen open with no message.
            if (!result.contains("no")) {
                String countryID = Preference.getCountryID(addClassActivity.this);
                // The prize request gets the stored country and gender plus the fixed type "5".
                String typeID = "5";
                String gender = Preference.getGender(addClassActivity.this);
                // The prize task is started before finish(), so it runs on its own after this
                // screen closes.
                new PrizeTask.SendPrizeTask(addClassActivity.this, countryID, typeID, gender).execute();
                finish();
            }
        }

    }
}
