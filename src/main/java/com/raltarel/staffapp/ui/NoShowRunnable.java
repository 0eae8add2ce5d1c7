/*
 * Marks the current visitor as a no-show on the page, with isFlic false; it must run on the UI
 * thread.
 */
package com.raltarel.staffapp.ui;

class NoShowRunnable implements Runnable {
    final ActivityWebView activity;

    NoShowRunnable(ActivityWebView activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.webView.loadUrl("javascript:servicePoint.noShow({isFlic:false})");
    }
}
