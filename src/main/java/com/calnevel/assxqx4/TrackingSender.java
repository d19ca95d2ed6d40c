package com.calnevel.assxqx4;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the addresses an ad leads to, in another app or in the SDK's browser.
 */
final class TrackingSender {
	static void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets a non-Activity context start the activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Opens url, or data where no app can open url. */
	static void openUrl(Context context, String url, String data) {
		try {
			openUrl(context, url);
		} catch (ActivityNotFoundException e) {
			// If no app can open data either, that second ActivityNotFoundException reaches the
			// caller.
			openUrl(context, data);
		}
	}

	static void launchUrl(Context context, String url) {
		// Always opens the SDK's own BrowserActivity, never another app.
		Intent intent = new Intent(context, BrowserActivity.class);
		intent.setData(Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
