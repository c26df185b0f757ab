package com.ZenmeZo.menu;

import static com.ZenmeZo.Screens.event;
import static com.ZenmeZo.Screens.open;
import static com.ZenmeZo.Screens.pick;
import static com.ZenmeZo.Screens.reloaded;
import static com.ZenmeZo.Screens.row;
import static com.ZenmeZo.Screens.tap;
import static com.ZenmeZo.Screens.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.ZenmeZo.Screens;
import com.ZenmeZo.uni.R;
import com.ZenmeZo.user.UserDashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
		pick(add, 2027, 0, 20, 9, 0);
		add.findViewById(R.id.cal).performClick();
		assertEquals(mine + " 2027-01-20 09:00", event(reminders));
		add.findViewById(R.id.save).performClick();
		reminders = reloaded(reminders);
		assertEquals("20/1/2027", text(row(reminders, R.id.Linear, R.id.txtName, mine).findViewById(R.id.txtInst)));

		Dialog edit = tap(row(reminders, R.id.Linear, R.id.txtName, mine));
		assertEquals("09:00", text(edit.findViewById(R.id.time)));
		pick(edit, 2027, 0, 21, 10, 15);
		edit.findViewById(R.id.save).performClick();
		reminders = reloaded(reminders);
		assertEquals("21/1/2027", text(row(reminders, R.id.Linear, R.id.txtName, mine).findViewById(R.id.txtInst)));
		assertEquals("10:15", text(tap(row(reminders, R.id.Linear, R.id.txtName, mine)).findViewById(R.id.time)));
	}
}
