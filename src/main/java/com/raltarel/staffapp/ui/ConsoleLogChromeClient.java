/*
 * Receives the page's console messages, writes each to logcat as "message @ line: source", and
 * also to the app log when logging is enabled in preferences.
 */
package com.raltarel.staffapp.ui;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import app.logging.LogEntry;
import app.logging.LogLevel;

class ConsoleLogChromeClient extends WebChromeClient {
    final ActivityWebView activity;

    ConsoleLogChromeClient(ActivityWebView activity) {
        this.activity = activity;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage cm) {
        if (activity.app.getPreferences().isLogEnabled()) {
            activity.logManager.logEntry(new LogEntry(cm.message() + " @ " + cm.lineNumber() + " : " + cm.sourceId(), LogLevel.INFORMATION));
        }
        Log.d("ActivityWebView", String.format("%s @ %d: %s",
                cm.message(), cm.lineNumber(), cm.sourceId()));
        // Returning true marks the message as handled by this client.
        return true;
    }
}
