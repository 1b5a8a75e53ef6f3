/*
 * Applies a drag-and-drop reorder: moves the group within both the adapter and systemGroupList,
 * then saves the sort order through the contact logic.
 */
package com.soltavan.contact.ui;

import com.soltavan.contact.logic.model.GroupInfo;
import com.soltavan.contact.ui.components.DragListView;

import java.io.IOException;

class GroupDropListener implements DragListView.DropListener
{

  public void drop(int from, int to)
  {
    GroupInfo group = this.activity.adapter.getItem(from);
    this.activity.adapter.remove(group);
    this.activity.adapter.insert(group, to);
    // Both lists get the same move, so they stay in the same order. With a drop from 1 to 3, the
    // group is removed, the later items shift down, and it is inserted at index 3.
    this.activity.systemGroupList.remove(group);
    this.activity.systemGroupList.add(to, group);
    try
    {
      this.activity.contactLogic.saveGroupSortList(this.activity);
      return;
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }
  
  GroupDropListener(GroupManageActivity groupManageActivity) {
	this.activity = groupManageActivity;
  }

	final GroupManageActivity activity;
	
}
