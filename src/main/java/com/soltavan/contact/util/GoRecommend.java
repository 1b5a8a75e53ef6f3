/*
 * Views a link, and retries a market link as its web store address when no app accepts the first.
 */
package com.soltavan.contact.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a recommended app or page in the market, or a market link in the browser when no market
 * app is installed.
 */
public class GoRecommend {
	private static final String MARKET_PREFIX = "market://";
	private static final String MARKET_WEB_PREFIX = "https://play.google.com/store/apps/";

	public static void recommend(Context context, String url) {
		try {
			view(context, url);
		} catch (ActivityNotFoundException e) {
			if (url.startsWith(MARKET_PREFIX)) {
				view(context, MARKET_WEB_PREFIX + url.substring(MARKET_PREFIX.length()));
			}
		}
	}

	private static void view(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets a context that is not an activity start the view.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
