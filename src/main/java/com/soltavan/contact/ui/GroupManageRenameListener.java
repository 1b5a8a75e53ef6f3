package com.soltavan.contact.ui;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.soltavan.contact.logic.model.GroupInfo;

class GroupManageRenameListener implements DialogInterface.OnClickListener
{

  /**
   * A blank name, or an updateGroup result of -1, puts the group back through updateGroup. An
   * unchanged name does nothing.
   */
  public void onClick(DialogInterface dialog, int which)
  {
    String str = this.nameField.getText().toString().trim();
    if (str.length() == 0)
    {
      Toast.makeText(this.activity, 2131165234, 1).show();
      this.activity.updateGroup(this.group);
    }
    else if (!str.equals(this.group.strGroupName))
    {
      if (this.activity.contactLogic.updateGroup(this.group, str) == -1)
      {
        Toast.makeText(this.activity, 2131165235, 1).show();
        this.activity.updateGroup(this.group);
        return;
      }
      // loadGroups runs first so the adapter receives the refreshed groupList.
      this.activity.loadGroups();
      this.activity.adapter.changeData(this.activity.groupList);
    }
  }

    GroupManageRenameListener(GroupManageActivity groupManageActivity, EditText edittext, GroupInfo groupinfo) {
        activity = groupManageActivity;
        nameField = edittext;
        group = groupinfo;
    }

    final GroupManageActivity activity;
    final GroupInfo group;
    final EditText nameField;
}
