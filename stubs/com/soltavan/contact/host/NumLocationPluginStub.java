/*
 * Loads the comma-separated prefix table into a map when the provider is created, skipping # lines
 * and lines without exactly three fields, with a later duplicate prefix winning. A query returns
 * at most one row, by exact match of the first selection argument; the uri and selection text are
 * ignored, and writes throw.
 */
package com.soltavan.contact.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the number-location plugin app (package com.soltavan.contact.numdb.chs): installs
 * the package and serves its prefix table (stubs/data/numlocation.txt) from its provider, which
 * answers "prefix=?" with the columns area and city.
 */
public class NumLocationPluginStub extends ContentProvider {
	public static final String PACKAGE = "com.soltavan.contact.numdb.chs";
	private final Map<String, String[]> table = new HashMap<String, String[]>();

	public static void install(Context context) {
		PackageInfo packageInfo = new PackageInfo();
		packageInfo.packageName = PACKAGE;
		packageInfo.applicationInfo = new ApplicationInfo();
		packageInfo.applicationInfo.packageName = PACKAGE;
		shadowOf(context.getPackageManager()).installPackage(packageInfo);
		ProviderInfo providerInfo = new ProviderInfo();
		providerInfo.authority = PACKAGE;
		providerInfo.packageName = PACKAGE;
		providerInfo.name = NumLocationPluginStub.class.getName();
		Robolectric.buildContentProvider(NumLocationPluginStub.class).create(providerInfo);
	}

	@Override
	public boolean onCreate() {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				getClass().getResourceAsStream("/stubdata/numlocation.txt"), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				String[] fields = line.split(",");
				if (!line.startsWith("#") && fields.length == 3) {
					table.put(fields[0], new String[] { fields[1], fields[2] });
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String[] columns = projection != null ? projection : new String[] { "area", "city" };
		MatrixCursor cursor = new MatrixCursor(columns);
		String[] row = selectionArgs == null ? null : table.get(selectionArgs[0]);
		if (row != null) {
			Object[] values = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				values[i] = "area".equals(columns[i]) ? row[0] : "city".equals(columns[i]) ? row[1] : null;
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("read-only");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read-only");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read-only");
	}
}
