package com.soltavan.contact.ui;

import android.content.DialogInterface;

/**
 * Mirrors each checkbox change into the shared array. The index follows the dialog items, so the
 * array must be at least that long.
 */
class GroupMultiChoiceListener2 implements DialogInterface.OnMultiChoiceClickListener {

    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        checkedItems[which] = isChecked;
    }

    GroupMultiChoiceListener2(GroupActivity groupActivity, boolean checked[]) {
        activity = groupActivity;
        checkedItems = checked;
    }

    final GroupActivity activity;
    final boolean checkedItems[];
}
