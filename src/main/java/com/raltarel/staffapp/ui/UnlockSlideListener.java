/*
 * Ends the lock-screen slide by resetting the receiver's unread count and shown flag, cancelling
 * its notification by id, then opening the counter page and closing the lock screen.
 */
package com.raltarel.staffapp.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.raltarel.staffapp.system.NotificationReceiver;

/**
 * Sliding the lock-screen bar opens the counter page, as a tap on its row does.
 */
class UnlockSlideListener implements RefreshCallback {

    final LockScreenNotification screen;

    UnlockSlideListener(LockScreenNotification screen) {
        this.screen = screen;
    }

    @Override
    public void onSlideComplete() {
        NotificationReceiver.setUnreadCount(0);
        NotificationReceiver.setNotificationShown(false);
        Intent intent = new Intent(screen, ActivityWebView.class);
        intent.putExtra("NOTIFICATION_MSG", "COUNTER_NEW_CUSTOMER");
        // With clear-top and single-top, a counter page already on the stack takes this intent
        // instead of a second one being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NotificationManager notificationManager = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NotificationReceiver.getNotificationId());
        screen.startActivity(intent);
        screen.finish();
    }
}
