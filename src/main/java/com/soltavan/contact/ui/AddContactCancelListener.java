/*
 * Closes the add-to-existing-contact activity when its dialog is cancelled, for example with the
 * back key.
 */
package com.soltavan.contact.ui;

import android.content.DialogInterface;

class AddContactCancelListener implements DialogInterface.OnCancelListener {

    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }

    AddContactCancelListener(AddToExistContact activity) {
        this.activity = activity;
    }

    final AddToExistContact activity;
}
