/*
 * Static helpers that change an EntityDelta using a ContactsSource's kinds. insertChild adds new
 * rows, ensureKindExists and parseExtras build on it, and trimEmpty marks empty rows deleted
 * before the delta is saved. The source must hold the kinds these use: for parseExtras, a kind for
 * every mimetype whose extra is present.
 */
package com.soltavan.contact.logic.model;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Intents.Insert;

import com.soltavan.contact.ui.ContactsUtils;

/**
 * Changes to a raw contact being edited: new rows, the extras of an insert or edit Intent, and the
 * removal of rows left empty.
 */
public class EntityModifier {
	/** Intents.Insert extras: the value's key, its type's key (or null) and the kind it goes to. */
	private static final String[][] EXTRAS = {
			{ Insert.NAME, null, StructuredName.CONTENT_ITEM_TYPE },
			{ Insert.PHONE, Insert.PHONE_TYPE, Phone.CONTENT_ITEM_TYPE },
			{ Insert.SECONDARY_PHONE, Insert.SECONDARY_PHONE_TYPE, Phone.CONTENT_ITEM_TYPE },
			{ Insert.TERTIARY_PHONE, Insert.TERTIARY_PHONE_TYPE, Phone.CONTENT_ITEM_TYPE },
			{ Insert.EMAIL, Insert.EMAIL_TYPE, Email.CONTENT_ITEM_TYPE },
			{ Insert.SECONDARY_EMAIL, Insert.SECONDARY_EMAIL_TYPE, Email.CONTENT_ITEM_TYPE },
			{ Insert.TERTIARY_EMAIL, Insert.TERTIARY_EMAIL_TYPE, Email.CONTENT_ITEM_TYPE },
			{ Insert.POSTAL, Insert.POSTAL_TYPE, StructuredPostal.CONTENT_ITEM_TYPE },
			{ Insert.COMPANY, null, Organization.CONTENT_ITEM_TYPE },
			{ Insert.NOTES, null, Note.CONTENT_ITEM_TYPE } };

	/** Adds a new row of the kind, with its first type when it has types. */
	public static EntityDelta.ValuesDelta insertChild(EntityDelta state, ContactsSource.DataKind kind) {
		ContentValues after = new ContentValues();
		after.put(Data.MIMETYPE, kind.mimeType);
		if (kind.typeList != null) {
			// Requires a non-empty typeList; the new row starts with the first EditType's
			// rawValue.
			after.put(kind.typeColumn, kind.typeList.get(0).rawValue);
		}
		EntityDelta.ValuesDelta child = EntityDelta.ValuesDelta.fromAfter(after);
		state.addEntry(child);
		return child;
	}

	/** Adds an empty row of the kind when the raw contact has none. */
	public static void ensureKindExists(EntityDelta state, ContactsSource.DataKind kind) {
		if (state.getPrimaryEntry(kind.mimeType) == null) {
			insertChild(state, kind);
		}
	}

	/**
	 * Adds the values of the Intents.Insert extras as new rows, with their types where given. A
	 * name, company or note goes into the raw contact's row of that kind when it is still empty,
	 * and is dropped when that row already has one.
	 */
	public static void parseExtras(Context context, ContactsSource source, EntityDelta state, Bundle extras) {
		for (String[] extra : EXTRAS) {
			Object value = extras.get(extra[0]);
			ContactsSource.DataKind kind = source.getKindForMimetype(extra[2]);
			// Missing extras and values for which isGraphic is false are skipped.
			if (value == null || !ContactsUtils.isGraphic(value.toString())) {
				continue;
			}
			// Example: with Insert.NAME given and a name row present, its first field is filled
			// only when isGraphic is false for it. A phone extra always adds a new row.
			EntityDelta.ValuesDelta child = extra[1] == null ? state.getPrimaryEntry(kind.mimeType) : null;
			if (child != null && ContactsUtils.isGraphic(child.getAsString(kind.fieldColumns[0]))) {
				continue;
			} else if (child == null) {
				child = insertChild(state, kind);
			}
			child.put(kind.fieldColumns[0], value.toString());
			if (extra[1] != null && extras.containsKey(extra[1])) {
				// The type is set only when its key is present; otherwise the first type set by
				// insertChild stays.
				child.put(kind.typeColumn, extras.getInt(extra[1]));
			}
		}
	}

	/**
	 * Marks deleted each row of the source's kinds whose fields are all empty, and a new raw
	 * contact left without rows.
	 */
	public static void trimEmpty(ContactsSource source, EntityDelta state) {
		for (ContactsSource.DataKind kind : source.kinds) {
			for (EntityDelta.ValuesDelta entry : state.getMimeEntries(kind.mimeType)) {
				boolean empty = true;
				for (String column : kind.fieldColumns) {
					// A row counts as empty only when isGraphic is false for every field column of
					// its kind.
					empty &= !ContactsUtils.isGraphic(entry.getAsString(column));
				}
				if (empty) {
					// An existing row becomes a delete operation; a new one is simply left out of
					// the diff.
					entry.markDeleted();
				}
			}
		}
		// Only a new raw contact is dropped when it has no rows; an existing one is kept.
		if (state.getValues().isInsert() && !state.hasEntries()) {
			state.markDeleted();
		}
	}
}
