package com.calnevel.assxqx4;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Stand-in for the SDK's video ad renderer. It plays the ad engine's placeholder video ad: a video
 * view, the ad's icon, a close button, a web view for the VPAID creative, and an endcard shown
 * when the video completes; the SDK's own VpaidLayout pieces run inside it.
 */
class VpaidLayout extends FrameLayout implements Runnable, MediaPlayer.OnCompletionListener, View.OnClickListener {
	private static final String CREATIVE_HTML = "<html><body style=\"margin:0\"><script>function startAd() { return 'started'; }</script>"
			+ "<button style=\"position:absolute;bottom:8px;right:8px\" onclick=\"vpaid.close()\">Close ad</button></body></html>";
	private static final String ENDCARD_HTML = "<html><body style=\"background:#1565c0;color:#fff;text-align:center\"><p>Placeholder endcard</p>"
			+ "<button onclick=\"endcard.open('market://details?id=placeholder', '" + Main.LANDING + "')\">Install</button>"
			+ "<button onclick=\"endcard.launch('" + Main.LANDING + "')\">More</button>"
			+ "<button onclick=\"endcard.close()\">Close</button></body></html>";

	final Context context;
	final Handler mainHandler = new Handler(Looper.getMainLooper());
	final HashMap<String, Object> events = new HashMap<String, Object>();
	final AdConfig adConfig = new AdConfig();
	final VideoView videoView;
	boolean playbackActive;
	boolean playbackPending;
	final ImageView iconView;
	boolean iconLoaded;
	long iconOffset;
	long iconDuration;
	boolean skipCloseRemoval;
	final CloseContainer closeContainer;
	final ProgressBar loadingIndicator;
	final View loadingOverlay;
	final EndcardWebView endcardView;
	final VPaidWebView vpaidView;
	private final Runnable refresh;
	private long playbackStart;

	/** refresh runs when the layout refreshes: after a click, a close or an error. */
	VpaidLayout(Context context, Runnable refresh) {
		super(context);
		this.context = context;
		this.refresh = refresh;
		videoView = new VideoView(context);
		videoView.setOnCompletionListener(this);
		addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		vpaidView = new VPaidWebView(this);
		addView(vpaidView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		int size = AdSettings.getInstance(context, null).dp(48);
		iconView = new ImageView(context);
		iconView.setVisibility(GONE);
		addView(iconView, new LayoutParams(size, size, Gravity.TOP | Gravity.LEFT));
		closeContainer = new CloseContainer(this);
		addView(closeContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		endcardView = new EndcardWebView(this);
		endcardView.setVisibility(GONE);
		addView(endcardView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		loadingOverlay = new View(context);
		loadingOverlay.setBackgroundColor(Color.argb(128, 0, 0, 0));
		addView(loadingOverlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		loadingIndicator = new ProgressBar(context);
		addView(loadingIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	void play(XmlParser.IconParser icon) {
		loadingIndicator.setVisibility(VISIBLE);
		loadingOverlay.setVisibility(VISIBLE);
		videoView.setVideoURI(Uri.parse(Main.AD_SERVER + "video.mp4"));
		videoView.start();
		playbackActive = true;
		playbackStart = SystemClock.uptimeMillis();
		new VpaidLayoutIconLoadListener(this, icon.getIconClickThrough(), icon, icon.getOffset(), icon.getDuration(), icon.getStaticResource()).onImageLoadStart();
		mainHandler.post(new VpaidLayoutHideLoadingTask(this));
		mainHandler.post(new VpaidLayoutRemoveCloseTask(this));
		mainHandler.post(new VPaidWebView.StartAdTask(vpaidView));
		mainHandler.post(this);
	}

	/** While the video plays, shows the icon from its offset and hides it after its duration. */
	@Override
	public void run() {
		if (!playbackActive) {
			return;
		}
		long shown = SystemClock.uptimeMillis() - playbackStart - iconOffset * 1000;
		if (iconDuration > 0 && shown >= iconDuration) {
			iconView.setVisibility(GONE);
			return;
		}
		if (iconLoaded && iconOffset > 0 && shown >= 0) {
			iconView.setVisibility(VISIBLE);
		}
		mainHandler.postDelayed(this, 250);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		playbackActive = false;
		endcardView.setVisibility(VISIBLE);
		endcardView.loadDataWithBaseURL(null, ENDCARD_HTML, "text/html", "utf-8", null);
	}

	/** The close button. */
	@Override
	public void onClick(View v) {
		refresh.run();
	}

	void scheduleRefresh(long seconds) {
		mainHandler.postDelayed(refresh, seconds * 1000);
	}

	void scheduleRefresh(View view, long seconds) {
		view.setVisibility(GONE);
		scheduleRefresh(seconds);
	}

	/** "HH:MM:SS" or "HH:MM:SS.mmm" in milliseconds. */
	static long parseTimeMillis(String time) {
		String[] parts = time.split(":");
		if (parts.length != 3) {
			throw new IllegalArgumentException("Not a time: " + time);
		}
		String[] seconds = parts[2].split("\\.");
		long millis = (Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60 + Long.parseLong(seconds[0])) * 1000;
		return seconds.length > 1 ? millis + Long.parseLong(seconds[1]) : millis;
	}

	/** Requests the tracking addresses off the main thread. */
	static void sendTrackingUrls(VpaidLayout layout, String[] urls) {
		new Thread(new TrackingRequest(urls)).start();
	}

	static final class TrackingRequest implements Runnable {
		private final String[] urls;

		TrackingRequest(String[] urls) {
			this.urls = urls;
		}

		@Override
		public void run() {
			for (String url : urls) {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.getResponseCode();
					connection.disconnect();
				} catch (Exception e) {
					AdLogger.error("Tracking failed: " + url, e);
				}
			}
		}
	}

	static final class CloseContainer extends FrameLayout {
		CloseContainer(VpaidLayout layout) {
			super(layout.context);
			Button close = new Button(layout.context);
			close.setText("Close");
			close.setOnClickListener(layout);
			addView(close);
		}

		void removeClose() {
			removeAllViews();
		}
	}

	static final class EndcardWebView extends WebView {
		final VpaidLayout layout;

		EndcardWebView(VpaidLayout layout) {
			super(layout.context);
			this.layout = layout;
			getSettings().setJavaScriptEnabled(true);
			addJavascriptInterface(this, "endcard");
		}

		@JavascriptInterface
		public void open(String url, String data) {
			evaluateJavascript("void 0", new VpaidLayoutEndcardOpenCallback(this, url, data));
		}

		@JavascriptInterface
		public void launch(String url) {
			evaluateJavascript("void 0", new VpaidLayoutEndcardLaunchCallback(this, url));
		}

		@JavascriptInterface
		public void close() {
			layout.mainHandler.post(new VpaidLayoutEndcardCloseTask(this));
		}

		void handleError() {
			layout.scheduleRefresh(this, layout.adConfig.getCloseRefreshTime());
		}

		static void putEvent(EndcardWebView view, String event) {
			view.layout.events.put(event, 1);
		}
	}

	static final class VPaidWebView extends WebView {
		final VpaidLayout layout;

		VPaidWebView(VpaidLayout layout) {
			super(layout.context);
			this.layout = layout;
			setBackgroundColor(Color.TRANSPARENT);
			getSettings().setJavaScriptEnabled(true);
			addJavascriptInterface(this, "vpaid");
			loadDataWithBaseURL(null, CREATIVE_HTML, "text/html", "utf-8", null);
		}

		/** The creative closes the ad. */
		@JavascriptInterface
		public void close() {
			new CloseRefreshTask(this).run();
		}

		/** Starts the creative. */
		static final class StartAdTask implements Runnable {
			final VPaidWebView webView;

			StartAdTask(VPaidWebView webView) {
				this.webView = webView;
			}

			@Override
			public void run() {
				webView.evaluateJavascript("startAd()", new VpaidLayoutScriptResultLogger(this));
			}
		}

		static final class CloseRefreshTask implements Runnable {
			final VPaidWebView webView;

			CloseRefreshTask(VPaidWebView webView) {
				this.webView = webView;
			}

			@Override
			public void run() {
				webView.layout.mainHandler.post(new VpaidLayoutCloseRefreshRunnable(this));
			}
		}
	}
}
