/*
 * Callback that receives a response body or error text with its status code.
 */
package com.raltarel.staffapp.system;

public interface ResponseListener {
	void onResponse(String result, int code);
}
