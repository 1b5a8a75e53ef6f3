/*
 * Performs contact operations through a ContentResolver against the system contacts provider:
 * reading SIM contacts, and writing ringtones and primary flags with provider updates. getInstance
 * creates one SysContactOperater_2x on its first call and returns that same object afterward,
 * ignoring the resolver passed on later calls. Several methods here only return null or false, as
 * defaults a subclass can override. Each update method returns true only when the provider changes
 * at least one row, and turns an SQLException into false.
 */
package com.soltavan.contact.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.provider.ContactsContract;

import com.soltavan.contact.logic.interfaces.IContactHandle;
import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.logic.model.ContactStruct;
import com.soltavan.contact.util.JbLog;

import java.util.ArrayList;
import java.util.Map;

public abstract class SysContactOperater implements IContactHandle {
	private static SysContactOperater instance = null;
	protected ContentResolver contentResolver = null;
	protected ArrayList contactList = null;
	protected Map contactMap = null;

	public static SysContactOperater getInstance(ContentResolver cr) {
		if (instance != null)
			return instance;
		instance = new SysContactOperater_2x(cr);
		return instance;
	}

	protected final static Uri PEOPLE_URI = Uri
			.parse("content://contacts/people");
	protected final static Uri CONTACTS_URI = Uri
			.parse("content://com.android.contacts/contacts");
	protected final static Uri RAW_CONTACTS_URI = Uri
			.parse("content://com.android.contacts/raw_contacts");

	/**
	 * Reads the SIM's ADN entries. It returns null when the query throws or yields no cursor, and
	 * an empty list when the SIM has no rows.
	 */
	public ArrayList getSimContact() {
		Uri simUri = Uri.parse("content://icc/adn");
		Cursor result;
		try {
			result = contentResolver.query(simUri, null, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		if (result == null) {
			return null;
		}

		ArrayList simContacts = new ArrayList();
		int columns[] = new int[3];
		columns[0] = result.getColumnIndex("_id");
		columns[1] = result.getColumnIndex("name");
		columns[2] = result.getColumnIndex("number");
		// getColumnIndex gives -1 for a missing column; it is replaced by 0 so reads fall back to
		// the first column instead of failing, e.g. a cursor without "name" fills mDisplayName
		// from the first column.
		for (int i = 0; i < columns.length; i++) {
			if (columns[i] < 0)
				columns[i] = 0;
		}

		try {
			while (result.moveToNext()) {
				ContactStruct contact = new ContactStruct();
				contact.contactType = 2;
				contact.sourceId = result.getString(columns[0]);
				contact.mDisplayName = result.getString(columns[1]);
				contact.addPhone(7, result.getString(columns[2]), "", true);
				simContacts.add(contact);
			}
		} finally {
			// The finally block closes the cursor even if reading a row throws.
			result.close();
		}
		return simContacts;
	}

	/**
	 * Callers must be ready for null or false from these defaults unless a subclass overrides
	 * them.
	 */
	public ArrayList getSysContact(int sourceMask) {
		return null;
	}

	public boolean addContact(ContactStruct contact) {
		return false;
	}

	public boolean editContact(int contactId, ContactInfo contactInfo) {
		return false;
	}

	public boolean delContact(int contactId) {
		return false;
	}

	public ContactStruct getContactStruct(int contactId) {
		return null;
	}

	public Map getAllContactDetails() {
		return null;
	}

	/**
	 * Targets ContactsContract.Contacts, so the ringtone is set on the aggregate contact row
	 * selected by, e.g., "_id=12".
	 */
	public boolean setContactRingTong(int contactId, String ringtone) {
		JbLog.v("TestSpeed", "SysContactOperater setContactRingTong "+contactId+" "+ringtone);
		boolean result = false;
		int updatedRow = -1;

		ContentValues values = new ContentValues();
		values.put("custom_ringtone", ringtone);

		try {
			String query = "_id=" + String.valueOf(contactId);
			updatedRow = contentResolver.update(
					ContactsContract.Contacts.CONTENT_URI, values, query, null);
		} catch (SQLException ex) {
			updatedRow = -1;
		}

		if (updatedRow > 0) {
			result = true;
		}

		return result;
	}

	/**
	 * The selection becomes one OR clause, e.g. ids {4, 9} give "(_id=4 or _id=9)". contactIds
	 * must not be null; that NullPointerException is not caught.
	 */
	public boolean setGroupRingTone(int[] contactIds, String ringtone) {
		boolean result = false;
		int updatedRow = -1;

		ContentValues values = new ContentValues();
		values.put("custom_ringtone", ringtone);

		try {
			String query = "(";
			int size = contactIds.length;
			for (int i = 0; i < size; i++) {
				query += ("_id=" + String.valueOf(contactIds[i]));
				if (i < size - 1)
					query += " or ";
			}
			query += ")";
			updatedRow = contentResolver.update(
					ContactsContract.Contacts.CONTENT_URI, values, query, null);
		} catch (SQLException ex) {
			updatedRow = -1;
		}

		if (updatedRow > 0) {
			result = true;
		}

		return result;
	}

	/**
	 * Sets both is_primary and is_super_primary on the email_v2 data rows of raw contact rawid
	 * whose data1 equals email, e.g. rawid 7 selects only the matching email rows of raw contact
	 * 7. The address is passed as a bound selection argument.
	 */
	public boolean setEmailPrimary(int rawid, String email) {
		JbLog.v("TestSpeed", "SysContactOperater setEmailPrimary "+rawid+" "+email);
		boolean result = false;
		int updatedRow = -1;

		ContentValues values = new ContentValues();
		values.put("is_primary", 1);
		values.put("is_super_primary", 1);
		try {
			String query = "mimetype='vnd.android.cursor.item/email_v2' AND raw_contact_id="
					+ rawid + " AND data1=?";
			updatedRow = contentResolver.update(
					ContactsContract.Data.CONTENT_URI, values, query,
					new String[] { String.valueOf(email) });
		} catch (SQLException ex) {
			updatedRow = -1;
		}
		if (updatedRow > 0) {
			result = true;
		}
		return result;
	}

	/**
	 * Works like setEmailPrimary but on phone_v2 rows. data1 must equal phonenum exactly, so a
	 * number stored with different formatting is not matched and the method returns false.
	 */
	public boolean setPhonePrimary(int rawid, String phonenum) {
		JbLog.v("TestSpeed", "SysContactOperater setPhonePrimary "+rawid+" "+phonenum);
		boolean result = false;
		int updatedRow = -1;

		ContentValues values = new ContentValues();
		values.put("is_primary", 1);
		values.put("is_super_primary", 1);

		try {
			String query = "mimetype='vnd.android.cursor.item/phone_v2' AND raw_contact_id="
					+ rawid + " AND data1=?";
			updatedRow = contentResolver.update(
					ContactsContract.Data.CONTENT_URI, values, query,
					new String[] { String.valueOf(phonenum) });
		} catch (SQLException ex) {
			updatedRow = -1;
		}

		if (updatedRow > 0) {
			result = true;
		}
		return result;
	}

	public ContactInfo getInfoFromDB(int contactId) {
		return null;
	}
}
