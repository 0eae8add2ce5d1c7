/*
 * Runnable that performs the error page's reconnect click. It reaches the page through the
 * ReconnectTask and passes a null view.
 */
package com.raltarel.staffapp.ui;

class ErrorPageRunnable implements Runnable {

    final ActivityErrorPage.ReconnectTask reconnectTask;

    ErrorPageRunnable(ActivityErrorPage.ReconnectTask reconnectTask) {

        this.reconnectTask = reconnectTask;
    }

    @Override
    public void run() {

        this.reconnectTask.errorPage.reconnectClick(null);
    }
}
