/*
 * Displays one user's activity feed as a vertical list of rows built from a JSON web response, and
 * fetches further pages as the user scrolls down. onCreate reads the user id from the launching
 * intent, registers the activity as the scroll listener and starts the first load. Both AsyncTasks
 * fetch and parse JSON off the UI thread into Timeline_class objects, then inflate one row per
 * object on the UI thread; the first task clears the container and the second appends to it. The
 * loadingPage flag keeps page loads from overlapping, and xxLastID carries the last row's id into
 * the next page's request.
 */
package com.ZenmeZo.timeline;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ZenmeZo.Model.Timeline_class;
import com.ZenmeZo.handlers.CustomScrollView;
import com.ZenmeZo.handlers.TimelineCommentClickHandler;
import com.ZenmeZo.handlers.VoteupClickHandler;
import com.ZenmeZo.handlers.votedownClickHandler;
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

/**
 * Shows one user's timeline. GetTimeLine loads the first page, and GetMoreTimeLine appends the next
 * page each time the scroll view reports reaching the end while no page is loading.
 */
public class UserTimelineActivity   extends Activity  implements CustomScrollView.ScrollViewListener
{
	/**
	 * Progress image shown while either task runs; each task's onPreExecute makes it visible and
	 * its onPostExecute hides it.
	 */
	ImageView loading;

	String userID;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		analytics = GoogleAnalytics.getInstance(this);
		// The Google Analytics dispatch period is given in seconds, so queued hits are sent every
		// 1800 seconds (30 minutes).
		analytics.setLocalDispatchPeriod(1800);

		tracker = analytics.newTracker("UA-00000000-0"); 
		tracker.enableExceptionReporting(true);
		tracker.enableAdvertisingIdCollection(true);
		tracker.enableAutoActivityTracking(true);


		// requestWindowFeature must run before setContentView, so this call has to stay above the
		// layout inflation.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// setStatusBarColor exists only from Lollipop on; the status bar colour takes effect only
		// with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the translucent-status flag cleared.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(ContextCompat.getColor(UserTimelineActivity.this,R.color.statusbar_light));
		}

		setContentView(R.layout.activity_timeline);

		loading = (ImageView) findViewById(R.id.loading);

		// The android.resource URI built from the package name and drawable id lets Ion load the
		// bundled loading drawable into the progress view.
		Ion.with(loading).fitXY().load("android.resource://" + getPackageName() + "/" + R.drawable.loading);


		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) 
		{
			// userID comes from the "uid" extra and is appended to the request URL in GetTimeLine.
			userID = bundle.getString("uid");
			Log.i("userID",userID);
		}
		else
		{

			// Without extras, userID stays null, and GetTimeLine still starts below with that
			// value.
			Toast.makeText(getBaseContext(), "bundle null", 1000).show();
		}



		TextView myTimeline = (TextView) findViewById(R.id.myTimeline);
		// The "my timeline" label in the shared layout is hidden on this screen.
		myTimeline.setVisibility(View.GONE);


		ImageView back = (ImageView) findViewById(R.id.back);
		CustomScrollView sv= (CustomScrollView)findViewById(R.id.scroll);
		// Registering here is what makes CustomScrollView call onScrollEnded, which drives the
		// paging.
		sv.setScrollViewListener(this);
		back.setOnClickListener(new View.OnClickListener()
		{        
			public void onClick(View v)
			{
				finish();
			}
		});


		loading = (ImageView) findViewById(R.id.loading);


		// Starts the first page load; loadingPage is already true, so scroll ends are ignored
		// until this task's onPostExecute clears it.
		new GetTimeLine().execute();

	}
	// id of the last loaded story, used to request the next page
	String xxLastID;
	// true while a page (the first one too) is loading
	boolean loadingPage = true;
	/**
	 * Called by CustomScrollView at the end of scrolling. Each call starts a new GetMoreTimeLine
	 * task, unless a page is still loading.
	 */
	@Override
	public void onScrollEnded(CustomScrollView sv, int x, int y, int oldx, int oldy) 
	{
		Log.i("buttom", "buttom");
		// Drops scroll-end events while a page is in flight, so pages never overlap and xxLastID
		// is never read by one task while another is changing it.
		if (loadingPage)
		{
			return;
		}
		loadingPage = true;
		new GetMoreTimeLine().execute();

	}


	/**
	 * Static fields, so all instances of the activity share them; every onCreate replaces them
	 * with a fresh tracker.
	 */
	public static GoogleAnalytics analytics;
	public static Tracker tracker;


	/**
	 * Loads the first page. onPreExecute builds the URL on the UI thread, doInBackground fetches
	 * and parses it into classList, and onPostExecute replaces the container's rows with one
	 * inflated view per parsed entry.
	 */
	private class GetTimeLine extends AsyncTask<Void, Void, Void> 
	{

		Timeline_class rl = null;

		String url = "http://server.example/mobapps/sb/timeline/getmytimeline.php?id=";
		boolean error;

		ArrayList<Timeline_class> classList;
		int intcount = 0;
		ArrayAdapter<String> CountryAdapter;
		ProgressBar PB;


		ImageView img;
		TextView title;
		TextView time;
		TextView voteUpTxt;
		TextView voteDownTxt;
		TextView commentTxt;
		TextView story;
		ImageView voteUp;
		ImageView voteDown;
		ImageView comment;
		RatingBar ratingbar;
		/**
		 * Row index shared by the onPostExecute loop; the view fields above are overwritten on
		 * every row, and each row's click handlers receive that row's views when they are built.
		 */
		int i;
		ImageLoader loader;

		Typeface font;


		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			loading.setVisibility(View.VISIBLE);
			loader = new ImageLoader(UserTimelineActivity.this);

			// A task instance can execute only once, so the user id is appended to url only once;
			// the result is the base URL ending in id= followed by userID.
			url = url + userID;

		}

		@Override
		protected Void doInBackground(Void... arg0) 
		{
			try 
			{
				classList = new ArrayList<Timeline_class>();
				ServiceHandler sh = new ServiceHandler();
				Log.i("URL RESULT", "URL RESULT = " + url);

				String jsonStr="";
				// If the call throws, error is set and jsonStr stays "", and new JSONObject("")
				// then throws a JSONException. The outer catch handles it, and onPostExecute
				// says that the load failed.
				try 
				{
					jsonStr = sh.makeServiceCall(url, 1);
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					error = true;
				}


				Log.i("SJON first Value", "First Value = " + jsonStr);



				// If the service returns null, classList stays empty and error stays false, so
				// onPostExecute shows the "No Classes found" toast.
				if (jsonStr != null) 
				{
					JSONObject jsonObjEmp = new JSONObject(jsonStr);
					// The response must be an object holding a "Table" array; a missing key throws
					// JSONException, which the outer catch logs.
					JSONArray  jsonArrEmp = jsonObjEmp.getJSONArray("Table");

					// intcount records the number of rows in the response, while only classList
					// drives the rendering.
					intcount = jsonArrEmp.length();

					for (int i = 0; i < jsonArrEmp.length(); i++) 
					{
						rl = new Timeline_class();
						JSONObject c = jsonArrEmp.getJSONObject(i);

						// getString throws if any of these keys is missing. That ends parsing at
						// that entry, and the entries already added to classList are still
						// rendered.
						rl.setId(c.getString("id"));
						rl.setDesc(c.getString("desc"));


						rl.setUserID(c.getString("userID"));
						rl.setDestid(c.getString("destid"));
						rl.setDestname(c.getString("destname"));

						rl.setDesttype(c.getString("desttype"));
						rl.setTime(c.getString("time"));

						rl.setFname(c.getString("fname"));

						rl.setLname(c.getString("lname"));
						rl.setImg(c.getString("img"));

						rl.setVoteup(c.getString("voteup"));
						rl.setVotedown(c.getString("votedown"));
						rl.setComment(c.getString("comment"));

						// Overwritten for every entry, so after the loop it holds the id of the
						// last entry in the array; GetMoreTimeLine sends it as lastId.
						xxLastID= c.getString("id");


						classList.add(rl);
					}
				} 

			} 
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{

			loading.setVisibility(View.GONE);
			// Cleared before the error check, so a failed load still lets the next scroll end
			// start a new request.
			loadingPage = false;
			if (error)
			{
				Toast.makeText(UserTimelineActivity.this, "Something went wrong please try again", 1000).show();
				return;
			}

			LinearLayout L = (LinearLayout) UserTimelineActivity.this.findViewById(R.id.ClassesLinearLayout);
			// The first page replaces whatever the container held, unlike GetMoreTimeLine, which
			// appends.
			L.removeAllViews();

			if(classList.size()>0)
			{

				for (i = 0; i < classList.size(); i++) 
				{

					View v;
					// Image entries use the row_timeline_img layout; every other type uses
					// row_timeline and gets a title chosen by desttype below. The match ignores
					// case, so "IMG" also selects this branch.
					if (classList.get(i).getDesttype().equalsIgnoreCase("img")) 
					{
						v =  getLayoutInflater().inflate(R.layout.row_timeline_img, null);
						commentTxt = (TextView) v.findViewById(R.id.commentTxt);
						time = (TextView) v.findViewById(R.id.time);
						voteUpTxt= (TextView) v.findViewById(R.id.voteUpTxt);
						voteDownTxt = (TextView) v.findViewById(R.id.voteDownTxt);
						story = (TextView) v.findViewById(R.id.story);
						img = (ImageView) v.findViewById(R.id.img);

						voteUp = (ImageView) v.findViewById(R.id.voteUp);
						voteDown = (ImageView) v.findViewById(R.id.voteDown);

						comment = (ImageView) v.findViewById(R.id.comment);


						story.setText(classList.get(i).getFname() + " " + classList.get(i).getLname()+ " " + classList.get(i).getDesc());

						ImageView newimg = (ImageView) v.findViewById(R.id.newimg);
						// For image entries, destname is passed to the image loader as the
						// picture's source, while img holds the poster's own picture.
						loader.DisplayImage(classList.get(i).getDestname(), newimg);


						time.setText(classList.get(i).getTime());

						voteUpTxt.setText(classList.get(i).getVoteup());
						voteDownTxt.setText(classList.get(i).getVotedown());
						commentTxt.setText(classList.get(i).getComment());

						loader.DisplayImage(classList.get(i).getImg(), img);


						String s =commentTxt.getText().toString();
						// The comment handler gets the entry id, its comment count, the count
						// TextView and the text shown in it.
						TimelineCommentClickHandler commentCH = new TimelineCommentClickHandler(UserTimelineActivity.this, classList.get(i).getId(), classList.get(i).getComment(),commentTxt,s);
						comment.setOnClickListener(commentCH);


						// The handler is given the count to display after a vote: a voteup of "4"
						// passes "5". voteup must be a decimal integer string for parseInt to
						// accept it.
						VoteupClickHandler voteup = new VoteupClickHandler(UserTimelineActivity.this, classList.get(i).getId(),voteUpTxt, String.valueOf(Integer.parseInt(classList.get(i).getVoteup())+1));
						voteUp.setOnClickListener(voteup);


						votedownClickHandler votedown = new votedownClickHandler(UserTimelineActivity.this, classList.get(i).getId(),voteDownTxt, String.valueOf(Integer.parseInt(classList.get(i).getVotedown())+1));
						voteDown.setOnClickListener(votedown);
						// Each row is inflated with no parent and attached here, so rows appear in
						// the order of the JSON array.
						L.addView(v);

					}
					else
					{ v =  getLayoutInflater().inflate(R.layout.row_timeline, null);
						commentTxt = (TextView) v.findViewById(R.id.commentTxt);
						title = (TextView) v.findViewById(R.id.title);
						time = (TextView) v.findViewById(R.id.time);
						voteUpTxt= (TextView) v.findViewById(R.id.voteUpTxt);
						voteDownTxt = (TextView) v.findViewById(R.id.voteDownTxt);
						story = (TextView) v.findViewById(R.id.story);
						img = (ImageView) v.findViewById(R.id.img);

						voteUp = (ImageView) v.findViewById(R.id.voteUp);
						voteDown = (ImageView) v.findViewById(R.id.voteDown);

						comment = (ImageView) v.findViewById(R.id.comment);

						TextView status = (TextView) v.findViewById(R.id.status);

						// Most types use the same story format, fname lname desc destname followed
						// by the word class: with desc "joined" and destname "Math", the story
						// reads "<fname> <lname> joined Math class". Only the title differs
						// between these types.
						if (classList.get(i).getDesttype().equalsIgnoreCase("class")) 
						{
							title.setText("Joined Class");
							story.setText(classList.get(i).getFname() + " " + classList.get(i).getLname()+ " " + classList.get(i).getDesc() + " " + classList.get(i).getDestname() + " " + "class");
						}
						else 	if (classList.get(i).getDesttype().equalsIgnoreCase("file")) 
						{
							title.setText("New File");
							story.setText(classList.get(i).getFname() + " " + classList.get(i).getLname()+ " " + classList.get(i).getDesc() + " " + classList.get(i).getDestname() + " " + "class");
						}
						else 	if (classList.get(i).getDesttype().equalsIgnoreCase("hangout")) 
						{
							title.setText("New Hangout");
							story.setText(classList.get(i).getFname() + " " + classList.get(i).getLname()+ " " + classList.get(i).getDesc() + " " + classList.get(i).getDestname() + " " + "class");
						}
						else 	if (classList.get(i).getDesttype().equalsIgnoreCase("note")) 
						{
							title.setText("New Note");
							story.setText(classList.get(i).getFname() + " " + classList.get(i).getLname()+ " " + classList.get(i).getDesc() + " " + classList.get(i).getDestname() + " " + "class");
						}
						else if (classList.get(i).getDesttype().equalsIgnoreCase("status")) 
						{


							// Status entries show destname in their own status view, which starts
							// hidden, and leave it out of the story.
							status.setVisibility(View.VISIBLE);
							status.setText(classList.get(i).getDestname());
							title.setText("Changed status");
							story.setText(classList.get(i).getFname() + " " + classList.get(i).getLname()+ " " + classList.get(i).getDesc());
						}
						else if (classList.get(i).getDesttype().equalsIgnoreCase("reminder"))
						{
							title.setText("New Reminder");
							story.setText(classList.get(i).getFname() + " " + classList.get(i).getLname()+ " " + classList.get(i).getDesc() + " " + classList.get(i).getDestname() + " " + "class");
						}
						else if (classList.get(i).getDesttype().equalsIgnoreCase("book"))
						{
							title.setText("New Book");
							story.setText(classList.get(i).getFname() + " " + classList.get(i).getLname()+ " " + classList.get(i).getDesc() + " " + classList.get(i).getDestname() + " " + "class");
						}

						else if (classList.get(i).getDesttype().equalsIgnoreCase("helpzone"))
						{
							title.setText("New Question");
							story.setText(classList.get(i).getFname() + " " + classList.get(i).getLname()+ " " + classList.get(i).getDesc() + " " + classList.get(i).getDestname() + " " + "class");
						}


						time.setText(classList.get(i).getTime());

						voteUpTxt.setText(classList.get(i).getVoteup());
						voteDownTxt.setText(classList.get(i).getVotedown());
						commentTxt.setText(classList.get(i).getComment());

						// Non-image rows load only the poster's picture; destname is shown as text
						// in the story.
						loader.DisplayImage(classList.get(i).getImg(), img);


						String s =commentTxt.getText().toString();
						TimelineCommentClickHandler commentCH = new TimelineCommentClickHandler(UserTimelineActivity.this, classList.get(i).getId(), classList.get(i).getComment(),commentTxt,s);
						comment.setOnClickListener(commentCH);


						VoteupClickHandler voteup = new VoteupClickHandler(UserTimelineActivity.this, classList.get(i).getId(),voteUpTxt, String.valueOf(Integer.parseInt(classList.get(i).getVoteup())+1));
						voteUp.setOnClickListener(voteup);


						// Same increment as above, using the votedown count; a votedown of "0"
						// passes "1".
						votedownClickHandler votedown = new votedownClickHandler(UserTimelineActivity.this, classList.get(i).getId(),voteDownTxt, String.valueOf(Integer.parseInt(classList.get(i).getVotedown())+1));
						voteDown.setOnClickListener(votedown);
						L.addView(v);
					}

				}
			}
			else
			{
				// Reached when the response had no rows, was null, or failed to parse before the
				// first entry was added.
				Toast.makeText(getApplicationContext(), "No Classes found create one ", Toast.LENGTH_LONG).show();
			}


		}

	}


	/**
	 * Fetches rows after xxLastID and appends them to the container filled by GetTimeLine.
	 */
	private class GetMoreTimeLine extends AsyncTask<Void, Void, Void> 
	{

		Timeline_class rl = null;

		String url = "http://server.example/mobapps/sb/timeline/getmytimeline.php?id=";
		boolean error;

		ArrayList<Timeline_class> classList;
		int intcount = 0;
		ArrayAdapter<String> CountryAdapter;
		ProgressBar PB;


		ImageView img;
		TextView title;
		TextView time;
		TextView voteUpTxt;
		TextView voteDownTxt;
		TextView commentTxt;
		TextView story;
		ImageView voteUp;
		ImageView voteDown;
		ImageView comment;
		RatingBar ratingbar;
		int i;
		ImageLoader loader;

		Typeface font;


		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			loading.setVisibility(View.VISIBLE);
			loader = new ImageLoader(UserTimelineActivity.this);

			// Adds the id of the last loaded entry to the query, so a user id of 42 with xxLastID
			// 917 ends the URL with id=42&lastId=917.
			url = url + userID+"&lastId="+ xxLastID;

		}

		@Override
		protected Void doInBackground(Void... arg0) 
		{
			try 
			{
				classList = new ArrayList<Timeline_class>();
				ServiceHandler sh = new ServiceHandler();
				Log.i("URL RESULT", "URL RESULT = " + url);

				String jsonStr="";
				try 
				{
					jsonStr = sh.makeServiceCall(url, 1);
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					error = true;
				}


				Log.i("SJON first Value", "First Value = " + jsonStr);



				// As in GetTimeLine, a null response leaves classList empty, which leads to the
				// "No more stories" toast.
				if (jsonStr != null) 
				{
					JSONObject jsonObjEmp = new JSONObject(jsonStr);
					JSONArray  jsonArrEmp = jsonObjEmp.getJSONArray("Table");

					intcount = jsonArrEmp.length();

					for (int i = 0; i < jsonArrEmp.length(); i++) 
					{
						rl = new Timeline_class();
						JSONObject c = jsonArrEmp.getJSONObject(i);

						rl.setId(c.getString("id"));
						rl.setDesc(c.getString("desc"));


						rl.setUserID(c.getString("userID"));
						rl.setDestid(c.getString("destid"));
						rl.setDestname(c.getString("destname"));

						rl.setDesttype(c.getString("desttype"));
						rl.setTime(c.getString("time"));

						rl.setFname(c.getString("fname"));

						rl.setLname(c.getString("lname"));
						rl.setImg(c.getString("img"));

						rl.setVoteup(c.getString("voteup"));
						rl.setVotedown(c.getString("votedown"));
						rl.setComment(c.getString("comment"));

						// Advances the paging cursor to this page's last entry. An empty page
						// leaves xxLastID unchanged, so the next scroll end sends the same lastId
						// again.
						xxLastID= c.getString("id");


						classList.add(rl);
					}
				} 

			} 
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{

			loading.setVisibility(View.GONE);
			// Clearing the flag here, before the error return, reopens paging for the next scroll
			// end even when this page failed.
			loadingPage = false;
			if (error)
			{
				Toast.makeText(UserTimelineActivity.this, "Something went wrong please try again", 1000).show();
				return;
			}

			// Unlike GetTimeLine, this keeps the existing rows and appends the new page below them.
			LinearLayout L = (LinearLayout) findViewById(R.id.ClassesLinearLayout);

			// Rows that parsed before a JSON error are still appended, because classList is filled
			// one entry at a time.
			if(classList.size()>0)
			{

				for (i = 0; i < classList.size(); i++) 
				{

					View v;
					// Same layout choice as the first page: image entries get row_timeline_img
					// with destname loaded as the picture, and all others get row_timeline.
					if (classList.get(i).getDesttype().equalsIgnoreCase("img")) 
					{
						v =  getLayoutInflater().inflate(R.layout.row_timeline_img, null);
						commentTxt = (TextView) v.findViewById(R.id.commentTxt);
						time = (TextView) v.findViewById(R.id.time);
						voteUpTxt= (TextView) v.findViewById(R.id.voteUpTxt);
						voteDownTxt = (TextView) v.findViewById(R.id.voteDownTxt);
						story = (TextView) v.findViewById(R.id.story);
						img = (ImageView) v.findViewById(R.id.img);

						voteUp = (ImageView) v.findViewById(R.id.voteUp);
						voteDown = (ImageView) v.findViewById(R.id.voteDown);

						comment = (ImageView) v.findViewById(R.id.comment);


						story.setText(classList.get(i).getFname() + " " + classList.get(i).getLname()+ " " + classList.get(i).getDesc());

						ImageView newimg = (ImageView) v.findViewById(R.id.newimg);
						loader.DisplayImage(classList.get(i).getDestname(), newimg);


						time.setText(classList.get(i).getTime());

						voteUpTxt.setText(classList.get(i).getVoteup());
						voteDownTxt.setText(classList.get(i).getVotedown());
						commentTxt.setText(classList.get(i).getComment());

						loader.DisplayImage(classList.get(i).getImg(), img);


						String s =commentTxt.getText().toString();
						TimelineCommentClickHandler commentCH = new TimelineCommentClickHandler(UserTimelineActivity.this, classList.get(i).getId(), classList.get(i).getComment(),commentTxt,s);
						comment.setOnClickListener(commentCH);


						// Passes the vote count plus one to the handler, so a voteup of "12" gives
						// "13"; the value must parse as an integer.
						VoteupClickHandler voteup = new VoteupClickHandler(UserTimelineActivity.this, classList.get(i).getId(),voteUpTxt, String.valueOf(Integer.parseInt(classList.get(i).getVoteup())+1));
						voteUp.setOnClickListener(voteup);


						votedownClickHandler votedown = new votedownClickHandler(UserTimelineActivity.this, classList.get(i).getId(),voteDownTxt, String.valueOf(Integer.parseInt(classList.get(i).getVotedown())+1));
						voteDown.setOnClickListener(votedown);
						L.addView(v);

					}
					else
					{ v =  getLayoutInflater().inflate(R.layout.row_timeline, null);
						commentTxt = (TextView) v.findViewById(R.id.commentTxt);
						title = (TextView) v.findViewById(R.id.title);
						time = (TextView) v.findViewById(R.id.time);
						voteUpTxt= (TextView) v.findViewById(R.id.voteUpTxt);
						voteDownTxt = (TextView) v.findViewById(R.id.voteDownTxt);
						story = (TextView) v.findViewById(R.id.story);
						img = (ImageView) v.findViewById(R.id.img);

						voteUp = (ImageView) v.findViewById(R.id.voteUp);
						voteDown = (ImageView) v.findViewById(R.id.voteDown);

						comment = (ImageView) v.findViewById(R.id.comment);

						TextView status = (TextView) v.findViewById(R.id.status);

						// Only class, file, hangout, note, status, reminder, book and helpzone set
						// a title and story in this chain. Any other type keeps the title and story
						// text from the inflated row_timeline layout.
						if (classList.get(i).getDesttype().equalsIgnoreCase("class")) 
						{
							title.setText("Joined Class");
							story.setText(classList.get(i).getFname() + " " + classList.get(i).getLname()+ " " + classList.get(i).getDesc() + " " + classList.get(i).getDestname() + " " + "class");
						}
						else 	if (classList.get(i).getDesttype().equalsIgnoreCase("file")) 
						{
							title.setText("New File");
							story.setText(classList.get(i).getFname() + " " + classList.get(i).getLname()+ " " + classList.get(i).getDesc() + " " + classList.get(i).getDestname() + " " + "class");
						}
						else 	if (classList.get(i).getDesttype().equalsIgnoreCase("hangout")) 
						{
							title.setText("New Hangout");
							story.setText(classList.get(i).getFname() + " " + classList.get(i).getLname()+ " " + classList.get(i).getDesc() + " " + classList.get(i).getDestname() + " " + "class");
						}
						else 	if (classList.get(i).getDesttype().equalsIgnoreCase("note")) 
						{
							title.setText("New Note");
							story.setText(classList.get(i).getFname() + " " + classList.get(i).getLname()+ " " + classList.get(i).getDesc() + " " + classList.get(i).getDestname() + " " + "class");
						}
						else if (classList.get(i).getDesttype().equalsIgnoreCase("status")) 
						{


							// The status view is hidden in the inflated layout and shown only for
							// status entries, which carry the status text in destname.
							status.setVisibility(View.VISIBLE);
							status.setText(classList.get(i).getDestname());
							title.setText("Changed status");
							story.setText(classList.get(i).getFname() + " " + classList.get(i).getLname()+ " " + classList.get(i).getDesc());
						}
						else if (classList.get(i).getDesttype().equalsIgnoreCase("reminder"))
						{
							title.setText("New Reminder");
							story.setText(classList.get(i).getFname() + " " + classList.get(i).getLname()+ " " + classList.get(i).getDesc() + " " + classList.get(i).getDestname() + " " + "class");
						}
						else if (classList.get(i).getDesttype().equalsIgnoreCase("book"))
						{
							title.setText("New Book");
							story.setText(classList.get(i).getFname() + " " + classList.get(i).getLname()+ " " + classList.get(i).getDesc() + " " + classList.get(i).getDestname() + " " + "class");
						}
						else if (classList.get(i).getDesttype().equalsIgnoreCase("helpzone"))
						{
							title.setText("New Question");
							story.setText(classList.get(i).getFname() + " " + classList.get(i).getLname()+ " " + classList.get(i).getDesc() + " " + classList.get(i).getDestname() + " " + "class");
						}
						time.setText(classList.get(i).getTime());

						voteUpTxt.setText(classList.get(i).getVoteup());
						voteDownTxt.setText(classList.get(i).getVotedown());
						commentTxt.setText(classList.get(i).getComment());

						// Loads the poster's picture for non-image rows; destname appears only
						// inside the story text.
						loader.DisplayImage(classList.get(i).getImg(), img);


						String s =commentTxt.getText().toString();
						TimelineCommentClickHandler commentCH = new TimelineCommentClickHandler(UserTimelineActivity.this, classList.get(i).getId(), classList.get(i).getComment(),commentTxt,s);
						comment.setOnClickListener(commentCH);


						VoteupClickHandler voteup = new VoteupClickHandler(UserTimelineActivity.this, classList.get(i).getId(),voteUpTxt, String.valueOf(Integer.parseInt(classList.get(i).getVoteup())+1));
						voteUp.setOnClickListener(voteup);


						votedownClickHandler votedown = new votedownClickHandler(UserTimelineActivity.this, classList.get(i).getId(),voteDownTxt, String.valueOf(Integer.parseInt(classList.get(i).getVotedown())+1));
						voteDown.setOnClickListener(votedown);
						// Appends below the rows already in the container, so pages stack in the
						// order they were fetched.
						L.addView(v);
					}

				}
			}
			else
			{
				// Shown when this page returned no entries; paging stays open, so the next scroll
				// end asks again with the same lastId.
				Toast.makeText(getApplicationContext(), "No more stories are available at this moment ", Toast.LENGTH_LONG).show();
			}


		}

	}

}
