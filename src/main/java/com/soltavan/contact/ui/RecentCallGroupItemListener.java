package com.soltavan.contact.ui;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.soltavan.contact.util.CallAndSmsUtil;

class RecentCallGroupItemListener implements android.widget.AdapterView.OnItemClickListener {

    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // A header tap toggles its group instead of dialing.
        if (activity.mRecentCallAdapter.isGroupHeader(i)) {
            activity.mRecentCallAdapter.toggleGroup(i);
            return;
        } else {
            Cursor cursor = (Cursor)activity.mRecentCallAdapter.getItem(i);
            if (cursor != null) {
                // Column 1 of the row is the number that gets dialed. A null value skips both
                // dialing and clearing the input.
                String s = cursor.getString(1);
                if (s != null) {
                    CallAndSmsUtil.getInstances(activity).dialSingleNumber(s);
                    activity.cleanInputNum();
                }
            }
        }
    }

    RecentCallGroupItemListener(RecentCalllistActivity recentcalllistactivity) {
        activity = recentcalllistactivity;
    }

    final RecentCalllistActivity activity;
}
