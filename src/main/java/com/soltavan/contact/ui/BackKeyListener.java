package com.soltavan.contact.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener
  implements DialogInterface.OnKeyListener
{
  final CombationActivity activity;

  BackKeyListener(CombationActivity activity)
  {
    this.activity = activity;
  }

  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    boolean bool;
    // Only the back key is consumed and finishes the activity. Other keys return false and are
    // handled normally by the dialog.
    switch (keyCode)
    {
    case KeyEvent.KEYCODE_BACK:
      this.activity.finish();
      bool = true;
      break;
    default:
      bool = false;
    }
    return bool;
  }
}
