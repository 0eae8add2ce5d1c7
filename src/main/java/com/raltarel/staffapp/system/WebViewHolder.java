package com.raltarel.staffapp.system;

import android.webkit.WebView;

/**
 * Class to manage the WebView and the methods used on the object
 */
public class WebViewHolder {

	WebView webView;

	public WebView getWebView() {
		return webView;
	}

	public void setWebView(WebView webView) {
		this.webView = webView;
	}

	/**
	 * Calls made before setWebView has supplied a view are dropped without effect.
	 */
	public void loadUrl(String path) {
		if (this.webView != null) {
			webView.loadUrl(path);
		}
	}
}
