/*
 * Shows the favourite contacts as paged cells in a PageView, with a dot bar counting the pages,
 * and lets the user call, text, mail, open or remove a favourite from a QuickPopupMenu.
 * getFavContactList copies the favourites from ContactLogic and appends one empty ContactInfo with
 * m_Type 0, so favList ends with a placeholder cell. refreshList rebuilds that list, the count
 * text and the page dots; it runs on every resume and after changes made here. Adding and bulk
 * removal both go through ContactSelectionActivity, and selectMode tells onActivityResult which
 * batch call to make. When started for ACTION_CREATE_SHORTCUT, the activity only returns a
 * launcher shortcut and finishes.
 */
package com.soltavan.contact.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.ContactLogic;
import com.soltavan.contact.logic.ContactSettings.SettingStruct;
import com.soltavan.contact.logic.interfaces.IDataUpdate;
import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.ui.components.DotProgressBar;
import com.soltavan.contact.ui.components.GGMenu;
import com.soltavan.contact.ui.components.IGGMenuItemListener;
import com.soltavan.contact.ui.components.IViewEventListener;
import com.soltavan.contact.ui.components.MImage;
import com.soltavan.contact.ui.components.PageView;
import com.soltavan.contact.ui.theme.ThemeSkin;
import com.soltavan.contact.ui.widget.QuickPopupMenu;
import com.soltavan.contact.util.AndroidDevice;
import com.soltavan.contact.util.CallAndSmsUtil;
import com.soltavan.contact.util.JbLog;

import java.util.ArrayList;

/**
 * onCreate passes the activity as the event listener of pageView and as the listener of popupMenu.
 * Cell taps and page moves therefore arrive in onReceiveViewEvent, and popup button presses arrive
 * in onMenuClick.
 */
public class FavActivity extends Activity implements IDataUpdate,IViewEventListener,QuickPopupMenu.IPopupMenuListener{
    public static final int OPT_CODE_DELETE = 0;
    public static final int OPT_CODE_ADD = 1;


    private GGMenu				menu;


	/**
	 * Favourites shown in pageView plus one trailing placeholder with m_Type 0. getFavContactList
	 * builds this list once and refills it in place, so its size is the favourite count plus one.
	 */
	private ArrayList			favList						= null;
	private ContactLogic		contactLogic				= null;
	private QuickPopupMenu		popupMenu					= null; // 右键菜单
	private PageView			pageView					= null;
	private DotProgressBar		dotProgressBar				= null;

	private ThemeSkin			m_themeSkin					= null;
	/**
	 * Skin id last applied in onStart. It starts at -1, so the first onStart loads the skin unless
	 * getCurrentSkin returns -1.
	 */
	private	int					lastSkinId					= -1;
	private TextView			countText					= null;
	/**
	 * A single Toast serves every message; startSelection only replaces its text before showing
	 * it.
	 */
	private Toast				toast						= null;
	private View				hintView					= null;

	/**
	 * Orientation setting that was in effect when SetScreenOrientation was last applied. onResume
	 * compares it with SettingStruct.mIsLandScreen and reapplies the orientation only after a
	 * change.
	 */
	private boolean isLandScreen = true;
	/**
	 * Set by startSelection: 1 means the picked ids are added to favourites, 0 means they are
	 * removed. onActivityResult reads this instead of the request code. The saved state keeps it
	 * for a picker still open when the activity is made again.
	 */
	private int		selectMode			= 0;
	
	/**
	 * Builds the result a launcher expects from ACTION_CREATE_SHORTCUT. The shortcut's own intent
	 * opens MainEntry with startpage set to "fav", and the name and icon come from resources. This
	 * method only sets the result; onCreate finishes the activity afterwards.
	 */
	private void createShortcut()
	{
		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
		shortcutIntent.setClassName(this, MainEntry.class.getName());
		shortcutIntent.putExtra("startpage", "fav");

		Intent intent = new Intent();
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.favcontact));
		// 顯示資源來源及圖片
		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this, R.drawable.app_icon);
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

		setResult(RESULT_OK, intent);
	}   
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	JbLog.v("TestSpeed", "FavActivity onCreate step 1");
		super.onCreate(savedInstanceState);
		// selectMode is restored before the shortcut check. A picker result that arrives after the
		// activity was recreated still knows whether to add or remove.
		selectMode = savedInstanceState != null ? savedInstanceState.getInt("selectMode") : 0;
		Intent intent = getIntent();
		String action = intent.getAction();
		// A shortcut request never builds the layout: the result is set, the activity finishes,
		// and onCreate returns before any view lookup.
		if ( Intent.ACTION_CREATE_SHORTCUT.equals(action) )
		{
			createShortcut();
			finish();
			return;
		}		
		
		setContentView(R.layout.fav_view);
		
		// Captured before SetScreenOrientation so that onResume can tell whether the setting
		// changed while the activity was away.
		isLandScreen = SettingStruct.mIsLandScreen;
		GoContactApp.getInstances().GetContactLogic().SetScreenOrientation(this);
		contactLogic	= GoContactApp.getInstances().GetContactLogic();
		popupMenu		= new QuickPopupMenu(this, this);
		popupMenu.setStyle(8193);
		toast			= Toast.makeText(this, "", Toast.LENGTH_SHORT);

		hintView	 	= findViewById(R.id.tip);
		
		pageView = (PageView)findViewById(R.id.pageview);
		pageView.setViewEventListener(this);
		
		countText		= (TextView) findViewById(R.id.countText);
		dotProgressBar	= (DotProgressBar)findViewById(R.id.dotbar);
		initMenu();
		JbLog.v("TestSpeed", "FavActivity onCreate step 2");
	    // Published through a static field for other code to reach; onDestroy clears it.
	    GoContactApp.sFavActivity = this;     
	}
    
	/**
	 * Back sends the user home instead of finishing, so the activity and its list stay alive.
	 */
	public void onBackPressed() {
		AndroidDevice.goHome(this);
		return;
	}
	
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("selectMode", selectMode);
	}

	protected void onPause() {

		super.onPause();
		GoContactApp.dismissQuickDialog();

	}

	protected void onResume() {
		JbLog.v("TestSpeed", "FavActivity onResume step 1");
		super.onResume();
		if (isLandScreen != SettingStruct.mIsLandScreen) {
			isLandScreen = SettingStruct.mIsLandScreen;

			GoContactApp.getInstances().GetContactLogic().SetScreenOrientation(this);
		}
		GoContactApp.getInstances().GetContactLogic().onResume();
		// onActivityResult is delivered before onResume, so a batch change made there is followed
		// by this refresh. m_themeSkin, which refreshList passes to pageView, is set in onStart,
		// and onStart always precedes onResume.
		refreshList();
		if (AndroidDevice.isLandScapeMode(this)) {

			hintView.setVisibility(View.GONE);

		}
		JbLog.v("TestSpeed", "FavActivity onResume step 2");
	}
	
	protected void onDestroy()
	{
		super.onDestroy();
		GoContactApp.sFavActivity = null;
		GoContactApp app = GoContactApp.getInstances();
		if (app != null)
		{
			app.GetContactLogic().onDestroy();
	        app.GetContactLogic().unbindDrawables (findViewById(R.id.fav_root_group));
		}
		System.gc();
	}	

	
	/**
	 * Rebuilds favList, updates the count, lays the cells out again with the current skin, then
	 * sets the page dots to size divided by the per-page count, rounded up. Example: 9 favourites
	 * plus the placeholder make 10 cells; with 8 per page, 10/8 is 1 and the remainder of 2 adds
	 * 1, giving 2 dots. A per-page count of 0 leaves the dots untouched and avoids dividing by
	 * zero.
	 */
	final void refreshList()
	{

		favList  = getFavContactList();
		updateCountText();
		pageView.reLayoutAndUpdate(m_themeSkin, favList);
		if(favList == null)
		{
			dotProgressBar.SetDotbarNum(0);
		}
		else if(pageView.getPerPageCount() > 0)
		{
			int pageNum = favList.size()/pageView.getPerPageCount();
			int temppageNum = ((favList.size()%pageView.getPerPageCount())== 0)?0:1;
			dotProgressBar.SetDotbarNum(pageNum + temppageNum);

		}
	}
	/**
	 * Opens ContactSelectionActivity for a batch change and records the kind of change in
	 * selectMode. When the list the picker would choose from is empty, it shows the novalidcontact
	 * toast and opens nothing.
	 */
	private void startSelection(int opCode)
	{
		
		// code 0 picks non-favourite contacts to add, any other code picks favourites to remove
		if(opCode == FavActivity.OPT_CODE_DELETE)
		{
			if(contactLogic.getNoFavContactList().size() < 1)
			{
				toast.setText(R.string.novalidcontact);
				toast.show();
				return;
			}
			final Intent ei = new Intent(FavActivity.this, ContactSelectionActivity.class);
			// 设置查询方式
			ei.putExtra("NAME_FILTER_DATA",1);
			selectMode = 1;
			ei.putExtra("NAME_FILTER", 0);
			startActivityForResult(ei, opCode);	    		
		}
		else
		{

			if(contactLogic.getFavContactList().size() < 1)
			{
				toast.setText(R.string.novalidcontact);
				toast.show();
				return;
			}
			final Intent ei = new Intent(FavActivity.this, ContactSelectionActivity.class);
			// 设置查询方式
			ei.putExtra("NAME_FILTER_DATA",0);
			selectMode = 0;
			ei.putExtra("NAME_FILTER", 0);
			startActivityForResult(ei, opCode);	    		
		}
    }

	/**
	 * resultCode is not checked. Any returned intent whose NAME_RETURN_DATA holds at least one id
	 * is applied. A null intent, or a missing or empty list, changes nothing.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(data!=null)
	    {
	    	ArrayList<Integer> contactids = data.getIntegerArrayListExtra("NAME_RETURN_DATA");
			
	    	if(contactids != null && contactids.size() >= 1)
	    	{
	    		if(selectMode == 1)
	    		{
	    			contactLogic.batAddFavMember(contactids,true);	    			
	    		}
	    		else if(selectMode == 0)
	    		{
	    			contactLogic.batDelFavMember(contactids);	    			
	    		}
	    	}
	    }
	    return;
	}
	/**
	 * Handles popup actions for contact cinfo. Dial and SMS need a number with a value, and email
	 * needs a non-empty mail list; otherwise the press does nothing. Removal calls
	 * delFromFavorites and refreshes at once.
	 */
	public void onMenuClick(View view, int id, float posx, float posy, ContactInfo cinfo)
	{
		JbLog.i("FavActivity", view.toString() + ", id:" + id);

		switch(id)
		{
		// id 1 carries a raw screen point. Subtracting pageView's on-screen position gives
		// view-local coordinates; for example, posx 300 with pageView at x 20 looks up x 280. If
		// that point lands on a cell other than view, the tap is replayed as event 0, which moves
		// the popup to that cell.
		case 1:
			{
				if(pageView!= null)
				{
					int loc[] = new int[2];
					pageView.getLocationOnScreen(loc);
					View v = pageView.getViewByPoint((int)posx - loc[0], (int)posy - loc[1]);
					if(v != null)
					{
						if(view != v)
						{
							this.onReceiveViewEvent(pageView, 0, 0, v);
						}
					}
						
				}
			}
			break;
			case QuickPopupMenu.CLICK_BUTTON0:
				if (cinfo.m_Number != null && cinfo.m_Number.m_Value != null)
				{
					CallAndSmsUtil.getInstances(FavActivity.this).dial_contact(cinfo);
				}
				break;
			case QuickPopupMenu.CLICK_BUTTON2:
				if (cinfo.m_Number != null && cinfo.m_Number.m_Value != null)
				{
					CallAndSmsUtil.getInstances(FavActivity.this).sendSms_contact(cinfo);
				}
				break;
			case QuickPopupMenu.CLICK_BUTTON1:
			{
				ContactLogic.callSysViewContactDetail(this, cinfo.m_Contactid, 0);
			}
		    break;
			case QuickPopupMenu.CLICK_BUTTON4:
			{
				GoContactApp.getInstances().GetContactLogic().delFromFavorites(cinfo.m_Contactid);
				refreshList();
			}
			break;
			
			case QuickPopupMenu.CLICK_BUTTON3:
				if (cinfo.m_MailList != null && cinfo.m_MailList.size() > 0)
				{
					CallAndSmsUtil.getInstances(FavActivity.this).sendEmail_contact(cinfo);
				}
				break;
		}
	}

	public boolean onTouchEvent(MotionEvent event)
    {
    	JbLog.i("FavActivity", "FavActivity::action: " + event.getAction() + ", rawX:" + event.getRawX() + ", rawY" + event.getRawY());
        return super.onTouchEvent(event);
    }
	/**
	 * Event 0 is a cell tap with the cell view in obj. Event 1 is a page change with the new page
	 * in ivalue. Other ids are ignored.
	 */
	public void onReceiveViewEvent(View v, int eventid, int ivalue, Object obj)
	{
		switch(eventid)
		{
			case 0:
				if(obj != null)
				{
					View v2 = (View)obj;
					// A cell's tag must hold its decimal index into favList; indexes outside the
					// list are ignored.
					String viewtag = v2.getTag().toString();
					int index = Integer.parseInt(viewtag);
					if(index >= 0 && index < favList.size())
					{
						ContactInfo contact = (ContactInfo) favList.get(index);
						if (contact != null)
						{
							// The last cell with m_Type 0 is the placeholder from
							// getFavContactList. Tapping it opens the picker over non-favourites,
							// whose result is added, instead of the popup.
							if(contact.m_Type == 0 && index == (favList.size() - 1))
							{
								startSelection(OPT_CODE_DELETE);
							}
							else
							{
								popupMenu.setActiveView(v2);
								popupMenu.setContact(contact);
								popupMenu.show();
							}
						}
				    }
				}
				break;
			case 1:
				if(dotProgressBar != null)
				{
					// The page total can change after a relayout, so the dot bar is resized to
					// pageView's screen count before the current page is marked.
					if(pageView.getTotalScreenNum() != dotProgressBar.getTotalNum())
					{
						dotProgressBar.setTotalNum(pageView.getTotalScreenNum());
					}
					dotProgressBar.setCurProgress(ivalue);
				}
				break;
			default:
			break;
		}
	}
    /**
     * Maps the system menu ids onto the same actions as handleMenuAction: the add picker, the
     * removal picker, and a delete-all confirmation whose OK goes to FavConfirmClickListener.
     */
    @Override
  	public boolean onOptionsItemSelected(final MenuItem item) {
    	
        switch(item.getItemId())
        {
        	case R.id.fav_menu_add:
        	{
        		startSelection(OPT_CODE_DELETE);
        	}
        	break;
        	case R.id.fav_menu_del_batch:
        	{
        		
        		startSelection(OPT_CODE_ADD);
        	}
        	break;
        	case R.id.fav_menu_del_all:
        	{
        		AlertDialog.Builder bulder = new AlertDialog.Builder(this)
                .setTitle(R.string.confirmdelete)
                .setMessage(R.string.deleteallfavotes)
                .setPositiveButton(R.string.ok, new FavConfirmClickListener(this));
        		bulder.setNegativeButton(R.string.cancel,null);
        		bulder.show();
        	}
        	break;
        }
        
        return super.onOptionsItemSelected(item);
    }
    
    
    /**
     * OK handler of the delete-all dialog opened from onOptionsItemSelected. It refreshes only
     * when deleteAllFavorites found at least one favourite to remove.
     */
    class FavConfirmClickListener implements OnClickListener
    {
    	Activity activity;
        public FavConfirmClickListener(Activity activity)
        {
        	this.activity = activity;
        }
        
    	public void onClick(DialogInterface dialog, int which) 
    	{
    		boolean haveDeleted = false;
    		haveDeleted = deleteAllFavorites();
    		if (haveDeleted)
    		{
    			refreshList();
    		}
    	 }
    }
    /**
     * Sends every id in favList but the trailing placeholder to one batch removal. Returns false and
     * does nothing when favList is null or holds only the placeholder.
     */
    final boolean  deleteAllFavorites()
	{
    	boolean haveItems = false;
		ArrayList<Integer> contactids = new ArrayList<Integer>(); 
		if (favList != null && favList.size() > 1)
		{
			haveItems = true;
			// Subtracting one skips the placeholder. With 3 favourites the list has 4 entries, and
			// the ids at indexes 0 to 2 are sent.
			final int total = favList.size() - 1;
			for(int i =0; i <total;i++)
			{
				ContactInfo contact = (ContactInfo) favList.get(i);
				contactids.add(Integer.valueOf(contact.m_Contactid));
			}	
			contactLogic.batDelFavMember(contactids);
		}
		return haveItems;
	}    
	/**
	 * Reuses favList in place and refills it only when the list is new or ContactLogic reports a
	 * favourite change; otherwise the earlier contents are returned unchanged. Each refill appends
	 * a fresh ContactInfo with m_Type 0 as the add cell, so the returned list is never null and
	 * ends with that placeholder.
	 */
	public ArrayList getFavContactList()
	{
		  
		ArrayList contactlist = contactLogic.getFavContactList();
		
		boolean reloadData = false;
		if(favList == null)
		{
			reloadData = true;
			favList = new ArrayList();
		}
		if(contactLogic.getFavDataChange() ||  reloadData)
		{
			favList.clear();
			favList.addAll(contactlist);
			ContactInfo calllogitem = new ContactInfo();
			calllogitem.m_Type = 0;
			favList.add(calllogitem);
		}
		
		return favList;
	}	

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		JbLog.i("mainentry", "fav::onkeydown");
		// Consumes auto-repeated MENU key events (repeat count above 0) and lets only the first
		// press through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() > 0 ) {

			return true;

		}
		return super.onKeyDown(keyCode, event);
	}	
		
	
	/**
	 * Shows or hides the GGMenu each time the system prepares the options menu. It returns false
	 * so the system menu itself is not displayed.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (this.menu.isShowing()) {
			this.menu.dismiss();
		} else {
			this.menu.show();
		}		
		return false;
	}
	
	public void dataUpdated()
	{
		contactLogic.setUpdateFav(true);
		refreshList();
		
	}
	
	/**
	 * Loads the theme skin into the root view, and the dot-bar icons, only when the skin id
	 * differs from the one last applied. Both dot icons from the skin must be BitmapDrawables; if
	 * either is missing, the bundled normalbar and lightbar drawables are used.
	 */
	protected void onStart() {
		m_themeSkin = ThemeSkin.getInstance(this.getApplicationContext());
		if(lastSkinId != m_themeSkin.getCurrentSkin())
		{
			try{
				m_themeSkin.loadSkin(findViewById(R.id.fav_root_group), ThemeSkin.ROOT_VIEW_ID,ThemeSkin.FAVCONTACT_ID);
				Drawable  largerstIcon = ThemeSkin.getInstance(
						GoContactApp.getInstances().getApplicationContext()).getDrawable("ImageView", "normalbar",
						2);
				Drawable  smallesetIcon = ThemeSkin.getInstance(
						GoContactApp.getInstances().getApplicationContext()).getDrawable("ImageView", "lightbar",
						2);
				if(largerstIcon != null && smallesetIcon != null)
				{
					dotProgressBar.SetDotbarIcon(new MImage((BitmapDrawable)largerstIcon),new MImage((BitmapDrawable)smallesetIcon));

				}
				else
				{
					dotProgressBar.SetDotbarIcon(new MImage(getResources(), R.drawable.normalbar),new MImage(getResources(), R.drawable.lightbar));
				}
			
			}catch (OutOfMemoryError e) { 
				System.gc();
     }     

			// An OutOfMemoryError during loading is swallowed after a gc, and the id is still
			// recorded. The load is therefore not tried again until the skin id changes.
			lastSkinId = m_themeSkin.getCurrentSkin();
		}
		super.onStart();
	}
	
	private void updateCountText()
	{
		// The placeholder is not counted: a list of 4 entries shows "(3)", and a null list shows
		// "(0)".
		String countString = String.format("(%d)", (favList != null ? favList.size() - 1 : 0));
		countText.setText(countString);
	}

	/**
	 * Builds the GGMenu over the root view from GGMenuData's fav arrays. The package-level
	 * FavMenuItemListener, constructed with this activity, is set as its listener.
	 */
	private void initMenu() {
		View iparent = findViewById(R.id.fav_root_group);
		menu = new GGMenu(this,iparent, R.layout.ggmenu);
		menu.setMenuData(GGMenuData.FAV_MENU_TEXTS, GGMenuData.FAV_MENU_IMAGES, GGMenuData.FAV_MENU_IDS, R.layout.ggmenu_item);
		com.soltavan.contact.ui.FavMenuItemListener listener = new com.soltavan.contact.ui.FavMenuItemListener(this);
		menu.setMenuListener(listener);
	}
	
	class FavMenuItemListener implements IGGMenuItemListener
	{
		Activity activity;
		public FavMenuItemListener(Activity activity) {
			this.activity = activity;
		}
		
		public void onItemSelected(int id) {
			handleMenuAction(id);
		}
	}	
	
	/**
	 * OK handler of the delete-all dialog opened from handleMenuAction. Once built, favList always
	 * holds the placeholder, so the size check passes whenever the list is non-null.
	 * deleteAllFavorites then does nothing for a list holding only the placeholder, and the list
	 * is refreshed either way.
	 */
	class FavClearClickListener implements OnClickListener
	{
	    Activity activity;
	    public FavClearClickListener(Activity activity)
	    {
	    	this.activity = activity;
	    }
	    
		public void onClick(DialogInterface dialog, int which) 
		{
			if (favList != null && favList.size() > 0)
			{
				deleteAllFavorites();
				refreshList();
			}
			 
	 }
	}

	/**
	 * Dispatches GGMenu ids. The three fav ids open the add picker, the delete-all confirmation or
	 * the removal picker. Every other id, including the 500-range common ids in FAV_MENU_IDS, goes
	 * to ContactLogic.onMenu.
	 */
	final void handleMenuAction(int id) {
		switch (id) {
		case GGMenuData.fav_menu_add:
			startSelection(OPT_CODE_DELETE); 
			break;
		case GGMenuData.fav_delete_all:
		{
			
    		AlertDialog.Builder bulder = new AlertDialog.Builder(this)
            .setTitle(R.string.confirmdelete)
            .setMessage(R.string.deleteallfavotes)
            .setPositiveButton(R.string.ok, new FavClearClickListener(this));
    		bulder.setNegativeButton(R.string.cancel,null);
    		bulder.show();
		}
        break;
		case GGMenuData.fav_delete_batch:
			startSelection(OPT_CODE_ADD);
			break;
			default:
				contactLogic.onMenu(id, this);

		}
	}
	
}
