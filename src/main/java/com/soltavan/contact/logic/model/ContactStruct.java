package com.soltavan.contact.logic.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A contact's full detail record, as read for the detail screen and vCard export and as written by
 * imports. accountMap holds {account name, account type} under the contactType the contact is
 * added with. ContactMethod.kind uses the ContactDataKind codes.
 */
public class ContactStruct
{
	public int contactType;
	public String sourceId;
	public String mDisplayName;
	public HashMap<Integer, String[]> accountMap;
	public List phoneList = new ArrayList();
	public List contactmethodList = new ArrayList();
	public List organizationList = new ArrayList();
	public ArrayList especialDayList = new ArrayList();
	public List<String> notes = new ArrayList<String>();
	public List mPlusData = new ArrayList();

	public static class PhoneData
	{
		public int type;
		public String data;
		public String label;
		public boolean isPrimary;
	}

	public static class ContactMethod
	{
		public int kind;
		public int type;
		public String label;
		public String data;
		public boolean isPrimary;
	}

	public static class OrganizationData
	{
		public int type;
		public String label;
		public String companyName;
		public String positionName;
		public boolean isPrimary;
	}

	public static class EspecialDay
	{
		public int type;
		public String label;
		public String data;
	}

	/**
	 * A row another app keeps on the contact: its data row id, mime type and the text it shows.
	 */
	public static class PlusAppData
	{
		public int id;
		public String mimetype;
		public String data3;
	}

	public void addPhone(int type, String data, String label, boolean isPrimary)
	{
		PhoneData phone = new PhoneData();
		phone.type = type;
		phone.data = data;
		phone.label = label;
		phone.isPrimary = isPrimary;
		phoneList.add(phone);
	}
}
