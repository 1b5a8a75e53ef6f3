/*
 * Handles messages on the looper of the creating thread: what 1 shows the ArrayList in obj as
 * search results for sInputNum, and what 2 wakes one thread waiting on the activity's mSearch
 * monitor.
 */
package com.soltavan.contact.ui;

import android.os.Handler;
import android.os.Message;

import com.soltavan.contact.util.JbLog;

import java.util.ArrayList;

class RecentCallHandler extends Handler
{

	RecentCallHandler(RecentCalllistActivity recentCalllistActivity) {
		super();
		activity = recentCalllistActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		
		
		if(msg.what == 1){
			ArrayList arrcontactInfo = (ArrayList) msg.obj;
			activity.showSearchResults(RecentCalllistActivity.sInputNum, arrcontactInfo);
			
		} else if(msg.what ==2) {
			JbLog.i("RecentCall", "retry notify Key:"+activity.mKey);
			// notify requires holding the monitor, hence the synchronized block.
			synchronized(activity.mSearch) {
				activity.mSearch.notify();
			}
		}
	}

	final RecentCalllistActivity activity;
}
