/*
 * Stand-in for Google Play Services (wearable API), which is not served by any open registry.
 * A device link with no device: the client connects at once, the paired watch is one node, and
 * messages sent to it are written to android.util.Log under the tag "Wearable".
 */
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class WearableListenerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Gives no binder, unlike Play Services.
        return null;
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    public void onDataChanged(DataEventBuffer dataEvents) {
    }

    public void onDataDeleted(DataEventBuffer dataEvents) {
    }

    public void onPeerConnected(Node peer) {
    }

    public void onPeerDisconnected(Node peer) {
    }
}
