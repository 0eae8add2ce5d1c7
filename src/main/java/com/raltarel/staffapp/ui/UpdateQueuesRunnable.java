/*
 * Runs the page's queues.updateQueues script in the activity's web view, with isFlic set to false.
 */
package com.raltarel.staffapp.ui;

class UpdateQueuesRunnable implements Runnable {

    final ActivityWebView webView;

    UpdateQueuesRunnable(ActivityWebView webView) {

        this.webView = webView;
    }

    @Override
    public void run() {

        this.webView.webView.loadUrl("javascript:queues.updateQueues({isFlic:false})");

    }

}
