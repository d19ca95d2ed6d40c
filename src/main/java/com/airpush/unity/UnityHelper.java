/*
 * Bridges Unity script calls to an ad SDK and sends the SDK's events back to Unity. The setters
 * turn string arguments into AdConfig settings. The ad methods post work to the UI thread of the
 * activity given to the constructor and create one Main on first use, shared through a static
 * field. The listener callbacks each forward one event to the Unity object named in
 * unityGameObject through UnitySendMessage. The constructor must run before any ad method, since
 * they all post through mActivity, and setAppId also registers this helper as the EULA listener.
 */
package com.airpush.unity;

import android.app.Activity;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.unity3d.player.UnityPlayer;
import com.calnevel.assxqx4.AdConfig;
import com.calnevel.assxqx4.AdListener;
import com.calnevel.assxqx4.AdView;
import com.calnevel.assxqx4.EulaListener;
import com.calnevel.assxqx4.Main;

public class UnityHelper implements AdListener, EulaListener {
	RelativeLayout relativeLayoutTop;
	/**
	 * Created by whichever ad method runs first and then reused by all of them, across helper
	 * instances.
	 */
	static Main main;
	static AdView adView;
	/**
	 * Name of the Unity GameObject that receives every callback message; a scene without an object
	 * of this name receives none of them.
	 */
	static String unityGameObject = "Main Camera";
	/**
	 * Static, so each new helper replaces the activity used by every helper.
	 */
	private static Activity mActivity;

	public UnityHelper(Activity currentActivity) {
		mActivity = currentActivity;
		Log.i("Unity", "Unity helper called");
		Log.i("Class name",
				"Activity name is " + mActivity.getClass().getName());
	}

	/**
	 * Integer.parseInt throws NumberFormatException for a non-numeric id such as "12a", and it
	 * does so before the EULA listener is registered.
	 */
	public void setAppId(String appId) {
		AdConfig.setAppId(Integer.parseInt(appId));
		AdConfig.setEulaListener(this);
		Log.i("Unity", "App id set to:" + appId);
	}

	/**
	 * The string must match an EulaLanguage constant name exactly, case included; otherwise
	 * valueOf throws IllegalArgumentException.
	 */
	public void setEulaLanguage(String eulaLanguage) {
		AdConfig.setEulaLanguage(AdConfig.EulaLanguage.valueOf(eulaLanguage));
	}

	public void setApiKey(String apiKey) {
		AdConfig.setApiKey(apiKey);
		Log.i("Unity", "apiKey set");
	}

	public void setPlacementId(String pid) {
		AdConfig.setPlacementId(Integer.parseInt(pid));
		Log.i("Unity", "setPlacementId set to:" + pid);
	}

	public void setCaching(String caching) {
		// Only "yes", in any case, turns caching on; any other value leaves the current setting
		// unchanged rather than turning it off, and null throws NullPointerException.
		if (caching.equalsIgnoreCase("yes"))
			AdConfig.setCachingEnabled(true);
		Log.i("Unity", "Caching:" + caching);
	}

	public void setSDKStatus(String sdkMode) {
		// "Disable" in any case turns test mode on and every other string turns it off; null
		// throws NullPointerException.
		if (sdkMode.equalsIgnoreCase("Disable"))
			AdConfig.setTestMode(true);
		else
			AdConfig.setTestMode(false);
		Log.i("Unity", "sdkMode set to:" + sdkMode);
	}

	public void start360Ad() {

		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					// Built on the UI thread with this helper as listener; the null check keeps
					// one instance for every ad type.
					if (main == null) {
						main = new Main(UnityPlayer.currentActivity,
								UnityHelper.this);
					}
					main.start360BannerAd(UnityPlayer.currentActivity,
							UnityHelper.this);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

	public void stop360Ad() {

		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					if (main == null) {
						main = new Main(UnityPlayer.currentActivity,
								UnityHelper.this);
					}
					main.remove360BannerAd(UnityPlayer.currentActivity,
							UnityHelper.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	public void InlineAd() {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Only the first call builds and loads the banner; later calls do nothing, so
				// nothing here reloads or moves it.
				if (adView == null) {
					relativeLayoutTop = new RelativeLayout(mActivity);
					adView = new AdView(mActivity, UnityHelper.this);
					LayoutParams paramsRoot = new LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					LayoutParams paramsSdkView = new LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					// Aligning to the parent top and centering horizontally pins the banner to the
					// top middle of a full-screen overlay.
					paramsSdkView.addRule(RelativeLayout.ALIGN_PARENT_TOP,
							RelativeLayout.TRUE);
					paramsSdkView.addRule(RelativeLayout.CENTER_HORIZONTAL,
							RelativeLayout.TRUE);
					relativeLayoutTop.addView(adView, paramsSdkView);
					// addContentView layers the overlay over the existing Unity view instead of
					// replacing it.
					mActivity.addContentView(relativeLayoutTop, paramsRoot);
					adView.loadAd();
				}
			}
		});
	}

	public void airSmartWallAd() {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (main == null) {
					main = new Main(UnityPlayer.currentActivity, UnityHelper.this);
				}
				// Unlike start360Ad there is no try/catch here, so an exception from the SDK
				// escapes on the UI thread.
				main.startInterstitialAd(AdConfig.AdType.smartwall, UnityHelper.this);
			}
		});

	}

	public void startPushAd() {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (main == null) {
					main = new Main(UnityPlayer.currentActivity, UnityHelper.this);
				}
				main.startPushAd();
			}
		});
	}

	public void startIconAd() {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (main == null) {
					main = new Main(UnityPlayer.currentActivity, UnityHelper.this);
				}
				main.startIconAd();
			}
		});
	}

	public void airShowCachedAd() {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (main == null) {
					main = new Main(UnityPlayer.currentActivity, UnityHelper.this);
				}
				try {
					main.showCachedAd(AdConfig.AdType.smartwall,
							UnityHelper.this);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	public void onError(ErrorType errorType, String errorMessage) {
		// errorType is dropped; Unity receives only the message text.
		Log.d("Unity", "onAdError triggered ");
		UnityPlayer.UnitySendMessage(unityGameObject, "onAdError",
				errorMessage);
	}

	public void onAdLoading() {
		Log.d("Unity", "onAdLoadingListener triggered");
		UnityPlayer.UnitySendMessage(unityGameObject,
				"onAdLoadingListener", "Ad loading");
	}

	public void onAdLoaded() {
		Log.d("Unity", "onAdLoadedListener triggered ");
		UnityPlayer.UnitySendMessage(unityGameObject, "onAdLoadedListener",
				"Ad Loaded");
	}

	public void onAdExpanded() {
		// Handler names must match the Unity script exactly, including this spelling.
		Log.d("Unity", "onAdExpandedListner triggered");
		UnityPlayer.UnitySendMessage(unityGameObject, "onAdExpandedListner",
				"Ad Expanded");

	}

	public void onAdClicked() {
		Log.d("Unity", "onAdClickedListener triggered");
		UnityPlayer.UnitySendMessage(unityGameObject, "onAdClickedListener",
				"Ad Click");

	}

	public void onAdClosed() {
		Log.d("Unity", "onAdClosed triggered");
		UnityPlayer.UnitySendMessage(unityGameObject, "onAdClosed",
				"Ad closed");
	}

	public void onAdCached(AdConfig.AdType adType) {
		// Unity receives the string form of adType as the message.
		Log.d("Unity", "onAdCached triggered");
		UnityPlayer.UnitySendMessage(unityGameObject, "onAdCached",
				adType.toString());
	}

	public void optinResult(boolean isOptin) {
		Log.d("Unity", "optinResult triggered ");
		// No separator is added, so Unity receives "optinResulttrue" or "optinResultfalse".
		UnityPlayer.UnitySendMessage(unityGameObject, "optinResult",
				"optinResult" + isOptin);
	}

	public void showingEula() {
		Log.d("Unity", "showingEula triggered ");
		UnityPlayer.UnitySendMessage(unityGameObject, "showingEula",
				"Showing Eula");
	}
}
