/*
 * Tells the help activity that its topic view gained focus; losing focus is ignored.
 */
package com.soltavan.contact.ui;

import android.view.View;

class HelpTopicFocusListener implements android.view.View.OnFocusChangeListener {
	final HelpActivity activity;

	HelpTopicFocusListener(HelpActivity activity) {
		this.activity = activity;
	}

	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.onTopicFocused();
		}

	}

}
