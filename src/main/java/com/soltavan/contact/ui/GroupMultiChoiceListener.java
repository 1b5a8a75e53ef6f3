/*
 * Writes each multi-choice dialog toggle into the caller's checked array at the item's index, so
 * the array holds the current choices.
 */
package com.soltavan.contact.ui;

import android.content.DialogInterface;

class GroupMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener
{

	GroupMultiChoiceListener(GroupActivity groupActivity, boolean[] checked) {
		activity = groupActivity;
		this.checked = checked;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		checked[which] = isChecked;	}

	final GroupActivity activity;
	final boolean checked[];
}
