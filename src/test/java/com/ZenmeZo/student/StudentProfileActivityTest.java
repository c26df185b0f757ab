/*
 * Checks the student profile screen in two ways. In the first, a hand-filled Profile_class is
 * handed to ProfileClickHandler on a bare host activity. The profile it starts must show the name
 * and list the one class the owner joined, and it must start ClassActivity or UserTimelineActivity
 * with the matching extras when the row or the timeline header is clicked. In the second, started
 * with an empty intent, the screen must toast and finish.
 */
package com.ZenmeZo.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZenmeZo.Model.Classes_class;
import com.ZenmeZo.Model.Profile_class;
import com.ZenmeZo.Screens;
import com.ZenmeZo.classes.ClassActivity;
import com.ZenmeZo.handlers.ProfileClickHandler;
import com.ZenmeZo.timeline.UserTimelineActivity;
import com.ZenmeZo.uni.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StudentProfileActivityTest {

	/** Job 37: a profile opened as a grid cell opens it; header, classes (a row opens the class), timeline link. */
	@Test
	public void showsProfileWithClassesAndTimeline() throws Exception {
		String pat = Screens.newStudent("Pat");
		Screens.newStudent("Viewer");
		// Enrols the profile's owner in class 1 only, which the classes list must then show as its
		// single row.
		Screens.call("setStudentClass.php?userID=" + pat + "&classID=1&termID=0&yearID=0");
		Profile_class p = new Profile_class();
		p.setUserId(pat);
		p.setFName("Pat");
		p.setLName("Test");
		p.setStatus("Reading");
		p.setRank("0");
		p.setReviews("0");
		p.setLast_lodin("2026/12/1");
		p.setLast_lodin_time("09:00");
		p.setImg(Screens.URL + "default.jpg");
		Activity grid = Robolectric.buildActivity(Activity.class).setup().get();
		new ProfileClickHandler(grid, p).onClick(null);
		Activity profile = Screens.follow(grid);

		assertEquals("Pat Test", ((TextView) profile.findViewById(R.id.txtName)).getText().toString());
		LinearLayout classes = (LinearLayout) profile.findViewById(R.id.ClassesLinearLayout);
		Screens.until(() -> classes.getChildCount() == 1);
		View row = classes.getChildAt(0);
		assertEquals("Calculus I", ((TextView) row.findViewById(R.id.txtName)).getText().toString());

		row.performClick();
		// Started activities are not followed here but taken from the shadow's queue in order, so
		// the class intent has to be read before the timeline header is clicked.
		Intent open = shadowOf(profile).getNextStartedActivity();
		assertEquals(ClassActivity.class.getName(), open.getComponent().getClassName());
		// The class is carried as a serialized Classes_class under the key class.
		assertEquals("1", ((Classes_class) open.getSerializableExtra("class")).getClass_id());

		Screens.click(profile.getWindow().getDecorView(), R.id.head_timeline);
		Intent timeline = shadowOf(profile).getNextStartedActivity();
		assertEquals(UserTimelineActivity.class.getName(), timeline.getComponent().getClassName());
		assertEquals(pat, timeline.getStringExtra("uid"));
	}

	/** Started without a profile, the screen says so and closes. */
	@Test
	public void withoutExtrasItCloses() {
		Activity profile = Robolectric.buildActivity(StudentProfileActivity.class, new Intent()).setup().get();
		assertEquals("bundle null", ShadowToast.getTextOfLatestToast());
		assertTrue(profile.isFinishing());
	}
}
