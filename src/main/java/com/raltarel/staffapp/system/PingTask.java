/*
 * Runs one reachability check off the main thread against the server URL from preferences, then
 * passes the result and the ping count captured at creation to the receiver.
 */
package com.raltarel.staffapp.system;

import android.os.AsyncTask;
import android.util.Log;

import app.logging.LogEntry;
import app.logging.LogLevel;

class PingTask extends AsyncTask<Void, Void, ConnectionStatus> {
	
	final ConnectionManager manager;
	final ConnectionStatusReceiver listener;
	final int pingCount;
	PingTask(ConnectionManager manager, ConnectionStatusReceiver listener, int pingCount) {
		this.manager = manager;
		this.listener = listener;
		this.pingCount = pingCount;
		
	}

	@Override
	protected ConnectionStatus doInBackground(Void... params) {	
		// Any status other than CONNECTED is reported as DISCONNECTED, so receivers never see
		// DEFAULT.
		ConnectionStatus status = manager.isAlive(manager.application.getPreferences().getServerUrl());
		if (status == ConnectionStatus.CONNECTED) {
			return ConnectionStatus.CONNECTED;
		} else {
			return ConnectionStatus.DISCONNECTED;
		}
	}

	@Override
	protected void onPostExecute(ConnectionStatus result) {
		Log.d("PingTest", "ConnectionManger | isAlive(final IConnectionStatusReceiver receiver) -> onPostExecute() | result " + result);
		manager.eventLogger.logEntry(new LogEntry("ConnectionManger | isAlive(final IConnectionStatusReceiver receiver) -> onPostExecute() | result " + result,
				LogLevel.INFORMATION));
		
		// Runs on the main thread, and pingCount is the value fixed when the task was created.
		listener.onConnectionStatus(result, pingCount);
	}
}
