/*
 * Finishes the contact detail activity when any button of its dialog is clicked, whichever button
 * it was.
 */
package com.soltavan.contact.ui;

import android.content.DialogInterface;

class FinishDetailClickListener implements DialogInterface.OnClickListener {
	final ContactDetailActivity activity;
	FinishDetailClickListener(ContactDetailActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {		
		activity.finish();
	}

}
