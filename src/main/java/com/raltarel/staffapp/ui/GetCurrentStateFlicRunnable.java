/*
 * Gives the Flic button a current-state request that first checks the page URL.
 */
package com.raltarel.staffapp.ui;

class GetCurrentStateFlicRunnable implements Runnable {
    final ActivityWebView activity;

    GetCurrentStateFlicRunnable(ActivityWebView activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String url = activity.webView.getUrl();
        // Any URL containing "connect/" counts as the home page, and "Home" is sent to the wear
        // client instead of asking the page; a null URL, before anything has loaded, goes to the
        // script call.
        if (url != null && (url.contains("connect/index.html") || url.contains("connect/"))) {
            activity.app.getWearClient().sendMessage("/re_user_status", "Home");
        } else {
            activity.webView.loadUrl("javascript:servicePoint.getCurrentState({isFlic:true})");
        }
    }
}
