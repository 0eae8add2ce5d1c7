/*
 * Handles uncaught exceptions: logs the crash through LogManager when a user is logged in, then
 * kills the app process.
 */
package com.raltarel.staffapp.system;

import android.content.Context;
import android.util.Log;

import com.raltarel.staffapp.StaffApplication;

import app.logging.LogEntry;
import app.logging.LogLevel;
import app.logging.LogManager;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	
	Context context = null;
	StaffApplication application;
	LogManager logger = null;

	public CrashHandler(Context context) {
		this.context = context;
		// The context passed in must be the StaffApplication itself, or this cast throws.
		this.application = (StaffApplication) context;
		logger = LogManager.getInstance(context);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (application != null && application.getPreferences().isLoginStatus()) {
			logger.logEntry(new LogEntry("App exit due to uncaught error", LogLevel.INFORMATION));
			logger.logEntry(new LogEntry(ex));
		}
		Log.e("UNCAUGHT EXCEPTION","Uncaught Exception :: "+ ex.toString());

		System.runFinalization();

		// Killing the process ends the app without passing the error to any earlier handler.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
