package com.soltavan.contact.ui;

import android.content.DialogInterface;

class AddContactChoiceListener implements DialogInterface.OnClickListener {

    public void onClick(DialogInterface dialoginterface, int i) {
        // Item 0 adds pendingData to an existing contact and item 1 creates a new one. Any other
        // value, such as a negative button id, finishes.
        switch(i) {
        case 0:
            activity.addToExistingContact(activity.pendingData);
            break;

        case 1:
            activity.createNewContact();
            break;

        default:
            activity.finish();
            break;
        }
    }

    AddContactChoiceListener(AddToExistContact addtoexistcontact) {
        activity = addtoexistcontact;
    }

    final AddToExistContact activity;
}
