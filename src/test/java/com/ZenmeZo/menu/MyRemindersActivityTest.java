/*
 * Exercises the private reminders screen: adding a reminder with a picked date and time, sending
 * it to the calendar and editing it. It also covers turning the phone while a date picker shows,
 * the calendar refusing to act before a date is chosen, and failed saves. Reminders are made
 * either through the screen's dialogs or directly on the backend in withReminder, and the screen
 * is reloaded after each save before rows are looked up by title.
 */
package com.ZenmeZo.menu;

import static com.ZenmeZo.Screens.event;
import static com.ZenmeZo.Screens.open;
import static com.ZenmeZo.Screens.pick;
import static com.ZenmeZo.Screens.reloaded;
import static com.ZenmeZo.Screens.row;
import static com.ZenmeZo.Screens.tap;
import static com.ZenmeZo.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.ZenmeZo.Screens;
import com.ZenmeZo.uni.R;
import com.ZenmeZo.user.UserDashboardActivity;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyRemindersActivityTest {

	@Test
	public void privateRemindersAddToCalendarEdit() throws Exception {
		String mine = "Dentist " + Screens.newStudent("Nora");
		Activity dash = Screens.open(UserDashboardActivity.class, new Intent());
		Activity reminders = open(dash, dash.findViewById(R.id.dash_reminders));

		Dialog add = tap(reminders.findViewById(R.id.btnAdd));
		Screens.type(add.getWindow().getDecorView(), R.id.title, mine);
		Screens.type(add.getWindow().getDecorView(), R.id.txtnote, "bring card");
		// The month is passed zero-based: 0 with day 20 comes out as 2027-01-20 in the calendar
		// event and as 20/1/2027 in the row.
		pick(add, 2027, 0, 20, 9, 0);
		// The calendar button is pressed before save, so the event is built from the dialog's
		// fields alone.
		add.findViewById(R.id.cal).performClick();
		assertEquals(mine + " 2027-01-20 09:00", event(reminders));
		add.findViewById(R.id.save).performClick();
		reminders = reloaded(reminders);
		assertEquals("20/1/2027", text(row(reminders, R.id.Linear, R.id.txtName, mine).findViewById(R.id.txtInst)));

		Dialog edit = tap(row(reminders, R.id.Linear, R.id.txtName, mine));
		// Reopening the row must restore the time picked when adding, zero-padded as 09:00.
		assertEquals("09:00", text(edit.findViewById(R.id.time)));
		pick(edit, 2027, 0, 21, 10, 15);
		edit.findViewById(R.id.save).performClick();
		reminders = reloaded(reminders);
		assertEquals("21/1/2027", text(row(reminders, R.id.Linear, R.id.txtName, mine).findViewById(R.id.txtInst)));
		assertEquals("10:15", text(tap(row(reminders, R.id.Linear, R.id.txtName, mine)).findViewById(R.id.time)));
	}

	/** A new student with the private reminder "Dentist". Returns her id. */
	private static String withReminder() throws Exception {
		String id = Screens.newStudent("Nora");
		// The date goes in already in the row's day/month/year form with a one-based month, and
		// the time and date are URL-encoded.
		Screens.call("menu/reminders/setUserReminder.php?title=Dentist&body=card&classID=1&time=09%3A00&date=20%2F1%2F2027"
				+ "&userID=" + id);
		return id;
	}

	/** The phone turns while a date picker shows; a date is picked in the picker the system brings back. */
	private static void rotate(ActivityController<MyRemindersActivity> c) throws Exception {
		// The activity inside the controller is replaced, so the wait reads rows from c.get(), the
		// new instance, until the reminder is back.
		Screens.rotateAndSetTheDate(c);
		Screens.until(() -> row(c.get(), R.id.Linear, R.id.txtName, "Dentist") != null);
	}

	@Test
	public void aRotationWhileADatePickerShowsKeepsTheScreen() throws Exception {
		withReminder();
		// Built through a controller rather than Screens.open, so rotate can recreate this same
		// activity.
		ActivityController<MyRemindersActivity> c = Robolectric.buildActivity(MyRemindersActivity.class, new Intent()).setup();
		Screens.until(() -> row(c.get(), R.id.Linear, R.id.txtName, "Dentist") != null);
		// The inner tap opens the add dialog and the outer one its date field, so a picker is
		// showing when the screen turns.
		tap(tap(c.get().findViewById(R.id.btnAdd)).findViewById(R.id.date));
		rotate(c);
		// Second round from the edit dialog of the existing reminder; the test passes if neither
		// rotation throws and the row reappears each time.
		tap(tap(row(c.get(), R.id.Linear, R.id.txtName, "Dentist")).findViewById(R.id.date));
		rotate(c);
	}

	@Test
	public void theCalendarAsksForTheDateAndTime() throws Exception {
		Screens.newStudent("Nora");
		Activity reminders = Screens.open(MyRemindersActivity.class, new Intent());
		// A fresh add dialog with no date picked: the calendar button must only show a toast.
		tap(reminders.findViewById(R.id.btnAdd)).findViewById(R.id.cal).performClick();
		assertEquals("Please choose the date and time first", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedSaveIsShown() throws Exception {
		String id = withReminder();
		Activity dash = Screens.open(UserDashboardActivity.class, new Intent());
		Activity reminders = open(dash, dash.findViewById(R.id.dash_reminders));
		Dialog add = tap(reminders.findViewById(R.id.btnAdd));
		Screens.type(add.getWindow().getDecorView(), R.id.title, "Lost");
		Backend.failNext("menu/reminders/setUserReminder.php");
		add.findViewById(R.id.save).performClick();
		Screens.failed();

		// Clears the toast left by the failed add before the failed edit is checked.
		ShadowToast.reset();
		Dialog edit = tap(row(reminders, R.id.Linear, R.id.txtName, "Dentist"));
		Screens.type(edit.getWindow().getDecorView(), R.id.title, "Lost");
		// Saving an edit goes through the class reminders update path, not the user one, so that
		// is the path made to fail.
		Backend.failNext("classes/reminders/updateClassReminder.php");
		edit.findViewById(R.id.save).performClick();
		Screens.failed();
		// Both the failed add and the failed edit used the title Lost, so the stored reminders
		// must contain neither.
		assertFalse(Screens.call("menu/reminders/getUserReminder.php?&userID=" + id).contains("Lost"));
	}
}
