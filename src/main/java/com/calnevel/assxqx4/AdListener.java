package com.calnevel.assxqx4;

/**
 * Callbacks for the life of one ad.
 */
public interface AdListener {
	/**
	 * These two are the only kinds of error a listener can receive.
	 */
	enum ErrorType { MISSING_CONFIG, NO_CACHED_AD }

	void onError(ErrorType errorType, String errorMessage);

	void onAdLoading();

	void onAdLoaded();

	void onAdExpanded();

	void onAdClicked();

	void onAdClosed();

	void onAdCached(AdConfig.AdType adType);
}
