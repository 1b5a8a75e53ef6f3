/*
 * Maps a key made of raw contact id, data kind, data row id and view index to an integer view id,
 * counting up from 1, and writes the whole map into a Parcel.
 */
package com.soltavan.contact.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.soltavan.contact.logic.model.ContactsSource;
import com.soltavan.contact.logic.model.EntityDelta;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives each field of the editor a view id of its own, the same one for the same field whenever
 * the editor is built again, so that the fields keep their state; kept across
 * onSaveInstanceState.
 */
public class ViewIdGenerator implements Parcelable {
	public static final Parcelable.Creator<ViewIdGenerator> CREATOR = new ViewIdGeneratorCreator();
	/**
	 * Restored together with the map, so ids handed out after a restore follow on from the saved
	 * ones.
	 */
	private int nextId = 1;
	private final HashMap<String, Integer> ids = new HashMap<String, Integer>();

	public int getId(EntityDelta entity, ContactsSource.DataKind kind, EntityDelta.ValuesDelta values, int viewIndex) {
		// For example, raw contact 5, row 12 and view 0 of one kind give "5/<mime type>/12/0".
		String key = entity.getValues().getId() + "/" + kind.mimeType + "/" + values.getId() + "/" + viewIndex;
		Integer id = ids.get(key);
		if (id == null) {
			id = nextId++;
			ids.put(key, id);
		}
		return id;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(nextId);
		dest.writeInt(ids.size());
		for (Map.Entry<String, Integer> entry : ids.entrySet()) {
			dest.writeString(entry.getKey());
			dest.writeInt(entry.getValue());
		}
	}

	/**
	 * Reads in the order writeToParcel wrote: nextId, the entry count, then the key and id pairs.
	 */
	void readFromParcel(Parcel in) {
		nextId = in.readInt();
		for (int count = in.readInt(); count > 0; count--) {
			ids.put(in.readString(), in.readInt());
		}
	}
}
