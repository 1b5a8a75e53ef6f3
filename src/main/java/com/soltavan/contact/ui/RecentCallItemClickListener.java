/*
 * Dials the contact or search match at the tapped position, then starts a thread that, through a
 * handler, clears the typed input after a delay.
 */
package com.soltavan.contact.ui;

import android.view.View;
import android.widget.AdapterView;

import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.util.CallAndSmsUtil;

class RecentCallItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        ContactInfo contactinfo;
        String number;
        ClearInputHandler clearInputHandler;
        try
        {
        	// An out-of-range position or a failed lookup drops the tap without dialing.
        	contactinfo = (ContactInfo) activity.mContactData.get(position);
        }
        catch(Exception e)
        {
        	return;
        }
        
        // A search result with a type from 1 to 20 counts as a dialable value. For example, type 5
        // dials the matched value, while type 0 falls back to the contact's number.
        if(contactinfo.SearchResult!=null&&
                contactinfo.SearchResult.m_Type<=20&&
                contactinfo.SearchResult.m_Type>=1){
            number = contactinfo.SearchResult.m_Value;
        }else
        if(contactinfo.m_Number != null&&contactinfo.m_Number.m_Value!=null)
            number = contactinfo.m_Number.m_Value;
        else
            number = null;
        
        // If no number can be found, nothing is dialed and the input is not cleared.
        if(number != null)
        {
            CallAndSmsUtil.getInstances(activity).dialSingleNumber(number);
            clearInputHandler = new ClearInputHandler(this);
            DelayedMessageThread delayedmessagethread = new DelayedMessageThread(this, clearInputHandler);
            delayedmessagethread.start();
        }
    }

    RecentCallItemClickListener(RecentCalllistActivity activity) {
        this.activity = activity;
    }

    final RecentCalllistActivity activity;
}
