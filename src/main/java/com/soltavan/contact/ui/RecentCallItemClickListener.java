package com.soltavan.contact.ui;

import android.view.View;
import android.widget.AdapterView;

import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.util.CallAndSmsUtil;

class RecentCallItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        ContactInfo contactinfo;
        String s;
        ClearInputHandler clearInputHandler;
        // A position outside mContactData ends the click silently.
        try
        {
        	contactinfo = (ContactInfo) activity.mContactData.get(i);
        }
        catch(Exception e)
        {
        	return;
        }
        
        // A search result of type 1 to 20 wins over the contact's own number. If neither has a
        // value, nothing is dialed.
        if(contactinfo.SearchResult!=null&&
                contactinfo.SearchResult.m_Type<=20&&
                contactinfo.SearchResult.m_Type>=1){
            s = contactinfo.SearchResult.m_Value;
        }else
        if(contactinfo.m_Number != null&&contactinfo.m_Number.m_Value!=null)
            s = contactinfo.m_Number.m_Value;
        else
            s = null;
        
        if(s != null)
        {
            CallAndSmsUtil.getInstances(activity).dialSingleNumber(s);
            // The handler and thread are started only after a successful dial.
            clearInputHandler = new ClearInputHandler(this);
            DelayedMessageThread delayedmessagethread = new DelayedMessageThread(this, clearInputHandler);
            delayedmessagethread.start();
        }
    }

    RecentCallItemClickListener(RecentCalllistActivity recentcalllistactivity) {
        activity = recentcalllistactivity;
    }

    final RecentCalllistActivity activity;
}
