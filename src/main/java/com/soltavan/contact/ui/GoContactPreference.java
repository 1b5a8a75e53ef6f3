/*
 * Top-level settings screen: it loads preference entries from XML into a named shared-preferences
 * file, opens a child settings activity for each category key, and can finish itself together with
 * the main entry screen. The version entry starts an UpdateTools check that reports back through
 * OnUpdateCheckResult. The single UpdateTools field is cancelled and replaced on each new check
 * and cancelled in onStop.
 */
package com.soltavan.contact.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.ContactLogic;
import com.soltavan.contact.logic.ContactSettings;
import com.soltavan.contact.logic.interfaces.IUpdateToolsHandle;
import com.soltavan.contact.ui.childsetting.BackupPreference;
import com.soltavan.contact.ui.childsetting.ContactPreference;
import com.soltavan.contact.ui.childsetting.DialPreference;
import com.soltavan.contact.ui.childsetting.DisplayPreference;
import com.soltavan.contact.ui.childsetting.LanguagePreference;
import com.soltavan.contact.update.UpdateReportDialog;
import com.soltavan.contact.update.UpdateTools;
import com.soltavan.contact.update.VersionUpdate;
import com.soltavan.contact.util.GoRecommend;

public class GoContactPreference extends PreferenceActivity implements IUpdateToolsHandle {
	
	/**
	 * Set when a version check starts; cancelled and cleared before the next check and in onStop.
	 */
	private UpdateTools updateTools = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ContactSettings.getInstances(this);
		// The file name must be set before addPreferencesFromResource so the entries read and
		// write that file rather than the default preferences.
		getPreferenceManager().setSharedPreferencesName(getString(R.string.settings_file_name));
		addPreferencesFromResource(R.xml.contact_setting);
		// A cache color hint of 0 keeps the list from painting an opaque background while it
		// scrolls.
		getListView().setCacheColorHint(0);
		getListView().setDivider(getResources().getDrawable(R.drawable.divider_vertical_light_dark));
		getListView().setDividerHeight(1);
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// Keys are compared with string resources; a preference with no key or an unmatched key
		// goes straight to the default handling at the end.
		String key = preference.getKey();
		
		if (key != null) {
			if (key.equals(getString(R.string.contact_category))) {
				startActivity(new Intent(GoContactPreference.this, ContactPreference.class));
			} else if (key.equals(getString(R.string.language_category))) {
				startActivity(new Intent(GoContactPreference.this, LanguagePreference.class));
			} else if (key.equals(getString(R.string.show_style_category))) {
				startActivity(new Intent(GoContactPreference.this, DisplayPreference.class));
			} else if (key.equals(getString(R.string.dial_call_category))) {
				startActivity(new Intent(GoContactPreference.this, DialPreference.class));
			} else if (key.equals(getString(R.string.backup_contacts_category))) {
				startActivity(new Intent(GoContactPreference.this, BackupPreference.class));
			} else if (key.equals(getString(R.string.recommend_category))) {
				GoRecommend.recommend(this, getString(R.string.market_url_text));
			} else if (key.equals(getString(R.string.version_category))) {
				// An earlier check is cancelled and dropped before a new one starts.
				if (this.updateTools != null) {
					this.updateTools.Cancel();
					this.updateTools = null;
				}
				this.updateTools = new UpdateTools();
				// This activity is passed both as the context and as the handler that receives
				// OnUpdateCheckResult.
				this.updateTools.CheckVersion(this, this, false);
			} else if (key.equals(getString(R.string.safe_exit_category))) {
				
				// Closes the settings screen, then MainEntry if it is registered and not already
				// finishing.
				finish();
				if (GoContactApp.sMainEntry != null) {
					if (!GoContactApp.sMainEntry.isFinishing()) {
						GoContactApp.sMainEntry.finish();
					}
				}
			}
		}
		
		// The superclass handling runs for every click, handled key or not.
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Override
	public void OnUpdateCheckResult(int result) {
		// Result 0 opens UpdateReportDialog when VersionInfo.mAction is anything but NORMAL_VERSON
		// and shows an info dialog when it is NORMAL_VERSON; 2 shows a different info dialog; any
		// other value shows nothing.
		if (result == 0) {
			if (VersionUpdate.VersionInfo.mAction != VersionUpdate.VersionInfo.NORMAL_VERSON) {
				UpdateReportDialog.show(this);
			} else {
				new AlertDialog.Builder(this)
	            .setTitle(R.string.settings_common_version)
	            .setMessage(R.string.share_updatessoftware)
	            .setPositiveButton(R.string.share_ok, null)
	            .show();
			}
		} else if (result == 2) {
			new AlertDialog.Builder(this)
            .setTitle(R.string.settings_common_version)
            .setMessage(R.string.share_nonprioritySoftware)
            .setPositiveButton(R.string.share_ok, null)
            .show();
		}
		
	}

	@Override
	protected void onStop() {
		// Cancelling here means reopening the version entry always starts a new check.
		if (this.updateTools != null) {
			this.updateTools.Cancel();
			this.updateTools = null;
		}
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Orientation is reapplied on each resume; the application instance is expected to exist
		// by then.
		GoContactApp application = GoContactApp.getInstances();
		ContactLogic contactLogic = application.GetContactLogic();
		contactLogic.SetScreenOrientation(this);
	}
}
