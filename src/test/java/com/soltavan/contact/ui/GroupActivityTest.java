/*
 * Drives the group tab of the main screen and the group manager through their views and listeners,
 * then checks each outcome by querying the contacts provider rather than trusting what the screen
 * shows. Every test starts from setUp, which restarts the seeded application, waits for contacts
 * to load, opens the main entry on its group page and idles until the last group row reports
 * members. Helpers find a group or member by its shown name, tap rows and count provider rows.
 * idle runs pending main-looper work between steps so that background loading can post its
 * results.
 */
package com.soltavan.contact.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltavan.contact.R;
import com.soltavan.contact.data.ContactDataMgr;
import com.soltavan.contact.host.Host;
import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.logic.model.GroupInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The group tab and the group manager over the seeded stand-in provider (Family 1, Coworkers 2). */
@RunWith(RobolectricTestRunner.class)
public class GroupActivityTest {
	/**
	 * Ringtone URI that the faked picker returns and that groups and contacts are expected to
	 * carry afterwards; it is only compared as a string.
	 */
	private static final String RING = "content://media/internal/audio/media/7";
	private Application app;
	private GroupActivity screen;

	@Before
	public void setUp() throws Exception {
		// The returned application is used for every resolver query below; setUp is also called a
		// second time after Host.seed in the add-member test, so it must work when run twice.
		app = SeededContacts.restart();
		SeededContacts.waitLoad(); // the groups' members are built from the loaded contacts
		// The startpage extra set to group makes the entry open its group tab, which is why
		// getCurrentActivity can be cast to GroupActivity.
		Intent intent = new Intent(Intent.ACTION_MAIN).setClassName(app, MainEntry.KActivityMainEntry).putExtra("startpage", "group");
		screen = (GroupActivity) Robolectric.buildActivity(MainEntry.class, intent).setup().get().getCurrentActivity();
		// Polls at most 80 rounds of 100 ms looper time until loading has stopped and the last
		// group row has members, so tests do not start on empty member lists.
		for (int i = 0; i < 80 && (ContactDataMgr.mLoadingContact || noGroupCount() == 0); i++)
			idle();
	}

	/**
	 * Member count of the last row of groupList, which is the no-group entry; it gives 0 while
	 * groupList is still null so the setUp loop keeps waiting.
	 */
	private int noGroupCount() {
		return screen.groupList == null ? 0 : ((GroupInfo) screen.groupList.get(screen.groupList.size() - 1)).nMemberCnt;
	}

	/**
	 * Presses the positive button, then idles so that work posted by the button has run before the
	 * provider is queried.
	 */
	private void ok(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void idle() {
		// Runs main-looper tasks due within the next 100 ms, then calls SystemClock.sleep; callers
		// repeat this in loops until background work shows up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		SystemClock.sleep(20);
	}

	/**
	 * Looks up the group's index by name in groupList, clicks that row and returns the index so a
	 * caller can aim at the same row later; the loop stops only on a match.
	 */
	private int show(String group) {
		int i = 0;
		while (!group.equals(((GroupInfo) screen.groupList.get(i)).strGroupName))
			i++;
		screen.groupListView.performItemClick(null, i, i);
		idle();
		return i;
	}

	/** The member list position of a shown member (the title heads the list). */
	private int member(String name) {
		for (int i = 0; i < screen.groupMembers.size(); i++) {
			ContactInfo info = (ContactInfo) screen.groupMembers.get(i);
			// Entries whose m_Type is 0 are skipped; the returned position is one past the index
			// because the list view's position 0 is the title row, so the entry at index 0 is row
			// 1.
			if (info.m_Type != 0 && name.equals(info.m_Name.m_Value))
				return i + 1;
		}
		// Fails the test with the missing name as its message instead of returning a bad position.
		throw new AssertionError(name);
	}

	private void tap(String... names) {
		for (String name : names)
			screen.memberListView.performItemClick(null, member(name), 0);
	}

	private int count(Uri uri, String selection, String... args) {
		Cursor cursor = app.getContentResolver().query(uri, null, selection, args, null);
		// The cursor is closed in finally, so the repeated checks within one test do not leave
		// cursors open.
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}

	private boolean inGroup(int raw, int group) {
		// True only when exactly one GroupMembership row links this raw contact to this group id
		// (data1 holds the group row id); two matching rows would also give false.
		return count(ContactsContract.Data.CONTENT_URI, "mimetype=? and raw_contact_id=? and data1=?",
				GroupMembership.CONTENT_ITEM_TYPE, "" + raw, "" + group) == 1;
	}

	private String ringtone(int contact) {
		// Takes an aggregated contact id, not a raw contact id; a contact without a custom
		// ringtone yields null, which the deletion test relies on.
		Cursor cursor = app.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
				new String[] { ContactsContract.Contacts.CUSTOM_RINGTONE }, "_id=" + contact, null, null);
		try {
			cursor.moveToFirst();
			return cursor.getString(0);
		} finally {
			cursor.close();
		}
	}

	private static MotionEvent event(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// A single-pointer event whose down time and event time are both now; it is dispatched
		// straight to a list view, so no full touch sequence is needed.
		return MotionEvent.obtain(now, now, action, x, y, 0);
	}

	@Test
	public void selectedMembersDraggedOntoAGroupRowJoinIt() {
		// The Family row's index is kept as the drop target, and opening the no-group list next
		// provides members that belong to no group.
		int family = show("Family");
		show(app.getString(R.string.no_group_name));
		tap("李娜", "陈静");
		// Tapping members while not dragging enters select mode, and the long press below turns
		// that selection into a drag.
		assertTrue(screen.selectMode);
		int position = member("陈静");
		// getChildAt takes a visible-child index, so the adapter position is offset by the first
		// visible position.
		View row = screen.memberListView.getChildAt(position - screen.memberListView.getFirstVisiblePosition());
		screen.memberListView.getOnItemLongClickListener().onItemLongClick(screen.memberListView, row, position, 0);
		idle();
		assertTrue(screen.dragMode);
		// the drop point is the drag image's top left
		float x = screen.dragView.getWidth() / 2 + 10;
		// x is half the drag image's width plus 10; y adds the image's height, the member list's
		// top and the Family row's top, plus 20, so that with the drop point at the image's top
		// left the point falls 20 pixels inside the Family row.
		float y = screen.dragView.getHeight() + screen.memberListView.getTop() + screen.groupListView.getChildAt(family).getTop() + 20;
		screen.memberListView.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x, y));
		// The move alone sets dropPosition to the row under the point; the release then writes the
		// membership for both selected raw contacts, not only for the long-pressed one.
		assertEquals(family, screen.dropPosition);
		screen.memberListView.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y));
		assertTrue(inGroup(2, 1) && inGroup(5, 1));
		// Once dropped, the drag image is hidden again.
		assertEquals(View.GONE, screen.dragView.getVisibility());
	}

	@Test
	public void whichGroupsDialogWritesEachTickedGroupAndCopiesTheLastOnesRingtone() {
		// Coworkers receives a ring beforehand so that copying it to the members can be seen; rows
		// 0 and 1 are ticked in that order, so the second is the last ticked and its ring is
		// expected on both contacts.
		screen.contactLogic.setGroupRing(app, "Coworkers", RING);
		show(app.getString(R.string.no_group_name));
		tap("李娜", "Carlos García");
		screen.findViewById(R.id.group_select_bar).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// From the no-group list the dialog offers every group, here the two seeded ones.
		assertEquals(2, dialog.getListView().getCount());
		dialog.getListView().performItemClick(null, 0, 0);
		dialog.getListView().performItemClick(null, 1, 1);
		ok(dialog);
		assertTrue(inGroup(2, 1) && inGroup(2, 2) && inGroup(6, 1) && inGroup(6, 2));
		assertEquals(RING, ringtone(2));
		assertEquals(RING, ringtone(6));
		// Writing the groups also ends select mode.
		assertTrue(!screen.selectMode);

		// from a group, the dialog offers only the other groups
		show("Family");
		tap("妈妈");
		screen.findViewById(R.id.group_select_bar).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The member's current group, Family, is left out, so the only remaining row is 0.
		assertEquals(1, dialog.getListView().getCount());
		dialog.getListView().performItemClick(null, 0, 0);
		ok(dialog);
		assertTrue(inGroup(9, 2));
	}

	@Test
	public void addMemberOffersContactsNotInTheGroupAndAddsThePickedByTheirRawContacts() throws Exception {
		Host.seed("offsetids"); // contact ids are raw contact ids + 100
		// setUp runs again so that the restart and the load use the offset seed rather than the
		// default one used by the first setUp.
		setUp();
		show("Family");
		screen.onMenuItemAction(GGMenuData.group_menu_addmember);
		Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
		// The add-member action starts the picker for a result, filtered against group 1, Family.
		assertEquals(ContactSelectionActivity.FILTER_GROUP, started.getIntExtra(ContactSelectionActivity.NAME_FILTER, -1));
		assertEquals(1, started.getIntExtra(ContactSelectionActivity.NAME_FILTER_DATA, -1));
		ContactSelectionActivity picker = Robolectric.buildActivity(ContactSelectionActivity.class, started).setup().get();
		idle();
		ListView rows = picker.getListView();
		// Position 3 is a contact row, not a letter header, so clicking it ticks that contact.
		rows.performItemClick(rows.getChildAt(3), 3, 3); // A, Alice Johnson, B, Bob Smith
		picker.findViewById(R.id.SelectOk).performClick();
		Intent result = shadowOf(picker).getResultIntent();
		// The picker returns contact ids, so under the offset seed the picked contact arrives as
		// 104 while its raw contact is 4; the membership check on raw 4 below shows the screen
		// mapped the id back to the raw contact.
		assertEquals(Arrays.asList(104), result.getIntegerArrayListExtra(ContactSelectionActivity.NAME_RETURN_DATA));
		// Delivers the picker's result to the group screen as the system would once the picker
		// finishes.
		shadowOf(screen).receiveResult(started, shadowOf(picker).getResultCode(), result);
		assertTrue(inGroup(4, 1));
		assertTrue(screen.groupMembers.size() == 3 && member("Bob Smith") > 0);
	}

	@Test
	public void searchListsTheMatchingGroupsAndNoMatchShowsNoGroupsTitle() {
		TextView title = (TextView) screen.findViewById(R.id.group_member_title);
		// Group names are matched without regard to case, and the title shows the single match
		// with its member count in brackets.
		screen.searchEdit.setText("WORK");
		assertEquals(1, screen.groupList.size());
		assertEquals("Coworkers (3)", title.getText().toString());
		// With no group matching, the title becomes empty instead of keeping the previous group.
		screen.searchEdit.setText("nothing like it");
		assertEquals(0, screen.groupList.size());
		assertEquals("", title.getText().toString());
	}

	@Test
	public void checkableListsAddToAndRemoveFromTheGroup() {
		int coworkers = show("Coworkers");
		// A long press on the Coworkers row opens the checkable list of contacts; picking one and
		// confirming writes the membership.
		screen.groupListView.getOnItemLongClickListener().onItemLongClick(screen.groupListView, null, coworkers, 0);
		pickInCheckableList("陈静");
		assertTrue(inGroup(5, 2));
		// Clicking the member list's first child opens the list again, and this time picking a
		// current member removes only that member while raw 3 stays in the group.
		screen.memberListView.getChildAt(0).performClick();
		pickInCheckableList("Bob Smith");
		assertTrue(!inGroup(4, 2) && inGroup(3, 2));
	}

	private void pickInCheckableList(String name) {
		// Clicks every row whose item equals the name, building the row view through the adapter
		// so the click receives a real view; the OK button must close the dialog before the
		// provider is checked.
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.group_select_list);
		for (int i = 0; i < list.getCount(); i++)
			if (name.equals(list.getItemAtPosition(i)))
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		dialog.findViewById(R.id.group_select_ok).performClick();
		assertTrue(!dialog.isShowing());
		idle();
	}

	@Test
	public void selectedMembersGetAGroupSmsOrEmail() {
		show("Coworkers");
		tap("Alice Johnson", "Bob Smith");
		// Numbers of both selected members go into one smsto URI separated by semicolons; the
		// pattern lets the last two digits of the first number vary.
		screen.onMenuItemAction(GGMenuData.group_menu_sms);
		Intent sms = shadowOf(app).getNextStartedActivity();
		assertTrue(sms.getData().toString(), sms.getData().toString().matches("smsto:\\+1 650-555-01\\d\\d;555-0101;"));
		screen.onMenuItemAction(GGMenuData.group_menu_email);
		Intent mail = shadowOf(app).getNextStartedActivity();
		// Two members were selected but only one address is sent, so the other member contributes
		// no address.
		assertEquals(1, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
		assertTrue(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0].startsWith("alice"));
	}

	@Test
	public void gridMenuSwitchesInSelectModeAndStartsTheGroupManager() {
		show("Coworkers");
		tap("Alice Johnson");
		// The menu key opens the grid menu as a popup window, and in select mode it has four
		// items.
		SeededContacts.menuKey(screen);
		GridView grid = (GridView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ggmenu_grid);
		assertEquals(4, grid.getCount());
		// A second press closes the menu and tapping the same member again leaves select mode; the
		// grid view found earlier is reused, now holding the full menu, in which item 4 starts the
		// group manager and item 6 starts the preferences.
		SeededContacts.menuKey(screen);
		tap("Alice Johnson");
		SeededContacts.menuKey(screen);
		grid.performItemClick(null, 4, 4);
		assertEquals(GroupManageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		SeededContacts.menuKey(screen);
		grid.performItemClick(null, 6, 6);
		assertEquals(GoContactPreference.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	private GroupManageActivity manager() {
		// Idling after setup lets the manager load its group list before any row is looked up.
		GroupManageActivity manager = Robolectric.buildActivity(GroupManageActivity.class).setup().get();
		idle();
		return manager;
	}

	/**
	 * Pairs adapter item i with child i, which holds only while the list is scrolled to its top,
	 * and returns the view with the given id in that group's row.
	 */
	private View rowButton(GroupManageActivity manager, String group, int id) {
		ListView list = (ListView) manager.findViewById(R.id.group_list_view);
		for (int i = 0; i < list.getChildCount(); i++)
			if (group.equals(manager.adapter.getItem(i).strGroupName))
				return list.getChildAt(i).findViewById(id);
		throw new AssertionError(group);
	}

	private Uri pickRingtone(Activity activity, int request) {
		// Takes the ringtone picker that the last click started and answers it with RING and
		// RESULT_OK, using the picker's own intent so the request code matches.
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		Uri uri = Uri.parse(RING);
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, uri));
		return uri;
	}

	@Test
	public void managerCreatesAPhoneGroupWithItsDefaultRingtone() {
		GroupManageActivity manager = manager();
		manager.findViewById(R.id.group_manage_add_button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.edt)).setText("Friends");
		dialog.findViewById(R.id.group_manage_create_ringtone_button).performClick();
		pickRingtone(manager, 10);
		ok(dialog);
		// A null account name marks a group on the phone without an account, and exactly one such
		// Friends row must exist.
		assertEquals(1, count(ContactsContract.Groups.CONTENT_URI, "title=? and account_name is null", "Friends"));
		assertEquals(RING, screen.contactLogic.getGroupRing(app, "Friends"));
		// A new group is appended as the last entry of the manager's list.
		assertEquals("Friends", ((GroupInfo) manager.groupList.get(manager.groupList.size() - 1)).strGroupName);
	}

	@Test
	public void managerRenamesAGroup() {
		GroupManageActivity manager = manager();
		rowButton(manager, "Family", R.id.group_manage_item_rename).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("Home");
		ok(dialog);
		// The row with _id 1 now has the new title, so the rename updated the existing group
		// instead of adding one.
		assertEquals(1, count(ContactsContract.Groups.CONTENT_URI, "_id=1 and title=?", "Home"));
	}

	@Test
	public void groupRingtoneReachesItsMembersAndDeletingTheGroupClearsIt() {
		GroupManageActivity manager = manager();
		rowButton(manager, "Coworkers", R.id.group_manage_item_ring).performClick();
		pickRingtone(manager, 0);
		// Setting a group ring writes it onto its members' contacts, contact 4 among them.
		assertEquals(RING, ringtone(4));
		assertEquals(RING, screen.contactLogic.getGroupRing(app, "Coworkers"));
		rowButton(manager, "Coworkers", R.id.group_manage_item_delete).performClick();
		ok(ShadowAlertDialog.getLatestAlertDialog());
		// Counting only rows with deleted=0 passes whether the row is marked deleted or removed
		// entirely.
		assertEquals(0, count(ContactsContract.Groups.CONTENT_URI, "_id=2 and deleted=0"));
		// Both former members lose their custom ringtone, including contact 3, which was not
		// checked before the deletion.
		assertNull(ringtone(4));
		assertNull(ringtone(3));
	}

	@Test
	public void groupDraggedByItsHandleKeepsItsNewOrderAfterAReload() {
		GroupManageActivity manager = manager();
		ListView list = (ListView) manager.findViewById(R.id.group_list_view);
		assertEquals("Coworkers", manager.adapter.getItem(1).strGroupName);
		View second = list.getChildAt(1);
		// Pressing at x 10 in the middle of the second row grabs its handle; the two idles let the
		// pending press turn into a drag.
		float y = second.getTop() + second.getHeight() / 2;
		list.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, y));
		idle();
		idle();
		// Moving to y 5, inside the first row, and releasing there puts the dragged group first.
		list.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 10, 5));
		list.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 10, 5));
		assertEquals("Coworkers", manager.adapter.getItem(0).strGroupName);
		// setUpdateGroup(true) makes the next getGroupList read the groups again, so the order
		// checked comes from stored data and not from the manager's adapter.
		screen.contactLogic.setUpdateGroup(true);
		ArrayList groups = screen.contactLogic.getGroupList(app, false);
		assertEquals("Coworkers", ((GroupInfo) groups.get(0)).strGroupName);
		assertEquals("Family", ((GroupInfo) groups.get(1)).strGroupName);
	}
}
