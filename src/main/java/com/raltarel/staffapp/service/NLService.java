/*
 * Listens to the system notification stream and turns this app's own posted and removed
 * notifications into broadcasts delivered only inside the app. A static flag records whether the
 * service is currently bound.
 */
package com.raltarel.staffapp.service;

import android.content.Intent;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.raltarel.staffapp.StaffApplication;

public class NLService extends NotificationListenerService {

    StaffApplication app;
    /**
     * True from onBind until onUnbind. It is static so other code can read it without a reference
     * to the service, and it is set by any bind, not only the listener binding.
     */
    public static boolean listening;

    @Override
    public IBinder onBind(Intent intent) {
        IBinder iBinder = super.onBind(intent);
        listening = true;
        return iBinder;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Notifications from other packages are skipped, and the package name is compared
        // case-insensitively.
        if(!sbn.getPackageName().equalsIgnoreCase(getPackageName()))
            return;
        // Both posted and removed events share this action and go to this app's receivers only.
        // Receivers tell them apart by the "notification_type" extra: "read" or "delete".
        Intent i = new Intent("com.raltarel.staffapp.NOTIFICATION_LISTENER_EXAMPLE");
        // StatusBarNotification is Parcelable, so receivers get the whole notification under
        // "notification_event".
        i.putExtra("notification_event", sbn);
        i.putExtra("notification_type", "read");
        i.setPackage(getPackageName());
        sendBroadcast(i);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The superclass result, which decides whether onRebind is called later, is returned
        // unchanged.
        boolean rebind = super.onUnbind(intent);
        listening = false;
        return rebind;
    }

    @Override
    public void onNotificationRemoved(final StatusBarNotification sbn) {
        if(!sbn.getPackageName().equalsIgnoreCase(getPackageName()))
            return;
        Intent i = new Intent("com.raltarel.staffapp.NOTIFICATION_LISTENER_EXAMPLE");
        i.putExtra("notification_event", sbn);
        i.putExtra("notification_type", "delete");
        i.setPackage(getPackageName());
        sendBroadcast(i);
        app = ((StaffApplication) getApplicationContext());

    }
}
