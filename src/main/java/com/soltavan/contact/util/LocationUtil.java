/*
 * Starts a map app with a geo search for the address, or shows a toast when no app takes it.
 */
package com.soltavan.contact.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.soltavan.contact.R;

/**
 * Shows a postal address on a map.
 */
public class LocationUtil {
	public static void getLocation(Context context, String address) {
		// The point 0,0 with q asks the map to search; encoding keeps the address's spaces and
		// commas intact in the query.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address)));
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, R.string.util_no_map, Toast.LENGTH_SHORT).show();
		}
	}
}
