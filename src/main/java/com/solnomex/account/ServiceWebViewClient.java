/*
 * Decides by URL scheme where each link followed in the agreement WebView is handled.
 */
package com.solnomex.account;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Pages load in place; other links (mailto:, market: ...) go to ServiceActivity.openInBrowser.
 */
final class ServiceWebViewClient extends WebViewClient {
	final ServiceActivity activity;

	ServiceWebViewClient(ServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning false lets the WebView load http and https itself; returning true means
		// openInBrowser has taken the link and the WebView stays on its page.
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return false;
		}
		ServiceActivity.openInBrowser(activity, url);
		return true;
	}
}
