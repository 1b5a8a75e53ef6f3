/*
 * Handles the export confirmation dialog. On the positive button it creates an ExportThread for
 * the chosen path, keeps it in the activity's exportThread and shows the export progress dialog.
 */
package com.soltavan.contact.ui;

import android.content.DialogInterface;

import com.soltavan.contact.R;

class ExportConfirmListener
  implements DialogInterface.OnClickListener
{
  final ExportVCardActivity activity;
  private final String exportPath;

  public ExportConfirmListener(ExportVCardActivity exportVCardActivity, String exportPath)
  {
    this.activity = exportVCardActivity;
    this.exportPath = exportPath;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    // Only the positive button creates the export thread. The thread is stored here but not
    // started.
    if (which == DialogInterface.BUTTON_POSITIVE)
    {
      this.activity.exportThread = new ExportThread(this.activity, this.exportPath);
      // If showDialog throws IllegalArgumentException, the error is only printed; the thread stays
      // created but no progress dialog appears.
      try
      {
        this.activity.showDialog(R.id.dialog_export_progress);
        return;
      }
      catch (IllegalArgumentException e)
      {
        e.printStackTrace();
      }
    }
  }
}
