/*
 * Describes what an account type's contacts can hold: a list of DataKind, each with a mimetype,
 * the columns it edits and, optionally, a type column with its EditType choices. EntityModifier
 * reads these to add rows, choose a first type and test rows for emptiness.
 */
package com.soltavan.contact.logic.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The kinds of data the raw contacts of one account type hold, in the order the editor shows them.
 */
public class ContactsSource {
	public final ArrayList<DataKind> kinds = new ArrayList<DataKind>();

	/**
	 * Linear scan in list order; the first kind with an equal mimetype wins. Null means no match,
	 * so callers must check before use.
	 */
	public DataKind getKindForMimetype(String mimeType) {
		for (DataKind kind : kinds) {
			if (kind.mimeType.equals(mimeType)) {
				return kind;
			}
		}
		return null;
	}

	/**
	 * One type a data row can take (mobile, home, ...): the value of the type column, its label, and
	 * the column of the label the user types when it is a custom type.
	 */
	public static class EditType {
		public final int rawValue;
		public final int labelRes;
		public final String customColumn;

		public EditType(int rawValue, int labelRes, String customColumn) {
			this.rawValue = rawValue;
			this.labelRes = labelRes;
			this.customColumn = customColumn;
		}
	}

	/**
	 * One kind of contact data (a mimetype) as the editor shows it: its title, the columns it edits
	 * with their hints and input type, and, for kinds with types, the type column and the types.
	 */
	public static class DataKind {
		public final String mimeType;
		public final int titleRes;
		public final String[] fieldColumns;
		/** Hints of the fields; null for the kinds with an editor of their own (photo, groups). */
		public int[] fieldHints;
		public final int inputType;
		public String typeColumn;
		public List<EditType> typeList;

		public DataKind(String mimeType, int titleRes, int inputType, String... fieldColumns) {
			this.mimeType = mimeType;
			this.titleRes = titleRes;
			this.inputType = inputType;
			this.fieldColumns = fieldColumns;
			this.fieldHints = new int[fieldColumns.length];
			// Every hint starts as the title: columns {a, b} with title T give hints {T, T}.
			// typeColumn and typeList stay null until set.
			java.util.Arrays.fill(fieldHints, titleRes);
		}
	}
}
