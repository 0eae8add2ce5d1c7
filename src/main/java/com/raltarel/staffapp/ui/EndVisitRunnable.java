/*
 * Sends the end-visit press to the page with isFlic false, marking an on-screen source; it must
 * run on the UI thread.
 */
package com.raltarel.staffapp.ui;

class EndVisitRunnable implements Runnable {
    final ActivityWebView activity;

    EndVisitRunnable(ActivityWebView activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.webView.loadUrl("javascript:servicePoint.endVisitPressed({isFlic:false})");
    }

}
