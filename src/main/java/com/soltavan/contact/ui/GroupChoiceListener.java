/*
 * Copies each tick change of a multi-choice dialog into the shared checks array at that item's
 * index, so the caller reads the final choices from the array.
 */
package com.soltavan.contact.ui;

import android.content.DialogInterface;

class GroupChoiceListener implements  DialogInterface.OnMultiChoiceClickListener {
	final ContactDetailActivity activity;
    final boolean[] checks;
    
	GroupChoiceListener(ContactDetailActivity activity, boolean[] checks) {
		this.activity = activity;
		this.checks = checks;
	}
	
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// which must lie within the array's bounds.
		checks[which] = isChecked;
	}
}
