/*
 * Shows one contact's details and lets the user act on them. The contact id comes from the
 * "CONTACT_ID" intent extra, and ContactLogic supplies the contact's fields. loadContact turns
 * those fields into one flat, ordered list of ContactStruct.ContactMethod rows and removes
 * duplicates, and updateAdapter hands that list to ContactDetailAdapter. Row clicks, context-menu
 * picks, the group dialog and the ringtone picker result all send changes back through
 * ContactLogic. Some of these handlers then edit rows in place and refresh the adapter. Every
 * onResume rebuilds the rows, so edits made in the other screens show up when the user returns.
 */
package com.soltavan.contact.ui;

import com.soltavan.contact.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.soltavan.contact.logic.ContactLogic;
import com.soltavan.contact.logic.model.ContactDataKind;
import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.logic.model.ContactMimetype;
import com.soltavan.contact.logic.model.ContactStruct;
import com.soltavan.contact.logic.model.ContactType;
import com.soltavan.contact.logic.model.GroupInfo;
import com.soltavan.contact.ui.theme.ThemeSkin;
import com.soltavan.contact.util.CallAndSmsUtil;
import com.soltavan.contact.util.FunctionActivity;
import com.soltavan.contact.util.JbLog;
import com.soltavan.contact.util.LocationUtil;
import com.soltavan.contact.util.ResourceManager;
import com.soltavan.contact.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The activity is its own click listener: onClick handles the two header buttons and onItemClick
 * handles rows in detailList.
 */
public class ContactDetailActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	private ListView detailList = null;
	/**
	 * Raw list whose items are all ContactStruct.ContactMethod rows. A rebuild clears it rather
	 * than replacing it. setPrimary and applyGroupSelection change its items in place and then
	 * only call notifyDataSetChanged.
	 */
	private ArrayList methodItems = null;
	private ContactDetailAdapter detailAdapter = null;
	
	private ImageView photoView = null;
	private TextView nameView = null;
	private TextView typeView = null;
	private ImageButton favoriteButton = null;
	private ImageButton editButton = null;
	
	/**
	 * The groups the contact belongs to, as returned by getContactGroupInfo. showGroupDialog reads
	 * it to pre-check boxes.
	 */
	ArrayList<GroupInfo> contactGroups = null;
	/**
	 * Every group, refetched by each showGroupDialog call. Indexes in the dialog's selects array
	 * point into this list, so applyGroupSelection and the save listener depend on it not changing
	 * while the dialog is open.
	 */
	ArrayList allGroups = null;
	
	ContactInfo contactInfo = null;
	ContactLogic contactLogic = null;
	/**
	 * Set from the intent extra in loadContact. The ringtone and group saves use it.
	 */
	int contactId = 0;
	
	private ThemeSkin themeSkin = null;
	/**
	 * Starts at -1, so the first onStart loads the skin unless getCurrentSkin itself returns -1.
	 */
	private int appliedSkin = -1;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so these two
		// calls must stay in this order.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contact_detail_screen);
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// loadContact fills methodItems before updateAdapter hands it over. Doing both here
		// rebuilds the rows after the edit screen or ringtone picker returns.
		loadContact();
		updateAdapter();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs before onResume, so the skin is in place before the rows are built.
		themeSkin = ThemeSkin.getInstance(this.getApplicationContext());
		// reload the skin when it changed since it was last applied
		if(appliedSkin != themeSkin.getCurrentSkin()) {
			try {
				themeSkin.loadSkin(findViewById(R.id.Menu_LinearLayout),
						ThemeSkin.ROOT_VIEW_ID, ThemeSkin.CONTACT_DETAIL_MAIN_ID);
			}catch(OutOfMemoryError e) {
				// If the skin load runs out of memory, that load is dropped. appliedSkin is still
				// updated below, so the load is not tried again until the skin changes.
				System.gc();
			}
			appliedSkin = themeSkin.getCurrentSkin();
		}
	}
    
	private void initViews() {
		// loadContact and every handler use contactLogic, so it must be set here before the first
		// onResume.
		contactLogic = GoContactApp.getInstances().GetContactLogic();
		photoView = (ImageView)findViewById(R.id.ContactPhotoView);
		nameView = (TextView)findViewById(R.id.ContactNameText);
		typeView = (TextView)findViewById(R.id.ContactTypeText);
		favoriteButton = (ImageButton)findViewById(R.id.FavoriteButton);
		editButton = (ImageButton)findViewById(R.id.EditButton);
		detailList = (ListView)findViewById(R.id.ContactDetailList);
		// Registering the activity makes a long press on a row call onCreateContextMenu.
		detailList.setOnCreateContextMenuListener(this);
		detailList.setOnItemClickListener(this);
		favoriteButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
	}
	
	
	
	/**
	 * Rows are added in this order: phones, emails, addresses, organizations, the group row, the
	 * ringtone row, IMs, events, the nickname row, websites, notes and app rows. collapseList then
	 * drops later duplicates.
	 */
	private void loadContact() {
    	Bundle contactBundle = getIntent().getExtras();
    	contactId =  contactBundle.getInt("CONTACT_ID");
    	
        // Two lookups are needed: getContactInfo supplies the raw contact id and type, and
        // getInfoFromDB supplies everything else. If either is missing, the dialog is shown and
        // the method returns before methodItems is cleared.
        ContactInfo oldInfo = contactLogic.getContactInfo(contactId);
    	contactInfo = contactLogic.getInfoFromDB(contactId);
    	if(contactInfo == null || oldInfo == null) {
    		showMissingContactDialog();
    		return;
    	}
		contactInfo.m_Contactid = contactId;
		contactInfo.m_RawContactId = oldInfo.m_RawContactId;
		contactInfo.m_Type = oldInfo.m_Type;
    	if(contactInfo.m_Name != null && contactInfo.m_Name.m_Value != null) {
    		nameView.setText(contactInfo.m_Name.m_Value);
    	}
    	
    	typeView.setText(formatContactTypes(contactInfo.m_Type));
    	updateFavoriteButton(contactInfo.m_Starred);
    	// A contact type equal to 2 hides the favorite button.
    	if(contactInfo.m_Type == 2) {
    		favoriteButton.setVisibility(View.GONE);
    	}else {
    		favoriteButton.setVisibility(View.VISIBLE);
    	}
    	
    	loadPhoto();
    	ContactStruct contactStruct = contactLogic.getContactStruct(contactId);
    	contactGroups =  contactLogic.getContactGroupInfo(contactId, this);
    	// Reusing the same list object keeps any reference taken by the earlier updateAdapter
    	// call.
    	if(methodItems == null){
    		methodItems = new ArrayList();
    	}else{
    		methodItems.clear();
    	}
    	List phones = contactStruct.phoneList;
    	if(phones != null && phones.size() > 0){
    		Iterator iterator = phones.iterator();
    		while(iterator.hasNext()) {
    			ContactStruct.PhoneData item = (ContactStruct.PhoneData)iterator.next();
    			ContactStruct.ContactMethod temp = new ContactStruct.ContactMethod();
    			temp.kind = ContactDataKind.DATA_KIND_PHONE;
    			temp.type = item.type;
    			temp.label = item.label;
    			// A missing custom label falls back to the platform's label for the type.
    			// formatLabel then puts it in brackets after the kind label, so a kind label
    			// "Phone" and type label "Mobile" give "Phone(Mobile)".
    			if(temp.label == null)
    				temp.label = getString(Phone.getTypeLabelResource(temp.type));
    			temp.label = formatLabel(temp.kind, temp.label);
    			temp.data = item.data;
    			temp.isPrimary = item.isPrimary;
    			methodItems.add(temp);
    		}
    	}
    	
    	List contactMethods = contactStruct.contactmethodList;
    	// These four kinds are collected separately so they can be placed at fixed points in the
    	// final order. Their order within contactmethodList only decides the order inside each
    	// kind.
    	ArrayList<ContactStruct.ContactMethod> emailList = new ArrayList<ContactStruct.ContactMethod>();
    	ArrayList<ContactStruct.ContactMethod> addressList = new ArrayList<ContactStruct.ContactMethod>();
    	ArrayList<ContactStruct.ContactMethod> imList = new ArrayList<ContactStruct.ContactMethod>();
    	ArrayList<ContactStruct.ContactMethod> websiteList = new ArrayList<ContactStruct.ContactMethod>();
    	String nickName = null;
    	
    	if(contactMethods != null && contactMethods.size() > 0){
    		Iterator iterator = contactMethods.iterator();
    		while(iterator.hasNext()) {
    			ContactStruct.ContactMethod item = (ContactStruct.ContactMethod)iterator.next();
    			ContactStruct.ContactMethod temp;
    			if(item.kind == ContactDataKind.DATA_KIND_EMAIL){
    				temp = new ContactStruct.ContactMethod();
        			temp.kind = ContactDataKind.DATA_KIND_EMAIL;
        			temp.type = item.type;
        			temp.label = item.label;
        			if(temp.label == null)
        				temp.label = getString(Email.getTypeLabelResource(temp.type));
        			temp.label = formatLabel(temp.kind, temp.label);
        			temp.data = item.data;
        			temp.isPrimary = item.isPrimary;
        			emailList.add(temp);
    			}else if(item.kind == ContactDataKind.DATA_KIND_IM){
    				temp = new ContactStruct.ContactMethod();
        			temp.kind = ContactDataKind.DATA_KIND_IM;
        			temp.type = item.type;
        			temp.label = item.label;
        			if(temp.label == null)
        				temp.label = getString(Im.getProtocolLabelResource(temp.type));
        			temp.label = formatLabel(temp.kind, temp.label);
        			temp.data = item.data;
        			temp.isPrimary = item.isPrimary;
        			imList.add(temp);
    			}else if(item.kind == ContactDataKind.DATA_KIND_POSTAL) {
    				temp = new ContactStruct.ContactMethod();
        			temp.kind = ContactDataKind.DATA_KIND_POSTAL;
        			temp.type = item.type;
        			temp.label = item.label;
        			if(temp.label == null) {
        				temp.label = getString(StructuredPostal.getTypeLabelResource(temp.type));
        			}
        			temp.label = formatLabel(temp.kind, temp.label);
        			temp.data = item.data;
        			temp.isPrimary = item.isPrimary;
        			addressList.add(temp);
    			}else if(item.kind == ContactDataKind.DATA_KIND_NICKNAME) {
    				// All nicknames are joined with commas into one row. "Al" followed by "Bo"
    				// gives "Al,Bo".
    				if(nickName == null) {
    					nickName = item.data;
    				}else {
    					nickName += "," + item.data;
    				}
    			}else if(item.kind == ContactDataKind.DATA_KIND_WEBSITE) {
    				temp = new ContactStruct.ContactMethod();
        			temp.kind = ContactDataKind.DATA_KIND_WEBSITE;
        			// Website rows use only the kind label. Their type is ignored and formatLabel
        			// is not applied.
        			temp.label = getString(ContactDataKind.getTypeLabelResource(temp.kind));
        			temp.data = item.data;
        			websiteList.add(temp);
    			}
    		}
    	}
    	if(emailList != null && emailList.size() > 0) {
    		methodItems.addAll(emailList);
    	}
    	
    	if(addressList != null && addressList.size() > 0) {
    		methodItems.addAll(addressList);
    	}
    	
    	
    	List organizations = contactStruct.organizationList;    	
    	if(organizations != null && organizations.size() > 0){
    		Iterator iterator = organizations.iterator();
    		while(iterator.hasNext()) {
    			ContactStruct.OrganizationData item = (ContactStruct.OrganizationData)iterator.next();
    			ContactStruct.ContactMethod temp = new ContactStruct.ContactMethod();
    			temp.kind = ContactDataKind.DATA_KIND_ORGANIZATION;
    			temp.type = item.type;
    			temp.label = item.label;
    			if(temp.label == null) {
    				temp.label = getString(Organization.getTypeLabelResource(temp.type));
    			}
    			// Organization rows show the company, the position, or both joined with a space.
    			// "Shop" and "Clerk" give "Shop Clerk". Their label is not passed through
    			// formatLabel.
    			if(item.companyName == null) {
    				temp.data = item.positionName;
    			}else if(item.positionName == null) {
    				temp.data = item.companyName;
    			}else {
    				temp.data = item.companyName + " " + item.positionName;
    			}
    			methodItems.add(temp);
    		}
    	}
    	
    	// Types 2, 8 and 16 get no group row. All other types get exactly one group row, whatever
    	// the number of groups.
    	if(contactInfo.m_Type != 2 && contactInfo.m_Type != 8 && contactInfo.m_Type != 16) {
	    	if(contactGroups != null && contactGroups.size() > 0){
	    		ContactStruct.ContactMethod temp = new ContactStruct.ContactMethod();
	    		temp.kind = ContactDataKind.DATA_KIND_GROUP;
	    		temp.label = getString(ContactDataKind.getTypeLabelResource(temp.kind));
	    		
	    		GroupInfo item = null;
	    		int j = 0;
	    		boolean shouldAdd = true;
	    		// A name is kept only at its last case-insensitive occurrence.
	    		// ["Work","Family","work"] gives "Family,work".
	    		for(int i = 0, size = contactGroups.size(); i < size; i++) {
		    		item = (GroupInfo)contactGroups.get(i);
		    		shouldAdd = true;
		    		if(item != null && item.strGroupName != null) { // skip names repeated later in the list
		    			for(j = i + 1; j < size; j++) {
		    				GroupInfo temp2 = (GroupInfo)contactGroups.get(j);
		    				if(temp2 != null && temp2.strGroupName != null) {
			    				if(item.strGroupName.equalsIgnoreCase(temp2.strGroupName)) {
			    					shouldAdd = false;
			    					break;
			    				}
		    				}
		    			}
		    		}
		    		if(shouldAdd) {
		    			if(temp.data == null) {
		        			temp.data = item.strGroupName;
		        		}else {
		        			temp.data += "," + item.strGroupName;
		        		}
		    		}
	    		}
	    		
	    		methodItems.add(temp);
	    	}else{
	    		// With no groups, the row shows placeholder text, so it can still be clicked to
	    		// open the group dialog.
	    		ContactStruct.ContactMethod temp = new ContactStruct.ContactMethod();
	        	temp.kind = ContactDataKind.DATA_KIND_GROUP;
	        	temp.label = getString(ContactDataKind.getTypeLabelResource(temp.kind));
	    		temp.data = getString(R.string.str_no_group_select);
	    		methodItems.add(temp);
	    	}
    	}
    	
    	// Types 8 and 16 get no ringtone row. When no ringtone URI is stored, the row shows
    	// placeholder text instead of getRingtoneTitle.
    	if (contactInfo.m_Type != 8 && contactInfo.m_Type != 16) {
	    	ContactStruct.ContactMethod temp = new ContactStruct.ContactMethod();
	    	temp.kind = ContactDataKind.DATA_KIND_RING;
	    	temp.label = getString(ContactDataKind.getTypeLabelResource(temp.kind));
	    	if(contactInfo.m_RingTong == null) {
	    		temp.data = getString(R.string.str_no_ring_select);
	    	}else {
	    		temp.data = contactLogic.getRingtoneTitle(contactInfo.m_RingTong);
	    	}
	    	methodItems.add(temp);
    	}
    	
    	if(imList != null && imList.size() > 0) {
    		methodItems.addAll(imList);
    	}
    	
    	ArrayList eventDataList = contactStruct.especialDayList;
    	if(eventDataList != null && eventDataList.size() > 0){
    		Iterator iterator = eventDataList.iterator();
    		while(iterator.hasNext()) {
    			ContactStruct.EspecialDay item = (ContactStruct.EspecialDay)iterator.next();
    			ContactStruct.ContactMethod	temp = new ContactStruct.ContactMethod();
    			temp.kind = ContactDataKind.DATA_KIND_EVENT;
    			temp.data = item.data;
    			// A null date stays null. Any other date text is reformatted for display. Event
    			// labels fall back to Event.getTypeResource and skip formatLabel.
    			if(item.data != null) {
    				temp.data = Util.PaserStringToDateStr(this, item.data, null);
    			}
    			temp.type = item.type;
    			temp.label = item.label;
    			if(temp.label == null) {
    				temp.label = getString(Event.getTypeResource(temp.type));
    			}
    			methodItems.add(temp);
    		}
    	}
    	
    	if(nickName != null) {
    		ContactStruct.ContactMethod temp = new ContactStruct.ContactMethod();
    		temp.kind = ContactDataKind.DATA_KIND_NICKNAME;
    		temp.data = nickName;
			temp.label = getString(ContactDataKind.getTypeLabelResource(temp.kind));
			methodItems.add(temp);
    	}
    	
    	if(websiteList != null && websiteList.size() > 0) {
    		methodItems.addAll(websiteList);
    	}
    	
    	// Notes are joined with commas. The row is dropped if the joined text is empty, for
    	// example when there is a single "" note.
    	List notes = contactStruct.notes;
    	if(notes != null && notes.size() > 0) {
    		ContactStruct.ContactMethod temp = new ContactStruct.ContactMethod();
    		temp.kind = ContactDataKind.DATA_KIND_NOTE;
			temp.label = getString(ContactDataKind.getTypeLabelResource(temp.kind));
    		for (String note : (List<String>) notes) {
    			if(temp.data == null) {
    				temp.data = note;
    			}else {
    				temp.data += "," + note;
    			}
    		}
    		if(temp.data != null && temp.data.length() > 0) {
    			methodItems.add(temp);
    		}
    	}
    	
    	if(contactStruct.mPlusData != null && contactStruct.mPlusData.size() > 0) {
    		Iterator iterator = contactStruct.mPlusData.iterator();
    		while(iterator.hasNext()) {
    			ContactStruct.PlusAppData item = (ContactStruct.PlusAppData)iterator.next();
    			ContactStruct.ContactMethod temp = new ContactStruct.ContactMethod();
    			temp.kind = ContactDataKind.DATA_KIND_APP; // label holds its mime type
    			temp.label = item.mimetype;
    			temp.data = item.data3;
    			// The id is stored in the type field. A row click passes it on through
    			// openSocialProfile.
    			temp.type = item.id;
    			methodItems.add(temp);
    		}
    	}
    	// Duplicates are removed last, after every kind has been added, so they are found across
    	// the whole list.
    	collapseList(methodItems);
    }
	
	/**
	 * Shows the default drawable for the contact type first, so the view is never blank. The
	 * stored photo is loaded asynchronously only when the photo id is not -1.
	 */
	private void loadPhoto() {
		Drawable defaultImage = ResourceManager.getContactsPhoto(
				GoContactApp.getInstances()
						.getApplicationContext(), contactInfo.m_Type, null, 0);

		photoView.setImageDrawable(defaultImage);
		contactLogic.onResume();
		contactLogic.clearPhoto(contactInfo.m_PhotoId);
		if (contactInfo.m_PhotoId != -1L) {
			contactLogic.asynLoadPhoto(photoView, contactInfo.m_PhotoId);
		}
	}
    	
    /**
     * Wraps a label with its kind label, giving "KindLabel(label)".
     */
    private String formatLabel(int kind, String label) {
    	return getString(ContactDataKind.getTypeLabelResource(kind)) + "(" + label + ")";   	
    }
    
    /**
     * The adapter is created on the first call. Later calls swap in the rebuilt list through
     * changeData and then notify.
     */
    private void updateAdapter() {
    	if(detailAdapter == null) {
    		detailAdapter = new ContactDetailAdapter(this, (ArrayList)methodItems);
    		detailList.setAdapter(detailAdapter);
    	}else {
    		detailAdapter.changeData((ArrayList)methodItems);
    		detailAdapter.notifyDataSetChanged();
    	}
    }
	
    /**
     * Only phone and email rows get a menu. info.id is used as the index into the adapter. Set
     * Default is hidden for a row that is already primary.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenuInfo menuInfo) {
    	 super.onCreateContextMenu(menu, v, menuInfo);
         AdapterContextMenuInfo info;
         try {
             info = (AdapterContextMenuInfo) menuInfo;
         } catch (ClassCastException e) {
             JbLog.e("group", "bad menuInfo", e);
             return;
         }
         if(v instanceof ListView) {
        	 if(info.id >= 0) {
        		ContactStruct.ContactMethod method = (ContactStruct.ContactMethod)detailAdapter.getItem((int)info.id);
        		if(method != null && 
        				(method.kind == ContactDataKind.DATA_KIND_PHONE || method.kind == ContactDataKind.DATA_KIND_EMAIL)) {
        			getMenuInflater().inflate(R.menu.detail_context, menu);
        			MenuItem setDefaultMenuItem = menu.findItem(R.id.menu_contact_detail_Set_Default);
            		MenuItem copyMenuItem = menu.findItem(R.id.menu_contact_detail_Copy);
            		
            		if(method.kind == ContactDataKind.DATA_KIND_PHONE) {
            			setDefaultMenuItem.setTitle(getString(R.string.menu_contact_detail_mobile_Set_Default_mobile));
            			copyMenuItem.setTitle(getString(R.string.menu_contact_detail_mobile_Copy_mobile));
            		}else if(method.kind == ContactDataKind.DATA_KIND_EMAIL) {
            			setDefaultMenuItem.setTitle(getString(R.string.menu_contact_detail_email_Set_Default_email));
            			copyMenuItem.setTitle(getString(R.string.menu_contact_detail_email_Copy_email));
            		}
            		if(method.isPrimary)
            			setDefaultMenuItem.setVisible(false);
            		else
            			setDefaultMenuItem.setVisible(true);
        		}
        	 }
         	
         }
    }
    
    /**
     * Uses info.id as the adapter index, just as onCreateContextMenu does. Rows with no data are
     * refused, and the method returns false.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	AdapterContextMenuInfo info;
        try {
            info = (AdapterContextMenuInfo) item.getMenuInfo();
        } catch (ClassCastException e) {
            JbLog.e("group", "bad menuInfo", e);
            return false;
        }
        if(info.id < 0)
        	return false;
        ContactStruct.ContactMethod method = (ContactStruct.ContactMethod)detailAdapter.getItem((int)info.id);
        if(method == null || method.data == null)
        	return false;
    	switch(item.getItemId()) {
    		case R.id.menu_contact_detail_Copy:
    			copyToClipboard(method.data);
    			break;
    		case R.id.menu_contact_detail_Set_Default:
    			if(method.kind == ContactDataKind.DATA_KIND_PHONE || method.kind == ContactDataKind.DATA_KIND_EMAIL)
    				setPrimary(method);
    			break;
    	}
    	// The result comes from the superclass whether or not this method handled the item.
    	return super.onContextItemSelected(item);
    }
    
    
    /**
     * Only group, ringtone, app, postal and website rows react to a click. Any other kind is
     * ignored here. A click is also ignored while contactInfo is null.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
		 if(parent == detailList) {
			 if(contactInfo != null) {
				 ContactStruct.ContactMethod method = (ContactStruct.ContactMethod)detailAdapter.getItem(position);
				 if(method != null) {
					 switch(method.kind) {
					 case ContactDataKind.DATA_KIND_GROUP:
						 showGroupDialog();
						 break;
					 case ContactDataKind.DATA_KIND_RING:
						 pickRingtone();
						 break;
					 case ContactDataKind.DATA_KIND_APP:
						 openSocialProfile(method.label, method.type);
						 break;
					 case ContactDataKind.DATA_KIND_POSTAL:
						 LocationUtil.getLocation(this, method.data);
						 break;
					 case ContactDataKind.DATA_KIND_WEBSITE:
						 CallAndSmsUtil.linkWebSite(this, method.data);
						 break;
					 }
				 }
			 }
		 }
	}
    
    /**
     * Sends the raw contact id and the row's value to the store. On success, every row of the same
     * kind is marked primary only if its data matches case-insensitively. For phones "555" and
     * "777", setting "777" clears "555". The rows are not reloaded.
     */
    private void setPrimary(ContactStruct.ContactMethod method) {
    	boolean result = false;
		if(method.kind == ContactDataKind.DATA_KIND_PHONE) {
			result = contactLogic.setPhonePrimary(contactInfo.m_RawContactId, method.data);
		}else {
			result = contactLogic.setEmailPrimary(contactInfo.m_RawContactId, method.data);
		}
		if(result) {
			Iterator iterator = methodItems.iterator();
			ContactStruct.ContactMethod item = null;
			while(iterator.hasNext()) {
				item = (ContactStruct.ContactMethod)iterator.next();
				if(item.kind == method.kind) {
					if(item.data.equalsIgnoreCase(method.data)) {
						item.isPrimary = true;
					}else {
						item.isPrimary = false;
					}
				}
			}
			detailAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The current ringtone is preselected when one is stored. Request code 0 must match the case
	 * handled in onActivityResult.
	 */
	private void pickRingtone() {
		Uri uri = null;
		if(contactInfo.m_RingTong != null) {
			uri = Uri.parse(contactInfo.m_RingTong);
		}
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		if(uri != null)
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.str_select_ringtone));
		startActivityForResult(intent, 0);
	}

	/**
	 * Fetches the full group list each time. A box is checked when its nGroupId matches any entry
	 * of contactGroups. An empty list shows a toast, and a null list does nothing.
	 */
	private void showGroupDialog() {
		allGroups = contactLogic.getGroup(this);
		if(allGroups != null) {
	    	final int count = allGroups.size();
	    	if(count > 0){
	    		GroupInfo item = null;
	    		// These arrays follow allGroups' order. The dialog writes check changes into this
	    		// same selects array, which GroupMembershipSaveListener reads when Yes is pressed.
	    		CharSequence[] groupNames = new CharSequence[count];
	    		boolean[] selects = new boolean[count];
	    		int[] indexs = new int[count];
	    		
	    		int index = 0;
	    		Iterator allGroupsIt = allGroups.iterator();
	    		
	    		boolean isChecked = false;
	    		Iterator iterator = null;
	    		while(allGroupsIt.hasNext()){
	    			item = (GroupInfo)allGroupsIt.next();
	    			// indexs is simply 0 to count-1, parallel to groupNames and selects.
	    			indexs[index] = index;
	    			groupNames[index] = item.strGroupName;
	    			selects[index] = false;
	    			isChecked = false;
	    			if(contactGroups != null) {
	    				iterator = contactGroups.iterator();
	    				while(iterator.hasNext()) {
	    					if(((GroupInfo)iterator.next()).nGroupId == item.nGroupId) {
	    						isChecked = true;
	    						break;
	    					}
	    				}
	    				if(isChecked)
	    					selects[index] = true;
	    			}
	    			index ++;
	    		}
	        	new AlertDialog.Builder(this)
	            .setTitle(R.string.str_change_group)
	            .setMultiChoiceItems(groupNames, selects, new com.soltavan.contact.ui.GroupChoiceListener(this, selects))
	            .setPositiveButton(R.string.str_yes, new com.soltavan.contact.ui.GroupMembershipSaveListener(this, count, indexs, selects))
	            .setNegativeButton(R.string.str_no, new NoOpDetailClickListener(this))
	            .create().show();
	    	} else {
	    		Toast toast = Toast.makeText(this, getString(R.string.str_group_empty), Toast.LENGTH_LONG);
				toast.show();
	    	}
		}
	}
	


	/**
	 * Handles the dialog's Yes button. A checkGroup result of 0 is taken as success. contactGroups
	 * is then rebuilt from the checked indexes into allGroups, and becomes null when none are
	 * checked. Finally the group row text is refreshed.
	 */
	private static class GroupSaveClickListener2 implements DialogInterface.OnClickListener {

		private ContactDetailActivity mActivity;
		private int mCount;
		private int[] mIndexs;
		private boolean[] mSelects;

		public GroupSaveClickListener2(ContactDetailActivity acticity, int count, int[] indexs, boolean[] selects) {
			mActivity = acticity;
			mCount = count;
			mIndexs = indexs;
			mSelects = selects;
		}
		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			
			int result = mActivity.contactLogic.checkGroup(mCount, mIndexs, mSelects, mActivity.contactId, mActivity.allGroups);
			if(result == 0) {
				mActivity.contactGroups = null;
				for(int i = 0; i < mCount; i++) {
	    			if(mSelects[i]) {
	    	    		if(mActivity.contactGroups == null)
	    	    			mActivity.contactGroups = new ArrayList();
	    	    		mActivity.contactGroups.add((GroupInfo)mActivity.allGroups.get(i));
	    			}
	    		}
				mActivity.applyGroupSelection(mSelects);
			}
		}

	}

	


	/**
	 * Its onClick does nothing; AlertDialog dismisses itself when a button is pressed.
	 */
	static private class NoOpDetailClickListener implements
			DialogInterface.OnClickListener {
		
		private ContactDetailActivity mActivity;
		public NoOpDetailClickListener(ContactDetailActivity activity){
			mActivity = activity;
		}
		/** {@inheritDoc} */
		public void onClick(DialogInterface dialog, int which) {
			// No op.
		}
	}


	/**
	 * Keeps the shared selects array, but onClick is empty. The dialog records check changes in
	 * that array itself.
	 */
	static private class GroupChoiceListener implements
			DialogInterface.OnMultiChoiceClickListener {
		boolean[] selects = null;
		private Context mContext = null;
		public GroupChoiceListener(Context context, boolean[] selcts) {
			mContext = context;
			selects = selcts;
		}

		@Override
		public void onClick(DialogInterface dialog, int which, boolean isChecked) {
			
		}
	}

	/**
	 * Rewrites the text of the first group row from the checked entries of allGroups. selects
	 * [true,false,true] over groups A, B, C gives "A,C", and no checks gives the placeholder.
	 * Contacts with no group row only get the notify.
	 */
	void applyGroupSelection(boolean[] selects) {
		Iterator iterator = methodItems.iterator();
		while(iterator.hasNext()) {
			ContactStruct.ContactMethod item = (ContactStruct.ContactMethod)iterator.next();
			if(item.kind == ContactDataKind.DATA_KIND_GROUP) {
				item.data = null;
				for (int i = 0; i < selects.length; i++) {
					if(selects[i]) {
						GroupInfo group = (GroupInfo)allGroups.get(i);
			    		if(item.data == null) {
			    			item.data = group.strGroupName;
			    		}else {
			    			item.data += "," + group.strGroupName;
			    		}
					}
				}
				if(item.data == null) {
					item.data = getString(R.string.str_no_group_select);
				}
				break;
			}
		}	
		detailAdapter.notifyDataSetChanged();
	}
	
	/**
	 * position is an adapter index, and index is one of the ContactDetailAdapter.OperateType
	 * constants. Rows with null data do nothing. SMS opens with an empty body, and email opens
	 * with this one address as the only recipient.
	 */
	public void onOperateDetail(int position, int index){
	    if(detailAdapter != null){
	    	ContactStruct.ContactMethod method = (ContactStruct.ContactMethod)detailAdapter.getItem(position);
	    	if(method.data != null){
		    	switch(index){
			    	case ContactDetailAdapter.OperateType.TYPE_DIAL:
			    		CallAndSmsUtil.getInstances(this).dialSingleNumber(method.data);
			    		break;
			    	case ContactDetailAdapter.OperateType.TYPE_SMS:
			    		CallAndSmsUtil.getInstances(this).sendSms(method.data, "");
			    		break;
			    	case ContactDetailAdapter.OperateType.TYPE_EMAIL:
			    		CallAndSmsUtil.getInstances(this).sendEmail(new String[]{method.data}, null, "", "", null);
			    		break;
		    	}
		    }
	    }
	}

	/**
	 * Uses the text-only android.text.ClipboardManager. A null string is ignored.
	 */
	private void copyToClipboard(String string) {
		 if(string != null) {
	 		ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
	 		cm.setText(string);
		 }
	}

	/**
	 * Does nothing while contactInfo is null, which is the case before any successful load.
	 */
	@Override
	public void onClick(View view) {
		if(contactInfo == null)
			return;
		if(view == favoriteButton) {
			boolean result = false;
			if(contactInfo.m_Starred > 0) {
				result = contactLogic.delFromFav(contactInfo.m_Contactid);
			}else{
				result = contactLogic.add2Favorites(contactInfo.m_Contactid);
			}
			// The flag, the toast and the button change only when the store call succeeds.
			if(result) {
				// Flips the flag: any value above 0 becomes 0, and 0 or below becomes 1.
				contactInfo.m_Starred = contactInfo.m_Starred > 0 ? 0 : 1;
				showFavoriteToast(contactInfo.m_Starred);
				updateFavoriteButton(contactInfo.m_Starred);
			}
			
		}else if(view == editButton) {
			// Opens the system editor. The onResume that runs on return reloads the edited
			// contact.
			ContactLogic.callSysEditContact(this, contactInfo.m_Contactid, contactInfo.m_Type);
		}
	}
	
    /**
     * Chooses the image from contactInfo.m_Starred: the "on" star for values above 0, and the
     * "off" star otherwise.
     */
    private void updateFavoriteButton(int starred) {
		if(contactInfo.m_Starred > 0) {
			favoriteButton.setBackgroundResource(R.drawable.detail_star_on);
		}else{
			favoriteButton.setBackgroundResource(R.drawable.detail_star_off);
		}
    }
	
	private void showFavoriteToast(int favorite){
		if(favorite > 0)
			Toast.makeText(this, getString(R.string.str_add_as_faverite_scuess), Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(this, getString(R.string.str_remove_as_faverite_scuess), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Shown when either lookup in loadContact fails. No finishes the activity.
	 */
	private void showMissingContactDialog() {
        new AlertDialog.Builder(this)
        	.setTitle(R.string.str_info)
        	.setMessage(R.string.str_no_contact)
        	.setPositiveButton(R.string.str_yes, new com.soltavan.contact.ui.ViewDetailClickListener(this))
        	.setNegativeButton(R.string.str_no, new FinishDetailClickListener(this))
        	.show();
	}

	/**
	 * onClick does nothing, so pressing the button only closes the dialog.
	 */
	static private class ViewDetailClickListener implements DialogInterface.OnClickListener {
        private ContactDetailActivity mActivity;
        
        public ViewDetailClickListener(ContactDetailActivity activity){
        	mActivity = activity;
        }
        public void onClick(DialogInterface dialog, int which) {
        }
	}

	/**
	 * Closes the detail screen from the missing-contact dialog.
	 */
	private static class FinishDetailClickListener implements DialogInterface.OnClickListener {
		private ContactDetailActivity mActivity;
        
        public FinishDetailClickListener(ContactDetailActivity activity){
        	mActivity = activity;
        }
		public void onClick(DialogInterface dialog, int which) {
			mActivity.finish();
		}
	}
	/**
	 * Tests the four low bits of type, in the order 1, 2, 4, 8, and joins the label of each set
	 * bit with commas. 5 gives label(1),label(4). A value with none of these bits set, such as 0
	 * or 16, falls back to the label of the whole value.
	 */
	private String formatContactTypes(int type){
		String ret = null;
		int currentType = 0;
		for(int i=0;i<4;i++){
			currentType = type & (1<<i);
			if(currentType > 0){
				if(ret == null){
					ret = getString(ContactType.getTypeLabelResource(currentType));
				}else{
					ret += ("," + getString(ContactType.getTypeLabelResource(currentType)));
				}
			}
		}
		if(ret == null){
			ret = getString(ContactType.getTypeLabelResource(type));
		}
		return ret;
	}
	
	/**
	 * Keeps the first of any same-kind rows with equal data. For phones "555","555","777" it keeps
	 * "555" and "777". Later matches are first set to null so indexes stay valid during the scan,
	 * and then removed in one pass. Rows that match on data alone collapse even if their labels
	 * differ.
	 */
	public void collapseList(ArrayList list) {
		if(list != null) {
			int length = list.size();
			ContactStruct.ContactMethod temp = null;
			ContactStruct.ContactMethod current = null;
			for(int i = 0; i < length; i++) {
				current = (ContactStruct.ContactMethod)list.get(i);
				if(current == null)
					continue;
				for(int j = i + 1; j < length ; j ++) {
					temp = (ContactStruct.ContactMethod)list.get(j);
					if(temp != null 
							&& current.kind == temp.kind
							&& isSameValue(current.kind, current.data, temp.kind, temp.data)) {
						list.set(j, null);
					}
				}
			}
			Iterator it = list.iterator();
			while(it.hasNext()) {
				if(it.next() == null)
					it.remove();
			}
		}
	}
	
	/**
	 * For kind 7, both values must be non-null and equal, so two null rows of kind 7 both survive.
	 * For other kinds, TextUtils.equals also counts two nulls as the same.
	 */
	private boolean isSameValue(int kind1, String data1, int kind2, String data2) {
		boolean result = false;
		if(kind1 == 7 && kind2 == 7) {
			if(data1 != null && data2 != null)
				result = TextUtils.equals(data1, data2);
		}else if (kind1 == kind2 && data1 == data2){
			result = true;
		}else {
			result = TextUtils.equals(data1, data2);
		}
		return result;
	}
	
	/**
	 * Compares the row label, which holds a mime type, case-insensitively against three
	 * ContactMimetype constants. Each match calls its own FunctionActivity opener with the row id.
	 * Other mime types do nothing.
	 */
	void openSocialProfile(String label, int id){
		if(label != null){
			if(label.equalsIgnoreCase(ContactMimetype.USERID_MIMITYPE_G7)){
				FunctionActivity.openFacebookContact(this, id);
			}else if(label.equalsIgnoreCase(ContactMimetype.USERID_MIMITYPE_TWITTER)){
				FunctionActivity.openTwitterContact(this, id);
			}else if(label.equalsIgnoreCase(ContactMimetype.USERID_MIMITYPE_WHATSAPP)){
				FunctionActivity.openWhatsAppContact(this, id);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This runs before onResume, which then reloads the ringtone row. Cancelled picks change
		// nothing. An OK result with no URI clears the stored ringtone.
		if(resultCode == RESULT_OK){
			  Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI); 
			  if(uri != null){
				  switch(requestCode){
				  case 0:
					  String uriText = uri.toString();
					  contactLogic.setContactRingTong(contactId, uriText);  
					  break;
				  }
			  }else{
				  contactLogic.setContactRingTong(contactId, null);
			  }
		}
	}
}
