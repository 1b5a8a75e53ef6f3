package com.soltavan.contact.update;

import java.util.Properties;

/**
 * What the last update check found: mAction is NORMAL_VERSON while no newer version is known,
 * NEW_VERSION when the version server offers one, with its name, download address and notes.
 */
public class VersionUpdate$VersionInfo {
	public static final int NORMAL_VERSON = 0;
	public static final int NEW_VERSION = 1;
	public static int mAction = NORMAL_VERSON;
	public static String mVersionName = null;
	public static String mDownloadUrl = null;
	public static String mDetail = null;

	/** Takes the version server's answer; false when there is none or it names no version code. */
	static boolean read(Properties answer, int versionCode) {
		int latest = VersionUpdate.versionCode(answer);
		if (latest < 0)
			return false;
		mVersionName = answer.getProperty("versionname");
		mDownloadUrl = answer.getProperty("url");
		mDetail = answer.getProperty("detail", "");
		mAction = latest > versionCode ? NEW_VERSION : NORMAL_VERSON;
		return true;
	}
}
