package com.soltavan.contact.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

class SpeedDialSettingLauncher implements DialogInterface.OnClickListener {

    /**
     * Starts speed dial settings from the long-click listener's activity. A missing target activity is
     * only logged.
     */
    public void onClick(DialogInterface dialog, int which) {
        try {
            Intent intent = new Intent(listener.activity, SpeedDialSettingActivity.class);
            listener.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    SpeedDialSettingLauncher(RecentCallLongClickListener listener) {
        this.listener = listener;
    }

    final RecentCallLongClickListener listener;
}
