/*
 * Turns connection status reports into web view and application updates. A CONNECTED report with a
 * non-negative ping count queues a state refresh and web model removal. Every CONNECTED report
 * resets app state, clears the ping-notified flag and posts a StateRunner. A non-connected report
 * acts only when the ping count is exactly 0: it removes web models and shows the communication
 * error.
 */
package com.raltarel.staffapp;

import android.os.Handler;

import app.logging.LogEntry;
import app.logging.LogLevel;
import com.raltarel.staffapp.system.ConnectionManager;
import com.raltarel.staffapp.system.ConnectionStatus;
import com.raltarel.staffapp.system.ConnectionStatusReceiver;
import com.raltarel.staffapp.ui.ActivityWebView;

class ConnectionCheckListener implements ConnectionStatusReceiver{

	final StaffApplication application;
    final ActivityWebView webView;
    final ConnectionManager connectionMonitor;
    
    ConnectionCheckListener(StaffApplication application,ActivityWebView webView, ConnectionManager connectionMonitor) {
		this.application = application;
		this.webView = webView;
		this.connectionMonitor = connectionMonitor;
	}

	@Override
	public void onConnectionStatus(final ConnectionStatus status, int pingCount) {
		boolean connected = status == ConnectionStatus.CONNECTED;
    	if (connected) {
    		if(pingCount>=0){
    			application.logger.logEntry(new LogEntry("Connected :: Within 3 ping attempts, calling backgroundToForeground()", LogLevel.INFORMATION));
				webView.queueStateRefresh();
				webView.queueRemoveWebModels();
    		}
    		application.logger.logEntry(new LogEntry("Connected :: removing native error msg if any ", LogLevel.INFORMATION));
    		application.resetAppState();
    		application.pingNotified = false;
    		// Posted to a Handler on the calling thread's Looper, so the StateRunner runs after
    		// this callback returns.
    		new Handler().post(new StateRunner(this));  
    	} else {
    		if(pingCount == 0){
     			 application.logger.logEntry(new LogEntry("NOT Connected :: Within 3 ping attempts, showing native error msg ", LogLevel.INFORMATION));
     			 webView.queueRemoveWebModels();
     			 application.showCommunicationError(webView);
           }          
         }
    	}

    }
