/*
 * Dial and call settings screen: vibration on hang-up, on connect and while dialing, sound
 * playback, call confirmation, IP dialing and a link to speed dial. onCreate fills each checkbox
 * from the shared ContactSettings and registers this activity as change listener.
 * onPreferenceChange copies each toggle into ContactSettings and saves it. onPreferenceTreeClick
 * then reacts to the same taps with follow-up dialogs: a strength picker when a vibration box is
 * turned on; for IP dialing, either a number setup dialog or, when NumLocationTool is missing, a
 * download prompt. Settings are saved once more in onDestroy.
 */
package com.soltavan.contact.ui.childsetting;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.ContactSettings;
import com.soltavan.contact.ui.GoContactApp;
import com.soltavan.contact.ui.SpeedDialSettingActivity;
import com.soltavan.contact.util.AndroidDevice;
import com.soltavan.contact.util.CallMonitor.CallReceiver;
import com.soltavan.contact.util.phonenuminfo.NumLocationTool;

import java.io.IOException;

public class DialPreference extends PreferenceActivity implements
		OnPreferenceChangeListener {
	ContactSettings contactSettings = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        GoContactApp.getInstances().GetContactLogic().SetScreenOrientation(this);
        contactSettings = ContactSettings.getInstances(this);
		addPreferencesFromResource(R.xml.dialpreference);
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
			if (key.equals(getString(R.string.preference_ipdialsetting))) {
				CheckBoxPreference checkboxPref = (CheckBoxPreference) preference;
				// Preference.performClick toggles the checkbox and calls the change listener
				// before this handler runs. So isChecked is already the new state, and only
				// switching the box on leads to a dialog.
				if(checkboxPref.isChecked()) {
					// IP dialing depends on NumLocationTool. Without it, the box is switched back
					// off and the download prompt replaces the setup dialog.
					if(NumLocationTool.IsInstall(this)) {
						showIpDialSettingDialog(this,checkboxPref);
					} else {
						checkboxPref.setChecked(false);
						showNumLocationMissingDialog(checkboxPref);
					}
				}
			} else if (key.equals(getString(R.string.key_speeddial))) {
				Intent intent = null;
				try {
					// Speed dial is configured in its own activity; if that cannot be started, the
					// exception is only logged.
					intent = new Intent(this,SpeedDialSettingActivity.class);
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			} else if(key.equals(getString(R.string.preference_hangupvib))) {
				CheckBoxPreference checkboxPref = (CheckBoxPreference) preference;
				if(checkboxPref.isChecked()) {
					// Hang-up and connect vibration share one strength value, so both open the
					// picker with 0, while dial vibration below uses 1.
					showVibrateStrengthDialog(0);
				}
			} else if(key.equals(getString(R.string.preference_connectvib))) {
				CheckBoxPreference checkboxPref = (CheckBoxPreference) preference;
				if(checkboxPref.isChecked()) {
					showVibrateStrengthDialog(0);
				}
				
			} else if(key.equals(getString(R.string.preference_virble))) {
				CheckBoxPreference checkboxPref = (CheckBoxPreference) preference;
				if(checkboxPref.isChecked()) {
					showVibrateStrengthDialog(1);
				}
			} 
		}

		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	private void showVibrateStrengthDialog(int whichVib) {
		View view = getLayoutInflater().inflate(R.layout.vibratestrength, null);
		RadioGroup rdg = (RadioGroup)view.findViewById(R.id.vibstrength);
		RadioButton rdbtn1 = (RadioButton)view.findViewById(R.id.vbsrength0);
		RadioButton rdbtn2 = (RadioButton)view.findViewById(R.id.vbsrength1);
		RadioButton rdbtn3 = (RadioButton)view.findViewById(R.id.vbsrength2);
		
		int strength = 0;
		
		// whichVib 0 reads the call vibration strength and 1 the dial vibration strength; any
		// other value leaves strength at 0.
		if(whichVib == 0) {
			strength  = (int) ContactSettings.SettingStruct.mCallVibStrength;
		}
		else if(whichVib == 1) {
			strength = (int) ContactSettings.SettingStruct.mDialVibrateStrength;
		}
		
		// Strengths 0, 1 and 2 preselect the first, second or third radio button; a stored value
		// outside that range leaves none selected.
		switch(strength) {
		case 0:
			rdbtn1.setChecked(true);
			break;
		case 1:
			rdbtn2.setChecked(true);
			break;
		case 2:
			rdbtn3.setChecked(true);
			break;
		}
		
		// The OK button has no listener of its own and just closes the dialog. The group listener
		// receives the three buttons, whichVib and the dialog, so it can act on a new selection.
		final AlertDialog strengthdialog = new AlertDialog.Builder(DialPreference.this).setView(view).setTitle(R.string.vibratestrengthtitle).setPositiveButton(R.string.ok, null).create();
		rdg.setOnCheckedChangeListener(new VibrateStrengthListener(this,rdbtn1,rdbtn2,rdbtn3,whichVib,strengthdialog));
		strengthdialog.show();
	}
	
	private void showIpDialSettingDialog(Context context, CheckBoxPreference checkboxPref) {
		// The stored setting and the box are both cleared before the dialog opens. OK hands the
		// three fields, the context and the box to IpDialClickListener, while Cancel or dismissing
		// the dialog leaves IP dialing off.
		contactSettings.setNeedIPDial(false);
		checkboxPref.setChecked(false);
		View view = getLayoutInflater().inflate(R.layout.ipdialsettingdialog, null);
		EditText areaNumberEdt = (EditText)view.findViewById(R.id.ipdial_areanumber);
		EditText needAddNumberEdt = (EditText)view.findViewById(R.id.ipdial_ipnumber);
		EditText needRemountNumberEdt = (EditText)view.findViewById(R.id.ipdial_exceptnumber);
		// The fields start from the values returned by getAreaCode, getIpNum and getIpExcept, so
		// the user edits what is stored.
		areaNumberEdt.setText(contactSettings.getAreaCode());
		needAddNumberEdt.setText(contactSettings.getIpNum());
		needRemountNumberEdt.setText(contactSettings.getIpExcept());
		
		new AlertDialog.Builder(this)
		          .setTitle(R.string.settingdialtitle)
		          .setView(view)
		          .setPositiveButton(R.string.ok, new IpDialClickListener(this,areaNumberEdt,needAddNumberEdt, needRemountNumberEdt,context,checkboxPref))
		          .setNegativeButton(R.string.cancel, null)
		          .setOnCancelListener(null)
		          .show();	
		
	}

	boolean isDigitsOrSemicolon(String number) {
		// Matches only when every character is a digit or a semicolon. The star also accepts an
		// empty string, and a null argument throws NullPointerException.
		return number.matches("[1234567890;]*");
	}
	
	private void showNumLocationMissingDialog(CheckBoxPreference checkboxPref) {
		new AlertDialog.Builder(DialPreference.this)
				.setTitle(R.string.missingnumlocationtitle)
				.setMessage(R.string.missingnumlocationcontent)
				.setPositiveButton(R.string.str_download_now,
						new DialUpdateClickListener(this))
				.setNegativeButton(R.string.str_download_later, null).show();
	}
	
	private void initPreferenceValues()
	{
		CheckBoxPreference hangupVibPref = 
			(CheckBoxPreference) findPreference(getString(R.string.preference_hangupvib));
		if(hangupVibPref != null)
		{
			hangupVibPref.setChecked(contactSettings.getIsVibHangup());
			hangupVibPref.setOnPreferenceChangeListener(this);
			
		}
		
		CheckBoxPreference checkboxPref =
			(CheckBoxPreference) findPreference(getString(R.string.preference_connectvib));
		// guarded by the hang-up preference's presence
		if(hangupVibPref != null) {
			checkboxPref.setChecked(contactSettings.getIsVibConnect());
			checkboxPref.setOnPreferenceChangeListener(this);
		}
		
		checkboxPref =
			(CheckBoxPreference) findPreference(getString(R.string.preference_virble));
		if(checkboxPref != null) {
			checkboxPref.setChecked(contactSettings.getVirbleAble());
			checkboxPref.setOnPreferenceChangeListener(this);
		}

		checkboxPref =
			(CheckBoxPreference) findPreference(getString(R.string.preference_playsound));
		if(checkboxPref != null) {
			checkboxPref.setChecked(contactSettings.getPlaySound());
			checkboxPref.setOnPreferenceChangeListener(this);
		}

		checkboxPref = 
			(CheckBoxPreference) findPreference(getString(R.string.key_callconfirm));
		if(checkboxPref != null)
		{
			checkboxPref.setChecked(contactSettings.getNeedCallConfirm());
			checkboxPref.setOnPreferenceChangeListener(this);
		}
		
		
		checkboxPref = (CheckBoxPreference) findPreference(getString(R.string.preference_ipdialsetting));
		if(checkboxPref!=null){
			if(!AndroidDevice.isSimChinese(this)) { //only Chinese sim need IPDial
				// On a non-Chinese SIM the box is shown off and disabled, and no change listener
				// is attached.
				checkboxPref.setChecked(false);
				checkboxPref.setEnabled(false);
			} else {
				boolean needIpDial = contactSettings.getNeedIPDial();
				// Without NumLocationTool the box shows unchecked with an explanatory summary, but
				// the value stored through getNeedIPDial is left as is.
				if(!NumLocationTool.IsInstall(this)) {
					checkboxPref.setSummary(getString(R.string.strnoinstallnumlocation));
					needIpDial = false;
				}
				checkboxPref.setChecked(needIpDial);
				checkboxPref.setOnPreferenceChangeListener(this);
			}
				
		}
	}

	@Override
	protected void onDestroy() {
		try{
			contactSettings.saveData();
		} catch (IOException e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String key = preference.getKey();
		if (key == null)
			return false;
		if (key.equals(getString(R.string.preference_virble))) {
			boolean value = Boolean.valueOf(newValue.toString());
			contactSettings.setVirbleAble(value);
		} else if(key.equals(getString(R.string.preference_playsound))) {
			boolean value = Boolean.valueOf(newValue.toString());
			contactSettings.setPlaySound(value);
		} else if (key.equals(getString(R.string.preference_hangupvib))) {
			boolean value = Boolean.valueOf(newValue.toString());
			contactSettings.setIsVibHangup(value);
		} else if(key.equals(getString(R.string.preference_connectvib))){
			boolean value = Boolean.valueOf(newValue.toString());
			contactSettings.setIsVibConnect(value);
		} else if (key.equals(getString(R.string.key_callconfirm))) {
			boolean value = Boolean.valueOf(newValue.toString());
			contactSettings.setNeedCallConfirm(value);
			// 开启，的时候执行一次
			if(value) {
				CallReceiver.startCallConfirm();
			}
		} else if (key.equals(getString(R.string.preference_ipdialsetting))) {
			boolean value = Boolean.valueOf(newValue.toString());
			// IP dialing is stored here first. onPreferenceTreeClick then runs for the same tap
			// and, when the box is on, resets it to false while the setup dialog is shown.
			contactSettings.setNeedIPDial(value);
		}

		try{
			// Each accepted change is saved straight away. Flags changed in onPreferenceTreeClick
			// and showIpDialSettingDialog are only written by the next saveData call, such as the
			// one in onDestroy.
			contactSettings.saveData();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Returning true for every key, including unknown ones, lets each checkbox keep the tapped
		// state.
		return true;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
