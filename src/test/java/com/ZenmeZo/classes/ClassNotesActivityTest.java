package com.ZenmeZo.classes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.ZenmeZo.Screens;
import com.ZenmeZo.student.StudentClassesListActivity;
import com.ZenmeZo.uni.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 24; its static helpers also serve the tests of the other class screens and of the menu's notes and reminders. */
@RunWith(RobolectricTestRunner.class)
public class ClassNotesActivityTest {

	/** A new student joins class 1, opens it from "my classes" and then the screen behind the given button. */
	public static Activity fromClass(int button) throws Exception {
		Screens.call("setStudentClass.php?classID=1&termID=0&yearID=0&userID=" + Screens.newStudent("Nora"));
		Activity list = Screens.open(StudentClassesListActivity.class, new Intent());
		ViewGroup rows = list.findViewById(R.id.ClassesLinearLayout);
		Screens.until(() -> rows.getChildCount() > 0);
		rows.getChildAt(0).performClick();
		Activity cls = Screens.follow(list);
		return open(cls, cls.findViewById(button));
	}

	/** Taps v on the screen from and returns the screen that opens, once its list has loaded. */
	public static Activity open(Activity from, View v) throws Exception {
		v.performClick();
		Screens.until(() -> shadowOf(from).peekNextStartedActivity() != null);
		Activity screen = Screens.follow(from);
		Screens.until(() -> screen.findViewById(R.id.loading).getVisibility() == View.GONE);
		return screen;
	}

	/** The screen that replaced old (a reload recreates it), once its list has loaded. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T reloaded(T old) throws Exception {
		Object[] a = new Object[1];
		Screens.until(() -> {
			for (Activity r : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED))
				if (r != old && r.getClass() == old.getClass() && r.findViewById(R.id.loading).getVisibility() == View.GONE)
					a[0] = r;
			return a[0] != null;
		});
		return (T) a[0];
	}

	/** The row of the screen's list whose view textId shows the text, or null. */
	public static View row(Activity a, int list, int textId, String text) {
		ViewGroup rows = a.findViewById(list);
		for (int i = 0; i < rows.getChildCount(); i++)
			if (text(rows.getChildAt(i).findViewById(textId)).equals(text))
				return rows.getChildAt(i);
		return null;
	}

	static View row(Activity a, String title) {
		return row(a, R.id.Linear, R.id.txtName, title);
	}

	public static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** Taps the view and returns the dialog it shows. */
	public static Dialog tap(View v) {
		v.performClick();
		Screens.settle();
		return ShadowDialog.getLatestDialog();
	}

	/** Picks a date (month counted from 0) and a time in the pickers of the dialog's date and time fields. */
	public static void pick(Dialog d, int year, int month, int day, int hour, int minute) {
		DatePickerDialog date = (DatePickerDialog) tap(d.findViewById(R.id.date));
		date.updateDate(year, month, day);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TimePickerDialog time = (TimePickerDialog) tap(d.findViewById(R.id.time));
		time.updateTime(hour, minute);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The title and start ("2027-04-09 08:05") of the calendar event the screen asked to insert. */
	public static String event(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, i.getAction());
		return i.getStringExtra(CalendarContract.Events.TITLE)
				+ String.format(" %tF %<tR", i.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
	}

	@Test
	public void listAddEditDeleteOwnReadShareReportOthers() throws Exception {
		String other = Screens.newStudent("Omid"), theirs = "Limits " + other, mine = "Series " + other;
		Screens.call("classes/notes/setClassNote.php?body=epsilon&classID=1&classname=Calculus+I&time=t&userID=" + other
				+ "&title=" + theirs.replace(' ', '+'));
		Activity notes = fromClass(R.id.btn_class_notes);

		Dialog add = tap(notes.findViewById(R.id.btnAdd));
		Screens.type(add.getWindow().getDecorView(), R.id.title, mine);
		Screens.type(add.getWindow().getDecorView(), R.id.txtnote, "converge");
		add.findViewById(R.id.save).performClick();
		notes = reloaded(notes);
		assertEquals("Nora Test", text(row(notes, mine).findViewById(R.id.txtInst)));

		Dialog edit = tap(row(notes, mine));
		assertEquals("converge", text(edit.findViewById(R.id.txtnote)));
		Screens.type(edit.getWindow().getDecorView(), R.id.title, mine + "!");
		edit.findViewById(R.id.save).performClick();
		notes = reloaded(notes);
		tap(row(notes, mine + "!")).findViewById(R.id.delete).performClick();
		notes = reloaded(notes);
		assertEquals(null, row(notes, mine + "!"));

		Dialog read = tap(row(notes, theirs));
		assertEquals("epsilon", text(read.findViewById(R.id.txtnote)));
		read.findViewById(R.id.share).performClick();
		assertEquals(theirs + "\nepsilon", shadowOf(notes).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
		read.findViewById(R.id.report).performClick();
		Screens.until(() -> "You have succefully reported this Note!".equals(ShadowToast.getTextOfLatestToast()));
	}
}
