/*
 * Checks that Preference.getTime, given the application context, begins with today's date as
 * Screens.today writes it, followed by a dash.
 */
package com.ZenmeZo.preferences;

import static org.junit.Assert.assertTrue;

import com.ZenmeZo.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceTest {

	/** The time the screens send counts months from 1. */
	@Test
	public void timeCountsMonthsFromOne() {
		String time = Preference.getTime(RuntimeEnvironment.getApplication());
		assertTrue(time, time.startsWith(Screens.today() + "-"));
	}
}
