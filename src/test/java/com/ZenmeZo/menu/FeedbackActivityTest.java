package com.ZenmeZo.menu;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.ZenmeZo.Screens;
import com.ZenmeZo.uni.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	/** Job 43: feedback sent, thanked, and the screen closes. */
	@Test
	public void sendsFeedback() throws Exception {
		Screens.newStudent("Fay");
		FeedbackActivity feedback = Screens.open(FeedbackActivity.class, new Intent());
		View root = feedback.getWindow().getDecorView();
		Screens.type(root, R.id.feedType, "Idea");
		Screens.type(root, R.id.feeddesc, "A dark theme, please");
		Screens.click(root, R.id.submit);
		Screens.until(feedback::isFinishing);
		assertEquals("Thank you for your feedback!", ShadowToast.getTextOfLatestToast());
	}
}
