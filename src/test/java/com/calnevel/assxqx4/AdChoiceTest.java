/*
 * Tests the ad choices control: a tap on the icon expands it, a tap on the expanded label
 * collapses it into an info dialog with a WebView, and an untouched expansion collapses by itself
 * after 8 seconds without a dialog. Links in the info page leave for another app, and HTML held in
 * AdSettings is loaded in place of the link.
 */
package com.calnevel.assxqx4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdChoiceTest {
	private Activity activity;
	private AdChoice adChoice;
	/**
	 * Counts onClosed calls; the collapse by tap is expected to fire it exactly once.
	 */
	private int closed;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Creates the shared AdSettings instance before the control is built.
		AdSettings.getInstance(activity, "");
		adChoice = new AdChoice(activity, new AdChoice.AdChoiceListener() {
			public void onClosed() {
				closed++;
			}

			public void onVisibilityChanged(boolean visible) {
			}
		});
		activity.setContentView(adChoice);
	}

	private View icon() {
		return adChoice.getChildAt(0);
	}

	private View expanded() {
		return adChoice.getChildAt(1);
	}

	private WebView infoPage() {
		ViewGroup layout = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		// Child 2 of the dialog's root layout is expected to be the info page WebView.
		return (WebView) layout.getChildAt(2);
	}

	@Test
	public void tapsExpandAndCollapseIntoTheInfoDialog() {
		assertEquals(View.GONE, expanded().getVisibility());
		icon().performClick();
		assertEquals(View.VISIBLE, expanded().getVisibility());
		assertEquals(View.GONE, icon().getVisibility());

		expanded().performClick();
		assertEquals(View.GONE, expanded().getVisibility());
		assertEquals(View.VISIBLE, icon().getVisibility());
		// Collapsing by tap fires onClosed and opens the info dialog.
		assertEquals(1, closed);
		Dialog info = ShadowDialog.getLatestDialog();
		assertTrue(info.isShowing());
		assertNotNull(shadowOf(infoPage()).getLastLoadedUrl());

		icon().performClick();
		// At 7.9 s the label is still open and 0.1 s more closes it, so the automatic collapse
		// fires 8 s after expanding.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7900));
		assertEquals("still open before 8 s", View.VISIBLE, expanded().getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(View.GONE, expanded().getVisibility());
		assertEquals(View.VISIBLE, icon().getVisibility());
		assertEquals("the automatic collapse opens no dialog", info, ShadowDialog.getLatestDialog());
	}

	@Test
	public void infoPageLinksLeaveForAnotherApp() {
		icon().performClick();
		expanded().performClick();
		WebView page = infoPage();
		String loaded = shadowOf(page).getLastLoadedUrl();

		// Returning true keeps the WebView from loading the link; instead it goes out as a VIEW
		// intent with only FLAG_ACTIVITY_NEW_TASK, as TrackingSender.openUrl builds it.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://example.com/privacy"));
		Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("https://example.com/privacy"), intent.getData());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
		assertEquals("not loaded in the page", loaded, shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void heldHtmlIsLoadedInsteadOfTheLink() {
		// Non-null HTML replaces what the singleton holds, so the page is loaded from that data
		// and no URL is loaded.
		AdSettings.getInstance(activity, "<p>About these ads</p>");
		icon().performClick();
		expanded().performClick();

		assertNull(shadowOf(infoPage()).getLastLoadedUrl());
		assertEquals("<p>About these ads</p>", shadowOf(infoPage()).getLastLoadDataWithBaseURL().data);
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(11)).getChildAt(0).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
