/*
 * Drives the student dashboard under Robolectric. Once the term and year reach Preference, each of
 * the eleven buttons must start its matching screen. A pause and resume with
 * UserDashboardActivity.recreateFlag set must then clear the flag and replace the activity.
 */
package com.ZenmeZo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ZenmeZo.Screens;
import com.ZenmeZo.menu.FeedbackActivity;
import com.ZenmeZo.menu.MyBadgesActivity;
import com.ZenmeZo.menu.MyHelpZoneQuestions;
import com.ZenmeZo.menu.MyNotesActivity;
import com.ZenmeZo.menu.MyRemindersActivity;
import com.ZenmeZo.menu.PreClassesActivity;
import com.ZenmeZo.preferences.Preference;
import com.ZenmeZo.settings.SettingsActivity;
import com.ZenmeZo.student.StudentClassesListActivity;
import com.ZenmeZo.timeline.TimelineActivity;
import com.ZenmeZo.uni.R;
import com.ZenmeZo.university.UniversityProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UserDashboardActivityTest {

	@Test
	public void storesTheTermOpensEachScreenAndRefreshes() throws Exception {
		Screens.newStudent("Dash");
		ActivityController<UserDashboardActivity> c = Robolectric.buildActivity(UserDashboardActivity.class).setup();
		Activity dash = c.get();
		// Year end reads "0" until then, so the test waits on it before asserting; asserting
		// earlier could read unset values.
		Screens.until(() -> !Preference.getYearEnd(dash).equals("0"));
		// The seven values are joined with "|" so that one failure shows every field at once.
		assertEquals("1|Fall 2026|2026-09-01|2027-01-31|1|2026-09-01|2027-08-31", Preference.getTermID(dash) + "|"
				+ Preference.getTerm(dash) + "|" + Preference.getTermStart(dash) + "|" + Preference.getTermEnd(dash) + "|"
				+ Preference.getYearID(dash) + "|" + Preference.getYearStart(dash) + "|" + Preference.getYearEnd(dash));
		// ids and screens are parallel arrays: the button at index i must start screens[i], so a
		// new button needs an entry at the same index in both.
		int[] ids = { R.id.dash_classes, R.id.dash_preclasses, R.id.dash_timeline, R.id.dash_messages, R.id.dash_university,
				R.id.dash_notes, R.id.dash_reminders, R.id.dash_badges, R.id.dash_helpzone, R.id.dash_feedback, R.id.dash_settings };
		Class<?>[] screens = { StudentClassesListActivity.class, PreClassesActivity.class, TimelineActivity.class,
				UserMessagesActivity.class, UniversityProfileActivity.class, MyNotesActivity.class, MyRemindersActivity.class,
				MyBadgesActivity.class, MyHelpZoneQuestions.class, FeedbackActivity.class, SettingsActivity.class };
		View v = dash.getWindow().getDecorView();
		for (int i = 0; i < ids.length; i++) {
			Screens.click(v, ids[i]);
			// getNextStartedActivity takes the next intent from the shadow's queue of started
			// activities, so each click is checked against the intent it started.
			Intent next = shadowOf(dash).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}
		// With the flag at 1, a pause and resume is expected to reset it to 0 and leave the
		// controller holding a new activity instance.
		UserDashboardActivity.recreateFlag = 1;
		c.pause().resume();
		Screens.settle();
		assertEquals(0, UserDashboardActivity.recreateFlag);
		assertNotSame(dash, c.get());
	}
}
