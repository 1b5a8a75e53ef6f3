/*
 * Turns the choice saved by SingleChoiceListener into a combation mode and starts the combation.
 */
package com.soltavan.contact.ui;

import android.content.DialogInterface;

class ConfirmClickListener
  implements DialogInterface.OnClickListener
{
  final CombationActivity activity;

  ConfirmClickListener(CombationActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    // Choice 0 gives mode 2, 1 gives mode 1 and 2 gives mode 3; any other choice keeps the current
    // mode, and the combation runs either way.
    if (this.activity.selectedChoice == 0)
      this.activity.combationMode = 2;
    else if (1 == this.activity.selectedChoice)
      this.activity.combationMode = 1;
    else if (2 == this.activity.selectedChoice)
      this.activity.combationMode = 3;
    this.activity.runCombation();
  }
}
