/*
 * Checks the record detail screen: a ResultsClickHandler built with one record's values on a bare
 * host activity is clicked, and the activity it starts must list those values as name: value
 * lines, from id through prayerPlace.
 */
package com.ZenmeZo.student;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.ZenmeZo.Screens;
import com.ZenmeZo.uni.R;
import com.lorbefen.controller.ResultsClickHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Job 44: a record's handler opens MainActivity, which shows the record's values. */
	@Test
	public void showsRecordOpenedByResultsClickHandler() throws Exception {
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		// onClick is called with a null view, so the handler must work from its constructor values
		// alone.
		new ResultsClickHandler(list, "7", "Nadia Saleh", "details", "71", "Irbid", "2016/1/5", "555-0199", "Jordan",
				"female", "0", "Omar", "13:00", "North cemetery", "2016/1/6", "Hall 1", "Hall 2", "555-0200",
				"2016/1/4", "2016/1/6", "Grand mosque").onClick(null);
		String shown = ((TextView) Screens.follow(list).findViewById(R.id.details)).getText().toString();
		assertTrue(shown, shown.contains("id: 7\nname: Nadia Saleh\n"));
		assertTrue(shown, shown.contains("prayerPlace: Grand mosque"));
	}
}
