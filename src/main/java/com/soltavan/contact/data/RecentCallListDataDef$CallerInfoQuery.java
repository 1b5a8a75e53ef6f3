package com.soltavan.contact.data;

// The information about a call that we try to match to a known contact.
public final class RecentCallListDataDef$CallerInfoQuery {
	/**
	 * Plain mutable holder; every field is null or 0 until set.
	 */
	public String number;
	public int position;
	public String name;
	public int numberType;
	public String numberLabel;
}
