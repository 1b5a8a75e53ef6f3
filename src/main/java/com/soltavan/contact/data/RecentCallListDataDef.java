/*
 * Holds the shared constants and plain holder classes for the recent-calls list: query tokens, the
 * column projections for call log and phone lookups with the index constants that address them,
 * menu item and dialog ids, and three record types with public fields. The index constants are
 * positional, so each is correct only while its projection array keeps its order; inserting or
 * reordering a column shifts every later index. The nested classes carry no behaviour of their
 * own.
 */
package com.soltavan.contact.data;

import android.widget.ImageView;
import android.widget.TextView;

import com.soltavan.contact.ui.components.quickactionbar.QuickContactBar;

public class RecentCallListDataDef {

	public static final int QUERY_TOKEN = 53;
	public static final int UPDATE_TOKEN = 54;

	/**
	 * These sentinels are String objects, so comparisons against a number must use equals rather
	 * than ==.
	 */
	public static final String PRIVATE_NUMBER = "-2";
	public static final String PAYPHONE_NUMBER = "-3";
	public static final String UNKNOWN_NUMBER = "-1";

	// The MIME type of a single contact
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/contact";

	public static final String PHONE = "phone";

	public static final String ACTION_CALL_PRIVILEGED = "android.intent.action.CALL_PRIVILEGED";

	/**
	 * Columns for the phone lookup; PERSON_ID_COLUMN_INDEX through MATCHED_PHOTO_ID_COLUMN_INDEX
	 * (0 to 5) point into this array.
	 */
	public static final String[] PHONES_PROJECTION = new String[] {
			"_id", // 0
			"display_name", // 1
			"type", // 2
			"label", // 3
			"number", // 4
			"photo_id", // 5
	};

	/**
	 * Columns read from the call log; its nine entries map to ID_COLUMN_INDEX through
	 * CALLER_NUMBERLABEL_COLUMN_INDEX.
	 */
	public static final String[] CALL_LOG_PROJECTION = new String[] {
			"_id", // 0
			"number", // 1
			"date", // 2
			"duration", // 3
			"type", // 4
			"new", // 5
			"name", // 6
			"numbertype", // 7
			"numberlabel", // 8
	};

	/**
	 * Positions into CALL_LOG_PROJECTION, e.g. CALL_TYPE_COLUMN_INDEX is 4 because "type" is the
	 * fifth entry.
	 */
	public static final int ID_COLUMN_INDEX = 0;
	public static final int NUMBER_COLUMN_INDEX = 1;
	public static final int DATE_COLUMN_INDEX = 2;
	public static final int DURATION_COLUMN_INDEX = 3;
	public static final int CALL_TYPE_COLUMN_INDEX = 4;
	public static final int CALL_NEW_COLUMN_INDEX = 5;
	public static final int CALLER_NAME_COLUMN_INDEX = 6;
	public static final int CALLER_NUMBERTYPE_COLUMN_INDEX = 7;
	public static final int CALLER_NUMBERLABEL_COLUMN_INDEX = 8;

	/**
	 * Positions into PHONES_PROJECTION, not CALL_LOG_PROJECTION; the two groups reuse the same
	 * small numbers, so using the wrong group on a cursor reads a different column, e.g. index 1
	 * is display_name here but number in the call log.
	 */
	public static final int PERSON_ID_COLUMN_INDEX = 0;
	public static final int NAME_COLUMN_INDEX = 1;
	public static final int PHONE_TYPE_COLUMN_INDEX = 2;
	public static final int LABEL_COLUMN_INDEX = 3;
	public static final int MATCHED_NUMBER_COLUMN_INDEX = 4;
	public static final int MATCHED_PHOTO_ID_COLUMN_INDEX = 5;

	/**
	 * Menu ids run from 1 to 11 with no repeats, so each selected item id identifies exactly one
	 * of these actions.
	 */
	public static final int MENU_ITEM_DELETE = 1;
	public static final int MENU_ITEM_DELETE_ALL = 2;
	public static final int MENU_ITEM_VIEW_CONTACTS = 3;
	public static final int MENU_ITEM_EDIT_BEFOR = 4;
	public static final int MENU_ITEM_ADD_FAV = 5;
	public static final int MENU_ITEM_SEND_CONTACT = 6;
	public static final int MENU_ITEM_ADDTO_CONTACT = 7;
	public static final int MENU_ITEM_ADDNEW_CONTACT = 8;
	public static final int MENU_ITEM_CALL = 9;
	public static final int MENU_ITEM_IPCALL = 10;
	public static final int MENU_ITEM_SENDEMAIL = 11;

	public static final int DIALOG_CONFIRM_DELETE_ALL = 1;

	/**
	 * Both are -1 but belong to different settings; equal values do not make them interchangeable.
	 */
	public static final int FORMATTING_TYPE_INVALID = -1;
	public static final int CALLS_TYPE_ALL = -1;

	// The information about a call that we try to match to a known contact.
	public static final class CallerInfoQuery {
		public String number;
		public int position;
		public String name;
		public int numberType;
		public String numberLabel;
	}

	/**
	 * The information about the entry in recent call log of the same number
	 */
	public static final class ContactInfo_Log {
		/**
		 * A single shared instance whose fields all stay at their defaults: null strings, and zero
		 * for type, personId and photoId.
		 */
		public static ContactInfo_Log EMPTY = new ContactInfo_Log();

		public String name;
		public String number;
		public String formattedNumber;
		public int type;
		public long personId;
		public String label;
		public int photoId;
	}

	/**
	 * Holds references to the views of one list row.
	 */
	public static final class RecentCallsListItemViews {
		public TextView nameView;
		public TextView numberView;
		public TextView timeView;
		public TextView dateView;
		public TextView duration;
		public TextView extendInfo;
		public TextView location;
		public ImageView iconView;
		public ImageView groupIndicator;
		public int currentSkin;
		public QuickContactBar profileImage;

		/**
		 * currentSkin starts at -1 rather than Java's default 0.
		 */
		public RecentCallsListItemViews() {
			currentSkin = -1;
		}
	}
}
