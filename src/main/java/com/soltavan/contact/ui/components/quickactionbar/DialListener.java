/*
 * Click handler for the dial action. It first dismisses the owning bar, then dials the whole
 * contact when one was given, otherwise the single number; with neither it only dismisses.
 */
package com.soltavan.contact.ui.components.quickactionbar;

import android.view.View;

import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.util.CallAndSmsUtil;
import com.soltavan.contact.util.CallMonitor.CallReceiver;

class DialListener implements View.OnClickListener {
    final ContactInfo contactInfo;
    final String phoneNumber;
    final QuickContactBar contactBar;
    
    DialListener(QuickContactBar contactBar, ContactInfo ci, String num) {
        this.contactBar = contactBar;
        contactInfo = ci;
        phoneNumber = num;
    }
    
    @Override
    public void onClick(View v) {
        contactBar.actionBar.dismissQuickActionBar();
        if (contactInfo != null) {
            CallAndSmsUtil.getInstances(contactBar.context).dial_contact(contactInfo);
        } else if (phoneNumber != null) {
            // Only the bare-number path calls CallReceiver.suspend() before dialling.
            CallReceiver.suspend();
            CallAndSmsUtil.getInstances(contactBar.context).dialSingleNumber(phoneNumber);
        }
    }
    
}
