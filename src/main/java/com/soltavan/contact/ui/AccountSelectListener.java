/*
 * Dismisses the account picker and passes the Account at the clicked position to the activity's
 * onAccountSelected.
 */
package com.soltavan.contact.ui;

import android.accounts.Account;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;

class AccountSelectListener implements DialogInterface.OnClickListener {
	final EditContactActivity activity;
	final ArrayAdapter adapter;
	
	AccountSelectListener(EditContactActivity activity, 
			ArrayAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// which is the row index, so the adapter must hold Account items in the order shown.
		final Account account = (Account) adapter.getItem(which);
        activity.onAccountSelected(account);
	}

}
