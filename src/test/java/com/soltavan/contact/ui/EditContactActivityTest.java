/*
 * Robolectric tests that drive EditContactActivity and AddToExistContact on the contacts provider
 * that Host installs, then query the Data rows back to see what a save wrote. setUp makes
 * AsyncTasks run at once on the calling thread, so the provider holds the result by the time an
 * assertion reads it. start opens the editor for an intent, and rows, row and field find an editor
 * row by the text of its first field. data joins one column of the matching Data rows into a
 * string, so each expectation is a single string comparison.
 */
package com.soltavan.contact.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SyncAdapterType;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.soltavan.contact.R;
import com.soltavan.contact.host.ContactsProvider;
import com.soltavan.contact.host.Host;
import com.soltavan.contact.ui.widget.GenericEditorView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

/** The contact editor and "add to contacts" on the contacts provider stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EditContactActivityTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		if (!(ShadowContentResolver.getProvider(Contacts.CONTENT_URI) instanceof ContactsProvider))
			Host.install(app);
		// Any AsyncTask runs inline on the calling thread instead of on a background executor.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The resolver reports no sync adapter types.
		ShadowContentResolver.setSyncAdapterTypes(new SyncAdapterType[0]);
	}

	/** Clicks a dialog button; the dialog hands the click on through the main looper. */
	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sets the class name so the insert and edit intents open the editor. The idle lets its
	 * loading finish before the test looks for rows.
	 */
	private EditContactActivity start(Intent intent) {
		EditContactActivity activity = Robolectric.buildActivity(EditContactActivity.class,
				intent.setClassName(app, EditContactActivity.class.getName())).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static Intent edit(long contactId) {
		return new Intent(Intent.ACTION_EDIT, ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId));
	}

	/** The rows of the editor in view order, with the text of their first field. */
	private static void rows(View view, ArrayList<GenericEditorView> rows) {
		if (view instanceof GenericEditorView)
			rows.add((GenericEditorView) view);
		// Depth-first, parent before children. The loop does nothing for a view that is not a
		// ViewGroup.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			rows(((ViewGroup) view).getChildAt(i), rows);
	}

	/**
	 * Returns the first row whose first field matches, so "" finds the first empty row. It throws
	 * AssertionError when nothing matches, which makes it usable as an assertion too.
	 */
	private static GenericEditorView row(Activity activity, String text) {
		ArrayList<GenericEditorView> rows = new ArrayList<GenericEditorView>();
		rows(activity.getWindow().getDecorView(), rows);
		for (GenericEditorView row : rows)
			if (text.equals(field(row).getText().toString()))
				return row;
		throw new AssertionError("no row " + text);
	}

	private static EditText field(GenericEditorView row) {
		return (EditText) ((ViewGroup) row.findViewById(R.id.editor_fields)).getChildAt(0);
	}

	/** Values of column for rows of the mimetype, one string per row, in _id order. */
	private String data(String where, String column) {
		// where goes to the provider as raw SQL, so it can hold a subquery, and column can be an
		// expression such as COUNT(*). It returns "" when no row matches.
		Cursor cursor = app.getContentResolver().query(Data.CONTENT_URI, new String[] { column }, where, null, Data._ID);
		StringBuilder values = new StringBuilder();
		while (cursor.moveToNext())
			values.append(values.length() == 0 ? "" : ",").append(cursor.getString(0));
		cursor.close();
		return values.toString();
	}

	@Test
	public void createsContactWithNumbersAndCustomLabel() {
		Intent insert = new Intent(Intent.ACTION_INSERT, Contacts.CONTENT_URI).putExtra("name", "Nora Field")
				.putExtra("phone", "5550001").putExtra("phone_type", Phone.TYPE_WORK).putExtra("secondary_phone", "5550002");
		EditContactActivity activity = start(insert);
		// The type button of the second number's row opens the list of types. Its last item asks
		// for a custom label in a dialog with one EditText.
		row(activity, "5550002").findViewById(R.id.editor_type).performClick();
		ShadowAlertDialog types = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		types.clickOnItem(types.getAdapter().getCount() - 1);
		AlertDialog custom = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(custom).getView()).setText("Boat");
		click(custom, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Boat", ((TextView) row(activity, "5550002").findViewById(R.id.editor_type)).getText().toString());
		activity.findViewById(R.id.editor_save).performClick();

		assertTrue(activity.isFinishing());
		// Selects every row of the contact whose name row holds "Nora Field".
		String contact = "contact_id=(SELECT contact_id FROM data_rows WHERE data1='Nora Field')";
		assertEquals("5550001,5550002", data(contact + " AND mimetype='" + Phone.CONTENT_ITEM_TYPE + "'", Phone.NUMBER));
		// 3 is Phone.TYPE_WORK, taken from the intent. 0 is Phone.TYPE_CUSTOM, given to the row
		// that got the custom label.
		assertEquals("3,0", data(contact + " AND mimetype='" + Phone.CONTENT_ITEM_TYPE + "'", Phone.TYPE));
		// LABEL is stored in data3, so only the custom row has it.
		assertEquals("Boat", data(contact + " AND data3 IS NOT NULL AND mimetype='" + Phone.CONTENT_ITEM_TYPE + "'", Phone.LABEL));
		// The kinds left empty (e-mail, address, ..., photo) are not written.
		assertEquals("vnd.android.cursor.item/name,vnd.android.cursor.item/phone_v2,vnd.android.cursor.item/phone_v2",
				data(contact, Data.MIMETYPE));
	}

	@Test
	public void editMergesPhoneExtraIntoFirstRawContactAndSetsPhoto() {
		// Contact 7 joins raw contacts 7 and 8; the number goes to raw contact 7 only.
		EditContactActivity activity = start(edit(7).putExtra("phone", "5550003"));
		// One editor per raw contact. The phone extra becomes a new row in the first editor.
		assertEquals(2, activity.editorContainer.getChildCount());
		// Throws if the extra did not become a row.
		row(activity, "5550003");
		// The first editor's photo button asks for an image with ACTION_GET_CONTENT. The bitmap
		// comes back in the "data" extra.
		activity.editorContainer.getChildAt(0).findViewById(R.id.editor_photo).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
		activity.findViewById(R.id.editor_save).performClick();

		assertEquals("13700001111,5550003", data("raw_contact_id=7 AND mimetype='" + Phone.CONTENT_ITEM_TYPE + "'", Phone.NUMBER));
		assertEquals("", data("raw_contact_id=8 AND mimetype='" + Phone.CONTENT_ITEM_TYPE + "'", Phone.NUMBER));
		// The photo is stored in data15, and exactly one such row ends up on raw contact 7.
		assertEquals("1", data("raw_contact_id=7 AND data15 IS NOT NULL", "COUNT(*)"));
	}

	@Test
	public void discardLeavesContactAsItWas() {
		EditContactActivity activity = start(edit(4));
		// The name is changed and then discarded. Discard asks for confirmation, and its positive
		// button finishes with RESULT_CANCELED.
		field(row(activity, "Bob Smith")).setText("Robert Smith");
		activity.findViewById(R.id.editor_discard).performClick();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertEquals("Bob Smith", data("raw_contact_id=4 AND mimetype='vnd.android.cursor.item/name'", "data1"));
	}

	@Test
	public void removedRowsAreNotWritten() {
		EditContactActivity activity = start(edit(1));
		GenericEditorView office = row(activity, "010-62345678");
		((View) office.getParent().getParent()).findViewById(R.id.editor_add).performClick();
		// The new number row is the first one with an empty field.
		GenericEditorView added = row(activity, "");
		field(added).setText("5550004");
		// Both the new row and the office number are removed before saving. Only the mobile number
		// is left written.
		added.findViewById(R.id.editor_remove).performClick();
		office.findViewById(R.id.editor_remove).performClick();
		activity.findViewById(R.id.editor_save).performClick();

		assertEquals("13800138001", data("raw_contact_id=1 AND mimetype='" + Phone.CONTENT_ITEM_TYPE + "'", Phone.NUMBER));
	}

	@Test
	public void addsNumberToExistingContact() {
		Intent insertOrEdit = new Intent(Intent.ACTION_INSERT_OR_EDIT).setType(Contacts.CONTENT_ITEM_TYPE)
				.putExtra(ContactsContract.Intents.Insert.PHONE, "5550005").setClassName(app, AddToExistContact.class.getName());
		AddToExistContact chooser = Robolectric.buildActivity(AddToExistContact.class, insertOrEdit).setup().get();
		// Item 0 of the chooser dialog starts the picker for one existing contact.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadowOf(chooser).getNextStartedActivityForResult().intent;
		assertEquals(ContactSelectionActivity.class.getName(), pick.getComponent().getClassName());
		ArrayList<Integer> picked = new ArrayList<Integer>();
		picked.add(2);
		// Once contact 2 is returned, the chooser starts the editor for it and finishes.
		shadowOf(chooser).receiveResult(pick, ContactSelectionActivity.SELECT_RESULT_OK,
				new Intent().putIntegerArrayListExtra(ContactSelectionActivity.NAME_RETURN_DATA, picked));
		Intent edit = shadowOf(chooser).getNextStartedActivity();
		assertTrue(chooser.isFinishing());

		// Saving that editor appends the number to raw contact 2's existing one.
		start(edit).findViewById(R.id.editor_save).performClick();
		assertEquals("13912345678,5550005", data("raw_contact_id=2 AND mimetype='" + Phone.CONTENT_ITEM_TYPE + "'", Phone.NUMBER));
	}
}
