/*
 * Shows the device call log with a filter bar, a dial pad that searches contacts as digits are
 * typed, and long-press menus for each call log entry and each search result. onCreate builds the
 * call log list, the search list, the dial pad and the options popup, and takes the contact
 * logic's shared search thread. onResume restores the typed number, handles an incoming intent and
 * starts an asynchronous call log query, and onQueryCompleted then shows the empty view or the
 * list. Each dial key updates the static sInputNum buffer and the edit field, then sets mKey and
 * wakes the search thread through notify on mSearch; showSearchResults swaps the result list in
 * and switches mCurLayout, which later decides which context menu handler runs. The dial panel's
 * visibility, the filter bar and the hosting MainEntry tab are kept in step through
 * setDialPanelHidden.
 */
package com.soltavan.contact.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.soltavan.contact.R;
import com.soltavan.contact.data.DialerTouchNotifier;
import com.soltavan.contact.data.RecentCallListDataDef;
import com.soltavan.contact.data.RecentCallPhoneLookup;
import com.soltavan.contact.data.RecentCallQueryHandler;
import com.soltavan.contact.logic.ContactLogic;
import com.soltavan.contact.logic.ContactSettings;
import com.soltavan.contact.logic.interfaces.ICallListAdapterHandle;
import com.soltavan.contact.logic.interfaces.IDataUpdate;
import com.soltavan.contact.logic.interfaces.IDialDialogHandler;
import com.soltavan.contact.logic.interfaces.IDial_NewNumberList_Hanlder;
import com.soltavan.contact.logic.interfaces.IDialerTouchHandler;
import com.soltavan.contact.logic.model.ContactField;
import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.ui.childsetting.DialPreference;
import com.soltavan.contact.ui.components.DialEditText;
import com.soltavan.contact.ui.components.GGMenu;
import com.soltavan.contact.ui.theme.ThemeSkin;
import com.soltavan.contact.util.AndroidDevice;
import com.soltavan.contact.util.CallAndSmsUtil;
import com.soltavan.contact.util.CallMonitor.CallReceiver;
import com.soltavan.contact.util.JbLog;
import com.soltavan.contact.util.Numberconvert;
import com.soltavan.contact.util.SpecialCharMgr.SpecialCharSequenceMgr;
import com.soltavan.contact.util.TonePlayer;
import com.soltavan.contact.util.phonenuminfo.NumLocationTool;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.PatternSyntaxException;

/**
 * Acts as the text watcher of the dial field, the click listener of the dial keys, the context
 * menu source of both lists, and the callback target of the adapter, data updates, dialogs, the
 * new-number view and dial panel touches.
 */
public class RecentCalllistActivity extends Activity implements TextWatcher,
        View.OnClickListener, View.OnCreateContextMenuListener, ICallListAdapterHandle,
        IDataUpdate, IDialDialogHandler, IDial_NewNumberList_Hanlder,
        IDialerTouchHandler {
    public static final int SEARCH_MSG_OK = 1;
    public static final int SEARCH_MSG_CONTINUE = 2;
    /**
     * Tab indexes as returned by MainEntry.getCurrentTab; dataUpdated reruns the digit search only
     * while the tab at TAB_INDEX_DIALER is shown.
     */
    public static final int TAB_INDEX_DIALER = 0;
    public static final int TAB_INDEX_RENCENTCALL = 1;

    /**
     * Read once in onCreate from TelephonyManager and may be null; onCreateContextMenu compares it
     * with the network portion of each entry's number to label voicemail entries.
     */
    public String mVoiceMailNumber;

    /**
     * Refreshed on each onResume; if NumLocationTool.IsInstall throws, the previous value stays.
     */
    public static boolean mIsInstallNumLocationDB = false;

    /**
     * Set when a contact is opened from a call log entry; the next onResume asks the adapter to
     * refresh that number's cached data and then sets it back to null, so each value is used once.
     */
    public String mUpdateNumber = null;
    /**
     * Contact of the entry last long-pressed in the call log; reset to null for each new menu and
     * read by the e-mail item (id 11).
     */
    public ContactInfo mContextSelectContactInfo = null;
    /**
     * -1 shows all calls; any other value is a CallLog.Calls type used as the query filter, and it
     * survives recreation through onSaveInstanceState.
     */
    int displayType = -1;
    /**
     * One-shot flag: onQueryCompleted scrolls the list to the top and clears it, so only the first
     * result after a filter change or a call log VIEW intent moves the list.
     */
    private boolean pendingScrollToTop = true;

    /**
     * Runs the call log work off the UI thread; token 53 marks list queries and token 54 the
     * update that marks missed calls as seen.
     */
    private RecentCallQueryHandler queryHandler;
    public RecentCallsAdapter mRecentCallAdapter;
    private ListView callLogListView = null;
    private ListView searchListView = null;
    private Dialer_NewNumberView newNumberView = null;
    /**
     * Current search results, with elements read as ContactInfo; shared with mSearchAdapter and
     * indexed by list position in handleContactMenuItem.
     */
    public ArrayList mContactData = null;
    public ContactListAdapter mSearchAdapter = null;
    private ViewGroup searchContainer = null;
    private ViewGroup callLogContainer = null;
    private TextView emptyView = null;

    DialEditText dialEditText = null;
    private ViewGroup dialPanel = null;
    LinearLayout dialShowLayout = null;
    LinearLayout dialPadLayout = null;
    private TextView backspaceView = null;
    /**
     * Eighteen slots, of which initDialPad fills 1 to 13 only: 1 to 9 are the digit keys, 10 star,
     * 11 zero, 12 pound and 13 delete; slot 0 and 14 to 17 stay null, so every loop runs from 1 to
     * 13.
     */
    View[] dialKeys = { null, null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null, null };
    ImageView dialLogoView = null;

    /**
     * Reloaded from ContactSettings on each key press by loadDialSettings, or set by
     * onDialog_PressBTN.
     */
    private boolean vibrateEnabled = false;
    private boolean playSoundEnabled = false;
    /**
     * Time of the last star press and how many times it has been pressed in a row; together they
     * cycle the star key through '*', 'p' and 'w'.
     */
    private long lastKeyPressTime = 0;
    private int pwPressCount = 0;

    /**
     * 0 while search results are shown, 1 while the call log is shown; onContextItemSelected uses
     * it to pick between the two menu handlers.
     */
    public int mCurLayout = 1;

    /**
     * Current text size of the dial field; adjustInputTextSize resets it to 28 and shrinks it in
     * steps of 5, never below 16.
     */
    private int inputTextSize = 28;

    /**
     * Language code of the current locale, refreshed on each onResume; setInputNumber formats
     * numbers only for English in the US.
     */
    private String systemLanguage = null;
    private ContactSettings contactSettings;
    private ThemeSkin themeSkin;
    /**
     * -1 makes the first applySkin call load the skin, since no skin id matches it.
     */
    private int currentSkinId = -1;

    /**
     * Set in onCreate and returned by getInstance for other classes to reach this activity.
     */
    private static RecentCalllistActivity sInstance = null;
    /**
     * Typed digits, shared by all instances because it is static, so input survives recreation;
     * null until the first key or intent number, and "" after cleanInputNum. It holds the raw
     * digits, while the field may show them formatted.
     */
    static String sInputNum = null;

    private TonePlayer tonePlayer;

    /**
     * Copy of the landscape setting; onResume compares it with the setting to reapply the
     * orientation only when it changed.
     */
    private boolean isLandscape = true;

    View filterBar = null;
    Button allCallsButton = null;
    Button missedCallsButton = null;
    Button incomingCallsButton = null;
    Button outgoingCallsButton = null;

    /**
     * Acts on ACTION_DOWN rather than on a click, and returns true for every event, so the
     * buttons' own touch and click handling never runs.
     */
    private View.OnTouchListener filterTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A press selects the filter at once; the later move and up events are swallowed.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                onFilterButtonClicked(v);
            }
            return true;
        }
    };

    /**
     * Only ACTION_DOWN is consumed; other events fall through to the view's own handling.
     * A press hides the dial panel.
     */
    private View.OnTouchListener dialPadTouchListener = new View.OnTouchListener() {
        // Returning false for anything but ACTION_DOWN keeps scrolling and other gestures working
        // on the view.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                hideDialPanel();
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * Custom options popup that replaces the system menu; onPrepareOptionsMenu opens and closes
     * it.
     */
    private GGMenu ggMenu;

    /**
     * Installed in initDialPad as the dial panel's touch listener, built with this activity as its
     * IDialerTouchHandler.
     */
    private DialerTouchNotifier dialerTouchNotifier;

    /**
     * Builds the result for a launcher create-shortcut request: the shortcut starts MainEntry with
     * the extra startpage set to dialpad, and carries a name and an icon from resources.
     */
    private void setShortcutResult() {
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        shortcutIntent.setClassName(this, MainEntry.class.getName());
        shortcutIntent.putExtra("startpage", "dialpad");
        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                getString(R.string.dialer_shortcut_name));
        Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this,
                R.drawable.dialer_shortcut_icon);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order below matters: the views must exist before their listeners are set,
        // mSearchAdapter must exist before onStart calls applySkin, and the search thread must be
        // fetched before any search runs.
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A shortcut request only returns the shortcut description and finishes; no layout is set
        // and none of the fields below are created.
        if (Intent.ACTION_CREATE_SHORTCUT.equals(intent.getAction())) {
            setShortcutResult();
            finish();
            return;
        }

        JbLog.v("TestSpeed", "RecentCalllistActivity onCreate step 1");

        // The orientation is applied before the content view is set; onResume repeats this only
        // when the setting changes.
        isLandscape = ContactSettings.SettingStruct.mIsLandScreen;
        GoContactApp.getInstances().GetContactLogic()
                .SetScreenOrientation(this);

        setContentView(R.layout.recent_call_list);
        // Published as soon as the layout exists.
        sInstance = this;

        // Typed keys that nothing else handles are passed to the dialer by the framework.
        setDefaultKeyMode(DEFAULT_KEYS_DIALER);

        initFilterButtons();
        initCallLogList();

        // Get the voicemail number
        TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        mVoiceMailNumber = manager.getVoiceMailNumber();

        // Must run before initDialPad, whose touch and key handling can call searchWithInput,
        // which needs searchListView and newNumberView.
        initSearchControls();
        initDialPad();
        CreateSearchThread();
        initOptionsMenu();
        GoContactApp.sRecentCalllistActivity = this;

        // The restored filter is only stored here; the first query in onResume applies it. A saved
        // -1 leaves the default of all calls.
        if (savedInstanceState != null) {
            int type = savedInstanceState.getInt("DisplayType");
            if (type != -1) {
                displayType = type;
            }
        }

        JbLog.v("TestSpeed", "RecentCalllistActivity onCreate step 2");
    }

    /**
     * Wires the call log list: the adapter, the scroll listener, the context menu source, touches
     * that hide the dial panel, and group item clicks. The query handler is created here, so no
     * query can run before this.
     */
    private void initCallLogList() {
        mRecentCallAdapter = new RecentCallsAdapter(this, this);
        callLogContainer = (ViewGroup) findViewById(R.id.calllog_container);
        callLogListView = (ListView) callLogContainer
                .findViewById(R.id.calllog_list);
        callLogListView.setOnCreateContextMenuListener(this);
        callLogListView.setAdapter(mRecentCallAdapter);
        callLogListView.setOnScrollListener(new RecentCallScrollListener(this));
        emptyView = (TextView) findViewById(R.id.empty);

        queryHandler = new RecentCallQueryHandler(this);

        callLogListView.setOnCreateContextMenuListener(this);
        callLogListView
                .setOnTouchListener(new RecentCallTouchOutsideListener(this));
        callLogListView
                .setOnItemClickListener(new RecentCallGroupItemListener(this));
    }

    /**
     * Starts the asynchronous call log query for the given filter. Any pending query with token 53
     * is cancelled first, so a slow result of an earlier filter cannot replace a newer one. For
     * example, Calls.MISSED_TYPE gives the selection "type=?" with the single argument "3",
     * ordered by the default call log sort order.
     */
    private void queryCallLogByType(int type) {
        String selection = getTypeSelection();

        // Marks the adapter as loading until the query result arrives.
        mRecentCallAdapter.setLoading(true);
        queryHandler.cancelOperation(53);
        // -1 means no filter: the query has no selection at all.
        if (-1 == type) {
            queryHandler.startQuery(53, null,
                    CallLog.Calls.CONTENT_URI,
                    RecentCallListDataDef.CALL_LOG_PROJECTION, null, null,
                    CallLog.Calls.DEFAULT_SORT_ORDER);
        } else {
            String[] selectionArgs = buildSelectionArgs(type);
            queryHandler.startQuery(53, null,
                    CallLog.Calls.CONTENT_URI,
                    RecentCallListDataDef.CALL_LOG_PROJECTION, selection,
                    selectionArgs, CallLog.Calls.DEFAULT_SORT_ORDER);
        }
    }

    /**
     * Reruns the query with the current filter; it is the single entry point used by resume,
     * filter changes and deletes.
     */
    @Override
    public void startQuery() {
        queryCallLogByType(displayType);
    }

    /**
     * Builds the menu for a long-pressed call log row. The number from column 1 is sorted into
     * five cases: -1, -2 and -3 become the unknown, private and payphone labels and get no call
     * URI; a number whose network portion equals the voicemail number becomes the voicemail label
     * with a voicemail: URI; any other number gets a tel: URI. Calling, SMS, IP and edit items
     * appear only with a call URI, and voicemail gets only the call item.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view,
            ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info;
        // A menu info of another kind has no list position, so no menu is built.
        try {
            info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        } catch (ClassCastException e) {
            return;
        }

        // getItem moves the adapter's cursor to the long-pressed row; column 1 is read as the
        // number.
        Cursor cursor = (Cursor) mRecentCallAdapter.getItem(info.position);
        String number = cursor.getString(1);
        Uri callUri = null;
        boolean voiceMail = false;

        if (number.equals("-1")) {
            number = getString(R.string.call_log_unknown);
            voiceMail = false;
        } else if (number.equals("-2")) {
            number = getString(R.string.call_log_private);
            voiceMail = false;
        } else if (number.equals("-3")) {
            number = getString(R.string.call_log_payphone);
            voiceMail = false;
        } else if (PhoneNumberUtils.extractNetworkPortion(number).equals(
                mVoiceMailNumber)) {
            number = getString(R.string.call_log_voicemail);
            callUri = Uri.parse("voicemail:x");
            voiceMail = true;
        } else {
            callUri = Uri.fromParts("tel", number, null);
            voiceMail = false;
        }

        // From here on, number may be one of the labels, and the lookups use that text. The
        // adapter cache may hold EMPTY, which counts as no contact, the same as null.
        RecentCallListDataDef.ContactInfo_Log contactInfo = mRecentCallAdapter
                .getContactInfo(number);
        String contactName = null;
        boolean isContactExist = contactInfo != null
                && !contactInfo
                        .equals(RecentCallListDataDef.ContactInfo_Log.EMPTY);
        // On a cache miss the number is searched in the contacts; a contact with a name counts as
        // found, and a new ContactInfo_Log is made when needed only to carry its person id.
        if (!isContactExist) {
            ContactInfo foundContact = RecentCallsAdapter
                    .getContactInfoFromNum(number);
            if (foundContact != null && foundContact.m_Name != null
                    && foundContact.m_Name.m_Value != null) {
                contactName = foundContact.m_Name.m_Value;
                isContactExist = true;
                if (contactInfo == null) {
                    contactInfo = new RecentCallListDataDef.ContactInfo_Log();
                }
                contactInfo.personId = foundContact.m_Contactid;
            }
        } else {
            contactName = contactInfo.name;
        }

        if (isContactExist) {
            menu.setHeaderTitle(contactName);
        } else {
            menu.setHeaderTitle(number);
        }

        // Item ids are handled in onContextItemSelected()
        if (callUri != null) {
            // Item 9 calls the number; the label uses the display number, which is the voicemail
            // label for voicemail.
            menu.add(
                    0,
                    9,
                    0,
                    getResources().getString(
                            R.string.call_log_call_number, number));
        }
        if (callUri != null && voiceMail == false) {
            // Item 10 appears only when CallAndSmsUtil decides this number needs it.
            if (CallAndSmsUtil.needIPMenu(this, number)) {
                menu.add(0, 10, 0, "IP\u62e8\u53f7");
            }
            // Item 4 opens the number for editing before calling.
            menu.add(
                    0,
                    4,
                    0,
                    R.string.call_log_edit_before_call);
            Intent intent = new Intent(Intent.ACTION_SENDTO,
                    Uri.fromParts("sms", number, null));
            // Item 0 has no case in onContextItemSelected, which starts the attached SENDTO intent.
            menu.add(0,
                    0,
                    0,
                    R.string.call_log_send_sms).setIntent(intent);
        }

        // Cleared on every menu so the e-mail item never uses the contact of an earlier
        // long-press.
        mContextSelectContactInfo = null;
        // Item 11 is offered only when the contact has at least one e-mail address.
        if (isContactExist && (contactInfo.personId > 0)) {
            mContextSelectContactInfo = GoContactApp.getInstances()
                    .GetContactLogic().getContactInfo((int)contactInfo.personId);
            if (mContextSelectContactInfo != null
                    && mContextSelectContactInfo.m_MailList != null
                    && mContextSelectContactInfo.m_MailList.size() > 0) {
                menu.add(0,
                        11,
                        0,
                        R.string.call_log_send_email);
            }
        }

        // Delete (item 1) is offered for every row; on a group header it removes the whole group.
        menu.add(0, 1, 0, R.string.call_log_delete);
        // For a known contact, view (3) and send contact (6) are added; favourite (5) depends on
        // the contact's m_Type.
        if (isContactExist && (0 != contactInfo.personId)) {
            // Contact edit, add to favorite
            boolean canEdit = false;
            ContactInfo contact = GoContactApp.getInstances().GetContactLogic()
                    .getContactInfo((int)contactInfo.personId);
            if (null != contact) {
                // Types 1, 4, 8 and 16 each follow one show setting; type 2 and any other value
                // leave canEdit false, so no favourite item is shown.
                switch (contact.m_Type) {
                case 1:
                    canEdit = ContactSettings.SettingStruct.mShowGmailContact;
                    break;
                case 2:
                    canEdit = false;
                    break;
                case 4:
                    canEdit = ContactSettings.SettingStruct.mShowPhonecontact;
                    break;
                case 8:
                    canEdit = ContactSettings.SettingStruct.mShowFacebookContact;
                    break;
                case 16:
                    canEdit = ContactSettings.SettingStruct.mShowTwitterContact;
                    break;
                default:
                    break;
                }

                if (canEdit) {
                    menu.add(0, 5, 0, R.string.call_log_add_favorite);
                }

                menu.add(0, 3, 0, R.string.call_log_view_contact);

                menu.add(0, 6, 0, R.string.call_log_send_contact);
            }

        }

        // Adding to an existing contact (7) or to a new one (8) is offered only for dialable
        // numbers with no contact that are not voicemail.
        if ((!isContactExist) && callUri != null && voiceMail == false) {
            menu.add(0, 7, 0, R.string.call_log_add_to_existing);
            menu.add(0, 8, 0, R.string.call_log_new_contact);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
        case 1: {
            dialog = new AlertDialog.Builder(this.getParent())
                    .setTitle(R.string.call_log_clear_title)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(R.string.call_log_clear_message)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok,
                            new RecentCallDeleteListener(this)).setCancelable(true).create();
            break;
        }
        default:
            dialog = null;
        }
        return dialog;
    }

    /**
     * Shows the confirmation dialog; the deletion runs only when its OK button is pressed.
     */
    public void clearCallLogs() {
        showDialog(1);
    }

    /**
     * Maps a view code to a filter and queries again: 1 is all calls, 3 incoming, 4 missed and 5
     * outgoing. Any other code is ignored, with no query. Each case sets pendingScrollToTop, so
     * the new list opens at its top.
     */
    public void setCurrentLogType(int view) {
        switch (view) {
        case 1:
            displayType = -1;
            pendingScrollToTop = true;
            startQuery();
            break;
        case 3:
            displayType = Calls.INCOMING_TYPE;
            pendingScrollToTop = true;
            startQuery();
            break;
        case 4:
            displayType = Calls.MISSED_TYPE;
            pendingScrollToTop = true;
            startQuery();
            break;
        case 5:
            displayType = Calls.OUTGOING_TYPE;
            pendingScrollToTop = true;
            startQuery();
            break;
        }
    }

    /**
     * Called from onQueryCompleted once the new rows are in the list.
     */
    private void scrollToTop() {
        // This forces the ListView to reset its scroll position to its top.
        callLogListView.setSelectionAfterHeaderView();
    }
    
    /**
     * Get the QueryNumber at the specified position.
     * 
     * @param position Specified position
     */

    private String getNumberAtPosition(int position) {
        String number = null;

        if (position < 0) {
            position = 0;
        }
        Cursor cursor = (Cursor) mRecentCallAdapter.getItem(position);
        if (cursor == null) {
            return null;
        }
        number = cursor.getString(1);
        if (TextUtils.isEmpty(number) || number.equals("-1")
                || number.equals("-2") || number.equals("-3")) {
            return null;
        }
        int callType = cursor.getInt(4);
        if (!number.startsWith("+")
                && (callType == Calls.INCOMING_TYPE || callType == Calls.MISSED_TYPE)) {
            number = resolveDisplayNumber(number);
        }
        return number;
    }

    /**
     * Left empty so the search key and search requests open nothing from this screen.
     */
    @Override
    public void startSearch(String initialQuery, boolean selectInitialQuery,
            Bundle appSearchData, boolean globalSearch) {
        // Search is not started from this screen.
    }

    @Override
    public void onQueryCompleted() {
        if (mRecentCallAdapter.getCount() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        if (pendingScrollToTop) {
            scrollToTop();
            pendingScrollToTop = false;
        }

    }

    /**
     * Deletes every call log row, or only the rows of one CallLog.Calls type, then queries the
     * list again. Any failure of the delete is ignored, and the query still runs.
     */
    void deleteCallLogsByType(int type) {
        try {
            if (-1 == type) {
                getContentResolver().delete(CallLog.Calls.CONTENT_URI, null,
                        null);
            } else {
                String selection = getTypeSelection();
                String[] selectionArgs = buildSelectionArgs(type);
                getContentResolver().delete(CallLog.Calls.CONTENT_URI,
                        selection, selectionArgs);
            }
        } catch (IllegalArgumentException e) {

        } catch (SQLiteException e) {

        } catch (Exception e) {

        }
        startQuery();
    }

    private String getTypeSelection() {
        // A single placeholder keeps the type value out of the SQL text; buildSelectionArgs
        // supplies it.
        return CallLog.Calls.TYPE + "=?";
    }

    /**
     * Finds the four filter buttons and the bar; the bar starts hidden and is shown by
     * showFilterBar when the dial panel is hidden.
     */
    private void initFilterButtons() {
        filterBar = findViewById(R.id.filter_bar);
        allCallsButton = (Button) findViewById(R.id.all_calls);
        allCallsButton.setOnTouchListener(filterTouchListener);
        missedCallsButton = (Button) findViewById(R.id.missed_calls);
        missedCallsButton.setOnTouchListener(filterTouchListener);
        incomingCallsButton = (Button) findViewById(R.id.incoming_calls);
        incomingCallsButton.setOnTouchListener(filterTouchListener);
        outgoingCallsButton = (Button) findViewById(R.id.outgoing_calls);
        outgoingCallsButton.setOnTouchListener(filterTouchListener);
        filterBar.setVisibility(View.GONE);
    }

    /**
     * Runs only when the bar is not yet visible; focus moves to the button of the current filter,
     * so key navigation starts there. A displayType outside the four cases leaves focus alone.
     */
    private void showFilterBar() {
        if (filterBar.getVisibility() != View.VISIBLE) {
            filterBar.setVisibility(View.VISIBLE);
            switch (displayType) {
            case -1:
                allCallsButton.requestFocus();
                break;
            case Calls.INCOMING_TYPE:
                incomingCallsButton.requestFocus();
                break;
            case Calls.OUTGOING_TYPE:
                outgoingCallsButton.requestFocus();
                break;
            case Calls.MISSED_TYPE:
                missedCallsButton.requestFocus();
                break;
            default:
                break;
            }
        }
    }

    /**
     * Maps each button to the view codes of setCurrentLogType: all 1, missed 4, incoming 3,
     * outgoing 5.
     */
    private void onFilterButtonClicked(View v) {
        switch (v.getId()) {
        case R.id.all_calls:
            setCurrentLogType(1);
            break;
        case R.id.missed_calls:
            setCurrentLogType(4);
            break;
        case R.id.incoming_calls:
            setCurrentLogType(3);
            break;
        case R.id.outgoing_calls:
            setCurrentLogType(5);
            break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The filter is restored in onCreate; the typed number needs no saving because sInputNum
        // is static.
        savedInstanceState.putInt("DisplayType", displayType);
    }

    public static RecentCalllistActivity getInstance() {
        return sInstance;
    }

    final void hideDialPanel() {
        setDialPanelHidden(true);
    }

    /**
     * Before initDialPad has set dialPanel, the panel counts as shown; only GONE counts as hidden,
     * not INVISIBLE.
     */
    public boolean isDialPanelHided() {
        return (dialPanel == null) ? false : (View.GONE == dialPanel.getVisibility());
    }

    /**
     * Open the dialpad if it's hided, else close it
     * 
     * @return true if the dialpad got hidden, false if it got opened
     */
    public boolean hideOrOpenPanel() {
        // Passes the opposite of the current state to setDialPanelHidden and returns what was
        // requested.
        return setDialPanelHidden(!isDialPanelHided());
    }

    /**
     * Returns true once for a VIEW intent of the call log content type. The intent is rewritten to
     * MAIN with no type, so later resumes of the same intent do not hide the dial panel again.
     */
    private boolean handleViewCallLogIntent() {
        Intent intent = this.getIntent();
        if (intent == null) {
            return false;
        }
        String action = intent.getAction();
        String type = intent.getType();
        if (Intent.ACTION_VIEW.equals(action)
                && Calls.CONTENT_TYPE.equals(type)) {
            intent.setAction(Intent.ACTION_MAIN);
            intent.setType(null);
            setIntent(intent);
            return true;
        }
        return false;
    }

    /**
     * Takes a tel: URI from the intent's data, turns it into plain digits and puts it in the input
     * buffer and the field. The data is removed from the intent at once, so the number is taken
     * only on the first resume. The search itself is not started here.
     */
    private void handleIntentNumber() {
        String num = null;
        Intent curIntent = getIntent();
        if (curIntent == null) return;
        
        Uri uri = curIntent.getData();
        if (uri == null) {
            return;
        } else {
            num = uri.toString();
            curIntent.setData(null);
        }

        if (num == null || num.length() <= 0) {
            JbLog.v("RecentCall", "handleIntentNum num == 0 || len <= 0");
            return;
        }
        // The number arrives URL-encoded, so non-ASCII chars appear as %XX
        // groups that have to be stripped.
        try {
            // The number is used only when "tel:" occurs in it; the first occurrence is removed.
            int index = num.indexOf("tel:");
            if (index < 0 || index > num.length()) {
                return;
            }
            num = num.replaceFirst("tel:", "");
            // "%2B" is the encoded "+" of an international number
            if (num.length() > 3 && num.startsWith("%2B")) {
                num = num.replaceFirst("%2B", "+");
            }
            // Drop every %XX group, keep the text after it
            if (num.indexOf("%") != -1) {
                // The "%20" prefix gives the text before the first % a two-character head too, so
                // one rule covers every piece: drop the first two characters, and drop pieces of
                // two or fewer characters entirely. For example "tel:%2B12%2034" becomes
                // "+12%2034", then "%20+12%2034" splits into "", "20+12" and "2034", giving "+12"
                // plus "34", which is "+1234".
                String temp = "%20" + num;
                String[] tmp_num = temp.split("%");
                num = "";
                for (int index_i = 0, size = tmp_num.length; index_i < size; index_i ++) {
                    if (tmp_num[index_i].length() > 2) {
                        num += tmp_num[index_i].substring(2, tmp_num[index_i].length());
                    }
                }
            }
        } catch (PatternSyntaxException e) {
            JbLog.v("RecentCall", "handleIntentNum err PatternSyntaxException");
            return;
        } catch (NullPointerException e) {
            JbLog.v("RecentCall", "handleIntentNum err NullPointerException");
            return;
        }
        // Written to the static buffer first, so onResume and the key handlers see the same digits
        // the field shows.
        sInputNum = num;

        setInputNumber(sInputNum);
    }

    /**
     * Loads the current skin into the filter bar, the call log, the search area and the dial
     * buttons, but only when the skin id changed since the last load. An OutOfMemoryError while
     * loading triggers a collection, and the skin still counts as loaded. The dial field
     * background is reset to its normal state every time.
     */
    private void applySkin() {
        themeSkin = ThemeSkin.getInstance(getApplicationContext());

        if (currentSkinId != themeSkin.getCurrentSkin()) {
            try {
                themeSkin.loadSkin(filterBar, ThemeSkin.ROOT_VIEW_ID, ThemeSkin.CALLTOPBAR_ID);
                themeSkin.loadSkin(callLogContainer, ThemeSkin.ROOT_VIEW_ID, ThemeSkin.RECENTCALL_ID);
                themeSkin.loadSkin(searchContainer, ThemeSkin.ROOT_VIEW_ID,
                        ThemeSkin.DIALPANEL_ID);
                themeSkin.loadSkin(findViewById(R.id.dial_panel),
                        ThemeSkin.ROOT_VIEW_ID, ThemeSkin.DIAL_BUTTONS_ID);
            } catch (OutOfMemoryError e) {
                System.gc();
            }
            mRecentCallAdapter.changeSkinForIcon(getApplicationContext());
            mRecentCallAdapter.notifyDataSetChanged();
            // Both adapters redraw so their rows pick up the new skin.
            mSearchAdapter.notifyDataSetChanged();
            
            currentSkinId = themeSkin.getCurrentSkin();
        }
        setDialPanelBackground(0);
    }

    @Override
    protected void onStart() {
        // The skin is applied before the activity becomes visible.
        applySkin();
        
        super.onStart();
    }

    @Override
    protected void onResume() {
        JbLog.v("TestSpeed", "RecentCalllistActivity onResume step 1");

        if (isLandscape != ContactSettings.SettingStruct.mIsLandScreen) {
            isLandscape = ContactSettings.SettingStruct.mIsLandScreen;
            GoContactApp.getInstances().GetContactLogic()
                    .SetScreenOrientation(this);
        }

        // The contact logic flags changed contact data, for example through dataUpdated; the
        // search adapter then takes the current mContactData again.
        if (GoContactApp.getInstances().GetContactLogic()
                .getUpdateSearchDial()) {
            mSearchAdapter.setList(mContactData);
            mSearchAdapter.notifyDataSetChanged();
        }
        // Input typed before the pause is shown and searched again; with none, the call log layout
        // is shown.
        if (sInputNum != null && sInputNum.length() > 0) {
            setInputNumber(sInputNum);
            searchWithInput();
        } else {
            setLayoutMode(1);
        }

        if (tonePlayer != null) {
            tonePlayer.prepareTone();
        }

        // A call log VIEW intent hides the dial panel and scrolls the list to its top. Otherwise
        // the panel is shown.
        if (handleViewCallLogIntent()) {
            hideDialPanel();
            pendingScrollToTop = true;
        } else {
            setDialPanelHidden(false);
        }

        GoContactApp.getInstances().GetContactLogic().onResume();

        if (mRecentCallAdapter != null) {
            // The cached contact data is dropped, so names edited elsewhere show up after the
            // requery below.
            mRecentCallAdapter.clearCache();

            if (mUpdateNumber != null && !mUpdateNumber.equals("")) {
                mRecentCallAdapter.updateCallLogWithNumber(mUpdateNumber);
                mUpdateNumber = null;
            }
        }

        startQuery();

        // Runs on every resume, so missed calls count as seen once this screen is shown.
        markCallLogsAsRead();
        super.onResume();
        if (null != mRecentCallAdapter) {
            mRecentCallAdapter.mPreDrawListener = null;
        }

        try {
            mIsInstallNumLocationDB = NumLocationTool
                    .IsInstall(RecentCalllistActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Refreshed here because the locale may have changed while paused; setInputNumber reads
        // it.
        systemLanguage = getResources().getConfiguration().locale.getLanguage();

        // Runs last, after the input restore above, so an intent number fills the field without
        // being overwritten.
        handleIntentNumber();
        JbLog.v("TestSpeed", "RecentCalllistActivity onResume step 2");
    }

    @Override
    protected void onPause() {
        // Stops the adapter's background work and the tone player while hidden; both are restarted
        // through onResume.
        super.onPause();
        mRecentCallAdapter.stopRequestProcessing();
        if (tonePlayer != null) {
            tonePlayer.pauseTone();
        }
        GoContactApp.dismissQuickDialog(); //dismiss quickdialog
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter's cursor is detached and the drawables of the whole view tree are unbound
        // when the activity goes away.
        GoContactApp.sRecentCalllistActivity = null;
        if (null != mRecentCallAdapter) {
            mRecentCallAdapter.stopRequestProcessing();
            mRecentCallAdapter.changeCursor(null);
        }
        if (GoContactApp.getInstances() != null) {
        	GoContactApp.getInstances().GetContactLogic().onDestroy();
        	GoContactApp.getInstances().GetContactLogic().unbindDrawables(findViewById(R.id.root_view));
        }
        System.gc();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Get the call log adapter.
     */
    public RecentCallsAdapter getAdapter() {
        return mRecentCallAdapter;
    }

    /**
     * Marks new missed calls as seen.
     */
    private void markCallLogsAsRead() {
        StringBuilder where = new StringBuilder();
        where.append(Calls.TYPE).append("=").append(Calls.MISSED_TYPE)
                .append(" AND ").append(Calls.NEW).append("=").append("1");
        ContentValues values = new ContentValues(1);
        values.put(Calls.NEW, "0");
        queryHandler.startUpdate(54, null,
                Calls.CONTENT_URI, values, where.toString(), null);

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (mCurLayout == 0) {
            return handleContactMenuItem(item);
        } else {
            AdapterView.AdapterContextMenuInfo menuInfo;
            try {
                menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            } catch (ClassCastException e) {
                return false;
            }

            cleanInputNum();
            Cursor cursor = (Cursor) mRecentCallAdapter
                    .getItem(menuInfo.position);
            String number = cursor.getString(1);
            switch (item.getItemId()) {
            case 3: {// view contact
                // The number is stored in mUpdateNumber so the next onResume refreshes that row
                // after the contact screen returns.
                if (number != null && number.length() > 0) {
                    ContactInfo contact = RecentCallsAdapter.getContactInfoFromNum(number);
                    mUpdateNumber = number;
                    ContactLogic.callSysViewContactDetail(RecentCalllistActivity.this, contact.m_Contactid, 0);
                }
                break;
            }

            // Item 8 creates a new contact with the number; item 7 below passes false to add it to
            // an existing contact.
            case 8:
                if (number != null && number.length() >= 1) {
                    ContactLogic.callSysAddNewContact(
                            RecentCalllistActivity.this, number, true);
                }
                break;

            case 7:
                if (number != null && number.length() >= 1) {
                    ContactLogic.callSysAddNewContact(
                            RecentCalllistActivity.this, number, false);
                }
                break;

            case 4:// 修改号码
                if (null != number) {
                    CallAndSmsUtil.getInstances(RecentCalllistActivity.this)
                            .editNumberBeforeCall(number);
                }
                break;

            case 9:
                if (number != null && number.length() > 0) {
                    // Dialing goes through the same CallAndSmsUtil call as the dial pad.
                    CallReceiver.suspend();
                    CallAndSmsUtil.getInstances(RecentCalllistActivity.this)
                            .dialSingleNumber(number);
                }
                break;
                
            case 10:
                if (number != null && number.length() > 0) {
                    CallAndSmsUtil.showIpDial(this, number);
                }
                break;

            case 6: {
                // Returns at once after sending, so the attached-intent check below is skipped.
                if (number != null && number.length() > 0) {
                    ContactInfo contact = RecentCallsAdapter
                            .getContactInfoFromNum(number);
                    CallAndSmsUtil.getInstances(RecentCalllistActivity.this)
                            .callSendContact(contact.m_Contactid, true);
                    return true;
                }
                break;
            }

            case 1: {
                // Builds one id list for the delete. On a group header the cursor is walked
                // forward getGroupSize rows from the header's row, which means the group's rows
                // lie next to each other in the cursor. For a group of 3 with ids 12, 15 and 20
                // the where clause is "_id IN (12,15,20)".
                int totalItems = 1;

                // A group header stands for the whole group
                if (mRecentCallAdapter.isGroupHeader(menuInfo.position)) {
                    totalItems = mRecentCallAdapter
                            .getGroupSize(menuInfo.position);
                }

                StringBuilder callIds = new StringBuilder();
                for (int index = 0; index < totalItems; ++index) {
                    if (index != 0) {
                        callIds.append(",");
                        cursor.moveToNext();
                    }
                    callIds.append(cursor.getLong(0));
                }

                // Any failure of the delete is ignored; no requery is started here.
                try {
                    getContentResolver()
                            .delete(CallLog.Calls.CONTENT_URI,
                                    CallLog.Calls._ID + " IN (" + callIds + ")",
                                    null);
                } catch (IllegalArgumentException e) {

                } catch (SQLiteException e) {

                } catch (Exception e) {

                }

                break;
            }

            case 5: {

                ContactLogic logic = GoContactApp.getInstances()
                        .GetContactLogic();

                // The favourite is set on the contact found by number, and a toast reports the
                // result.
                if (logic != null && number != null && number.length() > 0) {

                    ContactInfo contact = RecentCallsAdapter
                            .getContactInfoFromNum(number);

                    if (logic.add2Favorites(contact.m_Contactid)) {
                        Toast.makeText(this, R.string.favorite_added, Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(this, R.string.favorite_add_failed, Toast.LENGTH_SHORT).show();

                    }
                }
                break;
            }

            case 11:
                // Uses the contact stored when the menu was built; the item was only offered when
                // that contact had an e-mail address.
                CallAndSmsUtil.getInstances(RecentCalllistActivity.this)
                        .sendEmail_contact(
                                RecentCalllistActivity.this.mContextSelectContactInfo);
                break;

            }
            // An item's attached intent is started here: the framework would start it from the
            // menu's own context, which is no activity.
            if (item.getIntent() != null) {
                startActivity(item.getIntent());
                return true;
            }
            return super.onContextItemSelected(item);
        }
    }
    
   
    /**
     * Dial the typed number; with no input, fill in the number of the first
     * visible call log entry instead.
     */
    
    private void callSelectedNumber() {
        String toCallNumber = RecentCalllistActivity.getInputNum();
        if (toCallNumber == null || toCallNumber.length() <= 0 || toCallNumber.equals("")) {
            toCallNumber = null;
            if (callLogListView != null) {
                toCallNumber = getNumberAtPosition(callLogListView.getFirstVisiblePosition());
            }
            if (toCallNumber != null && toCallNumber.length() > 0) {
                RecentCalllistActivity.sInputNum = toCallNumber;
                setInputNumber(toCallNumber);
                setDialPanelHidden(false);
                searchWithInput();
            }
        } else {
            if (toCallNumber != null && toCallNumber.length() > 0) {
                CallReceiver.suspend();
                dialAndClearInput(toCallNumber);
            } else {
                if (callLogListView != null) {
                    dialNumberAtPosition(callLogListView
                            .getSelectedItemPosition());
                }
            }
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_CALL:
                return true;
                
            case KeyEvent.KEYCODE_SEARCH:
                return true;
                
        }
        if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() > 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_CALL:
            callSelectedNumber();
            return true;
        case KeyEvent.KEYCODE_BACK:
            cleanInputNum();
            break;
        }
        return super.onKeyUp(keyCode, event);
    }
    
    /**
     * Lets helper classes, such as the adapter, compare numbers with the voicemail number.
     */
    @Override
    public String getVoiceMailNum() {
        return mVoiceMailNumber;
    }
    
    /**
     * Look the number up in the contacts and return the matched number if it
     * carries a "+" prefix or is longer. Otherwise, return the number itself.
     */
    private String resolveDisplayNumber(String number) {
        // The adapter's cache is used first; EMPTY, the not-found marker, counts like a miss. On a
        // miss the phone lookup provider is queried and column 4 of the first row is used. Any
        // lookup failure leaves the original number.
        String displayName = null;

        RecentCallListDataDef.ContactInfo_Log callLogInfo = (RecentCallListDataDef.ContactInfo_Log) mRecentCallAdapter.mContactInfo
                .get(number);
        if (callLogInfo != null && callLogInfo != RecentCallListDataDef.ContactInfo_Log.EMPTY) {
            displayName = callLogInfo.number;
        } else { // Search the matched number
            try {
                Cursor cursor = getContentResolver().query(
                        Uri.withAppendedPath(RecentCallPhoneLookup.CONTENT_FILTER_URI, number),
                        RecentCallListDataDef.PHONES_PROJECTION,
                        null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {

                        displayName = cursor.getString(4);

                    } else {
                        displayName = null;
                    }
                    cursor.close();
                }
            } catch (Exception e) {

            }
        }

        // For example, "0123456" becomes "+44123456" because it has a "+", and "123456" would be
        // longer only if it had more digits; a shorter or equal match without "+" keeps the
        // original.
        if (TextUtils.isEmpty(displayName) ||
                (!displayName.startsWith("+") && (displayName.length() <= number.length()))) {
            return number;
        } else {
            return displayName;
        }
    }
    
    /**
     * Rows without a dialable number are ignored; a found number is dialled and the input cleared.
     */
    private void dialNumberAtPosition(int position) {
        String toCallNumber = getNumberAtPosition(position);
        if (toCallNumber != null) {
            dialAndClearInput(toCallNumber);
        }
    }
    
    private String[] buildSelectionArgs(int type) {
        String[] selectionArgs = { String.valueOf(type) };
        return selectionArgs;
    }
    
    /**
     * Sets up the search results list and the view shown when a typed number matches nothing. The
     * second setOnCreateContextMenuListener call replaces the first, so long-presses in the
     * results go to searchContextMenuListener. newNumberView stays null when the layout has no
     * search_view_list.
     */
    private void initSearchControls() {
        JbLog.v("TestSpeed", "RecentCalllistActivity InitSearchControl step 1");

        searchContainer = (ViewGroup) findViewById(R.id.search_container);
        searchListView = (ListView) findViewById(R.id.call_log_search_list);
        searchListView.setOnCreateContextMenuListener(this);
        mSearchAdapter = new ContactListAdapter(this, mContactData);
        searchListView.setAdapter(mSearchAdapter);
        searchListView.setOnItemClickListener(new RecentCallItemClickListener(
                this));
        searchListView.setOnTouchListener(new RecentCallTouchHideListener(this));
        searchListView
                .setOnCreateContextMenuListener(searchContextMenuListener);

        ListView lView = (ListView) findViewById(R.id.search_view_list);

        if (null != lView) {
            newNumberView = new Dialer_NewNumberView(this, this, lView);
        }
        
        JbLog.v("TestSpeed", "RecentCalllistActivity InitSearchControl step 2");
    }

    @Override
    public void onNewNumberItemClick() {

        cleanInputNum();

    }  
    
    private void initDialPad() {
        // The tone player and settings are set up before any key can be pressed, since onClick
        // reads both.
        tonePlayer = new TonePlayer(this);
        contactSettings = ContactSettings.getInstances(this);
        loadDialSettings();

        dialEditText = (DialEditText) this.findViewById(R.id.dial_edittext);
        dialPanel = (ViewGroup) this.findViewById(R.id.dial_panel);
        dialKeys[1] = (Button) findViewById(R.id.dial_btn1);
        dialKeys[2] = (Button) findViewById(R.id.dial_btn2);
        dialKeys[3] = (Button) findViewById(R.id.dial_btn3);
        dialKeys[4] = (Button) findViewById(R.id.dial_btn4);
        dialKeys[5] = (Button) findViewById(R.id.dial_btn5);
        dialKeys[6] = (Button) findViewById(R.id.dial_btn6);
        dialKeys[7] = (Button) findViewById(R.id.dial_btn7);
        dialKeys[8] = (Button) findViewById(R.id.dial_btn8);
        dialKeys[9] = (Button) findViewById(R.id.dial_btn9);
        dialKeys[10] = (Button) findViewById(R.id.dial_btn_star);
        dialKeys[11] = (Button) findViewById(R.id.dial_btn0);
        dialKeys[12] = (Button) findViewById(R.id.dial_btn_pound);
        dialKeys[13] = (ImageButton) findViewById(R.id.dial_btn_delete);
        dialLogoView = (ImageView) findViewById(R.id.show_jazybe_logo);
        dialPadLayout = (LinearLayout) findViewById(R.id.keypad_panel);
        if (dialPadLayout != null) {
            dialPadLayout.setOnTouchListener(new RecentCallTouchListener(this));
        }

        // The text watcher drives the backspace hint in afterTextChanged; the field also gets its
        // own touch, click and menu listeners.
        if (dialEditText != null) {
            // Set touch listeners
            dialEditText.setOnTouchListener(new RecentCallTouchListener(this));
            dialEditText.addTextChangedListener(this);
            dialEditText.SetMenuClickListener(new EditTextMenuListener(this));
            dialEditText
                    .setOnCreateContextMenuListener(new EditTextContextMenuListener(
                            this));
            dialEditText.setOnClickListener(new RecentCallDialClickListener(
                    this));
        }
        backspaceView = (TextView) findViewById(R.id.dial_delete_text);
        dialShowLayout = (LinearLayout) findViewById(R.id.dial_show);
        setDialPanelBackground(0);

        dialerTouchNotifier = new DialerTouchNotifier(this);
        dialPanel.setOnTouchListener(dialerTouchNotifier);
        dialPanel.setLongClickable(true);

        // Indexes 1 to 13 cover every key, including delete; slot 13 is an ImageButton and the
        // rest are Buttons.
        for (int btn = 1; btn < 14; btn++) {
            dialKeys[btn].setOnClickListener(this);
        }

        // Long-click listeners for zero, delete and the digits 1 to 9
        dialKeys[11].setOnLongClickListener(dialKeyLongClickListener);
        dialKeys[13].setOnLongClickListener(dialKeyLongClickListener);
        dialKeys[1].setOnLongClickListener(dialKeyLongClickListener);
        dialKeys[2].setOnLongClickListener(dialKeyLongClickListener);
        dialKeys[3].setOnLongClickListener(dialKeyLongClickListener);
        dialKeys[4].setOnLongClickListener(dialKeyLongClickListener);
        dialKeys[5].setOnLongClickListener(dialKeyLongClickListener);
        dialKeys[6].setOnLongClickListener(dialKeyLongClickListener);
        dialKeys[7].setOnLongClickListener(dialKeyLongClickListener);
        dialKeys[8].setOnLongClickListener(dialKeyLongClickListener);
        dialKeys[9].setOnLongClickListener(dialKeyLongClickListener);

        // Needs dialKeys filled, because it casts each key to Button.
        changeDialpadLanguage();
    }

    /**
     * Chooses the letter labels for the digit keys from the contact logic's language code; codes
     * not listed get the Latin set. The array needs at least ten entries: entries 0 to 8 go to
     * keys 1 to 9 and entry 9 to the zero key in slot 11. Star and pound keep their labels.
     */
    public void changeDialpadLanguage() {
        String[] arrWords;
        switch (ContactLogic.mLocaleLanguage) {
        case 1:
        case 3:
        case 4:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
            arrWords = getResources().getStringArray(R.array.dialpad_letters_latin);
            break;

        case 2:
            arrWords = getResources().getStringArray(R.array.dialpad_letters_korean);
            break;

        case 5:
            arrWords = getResources().getStringArray(R.array.dialpad_letters_russian);
            break;

        case 6:
            arrWords = getResources().getStringArray(R.array.dialpad_letters_german);
            break;

        default: // Fall back to the default set
            arrWords = getResources().getStringArray(R.array.dialpad_letters_latin);
            break;
        }

        ((Button) dialKeys[1]).setText(arrWords[0]);
        ((Button) dialKeys[2]).setText(arrWords[1]);
        ((Button) dialKeys[3]).setText(arrWords[2]);
        ((Button) dialKeys[4]).setText(arrWords[3]);
        ((Button) dialKeys[5]).setText(arrWords[4]);
        ((Button) dialKeys[6]).setText(arrWords[5]);
        ((Button) dialKeys[7]).setText(arrWords[6]);
        ((Button) dialKeys[8]).setText(arrWords[7]);
        ((Button) dialKeys[9]).setText(arrWords[8]);
        ((Button) dialKeys[11]).setText(arrWords[9]);
    }

    /**
     * Mode 2 uses the skin's pressed drawable when it has one; every other mode, and a missing
     * pressed drawable, falls through to the normal drawable. Modes 0 and 1 therefore look the
     * same. Nothing changes when the skin has no drawable or dialShowLayout is null.
     */
    final void setDialPanelBackground(int mode) {
        Drawable drawable = null;
        if (null != dialShowLayout) {
            switch (mode) {
            case 2:
                drawable = ThemeSkin.getInstance(getApplicationContext())
                        .getDrawable("ImageView", "dial_show_pressed", 1);
                if (drawable != null) {
                    dialShowLayout.setBackgroundDrawable(drawable);
                    return;
                }
                break;

            }
            drawable = ThemeSkin.getInstance(getApplicationContext())
                    .getDrawable("ImageView", "dial_show_normal", 1);
            if (drawable != null) {
                dialShowLayout.setBackgroundDrawable(drawable);
            }
        }
    }
    
    /**
     * Empty or null numbers are ignored; after dialing the input is cleared, which also returns
     * the screen to the call log.
     */
    void dialAndClearInput(String number) {

        if (number == null || number.length() <= 0) return;

        CallAndSmsUtil.getInstances(RecentCalllistActivity.this)
                .dialSingleNumber(number);
        cleanInputNum();
    }

    /**
     * A null buffer means nothing was ever typed, so there is nothing to clear or search.
     * Otherwise the buffer becomes "" and searchWithInput switches back to the call log layout.
     */
    public void cleanInputNum() {
        if (sInputNum == null || null == dialEditText) {
            return;
        }

        sInputNum = "";
        setInputNumber(sInputNum);
        searchWithInput();
    }

    /**
     * Shows num in the field: formatted by Numberconvert.convert2EnFormat only for English with
     * country US, as typed otherwise. Setting the text fires afterTextChanged, which shows the
     * backspace hint for empty text; the size and background are then adjusted to the new text.
     */
    final void setInputNumber(String num) {
        if (dialEditText != null) {
            if (num != null && num.length() > 0) {
                setBackspaceVisible(false);
                if (systemLanguage == null) {
                    systemLanguage = getResources().getConfiguration().locale
                            .getLanguage();
                }
                if (systemLanguage != null
                        && systemLanguage.equals(Locale.ENGLISH.getLanguage())) {
                    // if system language is English,then continue to check
                    // system
                    // country
                    String currentCountry = Locale.getDefault().getCountry();
                    if (currentCountry != null
                            && currentCountry.compareTo("US") == 0) {
                        String convertStr = Numberconvert
                                .convert2EnFormat(num);
                        dialEditText.setText(convertStr);
                    } else {
                        dialEditText.setText(num);
                    }
                } else {
                    dialEditText.setText(num);
                }
            } else {
                dialEditText.setText("");
            }

            // Adjust the text size for long number text
            adjustInputTextSize();

            // Update the dial panel background depending on whether there is input
            updateDialPanelBackground(dialEditText.getText().toString());

        }
    }

    /**
     * First lets SpecialCharSequenceMgr act on special codes, which clears the input. Otherwise
     * mKey receives the input; empty input returns to the call log, and any other input wakes the
     * search thread. notify must be called while holding mSearch's monitor, or it throws
     * IllegalMonitorStateException.
     */
    final void searchWithInput() {
        if (SpecialCharSequenceMgr.handleChars(RecentCalllistActivity.this,
                sInputNum, dialEditText)) {
            // A special number was entered; clear the data field
            cleanInputNum();
        } else {
            mKey = sInputNum.toString();
            if (sInputNum != null && sInputNum.length() == 0) {
                setLayoutMode(1);
                searchListView.setVisibility(View.VISIBLE);
                newNumberView.setVisible(false);
            } else {
                synchronized (mSearch) {
                    mSearch.notify();
                }
            }
        }
    }

    /**
     * Shrinks the text of the dial field until it fits: starting at 28, it steps down by 5 while
     * the text width plus padding plus 10 exceeds the field width, so the only sizes are 28, 23
     * and 18. A field that is not laid out yet counts as 331 pixels wide. When the size changed,
     * the selection is extended to the last character.
     */
    private void adjustInputTextSize() {
        if (dialEditText == null) {
            return;
        }

        // Use default text size for the first time
        inputTextSize = 28;
        dialEditText.setTextSize(inputTextSize);

        TextPaint paint = dialEditText.getPaint();
        int textWidth = (int) paint.measureText(dialEditText.getText()
                .toString())
                + dialEditText.getPaddingLeft()
                + dialEditText.getPaddingRight();

        int fieldWidth = dialEditText.getWidth();
        if (fieldWidth <= 0) { // not laid out yet, use a default width
            fieldWidth = 331;
        }

        boolean changed = false;
        while (textWidth + 10 > fieldWidth && inputTextSize - 5 >= 16) {
            inputTextSize -= 5;
            dialEditText.setTextSize(inputTextSize);
            textWidth = (int) paint.measureText(dialEditText.getText()
                    .toString())
                    + dialEditText.getPaddingLeft()
                    + dialEditText.getPaddingRight();
            changed = true;
        }

        if (changed) {
            dialEditText.extendSelection(dialEditText.getText().length() - 1);
        }
    }

    /**
     * Mode 1 for non-empty text and mode 0 for empty text; setDialPanelBackground draws both with
     * the normal drawable.
     */
    private void updateDialPanelBackground(String text) {
        if (null == dialEditText) {
            return;
        }

        if (text != null && text.length() > 0) {
            setDialPanelBackground(1);
        } else {
            setDialPanelBackground(0);
        }
    }

    // 0 shows the search results, any other value shows the call log
    private void setLayoutMode(int layout) {
        // Only one of the two containers is visible at a time.
        mCurLayout = layout;
        if (layout == 0) {
            searchContainer.setVisibility(View.VISIBLE);
            callLogContainer.setVisibility(View.GONE);
        } else {
            searchContainer.setVisibility(View.GONE);
            callLogContainer.setVisibility(View.VISIBLE);
        }
    }
    
    // Shows the search results and returns how many there are
    int showSearchResults(String number, ArrayList contactData) {
        int nums = 0;

        // Results always switch the screen to the search layout, even when the list is empty.
        setLayoutMode(0);

        mContactData = contactData;
        mSearchAdapter.setList(mContactData);
        mSearchAdapter.notifyDataSetChanged();

        nums = (mContactData != null ? mContactData.size() : 0);
        // With no results for a non-empty number, the new-number view replaces the list; otherwise
        // the list is shown again and scrolled to its top. When newNumberView is null, the list's
        // visibility is left as it was.
        if (nums == 0 && number.length() > 0) {
            if (newNumberView != null) {
                newNumberView.setVisible(true);
                searchListView.setVisibility(View.GONE);
            }
        } else {
            if (newNumberView != null) {
                newNumberView.setVisible(false);
                if (searchListView != null) {
                    searchListView.setVisibility(View.VISIBLE);
                    searchListView.setSelectionAfterHeaderView();
                }
            }
        }

        return nums;
    }

    @Override
    public void onFiling(int dirction) {
        if (dirction == 0) {
            setDialPanelHidden(true);
        }

    }

    // Hides the dial panel for true and shows it for false
    private boolean setDialPanelHidden(boolean hidden) {
        // The panel changes only when the requested state differs from the current one, so
        // MainEntry is told once per real change. The return value is the requested state, changed
        // or not.
        if ((dialPanel.getVisibility() == View.VISIBLE && hidden)
                || (dialPanel.getVisibility() != View.VISIBLE && !hidden)) {
            // switch visibility
            if (hidden) {
                dialPanel.setVisibility(View.GONE);
                // The filter bar appears only while the search list is visible; it is shown even
                // when its container is hidden.
                if (searchListView.getVisibility() == View.VISIBLE) {
                    showFilterBar();
                    callLogListView.setSelection(callLogListView.getSelectedItemPosition());
                }
            } else {
                // Showing the panel always hides the filter bar.
                filterBar.setVisibility(View.GONE);
                dialPanel.setVisibility(View.VISIBLE);
            }

            notifyDialPanelState(hidden);
        }
        return hidden;
    }

    private void notifyDialPanelState(boolean hidden) {
        // Only a MainEntry that hosts this activity as a child is told of the change.
        Activity tab = getParent();
        if (isChild() && tab instanceof MainEntry) {
            ((MainEntry) tab).onDialPanelStateChange(hidden);
        }
    }
    
    /**
     * Called on every key press, so settings changed elsewhere apply without a restart; without
     * settings both feedbacks are off.
     */
    final void loadDialSettings() {
        if (contactSettings == null) {
            vibrateEnabled = false;
            playSoundEnabled = false;
        } else {
            vibrateEnabled = contactSettings.getVirbleAble();
            playSoundEnabled = contactSettings.getPlaySound();
        }
    }

    /**
     * The search thread belongs to the contact logic and is shared; searchWithInput needs mSearch
     * set before the first search.
     */
    public void CreateSearchThread() {
        mLogic = GoContactApp.getInstances().GetContactLogic();
        mSearch = mLogic.GetSearchThread();
    }

    /**
     * A new Message with the result list is queued on messageHandler, which lets code on another
     * thread hand results over to the thread that created the handler.
     */
    public void postMessage(int msgNo, ArrayList contactData) {
        Message msg = new Message();
        msg.what = msgNo;
        msg.obj = contactData;
        messageHandler.sendMessage(msg);

    }

    public Thread mSearch = null;
    public boolean mIsUpdate = false;
    /**
     * Search key read by the search thread, set by searchWithInput before each wake-up.
     */
    public String mKey = "";
    public ContactLogic mLogic = null;

    /**
     * Created with the activity, on the main thread, so its messages are handled there.
     */
    private Handler messageHandler = new RecentCallHandler(this);

    private View.OnLongClickListener dialKeyLongClickListener = new RecentCallLongClickListener(
            this);

    @Override
    public void onClick(View v) {
        loadDialSettings();
        if (vibrateEnabled) {
            final long strength = ContactSettings.getInstances(this)
                    .getDialVibStrength();
            JbLog.v("TestSpeed", "getDialVibStrength strength=" + strength);
            AndroidDevice.vibrate(RecentCalllistActivity.this,
                    (int) strength);
        }

        int btnIndex = this.getDialKeyIndex(v);

        switch (btnIndex) {
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 11:
        case 12:
            playKeyTone(btnIndex);
            if (sInputNum == null) {
                sInputNum = new String();
            }
            // The index picks the character from "123456789*0#": index 11 gives '0' and index 12
            // gives '#'; the star key, index 10, has its own case.
            sInputNum += String.valueOf("123456789*0#"
                    .charAt(btnIndex - 1));
            setInputNumber(sInputNum);

            searchWithInput();

            pwPressCount = 0;
            break;

        // A press within 1000 ms of the previous star press replaces the last character with the
        // next of '*', 'p' and 'w'; a longer gap starts over with a new '*'. Three quick presses
        // give '*', then 'p', then 'w', and a fourth gives '*' again.
        case 10:// star key, repeated presses cycle through *, p and w
            playKeyTone(btnIndex);
            long now = SystemClock.uptimeMillis();
            if ((now - lastKeyPressTime) > 1000) {
                pwPressCount = 0;
            }

            lastKeyPressTime = now;

            if (sInputNum == null) {
                sInputNum = new String();
            }

            if (pwPressCount > 0) {
                int size = sInputNum.length();
                if (size > 0) {
                    sInputNum = sInputNum.substring(0, size - 1);
                }
            }

            sInputNum += String
                    .valueOf("*pw".charAt(pwPressCount % 3));
            setInputNumber(sInputNum);

            searchWithInput();

            // lastKeyPressTime was just set to now, so the difference is 0 and the count rises
            // after every star press.
            if ((now - lastKeyPressTime) < 3000) {
                pwPressCount += 1;
            }
            break;

        case 13:// delete
            pwPressCount = 0;
            // The field's text is used because it may carry the '-' characters of formatting,
            // which are removed before the last digit is dropped; an empty field changes nothing.
            if (dialEditText != null) {
                sInputNum = dialEditText.getText().toString()
                        .replaceAll("-", "");
                int size = sInputNum.length();
                if (size > 0) {
                    sInputNum = sInputNum.substring(0, size - 1);
                    setInputNumber(sInputNum);
                    searchWithInput();
                }
            }
            break;

        // Covers index -1, a view that is not a dial key, and resets the star cycle.
        default:
            pwPressCount = 0;
            break;
        }
    }

    /**
     * The tone is chosen by key index and plays only when sound is enabled.
     */
    final void playKeyTone(int btnIndex) {
        if (playSoundEnabled && null != tonePlayer) {
            tonePlayer.playKeyTone(btnIndex);
        }
    }

    /**
     * Compares the view with each key in slots 1 to 13; any other view gives -1.
     */
    final int getDialKeyIndex(View view) {
        for (int index = 1; index < 14; index++) {
            if (dialKeys[index].equals(view)) {
                return index;
            }
        }

        return -1;
    }

    /**
     * True when nothing was ever typed, when the field is missing, or when the field shows no
     * text.
     */
    final boolean isInputEmpty() {
        return ((sInputNum == null || dialEditText == null || dialEditText
                .getText().toString().length() <= 0));
    }

    /**
     * Calls voicemail with a voicemail: URI in a new task; when no activity handles it, the error
     * is only logged. The input is cleared either way.
     */
    final void callVoicemail() {
        Intent call = new Intent(Intent.ACTION_CALL, Uri.fromParts("voicemail",
                "", null));
        call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(call);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        cleanInputNum();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (ggMenu.isShowing()) {
            ggMenu.dismiss();
        } else {
            ggMenu.show();
        }

        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any options item first hides the dial panel.
        hideDialPanel();

        int itemId = item.getItemId();

        switch (itemId) {
        case R.id.recentcall_menu_settings:
            startActivity(new Intent(this, GoContactPreference.class));
            break;

        case R.id.recentcall_menu_clear_calllog:
            clearCallLogs();
            break;

        case R.id.recentcall_menu_all_calls:
        case R.id.recentcall_menu_incoming_calls:
        case R.id.recentcall_menu_outgoing_calls:
        case R.id.recentcall_menu_missed_calls:
            setLayoutMode(1);
            cleanInputNum();
            // The four resource ids must be consecutive in the order all, incoming, outgoing,
            // missed: for example, the incoming id is the all id plus 1, giving index 1 and view
            // code 3.
            setCurrentLogType(new int[] { 1, 3, 5, 4 }[itemId - R.id.recentcall_menu_all_calls]);
            break;

        }

        return true;
    }

    /**
     * Handles long-press items of the search results, whose row positions index mContactData. A
     * missing list, an out-of-range position or an element that is not a ContactInfo all return
     * false. Items that need a number do nothing when the contact has none.
     */
    private boolean handleContactMenuItem(MenuItem item) {
    	cleanInputNum();
    	
        AdapterView.AdapterContextMenuInfo menuInfo;
        try {
            menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        } catch (ClassCastException e) {
            return false;
        }

        ContactInfo info;

        try {
            info = (ContactInfo) mContactData.get(menuInfo.position);
        } catch (Exception e) {
            return false;
        }

        if (info == null) {
            return false;
        }

        switch (item.getItemId()) {
        case 3:// view contact
            ContactLogic.callSysViewContactDetail(this, info.m_Contactid, 0);
            break;
        case 5: {

            ContactLogic logic = GoContactApp.getInstances()
                    .GetContactLogic();

            if (logic != null) {

                if (logic.add2Favorites(info.m_Contactid)) {
                    Toast.makeText(this, R.string.favorite_added, Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(this, R.string.favorite_add_failed, Toast.LENGTH_SHORT).show();

                }
            }
            break;
        }
        case 8:
            if (info.m_Number != null && info.m_Number.m_Value != null) {
                ContactLogic.callSysAddNewContact(this, info.m_Number.m_Value, true);
            }
            break;

        case 7:
            if (info.m_Number != null && info.m_Number.m_Value != null) {
                ContactLogic.callSysAddNewContact(this, info.m_Number.m_Value, false);
            }
            break;
            
        case 6: {

            // Returns at once after sending, so the attached-intent check is skipped.
            CallAndSmsUtil.getInstances(RecentCalllistActivity.this)
                    .callSendContact(info.m_Contactid, true);

            return true;
        }

        case 9:
            if (info.m_Number != null && info.m_Number.m_Value != null) {
                CallAndSmsUtil.getInstances(RecentCalllistActivity.this).dial_contact(info);
            }
            break;
        case 4: {// 修改号码
            if (info.m_Number != null && info.m_Number.m_Value != null) {
                CallAndSmsUtil.getInstances(RecentCalllistActivity.this).editNumberBeforeCall_contact(info);
            }
            break;
        }
        case 1: {
            // Delete
            deleteCallLog(info.m_Logid);
            break;
        }
        
        case 10: {
            if (info.m_Number != null && info.m_Number.m_Value != null) {
                CallAndSmsUtil.showIpDial(this, info.m_Number.m_Value);
            }
            break;
        }
        }

        // The search result's SMS and e-mail items carry their intents (see the call log's items).
        if (item.getIntent() != null) {
            startActivity(item.getIntent());
            return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Deletes one call log row with the where clause "_id = (logid)", for example "_id = (42)";
     * any failure is ignored and no requery is started here.
     */
    private void deleteCallLog(int logid) {
        try {
            getContentResolver().delete(CallLog.Calls.CONTENT_URI,
                    CallLog.Calls._ID + " = " + "(" + logid + ")", null);
        } catch (IllegalArgumentException e) {

        } catch (SQLiteException e) {

        } catch (Exception e) {

        }

    }

    /**
     * Returns null without a contact or without an e-mail address; otherwise an ACTION_SEND intent
     * of type message/rfc822 with the contact's first address and an empty subject and body.
     */
    Intent buildEmailIntent(ContactInfo contact) {
        if (contact == null)
            return null;

        String email = getFirstEmail(contact);
        if (email == null)
            return null;

        Intent emial = new Intent(Intent.ACTION_SEND);
        emial.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
        emial.putExtra(Intent.EXTRA_TEXT, "");
        emial.putExtra(Intent.EXTRA_SUBJECT, "");
        emial.setType("message/rfc822");
        Intent.createChooser(emial, "Choose Email Client");

        return emial;
    }

    /**
     * Returns the value of the first entry in the contact's mail list, or null for a missing or
     * empty list.
     */
    private String getFirstEmail(ContactInfo contact) {
        if (contact == null) {
            return null;
        }
        ArrayList list = contact.m_MailList;
        if (list == null)
            return null;

        if (list.size() <= 0) {
            return null;
        }
        ContactField field = (ContactField) list.get(0);

        return field.m_Value;
    }

    @Override
    public void onDialog_PressBTN(int dialogId, int btn, boolean vibrationCheck,
            boolean soundCheck) {
        // Button 1 leaves the settings unchanged; any other button stores both checks in the
        // fields and in ContactSettings.
        if (1 == btn)
            return;
        vibrateEnabled = vibrationCheck;
        playSoundEnabled = soundCheck;
        saveDialSettings(vibrateEnabled, playSoundEnabled);
    }

    @Override
    public Context onGetContext() {
        return this;
    }

    private void saveDialSettings(boolean vibEnabled, boolean soundEnabled) {
        if (contactSettings != null) {
            contactSettings.setVirbleAble(vibEnabled);
            contactSettings.setPlaySound(soundEnabled);
        }
    }

    /**
     * Static so other classes can read the typed digits without an instance.
     */
    public static String getInputNum() {
        return sInputNum;
    }

    /**
     * Only changes the buffer; the field and the search are not refreshed here.
     */
    static void appendDigit(String digit) {
        sInputNum += digit;
    }

    /**
     * A touch released on the call log hides the dial panel, as RecentCallTouchOutsideListener does.
     */
    final void handleTouchUp(View view) {
        hideDialPanel();
    }

    @Override
    public void dataUpdated() {
        GoContactApp.getInstances().GetContactLogic()
                .setUpdateSearchDial(true);
        JbLog.v("TestSpeed", "RecentCalllistActivity dataUpdated step 1");
        if (GoContactApp.sMainEntry != null &&
            GoContactApp.sMainEntry.getCurrentTab() == TAB_INDEX_DIALER) {
            if (sInputNum != null) {
                searchWithInput();
            }
        }
    }

    @Override
    public void onBackPressed() {
        AndroidDevice.goHome(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String inputNumber = s.toString();
        if (inputNumber != null && backspaceView != null
                && dialEditText != null) {
            int length = inputNumber.length();
            if (length <= 0) {
                setBackspaceVisible(true);
            } else {
                setBackspaceVisible(false);
            }
        }
    }

    /**
     * Changes the visibility only when it differs, which avoids needless layout passes on every
     * keystroke.
     */
    private void setBackspaceVisible(boolean visible) {
        if (backspaceView != null) {
            int curVisibility = backspaceView.getVisibility();
            if (visible) {
                if (curVisibility != View.VISIBLE) {
                    backspaceView.setVisibility(View.VISIBLE);
                }
            } else if (View.GONE != curVisibility) {
                backspaceView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The popup is anchored at the option button, filled from the GGMenuData arrays, and sends its
     * selections to RecentCallMenuItemListener.
     */
    private void initOptionsMenu() {
        View btn = findViewById(R.id.btn_option);
        ggMenu = new GGMenu(this, btn, R.layout.recent_call_menu);
        ggMenu.setMenuData(GGMenuData.RECENT_MENU_TEXTS,
                GGMenuData.RECENT_MENU_IMAGES, GGMenuData.RECENT_MENU_IDS,
                R.layout.recent_call_menu_item);
        ggMenu.setMenuListener(new RecentCallMenuItemListener(this));
    }

    /**
     * Actions 7, 8 and 9 open the dial settings, open speed-dial settings and ask to clear the
     * call log; every other action goes to the contact logic's onMenu.
     */
    final void handleMenuAction(int menuAction) {
        switch (menuAction) {
        case 7:
            startActivity(new Intent(this, DialPreference.class));
            break;

        case 8:
            startActivity(new Intent(this, SpeedDialSettingActivity.class));
            break;

        case 9:
            clearCallLogs();
            break;
            
        default:
            GoContactApp.getInstances().GetContactLogic().onMenu(menuAction, this);
            break;
        }
    }

    /**
     * Built when the activity instance is created, so it exists before initSearchControls installs
     * it.
     */
    private View.OnCreateContextMenuListener searchContextMenuListener = new RecentCallContextMenuListener(
            this);
}
