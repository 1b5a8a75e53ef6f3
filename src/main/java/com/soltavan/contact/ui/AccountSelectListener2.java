package com.soltavan.contact.ui;

import android.accounts.Account;
import android.content.DialogInterface;

import com.soltavan.contact.util.JbLog;

import java.util.ArrayList;

class AccountSelectListener2
  implements DialogInterface.OnClickListener
{
  final ImportVCardActivity activity;
  final int accountCount;
  final ArrayList accounts;

  AccountSelectListener2(ImportVCardActivity paramImportVCardActivity, int paramInt, ArrayList paramArrayList)
  {
    this.activity = paramImportVCardActivity;
    this.accountCount = paramInt;
    this.accounts = paramArrayList;
  }

  /**
   * Indices below accountCount pick that account's name and type. Any higher index sets both to
   * null.
   */
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    if (paramInt < this.accountCount)
    {
      this.activity.accountName = ((Account)this.accounts.get(paramInt)).name;
      this.activity.accountType = ((Account)this.accounts.get(paramInt)).type;
    }
    else
    {
      this.activity.accountName = null;
      this.activity.accountType = null;
    }
    // Logs the outcome of both branches.
    JbLog.i("ImportVCardActivity", "mAccount_Name = " + this.activity.accountName);
    JbLog.i("ImportVCardActivity", "mAccount_Type = " + this.activity.accountType);
  }
}
