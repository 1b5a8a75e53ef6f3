/*
 * Content observer that reacts to every change, including the app's own writes. Each change flags
 * logic's dial search data for update and tells the recent call screen, when one is registered in
 * GoContactApp, that its data changed.
 */
package com.soltavan.contact.logic;

import android.database.ContentObserver;

import com.soltavan.contact.ui.GoContactApp;
import com.soltavan.contact.util.JbLog;

/**
 * Marks the dial list stale on any call log change and notifies the recent call screen. Built with
 * no Handler, so onChange runs on a binder thread.
 */
public class CallLogObserver extends ContentObserver {

    final ContactLogic logic;
    
    public CallLogObserver(ContactLogic logic) {
       // Built with no Handler, so onChange runs on the thread that delivers the notification.
       super(null);
       this.logic = logic;
    }
    
    @Override
    public boolean deliverSelfNotifications() {
        // True so that changes the app makes itself also reach onChange.
        return true;
    }
    @Override
    public void onChange(boolean selfChange) {
        JbLog.v("TestSpeed", "RecentCalllistActivity CallLogObserver step 1");
        super.onChange(selfChange);
        logic.setUpdateSearchDial(true);
        if(GoContactApp.sRecentCalllistActivity != null){
        	GoContactApp.sRecentCalllistActivity.dataUpdated();
        }
        JbLog.v("TestSpeed", "RecentCalllistActivity CallLogObserver step 2");
    }
}
