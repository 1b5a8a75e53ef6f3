/*
 * Starts the new-contact flow through ContactLogic.callSysAddNewContact whenever the attached view
 * is clicked, passing the list activity as the context.
 */
package com.soltavan.contact.ui;

import android.view.View;

import com.soltavan.contact.logic.ContactLogic;

class AddContactClickListener implements View.OnClickListener {
	final ContactListActivity activity;

	AddContactClickListener(ContactListActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		ContactLogic.callSysAddNewContact(this.activity, null, true);
	}
}
