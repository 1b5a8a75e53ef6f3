/*
 * Runs the import activity against the SIM and external storage, and the export activity into a
 * vCard file, then reads the results back through the contact logic and each activity's result
 * code. Imports and exports finish in the background, so await polls the main looper before each
 * check, and dialog steps always act on the latest alert dialog. contacts renders every contact as
 * one sorted string, so whole contact sets can be compared regardless of query order. Each test
 * restarts the seeded application first.
 */
package com.soltavan.contact.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.ContactLogic;
import com.soltavan.contact.logic.model.ContactStruct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Import from the SIM and from vCard files on the storage, export to a vCard file. */
@RunWith(RobolectricTestRunner.class)
public class ImportExportVCardTest {
	private Application app;
	private File storage;

	@Before
	public void setUp() throws Exception {
		app = SeededContacts.restart();
		// Robolectric's external storage directory; files written here are what the storage scan
		// finds.
		storage = Environment.getExternalStorageDirectory();
	}

	private static ImportVCardActivity start(String source) {
		return Robolectric.buildActivity(ImportVCardActivity.class, new Intent().putExtra("import_source", source))
				.setup().get();
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// At most 150 rounds, each 100 ms of looper time plus a 20 ms thread sleep, stopping as
		// soon as done holds; the assertion fails if it never does.
		for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	private static AlertDialog latest() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private boolean shows(int text) {
		AlertDialog dialog = latest();
		String shown = app.getString(text);
		// String.valueOf turns a missing message or title into "null", so a dialog without one
		// simply does not match.
		return dialog != null && dialog.isShowing() && (shown.equals(String.valueOf(shadowOf(dialog).getMessage()))
				|| shown.equals(String.valueOf(shadowOf(dialog).getTitle())));
	}

	/** Picks one file or several, keeps the phone as the account, and waits for the scan's list. */
	private static void chooseFiles(int option) {
		// Callers pass 1 before ticking files in a list and 0 before a single pick that imports at
		// once; the positive button then starts the scan.
		shadowOf(latest()).clickOnItem(option);
		latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static void write(File file, String text) throws Exception {
		// Parent folders are made first, so nested paths such as backup/ exist before the file is
		// opened.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	/** Each contact as the export reads it: name, then its numbers, other data and notes, sorted. */
	private List<String> contacts() {
		List<String> all = new ArrayList<String>();
		Cursor cursor = app.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[] { "_id" },
				null, null, null);
		while (cursor.moveToNext()) {
			ContactStruct contact = GoContactApp.getInstances().GetContactLogic().getContactStruct(cursor.getInt(0));
			// Notes come first, then each phone, contact method, organization and special day as a
			// short string with its numeric type and a pref mark if primary; sorting makes the
			// order independent of how the data was stored.
			List<String> parts = new ArrayList<String>(contact.notes);
			for (Object o : contact.phoneList) {
				ContactStruct.PhoneData phone = (ContactStruct.PhoneData) o;
				parts.add("tel " + phone.type + " " + phone.data + (phone.isPrimary ? " pref" : ""));
			}
			for (Object o : contact.contactmethodList) {
				ContactStruct.ContactMethod method = (ContactStruct.ContactMethod) o;
				parts.add(method.kind + "/" + method.type + " " + method.data + (method.isPrimary ? " pref" : ""));
			}
			for (Object o : contact.organizationList) {
				ContactStruct.OrganizationData organization = (ContactStruct.OrganizationData) o;
				parts.add("org " + organization.type + " " + organization.companyName + ", " + organization.positionName);
			}
			for (Object o : contact.especialDayList)
				parts.add("day " + ((ContactStruct.EspecialDay) o).type + " " + ((ContactStruct.EspecialDay) o).data);
			Collections.sort(parts);
			all.add(contact.mDisplayName + ": " + parts);
		}
		cursor.close();
		// Sorting the whole list lets two reads be compared with equals regardless of the
		// provider's row order.
		Collections.sort(all);
		return all;
	}

	@Test
	public void simEntriesBecomeContactsAndTheirCountTheResult() throws Exception {
		int before = contacts().size();
		ContactLogic logic = GoContactApp.getInstances().GetContactLogic();
		// Waiting until the loaded list matches the provider keeps the growth check below from
		// counting a load that was still running.
		await(() -> logic.getContactList() != null && logic.getContactList().size() == before);
		ImportVCardActivity activity = start("import_from_sim");
		await(activity::isFinishing);
		// The result code is the number of contacts created, here one per SIM entry.
		assertEquals(3, shadowOf(activity).getResultCode());
		// the contact list loads them again
		await(() -> logic.getContactList().size() == before + 3);
		List<String> contacts = contacts();
		assertEquals(before + 3, contacts.size());
		assertTrue(contacts.toString(), contacts.containsAll(Arrays.asList("Li Lei: [tel 7 13911112222 pref]",
				"Office: [tel 7 010-88886666 pref]", "爸爸: [tel 7 13600003333 pref]")));
	}

	@Test
	public void tickedVCardFilesBecomeTheirContacts() throws Exception {
		write(new File(storage, "backup/friends.vcf"), "BEGIN:VCARD\nVERSION:2.1\nN:Green;Tom;;;\nFN:Tom Green\n"
				+ "TEL;CELL;PREF:+44 7700 900123\nTEL;WORK;FAX:+44 20 7946 0000\nTEL;HOME:0113 496 0000\n"
				+ "EMAIL;INTERNET;HOME:tom@example.org\nADR;WORK:;;1 Main Street;Leeds;;LS1 1AA;UK\nORG:Green & Co\n"
				+ "TITLE:Director\nNOTE;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:Likes =E8=8C=B6\nEND:VCARD\n"
				// over 256000 bytes, so the file is read card by card
				+ new String(new char[256000]).replace('\0', ' ') + "\nBEGIN:VCARD\nVERSION:3.0\nN:Brown;Anna;;;\n"
				+ "TEL;TYPE=HOME:020-12345678\nTEL;TYPE=CELL:13500001234\n"
				+ "EMAIL;TYPE=WORK:anna@example.cn\nBDAY:1990-05-12\nEND:VCARD\n");
		// old.vcf is a vCard file that is left unticked, and notes.txt holds a card but lacks the
		// .vcf name, so the scan lists two files and only one is imported.
		write(new File(storage, "old.vcf"), "BEGIN:VCARD\nVERSION:3.0\nFN:Not Ticked\nTEL:1\nEND:VCARD\n");
		write(new File(storage, "notes.txt"), "BEGIN:VCARD\nFN:No vCard file\nEND:VCARD\n");
		int before = contacts().size();
		ImportVCardActivity activity = start("import_from_sdcard");
		chooseFiles(1);
		await(() -> shows(R.string.menu_import_vcard_scan_complete));
		CharSequence[] files = shadowOf(latest()).getItems();
		assertEquals(2, files.length);
		// The list order is not fixed, so the index of friends.vcf is chosen by its label.
		shadowOf(latest()).clickOnItem(files[0].toString().startsWith("friends.vcf") ? 0 : 1);
		latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(activity::isFinishing);
		// Two contacts come from the one ticked file, one per card, including the card after the
		// padding.
		assertEquals(2, shadowOf(activity).getResultCode());
		List<String> contacts = contacts();
		assertEquals(before + 2, contacts.size());
		// The note is compared after its quoted-printable UTF-8 decoding, and address parts are
		// joined with commas as contacts() prints them.
		assertTrue(contacts.toString(), contacts.containsAll(Arrays.asList("Anna Brown: [1/2 anna@example.cn, "
				+ "day 3 1990-05-12, tel 1 020-12345678, tel 2 13500001234]", "Tom Green: [1/1 tom@example.org, "
				+ "3/2 1 Main Street, Leeds, LS1 1AA, UK, Likes 茶, org 1 Green & Co, Director, tel 1 0113 496 0000, "
				+ "tel 2 +44 7700 900123 pref, tel 4 +44 20 7946 0000]")));
	}

	@Test
	public void exportedContactsReadBackIntoTheSameFields() throws Exception {
		// Storage must report mounted, otherwise the export has nowhere to write.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		List<String> seeded = contacts();
		ExportVCardActivity export = Robolectric.buildActivity(ExportVCardActivity.class).setup().get();
		// The export waits until it has read as many contacts as the seed holds, so the
		// confirmation covers them all.
		await(() -> export.contacts.size() == seeded.size());
		latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(export::isFinishing);
		assertEquals(seeded.size(), shadowOf(export).getResultCode());
		// Deleting every raw contact empties the provider, so the re-import can be compared field
		// for field with the seeded list.
		app.getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI, null, null);

		ImportVCardActivity activity = start("import_from_sdcard");
		// Option 0 followed by one click on the scanned file imports straight away, with no
		// positive button.
		chooseFiles(0);
		await(() -> shows(R.string.menu_import_vcard_scan_complete));
		shadowOf(latest()).clickOnItem(0);
		await(activity::isFinishing);
		assertEquals(seeded.size(), shadowOf(activity).getResultCode());
		// The full sorted lists must be equal, so any field lost or changed in the round trip
		// makes this fail.
		assertEquals(seeded, contacts());
	}

	@Test
	public void anExportFileThatCannotBeWrittenIsToldAndNotCountedAsExported() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File file = new File(storage, ExportVCardActivity.EXPORT_FILE_NAME);
		file.mkdirs(); // a folder in the file's place: it cannot be created
		// Two passes: first a folder sits in the file's place, then a link to /dev/full; both must
		// end with result 0 and the no-storage toast.
		for (int pass = 0; pass < 2; pass++) {
			// Reset so that the latest toast is the one from this pass.
			ShadowToast.reset();
			ExportVCardActivity export = Robolectric.buildActivity(ExportVCardActivity.class).setup().get();
			await(() -> export.contacts.size() > 0);
			latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			await(export::isFinishing);
			// One more idle lets the toast that is posted as the activity finishes appear.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(0, shadowOf(export).getResultCode());
			assertEquals(app.getString(R.string.export_vcard_no_storage), ShadowToast.getTextOfLatestToast());
			// then a full storage: the file opens, its writes fail
			file.delete();
			// On Linux, writes to /dev/full fail for lack of space, so the file opens but its
			// writes fail.
			Files.createSymbolicLink(file.toPath(), new File("/dev/full").toPath());
		}
	}

	@Test
	public void anEmptySimAndAStorageWithoutVCardsSaySo() throws Exception {
		// Deleting every SIM row leaves the import nothing to read.
		app.getContentResolver().delete(Uri.parse("content://icc/adn"), null, null);
		ImportVCardActivity sim = start("import_from_sim");
		await(() -> shows(R.string.msg_import_contact_empty));
		// The empty message waits for the user; only after OK does the activity finish, with
		// result 0.
		assertFalse(sim.isFinishing());
		latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(sim.isFinishing());
		assertEquals(0, shadowOf(sim).getResultCode());

		// A .txt file without cards and no .vcf anywhere lead to the scan-empty message.
		write(new File(storage, "notes.txt"), "no cards here");
		ImportVCardActivity files = start("import_from_sdcard");
		chooseFiles(1);
		await(() -> shows(R.string.menu_import_vcard_scan_empty));
		latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(files.isFinishing());
	}
}
