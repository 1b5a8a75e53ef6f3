/*
 * Keeps in-memory copies of the device's contacts, groups, favorites and a phone-number index, and
 * passes add, delete and update calls through to the contact, group and call-log handle objects.
 * Contact loading runs in the background: GetContactList starts a ContactLoadThread, guarded by
 * the static mLoadingContact flag. loadContactList fills and sorts a staging list under the temp
 * write lock. onLoadSuccess either restarts the load when mContactDataChanged is set, or copies
 * the staging list into contactList under the contact-logic and temp write locks, drops the number
 * index, notifies the data updater and starts or cancels a polling Timer. Group and favorite
 * lookups resolve member ids against contactList, so they find contacts only after a load has been
 * published.
 */
package com.soltavan.contact.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.os.Handler;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.ContactSettings;
import com.soltavan.contact.logic.interfaces.ICallLogHandle;
import com.soltavan.contact.logic.interfaces.IContactHandle;
import com.soltavan.contact.logic.interfaces.IDataUpdate;
import com.soltavan.contact.logic.interfaces.IGroupHandle;
import com.soltavan.contact.logic.model.ContactField;
import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.logic.model.ContactStruct;
import com.soltavan.contact.logic.model.GroupInfo;
import com.soltavan.contact.ui.GoContactApp;
import com.soltavan.contact.util.Facebook.FacebookPicDataStruct;
import com.soltavan.contact.util.JbLog;
import com.soltavan.contact.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ContactDataMgr {
	IContactHandle contactHandle = null;
	private IGroupHandle groupHandle = null;
	/**
	 * The published, sorted contact list that lookups, groups and favorites read. onLoadSuccess
	 * swaps in a new list object, and getNumberMap replaces it with the contact logic's list.
	 */
	private ArrayList contactList = null;
	/**
	 * Staging list that loadContactList fills and sorts and that onLoadSuccess copies and then
	 * empties; it is null after a failed query.
	 */
	private ArrayList loadedContacts = null;
	/**
	 * Extra per-contact fields, looked up by contact id in mergeContactDetails and emptied after
	 * each merge.
	 */
	Map contactDetails = null;

	private ArrayList groupListCache = null;
	private ArrayList groupInfoCache = null;
	private ArrayList groupCache = null;
	private ArrayList groupMemberCache = null;
	private ArrayList favoriteCache = null;
	/**
	 * Maps each contact id to itself for every member of a visible group, so it works as a set;
	 * every getGroupList call rebuilds it.
	 */
	private Map memberIdMap = null;
	/**
	 * Maps a group id to the ContactInfo objects from contactList that belong to that group;
	 * getGroupList rebuilds it.
	 */
	private Map groupMembers = null;

	private ICallLogHandle callLogHandle = null;
	/**
	 * Maps a normalized phone number to the contacts that carry it; getNumberMap builds it lazily
	 * and ClearMapData empties it.
	 */
	private Map numberMap = null;
	/**
	 * Static, so every instance shares it. mLoadingContact stops a second loader thread from
	 * starting while one runs. If mContactDataChanged is true when onLoadSuccess runs, that load's
	 * result is thrown away and a new load starts.
	 */
	public static boolean mLoadingContact = false;
	public static boolean mContactDataChanged = false;
	private static Comparator contactComparator = new SortKeyComparator();

	public ContactDataMgr(ContentResolver resolver) {
		// 实例化系统联系人处理对象
		contactHandle = SysContactOperater.getInstance(resolver);
		callLogHandle = CallLogOperator.getInstance(resolver);
		// 实例化群组处理对象
		groupHandle = SysGroupOperater.getInstance(resolver);

		// The lock helpers return without doing anything while this is still null.
		this.tempContactLock = new ReentrantReadWriteLock();
	}

	public ICallLogHandle getCallLogHandle() {

		return callLogHandle;
	}

	/**
	 * Returns whatever contactList holds right now, because loading runs on another thread, so a
	 * call that triggers a load may get null. Resetting retryCount gives the polling timer a fresh
	 * retry budget for this request.
	 */
	@SuppressWarnings("unchecked")
	public synchronized ArrayList GetContactList(boolean bReload) {
		if (contactList == null || bReload) {
			JbLog.v("TestSpeed", "ContactDataMgr GetContactList step 1");
			// 联系人队列为空或重新读取联系人列表
			retryCount = 0;
			startContactLoad();
		}

		JbLog.v("TestSpeed", "ContactDataMgr GetContactList step 2");
		return contactList;
	}
	
	/**
	 * Synchronized and checked against the static flag, so only one load runs at a time; a request
	 * made while a load is running starts nothing here.
	 */
	final synchronized void startContactLoad() {
		if (mLoadingContact == false) {
			JbLog.v("TestSpeed", "ContactDataMgr loadContacts step 2");
			mLoadingContact = true;
			// Cleared before the thread starts, so only changes flagged after this point force a
			// reload.
			mContactDataChanged = false;
			new ContactLoadThread(this).start();
		}
	}
	/**
	 * Bitmask of contact sources to query: Gmail 1, SIM 2, phone 4, Facebook 8, Twitter 0x10. For
	 * example, showing Gmail and phone and hiding the rest gives 1 | 4 = 5.
	 */
	private int loadFlags = 0;
	final ArrayList loadContactList() {
		JbLog.v("TestSpeed", "ContactDataMgr reallyLoadContacts");
		loadFlags = 0;
		if (ContactSettings.SettingStruct.mShowGmailContact) {
			loadFlags |= 1;
		}
		if (ContactSettings.SettingStruct.mShowPhonecontact) {
			loadFlags |= 4;
		}
		if (ContactSettings.SettingStruct.mShowSimContact) {
			loadFlags |= 2;
		}
		if (ContactSettings.SettingStruct.mShowFacebookContact) {
			loadFlags |= 8;
		}
		if (ContactSettings.SettingStruct.mShowTwitterContact) {
			loadFlags |= 0x10;
		}

		// The temp write lock is held while loadedContacts is filled and sorted. The finally
		// releases it even when the query throws, and loadedContacts is then null.
		writeTempContactListLock(true);
		try {

			loadedContacts = contactHandle.getSysContact(loadFlags);
			if (loadedContacts != null) {
				JbLog.v("TestSpeed", "ContactDataMgr sort step 1");
				// Sorted with the same shared comparator that sortByName uses, so both orderings
				// agree.
				Collections.sort(loadedContacts, contactComparator);
				JbLog.v("TestSpeed", "ContactDataMgr sort step 2");
			}
		} catch (SQLiteException sEx) {
			loadedContacts = null;
		} catch (NullPointerException npe) {
			loadedContacts = null;
		} finally {

			writeTempContactListLock(false);
		}

		// The returned list is the same object that onLoadSuccess later copies and then clears.
		return loadedContacts;
	}

	/**
	 * When set, the timer period drops from 200 ms to 50 ms and startLoadTimer ignores the retry
	 * limit.
	 */
	boolean fastPolling = false;

	int maxRetryCount = 20;
	/**
	 * startLoadTimer compares it with maxRetryCount, and each reload through GetContactList resets
	 * it to zero.
	 */
	int retryCount = 0;

	Handler loadHandler = new ContactMgrHandler(this);

	/**
	 * Null means no refresh task is scheduled. startLoadTimer creates it, and onLoadSuccess
	 * cancels it once contacts are present.
	 */
	Timer loadTimer = null;

	/**
	 * Slow polling stops once retryCount passes maxRetryCount; fast polling ignores that limit. An
	 * existing timer is kept, so only one repeating task is scheduled.
	 */
	public void startLoadTimer() {

		if (!fastPolling && retryCount > maxRetryCount) {
			return;
		}
		if (loadTimer == null) {
			loadTimer = new Timer();
		} else {
			return;
		}

		long period = 200;
		if (fastPolling) {
			period = 50;
		}
		// The Timer runs ContactRefreshTask on its own background thread, first after 10000 ms and
		// then every period ms until cancelled. For example, slow polling fires at 10 s, 10.2 s,
		// 10.4 s and so on.
		loadTimer.schedule(new ContactRefreshTask(this), 10000, period);

	}

	/**
	 * 处理联系人加载完成
	 */
	protected void onLoadSuccess() {
		// Cleared before the branch, so the startContactLoad call just below is allowed to start a
		// new thread.
		mLoadingContact = false;

		// The data changed while this load ran, so its result is not used: contactList, the number
		// index and the listeners stay as they are, and a fresh load begins.
		if (mContactDataChanged == true) {
			JbLog.v("TestSpeed", "ContactDataMgr loadSuccess step 1");
			startContactLoad();
		} else {
			int nSize = 0;
			if (loadedContacts != null)
				nSize = loadedContacts.size();

			JbLog.v("TestSpeed", "ContactDataMgr loadSuccess step 2 result.size"
					+ nSize);

			// Locks are taken in this order: the contact-logic write lock, then the temp write
			// lock, and the finally releases them in reverse. Keeping this order wherever both are
			// taken stops two threads from each holding one lock while waiting for the other.
			GoContactApp.getInstances().GetContactLogic().writeContactListLock(
					true);
			writeTempContactListLock(true);
			try {
				if (contactList == null) {
					contactList = new ArrayList();
				}
				// A failed load (null) keeps the contacts shown so far.
				if (loadedContacts != null) {
					contactList.clear();
					// ArrayList.clone is shallow, so contactList gets its own list object that
					// shares the ContactInfo elements. Clearing loadedContacts on the next line
					// therefore leaves contactList intact.
					contactList = (ArrayList) loadedContacts.clone();
					loadedContacts.clear();
				}
				// 回收NumberMap
				ClearMapData();
			} finally {
				writeTempContactListLock(false);
				GoContactApp.getInstances().GetContactLogic()
						.writeContactListLock(false);
			}

			JbLog.v("TestSpeed",
					"ContactDataMgr loadSuccess step 3 m_ContactList.Size="
							+ contactList.size());
			IDataUpdate updater = GoContactApp.getInstances().getDataUpdater();
			if (updater != null) {
				JbLog.v("TestSpeed", "ContactDataMgr loadSuccess step 4");
				updater.dataUpdated();
			}

			// Fast polling keeps the timer running after every load. Otherwise the timer runs only
			// while the published list is empty: a load that yields 0 contacts schedules retries,
			// and one that yields 10 cancels them.
			if (fastPolling) {
				startLoadTimer();
			} else {
				if (contactList.size() <= 0) {
					JbLog.v("TestSpeed", "m_ContactList.size <= 0");
					startLoadTimer();
				} else {
					if (loadTimer != null) {
						loadTimer.cancel();
						loadTimer = null;
					}
				}
			}

		}

	}

	/**
	 * 根据联系人ID取联系人详细信息
	 * 
	 * @param nID
	 *            联系人ID
	 * @return 联系人对象
	 */
	public ContactInfo getContactInfo(int nID) {

		// Scans contactList in order and returns the first entry whose id matches. It returns null
		// when nothing matches or no list has been published, and it takes no lock.
		ContactInfo info;
		Iterator itor;
		if (contactList != null) {

			itor = contactList.iterator();
			while (itor.hasNext()) {
				info = (ContactInfo) itor.next();

				if (info.m_Contactid == nID)
					return info;
			}
		}

		return null;
	}

	/**
	 * 按姓名排序联系人列表
	 * 
	 * @param list
	 *            联系人列表
	 */
	public void sortByName(ArrayList list) {
		if (list != null) {
			Collections.sort(list, contactComparator);
		}
	}

	public ContactStruct getContactStruct(int contactId) {
		return contactHandle.getContactStruct(contactId);
	}

	/**
	 * 删除联系人
	 * 
	 * @param contactId
	 *            联系人ID
	 * @return true-删除成功, false-删除失败
	 */
	public boolean delContact(int contactId) {
		// Holds the temp write lock during the provider delete. contactList is not changed here,
		// so the contact stays in it until the next reload.
		boolean bRet = false;
		writeTempContactListLock(true);
		bRet = contactHandle.delContact(contactId);
		writeTempContactListLock(false);
		return bRet;
	}

	/**
	 * 添加联系人
	 * 
	 * @param newCon
	 *            新的联系人对象
	 * @return true-添加成功, false-添加失败
	 */
	public boolean addContact(ContactStruct newCon) {
		// 不添加回contactList中
		return contactHandle.addContact(newCon);
	}

	/**
	 * 获得平台中所有组映射关系列表
	 * 
	 * @return
	 */
	public Map getGroupMember() {
		// Returns the live map that getGroupList fills; it is null before the first getGroupList
		// call.
		return groupMembers;
	}
	/**
	 * 获得平台中所有群组列表
	 * 
	 * @return
	 */
	public ArrayList getGroupList(Context context) {
		// Every call clears and refills the same groupListCache, memberIdMap and groupMembers
		// objects, so lists returned by earlier calls change too. Hidden groups and groups without
		// a name are left out, and member counts include only members found in contactList. When
		// the handle returns no groups, an empty list is returned with both maps already cleared.
		ArrayList groupInfosTemp = null;

		if (groupListCache == null) {
			groupListCache = new ArrayList();
		} else {
			groupListCache.clear();
		}

		if (memberIdMap == null) {
			memberIdMap = new HashMap();
		} else {
			memberIdMap.clear();
		}
		// 从数据库取得数据进行处理
		groupInfosTemp = groupHandle.getGroupList();
		// Emptied so getGroupMemberContacts fetches memberships afresh, once, for this call
		// instead of reusing an older fetch.
		if(groupMemberCache!=null)
		{
			groupMemberCache.clear();
		}
		if (groupMembers == null) {
			groupMembers = new HashMap();
		}else{
			groupMembers.clear();
		}
		if (groupInfosTemp == null) {
			return groupListCache;
		}
		GroupInfo groupInfo;
		String groupName;
		for (int i = 0; i < groupInfosTemp.size(); i++) {
			groupInfo = (GroupInfo) groupInfosTemp.get(i);
			if(groupInfo.getVisible() && groupInfo.strGroupName != null)
			{
				// The localized name overwrites the name on the GroupInfo object the handle
				// returned.
				groupName = groupInfo.strGroupName;
				// 把group name 转化为多国语言
				groupInfo.strGroupName = localizeGroupName(groupName, context);
				// 取得原始组成员
				ArrayList group = getGroupMemberContacts(groupInfo.nGroupId);
				addToMemberMap(group);
				if (group != null) {
					groupInfo.nMemberCnt = group.size();
					groupMembers.put(groupInfo.nGroupId, group);
				}
				groupListCache.add(groupInfo);
			}
		}
		return groupListCache;
	}
	/**
	 * Fetches all group memberships once into groupMemberCache. It then keeps the rows for groupId
	 * and swaps each for the matching ContactInfo in contactList, dropping members that list does
	 * not contain. Each matching row costs a full scan of contactList through getContactInfo.
	 */
	private ArrayList getGroupMemberContacts(int groupId) {
		if (groupMemberCache == null || groupMemberCache.size() == 0) {
			groupMemberCache = groupHandle.getGroupMember();
		}
		int contactSize = groupMemberCache.size();
		ArrayList ret = new ArrayList();
		for (int i = 0; i < contactSize; i++) {
			ContactInfo mConInfo = (ContactInfo) groupMemberCache.get(i);
			if (mConInfo.m_GroupId == groupId) {
				
				mConInfo = this.getContactInfo(mConInfo.m_Contactid);
				if (mConInfo != null) {
					ret.add(mConInfo);
				}
			}
		}
		
		return ret;
	};
	/**
	 * Only these three names, compared without regard to case, are replaced with resource strings.
	 * For example, "system group: FRIENDS" becomes the friend-group string, and any other name
	 * comes back unchanged.
	 */
	private String localizeGroupName(String groupName, Context context)
	{
		if(groupName.equalsIgnoreCase("System Group: Family"))
		{
			return context.getString(R.string.g_recentcall_myfamilygroup);
			
		}else if(groupName.equalsIgnoreCase("System Group: friends"))
		{
			return context.getString(R.string.g_recentcall_myfriendgroup);
			
		}else if(groupName.equalsIgnoreCase("System Group: coworkers"))
		{
			return context.getString(R.string.g_recentcall_myworkgroup);
			
		}
		return groupName;
	}

	/**
	 * 删除群组
	 * 
	 * @param groupId
	 *            群组ID
	 * @return true-删除成功; false-删除失败
	 */
	public boolean delGroup(int groupId) {
		boolean bRet = false;
		writeTempContactListLock(true);
		bRet = groupHandle.delGroup(groupId);
		writeTempContactListLock(false);
		return bRet;
	}

	/**
	 * 更新指定组名称
	 * 
	 * @param groupId
	 *            群组ID
	 * @param newName
	 *            新组名
	 * @return true-更新成功; false-更新失败
	 */
	public boolean updateGroup(int groupId, String newName) {
		return groupHandle.updateGroup(groupId, newName);
	}

	/**
	 * 添加组
	 * 
	 * @param nGroupName
	 *            组名
	 * @param accountName
	 *            账户名
	 */
	public long addGroup(String nGroupName, String accountName) {
		long bRet = 0;
		bRet = groupHandle.addGroup(nGroupName, accountName);
		return bRet;
	}

	/**
	 * 添加组成员
	 * 
	 * @param groupId
	 *            组ID
	 * @param contactIds
	 *            联系人ID
	 * @return true-添加成功; false-添加失败
	 */
	public boolean addContactToGroup(int groupId, ArrayList contactIds) {
		return groupHandle.batAddMember(contactIds, groupId);
	}

	/**
	 * 从指定组批量删除组成员
	 */
	public boolean delContactFromGroup(ArrayList contactIds, int groupId) {
		boolean bRet = false;
		writeTempContactListLock(true);
		bRet = groupHandle.batDelMember(contactIds, groupId);
		writeTempContactListLock(false);
		return bRet;
	}
	public boolean delContactFromGroup(int contactId,int groupId) {
		boolean bRet = false;
		writeTempContactListLock(true);
		bRet = groupHandle.delContactFromGroup(contactId, groupId);
		writeTempContactListLock(false);
		return bRet;
	}

	/**
	 * Stores each id as both key and value so the map acts as a set; a contact that is in several
	 * groups is stored once.
	 */
	private void addToMemberMap(ArrayList member) {
		if(member != null && memberIdMap != null) 
		{
			ContactInfo info;
			for (int i = 0, size = member.size(); i < size; i++) {
				info = (ContactInfo) member.get(i);
				if(info != null) 
				{
					memberIdMap.put(info.m_Contactid, info.m_Contactid);
				}
			}
		}
	}

	/**
	 * 获得所有组成员ID列表
	 * 
	 * @return
	 */
	public Map getMemberMap() {
		return this.memberIdMap;
	}

	/**
	 * 获得Sim卡联系人
	 * 
	 * @return 联系人列表
	 */
	public ArrayList getSimContact() {
		return contactHandle.getSimContact();
	}

	/**
	 * Builds a new list on each call by matching every favorite id against contactList. Order
	 * follows the favorites, and the cost is favorites × contacts. It returns null, not an empty
	 * list, when either source list is missing.
	 */
	public ArrayList getFavContactList() {
		favoriteCache = new ArrayList();
		ArrayList favContacts = groupHandle.getFavMember();
		if (favContacts == null || contactList == null) {
			return null;
		}
		ContactInfo favInfo;
		ContactInfo conInfo;
		for (int fav = 0; fav < favContacts.size(); fav++) {
			favInfo = (ContactInfo) favContacts.get(fav);
			for (int c = 0; c < contactList.size(); c++) {
				conInfo = (ContactInfo) contactList.get(c);
				if (favInfo.m_Contactid == conInfo.m_Contactid) {
					favoriteCache.add(conInfo);
				}
			}
		}
		return favoriteCache;
	}

	public boolean add2Favorites(int contactId) {
		boolean bRet = false;

		bRet = groupHandle.add2Favorites(contactId);
		return bRet;
	}

	public boolean delFromFavorites(int contactId) {
		boolean bRet = false;

		bRet = groupHandle.delFromFavorites(contactId);
		return bRet;
	}
	public boolean batAddFavMember(ArrayList contactIds) {
		boolean bRet = false;

		bRet = groupHandle.batAddFavMember(contactIds);
		return bRet;
	}
	/**
	 * Unlike batAddFavMember, this holds the temp write lock around the batch delete.
	 */
	public boolean batDelFavMember(ArrayList contactIds) {
		boolean bRet = false;

		writeTempContactListLock(true);
		bRet = groupHandle.batDelFavMember(contactIds);
		writeTempContactListLock(false);
		return bRet;
	}
	/**
	 * Once this has emptied the map, the next getNumberMap call sees it as empty and rebuilds it.
	 */
	public void ClearMapData()
	{
		if(numberMap != null)
		{
			numberMap.clear();
		}
	}
	/**
	 * Returns the cached index while it holds any entry. Otherwise it takes the contact logic's
	 * list, stores it in contactList, and, under that list's read lock, indexes each phone number
	 * twice: once as trimmed by Util.trimPhoneNumber and once as reduced by Util.getMin_Match. A
	 * contact is appended to a key's list every time one of its numbers yields that key, so when
	 * both forms are equal the contact appears twice in that list.
	 */
	public Map getNumberMap()
	{
		String min_Phone = null;
		if(numberMap != null && numberMap.size() > 0)
		{
			return numberMap;
		}

		if(numberMap == null)
		{
			numberMap = new HashMap();
		}

		// Replaces the list held by this manager with the contact logic's list, so later lookups
		// here use that list.
		contactList = GoContactApp.getInstances().GetContactLogic().getContactList();

		if(contactList == null)
		{
			return numberMap;
		}
		//读取联系人
		GoContactApp.getInstances().GetContactLogic().readContactListLock(true);
		for(ContactInfo item : (ArrayList<ContactInfo>) contactList)
		{
			if(item == null ||item.m_PhoneList == null || item.m_PhoneList.size() < 1)
			{
				continue;
			}
			for (ContactField phoneStruct : (ArrayList<ContactField>) item.m_PhoneList)
			{
				if(phoneStruct != null && phoneStruct.m_Value != null)
				{
					//取得去掉符号后的号码
					min_Phone = Util.trimPhoneNumber(phoneStruct.m_Value);
					// Values that trim to an empty string add no key.
					if(min_Phone.length() < 1)
					{
						continue;
					}
					if(!numberMap.isEmpty() && numberMap.containsKey(min_Phone))
					{
						ArrayList comIds = (ArrayList)numberMap.get(min_Phone);
						comIds.add(item);

					}else
					{
						numberMap.put(min_Phone, new  ArrayList());
						ArrayList comIds = (ArrayList)numberMap.get(min_Phone);
						comIds.add(item);

					}
					min_Phone = Util.getMin_Match(min_Phone);
					if(min_Phone.length() < 1)
					{
						continue;
					}
					if(!numberMap.isEmpty() && numberMap.containsKey(min_Phone))
					{
						ArrayList comIds = (ArrayList)numberMap.get(min_Phone);
						comIds.add(item);
					}else
					{
						numberMap.put(min_Phone, new  ArrayList());
						ArrayList comIds = (ArrayList)numberMap.get(min_Phone);
						comIds.add(item);

					}
				}
			}
		}
		
		GoContactApp.getInstances().GetContactLogic().readContactListLock(false);		
		
		return numberMap;
	}


	/**
	 * Writes each downloaded picture to its contact and returns true if at least one write
	 * succeeded. Entries without picture data are skipped, and a null or empty list returns false.
	 */
	public boolean addFacebookContactPhoto(ArrayList facebookPics) {

		boolean bRet = false;
		FacebookPicDataStruct temp;
		if(facebookPics == null || facebookPics.size() < 1)
		{
			return false;
		}
		Iterator itor = facebookPics.iterator();
		while(itor.hasNext())
		{
			temp = (FacebookPicDataStruct)itor.next();
			int cID = temp.getContactId();
			byte[] photodata = temp.getPic();
			if(photodata != null)
			{
				//下载到数据才更新数据库
				if(contactHandle.addFacebookContactPhoto(cID, photodata))
				{
					bRet = true;
				}
			}
		}
		return bRet;
	}

	/**
	 * Hands each entry to the handle in list order; a null or empty list does nothing.
	 */
	public void addFacebookContact(ArrayList facebookPics) {
		FacebookPicDataStruct temp;
		if(facebookPics == null || facebookPics.size() < 1)
		{
			return ;
		}
		Iterator itor = facebookPics.iterator();
		while(itor.hasNext())
		{
			temp = (FacebookPicDataStruct)itor.next();
			contactHandle.addFacebookContact(temp);
		}
	}
	
	  public boolean delContactWithRawContactId(int rawContactId) {
			return contactHandle.delContactWithRawContactId(rawContactId);
	    	
	    }
	//定义锁
	ReentrantReadWriteLock tempContactLock = null;
	
	/**
	 * Pass true to take the write lock and false to release it. Calls must pair up on the same
	 * thread, because releasing a write lock the thread does not hold throws
	 * IllegalMonitorStateException. The lock is reentrant, so a thread that already holds it can
	 * take it again.
	 */
	public void writeTempContactListLock(boolean lock)
	{
		if(tempContactLock == null)
		{
			return;
		}
		
		if(lock == true)
		{
			tempContactLock.writeLock().lock();
		}
		else
		{
			tempContactLock.writeLock().unlock();
		}
	}
	/**
	 * Same pairing rule for the read lock. A reader waits while another thread holds the write
	 * lock, for example during loadContactList or the list swap in onLoadSuccess.
	 */
	public void readTempContactListLock(boolean lock)
	{
		if(tempContactLock == null)
		{
			return;
		}
		
		if(lock == true)
		{
			tempContactLock.readLock().lock();
		}
		else
		{
			tempContactLock.readLock().unlock();
		}
	}

	/**
	 * Filters one contact's groups the same way getGroupList does and reuses groupInfoCache, so
	 * each call overwrites the previous result. It returns null when the contact belongs to no
	 * group.
	 */
	public ArrayList getContactGroupInfo(int contactId, Context context){
		ArrayList contactGroupInfo = groupHandle.getGroupInfo(contactId);
		if(contactGroupInfo == null || contactGroupInfo.size() == 0) {
			return null;
		}
		
		if(groupInfoCache == null) {
			groupInfoCache = new ArrayList();
		} else {
			groupInfoCache.clear();
		}
		/*
		 * clear hidden group
		 */
		GroupInfo groupInfo;
		for(int i = 0, size = contactGroupInfo.size(); i < size; i++) 
		{
			groupInfo = (GroupInfo) contactGroupInfo.get(i);
			if(groupInfo.getVisible() && groupInfo.strGroupName != null) 
			{
				// 把group name 转化为多国语言
				groupInfo.strGroupName = localizeGroupName(groupInfo.strGroupName, context);
				groupInfoCache.add(groupInfo);
			}
		}
		
		return groupInfoCache;
	}
	
	/**
	 * 获得平台中所有群组列表
	 * 
	 * @return
	 */
	public ArrayList getGroup(Context context) {
		// Works like getGroupList but does no member lookup, counts or map updates, and uses its
		// own cache. It returns null rather than an empty list when the handle finds no groups.
		ArrayList group = groupHandle.getGroupList();
		if(group == null || group.size() == 0) {
			return null;
		}
		
		if(groupCache == null) {
			groupCache = new ArrayList();
		} else {
			groupCache.clear();
		}
		/*
		 * clear hidden group
		 */
		GroupInfo groupInfo;
		for(int i = 0, size = group.size(); i < size; i++) 
		{
			groupInfo = (GroupInfo) group.get(i);
			if(groupInfo.getVisible()&& groupInfo.strGroupName != null) 
			{
				// 把group name 转化为多国语言
				groupInfo.strGroupName = localizeGroupName(groupInfo.strGroupName, context);
				groupCache.add(groupInfo);
			}
		}
		
		return groupCache;
	}
	
	/**
	 * 设置联系人自定义铃声
	 * 
	 * @param contactId 联系人ID
	 * @param ringtone 铃声路径
	 * @return true-设置成功; false-设置失败
	 */
	public boolean setContactRingTong(int contactId, String ringtone) {
		return contactHandle.setContactRingTong(contactId, ringtone);
	}
	
	/**
	 * 设置群组自定义铃声
	 * 
	 * @param memberIds 群组成员的联系人ID
	 * @param ringtone 铃声路径
	 * @return true-设置成功; false-设置失败
	 */
	public boolean setGroupRingTong(int[] memberIds, String ringtone) {
		// Delegates to the handle's setGroupRingTone with the same ids and ringtone.
		return contactHandle.setGroupRingTone(memberIds, ringtone);
	}

	/**
	 * set phone number to be primary
	 * @param id
	 * @param number
	 * @return
	 */
	public boolean setPhonePrimary(int id, String number){
		return contactHandle.setPhonePrimary(id,number);
	}
	
	/**
	 * set email to be primary
	 * @param id
	 * @param email
	 * @return
	 */
	public boolean setEmailPrimary(int id, String email){
		return contactHandle.setEmailPrimary(id,email);
	}
	
	public ContactInfo getInfoFromDB(int contactId){
		return contactHandle.getInfoFromDB(contactId);
	}

	/**
	 * Copies the mail, IM, position, note, address and company references from each detail entry
	 * onto the contact with the same id; contacts without an entry are left untouched. It then
	 * empties contactDetails, so a second call merges nothing. No lock is taken here.
	 */
	final void mergeContactDetails() {
		JbLog.v("TestSpeed", "ContactDataMgr mergeDetails step 1");
		if (contactList == null || contactDetails == null) {
			return;
		}

		ContactInfo srcInfo;
		ContactInfo detailInfo;
		int nCount = contactList.size();
		for (int index = 0; index < nCount; index++) {
			srcInfo = (ContactInfo) contactList.get(index);

			if (srcInfo == null) {
				continue;
			}

			detailInfo = (ContactInfo) contactDetails.get(srcInfo.m_Contactid);
			if (detailInfo == null) {
				continue;
			}

			srcInfo.m_MailList = detailInfo.m_MailList;
			srcInfo.m_IMList = detailInfo.m_IMList;
			srcInfo.m_Position = detailInfo.m_Position;
			srcInfo.m_Note = detailInfo.m_Note;
			srcInfo.m_AddrList = detailInfo.m_AddrList;
			srcInfo.m_Company = detailInfo.m_Company;

		}

		contactDetails.clear();

		JbLog.v("TestSpeed", "ContactDataMgr mergeDetails step 2");
	}

}
