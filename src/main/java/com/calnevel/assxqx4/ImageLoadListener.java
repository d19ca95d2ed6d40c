/*
 * Callback pair for the start of an image load and its outcome.
 */
package com.calnevel.assxqx4;

interface ImageLoadListener {
	void onImageLoaded(boolean success, Object result);

	void onImageLoadStart();
}
