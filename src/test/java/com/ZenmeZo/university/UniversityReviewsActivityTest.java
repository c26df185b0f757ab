/*
 * Tests writing a university review from the profile screen. The writeReview helper opens the
 * reviews list from the profile's reviews tile, waits for loading to end, opens the add dialog and
 * types the text. Each test then submits and watches the reviews screen's loading view. A success
 * is checked by reopening the list and finding the text, a backend failure by the loading view
 * being hidden again, and a failed university info load by the review still reaching
 * getUniversityReviews.php.
 */
package com.ZenmeZo.university;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ZenmeZo.Screens;
import com.ZenmeZo.uni.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class UniversityReviewsActivityTest {

	@Test
	public void addedReviewIsListed() throws Exception {
		Screens.newStudent("Rita");
		String msg = "Great campus " + Screens.backend();
		UniversityProfileActivity uni = Screens.open(UniversityProfileActivity.class, new Intent());
		// The profile must have loaded its name before the tile is used.
		Screens.until(() -> ((TextView) uni.findViewById(R.id.uniName)).getText().length() > 0);

		// The loading view is taken from the reviews screen the helper returns; when it goes back
		// to GONE, the submission has ended.
		View loading = writeReview(uni, msg).findViewById(R.id.loading);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((RatingBar) dialog.findViewById(R.id.rateBar)).setRating(4);
		dialog.findViewById(R.id.btn_register).performClick();
		Screens.until(() -> loading.getVisibility() == View.GONE);

		Screens.click(uni.getWindow().getDecorView(), R.id.uniImgReviews);
		// A second reviews screen is opened so the list is fetched after the review was stored.
		UniversityReviewsActivity again = (UniversityReviewsActivity) Screens.follow(uni);
		LinearLayout list = again.findViewById(R.id.Linear);
		Screens.until(() -> list.getChildCount() > 0);
		boolean found = false;
		// Every row's story text is compared, since the test does not fix where the new review
		// appears.
		for (int i = 0; i < list.getChildCount(); i++)
			found |= ((TextView) list.getChildAt(i).findViewById(R.id.story)).getText().toString().equals(msg);
		assertTrue(found);
	}

	@Test
	public void aFailedReviewIsShown() throws Exception {
		Screens.newStudent("Rob");
		UniversityProfileActivity uni = Screens.open(UniversityProfileActivity.class, new Intent());
		Screens.until(() -> ((TextView) uni.findViewById(R.id.uniName)).getText().length() > 0);
		View loading = writeReview(uni, "Lost " + Screens.backend()).findViewById(R.id.loading);
		Backend.failNext("setUniversityReviews.php");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_register).performClick();
		Screens.failed();
		assertEquals(View.GONE, loading.getVisibility());
	}

	@Test
	public void opensAndTakesAReviewWhenTheUniversityInfoFailed() throws Exception {
		Screens.newStudent("Ivy");
		String msg = "Kind staff " + Screens.backend();
		// The info request is armed to fail before the profile opens, so the wait below is on the
		// profile's loading view rather than on the name.
		Backend.failNext("menu/university/getUniInfo.php");
		UniversityProfileActivity uni = Screens.open(UniversityProfileActivity.class, new Intent());
		Screens.until(() -> uni.findViewById(R.id.loading).getVisibility() == View.GONE);
		View loading = writeReview(uni, msg).findViewById(R.id.loading);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_register).performClick();
		Screens.until(() -> loading.getVisibility() == View.GONE);
		// The review is checked directly in the backend for university "1".
		assertTrue(Screens.call("getUniversityReviews.php?id=1").contains(msg));
	}

	/** Taps the profile's reviews tile and, once the list has loaded, opens the add dialog and types the review. */
	private static UniversityReviewsActivity writeReview(UniversityProfileActivity uni, String msg) throws Exception {
		Screens.click(uni.getWindow().getDecorView(), R.id.uniImgReviews);
		UniversityReviewsActivity reviews = (UniversityReviewsActivity) Screens.follow(uni);
		Screens.until(() -> reviews.findViewById(R.id.loading).getVisibility() == View.GONE);
		Screens.click(reviews.getWindow().getDecorView(), R.id.addReview);
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.revMsg)).setText(msg);
		return reviews;
	}
}
