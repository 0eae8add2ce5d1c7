/*
 * Registers a LocaleChangeReceiver for system locale changes on the given context and removes it
 * again. startMonitoring and stopMonitoring act on the same context and receiver. If registration
 * throws IllegalArgumentException, stopMonitoring is tried, and its own IllegalArgumentException
 * is only logged.
 */
package com.raltarel.staffapp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import com.raltarel.staffapp.StaffApplication;

public class LocaleMonitor {

    /**
     * There is one receiver per monitor, so every start and stop call acts on the same instance.
     */
    private BroadcastReceiver receiver = new LocaleChangeReceiver(this);

    /**
     * Null until the first locale broadcast arrives, when LocaleChangeReceiver fills it in.
     */
    StaffApplication app;
    Context context;

    public LocaleMonitor(Context context) {
        this.context = context;
    }


    /**
     * Registers the broadcast receiver and starts listening
     */
    public void startMonitoring() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.LOCALE_CHANGED");
            context.registerReceiver(receiver, filter);
        } catch (IllegalArgumentException e) {
            stopMonitoring();
        }
    }

    /**
     * Un-registers the broadcast receiver
     */
    public void stopMonitoring() {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Log.d("broadcast", "excep unregisterBroadcast");
        }
    }
}
