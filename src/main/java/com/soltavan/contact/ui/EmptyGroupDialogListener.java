/*
 * Keeps the group activity but ignores every dialog click, whatever button index arrives in which.
 */
package com.soltavan.contact.ui;

import android.content.DialogInterface;

class EmptyGroupDialogListener implements android.content.DialogInterface.OnClickListener
{

	EmptyGroupDialogListener(GroupActivity groupActivity) {
		activity = groupActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
	
	final GroupActivity activity;

}
