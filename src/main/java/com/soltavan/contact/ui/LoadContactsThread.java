package com.soltavan.contact.ui;

import android.os.Bundle;
import android.os.Message;

import com.soltavan.contact.data.CombContact;
import com.soltavan.contact.logic.ContactLogic;

class LoadContactsThread extends Thread
{
  final CombationActivity activity;

  LoadContactsThread(CombationActivity paramCombationActivity)
  {
    super();
    this.activity = paramCombationActivity;
  }

  public void run()
  {
    ContactLogic localContactLogic = GoContactApp.getInstances().GetContactLogic();
    // The lock covers only reading the list and building the combination list. It is released in
    // finally, even if building throws.
    localContactLogic.readContactListLock(true);
    try
    {
      this.activity.allContacts = localContactLogic.getContactList();
      this.activity.combationList = CombContact.genCombationList(this.activity.allContacts, this.activity.combationMode);
    }
    finally
    {
      localContactLogic.readContactListLock(false);
    }
    Bundle localBundle = new Bundle();
    // Value 1 under this key is handled by CombationHandler as loading done.
    localBundle.putInt("CombationActivity", 1);
    Message localMessage = new Message();
    localMessage.setData(localBundle);
    this.activity.handler.sendMessage(localMessage);
    try
    {
      // Waits one second after posting before dismissing the progress dialog. Errors from either
      // step are only logged.
      sleep(1000L);
    }
    catch (InterruptedException localInterruptedException)
    {
      localInterruptedException.printStackTrace();
    }
    try
    {
      this.activity.progressDialog.dismiss();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
}
