/*
 * Sets up every HTTP call the same way. prepareSecuredHttpClient installs one cookie store for the
 * whole process, so cookies a server sets are sent back to that server on later requests.
 * openConnection applies the shared timeouts, and readBody turns the reply into a string whatever
 * the status. The store has to be installed before the first request, or the cookies from that
 * request are never kept.
 */
package com.weldenia.rest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP settings shared by the web service calls: a cookie store for the session and the
 * connect/read timeouts.
 */
public class RestClient {

	/**
	 * Milliseconds: 30 000 to open the connection, and 60 000 with no data arriving before a read
	 * gives up.
	 */
	public static final int CONNECT_TIMEOUT = 30 * 1000;
	public static final int READ_TIMEOUT = 60 * 1000;

	/** Installs a process-wide cookie store, once. Called by the Application. */
	public static synchronized void prepareSecuredHttpClient() {
		// Only the first call installs a store. A default handler that is already set, by this
		// class or by anything else, is kept as it is.
		if (CookieHandler.getDefault() == null) {
			CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER));
		}
	}

	/** A connection to url with the shared timeouts. */
	public static HttpURLConnection openConnection(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(CONNECT_TIMEOUT);
		connection.setReadTimeout(READ_TIMEOUT);
		return connection;
	}

	/** The reply body (of the error stream when the status is 400 or more), read as UTF-8. */
	public static String readBody(HttpURLConnection connection) throws IOException {
		// getResponseCode sends the request if it has not gone out yet. For a status of 400 or
		// more the body is on the error stream, and getInputStream would throw instead of
		// returning it.
		InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream()
				: connection.getInputStream();
		// getErrorStream gives null when the reply has no body, so that case comes back as "".
		if (in == null) {
			return "";
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			// Decoding once at the end, not chunk by chunk, keeps a multi-byte character whole
			// when it is split across two 8192-byte reads.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
