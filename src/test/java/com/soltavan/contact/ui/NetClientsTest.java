/*
 * Tests the app's network clients and its clients of other apps under Robolectric: the update and
 * theme checks, the more-apps list, the plugin download, the statistics and crash posts, and the
 * Facebook photo fetch. setUp starts NetServerStub and empties its shared request log. It then
 * puts the contacts and Facebook providers in place and restarts the application through
 * newProcess, so that each test begins from a fresh ContactLogic. Tests check the dialogs,
 * notifications and started intents the app produces, and the ordered "METHOD url" strings that
 * NetServerStub.requests records.
 */
package com.soltavan.contact.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.soltavan.contact.R;
import com.soltavan.contact.data.ContactDataMgr;
import com.soltavan.contact.host.ContactsProvider;
import com.soltavan.contact.host.FacebookAppStub;
import com.soltavan.contact.host.Host;
import com.soltavan.contact.host.NetServerStub;
import com.soltavan.contact.logic.ContactLogic;
import com.soltavan.contact.logic.ContactSettings.SettingStruct;
import com.soltavan.contact.ui.moreapp.MoreAppTool;
import com.soltavan.contact.ui.theme.ThemeSettingTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The clients of the outside servers (the local server stand-in) and of other apps (market, Facebook's friends provider). */
@RunWith(RobolectricTestRunner.class)
public class NetClientsTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The log is emptied after start so that tests which read requests.get(0) see only their
		// own traffic.
		NetServerStub.start();
		NetServerStub.requests.clear();
		// Host is installed only when the contacts authority is not already served by a
		// ContactsProvider, so a registration already in place is kept.
		if (!(ShadowContentResolver.getProvider(ContactsContract.Contacts.CONTENT_URI) instanceof ContactsProvider))
			Host.install(app);
		FacebookAppStub.install(app);
		// Runs last, so that onCreate starts with both providers in place.
		newProcess();
	}

	/** Starts the application again, as a new process would. */
	private void newProcess() throws Exception {
		// Clearing the static sContactLogic by reflection makes onCreate build a new logic instead
		// of keeping the one from the previous test.
		Field shared = GoContactApp.class.getDeclaredField("sContactLogic");
		shared.setAccessible(true);
		shared.set(null, null);
		app.onCreate();
		// Restart counts as done when no CrashReportThread or ContactLoadThread is alive and
		// ContactDataMgr has stopped loading contacts, so a crash post or contact load has
		// finished before any assert runs.
		waitFor(() -> !running("CrashReportThread") && !running("ContactLoadThread") && !ContactDataMgr.mLoadingContact);
	}

	private static boolean running(String name) {
		// Matches on the thread's class name, not on Thread.getName(), so a renamed thread of that
		// class still counts.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getClass().getSimpleName().equals(name))
				return true;
		return false;
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 300 rounds of a 10 ms sleep plus a main-looper idle, about three seconds in all.
		// On timeout it returns quietly and the caller's assert reports the failure.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Keeps the order of the log, for example every "POST " request to one path.
	 */
	private List<String> requests(String start) {
		List<String> found = new ArrayList<String>();
		for (String request : NetServerStub.requests)
			if (request.startsWith(start))
				found.add(request);
		return found;
	}

	private String checkVersion(GoContactPreference screen) throws InterruptedException {
		// The previous dialog is kept so the wait can tell a new dialog by identity. Without it,
		// the second call in a test would return at once with the old message.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		Preference version = screen.findPreference(app.getString(R.string.version_category));
		screen.onPreferenceTreeClick(screen.getPreferenceScreen(), version);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void updateCheckShowsTheNewVersionOrTheLatest() throws Exception {
		GoContactPreference screen = Robolectric.buildActivity(GoContactPreference.class).setup().get();
		// The app sends versioncode=1, so a server code of 2 yields the new-version message with
		// the stub's version name and notes, and a code of 1 yields the up-to-date message.
		NetServerStub.versionCode = 2;
		assertEquals(app.getString(R.string.update_new_version_message, "1.2", "Faster search"), checkVersion(screen));
		// The request text is passed as the failure message so a wrong query shows in the report.
		assertTrue(NetServerStub.requests.get(0),
				NetServerStub.requests.get(0).startsWith("GET http://update.soltavan.example/contact/version?pkg=com.soltavan.contact&versioncode=1"));
		NetServerStub.versionCode = 1;
		assertEquals(app.getString(R.string.share_updatessoftware), checkVersion(screen));
	}

	@Test
	public void themeUpdateIsToldOnce() {
		MainEntry.sAppContext = app;
		NetServerStub.themeVersionCode = 3;
		// run() is called directly rather than start(), so both checks finish on the test thread
		// before the asserts.
		new CheckThemeUpdateThread(null).run();
		new CheckThemeUpdateThread(null).run();
		ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// Both checks reach the server (two requests below), yet only the first reports theme
		// version 3 by notification.
		assertEquals(1, notifications.size());
		assertEquals(ThemeSettingTabActivity.class.getName(),
				shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals(2, requests("GET http://update.soltavan.example/contact/themes?versioncode=0").size());
	}

	@Test
	public void moreAppsOpensTheMarketPageOfTheChosenApp() {
		// The activity is only built, not created, and that is enough for moreApps to show its
		// list dialog.
		MainEntry entry = Robolectric.buildActivity(MainEntry.class).get();
		MoreAppTool.moreApps(entry);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("market://details?id=com.jb.gosms", shadowOf(app).getNextStartedActivity().getDataString());
	}

	@Test
	public void pluginDownloadGoesToTheInstaller() throws Exception {
		MainEntry entry = Robolectric.buildActivity(MainEntry.class).get();
		// Called directly with no dialog. The download then happens away from the test thread, so
		// the install intent is polled for.
		new UpdateNumlocationClickListener(entry).onClick(null, 0);
		Intent[] install = new Intent[1];
		// A one-slot array is used because the lambda cannot assign a local variable.
		// getNextStartedActivity consumes the intent, so it is stored by the same check that finds
		// it.
		waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		String url = "https://203.0.113.10/soft/plugins/numlocation_chs.apk";
		// The file named by the install intent must hold exactly the bytes the stub serves for
		// that path.
		assertArrayEquals(NetServerStub.packageFile(url), Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
		assertEquals("GET " + url, NetServerStub.requests.get(0));
	}

	@Test
	public void statisticsArePostedOnceADay() throws Exception {
		MainEntry entry = Robolectric.buildActivity(MainEntry.class).setup().get();
		// The same message sent twice must still produce a single statistics post.
		entry.handler.sendEmptyMessage(123);
		entry.handler.sendEmptyMessage(123);
		shadowOf(Looper.getMainLooper()).idle();
		List<String> posts = requests("POST " + app.getString(R.string.statpath));
		assertEquals(1, posts.size());
		// The uid in the post must match the UserId kept in the SIM_PREF preferences.
		String userId = app.getSharedPreferences("SIM_PREF", 0).getString("UserId", null);
		assertTrue(posts.get(0), posts.get(0).contains("uid=" + userId + "&type=3&version=1"));
	}

	@Test
	public void crashIsLoggedAndSentOnTheNextStart() throws Exception {
		File log = new File(Environment.getExternalStorageDirectory(),
				app.getString(R.string.share_save_path) + "/log/" + app.getString(R.string.share_log_file_name));
		// The default handler in place after start-up must write the trace to the log file at
		// once.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		assertTrue(new String(Files.readAllBytes(log.toPath())).contains("IllegalStateException: boom"));
		// newProcess waits for CrashReportThread, so the post has been sent before the requests
		// are counted.
		newProcess();
		List<String> posts = requests("POST " + app.getString(R.string.crash_report_path));
		assertEquals(1, posts.size());
		assertTrue(posts.get(0).contains("IllegalStateException: boom"));
		// The log is deleted once it has been sent, so the next start does not send it again.
		assertFalse(log.exists());
	}

	@Test
	public void facebookFriendPhotoBecomesTheContactPhoto() throws Exception {
		ContentResolver resolver = app.getContentResolver();
		byte[] picture = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		ContentValues friend = new ContentValues();
		friend.put("user_id", "100001");
		friend.put("first_name", "Ann");
		friend.put("last_name", "Lee");
		friend.put("user_image", picture);
		// Friend row in the Facebook provider with user_id 100001. The test relies on this id to
		// pair the friend with the raw contact below.
		resolver.insert(FacebookAppStub.FRIENDS, friend);
		ContentValues raw = new ContentValues();
		// A raw contact of the Facebook account type whose account name equals the friend's
		// user_id.
		raw.put(RawContacts.ACCOUNT_TYPE, "com.facebook.auth.login");
		raw.put(RawContacts.ACCOUNT_NAME, "100001");
		long rawId = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, raw));
		ContentValues name = new ContentValues();
		name.put(Data.RAW_CONTACT_ID, rawId);
		name.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		name.put(StructuredName.DISPLAY_NAME, "Ann Lee");
		resolver.insert(Data.CONTENT_URI, name);
		// Set before the restart so that the new logic sees Facebook contacts turned on and a zero
		// last-update time.
		SettingStruct.mShowFacebookContact = true;
		SettingStruct.mLastUpdateFBPic = 0;
		newProcess();
		ContactLogic logic = GoContactApp.getInstances().GetContactLogic();
		// The fetch runs in the background, so the photo row is polled for below.
		logic.startGetFacebookPhoto(logic.getContactList());
		String[] args = { String.valueOf(rawId), Photo.CONTENT_ITEM_TYPE };
		byte[][] photo = new byte[1][];
		waitFor(() -> {
			// The photo data row of that raw contact is queried afresh each round, and the cursor
			// is closed every time.
			Cursor cursor = resolver.query(Data.CONTENT_URI, new String[] { Photo.PHOTO }, Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?", args, null);
			photo[0] = cursor.moveToFirst() ? cursor.getBlob(0) : null;
			cursor.close();
			return photo[0] != null;
		});
		// Fails clearly when the wait timed out before the byte comparison.
		assertNotNull(photo[0]);
		assertArrayEquals(picture, photo[0]);
	}
}
