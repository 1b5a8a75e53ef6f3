/*
 * Declares contact storage operations: add, edit and delete contacts, read contact details and SIM
 * or system contacts, add Facebook contacts and photos, and set ringtones and primary phone or
 * email. Of the write methods, all but addFacebookContact report success as a boolean.
 */
package com.soltavan.contact.logic.interfaces;

import android.net.Uri;

import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.logic.model.ContactStruct;
import com.soltavan.contact.util.Facebook.FacebookPicDataStruct;

import java.util.ArrayList;
import java.util.Map;

public interface IContactHandle {
    boolean addContact(ContactStruct contactStruct);

    void addFacebookContact(FacebookPicDataStruct facebookPicDataStruct);

    boolean addFacebookContactPhoto(int contactId, byte[] photo);

    boolean delContact(int contactId);

    boolean delContactWithRawContactId(int rawContactId);

    boolean editContact(int contactId, ContactInfo contactInfo);

    Map getAllContactDetails();

    ContactStruct getContactStruct(int contactId);

    ContactInfo getInfoFromDB(int contactId);

    Uri getPersonUri(int contactId);

    ArrayList getSimContact();

    ArrayList getSysContact(int sourceMask);

    boolean setContactRingTong(int contactId, String ringtone);

    /**
     * Takes a raw contact id, not a contact id, as setPhonePrimary and delContactWithRawContactId
     * also do.
     */
    boolean setEmailPrimary(int rawContactId, String email);

    boolean setGroupRingTone(int[] contactIds, String ringtone);

    boolean setPhonePrimary(int rawContactId, String number);
}
