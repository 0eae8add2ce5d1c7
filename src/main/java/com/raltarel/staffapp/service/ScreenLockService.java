/*
 * While this started service exists, it keeps a lockScreenReceiver registered for screen-on
 * broadcasts, from onCreate until onDestroy. Binding is not supported, so onBind returns null.
 */
package com.raltarel.staffapp.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.raltarel.staffapp.system.lockScreenReceiver;

public class ScreenLockService extends Service {

    BroadcastReceiver screenReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // ACTION_SCREEN_ON reaches only receivers registered in code, so the receiver needs a live
        // component such as this service.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenReceiver =  new lockScreenReceiver();
        registerReceiver(screenReceiver, filter);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Pairs with the single registration made in onCreate for this instance.
        unregisterReceiver(screenReceiver);
        super.onDestroy();
    }
}
