/*
 * Manages groups, group membership and the starred favorites flag in the android.provider.Contacts
 * tables through one ContentResolver. Group rows come from Groups, and membership rows in
 * GroupMembership link a group id to a person id. Favorites are People rows whose STARRED column
 * is 1. Member lists are built through the app-wide ContactLogic from GoContactApp, so that logic
 * must be available before getGroupMember or getNoGroupMember is called. The batch methods call
 * the single-item methods one by one and stop at the first failure.
 */
package com.soltavan.contact.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts.GroupMembership;
import android.provider.Contacts.Groups;
import android.provider.Contacts.People;

import com.soltavan.contact.logic.model.ContactField;
import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.logic.model.GroupInfo;
import com.soltavan.contact.ui.GoContactApp;

import java.util.ArrayList;
import java.util.Iterator;

public class SysGroupOperater_16 extends SysGroupOperater {
	
	public SysGroupOperater_16( ContentResolver cr )
	{
		contentResolver = cr;
	}
	
	@Override
	public ArrayList getGroupList()
	{
		Cursor cursor = contentResolver.query(Groups.CONTENT_URI,
				null,
				null,
				null,
				null);
		
		if (cursor != null) {
			// A new list replaces groupList on each successful query; a null cursor returns null
			// and leaves the previous groupList in place.
			groupList = new ArrayList();
			
			while(cursor.moveToNext()){
				GroupInfo info = new GroupInfo();
				info.nGroupId = cursor.getInt(cursor.getColumnIndex(Groups._ID));
				info.strGroupName = cursor.getString(cursor.getColumnIndex(Groups.NAME));
				groupList.add(info);
			}
			cursor.close();
			return groupList;
		}
		return null;
	}
	
	@Override
	public ArrayList getGroupMember( int cGroupId )
	{
		Cursor cursor;
		
		String where = GroupMembership.GROUP_ID +" = "+String.valueOf(cGroupId);
		cursor = contentResolver.query(GroupMembership.CONTENT_URI,
				null,
				where,
				null,
				null);
		
		if (cursor != null) {
			ContactInfo cInfo;
			
			ArrayList contactList =  new ArrayList();
			while(cursor.moveToNext()){
				// Each membership row yields only a person id, and the full ContactInfo is loaded
				// from ContactLogic by that id.
				cInfo = GoContactApp.getInstances().GetContactLogic().getContactInfo(cursor.getInt(cursor.getColumnIndex(GroupMembership.PERSON_ID)));
				// m_RawContactId is set equal to m_Contactid, because these tables use a single
				// person id.
				cInfo.m_RawContactId = cInfo.m_Contactid;
				contactList.add(cInfo);
			}
			cursor.close();
			return contactList;
		}
		return null;
	}	
	
	@Override
	public ArrayList getGroupMember()
	{
		// This no-argument form always returns null.
		return null;
	}
	// 获得群组id为$cGroupId的群组名
	@Override
	public GroupInfo getGroup( int cGroupId )
	{
		Cursor cursor = contentResolver.query(Groups.CONTENT_URI,
				null,
				"_id = "+String.valueOf(cGroupId),
				null,
				null);
		
		if(cursor == null)
			return null;
		
		GroupInfo group = null;
		// Only the first row is read; if no group has the id, null is returned after the cursor is
		// closed.
		if (cursor.moveToFirst()) {
			
			group = new GroupInfo();
			group.nGroupId = cursor.getInt(cursor.getColumnIndex(Groups._ID));
			group.strGroupName = cursor.getString(cursor.getColumnIndex(Groups.NAME));
			
		}
		cursor.close();
		return group;
	}
	// 添加群组
	@Override
	public long addGroup( String gn,String gDescription )
	{
		ContentValues cv = new ContentValues();
		cv.put(Groups.NAME, gn);  
		// Only the name is stored; the id is parsed from the last path segment of the returned
		// Uri, and -1 signals a failed insert.
		Uri uri = contentResolver.insert(Groups.CONTENT_URI, cv);
		if(uri == null)
			return -1;
		return ContentUris.parseId(uri);
	}
	// 删除群组
	@Override
	public boolean delGroup( int cGroupId )
	{
		int result = contentResolver.delete(Groups.CONTENT_URI, Groups._ID+" = "+String.valueOf(cGroupId), null);
		return result>0;
	}
	
	// 将联系人导入群组
	@Override
	public boolean addContact2Group( int cContactid, int cGroupId )
	{
		ContentValues cv = new ContentValues();
		cv.put(GroupMembership.GROUP_ID, cGroupId);
		cv.put(GroupMembership.PERSON_ID, cContactid);
		// Success is judged only by a non-null Uri from the insert.
		Uri uri = contentResolver.insert(GroupMembership.CONTENT_URI, cv);
		
		return null != uri;
	}
	
	// 将群组成员从群组中删除
	@Override
	public boolean delContactFromGroup( int cContactid, int cGroupId )
	{
		// Both conditions must match, so only this person's membership in this one group is
		// removed.
		String where = GroupMembership.GROUP_ID + " = " + String.valueOf(cGroupId) + " and " 
						+ GroupMembership.PERSON_ID + " = " + String.valueOf(cContactid);
		int nResult = contentResolver.delete(GroupMembership.CONTENT_URI, where, null);
		
		return nResult > 0;
	}
	
	// 修改群组的名称
	@Override
	public boolean updateGroup( int cGroupId, String gn )
	{
		ContentValues cv = new ContentValues();
		String where = Groups._ID + " = "+ cGroupId;
		cv.put(Groups.NAME, gn);
		
		int result = contentResolver.update(Groups.CONTENT_URI, cv, where, null);
		return result>0;
	}
	
	// 将联系人加入到收藏当中
	@Override
	public boolean add2Favorites( int cContactid )
	{
		boolean bResult = false;
		ContentValues cv = new ContentValues();
		String where = People._ID + " = " + cContactid;
		// Favorites are the STARRED flag on the People row: 1 here, and 0 in delFromFavorites.
		cv.put(People.STARRED, 1);
		
		int result = contentResolver.update(People.CONTENT_URI, cv, where, null);
		if( result>0 )
			bResult = true;
		
		return bResult;
	}
	
	// 将联系人从收藏列表中删除
	@Override
	public boolean delFromFavorites( int cContactid )
	{
		boolean bResult = false;
		ContentValues cv = new ContentValues();
		String where = People._ID + " = " + cContactid;
		cv.put(People.STARRED, 0);
		
		int result = contentResolver.update(People.CONTENT_URI, cv, where, null);
		if( result>0 )
			bResult = true;
		
		return bResult;
	}
	
	// 获取收藏列表中的成员
	@Override
	public ArrayList getFavMember()
	{		
		Cursor cursor;
		
		String where = People.STARRED +" = 1";
		cursor = contentResolver.query(People.CONTENT_URI,
				null,
				where,
				null,
				null);
		
		if (cursor != null) {
			ContactInfo cInfo;
			
			// favoriteList is replaced on each successful query; it holds only the id and name of
			// each starred person.
			favoriteList =  new ArrayList();
			while(cursor.moveToNext()){
				cInfo = new ContactInfo();
				cInfo.m_Contactid = cursor.getInt(cursor.getColumnIndex(People._ID));				
				cInfo.m_Name = new ContactField();
				// Uses the same name type 14 that getSysContact assigns to names.
				cInfo.m_Name.m_Type = 14;
				cInfo.m_Name.m_Value = cursor.getString(cursor.getColumnIndex(People.NAME));
				
				favoriteList.add(cInfo);
			}
			cursor.close();
			return favoriteList;
		}
		return null;
	}
	// 批量从群组中删除联系人
	@Override
	public boolean batDelMember( ArrayList list, int cGroupId )
	{
		if( null != list )
		{
			Iterator iter = list.iterator();
			ContactInfo cInfo;
			while( iter.hasNext() )
			{
				cInfo = (ContactInfo)iter.next();
				// The loop stops at the first member that fails to be removed; members removed
				// before that stay removed.
				if( !delContactFromGroup(cInfo.m_Contactid, cGroupId) )
				{
					return false;
				}
			}
			return true;
		}
		// A null list counts as success, and so does an empty one.
		return true;
	}
	// 批量添加联系人到群组中去
	@Override
	public boolean batAddMember( ArrayList idList, int cGroupid )
	{
		if( null != idList )
		{
			Iterator iter = idList.iterator();
			while( iter.hasNext() )
			{
				// Elements are unboxed from Integer contact ids; adding stops at the first failed
				// insert, and earlier inserts remain.
				if( !addContact2Group((Integer)iter.next(), cGroupid) )
				{
					return false;
				}
			}
			return true;
		}
		return true;
	}
	// 批量将联系人添加到收藏列表
	@Override
	public boolean batAddFavMember( ArrayList idList )
	{
		if( null != idList )
		{
			Iterator iter = idList.iterator();
			while( iter.hasNext() )
			{
				// Stops at the first person whose starred update changes no row.
				if( !add2Favorites((Integer)iter.next()) )
				{
					return false;
				}
			}
			return true;
		}
		return true;
	}
	// 获取未被分组的联系人
	@Override
	public ArrayList getNoGroupMember()
	{
		Cursor cursor;
		boolean bHasGroup = false; 
		// Walks the contact list from ContactLogic and runs one membership query per contact, so
		// the cost grows with the number of contacts.
		ArrayList contactList = GoContactApp.getInstances().GetContactLogic().getContactList();
		if( null != contactList )
		{
			noGroupList = new ArrayList();
			Iterator iter = contactList.iterator();
			ContactInfo cInfo;
			String where;
			while( iter.hasNext() )
			{
				cInfo = (ContactInfo)iter.next();
				where = GroupMembership.PERSON_ID + " = " + cInfo.m_Contactid;
				cursor = contentResolver.query(GroupMembership.CONTENT_URI,
											null,
											where,
											null,
											null);
				// The flag is reset for each contact; a contact counts as grouped if at least one
				// membership row exists for it.
				bHasGroup = false;
				if (cursor != null) {		
					if(cursor.moveToFirst()){
						bHasGroup = true;
					}
				}
				if( !bHasGroup )
					noGroupList.add(cInfo);
				
				// The cursor is closed after the check so each per-contact query releases its
				// cursor before the next query runs.
				if(cursor!=null)
					cursor.close();
			}
			return noGroupList;
		}
		return null;
	}	
}
