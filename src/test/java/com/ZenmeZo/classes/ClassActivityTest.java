/*
 * Robolectric tests of a class's home screen, each run as a new student with classes of her own
 * made through Screens.newClass. They check the class details, spam reports, leaving a class, and
 * assigning an instructor by typed name or by picking from the spinner. Results are checked
 * through the toast text or by calling getClassStudent.php directly. The failure tests make one
 * backend request fail and expect the error toast, with the screen still open where that is
 * asserted.
 */
package com.ZenmeZo.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ZenmeZo.Screens;
import com.ZenmeZo.student.StudentClassesListActivity;
import com.ZenmeZo.uni.R;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ClassActivityTest {

	/** Opens the class by tapping its row in "my classes". */
	private static ClassActivity openClass(String name) throws Exception {
		StudentClassesListActivity list = Screens.open(StudentClassesListActivity.class, new Intent());
		LinearLayout rows = list.findViewById(R.id.ClassesLinearLayout);
		Screens.until(() -> rows.getChildCount() > 0);
		for (int i = 0; i < rows.getChildCount(); i++)
			if (text(rows.getChildAt(i), R.id.txtName).equals(name))
				rows.getChildAt(i).performClick();
		return (ClassActivity) Screens.follow(list);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void classHomeShowsDetailsReportsSpamAndLeaves() throws Exception {
		String me = Screens.newStudent("Leo");
		Screens.newClass(me, "Optics" + me);
		View home = openClass("Optics" + me).getWindow().getDecorView();
		// The expected values come from the fixed query in Screens.newClass: days 0101000, 09:00
		// to 10:00, Room 1, and one attendee, the creator.
		assertEquals("09:00-10:00 M.W. Room 1 1", text(home, R.id.txtclasstime) + " " + text(home, R.id.txtclassdays)
				+ " " + text(home, R.id.txtclasslocation) + " " + text(home, R.id.txtclassattend));

		Screens.click(home, R.id.spam);
		Dialog report = ShadowDialog.getLatestDialog();
		((EditText) report.findViewById(R.id.spamSolve)).setText("Remove the ads");
		report.findViewById(R.id.btnReport).performClick();
		// The thank-you toast starts with the class name.
		Screens.until(() -> ("Optics" + me + " Thank you for your feedback!").equals(ShadowToast.getTextOfLatestToast()));

		ClassActivity again = openClass("Optics" + me);
		Screens.click(again.getWindow().getDecorView(), R.id.btn_class_leave);
		Screens.until(again::isFinishing);
		// After leaving, the student's class list for term 0, year 0 is empty.
		assertEquals("{\"Table\":[]}", Screens.call("getClassStudent.php?termid=0&yearid=0&id=" + me));
	}

	@Test
	public void assignsANewInstructorByNameThenTheSameOneFromTheSpinner() throws Exception {
		String me = Screens.newStudent("Ada");
		String name = "Dr. Vale " + me;
		Screens.newClass(me, "Acoustics" + me);
		Screens.newClass(me, "Waves" + me);
		assign(openClass("Acoustics" + me), name, false);
		// Pattern.quote keeps the dot in Dr. from acting as a regex wildcard. Splitting on the
		// name gives two pieces once it appears once in the reply, and three once it appears
		// twice.
		Screens.until(() -> mine(me).split(Pattern.quote(name)).length == 2);
		assign(openClass("Waves" + me), name, true);
		Screens.until(() -> mine(me).split(Pattern.quote(name)).length == 3);
		assertEquals(name, text(openClass("Acoustics" + me).getWindow().getDecorView(), R.id.lbl_InstructorName));
		assertEquals(name, text(openClass("Waves" + me).getWindow().getDecorView(), R.id.lbl_InstructorName));
	}

	/** Through popup_addnew_instructor: picks the instructor from the spinner, or types the name. */
	private static void assign(ClassActivity home, String name, boolean pick) throws Exception {
		// Waits for the screen's requests to finish, so the spinner already holds the instructor
		// list.
		Screens.until(() -> home.findViewById(R.id.loading).getVisibility() == View.GONE);
		Screens.click(home.getWindow().getDecorView(), R.id.btnReviewsInst);
		Dialog d = ShadowDialog.getLatestDialog();
		Spinner spin = d.findViewById(R.id.spinInst);
		// Runs only when pick is true, and selects the item whose text equals the name.
		for (int i = 0; pick && i < spin.getCount(); i++)
			if (spin.getItemAtPosition(i).equals(name))
				spin.setSelection(i);
		// Lets the selection and any pending work on the main thread finish before the save is
		// tapped.
		Screens.settle();
		if (!pick)
			((EditText) d.findViewById(R.id.et_username)).setText(name);
		d.findViewById(R.id.btn_register).performClick();
	}

	private static String mine(String user) throws Exception {
		return Screens.call("getClassStudent.php?termid=0&yearid=0&id=" + user);
	}

	@Test
	public void assignsATypedInstructorWhenTheListDidNotLoad() throws Exception {
		String me = Screens.newStudent("Ida");
		String name = "Dr. Moss " + me;
		Screens.newClass(me, "Optics" + me);
		// With the instructor list failing, the spinner has no names, yet a typed name still gets
		// assigned.
		Backend.failNext("getUniversityInstructor.php");
		assign(openClass("Optics" + me), name, false);
		Screens.until(() -> mine(me).contains(name));
	}

	@Test
	public void aFailedAssignIsShown() throws Exception {
		ClassActivity home = newClassHome("Ari");
		// Only the next setClassInstructor.php request fails.
		Backend.failNext("setClassInstructor.php");
		assign(home, "Dr. Lost " + Screens.backend(), false);
		Screens.failed();
	}

	@Test
	public void aFailedSpamReportIsShown() throws Exception {
		ClassActivity home = newClassHome("Sol");
		Screens.click(home.getWindow().getDecorView(), R.id.spam);
		Dialog report = ShadowDialog.getLatestDialog();
		Backend.failNext("spam/spam.php");
		report.findViewById(R.id.btnReport).performClick();
		Screens.failed();
		assertFalse(home.isFinishing());
	}

	@Test
	public void aFailedLeaveIsShown() throws Exception {
		ClassActivity home = newClassHome("Lev");
		// Only the next removeStudentClass.php request fails, so the screen must show the error
		// and stay open.
		Backend.failNext("removeStudentClass.php");
		Screens.click(home.getWindow().getDecorView(), R.id.btn_class_leave);
		Screens.failed();
		assertFalse(home.isFinishing());
	}

	/** A new student's new class, opened from "my classes". */
	private static ClassActivity newClassHome(String fname) throws Exception {
		String me = Screens.newStudent(fname);
		Screens.newClass(me, "Optics" + me);
		return openClass("Optics" + me);
	}
}
