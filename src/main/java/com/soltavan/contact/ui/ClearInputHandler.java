/*
 * Clears the dialer input through the listener's activity when message code 0 arrives, and logs
 * it; other codes are ignored. DelayedMessageThread posts code 0.
 */
package com.soltavan.contact.ui;

import android.os.Handler;
import android.os.Message;

import com.soltavan.contact.util.JbLog;

class ClearInputHandler extends Handler {
	final RecentCallItemClickListener dialer;

	ClearInputHandler(RecentCallItemClickListener dialer) {
		this.dialer = dialer;
	}

	public void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			dialer.activity.cleanInputNum();
			JbLog.v("handleClickItem", "handleMessage");
			break;
		}
	}
}
