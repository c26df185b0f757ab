/*
 * Tests the instructor reviews screen, which is reached from a class that has an instructor. The
 * screen is headed with the instructor's name and starts empty. After a review is added and
 * stored, a fresh screen lists it by its author and hides the add button. A second test arms a
 * backend failure for saving the review and checks that it is reported.
 */
package com.ZenmeZo.instructor;

import static org.junit.Assert.assertEquals;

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
public class InstructorActivityTest {

	@Test
	public void listsAndAddsInstructorReviews() throws Exception {
		String me = Screens.newStudent("Ivy");
		String cls = Screens.newClass(me, "Optics" + me);
		// The call's response is kept as the instructor id that getInstReviews.php is queried with
		// below.
		String inst = Screens.call("setClassInstructor.php?uni_id=1&inst=Dr.+Lee+" + me + "&classID=" + cls);

		Activity home = Screens.myClass();
		Screens.click(home.getWindow().getDecorView(), R.id.btnReviewsInst);
		Activity reviews = Screens.follow(home);
		// The reviews screen is headed with the instructor name set above, with its plus signs
		// decoded to spaces.
		assertEquals("Dr. Lee " + me, text(reviews, R.id.uni_name));
		// With no reviews yet, the no-items layout is shown.
		Screens.until(() -> reviews.findViewById(R.id.NoItemsLayout).getVisibility() == View.VISIBLE);

		Screens.click(reviews.getWindow().getDecorView(), R.id.addReview);
		Dialog d = ShadowDialog.getLatestDialog();
		((RatingBar) d.findViewById(R.id.rateBar)).setRating(4);
		((EditText) d.findViewById(R.id.revMsg)).setText("Clear lectures");
		d.findViewById(R.id.btn_register).performClick();
		// The backend is polled until the review is stored, so the fresh screen below must find
		// it.
		Screens.until(() -> Screens.call("getInstReviews.php?id=" + inst).contains("Clear lectures"));

		Activity again = Screens.open(InstructorActivity.class, reviews.getIntent());
		LinearLayout now = again.findViewById(R.id.Linear);
		Screens.until(() -> now.getChildCount() == 1);
		assertEquals("Ivy Test: Clear lectures", ((TextView) now.getChildAt(0).findViewById(R.id.title)).getText()
				+ ": " + ((TextView) now.getChildAt(0).findViewById(R.id.story)).getText());
		// Once this student has reviewed the instructor, the add button is hidden.
		assertEquals(View.GONE, again.findViewById(R.id.addReview).getVisibility());
	}

	/**
	 * Returns a TextView's text as a plain string for comparisons.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aFailedReviewIsShown() throws Exception {
		String me = Screens.newStudent("Ivo");
		String cls = Screens.newClass(me, "Optics" + me);
		Screens.call("setClassInstructor.php?uni_id=1&inst=Dr.+Roe+" + me + "&classID=" + cls);
		Activity home = Screens.myClass();
		Screens.click(home.getWindow().getDecorView(), R.id.btnReviewsInst);
		Activity reviews = Screens.follow(home);
		Screens.click(reviews.getWindow().getDecorView(), R.id.addReview);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.revMsg)).setText("Lost review");
		Backend.failNext("setInstReview.php");
		d.findViewById(R.id.btn_register).performClick();
		Screens.failed();
	}
}
