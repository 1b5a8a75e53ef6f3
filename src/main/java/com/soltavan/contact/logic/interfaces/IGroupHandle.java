/*
 * Declares group and favorites operations: create, rename and delete groups, add or remove
 * contacts singly or in batches, and list groups, members, ungrouped contacts and favorites.
 * addGroup returns a long, while every other write method returns a boolean.
 */
package com.soltavan.contact.logic.interfaces;

import com.soltavan.contact.logic.model.GroupInfo;

import java.util.ArrayList;

public interface IGroupHandle {
    boolean add2Favorites(int contactId);

    boolean addContact2Group(int contactId, int groupId);

    long addGroup(String groupName, String accountName);

    boolean batAddFavMember(ArrayList memberList);

    boolean batAddMember(ArrayList memberList, int groupId);

    boolean batDelFavMember(ArrayList memberList);

    boolean batDelMember(ArrayList memberList, int groupId);

    boolean delContactFromGroup(int contactId, int groupId);

    boolean delFromFavorites(int contactId);

    boolean delGroup(int groupId);

    ArrayList getFavMember();

    GroupInfo getGroup(int groupId);

    ArrayList getGroupInfo(int contactId);

    ArrayList getGroupList();

    ArrayList getGroupMember();

    ArrayList getGroupMember(int groupId);

    ArrayList getNoGroupMember();

    boolean updateGroup(int groupId, String groupName);
}
