/*
 * Sends GET requests through HttpRequestExecutor and adds the application's recovering flag to
 * each call; the Context is used only to reach the StaffApplication.
 */
package com.raltarel.staffapp.system;

import android.content.ContentValues;
import android.content.Context;

import com.raltarel.staffapp.StaffApplication;

public class ApiRequestSender extends HttpRequestExecutor {
	
	Context context;
	StaffApplication application;
	
	public ApiRequestSender(Context ctx) {
		this.context = ctx;
		// The application context must be a StaffApplication, or this cast throws.
		this.application = (StaffApplication)this.context.getApplicationContext();
	}
	
	public void sendGet(ContentValues queryParams, String subUrl, ResponseListener callback) {
		// This variant never sends or stores cookies.
		super.execute(HttpMethod.GET, subUrl, queryParams, null, callback, Boolean.FALSE, application.isRecovering());
	}
	
	public void sendGetWithCookies(ContentValues queryParams, String subUrl, ResponseListener callback, Boolean withCookies) {
		super.execute(HttpMethod.GET, subUrl, queryParams, null, callback, withCookies, application.isRecovering());
	}
}
