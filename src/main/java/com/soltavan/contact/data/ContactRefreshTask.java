package com.soltavan.contact.data;

import java.util.TimerTask;

class ContactRefreshTask extends TimerTask {
    
    final ContactDataMgr mgr;
    
    ContactRefreshTask(ContactDataMgr dataMgr)
    {
        mgr = dataMgr;
        
    }

    /**
     * Each tick counts one retry and posts message 1, which starts a contact load.
     */
    @Override
    public void run()
    {
    	mgr.retryCount++;
    	mgr.loadHandler.sendEmptyMessage(1);
    }
}
