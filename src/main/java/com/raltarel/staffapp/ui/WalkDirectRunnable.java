/*
 * Sends walk-direct to the page with isFlic false; it must run on the UI thread.
 */
package com.raltarel.staffapp.ui;

class WalkDirectRunnable implements Runnable {
    final ActivityWebView activity;

    WalkDirectRunnable(ActivityWebView activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.webView.loadUrl("javascript:servicePoint.walkDirect({isFlic:false})");
    }
}
