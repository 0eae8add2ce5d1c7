package com.raltarel.staffapp.ui;

/**
 * Runs the error page's retry when posted, reaching the page through the reconnect task.
 */
class ErrorPageRunnable implements Runnable {

    final ActivityErrorPage.ReconnectTask receiver;

    ErrorPageRunnable(ActivityErrorPage.ReconnectTask receiver) {

        this.receiver = receiver;
    }

    @Override
    public void run() {

        this.receiver.errorPage.reconnectClick(null);
    }
}
