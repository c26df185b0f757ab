/*
 * Tests the class reminders screen. A reminder with a picked date and time is added to the
 * calendar and listed with its due date, and renaming it keeps that date. Another student's
 * reminder opens read-only with its stored date and time, and can be added to the calendar as
 * well. Further tests cover a failed save and the calendar refusing a reminder with no date and
 * time. The last test checks that the date picker survives rotation.
 */
package com.ZenmeZo.classes;

import static com.ZenmeZo.Screens.event;
import static com.ZenmeZo.Screens.fromClass;
import static com.ZenmeZo.Screens.pick;
import static com.ZenmeZo.Screens.reloaded;
import static com.ZenmeZo.Screens.row;
import static com.ZenmeZo.Screens.tap;
import static com.ZenmeZo.Screens.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;

import com.ZenmeZo.Screens;
import com.ZenmeZo.uni.R;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClassReminderActivityTest {

	@Test
	public void listAddToCalendarEditOwnViewOthersToCalendar() throws Exception {
		String other = Screens.newStudent("Omid"), theirs = "Exam " + other, mine = "Quiz " + other;
		// The date 5%2F3%2F2027 decodes to 5/3/2027 and is read day first, so the calendar event
		// below is 2027-03-05 14:30.
		Screens.call("classes/reminders/setClassReminder.php?body=Hall&classID=1&classname=Calculus+I&date=5%2F3%2F2027"
				+ "&time=14%3A30&userID=" + other + "&title=" + theirs.replace(' ', '+'));
		Activity reminders = fromClass(R.id.btn_class_reminders);

		Dialog add = tap(reminders.findViewById(R.id.btnAdd));
		Screens.type(add.getWindow().getDecorView(), R.id.title, mine);
		Screens.type(add.getWindow().getDecorView(), R.id.txtnote, "chapter 2");
		// Months count from 0: 2027, 3, 9 at 8:05 becomes 9 April, listed as Due Date9/4/2027 and
		// sent to the calendar as 2027-04-09 08:05.
		pick(add, 2027, 3, 9, 8, 5);
		// The calendar can be used from the add dialog before the reminder is saved.
		add.findViewById(R.id.cal).performClick();
		assertEquals(mine + " 2027-04-09 08:05", event(reminders));
		add.findViewById(R.id.save).performClick();
		reminders = reloaded(reminders);
		assertEquals("Due Date9/4/2027", text(row(reminders, mine).findViewById(R.id.count)));

		Dialog edit = tap(row(reminders, mine));
		// The edit dialog shows the stored time with two-digit hours and minutes, so 8:05 appears
		// as 08:05.
		assertEquals("08:05", text(edit.findViewById(R.id.time)));
		Screens.type(edit.getWindow().getDecorView(), R.id.title, mine + "!");
		edit.findViewById(R.id.save).performClick();
		reminders = reloaded(reminders);
		// Renaming the reminder keeps its due date.
		assertEquals("Due Date9/4/2027", text(row(reminders, mine + "!").findViewById(R.id.count)));

		Dialog read = tap(row(reminders, theirs));
		assertEquals("5/3/2027 14:30", text(read.findViewById(R.id.time)));
		read.findViewById(R.id.cal).performClick();
		assertEquals(theirs + " 2027-03-05 14:30", event(reminders));
	}

	@Test
	public void aFailedAddIsShown() throws Exception {
		Activity reminders = fromClass(R.id.btn_class_reminders);
		Dialog add = tap(reminders.findViewById(R.id.btnAdd));
		Screens.type(add.getWindow().getDecorView(), R.id.title, "Lost " + Screens.backend());
		// Arms a failure for the next call to setClassReminder.php, so pressing save must report
		// the error.
		Backend.failNext("classes/reminders/setClassReminder.php");
		add.findViewById(R.id.save).performClick();
		Screens.failed();
	}

	@Test
	public void theCalendarWantsADateAndTime() throws Exception {
		String other = Screens.newStudent("Omid"), someday = "Someday " + other;
		// Date and time are stored as the literal words Date and Time, which the screen must treat
		// as unset.
		Screens.call("classes/reminders/setClassReminder.php?body=Hall&classID=1&classname=Calculus+I&date=Date&time=Time"
				+ "&userID=" + other + "&title=" + someday.replace(' ', '+'));
		Activity reminders = fromClass(R.id.btn_class_reminders);
		Dialog add = tap(reminders.findViewById(R.id.btnAdd));
		add.findViewById(R.id.cal).performClick();
		// With nothing picked, the add dialog refuses the calendar.
		assertEquals("Please choose the date and time first", ShadowToast.getTextOfLatestToast());
		tap(row(reminders, someday)).findViewById(R.id.cal).performClick();
		// A saved reminder without a real date and time refuses the calendar with its own message.
		assertEquals("This reminder has no date and time", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theDatePickerOutlivesARotation() throws Exception {
		ActivityController<ClassReminderActivity> screen = Robolectric.buildActivity(ClassReminderActivity.class,
				fromClass(R.id.btn_class_reminders).getIntent()).setup();
		// The inner tap opens the add dialog, and the outer tap opens the date picker from its
		// date field before rotating.
		tap(tap(screen.get().findViewById(R.id.btnAdd)).findViewById(R.id.date));
		Screens.rotateAndSetTheDate(screen);
	}
}
