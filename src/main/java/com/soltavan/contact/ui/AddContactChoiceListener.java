/*
 * Turns a choice in the add-contact dialog into an action on the activity: add the pending data to
 * an existing contact, or create a new contact.
 */
package com.soltavan.contact.ui;

import android.content.DialogInterface;

class AddContactChoiceListener implements DialogInterface.OnClickListener {

    public void onClick(DialogInterface dialog, int which) {
        switch(which) {
        case 0:
            activity.addToExistingContact(activity.pendingData);
            break;

        case 1:
            activity.createNewContact();
            break;

        // Any other index closes the activity without saving, including the negative button
        // constants.
        default:
            activity.finish();
            break;
        }
    }

    AddContactChoiceListener(AddToExistContact activity) {
        this.activity = activity;
    }

    final AddToExistContact activity;
}
