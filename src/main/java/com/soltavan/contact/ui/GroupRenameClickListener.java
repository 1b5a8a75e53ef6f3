/*
 * Renames the activity's current group. If the trimmed name is empty or the update returns -1, it
 * shows a toast and restores the name of the group passed in. If the name is unchanged, nothing
 * happens. On success it updates the name in memory and reloads the group list.
 */
package com.soltavan.contact.ui;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.model.GroupInfo;

class GroupRenameClickListener implements DialogInterface.OnClickListener {

    public void onClick(DialogInterface dialog, int which) {
        // Trimmed, so a name of only spaces counts as empty.
        String name = nameField.getText().toString().trim();
        if (name.length() == 0) {
            Toast.makeText(activity, R.string.group_name_empty, Toast.LENGTH_LONG).show();
            activity.restoreGroupName(group);
        } else
        if (!name.equals(activity.currentGroup.strGroupName))
            if (activity.contactLogic.updateGroup(activity.currentGroup, name) == -1) {
                Toast.makeText(activity, R.string.group_rename_failed, Toast.LENGTH_LONG).show();
                activity.restoreGroupName(group);
            } else {
                // The new name is copied into the in-memory group before the list is reloaded.
                activity.currentGroup.strGroupName = name;
                activity.groupList = activity.contactLogic.getGroupList(activity, true);
                activity.adapter.changeData(activity.groupList);
            }
    }

    GroupRenameClickListener(GroupActivity groupActivity, EditText nameField, GroupInfo group) {
        activity = groupActivity;
        this.nameField = nameField;
        this.group = group;
    }

    final GroupActivity activity;
    final GroupInfo group;
    final EditText nameField;
}
