/*
 * Fetches the image at a URL on a background thread, decodes it and hands the result to the
 * listener on the main thread; a failed or undecodable download arrives as success false with a
 * null bitmap.
 */
package com.calnevel.assxqx4;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads an image off the main thread and hands the decoded bitmap to its listener.
 */
final class ImageDownloadTask extends AsyncTask<Void, Void, Bitmap> {
	private final String url;
	private final ImageLoadListener listener;

	ImageDownloadTask(String url, ImageLoadListener listener) {
		this.url = url;
		this.listener = listener;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			AdLogger.error("Image download failed: " + url, e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// Success is derived only from a non-null bitmap.
		listener.onImageLoaded(bitmap != null, bitmap);
	}
}
