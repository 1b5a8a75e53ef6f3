/*
 * After the delete is confirmed, clears the ringtone of every contact in the group, then deletes
 * the group and reloads the group list.
 */
package com.soltavan.contact.ui;

import android.content.DialogInterface;

import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.logic.model.GroupInfo;

import java.util.ArrayList;

class GroupDeleteClickListener implements DialogInterface.OnClickListener {

    public void onClick(DialogInterface dialog, int which) {
        int groupId = group.nGroupId;
        // The members are read before delGroup runs, while the group still exists. If the result
        // is null or empty, the ringtone step is skipped.
        ArrayList members = activity.contactLogic.getGroupMembersFast(groupId);
        if (members != null && members.size() > 0) {
            int count = members.size();
            int contactIds[] = new int[count];
            for (int i = 0; i < count; i++)
            {
                ContactInfo member = (ContactInfo)members.get(i);
                contactIds[i] = member.m_Contactid;
            }
            // Every member gets a null ringtone. For example, 3 members give a 3-element id array.
            activity.contactLogic.setGroupRingTong(contactIds, null);
        }
        activity.contactLogic.delGroup(group);
        // loadGroups refills groupList, and the adapter then receives the refilled list.
        activity.loadGroups();
        activity.adapter.changeData(activity.groupList);
    }

    GroupDeleteClickListener(GroupManageActivity groupManageActivity, GroupInfo groupInfo) {
        activity = groupManageActivity;
        group = groupInfo;
    }

    final GroupManageActivity activity;
    final GroupInfo group;
}
