/*
 * Tests how RecentCallsAdapter collapses calls to one number into an expandable header row, and
 * how a call-log change asks its handle for a new query. The plain Application config keeps the
 * app's own start-up from running. The anonymous handle counts startQuery calls in queries.
 */
package com.soltavan.contact.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Looper;
import android.provider.CallLog;

import com.soltavan.contact.logic.interfaces.ICallListAdapterHandle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecentCallGroupingListAdapterTest {
	/**
	 * JUnit creates a new instance for each test, so the count always starts at zero.
	 */
	private int queries = 0;

	private RecentCallsAdapter adapterOver(MatrixCursor calls) {
		RecentCallsAdapter adapter = new RecentCallsAdapter(RuntimeEnvironment.getApplication(),
				new ICallListAdapterHandle() {
					public String getVoiceMailNum() {
						return "";
					}

					public void onQueryCompleted() {
					}

					public void startQuery() {
						queries++;
					}
				});
		adapter.changeCursor(calls);
		return adapter;
	}

	/**
	 * Rows run newest first. Ids count down from numbers.length and dates from 1000, so four
	 * numbers give ids 4, 3, 2, 1 with dates 1000 to 997.
	 */
	private static MatrixCursor calls(String... numbers) {
		MatrixCursor calls = new MatrixCursor(new String[] { "_id", "number", "date", "duration", "type" });
		for (int i = 0; i < numbers.length; i++) {
			calls.addRow(new Object[] { numbers.length - i, numbers[i], 1000L - i, "10", 1 });
		}
		return calls;
	}

	@Test
	public void callsToOneNumberCollapseIntoAHeaderThatExpands() {
		// Three calls to one number followed by one other call give 2 rows: a header showing id 4
		// and a single row with id 1.
		RecentCallsAdapter adapter = adapterOver(calls("5551000", "5551000", "5551000", "5552000"));
		assertEquals(2, adapter.getCount());
		assertTrue(adapter.isGroupHeader(0));
		assertEquals(3, adapter.getGroupSize(0));
		assertEquals(4L, ((Cursor) adapter.getItem(0)).getLong(0));
		assertEquals(1L, ((Cursor) adapter.getItem(1)).getLong(0));

		// Expanding puts the three members after the header, so positions 1 to 3 hold ids 4, 3, 2,
		// and id 1 moves to position 4, a count of 5.
		adapter.toggleGroup(0);
		assertEquals(5, adapter.getCount());
		assertFalse(adapter.isGroupHeader(1));
		assertEquals(3L, ((Cursor) adapter.getItem(2)).getLong(0));
		assertEquals(1L, ((Cursor) adapter.getItem(4)).getLong(0));

		adapter.toggleGroup(0);
		assertEquals(2, adapter.getCount());
	}

	@Test
	public void aCallLogChangeQueriesAgain() {
		Application app = RuntimeEnvironment.getApplication();
		MatrixCursor calls = calls("5551000");
		// The cursor watches the call-log URI. The change is delivered on the main looper, so
		// after idle() exactly one new query must have been started.
		calls.setNotificationUri(app.getContentResolver(), CallLog.Calls.CONTENT_URI);
		adapterOver(calls);
		app.getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, queries);
	}
}
