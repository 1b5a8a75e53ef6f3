/*
 * Applies the ticks of the contact's group dialog when it is confirmed. Each dialog row i maps
 * through positions[i] to a group in allGroups. A ticked group the contact is not yet in gets the
 * contact added, and an unticked group it is in gets the contact removed. contactGroups is kept in
 * step with each change, and any tick whose change failed is flipped back before
 * applyGroupSelection shows the result.
 */
package com.soltavan.contact.ui;

import android.content.DialogInterface;

import com.soltavan.contact.logic.model.GroupInfo;

import java.util.ArrayList;

class GroupMembershipSaveListener implements DialogInterface.OnClickListener {
	final ContactDetailActivity activity;
	final int count;
	final int[] positions;
	final boolean[] checked;
	
	GroupMembershipSaveListener(ContactDetailActivity activity,int count,int[] positions,boolean[] checked) {
		this.activity = activity;
		this.count = count;
		this.positions = positions;
		this.checked = checked;
	}

	public void onClick(DialogInterface dialog, int which) {
		GroupInfo group;
		ArrayList ids;
		ids = new ArrayList();
		// The add call takes a list of raw contact ids, so this list holds just this contact's one
		// id.
		ids.add(activity.contactInfo.m_RawContactId);
		for (int i = 0; i < count; i++) {
			group = (GroupInfo) activity.allGroups.get(positions[i]);
			if (checked[i]) {
				if (activity.contactGroups != null) {
					boolean exist = false;
					// A ticked group that already holds the contact is skipped, so it is not added
					// twice.
					for (GroupInfo gi : activity.contactGroups) {
						if (gi.nGroupId == group.nGroupId) {
							exist = true;
						}
					}
					if (!exist) {
						if (activity.contactLogic.addContactToGroupById(
								group, ids)) {
							activity.contactGroups.add(group);
						} else {
							// The add failed, so the tick is cleared and the dialog's state
							// matches the contact's real groups.
							checked[i] = false;
						}
					}
				} else {
					// With no groups known yet, the list is created here and the duplicate check
					// is not needed.
					activity.contactGroups = new ArrayList<GroupInfo>();
					if (activity.contactLogic.addContactToGroupById(group, ids)) {
						activity.contactGroups.add(group);
					} else {
						checked[i] = false;
					}
				}
			} else {
				if (activity.contactGroups != null) {
					for (GroupInfo gi : activity.contactGroups) {
						if (gi.nGroupId == group.nGroupId) {
							if (activity.contactLogic.delContactFromGroup(
									activity.contactId, group.nGroupId)) {
								// The break right after the removal is required, because the
								// for-each loop would throw ConcurrentModificationException if it
								// went on after the list changed.
								activity.contactGroups.remove(gi);
							} else {
								// The removal failed, so the row is ticked again.
								checked[i] = true;
							}
							break;
						}
					}
				}
			}
		}
		activity.applyGroupSelection(checked);
	}

}
