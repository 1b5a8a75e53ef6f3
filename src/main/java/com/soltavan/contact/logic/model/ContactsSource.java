package com.soltavan.contact.logic.model;

import java.util.ArrayList;

/**
 * The kinds of data the raw contacts of one account type hold, in the order the editor shows them.
 */
public class ContactsSource {
	public final ArrayList<ContactsSource$DataKind> kinds = new ArrayList<ContactsSource$DataKind>();

	public ContactsSource$DataKind getKindForMimetype(String mimeType) {
		for (ContactsSource$DataKind kind : kinds) {
			if (kind.mimeType.equals(mimeType)) {
				return kind;
			}
		}
		return null;
	}
}
