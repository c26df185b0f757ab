/*
 * Drives the sign-up screen under Robolectric, reached through the login screen's sign-up button,
 * and checks what it shows or stores. The form helper opens and fills the screen. The first test
 * clicks register after each correction, so each assertion sees only the next check that fails.
 * The other tests cover an email that is already taken, the policy dialog and a broadcast push
 * message, read through Robolectric's toast, dialog and activity shadows.
 */
package com.ZenmeZo.uni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.ZenmeZo.Screens;
import com.ZenmeZo.preferences.Preference;
import com.ZenmeZo.user.LoginActivity;
import com.ZenmeZo.user.UserProfileSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {

	/** The sign-up screen as the login screen's link opens it, with the form filled in. */
	private SignupActivity form(String email, String password, String phone) throws Exception {
		// Screens.backend() is called before any screen opens; its result is not used here.
		Screens.backend();
		// Screens.follow gets the login screen whose button was just clicked, and its result is
		// cast to SignupActivity, so that button must start the sign-up screen.
		SignupActivity s = (SignupActivity) Screens.follow(clickSignup());
		View v = s.getWindow().getDecorView();
		Screens.type(v, R.id.et_email, email);
		Screens.type(v, R.id.et_password, password);
		Screens.type(v, R.id.et_phone, phone);
		return s;
	}

	private LoginActivity clickSignup() {
		LoginActivity login = Screens.open(LoginActivity.class, new Intent());
		Screens.click(login.getWindow().getDecorView(), R.id.btn_signup);
		return login;
	}

	private static CharSequence error(View v, int id) {
		return ((EditText) v.findViewById(id)).getError();
	}

	@Test
	public void signsUpAfterItsChecks() throws Exception {
		// The address embeds the text that Screens.backend() returns. The password "12345" has
		// five characters and is expected to be refused, while "secret1" below has seven and
		// passes.
		SignupActivity s = form("new" + Screens.backend() + "@uni.example", "12345", "23456");
		View v = s.getWindow().getDecorView();
		// This first click comes before the agreement box is ticked, so only the agreement toast
		// is expected. The password, email and phone errors then show on later clicks, in that
		// order.
		Screens.click(v, R.id.btn_register);
		assertEquals("You have to agree on the provacy policy to use this application", ShadowToast.getTextOfLatestToast());
		Screens.click(v, R.id.agreement);
		Screens.click(v, R.id.btn_register);
		assertEquals("Invalid password\nyour password should have more that 6 characters", error(v, R.id.et_password).toString());
		// The valid address is saved here so it can be typed back after the "not-an-email" check.
		String email = ((EditText) v.findViewById(R.id.et_email)).getText().toString();
		Screens.type(v, R.id.et_password, "secret1");
		Screens.type(v, R.id.et_email, "not-an-email");
		Screens.click(v, R.id.btn_register);
		assertEquals("Wrong email", error(v, R.id.et_email).toString());
		Screens.type(v, R.id.et_email, email);
		Screens.click(v, R.id.btn_register);
		// The phone "23456" is refused, while "123456789" below is accepted.
		assertEquals("Wrong phone number", error(v, R.id.et_phone).toString());
		Screens.type(v, R.id.et_phone, "123456789");
		Screens.click(v, R.id.btn_register);
		// After the screen finishes, the stored ID must match the last toast and the "userID"
		// entry of the "shared" preferences file, and the next started screen must be
		// UserProfileSetActivity.
		Screens.until(s::isFinishing);
		String id = Preference.getID(s);
		assertEquals(id, ShadowToast.getTextOfLatestToast());
		assertEquals(id, s.getSharedPreferences("shared", 0).getString("userID", null));
		assertEquals(UserProfileSetActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void refusesARegisteredEmail() throws Exception {
		String email = "twice" + Screens.backend() + "@uni.example";
		// Registers the address directly through register.php before the form is used, so the
		// form's attempt meets an existing account.
		Screens.call("register.php?username=0&password=secret1&phone=123456789&reg=&email=" + email);
		SignupActivity s = form(email, "secret1", "123456789");
		Screens.click(s.getWindow().getDecorView(), R.id.agreement);
		Screens.click(s.getWindow().getDecorView(), R.id.btn_register);
		Screens.until(() -> "Email already registered".equals(ShadowToast.getTextOfLatestToast()));
		// A refused email starts no next screen.
		assertNull(shadowOf(s).getNextStartedActivity());
	}

	@Test
	public void showsThePrivacyPolicy() throws Exception {
		// Empty fields are enough here, because only the agreement text is clicked.
		SignupActivity s = form("", "", "");
		Screens.click(s.getWindow().getDecorView(), R.id.txtagreement);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("ZenmeZo Privacy Policy", shadowOf(d).getTitle());
		assertEquals("http://policy.example/privacy-policy/", shadowOf((WebView) d.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void showsAPushMessageWhileSigningUp() throws Exception {
		SignupActivity s = form("", "", "");
		// as GCM's service hands a message to the screen
		s.sendBroadcast(new Intent("com.ZenmeZo.gcm.DISPLAY_MESSAGE").putExtra("message", "Welcome!").putExtra("title", "ZenmeZo"));
		// Settling after the broadcast lets the receiver show its toast before it is read. The
		// expected toast is the "message" extra after "New Message: ".
		Screens.settle();
		assertEquals("New Message: Welcome!", ShadowToast.getTextOfLatestToast());
	}
}
