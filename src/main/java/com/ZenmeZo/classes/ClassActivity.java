/*
 * Shows one class that arrives in the launching intent's "class" extra. The screen holds header
 * text and ratings, buttons that open related screens with the same class object, and dialogs to
 * report the class or assign an instructor. Network work runs in four inner AsyncTasks: each
 * builds a GET query on the UI thread in onPreExecute, calls ServiceHandler in doInBackground, and
 * reacts in onPostExecute. The tasks share the activity's fields: value supplies the class data,
 * loading is shown during requests, and the views and lists bound by the dialogs (spinSpam,
 * spamSolve, spinInst, etName, itemsList, InstructorAdapter) are read by the tasks. When the class
 * has no instructor, GetInstructors must finish before the assign dialog's spinner has an adapter
 * to show.
 */
package com.ZenmeZo.classes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ZenmeZo.Model.Classes_class;
import com.ZenmeZo.Model.Instructors_class;
import com.ZenmeZo.Model.PrizeTask;
import com.ZenmeZo.instructor.InstructorActivity;
import com.ZenmeZo.preferences.Preference;
import com.ZenmeZo.preferences.cons;
import com.ZenmeZo.uni.R;
import com.ZenmeZo.user.UserDashboardActivity;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.koushikdutta.ion.Ion;
import com.lorbefen.jo.ServiceHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassActivity extends Activity {
	/**
	 * The class being shown, deserialized from the "class" extra. It is passed on unchanged to
	 * each screen opened from here, and its id goes into the add, leave and report queries.
	 */
	Classes_class value;
	/**
	 * Static, so each onCreate replaces it with a new tracker, and every instance of this activity
	 * shares it.
	 */
	public static Tracker tracker;

	// Variable to store GoogleAnalytics object
	public static GoogleAnalytics analytics;

	/**
	 * Bound anew each time the report dialog opens; ReportSpam reads the spinner and text field of
	 * the dialog opened most recently.
	 */
	Spinner spinSpam;
	TextView lbl_className, lbl_InstructorName, txtclasstime, txtclassdays,
			txtclassattend, txtclasslocation, btnMates, btnReviews,
			btnReviewsInst, btn_class_help, btnReport, btn_class_reminders,
			btn_class_books, btn_class_hangout, btn_class_notes,
			btn_class_slides, btn_class_leave;
	EditText etName, spamSolve;
	/**
	 * Scratch object reused while GetInstructors parses rows; after parsing it still refers to the
	 * last row added.
	 */
	Instructors_class instructor = null;
	/**
	 * Filled by GetInstructors. Its indexes line up with the instructor spinner's positions, and
	 * index 0 shows a placeholder label instead of that row's name.
	 */
	ArrayList<Instructors_class> itemsList;
	ArrayAdapter<String> SpamAdapter;
	List<String> listInstructor;
	/**
	 * Built only when GetInstructors returns at least one row; until then it is null.
	 */
	ArrayAdapter<String> InstructorAdapter;
	ImageView loading, spam;
	Spinner spinInst;
	/**
	 * 1 when the spinner's first entry is chosen and a typed name is used, 0 when an existing
	 * instructor is picked. AddInstructor chooses its query from this value and the spinner
	 * position.
	 */
	int teacherType = 0;
	RatingBar ratingBar1;
	RatingBar ratingBarInst;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Obtain the shared Tracker instance.
		analytics = GoogleAnalytics.getInstance(this);
		// The dispatch period is in seconds, so queued hits go out in batches every 1800 s, that
		// is every 30 minutes.
		analytics.setLocalDispatchPeriod(1800);

		tracker = analytics.newTracker("UA-XXXXXXXX-X");
		tracker.enableExceptionReporting(true);
		tracker.enableAdvertisingIdCollection(true);
		tracker.enableAutoActivityTracking(true);

		// Must run before setContentView; requesting a window feature after content is set throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// setStatusBarColor exists from API 21. It only takes effect with the system-bar
		// background flag set and the translucent flag cleared, so both flag calls come first.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			Window window = ClassActivity.this.getWindow();

			// clear FLAG_TRANSLUCENT_STATUS flag:
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to th window
			// finally change the color
			window.setStatusBarColor(ContextCompat.getColor(
					ClassActivity.this, R.color.statusbar_dark));

		}

		setContentView(R.layout.activity_class);

		// Report reasons come from the arrspam resource, and the label text of the chosen reason
		// is itself sent as the problem parameter.
		String[] arr = this.getResources().getStringArray(R.array.arrspam);
		SpamAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, arr) {

			// Applies the asset font only to the closed spinner view and creates the Typeface anew
			// on each call; dropdown rows keep the default font.
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);

				Typeface externalFont = Typeface.createFromAsset(getAssets(),
						"a.ttf");
				((TextView) v).setTypeface(externalFont);

				return v;
			}

			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View v = super.getDropDownView(position, convertView, parent);

				return v;
			}

		};

		SpamAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spam = (ImageView) findViewById(R.id.spam);
		spam.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each click builds a new dialog and rebinds spinSpam, spamSolve and btnReport, so
				// the report task reads the views of the dialog opened last.
				final Dialog dialog = new Dialog(ClassActivity.this);

				DisplayMetrics dm = getResources().getDisplayMetrics();
				int width = dm.widthPixels;
				int height = dm.heightPixels;

				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

				dialog.setContentView(R.layout.popup_spam_class);
				spinSpam = (Spinner) dialog.findViewById(R.id.spinSpam);
				spamSolve = (EditText) dialog.findViewById(R.id.spamSolve);
				btnReport = (TextView) dialog.findViewById(R.id.btnReport);

				spinSpam.setAdapter(SpamAdapter);

				dialog.show();
				// Width is six sevenths of the screen by integer division, so 1080 px gives 925
				// px; height follows the content.
				dialog.getWindow().setLayout(6 * width / 7,
						LayoutParams.WRAP_CONTENT);

				btnReport.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// execute() runs onPreExecute synchronously on this thread, so the chosen
						// reason and the typed text go into the query before dismiss() runs.
						new ReportSpam().execute();
						dialog.dismiss();
					}
				});

			}
		});
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing just finishes this activity and returns to whichever screen launched it.
				ClassActivity.this.finish();
			}
		});
		loading = (ImageView) findViewById(R.id.loading);

		// Ion loads the loading drawable through an android.resource URI built from the package
		// name and the resource id, and scales it with fitXY.
		Ion.with(loading)

		.fitXY().load(
				"android.resource://" + this.getPackageName() + "/"
						+ R.drawable.loading_icon);

		// With no extras, value stays null and only a toast appears.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {

			value = (Classes_class) bundle.getSerializable("class");

		} else {
			Toast.makeText(getBaseContext(), "bundle null", 1000).show();
		}

		// setheader dereferences value and binds btnReviews, so it must run here, before
		// btnReviews gets its listener further down.
		setheader();
		// Each feature button puts the same value under the "class" key, the key this activity
		// itself reads, and starts its own screen.
		btn_class_help = (TextView) findViewById(R.id.btn_class_help);
		btn_class_help.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent rem = new Intent(ClassActivity.this,
						ClassHelpZoneQuestionsActivity.class);

				Bundle b = new Bundle();
				b.putSerializable("class", value);
				rem.putExtras(b);
				startActivity(rem);
			}
		});
		btn_class_reminders = (TextView) findViewById(R.id.btn_class_reminders);

		btn_class_reminders.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent rem = new Intent(ClassActivity.this,
						ClassReminderActivity.class);

				Bundle b = new Bundle();
				b.putSerializable("class", value);
				rem.putExtras(b);
				startActivity(rem);
			}
		});

		btn_class_hangout = (TextView) findViewById(R.id.btn_class_hangout);
		btn_class_hangout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent notesIntent = new Intent(ClassActivity.this,
						ClassHangoutListActivity.class);

				Bundle b = new Bundle();
				b.putSerializable("class", value);
				notesIntent.putExtras(b);
				startActivity(notesIntent);

			}
		});

		btn_class_notes = (TextView) findViewById(R.id.btn_class_notes);
		btn_class_notes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent notesIntent = new Intent(ClassActivity.this,
						ClassNotesActivity.class);

				Bundle b = new Bundle();
				b.putSerializable("class", value);
				notesIntent.putExtras(b);
				startActivity(notesIntent);

			}
		});

		btn_class_slides = (TextView) findViewById(R.id.btn_class_slides);
		btn_class_slides.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent slideintent = new Intent(ClassActivity.this,
						ClassDocumentsListActivity.class);

				Bundle b = new Bundle();
				b.putSerializable("class", value);
				slideintent.putExtras(b);
				startActivity(slideintent);

			}
		});

		btn_class_leave = (TextView) findViewById(R.id.btn_class_leave);
		btn_class_leave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The static dashboard flag is set to 1 before the request starts, whatever its
				// outcome.
				UserDashboardActivity.recreateFlag = 1;
				new LeaveClass().execute();
			}
		});

		btnMates = (TextView) findViewById(R.id.btnMates);
		btnMates.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Bundle b = new Bundle();
				b.putSerializable("class", value);
				Intent MatesIntents = new Intent(ClassActivity.this,
						ClassMatesListActivity.class);
				MatesIntents.putExtras(b);
				startActivity(MatesIntents);

			}

		});

		// btnReviews was bound inside setheader; setting this listener before that call would hit
		// a null field.
		btnReviews.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent reviewsIntent = new Intent(ClassActivity.this,
						ClassReviewsActivity.class);

				Bundle b = new Bundle();
				b.putSerializable("class", value);
				reviewsIntent.putExtras(b);
				startActivity(reviewsIntent);

			}
		});
		btn_class_books = (TextView) findViewById(R.id.btn_class_books);
		btn_class_books.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent reviewsIntent = new Intent(ClassActivity.this,
						BooksActivity.class);

				Bundle b = new Bundle();
				b.putSerializable("class", value);
				reviewsIntent.putExtras(b);
				startActivity(reviewsIntent);

			}
		});

	}

	/**
	 * Binds the header views, fills them from value and chooses how the instructor row behaves.
	 * With no instructor it starts GetInstructors and turns the link into an assign dialog;
	 * otherwise the link opens the instructor screen.
	 */
	private void setheader() {

		lbl_className = (TextView) findViewById(R.id.uni_name);
		lbl_className.setTypeface(cons.getTypeFace(ClassActivity.this));
		lbl_InstructorName = (TextView) findViewById(R.id.lbl_InstructorName);
		lbl_InstructorName.setTypeface(cons.getTypeFace(ClassActivity.this));
		txtclasstime = (TextView) findViewById(R.id.txtclasstime);
		txtclasstime.setTypeface(cons.getTypeFace(ClassActivity.this));
		txtclassdays = (TextView) findViewById(R.id.txtclassdays);
		txtclassdays.setTypeface(cons.getTypeFace(ClassActivity.this));
		txtclasslocation = (TextView) findViewById(R.id.txtclasslocation);
		txtclasslocation.setTypeface(cons.getTypeFace(ClassActivity.this));
		txtclassattend = (TextView) findViewById(R.id.txtclassattend);
		txtclassattend.setTypeface(cons.getTypeFace(ClassActivity.this));
		btnReviews = (TextView) findViewById(R.id.btnReviews);
		btnReviews.setTypeface(cons.getTypeFace(ClassActivity.this));
		btnReviewsInst = (TextView) findViewById(R.id.btnReviewsInst);
		btnReviewsInst.setTypeface(cons.getTypeFace(ClassActivity.this));

		ratingBar1 = (RatingBar) findViewById(R.id.ratingBar1);
		ratingBarInst = (RatingBar) findViewById(R.id.ratingBarInst);

		// Ranks are stored as strings: "3.5" gives 3.5 stars, while text that is not numeric makes
		// parseFloat throw NumberFormatException.
		ratingBar1.setRating(Float.parseFloat(value.getClass_rank()));
		ratingBarInst.setRating(Float.parseFloat(value.getInst_rank()));

		lbl_className.setTypeface(cons.getTypeFace(ClassActivity.this));

		lbl_className.setText(value.getClass_name());
		// An instructor name of "no", in any letter case such as "NO", marks a class without an
		// instructor.
		if (value.getInst_name().equalsIgnoreCase("no")) {

			lbl_InstructorName
					.setText("No Instructor has been assigned for this Class");
			btnReviewsInst.setText("click here to assign an instructor");
			// Started as soon as the header is built; the dialog takes whatever InstructorAdapter
			// exists at the moment the link is clicked.
			new GetInstructors().execute();
			btnReviewsInst.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					final Dialog dialog = new Dialog(ClassActivity.this);
					dialog.setContentView(R.layout.popup_addnew_instructor);
					spinInst = (Spinner) dialog.findViewById(R.id.spinInst);
					spinInst.setAdapter(InstructorAdapter);
					etName = (EditText) dialog.findViewById(R.id.et_username);
					dialog.setTitle("Add Instructor");
					final TextView or = (TextView) dialog
							.findViewById(R.id.lblOr);
					spinInst.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parentView,
								View selectedItemView, int position, long id) {
							// The first entry lets the user type a new instructor name
							if (position == 0) {
								// Position 0 holds the placeholder label, so it doubles as the
								// choice to type a new name, and the name field and the "or" label
								// show only then.
								teacherType = 1;
								etName.setVisibility(View.VISIBLE);
								or.setVisibility(View.VISIBLE);
							} else {

								teacherType = 0;

								etName.setVisibility(View.GONE);
								or.setVisibility(View.GONE);
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parentView) {
						}

					});
					// Button declarations
					Button dialogButton = (Button) dialog
							.findViewById(R.id.btn_register);
					// Close popup dialog

					dialogButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// onPreExecute reads etName and spinInst inside execute(), before the
							// dialog is dismissed.
							new AddInstructor().execute();

							dialog.dismiss();
							ClassActivity.this.recreate();

						}
					});

					dialog.show();

				}
			});
			// A class without an instructor shows no instructor rating.
			ratingBarInst.setVisibility(View.GONE);

		} else {
			lbl_InstructorName.setText(value.getInst_name());
			btnReviewsInst.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent reviewsIntent = new Intent(ClassActivity.this,
							InstructorActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("class", value);
					reviewsIntent.putExtras(b);
					startActivity(reviewsIntent);

				}
			});

		}

		txtclasstime.setText(value.getClass_time());
		txtclassdays.setText(value.getClass_days());
		txtclassdays.setTypeface(cons.getTypeFace(ClassActivity.this));
		txtclasslocation.setText(value.getClass_location());
		txtclasslocation.setTypeface(cons.getTypeFace(ClassActivity.this));
		Log.i("location", value.getClass_location());
		txtclassattend.setText(value.getClass_attend());
		txtclassattend.setTypeface(cons.getTypeFace(ClassActivity.this));

	}

	/**
	 * Returns the stored userID, or null when none is saved. The second read runs only after a
	 * non-null value was found, so its "0" default does not apply.
	 */
	private String getUserID() {
		String restoredText;
		SharedPreferences prefs = getSharedPreferences("shared",
				Context.MODE_PRIVATE);
		restoredText = prefs.getString("userID", null);
		if (restoredText != null) {
			String username = prefs.getString("userID", "0");
			return username;

		} else {
			return null;
		}
	}

	/**
	 * Assigns an instructor to the class, either an existing one by id or a new one by typed name
	 * plus the class's university id. On success it starts a prize request and recreates the
	 * activity.
	 */
	private class AddInstructor extends AsyncTask<Void, Void, Void> {

		String gender, uni_id, userid, last_lodin, status, img, review, fname,
				lname, email, classof, rank;
		ImageView headerImg;
		TextView txtName, txtStatus, txtRank;
		RatingBar ratingbar;
		Typeface font;
		String url = "http://api.studyapp.example/mobapps/sb/setClassInstructor.php?", query = null;
		boolean error;
		int i;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading.setVisibility(View.VISIBLE);
			// Picking an existing instructor needs teacherType 0 and a position past the
			// placeholder; position p maps to itemsList.get(p), so position 2 sends that row's ID.
			// Every other case sends the typed name.
			if (teacherType == 0 && spinInst.getSelectedItemPosition() > 0) {

				query = "id="
						+ itemsList.get(spinInst.getSelectedItemPosition())
								.getId().toString() + "&classID="
						+ value.getClass_id();}
			else{
				// All three values are URL-encoded as UTF-8, a charset every Java platform must
				// support.
				try {
					query = "inst="
							+ URLEncoder
									.encode(etName.getText().toString(), "UTF-8")
							+ "&classID="
							+ URLEncoder.encode(value.getClass_id(), "UTF-8")
							+ "&uni_id="
							+ URLEncoder.encode(value.getClass_uni_id(), "UTF-8");

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}
			// The base URL ends in "?", so appending the query yields a complete GET URL.
			url += query;

			Log.i("link", "link = " + url);

		}

		@Override
		protected Void doInBackground(Void... arg0) {

			ServiceHandler sh = new ServiceHandler();

			// Making a request to url and getting response
			Log.i("URL RESULT", "URL RESULT = " + url);

			String jsonString = "";
			try {
				// Any exception from the call sets error; the response is only logged, never
				// parsed, so success means only that the call did not throw.
				jsonString = sh.makeServiceCall(url, 1);
			} catch (Exception e) {
				e.printStackTrace();
				error = true;
			}

			Log.i("SJON first Value", "First Value = " + jsonString);
			if (jsonString != null) {
				Log.i("SJON first Value", "First Value = " + jsonString);

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// On failure the indicator is hidden and a retry toast is shown, and nothing further
			// runs.
			if (error) {
				loading.setVisibility(View.GONE);
				Toast.makeText(ClassActivity.this, "Something went wrong please try again", 1000).show();
				return;
			}
			loading.setVisibility(View.VISIBLE);

			// The prize request uses the stored country id and gender with type "9"; the activity
			// is recreated afterwards.
			String id = Preference.getCountryID(ClassActivity.this);
			String type = "9";
			String gender = Preference.getGender(ClassActivity.this);
			new PrizeTask.SendPrizeTask(ClassActivity.this, id, type, gender)
					.execute();
			ClassActivity.this.recreate();

		}
	}

	/**
	 * Loads the university's instructors for the assign dialog and, if any arrive, builds
	 * InstructorAdapter from them.
	 */
	private class GetInstructors extends AsyncTask<Void, Void, Void> {

		String url = "http://api.studyapp.example/mobapps/sb/getUniversityInstructor.php?id=";
		int i;
		Typeface font;
		ProgressBar PB;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading.setVisibility(View.VISIBLE);
			// The university id comes from preferences, not from value.
			url += Preference.getUNIID(ClassActivity.this);

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// A fresh list for each run; rows parsed before a JSONException stay in it.
				itemsList = new ArrayList<Instructors_class>();
				ServiceHandler sh = new ServiceHandler();

				// Making a request to url and getting response
				Log.i("URL RESULT", "URL RESULT = " + url);

				String jsonString = "";
				try {
					jsonString = sh.makeServiceCall(url, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}

				Log.i("SJON first Value", "First Value = " + jsonString);
				// A null response skips parsing and leaves the list empty. Otherwise the JSON must
				// be an object with a "Table" array whose rows carry "ID" and "Name".
				if (jsonString != null) {

					JSONObject jsonObjEmp = new JSONObject(jsonString);
					JSONArray jsonArrEmp = jsonObjEmp.getJSONArray("Table");
					for (int i = 0; i < jsonArrEmp.length(); i++) {
						instructor = new Instructors_class();
						JSONObject c = jsonArrEmp.getJSONObject(i);
						instructor.setId(c.getString("ID"));
						instructor.setName(c.getString("Name"));
						instructor.setRank("Rank");
						itemsList.add(instructor);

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
			// An empty list leaves InstructorAdapter unbuilt, but the loading indicator is still
			// hidden.
			if (itemsList.size() > 0) {
				List<String> listInstructor = new ArrayList<String>();
				Log.i("itemslist", String.valueOf(itemsList.size()));
				for (int i = 0; i < itemsList.size(); i++) {

					// Slot 0 gets the placeholder instead of the first row's name, which keeps
					// labels aligned with itemsList indexes. Rows A, B, C give the labels
					// placeholder, B, C, and position 2 then means C.
					if (i == 0) {

						listInstructor.add("Select an Instructor");
					} else {
						listInstructor.add(itemsList.get(i).getName());
					}

				}

				InstructorAdapter = new ArrayAdapter<String>(ClassActivity.this,
						android.R.layout.simple_spinner_item, listInstructor) {

					// Same font handling as the report spinner: only the closed view gets the
					// asset font, and dropdown rows keep the default.
					public View getView(int position, View convertView,
							ViewGroup parent) {
						View v = super.getView(position, convertView, parent);

						Typeface externalFont = Typeface.createFromAsset(
								getAssets(), "a.ttf");
						((TextView) v).setTypeface(externalFont);

						return v;
					}

					public View getDropDownView(int position,
							View convertView, ViewGroup parent) {
						View v = super.getDropDownView(position, convertView,
								parent);

						return v;
					}

				};

				InstructorAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			}

		}

	}

	/**
	 * Removes the current user from this class on the server; on success it shows a toast and
	 * closes this screen.
	 */
	private class LeaveClass extends AsyncTask<Void, Void, Void> {

		String gender, uni_id, userid, last_lodin, status, img, review, fname,
				lname, email, classof, rank;
		ImageView headerImg;
		TextView txtName, txtStatus, txtRank;
		RatingBar ratingbar;
		Typeface font;
		String url = "http://api.studyapp.example/mobapps/sb/removeStudentClass.php?", query = null;
		boolean error;
		int i;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading.setVisibility(View.VISIBLE);

			// The user id comes from getUserID; when none is stored, the text "null" goes into the
			// query.
			query = "userID=" + getUserID() + "&classID="
					+ value.getClass_id();

			url += query;

			Log.i("link", "link = " + url);

		}

		@Override
		protected Void doInBackground(Void... arg0) {

			ServiceHandler sh = new ServiceHandler();

			// Making a request to url and getting response
			Log.i("URL RESULT", "URL RESULT = " + url);

			String jsonString = "";
			try {
				jsonString = sh.makeServiceCall(url, 1);
			} catch (Exception e) {
				e.printStackTrace();
				error = true;
			}

			Log.i("SJON first Value", "First Value = " + jsonString);
			if (jsonString != null) {
				Log.i("SJON first Value", "First Value = " + jsonString);

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// On failure the indicator is hidden and a retry toast appears, and the screen stays
			// open.
			if (error) {
				loading.setVisibility(View.GONE);
				Toast.makeText(ClassActivity.this, "Something went wrong please try again", 1000).show();
				return;
			}
			loading.setVisibility(View.VISIBLE);
			Toast.makeText(ClassActivity.this,
					value.getClass_name() + " class has been removed from your scedule",
					1000).show();

			finish();

		}
	}

	/**
	 * Sends a report for this class with the chosen reason and the typed text; on success it
	 * closes the screen.
	 */
	private class ReportSpam extends AsyncTask<Void, Void, Void> {

		String gender, uni_id, userid, last_lodin, status, img, review, fname,
				lname, email, classof, rank;
		ImageView headerImg;
		TextView txtName, txtStatus, txtRank;
		RatingBar ratingbar;
		Typeface font;
		String url = "http://api.studyapp.example/mobapps/sb/spam/spam.php?", query = null;
		boolean error;
		int i;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading.setVisibility(View.VISIBLE);

			try {
				// Parameters are the trimmed user id, the reason label, the typed text, the class
				// id, the fixed type "class" and the stored time, each URL-encoded as UTF-8.
				query = "userid="
						+ URLEncoder.encode(
								Preference.getID(ClassActivity.this).trim(),
								"UTF-8")
						+ "&problem="
						+ URLEncoder.encode(spinSpam.getSelectedItem()
								.toString(), "UTF-8")
						+ "&solution="
						+ URLEncoder.encode(spamSolve.getText().toString(),
								"UTF-8") + "&classid="
						+ URLEncoder.encode(value.getClass_id(), "UTF-8")
						+ "&type=class&time="
						+ URLEncoder.encode(
								Preference.getTime(ClassActivity.this), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			url += query;

			Log.i("link", "link = " + url);

		}

		@Override
		protected Void doInBackground(Void... arg0) {

			ServiceHandler sh = new ServiceHandler();

			// Making a request to url and getting response
			Log.i("URL RESULT", "URL RESULT = " + url);

			String jsonString = "";
			try {
				jsonString = sh.makeServiceCall(url, 1);
			} catch (Exception e) {
				e.printStackTrace();
				error = true;
			}

			Log.i("SJON first Value", "First Value = " + jsonString);
			if (jsonString != null) {
				Log.i("SJON first Value", "First Value = " + jsonString);

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A failed call keeps the screen open so the user can report again.
			if (error) {
				loading.setVisibility(View.GONE);
				Toast.makeText(ClassActivity.this, "Something went wrong please try again", 1000).show();
				return;
			}
			Toast.makeText(ClassActivity.this,
					value.getClass_name() + " Thank you for your feedback!",
					1000).show();

			// Success closes the whole class screen, not only the dialog.
			finish();

		}
	}

}
