/*
 * Tests how AdView turns its string settings into behaviour: each banner animation name maps to an
 * animation of a set class and length, and unknown or null names for animation, placement and
 * banner type fall back to defaults. Two views are built so that fresh holds the untouched
 * defaults to compare against.
 */
package com.calnevel.assxqx4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdViewBaseTest {
	private AdView view;
	private AdView fresh;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new AdView(activity, null);
		fresh = new AdView(activity, null);
	}

	/**
	 * Checks class and duration; slides must also accelerate, while fades are not checked for an
	 * interpolator.
	 */
	private void assertAnimation(Class<?> kind, long duration, Animation animation) {
		assertEquals(kind, animation.getClass());
		assertEquals(duration, animation.getDuration());
		if (kind == TranslateAnimation.class) {
			assertTrue(animation.getInterpolator() instanceof AccelerateInterpolator);
		}
	}

	@Test
	public void eachAnimationTypeGivesItsInAndOutAnimation() {
		// A new view has no banner animation, so createAnimation returns null.
		assertNull(view.createAnimation(false));
		view.setBannerAnimation(AdViewBase.ANIMATION_TYPE_FADE);
		// The fade lasts 1200 ms for false and 700 ms for true, while both slides last 900 ms
		// either way.
		assertAnimation(AlphaAnimation.class, 1200, view.createAnimation(false));
		assertAnimation(AlphaAnimation.class, 700, view.createAnimation(true));
		view.setBannerAnimation(AdViewBase.ANIMATION_TYPE_LEFT_TO_RIGHT);
		assertAnimation(TranslateAnimation.class, 900, view.createAnimation(false));
		assertAnimation(TranslateAnimation.class, 900, view.createAnimation(true));
		view.setBannerAnimation(AdViewBase.ANIMATION_TYPE_TOP_DOWN);
		assertAnimation(TranslateAnimation.class, 900, view.createAnimation(false));
		assertAnimation(TranslateAnimation.class, 900, view.createAnimation(true));
	}

	@Test
	public void unknownSettingsFallBack() {
		// An unknown name and null both end up as the 1200 ms fade.
		view.setBannerAnimation("spin");
		assertAnimation(AlphaAnimation.class, 1200, view.createAnimation(false));
		view.setBannerAnimation(AdViewBase.ANIMATION_TYPE_TOP_DOWN);
		view.setBannerAnimation(null);
		assertAnimation(AlphaAnimation.class, 1200, view.createAnimation(false));

		// A name ending in a known type is stored as given, yet createAnimation returns null for
		// it because only exact names animate.
		view.setBannerAnimation("slide_" + AdViewBase.ANIMATION_TYPE_LEFT_TO_RIGHT);
		assertEquals("kept by its suffix", "slide_" + AdViewBase.ANIMATION_TYPE_LEFT_TO_RIGHT, view.bannerAnimation);
		assertNull("but only the exact name animates", view.createAnimation(false));

		view.setPlacementType(AdViewBase.PLACEMENT_TYPE_INTERSTITIAL);
		assertEquals(AdViewBase.PLACEMENT_TYPE_INTERSTITIAL, view.placementType);
		// Unknown and null placement and banner types reset to the fresh view's defaults instead
		// of keeping the previous value.
		view.setPlacementType("popup");
		assertEquals(fresh.placementType, view.placementType);
		view.setPlacementType(AdViewBase.PLACEMENT_TYPE_INTERSTITIAL);
		view.setPlacementType(null);
		assertEquals(fresh.placementType, view.placementType);

		view.setBannerType(AdViewBase.BANNER_TYPE_VIDEO);
		assertEquals(AdViewBase.BANNER_TYPE_VIDEO, view.bannerType);
		view.setBannerType("hologram");
		assertEquals(fresh.bannerType, view.bannerType);
		view.setBannerType(AdViewBase.BANNER_TYPE_VIDEO);
		view.setBannerType(null);
		assertEquals(fresh.bannerType, view.bannerType);
	}
}
