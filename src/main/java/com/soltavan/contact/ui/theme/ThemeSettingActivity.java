/*
 * Lists ThemeManager's themes, keeps one row selected and opens a PopupMenu of commands for it.
 * selectedPosition and selectedTheme drive both the row highlight in bindTheme and the command set
 * in showPopupMenu. Every row reads its state (current skin, mbIsInstall) when it is bound, so
 * after any change a notifyDataSetChanged is enough to bring the list up to date.
 */
package com.soltavan.contact.ui.theme;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.ContactSettings;
import com.soltavan.contact.util.JbLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The theme list: each theme with its icon, name and state (in use, installed, not installed). A
 * row, or the button for the selected row, opens the theme's menu: install, apply, information.
 */
public class ThemeSettingActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Index into themes; select keeps it and selectedTheme pointing at the same entry.
	 */
	int selectedPosition = 0;
	ThemeSkinData selectedTheme;
	PopupMenu popupMenu;
	ListView listView;
	private ArrayList themes;
	private ArrayAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_setting);
		themes = ThemeManager.getInstance(this).getThemes();
		listView = (ListView) findViewById(R.id.theme_list);
		adapter = new ArrayAdapter(this, R.layout.theme_list_item, themes) {
			public View getView(int position, View convertView, ViewGroup parent) {
				return bindTheme(position, convertView != null ? convertView
						: getLayoutInflater().inflate(R.layout.theme_list_item, parent, false));
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		findViewById(R.id.theme_button).setOnClickListener(new ThemeSettingClickListener(this));
		int current = ThemeSkin.getInstance(getApplicationContext()).getCurrentSkin();
		int position = 0;
		// Falls back to row 0 when no theme has the current skin's id, and a later match overrides
		// an earlier one. themes must not be empty, since select reads the chosen row.
		for (int i = 0; i < themes.size(); i++) {
			if (((ThemeSkinData) themes.get(i)).getId() == current) {
				position = i;
			}
		}
		select(position);
	}

	/** Coming back, perhaps from the market, the install state is read again. */
	@Override
	protected void onResume() {
		super.onResume();
		new ThemeInstallTask(this).execute();
	}

	/**
	 * Redraws the rows so the state texts follow the latest mbIsInstall values.
	 */
	void onInstallStateUpdated() {
		adapter.notifyDataSetChanged();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped row is selected before the menu is built, since the menu's commands depend on
		// selectedTheme.
		select(position);
		showPopupMenu(view);
	}

	void onButtonClick() {
		showPopupMenu(findViewById(R.id.theme_button));
	}

	private void select(int position) {
		selectedPosition = position;
		selectedTheme = (ThemeSkinData) themes.get(position);
		adapter.notifyDataSetChanged();
	}

	/** Install for a theme not installed, apply for the others (102 for a built-in skin), and information. */
	private void showPopupMenu(View anchor) {
		// A built-in skin gets 102, an installed package 101 and one not installed 100; only 100
		// is titled install. 103 is always the information row. The menu is rebuilt each time, so
		// it follows the current state.
		int first = selectedTheme.mbIsDefaultTheme ? 102 : selectedTheme.mbIsInstall ? 101 : 100;
		popupMenu = new PopupMenu(this, new int[] { first, 103 }, new String[] {
				getString(first == 100 ? R.string.theme_install : R.string.theme_apply), getString(R.string.theme_info) });
		popupMenu.itemClickListener = new ThemeSettingMenuItemListener(this);
		popupMenu.show(anchor);
	}

	/** Hands the theme's package to the market, which installs it. */
	void installTheme(int position, ThemeSkinData theme) {
		try {
			// Without an app for market: links, startActivity throws ActivityNotFoundException,
			// which is shown as a toast.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + theme.getPackageName())));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.theme_no_market, Toast.LENGTH_SHORT).show();
		}
	}

	/** Every screen shows the theme from its next start; the choice is saved with the settings. */
	void applyTheme(ThemeSkinData theme) {
		ThemeSkin.getInstance(getApplicationContext()).notifySkinChanged(theme.getId());
		try {
			// A failed save is only logged; the skin has already changed in memory and the list
			// still refreshes.
			ContactSettings.getInstances(this).saveData();
		} catch (IOException e) {
			JbLog.e("ThemeSettingActivity", "saving the theme failed", e);
		}
		adapter.notifyDataSetChanged();
		Toast.makeText(this, getString(R.string.theme_applied, themeName(theme)), Toast.LENGTH_SHORT).show();
	}

	void showThemeInfo(ThemeSkinData theme) {
		// The description is looked up by the device language code, such as "en"; without one, the
		// name stands in.
		String description = theme.getDecription(Locale.getDefault().getLanguage());
		StringBuilder text = new StringBuilder(description != null ? description : themeName(theme));
		if (theme.getAuthor() != null) {
			text.append('\n').append(getString(R.string.theme_author, theme.getAuthor()));
		}
		text.append('\n').append(getString(themeState(theme)));
		new AlertDialog.Builder(this).setTitle(themeName(theme)).setMessage(text).setPositiveButton(R.string.ok, null).show();
	}

	private View bindTheme(int position, View row) {
		ThemeSkinData theme = (ThemeSkinData) themes.get(position);
		// Both colours are set every time because rows are recycled and would otherwise keep
		// another row's highlight.
		row.setBackgroundColor(position == selectedPosition ? 0xFFBBDEFB : 0x00000000);
		((TextView) row.findViewById(R.id.theme_name)).setText(themeName(theme));
		((TextView) row.findViewById(R.id.theme_state)).setText(themeState(theme));
		Bitmap icon = theme.getIcon();
		// The icon is decoded from assets once and kept on the theme. A file that does not decode
		// leaves null and is tried again on the next bind.
		if (icon == null && theme.getIconPath() != null) {
			try {
				InputStream in = getAssets().open(theme.getIconPath());
				icon = BitmapFactory.decodeStream(in);
				in.close();
				theme.setIcon(icon);
			} catch (IOException e) {
				// the placeholder below shows instead
			}
		}
		ImageView iconView = (ImageView) row.findViewById(R.id.theme_icon);
		if (icon != null) {
			iconView.setImageBitmap(icon);
		} else {
			iconView.setImageResource(R.drawable.themes);
		}
		return row;
	}

	private static String themeName(ThemeSkinData theme) {
		return theme.theme_name != null ? theme.theme_name : theme.getValue();
	}

	private int themeState(ThemeSkinData theme) {
		// In use outranks installed, so the applied theme never shows as merely installed.
		if (theme.getId() == ThemeSkin.getInstance(getApplicationContext()).getCurrentSkin()) {
			return R.string.theme_in_use;
		}
		return theme.mbIsInstall ? R.string.theme_installed : R.string.theme_not_installed;
	}
}
