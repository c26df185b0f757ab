/*
 * Lists the books offered for one class and lets the user post a new one. onCreate reads the class
 * from the intent extra "class", sets up analytics and the status bar, and starts GetBooks when a
 * network is available, otherwise showing a tap-to-retry layout. The add button opens a dialog
 * whose Save copies the inputs into activity fields and runs addBook, which inserts the book, then
 * on a response that does not contain "no" sends a prize request and closes the activity. Both
 * tasks read the shared value field, so it must be set before either runs.
 */
package com.ZenmeZo.classes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZenmeZo.Model.Book_class;
import com.ZenmeZo.Model.Classes_class;
import com.ZenmeZo.Model.PrizeTask;
import com.ZenmeZo.Model.country_class;
import com.ZenmeZo.handlers.BookClickHandler;
import com.ZenmeZo.preferences.Preference;
import com.ZenmeZo.preferences.cons;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BooksActivity extends Activity {
	/**
	 * Set once from the extras; both tasks read its class id, and addBook also reads its uni id
	 * and name.
	 */
	Classes_class value;
	TextView btn_addbook;
	ImageView loading;
	/**
	 * Filled by the dialog's Save before addBook starts. tscflag starts at "0" (sell) and keeps
	 * the last radio choice across dialogs opened within the same activity instance.
	 */
	String ttitle,tdesc,tedition,tprice, tscflag="0";
	
	/**
	 * Static, so every instance shares one tracker, replaced by each onCreate.
	 */
	public static Tracker tracker;
	public static GoogleAnalytics analytics;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		analytics = GoogleAnalytics.getInstance(this);  
	  // Hits are batched locally and sent every 1800 seconds, that is every 30 minutes.
	  analytics.setLocalDispatchPeriod(1800);
	    
	  tracker = analytics.newTracker("UA-XXXXXXXX-X"); 
	  tracker.enableExceptionReporting(true); 
	  tracker.enableAdvertisingIdCollection(true); 
	  tracker.enableAutoActivityTracking(true);
		
		// Must run before setContentView; requesting a window feature after content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// setStatusBarColor exists only from API 21, so older devices keep the theme's status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		    Window window = getWindow();
		    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		    window.setStatusBarColor(ContextCompat.getColor(this,R.color.statusbar_light));
		}
		setContentView(R.layout.activity_books);
		
		ImageView back = (ImageView)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent = this.getIntent();
		
		Bundle bundle = intent.getExtras();

		// Callers must put the class under the key "class"; without extras only a toast appears
		// and value stays null.
		if (bundle != null) {
			// de-serialize the class passed by the caller
			value = (Classes_class)bundle.getSerializable("class");
		}else{
			Toast.makeText(getBaseContext(), "bundle null", 1000).show();
		}
		
		loading = (ImageView) BooksActivity.this.findViewById(R.id.loading);
	    // The book icon is loaded into the loading view, which GetBooks shows while fetching and
	    // hides afterwards.
	    Ion.with(loading)
	    .fitXY()
	    .load("android.resource://" + getPackageName() + "/" + R.drawable.ic_cat_book);
	    
	    ConnectionDetector cd = new ConnectionDetector(BooksActivity.this);
		if(cd.isConnectingToInternet())
			new GetBooks().execute();
		else{
			RelativeLayout NoNetLayout = (RelativeLayout)BooksActivity.this.findViewById(R.id.NoNetLayout);
			NoNetLayout.setVisibility(View.VISIBLE);
			NoNetLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// recreate reruns onCreate, so the connectivity check and fetch are tried
					// again from scratch.
					recreate();
	
				}
			});
		}
		
		btn_addbook = (TextView)findViewById(R.id.btn_addbook);
		btn_addbook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh dialog is built on each tap; the inputs are final so the Save listener
				// can read them after this method returns.
				final Dialog dialog = new Dialog(BooksActivity.this);
	            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	            dialog.setContentView(R.layout.popup_addbook);
	            
	            RadioGroup scflagGroup = (RadioGroup)dialog.findViewById(R.id.scflagGroup);
	            final EditText title = (EditText)dialog.findViewById(R.id.title);
				final EditText desc = (EditText)dialog.findViewById(R.id.desc);
				final EditText edition = (EditText)dialog.findViewById(R.id.edition);
				final EditText price = (EditText)dialog.findViewById(R.id.price);
				RadioButton sellButton = (RadioButton) dialog.findViewById(R.id.rsell);
				RadioButton exchangeButton = (RadioButton) dialog.findViewById(R.id.rexchange);
				
				final TextView scflaglabel = (TextView) dialog.findViewById(R.id.scflaglabel);
				// Maps the checked button to tscflag, "0" for sell and "1" for exchange, and
				// relabels the field; with no change event tscflag keeps its current value.
				scflagGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
				        if (checkedId == R.id.rsell) {
				            tscflag = "0";
				            scflaglabel.setTypeface(cons.getTypeFace(BooksActivity.this));
				            scflaglabel.setText("Price");
				        }
				        else if(checkedId == R.id.rexchange){
				        	scflaglabel.setText("Exchange with..");
				        	tscflag  = "1";
				        }
			    }
			});
				

				
	            Button dialogButton = (Button) dialog.findViewById(R.id.save);
	            dialogButton.setOnClickListener(new View.OnClickListener() {

	                @Override
	                public void onClick(View v) {
	              	  // The texts are copied before execute because addBook.onPreExecute reads
	              	  // these fields. The dialog is not dismissed here: on success the activity
	              	  // finishes, on failure it stays open for another try.
	              	  ttitle = title.getText().toString();
	              	  tdesc = desc.getText().toString();
	              	  tedition = edition.getText().toString();
	              	  tprice = price.getText().toString();
	              	  new addBook().execute();
	                }
	            });
	            dialog.show();
			}
		});
		
	}
	
	/**
	 * Fetches the class's books as JSON, expecting an object with a "Table" array, and renders one
	 * row per book.
	 */
	private class GetBooks extends AsyncTask<Void, Void, Void> {
		ArrayAdapter<String> CountryAdapter;
		ProgressBar PB;
		Typeface font;
		ArrayList<Book_class> classList;
		Book_class rl = null;
		String url = "http://server.example/mobapps/sb/books/selectClassBooks.php?classID=";
		TextView txtName, txtMajor, txtRank;
		RatingBar ratingbar;
		int i, intcount = 0;
		ImageLoader loader;
		ImageView img;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading.setVisibility(View.VISIBLE);
			loader =new ImageLoader(BooksActivity.this);
			// The class id is appended raw to the query, so value must be set before this task
			// runs.
			url += value.getClass_id();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// The list is created before anything that can throw, so onPostExecute always gets
				// a list: an empty response, e.g. "" left by a failed call, makes new JSONObject
				// throw and leaves it empty.
				classList = new ArrayList<Book_class>();
				ServiceHandler sh = new ServiceHandler();
				Log.i("URL RESULT", "URL RESULT = " + url);
				String jsonStr = "";
				try {
					jsonStr = sh.makeServiceCall(url, 1);
				} catch (Exception ae) {
					ae.printStackTrace();
				}
				Log.i("SJON first Value", "First Value = " + jsonStr);
				if (jsonStr != null) {
					JSONObject jsonObjEmp = new JSONObject(jsonStr);
					// getString throws when a key is missing; the catch sits outside the loop, so
					// books parsed before a bad entry are kept and the rest are dropped.
					JSONArray jsonArrEmp = jsonObjEmp.getJSONArray("Table");
					intcount = jsonArrEmp.length();
					for (int i = 0; i < jsonArrEmp.length(); i++) {
						rl = new Book_class();
						JSONObject bookObj = jsonArrEmp.getJSONObject(i);
						rl.setTitle(bookObj.getString("title"));
						rl.setDesc(bookObj.getString("desc"));
						rl.setEdition(bookObj.getString("edition"));
						rl.setPrice(bookObj.getString("price"));
						rl.setScflag(bookObj.getString("scflag"));
						rl.setImg(bookObj.getString("img"));
						rl.setActive(bookObj.getString("active"));
						rl.setUfname(bookObj.getString("ufname"));
						rl.setUlname(bookObj.getString("ulname"));
						rl.setUprivacy_flag(bookObj.getString("uprivacy_flag"));
						rl.setId(bookObj.getString("id"));
						rl.setUreviews(bookObj.getString("ureviews"));
						rl.setTime(bookObj.getString("time"));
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
			LinearLayout classesLayout = (LinearLayout) findViewById(R.id.ClassesLinearLayout);
			// Clearing first keeps a rerun from stacking duplicate rows.
			classesLayout.removeAllViews();
			if (classList.size() > 0) {
				for (i = 0; i < classList.size(); i++) {
					
						View v = getLayoutInflater().inflate(R.layout.row_book,
								null);
						txtName = (TextView) v.findViewById(R.id.name);
						txtMajor = (TextView) v.findViewById(R.id.title);
						txtMajor.setTypeface(cons.getTypeFace(BooksActivity.this));
						txtMajor.setText(classList.get(i).getTitle());
						
						txtName.setTypeface(cons.getTypeFace(BooksActivity.this));
						txtName.setText("By " + classList.get(i).getUfname() + " " + classList.get(i).getUlname());
						// Each row gets its own handler bound to that row's Book_class, so a tap
						// opens the matching book.
						BookClickHandler resultHandler= new BookClickHandler(BooksActivity.this, classList.get(i));
						v.setOnClickListener(resultHandler);
						classesLayout.addView(v);
				}
			} else{
				// Shown both for a class with no books and when the fetch or parsing failed.
				RelativeLayout NoItemsLayout = (RelativeLayout)findViewById(R.id.NoItemsLayout);
				NoItemsLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Inserts the book from the dialog fields with img fixed to "no" and active to "1", then
	 * reacts to the server's text reply.
	 */
	private class addBook extends AsyncTask<Void, Void, Void> {
		ArrayAdapter<String> DatesAdapter;
		ProgressBar PB;
		Typeface font;
		country_class rl = null;
		String result, url = "http://server.example/mobapps/sb/books/insertBook.php?", query = null;
		boolean error;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				// Every value is UTF-8 encoded, e.g. a title "C++ Primer" becomes
				// "C%2B%2B+Primer", so '+', '&' and spaces stay inside their parameter.
				query = "userID=" + URLEncoder.encode(Preference.getID(BooksActivity.this), "UTF-8")
						+ "&img="+"no"+"&classID="+URLEncoder.encode(value.getClass_id(),"UTF-8")+"&uniID="+URLEncoder.encode(value.getClass_uni_id(),"UTF-8")
								+"&title="+URLEncoder.encode(ttitle,"UTF-8")
								+"&desc="+URLEncoder.encode(tdesc,"UTF-8")
								+"&edition="+URLEncoder.encode(tedition,"UTF-8")
								+"&price="+URLEncoder.encode(tprice,"UTF-8")
								+"&scflag="+URLEncoder.encode(tscflag,"UTF-8")
								+"&active="+URLEncoder.encode("1","UTF-8")
								+"&classname="+URLEncoder.encode(value.getClass_name(),"UTF-8");
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			url += query;

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			ServiceHandler sh = new ServiceHandler();
			Log.i("URL RESULT", "URL RESULT = " + url);
			String jsonStr = "";
			try {
				jsonStr = sh.makeServiceCall(url, 1);
			} catch (Exception ae) {
				ae.printStackTrace();
				// error is set only when the call itself throws; a reply of any content counts as
				// delivered.
				error = true;
			}
			Log.i("SJON first Value", "First Value =" + jsonStr);
			result = jsonStr;

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (error) {
				Toast.makeText(BooksActivity.this, "Something went wrong please try again", 1000).show();
				return;
			}
			// this.result is the response field, since the Void parameter named result shadows it.
			// Success means the text does not contain "no": "ok" passes, while "no" or any reply
			// containing those letters leaves the activity open without feedback.
			if(!this.result.contains("no")){
				String countryID = Preference.getCountryID(BooksActivity.this);
				String typeID = "10";
				String gender = Preference.getGender(BooksActivity.this);
				// The prize request runs on its own and its reply is ignored; finish follows at
				// once, closing the activity and, with it, the dialog.
				new PrizeTask.SendPrizeTask(BooksActivity.this, countryID, typeID, gender).execute();
				finish();
			}
		
		}

	}

	
}
