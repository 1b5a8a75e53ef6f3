/*
 * Finishes the import activity when any button of its dialog is clicked.
 */
package com.soltavan.contact.ui;

import android.content.DialogInterface;

class ImportVCardFinishListener implements DialogInterface.OnClickListener {
	final ImportVCardActivity activity;
	ImportVCardFinishListener(ImportVCardActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
