/*
 * Settings screen for the T9 language. It loads its preferences from an XML resource into a named
 * shared-preferences file and seeds the list from ContactSettings. On each change it writes the
 * chosen index back, tells the app that the language changed, and saves; the settings are saved
 * again when the activity is destroyed.
 */
package com.soltavan.contact.ui.childsetting;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.ContactSettings;
import com.soltavan.contact.ui.GoContactApp;

import java.io.IOException;

public class LanguagePreference extends PreferenceActivity implements android.preference.Preference.OnPreferenceChangeListener {

	private ContactSettings settings = null;

	private boolean languageChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		GoContactApp.getInstances().GetContactLogic().SetScreenOrientation(this);

		settings = ContactSettings.getInstances(this);

		// The file name must be set before addPreferencesFromResource, otherwise the preferences
		// would bind to the default shared-preferences file.
		getPreferenceManager().setSharedPreferencesName(getString(R.string.shared_preferences_name));
		addPreferencesFromResource(R.xml.language_preference);

		// A cache colour hint of 0 keeps the list background transparent while scrolling.
		getListView().setCacheColorHint(0);
		getListView().setDivider(this.getResources().getDrawable(R.drawable.listview_divider));
		getListView().setDividerHeight(1);

		initLanguagePreference();

	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {

		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	public boolean onPreferenceChange(Preference preference, Object newValue) {
		boolean result = false;

		String key = preference.getKey();

		// Returning false rejects the change, so the list keeps its old value; this happens for a
		// keyless preference or for an unknown T9 value.
		if (null == key) {
			return result;
		} else if (key.equals(getString(R.string.key_t9_language))) {
			final String newValueString = newValue.toString();

			ListPreference listpreference = (ListPreference) this.findPreference(getString(R.string.key_t9_language));
			int index = listpreference.findIndexOfValue(newValueString);
			if (-1 == index) {
				return result;
			}

			CharSequence entries[] = listpreference.getEntries();
			// The index is also the value stored in settings, so it must fall inside the entries
			// array as well as the values array.
			if (index >= entries.length) {
				return result;
			}

			preference.setSummary(entries[index]);
			settings.setT9Language(index);

			languageChanged = true;
		}

		if (languageChanged) {
			languageChanged = false;
			GoContactApp.onChangeLanguage();
		}

		// Saving runs for every keyed change; an IOException is only printed, and the change is
		// still accepted.
		try {
			settings.saveData();
		} catch (IOException e) {
			e.printStackTrace();
		}
		result = true;

		return result;
	}

	private void initLanguagePreference() {

		ListPreference languagePreference = (ListPreference) findPreference(getString(R.string.key_t9_language));
		if (languagePreference != null) {
			languagePreference.setOnPreferenceChangeListener(this);

			int index = (int) settings.getT9Language();
			// A stored index outside the values range, for example 5 when there are three values,
			// is reset to 0 and written back to settings.
			if (index < 0 || index >= languagePreference.getEntryValues().length) {
				index = 0;
				settings.setT9Language(index);
			}

			languagePreference.setValueIndex(index);
			languagePreference.setSummary(languagePreference.getEntries()[index]);

		}
	}

	@Override
	protected void onDestroy() {
		try {
			settings.saveData();
		} catch (IOException e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}
}
