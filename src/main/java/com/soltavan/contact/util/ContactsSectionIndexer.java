/*
 * Maps list positions to section headers and back for a sorted contact list, using start offsets
 * built once from the per-section counts. The constructor trims the input and computes the
 * offsets; both lookups only read them.
 */
package com.soltavan.contact.util;

import android.widget.SectionIndexer;

/**
 * Section indexer of the sorted contact list: section i starts after the counts of the sections
 * before it. Trailing empty sections (null, count 0) are dropped; a null section within reads " ".
 */
public class ContactsSectionIndexer implements SectionIndexer {
	private final String[] sections;
	private final int[] positions;
	private final int count;

	public ContactsSectionIndexer(String[] sections, int[] counts) {
		int length = sections.length;
		// Only sections that are both null and empty are trimmed, and only from the end. For
		// example, {"A","B",null} with counts {2,3,0} keeps two sections starting at 0 and 2, with
		// 5 rows in total.
		while (length > 0 && sections[length - 1] == null && counts[length - 1] == 0) {
			length--;
		}
		this.sections = new String[length];
		this.positions = new int[length];
		int position = 0;
		for (int i = 0; i < length; i++) {
			this.sections[i] = sections[i] == null ? " " : sections[i];
			this.positions[i] = position;
			position += counts[i];
		}
		this.count = position;
	}

	public Object[] getSections() {
		// Returns the held array itself, not a copy.
		return sections;
	}

	/** -1 for a section out of range. */
	public int getPositionForSection(int section) {
		if (section < 0 || section >= sections.length) {
			return -1;
		}
		return positions[section];
	}

	/** -1 for a position out of range. */
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= count) {
			return -1;
		}
		int section = 0;
		// For starts {0,2,2,5} and position 2, the loop settles on section 2, the last of the
		// sections that start at 2, so an empty section never owns a row.
		for (int i = 0; i < positions.length && positions[i] <= position; i++) {
			if (i + 1 == positions.length || positions[i + 1] > position) {
				section = i;
			}
		}
		return section;
	}
}
