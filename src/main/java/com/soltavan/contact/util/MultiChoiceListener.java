/*
 * Writes each tick or untick into the array it was given, at the row index, so whoever holds the
 * same array sees the current selection.
 */
package com.soltavan.contact.util;

import android.content.DialogInterface;

class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final CallAndSmsUtil callUtil;
    final boolean checkedItems[];

    MultiChoiceListener(CallAndSmsUtil callUtil, boolean checkedItems[]) {
        this.callUtil = callUtil;
        this.checkedItems = checkedItems;
    }

    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        checkedItems[which] = isChecked;
    }
}
