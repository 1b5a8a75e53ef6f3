/*
 * Thread that only queues message 0 on the given handler with a two-second delay. The message is
 * handled on the handler's own thread.
 */
package com.soltavan.contact.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Sends message 0 to the given handler two seconds after a call was started from the dial list.
 */
class PostCallThread extends Thread {
	final DialActivity activity;
	final Handler handler;

	PostCallThread(DialActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public void run() {
		Message msg = new Message();
		msg.what = 0;
		// The thread ends right after queuing the message. The delay is kept by the handler's
		// message queue, not by this thread.
		handler.sendMessageDelayed(msg, 2000);
	}
}
