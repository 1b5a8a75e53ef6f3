/*
 * Takes a combation dialog click and does nothing in response.
 */
package com.soltavan.contact.ui;

import android.content.DialogInterface;

class IgnoreClickListener
  implements DialogInterface.OnClickListener
{
  final CombationActivity activity;

  IgnoreClickListener(CombationActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
  }
}
