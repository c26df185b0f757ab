/*
 * Drives the class documents folder through Robolectric. The test starts from an empty folder and
 * uploads a titled file chosen through a faked content picker. It then checks that the reloaded
 * folder lists the file with its title and uploader. Finally it opens the file and checks that the
 * served bytes match the ones uploaded.
 */
package com.ZenmeZo.classes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZenmeZo.Screens;
import com.ZenmeZo.uni.R;
import com.lorbefen.jo.ServiceHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class ClassDocumentsListActivityTest {

	@Test
	public void uploadsAFileThatTheFolderThenListsAndOpens() throws Exception {
		String me = Screens.newStudent("Uma");
		Screens.newClass(me, "Geology" + me);
		Activity home = Screens.myClass();
		Screens.click(home.getWindow().getDecorView(), R.id.btn_class_slides);
		ActivityController<ClassDocumentsListActivity> folder = Robolectric
				.buildActivity(ClassDocumentsListActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		// Waiting for the no-items layout confirms that the new class starts with no documents
		// before one is added.
		Screens.until(() -> folder.get().findViewById(R.id.NoItemsLayout).getVisibility() == View.VISIBLE);

		Screens.click(folder.get().getWindow().getDecorView(), R.id.addFile);
		Activity upload = Screens.follow(folder.get());
		Screens.type(upload.getWindow().getDecorView(), R.id.et_title, "Week 1 notes");
		Screens.click(upload.getWindow().getDecorView(), R.id.btn_choose);
		// Choosing a file must start a content picker for a result, and the test answers that
		// request itself below.
		Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Uri file = Uri.parse("content://files.example/docs/week1.txt");
		// Registering a stream for this URI lets the upload read these bytes through the content
		// resolver, and the last assertion expects the same text back.
		shadowOf(upload.getContentResolver()).registerInputStream(file, new ByteArrayInputStream("rocks and soil".getBytes()));
		shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(file));
		Screens.click(upload.getWindow().getDecorView(), R.id.btn_upload);
		// The upload screen finishing is the signal that the upload completed, so the folder is
		// only checked after this.
		Screens.until(upload::isFinishing);

		folder.pause().resume(); // back in the folder, which reloads
		Screens.until(() -> ((LinearLayout) folder.get().findViewById(R.id.ClassesLinearLayout)).getChildCount() == 1);
		LinearLayout docs = folder.get().findViewById(R.id.ClassesLinearLayout);
		// New students are shown with the surname Test, so the uploader Uma appears as Uma Test.
		assertEquals("Week 1 notes by Uma Test", ((TextView) docs.getChildAt(0).findViewById(R.id.txttitle)).getText()
				+ " by " + ((TextView) docs.getChildAt(0).findViewById(R.id.txtby)).getText());
		docs.getChildAt(0).performClick();
		Intent view = shadowOf(folder.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Fetching the viewed URL must return exactly the registered bytes, so the round trip
		// covers both storing and serving the file.
		assertEquals("rocks and soil", new ServiceHandler().makeServiceCall(view.getDataString(), 1));
	}
}
