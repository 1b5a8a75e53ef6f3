/*
 * Click handler that dismisses the owning bar, then opens the system contact detail for the stored
 * id, passing 0 as the third argument.
 */
package com.soltavan.contact.ui.components.quickactionbar;

import android.view.View;

import com.soltavan.contact.logic.ContactLogic;

class ViewDetailListener implements View.OnClickListener {
    final int contactId;
    final QuickContactBar contactBar;
    
    ViewDetailListener(QuickContactBar contactBar, int id) {
        this.contactBar = contactBar;
        contactId = id;
    }
    
    @Override
    public void onClick(View v) {
        contactBar.actionBar.dismissQuickActionBar();
        ContactLogic.callSysViewContactDetail(contactBar.context, contactId, 0);
    }
    
}
