/*
 * Replaces a connection's socket factory with one built from a TLS context whose trust manager
 * runs no certificate checks, and hands back the same connection object.
 */
package jp.co.privonia.gnadsdk.internal.util;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Connections to the SDK's development hosts, whose certificates are self-signed: the callers
 * pass only connections to those hosts through here.
 */
public class SslConnect {

	/**
	 * Changes the connection in place and returns the argument. The factory is set on the object
	 * it is given, so the call has to come before that connection connects.
	 */
	public static HttpsURLConnection getDevConnect(HttpsURLConnection connection)
			throws NoSuchAlgorithmException, KeyManagementException {
		SSLContext context = SSLContext.getInstance("TLS");
		// No key managers are passed, so no client certificate is offered. Both check methods
		// return without throwing, so every chain and auth type passes.
		context.init(null, new TrustManager[] { new X509TrustManager() {
			@Override
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			@Override
			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				// An empty array lists no accepted issuers.
				return new X509Certificate[0];
			}
		} }, new SecureRandom());
		connection.setSSLSocketFactory(context.getSocketFactory());
		return connection;
	}
}
