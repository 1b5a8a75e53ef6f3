/*
 * Numbers twelve kinds of contact data from 1 to 12 and maps each kind to the string resource for
 * its label.
 */
package com.soltavan.contact.logic.model;

import com.soltavan.contact.R;

public class ContactDataKind
{
	/**
	 * The values are contiguous from 1, and a new kind needs a case in getTypeLabelResource or it
	 * is labelled as other.
	 */
	public static final int DATA_KIND_EMAIL = 1;
	public static final int DATA_KIND_IM = 2;
	public static final int DATA_KIND_POSTAL = 3;
	public static final int DATA_KIND_WEBSITE = 4;
	public static final int DATA_KIND_NICKNAME = 5;
	public static final int DATA_KIND_ORGANIZATION = 6;
	public static final int DATA_KIND_PHONE = 7;
	public static final int DATA_KIND_GROUP = 8;
	public static final int DATA_KIND_RING = 9;
	public static final int DATA_KIND_EVENT = 10;
	public static final int DATA_KIND_NOTE = 11;
	public static final int DATA_KIND_APP = 12;
	
    /**
     * Looks the kind up in a switch. DATA_KIND_APP (12) has no case, so it falls through to
     * otherLabel, as does any unknown number such as 0 or 13.
     */
    public static final int getTypeLabelResource(int type) {
        switch (type) {
            case DATA_KIND_EMAIL: return R.string.eMailLabel;
            case DATA_KIND_IM: return R.string.IMLabel;
            case DATA_KIND_POSTAL: return R.string.postalLabel;
            case DATA_KIND_WEBSITE: return R.string.websiteLabeled;
            case DATA_KIND_NICKNAME: return R.string.nicknameLabeled;
            case DATA_KIND_ORGANIZATION: return R.string.organizationLabel;
            case DATA_KIND_PHONE: return R.string.phoneLabel;
            case DATA_KIND_GROUP: return R.string.groupsLabel;
            case DATA_KIND_RING: return R.string.ringLabel;
            case DATA_KIND_EVENT: return R.string.eventLabel;
            case DATA_KIND_NOTE: return R.string.noteLabel;
        }
        return R.string.otherLabel;
    }

}
