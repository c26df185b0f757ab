/*
 * Robolectric tests of adding a class from the class list of university 1. One test fills the
 * form, waits for the form to close, then searches the reloaded list for the new class and checks
 * how its days and time are shown. The other makes the backend fail the save and checks that the
 * error toast appears and the form stays open.
 */
package com.ZenmeZo.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZenmeZo.Screens;
import com.ZenmeZo.uni.R;
import com.ZenmeZo.university.UniversityClassesListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class AddClassTest {

	@Test
	public void newClassJoinsTheCatalogue() throws Exception {
		Screens.newStudent("Ada");
		// The unique suffix makes the search below match only this test's class.
		String name = "Robotics " + Screens.backend();
		UniversityClassesListActivity list = Screens.open(UniversityClassesListActivity.class,
				new Intent().putExtra("id", "1"));
		Screens.click(list.getWindow().getDecorView(), R.id.btn_addclass);
		addClassActivity add = (addClassActivity) Screens.follow(list);
		View root = add.getWindow().getDecorView();
		Screens.type(root, R.id.et_className, name);
		Screens.type(root, R.id.et_classLocation, "Lab 9");
		Screens.click(root, R.id.day_monday);
		Screens.click(root, R.id.day_thursday);
		Screens.type(root, R.id.spinTimeFrom, "09:00"); // as the time pickers set them
		Screens.type(root, R.id.spinTimeTo, "10:30");
		Screens.click(root, R.id.btn_login);
		// The form closing is the sign that the save succeeded.
		Screens.until(add::isFinishing);

		// Reusing the first list's intent reopens the same university's list with fresh data.
		UniversityClassesListActivity again = Screens.open(UniversityClassesListActivity.class, list.getIntent());
		Screens.type(again.getWindow().getDecorView(), R.id.search, name);
		Screens.click(again.getWindow().getDecorView(), R.id.btnsearch);
		LinearLayout rows = again.findViewById(R.id.ClassesLinearLayout);
		// Waits for exactly one result whose name matches, since the search runs in the
		// background.
		Screens.until(() -> rows.getChildCount() == 1
				&& name.equals(((TextView) rows.getChildAt(0).findViewById(R.id.txtName)).getText().toString()));
		// Monday and Thursday, clicked above, are expected in this abbreviated form.
		assertEquals("M.T.", ((TextView) rows.getChildAt(0).findViewById(R.id.txtDays)).getText().toString());
		assertEquals("09:00-10:30", ((TextView) rows.getChildAt(0).findViewById(R.id.txtTime)).getText().toString());
	}

	@Test
	public void aFailedSaveIsShown() throws Exception {
		Screens.newStudent("Ida");
		UniversityClassesListActivity list = Screens.open(UniversityClassesListActivity.class,
				new Intent().putExtra("id", "1"));
		Screens.click(list.getWindow().getDecorView(), R.id.btn_addclass);
		addClassActivity add = (addClassActivity) Screens.follow(list);
		View root = add.getWindow().getDecorView();
		Screens.type(root, R.id.et_className, "Lost " + Screens.backend());
		Screens.type(root, R.id.et_classLocation, "Lab 9");
		Screens.click(root, R.id.day_monday);
		Screens.type(root, R.id.spinTimeFrom, "09:00");
		Screens.type(root, R.id.spinTimeTo, "10:30");
		// Only the next setNewClass.php request fails.
		Backend.failNext("setNewClass.php");
		Screens.click(root, R.id.btn_login);
		Screens.failed();
		assertFalse(add.isFinishing());
	}
}
