/*
 * On each connectivity broadcast, reads the mobile, Wi-Fi and Ethernet network state from
 * ConnectivityManager and passes three flags to its NetworkMonitor, which calls every registered
 * listener.
 */
package com.raltarel.staffapp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

class NetworkChangeReceiver extends BroadcastReceiver {

    final NetworkMonitor monitor;

    NetworkChangeReceiver(NetworkMonitor monitor) {
        this.monitor = monitor;
    }

    @Override public void onReceive(final Context context, final Intent intent) {
        Log.d("broadcast", "fired");
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo returns null for a type the device lacks. That counts as not connected,
        // as does a network that is neither connected nor connecting.
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo ethernet = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);

        boolean mobileConnected = mobile != null && mobile.isConnectedOrConnecting();
        boolean wifiConnected = wifi != null && wifi.isConnectedOrConnecting();
        boolean ethernetConnected = ethernet != null && ethernet.isConnectedOrConnecting();

        // The arguments are passed as wifi, mobile, ethernet, which matches NetworkChangeListener
        // rather than the order the values are read in.
        monitor.notifyListeners(wifiConnected, mobileConnected, ethernetConnected);
    }
}
