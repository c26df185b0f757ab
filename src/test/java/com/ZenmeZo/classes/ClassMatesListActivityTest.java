/*
 * Builds a class with three students, one of whom hides their profile, and opens the classmates
 * grid. The test checks that the grid binds a recycled cell correctly. It checks that tapping the
 * hidden profile is refused with a toast and starts no screen, while tapping another classmate
 * opens that classmate's profile.
 */
package com.ZenmeZo.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ZenmeZo.Screens;
import com.ZenmeZo.uni.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClassMatesListActivityTest {

	@Test
	public void gridOfClassmatesOpensAProfileButNotAPrivateOne() throws Exception {
		String kim = Screens.newStudent("Kim");
		String cls = Screens.newClass(kim, "Botany" + kim);
		String lou = Screens.newStudent("Lou");
		// Lou's privacy is set with pri=2, and the click on Lou below is expected to be refused.
		Screens.call("privacy/updatePrivacy.php?pri=2&userID=" + lou);
		String me = Screens.newStudent("Max");
		for (String user : new String[] { lou, me })
			Screens.call("setStudentClass.php?termID=0&yearID=0&classID=" + cls + "&userID=" + user);

		Activity home = Screens.myClass();
		Screens.click(home.getWindow().getDecorView(), R.id.btnMates);
		Activity mates = Screens.follow(home);
		GridView grid = mates.findViewById(R.id.gridView1);
		Screens.until(() -> grid.getAdapter() != null);
		// Two cells are expected although three students were created: Kim's at position 0 and
		// Lou's at position 1.
		assertEquals(2, grid.getCount());

		// Passing the position-0 view back in checks that the adapter rebinds a reused cell to Lou
		// instead of keeping Kim's label.
		View cell = grid.getAdapter().getView(1, grid.getAdapter().getView(0, null, grid), grid); // a recycled cell
		assertEquals("Lou Test", ((TextView) cell.findViewById(R.id.grid_item_label)).getText().toString());
		grid.performItemClick(cell, 1, 0);
		assertEquals("You are not allowed to see this profile", ShadowToast.getTextOfLatestToast());
		// A refused profile must start no activity.
		assertNull(shadowOf(mates).getNextStartedActivity());

		grid.performItemClick(grid.getAdapter().getView(0, cell, grid), 0, 0);
		Activity profile = Screens.follow(mates);
		assertEquals("Kim Test", ((TextView) profile.findViewById(R.id.txtName)).getText().toString());
	}
}
