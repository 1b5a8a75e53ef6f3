/*
 * Screen for managing contact groups: it shows the groups in a drag-sortable list and offers
 * dialogs to create, rename and delete a group and to choose a group ringtone. Group lists come
 * from the shared ContactLogic and are reloaded on each resume, and dialog buttons are handled by
 * separate listener classes that receive this activity. Ringtone picks use startActivityForResult:
 * request code 0 sets the ringtone of an existing group and its members, and 10 serves the create
 * group dialog. The group id, the group name and the dialog view are kept in fields between the
 * request and onActivityResult.
 */
package com.soltavan.contact.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.ContactLogic;
import com.soltavan.contact.logic.model.AccountInfo;
import com.soltavan.contact.logic.model.ContactDataKind;
import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.logic.model.GroupInfo;
import com.soltavan.contact.ui.components.DragListView;
import com.soltavan.contact.ui.theme.ThemeSkin;

import java.util.ArrayList;

public class GroupManageActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{

	/**
	 * Created in initListView on the first resume; null before that.
	 */
	private DragListView listView = null;
	
	GroupManageListAdapter adapter = null;
	/**
	 * Groups fetched with getGroupList(this, false); this list feeds the adapter.
	 */
	ArrayList groupList = null;
	/**
	 * Fetched with the true flag alongside groupList.
	 */
	ArrayList systemGroupList = null;
	ContactLogic contactLogic = null;
	
	// add group button
	private ImageButton addGroupButton = null;
	private String selectedAccountName = null;

	/**
	 * -1 until the account chooser first opens; from then on it keeps the index it was given
	 * there.
	 */
	int groupPosition = -1;
	
	private ThemeSkin themeSkin = null;
	
	/**
	 * Starts at -1 so the first onStart loads the skin whenever the current skin id differs from
	 * it.
	 */
	private int appliedSkinId = -1;
	
	/**
	 * Prepare set default ringtone for group.
	 */
	private int groupIdForRingtone = -1;
	/**
	 * Key for getGroupRing and setGroupRing; cleared after a code-0 result and whenever the
	 * account chooser opens.
	 */
	private String groupNameForRingtone = null;
	
	/**
	 * Last URI picked from the create group dialog; reset when the chooser opens.
	 */
	String ringtoneUri = null;
	
	/**
	 * Root view of the create group dialog. The picked ringtone title is
	 * shown in it, and it is cleared once a ringtone pick has returned.
	 */
	private ViewGroup ringtoneDialogView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GoContactApp application = GoContactApp.getInstances();
		ContactLogic logic = application.GetContactLogic();
		logic.SetScreenOrientation(this);
		
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.group_manage);

		addGroupButton = (ImageButton)findViewById(R.id.group_manage_add_button);
		addGroupButton.setOnClickListener(this);
		
		contactLogic = GoContactApp.getInstances().GetContactLogic();
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		// The first resume builds the adapter and list; later resumes hand a freshly loaded list
		// to the existing adapter, so changes made in dialogs or other screens appear.
		if (this.adapter == null) {
			loadGroups();
			initListView();
		} else {
			loadGroups();
			adapter.changeData(groupList);
		}
		
		if (listView != null) {
			// themeSkin was set in onStart, which runs before onResume.
			listView.setThemeskin(themeSkin);
		}
		
		// The group tab screen, if registered, refreshes its list as well.
		if (GoContactApp.sGroupActivity != null) {
			GoContactApp.sGroupActivity.notifyListView();
		}
	}

	
	/**
	 * load the new skin after the skin has been changed.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		
		themeSkin = ThemeSkin.getInstance(GroupManageActivity.this.getApplicationContext());
		// The skin is reloaded only on change; after an OutOfMemoryError the new id is still
		// recorded, so the load is not retried until the skin changes again.
		if (this.appliedSkinId != themeSkin.getCurrentSkin()) {
			try {
				themeSkin.loadSkin(this.findViewById(R.id.contact_group_management_root_view), ThemeSkin.ROOT_VIEW_ID, ThemeSkin.GROUPMANAGE_ID);
			} catch (OutOfMemoryError e) {
				System.gc();
			}
			
			if (this.adapter != null) {
				this.adapter.notifyDataSetChanged();
			}
			
			this.appliedSkinId = this.themeSkin.getCurrentSkin();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the drawables under the root view once the screen is destroyed.
		GoContactApp.getInstances().GetContactLogic().unbindDrawables(this.findViewById(R.id.contact_group_management_root_view));
		System.gc();
	}

	final void loadGroups() {
		// Both lists are fetched anew on each call; false gives the listed groups, true the system
		// groups.
		groupList = GoContactApp.getInstances().GetContactLogic().getGroupList(this, false);
		systemGroupList = GoContactApp.getInstances().GetContactLogic().getGroupList(this, true);
	}
	
	private void initListView() {
		adapter = new GroupManageListAdapter(this, 0, groupList);
		listView = (DragListView) findViewById(R.id.group_list_view);
		listView.setOnItemClickListener(this);
		// Reordering by drag is handled by GroupDropListener.
		listView.setDropListener(new GroupDropListener(this));

		listView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		
	}
	
	public void delGroup(GroupInfo groupInfo) {
		// For a group named Work the message is the menu_delgroup text followed by 'Work'?.
		String strDel = getString(R.string.menu_delgroup)+ "'"+ groupInfo.strGroupName +"'?";
		new AlertDialog.Builder(this).setTitle(R.string.group_management).setMessage(strDel)
		.setPositiveButton(R.string.share_ok, new GroupDeleteClickListener(this, groupInfo))
		.setNegativeButton(R.string.share_cancel, null)
		.create().show();
	}
	
	public void updateGroup(GroupInfo groupInfo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		EditText renameEditText = new EditText(this);
		renameEditText.setText(groupInfo.strGroupName);
		builder.setView(renameEditText);
		
		builder.setTitle(R.string.menu_rename);
		// The rename listener reads the edit field only when OK is pressed.
		builder.setPositiveButton(R.string.share_ok, new GroupManageRenameListener(this, renameEditText, groupInfo));
		builder.setNegativeButton(R.string.share_cancel, null);
		builder.show();
	}
	
	/**
	 * Lets the user pick a ringtone for a group.
	 * @param groupInfo group info
	 * The group id and name are kept in fields, because they cannot be passed
	 * through startActivityForResult(@link android.app.Activity#startActivityForResult(Intent, int)).
	 */
	public void choiceGroupRing(GroupInfo groupInfo) {
		Uri ringUri = null;
		groupIdForRingtone = groupInfo.nGroupId;
		groupNameForRingtone = groupInfo.strGroupName;
		// The stored ringtone is looked up by group name; when one exists, the picker opens with
		// it preselected.
		String ring = contactLogic.getGroupRing(this, groupNameForRingtone);
		
		if (ring != null) {
			ringUri = Uri.parse(ring);
		}
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);

		if (ringUri != null) {
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, ringUri);
		}
		
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.set_group_ring_title));
		
		// Request code 0 sends the pick to the existing-group branch of onActivityResult.
		startActivityForResult(intent, 0);
	}
	
	/**
	 * The return from ringtone pick activity or default ringtone menu create.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Ringtone menu create default ringtone
		if (10 == requestCode) {
			if (Activity.RESULT_OK == resultCode) {
				Uri pickedUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				
				// The pick is ignored when the dialog view is already cleared or no URI was
				// returned.
				if (ringtoneDialogView != null && pickedUri != null) {
					ringtoneUri = pickedUri.toString();
					
					// set group ringtone
					if (groupNameForRingtone != null)
						contactLogic.setGroupRing(GroupManageActivity.this, groupNameForRingtone, ringtoneUri);
					
					// set temporal ringtone title for UI
					TextView ringtoneTitle = (TextView)ringtoneDialogView.findViewById(R.id.group_manage_create_ringtone_title);
					ringtoneTitle.setText(contactLogic.getRingtoneTitle(ringtoneUri));
				}
			}
			
			// Cleared on every code-10 result, OK or not, so a later result without a new dialog
			// changes nothing.
			ringtoneDialogView = null;
		} else if (Activity.RESULT_OK == resultCode) {
			Uri pickedUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			
			if (pickedUri != null) {
				switch (requestCode) {
				case 0:
					// set ringtone for group members
					int groupId = groupIdForRingtone;

					String ringStr = pickedUri.toString();
					// Member contact ids are copied into an array: three members give three ids. A
					// null or empty list skips the member update, but the group ringtone is still
					// stored.
					ArrayList<ContactInfo> contactInfos = contactLogic.getGroupMembersFast(groupId);
					
					if (contactInfos != null && contactInfos.size() > 0) {
						int ct = contactInfos.size();
						int[] ids = new int[ct];
						for (int i = 0; i < ct; i++) {
							ids[i] = contactInfos.get(i).m_Contactid;
						}
						
						// set group members ringtone
						contactLogic.setGroupRingTong(ids, ringStr);
					}
					
					// set group ringtone
					contactLogic.setGroupRing(GroupManageActivity.this, groupNameForRingtone, ringStr);
					
					// Cleared after use so a later result cannot apply to this group again.
					groupNameForRingtone = null;
					break;
				}
			}
		}
	}
	
	/**
	 * Handles clicks on the add group button and on the default ringtone
	 * button of the create group dialog.
	 */
	public void onClick(View v) {
		// The two checks are independent; the add button opens the create group dialog.
		if (v == addGroupButton) {
			showAccountChooser();
		}
		
		// The create dialog's ringtone button opens the picker with no preselected ringtone.
		if (v.getId() == R.id.group_manage_create_ringtone_button) {
			Uri ringUri = null;
			
			Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);

			if (ringUri != null) {
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, ringUri);
			}
			
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.set_group_ring_title));
			
			// here we try do not use 0 as requestCode
			startActivityForResult(intent, 10);
		}
	}
	
	final void showAccountChooser() {
		AccountManager accountManager = AccountManager.get(this);
		Account accounts[] = accountManager.getAccountsByType("com.google");
		// Resets selection and ringtone state so each new group starts clean.
		selectedAccountName = null;
		ringtoneUri = null;
		groupNameForRingtone = null;
		
		final int accountSize = accounts.length;
		
		// One entry per Google account plus a final phone-account entry with a null name: two
		// accounts give three entries.
		ArrayList<AccountInfo> accountInfos = new ArrayList<AccountInfo>();
		for (int i = 0; i < accountSize; ++i) {
			AccountInfo info = new AccountInfo();
			info.type = "Google";
			info.name = accounts[i].name;
			accountInfos.add(info);
		}
		AccountInfo info = new AccountInfo();
		info.name = null;
		info.type = getString(R.string.share_physicalaccount);
		accountInfos.add(info);
		
		// Only the first opening sets it, to the index of the phone entry; with two accounts that
		// is 2.
		if (groupPosition < 0) {// add group
			groupPosition = accountSize;
		}
		
		LayoutInflater inflater = (LayoutInflater)getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		ViewGroup view = (ViewGroup)inflater.inflate(R.layout.group_manage_create_account_list, null);
		
		// Kept so a code-10 result can write the picked ringtone's title into this dialog.
		this.ringtoneDialogView = view;
		
		EditText groupNameEditText = (EditText) view.findViewById(R.id.edt);
		ListView listView = (ListView) view.findViewById(R.id.account_list);
		AccountListAdapter adapter = new AccountListAdapter(this, 0, accountInfos);
		adapter.setGroupPosition(groupPosition);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new GroupManageAccountClickListener(this, adapter));
		
		// set ringtone default
		String typeRing = getString(ContactDataKind.getTypeLabelResource(9));
		// The title starts with the default ring text until a code-10 result replaces it.
		String defaultRingtone = getString(R.string.group_manage_create_group_default_ring);
		
		TextView ringActionTextView = (TextView)view.findViewById(R.id.group_manage_create_ringtone_label);
		TextView showRingTextView = (TextView)view.findViewById(R.id.group_manage_create_ringtone_title);
		
		ringActionTextView.setText(typeRing);
		showRingTextView.setText(defaultRingtone);
		
		// The button's clicks go to onClick, which starts the code-10 picker.
		view.findViewById(R.id.group_manage_create_ringtone_button).setOnClickListener(this);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		builder.setTitle(R.string.contact_create_group);
		// The create listener receives the name field and the account list built above; cancel is
		// handled by GroupManageNoopListener.
		builder.setPositiveButton(R.string.share_ok, 
				new GroupManageCreateListener(this, groupNameEditText, accountInfos))
				.setNegativeButton(R.string.share_cancel, new GroupManageNoopListener(this));
		
		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
