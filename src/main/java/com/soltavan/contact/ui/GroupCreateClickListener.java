package com.soltavan.contact.ui;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.soltavan.contact.logic.model.AccountInfo;

import java.util.ArrayList;

class GroupCreateClickListener implements DialogInterface.OnClickListener {

    /**
     * A blank name, or addGroup returning -1, reopens the create dialog so the user can try again.
     */
    public void onClick(DialogInterface dialoginterface, int i) {
        String s = nameField.getText().toString().trim();
        if (s.length() == 0) {
            Toast.makeText(activity, 0x7f070032, 1).show();
            activity.showCreateGroupDialog();
        } else {
            // The group goes to the account at accountPosition, which GroupAccountClickListener
            // sets.
            long l = activity.contactLogic.addGroup(s, ((AccountInfo)accounts.get(activity.accountPosition)).name);
            if (l == -1L) {
                Toast.makeText(activity, 0x7f070033, 1).show();
                activity.showCreateGroupDialog();
            } else {
                activity.groupList = activity.contactLogic.getGroupList(activity, true);
                // Selects the second-to-last row. With 6 groups that is position 4.
                activity.selectedPosition = -2 + activity.groupList.size();
                activity.adapter.setSelection(activity.selectedPosition);
                activity.adapter.changeData(activity.groupList);
                activity.currentGroup = activity.adapter.getItem(activity.selectedPosition);
                activity.prepareNewGroup(s, activity.newGroupMarker);
                // Member views are refreshed only when the adapter returned an item at that
                // position.
                if (activity.currentGroup != null) {
                    activity.selectGroup(activity.currentGroup);
                    activity.groupMembers = activity.contactLogic.getGroupMember(activity.currentGroup);
                    activity.memberAdapter.changeData(activity.groupMembers, false);
                    activity.memberAdapter.notifyDataSetChanged();
                    activity.refreshMemberList();
                    activity.memberListView.setSelection(activity.selectedPosition);
                }
            }
        }
    }

    GroupCreateClickListener(GroupActivity groupActivity, EditText edittext, ArrayList arraylist) {
        activity = groupActivity;
        nameField = edittext;
        accounts = arraylist;
    }

    final GroupActivity activity;
    final ArrayList accounts;
    final EditText nameField;
}
