/*
 * Collects the items whose positions are checked in a dialog, hands them to the group activity to
 * add or remove as members according to addMode, then closes the dialog.
 */
package com.soltavan.contact.ui;

import android.app.Dialog;
import android.view.View;

import java.util.ArrayList;
import java.util.Map;

class GroupSelectConfirmListener
    implements android.view.View.OnClickListener
{

    final GroupActivity activity;
    final ArrayList items;
    final Map checkStates;
    final ArrayList selectedItems;
    final boolean addMode;
    final Dialog dialog;

    GroupSelectConfirmListener(GroupActivity groupActivity, ArrayList items, Map checkStates, ArrayList selectedItems, boolean addMode, Dialog dialog)
    {
        activity = groupActivity;
        this.items = items;
        this.checkStates = checkStates;
        this.selectedItems = selectedItems;
        this.addMode = addMode;
        this.dialog = dialog;
    }


    public void onClick(View v)
    {
        int i = 0;
        while(i < items.size()) 
        {
            // Check states are keyed by the Integer position that indexes items, and a missing
            // entry counts as unchecked, so a row that was never toggled is skipped.
            Boolean checked = (Boolean)checkStates.get(i);
            if(checked != null && checked.booleanValue())
                selectedItems.add(items.get(i));
            i++;
        }
        if(addMode)
            activity.addSelectedMembers(selectedItems);
        else
            activity.removeSelectedMembers(selectedItems);
        dialog.dismiss();
    }
}
