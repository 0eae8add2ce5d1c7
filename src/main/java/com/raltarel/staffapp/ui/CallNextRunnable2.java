package com.raltarel.staffapp.ui;

/**
 * Asks the web page to call the next visitor, not from a Flic button.
 */
class CallNextRunnable2 implements Runnable {

    final ActivityWebView webView;

    CallNextRunnable2(ActivityWebView webView) {

        this.webView = webView;
    }

    @Override
    public void run() {

        this.webView.webView.loadUrl("javascript:servicePoint.callNext({isFlic:false})");

    }

}
