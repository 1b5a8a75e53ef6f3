/*
 * Checked failure for an unknown vCard version or charset.
 */
package com.soltavan.contact.util.vcard.android.syncml.pim.vcard;

public class VCardException extends Exception {
	public VCardException(String message) {
		super(message);
	}
}
