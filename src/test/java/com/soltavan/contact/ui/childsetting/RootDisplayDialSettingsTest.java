/*
 * Drives the root settings screen and the display and dial screens through PreferenceSteps. Each
 * check is either the activity a tap starts, or a change to the static SettingStruct fields. The
 * fields under test are first set to known values, because they are static and outlive a test.
 * Persistence is checked the same way throughout: change a value through the screen, overwrite the
 * fields in memory, call ContactSettings.initVlue, and expect the saved value back.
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

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.RadioButton;

import com.soltavan.contact.R;
import com.soltavan.contact.host.NumLocationPluginStub;
import com.soltavan.contact.logic.ContactSettings;
import com.soltavan.contact.logic.ContactSettings.SettingStruct;
import com.soltavan.contact.ui.GoContactPreference;
import com.soltavan.contact.ui.NumLocationSettingActivity;
import com.soltavan.contact.ui.SpeedDialSettingActivity;
import com.soltavan.contact.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Root settings, display and dialing screens. */
@RunWith(RobolectricTestRunner.class)
public class RootDisplayDialSettingsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Each call consumes one started-activity intent, so every click that starts a screen must be
	 * followed by exactly one read.
	 */
	private String startedClass(PreferenceActivity screen) {
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void rootItemsOpenTheirScreensAndExit() {
		// With mIsLandScreen true, the root screen requests SCREEN_ORIENTATION_USER, as the next
		// assertion checks.
		SettingStruct.mIsLandScreen = true;
		GoContactPreference root = Robolectric.setupActivity(GoContactPreference.class);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, root.getRequestedOrientation());
		// keys[i] must start screens[i], so the two arrays have to keep the same length and order.
		int[] keys = { R.string.contact_category, R.string.language_category, R.string.show_style_category,
				R.string.dial_call_category, R.string.backup_contacts_category };
		Class<?>[] screens = { ContactPreference.class, LanguagePreference.class, DisplayPreference.class,
				DialPreference.class, BackupPreference.class };
		for (int i = 0; i < keys.length; i++) {
			click(root, keys[i]);
			assertEquals(screens[i].getName(), startedClass(root));
		}
		click(root, R.string.recommend_category);
		assertEquals(app.getString(R.string.market_url_text), shadowOf(root).getNextStartedActivity().getDataString());
		// The update-check callback is fed the value 2 directly, and the message of the dialog it
		// shows is compared.
		root.OnUpdateCheckResult(2);
		assertEquals(app.getString(R.string.share_nonprioritySoftware),
				shadowOf(latestDialog()).getMessage().toString());
		click(root, R.string.safe_exit_category);
		assertTrue(root.isFinishing());
	}

	@Test
	public void displayChoicesAreSavedAndApplied() {
		// The starting values differ from the ones chosen below, so a change is visible.
		SettingStruct.mDateFormat = 0;
		SettingStruct.mFirstpage = 0;
		SettingStruct.mIsLandScreen = false;
		DisplayPreference screen = Robolectric.setupActivity(DisplayPreference.class);
		click(screen, R.string.preference_firstpage);
		// Choosing entry 2 stores 2, because the list position and the stored value are equal for
		// this setting.
		choose(2);
		assertEquals(2, SettingStruct.mFirstpage);
		click(screen, R.string.key_datetimeformat_date);
		choose(2);
		// With date format 2 chosen, "2010-03-04" is formatted day first, as "04-03-2010".
		assertEquals("04-03-2010", Util.PaserStringToDateStr(app, "2010-03-04", null));
		// The tap turns mIsLandScreen from false to true. A NumLocationSettingActivity created
		// afterwards requests the USER orientation, which shows the setting reaches other screens.
		click(screen, R.string.preference_landscreen);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER,
				Robolectric.setupActivity(NumLocationSettingActivity.class).getRequestedOrientation());
		click(screen, R.string.key_numberlocation);
		assertEquals(NumLocationSettingActivity.class.getName(), startedClass(screen));
		// The in-memory values are cleared so that only initVlue can bring back 2, 2 and true.
		SettingStruct.mDateFormat = 0;
		SettingStruct.mFirstpage = 0;
		SettingStruct.mIsLandScreen = false;
		ContactSettings.initVlue(app);
		assertEquals(2, SettingStruct.mDateFormat);
		assertEquals(2, SettingStruct.mFirstpage);
		assertTrue(SettingStruct.mIsLandScreen);
	}

	@Test
	public void numberLocationNeedsThePlugin() {
		// Without the plugin a tap leaves mDisplayPlace false and shows the dialog titled
		// missingnumlocationtitle.
		SettingStruct.mDisplayPlace = false;
		DisplayPreference screen = Robolectric.setupActivity(DisplayPreference.class);
		click(screen, R.string.preference_displayplace);
		assertFalse(SettingStruct.mDisplayPlace);
		assertEquals(app.getString(R.string.missingnumlocationtitle),
				shadowOf(latestDialog()).getTitle().toString());
		NumLocationPluginStub.install(app);
		// A fresh screen is set up after the plugin is installed, and the same tap now turns the
		// setting on.
		screen = Robolectric.setupActivity(DisplayPreference.class);
		click(screen, R.string.preference_displayplace);
		assertTrue(SettingStruct.mDisplayPlace);
	}

	@Test
	public void ipDialingIsSetUpOnAChineseSim() {
		SettingStruct.mNeedIPDial = false;
		DialPreference screen = Robolectric.setupActivity(DialPreference.class);
		// Before the SIM operator is set, the IP-dial preference is disabled.
		assertFalse(screen.findPreference(app.getString(R.string.preference_ipdialsetting)).isEnabled());
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46001");
		NumLocationPluginStub.install(app);
		// The controller is kept so the activity can be taken through pause, stop and destroy
		// later.
		ActivityController<DialPreference> controller = Robolectric.buildActivity(DialPreference.class).setup();
		screen = controller.get();
		CheckBoxPreference ipDial = (CheckBoxPreference) screen.findPreference(app.getString(R.string.preference_ipdialsetting));
		click(screen, R.string.preference_ipdialsetting);
		AlertDialog dialog = latestDialog();
		((EditText) dialog.findViewById(R.id.ipdial_areanumber)).setText("010");
		((EditText) dialog.findViewById(R.id.ipdial_ipnumber)).setText("17951");
		((EditText) dialog.findViewById(R.id.ipdial_exceptnumber)).setText("138;13a");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(app.getString(R.string.ipExceptIllegalPrompt), ShadowToast.getTextOfLatestToast());
		assertFalse(ipDial.isChecked());
		click(screen, R.string.preference_ipdialsetting);
		dialog = latestDialog();
		((EditText) dialog.findViewById(R.id.ipdial_exceptnumber)).setText("138;139");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(ipDial.isChecked());
		assertEquals("17951", SettingStruct.mIpNum);
		// The screen is closed before the stored values are read back.
		controller.pause().stop().destroy();
		SettingStruct.mNeedIPDial = false;
		ContactSettings.initVlue(app);
		assertTrue(SettingStruct.mNeedIPDial);
		assertEquals("138;139", SettingStruct.mIpExcept);
	}

	@Test
	public void vibrationSpeedDialAndConfirmSettings() {
		SettingStruct.mIsVibHangup = false;
		SettingStruct.mNeedCallConfirm = false;
		SettingStruct.mCallVibStrength = 0;
		DialPreference screen = Robolectric.setupActivity(DialPreference.class);
		click(screen, R.string.preference_hangupvib);
		assertTrue(SettingStruct.mIsVibHangup);
		((RadioButton) latestDialog().findViewById(R.id.vbsrength2)).setChecked(true);
		assertEquals(2, SettingStruct.mCallVibStrength);
		click(screen, R.string.key_callconfirm);
		assertTrue(SettingStruct.mNeedCallConfirm);
		click(screen, R.string.key_speeddial);
		assertEquals(SpeedDialSettingActivity.class.getName(), startedClass(screen));
		// The three fields are cleared in memory so the asserts after initVlue see only the saved
		// values.
		SettingStruct.mIsVibHangup = false;
		SettingStruct.mNeedCallConfirm = false;
		SettingStruct.mCallVibStrength = 0;
		ContactSettings.initVlue(app);
		assertTrue(SettingStruct.mIsVibHangup);
		assertTrue(SettingStruct.mNeedCallConfirm);
		assertEquals(2, SettingStruct.mCallVibStrength);
	}
}
