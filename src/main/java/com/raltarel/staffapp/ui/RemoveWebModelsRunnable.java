package com.raltarel.staffapp.ui;

import android.util.Log;

import app.logging.LogEntry;
import app.logging.LogLevel;

/**
 * Tells the web page to drop its models; the call is logged to logcat and to the logManager.
 */
class RemoveWebModelsRunnable implements Runnable {

    final ActivityWebView webView;

    RemoveWebModelsRunnable(ActivityWebView webView) {

        this.webView = webView;
    }

    @Override
    public void run() {

        Log.i("removeWebModels", "ActivityWebView | removeWebModels()");

        this.webView.logManager.logEntry(new LogEntry(
                "ActivityWebView | removeWebModels()",
                LogLevel.INFORMATION));

        this.webView.webView.loadUrl("javascript:removeWebModels()");

    }

}
