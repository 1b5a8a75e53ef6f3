package com.soltavan.contact.data;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import com.soltavan.contact.logic.model.ContactField;
import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.logic.model.GroupInfo;
import com.soltavan.contact.ui.GoContactApp;
import com.soltavan.contact.util.JbLog;

import java.util.ArrayList;

/**
 * Group, membership and favorite operations on the ContactsContract provider.
 */
public class SysGroupOperater_2x extends SysGroupOperater
{
	
	/**
	 * Column order matters: index 0 is read as the contact id and index 1 as the group row id.
	 */
	public static final String[] PEOPLE_PROJECTION = new String[] 
	{
			ContactsContract.CommonDataKinds.GroupMembership.CONTACT_ID,
			ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID,
	};

	public static final String[] Phone_PROJECTION = new String[]
	{
	};

	/**
	 * Readers use fixed indexes 0 to 5 in this order, so a reorder must be matched in getGroupList
	 * and getGroupInfo.
	 */
	private static final String[] GROUP_PROJECTION = new String[] 
	{
			ContactsContract.Groups._ID, ContactsContract.Groups.TITLE,
			ContactsContract.Groups.ACCOUNT_NAME,
			ContactsContract.Groups.ACCOUNT_TYPE,
			ContactsContract.Groups.SYSTEM_ID,
			ContactsContract.Groups.GROUP_VISIBLE, };

	/**
	 * Reused across getGroupMember calls and cleared in place, so callers holding the list see the
	 * refreshed contents.
	 */
	ArrayList groupMembers = null;

	public SysGroupOperater_2x(ContentResolver resolver)
	{
		contentResolver = resolver;
	}

	/**
	 * Rebuilds the shared groupList in place from groups not marked deleted. On a null cursor or
	 * any exception it returns whatever was added so far, possibly empty but never null.
	 */
	@Override
	public ArrayList getGroupList()
	{
		if(groupList==null)
		{
			groupList = new ArrayList();
		}
		
		groupList.clear();
		
		Cursor cursor = null;
		try
		{
			cursor = contentResolver.query(ContactsContract.Groups.CONTENT_URI,
					GROUP_PROJECTION, "" + ContactsContract.CommonDataKinds.GroupMembership.DELETED + "=" + 0, null, null);
			if(cursor==null)
				return groupList;

			if (cursor.moveToFirst())
			{
				do
				{
					GroupInfo group = new GroupInfo();
					group.nGroupId = cursor.getInt(0);
					group.strGroupName = cursor.getString(1);
					group.strAccountName = cursor.getString(2);
					group.strAccountType = cursor.getString(3);
					group.strSystemId = cursor.getString(4);
					group.nIsVisible = cursor.getInt(5);

					groupList.add(group);
				} while (cursor.moveToNext());
			}

			cursor.close();
		} catch (Exception e)
		{
			if(cursor!=null)
				cursor.close();
			return groupList;
		}
		return groupList;
	}

	/**
	 * Returns one entry per distinct pair of contact id and group id. It returns null when the
	 * query gives no cursor, leaving the cached list empty.
	 */
	@Override
	public ArrayList getGroupMember()
	{
		if (groupMembers == null)
			groupMembers = new ArrayList();
		else
			groupMembers.clear();

		Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI,
				PEOPLE_PROJECTION,
				ContactsContract.Data.MIMETYPE
						+ "='vnd.android.cursor.item/group_membership'", null,
				null);

		if (cursor == null)
			return null;
		if (cursor.moveToFirst())
		{
			do
			{
				
				ContactInfo member = new ContactInfo();
				
				member.m_Contactid = cursor.getInt(0);
				member.m_GroupId = cursor.getInt(1);
				
				// A row is skipped only when both its contact id and its group id match an entry
				// already kept.
				if (!this.containsMember(groupMembers, member))
					groupMembers.add(member);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return groupMembers;
	}

	private boolean containsMember(ArrayList groupMembers,
			ContactInfo member)
	{
		boolean bContains = false;
		for (ContactInfo m : (ArrayList<ContactInfo>) groupMembers)
		{
			if (m.m_Contactid == member.m_Contactid
					&& m.m_GroupId == member.m_GroupId)
			{
				bContains = true;
				break;
			}
		}

		return bContains;
	}

	/**
	 * Searches only the list filled by the last getGroupList call. Returns null if that call never
	 * happened or the id is absent.
	 */
	@Override
	public GroupInfo getGroup(int nGroupId)
	{
		if (groupList != null)
		{
			for (GroupInfo group : (ArrayList<GroupInfo>) groupList)
			{
				if (nGroupId == group.nGroupId)
					return group;
			}
		}

		return null;
	}

	/**
	 * Returns the new group row id, or -1 when the insert returns null or throws SQLException.
	 * With a null account name no account columns are set.
	 */
	@Override
	public long addGroup(String strGroupName, String strAccountName)
	{
		ContentValues values = new ContentValues();
		if (strAccountName != null)
		{
			// Any given account name is always paired with the fixed account type com.google.
			values.put(ContactsContract.Groups.ACCOUNT_TYPE,
					"com.google");

			values.put(ContactsContract.Groups.ACCOUNT_NAME,
					strAccountName);
		}

		values.put(ContactsContract.Groups.TITLE, strGroupName);

		Uri uri = null;
		try
		{
			uri = contentResolver.insert(ContactsContract.Groups.CONTENT_URI, values);
		} catch (SQLException e)
		{
		}

		return uri == null ? -1 : ContentUris.parseId(uri);
	}

	/**
	 * True only if at least one group row was deleted. An SQLException counts as false.
	 */
	@Override
	public boolean delGroup(int groupId)
	{
		int nUpdatedCount = -1;
		try
		{
			nUpdatedCount = contentResolver.delete(
					ContactsContract.Groups.CONTENT_URI,
					ContactsContract.Groups._ID + "=?", new String[]
					{ String.valueOf(groupId) });
		} catch (SQLException e)
		{
			
		}
		
		return nUpdatedCount > 0;
	}

	/**
	 * Inserts one membership data row for the contact's first raw contact. StructuredName.MIMETYPE
	 * names the same mimetype column shared by all data rows. Returns true when the insert yields
	 * a URI.
	 */
	@Override
	public boolean addContact2Group(int nContactId, int nGroupId)
	{
		ContentValues values = new ContentValues();
		values.put(
				ContactsContract.CommonDataKinds.StructuredName.MIMETYPE,
				ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
		values.put(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID,
				nGroupId);

		Uri uri = null;
		try
		{
			Cursor cursor = contentResolver.query(ContactsContract.RawContacts.CONTENT_URI,
					new String[] { ContactsContract.RawContacts._ID },
					ContactsContract.RawContacts.CONTACT_ID + "=?",
					new String[] { String.valueOf(nContactId) }, ContactsContract.RawContacts._ID);
			if (cursor != null)
			{
				if (cursor.moveToFirst())
					values.put(ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID,
							cursor.getLong(0));
				cursor.close();
			}
			uri = contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
		} catch (SQLException e)
		{
		}

		return uri != null;
	}

	/**
	 * Removes only the membership row matching both ids. Returns false if nothing matched or the
	 * delete threw.
	 */
	@Override
	public boolean delContactFromGroup(int nContactId, int nGroupId)
	{
		int nUpdateCount = -1;

		try
		{
			nUpdateCount = contentResolver
					.delete(ContactsContract.Data.CONTENT_URI,
							ContactsContract.Data.MIMETYPE
									+ "='vnd.android.cursor.item/group_membership'"
									+ " and "
									+ ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID
									+ "="
									+ String.valueOf(nGroupId)
									+ " and "
									+ ContactsContract.CommonDataKinds.GroupMembership.CONTACT_ID
									+ "=" + String.valueOf(nContactId), null);
		} catch (SQLException e)
		{
		}

		return nUpdateCount > 0;
	}

	/**
	 * strGroupName is stored as the new group title. Returns true if a row changed.
	 */
	@Override
	public boolean updateGroup(int nGroupid, String strGroupName)
	{
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Groups.TITLE, strGroupName);

		int nUpdateCount = -1;
		try
		{
			nUpdateCount = contentResolver.update(
					ContactsContract.Groups.CONTENT_URI, values,
					ContactsContract.Groups._ID + "=" + String.valueOf(nGroupid), null);
		} catch (SQLException e)
		{
		}

		return nUpdateCount > 0;
	}

	@Override
	public boolean add2Favorites(int nContactId)
	{
		int nUpdatedCount = -1;
		
		ContentValues values = new ContentValues();
		values.put(StructuredName.STARRED, 1);
		
		String strWhere = StructuredName.CONTACT_ID + "=" + String.valueOf(nContactId);
		// The leading 1=0 matches nothing, so the rows to update come only from the UNION ALL
		// select over view_raw_contacts. If the provider throws SQLException for this form, the
		// plain contact-id selection is tried instead.
		String viewSelection = "1=0 UNION ALL SELECT _id FROM view_raw_contacts WHERE " + strWhere;
		
		try 
		{
			nUpdatedCount = contentResolver.update(ContactsContract.RawContacts.CONTENT_URI, values, viewSelection, null);
		} catch (SQLException e) 
		{
			try 
			{
				nUpdatedCount = contentResolver.update(ContactsContract.RawContacts.CONTENT_URI, values, strWhere, null);
			} catch (SQLException e2) 
			{}
		}
		
		return nUpdatedCount > 0;
	}

	/**
	 * Same two-step update as add2Favorites, with starred set to 0.
	 */
	@Override
	public boolean delFromFavorites(int nContactId)
	{
		int nUpdatedCount = -1;
		
		ContentValues values = new ContentValues();
		values.put(StructuredName.STARRED, 0);
		
		String strWhere = StructuredName.CONTACT_ID + "=" + String.valueOf(nContactId);
		String viewSelection = "1=0 UNION ALL SELECT _id FROM view_raw_contacts WHERE " + strWhere;
		
		try 
		{
			nUpdatedCount = contentResolver.update(ContactsContract.RawContacts.CONTENT_URI, values, viewSelection, null);
		} catch (SQLException e) 
		{
			try 
			{
				nUpdatedCount = contentResolver.update(ContactsContract.RawContacts.CONTENT_URI, values, strWhere, null);
			} catch (SQLException e2) 
			{}
		}

		return nUpdatedCount > 0;
	}

	/**
	 * Replaces memberList with a new list of starred contacts that holds only the id and display
	 * name. Returns null when the query gives no cursor.
	 */
	@Override
	public ArrayList getFavMember()
	{
		memberList = new ArrayList();

		Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI,
				new String[] { ContactsContract.Contacts._ID,
						ContactsContract.Contacts.DISPLAY_NAME },
				ContactsContract.Contacts.STARRED + "=" + String.valueOf(1),
				null, null);
		
		if(cursor == null){
			return null;
		}

		if (cursor.moveToFirst())
		{
			do
			{
				ContactInfo ncContact = new ContactInfo();
				ncContact.m_Contactid = cursor.getInt(0);
				ncContact.m_Name = new ContactField();
				ncContact.m_Name.m_Type = 31;
				ncContact.m_Name.m_Value = cursor.getString(1);
				
				memberList.add(ncContact);
			} while (cursor.moveToNext());
		}

		cursor.close();
		return memberList;
	}

	/**
	 * A null list counts as success, while an empty list applies an empty batch. Elements must be
	 * ContactInfo. Any exception from the batch yields false.
	 */
	@Override
	public boolean batDelMember(ArrayList memberList, int nGroupId)
	{
		if (memberList == null)
			return true;
		
		boolean bSuccess = false;
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (ContactInfo member : (ArrayList<ContactInfo>) memberList)
		{
			ContentProviderOperation cpo = ContentProviderOperation
					.newDelete(ContactsContract.Data.CONTENT_URI)
					.withSelection(
							ContactsContract.Data.MIMETYPE
									+ "='vnd.android.cursor.item/group_membership'"
									+ " and "
									+ ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID
									+ "="
									+ String.valueOf(nGroupId)
									+ " and "
									+ ContactsContract.CommonDataKinds.GroupMembership.CONTACT_ID
									+ "=" + String.valueOf(member.m_Contactid),
							null).build();
			
			ops.add(cpo);
		}
		try
		{
			contentResolver.applyBatch(
					ContactsContract.AUTHORITY, ops);
			bSuccess = true;
		} catch (Exception e)
		{
		}
		
		return bSuccess;
	}

	/**
	 * Elements must be Integer ids, and each is written to the RAW_CONTACT_ID column. A null list
	 * counts as success.
	 */
	@Override
	public boolean batAddMember(ArrayList memberList, int nGroupId)
	{
		if (memberList == null)
			return true;
		
		boolean bSuccess = false;

		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (Integer nContactId:(ArrayList<Integer>)memberList)
		{
			ContentProviderOperation cpo = ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE)
					.withValue(
							ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID,
							nGroupId)
					.withValue(
							ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID,
							nContactId).build();
			ops.add(cpo);
		}
		try
		{
			contentResolver.applyBatch(ContactsContract.AUTHORITY,
					ops);
			bSuccess = true;
		} catch (Exception e)
		{
		}

		return bSuccess;
	}

	/**
	 * Both selection forms are built for every id up front. If the whole view-based batch throws,
	 * the plain batch runs instead. A null list returns true.
	 */
	@Override
	public boolean batAddFavMember(ArrayList memberList)
	{
		if (memberList == null)
			return true;

		boolean bSuccess = false;

		ArrayList<ContentProviderOperation> opsForViewRawContacts = new ArrayList<ContentProviderOperation>();;
		ArrayList<ContentProviderOperation> opsForRawContacts = new ArrayList<ContentProviderOperation>();
		for (Integer id : (ArrayList<Integer>)memberList)
		{
			final String strWhere = StructuredName.CONTACT_ID + " = " + id;
			final String viewSelection = "1=0 UNION ALL SELECT _id FROM view_raw_contacts WHERE " + strWhere;
			
			ContentProviderOperation cpo = ContentProviderOperation
					.newUpdate(ContactsContract.RawContacts.CONTENT_URI)
					.withSelection(strWhere, 
							null)
					.withValue(ContactsContract.RawContacts.STARRED, 1).build();
			ContentProviderOperation cpoForViewRawContacts = ContentProviderOperation
					.newUpdate(ContactsContract.RawContacts.CONTENT_URI)
					.withSelection(viewSelection, 
							null)
					.withValue(ContactsContract.RawContacts.STARRED, 1).build();
			
			opsForRawContacts.add(cpo);
			opsForViewRawContacts.add(cpoForViewRawContacts);
		}

		// Try the view-based selection first, then the plain one
		try
		{
			contentResolver.applyBatch(ContactsContract.AUTHORITY, opsForViewRawContacts);
			bSuccess = true;
		} catch (Exception e)
		{
			try 
			{
				contentResolver.applyBatch(ContactsContract.AUTHORITY, opsForRawContacts);
				bSuccess = true;
			} catch (Exception e2) 
			{}
		}
		
		return bSuccess;
	}

	/**
	 * Same two-batch fallback as batAddFavMember, with starred set to 0.
	 */
	@Override
	public boolean batDelFavMember(ArrayList memberList)
	{
		if (memberList == null)
			return true;

		boolean bSuccess = false;
		
		
		ArrayList<ContentProviderOperation> opsForViewRawContacts = new ArrayList<ContentProviderOperation>();
		ArrayList<ContentProviderOperation> opsForRawContacts = new ArrayList<ContentProviderOperation>();
		
		for (Integer id : (ArrayList<Integer>)memberList)
		{
			final String strWhere = StructuredName.CONTACT_ID + " = " + id;
			final String viewSelection = "1=0 UNION ALL SELECT _id FROM view_raw_contacts WHERE " + strWhere;
			
			ContentProviderOperation cpo = ContentProviderOperation
					.newUpdate(ContactsContract.RawContacts.CONTENT_URI)
					.withSelection(strWhere, 
							null)
					.withValue(ContactsContract.RawContacts.STARRED, 0).build();
			
			ContentProviderOperation cpoForViewRawContacts = ContentProviderOperation
					.newUpdate(ContactsContract.RawContacts.CONTENT_URI)
					.withSelection(viewSelection, 
							null)
					.withValue(ContactsContract.RawContacts.STARRED, 0).build();
			
			opsForRawContacts.add(cpo);
			opsForViewRawContacts.add(cpoForViewRawContacts);
		}
		
		// Try the view-based selection first, then the plain one
		try
		{
			contentResolver.applyBatch(ContactsContract.AUTHORITY, opsForViewRawContacts);
			bSuccess = true;
		} catch (Exception e)
		{
			try 
			{
				contentResolver.applyBatch(ContactsContract.AUTHORITY, opsForRawContacts);
				bSuccess = true;
			} catch (Exception e2) 
			{}
		}
		
		return bSuccess;
	}

	/**
	 * Keeps contacts from the app-wide list whose m_GroupId is -1 and replaces favoriteList with
	 * them. Returns null if the app-wide list is null.
	 */
	@Override
	public ArrayList getNoGroupMember()
	{
		ArrayList contactList = GoContactApp.getInstances().GetContactLogic().getContactList();
		if(contactList==null)
			return null;
		favoriteList = new ArrayList();

		for (ContactInfo member : (ArrayList<ContactInfo>)contactList)
		{
			if(member.m_GroupId==-1)
			{
				favoriteList.add(member);
				JbLog.i("GROUP", "getNoGroupMember " + member.m_Contactid+ " " +member.m_GroupId);
			}
		}

		return favoriteList;
	}
	
	/**
	 * Runs one group query per membership row of the contact and refills noGroupList. A membership
	 * whose group is deleted or missing is skipped. Returns null if the first query gives no
	 * cursor.
	 */
	@Override
	public ArrayList getGroupInfo(int contactID)
	{
		if(noGroupList==null)
		{
			noGroupList = new ArrayList();
		}
		noGroupList.clear();

		Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI,
				PEOPLE_PROJECTION,
				ContactsContract.Data.MIMETYPE
						+ "='vnd.android.cursor.item/group_membership'" + " and " +
								ContactsContract.CommonDataKinds.GroupMembership.CONTACT_ID + "=" +
								+ contactID, null,
				null);

		if (cursor == null)
			return null;
		if (cursor.moveToFirst())
		{
			do
			{
				int nGroupId = cursor.getInt(1);
				
				Cursor noGroupCursor =  contentResolver.query(ContactsContract.Groups.CONTENT_URI, GROUP_PROJECTION,""
						+ ContactsContract.CommonDataKinds.GroupMembership.DELETED + "=" + 0 + " and " + ContactsContract.Groups._ID + "=" + nGroupId, null, null);
				
				if(noGroupCursor!=null)
				{
					if(noGroupCursor.moveToFirst())
					{
						GroupInfo group = new GroupInfo();
						group.nGroupId = noGroupCursor.getInt(0);
						group.strGroupName = noGroupCursor.getString(1);
						group.strAccountName = noGroupCursor.getString(2);
						group.strAccountType = noGroupCursor.getString(3);
						group.strSystemId = noGroupCursor.getString(4);
						group.nIsVisible = noGroupCursor.getInt(5);
						
						noGroupList.add(group);
					}
					
				}
				
				if(noGroupCursor!=null)
					noGroupCursor.close();

			} while (cursor.moveToNext());
		}
		cursor.close();

		return noGroupList;
	}
	

}
