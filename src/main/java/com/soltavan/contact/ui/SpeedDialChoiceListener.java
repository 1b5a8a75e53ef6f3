/*
 * Assigns the chosen number to the speed-dial slot that the activity has selected.
 */
package com.soltavan.contact.ui;

import android.content.DialogInterface;

class SpeedDialChoiceListener implements DialogInterface.OnClickListener {

    public void onClick(DialogInterface dialog, int which) {
        // The bounds check drops negative button indexes such as -1 and any index past the end of
        // items.
        if (which >= 0 && which < items.length)
            activity.setQuickDialNumber(items[which], activity.selectedIndex);
    }

    SpeedDialChoiceListener(SpeedDialSettingActivity activity, String values[]) {
        this.activity = activity;
        items = values;
    }

    final SpeedDialSettingActivity activity;
    final String items[];
}
