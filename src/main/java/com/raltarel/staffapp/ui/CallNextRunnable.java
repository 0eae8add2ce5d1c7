/*
 * Asks the page to call the next visitor, with isFlic false to mark an on-screen request; it must
 * run on the UI thread.
 */
package com.raltarel.staffapp.ui;

class CallNextRunnable implements Runnable {
    final ActivityWebView activity;

    CallNextRunnable(ActivityWebView activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.webView.loadUrl("javascript:servicePoint.callNext({isFlic:false})");
    }

}
