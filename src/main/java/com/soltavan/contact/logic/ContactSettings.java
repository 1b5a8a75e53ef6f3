/*
 * Stores the app's settings in a private properties file. Reflection over SettingStruct's static
 * fields makes each field's name its key, so a new field is saved and loaded with no extra code,
 * and transient fields are skipped both ways. initVlue records the application context, fills the
 * fields from the file and sets mInited. saveData writes the current values and the nine
 * speed-dial numbers back. Instance getters and setters only forward to the static fields, so
 * every caller shares one set of values.
 */
package com.soltavan.contact.logic;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Properties;

import android.content.Context;

import com.soltavan.contact.util.JbLog;

/**
 * The app's settings store. The values live in the static fields of SettingStruct (readers use them
 * directly) and the speed-dial slots in QuickDialNumber.number; saveData writes them all to a
 * private properties file and initVlue reads them back.
 */
public class ContactSettings {
	/**
	 * Changing this name orphans the values already stored.
	 */
	private static final String FILE_NAME = "contact_settings.properties";

	/**
	 * Set after every initVlue, even when the file was missing or loading failed part way.
	 */
	public static boolean mInited = false;
	private static ContactSettings sInstance = null;
	/**
	 * Set by initVlue, or by the first saveData if initVlue has not run.
	 */
	private static Context sAppContext = null;
	/**
	 * Used only to reach an application context in saveData.
	 */
	private final Context context;

	/**
	 * Field names are the file keys, so renaming a field loses its stored value. Fields must be
	 * boolean, int, long or String to load back.
	 */
	public static class SettingStruct {
		public static boolean mShowContactWithNum = false;
		public static boolean mShowPhonecontact = true;
		public static boolean mShowGmailContact = true;
		public static boolean mShowSimContact = true;
		public static boolean mShowFacebookContact = true;
		public static boolean mShowTwitterContact = true;
		public static boolean mNeedIPDial = false;
		public static String mAreaCode = "";
		public static String mIpNum = "";
		public static String mIpExcept = "";
		public static boolean mIsVibHangup = false;
		public static boolean mIsConnectVib = true;
		public static boolean mVirbleAble = true;
		public static boolean mPlaySound = true;
		public static boolean mNeedCallConfirm = false;
		public static long mCallVibStrength = 1;
		public static long mDialVibrateStrength = 1;
		public static boolean mDisplayPlace = true;
		public static long mFirstpage = 0;
		public static boolean mIsLandScreen = false;
		public static int mDetailType = 2;
		public static int mSortType = 2;
		public static boolean mDisplayHead = true;
		public static long mTimeFormat = 1;
		public static long mDateFormat = 0;
		public static long mT9Language = 0;
		public static long mSoftwareLanguage = 0;
		public static long mLastUpdateFBTime = 0;
		public static long mLastUpdateFBPic = 0;
		public static long mNumLocationPositionY = 25;
		public static long mNumLocation_X = 0;
		public static long mNumLocation_Y = -1;
		/**
		 * A null value is not written, so after a reload this stays null unless a value was saved.
		 */
		public static String mThemeSelect = null;
		public static int mStartLoadTimer = 0;
		public static int mOperator0 = 0;
		/** Runtime flag of the background update check; not stored. */
		public static transient boolean mIsNeedShowUpdateInfo = false;
	}

	public static class QuickDialNumber {
		/**
		 * Stored as quickDial0 to quickDial8. A slot missing from the file loads as an empty
		 * string.
		 */
		public static String[] number = { "", "", "", "", "", "", "", "", "" };
	}

	private ContactSettings(Context context) {
		this.context = context;
	}

	/** Keeps the given context untouched, so an Activity that is not attached yet may pass itself. */
	public static synchronized ContactSettings getInstances(Context ctx) {
		// The first caller's context is kept, and later contexts are ignored.
		if (sInstance == null) {
			sInstance = new ContactSettings(ctx);
		}
		return sInstance;
	}

	/** The application context the settings were loaded with (null before initVlue). */
	public static Context getAppContext() {
		return sAppContext;
	}

	private static Context getAppContext(Context ctx) {
		if (sAppContext == null) {
			// Only the application context is kept, never the one passed in.
			sAppContext = ctx.getApplicationContext();
		}
		return sAppContext;
	}

	/** Loads the stored values into SettingStruct and QuickDialNumber. */
	public static void initVlue(Context ctx) {
		sAppContext = ctx.getApplicationContext();
		Properties props = new Properties();
		InputStream in = null;
		try {
			in = sAppContext.openFileInput(FILE_NAME);
			props.load(in);
			// Every field is static, so the null receiver is correct in the get and set calls.
			for (Field field : SettingStruct.class.getDeclaredFields()) {
				String value = props.getProperty(field.getName());
				// Keys missing from the file leave the field at its current value.
				if (value == null || Modifier.isTransient(field.getModifiers())) {
					continue;
				}
				Class<?> type = field.getType();
				if (type == boolean.class) {
					// Anything other than "true", in any case, loads as false.
					field.setBoolean(null, Boolean.parseBoolean(value));
				} else if (type == int.class) {
					// A malformed number throws and is caught below. The fields already read stay
					// set, and the later fields and the quick dial slots keep their values.
					field.setInt(null, Integer.parseInt(value));
				} else if (type == long.class) {
					field.setLong(null, Long.parseLong(value));
				} else {
					field.set(null, value);
				}
			}
			for (int i = 0; i < QuickDialNumber.number.length; i++) {
				// Reached only when every setting parsed. Every slot is then overwritten, and
				// missing ones become empty.
				QuickDialNumber.number[i] = props.getProperty("quickDial" + i, "");
			}
		} catch (FileNotFoundException e) {
			// first start: the defaults stay
		} catch (Exception e) {
			JbLog.e("ContactSettings", "initVlue failed", e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		// Marks loading as attempted, not as successful.
		mInited = true;
	}

	public void saveData() throws IOException {
		Properties props = new Properties();
		try {
			for (Field field : SettingStruct.class.getDeclaredFields()) {
				// Primitive values come back boxed, and String.valueOf writes them in the form the
				// parse calls above read, for example "25" or "true".
				Object value = field.get(null);
				if (value != null && !Modifier.isTransient(field.getModifiers())) {
					props.setProperty(field.getName(), String.valueOf(value));
				}
			}
		} catch (IllegalAccessException e) {
			// Wrapped so that callers handle a single exception type.
			throw new IOException(e);
		}
		for (int i = 0; i < QuickDialNumber.number.length; i++) {
			if (QuickDialNumber.number[i] != null) {
				props.setProperty("quickDial" + i, QuickDialNumber.number[i]);
			}
		}
		// MODE_PRIVATE replaces the whole file, so only the values written just above remain.
		OutputStream out = getAppContext(context).openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
		try {
			props.store(out, null);
		} finally {
			out.close();
		}
	}

	/**
	 * Changes made through these setters reach the file only on the next saveData.
	 */
	public boolean getShowContactWithNum() { return SettingStruct.mShowContactWithNum; }
	public void setShowContactWithNum(boolean value) { SettingStruct.mShowContactWithNum = value; }
	public boolean getShowPhonecontact() { return SettingStruct.mShowPhonecontact; }
	public void setShowPhonecontact(boolean value) { SettingStruct.mShowPhonecontact = value; }
	public boolean getShowGmailContact() { return SettingStruct.mShowGmailContact; }
	public void setShowGmailContact(boolean value) { SettingStruct.mShowGmailContact = value; }
	public boolean getShowSimContact() { return SettingStruct.mShowSimContact; }
	public void setShowSimContact(boolean value) { SettingStruct.mShowSimContact = value; }
	public boolean getShowFacebookContact() { return SettingStruct.mShowFacebookContact; }
	public void setShowFacebookContact(boolean value) { SettingStruct.mShowFacebookContact = value; }
	public boolean getShowTwitterContact() { return SettingStruct.mShowTwitterContact; }
	public void setShowTwitterContact(boolean value) { SettingStruct.mShowTwitterContact = value; }
	public boolean getNeedIPDial() { return SettingStruct.mNeedIPDial; }
	public void setNeedIPDial(boolean value) { SettingStruct.mNeedIPDial = value; }
	public String getAreaCode() { return SettingStruct.mAreaCode; }
	public void setAreaCode(String value) { SettingStruct.mAreaCode = value; }
	public String getIpNum() { return SettingStruct.mIpNum; }
	public void setIpNum(String value) { SettingStruct.mIpNum = value; }
	public String getIpExcept() { return SettingStruct.mIpExcept; }
	public void setIpExcept(String value) { SettingStruct.mIpExcept = value; }
	public boolean getIsVibHangup() { return SettingStruct.mIsVibHangup; }
	public void setIsVibHangup(boolean value) { SettingStruct.mIsVibHangup = value; }
	public boolean getIsVibConnect() { return SettingStruct.mIsConnectVib; }
	public void setIsVibConnect(boolean value) { SettingStruct.mIsConnectVib = value; }
	public boolean getVirbleAble() { return SettingStruct.mVirbleAble; }
	public void setVirbleAble(boolean value) { SettingStruct.mVirbleAble = value; }
	public boolean getPlaySound() { return SettingStruct.mPlaySound; }
	public void setPlaySound(boolean value) { SettingStruct.mPlaySound = value; }
	public boolean getNeedCallConfirm() { return SettingStruct.mNeedCallConfirm; }
	public void setNeedCallConfirm(boolean value) { SettingStruct.mNeedCallConfirm = value; }
	public long getCallVibStrength() { return SettingStruct.mCallVibStrength; }
	/**
	 * The long settings take an int here, widened when stored.
	 */
	public void setCallVibStrength(int value) { SettingStruct.mCallVibStrength = value; }
	public long getDialVibStrength() { return SettingStruct.mDialVibrateStrength; }
	public void setDialVibStrength(int value) { SettingStruct.mDialVibrateStrength = value; }
	public boolean getDisplayPlace() { return SettingStruct.mDisplayPlace; }
	public void setDisplayPlace(boolean value) { SettingStruct.mDisplayPlace = value; }
	public long getFirstpage() { return SettingStruct.mFirstpage; }
	public void setFirstpage(int value) { SettingStruct.mFirstpage = value; }
	public boolean getLandScreen() { return SettingStruct.mIsLandScreen; }
	public void setLandScreen(boolean value) { SettingStruct.mIsLandScreen = value; }
	public int getDetailType() { return SettingStruct.mDetailType; }
	public void setDetailType(int value) { SettingStruct.mDetailType = value; }
	public int getSortType() { return SettingStruct.mSortType; }
	public void setSortType(int value) { SettingStruct.mSortType = value; }
	public boolean getDisplayHead() { return SettingStruct.mDisplayHead; }
	public void setDisplayHead(boolean value) { SettingStruct.mDisplayHead = value; }
	public long getTimeFormat() { return SettingStruct.mTimeFormat; }
	public void setTimeFormat(int value) { SettingStruct.mTimeFormat = value; }
	public long getDateFormat() { return SettingStruct.mDateFormat; }
	public void setDateFormat(int value) { SettingStruct.mDateFormat = value; }
	public long getT9Language() { return SettingStruct.mT9Language; }
	public void setT9Language(int value) { SettingStruct.mT9Language = value; }
	/**
	 * No setter follows, so this value changes through SettingStruct or by loading.
	 */
	public long getSoftwareLanguage() { return SettingStruct.mSoftwareLanguage; }
	public long getLastUpdateFBTime() { return SettingStruct.mLastUpdateFBTime; }
	public void setLastUpdateFBTime(long value) { SettingStruct.mLastUpdateFBTime = value; }
	public long getLastUpdateFBPic() { return SettingStruct.mLastUpdateFBPic; }
	public void setLastUpdateFBPic(long value) { SettingStruct.mLastUpdateFBPic = value; }
	public long getNumLocationPositionY() { return SettingStruct.mNumLocationPositionY; }
}
