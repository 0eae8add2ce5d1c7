/*
 * Stand-in for Google Play Services (wearable API), which is not served by any open registry.
 * A device link with no device: the client connects at once, the paired watch is one node, and
 * messages sent to it are written to android.util.Log under the tag "Wearable".
 */
package com.google.android.gms.wearable;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

public class MessageApi {

    public interface MessageListener {
        void onMessageReceived(MessageEvent messageEvent);
    }

    public static class SendMessageResult implements Result {
    }

    /** Messages from the watch never arrive here, so there is nothing to register. */
    public void addListener(GoogleApiClient client, MessageListener listener) {
    }

    public void removeListener(GoogleApiClient client, MessageListener listener) {
    }

    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        String payload = data != null ? new String(data) : "";
        // The result has no status or request id, unlike the SendMessageResult of Play Services.
        Log.i("Wearable", "to " + nodeId + " " + path + " " + payload);
        return new PendingResult<SendMessageResult>(new SendMessageResult());
    }
}
