/*
 * Passes the id of a chosen menu item to the group activity's onMenuItemAction; the item and its
 * position are not used.
 */
package com.soltavan.contact.ui;

import com.soltavan.contact.ui.components.GGMenuItem;
import com.soltavan.contact.ui.components.OnMenuItemSelectedListener;

class GroupMenuItemListener
  implements OnMenuItemSelectedListener
{
  final GroupActivity activity;

  GroupMenuItemListener(GroupActivity groupActivity)
  {
    this.activity = groupActivity;
  }

  public void onMenuItemSelected(GGMenuItem item, int position, int itemId)
  {
    this.activity.onMenuItemAction(itemId);
  }
}
