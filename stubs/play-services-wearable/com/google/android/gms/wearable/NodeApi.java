/*
 * Stand-in for Google Play Services (wearable API), which is not served by any open registry.
 * A device link with no device: the client connects at once, the paired watch is one node, and
 * messages sent to it are written to android.util.Log under the tag "Wearable".
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

import java.util.Collections;
import java.util.List;

public class NodeApi {

    /** The node standing for the paired watch. */
    static final Node WATCH = new Node("watch");

    public static class GetConnectedNodesResult implements Result {

        private final List<Node> nodes;

        GetConnectedNodesResult(List<Node> nodes) {
            this.nodes = nodes;
        }

        public List<Node> getNodes() {
            return nodes;
        }
    }

    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        // One fixed node while connected; Play Services lists the devices actually reachable.
        List<Node> nodes = client.isConnected() ? Collections.singletonList(WATCH) : Collections.<Node>emptyList();
        return new PendingResult<GetConnectedNodesResult>(new GetConnectedNodesResult(nodes));
    }
}
