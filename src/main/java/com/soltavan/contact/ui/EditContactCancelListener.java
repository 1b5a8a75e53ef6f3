/*
 * When the dialog is cancelled, lets the activity handle it first and finishes the activity only
 * if handleCancel returns false.
 */
package com.soltavan.contact.ui;

import android.content.DialogInterface;

class EditContactCancelListener implements DialogInterface.OnCancelListener {
	final EditContactActivity activity;
	EditContactCancelListener(EditContactActivity activity) {
		this.activity = activity;
	}

	public void onCancel(DialogInterface dialog) {
		if (!activity.handleCancel()) {
			activity.finish();
		}
	}

}
