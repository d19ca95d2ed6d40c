/*
 * Receives the Chartboost SDK's callbacks for interstitials, rewarded videos and more-apps screens
 * and turns them into messages through the agent's sendUnityMessage. The cache callbacks also read
 * and clear the agent's flags. A newly cached ad is shown at once when the agent's hold or
 * showRewardedOnCache flag allows it. The matching wanted flag is then cleared, so the agent's
 * later show call is skipped. Failure and completion callbacks join the location and a second
 * value with the agent's DELIMITER into one message string.
 */
package com.evvivan.u3d.plugins.chartboost;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError.CBClickError;
import com.chartboost.sdk.Model.CBError.CBImpressionError;

// Event names sent to Unity are the single-letter handler names on the Unity side.
class AgentDelegate extends ChartboostDelegate {

	/**
	 * The agent whose flags the cache callbacks read and clear, and whose sendUnityMessage carries
	 * every event.
	 */
	final ChartboostAgent agent;
	
	AgentDelegate(ChartboostAgent agent) {
		this.agent = agent;		
	}
	
	/**
	 * Returning true lets every interstitial request go ahead; no location is filtered.
	 */
	@Override
	public boolean shouldRequestInterstitial(String location) {
		return true;
	}

	@Override
	public boolean shouldDisplayInterstitial(String location) {
		
		return true;
	}

	@Override
	public void didCacheInterstitial(String location) {
		agent.sendUnityMessage(ChartboostAgent.INTERSTITIAL_CACHED_EVENT, location);

      	// Shows as soon as the ad is cached unless interstitialHold is set, as a cache request
      	// with showAfterCache false does; that ad waits for showInterstitial.
      	if (Chartboost.hasInterstitial(location) && !agent.interstitialHold) {
       		Chartboost.showInterstitial(location);
       		// Clearing the flag makes later showInterstitial calls on the agent do nothing, since
       		// this ad has already been shown.
       		agent.interstitialWanted = false;
       	}    	    	
	}

	@Override
	public void didFailToLoadInterstitial(String location,
			CBImpressionError error) {
		// A null location becomes an empty string so the joined message starts with the delimiter
		// instead of the text "null".
		if (location == null) {
			location = "";
		}

		String errorStr = "";
		if (null != error) {
			errorStr = error.toString();
		}
		// For location "Default" and a null error the message is "Default|||".
		agent.sendUnityMessage(ChartboostAgent.INTERSTITIAL_FAILED_EVENT, location + ChartboostAgent.DELIMITER + errorStr);
	}

	/**
	 * Dismissals send no message; Unity learns the ad is gone only through the closed event.
	 */
	@Override
	public void didDismissInterstitial(String location) {}

	@Override
	public void didCloseInterstitial(String location) {
		agent.sendUnityMessage(ChartboostAgent.INTERSTITIAL_CLOSED_EVENT, location);		
	}

	@Override
	public void didClickInterstitial(String location) {
		agent.sendUnityMessage(ChartboostAgent.INTERSTITIAL_CLICKED_EVENT, location);
	}

	@Override
	public void didDisplayInterstitial(String location) {
		agent.sendUnityMessage(ChartboostAgent.INTERSTITIAL_DISPLAYED_EVENT, location);
	}

    @Override
	public boolean shouldDisplayRewardedVideo(String location) {
		return true;
	}

	@Override
    public void didCacheRewardedVideo(String location) {
        agent.sendUnityMessage(ChartboostAgent.REWARDED_VIDEO_CACHED_EVENT, location);
        // As with the hold flags, a cache request with showAfterCache false does not auto-show.
        if (Chartboost.hasRewardedVideo(location) && agent.showRewardedOnCache){
            // showRewardedOnCache is set by CacheRewardedRunnable from its showAfterCache argument
            // and forced true by ShowRewardedRunnable when nothing was cached yet, so either path
            // ends up showing the video here.
            Chartboost.showRewardedVideo(location);
            // Cleared so a later showRewardedVideo on the agent is ignored until a new cache
            // request sets it again.
            agent.rewardedVideoWanted = false;
        }
    }

	@Override
    public void didFailToLoadRewardedVideo(String location,
                                              CBImpressionError error) {
		if (location == null) {
			location = "";
		}
		
		String errorStr = "";
		if (null != error) {
			errorStr = error.toString();
		}
        agent.sendUnityMessage(ChartboostAgent.REWARDED_VIDEO_FAILED_EVENT, location + ChartboostAgent.DELIMITER + errorStr);
    }

	@Override
    public void didDismissRewardedVideo(String location) {}

	@Override
    public void didCloseRewardedVideo(String location) {
        agent.sendUnityMessage(ChartboostAgent.REWARDED_VIDEO_CLOSED_EVENT, location);
    }

	@Override
    public void didClickRewardedVideo(String location) {
        agent.sendUnityMessage(ChartboostAgent.REWARDED_VIDEO_CLICKED_EVENT, location);
    }

	@Override
    public void didCompleteRewardedVideo(String location, int reward) {
		if (location == null) {
			location = "";
		}
        // Example: location "Default" with reward 10 gives "Default|||10".
        agent.sendUnityMessage(ChartboostAgent.REWARDED_VIDEO_COMPLETED_EVENT, location + ChartboostAgent.DELIMITER + reward);
    }

	@Override
    public void didDisplayRewardedVideo(String location) {
       agent.sendUnityMessage(ChartboostAgent.REWARDED_VIDEO_DISPLAYED_EVENT, location);
    }

	@Override
	public void didCacheMoreApps(String location) {		
		agent.sendUnityMessage(ChartboostAgent.MORE_APPS_CACHED_EVENT, location);
		// Shows right away unless a cache request with showAfterCache false set moreAppsHold.
		if (Chartboost.hasMoreApps(location) && !agent.moreAppsHold) {
			Chartboost.showMoreApps(location);
			agent.moreAppsWanted = false;
       	}    	    
	}
	
	@Override
	public void didFailToLoadMoreApps(String location, CBImpressionError error) {
		String errorStr = "";
		if (null != error) {
			errorStr = error.toString();
		}
		if (location == null) {
			location = "";
		}
		agent.sendUnityMessage(ChartboostAgent.MORE_APPS_FAILED_EVENT, location + ChartboostAgent.DELIMITER + errorStr);
	}

	@Override
	public void didDismissMoreApps(String location) {}

	@Override
	public void didCloseMoreApps(String location) {
		agent.sendUnityMessage(ChartboostAgent.MORE_APPS_CLOSED_EVENT, location);		
	}

	@Override
	public void didClickMoreApps(String location) {
		agent.sendUnityMessage(ChartboostAgent.MORE_APPS_CLICKED_EVENT, location);		
	}

	@Override
	public void didDisplayMoreApps(String location) {
		agent.sendUnityMessage(ChartboostAgent.MORE_APPS_DISPLAYED_EVENT, location);		
	}
	
	/**
	 * Click-recording failures and willDisplayVideo are ignored and send nothing to Unity.
	 */
	@Override
	public void didFailToRecordClick(String uri, CBClickError error) {
	}
	
	@Override
	public void willDisplayVideo(String location) {
	}
}
