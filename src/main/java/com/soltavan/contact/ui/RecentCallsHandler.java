/*
 * Runs RecentCallsAdapter work on the handler's thread: message 1 refreshes the adapter's views,
 * message 2 starts its request processing, and others are ignored.
 */
package com.soltavan.contact.ui;

import android.os.Handler;
import android.os.Message;

class RecentCallsHandler extends Handler {
	final RecentCallsAdapter adapter;

	RecentCallsHandler(RecentCallsAdapter adapter) {
		this.adapter = adapter;
	}

	public void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			this.adapter.notifyDataSetChanged();
			break;
		case 2:
			this.adapter.startRequestProcessing();
			default:
				return;
		}

	}
}
