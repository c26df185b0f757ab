package com.ZenmeZo.university;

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

@RunWith(RobolectricTestRunner.class)
public class UniversityReviewsActivityTest {

	@Test
	public void addedReviewIsListed() throws Exception {
		Screens.newStudent("Rita");
		String msg = "Great campus " + Screens.backend();
		UniversityProfileActivity uni = Screens.open(UniversityProfileActivity.class, new Intent());
		Screens.until(() -> ((TextView) uni.findViewById(R.id.uniName)).getText().length() > 0);

		Screens.click(uni.getWindow().getDecorView(), R.id.uniImgReviews);
		UniversityReviewsActivity reviews = (UniversityReviewsActivity) Screens.follow(uni);
		View loading = reviews.findViewById(R.id.loading);
		Screens.until(() -> loading.getVisibility() == View.GONE);
		Screens.click(reviews.getWindow().getDecorView(), R.id.addReview);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((RatingBar) dialog.findViewById(R.id.rateBar)).setRating(4);
		((TextView) dialog.findViewById(R.id.revMsg)).setText(msg);
		dialog.findViewById(R.id.btn_register).performClick();
		Screens.until(() -> loading.getVisibility() == View.GONE);

		Screens.click(uni.getWindow().getDecorView(), R.id.uniImgReviews);
		UniversityReviewsActivity again = (UniversityReviewsActivity) Screens.follow(uni);
		LinearLayout list = again.findViewById(R.id.Linear);
		Screens.until(() -> list.getChildCount() > 0);
		boolean found = false;
		for (int i = 0; i < list.getChildCount(); i++)
			found |= ((TextView) list.getChildAt(i).findViewById(R.id.story)).getText().toString().equals(msg);
		assertTrue(found);
	}
}
