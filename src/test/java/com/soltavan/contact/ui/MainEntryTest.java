/*
 * Starts the main entry with chosen intents and checks the tab it opens, that each tab shows the
 * seeded data, that the dialer tab toggles its pad, the group filter, and that a provider change
 * reaches the shown tab. Data loads in the background, so shown polls the looper and gathers the
 * text of every visible TextView under the current tab until the expected text appears. It returns
 * whatever it found, so a failed assertion prints the screen's text.
 */
package com.soltavan.contact.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.ContactSettings.SettingStruct;
import com.soltavan.contact.logic.model.GroupInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The main screen: its four tabs over the seeded stand-in data, the tab choice and data updates. */
@RunWith(RobolectricTestRunner.class)
public class MainEntryTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = SeededContacts.restart();
	}

	/**
	 * component picks the launch name being started, and startPage, when given, is the extra the
	 * entry reads to choose its first tab.
	 */
	private MainEntry start(String component, String startPage) {
		Intent intent = new Intent(Intent.ACTION_MAIN).setClassName(app, component);
		if (startPage != null)
			intent.putExtra("startpage", startPage);
		return Robolectric.buildActivity(MainEntry.class, intent).setup().get();
	}

	/** The text shown on the current tab, once it holds expected (the data loads in the background). */
	private static String shown(MainEntry entry, String expected) {
		String text = "";
		// At most 60 rounds of 100 ms looper time plus a 30 ms sleep; the last text is returned
		// even if the expected text never appears, so callers assert on it with the text as the
		// message.
		for (int i = 0; i < 60 && !text.contains(expected); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			SystemClock.sleep(30);
			text = texts(entry.getTabHost().getCurrentView(), new StringBuilder()).toString();
		}
		return text;
	}

	private static StringBuilder texts(View view, StringBuilder out) {
		// Only views currently shown count, so text from tabs that are not visible is left out.
		if (view instanceof TextView && view.isShown())
			out.append(((TextView) view).getText()).append('\n');
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			texts(((ViewGroup) view).getChildAt(i), out);
		return out;
	}

	@Test
	public void bottomBarReachesEachTabWithItsSeededData() {
		MainEntry entry = start(MainEntry.KActivityMainEntry, null);
		// Without the extra, the main launch name opens the dialer tab.
		assertEquals(MainEntry.TAB_INDEX_DIALER, entry.getCurrentTab());
		String calls = shown(entry, "王小明");
		assertTrue(calls, calls.contains("王小明"));
		entry.findViewById(R.id.contacts_tab).performClick();
		String contacts = shown(entry, "Bob Smith");
		assertTrue(contacts, contacts.contains("Bob Smith"));
		entry.findViewById(R.id.group_tab).performClick();
		String groups = shown(entry, "妈妈");
		assertTrue(groups, groups.contains("Family") && groups.contains("Coworkers") && groups.contains("王小明"));
		entry.findViewById(R.id.favorite_tab).performClick();
		assertEquals(MainEntry.TAB_INDEX_FAVORITE, entry.getCurrentTab());
		String favourites = shown(entry, "Alice");
		assertTrue(favourites, favourites.contains("Alice"));
	}

	@Test
	public void secondPressOnTheDialerTabTogglesTheDialPad() {
		MainEntry entry = start(MainEntry.KActivityMainEntry, null);
		RecentCalllistActivity calls = (RecentCalllistActivity) entry.getCurrentActivity();
		boolean hidden = calls.isDialPanelHided();
		entry.findViewById(R.id.dialer_tab).performClick();
		// Pressing the dialer tab while it is already shown flips the dial pad, and a second press
		// restores it.
		assertEquals(!hidden, calls.isDialPanelHided());
		entry.findViewById(R.id.dialer_tab).performClick();
		assertEquals(hidden, calls.isDialPanelHided());
		entry.findViewById(R.id.contacts_tab).performClick();
		// Arriving from another tab, the press only switches tabs.
		entry.findViewById(R.id.dialer_tab).performClick();
		assertEquals(MainEntry.TAB_INDEX_DIALER, entry.getCurrentTab());
	}

	@Test
	public void startTabFollowsTheExtraOrTheLaunchedComponent() {
		assertEquals(MainEntry.TAB_INDEX_GROUP, start(MainEntry.KActivityMainEntry, "group").getCurrentTab());
		// With the contact-list launch name and no extra, the static mFirstpage setting decides: 3
		// opens favourites and 0 opens contacts.
		SettingStruct.mFirstpage = 3;
		assertEquals(MainEntry.TAB_INDEX_FAVORITE, start(MainEntry.KContactListLanch, null).getCurrentTab());
		SettingStruct.mFirstpage = 0;
		assertEquals(MainEntry.TAB_INDEX_CONTACTS, start(MainEntry.KContactListLanch, null).getCurrentTab());
	}

	@Test
	public void groupTabShowsMembersOnTapAndFiltersByName() {
		MainEntry entry = start(MainEntry.KActivityMainEntry, "group");
		GroupActivity screen = (GroupActivity) entry.getCurrentActivity();
		shown(entry, "妈妈");
		GroupInfo last = (GroupInfo) screen.groupList.get(screen.groupList.size() - 1);
		assertEquals(app.getString(R.string.no_group_name), last.strGroupName);
		int coworkers = 0;
		while (!"Coworkers".equals(((GroupInfo) screen.groupList.get(coworkers)).strGroupName))
			coworkers++;
		screen.groupListView.performItemClick(null, coworkers, coworkers);
		String members = shown(entry, "Bob Smith");
		// Only the tapped group's members are listed, and a member of the other group must not
		// appear.
		assertTrue(members, members.contains("Alice Johnson") && !members.contains("妈妈"));

		// The filter ignores case and makes the clear button visible.
		screen.searchEdit.setText("FAM");
		assertEquals(1, screen.groupList.size());
		assertEquals(View.VISIBLE, screen.clearSearchButton.getVisibility());
		// A bare ACTION_DOWN on the clear button empties the search, bringing back both groups and
		// the no-group row.
		screen.clearSearchButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertTrue(screen.groupList.size() >= 3);
		assertEquals(View.GONE, screen.clearSearchButton.getVisibility());
	}

	@Test
	public void aDataChangeReachesTheShownTab() {
		MainEntry entry = start(MainEntry.KActivityMainEntry, "group");
		shown(entry, "妈妈");
		// While the group tab is shown, the application's data updater is that tab's activity.
		assertSame(GoContactApp.sGroupActivity, ((GoContactApp) app).getDataUpdater());
		ContentValues values = new ContentValues();
		values.put(ContactsContract.RawContacts.STARRED, 0);
		// A new raw contact with a display name and a membership in group 1 is written straight to
		// the provider.
		long raw = ContentUris.parseId(app.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values));
		insertData(raw, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, "Nora Park");
		insertData(raw, GroupMembership.CONTENT_ITEM_TYPE, GroupMembership.GROUP_ROW_ID, "1");
		// back on the group tab the contacts load again, and the result goes to the tab shown
		entry.findViewById(R.id.contacts_tab).performClick();
		entry.findViewById(R.id.group_tab).performClick();
		String members = shown(entry, "Nora Park");
		assertTrue(members, members.contains("Nora Park"));
		// The update must reach the tab without closing the main entry.
		assertFalse(entry.isFinishing());
	}

	private void insertData(long raw, String mimeType, String column, String value) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
		values.put(ContactsContract.Data.MIMETYPE, mimeType);
		values.put(column, value);
		Uri uri = app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
		// A rejected insert fails here rather than later as a missing member.
		assertTrue(uri != null);
	}
}
