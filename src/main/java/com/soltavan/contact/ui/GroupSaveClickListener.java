/*
 * Adds the selected contacts to each group whose dialog entry is ticked, where dialog index i is
 * groupList index i. After any change it applies the last ticked group's ringtone to those
 * contacts when one exists, then notifies the activity and refreshes the list.
 */
package com.soltavan.contact.ui;

import android.content.DialogInterface;

import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.logic.model.GroupInfo;

import java.util.ArrayList;

class GroupSaveClickListener implements android.content.DialogInterface.OnClickListener
{

	GroupSaveClickListener(GroupActivity groupActivity, int size, boolean[] abooleanTemp) {
		activity = groupActivity;
		count = size;
		selected = abooleanTemp;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ArrayList contactsToAdd = activity.getSelectedContacts();
		boolean isDataChanged = false;
		GroupInfo groupInfo = null;
		for(int i = 0; i < count; i++){
			if(selected[i]){
				
				activity.contactLogic.addContactToGroup((GroupInfo) activity.groupList.get(i), contactsToAdd);
				isDataChanged = true;
				// Overwritten on each match, so with groups 1 and 3 ticked the ringtone comes from
				// group 3.
				groupInfo = (GroupInfo) activity.groupList.get(i);
				
			}
		}
		if(isDataChanged && contactsToAdd != null) {
			int len = contactsToAdd.size();
			int ids[] = new int[len];
			for(int i = 0; i < len; i++) {
				ids[i] = ((ContactInfo) contactsToAdd.get(i)).m_Contactid;
			}
			// set ring
			if(groupInfo != null && groupInfo.strGroupName != null) {
				String ringtone = activity.contactLogic.getGroupRing(activity, groupInfo.strGroupName);
				
				// With no ringtone stored for the group, the contacts' ringtones are left
				// unchanged.
				if(ringtone != null) {
					activity.contactLogic.setGroupRingTong(ids, ringtone);
				}
			}

			activity.notifyGroupChanged(2);
			activity.refreshGroupList();
			
			
			
		}
		
		
	}
	
	

	final GroupActivity activity;
	final int count;
	final boolean selected[];
}
