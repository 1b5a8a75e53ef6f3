/*
 * Mimetype strings for third-party data rows in the contacts provider, used to recognise user-id
 * rows for several messaging and social services and one avatar-URL row.
 */
package com.soltavan.contact.logic.model;

public class ContactMimetype {
    public static final String USERID_MIMITYPE_WHATSAPP = "vnd.android.cursor.item/vnd.com.whatsapp.profile";
    public static final String USERID_MIMITYPE_TWITTER = "vnd.android.cursor.item/vnd.twitter.profile";
    public static final String USERID_MIMITYPE_SKYPE = "vnd.android.cursor.item/com.skype.android.videocall.action";
    public static final String USERID_MIMITYPE_G7 = "vnd.android.cursor.item/vnd.facebook.profile";
    public static final String PICURL_MIMITYPE_G7 = "com.htc.socialnetwork.facebook/smallavatar";
}
