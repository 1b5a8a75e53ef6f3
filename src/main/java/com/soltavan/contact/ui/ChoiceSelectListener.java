/*
 * Stores the index the user taps in a combation dialog in the activity's selectedIndex, where
 * ItemSelectListener later reads it.
 */
package com.soltavan.contact.ui;

import android.content.DialogInterface;

class ChoiceSelectListener
  implements DialogInterface.OnClickListener
{
  final CombationActivity activity;

  ChoiceSelectListener(CombationActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    this.activity.selectedIndex = which;
  }
}
