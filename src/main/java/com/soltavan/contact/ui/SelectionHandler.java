package com.soltavan.contact.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class SelectionHandler extends Handler
{
  final ContactSelectionActivity activity;

  SelectionHandler(ContactSelectionActivity paramContactSelectionActivity)
  {
    this.activity = paramContactSelectionActivity;
  }

  public void handleMessage(Message paramMessage)
  {
    super.handleMessage(paramMessage);
    // Message 2 refreshes the data. Message 3 ends an operation whose count arrives in arg1.
    switch (paramMessage.what)
    {
    default:
      return;
    case 2:
      this.activity.dataUpdated();
      return;
    case 3:
    }
    // Orientation is restored for message 3 even when nothing was processed.
    this.activity.setRequestedOrientation(4);
    // Only a positive count shows the toast, marks a full update, returns the count as the result
    // code and finishes the activity. Zero keeps the activity open.
    if (paramMessage.arg1 > 0)
    {
      Toast.makeText(this.activity.context, String.format(this.activity.getString(2131165562), new Object[] { Integer.valueOf(paramMessage.arg1) }), 0).show();
      GoContactApp.getInstances().GetContactLogic().setUpdateAll(true);
      this.activity.setResult(paramMessage.arg1);
      this.activity.finish();
    }
  }
}
