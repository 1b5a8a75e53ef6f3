/*
 * Chooses a drawable resource from the contact's source bits in a fixed order, and loads it when a
 * Context is given.
 */
package com.soltavan.contact.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.soltavan.contact.R;

/**
 * Default contact pictures by the contact's source (1 Google, 2 SIM, 4 phone, 8 Facebook,
 * 16 Twitter). A contact of no known source with no name (an unknown number) gets the unknown
 * picture.
 */
public class ResourceManager {

	/** @param style 0 list, 1 grid or popup, 2 drag: all use the same picture, scaled by the view */
	public static Drawable getContactsPhoto(Context context, int type, String name, int style) {
		return context.getResources().getDrawable(getContactsPhoto(type, name, style));
	}

	public static int getContactsPhoto(int type, String name, int style) {
		// The order is Facebook, Twitter, Google, then SIM, so type 9 (Google and Facebook) gets
		// the Facebook picture. Bit 4 is never tested and ends at the phone picture.
		if ((type & 8) != 0) {
			return R.drawable.contact_head_facebook;
		}
		if ((type & 16) != 0) {
			return R.drawable.contact_head_twitter;
		}
		if ((type & 1) != 0) {
			return R.drawable.contact_head_google;
		}
		if ((type & 2) != 0) {
			return R.drawable.contact_head_sim;
		}
		// Only type 0 with a null or empty name counts as unknown; a named contact of type 0 gets
		// the phone picture.
		if (type == 0 && (name == null || name.length() == 0)) {
			return R.drawable.contact_head_unknown;
		}
		return R.drawable.contact_head_phone;
	}
}
