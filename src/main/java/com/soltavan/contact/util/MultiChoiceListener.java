package com.soltavan.contact.util;

import android.content.DialogInterface;

/**
 * Stores each toggle in checkedItems, indexed by list position.
 */
class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final CallAndSmsUtil callUtil;
    final boolean checkedItems[];

    MultiChoiceListener(CallAndSmsUtil callandsmsutil, boolean aflag[]) {
        callUtil = callandsmsutil;
        checkedItems = aflag;
    }

    public void onClick(DialogInterface dialoginterface, int i, boolean flag) {
        // The index must be within the array, so checkedItems needs one slot per dialog row.
        checkedItems[i] = flag;
    }
}
