package com.soltavan.contact.ui;

import com.soltavan.contact.ui.components.GGMenuItem;
import com.soltavan.contact.ui.components.OnMenuItemSelectedListener;

class CombationMenuListener
  implements OnMenuItemSelectedListener
{
  final CombationActivity activity;

  CombationMenuListener(CombationActivity paramCombationActivity)
  {
    this.activity = paramCombationActivity;
  }

  public void onMenuItemSelected(GGMenuItem paramGGMenuItem, int paramInt1, int paramInt2)
  {
    // Only the last int is forwarded. The item and the middle int are ignored.
    this.activity.onMenuItemAction(paramInt2);
  }
}
