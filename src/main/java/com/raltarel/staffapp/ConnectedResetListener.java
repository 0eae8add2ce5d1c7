/*
 * Handles connection status reports. A CONNECTED status clears the application's ping-notified
 * flag, logs, resets app state and posts a ReinitRunnable. Other statuses and the ping count are
 * ignored.
 */
package com.raltarel.staffapp;

import android.os.Handler;

import app.logging.LogEntry;
import app.logging.LogLevel;
import com.raltarel.staffapp.system.ConnectionManager;
import com.raltarel.staffapp.system.ConnectionStatus;
import com.raltarel.staffapp.system.ConnectionStatusReceiver;

class ConnectedResetListener implements ConnectionStatusReceiver{

	final StaffApplication application;

	final ConnectionManager connectionMonitor;

	ConnectedResetListener(StaffApplication application, ConnectionManager connectionMonitor) {
		this.application = application;
		this.connectionMonitor = connectionMonitor;
	}

	@Override
	public void onConnectionStatus(final ConnectionStatus status, int pingCount) {
		boolean connected = status == ConnectionStatus.CONNECTED;
		if (connected) {
			application.pingNotified = false;
			application.logger.logEntry(new LogEntry("Connected :: removing native error msg if any ", LogLevel.INFORMATION));
			application.resetAppState();
			// Posting defers stopping the monitor until after this callback returns; new Handler()
			// binds to the calling thread's Looper, so that thread needs one.
			new Handler().post(new ReinitRunnable(this));  
		} 
	}


}
