/*
 * Dismisses the dialog and acts on the chosen item: 0 creates the contact on the device, 1 creates
 * it with an account, and any other index only dismisses.
 */
package com.soltavan.contact.ui;

import android.content.DialogInterface;

class EditContactDialogClickListener implements
		DialogInterface.OnClickListener {
	final EditContactActivity activity;
	EditContactDialogClickListener(EditContactActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		switch (which) {
		case 0:
			activity.createContactOnDevice();
			break;
		case 1:
			activity.createContactWithAccount();
			break;
		}
	}

}
