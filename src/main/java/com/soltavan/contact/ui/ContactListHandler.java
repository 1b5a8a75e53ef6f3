package com.soltavan.contact.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Only a list change refreshes the list; any other message is ignored.
 */
class ContactListHandler extends Handler {
	final ContactListActivity activity;

	ContactListHandler(ContactListActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case ContactListActivity.MSG_CONTACTLIST_CHANGED:
			this.activity.dataUpdated();
			default:
				return;
		}
	}
}
