package com.soltavan.contact.data;

/**
 * The information about the entry in recent call log of the same number
 */
public final class RecentCallListDataDef$ContactInfo_Log {
	/**
	 * One shared instance that is neither final nor immutable, so writing its fields changes it
	 * for every holder.
	 */
	public static RecentCallListDataDef$ContactInfo_Log EMPTY = new RecentCallListDataDef$ContactInfo_Log();

	public String name;
	public String number;
	public String formattedNumber;
	public int type;
	public long personId;
	public String label;
	public int photoId;
}
