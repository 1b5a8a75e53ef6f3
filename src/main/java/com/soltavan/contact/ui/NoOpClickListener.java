package com.soltavan.contact.ui;

import android.content.DialogInterface;

class NoOpClickListener
  implements DialogInterface.OnClickListener
{
  final CombationActivity activity;

  NoOpClickListener(CombationActivity paramCombationActivity)
  {
    this.activity = paramCombationActivity;
  }

  /**
   * Empty handler. A click here changes no state.
   */
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }
}
