/*
 * Takes a combation dialog click and changes no state.
 */
package com.soltavan.contact.ui;

import android.content.DialogInterface;

class NoOpClickListener
  implements DialogInterface.OnClickListener
{
  final CombationActivity activity;

  NoOpClickListener(CombationActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
  }
}
