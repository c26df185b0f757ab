/*
 * Covers the class help zone. A question is asked from the add dialog and appears with its asker's
 * name. Opening it shows an answers screen headed by the question, where an answer is added the
 * same way. Two further tests arm backend failures for the question and the answer, and check that
 * each failure is reported.
 */
package com.ZenmeZo.classes;

import static com.ZenmeZo.Screens.fromClass;
import static com.ZenmeZo.Screens.open;
import static com.ZenmeZo.Screens.reloaded;
import static com.ZenmeZo.Screens.row;
import static com.ZenmeZo.Screens.tap;
import static com.ZenmeZo.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.ZenmeZo.Screens;
import com.ZenmeZo.uni.R;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassHelpZoneQuestionsActivityTest {

	@Test
	public void askThenAnswer() throws Exception {
		String question = "Why limits? " + Screens.backend();
		Activity questions = fromClass(R.id.btn_class_help);
		Dialog ask = tap(questions.findViewById(R.id.add));
		Screens.type(ask.getWindow().getDecorView(), R.id.txtnote, question);
		ask.findViewById(R.id.save).performClick();
		// The list is read again after saving, so the question must come back from the backend
		// together with its author's name.
		questions = reloaded(questions);
		View row = row(questions, R.id.ClassesLinearLayout, R.id.title, question);
		assertEquals("Nora Test", text(row.findViewById(R.id.name)));

		Activity answers = open(questions, row);
		// The answers screen is headed with the full question text.
		assertEquals(question, text(answers.findViewById(R.id.lbl_answers)));
		Dialog reply = tap(answers.findViewById(R.id.add));
		Screens.type(reply.getWindow().getDecorView(), R.id.txtnote, "Continuity");
		reply.findViewById(R.id.save).performClick();
		answers = reloaded(answers);
		assertEquals("Nora Test", text(row(answers, R.id.ClassesLinearLayout, R.id.title, "Continuity").findViewById(R.id.name)));
	}

	@Test
	public void aFailedQuestionIsShown() throws Exception {
		Activity questions = fromClass(R.id.btn_class_help);
		Dialog ask = tap(questions.findViewById(R.id.add));
		Screens.type(ask.getWindow().getDecorView(), R.id.txtnote, "Lost question " + Screens.backend());
		Backend.failNext("helpzone/addQuestion.php");
		ask.findViewById(R.id.save).performClick();
		Screens.failed();
	}

	@Test
	public void aFailedReplyIsShown() throws Exception {
		String question = "Why series? " + Screens.backend();
		// The question is posted directly for user 1 in class 1, so the reply can be tested
		// without going through the ask dialog.
		Screens.call("helpzone/addQuestion.php?userID=1&classID=1&classname=Math&time=t&question=" + question.replace(' ', '+'));
		Activity questions = fromClass(R.id.btn_class_help);
		Activity answers = open(questions, row(questions, R.id.ClassesLinearLayout, R.id.title, question));
		Dialog reply = tap(answers.findViewById(R.id.add));
		Screens.type(reply.getWindow().getDecorView(), R.id.txtnote, "Convergence");
		Backend.failNext("helpzone/addAnswer.php");
		reply.findViewById(R.id.save).performClick();
		Screens.failed();
		// A failed answer leaves the reply dialog open, so the typed reply is not lost.
		assertTrue(reply.isShowing());
	}
}
