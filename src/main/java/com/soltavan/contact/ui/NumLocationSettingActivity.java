/*
 * Preference screen for the number-location popup's vertical position. The stored percentage shows
 * as the preference's summary. On each change the value is written into ContactSettings' static
 * struct and the settings are saved.
 */
package com.soltavan.contact.ui;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.ContactSettings;

import java.io.IOException;

/**
 * Settings of the in-call number-location popup: its height on the screen in percent, which
 * GoContactsService1 reads through getNumLocationPositionY.
 */
public class NumLocationSettingActivity extends PreferenceActivity implements OnPreferenceChangeListener {
	private ContactSettings contactSettings = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GoContactApp.getInstances().GetContactLogic().SetScreenOrientation(this);
		contactSettings = ContactSettings.getInstances(this);
		// The file name must be set before the XML is loaded, so the preferences read and write
		// that named file.
		getPreferenceManager().setSharedPreferencesName(getString(R.string.preference_name));
		addPreferencesFromResource(R.xml.numlocation_setting);
		Preference position = findPreference(getString(R.string.key_numlocation_position));
		position.setOnPreferenceChangeListener(this);
		// The summary starts from the saved setting, not from the preference's own stored value.
		position.setSummary(contactSettings.getNumLocationPositionY() + "%");
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// The cast requires the preference to deliver an Integer, otherwise it throws
		// ClassCastException.
		ContactSettings.SettingStruct.mNumLocationPositionY = (Integer) newValue;
		preference.setSummary(newValue + "%");
		try {
			contactSettings.saveData();
		} catch (IOException e) {
			// A failed save is only printed. Returning true still keeps the new value in the
			// preference and its summary.
			e.printStackTrace();
		}
		return true;
	}
}
