/*
 * Runs the page's servicePoint.checkForNPSAndDS script in the web view with skipAction true and
 * every other flag, isFlic included, false.
 */
package com.raltarel.staffapp.ui;

class CheckNpsRunnable implements Runnable {

    final ActivityWebView webView;

    CheckNpsRunnable(ActivityWebView webView) {

        this.webView = webView;
    }

    @Override
    public void run() {

        this.webView.webView.loadUrl("javascript:servicePoint.checkForNPSAndDS({skipAction:true,isWalkDirect:false,isCallNext:false,isEndVisit:false,isFlic:false})");

    }

}
