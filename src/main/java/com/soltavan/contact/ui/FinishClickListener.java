package com.soltavan.contact.ui;

import android.content.DialogInterface;

class FinishClickListener
  implements DialogInterface.OnClickListener
{
  final CombationActivity activity;

  FinishClickListener(CombationActivity paramCombationActivity)
  {
    this.activity = paramCombationActivity;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Finishes the activity whatever button or index was clicked.
    this.activity.finish();
  }
}
