/*
 * Sits between the activities and ContactDataMgr, caching the contact, dial-search, group and
 * favorite lists and rebuilding each one lazily when its update flag is set. The content observer,
 * the call-log monitor thread and the group and favorite mutators only mark lists dirty, through
 * setUpdateAll, setUpdateGroup and setUpdateFav. The next getter call then reloads from
 * ContactDataMgr. The alphabetical view is built by convertToUIList, which buckets contacts by the
 * first letter of a language-dependent sort key prepared by InitLanguage and convertToSpell. The
 * class also drives the contact photo loader, Facebook thumbnail threads and the group order saved
 * in a private file, and it launches system or app screens for contact actions and menu commands.
 */
package com.soltavan.contact.logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltavan.contact.R;
import com.soltavan.contact.data.ContactDataMgr;
import com.soltavan.contact.data.ContactPhotoLoader;
import com.soltavan.contact.data.SysContactOperater;
import com.soltavan.contact.logic.model.CallLogInfo;
import com.soltavan.contact.logic.model.ContactField;
import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.logic.model.ContactStruct;
import com.soltavan.contact.logic.model.GroupInfo;
import com.soltavan.contact.ui.ContactDetailActivity;
import com.soltavan.contact.ui.GoContactApp;
import com.soltavan.contact.ui.GoContactPreference;
import com.soltavan.contact.ui.HelpActivity;
import com.soltavan.contact.ui.RecentCalllistActivity;
import com.soltavan.contact.ui.moreapp.IconListAdapter;
import com.soltavan.contact.ui.moreapp.IconListAdapter.IconListItem;
import com.soltavan.contact.ui.theme.ThemeSettingTabActivity;
import com.soltavan.contact.util.AndroidDevice;
import com.soltavan.contact.util.ContactsSectionIndexer;
import com.soltavan.contact.util.Facebook.FacebookProfileOperator;
import com.soltavan.contact.util.Facebook.IFacebookGetterHandler;
import com.soltavan.contact.util.GoRecommend;
import com.soltavan.contact.util.JbLog;
import com.soltavan.contact.util.Util;
import com.soltavan.contact.util.pinyinlib.HanyulUtil;
import com.soltavan.contact.util.pinyinlib.Hanzi2Pinyin;
import com.soltavan.contact.util.pinyinlib.PinyinTool;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Receives Facebook thumbnail query results through IFacebookGetterHandler. The
 * FacebookProfileOperator created in the constructor is given this instance as its handler.
 */
public class ContactLogic implements IFacebookGetterHandler{
    /**
     * The LANGUAGE_ values are indexes into mLanguage and mCountry. InitLanguage stores one of
     * them in mLocaleLanguage, which selects the sort alphabet and the spelling conversion.
     */
    public final static int LANGUAGE_SYSTEM = 0;
    public final static int LANGUAGE_EN = 1;
    public final static int LANGUAGE_KOREAN = 2;
    public final static int LANGUAGE_ZH_CN = 3;
    public final static int LANGUAGE_ZH_TW = 4;
    public final static int LANGUAGE_RUSSIAN = 5;
    public final static int LANGUAGE_GERMAN = 6;
    public final static int LANGUAGE_FRENCH = 7;
    public final static int LANGUAGE_ITALY = 8;
    public final static int LANGUAGE_PORTUGUESE = 9;
    public final static int LANGUAGE_POLISH = 10;
    public final static int LANGUAGE_DUTCH = 11;
    public final static int LANGUAGE_JAPAN = 3;
    public final static int LANGUAGE_SPANISH = 12;
    
    /**
     * Group operations return these codes. ERROR_CODE_GROUP_NORMAL is also used as the nGroupId of
     * the synthetic "no group" entry that getGroupList appends, and getGroupMember uses that id to
     * return the ungrouped contacts.
     */
    public final static int ERROR_CODE_GROUP_SUCCESS = 0;
    public final static int ERROR_CODE_GROUP_REPEAT = -1;
    public final static int ERROR_CODE_GROUP_NORMAL = -2;

    /**
     * Static so that the static helpers convertToSpell, getSortKey and getSortKeyHashSet can read
     * it without an instance. Its value affects every instance.
     */
    public static int mLocaleLanguage = LANGUAGE_SYSTEM;         //Locale Language

    /**
     * When the locale is not an exact Simplified Chinese or Taiwan match, InitLanguage scans this
     * array from index 1 and takes the first equal language code. Any other "zh" locale therefore
     * resolves to index 3, LANGUAGE_ZH_CN, and never reaches index 4.
     */
    public final static String mLanguage[] = {
         "", "en", "ko", "zh", "zh", "ru", "de", "fr", "it", "pt", "pl", "nl", "es"
    };

    /**
     * Country codes parallel to mLanguage, filled only for the two Chinese entries.
     */
    public final static String mCountry[] = {
        "", "", "", "CN", "TW", "", "", "", "", "", "", "", ""
    };
    
    /**
     * Every read and write of contact data goes through this manager. It stays null when the
     * Parcel constructor is used.
     */
    ContactDataMgr dataMgr = null;
    private ContactObserver contactObserver=null;
    private boolean favDataChanged = false; // set true each time the favorite list has been rebuilt
    /**
     * Flat list of section header rows (m_Type 0) followed by that section's contacts, cleared and
     * refilled in place by convertToUIList. Callers of GetSortContactList receive this same
     * instance.
     */
    private ArrayList sortedContactList = null;
    private ContactsSectionIndexer keysIndexer = null;
    /**
     * Maps each sort key to the contacts bucketed under it during the last convertToUIList.
     */
    private Map sortedContactGroups = null;
    /**
     * Maps a section key to the index of its header row in sortedContactList. getSortCharPos reads
     * it for ruler jumps.
     */
    private Map sortCharPos = null;
    /**
     * Group id to member list, as last fetched from dataMgr by getGroupMember or
     * getGroupMembersFast.
     */
    private Map groupMembers = null;
    /**
     * Ordered groups with the "no group" entry always last. updateNoGroupMember writes that last
     * element's member count, and saveGroupSortList skips it.
     */
    private ArrayList groupList = null;
    private ArrayList groupSortList = null;  // for reorder group
    /**
     * Groups in saved order, followed by any groups missing from the saved order, without the "no
     * group" entry.
     */
    private ArrayList visibleGroupList = null;
    /**
     * Starts each refresh as the full list from dataMgr. getGroupList removes the groups it places
     * by saved order, so afterwards it holds only the groups that had no saved position.
     */
    private ArrayList allGroups = null;   // for reorder group
    private ArrayList noGroupMemberList = null;
    /**
     * favList holds starred contacts and noFavList the rest. Both are rebuilt together by
     * getFavContactList.
     */
    private ArrayList favList = null;
    private ArrayList noFavList = null;
    /**
     * Size of noGroupMemberList at its last rebuild. getGroupList copies it into the new "no
     * group" entry before updateNoGroupMember recomputes it.
     */
    private int noGroupCount = 0;
    /**
     * Reused in place by getDialList, so every caller shares and sees the same list object.
     */
    private ArrayList dialList = new ArrayList();
    /**
     * Guards contact-list reads during searches. The lock helpers do nothing while this is null,
     * which it is until late in the constructor.
     */
    ReentrantReadWriteLock contactListLock = null;
    CallLogObserver callLogObserver = null;
    ContentResolver contentResolver = null;
    private Thread callLogThread = null;
    public DialSearchThread mSearch=null;
    public RingtoneManager mRingtoneManager= null;
    /**
     * Messages posted by sendRefreshMessage are delivered here on the thread that created this
     * instance.
     */
    private Handler uiHandler = new UiRefreshHandler(this);
    /**
     * Number prefixes checked in array order during phone lookup. At most one of them is stripped
     * from a number.
     */
    private String [] carrierPrefixes = {"12593","17900","17909","17911","17951"};
    
    //observer type
    private static final int TYPE_CONTACT_OBSERVER = 1;
    
    /**
     * Written only by setFilterDB.
     */
    boolean filterDB = false;
    /**
     * Dirty flags: true means the matching getter reloads on its next call instead of returning
     * its cached list. All four start true through setUpdateAll in the constructor.
     */
    private boolean mUpdateSearchDial = true;
    private boolean mUpdateContact = true;
    private boolean mUpdateGroup = true;
    private boolean mUpdateFav = true;
    /**
     * While set, setUpdateAll leaves photoTaskReload alone. getGroupList and getFavContactList
     * stop the photo loader before reloading.
     */
    private boolean mGroupOperFlag = false;  // a group or favorite operation has happened
    /**
     * Makes the next onResume stop the photo loader once before resuming it.
     */
    private boolean photoTaskReload = true;
    
    //Photo loader
    private ContactPhotoLoader photoLoader;
    
    //facebook operator
    FacebookProfileOperator facebookOperator;
    
    
    
    /**
     * Builds the data manager and photo loader, then registers the contact observer. The observer
     * and the call-log monitor thread both start before this constructor returns.
     */
    public ContactLogic(ContentResolver cr) {
        setUpdateAll(true);

        photoLoader = new ContactPhotoLoader(GoContactApp.getInstances(), R.drawable.contact_mask);

        //init
        dataMgr = new ContactDataMgr(cr);

        contactObserver = new ContactObserver(this, TYPE_CONTACT_OBSERVER);
        RingtoneManager rt = new RingtoneManager(GoContactApp.getInstances().getApplicationContext());
        rt.setType(RingtoneManager.TYPE_RINGTONE);
        // SDK versions up to 4 watch the legacy people URI. Newer ones watch the ContactsContract
        // contacts URI, recursively in both cases.
        if (AndroidDevice.getSDKVersionNumber() <= 4) {
            cr.registerContentObserver(ContactLogic.CONTENT_URI_OLD, true, contactObserver);
        } else {
            cr.registerContentObserver(ContactLogic.CONTENT_URI_NEW, true, contactObserver);
        }
        
        facebookOperator = new FacebookProfileOperator(GoContactApp.getInstances(), this,cr);
        
        // Created after the observer is registered. A change notification that arrives earlier
        // runs its lock calls as no-ops.
        contactListLock = new ReentrantReadWriteLock();
        
        //start call log change monitor
        StartCallLogMonitorThread(cr);

    }

    /**
     * Performs none of the setup of the other constructor, so dataMgr, photoLoader and
     * contactListLock stay null, and no observer or thread is started.
     */
    public ContactLogic(Parcel parcel) {
    }

    public final static Uri CONTENT_URI_OLD = Uri.parse("content://contacts/people");
    public final static Uri GROUP_URI_OLD = Uri.parse("content://contacts/groups");
    
    public final static Uri CONTENT_URI_NEW = Uri.parse("content://com.android.contacts/contacts");
    public final static Uri GROUP_URI_NEW = Uri.parse("content://com.android.contacts/groups");
    public final static Uri RAW_CONTENT_URI_NEW = Uri.parse("content://com.android.contacts/raw_contacts");
    
    /**
     * Both photo methods skip the call when the loader is null, as it is after the Parcel
     * constructor.
     */
    public void asynLoadPhoto(ImageView imageView, long contactId) {
        if (photoLoader != null) {
        	photoLoader.loadPhoto(imageView, contactId);
        }
    }
    
    public void clearPhoto(long contactId) {
    	if (photoLoader != null) {
        	photoLoader.clearPhoto(contactId);
        }
    }
    
    private void stopPhotoLoader() {
    	if (photoLoader != null) {
    		photoLoader.stop();
        }
    }

    /**
     * This method should be called from {@link Activity#onDestroy()} of the containing
     * Activity.
     */
    public void onDestroy() {
        if (photoLoader != null) {
            photoLoader.stop();
        }
    }

    /**
     * This method should be called from {@link Activity#onResume()} of the containing
     * Activity.
     */
    public void onResume() {
        // photoTaskReload is raised by setUpdateAll. Stopping the loader first makes the resume
        // below begin a fresh round of loading after contact data changed.
        if (photoTaskReload == true) {
        	stopPhotoLoader();
        	photoTaskReload = false;
        }
    	if (photoLoader != null) {
        	photoLoader.resume();
        }
    }

    /**
     * Pauses the photo loader during a fling and resumes it otherwise
     * when contact photos are displayed.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (photoLoader != null) {
            // Loading pauses only during a fling. Any other scroll state resumes it, but only when
            // the head-photo display setting is on.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                // If we are in a fling, stop loading PHOTO
                photoLoader.pause();
            } else if (ContactSettings.SettingStruct.mDisplayHead) {
                photoLoader.resume();
            }
        }
    }

    public void unbindDrawables(View view) {
    }
    
    /**
     * Searches the merged contacts-and-call-log list from getDialList while holding the read lock.
     * The finally block releases the lock on every path.
     */
    public ArrayList SimpleSearch(String key) {
    	ArrayList al = null;
        readContactListLock(true);
        try {
            al = getDialList();
            return ContactSearch.SimpleSearchEx(al,key);
        } catch (NullPointerException ex)  {
            ex.printStackTrace();
            return al;
        } finally {
            readContactListLock(false);
        }
    }

    /**
     * The contact list is fetched, which may trigger a reload, and only then is the read lock held
     * for the search itself.
     */
    public ArrayList AdvanceSearch(String key) {
    	ArrayList al = getContactList();
    	ArrayList ret = null;
        readContactListLock(true);
        try {
            ret = ContactSearch.AdvanceSearchEx(al,key);
        } finally {
            readContactListLock(false);
        }
        return ret;
    }

    /**
     * Returns null for a null input list without taking the lock.
     */
    public ArrayList AdvanceSearch(ArrayList al,String key) {
    	ArrayList ret = null;
    	if (al==null) {
    		return ret;
    	}
        readContactListLock(true);
        try {
            ret = ContactSearch.AdvanceSearchEx(al,key);
        } finally {
            readContactListLock(false);
        }
        return ret;
    }
    

    /**
     * Rebuilds the sectioned list when asked, or on the first call. Otherwise it returns the
     * cached sortedContactList.
     */
    public ArrayList GetSortContactList(boolean update) {
        if (update || sortedContactList == null) {
            ArrayList uiList = getContactList();
            convertToUIList(uiList);//update sortCharPos
        }
        return sortedContactList;
    }

    /**
     * Sections the given list instead of the full contact list. This replaces the shared
     * sortedContactList and the indexer for every caller.
     */
    public ArrayList GetSortContactList(ArrayList newContactList) {
        convertToUIList(newContactList);
        return sortedContactList;
    }
    
    /**
     * return the sorted contact list without the given contact
     */
    public ArrayList GetSortContactListByFilter(int contactId) {
    	// filterContactId removes the contact from the list it is given, so the list returned by
    	// getContactList loses that entry as well.
    	ArrayList result = getContactList();
    	result = filterContactId(result,contactId);
        convertToUIList(result);
        return sortedContactList;
    }
    
    /**
     * Filter Contact list by contactId
     */
	public static ArrayList filterContactId(ArrayList contactList, int contactId){
        // Removes only the first ContactInfo whose m_Contactid matches and returns the same list
        // object. A null list comes back as null.
        if (contactList != null)
        {
        
            //filter
            for (Object contactObj :contactList) 
            {
                ContactInfo info = (ContactInfo)contactObj;
            	if (info.m_Contactid == contactId) {
            		contactList.remove(info);
            		// The break must follow the removal at once. Continuing the for-each after
            		// removing from the list would throw ConcurrentModificationException.
            		break;
            	}
            }   
        }
    	return contactList;
    }

    /**
     * Only the message code is set. The handler decides what to refresh.
     */
    void sendRefreshMessage(int type) {

        Message msg = new Message();
        msg.what = type;
        uiHandler.sendMessage(msg);
    }
    
    /**
     * Resolves mLocaleLanguage from the T9 language setting, falling back to the system locale
     * when that setting is LANGUAGE_SYSTEM. It then prepares the converters and tells open
     * activities to redraw their language-specific parts. A null context changes nothing.
     */
    public void InitLanguage(Context ctx) {
        if (ctx != null) {
            ContactSettings contactSetting = ContactSettings.getInstances(ctx);
            int softLanguage = (int)contactSetting.getSoftwareLanguage();
            int t9Language = (int)contactSetting.getT9Language();
            Configuration config = ctx.getResources().getConfiguration();

            if (t9Language == LANGUAGE_SYSTEM) {
                mLocaleLanguage = LANGUAGE_SYSTEM;
                // The two Chinese variants need the country as well, so they are checked as whole
                // locales before the language-code scan.
                if (config.locale.equals(Locale.SIMPLIFIED_CHINESE)) {
                    mLocaleLanguage = LANGUAGE_ZH_CN;
                } else if (config.locale.equals(Locale.TAIWAN)) {
                    mLocaleLanguage = LANGUAGE_ZH_TW;
                } else {
                    String strLanguage = config.locale.getLanguage();
                    int size = mLanguage.length;

                    // Index 0 is skipped because it is the empty entry for LANGUAGE_SYSTEM. For
                    // example, a "ru" locale stops at i = 5, LANGUAGE_RUSSIAN, and a "ja" locale
                    // finds no match.
                    for (int i = 1; i < size; i++) {
                        if (strLanguage.equals(mLanguage[i])) {
                            mLocaleLanguage = i;
                            break;
                        }
                    }
                }

                // Any locale without a match, such as "ja", falls back to English.
                if (mLocaleLanguage == LANGUAGE_SYSTEM) {
                    mLocaleLanguage = LANGUAGE_EN;
                }
                
            } else {
                mLocaleLanguage = t9Language;
            }
            
            // The polyphone data is loaded only for English, Korean and the two Chinese values,
            // the languages whose spelling conversion uses PinyinTool lookups.
            switch (mLocaleLanguage) {
            case LANGUAGE_EN:
            case LANGUAGE_KOREAN:
            case LANGUAGE_ZH_CN:
            case LANGUAGE_ZH_TW:
                Hanzi2Pinyin.getInstance(ctx, R.raw.polyphone);
                break;
            default:
                break;
            }
            // Cleared so that search keys are rebuilt for the new language.
            ContactSearch.clearKeyTable();
            
            if (GoContactApp.sRecentCalllistActivity != null) {
                GoContactApp.sRecentCalllistActivity.changeDialpadLanguage();
            }            
            
            if (GoContactApp.sContactListActivity != null) {
            	
                GoContactApp.sContactListActivity.changeRulerLanguage();
            }
            
        }
    }

    /**
     * Calls the system default 'add new contact' Activity.
     * @param mNumber number to pre-fill for the new contact.
     */
    public static void callSysAddNewContact(Context ctx, String mNumber, boolean aDefaultNew) {
        // With aDefaultNew false, the insert-or-edit picker opens so the user can add the number
        // to an existing contact. With true, a blank new contact opens. The number is stored on
        // RecentCalllistActivity, when it exists, before launch, and a missing handler is only logged.
        Intent addNewContactIntent;
        
        if (!aDefaultNew) {
            addNewContactIntent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
            addNewContactIntent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        } else {
            addNewContactIntent = new Intent(Intent.ACTION_INSERT, CONTENT_URI_NEW);
        }
        
        addNewContactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, mNumber);

        try {
        	if (RecentCalllistActivity.getInstance() != null) {
        		RecentCalllistActivity.getInstance().mUpdateNumber = mNumber;
        	}
            ctx.startActivity(addNewContactIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * View and edit both go through operate, using its operation codes 3 and 4.
     */
    public static void callSysViewContactDetail(Context ctx,int mPersonId,int mRowId) {
        ContactLogic.operate(ctx, 3, mPersonId, mRowId); // view
    }

    public static void callSysEditContact(Context ctx,int mPersonId,int mRowId) {
        ContactLogic.operate(ctx, 4, mPersonId, mRowId); // edit
    }
    
    
    /**
     * operation: 1 add, 3 view, 4 edit
     */
    public static void operate(Context ctx, int operation, int personId, int rowId) {
        // Code 1 ignores personId and rowId. Every other code first resolves the person URI, and
        // codes other than 3 and 4 launch nothing.
        if (operation == 1) {
            Intent addNewContactIntent = new Intent(Intent.ACTION_INSERT, CONTENT_URI_NEW);
            
            try {
            	ctx.startActivity(addNewContactIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            SysContactOperater scOper = SysContactOperater.getInstance(ctx.getContentResolver());
            Uri uri = scOper.getPersonUri(personId);
            switch (operation) {
            case 3:
            	Intent mIntent;
            		// mDetailType 0 opens this app's detail screen with the id as the CONTACT_ID
            		// extra, and 1 opens the system viewer on the URI. Any other value asks the
            		// user through a dialog and returns without starting anything here.
            		if(ContactSettings.SettingStruct.mDetailType == 0)
        		    { 
            		// own detail page
            		mIntent = new Intent();
			        mIntent.setClass(ctx, ContactDetailActivity.class);
			        mIntent.putExtra("CONTACT_ID", personId);
        		    }
        		    else if(ContactSettings.SettingStruct.mDetailType == 1)
        		    {
        		    	// system detail page
        		    	mIntent = new Intent(Intent.ACTION_VIEW, uri);
        		    }
        		    else
        		    {
        		    	ContactLogic.showDetailSelectDialog(ctx, personId, uri);
        		    	return;
        		    }
            		try {
                       ctx.startActivity(mIntent);
                    } catch (ActivityNotFoundException e) {
                       e.printStackTrace();
                    }
                break;
            case 4:
                Intent editIntent = new Intent(Intent.ACTION_EDIT, uri);
                try {
                	ctx.startActivity(editIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Maps a raw contact id to its aggregate contact id.
     */
    public static long queryForContactId(ContentResolver resolver, long rawContactId) {
        Cursor ccur = null;
        try
        {
	        ccur = resolver.query(
	                    RAW_CONTENT_URI_NEW,
	                    new String[]{ContactsContract.RawContacts.CONTACT_ID},
	                    ContactsContract.RawContacts._ID + "=" + rawContactId,
	                    null,
	                    null);
	        // A missing row returns the given raw id itself. Callers cannot tell that case from a
	        // real match where both ids are equal.
	        if ((ccur != null) && ccur.moveToFirst()) {
                return ccur.getLong(0);
            }
	        else
	        {
	        	// nothing found: the given id is returned unchanged
	        	return rawContactId;
	        }
        }
        catch (Exception ex)
        {
        	ex.printStackTrace();
        	// -1 signals a query failure. The cursor is still closed by the finally block.
        	return -1;
        }
        finally
        {
        	 if (ccur != null)
        	    ccur.close();
        }
    }

    /**
     * main function to perform group convert
     */
    private void convertToUIList(ArrayList contactList) {
        // Clears and refills sortedContactList, sortedContactGroups and sortCharPos, then builds a
        // new section indexer. Example with the Latin keys: "Bob", "Ann" and "3x" produce the rows
        // [#, 3x, A, Ann, B, Bob]. sortCharPos is then {#:0, A:2, B:4} and counts is [2, 2, 2].
        // Contacts keep their input order inside a section.
        JbLog.v("TestSpeed", "ContactLogic convertToUIList step 1");        
        String[] keys=getSortKey();

        //reconstruct HashMap
        if (sortedContactList == null) {
            sortedContactList = new ArrayList();
        }
        sortedContactList.clear();
        
        if (sortedContactGroups == null) {
            sortedContactGroups = new HashMap();
        }
        sortedContactGroups.clear();

        if (sortCharPos == null) {
            sortCharPos = new HashMap();
        }
        sortCharPos.clear();

        if (contactList != null) {
            int nLength = contactList.size();
            String sortkey="";
            Set keySet = getSortKeyHashSet();

            for (int i = 0; i < nLength; i++) {
                ContactInfo info = (ContactInfo)contactList.get(i);
                
                if (info != null) {
                    // A contact without a name or sort key, or with an empty sort key, goes to
                    // "#". The length check also keeps normalizeInitial from running on an empty
                    // string.
                    if ((info.m_Name != null) && (info.m_Name.m_SortKey != null) && (info.m_Name.m_SortKey.length() > 0)) {
                        sortkey = info.m_Name.m_SortKey;

                        sortkey = normalizeInitial(sortkey);

                        // Initials outside the current alphabet, such as digits or an accented
                        // letter that was not folded, also fall into "#".
                        if (!keySet.contains(sortkey)) {
                            sortkey = "#";
                        }

                    } else {
                        sortkey = "#";
                    }

                    ArrayList list = (ArrayList)sortedContactGroups.get(sortkey);

                    if (list == null) {
                        list = new ArrayList();
                        sortedContactGroups.put(sortkey, list);
                    }

                    list.add(info);
                }
            }
        }

        // Both arrays are sized for every key, but only the first sectionCount slots are filled.
        // The remaining header slots stay null and the remaining counts stay 0.
        String[] headers = new String[keys.length];
        int[] counts = new int[keys.length];
        JbLog.v("TestSpeed", "ContactLogic convertToUIList step 2");
        int index = 0;
        int sectionCount = 0;

        // Sections follow the order of the key array, not map order, so "#" comes first and empty
        // letters are skipped.
        for (int i = 0; i < keys.length; i++) {
            ArrayList list = (ArrayList)sortedContactGroups.get(keys[i]);
            if (list != null) {
                //Insert the split line
                ContactInfo linfo = new ContactInfo();
                linfo.m_Type = 0;
                linfo.m_Name = new ContactField();
                linfo.m_Name.m_Value = keys[i];
                sortedContactList.add(linfo);
                sortCharPos.put(linfo.m_Name.m_Value, index);
                headers[sectionCount] = keys[i];
                // The count includes the header row, so each section spans list.size() + 1 rows of
                // sortedContactList.
                counts[sectionCount] = list.size() + 1;
                sectionCount++;
                index++;

                //insert the contacts of this section
                for (int j = 0; j < list.size(); j++) {
                    index++;
                    sortedContactList.add(list.get(j));
                }
            }
        }

        // If the indexer rejects its input, keysIndexer keeps the instance from the previous
        // build.
        try {
            keysIndexer = new ContactsSectionIndexer(headers, counts);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        JbLog.v("TestSpeed", "ContactLogic convertToUIList step 3");
    }

    /**
     * Takes the upper-cased first character of the sort key. For French and Portuguese it folds
     * accented capitals onto their base letter, so "élise" gives "E" in French. In other languages
     * "É" stays as is and convertToUIList then files it under "#".
     */
    private String normalizeInitial(String name) {
        String sortkey=name.substring(0, 1).toUpperCase();

        if (mLocaleLanguage == LANGUAGE_FRENCH) {
            switch (sortkey.charAt(0)) {
            case 'À':
            case 'Â':
                sortkey = "A";
                break;

            case 'Ç':
                sortkey = "C";
                break;

            case 'È':
            case 'É':
            case 'Ê':
            case 'Ë':
                sortkey = "E";
                break;

            case 'Ï':
            case 'Î':
                sortkey = "I";
                break;

            case 'Ô':
            case 'Œ':
                sortkey = "O";
                break;

            case 'Ù':
            case 'Û':
                sortkey = "U";
                break;

            default:
                break;
            }
        } else if (mLocaleLanguage == LANGUAGE_PORTUGUESE) {
            switch (sortkey.charAt(0)) {
            case 'À':
            case 'Á':
            case 'Ã':
                sortkey = "A";
                break;

            case 'Ç':
                sortkey = "C";
                break;

            case 'É':
            case 'Ê':
                sortkey = "E";
                break;

            case 'Í':
                sortkey = "I";
                break;

            case 'Ú':
                sortkey = "U";
                break;

            default:
                break;
            }
        }

        return sortkey;
    }
    
    public ContactsSectionIndexer getKeysIndexer() {
        return keysIndexer;
    }
    
    /**
     * Returns -1 when no list has been built yet or the key had no contacts in the last build.
     */
    public int getSortCharPos(String sort) {
        if (sortCharPos == null) {
            return -1;
        }

        Integer pos = (Integer)sortCharPos.get(sort);

        if (pos == null) {
            return -1;
        } else {
            return pos.intValue();
        }
    }
    
    /**
     * Id -1 stands for all contacts and ERROR_CODE_GROUP_NORMAL for the ungrouped ones. Any other
     * id is looked up in the member map freshly fetched from dataMgr. The result is sorted by name
     * in place before it is returned.
     */
    public ArrayList getGroupMember(GroupInfo info) {
        ArrayList alGroup = null;
        if (info.nGroupId == -1) {
            alGroup = getContactList();
        } else if (info.nGroupId == ContactLogic.ERROR_CODE_GROUP_NORMAL) {
            alGroup = getNoGroupMember();
        } else {
            // Stores the map in the groupMembers field as well as using it for the lookup.
            groupMembers = dataMgr.getGroupMember();
            if (groupMembers != null) {
                alGroup = (ArrayList)groupMembers.get(info.nGroupId);
            } else {
                alGroup = null;
            }
        }
        
        //sort by name
        dataMgr.sortByName(alGroup);
        
        return alGroup;
    }
    
    /**
     * The same lookup as getGroupMember without the name sort, so the list comes back in the
     * manager's order.
     */
    public ArrayList getGroupMembersFast(int groupId) {
        ArrayList alGroup = null;
        if (groupId == -1) {
            alGroup = getContactList();
        } else if (groupId == ContactLogic.ERROR_CODE_GROUP_NORMAL) {
            alGroup = getNoGroupMember();
        } else {
            groupMembers = dataMgr.getGroupMember();
            if (groupMembers != null) {
                alGroup = (ArrayList)groupMembers.get(groupId);
            } else {
                alGroup = null;
            }
        }
        
        return alGroup;
        
    }
    
    /**
     * Ringtones per group live in the private "GROUP_RING" preferences, keyed by the group id
     * string. An OutOfMemoryError during commit is handed to AndroidDevice.OnOutofMemory instead
     * of propagating.
     */
    public void setGroupRing(Context ctx, String groupId, String ringtone) {
        SharedPreferences settings = ctx.getSharedPreferences("GROUP_RING", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(groupId, ringtone);
        try {
            editor.commit();
        } catch (OutOfMemoryError ex) {
            AndroidDevice.OnOutofMemory();
        }
    }
    
    /**
     * Returns null when no ringtone was ever stored for the group.
     */
    public String getGroupRing(Context ctx, String groupId) {
        SharedPreferences settings = ctx.getSharedPreferences("GROUP_RING", 0);
        String ringUri = settings.getString(groupId, null);
        return ringUri;
    }
    
    /**
     * Copies the ungrouped contacts while skipping m_Type 0 rows, the kind convertToUIList uses
     * for headers. Returns null before updateNoGroupMember has built the list.
     */
    public ArrayList getNoGroupMemberWithNoSort() {
        ArrayList list = getNoGroupMember();
        ArrayList alNoGroupList = new ArrayList();
        if (alNoGroupList != null && list != null)
        {
            int nLength = list.size();
    
            for (int i = 0; i < nLength; i++) 
            {
                ContactInfo info = (ContactInfo)list.get(i);
                if(info != null && info.m_Type != 0)
                    alNoGroupList.add(info);
            }
            return alNoGroupList;
        }
        else
        {
            return null;
        }
    }
    
    /**
     * Rebuilds the ungrouped list from all contacts, skipping entries with m_Type 2. The list is
     * reused in place.
     */
    private void updateNoGroupMember() {
        if (noGroupMemberList == null) {
            noGroupMemberList = new ArrayList();
        } else {
            noGroupMemberList.clear();
        }
        ArrayList memberList = getContactList();
        Map groupMap = dataMgr.getMemberMap();

        if (memberList != null ) {
            int nNormalCount = memberList.size();
            // With an empty or missing member map every remaining contact counts as ungrouped.
            boolean bGroupEmpty = groupMap == null || groupMap.size() == 0;

            for (int i = 0; i < nNormalCount; i++) {
                ContactInfo info = (ContactInfo)memberList.get(i);

                if (info != null && info.m_Type != 2) {
                    if (bGroupEmpty) {
                        noGroupMemberList.add(info);
                    } else {
                        // The member map is keyed by contact id, boxed to Integer so that the
                        // lookup matches the map's key objects.
                        Integer key = info.m_Contactid;
                        if (groupMap.get(key) == null) {
                            noGroupMemberList.add(info);
                        }
                    }
                }
            }
            
            // The "no group" entry must already be the last element of groupList, which
            // getGroupList ensures by adding it before calling this method.
            noGroupCount = noGroupMemberList.size();
            ((GroupInfo)groupList.get(groupList.size() - 1)).nMemberCnt = noGroupCount;
        }
    }
    
    public ArrayList getNoGroupMember() {
        return noGroupMemberList;
    }
    
    /**
     * The all-contacts id -1 and the synthetic no-group id cannot be deleted and return
     * ERROR_CODE_GROUP_REPEAT. A failed delete returns 1.
     */
    public int delGroup(GroupInfo info) {
        if (info.nGroupId == -1
               || info.nGroupId == ERROR_CODE_GROUP_NORMAL) {
           return ERROR_CODE_GROUP_REPEAT;
        }
        if (dataMgr.delGroup(info.nGroupId)) {
            setGroupOperFlag(true);
            setUpdateGroup(true);
           return ERROR_CODE_GROUP_SUCCESS; //success
        }
        return 1; //unknown error
    }
    
    /**
     * The trimmed name is compared with every entry of groupList, including the "no group" entry
     * and the group being renamed. Keeping the current name therefore also returns
     * ERROR_CODE_GROUP_REPEAT.
     */
    public int updateGroup(GroupInfo info, String newName) {
        newName = newName.trim();
        for (Object o : groupList) {
           GroupInfo group = (GroupInfo)o;
           if (group != null && group.strGroupName.equals(newName)) {
              return ERROR_CODE_GROUP_REPEAT; //repeat
           }
        }
        if (dataMgr.updateGroup(info.nGroupId, newName)) {
            setGroupOperFlag(true);
            setUpdateGroup(true);
           return ERROR_CODE_GROUP_SUCCESS; //success
        }
        return ERROR_CODE_GROUP_NORMAL; //unknown error
    }
    
    /**
     * Returns the new group id, -1 for a name already in use, or ERROR_CODE_GROUP_NORMAL when
     * groupList has not been loaded yet or the insert fails. Unlike updateGroup, the name is
     * compared untrimmed.
     */
    public long addGroup(String name, String systemId) {
        long nGroup = ERROR_CODE_GROUP_NORMAL;
        if (groupList == null)
           return nGroup;
        for (Object o : groupList) {
           GroupInfo group = (GroupInfo)o;
           if (group.strGroupName != null && group.strGroupName.equals(name)) {
              return -1;
           }
        }
        nGroup = dataMgr.addGroup(name,systemId);
        if (nGroup < 0) {
           nGroup = ERROR_CODE_GROUP_NORMAL;
        } else {
           setGroupOperFlag(true);
           setUpdateGroup(true);
        }
        return nGroup;
    }

    
    /**
     * Adds members by raw contact id, leaving out those already in the group. Each isInGroup call
     * fetches and sorts the whole group member list again.
     */
    public boolean addContactToGroup(GroupInfo info, ArrayList members) {
        boolean bOk = false;
        int num = 0;
        if (members != null)
            num = members.size(); 
        if (num <= 0) {
            bOk = false;
        } else {
            ArrayList<Integer> newIds = new ArrayList<Integer>();
            for (int i = 0; i < num; i++) {
                ContactInfo contactInfo = (ContactInfo)members.get(i);
                int rawContactId = contactInfo.m_RawContactId;
                if (!isInGroup(rawContactId, info)) {
                    newIds.add(rawContactId);
                }
            }
            // When every member is already in the group, newIds is empty and the result is
            // whatever dataMgr returns for an empty list.
            bOk = dataMgr.addContactToGroup(info.nGroupId,newIds);;
            if(bOk)
            {
                setGroupOperFlag(true);
                setUpdateGroup(true);
            }
        }

        return bOk;
    }
    
    /**
     * Unlike addContactToGroup, these overloads pass the given ids straight to dataMgr without a
     * membership check.
     */
    public boolean addContactToGroupById(GroupInfo info,ArrayList members) {
        boolean bOk = false;
        if (members == null || members.size() < 1) {
            bOk = false;
        } else {
            bOk = dataMgr.addContactToGroup(info.nGroupId, members);
            if(bOk)
            {
                setGroupOperFlag(true);
                setUpdateGroup(true);
            }
        }

        return bOk;
    }
    
    public boolean addContactToGroupById(int groupId,ArrayList members) {
        boolean bOk = false;
        if (members == null || members.size() < 1) {
            bOk = false;
        } else {
            bOk = dataMgr.addContactToGroup(groupId, members);
            if(bOk)
            {
                setGroupOperFlag(true);
                setUpdateGroup(true);
            }
        }

        return bOk;
    }

    public boolean delContactFromGroup(ArrayList contactList, int groupId) {
        boolean bOk = false;
        if (contactList == null || contactList.size() <= 0) {
            bOk = false;
        } else {
            bOk = dataMgr.delContactFromGroup(contactList,groupId);
            if(bOk)
            {
                setGroupOperFlag(true);
                setUpdateGroup(true);
            }
        }

        return bOk;
    }

    /**
     * Every successful change to group membership sets the group-operation and group-dirty flags,
     * so the next getGroupList and getFavContactList reload.
     */
    public boolean delContactFromGroup(int groupId, int Id) {
        boolean bOk = dataMgr.delContactFromGroup(groupId,Id);
        if(bOk)
        {
            setGroupOperFlag(true);
            setUpdateGroup(true);
        }
        return bOk;
    }
    
    /**
     * Applies a group dialog: the contact joins each checked group of allGroups (at indexes[i])
     * it is not in and leaves each unchecked one it is in. Returns 0 when every change was
     * written, 1 otherwise.
     */
    public int checkGroup(int count, int[] indexes, boolean[] selects, int contactId, ArrayList allGroups) {
        int result = ERROR_CODE_GROUP_SUCCESS;
        ContactInfo contact = getContactInfo(contactId);
        ArrayList current = dataMgr.getContactGroupInfo(contactId, GoContactApp.getInstances());
        Set memberOf = new HashSet();
        if (current != null) {
            for (Object o : current) {
                memberOf.add(((GroupInfo)o).nGroupId);
            }
        }
        ArrayList ids = new ArrayList();
        if (contact != null) {
            // A contact that cannot be found leaves ids empty. Every add then fails, and the
            // result becomes 1.
            ids.add(contact.m_RawContactId);
        }
        for (int i = 0; i < count; i++) {
            GroupInfo group = (GroupInfo)allGroups.get(indexes[i]);
            boolean member = memberOf.contains(group.nGroupId);
            // Thanks to short-circuit evaluation, an add is attempted only when the box is checked
            // and the contact is not a member, and a removal only when it is unchecked and the
            // contact is a member. Adds pass the raw contact id, while removals pass contactId.
            if (selects[i] && !member && !addContactToGroupById(group, ids)
                    || !selects[i] && member && !delContactFromGroup(contactId, group.nGroupId)) {
                result = 1;
            }
        }
        return result;
    }

    /**
     * Copies into B the contacts that are not yet in it, then removes the whole list from A. The
     * removal runs only after a successful add, and it is the removal's result that is returned.
     */
    public boolean movContactFromAToB(GroupInfo idA, GroupInfo idB,ArrayList list) {
        boolean bRet = false;
        boolean bOk = false;
        if (list == null || list.size() <= 0) {
            bOk = false;
        } else {
            ArrayList<Integer> newIds = new ArrayList<Integer>();
            for (Object o:list) {
                ContactInfo info = (ContactInfo)o;
                int rawContactId = info.m_RawContactId;
                if (!isInGroup(rawContactId, idB)) {
                    newIds.add(rawContactId);
                }
            }
                bOk = dataMgr.addContactToGroup(idB.nGroupId,newIds);
                if(bOk)
                {
                    bOk =dataMgr.delContactFromGroup(list,idA.nGroupId) ;
                    if(bOk)
                    {
                        setGroupOperFlag(true);
                        setUpdateGroup(true);
                    }                 
                }
            
            
            bRet = bOk;
        }

        return bRet;
    }
    
    /**
     * Membership is tested by raw contact id against the sorted member list from getGroupMember.
     */
    private boolean isInGroup(int phoneId, GroupInfo info) {
        boolean bContain = false;
        ArrayList contactList = getGroupMember(info);
        if(contactList != null)
        {
            for(Object o : contactList)
            {
                ContactInfo contactInfo = (ContactInfo)o;
                if(contactInfo.m_RawContactId == phoneId)
                {
                    bContain = true;
                    break;
                }
            }
        }
        return bContain;
    }
    
    public ContactInfo getContactInfo(int ContactId)
    {
        return dataMgr.getContactInfo(ContactId);
    }

    public ContactStruct getContactStruct(int ContactId)
    {
        return dataMgr.getContactStruct(ContactId);
    }
    
    
    public boolean delContact(int mContactid)
    {
        return dataMgr.delContact(mContactid);
    }
    

    
    public boolean addContact(ContactStruct contact)
    {
        return dataMgr.addContact(contact);
    }
    
    
    public ArrayList getSimContact()
    {
        return dataMgr.getSimContact();
    }
    
    /**
     * Reading the flag clears it, so only the first caller after a favorite rebuild sees true.
     */
    public boolean getFavDataChange() {
        boolean ret = favDataChanged;
        favDataChanged = false;
        return ret;
    }
    
    public boolean add2Favorites(int id)
    {
        return dataMgr.add2Favorites(id);
    }
    
    /**
     * Unlike delFromFavorites, this leaves the update flags alone, so the cached favorite lists
     * are not marked for reload.
     */
    public boolean delFromFav(int mContactid) {
        return dataMgr.delFromFavorites(mContactid);
    }
    public boolean delFromFavorites(int mId) {
        boolean ret = dataMgr.delFromFavorites(mId);
        if (ret) {
            setGroupOperFlag(true);
            setUpdateFav(true);
        }
        return ret;
    }

   /**
    * Returns the contacts that are not favorites.
    */
    public ArrayList getNoFavContactList() {
        return noFavList;
    }

   /**
    * The flags are raised only when needClear is true, so a caller can add favorites without
    * forcing the next getFavContactList to rebuild.
    */
   public boolean batAddFavMember(ArrayList list,boolean needClear) {
       boolean ret = dataMgr.batAddFavMember(list);
       if(needClear && ret)
       {
           setGroupOperFlag(true);
           setUpdateFav(true);
       }
        return ret;
    }
    
    public boolean batDelFavMember(ArrayList list) {
        boolean ret = dataMgr.batDelFavMember(list);
        if(ret)
        {
            setGroupOperFlag(true);
            setUpdateFav(true);
        }
         return ret;
     }
    
    /**
     * Returns the contacts of the full list that are not in the group, skipping entries with
     * m_Type 2. When the group has no member list, the full contact list itself is returned. A
     * null info or contact list gives null.
     */
    public ArrayList getNotInGroupList(GroupInfo info) {
        ArrayList newList = null;
        if (info != null) {
            ArrayList totalList = getContactList();
            if (totalList != null) {
                ArrayList groupList = getGroupMember(info);
                if (groupList == null) {
                    newList = totalList;
                } else {
                    newList = new ArrayList();
                    int length = totalList.size();
                    for (int i = 0; i < length; i++) 
                    {
                        ContactInfo info1 = (ContactInfo)totalList.get(i);
                        if(info1 == null || info1.m_Type == 2)
                        {
                            continue;
                        }
                        boolean contain = false;
                        for (int j = 0; j < groupList.size(); j++) 
                        {
                            ContactInfo info2 = (ContactInfo)groupList.get(j);
                            // Membership is matched by m_Contactid, while isInGroup matches by raw
                            // contact id.
                            if (info2 != null && info2.m_Contactid == info1.m_Contactid)
                            {
                                contain = true;
                                break;
                            }    
                        }
                        
                        if(!contain)// if not in the group already, add it.
                        {                           
                            newList.add(info1);
                        }
                    }
                }
            }
        }
        return newList;
    }
    
    /**
	 * Builds the sort key and spelling list of a field for the current language.
	 */
	public static void convertToSpell(ContactField m_ContactField) {
		// The sort key is built by appending, so a null key starts as "" instead of producing text
		// that begins with "null".
		if (m_ContactField != null) {
			if (m_ContactField.m_SortKey == null) {
				m_ContactField.m_SortKey = "";
			}
			if (mLocaleLanguage == LANGUAGE_EN)
				converterToSpellForEnglish(m_ContactField);
			else if (mLocaleLanguage == LANGUAGE_ZH_CN) {
				PinyinTool.converterToSpell(m_ContactField);
			} else if (mLocaleLanguage == LANGUAGE_ZH_TW) {
				PinyinTool.converterToSpell(m_ContactField);
			} else if (mLocaleLanguage == LANGUAGE_ZH_CN) {
				m_ContactField.m_SortKey = m_ContactField.m_Value;
			} else if (mLocaleLanguage == LANGUAGE_KOREAN) {
				HanyulUtil.converterToSpell(m_ContactField);
			} else {
				m_ContactField.m_pyList = null;
				m_ContactField.m_SortKey = m_ContactField.m_Value;
			}
		}
	}
    
    /**
	 * 转为英文拼音
	 * 
	 * @param m_ContactField
	 * @return
	 */
	public static ArrayList converterToSpellForEnglish(
			ContactField m_ContactField) {
		// Walks the value character by character and appends to m_SortKey. A CJK ideograph adds
		// its first reading followed by the character itself, a Hangul syllable adds the result of
		// HanyulUtil.getFirstByHanyul, and anything else adds itself in lower case. For example,
		// "Bo" appends "bo" and produces the spelling list [["b"], ["o"]].
		String chines = m_ContactField.m_Value;
		int length = chines.length();
		ArrayList m_pyList = new ArrayList(length);
		try {
			m_pyList.ensureCapacity(length);
		} catch (Exception ex) {
			ex.printStackTrace();
			return m_pyList;
		}

		for (int k = 0; k < chines.length(); k++) {
			char mm = chines.charAt(k);
			// This span is the main CJK Unified Ideographs block. An ideograph without a known
			// reading is kept as itself.
			if (mm >= 0x4e00 && mm <= 0x9fa5) {
				String[] strPinYin = PinyinTool.converterToSpell(mm);
				if (strPinYin != null) {
					m_pyList.add(strPinYin);
					// Appending the character after its reading keeps characters that share a
					// reading apart in sort order.
					m_ContactField.m_SortKey += strPinYin[0];
					m_ContactField.m_SortKey += mm;
				} else {
					String m_strValue = chines.substring(k, k + 1);
					m_pyList.add(new String[] { m_strValue });
					m_ContactField.m_SortKey += m_strValue;
				}
			} else if (mm >= 0xac00 && mm <= 0xd7a3) {//HanYul
				String firstX = HanyulUtil.getFirstByHanyul(mm);
				m_pyList.add(new String[] { firstX });
				m_ContactField.m_SortKey += firstX;
			} else {
				// Lower-casing here does not change sectioning, because normalizeInitial
				// upper-cases the first character again.
				String m_strValue = chines.substring(k, k + 1)
						.toLowerCase();
				
				m_pyList.add(new String[] { m_strValue });
				m_ContactField.m_SortKey += m_strValue;
			}
		}
		m_ContactField.m_pyList = m_pyList;
		return m_pyList;
	}
	
	
	/**
	 * Korean, Russian and Polish have their own key lists. Every other language, Chinese and
	 * English included, uses the Latin list.
	 */
	public static String[] getSortKey() {
		return (mLocaleLanguage == LANGUAGE_KOREAN ? sortKeysKorean
				: (mLocaleLanguage == LANGUAGE_RUSSIAN) ? sortKeysRussian
						: (mLocaleLanguage == LANGUAGE_POLISH ? sortKeysPolish
								: sortKeysLatin));
	}

    /**
     * Gives convertToUIList constant-time membership tests against the same keys that order its
     * sections.
     */
    public static Set getSortKeyHashSet() {
        String[] keys = getSortKey();

        Set hashSet = null;
        if (keys == null) {
            hashSet = null;
        } else {
            hashSet = new HashSet();

            for (int i = 0; i < keys.length; i++) {
                hashSet.add(keys[i]);
            }
        }
        return hashSet;
    }
    
    //--------------------------------------String Sort Part-Begin--------------------------------------//
    //contains basic latin alphabet.
    private static String[] sortKeysLatin = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

  
    //contains korean alphabet.
    private final static String[] sortKeysKorean = {
	 	"#", "ㄱ", "ㄲ", "ㄴ", "ㄷ", "ㄸ", "ㄹ", "ㅁ",
        "ㅂ", "ㅃ", "ㅅ", "ㅆ", "ㅇ", "ㅈ", "ㅉ", "ㅊ",
        "ㅋ", "ㅌ", "ㅍ", "ㅎ"
        };
    private final static String[] sortKeysRussian =
        { 	"#", "А", "Б", "В", "Г", "Д", "Е", "Ё",
        	"Ж", "З", "И", "Й", "К", "Л", "М", "Н",
            "О", "П", "Р", "С", "Т", "У", "Ф", "Х",
            "Ц", "Ч", "Ш", "Щ", "Ъ", "Ы", "Ь", "Э",
            "Ю", "Я"
        };

    //contains Latin - Polish alphabet.
    private final static String[] sortKeysPolish = { 	"#", "A", "Ą", "B", "C", "Ć", "D", "E",
    													"Ę", "F", "G", "H", "I", "J", "K", "L",
    													"Ł", "M", "N", "Ń", "O", "Ó", "P", "Q", "R", "S",
    													"Ś", "T", "U", "V", "W", "X", "Y", "Z", "Ź", "Ż" };
    //--------------------------------------String Sort Part-End--------------------------------------//
    
    
    public ContactInfo getContactInfoByPhone(String phoneNumber,String contactName)
    {
    	// The trimmed-number lookup is tried first, and the min-match lookup only if that finds
    	// nothing. Both prefer a contact whose name equals contactName.
    	ContactInfo info = findContactByTrimmedPhone(phoneNumber,contactName);
        if(info == null) 
        {
        	info = findContactByPhone(phoneNumber,contactName);
        }
    	return info;
    }
    
    /**
     * Reduces the number to its min-match form, strips the IP dialing prefix from settings and at
     * most one carrier prefix, then looks the rest up in the number map.
     */
    private ContactInfo findContactByPhone(String phoneNumber,String contactName)
    {
    	ContactInfo info = null;
        if(phoneNumber == null || phoneNumber.length() < 1)
        {
            return info;
        }
        Map contactMap = dataMgr.getNumberMap();
        if (contactMap == null)
            return info;
        
        String minMatch = Util.getMin_Match(phoneNumber);

        if (minMatch.length() < 1)
            return info;
        
        String ipNum = ContactSettings.SettingStruct.mIpNum;
        // The prefix is removed only at the start of the number. The catch keeps the number
        // unchanged if the substring call ever fails.
        if (minMatch.startsWith(ipNum))
        {
            try
            {
                minMatch = minMatch.substring(ipNum.length());
            }
            catch (StringIndexOutOfBoundsException ex)
            {
            }
        }
        
        int carrierPrefixesLength = carrierPrefixes.length;
        // Only the first listed prefix that matches is removed. For example, "1795112345" becomes
        // "12345", and a second prefix left in the remainder is kept.
        for (int i = 0; i < carrierPrefixesLength; i++) {
            String carrierPrefix = carrierPrefixes[i];
            if (!minMatch.startsWith(carrierPrefix)) continue;
            try {
                minMatch = minMatch.substring(carrierPrefix.length());
            } catch (StringIndexOutOfBoundsException ex) {}
            break;
        }
         
        ArrayList contactList = (ArrayList)contactMap.get(minMatch);
        if (contactList == null)
            return info;
        
        int len = contactList.size();
        // An entry whose name equals contactName wins. Otherwise the first entry is returned, even
        // when its name differs.
        for(int i = 0; i < len;++i)
        {
            info = (ContactInfo)contactList.get(i);
            if(info != null)
            {
                if(info.m_Name != null && info.m_Name.m_Value != null)
                {
                    if(info.m_Name.m_Value.equals(contactName))
                    {
                        return info;
                    }
                }
            }
        }
        
        if(len > 0)
        {
            return (ContactInfo)contactList.get(0);
        }
        return null;
    }
    
    
    /**
     * Same steps as findContactByPhone, but on the number trimmed by Util.trimPhoneNumber instead
     * of the min-match form.
     */
    private ContactInfo findContactByTrimmedPhone(String phoneNumber,String contactName)
    {
    	ContactInfo info = null;
        if(phoneNumber == null || phoneNumber.length() < 1)
        {
            return info;
        }
        Map contactMap = dataMgr.getNumberMap();
        if (contactMap == null)
            return info;
        
        String trimPhoneNumber = Util.trimPhoneNumber(phoneNumber);

        if (trimPhoneNumber.length() < 1)
            return info;
        
        String ipNum = ContactSettings.SettingStruct.mIpNum;
        if (trimPhoneNumber.startsWith(ipNum))
        {
            try
            {
                trimPhoneNumber = trimPhoneNumber.substring(ipNum.length());
            }
            catch (StringIndexOutOfBoundsException ex)
            {
            }
        }
        
        int carrierPrefixesLength = carrierPrefixes.length;
        for (int i = 0; i < carrierPrefixesLength; i++) {
            String carrierPrefix = carrierPrefixes[i];
            if (!trimPhoneNumber.startsWith(carrierPrefix)) continue;
            try {
                trimPhoneNumber = trimPhoneNumber.substring(carrierPrefix.length());
            } catch (StringIndexOutOfBoundsException ex) {}
            break;
        }
         
        ArrayList contactList = (ArrayList)contactMap.get(trimPhoneNumber);
        if (contactList == null)
            return info;
        
        int len = contactList.size();
        for(int i = 0; i < len;++i)
        {
            info = (ContactInfo)contactList.get(i);
            if(info != null)
            {
                if(info.m_Name != null && info.m_Name.m_Value != null)
                {
                    if(info.m_Name.m_Value.equals(contactName))
                    {
                        return info;
                    }
                }
            }
        }
        
        if(len > 0)
        {
            return (ContactInfo)contactList.get(0);
        }
        return null;
    }

    
    @Override
    public void onFBThumbnailQueryComplete(ArrayList contacts, int aResult) {
        // Result 1 loads thumbnails with saveCache true, and results 2 and 3 with false. Other
        // results start nothing.
        switch (aResult) {
        case 2:
        case 3:
            startFacebookThumbnailLoad(false, contacts);
            break;
        case 1:
        	startFacebookThumbnailLoad(true, contacts);
            break;
        default:
        	break;
        }
    }
    
    
    public void startGetFacebookPhoto(ArrayList contactIds) {
    	// Queries start only when Facebook contacts are enabled in settings and the operator
    	// exists. The results return through onFBThumbnailQueryComplete.
    	if (ContactSettings.SettingStruct.mShowFacebookContact && facebookOperator != null) {
    		facebookOperator.startGetThumbnailData(contactIds);
        }
    }
    
    /**
     * asyn load facebook photos
     * 
     * @param contactInfo
     *            contacts whose head photos are to be set
     */
    private void startFacebookThumbnailLoad(boolean saveCache, ArrayList contactInfo) {
    	// Each non-empty batch gets its own new thread running a FacebookThumbnailTask.
    	if(contactInfo != null && contactInfo.size() > 0)
    	{
            FacebookThumbnailTask task = new FacebookThumbnailTask(this, contactInfo);
            Thread t = new Thread(task);
            if (t != null) {
                t.start();
            }
    	}
    }
    
    public void setGroupOperFlag(boolean flag)
    {
        mGroupOperFlag = flag;
    }
        
	public void setFilterDB(boolean aUpdate) {
		JbLog.i("TestSpeed", "setFilterDB aUpdate = " + aUpdate);
		filterDB = aUpdate;
	}
    
    /**
     * Marks all four lists dirty, ignoring its argument. Photo reloading is requested only when no
     * group operation is pending, and the pending flag is then cleared in both cases.
     */
    public synchronized void setUpdateAll(boolean aUpdate)
    {
        JbLog.e("update", "setUpdateAll");
        setUpdateSearchDial(true);
        setUpdateContact(true);
        mUpdateGroup = true;
        mUpdateFav = true;
        if (!mGroupOperFlag) {
            this.photoTaskReload = true;
        }
        
        setGroupOperFlag(false);    
    }
    
    
    
    public void setUpdateSearchDial(boolean aUpdate) {
        mUpdateSearchDial = aUpdate;
    }
    public boolean getUpdateSearchDial() {
        return mUpdateSearchDial;
    }
    
    public void setUpdateContact(boolean aUpdate) {

        mUpdateContact = aUpdate;
    }
    
    /**
     * Dirty groups also mean dirty favorites. Clearing the group flag leaves the favorite flag as
     * it is.
     */
    public void setUpdateGroup(boolean aUpdate) {
        mUpdateGroup = aUpdate;
        if (aUpdate)
            setUpdateFav(aUpdate);
    }
    
    public void setUpdateFav(boolean aUpdate) {
        mUpdateFav = aUpdate;
    }

    /**
     * Merges contacts that have phone numbers with the de-duplicated call log and rebuilds
     * dialList in place. The cached list is returned when nothing changed, and also while contacts
     * are still loading. A missing call log returns null after the dirty flag may already have
     * been cleared.
     */
    public ArrayList getDialList(){
        if (mUpdateSearchDial == false) {
            return dialList;
        }
        ArrayList totalList = getContactList();
        if (ContactDataMgr.mLoadingContact == true) {
            return dialList;
        }
        // The flag is cleared only when contacts actually loaded, so a failed load is retried on
        // the next call.
        if (totalList != null) {
            mUpdateSearchDial = false;
        }
        //callog list
        ArrayList callLogList = dataMgr.getCallLogHandle().GetCalllogList();
        if (callLogList == null) {
            return null;
        }
        //delete duplicate, combine
        ArrayList withOutDiiCallLogList = new ArrayList();
        int count = callLogList.size();
        for (int i = 0; i < count; i++) {
            CallLogInfo info = (CallLogInfo)callLogList.get(i);
            if (info != null && info.number != null) { //如果这个来电记录号码存在
                boolean ret = false;
                Object o;
                String number = info.number;
                int to = withOutDiiCallLogList.size();
                for (int tmppos = 0; tmppos < to; tmppos++) //检查看有没有存在重复的号码
                {
                    o = withOutDiiCallLogList.get(tmppos);
                    if (o != null) {
	                    CallLogInfo cli = (CallLogInfo)o;
	                    if (cli != null && cli.number != null) {
                            if (cli.number.equals(number)) {
                                ret = true;//有重复的就不插入
                                break;
                            }
                        }
                    }
                }
                if (!ret) {
                    withOutDiiCallLogList.add(info);
                }
            }
        }

        // Empties the list returned by the call-log handle once its entries have been copied.
        callLogList.clear();
        dialList.clear(); // 清空空间
        if (totalList != null) {
	        int contactlistsize = totalList.size();
	        for (int i = 0; i < contactlistsize; i++) {
	            ContactInfo ct = (ContactInfo)totalList.get(i);
	            if (ct.m_PhoneList != null && ct.m_PhoneList.size() > 0) {
	                dialList.add(ct);
	            }
	        }//Merge the contact list and phonecallloglist
        }
        int calllogsize = withOutDiiCallLogList != null ? withOutDiiCallLogList.size() : 0;

        // Walks the call log from last to first and inserts each entry at the front. The first
        // call-log entry therefore ends up at index 0. For example, log [A, B] gives [A, B, other
        // contacts...].
        for (int i = calllogsize - 1; i >= 0; i--) {
            CallLogInfo info = (CallLogInfo)withOutDiiCallLogList.get(i);
            boolean ret = false;
            ContactInfo contactInfo;
            int dialListSize = dialList.size();
            for (int k = 0; k < dialListSize; k++) {
                contactInfo = (ContactInfo)dialList.get(k);

                // A contact matches when its main number or any number in m_PhoneList equals the
                // logged number. A match through m_PhoneList also makes that field the contact's
                // m_Number.
                if (contactInfo.m_Number != null && info != null && info.number != null && info.number.equals(contactInfo.m_Number.m_Value)) {
                    ret = true; //已经存在不再插入
                } else {
                    if (contactInfo.m_PhoneList != null && contactInfo.m_PhoneList.size() > 0) {
                        int phoneSize = contactInfo.m_PhoneList.size();
                        for (int l = 0; l < phoneSize; l++) {
                            ContactField field = (ContactField)contactInfo.m_PhoneList.get(l);
                            if (info.number != null && info.number.equals(field.m_Value)) {
                                contactInfo.m_Number = field;//有电话相同的 那么主号码不清空
                                ret = true;
                                break;
                            }
                        }
                    }
                }
                // A matched contact is moved to the front with the call type, date and log id
                // attached. The inner loop stops at the first matching contact.
                if (ret) {
                    dialList.remove(k);
                    contactInfo.m_DialLogType = info.type;
                    contactInfo.mDialDate = info.date;
                    contactInfo.m_Logid = info.id;
                    dialList.add(0, contactInfo);
                    break;
                }
            }
            // A number that belongs to no contact becomes a new entry whose name is the number
            // itself.
            if (!ret) {
                ContactInfo cinfo = new ContactInfo();
                cinfo.m_Name = new ContactField();
                cinfo.m_Name.m_Value = info.number;
                cinfo.m_Name.m_Type = 31;
                cinfo.mDialDate = info.date;
                cinfo.m_Logid = info.id;
                ContactField field = new ContactField();
                field.m_Value = info.number;
                field.m_Type = 2;
                cinfo.m_Number = field;
                cinfo.m_DialLogType = info.type;
                dialList.add(0, cinfo);
            }
        }
        return dialList;
    }
    
    
    /**
     * A dirty flag forces dataMgr to reload and marks the dial list dirty, since that list is
     * built from this one.
     */
    public ArrayList getContactList() {
        ArrayList list = null;
        JbLog.v("TestSpeed", "ContactLogic mUpdateContact=" + mUpdateContact);
        if (mUpdateContact) {
            list = dataMgr.GetContactList(true);
            mUpdateContact = false;
            
            mUpdateSearchDial = true;
        } else {
            list = dataMgr.GetContactList(false);
        }
        return list;
    }
    
    /**
     * Rebuilds the group lists when the group flag is set. visibleOnly false returns the ordered
     * groups without the "no group" entry, and true returns groupList, which ends with that entry.
     */
    public ArrayList getGroupList(Context ctx, boolean visibleOnly) {
    	if (!mUpdateGroup) {
    		if (!visibleOnly) {
    			return visibleGroupList;
    		}
    		else {
    			return groupList;
    		}
        } else {
        	if (groupList == null) {
                groupList = new ArrayList();
            } else {
                groupList.clear();
            }
            GroupInfo noGroupInfo = new GroupInfo(); // add "no group" to the last line

        	// allGroups is replaced by a fresh list from dataMgr on every rebuild. Groups placed
        	// by saved order are then removed from it.
        	allGroups = dataMgr.getGroupList(ctx);
        	if (visibleGroupList == null) {
            	visibleGroupList = new ArrayList();
            } else {
            	visibleGroupList.clear();
            }
            // A missing order file raises FileNotFoundException, an IOException, which is caught.
            // groupSortList then keeps its previous contents, or stays null on the first run.
            try {
    	    	loadGroupSortList(ctx);
    	    } catch (IOException e) {
    	    	e.printStackTrace();
    	    }

            // Each saved id pulls its group forward in saved order. Saved ids with no matching
            // group are skipped.
            if (groupSortList != null) {
	            int groupSortListSize = groupSortList.size();
		    	for (int i=0; i<groupSortListSize; i++) {
		            ArrayList list = allGroups;
		            
		            int groupId = ((Integer)groupSortList.get(i)).intValue();
		            int listSize = list.size();
		
		            for (int j=0; j<listSize; j++) {
		            	GroupInfo group = (GroupInfo)list.get(j);
		                if (groupId == group.nGroupId) {
		                	visibleGroupList.add(group);
		                	allGroups.remove(group);
		                    break;
		                }
		            }
		    	}
            }
                                             
            // Groups absent from the saved order follow in the order dataMgr gave them.
            visibleGroupList.addAll(allGroups);

            // list
            groupList.addAll(visibleGroupList);
            // The synthetic entry uses ERROR_CODE_GROUP_NORMAL as its id and its localized name as
            // both its name and system id.
            noGroupInfo.nGroupId = ERROR_CODE_GROUP_NORMAL;
            noGroupInfo.nIsVisible =1;
            noGroupInfo.strGroupName = ctx.getString(R.string.no_group_name);
            noGroupInfo.strSystemId = noGroupInfo.strGroupName;
            noGroupInfo.nMemberCnt = noGroupCount;
            groupList.add(noGroupInfo);
            
            
            // Must run after the "no group" entry has been added, because it writes the member
            // count of groupList's last element.
            updateNoGroupMember();

            setUpdateGroup(false);
            
            // After a group operation the loader is stopped so that the resume below starts
            // loading again from scratch.
            if (mGroupOperFlag) {
            	stopPhotoLoader();
            }
            
            photoLoader.resume();
            
            if (!visibleOnly) {
    			return visibleGroupList;
    		}
    		else {
    			return groupList;
    		}
        }
    }
    
    /**
     * Reads the file as ids each followed by ";". For example, "5;3;x;9" yields [5, 3]: "x" fails
     * to parse and is skipped, and "9" has no trailing ";" so it is ignored.
     */
    public void loadGroupSortList(Context ctx) throws IOException {
    	FileInputStream input = ctx.openFileInput("groupsortlist.txt");
    	
    	ByteArrayOutputStream output = new ByteArrayOutputStream();
    	byte[] buffer = new byte[1024];
    	int byteRead = 0;
    	while ((byteRead=input.read(buffer)) > 0) {
    		output.write(buffer, 0, byteRead);
    	}
    	
    	String data = output.toString();
    	if (groupSortList == null) {
    		groupSortList = new ArrayList();
    	} else {
    		groupSortList.clear();
    	}
    	
    	do {
    		
	    	int pos = data.indexOf(";");
	    	if (pos < 0) {
	    		break;
	    	}
	    	String token = data.substring(0, pos);
	    	boolean error = false;
	    	int id = 0;
	    	try {
	    		id = Integer.valueOf(token);
	    	} catch (NumberFormatException e) {
	    		error = true;
	    	}
	
	    	if (!error) {
	    		groupSortList.add(Integer.valueOf(id));
	    	}
    	
	    	// Drops the consumed token and its separator, so the loop ends once no ";" is left.
	    	data = data.substring(pos + 1);
    	} while (true);
    	input.close();
    }
    
    /**
     * Writes the ids of every group except the last, the "no group" entry, in the "id;" format
     * that loadGroupSortList reads.
     */
    public void saveGroupSortList(Context ctx) throws IOException {
    	if (groupList != null) {
	    	int groupListSize = groupList.size();
	    	String data = "";
	    	for (int i=0; i<groupListSize-1; i++) { // the last entry is "no group" and is not saved
	    		GroupInfo groupInfo = (GroupInfo)groupList.get(i);
	    		data += String.valueOf(groupInfo.nGroupId) + ";";
	    	}
	    	
	    	// Mode 0 is private and replaces the previous file contents.
	    	FileOutputStream output = ctx.openFileOutput("groupsortlist.txt", 0);
	    	output.write(data.getBytes());
	    	output.close();
    	}
    }
    
    /**
     * Starts the call-log monitor only once. The resolver is stored for that thread's use before
     * it starts.
     */
    public void StartCallLogMonitorThread(ContentResolver cr) {
        
        if (callLogThread == null) {
        	contentResolver=cr;
        	callLogThread = new CallLogRegisterThread(this);
            
            callLogThread.start();
        }
    }
    
    /**
     * Starts the dial search thread on the first call and returns the same thread afterwards.
     */
    public Thread GetSearchThread() {
        if (mSearch != null) {
            return mSearch;
        }
        mSearch = new DialSearchThread(this);
        mSearch.start();

        return mSearch;
    }
    
    /**
     * Returns "" when the recent-calls activity is not open.
     */
    final String getSearchKey() {
        return GoContactApp.sRecentCalllistActivity == null ? "" : GoContactApp.sRecentCalllistActivity.mKey;
    }
    
    /**
     * Splits contacts into starred and unstarred lists, both sorted by name, skipping entries with
     * m_Type 2. The cached favList is returned while the favorite flag is clear.
     */
    public ArrayList getFavContactList(){
        ArrayList totalList = null;
        if (mUpdateFav == false && favList != null) {
            return favList;
        }
        if (favList == null) {
            favList = new ArrayList();
            noFavList = new ArrayList();
        } else {
            favList.clear();
            noFavList.clear();
        }
        
        // After a group or favorite operation, contacts are reloaded straight from dataMgr and the
        // pending flag is cleared. The photo loader is stopped first so that the resume below
        // starts fresh.
        if (mGroupOperFlag) {
        	stopPhotoLoader();
            totalList = dataMgr.GetContactList(true);
            setGroupOperFlag(false);
        } else {
            totalList = getContactList();
        }
        
        photoLoader.resume();
        
        if (totalList != null) {
	        for (Object o:totalList) {
		        ContactInfo info = (ContactInfo)o;
		        if (info.m_Type == 2) {
		            continue;
		        }
		        else {
		        	if (info.m_Starred > 0) {
			            favList.add(info);
			        } else {
			            noFavList.add(info);
			        }
		        }
	        }
        }
        
        dataMgr.sortByName(favList);
        dataMgr.sortByName(noFavList);
        // Announces the rebuild to getFavDataChange callers.
        favDataChanged = true;
        mUpdateFav = false;
        return favList;
    }
    
    public boolean delContactWithRawContactId(int rawId) {
        return dataMgr.delContactWithRawContactId(rawId);
    }

    /**
     * Each lock call must be matched by an unlock call on the same thread. Both helpers do nothing
     * while the lock is null.
     */
    public void writeContactListLock(boolean lock) {
        if(contactListLock != null){
            if (lock) {
                contactListLock.writeLock().lock();
            } else {
                contactListLock.writeLock().unlock();
            }
        }
        
    }
    
    public void readContactListLock(boolean lock) {
        if(contactListLock != null){
            if (lock) {
                contactListLock.readLock().lock();
            } else {
                contactListLock.readLock().unlock();
            }
        }
    }

    public ArrayList getContactGroupInfo(int ID ,Context context){
    	return dataMgr.getContactGroupInfo(ID,context);
    }

    public ArrayList getGroup(Context context){
    	return dataMgr.getGroup(context);
    }
    
    
    /**
     * Returns null when there is no URI string or no ringtone for it. Otherwise it returns the
     * title from RingtoneManager.
     */
    public String getRingtoneTitle(String ringtoneUri) {
    	JbLog.v("TestSpeed", "ContactLogic getRingtoneTitle ringtone = "+ringtoneUri);
    	if (ringtoneUri == null) {
    		return null;
    	}
    	Uri orignalUri = Uri.parse(ringtoneUri);
    	if (orignalUri == null) {
    		return null;
    	} else {
    		Ringtone ringtone = RingtoneManager.getRingtone(GoContactApp.getInstances().getApplicationContext(), orignalUri);
    		return ringtone == null ? null : ringtone.getTitle(GoContactApp.getInstances().getApplicationContext());
    	}
    }
    
    public boolean setContactRingTong(int rawId, String ringtone) {
        return dataMgr.setContactRingTong(rawId,ringtone);
    }

    public boolean setGroupRingTong(int [] memberIds,String ringtone) {
        return dataMgr.setGroupRingTong(memberIds,ringtone);
    }
    
    public boolean setPhonePrimary(int mDataId, String mimeType) {
    	return dataMgr.setPhonePrimary(mDataId, mimeType);
    }
    
    public boolean setEmailPrimary(int mDataId, String mimeType) {
    	return dataMgr.setEmailPrimary(mDataId, mimeType);
    }
        
        
        
    /**
     * Shows a chooser between two detail views. The checkbox controls the visibility of the text
     * view, and the click listener receives the checkbox, person id and URI to act on the choice.
     */
    public static void showDetailSelectDialog(final Context ctx, final int personId, final Uri uri)
    {
        LayoutInflater factory = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View textEntryView = factory.inflate(R.layout.select_contact_detail, null);
        final CheckBox checkBox = (CheckBox)textEntryView.findViewById(R.id.contact_selected_detail_checkbox);
        final TextView textView = (TextView)textEntryView.findViewById(R.id.contact_selected_detail_text);
        checkBox.setOnCheckedChangeListener(new VisibilityToggleListener(textView));

        List list = new ArrayList();
        // Both item labels come from the same string array, at indexes 0 and 1.
        IconListItem item1 = new IconListItem(ctx.getResources().getStringArray(R.array.movetovoice_dialog_context)[0], R.drawable.tab_item_smart_icon_normal);
        IconListItem item2 = new IconListItem(ctx.getResources().getStringArray(R.array.movetovoice_dialog_context)[1], R.drawable.icon_system_bundle);
        list.add(item1);
        list.add(item2);
        IconListAdapter adapter = new IconListAdapter(ctx, R.layout.iconlist_item, list);
        DialogInterface.OnClickListener contactChoiceClickListener = new ContactChoiceClickListener(checkBox, ctx, personId, uri);

        new AlertDialog.Builder(ctx).setTitle(ctx.getResources().getString(R.string.show_detail_title)).setAdapter(adapter,
                                        contactChoiceClickListener).setView(textEntryView).create().show();
    }    
    

    
    public ContactInfo getInfoFromDB(int contactId) {
        return dataMgr.getInfoFromDB(contactId);
    }
    
    
	/**
	 * Locks portrait orientation unless the landscape setting is on, in which case the user's
	 * rotation is allowed.
	 */
	public void SetScreenOrientation(final Activity act)
	{
		if(!ContactSettings.SettingStruct.mIsLandScreen)
		{
			act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else
		{
			act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		}
    }
	
	/**
	 * Menu command ids run from 501 to 508, and other ids are ignored. Only the theme and feedback
	 * launches catch start failures.
	 */
	public void onMenu(int command,Context context){
        switch(command){
            case 501: // themes
                Intent mIntent = new Intent(context, ThemeSettingTabActivity.class);
                try
                {
                    context.startActivity(mIntent);
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
                break;
            case 502: // help
                context.startActivity( new Intent( context, HelpActivity.class ) );
                break;
            case 503: // share the app
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.string_advert_subject));
                intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.string_advert_content));
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.title_term_opt)));
                break;
            case 504: // recommended apps
                GoRecommend.recommend(context, context.getString(R.string.gomarket_recommend_url));
                break;  
            case 505: // check for a software update
                checkSoftUpdate();
                break;
            case 506: // feedback
            	 sendFeedbackEmail(context);
                break;
            case 507: // settings
                intent = new Intent( context, GoContactPreference.class );
                context.startActivity( intent );
                break;
            case 508: // exit
                finishApp(context);
                break;
        }
	}
	
    /**
     * Builds a feedback email whose subject is followed by the app version name and code and a
     * suffix, all from resources and AndroidDevice. A missing mail handler is only logged.
     */
    private void sendFeedbackEmail(Context context)
    {
        Intent i = new Intent(Intent.ACTION_SEND);
        // NEW_TASK allows the launch from a context that is not an Activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String[] to = {context.getString(R.string.feedback_address)};
        String subject = context.getString(R.string.feedback_subject) + 
                "  ver_name:" + 
                AndroidDevice.getVersionName(context) + 
                " ver_code:" + 
                AndroidDevice.getVersionCode(context);
        subject = subject + " " + context.getString(R.string.feedback_subject_suffix);
        i.putExtra(Intent.EXTRA_EMAIL, to);
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.setType("message/rfc822");
        try {
            context.startActivity(i);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
	
    /**
     * Starts an update check without forcing it, and only when the main entry activity exists.
     */
    private boolean checkSoftUpdate()
    {
        boolean retValue = false;
        
        if(GoContactApp.sMainEntry != null)
        {
            GoContactApp.sMainEntry.CheckSoftUpdateEx(false);
            retValue = true;
        }
        return retValue;
    }
    
    /**
     * The context must be an Activity, because it is cast and finished. The main entry is then
     * finished too, unless it is already finishing.
     */
    private  void finishApp(Context context)
    {
        ((Activity)context).finish();
        if(GoContactApp.sMainEntry != null && !GoContactApp.sMainEntry.isFinishing())
        {
        	GoContactApp.sMainEntry.finish();
        }
    }
}
