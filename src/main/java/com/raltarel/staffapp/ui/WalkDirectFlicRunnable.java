/*
 * Sends walk-direct to the page with isFlic true; it must run on the UI thread.
 */
package com.raltarel.staffapp.ui;

class WalkDirectFlicRunnable implements Runnable {
    final ActivityWebView activity;

    WalkDirectFlicRunnable(ActivityWebView activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.webView.loadUrl("javascript:servicePoint.walkDirect({isFlic:true})");
    }
}
