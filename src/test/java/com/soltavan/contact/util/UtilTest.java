/*
 * Exercises the contact app's utility classes under Robolectric. The areas covered are
 * phone-number trimming and formatting, date and duration formatting, the section indexer, dialer
 * special codes, IP-dial prefix rules, the number chooser dialogs and number location through a
 * plugin. Several tests change static SettingStruct fields that the code under test reads, and set
 * them back at the end so later tests see the values they expect. Results of dialogs, broadcasts
 * and started activities are read back through Robolectric shadows rather than from a real device.
 */
package com.soltavan.contact.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.soltavan.contact.host.NumLocationPluginStub;
import com.soltavan.contact.logic.ContactSettings;
import com.soltavan.contact.logic.ContactSettings.SettingStruct;
import com.soltavan.contact.logic.model.ContactField;
import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.util.SpecialCharMgr.SpecialCharSequenceMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilTest {
	/**
	 * The Robolectric application is the context for the calls below, and its shadow records the
	 * broadcasts sent through it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void numbersAreTrimmedAndFormatted() {
		// Separators are removed, so "(010) 1234-5678" keeps only its 11 digits; getMin_Match also
		// drops a leading +86 or 0086, so both spellings give the same 11-digit number.
		assertEquals("01012345678", Util.trimPhoneNumber("(010) 1234-5678"));
		assertEquals("13800138000", Util.getMin_Match("+86 138-0013-8000"));
		assertEquals("13800138000", Util.getMin_Match("0086 13800138000"));
		// Grouping follows the digit count: 7 digits give 3-4, 10 give 3-3-4, and the 11-digit
		// number starting with 1 gives 1-3-3-4; a code containing * or # is returned unchanged.
		assertEquals("555-1234", Numberconvert.convert2EnFormat("5551234"));
		assertEquals("212-555-1234", Numberconvert.convert2EnFormat("2125551234"));
		assertEquals("1-212-555-1234", Numberconvert.convert2EnFormat("12125551234"));
		assertEquals("*#06#", Numberconvert.convert2EnFormat("*#06#"));
	}

	@Test
	public void datesAndDurationsFollowTheSettings() {
		// 15:04 is chosen so the 24-hour and 12-hour outputs differ ("15:04" against "3:04 PM").
		long date = new Calendar.Builder().setDate(2011, Calendar.MARCH, 7).setTimeOfDay(15, 4, 0).build().getTimeInMillis();
		// The second argument picks the pattern: 0 puts the year first, 1 gives month-day-year,
		// and 2 with the flag false gives day-month without the year.
		assertEquals("2011-03-07", DateTimeTool.getSimpleFormatDate(date, 0, true));
		assertEquals("03-07-2011", DateTimeTool.getSimpleFormatDate(date, 1, true));
		assertEquals("07-03", DateTimeTool.getSimpleFormatDate(date, 2, false));
		assertEquals("15:04", DateTimeTool.getSimpleFormatTime(date, true));
		assertEquals("3:04 PM", DateTimeTool.getSimpleFormatTime(date, false));
		// The argument is in seconds: 59 gives 0:59, and 3665 = 3600 + 60 + 5 gives 1:01:05, with
		// minutes padded only once hours appear.
		assertEquals("0:59", DateTimeTool.degreesTimeFormated(59));
		assertEquals("1:01:05", DateTimeTool.degreesTimeFormated(3665));
		// PaserStringToDateStr reads the static date format, so 2 is set here and 0 restored
		// afterwards; a year-less "--03-07" keeps only day and month, and text that is no date
		// comes back as given.
		SettingStruct.mDateFormat = 2;
		assertEquals("07-03-2011", Util.PaserStringToDateStr(app, "2011-03-07", null));
		assertEquals("07-03", Util.PaserStringToDateStr(app, "--03-07", null));
		assertEquals("no date", Util.PaserStringToDateStr(app, "no date", null));
		SettingStruct.mDateFormat = 0;
	}

	@Test
	public void sectionIndexerDropsTrailingEmptySections() {
		// as ContactLogic builds it: arrays sized to the alphabet, filled from the front
		ContactsSectionIndexer indexer = new ContactsSectionIndexer(
				new String[] { "#", "A", "C", null, null }, new int[] { 2, 3, 4, 0, 0 });
		// The null names are dropped, leaving 3 sections. Counts 2, 3 and 4 give start positions
		// 0, 2 and 5 and a total of 9, so position 8 falls in section 2, while position 9 and
		// section 3 lie past the end and give -1.
		assertArrayEquals(new Object[] { "#", "A", "C" }, indexer.getSections());
		assertEquals(5, indexer.getPositionForSection(2));
		assertEquals(-1, indexer.getPositionForSection(3));
		assertEquals(0, indexer.getSectionForPosition(1));
		assertEquals(1, indexer.getSectionForPosition(2));
		assertEquals(2, indexer.getSectionForPosition(8));
		assertEquals(-1, indexer.getSectionForPosition(9));
	}

	@Test
	public void specialCodesAreHandled() {
		// A started activity is needed because some codes open a dialog.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		EditText input = new EditText(activity);
		// The *#*#code#*#* form is sent as the Android secret-code broadcast, with the digits as
		// the host of the data URI.
		assertTrue(SpecialCharSequenceMgr.handleChars(activity, "*#*#4636#*#*", input));
		Intent secret = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("android.provider.Telephony.SECRET_CODE", secret.getAction());
		assertEquals("android_secret_code://4636", secret.getDataString());
		assertTrue(SpecialCharSequenceMgr.handleChars(activity, "*#06#", input));
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
		// Codes without their closing # are not handled, so the method returns false.
		assertFalse(SpecialCharSequenceMgr.handleChars(activity, "*#06", input));
		assertFalse(SpecialCharSequenceMgr.handleChars(activity, "0#", input));
	}

	@Test
	public void ipDialSkipsExceptedAndSpecialNumbers() {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46001");
		// mIpExcept is a semicolon list whose entries may carry spaces; numbers starting with 020
		// or 13800 are excepted, while 010 is not.
		SettingStruct.mIpNum = "17951";
		SettingStruct.mIpExcept = "020; 13800;";
		assertTrue(CallAndSmsUtil.isExceptNum("02088886666"));
		assertTrue(CallAndSmsUtil.isExceptNum("13800138000"));
		assertFalse(CallAndSmsUtil.isExceptNum("01088886666"));
		assertTrue(CallAndSmsUtil.isSpecialNum("10086"));
		assertTrue(CallAndSmsUtil.isSpecialNum("4008123123"));
		// The menu is offered for an ordinary number, but not when the number already starts with
		// the IP prefix 17951 or is excepted.
		assertTrue(CallAndSmsUtil.needIPMenu(app, "01088886666"));
		assertFalse(CallAndSmsUtil.needIPMenu(app, "1795101088886666"));
		assertFalse(CallAndSmsUtil.needIPMenu(app, "02088886666"));
		// With the prefix cleared, no IP menu is offered even for an ordinary number.
		SettingStruct.mIpNum = "";
		SettingStruct.mIpExcept = "";
		assertFalse(CallAndSmsUtil.needIPMenu(app, "01088886666"));
	}

	@Test
	public void contactWithSeveralNumbersAsksWhichToUse() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ContactInfo contact = new ContactInfo();
		contact.m_PhoneList = new ArrayList();
		for (String value : new String[] { "5551234", "5556789" }) {
			ContactField field = new ContactField();
			field.m_Type = 2;
			field.m_Value = value;
			contact.m_PhoneList.add(field);
		}
		// With two numbers, dial_contact shows a chooser; item 1 dials the second number as a tel:
		// URI.
		CallAndSmsUtil.getInstances(activity).dial_contact(contact);
		AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(chooser).clickOnItem(1);
		assertEquals("tel:5556789", shadowOf(activity).getNextStartedActivity().getDataString());

		// The SMS dialog is a multi-choice list: both items are checked, then the positive button
		// is pressed. The main looper is idled so posted work runs, and every chosen number ends
		// with ';'.
		CallAndSmsUtil.getInstances(activity).sendSms_contact(contact);
		AlertDialog recipients = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(recipients).clickOnItem(0);
		shadowOf(recipients).clickOnItem(1);
		recipients.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("smsto:5551234;5556789;", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void numberLocationComesFromThePlugin() {
		// Before the plugin is installed no location is found; afterwards a number with country
		// code and spaces, a mobile number and a bare area code all resolve, while a 7-digit local
		// number gives null.
		ContactSettings.initVlue(app);
		assertNull(CallAndSmsUtil.getNumLocation("02088886666"));
		NumLocationPluginStub.install(app);
		assertEquals("广东 广州", CallAndSmsUtil.getNumLocation("+86 020 8888 6666"));
		assertEquals("北京", CallAndSmsUtil.getNumLocation("13800138000"));
		assertEquals("广东 深圳", CallAndSmsUtil.getNumLocation("0755"));
		assertNull(CallAndSmsUtil.getNumLocation("5551234"));
	}
}
