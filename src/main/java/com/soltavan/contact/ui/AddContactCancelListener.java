package com.soltavan.contact.ui;

import android.content.DialogInterface;

/**
 * Backing out of the dialog ends the whole activity.
 */
class AddContactCancelListener implements DialogInterface.OnCancelListener {

    public void onCancel(DialogInterface dialoginterface) {
        activity.finish();
    }

    AddContactCancelListener(AddToExistContact addtoexistcontact) {
        activity = addtoexistcontact;
    }

    final AddToExistContact activity;
}
