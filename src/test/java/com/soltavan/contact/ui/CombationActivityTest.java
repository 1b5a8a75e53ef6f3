/*
 * Drives CombationActivity over the contacts from SeededContacts plus four raw contacts added in
 * setUp: a second Bob Smith, Li Na and Alice, and a SIM contact sharing Bob's digits. find()
 * starts the screen, picks a criterion in its opening dialog and waits for combationState to reach
 * 1. At that point combationList maps each duplicate key to its members. Tests then work the rows,
 * the grid menu and the merge dialogs, and read RawContacts back to see which raw contacts ended
 * in the same aggregate. Results arrive later, so until() alternates idling the main looper with
 * real sleeps.
 */
package com.soltavan.contact.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.soltavan.contact.R;
import com.soltavan.contact.data.CombContact;
import com.soltavan.contact.logic.ContactLogic;
import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.ui.components.CombationListItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collection;
import java.util.Collections;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

/** Merging duplicates over the seeded stand-in provider, with a second Bob Smith, Li Na and Alice and a SIM Bob. */
@RunWith(RobolectricTestRunner.class)
public class CombationActivityTest {
	private Application app;
	/**
	 * Raw contact ids of the added duplicates, kept so the tests can look up which aggregate each
	 * one ends in.
	 */
	private long bob2, li2, alice2;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ContactLogic logic = SeededContacts.load();
		bob2 = add(null, "Bob Smith", "555 0101", null);
		li2 = add(null, "Li Na", "139-1234-5678", null);
		alice2 = add(null, "A. Johnson", null, "alice@example.com");
		add("com.android.sim", "Bob SIM", "5550101", null);
		// The list is asked for after the inserts and the load is waited on, so the screen works
		// from contacts that include the four new raw contacts.
		logic.getContactList();
		SeededContacts.waitLoad();
	}

	/**
	 * Inserts a raw contact under the given account type (null for none), then one data row per
	 * non-null value. Returns the raw id.
	 */
	private long add(String accountType, String name, String phone, String email) {
		ContentValues values = new ContentValues();
		values.put(RawContacts.ACCOUNT_TYPE, accountType);
		long raw = ContentUris.parseId(app.getContentResolver().insert(RawContacts.CONTENT_URI, values));
		insert(raw, StructuredName.CONTENT_ITEM_TYPE, name);
		if (phone != null)
			insert(raw, Phone.CONTENT_ITEM_TYPE, phone);
		if (email != null)
			insert(raw, Email.CONTENT_ITEM_TYPE, email);
		return raw;
	}

	private void insert(long raw, String mimeType, String value) {
		ContentValues values = new ContentValues();
		values.put(Data.RAW_CONTACT_ID, raw);
		values.put(Data.MIMETYPE, mimeType);
		values.put(Data.DATA1, value);
		values.put(Data.DATA2, 2);
		app.getContentResolver().insert(Data.CONTENT_URI, values);
	}

	/**
	 * Two raw contacts are merged exactly when this returns the same aggregate id for both.
	 */
	private long contactOf(long raw) {
		return Long.parseLong(column(RawContacts.CONTENT_URI, RawContacts.CONTACT_ID, raw));
	}

	/**
	 * The result of moveToFirst is not checked, so the row with that _id must exist.
	 */
	private String column(Uri uri, String column, long id) {
		Cursor cursor = app.getContentResolver().query(uri, new String[] { column }, "_id=?", new String[] { String.valueOf(id) }, null);
		cursor.moveToFirst();
		String value = cursor.getString(0);
		cursor.close();
		return value;
	}

	/**
	 * Polls up to 150 times. Each round moves the main looper's clock 100 ms and sleeps 20 ms of
	 * real time. The final assert fails the test if the condition is still false after roughly 3 s
	 * real and 15 s looper time.
	 */
	private static void until(BooleanSupplier condition) {
		for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue(condition.getAsBoolean());
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** A dialog button: its listener runs from the main looper. */
	private static void press(int button) {
		// Idling after the click runs whatever the listener posted.
		dialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the screen and picks a criterion in its dialog: 0 name, 1 number, 2 e-mail. */
	private CombationActivity find(int choice) {
		CombationActivity screen = Robolectric.buildActivity(CombationActivity.class).setup().get();
		// The choice is passed as both the position and the id of the clicked item.
		dialog().getListView().performItemClick(null, choice, choice);
		press(DialogInterface.BUTTON_POSITIVE);
		// State 1 is what every test waits on before reading combationList.
		until(() -> screen.combationState == 1);
		return screen;
	}

	/**
	 * A sorted set, so members with the same name collapse to one entry and order does not matter.
	 */
	private static TreeSet<String> names(Object members) {
		TreeSet<String> names = new TreeSet<String>();
		for (Object member : (Collection) members)
			names.add(((ContactInfo) member).m_Name.m_Value);
		return names;
	}

	@Test
	public void criterionDialogFindsTheSetsByNumberLeavingSimContactsOut() {
		CombationActivity screen = find(1);
		assertEquals(CombContact.KCombNumber, screen.combationMode);
		// Numbers are keyed without separators: "139-1234-5678" groups under 13912345678 and "555
		// 0101" under 5550101.
		assertEquals(new TreeSet<String>(java.util.Arrays.asList("13912345678", "5550101")), new TreeSet<Object>(screen.combationList.keySet()));
		assertEquals(Collections.singleton("Bob Smith"), names(screen.combationList.get("5550101")));
		// The 5550101 set holds two members, both named Bob Smith, so the SIM contact with the
		// same digits is left out.
		assertEquals(2, ((Collection) screen.combationList.get("5550101")).size());
		// The title formats the criterion name with the number of sets, 2 here.
		assertEquals(screen.getString(R.string.comb_title, screen.getString(R.string.menu_comb_number), 2),
				((TextView) screen.findViewById(R.id.comb_title)).getText().toString());
	}

	private static void menu(CombationActivity screen, int id) {
		SeededContacts.gridMenu(screen, id);
		until(() -> screen.combationState == 1);
	}

	@Test
	public void gridMenuLooksAgainByNameAndByEmail() {
		CombationActivity screen = find(1);
		menu(screen, GGMenuData.comb_menu_name);
		assertEquals(CombContact.KCombName, screen.combationMode);
		// By name only Bob Smith repeats exactly. "A. Johnson" and "Alice Johnson" meet only under
		// their shared e-mail.
		assertEquals(Collections.singleton("Bob Smith"), screen.combationList.keySet());
		menu(screen, GGMenuData.comb_menu_email);
		assertEquals(CombContact.KCombEmail, screen.combationMode);
		assertEquals(Collections.singleton("alice@example.com"), screen.combationList.keySet());
		assertEquals(new TreeSet<String>(java.util.Arrays.asList("A. Johnson", "Alice Johnson")), names(screen.combationList.get("alice@example.com")));
	}

	@Test
	public void eachSetShowsItsNameAndMembersToKeepOneOrToSkipTheSet() {
		CombationActivity screen = find(1);
		// Waits until both set rows are laid out.
		until(() -> screen.listView.getChildCount() == 2);
		View row = screen.listView.getChildAt(0);
		CombationListItem item = (CombationListItem) row.getTag();
		ViewGroup members = (ViewGroup) row.findViewById(R.id.comb_repeat_list);
		assertEquals(2, members.getChildCount());
		// Ticking the second member makes it the kept one: mContactIdSelected takes its id and the
		// name box its name.
		members.getChildAt(1).findViewById(R.id.chekbox).performClick();
		ContactInfo second = (ContactInfo) item.mList.get(1);
		assertEquals(second.m_Contactid, item.mContactIdSelected);
		assertEquals(second.m_Name.m_Value, ((EditText) row.findViewById(R.id.search_query)).getText().toString());
		// Removing a set drops it from the adapter, and the title count falls from 2 to 1.
		row.findViewById(R.id.comb_remove_repeat_btn).performClick();
		assertEquals(1, screen.adapter.getCount());
		assertEquals(screen.getString(R.string.comb_title, screen.getString(R.string.menu_comb_number), 1),
				((TextView) screen.findViewById(R.id.comb_title)).getText().toString());
	}

	@Test
	public void mergeJoinsTheChosenSetUnderTheKeptContactAndItsName() {
		CombationActivity screen = find(1);
		long bobContact = contactOf(bob2), liContact = contactOf(2);
		until(() -> screen.listView.getChildCount() == 2);
		// Row order is not fixed, so the Li Na row is found by who leads row 0. That row is
		// removed, so only the Bob set gets merged.
		int liRow = screen.adapter.getCombSelected(0, 0).m_Name.m_Value.equals("Bob Smith") ? 1 : 0;
		screen.listView.getChildAt(liRow).findViewById(R.id.comb_remove_repeat_btn).performClick();
		until(() -> screen.listView.getChildCount() == 1);
		View row = screen.listView.getChildAt(0);
		// The member already in bobContact is ticked as the one to keep, and the new name is typed
		// for it.
		int kept = screen.adapter.getCombSelected(0, 0).m_Contactid == bobContact ? 0 : 1;
		((ViewGroup) row.findViewById(R.id.comb_repeat_list)).getChildAt(kept).findViewById(R.id.chekbox).performClick();
		((EditText) row.findViewById(R.id.search_query)).setText("Robert Smith");
		screen.findViewById(R.id.comb_ok).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		until(() -> screen.getString(R.string.comb_done).equals(ShadowToast.getTextOfLatestToast()));
		// Raw contact 4 now shares bobContact with bob2, and the aggregate shows the edited name.
		assertEquals(bobContact, contactOf(4));
		assertEquals(bobContact, contactOf(bob2));
		assertEquals("Robert Smith", column(ContactsContract.Contacts.CONTENT_URI, ContactsContract.Contacts.DISPLAY_NAME, bobContact));
		assertEquals(liContact, contactOf(2));
		// The removed set is left alone: its two raw contacts still belong to different contacts.
		assertTrue(liContact != contactOf(li2));
	}

	@Test
	public void sourceOfTheMergedContactIsAskedWhenTheSetMixesSources() {
		CombationActivity screen = find(2);
		screen.findViewById(R.id.comb_ok).performClick();
		// The e-mail set mixes sources, so OK asks which one the merged contact takes, offering
		// two choices. Google's position is looked up because the order is not fixed.
		assertEquals(2, dialog().getListView().getCount());
		int google = screen.getString(R.string.contact_type_google).equals(dialog().getListView().getItemAtPosition(0).toString()) ? 0 : 1;
		assertEquals(screen.getString(R.string.contact_type_google), dialog().getListView().getItemAtPosition(google).toString());
		dialog().getListView().performItemClick(null, google, google);
		press(DialogInterface.BUTTON_POSITIVE);
		// Picking Google sets combationType to 1 before the merge runs.
		assertEquals(1, screen.combationType);
		until(() -> screen.getString(R.string.comb_done).equals(ShadowToast.getTextOfLatestToast()));
		// the Google raw contact of Alice Johnson (3) leads the merged contact
		assertEquals(3, contactOf(alice2));
	}

	@Test
	public void aChangeOfTheContactsLooksForTheSetsAgain() {
		CombationActivity screen = find(1);
		// The screen stays registered in GoContactApp.sCombationActivity while shown.
		assertTrue(GoContactApp.sCombationActivity == screen);
		add(null, "Li Na", "13912345678", null);
		// looking again starts a reload of the contacts, whose end brings the change
		menu(screen, GGMenuData.comb_menu_number);
		// The third Li Na, written without separators, gets the same key, so the set grows from 2
		// to 3 once the reload ends.
		until(() -> screen.combationState == 1 && ((Collection) screen.combationList.get("13912345678")).size() == 3);
	}

	@Test
	public void backOnTheCriterionDialogItsCancelAndTheScreensCancelFinish() {
		CombationActivity screen = Robolectric.buildActivity(CombationActivity.class).setup().get();
		// Back on the opening dialog finishes the screen. The dialog's negative button does the
		// same, and so does the screen's own cancel after a search.
		dialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
		CombationActivity second = Robolectric.buildActivity(CombationActivity.class).setup().get();
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(second.isFinishing());
		CombationActivity third = find(1);
		third.findViewById(R.id.comb_cancel).performClick();
		assertTrue(third.isFinishing());
	}
}
