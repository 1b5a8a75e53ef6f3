package com.soltavan.contact.ui;

import android.content.DialogInterface;

class SingleChoiceListener
  implements DialogInterface.OnClickListener
{
  final CombationActivity activity;

  SingleChoiceListener(CombationActivity paramCombationActivity)
  {
    this.activity = paramCombationActivity;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Stores the clicked index for ConfirmClickListener to map to a mode.
    this.activity.selectedChoice = paramInt;
  }
}
