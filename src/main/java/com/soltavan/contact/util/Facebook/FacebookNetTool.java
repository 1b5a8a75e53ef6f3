/*
 * Opens a blocking stream on the URL; a malformed URL or network failure gives null, and the
 * caller must close the stream.
 */
package com.soltavan.contact.util.Facebook;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Synchronous download of a picture; null when it cannot be had.
 */
public class FacebookNetTool {
	public static InputStream requestPicFromNet(String url) {
		try {
			return new URL(url).openStream();
		} catch (IOException e) {
			return null;
		}
	}
}
