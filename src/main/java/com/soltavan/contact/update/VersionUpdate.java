/*
 * query fetches a URL through HttpDown and parses the answer as Properties, and versionCode reads
 * its versioncode key. VersionInfo.read turns a version-server answer into static fields that
 * other classes read. CheckThemeUpdate builds on these for theme updates, and Update downloads a
 * package and hands it to the installer.
 */
package com.soltavan.contact.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.soltavan.contact.R;
import com.soltavan.contact.ui.theme.ThemeSettingTabActivity;
import com.soltavan.contact.util.net.HttpDown;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The theme update check and the download of a package (the app itself or a plugin) for the
 * installer. The update servers answer in key=value lines.
 */
public class VersionUpdate {
	/**
	 * Asks the theme server for the version of its theme list. One newer than versionCode and not
	 * told before is told in the status bar, opening the theme settings.
	 */
	public static void CheckThemeUpdate(Context context, int versionCode) {
		// The request runs on the caller's thread. A missing or unreadable answer gives -1, which
		// never passes the check below.
		int latest = versionCode(query(context.getString(R.string.theme_update_path) + "?versioncode=" + versionCode));
		SharedPreferences prefs = context.getSharedPreferences("VERSION_UPDATE", Context.MODE_PRIVATE);
		// Example: with versionCode 5 and 7 already told, an answer of 7 is dropped, while 8 is
		// told and stored.
		if (latest <= Math.max(versionCode, prefs.getInt("ThemeVersionTold", 0)))
			return;
		// Stored before notifying, so the same version is told only once.
		prefs.edit().putInt("ThemeVersionTold", latest).commit();
		PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, ThemeSettingTabActivity.class), 0);
		Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.app_icon)
				.setContentTitle(context.getString(R.string.theme_update_title))
				.setContentText(context.getString(R.string.theme_update_message)).setContentIntent(open)
				.setAutoCancel(true).getNotification();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(R.string.theme_update_title,
				notification);
	}

	/**
	 * Downloads the package file at apkUrl on a thread of its own into the app's external files and
	 * hands it to the package installer; a failed download is told in a toast.
	 */
	public static void Update(final String apkUrl, final Context context, String packageName) {
		// Bound to the main looper, so the outcome is handled on the main thread whichever thread
		// calls Update.
		final Handler handler = new Handler(Looper.getMainLooper());
		// The file is named after the package, so a later download for the same package overwrites
		// it.
		final File file = new File(context.getExternalFilesDir(null), packageName + ".apk");
		Toast.makeText(context, R.string.update_downloading, Toast.LENGTH_SHORT).show();
		new Thread() {
			public void run() {
				// The download and the write both run on this thread; only the outcome is posted
				// back.
				final boolean saved = save(HttpDown.load(apkUrl, null), file);
				handler.post(new Runnable() {
					public void run() {
						if (saved)
							context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file),
									"application/vnd.android.package-archive").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
						else
							Toast.makeText(context, R.string.update_download_failed, Toast.LENGTH_SHORT).show();
					}
				});
			}
		}.start();
	}

	private static boolean save(byte[] data, File file) {
		// No data from the download counts as a failed save.
		if (data == null)
			return false;
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** A server's key=value answer, or null when none came. */
	static Properties query(String url) {
		byte[] body = HttpDown.load(url, null);
		if (body == null)
			return null;
		Properties answer = new Properties();
		try {
			// Decoded as UTF-8 before Properties.load splits the lines into keys and values; a
			// read error gives null, as a missing answer does.
			answer.load(new InputStreamReader(new ByteArrayInputStream(body), "UTF-8"));
		} catch (IOException e) {
			return null;
		}
		return answer;
	}

	/** The versioncode of a server answer, or -1 when it names none. */
	static int versionCode(Properties answer) {
		try {
			// A missing key makes getProperty return null and parseInt throw, so it gives -1 just
			// as a non-number does.
			return answer == null ? -1 : Integer.parseInt(answer.getProperty("versioncode"));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * What the last update check found: mAction is NORMAL_VERSON while no newer version is known,
	 * NEW_VERSION when the version server offers one, with its name, download address and notes.
	 */
	public static class VersionInfo {
		public static final int NORMAL_VERSON = 0;
		public static final int NEW_VERSION = 1;
		/**
		 * Static and shared: each read overwrites these fields, and UpdateReportDialog reads them.
		 */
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
			// Example: a server answer of 12 with 10 installed gives NEW_VERSION; 10 or below
			// gives NORMAL_VERSON.
			mAction = latest > versionCode ? NEW_VERSION : NORMAL_VERSON;
			return true;
		}
	}
}
