/*
 * Plain holder that NumLocationTool.query fills from the provider's area and city columns.
 */
package com.soltavan.contact.util.phonenuminfo;

/**
 * Where a number belongs: its area code and its province and city.
 */
public class StructNumLocation {
	public String mArea;
	public String mPrvAndcity;

	public StructNumLocation(String area, String prvAndcity) {
		mArea = area;
		mPrvAndcity = prvAndcity;
	}
}
