/*
 * Click handler for the mail action: it dismisses the owning bar, then asks CallAndSmsUtil to
 * email the stored contact; with a null contact the click only dismisses.
 */
package com.soltavan.contact.ui.components.quickactionbar;

import android.view.View;

import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.util.CallAndSmsUtil;

class EmailListener implements View.OnClickListener {
    final ContactInfo contactInfo;
    final QuickContactBar contactBar;
    
    EmailListener(QuickContactBar contactBar, ContactInfo ci) {
        this.contactBar = contactBar;
        contactInfo = ci;
    }
    
    @Override
    public void onClick(View v) {
        contactBar.actionBar.dismissQuickActionBar();
        if (contactInfo != null) {
            CallAndSmsUtil.getInstances(contactBar.context).sendEmail_contact(contactInfo);
        }
    }
    
}
