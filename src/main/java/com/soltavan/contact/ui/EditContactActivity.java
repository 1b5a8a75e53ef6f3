/*
 * Fills entitySet with raw contacts, builds one editor view per entry, and writes every change
 * back in one batch. onCreate starts EntityLoadTask for an edit, or AccountLoadTask for an insert.
 * The insert path runs through selectAccountAndCreateContact, the account dialogs and
 * onAccountSelected, which ends in updateViews. Photo picking records the target raw contact in
 * pendingContactId before the picker returns to onActivityResult. The ViewIdGenerator is kept in
 * the saved state, so editor views keep their ids when the activity is recreated.
 */
package com.soltavan.contact.ui;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.model.EntityDelta;
import com.soltavan.contact.logic.model.EntityModifier;
import com.soltavan.contact.logic.model.EntitySet;
import com.soltavan.contact.logic.model.GroupInfo;
import com.soltavan.contact.logic.model.Sources;
import com.soltavan.contact.ui.widget.BaseContactEditorView;
import com.soltavan.contact.ui.widget.PhotoEditorView;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * The contact editor. ACTION_EDIT edits the raw contacts of the contact in the Intent's data,
 * with the Intents.Insert extras merged into the first; ACTION_INSERT creates one in the account
 * the user picks (or on the phone), with the extras. Save writes the changes through the
 * contacts provider in one batch; Discard leaves the contact as it was.
 */
public class EditContactActivity extends Activity implements View.OnClickListener {
	/**
	 * Request code of the photo picker; onActivityResult ignores results that carry any other
	 * code.
	 */
	static final int REQUEST_PICK_PHOTO = 1;
	/**
	 * Bundle key under which the ViewIdGenerator is kept across recreation.
	 */
	private static final String KEY_VIEW_ID_GENERATOR = "viewidgenerator";
	/** The groups a contact can join, as the load tasks last read them. */
	static ArrayList<GroupInfo> groupList = new ArrayList<GroupInfo>();

	String whereClause;
	/**
	 * Starts empty; handleCancel reads its emptiness to tell whether a contact is already open in
	 * the editor.
	 */
	EntitySet entitySet = new EntitySet();
	ViewGroup editorContainer;
	/** The raw contact whose photo is being picked. */
	long pendingContactId;
	/**
	 * Set by selectAccountAndCreateContact. The phone account must be the last entry, because
	 * createContactOnDevice and createContactWithAccount both depend on that.
	 */
	private ArrayList<Account> accounts;
	private ViewIdGenerator viewIdGenerator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_contact);
		editorContainer = (ViewGroup) findViewById(R.id.editor_container);
		findViewById(R.id.editor_save).setOnClickListener(this);
		findViewById(R.id.editor_discard).setOnClickListener(this);
		// A new generator is made only on a first start; after recreation the saved one is reused
		// so the view ids stay the same.
		viewIdGenerator = savedInstanceState == null ? new ViewIdGenerator()
				: (ViewIdGenerator) savedInstanceState.getParcelable(KEY_VIEW_ID_GENERATOR);
		if (Intent.ACTION_EDIT.equals(getIntent().getAction())) {
			setTitle(R.string.editor_title_edit);
			new EntityLoadTask(this).execute(getIntent());
		} else {
			setTitle(R.string.editor_title_new);
			new AccountLoadTask(this).execute(new Void[0]);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(KEY_VIEW_ID_GENERATOR, viewIdGenerator);
	}

	/** Reads the groups (id and title) that are not deleted. */
	static ArrayList<GroupInfo> getGroupList(ContentResolver resolver) {
		ArrayList<GroupInfo> groups = new ArrayList<GroupInfo>();
		// Results are sorted by title; the deleted flag is compared against the string "0".
		Cursor cursor = resolver.query(Groups.CONTENT_URI, new String[] { Groups._ID, Groups.TITLE },
				Groups.DELETED + "=?", new String[] { "0" }, Groups.TITLE);
		while (cursor.moveToNext()) {
			GroupInfo group = new GroupInfo();
			group.nGroupId = cursor.getInt(0);
			group.strGroupName = cursor.getString(1);
			groups.add(group);
		}
		cursor.close();
		// This also replaces the static groupList that updateViews hands to every editor.
		groupList = groups;
		return groups;
	}

	/** Shows an editor for each raw contact of entitySet. */
	void updateViews() {
		// The container is cleared first, so calling this again rebuilds all editors instead of
		// adding duplicates.
		editorContainer.removeAllViews();
		Sources sources = Sources.getInstance(this);
		for (EntityDelta entity : entitySet) {
			BaseContactEditorView editor = (BaseContactEditorView) getLayoutInflater().inflate(R.layout.contact_editor,
					editorContainer, false);
			// The raw contact's account type selects the inflated source this editor is built
			// from.
			editor.setState(entity, sources.getInflatedSource(entity.getValues().getAsString(RawContacts.ACCOUNT_TYPE), 3),
					viewIdGenerator, groupList);
			PhotoEditorView photoEditor = editor.getPhotoEditor();
			// Each editor's photo listener carries its own raw contact id, so a picked photo can
			// be routed back to the matching editor.
			photoEditor.setEditorListener(new EditPhotoListener(this, entity.getValues().getId(), false, photoEditor));
			editorContainer.addView(editor);
		}
	}

	/**
	 * With only the phone (the last account) a new contact goes there; otherwise the user chooses
	 * between the phone and an account.
	 */
	void selectAccountAndCreateContact(ArrayList<Account> accounts) {
		this.accounts = accounts;
		// With a single account only the phone can be offered, so no dialog is shown.
		if (accounts.size() == 1) {
			createContactOnDevice();
			return;
		}
		new AlertDialog.Builder(this).setTitle(R.string.editor_save_to)
				.setItems(new CharSequence[] { getString(R.string.editor_save_on_phone), getString(R.string.editor_save_in_account) },
						new EditContactDialogClickListener(this))
				.setOnCancelListener(new EditContactCancelListener(this)).show();
	}

	void createContactOnDevice() {
		// Example: with accounts [A, B, phone], index 2 is used, which is the phone.
		onAccountSelected(accounts.get(accounts.size() - 1));
	}

	void createContactWithAccount() {
		// subList leaves out the last entry, the phone; for example [A, B, phone] offers A and B.
		ArrayAdapter adapter = new AccountListAdapter(this, this, android.R.layout.simple_list_item_2,
				accounts.subList(0, accounts.size() - 1), getLayoutInflater());
		new AlertDialog.Builder(this).setTitle(R.string.editor_save_to)
				.setSingleChoiceItems(adapter, -1, new AccountSelectListener(this, adapter))
				.setOnCancelListener(new EditContactCancelListener(this)).show();
	}

	/** Starts a new raw contact in the account (the phone's: in none) with the Intent's extras. */
	void onAccountSelected(Account account) {
		// The phone account stores a null name and a null type instead of its own values.
		boolean onDevice = "phone".equals(account.type);
		ContentValues values = new ContentValues();
		values.put(RawContacts.ACCOUNT_NAME, onDevice ? null : account.name);
		values.put(RawContacts.ACCOUNT_TYPE, onDevice ? null : account.type);
		EntityDelta entity = new EntityDelta(EntityDelta.ValuesDelta.fromAfter(values));
		Bundle extras = getIntent().getExtras();
		// Without extras the new contact starts blank.
		if (extras != null) {
			EntityModifier.parseExtras(this, Sources.getInstance(this).getInflatedSource(account.type, 3), entity, extras);
		}
		entitySet.add(entity);
		updateViews();
	}

	/** A cancelled account choice closes the editor unless a contact is being edited already. */
	boolean handleCancel() {
		return !entitySet.isEmpty();
	}

	void setDiscardResult(int resultCode) {
		setResult(resultCode);
	}

	boolean isActive() {
		return !isFinishing();
	}

	void pickPhoto(long rawContactId) {
		pendingContactId = rawContactId;
		// Asks an image picker for a square 96 by 96 crop returned inline as a bitmap.
		// pendingContactId is set first because the result does not say which contact it is for.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
		intent.putExtra("crop", "true").putExtra("aspectX", 1).putExtra("aspectY", 1);
		intent.putExtra("outputX", 96).putExtra("outputY", 96).putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_PICK_PHOTO);
	}

	void applyPhotoPath(String path) {
		// decodeFile returns null for a file it cannot decode, and setPhoto then changes nothing.
		setPhoto(pendingContactId, BitmapFactory.decodeFile(path));
	}

	/** A picked photo comes as the "data" bitmap of a crop, or else as the URI of an image. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks, empty results and other requests leave the editors untouched.
		if (requestCode != REQUEST_PICK_PHOTO || resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap photo = data.getParcelableExtra("data");
		if (photo == null && data.getData() != null) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				photo = BitmapFactory.decodeStream(in);
				in.close();
			} catch (java.io.IOException e) {
				// On failure photo stays null, so the setPhoto call below does nothing.
				Toast.makeText(this, R.string.editor_photo_failed, Toast.LENGTH_SHORT).show();
			}
		}
		setPhoto(pendingContactId, photo);
	}

	private void setPhoto(long rawContactId, Bitmap photo) {
		// A null photo skips the loop entirely. Otherwise every editor whose raw contact id
		// matches gets the bitmap.
		for (int i = 0; photo != null && i < editorContainer.getChildCount(); i++) {
			BaseContactEditorView editor = (BaseContactEditorView) editorContainer.getChildAt(i);
			if (editor.getRawContactId() == rawContactId) {
				editor.getPhotoEditor().setPhotoBitmap(photo);
			}
		}
	}

	/**
	 * Any view other than Save is treated as Discard, which asks for confirmation before doing
	 * anything.
	 */
	public void onClick(View view) {
		if (view.getId() == R.id.editor_save) {
			doSaveAction();
		} else {
			new AlertDialog.Builder(this).setMessage(R.string.editor_discard_confirm)
					.setPositiveButton(android.R.string.ok, new EditContactDiscardListener(this))
					.setNegativeButton(android.R.string.cancel, null).show();
		}
	}

	/** Drops the rows left empty and writes the changes of all raw contacts in one batch. */
	void doSaveAction() {
		Sources sources = Sources.getInstance(this);
		for (EntityDelta entity : entitySet) {
			// Trimming runs before the diff, so rows left empty are kept out of the batch.
			EntityModifier.trimEmpty(sources.getInflatedSource(entity.getValues().getAsString(RawContacts.ACCOUNT_TYPE), 3), entity);
		}
		try {
			getContentResolver().applyBatch(ContactsContract.AUTHORITY, entitySet.buildDiff());
			// Only a successful batch sets RESULT_OK and closes the editor. Any exception keeps
			// the editor open with the edits still in place.
			setResult(RESULT_OK);
			finish();
		} catch (Exception e) {
			Toast.makeText(this, R.string.editor_save_failed, Toast.LENGTH_LONG).show();
		}
	}
}
