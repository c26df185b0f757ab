/*
 * Registers an account through the backend, sets its profile to university "2", then signs in on
 * the login screen, first with a wrong password and then with the right one. After the refusal
 * nothing is started and the stored ID is still "0". After success the dashboard is started, and
 * the preferences hold the account's ID, university, country, gender and invitation code.
 */
package com.ZenmeZo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ZenmeZo.Screens;
import com.ZenmeZo.preferences.Preference;
import com.ZenmeZo.uni.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void refusesAWrongPasswordAndSignsIn() throws Exception {
		String email = "login" + Screens.backend() + "@uni.example";
		// The trimmed reply of register.php is the new account's ID.
		String id = Screens.call("register.php?username=0&password=secret1&phone=123456789&reg=&email=" + email).trim();
		Screens.call("setProfile.php?gender=female&uniID=2&lname=Test&fname=Lina&userID=" + id);
		LoginActivity login = Screens.open(LoginActivity.class, new Intent());
		View v = login.getWindow().getDecorView();
		Screens.type(v, R.id.et_email, email);
		Screens.type(v, R.id.et_password, "secret2");
		Screens.click(v, R.id.btn_login);
		Screens.until(() -> "Wrong email or password".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("0", Preference.getID(login));
		Screens.type(v, R.id.et_password, "secret1");
		Screens.click(v, R.id.btn_login);
		Screens.until(login::isFinishing);
		assertEquals(UserDashboardActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals(id, Preference.getID(login));
		assertEquals(id, login.getSharedPreferences("shared", 0).getString("userID", null));
		assertEquals("2", Preference.getUNIID(login));
		// The country ID is expected to be "2" even though setProfile.php was given only uniID=2.
		assertEquals("2", Preference.getCountryID(login));
		assertEquals("female", Preference.getGender(login));
		// The invitation code is expected to equal the user ID.
		assertEquals(id, Preference.getInvitationCode(login));
	}
}
