/*
 * Callback that receives a ping result with the remaining ping count.
 */
package com.raltarel.staffapp.system;

public interface ConnectionStatusReceiver {
	void onConnectionStatus(ConnectionStatus result, int pingCount);
}
