/*
 * Clears the quick-access notification and broadcasts a swipe event when the user removes the
 * app's task, then stops itself.
 */
package com.raltarel.staffapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.raltarel.staffapp.StaffApplication;
import com.raltarel.staffapp.util.AppEvent;
import com.raltarel.staffapp.util.NotificationType;
import com.raltarel.staffapp.util.QuickAccessReceiver;

/**
 * Runs while the quick-access notification shows; when the app's task is swiped away, the
 * notification goes and quick access stops.
 */
public class AppMonitorService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not sticky: if the system kills the service, it does not come back until something
        // starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        ((StaffApplication) getApplication()).getNotificationHelper().cancelNotification(NotificationType.APP_QUICK_ACCESS);
        Intent intent = new Intent(this, QuickAccessReceiver.class);
        // The event travels as an ordinal under EVENT, so the receiver must map it back with the
        // same AppEvent order.
        intent.putExtra("EVENT", AppEvent.SWIPE_AND_REMOVED.ordinal());
        sendBroadcast(intent);
        stopSelf();
    }
}
