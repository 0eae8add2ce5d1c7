/*
 * Logs the refresh to logcat and to the log manager, then passes the app's state JSON to the
 * page's updateAppFromBackgroundFromNative function.
 */
package com.raltarel.staffapp.ui;

import android.util.Log;

import app.logging.LogEntry;
import app.logging.LogLevel;

class WebViewRefreshRunnable implements Runnable {

    final ActivityWebView webView;

    WebViewRefreshRunnable(ActivityWebView webView) {

        this.webView = webView;
    }

    @Override
    public void run() {

        Log.i("PingTest", "ActivityWebView | refreshView()");

        this.webView.logManager.logEntry(new LogEntry(
                "ActivityWebView | refreshView()",
                LogLevel.INFORMATION));

        String json = this.webView.app.getAppStateJson();

        // The JSON is wrapped in single quotes, so the page receives it as one string argument.
        this.webView.webView.loadUrl("javascript:updateAppFromBackgroundFromNative('" + json
                + "')");

    }

}
