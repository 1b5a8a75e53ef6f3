/*
 * Shows the dialer's list of contacts and call-log entries and lets the user call, message, edit
 * or save them. onCreate loads the dial list from ContactLogic into a DialListAdapter;
 * searchContact later swaps in SimpleSearch results and shows the new-number view only when a
 * non-empty key matched nothing. List positions from taps and context menus index into the same
 * contacts list. onCreateContextMenu builds per-entry items; onContextItemSelected handles items
 * 1, 4, 5 and 6 itself and launches the intents attached to the rest. When hosted as a child of
 * DialerTabActivity, clicks and the back key are forwarded to that parent.
 */
package com.soltavan.contact.ui;

import android.app.Activity;
import android.app.ListActivity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.soltavan.contact.R;
import com.soltavan.contact.data.RecentCallPhoneLookup;
import com.soltavan.contact.logic.ContactLogic;
import com.soltavan.contact.logic.ContactSettings;
import com.soltavan.contact.logic.interfaces.IDial_NewNumberList_Hanlder;
import com.soltavan.contact.logic.model.ContactField;
import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.util.CallAndSmsUtil;
import com.soltavan.contact.util.Util;

import java.util.ArrayList;

public class DialActivity extends ListActivity implements
        View.OnClickListener,AdapterView.OnItemClickListener,IDial_NewNumberList_Hanlder{

	/**
	 * Set in onCreate to the most recently created activity; getInstance returns null before any
	 * onCreate.
	 */
	private static DialActivity instance = null;
	private ArrayList cachedList = null;
	private DialListAdapter adapter = null;
	/**
	 * Backing list for the adapter and the source for every position lookup; searchContact
	 * replaces it.
	 */
	private ArrayList contacts = null;
	private ListView listView = null;
	private EditText numberInput = null;	
	/**
	 * Null when the layout has no InCallList view, so every use checks it first.
	 */
	private Dialer_NewNumberView newNumberView = null;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_dial_activity);
		
		Util.writeLog("[DialActivity]onCreate", null);
		instance = this;
		//handle ui
		listView = getListView();
		listView.setOnCreateContextMenuListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnTouchListener(new DialTouchListener(this));

		ListView newNumberList = (ListView)findViewById(R.id.InCallList);
		
		if(newNumberList != null){
			newNumberView = new Dialer_NewNumberView(this,this,newNumberList);
		}
		
		//data
		contacts = GoContactApp.getInstances().GetContactLogic().getDialList();
		
		// The adapter starts on the same list object held in contacts.
		adapter = new DialListAdapter(this, contacts);
		listView.setAdapter(adapter);			
		
		Util.writeLog("[DialActivity]onCreate ed", null);

	}
	
	public static  DialActivity getInstance(){
		return instance;
	}
	
	protected void onResume() {

		Util.writeLog("[DialActivity]onResume", null);
		Util.writeLog("[DialActivity]onResume ed", null);
		super.onResume();
	}
	
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu,
								View v,
								ContextMenu.ContextMenuInfo menuInfo) 
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		
	    AdapterView.AdapterContextMenuInfo info;
		try 
		{
		        // Menus not raised from an adapter row fail this cast and get no items.
		        info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		} 
		catch (ClassCastException e) 
		{
		    return;
		}
		
		if (contacts != null)
		{
			ContactInfo contact=null;
			try{
				// A position outside the current list throws here; the catch leaves the menu
				// empty.
				contact = (ContactInfo)contacts.get(info.position);
				if( contact == null)
				{
					return;
				}
			}
			catch(Exception e)
			{
				return;
			}
			
			// -1 type: entry comes from the call log
			boolean bCanDelete   = (-1 == contact.m_Type);
			// -1 contact id: number not in the contacts
			boolean bCanNewAndEdit = (-1 == contact.m_Contactid);
			
			String number = "";
			// A search result with type 7 or lower supplies its matched value; otherwise the
			// entry's primary number is used, or an empty string if it has none.
			if(contact.SearchResult == null || contact.SearchResult.m_Type > 7)
			{
				if (contact.m_Number != null && contact.m_Number.m_Value != null)
				{
					number = contact.m_Number.m_Value;
				}
			}
			else
			{
				number = contact.SearchResult.m_Value;
			}
			// A blank title is set first so the header exists even for unnamed entries.
			menu.setHeaderTitle(" ");
			if(contact.m_Name != null && contact.m_Name.m_Value != null)
			{
				menu.setHeaderTitle(contact.m_Name.m_Value);
			}
			
			 //Call
			if (number != null && number.length() > 0)
			{
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null));
				// Items with id 0 work only through their attached intent, which
				// onContextItemSelected starts as it has no case for 0.
				menu.add(0, 0, 0, getResources().getString(R.string.m_enmmenudial,number)).setIntent(intent);
			}
			
			//Edit before call
			menu.add(0, 4, 0, R.string.m_enmmenueditbeforecall);
			
			//Send Sms
			if (number != null && number.length() > 0)
			{
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("sms", number, null));
				menu.add(0, 0, 0, R.string.m_enmmenusendsms).setIntent(intent);
			}
			
	        //Send Mail
			{
				Intent intent = null;
				String strMailAddr = null;
				if(null == contact)
				{   }
				else if(null == contact.m_MailList)
				{    }
				else if(contact.m_MailList.size() > 0)
				{
					strMailAddr = ((ContactField) contact.m_MailList.get(0)).m_Value;
				}
				
				// The mail item appears only when the first mail field has a value.
				if( null ==  strMailAddr)
				{  }
				else
				{
					intent = new Intent(android.content.Intent.ACTION_SEND);
					 intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { strMailAddr }); 
					 intent.putExtra(android.content.Intent.EXTRA_TEXT, ""); 
					 intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
					 intent.setType("message/rfc822");
					 Intent.createChooser(intent, "Choose Email Client");
				}
				  
				if (null != intent)
				{
					menu.add(0, 0, 0, R.string.m_enmmenusendmail).setIntent(intent);
				}	
			}
			
			
			
			if (bCanDelete)
			{
				menu.add(0, 1, 0, R.string.m_enmmenudelete);
			}
			
			// Favourites are offered only for entries that are in the contacts and whose source is
			// enabled in settings; a type outside 1, 2, 4 and 8 gets no item. For example, a SIM
			// entry (type 2) with mShowSimContact false gets none.
			if(!bCanNewAndEdit)
			{
				boolean sourceShown = false;
				// contact source: 1 gmail, 2 sim, 4 phone, 8 facebook
				switch(contact.m_Type)
				{
				case 1:
					sourceShown = ContactSettings.SettingStruct.mShowGmailContact;
					break ;
				case 2:
					sourceShown = ContactSettings.SettingStruct.mShowSimContact;
					break;
				case 4:
					sourceShown = ContactSettings.SettingStruct.mShowPhonecontact;
					break;
				case 8:
					sourceShown = ContactSettings.SettingStruct.mShowFacebookContact;
					break;
				default:
					break;
				}
				
				if(sourceShown)
				{
					menu.add(0, 5, 0, R.string.m_enmmenuadd2favorites);
				}
			}

			
			//view and send contact
			if (-1 != contact.m_Contactid)
			{
				int nPersonID = contact.m_Contactid;
				
				// Opens the entry by appending its contact id to the RecentCallPhoneLookup URI.
				menu.add(0, 0, 0, R.string.m_enmmenuviewcontact).setIntent( 
					new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(RecentCallPhoneLookup.CONTENT_URI, nPersonID)));
				
				menu.add(0, 6, 0, R.string.m_enmmenusendcontact);
			}
			
			//add to contacts
			if (bCanNewAndEdit && null != number)
			{
				   Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
				   intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
				   intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
				   
				menu.add(0, 0, 0, R.string.m_enmaddtocontacts).setIntent(intent);
				
				Intent intentNew = new Intent(Intent.ACTION_INSERT,ContactLogic.CONTENT_URI_NEW);
				intentNew.putExtra(ContactsContract.Intents.Insert.PHONE, number);
				
				menu.add(0, 0, 0, R.string.m_enmnewcontact).setIntent(intentNew);
			}
		}
	}
	
	
	
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		// The parent is notified on every selection, before any item handling.
		notifyParentListItemClick();
		boolean bHandle = false;
		AdapterView.AdapterContextMenuInfo info;
		try 
		{
		        info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		} 
		catch (ClassCastException e) 
		{
		    return bHandle;
		}
		
		ContactInfo contact=null;
		try{
			// If searchContact replaced the list after the menu opened, this position indexes the
			// new list.
			contact = (ContactInfo)contacts.get(info.position);
			if( contact == null)
			{
				return false;
			}
		}
		catch(Exception e)
		{
			return bHandle;
		}
		
		switch (item.getItemId())
		{
		case 1:
			{
				int iLogId = contact.m_Logid;
				
				final ContentResolver cr = getContentResolver();
				// The integer log id is placed directly in the selection, e.g. id 42 gives "_id =
				// (42)".
				final String where = android.provider.CallLog.Calls._ID  + " = (" + iLogId + ")";
				
		        cr.delete(CallLog.Calls.CONTENT_URI, where, null);
			} 
			break;
			
		case 4://Edit Before call
			{
				// With no number nothing happens; the item has no intent, so control falls through
				// to the superclass.
				if (contact.m_Number == null || contact.m_Number.m_Value == null)
				{
					break;
				}
				String	strDialNumber = contact.m_Number.m_Value; 
				
				CallAndSmsUtil util = CallAndSmsUtil.getInstances(this);
				util.editNumberBeforeCall(strDialNumber);
			}
			break;
		case 5:
			{
				ContactLogic logic = GoContactApp.getInstances().GetContactLogic();
				
				if(logic!=null)
				{
					// The toast reports whether ContactLogic managed to add the contact id to
					// favourites.
					if(logic.add2Favorites(contact.m_Contactid))
					{
						Toast.makeText(this, R.string.MenuAddedFavorites, 
								Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(this, R.string.MenuAddFavoritesFailed, Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		case 6:
		{
			CallAndSmsUtil util=CallAndSmsUtil.getInstances(this);
			util.callSendContact(contact.m_Contactid, true);
		}
		// Returns at once; the intent check below is never reached for this item.
		return true;
		default:
			break;
		}
		
		// Started here, not by the framework from the menu's own context, which is no activity.
		if (item.getIntent() != null)
		{
			startActivity(item.getIntent());
			return true;
		}
		bHandle = super.onContextItemSelected(item);		
		return bHandle;
	}
	    
	
	public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
		// The tapped position is read from the current contacts list.
		ContactInfo contact = (ContactInfo)contacts.get(position);
		
		// Rows without a usable number are ignored.
		if (contact.m_Number == null || contact.m_Number.m_Value == null || contact.m_Number.m_Value.equals(""))
			return;
		
		Uri uri = Uri.fromParts("tel", contact.m_Number.m_Value, null);
		startActivity(
		        new Intent(Intent.ACTION_CALL, uri));
		
		// Once the call is started, a PostCallThread runs with a new PostCallState for this
		// activity.
		PostCallState  cs = new PostCallState(this);
		PostCallThread thread = new PostCallThread(this,cs);
		thread.start();
	} 
	
	/**
	 * Has an effect only when this activity is a child of DialerTabActivity; otherwise it does
	 * nothing.
	 */
	final void notifyParentListItemClick() {
        final Activity p = getParent();
        if(isChild() && p instanceof DialerTabActivity)
        {
        	DialerTabActivity pa = (DialerTabActivity)p;
        	pa.onListItemClick();
        }
    } 

	/**
	 * Asks the DialerTabActivity parent to hide its dial panel; does nothing when there is no such
	 * parent.
	 */
	final void hideParentDialPanel() {
        final Activity p = getParent();
        if(isChild() && p instanceof DialerTabActivity)
        {
        	DialerTabActivity pa = (DialerTabActivity)p;
        	pa.hideDialPanel(true);
        }
    } 

	public void onClick(View view) {
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back clears the parent's typed number, and the key then still goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK)
        {
			final Activity p = getParent();
	        if(isChild() && p instanceof DialerTabActivity)
	        {
	        	DialerTabActivity pa = (DialerTabActivity)p;
	        	pa.cleanInputNum();
	        }
        }
		
		// Repeats of a held menu key are consumed; only the first press passes on.
		if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getRepeatCount() > 0))
        {
            return true;
        }
		
		return super.onKeyDown(keyCode, event);
	}

	public int searchContact(String number) {//number 搜索值
		// Replaces the list with SimpleSearch results; number must be non-null because its length
		// is read below.
		contacts = GoContactApp.getInstances().GetContactLogic().SimpleSearch(number);
		adapter.setData(contacts);
		adapter.notifyDataSetChanged();
		
		// A null search result counts as zero matches.
		int resultCount = (null == contacts ? 0 : contacts.size());//匹配到的个数
		
		// For example, key "555" with no hits shows the new-number view, but an empty key with no
		// hits hides it.
		if (resultCount == 0 && number.length() > 0) {//没有匹配到，并且number>0
			if (newNumberView != null) {
				newNumberView.setVisible(true);
			}
		} else {
			if (newNumberView != null) {
				newNumberView.setVisible(false);
			}
		}
		
		return resultCount;
	}

	@Override
	public void onNewNumberItemClick() {
		notifyParentListItemClick();
	}
}
