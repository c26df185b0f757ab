/*
 * An activity built on the sliding-menu base; its onCreate only defers to SlidingActivity.
 */
package com.ZenmeZo.handlers;

import android.os.Bundle;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;

public class SBActivity extends SlidingActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
