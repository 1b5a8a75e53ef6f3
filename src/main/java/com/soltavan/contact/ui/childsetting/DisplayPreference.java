/*
 * Display settings screen covering the start page, landscape mode, list sort order, detail view
 * type, contact photos, number location, and time and date formats. List choices are kept in the
 * shared ContactSettings as positions within each ListPreference's entries, and toggles as
 * booleans. onCreate copies them into the widgets, repairing stored positions that are out of
 * range. onPreferenceChange writes each accepted choice back and saves it, and a change of sort
 * order also asks the contact logic to rebuild all data. Turning number location on without
 * NumLocationTool is undone in onPreferenceTreeClick, which offers a download instead.
 */
package com.soltavan.contact.ui.childsetting;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.ContactSettings;
import com.soltavan.contact.ui.GoContactApp;
import com.soltavan.contact.ui.NumLocationSettingActivity;
import com.soltavan.contact.util.phonenuminfo.NumLocationTool;

import java.io.IOException;

public class DisplayPreference extends PreferenceActivity 
implements OnPreferenceChangeListener
{
	// 排序方式改变时需要全部更新
	private boolean settingsChanged = false;
	private ContactSettings contactSettings = null;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        GoContactApp.getInstances().GetContactLogic().SetScreenOrientation(this);
        contactSettings = ContactSettings.getInstances(this);
		// The file name is set before inflation so the inflated preferences use that file.
		getPreferenceManager().setSharedPreferencesName(getString(R.string.preference_name));
		addPreferencesFromResource(R.xml.displaypreference);
		getListView().setCacheColorHint(0x00000000);
		getListView().setDivider(this.getResources().getDrawable(R.drawable.preference_divider));
		getListView().setDividerHeight(1);
		initPreferenceValues();
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		String key = preference.getKey();
		if(key != null) {
			if (key.equals(getString(R.string.key_numberlocation))) {
				// Number location has its own settings activity.
				startActivity(new Intent(this,NumLocationSettingActivity.class));
			} 
			else if (key.equals(getString(R.string.preference_displayplace))) {
				CheckBoxPreference checkboxPref = (CheckBoxPreference) preference;
				// By this point the tap has toggled the box and onPreferenceChange has stored
				// true. So when the component is missing, both the setting and the box are set
				// back to false here, and that false is written by the next saveData call.
				if(checkboxPref.isChecked() && !NumLocationTool.IsInstall(this)) {
					contactSettings.setDisplayPlace(false);
					checkboxPref.setChecked(false);
					showNumLocationMissingDialog(checkboxPref);
				}
			}
		}

		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
  
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String key = preference.getKey();
		if(key == null)
			return false;
		
		if (key.equals(getString(R.string.preference_firstpage))) {
			ListPreference mListPref = (ListPreference) findPreference(getString(R.string.preference_firstpage));
			// findIndexOfValue returns -1 when the value is not among the entry values. The length
			// check guards against an entries array shorter than the values array. Either case
			// returns false and rejects the choice. Otherwise, a value at position 2 stores index
			// 2 and shows the third entry label as the summary; the other list keys below follow
			// the same steps.
			int index = mListPref.findIndexOfValue(newValue.toString());
			if(-1 == index || index >= mListPref.getEntries().length) return false;
			preference.setSummary(mListPref.getEntries()[index]);
            contactSettings.setFirstpage(index);
		} else if (key.equals(getString(R.string.preference_landscreen))) {
			boolean value = Boolean.valueOf(newValue.toString());
            contactSettings.setLandScreen(value);
		} else if (key.equals(getString(R.string.preference_detailtype))) {
			ListPreference mListPref = (ListPreference) findPreference(getString(R.string.preference_detailtype));
			int index = mListPref.findIndexOfValue(newValue.toString());
			if(-1 == index || index >= mListPref.getEntries().length) return false;
			preference.setSummary(mListPref.getEntries()[index]);
            contactSettings.setDetailType(index);
		} else if (key.equals(getString(R.string.preference_sorttype))) {
			ListPreference mListPref = (ListPreference) findPreference(getString(R.string.preference_sorttype));
			int index = mListPref.findIndexOfValue(newValue.toString());
			if(-1 == index || index >= mListPref.getEntries().length) return false;
			preference.setSummary(mListPref.getEntries()[index]);
            contactSettings.setSortType(index);
			// Only a new sort order needs the contact logic to redo everything; the other settings
			// are just stored.
			settingsChanged = true;
		} else if (key.equals(getString(R.string.preference_displayhead))) {
			boolean value = Boolean.valueOf(newValue.toString());
            contactSettings.setDisplayHead(value);
		} else if (key.equals(getString(R.string.preference_displayplace))) {
			boolean value = Boolean.valueOf(newValue.toString());
            contactSettings.setDisplayPlace(value);
		} else if (key.equals(getString(R.string.key_datetimeformat_time))) {//12h|24h
			ListPreference mListPref = (ListPreference) findPreference(getString(R.string.key_datetimeformat_time));
			int index = mListPref.findIndexOfValue(newValue.toString());
			if(-1 == index || index >= mListPref.getEntries().length) return false;
			preference.setSummary(mListPref.getEntries()[index]);
            contactSettings.setTimeFormat(index);
		} else if (key.equals(getString(R.string.key_datetimeformat_date))) {//yyyy-mm-dd|mm-dd-yyyy|dd-mm-yyyy
			ListPreference mListPref = (ListPreference) findPreference(getString(R.string.key_datetimeformat_date));
			int index = mListPref.findIndexOfValue(newValue.toString());
			if(-1 == index || index >= mListPref.getEntries().length) return false;
			preference.setSummary(mListPref.getEntries()[index]);
            contactSettings.setDateFormat(index);
		}
		// The flag is reset before the update request so it never carries over to a later change.
		if(settingsChanged)
		{
			settingsChanged = false;
			GoContactApp.getInstances().GetContactLogic().setUpdateAll(true);
		}
		
		try{
			contactSettings.saveData();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Returning true lets the preference store the new value after its summary has been
		// updated above.
		return true;
	}
	
	private void initPreferenceValues() {
		
		ListPreference mListPref = (ListPreference) findPreference(getString(R.string.preference_firstpage));
		if(mListPref != null)
		{
			mListPref.setOnPreferenceChangeListener(this);
		    int nDefaultValue = (int)contactSettings.getFirstpage();
		    // A stored position below zero, or past the last entry value, is replaced by a default
		    // and written back to ContactSettings. setValueIndex then selects it and the summary
		    // shows its label. Defaults are 0 here, 2 for sort and detail type, 1 for time format
		    // and 0 for date format; for example, a stored 7 with four entries becomes 0.
		    if(nDefaultValue < 0 || nDefaultValue >= mListPref.getEntryValues().length)
		    {
		    	contactSettings.setFirstpage(0);
		    	nDefaultValue = 0;
		    }
		    mListPref.setValueIndex(nDefaultValue);
		    mListPref.setSummary(mListPref.getEntries()[nDefaultValue]);
		}
		
        CheckBoxPreference checkBoxPreference = 
			(CheckBoxPreference) findPreference(getString(R.string.preference_landscreen));
		if(checkBoxPreference != null)
		{
			checkBoxPreference.setOnPreferenceChangeListener(this);
			checkBoxPreference.setChecked(contactSettings.getLandScreen());
		}

		mListPref = (ListPreference) findPreference(getString(R.string.preference_sorttype));
		if(mListPref != null)
		{
			mListPref.setOnPreferenceChangeListener(this);
			int nDefaultValue = contactSettings.getSortType();
		    if(nDefaultValue < 0 || nDefaultValue >= mListPref.getEntryValues().length)
		    {
		    	contactSettings.setSortType(2);
		    	nDefaultValue = 2;
		    }
		    mListPref.setValueIndex(nDefaultValue);
		    mListPref.setSummary(mListPref.getEntries()[nDefaultValue]);
		}
		
		mListPref = (ListPreference) findPreference(getString(R.string.preference_detailtype));
		if(mListPref != null)
		{
			mListPref.setOnPreferenceChangeListener(this);
			int nDefaultValue = contactSettings.getDetailType();
		    if(nDefaultValue < 0 || nDefaultValue >= mListPref.getEntryValues().length)
		    {
		    	contactSettings.setDetailType(2);
		    	nDefaultValue = 2;
		    }
		    mListPref.setValueIndex(nDefaultValue);
		    mListPref.setSummary(mListPref.getEntries()[nDefaultValue]);
		}
		
        checkBoxPreference = 
			(CheckBoxPreference) findPreference(getString(R.string.preference_displayhead));
		if(checkBoxPreference != null)
		{
			checkBoxPreference.setOnPreferenceChangeListener(this);
			checkBoxPreference.setChecked(contactSettings.getDisplayHead());
        
		}
	
		checkBoxPreference = 
			(CheckBoxPreference) findPreference(getString(R.string.preference_displayplace));
		if(checkBoxPreference != null)
		{
			checkBoxPreference.setOnPreferenceChangeListener(this);
			boolean visible = contactSettings.getDisplayPlace();
			// Without NumLocationTool the box shows unchecked with a note in its summary, while
			// the stored getDisplayPlace value stays unchanged.
			if(!NumLocationTool.IsInstall(this)) {
				checkBoxPreference.setSummary(getString(R.string.numlocationisnotinstall));
				visible = false;
			}
			checkBoxPreference.setChecked(visible);
        
		}
		
		mListPref = (ListPreference) findPreference(getString(R.string.key_datetimeformat_time));
		if(mListPref != null)
		{
			mListPref.setOnPreferenceChangeListener(this);
			int nDefaultValue = (int)contactSettings.getTimeFormat();
		    if(nDefaultValue < 0 || nDefaultValue >= mListPref.getEntryValues().length)
		    {
		    	nDefaultValue = 1;
		    	contactSettings.setTimeFormat(1);
		    }
		    mListPref.setValueIndex(nDefaultValue);
		    mListPref.setSummary(mListPref.getEntries()[nDefaultValue]);
		}
		
		mListPref = (ListPreference) findPreference(getString(R.string.key_datetimeformat_date));
		if(mListPref != null)
		{
			mListPref.setOnPreferenceChangeListener(this);
			int nDefaultValue = (int)contactSettings.getDateFormat();
		    if(nDefaultValue < 0 || nDefaultValue >= mListPref.getEntryValues().length)
		    {
		    	contactSettings.setDateFormat(0);
		    	nDefaultValue = 0;
		    }
		    mListPref.setValueIndex(nDefaultValue);
		    mListPref.setSummary(mListPref.getEntries()[nDefaultValue]);
		}

	}
	
	@Override
	protected void onDestroy() {
		try{
			// Saving here also writes any positions repaired in initPreferenceValues and the
			// number-location reset from onPreferenceTreeClick, since no save call follows those
			// directly.
			contactSettings.saveData();
		} catch (IOException e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
  
	private void showNumLocationMissingDialog(CheckBoxPreference checkboxPref) {
		new AlertDialog.Builder(DisplayPreference.this)
				.setTitle(R.string.missingnumlocationtitle)
				.setMessage(R.string.missingnumlocationcontent)
				.setPositiveButton(R.string.str_download_now,
						new DisplayUpdateClickListener(this))
				.setNegativeButton(R.string.str_download_later, null).show();
	}
	
}
