/*
 * Exercises the timeline and a single user's timeline against the backend's seeded stories.
 * Helpers open the timeline from the dashboard, read rows and texts, page by scrolling to the end,
 * and read a user's newest story straight from the server. The tests cover paging to the oldest
 * story and opening a user's timeline from the timeline and from a profile. They also check that
 * the end reported twice, or reported before the first page is drawn, loads at most one page, and
 * they cover book and question stories on later pages, votes and comments.
 */
package com.ZenmeZo.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZenmeZo.Model.Profile_class;
import com.ZenmeZo.Screens;
import com.ZenmeZo.handlers.CustomScrollView;
import com.ZenmeZo.student.StudentProfileActivity;
import com.ZenmeZo.uni.R;
import com.ZenmeZo.user.UserDashboardActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 11-14: the timeline, one user's timeline, votes and comments (stories of the seeded students). */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest {

	/**
	 * The toast shown once no stories are left, trailing space included; nextPage stops waiting
	 * when it sees it.
	 */
	private static final String END = "No more stories are available at this moment ";

	/** The dashboard's way into the timeline, with its first page drawn. */
	private static TimelineActivity timeline() throws Exception {
		UserDashboardActivity dash = Screens.open(UserDashboardActivity.class, new Intent());
		Screens.click(dash.getWindow().getDecorView(), R.id.dash_timeline);
		TimelineActivity t = (TimelineActivity) Screens.follow(dash);
		// Returns only once the first page has drawn at least one row.
		Screens.until(() -> rows(t).getChildCount() > 0);
		return t;
	}

	private static LinearLayout rows(Activity a) {
		return (LinearLayout) a.findViewById(R.id.ClassesLinearLayout);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Scrolls to the end and waits for the next page, or the end toast; false at the end. */
	private static boolean nextPage(Activity a) throws Exception {
		int n = rows(a).getChildCount();
		// Scrolling to a y far beyond any page reaches the end of the scroll view, which asks for
		// the next page.
		a.findViewById(R.id.scroll).scrollTo(0, 1000000);
		// Returns true only if rows were added; once the end toast has been shown, later calls
		// stop waiting at once.
		Screens.until(() -> rows(a).getChildCount() > n || END.equals(ShadowToast.getTextOfLatestToast()));
		return rows(a).getChildCount() > n;
	}

	/** The newest story of the user's feed, as the server has it. */
	private static JSONObject newest(String user) throws Exception {
		// Element 0 of the server's Table array is taken as the user's newest story.
		return new JSONObject(Screens.call("timeline/gettimeline.php?id=" + user)).getJSONArray("Table").getJSONObject(0);
	}

	@Test
	public void timelinePagesToTheOldestStory() throws Exception {
		Screens.newStudent("Tim");
		TimelineActivity t = timeline();
		// A page holds 10 stories, so the first drawn page has exactly 10 rows.
		assertEquals(10, rows(t).getChildCount());
		assertTrue(nextPage(t));
		while (nextPage(t));
		// After the loop has paged until nextPage reports the end, the last row must be the oldest
		// seeded story.
		assertEquals("Sara Haddad joined Linear Algebra class",
				text(rows(t).getChildAt(rows(t).getChildCount() - 1), R.id.story));
	}

	@Test
	public void userTimelineFromMyTimelineAndFromProfile() throws Exception {
		String me = Screens.newStudent("Uma");
		TimelineActivity t = timeline();
		Screens.click(t.getWindow().getDecorView(), R.id.myTimeline);
		UserTimelineActivity mine = (UserTimelineActivity) Screens.follow(t);
		assertEquals(me, mine.getIntent().getStringExtra("uid"));
		// The new student's own timeline has no stories, which ends in this toast.
		Screens.until(() -> "No Classes found create one ".equals(ShadowToast.getTextOfLatestToast()));

		Profile_class omar = new Profile_class(); // as ProfileClickHandler hands it from a students grid
		// User 2 is a seeded student whose timeline fills more than one page.
		omar.setUserId("2");
		omar.setFName("Omar");
		omar.setLName("Nasser");
		omar.setReviews("0");
		Intent i = new Intent();
		i.putExtra("class", omar);
		StudentProfileActivity profile = Screens.open(StudentProfileActivity.class, i);
		Screens.click(profile.getWindow().getDecorView(), R.id.head_timeline);
		UserTimelineActivity his = (UserTimelineActivity) Screens.follow(profile);
		Screens.until(() -> rows(his).getChildCount() == 10);
		assertTrue(nextPage(his));
		// His second page adds one story: 10 + 1 = 11 rows, the last at index 10.
		assertEquals(11, rows(his).getChildCount());
		assertEquals("Omar Nasser joined Calculus I class", text(rows(his).getChildAt(10), R.id.story));
	}

	/** The user asks n questions in class 1, each a story of her timeline. */
	private static void ask(String user, int n) throws Exception {
		// Each call adds one question, and each question is one story on the user's timeline.
		for (int i = 0; i < n; i++)
			Screens.call("helpzone/addQuestion.php?classID=1&classname=Calculus+I&question=Why&userID=" + user);
	}

	/** The scroll view reports reaching its end. */
	private static void scrollEnded(Activity a) {
		// The activity is its own scroll listener; calling onScrollEnded directly reports the end
		// without any scrolling.
		CustomScrollView sv = (CustomScrollView) a.findViewById(R.id.scroll);
		((CustomScrollView.ScrollViewListener) a).onScrollEnded(sv, 0, 0, 0, 0);
	}

	@Test
	public void theEndReportedTwiceLoadsTheNextPageOnce() throws Exception {
		ask(Screens.newStudent("Ivy"), 20);
		TimelineActivity t = timeline();
		// The end is reported twice in a row: one page load gives 10 + 10 = 20 rows, while a load
		// for each report would give 30.
		scrollEnded(t);
		scrollEnded(t);
		Screens.until(() -> rows(t).getChildCount() > 10);
		Screens.settle();
		Screens.settle();
		assertEquals(20, rows(t).getChildCount());
	}

	@Test
	public void userTimelineLoadsNoPageBeforeTheFirst() throws Exception {
		Intent i = new Intent();
		i.putExtra("uid", "2");
		UserTimelineActivity his = Robolectric.buildActivity(UserTimelineActivity.class, i).create().get(); // first page not drawn yet
		// Both end reports come before the first page is drawn, and the count must stay at that
		// page's 10.
		scrollEnded(his);
		scrollEnded(his);
		Screens.until(() -> rows(his).getChildCount() >= 10);
		Screens.settle();
		Screens.settle();
		assertEquals(10, rows(his).getChildCount());
	}

	@Test
	public void laterPagesShowBooksAndQuestions() throws Exception {
		String me = Screens.newStudent("Bea");
		// One book, then 11 questions. The first page holds the 10 newest questions, and the
		// second page starts with the eleventh question at index 10, followed by the book at index
		// 11.
		Screens.call("books/insertBook.php?classID=1&classname=Calculus+I&title=Algebra&userID=" + me);
		ask(me, 11);
		Intent i = new Intent();
		i.putExtra("uid", me);
		UserTimelineActivity mine = Screens.open(UserTimelineActivity.class, i);
		Screens.until(() -> rows(mine).getChildCount() == 10);
		assertTrue(nextPage(mine));
		assertEquals("New Question", text(rows(mine).getChildAt(10), R.id.title));
		assertEquals("Bea Test asked a question in Calculus I class", text(rows(mine).getChildAt(10), R.id.story));
		assertEquals("New Book", text(rows(mine).getChildAt(11), R.id.title));
		assertEquals("Bea Test added a book in Calculus I class", text(rows(mine).getChildAt(11), R.id.story));
	}

	@Test
	public void votesChangeOnScreenAndOnServer() throws Exception {
		String me = Screens.newStudent("Vic");
		JSONObject before = newest(me);
		View row = rows(timeline()).getChildAt(0);
		// Each expected count is the server's earlier value plus one, e.g. a story with 0 up votes
		// must then show 1.
		String up = String.valueOf(before.getInt("voteup") + 1), down = String.valueOf(before.getInt("votedown") + 1);
		Screens.click(row, R.id.voteUp);
		Screens.until(() -> text(row, R.id.voteUpTxt).equals(up));
		// A second up vote by the same user must not add again; the server total is checked below.
		Screens.click(row, R.id.voteUp); // one vote per user
		Screens.click(row, R.id.voteDown);
		Screens.until(() -> text(row, R.id.voteDownTxt).equals(down));
		assertEquals(up, newest(me).getString("voteup"));
		assertEquals(down, newest(me).getString("votedown"));
	}

	@Test
	public void commentsReadAndAdded() throws Exception {
		String cora = Screens.newStudent("Cora");
		// The comment is posted by a direct backend call on Cora's newest story, with a
		// URL-encoded time.
		Screens.call("timeline/addComment.php?id=" + newest(cora).getString("id") + "&userID=" + cora
				+ "&comment=First+look&time=2026%2F11%2F1-10%3A00");
		String me = Screens.newStudent("Dan");
		View row = rows(timeline()).getChildAt(0);
		// n is the count shown on the first row before its dialog opens; the dialog must then load
		// exactly n comments.
		int n = Integer.parseInt(text(row, R.id.commentTxt));
		Screens.click(row, R.id.comment);
		Dialog d = ShadowDialog.getLatestDialog();
		LinearLayout list = (LinearLayout) d.findViewById(R.id.Linear);
		Screens.until(() -> list.getChildCount() == n);
		assertEquals("Cora Test", text(list.getChildAt(n - 1), R.id.tname));
		assertEquals("First look", text(list.getChildAt(n - 1), R.id.tcomment));
		((TextView) d.findViewById(R.id.txtComment)).setText("Nice one");
		// The row's count goes up as soon as the button is pressed, without waiting for the
		// server.
		d.findViewById(R.id.btnComment).performClick();
		assertEquals(String.valueOf(n + 1), text(row, R.id.commentTxt));

		// Reopening the dialog loads the comments again, so the new comment must now be last, at
		// index n.
		Screens.click(row, R.id.comment);
		LinearLayout again = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.Linear);
		Screens.until(() -> again.getChildCount() == n + 1);
		assertEquals("Dan Test", text(again.getChildAt(n), R.id.tname));
		assertEquals("Nice one", text(again.getChildAt(n), R.id.tcomment));
		assertEquals(n + 1, newest(me).getInt("comment"));
	}
}
