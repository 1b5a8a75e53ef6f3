package com.soltavan.contact.logic.model;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;

/**
 * One row (a raw contact or a data row) as read from the provider ("before", null for a new row)
 * with the changes made to it ("after"), or marked deleted.
 */
public class EntityDelta$ValuesDelta {
	private static long sNextInsertId = -1;
	private final ContentValues before;
	private final ContentValues after = new ContentValues();
	private final long insertId;
	private boolean deleted;

	private EntityDelta$ValuesDelta(ContentValues before, long insertId) {
		this.before = before;
		this.insertId = insertId;
	}

	/** A row read from the provider; its values hold its _id. */
	public static EntityDelta$ValuesDelta fromBefore(ContentValues before) {
		return new EntityDelta$ValuesDelta(before, 0);
	}

	/** A new row, with these values to insert. */
	public static synchronized EntityDelta$ValuesDelta fromAfter(ContentValues after) {
		EntityDelta$ValuesDelta values = new EntityDelta$ValuesDelta(null, sNextInsertId--);
		values.after.putAll(after);
		return values;
	}

	/** The row's _id, or for a row not inserted yet a negative id of its own. */
	public long getId() {
		return before == null ? insertId : before.getAsLong("_id");
	}

	public boolean isInsert() {
		return before == null;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void markDeleted() {
		deleted = true;
	}

	public String getAsString(String key) {
		return after.containsKey(key) || before == null ? after.getAsString(key) : before.getAsString(key);
	}

	public byte[] getAsByteArray(String key) {
		return after.containsKey(key) || before == null ? after.getAsByteArray(key) : before.getAsByteArray(key);
	}

	public void put(String key, String value) {
		after.put(key, value);
	}

	public void put(String key, int value) {
		after.put(key, value);
	}

	public void put(String key, byte[] value) {
		after.put(key, value);
	}

	/**
	 * The operation that writes this row under the table URI: an insert of a new row, an update of
	 * the changed columns, a delete of a deleted row; null when there is nothing to write (no
	 * change, or a new row deleted again).
	 */
	public ContentProviderOperation.Builder buildDiff(Uri tableUri) {
		if (before == null) {
			return deleted ? null : ContentProviderOperation.newInsert(tableUri).withValues(after);
		} else if (deleted) {
			return ContentProviderOperation.newDelete(ContentUris.withAppendedId(tableUri, getId()));
		}
		return after.size() == 0 ? null
				: ContentProviderOperation.newUpdate(ContentUris.withAppendedId(tableUri, getId())).withValues(after);
	}
}
