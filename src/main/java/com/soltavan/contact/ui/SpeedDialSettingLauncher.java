package com.soltavan.contact.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

class SpeedDialSettingLauncher implements DialogInterface.OnClickListener {

    /**
     * Starts speed dial settings from the listener's activity field. A missing target activity is
     * only logged.
     */
    public void onClick(DialogInterface dialoginterface, int i) {
        try {
            Intent intent = new Intent(activity.activity, SpeedDialSettingActivity.class);
            activity.activity.startActivity(intent);
        } catch (ActivityNotFoundException activitynotfoundexception) {
            activitynotfoundexception.printStackTrace();
        }
    }

    SpeedDialSettingLauncher(RecentCallLongClickListener recentcalllongclicklistener) {
        activity = recentcalllongclicklistener;
    }

    final RecentCallLongClickListener activity;
}
