/*
 * Returns the platform's localized label for a phone type code, or null outside that range.
 */
package com.soltavan.contact.util;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Phone;

/**
 * Label of a phone number type.
 */
public class NumberType {
	/** The label of a Phone.TYPE value 1..20, or null for any other value. */
	public static String getNumberType(Context context, int type) {
		if (type < Phone.TYPE_HOME || type > Phone.TYPE_MMS) {
			return null;
		}
		// TYPE_CUSTOM is 0 and so falls outside the range; a custom label is never returned here.
		return context.getString(Phone.getTypeLabelResource(type));
	}
}
