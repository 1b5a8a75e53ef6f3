/*
 * Handles a choice in a dialog about how to show a contact. Choice 0 opens ContactDetailActivity
 * with the contact id as CONTACT_ID. Any other choice sends an ACTION_VIEW intent for the stored
 * URI. When the checkbox is ticked, the choice is first saved as the default mDetailType in
 * ContactSettings.
 */
package com.soltavan.contact.logic;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;

import com.soltavan.contact.ui.ContactDetailActivity;

final class ContactChoiceClickListener implements
        DialogInterface.OnClickListener {
    final CheckBox checkBox;
    final Context context;
    final int contactId;
    final Uri uri;

    ContactChoiceClickListener(CheckBox checkBox, Context context,
            int contactId, Uri uri) {
        this.checkBox = checkBox;
        this.context = context;
        this.contactId = contactId;
        this.uri = uri;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent;
        if (this.checkBox.isChecked()) {
            ContactSettings.SettingStruct.mDetailType = which;
            // Save failures are ignored, so the chosen screen still opens.
            try {
                ContactSettings.getInstances(this.context).saveData();
            } catch (Exception e) {
            }
        }
        if (which == 0) {
            intent = new Intent();
            intent.setClass(this.context, ContactDetailActivity.class);
            intent.putExtra("CONTACT_ID", this.contactId);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, this.uri);
        }
        // A failed launch, such as no activity handling the URI, is only logged.
        try {
            this.context.startActivity(intent);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
