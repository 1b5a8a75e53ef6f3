/*
 * Tells the help activity that its search view gained focus; losing focus is ignored.
 */
package com.soltavan.contact.ui;

import android.view.View;

class HelpSearchFocusListener implements
		android.view.View.OnFocusChangeListener {
	final HelpActivity activity;

	HelpSearchFocusListener(HelpActivity activity) {
		this.activity = activity;
	}

	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.onSearchFocused();
		}
	}

}
