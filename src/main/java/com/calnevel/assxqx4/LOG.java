/*
 * Writes warning and info lines under the SDK's shared log tag.
 */
package com.calnevel.assxqx4;

import android.util.Log;

final class LOG {
	static void warn(String msg) {
		Log.w(AdLogger.TAG, msg);
	}

	static void info(String msg) {
		Log.i(AdLogger.TAG, msg);
	}
}
