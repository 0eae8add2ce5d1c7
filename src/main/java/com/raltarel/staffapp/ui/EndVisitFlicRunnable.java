/*
 * Sends the end-visit press to the page with isFlic true, marking a Flic-button source; it must
 * run on the UI thread.
 */
package com.raltarel.staffapp.ui;

class EndVisitFlicRunnable implements Runnable {
    final ActivityWebView activity;

    EndVisitFlicRunnable(ActivityWebView activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.webView.loadUrl("javascript:servicePoint.endVisitPressed({isFlic:true})");
    }

}
