/*
 * Stand-in for Google Play Services (wearable API), which is not served by any open registry.
 * A device link with no device: the client connects at once, the paired watch is one node, and
 * messages sent to it are written to android.util.Log under the tag "Wearable".
 */
package com.google.android.gms.common.api;

public final class Api {
}
