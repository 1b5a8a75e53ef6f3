/*
 * Records which kind of vCard import the user picked and moves the dialog chain on to the account
 * choice.
 */
package com.soltavan.contact.ui;

import android.content.DialogInterface;

import com.soltavan.contact.R;

/**
 * The choice between one file and several: it is kept, and the account to import into is asked
 * next.
 */
class ImportVCardOptionListener implements DialogInterface.OnClickListener {
	final ImportVCardActivity activity;

	ImportVCardOptionListener(ImportVCardActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		// The index follows the item order: 0 is one file, 1 is several files.
		activity.selectedOption = which;
		activity.showDialog(R.string.import_vcard_account);
	}
}
