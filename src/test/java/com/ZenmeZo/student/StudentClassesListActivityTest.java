/*
 * Checks the my-classes screen reached from the dashboard. A new student joins class 2, and the
 * list must show exactly that class with its instructor, with the count label reading 1. Tapping
 * the row must open ClassActivity showing the class name.
 */
package com.ZenmeZo.student;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZenmeZo.Screens;
import com.ZenmeZo.classes.ClassActivity;
import com.ZenmeZo.uni.R;
import com.ZenmeZo.user.UserDashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StudentClassesListActivityTest {

	@Test
	public void myClassesListsTheJoinedClassAndItsRowOpensIt() throws Exception {
		String me = Screens.newStudent("Mia");
		Screens.call("setStudentClass.php?termID=0&yearID=0&classID=2&userID=" + me);
		Activity dash = Screens.open(UserDashboardActivity.class, new Intent());
		Screens.click(dash.getWindow().getDecorView(), R.id.dash_classes);
		Activity list = Screens.follow(dash);
		LinearLayout rows = list.findViewById(R.id.ClassesLinearLayout);
		// Rows arrive after the backend answers; the wait ends only when exactly one row is
		// present.
		Screens.until(() -> rows.getChildCount() == 1);
		assertEquals("1", ((TextView) list.findViewById(R.id.txtNoClasses)).getText().toString());
		assertEquals("Dr. Maya Stone", ((TextView) rows.getChildAt(0).findViewById(R.id.txtInst)).getText().toString());
		rows.getChildAt(0).performClick();
		Activity home = Screens.follow(list);
		assertEquals(ClassActivity.class, home.getClass());
		assertEquals("Intro to Programming", ((TextView) home.findViewById(R.id.uni_name)).getText().toString());
	}
}
