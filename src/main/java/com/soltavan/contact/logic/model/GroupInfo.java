/*
 * Plain holder of one group's row values as public fields for other code to fill; getVisible
 * treats any nonzero nIsVisible as visible.
 */
package com.soltavan.contact.logic.model;

/**
 * One contacts group row. Ids start at -1 until a group is read; nIsVisible 0 hides the group.
 */
public class GroupInfo
{
	public int nGroupId = -1;
	public String strGroupName;
	public String strAccountName;
	public String strAccountType;
	public String strSystemId;
	public int nIsVisible;
	public int nMemberCnt;

	public boolean getVisible()
	{
		return nIsVisible != 0;
	}
}
