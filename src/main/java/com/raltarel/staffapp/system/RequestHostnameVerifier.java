package com.raltarel.staffapp.system;

import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Accepts a TLS peer only when its host name exactly matches the request URL's host and the
 * platform's verifier finds that name in the peer's certificate.
 */
class RequestHostnameVerifier implements HostnameVerifier {
	
	final URL url;
	final AsyncRequestTask owner;
	
	RequestHostnameVerifier(AsyncRequestTask owner, URL url){
		this.owner = owner;
		this.url = url;
	}
	
	@Override
	public boolean verify(String urlHostName, SSLSession session) {
		// The host match is case-sensitive; the session's certificate must name that host.
		return url.getHost().equals(urlHostName)
				&& HttpsURLConnection.getDefaultHostnameVerifier().verify(urlHostName, session);
	}
}
