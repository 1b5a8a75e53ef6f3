/*
 * Content observer whose reaction depends on the type it was built with. Only a type 1 observer
 * acts, and only while logic.filterDB is false. It then sets ContactDataMgr.mContactDataChanged
 * and asks logic to update everything.
 */
package com.soltavan.contact.logic;

import android.database.ContentObserver;

import com.soltavan.contact.data.ContactDataMgr;
import com.soltavan.contact.util.JbLog;

/**
 * Only type 1 reacts. Unless filterDB is set, it flags the data manager's contacts as changed and
 * marks every cache stale. Built with no Handler, so onChange runs on a binder thread.
 */
public class ContactObserver extends ContentObserver {
    
	final ContactLogic logic;
	/**
	 * Only 1 has an effect; an observer of any other type only logs.
	 */
	int observerType;
	
    public ContactObserver(ContactLogic logic, int type) {
        super(null);
        this.logic = logic;
        observerType = type;
    }
    
    @Override
    public boolean deliverSelfNotifications() {
        // True so that the app's own contact writes also mark caches stale, unless filterDB holds
        // them back.
        return true;
    }
    @Override
    public void onChange(boolean selfChange) {
        JbLog.i("TestSpeed", "ContactObserver onChange selfChange=" + selfChange);
        JbLog.i("TestSpeed", "ContactObserver onChange mFilterDB=" + logic.filterDB);
        super.onChange(selfChange);
        
        // type 1 is the contact observer
        if(!logic.filterDB && (observerType == 1)) {
        	//delete or add contact
        	ContactDataMgr.mContactDataChanged = true;
        	logic.setUpdateAll(true);
        }
    }
}
