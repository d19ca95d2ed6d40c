/*
 * Runs on the UI thread for the activity's onCreate and only logs the bundle; the SDK's onCreate
 * call is made in StartRunnable instead.
 */
package com.evvivan.u3d.plugins.chartboost;

import android.os.Bundle;
import android.util.Log;

class CreateRunnable implements Runnable {
	final ChartboostAgent agent;
	private final Bundle b;
	
	CreateRunnable(final ChartboostAgent agent, final Bundle b) {
		this.agent = agent;
		this.b = b;
	}
	
	public void run() {
		Log.d("Unity", "onCreate is called, bundle: "+b);
	}
}
