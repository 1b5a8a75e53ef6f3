/*
 * Builds the new-version dialog from the static fields that VersionInfo fills during a check, so
 * it shows meaningful text only after a check has read a server answer. Download passes the stored
 * address to VersionUpdate.Update together with the activity's package name, which names the saved
 * file. The later button only closes the dialog.
 */
package com.soltavan.contact.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.soltavan.contact.R;

/**
 * The "new version" dialog of an update check: the version found and its notes; download starts
 * fetching the new package for the installer.
 */
public class UpdateReportDialog {
	public static void show(final Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.update_new_version_title)
				.setMessage(activity.getString(R.string.update_new_version_message, VersionUpdate.VersionInfo.mVersionName,
						VersionUpdate.VersionInfo.mDetail))
				.setPositiveButton(R.string.str_download_now, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						VersionUpdate.Update(VersionUpdate.VersionInfo.mDownloadUrl, activity, activity.getPackageName());
					}
				})
				.setNegativeButton(R.string.str_download_later, null).show();
	}
}
