/*
 * Holds a base URL constant and loads asset font a.ttf, caching the latest Typeface statically.
 */
package com.ZenmeZo.preferences;

import android.app.Activity;
import android.graphics.Typeface;

public class cons {
	public static final String url = "http://server.example/mobapps/sb";
	public static Typeface typeFace;

	public static Typeface getTypeFace(Activity con) {
		typeFace = Typeface.createFromAsset(con.getAssets(), "a.ttf");
		return typeFace;
	}
}
