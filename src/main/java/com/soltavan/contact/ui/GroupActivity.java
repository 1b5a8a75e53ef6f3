/*
 * Keeps the group list and the member list in step. refreshGroupList runs the search filter,
 * selects the current group again by its id or falls back to the first listed group, then loads
 * that group's members and the title count. It runs again on resume, on contact data changes,
 * after GroupManageActivity edits, and after every add or remove. Select mode routes member
 * choices through listAdapter, and a long press then starts a drag whose image moveDragView
 * positions. The grid menu switches between the group actions and the selection actions, and
 * dialogs add members, remove members or copy the selection into other groups.
 */
package com.soltavan.contact.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.ContactLogic;
import com.soltavan.contact.logic.interfaces.IDataUpdate;
import com.soltavan.contact.logic.model.AccountInfo;
import com.soltavan.contact.logic.model.ContactField;
import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.logic.model.GroupInfo;
import com.soltavan.contact.ui.components.GGMenu;
import com.soltavan.contact.ui.theme.ThemeSkin;
import com.soltavan.contact.util.CallAndSmsUtil;
import com.soltavan.contact.util.JbLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Tab 2 of MainEntry: the groups (the "no group" entry last) on the left, the members of the
 * selected group on the right, and a search box that filters the groups by name.
 */
public class GroupActivity extends Activity implements IDataUpdate, View.OnClickListener, AdapterView.OnItemLongClickListener {

	ContactLogic contactLogic;
	ThemeSkin themeSkin;
	/**
	 * -1 forces the skin to load on the first onStart; later starts reload it only when the
	 * current skin has changed.
	 */
	private int lastSkinId = -1;
	private GGMenu menu;

	/** Groups shown in the list, in list order; filtered while the search box has text. */
	ArrayList groupList;
	GroupInfo currentGroup;
	/**
	 * Index of currentGroup in groupList, or -1 when no group is listed.
	 */
	int selectedPosition = 0;
	GroupListAdapter adapter;
	ListView groupListView;

	/**
	 * Members of the current group as the logic returned them. Rows whose m_Type is 0 are skipped
	 * by counts, selections, dialogs and messaging.
	 */
	ArrayList groupMembers;
	/** The list the drag starts from: the shown members. */
	ArrayList contactList;
	MemberAdapter memberAdapter;
	/**
	 * Points to the same instance as memberAdapter, so changes made through either one show in the
	 * same list.
	 */
	MemberAdapter contactAdapter;
	/** Takes the selection while select mode is on, null otherwise. */
	MemberAdapter listAdapter;
	ListView memberListView;
	private TextView memberTitle;
	/** Id of the shown group, and 1 for the "no group" entry or 0 for a real group. */
	int groupId;
	int groupType;

	EditText searchEdit;
	View clearSearchButton;

	boolean selectMode = false;
	TextView countText;
	ImageView photoView;
	private View selectBar;

	boolean dragMode = false;
	ImageView dragView;
	int dropPosition = -1;
	int touchX;
	int touchY;

	/** Account row picked in the create dialog; the phone entry is last. */
	int accountPosition;
	/** Whether a group just created is announced once it is shown. */
	boolean newGroupMarker = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_main);
		contactLogic = GoContactApp.getInstances().GetContactLogic();

		groupListView = (ListView) findViewById(R.id.group_list);
		memberListView = (ListView) findViewById(R.id.group_member_list);
		// The title heads the member list, so member rows sit one position below their index.
		memberTitle = (TextView) getLayoutInflater().inflate(R.layout.group_member_title, memberListView, false);
		memberListView.addHeaderView(memberTitle, null, false);
		memberTitle.setOnClickListener(this);
		searchEdit = (EditText) findViewById(R.id.group_search_edit);
		clearSearchButton = findViewById(R.id.group_search_clear);
		selectBar = findViewById(R.id.group_select_bar);
		countText = (TextView) findViewById(R.id.group_select_count);
		photoView = (ImageView) findViewById(R.id.group_select_photo);
		dragView = (ImageView) findViewById(R.id.group_drag_view);

		adapter = new GroupListAdapter(this);
		groupListView.setAdapter(adapter);
		groupListView.setOnItemClickListener(new GroupItemClickListener(this));
		groupListView.setOnItemSelectedListener(new GroupItemSelectedListener(this));
		groupListView.setOnTouchListener(new GroupHideInputTouchListener(this));
		groupListView.setOnItemLongClickListener(this);
		memberAdapter = new MemberAdapter(this);
		contactAdapter = memberAdapter;
		memberListView.setAdapter(memberAdapter);
		memberListView.setOnTouchListener(new GroupTouchListener(this));
		memberListView.setOnItemClickListener(new GroupMemberClickListener(this));
		memberListView.setOnItemLongClickListener(new GroupItemLongClickListener(this));
		selectBar.setOnClickListener(this);
		searchEdit.addTextChangedListener(new GroupSearchTextWatcher(this));
		clearSearchButton.setOnTouchListener(new GroupClearSearchTouchListener(this));

		menu = new GGMenu(this, findViewById(R.id.group_root), R.layout.ggmenu);
		// The menu data is set before the listener, starting with the full group menu because
		// nothing is selected yet.
		updateButtonState(false);
		menu.setMenuListener(new GroupMenuItemListener(this));
		// Registers this activity with the app so other screens can reach it; onDestroy clears the
		// registration.
		GoContactApp.sGroupActivity = this;
	}

	@Override
	protected void onStart() {
		super.onStart();
		themeSkin = ThemeSkin.getInstance(getApplicationContext());
		if (lastSkinId != themeSkin.getCurrentSkin()) {
			// An out-of-memory error while applying the skin is swallowed after a GC hint.
			// lastSkinId is still updated, so that skin is not tried again until the skin changes.
			try {
				themeSkin.loadSkin(findViewById(R.id.group_root), ThemeSkin.ROOT_VIEW_ID, ThemeSkin.GROUPMAIN_ID);
			} catch (OutOfMemoryError e) {
				System.gc();
			}
			lastSkinId = themeSkin.getCurrentSkin();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Groups or members changed on another screen show up when this tab comes back.
		refreshGroupList();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismissed on pause so the grid menu is not left open over another screen.
		if (menu.isShowing()) {
			menu.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GoContactApp.sGroupActivity = null;
		contactLogic.unbindDrawables(findViewById(R.id.group_root));
	}

	/** Back leaves the app to the home screen as the other tabs do. */
	@Override
	public void onBackPressed() {
		com.soltavan.contact.util.AndroidDevice.goHome(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeats of a held Menu key are consumed, so the toggling menu changes only once per
		// press.
		if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() > 0) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Each menu request toggles the grid menu. */
	@Override
	public boolean onPrepareOptionsMenu(Menu m) {
		if (menu.isShowing()) {
			menu.dismiss();
		} else {
			menu.show();
		}
		// Returning false keeps the system options menu from opening, so only the grid menu
		// appears.
		return false;
	}

	public void dataUpdated() {
		// The groups' members are built from the contacts, so they are stale once these change.
		contactLogic.setUpdateGroup(true);
		refreshGroupList();
	}

	/** Called by GroupManageActivity after groups were created, renamed, deleted or moved. */
	public void notifyListView() {
		refreshGroupList();
	}

	/**
	 * Reloads the groups (through the search filter) and the members of the current group, which
	 * stays selected while it is listed; otherwise the first listed group is shown, or none.
	 */
	final void refreshGroupList() {
		filterGroups(searchEdit.getText().toString());
	}

	/** Shows the groups whose name contains the text, ignoring case; all groups for "". */
	final void filterGroups(String text) {
		ArrayList all = contactLogic.getGroupList(this, true);
		// The text is trimmed and lower-cased once. For example " Fam " becomes "fam", which
		// matches "Family" and "My family".
		String key = text.trim().toLowerCase();
		groupList = new ArrayList();
		if (all != null) {
			for (int i = 0; i < all.size(); i++) {
				GroupInfo group = (GroupInfo) all.get(i);
				if (key.length() == 0 || (group.strGroupName != null && group.strGroupName.toLowerCase().indexOf(key) >= 0)) {
					groupList.add(group);
				}
			}
		}
		GroupInfo shown = null;
		// Groups are matched by id, so the current group stays selected after a reload even if its
		// object has changed. When ids repeat, the last match wins.
		for (int i = 0; currentGroup != null && i < groupList.size(); i++) {
			if (((GroupInfo) groupList.get(i)).nGroupId == currentGroup.nGroupId) {
				shown = (GroupInfo) groupList.get(i);
			}
		}
		// Example: if the search hides the selected group, the first group that matches is shown
		// instead.
		if (shown == null && groupList.size() > 0) {
			shown = (GroupInfo) groupList.get(0);
		}
		adapter.changeData(groupList);
		if (shown != null) {
			selectGroup(shown);
			showGroupMembers(shown);
		} else {
			// With no group listed, the selection, the members and the title are all cleared.
			currentGroup = null;
			selectedPosition = -1;
			adapter.setSelection(-1);
			groupMembers = null;
			contactList = null;
			memberAdapter.changeData(null, false);
			refreshMemberList();
		}
	}

	final void selectGroup(GroupInfo group) {
		currentGroup = group;
		// indexOf returns -1 when the group is not in groupList, which leaves no row highlighted.
		selectedPosition = groupList.indexOf(group);
		adapter.setSelection(selectedPosition);
	}

	final void showGroupMembers(GroupInfo group) {
		groupMembers = contactLogic.getGroupMember(group);
		// The drag's source list and the shown members are the same list object.
		contactList = groupMembers;
		groupId = group.nGroupId;
		// The "no group" entry's id equals ERROR_CODE_GROUP_NORMAL and gives type 1, which blocks
		// the add-member menu action and the remove dialog.
		groupType = group.nGroupId == ContactLogic.ERROR_CODE_GROUP_NORMAL ? 1 : 0;
		memberAdapter.changeData(groupMembers, false);
		refreshMemberList();
	}

	/** Updates the title above the members: the group's name and its number of members. */
	final void refreshMemberList() {
		int count = 0;
		for (int i = 0; groupMembers != null && i < groupMembers.size(); i++) {
			// Example: members with m_Type values 0, 1 and 1 give a count of 2.
			if (((ContactInfo) groupMembers.get(i)).m_Type != 0) {
				count++;
			}
		}
		memberTitle.setText(currentGroup == null ? "" : currentGroup.strGroupName + " (" + count + ")");
		memberAdapter.notifyDataSetChanged();
	}

	/** Shows the group's stored name again after a rename was refused. */
	final void restoreGroupName(GroupInfo group) {
		adapter.notifyDataSetChanged();
		if (group == currentGroup) {
			refreshMemberList();
		}
	}

	/** Clears the selection of members, leaving select mode. */
	final void resetSelection() {
		if (selectMode) {
			setSelectMode(false);
		}
	}

	final void setSelectMode(boolean on) {
		selectMode = on;
		// Leaving select mode also ends any drag and clears the choice mode. Entering it switches
		// to multiple choice only when nothing is selected yet, so an existing selection stays.
		listAdapter = on ? memberAdapter : null;
		if (!on) {
			dragMode = false;
			memberAdapter.setChoiceMode(MemberAdapter.CHOICE_MODE_NONE);
		} else if (getSelectedCount() == 0) {
			memberAdapter.setChoiceMode(MemberAdapter.CHOICE_MODE_MULTIPLE);
		}
		selectBar.setVisibility(on ? View.VISIBLE : View.GONE);
		// Selection actions appear in the menu only while select mode is on and at least one
		// member is chosen.
		updateButtonState(on && getSelectedCount() > 0);
	}

	final int getSelectedCount() {
		return listAdapter != null ? listAdapter.selectCount() : 0;
	}

	final ArrayList getSelectedContacts() {
		ArrayList selected = new ArrayList();
		for (int i = 0; listAdapter != null && groupMembers != null && i < groupMembers.size(); i++) {
			ContactInfo info = (ContactInfo) groupMembers.get(i);
			// Results keep the order of groupMembers. Membership is tested by m_Contactid against
			// the adapter's selection.
			if (info.m_Type != 0 && listAdapter.getSelection().contains(info.m_Contactid)) {
				selected.add(info);
			}
		}
		return selected;
	}

	final ContactInfo getSelectedContact() {
		ArrayList selected = getSelectedContacts();
		// Returns null when nothing is selected.
		return selected.size() > 0 ? (ContactInfo) selected.get(0) : null;
	}

	/**
	 * After a long press: the selection of group id (type 1: the "no group" entry) is picked up,
	 * its photo follows the finger, and dropping it on a group row adds it there.
	 */
	final void updateSelectionInfo(int id, int type) {
		int count = getSelectedCount();
		JbLog.v("GroupActivity", "group " + id + " type " + type + " selected " + count);
		countText.setText(String.valueOf(count));
		updateButtonState(count > 0);
		// The drag image copies whatever the select bar's photo shows at this moment.
		dragView.setImageDrawable(photoView.getDrawable());
		dragView.setVisibility(View.VISIBLE);
		dragMode = true;
	}

	/** With members selected the menu offers only messaging them; else the full group menu. */
	final void updateButtonState(boolean hasSelection) {
		if (hasSelection) {
			menu.setMenuData(GGMenuData.GROUP_EDIT_MENU_TEXTS, GGMenuData.GROUP_EDIT_MENU_IMAGES, GGMenuData.GROUP_EDIT_MENU_IDS, R.layout.ggmenu_item);
		} else {
			menu.setMenuData(GGMenuData.GROUP_MENU_TEXTS, GGMenuData.GROUP_MENU_IMAGES, GGMenuData.GROUP_MENU_IDS, R.layout.ggmenu_item);
		}
	}

	/** After a save into groups (2: from the group list, 4: from a filtered list). */
	final void notifyGroupChanged(int source) {
		JbLog.v("GroupActivity", "groups changed by " + source);
		// The source is only logged; every source leaves select mode in the same way.
		setSelectMode(false);
	}

	/** The "no group" entry takes no members. */
	final void addContactsToGroup(GroupInfo group) {
		// The group list is refreshed only when the logic reports success.
		if (group.nGroupId != ContactLogic.ERROR_CODE_GROUP_NORMAL && contactLogic.addContactToGroup(group, getSelectedContacts())) {
			notifyGroupChanged(2);
			refreshGroupList();
		}
	}

	final void addSelectedMembers(ArrayList contacts) {
		if (currentGroup != null && contactLogic.addContactToGroup(currentGroup, contacts)) {
			refreshGroupList();
		}
	}

	final void removeSelectedMembers(ArrayList contacts) {
		if (currentGroup != null && contactLogic.delContactFromGroup(contacts, currentGroup.nGroupId)) {
			refreshGroupList();
		}
	}

	final void endDrag() {
		dragMode = false;
		dragView.setVisibility(View.GONE);
	}

	/** Centres the drag image on the touch point, given in the member list's coordinates. */
	final void moveDragView(int x, int y) {
		int[] list = new int[2];
		int[] root = new int[2];
		memberListView.getLocationInWindow(list);
		findViewById(R.id.group_root).getLocationInWindow(root);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dragView.getLayoutParams();
		// Example: list at window x 40, root at 0, touch x 100 and an image 60 wide give
		// leftMargin 40 + 100 - 30 = 110. The width is 0 until the image has been laid out.
		params.leftMargin = list[0] - root[0] + x - dragView.getWidth() / 2;
		params.topMargin = list[1] - root[1] + y - dragView.getHeight() / 2;
		dragView.setLayoutParams(params);
	}

	/** Asks for a new group's name; GroupCreateClickListener adds it to the picked account. */
	final void showCreateGroupDialog() {
		// Only Google accounts are listed, each shown with the type "Google", followed by one
		// phone entry.
		Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
		ArrayList accountInfos = new ArrayList();
		for (int i = 0; i < accounts.length; i++) {
			AccountInfo info = new AccountInfo();
			info.type = "Google";
			info.name = accounts[i].name;
			accountInfos.add(info);
		}
		AccountInfo phone = new AccountInfo();
		phone.type = getString(R.string.share_physicalaccount);
		accountInfos.add(phone);
		// A remembered position beyond the list is clamped to the last row. For example, three
		// rows and position 5 give 2, which is the phone.
		if (accountPosition >= accountInfos.size()) {
			accountPosition = accountInfos.size() - 1;
		}
		View view = getLayoutInflater().inflate(R.layout.group_manage_create_account_list, null);
		view.findViewById(R.id.group_manage_create_ringtone_button).setVisibility(View.GONE);
		EditText nameField = (EditText) view.findViewById(R.id.edt);
		AccountListAdapter accountAdapter = new AccountListAdapter(this, 0, accountInfos);
		accountAdapter.setGroupPosition(accountPosition);
		ListView accountList = (ListView) view.findViewById(R.id.account_list);
		accountList.setAdapter(accountAdapter);
		accountList.setOnItemClickListener(new GroupAccountClickListener(this, accountAdapter));
		new AlertDialog.Builder(this).setTitle(R.string.contact_create_group).setView(view)
				.setPositiveButton(R.string.share_ok, new GroupCreateClickListener(this, nameField, accountInfos))
				.setNegativeButton(R.string.share_cancel, new GroupNoopClickListener(this)).show();
	}

	/** Clears the search so the new group is listed, and names it when announce is set. */
	final void prepareNewGroup(String name, boolean announce) {
		if (searchEdit.getText().length() > 0) {
			// The text is set only when it is not already empty, so no needless text-change event
			// fires.
			searchEdit.setText("");
		}
		if (announce) {
			Toast.makeText(this, getString(R.string.group_created, name), Toast.LENGTH_SHORT).show();
		}
	}

	final void onMenuItemAction(int id) {
		// The menu closes before any action runs.
		menu.dismiss();
		switch (id) {
		case GGMenuData.group_menu_addmember:
			// A real group must be shown; the "no group" entry cannot take members this way.
			if (currentGroup != null && groupType == 0) {
				Intent intent = new Intent(this, ContactSelectionActivity.class);
				intent.putExtra(ContactSelectionActivity.NAME_FILTER, ContactSelectionActivity.FILTER_GROUP);
				intent.putExtra(ContactSelectionActivity.NAME_FILTER_DATA, currentGroup.nGroupId);
				intent.putExtra(ContactSelectionActivity.NAME_CHOICE_MODE, ContactSelectionActivity.CHOICE_MODE_MULTIPLE);
				// The menu id also serves as the request code, and onActivityResult matches it
				// again.
				startActivityForResult(intent, GGMenuData.group_menu_addmember);
			}
			break;
		case GGMenuData.group_menu_managegroup:
			startActivity(new Intent(this, GroupManageActivity.class));
			break;
		case GGMenuData.group_menu_sms:
		case GGMenuData.group_menu_email:
			sendToMembers(id == GGMenuData.group_menu_sms);
			break;
		default:
			// Every other id goes to the logic's shared menu handling.
			contactLogic.onMenu(id, this);
			break;
		}
	}

	/** Messages the selected members, or every member of the group when none is selected. */
	private void sendToMembers(boolean bySms) {
		// With nothing selected the whole group is addressed, but only rows whose m_Type is not 0.
		ArrayList contacts = getSelectedCount() > 0 ? getSelectedContacts() : groupMembers;
		ArrayList targets = new ArrayList();
		for (int i = 0; contacts != null && i < contacts.size(); i++) {
			ContactInfo info = (ContactInfo) contacts.get(i);
			ArrayList fields = bySms ? info.m_PhoneList : info.m_MailList;
			// SMS uses the first phone, or else m_Number. Email uses only the first address, so
			// contacts without one are skipped.
			ContactField field = fields != null && fields.size() > 0 ? (ContactField) fields.get(0) : bySms ? info.m_Number : null;
			if (info.m_Type != 0 && field != null && field.m_Value != null) {
				targets.add(field.m_Value);
			}
		}
		CallAndSmsUtil util = CallAndSmsUtil.getInstances(this);
		if (bySms) {
			util.sendSmsByGroup(targets);
		} else {
			util.sendEmail((String[]) targets.toArray(new String[targets.size()]), null, null, null, null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == GGMenuData.group_menu_addmember && resultCode == ContactSelectionActivity.SELECT_RESULT_OK && data != null) {
			// The picker returns contact ids; the group takes their raw contacts, as on the other routes.
			ArrayList ids = data.getIntegerArrayListExtra(ContactSelectionActivity.NAME_RETURN_DATA);
			ArrayList contacts = new ArrayList();
			for (int i = 0; ids != null && i < ids.size(); i++) {
				// Ids that the logic cannot resolve are dropped.
				ContactInfo contact = contactLogic.getContactInfo(((Integer) ids.get(i)).intValue());
				if (contact != null) {
					contacts.add(contact);
				}
			}
			if (currentGroup != null && contactLogic.addContactToGroup(currentGroup, contacts)) {
				refreshGroupList();
			}
		}
	}

	/** The select bar asks which groups the selection joins; the member title offers to remove members. */
	public void onClick(View v) {
		if (v == selectBar) {
			showGroupChoiceDialog();
		} else if (currentGroup != null && groupType == 0) {
			showMemberDialog(false);
		}
	}

	/** A long press on a group row shows that group and offers the contacts not in it. */
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		GroupInfo group = (GroupInfo) groupList.get(position);
		// Returning false leaves the long press unhandled for the "no group" entry.
		if (group.nGroupId == ContactLogic.ERROR_CODE_GROUP_NORMAL) {
			return false;
		}
		// Any selection is cleared before switching groups, so it cannot carry over into the new
		// group.
		resetSelection();
		selectGroup(group);
		showGroupMembers(group);
		adapter.notifyDataSetChanged();
		showMemberDialog(true);
		return true;
	}

	/**
	 * Lets the selected members join ticked groups: every group when they come from "no group",
	 * the other groups when they come from a group (the rows then map to groupList indexes).
	 */
	final void showGroupChoiceDialog() {
		int size = groupList.size();
		// The "no group" entry is left out only when it is the last group in the list.
		if (size > 0 && ((GroupInfo) groupList.get(size - 1)).nGroupId == ContactLogic.ERROR_CODE_GROUP_NORMAL) {
			size--;
		}
		// Example: groups [A, B, C, none] with B selected give size 3 and fromGroup true, so the
		// names are [A, C] and the indexes [0, 2].
		boolean fromGroup = groupType == 0 && selectedPosition >= 0 && selectedPosition < size;
		String[] names = new String[fromGroup ? size - 1 : size];
		int[] indexes = new int[names.length];
		for (int i = 0, row = 0; i < size; i++) {
			if (!fromGroup || i != selectedPosition) {
				indexes[row] = i;
				names[row++] = ((GroupInfo) groupList.get(i)).strGroupName;
			}
		}
		if (names.length == 0) {
			new AlertDialog.Builder(this).setMessage(R.string.group_none_message)
					.setPositiveButton(R.string.share_ok, new EmptyGroupDialogClickListener(this)).show();
			return;
		}
		// checked has one slot per listed group, one more than the number of rows when fromGroup
		// is true.
		boolean[] checked = new boolean[size];
		new AlertDialog.Builder(this).setTitle(R.string.group_choose_title)
				.setMultiChoiceItems(names, null, new GroupMultiChoiceListener(this, checked))
				.setPositiveButton(R.string.share_ok, fromGroup ? new GroupMultiSaveClickListener(this, size, checked, indexes)
						: new GroupSaveClickListener(this, size, checked))
				.setNegativeButton(R.string.share_cancel, new EmptyGroupDialogListener(this)).show();
	}

	/** A checkable list of the contacts not in the current group (addMode) or of its members. */
	final void showMemberDialog(boolean addMode) {
		// Add mode asks the logic for contacts outside the group; remove mode reuses the members
		// already shown.
		ArrayList all = addMode ? contactLogic.getNotInGroupList(currentGroup) : groupMembers;
		final ArrayList items = new ArrayList();
		ArrayList names = new ArrayList();
		for (int i = 0; all != null && i < all.size(); i++) {
			ContactInfo info = (ContactInfo) all.get(i);
			if (info.m_Type != 0) {
				items.add(info);
				names.add(info.m_Name != null ? info.m_Name.m_Value : "");
			}
		}
		// Ticks are keyed by row position in items and start empty each time the dialog opens.
		final Map checks = new HashMap();
		Dialog dialog = new Dialog(this);
		dialog.setTitle(addMode ? R.string.group_add_members : R.string.group_remove_members);
		dialog.setContentView(R.layout.group_select_dialog);
		ListView list = (ListView) dialog.findViewById(R.id.group_select_list);
		list.setAdapter(new ArrayAdapter(this, R.layout.group_select_item, R.id.group_select_name, names) {
			// Each row's box is set again from checks, so a recycled row does not keep another
			// row's tick.
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				((CheckBox) row.findViewById(R.id.checbox)).setChecked(Boolean.TRUE.equals(checks.get(position)));
				return row;
			}
		});
		list.setOnItemClickListener(new CheckBoxItemClickListener(this, checks));
		dialog.findViewById(R.id.group_select_ok).setOnClickListener(new GroupSelectConfirmListener(this, items, checks, new ArrayList(), addMode, dialog));
		dialog.findViewById(R.id.group_select_cancel).setOnClickListener(new DismissDialogClickListener(this, dialog));
		dialog.show();
	}

	/** Rows of the group list: name and member count, the selected row highlighted. */
	class GroupListAdapter extends BaseAdapter {
		private final LayoutInflater inflater;
		private ArrayList groups;
		private int selection = -1;

		GroupListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		void changeData(ArrayList list) {
			groups = list;
			notifyDataSetChanged();
		}

		void setSelection(int position) {
			selection = position;
		}

		public int getCount() {
			return groups != null ? groups.size() : 0;
		}

		public GroupInfo getItem(int position) {
			// Positions out of range give null.
			return position >= 0 && position < getCount() ? (GroupInfo) groups.get(position) : null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView != null ? convertView : inflater.inflate(R.layout.group_list_item, parent, false);
			GroupInfo group = getItem(position);
			((TextView) row.findViewById(R.id.group_item_name)).setText(group.strGroupName);
			((TextView) row.findViewById(R.id.group_item_count)).setText(String.valueOf(group.nMemberCnt));
			// A background of 0 clears the highlight from a recycled row that was once the
			// selected one.
			row.setBackgroundResource(position == selection ? R.drawable.group_item_selected : 0);
			return row;
		}
	}

	/** The member list; setData is what the drag code calls to show a list again. */
	static class MemberAdapter extends ViewListAdapter {
		MemberAdapter(Context context) {
			// Starts with no data; showGroupMembers or filterGroups fills it.
			super(context, null);
		}

		void setData(ArrayList list) {
			changeData(list, false);
		}
	}
}
