/*
 * Performs one HTTP or HTTPS request off the main thread and hands the body or an error text to a
 * ResponseListener. HttpRequestExecutor creates and starts each task. doInBackground builds Basic
 * credentials, opens the connection and can exchange cookies with the WebView CookieManager. It
 * then calls the listener from the background thread. Failures are reported to the listener rather
 * than thrown, except a malformed URL.
 */
package com.raltarel.staffapp.system;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.webkit.CookieManager;

import com.raltarel.staffapp.notification.ConnectionError;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;


class AsyncRequestTask extends AsyncTask<Void, Void, Void> {
	
	final HttpRequestExecutor executor;
	final ContentValues values;
	final String url;
	final String body;
	final HttpMethod method;
	final Boolean withCookies;
	final ResponseListener listener;
	
	
	/**
	 * subUrl is used as the complete URL, so it must include the scheme and host.
	 */
	AsyncRequestTask(HttpRequestExecutor executor, ContentValues values, String subUrl,
			String body, HttpMethod method, Boolean withCookies, ResponseListener callback) {
		this.executor = executor;
		this.values = values;
		this.url = subUrl;
		this.body = body;
		this.method = method;
		this.withCookies = withCookies;
		this.listener = callback;
	}

	@Override
	protected Void doInBackground(Void... params) {
		
		HttpURLConnection urlConnection = null;
		HttpsURLConnection httpsURLConnection = null;
		URLConnection connection = null;

		String authorization;
		// Missing or empty values send empty credentials; if a key is absent, ContentValues.get
		// returns null and the concatenation writes "null".
		if (values == null || values.size() <= 0) {
			authorization = "";
		} else {
			authorization = values.get("username") + ":" + values.get("password");
		}

		// NO_WRAP keeps the encoded value on one line, as an HTTP header needs.
		authorization = Base64.encodeToString(authorization.getBytes(), Base64.NO_WRAP);
		byte [] entityBytes = null;
		String response = "";
		// -100 marks that no status was received; error callbacks before getResponseCode report
		// it.
		int responseCode = -100;

		URL requestUrl;
		try {
			requestUrl = new URL(url);
		} catch (MalformedURLException e) {
			// A malformed URL is thrown instead of being reported to the listener.
			throw new IllegalArgumentException("invalid url: " + url);
		}

		try {
			connection = requestUrl.openConnection();

			// Timeouts are in milliseconds; HTTPS uses this same connection object.
			connection.setConnectTimeout(9000);
			connection.setReadTimeout(10000);

			// A null body leaves output off, so GET sends no entity; any other body is written
			// after connect.
			if (body == null) {
				connection.setDoOutput(false);
			} else {
				entityBytes = body.getBytes();
				connection.setDoOutput(true);
			}

			connection.setRequestProperty("Accept", "application/json");

			if (requestUrl.getProtocol().equalsIgnoreCase("https")) {
				httpsURLConnection = (HttpsURLConnection) connection;
				// Uses the default SSL context, with a verifier that also requires the exact host
				// of the URL.
				httpsURLConnection.setSSLSocketFactory(SSLContext.getDefault().getSocketFactory());
				httpsURLConnection.setHostnameVerifier(new RequestHostnameVerifier(this, requestUrl));
				httpsURLConnection.setRequestProperty("Authorization", "Basic " + authorization);
				httpsURLConnection.setRequestMethod(method.name());
				// Request headers can only be set before connecting
				if (withCookies) {
					// Cookies already stored for this URL in the WebView cookie store are attached
					// to the request.
					String cookieRequest = CookieManager.getInstance().getCookie(httpsURLConnection.getURL().toString());
					if (cookieRequest != null) {
						httpsURLConnection.setRequestProperty("Cookie",cookieRequest);
					}
				}
				httpsURLConnection.connect();
				if (entityBytes != null) {
					OutputStream os = httpsURLConnection.getOutputStream();
					os.write(entityBytes);
					os.close();
				}
				// getResponseCode completes the request and reads the status; response headers are
				// available after this.
				responseCode = httpsURLConnection.getResponseCode();
				if (withCookies) {
					CookieManager cookieManager = CookieManager.getInstance();
					Map<String, List<String>> headerFields = httpsURLConnection.getHeaderFields();
					// Each Set-Cookie value is stored against the request URL, so later
					// cookie-enabled requests send it back.
					List<String> cookiesHeader = headerFields.get("Set-Cookie");
					if (cookiesHeader != null) {
						for (String cookie : cookiesHeader) {
							cookieManager.setCookie(
									httpsURLConnection.getURL().toString(),
									cookie);
						}
					}

				}

				// For error statuses HttpURLConnection throws here, so the generic catch reports
				// the exception message together with the status already read.
				InputStream in = httpsURLConnection.getInputStream();
				listener.onResponse(HttpRequestExecutor.readStream(in), responseCode);
				in.close();
			} else {
				// Plain HTTP follows the same steps without the custom SSL settings.
				connection.setRequestProperty("Authorization", "Basic " + authorization);
				urlConnection = (HttpURLConnection) connection;
				urlConnection.setRequestMethod(method.name());
				// Request headers can only be set before connecting
				if (withCookies) {
					String cookieRequest = CookieManager.getInstance().getCookie(urlConnection.getURL().toString());
					if (cookieRequest != null) {
						urlConnection.setRequestProperty("Cookie", cookieRequest);
					}
				}
				urlConnection.connect();

				if (entityBytes != null) {
					OutputStream os = urlConnection.getOutputStream();
					os.write(entityBytes);
					os.close();
				}

				responseCode = urlConnection.getResponseCode();

				if (withCookies) {
					CookieManager cookieManager = CookieManager.getInstance();
					Map<String, List<String>> headerFields = urlConnection.getHeaderFields();
					List<String> cookiesHeader = headerFields.get("Set-Cookie");
					if (cookiesHeader != null) {
						for (String cookie : cookiesHeader) {
							cookieManager.setCookie(urlConnection.getURL().toString(), cookie);
						}
					}
				}
				InputStream inputStream = urlConnection.getInputStream();
				listener.onResponse(HttpRequestExecutor.readStream(inputStream), responseCode);
				inputStream.close();
			}
		} catch (SocketTimeoutException e) {
			// A timeout is reported as TIME_OUT with status 408.
			response = ConnectionError.TIME_OUT.name();
			responseCode = HttpURLConnection.HTTP_CLIENT_TIMEOUT;
			listener.onResponse(response, responseCode);
		} catch (SSLException e) {
			Log.e("exec", "SSL Exception", e);
			// SSL failures report SSL_ERROR, a ### separator and the exception message, which may
			// be "null".
			response = ConnectionError.SSL_ERROR.name().concat("###").concat(String.valueOf(e.getMessage()));
			listener.onResponse(response, responseCode);
		} catch (Exception e) {
			Log.d("exec", String.valueOf(e.getMessage()));
			// Any other failure passes the raw message, possibly null, with the last known status.
			response = e.getMessage();
			listener.onResponse(response, responseCode);
		} finally {
			// Only the branch that ran has a non-null connection, so a single disconnect happens.
			if (urlConnection != null) {
				urlConnection.disconnect();
			}

			if (httpsURLConnection != null) {
				httpsURLConnection.disconnect();
			}
		}

		return null;
	}
}
