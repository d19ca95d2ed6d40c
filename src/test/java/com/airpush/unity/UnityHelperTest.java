/*
 * Robolectric tests of the Unity bridge: they check that string settings from Unity reach
 * AdConfig, that ad calls need the app id, API key and EULA, and that each listener callback is
 * sent to Unity as a message logged under the UnitySendMessage tag. setUp resets the static SDK
 * state and the helper's static fields before every test, since both outlive a single test.
 */
package com.airpush.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnevel.assxqx4.AdConfig;
import com.calnevel.assxqx4.AdListener;
import com.calnevel.assxqx4.AdView;
import com.calnevel.assxqx4.BrowserActivity;
import com.unity3d.player.UnityPlayer;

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

@RunWith(RobolectricTestRunner.class)
public class UnityHelperTest {
	private Activity activity;
	private UnityHelper helper;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		// UnityHelper keeps main and adView as static fields and AdConfig is all static, so
		// without these resets one test's ad or settings would leak into the next.
		UnityHelper.main = null;
		UnityHelper.adView = null;
		AdConfig.setAppId(0);
		AdConfig.setApiKey(null);
		AdConfig.setEulaListener(null);
		AdConfig.setEulaLanguage(AdConfig.EulaLanguage.ENGLISH);
		AdConfig.setCachingEnabled(false);
		AdConfig.setTestMode(false);
		helper = new UnityHelper(activity);
	}

	/**
	 * Reads back what the helper sent to Unity; entries have the form object.method(message), as
	 * in Main Camera.onAdClosed(Ad closed).
	 */
	static List<String> unity() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnitySendMessage")) {
			messages.add(item.msg);
		}
		return messages;
	}

	private void configure() {
		helper.setAppId("123");
		helper.setApiKey("key");
	}

	/**
	 * Taps a button on the latest dialog, the EULA here, then drains the main looper so the opt-in
	 * result and any ad it starts are handled before the test goes on.
	 */
	private void answerEula(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Ads are added on top of the activity's content, so the last child of android.R.id.content is
	 * the newest overlay or banner.
	 */
	private View lastContent() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		return content.getChildAt(content.getChildCount() - 1);
	}

	@Test
	public void settingsReachTheSdk() {
		helper.setAppId("42");
		helper.setApiKey("key");
		helper.setPlacementId("7");
		helper.setEulaLanguage("SPANISH");
		// YES turns caching on; settingRules shows the match ignores case.
		helper.setCaching("YES");
		// disable switches the SDK into test mode, which isTestMode confirms below.
		helper.setSDKStatus("disable");

		assertEquals(42, AdConfig.getAppId());
		// Setting the app id also registers the helper as the EULA listener.
		assertSame(helper, AdConfig.getEulaListener());
		assertEquals("key", AdConfig.getApiKey());
		assertEquals(AdConfig.EulaLanguage.SPANISH, AdConfig.getEulaLanguage());
		assertTrue(AdConfig.isCachingEnabled());
		assertTrue(AdConfig.isTestMode());
	}

	@Test
	public void settingRules() {
		helper.setCaching("no");
		assertFalse(AdConfig.isCachingEnabled());
		// Once on, caching stays on: the later no is ignored.
		helper.setCaching("yes");
		helper.setCaching("no");
		assertTrue("only yes changes caching", AdConfig.isCachingEnabled());

		// Status matching ignores case: DISABLE turns test mode on and enable turns it off.
		helper.setSDKStatus("DISABLE");
		assertTrue(AdConfig.isTestMode());
		helper.setSDKStatus("enable");
		assertFalse(AdConfig.isTestMode());

		try {
			// A non-numeric id fails in parsing before the helper registers itself, so the EULA
			// listener stays null.
			helper.setAppId("abc");
			fail();
		} catch (NumberFormatException expected) {
			assertNull(AdConfig.getEulaListener());
		}
		try {
			// The language must match an enum constant exactly, so lower case throws.
			helper.setEulaLanguage("spanish");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void inlineBannerAtTheTopWithAdChoices() {
		configure();
		helper.setSDKStatus("Disable");
		// The inline banner appears without any EULA dialog, and the Unity messages below hold no
		// showingEula.
		helper.InlineAd();

		RelativeLayout overlay = (RelativeLayout) lastContent();
		AdView adView = (AdView) overlay.getChildAt(0);
		// The overlay pins the banner to the top centre; its child 0 is the text and child 1 the
		// ad choices control in the top right corner.
		int[] rules = ((RelativeLayout.LayoutParams) adView.getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
		assertEquals("Test ad", ((TextView) adView.getChildAt(0)).getText().toString());
		assertEquals(Gravity.TOP | Gravity.RIGHT, ((FrameLayout.LayoutParams) adView.getChildAt(1).getLayoutParams()).gravity);
		assertTrue(adView.getAnimation() instanceof TranslateAnimation);

		// A second call adds nothing while the banner is up, so the newest content child is still
		// the same overlay.
		helper.InlineAd();
		assertSame("a second InlineAd adds nothing", overlay, lastContent());

		// Tapping the text opens the ad page in the SDK's own BrowserActivity; Unity gets loading,
		// loaded and click in that order.
		adView.getChildAt(0).performClick();
		Intent page = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(Arrays.asList("Main Camera.onAdLoadingListener(Ad loading)", "Main Camera.onAdLoadedListener(Ad Loaded)",
				"Main Camera.onAdClickedListener(Ad Click)"), unity());
	}

	@Test
	public void adsNeedAppIdAndApiKey() {
		// Each call misses a setting: no app id for the first two, then an empty API key for the
		// smartwall.
		helper.setApiKey("key");
		helper.InlineAd();
		helper.start360Ad();
		helper.setAppId("123");
		helper.setApiKey("");
		helper.airSmartWallAd();

		// Every refused call leaves adView empty, opens no EULA and sends one onAdError to Unity.
		assertEquals(0, UnityHelper.adView.getChildCount());
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(3, unity().size());
		for (String message : unity()) {
			assertTrue(message, message.startsWith("Main Camera.onAdError("));
		}
	}

	@Test
	public void banner360StartsAfterTheEulaAndStops() {
		configure();
		// The 360 banner first asks for consent; nothing is shown until the positive button is
		// tapped.
		helper.start360Ad();
		assertEquals(Arrays.asList("Main Camera.showingEula(Showing Eula)"), unity());
		answerEula(AlertDialog.BUTTON_POSITIVE);

		// After opt-in the banner is added at the bottom of the content; stop360Ad detaches it and
		// reports onAdClosed.
		View banner = lastContent();
		assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
		banner.performClick();
		helper.stop360Ad();

		assertNull(banner.getParent());
		assertEquals(Arrays.asList("Main Camera.showingEula(Showing Eula)", "Main Camera.optinResult(optinResulttrue)",
				"Main Camera.onAdLoadingListener(Ad loading)", "Main Camera.onAdLoadedListener(Ad Loaded)",
				"Main Camera.onAdClickedListener(Ad Click)", "Main Camera.onAdClosed(Ad closed)"), unity());
	}

	@Test
	public void declinedEulaShowsNoAdAndIsRemembered() {
		configure();
		// Recorded before the refusal so the test can show that no view was added.
		View before = lastContent();
		helper.start360Ad();
		answerEula(AlertDialog.BUTTON_NEGATIVE);
		Dialog eula = ShadowDialog.getLatestDialog();
		// A second request after a refusal neither shows an ad nor asks again: the latest dialog
		// is unchanged and there is only one showingEula.
		helper.start360Ad();

		assertSame(before, lastContent());
		assertSame(eula, ShadowDialog.getLatestDialog());
		assertEquals(Arrays.asList("Main Camera.showingEula(Showing Eula)", "Main Camera.optinResult(optinResultfalse)"), unity());
	}

	@Test
	public void smartwallShowsAtOnce() {
		configure();
		// Once the EULA is accepted the smartwall opens in its own dialog holding a VpaidLayout;
		// dismissing it sends onAdClosed.
		helper.airSmartWallAd();
		answerEula(AlertDialog.BUTTON_POSITIVE);

		Dialog smartwall = ShadowDialog.getLatestDialog();
		assertTrue(smartwall.isShowing());
		assertEquals("VpaidLayout", ((ViewGroup) smartwall.findViewById(android.R.id.content)).getChildAt(0).getClass().getSimpleName());
		smartwall.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		// subList(2, 6) skips the first two messages, the EULA prompt and the opt-in result.
		assertEquals(Arrays.asList("Main Camera.onAdLoadingListener(Ad loading)", "Main Camera.onAdLoadedListener(Ad Loaded)",
				"Main Camera.onAdExpandedListner(Ad Expanded)", "Main Camera.onAdClosed(Ad closed)"), unity().subList(2, 6));
	}

	@Test
	public void smartwallCachedThenShown() {
		configure();
		helper.setCaching("yes");
		// Asking for a cached ad first brings the EULA; after opt-in it reports No ad is cached.
		helper.airShowCachedAd();
		answerEula(AlertDialog.BUTTON_POSITIVE);
		Dialog eula = ShadowDialog.getLatestDialog();
		// With caching on this only loads and caches the smartwall, sending onAdCached, and opens
		// no dialog.
		helper.airSmartWallAd();
		assertSame("cached, not shown", eula, ShadowDialog.getLatestDialog());
		// Only now is the cached smartwall shown, sending loaded and expanded.
		helper.airShowCachedAd();

		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(Arrays.asList("Main Camera.onAdError(No ad is cached)", "Main Camera.onAdLoadingListener(Ad loading)",
				"Main Camera.onAdCached(smartwall)", "Main Camera.onAdLoadedListener(Ad Loaded)",
				"Main Camera.onAdExpandedListner(Ad Expanded)"), unity().subList(2, 7));
	}

	@Test
	public void pushAndIconAds() {
		configure();
		helper.startPushAd();
		// Only one EULA is answered, after startPushAd; the test then expects one posted
		// notification and one pinned shortcut.
		answerEula(AlertDialog.BUTTON_POSITIVE);
		helper.startIconAd();

		assertEquals(1, activity.getSystemService(NotificationManager.class).getActiveNotifications().length);
		assertEquals(1, activity.getSystemService(ShortcutManager.class).getPinnedShortcuts().size());
	}

	@Test
	public void callbacksReachUnity() {
		// The helper is itself the listener, so calling the callbacks directly checks the text
		// each sends to Unity, with method names as spelled, such as onAdExpandedListner.
		helper.onAdLoading();
		helper.onAdLoaded();
		helper.onError(AdListener.ErrorType.NO_CACHED_AD, "none");
		helper.onAdClicked();
		helper.onAdExpanded();
		helper.onAdClosed();
		helper.onAdCached(AdConfig.AdType.smartwall);
		helper.showingEula();
		helper.optinResult(true);

		assertEquals(Arrays.asList("Main Camera.onAdLoadingListener(Ad loading)", "Main Camera.onAdLoadedListener(Ad Loaded)",
				"Main Camera.onAdError(none)", "Main Camera.onAdClickedListener(Ad Click)", "Main Camera.onAdExpandedListner(Ad Expanded)",
				"Main Camera.onAdClosed(Ad closed)", "Main Camera.onAdCached(smartwall)", "Main Camera.showingEula(Showing Eula)",
				"Main Camera.optinResult(optinResulttrue)"), unity());
	}
}
