/*
 * Ends a ticket blink by reposting the quick access notification with its restored views, then
 * telling the shared notifier that the blink finished.
 */
package com.raltarel.staffapp.util;

import android.util.Log;

class BlinkSuccessCallback implements SuccessCallback {
    final WidgetNotifier controller;

    BlinkSuccessCallback(WidgetNotifier controller) {
        this.controller = controller;
    }

    @Override
    public void onSuccess() {
        // Reposting under the same id replaces the shown notification instead of adding another.
        this.controller.notificationManagerCompat.notify(this.controller.widgetStates.get(NotificationType.APP_QUICK_ACCESS).getId(), this.controller.widgetStates.get(NotificationType.APP_QUICK_ACCESS).getNotification());
        Log.d("DEBUG_LOG", "blinkTicketId -> onSuccess");
        this.controller.notifyTicketBlinked();
    }
}
