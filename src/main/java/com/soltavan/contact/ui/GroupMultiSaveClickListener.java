/*
 * Adds the activity's selected contacts to every group ticked in a multi-choice dialog, mapping
 * each dialog index to a groupList index through groupIndexes. If any group was added, the
 * contacts get the ringtone of the last ticked group (or null), and the activity is notified and
 * its group list refreshed.
 */
package com.soltavan.contact.ui;

import android.content.DialogInterface;

import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.logic.model.GroupInfo;

import java.util.ArrayList;

class GroupMultiSaveClickListener implements android.content.DialogInterface.OnClickListener
{

	GroupMultiSaveClickListener(GroupActivity groupActivity, int size, boolean[] abooleanTemp, int[] groupIndexFactory) {
		activity = groupActivity;
		count = size;
		selected = abooleanTemp;
		groupIndexes = groupIndexFactory;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		ArrayList contactsToAdd = activity.getSelectedContacts();
		boolean isDataChanged = false;
		GroupInfo groupInfo = null;
		// The loop stops before count - 1, so with count 5 only entries 0 to 3 are read.
		for(int i = 0; i < count - 1; i++){
			if(selected[i]){
				groupInfo = (GroupInfo) activity.groupList.get(this.groupIndexes[i]);
				activity.contactLogic.addContactToGroup(groupInfo, contactsToAdd);
				isDataChanged = true;
			}
		}
		if(isDataChanged)
		{
			int len = contactsToAdd.size();
			int ids[] = new int[len];
			for(int i = 0; i < len; i++) {
				ids[i] = ((ContactInfo) contactsToAdd.get(i)).m_Contactid;
			}
			// set ring
			if(groupInfo != null && groupInfo.strGroupName != null) {
				String ringtone = activity.contactLogic.getGroupRing(activity, groupInfo.strGroupName);
				
				// A missing ringtone is still written, as null, to the contacts.
				if(ringtone != null) {
					activity.contactLogic.setGroupRingTong(ids, ringtone);
				} else {
					activity.contactLogic.setGroupRingTong(ids, null);
				}
			}
			activity.notifyGroupChanged(4);
			activity.refreshGroupList();
		
		}
		
	}
	
	final GroupActivity activity;
	final int count;
	final boolean[] selected ;
	final int[] groupIndexes;
}
