/*
 * Shows the contact list as a screen with a header count, a search box, a letter ruler, a floating
 * letter overlay and a custom popup options menu, unless it was launched to create a launcher
 * shortcut, in which case it only returns the shortcut and finishes. onCreate builds the views,
 * and the first onResume builds the ViewListAdapter from the contactLogic sorted list.
 * searchContacts then swaps the adapter data between AdvanceSearch results (no indexer, ruler
 * hidden) and the sorted list (indexer, ruler shown), keeping displayedContacts and searchMode in
 * step. onCreateContextMenu stores selectedContact and selectedNumber, and onContextItemSelected
 * reads them, so the two must run in that order. Data changes reported through dataUpdated, a
 * bulk-delete result or a confirmed delete reload the list and the header count.
 */
package com.soltavan.contact.ui;

import com.soltavan.contact.R;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.soltavan.contact.logic.ContactLogic;
import com.soltavan.contact.logic.ContactSettings;
import com.soltavan.contact.logic.interfaces.IDataUpdate;
import com.soltavan.contact.logic.model.ContactField;
import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.ui.childsetting.ContactPreference;
import com.soltavan.contact.ui.components.GGMenu;
import com.soltavan.contact.ui.components.PinnedHeaderListView;
import com.soltavan.contact.ui.components.RulerView;
import com.soltavan.contact.ui.components.RulerView.RulerViewListener;
import com.soltavan.contact.ui.theme.ThemeSkin;
import com.soltavan.contact.update.UpdateReportDialog;
import com.soltavan.contact.util.AndroidDevice;
import com.soltavan.contact.util.CallAndSmsUtil;
import com.soltavan.contact.util.ContactsSectionIndexer;
import com.soltavan.contact.util.JbLog;
import com.soltavan.contact.util.MyGesture;
import com.soltavan.contact.util.MyGesture.MyGestureListener;

import java.util.ArrayList;
import java.util.Date;

/**
 * Acts as its own context-menu builder, contact-data update callback, ruler listener and
 * fling-gesture listener, so those components call straight back into the methods below.
 */
public class ContactListActivity extends ListActivity
		implements View.OnCreateContextMenuListener, IDataUpdate, RulerViewListener, MyGestureListener {

	/**
	 * Also used as the Bundle key under which onSaveInstanceState stores the search text and
	 * onCreate reads it back.
	 */
	public static final String TAG = "CONTACTLIST";
	public static final int MSG_CONTACTLIST_CHANGED = 2;
	public static final int MSG_BULKDET_FINISH = 3;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		JbLog.v("TestSpeed", "ContactListActivity onCreate step 1");
		super.onCreate(savedInstanceState);
		final String action = getIntent().getAction();
		// A shortcut-creation request gets only the result intent; no views, adapter or global
		// registration are set up before finish.
		if (Intent.ACTION_CREATE_SHORTCUT.equals(action)) {
			setShortcutResult();
			finish();
		} else {
			// Cached so that onResume can tell when the landscape setting has changed and reapply
			// the screen orientation only then.
			landscape = ContactSettings.SettingStruct.mIsLandScreen;
			GoContactApp.getInstances().GetContactLogic().SetScreenOrientation(this);
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.contact_list);
			appContext = this;
			contactLogic = GoContactApp.getInstances().GetContactLogic();
			// Must be set before initListView and initLetterOverlay, which both inflate layouts
			// through it.
			inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			emptyToast = Toast.makeText(ContactListActivity.this, "", Toast.LENGTH_SHORT);
			initHeader();
			JbLog.v("TestSpeed", "ContactListActivity onCreate step 2");

			initSearchViews();
			JbLog.v("TestSpeed", "ContactListActivity onCreate step 3");

			initListView();
			JbLog.v("TestSpeed", "ContactListActivity onCreate step 4");
			initRuler();
			initLetterOverlay();
			JbLog.v("TestSpeed", "ContactListActivity onCreate step 5");
			initOptionsMenu();
			// Registers this instance globally; onDestroy sets the reference back to null.
			GoContactApp.sContactListActivity = ContactListActivity.this;
			if (savedInstanceState != null) {
				String restored = savedInstanceState.getString(TAG);
				if (restored != null && restored.length() > 0) {
					// The adapter does not exist yet, so searchContacts would return early here;
					// onResume re-runs the search from the box text once it builds the adapter.
					searchBox.setText(restored);
				}
			}
		}
	}

	final private Handler messageHandler = new ContactListHandler(this);

	/**
	 * Packs the code and two int arguments into a pooled Message and queues it on messageHandler,
	 * so the work runs on that handler's looper thread rather than the caller's.
	 */
	public void postMessage(final int message, final int param1, final int param2) {
		final Message msg = messageHandler.obtainMessage();
		msg.what = message;
		msg.arg1 = param1;
		msg.arg2 = param2;
		messageHandler.sendMessage(msg);
	}

	TextView letterOverlay;
	WindowManager windowManager;

	/**
	 * Resetting lastLetter to 0 lets the next ruler change show the overlay again, even for the
	 * same letter as before.
	 */
	final void hideLetterOverlay() {
		if (letterShowing) {
			letterShowing = false;
			lastLetter = 0;
			letterOverlay.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Static reference to this activity, set in onCreate and exposed through getContext.
	 */
	private static Context appContext;

	public static Context getContext() {
		return appContext;
	}

	private void setShortcutResult() {
		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);

		// The inner intent reopens MainEntry with startpage set to contact; the outer intent
		// carries it with the label and icon back to the launcher.
		shortcutIntent.setClassName(this, MainEntry.class.getName());
		shortcutIntent.putExtra("startpage", "contact");

		// Then, set up the container intent (the response to the caller)

		Intent intent = new Intent();
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.label_contact));
		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this, R.drawable.icon_contact_shortcut);

		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

		// Now, return the result to the launcher

		setResult(RESULT_OK, intent);

	}

	/**
	 * Rows currently shown, either the sorted list or the search results; searchContacts, onResume
	 * and DeleteClickListener all replace it.
	 */
	ArrayList<ContactInfo> displayedContacts = null;

	// Search
	EditText searchBox = null;
	private FrameLayout searchBar = null;
	ImageView clearButton = null;

	private void initSearchViews() {
		searchBar = (FrameLayout) findViewById(R.id.searchbar_contact);
		clearButton = (ImageView) searchBar.findViewById(R.id.search_contact_btn_clear);
		searchBox = (EditText) searchBar.findViewById(R.id.search_contact_box);
		// The clear button and the text watcher are the two inputs that drive searching from this
		// bar.
		clearButton.setOnTouchListener(new SearchClearTouchListener(this));

		searchBox.addTextChangedListener(new ContactListSearchTextWatcher(this));
	}

	private void initListView() {
		ListView l = getListView();

		l.setOnCreateContextMenuListener(this);
		// The list does not save its own state, so the framework will not restore its scroll
		// position.
		l.setSaveEnabled(false);
		l.setDividerHeight(1);
		// The scrollbar stays off in normal mode because the ruler takes its place; setSearchStyle
		// turns it on while searching.
		l.setVerticalScrollBarEnabled(false);
		MyGesture gs = new MyGesture(this, this);
		gs.setSensitivity(100, 300, 25);
		// Touches on the list go to MyGesture, which reports flings back through onFlingEvent.
		gs.registerTouchEvent(l);

		// The pinned header exists only when the layout supplies a PinnedHeaderListView; otherwise
		// pinnedHeader stays null, and onStart guards for that.
		if (l instanceof PinnedHeaderListView) {
			PinnedHeaderListView listView = (PinnedHeaderListView) l;
			pinnedHeader = (View) inflater.inflate(R.layout.contact_list_header_with_index, l, false);
			listView.setPinnedHeaderView(pinnedHeader);
		}
		l.setOnScrollListener(new ContactListScrollListener(this));
	}

	/**
	 * Reloads the ruler labels after the sort key changes so they match the new sort order.
	 */
	public void changeRulerLanguage() {
		ruler.setLabel(ContactLogic.getSortKey());
	}

	private void initRuler() {
		ruler = (RulerView) findViewById(R.id.ruler);
		ruler.setLabel(ContactLogic.getSortKey());
		ruler.setListener(this);
		// Touching the ruler goes through HideInputTouchListener as well as the ruler's own letter
		// callbacks.
		ruler.setOnTouchListener(new HideInputTouchListener(this));
	}

	/**
	 * Gates the letter overlay in onRuleChange: while false, the ruler still scrolls the list but
	 * no overlay is shown.
	 */
	boolean rulerEnabled;
	private boolean letterShowing;
	private char lastLetter;
	private Handler uiHandler = new Handler();
	private ContactListHideOverlayRunnable letterHideTask = new ContactListHideOverlayRunnable(this);// hides the letter overlay

	/**
	 * The overlay is inflated without a parent and starts invisible; onDestroy removes it from
	 * windowManager.
	 */
	private void initLetterOverlay() {
		letterOverlay = (TextView) inflater.inflate(R.layout.letter_overlay, null);
		letterOverlay.setVisibility(View.INVISIBLE);
		WindowManager w = (WindowManager) getSystemService(WINDOW_SERVICE);
		windowManager = w;
		// Posted rather than run inline, so the runnable executes after onCreate has returned.
		uiHandler.post(new ContactListShowOverlayRunnable(this));
	}

	@Override
	public void onRuleChange(int oldIndex, String msg, int newIndex) {
		JbLog.i(TAG, "letter:" + msg + ",index:" + oldIndex + ",y:" + newIndex);
		// An index of -1 jumps to the top; otherwise the letter is mapped to a list position and a
		// position of -1 leaves the selection unchanged.
		if (oldIndex == -1) {
			getListView().setSelection(0);
		} else {
			int position = contactLogic.getSortCharPos(msg);
			if (position > -1) {
				getListView().setSelection(position);
			}
			// Example: dragging onto "C" while getSortCharPos returns 42 selects row 42, sets the
			// overlay text to C and schedules the hide task for one second later.
			if (rulerEnabled && msg != null && msg.length() > 0) {
				char c = msg.charAt(0);
				// The overlay is made visible only when hidden and the letter differs from the
				// last one since it was hidden; its text is refreshed on every change.
				if (!letterShowing && c != lastLetter) {
					letterShowing = true;
					letterOverlay.setVisibility(View.VISIBLE);
				}
				String title = Character.valueOf(c).toString();
				letterOverlay.setText(title);
				// Cancelling the pending hide before reposting it keeps the overlay up until one
				// second after the last letter change.
				uiHandler.removeCallbacks(letterHideTask);
				uiHandler.postDelayed(letterHideTask, 1000L);
				lastLetter = c;
			}
		}
	}

	private final int requestCodeFirst = 1;
	private final int requestCodeSecond = 2;
	private final int requestCodeThird = 3;
	private final int requestCodeFourth = 4;

	private View topBar;
	private TextView titleView, countView;
	private ImageButton menuButton;

	/**
	 * Works with two layouts: one with a top bar holding the title, count and settings button, and
	 * one without, where body_bar_menu serves as the button and countView stays null.
	 */
	private void initHeader() {
		topBar = findViewById(R.id.top_bar);
		if (topBar != null) {
			titleView = (TextView) topBar.findViewById(R.id.title_bar_title);
			countView = (TextView) topBar.findViewById(R.id.top_title_code);
			titleView.setText(R.string.contact_head_title);
		}
		if (topBar != null) {
			menuButton = (ImageButton) topBar.findViewById(R.id.title_bat_setting);
			menuButton.setVisibility(View.VISIBLE);
		} else {
			menuButton = (ImageButton) findViewById(R.id.body_bar_menu);
			menuButton.setVisibility(View.VISIBLE);
		}
		menuButton.setOnClickListener(new AddContactClickListener(this));

		// This local value comes from the device's current mode and shadows the landscape field,
		// which holds the setting.
		boolean landscape = AndroidDevice.isLandScapeMode(ContactListActivity.this);
		if (landscape && topBar != null) {
			topBar.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		JbLog.i(TAG, "onListItemClick");
		super.onListItemClick(l, v, position, id);
		// Each row's tag holds its ContactListItemViews, and the contact id read from it opens the
		// system detail screen.
		ViewListAdapter.ContactListItemViews tag = (ViewListAdapter.ContactListItemViews) v.getTag();
		ContactLogic.callSysViewContactDetail(this, tag.contactID, 0);
	}

	/**
	 * Set when the context menu is built and read when one of its items is chosen.
	 */
	private ContactInfo selectedContact;
	private String selectedNumber;

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info;
		try {
			info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		} catch (ClassCastException e) {
			JbLog.e(TAG, "bad menuInfo", e);
			return;
		}
		if (v instanceof ListView) {
			// info.id is used as the adapter position to fetch the ContactInfo under the
			// long-pressed row.
			if (info.id >= 0) {
				selectedContact = null;
				selectedContact = (ContactInfo) this.getListAdapter().getItem((int) info.id);
				if (selectedContact != null) {
					if (selectedContact.m_Name != null) {
						menu.setHeaderTitle(selectedContact.m_Name.m_Value);
					} else {
						menu.setHeaderTitle(getString(R.string.contact_new_hint));
					}
					selectedNumber = null;
					ContactField mainNumber = selectedContact.m_Number;

					// 在搜索时，如果号码是呼入搜索得到的，
					// 则选择点击的当前的号码。其他情况，都是需要界面显示出来的号码信息
					if (searchMode
							&& !selectedContact.mIsSearchName
							&& selectedContact.SearchResult != null
							&& (selectedContact.SearchResult.m_Type >= 1 && selectedContact.SearchResult.m_Type <= 20)) {
						selectedNumber = selectedContact.SearchResult.m_Value;
					} else if (mainNumber != null) {
						selectedNumber = mainNumber.m_Value;
					} else if (selectedContact.m_PhoneList != null && selectedContact.m_PhoneList.size() > 0) {
						selectedNumber = ((ContactField) selectedContact.m_PhoneList.get(0)).m_Value;
					}
					// Call, edit-before-call and SMS items appear only when one of the three
					// sources gave a number; the item ids match the cases in
					// onContextItemSelected.
					if (selectedNumber != null) {
						menu.add(0, 2, 0, R.string.menu_call);
						if (AndroidDevice.isSimChinese(this)) {
							menu.add(0, 13, 0, "IP\u62e8\u53f7");
						}
						menu.add(0, 3, 0, R.string.menu_call_editnumber);
						menu.add(0, 4, 0, R.string.sendSMS);
					}

					menu.add(0, 12, 0, R.string.menu_sendcontact);
					// Favourites is left out for contacts whose m_Type is 2, and mail only appears
					// when the contact has at least one address.
					if (selectedContact.m_Type != 2) {
						menu.add(0, 8, 0, R.string.menuAddToFavorites);
					}
					if (selectedContact.m_MailList != null && selectedContact.m_MailList.size() > 0) {
						menu.add(0, 10, 0, R.string.menu_sendmail);
					}
					menu.add(0, 1, 0, R.string.menu_view);
					menu.add(0, 6, 0, R.string.menu_edit);
					menu.add(0, 7, 0, R.string.menu_delete);
				}
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info;
		try {
			info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		} catch (ClassCastException e) {
			return false;
		}

		// Depends on onCreateContextMenu having set selectedContact for the same long press.
		int personId = selectedContact.m_Contactid;
		JbLog.i(TAG, "personId:" + personId);
		switch (item.getItemId()) {
		case 1: {
			ContactLogic.callSysViewContactDetail(this, personId, 0);
			return true;
		}
		case 2:
			// Calling needs a non-empty number, while SMS and edit-before-call only check that it
			// is not null.
			if (selectedNumber != null && selectedNumber.length() > 0) {
				CallAndSmsUtil.getInstances(ContactListActivity.this).dial_contact(selectedContact);
			}
			return true;
		case 13: {
			// IP拨号
			CallAndSmsUtil.getInstances(ContactListActivity.this).IPdial_contact(selectedContact);
			return true;
		}
		case 3: {
			if (selectedNumber != null) {
				CallAndSmsUtil.getInstances(ContactListActivity.this).editNumberBeforeCall_contact(selectedContact);
				return true;
			}
			// With no number, id 3 falls through to the superclass handler instead of returning
			// true.
			break;
		}

		case 4:
			if (selectedNumber != null) {
				CallAndSmsUtil.getInstances(ContactListActivity.this).sendSms_contact(selectedContact);
			}
			return true;
		case 12: {
			CallAndSmsUtil.getInstances(ContactListActivity.this).callSendContact(selectedContact.m_Contactid, true);
			return true;
		}
		case 6: {
			ContactLogic.callSysEditContact(this, personId, selectedContact.m_Type);
			return true;
		}
		case 7: {
			// The delete is deferred to DeleteClickListener, which gets the contact id and the
			// list position so it can update the rows after confirmation.
			AlertDialog dialogDel = new AlertDialog.Builder(this).setTitle(R.string.deleteConfirmTitle)
					.setIcon(android.R.drawable.ic_dialog_alert).setMessage(R.string.deleteConfirmOrNot)
					.setNegativeButton(android.R.string.cancel, null)// 取消
					.setPositiveButton(android.R.string.ok,
							new DeleteClickListener(this, personId, (int) info.id)).show();

			return true;
		}
		case 8: {
			// The toast reports whatever add2Favorites returns; no list reload follows here.
			boolean result = contactLogic.add2Favorites(personId);
			if (result) {
				Toast.makeText(this, R.string.toastMenuAddToFavoritesSuccess, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, R.string.toastMenuAddToFavoritesFail, Toast.LENGTH_SHORT).show();
			}
			return true;
		}
			// 邮件
		case 10: {
			CallAndSmsUtil.getInstances(ContactListActivity.this).sendEmail_contact(selectedContact);
			return true;
		}
		}
		return super.onContextItemSelected(item);
	}

	private GGMenu optionsMenu;

	private void initOptionsMenu() {
		View anchor = findViewById(R.id.contact_root);
		// The popup is anchored to the root view and filled from the parallel text, image and id
		// arrays in GGMenuData.
		optionsMenu = new GGMenu(this, anchor, R.layout.gg_menu_top);

		optionsMenu.setMenuData(GGMenuData.CONTACT_MENU_TEXTS, GGMenuData.CONTACT_MENU_IMAGES,
				GGMenuData.CONTACT_MENU_IDS, R.layout.gg_menu_dialog_item);
		optionsMenu.setMenuListener(new MenuItemSelectListener(this));
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// Each menu-key press toggles the custom popup; returning false stops the system options
		// menu from appearing.
		if (optionsMenu.isShowing()) {
			optionsMenu.dismiss();
		} else {
			optionsMenu.show();
		}
		return false;
	}

	/**
	 * Bulk delete opens the selection screen with request code 4; a positive result there reloads
	 * the list in onActivityResult. An empty contact list shows the toast instead. Unknown actions
	 * go to contactLogic.onMenu.
	 */
	final void handleMenuAction(int action) {
		switch (action) {
		case GGMenuData.contact_menu_bulkdelete: {
			// The toast appears only for a non-null, empty list; a null list still opens the
			// selection screen.
			if (contactLogic.getContactList() != null && contactLogic.getContactList().size() < 1) {
				emptyToast.show();
			} else {
				Intent intent = new Intent(ContactListActivity.this, ContactSelectionActivity.class);
				intent.putExtra("NAME_FILTER", ContactSelectionActivity.FILTER_BULKDELETE);
				// The result comes back to onActivityResult as request code 4, where a positive
				// result reloads the data.
				startActivityForResult(intent, 4);
			}
		}
			break;
		case GGMenuData.contact_menu_combation:
			startActivity(new Intent(this, CombationActivity.class));
			break;
		case GGMenuData.contact_menu_imexport:
			this.showImportExportDialog();
			break;
		case GGMenuData.contact_menu_add:
			ContactLogic.callSysAddNewContact(this, null, true);
			break;

		case GGMenuData.contact_menu_type:

			startActivity(new Intent(this, ContactPreference.class));
			break;
		default:
			contactLogic.onMenu(action, this);
		}
	}

	/**
	 * Handle the action for the options menu item.
	 * 
	 * @param item
	 *            The menu item that was invoked.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_im_import_export: {
			if (contactLogic.getContactList() != null && contactLogic.getContactList().size() < 1) {
				emptyToast.show();
			} else {
				Intent intent = new Intent(ContactListActivity.this, ContactSelectionActivity.class);
				intent.putExtra("NAME_FILTER", ContactSelectionActivity.FILTER_BULKDELETE);
				startActivityForResult(intent, 4);
			}
		}
			return true;
		case R.id.menu_combine_history:
			startActivity(new Intent(this, CombationActivity.class));
			break;
		case R.id.menu_sort_list:
			this.showImportExportDialog();
			return true;
		case R.id.menu_share:
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title));
			share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content));
			startActivity(Intent.createChooser(share, getString(R.string.share_menu_content)));
			return true;

		case R.id.menu_help:
			Intent aboutGOContactIntent = new Intent(this, HelpActivity.class);
			startActivity(aboutGOContactIntent);
			return true;
		case R.id.menu_about:
			Intent preferenceIntent = new Intent(this, GoContactPreference.class);
			startActivity(preferenceIntent);
			break;
		}

		// Cases ending in break still reach the superclass, and its return value is what the
		// caller gets.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under TAG so that onCreate can put the same text back into the search box.
		outState.putString(TAG, searchBox.getEditableText().toString());
	}

	ContactLogic contactLogic;
	/**
	 * Starts at -1 so the first onStart always applies the current skin.
	 */
	private int lastSkin = -1;
	private ThemeSkin themeSkin;
	/**
	 * Keeps its previous value when the logic returns a null list.
	 */
	private int contactCount = 0;
	private View pinnedHeader;
	private boolean landscape = true;

	/**
	 * Reloads the sorted list, then re-applies the current search text, which replaces
	 * displayedContacts with the search results or the plain sorted list.
	 */
	private void updateListAdapter() {
		JbLog.i(TAG, "updateListAdapter");
		displayedContacts = contactLogic.GetSortContactList(true);
		searchContacts(searchBox.getText().toString());
	}

	@Override
	protected void onResume() {
		super.onResume();
		JbLog.v("TestSpeed", "ContactListActivity onResume step 1");
		JbLog.i(TAG, "onResume");
		if (landscape != ContactSettings.SettingStruct.mIsLandScreen) {
			landscape = ContactSettings.SettingStruct.mIsLandScreen;
			GoContactApp.getInstances().GetContactLogic().SetScreenOrientation(this);
		}
		contactLogic = GoContactApp.getInstances().GetContactLogic();
		// The first resume builds the adapter; if the sorted list is still null it returns early,
		// skipping the logic resume, the update dialog and the count, so a later resume tries
		// again.
		if (adapter == null) {
			displayedContacts = contactLogic.GetSortContactList(true);
			if (displayedContacts == null) {
				return;
			}
			setSearchStyle(false);
			adapter = new ViewListAdapter(this, displayedContacts);
			ContactsSectionIndexer indexer = contactLogic.getKeysIndexer();
			adapter.setIndexer(indexer);
			setListAdapter(adapter);
			if (searchBox != null && searchBox.getText() != null) {
				String pattern = searchBox.getText().toString();
				if (pattern != null && pattern.length() > 0) {
					searchContacts(pattern);
				}
			}
		} else {
			updateListAdapter();
		}
		JbLog.v("TestSpeed", "ContactListActivity onResume step 2");
		contactLogic.onResume();
		JbLog.v("TestSpeed", "ContactListActivity onResume step 3");

		// The parent is cast to MainEntry, so this activity must run hosted inside it.
		MainEntry parent = (MainEntry) this.getParent();
		// The update report shows at most once per flag: the flag is cleared and the check time
		// recorded right after showing it.
		if (ContactSettings.SettingStruct.mIsNeedShowUpdateInfo && parent.IsOnContactPage()) {
			UpdateReportDialog.show(ContactListActivity.this);
			ContactSettings.SettingStruct.mIsNeedShowUpdateInfo = false;
			parent.SetLastCheckTime(new Date().getTime());
		}

		updateContactCount(0);
		JbLog.v("TestSpeed", "ContactListActivity onResume step 4");
		// Restores the clear button and the clear drawable whenever the box already holds text,
		// for example after a restore.
		if (clearButton != null && searchBox != null && searchBox.getText().length() > 0) {
			clearButton.setVisibility(View.VISIBLE);
			searchBox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_contactsearchbar_argumentation, 0,
					R.drawable.btn_contactsearchbar_clear, 0);
		}
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses any quick dialog held by the application so it does not outlive the paused
		// screen.
		GoContactApp.dismissQuickDialog();
	}

	public void clearListView() {
		if (adapter != null) {
			// Hands null data to the adapter; the next onResume or dataUpdated fills it again.
			adapter.changeData(null, false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GoContactApp.sContactListActivity = null;
		// WindowManager.removeView throws if the overlay is not attached, so the exception is
		// caught and only printed.
		if (windowManager != null && letterOverlay != null) {
			try {
				windowManager.removeView(letterOverlay);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (contactLogic != null) {
			contactLogic.onDestroy();
			// The logic is told to tear down and to release drawables under the root view once the
			// activity is gone.
			contactLogic.unbindDrawables(findViewById(R.id.contact_root));

		}
		System.gc();
	}

	ViewListAdapter adapter;

	/**
	 * searchMode set here is read by the context menu and by DeleteClickListener to decide how to
	 * refresh the rows.
	 */
	public void setSearchStyle(boolean isSearchStyle) {
		ListView view = getListView();
		view.setVerticalScrollBarEnabled(isSearchStyle);
		searchMode = isSearchStyle;
		if (isSearchStyle) {
			ruler.setVisibility(View.GONE);
		} else {
			ruler.setVisibility(View.VISIBLE);
		}
	}

	private LayoutInflater inflater = null;
	private Toast emptyToast = null;
	boolean searchMode = false;
	private RulerView ruler = null;

	void searchContacts(String pattern) {
		if (adapter == null) {
			return;
		}
		// A non-empty pattern uses AdvanceSearch; a null result leaves the current rows and mode
		// as they are.
		if (pattern != null && !pattern.equals("")) {

			displayedContacts = contactLogic.AdvanceSearch(pattern);
			if (displayedContacts != null) {
				adapter.changeData(displayedContacts, true);
				// Search results are not grouped by letter, so the section indexer is removed
				// while they are shown.
				adapter.setIndexer(null);
				adapter.notifyDataSetChanged();
				setSearchStyle(true);
			}
		} else {
			// A null or empty pattern goes back to the sorted list with its letter indexer and
			// turns the ruler back on.
			displayedContacts = contactLogic.GetSortContactList(false);
			ContactsSectionIndexer indexer = contactLogic.getKeysIndexer();
			if (displayedContacts != null) {
				adapter.changeData(displayedContacts, false);
				adapter.setIndexer(indexer);
				setSearchStyle(false);
			}
		}

	}

	@Override
	public boolean onSearchRequested() {
		ListView list = getListView();
		list.setSelection(0);
		// A synthetic ACTION_CANCEL ends any touch gesture in progress on the list before focus
		// moves to the search box.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
		if (searchBox.requestFocus()) {
			JbLog.i(TAG, "search: focused");
			AndroidDevice.toggleSoftInput(this);
		} else {
			JbLog.i(TAG, "search: unfocused");
		}
		// Returning true stops the system search UI from starting.
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		JbLog.i(TAG, "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
		// Only logs whether the keyboard is hidden or not; nothing in the layout changes here.
		if (newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_YES) {
			JbLog.i(TAG, "onConfigurationChanged:hidden yes");
		} else if (newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_NO) {
			JbLog.i(TAG, "onConfigurationChanged:hidden no");
		}
	}

	private void showImportExportDialog() {
		String[] choices = { getString(R.string.sort_way_0), getString(R.string.sort_way_1),
				getString(R.string.sort_way_2), };

		// Offers three sort-way choices with none preselected (-1); ImportExportDialogListener
		// handles the choice.
		new AlertDialog.Builder(this).setTitle(R.string.sort_list).setSingleChoiceItems(choices, -1,
				new ImportExportDialogListener(this)).setNegativeButton(android.R.string.cancel, null).create()
				.show();
	}

	@Override
	protected void onActivityResult(int requestCoder, int resultCode, Intent intent) {
		JbLog.i(TAG, "requestCoder:" + requestCoder + ", resultCode:" + resultCode);
		super.onActivityResult(requestCoder, resultCode, intent);

		switch (requestCoder) {
		case 2:
			// resultCode is used as a count: for example, 5 formats export_succeeded with 5.
			// RESULT_OK is -1 and RESULT_CANCELED is 0, so neither shows a toast.
			if (resultCode > 0) {
				Toast.makeText(this, String.format(getString(R.string.export_succeeded), resultCode), Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case 1:
		case 3:
			if (resultCode > 0) {
				Toast.makeText(this, String.format(getString(R.string.import_succeeded), resultCode), Toast.LENGTH_SHORT)
						.show();
			}
			break;
		// Code 4 is the bulk-delete screen started from handleMenuAction; a positive result
		// reloads the list and count.
		case 4:
			if (resultCode > 0) {
				dataUpdated();
			}
			break;
		}
	}

	@Override
	public void onFlingEvent(View v, int gesture, MotionEvent ev) {
		// Gesture 8 only hides the keyboard; gestures 3 and 4 act on the main number of the row
		// under the finger.
		if (gesture == 8) {
			AndroidDevice.hideInputMethod(this);
		} else {
			String num;
			switch (gesture) {
			case 3:
				num = findNumberAt(ev.getRawX(), ev.getRawY());
				if (num != null && !num.equals("")) {
					// For gesture 3, setting 1 opens an SMS compose screen and setting 2 calls
					// directly; gesture 4 swaps these, with setting 1 dialling through
					// CallAndSmsUtil. Any other value does nothing.
					if (ContactSettings.SettingStruct.mOperator0 == 1) {
						Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("sms", num, null));
						startActivity(intent);
					} else if (ContactSettings.SettingStruct.mOperator0 == 2) {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", num, null));
						startActivity(intent);
					}
				}
				break;
			case 4:
				num = findNumberAt(ev.getRawX(), ev.getRawY());
				if (num != null && !num.equals("")) {
					if (ContactSettings.SettingStruct.mOperator0 == 1) {
						CallAndSmsUtil.getInstances(ContactListActivity.this).dialSingleNumber(num);
					} else if (ContactSettings.SettingStruct.mOperator0 == 2) {
						Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("sms", num, null));
						startActivity(intent);
					}
				}
				break;

			default:
				break;
			}
		}
	}

	private String findNumberAt(float x, float y) {
		ListView list = getListView();
		int[] locations = new int[2];
		list.getLocationOnScreen(locations);
		// Raw screen coordinates are made list-relative: a touch at (200, 500) on a list placed at
		// (0, 120) is tested at (200, 380).
		int pos = list.pointToPosition((int) x - locations[0], (int) y - locations[1]);
		if (pos < 0) {
			return null;
		}
		int first = list.getFirstVisiblePosition();
		JbLog.i(TAG, "recall pos:" + pos + ", first view:" + first);
		// Child views are indexed from the first visible row: position 15 with row 12 first
		// visible is child 3.
		View view = list.getChildAt(pos - first);
		String number;
		Object tag = view.getTag();
		if (tag instanceof ViewListAdapter.ContactListItemViews) {
			ViewListAdapter.ContactListItemViews holder = (ViewListAdapter.ContactListItemViews) tag;
			// Letter-group header rows yield null, and only the contact's main m_Number is used,
			// with no fallback to its phone list.
			if (holder != null && holder.type != ViewListAdapter.ContactListItemViews.ITEMTYPE_GROUPCHAR) {
				ContactField shown = ((ContactInfo) list.getItemAtPosition(pos)).m_Number;
				number = shown != null ? shown.m_Value : null;
			} else {
				number = null;
			}
		} else {
			number = null;
		}

		return number;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		JbLog.i("mainentry", "contact::onkeydown");
		// Auto-repeat events of the menu key are consumed, so only the first press reaches the
		// superclass and the menu toggle.
		if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() > 0) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// Back sends the user to the home screen instead of finishing this activity.
		AndroidDevice.goHome(ContactListActivity.this);
	}

	@Override
	protected void onStart() {
		JbLog.i(TAG, "onStart");
		super.onStart();
		themeSkin = ThemeSkin.getInstance(this.getApplicationContext());
		// Skins are reapplied only when the current skin differs from the last one applied.
		if (lastSkin != themeSkin.getCurrentSkin()) {

			try {
				themeSkin.loadSkin(findViewById(R.id.contact_root), ThemeSkin.ROOT_VIEW_ID, ThemeSkin.CONTACTMAIN_ID);
				// pinnedHeader
				themeSkin.loadSkin(pinnedHeader, ThemeSkin.ROOT_VIEW_ID, ThemeSkin.CONTACT_LIST_SORT);
				themeSkin.loadSkin(getListView(), ThemeSkin.CONTACT_VIEW_ID, ThemeSkin.CONTACTMAIN_ID);
				themeSkin.loadSkin(topBar, ThemeSkin.ROOT_VIEW_ID, ThemeSkin.CONTACTLIST_TOPBAR_ID);
				themeSkin.loadSkin(letterOverlay, ThemeSkin.ROOT_VIEW_ID, ThemeSkin.CONTACT_LIST_POSITION);
				themeSkin.loadSkin(searchBar, ThemeSkin.ROOT_VIEW_ID, ThemeSkin.SEARCH_BOX);
				if (ruler != null) {
					Drawable drawable = ThemeSkin
							.getInstance(GoContactApp.getInstances().getApplicationContext())
							.getDrawable("ImageView", "little_search_tip", 24);
					ruler.SetBackground(drawable);
					ruler.initLabelView();
				}
				if (pinnedHeader != null)
					themeSkin.loadSkin(pinnedHeader, ThemeSkin.ROOT_VIEW_ID, ThemeSkin.CONTACT_LIST_SORT);

				

			} catch (OutOfMemoryError e) {
				System.gc();
			}

			lastSkin = themeSkin.getCurrentSkin();
		}
		// Rows are redrawn on every start so they pick up any skin change.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	@Override
	public void dataUpdated() {
		JbLog.v("TestSpeed", "ContactListActivity dataUpdated");
		updateListAdapter();
		updateContactCount(0);
	}

	/**
	 * The count is the list size minus step: with 120 contacts and step 1 the header shows
	 * "(119)". Under the SIM and app-name condition the count is prefixed with contact_list_title.
	 */
	void updateContactCount(int step) {
		ArrayList<ContactInfo> contactList = contactLogic.getContactList();
		if (contactList != null) {
			contactCount = contactList.size() - step;
		}
		String countStr = String.format("(%d)", contactCount);
		String prefix = this.getString(R.string.app_name);
		if (AndroidDevice.isSimChinese(this) && prefix.equals("108")) {
			countStr = String.format("%s(%d)", this.getString(R.string.contact_list_title), contactCount);
		}

		if (countView != null) {
			countView.setText(countStr);
		}

	}

	/**
	 * Runs when the delete confirmation is accepted, holding the activity, the contact id and the
	 * row position taken from the context menu.
	 */
	public static class DeleteClickListener implements DialogInterface.OnClickListener {

		final ContactListActivity activity;
		private int contactId;
		private int position;

		public DeleteClickListener(ContactListActivity activity, int id, int pos) {
			this.activity = activity;

			contactId = id;
			position = pos;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			JbLog.i(ContactListActivity.TAG, "onContactDelete:id=" + contactId + ", pos=" + position);
			// Nothing on screen changes if delContact fails.
			if (activity.contactLogic.delContact(contactId)) {
				// While searching, the row is removed in place by its position and the count is
				// reduced by one; otherwise the sorted list is fetched with the deleted id
				// filtered out and the indexer is reattached.
				if (activity.searchMode) {
					ViewListAdapter adapter = (ViewListAdapter) activity.getListAdapter();
					adapter.delItem(position);
					activity.updateContactCount(1);
				} else {
					activity.displayedContacts = activity.contactLogic.GetSortContactListByFilter(contactId);
					ContactsSectionIndexer indexer = activity.contactLogic.getKeysIndexer();
					activity.adapter.changeData(activity.displayedContacts, false);
					activity.adapter.setIndexer(indexer);
					activity.updateContactCount(0);
				}
			}
		}
	}
}
