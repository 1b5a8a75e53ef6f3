/*
 * Handler that receives the delayed message of PostCallThread and asks the dialer to pass the list
 * click on to its parent.
 */
package com.soltavan.contact.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Receives the delayed message of PostCallThread after a call from the dial list and tells the
 * parent dialer, which clears its input.
 */
class PostCallState extends Handler {
	final DialActivity activity;

	PostCallState(DialActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message message) {
		// Only message 0 is acted on, and other codes are ignored.
		if (message.what == 0) {
			activity.notifyParentListItemClick();
		}
	}
}
