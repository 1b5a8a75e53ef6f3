/*
 * Starts ContactListActivity over the eight SeededContacts contacts and works the contacts tab
 * through its views. It covers adapter contents read with names(), the pinned header and ruler,
 * search through searchBox, and row taps under each mDetailType. It also covers the long-press and
 * grid menus, touch strokes sent through the window, bulk delete through ContactSelectionActivity,
 * and the quick action bar on a row photo. Outcomes are read from started intents, toasts, dialogs
 * and the provider. controller is kept so a test can pause and resume the screen around another
 * activity.
 */
package com.soltavan.contact.ui;

import static com.soltavan.contact.ui.SeededContacts.contextMenu;
import static com.soltavan.contact.ui.SeededContacts.gridMenu;
import static com.soltavan.contact.ui.SeededContacts.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.ContactLogic;
import com.soltavan.contact.logic.ContactSettings.SettingStruct;
import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.ui.components.PinnedHeaderListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The contacts tab: list, ruler, search, row taps, context menu, grid menu, swipes, bulk delete and quick actions. */
@RunWith(RobolectricTestRunner.class)
public class ContactListActivityTest {
	private Application app;
	private ContactLogic logic;
	private org.robolectric.android.controller.ActivityController<ContactListActivity> controller;
	private ContactListActivity screen;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		logic = SeededContacts.load();
		controller = Robolectric.buildActivity(ContactListActivity.class).setup();
		screen = controller.get();
		// Idling after setup lets the posted list fill before the tests read it.
		shadowOf(Looper.getMainLooper()).idle();
		list = screen.getListView();
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private int idOf(int position) {
		return ((ContactInfo) list.getAdapter().getItem(position)).m_Contactid;
	}

	/**
	 * Reads one contact's STARRED straight from the provider, as "0" or "1".
	 */
	private String starred(int contactId) {
		android.database.Cursor cursor = app.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
				new String[] { ContactsContract.Contacts.STARRED }, ContactsContract.Contacts._ID + "=" + contactId, null, null);
		cursor.moveToFirst();
		String starred = cursor.getString(0);
		cursor.close();
		return starred;
	}

	private Intent started() {
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void listHasLetterSectionsPinnedHeaderRulerAndCount() {
		// The adapter holds 15 items: 7 letter headers and 8 contacts. 陈静 shares C with Carlos, so
		// Chinese names are filed by the letter of their spelling.
		assertEquals("A|Alice Johnson,B|Bob Smith,C|Carlos García,陈静,L|李娜,M|妈妈,W|王小明,Z|张伟,", names(list.getAdapter()));
		assertEquals("(8)", text(R.id.top_title_code));
		assertTrue(list instanceof PinnedHeaderListView);
		// the pinned header shows the first visible row's letter and is pushed up by the next header
		ViewListAdapter adapter = screen.adapter;
		// Positions run 0 A, 1 Alice, 2 B, 3 Bob, 4 C, 5 Carlos, 6 陈静, 7 L. At 1 the next item is
		// a header, so the pinned header is pushed up; at 5 the next item is 陈静, so it stays
		// visible.
		assertEquals(PinnedHeaderListView.PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP, adapter.getPinnedHeaderState(1));
		assertEquals(PinnedHeaderListView.PinnedHeaderAdapter.PINNED_HEADER_VISIBLE, adapter.getPinnedHeaderState(5));
		View header = screen.getLayoutInflater().inflate(R.layout.contact_list_header_with_index, list, false);
		// Position 6 is 陈静, whose section letter is C.
		adapter.configurePinnedHeader(header, 6, 255);
		assertEquals("C", ((TextView) header.findViewById(R.id.view_list_name)).getText().toString());
		// the ruler jumps to the letter's header and shows the letter until a second after the last move
		screen.onRuleChange(12, "L", 200);
		shadowOf(Looper.getMainLooper()).idle();
		// L's header sits at position 7, so the list scrolls there.
		assertEquals(7, list.getFirstVisiblePosition());
		assertEquals("L", screen.letterOverlay.getText().toString());
		assertEquals(View.VISIBLE, screen.letterOverlay.getVisibility());
		// 1100 ms is past the one second after the last move, so the overlay hides.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals(View.INVISIBLE, screen.letterOverlay.getVisibility());
		// With -1 and no letter, the list goes back to the top.
		screen.onRuleChange(-1, null, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getFirstVisiblePosition());
	}

	@Test
	public void searchFiltersAndHighlightsTheMatchThenClearRestoresTheIndex() {
		// "li" matches Alice Johnson at characters 1..3 and 李娜 by its spelling. Search results
		// carry no headers, and the ruler hides.
		screen.searchBox.setText("li");
		assertEquals("Alice Johnson,李娜,", names(list.getAdapter()));
		assertEquals(View.GONE, screen.findViewById(R.id.ruler).getVisibility());
		View row = list.getAdapter().getView(0, null, list);
		Spanned name = (Spanned) ((TextView) row.findViewById(R.id.view_list_name)).getText();
		ForegroundColorSpan span = name.getSpans(0, name.length(), ForegroundColorSpan.class)[0];
		assertEquals(1, name.getSpanStart(span));
		assertEquals(3, name.getSpanEnd(span));
		screen.searchBox.setText("0101"); // a number: the number line, after its type, carries the highlight
		assertEquals("Bob Smith,", names(list.getAdapter()));
		row = list.getAdapter().getView(0, null, list);
		Spanned number = (Spanned) ((TextView) row.findViewById(R.id.view_list_number)).getText();
		span = number.getSpans(0, number.length(), ForegroundColorSpan.class)[0];
		// The number line starts with its type label, so the highlight does not start at 0.
		assertEquals("Work 555-0101", number.toString());
		assertEquals("0101", number.subSequence(number.getSpanStart(span), number.getSpanEnd(span)).toString());
		View clear = screen.findViewById(R.id.search_contact_btn_clear);
		assertEquals(View.VISIBLE, clear.getVisibility());
		// The clear button acts on a touch down, not a click. Clearing brings back all 15 items
		// and the ruler, and hides the button again.
		clear.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals("", screen.searchBox.getText().toString());
		assertEquals(15, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ruler).getVisibility());
		assertEquals(View.GONE, clear.getVisibility());
	}

	@Test
	public void rowTapOpensTheDetailPageTheSettingNamesAndTheButtonAddsAContact() {
		// Position 1 is Alice. With the starting mDetailType, a tap opens ContactDetailActivity
		// with her CONTACT_ID.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent detail = started();
		assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(idOf(1), detail.getIntExtra("CONTACT_ID", -1));
		// With 1 the tap opens the system contact page for the contact at position 3, Bob.
		SettingStruct.mDetailType = 1;
		list.performItemClick(list.getChildAt(3), 3, 3);
		Intent view = started();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI + "/" + idOf(3), view.getDataString());
		SettingStruct.mDetailType = 2; // ask, with a "remember" box
		list.performItemClick(list.getChildAt(3), 3, 3);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(ask.findViewById(R.id.contact_selected_detail_checkbox));
		// title_bat_setting starts ACTION_INSERT on the contacts URI.
		screen.findViewById(R.id.title_bat_setting).performClick();
		Intent add = started();
		assertEquals(Intent.ACTION_INSERT, add.getAction());
		assertEquals("content://com.android.contacts/contacts", add.getDataString());
	}

	@Test
	public void createShortcutReturnsTheLauncherIntentWithoutAScreen() {
		// Only create() runs. With ACTION_CREATE_SHORTCUT the activity sets its result and
		// finishes at once, returning an intent that opens MainEntry on the contact page.
		Activity shortcut = Robolectric.buildActivity(ContactListActivity.class, new Intent(Intent.ACTION_CREATE_SHORTCUT))
				.create().get();
		assertTrue(shortcut.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(shortcut).getResultCode());
		Intent result = shadowOf(shortcut).getResultIntent();
		assertEquals("Contacts", result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent target = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(MainEntry.class.getName(), target.getComponent().getClassName());
		assertEquals("contact", target.getStringExtra("startpage"));
	}

	@Test
	public void contextMenuCallsTextsAddsToFavouritesAndDeletesAfterConfirming() {
		contextMenu(list, 3, "Call"); // Bob Smith, one number
		assertEquals("tel:555-0101", started().getDataString());
		contextMenu(list, 3, "Send SMS");
		assertEquals("smsto:555-0101", started().getDataString());
		contextMenu(list, 3, "Add to favourites");
		assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
		assertEquals("1", starred(idOf(3)));
		// Deleting Bob also removes the B header, since no other name is filed under it, and the
		// count falls from 8 to 7.
		contextMenu(list, 3, "Delete");
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("A|Alice Johnson,C|Carlos García,陈静,L|李娜,M|妈妈,W|王小明,Z|张伟,", names(list.getAdapter()));
		assertEquals("(7)", text(R.id.top_title_code));
	}

	@Test
	public void gridMenuOpensTheImportExportChooserAndTheOtherScreens() {
		gridMenu(screen, GGMenuData.contact_menu_imexport);
		AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Import from SIM card", chooser.getListView().getAdapter().getItem(0));
		assertEquals("Export to SD card", chooser.getListView().getAdapter().getItem(2));
		shadowOf(chooser).clickOnItem(2);
		assertEquals(ExportVCardActivity.class.getName(), started().getComponent().getClassName());
		// The result code from the export screen is shown as the number of contacts exported: 5
		// here.
		shadowOf(screen).receiveResult(new Intent(screen, ExportVCardActivity.class), 5, null);
		assertEquals("5 contacts exported", ShadowToast.getTextOfLatestToast());
		gridMenu(screen, GGMenuData.contact_menu_imexport);
		// Item 0 starts an import marked with import_source.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		Intent sim = started();
		assertEquals("import_from_sim", sim.getStringExtra("import_source"));
		gridMenu(screen, GGMenuData.contact_menu_add);
		assertEquals(Intent.ACTION_INSERT, started().getAction());
		gridMenu(screen, GGMenuData.contact_menu_combation);
		assertEquals(CombationActivity.class.getName(), started().getComponent().getClassName());
		gridMenu(screen, GGMenuData.contact_menu_type);
		// Only the simple class name is compared.
		assertEquals("ContactPreference", started().getComponent().getShortClassName().replaceAll(".*\\.", ""));
		gridMenu(screen, GGMenuData.common_menu_setting);
		assertEquals(GoContactPreference.class.getName(), started().getComponent().getClassName());
	}

	/** A finger across the middle of the row from x0 to x1 (a tap where they are equal), through the window's touch dispatch. */
	private void stroke(View row, int x0, int x1) {
		int[] at = new int[2];
		row.getLocationInWindow(at);
		for (int i = 0; i <= 5; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// x moves from x0 at i=0 to x1 at i=4 and stays there for the UP at i=5. With x0=300
			// and x1=100 it goes 300, 250, 200, 150, 100, 100. Events are 10 ms apart, then one
			// second of looper time lets delayed handling run.
			float x = at[0] + x0 + (x1 - x0) * Math.min(i, 4) / 4f;
			screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, i * 10, action, x, at[1] + row.getHeight() / 2f, 0));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void swipeOnARowTextsOrCallsTheNumberUnderTheFingerAndATapOpensTheContact() {
		View bob = list.getChildAt(3);
		int left = bob.getWidth() / 3, right = bob.getWidth() - 20; // right of the photo, which takes its own touches
		// With mOperator0 1, right to left opens an sms: URI and left to right a tel: view, and
		// neither opens the detail page.
		SettingStruct.mOperator0 = 1;
		stroke(bob, right, left);
		assertEquals("sms:555-0101", started().getDataString());
		assertNull(started()); // no detail page
		stroke(bob, left, right);
		assertEquals("tel:555-0101", started().getDataString());
		SettingStruct.mOperator0 = 2;
		// With mOperator0 2, right to left places ACTION_CALL instead.
		stroke(bob, right, left);
		assertEquals(Intent.ACTION_CALL, started().getAction());
		assertNull(started());
		// Equal ends make a tap, which opens Bob's detail page.
		stroke(bob, left, left);
		assertEquals(idOf(3), started().getIntExtra("CONTACT_ID", -1));
	}

	@Test
	public void bulkDeletePicksContactsConfirmsAndReportsTheCount() {
		// Bulk delete starts the picker with NAME_FILTER 3.
		gridMenu(screen, GGMenuData.contact_menu_bulkdelete);
		Intent pick = started();
		assertEquals(3, pick.getIntExtra(ContactSelectionActivity.NAME_FILTER, -1));
		// The list screen is paused while the picker runs and resumed once its result is handed
		// back.
		controller.pause();
		ContactSelectionActivity picker = Robolectric.buildActivity(ContactSelectionActivity.class, pick).setup().get();
		ListView rows = picker.getListView();
		assertEquals("Delete contacts", ((TextView) picker.findViewById(R.id.titlename)).getText().toString());
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		rows.performItemClick(rows.getChildAt(3), 3, 3);
		picker.findViewById(R.id.SelectOk).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// Two rows picked, so the confirmation counts 2.
		assertEquals("Delete the 2 selected contacts?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Deletion ends later, so this polls up to 500 times with 10 ms real sleeps, about 5 s,
		// idling the looper each time.
		for (int i = 0; i < 500 && !picker.isFinishing(); i++) {
			SystemClock.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(picker.isFinishing());
		// The picker's result code is the number deleted.
		assertEquals(2, shadowOf(picker).getResultCode());
		assertEquals("2 contacts deleted", ShadowToast.getTextOfLatestToast());
		// The code is handed back to the list, which reloads on resume.
		shadowOf(screen).receiveResult(pick, 2, null);
		controller.resume();
		SeededContacts.waitLoad();
		assertEquals("(6)", text(R.id.top_title_code));
		// Alice and Bob are gone along with their headers, so picker rows 1 and 3 were those two.
		assertEquals("C|Carlos García,陈静,L|李娜,M|妈妈,W|王小明,Z|张伟,", names(list.getAdapter()));
	}

	@Test
	public void photoOpensTheQuickActionBarForTheContactOrTheNumber() {
		View bob = list.getChildAt(3).findViewById(R.id.view_list_photo);
		bob.performClick(); // Bob: a number, no mail
		View bar = shadowOf(app).getLatestPopupWindow().getContentView();
		android.view.ViewGroup items = (android.view.ViewGroup) bar.findViewById(R.id.layout_items);
		// Bob has a number and no mail, so the bar gets three actions plus one more child.
		assertEquals(1 + 3, items.getChildCount()); // dial, details, SMS
		// the arrow's middle, at the popup's x plus its margin, is over the photo's middle
		View arrow = bar.findViewById(R.id.upArrow);
		int[] at = new int[2];
		bob.getLocationOnScreen(at);
		int popupX = ((android.view.WindowManager.LayoutParams) bar.getRootView().getLayoutParams()).x;
		int margin = ((android.view.ViewGroup.MarginLayoutParams) arrow.getLayoutParams()).leftMargin;
		// Worked through: the popup's x plus the arrow's left margin plus half its width lands on
		// the photo's screen centre.
		assertEquals(at[0] + bob.getWidth() / 2, popupX + margin + arrow.getMeasuredWidth() / 2);
		items.getChildAt(1).performClick();
		// Child 1 dials Bob's number and child 2 opens his detail page.
		assertEquals("tel:555-0101", started().getDataString());
		items.getChildAt(2).performClick();
		assertEquals(ContactDetailActivity.class.getName(), started().getComponent().getClassName());
		com.soltavan.contact.ui.components.quickactionbar.QuickContactBar photo =
				(com.soltavan.contact.ui.components.quickactionbar.QuickContactBar) list.getChildAt(1).findViewById(R.id.view_list_photo);
		// With only a number set, the bar offers dial, SMS and new contact.
		photo.setContactNumber("5550199");
		photo.performClick();
		items = (android.view.ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.layout_items);
		assertEquals(1 + 3, items.getChildCount()); // dial, SMS, new contact
		// Child 3 starts an insert carrying the number in the phone extra.
		items.getChildAt(3).performClick();
		Intent add = started();
		assertEquals(Intent.ACTION_INSERT, add.getAction());
		assertEquals("5550199", add.getStringExtra("phone"));
		photo.setContactID(9999); // a contact that is gone: no bar, not the last one again
		photo.performClick();
		// The last popup, from the number-only bar, is no longer showing.
		assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
	}
}
