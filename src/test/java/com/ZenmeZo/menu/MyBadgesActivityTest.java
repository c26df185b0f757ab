/*
 * Tests the badges screen. The helper waits for a one-prize grid, taps the prize and returns its
 * dialog. The main test gives a new student a prize directly and checks its description. It then
 * opens the merchant page and checks where each of its four links leads. A wrong merchant password
 * is refused and the right one redeems the voucher, after which a reload marks the prize as used.
 * A second test arms a backend failure for redeeming and checks that it is reported.
 */
package com.ZenmeZo.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ZenmeZo.Screens;
import com.ZenmeZo.uni.R;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyBadgesActivityTest {

	/** The screen's first prize opened from the grid; returns its dialog. */
	private static Dialog openPrize(Activity badges) throws Exception {
		GridView grid = (GridView) badges.findViewById(R.id.gridView1);
		// The grid must be bound and hold exactly one prize before its single cell is clicked.
		Screens.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		return ShadowDialog.getLatestDialog();
	}

	/** Job 41: a prize earned by a review; its merchant page and links; redeemed with the merchant's password only. */
	@Test
	public void prizeMerchantAndRedeem() throws Exception {
		String me = Screens.newStudent("Bo");
		// A prize count is posted directly, so the student holds one prize before the screen
		// opens.
		Screens.call("prizes/sendprize/countPrize.php?userID=" + me + "&typeID=11&gender=male&countryID=1");
		Activity badges = Screens.open(MyBadgesActivity.class, new Intent());
		Dialog prize = openPrize(badges);
		assertEquals("One free coffee", ((TextView) prize.findViewById(R.id.txtprizeDesc)).getText().toString());

		prize.findViewById(R.id.txtbadge).performClick();
		Activity merchant = Screens.follow(badges);
		TextView name = (TextView) merchant.findViewById(R.id.name);
		Screens.until(() -> "Campus Coffee".equals(name.getText().toString()));
		// Links and expected URLs are paired by index.
		int[] links = { R.id.sinsta, R.id.sfacebook, R.id.stwitter, R.id.swebsite };
		String[] urls = { "http://insta.example/campuscoffee", "http://facebook.example/campuscoffee",
				"http://twitter.example/campuscoffee", "http://coffee.example/" };
		// The first three links start an activity that carries the URL in a link extra.
		for (int i = 0; i < 3; i++) {
			merchant.findViewById(links[i]).performClick();
			assertEquals(urls[i], shadowOf(merchant).getNextStartedActivity().getStringExtra("link"));
		}
		// The website link instead opens a screen whose WebView loads the URL.
		merchant.findViewById(links[3]).performClick();
		WebView web = (WebView) Screens.follow(merchant).findViewById(R.id.webView);
		assertEquals(urls[3], shadowOf(web).getLastLoadedUrl());

		prize.findViewById(R.id.btnredeem).performClick();
		Dialog redeem = ShadowDialog.getLatestDialog();
		EditText pass = (EditText) redeem.findViewById(R.id.txtpassword);
		pass.setText("wrong");
		redeem.findViewById(R.id.btnuse).performClick();
		// A wrong merchant password is refused with a toast.
		assertEquals("Merchant password is incorrent", ShadowToast.getTextOfLatestToast());
		pass.setText("COFFEE1");
		redeem.findViewById(R.id.btnuse).performClick();
		// Success is confirmed by a toast once the backend answers, so the test waits for it.
		Screens.until(() -> "You have Succesfully redeemed this voucher!".equals(ShadowToast.getTextOfLatestToast()));

		Activity reloaded = Screens.reloaded(badges);
		// After a reload the prize's redeem button reads Used.
		assertEquals("Used", ((Button) openPrize(reloaded).findViewById(R.id.btnredeem)).getText().toString());
	}

	@Test
	public void aFailedRedeemIsShown() throws Exception {
		String me = Screens.newStudent("Cy");
		Screens.call("prizes/sendprize/countPrize.php?userID=" + me + "&typeID=11&gender=male&countryID=1");
		Activity badges = Screens.open(MyBadgesActivity.class, new Intent());
		openPrize(badges).findViewById(R.id.btnredeem).performClick();
		Dialog redeem = ShadowDialog.getLatestDialog();
		((EditText) redeem.findViewById(R.id.txtpassword)).setText("COFFEE1");
		// Arms a failure for the next call to redeem.php, so even the correct password must end in
		// a reported error.
		Backend.failNext("menu/badges/redeem.php");
		redeem.findViewById(R.id.btnuse).performClick();
		Screens.failed();
	}
}
