/*
 * Stores the account picked in the import's account dialog on ImportVCardActivity. A null name and
 * type stand for the trailing phone entry.
 */
package com.soltavan.contact.ui;

import android.accounts.Account;
import android.content.DialogInterface;

import com.soltavan.contact.util.JbLog;

import java.util.ArrayList;

class ImportAccountSelectListener
  implements DialogInterface.OnClickListener
{
  final ImportVCardActivity activity;
  final int accountCount;
  final ArrayList accounts;

  ImportAccountSelectListener(ImportVCardActivity importVCardActivity, int accountCount, ArrayList accounts)
  {
    this.activity = importVCardActivity;
    this.accountCount = accountCount;
    this.accounts = accounts;
  }

  /**
   * Indices below accountCount pick that account's name and type. Any higher index sets both to
   * null.
   */
  public void onClick(DialogInterface dialog, int which)
  {
    // ImportVCardActivity puts the accounts first, in list order, and the phone last at index
    // accountCount. For example, with two accounts, which 2 is the phone.
    if (which < this.accountCount)
    {
      // The same list fills the dialog's names, so index which matches the account shown at that
      // row.
      this.activity.accountName = ((Account)this.accounts.get(which)).name;
      this.activity.accountType = ((Account)this.accounts.get(which)).type;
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
