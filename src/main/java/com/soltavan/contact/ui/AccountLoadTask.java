/*
 * Loads the account list off the UI thread and hands it back to the EditContactActivity given to
 * the constructor. doInBackground runs loadAccounts, and onPostExecute passes the resulting list
 * to selectAccountAndCreateContact.
 */
package com.soltavan.contact.ui;

import android.accounts.Account;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.model.Sources;
import com.soltavan.contact.util.WeakAsyncTask;

import java.util.ArrayList;

class AccountLoadTask extends WeakAsyncTask {
	public AccountLoadTask(EditContactActivity target) {
		super(target);
	}

	@Override
	protected Object doInBackground(Object target, Object... params) {
		return loadAccounts((EditContactActivity) target, (Void[]) params);
	}
	
	@Override
	protected void onPostExecute(Object target, Object result) {
		onAccountsLoaded((EditContactActivity) target, (ArrayList) result);
	}

	protected ArrayList loadAccounts(EditContactActivity activity, Void... params) {
		// getGroupList is run with the content resolver before the accounts are read, and its
		// return value is discarded.
		EditContactActivity.getGroupList(activity.getContentResolver());
		
		// Load accounts
        final ArrayList<Account> accountList = Sources.getInstance(activity)
                .getAccounts(true);
        // A device entry is built from the setting_default_account string with type "phone" and is
        // always appended last, so the list is never empty even with no accounts.
        accountList.add(new Account(activity.getString(R.string.setting_default_account),
                "phone"));
        return accountList;
	}

	protected void onAccountsLoaded(EditContactActivity activity, ArrayList accountList) {
		activity.selectAccountAndCreateContact(accountList);
	}
}
