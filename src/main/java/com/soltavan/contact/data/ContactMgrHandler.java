package com.soltavan.contact.data;

import android.os.Handler;
import android.os.Message;

import com.soltavan.contact.ui.GoContactApp;
import com.soltavan.contact.util.JbLog;

class ContactMgrHandler extends Handler {
    
    final ContactDataMgr mgr;
    
    ContactMgrHandler(ContactDataMgr dataMgr)
    {
        mgr = dataMgr;
        
    }

    @Override
    public void handleMessage(Message msg)
    {
    	// Polling stops once retries exceed maxRetryCount, unless fastPolling is set. The check
    	// runs before dispatch, so the current message is still handled.
    	if((mgr.retryCount > mgr.maxRetryCount) && !mgr.fastPolling && (mgr.loadTimer!=null))
    	{
    		mgr.loadTimer.cancel();
    		mgr.loadTimer = null;
    	}
    	
    	if(1 == msg.what)
    	{
    		JbLog.v("TestSpeed","ContactDataMgr handleMessage MSG_LOAD");
    		mgr.startContactLoad();
    	}else if(3 == msg.what)
    	{
    		JbLog.v("TestSpeed","ContactDataMgr handleMessage MSG_SUCCESS");
    		mgr.onLoadSuccess();
    	}else if(2 == msg.what)
    	{
    		JbLog.v("TestSpeed","ContactDataMgr handleMessage MSG_MERGE");
    		// The contact list write lock is held during the merge and released in finally, even
    		// when the merge throws.
    		GoContactApp.getInstances().GetContactLogic().writeContactListLock(true);
        	try
        	{
        		mgr.mergeContactDetails();
        	} catch (Exception e)
        	{
        		JbLog.v("TestSpeed","ContactDataMgr handleMessage MSG_MERGE ERR");
        		e.printStackTrace();
        	}finally
        	{
        		GoContactApp.getInstances().GetContactLogic().writeContactListLock(false);
        	}
    	}
        super.handleMessage(msg);
    }
}
