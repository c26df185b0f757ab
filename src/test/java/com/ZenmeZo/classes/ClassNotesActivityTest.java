/*
 * Works through the class notes screen. The user adds a note, edits its title and deletes it. A
 * note posted by another student opens read-only, can be shared as text and can be reported. A
 * second test arms a backend failure for saving a note and checks that it is reported.
 */
package com.ZenmeZo.classes;

import static com.ZenmeZo.Screens.fromClass;
import static com.ZenmeZo.Screens.reloaded;
import static com.ZenmeZo.Screens.row;
import static com.ZenmeZo.Screens.tap;
import static com.ZenmeZo.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.ZenmeZo.Screens;
import com.ZenmeZo.uni.R;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClassNotesActivityTest {

	/** Job 24: class notes. */
	@Test
	public void listAddEditDeleteOwnReadShareReportOthers() throws Exception {
		String other = Screens.newStudent("Omid"), theirs = "Limits " + other, mine = "Series " + other;
		// Another student's note is posted directly, so the list holds a note this user cannot
		// edit.
		Screens.call("classes/notes/setClassNote.php?body=epsilon&classID=1&classname=Calculus+I&time=t&userID=" + other
				+ "&title=" + theirs.replace(' ', '+'));
		Activity notes = fromClass(R.id.btn_class_notes);

		Dialog add = tap(notes.findViewById(R.id.btnAdd));
		Screens.type(add.getWindow().getDecorView(), R.id.title, mine);
		Screens.type(add.getWindow().getDecorView(), R.id.txtnote, "converge");
		add.findViewById(R.id.save).performClick();
		notes = reloaded(notes);
		assertEquals("Nora Test", text(row(notes, mine).findViewById(R.id.txtInst)));

		// Tapping one's own note opens an editable dialog prefilled with its body.
		Dialog edit = tap(row(notes, mine));
		assertEquals("converge", text(edit.findViewById(R.id.txtnote)));
		Screens.type(edit.getWindow().getDecorView(), R.id.title, mine + "!");
		edit.findViewById(R.id.save).performClick();
		notes = reloaded(notes);
		// Delete is taken from the renamed row, and after the reload no row may carry that title.
		tap(row(notes, mine + "!")).findViewById(R.id.delete).performClick();
		notes = reloaded(notes);
		assertEquals(null, row(notes, mine + "!"));

		Dialog read = tap(row(notes, theirs));
		assertEquals("epsilon", text(read.findViewById(R.id.txtnote)));
		read.findViewById(R.id.share).performClick();
		// Sharing sends the title, a newline and the body as the text extra, here the title
		// followed by epsilon.
		assertEquals(theirs + "\nepsilon", shadowOf(notes).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
		read.findViewById(R.id.report).performClick();
		// The report is confirmed by a toast once the backend answers, so the test waits for it.
		Screens.until(() -> "You have succefully reported this Note!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aFailedAddIsShown() throws Exception {
		Activity notes = fromClass(R.id.btn_class_notes);
		Dialog add = tap(notes.findViewById(R.id.btnAdd));
		Screens.type(add.getWindow().getDecorView(), R.id.title, "Lost " + Screens.backend());
		Backend.failNext("classes/notes/setClassNote.php");
		add.findViewById(R.id.save).performClick();
		Screens.failed();
	}
}
