package com.raltarel.staffapp;

/**
 * Stops the connection watcher once the page's server is reachable again.
 */
class StateRunner implements Runnable {

	final ConnectionCheckListener connectionCheckListener;

	StateRunner(ConnectionCheckListener connectionCheckListener) {
		this.connectionCheckListener = connectionCheckListener;
	}

	@Override
	public void run() {
		// Keep this order: the monitor's ping handler is cleared before watching stops.
		connectionCheckListener.connectionMonitor.clearPingHandler();
		connectionCheckListener.connectionMonitor.stopWatching();
	}
}
