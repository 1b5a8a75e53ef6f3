/*
 * Finishes the combation activity on any click in its dialog, whatever the index.
 */
package com.soltavan.contact.ui;

import android.content.DialogInterface;

class FinishClickListener
  implements DialogInterface.OnClickListener
{
  final CombationActivity activity;

  FinishClickListener(CombationActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    this.activity.finish();
  }
}
