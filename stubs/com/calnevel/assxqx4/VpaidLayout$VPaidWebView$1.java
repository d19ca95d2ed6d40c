package com.calnevel.assxqx4;

/**
 * Stand-in piece of the video ad renderer: starts the VPAID creative in its web view.
 */
final class VpaidLayout$VPaidWebView$1 implements Runnable {
	final VpaidLayout.VPaidWebView webView;

	VpaidLayout$VPaidWebView$1(VpaidLayout.VPaidWebView webView) {
		this.webView = webView;
	}

	@Override
	public void run() {
		webView.evaluateJavascript("startAd()", new VpaidLayoutVPaidWebViewClosure1x1(this));
	}
}
