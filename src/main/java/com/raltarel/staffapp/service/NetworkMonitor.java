/*
 * Tracks connectivity for a context. startMonitoring registers a NetworkChangeReceiver for
 * connectivity broadcasts, and each broadcast reaches the listeners added through addListener via
 * notifyListeners. isNetworkAvailable answers the same question on demand, without waiting for a
 * broadcast. Listeners get the connected-or-connecting state of Wi-Fi, mobile and Ethernet as
 * separate flags.
 */
package com.raltarel.staffapp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class NetworkMonitor {


    /**
     * notifyListeners loops over this list directly, so a listener must not add or remove
     * listeners from inside onNetworkChanged, or the loop throws ConcurrentModificationException.
     */
    List<NetworkChangeListener> listeners = new ArrayList<NetworkChangeListener>();

    private BroadcastReceiver receiver = new NetworkChangeReceiver(this);

    Context context;

    public NetworkMonitor(Context context) {
        this.context = context;
    }

    /**
     * Package-private so that the receiver in this package can call it. Listeners run in the order
     * they were added, on the thread that delivers the broadcast.
     */
    final void notifyListeners(boolean wifi, boolean mobile, boolean ethernet) {
        for (NetworkChangeListener listener : listeners) {
            listener.onNetworkChanged(wifi, mobile, ethernet);
        }
    }


    /**
     * Duplicates are not rejected, so a listener added twice is called twice for each change.
     */
    public void addListener(NetworkChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * True if any of the three types is connected or connecting. Example: Wi-Fi connecting with no
     * mobile network (null) gives true.
     */
    public boolean isNetworkAvailable(){
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile   = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi     = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo ethernet = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);

        boolean mobileConnected = mobile != null && mobile.isConnectedOrConnecting();
        boolean wifiConnected = wifi != null && wifi.isConnectedOrConnecting();
        boolean ethernetConnected = ethernet != null && ethernet.isConnectedOrConnecting();
        return mobileConnected || wifiConnected || ethernetConnected;
    }
    /**
     * Registers the broadcast receiver and starts listening
     */
    public void startMonitoring() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            context.registerReceiver(receiver, filter);
        } catch (IllegalArgumentException e) {
            // This undoes a failed registration; if the receiver was never registered, the
            // exception from unregisterReceiver is only logged.
            stopMonitoring();
        }
    }

    public void removeListener(NetworkChangeListener listener) {
        synchronized (listeners) {
            // Removes one occurrence only, so a listener added twice is still called once after
            // one removal.
            listeners.remove(listener);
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
