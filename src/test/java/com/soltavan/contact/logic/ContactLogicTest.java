/*
 * Robolectric tests that drive ContactLogic against a seeded contacts provider, covering loading,
 * sorting, search, number lookup, groups, favourites, detail data, deletion, SIM reading, contact
 * creation, intents, menus, orientation, photos and duplicate merging. setUp installs or reseeds
 * the provider, clears the app's cached logic and waits for a full load. The helpers poll
 * background threads and drain the main looper until loading ends. Tests that change static
 * settings restore them in finally blocks, and tearDown restores the language and clears the
 * search key table.
 */
package com.soltavan.contact.logic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.soltavan.contact.R;
import com.soltavan.contact.data.CombContact;
import com.soltavan.contact.data.ContactDataMgr;
import com.soltavan.contact.host.ContactsProvider;
import com.soltavan.contact.host.Host;
import com.soltavan.contact.logic.ContactSettings.SettingStruct;
import com.soltavan.contact.logic.model.ContactField;
import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.logic.model.ContactStruct;
import com.soltavan.contact.logic.model.GroupInfo;
import com.soltavan.contact.ui.ContactDetailActivity;
import com.soltavan.contact.ui.GoContactApp;
import com.soltavan.contact.ui.GoContactPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/** ContactLogic's jobs over the seeded contacts provider, call log and SIM stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ContactLogicTest {
	private Application app;
	private ContentResolver resolver;
	private ContactLogic logic;
	/**
	 * Captured when the test instance is built, before the test runs; mLocaleLanguage is static,
	 * so tearDown puts this value back.
	 */
	private final int language = ContactLogic.mLocaleLanguage;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		resolver = app.getContentResolver();
		// When the host provider is not yet registered it is installed; otherwise only its data is
		// reseeded, from the host.seed system property or stubdata.
		if (!(ShadowContentResolver.getProvider(Contacts.CONTENT_URI) instanceof ContactsProvider))
			Host.install(app);
		else
			Host.seed(System.getProperty("host.seed", "stubdata"));
		// a new process: the logic of an earlier test's application would watch that one's resolver
		Field shared = GoContactApp.class.getDeclaredField("sContactLogic");
		shared.setAccessible(true);
		shared.set(null, null);
		logic = GoContactApp.getInstances().GetContactLogic();
		// No IP dialling prefix unless a test sets one.
		SettingStruct.mIpNum = "";
		// Every test starts from a fully loaded list.
		load();
	}

	@After
	public void tearDown() {
		ContactLogic.mLocaleLanguage = language;
		ContactSearch.clearKeyTable();
	}

	/**
	 * Busy while a thread of class ContactLoadThread exists or the data manager's loading flag is
	 * set; either one alone keeps waitLoad polling.
	 */
	private static boolean loading() {
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getClass().getSimpleName().equals("ContactLoadThread"))
				return true;
		return ContactDataMgr.mLoadingContact;
	}

	/** Lets the background threads run, then the main thread's queue. */
	private static void idle() {
		try {
			// The short sleep gives background threads a chance to post their results before the
			// main looper is drained.
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the background load, its list and then its details, to be handed in. */
	private ArrayList waitLoad() {
		// do-while drains the queue at least once even when no load is running, so results already
		// posted reach the logic.
		do {
			idle();
		} while (loading());
		return logic.getContactList();
	}

	/**
	 * Waits out any load under way, then marks the whole list for update and asks for it, so the
	 * list returned reflects the provider as it is now.
	 */
	private ArrayList load() {
		waitLoad();
		logic.setUpdateAll(true);
		logic.getContactList();
		return waitLoad();
	}

	/**
	 * Puts "|" after entries of type 0 and "," after the rest, so section headers in a sorted list
	 * show as e.g. "A|".
	 */
	private static String names(ArrayList list) {
		StringBuilder names = new StringBuilder();
		for (Object o : list)
			names.append(((ContactInfo) o).m_Name.m_Value).append(((ContactInfo) o).m_Type == 0 ? "|" : ",");
		return names.toString();
	}

	/** The first column of the first row the query gives, or null. */
	private String value(Uri uri, String column, String selection, String... args) {
		// A query with no rows gives null, and the cursor is closed on every path.
		Cursor cursor = resolver.query(uri, new String[] { column }, selection, args, null);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Each call takes the next activity the application was asked to start, or null.
	 */
	private Intent started() {
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void contactsLoadFromTheEnabledSourcesAndFollowProviderChanges() {
		// With every source shown, the seeded data gives eight contacts.
		assertEquals(8, logic.getContactList().size());
		ContactInfo zhang = logic.getContactInfo(7); // a phone and a Google raw contact
		// The source bits add up: 1 for the phone raw contact and 4 for the Google one make 5.
		assertEquals(1 | 4, zhang.m_Type);
		assertEquals("zhang.wei@example.com", ((ContactField) zhang.m_MailList.get(0)).m_Value);
		assertEquals("13800138001", logic.getContactInfo(1).m_Number.m_Value); // the primary phone
		// Hiding Google contacts drops Alice Johnson and Carlos García, leaving six. 张伟 stays
		// because of the phone raw contact. The flag is static, hence the finally block.
		SettingStruct.mShowGmailContact = false;
		try {
			assertEquals("Bob Smith,陈静,李娜,妈妈,王小明,张伟,", names(load()));
		} finally {
			SettingStruct.mShowGmailContact = true;
		}
		ContactStruct dora = new ContactStruct();
		dora.mDisplayName = "Dora";
		logic.addContact(dora);
		logic.getContactList(); // the provider's change notice marked the list stale
		// waitLoad rather than load, so the reload checked is the one getContactList started on
		// its own.
		assertTrue(names(waitLoad()).contains("Dora"));
	}

	@Test
	public void sortedListHasAHeaderPerInitialAndRulerPositions() {
		// A header goes before each new initial. Chinese names sort by pinyin, so 陈静 (chen) falls
		// under C after Carlos García and 张伟 (zhang) under Z.
		ArrayList sorted = logic.GetSortContactList(true);
		assertEquals("A|Alice Johnson,B|Bob Smith,C|Carlos García,陈静,L|李娜,M|妈妈,W|王小明,Z|张伟,", names(sorted));
		// Positions are header A 0, Alice 1, header B 2; an initial with no contacts gives -1.
		assertEquals(2, logic.getSortCharPos("B"));
		assertEquals(-1, logic.getSortCharPos("D"));
		// Section 2 (C) starts at position 4, after A, Alice, B and Bob; position 6, 陈静, lies in
		// section 2.
		assertEquals(4, logic.getKeysIndexer().getPositionForSection(2));
		assertEquals(2, logic.getKeysIndexer().getSectionForPosition(6));
	}

	@Test
	public void sectionsFoldFrenchAccentsAndFollowTheRussianAlphabet() {
		// French folds accents, so Élodie goes under E, and a name starting with a digit goes in #
		// ahead of the letters.
		ContactLogic.mLocaleLanguage = ContactLogic.LANGUAGE_FRENCH;
		ArrayList list = new ArrayList();
		for (String name : new String[] { "Élodie", "Zoé", "42" }) {
			ContactInfo info = new ContactInfo();
			info.m_Type = 4;
			info.m_Name = new ContactField();
			info.m_Name.m_Value = name;
			ContactLogic.convertToSpell(info.m_Name);
			list.add(info);
		}
		assertEquals("#|42,E|Élodie,Z|Zoé,", names(logic.GetSortContactList(list)));
		// Russian sections follow the Cyrillic alphabet. The first entry, Élodie, gets a Cyrillic
		// sort key and lands under И, while the Latin and digit names fall into #.
		ContactLogic.mLocaleLanguage = ContactLogic.LANGUAGE_RUSSIAN;
		((ContactInfo) list.get(0)).m_Name.m_SortKey = "Иван";
		assertEquals("#|Zoé,42,И|Élodie,", names(logic.GetSortContactList(list)));
	}

	@Test
	public void languageComesFromTheSettingOrTheDevice() {
		ContactSettings settings = ContactSettings.getInstances(app);
		try {
			// A chosen T9 language overrides the device locale.
			settings.setT9Language(ContactLogic.LANGUAGE_ZH_CN);
			logic.InitLanguage(app);
			assertEquals(ContactLogic.LANGUAGE_ZH_CN, ContactLogic.mLocaleLanguage);
			load();
			assertEquals("zhangwei", logic.getContactInfo(7).m_Name.m_SortKey);
			settings.setT9Language(ContactLogic.LANGUAGE_SYSTEM);
			// With the setting back on system, the device locale decides, so ko-KR gives Korean.
			RuntimeEnvironment.setQualifiers("ko-rKR");
			logic.InitLanguage(app);
			assertEquals(ContactLogic.LANGUAGE_KOREAN, ContactLogic.mLocaleLanguage);
			RuntimeEnvironment.setQualifiers("ja-rJP"); // no sorting of its own: English
			logic.InitLanguage(app);
			assertEquals(ContactLogic.LANGUAGE_EN, ContactLogic.mLocaleLanguage);
		} finally {
			// Setting, locale and language are restored and the list reloaded, so later tests see
			// English sorting again.
			settings.setT9Language(ContactLogic.LANGUAGE_SYSTEM);
			RuntimeEnvironment.setQualifiers("en-rUS");
			logic.InitLanguage(app);
			load();
		}
	}

	@Test
	public void dialPadSearchListsRecentCallsFirst() {
		ArrayList hits = logic.SimpleSearch("94"); // xi(ao) of 王小明, zh(ang) of 张伟
		assertEquals("王小明,张伟,", names(hits));
		// On the keypad, 9 stands for x and 4 for i, and the match starts at character 1, 小.
		assertEquals(1, ((ContactInfo) hits.get(0)).SearchResult.mActiveInfoStartPos);
		assertEquals(1, ((ContactInfo) hits.get(0)).m_DialLogType); // its incoming call
		// A called number with no contact comes back as an entry named by the number, with contact
		// id -1.
		ContactInfo caller = (ContactInfo) logic.SimpleSearch("9999").get(0);
		assertEquals("13500009999", caller.m_Name.m_Value); // a number called but not saved
		assertEquals(-1, caller.m_Contactid);
		// Seven digits match one of Alice Johnson's numbers, and the result type is 1.
		hits = logic.SimpleSearch("5550188");
		assertEquals("Alice Johnson,", names(hits));
		assertEquals(1, ((ContactInfo) hits.get(0)).SearchResult.m_Type);
	}

	@Test
	public void textSearchMatchesNamesPinyinMailAndNotes() {
		// An upper-case query still matches. The result has type 31 and marks positions 4 to 9 of
		// "Bob Smith", end exclusive, which is the surname.
		ContactField bob = ((ContactInfo) logic.AdvanceSearch("SMITH").get(0)).SearchResult;
		assertEquals("31 4 9", bob.m_Type + " " + bob.mActiveInfoStartPos + " " + bob.mActiveInfoEndPos);
		// The pinyin of 王 matches "wang", and mIsSearchName flags the hit as a name match.
		ArrayList hits = logic.AdvanceSearch("wang");
		assertEquals("王小明,", names(hits));
		assertTrue(((ContactInfo) hits.get(0)).mIsSearchName);
		assertEquals(ContactSearch.RESULT_NOTE, ((ContactInfo) logic.AdvanceSearch("trade fair").get(0)).SearchResult.m_Type);
		// A mail domain finds the contact through a mail address.
		assertEquals("陈静,", names(logic.AdvanceSearch("example.cn")));
	}

	@Test
	public void numbersFindTheirContactPastIpAndCarrierPrefixes() {
		// With IP prefix 17909 set, lookups see past that prefix, the carrier prefix 12593,
		// spaces, dashes and +86 to reach contacts 1 and 2.
		SettingStruct.mIpNum = "17909";
		assertEquals(1, logic.getContactInfoByPhone("1790913800138001", null).m_Contactid);
		assertEquals(2, logic.getContactInfoByPhone("12593 139-1234-5678", null).m_Contactid);
		assertEquals(1, logic.getContactInfoByPhone("+86 138 0013 8001", "王小明").m_Contactid);
		assertNull(logic.getContactInfoByPhone("13500009999", null));
	}

	@Test
	public void groupsAreListedOrderedEditedAndDeleted() throws Exception {
		// Groups come first, Family with 2 members and Coworkers with 3, followed by a no-group
		// entry that counts the 3 contacts in no group.
		ArrayList groups = logic.getGroupList(app, true);
		GroupInfo noGroup = (GroupInfo) groups.get(2);
		assertEquals("Family:2 Coworkers:3", ((GroupInfo) groups.get(0)).strGroupName + ":" + ((GroupInfo) groups.get(0)).nMemberCnt
				+ " " + ((GroupInfo) groups.get(1)).strGroupName + ":" + ((GroupInfo) groups.get(1)).nMemberCnt);
		assertEquals(app.getString(R.string.no_group_name), noGroup.strGroupName);
		assertEquals(3, noGroup.nMemberCnt);
		// A duplicate group name is refused with -1.
		assertEquals(-1, logic.addGroup("Family", null));
		int friends = (int) logic.addGroup("Friends", null);
		GroupInfo group = new GroupInfo();
		group.nGroupId = friends;
		assertTrue(logic.addContactToGroup(group, new ArrayList(Arrays.asList(logic.getContactInfo(2)))));
		// Membership is stored as a data row on raw contact 2 whose DATA1 is the group id.
		assertEquals("2", value(Data.CONTENT_URI, Data.RAW_CONTACT_ID, Data.MIMETYPE + "=? AND " + Data.DATA1 + "=?",
				ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(friends)));
		// Surrounding spaces are trimmed, as the reloaded name "Best friends" shows.
		assertEquals(ContactLogic.ERROR_CODE_GROUP_SUCCESS, logic.updateGroup(group, " Best friends "));
		// The order file holds semicolon-separated group ids; this one puts Friends first, then
		// Coworkers, id 2.
		FileOutputStream order = app.openFileOutput("groupsortlist.txt", 0);
		order.write((friends + ";2;").getBytes());
		order.close();
		load();
		groups = logic.getGroupList(app, false);
		assertEquals("Best friends:1", ((GroupInfo) groups.get(0)).strGroupName + ":" + ((GroupInfo) groups.get(0)).nMemberCnt);
		assertEquals("Coworkers", ((GroupInfo) groups.get(1)).strGroupName);
		// Listing and then saving writes the order back with the ids missing from the file
		// appended, here Family's id 1.
		logic.getGroupList(app, true);
		logic.saveGroupSortList(app);
		assertEquals(friends + ";2;1;", new String(com.soltavan.contact.util.Util.fileConnect(app.openFileInput("groupsortlist.txt"))));
		logic.setGroupRing(app, "Best friends", "content://media/internal/audio/media/7");
		assertEquals("content://media/internal/audio/media/7", logic.getGroupRing(app, "Best friends"));
		// Sets the ringtone on each contact id in the array, here 2.
		assertTrue(logic.setGroupRingTong(new int[] { 2 }, "content://media/internal/audio/media/7"));
		assertEquals("content://media/internal/audio/media/7", logic.getInfoFromDB(2).m_RingTong);
		assertTrue(logic.delContactFromGroup(2, friends));
		assertNull(value(Data.CONTENT_URI, Data._ID, Data.MIMETYPE + "=? AND " + Data.DATA1 + "=?",
				ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(friends)));
		assertEquals(ContactLogic.ERROR_CODE_GROUP_SUCCESS, logic.delGroup(group));
		// Once the group is deleted, only the original three entries remain.
		load();
		assertEquals(3, logic.getGroupList(app, true).size());
	}

	@Test
	public void favouritesAreTheStarredContacts() {
		assertEquals("Alice Johnson,妈妈,王小明,", names(logic.getFavContactList()));
		// Starring contact 2 sets STARRED on raw contact 2.
		assertTrue(logic.add2Favorites(2));
		assertEquals("1", value(RawContacts.CONTENT_URI, RawContacts.STARRED, RawContacts._ID + "=2"));
		// Ids 1 and 9 drop 王小明 and 妈妈 from the favourites; raw contact 9 is checked for STARRED 0.
		assertTrue(logic.batDelFavMember(new ArrayList(Arrays.asList(1, 9))));
		assertEquals("0", value(RawContacts.CONTENT_URI, RawContacts.STARRED, RawContacts._ID + "=9"));
		load();
		assertEquals("Alice Johnson,李娜,", names(logic.getFavContactList()));
		assertTrue(logic.getFavDataChange());
		// With two favourites out of eight contacts, six remain non-favourites.
		assertEquals(6, logic.getNoFavContactList().size());
	}

	@Test
	public void detailDataAndPrimaryRowsComeFromTheProvider() {
		ContactStruct alice = logic.getContactStruct(3);
		assertEquals("Alice Johnson", alice.mDisplayName);
		ContactStruct.PhoneData phone = (ContactStruct.PhoneData) alice.phoneList.get(0);
		// Alice's first phone has type 2 and is primary.
		assertEquals("+1 650-555-0134 2 true", phone.data + " " + phone.type + " " + phone.isPrimary);
		ContactStruct.OrganizationData work = (ContactStruct.OrganizationData) alice.organizationList.get(0);
		assertEquals("Acme Corp Engineer", work.companyName + " " + work.positionName);
		ContactStruct carlos = logic.getContactStruct(6);
		ContactStruct.ContactMethod im = (ContactStruct.ContactMethod) carlos.contactmethodList.get(0);
		// Kind 2 is IM, and type 5 is the protocol VCardComposer writes as gtalk.
		assertEquals("2 5 carlos.garcia@example.com", im.kind + " " + im.type + " " + im.data);
		assertEquals("1985-04-12", ((ContactStruct.EspecialDay) carlos.especialDayList.get(0)).data);
		// Making the second number primary clears the flag on the first.
		assertTrue(logic.setPhonePrimary(1, "010-62345678"));
		ContactStruct wang = logic.getContactStruct(1);
		assertEquals("false true", ((ContactStruct.PhoneData) wang.phoneList.get(0)).isPrimary + " "
				+ ((ContactStruct.PhoneData) wang.phoneList.get(1)).isPrimary);
		assertTrue(logic.setContactRingTong(4, "content://media/internal/audio/media/3"));
		ContactInfo bob = logic.getInfoFromDB(4);
		assertEquals("Bob Smith content://media/internal/audio/media/3", bob.m_Name.m_Value + " " + bob.m_RingTong);
	}

	@Test
	public void deleteRemovesTheContactWithItsRawContactsAndData() {
		assertTrue(logic.delContact(4));
		assertNull(value(RawContacts.CONTENT_URI, RawContacts._ID, RawContacts._ID + "=4"));
		assertNull(value(Data.CONTENT_URI, Data._ID, Data.RAW_CONTACT_ID + "=4"));
		assertTrue(!names(load()).contains("Bob Smith"));
	}

	@Test
	public void simContactsAreReadAndTheirCursorClosed() {
		assertEquals(3, logic.getSimContact().size());
		// Repeated collection and finalisation let CloseGuard report cursors dropped without
		// close; none of those reports may come from getSimContact.
		for (int i = 0; i < 3; i++) {
			System.gc();
			System.runFinalization();
		}
		for (Throwable leak : ShadowCloseGuard.getErrors())
			assertFalse(Log.getStackTraceString(leak).contains("getSimContact"));
	}

	@Test
	public void addedContactGoesToTheChosenAccountWithAllItsRows() {
		ContactStruct sim = (ContactStruct) logic.getSimContact().get(0);
		// contactType 4 picks the account stored under key 4 in accountMap, which the new raw
		// contact's ACCOUNT_NAME then shows.
		sim.contactType = 4;
		sim.accountMap = new HashMap<Integer, String[]>();
		sim.accountMap.put(4, new String[] { "owner@gmail.com", "com.google" });
		ContactStruct.ContactMethod mail = new ContactStruct.ContactMethod();
		mail.kind = 1;
		mail.type = 2;
		mail.data = "dad@example.com";
		sim.contactmethodList.add(mail);
		sim.notes.add("from the SIM");
		assertTrue(logic.addContact(sim));
		ContactInfo dad = null;
		// Found by name because the provider assigns the ids.
		for (Object o : load())
			if (((ContactInfo) o).m_Name.m_Value.equals("爸爸"))
				dad = (ContactInfo) o;
		assertEquals("13600003333 1", dad.m_Number.m_Value + " " + dad.m_Type);
		assertEquals("owner@gmail.com", value(RawContacts.CONTENT_URI, RawContacts.ACCOUNT_NAME, RawContacts._ID + "=" + dad.m_RawContactId));
		ContactStruct back = logic.getContactStruct(dad.m_Contactid);
		assertEquals("dad@example.com", ((ContactStruct.ContactMethod) back.contactmethodList.get(0)).data);
		assertEquals(Arrays.asList("from the SIM"), back.notes);
	}

	@Test
	public void contactScreensOpenByIntentOrTheRememberedChoice() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		int detailType = SettingStruct.mDetailType;
		try {
			// true asks for a plain insert with the number filled in; false asks for
			// insert-or-edit.
			ContactLogic.callSysAddNewContact(activity, "5550100", true);
			Intent intent = started();
			assertEquals(Intent.ACTION_INSERT + " 5550100", intent.getAction() + " " + intent.getStringExtra(ContactsContract.Intents.Insert.PHONE));
			ContactLogic.callSysAddNewContact(activity, "5550100", false);
			assertEquals(Intent.ACTION_INSERT_OR_EDIT, started().getAction());
			ContactLogic.callSysEditContact(activity, 3, 3);
			intent = started();
			assertEquals(Intent.ACTION_EDIT + " " + Contacts.CONTENT_URI + "/3", intent.getAction() + " " + intent.getData());
			// Detail type 1 goes straight to the system view intent.
			SettingStruct.mDetailType = 1;
			ContactLogic.callSysViewContactDetail(activity, 3, 3);
			assertEquals(Intent.ACTION_VIEW, started().getAction());
			SettingStruct.mDetailType = 2; // ask, and remember the answer
			ContactLogic.callSysViewContactDetail(activity, 3, 3);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			((CheckBox) dialog.findViewById(R.id.contact_selected_detail_checkbox)).setChecked(true);
			// Ticking the remember box and picking the first item opens the app's own detail
			// screen with CONTACT_ID 3 and stores 0 in mDetailType.
			shadowOf(dialog).clickOnItem(0);
			intent = started();
			assertEquals(ContactDetailActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(3, intent.getIntExtra("CONTACT_ID", 0));
			assertEquals(0, SettingStruct.mDetailType);
		} finally {
			SettingStruct.mDetailType = detailType;
		}
	}

	@Test
	public void commonMenuSharesMailsFeedbackOpensSettingsAndExits() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Menu 503 starts a chooser wrapping a share intent that carries the advert text.
		logic.onMenu(503, activity);
		Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(app.getString(R.string.string_advert_content), share.getStringExtra(Intent.EXTRA_TEXT));
		// 506 writes a feedback mail to the feedback address, with the version name in the
		// subject.
		logic.onMenu(506, activity);
		Intent mail = started();
		assertEquals("message/rfc822", mail.getType());
		assertArrayEquals(new String[] { app.getString(R.string.feedback_address) }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains(" ver_name:"));
		// With activity checks on, Robolectric throws when an intent has no handler, so this call
		// passes only if onMenu copes with the failure.
		shadowOf(app).checkActivities(true); // no mail app on the phone
		try {
			logic.onMenu(506, activity);
		} finally {
			shadowOf(app).checkActivities(false);
		}
		// 507 opens the preferences screen, and 508 finishes the activity.
		logic.onMenu(507, activity);
		assertEquals(GoContactPreference.class.getName(), started().getComponent().getClassName());
		logic.onMenu(508, activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void screensFollowTheLandscapeSetting() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Portrait by default; with the landscape setting on, the user's rotation is followed.
		logic.SetScreenOrientation(activity);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		SettingStruct.mIsLandScreen = true;
		try {
			logic.SetScreenOrientation(activity);
			assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, activity.getRequestedOrientation());
		} finally {
			SettingStruct.mIsLandScreen = false;
		}
	}

	@Test
	public void photosLoadInTheBackgroundIntoTheirViews() {
		ImageView view = new ImageView(app);
		logic.onResume();
		logic.asynLoadPhoto(view, logic.getContactInfo(1).m_PhotoId);
		// Polls up to 200 rounds, each a 10 ms sleep plus a drained queue, for the background load
		// to set a bitmap.
		for (int i = 0; i < 200 && view.getDrawable() == null; i++)
			idle();
		assertTrue(view.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void duplicatesGroupByNameOrNumberAndMergeIntoOneContact() {
		// A second Bob Smith whose number, reduced to 5550101, is shared with one other contact.
		ContactStruct twin = new ContactStruct();
		twin.mDisplayName = "Bob Smith";
		twin.addPhone(2, "555 0101", null, false);
		logic.addContact(twin);
		ArrayList list = load();
		ArrayList byName = (ArrayList) CombContact.genCombationList(list, CombContact.KCombName).get("Bob Smith");
		assertEquals(2, byName.size());
		assertEquals(2, ((ArrayList) CombContact.genCombationList(list, CombContact.KCombNumber).get("5550101")).size());
		// Merging the two by name brings the list from 9 entries back to 8.
		assertTrue(CombContact.combContacts2OneInfo(byName, null, resolver, CombContact.KCombName, 0));
		assertEquals(8, load().size());
	}
}
