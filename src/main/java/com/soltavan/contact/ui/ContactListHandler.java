package com.soltavan.contact.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Only message 2 refreshes the list; any other message is ignored.
 */
class ContactListHandler extends Handler {
	final ContactListActivity activity;

	ContactListHandler(ContactListActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case 2:
			this.activity.dataUpdated();
			default:
				return;
		}
	}
}
