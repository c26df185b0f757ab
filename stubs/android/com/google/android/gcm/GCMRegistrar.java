package com.google.android.gcm;

import android.content.Context;

/**
 * Stand-in for Google Cloud Messaging's client (an outside service that is not rebuilt here): the
 * device is never registered, so the registration id is empty.
 */
public final class GCMRegistrar {

	public static String getRegistrationId(Context context) {
		return "";
	}
}
