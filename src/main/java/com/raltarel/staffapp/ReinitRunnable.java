/*
 * Clears the connection monitor's ping handler and then stops its watching, using the monitor held
 * by its ConnectedResetListener.
 */
package com.raltarel.staffapp;

class ReinitRunnable implements Runnable{
	final ConnectedResetListener connectedResetListener;
	
	ReinitRunnable(ConnectedResetListener connectedResetListener) {
		super();
		this.connectedResetListener = connectedResetListener;
	}

	@Override
	public void run() {
		connectedResetListener.connectionMonitor.clearPingHandler();
		connectedResetListener.connectionMonitor.stopWatching(); 
	}
	

}
