/*
 * Base class for request senders: execute starts an AsyncRequestTask, and readStream turns a
 * response stream into text.
 */
package com.raltarel.staffapp.system;

import android.content.ContentValues;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class HttpRequestExecutor {

	/**
	 * Reads line by line and ends each line with \n, so "a\r\nb" becomes "a\nb\n"; an IOException
	 * keeps the text read so far, and the stream is closed in every case.
	 */
	static String readStream(InputStream in) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		StringBuilder out = new StringBuilder();
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				out.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return out.toString();
	}

	void execute(HttpMethod method, String subUrl, ContentValues values, String body, ResponseListener callback, Boolean withCookies, Boolean isRecovering) {
        // THREAD_POOL_EXECUTOR lets several requests run at the same time.
        new AsyncRequestTask(this, values, subUrl, body, method, withCookies, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
