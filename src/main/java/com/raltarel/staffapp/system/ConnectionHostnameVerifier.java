package com.raltarel.staffapp.system;

import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Accepts a TLS peer only when its host name exactly matches the pinged URL's host.
 */
class ConnectionHostnameVerifier implements HostnameVerifier {
	
	final URL url;
	final ConnectionManager owner;
	
	ConnectionHostnameVerifier(ConnectionManager owner, URL url){
		this.owner = owner;
		this.url = url;
	}
	
	@Override
	public boolean verify(String urlHostName, SSLSession session) {
		// The match is case-sensitive and ignores the session itself.
		return url.getHost().equals(urlHostName);
	}
}
