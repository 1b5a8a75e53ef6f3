/*
 * When run, shows the dialog with the given id on the import activity. Any exception, such as a
 * window-token error, is logged and printed rather than thrown.
 */
package com.soltavan.contact.ui;

import com.soltavan.contact.util.JbLog;

class ImportDialogRunnable implements Runnable {

    public void run() {
        JbLog.i("ImportVCardActivity", "DialogDisplayer:run");
        try {
            activity.showDialog(dialogId);
        }
        catch(Exception exception) {
            JbLog.e("ImportVCardActivity", "BadTokenException?");
            exception.printStackTrace();
        }
    }

    public ImportDialogRunnable(ImportVCardActivity importVCardActivity, int dialogId) {
        activity = importVCardActivity;
        this.dialogId = dialogId;
    }

    final ImportVCardActivity activity;
    /**
     * The id passed to showDialog, fixed when the runnable is built.
     */
    private final int dialogId;
}
