/*
 * Drives the contact-source, T9 language, backup and number-location screens with PreferenceSteps.
 * It checks that a change reaches the static SettingStruct fields or the ContactLogic at once, and
 * that ContactSettings.initVlue reads the saved value back after the in-memory field has been
 * overwritten.
 */
package com.soltavan.contact.ui.childsetting;

import static com.soltavan.contact.ui.childsetting.PreferenceSteps.choose;
import static com.soltavan.contact.ui.childsetting.PreferenceSteps.click;
import static com.soltavan.contact.ui.childsetting.PreferenceSteps.idle;
import static com.soltavan.contact.ui.childsetting.PreferenceSteps.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.provider.Settings;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.ContactLogic;
import com.soltavan.contact.logic.ContactSettings;
import com.soltavan.contact.logic.ContactSettings.SettingStruct;
import com.soltavan.contact.ui.GoContactApp;
import com.soltavan.contact.ui.ImportVCardActivity;
import com.soltavan.contact.ui.NumLocationSettingActivity;
import com.soltavan.contact.ui.components.SeekBarPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Contact sources, T9 language, backup and number-location screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void contactSourceChangeIsSavedAndReloadsLists() {
		SettingStruct.mShowSimContact = true;
		ContactPreference screen = Robolectric.setupActivity(ContactPreference.class);
		ContactLogic logic = GoContactApp.getInstances().GetContactLogic();
		// The flag is cleared first, so a true value after the tap can only come from the change
		// of contact source.
		logic.setUpdateSearchDial(false);
		click(screen, R.string.preference_showsimcontact);
		assertFalse(SettingStruct.mShowSimContact);
		assertTrue(logic.getUpdateSearchDial());
		// restart: the stored value comes back and the box shows it
		SettingStruct.mShowSimContact = true;
		ContactSettings.initVlue(app);
		assertFalse(SettingStruct.mShowSimContact);
		screen = Robolectric.setupActivity(ContactPreference.class);
		// A screen built after the reread shows the stored value in its checkbox.
		assertFalse(((CheckBoxPreference) screen.findPreference(app.getString(R.string.preference_showsimcontact))).isChecked());
	}

	@Test
	public void t9LanguageIsAppliedAtOnceAndSaved() {
		SettingStruct.mT9Language = 0;
		LanguagePreference screen = Robolectric.setupActivity(LanguagePreference.class);
		click(screen, R.string.key_t9_language);
		// ContactLogic.LANGUAGE_KOREAN is used as the list position, and the asserts below show
		// the stored value equals the position chosen.
		choose(ContactLogic.LANGUAGE_KOREAN);
		// mLocaleLanguage changes as soon as the entry is picked, without a restart.
		assertEquals(ContactLogic.LANGUAGE_KOREAN, ContactLogic.mLocaleLanguage);
		SettingStruct.mT9Language = 0;
		ContactSettings.initVlue(app);
		assertEquals(ContactLogic.LANGUAGE_KOREAN, SettingStruct.mT9Language);
		screen = Robolectric.setupActivity(LanguagePreference.class);
		ListPreference list = (ListPreference) screen.findPreference(app.getString(R.string.key_t9_language));
		// The list's summary shows the chosen entry's text.
		assertEquals("Korean", list.getSummary());
	}

	@Test
	public void backupChoicesOpenImportExportAndSyncSettings() {
		BackupPreference screen = Robolectric.setupActivity(BackupPreference.class);
		click(screen, R.string.key_exportcontact);
		// Entry 1 of this dialog starts ImportVCardActivity with import_source set to
		// "import_from_sdcard".
		choose(1);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(ImportVCardActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("import_from_sdcard", next.getStringExtra("import_source"));
		click(screen, R.string.key_backuptogmail);
		// This preference opens the system sync settings.
		assertEquals(Settings.ACTION_SYNC_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
	}

	@Test
	public void popupPositionIsSaved() {
		NumLocationSettingActivity screen = Robolectric.setupActivity(NumLocationSettingActivity.class);
		SeekBarPreference position = (SeekBarPreference) screen.findPreference(app.getString(R.string.key_numlocation_position));
		// The click opens the seek bar's dialog. The progress is set before OK, and idle then
		// delivers the button's listener.
		position.performClick(screen.getPreferenceScreen());
		position.setProgress(60);
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(60, SettingStruct.mNumLocationPositionY);
		// The summary shows the saved progress followed by a percent sign.
		assertEquals("60%", position.getSummary());
		// 25 overwrites 60 in memory only, so the 60 returned afterwards has to come from storage.
		SettingStruct.mNumLocationPositionY = 25;
		ContactSettings.initVlue(app);
		assertEquals(60, ContactSettings.getInstances(app).getNumLocationPositionY());
	}
}
