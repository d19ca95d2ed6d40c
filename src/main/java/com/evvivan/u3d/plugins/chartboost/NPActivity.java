/*
 * Static entry points for the activity's lifecycle callbacks. Each passes straight to the shared
 * ChartboostAgent, creating it on first use and so running its manifest checks.
 */
package com.evvivan.u3d.plugins.chartboost;

import android.content.Intent;
import android.os.Bundle;

/**
 * Forwards the lifecycle callbacks injected into the patched Unity activity
 * to {@link ChartboostAgent}.
 */
public class NPActivity {
	public NPActivity() {
		
	}
	
	
	public static void onResume(Intent i) {
		ChartboostAgent.getInstance().onResume();		
	}

	public static void onPause(Intent i) {
		ChartboostAgent.getInstance().onPause();
	}

	public static void onCreate(Bundle b) {
		ChartboostAgent.getInstance().onCreate(b);
	}

	public static void onStart() {
		 ChartboostAgent.getInstance().onStart();
	}

	public static void onDestroy() {
		ChartboostAgent.getInstance().onDestroy();		
	}

	public static void onStop() {
		ChartboostAgent.getInstance().onStop();
	}
	
	/**
	 * Returns the agent's result, which is false when the SDK is not started.
	 */
	public static boolean onBackPressed() {
		return ChartboostAgent.getInstance().onBackPressed();
	}
}
