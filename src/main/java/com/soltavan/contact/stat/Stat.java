/*
 * getRandomUserId gives a new random UUID string on each call, so callers must keep one to reuse
 * it. PostStatInfo builds the form, posts it, and blocks until the post ends.
 */
package com.soltavan.contact.stat;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.soltavan.contact.util.AndroidDevice;
import com.soltavan.contact.util.net.HttpDown;

import java.util.Locale;
import java.util.UUID;

/**
 * Daily usage statistics: a form post of the user id, the statistics type, the app version, the
 * system level, the phone model and the language to the statistics server.
 */
public class Stat {
	public static String getRandomUserId() {
		return UUID.randomUUID().toString();
	}

	/** True when the statistics server took the post. */
	public static boolean PostStatInfo(Context context, String userId, String type, final String url) {
		// The body is the URL-encoded query: pairs such as uid=…&type=… joined by &, in the order
		// they are appended.
		final byte[] form = new Uri.Builder().appendQueryParameter("uid", userId).appendQueryParameter("type", type)
				.appendQueryParameter("version", String.valueOf(AndroidDevice.getVersionCode(context)))
				.appendQueryParameter("sdk", String.valueOf(Build.VERSION.SDK_INT)).appendQueryParameter("model", Build.MODEL)
				.appendQueryParameter("lang", Locale.getDefault().toString()).build().getEncodedQuery().getBytes();
		// A one-element array lets the inner thread leave its result for the caller to read after
		// join.
		final boolean[] posted = new boolean[1];
		// The caller may be the UI thread, where network use is refused, so the post runs on a thread
		// of its own while the caller waits for the answer.
		Thread post = new Thread() {
			public void run() {
				posted[0] = HttpDown.load(url, form) != null;
			}
		};
		post.start();
		try {
			post.join();
		} catch (InterruptedException e) {
			// An interrupted wait reports false even if the post still goes on.
			return false;
		}
		return posted[0];
	}
}
