package com.soltavan.contact.ui;

class ImportVCardStartRunnable implements Runnable {
	final ImportVCardActivity activity;
	ImportVCardStartRunnable(ImportVCardActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.importing = true;
		activity.importThread = new VCardImportThread(activity);
		activity.importThread.setName("VCardImportingThread");
		activity.showDialog(2131230727);
	}
}
