/*
 * Renames a group from the manage screen. If the trimmed name is empty or the update returns -1,
 * it shows a toast and passes the unchanged group back to the activity's updateGroup. If the name
 * is unchanged, nothing happens. Otherwise the group list is reloaded.
 */
package com.soltavan.contact.ui;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.model.GroupInfo;

class GroupManageRenameListener implements DialogInterface.OnClickListener
{

  public void onClick(DialogInterface dialog, int which)
  {
    // Trimmed, so a name of only spaces is rejected as empty.
    String name = this.nameField.getText().toString().trim();
    if (name.length() == 0)
    {
      Toast.makeText(this.activity, R.string.group_name_empty, Toast.LENGTH_LONG).show();
      this.activity.updateGroup(this.group);
    }
    else if (!name.equals(this.group.strGroupName))
    {
      // A return of -1 means the rename failed, and the early return skips the reload.
      if (this.activity.contactLogic.updateGroup(this.group, name) == -1)
      {
        Toast.makeText(this.activity, R.string.group_rename_failed, Toast.LENGTH_LONG).show();
        this.activity.updateGroup(this.group);
        return;
      }
      // Reached only after a successful rename. The fresh groupList is then passed to the adapter.
      this.activity.loadGroups();
      this.activity.adapter.changeData(this.activity.groupList);
    }
  }

    GroupManageRenameListener(GroupManageActivity groupManageActivity, EditText nameField, GroupInfo group) {
        activity = groupManageActivity;
        this.nameField = nameField;
        this.group = group;
    }

    final GroupManageActivity activity;
    final GroupInfo group;
    final EditText nameField;
}
