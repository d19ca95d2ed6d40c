/*
 * Shows a cached rewarded video for a location on the UI thread, or arranges for it to be shown
 * when the cache callback arrives.
 */
package com.evvivan.u3d.plugins.chartboost;

import com.chartboost.sdk.Chartboost;

class ShowRewardedRunnable implements Runnable {
    final ChartboostAgent agent;
    private final String location;

    ShowRewardedRunnable(final ChartboostAgent agent, final String location) {
        this.agent = agent;
        this.location = location;
    }

    public void run() {
    	// Null or blank falls back to "Default", as in CacheRewardedRunnable, so both use the same
    	// location.
    	String trimmedLocation = "Default";
    	if (location != null && location.trim().length() > 0) {
    		trimmedLocation = location.trim();
    	}

        // If nothing is cached yet, setting showRewardedOnCache makes the later cache callback
        // show the video.
        if (Chartboost.hasRewardedVideo(trimmedLocation)) {
        	Chartboost.showRewardedVideo(trimmedLocation);
        	// Cleared only on an immediate show; in the deferred case the delegate clears it when
        	// it shows the video.
        	agent.rewardedVideoWanted = false;
        }
        else {
        	agent.showRewardedOnCache = true;        	
        }
    }
}
