/*
 * Shows a backup settings screen whose preferences are stored in the shared-preferences file named
 * by R.string.preference_name. A tap on the export entry opens a three-choice export dialog
 * handled by BackupOptionClickListener. A tap on the Gmail backup entry opens the system sync
 * settings. Every tap is then passed on to the base class.
 */
package com.soltavan.contact.ui.childsetting;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.provider.Settings;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.ContactSettings;
import com.soltavan.contact.ui.GoContactApp;

public class BackupPreference extends PreferenceActivity implements
		OnPreferenceChangeListener{
	private ContactSettings contactSettings = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        GoContactApp.getInstances().GetContactLogic().SetScreenOrientation(this);
        contactSettings = ContactSettings.getInstances(this);
		// The file name has to be set before addPreferencesFromResource, because the inflated
		// preferences read and store their values through the manager's current shared
		// preferences.
		getPreferenceManager().setSharedPreferencesName(getString(R.string.preference_name));
		addPreferencesFromResource(R.xml.backuppreference);
		// A transparent cache color hint stops the list from painting a solid background while it
		// scrolls.
		getListView().setCacheColorHint(0x00000000);
		getListView().setDivider(this.getResources().getDrawable(R.drawable.preference_divider));
		getListView().setDividerHeight(1);
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		String key = preference.getKey();
		if (key != null) {
			if (key.equals(getString(R.string.key_exportcontact))) {
				openExportVcard();
			} else if (key.equals(getString(R.string.key_backuptogmail))) {
				Intent intent = new Intent(Settings.ACTION_SYNC_SETTINGS);
				// If no activity on the device handles the sync settings action, the exception is
				// swallowed and the tap does nothing.
				try
				{
					startActivity(intent);
				}
				catch(ActivityNotFoundException e)
				{
				}
			}
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
	@Override
	public boolean onPreferenceChange(Preference preference, Object value) {
		return true;
	}
	
	public void openExportVcard()
	{
		String[] items = new String[3];
            
		items[0] = getString(R.string.str_importvcard_phone);
		items[1] = getString(R.string.str_importvcard_sd);

		items[2] = getString(R.string.str_importvcard_fileapp);
		
		
		new AlertDialog.Builder(this)
		.setTitle(R.string.strexportcontact)
		.setSingleChoiceItems(items, -1, new BackupOptionClickListener(this)) 
		.setNegativeButton(android.R.string.cancel, null)
		.create()
		.show();
	}

	

}
