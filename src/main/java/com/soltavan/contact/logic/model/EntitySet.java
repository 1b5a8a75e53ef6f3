/*
 * Builds the editing model for existing contacts. fromQuery reads each picked contact's raw
 * contacts and their data rows into EntityDelta objects, each holding the raw contact's own values
 * plus one entry per data row, all taken as before-values. buildDiff then asks each EntityDelta,
 * in list order, to append its write operations to one shared list.
 */
package com.soltavan.contact.logic.model;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;
import android.provider.ContactsContract.RawContactsEntity;

import java.util.ArrayList;

/**
 * The raw contacts being edited together (those of one contact, or one new raw contact).
 */
public class EntitySet extends ArrayList<EntityDelta> {
	/**
	 * The raw contacts, with their data rows, of the contacts the selection picks from the
	 * contacts table.
	 */
	public static EntitySet fromQuery(ContentResolver resolver, String selection, String[] selectionArgs, String sortOrder) {
		EntitySet set = new EntitySet();
		Cursor contacts = resolver.query(Contacts.CONTENT_URI, new String[] { Contacts._ID }, selection, selectionArgs, sortOrder);
		while (contacts.moveToNext()) {
			// Sorting by raw contact id, then data id, keeps each raw contact's rows together, so
			// a new EntityDelta is needed only when the raw id changes; e.g. rows (raw 7, data
			// 20), (raw 7, data 21), (raw 9, no data) give two entities, the first with two
			// entries and the second with none.
			Cursor cursor = resolver.query(RawContactsEntity.CONTENT_URI, null, RawContacts.CONTACT_ID + "=?",
					new String[] { contacts.getString(0) }, RawContacts._ID + "," + RawContactsEntity.DATA_ID);
			EntityDelta entity = null;
			while (cursor.moveToNext()) {
				ContentValues row = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(cursor, row);
				if (entity == null || entity.getValues().getId() != row.getAsLong(RawContacts._ID)) {
					ContentValues raw = new ContentValues();
					raw.put(RawContacts._ID, row.getAsLong(RawContacts._ID));
					raw.put(RawContacts.ACCOUNT_NAME, row.getAsString(RawContacts.ACCOUNT_NAME));
					raw.put(RawContacts.ACCOUNT_TYPE, row.getAsString(RawContacts.ACCOUNT_TYPE));
					entity = new EntityDelta(EntityDelta.ValuesDelta.fromBefore(raw));
					set.add(entity);
				}
				// A raw contact with no data rows still comes back as one row with a null data id;
				// it keeps its EntityDelta but gets no entry.
				if (row.get(RawContactsEntity.DATA_ID) == null) {
					continue;
				}
				ContentValues data = new ContentValues(row);
				// Keys are read from row while being removed from the copy, so the set being
				// walked never changes; the copy keeps only the numbered data columns, mimetype
				// and the primary flags, and its _id becomes the data id.
				for (String key : row.keySet()) {
					if (!key.matches("data\\d+|mimetype|is_primary|is_super_primary")) {
						data.remove(key);
					}
				}
				data.put(RawContacts._ID, row.getAsLong(RawContactsEntity.DATA_ID));
				entity.addEntry(EntityDelta.ValuesDelta.fromBefore(data));
			}
			cursor.close();
		}
		contacts.close();
		return set;
	}

	/** The operations that write the changes of all the raw contacts, in one batch. */
	public ArrayList<ContentProviderOperation> buildDiff() {
		ArrayList<ContentProviderOperation> diff = new ArrayList<ContentProviderOperation>();
		for (EntityDelta entity : this) {
			entity.buildDiff(diff);
		}
		return diff;
	}
}
