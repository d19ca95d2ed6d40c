package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError.CBClickError;
import com.chartboost.sdk.Model.CBError.CBImpressionError;

/**
 * Stand-in for the Chartboost SDK's delegate: every callback does nothing, and the should... ones
 * answer true.
 */
public class ChartboostDelegate {
	public boolean shouldRequestInterstitial(String location) { return true; }
	public boolean shouldDisplayInterstitial(String location) { return true; }
	public void didCacheInterstitial(String location) {}
	public void didFailToLoadInterstitial(String location, CBImpressionError error) {}
	public void didDismissInterstitial(String location) {}
	public void didCloseInterstitial(String location) {}
	public void didClickInterstitial(String location) {}
	public void didDisplayInterstitial(String location) {}
	public boolean shouldDisplayRewardedVideo(String location) { return true; }
	public void didCacheRewardedVideo(String location) {}
	public void didFailToLoadRewardedVideo(String location, CBImpressionError error) {}
	public void didDismissRewardedVideo(String location) {}
	public void didCloseRewardedVideo(String location) {}
	public void didClickRewardedVideo(String location) {}
	public void didCompleteRewardedVideo(String location, int reward) {}
	public void didDisplayRewardedVideo(String location) {}
	public void didCacheMoreApps(String location) {}
	public void didFailToLoadMoreApps(String location, CBImpressionError error) {}
	public void didDismissMoreApps(String location) {}
	public void didCloseMoreApps(String location) {}
	public void didClickMoreApps(String location) {}
	public void didDisplayMoreApps(String location) {}
	public void didFailToRecordClick(String uri, CBClickError error) {}
	public void willDisplayVideo(String location) {}
}
