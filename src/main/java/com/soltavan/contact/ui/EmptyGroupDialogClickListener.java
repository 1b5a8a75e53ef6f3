/*
 * Dialog button listener that does nothing when clicked; closing the dialog is left to the dialog
 * itself.
 */
package com.soltavan.contact.ui;

import android.content.DialogInterface;

class EmptyGroupDialogClickListener implements android.content.DialogInterface.OnClickListener
{

	EmptyGroupDialogClickListener(GroupActivity groupActivity) {
		activity = groupActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {}

	final GroupActivity activity;
}
