package com.soltavan.contact.data;

class ContactLoadThread extends Thread {
    
    final ContactDataMgr mgr;
    
    ContactLoadThread(ContactDataMgr dataMgr)
    {
    	super();
        mgr = dataMgr;
    }

    /**
     * Sends 3 (success) once the list is loaded, then 2 (merge) after the details are read under
     * the temp list lock.
     */
    @Override
    public void run()
    {
    	mgr.loadContactList();
    	mgr.loadHandler.sendEmptyMessage(3);
        if(mgr.contactDetails != null)
        	mgr.contactDetails.clear();
        mgr.readTempContactListLock(true);
        mgr.contactDetails = mgr.contactHandle.getAllContactDetails();
        mgr.readTempContactListLock(false);
        mgr.loadHandler.sendEmptyMessage(2);
    }
}
