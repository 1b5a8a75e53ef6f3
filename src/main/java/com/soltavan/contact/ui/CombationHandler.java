/*
 * Dispatches messages on the combation activity's handler by the "CombationActivity" bundle code.
 * Code 1 means loading is done and refreshes the view; code 21 reports the combation result.
 */
package com.soltavan.contact.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class CombationHandler extends Handler
{
  final CombationActivity activity;

  CombationHandler(CombationActivity combationActivity)
  {
    this.activity = combationActivity;
  }

  public void handleMessage(Message msg)
  {
    Bundle data = msg.getData();
    switch (data.getInt("CombationActivity"))
    {
    default:
      return;
    case 1:
      this.activity.combationState = 1;
      this.activity.updateCombationView();
      this.activity.onCombationStateChanged(this.activity.combationState);
      return;
    // Code 21 leaves the switch and falls to the result check below.
    case 21:
    }
    // A KCombResult of 0 means success, and Bundle.getInt also returns 0 when the key is absent.
    if (data.getInt("KCombResult") == 0)
    {
      this.activity.onCombationFinished(true);
      return;
    }
    this.activity.onCombationFinished(false);
  }
}
