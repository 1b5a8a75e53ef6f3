/*
 * Click handler that dismisses the owning bar, then calls callSysAddNewContact with the stored
 * number and false, where AddNewContactListener passes true.
 */
package com.soltavan.contact.ui.components.quickactionbar;

import android.view.View;

import com.soltavan.contact.logic.ContactLogic;

class InsertContactListener implements View.OnClickListener {

    final String contactNumber;
    final QuickContactBar contactBar;
    
    InsertContactListener(QuickContactBar contactBar, String number) {
        this.contactBar = contactBar;
        contactNumber = number;
    }
    
    @Override
    public void onClick(View v) {
        contactBar.actionBar.dismissQuickActionBar();
        ContactLogic.callSysAddNewContact(contactBar.context, contactNumber, false);
    }
    
}
