/*
 * Loads the contact list and builds the combation list off the UI thread, then sends code 1 to the
 * activity's handler and closes the progress dialog.
 */
package com.soltavan.contact.ui;

import android.os.Bundle;
import android.os.Message;

import com.soltavan.contact.data.CombContact;
import com.soltavan.contact.logic.ContactLogic;

class LoadContactsThread extends Thread
{
  final CombationActivity activity;

  LoadContactsThread(CombationActivity activity)
  {
    super();
    this.activity = activity;
  }

  public void run()
  {
    ContactLogic contactLogic = GoContactApp.getInstances().GetContactLogic();
    // The read lock is released in finally even if reading or building the list throws.
    contactLogic.readContactListLock(true);
    try
    {
      this.activity.allContacts = contactLogic.getContactList();
      this.activity.combationList = CombContact.genCombationList(this.activity.allContacts, this.activity.combationMode);
    }
    finally
    {
      contactLogic.readContactListLock(false);
    }
    // Code 1 makes CombationHandler set combationState to 1 and refresh the view.
    Bundle data = new Bundle();
    data.putInt("CombationActivity", 1);
    Message message = new Message();
    message.setData(data);
    this.activity.handler.sendMessage(message);
    try
    {
      // Waits one second before dismissing the progress dialog; an interrupt or a dismiss error is
      // only printed.
      sleep(1000L);
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
    try
    {
      this.activity.progressDialog.dismiss();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
