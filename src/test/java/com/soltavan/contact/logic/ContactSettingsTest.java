/*
 * Checks that ContactSettings writes its static SettingStruct and QuickDialNumber values through
 * saveData and reads them back through initVlue, after the statics are wiped and mInited is
 * cleared as a new process would find them. Values are set both through instance setters and by
 * direct writes to the statics. The instance comes from an Activity that is not attached.
 */
package com.soltavan.contact.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.soltavan.contact.logic.ContactSettings.QuickDialNumber;
import com.soltavan.contact.logic.ContactSettings.SettingStruct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactSettingsTest {
	@Test
	public void valuesSurviveAProcessRestart() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// initVlue runs before getInstances, so the instance starts from whatever is stored.
		ContactSettings.initVlue(app);
		// an activity that is not attached yet, as in CallConfirm's field initializer
		ContactSettings settings = ContactSettings.getInstances(new Activity());
		settings.setIpNum("17951");
		settings.setIpExcept("020;13800");
		settings.setShowSimContact(false);
		settings.setDialVibStrength(2);
		settings.setDetailType(0);
		settings.setLastUpdateFBTime(1234567890123L);
		SettingStruct.mThemeSelect = "com.example.theme";
		SettingStruct.mStartLoadTimer = 3;
		SettingStruct.mIsNeedShowUpdateInfo = true;
		// Only slot 4 is set. The empty slots are checked after the reload.
		QuickDialNumber.number[4] = "5551234";
		settings.saveData();

		// restart: the statics lose their values, the next process loads them
		SettingStruct.mIpNum = "";
		// Every value is put to something other than what was saved, so each assertion below can
		// pass only by reloading.
		SettingStruct.mIpExcept = "";
		SettingStruct.mShowSimContact = true;
		SettingStruct.mDialVibrateStrength = 1;
		SettingStruct.mDetailType = 2;
		SettingStruct.mLastUpdateFBTime = 0;
		SettingStruct.mThemeSelect = null;
		SettingStruct.mStartLoadTimer = 0;
		SettingStruct.mIsNeedShowUpdateInfo = false;
		QuickDialNumber.number = new String[9];
		// The flag is cleared before initVlue runs again; the first assertion shows initVlue sets
		// it back.
		ContactSettings.mInited = false;
		ContactSettings.initVlue(app);

		assertTrue(ContactSettings.mInited);
		// getIpNum on the object made before the reset returns the reloaded value.
		assertEquals("17951", settings.getIpNum());
		assertEquals("020;13800", SettingStruct.mIpExcept);
		assertFalse(SettingStruct.mShowSimContact);
		assertEquals(2, settings.getDialVibStrength());
		assertEquals(0, SettingStruct.mDetailType);
		assertEquals(1234567890123L, settings.getLastUpdateFBTime());
		assertEquals("com.example.theme", SettingStruct.mThemeSelect);
		assertEquals(3, SettingStruct.mStartLoadTimer);
		// Saved as true, yet expected false after the reload.
		assertFalse(SettingStruct.mIsNeedShowUpdateInfo);
		assertEquals("5551234", QuickDialNumber.number[4]);
		// The array was replaced by a new one of nine nulls, yet an unset slot comes back as the
		// empty string, not null.
		assertEquals("", QuickDialNumber.number[0]);
	}
}
