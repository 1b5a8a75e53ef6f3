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

  GroupItemLongClickListener(GroupActivity paramGroupActivity)
  {
    this.activity = paramGroupActivity;
  }

  public boolean onItemLongClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    boolean bool;
    // Outside select mode the long click is not consumed, so normal handling continues.
    if (false == this.activity.selectMode)
    {
      bool = false;
    }
    else
    {
      // The adapter index is one below the list position: position 3 selects item 2.
      int i = paramInt - 1;
      ((CheckBox)paramView.findViewById(com.soltavan.contact.R.id.view_list_check)).setChecked(true);
      this.activity.setSelectMode(true);
      if (this.activity.listAdapter != null)
        this.activity.listAdapter.setSelectItem(i);
      int j = this.activity.getSelectedCount();
      // With no selection the click is consumed, but the count, photo and selection info are left
      // as they are.
      if (j <= 0)
      {
        bool = true;
      }
      else
      {
        JbLog.v(">>>>>>>>>>mContactListView", ">>>>>>>>>>OnItemLongClickListener");
        this.activity.countText.setText(String.valueOf(j));
        // With one selection, a placeholder is shown first, then the real photo loads
        // asynchronously. Several selections show a fixed image.
        if (j == 1)
        {
          ContactInfo localContactInfo = this.activity.getSelectedContact();
          // A null contact returns before updateSelectionInfo runs.
          if (localContactInfo == null)
            return true;
          Drawable localDrawable = ResourceManager.getContactsPhoto(this.activity.getApplicationContext(), localContactInfo.m_Type, localContactInfo.m_Name.m_Value, 2);
          this.activity.photoView.setImageDrawable(localDrawable);
          GoContactApp.getInstances().GetContactLogic().asynLoadPhoto(this.activity.photoView, localContactInfo.m_PhotoId);
        }
        else
        {
          this.activity.photoView.setImageResource(2130838006);
        }
        this.activity.updateSelectionInfo(this.activity.groupId, this.activity.groupType);
        bool = true;
      }
    }
    return bool;
  }
}
