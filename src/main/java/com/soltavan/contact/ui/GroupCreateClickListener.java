/*
 * Handles the confirm button of the create-group dialog. If the trimmed name is empty or the
 * insert fails, it shows a toast and opens the dialog again. On success it reloads the group list,
 * selects the entry taken to be the new group, passes the name and the activity's marker to
 * prepareNewGroup, and loads that group's members into the member list. The account comes from the
 * accounts list, at the index that the account row click stored.
 */
package com.soltavan.contact.ui;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.model.AccountInfo;

import java.util.ArrayList;

class GroupCreateClickListener implements DialogInterface.OnClickListener {

    public void onClick(DialogInterface dialog, int which) {
        // Trimmed, so a name of only spaces counts as empty.
        String name = nameField.getText().toString().trim();
        if (name.length() == 0) {
            Toast.makeText(activity, R.string.group_name_empty, Toast.LENGTH_LONG).show();
            activity.showCreateGroupDialog();
        } else {
            // The group is added under the chosen account's name. A returned id of -1 means the
            // insert failed.
            long groupId = activity.contactLogic.addGroup(name, ((AccountInfo)accounts.get(activity.accountPosition)).name);
            if (groupId == -1L) {
                Toast.makeText(activity, R.string.group_rename_failed, Toast.LENGTH_LONG).show();
                activity.showCreateGroupDialog();
            } else {
                activity.groupList = activity.contactLogic.getGroupList(activity, true);
                // The new group is taken to be second-to-last. For example, with 6 groups the
                // selection becomes index 4.
                activity.selectedPosition = -2 + activity.groupList.size();
                activity.adapter.setSelection(activity.selectedPosition);
                activity.adapter.changeData(activity.groupList);
                activity.currentGroup = activity.adapter.getItem(activity.selectedPosition);
                activity.prepareNewGroup(name, activity.newGroupMarker);
                // getItem may give null. The members are only loaded and shown when a group was
                // found at that index.
                if (activity.currentGroup != null) {
                    activity.selectGroup(activity.currentGroup);
                    activity.groupMembers = activity.contactLogic.getGroupMember(activity.currentGroup);
                    activity.memberAdapter.changeData(activity.groupMembers, false);
                    activity.memberAdapter.notifyDataSetChanged();
                    activity.refreshMemberList();
                    // The member list scrolls to the same index as the group selection.
                    activity.memberListView.setSelection(activity.selectedPosition);
                }
            }
        }
    }

    GroupCreateClickListener(GroupActivity groupActivity, EditText nameField, ArrayList accounts) {
        activity = groupActivity;
        this.nameField = nameField;
        this.accounts = accounts;
    }

    final GroupActivity activity;
    final ArrayList accounts;
    final EditText nameField;
}
