/*
 * Performs the vCard export on its own thread while the activity's progress dialog shows how far
 * it has got. The constructor sets activity.exportPath and creates a dim-screen wake lock. run
 * fixes the orientation, holds the wake lock and the contact-list read lock, and writes each
 * contact as vCard 3.0 text; it gives all of these back in finally. Cancelling or dismissing the
 * dialog sets a flag that the loop checks before each contact. On a failure, exportCount is reset
 * to 0 and a toast is shown on the UI thread.
 */
package com.soltavan.contact.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.PowerManager;
import android.widget.Toast;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.logic.model.ContactStruct;
import com.soltavan.contact.util.JbLog;
import com.soltavan.contact.util.vcard.android.syncml.pim.vcard.VCardComposer;
import com.soltavan.contact.util.vcard.android.syncml.pim.vcard.VCardException;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
 * Writes each contact in activity.contacts as a vCard to activity.exportPath, then always closes
 * the progress dialog and finishes the activity.
 */
class ExportThread extends Thread
  implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener
{
  final ExportVCardActivity activity;
  /**
   * Volatile because the dialog callbacks set it on the UI thread while this thread's loop reads
   * it.
   */
  private volatile boolean cancelled = false;
  private PowerManager.WakeLock wakeLock;

  public ExportThread(ExportVCardActivity exportVCardActivity, String exportPath)
  {
    super();
    this.activity = exportVCardActivity;
    setName("ExportThread");
    exportVCardActivity.exportPath = exportPath;
    // ON_AFTER_RELEASE keeps the screen lit for a short while after run releases the lock.
    this.wakeLock = ((PowerManager)exportVCardActivity.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "ExportVCardActivity");
  }

  public void cancel()
  {
    this.cancelled = true;
  }

  public void finalize()
  {
    // Releases the lock only if it is still held, since run already releases it in finally.
    if ((this.wakeLock != null) && (this.wakeLock.isHeld()))
      this.wakeLock.release();
  }

  /**
   * Tells the user, as the activity does when there is no storage, that the export failed; then
   * nothing counts as exported.
   */
  private void exportFailed()
  {
    this.activity.exportCount = 0;
    this.activity.runOnUiThread(new Runnable()
    {
      public void run()
      {
        Toast.makeText(ExportThread.this.activity, R.string.export_vcard_no_storage, Toast.LENGTH_LONG).show();
      }
    });
  }

  public void onCancel(DialogInterface dialog)
  {
    cancel();
  }

  public void onDismiss(DialogInterface dialog)
  {
    cancel();
  }

  public void run()
  {
    // Sensor rotation is turned off for the export and turned back on in finally.
    this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
    this.wakeLock.acquire();
    // Max is the full contact count, but skipped contacts never add progress, so the bar can stop
    // short of max.
    this.activity.progressDialog.setMax(this.activity.contacts.size());
    this.activity.progressDialog.setProgress(0);
    OutputStreamWriter writer = null;
    try
    {
      try
      {
        writer = new OutputStreamWriter(new FileOutputStream(this.activity.exportPath), "UTF-8");
      }
      catch (FileNotFoundException e)
      {
        e.printStackTrace();
        // A null writer makes the loop stop at once. Cleanup and finish still run, nothing is
        // written, and the user is told.
        writer = null;
        exportFailed();
      }
      VCardComposer composer = new VCardComposer();
      // If opening the file failed, the lock is still taken here, and finally releases it in that
      // case too.
      GoContactApp.getInstances().GetContactLogic().readContactListLock(true);
      for (ContactInfo contact : (ArrayList<ContactInfo>)this.activity.contacts)
      {
        // stop on cancel or when the output file could not be opened
        if ((this.cancelled) || (writer == null))
          break;
        ContactStruct contactStruct = GoContactApp.getInstances().GetContactLogic().getContactStruct(contact.m_Contactid);
        // Contacts without a struct are skipped and not counted.
        if (contactStruct == null)
          continue;
        String vCard;
        try
        {
          vCard = composer.createVCard(contactStruct, VCardComposer.VERSION_VCARD30_INT);
        }
        catch (VCardException e)
        {
          JbLog.e("ExportVCardActivity", e.toString());
          e.printStackTrace();
          continue;
        }
        // A newline follows every composed card, even a null one.
        if (vCard != null)
          writer.write(vCard);
        writer.write("\n");
        this.activity.progressDialog.incrementProgressBy(1);
        this.activity.exportCount = (1 + this.activity.exportCount);
        Thread.yield();
        JbLog.e("ExportVCardActivity", "mExportSum: " + this.activity.exportCount);
      }
      if (writer != null)
        writer.close();
    }
    catch (IOException e)
    {
      JbLog.e("ExportVCardActivity", e.toString());
      e.printStackTrace();
      // On a write error, the writer is closed with any close error only printed, and then the
      // failure is reported.
      try
      {
        if (writer != null)
          writer.close();
      }
      catch (IOException closeError)
      {
        closeError.printStackTrace();
      }
      exportFailed();
    }
    finally
    {
      this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
      GoContactApp.getInstances().GetContactLogic().readContactListLock(false);
      this.wakeLock.release();
      try
      {
        this.activity.progressDialog.dismiss();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      if (!this.activity.isFinishing())
        this.activity.finish();
    }
  }
}
