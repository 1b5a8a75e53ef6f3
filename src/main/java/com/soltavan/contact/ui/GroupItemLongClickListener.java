/*
 * Handles long clicks on the group member list. In select mode it checks the pressed row, marks it
 * selected in the adapter, and updates the count text, photo and selection info.
 */
package com.soltavan.contact.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.util.JbLog;
import com.soltavan.contact.util.ResourceManager;

class GroupItemLongClickListener
  implements AdapterView.OnItemLongClickListener
{
  final GroupActivity activity;

  GroupItemLongClickListener(GroupActivity groupActivity)
  {
    this.activity = groupActivity;
  }

  public boolean onItemLongClick(AdapterView parent, View view, int position, long id)
  {
    boolean consumed;
    // Outside select mode the long click is not consumed, so default handling goes on.
    if (false == this.activity.selectMode)
    {
      consumed = false;
    }
    else
    {
      // The adapter index is one less than the list position, so position 1 selects item 0.
      int index = position - 1;
      ((CheckBox)view.findViewById(com.soltavan.contact.R.id.view_list_check)).setChecked(true);
      this.activity.setSelectMode(true);
      if (this.activity.listAdapter != null)
        this.activity.listAdapter.setSelectItem(index);
      int count = this.activity.getSelectedCount();
      if (count <= 0)
      {
        consumed = true;
      }
      else
      {
        JbLog.v(">>>>>>>>>>mContactListView", ">>>>>>>>>>OnItemLongClickListener");
        this.activity.countText.setText(String.valueOf(count));
        // With one selection, the photo view first shows that contact's default drawable and then
        // asynLoadPhoto loads the real photo by id; with more, a generic group image is shown.
        if (count == 1)
        {
          ContactInfo contact = this.activity.getSelectedContact();
          // If the single selected contact can't be found, the click still counts as consumed.
          if (contact == null)
            return true;
          Drawable photo = ResourceManager.getContactsPhoto(this.activity.getApplicationContext(), contact.m_Type, contact.m_Name.m_Value, 2);
          this.activity.photoView.setImageDrawable(photo);
          GoContactApp.getInstances().GetContactLogic().asynLoadPhoto(this.activity.photoView, contact.m_PhotoId);
        }
        else
        {
          this.activity.photoView.setImageResource(com.soltavan.contact.R.drawable.group_member_no_photo);
        }
        this.activity.updateSelectionInfo(this.activity.groupId, this.activity.groupType);
        consumed = true;
      }
    }
    return consumed;
  }
}
