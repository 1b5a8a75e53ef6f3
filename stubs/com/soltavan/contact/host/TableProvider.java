// Stands in for the storage of Android's system providers: the SQLite base that the call log,
// SIM phone book and contacts provider stand-ins in this package share. By itself it serves one
// table at content://<authority>/<path>[/<id>], as the call log and the SIM phone book do.
package com.soltavan.contact.host;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-table content provider kept in an in-memory SQLite database built from schema in
 * onCreate, so all rows live only as long as this provider object. The system providers it stands
 * in for keep their rows in a database on disk. The query, insert, update and delete methods check
 * the URI's first segment, add any trailing id to the selection, and notify the URI when rows
 * change.
 */
public class TableProvider extends ContentProvider {
	final String path;
	final String table;
	final String type;
	final String defaultOrder;
	private final String[] schema;
	SQLiteDatabase db;

	TableProvider(String path, String table, String type, String defaultOrder, String... schema) {
		this.path = path;
		this.table = table;
		this.type = type;
		this.defaultOrder = defaultOrder;
		this.schema = schema;
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		for (String statement : schema)
			db.execSQL(statement);
		return true;
	}

	/** The id at the end of content://authority/path/id, or null for the whole path. */
	Long id(Uri uri, int index) {
		List<String> segments = uri.getPathSegments();
		if (segments.size() > index && TextUtils.isDigitsOnly(segments.get(index)))
			return Long.valueOf(segments.get(index));
		return null;
	}

	/** The caller's selection with the id of the URI added, as a provider joins them. */
	static String where(String selection, String column, Long id) {
		if (id == null)
			return selection;
		String byId = column + "=" + id;
		return TextUtils.isEmpty(selection) ? byId : "(" + selection + ") AND " + byId;
	}

	/** Like a provider's query builder, the selection goes into the WHERE clause in parentheses. */
	Cursor select(String from, String[] projection, String selection, String[] args, String order, Uri notify) {
		String sql = "SELECT " + (projection == null ? "*" : TextUtils.join(",", projection)) + " FROM " + from
				+ (TextUtils.isEmpty(selection) ? "" : " WHERE (" + selection + ")")
				+ (TextUtils.isEmpty(order) ? "" : " ORDER BY " + order);
		Cursor cursor = db.rawQuery(sql, args);
		if (notify != null)
			cursor.setNotificationUri(getContext().getContentResolver(), notify);
		return cursor;
	}

	/** Ids of the rows of from that the selection picks. */
	List<Long> ids(String from, String selection, String[] args) {
		List<Long> ids = new ArrayList<Long>();
		Cursor cursor = select(from, new String[] { "_id" }, selection, args, null, null);
		while (cursor.moveToNext())
			ids.add(cursor.getLong(0));
		cursor.close();
		return ids;
	}

	static String in(List<Long> ids) {
		return "_id IN (" + TextUtils.join(",", ids) + ")";
	}

	void changed(Uri uri) {
		getContext().getContentResolver().notifyChange(uri, null, false);
	}

	private void check(Uri uri) {
		if (!path.equals(uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0)))
			throw new IllegalArgumentException("Unknown URL " + uri);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor." + (id(uri, 1) == null ? "dir/" : "item/") + type;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		check(uri);
		return select(table, projection, where(selection, "_id", id(uri, 1)), args,
				TextUtils.isEmpty(order) ? defaultOrder : order, uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		check(uri);
		long id = db.insertOrThrow(table, null, values);
		changed(uri);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		check(uri);
		int count = db.update(table, values, where(selection, "_id", id(uri, 1)), args);
		if (count > 0)
			changed(uri);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		check(uri);
		int count = db.delete(table, where(selection, "_id", id(uri, 1)), args);
		if (count > 0)
			changed(uri);
		return count;
	}

	/** The whole batch commits or none of it, as in the system providers. */
	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		db.beginTransaction();
		try {
			ContentProviderResult[] results = super.applyBatch(operations);
			db.setTransactionSuccessful();
			return results;
		} finally {
			db.endTransaction();
		}
	}

	/** Empties the tables of this stand-in. */
	void clear() {
		Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name<>'android_metadata'", null);
		while (cursor.moveToNext())
			db.delete(cursor.getString(0), null, null);
		cursor.close();
	}
}
