package com.ZenmeZo.preferences;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystem;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PreferenceTest {

	/** The time the screens send counts months from 1. */
	@Test
	public void timeCountsMonthsFromOne() {
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(ShadowSystem.currentTimeMillis());
		String time = Preference.getTime(RuntimeEnvironment.getApplication());
		assertTrue(time, time.startsWith(now.get(Calendar.YEAR) + "/" + (now.get(Calendar.MONTH) + 1) + "/"
				+ now.get(Calendar.DAY_OF_MONTH) + "-"));
	}
}
