/*
 * Runs on the UI thread to request a rewarded video for a location. It first sets the agent flags
 * that the delegate's cache callback and the agent's showRewardedVideo check.
 */
package com.evvivan.u3d.plugins.chartboost;

import android.util.Log;

import com.chartboost.sdk.Chartboost;

class CacheRewardedRunnable implements Runnable {
    final ChartboostAgent agent;
    private final boolean showAfterCache;
    private final String location;

    CacheRewardedRunnable(final ChartboostAgent agent, final boolean showAfterCache, final String location) {
        this.agent = agent;
        this.showAfterCache = showAfterCache;
        this.location = location;
    }

    public void run() {
        // Set before the request so the flags are in place when the cache callback arrives.
        agent.showRewardedOnCache = this.showAfterCache;
        agent.rewardedVideoWanted = true;
        // A null or blank location falls back to "Default"; "  lobby " becomes "lobby".
        String trimmedLocation = "Default";
        if (location != null && location.trim().length() > 0) {
        	trimmedLocation = location.trim();
        }
        Log.d("Unity", "cacheRewardedVideo("+trimmedLocation+") called.");
        Chartboost.cacheRewardedVideo(trimmedLocation);
    }
}
