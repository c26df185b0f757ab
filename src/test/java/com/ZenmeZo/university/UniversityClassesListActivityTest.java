/*
 * Exercises the class catalogue of university "1" for a newly created student: searching, joining
 * from a row, the class page with its reviews and instructor links, and joining from that page.
 * Each test creates a student, opens the list with the "id" extra and waits for rows through the
 * row helper, since rows appear only once the list has loaded. The failure tests make the next
 * setStudentClass.php call fail and check that the screen stays usable.
 */
package com.ZenmeZo.university;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZenmeZo.Screens;
import com.ZenmeZo.classes.ClassReviewsActivity;
import com.ZenmeZo.instructor.InstructorActivity;
import com.ZenmeZo.student.StudentClassesListActivity;
import com.ZenmeZo.uni.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class UniversityClassesListActivityTest {

	@Test
	public void searchJoinAndClassPage() throws Exception {
		Screens.newStudent("Cal");
		UniversityClassesListActivity list = Screens.open(UniversityClassesListActivity.class,
				new Intent().putExtra("id", "1"));
		View root = list.getWindow().getDecorView();
		// Waits for the unfiltered list, so the search starts from a loaded catalogue.
		row(list, "Intro to Programming");
		assertEquals("Northfield University", ((TextView) list.findViewById(R.id.uni_name)).getText().toString());

		Screens.type(root, R.id.search, "calc");
		Screens.click(root, R.id.btnsearch);
		// Searching "calc" must narrow the list to exactly one child row.
		Screens.until(() -> ((LinearLayout) list.findViewById(R.id.ClassesLinearLayout)).getChildCount() == 1);
		View calculus = row(list, "Calculus I");
		assertEquals("M.W.F.", ((TextView) calculus.findViewById(R.id.txtDays)).getText().toString());
		// The first click shows the success toast. A second click on the same row's button reports
		// that the class is already joined.
		calculus.findViewById(R.id.addBtn).performClick();
		Screens.until(() -> "Class has been added Successfully to your Classes".equals(ShadowToast.getTextOfLatestToast()));
		calculus.findViewById(R.id.addBtn).performClick();
		Screens.until(() -> "You already Joined this Class".equals(ShadowToast.getTextOfLatestToast()));

		// Clicking the row itself, not its add button, opens UniClassActivity.
		calculus.performClick();
		UniClassActivity page = (UniClassActivity) Screens.follow(list);
		View pageRoot = page.getWindow().getDecorView();
		assertEquals("Dr. Alan Reed", ((TextView) page.findViewById(R.id.lbl_InstructorName)).getText().toString());
		Screens.click(pageRoot, R.id.btnReviews);
		ClassReviewsActivity reviews = (ClassReviewsActivity) Screens.follow(page);
		assertEquals("Calculus I", ((TextView) reviews.findViewById(R.id.uni_name)).getText().toString());
		// Both buttons are clicked on the same class page, and each Screens.follow(page) takes the
		// next screen that page started.
		Screens.click(pageRoot, R.id.btnReviewsInst);
		InstructorActivity instructor = (InstructorActivity) Screens.follow(page);
		assertEquals("Dr. Alan Reed", ((TextView) instructor.findViewById(R.id.uni_name)).getText().toString());

		// Reopening with the list's own intent shows the full, unsearched catalogue again.
		UniversityClassesListActivity all = Screens.open(UniversityClassesListActivity.class, list.getIntent());
		row(all, "Intro to Programming").performClick();
		UniClassActivity intro = (UniClassActivity) Screens.follow(all);
		// Intro to Programming has not been joined, so this button joins it: the page finishes and
		// shows the same success toast as the list's add button.
		Screens.click(intro.getWindow().getDecorView(), R.id.btn_class_leave);
		Screens.until(intro::isFinishing);
		assertEquals("Class has been added Successfully to your Classes", ShadowToast.getTextOfLatestToast());

		StudentClassesListActivity mine = Screens.open(StudentClassesListActivity.class, new Intent());
		Screens.until(() -> "2".equals(((TextView) mine.findViewById(R.id.txtNoClasses)).getText().toString()));
	}

	@Test
	public void aFailedJoinIsShown() throws Exception {
		Screens.newStudent("Joe");
		UniversityClassesListActivity list = Screens.open(UniversityClassesListActivity.class,
				new Intent().putExtra("id", "1"));
		View add = row(list, "Calculus I").findViewById(R.id.addBtn);
		// The failure is armed after the row has loaded and just before the click, so only the
		// join request fails.
		Backend.failNext("setStudentClass.php");
		add.performClick();
		Screens.failed();
		assertEquals(View.VISIBLE, add.getVisibility());
	}

	@Test
	public void aFailedJoinFromTheClassPageIsShown() throws Exception {
		Screens.newStudent("Jan");
		UniversityClassesListActivity list = Screens.open(UniversityClassesListActivity.class,
				new Intent().putExtra("id", "1"));
		row(list, "Calculus I").performClick();
		UniClassActivity page = (UniClassActivity) Screens.follow(list);
		Backend.failNext("setStudentClass.php");
		Screens.click(page.getWindow().getDecorView(), R.id.btn_class_leave);
		Screens.failed();
		// Unlike the successful join above, the page is not finishing after the failed one.
		assertFalse(page.isFinishing());
	}

	/** The catalogue row of that class, once the list shows it. */
	private static View row(Activity screen, String name) throws Exception {
		// The row is looked up twice: once inside the wait until it appears, then again to return
		// it.
		Screens.until(() -> Screens.row(screen, R.id.ClassesLinearLayout, R.id.txtName, name) != null);
		return Screens.row(screen, R.id.ClassesLinearLayout, R.id.txtName, name);
	}
}
