/*
 * Click handler with an empty body. A button set with it does nothing beyond the dialog closing.
 */
package com.soltavan.contact.ui;

import android.content.DialogInterface;

class GroupNoopClickListener implements DialogInterface.OnClickListener {

    public void onClick(DialogInterface dialog, int which) {
    }

    GroupNoopClickListener(GroupActivity groupActivity) {
        activity = groupActivity;
    }

    final GroupActivity activity;
}
