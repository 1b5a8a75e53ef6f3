/*
 * Static helpers that create untyped hash sets and natural-order tree sets, either empty or filled
 * from the arguments, where duplicate arguments collapse to one element.
 */
package com.soltavan.contact.data.collect;

import java.util.Collections;
import java.util.HashSet;
import java.util.SortedSet;
import java.util.TreeSet;

public class Sets {
	public Sets() {
	}

	public static HashSet newHashSet() {
		return new HashSet();
	}

	public static HashSet newHashSet(Object... elements) {

		// Sized so n elements stay under the default load factor, so 6 elements give 24 / 3 + 1 =
		// 9.
		HashSet hashset = new HashSet((4 * elements.length) / 3 + 1);
		Collections.addAll(hashset, elements);
		return hashset;
	}

	public static SortedSet newSortedSet() {
		return new TreeSet();
	}

	public static SortedSet newSortedSet(Object... elements) {

		// Uses natural ordering, so the elements must be mutually comparable.
		TreeSet treeset = new TreeSet();
		Collections.addAll(treeset, elements);
		return treeset;
	}
}
