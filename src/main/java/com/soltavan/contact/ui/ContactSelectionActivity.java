/*
 * Lets the user pick contacts from a list, in single or multiple choice mode, with the candidate
 * set chosen by intent extras. onCreate reads those extras and then builds the title bar, buttons,
 * search bar, list, letter ruler and letter overlay. onResume fetches contacts from the shared
 * ContactLogic, creates the adapter the first time and reloads it on later resumes. Search text,
 * data updates and resumes all end in filterContacts, which swaps the adapter between search
 * results and the sorted full list and calls updateButtonStates to refresh the buttons. While the
 * screen is alive it registers itself in GoContactApp.sContactSelectionActivity and clears that
 * reference in finish and onDestroy.
 */
package com.soltavan.contact.ui;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.ContactLogic;
import com.soltavan.contact.logic.interfaces.IDataUpdate;
import com.soltavan.contact.logic.model.GroupInfo;
import com.soltavan.contact.ui.components.PinnedHeaderListView;
import com.soltavan.contact.ui.components.RulerView;
import com.soltavan.contact.ui.components.RulerView.RulerViewListener;
import com.soltavan.contact.ui.theme.ThemeSkin;
import com.soltavan.contact.util.AndroidDevice;
import com.soltavan.contact.util.BulkDeleteUtils.onBulkDelListener;
import com.soltavan.contact.util.ContactsSectionIndexer;
import com.soltavan.contact.util.JbLog;
import com.soltavan.contact.util.MyGesture;
import com.soltavan.contact.util.MyGesture.MyGestureListener;

import java.util.ArrayList;

/**
 * Acts as its own listener for data updates, ruler letter changes, bulk-delete completion and list
 * gestures, so those callbacks all land on this instance.
 */
public class ContactSelectionActivity extends ListActivity implements View.OnCreateContextMenuListener, IDataUpdate, RulerViewListener,
        onBulkDelListener, MyGestureListener {

    public static final String TAG = "Selection";
    /**
     * Intent extra keys; NAME_CHOICE_MODE, NAME_FILTER and NAME_FILTER_DATA are read in onCreate.
     */
    public static final String NAME_RETURN_DATA = "NAME_RETURN_DATA";
    public static final String NAME_CHOICE_MODE = "NAME_CHOICE_MODE";
    public static final String NAME_FILTER = "NAME_FILTER";
    public static final String NAME_FILTER_DATA = "NAME_FILTER_DATA";
    public static final int SELECT_RESULT_OK = 1;
    public static final int SELECT_RESULT_CANCAL = 2;
    /**
     * Values for NAME_CHOICE_MODE; only CHOICE_MODE_MULTIPLE shows the select-all button and a
     * count on the confirm button.
     */
    public static final int CHOICE_MODE_SINGLE = 1;
    public static final int CHOICE_MODE_MULTIPLE = 2;
    /**
     * Values for NAME_FILTER, which decides in loadContactData which contacts are offered.
     */
    public static final int FILTER_FAVORITE = 0;
    public static final int FILTER_GROUP = 1;
    public static final int FILTER_SPEEDDIALER = 2;
    public static final int FILTER_BULKDELETE = 3;
    public static final int FILTER_ENTERNAL = 4;
    /**
     * Values for NAME_FILTER_DATA when the filter is FILTER_FAVORITE; with FILTER_GROUP the same
     * extra carries a group id instead.
     */
    public static final int FILTER_DATA_FAVORITE = 0;
    public static final int FILTER_DATA_UNFAVORITE = 1;

    /**
     * Message codes passed through postMessage to messageHandler.
     */
    public static final int MSG_CONTACTLIST_CHANGED = 2;
    public static final int MSG_BULKDET_FINISH = 3;

    Context context = null;
    ContactLogic contactLogic = null;
    /**
     * Rows the adapter currently shows: either the sorted contactList or a search result built
     * from it.
     */
    private ArrayList displayContacts = null;
    /**
     * Unsorted source list for the current filter; searches always run over this, not over
     * displayContacts.
     */
    private ArrayList contactList = null;
    EditText searchEdit = null;
    private FrameLayout searchBar = null;
    ImageView clearSearchButton = null;
    private int choiceMode = CHOICE_MODE_MULTIPLE;
    int filterType = FILTER_ENTERNAL;
    private int filterData = FILTER_ENTERNAL;
    private Button confirmButton = null;
    private Button cancelButton = null;
    Button selectAllButton = null;
    /**
     * Base label for the confirm button, kept so the selection count can be appended to it and
     * removed again.
     */
    private String confirmText = null;

    private Handler handler = new Handler();
    /**
     * Letter last shown in the overlay; 0 means none has been shown since the overlay was last
     * hidden.
     */
    private char lastLetter = 0;
    private ContactSelectionHideOverlayRunnable hideOverlayTask = new ContactSelectionHideOverlayRunnable(this);
    private LayoutInflater inflater = null;
    private RulerView rulerView = null;
    private View filterBar = null;
    private TextView titleText = null;
    /**
     * Skin id last applied to the views; onStart reapplies the skin only when the theme reports a
     * different id.
     */
    private int currentSkin = -1;
    private View pinnedHeaderView = null;
    /**
     * Messages sent through postMessage are handled by this SelectionHandler.
     */
    private Handler messageHandler = new SelectionHandler(this);
    ViewListAdapter adapter;

    // ///////////////////////////////////////////////////////////////////
    // Overlay letter.
    WindowManager windowManager;
    TextView overlayText;
    /**
     * onRuleChange shows the letter overlay only while this is true.
     */
    boolean showLetterOverlay;
    private boolean overlayVisible;
    private ThemeSkin themeSkin;

    /**
     * Packs the code and two integer arguments into one message, so callbacks such as
     * onBulkDelFinish queue their work instead of acting in place.
     */
    public void postMessage(int what, int arg1, int arg2) {
        Message msg = messageHandler.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        messageHandler.sendMessage(msg);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Clearing lastLetter lets the next ruler letter show the overlay again, even when it is the
     * same letter.
     */
    final void hideLetterOverlay() {
        if (overlayVisible) {
            overlayVisible = false;
            lastLetter = 0;
            overlayText.setVisibility(View.INVISIBLE);
        }
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoContactApp.getInstances().GetContactLogic().SetScreenOrientation(this);
        // The no-title feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.contactselection);
        GoContactApp.sContactSelectionActivity = this;
        context = this;

        contactLogic = GoContactApp.getInstances().GetContactLogic();
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Intent intent = getIntent();

        if (intent != null) {
            // The extras must be read before the init calls below, because initFilterBar and
            // initButtons branch on filterType, filterData and choiceMode.
            choiceMode = intent.getIntExtra(NAME_CHOICE_MODE, CHOICE_MODE_MULTIPLE);
            filterType = intent.getIntExtra(NAME_FILTER, FILTER_ENTERNAL);
            filterData = intent.getIntExtra(NAME_FILTER_DATA, FILTER_DATA_FAVORITE);
        }

        initFilterBar();
        initButtons();
        initSearchBar();
        initListView();
        initRulerView();
        // initOverlayView comes after initListView because both use the inflater set above.
        initOverlayView();
    }

    @Override
    protected void onStart() {
        JbLog.i(TAG, "onStart");
        super.onStart();
        themeSkin = ThemeSkin.getInstance(getApplicationContext());
        // The first onStart applies the skin unless the theme also reports -1; later starts skip
        // reloading until the theme changes.
        if(currentSkin != themeSkin.getCurrentSkin()) {
            try {
                themeSkin.loadSkin(this.getListView(), ThemeSkin.CONTACT_VIEW_ID, ThemeSkin.CONTACTMAIN_ID);
                themeSkin.loadSkin(filterBar, ThemeSkin.ROOT_VIEW_ID, ThemeSkin.CONTACTLIST_TOPBAR_ID);
                themeSkin.loadSkin(this.overlayText, ThemeSkin.ROOT_VIEW_ID, ThemeSkin.CONTACT_LIST_POSITION);
                themeSkin.loadSkin(searchBar, ThemeSkin.ROOT_VIEW_ID, ThemeSkin.SEARCH_BOX);
                themeSkin.loadSkin(findViewById(R.id.buttonbar), ThemeSkin.ROOT_VIEW_ID, ThemeSkin.CONTACT_SELECT_ID);
                
                if(pinnedHeaderView != null) {
                    themeSkin.loadSkin(pinnedHeaderView, ThemeSkin.ROOT_VIEW_ID, ThemeSkin.CONTACT_LIST_SORT);
                }
            } catch (OutOfMemoryError e) {
                System.gc();
            }
            currentSkin = themeSkin.getCurrentSkin();
        }
        if (getIntent().getAction() == Intent.ACTION_GET_CONTENT) {
        }
    }

    @Override
    public void finish() {
        JbLog.i(TAG, "finish");
        GoContactApp.sContactSelectionActivity = null;
        super.finish();
    }

    @Override
    public boolean onSearchRequested() {
        ListView view = this.getListView();
        // Jumps to the top and sends a cancel event so that a touch in progress on the list does
        // not continue while search takes focus.
        view.setSelection(0);
        // cancel any touch in progress on the list
        MotionEvent ev = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        view.onTouchEvent(ev);
        if (searchEdit.requestFocus()) {
            JbLog.i(TAG, "search: focused");
            AndroidDevice.toggleSoftInput(this);
        } else {
            JbLog.i(TAG, "search: unfocused");
        }
        // Returns true whether or not focus was gained, so the system search dialog never opens
        // from here.
        return true;
    }

    /**
     * With reLoadContact false the current contactList is only sorted again; with true it is first
     * fetched anew for filterType.
     */
    private void loadContactData(boolean reLoadContact) {
        JbLog.i(TAG, "getOriginalContactData");
        if (reLoadContact) {
            switch (this.filterType) {
                case FILTER_FAVORITE:
                    JbLog.i(TAG, "getOriginalContactData FILTER_FAVORITE");
                    contactLogic.setUpdateFav(true);

                    if (this.filterData == FILTER_DATA_FAVORITE) {
                        contactList = contactLogic.getFavContactList();
                    } else {
                        contactLogic.getFavContactList();
                        contactList = contactLogic.getNoFavContactList();
                    }
                    break;
                case FILTER_GROUP:
                    JbLog.i(TAG, "getOriginalContactData FILTER_GROUP");
                    GroupInfo temp = new GroupInfo();
                    // For the group filter filterData is a group id, so a value of 5 lists the
                    // contacts not yet in group 5.
                    temp.nGroupId = this.filterData;
                    contactList = contactLogic.getNotInGroupList(temp);
                    break;
                case FILTER_SPEEDDIALER:
                    JbLog.i(TAG, "getOriginalContactData FILTER_SPEEDDIALER");
                    contactList = contactLogic.getContactList();
                    break;
                default:
                    JbLog.i(TAG, "getOriginalContactData default");
                    contactList = contactLogic.getContactList();
            }
        }

        // If the fetch gives null, displayContacts keeps its previous rows.
        if (contactList != null) {
            displayContacts = contactLogic.GetSortContactList(contactList);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(GoContactApp.sContactListActivity != null) {
        	GoContactApp.sContactListActivity.clearListView();
        }
        GoContactApp.sContactSelectionActivity = this;
        
        JbLog.v("TestSpeed", "ContactListActivity onResume step 1");
        JbLog.i(TAG, "onResume");

        contactLogic = GoContactApp.getInstances().GetContactLogic();
        // The first resume builds the adapter; later resumes only reload data and reapply the
        // search text.
        if (adapter == null) {
            loadContactData(true);
            if (displayContacts == null) {
                // Returning here skips contactLogic.onResume and leaves adapter null, so the next
                // resume tries the load again.
                return;
            }

            adapter = new ViewListAdapter(this, displayContacts);
            ContactsSectionIndexer sectionIndexer = contactLogic.getKeysIndexer();
            adapter.setChoiceMode(choiceMode);
            adapter.setIndexer(sectionIndexer);
            setListAdapter(adapter);

            setSearchStyle(false);
            if (searchEdit != null) {
                // Reapplies any text already in the search box to the new adapter.
                filterContacts(searchEdit.getText().toString());
            }
        } else {
            updateListAdapter();
        }

        contactLogic.onResume();
    }

    @Override
    protected void onDestroy() {
        JbLog.i("FC", "ContactSelectionActivity onDestroy");
        JbLog.v("TestSpeed", "ContactSelectionActivity onDestroy");
        GoContactApp.sContactSelectionActivity = null;
        // The overlay was added to the window manager rather than to the layout, so it has to be
        // removed here; removeView throws if the view was never attached, which the catch absorbs.
        if(windowManager != null && overlayText != null) {
	        try {
				windowManager.removeView(overlayText);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        super.onDestroy();
        // Drawables under the button bar are unbound after super.onDestroy.
        this.contactLogic.unbindDrawables(findViewById(R.id.buttonbar));
        System.gc();
    }

    private void initSearchBar() {
        searchBar = (FrameLayout) findViewById(R.id.SearchBar);
        clearSearchButton = (ImageView) searchBar.findViewById(R.id.btnClearSearch);
        searchEdit = (EditText) searchBar.findViewById(R.id.strSearchInput);
        clearSearchButton.setOnTouchListener(new ClearSearchTouchListener(this));
        searchEdit.addTextChangedListener(new ContactSelectionSearchTextWatcher(this));
    }

    private void initListView() {
        ListView v = getListView();
        v.setOnCreateContextMenuListener(this);
        // Turning off state saving stops the framework from restoring the old list position and
        // choices.
        v.setSaveEnabled(false);
        v.setDividerHeight(1);
        v.setVerticalScrollBarEnabled(false);

        // This class detects simple gesture.
        MyGesture gesture = new MyGesture(this, this);
        gesture.setSensitivity(100, 300, 25);
        gesture.registerTouchEvent(v);

        // A pinned section header is attached only when the layout's list is a
        // PinnedHeaderListView; onStart skins it only if it exists.
        if (v instanceof PinnedHeaderListView) {
            PinnedHeaderListView pinnedHeaderListView = (PinnedHeaderListView) v;
            pinnedHeaderView = inflater.inflate(R.layout.pinnedheader, v, false);
            pinnedHeaderListView.setPinnedHeaderView(pinnedHeaderView);
        }
        v.setOnScrollListener(new ContactSelectionScrollListener(this));
        v.setOnItemClickListener(new ContactSelectionItemClickListener(this));
    }

    private void initRulerView() {
        rulerView = (RulerView) findViewById(R.id.ruleView);
        rulerView.setLabel(ContactLogic.getSortKey());
        rulerView.setListener(this);

        rulerView.setOnTouchListener(new ContactSelectionHideInputTouchListener(this));
    }

    private void initOverlayView() {
        // Inflated without a parent because it is shown through the window manager, not inside the
        // layout.
        overlayText = (TextView) inflater.inflate(R.layout.letterinfo, null);
        overlayText.setVisibility(View.INVISIBLE);

        windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // The overlay is added by a runnable posted to run after onCreate returns.
        handler.post(new ContactSelectionShowOverlayRunnable(this));
    }

    @Override
    public void onRuleChange(int arg, String value, int y) {
        JbLog.i(TAG, "letter:" + value + ",index:" + arg + ",y:" + y);

        // arg -1 sends the list back to the top and shows no overlay.
        if (arg == -1) {
            getListView().setSelection(0);
        } else {
            int index = contactLogic.getSortCharPos(value);
            // A letter with no contacts gives -1, so the list stays where it is, but the overlay
            // still shows that letter.
            if (index > -1) {
                getListView().setSelection(index);
            }

            if (showLetterOverlay && value != null && value.length() > 0) {
                char first = value.charAt(0);
                // The overlay is shown again only when it is hidden and the letter differs from
                // the last one shown since it was hidden.
                if (!overlayVisible && first != lastLetter) {
                    overlayVisible = true;
                    overlayText.setVisibility(View.VISIBLE);
                }

                overlayText.setText(Character.valueOf(first).toString());
                // Each letter restarts the one-second hide timer; dragging from A to B within a
                // second keeps the overlay up and changes only its text, and a second without
                // ruler changes hides it.
                handler.removeCallbacks(hideOverlayTask);
                handler.postDelayed(hideOverlayTask, 1000L);
                lastLetter = first;
            }

        }
    }

    private void initFilterBar() {
        filterBar = findViewById(R.id.filter);
        titleText = (TextView) filterBar.findViewById(R.id.titlename);

        switch (filterType) {
            case FILTER_FAVORITE: {
                if (filterData == FILTER_DATA_FAVORITE) {
                    titleText.setText(R.string.favorite);
                } else {
                    titleText.setText(R.string.other_contacts);
                }
                break;
            }
            case FILTER_BULKDELETE: {
                titleText.setText(R.string.delete_title);
                break;
            }

            default:
                titleText.setText(R.string.other_contacts);
                break;
        }

        // In landscape the whole title bar is hidden, although its text has already been set.
        if (AndroidDevice.isLandScapeMode(this)) {
            filterBar.setVisibility(View.GONE);
        }
    }

    private void initButtons() {
        confirmButton = (Button) findViewById(R.id.SelectOk);
        cancelButton = (Button) findViewById(R.id.SelectCancel);
        selectAllButton = (Button) findViewById(R.id.SelectAll);
        confirmText = getString(R.string.button_ok);

        // The confirm button starts disabled; updateButtonStates enables it once something is
        // selected.
        confirmButton.setEnabled(false);
        confirmButton.setText(confirmText);
        confirmButton.setOnClickListener(new ContactSelectionConfirmClickListener(this));
        cancelButton.setOnClickListener(new ContactSelectionCancelClickListener(this));

        if (choiceMode == CHOICE_MODE_MULTIPLE) {
            selectAllButton.setVisibility(View.VISIBLE);
            selectAllButton.setOnClickListener(new SelectAllClickListener(this));
        } else {
            selectAllButton.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private void updateListAdapter() {
        JbLog.i(TAG, "updateListAdapter");
        loadContactData(true);
        // Reloads the data, then reapplies the current search text so that a data change does not
        // clear the user's filter; searchEdit must already exist.
        filterContacts(searchEdit.getText().toString());
    }

    // Filter current list by search name.
    void filterContacts(String str) {
        // Does nothing until onResume has created the adapter and loaded a list.
        if (adapter != null && contactList != null) {
            if (str != null && !str.equals("")) {
                // Search results are not in sort-key order, so the section indexer is removed and
                // the ruler hidden while a search is active.
                displayContacts = contactLogic.AdvanceSearch(contactList, str);
                if (displayContacts != null) {
                    adapter.changeData(displayContacts, true);
                    adapter.setIndexer(null);
                    updateButtonStates();
                    setSearchStyle(true);
                }
            } else {
                // Empty text re-sorts the loaded list without fetching again and restores the
                // indexer and the ruler.
                loadContactData(false);
                if (displayContacts != null) {
                    ContactsSectionIndexer sectionIndexer = contactLogic.getKeysIndexer();
                    adapter.changeData(displayContacts, false);
                    adapter.setIndexer(sectionIndexer);
                    updateButtonStates();
                    setSearchStyle(false);
                }
            }
        }
    }

    /**
     * The ruler and the list's own scrollbar and fast scroll are used in turn: search mode shows
     * the scrollbar, normal mode shows the ruler.
     */
    public void setSearchStyle(boolean search) {
        JbLog.i("SS", "setSearchStyle");
        ListView v = getListView();
        v.setVerticalScrollBarEnabled(search);
        v.setFastScrollEnabled(search);
        if (search) {
            rulerView.setVisibility(View.GONE);
        } else {
            rulerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        JbLog.i("mainentry", "contact::onkeydown");
        // A held Menu key sends repeated key-down events; only the first is passed on.
        if ((keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() > 0)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void dataUpdated() {
        JbLog.i(TAG, "dataUpdated");
        updateListAdapter();
    }

    final void updateButtonStates() {
        // Reads the selection count from the adapter, so the buttons always follow the adapter's
        // state.
        int count = adapter.selectCount();

        if (count == 0) {
            confirmButton.setEnabled(false);
            confirmButton.setText(confirmText);
        } else {
            confirmButton.setEnabled(true);
            if (this.choiceMode != CHOICE_MODE_MULTIPLE) {
                confirmButton.setText(confirmText);
            } else {
                // In multiple mode the count is appended, so a label "OK" with 3 selected contacts
                // reads "OK(3)".
                confirmButton.setText(String.format(confirmText + "(%d)", count));
            }
        }

        // The select-all button offers clearing when everything is selected and selecting all
        // otherwise.
        if (adapter.isSelectAll()) {
            selectAllButton.setText(R.string.clearall);
        } else {
            selectAllButton.setText(R.string.selectall);
        }
    }

    @Override
    public void onFlingEvent(View v, int flingDir, MotionEvent e) {
        // Every other fling direction is ignored.
        if (flingDir == 8) {
            AndroidDevice.hideInputMethod(this);
        }
    }

    @Override
    public void onBulkDelFinish(int contactsCount) {
        // The deleted-contact count travels in arg1, and the work is queued to messageHandler
        // instead of being done inside this callback.
        postMessage(MSG_BULKDET_FINISH, contactsCount, 0);

    }
}
