/*
 * Checks the previous-classes screen reached from the dashboard. A new student is enrolled in
 * classes 4 and 2, both with term and year 0, and the list must show exactly one of them. Tapping
 * that row must open the class screen showing its location.
 */
package com.ZenmeZo.menu;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZenmeZo.Screens;
import com.ZenmeZo.uni.R;
import com.ZenmeZo.user.UserDashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreClassesActivityTest {

	@Test
	public void previousClassesListOnlyEarlierTermsAndARowOpensTheClass() throws Exception {
		String me = Screens.newStudent("Pia");
		Screens.call("setStudentClass.php?termID=0&yearID=0&classID=4&userID=" + me);
		Screens.call("setStudentClass.php?termID=0&yearID=0&classID=2&userID=" + me);
		Activity dash = Screens.open(UserDashboardActivity.class, new Intent());
		Screens.click(dash.getWindow().getDecorView(), R.id.dash_preclasses);
		Activity list = Screens.follow(dash);
		LinearLayout rows = list.findViewById(R.id.Linear);
		// Rows appear only after the backend answers, so the test waits for the first row before
		// the count can show that the other class was left out.
		Screens.until(() -> rows.getChildCount() > 0);
		assertEquals(1, rows.getChildCount());
		assertEquals("Linear Algebra", ((TextView) rows.getChildAt(0).findViewById(R.id.txtName)).getText().toString());
		rows.getChildAt(0).performClick();
		Activity home = Screens.follow(list);
		assertEquals("Hall B", ((TextView) home.findViewById(R.id.txtclasslocation)).getText().toString());
	}
}
