/*
 * Fills list items from a call-log cursor, groups runs of calls from the same number, and resolves
 * numbers to contacts on a background thread. groupCalls walks the cursor once and marks multi-row
 * runs with addGroup. The new*View methods inflate a layout and attach a view holder, and the
 * bind*View methods pass item type 0 (standard), 2 (group) or 1 (child) into bindView, which reads
 * the cursor columns by position. The worker loop in run drains mPendingQueries, caches lookups in
 * mContactInfo keyed by raw number, and writes changed cached fields back to the call log.
 * startRequestProcessing must be called before any queued query is served, and
 * stopRequestProcessing ends the loop.
 */
package com.soltavan.contact.ui;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltavan.contact.R;
import com.soltavan.contact.data.RecentCallListDataDef;
import com.soltavan.contact.data.RecentCallPhoneLookup;
import com.soltavan.contact.logic.ContactSettings.SettingStruct;
import com.soltavan.contact.logic.interfaces.ICallListAdapterHandle;
import com.soltavan.contact.logic.model.ContactField;
import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.ui.components.quickactionbar.QuickContactBar;
import com.soltavan.contact.ui.theme.ThemeSkin;
import com.soltavan.contact.util.CallAndSmsUtil;
import com.soltavan.contact.util.DateTimeTool;
import com.soltavan.contact.util.JbLog;
import com.soltavan.contact.util.NumberType;
import com.soltavan.contact.util.ResourceManager;
import com.soltavan.contact.util.Util;
import com.soltavan.contact.util.phonenuminfo.NumLocationTool;
import com.soltavan.contact.util.phonenuminfo.StructNumLocation;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Acts as its own click listener for dialing, as a pre-draw listener, and as the Runnable body of
 * the lookup thread.
 */
public final class RecentCallsAdapter extends RecentCallGroupingListAdapter
        implements View.OnClickListener, ViewTreeObserver.OnPreDrawListener, Runnable {

    private ICallListAdapterHandle mCallListHandle;
    /**
     * Starts true, so the list reports itself non-empty until setLoading(false) is called.
     */
    private boolean mIsLoading = true;

    /**
     * Maps a raw call-log number to its looked-up ContactInfo_Log; an entry may be the EMPTY
     * sentinel, which queryContactInfo treats as not yet resolved.
     */
    public HashMap mContactInfo;
    /**
     * Queue of CallerInfoQuery items taken from the front by the worker; it is also the monitor
     * the worker waits on, so producers must lock it to notify.
     */
    private final LinkedList mPendingQueries;

    /**
     * Two reusable 128-char buffers that groupCalls swaps between, so no String is allocated per
     * row while comparing.
     */
    private CharArrayBuffer mBufferA = new CharArrayBuffer(128);
    private CharArrayBuffer mBufferB = new CharArrayBuffer(128);
    /**
     * Volatile because it is set on the calling thread and read by the worker loop on each pass.
     */
    private volatile boolean mStopProcessing;
    private boolean mPendingDraw;
    private Drawable mIncomingIcon;
    private Drawable mOutgoingIcon;
    private Drawable mMissedIcon;

    /**
     * Receives message 1 from the worker when at least one lookup succeeded and the queue has
     * drained.
     */
    private Handler mHandler = new RecentCallsHandler(this);

    public ViewTreeObserver.OnPreDrawListener mPreDrawListener;

    private Context mContext;
    /**
     * Created on first use in updateLocation and wiped completely once it holds more than 150
     * entries.
     */
    private HashMap mLocationCache;
    /**
     * Volatile so the worker sees a replacement thread and exits when it is no longer the current
     * one.
     */
    private volatile Thread mRequestThread;

    /**
     * Static and shared by every instance, so formatPhoneNumber overwrites it on each call.
     */
    private static final SpannableStringBuilder sFormatBuffer = new SpannableStringBuilder();
    /**
     * -1 means not yet resolved; formatPhoneNumber sets it once from the default locale and keeps
     * it for the process.
     */
    public static int sFormattingType = -1;

    private NumLocationTool mLocationTool;

    /**
     * Loads the three call-type icons from the current theme skin; changeSkinForIcon repeats this
     * with the same keys after a theme change.
     */
    public RecentCallsAdapter(Context context, ICallListAdapterHandle handle) {
        super(context);
        mContext = context;
        mCallListHandle = handle;
        mContactInfo = new HashMap();
        mPendingQueries = new LinkedList();
        mPreDrawListener = null;
        mIncomingIcon = ThemeSkin.getInstance(context).getDrawable("ImageView", "Call_log_incoming_call", ThemeSkin.CONTACTPHOTO_ID);
        mOutgoingIcon = ThemeSkin.getInstance(context).getDrawable("ImageView", "Call_log_outgoing_call", ThemeSkin.CONTACTPHOTO_ID);
        mMissedIcon = ThemeSkin.getInstance(context).getDrawable("ImageView", "Call_log_missed_call", ThemeSkin.CONTACTPHOTO_ID);
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag must be a String or null; null or empty tags dial nothing.
        String number = (String) v.getTag();
        if (!TextUtils.isEmpty(number)) {
            CallAndSmsUtil.getInstances(mContext).dialSingleNumber(number);
        }
    }

    /**
     * Only clears mPendingDraw; returning true lets the frame draw.
     */
    @Override
    public boolean onPreDraw() {
        if (mPendingDraw) {
            mPendingDraw = false;
        }
        return true;
    }

    public void changeSkinForIcon(Context context) {
        mIncomingIcon = ThemeSkin.getInstance(context).getDrawable("ImageView", "Call_log_incoming_call", ThemeSkin.CONTACTPHOTO_ID);
        mOutgoingIcon = ThemeSkin.getInstance(context).getDrawable("ImageView", "Call_log_outgoing_call", ThemeSkin.CONTACTPHOTO_ID);
        mMissedIcon = ThemeSkin.getInstance(context).getDrawable("ImageView", "Call_log_missed_call", ThemeSkin.CONTACTPHOTO_ID);
    }

    /**
     * Re-running the query is left to the handle's startQuery rather than done on the cursor here.
     */
    @Override
    protected void requery() {
        mCallListHandle.startQuery();
    }

    public void setLoading(boolean isLoading) {
        this.mIsLoading = isLoading;
    }

    @Override
    public boolean isEmpty() {
        // While loading, reporting non-empty keeps an AdapterView from switching to its empty view
        // before the first results arrive.
        return mIsLoading ? false : super.isEmpty();
    }

    /**
     * Returns the cached entry, which may be null or the EMPTY sentinel.
     */
    public RecentCallListDataDef.ContactInfo_Log getContactInfo(String number) {
        return (RecentCallListDataDef.ContactInfo_Log) mContactInfo.get(number);
    }

    /**
     * 开始请求处理线程
     * */
    public void startRequestProcessing() {
        // Each call starts a new thread at Thread.MIN_PRIORITY. The flag must be cleared first or
        // the new loop would exit at once; a worker that is no longer mRequestThread ends.
        mStopProcessing = false;
        mRequestThread = new Thread(this);
        mRequestThread.setPriority(1);
        mRequestThread.start();
    }

    /**
     * 停止请求处理线程
     */
    public void stopRequestProcessing() {
        // The interrupt wakes a worker sleeping in mPendingQueries.wait; the exception is
        // swallowed there and the loop then sees the flag.
        mStopProcessing = true;
        if (mRequestThread != null) {
            mRequestThread.interrupt();
        }
    }

    /**
     * 清空缓存
     */
    public void clearCache() {
        // Locks the map itself, so the clear is atomic against other code that also locks on
        // mContactInfo.
        synchronized (mContactInfo) {
            mContactInfo.clear();
        }
    }

    /**
     * Looks up the given number and, if a contact matches, copies its name, type and label into
     * every call-log row whose NUMBER column equals it exactly.
     */
    public void updateCallLogWithNumber(String formatted) {
        String name = "";
        int type = 0;
        String numberLabel = "";
        boolean exists = false;

        try {
            final Cursor cursor = mContext.getContentResolver().query(
                    Uri.withAppendedPath(RecentCallPhoneLookup.CONTENT_FILTER_URI, Uri.encode(formatted)),
                    RecentCallListDataDef.PHONES_PROJECTION, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Columns 1 to 3 of PHONES_PROJECTION are name, type and label, the same
                    // positions queryContactInfo reads.
                    name = cursor.getString(1);
                    type = cursor.getInt(2);
                    numberLabel = cursor.getString(3);
                    exists = true;
                }
                cursor.close();
            }
        } catch (final NoClassDefFoundError ignored) {
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        if (exists) {
            final ContentValues values = new ContentValues(3); // update 3 fields: name, numbertype, numberlabel
            // Null name or label is left out of the values, so the call log keeps its old value
            // for that column instead of being cleared.
            if (name != null) {
                values.put(CallLog.Calls.CACHED_NAME, name);
            }
            values.put(CallLog.Calls.CACHED_NUMBER_TYPE, type);
            if (numberLabel != null) {
                values.put(CallLog.Calls.CACHED_NUMBER_LABEL, numberLabel);
            }
            try {
                // Matching is exact string equality, so rows stored with different formatting of
                // the same number are not touched.
                mContext.getContentResolver().update(CallLog.Calls.CONTENT_URI, values,
                        CallLog.Calls.NUMBER + "=?", new String[] { formatted });
            } catch (IllegalArgumentException ignored) {
            } catch (SQLiteException ignored) {
            }

        }
    }

    /**
     * {@link CallLog.Calls#CACHED_NAME}
     * {@link CallLog.Calls#CACHED_NUMBER_TYPE}
     * {@link CallLog.Calls#CACHED_NUMBER_LABEL}
     */
    private void updateCallLogRecord(RecentCallListDataDef.CallerInfoQuery ciq, RecentCallListDataDef.ContactInfo_Log ci) {
        // Skips the provider write when the call log's cached name, label and type already match
        // the lookup result.
        if (TextUtils.equals(ciq.name, ci.name)
                && TextUtils.equals(ciq.numberLabel, ci.label)
                && ciq.numberType == ci.type) {
            return;
        }

        final ContentValues values = new ContentValues(3);
        // Unlike updateCallLogWithNumber, nulls are written here, so a missing name or label
        // clears the cached column.
        values.put(CallLog.Calls.CACHED_NAME, ci.name);
        values.put(CallLog.Calls.CACHED_NUMBER_TYPE, ci.type);
        values.put(CallLog.Calls.CACHED_NUMBER_LABEL, ci.label);
        try {
            mContext.getContentResolver().update(CallLog.Calls.CONTENT_URI, values,
                    CallLog.Calls.NUMBER + "=?", new String[] { ciq.number });
        } catch (IllegalArgumentException ignored) {
        } catch (SQLiteException ignored) {
        }
    }

    /**
     * Returns true only when a usable entry is already cached or a new one was found; lookup and
     * provider failures are swallowed and yield false.
     */
    private boolean queryContactInfo(RecentCallListDataDef.CallerInfoQuery ciq) {
        boolean result = false;
        if (ciq == null) {
            return false;
        }

        RecentCallListDataDef.ContactInfo_Log ci_log = (RecentCallListDataDef.ContactInfo_Log) mContactInfo.get(ciq.number);
        // Only the EMPTY sentinel or a missing entry leads to a fresh lookup.
        if (ci_log != null && ci_log != RecentCallListDataDef.ContactInfo_Log.EMPTY) {
            return true;
        }

        try {
            final Cursor cursor = mContext.getContentResolver().query(
                    Uri.withAppendedPath(RecentCallPhoneLookup.CONTENT_FILTER_URI, Uri.encode(ciq.number)),
                    RecentCallListDataDef.PHONES_PROJECTION, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Columns 0 to 5 are person id, name, type, label, number and photo id;
                    // formattedNumber stays null.
                    ci_log = new RecentCallListDataDef.ContactInfo_Log();
                    ci_log.personId = cursor.getLong(0);
                    ci_log.name = cursor.getString(1);
                    ci_log.type = cursor.getInt(2);
                    ci_log.label = cursor.getString(3);
                    ci_log.number = cursor.getString(4);
                    ci_log.photoId = cursor.getInt(5);
                    ci_log.formattedNumber = null;

                    // Stored under the queried number, not the matched contact number, so later
                    // lookups of that same raw string hit the cache.
                    mContactInfo.put(ciq.number, ci_log);
                    result = true;
                }
                cursor.close();
            }
        } catch (final NoClassDefFoundError ignored) {
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        // Runs for a new result and also when the cache held EMPTY and nothing was found, so the
        // call-log record is compared against the sentinel's fields.
        if (ci_log != null) {
            updateCallLogRecord(ciq, ci_log);
        }

        return result;
    }

    @Override
    public void run() {
        boolean needRedraw = false;
        // Ends when stopped or when a newer thread has replaced this one in mRequestThread.
        while (!mStopProcessing && mRequestThread == Thread.currentThread()) {
            RecentCallListDataDef.CallerInfoQuery ciq = null;
            synchronized (mPendingQueries) {
                if (!mPendingQueries.isEmpty()) {
                    ciq = (RecentCallListDataDef.CallerInfoQuery) mPendingQueries.removeFirst();
                } else {
                    // The redraw message is sent once the queue is empty, not per lookup. Example:
                    // three successful lookups queued together produce one message after the
                    // third.
                    if (needRedraw) {
                        needRedraw = false;
                        mHandler.sendEmptyMessage(1);
                    }
                    try {
                        // Waits at most one second, so the stop flag and thread identity are
                        // rechecked even with no notify or interrupt.
                        mPendingQueries.wait(1000L);
                    } catch (InterruptedException e) {
                    }
                }
            }

            // The lookup runs outside the queue lock, so producers can add work while the provider
            // is queried.
            if (ciq != null && queryContactInfo(ciq)) {
                needRedraw = true;
            }
        }
    }

    @Override
    protected void groupCalls(Cursor cursor) {
        // Groups are built only from consecutive rows; a null cursor, an empty one or a failing
        // moveToFirst adds none.
        if (cursor == null) {
            return;
        }
        final int count = cursor.getCount();
        if (count == 0) {
            return;
        }
        // previousNumber holds the number of the current run's first row, and the other buffer
        // takes each new row's number.
        CharArrayBuffer previousNumber = mBufferA;
        CharArrayBuffer previousAccount = mBufferB;

        boolean result = false;
        try {
            result = cursor.moveToFirst();
        } catch (Exception e) {
        }

        if (result) {
            // Column 1 is the number and column 4 the call type; 3 is the missed type that
            // updateCallIcon also maps to the missed icon.
            cursor.copyStringToBuffer(1, previousNumber);
            int previousType = cursor.getInt(4);
            int groupSize = 1;
            for (int i = 1; i < count && cursor.moveToNext(); ++i) {
                cursor.copyStringToBuffer(1, previousAccount);
                boolean equalNumbers = isSameNumber(previousAccount, previousNumber);
                // The run's type is that of its first row and is not updated as rows join, so only
                // a run starting with a missed call refuses to grow.
                if (equalNumbers && previousType != 3) {
                    ++groupSize;
                } else {
                    if (groupSize > 1) {
                        // The run ends at the row before i, so it starts at i minus its size.
                        // Example: numbers A, A, A, B with types 2, 1, 1, 1 give addGroup(0, 3,
                        // false) at i = 3.
                        addGroup(i - groupSize, groupSize, false);
                    }
                    groupSize = 1;
                    // Swapping makes the current row's number the new run's first number without
                    // copying characters.
                    final CharArrayBuffer temp = previousNumber;
                    previousNumber = previousAccount;
                    previousAccount = temp;
                    // A same-number row that follows a missed call starts a new run typed 0, so
                    // later rows can join it. Example: A missed, A incoming, A outgoing, B keeps
                    // row 0 alone and adds the group (1, 2).
                    if (!equalNumbers || previousType != 3) {
                        previousType = cursor.getInt(4);
                    } else {
                        previousType = 0;
                    }
                }
            }
            // Closes a run that reaches the last row, using the total count to find its start.
            if (groupSize > 1) {
                addGroup(count - groupSize, groupSize, false);
            }
        }
    }

    protected boolean isSameNumber(CharArrayBuffer firstNumber, CharArrayBuffer secondNumber) {
        // Only the first sizeCopied characters are valid, and PhoneNumberUtils.compare tolerates
        // formatting differences that plain string equality would not.
        final String source = new String(firstNumber.data, 0, firstNumber.sizeCopied);
        final String target = new String(secondNumber.data, 0, secondNumber.sizeCopied);
        return PhoneNumberUtils.compare(source, target);
    }

    @Override
    protected View newStandardView(Context context, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false, since the list attaches the row itself.
        View v = inflater.inflate(R.layout.recent_calls_standard_item, parent, false);
        initViewHolder(v);
        return v;
    }

    @Override
    protected void bindStandardView(View view, Context context, Cursor cursor) {
        // Type 0 marks a standard row; bindView shows the call icon, extra number-type text and
        // the date details for it.
        bindView(context, view, cursor, 0, false);
    }

    @Override
    protected View newGroupView(Context context, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.recent_calls_group_item, parent, false);
        initViewHolder(v);
        return v;
    }

    @Override
    protected void bindGroupView(View view, Context context, Cursor cursor) {
        // Type 2 marks a group row, which always shows the number, never the contact name, and
        // keeps its photo unchanged.
        bindView(context, view, cursor, 2, false);
    }

    @Override
    protected View newChildView(Context context, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.recent_calls_child_item, parent, false);
        initViewHolder(v);
        return v;
    }

    @Override
    protected void bindChildView(View view, Context context, Cursor cursor, int groupPosition, boolean showBottomPanel) {
        // A view without the holder set by initViewHolder is left unbound.
        RecentCallListDataDef.RecentCallsListItemViews views = (RecentCallListDataDef.RecentCallsListItemViews) view.getTag();
        if (views != null) {
            Drawable groupIndicator = null;
            // The expander icon shows maximized when the bottom panel is open and minimized
            // otherwise.
            if (showBottomPanel) {
                groupIndicator = ThemeSkin.getInstance(context).getDrawable("ImageView", "Expander_ic_maximized", ThemeSkin.CONTACTPHOTO_ID);
            } else {
                groupIndicator = ThemeSkin.getInstance(context).getDrawable("ImageView", "Expander_ic_minimized", ThemeSkin.CONTACTPHOTO_ID);
            }
            if (views.groupIndicator != null && groupIndicator != null) {
                views.groupIndicator.setImageDrawable(groupIndicator);
            }
            if (views.extendInfo != null) {
                // groupPosition fills the count placeholder; bindView leaves this text in place
                // because it skips the number-type step for type 1.
                String str = mContext.getString(R.string.call_log_group_count, groupPosition);
                views.extendInfo.setText(str);
            }
            bindView(context, view, cursor, 1, showBottomPanel);
        }
    }

    private void initViewHolder(View v) {
        // Looks up every child once and stores the holder as the view's tag; any id absent from a
        // layout leaves its field null, which later steps check for.
        RecentCallListDataDef.RecentCallsListItemViews views = new RecentCallListDataDef.RecentCallsListItemViews();
        views.nameView = (TextView) v.findViewById(R.id.name);
        views.numberView = (TextView) v.findViewById(R.id.number);
        views.dateView = (TextView) v.findViewById(R.id.date);
        views.timeView = (TextView) v.findViewById(R.id.time);
        views.iconView = (ImageView) v.findViewById(R.id.calltype_icon);
        views.groupIndicator = (ImageView) v.findViewById(R.id.ic_groupIndicator);
        views.extendInfo = (TextView) v.findViewById(R.id.extend_info);
        views.profileImage = (QuickContactBar) v.findViewById(R.id.recent_call_quick_contact_bar);
        views.location = (TextView) v.findViewById(R.id.location);
        views.duration = (TextView) v.findViewById(R.id.duration);
        v.setTag(views);
    }

    public void bindView(Context context, View view, Cursor c, int type, boolean showBottomPanel) {
        RecentCallListDataDef.RecentCallsListItemViews views = (RecentCallListDataDef.RecentCallsListItemViews) view
                .getTag();
        if (views == null) {
            return;
        }

        // Columns past the cursor's width fall back to 0 or an empty string; date and call type at
        // columns 2 and 4 are read without that guard.
        int index = c.getColumnCount();
        int typeIndex = index > 7 ? c.getInt(7) : 0;
        int callType = c.getInt(4);
        String numberText = index > 1 ? c.getString(1) : "";
        String cachedName = index > 6 ? c.getString(6) : "";
        long date = c.getLong(2);
        String duration = index > 3 ? c.getString(3) : "";

        updateDateTime(views, date);

        // Contact data comes from the application's contact logic, not from the mContactInfo cache
        // the worker fills.
        GoContactApp instance = GoContactApp.getInstances();
        ContactInfo contactInfo = instance.GetContactLogic().getContactInfoByPhone(numberText, cachedName);
        String formattedNumber = formatPhoneNumber(numberText);
        String number = numberText;
        String name = contactInfo == null ? null : contactInfo.m_Name == null ? null
                : contactInfo.m_Name.m_Value;
        // With no contact name but a non-empty column 6, that value is shown as the name; under a
        // name, from the contact or column 6, goes the formatted number.
        if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(cachedName)) {
            name = cachedName;
        }
        // Group rows and rows with no name show number text in the name view.
        if (2 == type || TextUtils.isEmpty(name)) {
            if (TextUtils.isEmpty(numberText)) {
                numberText = mContext.getString(R.string.call_log_unknown);
                views.nameView.setText(numberText);
            } else {
                // The strings -1, -2 and -3 are mapped to the unknown, private and payphone labels
                // before any formatting.
                if (numberText.equals("-1")) {
                    numberText = mContext.getString(R.string.call_log_unknown);
                } else if (numberText.equals("-2")) {
                    numberText = mContext.getString(R.string.call_log_private);
                } else if (numberText.equals("-3")) {
                    numberText = mContext.getString(R.string.call_log_payphone);
                } else if (PhoneNumberUtils.extractNetworkPortion(numberText).equals(mCallListHandle.getVoiceMailNum())) {
                    numberText = mContext.getString(R.string.call_log_voicemail);
                } else {
                    numberText = formatPhoneNumber(numberText);
                }
                views.nameView.setText(numberText);

                // The number line is hidden because the name view already shows it; the unknown
                // branch above leaves its visibility as it was.
                if (views.numberView != null) {
                    views.numberView.setVisibility(View.GONE);
                }
            }
        } else {
            views.nameView.setText(name);
            if (views.numberView != null) {
                views.numberView.setVisibility(View.VISIBLE);
                views.numberView.setText(formattedNumber);
            }
        }

        // Child rows keep the icon they already had, since updateCallIcon returns early for type
        // 1.
        updateCallIcon(views, callType, type);

        // In this branch numberText may now be the replacement or formatted text rather than the
        // raw number. The location and photo steps receive the raw number; a row without one keeps
        // its label for the location, which finds none there and clears it.
        updateLocation(views, TextUtils.isEmpty(number) ? numberText : number);

        // The raw number is passed so the quick-contact bar gets the stored value, not the display
        // text.
        updateContactPhoto(views, type, number, cachedName, contactInfo);

        // Runs after updateLocation, so for a child row with the bottom panel open it hides the
        // location that updateLocation just made visible.
        updateDetailVisibility(type, showBottomPanel, views);

        // A duration that fails to parse as an integer leaves the view showing an empty string.
        if (views.duration != null && duration != null) {
            String d = "";
            try {
                d = DateTimeTool.degreesTimeFormated(Integer.parseInt(duration));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            views.duration.setText(d);
        }

        // Skipped for child rows so the group count set in bindChildView survives.
        if (1 != type) {
            if (views.extendInfo != null && duration != null) {
                String numberType = NumberType.getNumberType(mContext, typeIndex);
                if (numberType == null) {
                    views.extendInfo.setText("");
                } else {
                    String sType = "(" + numberType + ")";
                    views.extendInfo.setText(sType);
                }
            }
        }
    }

    /**
     * Photo visibility follows the display-head setting for all row types, but the image itself is
     * replaced only for non-group rows.
     */
    private void updateContactPhoto(RecentCallListDataDef.RecentCallsListItemViews views, int type, String number, String cachedName, ContactInfo contactInfo) {
        if (views == null || views.profileImage == null) {
            return;
        }
        // Visibility is changed only when it differs, avoiding needless layout requests on each
        // bind.
        if (!SettingStruct.mDisplayHead) {
            if (views.profileImage.getVisibility() == View.VISIBLE) {
                views.profileImage.setVisibility(View.GONE);
            }
        } else {
            if (views.profileImage.getVisibility() == View.GONE) {
                views.profileImage.setVisibility(View.VISIBLE);
            }

            if (2 != type) {
                String contactName = "";
                if (contactInfo != null) {
                    if (contactInfo.m_Name != null) {
                        contactName = contactInfo.m_Name.m_Value;
                    }
                    Drawable drawable = ResourceManager.getContactsPhoto(
                            GoContactApp.getInstances().getApplicationContext(),
                            contactInfo.m_Type, contactName, 0);
                    views.profileImage.setImageDrawable(drawable);
                    // A placeholder is set first and the real photo is loaded asynchronously only
                    // when a photo id other than -1 exists.
                    if (contactInfo.m_PhotoId != -1) {
                        GoContactApp.getInstances().GetContactLogic()
                                .asynLoadPhoto(views.profileImage, contactInfo.m_PhotoId);
                    }
                    views.profileImage.setContactID(contactInfo.m_Contactid);
                } else {
                    // With no contact, the bar gets a default image and the number instead of a
                    // contact id.
                    Drawable drawable = ResourceManager.getContactsPhoto(
                            GoContactApp.getInstances().getApplicationContext(), 0, null, 0);
                    views.profileImage.setImageDrawable(drawable);
                    views.profileImage.setContactNumber(number);
                }
            }
        }
    }

    private void updateCallIcon(RecentCallListDataDef.RecentCallsListItemViews views, int callType,
            int itemType) {
        // Child rows return early and keep their current icon.
        if (views == null || views.iconView == null || 1 == itemType) {
            return;
        }
        Drawable icon = null;
        // 1, 2 and 3 are the incoming, outgoing and missed call types; any other value leaves the
        // recycled view's previous icon.
        switch (callType) {
            case 1:
                icon = mIncomingIcon;
                break;
            case 2:
                icon = mOutgoingIcon;
                break;
            case 3:
                icon = mMissedIcon;
                break;
            default:
                break;
        }
        if (icon != null) {
            views.iconView.setImageDrawable(icon);
        }
    }

    private void updateDateTime(RecentCallListDataDef.RecentCallsListItemViews views, long date) {
        // A zero or negative timestamp leaves the old date and time text in a recycled view.
        if (views == null || date <= 0) {
            return;
        }
        String dateStr = DateTimeTool.getSimpleFormatDate(date,
                (int) SettingStruct.mDateFormat, true);
        // Any nonzero mTimeFormat passes true.
        String timeStr = DateTimeTool.getSimpleFormatTime(date,
                SettingStruct.mTimeFormat == 0L ? false : true);
        if (views.dateView != null && dateStr != null) {
            views.dateView.setText(dateStr);
        }
        if (views.timeView != null && timeStr != null) {
            views.timeView.setText(timeStr);
        }
    }

    /**
     * Location is shown only when the location database is installed and the display-place setting
     * is on.
     */
    private boolean isLocationEnabled() {
        return RecentCalllistActivity.mIsInstallNumLocationDB && SettingStruct.mDisplayPlace;
    }

    private void updateLocation(RecentCallListDataDef.RecentCallsListItemViews views, String phoneNum) {
        // Guards come before the text is cleared, so an empty number leaves the previous location
        // text untouched.
        if (views == null || views.location == null || phoneNum == null
                || phoneNum.length() <= 0) {
            JbLog.i("setLocation", "setLocation return");
            return;
        }
        // Clearing first keeps a recycled view from showing another number's location when the
        // lookup finds nothing.
        views.location.setText("");
        if (!isLocationEnabled()) {
            views.location.setVisibility(View.GONE);
            return;
        }
        views.location.setVisibility(View.VISIBLE);

        StructNumLocation structNumLocation = null;
        String mDisplayNum = "";
        String mPrvAndcity = "";
        // The tool is fetched lazily; if it is still null the row stays visible with empty text.
        if (mLocationTool == null) {
            mLocationTool = NumLocationTool.GetInstance();
        }
        if (mLocationTool == null) {
            return;
        }
        if (mLocationCache == null) {
            mLocationCache = new HashMap();
        }
        // containsKey is used because misses are cached as null, so a number without a location is
        // not looked up again.
        if (!mLocationCache.isEmpty()
                && mLocationCache.containsKey(phoneNum)) {
            structNumLocation = (StructNumLocation) mLocationCache.get(phoneNum);
        } else {
            structNumLocation = mLocationTool.getNumLocation(phoneNum);
            mLocationCache.put(phoneNum, structNumLocation);
            // When the map grows past 150 it is emptied entirely, including the entry just added,
            // rather than trimmed.
            if (mLocationCache.size() > 150) {
                mLocationCache.clear();
            }
        }
        if (structNumLocation == null) {
            // retry without the IP dialing prefix
            String ipNum = SettingStruct.mIpNum;
            // Example: with mIpNum "12" and phoneNum "12345", the retry looks up "345" and caches
            // the result under "12345".
            if (ipNum != null && ipNum.length() > 0
                    && phoneNum.startsWith(ipNum)) {
                structNumLocation = mLocationTool.getNumLocation(phoneNum.substring(ipNum.length()));
                mLocationCache.put(phoneNum, structNumLocation);
            }
            if (structNumLocation == null) {
                return;
            }
        }
        mDisplayNum = structNumLocation.mArea;
        mPrvAndcity = structNumLocation.mPrvAndcity;
        // The province-and-city text wins; the area text is used only when it is null or empty.
        if (mPrvAndcity != null && mPrvAndcity.length() > 0) {
            views.location.setText(mPrvAndcity);
        } else if (mDisplayNum != null && mDisplayNum.length() > 0) {
            views.location.setText(mDisplayNum);
        }
    }

    private String formatPhoneNumber(String number) {
        // Null or empty input returns an empty string without touching the shared buffer.
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        if (sFormattingType == -1) {
            sFormattingType = PhoneNumberUtils.getFormatTypeForLocale(Locale.getDefault());
        }
        // The shared static buffer is reset before use, so the returned String is copied out
        // before the next call overwrites it.
        sFormatBuffer.clear();
        sFormatBuffer.append(number);
        PhoneNumberUtils.formatNumber(sFormatBuffer, sFormattingType);
        return sFormatBuffer.toString();
    }

    public static ContactInfo getContactInfoFromNum(String phoneNum) {
        final ContactInfo contactInfo = new ContactInfo();
        final ContentResolver resolver = GoContactApp.getInstances()
                .getApplicationContext().getContentResolver();
        // Always returns a ContactInfo; for -1 and -2, or when the query fails or finds nothing,
        // its id and name stay unset.
        if (!phoneNum.equals("-1") && !phoneNum.equals("-2")) {
            final Uri personUri = Uri.withAppendedPath(
                    RecentCallPhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNum));
            final String[] projection = new String[] {
                    "_id",
                    "display_name",
                    "photo_id" };
            Cursor cursor = null;
            try {
                cursor = resolver.query(personUri, projection, null, null, null);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            try {
                // Only the first matching row is used, filling the contact id and display name.
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    contactInfo.m_Contactid = cursor.getInt(0);
                    contactInfo.m_Name = new ContactField();
                    contactInfo.m_Name.m_Value = cursor.getString(1);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return contactInfo;
    }

    public Bitmap getPhotoFromPhotoId(Context context, int photoId) {
        // Returns null for a null context, a negative id, a null resolver or a failed query;
        // otherwise it decodes the data row's data15 blob, the column that holds photo bytes.
        if (context == null || photoId < 0) {
            return null;
        }
        final ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            return null;
        }
        Uri uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, photoId);
        final String[] projection = new String[] { "data15" };
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, projection, null, null, null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            // The query failure returns before the finally block, so no cursor is left to close.
            return null;
        }
        byte[] photoData = null;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                try {
                    photoData = cursor.getBlob(0);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    // This return still passes through the finally block, which closes the cursor.
                    return null;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Bitmap photo = null;
        if (photoData != null) {
            // A row without a blob, or no row at all, yields null.
            photo = Util.getPicFromBytes(photoData);
        }
        return photo;
    }

    private void updateDetailVisibility(int type, boolean showBottomPanel, RecentCallListDataDef.RecentCallsListItemViews views) {
        if (views == null) {
            return;
        }
        // Date, time and location are hidden only for a child row with the bottom panel open;
        // every other case makes them visible.
        boolean needSetGone = false;
        if (1 == type && showBottomPanel) {
            needSetGone = true;
        }

        if (needSetGone) {
            if (views.dateView != null) {
                views.dateView.setVisibility(View.GONE);
            }
            if (views.timeView != null) {
                views.timeView.setVisibility(View.GONE);
            }
            if (views.location != null) {
                views.location.setVisibility(View.GONE);
            }
        } else {
            if (views.dateView != null) {
                views.dateView.setVisibility(View.VISIBLE);
            }
            if (views.timeView != null) {
                views.timeView.setVisibility(View.VISIBLE);
            }
            if (views.location != null) {
                views.location.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onQueryCompleted() {
        // Forwarded only when a handle is set.
        if (null != mCallListHandle) {
            mCallListHandle.onQueryCompleted();
        }
    }
}
