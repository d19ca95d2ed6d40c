/*
 * Starts the Chartboost SDK on the UI thread with the agent's app ID and signature, sets its log
 * level and delegate, and then marks the agent started.
 */
package com.evvivan.u3d.plugins.chartboost;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Libraries.CBLogging.Level;

class StartRunnable implements Runnable {
	final ChartboostAgent agent;
	
	StartRunnable(ChartboostAgent agent) {
		this.agent = agent;			
	}
	
	public void run() {

		Chartboost.startWithAppId(agent.activity, agent.appId, agent.appSignature);

		if (agent.loggingEnabled) {
			Chartboost.setLoggingLevel(Level.ALL);
		}
		else {
			Chartboost.setLoggingLevel(Level.NONE);
		}
		// The delegate is set before started turns true, so callbacks from any request the agent
		// allows afterwards reach Unity.
		Chartboost.setDelegate(agent.delegate);
	
		Chartboost.onCreate(agent.activity);
		
		// From here on the agent's gated methods take effect.
		agent.started = true;
		
		// deliver an onStart that arrived before initialization finished
		  if (agent.startPending) {
			  agent.startPending = false;
			  Chartboost.onStart(agent.activity);
			  Chartboost.onResume(agent.activity);
		  }
	}
}
