package com.soltavan.contact.stat;

import android.content.Context;

import java.util.UUID;

/**
 * First cut for MainEntry's daily statistics: the update, statistics and crash report issue adds
 * the post to the statistics server.
 */
public class Stat {
	public static String getRandomUserId() {
		return UUID.randomUUID().toString();
	}

	/** Nothing is posted yet, so false: MainEntry tries again on its next daily tick. */
	public static boolean PostStatInfo(Context context, String userId, String type, String url) {
		return false;
	}
}
