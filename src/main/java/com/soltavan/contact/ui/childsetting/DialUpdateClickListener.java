/*
 * Starts a plugin update whenever any button of the dial preference's dialog is pressed, passing
 * VersionUpdate.Update a fixed download address, the DialPreference activity and the plugin's
 * package name.
 */
package com.soltavan.contact.ui.childsetting;

import android.content.DialogInterface;

import com.soltavan.contact.update.VersionUpdate;

/**
 * Dial preference update clicked listener
 */
class DialUpdateClickListener implements DialogInterface.OnClickListener {
    DialUpdateClickListener(DialPreference dialPreference) {
        this.dialPreference = dialPreference;
    }

    public void onClick(DialogInterface dialog, int which) {
        VersionUpdate.Update("https://203.0.113.10/soft/gocontact/plugins/GOContactNumlocation_chs.apk",
                this.dialPreference, "com.soltavan.contact.numdb.chs");
    }
    
    final DialPreference dialPreference;
}
