package com.soltavan.contact.ui;

import android.content.DialogInterface;

/**
 * Does nothing, because AlertDialog buttons dismiss the dialog on their own.
 */
class GroupDeleteNoopListener implements DialogInterface.OnClickListener {

    public void onClick(DialogInterface dialoginterface, int i) {
    }

    GroupDeleteNoopListener(GroupManageActivity groupmanageactivity) {
        activity = groupmanageactivity;
    }

    final GroupManageActivity activity;
}
