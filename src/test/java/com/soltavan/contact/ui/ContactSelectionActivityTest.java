/*
 * Robolectric tests that open ContactSelectionActivity with an intent carrying choice mode, filter
 * and filter data, then check the listed rows, the OK and Select all buttons and the result the
 * picker hands back. setUp seeds the contacts through SeededContacts.load before each test, and
 * open must run before any other helper because it sets picker and list. pick taps a row and
 * returns the contact id behind it, so the assertions compare ids rather than positions.
 * SeededContacts.names turns the adapter into one string so a whole list can be checked in one
 * assertion.
 */
package com.soltavan.contact.ui;

import static com.soltavan.contact.ui.SeededContacts.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.model.ContactInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/** The contact picker: its filters, single and multiple choice, select all, search, OK and Cancel. */
@RunWith(RobolectricTestRunner.class)
public class ContactSelectionActivityTest {
	/**
	 * Kept so a test can call getGroupList on the same seeded logic, which the group filter needs.
	 */
	private com.soltavan.contact.logic.ContactLogic logic;
	private ContactSelectionActivity picker;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		logic = SeededContacts.load();
	}

	/**
	 * The tests pass 1 for single choice and 2 for multiple choice. Each call builds a new
	 * activity and replaces picker and list, so one test can open the picker several times.
	 */
	private void open(int choice, int filter, int data) {
		Intent intent = new Intent().putExtra(ContactSelectionActivity.NAME_CHOICE_MODE, choice)
				.putExtra(ContactSelectionActivity.NAME_FILTER, filter).putExtra(ContactSelectionActivity.NAME_FILTER_DATA, data);
		picker = Robolectric.buildActivity(ContactSelectionActivity.class, intent).setup().get();
		// Lets the work posted during setup finish, so the list is filled before the test reads
		// it.
		shadowOf(Looper.getMainLooper()).idle();
		list = picker.getListView();
	}

	private String text(int id) {
		return ((TextView) picker.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks the laid-out child at that index, so the row must be on screen. The id is read from
	 * the adapter item at the same position, which must be a ContactInfo.
	 */
	private int pick(int position) {
		list.performItemClick(list.getChildAt(position), position, position);
		return ((ContactInfo) list.getAdapter().getItem(position)).m_Contactid;
	}

	@Test
	public void filtersListFavouritesOthersAndContactsOutsideTheGroup() {
		open(2, ContactSelectionActivity.FILTER_FAVORITE, ContactSelectionActivity.FILTER_DATA_FAVORITE);
		assertEquals("Favourites", text(R.id.titlename));
		assertEquals("A|Alice Johnson,M|妈妈,W|王小明,", names(list.getAdapter()));
		open(2, ContactSelectionActivity.FILTER_FAVORITE, ContactSelectionActivity.FILTER_DATA_UNFAVORITE);
		assertEquals("B|Bob Smith,C|Carlos García,陈静,L|李娜,Z|张伟,", names(list.getAdapter()));
		logic.getGroupList(picker, true); // the groups screen, which asks for this filter, has loaded the groups
		open(2, ContactSelectionActivity.FILTER_GROUP, 1); // group 1, Family: 王小明 and 妈妈
		// The members of group 1 are missing here, because this filter lists the contacts outside
		// the group.
		assertEquals("A|Alice Johnson,B|Bob Smith,C|Carlos García,陈静,L|李娜,Z|张伟,", names(list.getAdapter()));
		open(2, ContactSelectionActivity.FILTER_SPEEDDIALER, 0);
		// With the seeded data the speed-dial filter gives 15 rows.
		assertEquals(15, list.getAdapter().getCount());
	}

	@Test
	public void multipleChoiceCountsSelectsAllAndReturnsTheIds() {
		open(2, ContactSelectionActivity.FILTER_FAVORITE, ContactSelectionActivity.FILTER_DATA_UNFAVORITE);
		Button ok = (Button) picker.findViewById(R.id.SelectOk);
		// OK stays disabled until at least one contact is chosen.
		assertFalse(ok.isEnabled());
		Button all = (Button) picker.findViewById(R.id.SelectAll);
		// Select all toggles. The first click chooses all five rows listed for this filter and
		// relabels itself Clear all. The second click clears them and disables OK again.
		all.performClick();
		assertEquals("OK(5)", ok.getText().toString());
		assertEquals("Clear all", all.getText().toString());
		all.performClick();
		assertFalse(ok.isEnabled());
		assertEquals("Select all", all.getText().toString());
		// The ids at positions 1 and 3 are kept. Position 4 is tapped twice, which leaves it
		// unselected, so OK counts 2.
		int bob = pick(1);
		int carlos = pick(3);
		pick(4);
		pick(4); // a second tap takes it back
		assertEquals("OK(2)", ok.getText().toString());
		picker.searchEdit.setText("li"); // the search keeps the selection
		assertEquals("李娜,", names(list.getAdapter()));
		// Clearing the search brings back the full list before OK is pressed.
		picker.searchEdit.setText("");
		ok.performClick();
		assertTrue(picker.isFinishing());
		assertEquals(ContactSelectionActivity.SELECT_RESULT_OK, shadowOf(picker).getResultCode());
		ArrayList<Integer> ids = shadowOf(picker).getResultIntent().getIntegerArrayListExtra(ContactSelectionActivity.NAME_RETURN_DATA);
		// Compared as sets, so the order of the returned ids does not matter.
		assertEquals(new HashSet<Integer>(Arrays.asList(bob, carlos)), new HashSet<Integer>(ids));
	}

	@Test
	public void singleChoiceKeepsTheLastTapAndCancelReturnsNothing() {
		open(1, ContactSelectionActivity.FILTER_SPEEDDIALER, 0);
		// Single choice hides Select all.
		assertEquals(android.view.View.GONE, picker.findViewById(R.id.SelectAll).getVisibility());
		// The second tap replaces the first, so the result holds only the id from position 3.
		pick(1);
		int bob = pick(3);
		// In single choice the OK label carries no count.
		assertEquals("OK", text(R.id.SelectOk));
		picker.findViewById(R.id.SelectOk).performClick();
		assertEquals(Arrays.asList(bob), shadowOf(picker).getResultIntent().getIntegerArrayListExtra(ContactSelectionActivity.NAME_RETURN_DATA));
		// A fresh multiple-choice picker, used only to check Cancel.
		open(2, ContactSelectionActivity.FILTER_ENTERNAL, 0);
		picker.findViewById(R.id.SelectCancel).performClick();
		assertTrue(picker.isFinishing());
		// Cancel finishes with SELECT_RESULT_CANCAL and sets no result intent.
		assertEquals(ContactSelectionActivity.SELECT_RESULT_CANCAL, shadowOf(picker).getResultCode());
		assertNull(shadowOf(picker).getResultIntent());
	}
}
