/*
 * Lets the user assign phone numbers to the cells of a speed-dial grid. On each resume it rebuilds
 * one ContactInfo per slot of the static ContactSettings.QuickDialNumber.number array and hands
 * that list to QuickContactAdapter for the grid. A tap records selectedIndex and then either opens
 * the popup menu for a filled cell or starts ContactSelectionActivity for an empty one. The number
 * picked for the returned contact is written into the array at selectedIndex, and onDestroy saves
 * the settings, so selectedIndex must be set by a tap before any picker result or menu action
 * arrives.
 */
package com.soltavan.contact.ui;

import com.soltavan.contact.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.soltavan.contact.logic.ContactLogic;
import com.soltavan.contact.logic.ContactSettings;
import com.soltavan.contact.logic.ContactSettings.QuickDialNumber;
import com.soltavan.contact.logic.interfaces.IDataUpdate;
import com.soltavan.contact.logic.model.ContactField;
import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.ui.theme.ThemeSkin;
import com.soltavan.contact.ui.widget.QuickPopupMenu;
import com.soltavan.contact.util.JbLog;
import com.soltavan.contact.util.ResourceManager;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Settings screen for the speed-dial grid. Cell 0 is fixed and shows a help tip; the other cells
 * map one-to-one onto ContactSettings.QuickDialNumber.number.
 */
public class SpeedDialSettingActivity extends Activity implements AdapterView.OnItemClickListener, IDataUpdate,
		QuickPopupMenu.IPopupMenuListener {
	/**
	 * Raw list of ContactInfo, one per QuickDialNumber slot in the same order, replaced on every
	 * refresh.
	 */
	private ArrayList speedDialInfos = null;
	private QuickContactAdapter adapter = null;
	private ContactLogic contactLogic = null;
	private GridView gridView = null;
	/**
	 * Position of the last tapped cell, -1 until the first tap; setQuickDialNumber only writes
	 * when it is between 1 and 8.
	 */
	int selectedIndex = -1;
	ThemeSkin themeSkin = null;
	private int lastSkin = -1;
	private QuickPopupMenu popupMenu = null;
	private Toast toast = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GoContactApp.getInstances().GetContactLogic().SetScreenOrientation(this);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.speed_dial_setting_activity);
		popupMenu = new QuickPopupMenu(this, this);
		popupMenu.setStyle(QuickPopupMenu.STYLE_NUMBER_OPT);
		contactLogic = GoContactApp.getInstances().GetContactLogic();
		// One toast is created here and reused through setText for every message on this screen.
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		gridView = (GridView)findViewById(R.id.quick_contact_grid);
		gridView.setOnItemClickListener(this);
		
		// Publishes this instance in a static field of GoContactApp; onStop and onDestroy set it
		// back to null.
		GoContactApp.sSpeedDialSettingActivity = this;
	}

	@Override
	protected void onStart() {
		themeSkin = ThemeSkin.getInstance(SpeedDialSettingActivity.this);
		if (lastSkin != themeSkin.getCurrentSkin()) {
			try {
				themeSkin.loadSkin(findViewById(R.id.setting_root),
						ThemeSkin.ROOT_VIEW_ID,
						ThemeSkin.SPEEDDIAL_SETTING);
			} catch (OutOfMemoryError ex) {
				// An OutOfMemoryError while skinning is swallowed after requesting a collection,
				// so the screen still shows, just without the skin.
				System.gc();
			}
		}
		super.onStart();
	}

	@Override
	protected void onResume() {
		contactLogic.onResume();
		// The list is rebuilt on every resume, so numbers stored after a picker result or edited
		// elsewhere appear in the grid.
		refreshAdapter();
		super.onResume();
	}
	
	private void refreshAdapter() {
		buildSpeedDialList();
		if (speedDialInfos != null) {
			adapter = new QuickContactAdapter(this,this,speedDialInfos);
			gridView.setAdapter(adapter);
		}
	}
	
	/**
	 * The guard checks selectedIndex, not index; every caller here passes selectedIndex, so after
	 * tapping cell 3 the number lands in number[3], while cell 0 or a position of 9 or more stores
	 * nothing.
	 */
	final void setQuickDialNumber(String number,int index) {
		if (selectedIndex <= 0 || selectedIndex >= 9) return;
		ContactSettings.QuickDialNumber.number[index] = number;
		refreshAdapter();
	}

	@Override
	protected void onStop() {
		GoContactApp.sSpeedDialSettingActivity = null;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		GoContactApp.sSpeedDialSettingActivity = null;
		try {
			// Persists the speed-dial array; an IOException is only printed, so a failed save
			// loses the edits silently.
			ContactSettings.getInstances(getApplicationContext()).saveData();
		} catch (IOException exx) {
			exx.printStackTrace();
		}
		super.onDestroy();
		GoContactApp.getInstances().GetContactLogic().unbindDrawables(findViewById(R.id.setting_root));
		System.gc();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.i("SpeedDialSettingActivity", "FavActivity::action: " + event.getAction() + ", rawX:" + event.getRawX() + ", rawY" + event.getRawY());
		return super.onTouchEvent(event);
	}

	public synchronized void showAddNumberDialog() {
		// Without any loaded contacts the picker would be empty, so a tip is shown instead and no
		// activity is started.
		if (contactLogic == null || contactLogic.getContactList() == null || contactLogic.getContactList().size() < 1) {
			if (toast != null) {
				toast.setText(R.string.contact_empty_tip);
				toast.show();
			}
			return;
		}
		Intent intent = new Intent(this, ContactSelectionActivity.class);
		intent.putExtra("NAME_CHOICE_MODE",
				ListView.CHOICE_MODE_SINGLE);
		intent.putExtra("NAME_FILTER", 2);
		// Request code 0 is not checked in onActivityResult.
		startActivityForResult(intent, 0);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled picker returns no intent, so nothing is stored; resultCode is not checked,
		// so any intent carrying NAME_RETURN_DATA is handled.
		if (null == data)
			return;

		ArrayList<Integer> returnData = data.getIntegerArrayListExtra("NAME_RETURN_DATA");
		if (returnData == null || returnData.size() < 1) return;
		// add contactid contained in return data
		pickPhoneNumber(returnData.get(0));
	}

	/**
	 * Resolves the contact by id. With no phones it shows a toast and returns false; with one
	 * phone it stores it at once; with several it lists their values in a dialog whose
	 * SpeedDialChoiceListener receives that array. True means a number was stored or the dialog
	 * was shown.
	 */
	private boolean pickPhoneNumber(int contactid) {
		ContactInfo contactInfo = contactLogic.getContactInfo(contactid);
		if (contactInfo == null) return false;
		if (contactInfo.m_PhoneList == null || contactInfo.m_PhoneList.size() < 1) {
			toast.setText(R.string.contact_no_number);
			toast.show();
			return false;
		}
		int phoneNum = contactInfo.m_PhoneList.size();
		if (phoneNum > 1) {
			String[] list = new String[phoneNum];
			for (int i = 0; i < phoneNum; i++) {
				list[i] = ((ContactField) contactInfo.m_PhoneList.get(i)).m_Value;
			}
			new AlertDialog.Builder(this).setTitle(R.string.choice_contacts_number)
					.setItems(list, new SpeedDialChoiceListener(this, list))
					.setNegativeButton(R.string.btn_cancel, null).create().show();
		} else {
			setQuickDialNumber(((ContactField) contactInfo.m_PhoneList.get(0)).m_Value,selectedIndex);
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("mainentry", "fav::onkeydown");
		// Repeat events of a held Menu key are consumed so only the first press reaches the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() > 0) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Looks up each slot's number among the contacts. An unmatched slot gets a name field holding
	 * the raw number, and m_Number points at that same field object, so an empty slot "" yields an
	 * empty name, which onItemClick and getView treat as an unassigned cell. A matched slot takes
	 * the contact's name, ids and type, with a new number field carrying the slot's own value and
	 * the type of the contact's m_Number.
	 */
	private void buildSpeedDialList()
	{
		speedDialInfos = new ArrayList();

		for (int i = 0; i < ContactSettings.QuickDialNumber.number.length;i++) {
			ContactInfo contactInfo = contactLogic.getContactInfoByPhone(ContactSettings.QuickDialNumber.number[i], null);
			ContactInfo temp = new ContactInfo();
			if (contactInfo == null) {
				temp.m_Name = new ContactField();
				temp.m_Name.m_Value = ContactSettings.QuickDialNumber.number[i];
				temp.m_Name.m_Type = 31;
				temp.m_Number = temp.m_Name;
				temp.m_Type = 0;
			} else {
				temp.m_Name = contactInfo.m_Name;
				temp.m_Number = new ContactField();
				temp.m_Number.m_Value = ContactSettings.QuickDialNumber.number[i];
				temp.m_Number.m_Type = contactInfo.m_Number.m_Type;
				temp.m_Contactid = contactInfo.m_Contactid;
				temp.m_PhotoId = contactInfo.m_PhotoId;
				temp.m_Type = contactInfo.m_Type;
			}
			speedDialInfos.add(temp);
		}
	}
	
	
	@Override
	public void onMenuClick(View view,int id,float firstTouchX,float firstTouchY,ContactInfo contactInfo)
	{
		JbLog.i("SpeedDialSettingActivity", view.toString() + ", id:" + id);
		// Because selectedIndex is left unchanged, both deleting (storing "") and replacing the
		// number act on the cell that opened the menu.
		switch (id) {
		case QuickPopupMenu.CLICK_BUTTON1: // delete the number
			setQuickDialNumber("",selectedIndex);
			refreshAdapter();
			break;
		case QuickPopupMenu.CLICK_BUTTON0: // change the number
			showAddNumberDialog();
			break;
		case 1: {
				// re-dispatch the click to the grid item under the touch point
				if (gridView != null) {
					// The touch point is in screen coordinates, so the grid's on-screen origin is
					// subtracted before pointToPosition; a grid at (0,200) touched at (150,420) is
					// queried at (150,220).
					int[] pos = new int[2];
					gridView.getLocationOnScreen(pos);
					int selectIndex = gridView.pointToPosition((int) firstTouchX - pos[0] ,(int) firstTouchY - pos[1]);
					if (selectIndex >= 0) {
						int first = gridView.getFirstVisiblePosition();
						JbLog.i("SpeedDialSettingActivity", "recall pos:" + selectIndex + ", first view:" + first);

						// getChildAt indexes only visible children, so the adapter position is
						// shifted by the first visible position.
						View itemView = gridView.getChildAt(selectIndex - first);

						// The click is re-sent only when the touch lies on a different cell than
						// the one the menu was opened for; onItemClick is called with a null
						// parent.
						if (view != itemView) {
							gridView.getOnItemClickListener().onItemClick(null,itemView, selectIndex, 0);
						}
					}
				}

		}
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// Recorded before branching so the later picker result or menu action targets this cell.
		selectedIndex = position;
		ContactInfo contactInfo = (ContactInfo)speedDialInfos.get(position);
		if (contactInfo != null)
		{
			if (position == 0) {
				new AlertDialog.Builder(this).setMessage(R.string.fav_one_tip)
				.setNegativeButton(R.string.btn_cancel, null).create().show();
				return;
			}
			// A non-empty name means the slot holds a number, matched to a contact or not.
			if (contactInfo.m_Name.m_Value.length() > 0) {
				popupMenu.setActiveView(v);
				popupMenu.setContact(contactInfo);
				popupMenu.show();
			} else {
				showAddNumberDialog();
			}
		}
		
	}
	
	@Override
	public void dataUpdated() {
		Log.i("SpeedDialSettingActivity", "dataUpdated");
		refreshAdapter();
	}

	/**
	 * Renders one grid cell per ContactInfo and uses the owning activity's themeSkin field
	 * directly.
	 */
	public static class QuickContactAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;
		private ArrayList items;

		final SpeedDialSettingActivity activity;


		QuickContactAdapter(SpeedDialSettingActivity activity, Context context, ArrayList items) {
			super();
			this.activity = activity;
			this.context = context;
			this.items = items;
			this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void changeData(ArrayList items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			int count;
			if(this.items != null) {
				count = this.items.size();
			} else {
				count = 0;
			}

			return count;
		}

		@Override
		public Object getItem(int position) {
			Object item;
			// Positions at or past the end yield null, which getView treats as an empty cell.
			if(position < this.getCount()) {
				item = this.items.get(position);
			} else {
				item = null;
			}

			return item;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ContactInfo contactInfo = (ContactInfo)this.getItem(position);
			View result;
			// A recycled cell view is reused, and only a new one is inflated.
			if(convertView == null) {
				convertView = this.inflater.inflate(R.layout.speed_dial_grid_item, null);
			}

			if(contactInfo != null) {
				ImageView photoImage = (ImageView)convertView.findViewById(R.id.speed_dial_photo);
				TextView nameText = (TextView)convertView.findViewById(R.id.speed_dial_name);
				((ImageView)convertView.findViewById(R.id.speed_dial_key_number)).setImageDrawable(this.getNumberDrawable(position));

				try {
					this.activity.themeSkin.loadSkin(convertView, ThemeSkin.ROOT_VIEW_ID, ThemeSkin.SPEEDDIAL_SETTING_ITEM);
				} catch (OutOfMemoryError e) {
					System.gc();
				}

				// A cell shows one of three states: the fixed help cell at position 0, an empty
				// slot with an add background, or an assigned slot with name and photo.
				if(position == 0) {
					nameText.setText(this.activity.getString(R.string.fav_help_me_engage));
					photoImage.setImageResource(R.drawable.jb_fav_photo_empty);
				} else if(contactInfo.m_Name.m_Value.length() < 1) {
					nameText.setText("");
					photoImage.setImageResource(0);
					// When the skin supplies no add drawable, the bundled cell background is used.
					Drawable background = ThemeSkin.getInstance(GoContactApp.getInstances().getApplicationContext()).getDrawable("ImageView", "addfav", 32);
					if(background != null) {
						convertView.setBackgroundDrawable(background);
					} else {
						convertView.setBackgroundResource(R.drawable.jb_call_cell_bg_noarmal);
					}
				} else {
					nameText.setText(contactInfo.m_Name.m_Value);
					// A default photo for the contact type is shown first, and asynLoadPhoto then
					// loads the photo for m_PhotoId into the same ImageView.
					photoImage.setImageDrawable(ResourceManager.getContactsPhoto(GoContactApp.getInstances().getApplicationContext(), contactInfo.m_Type, "", 1));
					GoContactApp.getInstances().GetContactLogic().asynLoadPhoto(photoImage, contactInfo.m_PhotoId);
				}

				result = convertView;
			} else {
				result = convertView;
			}

			return result;
		}

		/**
		 * Picks the key label drawable "number" + (position + 1), so cell 0 uses "number1" and
		 * cell 4 "number5". It also refreshes the activity's themeSkin, which getView then uses
		 * for loadSkin; after an OutOfMemoryError it falls back to "number1".
		 */
		private Drawable getNumberDrawable(int position) {
			this.activity.themeSkin = ThemeSkin.getInstance(this.context);

			Drawable drawable;
			try {
				drawable = this.activity.themeSkin.getDrawable("ImageView", "number" + (position + 1), ThemeSkin.SPEEDDIAL_SETTING_ITEM);
			} catch (OutOfMemoryError e) {
				System.gc();
				drawable = this.activity.themeSkin.getDrawable("ImageView", "number1", ThemeSkin.SPEEDDIAL_SETTING_ITEM);
			}

			return drawable;
		}
	}
}
