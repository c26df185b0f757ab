/*
 * Tests the messaging screens: the conversation list reached from the dashboard, the friend picker
 * that starts a conversation, and the conversation screen that shows and sends messages.
 * Conversations are seeded directly through the msgs backend calls, so each test starts from known
 * data. The conversation screen is built with an ActivityController, and its get() shows whether
 * sending replaced the activity. The failure tests make the next newconv.php or setuserMsg.php
 * call fail and check that nothing starts or that the typed text stays.
 */
package com.ZenmeZo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZenmeZo.Model.Profile_class;
import com.ZenmeZo.Screens;
import com.ZenmeZo.student.MessageActivity;
import com.ZenmeZo.uni.R;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 15-17: the conversation list, starting a conversation, reading and sending messages. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	/** The dashboard's way into the conversation list. */
	private static UserMessagesActivity messages() throws Exception {
		UserDashboardActivity dash = Screens.open(UserDashboardActivity.class, new Intent());
		Screens.click(dash.getWindow().getDecorView(), R.id.dash_messages);
		// The dashboard's messages tile must start UserMessagesActivity.
		return (UserMessagesActivity) Screens.follow(dash);
	}

	private static LinearLayout rows(Activity a) {
		return (LinearLayout) a.findViewById(R.id.ClassesLinearLayout);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The conversation that from starts with to, with one message from from; returns its id. */
	private static String conversation(String from, String to, String msg) throws Exception {
		// The trimmed reply of newconv.php is the conversation id that setuserMsg.php then needs.
		String conv = Screens.call("msgs/newconv.php?fromID=" + from + "&toID=" + to).trim();
		// The message is sent URL-encoded, so "Hi+there" is later shown as "Hi there".
		Screens.call("msgs/setuserMsg.php?fromID=" + from + "&toID=" + to + "&conv=" + conv
				+ "&time=2026%2F11%2F1-10%3A00&msg=" + msg);
		return conv;
	}

	/** Opens the list's friend picker and picks the student: the name typed, then chosen in the drop-down. */
	private static Dialog pickFriend(UserMessagesActivity list, String name) throws Exception {
		Screens.click(list.getWindow().getDecorView(), R.id.btnAdd);
		Dialog d = ShadowDialog.getLatestDialog();
		AutoCompleteTextView pick = (AutoCompleteTextView) d.findViewById(R.id.list);
		// The name list must be set before typing, or there is nothing to filter.
		Screens.until(() -> pick.getAdapter() != null);
		pick.setText(name);
		// Waits until the filter leaves exactly one match, so index 0 below is that student.
		Screens.until(() -> pick.getAdapter().getCount() == 1);
		pick.showDropDown(); // the drop-down the filtered names appear in
		Screens.settle();
		// setListSelection followed by performCompletion picks the first match, as a tap on it
		// would.
		pick.setListSelection(0);
		pick.performCompletion();
		return d;
	}

	/** The conversation that ali starts with a new student, opened by him from his list, its message drawn. */
	private static ActivityController<MessageActivity> conversationWith(String ali) throws Exception {
		// Max is created inside this call, after ali, and the list opened next must show exactly
		// this one conversation.
		conversation(ali, Screens.newStudent("Max"), "Hi+there");
		UserMessagesActivity list = messages();
		Screens.until(() -> rows(list).getChildCount() == 1);
		rows(list).getChildAt(0).performClick();
		// The screen is built from the intent the list started rather than through Screens.follow,
		// so the test keeps the controller and can see through get() when the activity is
		// replaced.
		ActivityController<MessageActivity> c = Robolectric
				.buildActivity(MessageActivity.class, shadowOf(list).getNextStartedActivity()).setup();
		Screens.until(() -> rows(c.get()).getChildCount() == 1);
		return c;
	}

	@Test
	public void conversationListOpensTheConversation() throws Exception {
		String nora = Screens.newStudent("Nora");
		String conv = conversation(nora, Screens.newStudent("Max"), "Hello");
		UserMessagesActivity list = messages();
		Screens.until(() -> rows(list).getChildCount() == 1);
		assertEquals("Nora Test", text(rows(list).getChildAt(0), R.id.title));
		// A count of "1" matches the single seeded message; after a reply is sent, the backend
		// reports "2".
		assertEquals("1", text(rows(list).getChildAt(0), R.id.count));
		rows(list).getChildAt(0).performClick();
		// The started intent carries a Profile_class under "class". Its user ID is Nora, the other
		// side, and getClassof holds the conversation id.
		Profile_class p = (Profile_class) shadowOf(list).getNextStartedActivity().getSerializableExtra("class");
		assertEquals(nora, p.getUserId());
		assertEquals(conv, p.getClassof());
	}

	@Test
	public void friendPickerStartsConversationWithTheStudentTyped() throws Exception {
		String name = "Zoe" + Screens.backend();
		String zoe = Screens.newStudent(name);
		String me = Screens.newStudent("Max");
		UserMessagesActivity list = messages();
		pickFriend(list, name).findViewById(R.id.btnChoose).performClick();
		Screens.until(() -> shadowOf(list).peekNextStartedActivity() != null);
		Profile_class p = (Profile_class) shadowOf(list).peekNextStartedActivity().getSerializableExtra("class");
		assertEquals(zoe, p.getUserId());
		// The test expects newconv.php, called again for the same pair, to return the id the
		// picker used.
		assertEquals(Screens.call("msgs/newconv.php?fromID=" + zoe + "&toID=" + me).trim(), p.getClassof());
		assertTrue(Screens.follow(list) instanceof MessageActivity);
	}

	@Test
	public void conversationReadAndMessageSent() throws Exception {
		String ali = Screens.newStudent("Ali");
		ActivityController<MessageActivity> c = conversationWith(ali);
		MessageActivity m = c.get();
		assertEquals("Hi there", text(rows(m).getChildAt(0), R.id.txtMajor));
		Screens.type(m.getWindow().getDecorView(), R.id.sendET, "Hello Ali");
		Screens.click(m.getWindow().getDecorView(), R.id.btn_send);
		// Sending replaces the activity, so the wait is for get() to return a new instance that
		// holds two rows.
		Screens.until(() -> c.get() != m && rows(c.get()).getChildCount() == 2);
		assertEquals("Hello Ali", text(rows(c.get()).getChildAt(1), R.id.txtMajor));
		// The backend's list for ali must now report a count of 2.
		assertTrue(Screens.call("msgs/getuserMsgList.php?userID=" + ali).contains("\"count\":\"2\""));
	}

	@Test
	public void aFailedConversationIsShown() throws Exception {
		String name = "Zed" + Screens.backend();
		Screens.newStudent(name);
		Screens.newStudent("Max");
		UserMessagesActivity list = messages();
		Dialog d = pickFriend(list, name);
		Backend.failNext("msgs/newconv.php");
		d.findViewById(R.id.btnChoose).performClick();
		Screens.failed();
		assertNull(shadowOf(list).peekNextStartedActivity());
	}

	@Test
	public void aFailedMessageIsShownAndKept() throws Exception {
		ActivityController<MessageActivity> c = conversationWith(Screens.newStudent("Ali"));
		MessageActivity m = c.get();
		Screens.type(m.getWindow().getDecorView(), R.id.sendET, "Hello Ali");
		Backend.failNext("msgs/setuserMsg.php");
		Screens.click(m.getWindow().getDecorView(), R.id.btn_send);
		Screens.failed();
		// After the failed send the activity is not replaced and the typed text stays in the
		// field.
		assertEquals(m, c.get());
		assertEquals("Hello Ali", text(m.getWindow().getDecorView(), R.id.sendET));
	}
}
