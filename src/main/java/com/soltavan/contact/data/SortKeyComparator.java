package com.soltavan.contact.data;

import com.soltavan.contact.logic.model.ContactInfo;

import java.util.Comparator;

final class SortKeyComparator implements Comparator
{

	@Override
	public int compare(Object first, Object second)
	{
		return compareSortKey(((ContactInfo) first), (ContactInfo) second);
	}
	
	/**
	 * A null contact, name or sort key sorts before any present key, and two missing keys compare
	 * equal. Present keys use String ordering.
	 */
	public int compareSortKey(ContactInfo contact1, ContactInfo contact2)
	{
		if(contact1 == null || contact1.m_Name==null || contact1.m_Name.m_SortKey==null)
		{
			if(contact2 == null || contact2.m_Name==null || contact2.m_Name.m_SortKey==null)
				return 0;
			else
				return -1;
		}
		else
		{
			if(contact2 == null || contact2.m_Name==null || contact2.m_Name.m_SortKey==null)
				return 1;
		}
		return contact1.m_Name.m_SortKey.compareTo(contact2.m_Name.m_SortKey);
	}
}
