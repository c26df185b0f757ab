/*
 * Checks the personal notes screen reached from the dashboard. One test adds a note through the
 * add dialog, renames it and deletes it, and reloads the screen after each save before looking up
 * rows. The other test makes the backend fail the next save, then expects the failure to be
 * reported and no note to be stored.
 */
package com.ZenmeZo.menu;

import static com.ZenmeZo.Screens.open;
import static com.ZenmeZo.Screens.reloaded;
import static com.ZenmeZo.Screens.row;
import static com.ZenmeZo.Screens.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.ZenmeZo.Screens;
import com.ZenmeZo.uni.R;
import com.ZenmeZo.user.UserDashboardActivity;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyNotesActivityTest {

	@Test
	public void privateNotesAddEditDelete() throws Exception {
		// Appending the new student's id makes the title unique, so row lookups cannot match notes
		// from other runs.
		String mine = "Groceries " + Screens.newStudent("Nora");
		Activity dash = Screens.open(UserDashboardActivity.class, new Intent());
		Activity notes = open(dash, dash.findViewById(R.id.dash_notes));

		Dialog add = tap(notes.findViewById(R.id.btnAdd));
		Screens.type(add.getWindow().getDecorView(), R.id.title, mine);
		Screens.type(add.getWindow().getDecorView(), R.id.txtnote, "milk");
		add.findViewById(R.id.save).performClick();
		notes = reloaded(notes);
		assertNotNull(row(notes, R.id.Linear, R.id.txtName, mine));
		// A private note must not appear among the class notes of class 1 when they are fetched
		// for user 0.
		assertFalse(Screens.call("classes/notes/getClassNotes.php?userID=0&classID=1").contains(mine));

		// Tapping a note's row opens the same dialog with its save and delete buttons, here used
		// to rename the note.
		Dialog edit = tap(row(notes, R.id.Linear, R.id.txtName, mine));
		Screens.type(edit.getWindow().getDecorView(), R.id.title, mine + "!");
		edit.findViewById(R.id.save).performClick();
		notes = reloaded(notes);
		tap(row(notes, R.id.Linear, R.id.txtName, mine + "!")).findViewById(R.id.delete).performClick();
		notes = reloaded(notes);
		assertNull(row(notes, R.id.Linear, R.id.txtName, mine + "!"));
	}

	@Test
	public void aFailedSaveIsShown() throws Exception {
		String id = Screens.newStudent("Nora");
		Activity dash = Screens.open(UserDashboardActivity.class, new Intent());
		Dialog add = tap(open(dash, dash.findViewById(R.id.dash_notes)).findViewById(R.id.btnAdd));
		Screens.type(add.getWindow().getDecorView(), R.id.title, "Lost");
		// failNext arms a failure of the next request to that path only, so it is set just before
		// the click that saves.
		Backend.failNext("menu/notes/setUserNote.php");
		add.findViewById(R.id.save).performClick();
		Screens.failed();
		// The backend is asked directly rather than through the screen, to show that the failed
		// save stored nothing.
		assertFalse(Screens.call("menu/notes/getUserNotes.php?userID=" + id).contains("Lost"));
	}
}
