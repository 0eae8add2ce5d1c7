/*
 * WebView client for the main activity. It passes stored login credentials to the configured
 * server host, and it serves two bundled library files from the app's assets instead of the
 * network. When navigation reaches a login page, it clears the stored credentials unless
 * remember-me is set, then shows the login screen or defers it. WebView load errors and non-200
 * replies to the credential request both go to the activity's generic error display. In solo mode
 * the password comes from the solo password preference, and no credential request is sent when a
 * page starts.
 */
package com.raltarel.staffapp.util;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raltarel.staffapp.R;
import com.raltarel.staffapp.StaffApplication;
import com.raltarel.staffapp.system.ApiService;
import com.raltarel.staffapp.ui.ActivityMain;

public class AppWebViewClient extends WebViewClient {
	final String logTag = "webView";

	StaffApplication app;
	ActivityMain activity;

	public AppWebViewClient(StaffApplication app, Activity activity) {
		this.app = app;
		// The cast happens at construction, so any activity that is not an ActivityMain throws
		// ClassCastException here.
		this.activity = (ActivityMain) activity;
	}

	/**
	 * The username comes from the same preference in both modes; only the password source depends
	 * on solo mode.
	 */
	private ContentValues getCredentials() {
		String username, password;

		if (!app.getPreferences().isSoloEnabled()) {
			username = app.getPreferences().getUsername();
			password = app.getPreferences().getPassword();
		} else {
			username = app.getPreferences().getUsername();
			password = app.getPreferences().getSoloPwd();
		}

		ContentValues pairs = new ContentValues();
		pairs.put("username", username);
		pairs.put("password", password);

		return pairs;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		Log.d(logTag, "onPageFinished " + url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);

		// The stored credentials go only to pages on the configured server's host.
		if (!url.equalsIgnoreCase("about:blank") && !app.getPreferences().isSoloEnabled()
				&& app.getPreferences().getServerIp().equalsIgnoreCase(Uri.parse(url).getHost())) {
			// Uri.parse(url).getHost() is null for a URL without a host, and
			// equalsIgnoreCase(null) is false, so such pages send nothing.
			ApiService client = ApiService.getInstance(activity);
			ContentValues credentials = getCredentials();
			// This is a separate request for the same URL through ApiService. Its reply never
			// reaches the WebView; ResponseErrorListener only checks its status code.
			client.getWithValues(credentials, url, new ResponseErrorListener(this));
		}
	}

	@Override
	public void onReceivedError(WebView view, int errCode, String desc, String failUrl) {
		Log.d(logTag, "onReceivedError");

		super.onReceivedError(view, errCode, desc, failUrl);

		// Codes from this callback are WebViewClient ERROR_* values. Any code other than 200 shows
		// the generic error with id 1, with no network flag and with buttons shown.
		if (errCode != 200) {
			activity.showError(activity.getString(R.string.something_went_wrong_error), 1, false, false);
		}
	}

	//handle HTTP authentication requests
	@Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler httpHandler, String hostname, String realm) {
		String username, password;

		if (!app.getPreferences().isSoloEnabled()) {
			username = app.getPreferences().getUsername();
			password = app.getPreferences().getPassword();
		} else {
			username = app.getPreferences().getUsername();
			password = app.getPreferences().getSoloPwd();
		}

		// Only the configured server gets the stored credentials; any other host is refused.
		if (hostname.equalsIgnoreCase(app.getPreferences().getServerIp())) {
			// The same solo and non-solo password choice as getCredentials is applied here to the
			// WebView's own auth challenge.
			httpHandler.proceed(username, password);
		} else {
			httpHandler.cancel();
		}

		Log.d(logTag, "onReceivedHttpAuthRequest");
	}

	@Override
	public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
		super.onReceivedLoginRequest(view, realm, account, args);
		Log.d(logTag, "onReceivedLoginRequest");
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// Every certificate error cancels the request, so a page with a certificate problem does
		// not load.
		handler.cancel();
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		try {
			// The match is by suffix, so any URL ending in these names, on any host, gets the
			// local asset. If opening the asset throws, the exception is logged and the request
			// falls through to the normal load.
			if (url.endsWith("lib.scripts.min.js")) {
				return new WebResourceResponse("text/javascript", "utf-8",
						app.getAssets().open("lib/ionic/js/lib.scripts.min.js"));
			}
			if (url.endsWith("lib.styles.min.css")) {
				return new WebResourceResponse("text/css", "utf-8",
						app.getAssets().open("lib/ionic/css/lib.styles.min.css"));
			}
		} catch (Exception ex) {
			Log.e(AppWebViewClient.class.getSimpleName(), ex.getMessage(), ex);
		}
		return super.shouldInterceptRequest(view, url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Any URL containing login.jsp triggers this, including a query string. The load still
		// goes ahead because the super result is returned. In the background, login is deferred
		// through the login-due flag; in the foreground, the activity opens login at once.
		if (url.contains("login.jsp")) {
			if (!app.getPreferences().isRememberMe()) {
				app.getPreferences().clearPassword();
				app.getPreferences().clearUsername();
			}
			if (!app.isAppVisible()) {
				if (app.getNotificationHelper() != null) {
					app.getNotificationHelper().cancelNotification(NotificationType.APP_QUICK_ACCESS);
				}
				app.setLoginDueOnResume(true);
			} else {
				activity.openLogin(true);
			}
		}

		Log.d(logTag, "shouldOverrideUrlLoading" + url);
		return super.shouldOverrideUrlLoading(view, url);
	}
}
