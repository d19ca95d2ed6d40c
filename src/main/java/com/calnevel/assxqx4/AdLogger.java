/*
 * Sends SDK log lines to the Android log under one shared tag, at info, debug or error level, with
 * an optional exception.
 */
package com.calnevel.assxqx4;

import android.util.Log;

final class AdLogger {
	/**
	 * LOG reuses this tag, so lines from both classes can be filtered together.
	 */
	static final String TAG = "AdSDK";

	static void log(String msg) {
		Log.i(TAG, msg);
	}

	static void logError(String msg, Exception e) {
		Log.e(TAG, msg, e);
	}

	static void debug() {
		Log.d(TAG, "");
	}

	static void debug(String msg) {
		Log.d(TAG, msg);
	}

	static void debug(String msg, Exception e) {
		Log.d(TAG, msg, e);
	}

	static void error(String msg) {
		Log.e(TAG, msg);
	}

	static void error(String msg, Exception e) {
		Log.e(TAG, msg, e);
	}
}
