package com.ZenmeZo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import backend.Backend;

import com.ZenmeZo.user.LoginActivity;
import com.lorbefen.jo.ServiceHandler;

import org.robolectric.RuntimeEnvironment;

/** Drives the app's screens as a person would, against the backend stand-in. */
public final class Screens {

	/** Starts the backend stand-in (once) and returns an id no other test uses, for unique data. */
	public static String backend() {
		Backend.start();
		return Long.toString(System.nanoTime());
	}

	public static final String URL = "http://server.example/mobapps/sb/";

	/**
	 * Registers a new student of university 1 with the backend and stores the record as login does, so each
	 * test works on data of its own. Returns the new user id.
	 */
	public static String newStudent(String fname) throws Exception {
		String id = call("register.php?username=0&password=secret1&phone=123456789&reg=&email=" + fname + backend()
				+ "%40uni.example").trim();
		LoginActivity.storeUser(RuntimeEnvironment.getApplication(),
				call("setProfile.php?gender=male&uniID=1&lname=Test&userID=" + id + "&fname=" + fname));
		return id;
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
}
