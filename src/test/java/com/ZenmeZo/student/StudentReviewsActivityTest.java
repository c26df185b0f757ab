package com.ZenmeZo.student;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ZenmeZo.Model.Profile_class;
import com.ZenmeZo.Screens;
import com.ZenmeZo.uni.R;
import com.ZenmeZo.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StudentReviewsActivityTest {

	private static Activity reviewsOf(String id, String fname) {
		Profile_class p = new Profile_class();
		p.setUserId(id);
		p.setFName(fname);
		p.setLName("Test");
		p.setReviews("0");
		p.setImg(Screens.URL + "default.jpg");
		return Screens.open(StudentReviewsActivity.class, new Intent().putExtra("class", p));
	}

	/** The screen as it is after recreate() (the handlers reload it that way). */
	private static Activity now(Activity a) {
		Object controller = ReflectionHelpers.getField(shadowOf(a), "controller");
		return ReflectionHelpers.callInstanceMethod(controller, "get");
	}

	private static LinearLayout rows(Activity a) {
		return (LinearLayout) a.findViewById(R.id.Linear);
	}

	/** Job 38: another student adds a review; its owner sees it pending, accepts one, declines one, deletes one. */
	@Test
	public void addAcceptDeclineDelete() throws Exception {
		String bea = Screens.newStudent("Bea");
		String cy = Screens.newStudent("Cy");
		Screens.call("setUserReviews.php?from_id=" + cy + "&to_id=" + bea + "&time=2016%2F1%2F5-+9%3A05&msg=Kind&flag=1&rValue=4.0");
		Screens.newStudent("Al");

		Activity reviews = reviewsOf(bea, "Bea");
		Screens.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(0, rows(reviews).getChildCount()); // not accepted yet: others don't see it
		Screens.click(reviews.getWindow().getDecorView(), R.id.addReview);
		Dialog add = ShadowDialog.getLatestDialog();
		((RatingBar) add.findViewById(R.id.rateBar)).setRating(3);
		Screens.type(add.findViewById(android.R.id.content), R.id.revMsg, "Great lab partner");
		add.findViewById(R.id.btn_register).performClick();
		Screens.until(() -> "Your Review will be published once Bea accept it!".equals(ShadowToast.getTextOfLatestToast()));

		LoginActivity.storeUser(RuntimeEnvironment.getApplication(),
				Screens.call("setProfile.php?gender=male&uniID=1&lname=Test&userID=" + bea + "&fname=Bea"));
		Activity mine = reviewsOf(bea, "Bea");
		Screens.until(() -> rows(mine).getChildCount() == 2);
		View great = rows(mine).getChildAt(1);
		assertEquals("Great lab partner", ((TextView) great.findViewById(R.id.story)).getText().toString());
		assertEquals(View.VISIBLE, great.findViewById(R.id.pendingLayout).getVisibility());

		great.findViewById(R.id.accept).performClick();
		Screens.until(() -> now(mine) != mine && rows(now(mine)).getChildCount() == 2);
		Activity accepted = now(mine);
		assertEquals(View.GONE, rows(accepted).getChildAt(1).findViewById(R.id.pendingLayout).getVisibility());

		rows(accepted).getChildAt(0).findViewById(R.id.decline).performClick();
		Screens.until(() -> now(accepted) != accepted && rows(now(accepted)).getChildCount() == 1);
		Activity declined = now(accepted);
		assertEquals("Great lab partner", ((TextView) rows(declined).getChildAt(0).findViewById(R.id.story)).getText().toString());

		rows(declined).getChildAt(0).findViewById(R.id.delete).performClick();
		Screens.until(() -> now(declined) != declined && ShadowToast.getTextOfLatestToast().startsWith("No reviews"));
		assertEquals(0, rows(now(declined)).getChildCount());
	}
}
