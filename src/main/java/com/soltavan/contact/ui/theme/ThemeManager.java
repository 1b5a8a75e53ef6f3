/*
 * Keeps one instance that holds the application context, so no caller's activity is kept alive.
 * getThemes fills ThemeSkin's list on the first call, and UpdateInstall then marks each package
 * theme installed or not through the PackageManager.
 */
package com.soltavan.contact.ui.theme;

import android.content.Context;
import android.content.pm.PackageManager;

import com.soltavan.contact.logic.ContactSettings;

import java.util.ArrayList;

/**
 * The themes to choose from: the built-in skins and the themes of the Theme.xml asset (ThemeSkin
 * keeps the list), each theme of a package marked installed when the phone has that package.
 */
public class ThemeManager {
	private static ThemeManager instance = null;
	private final Context context;

	private ThemeManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ThemeManager getInstance(Context context) {
		if (instance == null) {
			instance = new ThemeManager(context);
		}
		return instance;
	}

	/**
	 * Read once: when the theme in use is a theme package, its id becomes the current skin.
	 */
	public ArrayList getThemes() {
		ThemeSkin themeSkin = ThemeSkin.getInstance(context);
		if (themeSkin.getThemeSkinDatas() == null) {
			themeSkin.initThemeSkinDatas();
			for (Object item : themeSkin.getThemeSkinDatas()) {
				ThemeSkinData theme = (ThemeSkinData) item;
				// Built-in skins are never matched against the saved package name; if several
				// themes match, the last one's id is set.
				if (!theme.mbIsDefaultTheme && theme.getPackageName().equals(ContactSettings.SettingStruct.mThemeSelect)) {
					themeSkin.InitCurSkinId(theme.getId());
				}
			}
		}
		return themeSkin.getThemeSkinDatas();
	}

	public void UpdateInstall(Context caller) {
		PackageManager packageManager = caller.getPackageManager();
		for (Object item : getThemes()) {
			ThemeSkinData theme = (ThemeSkinData) item;
			// Built-in skins keep whatever mbIsInstall they already have.
			if (theme.mbIsDefaultTheme) {
				continue;
			}
			try {
				// getPackageInfo throws NameNotFoundException when the package is absent, which is
				// the not-installed case.
				packageManager.getPackageInfo(theme.getPackageName(), 0);
				theme.mbIsInstall = true;
			} catch (PackageManager.NameNotFoundException e) {
				theme.mbIsInstall = false;
			}
		}
	}
}
