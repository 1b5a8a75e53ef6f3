// Stands in for the phone around the app: registers the contacts, call log and SIM phone book
// stand-ins with Robolectric, seeds them from the tab-separated files of stubs/data (on the test
// class path under stubdata/), and keeps the running-task list (ActivityManager.getRunningTasks)
// in step with the resumed activity.
package com.soltavan.contact.host;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;

import org.robolectric.shadows.ShadowContentResolver;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

public final class Host implements Application.ActivityLifecycleCallbacks {
	/** The seed files: contacts.tsv holds raw contacts, data.tsv their data rows. */
	static final String[][] FILES = { { "contacts.tsv", "raw_contacts" }, { "data.tsv", "data" }, { "groups.tsv", "groups" },
			{ "calllog.tsv", "calls" }, { "sim.tsv", "adn" } };

	public static ContactsProvider contacts;
	public static CallLogProvider callLog;
	public static SimProvider sim;

	private Host() {
	}

	/**
	 * Registers the stand-ins for this application, seeds them from the directory named by the
	 * system property host.seed (default: stubdata on the class path) and starts following the
	 * resumed activity. Call it before the application's own onCreate; once installed in a test,
	 * further calls do nothing.
	 */
	public static void install(Application app) {
		if (contacts != null && ShadowContentResolver.getProvider(ContactsContract.Contacts.CONTENT_URI) == contacts)
			return;
		if (contacts != null)
			for (TableProvider earlier : new TableProvider[] { contacts, callLog, sim })
				earlier.db.close();
		contacts = register(app, new ContactsProvider(), ContactsContract.AUTHORITY);
		callLog = register(app, new CallLogProvider(), CallLog.AUTHORITY);
		sim = register(app, new SimProvider(), "icc");
		String dir = System.getProperty("host.seed", "stubdata");
		seed(dir);
		// the app's stored settings, where the seed holds them, as on a phone where they were set
		try (InputStream settings = open(dir, "contact_settings.properties")) {
			if (settings != null)
				java.nio.file.Files.copy(settings, app.getFileStreamPath("contact_settings.properties").toPath(),
						java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		// The app sees no sync adapter types at all, whereas a phone reports those of its
		// installed account apps.
		ShadowContentResolver.setSyncAdapterTypes(new android.content.SyncAdapterType[0]);
		// External storage always reports mounted here; on a phone it can also be unmounted or
		// missing.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		app.registerActivityLifecycleCallbacks(new Host());
	}

	private static <T extends TableProvider> T register(Context context, T provider, String authority) {
		ProviderInfo info = new ProviderInfo();
		info.authority = authority;
		provider.attachInfo(context, info);
		ShadowContentResolver.registerProviderInternal(authority, provider);
		return provider;
	}

	/** Empties every table of the stand-ins. */
	public static void clear() {
		contacts.clear();
		callLog.clear();
		sim.clear();
		changed();
	}

	/** Observers learn that every table changed, as after a sync. */
	private static void changed() {
		contacts.changed(ContactsContract.RawContacts.CONTENT_URI);
		callLog.changed(CallLog.Calls.CONTENT_URI);
		sim.changed(Uri.parse("content://icc/adn"));
	}

	/**
	 * Replaces each table whose seed file is in dir (a directory, or else a folder on the class
	 * path) with the rows of that file; tables without a file there stay as they are.
	 */
	public static void seed(String dir) {
		for (String[] file : FILES) {
			InputStream in = open(dir, file[0]);
			if (in == null)
				continue;
			TableProvider provider = file[1].equals("calls") ? callLog : file[1].equals("adn") ? sim : contacts;
			if (file[1].equals("raw_contacts"))
				provider.db.delete("contacts", null, null);
			provider.db.delete(file[1], null, null);
			load(provider, file[1], in, dir);
		}
		contacts.aggregate();
		changed();
	}

	private static InputStream open(String dir, String name) {
		try {
			File file = new File(dir, name);
			return file.isFile() ? new FileInputStream(file) : Host.class.getClassLoader().getResourceAsStream(dir + "/" + name);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The first line that is no # comment names the columns; each further line is one row. An
	 * empty field leaves the column's default (mostly NULL), @name is the bytes of that file beside the seed (a photo), and now-N is
	 * the time N minutes ago in milliseconds.
	 */
	private static void load(TableProvider provider, String table, InputStream in, String dir) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String[] columns = null;
			for (String line; (line = reader.readLine()) != null;) {
				if (line.startsWith("#") || line.trim().isEmpty())
					continue;
				String[] fields = line.split("\t", -1);
				if (columns == null) {
					columns = fields;
					continue;
				}
				ContentValues values = new ContentValues();
				for (int i = 0; i < columns.length; i++) {
					String field = i < fields.length ? fields[i] : "";
					if (field.isEmpty())
						continue;
					if (field.startsWith("@"))
						values.put(columns[i], bytes(open(dir, field.substring(1))));
					else if (field.startsWith("now-"))
						values.put(columns[i], System.currentTimeMillis() - Long.parseLong(field.substring(4)) * 60000);
					else
						values.put(columns[i], field);
				}
				provider.db.insertOrThrow(table, null, values);
			}
			reader.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static byte[] bytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		in.close();
		return out.toByteArray();
	}

	/** A top-level activity that resumes becomes the top of the one running task; tab children do not. */
	@Override
	public void onActivityResumed(Activity activity) {
		if (activity.getParent() != null)
			return;
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(activity, activity.getClass());
		task.baseActivity = task.topActivity;
		// A phone's task also counts the activities below its top one, and other tasks are listed
		// too; here there is always exactly one task of one activity, the last resumed top-level
		// one.
		task.numActivities = 1;
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle state) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle state) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
