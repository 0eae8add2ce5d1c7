/*
 * Runs the page's servicePoint.closeCounter script in the activity's web view, with isFlic set to
 * false.
 */
package com.raltarel.staffapp.ui;

class CloseCounterRunnable implements Runnable {

    final ActivityWebView webView;

    CloseCounterRunnable(ActivityWebView webView) {

        this.webView = webView;
    }

    @Override
    public void run() {

        this.webView.webView.loadUrl("javascript:servicePoint.closeCounter({isFlic:false})");

    }

}
