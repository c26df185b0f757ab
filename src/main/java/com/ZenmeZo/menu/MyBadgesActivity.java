/*
 * Shows the user's prize badges in a grid and lets a badge be redeemed after a merchant password
 * check. When online, onCreate fetches the list with GetBadges; when offline, it shows a layout
 * that recreates the activity when tapped. Grid positions index into classList. Tapping a badge
 * opens a details dialog, and for an unused badge a second dialog, held in sdialog, asks for the
 * password. A match stores the badge's psd_id in psdID and starts Redeem, which builds its URL
 * from psdID, dismisses sdialog and recreates the activity so the list is fetched again.
 */
package com.ZenmeZo.menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZenmeZo.Model.Badge_class;
import com.ZenmeZo.Model.country_class;
import com.ZenmeZo.adapters.BadgeAdapter;
import com.ZenmeZo.merchants.MerchantActivity;
import com.ZenmeZo.preferences.Preference;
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

public class MyBadgesActivity extends Activity {
	ImageView loading;
	GridView gridView; 
	/**
	 * Filled by GetBadges.doInBackground; the grid adapter is built from it in the same order, so
	 * a grid position is also an index into this list.
	 */
	ArrayList<Badge_class> classList;
	/**
	 * Set by the password button just before Redeem runs; Redeem.onPreExecute appends it to its
	 * URL.
	 */
	String psdID;
	int click=1;
	ImageLoader loader;
	/**
	 * Kept as a field so that Redeem.onPostExecute can dismiss the redeem dialog once the request
	 * ends.
	 */
	Dialog sdialog;
	  public static GoogleAnalytics analytics; 
	  public static Tracker tracker; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	       analytics = GoogleAnalytics.getInstance(this);
		     analytics.setLocalDispatchPeriod(1800);

		     tracker = analytics.newTracker("UA-XXXXXXXX-X");
		     tracker.enableExceptionReporting(true);
		     tracker.enableAdvertisingIdCollection(true);
		     tracker.enableAutoActivityTracking(true);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		int currentapiVersion = android.os.Build.VERSION.SDK_INT;  
		if (currentapiVersion >= android.os.Build.VERSION_CODES.LOLLIPOP){  
			Window window = getWindow();
			// clear FLAG_TRANSLUCENT_STATUS flag:
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			// finally change the color
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusbar_light));
		} 
		setContentView(R.layout.activity_mybadges);
		
		
		// Opens the rules popup with the user's stored invitation code filled in.
		final TextView btnAdd = (TextView) findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(new OnClickListener() {
			public void onClick(final View arg0) {
				final Dialog dialog = new Dialog(MyBadgesActivity.this);				
				dialog.setContentView(R.layout.popup_prizes_rules);

				TextView pInvitationCode = (TextView) dialog.findViewById(R.id.pInvitationCode); 
				pInvitationCode.setText(Preference.getInvitationCode(MyBadgesActivity.this));

		           dialog.show();

			}
		});
		

		final ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(final View arg0) {
		MyBadgesActivity.this.finish();	
			}
		  });
 

 			loader=new ImageLoader(MyBadgesActivity.this);
			loading = (ImageView)findViewById(R.id.loading); 
			Ion.with(loading) 
			.fitXY()
			.load("android.resource://" + getPackageName() + "/" + R.drawable.loading);

				gridView = (GridView) findViewById(R.id.gridView1);
				ConnectionDetector cd = new ConnectionDetector(this); 
				// Badges are fetched only when a connection is detected; otherwise tapping the
				// no-network layout calls recreate, which runs onCreate and this check again.
				if(cd.isConnectingToInternet()){ 
					new GetBadges().execute(); 
			
				}else{
					RelativeLayout NoNetLayout=(RelativeLayout)findViewById(R.id.NoNetLayout);	
					NoNetLayout.setVisibility(View.VISIBLE);			
					NoNetLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {	
							recreate();	
						}
					});
				}

				// position matches the classList index because the adapter arrays were filled from
				// classList in order; for example, tapping the third tile shows classList.get(2).
				gridView.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View v,
							final int position, long id) {

						final Dialog dialog = new Dialog(MyBadgesActivity.this);					       
				        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				        dialog.setContentView(R.layout.popup_prize);
						dialog.setTitle(classList.get(position).getBadge_title());
						
						TextView txtbadge=(TextView)dialog.findViewById(R.id.txtbadge);
						TextView txtprizeDesc=(TextView)dialog.findViewById(R.id.txtprizeDesc);
						TextView txtbadgeDesc=(TextView)dialog.findViewById(R.id.txtbadgeDesc);
						TextView txtterm=(TextView)dialog.findViewById(R.id.txtterm);
						
						// Tapping the merchant name opens MerchantActivity with the badge's
						// merchant ID as the "id" extra.
						txtbadge.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent i=new Intent(MyBadgesActivity.this,MerchantActivity.class);
								i.putExtra("id", classList.get(position).getM_id());
								startActivity(i); 
							}
						});
						
						final Button btnredeem=(Button)dialog.findViewById(R.id.btnredeem);
						final ImageView imgbadge=(ImageView)dialog.findViewById(R.id.imgbadge);
					
						loader.DisplayImage(classList.get(position).getImg(), imgbadge);

						txtbadge.setText(classList.get(position).getMerchant_name());
						txtprizeDesc.setText(classList.get(position).getPrize_desc());
						txtbadgeDesc.setText(classList.get(position).getBadge_desc());
						txtterm.setText(classList.get(position).getTerm());
						
						// A used value of "1", compared ignoring case, only relabels the button
						// here; the redeem click handler below checks the same value again.
						if(classList.get(position).getUsed().equalsIgnoreCase("1")){
							btnredeem.setText("Used");
						}
						dialog.show();
						
						btnredeem.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {

								// A used badge gets a toast and no redeem dialog.
								if(classList.get(position).getUsed().equalsIgnoreCase("1")){
									Toast.makeText(MyBadgesActivity.this, "You have already Redeemed this voucher",1000).show();
								
								}else{
								// The details dialog is closed first so that only the redeem
								// dialog is on screen.
								dialog.dismiss();
								
								sdialog = new Dialog(MyBadgesActivity.this);					       
								sdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								sdialog.setContentView(R.layout.popup_prize_redeem);
							
								final TextView txtbadge=(TextView)sdialog.findViewById(R.id.txtbadge); 
								final TextView txtterm=(TextView)sdialog.findViewById(R.id.txtterm); 
								final ImageView imgbadge=(ImageView)sdialog.findViewById(R.id.imgbadge);
								Button btnuse=(Button)sdialog.findViewById(R.id.btnuse);
								final EditText txtpassword=(EditText)sdialog.findViewById(R.id.txtpassword);
								
								btnuse.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {

										psdID=classList.get(position).getPsd_id();
										
										// The typed text must equal the badge's merchant_pass,
										// ignoring case; only then does Redeem start, and
										// otherwise a toast is shown and the dialog stays open.
										if(txtpassword.getText().toString().equalsIgnoreCase(classList.get(position).getMerchant_pass())){
										new Redeem().execute();
										}else{
											Toast.makeText(MyBadgesActivity.this, "Merchant password is incorrent",1000).show(); 
										}
									}
								});
								
								txtbadge.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent i=new Intent(MyBadgesActivity.this,MerchantActivity.class);
										i.putExtra("id", classList.get(position).getM_id());
										startActivity(i); 
									}
								});
								
								loader.DisplayImage(classList.get(position).getImg(), imgbadge);
								txtbadge.setText(classList.get(position).getMerchant_name());
								txtterm.setText(classList.get(position).getTerm());
								sdialog.show();
								}
							}
						});
						
					}
				});
			}

 
	/**
	 * Loads the user's badges: onPreExecute appends the stored user ID to the URL, doInBackground
	 * parses the response into classList, and onPostExecute fills the grid, shows the empty layout
	 * or shows an error toast.
	 */
	private class GetBadges extends AsyncTask<Void, Void, Void> {
		int index;
		TextView txtName,txtInst,txtTime,txtDays;
		ProgressBar PB;
		RatingBar ratingbar;
		Badge_class badge=null;
		ArrayAdapter<String> CountryAdapter;
		Typeface font;

		String url="https://server.example/mobapps/sb/menu/badges/getuserPrizes.php?userID=";				
		boolean error;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading.setVisibility(View.VISIBLE);


				url=url+Preference.getID(MyBadgesActivity.this);
		}

		@Override
		protected Void doInBackground(
				Void... arg0) {
			try {
				// classList is replaced at the start of every run, so a recreate never keeps rows
				// from an earlier load.
				classList = new ArrayList<>();
				// Creating service handler class instance
				ServiceHandler sh = new ServiceHandler();
				Log.i("URL RESULT","URL RESULT = "+url);
				String jsonStr ="";
				// Making a request to url and getting response 
				try {
					jsonStr = sh.makeServiceCall(url, 1); 
				} catch (Exception e) { 
					e.printStackTrace();
					error = true;
				}
				Log.i("SJON first Value","First Value = "+jsonStr);
				// A null response skips parsing and leaves classList empty, which onPostExecute
				// shows as the no-items layout. After a failed call jsonStr is still the empty
				// string, and new JSONObject throws JSONException on it, which sets error again.
				if (jsonStr != null) {
					JSONObject jsonObjEmp = new JSONObject(jsonStr);
					// The response must be an object with a "Table" array, and each element must
					// hold all twelve keys read below. getString throws JSONException on a missing
					// key, which ends the loop with error set and keeps only the rows added before
					// it.
					JSONArray jsonArrEmp = jsonObjEmp.getJSONArray("Table"); 
					for (int row = 0; row < jsonArrEmp.length(); row++) {

						badge=new Badge_class(); 
						JSONObject item = jsonArrEmp.getJSONObject(row); 
						badge.setM_id(item.getString("m_id"));
						badge.setPsd_id(item.getString("psd_id"));
						badge.setMp_id(item.getString("mp_id"));
						badge.setB_id(item.getString("b_id"));
						badge.setImg(item.getString("img"));
						badge.setMerchant_name(item.getString("merchant_name"));
						badge.setMerchant_pass(item.getString("merchant_pass"));
						badge.setPrize_desc(item.getString("prize_desc"));
						badge.setBadge_desc(item.getString("badge_desc"));
						badge.setBadge_title(item.getString("badge_title"));
						badge.setUsed(item.getString("used"));
						badge.setTerm(item.getString("term"));

						classList.add(badge);
					}
				}
			} catch (JSONException e) { 
				e.printStackTrace();
				error = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(
				Void result) {
			// The spinner is hidden before the error check so it never stays visible after a
			// failure.
			loading.setVisibility(View.GONE);
			if (error) {
				Toast.makeText(MyBadgesActivity.this, "Something went wrong please try again", 1000).show();
				return;
			}

			// These arrays are sized like classList; with three badges each has length 3, and tile
			// i shows title[i] and img[i].
			String[] id = new String[classList.size()];
			String[] title = new String[classList.size()];
			String[] desc = new String[classList.size()];
			String[] img = new String[classList.size()];


			if(classList.size()>0){
				for (index=0; index<classList.size(); index++){
					id[index]=classList.get(index).getB_id();
					title[index]=classList.get(index).getBadge_title();
					img[index]=classList.get(index).getImg();
				}

				gridView.setAdapter(new BadgeAdapter(MyBadgesActivity.this,title,desc,img));

			}else{
				// A well-formed but empty "Table" array ends up here.
				RelativeLayout NoItemsLayout=(RelativeLayout)findViewById(R.id.NoItemsLayout);	
				NoItemsLayout.setVisibility(View.VISIBLE);
			}
	}}

/**
 * Sends the redeem request for the badge in psdID; the response text is stored in result, but only
 * the error flag decides which toast appears.
 */
private class Redeem extends AsyncTask<Void, Void, Void> {
	ProgressBar PB;
	ArrayAdapter<String> DatesAdapter;
	Typeface font;
	String date,time,result;
	country_class country=null;

	String url="https://server.example/mobapps/sb/menu/badges/redeem.php?id="; 
	boolean error;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loading.setVisibility(View.VISIBLE);
 		// psdID must already be set; the password button assigns it immediately before calling
 		// execute.
 		url=url+psdID;
	}

	@Override
	protected Void doInBackground(
			Void... arg0) {
 
		// Creating service handler class instance
		ServiceHandler sh = new ServiceHandler();
		Log.i("URL RESULT","URL RESULT = "+url);
		String jsonStr ="";
		// Making a request to url and getting response 
		try {
			jsonStr = sh.makeServiceCall(url, 1); 
		} catch (Exception e) { 
			e.printStackTrace();
			error = true;
		}
		Log.i("SJON first Value","First Value = "+jsonStr);
		result=jsonStr;
		return null;
	}

	@Override
	protected void onPostExecute(
			Void result) { 
		// sdialog is dismissed in both outcomes, before the error check.
		sdialog.dismiss();
		loading.setVisibility(View.GONE);
		if (error) {
			Toast.makeText(MyBadgesActivity.this, "Something went wrong please try again", 1000).show();
			return;
		}
	
		Toast.makeText(MyBadgesActivity.this, "You have Succesfully redeemed this voucher!",1000).show();
		
		// Recreating reruns onCreate and GetBadges, so the list, including each badge's used
		// value, is fetched from the server again.
		recreate();
	} 
}
	
}
