package com.ZenmeZo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.ZenmeZo.classes.ClassActivity;
import com.ZenmeZo.student.StudentClassesListActivity;
import com.ZenmeZo.uni.R;
import com.ZenmeZo.user.LoginActivity;
import com.lorbefen.jo.ServiceHandler;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.Callable;

import backend.Backend;

/** Drives the app's screens as a person would, against the backend stand-in. */
public final class Screens {

	/** Starts the backend stand-in (once) and returns an id no other test uses, for unique data. */
	public static String backend() {
		Backend.start();
		return Long.toString(System.nanoTime());
	}

	public static final String URL = "http://server.example/mobapps/sb/";

	/** What the screens say when a request fails. */
	public static final String FAILED = "Something went wrong please try again";

	/** Waits for the screen to say that its request failed. */
	public static void failed() throws Exception {
		until(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Registers a new student of university 1 with the backend and stores the record as login does, so each
	 * test works on data of its own. Returns the new user id.
	 */
	public static String newStudent(String fname) throws Exception {
		String id = call("register.php?username=0&password=secret1&phone=123456789&reg=&email=" + fname + backend()
				+ "%40uni.example").trim();
		signIn(id, fname);
		return id;
	}

	/** Signs the student of university 1 in: her profile saved, and the record stored as login does. */
	public static void signIn(String id, String fname) throws Exception {
		LoginActivity.storeUser(RuntimeEnvironment.getApplication(),
				call("setProfile.php?gender=male&uniID=1&lname=Test&userID=" + id + "&fname=" + fname));
	}

	/** A request to the backend, as the app makes them. */
	public static String call(String path) throws Exception {
		return new ServiceHandler().makeServiceCall(URL + path, 1);
	}

	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		settle();
		return controller.get();
	}

	/** Opens the screen that {@code from} started last. */
	public static Activity follow(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) throw new AssertionError("no screen started from " + from);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		return open(screen, next);
	}

	/** Runs the main looper until the condition holds (background requests run on real threads). */
	public static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}

	/** Lets requests started now finish and their replies be drawn. */
	public static void settle() {
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void click(View root, int id) {
		root.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	/** A new class of university 1 in the current term, made and joined by creator. Returns its id. */
	public static String newClass(String creator, String name) throws Exception {
		String id = call("setNewClass.php?attend=0&rank=0&inst_id=1&semester=0&year=0&uniid=1&days=0101000"
				+ "&time=09%3A00-10%3A00&location=Room+1&userid=" + creator + "&name=" + name);
		call("setStudentClass.php?termID=0&yearID=0&classID=" + id + "&userID=" + creator);
		return id;
	}

	/** Opens the student's only class by tapping its row in "my classes". */
	public static ClassActivity myClass() throws Exception {
		Activity list = open(StudentClassesListActivity.class, new Intent());
		ViewGroup rows = list.findViewById(R.id.ClassesLinearLayout);
		until(() -> rows.getChildCount() == 1);
		rows.getChildAt(0).performClick();
		return (ClassActivity) follow(list);
	}

	/** A new student joins class 1, opens it from "my classes" and then the screen behind the given button. */
	public static Activity fromClass(int button) throws Exception {
		call("setStudentClass.php?classID=1&termID=0&yearID=0&userID=" + newStudent("Nora"));
		Activity cls = myClass();
		return open(cls, cls.findViewById(button));
	}

	/** Taps v on the screen from and returns the screen that opens, once its list has loaded. */
	public static Activity open(Activity from, View v) throws Exception {
		v.performClick();
		until(() -> shadowOf(from).peekNextStartedActivity() != null);
		Activity screen = follow(from);
		until(() -> screen.findViewById(R.id.loading).getVisibility() == View.GONE);
		return screen;
	}

	/** The screen that replaced old (a reload recreates it), once its list has loaded. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T reloaded(T old) throws Exception {
		Object[] a = new Object[1];
		until(() -> {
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

	public static View row(Activity a, String title) {
		return row(a, R.id.Linear, R.id.txtName, title);
	}

	/** Today by the clock the app reads, as the screens stamp it: year/month/day, months counted from 1. */
	public static String today() {
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(ShadowSystem.currentTimeMillis());
		return now.get(Calendar.YEAR) + "/" + (now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.DAY_OF_MONTH);
	}

	public static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** Taps the grid's cell that shows the name. */
	public static void tapCell(GridView grid, String name) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			if (text(cell.findViewById(R.id.grid_item_label)).equals(name)) {
				grid.performItemClick(cell, i, i);
				return;
			}
		}
		throw new AssertionError("no cell " + name);
	}

	/** Taps the view and returns the dialog it shows. */
	public static Dialog tap(View v) {
		v.performClick();
		settle();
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

	/** Re-creates the screen, as a rotation does, and sets the date in the date picker that it shows again. */
	public static void rotateAndSetTheDate(ActivityController<? extends Activity> screen) {
		screen.recreate();
		settle();
		DialogFragment picker = (DialogFragment) screen.get().getFragmentManager().findFragmentByTag("start_date_picker");
		((DatePickerDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	/** The title and start ("2027-04-09 08:05") of the calendar event the screen asked to insert. */
	public static String event(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, i.getAction());
		return i.getStringExtra(CalendarContract.Events.TITLE)
				+ String.format(" %tF %<tR", i.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
	}
}
