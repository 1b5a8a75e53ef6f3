package com.soltavan.contact.ui;

import android.content.DialogInterface;

class ChoiceSelectListener
  implements DialogInterface.OnClickListener
{
  final CombationActivity activity;

  ChoiceSelectListener(CombationActivity paramCombationActivity)
  {
    this.activity = paramCombationActivity;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Stores the clicked index for ItemSelectListener to read later.
    this.activity.selectedIndex = paramInt;
  }
}
