package com.soltavan.contact.ui;

import android.content.DialogInterface;

/**
 * Cancelling and pressing any button both end the export activity.
 */
class ExportVCardDialogListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {

    public void onCancel(DialogInterface dialoginterface) {
        activity.finish();
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        activity.finish();
    }

    ExportVCardDialogListener(ExportVCardActivity exportvcardactivity) {
        activity = exportvcardactivity;
    }

    final ExportVCardActivity activity;
}
