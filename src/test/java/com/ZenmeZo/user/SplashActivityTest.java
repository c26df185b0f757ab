/*
 * Checks where the splash screen leads: to the login screen with no stored user ID, and to the
 * dashboard with one. The after helper stores the ID when one is given, opens the splash, advances
 * the main looper by 2000 milliseconds and returns the next started intent.
 */
package com.ZenmeZo.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.ZenmeZo.Screens;
import com.ZenmeZo.preferences.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	private Intent after(String storedId) {
		// With null nothing is written, so the splash sees whatever ID the app already holds.
		if (storedId != null) Preference.setID(RuntimeEnvironment.getApplication(), storedId);
		SplashActivity splash = Screens.open(SplashActivity.class, new Intent());
		// Running the looper forward 2000 ms fires any delayed switch due within that time before
		// the started activity is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void leadsToLoginWithoutUser() {
		assertEquals(LoginActivity.class.getName(), after(null).getComponent().getClassName());
	}

	@Test
	public void leadsToDashboardForStoredUser() {
		assertEquals(UserDashboardActivity.class.getName(), after("1").getComponent().getClassName());
	}
}
