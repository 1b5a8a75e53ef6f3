package com.soltavan.contact.ui;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Refreshes the adapter on each content change, including this app's own changes, on the given
 * handler's thread.
 */
class RecentCallContentObserver extends ContentObserver {

    public boolean deliverSelfNotifications() {
        return true;
    }

    public void onChange(boolean flag) {
        adapter.refresh();
    }

    RecentCallContentObserver(RecentCallGroupingListAdapter recentcallgrouplistadapter, Handler handler) {
        super(handler);
        adapter = recentcallgrouplistadapter;
    }

    final RecentCallGroupingListAdapter adapter;
}
