package com.soltavan.contact.logic.model;

import java.util.List;

/**
 * One kind of contact data (a mimetype) as the editor shows it: its title, the columns it edits
 * with their hints and input type, and, for kinds with types, the type column and the types.
 */
public class ContactsSource$DataKind {
	public final String mimeType;
	public final int titleRes;
	public final String[] fieldColumns;
	/** Hints of the fields; null for the kinds with an editor of their own (photo, groups). */
	public int[] fieldHints;
	public final int inputType;
	public String typeColumn;
	public List<ContactsSource$EditType> typeList;

	public ContactsSource$DataKind(String mimeType, int titleRes, int inputType, String... fieldColumns) {
		this.mimeType = mimeType;
		this.titleRes = titleRes;
		this.inputType = inputType;
		this.fieldColumns = fieldColumns;
		this.fieldHints = new int[fieldColumns.length];
		java.util.Arrays.fill(fieldHints, titleRes);
	}
}
