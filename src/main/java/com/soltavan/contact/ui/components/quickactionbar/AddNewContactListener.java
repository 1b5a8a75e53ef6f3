/*
 * Click handler for the new-contact action on a bare number: it dismisses the bar through the
 * owning QuickContactBar, then calls callSysAddNewContact with that number and true.
 */
package com.soltavan.contact.ui.components.quickactionbar;

import android.view.View;

import com.soltavan.contact.logic.ContactLogic;

class AddNewContactListener implements View.OnClickListener {
    final String contactNumber;
    final QuickContactBar contactBar;
    
    AddNewContactListener(QuickContactBar contactBar, String number) {
        this.contactBar = contactBar;
        contactNumber = number;
    }
    
    @Override
    public void onClick(View v) {
        contactBar.actionBar.dismissQuickActionBar();
        ContactLogic.callSysAddNewContact(contactBar.context, contactNumber, true);
    }
    
}
