/*
 * Registers the package and a provider for the friends authority, whose rows live in an in-memory
 * SQLite database held in a static field; each provider creation closes the previous database, so
 * rows inserted before a later install are gone.
 */
package com.soltavan.contact.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * Stands in for the Facebook app (package com.facebook.katana): installs the package and serves
 * its friends provider (content://com.facebook.katana.provider.FriendsProvider/friends) from an
 * SQLite table with the columns user_id, user_name, user_image (picture blob), user_image_url,
 * first_name and last_name.
 */
public class FacebookAppStub extends ContentProvider {
	public static final String PACKAGE = "com.facebook.katana";
	public static final Uri FRIENDS = Uri.parse("content://com.facebook.katana.provider.FriendsProvider/friends");
	private static SQLiteDatabase db;

	public static void install(Context context) {
		PackageInfo packageInfo = new PackageInfo();
		packageInfo.packageName = PACKAGE;
		packageInfo.versionName = "1.3";
		packageInfo.applicationInfo = new ApplicationInfo();
		packageInfo.applicationInfo.packageName = PACKAGE;
		shadowOf(context.getPackageManager()).installPackage(packageInfo);
		ProviderInfo providerInfo = new ProviderInfo();
		providerInfo.authority = FRIENDS.getAuthority();
		providerInfo.packageName = PACKAGE;
		providerInfo.name = FacebookAppStub.class.getName();
		Robolectric.buildContentProvider(FacebookAppStub.class).create(providerInfo);
	}

	@Override
	public boolean onCreate() {
		if (db != null)
			db.close();
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE friends(_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, user_name TEXT,"
				+ " user_image BLOB, user_image_url TEXT, first_name TEXT, last_name TEXT)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query("friends", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insertOrThrow("friends", null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update("friends", values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete("friends", selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd.facebook.friend";
	}
}
