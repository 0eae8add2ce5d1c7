/*
 * Opens the LockScreenNotification activity on screen-on or after boot, but only while
 * NotificationReceiver.isNotificationShown() returns true.
 */
package com.raltarel.staffapp.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.raltarel.staffapp.ui.LockScreenNotification;

//Broadcast receiver that shows the lock screen notification when the screen turns on or after boot

public class lockScreenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Screen-off is ignored, and any action other than the two below does nothing.
        if (!intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                // Without a shown notification, no activity starts.
                if(!NotificationReceiver.isNotificationShown()){
                    return;
                }
                Intent i = new Intent(context, LockScreenNotification.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
                // activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                // After boot, the same check and launch run as for screen-on.
                if(!NotificationReceiver.isNotificationShown()){
                    return;
                }
                Intent i = new Intent(context, LockScreenNotification.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        }
    }
}
