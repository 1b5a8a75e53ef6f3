/*
 * Holds an account's type and name, both null until set.
 */
package com.soltavan.contact.logic.model;

//账号信息
public class AccountInfo
{
	public AccountInfo()
	{
		type = null;
		name = null;
	}
	public String type;
	public String name;
}
