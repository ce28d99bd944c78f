// Stand-in for the Umeng analytics SDK: it records nothing.
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {

	/**
	 * The real onError installs crash reporting; here uncaught exceptions go unreported.
	 */
	public static void onError(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
