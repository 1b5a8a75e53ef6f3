/*
 * Posts message code 0 to the given handler with a 2000 ms delay, so a handler that clears input
 * on code 0 does so about two seconds later.
 */
package com.soltavan.contact.ui;

import android.os.Handler;
import android.os.Message;

import com.soltavan.contact.util.JbLog;

class DelayedMessageThread extends Thread {
	final RecentCallItemClickListener dialer;
	final Handler handler;

	DelayedMessageThread(RecentCallItemClickListener dialer, Handler handler) {
		super();
		this.dialer = dialer;
		this.handler = handler;
	}

	public void run() {
		// The message is delivered on the handler's own thread after the delay; this thread ends
		// right after posting.
		Message msg = new Message();
		msg.what = 0;
		JbLog.v("handleClickItem", "sendMessageDelayed");
		handler.sendMessageDelayed(msg, 2000);
	}
}
