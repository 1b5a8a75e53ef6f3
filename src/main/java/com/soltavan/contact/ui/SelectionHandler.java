package com.soltavan.contact.ui;

import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.soltavan.contact.R;

class SelectionHandler extends Handler
{
  final ContactSelectionActivity activity;

  SelectionHandler(ContactSelectionActivity activity)
  {
    this.activity = activity;
  }

  public void handleMessage(Message message)
  {
    super.handleMessage(message);
    // A list change refreshes the data. The end of a bulk delete brings its count in arg1.
    switch (message.what)
    {
    default:
      return;
    case ContactSelectionActivity.MSG_CONTACTLIST_CHANGED:
      this.activity.dataUpdated();
      return;
    case ContactSelectionActivity.MSG_BULKDET_FINISH:
    }
    // Orientation is restored at the end of a bulk delete even when nothing was processed.
    this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    // Only a positive count shows the toast, marks a full update, returns the count as the result
    // code and finishes the activity. Zero keeps the activity open.
    if (message.arg1 > 0)
    {
      Toast.makeText(this.activity.context, String.format(this.activity.getString(R.string.contacts_deleted_count), new Object[] { Integer.valueOf(message.arg1) }), Toast.LENGTH_SHORT).show();
      GoContactApp.getInstances().GetContactLogic().setUpdateAll(true);
      this.activity.setResult(message.arg1);
      this.activity.finish();
    }
  }
}
