/*
 * Handles the import/export choice dialog of the contact list by starting the matching vCard
 * activity for a result and then dismissing the dialog.
 */
package com.soltavan.contact.ui;

import android.content.DialogInterface;
import android.content.Intent;

class ImportExportDialogListener implements DialogInterface.OnClickListener {
	final ContactListActivity activity;

	ImportExportDialogListener(ContactListActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		Intent intent;
		switch (which) {
		// Both import choices open ImportVCardActivity and differ only in the import_source extra
		// and the request code (3 and 1); choice 2 opens the export activity with request code 2.
		case 0:
			
			intent = new Intent(activity, ImportVCardActivity.class);
			intent.putExtra("import_source", "import_from_sim");
			activity.startActivityForResult(intent, 3);
			break;
		case 1:
		
			intent = new Intent(activity, ImportVCardActivity.class);
			intent.putExtra("import_source", "import_from_sdcard");
			activity.startActivityForResult(intent, 1);
			break;
		case 2:
			intent = new Intent(activity, ExportVCardActivity.class);
			activity.startActivityForResult(intent, 2);
			break;
		default:
			break;
		}
		// The dialog is dismissed for every choice, including unknown ones that start nothing.
		dialog.dismiss();
	}
}
