/*
 * Runs one scripted session of the host game under Robolectric: Chartboost caches and shows ads
 * for several placements, once while offline, then the Airpush helper is walked through each ad
 * kind, and at the end the messages sent to Chartboost and Unity and the shown toasts are printed.
 * It asserts nothing; its result is what it prints to standard out. Steps depend on each other:
 * the inline banner's tap leaves the browser intent that browseCalendarAd consumes, and caching is
 * switched on before the cached smartwall calls.
 */
package com.altevio.gangbattlebeast;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.airpush.unity.UnityHelper;
import com.calnevel.assxqx4.BrowserActivity;
import com.calnevel.assxqx4.CalendarJson;
import com.evvivan.u3d.plugins.chartboost.ChartboostAgent;
import com.evvivan.u3d.plugins.chartboost.NPActivity;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Does the Unity host's part: builds the game's activity, forwards its lifecycle to NPActivity as
 * the patched Unity activity does, and calls what the game's scripts call. Taps are made as a
 * player would. Ids and keys come from system properties.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
	private Activity activity;

	@Test
	public void run() throws Exception {
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
		activity = controller.get();
		activity.setTheme(R.style.UnityThemeSelector);
		UnityPlayer.currentActivity = activity;
		// Granted before create so they are in place for everything the activity and SDKs do from
		// then on.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Each controller step is followed by the matching NPActivity call, in the order create,
		// start, resume.
		controller.create();
		NPActivity.onCreate(null);
		controller.start();
		NPActivity.onStart();
		controller.postCreate(null).resume().visible();
		NPActivity.onResume(activity.getIntent());

		ChartboostAgent chartboost = ChartboostAgent.getInstance();
		// The defaults apply when the chartboost.appId and chartboost.signature system properties
		// are unset.
		chartboost.start(System.getProperty("chartboost.appId", "example-app-id"),
				System.getProperty("chartboost.signature", "example-app-signature"), true);
		chartboost.cacheInterstitial("Default", true);
		// Drains the main looper so work posted by the cache request runs before the next step.
		idle();
		NPActivity.onBackPressed();
		chartboost.cacheMoreApps("Default", false);
		idle();
		chartboost.showMoreApps("Default");
		// Taps child 0 of the opened dialog's root view; tap does nothing if no dialog is showing.
		tap(ShadowDialog.getLatestDialog(), 0);
		chartboost.cacheRewardedVideo("Level end", false);
		idle();
		chartboost.showRewardedVideo("Level end");
		tap(ShadowDialog.getLatestDialog(), 1);
		// The network is removed only for this cache request, to drive the offline path, then
		// restored as a connected Wi-Fi network for the Airpush steps.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		chartboost.cacheInterstitial("Level 2", false);
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

		UnityHelper helper = new UnityHelper(activity);
		helper.setAppId(System.getProperty("airpush.appId", "123456"));
		helper.setApiKey(System.getProperty("airpush.apiKey", "airpush-api-key"));
		helper.setPlacementId(System.getProperty("airpush.placementId", "1"));
		helper.setEulaLanguage("ENGLISH");
		helper.setSDKStatus("Disable");
		helper.InlineAd();
		// The inline banner sits inside the last content overlay; its child 0 is the ad text,
		// whose tap starts the browser intent read later, and child 1 is the ad choices control.
		ViewGroup adView = (ViewGroup) ((ViewGroup) content().getChildAt(content().getChildCount() - 1)).getChildAt(0);
		adView.getChildAt(0).performClick();
		ViewGroup adChoice = (ViewGroup) adView.getChildAt(1);
		// Tapping the icon expands the control and tapping the expanded label collapses it into
		// the info dialog, which is then dismissed.
		adChoice.getChildAt(0).performClick();
		adChoice.getChildAt(1).performClick();
		System.out.println("Ad choices info dialog shown: " + ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		browseCalendarAd();

		// The 360 banner waits for the EULA, so the positive button is tapped and the looper
		// drained before the banner can be tapped and stopped.
		helper.start360Ad();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		content().getChildAt(content().getChildCount() - 1).performClick();
		helper.stop360Ad();

		// Without caching the smartwall shows at once; playSmartwall works on its dialog.
		helper.airSmartWallAd();
		playSmartwall();
		// With caching on, the next airSmartWallAd only caches, so the first airShowCachedAd shows
		// that ad; the second follows with no new ad loaded in between.
		helper.setCaching("yes");
		helper.airSmartWallAd();
		helper.airShowCachedAd();
		ShadowDialog.getLatestDialog().dismiss();
		idle();
		helper.airShowCachedAd();
		helper.startPushAd();
		helper.startIconAd();
		idle();
		// Push and icon results are read back from the notification and shortcut services after
		// idling.
		System.out.println("Notifications posted: " + activity.getSystemService(NotificationManager.class).getActiveNotifications().length);
		System.out.println("Shortcuts pinned: " + activity.getSystemService(ShortcutManager.class).getPinnedShortcuts().size());

		// Teardown mirrors startup in reverse, each controller step followed by its NPActivity
		// call.
		controller.pause();
		NPActivity.onPause(activity.getIntent());
		controller.stop();
		NPActivity.onStop();
		controller.destroy();
		NPActivity.onDestroy();
		idle();

		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Chartboost")) {
			System.out.println("Chartboost SDK asked: " + item.msg);
		}
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnitySendMessage")) {
			System.out.println("Unity received: " + item.msg);
		}
		// The toast text is read through the shadow's declared text field by reflection.
		Field text = ShadowToast.class.getDeclaredField("text");
		text.setAccessible(true);
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			System.out.println("Toast: " + text.get(shadowOf(toast)));
		}
	}

	private ViewGroup content() {
		return (ViewGroup) activity.findViewById(android.R.id.content);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the open Chartboost ad, or its close button, if one is open. */
	private static void tap(Dialog dialog, int child) {
		// The run goes on quietly when no ad dialog opened.
		if (dialog != null && dialog.isShowing()) {
			((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(child).performClick();
		}
	}

	/** The banner's tap opened the ad's page in the SDK's browser; its script adds an event. */
	private void browseCalendarAd() throws Exception {
		// Consumes the intent the inline banner's tap left, so this must run after that tap and
		// before any other activity is started.
		Intent page = shadowOf(activity).getNextStartedActivity();
		BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, page).setup().get();
		long day = 24L * 3600 * 1000;
		// Whole days since the epoch plus seven, scaled back to milliseconds, gives midnight UTC a
		// week ahead; the event ends 3,600,000 ms, one hour, later.
		Date start = new Date((System.currentTimeMillis() / day + 7) * day);
		browser.createCalendarEvent(CalendarJson.event("Tournament", "Arena", CalendarJson.time(start),
				CalendarJson.time(new Date(start.getTime() + 3600 * 1000)), null));
		// The request code and whether the extras hold the title are printed from the activity
		// createCalendarEvent started for a result.
		ShadowActivity.IntentForResult event = shadowOf(browser).getNextStartedActivityForResult();
		System.out.println("Calendar event started with request code " + event.requestCode + ", holding the title: "
				+ event.intent.getExtras().toString().contains("Tournament"));
	}

	/** Waits for the icon, then taps it as a player would. */
	private void playSmartwall() throws Exception {
		// The smartwall dialog's root child is its layout; the loop keeps the last ImageView child
		// as the icon.
		ViewGroup layout = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);

		ImageView icon = null;
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof ImageView) {
				icon = (ImageView) layout.getChildAt(i);
			}
		}
		// Polls up to 100 times, 50 ms apart, about 5 seconds in all, because the icon image is
		// set asynchronously; idle runs any result posted to the main looper.
		for (int i = 0; i < 100 && icon.getDrawable() == null; i++) {
			Thread.sleep(50);
			idle();
		}
		System.out.println("Smartwall icon set: " + (icon.getDrawable() != null) + ", shown: " + (icon.getVisibility() == View.VISIBLE));
		icon.performClick();
		Intent clickThrough = shadowOf(activity.getApplication()).getNextStartedActivity();
		System.out.println("Icon click opened: " + clickThrough.getAction() + " " + clickThrough.getData());
		// The layout's events field is read by reflection to print what it recorded.
		Field events = layout.getClass().getDeclaredField("events");
		events.setAccessible(true);
		System.out.println("Smartwall events: " + events.get(layout));
		// Ten seconds of main-looper time, longer than the 5-second click refresh AdConfig gives,
		// let delayed work run.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
	}
}
