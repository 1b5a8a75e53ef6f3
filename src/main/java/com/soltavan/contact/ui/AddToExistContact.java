/*
 * While alive, the activity is reachable through GoContactApp.sAddToExistContactActivity, which
 * onDestroy clears. The choice dialog hands this activity to its listeners. The new-contact path
 * passes the extras to an insert intent. The existing-contact path opens ContactSelectionActivity
 * in single-choice mode and finishes only when its result returns.
 */
package com.soltavan.contact.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.interfaces.IDataUpdate;

import java.util.ArrayList;

/**
 * "Add to contacts" (ACTION_INSERT_OR_EDIT with Intents.Insert extras such as a phone number):
 * asks whether the data goes to an existing contact, picked from the contact list and then
 * edited with the data merged in, or to a new contact.
 */
public class AddToExistContact extends Activity implements IDataUpdate {
	static final int REQUEST_PICK_CONTACT = 1;
	/** The Intent's extras, handed on to the editor. */
	Bundle pendingData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GoContactApp.sAddToExistContactActivity = this;
		Bundle extras = getIntent().getExtras();
		// Missing extras become an empty Bundle, so putExtras always gets one.
		pendingData = extras == null ? new Bundle() : extras;
		new AlertDialog.Builder(this).setTitle(R.string.editor_add_to_contacts)
				.setItems(new CharSequence[] { getString(R.string.editor_add_to_existing), getString(R.string.editor_create_new) },
						new AddContactChoiceListener(this))
				.setOnCancelListener(new AddContactCancelListener(this)).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GoContactApp.sAddToExistContactActivity = null;
	}

	/** Lets the user pick one contact; onActivityResult then edits it with the data. */
	void addToExistingContact(Bundle data) {
		Intent pick = new Intent(this, ContactSelectionActivity.class);
		pick.putExtra(ContactSelectionActivity.NAME_CHOICE_MODE, ContactSelectionActivity.CHOICE_MODE_SINGLE);
		startActivityForResult(pick, REQUEST_PICK_CONTACT);
	}

	void createNewContact() {
		startActivity(new Intent(Intent.ACTION_INSERT, Contacts.CONTENT_URI).putExtras(pendingData));
		// The insert screen takes over, so this activity closes at once.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick can return no Intent. Only the first picked id is used; e.g. [42, 7]
		// edits contact 42.
		ArrayList<Integer> picked = data == null ? null : data.getIntegerArrayListExtra(ContactSelectionActivity.NAME_RETURN_DATA);
		if (resultCode == ContactSelectionActivity.SELECT_RESULT_OK && picked != null && !picked.isEmpty()) {
			startActivity(new Intent(Intent.ACTION_EDIT, ContentUris.withAppendedId(Contacts.CONTENT_URI, picked.get(0)))
					.putExtras(pendingData));
		}
		// Finishing whatever the result ends the flow even when nothing was picked; requestCode
		// isn't checked because this activity makes only one request.
		finish();
	}

	/** Shows no contact data of its own: the picker and the editor load theirs. */
	public void dataUpdated() {
	}
}
