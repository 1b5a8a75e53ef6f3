/*
 * Click handler for the SMS action. It dismisses the owning bar, then texts the whole contact when
 * one was given, else the single number with a null second argument; with neither it only
 * dismisses.
 */
package com.soltavan.contact.ui.components.quickactionbar;

import android.view.View;

import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.util.CallAndSmsUtil;

class SmsListener implements View.OnClickListener {
    final ContactInfo contactInfo;
    final String phoneNumber;
    final QuickContactBar contactBar;
    
    SmsListener(QuickContactBar contactBar, ContactInfo ci, String num) {
        this.contactBar = contactBar;
        contactInfo = ci;
        phoneNumber = num;
    }
    
    @Override
    public void onClick(View v) {
        contactBar.actionBar.dismissQuickActionBar();
        if (contactInfo != null) {
            CallAndSmsUtil.getInstances(contactBar.context).sendSms_contact(contactInfo);
        } else if (phoneNumber != null) {
            CallAndSmsUtil.getInstances(contactBar.context).sendSms(phoneNumber,null);
        }
    }
    
}
