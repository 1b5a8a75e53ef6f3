/*
 * Stores the tapped choice in selectedChoice, which ConfirmClickListener later turns into a
 * combation mode.
 */
package com.soltavan.contact.ui;

import android.content.DialogInterface;

class SingleChoiceListener
  implements DialogInterface.OnClickListener
{
  final CombationActivity activity;

  SingleChoiceListener(CombationActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    this.activity.selectedChoice = which;
  }
}
