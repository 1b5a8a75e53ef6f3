package com.soltavan.contact.ui;

import android.content.DialogInterface;

import com.soltavan.contact.logic.model.ContactInfo;

class CombationTypeListener
  implements DialogInterface.OnClickListener
{
  final CombationActivity activity;

  CombationTypeListener(CombationActivity paramCombationActivity)
  {
    this.activity = paramCombationActivity;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Only the first selected contact's type is used. A null or empty list leaves combationType
    // unchanged.
    if (this.activity.selectedContacts != null)
    {
      ContactInfo localContactInfo = null;
      try
      {
        localContactInfo = (ContactInfo)this.activity.selectedContacts.get(0);
      }
      catch (Exception localException)
      {
      }
      if (localContactInfo != null)
      {
        this.activity.combationType = localContactInfo.m_Type;
        this.activity.updateCombationType();
      }
    }
  }
}
