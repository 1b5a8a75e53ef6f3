/*
 * Reads the device call log through a ContentResolver into CallLogInfo records, newest call first.
 * A shared instance comes from getInstance. GetCalllogList queries the call log provider, copies
 * at most 101 rows into one list object that every call reuses, and returns null when reading
 * fails.
 */
package com.soltavan.contact.data;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.CallLog;

import com.soltavan.contact.logic.interfaces.ICallLogHandle;
import com.soltavan.contact.logic.model.CallLogInfo;
import com.soltavan.contact.util.JbLog;

import java.util.ArrayList;

public class CallLogOperator implements ICallLogHandle {

	/**
	 * Every call clears this list and refills it, so a list a caller received earlier is emptied
	 * by the next call.
	 */
	private ArrayList callLogs;
	private static CallLogOperator instance = null;

	protected ContentResolver contentResolver = null;

	public CallLogOperator(ContentResolver contentResolver) {
		this.contentResolver = contentResolver;
	}

	/**
	 * The first resolver passed in is kept. Later arguments are ignored once the instance exists.
	 */
	public static CallLogOperator getInstance(ContentResolver contentResolver) {
		if (instance == null) {
			instance = new CallLogOperator(contentResolver);
		}
		return instance;
	}

	/**
	 * GetCalllogList reads columns by position, so this order must match the index it uses for
	 * each field.
	 */
	public static final String[] CallLog_Projection = {
			CallLog.Calls._ID, CallLog.Calls.NUMBER,
			CallLog.Calls.DATE, CallLog.Calls.DURATION,
			CallLog.Calls.TYPE, CallLog.Calls.NEW,
			CallLog.Calls.CACHED_NAME, CallLog.Calls.CACHED_NUMBER_TYPE,
			CallLog.Calls.CACHED_NUMBER_LABEL };

	@Override
	public ArrayList GetCalllogList() {

		JbLog.v("TestSpeed", "CallLogOperator GetCalllogList step 1");
		if (callLogs == null) {
			callLogs = new ArrayList();
		}
		callLogs.clear();
		Cursor cursor = null;
		try {
			// If the query throws, the exception is swallowed and cursor stays null. The close
			// below the loop then throws, and the catch turns that into a null result.
			cursor = contentResolver.query(CallLog.Calls.CONTENT_URI,
					CallLog_Projection, null, null, CallLog.Calls.DATE + " ASC");
		} catch (Exception e) {

		}
		JbLog.v("TestSpeed", "CallLogOperator GetCalllogList step 2");
		try {
			// Rows are read from last to first, newest first; an empty cursor fails moveToLast and
			// the list stays empty.
			if (cursor != null && cursor.moveToLast()) {
				
				int i = 0;
				do {
					CallLogInfo callLogInfo = new CallLogInfo();

					// get from cursor, columns in CallLog_Projection order
					callLogInfo.id = cursor.getInt(0);
					callLogInfo.number = cursor.getString(1);
					callLogInfo.date = cursor.getLong(2);
					callLogInfo.duration = cursor.getInt(3);
					callLogInfo.type = cursor.getInt(4);
					callLogInfo.newflag = cursor.getInt(5);
					callLogInfo.name = cursor.getString(6);
					callLogInfo.numbertype = cursor.getInt(7);
					callLogInfo.numberlabel = cursor.getString(8);

					callLogs.add(callLogInfo);
					i++;
					// i counts rows already added, so the break fires after the 101st row. At most
					// 101 entries are returned.
					if (i > 100) {
						break;
					}
				} while (cursor.moveToPrevious());
			}
			cursor.close();
		} catch (Exception e) { // There is something wrong
			if (cursor != null) {
				cursor.close();
			}
			// On any read error the caller gets null, even though callLogs may already hold some
			// rows.
			return null;
		}

		JbLog.v("TestSpeed", "CallLogOperator GetCalllogList step 3");

		return callLogs;
	}

}
