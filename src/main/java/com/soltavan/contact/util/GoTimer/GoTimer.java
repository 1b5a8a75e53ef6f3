/*
 * Calls the handler's onTimeOut once on the main looper after the delay, passing a process-wide
 * serial id.
 */
package com.soltavan.contact.util.GoTimer;

import android.os.Handler;
import android.os.Looper;

/**
 * A one-shot timer on the main thread; starting it again restarts it.
 */
public class GoTimer implements Runnable {
	private static int sNextId = 0;
	private final int id;
	private final ITimerHandler handler;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public GoTimer(ITimerHandler handler) {
		this.handler = handler;
		this.id = sNextId++;
	}

	public void startTimer(int delayMs) {
		// Removing the pending run first makes a restart replace the old deadline rather than add
		// a second call.
		mainHandler.removeCallbacks(this);
		mainHandler.postDelayed(this, delayMs);
	}

	public void run() {
		handler.onTimeOut(id);
	}
}
