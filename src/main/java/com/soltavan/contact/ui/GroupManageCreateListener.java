/*
 * Handles the confirm button of the manage screen's create-group dialog. If the trimmed name is
 * empty or the insert fails, it shows a toast and opens the account chooser again. On success it
 * applies the activity's ringtone to the new group by name, reloads the groups and passes them to
 * the adapter.
 */
package com.soltavan.contact.ui;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.model.AccountInfo;

import java.util.ArrayList;

class GroupManageCreateListener implements DialogInterface.OnClickListener {

    public void onClick(DialogInterface dialog, int which) {
        // Trimmed, so a name of only spaces counts as empty.
        String name = nameField.getText().toString().trim();
        if (name.length() == 0) {
            Toast.makeText(activity, R.string.group_name_empty, Toast.LENGTH_LONG).show();
            activity.showAccountChooser();
        } else {
            // The account comes from the index that the account row click stored. A returned id of
            // -1 means the insert failed.
            long groupId = activity.contactLogic.addGroup(name, ((AccountInfo)accounts.get(activity.groupPosition)).name);
            if (groupId == -1L) {
                Toast.makeText(activity, R.string.group_rename_failed, Toast.LENGTH_LONG).show();
                activity.showAccountChooser();
            } else {
                // The ringtone is set only after the insert succeeds. It is looked up by group
                // name, not by the returned id.
                activity.contactLogic.setGroupRing(activity, name, activity.ringtoneUri);
                // Reloads groupList, which the adapter then receives.
                activity.loadGroups();
                activity.adapter.changeData(activity.groupList);
            }
        }
    }

    GroupManageCreateListener(GroupManageActivity groupManageActivity, EditText nameField, ArrayList accounts) {
        activity = groupManageActivity;
        this.nameField = nameField;
        this.accounts = accounts;
    }

    final GroupManageActivity activity;
    final ArrayList accounts;
    final EditText nameField;
}
