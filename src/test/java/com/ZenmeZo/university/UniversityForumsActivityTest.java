/*
 * Walks the forum screens: it creates a forum, a topic inside it and an answer inside the topic,
 * then checks each list and the answer counts. The add helper fills the add dialog and waits for
 * the screen to be destroyed, which marks its reload. Each list is then reopened with the same
 * intent and searched with the row helper. A failing addforum.php call must leave the forum screen
 * alive.
 */
package com.ZenmeZo.university;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ZenmeZo.Screens;
import com.ZenmeZo.uni.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class UniversityForumsActivityTest {

	@Test
	public void forumTopicAndAnswerAreAddedAndListed() throws Exception {
		Screens.newStudent("Fay");
		// The text from Screens.backend() is added to every title, so rows can be found by their
		// exact title.
		String n = Screens.backend();
		Intent none = new Intent();
		// add waits for this instance to be destroyed, so a new instance is opened to read the
		// list.
		add(Screens.open(UniversityForumsActivity.class, none), "Forum " + n);
		View forum = row(Screens.open(UniversityForumsActivity.class, none), "Forum " + n);
		// A newly created forum shows a count of "0".
		assertEquals("0", ((TextView) forum.findViewById(R.id.count)).getText().toString());

		forum.performClick();
		// The row's context is the activity that shows it, and the topics screen is whatever that
		// activity started.
		Activity topics = Screens.follow((Activity) forum.getContext());
		add(topics, "Topic " + n);
		Intent topicsIntent = topics.getIntent();
		View topic = row(Screens.open(UniversityFTopicsActivity.class, topicsIntent), "Topic " + n);
		// The topic row shows the creating student's name, "Fay Test".
		assertEquals("Fay Test", ((TextView) topic.findViewById(R.id.name)).getText().toString());

		topic.performClick();
		Activity answers = Screens.follow((Activity) topic.getContext());
		Screens.type(answers.getWindow().getDecorView(), R.id.answer, "Answer " + n);
		Screens.click(answers.getWindow().getDecorView(), R.id.btnAdd);
		// Sending counts as done once the answer field is cleared.
		Screens.until(() -> ((TextView) answers.findViewById(R.id.answer)).getText().length() == 0);
		row(Screens.open(UniversityFTAnswersActivity.class, answers.getIntent()), "Answer " + n);
		View again = row(Screens.open(UniversityFTopicsActivity.class, topicsIntent), "Topic " + n);
		// After one answer, the reopened topic list shows a count of "1" for the topic.
		assertEquals("1", ((TextView) again.findViewById(R.id.count)).getText().toString());
	}

	@Test
	public void aFailedAddIsShown() throws Exception {
		Screens.newStudent("Flo");
		UniversityForumsActivity forums = Screens.open(UniversityForumsActivity.class, new Intent());
		Screens.click(forums.getWindow().getDecorView(), R.id.btnAdd);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.title)).setText("Lost " + Screens.backend());
		Backend.failNext("uforum/addforum.php");
		dialog.findViewById(R.id.save).performClick();
		Screens.failed();
		// The screen was not destroyed after the failed save, so it did not reload.
		assertFalse(forums.isDestroyed());
	}

	/** Creates a forum or topic through the screen's add dialog and waits for the screen to reload. */
	private static void add(Activity screen, String title) throws Exception {
		Screens.click(screen.getWindow().getDecorView(), R.id.btnAdd);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.title)).setText(title);
		((TextView) dialog.findViewById(R.id.desc)).setText("about " + title);
		dialog.findViewById(R.id.save).performClick();
		Screens.until(screen::isDestroyed); // recreated once the server has stored it
	}

	/** The list row whose title is the text, once the list shows it. */
	private static View row(Activity screen, String title) throws Exception {
		Screens.until(() -> Screens.row(screen, R.id.ClassesLinearLayout, R.id.title, title) != null);
		return Screens.row(screen, R.id.ClassesLinearLayout, R.id.title, title);
	}
}
