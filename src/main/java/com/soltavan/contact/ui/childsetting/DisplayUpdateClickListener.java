/*
 * Starts a plugin update from the display preference screen whenever any button of its dialog is
 * pressed, passing VersionUpdate.Update a fixed download address, the DisplayPreference activity
 * and the plugin's package name.
 */
package com.soltavan.contact.ui.childsetting;

import android.content.DialogInterface;

import com.soltavan.contact.update.VersionUpdate;

class DisplayUpdateClickListener implements DialogInterface.OnClickListener {

    DisplayUpdateClickListener(DisplayPreference displayPreference) {
        this.displayPreference = displayPreference;
    }
    
    public void onClick(DialogInterface dialog, int which) {
        VersionUpdate.Update("https://203.0.113.10/soft/gocontact/plugins/GOContactNumlocation_chs.apk",
                this.displayPreference, "com.soltavan.contact.numdb.chs");
    }
    final DisplayPreference displayPreference;

}
