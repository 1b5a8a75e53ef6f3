/*
 * Sets the saved detail-view setting to 1, stores the settings, and then opens the system contact
 * detail for the activity's contact.
 */
package com.soltavan.contact.ui;

import android.content.DialogInterface;

import com.soltavan.contact.logic.ContactLogic;
import com.soltavan.contact.logic.ContactSettings;
import com.soltavan.contact.logic.ContactSettings.SettingStruct;

class ViewDetailClickListener implements DialogInterface.OnClickListener {
	final ContactDetailActivity activity;

	ViewDetailClickListener(ContactDetailActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {		
		SettingStruct.mDetailType = 1;
		try {
			ContactSettings.getInstances(activity).saveData();
		} catch (Exception e) {
			// If saving throws, the detail is not opened, but the in-memory setting stays changed.
			return;
		}
		ContactLogic.callSysViewContactDetail(activity, activity.contactId, 0);
	}

}
