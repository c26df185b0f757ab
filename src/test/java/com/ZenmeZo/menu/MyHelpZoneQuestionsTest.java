/*
 * Exercises the help zone across two students: one asks a question and the other answers it, both
 * through direct backend calls. The asker then opens her own questions from the dashboard and
 * finds the question's row, which must show the stored time. Opening that row must show the
 * question above its answers, with the answerer's full name on the answer.
 */
package com.ZenmeZo.menu;

import static com.ZenmeZo.Screens.open;
import static com.ZenmeZo.Screens.row;
import static com.ZenmeZo.Screens.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ZenmeZo.Screens;
import com.ZenmeZo.uni.R;
import com.ZenmeZo.user.UserDashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyHelpZoneQuestionsTest {

	@Test
	public void myQuestionOpensItsAnswers() throws Exception {
		// The asker's id is appended to the question, so the row lookup by title can only match
		// this run's question.
		String other = Screens.newStudent("Omid"), me = Screens.newStudent("Nora"), question = "Is zero even " + me;
		// The time is sent URL-encoded and must come back as the row's text exactly as sent, month
		// 0 included: 2027/0/5- 9:05.
		String id = Screens.call("helpzone/addQuestion.php?classID=1&classname=Calculus+I&time=2027%2F0%2F5-+9%3A05&userID="
				+ me + "&question=" + question.replace(' ', '+'));
		Screens.call("helpzone/addAnswer.php?answer=Yes&time=t&qID=" + id + "&userID=" + other);
		Activity dash = Screens.open(UserDashboardActivity.class, new Intent());
		Activity mine = open(dash, dash.findViewById(R.id.dash_helpzone));
		View row = row(mine, R.id.ClassesLinearLayout, R.id.title, question);
		assertEquals("2027/0/5- 9:05", text(row.findViewById(R.id.name)));

		Activity answers = open(mine, row);
		assertEquals(question, text(answers.findViewById(R.id.lbl_answers)));
		assertEquals("Omid Test", text(row(answers, R.id.ClassesLinearLayout, R.id.title, "Yes").findViewById(R.id.name)));
	}
}
