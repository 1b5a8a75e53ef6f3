/*
 * Routes a choice from the backup dialog to the vCard screens: the tapped item's index picks an
 * import from SIM, an import from the SD card, or an export. Each screen is started from the
 * owning BackupPreference, and the dialog is closed afterwards in every case.
 */
package com.soltavan.contact.ui.childsetting;

import android.content.DialogInterface;
import android.content.Intent;

import com.soltavan.contact.ui.ExportVCardActivity;
import com.soltavan.contact.ui.ImportVCardActivity;

class BackupOptionClickListener implements DialogInterface.OnClickListener {
    BackupOptionClickListener(BackupPreference backupPreference) {
        this.backupPreference = backupPreference;
    }

    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped item's position, 0 to 2; any other value starts nothing but still
        // closes the dialog.
        switch (which) {
            case 0:
                Intent importSim = new Intent(this.backupPreference,
                        ImportVCardActivity.class);
                // ImportVCardActivity gets the source under the "import_source" extra; the export
                // intent carries no extra.
                importSim.putExtra("import_source", "import_from_sim");
                this.backupPreference.startActivity(importSim);
                break;
            case 1:
                Intent importSDCard = new Intent(this.backupPreference,
                        ImportVCardActivity.class);
                importSDCard.putExtra("import_source", "import_from_sdcard");
                this.backupPreference.startActivity(importSDCard);
                break;
            case 2:
                Intent intent = new Intent(this.backupPreference,
                        ExportVCardActivity.class);

                this.backupPreference.startActivity(intent);
                break;
        }
        dialog.dismiss();
    }

    final BackupPreference backupPreference;
}
