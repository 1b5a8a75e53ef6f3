/*
 * Marks the activity as importing, prepares a named VCardImportThread with no file list and
 * without starting it, and shows the import progress dialog.
 */
package com.soltavan.contact.ui;

import com.soltavan.contact.R;

class ImportVCardStartRunnable implements Runnable {
	final ImportVCardActivity activity;
	ImportVCardStartRunnable(ImportVCardActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.importing = true;
		activity.importThread = new VCardImportThread(activity);
		activity.importThread.setName("VCardImportingThread");
		activity.showDialog(R.id.dialog_import_progress);
	}
}
