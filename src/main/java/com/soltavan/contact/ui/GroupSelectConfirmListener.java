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

    GroupSelectConfirmListener(GroupActivity groupactivity, ArrayList arraylist, Map map, ArrayList arraylist1, boolean flag, Dialog dialog1)
    {
        activity = groupactivity;
        items = arraylist;
        checkStates = map;
        selectedItems = arraylist1;
        addMode = flag;
        dialog = dialog1;
    }


    public void onClick(View v)
    {
        int i = 0;
        while(i < items.size()) 
        {
            Boolean bValue = (Boolean)checkStates.get(i);
            if(bValue != null && bValue.booleanValue())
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
