/*
 * Click handler that copies a chosen contact's id and name into a combination list item's fields,
 * then shows that name in the item's text view.
 */
package com.soltavan.contact.ui.components;

import android.view.View;

import com.soltavan.contact.logic.model.ContactInfo;

class ContactSelectListener implements View.OnClickListener {
	final CombationListItem	listItem;
	final ContactInfo		contact;

	ContactSelectListener(CombationListItem item, ContactInfo info) {
		listItem	=	item;
		contact		=	info;
	}

	@Override
	public void onClick(View v) {
		listItem.mContactIdSelected	=	contact.m_Contactid;
		listItem.mName				=	contact.m_Name.m_Value;
		listItem.mNameTextView.setText(listItem.mName);
	}
}
