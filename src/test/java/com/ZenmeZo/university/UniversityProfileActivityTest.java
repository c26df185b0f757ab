/*
 * Checks that the profile screen, opened with no extras, shows the new student's university name
 * and website once loaded. The wait is on the name field becoming non-empty.
 */
package com.ZenmeZo.university;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.ZenmeZo.Screens;
import com.ZenmeZo.uni.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UniversityProfileActivityTest {

	@Test
	public void showsTheStudentsUniversity() throws Exception {
		Screens.newStudent("Uma");
		UniversityProfileActivity uni = Screens.open(UniversityProfileActivity.class, new Intent());
		TextView name = uni.findViewById(R.id.uniName);
		Screens.until(() -> name.getText().length() > 0);
		assertEquals("Northfield University", name.getText().toString());
		assertEquals("www.northfield.example", ((TextView) uni.findViewById(R.id.uniWebsite)).getText().toString());
	}
}
