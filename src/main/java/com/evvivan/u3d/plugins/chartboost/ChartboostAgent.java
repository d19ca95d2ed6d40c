/*
 * Holds one shared instance that checks the manifest, starts the Chartboost SDK and relays Unity
 * and activity lifecycle calls to it. The constructor clears enabled when a required permission or
 * the SDK's impression activity is missing, and start clears it for a blank app ID or signature;
 * otherwise start posts StartRunnable, which sets started. The ad and lifecycle methods other than
 * onStart do nothing unless both enabled and started are true; when both are, they post a task
 * object to the activity's UI thread. The hold, wanted and showRewardedOnCache flags are shared
 * with the delegate and those tasks, which set and clear them around caching and showing.
 */
package com.evvivan.u3d.plugins.chartboost;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.unity3d.player.UnityPlayer;

/**
 * Singleton that drives the Chartboost SDK and forwards its callbacks to Unity.
 */
public class ChartboostAgent {
	
	/**
	 * 库在推送消息代码中使用的宏名
	 */
	static final String MORE_APPS_CACHED_EVENT = "a";
	static final String MORE_APPS_FAILED_EVENT = "b";
	static final String MORE_APPS_DISPLAYED_EVENT = "c";
	static final String MORE_APPS_CLOSED_EVENT = "d";
	static final String MORE_APPS_DISMISSED_EVENT = "e";
	static final String INTERSTITIAL_CACHED_EVENT = "f";
	static final String INTERSTITIAL_FAILED_EVENT = "g";
	static final String INTERSTITIAL_DISPLAYED_EVENT = "h";
	static final String INTERSTITIAL_CLOSED_EVENT = "i";
	static final String INTERSTITIAL_DISMISSED_EVENT = "j";
	static final String MORE_APPS_CLICKED_EVENT = "k";
	static final String INTERSTITIAL_CLICKED_EVENT = "l";

	static final String REWARDED_VIDEO_CACHED_EVENT = "m";
	static final String REWARDED_VIDEO_FAILED_EVENT = "n";
	static final String REWARDED_VIDEO_DISPLAYED_EVENT = "o";
	static final String REWARDED_VIDEO_CLOSED_EVENT = "p";
	static final String REWARDED_VIDEO_DISMISSED_EVENT = "q";
	static final String REWARDED_VIDEO_COMPLETED_EVENT = "r";
	static final String REWARDED_VIDEO_CLICKED_EVENT = "s";
				
	/**
	 * 推送消息间的分隔符
	 */
	static final String DELIMITER = "|||";
	
	// 应用程序引用对象名称
	private static final String UNITY_OBJECT_NAME = "ChartboostAdAgent";
	// 单例引用
	private static ChartboostAgent instance = null;
	// 从 UnityPlayer 获取当前活动
	Activity activity = UnityPlayer.currentActivity;
	// 判断框架是否可用(所需权限和 Activity 声明正常等)
	private boolean enabled = true;
	
	/**
	 * Trimmed values kept by start; null until a non-blank value is given. StartRunnable passes
	 * them to Chartboost.startWithAppId.
	 */
	String appId = null;
	String appSignature = null;
	
	/**
	 * Set only by StartRunnable on the UI thread after the SDK is started; until then every gated
	 * method returns without effect.
	 */
	boolean started = false;

	// 缓存与显示状态标记，在缓存回调和显示方法中检查
	boolean moreAppsHold = false;
	/**
	 * Cleared by the delegate when it shows a cached interstitial itself, which makes later
	 * showInterstitial calls do nothing.
	 */
	boolean interstitialWanted = false;
	boolean interstitialHold = false;
	boolean moreAppsWanted = false;
	/**
	 * Read by the delegate's rewarded cache callback; true makes that callback show the video at
	 * once.
	 */
	boolean showRewardedOnCache = false;
	/**
	 * Set by each rewarded cache request and cleared once a video is shown; showRewardedVideo does
	 * nothing while it is false.
	 */
	boolean rewardedVideoWanted = false;
	
	
	
	/**
	 * Chooses Chartboost's log level in StartRunnable: all logging when true, none when false.
	 */
	boolean loggingEnabled = false;
	
    /**
     * Records an onStart that came before start finished, so StartRunnable can replay onStart and
     * onResume afterwards.
     */
    boolean startPending = false;
    
    /**
     * 用于发送给Unity推送消息的渠道(回调)
     */
    ChartboostDelegate delegate = new AgentDelegate(this);

	/**
	 * Reads UnityPlayer.currentActivity through ManifestChecker, as does the activity field, so
	 * the first getInstance call must happen after Unity has set it. INTERNET,
	 * ACCESS_NETWORK_STATE and the impression activity are required and clear enabled; the Wi-Fi
	 * and storage permissions only log a warning.
	 */
	private ChartboostAgent() {
		String permission = "android.permission.INTERNET";
		if (!ManifestChecker.checkPermission(permission, true, "chartboost won't work")) 
			enabled = false;
			
		permission = "android.permission.ACCESS_NETWORK_STATE";
		if (!ManifestChecker.checkPermission(permission, true, "chartboost won't work"))
			enabled = false;
			
		permission = "android.permission.ACCESS_WIFI_STATE";
		ManifestChecker.checkPermission(permission, false, "chartboost may not fully function");
			
		permission = "android.permission.WRITE_EXTERNAL_STORAGE";
		ManifestChecker.checkPermission(permission, false, "chartboost may not fully function");			
		
		String className = "com.chartboost.sdk.CBImpressionActivity";
		if (!ManifestChecker.checkActivity(className, true, "ad won't display")) {
			enabled = false;
		}
	}
	
	/**
	 * 发送Unity推送消息
	 * @param method The UnitySendMessage handler's name on Unity side
	 * @param params 推送消息体（字符串）
	 */
	final void sendUnityMessage(String method, String params) {
		// A null payload is sent as an empty string.
		if (params == null)
			params = "";
		UnityPlayer.UnitySendMessage(UNITY_OBJECT_NAME, method, params);
	}

	
	/**
	 * 本单例模块的唯一获取方法
	 * @return ChartboostAgent
	 */
	public static ChartboostAgent getInstance() {
		// Created on the first call and reused afterwards, so the constructor's manifest checks
		// run once.
		if (instance == null) {
			instance = new ChartboostAgent();
		}
		return instance;
	} 
	
	
	/**
	 * 初始化配置方法
	 * 
	 * @param appId
	 * @param appSignature
	 * @param isLoggingEnabled
	 */
	public void start(String appId, String appSignature, boolean isLoggingEnabled) {
		
		loggingEnabled = isLoggingEnabled;
		// Blank or null arguments leave any earlier stored value in place; " abc " is stored as
		// "abc".
		if (appId != null && appId.trim().length() > 0) {
			this.appId = appId.trim();
		}
		if (appSignature != null && appSignature.trim().length() > 0) {
			this.appSignature = appSignature.trim();
		}
		 
		// enabled is only ever cleared in this class, so once a check here or in the constructor
		// fails, start and the gated methods stay inert.
		if (this.appId == null || this.appId.length() == 0) {
			enabled = false;
			ManifestChecker.logInfo("Error: Invalid App ID.");
		} else if (this.appSignature == null || this.appSignature.length() == 0) {
			enabled = false;
			ManifestChecker.logInfo("Error: Invalid App Signature.");
		}
		if (enabled) {
			// The SDK start is posted to the UI thread, so started turns true only when that task
			// runs, not when this method returns.
			activity.runOnUiThread(new StartRunnable(this));
		}
	}
	
	public void onStart() {
		// Before start has finished, the call is only remembered in startPending; this method does
		// not check enabled.
		if (!started) {
            startPending = true;						
		} else {
			activity.runOnUiThread(new ChartboostStartTask(this));
		}
	}
	
	public void onStop() {
	    if (enabled && started) {
			activity.runOnUiThread(new ChartboostStopTask(this));
	    }
	}
	
	public boolean onBackPressed() {
		boolean res = false;
	    // Runs on the caller's thread, unlike the other methods, because the SDK's answer is
	    // returned; gives false when not started.
	    if (enabled && started) {
        	res = Chartboost.onBackPressed();
        	Log.d("Unity", "Chartboost.onBackPressed() returned: " + res);
		}
    	return res;
	}
	
	public void onDestroy() {
	    if (enabled && started) {
			activity.runOnUiThread(new ChartboostDestroyTask(this));
	    }
	}
	
	public void cacheInterstitial(String location, boolean showAfterCache) {
		if (enabled && started) {
			activity.runOnUiThread(new CacheInterstitialTask(this, showAfterCache, location));					
		}
	}
	
	public void showInterstitial(String location) {
		// Also needs interstitialWanted; the delegate clears it after showing a cached
		// interstitial itself, so this call then does nothing.
		if (enabled && started && interstitialWanted) {
			activity.runOnUiThread(new ShowInterstitialTask(this, location));	
		}		
	}
	


	public void cacheMoreApps(String location, boolean showAfterCache) {
		if (enabled && started) {
			activity.runOnUiThread(new CacheMoreAppsTask(this, showAfterCache, location));		
		}	
	}
	
	public void showMoreApps(final String location) {
		if (enabled && started && moreAppsWanted) {
			activity.runOnUiThread(new ShowMoreAppsTask(this, location));		
		}	
	}
	
	public void onResume() {
        if (enabled && started) {
			activity.runOnUiThread(new ResumeRunnable(this));		
        }
	}
	
	public void onPause() {
	    if (enabled && started) {
			activity.runOnUiThread(new PauseRunnable(this));		
	    }
	}
	
	public void onCreate(final Bundle b) {
	    if (enabled && started) {
			activity.runOnUiThread(new CreateRunnable(this, b));		
	    }
	}

    public void cacheRewardedVideo(String location, boolean showAfterCache) {
        if (enabled && started) {
            activity.runOnUiThread(new CacheRewardedRunnable(this, showAfterCache, location));
        } else {
            // Logged only here; the other gated methods return silently.
            Log.d("Unity","loadRewardedVideo quit because _initialized is false.");
        }
    }

    public void showRewardedVideo(String location) {
        // rewardedVideoWanted is set by each cache request and cleared after a show, so calling
        // this without a prior cacheRewardedVideo does nothing.
        if (enabled && started && rewardedVideoWanted) {
            activity.runOnUiThread(new ShowRewardedRunnable(this, location));
        }
    }
}
