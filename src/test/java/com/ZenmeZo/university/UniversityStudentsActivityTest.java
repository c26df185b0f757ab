/*
 * Checks the university's student grid. Tapping a student whose profile is private shows a refusal
 * toast and starts nothing, while tapping a newly created student opens StudentProfileActivity
 * with that name. Taps are made only once the grid has an adapter.
 */
package com.ZenmeZo.university;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.ZenmeZo.Screens;
import com.ZenmeZo.student.StudentProfileActivity;
import com.ZenmeZo.uni.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UniversityStudentsActivityTest {

	@Test
	public void tapOpensAProfileUnlessItIsPrivate() throws Exception {
		String pal = "Pal" + Screens.backend();
		Screens.newStudent(pal);
		Screens.newStudent("Viewer");
		UniversityStudentsActivity students = Screens.open(UniversityStudentsActivity.class, new Intent());
		GridView grid = students.findViewById(R.id.gridView1);
		Screens.until(() -> grid.getAdapter() != null);

		Screens.tapCell(grid, "Lina Karim"); // seeded student 3, privacy "2"
		assertEquals("You are not allowed to see this profile", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(students).getNextStartedActivity());

		// The created student's cell reads the given name followed by " Test".
		Screens.tapCell(grid, pal + " Test");
		StudentProfileActivity profile = (StudentProfileActivity) Screens.follow(students);
		assertEquals(pal + " Test", ((TextView) profile.findViewById(R.id.txtName)).getText().toString());
	}
}
