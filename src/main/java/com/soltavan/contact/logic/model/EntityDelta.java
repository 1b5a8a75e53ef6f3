package com.soltavan.contact.logic.model;

import android.content.ContentProviderOperation;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * One raw contact being edited: its own row and its data rows by mimetype, each with its changes.
 */
public class EntityDelta {
	private final EntityDelta$ValuesDelta values;
	private final LinkedHashMap<String, ArrayList<EntityDelta$ValuesDelta>> entries = new LinkedHashMap<String, ArrayList<EntityDelta$ValuesDelta>>();

	public EntityDelta(EntityDelta$ValuesDelta values) {
		this.values = values;
	}

	public EntityDelta$ValuesDelta getValues() {
		return values;
	}

	/** Marks the raw contact deleted: it is left out of the save, with all its rows. */
	public void markDeleted() {
		values.markDeleted();
	}

	public void addEntry(EntityDelta$ValuesDelta entry) {
		ArrayList<EntityDelta$ValuesDelta> list = entries.get(entry.getAsString(Data.MIMETYPE));
		if (list == null) {
			list = new ArrayList<EntityDelta$ValuesDelta>();
			entries.put(entry.getAsString(Data.MIMETYPE), list);
		}
		list.add(entry);
	}

	/** The rows of a mimetype, deleted ones too; an empty list when there are none. */
	public ArrayList<EntityDelta$ValuesDelta> getMimeEntries(String mimeType) {
		ArrayList<EntityDelta$ValuesDelta> list = entries.get(mimeType);
		return list == null ? new ArrayList<EntityDelta$ValuesDelta>() : list;
	}

	/** The first row of a mimetype that is not deleted, or null. */
	public EntityDelta$ValuesDelta getPrimaryEntry(String mimeType) {
		for (EntityDelta$ValuesDelta entry : getMimeEntries(mimeType)) {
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
		int rawContactIndex = diff.size();
		ContentProviderOperation.Builder builder = values.buildDiff(RawContacts.CONTENT_URI);
		if (builder != null) {
			diff.add(builder.build());
		}
		for (ArrayList<EntityDelta$ValuesDelta> list : entries.values()) {
			for (EntityDelta$ValuesDelta entry : list) {
				builder = entry.buildDiff(Data.CONTENT_URI);
				if (builder == null) {
					continue;
				} else if (entry.isInsert() && values.isInsert()) {
					builder.withValueBackReference(Data.RAW_CONTACT_ID, rawContactIndex);
				} else if (entry.isInsert()) {
					builder.withValue(Data.RAW_CONTACT_ID, values.getId());
				}
				diff.add(builder.build());
			}
		}
	}
}
