/*
 * Forwards a chosen menu entry to the combation activity's onMenuItemAction by item id only; the
 * item object and its position are not used.
 */
package com.soltavan.contact.ui;

import com.soltavan.contact.ui.components.GGMenuItem;
import com.soltavan.contact.ui.components.OnMenuItemSelectedListener;

class CombationMenuListener
  implements OnMenuItemSelectedListener
{
  final CombationActivity activity;

  CombationMenuListener(CombationActivity combationActivity)
  {
    this.activity = combationActivity;
  }

  public void onMenuItemSelected(GGMenuItem item, int position, int itemId)
  {
    this.activity.onMenuItemAction(itemId);
  }
}
