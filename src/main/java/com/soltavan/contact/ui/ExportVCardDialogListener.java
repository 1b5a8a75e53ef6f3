/*
 * Closes the vCard export activity when its dialog is cancelled or when any of its buttons is
 * pressed, whatever the button index.
 */
package com.soltavan.contact.ui;

import android.content.DialogInterface;

class ExportVCardDialogListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {

    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }

    ExportVCardDialogListener(ExportVCardActivity exportVCardActivity) {
        activity = exportVCardActivity;
    }

    final ExportVCardActivity activity;
}
