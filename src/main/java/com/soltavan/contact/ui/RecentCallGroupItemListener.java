/*
 * Handles taps in the grouped call list. A tap on a group header expands or collapses that group.
 * A tap on a call row dials the number in its cursor and then clears the typed input.
 */
package com.soltavan.contact.ui;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.soltavan.contact.util.CallAndSmsUtil;

class RecentCallGroupItemListener implements android.widget.AdapterView.OnItemClickListener {

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (activity.mRecentCallAdapter.isGroupHeader(position)) {
            activity.mRecentCallAdapter.toggleGroup(position);
            // A header tap never dials.
            return;
        } else {
            Cursor cursor = (Cursor)activity.mRecentCallAdapter.getItem(position);
            if (cursor != null) {
                // Column 1 is read as the number, so this depends on the adapter's cursor
                // projection. A null cursor or null number does nothing.
                String number = cursor.getString(1);
                if (number != null) {
                    CallAndSmsUtil.getInstances(activity).dialSingleNumber(number);
                    activity.cleanInputNum();
                }
            }
        }
    }

    RecentCallGroupItemListener(RecentCalllistActivity activity) {
        this.activity = activity;
    }

    final RecentCalllistActivity activity;
}
