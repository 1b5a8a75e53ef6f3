/*
 * Tells the help activity that its input view gained focus; losing focus is ignored.
 */
package com.soltavan.contact.ui;

import android.view.View;

class HelpInputFocusListener implements android.view.View.OnFocusChangeListener {
	final HelpActivity activity;

	HelpInputFocusListener(HelpActivity activity) {
		this.activity = activity;
	}

	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.onInputFocused();
		}
	}
}
