package com.soltavan.contact.update;

import android.content.Context;

/**
 * First cut for the callers of the theme update check and the plugin download: the update,
 * statistics and crash report issue adds the server requests.
 */
public class VersionUpdate {
	public static void CheckThemeUpdate(Context context, int versionCode) {
	}

	public static void Update(String apkUrl, Context context, String packageName) {
	}
}
