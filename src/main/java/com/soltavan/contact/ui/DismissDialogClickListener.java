/*
 * Dismisses the dialog it was built with when the clicked view is tapped; the activity is only
 * stored.
 */
package com.soltavan.contact.ui;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements android.view.View.OnClickListener
{

	DismissDialogClickListener(GroupActivity groupActivity, Dialog dialog) {
		activity = groupActivity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
	
	

	final GroupActivity activity;
	final Dialog dialog;
}
