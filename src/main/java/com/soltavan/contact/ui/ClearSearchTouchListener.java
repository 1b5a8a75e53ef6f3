/*
 * Clears the contact selection search field whenever the view is touched.
 */
package com.soltavan.contact.ui;

import android.view.MotionEvent;
import android.view.View;

import com.soltavan.contact.util.JbLog;

class ClearSearchTouchListener implements android.view.View.OnTouchListener
{

	ClearSearchTouchListener(ContactSelectionActivity contactSelectionActivity) {
		activity = contactSelectionActivity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		JbLog.i("Selection", "is down:clear");
		activity.searchEdit.setText("");
		// Returning true consumes the event, so the touched view does no further handling of it.
		return true;
	}


	final ContactSelectionActivity activity;
}
