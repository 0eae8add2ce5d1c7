/*
 * One lazily created instance serves the whole process: it wraps an ApiRequestSender and chooses
 * cookie handling for each call. Only the Context given to the first getInstance call is used.
 */
package com.raltarel.staffapp.system;

import android.content.ContentValues;
import android.content.Context;

public class ApiService {
	
	private ApiRequestSender requestSender = null;
	private static ApiService instance;
	
	private ApiService(Context ctx) {
		requestSender = new ApiRequestSender(ctx);
	}
	
	public static ApiService getInstance(Context ctx) {
		if(instance == null) {
			instance = new ApiService(ctx);
		}
		return instance;	
	}
	
	public void getWithValues(ContentValues values, String url, ResponseListener listener) {
		// The username and password in values become the Basic credentials, and cookies are sent
		// and saved.
		requestSender.sendGetWithCookies(values, url, listener, Boolean.TRUE);
	}
	
	public void get(String url, ResponseListener listener) {
		requestSender.sendGetWithCookies(null, url, listener, Boolean.FALSE);
	}
	public void fetch(String subUrl, ResponseListener resultCallbackListener) {
		requestSender.sendGetWithCookies(null, subUrl, resultCallbackListener, Boolean.FALSE);
	}

}
