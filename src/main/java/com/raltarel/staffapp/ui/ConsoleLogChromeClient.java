package com.raltarel.staffapp.ui;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import app.logging.b_2;
import app.logging.c_2;

class ConsoleLogChromeClient extends WebChromeClient {
    final ActivityWebView activity;

    ConsoleLogChromeClient(ActivityWebView activity) {
        this.activity = activity;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage cm) {
        if (activity.app.getPreferences().isLogEnabled()) {
            activity.notifier.log(new b_2(cm.message() + " @ " + cm.lineNumber() + " : " + cm.sourceId(), c_2.INFORMATION));
        }
        Log.d("ActivityWebView", String.format("%s @ %d: %s",
                cm.message(), cm.lineNumber(), cm.sourceId()));
        return true;
    }
}
