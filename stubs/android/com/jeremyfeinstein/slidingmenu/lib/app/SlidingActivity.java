package com.jeremyfeinstein.slidingmenu.lib.app;

import android.app.Activity;

/**
 * Stand-in for the SlidingMenu library's SlidingActivity (an outside library that is not served):
 * a plain Activity, with no sliding menu, as the app calls none of its members.
 */
public class SlidingActivity extends Activity {
}
