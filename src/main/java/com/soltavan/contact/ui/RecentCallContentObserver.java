package com.soltavan.contact.ui;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Refreshes the recent-call adapter whenever the observed content changes, and the handler passed
 * in decides the thread that runs the callback.
 */
class RecentCallContentObserver extends ContentObserver {

    /**
     * Returning true means changes made by this app are also reported.
     */
    public boolean deliverSelfNotifications() {
        return true;
    }

    public void onChange(boolean selfChange) {
        adapter.refresh();
    }

    RecentCallContentObserver(RecentCallGroupingListAdapter adapter, Handler handler) {
        super(handler);
        this.adapter = adapter;
    }

    final RecentCallGroupingListAdapter adapter;
}
