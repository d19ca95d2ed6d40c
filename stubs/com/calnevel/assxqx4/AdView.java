/*
 * Builds the inline banner: after the config check it sets inline image settings, adds a colored
 * label sized to the custom or default dp size plus an AdChoice overlay, and animates it in.
 */
package com.calnevel.assxqx4;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * Stand-in for the SDK's inline banner view. It shows a placeholder banner with the ad choices
 * overlay in its top-right corner; a tap opens the placeholder's landing page in the SDK's browser.
 */
public class AdView extends AdViewBase implements View.OnClickListener {
	private final AdListener listener;

	public AdView(Activity activity, AdListener listener) {
		super(activity);
		this.listener = listener;
	}

	@Override
	public void loadAd() {
		if (!Main.configured(listener)) {
			return;
		}
		listener.onAdLoading();
		getAd();
		loadBannerAd();
		listener.onAdLoaded();
	}

	/** The placeholder ad's settings, as the ad server would send them. */
	@Override
	protected void getAd() {
		setPlacementType(PLACEMENT_TYPE_INLINE);
		setBannerType(BANNER_TYPE_IMAGE);
		setBannerAnimation(ANIMATION_TYPE_TOP_DOWN);
	}

	@Override
	protected void loadBannerAd() {
		TextView banner = Main.placeholder(getContext(), isTestMode ? "Test ad" : "Ad", Color.rgb(0, 121, 107));
		banner.setOnClickListener(this);
		addView(banner, new LayoutParams(getAdWidth(), getAdHeight()));
		addView(new AdChoice(getContext(), null), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		Animation animation = createAnimation(false);
		if (animation != null) {
			startAnimation(animation);
		}
	}

	@Override
	public void onClick(View v) {
		listener.onAdClicked();
		TrackingSender.launchUrl(getContext(), Main.LANDING);
	}

	@Override
	public void stopAd() {
		Animation animation = createAnimation(true);
		if (animation != null) {
			startAnimation(animation);
		}
		removeAllViews();
		listener.onAdClosed();
	}

	@Override
	protected int getAdWidth() {
		return cWidth > 0 ? cWidth : AdSettings.getInstance(getContext(), null).dp(BANNER_WIDTH_MOBILE);
	}

	@Override
	protected int getAdHeight() {
		return cHeight > 0 ? cHeight : AdSettings.getInstance(getContext(), null).dp(BANNER_HEIGHT_MOBILE);
	}

	@Override
	protected void init() {
	}

	@Override
	protected void resizeBanner(int width, int height) {
	}

	@Override
	protected void loadRichMediaAd() {
	}

	@Override
	protected void updateTimer(int screenType) {
	}

	@Override
	protected void parseAd(JSONObject res, String bAd) {
	}
}
