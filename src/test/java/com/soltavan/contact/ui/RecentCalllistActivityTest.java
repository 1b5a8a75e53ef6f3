/*
 * Drives the dialer tab that MainEntry shows (RecentCalllistActivity) against the Host providers
 * and their seeded contacts and call log. setUp resets the static state the screen keeps (typed
 * number, locale, quick-dial numbers), which would otherwise carry over between tests. start
 * builds MainEntry and waits until contact search finds the seeded "13800" numbers, then settles a
 * little longer. Tests act through clicks, touches, key events and menus. They check adapter rows,
 * the intents started and the rows left in the call log.
 */
package com.soltavan.contact.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soltavan.contact.R;
import com.soltavan.contact.data.RecentCallListDataDef;
import com.soltavan.contact.host.ContactsProvider;
import com.soltavan.contact.host.Host;
import com.soltavan.contact.host.NumLocationPluginStub;
import com.soltavan.contact.logic.ContactLogic;
import com.soltavan.contact.logic.ContactSettings;
import com.soltavan.contact.logic.ContactSettings.SettingStruct;
import com.soltavan.contact.ui.childsetting.DialPreference;

import org.junit.After;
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
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

/** The dialer tab of MainEntry: call log, filter, dial pad, search and their menus, on the seeded stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class RecentCalllistActivityTest {
	private Application app;
	private MainEntry entry;
	private RecentCalllistActivity calls;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		if (!(ShadowContentResolver.getProvider(ContactsContract.Contacts.CONTENT_URI) instanceof ContactsProvider))
			Host.install(app);
		// English is set so the dial pad labels match the English expectations. Empty quick-dial
		// slots make a long press on a digit ask for a setting instead of dialing.
		RecentCalllistActivity.sInputNum = null;
		ContactLogic.mLocaleLanguage = ContactLogic.LANGUAGE_EN;
		Arrays.fill(ContactSettings.QuickDialNumber.number, "");
	}

	private ActivityController<MainEntry> start(Intent intent) {
		// setClass points any incoming intent at MainEntry. setup() runs the full lifecycle, after
		// which the current tab is the dialer screen.
		ActivityController<MainEntry> controller = Robolectric.buildActivity(MainEntry.class, intent.setClass(app, MainEntry.class)).setup();
		entry = controller.get();
		calls = (RecentCalllistActivity) entry.getCurrentActivity();
		// A non-empty search result for "13800" shows that the contacts have loaded.
		settle(() -> {
			ArrayList found = calls.mLogic.SimpleSearch("13800");
			return found != null && found.size() > 0;
		});
		// Fifteen more rounds let the call-log query and the handlers finish.
		settle();
		return controller;
	}

	private void start() {
		start(new Intent(Intent.ACTION_MAIN));
	}

	/** Lets the background query, search thread and handlers finish. */
	private static void settle(BooleanSupplier done) {
		// At most 100 rounds. Each one advances the main looper's clock by 100 ms, so delayed
		// messages run, and sleeps 20 ms for background threads. On timeout it returns quietly.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
			}
		}
	}

	private static void settle() {
		// The count is held in an array so the lambda can change it. The check first passes on its
		// 16th call, so exactly 15 rounds run.
		final int[] rounds = { 0 };
		settle(() -> ++rounds[0] > 15);
	}

	@After
	public void tearDown() {
		// Lets background work from the test end before the next test begins.
		settle();
	}

	/** A dialog button acts through the main looper. */
	private static void button(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		// Work posted by the button's listener runs only when the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void call(String number, int minutesAgo, int type) {
		ContentValues values = new ContentValues();
		values.put(Calls.NUMBER, number);
		// The time is counted back from now, so 2 minutes ago is 120000 ms earlier. The long
		// literal keeps the product in long arithmetic.
		values.put(Calls.DATE, System.currentTimeMillis() - minutesAgo * 60000L);
		values.put(Calls.TYPE, type);
		app.getContentResolver().insert(Calls.CONTENT_URI, values);
	}

	private int count(String where) {
		Cursor cursor = app.getContentResolver().query(Calls.CONTENT_URI, null, where, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	private void press(int... ids) {
		for (int id : ids)
			calls.findViewById(id).performClick();
	}

	private String started() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		// Returns "action data", for example the call action followed by tel:555, or null when
		// nothing was started. Each intent is consumed as it is read.
		return intent == null ? null : intent.getAction() + " " + intent.getData();
	}

	private String rowText(int position) {
		// A fresh row view is built without a convertView; the text returned is the name and
		// extra-info texts joined by "|".
		View row = calls.mRecentCallAdapter.getView(position, null, null);
		return ((TextView) row.findViewById(R.id.name)).getText() + "|" + ((TextView) row.findViewById(R.id.extend_info)).getText();
	}

	private static void touch(View view, int action) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
	}

	/** Long-presses the row at position of a list and picks the context menu item with this text. */
	private void contextMenu(ListView list, int position, String item) {
		settle();
		// Only visible rows have child views, so the position is made relative to the first
		// visible one. settle() first lets layout catch up.
		list.getChildAt(position - list.getFirstVisiblePosition()).performLongClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = menu.getListView();
		for (int i = 0; i < items.getCount(); i++)
			if (item.equals(String.valueOf(((android.view.MenuItem) items.getItemAtPosition(i)).getTitle()))) {
				items.performItemClick(null, i, i);
				return;
			}
		throw new AssertionError("no menu item " + item);
	}

	@Test
	public void callsWithTheSameNumberAreGroupedUnlessAMissedCallStartsTheRun() {
		// No handle and no query: the adapter groups only the rows given here, with the call type
		// in column 4.
		RecentCallsAdapter adapter = new RecentCallsAdapter(app, null);
		MatrixCursor cursor = new MatrixCursor(RecentCallListDataDef.CALL_LOG_PROJECTION);
		// The missed call with id 1 stays alone. Ids 2 and 3 form one group even though one number
		// is written with a hyphen, and id 4 stands alone: 3 rows, with the header at position 1.
		for (Object[] row : new Object[][] { { 1, "5550100", 3 }, { 2, "5550100", 1 }, { 3, "555-0100", 2 }, { 4, "5550199", 3 } })
			cursor.addRow(new Object[] { row[0], row[1], 0, 0, row[2], 0, "", 0, "" });
		adapter.changeCursor(cursor);
		assertEquals(3, adapter.getCount());
		assertFalse(adapter.isGroupHeader(0));
		assertTrue(adapter.isGroupHeader(1));
		assertEquals(2, adapter.getGroupSize(1));
	}

	@Test
	public void callLogShowsGroupsNamesAndLabelsAndATapDials() {
		// Two fresh calls to a number with no contact make the newest group at the top.
		call("13500009999", 1, Calls.OUTGOING_TYPE);
		call("13500009999", 2, Calls.INCOMING_TYPE);
		start();
		RecentCallsAdapter adapter = calls.mRecentCallAdapter;
		assertEquals(12, adapter.getCount());
		assertTrue(adapter.isGroupHeader(0));
		// Only digits and parentheses are kept, so the test ignores how the number and the count
		// "(2)" are formatted.
		assertEquals("13500009999(2)", rowText(0).replaceAll("[^0-9()]", ""));
		assertTrue(rowText(1), rowText(1).startsWith("王小明"));
		TextView number = (TextView) adapter.getView(1, null, null).findViewById(R.id.number);
		assertEquals("13800138001", number.getText().toString().replaceAll("[^0-9]", ""));
		String all = "";
		for (int i = 0; i < adapter.getCount(); i++)
			all += rowText(i) + "\n";
		// The seeded log holds calls from unknown, private and pay-phone numbers, each shown by
		// its label.
		assertTrue(all, all.contains("Unknown") && all.contains("Private number") && all.contains("Pay phone"));
		ListView list = (ListView) calls.findViewById(R.id.calllog_list);
		// Tapping the header expands it from 12 to 14 rows; the member at position 2 then dials
		// its number.
		list.performItemClick(null, 0, 0);
		assertEquals(14, adapter.getCount());
		list.performItemClick(null, 2, 2);
		assertEquals(Intent.ACTION_CALL + " tel:13500009999", started());
	}

	@Test
	public void voicemailRowShowsTheLocationOfItsNumber() {
		// With the location plugin, place display and a voicemail number set, the newest call (0
		// minutes ago) shows the voicemail label and its location.
		NumLocationPluginStub.install(app);
		SettingStruct.mDisplayPlace = true;
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setVoiceMailNumber("18612340000");
		call("18612340000", 0, Calls.INCOMING_TYPE);
		start();
		View row = calls.mRecentCallAdapter.getView(0, null, null);
		assertEquals(app.getString(R.string.call_log_voicemail), ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("上海", ((TextView) row.findViewById(R.id.location)).getText().toString());
	}

	@Test
	public void aCallLogQueryWithoutResultIsDroppedWhenTheScreenIsFinishing() {
		ContentProvider callLog = ShadowContentResolver.getProvider(Calls.CONTENT_URI);
		// Registering null for the call-log authority leaves queries with no provider. The finally
		// block puts the provider back for later tests.
		ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, null); // a phone without call log
		try {
			RecentCalllistActivity screen = Robolectric.buildActivity(RecentCalllistActivity.class).setup().get();
			screen.finish();
			// The test passes if answering a query on a finishing screen throws nothing.
			screen.startQuery(); // answered while the screen is finishing
			settle();
		} finally {
			ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, callLog);
		}
	}

	@Test
	public void filterBarShowsOneCallTypeAndMissedCallsAreMarkedRead() {
		// Two unread missed calls are seeded. Opening the tab marks them read.
		assertEquals(2, count("type=3 AND new=1"));
		start();
		assertEquals(0, count("type=3 AND new=1"));
		View filterBar = calls.findViewById(R.id.filter_bar);
		assertEquals(View.GONE, filterBar.getVisibility());
		// Tapping the dialer tab again hides the dial panel, and only then does the filter bar
		// show.
		entry.findViewById(R.id.dialer_tab).performClick();
		assertTrue(calls.isDialPanelHided());
		assertEquals(View.VISIBLE, filterBar.getVisibility());
		// The filter reacts to ACTION_DOWN, not to a click. The seeded log has 3 missed calls,
		// each with type 4 in column 4.
		touch(calls.findViewById(R.id.missed_calls), MotionEvent.ACTION_DOWN);
		settle();
		assertEquals(3, calls.mRecentCallAdapter.getCount());
		for (int i = 0; i < 3; i++)
			assertEquals(Calls.MISSED_TYPE, ((Cursor) calls.mRecentCallAdapter.getItem(i)).getInt(4));
	}

	@Test
	public void eachMenuKeyTogglesTheGridMenuAndClearDeletesTheShownTypeOnly() {
		start();
		// Incoming calls are chosen first, so the clear below removes only that type.
		touch(calls.findViewById(R.id.incoming_calls), MotionEvent.ACTION_DOWN);
		SeededContacts.menuKey(calls);
		PopupWindow menu = shadowOf(app).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		SeededContacts.menuKey(calls);
		assertFalse(menu.isShowing());
		SeededContacts.menuKey(calls);
		assertTrue(menu.isShowing());
		GridView grid = (GridView) menu.getContentView().findViewById(R.id.ggmenu_grid);
		// Grid item 2 asks to clear. After confirmation no incoming call is left, 6 other calls
		// remain, and the empty view shows for this filter.
		grid.performItemClick(null, 2, 2);
		button(DialogInterface.BUTTON_POSITIVE);
		settle();
		assertEquals(0, count("type=1"));
		assertEquals(6, count(null));
		assertEquals(View.VISIBLE, calls.findViewById(R.id.empty).getVisibility());
		SeededContacts.menuKey(calls);
		assertTrue(menu.isShowing());
		// Grid item 0 opens the dial settings and item 1 the speed-dial settings.
		grid.performItemClick(null, 0, 0);
		assertEquals(DialPreference.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		SeededContacts.menuKey(calls);
		grid.performItemClick(null, 1, 1);
		assertEquals(SpeedDialSettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void dialPadTypesVibratesCyclesTheStarKeyAndDeletes() {
		ContactSettings.getInstances(app).setVirbleAble(true);
		start();
		press(R.id.dial_btn1, R.id.dial_btn2, R.id.dial_btn0, R.id.dial_btn_pound);
		assertEquals("120#", RecentCalllistActivity.getInputNum());
		assertTrue(shadowOf((android.os.Vibrator) app.getSystemService(android.content.Context.VIBRATOR_SERVICE)).isVibrating());
		// Quick star presses cycle the last character through *, p and w in place. After 1.5 s of
		// looper time the next star is appended instead.
		press(R.id.dial_btn_star);
		assertEquals("120#*", RecentCalllistActivity.getInputNum());
		press(R.id.dial_btn_star);
		assertEquals("120#p", RecentCalllistActivity.getInputNum());
		press(R.id.dial_btn_star);
		assertEquals("120#w", RecentCalllistActivity.getInputNum());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		press(R.id.dial_btn_star);
		assertEquals("120#w*", RecentCalllistActivity.getInputNum());
		// Two deletes remove the last two characters, so "120#w*" becomes "120#".
		press(R.id.dial_btn_delete, R.id.dial_btn_delete);
		assertEquals("120#", RecentCalllistActivity.getInputNum());
		assertEquals("2 ABC", ((TextView) calls.findViewById(R.id.dial_btn2)).getText().toString());
		ContactLogic.mLocaleLanguage = ContactLogic.LANGUAGE_RUSSIAN;
		// Switching language relabels the letter keys, here for key 2.
		calls.changeDialpadLanguage();
		assertEquals("2 АБВГ", ((TextView) calls.findViewById(R.id.dial_btn2)).getText().toString());
	}

	@Test
	public void longPressCallsVoicemailSpeedDialsAddsPlusAndClears() {
		start();
		// A long press on 1 calls voicemail. On 5 with an empty slot it offers to set one up, and
		// with slot 4 filled it dials that number.
		calls.findViewById(R.id.dial_btn1).performLongClick();
		assertEquals(Intent.ACTION_CALL + " voicemail:", started());
		calls.findViewById(R.id.dial_btn5).performLongClick();
		button(DialogInterface.BUTTON_POSITIVE);
		assertEquals(SpeedDialSettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		ContactSettings.QuickDialNumber.number[4] = "13600002222";
		calls.findViewById(R.id.dial_btn5).performLongClick();
		assertEquals(Intent.ACTION_CALL + " tel:13600002222", started());
		// A long press on 0 enters "+". Once input exists, a long press on 5 starts nothing, and a
		// long press on delete clears everything.
		calls.findViewById(R.id.dial_btn0).performLongClick();
		press(R.id.dial_btn8);
		assertEquals("+8", RecentCalllistActivity.getInputNum());
		calls.findViewById(R.id.dial_btn5).performLongClick();
		assertNull(started());
		calls.findViewById(R.id.dial_btn_delete).performLongClick();
		assertEquals("", RecentCalllistActivity.getInputNum());
	}

	@Test
	public void imeiCodeShowsADialogAndClearsTheInput() {
		start();
		// The code typed is consumed rather than dialed: the input empties and the IMEI dialog
		// appears.
		press(R.id.dial_btn_star, R.id.dial_btn_pound, R.id.dial_btn0, R.id.dial_btn6, R.id.dial_btn_pound);
		assertEquals("", RecentCalllistActivity.getInputNum());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.util_imei), shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void typedDigitsSearchAResultDialsAndAnUnknownNumberCanBecomeAContact() {
		start();
		final ListView results = (ListView) calls.findViewById(R.id.call_log_search_list);
		press(R.id.dial_btn1, R.id.dial_btn3, R.id.dial_btn8, R.id.dial_btn0, R.id.dial_btn0);
		settle();
		settle(() -> results.getCount() > 0);
		// mCurLayout is 0 while results are shown. After the call and 3 s of looper time, the
		// input is cleared and it is 1.
		assertEquals(0, calls.mCurLayout);
		results.performItemClick(null, 0, 0);
		assertEquals(Intent.ACTION_CALL + " tel:13800138001", started());
		settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("", RecentCalllistActivity.getInputNum());
		assertEquals(1, calls.mCurLayout);
		press(R.id.dial_btn1, R.id.dial_btn3, R.id.dial_btn8, R.id.dial_btn0, R.id.dial_btn0);
		settle(() -> results.getCount() > 0);
		// With mDetailType 0, "View contact" starts a screen carrying CONTACT_ID 1 for the first
		// result.
		ContactSettings.SettingStruct.mDetailType = 0;
		contextMenu(results, 0, "View contact");
		assertEquals(1, shadowOf(app).getNextStartedActivity().getIntExtra("CONTACT_ID", -1));
		// A number that matches nothing shows the new-number list, whose first item starts an
		// insert carrying exactly "4444".
		press(R.id.dial_btn4, R.id.dial_btn4, R.id.dial_btn4, R.id.dial_btn4);
		final ListView newNumber = (ListView) calls.findViewById(R.id.search_view_list);
		settle(() -> newNumber.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, newNumber.getVisibility());
		newNumber.performItemClick(null, 0, 0);
		Intent insert = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals("4444", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
	}

	@Test
	public void callKeyFillsThenDialsAndThePanelDialsOnRelease() {
		start();
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CALL);
		// On an empty input the first call key fills 13800138001 and the second one dials it.
		calls.onKeyUp(KeyEvent.KEYCODE_CALL, up);
		assertEquals("13800138001", RecentCalllistActivity.getInputNum());
		calls.onKeyUp(KeyEvent.KEYCODE_CALL, up);
		assertEquals(Intent.ACTION_CALL + " tel:13800138001", started());
		press(R.id.dial_btn5, R.id.dial_btn5, R.id.dial_btn5);
		View panel = calls.findViewById(R.id.keypad_panel);
		// laid out away from its parent's origin, the pad still takes the release as its own
		((View) panel.getParent()).setPadding(0, 40, 0, 0);
		settle();
		// The padding from above must have moved the pad 40 px down. Releasing on the pad still
		// dials "555" and clears the input.
		assertEquals(40, panel.getTop());
		touch(panel, MotionEvent.ACTION_DOWN);
		touch(panel, MotionEvent.ACTION_UP);
		assertEquals(Intent.ACTION_CALL + " tel:555", started());
		assertEquals("", RecentCalllistActivity.getInputNum());
		// A tap on the edit text after typing dials what was typed.
		press(R.id.dial_btn7, R.id.dial_btn7, R.id.dial_edittext);
		assertEquals(Intent.ACTION_CALL + " tel:77", started());
	}

	@Test
	public void rowMenuOffersAddToContactsForStrangersSendsSmsAndDeletesAWholeGroup() {
		call("13500009999", 1, Calls.OUTGOING_TYPE);
		call("13500009999", 2, Calls.INCOMING_TYPE);
		start();
		ListView list = (ListView) calls.findViewById(R.id.calllog_list);
		// Row 0 is the group of the number with no contact, so its menu offers adding it to a
		// contact.
		contextMenu(list, 0, "Add to existing contact");
		assertEquals(Intent.ACTION_INSERT_OR_EDIT, shadowOf(app).getNextStartedActivity().getAction());
		contextMenu(list, 0, "Send SMS");
		assertEquals(Intent.ACTION_SENDTO + " sms:13500009999", started());
		// The menu on row 1 is opened only after contact 1's details have loaded.
		settle(() -> calls.mLogic.getContactInfo(1) != null);
		contextMenu(list, 1, "Add to favourites");
		// Deleting the header removes both grouped calls. One row of that number stays in the log,
		// and the list drops from 12 to 11 rows.
		contextMenu(list, 0, "Delete from call log");
		settle();
		assertEquals(1, count("number='13500009999'"));
		assertEquals(11, calls.mRecentCallAdapter.getCount());
	}

	@Test
	public void panelHidesOnAFlingAndTelAndCallLogIntentsOpenTheTab() {
		// The tel URI is decoded and the space dropped, so the input becomes "+491234" and the
		// panel stays open.
		start(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:%2B4912%2034")));
		assertEquals("+491234", RecentCalllistActivity.getInputNum());
		assertFalse(calls.isDialPanelHided());
		View panel = calls.findViewById(R.id.dial_panel);
		// A fast downward drag from y 10 to 300 within 40 ms hides the panel.
		panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -10, 10, 0));
		panel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, -10, 150, 0));
		panel.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, -10, 300, 0));
		assertTrue(calls.isDialPanelHided());
		// A call-log view intent opens the tab with the panel hidden.
		start(new Intent(Intent.ACTION_VIEW).setType(Calls.CONTENT_TYPE));
		assertTrue(calls.isDialPanelHided());
	}

	@Test
	public void shortcutRequestResolvesToTheThreeScreensAndTheDialerReturnsTheDialPadShortcut() throws Exception {
		Intent request = new Intent(Intent.ACTION_CREATE_SHORTCUT);
		// The TreeMap sorts by class name, so the text is stable and lastKey() is the dialer
		// class.
		TreeMap<String, String> screens = new TreeMap<String, String>();
		for (ResolveInfo info : app.getPackageManager().queryIntentActivities(request, PackageManager.MATCH_DEFAULT_ONLY))
			screens.put(info.activityInfo.name, String.valueOf(info.loadLabel(app.getPackageManager())));
		assertEquals("{" + ContactListActivity.class.getName() + "=Contacts, " + FavActivity.class.getName() + "=Favourites, "
				+ RecentCalllistActivity.class.getName() + "=Dialer}", screens.toString());
		Activity shortcut = Robolectric.buildActivity(
				Class.forName(screens.lastKey()).asSubclass(Activity.class), request).create().get();
		// The shortcut screen answers at once during create and finishes. Its result names
		// "Dialer" and opens MainEntry on the "dialpad" page.
		assertTrue(shortcut.isFinishing());
		Intent result = shadowOf(shortcut).getResultIntent();
		assertEquals("Dialer", result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent target = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(MainEntry.class.getName(), target.getComponent().getClassName());
		assertEquals("dialpad", target.getStringExtra("startpage"));
		assertNotNull(result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE));
	}
}
