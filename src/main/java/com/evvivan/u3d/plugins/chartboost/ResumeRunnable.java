/*
 * Forwards the activity's resume to the Chartboost SDK on the UI thread, using the agent's stored
 * activity.
 */
package com.evvivan.u3d.plugins.chartboost;

import com.chartboost.sdk.Chartboost;

class ResumeRunnable implements Runnable {
	final ChartboostAgent agent;
	
	ResumeRunnable(ChartboostAgent agent) {
		this.agent = agent;		
	}
	
	public void run() {
		Chartboost.onResume(agent.activity);		
	}
}
