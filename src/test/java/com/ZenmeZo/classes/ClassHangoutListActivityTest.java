/*
 * Exercises the class hangouts list and a single hangout's page. The long test goes through
 * several steps. Tapping another student's private hangout is refused. Adding a private hangout
 * shows its date and time, and opening it warns that it is private. A comment is posted and the
 * hangout is added to the calendar. Another student is invited, and after signing in as that
 * student the hangout appears and opens. The shorter tests cover a failed save, the calendar
 * refusing a hangout without a date and time, the date picker surviving rotation, and a failed
 * comment keeping its text.
 */
package com.ZenmeZo.classes;

import static com.ZenmeZo.Screens.event;
import static com.ZenmeZo.Screens.fromClass;
import static com.ZenmeZo.Screens.open;
import static com.ZenmeZo.Screens.pick;
import static com.ZenmeZo.Screens.reloaded;
import static com.ZenmeZo.Screens.row;
import static com.ZenmeZo.Screens.tap;
import static com.ZenmeZo.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AutoCompleteTextView;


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
public class ClassHangoutListActivityTest {

	@Test
	public void addPrivateOpenCommentInviteToCalendar() throws Exception {
		// Titles carry the new student's id so that each row lookup matches only the hangouts made
		// in this run.
		String omid = "Omid" + Screens.backend(), id = Screens.newStudent(omid), secret = "Secret " + id, picnic = "Picnic " + id;
		Screens.call("setStudentClass.php?classID=1&termID=0&yearID=0&userID=" + id);
		// The hangout is posted straight to the backend, and its date 1/5/2027 and time 10:00 are
		// URL-encoded as 1%2F5%2F2027 and 10%3A00.
		Screens.call("classes/hangout/addhangout.php?pri=1&classID=1&classname=Calculus+I&date=1%2F5%2F2027&time=10%3A00"
				+ "&location=Gym&desc=Games&userID=" + id + "&title=" + secret.replace(' ', '+'));
		Activity list = fromClass(R.id.btn_class_hangout);
		row(list, secret).performClick();
		// The hangout is private and the viewing user was never invited, so tapping it only shows
		// this toast.
		Screens.until(() -> "You are not invited to this private Hangout!".equals(ShadowToast.getTextOfLatestToast()));

		Dialog add = tap(list.findViewById(R.id.btnAdd));
		View form = add.getWindow().getDecorView();
		Screens.type(form, R.id.title, picnic);
		Screens.type(form, R.id.desc, "Bring food");
		Screens.type(form, R.id.location, "Park");
		// Months are counted from 0 here: picking 2027, 5, 12 at 17:30 is listed as 17:30
		// 12/6/2027 and sent to the calendar as 2027-06-12 17:30.
		pick(add, 2027, 5, 12, 17, 30);
		Screens.click(form, R.id.checkPrivate);
		Screens.click(form, R.id.save);
		list = reloaded(list);
		assertEquals("17:30 12/6/2027", text(row(list, picnic).findViewById(R.id.txtInst)));

		Activity hangout = open(list, row(list, picnic));
		// Opening a private hangout warns that only invited members may access it, even for the
		// user who created it.
		assertEquals("Only invited members will access this private hangout", ShadowToast.getTextOfLatestToast());
		assertEquals("12/6/2027-17:30 Park Nora Test", text(hangout.findViewById(R.id.time)) + " "
				+ text(hangout.findViewById(R.id.location)) + " " + text(hangout.findViewById(R.id.user)));
		Screens.type(hangout.getWindow().getDecorView(), R.id.answer, "See you");
		Screens.click(hangout.getWindow().getDecorView(), R.id.btnAdd);
		// The comment is only looked for after a reload, so it must come back from the backend.
		hangout = reloaded(hangout);
		assertNotNull(row(hangout, R.id.ClassesLinearLayout, R.id.title, "See you"));
		hangout.findViewById(R.id.cal).performClick();
		assertEquals(picnic + " 2027-06-12 17:30", event(hangout));

		Dialog invite = tap(hangout.findViewById(R.id.addFriend));
		AutoCompleteTextView name = invite.findViewById(R.id.list);
		Screens.until(() -> name.getAdapter() != null);
		int i = 0;
		// The loop has no bound, so the other student's display name must be among the
		// suggestions; its index is then passed to the item-click listener, because setText alone
		// fires no selection.
		while (!name.getAdapter().getItem(i).equals(omid + " Test"))
			i++;
		name.setText(omid + " Test");
		name.getOnItemClickListener().onItemClick(null, null, i, i);
		invite.findViewById(R.id.btnChoose).performClick();
		Screens.settle();

		// Signed in as the invited student, the same list intent must now show the private hangout
		// and open its page.
		Screens.signIn(id, omid);
		Activity theirs = Screens.open(ClassHangoutListActivity.class, list.getIntent());
		Screens.until(() -> row(theirs, picnic) != null);
		assertEquals(picnic, text(open(theirs, row(theirs, picnic)).findViewById(R.id.uni_name)));
	}

	@Test
	public void aFailedSaveIsShown() throws Exception {
		Activity list = fromClass(R.id.btn_class_hangout);
		Dialog add = tap(list.findViewById(R.id.btnAdd));
		Screens.type(add.getWindow().getDecorView(), R.id.title, "Lost " + Screens.backend());
		pick(add, 2027, 5, 12, 17, 30);
		// Arms a failure for the next call to addhangout.php, so pressing save must report the
		// error.
		Backend.failNext("classes/hangout/addhangout.php");
		Screens.click(add.getWindow().getDecorView(), R.id.save);
		Screens.failed();
	}

	@Test
	public void theCalendarWantsADateAndTime() throws Exception {
		Activity list = fromClass(R.id.btn_class_hangout);
		Dialog add = tap(list.findViewById(R.id.btnAdd));
		String someday = "Someday " + Screens.backend();
		Screens.type(add.getWindow().getDecorView(), R.id.title, someday);
		// Without a picked date and time the add dialog refuses the calendar, but saving still
		// succeeds, and the saved hangout then refuses the calendar too.
		Screens.click(add.getWindow().getDecorView(), R.id.cal);
		assertEquals("Please choose the date and time first", ShadowToast.getTextOfLatestToast());
		Screens.click(add.getWindow().getDecorView(), R.id.save);
		list = reloaded(list);
		open(list, row(list, someday)).findViewById(R.id.cal).performClick();
		assertEquals("This hangout has no date and time", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theDatePickerOutlivesARotation() throws Exception {
		// A controller is kept so the activity can be taken through a configuration change, and
		// the picker is opened from the date field before rotating.
		ActivityController<ClassHangoutListActivity> screen = Robolectric.buildActivity(ClassHangoutListActivity.class,
				fromClass(R.id.btn_class_hangout).getIntent()).setup();
		tap(tap(screen.get().findViewById(R.id.btnAdd)).findViewById(R.id.date));
		Screens.rotateAndSetTheDate(screen);
	}

	@Test
	public void aFailedReplyIsKept() throws Exception {
		String id = Screens.newStudent("Omid"), lunch = "Lunch " + id;
		Screens.call("classes/hangout/addhangout.php?pri=0&classID=1&classname=Calculus+I&date=1%2F5%2F2027&time=10%3A00"
				+ "&location=Gym&desc=Food&userID=" + id + "&title=" + lunch.replace(' ', '+'));
		Activity list = fromClass(R.id.btn_class_hangout);
		Activity hangout = open(list, row(list, lunch));
		Screens.type(hangout.getWindow().getDecorView(), R.id.answer, "See you");
		Backend.failNext("classes/hangout/addcomment.php");
		Screens.click(hangout.getWindow().getDecorView(), R.id.btnAdd);
		Screens.failed();
		// After a failed comment the typed answer must stay in the box so the student does not
		// have to type it again.
		assertEquals("See you", text(hangout.findViewById(R.id.answer)));
	}
}
