package com.ZenmeZo.classes;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ZenmeZo.Screens;
import com.ZenmeZo.student.StudentClassesListActivity;
import com.ZenmeZo.uni.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ClassReviewsActivityTest {

	/** Opens the student's only class by tapping its row in "my classes". */
	private static Activity openClass() throws Exception {
		Activity list = Screens.open(StudentClassesListActivity.class, new Intent());
		LinearLayout rows = list.findViewById(R.id.ClassesLinearLayout);
		Screens.until(() -> rows.getChildCount() == 1);
		rows.getChildAt(0).performClick();
		return Screens.follow(list);
	}

	@Test
	public void listsAndAddsClassReviewsAndTheRankIsTheirMean() throws Exception {
		String other = Screens.newStudent("Ned");
		String cls = Screens.call("setNewClass.php?attend=0&rank=0&inst_id=1&semester=0&year=0&uniid=1&days=0101000"
				+ "&time=09%3A00-10%3A00&location=Room+1&userid=" + other + "&name=Ethics" + other);
		Screens.call("setClassReviews.php?time=t&msg=Dull&flag=1&rValue=2.0&to_id=" + cls + "&from_id=" + other);
		String me = Screens.newStudent("Zoe");
		Screens.call("setStudentClass.php?termID=0&yearID=0&classID=" + cls + "&userID=" + me);

		Activity home = openClass();
		assertEquals(2f, ((RatingBar) home.findViewById(R.id.ratingBar1)).getRating(), 0);
		Screens.click(home.getWindow().getDecorView(), R.id.btnReviews);
		Activity reviews = Screens.follow(home);
		LinearLayout shown = reviews.findViewById(R.id.Linear);
		Screens.until(() -> shown.getChildCount() == 1);
		assertEquals("Ned Test: Dull", ((TextView) shown.getChildAt(0).findViewById(R.id.title)).getText() + ": "
				+ ((TextView) shown.getChildAt(0).findViewById(R.id.story)).getText());

		Screens.click(reviews.getWindow().getDecorView(), R.id.addReview);
		Dialog d = ShadowDialog.getLatestDialog();
		((RatingBar) d.findViewById(R.id.rateBar)).setRating(4);
		((EditText) d.findViewById(R.id.revMsg)).setText("Lively talks");
		d.findViewById(R.id.btn_register).performClick();
		Screens.until(() -> Screens.call("getClassReviews.php?id=" + cls).contains("Lively talks"));

		home = openClass();
		assertEquals(3f, ((RatingBar) home.findViewById(R.id.ratingBar1)).getRating(), 0);
		Screens.click(home.getWindow().getDecorView(), R.id.btnReviews);
		Activity again = Screens.follow(home);
		LinearLayout now = again.findViewById(R.id.Linear);
		Screens.until(() -> now.getChildCount() == 2);
		assertEquals(View.GONE, again.findViewById(R.id.addReview).getVisibility());
	}
}
