package com.soltavan.contact.ui;

import com.soltavan.contact.ui.theme.ThemeSkin;
import com.soltavan.contact.update.VersionUpdate;

class CheckThemeUpdateThread extends Thread {
	final MainEntry mainEntry;

	CheckThemeUpdateThread(MainEntry mainentry) {
		super();
		mainEntry = mainentry;
	}

	public void run() {
		int isTheme = ThemeSkin.getInstance(MainEntry.sAppContext).getVersionCode();
		VersionUpdate.CheckThemeUpdate(MainEntry.sAppContext, isTheme);
	}
}
