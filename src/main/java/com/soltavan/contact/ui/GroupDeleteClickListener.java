package com.soltavan.contact.ui;

import android.content.DialogInterface;

import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.logic.model.GroupInfo;

import java.util.ArrayList;

class GroupDeleteClickListener implements DialogInterface.OnClickListener {

    /**
     * Members are read before delGroup, while the group id still finds them. Each member's
     * ringtone is then set to null.
     */
    public void onClick(DialogInterface dialoginterface, int i) {
        int j = group.nGroupId;
        ArrayList arraylist = activity.contactLogic.getGroupMembersFast(j);
        // A null or empty member list skips the ringtone step.
        if (arraylist != null && arraylist.size() > 0) {
            int k = arraylist.size();
            int contactIds[] = new int[k];
            for (int l = 0; l < k; l++)
            {
                ContactInfo m_info = (ContactInfo)arraylist.get(l);
                contactIds[l] = m_info.m_Contactid;
            }
            activity.contactLogic.setGroupRingTong(contactIds, null);
        }
        activity.contactLogic.delGroup(group);
        activity.loadGroups();
        activity.adapter.changeData(activity.groupList);
    }

    GroupDeleteClickListener(GroupManageActivity groupmanageactivity, GroupInfo groupinfo) {
        activity = groupmanageactivity;
        group = groupinfo;
    }

    final GroupManageActivity activity;
    final GroupInfo group;
}
