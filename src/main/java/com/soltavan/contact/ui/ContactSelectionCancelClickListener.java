package com.soltavan.contact.ui;

import android.view.View;

class ContactSelectionCancelClickListener implements android.view.View.OnClickListener
{

	ContactSelectionCancelClickListener(ContactSelectionActivity contactSelectionActivity) {
		activity = contactSelectionActivity;
	}

	@Override
	public void onClick(View view) {
		// The same result as confirm gives when there is no adapter.
		activity.setResult(ContactSelectionActivity.SELECT_RESULT_CANCAL);
		activity.finish();	}
	
	final ContactSelectionActivity activity;
	

}
