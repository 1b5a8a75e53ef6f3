/*
 * Tracks the edits of one raw contact. It holds a ValuesDelta for the raw contact row and lists of
 * ValuesDelta for data rows, grouped by mimetype. buildDiff turns the tracked state into
 * ContentProviderOperations, the raw contact first and then its data rows. New data rows of a new
 * raw contact point back to the raw contact's insert by index.
 */
package com.soltavan.contact.logic.model;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * One raw contact being edited: its own row and its data rows by mimetype, each with its changes.
 */
public class EntityDelta {
	private final ValuesDelta values;
	/**
	 * LinkedHashMap keeps mimetypes in first-added order, so the operations come out in a stable
	 * order.
	 */
	private final LinkedHashMap<String, ArrayList<ValuesDelta>> entries = new LinkedHashMap<String, ArrayList<ValuesDelta>>();

	public EntityDelta(ValuesDelta values) {
		this.values = values;
	}

	public ValuesDelta getValues() {
		return values;
	}

	/** Marks the raw contact deleted: it is left out of the save, with all its rows. */
	public void markDeleted() {
		values.markDeleted();
	}

	public void addEntry(ValuesDelta entry) {
		// Rows are grouped by their current MIMETYPE value; it is read once on insert and not
		// regrouped if it later changes.
		ArrayList<ValuesDelta> list = entries.get(entry.getAsString(Data.MIMETYPE));
		if (list == null) {
			list = new ArrayList<ValuesDelta>();
			entries.put(entry.getAsString(Data.MIMETYPE), list);
		}
		list.add(entry);
	}

	/** The rows of a mimetype, deleted ones too; an empty list when there are none. */
	public ArrayList<ValuesDelta> getMimeEntries(String mimeType) {
		ArrayList<ValuesDelta> list = entries.get(mimeType);
		return list == null ? new ArrayList<ValuesDelta>() : list;
	}

	/** The first row of a mimetype that is not deleted, or null. */
	public ValuesDelta getPrimaryEntry(String mimeType) {
		for (ValuesDelta entry : getMimeEntries(mimeType)) {
			if (!entry.isDeleted()) {
				return entry;
			}
		}
		return null;
	}

	/** True when some data row is not deleted. */
	public boolean hasEntries() {
		for (String mimeType : entries.keySet()) {
			if (getPrimaryEntry(mimeType) != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds the operations that write this raw contact's changes. New data rows of a new raw
	 * contact refer back to its insert.
	 */
	public void buildDiff(ArrayList<ContentProviderOperation> diff) {
		if (values.isDeleted()) {
			return;
		}
		// Recorded before the raw contact's insert is added, so it is that insert's index for the
		// back references below.
		int rawContactIndex = diff.size();
		ContentProviderOperation.Builder builder = values.buildDiff(RawContacts.CONTENT_URI);
		if (builder != null) {
			diff.add(builder.build());
		}
		for (ArrayList<ValuesDelta> list : entries.values()) {
			for (ValuesDelta entry : list) {
				builder = entry.buildDiff(Data.CONTENT_URI);
				if (builder == null) {
					continue;
				} else if (entry.isInsert() && values.isInsert()) {
					// Example: with 3 operations already in diff, the raw contact insert is at
					// index 3 and each new data row takes its RAW_CONTACT_ID from result 3.
					builder.withValueBackReference(Data.RAW_CONTACT_ID, rawContactIndex);
				} else if (entry.isInsert()) {
					// A new data row of an existing raw contact uses its stored _id directly.
					builder.withValue(Data.RAW_CONTACT_ID, values.getId());
				}
				diff.add(builder.build());
			}
		}
	}

	/**
	 * One row (a raw contact or a data row) as read from the provider ("before", null for a new row)
	 * with the changes made to it ("after"), or marked deleted.
	 */
	public static class ValuesDelta {
		/**
		 * Shared by all new rows: -1, -2, ...; fromAfter is synchronized so no two rows get the
		 * same id. Rows read from the provider get insertId 0.
		 */
		private static long sNextInsertId = -1;
		private final ContentValues before;
		private final ContentValues after = new ContentValues();
		private final long insertId;
		private boolean deleted;

		private ValuesDelta(ContentValues before, long insertId) {
			this.before = before;
			this.insertId = insertId;
		}

		/** A row read from the provider; its values hold its _id. */
		public static ValuesDelta fromBefore(ContentValues before) {
			return new ValuesDelta(before, 0);
		}

		/** A new row, with these values to insert. */
		public static synchronized ValuesDelta fromAfter(ContentValues after) {
			ValuesDelta values = new ValuesDelta(null, sNextInsertId--);
			values.after.putAll(after);
			return values;
		}

		/** The row's _id, or for a row not inserted yet a negative id of its own. */
		public long getId() {
			// Requires a before row to hold "_id", else unboxing the null Long throws.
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
			// Once a column is put in after, even as null, the before value is hidden. Example:
			// before name "Ann", put name "Bo", read "Bo".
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
				// A new row deleted before saving writes nothing.
				return deleted ? null : ContentProviderOperation.newInsert(tableUri).withValues(after);
			} else if (deleted) {
				return ContentProviderOperation.newDelete(ContentUris.withAppendedId(tableUri, getId()));
			}
			// Any put counts as a change, even of the same value, so such a row still gets an
			// update.
			return after.size() == 0 ? null
					: ContentProviderOperation.newUpdate(ContentUris.withAppendedId(tableUri, getId())).withValues(after);
		}
	}
}
