/*
 * For each broadcast it receives, stores the application on its LocaleMonitor and sends
 * "/wear_languages" to the watch. MessageHandler handles incoming /wear_languages messages by
 * checking whether the listed languages include the phone's language.
 */
package com.raltarel.staffapp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.raltarel.staffapp.StaffApplication;

class LocaleChangeReceiver extends BroadcastReceiver {


    final LocaleMonitor monitor;

    LocaleChangeReceiver(LocaleMonitor monitor) {
        this.monitor = monitor;
    }

    @Override public void onReceive(final Context context, final Intent intent) {
       Log.d("broadcast", intent.toString());
        monitor.app = ((StaffApplication) context.getApplicationContext());
        monitor.app.getWearClient().sendMessage("/wear_languages", "wear");
        Log.d("broadcast", "fired");

    }
}
