/*
 * Shows the documents stored for one class as a list of tappable rows; the class arrives in the
 * launching intent's extras under "class". onCreate reads that class, sets up analytics and the
 * window, then either starts GetDocuments or, with no connection, shows a tap-to-retry layout.
 * GetDocuments adds the class id to its request URL and fetches and parses the JSON list off the
 * main thread. Back on the main thread it rebuilds the row container, or shows an error toast or
 * an empty-state layout. Setting the static xxrecreate flag makes the next onResume rebuild the
 * whole screen, which repeats the fetch.
 */
package com.ZenmeZo.classes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZenmeZo.Model.Classes_class;
import com.ZenmeZo.Model.Documents_class;
import com.ZenmeZo.handlers.DocumentsClickHandler;
import com.ZenmeZo.uni.ConnectionDetector;
import com.ZenmeZo.uni.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.koushikdutta.ion.Ion;
import com.lorbefen.controller.ImageLoader;
import com.lorbefen.jo.ServiceHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassDocumentsListActivity extends Activity {

	ImageView loading; 
	TextView lbl_className, addFile;
	/**
	 * The class whose documents are listed; it supplies the heading text, the id for the request
	 * URL and the extra passed to the upload screen.
	 */
	Classes_class value;
	/**
	 * Static, so each onCreate replaces the instance shared by every instance of this activity.
	 */
	public static GoogleAnalytics analytics;
	public static Tracker tracker;
	
	@Override
	protected void onResume() {
		super.onResume();
		 // Any non-zero value triggers one rebuild; the flag is cleared first so the recreated
		 // activity's own onResume does not loop.
		 if (xxrecreate != 0) {
			  xxrecreate = 0;
			  recreate();
			 }
	}

	public static int  xxrecreate = 0 ;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		analytics = GoogleAnalytics.getInstance(this);
		// The period is in seconds, so queued hits are sent in batches every 30 minutes.
		analytics.setLocalDispatchPeriod(1800);

		tracker = analytics.newTracker("UA-XXXXXXXX-X");
		tracker.enableExceptionReporting(true);
		tracker.enableAdvertisingIdCollection(true);
		tracker.enableAutoActivityTracking(true);
		// requestWindowFeature only takes effect before setContentView, so this call has to stay
		// above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusbar_light));
		}
		
		setContentView(R.layout.activity_class_documents_list);
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				}
			});
			
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// With no extras, value stays null and the rest of onCreate still runs.
		if (bundle != null){
			value = (Classes_class) bundle.getSerializable("class");
		}else{
			Toast.makeText(getBaseContext(), "bundle null", 1000).show();
		}
		loading = (ImageView) findViewById(R.id.loading);
		// The drawable is addressed through an android.resource URI built from the package name
		// and resource id, then stretched to fill the view.
		Ion.with(loading).fitXY().load("android.resource://"+ getPackageName() + "/" + R.drawable.loading);
		ConnectionDetector cd = new ConnectionDetector(this);
		if(cd.isConnectingToInternet()){
			// execute runs onPreExecute on this thread straight away, and that reads value, so
			// value must already be taken from the extras.
			new GetDocuments().execute();
		}else{
			RelativeLayout NoNetLayout = (RelativeLayout) findViewById(R.id.NoNetLayout);
					NoNetLayout.setVisibility(View.VISIBLE);
					NoNetLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Recreating reruns onCreate, which checks the connection again and
							// starts the fetch if it is now available.
							recreate();
							}
						});
		}
		lbl_className = (TextView) findViewById(R.id.uni_name);
		lbl_className.setText(value.getClass_name()+" Folder");
		addFile = (TextView) findViewById(R.id.addFile);
		
		addFile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent slideintent = new Intent(ClassDocumentsListActivity.this,UploadDocumentsActivity.class);
				  Bundle b = new Bundle();
				  // The same class object is handed on under the same "class" key that this
				  // activity reads.
				  b.putSerializable("class", value);
				  slideintent.putExtras(b);
				  startActivity(slideintent);
				}
			});
	}
	

	private class GetDocuments extends AsyncTask<Void, Void, Void> {
		
		ArrayList<Documents_class> classList;
		int intcount = 0;
		Documents_class rl  = null;
		Typeface font;
	    TextView txttitle, txtby, txttime;
	    public ImageLoader loader;
	    ProgressBar PB;
	    /**
	     * The class id is added to the end of this URL in onPreExecute; one task runs only once,
	     * so it is added only once.
	     */
	    private String url = "https://server.zenmezo.example/mobapps/sb/files/getClassFiles.php?id=";
	    /**
	     * Set only when the service call throws; a parse failure leaves it false.
	     */
	    boolean error;
		ArrayAdapter<String> CountryAdapter;
	    int i;
	    RatingBar ratingbar;
	    ImageView img;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading.setVisibility(View.VISIBLE);
			loader = new ImageLoader(ClassDocumentsListActivity.this);
			this.url += value.getClass_id();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				classList = new ArrayList<Documents_class>();
				ServiceHandler sh = new ServiceHandler();
				Log.i("URL RESULT", "URL RESULT = " + url);
				String jsonStr = "";
				// Making a request to url and getting response
				try {
					// If this call throws, jsonStr stays "" and the JSONObject constructor below
					// throws JSONException. The failure is then shown instead of the no-items
					// layout.
					jsonStr = sh.makeServiceCall(url,1);
				} catch (Exception e) {
					e.printStackTrace();
					error = true;
				}
				Log.i("SJON first Value", "First Value = " + jsonStr);

				// A null response skips parsing, leaving classList empty, so the no-items layout
				// is shown.
				if (jsonStr != null) {
					JSONObject jsonObjEmp = new JSONObject(jsonStr);
					// The response must be an object holding a "Table" array; each element becomes
					// one Documents_class in array order.
					JSONArray jsonArrEmp = jsonObjEmp.getJSONArray("Table");
					intcount = jsonArrEmp.length();
					for (int index = 0; index < jsonArrEmp.length(); index++) {
						rl  = new Documents_class();
						JSONObject c = jsonArrEmp.getJSONObject(index);
						// getString throws JSONException when a key is missing, which ends the
						// loop; rows parsed before that stay in classList and error stays false,
						// so a partial list is shown.
						rl.setID(c.getString("ID"));
						rl.setUser_fname(c.getString("user_fname"));
						rl.setUser_lname(c.getString("user_lname"));
						rl.setUser_img(c.getString("user_img"));
						rl.setUser_id(c.getString("user_id"));
						rl.setTime(c.getString("time"));
						rl.setLink(c.getString("link"));
						rl.setDesc(c.getString("desc"));
						rl.setTitle(c.getString("title"));
						rl.setExt(c.getString("ext"));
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
			// On error the earlier rows are left untouched, since removeAllViews below is not
			// reached.
			if (error) {
				Toast.makeText(ClassDocumentsListActivity.this, "Something went wrong please try again", 1000).show();
				return;
			}
			LinearLayout L = (LinearLayout) findViewById(R.id.ClassesLinearLayout);
			// Clearing first keeps rows from doubling if this runs again on the same container.
			L.removeAllViews();
			int j = 0;
			if(classList.size() > 0){
				// The index is the task's field i, not a local variable.
				for(i=0 ; i < classList.size() ; i ++){
					View v = getLayoutInflater().inflate(R.layout.row_document, null);
					ImageView line = (ImageView) v.findViewById(R.id.line);
					// Cycle the row's colour strip through five steps of the four backgrounds
					switch (j) {
					case 0:
						line.setBackgroundResource(R.drawable.box_a);
						break;
					case 1:
						line.setBackgroundResource(R.drawable.box_b);
						break;
					case 2:
						line.setBackgroundResource(R.drawable.box_c);
						break;
					case 3:
						line.setBackgroundResource(R.drawable.box_d);
						break;
					case 4:
						line.setBackgroundResource(R.drawable.box_c);
						break;
					default:
						line.setBackgroundResource(R.drawable.box_b);
						break;
					}
					// j runs 0 to 4, so rows 0 to 5 get box_a, box_b, box_c, box_d, box_c, box_a.
					j++;
					if(j == 5)
						j = 0;
					txttitle =(TextView) v.findViewById(R.id.txttitle);
					txtby =(TextView) v.findViewById(R.id.txtby);
					txttime =(TextView) v.findViewById(R.id.txttime);
					
					txttitle.setText(classList.get(i).getTitle());
					txtby.setText(classList.get(i).getUser_fname()+" "+classList.get(i).getUser_lname());
					txttime.setText(classList.get(i).getTime());
					// Each row gets its own handler holding that row's document, so a tap acts on
					// the matching entry.
					DocumentsClickHandler resultHandler = new DocumentsClickHandler(ClassDocumentsListActivity.this,classList.get(i));
					v.setOnClickListener(resultHandler);
					L.addView(v);
				}
			}else{
				// Reached both when the server returns an empty "Table" and when parsing failed
				// before the first item.
				RelativeLayout NoItemsLayout = (RelativeLayout) findViewById(R.id.NoItemsLayout);
				NoItemsLayout.setVisibility(View.VISIBLE);
			}
		}

	}

}
