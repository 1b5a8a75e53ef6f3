/*
 * Closes the vCard import activity whether its dialog gets a button press, whichever button it is,
 * or is cancelled.
 */
package com.soltavan.contact.ui;

import android.content.DialogInterface;

class ImportCancelListener
    implements android.content.DialogInterface.OnCancelListener, android.content.DialogInterface.OnClickListener
{

    final ImportVCardActivity activity;

    ImportCancelListener(ImportVCardActivity importVCardActivity)
    {
        activity = importVCardActivity;
    }


    public void onClick(DialogInterface dialog, int which)
    {
        activity.finish();
    }


    public void onCancel(DialogInterface dialog)
    {
        activity.finish();
    }
}
