package com.soltavan.contact.logic.interfaces;

import com.soltavan.contact.logic.model.GroupInfo;

import java.util.ArrayList;

/**
 * Group and favorites membership operations. Batch methods take a list of members. addGroup
 * returns a long id, while the other methods take int ids.
 */
public interface IGroupHandle {
    boolean add2Favorites(int i);

    boolean addContact2Group(int i, int i2);

    long addGroup(String str, String str2);

    boolean batAddFavMember(ArrayList arrayList);

    boolean batAddMember(ArrayList arrayList, int i);

    boolean batDelFavMember(ArrayList arrayList);

    boolean batDelMember(ArrayList arrayList, int i);

    boolean delContactFromGroup(int i, int i2);

    boolean delFromFavorites(int i);

    boolean delGroup(int i);

    ArrayList getFavMember();

    GroupInfo getGroup(int i);

    ArrayList getGroupInfo(int i);

    ArrayList getGroupList();

    ArrayList getGroupMember();

    ArrayList getGroupMember(int i);

    ArrayList getNoGroupMember();

    boolean updateGroup(int i, String str);
}
