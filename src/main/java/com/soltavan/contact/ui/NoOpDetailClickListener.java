/*
 * A button click leaves the detail activity untouched and does nothing beyond what the dialog does
 * itself.
 */
package com.soltavan.contact.ui;

import android.content.DialogInterface;

class NoOpDetailClickListener implements DialogInterface.OnClickListener {
	final ContactDetailActivity activity;
	NoOpDetailClickListener(ContactDetailActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {		
	}

}
