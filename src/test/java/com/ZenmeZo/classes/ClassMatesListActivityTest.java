package com.ZenmeZo.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZenmeZo.Screens;
import com.ZenmeZo.student.StudentClassesListActivity;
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
		String cls = Screens.call("setNewClass.php?attend=0&rank=0&inst_id=1&semester=0&year=0&uniid=1&days=0101000"
				+ "&time=09%3A00-10%3A00&location=Room+1&userid=" + kim + "&name=Botany" + kim);
		String lou = Screens.newStudent("Lou");
		Screens.call("privacy/updatePrivacy.php?pri=2&userID=" + lou);
		String me = Screens.newStudent("Max");
		for (String user : new String[] { kim, lou, me })
			Screens.call("setStudentClass.php?termID=0&yearID=0&classID=" + cls + "&userID=" + user);

		Activity list = Screens.open(StudentClassesListActivity.class, new Intent());
		LinearLayout rows = list.findViewById(R.id.ClassesLinearLayout);
		Screens.until(() -> rows.getChildCount() == 1);
		rows.getChildAt(0).performClick();
		Activity home = Screens.follow(list);
		Screens.click(home.getWindow().getDecorView(), R.id.btnMates);
		Activity mates = Screens.follow(home);
		GridView grid = mates.findViewById(R.id.gridView1);
		Screens.until(() -> grid.getAdapter() != null);
		assertEquals(2, grid.getCount());

		View cell = grid.getAdapter().getView(1, grid.getAdapter().getView(0, null, grid), grid); // a recycled cell
		assertEquals("Lou Test", ((TextView) cell.findViewById(R.id.grid_item_label)).getText().toString());
		grid.performItemClick(cell, 1, 0);
		assertEquals("You are not allowed to see this profile", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(mates).getNextStartedActivity());

		grid.performItemClick(grid.getAdapter().getView(0, cell, grid), 0, 0);
		Activity profile = Screens.follow(mates);
		assertEquals("Kim Test", ((TextView) profile.findViewById(R.id.txtName)).getText().toString());
	}
}
