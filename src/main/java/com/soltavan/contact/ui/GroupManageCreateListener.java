package com.soltavan.contact.ui;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.soltavan.contact.logic.model.AccountInfo;

import java.util.ArrayList;

class GroupManageCreateListener implements DialogInterface.OnClickListener {

    /**
     * A blank name, or addGroup returning -1, reopens the account chooser to start over.
     */
    public void onClick(DialogInterface dialoginterface, int i) {
        String s = nameField.getText().toString().trim();
        if (s.length() == 0) {
            Toast.makeText(activity, 0x7f070032, 1).show();
            activity.showAccountChooser();
        } else {
            long l = activity.contactLogic.addGroup(s, ((AccountInfo)accounts.get(activity.groupPosition)).name);
            if (l == -1L) {
                Toast.makeText(activity, 0x7f070033, 1).show();
                activity.showAccountChooser();
            } else {
                // The ringtone is set by the group name, so this must follow addGroup.
                activity.contactLogic.setGroupRing(activity, s, activity.ringtoneUri);
                activity.loadGroups();
                activity.adapter.changeData(activity.groupList);
            }
        }
    }

    GroupManageCreateListener(GroupManageActivity groupmanageactivity, EditText edittext, ArrayList arraylist) {
        activity = groupmanageactivity;
        nameField = edittext;
        accounts = arraylist;
    }

    final GroupManageActivity activity;
    final ArrayList accounts;
    final EditText nameField;
}
