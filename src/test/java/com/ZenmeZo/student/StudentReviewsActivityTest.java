/*
 * Covers reviews between students. reviewsOf reaches another student's reviews through the
 * students grid and her profile, now finds the instance that replaced a recreated screen, and
 * review finds a review row by its text. The main test seeds two reviews and adds a third through
 * the dialog, then signs in as the owner, who sees all three and accepts, declines and deletes one
 * each. The other student must then see only the accepted one. The second test makes the next
 * review save fail.
 */
package com.ZenmeZo.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.ZenmeZo.Screens;
import com.ZenmeZo.uni.R;
import com.ZenmeZo.university.UniversityStudentsActivity;
import com.ZenmeZo.user.UserDashboardActivity;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StudentReviewsActivityTest {

	/** Another student's reviews, reached as a user reaches them: the students grid, the profile, its reviews. */
	private static Activity reviewsOf(String name) throws Exception {
		Activity students = Screens.open(UniversityStudentsActivity.class, new Intent());
		GridView grid = students.findViewById(R.id.gridView1);
		// The grid has no adapter until the students are loaded, so the cell tap has to wait for
		// it.
		Screens.until(() -> grid.getAdapter() != null);
		Screens.tapCell(grid, name);
		Activity profile = Screens.follow(students);
		return Screens.open(profile, profile.findViewById(R.id.btnReviews));
	}

	/** The screen as it is after recreate() (the handlers reload it that way). */
	private static Activity now(Activity a) {
		// The activity's shadow holds the controller that built it, and after recreate the
		// controller's get returns the new instance; comparing that instance with the old one
		// shows when a reload has happened.
		Object controller = ReflectionHelpers.getField(shadowOf(a), "controller");
		return ReflectionHelpers.callInstanceMethod(controller, "get");
	}

	private static View review(Activity a, String text) {
		return Screens.row(a, R.id.Linear, R.id.story, text);
	}

	/**
	 * Job 38: another student adds reviews; their owner opens her own profile from the dashboard, sees them
	 * pending, accepts one, declines one and deletes one; the other student then sees only the accepted one.
	 */
	@Test
	public void addAcceptDeclineDelete() throws Exception {
		// The suffix from Screens.backend() becomes part of the first name, and that name is what
		// the grid cell, the toast and the profile header are matched by.
		String bea = "Bea" + Screens.backend();
		String beaId = Screens.newStudent(bea);
		String cy = Screens.newStudent("Cy");
		// Two reviews stored directly, with values 4.0 and 2.0 and URL-encoded times; another
		// student's view must not list them until they are accepted.
		Screens.call("setUserReviews.php?from_id=" + cy + "&to_id=" + beaId + "&time=2016%2F1%2F5-+9%3A05&msg=Kind&flag=1&rValue=4.0");
		Screens.call("setUserReviews.php?from_id=" + cy + "&to_id=" + beaId + "&time=2016%2F1%2F6-+9%3A05&msg=Late&flag=1&rValue=2.0");

		Activity reviews = reviewsOf(bea + " Test");
		assertEquals(0, ((LinearLayout) reviews.findViewById(R.id.Linear)).getChildCount()); // not accepted yet
		Screens.click(reviews.getWindow().getDecorView(), R.id.addReview);
		Dialog add = ShadowDialog.getLatestDialog();
		((RatingBar) add.findViewById(R.id.rateBar)).setRating(3);
		Screens.type(add.findViewById(android.R.id.content), R.id.revMsg, "Great lab partner");
		add.findViewById(R.id.btn_register).performClick();
		// The toast names the owner, so matching it shows that the review went to her and is
		// waiting for her approval.
		Screens.until(() -> ("Your Review will be published once " + bea + " accept it!").equals(ShadowToast.getTextOfLatestToast()));

		// Switching the signed-in user to the owner makes the dashboard's profile entry open her
		// own profile.
		Screens.signIn(beaId, bea);
		Activity dash = Screens.open(UserDashboardActivity.class, new Intent());
		Activity profile = Screens.open(dash, dash.findViewById(R.id.dash_profile));
		assertEquals(bea + " Test", Screens.text(profile.findViewById(R.id.txtName)));
		Activity mine = Screens.open(profile, profile.findViewById(R.id.btnReviews));
		// In the owner's own list all three reviews show, including the two seeded ones that other
		// students could not see.
		Screens.until(() -> ((LinearLayout) mine.findViewById(R.id.Linear)).getChildCount() == 3);
		assertEquals(View.VISIBLE, review(mine, "Great lab partner").findViewById(R.id.pendingLayout).getVisibility());

		review(mine, "Great lab partner").findViewById(R.id.accept).performClick();
		// Each action recreates the screen; waiting for a new instance that again shows a
		// remaining review ensures the reload has finished before the assertions.
		Screens.until(() -> now(mine) != mine && review(now(mine), "Great lab partner") != null);
		Activity accepted = now(mine);
		assertEquals(View.GONE, review(accepted, "Great lab partner").findViewById(R.id.pendingLayout).getVisibility());

		review(accepted, "Kind").findViewById(R.id.decline).performClick();
		Screens.until(() -> now(accepted) != accepted && review(now(accepted), "Late") != null);
		Activity declined = now(accepted);
		// A declined review disappears from the owner's list as well.
		assertNull(review(declined, "Kind"));

		review(declined, "Late").findViewById(R.id.delete).performClick();
		Screens.until(() -> now(declined) != declined && review(now(declined), "Great lab partner") != null);
		assertNull(review(now(declined), "Late"));

		// Of the three reviews, one was accepted, one declined and one deleted, so the other
		// student must now see exactly one.
		Screens.signIn(cy, "Cy");
		Activity theirs = reviewsOf(bea + " Test");
		assertEquals(1, ((LinearLayout) theirs.findViewById(R.id.Linear)).getChildCount());
		assertEquals("Great lab partner", Screens.text(theirs.findViewById(R.id.story)));
	}

	@Test
	public void aFailedReviewIsShown() throws Exception {
		String dee = "Dee" + Screens.backend();
		Screens.newStudent(dee);
		Screens.newStudent("Eli");
		Activity reviews = reviewsOf(dee + " Test");
		Screens.click(reviews.getWindow().getDecorView(), R.id.addReview);
		Dialog add = ShadowDialog.getLatestDialog();
		Screens.type(add.findViewById(android.R.id.content), R.id.revMsg, "Kind");
		// failNext arms one failure of the review save, set just before register is pressed.
		Backend.failNext("setUserReviews.php");
		add.findViewById(R.id.btn_register).performClick();
		Screens.failed();
	}
}
