/*
 * Clears the list activity's search box on every touch event of the attached view and consumes the
 * event.
 */
package com.soltavan.contact.ui;

import android.view.MotionEvent;
import android.view.View;

class SearchClearTouchListener implements View.OnTouchListener {
	final ContactListActivity activity;

	SearchClearTouchListener(ContactListActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View view, MotionEvent event) {
		this.activity.searchBox.setText("");
		return true;
	}
}
