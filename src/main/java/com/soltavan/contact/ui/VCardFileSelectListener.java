/*
 * Dismisses the file chooser, then imports the one file that was tapped.
 */
package com.soltavan.contact.ui;

import android.content.DialogInterface;

import java.util.Collections;

/** A tap on a file of the scan's list imports that file alone. */
class VCardFileSelectListener implements DialogInterface.OnClickListener {
	final ImportVCardActivity activity;

	VCardFileSelectListener(ImportVCardActivity activity) {
		this.activity = activity;
	}

	/**
	 * which is a row index, so the dialog's rows must follow the order of activity.vCardFiles.
	 */
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.importVCards(Collections.singletonList(activity.vCardFiles.get(which)));
	}
}
