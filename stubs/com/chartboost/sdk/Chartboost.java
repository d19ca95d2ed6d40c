package com.chartboost.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.chartboost.sdk.Libraries.CBLogging.Level;
import com.chartboost.sdk.Model.CBError.CBImpressionError;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Chartboost SDK. Its ads are placeholders: caching keeps the location, showing
 * opens a plain dialog, and each step is reported to the delegate. Rewarded videos pay the reward
 * set by the system property "chartboost.reward" (10 by default).
 */
public class Chartboost {
	private static final String[] KINDS = { "Interstitial", "MoreApps", "RewardedVideo" };
	private static final int INTERSTITIAL = 0, REWARDED_VIDEO = 2;

	private static Activity activity;
	private static Level level = Level.NONE;
	private static ChartboostDelegate delegate = new ChartboostDelegate();
	private static final Set<String> cached = new HashSet<String>();
	private static Dialog openAd;
	private static Button closeButton;

	public static void startWithAppId(Activity a, String appId, String appSignature) {
		activity = a;
		cached.clear();
		openAd = null;
		log("startWithAppId " + appId);
	}

	public static void setLoggingLevel(Level l) {
		level = l;
	}

	public static void setDelegate(ChartboostDelegate d) {
		delegate = d;
	}

	/**
	 * The lifecycle calls only log in this stub, unlike the Chartboost SDK, which uses them to
	 * follow the host activity.
	 */
	public static void onCreate(Activity a) { log("onCreate"); }
	public static void onStart(Activity a) { log("onStart"); }
	public static void onResume(Activity a) { log("onResume"); }
	public static void onPause(Activity a) { log("onPause"); }
	public static void onStop(Activity a) { log("onStop"); }
	public static void onDestroy(Activity a) { log("onDestroy"); }

	public static boolean onBackPressed() {
		if (openAd == null) {
			return false;
		}
		closeButton.performClick();
		return true;
	}

	public static void cacheInterstitial(String location) { cache(0, location); }
	public static boolean hasInterstitial(String location) { return cached.contains(KINDS[0] + location); }
	public static void showInterstitial(String location) { show(0, location); }
	public static void cacheMoreApps(String location) { cache(1, location); }
	public static boolean hasMoreApps(String location) { return cached.contains(KINDS[1] + location); }
	public static void showMoreApps(String location) { show(1, location); }
	public static void cacheRewardedVideo(String location) { cache(2, location); }
	public static boolean hasRewardedVideo(String location) { return cached.contains(KINDS[2] + location); }
	public static void showRewardedVideo(String location) { show(2, location); }

	private static void log(String msg) {
		if (level == Level.ALL) {
			Log.d("Chartboost", msg);
		}
	}

	/** Calls the delegate's callback of that name. */
	private static void report(String callback, Object... args) {
		for (Method m : ChartboostDelegate.class.getMethods()) {
			if (m.getName().equals(callback)) {
				try {
					m.invoke(delegate, args);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				return;
			}
		}
	}

	private static void cache(final int kind, final String location) {
		log("cache" + KINDS[kind] + " " + location);
		NetworkInfo info = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			report("didFailToLoad" + KINDS[kind], location, CBImpressionError.INTERNET_UNAVAILABLE);
		} else if (kind != INTERSTITIAL || delegate.shouldRequestInterstitial(location)) {
			// Caching only records the key built from the kind and location, so "Interstitial"
			// plus "home" becomes "Interstitialhome". No ad is fetched, unlike the Chartboost SDK,
			// which downloads the ad before it reports didCache.
			cached.add(KINDS[kind] + location);
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					report("didCache" + KINDS[kind], location);
				}
			});
		}
	}

	private static void show(final int kind, final String location) {
		log("show" + KINDS[kind] + " " + location);
		if (!cached.contains(KINDS[kind] + location)) {
			report("didFailToLoad" + KINDS[kind], location, CBImpressionError.NO_AD_FOUND);
			return;
		}
		if ((kind == INTERSTITIAL && !delegate.shouldDisplayInterstitial(location))
				|| (kind == REWARDED_VIDEO && !delegate.shouldDisplayRewardedVideo(location))) {
			return;
		}
		cached.remove(KINDS[kind] + location);
		final Button ad = new Button(activity);
		ad.setText("Placeholder ad: " + location);
		ad.setTextColor(Color.WHITE);
		ad.setBackgroundColor(Color.rgb(21, 101, 192));
		closeButton = new Button(activity);
		closeButton.setText("Close");
		View.OnClickListener end = new View.OnClickListener() {
			public void onClick(View v) {
				report((v == ad ? "didClick" : "didDismiss") + KINDS[kind], location);
				// This stub pays the reward on any click or close of a rewarded video, including
				// the back key. The Chartboost SDK reports didCompleteRewardedVideo only after the
				// video has played through.
				if (kind == REWARDED_VIDEO) {
					delegate.didCompleteRewardedVideo(location, Integer.getInteger("chartboost.reward", 10));
				}
				openAd.dismiss();
				openAd = null;
				report("didClose" + KINDS[kind], location);
			}
		};
		ad.setOnClickListener(end);
		closeButton.setOnClickListener(end);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(ad, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		layout.addView(closeButton);
		openAd = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		openAd.setCancelable(false);
		openAd.setContentView(layout);
		openAd.show();
		report("didDisplay" + KINDS[kind], location);
	}
}
