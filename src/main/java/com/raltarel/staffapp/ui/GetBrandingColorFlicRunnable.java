/*
 * Asks the page for its branding color, with isFlic true; it must run on the UI thread.
 */
package com.raltarel.staffapp.ui;

class GetBrandingColorFlicRunnable implements Runnable {
    final ActivityWebView activity;

    GetBrandingColorFlicRunnable(ActivityWebView activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.webView.loadUrl("javascript:servicePoint.getBrandingColor({isFlic:true})");
    }
}
