/*
 * Robolectric tests of SpeedDialSettingActivity and of the tabbed dialer built from
 * DialerTabActivity, DialActivity and RecentCalllistActivity, running against the contacts
 * provider that Host installs. QuickDialNumber.number is static and outlives each activity, so
 * setUp blanks every slot and a test sets only the slots it needs. settle gives background loading
 * time to finish and post its results. started reads the next activity the app launched, which is
 * how dialling and editing are checked.
 */
package com.soltavan.contact.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltavan.contact.R;
import com.soltavan.contact.host.ContactsProvider;
import com.soltavan.contact.host.Host;
import com.soltavan.contact.logic.ContactSettings;
import com.soltavan.contact.logic.ContactSettings.QuickDialNumber;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The speed-dial settings screen and the older dialer (DialerTabActivity with DialActivity). */
@RunWith(RobolectricTestRunner.class)
public class DialerScreensTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Installs the provider only when the one registered for the contacts URI is not already a
		// ContactsProvider.
		if (!(ShadowContentResolver.getProvider(ContactsContract.Contacts.CONTENT_URI) instanceof ContactsProvider))
			Host.install(app);
		Arrays.fill(QuickDialNumber.number, "");
	}

	/**
	 * Fifteen rounds of 100 ms of looper time plus 20 ms of real sleep. The sleep lets work on
	 * other threads finish, and the idle runs what that work posts back, so a load needs at most
	 * about 1.5 s of looper time.
	 */
	private static void settle() {
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Builds the cell afresh from the adapter, so the name can be read whether or not the grid has
	 * laid the cell out.
	 */
	private static String name(GridView grid, int position) {
		View cell = grid.getAdapter().getView(position, null, grid);
		return ((TextView) cell.findViewById(R.id.speed_dial_name)).getText().toString();
	}

	/**
	 * Gives action and data as one string, for example "android.intent.action.CALL
	 * tel:13800138001". It fails with a null pointer if nothing was started.
	 */
	private String started() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		return intent.getAction() + " " + intent.getData();
	}

	@Test
	public void speedDialKeysAreChosenFromContactsChangedAndDeleted() {
		// Slot 4 is preset to a number before the screen opens. The grid shows it by the contact's
		// name, 妈妈.
		QuickDialNumber.number[4] = "13600002222";
		ActivityController<SpeedDialSettingActivity> controller = Robolectric.buildActivity(SpeedDialSettingActivity.class).setup();
		SpeedDialSettingActivity screen = controller.get();
		settle();
		GridView grid = (GridView) screen.findViewById(R.id.quick_contact_grid);
		// Nine cells. Slot 0 is labelled Voicemail, and an empty slot shows an empty name.
		assertEquals(9, grid.getAdapter().getCount());
		assertEquals("Voicemail", name(grid, 0));
		assertEquals("妈妈", name(grid, 4));
		assertEquals("", name(grid, 2));
		// Tapping empty slot 2 asks for a contact through the picker with filter 2. The extra is
		// read by its literal key "NAME_FILTER".
		grid.performItemClick(null, 2, 2);
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(ContactSelectionActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals(2, pick.getIntExtra("NAME_FILTER", 0));
		ArrayList<Integer> chosen = new ArrayList<Integer>(Arrays.asList(3));
		// Returning contact 3 makes the screen offer that contact's numbers in a list dialog. Item
		// 1 is stored in slot 2.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putIntegerArrayListExtra("NAME_RETURN_DATA", chosen));
		AlertDialog numbers = (AlertDialog) ShadowDialog.getLatestDialog();
		numbers.getListView().performItemClick(null, 1, 1);
		assertEquals("+1 650-555-0188", QuickDialNumber.number[2]);
		assertEquals("Alice Johnson", name((GridView) screen.findViewById(R.id.quick_contact_grid), 2));
		// The grid is looked up again after the change before slot 4 is tapped.
		grid = (GridView) screen.findViewById(R.id.quick_contact_grid);
		// Tapping a filled slot opens a menu instead of the picker. Its button 1 empties the slot.
		grid.performItemClick(null, 4, 4);
		Dialog menu = ShadowDialog.getLatestDialog();
		menu.findViewById(R.id.quick_popup_menu_buttontext1).performClick();
		assertEquals("", QuickDialNumber.number[4]);
		// After the screen is destroyed, slot 2 is blanked in memory. initVlue then brings back
		// the stored number, which shows the choice was saved and not just held in the array.
		controller.pause().stop().destroy();
		QuickDialNumber.number[2] = "";
		ContactSettings.initVlue(app);
		assertEquals("+1 650-555-0188", QuickDialNumber.number[2]);
	}

	@Test
	public void olderDialerSearchesAsYouTypeDialsAndFiltersTheCallLogTab() {
		DialerTabActivity dialer = Robolectric.buildActivity(DialerTabActivity.class).setup().get();
		settle();
		// The dialer opens on the recent-calls tab.
		assertEquals(DialerTabActivity.TAB_INDEX_RENCENTCALL, dialer.getTabHost().getCurrentTab());
		// Typing 1, 3, 8 builds the input "138" and switches to the dialer tab. The matching rows
		// appear in DialActivity's list.
		for (int id : new int[] { R.id.dialButton1, R.id.dialButton3, R.id.dialButton8 })
			dialer.findViewById(id).performClick();
		assertEquals("138", DialerTabActivity.getInputNum());
		assertEquals(DialerTabActivity.TAB_INDEX_DIALER, dialer.getTabHost().getCurrentTab());
		DialActivity list = DialActivity.getInstance();
		ListView rows = list.getListView();
		assertTrue(rows.getCount() > 0);
		// Tapping the first match places a call to that contact's number.
		rows.performItemClick(null, 0, 0);
		assertEquals(Intent.ACTION_CALL + " tel:13800138001", started());
		settle();
		// Three more seconds of looper time pass after the call, and by then the input is empty.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("", DialerTabActivity.getInputNum());
		// This key sequence makes the input "99p". No contact matches it, so the InCallList rows
		// are shown instead.
		for (int id : new int[] { R.id.dialButton9, R.id.dialButton9, R.id.dialPwBtn, R.id.dialPwBtn })
			dialer.findViewById(id).performClick();
		assertEquals("99p", DialerTabActivity.getInputNum());
		ListView newNumber = (ListView) list.findViewById(R.id.InCallList);
		assertEquals(View.VISIBLE, newNumber.getVisibility());
		// Row 1 starts insert-or-edit with the typed input as the phone extra.
		newNumber.performItemClick(null, 1, 1);
		Intent edit = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT_OR_EDIT, edit.getAction());
		assertEquals("99p", edit.getStringExtra(ContactsContract.Intents.Insert.PHONE));
		// A long press on dialButtonP followed by a tap on the touch panel calls "+", which
		// appears URI-encoded as %2B.
		dialer.findViewById(R.id.dialButtonP).performLongClick();
		View panel = dialer.findViewById(R.id.touchViewLayout);
		panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(Intent.ACTION_CALL + " tel:%2B", started());
		// The missed-calls menu item goes back to the recent tab and filters it to MISSED_TYPE.
		// The seeded call log has three such rows.
		shadowOf((Activity) dialer).clickMenuItem(R.id.submenu_logtype_missed);
		settle();
		assertEquals(DialerTabActivity.TAB_INDEX_RENCENTCALL, dialer.getTabHost().getCurrentTab());
		RecentCalllistActivity calls = RecentCalllistActivity.getInstance();
		assertEquals(Calls.MISSED_TYPE, calls.displayType);
		assertEquals(3, calls.mRecentCallAdapter.getCount());
		// A long press on 1 calls voicemail and finishes the dialer.
		dialer.findViewById(R.id.dialButton1).performLongClick();
		assertEquals(Intent.ACTION_CALL + " voicemail:", started());
		assertTrue(dialer.isFinishing());
	}
}
