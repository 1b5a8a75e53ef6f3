/*
 * Maps a phone number to its area code and province and city by querying the plugin's content
 * provider with a digit prefix. GetInstance builds one shared instance on the application context
 * once the plugin is found. getNumLocation picks the prefix length from the leading digit, and
 * query reads the first matching row.
 */
package com.soltavan.contact.util.phonenuminfo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.soltavan.contact.logic.ContactSettings;
import com.soltavan.contact.util.Util;

/**
 * Looks up where a Chinese number belongs in the number-location plugin app, which serves its
 * table of number prefixes (7 digits of a mobile number, or a 3 or 4 digit area code) through
 * its provider.
 */
public class NumLocationTool {
	public static final String PLUGIN_PACKAGE = "com.soltavan.contact.numdb.chs";
	public static final Uri CONTENT_URI = Uri.parse("content://" + PLUGIN_PACKAGE + "/location");
	private static NumLocationTool sInstance = null;
	private final Context context;

	private NumLocationTool(Context context) {
		this.context = context;
	}

	/**
	 * True when the package manager knows the plugin package; a missing package comes back as
	 * NameNotFoundException, which becomes false.
	 */
	public static boolean IsInstall(Context context) {
		try {
			context.getPackageManager().getPackageInfo(PLUGIN_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Null while the settings are not loaded or the plugin is not installed. */
	public static synchronized NumLocationTool GetInstance() {
		Context context = ContactSettings.getAppContext();
		// The install check runs on every call, so an uninstalled plugin gives null even after an
		// instance was made.
		if (context == null || !IsInstall(context)) {
			return null;
		}
		if (sInstance == null) {
			sInstance = new NumLocationTool(context);
		}
		return sInstance;
	}

	/** Null for a number of no known prefix. */
	public StructNumLocation getNumLocation(String number) {
		String digits = Util.getMin_Match(number);
		// Mobile numbers start with 1 and use their first 7 digits, e.g. 13800138001 queries
		// 1380013.
		if (digits.startsWith("1") && digits.length() >= 7) {
			return query(digits.substring(0, 7));
		}
		if (digits.startsWith("0") && digits.length() >= 3) {
			// Area codes start with 0. The 4-digit prefix is tried first and the 3-digit one only
			// when it finds nothing, so 01062345678 tries 0106 and then 010.
			StructNumLocation location = digits.length() >= 4 ? query(digits.substring(0, 4)) : null;
			return location != null ? location : query(digits.substring(0, 3));
		}
		return null;
	}

	private StructNumLocation query(String prefix) {
		Cursor cursor = context.getContentResolver().query(CONTENT_URI, new String[] { "area", "city" },
				"prefix=?", new String[] { prefix }, null);
		if (cursor == null) {
			return null;
		}
		try {
			// Only the first row counts, and the cursor is closed on every path.
			return cursor.moveToFirst() ? new StructNumLocation(cursor.getString(0), cursor.getString(1)) : null;
		} finally {
			cursor.close();
		}
	}
}
