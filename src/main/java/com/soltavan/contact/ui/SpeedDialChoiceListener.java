package com.soltavan.contact.ui;

import android.content.DialogInterface;

class SpeedDialChoiceListener implements DialogInterface.OnClickListener {

    public void onClick(DialogInterface dialoginterface, int i) {
        // Out-of-range indexes, including negative button ids, are ignored. A valid pick goes to
        // the slot in selectedIndex.
        if (i >= 0 && i < items.length)
            activity.setQuickDialNumber(items[i], activity.selectedIndex);
    }

    SpeedDialChoiceListener(SpeedDialSettingActivity speeddialsettingactivity, String values[]) {
        activity = speeddialsettingactivity;
        items = values;
    }

    final SpeedDialSettingActivity activity;
    final String items[];
}
