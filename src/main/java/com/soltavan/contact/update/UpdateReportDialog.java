package com.soltavan.contact.update;

import android.app.Activity;

/**
 * First cut for the callers of the new-version dialog: the update, statistics and crash report
 * issue adds the dialog.
 */
public class UpdateReportDialog {
	public static void show(Activity activity) {
	}
}
