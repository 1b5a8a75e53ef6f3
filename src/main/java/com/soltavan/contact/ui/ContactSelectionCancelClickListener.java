package com.soltavan.contact.ui;

import android.view.View;

class ContactSelectionCancelClickListener implements android.view.View.OnClickListener
{

	ContactSelectionCancelClickListener(ContactSelectionActivity contactSelectionActivity) {
		activity = contactSelectionActivity;
	}

	@Override
	public void onClick(View view) {
		// Result code 2, also used by confirm when there is no adapter.
		activity.setResult(2);
		activity.finish();	}
	
	final ContactSelectionActivity activity;
	

}
