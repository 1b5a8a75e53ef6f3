/*
 * Hosts four tab activities (recent calls with dial panel, contact list, groups, favourites)
 * inside a TabHost, driven by a custom bottom bar of four clickable frames. onCreate loads
 * preferences, inflates the layout, wires the bottom bar, adds the tabs in index order with tags
 * "0" to "3", then lets handleIntent choose the opening tab from a "startpage" extra or the
 * launched component name. Bar clicks and intents go through selectTab; the TabHost then calls
 * onTabChanged, which restyles the bar through ThemeSkin. A Timer started in onCreate drives
 * periodic work, and version check results return through OnUpdateCheckResult. Static state
 * (sAppContext, CURRENT_TAB_INDEX, GoContactApp.sMainEntry) exposes this instance to other
 * classes.
 */
package com.soltavan.contact.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.CallLog;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.soltavan.contact.R;
import com.soltavan.contact.debug.FloatWindowsService;
import com.soltavan.contact.logic.ContactLogic;
import com.soltavan.contact.logic.ContactSettings;
import com.soltavan.contact.logic.ContactSettings.SettingStruct;
import com.soltavan.contact.logic.interfaces.IUpdateToolsHandle;
import com.soltavan.contact.stat.Stat;
import com.soltavan.contact.ui.theme.ThemeSkin;
import com.soltavan.contact.update.UpdateReportDialog;
import com.soltavan.contact.update.UpdateTools;
import com.soltavan.contact.update.VersionUpdate;
import com.soltavan.contact.util.AndroidDevice;
import com.soltavan.contact.util.CallAndSmsUtil;
import com.soltavan.contact.util.JbLog;
import com.soltavan.contact.util.Util;
import com.soltavan.contact.util.phonenuminfo.NumLocationTool;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Timer;

public class MainEntry extends TabActivity
	implements View.OnClickListener, View.OnFocusChangeListener, TabHost.OnTabChangeListener, IUpdateToolsHandle
{
	/**
	 * Fully qualified class names of the app's screens. pageClassNames holds a subset of them; the
	 * contact selection, add-to-existing and speed-dial setting names are not in that list.
	 */
	public final static String KActivityMainEntry = "com.soltavan.contact.ui.MainEntry";
	public static final String KActivityContactListActivity = "com.soltavan.contact.ui.ContactListActivity";
	public static final String KActivityCombationActivity = "com.soltavan.contact.ui.CombationActivity";
	public static final String KActivityGroupActivity = "com.soltavan.contact.ui.GroupActivity";
	public static final String KActivityRecentCalllistActivity = "com.soltavan.contact.ui.RecentCalllistActivity";
	public static final String KActivityHelpActivity = "com.soltavan.contact.ui.HelpActivity";
	public static final String KActivityFavActivity = "com.soltavan.contact.ui.FavActivity"; 
	public static final String KContactListLanch = "com.soltavan.contact.ui.ContactListLaunch";
	public static final String KActivityExportVCardActivity = "com.soltavan.contact.ui.ExportVCardActivity";
	public static final String KActivityImportVCardActivity = "com.soltavan.contact.ui.ImportVCardActivity";
	public static final String KActivityContactSelectionActivity = "com.soltavan.contact.ui.ContactSelectionActivity";
	public static final String KActivityAddToExistContactActivity = "com.soltavan.contact.ui.AddToExistContact";
	public static final String KActivitySpeedDialSettingActivity = "com.soltavan.contact.ui.SpeedDialSettingActivity";
	public static final String KActivityDialerTabActivity = "com.soltavan.contact.ui.DialerTabActivity";
	public static final String KActivityDialActivity = "com.soltavan.contact.ui.DialActivity";
	/**
	 * Set to this activity in onCreate and swapped for the application context in onDestroy, but
	 * only if it still points at this instance. Null until the first onCreate runs.
	 */
	static Context sAppContext;
	
	private TabHost tabHost;
	private ThemeSkin themeSkin;
	
	/**
	 * These indices match the order the tabs are added in onCreate and their numeric tags. That
	 * lets selectTab find a tab's activity with String.valueOf(index) and onTabChanged parse a tag
	 * back into an index.
	 */
	public static final int TAB_INDEX_DIALER = 0;
	public static final int TAB_INDEX_CONTACTS = 1;
	public static final int TAB_INDEX_GROUP = 2;
	public static final int TAB_INDEX_FAVORITE = 3;
	
	// Tags of the tabs, in tab order.
    private final String tagDialer = "0";
    private final String tagContacts = "1";
    private final String tagGroup = "2";
    private final String tagFav = "3";
	
	/**
	 * Epoch milliseconds of the last version check, persisted as LastUpdateTime in SIM_PREF. 0
	 * means no check has ever been recorded, which makes checkUpdateIfDue treat a check as due at
	 * once.
	 */
	private long lastUpdateCheckTime = 0;
	/**
	 * Read from and written back to SIM_PREF under LastPostStatInfo, with -1 when absent.
	 */
	int lastPostStatInfo = -1;
	/**
	 * Created in initHandlerAndTimer from onCreate, then cancelled and cleared in onDestroy.
	 */
	private Timer updateTimer = null;
	/**
	 * Starts at 1 and is set to 71 in initHandlerAndTimer.
	 */
	int handlerMessageCode = 1;
	Handler handler = null;
	/**
	 * Static copy of the last index passed to selectTab, or -1 before any selection. A tab change
	 * made directly on the TabHost does not update it.
	 */
	public static int CURRENT_TAB_INDEX = -1;
	/**
	 * Loaded from SIM_PREF or freshly generated by Stat.getRandomUserId, then sent with each
	 * statistics post.
	 */
	private String userId = null;
	
	private View bottomBar = null;

	//for update layout
	private int currentSkinId = -1;
	/**
	 * Created lazily by CheckSoftUpdateEx and reused for later checks. onStop cancels it.
	 */
	private UpdateTools updateTools = null;

	private FrameLayout dialerTabLayout;
	private ImageView dialerIcon;
	private FrameLayout contactsTabLayout;
	private ImageView contactsIcon;
	private FrameLayout groupTabLayout;
	private ImageView groupIcon;
	private FrameLayout favTabLayout;
	private ImageView favIcon;
	
	/**
	 * Static, so the location-tool prompt in checkLocationToolInstall is shown at most once per
	 * process, however many times this activity is recreated.
	 */
	private static boolean mLocationDialogShown = false;
	
	/**
	 * Screens that count as "the contact page" in isContactPageTopActivity. Matching is exact
	 * string equality on the full class name.
	 */
	private String[] pageClassNames ={
			KActivityCombationActivity,
			KContactListLanch,
			KActivityContactListActivity,
			KActivityDialActivity,
			KActivityDialerTabActivity,
			KActivityExportVCardActivity,
			KActivityFavActivity,
			KActivityGroupActivity,
			KActivityHelpActivity,
			KActivityImportVCardActivity,
			KActivityMainEntry,
			KActivityRecentCalllistActivity
					};
	
	public static class BottomChildView {
		public ImageView bgImage = null;
		public TextView titleTextView = null;
	}
	
	/**
	 * The order of steps matters here. Window features must be requested before setContentView.
	 * The bottom bar must exist before tabs are added, because adding the first tab fires
	 * onTabChanged, which styles the bar icons. Tabs must exist before handleIntent selects one.
	 */
	@Override
    protected void onCreate(Bundle bundle) {
		JbLog.v("TestSpeed", "MainEntry onCreate step 1");
        super.onCreate(bundle);

        sAppContext = this;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        
        // Counts activity creations in a static field. checkLocationToolInstall only prompts while
        // this equals 1.
        ContactSettings.SettingStruct.mStartLoadTimer++;
        
        // debug: show the memory window when the marker file exists
        try{
	    	// A marker file named showmem.txt in external storage turns on the debug floating
	    	// window. Storage errors are printed and ignored, so startup continues without it.
	    	String path = new String(Environment.getExternalStorageDirectory() + "/showmem.txt");
	        File f = new File(path); 
	        if (f.exists()){ 
	        	FloatWindowsService.beginService();
	        } 
        }catch(Exception ex){
          	  ex.printStackTrace();
      };
        
        JbLog.v("TestSpeed", "MainEntry onCreate step 2");
        
        loadPreferences();
        
        JbLog.v("TestSpeed", "MainEntry onCreate step 2 1");
        
        // Android requires this before any content is set. Calling it after setContentView throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        JbLog.v("TestSpeed", "MainEntry onCreate step 2 2");
		setContentView(R.layout.main_entry);
		JbLog.v("TestSpeed", "MainEntry onCreate step 2 3");
		initBottomBar();
		
		JbLog.v("TestSpeed", "MainEntry onCreate step 3 4");
		tabHost = getTabHost();
		// The listener is registered before any addTab call, so the automatic selection of tab 0
		// also restyles the bottom bar.
		tabHost.setOnTabChangedListener(this);
		
		setupDialerTab(); //tab0
		JbLog.v("TestSpeed", "MainEntry onCReate step 4");
		setupContactsTab(); //tab1
		JbLog.v("TestSpeed", "MainEntry onCreate setp 5");
		setupGroupTab(); //tab2
		JbLog.v("TestSpeed", "MainEntry onCreate step 6");
		setupFavTab(); //tab3
		JbLog.v("TestSpeed", "MainEntry onCreate step 7");
		// Chooses the starting tab from the launch intent. onNewIntent repeats this for later
		// intents.
		handleIntent(getIntent());
		JbLog.v("TestSpeed", "MainEntry onCreate step 8");
		
        initHandlerAndTimer();
        initReserved();
        JbLog.v("TestSpeed", "MainEntry onCreate step 9");
        // Published last, once tabs and timer exist. onDestroy clears it again.
        GoContactApp.sMainEntry = this;
    }

	private void initReserved() {
	}

	
	@Override
	protected void onDestroy() {
		// Persists ContactSettings when the activity is destroyed. A failed save is only printed.
		// The update timer is then stopped so no further tasks run against this instance.
		super.onDestroy();
		GoContactApp.sMainEntry = null;
		// The destroyed activity is let go; a theme check still running reads the application.
		if (sAppContext == this)
			sAppContext = getApplicationContext();
		
		try {
			ContactSettings.getInstances(getApplicationContext()).saveData();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		updateTimer.cancel();
		updateTimer = null;
	}

	/**
	 * At the task root this sends the whole task to the background without finishing it (false
	 * means it only acts when this is the root). Otherwise it goes to the home screen through
	 * AndroidDevice.
	 */
	public void moveAppToBack(){
		boolean dontShutdown = false;
		if (isTaskRoot()) {
			moveTaskToBack(dontShutdown);
		} else {
			AndroidDevice.goHome_desktop(this);
		}
	}
	
	public static Context getContext() { 
		return sAppContext;
	}
	
	/**
	 * Back at the task root is consumed and backgrounds the task instead of finishing, so the
	 * hosted tab activities stay alive. Every other key, and Back when not at the root, falls
	 * through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bDown = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isTaskRoot()) {
				// move to home screen, don't shutdown
				boolean dontShutdown = false;
				moveTaskToBack(dontShutdown);
				bDown = true;
			}
		}
		
		if (bDown) {
		}else {
			bDown = super.onKeyDown(keyCode, event);
		}
		
		return bDown;
	}
	
	@Override
	protected void onResume() {
		JbLog.i("MainEntry", "ContactListActivity::onResume");
		super.onResume();
	}
	
	@Override
	public void onConfigurationChanged(Configuration config) {
		// Only logs the keyboard state; no layout is rebuilt on configuration changes.
		JbLog.i("MainEntry", "onConfigurationChanged");
		super.onConfigurationChanged(config);
		if(config.keyboardHidden == Configuration.KEYBOARDHIDDEN_YES){
			JbLog.i("MainEntry", "onConfigurationChanged:hidden yes");
		}else if(config.keyboardHidden == Configuration.KEYBOARDHIDDEN_NO){
			JbLog.i("MainEntry", "onConfigurationChanged:hidden no");
		}
	}

	/**
	 * Caches the four tab frames and their icons for updateTabIcons. Each frame routes clicks to
	 * onClick.
	 */
	private void initBottomBar() {
		bottomBar = findViewById(R.id.bottom_bar);
		
		dialerTabLayout = (FrameLayout) bottomBar.findViewById(R.id.dialer_tab);
		contactsTabLayout = (FrameLayout) bottomBar.findViewById(R.id.contacts_tab);
		groupTabLayout = (FrameLayout) bottomBar.findViewById(R.id.group_tab);
		favTabLayout = (FrameLayout) bottomBar.findViewById(R.id.favorite_tab);
		
		dialerTabLayout.setOnClickListener(this);
		dialerIcon = (ImageView) dialerTabLayout.findViewById(R.id.dialer_tab_icon);
		contactsTabLayout.setOnClickListener(this);
		contactsIcon = (ImageView) contactsTabLayout.findViewById(R.id.contacts_tab_icon);
		groupTabLayout.setOnClickListener(this);
		groupIcon = (ImageView) groupTabLayout.findViewById(R.id.group_tab_icon);
		favTabLayout.setOnClickListener(this);
		favIcon = (ImageView) favTabLayout.findViewById(R.id.favorite_tab_icon);
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
	}

	@Override
	public void onClick(View v) {
		// The dialer frame goes through onDialerTabPressed so a repeated tap can toggle the dial
		// panel. The other frames simply select their tab.
		switch (v.getId()) {
		case R.id.dialer_tab:
			onDialerTabPressed();
			break;
		case R.id.contacts_tab:
			selectTab(TAB_INDEX_CONTACTS);
			break;
		case R.id.group_tab:
			selectTab(TAB_INDEX_GROUP);
			break;
		case R.id.favorite_tab:
			selectTab(TAB_INDEX_FAVORITE);
			break;
			
		default:
			break;
		}
	}

	/**
	 * Whether recent calls is showing is captured before switching. For example, a first tap from
	 * Contacts only switches tabs, while a second tap while already on the dialer toggles the dial
	 * panel.
	 */
	private void onDialerTabPressed() {
		boolean isRecentCallTabCurrent = isRecentCallTabCurrent();
		selectTab(TAB_INDEX_DIALER);
		if (isRecentCallTabCurrent) {
			hideOrOpenDialPanel();
		}
	}

	private void hideOrOpenDialPanel() {
		// The cast below runs only after isRecentCallTabCurrent has confirmed the current activity
		// by class name.
		Activity currentActivity = getCurrentActivity();
		if (isRecentCallTabCurrent()) {
			((RecentCalllistActivity)currentActivity).hideOrOpenPanel();
		}
	}
	
	private boolean isDialPanelHidden() {
		Activity currentActivity = getCurrentActivity();
		
		// Returns false whenever the recent-calls tab is not current, so the dialer icon then
		// shows its open state.
		return !isRecentCallTabCurrent() ? false 
				: ((RecentCalllistActivity) currentActivity).isDialPanelHided();
	}
	
	/**
	 * Public so the recent-calls activity can report panel changes. A hidden panel shows
	 * dialer_close and a visible one shows dialer_open, both taken from the current bottom-bar
	 * skin.
	 */
	public void onDialPanelStateChange(boolean isHide) {
		themeSkin = ThemeSkin.getInstance(getApplicationContext());
		if (isHide) {
			setDialerIcon(themeSkin.getDrawable("ImageView", "dialer_close", ThemeSkin.BOTTOMBAR_ID));
		}else {
			setDialerIcon(themeSkin.getDrawable("ImageView", "dialer_open", ThemeSkin.BOTTOMBAR_ID));
		}
	}
	
	private boolean isRecentCallTabCurrent() {
		// Identifies the tab by a substring match on the local class name. With no current
		// activity it returns false.
		Activity currentActivity = getCurrentActivity();
		if (currentActivity == null) {
			return false;
		}
		String localClassName = currentActivity.getLocalClassName();
		int index = localClassName.indexOf("RecentCalllistActivity");
		return index >= 0 && index <= localClassName.length();
	}

	private void loadPreferences() {
		 // Reads three values from SIM_PREF. A newly generated userId stays in memory only until
		 // savePreferences writes it, for example through SetLastCheckTime.
		 final SharedPreferences prefs = getSharedPreferences("SIM_PREF", MODE_PRIVATE);
		 lastUpdateCheckTime = prefs.getLong("LastUpdateTime", 0);
		 userId = prefs.getString("UserId", null);
		 lastPostStatInfo = prefs.getInt("LastPostStatInfo", -1);
		 if(userId == null)
		 {
			userId = Stat.getRandomUserId(); 
		 }
	}
	
    @Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		// Cancels any version check in progress each time the activity stops. A later
		// checkUpdateIfDue or CheckSoftUpdateEx starts a new one.
		if(updateTools != null)
		    updateTools.Cancel();
		super.onStop();
	}

	// 保存程序设置
    final void savePreferences() {
    	// Writes all three values together with a synchronous commit. Running out of memory during
    	// the write is handed to AndroidDevice.OnOutofMemory instead of crashing.
    	final SharedPreferences prefs = getSharedPreferences("SIM_PREF", MODE_PRIVATE);
    	SharedPreferences.Editor editor = prefs.edit();
    	editor.putLong("LastUpdateTime", lastUpdateCheckTime);
    	editor.putString("UserId", userId);
    	editor.putInt("LastPostStatInfo", lastPostStatInfo);    	
    	try
    	{
    		editor.commit();
    	}
    	catch(OutOfMemoryError error)
    	{
    		AndroidDevice.OnOutofMemory();
    	}
    }
	
	/**
	 * Tab 0, tag "0": RecentCalllistActivity, launched with the TOUCH_DIALER action. The label and
	 * drawable passed here are the TabHost indicator; the bottom bar is styled separately in
	 * updateTabIcons.
	 */
	private void setupDialerTab() {
		JbLog.i("MainEntry", "setupDialerTab");
        Intent intent = new Intent("com.android.phone.action.TOUCH_DIALER");
        intent.setClass(this, RecentCalllistActivity.class);
        tabHost.addTab(tabHost.newTabSpec(tagDialer)
                .setIndicator(getString(R.string.string_recent_call),
                			  getResources().getDrawable(R.drawable.dialer_tab_open))
                .setContent(intent));
    }
	
	/**
	 * Tab 1, tag "1": ContactListActivity.
	 */
	private void setupContactsTab() {
		JbLog.i("MainEntry", "setupContactsTab");
        Intent intent = new Intent("com.android.contacts.action.LIST_CONTACT");
        intent.setClass(this, ContactListActivity.class);
        tabHost.addTab(tabHost.newTabSpec(tagContacts)
                .setIndicator(getString(R.string.string_contacts),getResources().getDrawable(R.drawable.contacts_tab))
                .setContent(intent));
 }
	
	/**
	 * Tab 2, tag "2": GroupActivity.
	 */
	private void setupGroupTab() {
		JbLog.i("MainEntry", "setupGroupTab");
        Intent intent = new Intent("com.android.contacts.action.LIST_GROUP");
        intent.setClass(this, GroupActivity.class);
        tabHost.addTab(tabHost.newTabSpec(tagGroup)
                .setIndicator(getString(R.string.string_group),
                			   getResources().getDrawable(R.drawable.groups_tab))
                .setContent(intent));
    }
	
	/**
	 * Tab 3, tag "3": FavActivity.
	 */
	private void setupFavTab() {
		JbLog.i("MainEntry", "setupFavorityTab");
        Intent intent = new Intent("com.android.contacts.action.LIST_FAVORITY");
        intent.setClass(this, FavActivity.class);
        tabHost.addTab(tabHost.newTabSpec(tagFav)
                .setIndicator(getString(R.string.string_fav),
                			   getResources().getDrawable(R.drawable.fav_tab))
                .setContent(intent));
    }
	
	/**
     * Call intents are not handled here; always returns false so the
     * intent is passed on to the tab selection.
     */
    private boolean handleCallIntent(Intent intent, boolean isCallType) {
		if (isCallType && intent.getBooleanExtra("call_key", false)){
			return false;
    	}
    	return false;
	}

	/**
	 * A non-empty "startpage" extra wins: "contact", "dialpad", "group" and "fav" select their
	 * tab, and any other value selects nothing. Without it, the launched component decides.
	 * MainEntry or an unknown class opens the dialer, GroupActivity opens groups, and
	 * ContactListLaunch follows the mFirstpage setting: 1 opens the dialer, 2 groups, 3
	 * favourites, anything else contacts. For example, mFirstpage 2 opens the group tab.
	 */
	private void handleIntent(Intent intent) {
		// True only when the intent's MIME type equals the call log content type.
		boolean isCallType = CallLog.Calls.CONTENT_TYPE.equals(intent.getType());
		
		//check bottom bar if hidden when onNewIntent() called.
		showBottomBarIfHidden();
		
		if (handleCallIntent(intent, isCallType)) {
			this.finish();
    	} else {
    		// Closes any open options menu on the current tab before the selection may change.
    		Activity current = this.getLocalActivityManager().getActivity(tabHost.getCurrentTabTag());
    		if (current != null) current.closeOptionsMenu();
			String str = intent.getStringExtra("startpage");
			JbLog.v("TestSpeed", "MainEntry str = " + str);
			if (str != null && str.length() > 0)
			{
				if (str.equals("contact")) selectTab(TAB_INDEX_CONTACTS);
				else if (str.equals("dialpad")) selectTab(TAB_INDEX_DIALER);
				else if (str.equals("group")) selectTab(TAB_INDEX_GROUP);
				else if (str.equals("fav")) selectTab(TAB_INDEX_FAVORITE);
			}
			else
			{
				String componentName = intent.getComponent().getClassName();
				JbLog.v("TestSpeed", "MainEntry componentName = " + componentName);
				if (this.getClass().getName().equals(componentName)) {
		            selectTab(TAB_INDEX_DIALER);	
		        } else if (KActivityGroupActivity.equals(componentName)) {
		            selectTab(TAB_INDEX_GROUP);	
		        } else if (KContactListLanch.equals(componentName)) {
		            switch ((int)ContactSettings.SettingStruct.mFirstpage) {
		            case 1:
		            	selectTab(TAB_INDEX_DIALER);
		            	break;
		            case 2:
		                selectTab(TAB_INDEX_GROUP);
		                break;
		            case 3:
		            	selectTab(TAB_INDEX_FAVORITE);
		            	break;
		            default:
		            	selectTab(TAB_INDEX_CONTACTS);
		            	break;
		            }
		        } else {
		            selectTab(TAB_INDEX_DIALER);
		        }
			}
    	}
	}

	
	/**
	 * Indices outside 0 to 3 are ignored. The host's current intent is passed to the tab's
	 * activity so it sees the same extras. Selecting the dialer also runs
	 * checkLocationToolInstall.
	 */
	private void selectTab(int index) {
		if (index >= TAB_INDEX_DIALER && index <= TAB_INDEX_FAVORITE) {
			tabHost.setCurrentTab(index);

			// This lookup relies on each tab's tag being its index as a string.
			Activity current = this.getLocalActivityManager().getActivity(String.valueOf(index));
			if (current != null) {
				current.setIntent(this.getIntent());
			}

			if (index == TAB_INDEX_DIALER){
				checkLocationToolInstall();
			}

			CURRENT_TAB_INDEX = index;
		}
	}
	
	public int getCurrentTab() {
		// Returns -1 before onCreate has obtained the TabHost.
		return tabHost != null ? tabHost.getCurrentTab() : -1;
	}

	@Override
	public void onTabChanged(String tabId) {
		JbLog.i("MainEntry", "onTabChanged" + tabId);
		Activity activity = getLocalActivityManager().getActivity(tabId);     
		if (activity != null)
		{
		  	activity.onWindowFocusChanged(true);
		  	AndroidDevice.hideInputMethod(activity);//防止显示软键盘
		  	updateTabIcons(Integer.parseInt(tabId));
		}
	}
	
	private void setDialerIcon(Drawable drawable) {
		dialerIcon.setBackgroundDrawable(drawable);
	}

	/**
	 * The selected frame gets the skin's "selected" background, and the other three frames are
	 * cleared with resource 0. Unselected icons use the _unsel drawables. On the dialer tab the
	 * dialer icon reflects the panel state through onDialPanelStateChange instead of a _sel
	 * drawable. An unknown index leaves the bar unchanged.
	 */
	private void updateTabIcons(int index) {
		themeSkin = ThemeSkin.getInstance(getApplicationContext());
		switch (index) {
		case TAB_INDEX_DIALER:
			dialerTabLayout.setBackgroundDrawable(themeSkin.getDrawable("FrameLayout", "selected", ThemeSkin.BOTTOMBAR_ID));
			contactsTabLayout.setBackgroundResource(0);
			groupTabLayout.setBackgroundResource(0);
			favTabLayout.setBackgroundResource(0);
			contactsIcon.setBackgroundDrawable(themeSkin.getDrawable("ImageView", "contacts_unsel", ThemeSkin.BOTTOMBAR_ID));
			groupIcon.setBackgroundDrawable(themeSkin.getDrawable("ImageView", "groups_unsel", ThemeSkin.BOTTOMBAR_ID));
			favIcon.setBackgroundDrawable(themeSkin.getDrawable("ImageView", "fav_unsel", ThemeSkin.BOTTOMBAR_ID));
			onDialPanelStateChange(isDialPanelHidden());
			break;

		case TAB_INDEX_CONTACTS:
			dialerTabLayout.setBackgroundResource(0);
			contactsTabLayout.setBackgroundDrawable(themeSkin.getDrawable("FrameLayout", "selected", ThemeSkin.BOTTOMBAR_ID));
			groupTabLayout.setBackgroundResource(0);
			favTabLayout.setBackgroundResource(0);
			dialerIcon.setBackgroundDrawable(themeSkin.getDrawable("ImageView", "dialer_unsel", ThemeSkin.BOTTOMBAR_ID));
			contactsIcon.setBackgroundDrawable(themeSkin.getDrawable("ImageView", "contacts_sel", ThemeSkin.BOTTOMBAR_ID));
			groupIcon.setBackgroundDrawable(themeSkin.getDrawable("ImageView", "groups_unsel", ThemeSkin.BOTTOMBAR_ID));
			favIcon.setBackgroundDrawable(themeSkin.getDrawable("ImageView", "fav_unsel", ThemeSkin.BOTTOMBAR_ID));
			break;

		case TAB_INDEX_GROUP:
			dialerTabLayout.setBackgroundResource(0);
			contactsTabLayout.setBackgroundResource(0);
			groupTabLayout.setBackgroundDrawable(themeSkin.getDrawable("FrameLayout", "selected", ThemeSkin.BOTTOMBAR_ID));
			favTabLayout.setBackgroundResource(0);
			dialerIcon.setBackgroundDrawable(themeSkin.getDrawable("ImageView", "dialer_unsel", ThemeSkin.BOTTOMBAR_ID));
			contactsIcon.setBackgroundDrawable(themeSkin.getDrawable("ImageView", "contacts_unsel", ThemeSkin.BOTTOMBAR_ID));
			groupIcon.setBackgroundDrawable(themeSkin.getDrawable("ImageView", "groups_sel", ThemeSkin.BOTTOMBAR_ID));
			favIcon.setBackgroundDrawable(themeSkin.getDrawable("ImageView", "fav_unsel", ThemeSkin.BOTTOMBAR_ID));
			break;
			
		case TAB_INDEX_FAVORITE:
			dialerTabLayout.setBackgroundResource(0);
			contactsTabLayout.setBackgroundResource(0);
			groupTabLayout.setBackgroundResource(0);
			favTabLayout.setBackgroundDrawable(themeSkin.getDrawable("FrameLayout", "selected", ThemeSkin.BOTTOMBAR_ID));
			dialerIcon.setBackgroundDrawable(themeSkin.getDrawable("ImageView", "dialer_unsel", ThemeSkin.BOTTOMBAR_ID));
			contactsIcon.setBackgroundDrawable(themeSkin.getDrawable("ImageView", "contacts_unsel", ThemeSkin.BOTTOMBAR_ID));
			groupIcon.setBackgroundDrawable(themeSkin.getDrawable("ImageView", "groups_unsel", ThemeSkin.BOTTOMBAR_ID));
			favIcon.setBackgroundDrawable(themeSkin.getDrawable("ImageView", "fav_sel", ThemeSkin.BOTTOMBAR_ID));
			break;

		
		default:
			break;
		}
	}
	
	final boolean postStatInfo()
	{
		boolean retCode = false;
		
		// Without a network connection it returns false without posting. Otherwise it returns
		// whatever Stat.PostStatInfo reports for this userId.
		boolean isNetActive = Util.isNetAvailable(this);
		
		if(!isNetActive) return false;
			
		retCode = Stat.PostStatInfo(this, userId, "3", getString(R.string.statpath));
		JbLog.w("Timer","%%%%%%%%%%PostS:" + retCode + getString(R.string.statpath));
		return retCode;
	}
	
	private void initHandlerAndTimer()
    {
    	// Both the handler and the timer task are given this activity.
    	handler = new MainEntryTimerHandler(this);
    	handlerMessageCode = 71;
    	
    	updateTimer = new Timer();
    	// The first run is 2 minutes after creation (120,000 ms), then every 10 minutes (600,000
    	// ms) until onDestroy cancels the timer. Timer tasks run on the Timer's own thread.
    	updateTimer.schedule(new MainEntryTimerTask(this), 2*60*1000, 10*60*1000);
    }
	
	/**
	 * A check is due when none has been recorded, or when more than 5 days have passed:
	 * 5*24*60*60*1000 = 432,000,000 ms, which fits in an int. For example, a last check 6 days ago
	 * gives 518,400,000 ms, so it is due. A check already running is not restarted. This method
	 * never updates lastUpdateCheckTime; SetLastCheckTime does.
	 */
	final void checkUpdateIfDue()
    {
		Long curTime = (new Date()).getTime();
		boolean isDue = false;
		
		if(lastUpdateCheckTime == 0)
		{
			isDue = true;
		}
		else if(curTime - lastUpdateCheckTime > 5*24*60*60*1000)
		isDue = true;

		if(isDue)
		{
			if(updateTools == null || (updateTools.mIsChecking == false))
			{
			   CheckSoftUpdateEx(true);
			}
		}
    }
	
	public void CheckSoftUpdateEx(boolean isOnBackground)
	{
		// One UpdateTools is reused, and any check in flight is cancelled before a new one starts.
		// This activity serves as both the context and the IUpdateToolsHandle, so the result
		// arrives in OnUpdateCheckResult.
		if(updateTools == null) updateTools = new UpdateTools();
		else updateTools.Cancel();
		updateTools.CheckVersion(this, this, isOnBackground);
	}

	final void runUpdateCheckThread()
    {
    	// Each call starts a new CheckThemeUpdateThread given this activity.
    	CheckThemeUpdateThread upateThread = new CheckThemeUpdateThread(this);
    	upateThread.start();
    }
	

	@Override
	public void OnUpdateCheckResult(int result)
	{   
	    // Reads updateTools, so this must only run after CheckSoftUpdateEx has created it. A
	    // background check shows nothing; it only sets mIsNeedShowUpdateInfo when result is 0 and
	    // the action is not NORMAL_VERSON. A foreground result of 0 opens UpdateReportDialog or a
	    // plain message dialog, and 2 shows the server error dialog. Other result codes are
	    // ignored.
	    if(updateTools.mIsOnBackgroud)
	    {
	    	if(result == 0 && VersionUpdate.VersionInfo.mAction != VersionUpdate.VersionInfo.NORMAL_VERSON)
	    	{
	    		ContactSettings.SettingStruct.mIsNeedShowUpdateInfo = true;
	    	}
	    }
		else if(result == 0)
		{
			if(VersionUpdate.VersionInfo.mAction != VersionUpdate.VersionInfo.NORMAL_VERSON)
			{
			  UpdateReportDialog.show(this);
			}
			else
			{
				new AlertDialog.Builder(this)
	 			.setTitle(R.string.wrong_update_server_title)
	 			.setMessage(R.string.newversion)
	 			.setPositiveButton(R.string.dialog_ok, null).show();
			}
		}
		else if(result == 2)
		{
			new AlertDialog.Builder(this)
 			.setTitle(R.string.wrong_update_server_title)
 			.setMessage(R.string.wrong_version_server)
 			.setPositiveButton(R.string.dialog_ok, null).show();
		}		
	}
	
	public void SetLastCheckTime(long dwNowTime)
	{
		// Persists all three preference values at once, not only the check time.
		lastUpdateCheckTime = dwNowTime;
		savePreferences();
	}
	
	private boolean isContactPageTopActivity()
	{
		boolean retCode = false;
		
		// The returned name is compared for exact equality with each entry. A null name yields
		// false.
		String topActivityClassName = AndroidDevice.GetTopActivityPackageName(this);
	    if(topActivityClassName != null)
	    {
	    	int num = pageClassNames.length;
	    	for(int i = 0; i < num; i++)
	    	{
	    		if(pageClassNames[i].compareTo(topActivityClassName) == 0)
	    		{
	    			retCode = true;
	    			break;
	    		}
	    	}
	   }
	    
	    return retCode;
		
	}
	
	public boolean IsOnContactPage()
	{
		return isContactPageTopActivity();
	}
	
	@Override
	protected void onStart() {
		JbLog.i("MainEntry", "onStart");
		super.onStart();
		themeSkin = ThemeSkin.getInstance(getApplicationContext());
		
		// The skin is reloaded only when the current skin id differs from the one last applied. If
		// loading runs out of memory, gc is requested and the new id is still recorded, so loading
		// is not attempted again until the skin id changes.
		if (currentSkinId != themeSkin.getCurrentSkin()) {
			try {
				themeSkin.loadSkin(bottomBar, ThemeSkin.ROOT_VIEW_ID, ThemeSkin.BOTTOMBAR_ID);
				updateTabIcons(tabHost.getCurrentTab());
			} catch (OutOfMemoryError e) {
				System.gc();
			}
			currentSkinId = themeSkin.getCurrentSkin();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent comes first because selectTab passes getIntent() on to the tab activity, which
		// should then see the new intent.
		setIntent(intent);
		handleIntent(intent);
	}
	
	private void checkLocationToolInstall()
	{
		// Runs on every dialer selection and clears the missed-call notification.
		CallAndSmsUtil.CleanMissedCallNotify(this);
		
		// The prompt needs three conditions: not yet shown in this process, mStartLoadTimer equal
		// to 1, and mLocaleLanguage equal to 3. The flag is set before the install check, so an
		// installed tool also suppresses any later prompt.
		if (!mLocationDialogShown
				&& ContactSettings.SettingStruct.mStartLoadTimer == 1
				&& ContactLogic.mLocaleLanguage == 3)
		{
			mLocationDialogShown = true;
			   
			if(NumLocationTool.IsInstall(this)) return; 
			
			new AlertDialog.Builder(MainEntry.this)
	          	.setTitle(R.string.locationset_title)
	          	.setMessage(R.string.locationtoolinstall_alertmessage)
	          	.setPositiveButton(R.string.locationtoolinstall_ok,new UpdateNumlocationClickListener(this))
            	.setNegativeButton(R.string.locationtoolinstall_cancel, null)
          		.show();
		}
	}
	
	public void showBottomBar(boolean shown){
		// GONE also removes the bar's layout space. Before initBottomBar this does nothing.
		if(this.bottomBar != null){
			if(shown){
				this.bottomBar.setVisibility(View.VISIBLE);
			}else{
				this.bottomBar.setVisibility(View.GONE);
			}
		}
	}
	
	private void showBottomBarIfHidden(){
		if(this.bottomBar != null && bottomBar.getVisibility() == View.GONE){
			this.bottomBar.setVisibility(View.VISIBLE);
		}
	}
}
