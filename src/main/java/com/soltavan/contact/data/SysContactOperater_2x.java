/*
 * Maps the Android contacts provider to the app's ContactInfo and ContactStruct models, going
 * through the contentResolver field that the constructor fills. getSysContact builds the contact
 * list in three passes: raw contacts for ids and source bits, contacts for name, photo, star and
 * ringtone, then data rows for phones, group and picture URL. getAllContactDetails and
 * getContactStruct read further data rows. The add methods build a raw contact insert and its data
 * rows as one batch, where every data row takes its raw contact id from the first operation. Every
 * cursor is closed in a finally block.
 */
package com.soltavan.contact.data;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.soltavan.contact.logic.ContactLogic;
import com.soltavan.contact.logic.model.ContactField;
import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.logic.model.ContactMimetype;
import com.soltavan.contact.logic.model.ContactStruct;
import com.soltavan.contact.logic.model.ContactType;
import com.soltavan.contact.util.Facebook.FacebookPicDataStruct;
import com.soltavan.contact.util.JbLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes contacts through the ContactsContract provider (Android 2.0 and later).
 */
public class SysContactOperater_2x extends SysContactOperater {
	/**
	 * Columns are read by position: readContact reads 1 to 4 and callers read the id at 0, so
	 * reordering this array breaks both.
	 */
	private static final String[] CONTACT_PROJECTION = new String[] { Contacts._ID,
			Contacts.DISPLAY_NAME, Contacts.PHOTO_ID, Contacts.STARRED, Contacts.CUSTOM_RINGTONE };

	/** Mime types of ContactMethod kinds 1 to 5 (ContactDataKind codes). */
	private static final String[] METHOD_MIMETYPES = new String[] { null, Email.CONTENT_ITEM_TYPE,
			Im.CONTENT_ITEM_TYPE, StructuredPostal.CONTENT_ITEM_TYPE, Website.CONTENT_ITEM_TYPE,
			Nickname.CONTENT_ITEM_TYPE };

	/**
	 * getContactStruct returns data rows with these mime types as PlusAppData and skips other
	 * unknown rows.
	 */
	private static final List<String> APP_MIMETYPES = Arrays.asList(ContactMimetype.USERID_MIMITYPE_WHATSAPP,
			ContactMimetype.USERID_MIMITYPE_TWITTER, ContactMimetype.USERID_MIMITYPE_SKYPE,
			ContactMimetype.USERID_MIMITYPE_G7);

	/**
	 * This type contains "facebook", so getSourceType later counts these raw contacts as
	 * TYPE_FACEBOOK.
	 */
	private static final String FACEBOOK_ACCOUNT_TYPE = "com.facebook.auth.login";

	public SysContactOperater_2x(ContentResolver resolver) {
		// Every query, delete and batch in this class goes through this resolver.
		contentResolver = resolver;
	}

	/**
	 * The source bit of a raw contact's account: Google, SIM, Facebook, Twitter, or the phone for
	 * local and any other accounts.
	 */
	static int getSourceType(String accountType) {
		// A null account type, as on a local raw contact, fails every test below and ends as
		// TYPE_PHONE. Lower-casing makes the tests case-blind.
		String type = accountType == null ? "" : accountType.toLowerCase();
		// Google needs an exact match, but the rest are substring tests taken in order, so an
		// account type containing both "sim" and "facebook" counts as SIM.
		if (type.equals("com.google")) {
			return ContactType.TYPE_GOOGLE;
		} else if (type.contains("sim")) {
			return ContactType.TYPE_SIM;
		} else if (type.contains("facebook")) {
			return ContactType.TYPE_FACEBOOK;
		} else if (type.contains("twitter")) {
			return ContactType.TYPE_TWITTER;
		}
		return ContactType.TYPE_PHONE;
	}

	/**
	 * One entry per contact with a raw contact from a source in sourceMask. m_Type holds the
	 * source bits of all its raw contacts and m_RawContactId the first of them; m_Number is the
	 * primary phone, else the first. Null when the provider gives no cursor.
	 */
	@Override
	public ArrayList getSysContact(int sourceMask) {
		// Keyed by contact id, so several raw contacts of one contact merge into one entry.
		// Insertion order, which is raw contact id order, becomes the order of the result.
		Map<Integer, ContactInfo> contacts = new LinkedHashMap<Integer, ContactInfo>();
		// Deleted raw contacts are left out. Sorting by _ID means the first raw contact seen for a
		// contact, kept below as m_RawContactId, has the lowest id.
		Cursor cursor = contentResolver.query(RawContacts.CONTENT_URI, new String[] { RawContacts._ID,
				RawContacts.CONTACT_ID, RawContacts.ACCOUNT_TYPE }, RawContacts.DELETED + "=0", null,
				RawContacts._ID);
		// No cursor gives null rather than an empty list.
		if (cursor == null) {
			return null;
		}
		try {
			while (cursor.moveToNext()) {
				// Columns: 0 raw contact id, 1 contact id, 2 account type.
				ContactInfo info = contacts.get(cursor.getInt(1));
				if (info == null) {
					info = new ContactInfo();
					info.m_Contactid = cursor.getInt(1);
					info.m_RawContactId = cursor.getInt(0);
					contacts.put(info.m_Contactid, info);
				}
				// For example, a contact with one Google and one SIM raw contact gets TYPE_GOOGLE
				// | TYPE_SIM and is kept if sourceMask holds either bit.
				info.m_Type |= getSourceType(cursor.getString(2));
			}
		} finally {
			cursor.close();
		}

		// All contacts are read, but only those found in the raw contact pass are filled.
		cursor = contentResolver.query(Contacts.CONTENT_URI, CONTACT_PROJECTION, null, null, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					ContactInfo info = contacts.get(cursor.getInt(0));
					if (info != null) {
						readContact(info, cursor);
					}
				}
			} finally {
				cursor.close();
			}
		}

		// Column 2 is DATA1 (the number, the group row id or the picture URL), 3 is DATA2 (the
		// phone type) and 4 is IS_PRIMARY.
		cursor = contentResolver.query(Data.CONTENT_URI, new String[] { Data.CONTACT_ID, Data.MIMETYPE,
				Data.DATA1, Data.DATA2, Data.IS_PRIMARY }, Data.MIMETYPE + " IN (?,?,?)", new String[] {
				Phone.CONTENT_ITEM_TYPE, GroupMembership.CONTENT_ITEM_TYPE,
				ContactMimetype.PICURL_MIMITYPE_G7 }, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					ContactInfo info = contacts.get(cursor.getInt(0));
					String mimetype = cursor.getString(1);
					if (info == null) {
						continue;
					} else if (Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
						ContactField phone = newField(cursor.getInt(3), cursor.getString(2));
						phone.m_IsPrimary = cursor.getInt(4) != 0;
						info.m_PhoneList = add(info.m_PhoneList, phone);
						// Take phones read as A (not primary), B (primary), C (primary): A is
						// taken first, B replaces it, and C does not replace B. So the first
						// primary phone wins, else the first phone.
						if (info.m_Number == null || phone.m_IsPrimary && !info.m_Number.m_IsPrimary) {
							info.m_Number = phone;
						}
					} else if (GroupMembership.CONTENT_ITEM_TYPE.equals(mimetype)) {
						// With several memberships, the last row read wins.
						info.m_GroupId = cursor.getInt(2);
					} else {
						// Given the IN filter, only the picture URL mime type can reach this
						// branch.
						info.mFacebookPicUrl = cursor.getString(2);
					}
				}
			} finally {
				cursor.close();
			}
		}

		// Filtering waits until all source bits are merged. m_Name is null only for a contact the
		// second pass did not fill, since readContact always sets it.
		ArrayList result = new ArrayList();
		for (ContactInfo info : contacts.values()) {
			if ((info.m_Type & sourceMask) != 0 && info.m_Name != null) {
				ContactLogic.convertToSpell(info.m_Name);
				result.add(info);
			}
		}
		JbLog.v("TestSpeed", "SysContactOperater_2x getSysContact " + result.size());
		return result;
	}

	/** Reads a CONTACT_PROJECTION row; a contact without a display name gets "". */
	private static void readContact(ContactInfo info, Cursor cursor) {
		// 31 is the same name code ContactSearch uses as RESULT_NAME.
		info.m_Name = newField(31, cursor.isNull(1) ? "" : cursor.getString(1));
		// -1 stands for a contact without a photo.
		info.m_PhotoId = cursor.isNull(2) ? -1 : cursor.getLong(2);
		info.m_Starred = cursor.getInt(3);
		info.m_RingTong = cursor.getString(4);
	}

	private static ContactField newField(int type, String value) {
		ContactField field = new ContactField();
		field.m_Type = type;
		field.m_Value = value;
		return field;
	}

	/**
	 * Creates the list only when the first item arrives, so kinds without rows keep null lists.
	 * Callers must store the returned list.
	 */
	private static ArrayList add(ArrayList list, Object item) {
		if (list == null) {
			list = new ArrayList();
		}
		list.add(item);
		return list;
	}

	/**
	 * contact id to a ContactInfo holding only the contact's e-mails, IMs (m_Type the protocol),
	 * addresses, company, position and note.
	 */
	@Override
	public Map getAllContactDetails() {
		// Columns: 0 contact id, 1 mime type, 2 DATA1, 3 DATA2 (type), 4 DATA4 (title for an
		// organization) and 5 DATA5 (protocol for an IM).
		Cursor cursor = contentResolver.query(Data.CONTENT_URI, new String[] { Data.CONTACT_ID, Data.MIMETYPE,
				Data.DATA1, Data.DATA2, Data.DATA4, Data.DATA5 }, Data.MIMETYPE + " IN (?,?,?,?,?)",
				new String[] { Email.CONTENT_ITEM_TYPE, Im.CONTENT_ITEM_TYPE, StructuredPostal.CONTENT_ITEM_TYPE,
						Organization.CONTENT_ITEM_TYPE, Note.CONTENT_ITEM_TYPE }, null);
		if (cursor == null) {
			return null;
		}
		// Only contacts with at least one of these rows get an entry, and the map has no order.
		Map<Integer, ContactInfo> details = new HashMap<Integer, ContactInfo>();
		try {
			while (cursor.moveToNext()) {
				ContactInfo info = details.get(cursor.getInt(0));
				if (info == null) {
					info = new ContactInfo();
					info.m_Contactid = cursor.getInt(0);
					details.put(info.m_Contactid, info);
				}
				String mimetype = cursor.getString(1);
				// Every kind takes DATA2 as its type, and the IM branch overrides it.
				ContactField field = newField(cursor.getInt(3), cursor.getString(2));
				if (Email.CONTENT_ITEM_TYPE.equals(mimetype)) {
					info.m_MailList = add(info.m_MailList, field);
				} else if (Im.CONTENT_ITEM_TYPE.equals(mimetype)) {
					field.m_Type = cursor.getInt(5);
					info.m_IMList = add(info.m_IMList, field);
				} else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mimetype)) {
					info.m_AddrList = add(info.m_AddrList, field);
				} else if (Organization.CONTENT_ITEM_TYPE.equals(mimetype)) {
					// With several organization rows, the last one that has a company wins, and a
					// row without a company or title keeps the earlier value. The position carries
					// the organization row's type.
					info.m_Company = field.m_Value == null ? info.m_Company : field;
					info.m_Position = cursor.isNull(4) ? info.m_Position : newField(field.m_Type, cursor.getString(4));
				} else {
					// Only note rows reach here, and the last note read wins.
					info.m_Note = field;
				}
			}
		} finally {
			cursor.close();
		}
		return details;
	}

	/**
	 * The contact as stored now: id, name, photo id, starred and ringtone; null if it is gone.
	 */
	@Override
	public ContactInfo getInfoFromDB(int contactId) {
		Cursor cursor = contentResolver.query(Contacts.CONTENT_URI, CONTACT_PROJECTION, Contacts._ID + "=?",
				new String[] { String.valueOf(contactId) }, null);
		if (cursor == null) {
			return null;
		}
		try {
			// An id with no row means the contact is gone, so the result is null.
			if (!cursor.moveToFirst()) {
				return null;
			}
			ContactInfo info = new ContactInfo();
			info.m_Contactid = contactId;
			readContact(info, cursor);
			return info;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Every data row of the contact. For an IM, ContactMethod.type is the protocol and label the
	 * custom protocol; rows of the social apps in ContactMimetype become PlusAppData.
	 */
	@Override
	public ContactStruct getContactStruct(int contactId) {
		// Columns: 0 _ID, 1 MIMETYPE, 2 DATA1, 3 DATA2, 4 DATA3, 5 DATA4, 6 DATA5, 7 DATA6, 8
		// IS_PRIMARY.
		Cursor cursor = contentResolver.query(Data.CONTENT_URI, new String[] { Data._ID, Data.MIMETYPE,
				Data.DATA1, Data.DATA2, Data.DATA3, Data.DATA4, Data.DATA5, Data.DATA6, Data.IS_PRIMARY },
				Data.CONTACT_ID + "=?", new String[] { String.valueOf(contactId) }, null);
		if (cursor == null) {
			return null;
		}
		// A contact with no data rows gives an empty struct, not null.
		ContactStruct contact = new ContactStruct();
		try {
			while (cursor.moveToNext()) {
				String mimetype = cursor.getString(1);
				String data = cursor.getString(2);
				int type = cursor.getInt(3);
				String label = cursor.getString(4);
				boolean primary = cursor.getInt(8) != 0;
				// The index is 1 to 5 for a method mime type and -1 for any other type. Slot 0
				// holds null, so kind > 0 below leaves out only non-methods.
				int kind = Arrays.asList(METHOD_MIMETYPES).indexOf(mimetype);
				if (StructuredName.CONTENT_ITEM_TYPE.equals(mimetype)) {
					// The structured name row's DATA1 is the display name, and with several name
					// rows the last one wins.
					contact.mDisplayName = data;
				} else if (Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
					contact.addPhone(type, data, label, primary);
				} else if (kind > 0) {
					ContactStruct.ContactMethod method = new ContactStruct.ContactMethod();
					method.kind = kind;
					// Kind 2 is IM, whose type is DATA5 (the protocol) and label DATA6 (the custom
					// protocol). addContact writes IM rows back the same way.
					method.type = kind == 2 ? cursor.getInt(6) : type;
					method.label = kind == 2 ? cursor.getString(7) : label;
					method.data = data;
					method.isPrimary = primary;
					contact.contactmethodList.add(method);
				} else if (Organization.CONTENT_ITEM_TYPE.equals(mimetype)) {
					ContactStruct.OrganizationData organization = new ContactStruct.OrganizationData();
					organization.type = type;
					organization.label = label;
					organization.companyName = data;
					// For an organization, DATA4 is the title.
					organization.positionName = cursor.getString(5);
					organization.isPrimary = primary;
					contact.organizationList.add(organization);
				} else if (Event.CONTENT_ITEM_TYPE.equals(mimetype)) {
					ContactStruct.EspecialDay day = new ContactStruct.EspecialDay();
					day.type = type;
					day.label = label;
					day.data = data;
					contact.especialDayList.add(day);
				} else if (Note.CONTENT_ITEM_TYPE.equals(mimetype) && data != null) {
					contact.notes.add(data);
				} else if (APP_MIMETYPES.contains(mimetype)) {
					ContactStruct.PlusAppData app = new ContactStruct.PlusAppData();
					// The data row id, kept so the row can be found again.
					app.id = cursor.getInt(0);
					app.mimetype = mimetype;
					// The value of DATA3, the column the other kinds use as label.
					app.data3 = label;
					contact.mPlusData.add(app);
				}
			}
		} finally {
			cursor.close();
		}
		return contact;
	}

	@Override
	public Uri getPersonUri(int contactId) {
		// The aggregate contact's URI, which delContact deletes.
		return ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
	}

	/** Deletes the contact with all its raw contacts. */
	@Override
	public boolean delContact(int contactId) {
		try {
			// True only if at least one row was deleted; any exception is logged and gives false.
			return contentResolver.delete(getPersonUri(contactId), null, null) > 0;
		} catch (Exception e) {
			JbLog.e("SysContactOperater_2x", "delContact failed", e);
			return false;
		}
	}

	@Override
	public boolean delContactWithRawContactId(int rawContactId) {
		try {
			// Deletes only this raw contact, unlike delContact, which targets the whole contact.
			return contentResolver.delete(ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId),
					null, null) > 0;
		} catch (Exception e) {
			JbLog.e("SysContactOperater_2x", "delContactWithRawContactId failed", e);
			return false;
		}
	}

	/**
	 * Inserts one raw contact in the account accountMap holds for contactType (none: a local
	 * contact) with a data row for each name, phone, contact method, organisation, event and note,
	 * in one batch.
	 */
	@Override
	public boolean addContact(ContactStruct contact) {
		// accountMap maps contactType to {account name, account type}. A missing map or entry
		// leaves both null, which makes a local contact.
		String[] account = contact.accountMap == null ? null : contact.accountMap.get(contact.contactType);
		// The raw contact insert must stay at index 0, because every newRow back-references that
		// operation.
		ArrayList<ContentProviderOperation> ops = newRawContact(account == null ? null : account[0],
				account == null ? null : account[1], contact.mDisplayName);
		for (Object o : contact.phoneList) {
			ContactStruct.PhoneData phone = (ContactStruct.PhoneData) o;
			ops.add(newRow(Phone.CONTENT_ITEM_TYPE, phone.type, phone.data, phone.label, phone.isPrimary).build());
		}
		for (Object o : contact.contactmethodList) {
			ContactStruct.ContactMethod method = (ContactStruct.ContactMethod) o;
			// An IM row is stored with type Im.TYPE_OTHER, with method.type as its protocol and
			// method.label as its custom protocol, the reverse of getContactStruct.
			if (method.kind == 2) {
				ops.add(newRow(Im.CONTENT_ITEM_TYPE, Im.TYPE_OTHER, method.data, null, method.isPrimary)
						.withValue(Im.PROTOCOL, method.type).withValue(Im.CUSTOM_PROTOCOL, method.label).build());
			} else if (method.kind > 0 && method.kind < METHOD_MIMETYPES.length) {
				ops.add(newRow(METHOD_MIMETYPES[method.kind], method.type, method.data, method.label,
						method.isPrimary).build());
			}
		}
		for (Object o : contact.organizationList) {
			ContactStruct.OrganizationData organization = (ContactStruct.OrganizationData) o;
			ops.add(newRow(Organization.CONTENT_ITEM_TYPE, organization.type, organization.companyName,
					organization.label, organization.isPrimary)
					.withValue(Organization.TITLE, organization.positionName).build());
		}
		for (Object o : contact.especialDayList) {
			ContactStruct.EspecialDay day = (ContactStruct.EspecialDay) o;
			// Events are never stored as primary.
			ops.add(newRow(Event.CONTENT_ITEM_TYPE, day.type, day.data, day.label, false).build());
		}
		for (String note : contact.notes) {
			// Notes carry only DATA1, with no type, label or primary flag.
			ops.add(newRow(Note.CONTENT_ITEM_TYPE, note).build());
		}
		// False if the batch throws. The exception is logged.
		return applyBatch(ops);
	}

	/** A raw contact insert followed by its name row; later rows refer back to the first. */
	private static ArrayList<ContentProviderOperation> newRawContact(String accountName, String accountType,
			String name) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// Null account name and type give a local raw contact.
		ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
				.withValue(RawContacts.ACCOUNT_NAME, accountName)
				.withValue(RawContacts.ACCOUNT_TYPE, accountType).build());
		// A null name adds no name row, but the raw contact insert is always element 0.
		if (name != null) {
			ops.add(newRow(StructuredName.CONTENT_ITEM_TYPE, name).build());
		}
		return ops;
	}

	/**
	 * RAW_CONTACT_ID is filled from the result of operation 0, so these builders only work in a
	 * batch that begins with the raw contact insert.
	 */
	private static ContentProviderOperation.Builder newRow(String mimetype, String data) {
		return ContentProviderOperation.newInsert(Data.CONTENT_URI)
				.withValueBackReference(Data.RAW_CONTACT_ID, 0)
				.withValue(Data.MIMETYPE, mimetype).withValue(Data.DATA1, data);
	}

	private static ContentProviderOperation.Builder newRow(String mimetype, int type, String data,
			String label, boolean primary) {
		// DATA2 and DATA3 hold type and label for every kind written here. The primary flag is
		// stored as 1 or 0.
		return newRow(mimetype, data).withValue(Data.DATA2, type).withValue(Data.DATA3, label)
				.withValue(Data.IS_PRIMARY, primary ? 1 : 0);
	}

	private boolean applyBatch(ArrayList<ContentProviderOperation> ops) {
		try {
			// The per-operation results are discarded, and success means only that nothing threw.
			contentResolver.applyBatch(ContactsContract.AUTHORITY, ops);
			return true;
		} catch (Exception e) {
			JbLog.e("SysContactOperater_2x", "applyBatch failed", e);
			return false;
		}
	}

	/**
	 * Adds a Facebook friend as a contact of the Facebook account named by the user id, with the
	 * picture's URL and, when downloaded, the picture as photo.
	 */
	@Override
	public void addFacebookContact(FacebookPicDataStruct facebookPic) {
		// The user id becomes the account name under the Facebook account type.
		ArrayList<ContentProviderOperation> ops = newRawContact(facebookPic.getUserId(), FACEBOOK_ACCOUNT_TYPE,
				facebookPic.getName());
		if (facebookPic.getImageUrl() != null) {
			// getSysContact reads this row back into mFacebookPicUrl.
			ops.add(newRow(ContactMimetype.PICURL_MIMITYPE_G7, facebookPic.getImageUrl()).build());
		}
		if (facebookPic.getPic() != null) {
			// Built by hand rather than with newRow, so no DATA1 is set and the picture goes into
			// Photo.PHOTO.
			ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
					.withValueBackReference(Data.RAW_CONTACT_ID, 0)
					.withValue(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE)
					.withValue(Photo.PHOTO, facebookPic.getPic()).build());
		}
		// The result is ignored, so a failure shows only in the log.
		applyBatch(ops);
	}

	/**
	 * Stores the picture as the photo of the contact's first raw contact, replacing its photo row
	 * or adding one.
	 */
	@Override
	public boolean addFacebookContactPhoto(int contactId, byte[] photo) {
		// Ordered by _ID, so the first row is the lowest raw contact id of the contact.
		Cursor cursor = contentResolver.query(RawContacts.CONTENT_URI, new String[] { RawContacts._ID },
				RawContacts.CONTACT_ID + "=?", new String[] { String.valueOf(contactId) }, RawContacts._ID);
		if (cursor == null) {
			return false;
		}
		String rawContactId;
		try {
			// A contact with no raw contact gives false.
			if (!cursor.moveToFirst()) {
				return false;
			}
			rawContactId = cursor.getString(0);
		} finally {
			cursor.close();
		}
		ContentValues values = new ContentValues();
		values.put(Photo.PHOTO, photo);
		try {
			// Any existing photo rows of that raw contact are overwritten in place.
			if (contentResolver.update(Data.CONTENT_URI, values, Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE
					+ "=?", new String[] { rawContactId, Photo.CONTENT_ITEM_TYPE }) > 0) {
				return true;
			}
			// Otherwise the same values, which already hold the photo, gain the row keys.
			// IS_SUPER_PRIMARY makes the new photo the contact's default.
			values.put(Data.RAW_CONTACT_ID, rawContactId);
			values.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
			values.put(Data.IS_SUPER_PRIMARY, 1);
			return contentResolver.insert(Data.CONTENT_URI, values) != null;
		} catch (Exception e) {
			JbLog.e("SysContactOperater_2x", "addFacebookContactPhoto failed", e);
			return false;
		}
	}
}
