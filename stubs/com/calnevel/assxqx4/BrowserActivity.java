package com.calnevel.assxqx4;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for the SDK's in-app browser: a web view showing the intent's address, with the
 * JavaScript bridge that rich-media ads use to add calendar events.
 */
public class BrowserActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.addJavascriptInterface(this, "adBridge");
		setContentView(webView);
		webView.loadUrl(getIntent().getDataString());
	}

	@JavascriptInterface
	public void createCalendarEvent(String json) {
		try {
			CalendarEvent.insertEvent(this, json);
		} catch (Exception e) {
			AdLogger.logError("Calendar event failed", e);
		}
	}
}
