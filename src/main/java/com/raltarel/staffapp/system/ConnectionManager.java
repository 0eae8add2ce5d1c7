/*
 * Checks whether the server is reachable and runs a repeating ping loop. startWatching schedules
 * PingCounterRunnable on a single-thread scheduler, and each run starts a PingTask that calls
 * isAlive and passes the result to the listener. A ReconnectRunnable posted on the Handler after
 * stopDelay shows the notification, broadcasts the reconnect action and cancels the loop. isAlive
 * also records its latest result in status. One instance is created lazily and kept for the
 * process.
 */
package com.raltarel.staffapp.system;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.raltarel.staffapp.StaffApplication;

import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import app.logging.LogEntry;
import app.logging.LogLevel;
import app.logging.LogManager;

public class ConnectionManager {

	private static ConnectionManager instance;
	LogManager eventLogger = null;
	private ConnectionStatus status = ConnectionStatus.DEFAULT;
	private ScheduledExecutorService scheduler = null;
	private ActivityManager activityManager = null;
	ScheduledFuture<?> pingFuture = null;
	private Handler handler = null;
	private Runnable stopRunnable = null;
	StaffApplication application;


	private ConnectionManager(Context context, StaffApplication application) {
		eventLogger = LogManager.getInstance(context);
		this.application = application;
		scheduler = Executors.newSingleThreadScheduledExecutor();
		// The Handler binds to the looper of the thread that first calls getInstance, and
		// ReconnectRunnable runs on that thread.
		this.handler = new Handler();
	}

	public static ConnectionManager getInstance(Context context, StaffApplication application){
		if (instance == null) {
			Log.i("PingTest", "+++++++++++++++++ CREATING NEW CONNECTION MANAGER ");
			// Later calls return this instance and ignore their arguments.
			instance = new ConnectionManager (context, application);
		}
		return instance;
    }

	// Pings the server URL and records the resulting status
    public ConnectionStatus isAlive(String serverUrl) {

    	// Starts as DISCONNECTED, so a null URL, any failure or any status other than 200 (for
    	// example 204) yields DISCONNECTED.
    	ConnectionStatus result = ConnectionStatus.DISCONNECTED;
		HttpURLConnection urlCon = null;
		HttpsURLConnection httpsURLConnection = null;

		if (serverUrl != null) {

			URL url = null;
			try {
				url = new URL(serverUrl);
				URLConnection connection = url.openConnection();
				connection.setConnectTimeout(9000);
				connection.setReadTimeout(10000);
				connection.setDoOutput(false);
				if (url.getProtocol().equalsIgnoreCase("https")) {
					// HTTPS uses the same connection, with the timeouts set above.
					httpsURLConnection = (HttpsURLConnection) connection;
					httpsURLConnection.setSSLSocketFactory(SSLContext.getDefault().getSocketFactory());
					// The verifier accepts only the exact host of serverUrl, and the certificate
					// must also name that host.
					httpsURLConnection.setHostnameVerifier(new ConnectionHostnameVerifier(this, url));
					httpsURLConnection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString("".getBytes(), Base64.NO_WRAP));
					httpsURLConnection.setRequestMethod(HttpMethod.GET.name());
					httpsURLConnection.connect();

					if (httpsURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK){
						result = ConnectionStatus.CONNECTED;
						Log.i("ConnectionManager", "CON OK");
					}
				} else {
					// Plain HTTP uses the default GET and sends no Authorization header.
					urlCon = (HttpURLConnection) connection;
					urlCon.connect();
					if (urlCon.getResponseCode() == HttpURLConnection.HTTP_OK) {
						result = ConnectionStatus.CONNECTED;
						Log.d("ConnectionManager", "CON OK");
					}
				}

			}catch (SocketTimeoutException e) {
			    LogEntry logObj = new LogEntry("ConnectionManger | isAlive() :" + e.getMessage(),
                        null,
                        null,
                        LogLevel.ERROR.toString(),
                        e.toString(),
                        null);
				eventLogger.logEntry(logObj);
				Log.e("ConnectionManager", "CON NOT OK ---" + e.getMessage());
				result = ConnectionStatus.DISCONNECTED;
			} catch (Exception e) {
				LogEntry logObj = new LogEntry("ConnectionManger | isAlive() :" + e.getMessage(),
						null,
						null,
						LogLevel.ERROR.toString(),
						e.toString(),
						null);
				eventLogger.logEntry(logObj);
				Log.e("ConnectionManager", "CON NOT OK ---" + e.getMessage());

			} finally {
				if (urlCon != null) { urlCon.disconnect(); }

				if (httpsURLConnection != null) { httpsURLConnection.disconnect(); }
			}
		}
		// The status is stored even when serverUrl is null.
		status = result;
		return result;

    }


	public void showReconnectButton() {
		Log.i("PingTest", "+++++++++++ firing broadcaster to show reconnect btn");
		Intent intent = new Intent();
		intent.setAction("com.raltarel.ping.SHOW_RECONNECT");
		this.application.sendBroadcast(intent);
	}

	public void checkConnection(final ConnectionStatusReceiver listener, int pingCount) {
		// Each check runs in its own PingTask, and the listener is called on the main thread from
		// onPostExecute.
		new PingTask(this, listener, pingCount).execute(null, null, null);
	}

	public void startWatching(final ConnectionStatusReceiver listener, int interval, int pingCount, int stopDelay) {
		
		PingCounterRunnable pingCounterRunnable = new PingCounterRunnable(this, pingCount, listener);
		// A new watch replaces an earlier one, so only one ping loop runs.
		if (pingFuture != null) {
			// cancel(false) lets a run that has already started finish.
			pingFuture.cancel(false);
		}
		// The first run starts at once and then repeats every interval milliseconds; with interval
		// 5000 and stopDelay 30000, runs fall at 0, 5, 10, 15, 20 and 25 seconds, and possibly 30,
		// before the stop runnable cancels the loop.
		pingFuture = scheduler.scheduleAtFixedRate(pingCounterRunnable, 0, interval, TimeUnit.MILLISECONDS);
		
		if (this.getStopRunnable() != null ) {
			// The earlier stop runnable is removed so that only the newest deadline fires.
			clearPingHandler();
		}
		
		// stopDelay counts from this call, not from the first ping.
		handler.postDelayed(createStopRunnable(), stopDelay);
	}
	
	
	
	public void clearPingHandler() {
		Log.d("PingTest", "+++++++++++ clearPingStopHander()");
		// Removes only the stop runnable created most recently.
		handler.removeCallbacks(getStopRunnable());
	}

	public void stopWatching() {
		// Requires an earlier startWatching, which sets pingFuture; cancel(true) may interrupt a
		// run in progress.
		pingFuture.cancel(true);
	}

	public Runnable getStopRunnable() {
		return stopRunnable;
	}
	
	public Runnable createStopRunnable() {
		// Each call replaces the stored runnable, so clearPingHandler removes only this one.
		stopRunnable = new ReconnectRunnable(this);
		return stopRunnable;
	}
}
