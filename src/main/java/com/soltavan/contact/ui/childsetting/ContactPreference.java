/*
 * Lets the user choose which contact sources appear in the list (phone, SIM, Gmail, Facebook,
 * Twitter) and whether contacts are shown by number. In onCreate, each checkbox is filled from the
 * shared ContactSettings object and this activity is registered as its change listener. A toggle
 * then reaches onPreferenceChange, which writes the new value into ContactSettings, asks the
 * contact logic to rebuild everything and saves at once. The settings are saved again when the
 * activity is destroyed.
 */
package com.soltavan.contact.ui.childsetting;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.ContactSettings;
import com.soltavan.contact.ui.GoContactApp;

import java.io.IOException;

public class ContactPreference extends PreferenceActivity 
implements OnPreferenceChangeListener,OnPreferenceClickListener {
	// 是否需要更新，只有当联系人合并设置(号码联系人，sim，gmail和facebook)改变的时候需要更新
	private boolean settingsChanged = false;
	private ContactSettings contactSettings = null;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        GoContactApp.getInstances().GetContactLogic().SetScreenOrientation(this);
        // ContactSettings has to be fetched before initPreferenceValues runs at the end of
        // onCreate, since every checkbox reads its state from it.
        contactSettings = ContactSettings.getInstances(this);
		addPreferencesFromResource(R.xml.contactpreference);
		
		getListView().setCacheColorHint(0x00000000);
		getListView().setDivider(this.getResources().getDrawable(R.drawable.preference_divider));
		getListView().setDividerHeight(1);
		initPreferenceValues();
	}
	
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {

		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
  
	/**
	 * 根据设置更新UI显示
	 */
	private void initPreferenceValues()
	{
		CheckBoxPreference checkBoxPreference = 
			(CheckBoxPreference) findPreference(getString(R.string.preference_showcontactwithoutnum));
		// A checkbox missing from the XML comes back as null and is skipped, so the screen still
		// works with a reduced layout; the same guard repeats for each key below.
		if(checkBoxPreference != null)
		{
			checkBoxPreference.setOnPreferenceChangeListener(this);
			checkBoxPreference.setChecked(contactSettings.getShowContactWithNum());
		}
		
        checkBoxPreference = 
			(CheckBoxPreference) findPreference(getString(R.string.preference_showlocalcontact));
		if(checkBoxPreference != null)
		{
			checkBoxPreference.setOnPreferenceChangeListener(this);
			checkBoxPreference.setChecked(contactSettings.getShowPhonecontact());
		}
		
        checkBoxPreference = 
			(CheckBoxPreference) findPreference(getString(R.string.preference_showgmailcontact));
		if(checkBoxPreference != null)
		{
			checkBoxPreference.setOnPreferenceChangeListener(this);
			checkBoxPreference.setChecked(contactSettings.getShowGmailContact());
		}
		
        checkBoxPreference = 
			(CheckBoxPreference) findPreference(getString(R.string.preference_showsimcontact));
		if(checkBoxPreference != null)
		{
			checkBoxPreference.setOnPreferenceChangeListener(this);
			checkBoxPreference.setChecked(contactSettings.getShowSimContact());
		}
		 
		checkBoxPreference = 
			(CheckBoxPreference) findPreference(getString(R.string.preference_showfacebookcontact));
		if(checkBoxPreference != null)
		{
			checkBoxPreference.setOnPreferenceChangeListener(this);
			checkBoxPreference.setChecked(contactSettings.getShowFacebookContact());
		}
		
		checkBoxPreference = 
			(CheckBoxPreference) findPreference(getString(R.string.preference_showtwittercontact));
		if(checkBoxPreference != null)
		{
			checkBoxPreference.setOnPreferenceChangeListener(this);
			checkBoxPreference.setChecked(contactSettings.getShowTwitterContact());
		}
	}
	
	@Override
	protected void onDestroy() {
		try{
			// A failed save only prints the stack trace, and the activity still finishes being
			// destroyed.
			contactSettings.saveData();
		} catch (IOException e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String key = preference.getKey();
		// Returning false rejects the change, so the checkbox keeps its old state.
		if(key == null)
			return false;
		
		if (key.equals(getString(R.string.preference_showlocalcontact))) {
			// A CheckBoxPreference change arrives as a Boolean; turning it into a string and
			// parsing it back gives true only for "true" (ignoring case) and false for anything
			// else.
			boolean value = Boolean.valueOf(newValue.toString());
            contactSettings.setShowPhonecontact(value);
			settingsChanged = true;
		} else if (key.equals(getString(R.string.preference_showgmailcontact))) {
			boolean value = Boolean.valueOf(newValue.toString());
            contactSettings.setShowGmailContact(value);
			settingsChanged = true;
		} else if (key.equals(getString(R.string.preference_showsimcontact))) {
			boolean value = Boolean.valueOf(newValue.toString());
			contactSettings.setShowSimContact(value);
			settingsChanged = true;
		} else if (key.equals(getString(R.string.preference_showfacebookcontact))) {
			boolean value = Boolean.valueOf(newValue.toString());
			contactSettings.setShowFacebookContact(value);
			settingsChanged = true;
		} else if (key.equals(getString(R.string.preference_showtwittercontact))) {
			boolean value = Boolean.valueOf(newValue.toString());
			contactSettings.setShowTwitterContact(value);
			settingsChanged = true;
		} else if (key.equals(getString(R.string.preference_showcontactwithoutnum))) {
			boolean value = Boolean.valueOf(newValue.toString());
            contactSettings.setShowContactWithNum(value);
			settingsChanged = true;
		} 

		// Every recognized key sets the flag, so any of these six toggles marks all contact data
		// for a full update. The flag is cleared right away so it cannot carry into the next call.
		// An unknown key skips this and is only saved.
		if(settingsChanged)
		{
			settingsChanged = false;
			GoContactApp.getInstances().GetContactLogic().setUpdateAll(true);
		}
		
		try{
			// Saving on each change keeps a toggle even if the process ends before onDestroy runs.
			contactSettings.saveData();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Returning true lets the checkbox store and show the new value, including for keys not
		// matched above.
		return true;
	}
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		return true;
	}
}
