/*
 * Builds the long-press menu for one recent call entry from the ContactInfo at the pressed
 * position. It picks a number (a search result value when that result's type is 1 to 20, else the
 * contact's number) and adds call, IP call, history, SMS, email, add, edit, group, delete and
 * blacklist items depending on which fields are set.
 */
package com.soltavan.contact.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.ContactSettings.SettingStruct;
import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.util.CallAndSmsUtil;

class RecentCallContextMenuListener implements android.view.View.OnCreateContextMenuListener
{

	RecentCallContextMenuListener(RecentCalllistActivity recentCalllistActivity) {
		activity = recentCalllistActivity;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		
		AdapterView.AdapterContextMenuInfo adapterCmi = null;
		try {
			// Menu info from a non-adapter view makes the cast fail and leaves the menu empty.
			adapterCmi = (AdapterView.AdapterContextMenuInfo) menuInfo;
		} catch(ClassCastException e){
			return;
		}
		
		if(activity.mContactData != null){
			ContactInfo contactInfo = null;
			try{
					// An index outside mContactData or a null entry also leaves the menu empty.
					contactInfo = (ContactInfo)activity.mContactData.get(adapterCmi.position);
					if(contactInfo == null)
						return;
				}
			catch(Exception e){
				return;
			}
			boolean isLocalContact = false;
			// An m_Type of -1 adds the add-contact item; an m_Contactid of -1 drops the edit,
			// group and delete items and, when a number exists, adds the two blacklist items.
			if(-1 == contactInfo.m_Type)
				isLocalContact = true;
			
			boolean isNoLocationContact = false;
			if(-1 == contactInfo.m_Contactid)
				isNoLocationContact = true;
			
			String contactNumber = "";
			if(contactInfo.SearchResult != null
					&&contactInfo.SearchResult.m_Type <= 20
					&& contactInfo.SearchResult.m_Type >= 1)
				contactNumber = contactInfo.SearchResult.m_Value;
			else if(contactInfo.m_Number != null && contactInfo.m_Number.m_Value != null)
				contactNumber = contactInfo.m_Number.m_Value;
			// A blank title is set first so the header still shows when the contact has no name.
			menu.setHeaderTitle(" ");

			
			if(contactInfo.m_Name != null && contactInfo.m_Name.m_Value != null){
				menu.setHeaderTitle(contactInfo.m_Name.m_Value);
			}

			if(null != contactNumber && contactNumber.length() > 0){
				menu.add(Menu.NONE, 9, 0, activity.getResources().getString(R.string.recentcall_detail_make_call_msg, contactNumber));
				if(CallAndSmsUtil.needIPMenu(activity.getBaseContext(),contactNumber)) {
				menu.add(Menu.NONE, 10, 0,"IP拨号");
				}
			}
			menu.add(Menu.NONE, 4, 0, R.string.recentcall_contexual_call_history);
			if(null != contactNumber && contactNumber.length() > 0){
				// The SMS and email items share id 0 and carry their own intents, which the menu
				// starts when they are selected.
				final Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("sms", contactNumber, null));
				menu.add(Menu.NONE, 0, 0, R.string.contact_receiverinfo_menu_sms).setIntent(smsIntent);
				
			}
			
			final Intent mailIntent = activity.buildEmailIntent(contactInfo);
			if(mailIntent != null) {
			    menu.add(Menu.NONE, 0, 0, R.string.contact_receiverinfo_menu_email).setIntent(mailIntent);
			}
			if(isLocalContact) {
				menu.add(Menu.NONE, 1, 0, R.string.menu_item_add_contact_local_contacts);
			}
			if(!isNoLocationContact) {
				boolean canEdit = false;
				// Only types with a matching show setting can be edited; type 2 and unlisted types
				// stay non-editable.
				switch(contactInfo.m_Type) {
					case 1:
						canEdit = SettingStruct.mShowGmailContact;
						break;
					case 2:
						canEdit = false;
						break;
					case 4:
						canEdit = SettingStruct.mShowPhonecontact;
						break;
					case 8:
						canEdit = SettingStruct.mShowFacebookContact;
						break;
					case 16:
						canEdit = SettingStruct.mShowTwitterContact;
						break;
				}
				if(canEdit){
					menu.add(Menu.NONE, 5, 0, R.string.contact_detail_menu_edit);
				}
			}
			if(-1 != contactInfo.m_Contactid) {
				menu.add(Menu.NONE, 3, 0, R.string.menu_group);
				menu.add(Menu.NONE, 6, 0, R.string.menu_delete_contact);		
			}
			if(isNoLocationContact && null != contactNumber && contactNumber.length() > 0){
				menu.add(Menu.NONE, 7, 0, R.string.blacklist_add);
				menu.add(Menu.NONE, 8, 0, R.string.blacklist_block_sms);

			}
		}

		
	}

	final RecentCalllistActivity activity;
}
