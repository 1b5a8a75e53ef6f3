package com.soltavan.contact.logic.model;

/**
 * One type a data row can take (mobile, home, ...): the value of the type column, its label, and
 * the column of the label the user types when it is a custom type.
 */
public class ContactsSource$EditType {
	public final int rawValue;
	public final int labelRes;
	public final String customColumn;

	public ContactsSource$EditType(int rawValue, int labelRes, String customColumn) {
		this.rawValue = rawValue;
		this.labelRes = labelRes;
		this.customColumn = customColumn;
	}
}
