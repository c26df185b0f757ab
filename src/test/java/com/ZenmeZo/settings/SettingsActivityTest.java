/*
 * Drives the settings screen: updating the profile on its own screen, choosing privacy and
 * notification values in dialogs, and logging out. Results are checked in the backend's store,
 * read by reflection in stored, and also in Preference and in the intent that logout starts.
 * choose bundles the steps each dialog needs: click the entry, check a radio button, press Change.
 */
package com.ZenmeZo.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.ZenmeZo.Screens;
import com.ZenmeZo.preferences.Preference;
import com.ZenmeZo.uni.R;
import com.ZenmeZo.user.LoginActivity;
import com.ZenmeZo.user.UserDashboardActivity;
import com.ZenmeZo.user.UserProfileUpdateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	/** What the backend keeps for the user under that key (its store, read directly). */
	private static String stored(String userId, String key) throws Exception {
		// row is a static method that is not public, hence getDeclaredMethod, setAccessible and
		// the null receiver; a missing user row or key ends in a NullPointerException rather than
		// null.
		Method row = Class.forName("backend.Store").getDeclaredMethod("row", String.class, String.class);
		row.setAccessible(true);
		return ((Map<?, ?>) row.invoke(null, "users", userId)).get(key).toString();
	}

	/** Opens the dialog behind a settings entry, picks a choice (0 = none) and presses Change. */
	private static void choose(SettingsActivity s, int entry, int choice) {
		Screens.click(s.getWindow().getDecorView(), entry);
		Dialog d = ShadowDialog.getLatestDialog();
		// With choice 0 nothing is checked, which lets a test press Change with no value selected.
		if (choice != 0) ((RadioGroup) d.findViewById(R.id.radioPrivacy)).check(choice);
		Screens.click(d.getWindow().getDecorView(), R.id.change);
	}

	@Test
	public void updatesTheProfile() throws Exception {
		String id = Screens.newStudent("Upd");
		SettingsActivity s = Screens.open(SettingsActivity.class, new Intent());
		Screens.click(s.getWindow().getDecorView(), R.id.setting_update_profile);
		UserProfileUpdateActivity u = (UserProfileUpdateActivity) Screens.follow(s);
		View v = u.getWindow().getDecorView();
		Spinner unis = (Spinner) v.findViewById(R.id.spinUni);
		// The spinner fills only after the universities load; two entries are expected, with the
		// student's own at position 0.
		Screens.until(() -> unis.getCount() == 2);
		assertEquals(0, unis.getSelectedItemPosition()); // the stored university
		Screens.type(v, R.id.et_fname, "Rami");
		Screens.type(v, R.id.et_lname, "Khoury");
		// Choosing position 1 must store university id 2, both in the backend's user row and in
		// Preference.
		unis.setSelection(1);
		Screens.click(v, R.id.btn_save);
		Screens.until(u::isFinishing);
		assertEquals("Rami Khoury 2", stored(id, "fname") + " " + stored(id, "lname") + " " + stored(id, "uni_id"));
		assertEquals("2", Preference.getUNIID(u));
		assertEquals(1, UserDashboardActivity.recreateFlag);
	}

	@Test
	public void storesPrivacyAndNotificationsAndLogsOut() throws Exception {
		String id = Screens.newStudent("Set");
		SettingsActivity s = Screens.open(SettingsActivity.class, new Intent());
		// Change with nothing chosen must only toast and leave the dialog open, which the two
		// clicks below rely on.
		choose(s, R.id.settings_privacy, 0);
		assertEquals("Please Choose a value first", ShadowToast.getTextOfLatestToast());
		Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.rNoone);
		Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.change);
		Screens.until(() -> stored(id, "privacy").equals("3"));
		Screens.settle();
		choose(s, R.id.settings_notifications, 0);
		assertEquals("Please Choose a value first", ShadowToast.getTextOfLatestToast());
		// Here choose picks the radio button and presses Change in one call, unlike the separate
		// privacy clicks above.
		choose(s, R.id.settings_notifications, R.id.rndisable);
		Screens.until(() -> stored(id, "notification").equals("1"));
		Screens.click(s.getWindow().getDecorView(), R.id.settings_logout);
		// Logout resets the stored id to 0, finishes the screen and starts login as a new task
		// that clears the old one.
		assertEquals("0", Preference.getID(s));
		assertTrue(s.isFinishing());
		Intent next = shadowOf(s).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
	}
}
