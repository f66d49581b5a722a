/*
 * Stand-in for the Crittercism crash-reporting agent, written for this project from its one caller
 * (BaseApplication). Crash reporting is an outside service and is not rebuilt: the served agent refuses the
 * app ID placeholder that the code holds, and would report to its own servers. This keeps no data.
 */
package com.crittercism.app;

import android.content.Context;

public final class Crittercism {

	public static void initialize(Context context, String appId) {
	}

	public static void sendAppLoadData() {
	}

	/** No crash is ever recorded here, so none is reported from the last load. */
	public static boolean didCrashOnLastLoad() {
		return false;
	}
}
