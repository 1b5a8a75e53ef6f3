package com.soltavan.contact.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener
  implements DialogInterface.OnKeyListener
{
  final CombationActivity activity;

  BackKeyListener(CombationActivity paramCombationActivity)
  {
    this.activity = paramCombationActivity;
  }

  public boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent)
  {
    boolean bool;
    // Only key code 4 is consumed and finishes the activity. Other keys return false and are
    // handled normally by the dialog.
    switch (paramInt)
    {
    case 4:
      this.activity.finish();
      bool = true;
      break;
    default:
      bool = false;
    }
    return bool;
  }
}
