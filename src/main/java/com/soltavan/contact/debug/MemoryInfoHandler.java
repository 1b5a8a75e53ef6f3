/*
 * Handles each sampling message on the service's background looper. It sums the dalvik, native and
 * other parts of proportional, shared-dirty and private-dirty memory, and only when any total
 * changed does it rebuild the text and post a view update.
 */
package com.soltavan.contact.debug;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class MemoryInfoHandler  extends Handler {
	final FloatWindowsService service;
	public MemoryInfoHandler(FloatWindowsService serv,Looper looper) {
		super(looper);
		service = serv;
	}
	@Override
	public void handleMessage(Message msg) {
		Debug.MemoryInfo mem = service.getMemoryInfo();
		if(mem!=null){
			// For example, dalvik 3000, native 2000 and other 1000 give a total of 6000.
			int totalPss = mem.dalvikPss+mem.nativePss+mem.otherPss;
			int totalSharedDirty = mem.dalvikSharedDirty+mem.nativeSharedDirty+mem.otherSharedDirty;
			int totalPrivateDirty = mem.dalvikPrivateDirty+mem.nativePrivateDirty+mem.otherPrivateDirty;
			int All = totalPss+totalSharedDirty+totalPrivateDirty;
			// If all three totals match the last shown values, the text and the view are left
			// unchanged.
			if(totalPss!=service.lastPss||totalSharedDirty!=service.lastSharedDirty||totalPrivateDirty!=service.lastPrivateDirty){
				service.text = "T"+totalPss+",S"+totalSharedDirty+",P"+totalPrivateDirty+",All"+All;
				// The text is set before the post so the task reads the new string, and the view
				// is updated on its own thread, not this one.
				service.textView.post(new UpdateTextTask(this));
				service.lastPss = totalPss;
				service.lastSharedDirty = totalSharedDirty;
				service.lastPrivateDirty = totalPrivateDirty;
			}

		}

	}
	

}
