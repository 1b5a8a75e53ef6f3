/*
 * Empties the group search field on any touch and consumes the event by returning true.
 */
package com.soltavan.contact.ui;

import android.view.MotionEvent;
import android.view.View;

class GroupClearSearchTouchListener implements android.view.View.OnTouchListener
{

	GroupClearSearchTouchListener(GroupActivity groupActivity) {
		activity = groupActivity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.searchEdit.setText("");
		return true;
	}

	final GroupActivity activity;
}
