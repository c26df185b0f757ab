/*
 * Tests the feedback screen. The send helper makes a new student, fills in and submits an idea,
 * and returns the screen without waiting. After a successful send the screen closes with a
 * thank-you, and the badges screen lists exactly one prize, labelled Voice. When the send is made
 * to fail, the error is reported and the screen stays open.
 */
package com.ZenmeZo.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ZenmeZo.Screens;
import com.ZenmeZo.uni.R;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	/** A new student sends an idea from the feedback screen. */
	private static FeedbackActivity send(String student) throws Exception {
		Screens.newStudent(student);
		FeedbackActivity f = Screens.open(FeedbackActivity.class, new Intent());
		View v = f.getWindow().getDecorView();
		Screens.type(v, R.id.feedType, "Idea");
		Screens.type(v, R.id.feeddesc, "A dark theme, please");
		// Submitting is not awaited here, so each caller waits for its own outcome.
		Screens.click(v, R.id.submit);
		return f;
	}

	/** Job 43: feedback sent, thanked, the screen closes; job 10: that action's prize is counted and listed. */
	@Test
	public void feedbackCountsTowardsABadge() throws Exception {
		FeedbackActivity f = send("Prize");
		// The screen finishes only after the feedback has been sent and thanked.
		Screens.until(f::isFinishing);
		assertEquals("Thank you for your feedback!", ShadowToast.getTextOfLatestToast());
		MyBadgesActivity b = Screens.open(MyBadgesActivity.class, new Intent());
		GridView grid = (GridView) b.findViewById(R.id.gridView1);
		Screens.until(() -> grid.getAdapter() != null);
		// Exactly one prize is listed, so the feedback alone earned it.
		assertEquals(1, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("Voice", ((TextView) cell.findViewById(R.id.grid_item_label)).getText().toString());
	}

	@Test
	public void aFailedSendIsShown() throws Exception {
		// The failure is armed before send(), so the submit inside it is the call that fails.
		Backend.failNext("feedback/newfeedback.php");
		FeedbackActivity f = send("Lost");
		Screens.failed();
		// A failed send keeps the screen open so the student can try again.
		assertFalse(f.isFinishing());
	}
}
