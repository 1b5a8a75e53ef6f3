/*
 * On confirm, looks up the combation type stored at the activity's selectedIndex in the given list
 * and applies it.
 */
package com.soltavan.contact.ui;

import android.content.DialogInterface;

import java.util.ArrayList;

class ItemSelectListener
  implements DialogInterface.OnClickListener
{
  final CombationActivity activity;
  final ArrayList items;

  ItemSelectListener(CombationActivity activity, ArrayList items)
  {
    this.activity = activity;
    this.items = items;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    int count = this.items.size();
    // An index at or past the list size, or a null entry, leaves the combation type unchanged.
    if (this.activity.selectedIndex < count)
    {
      Integer type = (Integer)this.items.get(this.activity.selectedIndex);
      if (type != null)
      {
        this.activity.combationType = type.intValue();
        this.activity.updateCombationType();
      }
    }
  }
}
