package com.soltavan.contact.ui;

import android.content.DialogInterface;

/**
 * Mirrors each checkbox change into the shared array. Index i follows the dialog items, so the
 * array must be at least that long.
 */
class GroupMultiChoiceListener2 implements DialogInterface.OnMultiChoiceClickListener {

    public void onClick(DialogInterface dialoginterface, int i, boolean flag) {
        checkedItems[i] = flag;
    }

    GroupMultiChoiceListener2(GroupActivity groupActivity, boolean checked[]) {
        activity = groupActivity;
        checkedItems = checked;
    }

    final GroupActivity activity;
    final boolean checkedItems[];
}
