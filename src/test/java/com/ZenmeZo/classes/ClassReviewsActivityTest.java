/*
 * Checks class reviews and the class rank. A review posted by another student sets the class's
 * rating bar and is listed. The user then adds a review from a dialog, after which the rank
 * becomes the mean of both ratings. The add button disappears once the user has reviewed, and the
 * new review is stamped with today's date. A second test arms a backend failure and checks that it
 * is reported.
 */
package com.ZenmeZo.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ZenmeZo.Screens;
import com.ZenmeZo.uni.R;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ClassReviewsActivityTest {

	@Test
	public void listsAndAddsClassReviewsAndTheRankIsTheirMean() throws Exception {
		String other = Screens.newStudent("Ned");
		String me = Screens.newStudent("Zoe");
		String cls = Screens.newClass(me, "Ethics" + me);
		// Another student's review with rValue 2.0 is posted directly, so the class screen's rank
		// starts at 2.
		Screens.call("setClassReviews.php?time=t&msg=Dull&flag=1&rValue=2.0&to_id=" + cls + "&from_id=" + other);

		Activity home = Screens.myClass();
		assertEquals(2f, ((RatingBar) home.findViewById(R.id.ratingBar1)).getRating(), 0);
		Screens.click(home.getWindow().getDecorView(), R.id.btnReviews);
		Activity reviews = Screens.follow(home);
		LinearLayout shown = reviews.findViewById(R.id.Linear);
		Screens.until(() -> shown.getChildCount() == 1);
		// Each listed review shows its author's display name and its message, here Ned Test and
		// Dull.
		assertEquals("Ned Test: Dull", ((TextView) shown.getChildAt(0).findViewById(R.id.title)).getText() + ": "
				+ ((TextView) shown.getChildAt(0).findViewById(R.id.story)).getText());

		Screens.click(reviews.getWindow().getDecorView(), R.id.addReview);
		Dialog d = ShadowDialog.getLatestDialog();
		((RatingBar) d.findViewById(R.id.rateBar)).setRating(4);
		((EditText) d.findViewById(R.id.revMsg)).setText("Lively talks");
		d.findViewById(R.id.btn_register).performClick();
		// The backend is polled until it holds the new review, so the class screen is only
		// reopened after the review is stored.
		Screens.until(() -> Screens.call("getClassReviews.php?id=" + cls).contains("Lively talks"));

		home = Screens.myClass();
		// With ratings of 2 and 4, the rank shown is their mean: (2 + 4) / 2 = 3.
		assertEquals(3f, ((RatingBar) home.findViewById(R.id.ratingBar1)).getRating(), 0);
		Screens.click(home.getWindow().getDecorView(), R.id.btnReviews);
		Activity again = Screens.follow(home);
		LinearLayout now = again.findViewById(R.id.Linear);
		Screens.until(() -> now.getChildCount() == 2);
		// Once this student has reviewed the class, the add button is hidden.
		assertEquals(View.GONE, again.findViewById(R.id.addReview).getVisibility());
		// the review is stamped with today's date, months counted from 1
		String stamp = Screens.text(Screens.row(again, R.id.Linear, R.id.story, "Lively talks").findViewById(R.id.time));
		assertTrue(stamp, stamp.startsWith(Screens.today() + "-"));
	}

	@Test
	public void aFailedReviewIsShown() throws Exception {
		Activity reviews = Screens.fromClass(R.id.btnReviews);
		Screens.click(reviews.getWindow().getDecorView(), R.id.addReview);
		Dialog d = ShadowDialog.getLatestDialog();
		((RatingBar) d.findViewById(R.id.rateBar)).setRating(4);
		((EditText) d.findViewById(R.id.revMsg)).setText("Lost review " + Screens.backend());
		// Arms a failure for the next call to setClassReviews.php, so submitting must report the
		// error.
		Backend.failNext("setClassReviews.php");
		d.findViewById(R.id.btn_register).performClick();
		Screens.failed();
	}
}
