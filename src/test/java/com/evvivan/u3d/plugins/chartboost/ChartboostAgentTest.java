/*
 * Tests ChartboostAgent, the singleton that Unity calls through, against the Chartboost classes on
 * the test classpath under Robolectric. start checks permissions, the impression activity and the
 * id and signature before starting the SDK, and a bad id or signature disables the agent for the
 * rest of its life. After that, each cache or show call opens an ad as a dialog, and each SDK
 * callback comes back as a UnitySendMessage log line, checked in order. The singleton is reset
 * before each test, so state such as being disabled never carries over.
 */
package com.evvivan.u3d.plugins.chartboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChartboostAgentTest {
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The agent takes its activity from UnityPlayer.currentActivity, so this must be set
		// before getInstance or start is called.
		UnityPlayer.currentActivity = activity;
		// The static instance is cleared through reflection so getInstance builds a new agent for
		// each test.
		Field instance = ChartboostAgent.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	private void grant(String... permissions) {
		shadowOf(activity.getApplication()).grantPermissions(permissions);
	}

	private ChartboostAgent started() {
		grant(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
		ChartboostAgent agent = ChartboostAgent.getInstance();
		agent.start("app", "signature", true);
		return agent;
	}

	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	private static List<String> unity() {
		return logs("UnitySendMessage");
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the open ad (0) or its close button (1). */
	private static void tap(int child) {
		Dialog ad = ShadowDialog.getLatestDialog();
		((ViewGroup) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(child).performClick();
	}

	@Test
	public void startChecksAndStartsTheSdk() {
		grant(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
		ChartboostAgent agent = ChartboostAgent.getInstance();
		// The id and signature are trimmed before they are stored.
		agent.start(" app ", " signature ", true);

		assertTrue(agent.started);
		assertEquals("app", agent.appId);
		assertEquals("signature", agent.appSignature);
		assertTrue(logs("Chartboost").contains("onCreate"));
		assertEquals(0, ShadowToast.shownToastCount());

		// Blank arguments on a second start leave the stored id and signature as they were.
		agent.start("", " ", false);
		assertEquals("blank arguments keep the first ones", "app", agent.appId);
		assertEquals("signature", agent.appSignature);
		ShadowLog.clear();
		agent.cacheInterstitial("Default", true);
		// Starting with false turns the SDK's logging off, so caching writes nothing under the
		// Chartboost tag.
		assertTrue("logging level NONE", logs("Chartboost").isEmpty());
	}

	@Test
	public void startRefusesWhatIsMissing() {
		ChartboostAgent agent = ChartboostAgent.getInstance();
		agent.start("app", "signature", true);
		// Without INTERNET the start fails, the first log line names that permission, and two
		// toasts are shown.
		assertFalse("no INTERNET permission", agent.started);
		assertTrue(logs("EvviVan-Chartboost-Ad").get(0).contains(Manifest.permission.INTERNET));
		assertEquals(2, ShadowToast.shownToastCount());

		grant(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
		// With the permissions granted, a missing CBImpressionActivity still blocks start.
		shadowOf(activity.getPackageManager()).removeActivity(new ComponentName(activity, "com.chartboost.sdk.CBImpressionActivity"));
		agent = ChartboostAgent.getInstance();
		agent.start("app", "signature", true);
		assertFalse("no CBImpressionActivity", agent.started);
	}

	@Test
	public void blankIdOrSignatureDisables() throws Exception {
		grant(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
		ChartboostAgent.getInstance().start(" ", null, true);
		ChartboostAgent.getInstance().start("app", null, true);
		// A blank id and a null signature each give their own error toast.
		assertTrue(ShadowToast.showedToast("Error: Invalid App ID."));
		assertTrue(ShadowToast.showedToast("Error: Invalid App Signature."));
		ChartboostAgent.getInstance().start("app", "signature", true);
		// Once disabled, even a valid id and signature cannot start the agent.
		assertFalse("disabled for good", ChartboostAgent.getInstance().started);
	}

	@Test
	public void lifecycleThroughNPActivity() {
		grant(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
		NPActivity.onCreate(null);
		NPActivity.onStart();
		// Before start, back press is not handled.
		assertFalse(NPActivity.onBackPressed());
		ChartboostAgent.getInstance().start("app", "signature", true);
		NPActivity.onPause(null);
		NPActivity.onResume(null);
		NPActivity.onStop();
		NPActivity.onStart();
		NPActivity.onDestroy();

		// Only the last eight entries are compared, so anything logged by the calls before start
		// does not matter; onCreate, onStart and onResume must appear no later than start.
		assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onPause", "onResume", "onStop", "onStart", "onDestroy"),
				logs("Chartboost").subList(logs("Chartboost").size() - 8, logs("Chartboost").size()));
		assertFalse("nothing open", NPActivity.onBackPressed());
		ChartboostAgent.getInstance().cacheInterstitial("Default", true);
		idle();
		// Back press closes the open ad and reports that it was handled.
		assertTrue(NPActivity.onBackPressed());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(Arrays.asList("ChartboostAdAgent.f(Default)", "ChartboostAdAgent.h(Default)", "ChartboostAdAgent.i(Default)"), unity());
	}

	@Test
	public void interstitialsShowOnCacheUnlessHeld() {
		ChartboostAgent agent = started();
		agent.showInterstitial("Default");
		// Showing before anything is cached opens no dialog.
		assertNull("show before any cache does nothing", ShadowDialog.getLatestDialog());

		// The location is trimmed, and true shows the ad as soon as it is cached.
		agent.cacheInterstitial(" main ", true);
		idle();
		tap(0);
		// A null location falls back to Default, and false holds the cached ad until
		// showInterstitial is called.
		agent.cacheInterstitial(null, false);
		idle();
		assertFalse("held until show", ShadowDialog.getLatestDialog().isShowing());
		// A blank location also means Default.
		agent.showInterstitial(" ");
		tap(1);

		assertEquals(Arrays.asList("ChartboostAdAgent.f(main)", "ChartboostAdAgent.h(main)", "ChartboostAdAgent.l(main)",
				"ChartboostAdAgent.i(main)", "ChartboostAdAgent.f(Default)", "ChartboostAdAgent.h(Default)",
				"ChartboostAdAgent.i(Default)"), unity());
	}

	@Test
	public void moreAppsPages() {
		ChartboostAgent agent = started();
		// An empty location means Default; with false no dialog opens until showMoreApps.
		agent.cacheMoreApps("", false);
		idle();
		assertNull(ShadowDialog.getLatestDialog());
		agent.showMoreApps(null);
		tap(0);
		agent.cacheMoreApps("Shop", true);
		idle();
		tap(1);

		assertEquals(Arrays.asList("ChartboostAdAgent.a(Default)", "ChartboostAdAgent.c(Default)", "ChartboostAdAgent.k(Default)",
				"ChartboostAdAgent.d(Default)", "ChartboostAdAgent.a(Shop)", "ChartboostAdAgent.c(Shop)",
				"ChartboostAdAgent.d(Shop)"), unity());
	}

	@Test
	public void rewardedVideosPayTheReward() {
		ChartboostAgent agent = started();
		agent.showRewardedVideo("Default");
		agent.cacheRewardedVideo(" ", false);
		idle();
		assertNull(ShadowDialog.getLatestDialog());
		agent.showRewardedVideo(null);
		tap(0);
		agent.cacheRewardedVideo("Bonus", true);
		idle();
		tap(1);

		// Each reward message joins the location and the amount 10 with "|||".
		assertEquals(Arrays.asList("ChartboostAdAgent.m(Default)", "ChartboostAdAgent.o(Default)", "ChartboostAdAgent.s(Default)",
				"ChartboostAdAgent.r(Default|||10)", "ChartboostAdAgent.p(Default)", "ChartboostAdAgent.m(Bonus)",
				"ChartboostAdAgent.o(Bonus)", "ChartboostAdAgent.r(Bonus|||10)", "ChartboostAdAgent.p(Bonus)"), unity());
	}

	@Test
	public void loadFailuresReachUnity() {
		ChartboostAgent agent = started();
		// With no active network every cache call fails at once, and each failure reaches Unity
		// with INTERNET_UNAVAILABLE.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		agent.cacheInterstitial("Level 1", false);
		agent.cacheMoreApps(null, false);
		agent.cacheRewardedVideo("Bonus", false);
		// Null arguments from the SDK are sent as empty fields on both sides of the separator.
		agent.delegate.didFailToLoadInterstitial(null, null);

		assertEquals(Arrays.asList("ChartboostAdAgent.g(Level 1|||INTERNET_UNAVAILABLE)", "ChartboostAdAgent.b(Default|||INTERNET_UNAVAILABLE)",
				"ChartboostAdAgent.n(Bonus|||INTERNET_UNAVAILABLE)", "ChartboostAdAgent.g(|||)"), unity());
	}
}
