/*
 * Opens a connection with ten-second connect and read timeouts, writes the body when data is
 * given, and reads the answer whole through Util.fileConnect. binaryRequest reports each outcome
 * to the observer once, from its own thread. load returns only the body of a 200 answer.
 */
package com.soltavan.contact.util.net;

import android.content.Context;

import com.soltavan.contact.util.Util;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Binary HTTP requests: GET, or POST of data when there is some. binaryRequest runs on a thread of
 * its own and hands the answer to the observer there; load answers on the calling thread.
 */
public class HttpDown {
	private static final int TIMEOUT = 10000;
	private final INetEngineObserver observer;
	private Context context;

	public HttpDown(INetEngineObserver observer) {
		this.observer = observer;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void binaryRequest(final String url, final byte[] data) {
		new Thread() {
			public void run() {
				// Stays 0 when no answer arrived. A 404 sets the status first and then fails on
				// the body stream, so the observer gets 404 together with an error text.
				int status = 0;
				HttpEntity entity = null;
				String error = null;
				try {
					HttpURLConnection connection = open(url, data);
					status = connection.getResponseCode();
					byte[] body = Util.fileConnect(connection.getInputStream());
					// A body that failed to read reaches the observer as a null entity with no
					// error text.
					entity = body == null ? null : new ByteArrayEntity(body);
				} catch (IOException e) {
					error = e.toString();
				}
				observer.binaryPostResponse(status, entity, error);
			}
		}.start();
	}

	/** The body of a 200 answer to the request, or null when another answer or none came. */
	public static byte[] load(String url, byte[] data) {
		try {
			HttpURLConnection connection = open(url, data);
			// Any other status, a failed connection or an unreadable body gives null.
			return connection.getResponseCode() == HttpURLConnection.HTTP_OK ? Util.fileConnect(connection.getInputStream()) : null;
		} catch (IOException e) {
			return null;
		}
	}

	private static HttpURLConnection open(String url, byte[] data) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		if (data != null) {
			// setDoOutput turns the default GET into a POST; the body is written and closed before
			// the status is read.
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			out.write(data);
			out.close();
		}
		return connection;
	}
}
