/*
 * On success, only tells the notifier the blink finished, without reposting the notification.
 */
package com.raltarel.staffapp.util;

class RefreshSuccessCallback implements SuccessCallback {
    final WidgetNotifier controller;

    RefreshSuccessCallback(WidgetNotifier controller) {
        this.controller = controller;
    }

    @Override
    public void onSuccess() {
        this.controller.notifyTicketBlinked();
    }
}
