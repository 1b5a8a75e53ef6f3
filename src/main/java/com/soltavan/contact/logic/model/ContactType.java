/*
 * Defines one power-of-two bit per contact source, so a contact's sources can be OR-ed into one
 * int. getTypeLabelResource matches exact values only, so a combined value such as 5 (Google and
 * phone) returns otherLabel.
 */
package com.soltavan.contact.logic.model;

import com.soltavan.contact.R;

/**
 * Contact source bits, as in ContactInfo.m_Type: a contact from several sources has several bits.
 */
public class ContactType
{
	public static final int TYPE_GOOGLE = 1;
	public static final int TYPE_SIM = 2;
	public static final int TYPE_PHONE = 4;
	public static final int TYPE_FACEBOOK = 8;
	public static final int TYPE_TWITTER = 16;

	/**
	 * The label of one source bit; any other value gets the generic other label.
	 */
	public static int getTypeLabelResource(int type) {
		switch (type) {
			case TYPE_GOOGLE: return R.string.contact_type_google;
			case TYPE_SIM: return R.string.contact_type_sim;
			case TYPE_PHONE: return R.string.contact_type_phone;
			case TYPE_FACEBOOK: return R.string.contact_type_facebook;
			case TYPE_TWITTER: return R.string.contact_type_twitter;
		}
		return R.string.otherLabel;
	}
}
