// Stands in for Android's contacts provider (authority com.android.contacts): contacts[/<id>[/photo]],
// raw_contacts[/<id>], data[/<id>] (also data/phones, data/emails, data/postals),
// raw_contact_entities, groups[/<id>], phone_lookup/<number> and aggregation_exceptions, on SQLite
// tables. Each raw contact belongs to one contact, which takes its name, star, ringtone, photo and
// phone flag from its raw contacts; aggregation exceptions join or split contacts. The system
// provider's private views (view_raw_contacts, view_data, ...) do not exist here, so a selection
// that reaches into them fails with an SQLiteException, as on a provider that lacks them.
package com.soltavan.contact.host;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.List;

public class ContactsProvider extends TableProvider {
	static final String ITEM = "vnd.android.cursor.item/";
	static final String NAME = ITEM + "name", PHONE = ITEM + "phone_v2", EMAIL = ITEM + "email_v2",
			PHOTO = ITEM + "photo", MEMBERSHIP = ITEM + "group_membership";

	public ContactsProvider() {
		super(null, null, null, null,
				"CREATE TABLE contacts(_id INTEGER PRIMARY KEY AUTOINCREMENT, name_raw_contact_id INTEGER, display_name TEXT,"
						+ " sort_key TEXT, photo_id INTEGER, lookup TEXT, starred INTEGER NOT NULL DEFAULT 0, custom_ringtone TEXT,"
						+ " send_to_voicemail INTEGER NOT NULL DEFAULT 0, times_contacted INTEGER NOT NULL DEFAULT 0,"
						+ " last_time_contacted INTEGER, has_phone_number INTEGER NOT NULL DEFAULT 0,"
						+ " in_visible_group INTEGER NOT NULL DEFAULT 1)",
				"CREATE TABLE raw_contacts(_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, account_name TEXT,"
						+ " account_type TEXT, sourceid TEXT, version INTEGER NOT NULL DEFAULT 1, dirty INTEGER NOT NULL DEFAULT 0,"
						+ " deleted INTEGER NOT NULL DEFAULT 0, aggregation_mode INTEGER NOT NULL DEFAULT 0,"
						+ " starred INTEGER NOT NULL DEFAULT 0, custom_ringtone TEXT, send_to_voicemail INTEGER NOT NULL DEFAULT 0,"
						+ " times_contacted INTEGER NOT NULL DEFAULT 0, last_time_contacted INTEGER, display_name TEXT)",
				"CREATE TABLE data(_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL, mimetype TEXT NOT NULL,"
						+ " is_primary INTEGER NOT NULL DEFAULT 0, is_super_primary INTEGER NOT NULL DEFAULT 0,"
						+ " data_version INTEGER NOT NULL DEFAULT 0" + columns("", " TEXT") + ")",
				"CREATE TABLE groups(_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, notes TEXT, system_id TEXT,"
						+ " account_name TEXT, account_type TEXT, sourceid TEXT, version INTEGER NOT NULL DEFAULT 1,"
						+ " dirty INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0,"
						+ " group_visible INTEGER NOT NULL DEFAULT 1, should_sync INTEGER NOT NULL DEFAULT 1)",
				"CREATE TABLE aggregation_exceptions(_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER NOT NULL,"
						+ " raw_contact_id1 INTEGER, raw_contact_id2 INTEGER, UNIQUE(raw_contact_id1, raw_contact_id2))",
				"CREATE VIEW data_rows AS SELECT d.*, r.contact_id, r.account_name, r.account_type, r.sourceid,"
						+ " c.display_name, c.sort_key, c.photo_id, c.lookup, c.starred, c.custom_ringtone, c.send_to_voicemail,"
						+ " c.times_contacted, c.last_time_contacted, c.has_phone_number, c.in_visible_group"
						+ " FROM data d JOIN raw_contacts r ON r._id=d.raw_contact_id LEFT JOIN contacts c ON c._id=r.contact_id",
				"CREATE VIEW raw_entities AS SELECT r.*, d._id AS data_id, d.mimetype, d.is_primary, d.is_super_primary,"
						+ " d.data_version" + columns("d.", "") + " FROM raw_contacts r LEFT JOIN data d ON d.raw_contact_id=r._id");
	}

	/** The data1..data15 and data_sync1..data_sync4 columns of a data row. */
	private static String columns(String prefix, String type) {
		StringBuilder columns = new StringBuilder();
		for (int i = 1; i <= 19; i++)
			columns.append(", ").append(prefix).append(i <= 15 ? "data" + i : "data_sync" + (i - 15)).append(type);
		return columns.toString();
	}

	private static String kind(Uri uri) {
		List<String> segments = uri.getPathSegments();
		if (segments.isEmpty())
			throw new IllegalArgumentException("Unknown URL " + uri);
		return segments.get(0);
	}

	/** data/phones, data/emails and data/postals hold the rows of one mimetype. */
	private static String mimetype(Uri uri) {
		List<String> segments = uri.getPathSegments();
		String sub = segments.size() > 1 ? segments.get(1) : "";
		return sub.equals("phones") ? PHONE : sub.equals("emails") ? EMAIL
				: sub.equals("postals") ? ITEM + "postal-address_v2" : null;
	}

	/** The selection of a data URI: its mimetype and id joined to the caller's. */
	private String dataWhere(Uri uri, String selection) {
		String mimetype = mimetype(uri);
		String where = where(selection, "_id", id(uri, mimetype == null ? 1 : 2));
		if (mimetype == null)
			return where;
		String byType = "mimetype='" + mimetype + "'";
		return TextUtils.isEmpty(where) ? byType : "(" + where + ") AND " + byType;
	}

	@Override
	public String getType(Uri uri) {
		String kind = kind(uri);
		String dir = id(uri, 1) == null ? "vnd.android.cursor.dir/" : ITEM;
		if (kind.equals("contacts"))
			return dir + "contact";
		if (kind.equals("raw_contacts"))
			return dir + "raw_contact";
		if (kind.equals("groups"))
			return dir + "group";
		if (kind.equals("data"))
			return dir + "data";
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		String kind = kind(uri);
		Long id = id(uri, 1);
		if (kind.equals("contacts")) {
			if (uri.getPathSegments().size() > 2 && uri.getPathSegments().get(2).equals("photo"))
				return select("data_rows", projection, where(selection, "_id", photoId(id)), args, order, uri);
			return select("contacts", projection, where(selection, "_id", id), args, order, uri);
		}
		if (kind.equals("raw_contacts"))
			return select("raw_contacts", projection, where(selection, "_id", id), args, order, uri);
		if (kind.equals("raw_contact_entities"))
			return select("raw_entities", projection, selection, args, order == null ? "_id" : order, uri);
		if (kind.equals("data"))
			return select("data_rows", projection, dataWhere(uri, selection), args, order, uri);
		if (kind.equals("groups"))
			return select("groups", projection, where(selection, "_id", id), args, order, uri);
		if (kind.equals("phone_lookup"))
			return lookup(uri.getPathSegments().get(1), projection);
		throw new IllegalArgumentException("Unknown URL " + uri);
	}

	private long photoId(Long contactId) {
		Cursor cursor = db.rawQuery("SELECT photo_id FROM contacts WHERE _id=?", new String[] { String.valueOf(contactId) });
		long photoId = cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : -1;
		cursor.close();
		return photoId;
	}

	/** One row per stored phone number that equals the given one as phone numbers compare. */
	private Cursor lookup(String number, String[] projection) {
		Cursor phones = db.rawQuery("SELECT contact_id AS _id, display_name, data2 AS type, data3 AS label, data1 AS number,"
				+ " photo_id, lookup, starred, custom_ringtone, send_to_voicemail, times_contacted, last_time_contacted,"
				+ " in_visible_group, has_phone_number, data4 AS normalized_number FROM data_rows WHERE mimetype=?",
				new String[] { PHONE });
		String[] columns = projection == null ? phones.getColumnNames() : projection;
		MatrixCursor result = new MatrixCursor(columns);
		while (phones.moveToNext()) {
			if (!PhoneNumberUtils.compare(number, phones.getString(4)))
				continue;
			Object[] row = new Object[columns.length];
			for (int i = 0; i < columns.length; i++)
				row[i] = phones.getString(phones.getColumnIndexOrThrow(columns[i]));
			result.addRow(row);
		}
		phones.close();
		return result;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String kind = kind(uri);
		String table;
		if (kind.equals("raw_contacts") || kind.equals("groups")) {
			table = kind;
		} else if (kind.equals("data")) {
			table = kind;
			values = new ContentValues(values);
			Long contactId = values.getAsLong("contact_id");
			values.remove("contact_id");
			if (!values.containsKey("raw_contact_id") && contactId != null)
				values.put("raw_contact_id", nameRawContact(contactId));
			if (mimetype(uri) != null)
				values.put("mimetype", mimetype(uri));
			if (NAME.equals(values.getAsString("mimetype")) && values.get("data1") == null)
				values.put("data1", fullName(values));
		} else {
			throw new UnsupportedOperationException("Cannot insert into " + uri);
		}
		long id = db.insertOrThrow(table, null, values);
		if (table.equals("data"))
			primary(id, values);
		aggregate();
		changed(uri);
		return ContentUris.withAppendedId(Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, table), id);
	}

	/** A membership insert that names a contact instead of a raw contact goes to its named raw contact. */
	private Long nameRawContact(long contactId) {
		Cursor cursor = db.rawQuery("SELECT name_raw_contact_id FROM contacts WHERE _id=?", new String[] { String.valueOf(contactId) });
		Long raw = cursor.moveToFirst() ? cursor.getLong(0) : null;
		cursor.close();
		return raw;
	}

	/** The display name of a structured name given in parts: prefix, given, middle, family, suffix. */
	private static String fullName(ContentValues values) {
		StringBuilder name = new StringBuilder();
		for (String part : new String[] { "data4", "data2", "data5", "data3", "data6" })
			if (!TextUtils.isEmpty(values.getAsString(part)))
				name.append(name.length() == 0 ? "" : " ").append(values.getAsString(part));
		return name.length() == 0 ? null : name.toString();
	}

	/** A row made primary leaves the others of its kind on its raw contact (super: on its contact) not so. */
	private void primary(long id, ContentValues values) {
		Object[] args = { id };
		if (Integer.valueOf(1).equals(values.getAsInteger("is_primary")) || Integer.valueOf(1).equals(values.getAsInteger("is_super_primary")))
			db.execSQL("UPDATE data SET is_primary=0 WHERE _id<>?1 AND mimetype=(SELECT mimetype FROM data WHERE _id=?1)"
					+ " AND raw_contact_id=(SELECT raw_contact_id FROM data WHERE _id=?1)", args);
		if (Integer.valueOf(1).equals(values.getAsInteger("is_super_primary")))
			db.execSQL("UPDATE data SET is_super_primary=0 WHERE _id<>?1 AND mimetype=(SELECT mimetype FROM data WHERE _id=?1)"
					+ " AND raw_contact_id IN (SELECT _id FROM raw_contacts WHERE contact_id=(SELECT contact_id FROM data_rows WHERE _id=?1))", args);
	}

	/**
	 * Inserts and updates here leave version, dirty and data_version as the values give them,
	 * unlike the system provider, which sets dirty and raises the version of raw contacts changed
	 * by a caller that is not a sync adapter.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		String kind = kind(uri);
		Long id = id(uri, 1);
		List<Long> ids;
		if (kind.equals("aggregation_exceptions")) {
			exception(values);
			ids = null;
		} else if (kind.equals("contacts")) {
			// A contact's star, ringtone and the like are kept on its raw contacts.
			ids = ids("contacts", where(selection, "_id", id), args);
			db.update("raw_contacts", values, "contact_id IN (" + TextUtils.join(",", ids) + ")", null);
		} else if (kind.equals("raw_contacts") || kind.equals("groups")) {
			ids = ids(kind, where(selection, "_id", id), args);
			db.update(kind, values, in(ids), null);
		} else if (kind.equals("data")) {
			ids = ids("data_rows", dataWhere(uri, selection), args);
			db.update("data", values, in(ids), null);
			for (Long row : ids)
				primary(row, values);
		} else {
			throw new UnsupportedOperationException("Cannot update " + uri);
		}
		aggregate();
		changed(uri);
		return ids == null ? 1 : ids.size();
	}

	/** TYPE_KEEP_TOGETHER (1) joins the contacts of both raw contacts, TYPE_KEEP_SEPARATE (2) splits them. */
	private void exception(ContentValues values) {
		long raw1 = values.getAsLong("raw_contact_id1"), raw2 = values.getAsLong("raw_contact_id2");
		int type = values.getAsInteger("type");
		String[] pair = { String.valueOf(raw1), String.valueOf(raw2) };
		db.delete("aggregation_exceptions", "raw_contact_id1=? AND raw_contact_id2=?", pair);
		if (type == 0)
			return;
		db.insertOrThrow("aggregation_exceptions", null, values);
		long contact1 = contactOf(raw1), contact2 = contactOf(raw2);
		if (type == 1)
			db.execSQL("UPDATE raw_contacts SET contact_id=? WHERE contact_id=?", new Object[] { contact2, contact1 });
		else if (contact1 == contact2)
			db.execSQL("UPDATE raw_contacts SET contact_id=NULL WHERE _id=?", new Object[] { raw1 });
	}

	private long contactOf(long rawContactId) {
		Cursor cursor = db.rawQuery("SELECT contact_id FROM raw_contacts WHERE _id=?", new String[] { String.valueOf(rawContactId) });
		long contactId = cursor.moveToFirst() ? cursor.getLong(0) : -1;
		cursor.close();
		return contactId;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		String kind = kind(uri);
		Long id = id(uri, 1);
		List<Long> ids;
		if (kind.equals("contacts")) {
			ids = ids("contacts", where(selection, "_id", id), args);
			deleteRawContacts("contact_id IN (" + TextUtils.join(",", ids) + ")");
		} else if (kind.equals("raw_contacts")) {
			ids = ids("raw_contacts", where(selection, "_id", id), args);
			deleteRawContacts(in(ids));
		} else if (kind.equals("data")) {
			ids = ids("data_rows", dataWhere(uri, selection), args);
			db.delete("data", in(ids), null);
		} else if (kind.equals("groups")) {
			// As for a caller that is no sync adapter: the group is marked deleted and loses its members.
			ids = ids("groups", where(selection, "_id", id), args);
			db.execSQL("UPDATE groups SET deleted=1, dirty=1 WHERE " + in(ids));
			db.delete("data", "mimetype=? AND data1 IN (" + TextUtils.join(",", ids) + ")", new String[] { MEMBERSHIP });
		} else {
			throw new UnsupportedOperationException("Cannot delete " + uri);
		}
		aggregate();
		changed(uri);
		return ids.size();
	}

	private void deleteRawContacts(String where) {
		db.execSQL("DELETE FROM data WHERE raw_contact_id IN (SELECT _id FROM raw_contacts WHERE " + where + ")");
		db.execSQL("DELETE FROM aggregation_exceptions WHERE raw_contact_id1 IN (SELECT _id FROM raw_contacts WHERE " + where
				+ ") OR raw_contact_id2 IN (SELECT _id FROM raw_contacts WHERE " + where + ")");
		db.execSQL("DELETE FROM raw_contacts WHERE " + where);
	}

	/** Every change reaches the observers of the contacts, as the system provider notifies its whole authority. */
	@Override
	void changed(Uri uri) {
		super.changed(uri);
		if (!kind(uri).equals("contacts"))
			super.changed(ContactsContract.Contacts.CONTENT_URI);
	}

	/**
	 * Gives each raw contact without a contact its own (with the raw contact's id when that is
	 * free), drops contacts left without raw contacts, and derives each contact's columns.
	 */
	void aggregate() {
		db.execSQL("INSERT OR IGNORE INTO contacts(_id) SELECT DISTINCT contact_id FROM raw_contacts WHERE contact_id IS NOT NULL");
		Cursor loose = db.rawQuery("SELECT _id FROM raw_contacts WHERE contact_id IS NULL", null);
		while (loose.moveToNext()) {
			Object[] raw = { loose.getLong(0) };
			db.execSQL("INSERT INTO contacts(_id) SELECT CASE WHEN EXISTS(SELECT 1 FROM contacts WHERE _id=?1) THEN NULL ELSE ?1 END", raw);
			db.execSQL("UPDATE raw_contacts SET contact_id=last_insert_rowid() WHERE _id=?", raw);
		}
		loose.close();
		db.execSQL("DELETE FROM contacts WHERE _id NOT IN (SELECT contact_id FROM raw_contacts WHERE contact_id IS NOT NULL)");
		StringBuilder name = new StringBuilder("UPDATE raw_contacts SET display_name=COALESCE(");
		String[] kinds = { NAME, ITEM + "nickname", ITEM + "organization", PHONE, EMAIL };
		for (int i = 0; i < kinds.length; i++)
			name.append(i == 0 ? "" : ",").append("(SELECT data1 FROM data WHERE raw_contact_id=raw_contacts._id")
					.append(" AND mimetype=? AND data1 IS NOT NULL ORDER BY is_primary DESC, _id LIMIT 1)");
		db.execSQL(name.append(")").toString(), kinds);
		String raws = " FROM raw_contacts r WHERE r.contact_id=contacts._id";
		// The lookup key here is just the contact id as text, unlike the system provider, whose
		// lookup keys are not the contact id.
		db.execSQL("UPDATE contacts SET name_raw_contact_id=(SELECT _id" + raws + " ORDER BY display_name IS NULL, _id LIMIT 1),"
				+ " display_name=(SELECT display_name" + raws + " ORDER BY display_name IS NULL, _id LIMIT 1),"
				+ " starred=(SELECT MAX(starred)" + raws + "), custom_ringtone=(SELECT MAX(custom_ringtone)" + raws + "),"
				+ " send_to_voicemail=(SELECT MIN(send_to_voicemail)" + raws + "),"
				+ " times_contacted=(SELECT MAX(times_contacted)" + raws + "),"
				+ " last_time_contacted=(SELECT MAX(last_time_contacted)" + raws + "),"
				+ " has_phone_number=EXISTS(SELECT 1 FROM data_rows d WHERE d.contact_id=contacts._id AND d.mimetype=?),"
				+ " photo_id=(SELECT _id FROM data_rows d WHERE d.contact_id=contacts._id AND d.mimetype=? AND d.data15 IS NOT NULL"
				+ " ORDER BY is_super_primary DESC, _id LIMIT 1), lookup=CAST(_id AS TEXT)", new Object[] { PHONE, PHOTO });
		// The sort key here is the display name itself, unlike the system provider, which derives
		// it by locale, for Chinese names from their pinyin.
		db.execSQL("UPDATE contacts SET sort_key=display_name");
	}
}
