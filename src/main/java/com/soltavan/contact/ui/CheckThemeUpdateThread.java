/*
 * Runs a theme update check on its own thread, reading the current theme's version code and
 * handing it to VersionUpdate. It uses the static sAppContext, not the stored MainEntry.
 */
package com.soltavan.contact.ui;

import com.soltavan.contact.ui.theme.ThemeSkin;
import com.soltavan.contact.update.VersionUpdate;

class CheckThemeUpdateThread extends Thread {
	final MainEntry mainEntry;

	CheckThemeUpdateThread(MainEntry mainEntry) {
		super();
		this.mainEntry = mainEntry;
	}

	public void run() {
		int themeVersion = ThemeSkin.getInstance(MainEntry.sAppContext).getVersionCode();
		VersionUpdate.CheckThemeUpdate(MainEntry.sAppContext, themeVersion);
	}
}
