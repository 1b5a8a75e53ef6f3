/*
 * Gathers one contact's data in public fields: ids, name and number fields, phone, mail, address
 * and IM lists, an account map, group, star flag, ringtone and call log details. The constructor
 * sets ids to -1, object references to null and flags and counters to 0 or false, so -1 and null
 * mean not yet loaded.
 */
package com.soltavan.contact.logic.model;

import java.util.ArrayList;
import java.util.Map;

//联系人的信息
public class ContactInfo implements Cloneable
{

	public ContactInfo()
	{
		m_Contactid = -1;
		m_Name = null;
		m_Number = null;
		m_PhotoId = -1;
        m_Type = 0;
        m_DialLogType = -1;
        m_Logid = -1;
        mDialDate = 0;
        m_PhoneList = null;
        m_MailList = null;
        m_AddrList = null;
        SearchResult = null;
        mIsSearchName = false;
        m_Sourceid = null;
		m_GroupId = -1;
		m_RawContactId = -1;
		m_Starred = 0;
		mFacebookPicUrl = null;
		m_accountMap = null;
		m_Company = null;
		m_Position = null;
		m_IMList = null;
		m_Note = null;
		m_bIsNameContainChineseChar = false;
		m_RingTong = null;
	}

	/**
	 * Equals the -1 that the constructor writes into the id fields, although the constructor uses
	 * the literal rather than this constant.
	 */
	public static final int DATA_INIT_NONE = -1;
	public int m_Contactid;
	
	//用于存储联系人姓名
	public ContactField m_Name;
	
	//号码信息
	public ContactField m_Number;
	
	//联系人的图片
	public long m_PhotoId;
	
	//记录当前联系人的类型
    public int m_Type;
    
    //通话记录的类型:已接来电,拨打成功,未通来电等信息
    public int m_DialLogType;
    
    //通话记录的ID号
    public int m_Logid;
    
    //通话的时间
    public long mDialDate;
    
    //拥有的电话联系方式
    public ArrayList m_PhoneList;
    
    //拥有的电子邮件
    public ArrayList m_MailList; 
    
    //拥有的地址
    public ArrayList m_AddrList;
    
    public ContactField SearchResult;
    public boolean mIsSearchName;
    
    public String m_Sourceid;
    
    //联系人所属分组的id
    public int m_GroupId;
    
    //原始联系人的id
    public int m_RawContactId;
    
    //是否加星标
    public int m_Starred;
    
    //facebook联系人的头像地址
    public String mFacebookPicUrl;

	public Map m_accountMap;
	public ContactField m_Company;
	public ContactField m_Position;
	public ArrayList m_IMList;
	public ContactField m_Note;
	
	//姓名是否包含中文字符
	public boolean m_bIsNameContainChineseChar;
	
	//联系人的铃声
	public String m_RingTong;

	/**
	 * A shallow copy: lists and fields are shared with this contact.
	 */
	@Override
	public ContactInfo clone()
	{
		// Cannot throw in practice because the class implements Cloneable, so the AssertionError
		// marks an unreachable path.
		try {
			return (ContactInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
