package com.ZenmeZo.user;

/**
 * The profile form of UserProfileSetActivity for the signed-in user (opened from Settings); after
 * saving it goes back to Settings, and the dashboard reloads the term of the (maybe new) university.
 */
public class UserProfileUpdateActivity extends UserProfileSetActivity {
	@Override
	protected void profileSaved() {
		UserDashboardActivity.recreateFlag = 1;
		finish();
	}
}
