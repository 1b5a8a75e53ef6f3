/*
 * Searching and merging run off the UI thread behind progress dialogs, and combationState gates
 * them. runCombation sets state 0 and starts LoadContactsThread; updateCombationView binds
 * combationList to a new adapter; onCombationStateChanged refreshes the title and merge button.
 * Merging goes from chooseCombationType through a confirm or source dialog to updateCombationType
 * on a worker thread, which reports through handler. A contact change in state 0 or 2 only sets
 * contactsChanged, and the search runs once onCombationStateChanged sees state 1.
 * GoContactApp.sCombationActivity points here from onCreate to onDestroy.
 */
package com.soltavan.contact.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.soltavan.contact.R;
import com.soltavan.contact.data.CombContact;
import com.soltavan.contact.logic.interfaces.IDataUpdate;
import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.logic.model.ContactType;
import com.soltavan.contact.ui.components.CombationListItem;
import com.soltavan.contact.ui.components.GGMenu;
import com.soltavan.contact.ui.theme.ThemeSkin;

import java.util.ArrayList;
import java.util.Map;

/**
 * Merge duplicate contacts: looks for the sets of contacts that share a number, a name or an
 * e-mail address, shows one row per set, and joins the sets shown into one contact each.
 */
public class CombationActivity extends Activity implements IDataUpdate, View.OnClickListener {
	ArrayList allContacts;
	/**
	 * Found sets, bound to a fresh adapter by updateCombationView.
	 */
	Map combationList;
	/**
	 * One of CombContact's modes; minus one, it indexes GGMenuData.COMB_MENU_TEXTS, e.g. a mode of
	 * 1 picks entry 0.
	 */
	int combationMode = CombContact.KCombNumber;
	/** 0 while looking for sets, 1 once they are shown, 2 while merging. */
	int combationState = 0;
	/** The source bits (ContactInfo.m_Type) whose raw contact leads the merged contact. */
	int combationType = 0;
	Handler handler;
	ListView listView;
	ProgressDialog progressDialog;
	/**
	 * Checked item of the criterion dialog; 0 is name.
	 */
	int selectedChoice = 0;
	int selectedIndex = 0;
	/**
	 * Members of every shown set, rebuilt by chooseCombationType.
	 */
	ArrayList selectedContacts;
	CombationListAdapter adapter;
	private TextView titleView;
	private View combineButton;
	private GGMenu menu;
	/**
	 * -1 forces a skin load on the first onStart unless getCurrentSkin returns -1.
	 */
	private int lastSkinId = -1;
	private boolean contactsChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GoContactApp.sCombationActivity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.combation);
		handler = new CombationHandler(this);
		listView = (ListView) findViewById(R.id.comb_list);
		listView.setEmptyView(findViewById(R.id.comb_empty));
		titleView = (TextView) findViewById(R.id.comb_title);
		combineButton = findViewById(R.id.comb_ok);
		combineButton.setOnClickListener(this);
		findViewById(R.id.comb_cancel).setOnClickListener(this);
		menu = new GGMenu(this, findViewById(R.id.comb_root), R.layout.ggmenu);
		menu.setMenuData(GGMenuData.COMB_MENU_TEXTS, GGMenuData.COMB_MENU_IMAGES, GGMenuData.COMB_MENU_IDS, R.layout.ggmenu_item);
		menu.setMenuListener(new CombationMenuListener(this));
		// choice 0, 1 and 2 are name, number and e-mail, as ConfirmClickListener maps them
		CharSequence[] criteria = { getString(R.string.menu_comb_name), getString(R.string.menu_comb_number),
				getString(R.string.menu_comb_email) };
		new AlertDialog.Builder(this).setTitle(R.string.comb_choose_title)
				.setSingleChoiceItems(criteria, selectedChoice, new SingleChoiceListener(this))
				.setPositiveButton(R.string.ok, new ConfirmClickListener(this))
				.setNegativeButton(R.string.cancel, new FinishClickListener(this))
				.setOnKeyListener(new BackKeyListener(this)).show();
	}

	@Override
	protected void onStart() {
		super.onStart();
		ThemeSkin themeSkin = ThemeSkin.getInstance(getApplicationContext());
		// The skin is reloaded only when it has changed since the last load. After an
		// OutOfMemoryError the id is still recorded, so that skin is not tried again. Rows are
		// then redrawn to take the new skin.
		if (lastSkinId != themeSkin.getCurrentSkin()) {
			try {
				themeSkin.loadSkin(findViewById(R.id.comb_root), ThemeSkin.ROOT_VIEW_ID, ThemeSkin.COMBATIONACTIVITY_ID);
			} catch (OutOfMemoryError e) {
				System.gc();
			}
			lastSkinId = themeSkin.getCurrentSkin();
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GoContactApp.sCombationActivity = null;
	}

	/** The MENU key shows or hides the grid menu of criteria. */
	@Override
	public boolean onPrepareOptionsMenu(Menu options) {
		if (menu.isShowing())
			menu.dismiss();
		else
			menu.show();
		// Returning false keeps the system options menu from showing.
		return false;
	}

	/** A change of the contacts looks for the sets again, at once when they are shown, else when the running search or merge ends. */
	public void dataUpdated() {
		if (combationState == 1)
			runCombation();
		else
			contactsChanged = true;
	}

	/** Looks for the sets of combationMode in the background, behind a progress dialog. */
	void runCombation() {
		// contactsChanged is cleared first, so a change that arrives during this search sets it
		// again and brings a second search.
		combationState = 0;
		contactsChanged = false;
		progressDialog = ProgressDialog.show(this, null, getString(R.string.comb_searching), true);
		new LoadContactsThread(this).start();
	}

	void updateCombationView() {
		adapter = new CombationListAdapter(this, combationList, combationMode);
		adapter.setOnclickLinster(this);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new CombationScrollListener(this));
	}

	void onCombationStateChanged(int state) {
		// Before the first search there is no adapter, so the count is 0.
		int count = adapter == null ? 0 : adapter.getCount();
		titleView.setText(getString(R.string.comb_title, getString(GGMenuData.COMB_MENU_TEXTS[combationMode - 1]), count));
		// Merging needs shown sets and no search or merge running.
		combineButton.setEnabled(state == 1 && count > 0);
		if (state == 1 && contactsChanged)
			runCombation();
	}

	void onMenuItemAction(int id) {
		switch (id) {
		case GGMenuData.comb_menu_number:
			combationMode = CombContact.KCombNumber;
			runCombation();
			break;
		case GGMenuData.comb_menu_name:
			combationMode = CombContact.KCombName;
			runCombation();
			break;
		case GGMenuData.comb_menu_email:
			combationMode = CombContact.KCombEmail;
			runCombation();
			break;
		default:
			// Other ids go to the shared contact logic along with this activity.
			GoContactApp.getInstances().GetContactLogic().onMenu(id, this);
		}
	}

	/** Merge, cancel, and a row's button, which leaves its set out of the merge. */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.comb_ok:
			chooseCombationType();
			break;
		case R.id.comb_cancel:
			finish();
			break;
		case R.id.comb_remove_repeat_btn:
			// The clicked button's row gives the set to drop; the title and button are then
			// refreshed with the same state.
			adapter.delContact(listView.getPositionForView(view));
			onCombationStateChanged(combationState);
			break;
		}
	}

	/**
	 * The contacts of the sets shown are to be merged; when they come from more than one source,
	 * the source of the merged contact is asked, else the merge is confirmed.
	 */
	private void chooseCombationType() {
		selectedContacts = new ArrayList();
		ArrayList types = new ArrayList();
		for (int i = 0; i < adapter.getCount(); i++) {
			for (Object member : ((CombationEntry) adapter.getItem(i)).members) {
				selectedContacts.add(member);
				int type = ((ContactInfo) member).m_Type;
				// Splits the source mask into its set bits, each kept once in the order met; e.g.
				// m_Type 5 adds 1 and 4, and 0 adds none.
				for (int bit = 1; bit <= type; bit <<= 1)
					if ((type & bit) != 0 && !types.contains(bit))
						types.add(bit);
			}
		}
		// More than one distinct bit means the members come from several sources, so the user is
		// asked for one; the positive button's listener gets types.
		if (types.size() > 1) {
			CharSequence[] labels = new CharSequence[types.size()];
			for (int i = 0; i < labels.length; i++)
				labels[i] = getString(ContactType.getTypeLabelResource((Integer) types.get(i)));
			// The source dialog starts on the first source each time.
			selectedIndex = 0;
			new AlertDialog.Builder(this).setTitle(R.string.comb_type_title)
					.setSingleChoiceItems(labels, selectedIndex, new ChoiceSelectListener(this))
					.setPositiveButton(R.string.ok, new ItemSelectListener(this, types))
					.setNegativeButton(R.string.cancel, new NoOpClickListener(this)).show();
		} else {
			new AlertDialog.Builder(this).setTitle(R.string.comb_confirm_title)
					.setMessage(getString(R.string.comb_confirm_message, adapter.getCount()))
					.setPositiveButton(R.string.ok, new CombationTypeListener(this))
					.setNegativeButton(R.string.cancel, new IgnoreClickListener(this)).show();
		}
	}

	/** The source is chosen: every set shown is merged in the background, and the handler hears how it went. */
	void updateCombationType() {
		// State 2 makes dataUpdated defer its search until the merge ends.
		combationState = 2;
		final ArrayList entries = new ArrayList();
		// Rows and kept members are read now, on this thread, because keptIndex reads the list's
		// child views; the worker then uses only this snapshot.
		final int[] kept = new int[adapter.getCount()];
		for (int i = 0; i < kept.length; i++) {
			CombationEntry entry = (CombationEntry) adapter.getItem(i);
			entries.add(entry);
			kept[i] = keptIndex(entry.members, i);
		}
		progressDialog = ProgressDialog.show(this, null, getString(R.string.comb_merging), true);
		new Thread() {
			public void run() {
				boolean ok = true;
				for (int i = 0; i < kept.length; i++) {
					CombationEntry entry = (CombationEntry) entries.get(i);
					// ok &= lets one failed set mark the whole merge failed while later sets still
					// run.
					ok &= CombContact.combContacts2OneInfo(entry.members, null, getContentResolver(), combationType, kept[i]);
					if (entry.name != null && entry.name.length() > 0 && !entry.name.equals(entry.label))
						rename(entry.members, entry.name);
				}
				Bundle bundle = new Bundle();
				// The message carries 21 under the key CombationActivity, and 0 for success or 1
				// for any failure under KCombResult.
				bundle.putInt("CombationActivity", 21);
				bundle.putInt("KCombResult", ok ? 0 : 1);
				Message message = new Message();
				message.setData(bundle);
				handler.sendMessage(message);
				progressDialog.dismiss();
			}
		}.start();
	}

	/** The member ticked in the set's row, else the first of the chosen source, else the first. */
	private int keptIndex(ArrayList members, int position) {
		int selected = -1;
		// Only rows on screen have child views, so a set scrolled out of view falls back to the
		// source rule.
		for (int i = 0; i < listView.getChildCount(); i++) {
			Object tag = listView.getChildAt(i).getTag();
			if (tag instanceof CombationListItem && ((CombationListItem) tag).mPosition == position)
				selected = ((CombationListItem) tag).mContactIdSelected;
		}
		int index = 0;
		// Walking back to front leaves index at the lowest matching position; e.g. member types 2,
		// 1, 1 with combationType 1 give 1, and no match gives 0. A ticked member returns at once.
		for (int i = members.size() - 1; i >= 0; i--) {
			ContactInfo member = (ContactInfo) members.get(i);
			if (member.m_Contactid == selected)
				return i;
			if ((member.m_Type & combationType) != 0)
				index = i;
		}
		return index;
	}

	/** The merged contact takes the name of its row: each member named otherwise gets it. */
	private void rename(ArrayList members, String name) {
		ContentValues values = new ContentValues();
		values.put(StructuredName.DISPLAY_NAME, name);
		for (Object member : members) {
			ContactInfo info = (ContactInfo) member;
			if (info.m_Name == null || !name.equals(info.m_Name.m_Value))
				getContentResolver().update(Data.CONTENT_URI, values, Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
						new String[] { String.valueOf(info.m_RawContactId), StructuredName.CONTENT_ITEM_TYPE });
		}
	}

	/** Tells how the merge went; the merged sets leave the list. */
	void onCombationFinished(boolean ok) {
		Toast.makeText(this, ok ? R.string.comb_done : R.string.comb_failed, Toast.LENGTH_SHORT).show();
		// On failure the sets stay shown so the merge can be tried again.
		while (ok && adapter.getCount() > 0)
			adapter.delContact(0);
		combationState = 1;
		// Back in state 1, a change noted during the merge starts a new search here.
		onCombationStateChanged(combationState);
	}
}
