package com.ZenmeZo.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.ZenmeZo.Screens;
import com.ZenmeZo.preferences.Preference;
import com.ZenmeZo.uni.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserProfileSetActivityTest {

	@Test
	public void setsUpTheProfileAfterSignUp() throws Exception {
		// register.php answers "no" when the email is already taken, ignoring case, and otherwise
		// answers the new row's id; %40 decodes to @.
		String id = Screens.call("register.php?username=0&password=secret1&phone=123456789&reg=&email=set"
				+ Screens.backend() + "%40uni.example").trim();
		Preference.setID(RuntimeEnvironment.getApplication(), id); // as sign-up stores it
		UserProfileSetActivity set = Screens.open(UserProfileSetActivity.class,
				new Intent().putExtra("fname", "Mona").putExtra("gender", "female"));
		View v = set.getWindow().getDecorView();
		Spinner unis = (Spinner) v.findViewById(R.id.spinUni);
		Screens.until(() -> unis.getCount() == 2);
		assertEquals("Mona", ((TextView) v.findViewById(R.id.et_fname)).getText().toString());
		assertEquals(R.id.rFemale, ((RadioGroup) v.findViewById(R.id.radioGender)).getCheckedRadioButtonId());
		assertEquals("Lakeside Institute", unis.getItemAtPosition(1));
		unis.setSelection(1);
		Screens.type(v, R.id.et_lname, "Saleh");
		Screens.click(v, R.id.btn_save);
		Screens.until(set::isFinishing);
		assertEquals(UserDashboardActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		// setProfile.php's reply takes the country from the chosen university's row, so both ids
		// read 2 here.
		assertEquals("2", Preference.getUNIID(set));
		assertEquals("2", Preference.getCountryID(set));
		assertEquals("female", Preference.getGender(set));
	}
}
