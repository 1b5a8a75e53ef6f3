/*
 * A null text counts as having no visible character, so callers need not check for null first.
 */
package com.soltavan.contact.ui;

import android.text.TextUtils;

/**
 * Text checks of the contact editor.
 */
public class ContactsUtils {
	/** True when the text has at least one visible character. */
	public static boolean isGraphic(CharSequence text) {
		return text != null && TextUtils.isGraphic(text);
	}
}
