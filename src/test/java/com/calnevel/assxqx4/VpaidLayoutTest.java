/*
 * Tests VpaidLayout, which shows a video ad with a VAST icon, an end card and a creative view, all
 * under Robolectric. AsyncTask work runs inline and the main looper is idled by hand, so each icon
 * download, delayed refresh and JavaScript callback happens at a point the test picks. The refresh
 * Runnable handed to the layout only counts calls, so each test can check how many times the
 * layout asked for it and after what delay. Icon timing and tap rules are checked by building the
 * show task directly with a small bitmap, which skips the download.
 */
package com.calnevel.assxqx4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.concurrent.Executor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class VpaidLayoutTest {
	private static final String CLICK = "https://example.com/click";
	private static final String TRACKING = "<IconClickTracking>http://localhost/ad/track</IconClickTracking>";
	private Activity activity;
	private VpaidLayout layout;
	private int refreshes;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Running each AsyncTask command on the calling thread makes the icon download finish
		// before play returns, so one idle of the main looper is enough to show it.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable command) {
				command.run();
			}
		});
		layout = new VpaidLayout(activity, new Runnable() {
			public void run() {
				refreshes++;
			}
		});
	}

	/**
	 * Builds VAST icon XML around the given image; a null click-through leaves out the
	 * IconClickThrough element, and the tracking markup is inserted as given.
	 */
	private static XmlParser.IconParser icon(String image, String clickThrough, String tracking) throws Exception {
		return new XmlParser.IconParser("<Icon><StaticResource><![CDATA[" + image + "]]></StaticResource><IconClicks>"
				+ (clickThrough == null ? "" : "<IconClickThrough>" + clickThrough + "</IconClickThrough>") + tracking + "</IconClicks></Icon>");
	}

	private static String image() {
		return VpaidLayout.class.getResource("placeholder_icon.png").toString();
	}

	private static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private Intent started() {
		return shadowOf(activity.getApplication()).getNextStartedActivity();
	}

	private void showIcon(String clickThrough, String offset, String duration) throws Exception {
		// The image URL is passed both to the parser and to the listener, while the 4x4 bitmap
		// stands in for the downloaded result.
		XmlParser.IconParser parser = icon(image(), clickThrough, TRACKING);
		new VpaidLayoutIconShowTask(new VpaidLayoutIconLoadListener(layout, clickThrough, parser, offset, duration, image()),
				Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)).run();
	}

	@Test
	public void videoAdShowsItsIconAndHandlesItsTap() throws Exception {
		layout.play(icon(image(), CLICK, TRACKING));
		shadowOf(Looper.getMainLooper()).idle();

		assertNotNull(layout.iconView.getDrawable());
		assertEquals(View.VISIBLE, layout.iconView.getVisibility());
		assertEquals(View.GONE, layout.loadingIndicator.getVisibility());
		assertEquals(View.GONE, layout.loadingOverlay.getVisibility());
		assertEquals("close removed", 0, layout.closeContainer.getChildCount());
		// Feeding the creative's JavaScript result back is expected to log it with the
		// "Callback>>" prefix as the newest AdLogger entry.
		shadowOf(layout.vpaidView).getLastEvaluatedJavascriptCallback().onReceiveValue("\"started\"");
		assertEquals("Callback>>\"started\"", ShadowLog.getLogsForTag(AdLogger.TAG).get(ShadowLog.getLogsForTag(AdLogger.TAG).size() - 1).msg);

		layout.iconView.performClick();
		Intent clickThrough = started();
		assertEquals(Intent.ACTION_VIEW, clickThrough.getAction());
		assertEquals(Uri.parse(CLICK), clickThrough.getData());
		// The click-through must carry exactly FLAG_ACTIVITY_NEW_TASK and no other flag.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, clickThrough.getFlags());
		assertEquals(1, layout.events.get("iconClick"));
		assertFalse(layout.videoView.isPlaying());
		// After an icon tap the refresh fires after 5000 ms: it has not run at 4900 ms and has run
		// once at 5000 ms.
		idleFor(4900);
		assertEquals(0, refreshes);
		idleFor(100);
		assertEquals(1, refreshes);
	}

	@Test
	public void endcardAndCreativeHandlers() {
		// A completed video brings up the end card.
		shadowOf(layout.videoView).getOnCompletionListener().onCompletion(null);
		assertEquals(View.VISIBLE, layout.endcardView.getVisibility());

		layout.endcardView.open("market://details?id=game", "https://example.com/landing");
		// The end card's open action waits for its JavaScript callback before it starts the store
		// URI, which is tried first.
		shadowOf(layout.endcardView).getLastEvaluatedJavascriptCallback().onReceiveValue(null);
		assertEquals(Uri.parse("market://details?id=game"), started().getData());
		assertEquals(1, layout.events.size());

		layout.endcardView.launch("https://example.com/more");
		shadowOf(layout.endcardView).getLastEvaluatedJavascriptCallback().onReceiveValue(null);
		Intent browser = started();
		// launch opens the address in the SDK's BrowserActivity instead of an outside app.
		assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
		assertEquals(Uri.parse("https://example.com/more"), browser.getData());
		assertEquals(2, layout.events.size());

		// Closing the end card records a third event, leaves every counted event above zero and
		// hides the card; the refresh follows 1000 ms later.
		layout.endcardView.close();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, layout.events.size());
		assertFalse(layout.events.containsValue(0));
		assertEquals(View.GONE, layout.endcardView.getVisibility());
		idleFor(1000);
		assertEquals(1, refreshes);

		layout.vpaidView.close();
		idleFor(1000);
		assertEquals("the creative's close refreshes", 2, refreshes);
	}

	@Test
	public void endcardOpenFallsBackToDataThenToError() {
		// With checkActivities on, starting an intent that nothing resolves throws. The market URI
		// is left unresolved, so open falls back to the landing URL, the only one registered.
		shadowOf(activity.getApplication()).checkActivities(true);
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "browser.Main";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/landing")), browser);

		layout.endcardView.open("market://details?id=game", "https://example.com/landing");
		shadowOf(layout.endcardView).getLastEvaluatedJavascriptCallback().onReceiveValue(null);
		assertEquals(Uri.parse("https://example.com/landing"), started().getData());

		layout.endcardView.setVisibility(View.VISIBLE);
		// Neither URI resolves here, so the card closes instead: one event, hidden, one refresh
		// after 1000 ms.
		layout.endcardView.open("market://details?id=game", "https://example.com/nowhere");
		shadowOf(layout.endcardView).getLastEvaluatedJavascriptCallback().onReceiveValue(null);
		assertEquals(1, layout.events.size());
		assertEquals(View.GONE, layout.endcardView.getVisibility());
		idleFor(1000);
		assertEquals(1, refreshes);
	}

	@Test
	public void iconRules() throws Exception {
		// 00:01:30.500 is 60000 + 30000 + 500 = 90500 ms.
		assertEquals(90500, VpaidLayout.parseTimeMillis("00:01:30.500"));
		assertEquals(3600000, VpaidLayout.parseTimeMillis("01:00:00"));
		// "1:30" is rejected for lacking the hours part and "aa:00:00" for a field that is not a
		// number.
		for (String bad : new String[] { "1:30", "aa:00:00" }) {
			try {
				VpaidLayout.parseTimeMillis(bad);
				fail(bad);
			} catch (IllegalArgumentException expected) {
			}
		}

		showIcon(CLICK, "00:01:30.500", "00:00:05");
		// The offset is kept in whole seconds, so 90500 ms becomes 90, and the icon stays hidden
		// until then.
		assertEquals("whole seconds", 90, layout.iconOffset);
		assertEquals(5000, layout.iconDuration);
		assertEquals("waits for its offset", View.GONE, layout.iconView.getVisibility());

		// An offset such as "5", which is not in hh:mm:ss form, shows the icon at once.
		showIcon(CLICK, "5", "00:00:03");
		assertEquals(3000, layout.iconDuration);
		assertEquals(View.VISIBLE, layout.iconView.getVisibility());

		layout.iconView.setVisibility(View.GONE);
		showIcon(CLICK, null, "later:");
		assertEquals("a bad duration still shows the icon", View.VISIBLE, layout.iconView.getVisibility());
	}

	@Test
	public void iconTapRules() throws Exception {
		// An empty click-through installs no tap handler at all.
		showIcon("", null, null);
		assertFalse("no click-through, no tap handler", layout.iconView.hasOnClickListeners());

		XmlParser.IconParser noTracking = icon(image(), CLICK, "");
		new VpaidLayoutIconShowTask(new VpaidLayoutIconLoadListener(layout, CLICK, noTracking, null, null, image()),
				Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)).run();
		layout.iconView.performClick();
		assertEquals(Uri.parse(CLICK), started().getData());
		// Without a tracking URL the tap still opens the click-through but records no event.
		assertTrue("no tracking, no event", layout.events.isEmpty());

		// With skipCloseRemoval set, the remove task leaves the close button in place.
		layout.skipCloseRemoval = true;
		new VpaidLayoutRemoveCloseTask(layout).run();
		assertEquals(1, layout.closeContainer.getChildCount());

		// The icon file does not exist, so the download fails and iconLoaded stays false.
		layout.play(icon("file:/no/such/icon.png", CLICK, TRACKING));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse("a failed download leaves the icon unloaded", layout.iconLoaded);
	}
}
