/*
 * Runs when the watch period ends: shows the ping notification, broadcasts the reconnect action
 * and cancels the ping loop.
 */
package com.raltarel.staffapp.system;

import android.util.Log;

class ReconnectRunnable implements Runnable {
	
	final ConnectionManager manager;
	ReconnectRunnable(ConnectionManager manager) {
		this.manager = manager;
	}
	@Override
	public void run() {
		Log.i("PingTest", "+++++++++++ showing reconnect btn and desposing watcher");
		this.manager.application.showPingNotification();
		this.manager.showReconnectButton();
		this.manager.stopWatching();
	}
}
