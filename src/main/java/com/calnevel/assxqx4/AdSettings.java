/*
 * Holds one process-wide set of display-scaled sizes for the ad choices overlay, its icon decoded
 * once from the app's assets, and the latest info page HTML. The first getInstance call builds it
 * from its Context; later calls reuse it.
 */
package com.calnevel.assxqx4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Sizes of the ad choices overlay in pixels for this display, its icon, and the info page HTML.
 */
final class AdSettings {
	private static AdSettings instance;

	private final float density;
	private final Bitmap iconBitmap;
	private String htmlContent;

	private AdSettings(Context context) {
		density = context.getResources().getDisplayMetrics().density;
		Bitmap bitmap = null;
		try {
			InputStream in = context.getAssets().open("adchoice_icon.png");
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			AdLogger.logError("Icon not loaded", e);
		}
		// Null when the asset is missing or cannot be decoded, which hasIconBitmap reports.
		iconBitmap = bitmap;
	}

	static synchronized AdSettings getInstance(Context context, String htmlContent) {
		if (instance == null) {
			instance = new AdSettings(context);
		}
		// Only null is skipped, so an empty string still replaces the held HTML.
		if (htmlContent != null) {
			instance.htmlContent = htmlContent;
		}
		return instance;
	}

	int dp(int value) {
		// Rounds to the nearest pixel: at density 1.5, dp(10) gives 15 and dp(5) gives 7.5,
		// rounded to 8.
		return Math.round(value * density);
	}

	int getIconLayoutSize() {
		return dp(20);
	}

	int getImageSize(boolean closeIcon) {
		return closeIcon ? dp(10) : dp(12);
	}

	int getIconMargin() {
		return dp(4);
	}

	int getCornerRadius() {
		return dp(8);
	}

	int getExpandedWidth() {
		return dp(90);
	}

	int getExpandedHeight() {
		return dp(20);
	}

	int getLabelLeftMargin() {
		return dp(6);
	}

	int getLabelBottomMargin() {
		return dp(2);
	}

	int getLabelRightMargin() {
		return dp(4);
	}

	int getCloseIconVerticalMargin() {
		return dp(5);
	}

	boolean hasIconBitmap() {
		return iconBitmap != null;
	}

	Bitmap getIconBitmap() {
		return iconBitmap;
	}

	String getHtmlContent() {
		return htmlContent;
	}
}
