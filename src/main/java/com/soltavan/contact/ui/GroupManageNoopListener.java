/*
 * Dialog button listener with an empty onClick, used where pressing the button should only dismiss
 * the dialog.
 */
package com.soltavan.contact.ui;

import android.content.DialogInterface;

/**
 * Does nothing, because AlertDialog buttons dismiss the dialog on their own.
 */
class GroupManageNoopListener implements DialogInterface.OnClickListener {

    public void onClick(DialogInterface dialog, int which) {
    }

    GroupManageNoopListener(GroupManageActivity groupManageActivity) {
        activity = groupManageActivity;
    }

    final GroupManageActivity activity;
}
