/*
 * On confirm, deletes the call logs of the type the activity is currently showing.
 */
package com.soltavan.contact.ui;

import android.content.DialogInterface;

class RecentCallDeleteListener implements DialogInterface.OnClickListener {

    public void onClick(DialogInterface dialog, int which) {
        activity.deleteCallLogsByType(activity.displayType);
    }

    RecentCallDeleteListener(RecentCalllistActivity activity) {
        this.activity = activity;
    }

    final RecentCalllistActivity activity;
}
