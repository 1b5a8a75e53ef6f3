/*
 * Marks the activity as importing, prepares a named VCardImportThread over the given file list
 * without starting it, and opens the file list dialog.
 */
package com.soltavan.contact.ui;

import com.soltavan.contact.R;

import java.util.List;

class ImportVCardListRunnable implements Runnable {
	final ImportVCardActivity activity;
	final List list;
	ImportVCardListRunnable(ImportVCardActivity activity, List list) {
		this.activity = activity;
		this.list = list;
	}

	public void run() {
		activity.importing = true;
		activity.importThread = new VCardImportThread(activity, list);
		activity.importThread.setName("VCardImportingThread");
		activity.showDialog(R.id.dialog_vcard_file_list);
	}

}
