/*
 * Opens ContactDetailActivity for a SeededContacts contact found by name and checks it against the
 * provider. It covers the rows' data, the star toggle stored in STARRED, the intents its buttons
 * and rows start, the long-press menu, the group and ringtone choices saved back, and the dialog
 * shown when the id matches no contact. rows holds the detail list after open(). tapRow picks a
 * row by its data text.
 */
package com.soltavan.contact.ui;

import static com.soltavan.contact.ui.SeededContacts.contextMenu;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.widget.ListView;
import android.widget.TextView;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.ContactLogic;
import com.soltavan.contact.logic.ContactSettings.SettingStruct;
import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.logic.model.ContactStruct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The contact detail screen: its rows, the star, edit, dial/SMS/mail buttons, long-press menu, groups, ringtone and links. */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailActivityTest {
	private Application app;
	private ContactLogic logic;
	private ContactDetailActivity detail;
	private ListView rows;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		logic = SeededContacts.load();
	}

	/**
	 * A name that is not in the list leaves id 99, which the last test uses to open a contact that
	 * is not there. Idling after setup lets posted work fill the list before rows is read.
	 */
	private int open(String name) {
		int id = 99;
		for (Object o : logic.getContactList())
			if (((ContactInfo) o).m_Name.m_Value.equals(name))
				id = ((ContactInfo) o).m_Contactid;
		detail = Robolectric.buildActivity(ContactDetailActivity.class, new Intent().putExtra("CONTACT_ID", id)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		rows = (ListView) detail.findViewById(R.id.ContactDetailList);
		return id;
	}

	/** Each row's data, "|" between rows. */
	private String rowData() {
		// Items are ContactStruct.ContactMethod; only their data is joined.
		StringBuilder data = new StringBuilder();
		for (int i = 0; i < rows.getAdapter().getCount(); i++)
			data.append(i > 0 ? "|" : "").append(((ContactStruct.ContactMethod) rows.getAdapter().getItem(i)).data);
		return data.toString();
	}

	/** Taps the first row whose data contains part. */
	private void tapRow(String part) {
		for (int i = 0; i < rows.getAdapter().getCount(); i++)
			if (String.valueOf(((ContactStruct.ContactMethod) rows.getAdapter().getItem(i)).data).contains(part)) {
				rows.performItemClick(rows.getChildAt(i), i, i);
				return;
			}
		// When no row matches, the failure message lists every row.
		throw new AssertionError(rowData());
	}

	private String column(Uri uri, String column, String selection) {
		Cursor cursor = app.getContentResolver().query(uri, new String[] { column }, selection, null, null);
		try {
			// Returns null when nothing matches the selection, and the cursor is closed in either
			// case.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Each call takes the next started intent off the queue, so the checks must follow the order
	 * the activity started them.
	 */
	private Intent started() {
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void showsTheRowsAndStarsEditsDialsTextsAndMails() {
		int id = open("Alice Johnson");
		assertEquals("Alice Johnson", ((TextView) detail.findViewById(R.id.ContactNameText)).getText().toString());
		assertEquals("Google", ((TextView) detail.findViewById(R.id.ContactTypeText)).getText().toString());
		// Two phones, two e-mails, the organisation and the group, in that order; only the start
		// is checked.
		assertTrue(rowData(), rowData().startsWith("+1 650-555-0134|+1 650-555-0188|alice@example.com|"
				+ "alice.johnson@work.example.com|Acme Corp Engineer|Coworkers|"));
		detail.findViewById(R.id.FavoriteButton).performClick(); // starred: the star takes it off
		assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
		// The contact starts starred. Each press flips the stored flag: "0" after the first, "1"
		// after the second.
		assertEquals("0", column(Contacts.CONTENT_URI, Contacts.STARRED, "_id=" + id));
		detail.findViewById(R.id.FavoriteButton).performClick();
		assertEquals("1", column(Contacts.CONTENT_URI, Contacts.STARRED, "_id=" + id));
		detail.findViewById(R.id.EditButton).performClick();
		Intent edit = started();
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		assertEquals(Contacts.CONTENT_URI + "/" + id, edit.getDataString());
		// The buttons sit inside the row views. Dial on row 0 places ACTION_CALL to that number,
		// SMS on row 1 uses its number, and mail on row 2 passes the address in EXTRA_EMAIL.
		rows.getChildAt(0).findViewById(R.id.dial_btn).performClick();
		Intent call = started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("+1 650-555-0134", call.getData().getSchemeSpecificPart());
		rows.getChildAt(1).findViewById(R.id.sms_btn).performClick();
		assertEquals("+1 650-555-0188", started().getData().getSchemeSpecificPart());
		rows.getChildAt(2).findViewById(R.id.email_btn).performClick();
		assertArrayEquals(new String[] { "alice@example.com" }, started().getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void longPressSetsTheDefaultNumberAndCopies() {
		int id = open("Alice Johnson");
		contextMenu(rows, 1, "Set as default number");
		assertTrue(((ContactStruct.ContactMethod) rows.getAdapter().getItem(1)).isPrimary);
		// Setting the default marks both the row's ContactMethod and the provider's data row as
		// primary.
		assertEquals("1", column(Data.CONTENT_URI, Data.IS_PRIMARY, Data.DATA1 + "='+1 650-555-0188'"));
		contextMenu(rows, 2, "Copy e-mail address");
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("alice@example.com", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void groupAndRingtoneRowsSaveTheChoiceAndLinksOpenOtherApps() {
		int id = open("Alice Johnson");
		int group = 5; // after two phones, two e-mails and the company
		tapRow("Coworkers");
		AlertDialog groups = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Family", groups.getListView().getAdapter().getItem(0).toString());
		shadowOf(groups).clickOnItem(0); // tick Family, keep Coworkers
		groups.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The group row now lists both groups, comma-joined with Family first, and the contact has
		// two group entries.
		assertEquals("Family,Coworkers", ((ContactStruct.ContactMethod) rows.getAdapter().getItem(group)).data);
		assertEquals(2, logic.getContactGroupInfo(id, detail).size());
		// The ringtone row comes right after the group row. The picker's result is written to the
		// contact's CUSTOM_RINGTONE.
		rows.performItemClick(rows.getChildAt(group + 1), group + 1, group + 1);
		Intent pick = started();
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, pick.getAction());
		shadowOf(detail).receiveResult(pick, android.app.Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse("content://media/internal/audio/media/7")));
		assertEquals("content://media/internal/audio/media/7", column(Contacts.CONTENT_URI, Contacts.CUSTOM_RINGTONE, "_id=" + id));
		open("陈静");
		tapRow("深圳");
		// An address row opens a geo: URI with coordinates 0,0 and the address in q.
		assertTrue(started().getDataString().startsWith("geo:0,0?q="));
		open("Carlos García");
		tapRow("example.com/carlos");
		// A website row opens its address as an https URL.
		assertEquals("https://example.com/carlos", started().getDataString());
	}

	@Test
	public void aContactThatIsGoneOffersTheSystemPage() {
		// Reset first, since accepting the dialog is checked to change it to 1.
		SettingStruct.mDetailType = 0;
		open("nobody");
		AlertDialog gone = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("This contact is no longer here. Open the system contact page instead?", shadowOf(gone).getMessage().toString());
		gone.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Accepting stores 1, the value under which the list screen opens the system page on a row
		// tap.
		assertEquals(1, SettingStruct.mDetailType);
		Intent view = started();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The system page gets the same id 99 that was asked for.
		assertEquals(Contacts.CONTENT_URI + "/99", view.getDataString());
	}
}
