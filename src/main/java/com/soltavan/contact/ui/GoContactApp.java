/*
 * Application subclass that holds process-wide state: one lazily created ContactLogic, static
 * references to screens that have registered themselves, and helpers for a log file on external
 * storage. onCreate stores the instance, loads settings and the theme, calls getContactList
 * through GetContactLogic, and starts a crash report thread; other code reaches the instance
 * through getInstances. getDataUpdater maps the top activity's class name onto one of the static
 * screen fields so callers can reach the screen that is showing. The log helpers build one path
 * from the external storage root, the share_save_path string, a "log/" folder and the
 * share_log_file_name string.
 */
package com.soltavan.contact.ui;

import android.app.Application;
import android.os.Environment;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.ContactLogic;
import com.soltavan.contact.logic.ContactSettings;
import com.soltavan.contact.logic.interfaces.IDataUpdate;
import com.soltavan.contact.ui.components.quickactionbar.QuickActionBar;
import com.soltavan.contact.ui.theme.ThemeSkin;
import com.soltavan.contact.ui.widget.QuickPopupMenu;
import com.soltavan.contact.util.AndroidDevice;
import com.soltavan.contact.util.JbLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class GoContactApp extends Application {
	
	/**
	 * Set in onCreate and null before it, so static callers such as onChangeLanguage check it.
	 */
	private static GoContactApp sInstance = null;
	
	/**
	 * Created on the first GetContactLogic call and returned by every later call.
	 */
	private static ContactLogic sContactLogic = null;
	
	// current activity status
	public static CombationActivity sCombationActivity = null;
	
	/**
	 * Screen fields are read by getDataUpdater; a null field makes it return null for that screen.
	 */
	public static ContactListActivity sContactListActivity = null;
	
	public static ExportVCardActivity sExportVCardActivity = null;
	
	public static FavActivity sFavActivity = null;
	
	public static GroupActivity sGroupActivity = null;
	
	public static ImportVCardActivity sImportVCardActivity = null;
	
	public static RecentCalllistActivity sRecentCalllistActivity = null;
	
	public static SpeedDialSettingActivity sSpeedDialSettingActivity = null;
	
	public static ContactSelectionActivity sContactSelectionActivity = null;
	
	public static AddToExistContact sAddToExistContactActivity = null;
	
	/**
	 * Dismissed by dismissQuickDialog when non-null.
	 */
	public static QuickActionBar sQuickActionBar = null;
	
	public static QuickPopupMenu sQuickPopupMenu = null;
	
	/**
	 * When MainEntry or ContactListLaunch is on top, getDataUpdater returns null unless this is
	 * set, and otherwise reads its current tab.
	 */
	public static MainEntry sMainEntry = null;
	
	public boolean mNeedShowUpdate = false;
	
	/**
	 * Get data updater
	 * @return It will return current activity instance
	 */
	public IDataUpdate getDataUpdater() {
		JbLog.v("TestSpeed", "GoContactApp getDataUpdater step 1");
		// The result is compared whole against full class names, so
		// "com.soltavan.contact.ui.FavActivity" yields sFavActivity while a partial or differently
		// cased name matches nothing.
		String topActivity = AndroidDevice.GetTopActivityPackageName(getApplicationContext());
		JbLog.v("TestSpeed", "GoContactApp topActivity = " + topActivity);
		// A null name skips every branch and falls through to the final null return.
		if (topActivity != null) {
			if (topActivity.compareTo("com.soltavan.contact.ui.MainEntry") == 0
					|| topActivity.compareTo("com.soltavan.contact.ui.ContactListLaunch") == 0) {
				if (sMainEntry != null) {
					// Open speed-dial and contact-selection screens take priority over the tab
					// screens, speed dial first.
					if (sSpeedDialSettingActivity != null) {
						JbLog.v("TestSpeed", "GoContactApp getDataUpdater sSpeedDialSettingActivity");
						return sSpeedDialSettingActivity;
					}
					if (sContactSelectionActivity != null) {
						JbLog.v("TestSpeed", "GoContactApp getDataUpdater sContactSelectionActivity");
						return sContactSelectionActivity;
					}
					// Any other tab index gives null.
					switch (sMainEntry.getCurrentTab()) {
					// The selected tab picks the screen: for example, TAB_INDEX_CONTACTS returns
					// sContactListActivity.
					case MainEntry.TAB_INDEX_DIALER:
						JbLog.v("TestSpeed", "GoContactApp getDataUpdater step 2");
						return sRecentCalllistActivity;

					case MainEntry.TAB_INDEX_CONTACTS:
						JbLog.v("TestSpeed", "GoContactApp getDataUpdater step 3");
						return sContactListActivity;

					case MainEntry.TAB_INDEX_GROUP:
						JbLog.v("TestSpeed", "GoContactApp getDataUpdater step 5");
						return sGroupActivity;

					case MainEntry.TAB_INDEX_FAVORITE:
						JbLog.v("TestSpeed", "GoContactApp getDataUpdater step 4");
						return sFavActivity;

					default:
						return null;
					}
				}
			} else if (topActivity.compareTo("com.soltavan.contact.ui.CombationActivity") == 0) {
				JbLog.v("TestSpeed", "GoContactApp getDataUpdater step 6");
				return sCombationActivity;
			} else if (topActivity.compareTo("com.soltavan.contact.ui.ContactListActivity") == 0) {
				JbLog.v("TestSpeed", "GoContactApp getDataUpdater step 7");
				return sContactListActivity;
			} else if (topActivity.compareTo("com.soltavan.contact.ui.ExportVCardActivity") == 0) {
				JbLog.v("TestSpeed", "GoContactApp getDataUpdater step 8");
				return sExportVCardActivity;
			} else if (topActivity.compareTo("com.soltavan.contact.ui.FavActivity") == 0) {
				JbLog.v("TestSpeed", "GoContactApp getDataUpdater step 9");
				return sFavActivity;
			} else if (topActivity.compareTo("com.soltavan.contact.ui.GroupActivity") == 0) {
				JbLog.v("TestSpeed", "GoContactApp getDataUpdater step 10");
				return sGroupActivity;
			} else if (topActivity.compareTo("com.soltavan.contact.ui.ImportVCardActivity") == 0) {
				JbLog.v("TestSpeed", "GoContactApp getDataUpdater step 11");
				return sImportVCardActivity;
			} else if (topActivity.compareTo("com.soltavan.contact.ui.RecentCalllistActivity") == 0) {
				JbLog.v("TestSpeed", "GoContactApp getDataUpdater step 13");
				return sRecentCalllistActivity;
			} else if (topActivity.compareTo("com.soltavan.contact.ui.SpeedDialSettingActivity") == 0) {
				JbLog.v("TestSpeed", "GoContactApp getDataUpdater step 13");
				return sSpeedDialSettingActivity;
			} else if (topActivity.compareTo("com.soltavan.contact.ui.ContactSelectionActivity") == 0) {
				JbLog.v("TestSpeed", "GoContactApp getDataUpdater step 14");
				return sContactSelectionActivity;
			} else if (topActivity.compareTo("com.soltavan.contact.ui.AddToExistContact") == 0) {
				JbLog.v("TestSpeed", "GoContactApp getDataUpdater step 15");
				return sAddToExistContactActivity;
			}
		}
		// Reached when the name is null or unmatched, or when a host screen is on top but
		// sMainEntry is null.
		JbLog.v("TestSpeed", "GoContactApp getDataUpdater step 16");
		return null;
	}
	
	@Override
	public void onTerminate() {
		JbLog.v("TestSpeed", "GoContactApp onTerminate step 1");
		super.onTerminate();
	}
	
	@Override
	public void onCreate() {
		JbLog.v("TestSpeed", "GoContactApp onCreate step 1");
		super.onCreate();
		// Stored first so code run by the following calls can already use getInstances.
		sInstance = this;
		JbLog.v("TestSpeed", "GoContactApp onCreate step 2");
		ContactSettings.initVlue(getApplicationContext());
		ThemeSkin.getInstance(getApplicationContext());
		JbLog.v("TestSpeed", "GoContactApp onCreate step 3");
		// Creates the shared ContactLogic during startup and calls getContactList on it.
		GetContactLogic().getContactList();
		// The crash report thread is started last and is given this application.
		CrashReportThread crash = new CrashReportThread(this);
		crash.start();
	}
	
	public String getSDPath() {
		String sdPath = null;
		// Only the MEDIA_MOUNTED state counts; any other state, such as read-only or removed,
		// returns null.
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdPath = Environment.getExternalStorageDirectory().toString();
		}
		return sdPath;
	}
	
	/**
	 * Null until onCreate has run.
	 */
	public static GoContactApp getInstances() {
		return sInstance;
	}
	
	public static void onChangeLanguage() {
		GoContactApp contactApp = GoContactApp.getInstances();
		if (contactApp != null) {
			ContactLogic contactLogic = contactApp.GetContactLogic();
			if (contactLogic != null) {
				// Flags all data for update before reloading the language; with no instance
				// nothing happens.
				contactLogic.setUpdateAll(true);
				contactLogic.InitLanguage(contactApp.getApplicationContext());
			}
		}
	}
	public ContactLogic GetContactLogic() {
		// The first call creates the logic and runs InitLanguage once; later calls return the same
		// object unchanged.
		if (sContactLogic == null) {
			JbLog.v("TestSpeed", "GoContactApp GetContactLogic step 4");
			sContactLogic = new ContactLogic(getContentResolver());
			JbLog.v("TestSpeed", "GoContactApp GetContactLogic step 5");
			sContactLogic.InitLanguage(getApplicationContext());
		}
		return sContactLogic;
	}
	/**
	 * Reads the whole file into a buffer sized by File.length() and decodes it with the platform
	 * default charset; any failure, checked or not, is rethrown unchanged through
	 * rethrowUnchecked, so the method declares no exceptions.
	 */
	public String readFile(String fileName) {
		String content = null;
		FileInputStream in;
		try {
			File f = new File(fileName);
			in = new FileInputStream(f);
			try {
				byte[] buffer = new byte[(int)f.length()];
				in.read(buffer);
				
				content = new String(buffer);
			} finally {
				// Closes the stream whether or not the read succeeded.
				in.close();
			}
		} catch (Throwable t) {
			throw rethrowUnchecked(t);
		}
		return content;
	}
	/**
	 * Read log file
	 */
	public String readLogFile() {
		String content = null;
		
		// With share_save_path "A" and share_log_file_name "B", the path becomes the external
		// storage root followed by "/A/log/B".
		String savePath = Environment.getExternalStorageDirectory() + "/";
		String recordAppPath = savePath + getApplicationContext().getString(R.string.share_save_path) + "/";
		String rootSyncRecord = recordAppPath + "log/";
		String filePath = rootSyncRecord + getApplicationContext().getString(R.string.share_log_file_name);
		
		try {
			content = readFile(filePath);
		} catch (Exception e) {
			// readFile passes an IOException on unchecked; anything else goes on up
			if (!(e instanceof IOException)) {
				throw e;
			}
			// An IOException, for example FileNotFoundException when no log exists yet, is printed
			// and turned into a null result.
			e.printStackTrace();
			content = null;
		}
		return content;
	}
	
	public void deleteLogFile() {
		// Creates the log folder if missing, then removes the log file if one exists; failures are
		// rethrown unchecked.
		try {
			String savePath = Environment.getExternalStorageDirectory() + "/";
			String recordAppPath = savePath + getApplicationContext().getString(R.string.share_save_path) + "/";
			String rootSyncRecord = recordAppPath + "log/";
			File file = new File(rootSyncRecord);
			if (!file.exists()) {
				file.mkdirs();
			}
			String filePath = rootSyncRecord + getApplicationContext().getString(R.string.share_log_file_name);
			File log = new File(filePath);
			if (log.exists()) {
				FileOutputStream out = new FileOutputStream(log, true);
				log.delete();
				
				out.flush();
				out.close();
			}
		} catch (Throwable t) {
			throw rethrowUnchecked(t);
		}
	}
	/**
	 * Appends the given text to the log file.
	 * @param strlog text to append
	 */
	public void writeLogFile(String strlog) {
		try {
			String savePath = Environment.getExternalStorageDirectory() + "/";
			String recordAppPath = savePath + getApplicationContext().getString(R.string.share_save_path) + "/";
			String rootSyncRecord = recordAppPath + "log/";
			File file = new File(rootSyncRecord);
			// The folder is created first so that opening the stream can create the file inside
			// it.
			if (!file.exists()) {
				file.mkdirs();
			}
			String filePath = rootSyncRecord + getApplicationContext().getString(R.string.share_log_file_name);
			File log = new File(filePath);
			// Append mode keeps earlier log text; each call adds strlog at the end.
			FileOutputStream out = new FileOutputStream(log, true);
			try {
				log.createNewFile();
				// getBytes uses the platform default charset, the same one readFile decodes with.
				out.write(strlog.getBytes());
				
				out.flush();
			} finally {
				out.close();
			}
		} catch (Throwable t) {
			throw rethrowUnchecked(t);
		}
	}
	
	/**
	 * An exception from the action bar is printed and skips the popup menu dismissal; nothing
	 * propagates to the caller.
	 */
	public static void dismissQuickDialog() {
		try {
			if (sQuickActionBar != null) {
				sQuickActionBar.dismissQuickActionBar();
			}
			if (sQuickPopupMenu != null) {
				sQuickPopupMenu.dismiss();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Throws the given throwable as it is, without it having to be declared.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// T is inferred as RuntimeException at call sites, so the compiler sees no checked
		// exception, yet generics erase the cast and the original throwable is thrown as is. The
		// RuntimeException return type lets callers write "throw rethrowUnchecked(t)" so the
		// compiler treats that path as ending.
		throw (T) thrown;
	}
}
