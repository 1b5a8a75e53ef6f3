/*
 * On any button of its dialog, calls VersionUpdate.Update with a fixed download address, the
 * MainEntry and the package name of the number location plugin.
 */
package com.soltavan.contact.ui;

import android.content.DialogInterface;

import com.soltavan.contact.update.VersionUpdate;

class UpdateNumlocationClickListener implements DialogInterface.OnClickListener {
	final MainEntry mainEntry;

	UpdateNumlocationClickListener(MainEntry mainEntry) {
		super();
		this.mainEntry = mainEntry;
	}

	public void onClick(DialogInterface dialog, int which) {
		VersionUpdate.Update(
				"https://203.0.113.10/soft/plugins/numlocation_chs.apk",
				mainEntry, "com.soltavan.contact.numdb.chs");
	}

}
