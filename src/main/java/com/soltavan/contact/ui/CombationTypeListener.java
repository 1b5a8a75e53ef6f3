/*
 * On a dialog click, sets the activity's combation type to the type of the first selected contact
 * and refreshes the type display; the clicked index is not used.
 */
package com.soltavan.contact.ui;

import android.content.DialogInterface;

import com.soltavan.contact.logic.model.ContactInfo;

class CombationTypeListener
  implements DialogInterface.OnClickListener
{
  final CombationActivity activity;

  CombationTypeListener(CombationActivity combationActivity)
  {
    this.activity = combationActivity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    if (this.activity.selectedContacts != null)
    {
      ContactInfo first = null;
      // On an empty list, get(0) throws and the exception is swallowed, so first stays null and
      // nothing changes.
      try
      {
        first = (ContactInfo)this.activity.selectedContacts.get(0);
      }
      catch (Exception e)
      {
      }
      if (first != null)
      {
        this.activity.combationType = first.m_Type;
        this.activity.updateCombationType();
      }
    }
  }
}
