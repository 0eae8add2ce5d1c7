/*
 * Runs the page's servicePoint.callNext script in the activity's web view, with isFlic set to
 * true.
 */
package com.raltarel.staffapp.ui;

class CallNextFlicRunnable implements Runnable {

    final ActivityWebView webView;

    CallNextFlicRunnable(ActivityWebView webView) {

        this.webView = webView;
    }

    @Override
    public void run() {

        this.webView.webView.loadUrl("javascript:servicePoint.callNext({isFlic:true})");

    }

}
