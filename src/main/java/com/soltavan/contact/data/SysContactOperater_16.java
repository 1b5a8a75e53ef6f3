/*
 * Reads and writes contacts through the android.provider.Contacts tables (People, Phones,
 * ContactMethods, Organizations, Photos) using the ContentResolver passed to the constructor.
 * getSysContact first rebuilds shared maps of photos, phones, emails and addresses, each keyed by
 * person id. It then walks the People rows in name order and builds one ContactInfo per row.
 * addContact creates a person in the My Contacts group and inserts its photo, phone,
 * contact-method and organization rows under that person's Uri. getContactStruct works the other
 * way: it turns a loaded ContactInfo, plus extra IM, organization and notes queries, into a
 * ContactStruct.
 */
package com.soltavan.contact.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;
import android.provider.Contacts.ContactMethods;
import android.provider.Contacts.Organizations;
import android.provider.Contacts.People;
import android.provider.Contacts.Phones;

import com.soltavan.contact.logic.ContactLogic;
import com.soltavan.contact.logic.model.ContactField;
import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.util.vcard.android.syncml.pim.vcard.ContactStruct;
import com.soltavan.contact.util.vcard.android.syncml.pim.vcard.ContactStruct.ContactMethod;
import com.soltavan.contact.util.vcard.android.syncml.pim.vcard.ContactStruct.OrganizationData;
import com.soltavan.contact.util.vcard.android.syncml.pim.vcard.ContactStruct.PhoneData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SysContactOperater_16 extends SysContactOperater {
	/**
	 * getSysContact reads these columns by position (0 id, 1 name, 2 number, 3 phone type), so
	 * their order must not change without updating those reads.
	 */
	public static final String[] PEOPLE_PROJECTION = new String[] {
			People._ID, People.NAME, People.NUMBER, Phones.TYPE };
	
	public SysContactOperater_16( ContentResolver cr )
	{
		// contentResolver is inherited, and every query, insert, update and delete below goes
		// through it.
		contentResolver = cr;
	}

	// 获取系统通讯录
	@Override
	public ArrayList getSysContact(int nContactType) {
		// The cursor may be null; in that case the method returns the list empty after the clear
		// below.
		Cursor cursor = contentResolver.query(People.CONTENT_URI, PEOPLE_PROJECTION,
				null, null, People.NAME + " ASC");

		// The same list object is kept across calls, so a list returned by an earlier call is
		// emptied and refilled here.
		if (contactList == null) {
			contactList = new ArrayList();
		}
		contactList.clear();
		
		// 提前获取联系人电话、邮件和地址等信息
		photoMap = getAllContactPhotos();
		phoneMap = getAllContactPhones();
		getAllEmailAndAddrList();
		
		if (cursor != null) {
			// 得到手机中所有联系人的信息
			while (cursor.moveToNext()) {
				ContactInfo info = new ContactInfo();
				info.m_Contactid = cursor.getInt(0);
				info.m_Name = new ContactField();
				info.m_Name.m_Value = cursor.getString(1);
				// type_name
				info.m_Name.m_Type = 14;
				// Only non-null names go through convertToSpell; a row with a null name gets the
				// text "unknow" and a null m_pyList.
				if (info.m_Name.m_Value != null) {
					ContactLogic.convertToSpell(info.m_Name);
				} else {
					info.m_Name.m_Value = "unknow";
					info.m_Name.m_pyList = null;
				}
				info.m_Number = new ContactField();
				// This is the People row's own number column, and it is marked primary whatever
				// the phone rows say.
				info.m_Number.m_Value = cursor.getString(2);
				info.m_Number.m_Type = cursor.getInt(3);
				info.m_Number.m_IsPrimary = true;
				info.setPictureByte(getContactPhotoBytes(info.m_Contactid));
				contactList.add(info);
			}
			cursor.close();
		}
		return contactList;
	}

	// 向系统通讯录添加联系人
	@Override
	public boolean addContact(ContactStruct struct) {
		Uri sysContactUri;
		
		ContentValues value = new ContentValues();
		// notes must be non-null, because isEmpty is called on it below.
		value.put(People.NAME, struct.name);
		value.put(People.STARRED, 0);
		// Only the first note is kept; a structure without notes gets none.
		value.put(People.NOTES, struct.notes.isEmpty() ? null : (String) struct.notes.get(0));
		// The returned Uri is the new person's row, and every child row below is inserted under
		// it; null means the person was not created.
		sysContactUri = android.provider.Contacts.People.createPersonInMyContactsGroup(contentResolver,
				value);
		if (sysContactUri == null) {
			return false;
		}
		if (struct.photoBytes != null) {
			Uri photoUri = Uri.withAppendedPath(sysContactUri,
					Contacts.Photos.CONTENT_DIRECTORY);
			// The same ContentValues is reused for the photo and for every child row, so it is
			// cleared first to keep columns from the previous row out of the next insert.
			value.clear();
			value.put(Contacts.Photos.DATA, struct.photoBytes);
			// The method returns false at the first failed insert, and the person and any rows
			// already inserted stay in the store.
			if (null == contentResolver.insert(photoUri, value)) {
				return false;
			}
		}
		if (struct.phoneList != null) {
			Uri phoneUri = Uri.withAppendedPath(sysContactUri,
					Contacts.People.Phones.CONTENT_DIRECTORY);
			Iterator phoneIterator = struct.phoneList.iterator();
			while (phoneIterator.hasNext()) {
				ContactStruct.PhoneData data = (PhoneData) phoneIterator
						.next();
				value.clear();
				value.put(People.Phones.TYPE, data.type);
				value.put(People.Phones.NUMBER, data.data);
				value.put(People.Phones.LABEL, data.label);
				// A boolean primary flag is stored as 1 or 0; the same conversion is used for
				// contact methods and organizations.
				value.put(People.Phones.ISPRIMARY, data.isPrimary ? 1 : 0);
				if (null == contentResolver.insert(phoneUri, value)) {
					return false;
				}
			}
		}
		if (struct.contactmethodList != null) {
			Uri cmUri = Uri.withAppendedPath(sysContactUri,
					Contacts.People.ContactMethods.CONTENT_DIRECTORY);
			Iterator cmIterator = struct.contactmethodList.iterator();
			while (cmIterator.hasNext()) {
				ContactStruct.ContactMethod data = (ContactMethod) cmIterator
						.next();
				value.clear();
				// KIND tells email, postal and other method rows apart within the one
				// ContactMethods directory.
				value.put(
						android.provider.Contacts.ContactMethodsColumns.KIND,
						data.kind);
				value.put(Contacts.People.ContactMethods.DATA, data.data);
				value.put(Contacts.People.ContactMethods.TYPE, data.type);
				value.put(Contacts.People.ContactMethods.LABEL, data.label);
				value.put(Contacts.People.ContactMethods.ISPRIMARY,
						data.isPrimary ? 1 : 0);
				if (null == contentResolver.insert(cmUri, value)) {
					return false;
				}
			}
		}
		// Company, title, type and primary flag are written; the organization label is not set.
		if (struct.organizationList != null) {
			Uri ogUri = Uri.withAppendedPath(sysContactUri,
					Contacts.Organizations.CONTENT_DIRECTORY);
			Iterator cmIterator = struct.organizationList.iterator();
			while (cmIterator.hasNext()) {
				ContactStruct.OrganizationData data = (OrganizationData) cmIterator
						.next();
				value.clear();
				value.put(Contacts.OrganizationColumns.COMPANY,
						data.companyName);
				value.put(Contacts.OrganizationColumns.TITLE,
						data.positionName);
				value.put(Contacts.OrganizationColumns.TYPE, data.type);
				value.put(Contacts.OrganizationColumns.ISPRIMARY,
						data.isPrimary ? 1 : 0);

				if (null == contentResolver.insert(ogUri, value)) {
					return false;
				}
			}
		}

		return true;
	}

	// 修改指定联系人
	@Override
	public boolean editContact(int cContactId, ContactInfo info) {
		Uri peopleuri = ContentUris.withAppendedId(People.CONTENT_URI, cContactId);
		ContentValues value = new ContentValues();
		// Only the name column is replaced, addressed by the id appended to the People content
		// Uri.
		value.put(People.NAME, info.m_Name.m_Value);
		contentResolver.update(peopleuri, value, null, null);
		
		contentResolver.delete(Contacts.Phones.CONTENT_URI, "_id = "+null, null);
		value.clear();
		value.put(Contacts.Phones.NUMBER, "10000000000");
		value.put(Contacts.Phones.TYPE, People.TYPE_MOBILE);		
		contentResolver.update(Contacts.Phones.CONTENT_URI, value, "_id = "+null, null);
		Uri uri1 = Uri.withAppendedPath(peopleuri, Contacts.People.Phones.CONTENT_DIRECTORY);
		contentResolver.insert(uri1, value);
		
		contentResolver.delete(Contacts.ContactMethods.CONTENT_EMAIL_URI, "_id = "+null, null);
		value.clear();
		value.put(Contacts.ContactMethods.KIND, Contacts.KIND_EMAIL);
		value.put(Contacts.ContactMethods.DATA, "user@mail.example");
		value.put(Contacts.ContactMethods.TYPE, People.TYPE_MOBILE);		
		contentResolver.update(Contacts.ContactMethods.CONTENT_EMAIL_URI, value, "_id = "+null, null);		
		Uri uri2 = Uri.withAppendedPath(peopleuri, Contacts.People.ContactMethods.CONTENT_DIRECTORY);
		contentResolver.insert(uri2, value);
		
		contentResolver.delete(Contacts.ContactMethods.CONTENT_URI, "_id = "+null, null);
		value.clear();
		value.put(Contacts.ContactMethods.KIND, Contacts.KIND_POSTAL);
		value.put(Contacts.ContactMethods.DATA, "示例市示例路1号");
		value.put(Contacts.ContactMethods.TYPE, People.TYPE_MOBILE);		
		contentResolver.update(Contacts.ContactMethods.CONTENT_URI, value, "_id = "+null, null);
		Uri uri3 = Uri.withAppendedPath(peopleuri, Contacts.People.ContactMethods.CONTENT_DIRECTORY);
		contentResolver.insert(uri3, value);
		return true;
	}

	// 删除指定联系人
	@Override
	public boolean delContact(int cContactId) {
		// The where clause is built from an int id, so it matches at most the row with that _id;
		// true means at least one row was deleted.
		int result = contentResolver.delete(People.CONTENT_URI, "_id = " + cContactId,
				null);
		return result > 0;
	}
	
	// 读取系统通讯录中所有的联系人电话号码
	public Map getAllContactPhones() {
		if (phoneMap == null) {
			phoneMap = new HashMap();
		}
		// The map object is reused and cleared, and the same object is returned.
		phoneMap.clear();
		Cursor cur = contentResolver.query(Phones.CONTENT_URI,
				null,
				null,
				null, People.NAME
						+ " ASC");
		if (cur != null) {
			int contactId;
			while (cur.moveToNext()) {
				ContactField phone = new ContactField();
				// Rows are grouped by owning person id; within each list, phones keep the cursor's
				// name-sorted order.
				contactId = cur.getInt(cur
						.getColumnIndex(Phones.PERSON_ID));
				phone.m_Id = cur.getInt(cur.getColumnIndex("_id"));				
				phone.m_Type = cur.getInt(cur.getColumnIndex(People.Phones.TYPE));
				phone.m_Value = cur.getString(cur.getColumnIndex(People.Phones.NUMBER));
				phone.m_IsPrimary = (cur.getInt(cur.getColumnIndex(People.Phones.ISPRIMARY)) == 1)? true:false;
				
				// The first phone seen for a person creates that person's list, and later phones
				// are appended to it.
				if (!phoneMap.isEmpty() && phoneMap.containsKey(contactId)) {
					((ArrayList) phoneMap.get(contactId)).add(phone);
				} else {
					phoneMap.put(contactId, new ArrayList());
					((ArrayList) phoneMap.get(contactId)).add(phone);
				}
			}
			cur.close();
		}
		return phoneMap;
	}
	
	// 读取系统通讯录中所有联系人的email和address地址
	public void getAllEmailAndAddrList() {
		if (mailMap == null) {
			mailMap = new HashMap();
		}
		mailMap.clear();
		
		if (addrMap == null) {
			addrMap = new HashMap();
		}
		addrMap.clear();
		
		// A single query fetches both email and postal rows; the switch below sends each row to
		// its own map, and any other kind is ignored.
		String where = ContactMethods.KIND + String.format(" = %d or %s = %d", Contacts.KIND_EMAIL, ContactMethods.KIND, Contacts.KIND_POSTAL);
		
		Cursor cur = contentResolver.query(ContactMethods.CONTENT_URI, 
				null, where, null, People.NAME
						+ " ASC");
		
		if (cur != null) {
			int contactId;
			int type;
			while (cur.moveToNext()) {
				type = cur.getInt(cur.getColumnIndex(ContactMethods.KIND));
				switch(type)
				{
					case Contacts.KIND_EMAIL: // 电子邮件
					{
						contactId = cur.getInt(cur
								.getColumnIndex(ContactMethods.PERSON_ID));
						ContactField email = new ContactField();
						email.m_Id = cur.getInt(cur
								.getColumnIndex("_id"));
						// The stored TYPE is shifted by 7, so a TYPE of 1 becomes 8 in m_Type.
						email.m_Type = cur.getInt(cur
								.getColumnIndex(ContactMethods.TYPE)) + 7;						
						email.m_Value = cur.getString(cur
								.getColumnIndex(ContactMethods.DATA));
						email.m_IsPrimary = (cur.getInt(cur
								.getColumnIndex(ContactMethods.ISPRIMARY)) == 1)? true:false;

						if (!mailMap.isEmpty() && mailMap.containsKey(contactId)) {
							((ArrayList) mailMap.get(contactId)).add(email);
						} else {
							mailMap.put(contactId, new ArrayList());
							((ArrayList) mailMap.get(contactId)).add(email);
						}
					}
					break;
					
					case Contacts.KIND_POSTAL: // 地址
					{
						contactId = cur.getInt(cur
								.getColumnIndex(ContactMethods.PERSON_ID));
						ContactField addr = new ContactField();
						addr.m_Id = cur.getInt(cur
								.getColumnIndex("_id"));
						// TYPE is read as a string and shifted by 10, so "2" becomes 12. A null
						// TYPE leaves m_Type unset, and a non-numeric TYPE makes parseInt throw
						// NumberFormatException.
						String sType = cur.getString(cur
								.getColumnIndex(ContactMethods.TYPE));
						if( null != sType )						
							addr.m_Type = Integer.parseInt(sType) + 10;
						
						// Unlike emails, address rows do not read the ISPRIMARY column.
						addr.m_Value = cur.getString(cur
								.getColumnIndex(ContactMethods.DATA));

						if (!addrMap.isEmpty() && addrMap.containsKey(contactId)) {
							((ArrayList) addrMap.get(contactId)).add(addr);
						} else {
							addrMap.put(contactId, new ArrayList());
							((ArrayList) addrMap.get(contactId)).add(addr);
						}
					}
					break;
					
				}
			}
			cur.close();
		}
	}
	
	// 读取系统通讯录中所有的联系人头像
	public Map getAllContactPhotos() {
		if (photoMap == null) {
			photoMap = new HashMap();
		}
		photoMap.clear();
		Cursor cur = contentResolver 
				.query(Contacts.Photos.CONTENT_URI,
						null,
						null, null,
						Contacts.Photos.PERSON_ID + " ASC");
		if (cur != null) {
			int contactId;
			while (cur.moveToNext()) {
				contactId = cur.getInt(cur
						.getColumnIndex(Contacts.Photos.PERSON_ID));
				byte[] photoblob = cur.getBlob(cur
						.getColumnIndex(Contacts.Photos.DATA));
				// If a person has several photo rows, the last one read replaces the earlier ones
				// in the map.
				photoMap.put(contactId, photoblob);
			}
			cur.close();
		}
		return photoMap;
	}
	
	@Override
	public Uri getPersonUri(int id) 
	{
		// Builds the person's Uri by appending the id to the People content Uri.
		return ContentUris.withAppendedId(People.CONTENT_URI, id);
	}

	@Override
	public ContactStruct getContactStruct(int cContactId) {
		Cursor cursor;
		// If no ContactInfo is found for the id, no struct is built and null is returned.
		ContactInfo info = getContactInfo(cContactId);

		if (null == info) {
			return null;
		}
		
		ContactStruct contactStruct = new ContactStruct();
		contactStruct.name =info.m_Name.m_Value;
		contactStruct.photoBytes = info.getPictureByte();

		if (info.m_PhoneList != null) {
			Iterator phoneIterator = info.m_PhoneList.iterator();
			while (phoneIterator.hasNext()) {
				ContactField data = (ContactField) phoneIterator
						.next();
				// Phones come from the loaded ContactInfo with an empty label, because
				// ContactField carries no label.
				contactStruct.addPhone(data.m_Type, data.m_Value, "",
						data.m_IsPrimary);
			}
		}
		
		if (info.m_MailList != null) {
			Iterator emailIterator = info.m_MailList.iterator();
			while (emailIterator.hasNext()) {
				ContactField data = (ContactField) emailIterator
						.next();
				contactStruct.addContactmethod(Contacts.KIND_EMAIL, data.m_Type, data.m_Value,
						"", data.m_IsPrimary);
			}
		}
		
		if (info.m_AddrList != null) {
			Iterator addrIterator = info.m_AddrList.iterator();
			while (addrIterator.hasNext()) {
				ContactField data = (ContactField) addrIterator
						.next();
				contactStruct.addContactmethod(Contacts.KIND_POSTAL, data.m_Type, data.m_Value,
						"", data.m_IsPrimary);
			}
		}

		// IM rows are queried directly for this person, and unlike phones, emails and addresses,
		// they keep their stored label.
		String where = ContactMethods.KIND + " = "
				+ Contacts.KIND_IM + " AND " + ContactMethods.PERSON_ID + " = " + cContactId; 
		
		cursor = contentResolver.query(ContactMethods.CONTENT_URI,
						null, where, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				
				contactStruct.addContactmethod(Contacts.KIND_IM,
						cursor.getInt(cursor.getColumnIndex(ContactMethods.TYPE)),
						cursor.getString(cursor.getColumnIndex(ContactMethods.DATA)),
						cursor.getString(cursor.getColumnIndex(ContactMethods.LABEL)),
						(cursor.getInt(cursor.getColumnIndex(ContactMethods.ISPRIMARY)) == 1)? true:false );
						
			}
			cursor.close();
		}

		where = "person" + " = " + cContactId; 
		// Organization rows are matched on their person column; each row becomes one
		// addOrganization call.
		cursor = contentResolver.query(Organizations.CONTENT_URI,
						null, where, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				
				contactStruct.addOrganization(
						cursor.getInt(cursor.getColumnIndex(Organizations.TYPE)),
						cursor.getString(cursor.getColumnIndex(Organizations.COMPANY)),
						cursor.getString(cursor.getColumnIndex(Organizations.TITLE)),
						(cursor.getInt(cursor.getColumnIndex(Organizations.ISPRIMARY)) == 1)? true:false );
						
			}
			cursor.close();
		}
		
		where = "_id = "+ cContactId;
		cursor = contentResolver.query(People.CONTENT_URI, null, where, null, null);
		// Only the first matching People row is read, and its NOTES value is added even when it is
		// null.
		if (cursor != null && cursor.moveToNext()) {
			String notes = cursor.getString(cursor.getColumnIndex(Contacts.People.NOTES));
			contactStruct.notes.add(notes);
		}
		if (cursor != null)
			cursor.close();

		return contactStruct;
	}
}
