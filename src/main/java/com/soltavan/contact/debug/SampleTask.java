/*
 * Timer task that, on each tick, hands work to the service's handler thread through an empty
 * message.
 */
package com.soltavan.contact.debug;

import android.os.Message;

import java.util.TimerTask;

class SampleTask extends TimerTask {
	final FloatWindowsService service;
	SampleTask(FloatWindowsService serv){
		super();
		service = serv;
	}
	@Override
	public void run() {
		Message msg = service.handler.obtainMessage();
		service.handler.sendMessage(msg);
		
	}

}
