/*
 * Default IGroupHandle implementation in which every instance method returns null, -1 or false
 * without touching the provider. getInstance creates one SysGroupOperater_2x on first use, stores
 * it in a static field and returns it on every later call, whatever resolver is passed. The
 * protected resolver and list fields are left null here for a subclass to fill.
 */
package com.soltavan.contact.data;

import android.content.ContentResolver;

import com.soltavan.contact.logic.interfaces.IGroupHandle;
import com.soltavan.contact.logic.model.GroupInfo;

import java.util.ArrayList;

public class SysGroupOperater implements IGroupHandle {
	private static SysGroupOperater instance = null;

	public static SysGroupOperater getInstance(ContentResolver cr) {
		if (instance != null)
			return instance;
		instance = new SysGroupOperater_2x(cr);
		return instance;
	}

	protected ContentResolver contentResolver = null;
	protected ArrayList groupList = null;
	protected ArrayList memberList = null;
	protected ArrayList favoriteList = null;
	protected ArrayList noGroupList = null;

	public ArrayList getGroupList() {
		return null;
	}

	public ArrayList getGroupMember(int groupId) {
		return null;
	}

	public GroupInfo getGroup(int groupId) {
		return null;
	}

	/**
	 * addGroup signals failure with -1 rather than false because it returns a long.
	 */
	public long addGroup(String groupName, String accountName) {
		return -1;
	}

	public boolean delGroup(int groupId) {
		return false;
	}

	public boolean addContact2Group(int contactId, int groupId) {
		return false;
	}

	public boolean delContactFromGroup(int contactId, int groupId) {
		return false;
	}

	public boolean updateGroup(int groupId, String groupName) {
		return false;
	}

	public boolean add2Favorites(int contactId) {
		return false;
	}

	public boolean delFromFavorites(int contactId) {
		return false;
	}

	public ArrayList getFavMember() {
		return null;
	}

	public ArrayList getNoGroupMember() {
		return null;
	}

	/**
	 * The batch methods take raw ArrayLists, so element types are not checked at compile time.
	 */
	public boolean batAddMember(ArrayList memberList, int groupId) {
		return false;
	}

	public boolean batAddFavMember(ArrayList memberList) {
		return false;
	}

	public boolean batDelMember(ArrayList memberList, int groupId) {
		return false;
	}

	public boolean batDelFavMember(ArrayList memberList) {
		return false;
	}

	public ArrayList getGroupMember() {
		return null;
	}

	public ArrayList getGroupInfo(int contactId) {
		return null;
	}
}
