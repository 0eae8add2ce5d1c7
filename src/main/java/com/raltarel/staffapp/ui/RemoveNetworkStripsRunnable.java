/*
 * Runs the page's global removeWebNetworkStrips function; it must run on the UI thread.
 */
package com.raltarel.staffapp.ui;

class RemoveNetworkStripsRunnable implements Runnable {
    final ActivityWebView activity;

    RemoveNetworkStripsRunnable(ActivityWebView activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.webView.loadUrl("javascript:removeWebNetworkStrips()");
    }
}
