/*
 * Singleton that owns a GoogleApiClient for the Wearable API, forwards its connection events to a
 * WearCallback and sends messages to connected nodes. initialize must run first, since it stores
 * the callback and builds and connects the client that every other method uses.
 */
package app.wear;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;

public class WearClient implements GoogleApiClient.ConnectionCallbacks, MessageApi.MessageListener {

    static private WearClient instance = null;

    GoogleApiClient apiClient = null;
    private WearCallback callback = null;
    private Context context = null;

    private WearClient() {
    }

    public static WearClient getInstance() {
        if (instance == null) {
            instance = new WearClient();
        }
        return instance;
    }

    public void registerListeners() {
        Wearable.MessageApi.addListener(this.apiClient, this);
    }

    @Override
    public void onConnectionSuspended(int i) {
        this.callback.onSuspended(i);
    }

    public void initialize(Context context, WearCallback callback) {
        this.callback = callback;
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(context);
        builder.addApi(Wearable.API);
        builder.addConnectionCallbacks(this);
        this.apiClient = builder.build();
        this.apiClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Each time the client connects, this object is removed as a message listener;
        // registerListeners adds it back.
        Wearable.MessageApi.removeListener(this.apiClient, this);
        this.callback.onConnected(bundle);
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {

    }

    /**
     * Each call starts a new thread running a NodeMessageSender, so the caller never waits on the
     * blocking sends; path comes first here but second in the sender's constructor.
     */
    public void sendMessage(String path, String message) {
        new Thread(new NodeMessageSender(this, message, path)).start();
    }

    /**
     * Connects again only when a client exists and is neither connected nor connecting, so calls
     * made during a pending connect do nothing.
     */
    public void reconnect() {
        if (this.apiClient != null && !this.apiClient.isConnected() && !this.apiClient.isConnecting()) {
            this.apiClient.connect();
        }
    }
}
