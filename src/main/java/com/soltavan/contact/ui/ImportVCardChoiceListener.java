/*
 * Starts the import picked in the dialog. The activity's selectedOption of 0 imports one vCard
 * file, 1 imports a directory, and any other value does nothing; the clicked button index is
 * ignored.
 */
package com.soltavan.contact.ui;

import android.content.DialogInterface;

class ImportVCardChoiceListener implements DialogInterface.OnClickListener {
	final ImportVCardActivity activity;
	ImportVCardChoiceListener(ImportVCardActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (activity.selectedOption == 0) {
			activity.importSingleVCard();
		} else if (activity.selectedOption == 1) {
			activity.importVCardDirectory();
		}

	}

}
