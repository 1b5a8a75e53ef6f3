package com.soltavan.contact.ui;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.soltavan.contact.logic.model.GroupInfo;

class GroupRenameClickListener implements DialogInterface.OnClickListener {

    /**
     * A blank name, or an updateGroup result of -1, restores the old name. An unchanged name does
     * nothing.
     */
    public void onClick(DialogInterface dialoginterface, int i) {
        String s = nameField.getText().toString().trim();
        if (s.length() == 0) {
            Toast.makeText(activity, 0x7f070032, 1).show();
            activity.restoreGroupName(group);
        } else
        if (!s.equals(activity.currentGroup.strGroupName))
            if (activity.contactLogic.updateGroup(activity.currentGroup, s) == -1) {
                Toast.makeText(activity, 0x7f070033, 1).show();
                activity.restoreGroupName(group);
            } else {
                activity.currentGroup.strGroupName = s;
                // The list is reloaded after the rename so the adapter gets fresh data rather than
                // the old list.
                activity.groupList = activity.contactLogic.getGroupList(activity, true);
                activity.adapter.changeData(activity.groupList);
            }
    }

    GroupRenameClickListener(GroupActivity groupActivity, EditText edittext, GroupInfo groupinfo) {
        activity = groupActivity;
        nameField = edittext;
        group = groupinfo;
    }

    final GroupActivity activity;
    final GroupInfo group;
    final EditText nameField;
}
