package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Unity engine's player class: the host sets the current activity, and each
 * message sent to a Unity object is written to the log under the tag "UnitySendMessage".
 */
public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String message) {
		// Only logs; Unity instead calls the named method on that object.
		Log.i("UnitySendMessage", gameObject + "." + method + "(" + message + ")");
	}
}
