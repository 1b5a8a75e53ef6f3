/*
 * Runnable posted to the overlay view that copies the service's latest text into it.
 */
package com.soltavan.contact.debug;

class UpdateTextTask implements Runnable{
	final MemoryInfoHandler handler;
	UpdateTextTask(MemoryInfoHandler hand){
		handler = hand;
	}
	@Override
	public void run() {
		handler.service.textView.setText(handler.service.text);
	}
	
}
