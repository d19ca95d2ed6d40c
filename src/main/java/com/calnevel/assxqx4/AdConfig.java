package com.calnevel.assxqx4;

/**
 * The SDK's settings, set by the app before it asks for ads.
 */
public class AdConfig {
	/**
	 * The lowercase constant name shows up in the message sent to Unity, as in
	 * "onAdCached(smartwall)" in the tests.
	 */
	public enum AdType { smartwall }

	public enum EulaLanguage { ENGLISH, SPANISH }

	/**
	 * All settings are static, so every caller in the process shares them and they stay set until
	 * changed. The tests reset each one before running.
	 */
	private static int appId;
	private static String apiKey;
	private static int placementId;
	private static EulaListener eulaListener;
	/**
	 * English applies when the app never picks a language.
	 */
	private static EulaLanguage eulaLanguage = EulaLanguage.ENGLISH;
	private static boolean cachingEnabled;
	private static boolean testMode;

	public static void setAppId(int id) {
		appId = id;
	}

	public static int getAppId() {
		return appId;
	}

	public static void setApiKey(String key) {
		apiKey = key;
	}

	public static String getApiKey() {
		return apiKey;
	}

	public static void setPlacementId(int id) {
		placementId = id;
	}

	public static void setEulaListener(EulaListener listener) {
		eulaListener = listener;
	}

	public static EulaListener getEulaListener() {
		return eulaListener;
	}

	public static void setEulaLanguage(EulaLanguage language) {
		eulaLanguage = language;
	}

	public static EulaLanguage getEulaLanguage() {
		return eulaLanguage;
	}

	public static void setCachingEnabled(boolean enabled) {
		cachingEnabled = enabled;
	}

	public static boolean isCachingEnabled() {
		return cachingEnabled;
	}

	public static void setTestMode(boolean enabled) {
		testMode = enabled;
	}

	public static boolean isTestMode() {
		return testMode;
	}

	/** Seconds before the video layout refreshes after the ad is clicked. */
	long getClickRefreshTime() {
		return 5;
	}

	/** Seconds before the video layout refreshes after the ad is closed. */
	long getCloseRefreshTime() {
		return 1;
	}
}
