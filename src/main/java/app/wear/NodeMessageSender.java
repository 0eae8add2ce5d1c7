/*
 * Sends one message to every Wear node connected through the client's GoogleApiClient; WearClient
 * starts it on a new thread because the node query and each send block on await.
 */
package app.wear;

import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.List;

class NodeMessageSender implements Runnable {

    final WearClient service;
    final String path;
    final String message;

    NodeMessageSender(WearClient service, String message, String path) {
        this.service = service;
        this.message = message;
        this.path = path;
    }

    @Override
    public void run() {
        // Blocks until the connected nodes are returned; with no nodes the loop sends nothing.
        NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(this.service.apiClient).await();
        List<Node> allNodes = nodes.getNodes();
        for (Node node : allNodes) {
            MessageApi.SendMessageResult result;
            String messagePath = this.path;
            String messageString = this.message;
            // The message goes out as bytes in the platform default charset; a null message is
            // sent with a null payload.
            byte payload[] = messageString != null ? messageString.getBytes() : null;
            result = Wearable.MessageApi.sendMessage(this.service.apiClient, node.getId(), messagePath, payload).await();
        }
    }
}
