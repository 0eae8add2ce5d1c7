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
