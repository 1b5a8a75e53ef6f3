/*
 * Callback of GoTimer; id is the serial number of the timer that ran out.
 */
package com.soltavan.contact.util.GoTimer;

/**
 * Told on the main thread when a GoTimer runs out.
 */
public interface ITimerHandler {
	void onTimeOut(int id);
}
