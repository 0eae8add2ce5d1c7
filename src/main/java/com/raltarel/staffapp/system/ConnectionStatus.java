/*
 * Connection states; DEFAULT holds until isAlive first records a result.
 */
package com.raltarel.staffapp.system;

public enum ConnectionStatus {
	
	DEFAULT,
	CONNECTED,
	DISCONNECTED
}
