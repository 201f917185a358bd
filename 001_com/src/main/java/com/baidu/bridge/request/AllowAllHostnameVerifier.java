package com.baidu.bridge.request;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class AllowAllHostnameVerifier implements HostnameVerifier {
	// The verifier that was the default before this one was installed
	private final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
	
	@Override
	public boolean verify(String hostname, SSLSession session) {
		// Defers to the verifier captured at construction. Installing twice makes the second
		// instance wrap the first.
		return defaultVerifier.verify(hostname, session);
	}
	
}
