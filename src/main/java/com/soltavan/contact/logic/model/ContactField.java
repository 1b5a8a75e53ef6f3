/*
 * Holds one contact value with its type (-1 until set), a primary flag, a sort key, m_pyList and a
 * start and end position that both begin at 0.
 */
package com.soltavan.contact.logic.model;

import java.util.ArrayList;

//打包一组联系人信息
public class ContactField
{
	public ContactField()
	{
		m_Type = -1;
		m_Value = null;
		m_IsPrimary = false;
		m_pyList = null;
		m_SortKey = null;
		mActiveInfoStartPos = 0;
		mActiveInfoEndPos = 0;
	}
	
	public int m_Type;  
	public String m_Value;
    public boolean m_IsPrimary;
    public ArrayList m_pyList;
    public String m_SortKey;
    public int mActiveInfoStartPos;
    public int mActiveInfoEndPos;
}
