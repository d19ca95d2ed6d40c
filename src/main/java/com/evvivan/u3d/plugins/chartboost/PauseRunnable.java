/*
 * Forwards the activity's pause to the Chartboost SDK on the UI thread, using the agent's stored
 * activity.
 */
package com.evvivan.u3d.plugins.chartboost;

import com.chartboost.sdk.Chartboost;

class PauseRunnable implements Runnable {
	final ChartboostAgent agent;
	
	PauseRunnable(ChartboostAgent agent) {
		this.agent = agent;		
	}
	
	public void run() {
		Chartboost.onPause(agent.activity);
	}
}
