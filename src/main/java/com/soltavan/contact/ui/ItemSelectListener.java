package com.soltavan.contact.ui;

import android.content.DialogInterface;

import java.util.ArrayList;

class ItemSelectListener
  implements DialogInterface.OnClickListener
{
  final CombationActivity activity;
  final ArrayList items;

  ItemSelectListener(CombationActivity paramCombationActivity, ArrayList paramArrayList)
  {
    this.activity = paramCombationActivity;
    this.items = paramArrayList;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    int i = this.items.size();
    // Only an index below the item count is used. A null entry leaves combationType unchanged.
    if (this.activity.selectedIndex < i)
    {
      Integer localInteger = (Integer)this.items.get(this.activity.selectedIndex);
      if (localInteger != null)
      {
        this.activity.combationType = localInteger.intValue();
        this.activity.updateCombationType();
      }
    }
  }
}
