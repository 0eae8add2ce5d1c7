/*
 * One tick of the ping loop: each scheduled run lowers its counter and starts a connection check
 * that reports that count.
 */
package com.raltarel.staffapp.system;

import android.util.Log;

import app.logging.LogEntry;
import app.logging.LogLevel;

class PingCounterRunnable implements Runnable {
	
	final ConnectionManager manager;
	final int initialPingCount;
	int remainingPings;
	final ConnectionStatusReceiver listener;
	
	PingCounterRunnable(ConnectionManager manager, int initialPingCount, ConnectionStatusReceiver listener) {
		this.manager = manager;
		this.initialPingCount = initialPingCount;
		this.listener = listener;
		this.remainingPings = initialPingCount;
	}
	@Override
	public void run() {

		// The counter drops before use, so pingCount 3 reports 2, 1, 0, then -1 and lower; the
		// loop ends only when its future is cancelled.
		remainingPings = remainingPings - 1;
		
		manager.eventLogger.logEntry(new LogEntry("ConnectionManager | watchConectivity() | PingCntr " + remainingPings,
				LogLevel.INFORMATION));
		
		Log.d("PingTest", "ConnectionManager | watchConectivity() | PingCntr " + remainingPings);
		manager.checkConnection(listener, remainingPings);

	}
}
