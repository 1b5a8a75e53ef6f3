package com.soltavan.contact.ui;

import android.content.DialogInterface;

class ExportConfirmListener
  implements DialogInterface.OnClickListener
{
  final ExportVCardActivity activity;
  private final String exportPath;

  public ExportConfirmListener(ExportVCardActivity paramExportVCardActivity, String paramString)
  {
    this.activity = paramExportVCardActivity;
    this.exportPath = paramString;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Only -1 creates the export thread. The thread is stored here but not started.
    if (paramInt == -1)
    {
      this.activity.exportThread = new ExportThread(this.activity, this.exportPath);
      try
      {
        this.activity.showDialog(2131230723);
        return;
      }
      catch (IllegalArgumentException e)
      {
        // If showDialog throws, the thread stays assigned but no dialog is shown.
        e.printStackTrace();
      }
    }
  }
}
